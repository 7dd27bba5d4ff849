package app.device;

import common.Resolution;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of thumbnail sizes.
 */
public final class ThumbnailSizeList {
    /**
     * Thumbnail sizes of 150, 300 and 600.
     */
    public static final List<Resolution> thumbnailSizes
            = Collections.unmodifiableList(Arrays.asList(new Resolution(150,150),
                    new Resolution(300,300),
                    new Resolution(600,600)));
}
