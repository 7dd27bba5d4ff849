/*
 * Gson model for the top-level copy job body. It pairs an appId string with a nested
 * CopyJobParameter, written under the JSON keys appId and jobParameter by
 * WebApiJSONProvider.convertCopyParameterToJson.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CopyJobParamModel
{

    /**
     * Set to the name of appID.copy, so it serializes as "copy".
     */
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("jobParameter")
    @Expose
    private CopyJobParameter jobParameter;

    public String getAppId() {
        return appId;
    }

    public CopyJobParameter getJobParameter() {
        return jobParameter;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJobParameter(CopyJobParameter jobParameter) {
        this.jobParameter = jobParameter;
    }
}
