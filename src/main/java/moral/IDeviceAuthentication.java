/*
 * Device authentication: which kind is required, whether a CO domain name is needed, and operator
 * credentials.
 */
package moral;

/**
 * デバイス認証に関するインターフェース
 */
public interface IDeviceAuthentication
{
    /**
     * Interface fields are implicitly static, so these are constants: codes 0 to 4 returned by
     * requiredAuthentication.
     */
    public final int REQUIRED_AUTHENTICATION_UNKNOWN  = 0;
    public final int REQUIRED_AUTHENTICATION_NONE     = 1;
    public final int REQUIRED_AUTHENTICATION_KO       = 2;
    public final int REQUIRED_AUTHENTICATION_KO_CO    = 3;
    public final int REQUIRED_AUTHENTICATION_CO       = 4;

    /**
     * @return REQUIRED_AUTHENTICATION_* のいずれか
     */
    public int requiredAuthentication();
    
    public boolean isCODomainNameRequired();
    
    public void setOperator(final String     koID,
                            final String     coDomainName,
                            final String     password);
}
