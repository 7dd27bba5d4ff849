package com.elsadex.fb.printutility.dicelib;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The native library is loaded once per process when this class is first used, and if it is
 * missing the process exits instead of later calls failing.
 */
public class Dice{

	// JNI ライブラリ
	static {
		try {
			System.loadLibrary("dice-jni");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * パラメータファイルの絶対パス
	 */
	private String dice110Path;
	private String dice001Path;

	// log 出力用タグ
	private String TAG = "Dice";

	public Dice(Context applicationContext) {
		Log.d(TAG, "Dice constructor.");
		// Each parameter path is null when its asset could not be copied, and the public methods
		// then return -1 or null without calling native code.
		this.dice110Path = extractAsset(applicationContext, "dice110.prm");
		this.dice001Path = extractAsset(applicationContext, "dice001.prm");
	}

	// アセットのファイルを外部キャッシュへ展開し、その絶対パスを返す（展開失敗時は null）
	private String extractAsset(Context applicationContext, String src) {
		// Throws NullPointerException when external storage is unavailable, because
		// getExternalCacheDir() then returns null.
		String outPath = applicationContext.getExternalCacheDir().getAbsolutePath() + "/" + src;
		File outFile = new File(outPath);

		// An existing file is reused as it is, so an older or partly written copy is never
		// refreshed.
		if(!outFile.exists()) {
			AssetManager am = applicationContext.getAssets();
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = am.open(src);
				fos = new FileOutputStream(outFile);
				int bytesRead;
				byte[] buffer = new byte[1000];
				// Reading stops at end of stream (-1), and a zero-length read would also end the
				// loop, so the asset is copied in 1000-byte chunks until nothing more comes back.
				while ((bytesRead = is.read(buffer)) > 0) {
					fos.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O error the path becomes null, but a partly written file may stay on
				// disk and will be reused on the next run.
				outPath = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return outPath;
	}

	/**
	 * ネイティブライブラリの画像切り抜き処理呼び出し
	 * @param org				入力ファイルの絶対パス
	 * @param clipped			出力ファイルの絶対パス
	 * @param paramFilePath		パラメータファイルの絶対パス
	 * @param result			結果格納用の int 型配列
	 */
	private native int clipImageJni(String org, String clipped, String paramFilePath, int[] result);

	/**
	 * ネイティブライブラリの頂点取得処理呼び出し
	 * @param org				入力ファイルの絶対パス
	 * @param paramFilePath		パラメータファイルの絶対パス
	 * @return					各頂点の座標
	 */
	private native int[] getApexesJni(String org, String paramFilePath);

	/**
	 * dice110.prm を使って画像を切り抜く
	 * @param org				入力ファイルの絶対パス
	 * @param clipped			出力ファイルの絶対パス
	 * @param result			結果格納用の int 型配列
	 * @return					ネイティブ処理の戻り値（パラメータファイルが無い時は -1）
	 */
	public int clipImageDice110(String org, String clipped, int[] result) {
		if (dice110Path != null) {
			// native method を呼び出す
			return clipImageJni(org, clipped, dice110Path, result);
		} else {
			// -1 marks a missing parameter file, so callers cannot tell it apart from a native
			// result of -1.
			return -1;
		}
	}

	/**
	 * dice001.prm を使って画像を切り抜く
	 * @param org				入力ファイルの絶対パス
	 * @param clipped			出力ファイルの絶対パス
	 * @return					ネイティブ処理の戻り値（パラメータファイルが無い時は -1）
	 */
	public int clipImageDice001(String org, String clipped) {
		if (dice001Path != null) {
			// native method を呼び出す
			return clipImageJni(org, clipped, dice001Path, null);
		} else {
			return -1;
		}
	}

	/**
	 * 指定画像の各頂点の座標を取得
	 * @param org				入力ファイルの絶対パス
	 * @return					各頂点の座標（パラメータファイルが無い時は null）
	 */
	public int[] getApexes(String org) {
		if (dice110Path != null) {
			// native method を呼び出す
			return getApexesJni(org, dice110Path);
		} else {
			return null;
		}
	}

}
