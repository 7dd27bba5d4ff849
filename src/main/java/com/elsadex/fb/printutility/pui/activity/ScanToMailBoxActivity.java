package com.elsadex.fb.printutility.pui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import app.copy.BaseDialogActivity;
import app.copy.ScanToMbItems;
import app.favorite.FavoriteType;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.ActivityHelper;
import app.store.DialogUtils;
import app.store.FileSorter;
import app.store.OptionalFavorite;
import paramdialog.ModelParamEditDialog;
import paramdialog.ParamDialogListener;
import scan.api.ScanAttribute;

/**
 * scan to mailbox: the box number and password, the scan settings rows, and the job on the
 * current printer (after ScanToEmailActivity).
 */
public class ScanToMailBoxActivity extends BaseDialogActivity {

	private final FavoriteType jobType = FavoriteType.SCAN_TO_MB;
	private MediaSettings settings;
	private OptionalFavorite intentParams;
	private EditText numberEdit;
	private EditText passwordEdit;

	private void loadSettings() {
		ScanToMbItems.applySettings(this, (settings = MediaSettings.getInstance()));
		JobRecord saved = loadSavedSettings(intentParams, jobType, R.string.Service_ScanToMB, settings);
		if (saved != null) {
			MediaSettings from = (MediaSettings) saved;
			applySettings(from);
			settings.setMBNumber(from.getMBNumber());
			settings.setMBPwd(from.getMBPwd());
		}
	}

	private void applySettings(MediaSettings from) {
		settings.setColorMode(from.getColorMode());
		settings.setScanSize(from.getScanSize());
		settings.setDuplex(from.getDuplexDocumentFeed());
		settings.setResolution(from.getResolution());
		settings.setImageModeSize(from.getImageModeSize());
		settings.setImageMode(from.getImageMode());
		settings.setHeadPosition(from.getHeadPosition());
		settings.setBlankImageSkip(from.getBlankImageSkip());
		settings.setBackgroundRemove(from.getBackgroundRemove());
	}

	private void refreshParameters() {
		showParameterRows(ScanToMbItems.buildSettingItems(this, settings), settings, jobType);
	}

	private void openParameterDialog(int position) {
		// The rows follow the SCAN_TO_MB_PARAMETERNAME array.
		String name = getResources().getStringArray(ActivityHelper.getArrayIdentifier(this, jobType.name() + "_PARAMETERNAME"))[position];
		ModelParamEditDialog dialog = new ModelParamEditDialog(ScanAttribute.valueOf(name), settings, this);
		dialog.setListener(new ParamDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm(Object config) {
				applySettings((MediaSettings) config);
				refreshParameters();
			}
		});
		dialog.build();
	}

	/**
	 * Returns 0 when the box can be asked for, or else the message to show.
	 */
	private int validateBox(String number, String password) {
		if (FileSorter.isEmpty(number)) {
			return R.string.Msg_Destination_MB_Null;
		}
		if (FileSorter.isEmpty(password)) {
			return R.string.Msg_Destination_MB_Password_Null;
		}
		return 0;
	}

	private void startScan() {
		String number = numberEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		int message = validateBox(number, password);
		PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
		if (message == 0 && printer == null) {
			message = R.string.Msg_Printer_Not_Selected;
		}
		if (message != 0) {
			DialogUtils.createAlertDialog(this, message);
			return;
		}
		settings.setMBNumber(number);
		settings.setMBPwd(password);
		startJobExecute(jobType, printer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentParams = new OptionalFavorite(getIntent());
		loadSettings();
		setContentView(R.layout.scan_to_mailbox);
		numberEdit = (EditText) findViewById(R.id.mb_edt_number);
		passwordEdit = (EditText) findViewById(R.id.mb_edt_password);
		numberEdit.setText(settings.getMBNumber());
		passwordEdit.setText(settings.getMBPwd());
		((TextView) findViewById(R.id.common_txt_settingTitle)).setText(R.string.Str_ScanSetting);
		setGuardedRowClick(this::openParameterDialog);
		setGuardedClick(R.id.mb_btn_start, this::startScan);
		setFavoriteMenu(intentParams, jobType, settings, () -> {
			ScanToMbItems.applySettings(this, settings);
			refreshParameters();
		});
		refreshParameters();
	}

	/**
	 * The box number and password typed are kept in the settings.
	 */
	@Override
	protected boolean takeFavoriteFields() {
		settings.setMBNumber(numberEdit.getText().toString().trim());
		settings.setMBPwd(passwordEdit.getText().toString());
		return true;
	}
}
