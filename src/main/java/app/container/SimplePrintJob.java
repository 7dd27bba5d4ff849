/*
 * A preview print job that adds nothing to PreviewPrintJob; it only passes context and settings
 * up.
 */
package app.container;

import android.content.Context;

import com.elsadex.fb.printutility.settings.PrintSettings3;

public class SimplePrintJob extends PreviewPrintJob {

    public SimplePrintJob(Context context, PrintSettings3 settings) {
        super(context, settings);
    }
}
