/*
 * PrintSpoolFile sends every value except IPPS over LPR.
 */
package com.elsadex.fb.printlib;

/**
 * プリントに使用するプロトコルを指定します。
 */
public enum PrintingProtocol {
    LPD,
    IPPS,
}
