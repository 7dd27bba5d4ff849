package com.elsadex.fb.printutility.intentservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 印刷ジョブのキャンセル要求を受け取るレシーバー
 *
 * Only a request whose "TargetJobID" equals the job id given here runs the cancel.
 */
public class CancelReceiver extends BroadcastReceiver {

    private final String jobId;
    private final Runnable onCancel;

    public CancelReceiver(String jobId, Runnable onCancel) {
        this.jobId = jobId;
        this.onCancel = onCancel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (jobId.equals(intent.getStringExtra("TargetJobID"))) {
            onCancel.run();
        }
    }
}
