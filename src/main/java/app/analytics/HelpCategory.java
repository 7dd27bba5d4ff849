/*
 * Lists help categories, each carrying the fixed display text that label returns, such as "Print
 * Job" for PRINT_JOB.
 */
package app.analytics;

public enum HelpCategory {
    DOCUMENT("Document"),
    PHOTO("Photo"),
    CAMERA("Camera"),
    PRINT_JOB("Print Job"),
    HOW_TO_OPERATE_FROM_ANOTHER_APP("How to Operate From Another App");

    private final String label;

    HelpCategory(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
