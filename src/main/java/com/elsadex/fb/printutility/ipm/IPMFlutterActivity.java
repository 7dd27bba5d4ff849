/*
 * Hosts a Flutter screen on a new engine and connects its completion and decryption channels back
 * to the Android app. configureFlutterEngine chooses the completion handler: when the initial
 * route is "/login", done(result) stores result as the app container's logged-in flag and cancel
 * clears that flag; on any other route both hooks do nothing. With either handler, done also
 * passes result to ConnectionChecker and brings MainActivity to the front, while cancel finishes
 * this activity. pluginApi and infoApi are built over the same messenger and stay null until
 * configureFlutterEngine has run.
 */
package com.elsadex.fb.printutility.ipm;

import android.content.Intent;
import android.util.Log;

import com.elsadex.fb.printutility.MainActivity;

import app.prefs.ConnectionChecker;

import util.ScanParam;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.function.Consumer;

import app.container.PrintUtilApp;

public class IPMFlutterActivity extends FlutterActivity {
    ScanParam.PluginFlutterApi pluginApi;
    ScanParam.InfoFlutterApi infoApi;

    public IPMFlutterActivity() {
        pluginApi = null;
        infoApi = null;
    }

    /**
     * The constant is on the left of equals, so a null initial route gives false instead of
     * throwing.
     */
    private boolean isLoginPage() {
        return "/login".equals(getInitialRoute());
    }

    private void clearLoginState() {
        applyLoginState(false);
    }

    /**
     * Writes the logged-in flag held in the application-wide container, so other screens reading
     * it see the change; the cast throws if the application class is not PrintUtilApp.
     */
    private void applyLoginState(boolean isLoggedIn) {
        PrintUtilApp app = (PrintUtilApp)getApplication();
        app.getAppContainer().setLoggedIn(isLoggedIn);
    }

    public static FlutterActivity.NewEngineIntentBuilder createRoute() {
        return new FlutterActivity.NewEngineIntentBuilder(IPMFlutterActivity.class);
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        FlutterResultHandler resultHandler;
        // On the login route, done(true) marks the user logged in, done(false) marks them logged
        // out, and cancel also writes false.
        if (isLoginPage()) {
            resultHandler = new FlutterResultHandler(this::applyLoginState, this::clearLoginState);
        } else {
            resultHandler = new FlutterResultHandler();
        }

        // Handlers are registered on the engine's messenger here, before the Dart side can send
        // completion or decrypt calls.
        ScanParam.CompletionApi.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), resultHandler);
        ScanParam.CryptoApi.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), new StringDecryptor());

        pluginApi = new ScanParam.PluginFlutterApi(flutterEngine.getDartExecutor().getBinaryMessenger());
        infoApi = new ScanParam.InfoFlutterApi(flutterEngine.getDartExecutor().getBinaryMessenger());
    }

    private class FlutterResultHandler implements ScanParam.CompletionApi {
        private final String TAG = FlutterResultHandler.class.getSimpleName();

        private final Runnable onCancel;
        private final Consumer<Boolean> onDone;

        public FlutterResultHandler() {
            this.onDone = result -> {
                ignoreResult(result);
            };
            this.onCancel = () -> {
                doNothing();
            };
        }

        public FlutterResultHandler(Consumer<Boolean> onDone, Runnable onCancel) {
            this.onDone = onDone;
            this.onCancel = onCancel;
        }

        private void openMainActivity() {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is reused and
            // every activity above it, including this one, is finished; otherwise a new
            // MainActivity is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            IPMFlutterActivity.this.startActivity(intent);
        }

        private static void ignoreResult(Boolean result) {
        }
        private static void doNothing() {}

        @Override
        public void cancel() {
            Log.d(TAG, "cancel()");
            onCancel.run();
            // The hook runs first, so the login flag is cleared before the activity goes away.
            IPMFlutterActivity.this.finish();
        }

        @Override
        public void done(Boolean result) {
            Log.d(TAG, "done(" + result + ")");
            // Order matters: the login hook runs before the connection state is updated and before
            // navigation. A null result reaches the hook and ConnectionChecker unchanged.
            onDone.accept(result);
            new ConnectionChecker().update(result);
            openMainActivity();
        }
    }
}
