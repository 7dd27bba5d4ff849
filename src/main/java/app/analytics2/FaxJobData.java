/*
 * Builds the analytics event for a finished fax job. The constructor first lets JobDataBase fill
 * the shared destination, protocol, result, accounting and model fields, and then calls fillFields
 * to copy six fax settings out of the job record. Five of those come from the record's setting
 * labels. The recipient re-entry flag is read from app preferences rather than from the job.
 */
package app.analytics2;

import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.OutputSettings;

@TrackedEvent(name = "fax_job_data")
public class FaxJobData extends JobDataBase {

    /**
     * Taken from the app preference at the time the event is built, not from the job record, so it
     * reflects the current setting.
     */
    @TrackedParam(name = "re_enter_fax_recipient")
    public String reEnterRecipient;

    @TrackedParam(name = "resolution")
    public String resolution;

    @TrackedParam(name = "image_size")
    public String imageSize;

    @TrackedParam(name = "duplex")
    public String duplex;

    @TrackedParam(name = "lighten_darken")
    public String lightenDarken;

    @TrackedParam(name = "content_type")
    public String contentType;

    /**
     * The order matters: super runs first to set the shared fields, and only then does fillFields
     * read the job record. The record passed in must be an OutputSettings.
     */
    public FaxJobData(PrinterInfo2 device, boolean https, boolean jobResult, int seqId, String cause, JobRecord jobRecord, String snmpProtocol, String accountingProtocol, String model) {
        super(device, https, jobResult, seqId, cause, snmpProtocol, accountingProtocol, model);

        fillFields(jobRecord);
    }

    private String readDuplex(OutputSettings settings) {
        return settings.getDuplexDocumentFeed().getLabel();
    }

    private String readReEnterRecipient() {
        // The preference defaults to false when it has never been stored, and BooleanText.toOnOff
        // then turns the flag into text.
        return new BooleanText(AppPreferences.getBoolean(AppPreferences.reEnterRecipientKey, false)).toOnOff();
    }

    private String readImageSize(OutputSettings settings) {
        return settings.getScanSize().getLabel();
    }

    private String readLightenDarken(OutputSettings settings) {
        return settings.getDarkness().getLabel();
    }

    private String readContentType(OutputSettings settings) {
        return settings.getImageMode().getLabel();
    }

    private String readResolution(OutputSettings settings) {
        // The resolution parameter is taken from the fax image mode label, not from a resolution
        // getter.
        return settings.getFaxImageMode().getLabel();
    }

    protected void fillFields(JobRecord jr) {
        // If the record is not an OutputSettings, this cast throws ClassCastException and the
        // event is never constructed.
        OutputSettings fax = (OutputSettings) jr;
        reEnterRecipient = readReEnterRecipient();
        resolution = readResolution(fax);
        imageSize = readImageSize(fax);
        duplex = readDuplex(fax);
        lightenDarken = readLightenDarken(fax);
        contentType = readContentType(fax);
    }
}
