/*
 * Builds the distribute section for scan-to-email. It writes the serialization format, OCR and
 * orientation, then the optional subject and comment. Last it adds one SMTP destination per
 * address from the To, CC and BCC lists, in that order.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.DistributeTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Smtp;

import java.util.List;

import soap.SoapEnvelope;

class CSSMScanToEmailJobExecutor extends CSSMScanJobExecutor {

    public CSSMScanToEmailJobExecutor(
            CSSMClient client,
            CSSMAuthentication authInfo,
            CSSMVersion clientSSMIVersion,
            CSSMVersion mfpSSMVersion,
            CScanParameters parameters
    ) {
        super(client, authInfo, clientSSMIVersion, mfpSSMVersion, parameters);
    }


    private void buildComment(DistributeTypeI distribute) {
        if (mParameters.eMailComment() != null) {
            distribute.createComment().setValue(mParameters.eMailComment());
        }
    }

    /**
     * A null list adds nothing. Each address gets its own Smtp entry, which carries its own copy
     * of the document name and transmission setting.
     */
    private void buildDestinationsSmtp(Smtp.Address.Type type, List<String> eMailAddressList, DistributeTypeI.Destinations destinations) {
        if (eMailAddressList == null) return;

        for (String eMailAddress : eMailAddressList) {
            Smtp smtp = destinations.addSmtp();
            smtp.getAddress().setType(type);
            smtp.getAddress().setValue(eMailAddress);

            if (mParameters.documentName() != null) {
                smtp.createDocumentName().setValue(mParameters.documentName());
            }

            String method = mParameters.eMailTransmissionMethod();
            if (method != null) {
                // "DeviceDefault" sets the DEFAULT attachment limit. "Attachment" adds no limit
                // element. "URL" sets the limit to 0. Any other value trips the assertion and adds
                // nothing.
                switch (method) {
                    case "DeviceDefault":
                        smtp.createMaxAttachmentSize().setValue(Smtp.MaxAttachmentSize.Type.DEFAULT);
                        break;
                    case "Attachment":
                        break;
                    case "URL":
                        smtp.createMaxAttachmentSize().setValue(0);
                        break;
                    default:
                        CAssert.fail();
                        break;
                }
            }
        }
    }

    private void buildSubject(DistributeTypeI distribute) {
        if (mParameters.eMailSubject() != null) {
            distribute.createSubject().setValue(mParameters.eMailSubject());
        }
    }

    @Override
    protected void buildDistributeForScan(DistributeTypeI distribute) {
        buildSerializationFormat(distribute.getSerialization().getFormat());
        buildSerializationOCR(distribute.getSerialization());
        buildSerializationOrientation(distribute.getSerialization());
        buildSubject(distribute);
        buildComment(distribute);

        // One destinations element holds the To, CC and BCC entries, each marked by its address
        // type.
        DistributeTypeI.Destinations destination = distribute.getDestinations();

        buildDestinationsSmtp(Smtp.Address.Type.TO, mParameters.eMailAddressTo(), destination);
        buildDestinationsSmtp(Smtp.Address.Type.CC, mParameters.eMailAddressCC(), destination);
        buildDestinationsSmtp(Smtp.Address.Type.BCC, mParameters.eMailAddressBCC(), destination);
    }

    @Override
    protected SoapEnvelope createJobTemplate() {
        // The email skeleton is filled by the shared scan builder, which in turn calls
        // buildDistributeForScan above.
        SoapEnvelope jobTemplateEnvelope = CSSMJobTemplateFactory.createJobTemplateForScanToEmail();
        buildJobTemplateForScan(jobTemplateEnvelope);
        return jobTemplateEnvelope;
    }
}
