package moral;

//----------------------------------------------------------
/**
 * Feed directions of a medium: short edge or long edge first.
 */
public class CMediumDirection {
    public static final String SEF = "SEF";
    public static final String LEF = "LEF";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(CMediumDirection.SEF)) return true;
        if (value.equals(CMediumDirection.LEF)) return true;
        return false;
    }

    // prohibits instantiation
    private CMediumDirection() {
    }
}
