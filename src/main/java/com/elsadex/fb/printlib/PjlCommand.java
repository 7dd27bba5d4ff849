/*
 * Returns one fixed keyword string through a static getter.
 */
package com.elsadex.fb.printlib;

class PjlCommand {
    public static String getPjlPrintJobInfo() {
        return "FXJOBINFO";
    }
}
