package app.device;

import common.Resolution;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of scan preview sizes.
 */
public final class PreviewSizeList {
    /**
     * Scan preview resolutions.
     */
    public static final List<Resolution> previewSizes
            = Collections.unmodifiableList(Arrays.asList(new Resolution(100,100),
            new Resolution(200,200),
            new Resolution(300,300),
            new Resolution(600,600)));
}
