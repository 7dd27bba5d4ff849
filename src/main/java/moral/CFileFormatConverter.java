package moral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//==============================================================================
/**
 * ファイル形式変換です。
 */
//==============================================================================
class CFileFormatConverter
    implements IFileFormatConverter
{
    /**
     * One capability instance is shared by every parameters object this converter creates.
     */
    private final IFileFormatConversionCapability mCapability =
        new CFileFormatConversionCapability();

    /**
     * One thread, so conversions run one at a time in submission order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    //==========================================================================
    /**
     * ファイル形式を変換します。
     *
     * @param parameters
     *     ファイル形式変換パラメータ
     * @param listener
     *     ファイル形式変換終了リスナ
     * @return
     *     シーケンスID
     */
    //==========================================================================
    @Override
    public int convert( IFileFormatConversionParameters parameters,
                        IFileFormatConversionListener listener )
    {
        // パラメータ確認 -----------------------------------------------
        if ( parameters == null ) {
            CLog.e( "parameters is null" );
            throw new NullPointerException( "parameters is null" );
        }
        
        if ( listener == null ) {
            CLog.e( "listener is null" );
            throw new NullPointerException( "listener is null" );
        }

        // Only this package's parameters type gives access to the fields the conversion reads;
        // other implementations return 0 without calling the listener.
        if (!(parameters instanceof CFileFormatConversionParameters)) {
            CLog.e( "parameters is invalid." );
            return 0;
        }
        
        if (!parameters.validate()) {
            CLog.e("parameters is invalid.");
            // 0 means nothing was started, and the listener is never called.
            return 0;
        }
        
        // シーケンスID生成 ---------------------------------------------
        int sequenceID = CSequenceIDGenerator.nextSequenceID();
        
        // Runs asynchronously; the sequence ID is returned before the listener is called.
        executeConvert( sequenceID,
                        (CFileFormatConversionParameters)parameters,
                        listener );
        
        // 戻り値 -------------------------------------------------------
        return sequenceID;
    }

    /**
     * Overloads: String/StringBuffer is 1:1, List<String> output is 1:N, List<String> input is
     * N:1.
     */
    private static native boolean convert(
        String originalFileFormat,
        String targetFileFormat,
        String originalFilePath,
        String fileStoragePath,
        StringBuffer targetFilePath );

    // 1つの入力ファイルを複数の出力ファイルに変換する
    private static native boolean convert(
            String originalFileFormat,
            String targetFileFormat,
            String originalFilePath,
            String fileStoragePath,
            List<String> targetFilePaths );

    // 複数の入力ファイルを1つの出力ファイルに変換する
    // originalFilePathsには、入力ファイルのディレクトリ + ファイル名を格納する
    private static native boolean convert(
            String originalFileFormat,
            String targetFileFormat,
            List<String> originalFilePaths,
            String fileStoragePath,
            StringBuffer targetFilePath );

    private void executeConvert(
            int sequenceID,
            CFileFormatConversionParameters parameters,
            IFileFormatConversionListener listener )
    {
        // Parameters are read when the task runs rather than when it is queued, so setters called
        // after convert() can change this conversion.
        mExecutor.execute( () -> {
            boolean successful = false;

            // 変換結果のファイル名を設定
            List<String> targetFileNames = new ArrayList<>();

            // native側に渡すパラメータを作成
            if ((CFileFormat.isMultiPageFileFormat(parameters.originalFileFormat()) &&
                    CFileFormat.isMultiPageFileFormat(parameters.targetFileFormat()))
                    || (!CFileFormat.isMultiPageFileFormat(parameters.originalFileFormat()) &&
                        !CFileFormat.isMultiPageFileFormat(parameters.targetFileFormat()))) {
                // 1:1の場合
                successful = true;
                // With a file path or N files where both formats are single-page or both
                // multi-page, each input is converted on its own; the first failure stops the
                // loop.
                for (File originalFile: parameters.originalFiles()) {
                    CLog.v("Converting " + parameters.originalFileFormat() +
                            " to " + parameters.targetFileFormat());
                    CLog.v("FileStoragePath: " + parameters.fileStoragePath());
                    CLog.v("OriginalFilePath: " + originalFile.getPath());

                    StringBuffer targetFilePath = new StringBuffer();
                    // The storage path always ends with a trailing "/"; for example "/data/out"
                    // becomes "/data/out/".
                    successful = convert(parameters.originalFileFormat(),
                            parameters.targetFileFormat(), originalFile.getPath(),
                            new File(parameters.fileStoragePath()).getPath() + "/",
                            targetFilePath);
                    if (!successful) {
                        // 失敗したら終了
                        break;
                    }

                    CLog.v("TargetFilePath: " + targetFilePath);
                    // Only the file name is kept; the listener gets the folder from
                    // fileStoragePath.
                    targetFileNames.add(new File(targetFilePath.toString()).getName());
                }
            }
            else if (!CFileFormat.isMultiPageFileFormat(parameters.originalFileFormat()) &&
                    CFileFormat.isMultiPageFileFormat(parameters.targetFileFormat())) {
                // N:1の場合
                CLog.v("Converting " + parameters.originalFileFormat() + " to " +
                        parameters.targetFileFormat());
                CLog.v("FileStoragePath: " + parameters.fileStoragePath());

                List<String> originalFilePaths = new ArrayList<>();
                // N:1 with one target; a multi-page target is allowed to take several inputs.
                for (File originalFile : parameters.originalFiles()) {
                    originalFilePaths.add(originalFile.getPath());
                    CLog.v("OriginalFilePath: " + originalFile.getPath());
                }

                StringBuffer targetFilePath = new StringBuffer();
                successful = convert(parameters.originalFileFormat(), parameters.targetFileFormat(),
                        originalFilePaths,
                        new File(parameters.fileStoragePath()).getPath() + "/",
                        targetFilePath);
                CLog.v("TargetFilePath: " + targetFilePath);
                // Added even when the conversion fails; the list is then discarded by the onFailed
                // branch.
                targetFileNames.add(new File(targetFilePath.toString()).getName());
            }
            else {
                // 1:Nの場合
                List<String> targetFilePaths = new ArrayList<>();

                // This repeats the only remaining combination, so the branch always runs; get(0)
                // assumes at least one input, which validate() ensures.
                if (CFileFormat.isMultiPageFileFormat(parameters.originalFileFormat()) &&
                        !CFileFormat.isMultiPageFileFormat(parameters.targetFileFormat())) {
                    CLog.v("Converting " + parameters.originalFileFormat() + " to " +
                            parameters.targetFileFormat());
                    CLog.v("FileStoragePath: " + parameters.fileStoragePath());

                    CLog.v("OriginalFilePath: " + parameters.originalFiles().get(0).getPath());
                    successful = convert(parameters.originalFileFormat(), parameters.targetFileFormat(),
                            parameters.originalFiles().get(0).getPath(),
                            new File(parameters.fileStoragePath()).getPath() + "/",
                            targetFilePaths);
                    for (String targetFilePath : targetFilePaths) {
                        targetFileNames.add(new File(targetFilePath).getName());
                        CLog.v("TargetFilePath: " + targetFilePath);
                    }
                }
            }

            // 失敗時
            if (!successful) {
                // Listener callbacks are posted through CMainThreadExecutor, not called on the
                // worker thread.
                onFailed(sequenceID, listener);
            }
            else {
                // fileStoragePath() is read again here, so it must not change between the
                // conversion and this call.
                onFileConverted(sequenceID, parameters.fileStoragePath(),
                        targetFileNames, listener);
            }
        } );
    }

    private void onFailed(
            int sequenceID,
            IFileFormatConversionListener listener )
    {
        CMainThreadExecutor.instance().execute( () -> {
            listener.onFailed(
                    sequenceID, "Could not convert file format." );
        } );
    }

    private void onFileConverted(
            int sequenceID,
            String fileStoragePath,
            List<String> targetFileNames,
            IFileFormatConversionListener listener )
    {
        CMainThreadExecutor.instance().execute( () -> {
            listener.onFileConverted(
                    sequenceID, fileStoragePath, targetFileNames );
        } );
    }

    //==========================================================================
    /**
     * ファイル形式変換機能を取得します。
     *
     * @return 
     *     ファイル形式変換機能
     */
    //==========================================================================
    @Override
    public IFileFormatConversionCapability capability()
    {
        return mCapability;
    }

    //==========================================================================
    /**
     * ファイル形式変換パラメータを生成します。
     *
     * @return 
     *     ファイル形式変換パラメータ
     */
    //==========================================================================
    @Override
    public IFileFormatConversionParameters createParameters()
    {
        // Each call returns a new, empty parameters object.
        return new CFileFormatConversionParameters( mCapability );
    }
}
