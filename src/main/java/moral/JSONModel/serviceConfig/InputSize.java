/*
 * Holds one paper entry with its paperSize and paperDirection strings as Gson reads them; the
 * copy, fax and scan settings each keep a list of these under inputSize.
 */
package moral.JSONModel.serviceConfig;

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
