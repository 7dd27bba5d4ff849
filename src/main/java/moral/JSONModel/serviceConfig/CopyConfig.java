/*
 * Holds copy settings that Gson reads from and writes to JSON, one field per key named in its
 * @SerializedName annotation. Most keys carry a list of string options; density, inputSide,
 * mainMag, margin, quantity, saturation and sharpness are nested objects, and inputSize and
 * inputTray are lists of objects. CopyConfigModel wraps one instance under the copyConfig key. No
 * call order matters, since each getter returns its field as stored and each setter overwrites it.
 */
package moral.JSONModel.serviceConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CopyConfig {

    @SerializedName("autoExposure")
    @Expose
    private List<String> autoExposure = null;
    @SerializedName("collate")
    @Expose
    private List<String> collate = null;
    @SerializedName("colorMode")
    @Expose
    private List<String> colorMode = null;
    @SerializedName("density")
    @Expose
    private Density density;
    @SerializedName("enabledTray")
    @Expose
    private List<String> enabledTray = null;
    @SerializedName("imageType")
    @Expose
    private List<String> imageType = null;
    @SerializedName("inputSide")
    @Expose
    private InputSide inputSide;
    @SerializedName("inputSize")
    @Expose
    private List<InputSize> inputSize = null;
    @SerializedName("inputTray")
    @Expose
    private List<InputTray> inputTray = null;
    @SerializedName("mainMag")
    @Expose
    private MainMag mainMag;
    @SerializedName("margin")
    @Expose
    private Margin margin;
    /**
     * The key is nUp with a lowercase n, which is why its accessors are getnUp and setnUp.
     */
    @SerializedName("nUp")
    @Expose
    private List<String> nUp = null;
    @SerializedName("quantity")
    @Expose
    private Quantity quantity;
    @SerializedName("saturation")
    @Expose
    private Saturation saturation;
    @SerializedName("sharpness")
    @Expose
    private Sharpness sharpness;

    /**
     * Getters return the held reference, so edits made through a returned list act on this
     * object's list.
     */
    public List<String> getAutoExposure() {
        return autoExposure;
    }

    public List<String> getCollate() {
        return collate;
    }

    public List<String> getColorMode() {
        return colorMode;
    }

    public Density getDensity() {
        return density;
    }

    public List<String> getEnabledTray() {
        return enabledTray;
    }

    public List<String> getImageType() {
        return imageType;
    }

    public InputSide getInputSide() {
        return inputSide;
    }

    public List<InputSize> getInputSize() {
        return inputSize;
    }

    public List<InputTray> getInputTray() {
        return inputTray;
    }

    public MainMag getMainMag() {
        return mainMag;
    }

    public Margin getMargin() {
        return margin;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public Saturation getSaturation() {
        return saturation;
    }

    public Sharpness getSharpness() {
        return sharpness;
    }

    public List<String> getnUp() {
        return nUp;
    }

    /**
     * Setters store the given reference with no copy or null check; a null field is left out of
     * Gson output unless nulls are serialized.
     */
    public void setAutoExposure(List<String> autoExposure) {
        this.autoExposure = autoExposure;
    }

    public void setCollate(List<String> collate) {
        this.collate = collate;
    }

    public void setColorMode(List<String> colorMode) {
        this.colorMode = colorMode;
    }

    public void setDensity(Density density) {
        this.density = density;
    }

    public void setImageType(List<String> imageType) {
        this.imageType = imageType;
    }

    public void setInputSide(InputSide inputSide) {
        this.inputSide = inputSide;
    }

    public void setInputSize(List<InputSize> inputSize) {
        this.inputSize = inputSize;
    }

    public void setInputTray(List<InputTray> inputTray) {
        this.inputTray = inputTray;
    }

    public void setMainMag(MainMag mainMag) {
        this.mainMag = mainMag;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public void setSaturation(Saturation saturation) {
        this.saturation = saturation;
    }

    public void setSharpness(Sharpness sharpness) {
        this.sharpness = sharpness;
    }

    public void setnUp(List<String> nUp) {
        this.nUp = nUp;
    }
}
