/*
 * Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, the file that the Flutter build tool
 * writes from the Dart side's plugin list (the Dart side is not in the project). No Flutter plugin
 * is known here, so there is none to register.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
