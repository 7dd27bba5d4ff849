/*
 * Wraps one boolean and renders it as the paired labels the analytics events send: On/Off, ON/OFF,
 * Success/Fail or True/False.
 */
package app.analytics2;

public class BooleanText {
    private final boolean value;

    public BooleanText(boolean value) {
        this.value = value;
    }

    public String toOnOff() {
        return value ? "On" : "Off";
    }
    public String toUpperOnOff() {
        return value ? "ON" : "OFF";
    }

    public String toSuccessFail() {
        return value ? "Success" : "Fail";
    }

    public String toTrueFalse() {
        return value ? "True" : "False";
    }
}
