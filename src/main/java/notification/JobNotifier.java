package notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Tells the user, in a notification, that a job ended while its screen was in the background.
 */
public class JobNotifier {
    private final Context context;
    private final NotificationType type;
    private final PendingIntent contentIntent;
    private final int textResId;

    public JobNotifier(Context context, NotificationType type, PendingIntent contentIntent, int textResId) {
        this.context = context;
        this.type = type;
        this.contentIntent = contentIntent;
        this.textResId = textResId;
    }

    public void send() {
        context.getSystemService(NotificationManager.class)
                .notify(type.id, ForegroundNotification.build(context, type.channelId, contentIntent, textResId));
    }
}
