/*
 * Handles scan-to-email job events the same way as the copy and fax listeners: a matching
 * completed, aborted or failed event is posted under the stored key and reported to the callback,
 * and any other id is logged and dropped. File-stored events are only logged. release resets the
 * sequence id to 0 and returns the scanner to CScanService.
 */
package com.elsadex.fb.printutility.pui.service;

import moral.CScanService;
import moral.IScanStatusListener;
import moral.IScanner;

import app.store.StubLogger;

public class ScanToEmailJobStatusListener extends JobStatusListener implements IScanStatusListener{
	private static final String TAG4 = JobExecuteService.class.getSimpleName() + " " + "ScanToEmailJobStatusListener";
	
	private int seqId = 0;
	private String key = null;
	private IScanner scanner = null;
	/**
	 * This flag is public and starts false; none of the methods here change it.
	 */
	public boolean fileStored = false;
	
	public ScanToEmailJobStatusListener(ResultCallback cb) {
		super(cb);
	}
	
	
	@Override
	public void release() {
		StubLogger.logDebug(TAG4, "release");
		seqId = 0;
		// The scanner reference is cleared after release, so a second release call skips
		// CScanService.
		if(scanner != null) {
			CScanService.releaseScanner(scanner);
			scanner = null;
		}
	}


	public void setScanner(IScanner scan) {
		StubLogger.logDebug(TAG4, "setInstance");
		this.scanner = scan;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public void setSeqId(int id) {
		StubLogger.logDebug(TAG4, "setSeqId, seqID:" + id);
		seqId = id;
	}


	/**
	 * implements: 
	 **/
	@Override
	public void onStarted(int seqId) {
		//nop
	}
	
	
	@Override
	public void onPaused(int seqId, String reason) {
		//nop
	}

	
	@Override
	public void onResumed(int seqId) {
		//nop
	}

	
	@Override
	public void onCompleted(int id) {
		StubLogger.logDebug(TAG4, "onCompleted, seqID:" + id);

		// With seqId 3 stored, onCompleted(3) posts ON_COMPLETED and reports it, while
		// onCompleted(4) only logs; after release only id 0 passes.
		if (id != seqId) {
			StubLogger.logDebug(TAG4, "Invalid seqID!!");
			return;
		}
		
		JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_COMPLETED;
		// The status is posted first and applied about 500 ms later, after which the job's key is
		// removed and the scanner is released.
		notifyManager(key, moralStatus);
		callback.reportResult(moralStatus, "");
	}

	
	@Override
	public void onAborted(int id, String reason) {
		StubLogger.logDebug(TAG4, "onAborted, seqID:" + id + ", reason:" + reason);
		
		if (id != seqId) {			
			StubLogger.logDebug(TAG4, "Invalid seqID!!");
			return;
        }
		
		JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_ABORTED;
		notifyManager(key, moralStatus);
		// The reason string from the scan service is reported unchanged.
		callback.reportResult(moralStatus, reason);		
	}

	
	@Override
	public void onFailed(int id, String reason) {
		StubLogger.logDebug(TAG4, "onFailed, seqID:" + id + ", reason:" + reason);

        if (id != seqId) {
        	StubLogger.logDebug(TAG4, "Invalid seqID!!");
        	return;
        }
        
        JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_FAILED;
        notifyManager(key, moralStatus);
		callback.reportResult(moralStatus, reason);
	}
	

	@Override
	public void onFileStored(int seqId, String path) {
		// Only the sequence id and path are logged; no status is posted, so only completion, abort
		// or failure ends the job.
		StubLogger.logDebug(TAG4, "onFileStored, seqID:" + seqId + " path:" + path + " Nothing to do!!");
	}
	
	
}
