/*
 * Registers a plugin by reflection. It loads the plugger class and finds its declared
 * register(String, Object) method, then invokes it statically with the plugin name and a new actor
 * made through its no-argument constructor. The listed failures are logged at debug level and
 * swallowed, so a missing class only skips registration.
 */
package moral;

import java.lang.reflect.InvocationTargetException;

// Register the plugins' functions.
final class CPluggedInFunctionRegister {
    private CPluggedInFunctionRegister() {
    }

    static void register(String pluggerClassName, String pluginName, String actorClassName) {
        try {
            Class.forName(pluggerClassName).getDeclaredMethod("register", String.class, Object.class).invoke(null, pluginName, Class.forName(actorClassName).newInstance());
            CLog.i(actorClassName + " registered to " + pluggerClassName + ".");
        } catch (ClassNotFoundException | IllegalAccessException | ClassCastException
                | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                | InstantiationException e) {
            CLog.d(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
