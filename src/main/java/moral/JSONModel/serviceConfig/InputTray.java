/*
 * Describes one entry of the inputTray list in CopyConfig through five string keys: mediaType,
 * paperDirection, paperSize, status and trayType. Each field is a plain String taken as is from
 * JSON, so no value is checked against a set of allowed strings, and any key missing from the
 * entry leaves its field null. paperDirection and paperSize use the same key names as in
 * InputSize.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputTray {

    @SerializedName("mediaType")
    @Expose
    private String mediaType;
    @SerializedName("paperDirection")
    @Expose
    private String paperDirection;
    @SerializedName("paperSize")
    @Expose
    private String paperSize;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("trayType")
    @Expose
    private String trayType;

    public String getMediaType() {
        return mediaType;
    }

    public String getPaperDirection() {
        return paperDirection;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public String getStatus() {
        return status;
    }

    public String getTrayType() {
        return trayType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPaperDirection(String paperDirection) {
        this.paperDirection = paperDirection;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrayType(String trayType) {
        this.trayType = trayType;
    }

}
