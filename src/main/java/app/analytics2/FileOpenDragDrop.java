/*
 * Builds the drag-and-drop file-open event by converting the selected MIME type code into a
 * description with MediaKind.describe.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.MediaKind;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "file_open_drag_and_drop")
public class FileOpenDragDrop extends BaseEvent {

    @TrackedParam(name = "content_type")
    public String contentType;

    public FileOpenDragDrop(int selectMimeType) {
        this.contentType = new MediaKind(selectMimeType).describe();
    }
}
