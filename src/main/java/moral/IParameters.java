package moral;

/**
 * ジョブ実行パラメータの親インターフェース．
 *
 * 個別パラメータの設定は以下の命令セットを使用．
 *
 * setBooleanParameter
 * setFloatParameter
 * setIntParameter
 * setStringParameter
 */
public interface IParameters
{
    /**
     * Result of each setter. Only OK means the value was applied.
     */
    public enum ESettingResult
    {
        OK,
        INVALID_PARAMETER,      // 指定するキーは有効でない
        INVALID_VALUE,          // 指定時に値が有効でない
        CONFLICTED_VALUE,       // 他の設定値と矛盾する
    };
    
    /**
     * パラメータ検証を実施する．
     * @return パラメータ設定に矛盾なし
     */
    public boolean validate();

    /**
     * @return ブール値パラメータ設定
     * @param key パラメータキー KEY_[KeyName]
     * @param value ブール型値
     */
    public ESettingResult setBooleanParameter(final String key, final boolean value);

    /**
     * @return 浮動小数点型値パラメータ設定
     * @param key パラメータキー KEY_[KeyName]
     * @param value float型値
     */
    public ESettingResult setFloatParameter(final String key, final float value);

    /**
     * @return 整数型値パラメータ設定
     * @param key パラメータキー KEY_[KeyName]
     * @param value int型値
     */
    public ESettingResult setIntParameter(final String key, final int value);

    /**
     * @return 文字列型値パラメータ設定
     * @param key パラメータキー KEY_[KeyName]
     * @param value String型値
     */
    public ESettingResult setStringParameter(final String key, final String value);
}
