package app.device;

import scan.ScanMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of scan sources.
 */
public final class FeedSourceLists {
    /**
     * Flatbed, feeder and automatic sources.
     */
    public static final List<ScanMode> feedSources
            = Collections.unmodifiableList(Arrays.asList(ScanMode.FB,ScanMode.ADF,ScanMode.AUTO));

    /**
     * Feeder and automatic sources.
     */
    public static final List<ScanMode> autoFeedSources
            = Collections.unmodifiableList(Arrays.asList(ScanMode.ADF,ScanMode.AUTO));

    /**
     * Flatbed and automatic sources.
     */
    public static final List<ScanMode> allFeedSources
            = Collections.unmodifiableList(Arrays.asList(ScanMode.FB,ScanMode.AUTO));
}
