/*
 * Stand-in for the Flutter embedding's FlutterActivity (the Flutter engine is not served here and is
 * not rebuilt: no Dart UI draws, so the screen holds an empty view where Flutter would draw).
 * It runs the Java side as under Flutter: onCreate makes a FlutterEngine and hands it to
 * configureFlutterEngine (which registers the plugins through plugin.register.PluginRegistrar, and
 * where a subclass registers its channel handlers); once started, onFlutterUiDisplayed is called.
 * NewEngineIntentBuilder makes the Intent that opens a subclass on an initial route.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import plugin.register.PluginRegistrar;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;
    private boolean uiDisplayed;

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = FlutterActivityLaunchConfigs.DEFAULT_INITIAL_ROUTE;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode =
                FlutterActivityLaunchConfigs.BackgroundMode.opaque;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_INITIAL_ROUTE, initialRoute)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE, backgroundMode.name());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.transparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(new FrameLayout(this));
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!uiDisplayed) {
            uiDisplayed = true;
            onFlutterUiDisplayed();
        }
    }

    /** Called with the new engine before anything runs on it; registers the plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        PluginRegistrar.registerPlugins(flutterEngine);
    }

    /** Called once, when the Flutter UI first shows (here, at the first onStart). */
    public void onFlutterUiDisplayed() {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The route that the launch Intent names, else "/". */
    public String getInitialRoute() {
        String route = getIntent() != null
                ? getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_INITIAL_ROUTE) : null;
        return route != null ? route : FlutterActivityLaunchConfigs.DEFAULT_INITIAL_ROUTE;
    }

    private FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        String mode = getIntent() != null
                ? getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE) : null;
        return mode != null ? FlutterActivityLaunchConfigs.BackgroundMode.valueOf(mode)
                : FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }
}
