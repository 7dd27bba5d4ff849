package moral;

/**
 * サービス設定取得機能応答です。
 */
public class CGetServiceConfigResponse {

    // HTTPレスポンス。
    CHTTPResponse mHTTPResponse;

    // JSONレスポンスボディ。
    CAWAServiceConfigsResponse body;

    // エラーレスポンスボディ。
    final CAWAErrorResponse errorResponse;

    //==============================================================================
    // コンストラクタ
    //==============================================================================

    /**
     * コンストラクタ
     *
     * @param statusCode   HTTPステータスコード
     * @param messageBody  HTTPレスポンスボディ
     * @param body         JSONレスポンスボディ
     * @param errorResponse エラーレスポンスボディ
     */
    public CGetServiceConfigResponse(
            final int statusCode,
            final String messageBody,
            final CAWAServiceConfigsResponse body,
            final CAWAErrorResponse errorResponse) {

        // The failure reason is derived from the status code here.
        this.mHTTPResponse = new CHTTPResponse(statusCode, messageBody);
        this.body = body;
        // Either body or errorResponse is expected to be used, depending on the status.
        this.errorResponse = errorResponse;
    }

} // end of class
