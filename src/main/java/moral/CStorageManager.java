/*
 * Creates numbered temporary directories under the application context's cache directory and
 * deletes files or whole directory trees, either on the calling thread or on a shared thread pool.
 * Deletion is recursive and best-effort: each failure is logged and the rest continue.
 * createTemporaryDirectory is synchronized, so concurrent calls to it do not settle on the same
 * free name.
 */
package moral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CStorageManager {
    /**
     * A cached pool makes or reuses threads as needed, so queued deletions may run concurrently
     * and finish in no set order.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private CStorageManager() {
    }

    private static void removeFileAsync(final File tmpDir) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeFile(tmpDir);
            }
        });
    }

    static void removeFileAsync(String tmpDir) {
        removeFileAsync(new File(tmpDir));
    }

    static void removeFileAsync(List<String> filePaths) {
        // Copied before hand-off so later changes to the caller's list do not reach the background
        // task.
        final List<String> innerPathList = new ArrayList<String>(filePaths);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : innerPathList) {
                    removeFile(new File(path));
                }
            }
        });
    }

    /**
     * Deletes on the calling thread; the async variants reach this from pool threads.
     */
    static void removeFile(File filePath) {
        removeFileSync(filePath);
    }

    static synchronized String createTemporaryDirectory() {
        try {
            File parentDir = CFoundation.context().getCacheDir();
            if (parentDir == null) {
                CLog.e("parent of tmpDir is null.");
                return null;
            }
            // Names are the package name, an underscore and a counter, such as moral_0, moral_1.
            String prefix = CStorageManager.class.getPackage().getName() + "_";
            File tmpFile = null;
            int i = 0;
            // Probes upward from 0 and stops at the first free name; if moral_0 and moral_1 exist,
            // moral_2 is chosen, and the i tests bound the loop.
            do {
                tmpFile = new File(parentDir, prefix + i);
                i++;
            } while (i != 0 && i < Integer.MAX_VALUE && tmpFile.exists());

            CLog.d("temporary directory : " + tmpFile.getPath());
            // True only when every name probed up to the loop's limit was taken.
            if (tmpFile.exists()) {
                CLog.e("tempDir is already exists.");
                return null;
            }

            boolean result = tmpFile.mkdir();
            if (!result) {
                CLog.e("failed to make tempDir.");
                return null;
            }

            // An unwritable new directory is deleted in the background, so callers get either a
            // writable path or null.
            if (!tmpFile.canWrite()) {
                removeFileAsync(tmpFile);
                CLog.e("tempDir isnt't writable.");
                return null;
            }

            return tmpFile.getPath();
        } catch (SecurityException e) {
            CLog.e(e.getMessage(), e);
            return null;
        }
    }

    private static void removeFileSync(File file) {
        // Children go first because File.delete fails on a non-empty directory; if listFiles
        // returns null, the delete below fails and is logged.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    removeFileSync(child);
                }
            }
        }

        try {
            boolean result = file.delete();
            CLog.v(result ? "Successed to removing file: " + file.getPath() : "Failed to removing file: " + file.getPath());
        } catch (SecurityException e) {
            CLog.e(e.getMessage(), e);
        }
    }
}
