/*
 * Stand-in for the Flutter embedding's FlutterInjector (the Flutter engine is not served here):
 * the one instance that hands out the engine's shared services. The only one asked for is the
 * DeferredComponentManager, and this build has no deferred components, so there is none (null).
 */
package io.flutter;

import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;

public final class FlutterInjector {

    private static final FlutterInjector INSTANCE = new FlutterInjector(null);

    private final DeferredComponentManager deferredComponentManager;

    private FlutterInjector(DeferredComponentManager deferredComponentManager) {
        this.deferredComponentManager = deferredComponentManager;
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public DeferredComponentManager deferredComponentManager() {
        return deferredComponentManager;
    }
}
