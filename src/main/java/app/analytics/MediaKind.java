/*
 * Maps an integer kind code to a display label: 11 gives Document, 10 gives Photo, anything else
 * gives Unknown.
 */
package app.analytics;

public final class MediaKind {
    private final int kind;

    public MediaKind(final int kind) {
        this.kind = kind;
    }

    public String describe() {
        switch (kind) {
            case 11:
                return "Document";
            case 10:
                return "Photo";
            default:
                return "Unknown";
        }
    }
}
