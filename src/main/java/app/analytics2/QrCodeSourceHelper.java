/*
 * Turns a scanned NDEF payload, which may be null, into the success flag and the source text for
 * the read-QR-code event.
 */
package app.analytics2;

import nfc.tag.NdefPayload;

final class QrCodeSourceHelper {
    private final NdefPayload source;

    public QrCodeSourceHelper(NdefPayload source) {
        this.source = source;
    }

    public BooleanText hasSource() {
        return new BooleanText(source != null);
    }

    public String describeSource() {
        String source = "Unknown";
        if (this.source != null) {
            // A location takes precedence over the creator. A payload with neither, or no payload
            // at all, gives "Unknown".
            if (this.source.hasLocation()) {
                source = "Printer";
            } else if (this.source.hasCreatedBy()) {
                source = this.source.getCreatedBy();
            }
        }
        return source;
    }
}
