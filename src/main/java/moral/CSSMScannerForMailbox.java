/*
 * Scan-to-mailbox function built on the shared scanner base. Setup requires the PBOX option and
 * fetches the mailbox management object along with the two scanner capability objects, all in one
 * anonymous request. The capability is the base set plus a mailbox number range taken from that
 * object's MaxCount. Unlike the email and server functions, no file format, OCR or auto-upright
 * entries are added.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMScannerForMailbox extends CSSMScanner {
    
    private CSSMScannerForMailbox(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL) {
        super(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
    }
    
    /**
     * Returns the device only when setup succeeds, otherwise null with the reason in buffer.
     */
    static IPluginScanner createInstance(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL, StringBuffer buffer) {
        IPluginScanner result;
        
        final CSSMScannerForMailbox mfp = new CSSMScannerForMailbox(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
        if (mfp.setup(buffer)) {
            result = mfp;
        }
        else {
            result = null;
        }
        
        return result;
    }
    
    @Override
    public EFunctionType functionType() {
        return EFunctionType.SCAN_TO_MAILBOX;
    }
    
    @Override
    public synchronized boolean scan(int jobId, CScanParameters parameters, IPluginScanStatusListener listener) {
        CSSMJob krypton = new CSSMScanToMailboxJob(listener, jobId, parameters);
        mJobs.put(jobId, krypton);
        krypton.start();
        return true;
    }
    
    @Override
    protected boolean setup(StringBuffer buffer) {
        if (!super.setup(buffer)) {
            return false;
        }
        
        // Without PBOX the device is rejected with a message in buffer before any capability
        // request is made.
        if (!mOptions.isStatusActive("PBOX")) {
            CLog.e("PBOX option isn't active");
            buffer.append("The operation is not supported on the device.");
            return false;
        }
        
        final GetAttribute request = CSSMRequestFactory.createGetAttributeRequest();
        request.createObject().setName("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
        request.createObject().setName("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
        // The third object is requested here so that buildMailboxNumber finds it in the same
        // response.
        request.createObject().setName(MAIL_BOX_MANAGEMENT_SERVICE);
        
        final GetAttributeResponse response = mClient.getAttributeByAnonymous(request, buffer);
        if (response == null ) {
            return false;
        }
        
        _capability = new CScanToMailboxCapability();
        
        buildCapability(response);
        
        return true;
    }
    
    @Override
    void buildCapability(GetAttributeResponse response) {
        super.buildCapability(response);
        
        // The mailbox object is asserted, because buildMailboxNumber reads MaxCount from it.
        XmlPullObject mailboxManagement = response.getFirstObject(MAIL_BOX_MANAGEMENT_SERVICE);
        CAssert.assertNotNull(mailboxManagement);
        
        buildMailboxNumber(mailboxManagement);
    }

    private void buildMailboxNumber(XmlPullObject mailboxManagement) {
        final Attribute maxCount = mailboxManagement.getAttributeByName(MAX_COUNT);
        CAssert.assertNotNull(maxCount);
        
        // Passes 1 together with the device's MaxCount as an integer, so the accepted numbers
        // depend on the device reply.
        _capability.setMailboxNumber(1, maxCount.getIntegerValue());
    }

    private static final String MAIL_BOX_MANAGEMENT_SERVICE = "urn:fujifilm:names:ssm:1.0:management:mailBoxManagementService";
    private static final String MAX_COUNT = "MaxCount";

    private class CSSMScanToMailboxJob extends CSSMScannerForMailbox.CSSMScanJob {
        
        private CSSMScanToMailboxJob(IPluginScanStatusListener listener, int jobId, CScanParameters parameters) {
            super(listener, jobId, parameters);
        }
        
        @Override
        protected ISSMJobExecutor newSSMJobExecutor() {
            return new CSSMScanToMailboxJobExecutor(mClient, mAuthentication, mMFPSSMIVersion, mJobTemplateSJFIVersion, mParameters);
        }
    }
}
