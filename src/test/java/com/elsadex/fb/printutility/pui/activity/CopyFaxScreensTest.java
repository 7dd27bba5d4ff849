package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.prt.PrintUtility.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The copy and fax screens refuse what the device must not be asked for. */
@RunWith(RobolectricTestRunner.class)
public class CopyFaxScreensTest {

    /** Past the screens' 500 ms input block. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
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
    public void anEmptyFaxNumberIsRefusedAndAGivenOneIsConfirmedFirst() {
        PrinterManager.getInstance().select(PrinterInfo2.createFromAddress("127.0.0.1"));
        AppPreferences.setBoolean(AppPreferences.FAX_CONFIRM_KEY, true);
        FaxActivity activity = Robolectric.buildActivity(FaxActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.fax_edt_number);
        number.setText("");
        settle();
        activity.findViewById(R.id.fax_btn_start).performClick();
        assertEquals(activity.getString(R.string.Msg_Destination_Fax_Null), latestMessage());

        number.setText("0312345678");
        settle();
        activity.findViewById(R.id.fax_btn_start).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView shown = confirm.findViewById(R.id.fax_txt_confirmNumber);
        assertTrue(confirm.isShowing());
        assertEquals("0312345678", shown.getText().toString());
    }
}
