/*
 * Groups the common scan settings and the email scan settings under the keys scanComConfig and
 * scanEmailConfig. ScanConfigModel maps the same two keys with the same types, so the same JSON
 * parses into either class.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanConfig {

    @SerializedName("scanComConfig")
    @Expose
    private ScanComConfig scanComConfig;
    @SerializedName("scanEmailConfig")
    @Expose
    private ScanEmailConfig scanEmailConfig;

    public ScanComConfig getScanComConfig() {
        return scanComConfig;
    }

    public ScanEmailConfig getScanEmailConfig() {
        return scanEmailConfig;
    }

    public void setScanComConfig(ScanComConfig scanComConfig) {
        this.scanComConfig = scanComConfig;
    }

    public void setScanEmailConfig(ScanEmailConfig scanEmailConfig) {
        this.scanEmailConfig = scanEmailConfig;
    }

}
