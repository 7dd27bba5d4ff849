package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Capture tile's screen: the camera app takes a photo into the cache, then the preview opens. */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureActivityTest {
    private CameraCaptureActivity activity;
    private ShadowActivity.IntentForResult capture;
    private File imageDir;

    @Before
    public void askTheCamera() throws Exception {
        // FileProvider keeps each authority's folders in a static cache; each test has new ones
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity = Robolectric.setupActivity(CameraCaptureActivity.class);
        capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
        imageDir = new File(app.getExternalCacheDir(), "image");
    }

    @Test
    public void thePhotoTakenOpensThePreview() throws Exception {
        File[] made = imageDir.listFiles();
        assertEquals(1, made.length);
        // the camera app writes the photo into the file it was given
        File photo = ClippingActivityTest.photo(made[0].getName());

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<Uri> pages = preview.getParcelableArrayListExtra(ScanPreviewActivity.EXTRA_IMAGE_URIS);
        assertEquals(photo.getPath(), pages.get(0).getPath());
        assertTrue(preview.getBooleanExtra(ScanPreviewActivity.EXTRA_FROM_CAMERA, false));
    }

    @Test
    public void aCancelledCaptureReturnsWithNothingSaved() {
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertEquals(0, imageDir.listFiles().length);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
