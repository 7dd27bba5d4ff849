/*
 * Application object that sets up app-wide services at start and keeps a registry of print jobs by
 * id. onCreate runs the initializers in a fixed order and then registers ActivityLifecycleTracker.
 * On each Activity creation, the tracker shows a blocking error if signature verification has not
 * succeeded; on each resume, it checks for a forced update and runs the license check. The create
 * methods only build jobs; a job can be looked up or removed by id only after registerPrintJob.
 * The logger and ServiceDiscoverer are built lazily on first request.
 */
package app.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import app.analytics.EventLogger;
import app.bridge.BridgeInitializer;
import app.discovery.DeviceManager2;
import app.discovery.ServiceDiscoverer;
import app.nfc.NfcSupport;
import app.prefs.AppPreferences;
import app.prefs.ConnectionChecker;
import app.prefs.LicenseStore;
import app.prefs.PrinterManager;
import app.startup.StartupInitializer;
import app.update.FirebaseInitializer;
import app.update.ForceUpdateFacade;
import app.util.PrintUtil;

import com.elsadex.fb.printutility.LicenseActivity;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.HashMap;
import java.util.Map;

public class PrintUtilApp extends Application {
	private static final String TAG = "PrintUtil.PrintUtilApp";
	/**
	 * Fixed at 6 in this class and read only through getSdkLevel, which the license check passes
	 * on.
	 */
	private static int sdkLevel = 6;
	private ServiceDiscoverer printManager = null; // spooler
	/**
	 * Jobs keyed by the id from registerPrintJob; an entry stays until unregisterPrintJob removes
	 * it.
	 */
	private Map<Integer, PreviewPrintJob> printJobs = new HashMap<>();
	/**
	 * Starts at 1, so the 0 returned for a null job never matches a registered id.
	 */
	private int nextJobId = 1;
	private EventLogger utility = null;
	private final BridgeInitializer bridge = new BridgeInitializer();

	static int getSdkLevel() {
		return sdkLevel;
	}
	private static boolean inForeground;

	protected static int activeCount;

	static void setForeground(boolean foreground_) {
		inForeground = foreground_;
	}

	/**
	 * PrintJobのインスタンス生成
	 *
	 * @param settings_ PrintJob生成時の設定
	 * @return PrintJobインスタンス
	 */
	public PreviewPrintJob createPrintJob(PrintSettings3 settings_) {
		return new PreviewPrintJob(this, settings_);
	}

	public PreviewPrintJob createDirectPrintJob(final PrintSettings3 settings_) {
		return new FilePrintJob(this, settings_);
	}
	public PreviewPrintJob createLegacyPrintJob(PrintSettings3 settings_) {
		return new SimplePrintJob(this, settings_);
	}

	/** The app-wide cloud session, where the cloud screens report the login state. */
	public ConnectionChecker getAppContainer() {
		// Each call builds a new ConnectionChecker, so callers do not share one instance through
		// this method.
		return new ConnectionChecker();
	}

	/**
	 * ユーティリティインスタンス（ロガーなど）を返す
	 *
	 * @return ユーティリティインスタンス
	 */
	public EventLogger getUtility() {
		// onCreate assigns a new logger anyway, replacing any logger built here earlier.
		if (utility == null) {
			utility = new EventLogger(this);
		}
		return utility;
	}

	/**
	 * PrintJobインスタンスを返す
	 *
	 * @param jobid_ PrintJobID
	 * @return PrintJobインスタンス
	 */
	public PreviewPrintJob getPrintJob(int jobid_) {
		// Returns null for an id that was never registered or has already been removed.
		return printJobs.get(Integer.valueOf(jobid_));
	}

	/**
	 * (シングルトン)
	 *
	 * @return {@code ServiceDiscoverer} インスタンス
	 */
	public ServiceDiscoverer getSpooler() {
		// Built on the first call and then reused for the life of this Application object.
		if (printManager == null) {
			printManager = new ServiceDiscoverer(this);
		}
		return printManager;
	}

	/**
	 * 現在のprintjobsに、printjob2 を加える
	 *
	 * @param job_ Printjob2 インスタンス
	 * @return printjob id
	 */
	public int registerPrintJob(PreviewPrintJob job_) {
		if (job_ == null) {
			return 0;
		}
		// Post-increment: on the first call, the job gets id 1 and the counter moves to 2.
		Integer id = nextJobId++;
		job_.copies = id;
		printJobs.put(id, job_);
		Log.i(TAG, "##### registerPrintJob: id=" + id);
		return id;
	}

	public void unregisterPrintJob(int jobId_) {
		// remove returns the previous value, so null means the id was not registered, and the map
		// is left unchanged.
		if (printJobs.remove(jobId_) == null) {
			Log.i(TAG, "##### unregisterPrintJob: id=" + jobId_ + " not found !");
		} else {
			Log.i(TAG, "##### unregisterPrintJob: id=" + jobId_);
		}
	}
	
	public void stopAllJobs() {
		// Stops the jobs but leaves them registered; callers still need unregisterPrintJob to drop
		// them.
		for (PreviewPrintJob job: printJobs.values()) {
			job.stop();
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged: this=" + this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate: this=" + this);
		super.onCreate();
		FirebaseInitializer.initialize(this);
		utility = new EventLogger(this); // logger
		AppPreferences.init(this);
		PrinterManager.load();
		DeviceManager2.loadSettings(getApplicationContext());
		bridge.initialize(getApplicationContext());
		ForceUpdateFacade.initRemoteConfig();
		// Verification runs before the tracker is registered, and onActivityCreated reads the
		// result through isVerified.
		SignatureChecker.getInstance().verify(getApplicationContext(), utility);
		registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

		StartupInitializer.initialize(getApplicationContext());
	}

	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory: this=" + this);
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "onTerminate: this=" + this);
		super.onTerminate();
	}

	/**
	 * Links Activity lifecycle events to the foreground flag, the signature check, the
	 * forced-update check and the license check.
	 */
	private static class ActivityLifecycleTracker implements  Application.ActivityLifecycleCallbacks {

		private static final String TAG = "i2$a";

		@Override
		public void onActivityCreated(Activity activity_, Bundle savedInstanceState) {
			PrintUtilApp.setForeground(true);
			// Shown on every Activity creation while verification has not succeeded; its only
			// button finishes that Activity.
			if (!SignatureChecker.getInstance().isVerified()) {
				showInvalidAppDialog(activity_);
			}

			if (LogExporter.isSendLogEnabled(activity_)) {
				Log.i(TAG,"[onCreate]" + activity_.getLocalClassName());
			}
		}

		private void showInvalidAppDialog(Activity activity) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog_, int which_) {
					activity.finish();
				}
			};
			PrintUtil.showNonCancelableAlert(activity,
					activity.getString(R.string.err_title),
					activity.getString(R.string.error_invalid_application), "R.string.error_invalid_application",
					activity.getString(R.string.ok),
					null,
					false,
					listener, null);
		}

		@Override
		public void onActivityStarted(Activity activity_) {
		}


		@Override
		public void onActivityResumed(Activity activity_) {
			// Runs on every resume, so an update check happens each time any Activity comes back
			// to the front.
			ForceUpdateFacade.checkForUpdate(activity_);
			PrintUtilApp.setForeground(true);

			checkLicense(activity_);
		}

		@Override
		public void onActivityPaused(Activity activity_) {
			PrintUtilApp.setForeground(false);
		}

		@Override
		public void onActivityStopped(Activity activity_) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity_, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity_) {
			if (LogExporter.isSendLogEnabled(activity_)) {
				Log.i(TAG,"[onDestroyed]" + activity_.getLocalClassName());
			}

		}

		private void checkLicense(Activity activity_) {
			// The store is cleared on every resume, even when the checks below return early.
			LicenseStore.clear();
			if (LicenseActivity.isLicenseNotAccepted()) {
				return;
			}
			Context context = activity_.getApplicationContext();
			// Returns early when NFC is supported, so the check below runs only when the license
			// is accepted and isNfcUnsupported is true.
			if (!NfcSupport.isNfcUnsupported(context)) {
				return;
			}
			LicenseStore.get().check(getSdkLevel(), false);
		}
	}
}
