package com.elsadex.fb.printlib.snmp;

/**
 * Credentials for SNMPv3 user-based access: a user name, plus the authentication and privacy
 * protocols and their passwords.
 */
public interface SnmpV3Auth {

    /**
     * ユーザネームを取得します。
     * 
     * @return ユーザネーム 
     */
    String getUserName();

    /**
     * 使用するログイン認証プロトコルを取得します。
     * 
     * @return 認証プロトコル 
     */
    SnmpV3AuthenticationProtocol getAuthenticationProtocol();

    /**
     * ログインパスワードを取得します。
     * 
     * @return パスワード 
     */
    String getAuthPassword();

    /**
     * プライバシーパスワードを取得します。
     * 
     * @return パスワード
     */
    String getPrivPassword();

    /**
     * 使用するプライバシーパスワードプロトコルを取得します。
     * 
     * @return プライバシーパスワードプロトコル 
     */
    SnmpV3PrivacyProtocol getPrivacyProtocol();
}
