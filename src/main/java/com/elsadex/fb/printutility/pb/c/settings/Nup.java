/*
 * Lists pages-per-sheet choices with keys and labels. NONE is labeled "1 Page Up" while ONE has an
 * empty label.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum Nup {
    
    NONE ("Nup_None", "1 Page Up"),
    ONE ("Nup_One", ""),
    TWO ("Nup_Two", "2 Pages Up"),
    FOUR ("Nup_Four", "4 Pages Up");
    
    private String key = "";
    
    private String label = "";
    
    Nup(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Case-insensitive key match, so "nup_four" gives FOUR. Returns null on no match and throws
     * NullPointerException on a null key.
     */
    public static Nup fromKey(final String key) {
        for (Nup obj : values()) {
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
