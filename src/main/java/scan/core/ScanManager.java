/*
 * Keeps at most one FolderScanner session in a lazily created shared instance. Both start methods
 * return COMMAND_BUSY while a session exists. Otherwise they validate their arguments, create a
 * session whose processor points back at this manager, and drop the session again if starting
 * fails. A successful start leaves the session in place until cancel or clearSession is called.
 */
package scan.core;

import app.scan.folder.FolderScanner;
import com.elsadex.scan.FWKCommunication.ScannerState.ScanLibError;
import fwk.log.HexLogger;
import java.io.File;
import java.util.Locale;

/**
 * スキャン処理を管理するクラス。static なインスタンスを通してアクセスする。
 */
public class ScanManager {

	private static ScanManager instance;

	public FolderScanner session = null;    // 実行中のスキャンセッション

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static ScanManager getInstance(){
		if (instance == null)
			instance = new ScanManager();
		return instance;
	}

	/**
	 * スキャン処理のキャンセル。
	 */
	public void cancel() {
		if (session != null) {
			session.cancelScan();
		}
		clearSession();
	}

	/**
	 *
	 * スキャン処理のセッションをクリア。
	 */
	public void clearSession() {
		if (session != null) {
			// Unlinks the session from this manager before dropping it, so the session no longer
			// refers back here.
			session.processor = null;
			session = null;
		}
	}



	/**
	 * スキャナーの属性を取得するためのスキャン。
	 * @param scannerAddr スキャナーのアドレス。
	 * @param callback 状態変更時のコールバック。
	 * @return エラーコード。成功したら kFSFLSCAN_LIB_NO_ERROR。
	 */
	public ScanLibError startScan(String scannerAddr, ScanCallback callback) {
		// Checked before the arguments, so a busy manager returns COMMAND_BUSY even when the input
		// is invalid.
		if (session != null) {
			return ScanLibError.kFSFLSCAN_LIB_COMMAND_BUSY;
		}

		ScanLibError errorCode = ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		if (callback == null) {
			HexLogger.logShort("parameter invalid");
			errorCode = ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
		} else if (scannerAddr == null || scannerAddr.length() < 1) {
			HexLogger.logShort("ipAddress is empty");
			errorCode = ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
		} else {
			HexLogger.logDebug("scanner IP address: " + scannerAddr);
		}
		if (errorCode != ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
			return errorCode;
		}

		session = new FolderScanner();
		session.processor = this;
		errorCode = session.startGetScanCapability(scannerAddr, callback);
		// Only a failure code clears the session here. On success the session stays set, and any
		// further start returns COMMAND_BUSY.
		if (errorCode != ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
			session.processor = null;
			session = null;
		}

		return errorCode;
	}



	/**
	 * スキャンを開始する。
	 *
	 * @param scannerAddr スキャナーアドレス (IP等)。
	 * @param callback 進捗状況をレポートするコールバック。
	 * @param options スキャンの設定。
	 * @return エラーコード。成功なら kFSFLSCAN_LIB_NO_ERROR。

	 */
	public ScanLibError startScanToFolder(String scannerAddr,
											 ScanCallback callback,
											 ScanOptions options) {
		if (session != null) {
			return ScanLibError.kFSFLSCAN_LIB_COMMAND_BUSY;
		}

		ScanLibError errorCode = ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		// Options and callback are checked before the address, so a null options object gives
		// INVALID_FIELD_IN_PARAMETER even when the address is also missing.
		if (options == null || callback == null) {
			HexLogger.logShort("parameter invalid");
			errorCode = ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
		} else if (scannerAddr == null || scannerAddr.length() < 1) {
			HexLogger.logShort("ipAddress is empty");
			errorCode = ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
		} else {
			HexLogger.logDebug("scanner IP address: " + scannerAddr);
			// The folder must be a non-empty path that exists on the device. The empty-string
			// default from ScanOptions fails here with OUTPUT_FOLDER_NOTFOUND.
			if (options.getDestinationFolder() == null || options.getDestinationFolder().length() < 1
					|| !new File(options.getDestinationFolder()).exists()) {
				HexLogger.logShort(String.format(Locale.getDefault(), "destinationFolder invalid: %s",
						options.getDestinationFolder()));
				errorCode = ScanLibError.kFSFLSCAN_LIB_OUTPUT_FOLDER_NOTFOUND;
			}
		}
		if (errorCode != ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
			return errorCode;
		}

		session = new FolderScanner();
		session.processor = this;
		errorCode = session.scanToFolder(scannerAddr, callback, options);

		if (errorCode != ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
			session.processor = null;
			session = null;
		}

		return errorCode;
	}

}
