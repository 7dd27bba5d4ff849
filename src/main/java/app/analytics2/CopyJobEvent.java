/*
 * Builds the copy_job_data analytics event for a copy job. The JobDataBase constructor takes the
 * printer, outcome and connection details, and applyCopySettings then reads the job's print
 * settings and fills fourteen parameters. Each parameter comes from a small getter that turns one
 * setting into text. Most settings are sent as their getLabel() text, boolean settings as On or
 * Off, and the copy count as a number string.
 */
package app.analytics2;

import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;

import com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting;
import com.elsadex.fb.printutility.pb.c.settings.Magnification2;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.PrintSettings2;

@TrackedEvent(name = "copy_job_data")
public class CopyJobEvent extends JobDataBase {

    @TrackedParam(name = "copies")
    public String copies;

    @TrackedParam(name = "color_mode")
    public String colorMode;

    @TrackedParam(name = "image_size")
    public String imageSize;

    @TrackedParam(name = "duplex")
    public String duplex;

    @TrackedParam(name = "output_size")
    public String outputSize;

    @TrackedParam(name = "smaller")
    public String smaller;

    @TrackedParam(name = "reduce_enlarge")
    public String reduceEnlarge;

    @TrackedParam(name = "pages_per_sheet")
    public String pagesPerSheet;

    @TrackedParam(name = "lighten_darken")
    public String lightenDarken;

    @TrackedParam(name = "staple")
    public String staple;

    @TrackedParam(name = "content_type")
    public String contentType;

    @TrackedParam(name = "image_orientation")
    public String imageOrientation;

    @TrackedParam(name = "background_suppression")
    public String backgroundSuppression;

    @TrackedParam(name = "negative_image")
    public String negativeImage;

    public CopyJobEvent(
            PrinterInfo2 printerInfo, boolean done,
            boolean snmpConnectSuccess, int result, String contents,
            JobRecord jobRecord, String ipAddress,
            String snmpMethod, String printJobId
    ) {
    // Every argument except jobRecord goes to the base class; jobRecord is used only by
    // applyCopySettings below.
    super(printerInfo, done,
            snmpConnectSuccess, result, contents,
            ipAddress, snmpMethod, printJobId
    );

    // Runs from the constructor. The method is protected, so an override in a subclass would run
    // before that subclass's own fields are initialized.
    applyCopySettings(jobRecord);
    }

    private String getImageSize(PrintSettings2 settings) {
        return settings.getScanSizeDirection().getLabel();
    }

    private String getSmaller(PrintSettings2 settings) {
        // Reports only whether magnification is enabled; the chosen scale is reported separately
        // as reduce_enlarge.
        return new BooleanText(settings.getMagnification().isEnabled()).toOnOff();
    }

    private String getStaple(PrintSettings2 settings) {
        return settings.getFinishing().getLabel();
    }

    private String getBackgroundSuppression(PrintSettings2 settings) {
        return new BooleanText(settings.getBackgroundRemove()).toOnOff();
    }

    private String getColorMode(PrintSettings2 settings) {
        return settings.getColorMode().getLabel();
    }

    private String getCopies(PrintSettings2 settings) {
        return String.valueOf(settings.getCopyCount());
    }

    private String getLightenDarken(PrintSettings2 settings) {
        return settings.getDarkness().getLabel();
    }

    private String getNegativeImage(PrintSettings2 settings) {
        return new BooleanText(settings.getNegPosReversal()).toOnOff();
    }

    private String getImageOrientation(PrintSettings2 settings) {
        return settings.getHeadPosition().getLabel();
    }

    private String getContentType(PrintSettings2 settings) {
        return settings.getImageMode().getLabel();
    }

    private String getPagesPerSheet(PrintSettings2 settings) {
        return settings.getNup().getLabel();
    }

    private String getOutputSize(PrintSettings2 settings) {
        return settings.getPaperSize().getLabel();
    }

    private String getDuplex(PrintSettings2 settings) {
        return settings.getPlex().getLabel();
    }

    private String getReduceEnlarge(PrintSettings2 settings) {
        MagnificationSetting setting = settings.getMagnification();
        return describeScale(setting);
    }

    /**
     * A CUSTOM magnification is sent as its bare percentage, so 85 percent gives "85". Any other
     * scale is sent as its label.
     */
    String describeScale(MagnificationSetting setting) {
        Magnification2 scale = setting.getMagnification();
        if (scale == Magnification2.CUSTOM) {
            return String.valueOf(setting.getPercent());
        }
        return scale.getLabel();
    }

    protected void applyCopySettings(JobRecord jobData) {
        // The cast requires the job record to be a PrintSettings2; any other JobRecord throws
        // ClassCastException before any parameter is set.
        PrintSettings2 printSettings = ((PrintSettings2)jobData);

        this.copies = this.getCopies(printSettings);
        this.colorMode = this.getColorMode(printSettings);
        this.
        imageSize = this.getImageSize(printSettings);
        this.duplex = this.getDuplex(printSettings);
        this.outputSize = this.getOutputSize(printSettings);
        this.smaller = this.getSmaller(printSettings);
        this.reduceEnlarge = this.getReduceEnlarge(printSettings);
        this.pagesPerSheet = this.getPagesPerSheet(printSettings);
        this.lightenDarken = this.getLightenDarken(printSettings);
        this.staple = this.getStaple(printSettings);
        this.contentType = this.getContentType(printSettings);
        this.imageOrientation = this.getImageOrientation(printSettings);
        this.backgroundSuppression = this.getBackgroundSuppression(printSettings);
        this.negativeImage = this.getNegativeImage(printSettings);
    }
}
