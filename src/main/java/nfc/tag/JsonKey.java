package nfc.tag;

/**
 * Names the JSON fields a tag payload uses; getKey returns the lowercase field name.
 */
public enum JsonKey {
    NDEF("ndef"),
    CREATED_BY("createdby"),
    LOCATION("location");

    private final String key;

    JsonKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
