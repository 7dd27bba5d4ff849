/*
 * Lists image modes with keys and labels. NONE, AUTO and PHOTO all have empty labels, so labels
 * cannot tell those three apart, while fromKey looks up by key instead.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum ImageMode2 {
    
    NONE ("ImageMode_None", ""),
    AUTO ("ImageMode_Auto", ""),
    MIXED ("ImageMode_Mixed", "Mixed"),
    TEXT ("ImageMode_Text", "Text"),
    HALFTONE ("ImageMode_Halftone", "Halftone"),
    PHOTO ("ImageMode_Photo", "");
    
    private String key = "";
    
    private String label = "";
    
    ImageMode2(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Scans in declaration order ignoring case, so "IMAGEMODE_HALFTONE" returns HALFTONE. Returns
     * null for an unknown key and throws NullPointerException for a null one.
     */
    public static ImageMode2 fromKey(final String key) {
        for (ImageMode2 obj : values()) {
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
