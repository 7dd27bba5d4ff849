/*
 * Scan-to-email variant of the old-brand scanner. createInstance builds the object and runs setup,
 * which needs the SCAN_TO_EMAIL option, fetches the scanner and DADF capability objects, and
 * builds a CScanToEMailCapability from the base entries plus email-only ones. scan registers a
 * CSSMScanToEmailJob under its number and starts it. The job's distribute section carries the
 * serialization settings, subject, comment and one SMTP destination per To, CC and BCC address.
 * The nested settable-value classes limit text fields by encoded byte length, not by character
 * count.
 */
package moral;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import androidx.annotation.NonNull;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DistributeTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Smtp;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

import soap.SoapEnvelopeV2;

class
CSSMOldBrandScannerForEmail extends CSSMOldBrandScanner
{
    /**
     * Lowest device SJFI version for which URL and DeviceDefault transmission are offered.
     */
    private final CSSMVersion SJFI_EMAIL_TRANSMISSION_METHODS = new CSSMVersion("3.2.0");

    /**
     * Accepts a comment whose bytes in the charsetName() encoding number at most 512. Example: 200
     * characters of three bytes each make 600 bytes and are rejected. An unsupported charset is
     * logged and asserted but still accepted.
     */
    private
    class
    CEmailCommentSettableValues extends CSettableValues
    {
        private final int mMaxLength = 512;

        private
        CEmailCommentSettableValues()
        {
            super("EmailComment");
        }

        @Override
        public
        boolean
        isSettable(@NonNull String value)
        {
            try {
                if (value.getBytes(charsetName()).length > mMaxLength)   return false;
            }
            catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of email comment verification");
                return true;   //verification is lenient
            }
            return true;
        }
    }

    /**
     * Applies the parent's single-line check first, then a 128-byte limit in the charsetName()
     * encoding.
     */
    private
    class
    CEmailSubjectSettableValues extends CCapability.CSingleLineStringSettableValues
    {
        private final int mMaxLength = 128;

        private
        CEmailSubjectSettableValues()
        {
            super("EmailSubject");
        }

        @Override
        public
        boolean
        isSettable(@NonNull String value)
        {
            if ( ! super.isSettable(value))    return false;
            try {
                if (value.getBytes(charsetName()).length > mMaxLength)   return false;
            }
            catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of email subject verification");
                return true;   //verification is lenient
            }
            return true;
        }
    }

    /**
     * Applies the parent's document name check, then a 32-byte limit always measured in Shift_JIS.
     * Example: 16 double-byte characters make 32 bytes and pass; 17 fail, while 32 ASCII
     * characters pass.
     */
    private
    class
    CDocumentNameSettableValues extends CScanCapability.CDocumentNameSettableValues
    {
        private final int mMaxLength = 32;

        private
        CDocumentNameSettableValues()
        {
        }

        @Override
        public
        boolean
        isSettable(@NonNull String value)
        {
            if ( ! super.isSettable(value))    return false;
            try {
                if (value.getBytes("Shift_JIS").length > mMaxLength)   return false;
            }
            catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of email document name verification");
                return true;   //verification is lenient
            }
            return true;
        }
    }

    /**
     * Email job that fills the distribute section of the scan-to-email template.
     */
    private
    class
    CSSMScanToEmailJob extends CSSMScanJob
    {

        private
        CSSMScanToEmailJob(@NonNull IPluginScanStatusListener listener, int job_num, @NonNull CScanParameters parameters)
        {
            super(listener, job_num, parameters);
        }

        @SuppressWarnings("ConstantConditions")
        private
        void
        buildComment(@NonNull DistributeTypeI distribute)
        {
            // A null comment leaves the comment element out of the template.
            if (mParameters.eMailComment() == null)    return;
            distribute.createComment().setValue(mParameters.eMailComment());
        }

        /**
         * A null list adds nothing. Each address gets its own SMTP entry carrying the type, the
         * document name when set, and the transmission method. "Attachment" adds nothing, "URL"
         * sets the maximum attachment size to 0, and "DeviceDefault" sets it to DEFAULT. Any other
         * string reaches CAssert.fail() and adds no size element.
         */
        private
        void
        buildDestinationsSmtp(@NonNull Smtp.Address.Type         type,
                              List<String>                       address_list,
                              @NonNull DistributeTypeI.Destinations  destinations)
        {
            if (address_list == null)    return;
            for (String address: address_list) {
                Smtp    smtp;
                smtp = destinations.addSmtp();
                smtp.getAddress().setType(type);
                smtp.getAddress().setValue(address);
                if (mParameters.documentName() != null) {
                    smtp.createDocumentName().setValue(mParameters.documentName());
                }
                if (mParameters.eMailTransmissionMethod() != null) {
                    switch (mParameters.eMailTransmissionMethod())
                    {
                        case "Attachment":
                            break;
                        case "URL":
                            smtp.createMaxAttachmentSize().setValue(0);
                            break;
                        case "DeviceDefault":
                            smtp.createMaxAttachmentSize().setValue(Smtp.MaxAttachmentSize.Type.DEFAULT);
                            break;
                        default:
                            CAssert.fail();
                            break;
                    }
                }
            }
        }

        @SuppressWarnings("ConstantConditions")
        private
        void
        buildSubject(@NonNull DistributeTypeI   distribute)
        {
            // A null subject leaves the subject element out of the template.
            if (mParameters.eMailSubject() == null)    return;
            distribute.createSubject().setValue(mParameters.eMailSubject());
        }

        /**
         * Serialization settings come first, then subject and comment. Destinations are added in
         * To, CC, BCC order, so the SMTP entries appear in that order.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        protected
        void
        buildDistributeForScan(@NonNull DistributeTypeI   distribute)
        {
            {
                DistributeTypeI.Serialization   serialization;
                serialization = distribute.getSerialization();
                buildSerializationFormat(distribute.getSerialization().getFormat());
                buildSerializationOCR(serialization);
                buildSerializationOrientation(distribute.getSerialization());
            }
            buildSubject(distribute);
            buildComment(distribute);
            {
                DistributeTypeI.Destinations    destinations;
                destinations = distribute.getDestinations();
                buildDestinationsSmtp(Smtp.Address.Type.TO, mParameters.eMailAddressTo(), destinations);
                buildDestinationsSmtp(Smtp.Address.Type.CC, mParameters.eMailAddressCC(), destinations);
                buildDestinationsSmtp(Smtp.Address.Type.BCC, mParameters.eMailAddressBCC(), destinations);
            }
        }

        /**
         * Starts from the factory's email template and fills it through the base's
         * buildJobTemplateForScan.
         */
        @Override
        protected
        SoapEnvelopeV2
        createJobTemplate()
        {
            SoapEnvelopeV2          env;
            env = CSSMOldBrandJobTemplateFactory.createJobTemplateForScanToEmail();
            buildJobTemplateForScan(env);
            return env;
        }

    }

    /**
     * Private, so createInstance, which also runs setup, is the only way to get an instance.
     */
    private
    CSSMOldBrandScannerForEmail(@NonNull String mmgt_device_addr,
                                int             mmgt_device_port,
                                long            timeout,
                                TrustManager    trust_manager,
                                HostnameVerifier hostname_verifier,
                                boolean         is_ssl
    )
    {
        super(mmgt_device_addr, mmgt_device_port, timeout, trust_manager, hostname_verifier, is_ssl);
    }

    private void buildDocumentName()
    {
        // The capability receives the byte-limited validators defined above, one per text field.
        mCapability.setDocumentName(new CDocumentNameSettableValues());
    }

    private void buildEmailComment()
    {
        mCapability.setEMailComment(new CEmailCommentSettableValues());
    }

    private void buildEmailSubject()
    {
        mCapability.setEMailSubject(new CEmailSubjectSettableValues());
    }

    /**
     * "Attachment" is always offered. "URL" and "DeviceDefault" are added only when the device
     * SJFI version is at least 3.2.0 and SCAN_TO_URL is active. The job template version then
     * rises to 3.2.0 unless it is already higher, so a version of 3.5.0 set by buildAutoUpright is
     * kept.
     */
    private
    void
    buildEmailTransmissionMethods()
    {
        List<String>    methods;
        methods = new ArrayList<String>();
        methods.add("Attachment");
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_EMAIL_TRANSMISSION_METHODS)) {
            if (mOptions.isStatusActive("SCAN_TO_URL")) {
                methods.add("URL");
                methods.add("DeviceDefault");
                if (mJobTemplateSJFIVersion == null || SJFI_EMAIL_TRANSMISSION_METHODS.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                    mJobTemplateSJFIVersion = SJFI_EMAIL_TRANSMISSION_METHODS;
                }
            }
        }
        mCapability.setEMailTransmissionMethods(methods);
    }

    /**
     * Returns null when setup fails; setup appends the reason to result.
     */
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
        CSSMOldBrandScannerForEmail obj;
        obj = new CSSMOldBrandScannerForEmail(mmgt_device_addr, mmgt_device_port, timeout, trust_manager, hostname_verifier, is_ssl);
        if (obj.setup(result))  return obj;
        else                    return null;
    }

    /**
     * Base entries first, then the email-only ones. Both version-raising builders keep the higher
     * version, so their order does not change the final template version.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    void
    buildCapability(@NonNull GetAttributeResponse response)
    {
        XmlPullObject           scanner_capability;
        super.buildCapability(response);
        scanner_capability = response.getFirstObject(SCANNER_CAPABILITY);
        CAssert.assertNotNull(scanner_capability);
        buildDocumentName();
        buildFileFormats(scanner_capability);
        buildOCRLanguage();
        buildAutoUpright();
        buildEmailSubject();
        buildEmailComment();
        buildEmailTransmissionMethods();
    }

    @Override
    public
    EFunctionType
    functionType()
    {
        return EFunctionType.SCAN_TO_EMAIL;
    }

    /**
     * The job is stored in mJobs before it starts, so it is registered by the time it runs. This
     * method always returns true.
     */
    @Override
    public synchronized
    boolean
    scan(int                        job_num,
         @NonNull CScanParameters   parameters,
         @NonNull IPluginScanStatusListener statusListener
    )
    {
        CSSMJob job;
        job = new CSSMScanToEmailJob(statusListener, job_num, parameters);
        mJobs.put(job_num, job);
        job.start();
        return true;
    }

    /**
     * Runs the base setup first and stops on its failure. A missing option or a failed request
     * appends to result and leaves mCapability unassigned. Only a non-null response leads to
     * building the capability.
     */
    @Override
    protected
    boolean
    setup(@NonNull StringBuffer result)
    {
        if ( ! super.setup(result))        return false;
        if ( ! mOptions.isStatusActive("SCAN_TO_EMAIL")) {
            CLog.e("SCAN_TO_EMAIL option isn't active");
            result.append("The operation is not supported on the device.");
            return false;
        }
        GetAttribute request;
        GetAttributeResponse response;
        request = CSSMOldBrandRequestFactory.createGetAttributeRequest();
        request.createObject().setName(SCANNER_CAPABILITY);
        request.createObject().setName(DADF_CAPABILITY);
        response = mClient.getAttributeByAnonymous(request, result);
        if (response == null)   return false;
        mCapability = new CScanToEMailCapability();
        buildCapability(response);
        return true;
    }

}
