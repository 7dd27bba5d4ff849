package moral;

//----------------------------------------------------------
/**
 * Sides of the original or the output.
 */
public class CPlex {
    public static final String SIMPLEX = "Simplex";
    public static final String DUPLEX = "Duplex";
    public static final String TUMBLE = "Tumble";

    /**
     * Matching is exact and case-sensitive; a null value throws NullPointerException, and unknown
     * values return false.
     */
    public static boolean isValid(String value) {
        if (value.equals(CPlex.SIMPLEX)) return true;
        if (value.equals(CPlex.DUPLEX)) return true;
        if (value.equals(CPlex.TUMBLE)) return true;
        return false;
    }

    // prohibits instantiation
    private CPlex() {
    }
}
