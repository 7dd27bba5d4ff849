/*
 * Bound Android service that runs scans for a client. A bind with a non-null intent puts the
 * service in the foreground with a scan-transfer notification and returns a binder. The client
 * then calls startScan on that binder, which builds a new scan controller for the given printer
 * and starts it, and calls cancelScan on the same binder to stop it. There is one binder per
 * service, so every client bound to the same service shares its current controller.
 */
package com.elsadex.fb.printutility.ui.scan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.settings.ScanSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import scan.ScanCallback;
import scan.ScanController;
import scan.ScanParam;

import app.prefs.PrinterInfo2;

import notification.ForegroundNotification;
import notification.NotificationKind;

import app.container.PrintUtilApp;

/**
 * スキャン・サービス
 *   メイン・スレッドからクライアント側がサービス側を認識するのに使用する
 */
public final class ScanService extends Service {
    private final ScanBinder binder = new ScanBinder();

    /**
     * サービスの動作状態を示す通知の構築
     *
     * @return 通知
     */
    private ForegroundNotification buildForegroundNotification() {
        // The cast throws ClassCastException if the application object is not a PrintUtilApp.
        PrintUtilApp app = (PrintUtilApp)getApplication();
        return new ForegroundNotification(app,NotificationKind.SCAN_FOREGROUND_SERVICE_STATUS,null, R.string.indicator_Scan_Transfer);
    }

    /**
     * インターフェイス {@link Binder} のインスタンスを取得
     *
     * @param in_intent Intent
     * @return Binder
     */
    @Override
    public IBinder onBind(Intent in_intent) {
        Log.d("ScanService", "onBind()");

        // A null intent yields a null binder and skips startForeground, so the service only enters
        // the foreground when a real bind arrives.
        IBinder binder = null;
        if (in_intent != null) {
            final ForegroundNotification notification = buildForegroundNotification();
            startForeground(notification.getId(), notification.getNotification());
            binder = this.binder;
        }
        return binder;
    }

    /**
     * 生成時処理
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ScanService", "onCreate()");
    }

    /**
     * 解放時処理
     */
    @Override
    public void onDestroy() {
        Log.d("ScanService", "onDestroy()");
        super.onDestroy();
    }

    /**
     * アンバインド処理
     *
     * @param in_intent Intent
     * @return boolean
     */
    @Override
    public boolean onUnbind(Intent in_intent) {
        Log.d("ScanService", "onUnbind()");
        return super.onUnbind(in_intent);
    }

    /**
     * クライアントにスキャン操作を提供するバインダー
     */
    public final class ScanBinder extends Binder {
        private ScanController scanner = null;

        /**
         * Does nothing until startScan has run; after that it cancels only the most recently
         * started scan.
         */
        public void cancelScan() {
            if (scanner != null){
                scanner.cancel();
            }
        }

        public void startScan(PrinterInfo2 info, ScanSettings scanSettings, PrinterRegisterResult result, ScanCallback callback, ScanParam scanParam) {
            Log.d("ScanService", "ScanServiceBinder#startScan()");
            // Each call replaces the stored controller, so an earlier scan that is still running
            // can no longer be cancelled through this binder.
            scanner = new ScanController(getApplication(), info, result);
            scanner.startScan(scanSettings, callback, scanParam);
        }
    }
}
