/*
 * Presents printers found on the local network or over Wi-Fi Direct in one list, and turns a tap
 * into a connection test and a saved printer selection. The Wi-Fi Direct switch picks the search:
 * refreshPrinterList either starts DiscoveryManager, whose handler message 0 rebuilds the list, or
 * checks the Wi-Fi permission and starts WifiP2pConnector, whose peer callback rebuilds the same
 * list. Each search arms a DelayedTask that stops it after timeoutSeconds. stopSearch cancels that
 * timer and both searches, and it runs on pause, reload and switch changes. A tap goes through
 * PrinterItem.connect to addPrinter and PrinterConnector, then connectPrinter, which asks
 * PrinterStatusChecker and may pause for certificate or host confirmation before finishing the
 * activity with RESULT_OK.
 */
package app.discovery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elsadex.fb.printutility.printer.NFCQRRegisterActivity;
import com.elsadex.fb.printutility.printer.PrinterConnector;
import com.elsadex.fb.printutility.printer.QrCodeReadInViewActivity;
import com.elsadex.fb.printutility.printer.RegisterPrinterActivity;
import com.elsadex.fb.printutility.printer.status.PrinterStatusChecker;
import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.LocationPermissionHelper;
import app.contract.PermissionContract;
import app.container.PrintUtilApp;
import app.location.LocationSettings;
import app.nfc.NfcSupport;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.printstatus.FeatureFlags;
import app.store.CertificateInfo;
import app.store.FileSorter;
import app.store.JobDatabase;
import app.util.PrintUtil;

import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity's application must be a PrintUtilApp, which onCreate and the logging code cast
 * to. The first help link also casts the activity to RegisterPrinterActivity.
 */
public class BonjourFragment extends Fragment {
	final String TAG = "BonjourFragment";
	private ListView serviceListView;
	private ProgressBar searchProgress = null;
	private ImageButton reloadButton = null;
	private ListView directListView;
	private SwitchCompat wifiP2pSwitch;
	private EventLogger eventLogger = null;
	private ProgressDialog connectDialog = null;
	/**
	 * Search length in seconds, shared by the Bonjour and the Wi-Fi Direct timeouts. The
	 * constructor sets it to 30.
	 */
	private int timeoutSeconds;
	/**
	 * Holds only the most recently armed timeout. Each search start replaces it, and stopSearch
	 * stops whichever one is current.
	 */
	private DelayedTask timeoutTimer = null;
	/**
	 * Kept in a field so that onConnectCancelled can cancel the running check and the confirmation
	 * dialogs can rerun checkStatus on it. It is null until the first connectPrinter call.
	 */
	private PrinterStatusChecker printerStatus;
	/**
	 * True while a certificate or host confirmation dialog is open. onError returns early while it
	 * is set, so repeated errors do not stack further dialogs.
	 */
	private boolean confirmPending = false;
	/**
	 * Null until Wi-Fi Direct discovery first starts, so onPause and stopWifiP2pManager check it
	 * before use.
	 */
	private WifiP2pConnector wifiP2pConnector;
	private DiscoveryManager discoveryManager;

	
	/**
	 * Registered as a field initializer because registerForActivityResult has to be called before
	 * the fragment starts. The granted flag is delivered to onPermissionResult.
	 */
	private final ActivityResultLauncher<String> permissionLauncher =
		registerForActivityResult(new PermissionContract(),this::onPermissionResult);

	public BonjourFragment() {
		timeoutSeconds = 30;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventLogger = ((PrintUtilApp)getActivity().getApplication()).getUtility();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_bonjour, container, false);

		searchProgress = view.findViewById(R.id.bonjour_prg_searching);
		reloadButton = view.findViewById(R.id.bonjour_btn_reload);
		wifiP2pSwitch = view.findViewById(R.id.bonjour_swt_wifiP2p);
		// A reconnect request checks the switch before its listener is attached below, so no
		// toggle event fires; onResume then starts the Wi-Fi Direct search.
		Bundle arguments = getArguments();
		if(arguments != null){
			if(arguments.getBoolean("key_extra_is_p2p_reconnect_request",false)){
				wifiP2pSwitch.setChecked(true);
			}
		}
		reloadButton.setOnClickListener(this::onReloadClicked);
		wifiP2pSwitch.setOnCheckedChangeListener((compoundButton,flg)->{this.onWifiP2pToggled(compoundButton,flg);});

		serviceListView = view.findViewById(R.id.bonjour_lst_service);
		serviceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		serviceListView.setOnItemClickListener((parent, itemView, position, id)->this.onServiceItemClick(parent,itemView,position,id));

		directListView = view.findViewById(R.id.bonjour_lst_direct);
		// The direct list holds at most the single row added by addBonjourService. Tapping it
		// registers the current group owner as an LPD printer on port 515 and uses the connected
		// device's name for both name fields.
		directListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result is set to OK before the address check, so it stays OK even when no
				// group owner or device is known and nothing is added.
				getActivity().setResult(Activity.RESULT_OK);
				InetAddress adr = wifiP2pConnector.getGroupOwnerAddress();
				WifiP2pDevice dev = wifiP2pConnector.getConnectedDevice();
				if (adr != null && dev != null) addPrinter(adr.getHostAddress(), 515, "", PrinterInfo2.PrintProtocol.LPD, dev.deviceName, dev.deviceName, "",true);
			}
		});

		discoveryManager = new DiscoveryManager(getActivity());

		Button btn = view.findViewById(R.id.btn_register_nfc_qr);
		// onCreateView において、NFC対応端末であるかどうかを判定
		NfcSupport.NfcSupportState nfcSupport = NfcSupport.getNfcSupport(getActivity().getApplicationContext());
		if(nfcSupport == NfcSupport.NfcSupportState.NFC_SUPPORT_ENABLE){
			btn.setText(R.string.str_navigate_to_other_printer_reg_method);
		}else{
			btn.setText(R.string.str_printer_reg_by_qrcode);
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// 端末判定を行い、ActivityをNFC用 or QRCode用で起動
				if(NfcSupport.getNfcSupport(getActivity().getApplicationContext()) == NfcSupport.NfcSupportState.NFC_SUPPORT_ENABLE) {
					intent = new Intent(getActivity(), NFCQRRegisterActivity.class);
				}else{
					intent = new Intent(getActivity(), QrCodeReadInViewActivity.class);
				}
				eventLogger.stampEventTime();
				startActivity(intent);
			}
		});

		// ヘルプ表示
		TextView helpTxt = view.findViewById(R.id.bonjour_txt_helpPrinterNotShown);
		// Switches the host activity to page 1, so this link works only inside
		// RegisterPrinterActivity.
		helpTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(eventLogger != null){
					eventLogger.logUiClick(EventLogger.UiClickEvent.BonjourHelp1);
				}
				eventLogger.logUiClick(EventLogger.UiClickEvent.BonjourHelp1Jump);
				((RegisterPrinterActivity)getActivity()).setCurrentPage(1);
			}
		});

		// ヘルプダイアログ表示
		helpTxt = view.findViewById(R.id.bonjour_txt_helpWhichPrinterYours);
		helpTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(eventLogger != null){
					eventLogger.logUiClick(EventLogger.UiClickEvent.BonjourHelp2);
				}
				HelpDialogFragment dialog = new HelpDialogFragment();
				Bundle args = new Bundle();
				// Passes the current switch state so that HelpDialogFragment picks the Wi-Fi
				// Direct or the Bonjour help text.
				args.putBoolean("key_extra_is_wifi_p2p", wifiP2pSwitch.isChecked());
				dialog.setArguments(args);
				dialog.show(getFragmentManager(),"");
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		// Stops the timer and both searches. A Wi-Fi Direct connection in progress is cancelled
		// only while its progress dialog is showing.
		stopSearch();
		if (wifiP2pConnector != null) {
			if (connectDialog != null && connectDialog.isShowing()) {
				wifiP2pConnector.cancelConnecting();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Clears both lists and restarts the search that the switch selects, so returning from the
		// settings or permission screens resumes searching.
		refreshPrinterList();
		super.onResume();
	}

	/**
	 * Counts rows in whatever adapter the service list currently has, Bonjour or Wi-Fi Direct. It
	 * returns 0 after refreshPrinterList has cleared the adapter.
	 */
	public int getPrinterCount() {
		Adapter adapter = serviceListView.getAdapter();
		if (adapter != null) {
			return adapter.getCount();
		}
		return 0;
	}

	public boolean isWifiP2pChecked(){ return wifiP2pSwitch.isChecked(); }
	/**
	 * 選択されたプリンタの状態を確認する。
	 * 確認に成功した場合はプリンタを選択して画面を終了する。
	 * 証明書またはホストの確認が必要な場合は確認ダイアログを表示する。
	 */
	private void
	connectPrinter(final CancelableProgressDialog dialog, final PrinterInfo2 printer) {
		// The status check runs on a JSON round-trip copy. Feature flags and the final selection
		// are written onto the original printer object.
		final PrinterInfo2 copy = PrinterInfo2.fromJson(printer.toJson());
		PrinterStatusChecker.StatusCallback callback = new PrinterStatusChecker.StatusCallback() {

			@Override
			public void onStatus(CertificateInfo cert) {
				// A certificate that needs approval arrives here. The progress dialog is hidden
				// and a confirm dialog opens. OK stores the certificate, clears confirmPending,
				// reruns the check with this same callback on the copy and shows the progress
				// dialog again.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				confirmPending = true;
				final PrinterStatusChecker.StatusCallback self = this;
				DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						saveCertificate(BonjourFragment.this.getContext(), cert);
						confirmPending = false;
						printerStatus.checkStatus(self, copy);
						dialog.show();
					}
				};
				DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Cancel still selects the printer and finishes with RESULT_OK. Only
						// storing the certificate and the feature check are skipped.
						PrinterManager.getInstance().select(printer);
						PrintUtil.setOrientationLocked(BonjourFragment.this.getActivity(), false);
						BonjourFragment.this.getActivity().setResult(Activity.RESULT_OK);
						BonjourFragment.this.getActivity().finish();
					}
				};
				X509Certificate x509 = cert.getCertificate();
				// The format arguments are, in order, the subject, the issuer, and the start and
				// end of validity formatted by FileSorter.formatDate.
				String message = String.format(getString(R.string.Msg_Certificate_Notice),
					x509.getSubjectX500Principal().getName(),
					x509.getIssuerX500Principal().getName(),
					FileSorter.formatDate(x509.getNotBefore()),
					FileSorter.formatDate(x509.getNotAfter()));
				showConfirmDialog(null, message, "jobConfirm", getString(android.R.string.ok), ok, cancel);
			}

			@Override
			public void onComplete(FeatureFlags flags) {
				// With null flags nothing is selected and the progress dialog stays up; only its
				// cancel listener then ends the wait.
				if (flags == null)
					return;

				printer.setPullScanType(flags.getDuplexSupported());
				printer.setCopySupported(flags.getStaplerSupported());
				printer.setScanBoxSupported(flags.getScanSupported());
				printer.setScanMailSupported(flags.getCopySupported());
				printer.setFaxSupported(flags.getPunchSupported());
				printer.setAbilityChecked(flags.getColorSupported());

				// Selection happens after the flags are applied, so the stored printer carries
				// them.
				PrinterManager.getInstance().select(printer);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Releases the orientation lock taken in addPrinter before the activity finishes.
				PrintUtil.setOrientationLocked(getActivity(), false);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			@Override
			public void onError(String host) {
				// An error that arrives while a confirmation is already open is dropped.
				if (confirmPending) {
					return;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				confirmPending = true;
				final PrinterStatusChecker.StatusCallback self = this;
				DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// OK records the host as trusted through JobDatabase and then reruns the
						// check in the same way as the certificate path.
						trustHost(getContext(),host);
						confirmPending = false;
						printerStatus.checkStatus(self, copy);
						dialog.show();
					}
				};
				DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						PrinterManager.getInstance().select(printer);
						PrintUtil.setOrientationLocked(getActivity(), false);
						BonjourFragment.this.getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				};
				String message = String.format(
					getString(R.string.Msg_HostConfirm_Notice), host);
				showConfirmDialog(null, message,"jobConfirm", getString(android.R.string.ok), ok, cancel);
			}
		};

		// A new checker is created for each connection and replaces the previous one in the field,
		// so cancelling always reaches the latest check.
		printerStatus = new PrinterStatusChecker(getContext());
		printerStatus.checkStatus(callback, copy);
	}

	private void clearDirectList() {
		if (directListView != null) {
			directListView.setAdapter(null);
		}
	}

	private void clearServiceList() {
		if (serviceListView != null) {
			// Removing the adapter empties the list, and getPrinterCount then reports 0.
			serviceListView.setAdapter(null);
		}
	}

	/**
	 * Locks orientation, starts an asynchronous connection test and shows a cancelable progress
	 * dialog. On success the listener fills in the names and the selection method and passes the
	 * printer on to connectPrinter. On failure it unlocks orientation and hides the dialog.
	 */
	private void addPrinter(final String host, final int port, final String path,
	                        final PrinterInfo2.PrintProtocol protocol, final String pcName,
	                        final String name, final String location, final boolean fromWifiP2p) {
		PrintUtil.setOrientationLocked(this.getActivity(), true);
		final CancelableProgressDialog dialog = new CancelableProgressDialog(this.getActivity(),R.style.MyProgressDialog);
		final PrinterSetupListener listener = new PrinterSetupListener() {
			@Override
			public void onSetupSucceeded(final PrinterInfo2 printer, final boolean ssl) {
				printer.setPrinterName(pcName);
				printer.setProductName(name);
				printer.setFqdn(location);
				// Records whether the printer came from the Wi-Fi Direct path, for example the
				// direct list or registerWifiDirectPrinter, or from the Bonjour rows.
				printer.setSelectBy(fromWifiP2p ? PrinterInfo2.SelectMethod.By_BonjourP2p : PrinterInfo2.SelectMethod.By_Bonjour);
				// 最後に選択した日時を表す
				printer.setLastUsedDate(System.currentTimeMillis());
				printer.setPrintMethod(protocol);
				eventLogger.logPrinterSelected(printer);
				connectPrinter(dialog, printer);
				// Discovery results are dropped once setup has succeeded, while the status check
				// keeps running.
				discoveryManager.clearResults();
			}

			@Override
			public void onSetupFailed(final ConnectResult result) {
				PrintUtil.setOrientationLocked(BonjourFragment.this.getActivity(), false);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};

		final PrinterConnector connector = new PrinterConnector(this.getActivity(), listener);
		connector.connectAsync(host, port, path, protocol);
		// Cancelling the dialog cancels both this connector and any status check that
		// connectPrinter has started.
		dialog.setOnCancelListener((d)->{this.onConnectCancelled(connector,dialog,d);});
		dialog.show();
	}

	/**
	 * Wi-Fi Direct discovery needs location services. When GPS is off, a non-cancelable prompt
	 * offers the settings screen or cancel, and cancel unchecks the switch. No discovery starts in
	 * that case; onResume retries when the user comes back.
	 */
	private void startWifiP2pDiscovery() {
		// GPS がONになっていなければONにするように説明するダイアログ表示
		if (!PrintUtil.isGpsEnabled(getActivity())) {
			PrintUtil.dismissAlertDialog(getActivity());
			PrintUtil.showNonCancelableAlert(
				getActivity(),
				null,
				getString(R.string.cmn_msg_wifi_p2p_needLocation),
				"cmn_msg_wifi_p2p_needLocation",
				getString(R.string.btn_setting), null,
				true,(di,i)->{openLocationSettings(di,i);},(di,i)->{cancelLocationPrompt(di,i);});
			return;
		}

		try {
			// A new connector is created on every start. An InitializationException skips the
			// remaining steps, so no timeout is armed and the progress indicator is not shown.
			wifiP2pConnector = new WifiP2pConnector(getActivity(), new WifiP2pConnector.ConnectionListener() {
				@Override
				public void onStatusChanged(final WifiP2pConnector.P2pStatus status) {
					// All six end states close the connecting dialog. Cancellation and
					// disconnection close it silently, and the other four also show the
					// connection-failed alert.
					switch (status) {
						case P2P_STATUS_CONNECTION_CANCELLED:
						case P2P_STATUS_DISCONNECTED:
						case P2P_STATUS_CONNECTION_FAILED_TIMEOUT:
						case P2P_STATUS_P2P_UNAVAILABLE:
						case P2P_STATUS_CONNECTION_FAILED_GO:
						case P2P_STATUS_CONNECTION_FAILED:
							if (connectDialog != null && connectDialog.isShowing()) {
								connectDialog.dismiss();
								connectDialog = null;
							}
							if (status != WifiP2pConnector.P2pStatus.P2P_STATUS_CONNECTION_CANCELLED &&
								status != WifiP2pConnector.P2pStatus.P2P_STATUS_DISCONNECTED) {
								PrintUtil.showAlertDialog(getActivity(), null,
									getString(R.string.msg_wifi_p2p_connect_fail),
									"msg_wifi_p2p_connect_fail", getString(android.R.string.ok), null, false,
									null, null);
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void onPeersChanged(List<WifiP2pDevice> deviceList) {
					// Each peer update replaces the whole service list with one row per device.
					showWifiDirectPrinters(deviceList);
				}

				@Override
				public void onConnected(InetAddress address, WifiP2pDevice dev) {
					// Starts two background lookups at the same group owner. One may fill the
					// direct list, and the other decides whether the printer is registered.
					if (dev != null) {
						startLookupService(address, dev.deviceName);
						resolveWifiDirectPrinter(address.getHostAddress(), dev);
					}
				}

			});
			wifiP2pConnector.startListening();
			wifiP2pConnector.startDiscovery();
			// The cast selects the TimeoutListener form of DelayedTask. On timeout only discovery
			// stops, and the receiver stays registered until stopSearch.
			timeoutTimer = new DelayedTask((DelayedTask.TimeoutListener) () -> stopWifiP2pSearch());
			timeoutTimer.scheduleAfterSeconds(timeoutSeconds);
			searchProgress.setVisibility(ProgressBar.VISIBLE);
			reloadButton.setVisibility(ImageButton.GONE);
		} catch (WifiP2pConnector.InitializationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below TIRAMISU, Wi-Fi Direct discovery is gated by fine location; from TIRAMISU on it is
	 * gated by NEARBY_WIFI_DEVICES. startSearch and onPermissionResult both use this choice.
	 */
	private String getWifiPermission(){
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU )){
			return Manifest.permission.ACCESS_FINE_LOCATION;
		}else {
			return Manifest.permission.NEARBY_WIFI_DEVICES;
		}
	}

	/**
	 * Every confirmation here gets the platform cancel label as its second button, and
	 * listenerCancel runs when that button is pressed.
	 */
	protected void showConfirmDialog(String title, String message, String type, String ok, DialogInterface.OnClickListener listenerOk, DialogInterface.OnClickListener listenerCancel) {
		PrintUtil.showAlertDialog(getContext(),
			title,
			message,
			type, ok, getString(android.R.string.cancel), true, listenerOk, listenerCancel);
	}

	// プリンタリストの共通アイテム
	private abstract class PrinterItem {
		/**
		 * Row model for PrinterListAdapter. Each subclass decides the type icon, whether the SSL
		 * badge is visible, and what a tap does through connect. The subtitle is empty unless a
		 * subclass sets it.
		 */
		String title;
		String subtitle = "";

		PrinterItem(String title) {
			this.title = title;
		}

		public abstract void setIcon(ImageView iv);

		void setTitleText(TextView tv) {
			tv.setText(title);
		}

		void setSubtitleText(TextView tv) {
			tv.setText(subtitle);
		}

		public abstract void setSslVisibility(ImageView iv);

		public abstract void connect();
	}

	private class LpdPrinterItem extends PrinterItem {
		private String host;
		private String port;
		private String printerName;
		private String printerPath;

		LpdPrinterItem(String host, String port, String title, String name, String path) {
			super(title);
			this.host = host;
			this.port = port;
			this.printerName = name;
			this.printerPath = path;
			subtitle = getString(R.string.Str_LPD);
		}

		/**
		 * connect passes title as pcName, printerName as name and printerPath as location.
		 * addPrinter stores these as the printer name, the product name and the FQDN.
		 */
		private void
		registerLpdPrinter(String host, String port, String pcName, String name, String location) {

			// A null port falls back to 515, and "9100" would parse to 9100. A non-numeric string
			// throws NumberFormatException from Integer.parseInt.
			int numPort = (port != null) ? Integer.parseInt(port) : 515;
			addPrinter(host, numPort, "", PrinterInfo2.PrintProtocol.LPD,
				pcName, name, location,false);
		}

		@Override
		public void setIcon(ImageView iv) {
			iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.connect_type_bonjour, null));
		}

		@Override
		public void setSslVisibility(ImageView sslImageView) {
			sslImageView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void connect() { registerLpdPrinter(host,port,title,printerName,printerPath); }
	}

	private class IppsPrinterItem extends PrinterItem {
		private String host;
		private String port;
		private String printerName;
		private String printerPath;

		IppsPrinterItem(String host, String port, String title, String name, String path) {
			super(title);
			this.host = host;
			this.port = port;
			this.printerName = name;
			this.printerPath = path;
			subtitle = getString(R.string.Str_IPPS);
		}

		private void
		registerIppsPrinter(String host, String port, String pcName, String name, String location) {

			// Same as the LPD row, but the port defaults to 631, the path is "ipp" and the
			// protocol is IPPS.
			int numPort = (port != null) ? Integer.parseInt(port) : 631;
			addPrinter(host, numPort, "ipp", PrinterInfo2.PrintProtocol.IPPS,
				pcName, name, location, false);
		}

		@Override
		public void setIcon(ImageView iv) { iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.connect_type_bonjour, null)); }

		@Override
		public void setSslVisibility(ImageView sslImageView) {
			// Only IPPS rows show the SSL badge.
			sslImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void connect() { registerIppsPrinter(host,port,title,printerName,printerPath); }
	}

	/**
	 * A tap starts a P2P connection and a progress dialog. Registration happens later, when
	 * onConnected leads on to registerWifiDirectPrinter.
	 */
	private class WifiDirectPrinterItem extends PrinterItem {
		private WifiP2pDevice device;

		WifiDirectPrinterItem(String title, WifiP2pDevice dev) {
			super(title);
			device = dev;
			subtitle = getString(R.string.Str_LPD);
		}

		private void showConnectProgress(final WifiP2pDevice device) {
			wifiP2pConnector.connect(device);
			// connectDialog is the shared field that onStatusChanged, resolveWifiDirectPrinter and
			// registerWifiDirectPrinter read to tell whether a connection attempt is on screen.
			connectDialog = new ProgressDialog(getActivity(),R.style.MyProgressDialog);
			connectDialog.setCancelable(true);
			// The no-op listener only makes the button exist. The real handler replaces the
			// button's click listener in onProgressShown, which stops a press from closing the
			// dialog while cancelling goes on.
			connectDialog.setButton(
				AlertDialog.BUTTON_NEGATIVE, getActivity().getString(R.string.cancel),
				(d,w)->ignoreCancel(d,w));
			connectDialog.setOnShowListener(d->onProgressShown(d));
			// The dialog is still cancelable, so the back key can close it, but touches outside it
			// are ignored.
			connectDialog.setCanceledOnTouchOutside(false);
			connectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			connectDialog.setMessage(getActivity().getString(R.string.msg_wifi_p2p_connect_request));
			connectDialog.show();
		}

		private void ignoreCancel(DialogInterface d, int w) {}

		private void onProgressShown(final DialogInterface dialog){
			final ProgressDialog progressDialog = (ProgressDialog)dialog;
			final Button cancelButton = progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE);
			cancelButton.setOnClickListener(v->cancelConnect(progressDialog,cancelButton,v));
		}

		/**
		 * Shows the cancelling message and disables the button so it cannot be pressed twice. The
		 * dialog closes when the connector reports P2P_STATUS_CONNECTION_CANCELLED.
		 */
		private void cancelConnect(final ProgressDialog dialog, final Button cancelButton, final View v) {
			dialog.setMessage(getActivity().getString(R.string.csh_msg_canceling));
			cancelButton.setEnabled(false);
			wifiP2pConnector.cancelConnecting();
		}

		@Override
		public void setIcon(ImageView iv) {
			iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.connect_type_wifip2p, null));
		}

		@Override
		public void setSslVisibility(ImageView sslImageView) {
			sslImageView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void connect() { showConnectProgress(device); }
	}

	private class PrinterListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ArrayList<PrinterItem> items;

		public PrinterListAdapter(ArrayList<PrinterItem> listItems) {
			items = listItems;
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public PrinterItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are handled by position, so ids are never read.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag. All four fields are rewritten
			// on each bind, so a reused row shows nothing from its previous item.
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.fragment_printer_list_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.bonjour_txt_deviceName);
				holder.sslIcon = (ImageView) view.findViewById(R.id.bonjour_img_sslOption);
				holder.typeIcon = (ImageView) view.findViewById(R.id.bonjour_img_connectType);
				holder.protocolView = (TextView) view.findViewById(R.id.bonjour_txt_protocol);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			PrinterItem item = items.get(position);
			item.setIcon(holder.typeIcon);
			item.setTitleText(holder.nameView);
			item.setSslVisibility(holder.sslIcon);
			item.setSubtitleText(holder.protocolView);
			return view;
		}

		private class ViewHolder {
			TextView nameView;
			ImageView sslIcon;
			ImageView typeIcon;
			TextView protocolView;
		}
	}


	// 権限要求の結果
	private void onPermissionResult(Boolean isGanted) {
		// On denial, unchecking the switch fires its listener, which stops searching and starts
		// the Bonjour search. The denial is then reported and a dialog offers the settings screen.
		if (isGanted) {
			startWifiP2pDiscovery();
		} else {
			wifiP2pSwitch.setChecked(false);
			PrintUtil.onPermissionDenied(getActivity(), getWifiPermission());
			requestLocationPermission();
		}
	}

	private void stopWifiP2pSearch() {
		wifiP2pConnector.stopDiscovery();
		reloadButton.setVisibility(ImageButton.VISIBLE);
		searchProgress.setVisibility(ProgressBar.GONE);
	}

	// プリンタの再読み込み
	private void onReloadClicked(View v) {
		if (eventLogger != null) {
			eventLogger.logUiClick(EventLogger.UiClickEvent.reloadBonjour);
		}
		stopSearch();
		refreshPrinterList();
	}

	private void onWifiP2pToggled(CompoundButton view, boolean checked) {
		// Resetting the flag lets the first non-empty result of the newly chosen mode be recorded
		// again.
		nonZeroLogged = false;
		((PrintUtilApp)getActivity().getApplication()).getUtility().logOptionFlag(checked);
		stopSearch();
		refreshPrinterList();
	}

	private void onServiceItemClick(AdapterView parent, View view, int position, long id) {
		// The clicked position indexes the adapter's item list directly.
		activateItem(position);
	}

	private void openLocationSettings(DialogInterface dlg,int w){
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		if (eventLogger != null) {
			eventLogger.logUiClick(EventLogger.UiClickEvent.GpsSetting);
		}
	}

	private void cancelLocationPrompt(DialogInterface d,int w){
		// Unchecking the switch goes through onWifiP2pToggled, which falls back to the Bonjour
		// search.
		wifiP2pSwitch.setChecked(false);
		if (eventLogger != null) {
			eventLogger.logUiClick(EventLogger.UiClickEvent.GpsCancel);
		}
	}

	/**
	 * Public and static so the fragment manager can recreate the dialog with its arguments after a
	 * configuration change.
	 */
	public static class HelpDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			Bundle args = getArguments();
			// Wifi Direct判定
			boolean isWifiDirect = (args != null) ? args.getBoolean("key_extra_is_wifi_p2p", false) : false;
			builder.setMessage(isWifiDirect ? R.string.register_printer_wifi_p2p_help2_msg : R.string.register_printer_bonjour_help2_msg)
				.setPositiveButton(android.R.string.ok, (dialog, id)-> dismissDialog(dialog, id));
			return builder.create();
		}
		private static void dismissDialog(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	}

	/**
	 * Single-entry map whose "Service" key matches the from-key of the SimpleAdapter in
	 * addBonjourService.
	 */
	private final class BonjourServiceMap extends HashMap<String, String> {

		BonjourServiceMap(final String serviceName) {
			super();
			put("Service", serviceName);
		}
	}

	/**
	 * The null check covers calls made before onCreateView has found the switch. Both lists are
	 * cleared before the chosen search starts.
	 */
	private void refreshPrinterList() {
		clearServiceList();
		clearDirectList();
		if (wifiP2pSwitch != null) {
			if (wifiP2pSwitch.isChecked()) {
				startSearch();
			} else {
				startBonjourSearch();
			}
		}
	}

	/**
	 * Stops Bonjour discovery but leaves the rows already found in the list.
	 */
	private void onSearchTimeout(){
		discoveryManager.stop();
		reloadButton.setVisibility(ImageButton.VISIBLE);
		searchProgress.setVisibility(ProgressBar.GONE);
	}
	private void onConnectCancelled(PrinterConnector connector, CancelableProgressDialog dialog, DialogInterface dialog1){
		connector.cancel();
		// printerStatus is null until connectPrinter has run, so the check is cancelled only when
		// one exists.
		if (printerStatus != null) {
			printerStatus.cancel();
		}
		dialog.dismiss();
	}
	/**
	 * Opens the default database, stores the certificate and closes it on every call.
	 * saveCertificate and trustHost follow the same pattern.
	 */
	private void saveCertificate(Context context,CertificateInfo certInfo){
		JobDatabase jobDb = new JobDatabase(context);
		jobDb.openDefault();
		jobDb.insertCertificate(certInfo);
		jobDb.closeAll();
	}

	private void trustHost(Context context,String host){
		JobDatabase jobDb = new JobDatabase(context);
		jobDb.openDefault();
		jobDb.insertHostname(host);
		jobDb.closeAll();
	}

	/**
	 * The message uses the same TIRAMISU split as getWifiPermission. The settings button opens
	 * LocationSettings, and the second button does nothing.
	 */
	private void requestLocationPermission(){
		showConfirmDialog(
			null,getString(((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) ? R.string.msg_location_permission : R.string.msg_nearby_devices_permission),
			"msg_location_permission",
			getString(R.string.btn_settings_launch),
			(DialogInterface d, int w)->onLocationSettingsClick(d,w),
			(DialogInterface d, int w)->ignoreDialogClick(d,w));
	}

	private void onLocationSettingsClick(DialogInterface dlg,int w){
		eventLogger.logUiClick(EventLogger.UiClickEvent.GpsSetting);
		Context context = getContext();
		if(context != null){
			new LocationSettings(context).open();
		}
	}

	private static void ignoreDialogClick(DialogInterface dlg,int w){}

	private void showBonjourPrinters(){
		// The whole list is rebuilt from the manager's current results on every update message. A
		// service whose type is neither LPD nor IPPS gets no row.
		List<PrinterService> printerList = discoveryManager.getPrinters();
		ArrayList<PrinterItem> items = new ArrayList<>();
		for (PrinterService printer : printerList) {
			if (printer.getServiceType().equals(PrinterService.ServiceType.LPD)) {
				items.add(new LpdPrinterItem(
					printer.getHostName(),
					printer.getDisplayName(),
					printer.getAddress(),
					printer.getPrinterId(),
					printer.getLocation()));
			}
			if (printer.getServiceType().equals(PrinterService.ServiceType.IPPS)) {
				items.add(new IppsPrinterItem(
					printer.getHostName(),
					printer.getDisplayName(),
					printer.getAddress(),
					printer.getPrinterId(),
					printer.getLocation()));
			}
		}

		PrinterListAdapter adapter = new PrinterListAdapter(items);
		serviceListView.setAdapter(adapter);

		// 初めてプリンタが見つかった時のみ記録
		if(!nonZeroLogged && printerList.size() > 0){
			((PrintUtilApp)this.getActivity().getApplication()).getUtility().recordScreen("Select Bonjour Printer NonZero");
			nonZeroLogged = true;
		}
	}

	/**
	 * An empty device list yields an empty adapter, which clears the rows.
	 */
	private void showWifiDirectPrinters(List<WifiP2pDevice> deviceList){

		ArrayList<PrinterItem> items = new ArrayList<>();
		for (WifiP2pDevice device : deviceList) {
			items.add(new WifiDirectPrinterItem(device.deviceName, device));
		}
		PrinterListAdapter adapter = new PrinterListAdapter(items);
		serviceListView.setAdapter(adapter);

		// 初めてプリンタが見つかった時のみ記録
		if(!nonZeroLogged && items.size() > 0){
			((PrintUtilApp)this.getActivity().getApplication()).getUtility().recordScreen("Select WifiDirect Printer NonZero");
			nonZeroLogged = true;
		}

	}

	private void startBonjourSearch(){

		discoveryManager.clearResults();

		// A Handler built without a Looper uses the current thread's looper, so message 0 rebuilds
		// the list on that thread. Other message codes are ignored.
		discoveryManager.setHandler(new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						showBonjourPrinters();
						break;
				}
			}
		});

		//以降　timeout処理の開始
		discoveryManager.start();
		// The cast selects the Runnable form of DelayedTask. With the constructor value,
		// onSearchTimeout stops discovery after 30 seconds.
		timeoutTimer = new DelayedTask((Runnable) ()->onSearchTimeout());
		timeoutTimer.scheduleAfterSeconds(timeoutSeconds);

		searchProgress.setVisibility(ProgressBar.VISIBLE);
		reloadButton.setVisibility(ImageButton.GONE);
	}
	boolean nonZeroLogged = false;

	/**
	 * If the permission is already held, discovery starts at once. Below TIRAMISU, when the helper
	 * reports location as granted, it shows an explanation and leaves the request to
	 * requestPermission. Otherwise the request launches directly and its result arrives in
	 * onPermissionResult.
	 */
	private void startSearch() {
		String p = getWifiPermission();
		boolean hasP = PrintUtil.hasPermission(getActivity(),p);

		if (hasP) {
			startWifiP2pDiscovery();
			return;
		}

		Runnable requestPermission = this::requestWifiPermission;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			LocationPermissionHelper helper = new LocationPermissionHelper(
				requireContext(),
				this::shouldShowPermissionRationale,
				requestPermission);
			if (helper.isLocationGranted()) {
				helper.showExplanation();
				return;
			}
		}
		requestPermission.run();
	}

	private boolean shouldShowPermissionRationale(){
		return shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
	}
	private void requestWifiPermission() {
		permissionLauncher.launch(getWifiPermission());
	}

	// 検索停止
	private void stopSearch() {

		// The timer is stopped first so that a pending timeout cannot run after the searches have
		// been torn down.
		if (timeoutTimer != null) {
			timeoutTimer.stop();
		}

		resetBonjourView();
		stopWifiP2pManager();
	}

	private void activateItem(int index) {
		// The cast holds because showBonjourPrinters and showWifiDirectPrinters both install a
		// PrinterListAdapter on this list.
		PrinterListAdapter adapter =(PrinterListAdapter)serviceListView.getAdapter();
		adapter.getItem(index).connect();
	}

// ============================
//
// 内部処理
//

	//
	// 画面のリセット
	//
	private void resetBonjourView() {

		// Detaching the handler stops late discovery messages from rebuilding the list after the
		// reset.
		reloadButton.setVisibility(ImageButton.VISIBLE);
		searchProgress.setVisibility(ProgressBar.GONE);
		if(discoveryManager != null) {
			discoveryManager.stop();
			discoveryManager.setHandler(null);
			discoveryManager.clearResults();
		}
	}

	// P2P機能停止
	private void stopWifiP2pManager() {
		// The connector object is kept, so onPause can still cancel a connection in progress.
		if (wifiP2pConnector != null) {
			wifiP2pConnector.stopDiscovery();
			wifiP2pConnector.stopListening();
		}
	}

	// P2P接続先のモデル名を別スレッドで取得する
	private void resolveWifiDirectPrinter(final String groupOwnerAddress, final WifiP2pDevice device) {
		// The Handler is created on the calling thread so that the posted result returns there.
		// The lookup runs only while the connecting dialog shows, which means the connection was
		// started from a tap.
		final android.os.Handler handler = new android.os.Handler();

		if ((connectDialog != null) && connectDialog.isShowing()) {
			new Thread(() -> lookupWifiDirectService(groupOwnerAddress, handler, device)).start();
		}
	}

	private void lookupWifiDirectService(final String groupOwnerAddress, final android.os.Handler handler, final WifiP2pDevice device) {
		// Queries the model name over IPPS on port 631 at the group owner. This blocks the
		// background thread until getModelName returns.
		final NetworkPrinterFactory factory = new NetworkPrinterFactory(getContext(), groupOwnerAddress, 631, "", PrinterInfo2.PrintProtocol.IPPS);
		final TargetNetworkPrinter network = new TargetNetworkPrinter(factory, null,true);
		final String modelName = network.getModelName();
		handler.post(() -> {
			registerWifiDirectPrinter(modelName,groupOwnerAddress,device);
		});
	}


	private void registerWifiDirectPrinter(final String modelName, final String groupOwnerAddress, final WifiP2pDevice device) {
		// A null dialog means the attempt has already ended, and then nothing is registered.
		if (connectDialog == null) {
			return;
		}
		// A known model is registered as an LPD printer on port 515, with the model as product
		// name. Any other model removes the P2P group and shows the unsupported message.
		if (!modelName.isEmpty() && (DeviceManager2.isKnownDevice(modelName))) {
			connectDialog.dismiss();
			addPrinter(groupOwnerAddress, 515, "", PrinterInfo2.PrintProtocol.LPD, device.deviceName, modelName, "", true);
		} else {
			connectDialog.dismiss();
			wifiP2pConnector.removeGroup();
			showP2pUnsupported();
		}
	}

	private void showP2pUnsupported() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.msg_wifi_p2p_not_support)
			       .setPositiveButton(android.R.string.ok, (d,w)->{dismissDialog(d,w);});
		builder.show();
	}

	private static void dismissDialog(DialogInterface dialog,int w) {
		dialog.dismiss();
	}

	private void addBonjourService(final String modelName, final String serviceName) {
		// Only a known model with a service name produces the single direct-list row. Otherwise
		// the direct list keeps its current contents.
		if (!modelName.isEmpty() && (DeviceManager2.isKnownDevice(modelName)) && (serviceName != null)) {
			List<Map<String, String>> meshMap = new ArrayList<Map<String, String>>();
			meshMap.add(new BonjourServiceMap(serviceName));
			SimpleAdapter serviceArray = new SimpleAdapter(
				getActivity(), meshMap,
				R.layout.fragment_printer_list_item, new String[] { "Service", },
				new int[] {
					R.id.bonjour_txt_deviceName
				});
			directListView.setAdapter(serviceArray);
		}
	}

	private void startLookupService(final InetAddress adr, final String serviceName) {
		final android.os.Handler handler = new android.os.Handler();
		// The posted result returns to the thread that created the Handler, where
		// addBonjourService updates the direct list.
		new Thread(() -> lookupServiceAddress(adr,handler,serviceName)).start();
	}

	/**
	 * The third parameter receives the device name from startLookupService, and that name becomes
	 * the row's text.
	 */
	private void lookupServiceAddress(final InetAddress adr, final android.os.Handler handler, final String groupOwnerAddress) {
		final NetworkPrinterFactory factory =
			new NetworkPrinterFactory(getContext(), adr.getHostAddress(),631,"", PrinterInfo2.PrintProtocol.IPPS);
		final TargetNetworkPrinter network = new TargetNetworkPrinter(factory, null, true);
		final String modelName = network.getModelName();
		handler.post(() -> {
			addBonjourService(modelName, groupOwnerAddress);
		});
	}

}
