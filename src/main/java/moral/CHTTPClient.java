/*
 * Sends HTTP or HTTPS POST requests to one host through CHTTPURLConnectionUtility.post. The URL
 * switches to https and the SSL port as soon as a non-zero SSL port is set, and Basic
 * authorization is added from the stored credentials when the caller asks for it. A trust manager
 * supplied by the application is held back until a request fails with an SSL handshake error; from
 * then on it is used for every request. Every non-private method is synchronized on the instance,
 * so a post and a settings change never interleave.
 */
package moral;

import android.util.Base64;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

//==============================================================================
/**
 * HTTPクライアントです。
 */
//==============================================================================
class CHTTPClient
{
    /**
     * Trust manager given by the application; it is passed on only after mSetTrustManager becomes
     * true.
     */
    private final TrustManager mAppTrustManager;
    /**
     * Stays null when no verifier was given to the constructor, and null is then passed to each
     * post.
     */
    private HostnameVerifier mHostnameVerifierWrapper;

    private final String mAddress;
    private final int mPort;
    private final int mTimeout;

    /**
     * Starts false and is set only by post() after a handshake failure. It never returns to false,
     * so the fallback switch happens at most once per client.
     */
    private boolean mSetTrustManager;

    /**
     * A null value means no credentials; hasAuthSet() reads only this field.
     */
    private String mUserName;
    private String mPassword;

    /**
     * Zero keeps plain HTTP on mPort; any other value switches URLs to https on this port.
     */
    private int mSSLPort;

    //==========================================================================
    /**
     * コンストラクタです。
     *
     * @param address
     *     ipアドレス
     * @param port
     *     ポート
     * @param timeout
     *     タイムアウト
     * @param trustManager
     *     TrustManagerインタフェース
     * @param hostnameVerifier
     *     HostnameVerifierインタフェース
     */
    //==========================================================================
    CHTTPClient(
        String address,
        int port,
        int timeout,
        TrustManager trustManager,
        HostnameVerifier hostnameVerifier )
    {
        mAddress = address;
        mPort = port;
        mTimeout = timeout;
        mAppTrustManager = trustManager;

        if ( hostnameVerifier != null ) {
            // The application's verifier is wrapped so that it is consulted only after the
            // platform default rejects a host name.
            mHostnameVerifierWrapper =
                new CHostnameVerifierWrapper( hostnameVerifier );
        }
    }

    //==========================================================================
    /**
     * URLを生成します。
     *
     * @param path
     *     パス
     * @return
     *     URL
     */
    //==========================================================================
    private URL createURL(
        String path )
    {
        // Percent signs are escaped for the URL. For example, an address with an IPv6 zone such as
        // fe80::1%wlan0 becomes fe80::1%25wlan0.
        String address = mAddress.replaceAll( "%", "%25" );
        int port;
        String scheme;

        // This runs while post() holds the instance lock. Java locks are reentrant, so the
        // synchronized isEnabledSSL() does not block here.
        if ( isEnabledSSL() ) {
            port = mSSLPort;
            scheme = "https";
        }
        else {
            port = mPort;
            scheme = "http";
        }

        try {
            return new URL( scheme, address, port, path );
        }
        catch ( MalformedURLException e ) {
            // A malformed URL is reported through CAssert.fail; if that call returns, the method
            // returns null.
            CAssert.fail( e.toString() );
        }
        return null;
    }

    //==========================================================================
    /**
     * ipアドレスを取得します。
     *
     * @return
     *     ipアドレス
     */
    //==========================================================================
    synchronized String address()
    {
        return mAddress;
    }

    //==========================================================================
    /**
     * 認証情報の有無を確認します。
     *
     * @return
     *     真：認証情報あり、偽：認証情報なし
     */
    //==========================================================================
    synchronized boolean hasAuthSet()
    {
        return mUserName != null;
    }

    //==========================================================================
    /**
     * SSLが有効化どうか確認します。
     *
     * @return
     *     真：有効、偽：無効
     */
    //==========================================================================
    synchronized boolean isEnabledSSL()
    {
        // Zero is the unset value, so setSSLPort(0) turns HTTPS off again.
        return ( mSSLPort != 0 );
    }

    //==========================================================================
    /**
     * 指定したパスに指定したヘッダーおよびデータを送信し、レスポンスを受信します。
     *
     * @param path
     *     パス
     * @param sendAuth
     *     認証情報を送信するか否か
     * @param requestProperties
     *     プロパティー
     * @param data
     *     データ
     * @return
     *     HTTPレスポンス
     */
    //==========================================================================
    synchronized CHTTPResponse post(
        String path,
        boolean sendAuth,
        Map<String, String> requestProperties,
        String data )
    {
        // Works on a copy so the Authorization header added below never lands in the caller's map.
        // The retry passes the caller's original map again, so it starts from the same input.
        Map<String, String> prop = new HashMap<>( requestProperties );  // コピー

        // 認証情報のヘッダーへの追加 -------------------------------------
        if ( sendAuth ) {
            // Credentials must be set through setAuth before a request asks for them to be sent.
            CAssert.assertNotNull(
                "user name hasn't set", mUserName );

            // With user name user and password pw, the header is Basic followed by the Base64 of
            // user:pw. NO_WRAP keeps the value on one line, as a header value needs.
            String entry = mUserName + ":" + mPassword;
            String headerValue =
                "Basic " + Base64.encodeToString( entry.getBytes(), Base64.NO_WRAP );
            prop.put( "Authorization", headerValue );
        }

        // TrustManagerを使用するかの判定 ---------------------------------
        TrustManager trustManager = null;

        // Until the first handshake failure, null is passed in place of the app trust manager.
        if ( mSetTrustManager ) {
            trustManager = mAppTrustManager;
        }

        // 送信 -----------------------------------------------------------
        CHTTPResponse response = CHTTPURLConnectionUtility.post(
            createURL( path ),
            prop,
            data,
            mTimeout,
            trustManager,
            mHostnameVerifierWrapper );

        // SSL接続エラーの場合 --------------------------------------------
        if ( ( mAppTrustManager != null )
             && ( !mSetTrustManager )
             && ( response.exception() != null )
             && ( response.exception().getClass() == SSLHandshakeException.class ) )
        {
            // A retry happens only when an app trust manager exists, is not yet in use, and the
            // failure is exactly SSLHandshakeException; the getClass comparison excludes
            // subclasses. Setting the flag before the recursive call sends that call down the
            // other path, so there is at most one retry, and later posts use the app trust manager
            // from the start.
            mSetTrustManager = true;
            response = post( path, sendAuth, requestProperties, data );
        }

        return response;
    }

    //==========================================================================
    /**
     * 認証用のユーザー名およびパスワードの設定をします。
     *
     * @param userName
     *     ユーザー名
     * @param password
     *     パスワード
     */
    //==========================================================================
    synchronized void setAuth(
            String userName,
            String password )
    {
        mUserName = userName;
        // A null password is stored as an empty string, so the header still builds as user: with
        // nothing after the colon. Passing a null user name makes hasAuthSet() report no
        // credentials.
        mPassword = ( password == null ) ? "" : password;
    }

    //==========================================================================
    /**
     * SSLを使用する場合のポートを設定します。
     *
     * @param sslPort
     *     SSLを使用する場合のポート
     */
    //==========================================================================
    synchronized void setSSLPort(
        int sslPort )
    {
        mSSLPort = sslPort;
    }

    //==========================================================================
    /**
     * ユーザー名の取得をします。
     *
     * @return
     *     ユーザー名
     */
    //==========================================================================
    synchronized String userName()
    {
        return mUserName;
    }

    //==========================================================================
    /**
     * HostnameVerifierのラッパークラスです。
     */
    //==========================================================================
    private static class CHostnameVerifierWrapper
        implements HostnameVerifier
    {
        private final HostnameVerifier mAppHostnameVerifier;

        //======================================================================
        /**
         * コンストラクタです。
         *
         * @param hostnameVerifier
         *     HostnameVerifierインタフェース
         */
        //======================================================================
        CHostnameVerifierWrapper(
            HostnameVerifier hostnameVerifier )
        {
            mAppHostnameVerifier = hostnameVerifier;
        }

        //======================================================================
        /**
         * ホスト名を検証します。
         *
         * @param hostname
         *     ホスト名
         * @param session
         *     SSLセッション
         * @return
         *     真：ホスト名の検証に成功、偽：ホスト名の検証に失敗
         */
        //======================================================================
        @Override
        public boolean verify(
            String hostname,
            SSLSession session )
        {
            // The platform default verifier is asked first, and its acceptance is final.
            HostnameVerifier defaultVerifier =
                HttpsURLConnection.getDefaultHostnameVerifier();
            boolean defaultResult = defaultVerifier.verify( hostname, session );

            if ( defaultResult ) {
                // 正常
                return true;
            }

            // デフォルトのホスト名検証が失敗した場合 ---------------------
            CLog.w( "default HostnameVerifier returned false." );
            // The app verifier decides only the host names the default rejected, and a warning is
            // logged each time that happens.
            CLog.i( "app is verifying host name : " + hostname );

            return mAppHostnameVerifier.verify( hostname, session );
        }
    }
}
