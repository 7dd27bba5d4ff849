package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.elsadex.fb.printutility.ui.scan.ScanSettingActivity;
import com.elsadex.fb.prt.PrintUtility.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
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

    private static Activity openScreen() {
        Activity screen = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aForcedVersionShowsTheUpdateDialogThatCannotBeCancelled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        Map<String, Object> config = new HashMap<>();
        config.put("force_update_version", Pattern.quote(version));
        config.put("force_update_message", "This version can no longer be used");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        Activity screen = openScreen();
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(StartApp.texts(screen).contains("This version can no longer be used"));
        assertTrue(StartApp.texts(screen).contains(context.getString(R.string.csh_msg_upgrade)));
    }

    @Test
    public void theShippedDefaultsForceNoUpdate() throws Exception {
        Activity screen = openScreen();
        String update = RuntimeEnvironment.getApplication().getString(R.string.csh_msg_upgrade);
        assertFalse(StartApp.texts(screen).contains(update));
    }
}
