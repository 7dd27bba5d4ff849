/*
 * Stand-in for the Flutter embedding's FlutterActivityLaunchConfigs (the Flutter engine is not
 * served here): the names of the launch Intent's extras and the background modes.
 */
package io.flutter.embedding.android;

public final class FlutterActivityLaunchConfigs {

    static final String EXTRA_INITIAL_ROUTE = "route";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";
    static final String DEFAULT_INITIAL_ROUTE = "/";

    private FlutterActivityLaunchConfigs() {
    }

    public enum BackgroundMode {
        opaque,
        transparent
    }
}
