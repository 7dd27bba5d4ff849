package com.elsadex.fb.printutility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog builder class to show Single Choice dialog.
 */
public class SingleChoiceDialogBuilder extends AlertDialog.Builder {
    private final Context context;

    /**
     * Constructor.
     * @param context activity.
     */
    public SingleChoiceDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public interface ChoiceClickListener{
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Set single choice item list.
     * @param arrayResId string array resource id.
     * @param checkedItem checked item index.
     * @param listener on click listener.
     */
    public void setChoiceItems(final int arrayResId, int checkedItem, final ChoiceClickListener listener) {
        // The index the dialog reports is converted into the resource id at that position of
        // arrayResId, so listeners get a resource id instead of a list index. Entries that are not
        // resources map to 0.
        setSingleChoiceItems(arrayResId, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TypedArray validValues = context.getResources().obtainTypedArray(arrayResId);
                int id = validValues.getResourceId(which, 0);
                listener.onClick(dialog, id);
            }
        });
    }
}
