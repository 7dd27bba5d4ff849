/*
 * Defines the setting key and the three allowed values for head position; isValid accepts only
 * these exact, case-sensitive strings and throws on a null value.
 */
package moral;

//----------------------------------------------------------
public class CHeadPosition {
    public static final String KEY = "HeadPosition";
    public static final String TOP = "Top";
    public static final String LEFT = "Left";
    public static final String DEVICE_DEFAULT = "DeviceDefault";

    public static boolean isValid(String value) {
        if (value.equals(CHeadPosition.TOP)) return true;
        if (value.equals(CHeadPosition.LEFT)) return true;
        if (value.equals(CHeadPosition.DEVICE_DEFAULT)) return true;
        return false;
    }

    // prohibits instantiation
    private CHeadPosition() {
    }
}
