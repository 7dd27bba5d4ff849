/*
 * Growable byte accumulator: append copies data after the bytes already stored, and toByteArray
 * returns a new array holding only those filled bytes.
 */
package util;

public class ByteBuffer2 {

    private int size;
    private byte[] buffer = new byte[64];


    /**
     * append calls this only when the buffer is too small. For example, with size 60 and 10 new
     * bytes, 70 are needed, so a 128-byte array is made and the first 60 bytes are copied into it.
     */
    private int ensureCapacity(int required) {
        int currentLength = this.buffer.length;
        // Round the required size up to a multiple of 64 bytes.
        int newLength = (required + 64 - 1) / 64 * 64;
        if(required < currentLength) {
            newLength = currentLength;
        } else {
            byte[] grown = new byte[newLength];
            System.arraycopy(this.buffer, 0, grown, 0, this.size);
            this.buffer = grown;
        }

        return newLength;
    }

    public void append(byte[] data) {
        // Null or empty input leaves the buffer unchanged.
        if(data != null && data.length >= 1) {
            int required = data.length;
            required += this.size;
            if(this.buffer.length < required) {
                this.ensureCapacity(required);
            }

            System.arraycopy(data, 0, this.buffer, this.size, data.length);
            this.size += data.length;
        }
    }

    public byte[] toByteArray() {
        byte[] result = new byte[this.size];
        System.arraycopy(this.buffer, 0, result, 0, this.size);
        return result;
    }

}
