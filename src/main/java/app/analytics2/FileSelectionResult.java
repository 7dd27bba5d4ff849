/*
 * Builds the file-selection event from a print source and a count, storing both as strings.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.PrintType;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "file_selection_result")
public class FileSelectionResult extends BaseEvent {

    @TrackedParam(name = "source")
    public String source;

    @TrackedParam(name = "quantity")
    public String quantity;

    public FileSelectionResult(PrintType value, int quantity) {
        this.source = value.getValue();
        // The count is stored in decimal form, so a quantity of 3 becomes "3".
        this.quantity = Integer.toString(quantity);
    }
}
