/*
 * Runs one private-charge print request on a background thread and reports its result to the
 * listener under the sequence ID. It checks that credentials are set, looks up the current user
 * and requires a positive index value. It then lists documents held in secure-print boxes, submits
 * one job template that prints all of them, and queries the job status once. Each helper shares
 * the run's StringBuffer, so the client's error text can be passed to onFailed. Each return path
 * of run ends in one listener call: onFailed, onAborted or onCompleted.
 */
package moral;

import com.elsadex.fb._2021._01.ssm.management.user.GetUser;
import com.elsadex.fb._2021._01.ssm.management.user.GetUserResponse;
import com.elsadex.fb._2021._01.ssm.management.user.User;
import com.elsadex.fb._2021._03.ssm.management.job.GetJobList;
import com.elsadex.fb._2021._03.ssm.management.job.GetJobListResponse;
import com.elsadex.fb._2021._03.ssm.management.job.JobStatusEnum;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.DocumentSource;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplate;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplateResponse;
import com.elsadex.fb._2021._04.ssm.management.mailbox.boxtype.BoxTypeEnum;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.BasicAttributeName;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.Document;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.GetStoredDocument;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.GetStoredDocumentResponse;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.attribute.print.PrintAttributeName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import soap.SoapEnvelope;

class CSSMPrivateChargePrintJob implements Runnable {

    /**
     * Shared with the printer that starts this job; every device request goes through it.
     */
    private final CSSMClient mClient;
    private final IStatusListener mStatusListener;
    private final CPrivateChargePrintParameters mParameters;
    /**
     * Tags every listener callback and log line, so the caller can match results to the request it
     * started.
     */
    private final int mSequenceID;
    /**
     * Used only as the version argument to the client's executeJobTemplate call.
     */
    private final CSSMVersion mClientSSMIVersion;

    CSSMPrivateChargePrintJob(
            int sequenceID,
            CSSMClient client,
            CSSMVersion clientSSMIVersion,
            CPrivateChargePrintParameters parameters,
            IStatusListener listener
    ) {
        mSequenceID = sequenceID;
        mClient = client;
        mClientSSMIVersion = clientSSMIVersion;
        mParameters = parameters;
        mStatusListener = listener;
    }

    /**
     * Takes a fresh envelope from the factory; the mailbox document-handling value from the
     * parameters is the only field changed here.
     */
    private SoapEnvelope createJobTemplate(String documentHandling) {
        SoapEnvelope jobTemplateEnvelope = CSSMJobTemplateFactory.createJobTemplateForPrivateChargePrint();
        jobTemplateEnvelope.getBody().getProcessRequest().getDocumentProcess().getAcquire().getMailbox().getDocumentHandling().setValue(documentHandling);
        return jobTemplateEnvelope;
    }

    /**
     * When credentials are set, the request names the client's user as substitute user. The
     * template header is imported from the envelope before the whole envelope is adopted as raw
     * data. Document sources are added last. A null result, with text in errorMessage, is how run
     * detects failure.
     */
    private synchronized ExecuteJobTemplateResponse executeJobTemplate(List<Document> documents, String documentHandling, StringBuffer errorMessage) {

        ExecuteJobTemplate request = CSSMRequestFactory.createExecuteJobTemplateRequest();
        if (mClient.hasAuthSet()) {
            request.getSubstituteUserID().setValue(mClient.userName());
        }
        SoapEnvelope jobTemplateEnvelope = createJobTemplate(documentHandling);
        request.getJobTemplate().getJobTemplateHeader().importJobTemplate(jobTemplateEnvelope.getHeader().getJobTemplate());
        request.getJobTemplate().getJobTemplate().getRawData().adoptEnvelope(jobTemplateEnvelope);
        setDocumentSources(request, documents);

        return mClient.executeJobTemplate(mClientSSMIVersion, request, errorMessage);
    }

    /**
     * Asks for the job list filtered by the job ID and uses the status of the first entry. A null
     * list is treated as a lost connection. An empty list triggers an assertion and a generic
     * message. Either way null is returned, and the text is appended after anything the client
     * already wrote.
     */
    private JobStatusEnum getJobStatus(String jobID, StringBuffer errorMessage) {
        GetJobList request = CSSMRequestFactory.createGetJobListRequest();
        request.getJobID().setValue(jobID);

        GetJobListResponse jobList = mClient.getJobList(request, errorMessage);
        if (null == jobList) {
            errorMessage.append("Disconnected after the job started");
            return null;
        }

        if (jobList.getJobInfo().isEmpty()) {
            CAssert.fail("job not found in GetJobList");
            errorMessage.append("The operation failed by an unexpected reason.");
            return null;
        }

        return jobList.getJobInfo().get(0).getStatus();
    }


    /**
     * Limits the query to secure-print boxes and asks for store time, name, page count and copies.
     * A null response becomes null. An empty list is returned as is, and run reports it
     * separately.
     */
    private synchronized List<Document> getStoredDocument(StringBuffer errorMessage) {
        GetStoredDocument request = CSSMRequestFactory.createGetStoredDocument();

        List<Object> documentFilter = new ArrayList<>();
        documentFilter.add(BoxTypeEnum.SECURE_PRINT);
        request.setDocumentBoxFilter(documentFilter);

        List<QName> respond = new ArrayList<>();
        respond.add(BasicAttributeName.STORE_TIME.value());
        respond.add(BasicAttributeName.NAME.value());
        respond.add(BasicAttributeName.NUMBER_OF_PAGES.value());
        respond.add(PrintAttributeName.COPIES.value());

        request.setRespond(respond);


        GetStoredDocumentResponse getStoredDocumentResponse = mClient.getStoredDocument(request, errorMessage);
        if (getStoredDocumentResponse == null) {
            CLog.d("GetStoredDocumentResponse is null");
            return null;
        }

        return getStoredDocumentResponse.getDocuments();
    }

    /**
     * Looks up users by ID. A null response becomes null and leaves the client's text in
     * errorMessage.
     */
    private synchronized List<User> getUser(String userID, StringBuffer errorMessage) {
        GetUser request = CSSMRequestFactory.createGetUserRequest();
        request.getUserID().setValue(userID);

        GetUserResponse getUserResponse = mClient.getUser(request, errorMessage);
        if (getUserResponse == null) {
            CLog.d("GetUserResponse is null");
            return null;
        }

        return getUserResponse.getUser();
    }

    /**
     * Only the first user whose ID matches counts; break stops the search, so later duplicates are
     * ignored. The index string is parsed as an int, and a value of 1 or more gives true. For
     * example, "2" gives true and "0" gives false. A non-numeric index makes parseInt throw
     * NumberFormatException.
     */
    private synchronized boolean isCO(List<User> users, String userID) {
        if (users.isEmpty()) {
            CLog.d("Users is empty");
            return false;
        }

        for (User user : users) {
            if (user.getUserID().equals(userID)) {
                if (Integer.parseInt(user.getIndex()) >= 1) {
                    return true;
                }
                break;
            }
        }
        CLog.d("UserId not found");
        return false;
    }

    private void onAborted() {
        CLog.e("onAborted(" + mSequenceID + ")");
        mStatusListener.onAborted(mSequenceID, "The job has been canceled.");
    }

    private void onCompleted() {
        CLog.i("onCompleted(" + mSequenceID + ")");
        mStatusListener.onCompleted(mSequenceID);
    }

    private void onFailed(String message) {
        CLog.e("onFailed(" + mSequenceID + ", " + message + ")");
        mStatusListener.onFailed(mSequenceID, message);
    }

    /**
     * Builds one DocumentSource from the request for each document, in list order, giving it the
     * document's box ID and identifier.
     */
    private void setDocumentSources(ExecuteJobTemplate request, List<Document> documents) {
        for (Document document : documents) {
            DocumentSource documentSource = new DocumentSource(request);
            documentSource.setMailBox(document.getBoxId());
            documentSource.setDocument(document.getIdentifier());
        }
    }

    @Override
    public void run() {
        // Checked first, because both the user lookup and the substitute user ID depend on the
        // client's user name.
        if (!mClient.hasAuthSet()) {
            CLog.d("UserID/Password are not set");
            onFailed("The method is not allowed.");
            return;
        }

        StringBuffer errorMessage = new StringBuffer();

        // The current user's own record decides whether printing is allowed.
        List<User> users = getUser(mClient.userName(), errorMessage);
        if (users == null) {
            CLog.d("getUser() returns null");
            onFailed(errorMessage.toString());
            return;
        }
        if (!isCO(users, mClient.userName())) {
            CLog.d(mClient.userName() + " is not CO");
            onFailed("The method is not allowed.");
            return;
        }


        List<Document> documents = getStoredDocument(errorMessage);
        if (documents == null) {
            CLog.d("getStoredDocument() returns null");
            onFailed(errorMessage.toString());
            return;
        }

        // A successful query that finds no documents gets its own message, instead of the empty
        // client error text.
        if (documents.size() <= 0) {
            CLog.d("documents.size <= 0");
            onFailed("There is no content on the device.");
            return;
        }

        ExecuteJobTemplateResponse executeJobTemplateResponse = executeJobTemplate(documents, mParameters.documentHandling(), errorMessage);
        if (executeJobTemplateResponse == null) {
            CLog.d("ExecuteJobTemplateResponse is null");
            onFailed(errorMessage.toString());
            return;
        }
        if (executeJobTemplateResponse.getJobInfo() == null) {
            CLog.e("executeJobTemplateResponse.getJobInfo() is null");
            onFailed("The operation failed by an unexpected reason.");
            return;
        }

        // Only one status query is made, right after the job starts. Any status not listed in the
        // switch below goes to onCompleted.
        JobStatusEnum jobStatus = getJobStatus(executeJobTemplateResponse.getJobInfo().getJobID(), errorMessage);
        if (jobStatus == null) {
            CLog.d("GetJobList or GetJobList's JobInfo is null");
            onFailed(errorMessage.toString());
            return;
        }

        CLog.d("JobInfo.Status : " + jobStatus);
        // All three canceled variants map to onAborted, and COMPLETED_WITH_ERROR maps to onFailed.
        switch (jobStatus) {
            case CANCELED:
            case CANCELED_BY_USER:
            case CANCELED_BY_SYSTEM:
                onAborted();
                break;
            case COMPLETED_WITH_ERROR:
                onFailed("An internal server error occurred.");
                break;
            default:
                onCompleted();
                break;
        }
    }
}
