/*
 * Decodes a bitmap from a file path off the main thread at a given sample size, then on the main
 * thread shows it rotated in the image view and hides the progress bar.
 */
package app.container;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.elsadex.fb.printutility.fitImageView;

import app.util.PrintUtil;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private fitImageView imageView;
    private ProgressBar progressBar;
    private int rotation;
    private int sampleSize;

    public ImageLoadTask(fitImageView imageView, ProgressBar progressBar, int rotation, int sampleSize) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.rotation = rotation;
        this.sampleSize = sampleSize;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first argument is used as the path, so execute must be given at least one.
        return PrintUtil.decodeSampledBitmap(params[0], sampleSize);
    }

    @Override
    protected void onPostExecute(Bitmap resource) {
        // A null bitmap leaves the view unchanged, but the progress bar is still hidden below, so
        // the spinner does not stay up after a failed decode.
        if (imageView != null && resource != null) {
            imageView.setImageBitmap(resource);
            imageView.setRotation(rotation);
            imageView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
