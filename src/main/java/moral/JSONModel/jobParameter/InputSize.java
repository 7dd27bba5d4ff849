/*
 * Nested object for inputSize holding the paper size and direction strings. Each is produced by
 * CAWAParameter.getKey from the matching map and the scan size or direction.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputSize {

    @SerializedName("paperDirection")
    @Expose
    private String paperDirection;
    @SerializedName("paperSize")
    @Expose
    private String paperSize;

    public String getPaperDirection() {
        return paperDirection;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public void setPaperDirection(String paperDirection) {
        this.paperDirection = paperDirection;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

}
