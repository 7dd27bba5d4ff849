/*
 * Holds the names of the three accepted Collation values and checks a value against them.
 */
package moral;

public class CCollation
{
    public static final String AUTO = "Auto";

    public static final String COLLATED = "Collated";

    public static final String KEY = "Collation";

    public static final String UNCOLLATED = "Uncollated";

    private CCollation() { }

    /**
     * The comparison calls equals on value, so a null value throws.
     */
    public static boolean isValid(final String value)
    {
        return (value.equals(AUTO) || value.equals(COLLATED) || value.equals(UNCOLLATED));
    }
}
