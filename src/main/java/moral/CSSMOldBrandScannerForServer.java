/*
 * Adds the scan-to-server function to the shared CSSMOldBrandScanner device logic. createInstance
 * builds a scanner and keeps it only if setup succeeds. setup runs the base setup and requires the
 * SCAN_TO_SERVER option. It then asks the device anonymously for three capability objects in one
 * request and builds a CScanToServerCapability from the answer. scan registers a
 * CSSMScanToServerJob under its job ID and starts it. The job checks the destination parameters
 * against byte-length limits and builds the file-transfer destination, which includes credentials
 * and a server URI. The private settable-value classes limit the document name, domain name and
 * password by their byte length in Shift_JIS.
 */
package moral;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.AuthInfo;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DistributeTypeI;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

import soap.SoapEnvelopeV2;

class CSSMOldBrandScannerForServer extends CSSMOldBrandScanner {
    /**
     * The object name is resolved once at class load through CSSMOldBrandDecryptedData. It is used
     * both to request the object in setup and to look it up in buildCapability, so both must use
     * this same constant.
     */
    private static final String DISTRIBUTION_CAPABILITY
            = CSSMOldBrandDecryptedData.decryptStr("dXJuOmZ1aml4ZXJveDpuYW1lczpzc206MS4wOm1hbmFnZW1lbnQ6ZGlzdHJpYnV0aW9uQ2FwYWJpbGl0eQ==");

    /**
     * An attribute of the distribution capability object; only its value "available" enables SMB.
     */
    private static final String SMB_SUPPORTED = "SMBSupported";

    private CSSMOldBrandScannerForServer(String address, int portNumber, long timeoutMillis,
                                         TrustManager trustManager, HostnameVerifier hostnameVerifier,
                                         boolean useHTTPS) {
        super(address, portNumber, timeoutMillis, trustManager, hostnameVerifier, useHTTPS);
    }

    private void buildDocumentName() {
        // Installs the rule that limits document names to 128 Shift_JIS bytes, on top of the base
        // checks.
        mCapability.setDocumentName(new CSSMOldBrandScannerForServer.CDocumentNameSettableValues());
    }

    private void buildFileServerDomainName() {
        mCapability.setFileServerDomainName(new CSSMOldBrandScannerForServer.CFileServerDomainNameSettableValues());
    }

    private void buildFileServerPassword() {
        mCapability.setFileServerPassword(new CSSMOldBrandScannerForServer.CFileServerPasswordSettableValues());
    }

    /**
     * FTP is always offered. An attribute value of "available" gives [FTP, SMB], and any other
     * value gives [FTP] only. A missing attribute fails the assertion before getValue is reached.
     */
    private void buildFileTransferProtocols(XmlPullObject capabilityObject) {
        List<String> protocols = new ArrayList<>();
        protocols.add("FTP");
        Attribute attribute = capabilityObject.getAttributeByName(SMB_SUPPORTED);
        CAssert.assertNotNull(attribute);
        if (attribute.getValue().equals("available")) {
            protocols.add("SMB");
        }

        mCapability.setFileTransferProtocols(protocols);
    }

    static IPluginScanner createInstance(String address, int portNumber, long timeoutMillis,
                                         TrustManager trustManager, HostnameVerifier hostnameVerifier,
                                         boolean useHTTPS, StringBuffer error) {
        // A scanner is returned only after setup succeeds; on failure the reason is left in error
        // and null is returned.
        CSSMOldBrandScannerForServer scanner = new CSSMOldBrandScannerForServer(address, portNumber, timeoutMillis,
                trustManager, hostnameVerifier, useHTTPS);
        if (scanner.setup(error)) {
            return scanner;
        } else {
            return null;
        }
    }

    @Override
    void buildCapability(GetAttributeResponse response) {
        // The base part is built first. Both objects must be in the response, and each is asserted
        // before the helpers below read from it.
        super.buildCapability(response);

        XmlPullObject scannerCapabilityObject = response.getFirstObject(CSSMOldBrandDevice.SCANNER_CAPABILITY);
        CAssert.assertNotNull(scannerCapabilityObject);

        XmlPullObject distributionCapabilityObject = response.getFirstObject(DISTRIBUTION_CAPABILITY);
        CAssert.assertNotNull(distributionCapabilityObject);

        buildDocumentName();

        buildFileFormats(scannerCapabilityObject);

        buildOCRLanguage();

        buildAutoUpright();

        buildFileTransferProtocols(distributionCapabilityObject);
        buildFileServerDomainName();
        buildFileServerPassword();
    }

    @Override
    public IPluginScanner.EFunctionType functionType() {
        return IPluginScanner.EFunctionType.SCAN_TO_SERVER;
    }

    @Override
    synchronized public boolean scan(int jobID,
                                     CScanParameters parameters,
                                     IPluginScanStatusListener listener) {

        // The job is stored under its ID before it starts, so it can be found while running. The
        // method is synchronized, so concurrent calls update mJobs one at a time. It returns true
        // whenever no exception occurs; the outcome reaches the caller only through the listener.
        CSSMOldBrandDevice.CSSMJob job = new CSSMOldBrandScannerForServer.CSSMScanToServerJob(listener, jobID, parameters);
        mJobs.put(jobID, job);
        job.start();
        return true;
    }

    @Override
    protected boolean setup(StringBuffer error) {
        if (!super.setup(error)) {
            return false;
        }

        // Checked only after the base setup has succeeded. If the device does not report the
        // option, the error text is appended and setup fails.
        if (!mOptions.isStatusActive("SCAN_TO_SERVER")) {
            CLog.e("SCAN_TO_SERVER option isn't active");
            error.append("The operation is not supported on the device.");
            return false;
        }

        // A single GetAttribute request asks for all three objects. This class reads the scanner
        // and distribution objects itself.
        GetAttribute request = CSSMOldBrandRequestFactory.createGetAttributeRequest();

        request.createObject().setName(CSSMOldBrandDevice.SCANNER_CAPABILITY);
        request.createObject().setName(CSSMOldBrandDevice.DADF_CAPABILITY);
        request.createObject().setName(DISTRIBUTION_CAPABILITY);

        GetAttributeResponse response = mClient.getAttributeByAnonymous(request, error);
        // A null response means the request failed, with the reason left in error.
        if (response == null) {
            return false;
        }

        // Must be created before buildCapability, because every build helper writes into
        // mCapability.
        mCapability = new CScanToServerCapability();

        buildCapability(response);

        return true;
    }

    private class CSSMScanToServerJob extends CSSMScanJob {
        /**
         * All four limits are compared with encoded byte counts, not with character counts.
         */
        private final int SMB_SHARED_MAX_LENGTH = 64;
        private final int PATH_MAX_LENGTH = 128;
        private final int FTP_USER_ID_MAX_LENGTH = 97;
        private final int SMB_USER_ID_MAX_LENGTH = 32;

        private CSSMScanToServerJob(IPluginScanStatusListener listener, int jobID, CScanParameters parameters) {
            super(listener, jobID, parameters);
        }

        private void buildDestinationsFileTransfer(DistributeTypeI.Destinations.FileTransfer fileTransferObject) {
            // Credentials are sent only when a user ID is set. A domain is added as user@domain,
            // so "scan" and "office" become "scan@office". A password without a user ID is
            // ignored.
            if (mParameters.fileServerUserID() != null) {
                AuthInfo authInfoObject = fileTransferObject.createAuthInfo();
                authInfoObject.getMethod().setValue(AuthInfo.Method.OPERATORNAME_PASSWORD);
                String operatorName = mParameters.fileServerUserID();
                if (mParameters.fileServerDomainName() != null) {
                    operatorName = operatorName + "@" + mParameters.fileServerDomainName();
                }
                authInfoObject.createOperatorName().setValue(operatorName);
                if (mParameters.fileServerPassword() != null) {
                    authInfoObject.createPassword().setValue(mParameters.fileServerPassword());
                }
            }

            if (mParameters.documentName() != null) {
                fileTransferObject.createDocumentName().setValue(mParameters.documentName());
            }

            // This relies on validateParameters having already rejected a null URI for the same
            // parameters.
            fileTransferObject.getRepository().setValue(createServerURI().toString());
        }

        private URI createServerURI() {
            String scheme = null;
            switch (mParameters.fileTransferProtocol()) {
                case "FTP":
                    scheme = "ftp";
                    break;
                case "SMB":
                    scheme = "smb";
                    break;
                default:
                    // Any protocol other than FTP or SMB fails the assertion and yields no URI.
                    CAssert.fail("FileTransferProtocol is invalid.");
                    return null;
            }

            int portNumber = mParameters.fileServerPortNumber();
            if (portNumber == 0) {
                portNumber = -1;
            }

            String path = null;
            if (mParameters.fileStoragePath() != null) {
                // A leading slash is added because the URI constructor rejects a relative path
                // when a host is present; "scans/in" becomes "/scans/in".
                path = "/" + mParameters.fileStoragePath();
            }

            try {
                // A malformed address makes the constructor throw. The error is logged and null is
                // returned, which validateParameters treats as invalid.
                return new URI(scheme, null, mParameters.fileServerAddress(), portNumber, path, null, null);
            } catch (URISyntaxException e) {
                CLog.e("file server URI is invalid.");
                CLog.e(e.getMessage());
                return null;
            }
        }

        private boolean validateFTPFileStoragePath() throws UnsupportedEncodingException {
            if (mParameters.fileStoragePath() != null) {
                // Counted in the charset from charsetName(); more than 128 bytes is rejected.
                if (mParameters.fileStoragePath().getBytes(charsetName()).length > PATH_MAX_LENGTH) {
                    CLog.e("path is too long.");
                    return false;
                }
            }

            return true;
        }

        private boolean validateFTPUserID() {
            if (mParameters.fileServerUserID() == null) {
                return true;
            }

            // Counted with getBytes() and no argument, which uses the platform default charset;
            // the limit is 97 bytes.
            if (mParameters.fileServerUserID().getBytes().length > FTP_USER_ID_MAX_LENGTH) {
                CLog.e("FTP user ID is too long.");
                return false;
            }

            return true;
        }

        private boolean validateSMBFileStoragePath() throws UnsupportedEncodingException {
            String smbSharedName;
            String path;
            // The first slash splits the share from the path: "share/dir/sub" gives share "share"
            // and path "dir/sub", and "share" alone gives a null path. The caller has already
            // checked that the storage path is not null.
            int slashPosition = mParameters.fileStoragePath().indexOf("/");
            if (slashPosition < 0) {
                // shared name only.
                smbSharedName = mParameters.fileStoragePath();
                path = null;
            } else {
                smbSharedName = mParameters.fileStoragePath().substring(0, slashPosition);
                path = mParameters.fileStoragePath().substring(slashPosition + 1);
            }

            // The share may be at most 64 bytes and the rest of the path at most 128 bytes.
            if (smbSharedName.getBytes(charsetName()).length > SMB_SHARED_MAX_LENGTH) {
                CLog.e("SMB shared name is too long.");
                return false;
            }

            if (path != null) {
                if (path.getBytes(charsetName()).length > PATH_MAX_LENGTH) {
                    CLog.e("path is too long.");
                    return false;
                }
            }

            return true;
        }

        private boolean validateSMBUserID() throws UnsupportedEncodingException {
            if (mParameters.fileServerUserID() == null) {
                return true;
            }

            // Counted in Shift_JIS; more than 32 bytes is rejected.
            if (mParameters.fileServerUserID().getBytes("Shift_JIS").length > SMB_USER_ID_MAX_LENGTH) {
                CLog.e("SMB user ID is too long.");
                return false;
            }
            return true;
        }

        @Override
        protected void buildDistributeForScan(DistributeTypeI distributeObject) {
            // All four parts are written into the given distribute object in this order; the
            // file-transfer destination comes last.
            buildSerializationFormat(distributeObject.getSerialization().getFormat());
            buildSerializationOCR(distributeObject.getSerialization());
            buildSerializationOrientation(distributeObject.getSerialization());
            buildDestinationsFileTransfer(distributeObject.getDestinations().getFileTransfer());
        }

        @Override
        protected SoapEnvelopeV2 createJobTemplate() {
            // Starts from the factory's scan-to-server template, which the base class then fills
            // with the scan settings.
            SoapEnvelopeV2 jobTemplate = CSSMOldBrandJobTemplateFactory.createJobTemplateForScanToServer();
            buildJobTemplateForScan(jobTemplate);
            return jobTemplate;
        }

        @Override
        protected boolean validateParameters() {
            // The URI is checked first, so an unknown protocol or a bad address fails before the
            // protocol-specific checks.
            if (createServerURI() == null) {
                return false;
            }

            try {
                switch (mParameters.fileTransferProtocol()) {
                    case "FTP":
                        if (!validateFTPFileStoragePath()) {
                            return false;
                        }
                        if (!validateFTPUserID()) {
                            return false;
                        }
                        break;
                    case "SMB":
                        // For SMB the storage path is required, because its first segment is the
                        // share name. For FTP it is optional.
                        if (mParameters.fileStoragePath() == null) {
                            CLog.e("SMB shared name is not set.");
                            return false;
                        }
                        if (!validateSMBFileStoragePath()) {
                            return false;
                        }
                        if (!validateSMBUserID()) {
                            return false;
                        }
                        break;
                    default:
                        CAssert.fail("FileTransferProtocol is invalid.");
                        return false;
                }
            } catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of server document name verification");
                return false;
            }

            return true;
        }
    }

    /**
     * The base rule is checked first, then at most 128 Shift_JIS bytes. If the encoding is
     * unavailable, the error is logged, the assertion fails and the name is accepted.
     */
    private class CDocumentNameSettableValues extends CScanCapability.CDocumentNameSettableValues {
        private static final int MAX_LENGTH = 128;

        @Override
        public boolean isSettable(String documentName) {
            if (!super.isSettable(documentName)) {
                return false;
            }

            try {
                return documentName.getBytes("Shift_JIS").length <= MAX_LENGTH;
            } catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of server document name verification");
                return true;
            }
        }
    }

    /**
     * Same pattern as the document name rule, with a limit of 64 Shift_JIS bytes; the name is
     * accepted if the encoding is unavailable.
     */
    private class CFileServerDomainNameSettableValues extends CCapability.CSingleLineStringSettableValues {
        private static final int MAX_LENGTH = 64;

        CFileServerDomainNameSettableValues() {
            super("FileServerDomainName");
        }

        @Override
        public boolean isSettable(String fileServerDomainName) {
            if (!super.isSettable(fileServerDomainName)) {
                return false;
            }

            try {
                return fileServerDomainName.getBytes("Shift_JIS").length <= MAX_LENGTH;
            } catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of file server domain name verification");
                return true;
            }
        }
    }

    /**
     * Same pattern again, with passwords limited to 32 Shift_JIS bytes and accepted if the
     * encoding is unavailable.
     */
    private class CFileServerPasswordSettableValues extends CCapability.CSingleLineStringSettableValues {
        private static final int MAX_LENGTH = 32;

        CFileServerPasswordSettableValues() {
            super("FileServerPassword");
        }

        @Override
        public boolean isSettable(String fileServerPassword) {
            if (!super.isSettable(fileServerPassword)) {
                return false;
            }

            try {
                return fileServerPassword.getBytes("Shift_JIS").length <= CFileServerPasswordSettableValues.MAX_LENGTH;
            } catch (UnsupportedEncodingException e) {
                CLog.e(e.toString());
                CAssert.fail("bug of file server password verification");
                return true;
            }
        }
    }
}
