package ipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.prefs.ConnectionChecker;
import io.flutter.embedding.android.FlutterActivity;
import messaging.BasicMessageChannel;
import messaging.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import pigeon.Pigeon;
import print.authority.PrintRequest;
import util.ScanParam;

/**
 * The cloud-print jobs from their start: the three Flutter routes with their channels, and the
 * upload of a shared document through its settings screen. The Dart side is played on the engine
 * stand-in's messenger. Classes of the application chain are named by their strings, so that this
 * test compiles apart from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintTest {
    private static final String PKG = "com.elsadex.fb.printutility.";
    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends a call as Dart does and returns the app's answer. */
    private static List<?> call(BinaryMessenger dart, String api, Object... args) {
        List<Object> answer = new ArrayList<>();
        new BasicMessageChannel<>(dart, "dev.flutter.pigeon." + api, ScanParam.Codec.INSTANCE)
                .send(new ArrayList<>(Arrays.asList(args)), reply -> answer.add(reply));
        return (List<?>) answer.get(0);
    }

    private static BinaryMessenger dart(Activity activity) {
        return ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    @Test
    public void eachRouteOpensWithItsChannelsAndTheLoginIsReported() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] routes = {{"LoginLauncher", "/login"}, {"SettingsLauncher", "/ipm_settings"}, {"JobListLauncher", "/job_list"}};
        for (String[] route : routes) {
            Object launcher = Class.forName("print.authority." + route[0]).getDeclaredConstructor().newInstance();
            launcher.getClass().getMethod("launch", Context.class).invoke(launcher, from);
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(PKG + "ipm.IPMFlutterActivity", intent.getComponent().getClassName());
            FlutterActivity screen = start(intent);
            assertEquals(route[1], screen.getInitialRoute());

            // The hidden-string call reaches StringDecryptor and is answered with its failure.
            assertEquals(3, call(dart(screen), "CryptoApi.decrypt", "x").size());
            new ConnectionChecker().update(false);
            assertEquals(Arrays.asList((Object) null), call(dart(screen), "CompletionApi.done", true));
            assertTrue(new ConnectionChecker().isLoggedIn());
            assertEquals(PKG + "MainActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // Cancelling the login logs out and closes the screen.
        Object loginLauncher = Class.forName("print.authority.LoginLauncher").getDeclaredConstructor().newInstance();
        loginLauncher.getClass().getMethod("launch", Context.class).invoke(loginLauncher, from);
        Activity login = start(shadowOf(from).getNextStartedActivity());
        call(dart(login), "CompletionApi.cancel");
        assertFalse(new ConnectionChecker().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    private static Object get(Object options, String getter) throws Exception {
        return options.getClass().getMethod(getter).invoke(options);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<?, ?> row(ListAdapter adapter, String settingId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (settingId.equals(((Map<?, ?>) adapter.getItem(i)).get("settingID"))) {
                return (Map<?, ?>) adapter.getItem(i);
            }
        }
        throw new AssertionError(settingId);
    }

    private static void click(ListFragment list, String settingId) {
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (settingId.equals(((Map<?, ?>) adapter.getItem(i)).get("settingID"))) {
                ListView view = list.getListView();
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(settingId);
    }

    @Test
    public void sharedDocumentIsUploadedWithTheChosenSettings() throws Exception {
        File doc = new File(app.getFilesDir(), "shared.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4".getBytes());
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)).setClassName(app, PKG + "UploadSettingActivityForDoc");
        FragmentActivity settings = start(share);
        Intent infoRequest = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PKG + "ipm.IPMUploaderInfoReceivingActivity", infoRequest.getComponent().getClassName());
        ArrayList<PrintRequest> infos = new ArrayList<>(Arrays.asList(new PrintRequest(UploaderInfoTest.uploaderInfo())));
        shadowOf(settings).receiveResult(infoRequest, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_BUNDLE_UPLOADER_INFO", infos));
        shadowOf(Looper.getMainLooper()).idle();

        ListFragment list = (ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.upload_frame_parameter);
        assertEquals("shared.pdf", row(list.getListAdapter(), "FileName").get("itemValue"));
        // Four-up is chosen in the N-up row.
        click(list, "Nup");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // A file name that checkFileName refuses keeps its dialog open, shows why, and is not taken.
        click(list, "FileName");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editText(rename.getWindow().getDecorView());
        name.setText("a/b");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rename.isShowing());
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why != rename && why.isShowing());
        assertTrue(shows(why.getWindow().getDecorView(), String.format(app.getString(R.string.msg_err_460), (int) '/')));
        assertEquals("shared.pdf", row(list.getListAdapter(), "FileName").get("itemValue"));

        settings.findViewById(R.id.upload_btn_upload).performClick();
        Intent upload = shadowOf(settings).getNextStartedActivityForResult().intent;
        Object options = upload.getParcelableExtra("KEY_BUNDLE_UPLOAD_PARAMETER");
        assertEquals(Pigeon.IpmNup.FOUR_UP, get(options, "getNup"));
        assertEquals(Pigeon.IpmDuplex.TUMBLE, get(options, "getDuplexMode"));
        assertEquals("1234", get(options, "getPin"));
        assertEquals("shared.pdf", get(options, "getMediaType"));

        // The upload screen sends them with the file, and Dart's 0 is success.
        List<Object> sent = new ArrayList<>();
        org.robolectric.android.controller.ActivityController<?> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(upload.getComponent().getClassName()), upload).create();
        dart(controller.get()).setMessageHandler("dev.flutter.pigeon.UploaderFlutterApi.upload", (message, reply) -> {
            sent.addAll((List<?>) ScanParam.Codec.INSTANCE.decode(message));
            reply.reply(ScanParam.Codec.INSTANCE.encode(new ArrayList<>(Arrays.asList(0L))));
        });
        controller.start();
        assertEquals(upload.getStringExtra("KEY_BUNDLE_UPLOAD_FILEPATH"), sent.get(0));
        assertEquals(Pigeon.IpmNup.FOUR_UP.ordinal(), ((ScanParam.UploadSettings) sent.get(1)).toList().get(1));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
