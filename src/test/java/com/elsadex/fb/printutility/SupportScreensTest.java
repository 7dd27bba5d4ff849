package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPreferences;

import com.elsadex.fb.prt.PrintUtility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The support page (SupportActivity) and the support hint that a job screen shows on opening
 * (SupportDialogs), as scan to e-mail calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    private static AlertDialog showHint(Activity activity) {
        SupportDialogs.showSupportDialog(activity, AppPreferences.SHOW_SUPPORT_PAGE_SCAN_TO_MAIL_OPEN,
                R.string.msg_cmn_supportpage, activity);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theHintOpensTheSupportPageUntilTheUserSilencesIt() {
        Activity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        AppPreferences.init(activity);

        AlertDialog hint = showHint(activity);
        assertTrue(hint.isShowing());
        assertEquals(activity.getString(R.string.msg_cmn_supportpage),
                ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        hint.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SupportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AlertDialog again = showHint(activity);
        assertNotSame(hint, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());

        Dialog after = showHint(activity);
        assertSame(again, after);
    }

    @Test
    public void theSupportScreenShowsTheSupportPage() {
        Activity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.support_web_supportPage);
        assertEquals(activity.getString(R.string.support_url), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
