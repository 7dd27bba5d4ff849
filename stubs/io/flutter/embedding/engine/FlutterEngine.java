/*
 * Stand-in for the Flutter embedding's FlutterEngine (the Flutter engine is not served here and is
 * not rebuilt: no Dart code runs). It holds the DartExecutor, whose messenger routes the channel
 * messages, and opens on it the system channels that the project keeps its own copies of
 * (flutter.plugins.KeyboardChannel, flutter.plugins.DeferredComponentChannel).
 */
package io.flutter.embedding.engine;

import android.content.Context;

import flutter.plugins.DeferredComponentChannel;
import flutter.plugins.KeyboardChannel;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor;
    private final KeyboardChannel keyboardChannel;
    private final DeferredComponentChannel deferredComponentChannel;

    public FlutterEngine(Context context) {
        this.context = context;
        this.dartExecutor = new DartExecutor();
        this.keyboardChannel = new KeyboardChannel(dartExecutor);
        this.deferredComponentChannel = new DeferredComponentChannel(dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    @Override
    public String toString() {
        return "FlutterEngine(" + context.getPackageName() + ")";
    }
}
