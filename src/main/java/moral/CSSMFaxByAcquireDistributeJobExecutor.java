package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.DistributeTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.EnableBackgroundElimination;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ResolutionTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeI;

import soap.SoapEnvelope;

/**
 * Builds the SOAP job template for a fax sent by Acquire/Distribute: the shared scanner settings
 * go into Acquire and one fax destination per line connection into Distribute.
 */
class CSSMFaxByAcquireDistributeJobExecutor extends CSSMJobExecutor {
    private final CFaxParameters mParameters;

    public CSSMFaxByAcquireDistributeJobExecutor(
            final CSSMClient client,
            final CSSMAuthentication authentication,
            final CSSMVersion mfpSSMIVersion,
            final CSSMVersion jobTemplateSJFIVersion,
            final CFaxParameters parameters) {

        super(client, authentication, mfpSSMIVersion, jobTemplateSJFIVersion);
        mParameters = parameters;
    }

    /**
     * The resolution is written to the destination only for "200x100/dpi"; other resolutions leave
     * the element off so the template default applies.
     */
    private void buildDestinationsFax(
            final CLineConnectionParameters lineConnectionParameters,
            final DistributeTypeI.Destinations destinations) {

        final DistributeTypeI.Destinations.Fax fax = destinations.addFax();
        fax.getDialNumber().setValue(lineConnectionParameters.dialNumber());
        if (mParameters.scanParameters().resolution().equals("200x100/dpi")) {
            fax.createResolution().setValue(ResolutionTypeI.fromParameter("200x100/dpi"));
        }
    }

    private void buildDistributeForFax(final DistributeTypeI distribute) {
        for (final ILineConnectionParameters lineConnectionParameters : mParameters.lineConnectionParametersList()) {
            buildDestinationsFax((CLineConnectionParameters) lineConnectionParameters, distribute.getDestinations());
        }
    }

    /**
     * A null background elimination setting is sent as "On".
     */
    private void buildEnableBackgroundElimination(final ScannerTypeI.EnableBackgroundElimination enableBackgroundElimination) {
        final String value = mParameters.scanParameters().backgroundElimination();
        enableBackgroundElimination.setValue(EnableBackgroundElimination.fromParameter(value != null ? value : "On"));
    }

    @Override
    protected SoapEnvelope createJobTemplate() {
        final SoapEnvelope jobTemplate = CSSMJobTemplateFactory.createJobTemplateForFaxByAcquireDistribute();
        final ScannerTypeI scanner = jobTemplate.getBody().getProcessRequest().getDocumentProcess().getAcquire().getScanner();

        buildHeaderJobTemplate(jobTemplate.getHeader().getJobTemplate());
        buildScannerCommon(mParameters.scanParameters(), scanner);
        buildEnableBackgroundElimination(scanner.getEnableBackgroundElimination());
        buildDistributeForFax(jobTemplate.getBody().getProcessRequest().getDocumentProcess().getDistribute());

        return jobTemplate;
    }
}
