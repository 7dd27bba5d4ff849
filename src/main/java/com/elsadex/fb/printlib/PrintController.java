/*
 * Runs one print job on a background thread and reports its outcome on the main thread. startPrint
 * spawns a worker that calls print, which checks the source files and their extensions, asks the
 * output target for connection and printer info, then picks a job and print context by file
 * extension or printer language. The job converts the sources into a spool file that the target
 * transfers and then deletes. Each failure step records a code and detail into the shared
 * errorInfo array, and the worker posts the final Error with that array to endPrint, which joins
 * the worker before calling the end listener.
 */
package com.elsadex.fb.printlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elsadex.fb.printlib.pdl.ePrintLanguageType;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

class PrintController
{
	private static final String	TAG	= "PrintController";

	/**
	 * 印刷エラー（共通エラー情報）
	 */
	public static enum Error
	{
		/**
		 * エラーなし
		 */
		no_error,
		/**
		 * 印刷用ファイルの作成に失敗
		 */
		err_file_io,
		/**
		 * 印刷対象ファイルが不正
		 */
		invalid_source_file,
		/**
		 * プリンタのアドレス解決に失敗
		 */
		resolve_address_failed,
		/**
		 * プリンタに到達できない
		 */
		printer_not_responded,
		/**
		 * 印刷に失敗
		 */
		print_failed,
		/**
		 * 引数指定が不正
		 */
		illegal_print_parameter;
	}

	/**
	 * 印刷終了時に呼び出されるリスナです。
	 */
	public interface OnEndPrintListener
	{
		/**
		 * Called on the main thread once the worker has finished, with errorStatus no_error on
		 * success; errorInfo holds a code name at index 0 and detail text at index 1, never null
		 * entries.
		 */
		public void onEndPrint( Error errorStatus, String[] errorInfo );
	}

	/**
	 * プリンタ情報
	 */
	static public class PrinterInfo
	{
		/**
		 * ネットワークアドレス
		 */
		public InetSocketAddress address;

		/**
		 * プリンタ言語種別
		 */
		public ePrintLanguageType printerLanguageType;

		/**
		 * PDFダイレクト印刷があるかどうか
		 */
		public PrintCapability.Support pdfDirectCap;

		/**
		 * XDWダイレクト印刷があるかどうか
		 */
		public PrintCapability.Support xdwDirectCap;
	}

	protected Thread					_thread;
	protected StatusChangeListener		_listener;
	protected OnEndPrintListener		_onEndPrintListener;
	/**
	 * Supplies connection checks, printer resolution, the spool file lifecycle and the transfer of
	 * the converted data.
	 */
	protected IOutputTarget				_outputTarget;	// Target
	private PrintJob					_job					= null;
	private List<File>					_sourceList;
	private PrintSettings				_settings;
	/**
	 * Lowercased extension of the first source file, set by isSourceListValid and later used to
	 * choose between document and default print jobs.
	 */
	String								_extension				= null;
	/**
	 * Scales fractional progress to an integer for the listener, so 0.37 becomes 37 and 1.0
	 * becomes 100.
	 */
	private final int					_progressMax			= 100;
	private PrintContext				_printContext;
	/**
	 * Shared between the worker and main threads: setErrorInfo overwrites both slots, and the same
	 * array object is handed to the end listener.
	 */
	protected String[]					errorInfo				= new String[2];
	/**
	 * Set by cancelRequest and only read back through isCancelled; nothing in this class stops the
	 * job on its own.
	 */
	protected boolean					_cancel;

	/** スレッドの処理をメインスレッドでやるためのI/F */
	protected Handler					_handler				= new Handler( Looper.getMainLooper() );

	/**
	 * コンストラクタ
	 *
	 * @param listener
	 * @param target
	 * @param sourceList
	 * @param settings
	 */
	public PrintController( StatusChangeListener listener, IOutputTarget target, List<File> sourceList, PrintSettings settings )
	{
		this._listener = listener;
		this._outputTarget = target;
		this._sourceList = sourceList;
		this._settings = settings;
		// Starts with empty strings so a successful print still reports two non-null entries.
		setErrorInfo("", "");
	}

	/**
	 * 印刷終了を通知
	 *
	 * @param errorStatus エラー種別
	 * @param errorInfo 詳細のエラー文言
	 * @remark この関数は印刷用スレッドからメインスレッドによって呼び出す
	 */
	private void endPrint( Error errorStatus, String[] errorInfo )
	{
		// endPrint runs on the main thread from a message the worker posts just before its run
		// method returns, so this join waits only for the worker to finish logging and exit.
		if( _thread != null )
		{	// スレッド終了待ち
			try
			{
				_thread.join();
			}
			catch( Throwable e )
			{
				Log.e( TAG, "_thread.join() failed." );
			}
			// Cleared so a later endPrint or startPrint does not join a thread that has already
			// finished.
			_thread = null;
		}

		// 上位層に通知します
		if( _onEndPrintListener != null )
		{
			_onEndPrintListener.onEndPrint( errorStatus, errorInfo );
		}
	}

	/**
	 * 入力ファイルの数と出力サイズの数をチェック
	 *
	 * @param sourceList
	 * @param settings
	 * @return 正常時：true / 出力サイズと入力ファイルの数が合わない場合：false
	 */
	private boolean isListSizeValid( List<File> sourceList, PrintSettings settings )
	{
		// グローバル項目チェック
		List<PrintSettings.OutputSize> listOfOutputSizeForPrinter = settings
				.getOutputSizeForEachImage();
		// 個別項目チェック
		if( listOfOutputSizeForPrinter != null )
		{
			int listSizeOfPrinter = listOfOutputSizeForPrinter.size();
			// One output size is needed per source file when a per-image list is given; for
			// example three files with two sizes fails, while a null list skips this check.
			if( listSizeOfPrinter != sourceList.size() )
			{
				setErrorInfo( "ERR_INVALID_PRINT_PARAM", "List size is different between Source and Output Size" );
				return false;
			}
		}

		return true;
	}

	/**
	 * 出力サイズが印刷言語に対して適切かをチェック
	 *
	 * @param settings
	 * @param type
	 * @return 正常時：true / 印刷言語が対応しない出力サイズがある場合：false
	 */
	private boolean isOutputSizeValid( PrintSettings settings, PDLType type )
	{
		// グローバル項目チェック
		List<PrintSettings.OutputSize> listOfOutputSizeForPrinter = settings
				.getOutputSizeForEachImage();
		// 個別項目チェック
		if( listOfOutputSizeForPrinter != null )
		{
			// Stops at the first size the page description language rejects, so the error detail
			// names only that one.
			for( PrintSettings.OutputSize size : listOfOutputSizeForPrinter )
			{
				if( !type.checkMediaType( size ) )
				{
					setInvalidPrintParam( size );
					return false;
				}
			}
		}
		else
		{
			// Without a per-image list, the single global output size is checked instead.
			PrintSettings.OutputSize size = settings.getOutputSize();
			if( !type.checkMediaType( size ) )
			{
				setInvalidPrintParam( size );
				return false;
			}
		}

		return true;
	}

	/**
	 * ファイルの存在をチェック
	 *
	 * @param sourceList
	 * @return 正常時：true / Sourceファイルのいずれかが存在しない場合：false
	 */
	private boolean isSourceExist( List<File> sourceList )
	{
		// Only existence is tested; the first missing file ends the check with ERR_FILE_NOT_FOUND.
		for( int i = 0; i < sourceList.size(); i++ )
		{
			File aFile = sourceList.get( i );
			if( !aFile.exists() )
			{
				setErrorInfo( "ERR_FILE_NOT_FOUND", "" );
				return false;
			}
		}
		return true;
	}

	/**
	 * リストにあるファイルの拡張子をチェック
	 *
	 * @param sourceList
	 * @return 対応するファイル形式か否かのフラグ： 有効時true / 無効時false
	 */
	private boolean isSourceListValid( List<File> sourceList )
	{
		// Only the first file's extension decides the format; an empty list throws here, and print
		// turns that into print_failed.
		String extension = Util.getExtensionFromFile( sourceList.get( 0 ) ).toLowerCase();

		// 拡張子一覧と比較
		if( extension.length() == 0 )
		{
			setErrorInfo( "ERR_NO_EXTENSION", "" );
			return false;
		}
		else if( Util.isPdfExtension( extension ) || Util.isDocuWorksExtension( extension ) )
		{
			// PDF and DocuWorks sources must be a single file.
			if( sourceList.size() != 1 )
			{
				setErrorInfo( "ERR_MULTIPLE_DOCUMENT_INPUT", "" );
				return false;
			}
			_extension = extension;
		}
		else if( Util.isImageExtension( extension ) || Util.isRawExtension( extension ) )
		{
			if( sourceList.size() > 1 )
			{ // 2つ以上のファイルを含んでいる場合
				// Image and raw files may be mixed with each other, but every later file must also
				// be image or raw.
				for( int i = 1; i < sourceList.size(); i++ )
				{
					// ２回目以降のファイルを取り出し拡張子をチェック
					// （１回目はすでにチェック済みなので省略）
					File aFile = sourceList.get( i );
					String aExtension = Util.getExtensionFromFile( aFile ).toLowerCase();
					if( !Util.isImageExtension( aExtension ) && !Util.isRawExtension( aExtension ) )
					{
						setErrorInfo( "ERR_MULTIPLE_FILE_FORMAT_INPUT", "" );
						return false;
					}
				}
			}
			// The stored extension is the first file's, even when later files have other image or
			// raw extensions.
			_extension = extension;
		}
		else
		{
			setErrorInfo( "ERR_UNSUPPORT_FILE_FORMAT", "" );
			return false;
		}
		return true;
	}

	/**
	 * 印刷実行
	 *
	 * @param context
	 * @return 印刷結果
	 */
	private Error print( Context context )
	{
		try
		{
			// Maps exceptions thrown during processing to error codes, keeping the exception
			// message as detail text.
			return printInternal( context );
		}
		catch( InvalidParameterException e )
		{
			setErrorInfo( "ERR_INVALID_PRINT_PARAM", e.getMessage() );
			return Error.illegal_print_parameter;
		}
		catch( RuntimeException e )
		{
			setErrorInfo( "ERR_PRINT_FAILED", e.getMessage() );
			return Error.print_failed;
		}
	}

	/**
	 * 印刷処理
	 *
	 * @param context
	 * @return 印刷結果
	 */
	private Error printInternal( Context context )
	{
		// 印刷用ファイルの作成
		// ・入力ファイルの存在チェック
		// ・入力ファイルの拡張子チェック

		// 要求された入力画像が全て存在するかチェック
		if( !isSourceExist( _sourceList ) )
		{
			return Error.invalid_source_file;
		}

		// 要求された入力画像がサポートするフォーマットか否かチェック
		if( !isSourceListValid( _sourceList ) )
		{
			return Error.invalid_source_file;
		}

		// プリンタとの疎通を試みプリンタのステータスを取得します
		final String result = _outputTarget.checkConnectionWithErrorString();
		// A non-null string from the target is its connection error text, and a null return means
		// the printer answered.
		if( result != null )
		{
			setErrorInfo( "ERR_CHECK_CONNECTION", result );
			return Error.printer_not_responded;
		}

		// プリンタのアドレスと印刷言語を取得します
		final PrinterInfo printerInfo = _outputTarget.resolvePrinter();
		if( printerInfo == null )
		{
			setErrorInfo( "ERR_RESOLVE_ADDRESS_FAILED", "" );
			return Error.resolve_address_failed;
		}

		Log.i( TAG, "address=" + printerInfo.address );
		Log.i( TAG, "printLanguageType=" + printerInfo.printerLanguageType );
		// The target decides from the extension whether it accepts this source format before any
		// spool file is created.
		if( !_outputTarget.isSupportFormat( _extension ) )
		{
			setErrorInfo( "ERR_INVALID_PDL_SOURCE", "" );
			return Error.print_failed;
		}
		// 印刷ファイルを作成します
		if( !_outputTarget.createSpoolFile() )
		{
			setErrorInfo( "ERR_FILE_IO", "Failed to create temporary file" );
			return Error.err_file_io;
		}

		// オープンします
		final FileOutputStream outputStream = _outputTarget.openSpoolFile();
		if( outputStream == null )
		{
			setErrorInfo( "ERR_FILE_IO", "Failed to open file stream" );
			return Error.err_file_io;
		}

		PDLType pdlType;

		// Document sources are sent as-is through ContentsBridgeContext with a DIRECT page type;
		// any other extension is converted according to the printer language.
		if( _extension.equals( "pdf" ) )
		{
			_job = new PrintJobForDocument( _sourceList, _settings );
			_printContext = new ContentsBridgeContext( this, context, outputStream );
			_job.setJobLanguageType( ePrintLanguageType.PDF );
			pdlType = PDLType.DIRECT;
		}
		else if( _extension.equals( "xdw" ) )
		{
			_job = new PrintJobForDocument( _sourceList, _settings );
			_printContext = new ContentsBridgeContext( this, context, outputStream );
			_job.setJobLanguageType( ePrintLanguageType.XDW );
			pdlType = PDLType.DIRECT;
		}
		else if( _extension.equals( "xbd" ) )
		{
			_job = new PrintJobForDocument( _sourceList, _settings );
			_printContext = new ContentsBridgeContext( this, context, outputStream );
			_job.setJobLanguageType( ePrintLanguageType.XBD );
			pdlType = PDLType.DIRECT;
		}
		else
		{
			// デフォルトコンテキストの作成
			_job = new PrintJob( _sourceList, _settings );
			// The printer's reported language chooses the conversion context and the page type
			// used by isOutputSizeValid below.
			switch( printerInfo.printerLanguageType )
			{
				case HBPL_AIO:
				{
					_printContext = new HBPL_AIO_Context( this, context, outputStream );
					_job.setJobLanguageType( ePrintLanguageType.HBPL_AIO );
					pdlType = PDLType.HBPL_JBIG;
					break;
				}
				case HBPL_SFP:
				{
					_printContext = new HBPL_SFP_Context( this, context, outputStream );
					_job.setJobLanguageType( ePrintLanguageType.HBPL_SFP );
					pdlType = PDLType.HBPL_ALLA;
					break;
				}
				case PCL:
				{
					_printContext = new PCL6Context( this, context, outputStream );
					_job.setJobLanguageType( ePrintLanguageType.PCL );
					pdlType = PDLType.PCL;
					break;
				}
				// Printer languages without a context here end the job with UNSUPPORTED_PDL and
				// the language name as detail.
				default:
					setErrorInfo( "UNSUPPORTED_PDL", printerInfo.printerLanguageType.toString() );
					return Error.print_failed;
			}
		}

		// 入力ファイルの数と出力サイズの数をチェック
		if( !isListSizeValid( _sourceList, _settings ) )
		{
			Log.e( TAG, "isListSizeValid() failed" );
			return Error.illegal_print_parameter;
		}
		// Sizes are checked against pdlType, so this must come after the job and context are
		// chosen.
		if( !isOutputSizeValid( _settings, pdlType ) )
		{
			Log.e( TAG, "isOutputSizeValid() failed" );
			return Error.illegal_print_parameter;
		}

		// プログレス
		_printContext.setTransferProgressRatio( _outputTarget.geTransferProgressRatio() );

		// 印刷（PDL変換）
		_job.print( _printContext );
		// Closed before transfer so the target sends a complete spool file.
		_outputTarget.closeSpoolFile();

		// 印刷ファイルを転送
		if( !_printContext.isAborted() )
		{
			// Transfer is skipped when conversion was aborted; progress is then forced to 100
			// percent after a transfer.
			_outputTarget.transferJobData( _printContext );
			setProgress( 1.0f );
		}

		// 一時ファイルを削除
		_outputTarget.deleteSpoolFile();

		// Success depends only on the context's failure flag, read after the spool file has been
		// deleted.
		if( !_printContext.isFailed() )
		{
			return Error.no_error;
		}
		switch( _printContext.getErrorCode() )
		{
			// A printer that cannot be opened is reported as unreachable; other failures keep the
			// context's own detail code and description.
			case PRINTER_CANT_OPEN:
				setErrorInfo( "ERR_PRINTER_CANT_OPEN", "" );
				return Error.printer_not_responded;
			default:
				setErrorInfo( _printContext.getDetailErrorCode(), _printContext.getDescription() );
				return Error.print_failed;
		}
	}

	/**
	 * 任意の進捗を設定します（メインスレッドで実行されます）
	 *
	 * @param progress
	 */
	public void _setProgress( float progress )
	{
		if( _listener != null )
		{
			// The float to int cast truncates, so 0.999 becomes 99.
			_listener.onProgressChanged( (int) ( progress * (float) _progressMax ) );
		}
	}

	/**
	 * 任意の進捗を設定します（メインスレッドで実行されます）
	 *
	 * @param progress
	 */
	public void _setSecondaryProgress( float progress )
	{
	}

	/**
	 * 印刷の中断を要求します
	 */
	public void cancelRequest()
	{
		// Only records the request; the print context can poll it through isCancelled.
		_cancel = true;
	}

	/**
	 * プリントコンテキストを取得します。
	 */
	public PrintContext getPrintContext()
	{
		return _printContext;
	}

	/**
	 * 印刷がキャンセルされたか否か
	 *
	 * @return キャンセルされた場合には true そうでなければ false
	 */
	public boolean isCancelled()
	{
		return _cancel;
	}

	/**
	 * 印刷が一時停止されているか否か
	 *
	 * @return 常にfalse
	 */
	public boolean isPaused()
	{
		// Pausing is not supported, so callers polling this never wait.
		return false;
	}

	/**
	 * エラー種別名と詳細情報をエラーハンドラへ渡す形式に変換して格納します。
	 *
	 * @param error
	 * @param detail
	 */
	protected void setErrorInfo( String error, String detail )
	{
		// Null arguments become empty strings so listeners can read both slots without null
		// checks.
		if( error == null )
		{
			error = "";
		}
		if( detail == null )
		{
			detail = "";
		}
		errorInfo[0] = error;
		errorInfo[1] = detail;
	}

	/**
	 * 出力サイズエラーを作成します。
	 *
	 * @param outputSize 出力サイズ
	 */
	public void setInvalidPrintParam( PrintSettings.OutputSize outputSize )
	{
		// Detail text distinguishes the same-as-paper size from any other size that the selected
		// language rejects.
		if( outputSize == PrintSettings.OutputSize.SAME_AS_PAPER_SIZE )
		{
			setErrorInfo( "ERR_INVALID_PRINT_PARAM", "Same as Paper Type with Image fomart" );
		}
		else
		{
			setErrorInfo( "ERR_INVALID_PRINT_PARAM", "Unsupported Paper Size with HBPL Format" );
		}
	}

	/**
	 * 進捗を設定します（メインスレッドで実行されます）
	 *
	 * @param progress
	 */
	protected void setProgress( final float progress )
	{
		// Progress may be reported from the worker thread, so the listener call is posted to the
		// main looper.
		_handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				_setProgress( progress );
			}
		} );
	}

	/**
	 * セカンダリプログレス設定（メインスレッドで実行されます）
	 *
	 * @param progress
	 */
	protected void setSecondaryProgress( final float progress )
	{
		_handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				_setSecondaryProgress( progress );
			}
		} );
	}

	/**
	 * プリントタスクを開始します。
	 *
	 * @param listener 印刷終了を通知するリスナー
	 * @param context コンテキスト
	 */
	public void startPrint( OnEndPrintListener listener, final Context context )
	{
		_onEndPrintListener = listener;
		// Stores the listener before starting the thread, because endPrint reads it once the
		// worker posts its result.
		_thread = new Thread()
		{
			@Override
			public void run()
			{
				Log.v( TAG, "thread: enter." );

				// 印刷処理を実行します
				final Error error = print( context );
				// メインスレッドを介して処理を実行します
				_handler.post( new Runnable()
				{
					@Override
					public void run()
					{
						// 処理を終了します
						endPrint( error, errorInfo );
					}
				} );

				Log.v( TAG, "thread: exit." );
			}
		};
		// Thread.MIN_PRIORITY is 1, so the worker runs at priority 3, below the default of 5.
		_thread.setPriority( Thread.MIN_PRIORITY + 2 );
		_thread.start();
	}
}
