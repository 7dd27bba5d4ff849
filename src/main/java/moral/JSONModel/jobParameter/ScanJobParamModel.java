/*
 * Gson model for the top-level scan job body. It pairs an appId, filled from appID.scanEmail to
 * give "scanEmail", with a nested ScanJobParameter under jobParameter.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanJobParamModel {

    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("jobParameter")
    @Expose
    private ScanJobParameter jobParameter;

    public String getAppId() {
        return appId;
    }

    public ScanJobParameter getJobParameter() {
        return jobParameter;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJobParameter(ScanJobParameter jobParameter) {
        this.jobParameter = jobParameter;
    }
}
