package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.AppPreferences;

/**
 * A hint that points to the support page: a message, a close button, a "don't show again"
 * button that silences the hint of that page for good, and, when the page is enabled, a button
 * that opens the support page (SupportActivity).
 */
public class SupportDialogBuilder {
    private static final String KEY_PREFIX = "show_support_page_";

    private final Context context;
    private int supportPageId;
    private boolean supportPageEnabled;
    private int messageResId;
    private int closeTextResId = android.R.string.ok;
    private int doNotShowTextResId;
    private int neutralTextResId;

    public SupportDialogBuilder(Context context) {
        this.context = context;
    }

    public SupportDialogBuilder enableSupportPage(int pageResId) {
        this.supportPageId = pageResId;
        this.supportPageEnabled = true;
        return this;
    }

    public SupportDialogBuilder setMessageRes(int resId) {
        this.messageResId = resId;
        return this;
    }

    /** The text of the close button. */
    public SupportDialogBuilder setTitleRes(int resId) {
        this.closeTextResId = resId;
        return this;
    }

    /** The text of the "don't show again" button. */
    public SupportDialogBuilder setButtonTextRes(int resId) {
        this.doNotShowTextResId = resId;
        return this;
    }

    /** The text of the button that opens the support page. */
    public SupportDialogBuilder setNeutralTextRes(int resId) {
        this.neutralTextResId = resId;
        return this;
    }

    static String keyOf(int pageResId) {
        return KEY_PREFIX + pageResId;
    }

    /**
     * Shows the hint of the given page unless the user chose not to see it again.
     */
    public void show(final Activity activity, final int pageResId, final int messageResId) {
        final String key = keyOf(pageResId);
        if (!AppPreferences.getBoolean(key, true)) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                .setMessage(messageResId != 0 ? messageResId : this.messageResId)
                .setPositiveButton(closeTextResId, null);
        if (doNotShowTextResId != 0) {
            builder.setNegativeButton(doNotShowTextResId,
                    (dialog, which) -> AppPreferences.setBoolean(key, false));
        }
        if (supportPageEnabled && supportPageId == pageResId && neutralTextResId != 0) {
            builder.setNeutralButton(neutralTextResId,
                    (dialog, which) -> context.startActivity(new Intent(context, SupportActivity.class)));
        }
        builder.create().show();
    }
}
