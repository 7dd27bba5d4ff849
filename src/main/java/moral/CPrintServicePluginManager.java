/*
 * Process-wide registry mapping a Function ID to a plugin object; lookup and registration share
 * one lock on the class.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

/**
 * プリントサービスのプラグインを管理するクラス
 */
class CPrintServicePluginManager {
    // インスタンス化させない
    private CPrintServicePluginManager(){}

    static synchronized IPrintServicePlugin plugin(String functionID) {
        Object object = sPluginObjectMap.get(functionID);
        // An ID that is unknown, or mapped to an object that is not an IPrintServicePlugin, yields
        // null.
        if (object instanceof IPrintServicePlugin) {
            return ((IPrintServicePlugin)object);
        }

        return null;
    }

    static synchronized void register(String functionID, Object object) {
        // Registering an ID again replaces the earlier object.
        sPluginObjectMap.put(functionID, object);
    }

    private static final Map<String, Object> sPluginObjectMap = new HashMap<>();
}
