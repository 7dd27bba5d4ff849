package com.elsadex.fb.printutility.pui.activity;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import app.discovery.ConnectResult;
import app.discovery.PrinterSetupListener;
import app.store.DialogUtils;
import app.store.JobDatabase;
import app.store.OptionalFavorite;
import app.store.PrintJobInfo;
import app.util.PrintUtil;
import paramdialog.CopyParamDialog;
import paramdialog.ParamDialogListener;
import printsettings.SettingKey;

/**
 * copy: the copy settings rows, each edited by CopyParamDialog (magnification on its own screen),
 * and the job on the current printer or on the printer of an NFC tag or QR code (after ScanToMailBoxActivity).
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
		String title = getString(R.string.Service_Copy);
		JobRecord saved = null;
		if (intentParams.hasFavorite()) {
			saved = intentParams.getFavorite().getSettings();
			title = saved.getName();
			settings.setName(saved.getName());
		} else {
			PrintJobInfo prevPrintJob = new JobDatabase(this).loadPreviousJobOnce(jobType);
			if (prevPrintJob != null) {
				saved = prevPrintJob.getSettings();
			}
		}
		if (saved != null) {
			applySettings((PrintSettings2) saved);
		}
		DialogUtils.setActivityTitle(title, this);
	}

	private void applySettings(PrintSettings2 from) {
		settings.setCopyCount(from.getCopyCount());
		settings.setMediaType(from.getErrorInfo());
		settings.setLayout(from.getPrintMode());
		settings.setSides(from.getFinishing());
		settings.setFinish(from.getPaperSize());
		settings.setTray(from.getFeatureFlags());
		settings.setColorMode(from.getColorMode());
		settings.setMargin(from.getStatusInfo());
		settings.setOutput(from.getMediaInfo());
		settings.setJobType(from.getJobType());
		settings.setQuality(from.getDeviceType());
		settings.setBorderless(from.isReady());
		settings.setCollate(from.isDuplex());
	}

	private void refreshParameters() {
		ListView listView = (ListView) findViewById(R.id.common_lst_parameter);
		listView.setAdapter(new SimpleAdapter(this, CopyMenu.copyItems(this, settings), R.layout.common_item,
				new String[] { "itemImage", "itemTitle", "itemValue" },
				new int[] { R.id.common_img_item, R.id.common_txt_itemTitle, R.id.common_txt_itemValue }));
		new JobDatabase(this).saveJobOnce(settings, jobType);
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
		final Intent mainIntent = new Intent();
		mainIntent.putExtra("jobType", jobType);
		mainIntent.setClass(this, JobExecuteActivity.class);
		mainIntent.putExtra("targetPrinter", printer);
		startActivityForResult(mainIntent, 2);
	}

	/**
	 * The printer of an NFC tag or a QR code becomes the current printer, and the job starts on it.
	 */
	private void startOnTaggedPrinter(NdefMessage[] msgs, final boolean byNfc) {
		new PrinterConnector(this, new PrinterSetupListener() {
			@Override
			public void onSetupSucceeded(PrinterInfo2 selected, boolean isDirectConnection) {
				if (byNfc) {
					selected.setSelectBy(isDirectConnection ? PrinterInfo2.SelectMethod.By_NFC_direct : PrinterInfo2.SelectMethod.By_NFC_infra);
				} else {
					selected.setSelectBy(isDirectConnection ? PrinterInfo2.SelectMethod.By_QR_direct : PrinterInfo2.SelectMethod.By_QR_infra);
				}
				selected.refreshPrinterName();
				PrinterManager.getInstance().select(selected);
				startCopy();
			}

			@Override
			public void onSetupFailed(ConnectResult err) {
				PrintUtil.showSimpleAlertDialog(CopyActivity.this, "",
						getString(R.string.msg_nfc_guide_try_again), "msg_nfc_guide_try_again", true, null, null);
			}
		}).startJob(createNdefHandler(msgs), PrinterConnector.JobType.COPY);
	}

	@Override
	protected void onNdefMessages(NdefMessage[] msgs) {
		startOnTaggedPrinter(msgs, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == qrRequestCode && resultCode == RESULT_OK) { // QR code read
			startOnTaggedPrinter(new NdefMessage[] { data.getExtras().getParcelable(ndefMessageKey) }, false);
			return;
		}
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
		((ListView) findViewById(R.id.common_lst_parameter)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (transitioning) { return; }
				blockInputBriefly();
				openParameterDialog(position);
			}
		});
		((Button) findViewById(R.id.copy_btn_start)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (transitioning) { return; }
				blockInputBriefly();
				startCopy();
			}
		});
		findViewById(R.id.common_btn_startByQR).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (transitioning) { return; }
				blockInputBriefly();
				startQrRead(false);
			}
		});
		refreshParameters();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (transitioning) { return false; }
		blockInputBriefly();
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
