package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The range of a manual magnification, in percent; a bound is null when its key is absent.
 */
public class ManualValue {

    @SerializedName("min")
    @Expose
    private Number min;
    @SerializedName("max")
    @Expose
    private Number max;

    public Number getMin() {
        return min;
    }

    public Number getMax() {
        return max;
    }

}
