package moral;

//----------------------------------------------------------
/**
 * Color modes of a scan.
 */
public class CColorMode {
    public static final String AUTO = "Auto";
    public static final String FULL_COLOR = "FullColor";
    public static final String GRAYSCALE = "Grayscale";
    public static final String BLACK_AND_WHITE = "BlackAndWhite";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(CColorMode.AUTO)) return true;
        if (value.equals(CColorMode.FULL_COLOR)) return true;
        if (value.equals(CColorMode.GRAYSCALE)) return true;
        if (value.equals(CColorMode.BLACK_AND_WHITE)) return true;
        return false;
    }

    // prohibits instantiation
    private CColorMode() {
    }
}
