/*
 * Groups three nested objects, leftRight, middle and topBottom, under the margin key that both
 * CopyConfig and ScanComConfig use. Each is null when its key is absent, and the getters return
 * them as stored.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Margin {

    @SerializedName("leftRight")
    @Expose
    private LeftRight leftRight;
    @SerializedName("middle")
    @Expose
    private Middle middle;
    @SerializedName("topBottom")
    @Expose
    private TopBottom topBottom;

    public LeftRight getLeftRight() {
        return leftRight;
    }

    public Middle getMiddle() {
        return middle;
    }

    public TopBottom getTopBottom() {
        return topBottom;
    }

    public void setLeftRight(LeftRight leftRight) {
        this.leftRight = leftRight;
    }

    public void setMiddle(Middle middle) {
        this.middle = middle;
    }

    public void setTopBottom(TopBottom topBottom) {
        this.topBottom = topBottom;
    }

}
