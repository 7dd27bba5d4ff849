package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPreferences;

/**
 * The notice that a screen's support page explains it: close, don't show again (kept per page),
 * or open the support page.
 */
public class SupportDialogBuilder {
    private final Context context;
    private int pageResId;
    private int messageResId;
    private int titleResId;
    private int buttonTextResId;
    private int neutralTextResId;

    public SupportDialogBuilder(Context context) {
        this.context = context;
    }

    public SupportDialogBuilder enableSupportPage(int pageResId) {
        this.pageResId = pageResId;
        return this;
    }

    public SupportDialogBuilder setMessageRes(int messageResId) {
        this.messageResId = messageResId;
        return this;
    }

    public SupportDialogBuilder setTitleRes(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public SupportDialogBuilder setButtonTextRes(int buttonTextResId) {
        this.buttonTextResId = buttonTextResId;
        return this;
    }

    public SupportDialogBuilder setNeutralTextRes(int neutralTextResId) {
        this.neutralTextResId = neutralTextResId;
        return this;
    }

    /**
     * Shows nothing once the user chose "don't show again" for this page.
     */
    public void show(Activity activity, int pageResId, int messageResId) {
        final String hiddenKey = "support_page_hidden_" + pageResId;
        if (AppPreferences.getBoolean(hiddenKey, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(titleResId, null)
                .setNegativeButton(buttonTextResId, (dialog, which) -> AppPreferences.setBoolean(hiddenKey, true))
                .setNeutralButton(neutralTextResId, (dialog, which) ->
                        activity.startActivity(new Intent().setClassName(context, "com.elsadex.fb.printutility.SupportActivity")))
                .show();
    }
}
