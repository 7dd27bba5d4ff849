/*
 * Mutable scan settings with defaults of colour, 200 dpi, flatbed, "A4" and empty text fields.
 * Only setPassword checks its input, and it returns whether the value was accepted.
 */
package scan.core;

import fwk.log.HexLogger;
import java.nio.charset.StandardCharsets;

/**
 * スキャンの設定項目。
 */
public class ScanOptions {

    private ColorType colorType;
    private String destinationFolder;

    private int resolution;
    private ScanMode scanMode;
    private String paperSize;

    private String password;
    private String userName;
    private String filePrefix;
    private String outputFormat;

    /**
     * コンストラクタ。
     */
    public ScanOptions() {
        // Text fields start as empty strings rather than null, so the getters return "" until a
        // setter runs. setDestinationFolder stores null if null is passed.
        this.destinationFolder = "";
        this.password = "";
        this.userName = "";
        this.outputFormat = "";
        this.filePrefix = "";

        this.colorType = ColorType.kFSFLColorType_Color;

        // 200 is one of the two resolutions listed in ScanDefaults.supportedDpis.
        this.resolution = 200;
        this.scanMode = ScanMode.kFSFLScanMode_Flatbed;
        this.paperSize = "A4";
    }

    /**
     * スキャン色設定。
     */
    public enum ColorType {
        kFSFLColorType_Color(0),
        kFSFLColorType_Gray(1),
        ;

        /**
         * Holds the integer code for each colour setting. ScanMode below follows the same pattern.
         */
        public int value;

        private ColorType(int value) {
            this.value = value;
        }
    }


    /**
     * スキャン対象の設定。
     */
    public enum ScanMode {
        kFSFLScanMode_Flatbed(0),                       // プラテン
        kFSFLScanMode_AdfSingle(1),                     // 片面ADFスキャン
        kFSFLScanMode_AdfDuplex_LongEdge(2),            // 両面ADFスキャン
        kFSFLScanMode_AdfDuplex_ShortEdge(3),           // 両面ADFスキャン
        ;

        public int value;

        private ScanMode(int value) {
            this.value = value;
        }
    }


    public ColorType getColorType() {
        return colorType;
    }

    public String getDestinationFolder() {
        return destinationFolder;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public String getUserName() {
        return userName;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public String getPassword() {
        return password;
    }

    public int getResolution() {
        return resolution;
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public String getOutputFormat() {
        return outputFormat;
    }



    public void setColorType(ColorType colorType) {
        this.colorType = colorType;
    }

    public void setDestinationFolder(String destinationFolder) {
        this.destinationFolder = destinationFolder;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public boolean setPassword(String password) {
        if (password == null) {
            // Null is treated as an empty password, which skips the checks and is stored.
            password = "";
        }

        if (0 < password.length()) {
            // The byte limit is checked first. For the all-ASCII strings the loop accepts, bytes
            // equal characters, so 127 characters pass and 128 fail.
            if (127 < password.getBytes(StandardCharsets.UTF_8).length) {
                HexLogger.logShort("Password length is invalid: (expect: 127)");
                return false;
            }
            for (int i = 0; i < password.length(); i++) {
                // Rejects NUL and any UTF-16 unit of 128 or more, for example 'ä' (228). On either
                // rejection the stored password stays unchanged.
                if (128 <= password.charAt(i) || 0 == password.charAt(i)) {
                    HexLogger.logShort("Password has non-ascii char");
                    return false;
                }
            }
        }

        this.password = password;
        return true;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }


    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }


}
