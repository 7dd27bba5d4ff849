package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.AppPreferences;

/**
 * Asks the user to review the app after a run of successful jobs. Print and scan results count
 * the successful jobs in a row (a failure starts the count again); once it reaches
 * PROMPT_COUNT the job-complete dialog is followed by the review question, until the user has
 * rated the app or declined for good.
 */
public class ReviewPrompt {
    static final String launchCountKey = "review_launch_count";
    static final String reviewEnabledKey = "review_enabled";
    static final int PROMPT_COUNT = 3;

    public static boolean isReviewEnabled() {
        return AppPreferences.getBoolean(reviewEnabledKey, true);
    }

    public static int getLaunchCount() {
        return Integer.parseInt(AppPreferences.getString(launchCountKey, "0"));
    }

    public static void resetLaunchCount() {
        AppPreferences.putString(launchCountKey, "0");
    }

    public static void incrementLaunchCount() {
        AppPreferences.putString(launchCountKey, String.valueOf(getLaunchCount() + 1));
    }

    public static boolean shouldPromptReview() {
        return isReviewEnabled() && getLaunchCount() >= PROMPT_COUNT;
    }

    /** The question was answered for now (or the terms were accepted anew): counting starts again. */
    public static void markReviewed() {
        resetLaunchCount();
    }

    public static AlertDialog createDialog(final Activity activity, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.review_rate, (d, which) -> {
                    AppPreferences.setBoolean(reviewEnabledKey, false);
                    openStore(activity);
                })
                .setNeutralButton(R.string.review_later, (d, which) -> markReviewed())
                .setNegativeButton(R.string.review_never, (d, which) -> AppPreferences.setBoolean(reviewEnabledKey, false))
                .create();
        dialog.setOnDismissListener(onDismiss);
        return dialog;
    }

    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
