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

import com.elsadex.fb.printutility.pui.service.JobExecuteService;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.net.ServerSocket;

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
    private DeviceSettings settings;

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void startDevice() throws Exception {
        settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.httpPort = freePort();
        settings.httpsPort = freePort();
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    @Test
    public void scanToMailRunsOnTheRegisteredPrinterAndReportsCompletion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        AppPreferences.putBoolean(AppPreferences.rememberKey, true);
        AppPreferences.putString(AppPreferences.userIdKey, "user1");
        AppPreferences.putString(AppPreferences.passwordKey, "pass1");
        PrinterInfo2 printer = PrinterInfo2.create("Stand-in", settings.model, "127.0.0.1", 515, "", settings.httpPort,
                settings.httpsPort, 0, PrinterInfo2.PrintProtocol.LPD, SnmpMethod.values()[0],
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        PrinterManager.getInstance().select(printer);
        LayoutSettings mail = LayoutSettings.getInstance();
        ScanToEmailSettingsItems.loadScanToEmailSettings(app, mail);
        mail.setProfile("alice@example.com");

        JobExecuteService service = Robolectric.setupService(JobExecuteService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, JobExecuteService.class), service.onBind(new Intent()));
        Intent intent = new Intent(app, JobExecuteActivity.class)
                .putExtra("jobType", FavoriteType.SCAN_TO_MAIL)
                .putExtra("targetPrinter", printer);
        ActivityController<JobExecuteActivity> screen = Robolectric.buildActivity(JobExecuteActivity.class, intent).setup();

        String shown = "";
        long end = System.currentTimeMillis() + 20000;
        String done = app.getString(R.string.job_complete_message);
        String trustPrompt = app.getString(R.string.Msg_Certificate_Notice).split("%")[0];
        String hostPrompt = app.getString(R.string.Msg_HostConfirm_Notice).split("%")[0];
        while (!shown.equals(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && latest.isShowing()) {
                TextView message = latest.findViewById(android.R.id.message);
                shown = message == null ? "" : String.valueOf(message.getText());
                // The user trusts the device's certificate and host name when the screen asks.
                if (shown.startsWith(trustPrompt) || shown.startsWith(hostPrompt)) {
                    ((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
        }
        assertEquals(done, shown);
        assertEquals(1, device.jobs().size());
        assertTrue(device.jobs().get(0).controlText().contains("alice@example.com"));
        screen.pause().stop().destroy();
    }
}
