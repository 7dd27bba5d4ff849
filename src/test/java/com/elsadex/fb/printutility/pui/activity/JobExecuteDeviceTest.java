package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.container.SnmpMethod;
import app.copy.ScanToEmailSettingsItems;
import app.favorite.FavoriteType;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.pui.service.JobExecuteService;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import moral.SoapDeviceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The job screen binds the job service, which runs a scan to e-mail on the printer registered at
 * 127.0.0.1 (the stand-in MFP) and reports the result in the screen's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class JobExecuteDeviceTest {
    private StandInDevice device;

    /** Ports taken once per run: a later device on other ports got its jobs at the first one's HTTPS port. */
    private static int httpPort, httpsPort;

    /** A stand-in MFP with its SOAP and REST services on free ports. */
    static StandInDevice startMfp() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        if (httpPort == 0) {
            httpPort = SoapDeviceTest.freePort();
            httpsPort = SoapDeviceTest.freePort();
        }
        settings.httpPort = httpPort;
        settings.httpsPort = httpsPort;
        return new StandInDevice(settings).start();
    }

    /** Registers the stand-in at 127.0.0.1 with the login of the app's settings, as the current printer. */
    static PrinterInfo2 selectMfp(DeviceSettings settings) {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        AppPreferences.putBoolean(AppPreferences.rememberKey, true);
        AppPreferences.putString(AppPreferences.userIdKey, "user1");
        AppPreferences.putString(AppPreferences.passwordKey, "pass1");
        PrinterInfo2 printer = PrinterInfo2.create("Stand-in", settings.model, "127.0.0.1", 515, "", settings.httpPort,
                settings.httpsPort, 0, PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        PrinterManager.getInstance().select(printer);
        return printer;
    }

    /**
     * Opens the job screen as the given intent asks, with the job service bound, and returns the
     * message it ends with; the user trusts the device's certificate and host name when asked.
     */
    static String runJob(Intent intent, String... ends) throws Exception {
        ActivityController<JobExecuteActivity> screen = openJob(intent);
        String shown = awaitMessage(ends);
        screen.pause().stop().destroy();
        return shown;
    }

    /** Opens the job screen as the given intent asks, with the job service bound. */
    private static ActivityController<JobExecuteActivity> openJob(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        JobExecuteService service = Robolectric.setupService(JobExecuteService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, JobExecuteService.class), service.onBind(new Intent()));
        return Robolectric.buildActivity(JobExecuteActivity.class, intent).setup();
    }

    /** The job screen's message once it is one of the given ends (or the last one shown after 20 s). */
    private static String awaitMessage(String... ends) throws InterruptedException {
        String shown = "";
        long end = System.currentTimeMillis() + 20000;
        while (!java.util.Arrays.asList(ends).contains(shown) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            String message = acceptTrustPrompt();
            if (message != null) {
                shown = message;
            }
        }
        return shown;
    }

    /**
     * The message of the alert that shows now, null if none; the user trusts the device's
     * certificate and host name when asked.
     */
    public static String acceptTrustPrompt() {
        Context app = RuntimeEnvironment.getApplication();
        String trustPrompt = app.getString(R.string.Msg_Certificate_Notice).split("%")[0];
        String hostPrompt = app.getString(R.string.Msg_HostConfirm_Notice).split("%")[0];
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        if (!(latest instanceof AlertDialog) || !latest.isShowing()) {
            return null;
        }
        TextView message = latest.findViewById(android.R.id.message);
        String shown = message == null ? "" : String.valueOf(message.getText());
        if (shown.startsWith(trustPrompt) || shown.startsWith(hostPrompt)) {
            ((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return shown;
    }

    @Before
    public void startDevice() throws Exception {
        device = startMfp();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    @Test
    public void scansToTwoAddressesRunOnTheRegisteredPrinterWithTheResolutionChosen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrinterInfo2 printer = selectMfp(device.settings);
        LayoutSettings mail = LayoutSettings.getInstance();
        ScanToEmailSettingsItems.loadScanToEmailSettings(app, mail);
        mail.setResolution(Resolution.DPI_300);
        String[] addresses = { "alice@example.com", "bob@example.org" };
        String done = app.getString(R.string.job_complete_message);
        for (String address : addresses) {
            mail.setMailTo(address);
            assertEquals(done, runJob(new Intent(app, JobExecuteActivity.class)
                    .putExtra("jobType", FavoriteType.SCAN_TO_MAIL).putExtra("targetPrinter", printer), done));
        }
        assertEquals(2, device.jobs().size());
        for (int i = 0; i < 2; i++) {
            String request = device.jobs().get(i).controlText();
            assertTrue(request, request.contains(addresses[i]));
            assertTrue(request, request.contains("Resolution>300"));
        }
    }

    @Test
    public void aJobIsNotSentAgainWhenTheUserLeavesTheScreenAndComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrinterInfo2 printer = selectMfp(device.settings);
        ScanToEmailSettingsItems.loadScanToEmailSettings(app, LayoutSettings.getInstance());
        LayoutSettings.getInstance().setMailTo("alice@example.com");
        ActivityController<JobExecuteActivity> screen = openJob(new Intent(app, JobExecuteActivity.class)
                .putExtra("jobType", FavoriteType.SCAN_TO_MAIL).putExtra("targetPrinter", printer));
        String done = app.getString(R.string.job_complete_message);
        assertEquals(done, awaitMessage(done));
        screen.pause().stop().restart().start().resume();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            acceptTrustPrompt();
            Thread.sleep(20);
        }
        screen.pause().stop().destroy();
        assertEquals(1, device.jobs().size());
    }
}
