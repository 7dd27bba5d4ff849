/*
 * Stores named settings as strings in a HashMap guarded by the container's monitor and converts to
 * and from boolean, float and int on access. Missing keys read as false, 0.0f, 0 or null.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

// Thread-safe map of named parameters stored as strings, with typed accessors.
class CParametersContainer {
    private final Map<String, String> mParameterMap;

    CParametersContainer() {
        mParameterMap = new HashMap<>();
    }

    /**
     * Copies the entries into a new map, so later changes to either container leave the other
     * unchanged.
     */
    CParametersContainer(CParametersContainer from) {
        mParameterMap = new HashMap<>(from.mParameterMap);
    }

    synchronized boolean booleanParameter(String key) {
        // A missing key gives false. Otherwise parseBoolean returns true only for true in any
        // letter case, so yes reads as false.
        if (mParameterMap.get(key) == null) {
            return false;
        }
        return Boolean.parseBoolean(mParameterMap.get(key));
    }

    synchronized void clearParameter(String key) {
        mParameterMap.remove(key);
    }

    synchronized float floatParameter(String key) {
        String value = mParameterMap.get(key);
        if (value == null) {
            return 0.0f;
        }
        // A value that is not a valid float throws NumberFormatException to the caller, unlike
        // intParameter.
        return Float.parseFloat(value);
    }

    synchronized boolean hasParameterSet(String key) {
        // True even for a key stored with a null value, for which stringParameter returns null.
        return mParameterMap.containsKey(key);
    }

    synchronized int intParameter(String key) {
        String value = mParameterMap.get(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // A value such as 12a, or 2147483648 which overflows int, logs an error and reads
                // as 0.
                CLog.e(key + " is invalid.");
                return 0;
            }
        }
        return 0;
    }

    synchronized void setBooleanParameter(String key, boolean value) {
        mParameterMap.put(key, Boolean.toString(value));
    }

    synchronized void setFloatParameter(String key, float value) {
        mParameterMap.put(key, Float.toString(value));
    }

    synchronized void setIntParameter(String key, int value) {
        mParameterMap.put(key, Integer.toString(value));
    }

    synchronized void setStringParameter(String key, String value) {
        mParameterMap.put(key, value);
    }

    synchronized String stringParameter(String key) {
        return mParameterMap.get(key);
    }
}
