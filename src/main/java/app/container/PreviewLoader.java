/*
 * Background task that waits for a preview file to exist and then posts a PreviewImageBinder to
 * the given Handler. It holds everything the binder reads: the fragment, the file, the rotation
 * and the progress bar.
 */
package app.container;

import android.os.Handler;
import android.widget.ProgressBar;

import java.io.File;

class PreviewLoader implements Runnable {
    final File file;
    final PreviewFragment fragment;
    final Handler handler;
    final int rotation;
    final ProgressBar progressBar;

    PreviewLoader(PreviewFragment fragment_, File file_, Handler handler_, int r, ProgressBar progress) {
        super();
        fragment = fragment_;
        file = file_;
        handler = handler_;
        rotation = r;
        progressBar = progress;
    }

    @Override
    public void run() {
        // An interrupt before polling starts skips the wait entirely. An interrupt during sleep
        // ends the loop through the catch, and no binder is posted. With no interrupt, the loop
        // runs until the file appears.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        try {
            // poll once a second until the file appears
            while (!file.exists()) {
                Thread.sleep(1000);
            }
            handler.post(new PreviewImageBinder(this));
        } catch (InterruptedException e) {
            // Nothing to do.
        }
    }
}
