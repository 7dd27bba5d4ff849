package codec;

/**
 * Splits a file name into its base name and its extension (with the dot), and joins them again.
 */
public final class ValueCodec {

    private ValueCodec() {
    }

    private static int extensionStart(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? dot : fileName.length();
    }

    public static String getBaseName(String fileName) {
        return fileName.substring(0, extensionStart(fileName));
    }

    /** The extension with its dot, or "" when the name has none. */
    public static String getExtension(String fileName) {
        return fileName.substring(extensionStart(fileName));
    }

    public static String appendExtension(String baseName, String extension) {
        return baseName + extension;
    }
}
