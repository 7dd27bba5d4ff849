/*
 * Lists stapling choices, each with a key and a display label. fromKey rebuilds a constant from a
 * stored key.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum Finishing {
    
    NONE ("Finishing_None", "None"),
    STAPLE_LEFT_TOP_1 ("Finishing_Staple_LeftTop1", "1 Staple"),
    STAPLE_LEFT_2 ("Finishing_Staple_Left2", "2 Staples");

    private String key = "";
    
    private String label = "";
    
    Finishing(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Compares against keys ignoring case, so "FINISHING_STAPLE_LEFT2" returns STAPLE_LEFT_2. No
     * match gives null, and a null key throws NullPointerException.
     */
    public static Finishing fromKey(final String key) {
        for (Finishing obj : values()) {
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
