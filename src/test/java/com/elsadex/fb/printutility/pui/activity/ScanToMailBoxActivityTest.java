package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.StandInDevice;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Scan to a mailbox from its screen: the box, its password and the settings chosen reach the MFP. */
@RunWith(RobolectricTestRunner.class)
public class ScanToMailBoxActivityTest {

    /** Past the screen's 500 ms input block. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void anEmptyBoxNumberIsRefused() {
        ScanToMailBoxActivity screen = Robolectric.buildActivity(ScanToMailBoxActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mb_edt_password)).setText("4711");
        screen.findViewById(R.id.mb_btn_start).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        TextView message = latest.findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.Msg_Destination_MB_Null), String.valueOf(message.getText()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void box12WithItsPasswordAndThe300DpiChosenIsScannedTo() throws Exception {
        StandInDevice device = JobExecuteDeviceTest.startMfp();
        try {
            // Plain HTTP: the job runs once, with no certificate for the user to trust.
            device.settings.httpsPort = 0;
            JobExecuteDeviceTest.selectMfp(device.settings);
            ScanToMailBoxActivity screen = Robolectric.buildActivity(ScanToMailBoxActivity.class).setup().get();
            settle();
            // The fourth row is the resolution; 300 dpi is its second choice.
            ((ListView) screen.findViewById(R.id.common_lst_parameter)).performItemClick(null, 3, 3);
            AlertDialog resolution = (AlertDialog) ShadowDialog.getLatestDialog();
            ((ListView) resolution.findViewById(R.id.common_lst_editParameter)).performItemClick(null, 1, 1);
            resolution.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            ((EditText) screen.findViewById(R.id.mb_edt_number)).setText("12");
            ((EditText) screen.findViewById(R.id.mb_edt_password)).setText("4711");
            screen.findViewById(R.id.mb_btn_start).performClick();

            Intent job = shadowOf(screen).getNextStartedActivity();
            String done = screen.getString(R.string.job_complete_message);
            assertEquals(done, JobExecuteDeviceTest.runJob(job, done));
            String request = device.jobs().get(0).controlText();
            assertTrue(request, request.contains(">12<"));
            assertTrue(request, request.contains(">4711<"));
            assertTrue(request, request.contains("Resolution>300"));
        } finally {
            device.stop();
        }
    }
}
