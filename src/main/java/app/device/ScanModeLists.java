package app.device;

import scan.ScanType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection of scan types used by scanners.
 */
public final class ScanModeLists {
    /**
     * Only regular scans.
     */
    public static final List<ScanType> normalScanModes
            = Collections.unmodifiableList(Arrays.asList(ScanType.NORMAL_SCAN));

    /**
     * Only corner scans.
     */
    public static final List<ScanType> cornerScanModes
            = Collections.unmodifiableList(Arrays.asList(ScanType.CORNER_SCAN));

    /**
     * Only copy-quality scans.
     */
    public static final List<ScanType> copyQualityScanModes
            = Collections.unmodifiableList(Arrays.asList(ScanType.COPYQUALITY_SCAN));
}
