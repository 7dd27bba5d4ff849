package moral;

/**
 * Holds the accepted values for the number-up order setting.
 */
public class CNumberUpOrder {

    public static final String KEY = "NumberUpOrder";
    public static final String HORIZONTAL = "Horizontal";
    public static final String VERTICAL = "Vertical";

    private CNumberUpOrder() {
    }

    /**
     * Number-up order validation.
     * @param numberUpOrder number-up order
     * @return true if the number-up order is valid
     */
    public static boolean isValid(final String numberUpOrder) {
        // A null argument throws; only the exact strings are accepted.
        return numberUpOrder.equals(HORIZONTAL) || numberUpOrder.equals(VERTICAL);
    }

}
