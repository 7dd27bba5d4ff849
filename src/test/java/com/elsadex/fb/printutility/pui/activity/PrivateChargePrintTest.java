package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.container.SnmpMethod;
import app.favorite.FavoriteType;
import app.prefs.AfterDeleteSetting;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.pui.service.JobExecuteService;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Releasing held documents: with "print stored documents" and a login set in the app's settings,
 * the job screen has the job service run GetUser, GetStoredDocument, ExecuteJobTemplate and
 * GetJobList against the stand-in MFP registered at 127.0.0.1, and shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChargePrintTest {
    private StandInDevice device;
    private DeviceSettings settings;

    @Before
    public void startDevice() throws Exception {
        settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.httpPort = JobExecuteDeviceTest.freePort();
        settings.httpsPort = JobExecuteDeviceTest.freePort();
        settings.users.add(new String[] {"alice", "secret"});
        settings.heldDocuments.add(new String[] {"alice", "report", "2"});
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    /** Releases the held documents as the given user; returns the message the screen ends with. */
    private String releaseAs(String user, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // What the settings' login screen (AuthActivity) stores.
        AppPreferences.setBoolean(AppPreferences.AUTH_ENABLED, true);
        AppPreferences.putString(AppPreferences.USER_ID, user);
        AppPreferences.putString(AppPreferences.PASSWORD, password);
        AfterDeleteSetting.set(true, true);
        PrinterInfo2 printer = PrinterInfo2.create("Stand-in", settings.model, "127.0.0.1", 515, "", settings.httpPort,
                settings.httpsPort, 0, PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        PrinterManager.getInstance().select(printer);

        JobExecuteService service = Robolectric.setupService(JobExecuteService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, JobExecuteService.class), service.onBind(new Intent()));
        Intent intent = new Intent(app, JobExecuteActivity.class)
                .putExtra("jobType", FavoriteType.PRIVATE_CHARGE_PRINT)
                .putExtra("targetPrinter", printer)
                .putExtra("after_delete", true);
        Robolectric.buildActivity(JobExecuteActivity.class, intent).setup();

        String done = app.getString(R.string.msg_accumulation_print_success);
        String failed = app.getString(R.string.msg_job_fail_error_with_supportpage);
        String trustPrompt = app.getString(R.string.Msg_Certificate_Notice).split("%")[0];
        String hostPrompt = app.getString(R.string.Msg_HostConfirm_Notice).split("%")[0];
        String shown = "";
        long end = System.currentTimeMillis() + 20000;
        while (!shown.equals(done) && !shown.equals(failed) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView message = latest == null ? null : latest.findViewById(android.R.id.message);
            shown = message == null ? "" : String.valueOf(message.getText());
            // The user trusts the device's certificate and host name when the screen asks.
            if (shown.startsWith(trustPrompt) || shown.startsWith(hostPrompt)) {
                ((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        return shown;
    }

    @Test
    public void heldDocumentsOfTheUserAreReleasedAndDeleted() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_accumulation_print_success),
                releaseAs("alice", "secret"));
        assertEquals(1, device.jobs().size());
        assertEquals("report", device.jobs().get(0).attributes.get("documents"));
        assertTrue(settings.heldDocuments.stream().noneMatch(h -> h != null && h[1].equals("report")));
    }

    @Test
    public void aUserTheDeviceDoesNotKnowGetsTheFailureMessage() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_job_fail_error_with_supportpage),
                releaseAs("bob", "guess"));
        assertTrue(device.jobs().isEmpty());
    }
}
