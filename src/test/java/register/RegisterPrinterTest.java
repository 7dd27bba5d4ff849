package register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.prefs.AppPreferences;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The register screen as a user reaches it from the start: the home screen's printer banner opens
 * the printer list, whose register button opens the register screen; its second page takes an IP
 * address.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPrinterTest {
    private ActivityController<? extends Activity> register;

    /** Leaves the register screen as a user does, so its search page stops its timer. */
    @After
    public void leave() {
        if (register != null) {
            register.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Home screen (EULA accepted) → banner → printer list → register → IP address page. */
    private Activity openIpAddressPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();
        Activity home = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout_banner).requireView().performClick();
        Activity list = open(shadowOf(home).getNextStartedActivity()).get();
        list.findViewById(R.id.select_btn_register).performClick();
        register = open(shadowOf(list).getNextStartedActivity());
        Activity activity = register.get();
        activity.findViewById(R.id.register_btn_tabIpAddress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The message of the dialog shown last (the signature notice shows first on every screen). */
    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (dialog == null) ? null : dialog.findViewById(android.R.id.message);
        return (message == null) ? null : message.getText().toString();
    }

    /** Runs the main looper while the connector's thread posts back, up to 60 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyPortOrAnEmptyOrMalformedAddressIsRefused() throws Exception {
        Activity activity = openIpAddressPage();
        EditText address = activity.findViewById(R.id.edit_ip_address);
        EditText port = activity.findViewById(R.id.edit_port);
        assertFalse(activity.findViewById(R.id.btn_ipaddress_save).isEnabled());

        // An emptied port (shown by the advanced switch) is refused; the protocol's default comes back.
        ((CompoundButton) activity.findViewById(R.id.sw_switch)).setChecked(true);
        address.setText("127.0.0.1");
        port.setText("");
        activity.findViewById(R.id.btn_ipaddress_save).performClick();
        assertEquals(activity.getString(R.string.err_config_no_portno, "515"), port.getError().toString());
        assertEquals("515", port.getText().toString());

        String refused = activity.getString(R.string.err_ipaddress_input_invalid);
        address.setText("127.0.0.256");
        activity.findViewById(R.id.btn_ipaddress_save).performClick();
        await(() -> refused.equals(latestMessage()));

        assertEquals(refused, latestMessage());
        assertFalse(activity.isFinishing());
        assertEquals("", AppPreferences.getString(AppPreferences.KEY_CURRENT_PRINTER, ""));
    }
}
