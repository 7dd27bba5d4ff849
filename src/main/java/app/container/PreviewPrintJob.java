/*
 * A print job that owns a PrintJobLoader for preview drawers: startPrint applies layout and color
 * settings, refreshes, then loads drawers, which may start background drawing. Subclasses hook
 * into refresh, and stop cancels the loader and frees its drawers.
 */
package app.container;

import android.content.Context;

import com.elsadex.fb.printutility.PreviewDrawer;
import com.elsadex.fb.printutility.settings.PrintSettings3;

import java.util.List;

import app.util.ContentType;
import app.util.PageSource;

public class PreviewPrintJob extends app.util.PrintJob2 {

    private Context context;
    private PrintJobLoader loader;
    /**
     * Public and set by callers; it starts at 0 and getCopies2 only reads it.
     */
    public int copies;

    public PreviewPrintJob(Context context, PrintSettings3 settings) {
        super(settings);
        this.context = context;
        this.loader = new PrintJobLoader(context);
    }

    public void startPrint(PageSource pageSource, ContentType contentType) {
        setPageLayout(pageSource);
        setColorAdjustment(contentType);
        // Refresh runs after the settings are applied and before loading, so the drawers are built
        // from the refreshed job.
        refresh();
        // The returned list is dropped here; callers read it later through getJobs.
        loadJobs();
    }

    public List<PreviewDrawer> loadJobs() {
        return this.loader.load(this);
    }

    public List<PreviewDrawer> loadPreview(boolean isSinglePage, Context context) {
        // Builds new drawers outside the loader, so stop neither cancels nor frees these.
        return PreviewDrawer.createDrawers(this, true, isSinglePage, context);
    }

    public List<PreviewDrawer> getJobs() {
        return this.loader.getJobs();
    }

    /**
     * Stops the preview work of this job: the loader's worker ends and its drawers are freed.
     */
    public void stop() {
        this.loader.cancel();
    }

    public int getCopies2() {
        return copies;
    }
}
