/*
 * Holds one timestamp, formatted yyyyMMddHHmmss in the default time zone and taken when
 * getInstance is first called. The nested holder class defers creation until that call, and the
 * JVM's class initialization makes sure it happens only once.
 */
package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionId {
    private final String timestamp;

    private SessionId() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        timestamp = sdf.format(new Date());
    }

    public static SessionId getInstance() {
        return SessionIdHolder.instance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    private static class SessionIdHolder {
        static final SessionId instance = new SessionId();
    }
}
