package com.elsadex.fb.printutility.ui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.printutility.ScanPreviewActivity;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.ScanSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.copy.BaseDialogActivity;
import app.favorite.FavoriteType;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.OptionalFavorite;
import app.util.PrintUtil;
import setting.SettingValue;

/**
 * The scan settings screen: the user's scan settings (format, source, colour, size, resolution),
 * each picked from its choices, and a button that scans on the current printer in
 * InScanningActivity ("ScanParam" and "PrinterParameter", as it reads them); the pages it
 * returns open in ScanPreviewActivity. A favourite that opens the screen gives its settings and
 * title; the favourite menu keeps them (BaseDialogActivity).
 */
public class ScanSettingActivity extends BaseDialogActivity {
    private static final int REQUEST_SCAN = 1;
    private final FavoriteType jobType = FavoriteType.SCAN_TO_MOBILE;
    private ScanSettings settings = new ScanSettings();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_setting);
        OptionalFavorite favorite = new OptionalFavorite(getIntent());
        JobRecord saved = loadSavedSettings(favorite, jobType, R.string.menu_title_scan, settings);
        if (savedInstanceState != null) {
            settings = (ScanSettings) savedInstanceState.getSerializable("ScanParam");
        } else if (saved != null) {
            settings = (ScanSettings) saved;
        }
        setFavoriteMenu(favorite, jobType, settings, () -> {
            settings.reset();
            showSettings();
        });
        listView = (ListView) findViewById(R.id.scan_setting_list);
        listView.setOnItemClickListener((parent, view, position, id) -> chooseValue(settings.getItems().get(position)));
        showSettings();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ScanParam", settings);
    }

    private void showSettings() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (HashMap<String, Object> item : settings.getItems()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", getString((Integer) item.get("itemTitle")));
            row.put("value", getString(((SettingValue) item.get("itemValue")).getLabelResId()));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void chooseValue(HashMap<String, Object> item) {
        final SettingValue[] values = (SettingValue[]) item.get("itemValues");
        String[] labels = new String[values.length];
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            labels[i] = getString(values[i].getLabelResId());
            if (values[i] == item.get("itemValue")) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle((Integer) item.get("itemTitle"))
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    settings.applyValue(values[which], (String) item.get("settingID"));
                    showSettings();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onClickScanButton(View view) {
        PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
        if (printer == null) {
            PrintUtil.showSimpleAlertDialog(this, null, getString(R.string.err_no_current_printer),
                    "err_no_current_printer", true, null, null);
            return;
        }
        startActivityForResult(new Intent().setClassName(this, "com.elsadex.fb.printutility.ui.scan.InScanningActivity")
                .putExtra("ScanParam", settings)
                .putExtra("PrinterParameter", printer), REQUEST_SCAN);
    }

    /** The scanned pages open in the preview. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, ScanPreviewActivity.class).putExtras(data));
        }
    }
}
