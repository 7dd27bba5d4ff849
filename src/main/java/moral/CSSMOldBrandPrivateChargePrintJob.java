/*
 * Runs one private-charge print on its own thread and reports the outcome through the status
 * listener, keyed by the sequence ID. run first checks that the client has credentials. It then
 * fetches the user with GetUser and requires a restriction index of at least 1, and lists
 * documents in security-print boxes with GetStoredDocument. All of those documents go into one
 * ExecuteJobTemplate request, and the job status is read once with GetJobList. The first failing
 * step calls onFailed and ends the run, so each path that returns normally calls exactly one of
 * onFailed, onAborted or onCompleted.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobList;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobListResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.JobInfo;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.JobStatusEnum;
import moral.ssmoldbrand._2003._12.ssm.management.management.user.GetUser;
import moral.ssmoldbrand._2003._12.ssm.management.management.user.GetUserResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.user.User;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.DocumentSource;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplate;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplateResponse;
import moral.ssmoldbrand._2011._02.ssm.management.mailbox.boxtype.BoxTypeEnum;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.BasicAttributeName;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.Document;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.GetStoredDocument;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.GetStoredDocumentResponse;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.attribute.print.PrintAttributeName;

import soap.SoapEnvelopeV2;

/**
 * ジョブ実行を担うクラス
 */
class CSSMOldBrandPrivateChargePrintJob implements Runnable
{
	private final int mSequenceID;
	private final CSSMOldBrandClient mClient;
	private final CPrivateChargePrintParameters mParameters;
	private final IStatusListener mStatusListener;

	CSSMOldBrandPrivateChargePrintJob(
		int sequenceID,
		CSSMOldBrandClient client,
		CPrivateChargePrintParameters parameters,
		IStatusListener statusListener)
	{
		mSequenceID = sequenceID;
		mClient = client;
		mParameters = parameters;
		mStatusListener = statusListener;
	}

	/**
	 * ExecuteJobTemplateに封入するJobTemplate作成
	 * @param documentHandling DocumentHandling
	 * @return SOAP Envelope
	 */
	private SoapEnvelopeV2 createJobTemplate(String documentHandling)
	{
		SoapEnvelopeV2 instance = CSSMOldBrandJobTemplateFactory.createJobTemplateForPrivateChargePrint();
		instance.getBody().getProcessRequest().getDocumentProcess().getAcquire().getMailbox().getDocumentHandling().setValue(documentHandling);
		return instance;
	}

	/**
	 * ExecuteJobTemplate通信
	 * @param documents Documents
	 * @param documentHandling DocumentHandling
	 * @param errorMsg エラー(出力先)
	 * @return レスポンス
	 */
	private synchronized ExecuteJobTemplateResponse executeJobTemplate(List<Document> documents, String documentHandling, StringBuffer errorMsg)
	{
		// The request is filled in this order: the substitute user, then the template header and
		// the envelope from one filled template, then one document source per stored document. run
		// treats a null return as failure and reports errorMsg.
		ExecuteJobTemplate request = CSSMOldBrandRequestFactory.createExecuteJobTemplateRequest();
		// run reaches this method only after hasAuthSet was true, and the same user name that
		// passed the CO check is sent as the substitute user.
		if (mClient.hasAuthSet())
		{
			request.getSubstituteUserID().setValue(mClient.userName());
		}
		SoapEnvelopeV2 filledTemplate = createJobTemplate(documentHandling);
		// Header and raw data come from the same envelope, so the JobTemplate header matches the
		// template data sent with it.
		request.getJobTemplate().getJobTemplateHeader().importJobTemplate(filledTemplate.getHeader().getJobTemplate());
		request.getJobTemplate().getJobTemplate().getRawData().adoptEnvelope(filledTemplate);
		setDocumentSources(request, documents);

		return mClient.executeJobTemplate(request, errorMsg);
	}

	/**
	 * GetJobList通信
	 * @param errorMsg エラー(出力先)
	 * @return JobStatus
	 */
	private JobStatusEnum getJobStatus(String jobId, StringBuffer errorMsg)
	{
		GetJobList request = CSSMOldBrandRequestFactory.createGetJobListRequest();
		request.getJobID().setValue(jobId);
		GetJobListResponse getJobListResponse = mClient.getJobList(request, errorMsg);
		// A null response is reported as a disconnect because ExecuteJobTemplate has already
		// submitted the job by this point.
		if (null == getJobListResponse)
		{
			errorMsg.append("Disconnected after the job started");
			return null;
		}
		List<?> jobInfoList = getJobListResponse.getJobInfo();
		// An empty list means the device did not list the job ID that ExecuteJobTemplate just
		// returned; CAssert.fail flags it and the caller gets null with a generic message.
		if (jobInfoList.isEmpty())
		{
			CAssert.fail("job not found in GetJobList");
			errorMsg.append("The operation failed by an unexpected reason.");
			return null;
		}
		return ((JobInfo) jobInfoList.get(0)).getStatus();	// なぜ 0 番だけ見ているか不明
	}

	/**
	 * GetStoredDocument通信
	 * @param errorMsg エラー(出力先)
	 * @return Documents
	 */
	private synchronized List<Document> getStoredDocument(StringBuffer errorMsg)
	{
		GetStoredDocument request = CSSMOldBrandRequestFactory.createGetStoredDocument();
		List<Object> filter = new ArrayList<>();
		filter.add(BoxTypeEnum.SECURITY_PRINT);
		request.setDocumentBoxFilter(filter);

		List<QName> respond = new ArrayList<>();
		respond.add(BasicAttributeName.STORE_TIME.value());
		respond.add(BasicAttributeName.NAME.value());
		respond.add(BasicAttributeName.NUMBER_OF_PAGES.value());
		respond.add(PrintAttributeName.COPIES.value());
		request.setRespond(respond);

		GetStoredDocumentResponse documentResponse = mClient.getStoredDocument(request, errorMsg);

		// Null means the call failed. An empty list is a valid answer, which run reports as no
		// content.
		if (documentResponse == null)
		{
			CLog.d("GetStoredDocumentResponse is null");
			return null;
		}
		return documentResponse.getDocuments();
	}

	/**
	 * GetUser通信
	 * @param userId ログイン中の userID
	 * @param errorMsg エラー(出力先)
	 * @return ユーザー一覧
	 */
	private synchronized List<User> getUser(String userId, StringBuffer errorMsg)
	{
		// Looks up only the logged-in user ID; the answer is still a list, which isCO searches by
		// ID.
		GetUser request = CSSMOldBrandRequestFactory.createGetUserRequest();
		request.getUserID().setValue(userId);
		GetUserResponse getUserResponse = mClient.getUser(request, errorMsg);

		if (getUserResponse == null)
		{
			CLog.d("GetUserResponse is null");
			return null;
		}
		return getUserResponse.getUser();
	}

	/**
	 * 渡された userList に userId があるかどうか。あれば restriction-index値を見て、 1以上があれば true
	 * @param userList ユーザー一覧
	 * @param userName 探すユーザーID
	 * @return CO であれば true
	 */
	private synchronized boolean isCO(List<User> userList, String userName)
	{
		if (userList.isEmpty())
		{
			CLog.d("Users is empty");
			return false;
		}
		for (User user : userList)
		{
			if (user.getUserID().equals(userName)) {
				// restriction-index 値が 1 以上なら CO とみなす
				if (Integer.parseInt(user.getIndex()) >= 1) {
					return true;
				}
				break;
			}
		}
		CLog.d("UserId not found");
		return false;
	}

	/**
	 * Every listener callback passes mSequenceID so the caller can match the result to the print
	 * call that started this job; aborts always carry the fixed cancel message.
	 */
	private void onAborted()
	{
		CLog.e("onAborted(" + mSequenceID + ")");
		mStatusListener.onAborted(mSequenceID, "The job has been canceled.");
	}

	private void onCompleted()
	{
		CLog.i("onCompleted(" + mSequenceID + ")");
		mStatusListener.onCompleted(mSequenceID);
	}

	private void onFailed(String message)
	{
		CLog.e("onFailed(" + mSequenceID + ", " + message + ")");
		mStatusListener.onFailed(mSequenceID, message);
	}

	/**
	 * SOAPのリクエストオブジェクトに対して、 Documents の指定
	 * @param executeJobTemplateReqquest OldBrand::ExecuteJobTemplat
	 * @param documents Documents
	 */
	private void setDocumentSources(ExecuteJobTemplate executeJobTemplateReqquest, List<Document> documents)
	{
		for (Document document : documents)
		{
			DocumentSource documentSource = new DocumentSource(executeJobTemplateReqquest);
			documentSource.setMailBox(document.getBoxId());
			documentSource.setDocument(document.getIdentifier());
		}
	}

	@Override
	public void run()
	{
		// The user name drives both the GetUser lookup and the substitute user on the job, so
		// without credentials the run fails before any network call.
		if (!mClient.hasAuthSet())
		{
			CLog.d("UserID/Password are not set");
			onFailed("The method is not allowed.");
			return;
		}

		// One buffer is passed to every call and never cleared, so the text given to onFailed
		// holds whatever the failing call and any earlier call appended.
		StringBuffer errorBuffer = new StringBuffer();

		// user取得
		List<User> userList = getUser(mClient.userName(), errorBuffer);
		if (userList == null)
		{
			CLog.d("getUser() returns null");
			onFailed(errorBuffer.toString());
			return;
		}

		// user が CO かどうか
		if (!isCO(userList, mClient.userName()))
		{
			CLog.d(mClient.userName() + " is not CO");
			onFailed("The method is not allowed.");
			return;
		}

		// documents 取得
		List<Document> documents = getStoredDocument(errorBuffer);
		if (documents == null)
		{
			CLog.d("getStoredDocument() returns null");
			onFailed(errorBuffer.toString());
			return;
		}
		// size() is never negative, so this catches only the empty list.
		if (documents.size() <= 0)
		{
			CLog.d("documents.size <= 0");
			onFailed("There is no content on the device.");
			return;
		}

		// プリント実行
		ExecuteJobTemplateResponse executeJobTemplateResponse = executeJobTemplate(documents, mParameters.documentHandling(), errorBuffer);
		if (executeJobTemplateResponse == null)
		{
			CLog.d("ExecuteJobTemplateResponse is null");
			onFailed(errorBuffer.toString());
			return;
		}
		// Without JobInfo there is no job ID to query, so the run stops with a generic message.
		if (null == executeJobTemplateResponse.getJobInfo())
		{
			CLog.e("executeJobTemplateResponse.getJobInfo() is null");
			onFailed("The operation failed by an unexpected reason.");
			return;
		}

		// ジョブステータス取得
		JobStatusEnum status = getJobStatus(executeJobTemplateResponse.getJobInfo().getJobID(), errorBuffer);
		if (null == status)
		{
			CLog.d("GetJobList or GetJobList's JobInfo is null");
			onFailed(errorBuffer.toString());
			return;
		}

		// ジョブステータスに応じて処理
		CLog.d("JobInfo.Status : " + status);
		// COMPLETED_WITH_ERROR maps to onFailed and the three cancel states map to onAborted.
		// Every other status, whatever stage it names, is reported as completed.
		switch (status)
		{
		case COMPLETED_WITH_ERROR:
			onFailed("An internal server error occurred.");
			break;
		case CANCELED:
		case CANCELED_BY_USER:
		case CANCELED_BY_SYSTEM:
			onAborted();
			break;
		default:
			onCompleted();
			break;
		}
	}
}
