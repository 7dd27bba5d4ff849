/*
 * Loads SOAP job-template envelopes from app assets, with one factory method per job type. Each
 * call parses the named asset again through CDOMUtil and wraps its SOAP Envelope element.
 */
package moral;

import soap.SoapEnvelope;

import org.w3c.dom.Element;

class CSSMJobTemplateFactory {

    private CSSMJobTemplateFactory() {
        // Nop
    }

    /**
     * The asset must hold a SOAP envelope; CAssert flags a missing root before it is wrapped.
     */
    private static SoapEnvelope createJobTemplate(final String assetsName) {
        Element root = CDOMUtil.getSOAPEnvelope(CDOMUtil.createDocumentFromAssets(assetsName));
        CAssert.assertNotNull(root);
        return new SoapEnvelope(root);
    }

    static SoapEnvelope createJobTemplateForCopy() {
        return createJobTemplate("JobTemplateCopy");
    }

    static SoapEnvelope createJobTemplateForFaxByAcquireDistribute() {
        return createJobTemplate("JobTemplateFaxTransmissionByAcquireDistribute");
    }

    static SoapEnvelope createJobTemplateForFaxByStream() {
        return createJobTemplate("JobTemplateFaxTransmissionByStream");
    }

    static SoapEnvelope createJobTemplateForPrivateChargePrint() {
        return createJobTemplate("JobTemplatePrivateChargePrint");
    }

    static SoapEnvelope createJobTemplateForScanToEmail() {
        return createJobTemplate("JobTemplateScanToEmail");
    }

    static SoapEnvelope createJobTemplateForScanToMailbox() {
        return createJobTemplate("JobTemplateScanToMailbox");
    }

    static SoapEnvelope createJobTemplateForScanToServer() {
        return createJobTemplate("JobTemplateScanToServer");
    }
}
