package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.printutility.parameter.job.JobParameter;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import printoptions.LabeledOption;

/**
 * The cloud upload's destinations (open printer, netprint and its password, notification), as
 * JobParameter lists them. Started by UploadParameterFragment with the job's parameter under
 * "param"; leaving the screen hands the edited parameter back under "KEY_BUNDLE_UPLOAD_PARAMETER".
 */
public class TransferUserSettingActivity extends AppCompatActivity {
    private JobParameter jobParameter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setting_common);
        findViewById(R.id.setting_swt_useAuthentication).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        jobParameter = (JobParameter) getIntent().getSerializableExtra("param");
        listView = findViewById(R.id.setting_lst_list);
        listView.setOnItemClickListener((parent, view, position, id) ->
                showSettingDialog(jobParameter.buildNetprintItems().get(position)));
        refresh();
    }

    private void refresh() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (HashMap<String, Object> item : jobParameter.buildNetprintItems()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", getString((Integer) item.get("itemTitle")));
            Object value = item.get("itemValue");
            row.put("value", value instanceof LabeledOption
                    ? getString(((LabeledOption) value).getLabelResId()) : String.valueOf(value));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "value"}, new int[] {android.R.id.text1, android.R.id.text2}));
        setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_BUNDLE_UPLOAD_PARAMETER", jobParameter));
    }

    private void showSettingDialog(final HashMap<String, Object> item) {
        final String type = (String) item.get("settingID");
        final String title = getString((Integer) item.get("itemTitle"));
        if (item.get("itemValue") instanceof LabeledOption) {
            final LabeledOption[] values = (LabeledOption[]) item.get("itemValues");
            String[] labels = new String[values.length];
            int checked = 0;
            for (int i = 0; i < values.length; i++) {
                labels[i] = getString(values[i].getLabelResId());
                if (values[i] == item.get("itemValue")) {
                    checked = i;
                }
            }
            new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(labels, checked, (dialog, which) -> {
                jobParameter.setSetting(values[which], type);
                refresh();
                dialog.dismiss();
            }).setNegativeButton(android.R.string.cancel, null).show();
        } else {
            final EditText input = new EditText(this);
            input.setText(String.valueOf(item.get("itemValue")));
            input.setTextColor(getResources().getColor(R.color.TXD_P, getTheme()));
            new AlertDialog.Builder(this).setTitle(title).setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        jobParameter.setStringSetting(input.getText().toString(), type);
                        refresh();
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
