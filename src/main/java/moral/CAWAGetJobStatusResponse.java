package moral;

/**
 * ジョブ状態取得のレスポンス情報をまとめるクラスです
 */
public class CAWAGetJobStatusResponse {
    /**
     * HTTPクライアントから返されたレスポンス
     */
    CHTTPResponse mHTTPResponse = null;

    /**
     * ジョブ状態取得の結果返却される `status`
     */
    String jobStatus;
    /**
     * ジョブ状態取得の結果返却される `error`
     */
    String error;
    /**
     * ジョブ状態取得の結果返却されるエラー情報
     */
    final CAWAErrorResponse errorResponse;

    /**
     * コンストラクタ
     *
     * @param code        HTTPレスポンスコード
     * @param message     HTTPレスポンスメッセージ
     * @param jobStatus   レスポンス `status` の値
     * @param error       レスポンス `error` の値
     * @param errorResponse レスポンスのエラー情報
     */
    public CAWAGetJobStatusResponse(final int code, final String message, final String jobStatus, final String error, CAWAErrorResponse errorResponse) {
        // The HTTP code and message are always kept; jobStatus and error are null unless the job
        // reached a final state.
        mHTTPResponse = new CHTTPResponse(code, message);
        this.jobStatus = jobStatus;
        this.error = error;
        this.errorResponse = errorResponse;
    }
}
