/*
 * Wraps the first 12 bytes of a status reply. Byte 0 names an image composition type, and bytes 4
 * to 7 and 8 to 11 each hold a big-endian 32-bit count. Shorter or null input leaves the remaining
 * bytes zero.
 */
package app.protocol;

import com.elsadex.scan.FWKCommunication.ScannerState;

public class StatusResponse {
    public StatusResponse(byte[] data) {
        if (null != data) {
            System.arraycopy(data, 0, bytes, 0, Math.min(data.length, bytes.length));
        }
    }

    public int getTotalCount() {
        return ((bytes[8] & 0xFF) << 24) + ((bytes[9] & 0xFF) << 16) + ((bytes[10] & 0xFF) << 8) + (bytes[11] & 0xFF);
    }

    public ScannerState.ImageCompositionType getType() {
        byte val = bytes[0];
        ScannerState.ImageCompositionType retType = null;

        for (ScannerState.ImageCompositionType type : ScannerState.ImageCompositionType.values()) {
            // Returns null when byte 0 matches no ImageCompositionType code.
            if (val == type.code) {
                retType = type;
                break;
            }
        }
        return retType;
    }

    public int getMaxLength() {
        // For example, 00 00 10 00 gives 4096, while a first byte of 0x80 or more yields a
        // negative int.
        return ((bytes[4] & 0xFF) << 24) + ((bytes[5] & 0xFF) << 16) + ((bytes[6] & 0xFF) << 8) + (bytes[7] & 0xFF);
    }

    private byte[] bytes = new byte[12];
}
