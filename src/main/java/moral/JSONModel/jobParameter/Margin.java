/*
 * Nested margin object with three Integer values under leftRight, middle and topBottom. The boxed
 * types stay null when unset, so a default Gson instance leaves those keys out. No units or ranges
 * are checked here, and values are written as given.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Margin {

    @SerializedName("leftRight")
    @Expose
    private Integer leftRight;
    @SerializedName("middle")
    @Expose
    private Integer middle;
    @SerializedName("topBottom")
    @Expose
    private Integer topBottom;

    public Integer getLeftRight() {
        return leftRight;
    }

    public Integer getMiddle() {
        return middle;
    }

    public Integer getTopBottom() {
        return topBottom;
    }

    public void setLeftRight(Integer leftRight) {
        this.leftRight = leftRight;
    }

    public void setMiddle(Integer middle) {
        this.middle = middle;
    }

    public void setTopBottom(Integer topBottom) {
        this.topBottom = topBottom;
    }

}
