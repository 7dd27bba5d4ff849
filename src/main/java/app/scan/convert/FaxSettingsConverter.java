/*
 * Copies fax job settings from a PrintSettingsSource onto an IFacsimileParameters object, turning
 * each source enum into the string or integer that the target setters accept. convertSettings is
 * the only public entry and calls one private step per setting in a fixed order: dial number,
 * resolution, plex, scan size and direction, darkness, image mode, and finally an input device
 * fixed to "Auto". Each step maps its value, calls the setter, and turns a thrown
 * IllegalArgumentException or a non-OK ESettingResult into a PrinterException. That exception
 * carries an error code plus either a parameter name and value or a function code. The first
 * failing step stops the chain, so later steps never run.
 */
package app.scan.convert;

import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.DuplexDocumentFeed;
import com.elsadex.fb.printutility.pb.c.settings.FaxImageMode;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import device.FunctionIds;

import java.util.List;

import moral.IFacsimileParameters;
import moral.ILineConnectionParameters;
import moral.IParameters;
import printer.error.PrinterException;
import printer.error.PrinterException.ParameterName;
import printsettings2.PrintSettingsSource;

/**
 * Holds only static helpers and no state; every call works on the faxParams object passed in.
 */
public class FaxSettingsConverter {

	/**
	 * Both log helpers have empty bodies, so every logInfo and logError call in this class has no
	 * effect, though message strings are still built at the call sites.
	 */
	private static void logInfo(String aLogMessage) {

		// logging is disabled
	}

	private static void logError(String aLogMessage) {

		// logging is disabled
	}

	
	/**
	 * Each step throws on failure, so a PrinterException from a later step means the setters of
	 * all earlier steps have already been called on faxParams. A null enum from the source makes
	 * that step's switch throw NullPointerException. An enum constant with no case throws
	 * IllegalArgumentException. Neither of these is a PrinterException. functionId is used only by
	 * the dial-number step, to choose the error detail.
	 */
	public static void convertSettings(String functionId, 
			PrintSettingsSource printSettingsSource,
			IFacsimileParameters faxParams) throws PrinterException {

		convertDialNumber(functionId, printSettingsSource, faxParams);

		convertResolution(printSettingsSource, faxParams);

		convertPlex(printSettingsSource, faxParams);

		convertScanSizeAndDirection(printSettingsSource, faxParams);

		convertDarkness(printSettingsSource, faxParams);

		convertImageMode(printSettingsSource, faxParams);
		
		// The input device is not read from the settings source; it is always requested as "Auto",
		// after every other setting.
		setInputDeviceAuto(faxParams);
		
	}

	/**
	 * Reports any failure through throwFaxError with FAX_INPUT_DEVICE, so the exception carries a
	 * function code and no parameter name or value, unlike the other setting steps.
	 */
	private static void setInputDeviceAuto(IFacsimileParameters faxParams) throws PrinterException {

		IParameters.ESettingResult apiResult;

		try {
			apiResult = faxParams.scanParameters().setInputDevice(
					"Auto");
		} catch (IllegalArgumentException e) {
			logError("IScanParameters.setInputDevice is failed.");
			logError(e.toString());
			throwFaxError(PrinterException.FunctionCode.FAX_INPUT_DEVICE);
			// throwFaxError always throws, but the compiler cannot see that; this return keeps
			// apiResult definitely assigned for the check below.
			return;
		}
		logInfo("setInputDevice : vnmParams=NonValue > moralParams=AUTO ");

		if (isSettingFailure(apiResult)) {

			logError("IScanParameters.setInputDevice is failed.");
			throwFaxError(PrinterException.FunctionCode.FAX_INPUT_DEVICE);
		}

	}

	/**
	 * Returns false only for OK; every other result, including any constant not listed, logs a
	 * message and returns true. Used here only by setInputDeviceAuto, while the other steps map a
	 * result to a specific error through throwForSettingResult.
	 */
	private static boolean isSettingFailure(IParameters.ESettingResult apiResult) {

		switch (apiResult) {
		case OK:
			// NOP
			return false;
		case INVALID_VALUE:
			logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
			break;
		case CONFLICTED_VALUE:
			logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
			break;
		case INVALID_PARAMETER:
			logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
			break;
		default:
			logError("OTHER_ERROR");
			break;
		}
		return true;
	}

	/**
	 * Creates one new line-connection entry holding the source's fax number and inserts it at
	 * index 0 of the list from lineConnectionParametersList, ahead of any entries the list already
	 * holds.
	 */
	private static void convertDialNumber(String functionId,
			PrintSettingsSource settings, IFacsimileParameters faxParams)
			throws PrinterException {
		IParameters.ESettingResult apiResult;

		String dialNumber;

		List<ILineConnectionParameters> lineConnectionParamsList = faxParams
				.lineConnectionParametersList();

		// A null list or a null created entry each throw INVALID_PARAMETER with the FAX_DEST_DIAL
		// name, but with different function codes (FAX_DEST_LIST, FAX_DEST_CREATE), which tells
		// the two failures apart.
		if (lineConnectionParamsList == null) {
			logError("IFacsimileParameters.lineConnectionParametersList is failed.");
			throw new PrinterException(
					PrinterException.ErrorCode.INVALID_PARAMETER,
					PrinterException.ParameterName.FAX_DEST_DIAL, null,
					PrinterException.FunctionCode.FAX_DEST_LIST.getCode());
		}

		ILineConnectionParameters lineConnectParams = faxParams
				.createLineConnectionParameters();
		if (lineConnectParams == null) {
			logError("IFacsimileParameters.createLineConnectionParameters is failed.");
			throw new PrinterException(
					PrinterException.ErrorCode.INVALID_PARAMETER,
					PrinterException.ParameterName.FAX_DEST_DIAL, null,
					PrinterException.FunctionCode.FAX_DEST_CREATE.getCode());
		}
		// getFaxTo is read only after both checks above succeed, so a missing list is reported
		// even when the number is also invalid.
		dialNumber = settings.getFaxTo();
		
		// Accepted lengths are 1 to 128 characters. A null, empty or 129-character number fails
		// here with IllegalArgumentException before any setter is called, so the list is left
		// untouched.
		if (dialNumber == null || dialNumber.isEmpty() || 128 < dialNumber.length()) {
			logError("Dialnumber is invalid.");
			throw new IllegalArgumentException("Invalid Dailnumber value.");
		}
		
		// Any exception from setDialNumber or from the list insert, not only
		// IllegalArgumentException, becomes a PrinterException with function code FAX_DEST_SET.
		// The entry is inserted before apiResult is checked, so it stays in the list even when the
		// result below is not OK.
		try {
			apiResult = lineConnectParams.setDialNumber(dialNumber);
			lineConnectionParamsList.add(0, lineConnectParams);
		} catch (Exception e) {
			logError(e.toString());
			throw new PrinterException(
					PrinterException.ErrorCode.INVALID_PARAMETER,
					PrinterException.ParameterName.FAX_DEST_DIAL, null,
					PrinterException.FunctionCode.FAX_DEST_SET.getCode());
		}

		String logDialNumber = "convertDialNumber : " + dialNumber;
		logInfo(logDialNumber);

		// A non-OK result is translated by throwForDialNumberResult, which needs functionId and
		// the number itself to pick the detail for INVALID_VALUE.
		if (apiResult != IParameters.ESettingResult.OK) {
			logError("IFacsimileParameters.convertDialNumber is failed.");

			throwForDialNumberResult(functionId, dialNumber,
					apiResult, PrinterException.ParameterName.FAX_DEST_DIAL);
		}

	}

	/**
	 * Maps MIXED, TEXT and HALFTONE to "Mixed", "Text" and "Halftone". paramVal is chosen
	 * alongside each string so that a later error can name the requested value.
	 */
	private static void convertImageMode(PrintSettingsSource printSettingsSource, IFacsimileParameters faxParams)
			throws PrinterException {

		String moralImageMode;
		ImageMode2 vnmImageMode = printSettingsSource.getImageMode();
		ParameterName paramName = PrinterException.ParameterName.FAX_IMAGE_MODE;
		PrinterException.ParameterValue paramVal;

		switch (vnmImageMode) {
		case MIXED:
			moralImageMode = "Mixed";
			paramVal = PrinterException.ParameterValue.FAX_IMAGE_MODE_MIXED;
			logInfo("convertImageMode : vnmParams=MIXED > moralParams=MIXED ");
			break;
		case TEXT:
			moralImageMode = "Text";
			paramVal = PrinterException.ParameterValue.FAX_IMAGE_MODE_TEXT;
			logInfo("convertImageMode : vnmParams=TEXT > moralParams=TEXT ");
			break;
		case HALFTONE:
			moralImageMode = "Halftone";
			paramVal = PrinterException.ParameterValue.FAX_IMAGE_MODE_HALF;
			logInfo("convertImageMode : vnmParams=HALFTONE > moralParams=HALFTONE ");
			break;
		default:
			logError("convertImageMode : vnmImageMode is invalid. ");
			throw new IllegalArgumentException("Invalid ImageMode value.");
		}

		IParameters.ESettingResult apiResult;

		// Only IllegalArgumentException is caught and reported as PARAMETER_UNAVAILABLE with the
		// name and value. Other runtime exceptions from the setter pass through unchanged; the
		// other setting steps handle their setters the same way.
		try {
			apiResult = faxParams.scanParameters().setImageMode(moralImageMode);
		} catch (IllegalArgumentException e) {
			logError("IScanParameters.setImageMode is failed.");
			logError(e.toString());
			throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
		}

		if (apiResult != IParameters.ESettingResult.OK) {
			logError("IScanParameters.setImageMode is failed.");

			throwForSettingResult(apiResult, paramName, paramVal);
		}

	}

	private static void convertDarkness(PrintSettingsSource vnmParams, IFacsimileParameters moralParams)
			throws PrinterException {

		int moralDarkness;
		Darkness2 vnmDarkness = vnmParams.getDarkness();
		ParameterName paramName = PrinterException.ParameterName.FAX_DARKNESS;
		PrinterException.ParameterValue paramVal;

		// Six of the seven source levels collapse onto two target values: L1 to L3 all become -2,
		// D1 to D3 all become 2, and NORMAL becomes 0. For example, D2 sends 2 and, on failure,
		// reports FAX_DARKNESS_DARK, the same as D1 would.
		switch (vnmDarkness) {
		case L1:
		case L2:
		case L3:
			moralDarkness = -2;
			paramVal = PrinterException.ParameterValue.FAX_DARKNESS_LIGHT;
			logInfo("convertDarkness : vnmParams=L1/L2/L3 > moralParams=-2 ");
			break;
		case D1:
		case D2:
		case D3:
			moralDarkness = 2;
			paramVal = PrinterException.ParameterValue.FAX_DARKNESS_DARK;
			logInfo("convertDarkness : vnmParams=L1/L2/D3 > moralParams=2 ");
			break;
		case NORMAL:
			moralDarkness = 0;
			paramVal = PrinterException.ParameterValue.FAX_DARKNESS_NORMAL;
			logInfo("convertDarkness : vnmParams=NORMAL > moralParams=0 ");
			break;
		default:
			logError("convertDarkness : vnmDarkness is invalid. ");
			throw new IllegalArgumentException("Invalid Darkness value.");
		}

		IParameters.ESettingResult apiResult;

		try {
			apiResult = moralParams.scanParameters().setDarkness(moralDarkness);
		} catch (IllegalArgumentException e) {
			logError("IScanParameters.setDarkness is failed.");
			logError(e.toString());
			throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
		}

		if (apiResult != IParameters.ESettingResult.OK) {
			logError("IScanParameters.setDarkness is failed.");

			throwForSettingResult(apiResult, paramName, paramVal);
		}
	}

	/**
	 * Each named size becomes a size string plus an "LEF" or "SEF" direction string. For example,
	 * A4_LEF gives "ISO-A4" and "LEF", while A4_SEF gives "ISO-A4" and "SEF".
	 */
	private static void convertScanSizeAndDirection(PrintSettingsSource settings,
			IFacsimileParameters faxParams)
			throws PrinterException {

		String moralScanSize;
		String moralScanDir;
		ScanSizeDirection vnmScanSzDir = settings.getScanSize();
		ParameterName paramName = PrinterException.ParameterName.FAX_SCAN_SZ_DIR;
		PrinterException.ParameterValue paramVal;

		switch (vnmScanSzDir) {
		case LETTER_LEF:
			moralScanSize = "NA-8.5x11";
			moralScanDir = "LEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_LETTER_LEF;
			logInfo("convertScanSzDir : vnmParams=LETTER_LEF > moralParams=LETTER_LEF");
			break;
		case LETTER_SEF:
			moralScanSize = "NA-8.5x11";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_LETTER_SEF;
			logInfo("convertScanSzDir : vnmParams=LETTER_SEF > moralParams=LETTER_SEF");
			break;
		case LEDGER_SEF:
			moralScanSize = "NA-11x17";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_LEDGER_SEF;
			logInfo("convertScanSzDir : vnmParams=LEDGER_SEF > moralParams=LEDGER_SEF");
			break;
		case B5_LEF:
			moralScanSize = "JIS-B5";
			moralScanDir = "LEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_B5_LEF;
			logInfo("convertScanSzDir : vnmParams=B5_LEF > moralParams=B5_LEF");
			break;
		case B5_SEF:
			moralScanSize = "JIS-B5";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_B5_SEF;
			logInfo("convertScanSzDir : vnmParams=B5_SEF > moralParams=B5_SEF");
			break;
		case B4_SEF:
			moralScanSize = "JIS-B4";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_B4_SEF;
			logInfo("convertScanSzDir : vnmParams=B4_SEF > moralParams=B4_SEF");
			break;
		case A6_SEF:
			moralScanSize = "ISO-A6";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A6_SEF;
			logInfo("convertScanSzDir : vnmParams=A6_SEF > moralParams=A6_SEF");
			break;
		case A5_SEF:
			moralScanSize = "ISO-A5";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A5_SEF;
			logInfo("convertScanSzDir : vnmParams=A5_SEF > moralParams=A5_SEF");
			break;
		case A4_LEF:
			moralScanSize = "ISO-A4";
			moralScanDir = "LEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A4_LEF;
			logInfo("convertScanSzDir : vnmParams=A4_LEF > moralParams=A4_LEF");
			break;
		case A4_SEF:
			moralScanSize = "ISO-A4";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A4_SEF;
			logInfo("convertScanSzDir : vnmParams=A4_SEF > moralParams=A4_SEF");
			break;
		case A3_SEF:
			moralScanSize = "ISO-A3";
			moralScanDir = "SEF";
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_A3_SEF;
			logInfo("convertScanSzDir : vnmParams=A3_SEF > moralParams=A3_SEF");
			break;
		case AUTO:
			moralScanSize = "Auto";
			// AUTO is the only case that passes a null direction to setScanSizeAndDirection.
			moralScanDir = null; // for AUTO
			paramVal = PrinterException.ParameterValue.FAX_SCAN_SZ_DIR_AUTO;
			logInfo("convertScanSzDir : vnmParams=AUTO > moralParams=AUTO");
			break;
		default:
			logError("convertScanSzDir : vnmScanSzDir is invalid. ");
			throw new IllegalArgumentException("Invalid ImageMode value.");
		}

		IParameters.ESettingResult apiResult;

		try {
			apiResult = faxParams.scanParameters().setScanSizeAndDirection(
					moralScanSize, moralScanDir);
		} catch (IllegalArgumentException e) {
			logError("IScanParameters.setDocumentSizeAndDirection is failed.");
			logError(e.toString());
			throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
		}

		if (apiResult != IParameters.ESettingResult.OK) {
			logError("IScanParameters.setDocumentSizeAndDirection is failed.");

			throwForSettingResult(apiResult, paramName, paramVal);
		}
	}

	/**
	 * Maps SINGLE_SIDE to "Simplex" and DOUBLE_SIDE to "Duplex"; any other constant is rejected
	 * before the setter is reached.
	 */
	private static void convertPlex(PrintSettingsSource vnmParams, IFacsimileParameters moralParams)
			throws PrinterException {

		String moralPlex;
		DuplexDocumentFeed vnmPlex = vnmParams.getDuplexDocumentFeed();
		ParameterName paramName = PrinterException.ParameterName.FAX_PLEX;
		PrinterException.ParameterValue paramVal;

		switch (vnmPlex) {
		case SINGLE_SIDE:
			moralPlex = "Simplex";
			paramVal = PrinterException.ParameterValue.FAX_PLEX_SIMPLEX;
			logInfo("convertPlex : vnmParams=SINGLE_SIDE > moralParams=SIMPLEX ");
			break;
		case DOUBLE_SIDE:
			moralPlex = "Duplex";
			paramVal = PrinterException.ParameterValue.FAX_PLEX_DUPLEX;
			logInfo("convertPlex : vnmParams=DOUBLE_SIDE > moralParams=DUPLEX ");
			break;
		default:
			logError("convertPlex : vnmPlex is invalid. ");
			throw new IllegalArgumentException("Invalid Plex value.");
		}

		IParameters.ESettingResult apiResult;

		try {
			apiResult = moralParams.scanParameters().setPlex(moralPlex);
		} catch (IllegalArgumentException e) {
			logError("IScanParameters.setPlex is failed.");
			logError(e.toString());
			throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
		}

		if (apiResult != IParameters.ESettingResult.OK) {
			logError("IScanParameters.setPlex is failed.");

			throwForSettingResult(apiResult, paramName, paramVal);
		}

	}

	private static void convertResolution(PrintSettingsSource vnmParams,
			IFacsimileParameters moralParams) throws PrinterException {

		String moralResolution;
		FaxImageMode vnmResolution = vnmParams.getFaxImageMode();
		ParameterName paramName = PrinterException.ParameterName.FAX_RESOLUTION;
		PrinterException.ParameterValue paramVal;

		// Resolution strings give horizontal by vertical dots per inch. STANDARD is the only
		// unequal pair at 200x100, HIGH is 200x200, and the two HIGH_DPI values are square at 400
		// and 600.
		switch (vnmResolution) {
		case STANDARD:
			moralResolution = "200x100/dpi";
			paramVal = PrinterException.ParameterValue.FAX_RESOLUTION_STD;
			logInfo("convertResolution : vnmParams=STANDARD > moralParams=DPI_200x100 ");
			break;
		case HIGH:
			moralResolution = "200x200/dpi";
			paramVal = PrinterException.ParameterValue.FAX_RESOLUTION_HIGH;
			logInfo("convertResolution : vnmParams=HIGH > moralParams=DPI_200 ");
			break;
		case HIGH_DPI_400:
			moralResolution = "400x400/dpi";
			paramVal = PrinterException.ParameterValue.FAX_RESOLUTION_HIGH400;
			logInfo("convertResolution : vnmParams=HIGH_DPI_400 > moralParams=DPI_400 ");
			break;
		case HIGH_DPI_600:
			moralResolution = "600x600/dpi";
			paramVal = PrinterException.ParameterValue.FAX_RESOLUTION_HIGH600;
			logInfo("convertResolution : vnmParams=HIGH_DPI_600 > moralParams=DPI_600 ");
			break;
		default:
			logError("convertResolution : vnmResolution is invalid. ");
			throw new IllegalArgumentException("Invalid Resolution value.");
		}

		IParameters.ESettingResult apiResult;

		try {
			apiResult = moralParams.scanParameters()
					.setResolution(moralResolution);
		} catch (IllegalArgumentException e) {
			logError("IScanParameters.setResolution is failed.");
			logError(e.toString());
			throw new PrinterException(PrinterException.ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
		}

		if (apiResult != IParameters.ESettingResult.OK) {
			logError("IScanParameters.setResolution is failed.");

			throwForSettingResult(apiResult, paramName, paramVal);
		}

	}

	/**
	 * Builds an INVALID_PARAMETER error identified only by the function code string, with null
	 * parameter name and value. It is declared void, so callers that need definite assignment must
	 * still return after calling it.
	 */
	private static void throwFaxError(PrinterException.FunctionCode aFaxFuncCode)
			throws PrinterException {

		throw new PrinterException(
				PrinterException.ErrorCode.INVALID_PARAMETER, null, null,
				aFaxFuncCode.getCode());
	}

	/**
	 * Called only after a result was checked to be non-OK. INVALID_VALUE drops the value and
	 * reports INVALID_STRING with the name alone, while CONFLICTED_VALUE and INVALID_PARAMETER
	 * keep both name and value. OK or any other constant falls to the default and throws a
	 * RuntimeException, not a PrinterException.
	 */
	private static void throwForSettingResult(
			IParameters.ESettingResult apiResult, ParameterName aParamName, PrinterException.ParameterValue aParamVal)
			throws PrinterException {

		switch (apiResult) {
		case INVALID_VALUE:
			logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
			
			throw new PrinterException(PrinterException.ErrorCode.INVALID_STRING,
					aParamName, null, "");
		case CONFLICTED_VALUE:
			logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
			
			throw new PrinterException(PrinterException.ErrorCode.PARAMETER_CONFLICTED,
					aParamName, aParamVal, "");
		case INVALID_PARAMETER:
			logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
			
			throw new PrinterException(PrinterException.ErrorCode.INVALID_PARAMETER,
					aParamName, aParamVal, "");
		default:
			logError("OTHER_ERROR");
			throw new RuntimeException("never!");
		}
	}
	
	/**
	 * Dial-number counterpart of throwForSettingResult. Only INVALID_VALUE uses aParamName; the
	 * conflict and invalid-parameter cases throw with null name and value and identify themselves
	 * by dedicated FAX_DEST_RESULT function codes instead.
	 */
	protected static void throwForDialNumberResult(String functionId,
			String dialNumber, IParameters.ESettingResult apiResult, ParameterName aParamName)
			throws PrinterException {

		switch (apiResult) {
		case INVALID_VALUE:
			logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
			// fax dial numbers longer than 50 characters get their own parameter value
			if (FunctionIds.isFaxFunction(functionId)) {
				// convertDialNumber caps the length at 128, so this check only sees 1 to 128
				// characters. Under a fax function id, a 60-character number reports
				// FAX_DEST_DIAL_GREATER_THAN_50. A 50-character number, or any length under a
				// non-fax id, reports a null value.
				if (dialNumber.length() > 50) {
					throw new PrinterException(
							PrinterException.ErrorCode.INVALID_STRING,
							aParamName,
							PrinterException.ParameterValue.FAX_DEST_DIAL_GREATER_THAN_50, "");
				} else {
					throw new PrinterException(
							PrinterException.ErrorCode.INVALID_STRING,
							aParamName, null, "");
				}
			} else {
				throw new PrinterException(
						PrinterException.ErrorCode.INVALID_STRING,
						aParamName, null, "");
			}
		case CONFLICTED_VALUE:
			logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
			
			throw new PrinterException(
					PrinterException.ErrorCode.INVALID_PARAMETER,
					null,
					null,
					PrinterException.FunctionCode.FAX_DEST_RESULT_CONFLICTED_VALUE
							.getCode());
		case INVALID_PARAMETER:
			logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
			
			throw new PrinterException(
					PrinterException.ErrorCode.INVALID_PARAMETER,
					null,
					null,
					PrinterException.FunctionCode.FAX_DEST_RESULT_INVALID_PARAMETER
							.getCode());
		// OK never reaches here from convertDialNumber, which calls this only on a non-OK result;
		// any unlisted constant ends in a RuntimeException.
		default:
			logError("OTHER_ERROR");
			throw new RuntimeException("never!");
		}
	}

}
