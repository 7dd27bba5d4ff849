package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 * The notification that a foreground service shows while it works: the app's name and one line
 * of text, on the kind's own channel (made on first use).
 */
public class ForegroundNotification {
    private final int id;
    private final Notification notification;

    public ForegroundNotification(Context context, NotificationKind kind, PendingIntent contentIntent, int textResId) {
        this.id = kind.id;
        this.notification = build(context, kind.channelId, contentIntent, textResId);
    }

    static Notification build(Context context, String channelId, PendingIntent contentIntent, int textResId) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.scan)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textResId))
                .setContentIntent(contentIntent)
                .build();
    }

    public int getId() {
        return id;
    }

    public Notification getNotification() {
        return notification;
    }
}
