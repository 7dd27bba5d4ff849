/*
 * Records when a guide dialog was shown and when an NFC tap happened, through two preference
 * stores, and reports the gap between them in whole seconds. The clock is injectable; the default
 * uses System.currentTimeMillis.
 */
package app.analytics;

import android.util.Log;

import java.util.function.Supplier;

import app.prefs.GuideDialogStore;
import app.prefs.NfcTapStore;

public class NfcTimeTracker {
    private final Supplier<Long> clock;
    private static final String TAG = "c0";

    public NfcTimeTracker(final Supplier<Long> clock) {
        this.clock = clock;
    }

    public NfcTimeTracker() {
        this(System::currentTimeMillis);
    }

    public long getElapsedSeconds() {
        Log.v(TAG, "getTime()");
        final long nfcTapTime = new NfcTapStore().getTapTime();
        final long guideDialogTime = new GuideDialogStore().getShowTime();

        if (nfcTapTime == 0 || guideDialogTime == 0) {
            return 0;
        }
        // Rounds up: a tap at 5300 and a dialog at 2000 give 3300 ms, so 4. A stored 0 for either
        // time counts as unset and yields 0.
        return (long) (Math.ceil((nfcTapTime - guideDialogTime) / 1000d));
    }

    public void resetGuideDialogTime() {
        Log.v(TAG, "resetNfcGuideDialogShowTime()");
        new GuideDialogStore().resetShowTime();
    }

    public void saveGuideDialogTime() {
        Log.v(TAG, "saveNfcGuideDialogShowTime()");
        new GuideDialogStore().saveShowTime(clock.get());
    }

    public void saveNfcTapTime() {
        Log.v(TAG, "saveNfcTapTime()");
        new NfcTapStore().saveTapTime(clock.get());
    }
}
