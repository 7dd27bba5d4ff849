/*
 * Lists the setting key and three allowed values for the input device; isValid accepts exactly
 * "Platen", "ADF" or "Auto", is case-sensitive, and throws on null.
 */
package moral;

//----------------------------------------------------------
public class CInputDevice {
    public static final String KEY = "InputDevice";
    public static final String AUTO = "Auto";
    public static final String PLATEN = "Platen";
    public static final String ADF = "ADF";

    public static boolean isValid(String value) {
        if (value.equals(CInputDevice.PLATEN)) return true;
        if (value.equals(CInputDevice.ADF)) return true;
        if (value.equals(CInputDevice.AUTO)) return true;
        return false;
    }

    // prohibits instantiation
    private CInputDevice() {
    }
}
