package qr;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import provider.PrinterInfoSource;

/**
 * Builds the NDEF message that a printer's tag or QR code holds: one text/plain record of
 * key=value pairs, as provider.PrinterInfoSource reads it back.
 */
public class QrDataEncoder {

    /**
     * @param ipv4 the printer's infrastructure addresses
     * @param ssid the Wi-Fi Direct network name, or ""
     * @param bssid the Wi-Fi Direct network's BSSID, or ""
     * @param passphrase the Wi-Fi Direct passphrase, or ""
     * @param directAddress the printer's address on Wi-Fi Direct, or ""
     */
    public static NdefMessage encode(String[] ipv4, String ssid, String bssid, String passphrase,
                                     String directAddress) {
        StringBuilder payload = new StringBuilder("ip=").append(String.join(",", ipv4));
        append(payload, "ssid", ssid);
        append(payload, "bssid", bssid);
        append(payload, "pass", passphrase);
        append(payload, "wfdip", directAddress);
        return new NdefMessage(NdefRecord.createMime(PrinterInfoSource.MIME_TYPE,
                payload.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static void append(StringBuilder payload, String key, String value) {
        if (value != null && !value.isEmpty()) {
            payload.append(';').append(key).append('=').append(value);
        }
    }
}
