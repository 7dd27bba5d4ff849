/*
 * Wraps one FaxConfig under the JSON key faxConfig; a parsed document without that key leaves the
 * field null.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaxConfigModel {

    @SerializedName("faxConfig")
    @Expose
    private FaxConfig faxConfig;

    public FaxConfig getFaxConfig() {
        return faxConfig;
    }

    public void setFaxConfig(FaxConfig faxConfig) {
        this.faxConfig = faxConfig;
    }

}
