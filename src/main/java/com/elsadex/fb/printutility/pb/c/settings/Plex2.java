/*
 * Lists plex conversions, each with a key and a label. NONE and
 * SIMPLEX_TO_DUPLEX_VERTICALLY_STITCHED have empty labels, so fromKey works by key, not label,
 * when restoring a constant.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum Plex2 {
    
    NONE ("Plex_None", ""),
    SIMPLEX_TO_SIMPLEX ("Plex_SimplexToSimplex", "1to1Sided"),
    SIMPLEX_TO_DUPLEX_VERTICALLY_STITCHED ("Plex_SimplexToDuplex_Vertically_Stitched", ""),
    SIMPLEX_TO_DUPLEX_HORIZONTALLY_STITCHED ("Plex_SimplexToDuplex_Horizontally_Stitched", "1to2Sided"),
    DUPLEX_TO_DUPLEX ("Plex_DuplexToDuplex", "2to2Sided"),
    DUPLEX_HORIZONTALLY_STITCHED_TO_SIMPLEX ("Plex_Duplex_Horizontally_StitchedToSimplex", "2to1Sided");

    private String key = "";
    
    
    private String label = "";
    
    Plex2(final String key, final String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * For example, "plex_duplextoduplex" returns DUPLEX_TO_DUPLEX because case is ignored. An
     * unknown key returns null, and a null key throws NullPointerException.
     */
    public static Plex2 fromKey(final String key) {
        for (Plex2 obj : values()) {
            if (key.equalsIgnoreCase(obj.getKey())) {
                return obj;
            }
        }
        return null;
    }
    
    /**
     * The label is a short code such as "2to1Sided" for DUPLEX_HORIZONTALLY_STITCHED_TO_SIMPLEX,
     * or an empty string where none is set.
     */
    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }
}
