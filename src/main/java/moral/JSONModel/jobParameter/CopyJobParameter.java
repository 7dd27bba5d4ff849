/*
 * Holds the copy job settings serialized under jobParameter, and each field maps to the JSON key
 * in its SerializedName. Boxed Integer and object fields stay null until set, and a default Gson
 * instance skips nulls, so only the settings a caller sets appear in the output. Gson reads the
 * fields directly, so the getter and setter names do not affect the JSON.
 */
package moral.JSONModel.jobParameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CopyJobParameter {

    @SerializedName("autoExposure")
    @Expose
    private String autoExposure;
    @SerializedName("collate")
    @Expose
    private String collate;
    @SerializedName("colorMode")
    @Expose
    private String colorMode;
    /**
     * Filled straight from the scan darkness value with no map lookup, unlike the string settings.
     */
    @SerializedName("density")
    @Expose
    private Integer density;
    @SerializedName("imageType")
    @Expose
    private String imageType;
    /**
     * Holds only the duplex code built from the scan and print plex values. It stays null when
     * that pair matches none of the four known combinations.
     */
    @SerializedName("inputSide")
    @Expose
    private InputSide inputSide;
    @SerializedName("inputSize")
    @Expose
    private InputSize inputSize;
    @SerializedName("inputTray")
    @Expose
    private String inputTray;
    /**
     * Set in every copy conversion: manual mode with a value for one-up pages, otherwise auto mode
     * with no value.
     */
    @SerializedName("mainMag")
    @Expose
    private MainMag mainMag;
    @SerializedName("margin")
    @Expose
    private Margin margin;
    /**
     * Copy count, taken unchanged from the print parameters.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("saturation")
    @Expose
    private Integer saturation;
    @SerializedName("sharpness")
    @Expose
    private Integer sharpness;
    /**
     * The JSON key is nUp, so the accessors keep that spelling as getnUp and setnUp.
     */
    @SerializedName("nUp")
    @Expose
    private String nUp;

    public String getAutoExposure() {
        return autoExposure;
    }

    public String getCollate() {
        return collate;
    }

    public String getColorMode() {
        return colorMode;
    }

    public Integer getDensity() {
        return density;
    }

    public String getImageType() {
        return imageType;
    }

    public InputSide getInputSide() {
        return inputSide;
    }

    public InputSize getInputSize() {
        return inputSize;
    }

    public String getInputTray() {
        return inputTray;
    }

    public MainMag getMainMag() { return mainMag; }

    public Margin getMargin() {
        return margin;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getSaturation() {
        return saturation;
    }

    public Integer getSharpness() {
        return sharpness;
    }

    public String getnUp() { return nUp; }

    public void setAutoExposure(String autoExposure) {
        this.autoExposure = autoExposure;
    }

    public void setCollate(String collate) {
        this.collate = collate;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public void setDensity(Integer density) {
        this.density = density;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setInputSide(InputSide inputSide) {
        this.inputSide = inputSide;
    }

    public void setInputSize(InputSize inputSize) {
        this.inputSize = inputSize;
    }

    public void setInputTray(String inputTray) {
        this.inputTray = inputTray;
    }

    public void setMainMag(MainMag mainMag) { this.mainMag = mainMag; }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSaturation(Integer saturation) {
        this.saturation = saturation;
    }

    public void setSharpness(Integer sharpness) {
        this.sharpness = sharpness;
    }

    public void setnUp(String nUp) { this.nUp = nUp; }
}
