/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMethodCodec (the Flutter
 * engine is not served here). The method codec itself is the project's own copy,
 * messaging.StandardMessageCodec, over messaging.StandardValueCodec: this class hands each call on
 * to it, so that the channels that name Flutter's codec use that one.
 */
package io.flutter.plugin.common;

import java.io.IOException;
import java.nio.ByteBuffer;

import messaging.MethodCall;
import messaging.MethodCodec;
import messaging.StandardMessageCodec;

public final class StandardMethodCodec implements MethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private final MethodCodec codec = StandardMessageCodec.INSTANCE;

    private StandardMethodCodec() {
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        return codec.encodeMethodCall(methodCall);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        return codec.decodeMethodCall(methodCall);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return codec.encodeSuccessEnvelope(result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails);
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails,
            String errorStacktrace) throws IOException {
        return codec.encodeErrorEnvelopeWithStacktrace(errorCode, errorMessage, errorDetails, errorStacktrace);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        return codec.decodeEnvelope(envelope);
    }
}
