/*
 * Derives model information from a device model string: getModelName keeps the leading segment,
 * and getPrintLanguageType chooses a print language by substring matches against DeviceList, then
 * plugin support, defaulting to PCL.
 */
package com.elsadex.fb.printlib.printer;

import com.elsadex.fb.printlib.PluginManager;
import com.elsadex.fb.printlib.pdl.ePrintLanguageType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device Manager クラス
 */
public class DeviceManager {
    private static final String TAG = "PrintUtil.DeviceManager";
    /**
     * Matches from the start of the string up to the first ';' or ','.
     */
    private static final String MODEL_NAME_REGEX = "^[^;,]+";

    // モデル名抽出
    public static String getModelName(final String modelName) {
        if (modelName == null) {
            return "";
        }

        Pattern pattern = Pattern.compile(MODEL_NAME_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(modelName);

        // Example: "DocuPrint CM200;rev" gives "DocuPrint CM200", while an empty string or one
        // starting with ';' gives "".
        return (matcher.find() ? matcher.group() : "");
    }

    // プリントランゲージ取得
    public static ePrintLanguageType getPrintLanguageType(final String modelName) {
        if (modelName != null) {
            for (final String hbplAIOModelName : DeviceList.mdl_HBPL_AIO) {
                if (modelName.indexOf(hbplAIOModelName) != -1) {
                    return ePrintLanguageType.HBPL_AIO;
                }
            }
            for (final String hbplSFPModelName : DeviceList.mdl_HBPL_SFP) {
                if (modelName.indexOf(hbplSFPModelName) != -1) {
                    return ePrintLanguageType.HBPL_SFP;
                }
            }

            if (PluginManager.isSupported(modelName)) {
                return ePrintLanguageType.Plugin;
            }
        }
        // Null names and unmatched names both yield PCL.
        return ePrintLanguageType.PCL;
    }
}
