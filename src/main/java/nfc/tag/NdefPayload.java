/*
 * Parses a JSON string once and decodes its base64 ndef field into an NdefMessage in the
 * constructor, so a built object always holds a message. JSON, NDEF format and base64 errors all
 * surface as NdefException.
 */
package nfc.tag;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class NdefPayload {
    private final JSONObject json;
    private final NdefMessage message;

    public NdefPayload(final String jsonString) throws NdefException {
        try {
            this.json = new JSONObject(jsonString);
            // Must follow the json assignment because parseMessage reads this.json.
            this.message = this.parseMessage();
        } catch (JSONException|FormatException|IllegalArgumentException e) {
            throw new NdefException(e);
        }
    }

    private NdefMessage parseMessage() throws JSONException, FormatException {
        final String base64String = this.json.getString(JsonKey.NDEF.getKey());
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which the constructor
        // wraps.
        final byte[] ndef = Base64.decode(base64String, Base64.DEFAULT);
        return new NdefMessage(ndef);
    }

    public String getCreatedBy() {
        try {
            // Throws IllegalStateException when createdby is absent, so check hasCreatedBy first.
            return this.json.getString(JsonKey.CREATED_BY.getKey());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasCreatedBy() {
        return this.json.has(JsonKey.CREATED_BY.getKey());
    }

    /**
     * Only tests presence; the location value itself is not read here.
     */
    public boolean hasLocation() {
        return this.json.has(JsonKey.LOCATION.getKey());
    }

    public NdefMessage getNdefMessage() {
        return this.message;
    }
}
