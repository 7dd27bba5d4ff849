package moral;

//----------------------------------------------------------
/**
 * Medium sizes; AUTO, MIXED and UNKNOWN are the non-standard values.
 */
public class CMediumSize {
    public static final String ISO_A3 = "ISO-A3";
    public static final String ISO_A4 = "ISO-A4";
    public static final String ISO_A5 = "ISO-A5";
    public static final String ISO_A6 = "ISO-A6";
    public static final String JIS_B4 = "JIS-B4";
    public static final String JIS_B5 = "JIS-B5";
    public static final String JIS_B6 = "JIS-B6";
    public static final String JP_POSTCARD = "JP-PostCard";
    public static final String NA_11X17 = "NA-11x17";
    public static final String NA_3_5X5 = "NA-3.5x5";
    public static final String NA_8_5X11 = "NA-8.5x11";
    public static final String NA_8_5X14 = "NA-8.5x14";
    public static final String AUTO = "Auto";
    public static final String MIXED = "Mixed";
    public static final String UNKNOWN = "Unknown";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(CMediumSize.ISO_A3)) return true;
        if (value.equals(CMediumSize.ISO_A4)) return true;
        if (value.equals(CMediumSize.ISO_A5)) return true;
        if (value.equals(CMediumSize.ISO_A6)) return true;
        if (value.equals(CMediumSize.JIS_B4)) return true;
        if (value.equals(CMediumSize.JIS_B5)) return true;
        if (value.equals(CMediumSize.JIS_B6)) return true;
        if (value.equals(CMediumSize.JP_POSTCARD)) return true;
        if (value.equals(CMediumSize.NA_11X17)) return true;
        if (value.equals(CMediumSize.NA_3_5X5)) return true;
        if (value.equals(CMediumSize.NA_8_5X11)) return true;
        if (value.equals(CMediumSize.NA_8_5X14)) return true;
        if (value.equals(CMediumSize.AUTO)) return true;
        if (value.equals(CMediumSize.MIXED)) return true;
        if (value.equals(CMediumSize.UNKNOWN)) return true;
        return false;
    }

    // prohibits instantiation
    private CMediumSize() {
    }
}
