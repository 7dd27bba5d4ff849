package api;

/**
 * The cloud-print approvers as the Dart side reports them: who may approve an uploaded job.
 */
public class AuthorityApi {

    public enum AuthorizerType {
        APPROVER,
        PROXY_APPROVER
    }

    /** One approver's account and role. */
    public interface AuthorizerRecord {
        String getAccountName();

        String getAccountKey();

        AuthorizerType getAuthority();
    }
}
