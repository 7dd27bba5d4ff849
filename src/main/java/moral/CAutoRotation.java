package moral;

/**
 * Possible values of {@link CDeviceSettableValues#autoRotation()}.
 */
public class CAutoRotation {

    /**
     * Auto rotation is disabled.
     */
    public static final String OFF = "Off";

    /**
     * Auto rotation is always with regard to the auto rotation direction.
     */
    public static final String ALWAYS_ON = "AlwaysOn";

    /**
     * Auto rotation is with regard to the auto rotation direction during auto rotation mode.
     */
    public static final String ON_DURING_AUTO = "OnDuringAuto";

    /**
     * The device's default value of auto rotation.
     */
    public static final String DEVICE_DEFAULT = "DeviceDefault";

    /**
     * The key name of this setting item.
     */
    public static final String KEY = "AutoRotation";

    /**
     * Tests the specified string is the value of the auto rotation.
     *
     * @param value any string.
     * @return true if value is the value of the auto rotation, false otherwise.
     */
    public static boolean isValid(String value) {
        // A null value throws NullPointerException; matching is case-sensitive.
        return value.equals(OFF) ||
            value.equals(ALWAYS_ON) ||
            value.equals(ON_DURING_AUTO) ||
            value.equals(DEVICE_DEFAULT);
    }

    // static class, no public constructor.
    private CAutoRotation() {}

}
