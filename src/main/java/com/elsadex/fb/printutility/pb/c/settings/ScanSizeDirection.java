/*
 * Lists scan size-and-direction choices, each pairing a key with a label. Every SEF key gets a
 * "Land" label and every LEF key a "Port" label, and Ledger and Letter are labeled by inch
 * dimensions such as "11x17Land".
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum ScanSizeDirection {
    NONE ("ScanSzDir_None", ""),
    AUTO ("ScanSzDir_Auto", "Auto"),
    A3_SEF ("ScanSzDir_A3_SEF", "A3Land"),
    A4_SEF ("ScanSzDir_A4_SEF", "A4Land"),
    A4_LEF ("ScanSzDir_A4_LEF", "A4Port"),
    A5_SEF ("ScanSzDir_A5_SEF", "A5Land"),
    A6_SEF ("ScanSzDir_A6_SEF", "A6Land"),
    B4_SEF ("ScanSzDir_B4_SEF", "B4Land"),
    B5_SEF ("ScanSzDir_B5_SEF", "B5Land"),
    B5_LEF ("ScanSzDir_B5_LEF", "B5Port"),
    LEDGER_SEF ("ScanSzDir_Ledger_SEF", "11x17Land"),
    LETTER_SEF ("ScanSzDir_Letter_SEF", "8.5x11Land"),
    LETTER_LEF ("ScanSzDir_Letter_LEF", "8.5x11Port");
    
    private String key = "";
    
    private String label = "";
    
    ScanSizeDirection(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Compares the argument with each key ignoring case; for example, "scanszdir_letter_lef" gives
     * LETTER_LEF. Returns null if nothing matches and throws NullPointerException for a null key.
     */
    public static ScanSizeDirection fromKey(final String key) {
        for (ScanSizeDirection obj : values()) {
            if (key.equalsIgnoreCase(obj.getKey())) {
                return obj;
            }
        }
        return null;
    }
    
    /**
     * The label text differs from the key, as with LETTER_SEF's "8.5x11Land". It is an empty
     * string for NONE.
     */
    public String getLabel() {
        return label;
    }
    
    public String getKey() {
        return key;
    }
}
