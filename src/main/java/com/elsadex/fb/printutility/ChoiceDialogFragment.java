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

    private Context context;
    private String[] items;
    private final boolean cloudMode;
    private ItemListener itemListener;

     /**
      * The context is kept for building the dialog, so the fragment must be created through this
      * constructor rather than being recreated by the framework.
      */
     ChoiceDialogFragment(Context context, String[] items, boolean cloudMode) {
        this.context = context;
        this.items = items;
        this.cloudMode = cloudMode;
    }

    private void onItemClicked(DialogInterface dialog, int which) {
        // The listener must be set before an item is tapped; there is no null check here.
        itemListener.onItemSelected(which);
    }

    void setItemListener(ItemListener listItemListener) {
         this.itemListener = listItemListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView title = new TextView(context);
        if (cloudMode) {
            title.setText(R.string.item_cloud);
        } else {
            title.setText(R.string.item_print);
        }
        // Padding is in raw pixels, not dp.
        title.setPadding(50, 50, 50, 0);

        builder.setCustomTitle(title)
                .setItems(items, (dialog, which) -> onItemClicked(dialog, which));

        return builder.create();
    }

    public interface ItemListener {
        void onItemSelected(int postion);
    }
}
