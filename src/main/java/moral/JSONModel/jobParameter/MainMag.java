/*
 * Magnification setting for copy jobs. It holds a mode string, "magManual" or "magAuto" in the
 * converter, and an Integer value set only in manual mode.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainMag {

    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("value")
    @Expose
    private Integer value;

    public String getMode() {
        return mode;
    }

    public Integer getValue() {
        return value;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

}
