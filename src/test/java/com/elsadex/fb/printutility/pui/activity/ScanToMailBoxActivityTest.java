package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elsadex.fb.prt.PrintUtility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mailbox screen refuses an empty box number with its message and starts no job. */
@RunWith(RobolectricTestRunner.class)
public class ScanToMailBoxActivityTest {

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
}
