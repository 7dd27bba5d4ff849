package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.container.PrintJobHelper;
import app.container.SnmpMethod;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.ApplicationSettingActivity;
import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.PrintActivityForDoc;
import com.elsadex.fb.printutility.pic.jni.Image;
import com.elsadex.fb.printutility.printer.RegisterPrinterActivity;
import com.elsadex.fb.prt.PrintUtility.R;
import com.google.firebase.analytics.FirebaseAnalytics;


import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each job's analytics event, with the parameters the code sets, read back from the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private Context context;
    private FirebaseAnalytics analytics;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        analytics = FirebaseAnalytics.getInstance(context);
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();
    }

    /** The parameters of the last event sent under this name. */
    private Bundle sent(String name) {
        Bundle params = null;
        for (FirebaseAnalytics.LoggedEvent event : analytics.getLoggedEvents()) {
            if (event.name.equals(name)) {
                params = event.params;
            }
        }
        assertTrue(name + " not sent: " + analytics.getLoggedEvents(), params != null);
        return params;
    }

    @Test
    public void openingThePrinterChoiceFromHomeIsSentUnlessAnalyticsIsOff() {
        AppCompatActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.getSupportFragmentManager().findFragmentById(R.id.main_layout_banner).getView().performClick();
        Bundle params = sent("click_printer_setting");
        assertEquals("Main", params.getString("screen_name"));

        // The settings' agreement unticked: the opt-out is the last event sent.
        ApplicationSettingActivity settings = Robolectric.buildActivity(ApplicationSettingActivity.class).setup().get();
        settings.showGaLogAgreementDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.sending_agreement_cb)).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int before = analytics.getLoggedEvents().size();
        home.getSupportFragmentManager().findFragmentById(R.id.main_layout_banner).getView().performClick();
        assertEquals(before, analytics.getLoggedEvents().size());
    }

    @Test
    public void registeringAPrinterByAddressSendsTheAddressMaskedAndWhatWasChanged() {
        Activity register = Robolectric.buildActivity(RegisterPrinterActivity.class).setup().get();
        register.findViewById(R.id.register_btn_tabIpAddress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) register.findViewById(R.id.edit_ip_address)).setText("127.0.0.1");
        ((EditText) register.findViewById(R.id.edit_port)).setText("9100");
        register.findViewById(R.id.btn_ipaddress_save).performClick();

        assertEquals("000.0.0.0", sent("manual_ip_address").getString("value"));
        assertEquals("True", sent("manual_port_number").getString("value"));
        assertEquals("False", sent("manual_queue").getString("value"));
    }

    @Test
    public void aFinishedPrintSendsItsJobData() throws Exception {
        PrinterInfo2 printer = PrinterInfo2.create("stand-in", "MFP C2200", "127.0.0.1", 515, "", 80, 443,
                System.currentTimeMillis(), PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        PrinterManager.getInstance().select(printer);
        File jpeg = new File(context.getCacheDir(), "page.jpg");
        ImageIO.write(new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File pdf = new File(context.getCacheDir(), "two.pdf");
        Image.convertToPdf(new String[] {jpeg.getPath(), jpeg.getPath()}, 300, pdf.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(context, PrintActivityForDoc.class)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf");

        PrintActivityForDoc screen = Robolectric.buildActivity(PrintActivityForDoc.class, intent).setup().get();
        for (int i = 0; i < 400 && PrintJobHelper.getPrintJobFromActivity(screen).getPageCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        screen.onClickPrintButton(null);
        Intent printing = null;
        for (int i = 0; i < 400 && printing == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            printing = shadowOf(screen).getNextStartedActivity();
        }
        shadowOf(screen).receiveResult(printing, Activity.RESULT_OK, new Intent());

        Bundle params = sent("print_job_data");
        assertEquals("MFP C2200", params.getString("model"));
        // Two pages, one copy, to the printer's LPD port by IPv4.
        assertEquals("2", params.getString("quantity"));
        assertEquals("IPv4-LPD", params.getString("ip_protocol"));
    }
}
