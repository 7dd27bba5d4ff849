/*
 * Creates a cache file named from a base name plus the current time in seconds, and deletes it on
 * close, so it can be used with try-with-resources.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** テンポラリファイル */
public class TempFile implements AutoCloseable {
    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param baseName ベースとなるファイル名
     * @param suffix サフィックス
     * @throws IOException
     */
    public TempFile(Context context, String baseName, String suffix) throws IOException {
        // ファイル名に含める識別情報(秒単位の時刻)
        int identifier = (int) (System.currentTimeMillis() / 1000);
        // Resolving the file passes a cleanup callback that deletes files with the same base name
        // but another time stamp.
        CacheFileCreator creator = new CacheFileCreator(baseName, identifier, suffix);
        file = creator.createCacheFile(context);
        if (file == null) {
            throw new IOException("Fail to create CacheFile");
        }
    }

    /**
     * ファイルオブジェクトを取得する
     *
     * @return ファイルオブジェクト
     */
    public File getFile() {
        return file;
    }

    /** クローズ処理。ここでキャッシュファイルの削除をしている。 */
    @Override
    public void close() throws IOException {
        if (file == null) {
            return;
        }
        // A second close finds the file already gone, so delete fails and this throws.
        if (file.delete() == false) {
            throw new IOException("Fail to delete CacheFile: " + file.getPath());
        }
    }

    /* キャッシュファイル */
    private final File file;
}
