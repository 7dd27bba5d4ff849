package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The range of the density setting; both ends are 0 when their keys are absent.
 */
public class Density {

    @SerializedName("min")
    @Expose
    private int min;
    @SerializedName("max")
    @Expose
    private int max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

}
