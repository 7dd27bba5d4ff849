package app.device;

import print.PrintQuality;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of print qualities.
 */
public final class ContentTypeList {
    /**
     * Supported print qualities.
     */
    public static final List<PrintQuality> contentTypes = Collections.unmodifiableList(
            Arrays.asList(PrintQuality.Draft, PrintQuality.Document,
                    PrintQuality.WebPage, PrintQuality.Photographic));
}
