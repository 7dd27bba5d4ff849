/*
 * Polls the device for the state of one job until the job no longer appears in the device job
 * list, then reports the outcome to the listener passed to start. The job ID given to the
 * constructor is set as the start-job scope of the request. Each response with exactly one job
 * entry is logged, followed by a 1.5 second wait before the next poll. A null response means the
 * connection was lost, and the job fails. An empty job section counts as completion only if the
 * scan-file source already holds at least one file. Any other list size fails the job.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.job.device.GetDeviceJobList;
import com.elsadex.fb._2021._04.ssm.management.job.device.GetDeviceJobListResponse;
import com.elsadex.fb._2021._04.ssm.management.job.device.JobInformation;
import com.elsadex.fb._2021._04.ssm.management.job.device.JobStateEnum;
import com.elsadex.fb._2021._04.ssm.management.job.device.Jobs;
import com.elsadex.fb._2021._04.ssm.management.job.device.StateInformation;

import java.util.List;

public class CSSMDeviceJobMonitor implements ISSMJobMonitor
{
	/**
	 * Interval between polls of the device job list.
	 */
	private final static int JOB_STATUS_MONITORING_INTERVAL_MS = 1500;

	private final String           mJobID;
	private final CSSMClient       mClient;
	private final ISSMScanFiles    mScanFiles;

	public CSSMDeviceJobMonitor(CSSMClient client, String jobID, ISSMScanFiles scanFiles)
	{
		mClient    = client;
		mJobID     = jobID;
		mScanFiles = scanFiles;
	}

	/**
	 * Returns the name of the job's state enum, or null when the state information or its state is
	 * absent, so the log line never dereferences null.
	 */
	private String getState(JobInformation j)
	{
		StateInformation s = j.getStateInformation();
		if (s == null) return null;

		JobStateEnum e = s.getState();
		if (e == null) return null;

		return e.name();
	}

	@Override
	public synchronized void start(ISSMJobMonitorListener listener)
	{
		CAssert.assertNotNull(mJobID);

		GetDeviceJobList request = CSSMRequestFactory.createGetDeviceJobList();
		request.getScope().getStartJobID().setTextContent(mJobID);
		// Collects the client's error text. The same buffer is reused across polls and is only
		// logged when the connection is lost.
		StringBuffer sb = new StringBuffer();

		while (true)
		{
			GetDeviceJobListResponse response = mClient.getDeviceJobList(request, sb);
			if (response == null)
			{
				CLog.d("Disconnected: " + sb);
				listener.onFailed("Disconnected after the job started");
				return;
			}

			Jobs jobs = response.getJobs();
			if (jobs == null)
			{
				if (mScanFiles.getAllFiles().isEmpty()) listener.onFailed("There is no content on the device.");
				else                                    listener.onCompleted();
				break;
			}

			List<JobInformation> list = jobs.getJobList();
			if (list.size() != 1)
			{
				listener.onFailed("The operation failed by an unexpected reason.");
				break;
			}

			JobInformation job = list.get(0);
			CLog.d("JobID:" + job.getJobID() + ",State:" + getState(job));
			try
			{
				// wait() is used rather than sleep because start is synchronized: wait releases
				// this monitor during the pause, and a notify on this object ends the pause early.
				// An interruption is ignored and polling resumes.
				wait(JOB_STATUS_MONITORING_INTERVAL_MS);
			}
			catch (InterruptedException ignored)
			{
			}
		}
	}
}
