/*
 * Holds the capabilities a scanner reports, starting from defaults until setters overwrite them.
 * Sizes are stored as counts of 1/measureUnitDivisor of a unit, so a value divided by the divisor
 * gives the size. Only two unit pairs are accepted: basicMeasureUnit 1 with divisor 1200, or 0
 * with divisor 254. Any other pair makes the max-size getters return (0, 0) and makes
 * getTransferWidthBase log a fatal entry and return 1. The max-size getters also fill in zero
 * maxima from default page sizes, so they change state on first use.
 */
package fwk.device;

import java.util.List;
import java.util.Locale;

import scan.core.ScanDefaults;

import fwk.log.HexLogger;
import fwk.model.Point2;

public class ScannerCapabilities {
    private String productName = null;

    /**
     * This flag is read only by logSettings.
     */
    private boolean isUseMethodNsEa = true;
    private boolean duplex = true;
    private boolean supportAdf = true;
    private boolean backSideDirection = true;
    private byte imageType = 3;

    private int basicMeasureUnit = 1;
    private short measureUnitDivisor = 1200;

    private short minSizeFlatbedX = 0;
    private short minSizeFlatbedY = 0;
    /**
     * The ADF minimums are only stored and logged; no method here computes anything from them.
     */
    private short minSizeAdfX = 0;
    private short minSizeAdfY = 0;
    private short maxSizeFlatbedX = 0;
    private short maxSizeFlatbedY = 0;
    private short maxSizeAdfX = 0;
    private short maxSizeAdfY = 0;
    private byte ifVersion = 0;

    /**
     * Both DPI lists start as the same ScanDefaults.supportedDpis list object, and the setters and
     * getters pass references through without copying.
     */
    private List<Integer> nativeDpisAdf = ScanDefaults.supportedDpis;
    private List<Integer> nativeDpisFlatbed = ScanDefaults.supportedDpis;

    // Falls back to the default page sizes when the device reported no maximum
    private void ensureMaxSizes() {
        if (this.maxSizeFlatbedX == 0) {
            HexLogger.logFatal("maxSizeFlatbedX is zero");
            // Flatbed maxima fall back to the letter page size, while ADF maxima fall back to the
            // legal page size.
            this.maxSizeFlatbedX = (short) (ScanDefaults.letterPageSize.getX() * this.measureUnitDivisor);
        }
        if (this.maxSizeFlatbedY == 0) {
            HexLogger.logFatal("maxSizeFlatbedY is zero");
            this.maxSizeFlatbedY = (short) (ScanDefaults.letterPageSize.getY() * this.measureUnitDivisor);
        }
        if (this.maxSizeAdfX == 0) {
            HexLogger.logFatal("maxSizeAdfX is zero");
            this.maxSizeAdfX = (short) (ScanDefaults.legalPageSize.getX() * this.measureUnitDivisor);
        }
        if (this.maxSizeAdfY == 0) {
            HexLogger.logFatal("maxSizeAdfY is zero");
            this.maxSizeAdfY = (short) (ScanDefaults.legalPageSize.getY() * this.measureUnitDivisor);
        }
    }

    public void setMinSizeFlatbedX(short value) {
        this.minSizeFlatbedX = value;
    }

    public void setMinSizeFlatbedY(short value) {
        this.minSizeFlatbedY = value;
    }

    public void setNativeDpisAdf(List<Integer> list) {
        this.nativeDpisAdf = list;
    }

    public void setNativeDpisFlatbed(List<Integer> list) {
        this.nativeDpisFlatbed = list;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

    public void setSupportAdf(boolean value) {
        this.supportAdf = value;
    }

    public short getTransferWidthBase() {
        // The pair (1, 1200) gives 32 and the pair (0, 254) gives 1. Any other pair, such as (1,
        // 254), logs a fatal entry and also gives 1, so callers cannot tell the valid 1 from the
        // invalid 1 by the return value alone.
        if (this.basicMeasureUnit == 1 && this.measureUnitDivisor == 1200) {
            return 32;
        } else if (this.basicMeasureUnit != 0 || this.measureUnitDivisor != 254) {
            HexLogger.logFatal(String.format(Locale.US, "transferWidthBase fail: basicMeasureUnit (%d) and measureUnitDivisor (%d)  invalid", Integer.valueOf(this.basicMeasureUnit), Integer.valueOf(this.measureUnitDivisor)));
            return 1;
        } else {
            return 1;
        }
    }

    public boolean isBackSideDirection() {
        return this.backSideDirection;
    }

    public int getBasicMeasureUnit() {
        return this.basicMeasureUnit;
    }

    public byte getImageType() {
        return this.imageType;
    }

    public boolean isDuplex() {
        return this.duplex;
    }

    public byte getIfVersion() {
        return this.ifVersion;
    }

    public short getMeasureUnitDivisor() {
        return this.measureUnitDivisor;
    }

    public List<Integer> getNativeDpisAdf() {
        return this.nativeDpisAdf;
    }

    public List<Integer> getNativeDpisFlatbed() {
        return this.nativeDpisFlatbed;
    }

    public String getProductName() {
        return this.productName;
    }

    public boolean isSupportAdf() {
        return this.supportAdf;
    }

    public void logSettings() {
        // Writes every capability field to the short log, one line each, formatted in the default
        // locale.
        HexLogger.logShort(String.format(Locale.getDefault(), "     productName = %s", this.productName));
        HexLogger.logShort(String.format(Locale.getDefault(), "     isUseMethod_NS_EA = %s", Boolean.valueOf(this.isUseMethodNsEa)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     duplex = %s", Boolean.valueOf(this.duplex)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     supportADF = %s", Boolean.valueOf(this.supportAdf)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     backSideDirection = %s", Boolean.valueOf(this.backSideDirection)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     deviceSupportedImageType = %s", Byte.valueOf(this.imageType)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     basicMeasureUnit = %d", Integer.valueOf(this.basicMeasureUnit)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     measureUnitDivisor = %d", Short.valueOf(this.measureUnitDivisor)));
        // getTransferWidthBase can itself log a fatal entry while this line is written, whenever
        // the unit pair is invalid.
        HexLogger.logShort(String.format(Locale.getDefault(), "     transferWidthBase = %d", Short.valueOf(getTransferWidthBase())));
        HexLogger.logShort(String.format(Locale.getDefault(), "ifVersion = %d", Byte.valueOf(this.ifVersion)));
        // The inch figure is computed only when the divisor is positive, so a divisor of zero or
        // below logs 0.0 instead of dividing by it. For example, 10200 at divisor 1200 logs 8.5.
        HexLogger.logShort(String.format(Locale.getDefault(), "     maxSizeFlatbedX = %d (unit: measureUnitDivisor; in inch: %f)", Integer.valueOf(this.maxSizeFlatbedX), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.maxSizeFlatbedX / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     maxSizeFlatbedY = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.maxSizeFlatbedY), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.maxSizeFlatbedY / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     maxSizeAdfX = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.maxSizeAdfX), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.maxSizeAdfX / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     maxSizeAdfY = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.maxSizeAdfY), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.maxSizeAdfY / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     minSizeFlatbedX = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.minSizeFlatbedX), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.minSizeFlatbedX / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     minSizeFlatbedY = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.minSizeFlatbedY), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.minSizeFlatbedY / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     minSizeAdfX = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.minSizeAdfX), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.minSizeAdfX / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "     minSizeAdfY = %d (unit: measureUnitDivisor; in inch: %f) ", Integer.valueOf(this.minSizeAdfY), Double.valueOf(this.measureUnitDivisor > 0 ? (float) this.minSizeAdfY / this.measureUnitDivisor : 0.0d)));
        HexLogger.logShort(String.format(Locale.getDefault(), "nativeDPIs_ADF : %s", this.nativeDpisAdf));
        HexLogger.logShort(String.format(Locale.getDefault(), "nativeDPIs_Flatbed = %s", this.nativeDpisFlatbed));
    }

    /**
     * Sizes come back as value/divisor, after ensureMaxSizes has filled any zero maxima. For
     * example, maxSizeAdfX 10200 at divisor 1200 gives an x of 8.5. An unaccepted unit pair gives
     * (0, 0), even though ensureMaxSizes has already run.
     */
    public Point2 getAdfMaxSize() {
        ensureMaxSizes();
        return (this.basicMeasureUnit != 1 || this.measureUnitDivisor != 1200) && (this.basicMeasureUnit != 0 || this.measureUnitDivisor != 254) ? new Point2(0.0d, 0.0d) : new Point2((double) this.maxSizeAdfX / this.measureUnitDivisor, (double) this.maxSizeAdfY / this.measureUnitDivisor);
    }

    /**
     * This mirrors getAdfMaxSize for the flatbed fields. Their fallback is the letter size, not
     * the legal size.
     */
    public Point2 getFlatbedMaxSize() {
        ensureMaxSizes();
        return (this.basicMeasureUnit != 1 || this.measureUnitDivisor != 1200) && (this.basicMeasureUnit != 0 || this.measureUnitDivisor != 254) ? new Point2(0.0d, 0.0d) : new Point2((double) this.maxSizeFlatbedX / this.measureUnitDivisor, (double) this.maxSizeFlatbedY / this.measureUnitDivisor);
    }

    public void setBackSideDirection(boolean value) {
        this.backSideDirection = value;
    }

    public void setBasicMeasureUnit(int basicMeasureUnit) {
        this.basicMeasureUnit = basicMeasureUnit;
    }

    public void setImageType(byte imageType) {
        this.imageType = imageType;
    }

    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }

    public void setIfVersion(byte version) {
        this.ifVersion = version;
    }

    public void setUseMethodNsEa(boolean value) {
        this.isUseMethodNsEa = value;
    }

    public void setMaxSizeAdfX(short maxSizeAdfX) {
        this.maxSizeAdfX = maxSizeAdfX;
    }

    public void setMaxSizeAdfY(short maxSizeAdfY) {
        this.maxSizeAdfY = maxSizeAdfY;
    }

    public void setMaxSizeFlatbedX(short maxSizeFlatbedX) {
        this.maxSizeFlatbedX = maxSizeFlatbedX;
    }

    public void setMaxSizeFlatbedY(short maxSizeFlatbedY) {
        this.maxSizeFlatbedY = maxSizeFlatbedY;
    }

    /**
     * Changing the divisor after a max-size getter has run leaves any filled-in maxima scaled by
     * the old divisor.
     */
    public void setMeasureUnitDivisor(short measureUnitDivisor) {
        this.measureUnitDivisor = measureUnitDivisor;
    }

    public void setMinSizeAdfX(short minSizeAdfX) {
        this.minSizeAdfX = minSizeAdfX;
    }

    public void setMinSizeAdfY(short minSizeAdfY) {
        this.minSizeAdfY = minSizeAdfY;
    }
}
