package messaging;

import java.nio.ByteBuffer;

/**
 * Turns one message value into bytes and back.
 */
public interface MessageCodec<T> {

	ByteBuffer encode(T message);

	T decode(ByteBuffer message);
}
