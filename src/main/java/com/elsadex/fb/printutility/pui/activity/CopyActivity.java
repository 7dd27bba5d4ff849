package com.elsadex.fb.printutility.pui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elsadex.fb.printutility.printer.PrinterConnector;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.PrintSettings2;
import com.elsadex.fb.prt.PrintUtility.R;

import app.copy.BaseDialogActivity;
import app.copy.CopyMenu;
import app.favorite.FavoriteType;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.DialogUtils;
import app.store.OptionalFavorite;
import paramdialog.CopyParamDialog;
import paramdialog.ParamDialogListener;
import printsettings.SettingKey;

/**
 * copy: the copy settings rows, each edited by CopyParamDialog (magnification on its own screen),
 * the job on the current printer or on the printer of an NFC tag or QR code, and the favourite
 * menu (after ScanToMailBoxActivity).
 */
public class CopyActivity extends BaseDialogActivity {

	private final FavoriteType jobType = FavoriteType.COPY;
	/** The setting of each row, in the order CopyMenu.copyItems adds them. */
	private static final SettingKey[] ROWS = { SettingKey.COPIES, SettingKey.COLORMODE, SettingKey.SCANSZDIR,
			SettingKey.PLEX, SettingKey.PAPERSIZE, SettingKey.MAGNIFICATION, SettingKey.NUP, SettingKey.DARKNESS,
			SettingKey.FINISHING, SettingKey.IMAGEMODE, SettingKey.HEADPOSITION, SettingKey.BACKGROUNDREMOVE,
			SettingKey.NEGPOSREVERSAL };
	private PrintSettings2 settings;
	private OptionalFavorite intentParams;

	private void loadSettings() {
		CopyMenu.loadCopySettings(this, (settings = PrintSettings2.getInstance()));
		JobRecord saved = loadSavedSettings(intentParams, jobType, R.string.Service_Copy, settings);
		if (saved != null) {
			applySettings((PrintSettings2) saved);
		}
	}

	private void applySettings(PrintSettings2 from) {
		settings.setCopyCount(from.getCopyCount());
		settings.setColorMode(from.getColorMode());
		settings.setScanSizeDirection(from.getScanSizeDirection());
		settings.setPlex(from.getPlex());
		settings.setPaperSize(from.getPaperSize());
		settings.setMagnification(from.getMagnification());
		settings.setNup(from.getNup());
		settings.setDarkness(from.getDarkness());
		settings.setFinishing(from.getFinishing());
		settings.setImageMode(from.getImageMode());
		settings.setHeadPosition(from.getHeadPosition());
		settings.setBackgroundRemove(from.getBackgroundRemove());
		settings.setNegPosReversal(from.getNegPosReversal());
	}

	private void refreshParameters() {
		showParameterRows(CopyMenu.copyItems(this, settings), settings, jobType);
	}

	private void openParameterDialog(int position) {
		if (ROWS[position] == SettingKey.MAGNIFICATION) {
			startActivityForResult(new Intent(this, CopyMagParamEditActivity.class), 3);
			return;
		}
		CopyParamDialog dialog = new CopyParamDialog(ROWS[position], settings, this);
		dialog.setListener(new ParamDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm(Object config) {
				applySettings((PrintSettings2) config);
				refreshParameters();
			}
		});
		dialog.createDialog();
	}

	private void startCopy() {
		PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
		if (printer == null) {
			DialogUtils.createAlertDialog(this, R.string.Msg_Printer_Not_Selected);
			return;
		}
		startJobExecute(jobType, printer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK) { // from CopyMagParamEditActivity
			refreshParameters();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentParams = new OptionalFavorite(getIntent());
		loadSettings();
		setContentView(R.layout.copy);
		((TextView) findViewById(R.id.common_txt_settingTitle)).setText(R.string.Str_CopySetting);
		setGuardedRowClick(this::openParameterDialog);
		setGuardedClick(R.id.copy_btn_start, this::startCopy);
		setTaggedJob(PrinterConnector.JobType.COPY, this::startCopy);
		setFavoriteMenu(intentParams, jobType, settings, () -> {
			CopyMenu.loadCopySettings(this, settings);
			refreshParameters();
		});
		refreshParameters();
	}
}
