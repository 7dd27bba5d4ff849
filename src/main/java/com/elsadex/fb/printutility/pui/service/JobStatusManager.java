/*
 * Keeps a static map from job key to JobStatusInfo and applies end statuses from the device
 * listeners to it. postStatus starts a HandlerThread and schedules applyStatus 500 ms later.
 * applyStatus maps the MoralJobStatus to a JobStatus2 and stamps the info. For ABORT, FAILURE,
 * COMPLETE or NONE, the values mapStatus returns, it resets the info, which releases its
 * listener's device handle, and removes the key. The key must be added with addInfo before that
 * delayed run.
 */
package com.elsadex.fb.printutility.pui.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Date;
import java.util.HashMap;

import app.store.StubLogger;

/**
 * ジョブ実行状況の管理を行うクラス
 * 
 * moralからのジョブ状態保持
 *
 */
public class JobStatusManager {
	/**
	 * constants: 
	 **/
	private static final String TAG = JobExecuteService.class.getSimpleName() + " " + "JobStatusManager";
	
	
	/**
	 * App-side job states: a new JobStatusInfo starts at CREATING, and CREATING_NG marks a job
	 * that could not be started.
	 */
	public enum JobStatus2 {
		NONE,
		CREATING,
		CREATING_NG, //開始時の実行エラー
		ABORT, 
		FAILURE, 
		COMPLETE
	}
	
	
	/**
	 * The three end events that the listeners forward from the device services.
	 */
	public enum MoralJobStatus {
		ON_ABORTED,
		ON_FAILED,
		ON_COMPLETED 
	}

	
	/**
	 * static members:
	 **/
	private static JobStatusManager instance = new JobStatusManager();	
	/**
	 * Keyed by job key; calling addInfo again with the same key replaces the earlier info.
	 */
	private static HashMap<String, JobStatusInfo> infos = new HashMap<String, JobStatusInfo>();
	private static Context appContext = null;

	
	private JobStatusManager() {
		//nothing to do...
	}
	
	
	static void updateStatus(final String key, final MoralJobStatus moralStatus) {
		applyStatus(key, moralStatus);
	}
	
	
	/**
	 * ◆JobStatusInfoをキーによって追加する
	 * ＜IN＞
	 * <ul>
	 * <li>String key </li>
	 * <li>JobStatusInfo info </li>
	 * </ul>
	 * <p>
	 * 
	 * @param info 追加するジョブ情報
	 * @return なし
	 **/
    public synchronized static void addInfo(String key, JobStatusInfo info) {
        StubLogger.logDebug(TAG, "addInfo key:" + key);

        if (info == null)
            throw new IllegalArgumentException("Input Param is null!!");

        infos.put(key, info);
    }
	


	/**
	 * ◆getInstance
	 * ＜IN＞
	 * <ul>
	 * <li>Context context </li>
	 * </ul>
	 * <p>
	 * 
	 * @return JobStatusManager
	 **/
	public static JobStatusManager initInstance(Context context) {
		StubLogger.logDebug(TAG, "getInstance(Context)");
		
		// Only the first non-null context is kept; later calls return the singleton without
		// replacing it.
		if(appContext == null) {
			appContext = context;
		}
		
		return instance;		
	}
	
	
	public static JobStatusManager getInstance() {
		StubLogger.logDebug(TAG, "getInstance");
		
		return instance;
	}
	
	
	/**
	 * Turns a device event into an app state, for example ON_ABORTED to ABORT and ON_FAILED to
	 * FAILURE. The default branch yields NONE, which applyStatus also treats as a final state.
	 */
	private static JobStatus2 mapStatus(MoralJobStatus moralStatus) {
		JobStatus2 status;
		
		switch(moralStatus) {
		case ON_COMPLETED:
			status = JobStatus2.COMPLETE;
			break;
		case ON_ABORTED:
			status = JobStatus2.ABORT;
			break;
		case ON_FAILED:
			status = JobStatus2.FAILURE;
			break;
		default:
			status = JobStatus2.NONE;
		}
		
		 StubLogger.logDebug(TAG, " status:" + status + ":  moralSts:" + moralStatus);
		
		return status;		
	}

	
	public static void notifyJobStartFailed() {
		StubLogger.logDebug(TAG, "notifyForJobStartRequestFailed");
		// The info built here is local and is not put into infos, and it has no listener to
		// release.
		JobStatusInfo info = new JobStatusInfo(null);
		info.setStatus(JobStatus2.CREATING_NG);
		info.setTimestamp(new Date(System.currentTimeMillis()));
	}
	

	public static void notifyParamConvError(String key) {
		StubLogger.logDebug(TAG, "notifyForParamConvError");		
		JobStatusInfo info = new JobStatusInfo(null);
		info.setStatus(JobStatus2.CREATING_NG);
		info.setTimestamp(new Date(System.currentTimeMillis()));
		info.setKey(key);
	}
	
	
	/**
	 * ◆ジョブステータス更新イベントを受け取る
	 * ＜IN＞
	 * <ul>
	 * <li>String key </li>
	 * <li>MoralJobStatus moralStatus </li>
	 * </ul>
	 * <p>
	 * 
	 * @return　なし
	 **/
	public synchronized static void postStatus(final String key, final MoralJobStatus moralStatus) {	
		// 専用スレッドで500ms遅延させてステータスを反映する
	    final HandlerThread t = new HandlerThread("NoName"); // new a thread  
	    // The thread must be started before getLooper, which returns the looper only once the
	    // thread is running.
	    t.start();
	    Handler handler = new Handler(t.getLooper()); 
	    Runnable runnable = new Runnable() {  
	        public void run() {
	        	try {
	        		updateStatus(key, moralStatus);
	        	} finally {
	        		// quit runs in finally, so the thread's looper stops even if updateStatus
	        		// throws; each posted status uses its own thread.
	        		t.quit();
	        	}
	        }  
	    };  
	    // The class lock is held only while the run is scheduled; applyStatus runs 500 ms later
	    // outside this call.
	    handler.postDelayed(runnable, 500);  		
	}
	
	
	/**
	 * ◆ステータス保持クラスの終了
	 * ＜IN＞
	 * <ul>
	 * <li>String key </li>
	 * </ul>
	 * <p>
	 * 
	 * @return なし
	 **/
	private synchronized static void removeInfo(String key) {
		StubLogger.logDebug(TAG, "removeInfo key:" + key);
		
		if(infos.containsKey(key) == true)
			infos.remove(key);
	}	

	   
    /**
     * ◆JobStatusInfoをキーによって更新する
     * ＜IN＞
     * <ul>
     * <li>String key </li>
     * <li>JobStatusInfo info </li>
     * </ul>
     * <p>
     * 
     * @param info 更新するジョブ情報
     * @return なし
     **/
	private synchronized static void updateInfo(String key, JobStatusInfo info) {
		StubLogger.logDebug(TAG, "updateInfo key:" + key);
		
		infos.put(key, info);
		
	}	

	
	private static void applyStatus(final String key, final MoralJobStatus moraljobStatus) {
		StubLogger.logDebug(TAG, "updateStatusDelayed key:" + key + ", MoralJobStatus:" + moraljobStatus);

		// The key must still be in infos: if it was never added or was already removed, for
		// example by an earlier end event for the same key, info is null and setTimestamp throws
		// on the handler thread.
		JobStatusInfo info = infos.get(key);
		JobStatus2 status = mapStatus(moraljobStatus);
		
		info.setTimestamp(new Date(System.currentTimeMillis()));
		info.setStatus(status);
		
		// Example: ON_FAILED maps to FAILURE, so reset releases the listener's device handle and
		// the key is removed, and a later lookup for that key finds nothing.
		if(status == JobStatus2.ABORT || status == JobStatus2.FAILURE || status == JobStatus2.COMPLETE || status == JobStatus2.NONE) {
			//リソースの解放
			info.reset();
			
			//infoのキーをjobStatusManagerから削除する
			removeInfo(key);
		} else {
			updateInfo(key, info);
		}
		
	}

}
