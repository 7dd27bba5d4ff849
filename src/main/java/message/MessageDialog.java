package message;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A message with an OK button. */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Context context, String message) {
        builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
    }

    public AlertDialog show() {
        return builder.show();
    }
}
