package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPreferences;
import app.prefs.Credentials;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** The device login of the settings (AuthActivity), on a phone with NFC. */
@RunWith(RobolectricTestRunner.class)
public class AuthScreenTest {

    static AlertDialog clickRow(Activity auth, int titleRes) {
        ListView list = auth.findViewById(R.id.setting_lst_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list.getAdapter().getItem(i)).get("item_resId").equals(titleRes)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String valueOf(Activity auth, int row) {
        ListView list = auth.findViewById(R.id.setting_lst_list);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(android.R.id.text2)).getText().toString();
    }

    static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theLoginAndStoredDocumentsModeStayAndRefusedCharactersDoNotGetIn() {
        Context context = RuntimeEnvironment.getApplication();
        // PrintUtilApp does this at start; the application chain is not in the build yet.
        AppPreferences.init(context);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((Checkable) auth.findViewById(R.id.setting_swt_useAuthentication)).setChecked(true);

        AlertDialog userId = clickRow(auth, R.string.certification_userid);
        EditText input = editText(userId.getWindow().getDecorView());
        input.setText("alice");
        // A tab is no character of a user id: the check refuses it and the text stays as it was.
        input.getText().append("\t");
        assertEquals("alice", input.getText().toString());
        userId.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        clickRow(auth, R.string.title_print_all).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity again = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertTrue(((Checkable) again.findViewById(R.id.setting_swt_useAuthentication)).isChecked());
        assertEquals("alice", valueOf(again, 0));
        assertEquals(context.getString(R.string.str_print_stored_documents_on_with_delete), valueOf(again, 6));
        // Print jobs take the login from here.
        assertTrue(Credentials.hasCredentials());
        assertEquals("alice", Credentials.getUserId());
    }
}
