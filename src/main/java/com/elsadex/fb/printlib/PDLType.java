/*
 * Lists the output data formats and checks which output sizes each format accepts.
 */
package com.elsadex.fb.printlib;

public enum PDLType {
    DIRECT,
    PCL,
    HBPL_ALLA,
    HBPL_JBIG,
    Plugin;

    boolean checkMediaType(PrintSettings.OutputSize mediaPaper) {
        // SAME_AS_PAPER_SIZE passes only for DIRECT; the two HBPL kinds also reject A3, B4 and
        // TABLOID.
        if (this == DIRECT || mediaPaper != PrintSettings.OutputSize.SAME_AS_PAPER_SIZE) {
            return ((this != HBPL_JBIG && this != HBPL_ALLA) || (mediaPaper != PrintSettings.OutputSize.A3 && mediaPaper != PrintSettings.OutputSize.B4 && mediaPaper != PrintSettings.OutputSize.TABLOID));
        }
        return false;
    }
}
