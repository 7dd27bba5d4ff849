/*
 * Holds and checks the settings for one file format conversion: the input and output format names,
 * the input given either as a single file path or as a folder plus a list of file names, and an
 * optional working folder. Each setter checks its value against the capability lists or the file
 * system. It returns CONFLICTED_VALUE when more than one input file would meet a multi-page input
 * format or a single-page output format, and a rejected value leaves the stored state unchanged.
 * The single-path and folder-plus-names input forms exclude each other, so setting one clears the
 * other. validate() confirms that everything the converter needs is present before the converter
 * reads the values back through the package-private getters.
 */
package moral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//==============================================================================
/**
 * ファイル形式変換のパラメータです。
 */
//==============================================================================
class CFileFormatConversionParameters
    implements IFileFormatConversionParameters
{
    /**
     * Source of the allowed original and target format lists that every format setter checks
     * against.
     */
    private final IFileFormatConversionCapability mCapability;
    
    /**
     * Stays null until set, and validate() fails while it is null; setOriginalFilePaths reads it
     * to refuse several files for a multi-page input format.
     */
    private String mOriginalFileFormat = null;
    /**
     * Stays null until set; setOriginalFilePaths reads it to allow several files only when the
     * target format is multi-page.
     */
    private String mTargetFileFormat = null;
    /**
     * Single input file path, set only by setOriginalFilePath; setting a folder clears it, and
     * originalFiles() prefers it over the folder form.
     */
    private String mOriginalFilePath = null;
    /**
     * Folder that holds the files named in mOriginalFileNames; it excludes mOriginalFilePath, and
     * fileStoragePath() uses it first when deriving a default working folder.
     */
    private String mOriginalFileStoragePath = null;
    /**
     * Names relative to mOriginalFileStoragePath. The list is final and changed in place, and its
     * size is what every multi-page conflict check reads. Only setOriginalFilePaths fills it,
     * while setOriginalFilePath and setOriginalFilePaths(null, null) empty it.
     */
    private final List<String> mOriginalFileNames = new ArrayList<>();

    /**
     * Working folder chosen by the caller; while it is null, fileStoragePath() derives a default
     * from the input location.
     */
    private String mFileStoragePath = null;
    
    //==========================================================================
    /**
     * コンストラクタです。
     * 
     * @param capability
     *     ファイル形式変換パラメータがサポートしている機能
     */
    //==========================================================================
    CFileFormatConversionParameters(
        IFileFormatConversionCapability capability )
    {
        // The same capability object is kept for the life of these parameters, so the allowed
        // format lists are whatever it returns at the time of each check.
        mCapability = capability;
    }
    
    //==========================================================================
    /**
     * データファイルが格納されたフォルダを設定します。
     *
     * @param path
     *     インプットのデータファイルが格納されたフォルダ
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    private ESettingResult setOriginalFileStoragePath(
        String path )
    {
        // A null value clears only the folder; the stored names and the single path are left as
        // they are.
        if ( path == null ) {
            mOriginalFileStoragePath = null;
            return ESettingResult.OK;
        }

        // フォルダ内のファイルの正当性を確認 -----------------------------
        if ( mOriginalFileNames.size() != 0 ) {
            // Each name already stored is checked again under the new folder. For example, with
            // names [p1, p2] and p2 missing from the new folder, the result is INVALID_VALUE and
            // the old folder is kept.
            for ( String originalFileName : mOriginalFileNames ) {
                File originalFilePath = new File( path, originalFileName );

                // The file must exist, be a regular file and be readable; a directory with a
                // matching name fails.
                if ( ( originalFilePath.exists() )
                     && ( originalFilePath.isFile() )
                     && ( originalFilePath.canRead() ) )
                {
                    continue;
                }
                // Returns on the first bad name, so later names are not checked.
                return ESettingResult.INVALID_VALUE;
            }
        }
        
        // 変更 -----------------------------------------------------------
        mOriginalFilePath = null;
        // When no names are stored, any non-null path is accepted without checking that the folder
        // itself exists. Clearing the single path just above keeps the two input forms exclusive.
        mOriginalFileStoragePath = path;
        
        return ESettingResult.OK;
    }
    
    //==========================================================================
    /**
     * データファイルのファイル形式を設定します。
     *
     * @param fileFormat
     *     データファイルのファイル形式
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    private ESettingResult setOriginalFileFormat(
        String fileFormat )
    {
        // nullでないことを確認 -------------------------------------------
        if ( fileFormat == null ) {
            // A null value is a caller error and throws instead of returning a result code.
            throw new NullPointerException( "Original file format is null." );
        }
        
        // データファイルのファイル形式を確認 -----------------------------
        if ( !mCapability.originalFileFormats().contains( fileFormat ) ) {
            // A name missing from the capability's original list is refused with an exception, not
            // INVALID_VALUE.
            throw new IllegalArgumentException(
                "illegal parameter for "
                + "setFileFormat(originalFileFormat,) : " + fileFormat );
        }

        // A multi-page input format allows only one input file. For example, with three stored
        // names and a format that CFileFormat reports as multi-page, the result is
        // CONFLICTED_VALUE and the old format stays.
        if ( (    CFileFormat.isMultiPageFileFormat( fileFormat )
               && ( mOriginalFileNames.size() > 1 ) ) )
        {
            CLog.e( "conflicted value : number of OriginalFileNames = "
                    + mOriginalFileNames.size()
                    + " , OriginalFileFormat = " + fileFormat );
            // The conflict is logged before returning, so the reason is visible even if the caller
            // ignores the result.
            return ESettingResult.CONFLICTED_VALUE;
        }

        // 変更 -----------------------------------------------------------
        mOriginalFileFormat = fileFormat;
        
        return ESettingResult.OK;
    }
    
    //==========================================================================
    /**
     * 出力のデータファイルのファイル形式を設定します。
     *
     * @param fileFormat
     *     出力のデータファイルのファイル形式
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    private ESettingResult setTargetFileFormat(
        String fileFormat )
    {
        // nullでないことを確認 -------------------------------------------
        if ( fileFormat == null ) {
            // A null value throws just as in setOriginalFileFormat.
            throw new NullPointerException( "Target file format is null." );
        }
        
        // データファイルのファイル形式を確認 -----------------------------
        if ( !mCapability.targetFileFormats().contains( fileFormat ) ) {
            // Checked against the capability's target list, which can differ from the original
            // list.
            throw new IllegalArgumentException(
                "illegal parameter for "
                + "setFileFormat(,targetFileFormat) : " + fileFormat );
        }

        // This is the reverse of the original-format rule. With more than one stored name, only a
        // target that CFileFormat reports as multi-page is accepted, because several inputs must
        // end in one output file.
        if ( (    !CFileFormat.isMultiPageFileFormat( fileFormat )
               && ( mOriginalFileNames.size() > 1 ) ) )
        {
            CLog.e( "conflicted value : number of OriginalFileNames = "
                    + mOriginalFileNames.size()
                    + " , TargetFileFormat = " + fileFormat );
            return ESettingResult.CONFLICTED_VALUE;
        }

        // 変更 -----------------------------------------------------------
        mTargetFileFormat = fileFormat;
        
        return ESettingResult.OK;
    }
    

    //==========================================================================
    /**
     * 内部処理用のフォルダを取得します。
     *
     * @return
     *     内部処理用のフォルダ
     */
    //==========================================================================
    synchronized String fileStoragePath()
    {
        // 設定値の確認 ---------------------------------------------------
        if ( mFileStoragePath != null ) {
            // A folder set by the caller is returned as is; setFileStoragePath already checked it
            // when it was set.
            return mFileStoragePath;
        }

        // fileStoragePathのデフォルト値の設定 -----------------------------

        // 入力情報(「一時フォルダ」が不明の場合)
        String path = null;

        // originalFileStoragePathが設定されている場合は、その値
        if ( mOriginalFileStoragePath != null ) {
            // The input folder takes precedence over the single file's parent. Only one of the two
            // is normally non-null, because the input setters clear each other.
            path = mOriginalFileStoragePath;
        }

        // originalFilePathが設定されている場合は、そのフォルダ
        else if ( mOriginalFilePath != null ) {
            // For an input file such as /data/in/a.jpg this gives /data/in. A bare name with no
            // parent gives null, and the method then returns null.
            path = new File( mOriginalFilePath ).getParent();
        }

        if ( path != null ) {
            // ディレクトリーの確認
            File directory = new File( path );
            // The derived default is used only if it is an existing writable directory; otherwise
            // the method returns null, which validate() treats as failure.
            if ( ( directory.exists() )
                 && ( directory.isDirectory() )
                 && ( directory.canWrite() ) )
            {
                // 正常
                return path;
            }
        }

        return null;
    }
    
    //==========================================================================
    /**
     * 入力のデータファイルのファイル形式を取得します。
     *
     * @return
     *     入力のデータファイルのファイル形式
     */
    //==========================================================================
    synchronized String originalFileFormat()
    {
        // 設定値からの返却 -----------------------------------------------
        return mOriginalFileFormat;
    }
    
    //==========================================================================
    /**
     * データファイルのリストを取得します。
     *
     * @return 
     *     データファイル
     */
    //==========================================================================
    synchronized List<File> originalFiles() {
        // A new list is built on each call, so changes made by the caller do not touch the stored
        // names.
        List<File> originalFiles = new ArrayList<>();

        // データファイルの取得
        if ( mOriginalFilePath != null ) {
            // １つのデータファイル名のみ設定 ---------------------
            originalFiles.add( new File( mOriginalFilePath ) );
        }
        else if ( mOriginalFileStoragePath != null ) {
            // 複数のデータファイル名 -----------------------------
            for ( String originalFileName : mOriginalFileNames ) {
                // Each name is joined to the folder. For example, folder /data/in and name p1.jpg
                // give /data/in/p1.jpg. A folder with no names gives an empty list, as does having
                // neither input form set.
                originalFiles.add( new File( mOriginalFileStoragePath,
                                             originalFileName ) );
            }
        }
 
        return originalFiles;   
    }

    //==========================================================================
    /**
     * 論理値のパラメータを設定します。
     *
     * @param key
     *     パラメータキー
     * @param value
     *     論理値
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public ESettingResult setBooleanParameter(
        String key,
        boolean value )
    {
        // No boolean keys exist here, so every call throws whatever the key.
        throw new IllegalArgumentException(
            key + " is not an boolean value." );
    }
    
    //==========================================================================
    /**
     * ファイル形式変換時の入力ファイルのファイル形式と出力ファイルのファイル
     * 形式を設定します。
     * <p>
     * 入力ファイルと出力ファイルのファイル形式をそれぞれ確認し、両方が
     * 正当な場合にのみ両方をまとめて変更します。
     * </p>
     *
     * @param originalFileFormat
     *     入力のデータファイルのファイル形式
     * @param targetFileFormat
     *     出力のデータファイルのファイル形式
     * @return 
     *     パラメータの設定結果
     */
    // =========================================================================
    @Override
    public synchronized ESettingResult setFileFormats(
        String originalFileFormat,
        String targetFileFormat )
    {
        // originalFileFormat、targetFileFormatがnullでないことを確認 -----
        if ( originalFileFormat == null ) {
            // Both nulls are checked before anything else, so a null target is reported even when
            // the original is also invalid.
            throw new NullPointerException( "Original file format is null." );
        }
        if ( targetFileFormat == null ) {
            throw new NullPointerException( "Target file format is null." );
        }
        
        // originalFileFormat、targetFileFormatがサポートしている値の
        // 正当性を確認 ---------------------------------------------------
        if ( !mCapability.originalFileFormats().contains(
                    originalFileFormat ) )
        {
            // Both names are checked against the capability lists before either field changes, so
            // a rejected pair leaves both old values in place.
            throw new IllegalArgumentException(
                "illegal parameter for "
                + "setFileFormat(originalFileFormat,) : " + originalFileFormat );
        }
        if ( !mCapability.targetFileFormats().contains(
                    targetFileFormat ) ) {
            throw new IllegalArgumentException(
                "illegal parameter for "
                + "setFileFormat(,targetFileFormat) : " + targetFileFormat );
        }
        // These are the same count rules that setOriginalFileFormat and setTargetFileFormat apply.
        // Both are checked here so that a pair is never half applied.
        if ( (    CFileFormat.isMultiPageFileFormat( originalFileFormat )
               && ( mOriginalFileNames.size() > 1 ) ) )
        {
            CLog.e( "conflicted value : number of OriginalFileNames = "
                    + mOriginalFileNames.size()
                    + " , OriginalFileFormat = " + originalFileFormat );
            return ESettingResult.CONFLICTED_VALUE;
        }
        if ( (    !CFileFormat.isMultiPageFileFormat( targetFileFormat )
               && ( mOriginalFileNames.size() > 1 ) ) )
        {
            CLog.e( "conflicted value : number of OriginalFileNames = "
                    + mOriginalFileNames.size()
                    + " , TargetFileFormat = " + targetFileFormat );
            return ESettingResult.CONFLICTED_VALUE;
        }

        // 変更 ===========================================================
        // 入力のデータファイルの形式 -------------------------------------
        mOriginalFileFormat = originalFileFormat;
        
        // 出力のデータファイルの形式 -------------------------------------
        mTargetFileFormat = targetFileFormat;
        
        return ESettingResult.OK;
    }
    
    //==========================================================================
    /**
     * 内部処理用のフォルダを設定します。
     *
     * @param path
     *     内部処理用のフォルダ
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public synchronized ESettingResult setFileStoragePath(
        String path )
    {
        // パスの正当性を確認 ---------------------------------------------
        if ( path == null ) {   //デフォルトに戻すことが可能
            // A null value restores the default that fileStoragePath() derives from the input
            // location.
            mFileStoragePath = null;
            return ESettingResult.OK;
        }

        File directory = new File( path );
        
        if ( ( !directory.exists() )
            || ( !directory.isDirectory() )
            || ( !directory.canWrite() ) )
        {
            // This is the same existing, directory and writable test that fileStoragePath()
            // applies to the derived default.
            return ESettingResult.INVALID_VALUE;
        }
        
        // 変更
        mFileStoragePath = path;
        
        return ESettingResult.OK;
    }
    
    //==========================================================================
    /**
     * 実数型のパラメータを設定します。
     *
     * @param key
     *     パラメータキー
     * @param value
     *     実数値
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public ESettingResult setFloatParameter(
        String key,
        float value )
    {
        // No float keys exist here, so every call throws.
        throw new IllegalArgumentException(
            key + " is not an float value." );
    }
    
    //==========================================================================
    /**
     * 整数型のパラメータを設定します。
     * 
     * @param key
     *     パラメータキー
     * @param value
     *     数値
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public ESettingResult setIntParameter(
        String key,
        int value )
    {
        // No integer keys exist here, so every call throws.
        throw new IllegalArgumentException(
            key + " is not an integer value." );
    }
    
    //==========================================================================
    /**
     * データファイルのパスを設定します。
     *
     * @param path
     *     インプットのデータファイルのパス
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public synchronized ESettingResult setOriginalFilePath(
        String path )
    {
        // nullの場合に正当性を確認しない 
        if ( path == null ) {
            // A null value clears only the single path; the folder and names stay.
            mOriginalFilePath = null;
            return ESettingResult.OK;
        }

        // ファイルパスの正当性の確認 -------------------------------------
        File file = new File( path );
        if ( ( !file.exists() )
             || ( !file.isFile() )
             || ( !file.canRead() ) )
        {
            // The file must exist, be a regular file and be readable. One file never conflicts
            // with any format, so no format check is needed.
            return ESettingResult.INVALID_VALUE;
        }

        // バラバラのパスは排他 -------------------------------------------
        mOriginalFileStoragePath = null;
        // Switching to the single-file form drops the folder and names. The multi-page conflict
        // checks read the size of mOriginalFileNames, so they no longer see the old count.
        mOriginalFileNames.clear();
        
        // 変更 -----------------------------------------------------------
        mOriginalFilePath = path;
        
        return ESettingResult.OK;
    }

    //==========================================================================
    /**
     * データファイルのパスを設定します。
     * <p>
     * 本メソッドと、setOriginalFilePathアクセサーのどちらかで指定可能です。
     * Originalのデータファイルが複数のときには、本メソッドを使用してく
     * ださい。
     * </p>
     *
     * @param path
     *     Originalのデータファイルが格納されたフォルダ
     * @param fileNames
     *     Originalのデータファイル名
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public synchronized ESettingResult setOriginalFilePaths(
         String path, List<String> fileNames )
    {
        // nullの場合に正当性を確認しない 
        if ( ( path == null )&&( fileNames == null ) ) {
            // 初期化
            mOriginalFileStoragePath = null;
            // Both arguments null resets the folder form only; a single path set earlier is left
            // alone.
            mOriginalFileNames.clear();
            return ESettingResult.OK;
        }
        
        if (path == null) {
            // Passing only one of the two as null is a caller error and throws.
            throw new NullPointerException( "File strage path is null." );
        }

        if (fileNames == null) {
            throw new NullPointerException( "File names is null." );
        }

        // fileNames が空の場合
        if ( fileNames.size() == 0 ) {
            // An empty name list is refused without changing anything.
            return ESettingResult.INVALID_VALUE;
        }

        // 入力がマルチページ形式の場合は、1つしか受け付けない
        if ( (    ( fileNames.size() > 1 )
               && ( mOriginalFileFormat != null )
               && ( CFileFormat.isMultiPageFileFormat( mOriginalFileFormat ) ) ) )
        {
            // This is checked only against a format that is already set. If the formats come
            // later, setFileFormats or the single format setters apply the same rule then.
            CLog.e( "conflicted value : OriginalFileFormat = "
                     + mOriginalFileFormat
                     + " , size of OriginalFileNames = "
                     + fileNames.size() );
            return ESettingResult.CONFLICTED_VALUE;
        }

        // 出力がマルチページ形式の場合にのみ、複数を受け付ける
        if ( (    ( fileNames.size() > 1 )
               && ( mTargetFileFormat != null )
               && ( !( CFileFormat.isMultiPageFileFormat(
                         mTargetFileFormat ) ) ) ) )
        {
            // More than one file is allowed only when the target is multi-page. A target that is
            // not yet set skips this check.
            CLog.e( "conflicted value : TargetFileFormat = "
                     + mTargetFileFormat
                     + " , size of OriginalFileNames = "
                     + fileNames.size() );
            return ESettingResult.CONFLICTED_VALUE;
        }

        // ファイルパスの正当性の確認 -------------------------------------
        for ( String fileName : fileNames ) {
            // Each name is resolved against the given folder. Duplicate names are not removed and
            // pass this check like any other name.
            File file = new File( path, fileName );
            if ( ( !file.exists() )
                 || ( !file.isFile() )
                 || ( !file.canRead() ) )
            {
                // Any missing, non-regular or unreadable file rejects the whole list, and the
                // earlier input stays in place.
                return ESettingResult.INVALID_VALUE;
            }
        }

        // 排他 -----------------------------------------------------------
        mOriginalFilePath = null;
    
        // 変更
        mOriginalFileStoragePath = path;
        // The stored list is cleared before the new names are copied in, so they replace the old
        // names rather than add to them.
        mOriginalFileNames.clear();
        // The names are copied into this object's own list, so later changes to the caller's list
        // have no effect.
        mOriginalFileNames.addAll( fileNames );
        
        return ESettingResult.OK;
    }
    
    //==========================================================================
    /**
     * 文字列のパラメータを設定します。
     *
     * @param key
     *     パラメータキー
     * @param value
     *     文字列
     * @return
     *     パラメータの設定結果
     */
    //==========================================================================
    @Override
    public ESettingResult setStringParameter(
        String key,
        String value )
    {
        if ( key == null ) {
            // A null key is logged and then thrown, rather than falling into the switch.
            CLog.e( "key is null" );
            throw new NullPointerException( "key is null" );
        }
        
        // Each supported key forwards to its own setter and returns that setter's result
        // unchanged.
        switch ( key ) {
            case "OriginalFileStoragePath":
                {
                    // A path set this way is checked only against names already stored. It
                    // replaces the single-file input.
                    return setOriginalFileStoragePath( value );
                }
            
            case "OriginalFileFormat":
                {
                    // Exceptions from the format setters, for a null or unsupported name, pass
                    // straight through to the caller.
                    return setOriginalFileFormat( value );
                }
            
            case "TargetFileFormat":
                {
                    return setTargetFileFormat( value );
                }
            
            case "FileStoragePath":
                {
                    // A null value resets the working folder to its derived default.
                    return setFileStoragePath( value );
                }
            
            case "OriginalFilePath":
                {
                    // nullの場合も確認
                    return setOriginalFilePath( value );
                }
            
            // The key OriginalFileNames is rejected here like any unknown key; names can be set
            // only through setOriginalFilePaths.
            case "OriginalFileNames":
            default:
                {
                    throw new IllegalArgumentException(
                            "unsupported key : " + key );
                }
        }
    }
    
    //==========================================================================
    /**
     * 出力のデータファイルのファイル形式を取得します。
     *
     * @return
     *     出力のデータファイルのファイル形式
     */
    //==========================================================================
    synchronized String targetFileFormat()
    {
        // 設定値からの返却 -----------------------------------------------
        return mTargetFileFormat;
    }
    
    //==========================================================================
    /**
     * 設定値が正しい組み合わせになっているか確認します。
     *
     * @return 
     *     設定値の正当性
     */
    //==========================================================================
    @Override
    public boolean validate()
    {
        // The checks run in a fixed order and only the first missing item is reported.
        String failureReason = null;
        
        // 入力のデータファイルのファイル形式の設定の有無 -----------------
        if ( mOriginalFileFormat == null ) {
            failureReason = "CFileFormatConversionParameters.validate() "
                            + "failed. OriginalFileFormat has not set.";
        }
        
        // 出力のデータファイルのファイル形式の設定の有無 -----------------
        else if ( mTargetFileFormat == null ) {
            failureReason = "CFileFormatConversionParameters.validate() "
                            + "failed. TargetFileFormat has not set.";
        }
        
        // インプットのデータファイルのパスの設定の有無 -------------------
        else if ( ( mOriginalFilePath == null )
                  && ( mOriginalFileStoragePath == null ) )
        {
            // Either input form is enough; whether it resolves to any files is not checked here.
            failureReason = "CFileFormatConversionParameters.validate() "
                            + "failed. OriginalFilePath and "
                            + "OriginalFileStoragePath has not set.";
        }
        
        // fileStoragePathが書き込み可能かの確認 --------------------------
        else if ( fileStoragePath() == null ) {
            // An explicitly set folder is returned without a new check, so only the derived
            // default can fail at this step.
            failureReason = "CFileFormatConversionParameters.validate() "
                            + "failed. default FileStoragePath isn't "
                            + "writable directory.";
        }
        
        // A failure is logged and reported as false; no exception is thrown.
        if ( failureReason != null ) {
            CLog.e( failureReason );
            return false;
        }
        
        return true;
    }
}
