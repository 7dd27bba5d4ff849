/*
 * Builds the analytics event for a send-to-mailbox job. As in the other job events, the
 * constructor lets JobDataBase set the shared destination, protocol, result, accounting and model
 * fields. It then calls fillFields, which casts the job record to LayoutSettings and copies eleven
 * values into the tracked fields. Nine of them are setting labels read through the record's
 * getters. Blank-page skip and background suppression are boolean flags converted with
 * BooleanText.toOnOff. The method field is a fixed constant rather than a value read from the
 * record.
 */
package app.analytics2;

import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.LayoutSettings;

@TrackedEvent(name = "send_mail_box_job_data")
public class SendMailBoxJobData extends JobDataBase {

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

    /**
     * The record passed in must be a LayoutSettings. fillFields runs only after super has filled
     * the shared fields.
     */
    public SendMailBoxJobData(PrinterInfo2 device, boolean https, boolean jobResult, int seqId, String cause, JobRecord jobRecord, String snmpProtocol, String accountingProtocol, String model) {
        super(device, https, jobResult, seqId, cause, snmpProtocol, accountingProtocol, model);

        fillFields(jobRecord);
    }

    private String readBackgroundSuppression(LayoutSettings mailBox) {
        // The background-removal flag on the record becomes the background_suppression value.
        return new BooleanText(mailBox.getBackgroundRemove()).toOnOff();
    }

    private String readColorMode(LayoutSettings mailBox) {
        return mailBox.getColorMode().getLabel();
    }

    private String readFormat(LayoutSettings mailBox) {
        return mailBox.getFileFormat().getLabel();
    }

    private String readImageOrientation(LayoutSettings mailBox) {
        // Image orientation is read from the record's head position setting.
        return mailBox.getHeadPosition().getLabel();
    }

    private String readContentType(LayoutSettings mailBox) {
        return mailBox.getImageMode().getLabel();
    }

    private String readQualityFileSize(LayoutSettings mailBox) {
        // The quality and file size value is read from the image mode size label, which is
        // separate from the image mode label used for content type.
        return mailBox.getImageModeSize().getLabel();
    }

    private String readResolution(LayoutSettings mailBox) {
        return mailBox.getResolution().getLabel();
    }

    private String readImageSize(LayoutSettings mailBox) {
        return mailBox.getScanSize().getLabel();
    }

    private String readDuplex(LayoutSettings mailBox) {
        return mailBox.getDuplexDocumentFeed().getLabel();
    }

    private String readSkipBlankPages(LayoutSettings mailBox) {
        return new BooleanText(mailBox.getBlankImageSkip()).toOnOff();
    }

    protected void fillFields(JobRecord jr) {
        // If the record is not a LayoutSettings, this cast throws ClassCastException and the event
        // is never constructed.
        LayoutSettings mailBox = (LayoutSettings) jr;
        // The method is always the literal "SendMail", whatever the record contains.
        method = "SendMail";
        format = readFormat(mailBox);
        colorMode = readColorMode(mailBox);
        imageSize = readImageSize(mailBox);
        duplex = readDuplex(mailBox);
        resolution = readResolution(mailBox);
        qualityFileSize = readQualityFileSize(mailBox);
        contentType = readContentType(mailBox);
        imageOrientation = readImageOrientation(mailBox);
        skipBlankPages = readSkipBlankPages(mailBox);
        backgroundSuppression = readBackgroundSuppression(mailBox);
    }
}
