/*
 * Tracks whether external storage is usable for one Activity and reacts with an alert dialog and
 * hook calls. A BroadcastReceiver, attached by registerObserver and detached by
 * unregisterObserver, passes media intents to handleStorageEvent, which updates the mounted and
 * scanned flags. Storage counts as ready only once the media scanner finishes while mounted is
 * set. checkMounted reads the current state directly and drives the same hooks. While storage is
 * missing, the alert dialog is held in a field so that a later scan-finished event can dismiss it.
 */
package app.container;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.elsadex.fb.prt.PrintUtility.R;

import app.util.PrintUtil;

/**
 * Activityのライフサイクルに付け加えるExternalStorageの状態管理クラス
 */
public class  ExternalStorageObserver {
    private static final String TAG = "PrintUtil.ExtStorageObserver";
    private DialogFragment dialog;
    private boolean mounted;
    private boolean scanned;
    private Context context;

    /**
     * コンストラクタ
     * @param context 状態変化を伝える先のActivity
     */
    public ExternalStorageObserver(Context context) {
        this.context = context;
    }

    protected void onStorageMounted() {
        throw new NullPointerException();
    }

    protected void onStorageUnmounted() {
    }

    protected void onStorageReady() {
    }

    private void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handle changes in external storage availability
            handleStorageEvent(intent);
        }
    };

    /**
     * A MOUNTED intent only sets the flag. Dialog dismissal and onStorageMounted wait for
     * SCANNER_FINISHED, and a scan-finished event that arrives while mounted is false is ignored.
     * UNMOUNTED shows the alert and clears both flags before calling onStorageUnmounted.
     */
    private void handleStorageEvent(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            mounted = true;
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            Log.v(TAG, "ACTION_MEDIA_UNMOUNTED");
            showNoStorageDialog();
            scanned = false;
            mounted = false;
            onStorageUnmounted();
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            if (mounted) {
                Log.v(TAG, "ACTION_MEDIA_MOUNTED");
                dismissDialog();
                scanned = true;
                onStorageMounted();
            }
        }
    }

    private void showNoStorageDialog() {
        dialog = PrintUtil.showSimpleAlertDialog(context, null, context.getString(R.string.err_no_strage),
                "err_no_strage", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog_, int which) {
                        // Clearing the field when the user answers stops a later dismissDialog
                        // from reaching a dialog that is already closed.
                        dialog = null;
                        onStorageReady();
                    }
                }, null);
    }

    /**
     * Reads the storage state once instead of waiting for a broadcast. It sets the flags and hooks
     * the same way the receiver does, and on failure it also shows the alert.
     */
    public boolean checkMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
            scanned = true;
            onStorageMounted();
            return true;
        }
        mounted = false;
        scanned = false;
        onStorageUnmounted();
        showNoStorageDialog();
        return false;
    }

    public void registerObserver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("file");
        activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered;
     * catching it lets this run without a matching registerObserver.
     */
    public void unregisterObserver(Activity activity) {
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "Receiver is not registered.");
        }
    }

}
