package moral;

/**
 * Holds the accepted values for the number-up faces setting.
 */
public class CNumberUpFaces {

	public static final String KEY = "NumberUpFaces";
	public static final String UP_1 = "Up1";
	public static final String UP_2 = "Up2";
	public static final String UP_4 = "Up4";
	public static final String UP_8 = "Up8";

	private CNumberUpFaces() {}

	/**
	 * Number-up faces validation.
	 * @param numberUpFaces number-up faces
	 * @return true if the number-up faces is valid
	 */
	public static boolean isValid(final String numberUpFaces) {
		// A null argument throws NullPointerException; matching is case-sensitive.
		return numberUpFaces.equals(UP_1) || numberUpFaces.equals(UP_2) || numberUpFaces.equals(UP_4) || numberUpFaces
				.equals(UP_8);
	}

}
