/*
 * Converts method calls and result envelopes to and from bytes, handing each value to
 * StandardValueCodec. A method call is the method name followed by its arguments. An envelope
 * starts with one tag byte: 0 for success followed by the result, or 1 for an error followed by
 * code, message, details and, in the stacktrace variant, a stack trace string. Encoders buffer
 * into an ExposedByteArrayOutputStream and copy the bytes into a direct ByteBuffer of exactly that
 * size. Decoders switch the buffer to native byte order and reject leftover bytes.
 */
package messaging;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import errors.ThrowableDetails;

public final class StandardMessageCodec implements MethodCodec {

	/**
	 * Shared instance backed by the shared StandardValueCodec.
	 */
	public static final StandardMessageCodec INSTANCE = new StandardMessageCodec(StandardValueCodec.INSTANCE);

	private final StandardValueCodec valueCodec;

	public StandardMessageCodec(StandardValueCodec stdVcl) {
		this.valueCodec = stdVcl;
	}

	@Override
	public MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
		byteBuffer.order(ByteOrder.nativeOrder());

		Object obj = this.valueCodec.readValue(byteBuffer);
		Object obj2 = this.valueCodec.readValue(byteBuffer);
		// The name must decode as a String and the arguments must end the buffer exactly, or the
		// call is rejected.
		if (!(obj instanceof String) || byteBuffer.hasRemaining()) {
			throw new IllegalArgumentException("Method call corrupted");
		}
		return new MethodCall((String) obj, obj2);
	}

	@Override
	public ByteBuffer encodeSuccessEnvelope(Object obj) {
		ExposedByteArrayOutputStream byteArrayOutputStream = new ExposedByteArrayOutputStream();
		byteArrayOutputStream.write(0);
		this.valueCodec.writeValue(byteArrayOutputStream, obj);
		ByteBuffer allocateDirect = ByteBuffer.allocateDirect(byteArrayOutputStream.size());
		allocateDirect.put(byteArrayOutputStream.getBuffer(), 0, byteArrayOutputStream.size());
		return allocateDirect;
	}

	@Override
	public ByteBuffer encodeErrorEnvelopeWithStacktrace(String str, String str2, Object obj, String str3) throws IOException {
		ExposedByteArrayOutputStream byteArrayOutputStream = new ExposedByteArrayOutputStream();
		byteArrayOutputStream.write(1);
		this.valueCodec.writeValue(byteArrayOutputStream, str);
		this.valueCodec.writeValue(byteArrayOutputStream, str2);
		// A Throwable detail is replaced by the result of ThrowableDetails.describe before
		// encoding; any other detail is written as is.
		if (obj instanceof Throwable) {
			this.valueCodec.writeValue(byteArrayOutputStream, ThrowableDetails.describe((Throwable) obj));
		} else {
			this.valueCodec.writeValue(byteArrayOutputStream, obj);
		}
		this.valueCodec.writeValue(byteArrayOutputStream, str3);
		ByteBuffer allocateDirect = ByteBuffer.allocateDirect(byteArrayOutputStream.size());
		allocateDirect.put(byteArrayOutputStream.getBuffer(), 0, byteArrayOutputStream.size());
		return allocateDirect;
	}

	@Override
	public ByteBuffer encodeErrorEnvelope(String str, String str2, Object obj) {
		ExposedByteArrayOutputStream byteArrayOutputStream = new ExposedByteArrayOutputStream();
		byteArrayOutputStream.write(1);
		this.valueCodec.writeValue(byteArrayOutputStream, str);
		this.valueCodec.writeValue(byteArrayOutputStream, str2);
		if (obj instanceof Throwable) {
			this.valueCodec.writeValue(byteArrayOutputStream, ThrowableDetails.describe((Throwable) obj));
		} else {
			this.valueCodec.writeValue(byteArrayOutputStream, obj);
		}
		ByteBuffer allocateDirect = ByteBuffer.allocateDirect(byteArrayOutputStream.size());
		allocateDirect.put(byteArrayOutputStream.getBuffer(), 0, byteArrayOutputStream.size());
		return allocateDirect;
	}

	@Override
	public ByteBuffer encodeMethodCall(MethodCall methodCall) {
		// Unlike the envelopes, a method call carries no leading tag byte.
		ExposedByteArrayOutputStream stream = new ExposedByteArrayOutputStream();
		valueCodec.writeValue(stream, methodCall.method);
		valueCodec.writeValue(stream, methodCall.arguments);
		ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
		buffer.put(stream.getBuffer(), 0, stream.size());
		return buffer;
	}

	@Override
	public Object decodeEnvelope(ByteBuffer byteBuffer) {
		byteBuffer.order(ByteOrder.nativeOrder());
		byte b = byteBuffer.get();
		if (b == 0) {
			Object readValue = this.valueCodec.readValue(byteBuffer);
			// When bytes remain after a success value, control falls through to the error parsing
			// below.
			if (!byteBuffer.hasRemaining()) {
				return readValue;
			}
		} else if (b != 1) {
			throw new IllegalArgumentException("Envelope corrupted");
		}
		Object readValue2 = this.valueCodec.readValue(byteBuffer);
		Object readValue3 = this.valueCodec.readValue(byteBuffer);
		Object readValue4 = this.valueCodec.readValue(byteBuffer);
		// An error needs a String code, a null or String message and no trailing bytes; it is then
		// thrown as a PlatformException carrying the third value as details. A well-formed error
		// envelope therefore never returns normally.
		if ((readValue2 instanceof String) && (readValue3 == null || (readValue3 instanceof String)) && !byteBuffer.hasRemaining()) {
			throw new PlatformException((String) readValue2, (String) readValue3, readValue4);
		}
		throw new IllegalArgumentException("Envelope corrupted");
	}
}
