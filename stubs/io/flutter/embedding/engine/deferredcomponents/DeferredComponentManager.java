/*
 * Stand-in for the Flutter embedding's DeferredComponentManager (the Flutter engine is not served
 * here). This build has no deferred components, so FlutterInjector holds none.
 */
package io.flutter.embedding.engine.deferredcomponents;

public interface DeferredComponentManager {
}
