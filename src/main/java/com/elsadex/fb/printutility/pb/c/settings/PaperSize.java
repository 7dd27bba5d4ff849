/*
 * Lists paper sizes, each with a stored key and a display label. NONE and LEGAL_13 have empty
 * labels, while LEGAL_14 takes "Legal". fromKey resolves a key back to its constant.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum PaperSize {
    
    NONE ("PaperSize_None", ""),
    AUTO ("PaperSize_Auto", "Auto"),
    A3 ("PaperSize_A3", "A3"),
    B4 ("PaperSize_B4", "B4"),
    A4 ("PaperSize_A4", "A4"),
    A5 ("PaperSize_A5", "A5"),
    B5 ("PaperSize_B5", "B5"),
    LETTER("PaperSize_Letter", "Letter"),
    LEGAL_13("PaperSize_Legal13", ""),
    LEGAL_14("PaperSize_Legal14", "Legal"),
    LEDGER("PaperSize_Ledger", "Ledger");

    private String key = "";
    
    private String label = "";
    
    PaperSize(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Walks every constant in declaration order and returns the one whose key equals the argument
     * ignoring case; for example, "papersize_b5" gives B5. Returns null if none matches and throws
     * NullPointerException for a null key.
     */
    public static PaperSize fromKey(final String key) {
        for (PaperSize obj : values()) {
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
