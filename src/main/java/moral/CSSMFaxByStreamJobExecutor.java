package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.Darkness;
import com.elsadex.fb._2021._04.ssm.jobtemplate.DistributeTypeII;
import com.elsadex.fb._2021._04.ssm.jobtemplate.DuplexTypeII;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode;
import com.elsadex.fb._2021._04.ssm.jobtemplate.MagnificationTypeII;
import com.elsadex.fb._2021._04.ssm.jobtemplate.PaperSizeValueGroupTypeII;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ResolutionTypeII;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScanFromAttr;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeII;
import com.elsadex.fb._2021._04.ssm.jobtemplate.StandardMediumSizeValuePart;
import com.elsadex.fb._2021._04.ssm.jobtemplate.StandardMediumSizeValueTypeII;

import soap.SoapEnvelope;

/**
 * Builds the SOAP job template for a fax sent by stream: the scanner settings go into StreamIn and
 * one fax destination per line connection into StreamOut.
 */
class CSSMFaxByStreamJobExecutor extends CSSMJobExecutor {
    private final CFaxParameters mParameters;

    public CSSMFaxByStreamJobExecutor(
            final CSSMClient client,
            final CSSMAuthentication authentication,
            final CSSMVersion mfpSSMIVersion,
            final CSSMVersion jobTemplateSJFIVersion,
            final CFaxParameters parameters) {

        super(client, authentication, mfpSSMIVersion, jobTemplateSJFIVersion);
        mParameters = parameters;
    }

    /**
     * The BlankImageCount element is created only when blank image elimination is requested, so
     * its presence alone switches the feature on.
     */
    private void buildBlankImageCount(final ScannerTypeII scanner) {
        if (mParameters.scanParameters().blankImageElimination()) {
            scanner.createBlankImageCount();
        }
    }

    private void buildDarkness(final ScannerTypeII.Darkness darkness) {
        darkness.setValue(Darkness.fromParameter(mParameters.scanParameters().darkness()));
    }

    private void buildDuplex(final ScannerTypeII.Duplex duplex) {
        duplex.setScanFrom(ScanFromAttr.fromParameter(mParameters.scanParameters().inputDevice()));
        final String value = mParameters.scanParameters().plex();
        duplex.setValue(DuplexTypeII.fromParameter(value != null ? value : "Simplex"));
    }

    private void buildImageMode(final ScannerTypeII.ImageMode imageMode) {
        final String value = mParameters.scanParameters().imageMode();
        imageMode.setValue(ImageMode.fromParameter(value != null ? value : "DeviceDefault"));
    }

    /**
     * Without a scan direction only the size is sent; with one, size and direction are sent
     * together as a paired value.
     */
    private void buildInputMediumSize(final ScannerTypeII.InputMediumSize inputMediumSize) {
        final CScanParameters scanParameters = mParameters.scanParameters();
        final StandardMediumSizeValueTypeII standardMediumSizeValue = inputMediumSize.getStandardMediumSize();
        if (scanParameters.scanDirection() == null) {
            standardMediumSizeValue.setValue(StandardMediumSizeValuePart.fromParameter(scanParameters.scanSize()));
        } else {
            standardMediumSizeValue.setValue(PaperSizeValueGroupTypeII.fromParameters(scanParameters.scanSize(), scanParameters.scanDirection()));
        }
    }

    /**
     * Zero means automatic magnification; any other value, such as 1000, is sent as 1000 / 10 =
     * 100.
     */
    private void buildMagnification(final ScannerTypeII.Magnification magnification) {
        final int value = mParameters.scanParameters().magnification();
        final MagnificationTypeII.IsotropicTypeII isotropic = magnification.getIsotropic();
        if (value == 0) {
            isotropic.setValue(MagnificationTypeII.IsotropicTypeII.Type.AUTO);
        } else {
            isotropic.setValue(value / 10);
        }
    }

    private void buildResolution(final ScannerTypeII.Resolution resolution) {
        resolution.setValue(ResolutionTypeII.fromParameter(mParameters.scanParameters().resolution()));
    }

    private void buildScanner(final ScannerTypeII scanner) {
        buildInputMediumSize(scanner.getInputMediumSize());
        buildMagnification(scanner.getMagnification());
        buildDuplex(scanner.getDuplex());
        buildResolution(scanner.getResolution());
        buildImageMode(scanner.getImageMode());
        buildDarkness(scanner.getDarkness());
        buildBlankImageCount(scanner);
    }

    private void buildStreamOut(final DistributeTypeII streamOut) {
        for (final ILineConnectionParameters lineConnectionParameters : mParameters.lineConnectionParametersList()) {
            streamOut.getDestinations().addFax().getDialNumber().setValue(
                    ((CLineConnectionParameters) lineConnectionParameters).dialNumber());
        }
    }

    @Override
    protected SoapEnvelope createJobTemplate() {
        final SoapEnvelope jobTemplate = CSSMJobTemplateFactory.createJobTemplateForFaxByStream();

        buildHeaderJobTemplate(jobTemplate.getHeader().getJobTemplate());
        buildScanner(jobTemplate.getBody().getProcessRequest().getDocumentProcess().getStreamIn().getScanner());
        buildStreamOut(jobTemplate.getBody().getProcessRequest().getDocumentProcess().getStreamOut());

        return jobTemplate;
    }
}
