/*
 * Translates scan settings read from a ScanService2 into values written to an IScanParameters,
 * with one static convert method per setting. Each converter reads one getter, maps the enum or
 * flag through a switch to a target string and a ParameterValue used only for error reporting,
 * calls the matching setter, and turns failures into PrinterException. An IllegalArgumentException
 * from a setter becomes PARAMETER_UNAVAILABLE, a caught UnsupportedOperationException also carries
 * a FunctionCode, and a non-OK ESettingResult goes through throwSettingError. The converters share
 * no fields; the only shared object is the IScanParameters they all write into. Because
 * CONFLICTED_VALUE reports a clash with values already set, the order in which callers run the
 * converters can change which call fails.
 */
package app.scan.convert;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;
import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;

import printer.error.PrinterException;
import printer.error.PrinterException.ErrorCode;
import printer.error.PrinterException.FunctionCode;
import printer.error.PrinterException.ParameterName;
import printer.error.PrinterException.ParameterValue;
import scan.api.ScanService2;

import moral.IParameters.ESettingResult;
import moral.IScanParameters;

/**
 * Every member is static and protected, so the converters are called without an instance, from
 * this class, its subclasses or its package.
 */
public class ScanParameterConverter {
	
	/**
	 * 文字列情報を出力    <br>
	 *	@param  message  文字列情報
	 */
	protected static void logMessage( String message ) {
		// no-op
	}
	/**
	 * Has an empty body like logMessage, so error text passed here produces no output from this
	 * class.
	 */
	protected static void logError( String error ) {
		// no-op
	}
	/**
	 * Takes the exception itself instead of its toString text; the color mode and scan size
	 * converters use it, while the other converters make two logError calls.
	 */
	protected static void logErrorWithCause( String errorMessage, Throwable throwable ) {
		// no-op
	}
	
    /**
     * Helper: BackgroundElimination (false→Off, true→On)
     */
    protected static void convertBackgroundElimination(final ScanService2 vnmParams,
                                                     final IScanParameters moralParams) throws PrinterException {
        // Starts null but both branches assign "On" or "Off", so the setter never receives null
        // from this method.
        String moralBgElimi = null;
        final boolean vnmBgElimi = vnmParams.getBackgroundRemove();

		// parameterName and parameterValue only label a PrinterException if the setter fails; they
		// have no effect on what is written.
		ParameterName parameterName = ParameterName.SCAN_BACK_GROUND_ELIMINATION;
		ParameterValue parameterValue;
		// Example: getBackgroundRemove() true gives "On" with SCAN_BACK_GROUND_ELIMINATION_ON, and
		// false gives "Off" with the _OFF value.
		if (vnmBgElimi) {
			// background elimination On
			parameterValue = ParameterValue.SCAN_BACK_GROUND_ELIMINATION_ON;
			// logging
			logMessage( "convertBackgroundElimination"
							+ " : vnmParams=" + vnmBgElimi
							+ " > moralParams=ON");
			moralBgElimi = "On";
		} else {
			// background elimination Off
			parameterValue = ParameterValue.SCAN_BACK_GROUND_ELIMINATION_OFF;
			// loggging
			logMessage( "convertBackgroundElimination"
							+ " : vnmParams=" + vnmBgElimi
							+ " > moralParams=OFF");
			moralBgElimi = "Off";
		}
        ESettingResult r;
        try {
            // Only IllegalArgumentException is caught here, so an UnsupportedOperationException
            // from this setter is not converted and propagates unchanged.
            r = moralParams.setBackgroundElimination(moralBgElimi);
        } catch (IllegalArgumentException ex) {
            // Helper method. Throw exception.
			logError("IScanParameters.setBackgroundElimination is failed.");
			logError(ex.toString());
            // The empty last argument means no FunctionCode is attached, which is how a rejected
            // value is told apart from the unsupported-feature paths elsewhere.
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        }
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			logError("IScanParameters.setBackgroundElimination is failed.");
            // throwSettingError always throws, so on a non-OK result the method ends here and
            // never returns normally.
            throwSettingError(r, parameterName, parameterValue);
        }
    }
    
    /**
     * Helper: BlankImageElimination
     */
    protected static void convertBlankImageElimination(final ScanService2 vnmParams,
                                                     final IScanParameters moralParams) throws PrinterException {
        final boolean vnmBlankElimi = vnmParams.getBlankImageSkip();
        // The flag is passed through unchanged: unlike background elimination, this setter takes a
        // boolean instead of an On/Off string.
        final boolean moralBlankElimi = vnmBlankElimi;

		ParameterName parameterName = ParameterName.SCAN_BLANK_IMAGE_ELIMINATION;
		ParameterValue parameterValue;
		if (vnmBlankElimi) {
			// blank image elimination On
			parameterValue = ParameterValue.SCAN_BLANK_IMAGE_ELIMINATION_ON;
		} else {
			// blank image elimination Off
			parameterValue = ParameterValue.SCAN_BLANK_IMAGE_ELIMINATION_OFF;
		}
        ESettingResult r;
        try {
            // Both caught exception types end in PARAMETER_UNAVAILABLE; only the
            // UnsupportedOperationException path fills in the function code.
            r = moralParams.setBlankImageElimination(moralBlankElimi);
        } catch (IllegalArgumentException ex) {
            // Helper method. Throw exception.
			logError("IScanParameters.setBlankImageElimination is failed.");
			logError(ex.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        } catch (UnsupportedOperationException ex) {
			// setBlankImageEliminationは機種未対応
			logError("IScanParameters.setBlankImageElimination is failed.");
			// Attaching FunctionCode.SCAN_BLANK_IMG_ELIMINATION lets the receiver of the exception
			// see which feature the device does not support, while a rejected value carries an
			// empty code.
			logError(ex.toString());
            // Throw unsupported error.
			throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue,
				FunctionCode.SCAN_BLANK_IMG_ELIMINATION.getCode());
		}
        // logging	
        logMessage( "convertBlankImageElimination"
						+ " : vnmParams=" + vnmBlankElimi
						+ " > moralParams=" + moralBlankElimi );
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setBlankImageElimination is failed.");
            // Reached only when the setter returned a result without throwing; the logging above
            // runs first, so a failed setting is still logged once as a mapping message.
            throwSettingError(r, parameterName, parameterValue);
        }
    }

    /**
     * Helper: ColorMode
     */
    protected static void convertColorMode(final ScanService2 vnmParams,
                                         final IScanParameters moralParams) throws PrinterException {
        // A null color mode makes the switch below throw NullPointerException before any setter is
        // called.
        final ColorMode2 vnmColorMode = vnmParams.getColorMode();
        String moralColorMode;

        ParameterName parameterName = ParameterName.SCAN_COLOR_MODE;
        ParameterValue parameterValue;
		// Example: GRAYSCALE becomes "Grayscale" with SCAN_COLOR_MODE_GRAY, COLOR becomes
		// "FullColor", and BLACKWHITE becomes "BlackAndWhite"; the logged text uses shorter names
		// than the string actually written.
		switch ( vnmColorMode ) {
		case AUTO:
			// Auto
			parameterValue = ParameterValue.SCAN_COLOR_MODE_AUTO;
			// logging
			logMessage( "convertColorMode"
							+ " : vnmParams=" + "AUTO"
							+ " > moralParams=" + "AUTO ");
			moralColorMode = "Auto";
			break;
		case GRAYSCALE:
			// Gray
			parameterValue = ParameterValue.SCAN_COLOR_MODE_GRAY;
			// logging
			logMessage( "convertColorMode"
							+ " : vnmParams=" + "GRAY"
							+ " > moralParams=" + "GRAY ");
			moralColorMode = "Grayscale";
			break;
		case COLOR:
			// Color
			parameterValue = ParameterValue.SCAN_COLOR_MODE_COLOR;
			// loggging
			logMessage( "convertColorMode"
							+ " : vnmParams=" + "COLOR"
							+ " > moralParams=" + "COLOR ");
			moralColorMode = "FullColor";
			break;
		case BLACKWHITE:
			// BW
			parameterValue = ParameterValue.SCAN_COLOR_MODE_BW;
			// logging
			logMessage( "convertColorMode"
							+ " : vnmParams=" + "BLACKWHITE"
							+ " > moralParams=" + "BW ");
			moralColorMode = "BlackAndWhite";
			break;
		// Reached only for a ColorMode2 constant not listed above; it throws
		// IllegalArgumentException, not PrinterException, so callers that handle only
		// PrinterException will not catch it.
		default:
            logError("convertColorMode : vnmColorMode is invalid. ");
            throw new IllegalArgumentException("Invalid ColorMode value.");
        }
        ESettingResult r;
        try {
            // The setter is called only after the switch has assigned both moralColorMode and
            // parameterValue, which every non-throwing branch does.
            r = moralParams.setColorMode(moralColorMode);
        } catch (IllegalArgumentException ex) {
            // Helper method. Throw exception.
			logErrorWithCause("IScanParameters.setColorMode is failed.", ex);
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        } catch (UnsupportedOperationException ex) {
			// setColorModeは機種未対応
			logError("IScanParameters.setFileFormat is failed.");
			logError(ex.toString());
            // Throw unsupported error.
			throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue,
				FunctionCode.SCAN_COLOR_MODE.getCode());
		}
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setColorMode is failed.");
            // Any non-OK result is mapped by throwSettingError, which uses SCAN_COLOR_MODE and the
            // chosen ParameterValue to label the exception.
            throwSettingError(r, parameterName, parameterValue);
        }

    }
    
    /**
     * Helper: CompressionLevel
     */
    protected static void convertCompressionLevel(final ScanService2 vnmParams,
                                                final IScanParameters moralParams) throws PrinterException {
        // Image size is mapped inversely to compression: SMALL gives "High", NORMAL gives
        // "Normal", LARGE gives "Low", and NONE gives null.
        final ImageModeSize vnmImageModeSize = vnmParams.getImageModeSize();
        // Stays null for the NONE case, and that null is what the setter receives.
        String moralCompLevelType = null;

        ParameterName parameterName = ParameterName.SCAN_COMPRESSION;
		ParameterValue parameterValue;
		switch ( vnmImageModeSize ) {
		case SMALL:
			// 圧縮率はHigh
			parameterValue = ParameterValue.SCAN_COMPRESSION_HIGH;
			// logging
			logMessage( "convertCompressionLevel"
							+ " : vnmParams=" + "SMALL"
							+ " > moralParams=" + "HIGH ");
			moralCompLevelType = "High";
			break;
		case NORMAL:
			// 圧縮率はNormal
			parameterValue = ParameterValue.SCAN_COMPRESSION_NORMAL;
			// logging
			logMessage( "convertCompressionLevel"
							+ " : vnmParams=" + "NORMAL"
							+ " > moralParams=" + "NORMAL ");
			moralCompLevelType = "Normal";
			break;
		case LARGE:
			// 圧縮率はLOW
			parameterValue = ParameterValue.SCAN_COMPRESSION_LOW;
			// loggging
			logMessage( "convertCompressionLevel"
							+ " : vnmParams=" + "LARGE"
							+ " > moralParams=" + "LOW ");
			moralCompLevelType = "Low";
			break;
		case NONE:
			// 圧縮率はnull
			parameterValue = ParameterValue.SCAN_COMPRESSION_NON;
			// loggging
			logMessage( "convertCompressionLevel"
							+ " : vnmParams=" + "NONE"
							+ " > moralParams=" + "null");
			// NONE passes null to setCompressionLevel instead of a level string; whatever the
			// setter returns for null is checked like any other result.
			moralCompLevelType = null;
			break;
		default:
            logError("convertCompressionLevel : vnmImageModeSize is invalid. ");
            throw new IllegalArgumentException("Invalid CompressionLevel value.");
        }
        ESettingResult r;
        try {
			// 圧縮率を設定
            r = moralParams.setCompressionLevel(moralCompLevelType);
        } catch (IllegalArgumentException ex) {
            // Helper method. Throw exception.
			logError("IScanParameters.setCompressionLevel is failed.");
			logError(ex.toString());
            // An empty function code marks a rejected value, as opposed to the SCAN_COMPRESS code
            // used below for an unsupported setter.
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        } catch (UnsupportedOperationException ex) {
			// setCompressionLevelは機種未対応
			logError("IScanParameters.setCompressionLevel is failed.");
			logError(ex.toString());
            // Throw unsupported error.
			throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue,
				FunctionCode.SCAN_COMPRESS.getCode());
		}

        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setCompressionLevel is failed.");
            // Reached for any result other than OK, including a setter answer to the null passed
            // for NONE.
            throwSettingError(r, parameterName, parameterValue);
        }

    }
    
    /**
     * Helper: FileFormat
     */
    protected static void convertFileFormat(final ScanService2 vnmParams,
                                          final IScanParameters moralParams) throws PrinterException {
        // A null file format makes the switch throw NullPointerException; any other unlisted
        // constant reaches the default branch.
        final FileFormat vnmFileFormat = vnmParams.getFileFormat();
        String moralFileFormat;

		ParameterName parameterName = ParameterName.SCAN_FILE_FMT;
		ParameterValue parameterValue;
		// Example: XDW is written as "DocuWorks", JPEG as "JFIF", and TIFF as "TIFF/Multi", so the
		// written strings differ from the enum names.
		switch ( vnmFileFormat ) {
		case PDF:
			// PDF
			parameterValue = ParameterValue.SCAN_FILE_FMT_PDF;
			// logging
			logMessage( "convertFileFormat"
							+ " : vnmParams=" + "PDF"
							+ " > moralParams=" + "PDF ");
			moralFileFormat = "PDF";
			break;
		case XDW:
			// DocuWorks
			parameterValue = ParameterValue.SCAN_FILE_FMT_XDW;
			// logging
			logMessage( "convertFileFormat"
							+ " : vnmParams=" + "XDW"
							+ " > moralParams=" + "XDW ");
			moralFileFormat = "DocuWorks";
			break;
		case JPEG:
			// JFIF
			parameterValue = ParameterValue.SCAN_FILE_FMT_JPEG;
			// loggging
			logMessage( "convertFileFormat"
							+ " : vnmParams=" + "JPEG"
							+ " > moralParams=" + "JFIF ");
			moralFileFormat = "JFIF";
			break;
		case TIFF:
			// TIFF/Multi
			parameterValue = ParameterValue.SCAN_FILE_FMT_TIFF;
			// logging
			logMessage( "convertFileFormat"
							+ " : vnmParams=" + "TIFF"
							+ " > moralParams=" + "TIFF_MULTI ");
			// TIFF always maps to "TIFF/Multi"; this converter writes no other TIFF variant.
			moralFileFormat = "TIFF/Multi";
			break;
		default:
            logError("convertFileFormat : vnmFileFormat is invalid. ");
            throw new IllegalArgumentException("Invalid FileFormat value.");
		}

        ESettingResult r;
        try {
			// ファイルフォーマットを設定
            r = moralParams.setFileFormat(moralFileFormat);
        } catch (IllegalArgumentException ex) {
            // Helper method. Throw exception.
			logError("IScanParameters.setFileFormat is failed.");
			logError(ex.toString());
			// The file format converter catches both exception types, and only the unsupported
			// path carries FunctionCode.SCAN_FILE_FMT.
			throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        } catch (UnsupportedOperationException ex) {
			// setFileFormatは機種未対応
			logError("IScanParameters.setFileFormat is failed.");
			logError(ex.toString());
            // Throw unsupported error.
			throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue,
				FunctionCode.SCAN_FILE_FMT.getCode());
		}
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setFileFormat is failed.");
            throwSettingError(r, parameterName, parameterValue);
        }

    }
    
    /**
     * Helper: ImageMode
     */
    protected static void convertImageMode(final ScanService2 vnmParams,
                                         final IScanParameters moralParams) throws PrinterException {
        // Three ImageMode2 constants are mapped: TEXT to "Text", MIXED to "Mixed", HALFTONE to
        // "Halftone"; anything else is rejected by the default branch.
        final ImageMode2 vnmImageMode = vnmParams.getImageMode();
        String moralImageMode;
        
        ParameterName parameterName = ParameterName.SCAN_IMAGE_MODE;
		ParameterValue parameterValue;
		switch ( vnmImageMode ) {
		case TEXT:
			// TEXT
			parameterValue = ParameterValue.SCAN_IMAGE_MODE_TEXT;
			// logging
			logMessage( "convertImageMode"
							+ " : vnmParams=" + "TEXT"
							+ " > moralParams=" + "TEXT ");
			moralImageMode = "Text";
			break;
		case MIXED:
			// MIXED
			parameterValue = ParameterValue.SCAN_IMAGE_MODE_MIXED;
			// logging
			logMessage( "convertImageMode"
							+ " : vnmParams=" + "MIXED"
							+ " > moralParams=" + "MIXED ");
			moralImageMode = "Mixed";
			break;
		case HALFTONE:
			// HALFTONE
			parameterValue = ParameterValue.SCAN_IMAGE_MODE_HALF;
			// logging
			logMessage( "convertImageMode"
							+ " : vnmParams=" + "HALFTONE"
							+ " > moralParams=" + "HALFTONE ");
			moralImageMode = "Halftone";
			break;
		default:
            logError("convertImageMode : vnmImageMode is invalid. ");
            throw new IllegalArgumentException("Invalid ImageMode value.");
        }

        ESettingResult r;
        // There is no UnsupportedOperationException catch here, unlike the color mode or file
        // format converters, so such an exception leaves this method unconverted.
        try {
			// イメージタイプを設定
            r = moralParams.setImageMode(moralImageMode);
        } catch (IllegalArgumentException ex) {
			// Throw exception.
			logError("IScanParameters.setImageMode is failed.");
			logError(ex.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        }
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setImageMode is failed.");
            throwSettingError(r, parameterName, parameterValue);
        }

    }
    
    /**
     * Helper: Plex
     */
    protected static void convertPlex(final ScanService2 vnmParams,
                                    final IScanParameters moralParams) throws PrinterException {
        // Duplex feed has two mapped values: SINGLE_SIDE becomes "Simplex" and DOUBLE_SIDE becomes
        // "Duplex".
        final DuplexDocumentFeed vnmPlex =  vnmParams.getDuplexDocumentFeed();
        String moralPlex;
        
        ParameterName parameterName = ParameterName.SCAN_PLEX;
		ParameterValue parameterValue;
		switch ( vnmPlex ) {
		case SINGLE_SIDE:
			// SIMPLEX
			parameterValue = ParameterValue.SCAN_PLEX_SIMPLEX;
			// logging
			logMessage( "convertPlex"
							+ " : vnmParams=" + "SINGLE_SIDE"
							+ " > moralParams=" + "SIMPLEX ");
			moralPlex = "Simplex";
			break;
		case DOUBLE_SIDE:
			// DUPLEX
			parameterValue = ParameterValue.SCAN_PLEX_DUPLEX;
			// logging
			logMessage( "convertPlex"
							+ " : vnmParams=" + "DOUBLE_SIDE"
							+ " > moralParams=" + "DUPLEX ");
			moralPlex = "Duplex";
			break;
		default:
            // Any other DuplexDocumentFeed constant throws IllegalArgumentException before setPlex
            // is called, so nothing is written for it.
            logError("convertPlex : convertPlex is invalid. ");
            throw new IllegalArgumentException("Invalid Plex value.");
        }

        ESettingResult r;
        try {
			// Plexを設定
            r = moralParams.setPlex(moralPlex);
        } catch (IllegalArgumentException ex) {
			// Throw exception.
			logError("IScanParameters.setPlex is failed.");
			logError(ex.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        }
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setPlex is failed.");
            throwSettingError(r, parameterName, parameterValue);
        }

    }
    
    /**
     * Helper: Resolution
     */
    protected static void convertResolution(final ScanService2 vnmParams,
                                          final IScanParameters moralParams) throws PrinterException {
        // Each DPI constant becomes a square "NxN/dpi" string, for example DPI_300 gives
        // "300x300/dpi"; horizontal and vertical resolution are always written as equal.
        final Resolution vnmResolution =  vnmParams.getResolution();
        String moralResolution;
        
        ParameterName parameterName = ParameterName.SCAN_RESOLUTION;
		ParameterValue parameterValue;
		switch ( vnmResolution ) {
		case DPI_200:
			// RESOLUTION_200
			parameterValue = ParameterValue.SCAN_RESOLUTION_200;
			// logging
			logMessage( "convertResolution"
							+ " : vnmParams=" + "DPI_200"
							+ " > moralParams=" + "DPI_200 ");
			moralResolution = "200x200/dpi";
			break;
		case DPI_300:
			// RESOLUTION_300
			parameterValue = ParameterValue.SCAN_RESOLUTION_300;
			// logging
			logMessage( "convertResolution"
							+ " : vnmParams=" + "DPI_300"
							+ " > moralParams=" + "DPI_300 ");
			moralResolution = "300x300/dpi";
			break;
		case DPI_400:
			// RESOLUTION_400
			parameterValue = ParameterValue.SCAN_RESOLUTION_400;
			// logging
			logMessage( "convertResolution"
							+ " : vnmParams=" + "DPI_400"
							+ " > moralParams=" + "DPI_400 ");
			moralResolution = "400x400/dpi";
			break;
		case DPI_600:
			// RESOLUTION_600
			parameterValue = ParameterValue.SCAN_RESOLUTION_600;
			// logging
			logMessage( "convertResolution"
							+ " : vnmParams=" + "DPI_600"
							+ " > moralParams=" + "DPI_600 ");
			moralResolution = "600x600/dpi";
			break;
		default:
			// Invalid parameter
			logError("convertResolution : vnmResolution is invalid. ");
			// The IllegalArgumentException thrown here comes from the switch, not from the setter,
			// so the catch below does not apply and it reaches the caller as is.
			throw new IllegalArgumentException("Invalid Resolution value.");
		}

        ESettingResult r;
        try {
			// Resolutionを設定
            r = moralParams.setResolution(moralResolution);
        } catch (IllegalArgumentException ex) {
			// Throw exception.
			logError("IScanParameters.setResolution is failed.");
			logError(ex.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        }
       // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setResolution is failed.");
            throwSettingError(r, parameterName, parameterValue);
        }

    }
    
    /**
     * Helper: ScanSizeDirection
     */
    protected static void convertScanSizeDirection(final ScanService2 vnmParams,
                                                 final IScanParameters moralParams) throws PrinterException {
        // Each ScanSizeDirection constant combines a paper size and a feed direction; this method
        // splits it into two strings that are set in one call.
        final ScanSizeDirection vnmScanSzDir =  vnmParams.getScanSize();
        String mlrScanSize;
        String mlrDocDirection;
        
        ParameterName parameterName = ParameterName.SCAN_SCAN_SZ_DIR;
		ParameterValue parameterValue;
		switch ( vnmScanSzDir ) {
		case AUTO:
			// scan size AUTO
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_AUTO;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "AUTO"
							+ " > moralParams=" + "AUTO");
			// AUTO is the only case that sends a null direction; every other case sends "SEF" or
			// "LEF".
			mlrScanSize = "Auto";
			mlrDocDirection = null;
			break;
		case LETTER_SEF:
			// scan size LETTER_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_LETTER_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "LETTER_SEF"
							+ " > moralParams=" + "LETTER_SEF");
			// LETTER_SEF and LETTER_LEF share "NA-8.5x11" and differ only in direction, and A4 and
			// B5 likewise have both directions mapped to the same size string.
			mlrScanSize = "NA-8.5x11";
			mlrDocDirection = "SEF";
			break;
		case LEDGER_SEF:
			// scan size LEDGER_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_LEDGER_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "LEDGER_SEF"
							+ " > moralParams=" + "LEDGER_SEF");
			mlrScanSize = "NA-11x17";
			mlrDocDirection = "SEF";
			break;
		case A3_SEF:
			// scan size A3_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_A3_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "A3_SEF"
							+ " > moralParams=" + "A3_SEF");
			mlrScanSize = "ISO-A3";
			mlrDocDirection = "SEF";
			break;
		case A4_SEF:
			// scan size A4_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_A4_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "A4_SEF"
							+ " > moralParams=" + "A4_SEF");
			mlrScanSize = "ISO-A4";
			mlrDocDirection = "SEF";
			break;
		case A5_SEF:
			// scan size A5_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_A5_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "A5_SEF"
							+ " > moralParams=" + "A5_SEF");
			mlrScanSize = "ISO-A5";
			mlrDocDirection = "SEF";
			break;
		case A6_SEF:
			// scan size A6_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_A6_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "A6_SEF"
							+ " > moralParams=" + "A6_SEF");
			mlrScanSize = "ISO-A6";
			mlrDocDirection = "SEF";
			break;
		case B4_SEF:
			// scan size B4_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_B4_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "B4_SEF"
							+ " > moralParams=" + "B4_SEF");
			mlrScanSize = "JIS-B4";
			mlrDocDirection = "SEF";
			break;
		case B5_SEF:
			// scan size B5_SEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_B5_SEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "B5_SEF"
							+ " > moralParams=" + "B5_SEF");
			mlrScanSize = "JIS-B5";
			mlrDocDirection = "SEF";
			break;
		case LETTER_LEF:
			// scan size LETTER_LEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_LETTER_LEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "LETTER_LEF"
							+ " > moralParams=" + "LETTER_LEF");
			mlrScanSize = "NA-8.5x11";
			mlrDocDirection = "LEF";
			break;
		case A4_LEF:
			// scan size A4_LEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_A4_LEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "A4_LEF"
							+ " > moralParams=" + "A4_LEF");
			mlrScanSize = "ISO-A4";
			mlrDocDirection = "LEF";
			break;
		case B5_LEF:
			// scan size B5_LEF
			parameterValue = ParameterValue.SCAN_SCAN_SZ_DIR_B5_LEF;
			// logging
			logMessage( "convertScanSzDir"
							+ " : vnmParams=" + "B5_LEF"
							+ " > moralParams=" + "B5_LEF");
			mlrScanSize = "JIS-B5";
			mlrDocDirection = "LEF";
			break;
		// Covers every constant without a case above, such as any size offered only in one
		// direction here, and throws before the setter is called.
		default:
            // logging
            logError("convertScanSzDir : vnmScanSzDir is invalid. ");
            throw new IllegalArgumentException("Invalid ImageMode value.");
        }
        ESettingResult r;
        try {
			// Scan size を設定
            r = moralParams.setScanSizeAndDirection( mlrScanSize, mlrDocDirection );
			// A conflict is turned into an IllegalArgumentException so that the catch below
			// reports it as PARAMETER_UNAVAILABLE; for scan size a conflict therefore never
			// reaches the PARAMETER_CONFLICTED branch of throwSettingError.
			if ( r == ESettingResult.CONFLICTED_VALUE ) {
				throw new IllegalArgumentException(r.toString());
			}
        } catch (IllegalArgumentException ex) {
			// Throw exception.
			logErrorWithCause("IScanParameters.setScanSizeAndDirection is failed.", ex);
            // Carries an empty function code for both a setter-rejected value and a conflict, so
            // the two cannot be told apart from the exception alone.
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, parameterName, parameterValue, "");
        }
        // Helper method. Throw exception, if setting is failure.
        if (r != ESettingResult.OK) {
			// 設定時のエラー原因を出力。
			logError("IScanParameters.setDocumentSizeAndDirection is failed.");
            // Only INVALID_VALUE, INVALID_PARAMETER or an unlisted result can reach here, because
            // CONFLICTED_VALUE was already turned into an exception above.
            throwSettingError(r, parameterName, parameterValue);
        }
	}

    /**
     * Helper: parameter invalid Exception
     *  	FunctionCodeには変換したパラメータ種別を指定する。
     */
	protected static void throwInvalidParameter( FunctionCode functionCode) throws PrinterException {
		// Always throws: parameter name and value are null, so only the function code tells which
		// setting failed. convertInputDevice is the only caller shown.
		throw new PrinterException(ErrorCode.INVALID_PARAMETER, null, null, functionCode.getCode());
	}
    /**
     * Helper: Convert ESettingResult to Exception
     */
	protected static void throwSettingError( ESettingResult errCode, ParameterName  parameterName, ParameterValue parameterValue)
		throws PrinterException {
        // Every case throws, so no break is needed: INVALID_VALUE maps to INVALID_STRING,
        // CONFLICTED_VALUE to PARAMETER_CONFLICTED, and INVALID_PARAMETER to INVALID_PARAMETER.
        switch (errCode) {
        case INVALID_VALUE:/** パラメータ値が値域外または不正な文字列。*/
            // logging
			logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
            // The parameter value is passed as null here, while the conflict and invalid-parameter
            // branches pass the caller's parameterValue.
            throw new PrinterException(ErrorCode.INVALID_STRING, parameterName, null, "");
        case CONFLICTED_VALUE:/** パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。*/
            // logging
			logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
			throw new PrinterException(ErrorCode.PARAMETER_CONFLICTED, parameterName, parameterValue, "");
        case INVALID_PARAMETER:/** パラメータがサポート外または指定した型が不正。*/
            // logging
			logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
			throw new PrinterException(ErrorCode.INVALID_PARAMETER, parameterName, parameterValue, "");
        // OK has no statements and falls through into default, so passing OK throws
        // RuntimeException; every caller here checks r != ESettingResult.OK first.
        case OK:
            // これはない
            // 設定に成功しているはず
        default:    // フェールセーフ
            // logging
			logError("OTHER_ERROR");
            throw new RuntimeException("never!");
        }
    }

    /**
     * Helper: ESettingResult check
     * @return Returns false if settings succeeded.
     */
    protected static boolean isSettingFailure(final ESettingResult r) {
        // Returns false only for OK; every other result, including constants not listed, logs a
        // message and falls out of the switch to return true.
        switch (r) {
        case OK:        // 成功
            return false;
        case INVALID_VALUE: // 失敗：パラメータ値が値域外または不正な文字列。
            // logging
			logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
            break;
        case CONFLICTED_VALUE:  // 失敗：パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。
            // logging
			logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
            break;
        case INVALID_PARAMETER: // 失敗：パラメータがサポート外または指定した型が不正。
            // logging
			logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
            break;
        default:    // 失敗：フェールセーフ
            // logging
			logError("OTHER_ERROR");
            break;
        }
        return true;
    }

    /**
     * Helper: InputDevice
     */
    //	スキャンデバイス設定メソッド
    // スキャンデバイスとして自動を設定する
    protected static void convertInputDevice(
    					final IScanParameters moralParams) throws PrinterException {
    // Assigned only inside the try; the return in the catch is what keeps it definitely assigned
    // for the check below.
    ESettingResult r;
		try {
			// Always requests "Auto" and never reads a ScanService2, which is why this converter
			// takes only the IScanParameters.
			r = moralParams.setInputDevice("Auto");
		} catch (IllegalArgumentException e) {
			// logging
			logError("IScanParameters.setScanSzDir is failed.");
			logError(e.toString());
			// throw PrinterException
			throwInvalidParameter(FunctionCode.SCAN_INPUT_DEVICE);
			// Not reached at run time, because throwInvalidParameter always throws, but the
			// compiler cannot see that; without this return, r would not be definitely assigned
			// below and the method would not compile.
			return;
		} 
		// Unlike the other converters, a failure here reports INVALID_PARAMETER with
		// FunctionCode.SCAN_INPUT_DEVICE instead of using throwSettingError, so the specific
		// ESettingResult is only logged by isSettingFailure and not carried in the exception.
		logMessage( "setInputDevice"
						+ " : vnmParams=" + "NonValue"
						+ " > moralParams=" + "AUTO ");

		// Helper method. Throw exception, if setting is failure.
		if (isSettingFailure(r) == true) {
			// logging
			logError("IScanParameters.setScanSzDir is failed.");
			// trow PrinterException
			throwInvalidParameter(FunctionCode.SCAN_INPUT_DEVICE);
		}
	}
}
