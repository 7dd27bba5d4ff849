package com.elsadex.fb.printlib;

/**
 * Toner class
 * 
 *
 */
public class Toner {

    /** Status of Toner: STATUS_EMPTY. toner is empty(can't print). */
    static final public int STATUS_EMPTY = 0;
    
    /** Status of Toner: STATUS_AVAILABLE. toner can be used(can print). */
    static final public int STATUS_AVAILABLE = 1;
    
    /** Status of Toner: STATUS_UNKNOWN. cannot be recognized whether toner can be used. */
    static final public int STATUS_UNKNOWN = -2;

    /** Status of Toner: STATUS_AT_LEAST_ONE. Task only for color(CMYK). at least one color can be used. */
    static final public int STATUS_AT_LEAST_ONE = -3;

    /**
     * Color type
     *
     */
    public static enum ColorType {
        BLACK,
        YELLOW,
        MAGENTA,
        CYAN,
        UNKNOWN
    }

    /** This Toner's color type */
    public ColorType colorType;

    /** This Toner's status */
    public int tonerStatus;

    /** This Toner's remaining toner level(%) */
    public float tonerLevel;

    /**
     * Status is expected to be one of the STATUS_ constants; level is a percentage and is stored
     * unchecked.
     */
    public Toner(ColorType type, int status, float level){
        this.colorType = type;
        this.tonerStatus = status;
        this.tonerLevel = level;
    }
}
