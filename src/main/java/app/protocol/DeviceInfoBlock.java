/*
 * Fills a zeroed 272-byte block with a reserve type nibble and five fixed-width text fields,
 * truncating each char to its low 8 bits. Each setter writes from its start offset and silently
 * drops characters past the end of its field. Bytes that are not written keep their earlier value,
 * so a shorter second call leaves the tail of the first.
 */
package app.protocol;

import java.util.Arrays;

public class DeviceInfoBlock {

    public DeviceInfoBlock() {
        Arrays.fill(bytes, 0, bytes.length, (byte) 0);
    }

    public void setVendor(char[] val) {
        if (null == val) {
            return;
        } else {
            int idx = 4;
            for (char chr : val) {
                if (idx < 36) {
                    // This field spans bytes 4 to 35 (32 bytes). idx keeps counting past the end,
                    // so longer input is cut off rather than wrapped.
                    bytes[idx] = (byte) chr;
                }
                idx++;
            }
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getSize() {
        return 272;
    }

    public void setModel(char[] val) {
        if (null == val) {
            return;
        } else {
            int idx = 106;
            for (char chr : val) {
                if (idx < 138) {
                    bytes[idx] = (byte) chr;
                }
                idx++;
            }
        }
    }

    public void setSerial(char[] val) {
        if (null == val) {
            return;
        } else {
            int idx = 38;
            for (char chr : val) {
                if (idx < 70) {
                    bytes[idx] = (byte) chr;
                }
                idx++;
            }
        }
    }

    public void setComment(char[] val) {
        if (null == val) {
            return;
        } else {
            int idx = 140;
            for (char chr : val) {
                // The comment field is the widest span, bytes 140 to 266 (127 bytes).
                if (idx < 267) {
                    bytes[idx] = (byte) chr;
                }
                idx++;
            }
        }
    }

    public void setOptions(byte reserveType) {
        // The type sits in the high nibble, so 2 becomes 0x20; any bits above the low four are
        // shifted out of the byte.
        bytes[0] = (byte) (reserveType << 4);
    }

    public void setOwner(char[] val) {
        if (null == val) {
            return;
        } else {
            int idx = 72;
            for (char chr : val) {
                if (idx < 104) {
                    bytes[idx] = (byte) chr;
                }
                idx++;
            }
        }
    }

    private byte[] bytes = new byte[0x110];
}
