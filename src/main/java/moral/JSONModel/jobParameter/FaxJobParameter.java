/*
 * Fax job settings serialized under jobParameter: density, the number to dial, duplex and paper
 * size, and resolution. Fields left null are omitted by a default Gson instance.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaxJobParameter {

    @SerializedName("density")
    @Expose
    private Integer density;

    /**
     * Receives the dial number of the first line connection entry only.
     */
    @SerializedName("faxNumber")
    @Expose
    private String faxNumber;
    @SerializedName("inputSide")
    @Expose
    private InputSide inputSide;
    /**
     * Gson serializes this field directly, so it reaches the JSON even though the class exposes
     * only a setter for it.
     */
    @SerializedName("inputSize")
    @Expose
    private InputSize inputSize;
    @SerializedName("resolution")
    @Expose
    private String resolution;


    public Integer getDensity() {
        return density;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public InputSide getInputSide() {
        return inputSide;
    }


    public String getResolution() {
        return resolution;
    }

    public void setDensity(Integer density) {
        this.density = density;
    }

    public void setFaxNumber(String to) {
        this.faxNumber = to;
    }

    public void setInputSide(InputSide inputSide) {
        this.inputSide = inputSide;
    }

    public void setInputSize(InputSize inputSize) {
        this.inputSize = inputSize;
    }


    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
