package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.scan.option.ColorMode2;
import com.elsadex.fb.printutility.settings.ScanSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Scan tile opens the scan settings; the chosen settings go with the scan to the current printer. */
@RunWith(RobolectricTestRunner.class)
public class ScanSettingsTest {

    @Test
    public void theChosenColourGoesWithTheScanToTheCurrentPrinter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();
        PrinterManager.getInstance().select(PrinterInfo2.createFromAddress("127.0.0.1"));

        MainActivity home = (MainActivity) StartApp.launch(StartApp.launcherIntent(context));
        home.onMenuClick(null, R.drawable.scan);
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.scan_setting_list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(2);    // colour mode
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 1, 1);    // greyscale
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.texts(screen).contains(context.getString(R.string.Scan_Parameter_Color_Mode_Gray)));

        screen.findViewById(R.id.scan_setting_btn_start).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elsadex.fb.printutility.ui.scan.InScanningActivity", scan.getComponent().getClassName());
        assertEquals(ColorMode2.Gray, ((ScanSettings) scan.getSerializableExtra("ScanParam")).getColorMode());
        assertEquals("127.0.0.1", ((PrinterInfo2) scan.getSerializableExtra("PrinterParameter")).getIpAddress());
    }
}
