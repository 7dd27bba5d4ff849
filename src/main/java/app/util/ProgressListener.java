package app.util;

/** 進捗率レポートコールバック */
public interface ProgressListener {
    /**
     * 進捗率レポートコールバックメソッド
     *
     * @param progress 進捗率
     */
    void setProgress(float progress);

    /**
     * キャンセルが宣言されているかを判定します。
     *
     * @return キャンセルので有れば true
     */
    boolean isCancelled();
}
