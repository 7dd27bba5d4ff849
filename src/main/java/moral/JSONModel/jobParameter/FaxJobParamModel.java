/*
 * Gson model for the top-level fax job body. It pairs an appId, filled from appID.fax to give
 * "fax", with a nested FaxJobParameter under the key jobParameter.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaxJobParamModel {

    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("jobParameter")
    @Expose
    private FaxJobParameter jobParameter;

    public String getAppId() {
        return appId;
    }

    public FaxJobParameter getJobParameter() {
        return jobParameter;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJobParameter(FaxJobParameter jobParameter) {
        this.jobParameter = jobParameter;
    }
}
