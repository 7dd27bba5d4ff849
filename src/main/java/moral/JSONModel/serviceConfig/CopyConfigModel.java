/*
 * Wraps one CopyConfig under the JSON key copyConfig; if that key is absent from parsed JSON, the
 * field stays null.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CopyConfigModel {

    @SerializedName("copyConfig")
    @Expose
    private CopyConfig copyConfig;

    public CopyConfig getCopyConfig() {
        return copyConfig;
    }

    public void setCopyConfig(CopyConfig copyConfig) {
        this.copyConfig = copyConfig;
    }
}
