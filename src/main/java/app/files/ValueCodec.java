/*
 * String helpers for joining two values and for splitting a file name into its base name and
 * extension.
 */
package app.files;

import java.io.File;

public class ValueCodec {
    public static String concat(String a, String b){
        return a+b;
    }

    /**
     * Works on the last path segment, so "dir/a.b.txt" gives "a.b". With no dot, the whole input
     * comes back, path included.
     */
    public static String stripExtension(String filename){
        File f = new File(filename);
        String name = f.getName();
        int index = name.lastIndexOf(".");
        if (index >= 0) {
            return name.substring(0, index);
        }
        return filename;
    }

    /**
     * Keeps the dot and searches the whole string, so "a.tar.gz" gives ".gz".
     */
    public static String getExtension(String filename){
        int index = filename.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        return filename.substring(index);
    }
}
