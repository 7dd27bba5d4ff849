package moral;

/**
 * This interface specifies the available input trays.
 */
public abstract class CInputTray {

	/**
	 * The key used to set an input tray parameter.
	 */
	public static final String KEY = "InputTray";

	/**
	 * This value is used to automatically select an input tray.
	 */
	public static final String AUTO = "Auto";

	/**
	 * This value is used to select the tray 1 as the input tray.
	 */
	public static final String TRAY1 = "Tray1";

	/**
	 * This value is used to select the tray 2 as the input tray.
	 */
	public static final String TRAY2 = "Tray2";

	/**
	 * This value is used to select the tray 3 as the input tray.
	 */
	public static final String TRAY3 = "Tray3";

	/**
	 * This value is used to select the tray 4 as the input tray.
	 */
	public static final String TRAY4 = "Tray4";

	/**
	 * This value is used to select the high capacity feeder 1 as the input tray.
	 */
	public static final String HCF1 = "HCF1";

	/**
	 * This value is used to select the high capacity feeder 2 as the input tray.
	 */
	public static final String HCF2 = "HCF2";

	/**
	 * This interface specifies the constants that can be retrieved from status.
	 */
	public static class CStatus {

		/**
		 * This constant represents whether the input tray is ready.
		 */
		public static final String READY = "Ready";

		/**
		 * This constant represents whether the input tray is empty.
		 */
		public static final String EMPTY = "Empty";

		/**
		 * This constant represents whether the input tray is not ready.
		 */
		public static final String NOT_READY = "NotReady";

		/** This class cannot be instantiated. */
		private CStatus() {
		}
	}

	/**
	 * Package-private constructor, so only classes in this package can supply the abstract
	 * accessors below.
	 */
	CInputTray() {
	}

	/**
	 * This method returns whether the passed value is a valid input tray constant.
	 * 
	 * @param aTray String value of the input tray.
	 * @return true if aTray is valid as an input tray. Otherwise false.
	 */
	public static boolean isValid(String aTray) {
		// aTray must not be null; the first equals call would throw. Matching is exact and
		// case-sensitive, so "tray1" or "AUTO" are rejected.
		boolean isValid = aTray.equals(AUTO);
		isValid = isValid || aTray.equals(TRAY1);
		isValid = isValid || aTray.equals(TRAY2);
		isValid = isValid || aTray.equals(TRAY3);
		isValid = isValid || aTray.equals(TRAY4);
		isValid = isValid || aTray.equals(HCF1);
		isValid = isValid || aTray.equals(HCF2);
		// Only the seven constants declared above count; a new tray constant must also be added to
		// this chain or it will be reported invalid.
		return isValid;
	}

	/** Returns the input tray name. */
	public abstract String name();

	/** Returns the medium size of the input tray. */
	public abstract String mediumSize();

	/** Returns the medium direction of the input tray. */
	public abstract String mediumDirection();

	/** Returns the status of the input tray. */
	public abstract String status();

}
