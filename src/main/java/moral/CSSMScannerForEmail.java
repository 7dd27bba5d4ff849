/*
 * Scan-to-email function built on the shared scanner base. createInstance constructs the device
 * and runs setup, which needs the base setup and the SCAN_TO_EMAIL option to succeed and then
 * fetches the two capability objects anonymously. It then creates a CScanToEMailCapability and
 * fills it through the base builders plus the email entries. Document name, subject and comment
 * are checked by validators that limit the encoded byte length, not the character count. scan
 * registers a job whose executor is created with the template version these builders settled on.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Scan function (scan to e-mail) over SSM.
 */
class CSSMScannerForEmail extends CSSMScanner {
    
    /**
     * Checks the base rules, then the Shift_JIS byte length against 32: 32 ASCII characters pass,
     * while 17 double-byte characters (34 bytes) fail.
     */
    private class CDocumentNameSettableValues extends CScanCapability.CDocumentNameSettableValues {
        
        private static final int MAX_LENGTH = 32;
        
        @Override
        public boolean isSettable(String v) {
            if (!super.isSettable(v)) {
                return false;
            }
            
            try {
                final byte[] data = v.getBytes("Shift_JIS");
                return (data.length <= MAX_LENGTH);
            }
            catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
            }
            
            CAssert.fail("bug of email document name verification");
            return true;
        }
    }
    
    /**
     * Same pattern as the document name, but measured in the device's charsetName() encoding with
     * a 128-byte limit.
     */
    private class CEmailSubjectSettableValues extends CCapability.CSingleLineStringSettableValues {
        
        private static final int MAX_LENGTH = 128;
        
        private CEmailSubjectSettableValues() {
            super("EmailSubject");
        }
        
        @Override
        public boolean isSettable(String v) {
            if (!super.isSettable(v)) {
                return false;
            }
            
            try {
                final byte[] data = v.getBytes(charsetName());
                return (data.length <= MAX_LENGTH);
            }
            catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
            }
            
            CAssert.fail("bug of email subject verification");
            return true;
        }
    }
    
    /**
     * Unlike the other validators, it does not call the base isSettable, so the only check is the
     * 512-byte length in charsetName(); after an encoding failure it still returns true.
     */
    private class CEmailCommentSettableValues extends CSettableValues {
        
        private final int mMaxLength = 512;
        
        private CEmailCommentSettableValues() {
            super("EmailComment");
        }
        
        @Override
        public boolean isSettable(String v) {
            try {
                byte[] data = v.getBytes(charsetName());
                if (data.length > mMaxLength) {
                    return false;
                }
            }
            catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of email comment verification");
            }
            return true;
        }
    }
    
    /**
     * Device version from which URL delivery is offered; reaching it also raises the job template
     * version.
     */
    private final CSSMVersion SJFI_EMAIL_TRANSMISSION_METHODS = new CSSMVersion("3.2.0");

    private CSSMScannerForEmail(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL) {
        super(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
    }
    
    private void buildDocumentName() {
        _capability.setDocumentName(new CDocumentNameSettableValues());
    }
    
    private void buildEmailComment() {
        _capability.setEMailComment(new CEmailCommentSettableValues());
    }
    
    private void buildEmailSubject() {
        _capability.setEMailSubject(new CEmailSubjectSettableValues());
    }
    
    /**
     * Attachment is always offered. URL and DeviceDefault need both a device version of at least
     * 3.2.0 and the SCAN_TO_URL option.
     */
    private void buildEmailTransmissionMethods() {
        List<String> methods = new ArrayList<String>();
        
        methods.add("Attachment");
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_EMAIL_TRANSMISSION_METHODS) && mOptions.isStatusActive("SCAN_TO_URL")) {
            methods.add("URL");
            methods.add("DeviceDefault");
            
            // Runs after buildAutoUpright in buildCapability, so a template already at 3.5.0 is
            // not lowered to 3.2.0; the assignment happens only when the current value is unset or
            // not above 3.2.0.
            if ((mJobTemplateSJFIVersion == null)
                    || SJFI_EMAIL_TRANSMISSION_METHODS.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                mJobTemplateSJFIVersion = SJFI_EMAIL_TRANSMISSION_METHODS;
            }
        }
        
        _capability.setEMailTransmissionMethods(methods);
    }

    /**
     * Returns null when setup fails, leaving the reason in buffer for the caller.
     */
    static IPluginScanner createInstance(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL, StringBuffer buffer) {
        IPluginScanner result;
        {
            final CSSMScannerForEmail mfp = new CSSMScannerForEmail(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
            if (mfp.setup(buffer)) {
                result = mfp;
            }
            else {
                result = null;
            }
        }
        return result;
    }
    
    @Override
    public EFunctionType functionType() {
        return EFunctionType.SCAN_TO_EMAIL;
    }

    @Override
    public synchronized boolean scan(int jobId, CScanParameters parameters, IPluginScanStatusListener listener) {
        CSSMJob job = new CSSMScanToEmailJob(listener, jobId, parameters);
        mJobs.put(jobId, job);
        job.start();
        return true;
    }

    @Override
    protected boolean setup(StringBuffer buffer) {
        if (!super.setup(buffer)) {
            return false;
        }
        
        // Checked after the base setup, whose state supplies mOptions, and before any capability
        // request is sent.
        if (!mOptions.isStatusActive("SCAN_TO_EMAIL")) {
            CLog.e("SCAN_TO_EMAIL option isn't active");
            buffer.append("The operation is not supported on the device.");
            return false;
        }
        
        final GetAttribute request = CSSMRequestFactory.createGetAttributeRequest();
        request.createObject().setName("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
        request.createObject().setName("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
        
        final GetAttributeResponse response = mClient.getAttributeByAnonymous(request, buffer);
        if (response == null ) {
            return false;
        }
        
        // Must be assigned before buildCapability, because every builder writes into _capability.
        _capability = new CScanToEMailCapability();
        
        buildCapability(response);
        
        return true;
    }
    
    @Override
    void buildCapability(GetAttributeResponse response) {
        super.buildCapability(response);
        
        XmlPullObject scannerCapability = response.getFirstObject("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
        CAssert.assertNotNull(scannerCapability);
        
        buildDocumentName();
        buildFileFormats(scannerCapability);
        buildOCRLanguage();
        buildAutoUpright();
        buildEmailSubject();
        buildEmailComment();
        buildEmailTransmissionMethods();
    }

    private class CSSMScanToEmailJob extends CSSMScannerForEmail.CSSMScanJob {
        
        private CSSMScanToEmailJob(IPluginScanStatusListener listener, int jobId, CScanParameters parameters) {
            super(listener, jobId, parameters);
        }
        
        @Override
        protected ISSMJobExecutor newSSMJobExecutor() {
            // Reads mJobTemplateSJFIVersion at the time the executor is created, so it carries
            // whatever value setup's builders left.
            return new CSSMScanToEmailJobExecutor(mClient, mAuthentication, mMFPSSMIVersion, mJobTemplateSJFIVersion, mParameters);
        }
    }
}
