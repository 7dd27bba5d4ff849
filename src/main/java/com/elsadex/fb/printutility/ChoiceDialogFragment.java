/*
 * Shows a list dialog whose title reads as cloud or print mode and passes the tapped item's
 * position to an ItemListener set by the caller. The items and the mode are kept both in fields
 * and in the argument bundle, so the dialog can be rebuilt after the framework recreates the
 * fragment.
 */
package com.elsadex.fb.printutility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.prt.PrintUtility.R;

public class ChoiceDialogFragment extends DialogFragment {

    /**
     * Null after recreation through the no-argument constructor; onCreateDialog checks for that
     * and then restores the items and mode from the arguments.
     */
    private Context context;
    private String[] items;
    private boolean cloudMode;
    private ItemListener itemListener;

     /**
      * The context is kept for building the dialog; the items and mode are kept in the arguments
      * too, for the framework's recreation through the no-argument constructor.
      */
     ChoiceDialogFragment(Context context, String[] items, boolean cloudMode) {
        this.context = context;
        this.items = items;
        this.cloudMode = cloudMode;
        Bundle arguments = new Bundle();
        arguments.putStringArray("items", items);
        arguments.putBoolean("cloudMode", cloudMode);
        setArguments(arguments);
    }

    /**
     * Used by the framework when it recreates the fragment; the fields stay unset until
     * onCreateDialog reads the arguments.
     */
    public ChoiceDialogFragment() {
    }

    private void onItemClicked(DialogInterface dialog, int which) {
        itemListener.onItemSelected(which);
    }

    /**
     * The listener is not stored in the arguments, so after recreation it must be set again before
     * an item is tapped.
     */
    void setItemListener(ItemListener listItemListener) {
         this.itemListener = listItemListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            context = requireContext();
            items = requireArguments().getStringArray("items");
            cloudMode = requireArguments().getBoolean("cloudMode");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView title = new TextView(context);
        if (cloudMode) {
            title.setText(R.string.item_cloud);
        } else {
            title.setText(R.string.item_print);
        }
        // No bottom padding, so the list starts right under the title text.
        title.setPadding(50, 50, 50, 0);

        builder.setCustomTitle(title)
                .setItems(items, (dialog, which) -> onItemClicked(dialog, which));

        return builder.create();
    }

    public interface ItemListener {
        void onItemSelected(int postion);
    }
}
