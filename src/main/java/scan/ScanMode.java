/*
 * Scan modes chosen by ScanController; only FTP_SCAN has authRequired false, which makes startScan
 * reject DocuWorks settings.
 */
package scan;

public enum ScanMode {
    FTP_SCAN(false, false),
    MORAL_NON_FTP_SCAN(true, true),
    MORAL_FTP_SCAN(true, true);

    private final boolean moralCapable;
    private final boolean authRequired;

    ScanMode(boolean moralCapable, boolean authRequired) {
        this.moralCapable = moralCapable;
        this.authRequired = authRequired;
    }

    public boolean getAuthRequired() {
        return authRequired;
    }
}
