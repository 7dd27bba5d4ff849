/*
 * Scan job settings extending IParameters, set either through typed setters or through the generic
 * setters with the KEY_ strings below. Each setter returns an ESettingResult, which is OK,
 * INVALID_PARAMETER, INVALID_VALUE or CONFLICTED_VALUE. E-mail recipients are collected rather
 * than set: addEMailAddress and removeEMailAddress work on one list chosen by key, and
 * removeAllEMailAddresses clears them. Several settings go in pairs: scan size and direction,
 * output size and direction, mailbox number and password, and two-value magnification.
 * IScanCapability offers matching ISettableValues accessors and two pair checks,
 * isScanSizeSettable and isOutputSizeSettable, for the size and direction pairs.
 */
package moral;

/**
 * All methods that set a value return ESettingResult; only the two e-mail removal methods return
 * void.
 */
public interface IScanParameters
extends IParameters
{
   /**
    * These 26 constants are all the keys declared here; transmission method, protocol,
    * compression, image mode, plex, file format, OCR language, color mode, resolution, head
    * position and input device have typed setters but no KEY_ constant.
    */
   public static final String KEY_EMAIL_ADDRESS_TO         = "EmailAddressTo";
   /**
    * The TO, CC and BCC keys select the recipient list for addEMailAddress and removeEMailAddress,
    * whose Javadoc asks for KEY_EMAIL_ADDRESS_[KeyName].
    */
   public static final String KEY_EMAIL_ADDRESS_CC         = "EmailAddressCC";
   public static final String KEY_EMAIL_ADDRESS_BCC        = "EmailAddressBCC";
   public static final String KEY_EMAIL_SUBJECT            = "EmailSubject";
   public static final String KEY_EMAIL_COMMENT            = "EmailComment";
   /**
    * Five keys cover the file server connection; the port setter takes an int, while address, user
    * ID, password and domain name setters take strings.
    */
   public static final String KEY_FILE_SERVER_ADDRESS      = "FileServerAddress";
   public static final String KEY_FILE_SERVER_USER_ID      = "FileServerUserID";
   public static final String KEY_FILE_SERVER_PASSWORD     = "FileServerPassword";
   public static final String KEY_FILE_SERVER_DOMAIN_NAME  = "FileServerDomainName";
   public static final String KEY_FILE_SERVER_PORT_NUMBER  = "FileServerPortNumber";
   /**
    * Same string value as IFileFormatConversionParameters.KEY_FILE_STORAGE_PATH.
    */
   public static final String KEY_FILE_STORAGE_PATH        = "FileStoragePath";
   /**
    * setOutputSizeAndDirection sets size and direction in one call; isOutputSizeSettable checks
    * such a pair.
    */
   public static final String KEY_OUTPUT_SIZE              = "OutputSize";
   public static final String KEY_OUTPUT_DIRECTION         = "OutputDirection";
   /**
    * setMailbox takes the int number and the password string together in one call.
    */
   public static final String KEY_MAILBOX_NUMBER           = "MailboxNumber";
   public static final String KEY_MAILBOX_PASSWORD         = "MailboxPassword";
   /**
    * setCenterErase takes a boolean.
    */
   public static final String KEY_CENTER_ERASE             = "CenterErase";
   public static final String KEY_DOCUMENT_NAME            = "DocumentName";
   /**
    * setMagnification accepts either one int or a horizontal and vertical pair; the capability
    * side has magnification, magnificationFS and magnificationSS.
    */
   public static final String KEY_MAGNIFICATION            = "Magnification";
   public static final String KEY_MAGNIFICATION_FS         = "MagnificationFS";
   public static final String KEY_MAGNIFICATION_SS         = "MagnificationSS";
   /**
    * setDarkness takes an int.
    */
   public static final String KEY_DARKNESS                 = "Darkness";
   /**
    * Size and direction can be set separately with setScanSize and setScanDirection, or together
    * with setScanSizeAndDirection; isScanSizeSettable checks a pair.
    */
   public static final String KEY_SCAN_SIZE                = "ScanSize";
   public static final String KEY_SCAN_DIRECTION           = "ScanDirection";
   /**
    * setAutoUpright and setBlankImageElimination each take a boolean.
    */
   public static final String KEY_AUTO_UPRIGHT             = "AutoUpright";
   public static final String KEY_BLANK_IMAGE_ELIMINATION  = "BlankImageElimination";
   /**
    * setDevicePassword takes a string; the capability side has devicePassword.
    */
   public static final String KEY_DEVICE_PASSWORD          = "DevicePassword";

    /**
     * @return メールアドレスの追加
     * @param key KEY_EMAIL_ADDRESS_[KeyName]
     * @param emailAddress 文字列型
     */
    public ESettingResult addEMailAddress(final String key,
                                          final String emailAddress);
    
    /**
     * メールアドレスの削除
     * @param key KEY_EMAIL_ADDRESS_[KeyName]
     * @param emailAddress 文字列型
     */
    public void removeEMailAddress(final String key,
                                   final String emailAddress);

    /**
     * すべてのメールアドレスの削除
     */
    public void removeAllEMailAddresses();

   
    /**
     * @return 件名設定
     * @param value 文字列型
     */
    public ESettingResult setEMailSubject(final String value);
    
    /**
     * @return 本文設定
     * @param value 文字列型
     */
    public ESettingResult setEMailComment(final String value);

    /**
     * @return 伝送方法
     * @param value 文字列型
     */
    public ESettingResult setEMailTransmissionMethod(final String value);
    
    /**
     * @return ファイルサーバアドレスの設定
     * @param value 文字列型
     */
    public ESettingResult setFileServerAddress(final String value);
    
    /**
     * @return ファイル転送プロトコルの設定
     */
    public ESettingResult setFileTransferProtocol(final String value);

    /**
     * @return ファイルサーバのログインドメイン設定
     * @param value 文字列型
     */
    public ESettingResult setFileServerDomainName(final String value);
    
    /**
     * @return ファイルサーバのログインユーザ名設定
     * @param value 文字列型
     */
    public ESettingResult setFileServerUserID(final String value);
    
    /**
     * @return ファイルサーバのログインパスワード設定
     * @param value 文字列型
     */
    public ESettingResult setFileServerPassword(final String value);
    
    /**
     * @return ファイルサーバのポート番号設定
     * @param value 番号型
     */
    public ESettingResult setFileServerPortNumber(final int value);
    
    /**
     * @return FS/SS 方向別の倍率
     * @param horizontal 整数型
     * @param vertical 整数型
     */
    public ESettingResult setMagnification(final int horizontal, final int vertical);

    /**
     * @return 倍率
     * @param value 整数型
     */
    public ESettingResult setMagnification(final int value);
    
    /**
     * @return 地肌除去の設定
     */
    public ESettingResult setBackgroundElimination(final String value);
    
    /**
     * @return 中消しの設定
     */
    public ESettingResult setCenterErase(final boolean value);
    
    /**
     * @return 白紙の設定
     */
    public ESettingResult setBlankImageElimination(final boolean value);
    
    /**
     * @return 濃度
     */
    public ESettingResult setDarkness(final int value);
    
    /**
     * @return 圧縮レベル
     */
    public ESettingResult setCompressionLevel(final String value);

    /**
     * @return 画像モードの設定
     */
    public ESettingResult setImageMode(final String value);
    
    /**
     * @return 出力サイズと方向
     */
    public ESettingResult setOutputSizeAndDirection(final String value1, final String value2);
    
    /**
     * @return スキャンサイズと方向
     */
    public ESettingResult setScanSizeAndDirection(final String value1, final String value2);

    /**
     * @return プレックス配置
     */
    public ESettingResult setPlex(final String value);

    /**
     * @return 自動正立の設定
     */
    public ESettingResult setAutoUpright(final boolean value);
    
    /**
     * @return スキャンサイズの設定のみ
     */
    public ESettingResult setScanSize(final String value);

    /**
     * @return スキャン方向のみ
     */
    public ESettingResult setScanDirection(final String value);

    /**
     * @return ファイル形式の設定
     */
    public ESettingResult setFileFormat(final String value);

    /**
     * @return メールボックスの指定
     * @param number 番号型
     * @param password 文字列型
     */
    public ESettingResult setMailbox(final int number,
                                     final String password);
    /**
     * OCR language takes a string; the capability side lists ocrLanguages, and no KEY_ constant is
     * declared for it.
     */
    public ESettingResult setOCRLanguage(final String value);
    
    /**
     * Color mode takes a string; the capability side lists colorModes.
     */
    public ESettingResult setColorMode(final String value);
    
    /**
     * Resolution takes a string; the capability side lists resolutions.
     */
    public ESettingResult setResolution(final String value);

    /**
     * @return ヘッド位置の指定
     */
    public ESettingResult setHeadPosition(final String value);

    /**
     * @return デバイスパスワードの設定
     */
    public ESettingResult setDevicePassword(final String value);

    /**
     * @return ファイルの保存先パスの設定
     * @param networkPath 文字列型
     */
    public ESettingResult setFileStoragePath(final String networkPath);
    
    /**
     * @return 入力デバイスの設定
     */
    public ESettingResult setInputDevice(final String value);
    
    /**
     * The typed counterpart of KEY_DOCUMENT_NAME; the capability side has documentName.
     */
    public ESettingResult setDocumentName(final String value);
}
