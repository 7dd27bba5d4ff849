package moral;

/**
 * Authentication for web API devices: the operator is sent as Basic credentials with each job.
 */
class CAWAAuthentication implements IDeviceAuthentication {

    private final CAWAClient mClient;

    CAWAAuthentication(CAWAClient client) {
        mClient = client;
    }

    @Override
    public boolean isCODomainNameRequired() {
        return false;
    }

    /**
     * The device does not say which authentication it needs.
     */
    @Override
    public int requiredAuthentication() {
        return REQUIRED_AUTHENTICATION_UNKNOWN;
    }

    /**
     * The password is dropped when no user name is given, clearing the credentials.
     */
    @Override
    public void setOperator(String userName, String domain, String password) {
        mClient.setAuth(userName, (userName != null) ? password : null);
    }
}
