/*
 * Holds one job's status, timestamp and key, plus the listener that owns the job's device handle;
 * reset releases that listener and returns the object to CREATING with no key, timestamp or
 * listener.
 */
package com.elsadex.fb.printutility.pui.service;

import java.util.Date;

/**
 * 
 * ジョブステータスを更新する際に必要となる情報をひとまとめに保持するためのクラス
 * 
 *
 */
public class JobStatusInfo {
	/**
	 * constants: 
	 **/
	private static final String TAG = JobExecuteService.class.getSimpleName() + " " + "JobStatusInfo";

	/**
	 * private memebers:
	 **/
	private JobStatusListener listener = null;
	private JobStatusManager.JobStatus2 status = JobStatusManager.JobStatus2.CREATING;
	private Date timestamp = new Date(System.currentTimeMillis());
	private String key = null;
	
	private JobStatusInfo() {
		
	}
	
	public JobStatusInfo(JobStatusListener l) {
		listener = l;
	}

	/**
	 * reset is where a job's device handle is freed, because listener.release() hands back the
	 * copier, fax or scanner. A null listener, as in the infos built by notifyJobStartFailed,
	 * skips that step.
	 */
	public void reset() {
		if(listener != null) 
			listener.release();
		
		listener = null;
		timestamp = null;
		key = null;
		status = null;
		// After reset, status reads CREATING while the timestamp stays null until setTimestamp is
		// called again.
		status = JobStatusManager.JobStatus2.CREATING;
	}

	public void setKey(String k) {
		key = k;
	}

	
	public void setStatus(JobStatusManager.JobStatus2 s) {
		status = s;
	}
	
	
	public void setTimestamp(Date t) {
		timestamp = t;
	}	
}
