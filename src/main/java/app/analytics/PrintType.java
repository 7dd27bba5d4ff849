/*
 * Print kinds with the short string value each one reports, DocPrint or PhtPrint.
 */
package app.analytics;

public enum PrintType {
    PRINT_DOCUMENT("DocPrint"),
    PRINT_IMAGE("PhtPrint");

    private final String value;

    PrintType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
