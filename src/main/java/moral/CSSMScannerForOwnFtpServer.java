/*
 * Scanner function that sends scans to an FTP server the plugin starts itself for each job. Setup
 * needs the SCAN_TO_SERVER option and the two scanner capability objects, then builds the base
 * capability plus a document name, file formats, OCR, auto-upright, FTP as the only protocol, and
 * domain-name and password validators. Each job creates its own CSSMFtpServer in its constructor
 * and hands the same instance to the executor. start launches the server on its own thread after
 * the base start, and shutdown stops it after the base shutdown.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Scanner plugin for scan to an FTP server run by the plugin itself for each job.
 */
class CSSMScannerForOwnFtpServer extends CSSMScanner {
    
    /**
     * Same check as the email document name, but with a 128-byte Shift_JIS limit. An encoding
     * failure is logged, asserted and then accepted.
     */
    private static class CDocumentNameSettableValues extends CScanCapability.CDocumentNameSettableValues {
        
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
            
            CAssert.fail("bug of server document name verification");
            return true;
        }
        
        private static final int MAX_LENGTH = 128;
    }
    
    /**
     * Single-line values only; 64 Shift_JIS bytes at most, so 64 ASCII or 32 double-byte
     * characters.
     */
    private static class CFileServerDomainNameSettableValues extends CCapability.CSingleLineStringSettableValues {
        
        CFileServerDomainNameSettableValues() {
            super("FileServerDomainName");
        }
        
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
            
            CAssert.fail("bug of file server domain name verification");
            return true;
        }
        
        private static final int MAX_LENGTH = 64;
    }
    
    /**
     * Single-line values only; 32 Shift_JIS bytes at most, for example 16 double-byte characters.
     */
    private static class CFileServerPasswordSettableValues extends CCapability.CSingleLineStringSettableValues {
        
        CFileServerPasswordSettableValues() {
            super("FileServerPassword");
        }
        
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
            
            CAssert.fail("bug of file server password verification");
            return true;
        }
        
        private static final int MAX_LENGTH = 32;
    }
    
    private CSSMScannerForOwnFtpServer(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL) {
        super(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
    }
    
    private void buildDocumentName() {
        _capability.setDocumentName(new CDocumentNameSettableValues());
    }
    
    private void buildFileServerDomainName() {
        _capability.setFileServerDomainName(new CFileServerDomainNameSettableValues());
    }
    
    private void buildFileServerPassword() {
        _capability.setFileServerPassword(new CFileServerPasswordSettableValues());
    }
    
    /**
     * FTP is the only protocol offered, matching the embedded FTP server each job starts.
     */
    private void buildFileTransferProtocols() {
        List<String> methods = new ArrayList<String>();
        
        methods.add("FTP");
        
        _capability.setFileTransferProtocols(methods);
    }

    /**
     * Returns null when setup fails, with the reason appended to buffer.
     */
    static IPluginScanner createInstance(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL, StringBuffer buffer) {
        IPluginScanner result;
        {
            final CSSMScannerForOwnFtpServer mfp = new CSSMScannerForOwnFtpServer(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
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
        return EFunctionType.SCAN_TO_SERVER;
    }

    @Override
    public synchronized boolean scan(int jobId, CScanParameters parameters, IPluginScanStatusListener listener) {
        CSSMJob job = new CSSScanToOwnFtpServerJob(listener, jobId, parameters);
        mJobs.put(jobId, job);
        job.start();
        return true;
    }

    @Override
    protected boolean setup(StringBuffer buffer) {
        if (!super.setup(buffer)) {
            return false;
        }
        
        // Without SCAN_TO_SERVER the device is rejected before any capability request.
        if (!mOptions.isStatusActive("SCAN_TO_SERVER")) {
            CLog.e("SCAN_TO_SERVER option isn't active");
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
        
        // Assigned before buildCapability, since all builders write into it.
        _capability = new CScanToServerCapability();
        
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
        buildFileTransferProtocols();
        buildFileServerDomainName();
        buildFileServerPassword();
    }

    private class CSSScanToOwnFtpServerJob extends CSSMScanner.CSSMScanJob {
        
        private CSSScanToOwnFtpServerJob(IPluginScanStatusListener listener, int jobId, CScanParameters parameters) {
            super(listener, jobId, parameters);
            
            // One server per job, built from the job id, parameters and listener.
            mFtpServer = new CSSMFtpServer(jobId, parameters, listener);
        }
        
        @Override
        protected ISSMJobExecutor newSSMJobExecutor() {
            // The executor receives the job's own server instance and the device charset, so both
            // use the same server.
            return new CSSMScanToOwnFtpServerJobExecutor(mClient, mAuthentication, mMFPSSMIVersion, mJobTemplateSJFIVersion, mParameters, charsetName(), mFtpServer);
        }
        
        @Override
        protected void start() {
            // The base job starts first, and the FTP server is launched after it.
            super.start();
            
            startFtpServer();
        }
        
        @Override
        protected void shutdown() {
            // The server is stopped after the base shutdown completes.
            super.shutdown();
            
            mFtpServer.stop();
        }
        
        private void startFtpServer() {
            // A fresh single-thread executor per job runs the server. Calling shutdown right after
            // submit lets that task run to its end but accepts no further tasks, so the thread
            // exits when the server's task returns.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(mFtpServer);
            executor.shutdown();
        }
        
        private final CSSMFtpServer mFtpServer;    
    }
}
