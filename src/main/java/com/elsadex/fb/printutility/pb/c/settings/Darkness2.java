/*
 * Defines darkness levels from three light steps through NORMAL to three dark steps, each with a
 * lookup key and a label. Only L3, NORMAL and D3 have non-empty labels.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum Darkness2 {
    
    NONE ("Darkness_None", ""),
    L3("Darkness_Light3", "Lighten"),
    L2("Darkness_Light2", ""),
    L1("Darkness_Light1", ""),
    NORMAL("Darkness_Normal", "Normal"),
    D1("Darkness_Dark1", ""),
    D2("Darkness_Dark2", ""),
    D3("Darkness_Dark3", "Darken");
    
    private String key= "";
    
    private String label = "";
    
    Darkness2(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Matches on key, not label, and ignores case, so "darkness_dark1" yields D1. Returns null
     * when nothing matches and throws NullPointerException on a null key.
     */
    public static Darkness2 fromKey(final String key) {
        for (Darkness2 obj : values()) {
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
