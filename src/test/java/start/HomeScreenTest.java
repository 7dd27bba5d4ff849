package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import app.prefs.AppPreferences;

import com.elsadex.fb.printutility.LicenseActivity;
import com.elsadex.fb.prt.PrintUtility.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app starts from its launcher intent as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeScreenTest {

    @Test
    public void firstStartShowsTheEula() throws Exception {
        Activity top = StartApp.launch(StartApp.launcherIntent(RuntimeEnvironment.getApplication()));
        assertEquals("com.elsadex.fb.printutility.LicenseActivity", top.getClass().getName());
    }

    @Test
    public void agreeingWithTheUsageBoxUntickedSendsNoEvent() throws Exception {
        LicenseActivity eula = (LicenseActivity) StartApp.launch(StartApp.launcherIntent(RuntimeEnvironment.getApplication()));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(eula);
        int before = analytics.getLoggedEvents().size();
        ((CheckBox) eula.findViewById(R.id.sending_agreement_cb)).setChecked(false);
        eula.onClickAgreeButton(null);
        assertEquals(analytics.getLoggedEvents().toString(), before, analytics.getLoggedEvents().size());
        assertFalse(AppPreferences.isGaLogAgreed());
    }

    @Test
    public void acceptedEulaShowsTheHomeTiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppPreferences.acceptedVersionKey, version).commit();

        Activity top = StartApp.launch(StartApp.launcherIntent(context));

        assertEquals("com.elsadex.fb.printutility.MainActivity", top.getClass().getName());
        List<String> texts = StartApp.texts(top);
        for (int title : new int[] {R.string.item_print, R.string.menu_title_scan, R.string.title_capture,
                R.string.Service_Copy, R.string.Service_ScanToEmail, R.string.menu_title_fav}) {
            assertTrue(context.getString(title) + " in " + texts, texts.contains(context.getString(title)));
        }
        // The signature check stays in force: its dialog shows over the home screen.
        assertTrue(texts.contains(context.getString(R.string.error_invalid_application)));
    }
}
