/*
 * Handles a cancel request that names a target job. If the request carries a job ID, it
 * rebroadcasts the same intent so that a running print service can act on it. It reports the
 * outcome as a result code through the base class's message channel, and it stays in the
 * foreground only while it handles the request.
 */
package com.elsadex.fb.printutility.intentservice;

import android.content.Intent;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 *ジョブキャンセルのためのサービスクラス
 */

public class CancelIntentService extends PrintServiceBase {


    /**
     * Result codes sent to the caller as Message.arg1: 0 when the request was forwarded, 1 when
     * the job ID was missing or empty.
     */
    public enum CancelResult {
        NO_ERROR(0),
        SETTINGS_ERROR(1);

        private final int code;
        CancelResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    public CancelIntentService() {
        super("CancelIntentService");
    }

    /**
     * キャンセルの結果を通知するメッセージを送ります。
     *
     * @param resultCode 結果コード
     */
    private void sendStatus(int resultCode) {
        // Only arg1 is filled. Unlike the print service's results, there is no message text or job
        // ID bundle.
        Message msg = new Message();
        msg.arg1 = resultCode;
        sendMessage(msg);

    }

    @Override
    protected NotificationCompat.Builder createNotification(Intent intent) {

        NotificationCompat.Builder builder = super.createNotification(intent);

        String title;
        // A caller-supplied "Title" extra overrides the default canceling text. A null or empty
        // title falls back to it.
        title = intent.getStringExtra("Title");
        if (title == null || title.isEmpty())
            title = getString(R.string.csh_msg_canceling);

        builder.setContentTitle(title);

        return builder;
    }

    @Override
    protected int getServiceType() {
        // Type 2 marks cancel handling, while the print service returns 1.
        return 2;
    }

    /**
     * アクティビティから開始された場合の処理をします。
     * アクションが<パッケージ名>.intentservice.cancelの場合、ジョブIDがあればintentをブロードキャストし、
     * キャンセルの結果を通知します。
     *
     * @param intent キャンセル要求のintent(ジョブIDが含まれていること)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        notificationBuilder = createNotification(intent);
        if (intent != null) {
            // -- インテントからのアクションを取り出す。
            final String action = intent.getAction();
            // The expected action is built from the intent's own target package, so only intents
            // aimed at this package with the cancel suffix are handled.
            final String synergyAction = intent.getPackage() + ".intentservice.cancel";

            // -- キャンセル要求か。
            if (synergyAction.equals(action)) {
                // Notification id 2 differs from the print service's id 1, so this notification
                // does not replace the printing one.
                startForeground(2, notificationBuilder.build());

                CancelResult result;

                //  -- ジョブIDがあるかをチェックする。
                final String jobId = intent.getStringExtra("TargetJobID");
                if (jobId == null || jobId.equals(""))
                    result = CancelResult.SETTINGS_ERROR;
                else {
                    result = CancelResult.NO_ERROR;
                    updateNotification(0, true, getString(R.string.csh_msg_canceling), notificationBuilder);
                    // The unchanged intent is rebroadcast, still carrying the cancel action and
                    // TargetJobID, which is the action the print service's receiver filters on.
                    sendBroadcast(intent);
                }

                sendStatus(result.getCode());

                stopForeground(true);
            }
        }
    }
}
