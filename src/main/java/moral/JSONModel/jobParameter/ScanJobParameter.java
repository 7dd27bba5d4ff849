/*
 * Scan-to-email settings serialized under jobParameter: the destination address, image quality
 * options, file format, blank-page handling and paper layout. Each field maps to its
 * SerializedName key. Null fields are left out by the default Gson used in WebApiJSONProvider, so
 * unset options disappear from the body. Gson reads the fields, not the accessors.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanJobParameter {

    /**
     * Holds only the first entry of the recipient list, and stays null when that list is null or
     * empty.
     */
    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("autoExposure")
    @Expose
    private String autoExposure;
    /**
     * Has a setter but no getter, and is still serialized because Gson reads the field itself. The
     * converter fills it from the string form of blankImageElimination.
     */
    @SerializedName("blankPage")
    @Expose
    private String blankPage;
    @SerializedName("colorMode")
    @Expose
    private String colorMode;
    @SerializedName("contrast")
    @Expose
    private Integer contrast;
    /**
     * Copied from darkness with no mapping; being an Integer, it is written as a JSON number
     * rather than a string.
     */
    @SerializedName("density")
    @Expose
    private Integer density;
    @SerializedName("fileFormat")
    @Expose
    private String fileFormat;
    @SerializedName("inputSide")
    @Expose
    private InputSide inputSide;
    @SerializedName("inputSize")
    @Expose
    private InputSize inputSize;
    @SerializedName("margin")
    @Expose
    private Margin margin;
    /**
     * Filled through the scan resolution map, which is separate from the map used for fax jobs.
     */
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("sharpness")
    @Expose
    private Integer sharpness;


    public String getAddress() {
        return address;
    }

    public String getAutoExposure() {
        return autoExposure;
    }

    public String getColorMode() {
        return colorMode;
    }

    public Integer getContrast() {
        return contrast;
    }

    public Integer getDensity() {
        return density;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public InputSide getInputSide() {
        return inputSide;
    }

    public InputSize getInputSize() {
        return inputSize;
    }

    public Margin getMargin() {
        return margin;
    }

    public String getResolution() {
        return resolution;
    }

    public Integer getSharpness() {
        return sharpness;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutoExposure(String autoExposure) {
        this.autoExposure = autoExposure;
    }

    public void setBlankPage(String blankPage) {
        this.blankPage = blankPage;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public void setContrast(Integer contrast) {
        this.contrast = contrast;
    }

    public void setDensity(Integer density) {
        this.density = density;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setInputSide(InputSide inputSide) {
        this.inputSide = inputSide;
    }

    public void setInputSize(InputSize inputSize) {
        this.inputSize = inputSize;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSharpness(Integer sharpness) {
        this.sharpness = sharpness;
    }
}
