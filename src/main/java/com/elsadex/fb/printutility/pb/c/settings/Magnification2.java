/*
 * Lists magnification choices, each holding a key, a detail key and a label. Preset percentages
 * sit between NONE/AUTO and CUSTOM. Only the primary key is searchable through fromKey, and labels
 * are empty for the three non-percentage constants.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum Magnification2 {
    
    NONE ("Magnification_None", "Magnification_Detail_None", ""),
    AUTO ("Magnification_Auto", "Magnification_Detail_Auto", ""),
    PERCENT_100("Magnification_100", "Magnification_Detail_100", "100%"),
    PERCENT_50("Magnification_50", "Magnification_Detail_50", "50%"),
    PERCENT_200("Magnification_200", "Magnification_Detail_200", "200%"),
    PERCENT_70("Magnification_70", "Magnification_Detail_70", "70%"),
    PERCENT_81("Magnification_81", "Magnification_Detail_81", "81%"),
    PERCENT_86("Magnification_86", "Magnification_Detail_86", "86%"),
    PERCENT_115("Magnification_115", "Magnification_Detail_115", "115%"),
    PERCENT_122("Magnification_122", "Magnification_Detail_122", "122%"),
    PERCENT_141("Magnification_141", "Magnification_Detail_141", "141%"),
    CUSTOM("Magnification_Custom", "Magnification_Detail_Custom", "");
    
    private String key = "";
    
    /**
     * Second key stored per constant and set only in the constructor. fromKey never compares it,
     * so passing "Magnification_Detail_50" returns null rather than PERCENT_50.
     */
    private String detailKey= "";
    
    private String label = "";
    
    Magnification2(final String key, final String detailKey, final String label) {
        this.key = key;
        this.detailKey = detailKey;
        this.label = label;
    }
    
    /**
     * Scans in declaration order, comparing primary keys ignoring case; for example,
     * "magnification_141" gives PERCENT_141. Returns null when nothing matches and throws
     * NullPointerException on a null argument.
     */
    public static Magnification2 fromKey(final String key) {
        for (Magnification2 obj : values()) {
            if (key.equalsIgnoreCase(obj.getKey())) {
                return obj;
            }
        }
        return null;
    }
    
    /**
     * For preset constants the label is the percentage text, such as "70%". It is an empty string
     * for NONE, AUTO and CUSTOM.
     */
    public String getLabel() {
        return label;
    }
    
    public String getKey() {
        return key;
    }
    
}
