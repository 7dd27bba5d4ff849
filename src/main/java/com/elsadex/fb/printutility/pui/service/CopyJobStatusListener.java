/*
 * Receives copy job events from the copier service and acts only on the three end events:
 * completed, aborted and failed. Each one is posted as a job status under the stored key and then
 * reported to the ResultCallback given at construction. The caller sets the key, sequence id and
 * copier before events arrive. Events whose sequence id differs from the stored one are logged and
 * dropped. release resets the sequence id to 0 and hands the copier back to CCopyService.
 */
package com.elsadex.fb.printutility.pui.service;

import moral.CCopyService;
import moral.ICopier;
import moral.ICopyStatusListener;

import app.store.StubLogger;

public class CopyJobStatusListener extends JobStatusListener implements ICopyStatusListener{
	/** 
	 * constant for debug log: 
	 **/
	private static final String TAG2 = JobExecuteService.class.getSimpleName() + " " + "CopyJobStatusListener";
	
	/**
	 *  class members: 
	 **/
	private int seqId = 0;
	private String key = null;
	private ICopier copier = null;
	
	/**
	 * constructor:
	 **/
	public CopyJobStatusListener(ResultCallback cb) {
		super(cb);
	}


	@Override
	public void release() {
		StubLogger.logDebug(TAG2, "release");
		seqId = 0;
		// The null check and the clearing below mean that a second release call does not hand the
		// same copier back twice.
		if(copier != null) {
			CCopyService.releaseCopier(copier);
			copier = null;
		}
	}


	public void setCopier(ICopier copy) {
		StubLogger.logDebug(TAG2, "setInstance");
		this.copier = copy;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public void setSeqId(int id) {
		StubLogger.logDebug(TAG2, "setSeqId, seqID:" + id);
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
		StubLogger.logDebug(TAG2, "onCompleted, seqID:" + id);

		// Sequence-id filter: with seqId 7 stored, onCompleted(8) only logs, while onCompleted(7)
		// posts ON_COMPLETED and reports it. Before setSeqId, or after release, only id 0 gets
		// through.
		if (id != seqId) {
			StubLogger.logDebug(TAG2, "Invalid seqID!!");
			return;
		}
		
		JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_COMPLETED;
		// The status is posted before the callback runs, but JobStatusManager applies it about 500
		// ms later on its own thread.
		notifyManager(key, moralStatus);
		// Completion carries no reason, so an empty string is reported.
		callback.reportResult(moralStatus, "");
	}

	
	@Override
	public void onAborted(int id, String reason) {
		StubLogger.logDebug(TAG2, "onAborted, seqID:" + id + ", reason:" + reason);
		
		if (id != seqId) {			
			StubLogger.logDebug(TAG2, "Invalid seqID!!");
			return;
        }
		
		JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_ABORTED;
		notifyManager(key, moralStatus);
		// The reason text from the copier service is passed to the callback unchanged.
		callback.reportResult(moralStatus, reason);
	}

	
	@Override
	public void onFailed(int id, String reason) {
		StubLogger.logDebug(TAG2, "onFailed, seqID:" + id + ", reason:" + reason);

        if (id != seqId) {
        	StubLogger.logDebug(TAG2, "Invalid seqID!!");
        	return;
        }
        
        JobStatusManager.MoralJobStatus moralStatus = JobStatusManager.MoralJobStatus.ON_FAILED;
        notifyManager(key, moralStatus);
        callback.reportResult(moralStatus, reason);    
	}

}
