/*
 * Hosts a ClippingImgView in which the clip corners of the image named in the launching intent are
 * adjusted, and returns the path of the clipped image. Clipping runs clipImage on a worker thread
 * behind a spinner that cannot be cancelled. The worker sends a Message to a main-thread Handler,
 * which either returns RESULT_OK with the path and the edited flag or shows an error alert. The
 * apex arrays and the edited flag are saved across recreation and re-applied in onResume on a
 * background thread. Orientation is locked in onCreate and when a clip starts, and unlocked when
 * the re-apply or the clip finishes.
 */
package com.elsadex.fb.printutility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PrintUtil;

import com.elsadex.fb.prt.PrintUtility.R;

public class ClippingActivity extends AppCompatActivity {
    /**
     * The non-public keys are for saved instance state only. targetImagePathKey is read from the
     * launching intent and also written into the result bundle, next to pageLiftEditedKey.
     */
    static String defaultApexesKey = "KEY_SAVE_DEFAULT_APEXES";
    static String pageEditedKey = "KEY_SAVE_PAGE_EDITED";
    public static String targetImagePathKey = "KEY_TARGET_IMAGE_PATH";
    public static String pageLiftEditedKey = "KEY_IS_PAGELIFT_EDITED";
    static String currentApexesKey = "KEY_SAVE_CURRENT_APEXES";

    private ClippingImgView clippingView = null;
    private String targetImagePath = null;

    /**
     * Filled by onRestoreInstanceState and used up by onResume, which clears both fields. A
     * successful clip also sets them just before finishing.
     */
    float[] currentApex = null;
    float[] defaultApex = null;

    /**
     * Set back to null after dismissal so that showProgress builds a fresh dialog; while one
     * exists, showProgress does nothing, so repeated calls do not stack spinners.
     */
    private ProgressDialog progressDialog = null;

    private static ClippingImgView getClippingView(ClippingActivity instance) {
        return instance.clippingView;
    }

    private static void stopProgress(ClippingActivity instance) {
        instance.dismissProgress();
    }

    private static void startProgress(ClippingActivity instance) {
        instance.showProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
}

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyProgressDialog);
            progressDialog.setMessage(this.getString(R.string.cmn_msg_progress_processing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipping);

        // Locked here. The worker started in onResume unlocks it once the apexes are re-applied.
        PrintUtil.setOrientationLocked(this, true);

        getSupportActionBar().setTitle(getString(R.string.title_clipping));
        setTitle(getString(R.string.title_clipping));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        clippingView = findViewById(R.id.img_clipping_view);

        Intent intent = getIntent();
        targetImagePath = intent.getStringExtra(targetImagePathKey);
        clippingView.setImageBitmapPath(targetImagePath);

        Button clipButton = (Button)findViewById(R.id.btn_clipping_clip);
        clipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lock the orientation while the image is being clipped.
                PrintUtil.setOrientationLocked(ClippingActivity.this, true);

                ClippingActivity.startProgress(ClippingActivity.this);

                // The no-argument Handler binds to the Looper of the current thread, here the main
                // thread, so handleMessage can touch the UI.
                Handler handler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        ClippingActivity.stopProgress(ClippingActivity.this);
                        // Unlock auto-rotation setting after finish the clipping
                        PrintUtil.setOrientationLocked(ClippingActivity.this, false);

                        // arg1 is 1 for success, with the path in obj, and 0 for failure. On
                        // failure the text in obj is not shown; a generic error alert appears
                        // instead.
                        if (msg.arg1 > 0) {
                            currentApex = ClippingActivity.getClippingView(ClippingActivity.this).getCurrentApex();
                            defaultApex = ClippingActivity.getClippingView(ClippingActivity.this).getDefaultApex();

                            String imagePath = (String) msg.obj;

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString(targetImagePathKey, imagePath);
                            bundle.putBoolean(pageLiftEditedKey, ClippingActivity.getClippingView(ClippingActivity.this).getIsApexEdited());

                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        }
                        else {
                            PrintUtil.showSimpleAlertDialog(ClippingActivity.this, getString(R.string.err_title), getString(R.string.err_unexpected_error), "err_unexpected_error", false, null, null);
                        }
                    }
                };

                // clipImage runs off the UI thread, which keeps the spinner responsive. The result
                // always reaches the UI through the Handler.
                Thread clippingThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        Message msg = new Message();

                        String imagePath = ClippingActivity.getClippingView(ClippingActivity.this).clipImage(ClippingActivity.this);
                        if (imagePath != null) {
                            msg.arg1 = 1;
                            msg.obj  = imagePath;
                        }
                        else {
                            msg.arg1 = 0;
                            msg.obj  = "Fail to create bitmap.";
                        }

                        handler.sendMessage(msg);
                    }
                });

                clippingThread.start();
            }
        });

        // Restores the view's default apexes without finishing, and does nothing when the view is
        // missing.
        Button resetButton = (Button)findViewById(R.id.btn_clipptin_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClippingActivity.getClippingView(ClippingActivity.this) != null) {
                    ClippingActivity.getClippingView(ClippingActivity.this).resetToDefaultApex();
                }
            }
        });
    }

    /**
     * Up navigation finishes the screen. False is returned for every item, and the superclass is
     * never consulted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return false;
    }

    /**
     * The platform calls this after onStart and before onResume, so the restored arrays are in the
     * fields when onResume reads them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            currentApex = savedInstanceState.getFloatArray(currentApexesKey);
            defaultApex = savedInstanceState.getFloatArray(defaultApexesKey);

            boolean isPageEdited = false;
            isPageEdited = savedInstanceState.getBoolean(pageEditedKey, false);
            clippingView.setIsApexEdited(isPageEdited);
        }
    }

    /**
     * The default apexes are applied at once and cleared so that they are applied only once. The
     * current apexes are then applied on a worker thread, after which the main thread relayouts,
     * unlocks orientation and hides the spinner.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (defaultApex != null) {
            clippingView.setDefaultApex(defaultApex);
            defaultApex = null;
        }

        // Created on the main thread, so the posted runnable runs on the UI thread.
        final Handler handler = new Handler();
        ClippingActivity.startProgress(this);
        final float[] apexToApply = currentApex;
        Thread changeThread = new Thread(new Runnable() {
            public void run() {
                // The apexes are captured before the thread starts, since currentApex is cleared
                // right after the thread starts.
                ClippingActivity.getClippingView(ClippingActivity.this).applyEditedApex(ClippingActivity.this, apexToApply);
                handler.post(new Runnable() {
                public void run() {
                    ClippingActivity.getClippingView(ClippingActivity.this).requestLayout();
                    PrintUtil.setOrientationLocked(ClippingActivity.this, false);
                    ClippingActivity.stopProgress(ClippingActivity.this);
                }
            });
            }
        });
        changeThread.start();

        currentApex = null;
    }

    /**
     * Saves both apex arrays and the edited flag only when the view exists. onRestoreInstanceState
     * reads them back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (clippingView != null) {
            outState.putFloatArray(currentApexesKey, clippingView.getCurrentApex());
            outState.putFloatArray(defaultApexesKey, clippingView.getDefaultApex());

            boolean isPageEdited = false;
            isPageEdited = clippingView.getIsApexEdited();
            outState.putBoolean(pageEditedKey, isPageEdited);
        }
    }
}
