/*
 * Three switch states, each returning a fixed lowercase string from value, such as "denied".
 */
package app.analytics;

public enum SwitchState {
    ON("on"), OFF("off"), DENIED("denied");

    private final String value;

    SwitchState(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
