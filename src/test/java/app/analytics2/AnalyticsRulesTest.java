package app.analytics2;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import app.analytics.ErrorCodeMapper;
import app.analytics.NfcTimeTracker;
import app.prefs.AppPreferences;

/** The rules behind the message_id, nfc_tap and scan_job_data values. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void messageIdCountsRetriesOfTheSameIdOnly() {
        assertEquals(Integer.valueOf(0), new MessageId("job-1").retryCount);
        assertEquals(Integer.valueOf(1), new MessageId("job-1").retryCount);
        assertEquals(Integer.valueOf(2), new MessageId("job-1").retryCount);
        assertEquals(Integer.valueOf(0), new MessageId("job-2").retryCount);
        assertEquals(Integer.valueOf(0), new MessageId("job-1").retryCount);
    }

    @Test
    public void nfcTermIsTheSecondsFromGuideDialogToTapRoundedUp() {
        AtomicLong now = new AtomicLong(10_000L);
        NfcTimeTracker tracker = new NfcTimeTracker(now::get);
        tracker.saveGuideDialogTime();
        assertEquals(0, tracker.getElapsedSeconds());

        now.set(11_500L);
        tracker.saveNfcTapTime();
        assertEquals(2, tracker.getElapsedSeconds());

        tracker.resetGuideDialogTime();
        assertEquals(0, tracker.getElapsedSeconds());
    }

    @Test
    public void errorCodesOfAMessageAreSortedAndJoined() {
        assertEquals("1/2", new ErrorCodeMapper("The connection timed out. Could not connect to the device.").buildCodeString());
        assertEquals("0", new ErrorCodeMapper("Printer on fire").buildCodeString());
    }
}
