/*
 * Builds an 8-byte mode-select payload with fixed bytes 0 and 1, a control byte at 2, and a
 * big-endian 16-bit length at 4 and 5.
 */
package app.protocol;

public class ModeSelectBuffer {

    public ModeSelectBuffer() {
        bytes[0] |= 0x03;
        bytes[1] = 0x06;
    }

    public void setControl(byte ctrl) {
        bytes[2] = ctrl;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int size() {
        return 8;
    }

    public void setAllocationLength(short dataInfo) {
        // For example, 0x1234 gives 0x12 then 0x34.
        bytes[4] = (byte) ((dataInfo & 0xFF00) >> 8);
        bytes[5] = (byte) ((dataInfo & 0xFF) >> 0);
    }

    private byte[] bytes = new byte[8];
}
