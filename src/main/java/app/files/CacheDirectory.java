/*
 * Owns a directory for the length of a try-with-resources block. The constructor makes sure the
 * directory exists, and close deletes it together with all its contents.
 */
package app.files;

import java.io.File;
import java.io.IOException;

import app.util.PrintUtil;

public class CacheDirectory implements AutoCloseable{

    private final File directory;
    public CacheDirectory(File dir) throws IOException {
        this.directory = dir;
        // mkdirs runs only when the directory is missing, and an existing path is accepted as it
        // is.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Fail to create cache directory:" + dir.getAbsolutePath());
        }
    }

    public File getDirectory(){
        return directory;
    }


    @Override
    public void close() throws Exception {
        if (directory.exists()){
            PrintUtil.deleteRecursively(directory);
        }
    }
}
