package scan2;

import com.elsadex.fb.printutility.scan.option.FileFormat;
import com.elsadex.fb.printutility.settings.ScanSettings;

import moral.CBrotherPlugin;
import moral.CLTCPlugin;
import moral.COPSPlugin;

/**
 * Helpers for deciding how a scan is routed and which file format is requested.
 */
public class ScanSupport {

    /**
     * returns true if the ScanSettings requests ".dw" files
     * @param scanSettings
     * @return true if output is to be in "DocuWorks" format
     */
    public static boolean isDocuWorksFormat(final ScanSettings scanSettings) {
        return scanSettings.getFileType().equals(FileFormat.DW);
    }

    /**
     * returns true if the given scanFunctionId is none of the vendor plugins' scan function IDs
     */
    public static boolean isNonVendorFunction(final String scanFunctionId) {
        // True only when the ID matches none of the three plugin IDs. Such functions use the FTP
        // transfer path and the custom TLS checks. A null ID throws NullPointerException.
        return !scanFunctionId.equals(CBrotherPlugin.SCAN_FUNCTION_ID) &&
                !scanFunctionId.equals(COPSPlugin.SCAN_FUNCTION_ID) &&
                !scanFunctionId.equals(CLTCPlugin.SCAN_FUNCTION_ID);
    }
}
