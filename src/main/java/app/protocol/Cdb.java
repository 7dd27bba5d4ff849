/*
 * Builds and parses an 8-byte command header. The target goes in byte 0, the command code in byte
 * 1, flag bits in byte 3, and a big-endian 32-bit payload length in bytes 4 to 7.
 */
package app.protocol;

import java.util.Arrays;

public class Cdb {

    public Cdb(byte target, byte code, boolean isPostRequestRequired, int length) {
        Arrays.fill(bytes, 0, bytes.length, (byte) 0);
        bytes[0] = target;
        bytes[1] = code;

        if (isPostRequestRequired) {
            bytes[3] |= 0x01;
        }

        // A length of 272 (0x110) is stored as 00 00 01 10, and getTransferLength reassembles the
        // same value from these four bytes.
        bytes[4] = (byte) ((length & 0xFF000000) >> 24);
        bytes[5] = (byte) ((length & 0xFF0000) >> 16);
        bytes[6] = (byte) ((length & 0xFF00) >> 8);
        bytes[7] = (byte) ((length & 0xFF) >> 0);
    }

    public Cdb(byte[] cmd_src) {
        Arrays.fill(bytes, 0, bytes.length, (byte) 0);

        if (cmd_src != null) {
            // At most 8 bytes are copied, so shorter or null input leaves the remaining bytes
            // zero.
            System.arraycopy(cmd_src, 0, bytes, 0, Math.min(cmd_src.length, bytes.length));
        }
    }

    public int getTransferLength() {
        return ((bytes[4] & 0xFF) << 24) + ((bytes[5] & 0xFF) << 16) + ((bytes[6] & 0xFF) << 8) + ((bytes[7] & 0xFF) << 0);
    }

    public byte getOpcode() {
        return bytes[0];
    }

    public byte getSubCommand() {
        return bytes[2];
    }

    public byte getSubMode() {
        // The low nibble includes bit 0, which the first constructor sets for the post-request
        // flag.
        return (byte) (bytes[3] & 0x0F);
    }

    public byte getDirection() {
        return (byte) ((bytes[3] & 0x40) >> 6);
    }

    public int getSize() {
        return 8;
    }

    public byte[] getBytes() {
        return bytes;
    }

    byte[] bytes = new byte[8];
}
