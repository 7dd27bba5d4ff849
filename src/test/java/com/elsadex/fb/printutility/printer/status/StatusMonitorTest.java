package com.elsadex.fb.printutility.printer.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.container.SnmpMethod;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.printer.SelectPrinterActivity;
import com.elsadex.fb.printutility.pui.activity.JobExecuteDeviceTest;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import moral.SoapDeviceTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
 * The current printer, registered at 127.0.0.1 with the stand-in device's ports, from the home
 * banner's check to the status monitor's model, status and toners, its edits and its delete.
 * The SNMP method stored is v1: the v3 passwords are hidden data, so v3 can't reach a device here.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusMonitorTest {
    private StandInDevice device;
    private DeviceSettings settings;
    private Context app;

    @Before
    public void registerPrinter() throws Exception {
        settings = new DeviceSettings();
        settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.lpdPort = SoapDeviceTest.freePort();
        settings.httpPort = SoapDeviceTest.freePort();
        settings.httpsPort = SoapDeviceTest.freePort();
        // A fax-capable MFP (job flow 3.6.0, G3 lines), so each function probe has its answer.
        settings.sjfiVersion = "3.6.0";
        settings.management.get("faxCapability").put("G3", "boolean:true");
        device = new StandInDevice(settings).start();

        app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();
        PrinterManager.getInstance().select(PrinterInfo2.create("Stand-in", "", "127.0.0.1", settings.lpdPort, "",
                settings.httpPort, settings.httpsPort, 0, PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, ""));
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    /** Runs the main looper while the worker threads post back, up to 40 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the copier request of a probe that a certificate prompt cancelled is still running: it
     * goes on with the device, prompting for each connection, and a check restarted meanwhile finds
     * the copy service busy and reports copy unsupported. A user reads the prompt before accepting.
     */
    private static boolean copierRunning() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith("moral.CCopyService$"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (dialog == null || !dialog.isShowing()) ? null : dialog.findViewById(android.R.id.message);
        return (message == null) ? "" : message.getText().toString();
    }

    /** The home screen, once its banner has checked the current printer. */
    private static Activity home() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View checking = home.findViewById(R.id.printerBanner_prg_statusCheck);
        await(() -> checking.getVisibility() != View.VISIBLE);
        return home;
    }

    /** The status monitor as an info button opens it, once its load has ended. */
    private static Activity monitor(Activity from, View info) throws InterruptedException {
        info.performClick();
        Activity monitor = Robolectric.buildActivity(StatusMonitorActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View reload = monitor.findViewById(R.id.status_mon_btn_reload);
        await(() -> reload.getVisibility() == View.VISIBLE);
        return monitor;
    }

    private static Activity monitor(Activity home) throws InterruptedException {
        return monitor(home, home.findViewById(R.id.common_img_bannerInfo));
    }

    @Test
    public void bannerShowsTheCurrentPrinterReadyThenOffline() throws Exception {
        Activity home = home();
        assertEquals("Stand-in", text(home, R.id.common_txt_printerName));
        View icon = home.findViewById(R.id.printerBanner_img_icon);
        assertEquals(app.getString(R.string.print_setting_status_available_desc), icon.getContentDescription());

        device.stop();
        icon = home().findViewById(R.id.printerBanner_img_icon);
        assertEquals(app.getString(R.string.print_setting_status_warning_desc), icon.getContentDescription());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestMessage(), latestMessage().startsWith(app.getString(R.string.err_status_cannot_print)));
    }

    @Test
    public void monitorShowsTheDeviceKeepsTheEditsAndDeletesThePrinter() throws Exception {
        Activity monitor = monitor(home());
        assertEquals(settings.model, text(monitor, R.id.status_mon_txt_model_name));
        assertEquals(app.getString(R.string.act_status_msg_type_color), text(monitor, R.id.status_mon_txt_type));
        // Yellow at 5 % is below the device's low mark.
        assertEquals(app.getString(R.string.act_status_msg_low_toner), text(monitor, R.id.status_mon_txt_status));
        List<String> toners = new ArrayList<>();
        ViewGroup holder = monitor.findViewById(R.id.status_mon_holder_toner);
        for (int i = 0; i < holder.getChildCount(); i++) {
            toners.add(((TextView) holder.getChildAt(i).findViewById(R.id.template_toner_leveltext)).getText().toString());
        }
        assertEquals(List.of("60%", "40%", "5%", "80%"), toners);

        // The device functions are probed over its web services once the user trusts its certificate and host.
        await(() -> {
            if (!copierRunning()) {
                JobExecuteDeviceTest.acceptTrustPrompt();
            }
            return PrinterManager.getInstance().getCurrentPrinter().getAbilityChecked();
        });
        assertTrue(PrinterManager.getInstance().getCurrentPrinter().getCopySupported());

        ((TextView) monitor.findViewById(R.id.status_mon_edt_prt_name)).setText("Office");
        ((TextView) monitor.findViewById(R.id.status_mon_edt_queue)).setText("lp1");
        monitor.onBackPressed();
        assertTrue(monitor.isFinishing());

        // A restart reads the printer back from the app's preferences.
        PrinterManager.load();
        Activity home = home();
        assertEquals("Office", text(home, R.id.common_txt_printerName));
        monitor = monitor(home);
        assertEquals("Office", text(monitor, R.id.status_mon_edt_prt_name));
        assertEquals("lp1", text(monitor, R.id.status_mon_edt_queue));

        monitor.findViewById(R.id.status_mon_btn_trashbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.isFinishing());
        PrinterManager.load();
        assertNull(PrinterManager.getInstance().getCurrentPrinter());
        assertEquals(app.getString(R.string.printer_banner_printer_name), text(home(), R.id.common_txt_printerName));
    }

    @Test
    public void aPrinterRenamedFromTheListKeepsItsEntry() throws Exception {
        // Choosing another printer puts the registered one in the list of earlier printers.
        PrinterInfo2 other = PrinterInfo2.fromJson(PrinterManager.getInstance().getCurrentPrinter().toJson());
        other.setPrinterName("Other");
        PrinterManager.getInstance().select(other);
        Activity list = Robolectric.buildActivity(SelectPrinterActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.select_lst_printers);
        shadowOf(rows).populateItems();
        Activity monitor = monitor(list, rows.getChildAt(0).findViewById(R.id.common_img_bannerInfo));
        assertEquals("Stand-in", text(monitor, R.id.status_mon_edt_prt_name));

        ((TextView) monitor.findViewById(R.id.status_mon_edt_prt_name)).setText("Office");
        monitor.onBackPressed();
        assertTrue(monitor.isFinishing());
        PrinterManager.load();
        assertEquals(1, PrinterManager.getInstance().count());
        assertEquals("Office", PrinterManager.getInstance().getPrinter(0).getPrinterName());
    }
}
