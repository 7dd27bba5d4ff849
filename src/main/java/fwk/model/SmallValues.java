/*
 * Holds one byte and one short with plain accessors. Both start at 0 and keep Java's signed
 * ranges, -128..127 and -32768..32767.
 */
package fwk.model;

public class SmallValues {
    private byte byteValue;
    private short shortValue;

    public byte getByteValue() {
        return byteValue;
    }

    public short getShortValue() {
        return shortValue;
    }

    public void setByteValue(byte b) {
        byteValue = b;
    }

    public void setShortValue(short s) {
        shortValue = s;
    }
}
