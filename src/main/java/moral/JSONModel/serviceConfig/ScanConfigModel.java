/*
 * Maps the same scanComConfig and scanEmailConfig keys as ScanConfig, unlike CopyConfigModel and
 * FaxConfigModel, which add one outer key. Either key missing from parsed JSON leaves its field
 * null.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanConfigModel {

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
