package moral;

/**
 * Document Handling capability class.
 */
public class CDocumentHandling {

    /**
     * The parameter key; its valid values are the three constants below.
     */
    public static final String KEY = "DocumentHandling";
    public static final String RETAIN = "Retain";
    public static final String DELETE = "Delete";
    public static final String DEFAULT = "Default";

    /**
     * Test valid value.
     *
     * @param test parameter for test
     * @return true if this parameter is valid, otherwise false
     */
    public static boolean isValid(String test) {
        // The match is exact and case-sensitive, and a null argument throws NullPointerException.
        return (test.equals(RETAIN)
                || test.equals(DELETE)
                || test.equals(DEFAULT));
    }
}
