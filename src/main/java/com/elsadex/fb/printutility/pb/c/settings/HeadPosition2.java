/*
 * Maps image head-position keys to labels, with an empty label for NONE. fromKey resolves keys to
 * constants case-insensitively.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum HeadPosition2 {
    
    NONE ("HeadPosition_None", ""),
    TOP ("HeadPosition_Top", "Upright Images"),
    LEFT ("HeadPosition_Left", "Sideways Images"),
    AUTO ("HeadPosition_Auto", "Auto");
    
    private String key = "";
    
    private String label = "";
    
    private HeadPosition2(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * For example, "headposition_left" returns LEFT. Returns null if no key matches, and a null
     * argument throws NullPointerException.
     */
    public static HeadPosition2 fromKey(final String key) {
        for (HeadPosition2 obj : values()) {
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
