/*
 * Model-name fragments that DeviceManager matches by substring to choose HBPL_AIO or HBPL_SFP.
 */
package com.elsadex.fb.printlib.printer;

class DeviceList {
    /**
     * Checked before mdl_HBPL_SFP, so a name containing entries from both lists maps to HBPL_AIO.
     */
    static final String[] mdl_HBPL_AIO = new String[] {
            "DocuPrint CM200",
            "FUJI XEROX DocuPrint CM200",
            "FUJI XEROX DocuPrint CM205",
            "NEC MultiWriter 5650F",
            "FUJI XEROX DocuPrint CM215",
            "FUJI XEROX DocuPrint CM115/118",
            "FUJI XEROX DocuPrint CP115/118",
            "FUJI XEROX DocuPrint CP116/119"
    };
    static final String[] mdl_HBPL_SFP = new String[] {
            "DocuPrint CP200",
            "FUJI XEROX DocuPrint CP200",
            "FUJI XEROX DocuPrint CP205",
            "NEC MultiWriter 5650C",
            "FUJI XEROX DocuPrint CP215"
    };
}
