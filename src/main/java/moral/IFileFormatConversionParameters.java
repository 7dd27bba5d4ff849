/*
 * Parameters for converting files between formats. The original input is given either as a
 * directory plus file names or as a single path; formats are set as an original-target pair; the
 * destination directory is set separately.
 */
package moral;

import java.util.List;

public interface IFileFormatConversionParameters
extends IParameters
{
   /**
    * Key strings for the generic IParameters setters, which take KEY_[KeyName] constants as their
    * key argument.
    */
   public static final String KEY_FILE_STORAGE_PATH          = "FileStoragePath";
   public static final String KEY_ORIGINAL_FILE_STORAGE_PATH = "OriginalFileStoragePath";
   public static final String KEY_ORIGINAL_FILE_NAMES        = "OriginalFileNames";
   public static final String KEY_ORIGINAL_FILE_PATH         = "OriginalFilePath";
   public static final String KEY_ORIGINAL_FILE_FORMAT       = "OriginalFileFormat";
   public static final String KEY_TARGET_FILE_FORMAT         = "TargetFileFormat";

   /**
     * 複数ページを一発でコンバートするときはこっちを使用．
*/
   public ESettingResult setOriginalFilePaths(final String originalDirectory,
                                              final List<String> originalFiles);


    public ESettingResult setOriginalFilePath(final String originalPath);

   public ESettingResult setFileFormats(final String originalFileFormat,
                                        final String targetFileFormat);

   public ESettingResult setFileStoragePath(final String destinationDirectory);
}
