/*
 * Supplies a fixed configuration string through one static accessor.
 */
package app.container;

public class AppConfig {
	public static String getConfigValue() {
		return "YOUR_CONFIG_KEY_HERE";
	}
}
