/*
 * Fills scan job templates. buildJobTemplateForScan is the final entry point: it writes the
 * header, builds the scanner section from the scan parameters, then hands the distribute section
 * to the subclass. Subclasses change only the destination part, through buildDistributeForScan.
 * They can call the serialization helpers for format, OCR and orientation.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.DistributeTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Magnification;
import com.elsadex.fb._2021._04.ssm.jobtemplate.OCR;
import com.elsadex.fb._2021._04.ssm.jobtemplate.OutputMediumSize;
import com.elsadex.fb._2021._04.ssm.jobtemplate.PaperSizeValueGroupTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Serialization;
import com.elsadex.fb._2021._04.ssm.jobtemplate.SerializationFormat;
import com.elsadex.fb._2021._04.ssm.jobtemplate.SerializationOrientationEnum;

import java.util.Locale;

import soap.SoapEnvelope;

abstract class CSSMScanJobExecutor extends CSSMJobExecutor {

    protected final CScanParameters mParameters;

    public CSSMScanJobExecutor(
            CSSMClient client,
            CSSMAuthentication authInfo,
            CSSMVersion clientSSMIVersion,
            CSSMVersion mfpSSMVersion,
            CScanParameters parameters
    ) {
        super(client, authInfo, clientSSMIVersion, mfpSSMVersion);
        mParameters = parameters;
    }

    private void buildCompression(ScannerTypeI.Compression tag) {
        // A null compression level is mapped as "DeviceDefault".
        String CompressionLevel = mParameters.compressionLevel();
        if (CompressionLevel == null)
            CompressionLevel = "DeviceDefault";
        tag.getLossyLevel().setValue(ScannerTypeI.Compression.LossyLevel.Type.fromParameter(CompressionLevel));
    }

    /**
     * Three cases are possible. If both magnifications are nonzero, each is divided by 10, so 500
     * and 1000 give 50.0 and 100.0 anamorphic. If an output size and direction are both set,
     * isotropic AUTO is used with that paper size. Otherwise isotropic 100 is used.
     */
    private void buildMagnificationAndOutputMediumSize(ScannerTypeI.Magnification tag_magnification, ScannerTypeI.OutputMediumSize tag_output) {

        if (mParameters.magnificationFS() != 0 && mParameters.magnificationSS() != 0) {
            // variable mode
            float horizontal = mParameters.magnificationFS() / 10.0f;
            float vertical = mParameters.magnificationSS() / 10.0f;
            tag_magnification.createAnamorphic().setValue(horizontal, vertical);
        } else if (mParameters.outputSize() != null && mParameters.outputDirection() != null) {
            // fixed mode
            tag_magnification.createIsotropic().setValue(Magnification.Isotropic.Type.AUTO);
            tag_output.getStandardMediumSize().setValue(PaperSizeValueGroupTypeI.fromParameters(mParameters.outputSize(), mParameters.outputDirection()));
            // Returning here keeps the chosen paper size from being overwritten with NOT_SPECIFIED
            // below.
            return;
        } else {
            // variable mode 100% magnification
            tag_magnification.createIsotropic().setValue((short) 100);
        }
        tag_output.getStandardMediumSize().setValue(OutputMediumSize.StandardMediumSize.Type.NOT_SPECIFIED);
    }

    /**
     * Builds the common scanner settings first, then background elimination, magnification and
     * output size, and compression last.
     */
    private void buildScannerForScan(ScannerTypeI scanner) {
        buildScannerCommon(mParameters, scanner);
        buildEnableBackgroundElimination(mParameters, scanner.getEnableBackgroundElimination());
        buildMagnificationAndOutputMediumSize(scanner.getMagnification(), scanner.getOutputMediumSize());
        buildCompression(scanner.getCompression());
    }


    protected abstract void buildDistributeForScan(DistributeTypeI distribute);

    final void buildJobTemplateForScan(SoapEnvelope jobTemplateEnvelope) {
        buildHeaderJobTemplate(jobTemplateEnvelope.getHeader().getJobTemplate());

        buildScannerForScan(jobTemplateEnvelope.getBody().getProcessRequest().getDocumentProcess().getAcquire().getScanner());
        buildDistributeForScan(jobTemplateEnvelope.getBody().getProcessRequest().getDocumentProcess().getDistribute());
    }

    void buildSerializationFormat(Serialization.Format tag) {
        SerializationFormat value = SerializationFormat.fromParameter(mParameters.fileFormat());
        tag.setValue(value);
    }

    /**
     * A null language adds no OCR element. "Locale" maps the JVM default locale, and any other
     * value is mapped as a parameter. An unmapped value trips the assertion.
     */
    void buildSerializationOCR(DistributeTypeI.Serialization tag) {
        if (mParameters.ocrLanguage() == null)
            return;

        String ocrLang;
        if (mParameters.ocrLanguage().equals("Locale")) {
            ocrLang = OCR.Lang.fromLocale(Locale.getDefault());
        } else {
            ocrLang = OCR.Lang.fromParameter(mParameters.ocrLanguage());
        }
        CAssert.assertNotNull(ocrLang);
        tag.createOCR().setLang(ocrLang);
    }

    /**
     * Adds the orientation element only when auto-upright is on; otherwise the template leaves it
     * out.
     */
    void buildSerializationOrientation(DistributeTypeI.Serialization tag) {
        if (mParameters.autoUpright() == true) {
            tag.createOrientation().setValue(SerializationOrientationEnum.AUTO);
        }
    }
}
