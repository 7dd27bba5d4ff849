package notification;

/**
 * The app's ongoing notifications, each with its channel and its notification id.
 */
public enum NotificationKind {
    SCAN_FOREGROUND_SERVICE_STATUS("scan_service_status", 1001);

    final String channelId;
    final int id;

    NotificationKind(String channelId, int id) {
        this.channelId = channelId;
        this.id = id;
    }
}
