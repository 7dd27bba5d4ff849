/*
 * Serves as the base for the copy, fax and scan listeners: it holds the ResultCallback that
 * subclasses report to and posts end statuses to JobStatusManager by job key.
 */
package com.elsadex.fb.printutility.pui.service;

import app.store.StubLogger;

/**
 * 
 * Listener基底クラス。
 * 
 *
 */
public class JobStatusListener  {
	/**
	 * constants: 
	 **/
	private static final String TAG = JobExecuteService.class.getSimpleName() + " " + "JobStatusListener";
	
	/**
	 * protectedmemebers:
	 **/
	protected ResultCallback callback;
	
    /**
     * Constructor: 
     * 
     * ＜IN＞
     * <ul>
     * <li>ResultCallback _back </li>
     * </ul>
     * <p>
     **/
	public JobStatusListener(ResultCallback _back) {
		callback = _back;
	}
	
	
	/**
	 * postStatus returns at once and the status is applied about 500 ms later on another thread,
	 * so the key must still be registered with addInfo at that time.
	 */
	protected void notifyManager(String key, JobStatusManager.MoralJobStatus moralStatus) {
		StubLogger.logDebug(TAG, "notifyToJobStsMgr key:" + key);
		JobStatusManager.postStatus(key, moralStatus);
	}

	// サブクラスで実装する。基底クラスでは呼び出し不可。
	public void release() {
		// Subclasses must override release: the base version always throws NullPointerException,
		// and JobStatusInfo.reset calls release on whatever listener it holds.
		throw new java.lang.NullPointerException();
	}

	public interface ResultCallback {
		
		/**
		 * Subclasses call this on the event thread right after posting, with "" for completion and
		 * the service reason otherwise.
		 */
		void reportResult(JobStatusManager.MoralJobStatus moralStatus, String reason);
		
	}
}
