/*
 * Runs one upload through a Flutter "/uploader" screen drawn on a transparent background. The
 * caller puts a PrintOptions parcelable and a file path in the intent extras. When the Flutter UI
 * first shows, the options become UploadSettings and go with the path to uploadApi. The upload
 * reply sets RESULT_OK only for a value of 0. The completion channel later finishes the activity
 * and sets result code 2 when done reports false.
 */
package com.elsadex.fb.printutility.ipm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import print.authority.PrintOptions;

import app.prefs.ConnectionChecker;

import util.ScanParam;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import common.StringConverter;

public class IPMUploadActivity extends FlutterActivity {
    public ScanParam.UploaderFlutterApi uploadApi;

    public IPMUploadActivity() {
        uploadApi = null;
    }

    /**
     * Each option is copied one-to-one; only String fields pass through transformString, and
     * numeric and boolean values are copied as they are. A null options object throws here.
     */
    private ScanParam.UploadSettings buildUploadInfo(PrintOptions options) {
        return new ScanParam.UploadSettings
                .Builder()

                .setColorMode(options.getColorMode())
                .setNup(options.getNup())
                .setDuplexMode(options.getDuplexMode())

                .setHeaderFooterEnabled(options.isHeaderFooterEnabled())
                .setHeader(transformString(options.getHeader()))
                .setFooter(transformString(options.getFooter()))

                .setWatermarkEnabled(options.isWatermarkEnabled())
                .setFileName(transformString(options.getFileName()))
                .setSourceName(transformString(options.getSourceName()))

                .setMediaType(options.getMediaType())
                .setCollate(options.isCollate())
                .setPin(transformString(options.getPin()))
                .setSecure(options.isSecure())
                .setJobId(options.getJobId())
                .setAfterPrintMode(options.getAfterPrintMode())

                .build();
    }

    private String transformString(String value) {
        return StringConverter.convert(value);
    }

    public static FlutterActivity.NewEngineIntentBuilder createRoute() {
        return new FlutterActivity.NewEngineIntentBuilder(IPMUploadActivity.class);
    }

    /**
     * The route and background mode here are the only setup; callers still have to add the two
     * extras read in onFlutterUiDisplayed.
     */
    public static Intent createIntent(Context context) {
        return IPMUploadActivity.createRoute()
                .initialRoute("/uploader")
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(context);
    }

    /**
     * Example: 0L gives RESULT_OK; 3L or null gives RESULT_CANCELED. Only a result code is set and
     * no data intent, and the activity is not finished here.
     */
    private void setUploadResult(Long result) {
        boolean succeeded = result != null && result.equals(0L);
        setResult(succeeded ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /**
     * This relies on uploadApi having been set in configureFlutterEngine(), and if it is still null no upload starts.
     */
    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();

        if (uploadApi == null) {
            return;
        }

        // Requires extras to be present: with no extras getExtras returns null and the next line
        // throws. A missing key yields null options, which then fails in buildUploadInfo.
        Bundle bundle = getIntent().getExtras();
        PrintOptions options = bundle.getParcelable("KEY_BUNDLE_UPLOAD_PARAMETER");
        String imagePath = bundle.getString("KEY_BUNDLE_UPLOAD_FILEPATH");

        ScanParam.UploadSettings uploadInfo = buildUploadInfo(options);
        // The reply arrives later through the callback, so the result code may change after this
        // method returns.
        uploadApi.upload(imagePath, uploadInfo, result -> setUploadResult(result));
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // The completion handler, not the upload reply, decides when the activity finishes.
        ScanParam.CompletionApi.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), new UploadResultHandler());
        ScanParam.CryptoApi.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), new StringDecryptor());

        uploadApi = new ScanParam.UploaderFlutterApi(flutterEngine.getDartExecutor().getBinaryMessenger());
    }

    private class UploadResultHandler implements ScanParam.CompletionApi {
        @Override
        public void cancel() {
            // Finishes without setting a result, so the caller gets whatever setUploadResult last
            // stored, or Android's default RESULT_CANCELED.
            finish();
        }

        @Override
        public void done(Boolean result) {
            new ConnectionChecker().update(result);
            // Unboxing a null result throws here. Code 2 replaces any code set by the upload
            // reply, while done(true) keeps it.
            if (!result) {
                setResult(2);
            }

            finish();
        }
    }
}
