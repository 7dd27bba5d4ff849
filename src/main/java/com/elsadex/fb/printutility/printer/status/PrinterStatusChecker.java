/*
 * Probes a printer's feature abilities on a background thread and delivers one FeatureFlags
 * through StatusCallback.onComplete. Up to five queries run one after another. Each query stores
 * its checker in copyTask so that cancel() can stop it, and cancel() also raises the cancelled
 * flag that the thread checks between queries. A 30-second DelayedTask runs against the whole
 * sequence. If it fires, it cancels the current query and reports every feature enabled. A TIMEOUT
 * from any single query ends the sequence early.
 */
package com.elsadex.fb.printutility.printer.status;

import android.content.Context;
import android.util.Log;

import app.printer.probe.ProbeFactory;
import app.printer.probe.StatusChecker;

import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;

import java.net.InetSocketAddress;

import app.container.PrintUtilApp;

import app.discovery.DeviceManager2;
import app.discovery.DelayedTask;

import app.util.PrintUtil;

import app.printstatus.FeatureFlags;

import app.store.CertificateInfo;

public class PrinterStatusChecker {
	private static final String TAG = "a";
	private final Context context;
	private final PrintUtilApp app;
	/**
	 * Holds the checker of the query now running. Each check method except the product-list branch
	 * of checkScan overwrites it, and cancel() stops it and clears it.
	 */
	private StatusChecker copyTask = null;
	/**
	 * Reset to false by each checkStatus call and set by cancel(). The worker thread reads it only
	 * between queries, so a running query is stopped through copyTask instead.
	 */
	private boolean cancelled;
	private DelayedTask timer;

	public PrinterStatusChecker(Context context) {
		this.context = context;
		// Requires the application context to be a PrintUtilApp, or the cast throws
		// ClassCastException.
		this.app = (PrintUtilApp) context.getApplicationContext();
	}


	/**
	 * Returns at once. Results arrive later on the worker thread or on the timer's listener, so
	 * callers must not assume which thread calls back.
	 */
	public void checkStatus(final StatusCallback callback, final PrinterInfo2 printer) {
		DelayedTask.TimeoutListener timeoutListener = new DelayedTask.TimeoutListener() {
			@Override
			public void onTick() {
				// Uses a fresh FeatureFlags, so partial results gathered by the worker thread are
				// discarded when the timer fires.
				FeatureFlags result = new FeatureFlags();
				applyEnabledFlags(result);

				// cancel command
				cancel();

				// report result to UI
				callback.onComplete(result);
			}

		};

		timer = new DelayedTask(timeoutListener);
		cancelled = false;

		// check status in separated thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FeatureFlags result = new FeatureFlags();

				// set "true" for color printer feature
				result.setColorSupported(true);


				// no printer or Wi-Fi off: report all features enabled
				if (!(printer != null && PrintUtil.isWifiEnabled(context))) {
					// Here color ends up false even though it was just set true.
					applyEnabledFlags(result);
					timer.stop();
					callback.onComplete(result);
					return;
				}

				String address = resolveDeviceAddress(printer);

				// Any status or error from a query cancels the whole check before forwarding it,
				// so the thread stops at its next cancelled test.
				StatusListener listener = new StatusListener() {
					@Override
					public void onStatus(CertificateInfo cert) {
						cancel();
						callback.onStatus(cert);
					}

					@Override
					public void onError(String message) {
						cancel();
						callback.onError(message);
					}

				};


				// check scan abilities
				QueryResult code = checkScan(address, listener, printer);
				// The result of checkScan sets duplex. On TIMEOUT, duplex stays false, since
				// TIMEOUT is not ENABLED and applyDisabledFlags leaves duplex alone.
				result.setDuplexSupported(isEnabled(code));

				if (QueryResult.TIMEOUT.equals(code)) {
					// Forces stapler, scan, copy and punch false while keeping duplex and color as
					// already set.
					applyDisabledFlags(result);
					timer.stop();
					callback.onComplete(result);
					return;
				}

				if (cancelled) {
					applyEnabledFlags(result);
					timer.stop();
					// Reports null rather than result after a cancel, so the flags applied just
					// before are not seen by the callback.
					callback.onComplete(null);
					return;
				}

				// check copy abilities
				code = checkCopy(address, listener, printer);

				if (QueryResult.TIMEOUT.equals(code)) {
					applyDisabledFlags(result);
					timer.stop();
					callback.onComplete(result);
					return;
				}

				// The copy query's result sets the stapler flag.
				result.setStaplerSupported(isEnabled(code));

				if (cancelled) {
					applyEnabledFlags(result);
					timer.stop();
					callback.onComplete(null);
					return;
				}

				// check scan(alt) abilities
				code = checkScanAlt(address, listener, printer);

				if (QueryResult.TIMEOUT.equals(code)) {
					applyDisabledFlags(result);
					timer.stop();
					callback.onComplete(result);
					return;
				}

				// The alternative scan query sets the scan flag.
				result.setScanSupported(isEnabled(code));

				if (cancelled) {
					applyEnabledFlags(result);
					timer.stop();
					callback.onComplete(null);
					return;
				}

				// check scan(primary) abilities
				code = checkScanPrimary(address, listener, printer);

				if (QueryResult.TIMEOUT.equals(code)) {
					applyDisabledFlags(result);
					timer.stop();
					callback.onComplete(result);
					return;
				}

				// The primary scan query sets the copy flag.
				result.setCopySupported(isEnabled(code));

				if (cancelled) {
					applyEnabledFlags(result);
					timer.stop();
					callback.onComplete(null);
					return;
				}

				// check fax(punch) abilities
				code = checkFax(address, listener, printer);

				if (QueryResult.TIMEOUT.equals(code)) {
					applyDisabledFlags(result);
					timer.stop();
					callback.onComplete(result);
					return;
				}

				// The fax query sets the punch flag.
				result.setPunchSupported(isEnabled(code));

				// notice processing is completed
				timer.stop();
				callback.onComplete(result);
			}

		}).start();

		// The 30-second limit covers the whole sequence, while each query passes its own timeout
		// of 12 to its checker.
		timer.scheduleAfterSeconds(30);
	}

	/**
	 * Marks all five abilities supported and color unsupported. It is used for the no-printer,
	 * cancelled and overall-timeout outcomes.
	 */
	private void applyEnabledFlags(FeatureFlags result) {
		result.setDuplexSupported(true);
		result.setStaplerSupported(true);
		result.setScanSupported(true);
		result.setCopySupported(true);
		result.setPunchSupported(true);
		result.setColorSupported(false);
	}

	/**
	 * Leaves duplex and color untouched, so their earlier values survive a TIMEOUT.
	 */
	private void applyDisabledFlags(FeatureFlags result) {
		result.setStaplerSupported(false);
		result.setScanSupported(false);
		result.setCopySupported(false);
		result.setPunchSupported(false);
	}

	/**
	 * Both FAIL and TIMEOUT count as unsupported.
	 */
	private boolean isEnabled(QueryResult code) {
		return QueryResult.ENABLED.equals(code);
	}

	// check for copy ability
	private QueryResult checkCopy(String address, StatusListener listener, PrinterInfo2 printer) {
		QueryResult result;

		// The HTTPS preference is read again on every query. Both ports are passed, and the
		// checker is given the flag to pick between them.
		boolean isHttps = AppPreferences.getBoolean(AppPreferences.KEY_HTTPS_ENABLED, Boolean.FALSE);
		copyTask = ProbeFactory.copyChecker(app);
		long timeout = 12L;
		result = copyTask.queryAbility(address, isHttps, printer.getHttpPort(), printer.getHttpsPort(), timeout, listener);

		return result;
	}

	// check for FAX(punch) ability
	private QueryResult checkFax(String address, StatusListener listener, PrinterInfo2 printer) {
		QueryResult result;

		boolean isHttps = AppPreferences.getBoolean(AppPreferences.KEY_HTTPS_ENABLED, Boolean.FALSE);
		copyTask = ProbeFactory.faxChecker(app);
		long timeout = 12L;
		result = copyTask.queryAbility(address, isHttps, printer.getHttpPort(), printer.getHttpsPort(), timeout, listener);

		return result;
	}

	// check for scan(primary) ability
	private QueryResult checkScanPrimary(String address, StatusListener listener, PrinterInfo2 printer) {
		QueryResult result;

		boolean isHttps = AppPreferences.getBoolean(AppPreferences.KEY_HTTPS_ENABLED, Boolean.FALSE);
		copyTask = ProbeFactory.scanChecker(app);
		long timeout = 12L;
		result = copyTask.queryAbility(address, isHttps, printer.getHttpPort(), printer.getHttpsPort(), timeout, listener);

		return result;
	}

	// check for scan ability
	private QueryResult checkScan(String address, StatusListener listener, PrinterInfo2 printer) {
		QueryResult result;

		// A product name that DeviceManager2 supports counts as ENABLED without any network query,
		// and copyTask is not replaced in that case.
		boolean isSupported = DeviceManager2.isSupported(context, printer.getProductName());

		if (isSupported) {
			result = QueryResult.ENABLED;
		} else {
			result = checkScanSecondary(address, listener, printer);
		}

		return result;
	}

	// check for scan(secondary) ability
	private QueryResult checkScanSecondary(String address, StatusListener listener, PrinterInfo2 printer) {
		QueryResult result;

		boolean isHttps = AppPreferences.getBoolean(AppPreferences.KEY_HTTPS_ENABLED, Boolean.FALSE);
		copyTask = ProbeFactory.scanSecondaryChecker(app);
		long timeout = 12L;
		result = copyTask.queryAbility(address, isHttps, printer.getHttpPort(), printer.getHttpsPort(), timeout, listener);

		return result;
	}

	// check for scan(alternative) ability
	private QueryResult checkScanAlt(String address, StatusListener listener, PrinterInfo2 printer) {
		QueryResult result;

		boolean isHttps = AppPreferences.getBoolean(AppPreferences.KEY_HTTPS_ENABLED, Boolean.FALSE);
		copyTask = ProbeFactory.scanAltChecker(app);
		long timeout = 12L;
		result = copyTask.queryAbility(address, isHttps, printer.getHttpPort(), printer.getHttpsPort(), timeout, listener);

		return result;
	}


	/**
	 * Can run from the timer, from the listener or from the caller. A second call finds copyTask
	 * null and only stops the timer again.
	 */
	public void cancel() {
		cancelled = true;

		if (copyTask != null) {
			// Stops the query in progress so that the worker thread's blocking queryAbility call
			// can end.
			copyTask.cancel();
			copyTask = null;

			Log.d(TAG, "Copy status is cancelled");
		}

		if (timer != null) {
			timer.stop();
		}
	}

	/**
	 * Chooses the HTTPS or HTTP port from the preference and asks DeviceManager2 for a socket
	 * address. If no address or host comes back, it falls back to the stored IP address.
	 */
	private String resolveDeviceAddress(PrinterInfo2 device) {
		int port;

		boolean isHttps = AppPreferences.getBoolean(AppPreferences.KEY_HTTPS_ENABLED, Boolean.FALSE);

		if (isHttps) {
			port = device.getHttpsPort();
		} else {
			port = device.getHttpPort();
		}

		DeviceManager2 manager = new DeviceManager2(app, device);
		InetSocketAddress socketAddress = manager.resolveAddress(port);

		if (socketAddress != null && socketAddress.getAddress() != null) {
			return socketAddress.getAddress().getHostAddress();
		} else {
			Log.d(TAG, "Fail to resolveDeviceAddress(" + port + ")");

			return device.getIpAddress();
		}
	}

	public interface StatusCallback {
		void onStatus(CertificateInfo cert);

		void onError(String message);

		void onComplete(FeatureFlags result);
	}

	public enum QueryResult {
		/**
		 * Only ENABLED turns a flag on. TIMEOUT also ends the query sequence.
		 */
		ENABLED, FAIL, TIMEOUT
	}

	public interface StatusListener {
		void onStatus(CertificateInfo cert);

		void onError(String message);
	}
}
