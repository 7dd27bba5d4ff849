/*
 * Holds fax settings that Gson maps to and from JSON: density, faxNumber and inputSide as nested
 * objects, inputSize as a list of objects, and resolution as a list of strings. FaxConfigModel
 * wraps it under the faxConfig key.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaxConfig {

    /**
     * Density, InputSide and InputSize are the same types CopyConfig and ScanComConfig use, so
     * changing their fields alters all three JSON shapes.
     */
    @SerializedName("density")
    @Expose
    private Density density;
    @SerializedName("faxNumber")
    @Expose
    private FaxNumber faxNumber;
    @SerializedName("inputSide")
    @Expose
    private InputSide inputSide;
    @SerializedName("inputSize")
    @Expose
    private List<InputSize> inputSize = null;
    @SerializedName("resolution")
    @Expose
    private List<String> resolution = null;

    public Density getDensity() {
        return density;
    }

    public FaxNumber getFaxNumber() {
        return faxNumber;
    }

    public InputSide getInputSide() {
        return inputSide;
    }

    public List<InputSize> getInputSize() {
        return inputSize;
    }

    public List<String> getResolution() {
        return resolution;
    }

    public void setDensity(Density density) {
        this.density = density;
    }

    public void setFaxNumber(FaxNumber faxNumber) {
        this.faxNumber = faxNumber;
    }

    public void setInputSide(InputSide inputSide) {
        this.inputSide = inputSide;
    }

    public void setResolution(List<String> resolution) {
        this.resolution = resolution;
    }

}
