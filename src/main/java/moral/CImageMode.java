/*
 * Holds the setting key and the eight allowed string values for image mode, with isValid checking
 * a candidate against all of them.
 */
package moral;

//----------------------------------------------------------
public class CImageMode {
    public static final String KEY = "ImageMode";
    public static final String AUTO = "Auto";
    public static final String TEXT = "Text";
    public static final String HALFTONE = "Halftone";
    public static final String PHOTO = "Photo";
    public static final String MAGAZINE = "Magazine";
    public static final String MIXED = "Mixed";
    public static final String MAP = "Map";
    public static final String DEVICE_DEFAULT = "DeviceDefault";

    /**
     * Matching is exact and case-sensitive, so "auto" is rejected while "Auto" passes; a null
     * value throws NullPointerException from equals.
     */
    public static boolean isValid(String value) {
        if (value.equals(CImageMode.AUTO)) return true;
        if (value.equals(CImageMode.TEXT)) return true;
        if (value.equals(CImageMode.HALFTONE)) return true;
        if (value.equals(CImageMode.PHOTO)) return true;
        if (value.equals(CImageMode.MAGAZINE)) return true;
        if (value.equals(CImageMode.MIXED)) return true;
        if (value.equals(CImageMode.MAP)) return true;
        if (value.equals(CImageMode.DEVICE_DEFAULT)) return true;
        return false;
    }

    // prohibits instantiation
    private CImageMode() {
    }
}
