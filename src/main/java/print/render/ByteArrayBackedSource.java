/*
 * Wraps a byte array as a single-stream source: openStream reads the whole array, nextStream
 * offers no further stream, and length is the array size.
 */
package print.render;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ByteArrayBackedSource extends ByteSource {
    private byte[] data;

    public ByteArrayBackedSource(byte[] data) {
        this.data = data;
    }

    @Override
    protected InputStream openStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    protected InputStream nextStream() {
        return null;
    }

    @Override
    public int length() {
        return data.length;
    }
}
