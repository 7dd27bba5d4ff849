/*
 * Picks a directory for temporary files and creates a file there. resolveFile calls
 * selectStorageDir, which first removes stale files from the internal files directory and, when
 * present, the external one. It then returns whichever has more free space, and
 * PrintUtil.createTempFileSafe makes the file in it. getExternalFilesDir returns null when
 * external storage is not mounted or no usable directory exists, and every later step skips the
 * external side in that case.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;

public class FileManager {

    /**
     * Lets the caller choose what to delete; selectStorageDir calls apply once on each candidate
     * directory, and passing a callback replaces the prefix-based deletion.
     */
    public abstract static class DirectoryCallback {
        public abstract void apply(File dir);
    }

    public static File resolveFile(
            String prefix, String suffix,
            DirectoryCallback callback, Context context) {

        File dir = selectStorageDir(prefix, callback, context);

        File file = PrintUtil.createTempFileSafe(prefix, suffix, dir);
        return file;
    }

    /**
     * Deletes each entry in dir whose name starts with prefix; the boolean each delete returns is
     * not checked.
     */
    public static void deleteFilesWithPrefix(File dir, final String prefix) {
        for (File fp : dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith(prefix);
            }
        })) {
            fp.delete();
        }
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getExternalFilesDir(Context context) {
        File dir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Looks the method up by reflection and, when found, invokes it with an empty type
            // string; otherwise falls back to a package-named folder at the storage root.
            Method mId = PrintUtil.findMethod(context, "getExternalFilesDir", String.class);

            if (mId != null) {
                dir = (File)PrintUtil.invokeMethodResult(mId, context, "");
            } else {
                File sd = Environment.getExternalStorageDirectory();
                dir = new File(sd, context.getPackageName());

                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.e("Printing.FileManager", "File(\"" + dir.getAbsolutePath() + "\").mkdirs() failed.");
                        return null;
                    }
                } else {
                    // A plain file already holding the folder's name blocks the fallback, so null
                    // is returned rather than a non-directory.
                    if (!dir.isDirectory()) {
                        Log.e("Printing.FileManager", "create dir(\"" + dir.getAbsolutePath() + "\") failed. same name file exists.");
                        return null;
                    }
                }
            }
        }

        return dir;
    }

    public static File selectStorageDir(String prefix, DirectoryCallback callback, Context context) {

        // Hard-coded false, so both debug log blocks below never run.
        boolean debugLogging = false; // Log用.

        File fileDirEmb = getInternalFilesDir(context);
        File fileDirExt = getExternalFilesDir(context);

        File tempDir = fileDirEmb; // 既定.

        // ファイルフィルター用(現在はプレフィックスのみ)指定があれば、ストレージ両方に対して、一時ファイルごみ掃除を行う.
        if (callback != null) {
            // 一時ファイルキャッシュ用途のファイルを削除する.(アプリ側から取り先にCallbackで指定されたローカルストレージの方にキャッシュされているところから削除する.)
            callback.apply(fileDirEmb);

            // 同様に外部ストレージ側に対しても処理.
            if (fileDirExt != null) {
                callback.apply(fileDirExt);
            }
        } else {
            // プレフィックスでファイルを特定して削除.
            if (prefix != null) {
                deleteFilesWithPrefix(fileDirEmb, prefix);

                if (fileDirExt != null) {
                    deleteFilesWithPrefix(fileDirExt, prefix);
                }
            }
        }

        // 空き容量を求める.
        StatFs statEmb = new StatFs(fileDirEmb.getAbsolutePath());
        StatFs statExt = null;

        if (fileDirExt != null) {
            statExt = new StatFs(fileDirExt.getAbsolutePath());
        }

        // 計算デバッグ用.
        if (debugLogging) {
            Log.v("Printing.FileManager", "emb: \"" + fileDirEmb.getAbsolutePath() + "\" free=" + (long)statEmb.getAvailableBlocks() * statEmb.getBlockSize());

            if (fileDirExt != null) {
                Log.v("Printing.FileManager", "ext: \"" + fileDirExt.getAbsolutePath() + "\" free=" + (long)statExt.getAvailableBlocks() * statExt.getBlockSize());
            }
        }

        // 外部ストレージと内部ストレージで容量が大きい方を使う方針とする.
        if (fileDirExt != null) {
            // Casting before multiplying avoids int overflow: 1,000,000 free blocks of 4096 bytes
            // is 4,096,000,000, beyond int's 2,147,483,647. On the next line one long operand is
            // enough.
            long internal = (long)statEmb.getAvailableBlocks() * (long)statEmb.getBlockSize();
            long external = (long)statExt.getAvailableBlocks() * statExt.getBlockSize();

            // Ties keep internal storage, and with no external directory internal is always used.
            if (internal >= external) {
                tempDir = fileDirEmb;
            } else {
                tempDir = fileDirExt;
            }
        }

        if (debugLogging) {
            Log.v("Printing.FileManager", "Use " + ((tempDir == fileDirEmb) ? "emb" : "ext") + " storage.");
        }

        return tempDir;
    }
}
