package com.elsadex.fb.printutility.intentservice;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 * 外部アプリからの要求を処理するサービスの基底クラス
 *
 * The requesting app hands a Messenger in the "Messenger" extra; each result Message goes back
 * through it. The foreground notification of the service is shown under getServiceType() as its
 * id.
 */
public abstract class PrintServiceBase extends IntentService {

    private static final String TAG = PrintServiceBase.class.getSimpleName();
    private static final String CHANNEL_ID = "print_intent_service";

    protected NotificationCompat.Builder notificationBuilder;
    private Messenger replyTo;

    public PrintServiceBase(String name) {
        super(name);
    }

    /** 通知IDとして使うサービスの種類（1:印刷、2:キャンセル） */
    protected abstract int getServiceType();

    /**
     * 要求元のMessengerを取り出します。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        replyTo = (intent != null) ? intent.getParcelableExtra("Messenger") : null;
    }

    /**
     * 要求元へメッセージを送ります。Messengerがない場合は送りません。
     */
    protected void sendMessage(Message msg) {
        if (replyTo == null) {
            return;
        }
        try {
            replyTo.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessage failed. " + e);
        }
    }

    protected NotificationCompat.Builder createNotification(Intent intent) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.print)
                .setOngoing(true);
    }

    /**
     * 通知の進捗と本文を更新します。
     *
     * @param progress      0～1の進捗
     * @param indeterminate 進捗が不定か
     * @param text          本文
     */
    protected void updateNotification(float progress, boolean indeterminate, String text, NotificationCompat.Builder builder) {
        if (builder == null) {
            return;
        }
        builder.setContentText(text);
        builder.setProgress(100, (int) (progress * 100), indeterminate);
        getSystemService(NotificationManager.class).notify(getServiceType(), builder.build());
    }
}
