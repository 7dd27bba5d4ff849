/*
 * Receives a print attempt's start, success, certificate or hostname problems, panel-login state,
 * and any PrintError failure.
 */
package app.print;

import app.store.CertificateInfo;

public interface PrintCallback {
    void onStart();

    void onSuccess();

    void onCertificateError(CertificateInfo certificateInfo);

    void onPrintError(PrintError error);

    void onLoginState(boolean isExecutedWithPanelLogin);

    void onHostnameUnverified(String hostname);
}
