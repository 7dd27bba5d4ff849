/*
 * Carries the outcome of one HTTP exchange: either a status code with its body, or a failure
 * reason with an optional exception when no usable response arrived. In the status-code form, the
 * failure reason is derived once at construction from a static table of common error codes, so
 * there a null failureReason() means a 2xx status. Fields not supplied by the chosen constructor
 * keep their defaults: status 0, and a null body or exception.
 */
package moral;

import android.util.SparseArray;

import java.net.HttpURLConnection;

//==============================================================================
/**
 * HTTP応答です。
 */
//==============================================================================
class CHTTPResponse
{
    // 失敗理由を応答ステータスコードから変換するためのマップ
    private static final SparseArray<String> HTTP_STATUS_REASON_MAP
        = new SparseArray<>();

    /**
     * Null in the status-code form only for 2xx codes, or in the other forms when the caller
     * passes null.
     */
    private final String mFailureReason;

    // HTTPヘッダーのステータスコード
    private int mStatusCode;

    /**
     * Set only by the two-argument failure constructor; CHTTPClient.post checks its class to
     * decide whether to retry with the app trust manager.
     */
    private Exception mException;

    // HTTPレスポンス
    private String mMessageBody;

    static {
        // 失敗理由を応答コードから変換するためのマップを初期化
        HTTP_STATUS_REASON_MAP.put(
            HttpURLConnection.HTTP_BAD_REQUEST,
            "Some invalid parameters were specified." );

        HTTP_STATUS_REASON_MAP.put(
            HttpURLConnection.HTTP_UNAUTHORIZED,
            "The authorization failed." );

        HTTP_STATUS_REASON_MAP.put(
            HttpURLConnection.HTTP_NOT_FOUND,
            "The target component is not found." );

        HTTP_STATUS_REASON_MAP.put(
            HttpURLConnection.HTTP_INTERNAL_ERROR,
            "An internal server error occurred." );

        HTTP_STATUS_REASON_MAP.put(
            HttpURLConnection.HTTP_NOT_IMPLEMENTED,
            "The operation is not supported on the device." );

        HTTP_STATUS_REASON_MAP.put(
            HttpURLConnection.HTTP_UNAVAILABLE,
            "The operation is not available temporarily." );
    }

    //==========================================================================
    /**
     * コンストラクタです。
     *
     * @param statusCode
     *     ステータスコード
     * @param body
     *     データ
     */
    //==========================================================================
    CHTTPResponse(
        int statusCode,
        String body )
    {
        mStatusCode = statusCode;
        mMessageBody = body;
        // Derived once here, so failureReason() never recomputes it.
        mFailureReason = toFailureReason( statusCode );
    }

    //==========================================================================
    /**
     * コンストラクタです。
     *
     * @param failureReason
     *     失敗理由
     * @param exception
     *     例外
     */
    //==========================================================================
    CHTTPResponse(
        String failureReason,
        Exception exception )
    {
        // The status code stays 0 and the body null in this form.
        mFailureReason = failureReason;
        mException = exception;
    }
    
    //==========================================================================
    /**
     * コンストラクタです。
     *
     * @param failureReason
     *     失敗理由
     */
    //==========================================================================
    CHTTPResponse(
        String failureReason )
    {
        // The status code stays 0, and the body and exception stay null.
        mFailureReason = failureReason;
    }
    
    //==========================================================================
    /**
     * 応答ステータスコードが200番台以外の場合の失敗理由に変換します。
     * <p>
     *     200番台の場合は失敗ではないため、nullを返します。
     * </p>
     *
     * @param statusCode
     *     応答ステータスコード
     * @return
     *     該当する失敗理由。マップにない場合は "The operation failed by an
     *     unexpected reason." を返します。
     */
    //==========================================================================
    private static String toFailureReason(
        int statusCode )
    {
        // The range 200 to 299 counts as success, since HTTP_OK is 200 and HTTP_MULT_CHOICE is 300
        // and excluded. For example, 204 returns null, while 302 falls through and, having no
        // table entry, gets the generic reason.
        if ( ( HttpURLConnection.HTTP_OK <= statusCode )
             && ( statusCode < HttpURLConnection.HTTP_MULT_CHOICE ) )
        {
            // 正常
            CLog.v( "HTTP status code : " + statusCode );
            return null;
        }

        // 異常
        CLog.e( "HTTP status code : " + statusCode );

        // Listed codes get their fixed text; for example 404 gives The target component is not
        // found. The SparseArray returns null for an unlisted code such as 403, which then gets
        // the generic sentence.
        String reason = HTTP_STATUS_REASON_MAP.get( statusCode );
        if ( reason == null ) {
            reason = "The operation failed by an unexpected reason.";
        }

        return reason;
    }

    //==========================================================================
    /**
     * 例外を取得します。
     *
     * @return
     *     例外
     */
    //==========================================================================
    Exception exception()
    {
        return mException;
    }
    
    //==========================================================================
    /**
     * 失敗理由を取得します。
     *
     * @return 
     *     失敗理由
     */
    //==========================================================================
    String failureReason()
    {
        return mFailureReason;
    }
    
    //==========================================================================
    /**
     * メッセージボディを取得します。
     *
     * @return
     *     メッセージボディ
     */
    //==========================================================================
    String messageBody()
    {
        return mMessageBody;
    }
    
    //==========================================================================
    /**
     * ステータスコードを取得します。
     *
     * @return 
     *     ステータスコード
     */
    //==========================================================================
    int statusCode()
    {
        return mStatusCode;
    }
}
