/*
 * Defines the accepted file format strings, maps each to a file name extension, and tells
 * multi-page formats apart. All checks compare with equals on the argument, so they are case
 * sensitive and throw NullPointerException for null.
 */
package moral;

import java.util.HashMap;
import java.util.Map;

public class CFileFormat {

    public static final String KEY = "FileFormat";
    public static final String TIFF_SINGLE = "TIFF/Single";
    public static final String TIFF_MULTI = "TIFF/Multi";
    public static final String JFIF = "JFIF";
    public static final String PDF = "PDF";
    public static final String PDF_A = "PDF/A";
    public static final String XDW = "DocuWorks";
    public static final String XPS = "XPS";
    public static final String PNG = "PNG";
    public static final String DOC = "DOC";
    public static final String XLS = "XLS";
    public static final String EXIF = "EXIF";

    private static final Map<String, String> FILE_FORMAT_EXTENSION_MAP;

    static {
        FILE_FORMAT_EXTENSION_MAP = new HashMap<String, String>();
        FILE_FORMAT_EXTENSION_MAP.put(TIFF_SINGLE, "tif");
        FILE_FORMAT_EXTENSION_MAP.put(TIFF_MULTI, "tif");
        FILE_FORMAT_EXTENSION_MAP.put(JFIF, "jpg");
        FILE_FORMAT_EXTENSION_MAP.put(PDF, "pdf");
        FILE_FORMAT_EXTENSION_MAP.put(PDF_A, "pdf");
        FILE_FORMAT_EXTENSION_MAP.put(XDW, "xdw");
        FILE_FORMAT_EXTENSION_MAP.put(XPS, "xps");
        FILE_FORMAT_EXTENSION_MAP.put(PNG, "png");
        FILE_FORMAT_EXTENSION_MAP.put(DOC, "doc");
        FILE_FORMAT_EXTENSION_MAP.put(XLS, "xls");
        FILE_FORMAT_EXTENSION_MAP.put(EXIF, "jpg");
    }

    /**
     * Accepts exactly the eleven constants above; for example, "pdf" in lower case is rejected.
     */
    public static boolean isValid(final String fileFormat) {
        return fileFormat.equals(TIFF_SINGLE) || fileFormat.equals(TIFF_MULTI) ||
                fileFormat.equals(JFIF) || fileFormat.equals(PDF) ||
                fileFormat.equals(PDF_A) || fileFormat.equals(XPS) ||
                fileFormat.equals(PNG) || fileFormat.equals(DOC) || fileFormat.equals(XLS) ||
                fileFormat.equals(EXIF) || fileFormat.equals(XDW);
    }

    private CFileFormat() {
    }

    static String fileExtension(final String fileFormat) {
        // Yields null for a string that is not one of the constants.
        final String extension = FILE_FORMAT_EXTENSION_MAP.get(fileFormat);
        return extension;
    }

    static boolean isMultiPageFileFormat(final String fileFormat) {
        // The four single-image formats, TIFF_SINGLE, JFIF, PNG and EXIF, return false, as does
        // any unknown string.
        return fileFormat.equals(TIFF_MULTI) || fileFormat.equals(PDF) || fileFormat.equals(PDF_A) ||
                fileFormat.equals(XPS) || fileFormat.equals(DOC) || fileFormat.equals(XLS) ||
                fileFormat.equals(XDW);
    }
}
