package ipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.elsadex.fb.printutility.ipm.IPMUploaderInfoReceivingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import api.AuthorityApi;
import io.flutter.embedding.android.FlutterActivity;
import messaging.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import pigeon.Pigeon;
import print.authority.ColorMode2;
import print.authority.DuplexMode;
import print.authority.PrintRequest;
import util.ScanParam;

/**
 * The uploader-info screen asks the Dart side (played here on the engine stand-in's messenger) for
 * the uploader's settings and hands them back as a PrintRequest that survives parcelling.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderInfoTest {

    /** An uploader's settings as Dart sends them: the 28 fields, enums by index. */
    public static ScanParam.UploaderInfo uploaderInfo() {
        Pigeon.IpmAuthority approver = new Pigeon.IpmAuthority.Builder().setAccountName("Sato")
                .setAccountKey("k-7").setAuthority(AuthorityApi.AuthorizerType.PROXY_APPROVER).build();
        List<Object> f = new ArrayList<>(Collections.nCopies(28, (Object) Boolean.FALSE));
        f.set(0, 1);                      // colour BW
        f.set(2, 1);                      // two-up
        f.set(3, 2);                      // tumble
        f.set(4, 12L);                    // job id
        f.set(5, 1);                      // expire soon
        f.set(11, true);                  // pin on
        f.set(12, "1234");
        f.set(21, "user");
        f.set(23, "job");
        f.set(24, new ArrayList<>(Arrays.asList(approver)));
        f.set(26, "memo");
        return new ScanParam.UploaderInfo(f);
    }

    @Test
    public void uploaderInfoComesBackAsPrintRequest() {
        Intent intent = IPMUploaderInfoReceivingActivity.createIntent(RuntimeEnvironment.getApplication());
        ActivityController<IPMUploaderInfoReceivingActivity> controller =
                Robolectric.buildActivity(IPMUploaderInfoReceivingActivity.class, intent).create();
        BinaryMessenger dart = ((FlutterActivity) controller.get()).getFlutterEngine().getDartExecutor().getBinaryMessenger();
        dart.setMessageHandler("dev.flutter.pigeon.UploaderFlutterApi.requestUploaderInfo", (message, reply) ->
                reply.reply(ScanParam.Codec.INSTANCE.encode(new ArrayList<>(Arrays.asList(uploaderInfo())))));
        controller.start();

        Activity activity = controller.get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<PrintRequest> list = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("KEY_BUNDLE_UPLOADER_INFO");
        assertEquals(1, list.size());

        Parcel parcel = Parcel.obtain();
        list.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PrintRequest request = PrintRequest.CREATOR.createFromParcel(parcel);
        assertEquals(ColorMode2.BW, request.getColorMode());
        assertEquals(DuplexMode.TUMBLE, request.getDuplexMode());
        assertEquals(Long.valueOf(12), request.getJobId());
        assertEquals("memo", request.getNote());
        assertEquals("k-7", request.getPages().get(0).getAccountKey());
        assertEquals(AuthorityApi.AuthorizerType.PROXY_APPROVER, request.getPages().get(0).getAuthority());
    }

    @Test
    public void noAnswerFromDartLeavesTheResultCancelled() {
        Intent intent = IPMUploaderInfoReceivingActivity.createIntent(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(IPMUploaderInfoReceivingActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void dartErrorLeavesTheResultCancelled() {
        Intent intent = IPMUploaderInfoReceivingActivity.createIntent(RuntimeEnvironment.getApplication());
        ActivityController<IPMUploaderInfoReceivingActivity> controller =
                Robolectric.buildActivity(IPMUploaderInfoReceivingActivity.class, intent).create();
        BinaryMessenger dart = ((FlutterActivity) controller.get()).getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Pigeon's error answer: [error class, message, details].
        dart.setMessageHandler("dev.flutter.pigeon.UploaderFlutterApi.requestUploaderInfo", (message, reply) ->
                reply.reply(ScanParam.Codec.INSTANCE.encode(new ArrayList<>(Arrays.asList("StateError", "no uploader", null)))));
        controller.start();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertNull(shadowOf(controller.get()).getResultIntent());
    }
}
