package moral;

//----------------------------------------------------------
/**
 * Compression levels of scanned images.
 */
public class CCompressionLevel {
    public static final String HIGH = "High";
    public static final String MID_HIGH = "MidHigh";
    public static final String NORMAL = "Normal";
    public static final String MID_LOW = "MidLow";
    public static final String LOW = "Low";
    public static final String DEVICE_DEFAULT = "DeviceDefault";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(CCompressionLevel.HIGH)) return true;
        if (value.equals(CCompressionLevel.MID_HIGH)) return true;
        if (value.equals(CCompressionLevel.NORMAL)) return true;
        if (value.equals(CCompressionLevel.MID_LOW)) return true;
        if (value.equals(CCompressionLevel.LOW)) return true;
        if (value.equals(CCompressionLevel.DEVICE_DEFAULT)) return true;
        return false;
    }

    // prohibits instantiation
    private CCompressionLevel() {
    }
}
