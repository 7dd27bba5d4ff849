package messaging;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose backing array can be read without a copy; only the first size()
 * bytes of it are data.
 */
final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

	byte[] getBuffer() {
		return buf;
	}
}
