/*
 * Returns a new JobClientId when PrintLauncher.isPrintable accepts the context, and null
 * otherwise.
 */
package print.job;

import android.content.Context;

import com.elsadex.fb.printlib.pjl.JobClientId;

import app.print.PrintLauncher;

public class JobClientFactory {
    public static JobClientId create(Context context) {
        return PrintLauncher.isPrintable(context) ? new JobClientId() : null;
    }
}
