/*
 * Holds the mainMag object of CopyConfig: fixedValue as a list of integers, manualValue as a
 * nested object and mode as a list of strings.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainMag {

    /**
     * Gson parses each JSON number in fixedValue into an Integer; a number with a fraction or
     * outside int range makes parsing fail.
     */
    @SerializedName("fixedValue")
    @Expose
    private List<Integer> fixedValue = null;
    @SerializedName("manualValue")
    @Expose
    private ManualValue manualValue;
    @SerializedName("mode")
    @Expose
    private List<String> mode = null;

    public List<Integer> getFixedValue() {
        return fixedValue;
    }

    public ManualValue getManualValue() {
        return manualValue;
    }

    public List<String> getMode() {
        return mode;
    }

    public void setFixedValue(List<Integer> fixedValue) {
        this.fixedValue = fixedValue;
    }

    public void setManualValue(ManualValue manualValue) {
        this.manualValue = manualValue;
    }

    public void setMode(List<String> mode) {
        this.mode = mode;
    }

}
