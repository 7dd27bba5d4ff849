package app.version;

final class AppVersion {

	/**
	 * Single shared instance; the private constructor blocks any other.
	 */
	public static final AppVersion instance = new AppVersion();
	
	private AppVersion() {
	}
	
	public static final Version getVersion() {
		// Every call returns a new Version object holding 1, 8, 22.
		return new Version(1, 8, 22);
	}
	
}
