package print.settings.conflict;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import scan.api.ScanService2;

/**
 * Utility class for resolving color mode conflicts in scan settings.
 *
 */
public class ColorModeConflictResolver {

    /**
     * Enumeration of all possible {@link ScanService2} conflicts.
     *
     */
    public enum ColorModeConflictKind {
        /**
         * No conflict detected.
         */
        NONE,
        /**
         * Conflict between "Compression" turned on and "Color Mode" set at "Black & White"
         */
        COMPRESSION_ON_VS_COLOR_MODE_BW
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if some conflicts are currently detected in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return the detected highest priority conflict, <code>ColorModeConflictKind.NONE</code> if none detected
     *
     * @pre settings != null
     */
    public static ColorModeConflictKind resolve(ScanService2 settings) {
        // Only one conflict kind exists here, so the result is COMPRESSION_ON_VS_COLOR_MODE_BW or
        // NONE.
        if (isCompressionOnBw(settings)) {
            return ColorModeConflictKind.COMPRESSION_ON_VS_COLOR_MODE_BW;
        } else {
            return ColorModeConflictKind.NONE;
        }
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Compression" is turned on and "Color Mode" set at "Black & White" conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isCompressionOnBw(ScanService2 settings) {
        // NONE from getImageModeSize stands for compression off, and then the color mode is not read.
        if (settings.getImageModeSize().equals(ImageModeSize.NONE)) {
            return false;
        } else {
            // Same rule as the matching check in FileFormatConflictResolver; keep the two in step
            // if either changes.
            if (settings.getColorMode().equals(ColorMode2.BLACKWHITE)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
