package messaging;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A named channel of plain messages on a BinaryMessenger, each encoded with the channel's codec:
 * send() delivers a message and hands the decoded reply to its callback; the handler set here
 * takes the messages that arrive and answers each through its Reply.
 */
public final class BasicMessageChannel<T> {

	private static final String TAG = "BasicMessageChannel";

	private final BinaryMessenger messenger;
	private final String name;
	private final MessageCodec<T> codec;

	public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
		this.messenger = messenger;
		this.name = name;
		this.codec = codec;
	}

	public void send(T message) {
		send(message, null);
	}

	public void send(T message, final Reply<T> callback) {
		messenger.send(name, codec.encode(message),
				callback == null ? null : reply -> callback.reply(codec.decode(reply)));
	}

	/** A null handler removes the channel's handler. */
	public void setMessageHandler(final MessageHandler<T> handler) {
		if (handler == null) {
			messenger.setMessageHandler(name, null);
			return;
		}
		messenger.setMessageHandler(name, (ByteBuffer message, BinaryMessenger.BinaryReply reply) -> {
			try {
				handler.onMessage(codec.decode(message), answer -> reply.reply(codec.encode(answer)));
			} catch (RuntimeException e) {
				Log.e(TAG + "#" + name, "Failed to handle message", e);
				reply.reply(null);
			}
		});
	}

	public interface MessageHandler<T> {
		void onMessage(T message, Reply<T> reply);
	}

	public interface Reply<T> {
		void reply(T reply);
	}
}
