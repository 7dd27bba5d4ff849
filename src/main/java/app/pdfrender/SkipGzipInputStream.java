package app.pdfrender;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Skips a fixed number of leading bytes before gzip decoding, for data with a header in front of
 * the gzip stream.
 */
class SkipGzipInputStream extends InputStream{

    private final GZIPInputStream gzipStream;

    @Override
    public int read() throws IOException {
        return this.gzipStream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.gzipStream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return this.gzipStream.read(b, off, len);
    }

    public SkipGzipInputStream(InputStream inputStream, long skip) throws IOException {
        // A short skip throws before any decoding, so a stream shorter than the header is
        // rejected.
        if (inputStream.skip(skip) < skip)
            throw new IllegalArgumentException();
        // The GZIPInputStream constructor reads the gzip header, so a bad header fails here.
        this.gzipStream = new GZIPInputStream(inputStream);
    }

    @Override
    public int available() throws IOException {
        return this.gzipStream.available();
    }

    @Override
    public void close() throws IOException {
        this.gzipStream.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        this.gzipStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.gzipStream.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        this.gzipStream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return this.gzipStream.skip(n);
    }
}
