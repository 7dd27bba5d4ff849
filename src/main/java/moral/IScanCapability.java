package moral;

/**
 * Describes what the scan function can set. Each accessor lists the values allowed for one
 * parameter of IScanParameters.
 */
public interface IScanCapability
    extends ICapability
{
    /**
     * @return スキャン宛先 EMail アドレスの設定
     */
    public ISettableValues eMailAddress();
    
    /**
     * @return EMail 件名設定
     */
    public ISettableValues eMailSubject();
    
    /**
     * @return EMail 本文設定
     */
    public ISettableValues eMailComment();
    
    /**
     * @return EMail 送信設定
     */
    public ISettableValues eMailTransmissionMethods();
    
    /**
     * @return ファイルサーバアドレス
     */
    public ISettableValues fileServerAddress();
    
    /**
     * @return ファイル転送プロトコル設定
     */
    public ISettableValues fileTransferProtocols();

    /**
     * @return ファイルサーバドメイン名
     */
    public ISettableValues fileServerDomainName();

    /**
     * @return ファイルサーバユーザ名
     */
    public ISettableValues fileServerUserID();

    /**
     * @return ファイルサーバパスワード
     */
    public ISettableValues fileServerPassword();

    /**
     * @return ファイルサーバポート番号
     */
    public ISettableValues fileServerPortNumber();
    
    /**
     * @return ファイルの保存先パス
     */
    public ISettableValues fileStoragePath();
    
    /**
     * @return 文書名
     */
    public ISettableValues documentName();
    
    /**
     * @return ファイルフォーマット設定
     */
    public ISettableValues fileFormats();
    
    /**
     * @return プレックス設定
     */
    public ISettableValues plexes();
    
    /**
     * @return 倍率設定
     */
    public ISettableValues magnification();
    
    /**
     * @return FS方向の倍率設定
     */
    public ISettableValues magnificationFS();
    
    /**
     * @return SS方向の倍率設定
     */
    public ISettableValues magnificationSS();
    
    /**
     * @return 中消しの設定
     */
    public ISettableValues centerErase();
    
    /**
     * @return 白紙画像削除の設定
     */
    public ISettableValues blankImageElimination();
    
    /**
     * @return 地肌削除レベルの設定
     */
    public ISettableValues backgroundEliminations();
    
    /**
     * @return 解像度レベルの設定
     */
    public ISettableValues resolutions();
    
    /**
     * @return 濃度レベルの設定
     */
    public ISettableValues darkness();
    
    /**
     * @return 圧縮レベルの設定
     */
    public ISettableValues compressionLevels();
    
    /**
     * @return カラーモードの設定
     */
    public ISettableValues colorModes();
    
    /**
     * @return イメージモードの設定
     */
    public ISettableValues imageModes();
    
    /**
     * @return OCR 言語の設定
     */
    public ISettableValues ocrLanguages();
    
    /**
     * @return スキャンサイズの設定
     */
    public ISettableValues scanSizes();
    
    /**
     * @return スキャン方向の設定
     */
    public ISettableValues scanDirections();
    
    /**
     * @return 出力サイズの設定
     */
    public ISettableValues outputSizes();
    
    /**
     * @return 出力方向の設定
     */
    public ISettableValues outputDirections();
    
    /**
     * @return 自動正立の設定
     */
    public ISettableValues autoUprights();
    
    /**
     * @return 入力デバイスの設定
     */
    public ISettableValues inputDevices();

    /**
     * @return 指定したスキャンサイズと方向が設定可能な場合 true
     * @param sourcePageSize
     * @param sourcePageDirection
     */
    public boolean isScanSizeSettable(final String sourcePageSize,
                                      final String sourcePageDirection);
    
    /**
     * @return 指定した出力サイズと方向が設定可能な場合 true
     * @param scanSize
     * @param scanDirection
     */
    public boolean isOutputSizeSettable(final String scanSize,
                                        final String scanDirection);
    
    /**
     * @return メールボックス番号設定
     */
    public ISettableValues mailboxNumber();
    
    /**
     * @return メールボックスパスワード設定
     */
    public ISettableValues mailboxPassword();

    /**
     * @return ヘッド位置の設定
     */
    public ISettableValues headPositions();

    /**
     * @return デバイスパスワード設定
     */
    public ISettableValues devicePassword();
}
