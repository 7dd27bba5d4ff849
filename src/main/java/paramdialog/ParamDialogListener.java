/*
 * Receives the result of a parameter dialog: onConfirm gets the edited settings clone, and
 * onCancel carries nothing.
 */
package paramdialog;

public interface ParamDialogListener {
    void onCancel();
    void onConfirm(Object params);
}
