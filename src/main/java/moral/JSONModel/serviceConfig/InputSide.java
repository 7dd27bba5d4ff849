/*
 * Holds two lists of string options, binding and duplex, read from the inputSide object that the
 * copy, fax and scan settings share; either list is null when its key is missing.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InputSide {

    @SerializedName("binding")
    @Expose
    private List<String> binding = null;
    @SerializedName("duplex")
    @Expose
    private List<String> duplex = null;

    public List<String> getBinding() {
        return binding;
    }

    public List<String> getDuplex() {
        return duplex;
    }

    public void setBinding(List<String> binding) {
        this.binding = binding;
    }

    public void setDuplex(List<String> duplex) {
        this.duplex = duplex;
    }

}
