package moral;

/**
 * プリント実行パラメータ
 *
 * @see IParameters
 */
public interface IPrintParameters
extends IParameters
{
    /**
     * Parameter keys usable with the generic setters.
     */
    public static final String KEY_COPIES    = "Copies";
    public static final String KEY_REDUCTION = "Reduction";

    /**
     * @return 部数の設定
     * @param value 整数値
     */
    public ESettingResult setCopies(final int value);

    /**
     * @return プリントタスクごとのコレートの設定
     * @param value コレートの設定値
     */
    public ESettingResult setCollation(final String value);
    
    /**
     * @return 表裏面設定
     * @param value 表裏面の設定値
     */
    public ESettingResult setPlex(final String value);
    
    /**
     * @return ステープルの設定
     * @param value ステープルの設定値
     */
    public ESettingResult setStaple(final String value);

    /**
     * @return 縮小の設定
     * @param value true の場合は縮小する．
     */
    public ESettingResult setReduction(final boolean value);
    
    /**
     * @return ジョブに対する入力トレイの設定
     * @param inputTrayName 入力トレイ名
     */
    public ESettingResult setInputTray(final String inputTrayName);

    /**
     * @return ファイルまたは原稿 1ページに複数のページを印刷するページ数の設定
     * @param value ページ数の設定値
     */
    public ESettingResult setNumberUpFaces(final String value);

    /**
     * @return ファイルまたは原稿 1ページに複数のページを印刷するときの配置順の設定
     * @param value 配置順の設定値
     */
    public ESettingResult setNumberUpOrder(final String value);

    /**
     * @return ファイルまたは原稿 1ページに複数のページを印刷するときの開始位置の設定
     * @param value 開始位置の設定値
     */
    public ESettingResult setNumberUpStartPosition(final String value);
}
