/*
 * Callbacks for print progress: status text, error codes, each finished page and completion.
 */
package app.container;

public interface PrintCallback {
    void onStatus(String label, String message, boolean canCancel);

    void onErrorCode(int code);

    void onPageDone(int index);

    void onComplete();
}
