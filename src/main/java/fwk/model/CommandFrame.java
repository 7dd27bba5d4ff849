/*
 * Builds an 8-byte frame whose setters OR bits into fixed positions, so bits can be set but never
 * cleared.
 */
package fwk.model;

import java.util.Arrays;

public class CommandFrame {
    private byte[] bytes = new byte[8];

    public CommandFrame() {
        Arrays.fill(bytes, 0, bytes.length, (byte) 0);
        // Sets bit 5 of byte 0, giving 0x20.
        bytes[0] |= 1 << 5;
        bytes[1] = 0x26;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setFlag5High(byte b) {
        bytes[5] |= (b & 1) << 7;
    }

    public void setFlag5Low(byte b) {
        bytes[5] |= (b & 1) << 6;
    }

    /**
     * 56 matches the frame's 8 bytes times 8 bits.
     */
    public int getLength() {
        return 56;
    }

    public void setModeBits(byte b) {
        // Only the low two bits of b are kept and placed in bits 6 and 7, e.g. b = 3 ORs in 0xC0.
        bytes[2] |= (b & 3) << 6;
    }
}
