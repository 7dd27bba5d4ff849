/*
 * Exposes a byte array as one stream: openStream returns a fresh reader over the whole array each
 * call, nextStream returns null, and length reports the array size.
 */
package print.render;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ByteArraySource extends ByteSource {
    private byte[] data;

    public ByteArraySource(byte[] data) {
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
