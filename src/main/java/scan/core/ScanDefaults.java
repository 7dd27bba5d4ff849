/*
 * Static constants for scanning: four seven-entry int tables, three pairs of byte arrays, the
 * letter and legal page sizes in inches, and the default list of supported resolutions.
 */
package scan.core;

import fwk.model.Point2;
import java.util.Arrays;
import java.util.List;

public class ScanDefaults {

    public static final int[] intTableA = new int[]{
            141, 212, 117, 12, 149, 13, 201
    };
    public static final int[] intTableB = new int[]{
            169, 211, 143, 91, 30, 124, 38
    };
    public static final int[] intTableC = new int[]{
            60, 99, 74, 55, 166, 251, 140
    };
    public static final int[] intTableD = new int[]{
            126, 207, 159, 129, 89, 40, 77
    };
    /**
     * Refers to the same array object as intTableA, so a change to an element made through either
     * name shows through both.
     */
    public static final int[] defaultIntTable = intTableA;

    public static final byte[] dataBlobA = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final byte[] zeroBlobA = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final byte[] dataBlobB = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final byte[] zeroBlobB = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final byte[] dataBlobC = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final byte[] zeroBlobC = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };


    // ページサイズ (インチ)
    public static final Point2 letterPageSize = new Point2(8.5, 11.692500114440918);
    /**
     * X holds the 8.5-inch side and Y the longer side; ScanCapability reads both.
     */
    public static final Point2 legalPageSize = new Point2(8.5, 14);

    /**
     * Arrays.asList gives a fixed-size list. ScanCapability hands out this one object from both of
     * its resolution getters.
     */
    public static final List<Integer> supportedDpis = Arrays.asList(200, 300);

}
