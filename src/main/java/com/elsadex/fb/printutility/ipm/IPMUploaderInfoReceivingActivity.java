/*
 * Asks the Flutter "/uploader" screen for uploader details and hands them back to the caller of
 * this activity. When the UI is shown, the request goes out over uploadApi. A non-null reply is
 * wrapped in a one-element list of PrintRequest, stored under "KEY_BUNDLE_UPLOADER_INFO" and
 * returned with RESULT_OK. Closing the activity is left to the completion channel.
 */
package com.elsadex.fb.printutility.ipm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import print.authority.PrintRequest;

import app.prefs.ConnectionChecker;

import util.ScanParam;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;

public class IPMUploaderInfoReceivingActivity extends FlutterActivity {
    private ScanParam.UploaderFlutterApi uploadApi;

    public IPMUploaderInfoReceivingActivity() {
        uploadApi = null;
    }

    public static FlutterActivity.NewEngineIntentBuilder createRoute() {
        return new FlutterActivity.NewEngineIntentBuilder(IPMUploaderInfoReceivingActivity.class);
    }

    public static Intent createIntent(Context context) {
        return IPMUploaderInfoReceivingActivity.createRoute()
                .initialRoute("/uploader")
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(context);
    }

    /**
     * A null reply sets no result, so the caller sees RESULT_CANCELED unless an earlier reply set
     * one. The launching intent is reused, so the returned data also carries the caller's original
     * extras.
     */
    private void returnUploaderInfo(final ScanParam.UploaderInfo uploadInfo) {
        if (uploadInfo == null) {
            return;
        }

        ArrayList<PrintRequest> results = new ArrayList<>();
        PrintRequest request = new PrintRequest(uploadInfo);
        results.add(request);

        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("KEY_BUNDLE_UPLOADER_INFO", results);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();

        if (uploadApi == null) {
            return;
        }

        // This needs configureFlutterEngine() to have created uploadApi first, and the callback only stores the result
        // without finishing the activity.
        uploadApi.requestUploaderInfo(info -> {
            returnUploaderInfo(info);
        });
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        ScanParam.CompletionApi.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), new InfoResultHandler());
        ScanParam.CryptoApi.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), new StringDecryptor());

        uploadApi = new ScanParam.UploaderFlutterApi(flutterEngine.getDartExecutor().getBinaryMessenger());
    }

    class InfoResultHandler implements ScanParam.CompletionApi {
        @Override
        public void cancel() {
            // Finishing here keeps any result already stored by returnUploaderInfo.
            finish();
        }

        @Override
        public void done(Boolean result) {
            // Unlike the upload screen, the done value only updates the connection state and never
            // changes the result code.
            new ConnectionChecker().update(result);
            finish();
        }
    }
}
