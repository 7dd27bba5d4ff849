/*
 * Shows a support dialog with a message, a close title, a do-not-show-again button and a neutral
 * button for the support page.
 */
package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

public class SupportDialogs {

    /**
     * The page and message ids go to the builder and also to show.
     */
    public static void showSupportDialog(final Context context, int pageResId, int messageResId, Activity callerActivity) {
        new SupportDialogBuilder(context)
                .enableSupportPage(pageResId)
                .setMessageRes(messageResId)
                .setTitleRes(R.string.item_close)
                .setButtonTextRes(R.string.do_not_show_again)     // for show again button.
                .setNeutralTextRes(R.string.Str_ShowSupportPage)   // web link.
                .show(callerActivity, pageResId, messageResId);
    }

}
