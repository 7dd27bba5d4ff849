/*
 * Holds document-feed sidedness values keyed by strings. fromKey turns a stored key back into a
 * constant, and getLabel gives its display text, which is empty for NONE.
 */
package com.elsadex.fb.printutility.pb.c.settings;

public enum DuplexDocumentFeed {
    NONE("DuplexDocumentFeed_None", ""),
    SINGLE_SIDE("DuplexDocumentFeed_SingleSide", "1 Sided"),
    DOUBLE_SIDE("DuplexDocumentFeed_DoubleSide", "2 Sided");
    
    
    private String key = "";
    
    private String label = "";
    
    private DuplexDocumentFeed(final String key, final String label) {
        this.key = key;
        this.label = label;
    }
    
    /**
     * Does a case-insensitive scan of all three constants. For example,
     * "DUPLEXDOCUMENTFEED_DOUBLESIDE" returns DOUBLE_SIDE. An unmatched key returns null, and a
     * null key throws NullPointerException.
     */
    public static DuplexDocumentFeed fromKey(final String key) {
        for (final DuplexDocumentFeed obj :DuplexDocumentFeed.values())  {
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
