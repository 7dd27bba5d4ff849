/*
 * Names the four service types as string constants; isValid matches them case-sensitively and
 * throws NullPointerException for null.
 */
package moral;

public class CServiceType {
    public static final String SCAN = "Scan";
    public static final String COPY = "Copy";
    public static final String MAILBOX = "Mailbox";
    public static final String FAX = "Fax";

    private CServiceType() {
    }

    public static boolean isValid(String serviceType) {
        return serviceType.equals(SCAN) || serviceType.equals(COPY)
                || serviceType.equals(MAILBOX) || serviceType.equals(FAX);
    }
}
