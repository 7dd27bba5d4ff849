/*
 * Holds one native method that checks a file path against a file type.
 */
package moral;

class CFileFormatChecker {

    static native boolean check(String filePath, String fileType);

    private CFileFormatChecker() {
    }
}
