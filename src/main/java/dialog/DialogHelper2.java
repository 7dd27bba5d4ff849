package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;

/** Short forms for the app's alert dialogs. */
public class DialogHelper2 {

    /** Builds an alert with an OK button (or the buttons given) and shows it. */
    public static class AlertBuilder {
        private final AlertDialog.Builder builder;
        private DialogInterface.OnClickListener positive;
        private int positiveLabel = android.R.string.ok;
        private DialogInterface.OnDismissListener onDismiss;

        public AlertBuilder(Context context) {
            builder = new AlertDialog.Builder(context).setCancelable(false);
        }

        public AlertBuilder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public AlertBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public AlertBuilder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** The detail, when there is one, follows the message on a line of its own. */
        public AlertBuilder setMessage(String message, String detail) {
            builder.setMessage(detail == null ? message : message + "\n" + detail);
            return this;
        }

        public AlertBuilder setPositiveListener(Consumer<DialogInterface> listener) {
            positive = (dialog, which) -> listener.accept(dialog);
            return this;
        }

        public AlertBuilder setPositiveButton(int labelId, DialogInterface.OnClickListener listener) {
            positiveLabel = labelId;
            positive = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        public AlertBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismiss = listener;
            return this;
        }

        public AlertDialog show() {
            builder.setPositiveButton(positiveLabel, positive);
            if (onDismiss != null) {
                builder.setOnDismissListener(onDismiss);
            }
            return builder.show();
        }
    }
}
