/*
 * Keeps one process-wide registry of IPlugin objects keyed by getId(); isSupported goes through
 * the synchronized get.
 */
package com.elsadex.fb.printlib;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    private static final Map<String, IPlugin> pluginObjectMap = new HashMap();

    public static synchronized void add(final IPlugin plugin) {
        if (plugin == null) {
            return;
        }
        // An id already present keeps its first plugin, and later plugins with that id are
        // ignored.
        if (PluginManager.pluginObjectMap.containsKey(plugin.getId())) {
            return;
        }
        PluginManager.pluginObjectMap.put(plugin.getId(), plugin);
    }

    public static synchronized void clear() {
        PluginManager.pluginObjectMap.clear();
    }

    static synchronized int count() {
        return PluginManager.pluginObjectMap.size();
    }

    public static synchronized IPlugin get(final String id) {
        if (id == null) {
            return null;
        }
        // Lookup ignores the keys: each plugin is asked isSupported(id), and the first match in
        // HashMap iteration order wins, which is unspecified when several plugins match.
        return PluginManager.pluginObjectMap.values().stream()
                .filter(plugin -> plugin.isSupported(id))
                .findFirst().orElse(null);
    }

    public static boolean isSupported(final String id) {
        return get(id) != null;
    }
}
