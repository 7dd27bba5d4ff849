/*
 * Builds a 48-byte window descriptor from a zeroed array. It holds 16-bit resolutions at bytes 2
 * to 5, a transfer rectangle at 8 to 23, the image mode and composition id at 25 and 26, and a
 * window rectangle at 32 to 47, with all multibyte values big-endian. The setters touch disjoint
 * ranges, so they can be called in any order, and a later call overwrites only its own bytes.
 */
package app.protocol;

import java.util.Arrays;

public class WindowDescriptor {

    public WindowDescriptor() {
        Arrays.fill(bytes, 0, bytes.length, (byte) 0);
        bytes[0] = 0x00;
        // Byte 27 is set to 8 and bit 0 of byte 29 is set; no setter changes either of them.
        bytes[27] = 0x08;
        bytes[29] |= 0x01;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int size() {
        return 48;
    }

    public void setWindowRect(int x_origin, int y_origin, int width, int height) {
        // Origin and size are independent writes, and the rect form simply calls both.
        setWindowOrigin(x_origin, y_origin);
        setWindowSize(width, height);
    }

    public void setWindowOrigin(int x_origin, int y_origin) {
        // Each int takes four bytes, high byte first, so an x of 1200 gives 00 00 04 B0.
        bytes[32] = (byte) ((x_origin & 0xFF000000) >> 24);
        bytes[33] = (byte) ((x_origin & 0xFF0000) >> 16);
        bytes[34] = (byte) ((x_origin & 0xFF00) >> 8);
        bytes[35] = (byte) ((x_origin & 0xFF) >> 0);

        bytes[36] = (byte) ((y_origin & 0xFF000000) >> 24);
        bytes[37] = (byte) ((y_origin & 0xFF0000) >> 16);
        bytes[38] = (byte) ((y_origin & 0xFF00) >> 8);
        bytes[39] = (byte) ((y_origin & 0xFF) >> 0);
    }

    public void setWindowSize(int width, int height) {

        bytes[40] = (byte) ((width & 0xFF000000) >> 24);
        bytes[41] = (byte) ((width & 0xFF0000) >> 16);
        bytes[42] = (byte) ((width & 0xFF00) >> 8);
        bytes[43] = (byte) ((width & 0xFF) >> 0);

        bytes[44] = (byte) ((height & 0xFF000000) >> 24);
        bytes[45] = (byte) ((height & 0xFF0000) >> 16);
        bytes[46] = (byte) ((height & 0xFF00) >> 8);
        bytes[47] = (byte) ((height & 0xFF) >> 0);
    }

    public void setCompositionId(byte compositionId) {
        bytes[0x1A] = compositionId;
    }

    public void setResolution(short x_resolution, short y_resolution) {
        // Resolution is 16-bit, so 600 becomes 0x02 then 0x58. A negative short still yields its
        // two's-complement bytes, because the mask is applied after sign extension.
        bytes[2] = (byte) ((x_resolution & 0xFF00) >> 8);
        bytes[3] = (byte) ((x_resolution & 0xFF) >> 0);

        bytes[4] = (byte) ((y_resolution & 0xFF00) >> 8);
        bytes[5] = (byte) ((y_resolution & 0xFF) >> 0);
    }

    public void setImageMode(byte imageMode) {
        bytes[0x19] = imageMode;
    }

    public void setTransferRect(int x_origin, int y_origin, int width, int height) {
        setTransferOrigin(x_origin, y_origin);
        setTransferSize(width, height);
    }

    public void setTransferOrigin(int x_origin, int y_origin) {

        // The transfer origin at 8 to 15 and size at 16 to 23 mirror the window layout at 32 to
        // 47.
        bytes[8] = (byte) ((x_origin & 0xFF000000) >> 24);
        bytes[9] = (byte) ((x_origin & 0xFF0000) >> 16);
        bytes[10] = (byte) ((x_origin & 0xFF00) >> 8);
        bytes[11] = (byte) ((x_origin & 0xFF) >> 0);

        bytes[12] = (byte) ((y_origin & 0xFF000000) >> 24);
        bytes[13] = (byte) ((y_origin & 0xFF0000) >> 16);
        bytes[14] = (byte) ((y_origin & 0xFF00) >> 8);
        bytes[15] = (byte) ((y_origin & 0xFF) >> 0);
    }

    public void setTransferSize(int width, int height) {
        bytes[16] = (byte) ((width & 0xFF000000) >> 24);
        bytes[17] = (byte) ((width & 0xFF0000) >> 16);
        bytes[18] = (byte) ((width & 0xFF00) >> 8);
        bytes[19] = (byte) ((width & 0xFF) >> 0);

        bytes[20] = (byte) ((height & 0xFF000000) >> 24);
        bytes[21] = (byte) ((height & 0xFF0000) >> 16);
        bytes[22] = (byte) ((height & 0xFF00) >> 8);
        bytes[23] = (byte) ((height & 0xFF) >> 0);
    }

    private byte[] bytes = new byte[0x30];
}
