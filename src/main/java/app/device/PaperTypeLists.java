package app.device;

import print.MediaType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of paper types.
 */
public final class PaperTypeLists {
    /**
     * Only plain paper types.
     */
    public static final List<MediaType> plainPaperTypes
            = Collections.unmodifiableList(
            Arrays.asList(MediaType.Plain, MediaType.RecycledPaper, MediaType.ThinPaper));

    /**
     * Plain, photographic and inkjet paper types.
     */
    public static final List<MediaType> allPaperTypes
            = Collections.unmodifiableList(
            Arrays.asList(MediaType.Plain, MediaType.Photographic, MediaType.InkjetPaper));
}
