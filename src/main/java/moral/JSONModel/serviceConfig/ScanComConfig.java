/*
 * Holds the common scan settings that Gson reads from the scanComConfig key of ScanConfig or
 * ScanConfigModel. Option keys such as autoExposure, blankPage, colorMode, fileFormat and
 * resolution are lists of strings; density, inputSide, margin, contrast and saturation are nested
 * objects; inputSize is a list of InputSize entries. Density, InputSide, InputSize and Margin are
 * the same types CopyConfig uses, so a change to one alters both JSON shapes.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScanComConfig {

    /**
     * A list stays null when its key is missing, while an empty JSON array yields an empty list,
     * so callers can tell an absent option from one with no choices.
     */
    @SerializedName("autoExposure")
    @Expose
    private List<String> autoExposure = null;
    @SerializedName("blankPage")
    @Expose
    private List<String> blankPage = null;
    @SerializedName("colorMode")
    @Expose
    private List<String> colorMode = null;
    /**
     * contrast is read into the Saturation type, so the contrast and saturation JSON objects must
     * share one shape; changing Saturation's fields changes both.
     */
    @SerializedName("contrast")
    @Expose
    private Saturation contrast;
    @SerializedName("density")
    @Expose
    private Density density;
    @SerializedName("fileFormat")
    @Expose
    private List<String> fileFormat = null;
    @SerializedName("inputSide")
    @Expose
    private InputSide inputSide;
    @SerializedName("inputSize")
    @Expose
    private List<InputSize> inputSize = null;
    @SerializedName("margin")
    @Expose
    private Margin margin;
    @SerializedName("resolution")
    @Expose
    private List<String> resolution = null;
    @SerializedName("saturation")
    @Expose
    private Saturation saturation;

    /**
     * Getters return the stored objects directly, not copies.
     */
    public List<String> getAutoExposure() {
        return autoExposure;
    }

    public List<String> getBlankPage() {
        return blankPage;
    }

    public List<String> getColorMode() {
        return colorMode;
    }

    public Saturation getContrast() {
        return contrast;
    }

    public Density getDensity() {
        return density;
    }

    public List<String> getFileFormat() {
        return fileFormat;
    }

    public InputSide getInputSide() {
        return inputSide;
    }

    public List<InputSize> getInputSize() {
        return inputSize;
    }

    public Margin getMargin() {
        return margin;
    }

    public List<String> getResolution() {
        return resolution;
    }

    public Saturation getSaturation() {
        return saturation;
    }

    public void setAutoExposure(List<String> autoExposure) {
        this.autoExposure = autoExposure;
    }

    public void setColorMode(List<String> colorMode) {
        this.colorMode = colorMode;
    }

    public void setContrast(Saturation contrast) {
        this.contrast = contrast;
    }

    public void setDensity(Density density) {
        this.density = density;
    }

    public void setFileFormat(List<String> fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setInputSide(InputSide inputSide) {
        this.inputSide = inputSide;
    }

    public void setInputSize(List<InputSize> inputSize) {
        this.inputSize = inputSize;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public void setResolution(List<String> resolution) {
        this.resolution = resolution;
    }

    public void setSaturation(Saturation saturation) {
        this.saturation = saturation;
    }

}
