/*
 * Turns integer status codes from job broadcasts into JobCallback events. onReceive reads the
 * "keyBroadcastMsg" extra and picks a post method in its switch. Each post method hands its
 * dispatch to the BackgroundExecutor singleton, so the callback runs off the thread that calls
 * onReceive. A code not listed in the switch, including the -1 used when the extra is absent,
 * produces no event.
 */
package print.job.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.store.CertificateInfo;
import app.store.StubLogger;
import app.files.BackgroundExecutor;

/**
 * Receives job status broadcasts and passes them to a {@link JobCallback}.
 */
class JobStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "i";

    /**
     * Receives every translated event; the dispatch methods call it without a null check.
     */
    private final JobCallback callback;

    /**
     * Data reception Receiver. All notifications are passed to the
     * JobCallback.
     *
     * @param callback JobCallback called when something happens
     */
    JobStatusReceiver(final JobCallback callback) {
        this.callback = callback;
    }

    private void dispatchDialog(final CertificateInfo dialog) {

        this.callback.onDialog(dialog);
    }

    private void dispatchError(final JobError jobError) {

        this.callback.onError(jobError);
    }

    private void dispatchFlag(final boolean flag) {

        this.callback.onFlag(flag);
    }

    private void dispatchMessage(final String message) {

        this.callback.onMessage(message);
    }

    private void postDialog(final CertificateInfo dialog) {

        // Each event is dispatched asynchronously, so events from successive broadcasts reach the
        // callback in the order the executor runs them.
        BackgroundExecutor.getInstance().execute(() -> dispatchDialog(dialog));
    }

    private void postError(final JobError jobError) {
        BackgroundExecutor.getInstance().execute(() -> dispatchError( jobError));
    }

    private void postFlag(final boolean flag) {
        BackgroundExecutor.getInstance().execute(() -> dispatchFlag(flag));
    }

    private void postMessage(final String message) {
        BackgroundExecutor.getInstance().execute(() -> dispatchMessage(message));
    }

    private void postSuccess() {
        BackgroundExecutor.getInstance().execute(callback::onSuccess);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing code yields -1, which falls to the default branch.
        final int msg = intent.getIntExtra("keyBroadcastMsg", -1);

        StubLogger.logDebug(TAG + " onReceive", "msg:" + msg);
        switch (msg) {
            case 4:
                this.postError(JobError.WiFiError);
                break;

            case 400:
            case 500:
                this.postError(JobError.Error);
                break;

            case 501:
                this.postError(JobError.AdminNotAllowed);
                break;

            case 502:
                this.postError(JobError.NoContent);
                break;

            // Codes 6 and 7 share the "keyBroadcastDialog" key but read it differently: 6 expects
            // a serializable CertificateInfo and 7 a String. With the key absent, either code is
            // dropped without an event.
            case 6:
                if (intent.hasExtra("keyBroadcastDialog")) {
                    final CertificateInfo certificateInfo = (CertificateInfo) intent.getSerializableExtra(
                            "keyBroadcastDialog");
                    this.postDialog(certificateInfo);
                }
                break;

            case 7:
                if (intent.hasExtra("keyBroadcastDialog")) {
                    final String message = intent.getStringExtra("keyBroadcastDialog");
                    this.postMessage(message);
                }
                break;

            case 301:
                this.postSuccess();
                break;

            case 504:
                // The hasExtra check means a missing boolean produces no event, so the false
                // default of getBooleanExtra is never reported as a real flag.
                if (intent.hasExtra("keyBroadcastBoolean")) {
                    final boolean flag = intent.getBooleanExtra("keyBroadcastBoolean", false);
                    this.postFlag(flag);
                }
                break;

            default:

                break;
        }
    }

}
