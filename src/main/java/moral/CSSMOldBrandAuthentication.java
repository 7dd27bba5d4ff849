/*
 * Reads the device's authentication mode and applies operator credentials to a SOAP client. setup
 * must run first; until then anonymous use reads false and the required-authentication level reads
 * 0.
 */
package moral;

import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

class CSSMOldBrandAuthentication implements IDeviceAuthentication {

    private static final String AUTHENTICATION_MODE = "AuthenticationMode";

    private final CSOAPClient mClient;
    private boolean mAnonymousEnabled;
    private int mRequiredAuthentication;

    CSSMOldBrandAuthentication(CSOAPClient client) {
        mClient = client;
    }

    synchronized boolean isAnonymousEnabled() {
        return mAnonymousEnabled;
    }

    @Override
    public boolean isCODomainNameRequired() {
        return false;
    }

    @Override
    public int requiredAuthentication() {
        return mRequiredAuthentication;
    }

    @Override
    public void setOperator(String userName, String domain, String password) {
        // The domain is ignored, and a password is passed on only together with a user name.
        mClient.setAuth(userName, (userName != null) ? password : null);
    }

    /**
     * Returns false with a message when the status config has no AuthenticationMode attribute;
     * anonymous use is allowed only when the mode is "Off".
     */
    boolean setup(CSSMVersion version, XmlPullObject statusConfig, StringBuffer error) {
        Attribute authenticationMode = statusConfig.getAttributeByName(AUTHENTICATION_MODE);
        if (authenticationMode == null) {
            CAssert.fail();
            error.append("The operation failed by an unexpected reason.");
            return false;
        }
        CLog.i(AUTHENTICATION_MODE + " : " + authenticationMode.getValue());
        mAnonymousEnabled = authenticationMode.getValue().equals("Off");
        // Level 2 applies below version 1.17.2, or for any mode other than "Off" and "Local". For
        // example, 1.17.2 with "Local" gives 0, while 1.17.1 with "Off" gives 2.
        if ((!version.isGreaterThanOrEqualTo("1.17.2")) ||
                (!authenticationMode.getValue().equals("Off")) && !(authenticationMode.getValue().equals("Local"))) {
            mRequiredAuthentication = 2;
        } else {
            mRequiredAuthentication = 0;
        }
        return true;
    }
}
