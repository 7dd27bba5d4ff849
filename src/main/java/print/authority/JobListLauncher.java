/*
 * Opens the job list screen by starting IPMFlutterActivity with initial route /job_list from the
 * given Context.
 */
package print.authority;

import android.content.Context;

import com.elsadex.fb.printutility.ipm.IPMFlutterActivity;

public class JobListLauncher {
    public void launch(Context context) {
        context.startActivity(IPMFlutterActivity.createRoute().initialRoute("/job_list").build(context));
    }
}
