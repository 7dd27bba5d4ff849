/*
 * Registers the output format names this conversion feature offers, storing all five under the
 * TargetFileFormat key through addSettableValues inherited from the base class, in the order they
 * are added here.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

//==============================================================================
/**
 * ファイル形式変換の機能です。
 */
//==============================================================================
class CFileFormatConversionCapability
    extends CMainFileFormatConversionCapability
{
    //==========================================================================
    /** コンストラクタです。 */
    //==========================================================================
    CFileFormatConversionCapability()
    {
        // 出力ファイル形式リストの生成 -----------------------------------
        List<String> targetFileFormats = new ArrayList<>();
        targetFileFormats.add("JFIF");
        targetFileFormats.add("TIFF/Single");
        targetFileFormats.add("TIFF/Multi");
        targetFileFormats.add("PDF");
        targetFileFormats.add("DocuWorks");

        // The key string is the same one CFileFormatConversionParameters.setStringParameter
        // accepts for the target format.
        addSettableValues("TargetFileFormat", targetFileFormats);
    }
}
