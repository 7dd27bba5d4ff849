package moral;

/**
 * File format conversion. convert returns a sequence ID, which the listener gets back with the
 * result.
 */
public interface IFileFormatConverter
{
    public int convert(final IFileFormatConversionParameters parameters,
                       final IFileFormatConversionListener listener);

    /**
     * @return ファイル形式変換機能の capability
     */
    public IFileFormatConversionCapability capability();

    /**
     * @return ファイル形式変換パラメータインスタンスの作成
     */
    public IFileFormatConversionParameters createParameters();
}
