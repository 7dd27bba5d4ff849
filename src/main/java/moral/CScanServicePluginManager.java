package moral;

import java.util.HashMap;
import java.util.Map;

class CScanServicePluginManager {
    /**
     * Values are stored as Object with no check when registered. A lookup returns a plugin only if
     * the stored object implements IScanServicePlugin.
     */
    private static final Map<String, Object> sPluginObjectMap = new HashMap<String, Object>();

    private CScanServicePluginManager() {}

    /**
     * Returns IScanServicePlugin specified by functionID.
     * 
     * @param functionID function ID
     * @return IScanServicePlugin. null is returned when no IScanServicePlugin is registered for functionID.
     */  
    static synchronized IScanServicePlugin plugin( String functionID ) {
        Object pluginObject = sPluginObjectMap.get( functionID );
        // A missing key and an object of the wrong type give the same null. getScanner reports
        // either one as an invalid function ID.
        if ( pluginObject instanceof IScanServicePlugin ) {
            return (IScanServicePlugin) pluginObject;
        } else {
            return null; 
        }
    }
    
    /**
     * Store a plug-in specified by functionID. This method doesn't check validity of plug-in.
     * 
     * @param functionID function ID corresponding plug-in
     * @param pluginObject plug-in(IScanServicePlugin)
     */
    static synchronized void register( String functionID, Object pluginObject ) {
        // Registering an existing functionID again replaces the earlier plug-in.
        sPluginObjectMap.put( functionID, pluginObject );
    }
    
}
