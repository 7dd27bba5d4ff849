package moral;

/**
 * @see IParameters
 */
public interface IPrivateChargePrintParameters
extends IParameters
{
    /**
     * @return 文書の取り扱いの設定
     * @param value 文書の取り扱いの設定値
     */
    public ESettingResult setDocumentHandling(final String value);
}
