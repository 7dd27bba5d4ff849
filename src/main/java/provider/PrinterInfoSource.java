package provider;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the printer record of an NFC tag or QR code: a MIME record of type {@link #MIME_TYPE}
 * whose UTF-8 payload is "key=value" pairs split by ';' or line breaks, e.g.
 * "ip=192.0.2.10,198.51.100.7;model=MFP C2200;location=2F;ssid=DIRECT-ab;pass=secret;wfdip=192.168.49.1".
 * Later records and messages overwrite earlier values of the same key.
 */
public class PrinterInfoSource {
	public static final String MIME_TYPE = "text/plain";

	public Map<String, String> read(NdefMessage[] messages) {
		Map<String, String> values = new HashMap<>();
		if (messages == null) {
			return values;
		}
		for (NdefMessage message : messages) {
			for (NdefRecord record : message.getRecords()) {
				if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA
						|| !MIME_TYPE.equals(new String(record.getType(), StandardCharsets.US_ASCII))) {
					continue;
				}
				String payload = new String(record.getPayload(), StandardCharsets.UTF_8);
				for (String pair : payload.split("[;\\r\\n]+")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						values.put(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
		return values;
	}
}
