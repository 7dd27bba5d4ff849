package com.elsadex.fb.printutility.ui.scan;

import android.app.Activity;

import com.elsadex.fb.prt.PrintUtility.R;

import java.io.Serializable;

import app.discovery.CancelableProgressDialog;

/**
 * スキャン中の進捗ダイアログ
 *   Cancel でスキャンを中止する。表示中かどうかと文言は保存状態に残り、作り直された画面で再表示される
 */
class ScanProgressDialog {

    static class State implements Serializable {
        private final boolean showing;
        private final String message;

        State(boolean showing, String message) {
            this.showing = showing;
            this.message = message;
        }
    }

    private final Activity activity;
    private final Runnable cancelAction;
    private CancelableProgressDialog dialog = null;
    private boolean showing = false;
    private boolean paused = false;
    private String message = "";

    ScanProgressDialog(Activity activity, Runnable cancelAction) {
        this.activity = activity;
        this.cancelAction = cancelAction;
    }

    void show(String message) {
        this.message = message;
        showing = true;
        if (!paused) {
            open();
        }
    }

    void update(String message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    void dismiss() {
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    void pause() {
        paused = true;
    }

    void resume() {
        paused = false;
        if (showing && dialog == null) {
            open();
        }
    }

    State saveState() {
        return new State(showing, message);
    }

    void restore(State state) {
        if (state != null) {
            showing = state.showing;
            message = state.message;
        }
    }

    private void open() {
        if (dialog == null) {
            dialog = new CancelableProgressDialog(activity, R.style.MyProgressDialog);
            dialog.setOnCancelListener(d -> cancelAction.run());
        }
        dialog.setMessage(message);
        dialog.show();
    }
}
