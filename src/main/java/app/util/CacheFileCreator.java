/*
 * Names, creates and writes cache files whose names start with a prefix followed by a hex-stamped
 * identifier. createCacheFile resolves the file through FileManager and passes it a callback that
 * deletes, in the directory it is given, files with the same prefix but another stamp. saveBitmap
 * builds on createCacheFile to store a compressed Bitmap, and deletes the file again when writing
 * fails.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

/** キャッシュファイル関連処理クラス */
public class CacheFileCreator {
    /**
     * コンストラクタ
     *
     * @param prefix キャッシュファイルのプレフィックス名
     * @param identifier より一意のキャッシュファイルのプレフィックス名とするためのID
     * @param suffix キャッシュファイルのサフィックス名
     */
    public CacheFileCreator(String prefix, int identifier, String suffix) {
        this.prefix = prefix;
        // For prefix "img" and identifier 255 this gives "img.000000ff"; the identifier is always
        // written as eight hex digits.
        stampedPrefix = String.format("%s.%08x", prefix, identifier);
        this.suffix = suffix;
    }

    /**
     * 自分自身のキャッシュファイル以外は、削除する
     *
     * @param cacheDir キャッシュディレクトリのファイル
     */
    private void deleteOtherFiles(File cacheDir) {
        if (cacheDir == null) {
            return;
        }
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // With the stamp "img.000000ff", "img.00000100.png" is deleted and
                // "img.000000ff.png" is kept. Any name that merely starts with the prefix also
                // matches.
                return name.startsWith(prefix) && (!name.startsWith(stampedPrefix));
            }
        };
        for (File file : cacheDir.listFiles(filter)) {
            if (DEBUG) {
                Log.v("Printing.CacheFileCreator", "delete " + file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 自分自身のキャッシュファイルを作る
     *
     * @param context コンテキスト
     */
    public File createCacheFile(Context context) {
        File file = FileManager.resolveFile(stampedPrefix, suffix, new FileManager.DirectoryCallback() {
            @Override
            public void apply(File dir) {
                deleteOtherFiles(dir);
            }
        }, context);
        if (file != null && DEBUG) {
            Log.v("Printing.CacheFileCreator", "create " + file.getAbsolutePath());
        }
        return file;
    }

    public File saveAsPng(Bitmap bitmap, Context context) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, context);
    }

    public File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, Context context) {
        if (bitmap == null) {
            return null;
        }
        File file = createCacheFile(context);
        if (file == null) {
            return null;
        }
        boolean ok = false;
        FileOutputStream stream = PrintUtil.openFileOutputStream(file);
        if (stream != null) {
            try {
                ok = bitmap.compress(format, quality, stream);
            } catch(Throwable t) {
                Log.e("Printing.CacheFileCreator", "getBitmap or bitmap.compress failed. " + t);
            }
            finally {
                PrintUtil.closeQuietly(stream);
            }
        }
        // A missing stream, a false result from compress or a thrown error all leave ok false, so
        // no partial file is kept and null is returned.
        if (ok == false) {
            file.delete();
            file = null;
        }
        return file;
    }

    private static boolean DEBUG = false;
    private String prefix;
    private String stampedPrefix;
    private String suffix;
}
