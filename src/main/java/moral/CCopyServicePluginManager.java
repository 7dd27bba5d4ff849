/*
 * Maps function IDs to objects registered under them; plugin() returns the stored object only if
 * it implements ICopyServicePlugin, otherwise null, and both methods lock on the class.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

class CCopyServicePluginManager {

    private static final Map<String, Object> sPluginObjectMap = new HashMap<String, Object>();

    private CCopyServicePluginManager() {
        // do nothing
    }

    static synchronized ICopyServicePlugin plugin(String functionId) {
        Object object = sPluginObjectMap.get(functionId);
        if (object instanceof ICopyServicePlugin) {
            return (ICopyServicePlugin)object;
        }
        return null;
    }

    static synchronized void register(String functionId, Object object) {
        sPluginObjectMap.put(functionId, object);
    }
}
