package moral;

/**
 * Possible values of {@link CDeviceSettableValues#autoRotationDirection()}.
 */
public class CAutoRotationDirection {

    /**
     * Auto rotation is with automatic decision of one of the direction of LeftEdge and RightEdge.
     */
    public static final String AUTO = "Auto";

    /**
     * Auto rotation is toward the edge side of a manuscript left.
     */
    public static final String LEFT_EDGE = "LeftEdge";

    /**
     * Auto rotation is toward the direction where the edge side of a manuscript is right.
     */
    public static final String RIGHT_EDGE = "RightEdge";

    /**
     * The device's default value of auto rotation direction.
     */
    public static final String DEVICE_DEFAULT = "DeviceDefault";

    /**
     * The key name of this setting item.
     */
    public static final String KEY = "AutoRotationDirection";

    /**
     * Tests the specified string is the value of the auto rotation direction.
     *
     * @param value any string.
     * @return true if value is the value of the auto rotation direction, false otherwise.
     */
    public static boolean isValid(String value) {
        // A null value throws NullPointerException; matching is case-sensitive, so "auto" is not
        // valid.
        return value.equals(AUTO) ||
            value.equals(LEFT_EDGE) ||
            value.equals(RIGHT_EDGE) ||
            value.equals(DEVICE_DEFAULT);
    }

    // static class, no public constructor.
    private CAutoRotationDirection() {}

}
