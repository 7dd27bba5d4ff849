package app.device;

import print.ContentScaling;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of copy modes.
 */
public final class CopyModeLists {
    /**
     * The common modes, without copy quality.
     */
    public static final List<ContentScaling> copyModesWithOriginal = Collections.unmodifiableList(
            Arrays.asList(ContentScaling.ContentOriginal, ContentScaling.SlowDryPrint)
    );

    /**
     * The common modes plus copy quality.
     */
    public static final List<ContentScaling> allCopyModes = Collections.unmodifiableList(
            Arrays.asList(ContentScaling.ContentOriginal,ContentScaling.SlowDryPrint,
                    ContentScaling.CopyQuality)
    );
}
