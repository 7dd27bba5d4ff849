/*
 * Stand-in for the Flutter embedding's ExclusiveAppComponent (the Flutter engine is not served
 * here): the Activity that an engine is attached to, as engine.activity.ActivityCallbacks names it.
 * No member of it is called.
 */
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
}
