package build;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import com.elsadex.fb.prt.PrintUtility.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resource table made by aapt reaches the app under Robolectric, with AppCompat's theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appCompatActivityStartsOnTheAppsResources() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("Print Utility", activity.getString(R.string.app_name));
    }
}
