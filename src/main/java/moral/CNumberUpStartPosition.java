package moral;

/**
 * Holds the accepted values for the number-up start position setting.
 */
public class CNumberUpStartPosition {

    public static final String KEY = "NumberUpStartPosition";
    public static final String TOP_LEFT = "TopLeft";
    public static final String TOP_RIGHT = "TopRight";

    private CNumberUpStartPosition() {
    }

    /**
     * Number-up start position validation.
     * @param numberUpStartPosition number-up start position
     * @return true if the number-up start position is valid
     */
    public static boolean isValid(final String numberUpStartPosition) {
        // A null argument throws; only TopLeft and TopRight are accepted.
        return numberUpStartPosition.equals(TOP_LEFT) || numberUpStartPosition.equals(TOP_RIGHT);
    }

}
