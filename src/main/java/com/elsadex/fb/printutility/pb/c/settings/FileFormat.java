/*
 * Lists output file formats with lookup keys and labels. XPS has an empty label, and JPEG's label
 * is "TIFF/JPEG Auto" rather than a JPEG-only name.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum FileFormat {
    
    PDF ("FileFormat_PDF", "PDF"),
    XPS ("FileFormat_XPS", ""),
    XDW ("FileFormat_XDW", "DocuWorks"),
    JPEG ("FileFormat_JPEG", "TIFF/JPEG Auto"),
    TIFF ("FileFormat_TIFF", "TIFF");
    
    private String key = "";
    
    private String label = "";
    
    FileFormat(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Returns the constant whose key equals the argument ignoring case; for example,
     * "fileformat_pdf" gives PDF. Otherwise returns null, and a null key throws
     * NullPointerException.
     */
    public static FileFormat fromKey(final String key) {
        for (FileFormat obj : values()) {
            if (key.equalsIgnoreCase(obj.getKey())) {
                return obj;
            }
        }
        return null;
    }
    
    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

}
