/*
 * Opens the settings screen by starting IPMFlutterActivity with initial route /ipm_settings from
 * the given Context.
 */
package print.authority;

import android.content.Context;

import com.elsadex.fb.printutility.ipm.IPMFlutterActivity;

public class SettingsLauncher {
    public void launch(Context context) {
        context.startActivity(IPMFlutterActivity.createRoute().initialRoute("/ipm_settings").build(context));
    }
}
