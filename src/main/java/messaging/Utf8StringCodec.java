/*
 * Converts between Java strings and UTF-8 bytes held in ByteBuffers, mapping null to null in both
 * directions.
 */
package messaging;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class Utf8StringCodec implements MessageCodec<String> {

	private static final Charset charset = Charset.forName("UTF8");

	/**
	 * Single shared instance; the constructor is private.
	 */
	public static final Utf8StringCodec INSTANCE = new Utf8StringCodec();

	private Utf8StringCodec() {
	}

	@Override
	public String decode(ByteBuffer byteBuffer) {
		byte[] bytes;
		int arrayOffset;
		if (byteBuffer == null) {
			return null;
		}
		int remaining = byteBuffer.remaining();
		// Heap buffers are decoded straight from their backing array; other buffers have their
		// remaining bytes copied out first.
		if (byteBuffer.hasArray()) {
			bytes = byteBuffer.array();
			arrayOffset = byteBuffer.arrayOffset();
		} else {
			bytes = new byte[remaining];
			byteBuffer.get(bytes);
			arrayOffset = 0;
		}
		return new String(bytes, arrayOffset, remaining, charset);
	}

	@Override
	public ByteBuffer encode(String str) {
		ByteBuffer buffer;
		if (str == null) {
			buffer = null;
		} else {
			byte[] byte_buf = str.getBytes(charset);
			// The result is a direct buffer sized to the UTF-8 byte count, for example 2 bytes for
			// "é".
			buffer = ByteBuffer.allocateDirect(byte_buf.length);
			buffer.put(byte_buf);
		}
		return buffer;
	}
}
