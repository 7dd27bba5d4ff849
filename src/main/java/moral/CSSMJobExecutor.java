/*
 * Builds and submits a job-template request to a device and records the job ID it returns.
 * Subclasses supply the template envelope through createJobTemplate and may tighten
 * validateParameters. They fill scanner settings with buildScannerCommon and the version header
 * with buildHeaderJobTemplate. execute checks authorization and parameters, wraps the subclass
 * envelope in an ExecuteJobTemplate request, sends it through the shared client and stores the job
 * ID. getMonitor needs that ID, so it is useful only after a successful execute; before that it
 * returns null.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.ColorMode;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Darkness;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Duplex;
import com.elsadex.fb._2021._04.ssm.jobtemplate.EnableBackgroundElimination;
import com.elsadex.fb._2021._04.ssm.jobtemplate.HeadPosition;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode;
import com.elsadex.fb._2021._04.ssm.jobtemplate.JobTemplate;
import com.elsadex.fb._2021._04.ssm.jobtemplate.PaperSizeValueGroupTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ResolutionTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScanFromAttr;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.StandardMediumSizeValuePart;
import com.elsadex.fb._2021._04.ssm.jobtemplate.StandardMediumSizeValueTypeI;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplate;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplateResponse;

import soap.SoapEnvelope;

abstract class CSSMJobExecutor implements ISSMJobExecutor {

    /**
     * Shared with subclasses and passed on to each monitor that getMonitor creates.
     */
    protected final CSSMClient mClient;
    private final CSSMAuthentication mAuthentication;
    private final CSSMVersion mMFPSSMIVersion;
    /**
     * Version written into the template header; when it is null, buildHeaderJobTemplate falls back
     * to CSSMDevice.SJFI_MIN.
     */
    protected final CSSMVersion mJobTemplateSJFIVersion;

    /**
     * Assigned only at the end of a successful execute, so it stays null until execute first
     * succeeds.
     */
    private String mJobID = null;

    public CSSMJobExecutor(CSSMClient client, CSSMAuthentication authentication, CSSMVersion mfpSSMIVersion, CSSMVersion jobTemplateSJFIVersion) {
        mClient = client;
        mAuthentication = authentication;
        mMFPSSMIVersion = mfpSSMIVersion;
        mJobTemplateSJFIVersion = jobTemplateSJFIVersion;
    }

    /**
     * The blank-image count element is added only when blank image elimination is on; otherwise
     * the scanner element goes without it.
     */
    private void buildBlankImageCount(final CScanParameters params, final ScannerTypeI scanner) {
        if (params.blankImageElimination()) {
            scanner.createBlankImageCount();
        }
    }

    private void buildCenterErase(final CScanParameters params, final ScannerTypeI scanner) {
        if (params.centerErase()) {
            scanner.createCenterErase().createLineClip().setValueDefault();
        }
    }

    /**
     * A null color mode leaves the element unset, unlike the plex, head position and image mode
     * strings, which fall back to defaults.
     */
    private void buildColorMode(final CScanParameters params, final ScannerTypeI.ColorMode colorMode) {
        if (params.colorMode() != null) {
            colorMode.setValue(ColorMode.fromParameter(params.colorMode()));
        }
    }

    /**
     * Darkness is passed through with no null fallback, and so is resolution below.
     */
    private void buildDarkness(final CScanParameters params, final ScannerTypeI.Darkness darkness) {
        darkness.setValue(Darkness.fromParameter(params.darkness()));
    }

    /**
     * The scan source comes from the input device, and a missing plex setting is sent as
     * "Simplex".
     */
    private void buildDuplex(final CScanParameters params, final ScannerTypeI.Duplex duplex) {
        duplex.setScanFrom(ScanFromAttr.fromParameter(params.inputDevice()));
        String plex = params.plex();
        duplex.setValue(Duplex.fromParameter((plex != null) ? plex : "Simplex"));
    }

    private void buildHeadPosition(final CScanParameters params, final ScannerTypeI.HeadPosition headPosition) {
        String position = params.headPosition();
        headPosition.setValue(HeadPosition.fromParameter((position != null) ? position : "DeviceDefault"));
    }

    private void buildImageMode(final CScanParameters params, final ScannerTypeI.ImageMode imageMode) {
        String mode = params.imageMode();
        imageMode.setValue(ImageMode.fromParameter((mode != null) ? mode : "DeviceDefault"));
    }

    /**
     * With no scan direction only the standard size is sent; with a direction, size and direction
     * are combined into one paper-size group value.
     */
    private void buildInputMediumSize(final CScanParameters params, final ScannerTypeI.InputMediumSize inputMediumSize) {
        String direction = params.scanDirection();
        StandardMediumSizeValueTypeI inputMedium = inputMediumSize.getStandardMediumSize();
        if (direction == null) {
            inputMedium.setValue(StandardMediumSizeValuePart.fromParameter(params.scanSize()));
        } else {
            inputMedium.setValue(PaperSizeValueGroupTypeI.fromParameters(params.scanSize(), params.scanDirection()));
        }
    }

    private void buildResolution(final CScanParameters params, final ScannerTypeI.Resolution resolution) {
        resolution.setValue(ResolutionTypeI.fromParameter(params.resolution()));
    }

    void buildEnableBackgroundElimination(final CScanParameters params, final ScannerTypeI.EnableBackgroundElimination enableBackgroundElimination) {
        String backgroundElimination = params.backgroundElimination();
        enableBackgroundElimination.setValue(EnableBackgroundElimination.fromParameter((backgroundElimination != null) ? backgroundElimination : "DeviceDefault"));
    }

    /**
     * Stamps the template with the job-template version, using CSSMDevice.SJFI_MIN when none was
     * given.
     */
    void buildHeaderJobTemplate(JobTemplate jobTemplate) {
        CSSMVersion version = (mJobTemplateSJFIVersion != null) ? mJobTemplateSJFIVersion : CSSMDevice.SJFI_MIN;
        jobTemplate.setVersion(version.toString());
    }

    /**
     * Supplies the template envelope; execute copies its header's job template and then attaches
     * the whole envelope as the request's raw data.
     */
    abstract SoapEnvelope createJobTemplate();

    /**
     * Fills the settings shared by scan-based templates in this order; color mode is set only when
     * given, and center erase and blank-image count only when enabled.
     */
    void buildScannerCommon(final CScanParameters params, final ScannerTypeI scanner) {
        buildInputMediumSize(params, scanner.getInputMediumSize());
        buildDuplex(params, scanner.getDuplex());
        buildResolution(params, scanner.getResolution());
        buildHeadPosition(params, scanner.getHeadPosition());
        buildImageMode(params, scanner.getImageMode());
        buildColorMode(params, scanner.getColorMode());
        buildDarkness(params, scanner.getDarkness());
        buildCenterErase(params, scanner);
        buildBlankImageCount(params, scanner);
    }

    @Override
    public void execute() throws CSSMJobExecutorException {
        CLog.i("ExecuteJobTemplate...");

        // Without credentials on the client, the device must allow anonymous jobs; otherwise
        // execute throws before anything is sent.
        if (!mClient.hasAuthSet() && !mAuthentication.isAnonymousEnabled()) {
            CLog.e("ExecuteJobTemplate by anonymous is invalid");
            throw new CSSMJobExecutorException("The authorization failed.");
        }
        if (!validateParameters()) {
            throw new CSSMJobExecutorException("Some invalid parameters were specified.");
        }

        ExecuteJobTemplate executeJobTemplate = CSSMRequestFactory.createExecuteJobTemplateRequest();
        // With credentials, the job runs under the client's user name through the substitute user
        // ID.
        if (mClient.hasAuthSet()) {
            executeJobTemplate.getSubstituteUserID().setValue(mClient.userName());
        }
        SoapEnvelope soapEnvelope = createJobTemplate();
        // The header's job template is copied out of the envelope first, then the envelope itself
        // is attached as the template's raw data.
        executeJobTemplate.getJobTemplate().getJobTemplateHeader().importJobTemplate(soapEnvelope.getHeader().getJobTemplate());
        executeJobTemplate.getJobTemplate().getJobTemplate().getRawData().adoptEnvelope(soapEnvelope);

        // The client reports failures through this buffer, and a null response turns its text into
        // the exception message.
        StringBuffer error = new StringBuffer();
        ExecuteJobTemplateResponse executeJobTemplateResponse = mClient.executeJobTemplate(mMFPSSMIVersion, executeJobTemplate, error);
        if (executeJobTemplateResponse == null) {
            throw new CSSMJobExecutorException(error.toString());
        }
        // A response without job info carries no job ID, so the executor would have nothing to
        // monitor.
        if (executeJobTemplateResponse.getJobInfo() == null) {
            CLog.e("executeJobTemplateResponse.getJobInfo() is null");
            throw new CSSMJobExecutorException("The operation failed by an unexpected reason.");
        }
        mJobID = executeJobTemplateResponse.getJobInfo().getJobID();
        CLog.i("JobID : " + mJobID);
    }

    @Override
    public ISSMJobMonitor getMonitor() {
        // Each call builds a new monitor for the stored job ID.
        if (mJobID == null) return null;
        return new CSSMJobMonitor(mClient, mJobID);
    }

    /**
     * Hook for subclasses; execute throws when it returns false, before any request is built.
     */
    boolean validateParameters() {
        // Common validation is `true`
        return true;
    }
}
