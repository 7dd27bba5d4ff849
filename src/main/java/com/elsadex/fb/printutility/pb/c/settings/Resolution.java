/*
 * Lists scan resolutions from 200 to 600 dpi plus NONE. Each pairs a key with a dpi label, and
 * fromKey maps a stored key back to its constant.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum Resolution {
    
    NONE ("Resolution_None", ""),
    DPI_200("Resolution_200dpi", "200dpi"),
    DPI_300("Resolution_300dpi", "300dpi"),
    DPI_400("Resolution_400dpi", "400dpi"),
    DPI_600("Resolution_600dpi", "600dpi");
    
    private String key = "";
    
    private String label = "";
    
    Resolution(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * For example, "RESOLUTION_400DPI" gives DPI_400. Returns null when no key matches and throws
     * NullPointerException on a null argument.
     */
    public static Resolution fromKey(final String key) {
        for (Resolution obj : values()) {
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
