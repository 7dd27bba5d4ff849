/*
 * Print language kinds; DeviceManager picks HBPL_AIO, HBPL_SFP, Plugin or PCL by model name.
 */
package com.elsadex.fb.printlib.pdl;

public enum ePrintLanguageType {
    PCL,
    HBPL_AIO,
    HBPL_SFP,
    Plugin,
    PDF,
    XDW,
    XBD,
    UNKNOWN
}
