/*
 * Device authentication for a printer reached over SOAP. setup() reads the AuthenticationMode
 * attribute from a status-config object and, with the device's version, decides whether anonymous
 * access is allowed and how much authentication is required. Operator credentials are passed
 * straight to the SOAP client. The two accessors report what setup() stored, so setup() must run
 * before they are meaningful.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

class CSSMAuthentication implements IDeviceAuthentication
{
    CSSMAuthentication(CSOAPClient SOAPClient)
    {
        mClient = (SOAPClient);
    }

    synchronized boolean isAnonymousEnabled()
    {
        return (mAnonymousEnabled);
    }

    @Override
    public boolean isCODomainNameRequired()
    {
        // CO サーバドメイン名は必要ない
        return (false);
    }

    @Override
    public int requiredAuthentication()
    {
        // Holds the value chosen in setup(): 0 or 2.
        return (mRequiredAuthentication);
    }

    @Override
    public void setOperator(String userName, String coDomainName, String password)
    {
        // coDomainName is not used. The password is sent only with a user name: a null user
        // clears both (setAuth stores the null password as "").
        String userPassword = userName == null ? null : password;
        mClient.setAuth(userName, userPassword);
    }

    boolean setup(
            CSSMVersion version,
            XmlPullObject statusConfig,
            StringBuffer failureReason
    ) {
        // A missing AuthenticationMode attribute makes setup() fail with a generic reason, leaving
        // both fields unset.
        Attribute authMode = statusConfig.getAttributeByName(AUTHENTICATION_MODE);
        if (authMode == null) {
            CAssert.fail();
            failureReason.append("The operation failed by an unexpected reason.");
            return false;
        }
        CLog.i(AUTHENTICATION_MODE + " : " + authMode.getValue());

        // 匿名アクセスを許可するか否かを設定
        mAnonymousEnabled = (authMode.getValue().equals("Off"));
        // Example: version 1.17.2 with "Local" gives 0, while version 1.16 with "Off" gives 2 even
        // though anonymous access is enabled.
        if (version.isGreaterThanOrEqualTo("1.17.2") && (
            (authMode.getValue().equals("Off") ||
             authMode.getValue().equals("Local")))) {
            // 1.17.2 以降で Off または Local の場合
            mRequiredAuthentication = 0;
        }
        else {
            mRequiredAuthentication = 2;
        }

        return (true);
    }

    private static final String AUTHENTICATION_MODE = "AuthenticationMode";

    /**
     * Written by setup() and read through the synchronized accessor.
     */
    private boolean mAnonymousEnabled;
    private int mRequiredAuthentication;
    private final CSOAPClient mClient;
}
