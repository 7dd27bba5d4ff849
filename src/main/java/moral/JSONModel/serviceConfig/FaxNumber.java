package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The longest fax number that the device takes.
 */
public class FaxNumber {

    @SerializedName("max")
    @Expose
    private int max;

    public int getMax() {
        return max;
    }

}
