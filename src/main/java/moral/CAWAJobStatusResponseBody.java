package moral;

/**
 * ジョブ情報取得APIのレスポンスボディ
 */
public class CAWAJobStatusResponseBody {
    /**
     * ジョブ情報
     */
    JobInfo jobInfo;

    /**
     * ジョブ情報の詳細クラス
     */
    static class JobInfo {
        /**
         * ジョブの状態
         */
        String status;
        /**
         * エラーの内容
         */
        String error;
    }
}
