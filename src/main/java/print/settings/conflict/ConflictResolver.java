package print.settings.conflict;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.Nup;
import com.elsadex.fb.printutility.pb.c.settings.PaperSize;
import printsettings.PrintSettings2;

/**
 * Utility class for resolving all current possible print setting conflicts.
 *
 */
public class ConflictResolver {

    /**
     * Enumeration of all possible {@link PrintSettings2} conflicts.
     *
     */
    public static enum ConflictKind {
        /**
         * No conflict detected.
         */
        NONE,

        /**
         * Conflict between "Reduction" and "2 pages/sheet" or "4 pages/sheet"
         */
        REDUCTION_ON_VS_NUP_ON,

        /**
         * Conflict between "Input Tray" set at "Auto" and "2 pages/sheet" or "4 pages/sheet"
         */
        INPUT_TRAY_AUTO_VS_NUP_ON,

        /**
         * Conflict between "Image Mode" set at "Halftone" and "Color Mode" set at "Black & White"
         */
        IMAGE_MODE_HALFTONE_VS_COLOR_MODE_BW,

        /**
         * Conflict between "Reduction", "Input Tray" set at "Auto" and "2 pages/sheet" or "4 pages/sheet"
         */
        REDUCTION_ON_VS_INPUT_TRAY_AUTO_VS_NUP_ON
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if some conflicts are currently detected in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return the detected highest priority conflict, <code>ConflictKind.NONE</code> if none detected
     *
     * @pre settings != null
     */
    public static ConflictKind resolve(PrintSettings2 settings) {
        // Checks run from the most specific combination to the single conflicts, so the combined
        // case must stay first; if it moved below either single check, that check would match
        // first and the combined kind would never be returned.
        if (isReductionAndInputTrayAutoNupOn(settings)) {
            return ConflictKind.REDUCTION_ON_VS_INPUT_TRAY_AUTO_VS_NUP_ON;
        } else if (isReductionNupOn(settings)) {
            return ConflictKind.REDUCTION_ON_VS_NUP_ON;
        } else if (isInputTrayAutoNupOn(settings)) {
            return ConflictKind.INPUT_TRAY_AUTO_VS_NUP_ON;
        } else if (isHalftoneBlackWhite(settings)) {
            return ConflictKind.IMAGE_MODE_HALFTONE_VS_COLOR_MODE_BW;
        } else {
            return ConflictKind.NONE;
        }
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Input Tray" set at "Auto" and
     * ("2 pages/sheet" or "4 pages/sheet") conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isInputTrayAutoNupOn(PrintSettings2 settings) {
        // The auto test uses equals, so a null from getPaperSize throws NullPointerException
        // instead of returning false.
        if (settings.getPaperSize().equals(PaperSize.AUTO)) {
            // The N-up value is read through getColorMode and compared by identity with the Nup
            // constants, so only those exact instances match.
            return settings.getNup() == Nup.TWO || settings.getNup() == Nup.FOUR;
        } else {
            return false;
        }
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Image Mode" == "Halftone" and "Color Mode" == "Black & White"
     * conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isHalftoneBlackWhite(PrintSettings2 settings) {
        // Both sides use equals on the returned values, so either getter returning null throws
        // NullPointerException; the first operand short-circuits the second.
        return settings.getImageMode().equals(ImageMode2.HALFTONE) && settings.getColorMode().equals(ColorMode2.BLACKWHITE);
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Reduction" and both "Input Tray" set at "Auto" and "2 pages/sheet" or "4 pages/sheet"
     * are set in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isReductionAndInputTrayAutoNupOn(PrintSettings2 settings) {
        // Both helpers require getColorMode to be TWO or FOUR, so this is true exactly when the
        // feature flag is enabled and the paper size is AUTO under N-up.
        return isReductionNupOn(settings) && isInputTrayAutoNupOn(settings);
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Reduction" and "2 pages/sheet" or "4 pages/sheet" is set in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isReductionNupOn(PrintSettings2 settings) {
        // The flag is read through getFeatureFlags; a null holder throws NullPointerException.
        if (settings.getMagnification().isEnabled()) {
            return settings.getNup() == Nup.TWO || settings.getNup() == Nup.FOUR;
        }

        return false;
    }
}
