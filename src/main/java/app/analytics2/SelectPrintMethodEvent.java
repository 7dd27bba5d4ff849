/*
 * Logs which print method the user selected, using the help category's label.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.HelpCategory;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "select_print_method")
public class SelectPrintMethodEvent extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    public SelectPrintMethodEvent(HelpCategory category) {
        this.method = category.label();
    }
}
