package moral;

//----------------------------------------------------------
/**
 * Background elimination settings.
 */
public class CBackgroundElimination {
    public static final String ON = "On";
    public static final String OFF = "Off";
    public static final String DEVICE_DEFAULT = "DeviceDefault";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(CBackgroundElimination.ON)) return true;
        if (value.equals(CBackgroundElimination.OFF)) return true;
        if (value.equals(CBackgroundElimination.DEVICE_DEFAULT)) return true;
        return false;
    }

    // prohibits instantiation
    private CBackgroundElimination() {
    }
}
