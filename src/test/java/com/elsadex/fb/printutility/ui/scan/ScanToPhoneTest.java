package com.elsadex.fb.printutility.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.container.SnmpMethod;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.ScanPreviewActivity;
import com.elsadex.fb.printutility.pui.activity.JobExecuteDeviceTest;
import com.elsadex.fb.printutility.ui.scan.service.ScanService;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.ReceivedJob;
import device.standin.StandInDevice;

import moral.SoapDeviceTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Scan to the phone from the printer registered at 127.0.0.1 (the stand-in MFP): the settings
 * screen starts the scan, the scanning screen runs it through the scan service, and the pages
 * that the MFP stores on the app's FTP server open in the preview, from which they are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanToPhoneTest {
    private StandInDevice device;
    private DeviceSettings settings;

    @Before
    public void startDevice() throws Exception {
        settings = new DeviceSettings();
        settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.authenticationMode = "Off";
        settings.httpPort = SoapDeviceTest.freePort();
        settings.httpsPort = SoapDeviceTest.freePort();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    /** Waits on the main looper; the user trusts the device's certificate and host name when asked. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            JobExecuteDeviceTest.acceptTrustPrompt();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The settings screen on the registered printer, greyscale chosen, its start button pressed. */
    private ScanSettingActivity startScan() throws Exception {
        device = new StandInDevice(settings).start();
        // a phone's storage: mounted, its path as short as a phone's (the device takes 128 bytes)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Files.createTempDirectory("sd"));
        Context app = RuntimeEnvironment.getApplication();
        PrinterInfo2 printer = PrinterInfo2.create("Stand-in", settings.model, "127.0.0.1", 515, "",
                settings.httpPort, settings.httpsPort, 0, PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        printer.setSelectBy(PrinterInfo2.SelectMethod.By_IPAddress);
        PrinterManager.getInstance().select(printer);
        ScanService service = Robolectric.setupService(ScanService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScanService.class), service.onBind(new Intent()));

        ScanSettingActivity screen = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.scan_setting_list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(2);    // colour mode
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);    // greyscale
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.scan_setting_btn_start).performClick();
        return screen;
    }

    @Test
    public void twoScannedPagesOpenInThePreview() throws Exception {
        ScanSettingActivity screen = startScan();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<InScanningActivity> controller = Robolectric.buildActivity(InScanningActivity.class, scan).setup();
        InScanningActivity scanning = controller.get();
        waitFor(scanning::isFinishing);
        // the finished screen lets go of the scan service
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        assertEquals(Activity.RESULT_OK, shadowOf(scanning).getResultCode());
        Intent result = shadowOf(scanning).getResultIntent();
        ArrayList<Uri> pages = result.getParcelableArrayListExtra(ScanPreviewActivity.EXTRA_SCAN_RESULTS);
        assertEquals(2, pages.size());
        for (Uri page : pages) {
            assertNotNull(ImageIO.read(new File(page.getPath())));
        }
        assertTrue(device.webRequests().stream().anyMatch(r -> r.operation.equals("ExecuteMobileScan")
                && r.body.contains(">Grayscale<")));

        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
        Intent open = shadowOf(screen).getNextStartedActivity();
        ScanPreviewActivity preview = Robolectric.buildActivity(ScanPreviewActivity.class, open).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.scan_preview_pager)).getAdapter().getCount());
    }

    /** The screen that the intent names, opened as Android opens it. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void threeScannedPagesArePrintedFromThePreviewLessTheOneDeleted() throws Exception {
        settings.scanPages = 3;
        settings.lpdPort = 515;
        ScanSettingActivity screen = startScan();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        InScanningActivity scanning = Robolectric.buildActivity(InScanningActivity.class, scan).setup().get();
        waitFor(scanning::isFinishing);
        Intent result = shadowOf(scanning).getResultIntent();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
        Activity preview = open(shadowOf(screen).getNextStartedActivity());

        preview.findViewById(R.id.scan_preview_btn_delete).performClick();
        preview.findViewById(R.id.scan_preview_btn_print).performClick();
        open(shadowOf(open(shadowOf(preview).getNextStartedActivity())).getNextStartedActivity());

        // the scan was the device's first job, the print is its second
        waitFor(() -> device.jobs().size() == 2 && device.jobs().get(1).state != ReceivedJob.State.PENDING);
        assertEquals("lpd", device.jobs().get(1).protocol);
        String printed = new String(device.jobs().get(1).data, StandardCharsets.ISO_8859_1);
        assertTrue(printed.contains("FXJOBINFO PHYSICALPAGES=2"));
        Uri deleted = result.<Uri>getParcelableArrayListExtra(ScanPreviewActivity.EXTRA_SCAN_RESULTS).get(0);
        assertFalse(new File(deleted.getPath()).exists());
    }

    @Test
    public void cancelStopsTheScan() throws Exception {
        settings.printMillis = 6000;
        ScanSettingActivity screen = startScan();
        InScanningActivity scanning = Robolectric.buildActivity(InScanningActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> !device.jobs().isEmpty());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitFor(() -> !progress.isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanning).getResultCode());
        assertFalse(scanning.isFinishing());
    }

    @Test
    public void aRefusedOperatorPasswordEndsTheScanWithTheDevicesReason() throws Exception {
        settings.authenticationMode = "Local";
        settings.users.add(new String[]{"user1", "pass1"});
        AppPreferences.putBoolean(AppPreferences.KEY_AUTH_ENABLED, true);
        AppPreferences.putString(AppPreferences.KEY_AUTH_ID, "user1");
        AppPreferences.putString(AppPreferences.KEY_AUTH_PASSWORD, "wrong");
        ScanSettingActivity screen = startScan();
        InScanningActivity scanning = Robolectric.buildActivity(InScanningActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();

        waitFor(() -> shadowOf(scanning).getResultCode() == 2);
        assertEquals("The authorization failed.",
                shadowOf(scanning).getResultIntent().getStringExtra(ScanPreviewActivity.EXTRA_ERROR_TEXT));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(scanning.getString(R.string.err_CannotScan), message.getText().toString());
    }
}
