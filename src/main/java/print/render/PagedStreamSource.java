/*
 * Serves a page as three streams in order: the header array, then the file's contents, then the
 * body array. openStream rewinds the phase and returns the header, and each nextStream call hands
 * over the next part.
 */
package print.render;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class PagedStreamSource extends ByteSource {
    private byte[] header;
    private byte[] body;
    private File file;
    private Phase state;

    public PagedStreamSource(byte[] header, byte[] body, File file) {
        this.header = header;
        this.body = body;
        this.file = file;
        this.state = Phase.PageStart;
    }

    @Override
    protected InputStream openStream() {
        this.state = Phase.PageStart;
        return new ByteArrayInputStream(this.header);
    }

    @Override
    protected InputStream nextStream() {
        // Phase moves PageStart to PageData to PageEnd; after PageEnd every call returns null
        // until openStream resets it.
        if (this.state == Phase.PageStart) {
            this.state = Phase.PageData;
            try {
                return new FileInputStream(this.file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else if (this.state == Phase.PageData) {
            this.state = Phase.PageEnd;
            return new ByteArrayInputStream(this.body);
        } else {
            return null;
        }
    }

    @Override
    public int length() {
        // The header and file sizes are summed as long and narrowed to int before the body size is
        // added; File.length gives 0 for a missing file.
        return (int)(this.header.length + this.file.length()) + this.body.length;
    }

    private enum Phase {
        PageStart,
        PageData,
        PageEnd
    }
}
