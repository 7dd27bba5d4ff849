package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.container.SnmpMethod;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.pui.service.JobExecuteService;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Copy and fax from their home tiles: the settings chosen on the screens reach the stand-in MFP
 * (registered at 127.0.0.1) through the job screen and service, and the screens refuse what the
 * device must not be asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyFaxScreensTest {
    /** The same port for every test: the device layer keeps its connection to a host between jobs. */
    private static int httpPort;

    /** Past the screens' 500 ms input block. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The stand-in MFP, registered as the current printer. */
    static StandInDevice startDevice() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        if (httpPort == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                httpPort = free.getLocalPort();
            }
        }
        settings.httpPort = httpPort;
        // Plain HTTP: no certificate for the user to trust.
        settings.httpsPort = 0;
        // A fax-capable device: job flow 3.6.0 and G3 lines.
        settings.sjfiVersion = "3.6.0";
        settings.management.get("faxCapability").put("G3", "boolean:true");
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        AppPreferences.putBoolean(AppPreferences.rememberKey, true);
        AppPreferences.putString(AppPreferences.userIdKey, "user1");
        AppPreferences.putString(AppPreferences.passwordKey, "pass1");
        PrinterManager.getInstance().select(PrinterInfo2.create("Stand-in", settings.model, "127.0.0.1", 515, "",
                httpPort, 0, 0, PrinterInfo2.PrintProtocol.LPD, SnmpMethod.values()[0],
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, ""));
        return new StandInDevice(settings).start();
    }

    /** The screen that the home tile opens, once the EULA is accepted. */
    static <T extends Activity> T openTile(int icon, Class<T> screen) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreferences.acceptedVersionKey,
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onMenuClick(null, icon);
        T opened = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return opened;
    }

    /** Picks the row's value in its settings dialog. */
    static void choose(Activity screen, int row, int value) {
        ((ListView) screen.findViewById(R.id.common_lst_parameter)).performItemClick(null, row, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.common_lst_editParameter)).performItemClick(null, value, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Types the number of sets in the copies row's dialog. */
    static void setCopies(CopyActivity copy, String sets) {
        ((ListView) copy.findViewById(R.id.common_lst_parameter)).performItemClick(null, 0, 0);
        AlertDialog copies = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) copies.findViewById(R.id.copy_edt_input)).setText(sets);
        copies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Runs the job screen that the screen started, and returns the result that it shows. */
    static String runJob(Activity screen, String done) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JobExecuteService service = Robolectric.setupService(JobExecuteService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, JobExecuteService.class), service.onBind(new Intent()));
        Intent job = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(JobExecuteActivity.class, job).setup();
        String shown = "";
        long end = System.currentTimeMillis() + 20000;
        while (!shown.equals(done) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView message = latest == null || !latest.isShowing() ? null : latest.findViewById(android.R.id.message);
            shown = message == null ? "" : String.valueOf(message.getText());
        }
        return shown;
    }

    @Test
    public void twoDuplexGreySetsAt141PercentAreCopied() throws Exception {
        StandInDevice device = startDevice();
        try {
            CopyActivity copy = openTile(R.drawable.service_copy, CopyActivity.class);
            setCopies(copy, "2");
            choose(copy, 1, 1); // black and white
            choose(copy, 3, 2); // duplex to duplex
            // The magnification row opens its own screen: 141 %, then OK.
            ((ListView) copy.findViewById(R.id.common_lst_parameter)).performItemClick(null, 5, 0);
            Intent magIntent = shadowOf(copy).getNextStartedActivity();
            CopyMagParamEditActivity mag = Robolectric.buildActivity(CopyMagParamEditActivity.class, magIntent).setup().get();
            settle();
            ((ListView) mag.findViewById(R.id.copyMag_lst_parameter)).performItemClick(null, 9, 0);
            settle();
            mag.findViewById(R.id.common_btn_ok).performClick();
            shadowOf(copy).receiveResult(magIntent, Activity.RESULT_OK, shadowOf(mag).getResultIntent());
            settle();
            copy.findViewById(R.id.copy_btn_start).performClick();

            assertEquals(copy.getString(R.string.job_complete_message), runJob(copy, copy.getString(R.string.job_complete_message)));
            String request = device.jobs().get(0).controlText();
            assertTrue(request, request.contains("<jt:Copies>2</jt:Copies>"));
            assertTrue(request, request.contains("<jt:Plex>Duplex</jt:Plex>"));
            assertTrue(request, request.contains("<jt:ColorMode>BlackAndWhite</jt:ColorMode>"));
            assertTrue(request, request.contains("<jt:Anamorphic>141.4 141.4</jt:Anamorphic>"));
        } finally {
            device.stop();
        }
    }

    @Test
    public void aSettingTheCopierLacksIsNamedAndNothingIsCopied() throws Exception {
        StandInDevice device = startDevice();
        try {
            CopyActivity copy = Robolectric.buildActivity(CopyActivity.class).setup().get();
            settle();
            choose(copy, 9, 0); // original type: auto, which the copy service does not offer
            copy.findViewById(R.id.copy_btn_start).performClick();
            String refused = copy.getString(R.string.Msg_Convert_Parameter_Error_Type_Two,
                    copy.getString(R.string.ImageMode), copy.getString(R.string.ImageMode_Auto));
            assertEquals(refused, runJob(copy, refused));
            assertEquals(0, device.jobs().size());
        } finally {
            device.stop();
        }
    }

    @Test
    public void copiesOutsideTheRangeAreRefused() {
        CopyActivity activity = Robolectric.buildActivity(CopyActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.common_lst_parameter);
        // A leading 0 is taken out as it is typed, so 0 leaves no number.
        String[][] refusals = { { "0", activity.getString(R.string.Msg_CopiesInNumber) },
                { "1000", activity.getString(R.string.Msg_CopiesRangeError) } };
        for (String[] refusal : refusals) {
            settle();
            rows.performItemClick(null, 0, 0);
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.copy_edt_input)).setText(refusal[0]);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(refusal[1], latestMessage());
        }
    }

    @Test
    public void aFaxToTwoNumbersIsConfirmedFirstAndSentWithTheRowsChosen() throws Exception {
        StandInDevice device = startDevice();
        AppPreferences.setBoolean(AppPreferences.FAX_CONFIRM_KEY, true);
        try {
            String[] numbers = { "0312345678", "0698765432" };
            for (String number : numbers) {
                FaxActivity fax = openTile(R.drawable.service_fax, FaxActivity.class);
                choose(fax, 0, 1); // Fine (200 dpi)
                choose(fax, 4, 2); // halftone
                ((EditText) fax.findViewById(R.id.fax_edt_number)).setText(number);
                fax.findViewById(R.id.fax_btn_start).performClick();
                AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(number, ((TextView) confirm.findViewById(R.id.fax_txt_confirmNumber)).getText().toString());
                assertNull(shadowOf(fax).peekNextStartedActivity());
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertEquals(fax.getString(R.string.job_complete_message), runJob(fax, fax.getString(R.string.job_complete_message)));
            }
            assertEquals(2, device.jobs().size());
            for (int i = 0; i < 2; i++) {
                String request = device.jobs().get(i).controlText();
                assertTrue(request, request.contains("<jt:DialNumber>" + numbers[i] + "</jt:DialNumber>"));
                assertTrue(request, request.contains("<jt:Resolution>200x200/dpi</jt:Resolution>"));
                assertTrue(request, request.contains("<jt:ImageMode>Halftone</jt:ImageMode>"));
            }
        } finally {
            device.stop();
        }
    }

    @Test
    public void anEmptyFaxNumberIsRefused() {
        PrinterManager.getInstance().select(PrinterInfo2.createFromAddress("127.0.0.1"));
        FaxActivity activity = Robolectric.buildActivity(FaxActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.fax_edt_number)).setText("");
        settle();
        activity.findViewById(R.id.fax_btn_start).performClick();
        assertEquals(activity.getString(R.string.Msg_Destination_Fax_Null), latestMessage());
    }
}
