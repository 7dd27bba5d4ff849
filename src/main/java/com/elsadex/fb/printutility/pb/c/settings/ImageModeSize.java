/*
 * Lists image size choices from NONE through SMALL, NORMAL and LARGE. Each has a key and a
 * matching label, and fromKey resolves stored keys back to constants.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum ImageModeSize {
    
    NONE ("ImageModeSize_None", "None"),
    SMALL("ImageModeSize_Small", "Small"),
    NORMAL("ImageModeSize_Normal", "Normal"),
    LARGE("ImageModeSize_Large", "Large");
    
    private String key = "";
    
    private String label = "";
    
    ImageModeSize(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * For example, "imagemodesize_large" gives LARGE. A key matching no constant gives null, and a
     * null key throws NullPointerException.
     */
    public static ImageModeSize fromKey(final String key) {
        for (ImageModeSize obj : values()) {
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
