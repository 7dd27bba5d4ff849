/*
 * Nested object for the JSON inputSide key, with binding and duplex strings. The converters fill
 * only duplex, with codes such as "1To1" or "2To2".
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputSide {

    @SerializedName("binding")
    @Expose
    private String binding;
    @SerializedName("duplex")
    @Expose
    private String duplex;

    public String getBinding() {
        return binding;
    }

    public String getDuplex() {
        return duplex;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public void setDuplex(String duplex) {
        this.duplex = duplex;
    }
}
