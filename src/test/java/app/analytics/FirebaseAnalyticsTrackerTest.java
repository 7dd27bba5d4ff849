package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.prefs.AppPreferences;

/** The tracker's rules on what reaches Firebase Analytics, read back from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsTrackerTest {
    private FirebaseAnalyticsTracker tracker;
    private FirebaseAnalytics analytics;
    private int before;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.init(context);
        tracker = new FirebaseAnalyticsTracker(context);
        analytics = FirebaseAnalytics.getInstance(context);
        // The app itself has logged its start events by now.
        before = analytics.getLoggedEvents().size();
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void namesOutsideTheRulesAreDroppedAndLongValuesCut() {
        Bundle params = new Bundle();
        params.putString("value", repeat('v', 130));
        params.putString("ga_session", "reserved prefix");
        params.putString("model", "short");
        // the app's own start may have logged events already
        int before = analytics.getLoggedEvents().size();

        tracker.logEvent(repeat('e', 40), params);
        tracker.logEvent(repeat('e', 41), params);
        tracker.logEvent("firebase_event", params);
        tracker.logEvent("1st_event", params);

        List<FirebaseAnalytics.LoggedEvent> events = analytics.getLoggedEvents();
        assertEquals(before + 1, events.size());
        Bundle sent = events.get(before).params;
        assertEquals(repeat('v', 100), sent.getString("value"));
        assertEquals("short", sent.getString("model"));
        assertFalse(sent.containsKey("ga_session"));

        assertTrue(tracker.isValidUserProperty(repeat('p', 24)));
        assertFalse(tracker.isValidUserProperty(repeat('p', 25)));
        assertFalse(tracker.isValidUserProperty("first_open_time"));

        // The installation id arrives through a Task and is sent as a user property.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(analytics.getUserProperties().get("app_instance_id"));
    }

    @Test
    public void nothingIsSentWhileCollectionIsOffAndTheChoiceIsKept() {
        int before = analytics.getLoggedEvents().size();
        tracker.setAnalyticsCollectionEnabled(false);
        tracker.logEvent("print_job_data", new Bundle());
        assertEquals(before, analytics.getLoggedEvents().size());
        assertFalse(AppPreferences.isGaLogAgreed());

        tracker.setAnalyticsCollectionEnabled(true);
        tracker.logEvent("print_job_data", new Bundle());
        assertEquals(before + 1, analytics.getLoggedEvents().size());
        assertTrue(AppPreferences.isGaLogAgreed());
    }
}
