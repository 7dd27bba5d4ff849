package messaging;

import java.nio.ByteBuffer;

/**
 * Sends binary messages on named channels and takes the handler of each channel.
 * A message's bytes run from 0 to its position, as the codecs leave it.
 */
public interface BinaryMessenger {

	default void send(String channel, ByteBuffer message) {
		send(channel, message, null);
	}

	void send(String channel, ByteBuffer message, BinaryReply callback);

	/** A null handler removes the channel's handler. */
	void setMessageHandler(String channel, BinaryMessageHandler handler);

	interface BinaryMessageHandler {
		void onMessage(ByteBuffer message, BinaryReply reply);
	}

	interface BinaryReply {
		/** A null reply means that nothing handled the message. */
		void reply(ByteBuffer reply);
	}
}
