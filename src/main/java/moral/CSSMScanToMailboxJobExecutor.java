/*
 * Builds the distribute section for scan-to-mailbox. It writes the target box number and an
 * optional document name. When a mailbox password is given, it also adds password-only
 * authentication.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.AuthInfo;
import com.elsadex.fb._2021._04.ssm.jobtemplate.DistributeTypeI;

import soap.SoapEnvelope;

class CSSMScanToMailboxJobExecutor extends CSSMScanJobExecutor {

    public CSSMScanToMailboxJobExecutor(
            CSSMClient client,
            CSSMAuthentication authInfo,
            CSSMVersion clientSSMIVersion,
            CSSMVersion mfpSSMVersion,
            CScanParameters parameters
    ) {
        super(client, authInfo, clientSSMIVersion, mfpSSMVersion, parameters);
    }

    private void buildDestinationsMailbox(DistributeTypeI.Destinations.Mailbox mailbox) {
        if (mParameters.documentName() != null) {
            mailbox.createDocumentName().setValue(mParameters.documentName());
        }
        // The box number is always written, whether or not a name or password is set.
        mailbox.getBoxIdentifier().setValue(mParameters.mailboxNumber());

        // Without a password no AuthInfo element is added.
        if (mParameters.mailboxPassword() != null) {
            AuthInfo authInfo = mailbox.createAuthInfo();
            authInfo.getMethod().setValue(AuthInfo.Method.PASSWORD_ONLY);
            authInfo.createPassword().setValue(mParameters.mailboxPassword());
        }
    }

    @Override
    protected void buildDistributeForScan(DistributeTypeI distribute) {
        buildDestinationsMailbox(distribute.getDestinations().getMailbox());
    }

    @Override
    protected SoapEnvelope createJobTemplate() {
        // The mailbox skeleton is filled by the shared scan builder, which calls
        // buildDistributeForScan here.
        SoapEnvelope jobTemplateEnvelope = CSSMJobTemplateFactory.createJobTemplateForScanToMailbox();
        buildJobTemplateForScan(jobTemplateEnvelope);
        return jobTemplateEnvelope;
    }
}
