/*
 * Device kinds, each holding a fixed label string set at declaration.
 */
package device;

public enum DeviceType {
	NONE("DeviceType_None"),
	OFFICE("DeviceType_Office"),
	ARCADE("DeviceType_Arcade");

	private String label;

	DeviceType(String label) {
		this.label = label;
	}
}
