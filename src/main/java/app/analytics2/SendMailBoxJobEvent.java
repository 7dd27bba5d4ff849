/*
 * Builds the send_mail_box_job_data analytics event for a job sent to a mailbox. The JobDataBase
 * constructor handles the printer and outcome arguments, and applyBoxSettings then casts the job
 * record to MediaSettings and fills eleven parameters. Method and format are fixed values. The
 * other nine each come from one getter that turns a media setting into text.
 */
package app.analytics2;

import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;

import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.MediaSettings;

@TrackedEvent(name = "send_mail_box_job_data")
public class SendMailBoxJobEvent extends JobDataBase {

    @TrackedParam(name = "method")
    public String method;

    @TrackedParam(name = "format")
    public String format;

    @TrackedParam(name = "color_mode")
    public String colorMode;

    @TrackedParam(name = "image_size")
    public String imageSize;

    @TrackedParam(name = "duplex")
    public String duplex;

    @TrackedParam(name = "resolution")
    public String resolution;

    @TrackedParam(name = "quality_file_size")
    public String qualityFileSize;

    @TrackedParam(name = "content_type")
    public String contentType;

    @TrackedParam(name = "image_orientation")
    public String imageOrientation;

    @TrackedParam(name = "skip_blank_pages")
    public String skipBlankPages;

    @TrackedParam(name = "background_suppression")
    public String backgroundSuppression;

    public SendMailBoxJobEvent(
            PrinterInfo2 printerInfo, boolean done,
            boolean snmp, int resultOK, String clsName,
            JobRecord jobData, String ipAddress,
            String snmpMethod, String modeName
    ) {
        // clsName and modeName fill the same base-constructor positions that CopyJobEvent uses for
        // contents and printJobId. jobData is held back for applyBoxSettings.
        super(printerInfo, done,
                snmp, resultOK, clsName,
                ipAddress, snmpMethod, modeName
        );

        applyBoxSettings(jobData);
    }


    /**
     * The two boolean settings use "On"/"Off"; every other setting uses its own getLabel().
     */
    private String getBackgroundSuppression(MediaSettings settings) {
        return new BooleanText(settings.getBackgroundRemove()).toOnOff();
    }

    private String getColorMode(MediaSettings settings) {
        return settings.getColorMode().getLabel();
    }

    private String getImageOrientation(MediaSettings settings) {
        return settings.getHeadPosition().getLabel();
    }

    private String getContentType(MediaSettings settings) {
        return settings.getImageMode().getLabel();
    }

    /**
     * quality_file_size comes from the image mode size setting, while content_type uses the image
     * mode itself.
     */
    private String getQualityFileSize(MediaSettings settings) {
        return settings.getImageModeSize().getLabel();
    }

    private String getResolution(MediaSettings settings) {
        return settings.getResolution().getLabel();
    }

    /**
     * Uses the plain scan size label, without the direction that the copy event's image size
     * includes.
     */
    private String getImageSize(MediaSettings settings) {
        return settings.getScanSize().getLabel();
    }

    private String getDuplex(MediaSettings settings) {
        // Duplex here comes from the duplex document feed setting.
        return settings.getDuplexDocumentFeed().getLabel();
    }

    private String getSkipBlankPages(MediaSettings settings) {
        return new BooleanText(settings.getBlankImageSkip()).toOnOff();
    }


    private void applyBoxSettings(JobRecord jobData) {
        // The cast requires a MediaSettings job record; any other JobRecord throws
        // ClassCastException before any parameter is set.
        MediaSettings mediaSettings = (MediaSettings) jobData;

        // method is always "Box" and format always empty, whatever the settings hold.
        this.method = "Box";
        this.format = "";
        this.colorMode = this.getColorMode(mediaSettings);
        this.imageSize = this.getImageSize(mediaSettings);
        this.duplex = this.getDuplex(mediaSettings);
        this.resolution = this.getResolution(mediaSettings);
        this.qualityFileSize = this.getQualityFileSize(mediaSettings);
        this.contentType = this.getContentType(mediaSettings);
        this.imageOrientation = this.getImageOrientation(mediaSettings);
        this.skipBlankPages = this.getSkipBlankPages(mediaSettings);
        this.backgroundSuppression = this.getBackgroundSuppression(mediaSettings);
    }

}
