/*
 * Handles fax job events the same way as the copy listener: a completed, aborted or failed event
 * whose sequence id matches the stored one becomes a status posted under the stored key plus a
 * reportResult call, and any other id is logged and dropped. onStarted, onPaused and onResumed do
 * nothing. release resets the sequence id to 0 and returns the fax handle to CFaxService.
 */
package com.elsadex.fb.printutility.pui.service;

import moral.CFaxService;
import moral.IFacsimile;
import moral.IFacsimileStatusListener;

import app.store.StubLogger;

public class FaxJobStatusListener extends JobStatusListener implements IFacsimileStatusListener {
	private static final String TAG3 = JobExecuteService.class.getSimpleName() + " " + "FaxJobStatusListener";
	
	private int seqId = 0;
	private String key = null;
	private IFacsimile fax = null;

	
	public FaxJobStatusListener(ResultCallback cb) {
		super(cb);
	}


	@Override
	public void release() {
		StubLogger.logDebug(TAG3, "release");
		seqId = 0;
		// The fax reference is cleared after release, so a repeated release call skips
		// CFaxService.
		if(fax != null) {
			CFaxService.releaseFax(fax);
			fax = null;
		}
		
	}


	public void setFax(IFacsimile fax) {
		StubLogger.logDebug(TAG3, "setInstance");
		this.fax = fax;
	}


	public void setKey(String k) {
		this.key = k;
	}
	
	
	public void setSeqId(int id) {
		StubLogger.logDebug(TAG3, "setSeqId, seqID:" + id);
		seqId = id;
	}
	
	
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
		StubLogger.logDebug(TAG3, "onCompleted, seqID:" + id);

		// seqId starts at 0, so until setSeqId runs only events with id 0 pass this check.
		if (id != seqId) {
			StubLogger.logDebug(TAG3, "Invalid seqID!!");
			return;
		}
		
		JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_COMPLETED;
		// Posting comes first, so the manager has the key before the callback sees the result; the
		// status itself is applied about 500 ms later.
		notifyManager(key, moralStatus);
		callback.reportResult(moralStatus, "");
	}

	
	@Override
	public void onAborted(int id, String reason) {
		StubLogger.logDebug(TAG3, "onAborted, seqID:" + id + ", reason:" + reason);
		
		if (id != seqId) {			
			StubLogger.logDebug(TAG3, "Invalid seqID!!");
			return;
        }
		
		JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_ABORTED;
		notifyManager(key, moralStatus);
		// Aborted and failed events pass the service's reason text through unchanged; completion
		// reports an empty string.
		callback.reportResult(moralStatus, reason);		
	}

	
	@Override
	public void onFailed(int id, String reason) {
		StubLogger.logDebug(TAG3, "onFailed, seqID:" + id + ", reason:" + reason);

        if (id != seqId) {
        	StubLogger.logDebug(TAG3, "Invalid seqID!!");
        	return;
        }
        
        JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_FAILED;
        notifyManager(key, moralStatus);
		callback.reportResult(moralStatus, reason);
	}

}
