package scan.core;

import com.elsadex.scan.FWKCommunication.ScannerState.ScanLibError;

/**
 * Callbacks reporting the capability query and the stages of a scan started by ScanManager.
 */
public interface ScanCallback {

    /**
     *
     * スキャン前の情報を取得完了。
     *
     * @param capability 読み取り設定。
     * @param error 結果のエラーコード。
     */
    public void getCapabilityFinished(ScanCapability capability, ScanLibError error);


    /**
     * スキャンにより単一ページが完了。
     *
     * @param path ファイルパス。
     */
    public void scanPageFinished(String path);


    /**
     *
     * スキャン全体の進捗状況を通知。
     *
     * @param progress 進捗。
     */
    public void scanProgress(double progress);


    /**
     *
     * スキャン成功を通知。
     *
     */
    public void scanSucceeded();


    /**
     *
     * スキャンの失敗を通知。
     *
     * @param error 取得されたエラーコード。
     */
    public void scanFailed(ScanLibError error);
}
