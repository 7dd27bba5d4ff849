package notification;

/**
 * The app's notifications that tell of a finished job, each with its channel and its notification id.
 */
public enum NotificationType {
    JOB_STATUS("job_status", 1002);

    final String channelId;
    final int id;

    NotificationType(String channelId, int id) {
        this.channelId = channelId;
        this.id = id;
    }
}
