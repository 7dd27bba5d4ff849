/*
 * Receives the single outcome of one probe: success, or failure with the service's error code.
 */
package app.printer.probe;

/**
 * Callback for probe operations.
 */
interface ProbeCallback {
    void onSuccess();
    void onFailed(String errorCode);
}
