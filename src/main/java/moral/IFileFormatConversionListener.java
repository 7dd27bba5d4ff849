/*
 * Conversion outcome: an output directory and file list, or an error message, each with an int
 * tag.
 */
package moral;

import java.util.List;

/**
* ファイル形式変換の結果通知に使用．
*/
public interface IFileFormatConversionListener
{
   public void onFileConverted(final int tag,
                               final String outputDirectory,
                               final List<String> outputFiles);

   public void onFailed(final int tag,
                        final String errorMessage);
}
