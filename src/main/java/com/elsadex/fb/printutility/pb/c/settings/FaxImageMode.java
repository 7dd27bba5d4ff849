/*
 * Lists fax image modes, each pairing a key with a label. Unlike most enums in this package it has
 * no NONE constant, so an unmatched key can only yield null.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum FaxImageMode {
    
    STANDARD ("FaxImageMode_Standard", "Standard"),
    HIGH ("FaxImageMode_High", "Fine_200dpi"),
    HIGH_DPI_400 ("FaxImageMode_High_400dpi", "Superfine_400dpi"),
    HIGH_DPI_600 ("FaxImageMode_High_600dpi", "Superfine_600dpi");
    
    private String key = "";
    
    private String label = "";
    
    FaxImageMode(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Because case is ignored, "faximagemode_high_600dpi" matches HIGH_DPI_600. No match returns
     * null, and a null argument throws NullPointerException.
     */
    public static FaxImageMode fromKey(final String key) {
        for (FaxImageMode obj : values()) {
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
