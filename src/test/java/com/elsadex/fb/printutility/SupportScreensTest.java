package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.container.LogFileNames;
import app.container.SnmpMethod;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.intentservice.PrintIntentService;
import com.elsadex.fb.printutility.pic.jni.Image;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void sendLogSharesTheLogAndAPrintedJobsSpoolFileAsAZip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(about).clickMenuItem(10);
        shadowOf(Looper.getMainLooper()).idle();
        AboutActivity.SupportCodeDialogFragment code = (AboutActivity.SupportCodeDialogFragment)
                about.getFragmentManager().findFragmentByTag("support_code_fragment");
        code.pinCode.setText("1962");
        ((AlertDialog) code.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity sendLog = Robolectric.buildActivity(SendLogJobActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        ((CompoundButton) sendLog.findViewById(R.id.switch_sendLogJob_saveJob)).setChecked(true);

        // A job printed (to the stand-in's LPD queue) while saving is on leaves its spool file.
        DeviceSettings settings = new DeviceSettings();
        settings.ippPort = settings.ippsPort = settings.httpPort = settings.httpsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        StandInDevice device = new StandInDevice(settings).start();
        File spool = new File(context.getExternalCacheDir(), LogFileNames.getInstance().getPrnFileName());
        try {
            PrinterManager.getInstance().select(PrinterInfo2.create("stand-in", "", settings.host, 515, "", 80, 443,
                    System.currentTimeMillis(), PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                    PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, ""));
            File pdf = new File(context.getCacheDir(), "doc.pdf");
            Image.convertToPdf(new String[] {PrintScreensTest.jpeg(context, "p1.jpg").getPath()}, 300, pdf.getPath());
            Intent print = new Intent(context.getPackageName() + ".intentservice.action.Print")
                    .setPackage(context.getPackageName()).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
            Robolectric.buildService(PrintIntentService.class, print).create().startCommand(0, 1);
            PrintScreensTest.waitFor(spool::exists, 1200);
        } finally {
            device.stop();
        }

        // A mail app on the phone takes the zip.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("application/zip"), mail);
        sendLog.findViewById(R.id.btn_sendLogJob_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(sendLog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(context.getContentResolver()
                .openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertEquals(List.of(LogFileNames.getInstance().getLogFileName(), spool.getName()), entries);
    }
}
