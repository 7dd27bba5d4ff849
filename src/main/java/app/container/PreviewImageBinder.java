/*
 * Runs on the Handler thread after PreviewLoader finds the file. It decodes the file, shows it
 * rotated in the fragment's image view and hides the progress bar.
 */
package app.container;

import android.graphics.Bitmap;
import android.view.View;

import app.util.PrintUtil;

class PreviewImageBinder implements Runnable {
    final PreviewLoader loader;

    PreviewImageBinder(PreviewLoader loader_) {
        super();
        this.loader = loader_;
    }

    @Override
    public void run() {
        // Clearing the fragment's reference stops onDestroyView from interrupting a thread that
        // has already finished.
        loader.fragment.loaderThread = null;
        if (loader.fragment.imageView != null) {
            Bitmap bitmap = PrintUtil.decodeBitmap(loader.file.getAbsolutePath());
            // If decoding returns null, the view is still made visible and keeps whatever image it
            // had.
            if (bitmap != null) {
                loader.fragment.imageView.setImageBitmap(bitmap);
            }
            loader.fragment.imageView.setVisibility(View.VISIBLE);
            loader.fragment.imageView.setRotation(loader.rotation);
        }
        if (loader.progressBar != null) {
            loader.progressBar.setVisibility(View.GONE);
        }
    }
}
