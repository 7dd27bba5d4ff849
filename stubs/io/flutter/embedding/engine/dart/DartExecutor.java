/*
 * Stand-in for the Flutter embedding's DartExecutor (the Flutter engine is not served here, and no
 * Dart code runs). Its BinaryMessenger is a real message router: send() on a channel delivers the
 * message to the handler set for that channel (on this side, or by whoever plays the Dart side, e.g.
 * a test) and hands that handler's reply back to the sender's callback. A channel with no handler
 * answers null, as the engine does.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import messaging.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(copy(message), new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer reply) {
                if (done) {
                    Log.w(TAG, "Reply already submitted on " + channel + "; this one is dropped");
                    return;
                }
                done = true;
                if (callback != null) {
                    callback.reply(copy(reply));
                }
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    /**
     * The message's bytes in a new buffer to be read from 0: those from 0 to its position, as the
     * codecs leave it after writing, or up to its limit when its position is still 0.
     */
    private static ByteBuffer copy(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        if (source.position() > 0) {
            source.flip();
        }
        ByteBuffer result = ByteBuffer.allocateDirect(source.remaining());
        result.put(source);
        result.flip();
        return result;
    }
}
