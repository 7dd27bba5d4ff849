/*
 * Captures one photo through an external camera app and hands it to ScanPreviewActivity. On first
 * creation it asks for the camera permission, or proceeds directly if it is already granted, and
 * logs the resulting switch state. It then creates an empty timestamped JPEG in the external cache
 * and passes the camera app a URI for it as the output. The local file URI in imageUri survives
 * recreation through saved state; it is used to build the preview list and to delete the photo on
 * cancel or once the preview returns. The failure paths end the activity through finish, which
 * suppresses the transition animation.
 */
package com.elsadex.fb.printutility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import app.analytics.ScanSource;
import app.analytics.SwitchState;
import app.container.PrintUtilApp;
import app.store.OptionalFavorite;
import app.util.PrintUtil;

import com.elsadex.fb.prt.PrintUtility.R;

import androidx.activity.result.contract.ActivityResultContracts;

import dialog.PermissionDenialDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CameraCaptureActivity extends AppCompatActivity {

    private static final String TAG = CameraCaptureActivity.class.getSimpleName();

    /**
     * Holds a Uri.fromFile URI when set by launchCamera, or a URI parsed from a bare path after a
     * restore. Both the deletion code and the save code only read getPath, which gives the same
     * file in either case.
     */
    private Uri imageUri = null;

    /**
     * Registered when the activity object is constructed, because the Activity Result API requires
     * registration before the activity is started.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onPermissionResult
    );

    /**
     * Makes sure <external cache>/image/ exists, then creates yyyyMMddHHmmss.jpg inside it, so the
     * name has fourteen digits down to the second. Returns null only if createNewFile throws. A
     * false return, which means the file already exists, still yields that file.
     */
    private File createImageFile() {
        File outDir = new File(this.getExternalCacheDir().getAbsolutePath()
                + "/image/");
        if (!outDir.exists()) {
            PrintUtil.mkdirsSafe(outDir.getAbsolutePath());
        }

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar
                .getInstance().getTime());
        File image = new File(outDir + "/" + timeStamp + ".jpg");

        try {
            image.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return image;
    }

    /**
     * The Boolean is unboxed. Granting logs ON and opens the camera; denying logs OFF and shows
     * the denial dialog with finish as its callback.
     */
    private void onPermissionResult(final Boolean isGranted) {
        setCameraState(this, isGranted ? SwitchState.ON : SwitchState.OFF);

        if (isGranted) {
            launchCamera();

        } else {
            PrintUtil.onPermissionDenied(this, Manifest.permission.CAMERA);
            new PermissionDenialDialog(this, this::finish).show();
        }
    }

    private void setCameraState(final Activity activity, final SwitchState state) {
        final PrintUtilApp app = (PrintUtilApp) activity.getApplication();
        app.getUtility().logCameraEvent(ScanSource.SCAN, state);
    }

    /**
     * When the permission is already held, the launcher is skipped and the ON state is logged here
     * instead.
     */
    private void requestCameraPermission() {
        if (!PrintUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            permissionLauncher.launch(Manifest.permission.CAMERA);

        } else {
            setCameraState(this, SwitchState.ON);
            launchCamera();
        }
    }

    /**
     * Two URIs are used: outUri, built by PrintUtil.getFileUri, goes to the camera app with a read
     * grant, while imageUri points at the same file for local use later. The activity finishes
     * when there is no output file or no app can handle ACTION_IMAGE_CAPTURE.
     */
    private void launchCamera() {
        File outFile = createImageFile();

        if( outFile == null ) {
            finish();
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outUri = PrintUtil.getFileUri(this, outFile);
        imageUri = Uri.fromFile(outFile);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 1111);
        } else {
            finish();
        }
    }

    /**
     * The zero transition runs after every finish call in this activity, so the screen closes with
     * no animation.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    /**
     * Request 1111 is the camera and 1112 the preview. A successful capture is forwarded as a
     * one-element list, with the print flag and favorite copied from the launching intent. A
     * cancelled capture deletes the empty file. Any result from the preview, whatever its code,
     * deletes the photo and finishes.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, requestCode + "/" + resultCode);
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                //preview
                Intent previewIntent = new Intent(this, ScanPreviewActivity.class);
                ArrayList<Uri> imageUris = new ArrayList<>();
                imageUris.add(imageUri);
                previewIntent.putParcelableArrayListExtra(ScanPreviewActivity.EXTRA_IMAGE_URIS, imageUris);
                previewIntent.putExtra(ScanPreviewActivity.EXTRA_FROM_CAMERA, true);
                PrintFlagExtra.copyFlag(getIntent(), previewIntent);
                OptionalFavorite.transferFavorite(getIntent(), previewIntent);

                startActivityForResult(previewIntent, 1112);

            } else {
                // clear unnecessary file
                File imageFile = new File(imageUri.getPath());
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                //cancel
                finish();
            }

        } else if (requestCode == 1112) {
            //clear unnecessary files
            if (imageUri != null) {
                ArrayList<Uri> imageUris = new ArrayList<>();
                imageUris.add(imageUri);
                PrintUtil.deleteUriFiles(imageUris);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture);

        // Runs only on first creation, so recreating the activity while the camera app is open
        // does not ask again or launch a second capture.
        if (savedInstanceState == null) {
            requestCameraPermission();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The key must match the one written in onSaveInstanceState.
        String savePath = savedInstanceState.getString("KEY_SAVE_CAMERA_FILE_PATH");

        if (savePath != null) {
            imageUri = Uri.parse(savePath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (imageUri != null) {
            String savePath = imageUri.getPath();
            outState.putString("KEY_SAVE_CAMERA_FILE_PATH", savePath);
        }
    }

    /**
     * Any touch that reaches the activity closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        finish();

        return true;
    }
}
