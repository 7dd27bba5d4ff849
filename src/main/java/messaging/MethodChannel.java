package messaging;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import errors.ThrowableDetails;

/**
 * A named channel of method calls on a BinaryMessenger: the handler set here takes each call that
 * arrives, and its Result is encoded with the channel's codec and sent back as the reply.
 */
public class MethodChannel {

	private static final String TAG = "MethodChannel";

	private final BinaryMessenger messenger;
	private final String name;
	private final MethodCodec codec;

	public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
		this.messenger = messenger;
		this.name = name;
		this.codec = codec;
	}

	/** A null handler removes the channel's handler. */
	public void setMethodCallHandler(final MethodCallHandler handler) {
		messenger.setMessageHandler(name, handler == null ? null : new IncomingMethodCallHandler(handler));
	}

	public interface MethodCallHandler {
		void onMethodCall(MethodCall call, Result result);
	}

	public interface Result {
		void success(Object result);

		void error(String errorCode, String errorMessage, Object errorDetails);

		void notImplemented();
	}

	private final class IncomingMethodCallHandler implements BinaryMessenger.BinaryMessageHandler {
		private final MethodCallHandler handler;

		IncomingMethodCallHandler(MethodCallHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
			MethodCall call = codec.decodeMethodCall(message);
			try {
				handler.onMethodCall(call, new Result() {
					@Override
					public void success(Object result) {
						reply.reply(codec.encodeSuccessEnvelope(result));
					}

					@Override
					public void error(String errorCode, String errorMessage, Object errorDetails) {
						reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
					}

					@Override
					public void notImplemented() {
						reply.reply(null);
					}
				});
			} catch (RuntimeException e) {
				Log.e(TAG + "#" + name, "Failed to handle method call", e);
				try {
					reply.reply(codec.encodeErrorEnvelopeWithStacktrace("error", e.getMessage(), null,
							ThrowableDetails.describe(e)));
				} catch (IOException io) {
					reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
				}
			}
		}
	}
}
