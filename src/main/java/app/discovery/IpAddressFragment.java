/*
 * Lets the user register a printer by typing its address, protocol, port and queue. save locks the
 * screen orientation, shows a cancelable progress dialog and connects asynchronously. On success,
 * checkPrinterStatus reads the printer's feature flags, pausing for certificate or host-name
 * dialogs that store the accepted value and rerun the check, then selects the printer and finishes
 * the activity with RESULT_OK. On failure the user may register the typed values unchecked through
 * registerPrinter, or close, which goes through finishRegistration. The protocol held in
 * connectionType supplies the default port and queue and is shared by connecting, registering and
 * the port error text.
 */
package app.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.printutility.printer.PrinterConnector;
import com.elsadex.fb.printutility.printer.status.PrinterStatusChecker;
import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.Counter;
import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.printstatus.FeatureFlags;
import app.store.CertificateInfo;
import app.store.FileSorter;
import app.store.JobDatabase;
import app.util.PrintUtil;

import java.security.cert.X509Certificate;

import dialog.DialogHelper2;


/**
 * 登録 ＞ IPアドレス指定タブ
 */

public class IpAddressFragment extends Fragment {

	private Spinner protocolSpinner;

	private EditText ipAddressEdit;
	private EditText portEdit;
	private EditText queEdit;

	/**
	 * Created anew by each checkPrinterStatus call and kept so cancelConnection can stop it; it
	 * stays null until the first connection succeeds.
	 */
	private PrinterStatusChecker statusChecker;

	/**
	 * Protocol chosen in the spinner; setConnectionType keeps it in step with the port and queue
	 * fields, and it is used for connecting, manual registration and the default port shown in
	 * errors.
	 */
	private PrinterInfo2.PrintProtocol connectionType;

	private Context appContext;

	/**
	 * Event logger taken from the application in onCreate; updatePrinterSession and the end of
	 * save skip logging while it is null.
	 */
	private EventLogger printerSession = null;

	/**
	 * True while a certificate or host confirmation dialog from the status check is showing.
	 * onError returns early while it is set, so a repeated error does not stack another dialog,
	 * and each OK handler clears it before rerunning the check.
	 */
	private boolean confirming = false;

	/**
	 * Counter handed to the logger with registration results; finishRegistration increments it
	 * after logging.
	 */
	private final Counter progressState = new Counter();

	/**
	 * Port input filter: builds the text as it would read after the edit, then returns null to
	 * accept it, or the replaced range of the current text to leave the field unchanged. With 6553
	 * in the field, typing 5 gives 65535 and is accepted, while typing 6 gives 65536 and is
	 * rejected. Letters, a lone minus sign or a number too large for an int make parseInt throw
	 * and are rejected as well.
	 */
	private static CharSequence portFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		String newVal = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length()).toString();

		// Deleting every character yields an empty string, which is accepted so the field can be
		// cleared.
		if (newVal.length() != 0) {

			try {

				int input = Integer.parseInt(newVal);

				if (input < 0 || input > 65535)
					return dest.subSequence(dstart, dend);

			} catch (Throwable ignored) {

				return dest.subSequence(dstart, dend);
			}
		}

		return null;
	}

	/**
	 * Checks the port only when the field loses focus: a filled field loses its error, and an
	 * empty one gets the error plus the default port.
	 */
	private void onPortFocusChanged(View v, boolean hasFocus) {

		if (hasFocus == false) {

			if (isPortEntered())
				portEdit.setError(null);

			else {

				showPortError();
			}
		}
	}

	/**
	 * Logs a failed, non-pending result with the counter before incrementing it; runs when a
	 * failure dialog closes without registering.
	 */
	private void finishRegistration() {
		updatePrinterSession(false, false);
		progressState.increment();
	}

	/**
	 * Registers the typed values without a status check, after the user accepts manual
	 * registration for an unreachable printer. The port filter keeps the field within 0 to 65535,
	 * and save refuses an empty port, so parseInt gets digits here.
	 */
	private void registerPrinter(String address, String port, String queue) {

		PrinterInfo2 printerInfo = PrinterInfo2.createFromAddress(address);

		printerInfo.setPrintPort(Integer.parseInt(port));
		printerInfo.setQueue(queue);
		printerInfo.setPrintMethod(connectionType);
		printerInfo.setLastUsedDate(System.currentTimeMillis());
		printerInfo.setSelectBy(PrinterInfo2.SelectMethod.By_IPAddress);

		PrinterManager.getInstance().select(printerInfo);

		updatePrinterSession(true, false);

		// The activity may already be gone when the dialog button is pressed, so finishing is
		// skipped in that case.
		Activity activity = getActivity();

		if (activity != null) {

			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	/**
	 * 証明書情報をデータベースに保存する。
	 *
	 * @param context コンテキスト。
	 * @param info    証明書情報。
	 */
	private void showCertificateDialog(Context context, CertificateInfo info) {

		JobDatabase db = new JobDatabase(context);

		// The database is opened only for this single insert and closed again right after.
		db.openDefault();
		db.insertCertificate(info);
		db.closeAll();
	}

	/**
	 * ホスト名をデータベースに保存する。
	 *
	 * @param context コンテキスト。
	 * @param host    ホスト名。
	 */
	private void showHostMessage(Context context, String host) {

		JobDatabase db = new JobDatabase(context);

		// Same open, insert and close sequence as for certificates, here storing the accepted host
		// name.
		db.openDefault();
		db.insertHostname(host);
		db.closeAll();
	}

	/**
	 * イベントログを記録する。
	 *
	 * @param result 成否。
	 */
	private void updatePrinterSession(boolean result, boolean isPending) {

		// printerSession is null until onCreate has run.
		if (printerSession == null)
			return;

		printerSession.logCounterEvent(result, progressState, isPending);
	}

	private void setConnectionType(PrinterInfo2.PrintProtocol type) {

		// A protocol change overwrites the port and queue fields with that protocol's defaults, so
		// values typed earlier are replaced.
		this.connectionType = type;

		portEdit.setText(String.valueOf(type.getDefaultPort()));
		queEdit.setText(type.getUriScheme());
	}

	/**
	 * 確認ダイアログを表示する
	 */
	protected void showConfirmDialog(String title, String message, String tag, String ok, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {

		PrintUtil.showAlertDialog(getContext(), title, message, tag, ok, getString(android.R.string.cancel), true, onPositive, onNegative);
	}

	/**
	 * Runs the printer status check after a successful connection. The checker gets a copy rebuilt
	 * through JSON, while results are written to the original printer, which is the one selected.
	 * Each confirmation rerun passes the same copy back to the checker.
	 */
	private void checkPrinterStatus(final CancelableProgressDialog dialog, final PrinterInfo2 printer) {

		final PrinterInfo2 copy = PrinterInfo2.fromJson(printer.toJson());

		final PrinterStatusChecker.StatusCallback onStatus = new PrinterStatusChecker.StatusCallback() {

			@Override
			public void onComplete(FeatureFlags flags) {

				if (flags == null)
					return;

				printer.setPullScanType(flags.getDuplexSupported());
				printer.setCopySupported(flags.getStaplerSupported());
				printer.setScanBoxSupported(flags.getScanSupported());
				printer.setScanMailSupported(flags.getCopySupported());
				printer.setFaxSupported(flags.getPunchSupported());
				printer.setAbilityChecked(flags.getColorSupported());

				// The printer is selected with its updated flags before the activity finishes with
				// RESULT_OK.
				PrinterManager.getInstance().select(printer);

				if (dialog.isShowing())
					dialog.dismiss();

				// Releases the orientation lock taken in save.
				PrintUtil.setOrientationLocked(getActivity(), false);

				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			@Override
			public void onStatus(final CertificateInfo info) {

				// A certificate needs the user's approval, so the progress dialog is hidden while
				// a dialog shows the subject, issuer and validity dates.
				if (dialog.isShowing())
					dialog.dismiss();

				confirming = true;

				final X509Certificate certificate = info.getCertificate();

				String message = String.format(
						getString(R.string.Msg_Certificate_Notice),
						certificate.getSubjectX500Principal().getName(),
						certificate.getIssuerX500Principal().getName(),
						FileSorter.formatDate(certificate.getNotBefore()),
						FileSorter.formatDate(certificate.getNotAfter())
				);

				// The status callback itself, kept so the OK handler can hand it to the rerun
				// check.
				final PrinterStatusChecker.StatusCallback cb = this;

				DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface di, int id) {

						// Accepting stores the certificate, clears confirming, reruns the check on
						// the same copy and shows the progress dialog again.
						showCertificateDialog(getContext(), info);

						confirming = false;

						statusChecker.checkStatus(cb, copy);

						dialog.show();
					}
				};

				DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface di, int id) {

						// Declining still selects the printer, but without feature flags from the
						// check, and finishes with RESULT_OK.
						PrinterManager.getInstance().select(printer);

						PrintUtil.setOrientationLocked(getActivity(), false);

						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				};

				showConfirmDialog(null, message, "jobConfirm", getString(android.R.string.ok), positive, negative);
			}

			@Override
			public void onError(final String host) {

				// Ignored while a confirmation dialog is already up.
				if (confirming)
					return;

				if (dialog.isShowing())
					dialog.dismiss();

				confirming = true;

				String message = String.format(
						getString(R.string.Msg_HostConfirm_Notice), host
				);

				final PrinterStatusChecker.StatusCallback cb = this;

				DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface di, int id) {

						// Accepting stores the host name and reruns the check the same way as for
						// a certificate.
						showHostMessage(getContext(), host);

						confirming = false;

						statusChecker.checkStatus(cb, copy);

						dialog.show();
					}
				};

				DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface di, int id) {

						PrinterManager.getInstance().select(printer);

						PrintUtil.setOrientationLocked(getActivity(), false);

						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				};

				showConfirmDialog(null, message, "jobConfirm", getString(android.R.string.ok), positive, negative);
			}

		};

		// A fresh checker is made for every check, and the field keeps only the latest one for
		// cancelConnection.
		statusChecker = new PrinterStatusChecker(getContext());
		statusChecker.checkStatus(onStatus, copy);
	}

	/**
	 * Does nothing when a port is entered. Otherwise it shows an error naming the current
	 * protocol's default port and puts that port into the field.
	 */
	private void showPortError() {

		if (isPortEntered())
			return;

		String port = Integer.toString(connectionType.getDefaultPort());
		String errMessage = (String.format(getString(R.string.err_config_no_portno), port));

		portEdit.setError(errMessage);
		portEdit.setText(port);
	}

	private void setupProtocolSpinner() {

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item,
				PrinterInfo2.PrintProtocol.getDisplayNames(appContext));

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		protocolSpinner.setAdapter(adapter);
		protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The spinner position indexes PrintProtocol.values(), so getDisplayNames must
				// list the protocols in the same order; positions outside the array are ignored.
				PrinterInfo2.PrintProtocol[] protocols = PrinterInfo2.PrintProtocol.values();

				if (position >= 0 && position < protocols.length)
					setConnectionType(protocols[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	private boolean isPortEntered() {

		return portEdit.getText().toString().length() != 0;
	}

	/**
	 * Called when the progress dialog is cancelled: stops the connection, stops the status check
	 * if one has started, unlocks orientation and closes the dialog.
	 */
	private void cancelConnection(PrinterConnector connector, CancelableProgressDialog dialog, DialogInterface iface) {

		connector.cancel();

		if (statusChecker != null)
			statusChecker.cancel();

		PrintUtil.setOrientationLocked(getActivity(), false);

		dialog.dismiss();
	}

	/**
	 * Shows the port and queue fields only while the advanced switch is on; only switching it on
	 * is logged.
	 */
	private void onAdvancedToggled(LinearLayout layoutPrinterPortQue, CompoundButton compoundButton, boolean b) {

		if (b)
			printerSession.logUiClick(EventLogger.UiClickEvent.IPAdvance);

		layoutPrinterPortQue.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	private void onSaveClicked(final View rootView) {
		save(rootView);
	}

	/**
	 * 保存する。
	 *
	 * @param rootView 押されたView。
	 */
	public void save(final View rootView) {

		// An empty port stops the save before any connection is made, showing the error and
		// refilling the default port.
		if (isPortEntered() == false) {

			showPortError();

			return;
		}

		// Read once here, so the callbacks and manual registration below use these values even if
		// the fields change later.
		final String address = ipAddressEdit.getText().toString();
		final String port = portEdit.getText().toString();
		final String queue = queEdit.getText().toString();

		// Unlocked again in onSetupFailed, in cancelConnection and on the status-check paths that
		// finish the activity.
		PrintUtil.setOrientationLocked(getActivity(), true);

		final CancelableProgressDialog dialog = new CancelableProgressDialog(getActivity(), R.style.MyProgressDialog);

		PrinterSetupListener callback = new PrinterSetupListener() {

			@Override
			public void onSetupSucceeded(final PrinterInfo2 printer, boolean vpp) {

				PrintUtilApp app = (PrintUtilApp)getActivity().getApplication();

				app.getSpooler().getServices().clear();

				printer.setLastUsedDate(System.currentTimeMillis());
				printer.setSelectBy(PrinterInfo2.SelectMethod.By_IPAddress);
				printer.refreshPrinterName();

				printerSession.logPrinterSelected(printer);
				// Logged as a pending success, because the status check still follows.
				updatePrinterSession(true, true);

				checkPrinterStatus(dialog, printer);
			}

			@Override
			public void onSetupFailed(final ConnectResult result) {

				if (dialog.isShowing())
					dialog.dismiss();

				FragmentActivity activity = getActivity();

				if (activity == null)
					return;

				PrintUtil.setOrientationLocked(activity, false);

				// Only an unknown host and a connection failure get a dialog; any other result
				// just closes the progress dialog and unlocks orientation.
				if (result == ConnectResult.RESULT_UNKNOWN_HOST) {

					final DialogHelper2.AlertBuilder invalidHostBuilder = new DialogHelper2.AlertBuilder(activity);

					invalidHostBuilder.setMessage(R.string.err_ipaddress_input_invalid)
							.setOnDismissListener(di -> finishRegistration())
							.show();

				} else if (result == ConnectResult.RESULT_FAIL_TO_CONNECT) {

					final DialogHelper2.AlertBuilder manualRegisterBuilder = new DialogHelper2.AlertBuilder(getActivity());

					// The user may register the typed values as they are, or decline, which logs
					// the failure.
					manualRegisterBuilder.setMessage(R.string.msg_confirm_with_manual_printer_reg)
							.setPositiveButton(R.string.btn_title_register, (di, v) -> registerPrinter(address, port, queue))
							.setNegativeButton((di, v) -> finishRegistration())
							.show();
				}
			}
		};

		PrinterConnector connector = new PrinterConnector(getActivity(), callback);

		// The connection runs asynchronously and reports to the listener above; the progress
		// dialog shown next can cancel it.
		connector.connectAsync(address, Integer.parseInt(port), queue, connectionType);

		dialog.setOnCancelListener(di -> cancelConnection(connector, dialog, di));
		dialog.show();

		if (printerSession != null)
			printerSession.logThreeStrings(address, port, queue);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// getActivity must be non-null here; the application is cast to PrintUtilApp to reach the
		// shared logger.
		PrintUtilApp app = (PrintUtilApp)getActivity().getApplication();

		printerSession = app.getUtility();
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tab_ipaddress, container, false);

		final SwitchCompat advancedSetting = (SwitchCompat)view.findViewById(R.id.sw_switch);
		final LinearLayout printerPortQueue = (LinearLayout)view.findViewById(R.id.layout_hide_port_que);

		advancedSetting.setOnCheckedChangeListener((b0, b1) -> onAdvancedToggled(printerPortQueue, b0, b1));

		// Keeps the soft keyboard hidden when the tab opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		protocolSpinner = (Spinner)view.findViewById(R.id.registerIP_spn_protocol);

		setupProtocolSpinner();

		ipAddressEdit = (EditText)view.findViewById(R.id.edit_ip_address);
		queEdit = (EditText)view.findViewById(R.id.edit_que);

		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				// Accepts an insertion only if every inserted character is a letter, digit, hyphen
				// or underscore; pasting abc! therefore inserts nothing. A deletion has an empty
				// source, fails the pattern and returns an empty string, which still removes the
				// text.
				if (source.toString().matches("^[a-zA-Z0-9-_]+$")) {

					return source;

				} else {

					return "";
				}
			}
		};

		// The character filter runs first, then the queue name is capped at 256 characters.
		queEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(256)});

		final Button saveButton = (Button)view.findViewById(R.id.btn_ipaddress_save);

		saveButton.setOnClickListener((v) -> onSaveClicked(v));

		portEdit = (EditText)view.findViewById(R.id.edit_port);

		portEdit.setFilters(new InputFilter[]{
				(source, start, end, dest, dstart, dend) -> portFilter(source, start, end, dest, dstart, dend)
		});

		portEdit.setOnFocusChangeListener((v, h) -> onPortFocusChanged(v, h));

		// Starts with an empty address and a disabled save button; the watcher below enables the
		// button once any address text exists.
		ipAddressEdit.setText("");

		saveButton.setEnabled(false);

		ipAddressEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable edited) {
			}

			public void beforeTextChanged(CharSequence sequence, int before, int count, int after) {
			}

			public void onTextChanged(CharSequence sequence, int start, int before, int count) {

				if (ipAddressEdit.getText().length() == 0)
					saveButton.setEnabled(false);

				else
					saveButton.setEnabled(true);
			}
		});

		// Must run after portEdit and queEdit are found, since it writes defaults into both; LPD
		// is the initial protocol.
		setConnectionType(PrinterInfo2.PrintProtocol.LPD);

		return view;
	}

	/**
	 * If the port field shows an error, drops its focus; when the field held focus, this runs
	 * onPortFocusChanged, which clears or renews the error.
	 */
	public void clearPortError() {

		if (portEdit.getError() != null)
			portEdit.clearFocus();
	}
}
