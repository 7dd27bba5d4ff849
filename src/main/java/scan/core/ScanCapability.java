/*
 * Holds one scanner's capabilities: the letter and legal readable areas in inches, the supported
 * and default resolution lists, and the ADF and duplex flags. The constructor fills the sizes and
 * both lists from ScanDefaults, the two flags start true, and each setter overwrites one value.
 */
package scan.core;

import java.util.List;

/**
 * スキャナーの機能情報を保持するクラス
 */

public class ScanCapability {


    /**
     * スキャナーの読み取り可能領域。
     */
    private double legalWidth, legalHeight, letterWidth, letterHeight;

    /**
     * スキャナーがサポートする解像度。
     */
    private List<Integer> supportedResolutions;

    /**
     * スキャナーの初期解像度。
     */
    private List<Integer> defaultResolutions;

    /**
     * ADF の存在。
     */
    private boolean adfSupported = true;

    /**
     * Returns true until setAdfSupported(false) is called, because the field starts true. The
     * duplex flag works the same way.
     */
    public boolean isAdfSupported() {
        return adfSupported;
    }

    /**
     * ADF 両面の可否。
     */
    private boolean duplexSupported = true;

    public boolean isDuplexSupported() {
        return duplexSupported;
    }


    public double getLegalWidth() {
        return legalWidth;
    }

    public double getLegalHeight() {
        return legalHeight;
    }

    public double getLetterWidth() {
        return letterWidth;
    }

    public double getLetterHeight() {
        return letterHeight;
    }


    /**
     * Returns the stored list itself. After construction, this getter and getDefaultResolutions
     * return the same fixed-size ScanDefaults list, so calling add or remove on it throws.
     */
    public List<Integer> getSupportedResolutions() {
        return supportedResolutions;
    }

    public List<Integer> getDefaultResolutions() {
        return defaultResolutions;
    }



    public void setLegalWidth (double legalWidth) {
        this.legalWidth = legalWidth;
    }


    /**
     * 縦幅、サイズ
     *
     * @param legalHeight inches.
     */
    public void setLegalHeight(double legalHeight) {
        this.legalHeight = legalHeight;
    }

    /**
     * 横幅、サイズ
     *
     * @param letterWidth inches.
     */
    public void setLetterWidth(double letterWidth) {
        this.letterWidth = letterWidth;
    }

    /**
     * 縦幅、サイズ
     *
     * @param letterHeight inches.
     */
    public void setLetterHeight(double letterHeight) {
        this.letterHeight = letterHeight;
    }


    public void setSupportedResolutions(List<Integer> supportedResolutions) {
        this.supportedResolutions = supportedResolutions;
    }



    public void setDefaultResolutions(List<Integer> defaultResolutions) {
        this.defaultResolutions = defaultResolutions;
    }


    public void setAdfSupported(boolean adfSupported) {
        this.adfSupported = adfSupported;
    }

    public void setDuplexSupported(boolean duplexSupported) {
        this.duplexSupported = duplexSupported;
    }

    /**
     * The sizes are read from the X and Y of the ScanDefaults page points. Both resolution fields
     * get the one shared ScanDefaults list rather than copies.
     */
    public ScanCapability () {
        letterHeight = ScanDefaults.letterPageSize.getX();
        letterWidth = ScanDefaults.letterPageSize.getY();
        legalHeight = ScanDefaults.legalPageSize.getX();
        legalWidth = ScanDefaults.legalPageSize.getY();
        supportedResolutions = ScanDefaults.supportedDpis;
        defaultResolutions = ScanDefaults.supportedDpis;
    }
}
