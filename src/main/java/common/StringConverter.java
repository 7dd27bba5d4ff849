package common;

/**
 * Text for the Dart screens, whose string fields take no null: a missing text goes as empty.
 */
public final class StringConverter {

    private StringConverter() {
    }

    public static String convert(String value) {
        return value == null ? "" : value;
    }
}
