/*
 * Builds preview drawers for a job and, when the first drawer uses a custom layout, draws them one
 * by one on a worker thread. Each load first cancels the previous worker and frees its drawers.
 */
package app.container;

import android.content.Context;

import com.elsadex.fb.printutility.PreviewDrawer;

import java.util.List;

import app.util.PrintJob2;
import app.util.PrintUtil;

public class PrintJobLoader {

    private Context context;
    private List<PreviewDrawer> jobs;
    private Thread worker;
    /**
     * Set by cancel and checked by the worker between drawers, so a drawer already drawing
     * finishes before the thread stops.
     */
    private boolean cancelled;

    public PrintJobLoader(Context context) {
        this.context = context;
    }

    public List<PreviewDrawer> getJobs() {
        return jobs;
    }

    public void cancel() {
        // Copied to a local because the worker sets the field to null when it ends.
        Thread worker = this.worker;
        if (worker != null) {
            this.cancelled = true;
            // Waits for the worker to end so drawers are not freed while it still draws them.
            PrintUtil.joinThread(worker);
        }

        if (jobs != null) {
            for (PreviewDrawer d : jobs) {
                d.destroyDrawingCache();
            }
            // Cleared so getJobs returns null until the next load.
            jobs = null;
        }
    }

    public List<PreviewDrawer> load(PrintJob2 job) {
        cancel();

        this.jobs = PreviewDrawer.createDrawers(job, false, false, context);
        // Background drawing starts only when the list is non-empty and its first drawer asks for
        // a custom layout; otherwise no thread is started.
        if (this.jobs != null && this.jobs.size() > 0 && this.jobs.get(0).shouldUseCustomLayout()) {
            this.cancelled = false;
            this.worker = new Thread() {
                @Override
                public void run() {
                    for (PreviewDrawer d : jobs) {
                        if (cancelled) {
                            break;
                        }
                        d.startDrawing();
                    }
                    worker = null;
                }
            };

            this.worker.start();
        }

        return this.jobs;
    }
}
