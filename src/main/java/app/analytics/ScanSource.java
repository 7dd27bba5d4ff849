/*
 * Scan origins with the string value each one reports, scan or qr_code.
 */
package app.analytics;

public enum ScanSource {
    SCAN("scan"),
    QRCode("qr_code");

    private final String value;

    ScanSource(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
