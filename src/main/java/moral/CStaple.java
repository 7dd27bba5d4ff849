/*
 * Defines the staple setting key and its allowed position values as string constants. isValid
 * accepts exactly the seventeen value constants, OFF included, matching case-sensitively; KEY
 * itself is not accepted, and a null argument throws NullPointerException.
 */
package moral;

public class CStaple {
    private CStaple() {
    }

    /**
     * Setting name these values belong to; isValid returns false for it.
     */
    public static final String KEY = "Staple";

    public static final String OFF = "Off";
    public static final String TOP_LEFT_SINGLE = "TopLeftSingle";
    public static final String BOTTOM_LEFT_SINGLE = "BottomLeftSingle";
    public static final String TOP_RIGHT_SINGLE = "TopRightSingle";
    public static final String BOTTOM_RIGHT_SINGLE = "BottomRightSingle";
    public static final String TOP_DUAL = "TopDual";
    public static final String BOTTOM_DUAL = "BottomDual";
    public static final String LEFT_DUAL = "LeftDual";
    public static final String RIGHT_DUAL = "RightDual";
    public static final String CENTER_LEFT_SINGLE = "CenterLeftSingle";
    public static final String CENTER_RIGHT_SINGLE = "CenterRightSingle";
    public static final String CENTER_TOP_SINGLE = "CenterTopSingle";
    public static final String SADDLE = "Saddle";
    public static final String TOP_QUAD = "TopQuad";
    public static final String BOTTOM_QUAD = "BottomQuad";
    public static final String LEFT_QUAD = "LeftQuad";
    public static final String RIGHT_QUAD = "RightQuad";

    /**
     * Uses equals, so "Off" passes while "off" fails; a new value constant is accepted only once
     * it is also added to this chain.
     */
    public static boolean isValid(String staple) {
        return staple.equals(OFF) || staple.equals(TOP_LEFT_SINGLE) || staple.equals(BOTTOM_LEFT_SINGLE) ||
                staple.equals(TOP_RIGHT_SINGLE) || staple.equals(BOTTOM_RIGHT_SINGLE) ||
                staple.equals(TOP_DUAL) || staple.equals(BOTTOM_DUAL) || staple.equals(LEFT_DUAL) || staple.equals(RIGHT_DUAL) ||
                staple.equals(CENTER_LEFT_SINGLE) || staple.equals(CENTER_RIGHT_SINGLE) || staple.equals(CENTER_TOP_SINGLE) ||
                staple.equals(SADDLE) || staple.equals(TOP_QUAD) || staple.equals(BOTTOM_QUAD) || staple.equals(LEFT_QUAD) ||
                staple.equals(RIGHT_QUAD);
    }
}
