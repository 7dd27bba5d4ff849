package messaging;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Turns method calls and their reply envelopes (success or error) into bytes and back.
 */
public interface MethodCodec {

	ByteBuffer encodeMethodCall(MethodCall methodCall);

	MethodCall decodeMethodCall(ByteBuffer methodCall);

	ByteBuffer encodeSuccessEnvelope(Object result);

	ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

	ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails,
			String errorStacktrace) throws IOException;

	/** @return the result of a success envelope; an error envelope is thrown as a PlatformException */
	Object decodeEnvelope(ByteBuffer envelope);
}
