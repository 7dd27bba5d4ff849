/*
 * Serves a byte array as one stream, with no follow-on stream, plus a cancel flag that cancel sets
 * and isCancelled reports.
 */
package print.render;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CancellableByteSource extends ByteSource {
    private byte[] data;
    private boolean cancelled;

    public CancellableByteSource(byte[] data) {
        this.data = data;
        cancelled = false;
    }

    @Override
    protected InputStream openStream() {
        return new ByteArrayInputStream(data);
    }

    /**
     * Package-private and one-way: nothing in this class clears the flag, and openStream ignores
     * it.
     */
    void cancel() { cancelled = true; }

    @Override
    protected InputStream nextStream() {
        return null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int length() {
        return data.length;
    }
}
