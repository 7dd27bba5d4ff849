package moral;

/**
 * コピー実行パラメータ
 *
 * @see IParameters
 */
public interface ICopyParameters
extends IParameters
{
    /**
     * Parameter key for the reversal setting, used with setBooleanParameter.
     */
    public static final String KEY_REVERSAL = "Reversal";

    /**
     * @return プリント関連のパラメータ
     */
    public IPrintParameters printParameters();

    /**
     * @return 原稿の自動回転設定
     * @param value 自動回転の設定値
     */
    public ESettingResult setAutoRotation(final String value);
    
    /**
     * @return 原稿自動回転角
     * @param value 自動回転角の設定値
     */
    public ESettingResult setAutoRotationDirection(final String value);
    
    /**
     * @return 反転
     * @param value true の場合は反転する
     */
    public ESettingResult setReversal(final boolean value);
    
    /**
     * @return スキャン関連のパラメータ
     */
    public IScanParameters scanParameters();
}
