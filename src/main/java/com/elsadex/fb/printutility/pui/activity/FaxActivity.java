package com.elsadex.fb.printutility.pui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.elsadex.fb.printutility.printer.PrinterConnector;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import app.copy.BaseDialogActivity;
import app.copy.FaxSettingsItems;
import app.favorite.FavoriteType;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.ActivityHelper;
import app.store.DialogUtils;
import app.store.FileSorter;
import app.store.OptionalFavorite;
import paramdialog.FaxParamDialog;
import paramdialog.ParamDialogListener;
import printsettings2.FaxSettingKey;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * fax: the fax number, typed or picked from the contacts, the fax settings rows, each edited by
 * FaxParamDialog, and the job on the current printer or on the printer of an NFC tag or QR
 * code, after the number is confirmed when the
 * app's setting asks for it, and the favourite menu (after ScanToMailBoxActivity).
 */
public class FaxActivity extends BaseDialogActivity {

	private final FavoriteType jobType = FavoriteType.FAX;
	/** The setting of each row, in the order FaxSettingsItems.buildFaxSettingItems adds them. */
	private static final FaxSettingKey[] ROWS = { FaxSettingKey.FAXIMAGEMODE, FaxSettingKey.SCANSZDIR,
			FaxSettingKey.DUPLEXDOCUMENTFEED, FaxSettingKey.DARKNESS, FaxSettingKey.IMAGEMODE };
	private OutputSettings settings;
	private OptionalFavorite intentParams;
	private EditText numberEdit;
	private final ActivityResultLauncher<String> contactsPermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
				if (granted) { pickContact(); }
			});

	private void pickContact() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 9);
	}

	private void loadSettings() {
		FaxSettingsItems.loadFaxSettings(this, (settings = OutputSettings.getInstance()));
		JobRecord saved = loadSavedSettings(intentParams, jobType, R.string.Service_ScanToFax, settings);
		if (intentParams.hasFavorite()) {
			settings.setFaxTo(((OutputSettings) saved).getFaxTo());
		}
		if (saved != null) {
			applySettings((OutputSettings) saved);
		}
	}

	private void applySettings(OutputSettings from) {
		settings.setFaxImageMode(from.getFaxImageMode());
		settings.setScanSize(from.getScanSize());
		settings.setDuplexDocumentFeed(from.getDuplexDocumentFeed());
		settings.setDarkness(from.getDarkness());
		settings.setImageMode(from.getImageMode());
	}

	private void refreshParameters() {
		showParameterRows(FaxSettingsItems.buildFaxSettingItems(this, settings), settings, jobType);
	}

	private void openParameterDialog(int position) {
		FaxParamDialog dialog = new FaxParamDialog(ROWS[position], settings, this);
		dialog.setListener(new ParamDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm(Object config) {
				applySettings((OutputSettings) config);
				refreshParameters();
			}
		});
		dialog.createDialog();
	}

	/**
	 * The phone numbers of the picked contact: none is refused, one fills the field, more go to
	 * the chooser screen.
	 */
	private void handleContactResult(Intent data) {
		if (data == null || data.getData() == null) {
			return;
		}
		Cursor contact = getContentResolver().query(data.getData(), null, null, null, null);
		if (contact == null || !contact.moveToFirst()) {
			return;
		}
		String id = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));
		String name = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		contact.close();
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		while (c != null && c.moveToNext()) {
			HashMap<String, String> map = new HashMap<>();
			map.put("data1", c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			list.add(map);
		}
		if (c != null) {
			c.close();
		}
		if (list.isEmpty()) {
			DialogUtils.createAlertDialog(this, R.string.Msg_Destination_Fax_Null);
		} else if (list.size() == 1) {
			numberEdit.setText(String.format(getString(R.string.Str_MailFaxContactFormat), name, list.get(0).get("data1")));
		} else {
			Intent itnt = new Intent();
			itnt.putExtra("param", list);
			itnt.putExtra("jobType", jobType);
			itnt.putExtra("ContactName", name);
			itnt.setClass(this, MailFaxChooseActivity.class);
			startActivityForResult(itnt, 1);
		}
	}

	private void startFax() {
		String number = FileSorter.stripDisplayName(numberEdit.getText().toString().trim());
		final PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
		int message = 0;
		if (FileSorter.isEmpty(number)) {
			message = R.string.Msg_Destination_Fax_Null;
		} else if (printer == null) {
			message = R.string.Msg_Printer_Not_Selected;
		}
		if (message != 0) {
			DialogUtils.createAlertDialog(this, message);
			return;
		}
		settings.setFaxTo(number);
		if (AppPreferences.getBoolean(AppPreferences.FAX_CONFIRM_KEY, false)) {
			DialogUtils.createFaxConfirmDialog(this, null, getString(R.string.Msg_Decision_Fax_Notice), number, null,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startJobExecute(jobType, printer);
						}
					}, null);
		} else {
			startJobExecute(jobType, printer);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9 && resultCode == RESULT_OK) { // contacts
			handleContactResult(data);
		} else if (requestCode == 1 && resultCode == 1) { // from MailFaxChooseActivity
			numberEdit.setText(data.getStringExtra("param"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentParams = new OptionalFavorite(getIntent());
		loadSettings();
		setContentView(R.layout.fax);
		numberEdit = (EditText) findViewById(R.id.fax_edt_number);
		numberEdit.setText(settings.getFaxTo());
		setGuardedClick(R.id.fax_imb_contacts, () -> {
			if (!ActivityHelper.hasPermission(FaxActivity.this, "android.permission.READ_CONTACTS")) {
				contactsPermissionLauncher.launch("android.permission.READ_CONTACTS");
			} else {
				pickContact();
			}
		});
		((TextView) findViewById(R.id.common_txt_settingTitle)).setText(R.string.Str_FaxSetting);
		setGuardedRowClick(this::openParameterDialog);
		setGuardedClick(R.id.fax_btn_start, this::startFax);
		setTaggedJob(PrinterConnector.JobType.FAX, this::startFax);
		setFavoriteMenu(intentParams, jobType, settings, () -> {
			FaxSettingsItems.loadFaxSettings(this, settings);
			numberEdit.setText("");
			refreshParameters();
		});
		refreshParameters();
	}

	/**
	 * The number typed is kept in the settings.
	 */
	@Override
	protected boolean takeFavoriteFields() {
		settings.setFaxTo(FileSorter.stripDisplayName(numberEdit.getText().toString().trim()));
		return true;
	}
}
