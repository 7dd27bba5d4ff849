/*
 * Maps color-mode setting keys to display labels. fromKey scans the constants in declaration order
 * and returns the one whose key matches case-insensitively, or null if none does.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum ColorMode2 {
    
    NONE ("ColorMode_None", ""),
    AUTO ("ColorMode_Auto", "Auto"),
    BLACKWHITE ("ColorMode_BlackWhite", "BlackWhite"),
    COLOR ("ColorMode_Color", "Color"),
    GRAYSCALE ("ColorMode_GrayScale", "GrayScale");
    
    private String key = "";
    
    private String label = "";
    
    ColorMode2(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Example: "colormode_grayscale" returns GRAYSCALE. An unknown key returns null. A null key
     * throws NullPointerException because it is the receiver of equalsIgnoreCase.
     */
    public static ColorMode2 fromKey(final String key) {
        for (ColorMode2 obj : values()) {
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
