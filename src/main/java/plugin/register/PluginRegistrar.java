package plugin.register;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;

import android.util.Log;

/**
 * Registers the app's plugins by reflectively invoking
 * io.flutter.plugins.GeneratedPluginRegistrant.registerWith.
 */
public class PluginRegistrar {

    /**
     * Registers the app's plugins with the given FlutterEngine.
     * @param flutterEngine FlutterEngine instance to register plugins to.
     */
    public static void registerPlugins(FlutterEngine flutterEngine) {
        // The lookup goes through reflection, so a missing registrant class or method is logged
        // instead of failing the call.
        try {
            Method registrationMethod = GeneratedPluginRegistrant.class.getDeclaredMethod(
                    "registerWith",
                    new Class[] {FlutterEngine.class});
            registrationMethod.invoke(null, flutterEngine);
        } catch (Exception e) {
            // Any failure, including an exception thrown inside registerWith, lands here and is
            // only logged.
            Log.w("GeneratedPluginsRegister",
                    "Tried to automatically register plugins with FlutterEngine ("
                            + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }
}
