/*
 * Opens the login screen by starting IPMFlutterActivity with initial route /login from the given
 * Context.
 */
package print.authority;

import android.content.Context;

import com.elsadex.fb.printutility.ipm.IPMFlutterActivity;

public class LoginLauncher {
    public void launch(Context context) {
        context.startActivity(IPMFlutterActivity.createRoute().initialRoute("/login").build(context));
    }
}
