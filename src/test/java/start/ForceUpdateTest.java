package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.printutility.ApplicationSettingActivity;
import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.pui.activity.FavoriteListActivity;
import com.elsadex.fb.printutility.pui.activity.ScanToEmailActivity;
import com.elsadex.fb.printutility.ui.scan.ScanSettingActivity;
import com.elsadex.fb.prt.PrintUtility.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The forced-update check runs on every screen's resume, with its values from Remote Config. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    private static Activity openScreen(Class<? extends Activity> cls) {
        Activity screen = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aForcedVersionShowsOnEveryScreenTheUpdateDialogThatCannotBeCancelled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        Map<String, Object> config = new HashMap<>();
        config.put("force_update_version", Pattern.quote(version));
        config.put("force_update_message", "This version can no longer be used");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        for (Class<? extends Activity> cls : Arrays.asList(MainActivity.class, ScanSettingActivity.class,
                ScanToEmailActivity.class, FavoriteListActivity.class, ApplicationSettingActivity.class)) {
            Activity screen = openScreen(cls);
            Dialog update = ShadowDialog.getLatestDialog();
            update.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(cls + " shows no update", update.isShowing() && update.getOwnerActivity() == screen);
            assertEquals("This version can no longer be used",
                    ((TextView) update.findViewById(android.R.id.message)).getText().toString());
            assertEquals(context.getString(R.string.csh_msg_upgrade),
                    ((AlertDialog) update).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
    }

    @Test
    public void theShippedDefaultsForceNoUpdate() throws Exception {
        Activity screen = openScreen(ScanSettingActivity.class);
        String update = RuntimeEnvironment.getApplication().getString(R.string.csh_msg_upgrade);
        assertFalse(StartApp.texts(screen).contains(update));
    }
}
