/*
 * Sends SOAP requests to a device's management services and turns each reply into a typed response
 * object or a readable error message. Each operation picks an authenticated or anonymous endpoint
 * from the inherited hasAuthSet(). It then posts the owner document of the request element under a
 * fixed SOAP action, and hands the CSOAPResponse to buildResponse. buildResponse either fills a
 * new response element from the envelope or appends a message to the caller's errorBuf and returns
 * null, so callers must check for null before reading the result. The two getFailureReason
 * overloads build that message, first from the HTTP status and then, for 500, from the parsed SOAP
 * fault codes.
 */
package moral;

import com.elsadex.fb._2021._01.ssm.management.user.GetUser;
import com.elsadex.fb._2021._01.ssm.management.user.GetUserResponse;
import com.elsadex.fb._2021._03.ssm.management.job.GetJobList;
import com.elsadex.fb._2021._03.ssm.management.job.GetJobListResponse;
import com.elsadex.fb._2021._04.ssm.management.job.device.GetDeviceJobList;
import com.elsadex.fb._2021._04.ssm.management.job.device.GetDeviceJobListResponse;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplate;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplateResponse;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.ExecuteMobileScan;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.ExecuteMobileScanResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetDescription;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetDescriptionResponse;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.GetStoredDocument;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.GetStoredDocumentResponse;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import soap.SoapFault;

import org.xmlpull.v1.XmlPullParser;

class CSSMClient extends CSOAPClient {
    /**
     * SOAP fault code names, compared with the local part of the fault's code in
     * getFailureReason(SoapFault). Only SERVER and CLIENT have their own branch; any other code,
     * these two included, reaches the default branch there.
     */
    private final String SERVER = "Server";
    private final String CLIENT = "Client";
    private final String VERSION_MISMATCH = "VersionMismatch";
    private final String MUST_UNDERSTAND = "MustUnderstand";

    /**
     * Subcodes matched under the Server code: ServiceFailure leads on to a sub-subcode check, and
     * SystemIsLocked maps straight to a message.
     */
    private final String SYSTEM_IS_LOCKED = "SystemIsLocked";
    private final String SERVICE_FAILURE = "ServiceFailure";

    /**
     * UNAUTHORIZED_USER is matched against the subcode under the Client code.
     * REASON_UNAUTHORIZED_USER is compared with the whole fault string through equals, so any
     * other wording or casing gets the plainer authorization message.
     */
    private final String UNAUTHORIZED_USER = "UnauthorizedUser";
    private final String REASON_UNAUTHORIZED_USER = "Unauthorized User";

    /* Server SubCode */
    private final String INVALID_JOB_FLOW = "InvalidJobFlow";
    /**
     * Although grouped as subcodes, these are matched against the sub-subcode, the value nested
     * inside the subcode's detail, and only when the subcode is ServiceFailure.
     */
    private final String TOO_MANY_JOBS = "TooManyJobs";
    private final String BILLING_LIMIT_EXCEEDED = "BillingLimitExceeded";
    private final String PAGE_PRINT_LIMIT_EXCEEDED = "PagePrintLimitExceeded";
    private final String QUALIFICATION_ERROR = "QualificationError";
    private final String ACCESSORY_ERROR = "AccessoryError";
    private final String SERVICE_LIMIT_REACHED = "ServiceLimitReached";

    /**
     * Every operation path has an anonymous twin under /Anonymous/, chosen when no user
     * credentials are set. The WithPanelLogin execution path has no anonymous form and is used
     * only with credentials.
     */
    private static final String ENDPOINT_JOB = "/ssm/Management/Job";
    private static final String ENDPOINT_JOB_ANONYMOUS = "/ssm/Management/Anonymous/Job";
    private static final String ENDPOINT_STORED_DOCUMENT = "/ssm/Management/StoredDocument";
    private static final String ENDPOINT_STORED_DOCUMENT_ANONYMOUS = "/ssm/Management/Anonymous/StoredDocument";
    private static final String ENDPOINT_MOBILE_SCAN = "/ssm/Management/MobileScanManagement";
    private static final String ENDPOINT_MOBILE_SCAN_ANONYMOUS = "/ssm/Management/Anonymous/MobileScanManagement";
    private static final String ENDPOINT_USER = "/ssm/Management/User";
    private static final String ENDPOINT_USER_ANONYMOUS = "/ssm/Management/Anonymous/User";
    private static final String ENDPOINT_EXECUTION = "/ssm/Management/JobTemplate/Execution";
    private static final String ENDPOINT_EXECUTION_ANONYMOUS = "/ssm/Management/Anonymous/JobTemplate/Execution";
    private static final String ENDPOINT_EXECUTION_WITH_PANEL_LOGIN = "/ssm/Management/JobTemplate/Execution/WithPanelLogin";
    private static final String ENDPOINT_STATUS_CONFIG = "/ssm/Management/StatusConfig";
    private static final String ENDPOINT_STATUS_CONFIG_ANONYMOUS = "/ssm/Management/Anonymous/StatusConfig";
    private static final String ENDPOINT_JOB_DEVICE = "/ssm/Management/Job/Device";
    private static final String ENDPOINT_JOB_DEVICE_ANONYMOUS = "/ssm/Management/Anonymous/Job/Device";

    /**
     * The SOAP action strings in the methods below repeat these namespace URIs literally, followed
     * by '#' and the operation name, so a namespace change must be made in both places.
     */
    private static final String NAMESPACE_JOB = "http://www.elsadex.com/fb/2021/03/ssm/management/job";
    private static final String NAMESPACE_SD = "http://www.elsadex.com/fb/2021/04/ssm/management/storeddocument";
    private static final String NAMESPACE_USER = "http://www.elsadex.com/fb/2021/01/ssm/management/user";
    private static final String NAMESPACE_JTM2 = "http://www.elsadex.com/fb/2021/04/ssm/management/jobTemplate";
    private static final String NAMESPACE_CFG = "http://www.elsadex.com/fb/2021/04/ssm/management/statusConfig";
    private static final String NAMESPACE_MOB = "http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan";
    private static final String NAMESPACE_DEVICE = "http://www.elsadex.com/fb/2021/04/ssm/management/job/device";

    /**
     * Lowest SSMI version that offers the WithPanelLogin execution endpoint;
     * canExecuteWithPanelLogin compares against it.
     */
    static final CSSMVersion SSMI_SUPPORT_JOBTEMPLATE_EXECUTION_WITH_PANEL_LOGIN = new CSSMVersion("3.0.0");

    CSSMClient(String hostName, int portNumber, int timeout, TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        super(hostName, portNumber, timeout, trustManager, hostnameVerifier);
    }

    /**
     * Precondition: element is a fresh, empty response object. On success that same instance is
     * filled in place and returned, which is why callers can cast the result to the type they
     * passed in. On failure the message is appended, not assigned, so a reused buffer collects the
     * text of every earlier failure.
     */
    CXmlPullElement buildResponse(CSOAPResponse soapResponse, CXmlPullElement element, StringBuffer errorBuf) {
        // A non-null failureReason marks a failed exchange, so no body is parsed and only the
        // mapped message is reported.
        if (soapResponse.failureReason() != null) {
            errorBuf.append(getFailureReason(soapResponse));
            return null;
        }
        // Searches the envelope for the start tag named by the expected element; null means the
        // reply holds no such element.
        XmlPullParser parser = CXmlPullUtil.getStartTag(soapResponse.soapEnvelope(), element.getXmlElementName());
        // The || short-circuits, so deserialize runs only when the tag was found; a false result
        // means the body did not match the expected structure.
        if (parser == null || !element.deserialize(parser)) {
            CLog.e("illegal response");
            errorBuf.append("The operation failed by an unexpected reason.");
            return null;
        }
        return element;
    }

    /**
     * True when ssmiVersion compares at or above 3.0.0 through isGreaterThanOrEqualTo, which
     * selects the WithPanelLogin path in executeJobTemplate.
     */
    boolean canExecuteWithPanelLogin(CSSMVersion ssmiVersion) {
        return ssmiVersion.isGreaterThanOrEqualTo(SSMI_SUPPORT_JOBTEMPLATE_EXECUTION_WITH_PANEL_LOGIN);
    }

    /**
     * Unlike executeMobileScan, failure here returns null with the reason in errorBuf rather than
     * throwing.
     */
    ExecuteJobTemplateResponse executeJobTemplate(CSSMVersion ssmiVersion, ExecuteJobTemplate executeJobTemplate, StringBuffer errorBuf) {
        CLog.d("ExecuteJobTemplate");
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/jobTemplate#ExecuteJobTemplate\"";
        CSOAPResponse soapResponse;
        // ssmiVersion is read only on the authenticated branch, so the anonymous call never
        // touches it.
        if (hasAuthSet()) {
            String endpoint;
            // For example, with credentials set and version 3.0.0 the request goes to
            // .../Execution/WithPanelLogin; below that version it goes to .../Execution.
            if (canExecuteWithPanelLogin(ssmiVersion)) {
                endpoint = ENDPOINT_EXECUTION_WITH_PANEL_LOGIN;
            } else {
                endpoint = ENDPOINT_EXECUTION;
            }
            soapResponse = executeSOAPMethod(endpoint, true, soapAction, executeJobTemplate.getElement().getOwnerDocument());
        } else {
            soapResponse = executeSOAPMethod(ENDPOINT_EXECUTION_ANONYMOUS, false, soapAction, executeJobTemplate.getElement().getOwnerDocument());
        }

        return (ExecuteJobTemplateResponse) buildResponse(soapResponse, new ExecuteJobTemplateResponse(), errorBuf);
    }

    /**
     * Never returns null: any failure from buildResponse becomes a CSSMJobExecutorException
     * carrying the error text and the raw SOAP response.
     */
    ExecuteMobileScanResponse executeMobileScan(ExecuteMobileScan executeMobileScan, StringBuffer errorBuf) throws CSSMJobExecutorException {
        CLog.d("ExecuteMobileScan");
        // Defaults to the authenticated endpoint with user auth and switches both together when no
        // credentials are set, so the endpoint and the auth flag always agree.
        String endpoint = ENDPOINT_MOBILE_SCAN;
        boolean sendUserAuth = true;
        if (!hasAuthSet()) {
            endpoint = ENDPOINT_MOBILE_SCAN_ANONYMOUS;
            sendUserAuth = false;
        }
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan#ExecuteMobileScan\"";
        CSOAPResponse soapResponse = executeSOAPMethod(endpoint, sendUserAuth, soapAction, executeMobileScan.getElement().getOwnerDocument());
        ExecuteMobileScanResponse executeMobileScanResponse = (ExecuteMobileScanResponse) buildResponse(soapResponse, new ExecuteMobileScanResponse(), errorBuf);
        if (executeMobileScanResponse == null) {
            // The message is the whole buffer, so any text the caller put into errorBuf before
            // this call is included.
            throw new CSSMJobExecutorException(errorBuf.toString(), soapResponse);
        }
        return executeMobileScanResponse;
    }

    /**
     * Always uses the anonymous endpoint without user auth, whether or not credentials are set;
     * getAttributeByUser is the authenticated counterpart.
     */
    GetAttributeResponse getAttributeByAnonymous(GetAttribute getAttribute, StringBuffer errorBuf) {
        CLog.d("GetAttribute");
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/statusConfig#GetAttribute\"";
        CSOAPResponse soapResponse = executeSOAPMethod(ENDPOINT_STATUS_CONFIG_ANONYMOUS, false, soapAction, getAttribute.getElement().getOwnerDocument());
        return (GetAttributeResponse) buildResponse(soapResponse, new GetAttributeResponse(), errorBuf);
    }

    /**
     * Always sends user auth to the authenticated endpoint, without checking hasAuthSet(), so
     * credentials should already be set.
     */
    GetAttributeResponse getAttributeByUser(GetAttribute getAttribute, StringBuffer errorBuf) {
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/statusConfig#GetAttribute\"";
        CSOAPResponse soapResponse = executeSOAPMethod(ENDPOINT_STATUS_CONFIG, true, soapAction, getAttribute.getElement().getOwnerDocument());
        return (GetAttributeResponse) buildResponse(soapResponse, new GetAttributeResponse(), errorBuf);
    }

    /**
     * Only an anonymous form exists for GetDescription; it never sends user auth.
     */
    GetDescriptionResponse getDescriptionByAnonymous(GetDescription getDescription, StringBuffer errorBuf) {
        CLog.d("GetDescription");
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/statusConfig#GetDescription\"";
        CSOAPResponse soapResponse = executeSOAPMethod(ENDPOINT_STATUS_CONFIG_ANONYMOUS, false, soapAction, getDescription.getElement().getOwnerDocument());
        return (GetDescriptionResponse) buildResponse(soapResponse, new GetDescriptionResponse(), errorBuf);
    }

    /**
     * Same shape as getJobList, getStoredDocument and getUser: choose the endpoint and auth flag
     * from hasAuthSet(), post, and return the parsed response or null with errorBuf filled.
     */
    GetDeviceJobListResponse getDeviceJobList(GetDeviceJobList getDeviceJobList, StringBuffer errorBuf) {
        CLog.d("GetDeviceJobList");
        String endpoint = ENDPOINT_JOB_DEVICE;
        boolean sendUserAuth = true;
        if (!hasAuthSet()) {
            endpoint = ENDPOINT_JOB_DEVICE_ANONYMOUS;
            sendUserAuth = false;
        }
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/job/device#GetDeviceJobList\"";
        CSOAPResponse soapResponse = executeSOAPMethod(endpoint, sendUserAuth, soapAction, getDeviceJobList.getElement().getOwnerDocument());
        return (GetDeviceJobListResponse) buildResponse(soapResponse, new GetDeviceJobListResponse(), errorBuf);
    }

    GetJobListResponse getJobList(GetJobList getJobList, StringBuffer errorBuf) {
        CLog.d("GetJobList");
        String endpoint = ENDPOINT_JOB;
        boolean sendUserAuth = true;
        if (!hasAuthSet()) {
            endpoint = ENDPOINT_JOB_ANONYMOUS;
            sendUserAuth = false;
        }
        // The action uses the 2021/03 job namespace, matching the GetJobList types imported from
        // that package, not the 2021/04 one used by device jobs.
        String soapAction = "\"http://www.elsadex.com/fb/2021/03/ssm/management/job#GetJobList\"";
        CSOAPResponse soapResponse = executeSOAPMethod(endpoint, sendUserAuth, soapAction, getJobList.getElement().getOwnerDocument());
        return (GetJobListResponse) buildResponse(soapResponse, new GetJobListResponse(), errorBuf);
    }

    GetStoredDocumentResponse getStoredDocument(GetStoredDocument getStoredDocument, StringBuffer errorBuf) {
        CLog.d("GetStoredDocument");
        String endpoint = ENDPOINT_STORED_DOCUMENT;
        boolean sendUserAuth = true;
        if (!hasAuthSet()) {
            endpoint = ENDPOINT_STORED_DOCUMENT_ANONYMOUS;
            sendUserAuth = false;
        }
        String soapAction = "\"http://www.elsadex.com/fb/2021/04/ssm/management/storeddocument#GetStoredDocument\"";
        CSOAPResponse soapResponse = executeSOAPMethod(endpoint, sendUserAuth, soapAction, getStoredDocument.getElement().getOwnerDocument());
        return (GetStoredDocumentResponse) buildResponse(soapResponse, new GetStoredDocumentResponse(), errorBuf);
    }

    GetUserResponse getUser(GetUser getUser, StringBuffer errorBuf) {
        CLog.d("GetUser");
        String endpoint = ENDPOINT_USER;
        boolean sendUserAuth = true;
        if (!hasAuthSet()) {
            endpoint = ENDPOINT_USER_ANONYMOUS;
            sendUserAuth = false;
        }
        // User operations use the 2021/01 namespace, matching the imported GetUser types.
        String soapAction = "\"http://www.elsadex.com/fb/2021/01/ssm/management/user#GetUser\"";
        CSOAPResponse soapResponse = executeSOAPMethod(endpoint, sendUserAuth, soapAction, getUser.getElement().getOwnerDocument());
        return (GetUserResponse) buildResponse(soapResponse, new GetUserResponse(), errorBuf);
    }

    /**
     * Maps the HTTP status to a message: 400 and 404 mean the operation is unsupported, 403 means
     * authorization failed, and 500 is resolved from the SOAP fault body when that body can be
     * parsed. For example, a 500 reply with no parsable Fault element falls to default and returns
     * the response's own failureReason text.
     */
    private String getFailureReason(CSOAPResponse soapResponse) {
        String errorBuf;
        switch (soapResponse.statusCode()) {
            case 400:
            case 404:
                errorBuf = "The operation is not supported on the device.";
                break;

            case 403:
                errorBuf = "The authorization failed.";
                break;

            case 500:
                SoapFault fault = new SoapFault();
                XmlPullParser parser = CXmlPullUtil.getStartTag(soapResponse.soapEnvelope(), fault.getXmlElementName());
                if (parser != null && fault.deserialize(parser)) {
                    errorBuf = getFailureReason(fault);
                    break;
                }
                // falls through when the SOAP fault could not be parsed

            default:
                errorBuf = soapResponse.failureReason();
        }
        return errorBuf;
    }

    /**
     * Reads the code, the subcode and the sub-subcode from the fault, then picks a message by
     * nested switches over them.
     */
    private String getFailureReason(SoapFault fault) {
        CLog.e("SOAP fault");
        // The code is dereferenced on the next line as well, so a fault without a code cannot get
        // past this point.
        CAssert.assertNotNull(fault.getFaultCode());
        String code = fault.getFaultCode().getLocalPart();
        CLog.e("Code : " + code);
        String faultString = fault.getFaultString();
        CLog.e("faultstring : " + faultString);
        // Starting from empty strings matters: a switch on a null String throws
        // NullPointerException, so a missing detail must leave "" and fall to a default branch.
        String subcode = "";
        String subSubcode = "";
        if (fault.getDetail() != null && fault.getDetail().getSubcode() != null) {
            subcode = fault.getDetail().getSubcode().getFaultCode().getLocalPart();
            CLog.e("SubCode : " + subcode);
            if (fault.getDetail().getSubcode().getDetail() != null) {
                subSubcode = fault.getDetail().getSubcode().getDetail().getValue().getLocalPart();
                CLog.e("SubSubCode : " + subSubcode);
            }
        }

        String errorBuf = "";
        // Worked cases: Client with UnauthorizedUser and fault string "Unauthorized User" gives
        // the permission message. Client with UnauthorizedUser and any other string gives "The
        // authorization failed.". Client with any other subcode, including none, is treated as
        // unexpected.
        switch (code) {
            case CLIENT: // Request failure
                // The break inside this branch leaves the outer switch at once; the other two
                // branches reach the shared break below.
                if (!subcode.equals(UNAUTHORIZED_USER)) {
                    errorBuf = "The operation failed by an unexpected reason.";
                    CLog.e("unexpected SOAP fault Code");
                    break;
                } else if (REASON_UNAUTHORIZED_USER.equals(faultString)) {
                    errorBuf = "The authorization failed, because the user does not have permission to execute job.";
                } else {
                    errorBuf = "The authorization failed.";
                }
                break;

            case SERVER:
                // Server processing failure
                switch (subcode) {
                    // The generic internal-error text is set first so that any sub-subcode not
                    // listed, including "" when the subcode carries no detail, keeps it.
                    case SERVICE_FAILURE:
                        errorBuf = "An internal server error occurred.";
                        switch (subSubcode) {
                            case INVALID_JOB_FLOW:
                                errorBuf = "Some invalid parameters were specified.";
                                break;

                            // TooManyJobs yields the same "not available temporarily" text as the
                            // SystemIsLocked subcode, so callers cannot tell the two apart by
                            // message.
                            case TOO_MANY_JOBS:
                                errorBuf = "The operation is not available temporarily.";
                                break;

                            // Each of these four sub-subcodes yields the single "restricted"
                            // message.
                            case BILLING_LIMIT_EXCEEDED:
                            case PAGE_PRINT_LIMIT_EXCEEDED:
                            case QUALIFICATION_ERROR:
                            case SERVICE_LIMIT_REACHED:
                                errorBuf = "The service is restricted.";
                                break;

                            case ACCESSORY_ERROR:
                                errorBuf = "An accessory error occurred.";
                                break;

                            default:
                                break;
                        }
                        break;

                    case SYSTEM_IS_LOCKED:
                        errorBuf = "The operation is not available temporarily.";
                        break;

                    // Any other Server subcode, including "" when the fault has no detail, reports
                    // a generic internal server error.
                    default:
                        errorBuf = "An internal server error occurred.";
                        break;
                }
                break;

            default:
                // VersionMismatch, MustUnderstand and unknown codes
                errorBuf = "The operation failed by an unexpected reason.";
                CLog.e("unexpected SOAP fault Code");
                break;

        }
        return errorBuf;
    }
}
