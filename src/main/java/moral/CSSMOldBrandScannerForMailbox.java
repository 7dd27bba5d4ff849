/*
 * Scan-to-mailbox variant of the old-brand scanner. setup needs the PBOX option and fetches the
 * scanner capability, DADF capability and mailbox management service objects. It builds the base
 * capability plus a mailbox number range whose upper end is the service's MaxCount. Each job fills
 * the mailbox template's distribute section with one mailbox destination: an optional document
 * name, the box number, and password authentication when a password is given.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import androidx.annotation.NonNull;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.AuthInfo;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DistributeTypeI;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

import soap.SoapEnvelopeV2;

class
CSSMOldBrandScannerForMailbox extends CSSMOldBrandScanner
{
    /**
     * Attribute of the mailbox management service that gives the upper end of the mailbox number
     * range.
     */
    private final static String MAX_COUNT = "MaxCount";

    /**
     * Object name obtained once at class load from CSSMOldBrandDecryptedData.decryptStr. The same
     * value is used to request the object in setup and to read it back in buildCapability.
     */
    private final static String MAIL_BOX_MANAGEMENT_SERVICE = CSSMOldBrandDecryptedData.decryptStr("dXJuOmZ1aml4ZXJveDpuYW1lczpzc206MS4wOm1hbmFnZW1lbnQ6bWFpbEJveE1hbmFnZW1lbnRTZXJ2aWNl");

    /**
     * Mailbox job; unlike the email job it sets no format, OCR or orientation in the distribute
     * section.
     */
    private
    class
    CSSMScanToMailboxJob extends CSSMScanJob
    {
        private
        CSSMScanToMailboxJob(@NonNull IPluginScanStatusListener listener,
                             int                                job_num,
                             @NonNull CScanParameters           parameters
        )
        {
            super(listener, job_num, parameters);
        }

        @SuppressWarnings("ConstantConditions")
        private
        void
        buildDestinationsMailbox(@NonNull DistributeTypeI.Destinations.Mailbox mailbox)
        {
            // The box identifier is always set, while the document name and authentication are set
            // only when given. A password makes the method PASSWORD_ONLY.
            if (mParameters.documentName() != null) {
                mailbox.createDocumentName().setValue(mParameters.documentName());
            }
            mailbox.getBoxIdentifier().setValue(mParameters.mailboxNumber());
            if (mParameters.mailboxPassword() != null) {
                AuthInfo    info = mailbox.createAuthInfo();
                info.getMethod().setValue(AuthInfo.Method.PASSWORD_ONLY);
                info.createPassword().setValue(mParameters.mailboxPassword());
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected
        void
        buildDistributeForScan(@NonNull DistributeTypeI distribute)
        {
            buildDestinationsMailbox(distribute.getDestinations().getMailbox());
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected
        SoapEnvelopeV2
        createJobTemplate()
        {
            // Starts from the factory's mailbox template and fills it through the base's
            // buildJobTemplateForScan.
            SoapEnvelopeV2          env;
            env = CSSMOldBrandJobTemplateFactory.createJobTemplateForScanToMailbox();
            buildJobTemplateForScan(env);
            return env;
        }
    }

    private
    CSSMOldBrandScannerForMailbox(@NonNull String mmgt_device_addr, int mmgt_device_port, long timeout, TrustManager trust_manager, HostnameVerifier hostname_verifier, boolean is_ssl)
    {
        super(mmgt_device_addr, mmgt_device_port, timeout, trust_manager, hostname_verifier, is_ssl);
    }

    /**
     * Passes 1 and the device's MaxCount value to the capability. Example: a MaxCount of 200 gives
     * the values 1 and 200.
     */
    private
    void
    buildMailboxNumber(@NonNull XmlPullObject   mailbox_mgmt_service)
    {
        Attribute               attr;
        attr = mailbox_mgmt_service.getAttributeByName(MAX_COUNT);
        CAssert.assertNotNull(attr);
        mCapability.setMailboxNumber(1, attr.getIntegerValue());
    }

    static
    IPluginScanner
    createInstance(@NonNull String mmgt_device_addr,
                   int             mmgt_device_port,
                   long            timeout,
                   TrustManager    trust_manager,
                   HostnameVerifier hostname_verifier,
                   boolean         is_ssl,
                   @NonNull StringBuffer    result
    )
    {
        CSSMOldBrandScannerForMailbox obj;
        obj = new CSSMOldBrandScannerForMailbox(mmgt_device_addr, mmgt_device_port, timeout, trust_manager, hostname_verifier, is_ssl);
        // Returns null when setup fails, with the reason appended to result.
        if (obj.setup(result))  return obj;
        else                    return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    void
    buildCapability(@NonNull GetAttributeResponse response)
    {
        XmlPullObject               mailbox_mgmt_service;
        // Base entries first; the mailbox service object must be in the response, which setup
        // requests.
        super.buildCapability(response);
        mailbox_mgmt_service = response.getFirstObject(MAIL_BOX_MANAGEMENT_SERVICE);
        CAssert.assertNotNull(mailbox_mgmt_service);
        buildMailboxNumber(mailbox_mgmt_service);
    }

    @Override
    public EFunctionType
    functionType()
    {
        return EFunctionType.SCAN_TO_MAILBOX;
    }

    @Override
    public synchronized
    boolean
    scan(int                        job_num,
         @NonNull CScanParameters   parameters,
         @NonNull IPluginScanStatusListener statusListener
    )
    {
        // The job is stored in mJobs before it starts, and this method always returns true.
        CSSMJob job;
        job = new CSSMScanToMailboxJob(statusListener, job_num, parameters);
        mJobs.put(job_num, job);
        job.start();
        return true;
    }

    @Override
    protected
    boolean
    setup(@NonNull StringBuffer result)
    {
        // Runs the base setup first. A missing PBOX option or a null response stops here with
        // mCapability unassigned.
        if ( ! super.setup(result))        return false;
        if ( ! mOptions.isStatusActive("PBOX")) {
            CLog.e("PBOX option isn't active");
            result.append("The operation is not supported on the device.");
            return false;
        }
        GetAttribute request;
        GetAttributeResponse response;
        request = CSSMOldBrandRequestFactory.createGetAttributeRequest();
        request.createObject().setName(SCANNER_CAPABILITY);
        request.createObject().setName(DADF_CAPABILITY);
        request.createObject().setName(MAIL_BOX_MANAGEMENT_SERVICE);
        response = mClient.getAttributeByAnonymous(request, result);
        if (response == null)   return false;
        mCapability = new CScanToMailboxCapability();
        buildCapability(response);
        return true;
    }

}
