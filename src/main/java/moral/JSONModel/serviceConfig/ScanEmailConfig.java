package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The e-mail part of the scan config: the limits of the destination addresses.
 */
public class ScanEmailConfig {

    @SerializedName("address")
    @Expose
    private Address address;

    public Address getAddress() {
        return address;
    }

    /**
     * The longest address that the device takes, used for To, CC and BCC alike.
     */
    public static class Address {

        @SerializedName("max")
        @Expose
        private int max;

        public int getMax() {
            return max;
        }
    }
}
