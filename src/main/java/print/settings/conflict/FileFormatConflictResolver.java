package print.settings.conflict;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import scan.api.ScanService2;

/**
 * Utility class for resolving all current possible scan setting conflicts.
 *
 */
public class FileFormatConflictResolver {

    /**
     * Enumeration of all possible {@link ScanService2} conflicts.
     *
     */
    public static enum FileFormatConflictKind {
        /**
         * No conflict detected.
         */
        NONE,
        /**
         * Conflict between "Compression" turned on and "Color Mode" set at "Black & White"
         */
        COMPRESSION_ON_VS_COLOR_MODE_BW,
        /**
         * Conflict between "File Format" set at "JPG" and "Color Mode" set at "Black & White"
         */
        FILE_FORMAT_JPG_VS_COLOR_MODE_BW,
        /**
         * Conflict between "Compression" turned on, "File Format" set at "JPG" and "Color Mode" set at "Black & White"
         */
        COMPRESSION_ON_VS_FILE_FORMAT_JPG_VS_COLOR_MODE_BW,
        /**
         * Conflict between "Auto Upright" and "Image Mode" set at "Halftone"
         */
        AUTO_UPRIGHT_VS_IMAGE_MODE_HALFTONE,
        /**
         * Conflict between "Auto Upright" and "File Format" set at "JPG" or "TIFF"
         */
        AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_TIFF,
        /**
         * Conflict between "Auto Upright", "File Format" set at "JPG" or "TIFF" and "Image Mode" set at "Halftone"
         */
        AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_TIFF_VS_IMAGE_MODE_HALFTONE,
        /**
         * Conflict between "Auto Upright", "File Format" set at "JPG" and "Color Mode" set at "Black & White"
         */
        AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_VS_COLOR_MODE_BW
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if some conflicts are currently detected in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return the detected highest priority conflict, <code>FileFormatConflictKind.NONE</code> if none detected
     *
     * @pre settings != null
     */
    public static FileFormatConflictKind resolve(ScanService2 settings) {
        // Combined kinds are tested before their parts, so the most specific conflict wins;
        // reordering any single check above a combination that contains it hides that combination.
        if (isCompressionOnJpegBw(settings)) {
            return FileFormatConflictKind.COMPRESSION_ON_VS_FILE_FORMAT_JPG_VS_COLOR_MODE_BW;
        } else if (isAutoUprightAndHalftone(settings)) {
            return FileFormatConflictKind.AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_TIFF_VS_IMAGE_MODE_HALFTONE;
        } else if (isJpegBwAutoUpright(settings)) {
            return FileFormatConflictKind.AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_VS_COLOR_MODE_BW;
        } else if (isCompressionOnBw(settings)) {
            return FileFormatConflictKind.COMPRESSION_ON_VS_COLOR_MODE_BW;
        } else if (isJpegBw(settings)) {
            return FileFormatConflictKind.FILE_FORMAT_JPG_VS_COLOR_MODE_BW;
        } else if (isAutoUprightHalftone(settings)) {
            return FileFormatConflictKind.AUTO_UPRIGHT_VS_IMAGE_MODE_HALFTONE;
        } else if (isAutoUprightAndJpegOrTiff(settings)) {
            return FileFormatConflictKind.AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_TIFF;
        } else {
            return FileFormatConflictKind.NONE;
        }
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Auto Upright" and "File Format" set at "JPG" or "TIFF"
     * conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isAutoUprightAndJpegOrTiff(ScanService2 settings) {
        // AUTO is compared with equals on the value from getHeadPosition, so a null there throws
        // rather than returning false.
        if (settings.getHeadPosition().equals(HeadPosition2.AUTO)) {
            // JPEG and TIFF are the only formats counted; any other format value yields false even
            // with AUTO set.
            return settings.getFileFormat().equals(FileFormat.JPEG) || settings.getFileFormat().equals(FileFormat.TIFF);
        }

        return false;
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Auto Upright", "File Format" set at "JPG" or "TIFF" and
     * "Image Mode" set at "Halftone" conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isAutoUprightAndHalftone(ScanService2 settings) {
        // Both operands repeat the AUTO test; the result is AUTO together with JPEG or TIFF and
        // halftone.
        return isAutoUprightAndJpegOrTiff(settings) && isAutoUprightHalftone(settings);
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Auto Upright", "File Format" set at "JPG" and "Color Mode" == "Black & White"
     * conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isJpegBwAutoUpright(ScanService2 settings) {
        // Requires JPEG specifically, because isJpegBw already rules out TIFF even though the
        // second check would allow it.
        return isJpegBw(settings) && isAutoUprightAndJpegOrTiff(settings);
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Auto Upright" and "Image Mode" == "Halftone"
     * conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isAutoUprightHalftone(ScanService2 settings) {
        // Does not look at the file format, so this can be true for any format while the combined
        // halftone kind needs JPEG or TIFF.
        return (settings.getHeadPosition().equals(HeadPosition2.AUTO)
                && settings.getImageMode().equals(ImageMode2.HALFTONE));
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
        // NONE from getImageModeSize means compression is off, so black-and-white alone is never a
        // conflict here.
        if (settings.getImageModeSize().equals(ImageModeSize.NONE)) {
            return false;
        } else {
            if (settings.getColorMode().equals(ColorMode2.BLACKWHITE)) {
                return true;
            }
        }

        return false;
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "Compression" is turned on, "File Format" set at "JPG" and "Color Mode" == "Black & White" conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isCompressionOnJpegBw(ScanService2 settings) {
        // Order matters only for evaluation cost; both checks read getColorMode, and true needs a
        // source other than NONE, JPEG format and black-and-white.
        return isCompressionOnBw(settings) && isJpegBw(settings);
    }

    //------------------------------------------------------------------------------
    /**
     * Detects if "File Format" set at "JPG" and "Color Mode" == "Black & White" conflict is present in <code>settings</code>.
     *
     * @param settings the settings to test
     * @return <code>true</code> if this conflict is detected, <code>false</code> otherwise
     *
     * @pre settings != null
     */
    protected static boolean isJpegBw(ScanService2 settings) {
        // JPEG is tested first, so getColorMode is not read at all for other formats.
        return settings.getFileFormat().equals(FileFormat.JPEG)
                && settings.getColorMode().equals(ColorMode2.BLACKWHITE);
    }
}
