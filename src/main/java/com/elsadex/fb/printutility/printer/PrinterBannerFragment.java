package com.elsadex.fb.printutility.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.printer.status.StatusMonitorActivity;
import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.printstatus.PrinterStatusChecker;
import app.util.PrintUtil;

public class PrinterBannerFragment extends Fragment {

	/**
	 * Decides which check runs and which list of causes is shown when the check fails.
	 */
	public enum StatusCheckType {
		NONE,					// ステータス未チェック
		SOCKET_CONNECTION,		// Socket接続がOK
		SNMP_CONNECTION,		// SNMP接続がOK
		MORAL_COPIER_OPEN,
		;

		public void showStatusError(Context context) {
			String causes = "";
			String tag = "";
			// Each case differs only in its first line and tag; NONE shows no dialog.
			switch (this) {
			case SOCKET_CONNECTION:
				causes += context.getString(R.string.err_status_cannot_print);
				causes += "\n - ";
				causes += context.getString(R.string.err_status_device_power);
				causes += "\n - ";
				causes += context.getString(R.string.err_status_network_status);
				tag = "err_status_cannot_print";
				break;
			case SNMP_CONNECTION:
				causes += context.getString(R.string.err_status_cannot_scan);
				causes += "\n - ";
				causes += context.getString(R.string.err_status_device_power);
				causes += "\n - ";
				causes += context.getString(R.string.err_status_network_status);
				tag = "err_status_cannot_scan";
				break;
			case MORAL_COPIER_OPEN:
				causes += context.getString(R.string.err_status_cannot_copy);
				causes += "\n - ";
				causes += context.getString(R.string.err_status_device_power);
				causes += "\n - ";
				causes += context.getString(R.string.err_status_network_status);
				tag = "err_status_cannot_copy";
				break;
			default:
				return;
			}
			// 理由リスト表示
			PrintUtil.showSimpleAlertDialog(context, null, causes, tag, false, null, null);
		}

	}

	/**
	 * The request codes tell the two results apart in onActivityResult.
	 */
	public static int selectPrinterRequestCode = 14512;
	public static int statusMonitorRequestCode = 14513;

	public static String statusCheckTypeKey = "key_status_check_type";

	private PrinterStatusChecker statusChecker = null;
	private StatusCheckType statusCheckType = StatusCheckType.NONE;
	/**
	 * Holds the class of the last resumed host activity, so other screens can return to it.
	 */
	private static Class<?> activityClass = MainActivity.class;
	public static Class<?> getActivityClass(){
		return activityClass;
	}

	private void openPrinterSelection(Activity activity, View v){
		// プリンタ変更選択時のログを記録
		EventLogger app = ((PrintUtilApp)activity.getApplication()).getUtility();
		if(app != null) app.logActivity(activity);

		Intent intent = new Intent(activity, SelectPrinterActivity.class);
		startActivityForResult(intent, selectPrinterRequestCode);
	}

	private void updatePrinterStatus(PrinterStatusChecker.PrinterStatus status) {
		// 選択中のプリンタの状態を更新する
		PrinterManager ptrMgr = PrinterManager.getInstance();
		PrinterInfo2 currPrinter = ptrMgr.getCurrentPrinter();
		if (currPrinter != null) {
			currPrinter.setTarget(status);
			ptrMgr.select(currPrinter);
		}
	}

	public void refreshStatus(View rootView) {
		// NONE turns off status checking and leaves the icon as it is.
		if (statusCheckType == StatusCheckType.NONE) return;
		final Activity activity = getActivity();
		final ProgressBar progressBar  = (ProgressBar) rootView.findViewById(R.id.printerBanner_prg_statusCheck);
		final ImageView statusIcon = (ImageView) rootView.findViewById(R.id.printerBanner_img_icon);

		// The stored status is set to Undefined first, so nothing reads a stale result while the
		// check runs.
		updatePrinterStatus(PrinterStatusChecker.PrinterStatus.Undefined);	// ステータスを未確定に
		progressBar.setVisibility(View.VISIBLE);							// インジケータ表示
		if (statusChecker == null) {
			statusChecker = new PrinterStatusChecker(activity);
		} else {
			// A running check is cancelled before a new one starts, so an old result cannot
			// overwrite the new one.
			statusChecker.cancel();
		}
		// 取得中のアイコンに変更する
		statusIcon.setImageResource(R.drawable.printer_banner_status_normal);
		String context = getString(R.string.print_setting_status_transmitting_desc);
		statusIcon.setContentDescription(context);
		// While checking, the icon has no click action; only NotFound adds the warning action.
		statusIcon.setOnClickListener(null);

		// 取得開始
		statusChecker.checkStatus(new PrinterStatusChecker.StatusListener() {
			@Override
			public void onStatus(PrinterStatusChecker.PrinterStatus status) {
				updatePrinterStatus(status);
				progressBar.setVisibility(View.GONE);
				if (status == PrinterStatusChecker.PrinterStatus.NotFound) {
					// 接続エラー
					statusIcon.setImageResource(R.drawable.printer_banner_status_warning);
					statusIcon.setContentDescription(getString(R.string.print_setting_status_warning_desc));
					statusIcon.setOnClickListener(view -> onWarningClick(activity, view));
				} else if (status == PrinterStatusChecker.PrinterStatus.Ready) {
					statusIcon.setImageResource(R.drawable.printer_banner_status_connected);
					statusIcon.setContentDescription(getString(R.string.print_setting_status_available_desc));
					statusIcon.setOnClickListener(null);
				}
			}
			private void onWarningClick(Activity activity, View view) {
				EventLogger app = ((PrintUtilApp)activity.getApplication()).getUtility();
				app.logUiClick(EventLogger.UiClickEvent.Status);
				statusCheckType.showStatusError(activity);
			}
		}, statusCheckType);
	}

	public void updateBannerInfo(){
		final Activity activity = getActivity();
		final View view = getView();
		PrinterInfo2 printerInfo = PrinterManager.getInstance().getCurrentPrinter();

		final TextView printerNameTextView = (TextView) view.findViewById(R.id.common_txt_printerName);
		final TextView secondLineTxt = (TextView) view.findViewById(R.id.common_txt_secondLine);

		// プリンタ選択画面ではクリックしてもプリンタ選択画面を開かない
		if (!(activity instanceof SelectPrinterActivity)) {
			view.setOnClickListener(v -> openPrinterSelection(activity, v));
		}
		// 現在選択中のプリンタのステータス監視ボタン
		final ImageView statusMonitorButton = (ImageView) view.findViewById(R.id.common_img_bannerInfo);
		TextView changeText = (TextView) view.findViewById(R.id.banner_txt_change);
		// With no printer, the status button and change text are hidden and placeholder text is
		// shown.
		if(printerInfo == null){
			String noPrinterSelected = getString(R.string.printer_banner_printer_name);
			String noModelSelected = getString(R.string.printer_banner_model_name);

			printerNameTextView.setText(noPrinterSelected);
			secondLineTxt.setText(noModelSelected);
			statusMonitorButton.setVisibility(View.GONE);
			changeText.setVisibility(View.GONE);
		}else{
			statusMonitorButton.setVisibility(View.VISIBLE);
			statusMonitorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PrintUtilApp)activity.getApplication()).getUtility().logStatusMonitorOpen();

					// The printer is read at click time, not when the banner was filled, so a
					// later change is used.
					PrinterInfo2 printInfo = PrinterManager.getInstance().getCurrentPrinter();

					Intent intent = new Intent(activity, StatusMonitorActivity.class);
					intent.putExtra("targetPrinter", printInfo);
					intent.putExtra("key_is_select_printer", 0);
					PrinterBannerFragment.this.startActivityForResult(intent, statusMonitorRequestCode);
				}
			});
			changeText.setVisibility(View.VISIBLE);
			printerNameTextView.setText(printerInfo.getPrinterName());
			secondLineTxt.setText(printerInfo.getProductName());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Status is fetched again only when a new printer was actually chosen.
		if (requestCode == selectPrinterRequestCode && resultCode == Activity.RESULT_OK) {
			// プリンタを変更した場合はステータスを再取得
			refreshStatus(getView());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_printer_banner, container, false);
		// ステータスチェックの種類
		Bundle args = getArguments();
		if (args != null && args.containsKey(statusCheckTypeKey)) {
			// Without the argument the type stays NONE, so refreshStatus does nothing.
			statusCheckType = (StatusCheckType) args.getSerializable(statusCheckTypeKey);
		}
		// ステータス取得開始
		refreshStatus(rootView);
		return rootView;
	}

	public void onDestroy() {
		if (statusChecker != null) statusChecker.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host class is recorded on each resume, so getActivityClass returns the last visible
		// host.
		activityClass = getActivity().getClass();
		updateBannerInfo();
	}

}
