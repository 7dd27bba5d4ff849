package register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.AppPreferences;

import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering a printer by IP address on the register screen's second page, against the stand-in
 * device on loopback (its LPD port is the port typed in).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPrinterTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        try (ServerSocket free = new ServerSocket(0)) {
            settings.lpdPort = free.getLocalPort();
        }
        settings.snmpPort = settings.ippPort = settings.ippsPort = 0;
        settings.httpPort = settings.httpsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity openIpAddressPage() throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>)
                Class.forName("com.elsadex.fb.printutility.printer.RegisterPrinterActivity");
        Activity activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        activity.findViewById(R.id.register_btn_tabIpAddress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(Activity activity, String address, int port) {
        ((EditText) activity.findViewById(R.id.edit_ip_address)).setText(address);
        ((EditText) activity.findViewById(R.id.edit_port)).setText(String.valueOf(port));
        activity.findViewById(R.id.btn_ipaddress_save).performClick();
    }

    /** Runs the main looper while the connection and status threads post back, up to 60 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last (the signature notice shows first on every screen). */
    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (dialog == null) ? null : dialog.findViewById(android.R.id.message);
        return (message == null) ? null : message.getText().toString();
    }

    @Test
    public void aPrinterAnsweringOnItsAddressBecomesTheCurrentPrinter() throws Exception {
        Activity activity = openIpAddressPage();
        save(activity, device.settings.host, device.settings.lpdPort);
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String current = AppPreferences.getString(AppPreferences.KEY_CURRENT_PRINTER, "");
        assertTrue(current, current.contains(device.settings.host));
        assertTrue(current, current.contains(String.valueOf(device.settings.lpdPort)));
    }

    @Test
    public void anEmptyOrMalformedAddressIsRefused() throws Exception {
        Activity activity = openIpAddressPage();
        assertFalse(activity.findViewById(R.id.btn_ipaddress_save).isEnabled());

        String refused = activity.getString(R.string.err_ipaddress_input_invalid);
        save(activity, "192.168.1.300", device.settings.lpdPort);
        await(() -> refused.equals(latestMessage()));

        assertEquals(refused, latestMessage());
        assertFalse(activity.isFinishing());
        assertEquals("", AppPreferences.getString(AppPreferences.KEY_CURRENT_PRINTER, ""));
    }
}
