/*
 * Shows one page preview image, with an optional caption, taken from the fragment arguments. If
 * the image file already exists, ImageLoadTask decodes it on the shared thread pool. Otherwise a
 * PreviewLoader thread waits for the file and then posts a PreviewImageBinder to a Handler, which
 * fills imageView and hides the progress bar. loaderThread links the fragment to that waiting
 * thread so that onDestroyView can interrupt it.
 */
package app.container;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.printutility.fitImageView;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;

public class PreviewFragment extends Fragment {

    public static String keyPageCaption
            = "ARGUMENT_KEY_PAGE_CAPTION";

    public static String keyPagePosition
            = "ARGUMENT_KEY_PAGE_POSITION";
    public static String keyImageUri
            = "ARGUMENT_KEY_IMAGE_URI";

    public static String keyRotateAngle
            = "ARGUMENT_KEY_ROTATE_ANGLE";
    fitImageView imageView = null;
    TextView captionView = null;
    /**
     * Stays -1 until onCreateView reads the page position argument.
     */
    private int position = -1;
    String imagePath;
    Thread loaderThread = null;


    public int getPosition() {
        return position;
    }

    /**
     * A null uri reloads the path already held in imagePath. No progress bar is passed here, and
     * the angle is 0.
     */
    public void loadImage(Uri uri) {
        if (uri != null) {
            imagePath = uri.getPath();
        }
        new ImageLoadTask(imageView, null, 0, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
    }

    // UIとしての画面構築
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan_preview, container, false);

        // Keeps this instance, with imagePath and position, across configuration changes.
        setRetainInstance(true);

        // Arguments
        Bundle extra = this.getArguments();
        // The arguments must be set and must hold the image path and the position. A missing
        // position makes the int assignment unbox null and throw. A missing angle reads as 0.
        String pageCaption = (String) extra.get(keyPageCaption);
        imagePath = (String) extra.get(keyImageUri);
        position = (Integer) extra.get(keyPagePosition);
        int angle = extra.getInt(keyRotateAngle);

        imageView = v.findViewById(R.id.frg_preview_img_preview);
        ProgressBar progress = v.findViewById(R.id.frg_preview_prg_preview);
        imageView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        File imgFile = new File(imagePath);
        if (imgFile.exists()) {
            // 非同期で画像を読み込み
            new ImageLoadTask(imageView, progress, angle, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgFile.getAbsolutePath());
            imageView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

        } else {
            // new Handler() binds to the looper of the thread running onCreateView, so the binder
            // later runs there and can touch the views.
            Handler handler = new Handler();
            loaderThread = new Thread(new PreviewLoader(this, imgFile, handler,
                    angle, progress));
            loaderThread.start();
        }

        // Page Number
        captionView = v.findViewById(R.id.frg_preview_txt_page);
        // The layout may lack the caption view and the argument may be missing; in either case no
        // text is set.
        if ((pageCaption != null) && (captionView != null)) {
            captionView.setText(pageCaption);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The interrupt wakes the loader from its sleep so it stops polling. Once the binder has
        // run, loaderThread is null and nothing is interrupted.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
    }

}
