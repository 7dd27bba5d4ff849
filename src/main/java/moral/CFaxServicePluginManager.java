/*
 * Static registry of plugin objects by function id; lookup returns an object only if it implements
 * IFacsimileServicePlugin, else null, and registering an id again replaces its entry.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

class CFaxServicePluginManager {

    private static final Map<String, Object> sPluginObjectMap = new HashMap<String, Object>();

    private CFaxServicePluginManager() {
    }

    static synchronized IFacsimileServicePlugin plugin(final String functionID) {
        final Object object = sPluginObjectMap.get(functionID);
        if (object instanceof IFacsimileServicePlugin) {
            return (IFacsimileServicePlugin) object;
        }

        return null;
    }

    static synchronized void register(final String functionID, final Object plugin) {
        sPluginObjectMap.put(functionID, plugin);
    }
}
