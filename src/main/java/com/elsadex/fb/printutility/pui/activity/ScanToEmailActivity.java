/*
 * Runs the scan-to-e-mail screen. It keeps the scan settings in a LayoutSettings object, shows
 * them in an editable parameter list, and holds a destination address that is typed, picked from
 * contacts or returned by MailFaxChooseActivity. A job starts from an NFC tag or a QR read: after
 * a Wi-Fi check, PrinterConnector sets up the printer and the result is selected, then
 * confirmDecision validates the address before showing the confirm dialog, whose reset button
 * launches JobExecuteActivity. Each accepted parameter edit is checked for format conflicts, the
 * clashing setting is reset, and the settings are saved through JobDatabase. onCreate must create
 * progressDialog and addressEdit before any of these paths run, and printerController exists only
 * after startPrint.
 */
package com.elsadex.fb.printutility.pui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import scan.api.ScanAttribute;

import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.MeasuredListView;
import com.elsadex.fb.printutility.WifiEnableFragment;
import com.elsadex.fb.printutility.SupportDialogs;
import com.elsadex.fb.printutility.printer.PrinterConnector;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.FileFormat;
import com.elsadex.fb.printutility.pb.c.settings.HeadPosition2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageModeSize;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.container.LocationPermissionHelper;
import app.container.PrintUtilApp;
import app.analytics.EventLogger;
import app.analytics.NfcTimeTracker;
import app.favorite.FavoriteType;
import app.store.ActivityHelper;
import app.store.DialogUtils;
import app.store.FileSorter;
import app.store.JobDatabase;
import app.store.OptionalFavorite;
import app.store.PrintJobInfo;
import app.util.PrintUtil;
import app.discovery.CancelableProgressDialog;
import app.discovery.ConnectResult;
import app.discovery.PrinterSetupListener;
import app.copy.BaseDialogActivity;
import app.copy.ScanToEmailSettingsItems;
import app.registry.PrinterDetails;
import paramdialog.ParamDialogListener;
import paramdialog.ParamEditDialog;
import print.settings.conflict.FileFormatConflictResolver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * scan to e-mail
 *
 */
public class ScanToEmailActivity extends BaseDialogActivity {
	
	/**
	 * Drives the favorite and previous-job lookups, the parameter-name array resource and the
	 * jobType extra passed to other activities.
	 */
	private final FavoriteType jobType = FavoriteType.SCAN_TO_MAIL;
	private EditText addressEdit;
	private LayoutSettings settings;
	private OptionalFavorite intentParams;
	/**
	 * Value for a passing validation; validateAddress otherwise returns a nonzero string resource
	 * id, which is shown directly as the alert message.
	 */
	private int validOk = 0;
	/**
	 * Holds the latest validateAddress outcome, either validOk or a message resource id.
	 */
	private int validationResult;
	/**
	 * Assigned only in startPrint, so onLocationPermissionResult, onProgressCancel and the
	 * request-code 2 branch of onActivityResult depend on a job having been started first.
	 */
	private PrinterConnector printerController = null;
	private CancelableProgressDialog progressDialog = null;
	private ItemAdapter itemAdapter;

	/**
	 * Both launchers are registered during field initialization, which meets the AndroidX rule
	 * that registerForActivityResult be called before the activity is started.
	 */
	private final ActivityResultLauncher<String> locationPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onLocationPermissionResult);

	private final ActivityResultLauncher<String> contactsPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onContactsPermissionResult);

	/**
	 * Only guards against repeated taps; it leaves the address and settings unchanged and starts
	 * nothing.
	 */
	private DialogInterface.OnClickListener confirmClickListener
			= new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(transitioning){ return; }
			blockInputBriefly();
		}
	};

	/**
	 * This listener clears the address field and then starts JobExecuteActivity for the current
	 * printer, which the success path of startPrint has just selected.
	 */
	private DialogInterface.OnClickListener resetClickListener
			= new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(transitioning){ return; }
			blockInputBriefly();
			addressEdit.setText("");
			launchJobExecute(PrinterManager.getInstance().getCurrentPrinter());
		}
	};

	private DialogInterface.OnCancelListener cancelListener
			= new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if(transitioning){ return; }
			blockInputBriefly();
		}
	};

	/**
	 * Creates a PrinterConnector whose listener finishes the setup, then locks orientation, shows
	 * the progress dialog and starts an EMAIL job from the NDEF data. byNfc only decides whether
	 * the selection is recorded as NFC or QR.
	 */
	private void startPrint(NdefMessage[] msgs, boolean byNfc) {
		final PrinterDetails nfPrinter = createNdefHandler(msgs);
		final EventLogger logger = ((PrintUtilApp) this.getApplication()).getUtility();
		printerController = new PrinterConnector(this, new PrinterSetupListener() {

			private void requestLocationPermission() {
				locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
			}

			private boolean shouldShowLocationRationale() {
				return shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
			}

			@Override
			public void onSetupSucceeded(PrinterInfo2 selected, boolean isDirectConnection) {
				progressDialog.dismiss();
				// The HTTP and HTTPS ports are carried over from the previously current printer,
				// if there is one, before the new printer replaces it.
				PrinterInfo2 currentPrinter = PrinterManager.getInstance().getCurrentPrinter();
				if (currentPrinter != null) {
					selected.setHttpPort(currentPrinter.getHttpPort());
					selected.setHttpsPort(currentPrinter.getHttpsPort());
				}
				// Four outcomes, NFC or QR crossed with direct or infrastructure; onActivityResult
				// later stops discovery only for the two direct kinds.
				if (byNfc) {
					selected.setSelectBy(isDirectConnection ? PrinterInfo2.SelectMethod.By_NFC_direct : PrinterInfo2.SelectMethod.By_NFC_infra);
				} else {
					selected.setSelectBy(isDirectConnection ? PrinterInfo2.SelectMethod.By_QR_direct : PrinterInfo2.SelectMethod.By_QR_infra);
				}
				selected.refreshPrinterName();
				PrinterManager.getInstance().select(selected);
				logger.logPrinterSelected(selected);
				PrintUtil.setOrientationLocked(ScanToEmailActivity.this,false);
				// Selection is complete here; confirmDecision then validates the stored address
				// and shows either the confirmation or an error alert.
				confirmDecision();
			}

			@Override
			public void onSetupFailed(ConnectResult err) {
				progressDialog.dismiss();
				// If location permission is reported missing but the helper finds it granted, only
				// the explanation is shown. Otherwise the runtime request goes out, and
				// onLocationPermissionResult restarts discovery if it is granted.
				if (err == ConnectResult.RESULT_ERROR_NO_LOCATION_PERMISSION) {
					LocationPermissionHelper helper = new LocationPermissionHelper(
							ScanToEmailActivity.this,
							this::shouldShowLocationRationale,
							this::requestLocationPermission
					);
					if (helper.isLocationGranted()) {
						helper.showExplanation();
						return;
					}
					requestLocationPermission();
				} else if (err == ConnectResult.RESULT_ERROR_LOCATION_SERVICE_OFF) {
					handleConnectResult(ScanToEmailActivity.this, err, nfPrinter);
				} else {
					// Any other error shows the try-again guide and logs a failed EMAIL
					// registration with both the error code and the outcome set to Fail.
					PrintUtil.showSimpleAlertDialog(ScanToEmailActivity.this, "",
							getString(R.string.msg_nfc_guide_try_again), "msg_nfc_guide_try_again", true, null, null);
					PrinterRegisterResult regResult = new PrinterRegisterResult(PrinterConnector.JobType.EMAIL);
					regResult.setErrorCode("Fail");
					regResult.setOutcome("Fail");
					logger.logPrintRequest(regResult);
				}
				PrintUtil.setOrientationLocked(ScanToEmailActivity.this,false);
			}
		});
		PrintUtil.setOrientationLocked(this,true);
		// progressDialog is created in onCreate. It is dismissed by either listener callback or by
		// onProgressCancel.
		progressDialog.show();
		printerController.startJob(createNdefHandler(msgs), PrinterConnector.JobType.EMAIL);
	}
	/**
	 * Return the name of parameter.
	 */
	private String getParameterName(int position) {
		// Reads the string array named jobType.name() plus _PARAMETERNAME (here
		// SCAN_TO_MAIL_PARAMETERNAME) and returns the entry at the list position. Its entries must
		// spell ScanAttribute constants for selectParameterItem.
		return getResources().getStringArray(ActivityHelper
				.getArrayIdentifier(this, jobType.name() + "_PARAMETERNAME"))[position];
	}

	/**
	 * Fills the object from LayoutSettings.getInstance() with defaults and keeps it in settings. A
	 * favorite overrides the name, address, date and scan fields, titles the screen with its name
	 * and is saved as the current job. Otherwise only the scan fields of the previous job are
	 * restored, not its address.
	 */
	private void loadSettings() {
		ScanToEmailSettingsItems.loadScanToEmailSettings(this, (settings = LayoutSettings.getInstance()));
		String title = getString(R.string.Service_ScanToEmail);
		if (intentParams.hasFavorite()) {
			JobRecord jobRecord = intentParams.getFavorite().getSettings();
			title = jobRecord.getName();
			settings.setName(jobRecord.getName());
			settings.setMailTo(((LayoutSettings)jobRecord).getMailTo());
			settings.setDate(jobRecord.getDate());
			applySettings((LayoutSettings) jobRecord);
			JobDatabase jobDatabase = new JobDatabase(this);
			jobDatabase.saveJobOnce(settings, jobType);
		} else {
			JobDatabase jobDatabase = new JobDatabase(this);
			PrintJobInfo prevPrintJob = jobDatabase.loadPreviousJobOnce(jobType);
			if(prevPrintJob != null){
				applySettings((LayoutSettings) prevPrintJob.getSettings());
			}
		}
		DialogUtils.setActivityTitle(title, this);
	}

	/**
	 * The address counts as too long exactly when FileSorter.isWithinByteLength rejects it against
	 * the limit of 128.
	 */
	private boolean isTooLong(String mailAddress) {
		return !FileSorter.isWithinByteLength(mailAddress, 128);
	}


	/**
	 * Granted: the progress dialog returns and the existing PrinterConnector restarts discovery,
	 * so the listener from startPrint handles the outcome. Denied: the denial is reported and the
	 * Wi-Fi location permission dialog is shown.
	 */
	private void onLocationPermissionResult(Boolean granted) {
		if (granted) {
			progressDialog.show();
			printerController.restartDiscovery();
		} else {
			PrintUtil.onPermissionDenied(this, "android.permission.ACCESS_FINE_LOCATION");
			showWifiLocationPermissionDialog(ScanToEmailActivity.this);
		}
	}

	/**
	 * When the user cancels the progress dialog, the running connector job is cancelled and the
	 * dialog is closed.
	 */
	private void onProgressCancel(DialogInterface innerDialog) {
		printerController.cancel();
		progressDialog.dismiss();
	}

	/**
	 * Called before applyParameterValue, with the attribute the user just edited. Each case keeps
	 * that new value, resets the other clashing setting and then alerts with the matching message.
	 * For example, choosing a JPG file format while colour mode is black-and-white sets colour
	 * mode to AUTO. Changing colour mode in that same clash sets the format to PDF instead.
	 */
	private void showConflictMessage(ScanAttribute attribute, FileFormatConflictResolver.FileFormatConflictKind kind) {
		int messageId = 0;
		switch( kind){
			case COMPRESSION_ON_VS_COLOR_MODE_BW:
				if( attribute == ScanAttribute.COLORMODE ){
					settings.setImageModeSize(ImageModeSize.NONE);
					messageId = R.string.Msg_ScanToEmail_Compression_On_Vs_Color_Mode_Bw;
				}
				if( attribute == ScanAttribute.IMAGEMODESIZE ){
					settings.setColorMode(ColorMode2.AUTO);
					messageId = R.string.Msg_ScanToEmail_Color_Mode_Bw_Vs_Compression_On;
				}
				break;
			case FILE_FORMAT_JPG_VS_COLOR_MODE_BW:
				if( attribute == ScanAttribute.FILEFORMAT ){
					settings.setColorMode(ColorMode2.AUTO);
					messageId = R.string.Msg_ScanToEmail_Color_Mode_Bw_Vs_File_Format_jpg;
				}
				if( attribute == ScanAttribute.COLORMODE ){
					settings.setFileFormat(FileFormat.PDF);
					messageId = R.string.Msg_ScanToEmail_File_Format_Jpg_Vs_Color_Mode_Bw;
				}
				break;
			case COMPRESSION_ON_VS_FILE_FORMAT_JPG_VS_COLOR_MODE_BW:
				if( attribute == ScanAttribute.COLORMODE ){
					settings.setFileFormat(FileFormat.PDF);
					settings.setImageModeSize(ImageModeSize.NONE);
					messageId = R.string.Msg_ScanToEmail_Compression_On_Vs_File_Format_Jpg_Vs_Color_Mode_Bw;
				}
				break;
			case AUTO_UPRIGHT_VS_IMAGE_MODE_HALFTONE:
				if( attribute == ScanAttribute.IMAGEMODE ){
					settings.setHeadPosition(HeadPosition2.TOP);
					messageId = R.string.Msg_ScanToEmail_Image_Mode_Halftone_Vs_Auto_Upright;
				}
				if( attribute == ScanAttribute.HEADPOSITION ){
					settings.setImageMode(ImageMode2.MIXED);
					messageId = R.string.Msg_ScanToEmail_Auto_Upright_Vs_Image_Mode_Halftone;
				}
				break;
			case AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_TIFF:
				if( attribute == ScanAttribute.FILEFORMAT ){
					settings.setHeadPosition(HeadPosition2.TOP);
					messageId = R.string.Msg_ScanToEmail_File_Format_Jpg_Tiff_Vs_Auto_Upright;
				}
				if( attribute == ScanAttribute.HEADPOSITION ){
					settings.setFileFormat(FileFormat.PDF);
					messageId = R.string.Msg_ScanToEmail_Auto_Upright_Vs_File_Format_Jpg_Tiff;
				}
				break;
			case AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_TIFF_VS_IMAGE_MODE_HALFTONE:
				if( attribute == ScanAttribute.HEADPOSITION ){
					settings.setFileFormat(FileFormat.PDF);
					settings.setImageMode(ImageMode2.MIXED);
					messageId = R.string.Msg_ScanToEmail_Auto_Upright_Vs_File_Format_Jpg_Tiff_Vs_Image_Mode_Halftone;
				}
				break;
			case AUTO_UPRIGHT_VS_FILE_FORMAT_JPG_VS_COLOR_MODE_BW:
				if( attribute == ScanAttribute.FILEFORMAT ){
					settings.setColorMode(ColorMode2.AUTO);
					settings.setHeadPosition(HeadPosition2.TOP);
					messageId = R.string.Msg_ScanToEmail_Auto_Upright_Vs_File_Format_Jpg_Tiff_Vs_Color_Mode_Bw;
				}
				break;
			default:
				break;
		}

		DialogUtils.createAlertDialog(ScanToEmailActivity.this,messageId);
	}

	/**
	 * Rebuilds the rows from the current settings, redraws the list and saves the settings as the
	 * job, so each accepted edit is stored immediately.
	 */
	private void refreshParameters() {
		itemAdapter.setItems(ScanToEmailSettingsItems.buildScanToEmailItems(this, settings));
		itemAdapter.notifyDataSetChanged();
		JobDatabase jobDatabase = new JobDatabase(this);
		jobDatabase.saveJobOnce(settings, jobType);
		
	}
	/**
	 * Handles an NFC tag even though the NFC button is hidden. The typed address, with its display
	 * name stripped, is stored first. A new job starts only when no progress dialog is showing, so
	 * a second tap during setup is logged but ignored.
	 */
	@Override
	protected void onNdefMessages(NdefMessage[] msgs) {

		// log print start event, and set some attributes relevant
		EventLogger logger = ((PrintUtilApp) this.getApplication()).getUtility();
		logger.logJobState(jobType, intentParams.hasFavorite());
		final String address = FileSorter.stripDisplayName(addressEdit.getText().toString());
		settings.setMailTo(address);
		if (progressDialog == null || !progressDialog.isShowing()) {
			PrintUtil.dismissAlertDialog(this);
			dismissNfcGuideDialog();
			printWithWifiCheck(msgs, true);
		}
	}
	/**
	 * Rows are maps built by ScanToEmailSettingsItems with the keys itemImage (an Integer drawable
	 * id), itemTitle and itemValue. setItems only swaps the list, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public class ItemAdapter extends BaseAdapter {
		public ItemAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		public void setItems(ArrayList<HashMap<String, Object>> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflates a new common_item row on each call and fills it from the map at that position;
		 * all three keys must be present.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.common_item, null);
			ImageView itemImg = (ImageView) convertView.findViewById(R.id.common_img_item);
			TextView itemTitle = (TextView) convertView.findViewById(R.id.common_txt_itemTitle);
			TextView itemValue = (TextView) convertView.findViewById(R.id.common_txt_itemValue);
			HashMap<String, Object> hashMap = items.get(position);
			itemImg.setImageResource((Integer) hashMap.get("itemImage"));
			itemTitle.setText(hashMap.get("itemTitle").toString());
			itemValue.setText(hashMap.get("itemValue").toString());
			return convertView;
		}
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> items;
	}
	// ----------------------------------------------------------
	// Print
	// ----------------------------------------------------------
	private void printWithWifiCheck(final NdefMessage[] msgs, final boolean byNfc) {
		// With Wi-Fi off, alerts are dismissed and a callback is registered through
		// setScanListener. Only its onEnabled continues to startPrint, with the same messages and
		// byNfc, while cancel and disabled each end with an alert. With Wi-Fi on, startPrint runs
		// directly.
		if (!PrintUtil.isWifiEnabled(this)) {
			PrintUtil.dismissAlertDialog(this);

			setScanListener(new WifiEnableFragment.WifiEnableCallback() {
				@Override
				public void onCancel() {
					PrintUtil.showSimpleAlertDialog(ScanToEmailActivity.this, null,
							getString(R.string.msg_infra_failed), "msg_infra_failed",
							false, null, null);
				}

				@Override
				public void onDisabled() {
					PrintUtil.showSimpleAlertDialog(ScanToEmailActivity.this, null,
							getString(R.string.cmn_msg_cannot_connect_wifioff), "cmn_msg_cannot_connect_wifioff",
							false, null, null);
				}

				@Override
				public void onEnabled() {
					startPrint(msgs, byNfc);
				}
			});
		} else {
			startPrint(msgs, byNfc);
		}
	}

	// ----------------------------------------------------------
	// Initialization
	// ----------------------------------------------------------
	private void resetSettings() {
		// Serves as the reset callback of the favorite menu: defaults are reloaded and saved, the
		// address is cleared, and a new adapter is built from settings.
		clearSettings();
		setupParameterList();
	}

	private void clearSettings() {
		// Loads defaults into the object returned by LayoutSettings.getInstance() and saves it as
		// the current job before clearing the typed address.
		ScanToEmailSettingsItems.loadScanToEmailSettings(this, LayoutSettings.getInstance());
		JobDatabase jobDatabase = new JobDatabase(this);
		jobDatabase.saveJobOnce(LayoutSettings.getInstance(), jobType);
		addressEdit.setText("");
	}	
	// ----------------------------------------------------------
	// On Activity Result
	// ----------------------------------------------------------
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Request code 2 (JobExecuteActivity) is checked before the result code, so it is handled
		// for any result; discovery stops only when the current printer was selected by direct NFC
		// or QR. Other requests need RESULT_OK (-1), except resultCode 1, which carries the
		// address chosen in MailFaxChooseActivity.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2) { // from JobExecuteActivity
			final PrinterInfo2 currentPrinter = PrinterManager.getInstance().getCurrentPrinter();
			if (currentPrinter != null) {
				if(currentPrinter.getSelectBy() == PrinterInfo2.SelectMethod.By_NFC_direct ||
						currentPrinter.getSelectBy() == PrinterInfo2.SelectMethod.By_QR_direct) {
					printerController.stopDiscovery();
				}
			}
		} else if ( resultCode == -1 ) {
			if (requestCode == 9) { // PHONE CONTACTS
				handleContactResult(data);
			}
			if (requestCode == qrRequestCode) { // NFC autodetect
				// A QR result arrives as one NdefMessage under ndefMessageKey. It goes through the
				// same Wi-Fi check as NFC, but with byNfc false so the printer is recorded as
				// selected by QR.
				final NdefMessage[] msgs = new NdefMessage[1];
				final Bundle bundle = data.getExtras();
				msgs[0] = bundle.getParcelable(ndefMessageKey);
				printWithWifiCheck(msgs, false);
			}
		} else if (resultCode == 1) {   //from MailFaxChooseActivity
			final String popEmailAddress = data.getStringExtra("param");
			// The field shows the returned text as it is, while settings receives it with the
			// display name stripped.
			addressEdit.setText(popEmailAddress);
			final String address = FileSorter.stripDisplayName(popEmailAddress);
			settings.setMailTo(address);
		}
	}
	// ----------------------------------------------------------
	// Contacts
	// ----------------------------------------------------------
	private void handleContactResult(Intent data) {
		// Reads the picked contact's _ID and queries its e-mail rows by CONTACT_ID. Zero rows
		// raise an alert and clear the address. One row fills the field with
		// Str_MailFaxContactFormat applied to name and address, while settings keeps only the
		// address. More rows go to MailFaxChooseActivity.
		if(data == null){
			return;
		}
		final ContentResolver contentResolver = getContentResolver();
		final Uri uri = data.getData();
		final Cursor mContactCursor = contentResolver.query(uri, null, null, null, null);
		mContactCursor.moveToFirst();
		final String id = mContactCursor.getString(mContactCursor.getColumnIndex(ContactsContract.Contacts._ID));
		final Cursor c = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
		final int count = c.getCount();
		String displayname = "";
		switch (count) {
			case 0:         //When the selected contact has no email address
				DialogUtils.createAlertDialog(this,R.string.Msg_Mail_Null);
				addressEdit.setText("");
				addressEdit.setCursorVisible(false);
				settings.setMailTo("");
				break;

			case 1:         //Automatically enter in when selecting contact has only one email address
				c.moveToFirst();
				final String mail = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				final String format = getString(R.string.Str_MailFaxContactFormat);
				displayname = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
				final String emailDisplay = String.format(format,displayname,mail);
				addressEdit.setText(emailDisplay);
				addressEdit.setCursorVisible(false);
				settings.setMailTo(mail);
				break;

			default:        //When the selected contact has more than one email address(pops up a new screen for selection)
				// Each map holds one address under data1, the column name of Email.DATA.
				// displayname ends up as the last row's name, which is passed on. The chooser
				// starts with request code 1, and its answer returns through the resultCode 1
				// branch of onActivityResult.
				final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					final HashMap<String, String> map = new HashMap<String, String>();
					displayname = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
					map.put("data1", c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
					list.add(map);
					c.moveToNext();
				}
				Intent itnt = new Intent();
				itnt.putExtra("param", list);
				itnt.putExtra("jobType", jobType);
				itnt.putExtra("ContactName", displayname);
				itnt.setClass(this,MailFaxChooseActivity.class);
				startActivityForResult(itnt, 1);
				break;
		}
		c.close();
		mContactCursor.close();
	}
	
	// ----------------------------------------------------------
	// Control items
	// ----------------------------------------------------------
	private void setupParameterList() {
		// Builds a new adapter on every call, from onResume and resetSettings. The click listener
		// subtracts header rows so the position matches the PARAMETERNAME array: with one header,
		// tapping the third row passes 2.
		final ArrayList<HashMap<String, Object>> items = ScanToEmailSettingsItems.buildScanToEmailItems(this, settings);
		itemAdapter = new ItemAdapter(this, items);
		final MeasuredListView listView = (MeasuredListView) findViewById(R.id.common_lst_parameter);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(transitioning){ return; }
				blockInputBriefly();
				selectParameterItem(position - listView.getHeaderViewsCount());
			}
		});
	}
	
	/**
	 * Apply the value that received from dialog to item in the list view.
	 * @param attr
	 * @param locSettings
	 */
	private void applyParameterValue(ScanAttribute attr, LayoutSettings locSettings) {
		// Copies only the edited attribute from the dialog's settings. Unlisted attributes change
		// nothing here, yet refreshParameters still redraws the list and saves.
		switch (attr) {
		case COLORMODE:
			settings.setColorMode(locSettings.getColorMode());
			break;
			
		case FILEFORMAT:
			settings.setFileFormat(locSettings.getFileFormat());
			break;
			
		case SCANSZDIR:
			settings.setScanSize(locSettings.getScanSize());
			break;
			
		case HEADPOSITION:
			settings.setHeadPosition(locSettings.getHeadPosition());
			break;
			
		case DUPLEXDOCUMENTFEED:
			settings.setDuplex(locSettings.getDuplex());
			break;
			
		case IMAGEMODE:
			settings.setImageMode(locSettings.getImageMode());
			break;
			
		case RESOLUTION:
			settings.setResolution(locSettings.getResolution());
			break;
			
		case IMAGEMODESIZE:
			settings.setImageModeSize(locSettings.getImageModeSize());
			break;

		case BLANKIMAGESKIP:
			settings.setBlankImageSkip(locSettings.getBlankImageSkip());
			break;

		case BACKGROUNDREMOVE:
			settings.setBackgroundRemove(locSettings.getBackgroundRemove());
			break;

		default:
			break;
		}
		refreshParameters();
	}
	
	/**
	 * Apply the value form favorite setting file.
	 * @param locSettings
	 */
	private void applySettings(LayoutSettings locSettings) {		
		// Copies the ten scan fields; name, address and date are set separately in loadSettings.
		this.settings.setFileFormat(locSettings.getFileFormat());
		this.settings.setColorMode(locSettings.getColorMode());
		this.settings.setDuplex(locSettings.getDuplex());
		this.settings.setScanSize(locSettings.getScanSize());
		this.settings.setResolution(locSettings.getResolution());
		this.settings.setImageModeSize(locSettings.getImageModeSize());
		this.settings.setImageMode(locSettings.getImageMode());
		this.settings.setHeadPosition(locSettings.getHeadPosition());
		this.settings.setBlankImageSkip(locSettings.getBlankImageSkip());
		this.settings.setBackgroundRemove(locSettings.getBackgroundRemove());
	}
	
	/**
	 * Open dialog to modify the parameter.
	 * @param attr Specify the item of parameter to be modified.
	 */
	private void openParameterDialog(final ScanAttribute attr) {
		// On confirm, the conflict check runs on the dialog's settings before the edited value is
		// copied. This lets showConflictMessage reset the clashing field first, after which
		// applyParameterValue stores the new one. Both cancel and confirm log the current
		// settings.
		ParamEditDialog dialog = new ParamEditDialog(attr, settings, this);
		dialog.setListener(new ParamDialogListener() {
			@Override
			public void onCancel() {
				ActivityHelper.logScanSettings(settings);
			}


			@Override
			public void onConfirm(Object config) {
				final LayoutSettings newSettings = (LayoutSettings)config;
				FileFormatConflictResolver.FileFormatConflictKind conflict = FileFormatConflictResolver.resolve(newSettings);
				if( FileFormatConflictResolver.FileFormatConflictKind.NONE != conflict ) {
					showConflictMessage(attr, conflict);
				}
				applyParameterValue(attr, newSettings);
				ActivityHelper.logScanSettings(settings);
			}
		});
		dialog.build();
	}

	/**
	 * Request code 9 brings the picked contact back to onActivityResult. If no app can handle
	 * ACTION_PICK on contacts, nothing happens.
	 */
	private void pickContact() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		final Context mContext = getBaseContext();
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			startActivityForResult(intent, 9);
		}
	}

	/**
	 * A denial is silent; the contact picker opens only once READ_CONTACTS is granted.
	 */
	private void onContactsPermissionResult(Boolean granted) {
		if (granted) {
			pickContact();
		}
	}
	/**
	 * Event when tap item in parameter list.
	 * @param position the index of item in list view.
	 */
	private void selectParameterItem(final int position) {
		// Enum.valueOf throws IllegalArgumentException when the array entry names no ScanAttribute
		// constant.
		ScanAttribute attr = (ScanAttribute) Enum.valueOf(ScanAttribute.class, getParameterName(position));
		openParameterDialog(attr);
	}

	/**
	 * Event when tap main button.
	 */
	private void confirmDecision() {
		// Validates with favorite set to false, so an empty address is an error. On success the
		// confirm dialog shows the address with the three listeners above; otherwise
		// validationResult is the message id that is shown.
		validationResult = validateAddress(settings.getMailTo(), false);
		if (validationResult == validOk) {
			DialogUtils.createFaxConfirmDialog(this, null , getString(R.string.Msg_Decision_Mail_Notice), settings.getMailTo(), confirmClickListener, resetClickListener, cancelListener);
		} else {
			DialogUtils.createAlertDialog(this, validationResult);
		}
	}
	/**
	 * Resets the favorite's stored settings first, then starts JobExecuteActivity with request
	 * code 2, which onActivityResult uses to stop direct-connection discovery.
	 */
	private void launchJobExecute(PrinterInfo2 printerInfo2) {
		deleteFavorite();
		final Intent mainIntent = new Intent();
		mainIntent.putExtra("jobType", jobType);
		mainIntent.setClass(this, JobExecuteActivity.class);
		mainIntent.putExtra("targetPrinter", printerInfo2);
		startActivityForResult(mainIntent, 2);
	}
	/**
	 * delete favorite settings 
	 */
	private void deleteFavorite() {
		// Acts only when the screen was opened from a favorite: the database is opened, the
		// favorite with that id is reset, and all handles are closed.
		if (intentParams.hasFavorite()) {
			final JobDatabase jobDatabase = new JobDatabase(this);
			jobDatabase.openDefault();
			jobDatabase.resetFavoriteSettings(intentParams.getFavorite().getId());
			jobDatabase.closeAll();
		}
	}

	/**
	 * Returns validOk or a message id. The favorite flag changes the wording and whether an empty
	 * address passes: empty gives Msg_Destination_Mail_Null for a job but validOk for a favorite.
	 * Length is checked before format, so an address that is both over-long and malformed is
	 * reported as too long.
	 */
	private int validateAddress(final String address, final boolean favorite){
		if(FileSorter.isEmpty(address)){
			if (!favorite) {
				return R.string.Msg_Destination_Mail_Null;
			}
		} else {
			if(isTooLong(address)){
				if(favorite){
					return R.string.Msg_Mail_Too_Long;
				} else {
					return R.string.Msg_Decision_Mail_Too_Long;
				}
			}else if (!isValidEmail(address)) {
				if (favorite) {
					return R.string.Msg_Mail_Format_Error;
				} else {
					return R.string.Msg_Decision_Mail_Format_Error;
				}
			}
		}
		return validOk;
	}
	/**
	 * An empty value counts as valid here, and validateAddress handles empty before calling this.
	 * Otherwise the Android Patterns.EMAIL_ADDRESS pattern must match the whole string.
	 */
	protected boolean isValidEmail(final String email) {
		if (FileSorter.isEmpty(email)) {
			return true;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// ----------------------------------------------------------
	// On Create
	// ----------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// intentParams must exist before loadSettings reads hasFavorite. settings must be loaded
		// before setFavoriteMenu runs and before addressEdit is filled from getMailTo.
		super.onCreate(savedInstanceState);
		intentParams = new OptionalFavorite(this.getIntent());
		loadSettings();
		setFavoriteMenu(intentParams, jobType, settings, this::resetSettings);
		setContentView(R.layout.scan_to_mail);

		final Button qrBtn = (Button) findViewById(R.id.common_btn_startByQR);
		if (qrBtn != null) {
			qrBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When scan to email scans QR code, print mail address is set to profile.
					final String address = FileSorter.stripDisplayName(addressEdit.getText().toString());
					settings.setMailTo(address);
					startQrRead(false);
				}
			});
		}
		final Button nfcBtn = (Button) findViewById(R.id.btn_startByNFC);
		// hide NFC start button in scan to email
		nfcBtn.setVisibility(View.GONE);
		addressEdit = (EditText)findViewById(R.id.mail_edt_address);
		addressEdit.setText(settings.getMailTo());
		addressEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addressEdit.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Makes the cursor visible again after a contact fill hid it; returning false lets
				// the field handle the touch normally.
				addressEdit.setCursorVisible(true);
				return false;
			}
		});
		
		final ImageButton selectContacts = (ImageButton) findViewById(R.id.mail_imb_contacts);
		selectContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (transitioning) {
					return;
				}
				blockInputBriefly();
				// Without READ_CONTACTS, the launcher asks for it first and
				// onContactsPermissionResult then opens the picker.
				if( !ActivityHelper.hasPermission( ScanToEmailActivity.this, "android.permission.READ_CONTACTS" )){
					contactsPermissionLauncher.launch( "android.permission.READ_CONTACTS" );
				} else {
					pickContact();
				}
			}
		});
		
		final TextView settingTitle = (TextView)findViewById(R.id.common_txt_settingTitle);
		settingTitle.setText(R.string.Str_ScanSetting);
		
		final TextView mailMsg = (TextView)findViewById(R.id.mail_txt_message);
		mailMsg.setText(R.string.Str_CopyMessage);
		
		DialogUtils.showSoftInput(this);
		
		// Created once here and reused by every startPrint; cancelling it stops the connector
		// through onProgressCancel.
		this.progressDialog = new CancelableProgressDialog(this, R.style.MyProgressDialog);

		progressDialog.setOnCancelListener(this::onProgressCancel);
		setupTapGuide(R.string.msg_nfc_guide_tap_scan, false);
		new NfcTimeTracker().resetGuideDialogTime();
		boolean omitSuppressDialog = getIntent().getBooleanExtra(MainActivity.EXTRA_OMIT_DIALOG, false);
		// Show the support dialog only on fresh restart. If we're recovering an existing
		// instance, it would be a nuisance to have the dialog up again.
		if(savedInstanceState == null && !omitSuppressDialog) {
			SupportDialogs.showSupportDialog(this, AppPreferences.SHOW_SUPPORT_PAGE_SCAN_TO_MAIL_OPEN, R.string.msg_cmn_supportpage, this);
		}
	}
	// ----------------------------------------------------------
	// Menu
	// ----------------------------------------------------------
	/**
	 * The address typed is checked as a favourite's (it may be empty) and kept in the settings.
	 */
	@Override
	protected boolean takeFavoriteFields() {
		// Uses the favorite rules, so an empty address is accepted. On failure the alert is shown,
		// false is returned and settings keeps its previous address.
		final String address = FileSorter.stripDisplayName(addressEdit.getText().toString());
		validationResult = validateAddress(address, true);
		if (validationResult != validOk) {
			DialogUtils.createAlertDialog(this, validationResult);
			return false;
		}
		settings.setMailTo(address);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the field only when no address is stored; otherwise the field keeps whatever text
		// it shows. setupParameterList then builds a new adapter from settings on every resume.
		final boolean isEmpty = FileSorter.isEmpty(settings.getMailTo());
		if(isEmpty) {
			addressEdit.setText("");
		}
		setupParameterList();

	}
}
