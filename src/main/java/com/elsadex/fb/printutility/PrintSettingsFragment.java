package com.elsadex.fb.printutility;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import setting.SettingValue;

/**
 * The list of print settings of a job (PrintSettings3.getSettingItems): a row shows a setting's
 * title and value; a tap offers its choices, or a number for copies and the page range. The
 * arguments hold the settings (printParameterKey) and the job type (jobTypeKey); the host may
 * hand over the job's own settings instance with setSettings.
 */
public class PrintSettingsFragment extends Fragment {
    public static final String printParameterKey = "KEY_PRINT_PARAMETER";
    public static final String jobTypeKey = "KEY_JOB_TYPE";

    /** Told after each change the user made, so that the job and its preview follow. */
    public interface OnSettingChangedListener {
        void onSettingChanged(PrintSettings3 settings);
    }

    private PrintSettings3 settings;
    private ListView listView;

    public void setSettings(PrintSettings3 settings) {
        this.settings = settings;
        showSettings();
    }

    public PrintSettings3 getSettings() {
        return settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_measured_list_view, container, false);
        listView = view.findViewById(android.R.id.list);
        if (settings == null && getArguments() != null) {
            settings = (PrintSettings3) getArguments().getSerializable(printParameterKey);
        }
        if (settings != null) {
            settings.setContext(getActivity());
        }
        listView.setOnItemClickListener((parent, row, position, id) -> editItem(
                settings.getSettingItems().get(position)));
        showSettings();
        return view;
    }

    private void showSettings() {
        if (listView == null || settings == null) {
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (HashMap<String, Object> item : settings.getSettingItems()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", getString((Integer) item.get("itemTitle")));
            row.put("value", valueText(item.get("itemValue")));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private String valueText(Object value) {
        if (value instanceof SettingValue) {
            return getString(((SettingValue) value).getLabelResId());
        }
        return String.valueOf(value);
    }

    private void editItem(HashMap<String, Object> item) {
        final String key = (String) item.get("settingID");
        final SettingValue[] values = (SettingValue[]) item.get("itemValues");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle((Integer) item.get("itemTitle"))
                .setNegativeButton(android.R.string.cancel, null);
        if (values != null) {
            String[] labels = new String[values.length];
            int checked = -1;
            for (int i = 0; i < values.length; i++) {
                labels[i] = getString(values[i].getLabelResId());
                if (values[i] == item.get("itemValue")) {
                    checked = i;
                }
            }
            builder.setSingleChoiceItems(labels, checked, (dialog, which) -> {
                dialog.dismiss();
                if (settings.setByKey(values[which], key)) {
                    onChanged();
                }
            });
        } else {
            final EditText input = new EditText(getActivity());
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setText(String.valueOf(item.get("itemValue")));
            builder.setView(input).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                try {
                    if (settings.setIntByKey(Integer.parseInt(input.getText().toString()), key)) {
                        onChanged();
                    }
                } catch (NumberFormatException e) {
                    // not a number: the setting keeps its value
                }
            });
        }
        builder.show();
    }

    private void onChanged() {
        showSettings();
        if (getActivity() instanceof OnSettingChangedListener) {
            ((OnSettingChangedListener) getActivity()).onSettingChanged(settings);
        }
    }
}
