/*
 * Translates a PrintSettings2 copy request into setter calls on moral's ICopyParameters.
 * applyCopySettings runs one conversion step per setting in a fixed order, then sets fixed
 * resolution, input device and collation values, and ends with an auto-rotation step. Each step
 * picks a moral string or number for the VNM value, calls the setter, and turns an
 * IllegalArgumentException or a non-OK ESettingResult into a PrinterException. The first failure
 * therefore stops the run and leaves the earlier setters already applied. Unknown enum values,
 * out-of-range copy counts and out-of-range custom percentages are raised as unchecked
 * IllegalArgumentException instead, and paper size uses the ICopier to find a tray holding the
 * requested medium.
 */
package app.scan.convert;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.Darkness2;
import com.elsadex.fb.printutility.pb.c.settings.Finishing;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting;
import com.elsadex.fb.printutility.pb.c.settings.Magnification2;
import com.elsadex.fb.printutility.pb.c.settings.Nup;
import com.elsadex.fb.printutility.pb.c.settings.PaperSize;
import com.elsadex.fb.printutility.pb.c.settings.Plex2;
import com.elsadex.fb.printutility.pb.c.settings.ScanSizeDirection;

import device.FunctionIds;
import printer.error.PrinterException;
import printer.error.PrinterException.ErrorCode;
import printer.error.PrinterException.FunctionCode;
import printer.error.PrinterException.ParameterName;
import printer.error.PrinterException.ParameterValue;
import printsettings.PrintSettings2;

import moral.CInputTray;
import moral.ICopier;
import moral.ICopyParameters;
import moral.IParameters.ESettingResult;
import moral.IPrinterComponents;

/**
 * VNMのコピー機能の設定クラスをmoralのコピー機能の設定クラスに変換するクラス。
 */
public class CopySettingsConverter {

    /**
     * 文字列が"Non-Value"の時にセットする解像度を定義。
     */
    private static final String DPI_600 = "600x600/dpi";

    /**
     * コピー設定値を適用。
     *
     * @param copies VNMの「コピー枚数」のSettingValues-Id
     * @param vnmCopySetting VNMのコピー機能の設定クラス
     * @param moralCopyParams moralのコピー機能の設定クラス
     * @throws PrinterException
     */
    public static void applyCopySettings(String copies, PrintSettings2 vnmCopySetting, ICopyParameters moralCopyParams, ICopier copier) throws PrinterException {

        // コピー枚数
        CopySettingsConverter.convertCopies(copies, vnmCopySetting, moralCopyParams);
        // カラーモード
        CopySettingsConverter.convertColorMode(vnmCopySetting, moralCopyParams);
        // 用紙サイズ
        CopySettingsConverter.convertPaperSize(vnmCopySetting, moralCopyParams, copier);
        // 画像サイズ＆画像排出方向
        CopySettingsConverter.convertScanSizeAndDirection(vnmCopySetting, moralCopyParams);
        // 頭位置
        CopySettingsConverter.convertHeadPosition(vnmCopySetting, moralCopyParams);
        // 割付コピー
        CopySettingsConverter.convertNup(vnmCopySetting, moralCopyParams);
        // 濃度
        CopySettingsConverter.convertDarkness(vnmCopySetting, moralCopyParams);
        // 仕上げ
        CopySettingsConverter.convertFinishing(vnmCopySetting, moralCopyParams);
        // 画像モード
        CopySettingsConverter.convertImageMode(vnmCopySetting, moralCopyParams);
        // 背景除去
        CopySettingsConverter.convertBackgroundElimination(vnmCopySetting, moralCopyParams);
        // 変倍
        CopySettingsConverter.convertMagnification(vnmCopySetting, moralCopyParams);
        // 縮小
        CopySettingsConverter.convertReduction(vnmCopySetting, moralCopyParams);
        // ネガポジ反転
        CopySettingsConverter.convertNegPosReversal(vnmCopySetting, moralCopyParams);
        // 両面
        CopySettingsConverter.convertPlex(vnmCopySetting, moralCopyParams);
        // 解像度
        CopySettingsConverter.applyResolution(moralCopyParams);
        // 原稿台（入力デバイス（原稿送り/原稿台））
        CopySettingsConverter.applyInputDevice(moralCopyParams);
        // 出力（ソート）
        CopySettingsConverter.applyCollation(moralCopyParams);
        // 自動回転
        CopySettingsConverter.applyAutoRotation(vnmCopySetting, moralCopyParams);
    }

    /**
     * 解像度を適用。
     *
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void applyResolution(ICopyParameters moralCopyParams) throws PrinterException {
        // Resolution has no VNM counterpart, so DPI_600, the string "600x600/dpi", is requested on
        // every run. rst starts as INVALID_PARAMETER and is replaced by the setter's result when
        // the call returns normally.
        ESettingResult rst = ESettingResult.INVALID_PARAMETER;
        try {
            rst = moralCopyParams.scanParameters().setResolution(DPI_600);
        }
        catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the setter is reported as INVALID_PARAMETER
            // carrying only the COPY_RESOLUTION function code, with no parameter name or value, so
            // the caller cannot tell it apart from a non-OK result below.
            logError("IScanParameters.setResolution is failed.");
            logError(e.toString());
            throwInvalidParameter(FunctionCode.COPY_RESOLUTION);
            // throwInvalidParameter always throws. The return makes it explicit that a rejected
            // call never reaches the success log or the result check.
            return;
        }
        log("setResolution : vnmParams=NonValue > moralParams=DPI_600 ");
        // isSettingFailed is true for every result except OK, so INVALID_VALUE and
        // CONFLICTED_VALUE are flattened into the same INVALID_PARAMETER error here. This differs
        // from the convert steps, which use throwOnSettingResult to choose an error code per
        // result.
        if (isSettingFailed(rst)) {
            logError("IScanParameters.setResolution is failed.");
            throwInvalidParameter(FunctionCode.COPY_RESOLUTION);
        }
    }

    /**
     * カラーモードの変換を行う。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertColorMode(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // COLOR, BLACKWHITE and AUTO map to moral's "FullColor", "BlackAndWhite" and "Auto". A
        // null color mode makes the enum switch throw NullPointerException before moral is
        // touched.
        ColorMode2 vnmColorMode = vnmCopySetting.getColorMode();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String moralColorMode;
        ParameterValue paramVal;
        // paramName, together with the paramVal chosen in the switch, identifies this setting in
        // every PrinterException the method throws.
        final ParameterName paramName = ParameterName.COPY_COLOR_MODE;
        switch (vnmColorMode) {
            case COLOR:
                paramVal = ParameterValue.COPY_COLOR_MODE_COLOR;
                moralColorMode = "FullColor";
                log("convertColorMode : vnmParams=COLOR > moralParams=COLOR");
                break;
            case BLACKWHITE:
                paramVal = ParameterValue.COPY_COLOR_MODE_BW;
                moralColorMode = "BlackAndWhite";
                log("convertColorMode : vnmParams=BLACKWHITE > moralParams=BW");
                break;
            case AUTO:
                paramVal = ParameterValue.COPY_COLOR_MODE_AUTO;
                moralColorMode = "Auto";
                log("convertColorMode : vnmParams=AUTO > moralParams=AUTO");
                break;
            // Any other constant is rejected as an unchecked IllegalArgumentException rather than
            // a PrinterException, so it escapes applyCopySettings' declared exception type.
            default:
                logError("convertColorMode : vnmColorMode is invalid. ");
                throw new IllegalArgumentException("Invalid ColorMode value.");
        }
        try {
            result = moralCopyParams.scanParameters().setColorMode(moralColorMode);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setColorMode is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        catch (UnsupportedOperationException e) {
            logError("IScanParameters.setColorMode is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.INVALID_PARAMETER, paramName, paramVal, FunctionCode.COPY_COLOR_MODE.getCode());
        }

        // A non-OK result goes through throwOnSettingResult, which chooses the error code from the
        // result. For example, CONFLICTED_VALUE while converting BLACKWHITE gives
        // PARAMETER_CONFLICTED with COPY_COLOR_MODE_BW.
        if (result != ESettingResult.OK) {
            logError("IScanParameters.setColorMode is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * コピー枚数を適用。
     *
     * @param copies
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertCopies(
            String copies,
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // The count itself comes from the settings object. The copies string is only passed on to
        // validateCopies, where it decides which error is raised.
        int vnmCopies = vnmCopySetting.getCopyCount();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;

        // 入力値が範囲外であればException
        if ((1 > vnmCopies) || (9999 < vnmCopies)) {
            logError("IPrintParameters.setCopies is failed. overflow");
            throw new IllegalArgumentException("ICopyParameters.setCopies is failed. overflow");
        }

        // コピー枚数をセット
        try {
            result = moralCopyParams.printParameters().setCopies(vnmCopies);
        }
        catch (IllegalArgumentException e) {
            // Both a thrown IllegalArgumentException and a non-OK result end in validateCopies,
            // which always throws, so both kinds of failure are reported the same way.
            logError("IPrintParameters.setCopies is failed.");
            logError(e.toString());
            validateCopies(copies, vnmCopies);
            // The return keeps a rejected count from reaching the success log and the result check
            // that follows.
            return;
        }
        log("convertCopies : vnmParams=" + vnmCopies);
        // The specific ESettingResult is not passed on. validateCopies decides the error only from
        // the function id and the count.
        if (result != ESettingResult.OK) {
            logError("IPrintParameters.setCopies is failed.");
            validateCopies(copies, vnmCopies);
        }
    }

    /**
     * コピー枚数が異常な時の処理を実施。
     *
     * @param copies
     * @param vnmCopies
     * @throws PrinterException
     */
    private static void validateCopies(String copies, int vnmCopies) throws PrinterException {
        // （コピーの時のみ、99枚を超えているかチェックする）
        if (FunctionIds.isCopyFunction(copies) && (vnmCopies > 99)) {
            // Example: a count of 150 that moral rejects, for an id that
            // FunctionIds.isCopyFunction accepts, gives PARAMETER_UNAVAILABLE with
            // COPY_COPIES_GREATER_THAN_99. A count of 50, or 150 for another function id, falls
            // through to INVALID_PARAMETER with the COPY_COPIES code.
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE,
                ParameterName.COPY_COPIES, ParameterValue.COPY_COPIES_GREATER_THAN_99, "");
        }
        // その他、INVALID_PARAMETER
        throwInvalidParameter(FunctionCode.COPY_COPIES);
    }

    /**
     * 用紙サイズを変換する。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @param copier
     * @throws PrinterException
     */
    private static void convertPaperSize(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams,
            ICopier copier) throws PrinterException {
        // Each physical size except AUTO and LEGAL_13 is resolved to the name of an input tray
        // that reports that medium. That tray name, not a size string, is what setInputTray
        // receives.
        PaperSize vnmPaperSize = vnmCopySetting.getPaperSize();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        final ParameterName paramName = ParameterName.COPY_PAPER_SIZE;
        ParameterValue paramVal;
        String moralPaperSize;
        switch (vnmPaperSize) {
            case A3:
                paramVal = ParameterValue.COPY_PAPER_SELECT_A3;
                // findInputTray compares this key with each tray's reported medium size by exact
                // string equality, so the key's spelling decides whether any tray matches.
                moralPaperSize = CopySettingsConverter.findInputTray("ISO-A3", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    // With no matching tray the request fails as PARAMETER_UNAVAILABLE for
                    // COPY_PAPER_SIZE with the A3 value. throwPaperUnavailable always throws, and
                    // the return makes it explicit that a null name never reaches setInputTray.
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case A4:
                paramVal = ParameterValue.COPY_PAPER_SELECT_A4;
                // Same lookup and failure pattern as A3, keyed by "ISO-A4" and reported with
                // COPY_PAPER_SELECT_A4.
                moralPaperSize = CopySettingsConverter.findInputTray("ISO-A4", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case A5:
                paramVal = ParameterValue.COPY_PAPER_SELECT_A5;
                // The A-series sizes use the "ISO-" prefix for their tray keys.
                moralPaperSize = CopySettingsConverter.findInputTray("ISO-A5", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case B4:
                paramVal = ParameterValue.COPY_PAPER_SELECT_B4;
                // The B-series sizes use "JIS-" keys, unlike the A sizes above.
                moralPaperSize = CopySettingsConverter.findInputTray("JIS-B4", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case B5:
                paramVal = ParameterValue.COPY_PAPER_SELECT_B5;
                moralPaperSize = CopySettingsConverter.findInputTray("JIS-B5", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case LETTER:
                paramVal = ParameterValue.COPY_PAPER_SELECT_LETTER;
                // North American sizes are keyed by their dimensions: "NA-8.5x11" for letter here,
                // and "NA-8.5x14" and "NA-11x17" for LEGAL_14 and LEDGER below.
                moralPaperSize = CopySettingsConverter.findInputTray("NA-8.5x11", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case LEGAL_14:
                paramVal = ParameterValue.COPY_PAPER_SELECT_LEGAL;
                moralPaperSize = CopySettingsConverter.findInputTray("NA-8.5x14", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case LEGAL_13:
                // LEGAL_13 has no tray key. It is rejected outright as an unchecked
                // IllegalArgumentException, without a tray search and without a PrinterException.
                logError("convertPaperSize : vnmPaperSize is invalid. LEGAL_13");
                throw new IllegalArgumentException("Invalid PaperSize value.");
            case LEDGER:
                paramVal = ParameterValue.COPY_PAPER_SELECT_LEDGER;
                moralPaperSize = CopySettingsConverter.findInputTray("NA-11x17", copier);
                if (moralPaperSize == null) {
                    logError("convertPaperSize : InputTray is not found witch has paper size " + vnmPaperSize);
                    throwPaperUnavailable(paramVal);
                    return;
                }
                log("convertPaperSize : vnmParams=" + vnmPaperSize + " > moralParams=" + moralPaperSize);
                break;
            case AUTO:
                paramVal = ParameterValue.COPY_PAPER_SELECT_AUTO;
                // AUTO skips the tray search entirely and passes "Auto" as the tray value.
                moralPaperSize = "Auto";
                log("convertPaperSize : vnmParams=AUTO > moralParams=AUTO");
                break;
            default:
                logError("convertPaperSize : vnmPaperSize is invalid. ");
                throw new IllegalArgumentException("Invalid PaperSize value.");
        }
        try {
            // This call is reached only with a non-null value, either a matched tray name or
            // "Auto".
            result = moralCopyParams.printParameters().setInputTray(moralPaperSize);
        }
        catch (IllegalArgumentException e) {
            // A rejected tray name becomes PARAMETER_UNAVAILABLE with the size's ParameterValue,
            // which is the same error a caller sees when no tray matched.
            logError("IPrintParameters.setInputTray is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }

        // A non-OK result is converted by throwOnSettingResult using COPY_PAPER_SIZE and the
        // selected size value.
        if (result != ESettingResult.OK) {
            logError("IPrintParameters.setInputTray is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 画像サイズ＆画像排出方向を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertScanSizeAndDirection(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Each combined VNM value is split into a moral size string and a feed direction, "SEF" or
        // "LEF", which are sent together.
        ScanSizeDirection vnmSizeAndDir = vnmCopySetting.getScanSizeDirection();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        // Both start as null. Only AUTO leaves the direction null, and every other accepted case
        // assigns both.
        String moralSize = null;
        String moralDirection = null;
        final ParameterName paramName = ParameterName.COPY_SCAN_SZ_DIR;
        ParameterValue paramVal;
        switch (vnmSizeAndDir) {
            // A4, B5 and letter come in both LEF and SEF. A3, A5, A6, B4 and ledger are accepted
            // only as SEF, and any unlisted combination reaches the default branch.
            case A3_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_A3_SEF;
                moralSize = "ISO-A3";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=A3_SEF > moralParams=A3_SEF");
                break;
            case A4_LEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_A4_LEF;
                moralSize = "ISO-A4";
                moralDirection = "LEF";
                log("convertScanSzDir : vnmParams=A4_LEF > moralParams=A4_LEF");
                break;
            case A4_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_A4_SEF;
                moralSize = "ISO-A4";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=A4_SEF > moralParams=A4_SEF");
                break;
            case A5_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_A5_SEF;
                moralSize = "ISO-A5";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=A5_SEF > moralParams=A5_SEF");
                break;
            case A6_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_A6_SEF;
                moralSize = "ISO-A6";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=A6_SEF > moralParams=A6_SEF");
                break;
            case B4_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_B4_SEF;
                moralSize = "JIS-B4";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=B4_SEF > moralParams=B4_SEF");
                break;
            case B5_LEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_B5_LEF;
                moralSize = "JIS-B5";
                moralDirection = "LEF";
                log("convertScanSzDir : vnmParams=B5_LEF > moralParams=B5_LEF");
                break;
            case B5_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_B5_SEF;
                moralSize = "JIS-B5";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=B5_SEF > moralParams=B5_SEF");
                break;
            case LEDGER_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_LEDGER_SEF;
                moralSize = "NA-11x17";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=LEDGER_SEF > moralParams=LEDGER_SEF");
                break;
            case LETTER_LEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_LETTER_LEF;
                moralSize = "NA-8.5x11";
                moralDirection = "LEF";
                log("convertScanSzDir : vnmParams=LETTER_LEF > moralParams=LETTER_LEF");
                break;
            case LETTER_SEF:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_LETTER_SEF;
                moralSize = "NA-8.5x11";
                moralDirection = "SEF";
                log("convertScanSzDir : vnmParams=LETTER_SEF > moralParams=LETTER_SEF");
                break;
            case AUTO:
                paramVal = ParameterValue.COPY_SCAN_SZ_DIR_AUTO;
                moralSize = "Auto";
                // AUTO sets the direction to null explicitly, so setScanSizeAndDirection receives
                // ("Auto", null).
                moralDirection = null;
                log("convertScanSzDir : vnmParams=AUTO > moralParams=AUTO");
                break;
            default:
                logError("convertScanSzDir : vnmScanSzDir is invalid. ");
                throw new IllegalArgumentException("Invalid ScanSizeAndDirection value.");
        }
        try {
            // Size and direction go in one call, so any failure is reported under COPY_SCAN_SZ_DIR
            // with the combined ParameterValue rather than as a separate size or direction error.
            result = moralCopyParams.scanParameters().setScanSizeAndDirection(moralSize, moralDirection);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setScanSizeAndDirection is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }

        if (result != ESettingResult.OK) {
            logError("IScanParameters.setScanSizeAndDirection is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 頭位置を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertHeadPosition(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Only LEFT and TOP are accepted, becoming "Left" and "Top". Any other constant is an
        // unchecked IllegalArgumentException.
        HeadPosition2 vnmHeadPosition = vnmCopySetting.getHeadPosition();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String moralHeadPosition;
        final ParameterName paramName = ParameterName.COPY_HEAD_POSITION;
        ParameterValue paramVal;
        switch (vnmHeadPosition) {
            case LEFT:
                paramVal = ParameterValue.COPY_HEAD_POSITION_LEFT;
                moralHeadPosition = "Left";
                log("convertHeadPosition : vnmParams=LEFT > moralParams=LEFT");
                break;
            case TOP:
                paramVal = ParameterValue.COPY_HEAD_POSITION_TOP;
                moralHeadPosition = "Top";
                log("convertHeadPosition : vnmParams=TOP > moralParams=TOP");
                break;
            default:
                logError("convertHeadPosition : vnmHeadPosition is invalid. ");
                throw new IllegalArgumentException("Invalid HeadPosition value.");
        }
        try {
            // Head position is applied through scanParameters, and its failures are reported under
            // COPY_HEAD_POSITION with the chosen value.
            result = moralCopyParams.scanParameters().setHeadPosition(moralHeadPosition);
        }
        catch (IllegalArgumentException e) {
            logError("IPrintParameters.setHeadPosition is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }

        if (result != ESettingResult.OK) {
            logError("IPrintParameters.setHeadPosition is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 割付コピーを適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertNup(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Each n-up level sets a different number of print parameters. FOUR sets faces, order and
        // start position, TWO sets faces and start position, and NONE sets only faces.
        Nup vnmNup = vnmCopySetting.getNup();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        final ParameterName paramName = ParameterName.COPY_NUP;
        // Within a case the setters run in a fixed order, and each must return OK before the next
        // runs, so a failure part-way leaves the earlier ones applied on moral.
        switch (vnmNup) {
            case FOUR:
                log("convertNup : vnmParams=FOUR > moralParams=UP_4, HORIZONTAL, TOP_LEFT");
                // paramVal is declared inside this case, but Java scopes it to the whole switch
                // block, so the TWO and NONE cases assign and reuse the same variable.
                ParameterValue paramVal = ParameterValue.COPY_NUP_4UP;
                try {
                    // Faces are set before order and start position. Errors from any of the three
                    // calls in this case carry COPY_NUP_4UP, so the error does not say which call
                    // failed.
                    result = moralCopyParams.printParameters().setNumberUpFaces("Up4");
                }
                catch (IllegalArgumentException e) {
                    logError("IPrintParameters.setNumberUpFaces is failed.");
                    logError(e.toString());
                    throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
                }
                if (result != ESettingResult.OK) {
                    logError("IPrintParameters.setNumberUpFaces is failed.");
                    throwOnSettingResult(result, paramName, paramVal);
                    return;
                }
                try {
                    result = moralCopyParams.printParameters().setNumberUpOrder("Horizontal");
                }
                catch (IllegalArgumentException e) {
                    logError("IPrintParameters.setNumberUpOrder is failed.");
                    logError(e.toString());
                    throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
                }
                if (result != ESettingResult.OK) {
                    logError("IPrintParameters.setNumberUpOrder is failed.");
                    throwOnSettingResult(result, paramName, paramVal);
                    return;
                }
                try {
                    result = moralCopyParams.printParameters().setNumberUpStartPosition("TopLeft");
                }
                catch (IllegalArgumentException e) {
                    logError("IPrintParameters.setNumberUpStartPosition is failed.");
                    logError(e.toString());
                    throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
                }
                if (result != ESettingResult.OK) {
                    logError("IPrintParameters.setNumberUpStartPosition is failed.");
                    throwOnSettingResult(result, paramName, paramVal);
                    return;
                }
                break;
            case TWO:
                log("convertNup : vnmParams=TWO > moralParams=UP_2, non, TOP_LEFT");
                // Two-up sets faces "Up2" and start position "TopLeft" but sends no order value.
                paramVal = ParameterValue.COPY_NUP_2UP;
                try {
                    result = moralCopyParams.printParameters().setNumberUpFaces("Up2");
                }
                catch (IllegalArgumentException e) {
                    logError("IPrintParameters.setNumberUpFaces is failed.");
                    logError(e.toString());
                    throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
                }
                if (result != ESettingResult.OK) {
                    logError("IPrintParameters.setNumberUpFaces is failed.");
                    throwOnSettingResult(result, paramName, paramVal);
                    return;
                }
                try {
                    result = moralCopyParams.printParameters().setNumberUpStartPosition("TopLeft");
                }
                catch (IllegalArgumentException e) {
                    logError("IPrintParameters.setNumberUpStartPosition is failed.");
                    logError(e.toString());
                    throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
                }
                if (result != ESettingResult.OK) {
                    logError("IPrintParameters.setNumberUpStartPosition is failed.");
                    throwOnSettingResult(result, paramName, paramVal);
                    return;
                }
                break;
            case NONE:
                log("convertNup : vnmParams=NONE > moralParams=UP_1, non, non");
                // NONE sends faces "Up1" only. Order and start position are not set by this
                // converter in this case.
                paramVal = ParameterValue.COPY_NUP_OFF;
                try {
                    result = moralCopyParams.printParameters().setNumberUpFaces("Up1");
                }
                catch (IllegalArgumentException e) {
                    logError("IPrintParameters.setNumberUpFaces is failed.");
                    logError(e.toString());
                    throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
                }
                if (result != ESettingResult.OK) {
                    logError("IPrintParameters.setNumberUpFaces is failed.");
                    throwOnSettingResult(result, paramName, paramVal);
                }
                break;
            default:
                // Any other Nup constant is an unchecked IllegalArgumentException, raised before
                // any n-up setter is called.
                logError("convertNup : vnmNup is invalid. ");
                throw new IllegalArgumentException("Invalid Nup value.");
        }
    }

    /**
     * 濃度を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertDarkness(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Seven VNM darkness levels collapse into three moral values. Any of L1, L2 or L3 becomes
        // -2, NORMAL becomes 0, and any of D1, D2 or D3 becomes 2, so L1 and L3 are sent
        // identically.
        Darkness2 vnmDarkness = vnmCopySetting.getDarkness();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        int moralDarkness;
        final ParameterName paramName = ParameterName.COPY_DARKNESS;
        ParameterValue paramVal;
        switch (vnmDarkness) {
            case L1:
            case L2:
            case L3:
                // The error label is equally coarse: all three light levels report
                // COPY_DARKNESS_LIGHT, and all three dark levels report COPY_DARKNESS_DARK.
                paramVal = ParameterValue.COPY_DARKNESS_LIGHT;
                moralDarkness = -2;
                log("convertDarkness : vnmParams=L1/L2/L3 > moralParams=-2 ");
                break;
            case NORMAL:
                paramVal = ParameterValue.COPY_DARKNESS_NORMAL;
                moralDarkness = 0;
                log("convertDarkness : vnmParams=NORMAL > moralParams=0 ");
                break;
            case D1:
            case D2:
            case D3:
                paramVal = ParameterValue.COPY_DARKNESS_DARK;
                moralDarkness = 2;
                log("convertDarkness : vnmParams=D1/D2/D3 > moralParams=2 ");
                break;
            default:
                logError("convertDarkness : vnmDarkness is invalid. ");
                throw new IllegalArgumentException("Invalid Darkness value.");
        }
        try {
            // Darkness is sent to the scan parameters as a plain int.
            result = moralCopyParams.scanParameters().setDarkness(moralDarkness);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setDarkness is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IScanParameters.setDarkness is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 仕上げを適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertFinishing(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Only three finishing choices are accepted: a single top-left staple, a dual left staple,
        // or none. They are sent to the print side as "TopLeftSingle", "LeftDual" and "Off".
        Finishing vnmFinishing = vnmCopySetting.getFinishing();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String moralStaple;
        final ParameterName paramName = ParameterName.COPY_STAPLE;
        ParameterValue paramVal;
        switch (vnmFinishing) {
            case STAPLE_LEFT_TOP_1:
                paramVal = ParameterValue.COPY_STAPLE_TOP_LEFT_SINGLE;
                moralStaple = "TopLeftSingle";
                log("convertFinishing : vnmParams=STAPLE_LEFT_TOP_1 > moralParams=TOP_LEFT_SINGLE");
                break;
            case STAPLE_LEFT_2:
                paramVal = ParameterValue.COPY_STAPLE_LEFT_DUAL;
                moralStaple = "LeftDual";
                log("convertFinishing : vnmParams=STAPLE_LEFT_2 > moralParams=LEFT_DUAL");
                break;
            case NONE:
                paramVal = ParameterValue.COPY_STAPLE_OFF;
                moralStaple = "Off";
                log("convertFinishing : vnmParams=NONE > moralParams=OFF");
                break;
            // applyAutoRotation switches on the same Finishing value, so a constant added to
            // Finishing must be handled in both switches.
            default:
                logError("convertFinishing : vnmFinishing is invalid. ");
                throw new IllegalArgumentException("Invalid staple value.");
        }
        try {
            result = moralCopyParams.printParameters().setStaple(moralStaple);
        }
        catch (IllegalArgumentException e) {
            logError("IPrintParameters.setStaple is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IPrintParameters.setStaple is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 画像モードを適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertImageMode(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // The four image modes map to "Text", "Magazine", "Halftone" and "Auto". MIXED is sent as
        // "Magazine", not as a string of the same name.
        ImageMode2 vnmImageMode = vnmCopySetting.getImageMode();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String moralImageMode;
        final ParameterName paramName = ParameterName.COPY_IMAGE_MODE;
        ParameterValue paramVal;
        switch (vnmImageMode) {
            case TEXT:
                paramVal = ParameterValue.COPY_IMAGE_MODE_TEXT;
                moralImageMode = "Text";
                log("convertImageMode : vnmParams=TEXT > moralParams=TEXT");
                break;
            case MIXED:
                paramVal = ParameterValue.COPY_IMAGE_MODE_MIXED;
                moralImageMode = "Magazine";
                log("convertImageMode : vnmParams=MIXED > moralParams=MIXED");
                break;
            case HALFTONE:
                paramVal = ParameterValue.COPY_IMAGE_MODE_HALF;
                moralImageMode = "Halftone";
                log("convertImageMode : vnmParams=HALFTONE > moralParams=HALFTONE");
                break;
            case AUTO:
                paramVal = ParameterValue.COPY_IMAGE_MODE_AUTO;
                moralImageMode = "Auto";
                log("convertImageMode : vnmParams=AUTO > moralParams=AUTO");
                break;
            default:
                logError("convertImageMode : vnmImageMode is invalid. ");
                throw new IllegalArgumentException("Invalid ImageMode value.");
        }
        try {
            // Image mode is a scan-side setting, and its failures carry COPY_IMAGE_MODE with the
            // chosen value.
            result = moralCopyParams.scanParameters().setImageMode(moralImageMode);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setImageMode is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IScanParameters.setImageMode is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 背景除去を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertBackgroundElimination(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Background removal is a boolean, so there is no invalid-value branch: true sends "On"
        // and false sends "Off".
        boolean vnmBackgroundElimination = vnmCopySetting.getBackgroundRemove();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String moralBackgroundElimination;
        final ParameterName paramName = ParameterName.COPY_BACK_GROUND_ELIMINATION;
        ParameterValue paramVal;
        if (vnmBackgroundElimination) {
            paramVal = ParameterValue.COPY_BACK_GROUND_ELIMINATION_ON;
            moralBackgroundElimination = "On";
            log("convertBackgroundElimination : vnmParams=" + vnmBackgroundElimination + " > moralParams=ON");
        }
        else {
            paramVal = ParameterValue.COPY_BACK_GROUND_ELIMINATION_OFF;
            moralBackgroundElimination = "Off";
            log("convertBackgroundElimination : vnmParams=" + vnmBackgroundElimination + " > moralParams=OFF");
        }
        try {
            // A rejected "On" or "Off" becomes PARAMETER_UNAVAILABLE with the matching ON or OFF
            // label.
            result = moralCopyParams.scanParameters().setBackgroundElimination(moralBackgroundElimination);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setBackgroundElimination is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IScanParameters.setBackgroundElimination is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 変倍を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertMagnification(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Both the magnification setting and the n-up value are read, because n-up overrides the
        // magnification choice.
        MagnificationSetting vnmMagnificationSetting = vnmCopySetting.getMagnification();
        Nup vnmNup = vnmCopySetting.getNup();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        Magnification2 vnmMagnification;
        ParameterValue paramVal;
        int moralMagnification = 0;
        // 割付コピー時は変倍をAUTOとする
        if ((vnmNup == Nup.TWO) || (vnmNup == Nup.FOUR)) {
            vnmMagnification = Magnification2.AUTO;
        }
        else {
            vnmMagnification = vnmMagnificationSetting.getMagnification();
        }
        final ParameterName paramName = ParameterName.COPY_MAGNIFICATION;
        switch (vnmMagnification) {
            case AUTO:
                paramVal = ParameterValue.COPY_MAG_AUTO;
                // AUTO is encoded as 0 rather than as a ratio.
                moralMagnification = 0;
                log("convertMagnification : vnmParams=AUTO > moralParams=" + moralMagnification);
                break;
            case CUSTOM:
                // The percent is read only in the CUSTOM case; for every other case its value has
                // no effect.
                int percent = vnmMagnificationSetting.getPercent();
                paramVal = ParameterValue.COPY_MAG_CUSTOM;
                // 入力パラメータがオーバーフロー
                if ((25 > percent) || (400 < percent)) {
                    logError("IScanParameters.setMagnification is failed. overflow");
                    throw new IllegalArgumentException("IScanParameters.setMagnification is failed. overflow");
                }
                // The value is in tenths of a percent, consistent with PERCENT_100 mapping to 1000
                // below. So 150 percent becomes 1500, and the limits 25 and 400 become 250 and
                // 4000.
                moralMagnification = percent * 10;
                log("convertMagnification : vnmParams=CUSTOM " + percent + " > moralParams=" + moralMagnification);
                break;
            case PERCENT_200:
                paramVal = ParameterValue.COPY_MAG_200;
                // The presets use the same tenths scale and carry one more digit than their enum
                // names. For example, PERCENT_141 is sent as 1414, PERCENT_86 as 866 and
                // PERCENT_70 as 707.
                moralMagnification = 2000;
                log("convertMagnification : vnmParams=PERCENT_200 > moralParams=" + moralMagnification);
                break;
            case PERCENT_141:
                paramVal = ParameterValue.COPY_MAG_141;
                moralMagnification = 1414;
                log("convertMagnification : vnmParams=PERCENT_141 > moralParams=" + moralMagnification);
                break;
            case PERCENT_122:
                paramVal = ParameterValue.COPY_MAG_122;
                moralMagnification = 1225;
                log("convertMagnification : vnmParams=PERCENT_122 > moralParams=" + moralMagnification);
                break;
            case PERCENT_115:
                paramVal = ParameterValue.COPY_MAG_115;
                moralMagnification = 1154;
                log("convertMagnification : vnmParams=PERCENT_115 > moralParams=" + moralMagnification);
                break;
            case PERCENT_100:
                paramVal = ParameterValue.COPY_MAG_100;
                moralMagnification = 1000;
                log("convertMagnification : vnmParams=PERCENT_100 > moralParams=" + moralMagnification);
                break;
            case PERCENT_86:
                paramVal = ParameterValue.COPY_MAG_86;
                moralMagnification = 866;
                log("convertMagnification : vnmParams=PERCENT_86 > moralParams=" + moralMagnification);
                break;
            case PERCENT_81:
                paramVal = ParameterValue.COPY_MAG_81;
                moralMagnification = 816;
                log("convertMagnification : vnmParams=PERCENT_81 > moralParams=" + moralMagnification);
                break;
            case PERCENT_70:
                paramVal = ParameterValue.COPY_MAG_70;
                moralMagnification = 707;
                log("convertMagnification : vnmParams=PERCENT_70 > moralParams=" + moralMagnification);
                break;
            case PERCENT_50:
                paramVal = ParameterValue.COPY_MAG_50;
                moralMagnification = 500;
                log("convertMagnification : vnmParams=PERCENT_50 > moralParams=" + moralMagnification);
                break;
            default:
                logError("convertMagnification : vnmMag is invalid. ");
                throw new IllegalArgumentException("Invalid Magnification value.");
        }
        try {
            // The same converted value is passed for both of setMagnification's arguments.
            result = moralCopyParams.scanParameters().setMagnification(moralMagnification, moralMagnification);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setMagnification is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IScanParameters.setMagnification is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 縮小の値を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertReduction(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // The reduction flag is taken from the MagnificationSetting's enabled state, not from a
        // separate VNM setting. It is sent regardless of which magnification convertMagnification
        // chose.
        MagnificationSetting vnmMagnificationSetting = vnmCopySetting.getMagnification();
        boolean isReduction = vnmMagnificationSetting.isEnabled();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        // paramVal starts as OFF and becomes ON only when the flag is true. It only labels errors
        // and is not sent to moral.
        ParameterValue paramVal = ParameterValue.COPY_REDUCTION_OFF;
        final ParameterName paramName = ParameterName.COPY_REDUCTION;
        if (isReduction) {
            paramVal = ParameterValue.COPY_REDUCTION_ON;
        }
        try {
            // Reduction is a print-side setting taking the boolean directly.
            result = moralCopyParams.printParameters().setReduction(isReduction);
        }
        catch (IllegalArgumentException e) {
            logError("IPrintParameters.setReduction is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        log("convertReduction : " + isReduction);
        if (result != ESettingResult.OK) {
            logError("IPrintParameters.setReduction is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * ネガポジ反転を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertNegPosReversal(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Reversal is set directly on ICopyParameters rather than on its scan or print
        // sub-parameters, and the VNM boolean is passed through unchanged.
        boolean isReversal = vnmCopySetting.getNegPosReversal();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        ParameterValue paramVal;
        if (isReversal) {
            paramVal = ParameterValue.COPY_REVERSAL_ON;
        }
        else {
            paramVal = ParameterValue.COPY_REVERSAL_OFF;
        }
        final ParameterName paramName = ParameterName.COPY_REVERSAL;
        try {
            // A rejected value becomes PARAMETER_UNAVAILABLE labelled ON or OFF to match the
            // boolean.
            result = moralCopyParams.setReversal(isReversal);
        }
        catch (IllegalArgumentException e) {
            logError("ICopyParameters.setReversal is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        log("convertNegPosReversal : vnmParams=" + isReversal + " > moralParams=" + isReversal);
        if (result != ESettingResult.OK) {
            logError("ICopyParameters.setReversal is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * 両面原稿の給紙を適用。
     *
     * @param vnmCopySetting
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void convertPlex(
            PrintSettings2 vnmCopySetting,
            ICopyParameters moralCopyParams) throws PrinterException {
        // Each VNM plex value names both sides of the copy. The original's sidedness goes to the
        // scan parameters, and the output's sidedness goes to the print parameters.
        Plex2 vnmPlex = vnmCopySetting.getPlex();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String moralPlex_in;
        String moralPlex_out;
        final ParameterName paramName = ParameterName.COPY_PLEX;
        ParameterValue paramVal;
        switch (vnmPlex) {
            // Example: a two-sided original copied onto one-sided sheets sends "Duplex" to
            // scanning and "Simplex" to printing.
            case DUPLEX_HORIZONTALLY_STITCHED_TO_SIMPLEX:
                paramVal = ParameterValue.COPY_PLEX_DUPLEX_SIMPLEX;
                moralPlex_in = "Duplex";
                moralPlex_out = "Simplex";
                log("convertPlex : vnmParams=DUPLEX_HORIZONTALLY_STITCHED_SIMPLEX > " +
                    "moralParams= IN:DUPLEX, OUT:SIMPLEX");
                break;
            case SIMPLEX_TO_DUPLEX_HORIZONTALLY_STITCHED:
                paramVal = ParameterValue.COPY_PLEX_SIMPLEX_DUPLEX;
                moralPlex_in = "Simplex";
                moralPlex_out = "Duplex";
                log("convertPlex : vnmParams=SIMPLEX_TO_DUPLEX_HORIZONTALLY_STITCHED > " +
                    "moralParams= IN:SIMPLEX, OUT:DUPLEX");
                break;
            case DUPLEX_TO_DUPLEX:
                paramVal = ParameterValue.COPY_PLEX_DUPLEX_DUPLEX;
                moralPlex_in = "Duplex";
                moralPlex_out = "Duplex";
                log("convertPlex : vnmParams=DUPLEX_TO_DUPLEX > " +
                    "moralParams= IN:DUPLEX, OUT:DUPLEX");
                break;
            case SIMPLEX_TO_SIMPLEX:
                paramVal = ParameterValue.COPY_PLEX_SIMPLEX_SIMPLEX;
                moralPlex_in = "Simplex";
                moralPlex_out = "Simplex";
                log("convertPlex : vnmParams=SIMPLEX_TO_SIMPLEX > " +
                    "moralParams= IN:SIMPLEX, OUT:SIMPLEX");
                break;
            default:
                logError("convertPlex : vnmPlex is invalid. ");
                throw new IllegalArgumentException("Invalid Plex value.");
        }
        try {
            // The scan side is set first. Because throwOnSettingResult always throws, a failure
            // here leaves the print-side plex untouched by this call.
            result = moralCopyParams.scanParameters().setPlex(moralPlex_in);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setPlex is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IScanParameters.setPlex is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
        try {
            // Errors from the scan call and from this print call carry the same paramVal, so the
            // resulting exception does not say which side failed.
            result = moralCopyParams.printParameters().setPlex(moralPlex_out);
        }
        catch (IllegalArgumentException e) {
            logError("IPrintParameters.setPlex is failed.");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName, paramVal, "");
        }
        if (result != ESettingResult.OK) {
            logError("IPrintParameters.setPlex is failed.");
            throwOnSettingResult(result, paramName, paramVal);
        }
    }

    /**
     * Mediumシステム固有の例外を解析し、VNMの例外を返す処理をまとめる。
     *
     * @param rst
     * @param paramName
     * @param paramVal
     * @throws PrinterException
     */
    private static void throwOnSettingResult(ESettingResult rst, ParameterName paramName, ParameterValue paramVal) throws PrinterException {
        // rstがOK以外の時は、rstに応じたErrorCodeをVNMの例外の生成元処理に戻す
        switch (rst) {
            // Callers reach this only after a result other than OK. INVALID_VALUE is reported as
            // INVALID_STRING and, unlike the other cases, without the ParameterValue.
            case INVALID_VALUE:
                logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
                throw new PrinterException(ErrorCode.INVALID_STRING, paramName, null, "");
            // A conflict with an already applied parameter keeps both name and value, so the
            // caller can see which requested value clashed.
            case CONFLICTED_VALUE:
                logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
                throw new PrinterException(ErrorCode.PARAMETER_CONFLICTED, paramName, paramVal, "");
            // INVALID_PARAMETER from moral becomes the PrinterException code of the same name,
            // with name and value attached.
            case INVALID_PARAMETER:
                logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
                throw new PrinterException(ErrorCode.INVALID_PARAMETER, paramName, paramVal, "");
            // OK and any constant not listed land here as an unchecked RuntimeException rather
            // than a PrinterException, so callers must pass only non-OK results.
            default:
                logError("OTHER_ERROR");
                throw new RuntimeException("never!");
        }
    }

    /**
     * PARAMETER_UNAVAILABLEを含む用紙設定エラーを行う。
     *
     * @param paramVal
     * @throws PrinterException
     */
    private static void throwPaperUnavailable(ParameterValue paramVal) throws PrinterException {
        // Always throws PARAMETER_UNAVAILABLE for COPY_PAPER_SIZE, labelled with the size that had
        // no tray; it never returns normally.
        throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, ParameterName.COPY_PAPER_SIZE, paramVal, "");
    }

    /**
     * INVALID_PARAMETERでの例外を行う。
     *
     * @param fc
     * @throws PrinterException
     */
    private static void throwInvalidParameter(FunctionCode fc) throws PrinterException {
        // Always throws, carrying no parameter name or value, only the function code string taken
        // from fc. It is used by validateCopies and the fixed-value steps.
        throw new PrinterException(ErrorCode.INVALID_PARAMETER, null, null, fc.getCode());
    }

    /**
     * Medium内部値適用時に成功/失敗の戻り値処理を行う。
     *
     * @param rst
     * @return
     */
    private static boolean isSettingFailed(ESettingResult rst) {
        // Returns false only for OK. Every other result, including constants not listed here,
        // counts as a failure after logging.
        switch (rst) {
            case INVALID_PARAMETER:
                logError("INVALID_PARAMETER:パラメータがサポート外または指定した型が不正。");
                return true;
            case CONFLICTED_VALUE:
                logError("CONFLICTED_VALUE:パラメータ値が既に設定されている他のパラメータ値とコンフリクトを発生。");
                return true;
            case INVALID_VALUE:
                logError("INVALID_VALUE:パラメータ値が値域外または不正な文字列。");
                return true;
            case OK:
                return false;
            default:
                logError("OTHER_ERROR");
                return true;
        }
    }

    /**
     * A3とかA4とかを提供している印刷コンポーネントを検索。
     * 見つかった時はそのnameを返す。
     * 見つからなければnullを返す。
     *
     * @param mediumSize
     * @return 見つかった時はtrayのname、見つからなければnull
     */
    private static String findInputTray(String mediumSize, ICopier copier) {
        log("-----------------------------------------");
        log("Print components:Input Trays");
        // result stays null unless a tray matches, which is the value convertPaperSize checks for.
        String result = null;
        // Trays are fetched from the copier's printer components on every call. With zero trays
        // the loop does not run and null is returned.
        IPrinterComponents components = copier.components().printerComponents();
        for (int i = 0; i < components.numberOfInputTrays(); i++) {
            CInputTray inputTray = components.inputTray(i);
            // Each tray's name, size, direction and status are logged, but only the medium size
            // takes part in the match.
            log("[" + inputTray.name() + "] " + inputTray.mediumSize() + ", " + inputTray.mediumDirection() + ", " + inputTray.status());
            // The key is the receiver of equals, so a tray reporting a null size simply does not
            // match. The first tray in index order that matches wins, and later trays of the same
            // size are not considered.
            if (mediumSize.equals(inputTray.mediumSize())) {
                // The tray's name, not its size, is returned and later passed to setInputTray.
                result = inputTray.name();
                log("MATCH!! " + mediumSize + "==" + inputTray.mediumSize() + " @Tray:" + result);
                break;
            }
        }
        log("-----------------------------------------");
        return result;
    }

    /**
     * 原稿台（入力デバイス（原稿送り/原稿台））のスキャンパラメータを設定。
     *
     * @param moralCopyParams
     * @throws PrinterException
     */
    private static void applyInputDevice(ICopyParameters moralCopyParams) throws PrinterException {
        // rst is final and assigned only inside the try, so the return in the catch is needed for
        // the compiler to accept the later read of rst.
        final ESettingResult rst;
        // The input device has no VNM counterpart and is always "Auto", leaving the choice between
        // feeder and platen to moral.
        final String scanDevice = "Auto";
        try {
            rst = moralCopyParams.scanParameters().setInputDevice(scanDevice);
        }
        catch (IllegalArgumentException e) {
            logError("IScanParameters.setInputDevice is failed.");
            logError(e.toString());
            // A rejected "Auto" is reported as INVALID_PARAMETER with only the COPY_INPUT_DEVICE
            // code.
            throwInvalidParameter(FunctionCode.COPY_INPUT_DEVICE);
            return;
        }
        log("setInputDevice : vnmParams=NonValue > moralParams=AUTO ");
        // Any non-OK result, whatever its kind, is flattened into the same INVALID_PARAMETER
        // error.
        if (isSettingFailed(rst)) {
            logError("IScanParameters.setInputDevice is failed.");
            throwInvalidParameter(FunctionCode.COPY_INPUT_DEVICE);
        }
    }

    /**
     * プリントパラメータのCollationを設定。
     * 出力（ソート）をMedium固定値"Auto"に適用。
     * 
     * @param moralCopyParams
     * @throws PrinterException 
     */
    private static void applyCollation(ICopyParameters moralCopyParams) throws PrinterException {
        // The same final-variable pattern as applyInputDevice applies: the catch must return so
        // that rst is definitely assigned before it is read.
        final ESettingResult rst;
        // Collation likewise has no VNM counterpart and is always "Auto" on the print parameters.
        final String collation = "Auto";
        try {
            rst = moralCopyParams.printParameters().setCollation(collation);
        }
        catch (IllegalArgumentException e) {
            logError("IPrintParameters.setCollation is failed.");
            logError(e.toString());
            // Both a rejected call and a non-OK result end as INVALID_PARAMETER carrying the
            // COPY_COLLATION code.
            throwInvalidParameter(FunctionCode.COPY_COLLATION);
            return;
        }
        log("setCollation : vnmParams=NonValue > moralParams=AUTO ");
        if (isSettingFailed(rst)) {
            logError("IPrintParameters.setCollation is failed.");
            throwInvalidParameter(FunctionCode.COPY_COLLATION);
        }
    }

    /**
     * 自動回転とその方向を設定。
     * 
     * @param moralCopyParams
     * @param vnmCopySetting
     * @throws PrinterException 
     */
    private static void applyAutoRotation(PrintSettings2 vnmCopySetting, ICopyParameters moralCopyParams) throws PrinterException {
        // Finishing is read again here because the rotation direction depends on whether stapling
        // was requested.
        Finishing vnmFinishing = vnmCopySetting.getFinishing();
        ESettingResult result = ESettingResult.INVALID_PARAMETER;
        String director;
        final ParameterName paramName = ParameterName.COPY_AUTO_ROTATION;
        // The ON label is used for errors from both the rotation call and the direction call
        // below.
        ParameterValue paramVal= ParameterValue.COPY_AUTO_ROTATION_ON;
        try{
            // Rotation is always set to "OnDuringAuto", independent of the VNM settings. It must
            // succeed before the direction is set.
            result = moralCopyParams.setAutoRotation("OnDuringAuto");
            log("setAutoRotation : vnmParams=NONE > moralParams=AutoRoration_ON_DURING_AUTO");
        }
        catch(IllegalArgumentException e){
            logError("ICopyParameters.setAutoRotation is failed");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE, paramName,paramVal,"");
        }
        if(result != ESettingResult.OK){
            logError("ICopyParameters.setAutoRotaition is failed");
            throwOnSettingResult(result, paramName,paramVal);
        }
        // Example: STAPLE_LEFT_2 selects direction "Auto", while NONE selects "DeviceDefault".
        switch (vnmFinishing) {
            case STAPLE_LEFT_TOP_1:
            case STAPLE_LEFT_2:
                director = "Auto";
                log("setAutoRotation Direction : vnmParams=Finishing_LEFT_TOP_1, LEFT_2 > moralParams=AutoRotationDirection_AUTO ");
                break;
            case NONE:
                director = "DeviceDefault";
                log("setAutoRotation Direction : vnmParams=Finishing_NONE > moralParams=AutoRotationDirection_DEVICE_DEFAULT ");
                break;
            default:
                logError("setAutoRotation Direction : vmnFinishing is invalid.");
                throw new IllegalArgumentException("Invalid staple value.");
        }
        try {
            // A rejected direction becomes PARAMETER_UNAVAILABLE under COPY_AUTO_ROTATION. By then
            // rotation itself has already been enabled.
            result = moralCopyParams.setAutoRotationDirection(director);
        }
        catch(IllegalArgumentException e) {
            logError("ICopyParameters.setAutoRotationDirection is failed");
            logError(e.toString());
            throw new PrinterException(ErrorCode.PARAMETER_UNAVAILABLE,paramName,paramVal,"");
        }
        if(result != ESettingResult.OK) {
            logError("ICopyParameters.setAutoRotaitionDirection is failed");
            throwOnSettingResult(result,paramName,paramVal);
        }
    }
    
    /**
     * ログ出力（何も出力しない）。
     */
    private static void log(String message) {
    }

    /**
     * エラーログ出力（何も出力しない）。
     */
    private static void logError(String message) {
    }
}
