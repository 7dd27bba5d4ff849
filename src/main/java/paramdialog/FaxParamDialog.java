/*
 * Shows an AlertDialog that edits one fax setting, chosen by a FaxSettingKey, on a clone of the
 * caller's OutputSettings. The tapped row index becomes a value through FaxSettingsItems, is
 * written into the clone, and is read back by FaxParamAdapter to check the matching radio button.
 * OK passes the clone to onConfirm with no further checks; Cancel and back call onCancel. A shared
 * busy flag, set by lockInput for 500 ms, makes the handlers ignore repeated presses.
 */
package paramdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.prt.PrintUtility.R;
import com.elsadex.fb.printutility.settings.OutputSettings;

import java.util.ArrayList;
import java.util.HashMap;

import app.copy.BaseDialogActivity;
import app.copy.FaxSettingsItems;
import app.store.DialogUtils;
import printsettings2.FaxSettingKey;

public class FaxParamDialog {
    private Context context;
    private OutputSettings params;
    private FaxSettingKey paramType;
    private ParamDialogListener listener;
    private View view;
    /**
     * Shared by the Cancel, OK and back handlers so that a quick second press within 500 ms does
     * nothing.
     */
    private boolean busy = false;

    /**
     * Works on the object returned by params.clone(); that clone is what onConfirm receives.
     */
    public FaxParamDialog(FaxSettingKey paramType, OutputSettings params, Context context) {
        this.paramType = paramType;
        this.params = (OutputSettings)params.clone();
        this.context = context;
    }

    /**
     * Returns the rows for the five fax parameter keys. Job keys such as VERSION return null.
     */
    private ArrayList<HashMap<String, Object>> buildItems(FaxSettingKey type) {
        switch (type) {
            case FAXIMAGEMODE:
                return FaxSettingsItems.getFaxImageModeEntries(context);
            case DUPLEXDOCUMENTFEED:
                return FaxSettingsItems.getDuplexEntries(context);
            case SCANSZDIR:
                return FaxSettingsItems.getScanSizeEntries(context);
            case DARKNESS:
                return FaxSettingsItems.getDarknessEntries(context);
            case IMAGEMODE:
                return FaxSettingsItems.getImageModeEntries(context);
            default:
                return null;
        }
    }

    /**
     * Posts the reset on the activity's decor view, so context must be an AppCompatActivity.
     */
    private void lockInput() {
        busy = true;
        ((AppCompatActivity)context).getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                busy = false;
            }
        }, 500);
    }

    private void setupParamList() {
        ListView lstParam = (ListView)view.findViewById(R.id.common_lst_editParameter);
        ArrayList<HashMap<String, Object>> items = buildItems(paramType);
        // Adapter and dialog share one params object, so a value written on tap is what the
        // adapter reads back.
        final FaxParamAdapter adapter = new FaxParamAdapter(context, items, paramType, params);

        lstParam.setAdapter(adapter);

        lstParam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The redraw runs after this handler returns, by which point applyParamValue has
                // updated the clone.
                adapter.notifyDataSetChanged();
                applyParamValue(paramType, position);
            }
        });
    }

    /**
     * Stores the value at the tapped position into the cloned settings. The field each key writes
     * must match the getter in isItemChecked: FAXIMAGEMODE writes setFaxImageMode and is read from
     * getFaxImageMode. Other keys are ignored.
     */
    private void applyParamValue(FaxSettingKey type, int position) {
        switch (type) {
            case FAXIMAGEMODE:
                this.params.setFaxImageMode(FaxSettingsItems.readFaxImageMode(context, position));
                break;
            case DUPLEXDOCUMENTFEED:
                this.params.setDuplexDocumentFeed(FaxSettingsItems.readDuplex(context, position));
                break;
            case SCANSZDIR:
                this.params.setScanSize(FaxSettingsItems.readFaxScanSize(context, position));
                break;
            case DARKNESS:
                this.params.setDarkness(FaxSettingsItems.readDarkness(context, position));
                break;
            case IMAGEMODE:
                this.params.setImageMode(FaxSettingsItems.readImageMode(context, position));
                break;
        }
    }

    /**
     * FAXIMAGEMODE, and any key without a case, keep the starting Str_FaxImageMode_Setting title.
     */
    private void setDialogTitle(FaxSettingKey type, Dialog dialog) {
        int titleId = R.string.Str_FaxImageMode_Setting;
        switch(type) {
            case FAXIMAGEMODE:
                break;
            case DUPLEXDOCUMENTFEED:
                titleId = R.string.Str_DuplexDocumentFeed_Title;
                break;
            case SCANSZDIR:
                titleId = R.string.ScanSzDir_Title;
                break;
            case DARKNESS:
                titleId = R.string.Str_Darkness_Setting;
                break;
            case IMAGEMODE:
                titleId = R.string.ImageMode;
                break;
        }
        dialog.setTitle(context.getString(titleId));
    }

    public void setListener(ParamDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Every key uses the shared list layout; the list is filled only after show().
     */
    public AlertDialog createDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.copy_parameter, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (busy)
                    return;

                lockInput();
                DialogUtils.setDialogShowing(dialog, true);
                listener.onCancel();
            }
        });

        // Unlike the copy dialog, OK does no validation and does not call setDialogShowing before
        // onConfirm.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (busy)
                    return;

                lockInput();
                listener.onConfirm(params);
            }
        });


        final AlertDialog dialog = builder.create();
        setDialogTitle(paramType, dialog);
        // Touching outside does not cancel; only the back key reaches the cancel listener below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (busy)
                    return;

                lockInput();
                DialogUtils.setDialogShowing(dialog, true);
                listener.onCancel();
            }
        });

        // No text field exists here, so the keyboard is hidden for the whole dialog.
        DialogUtils.hideKeyboardAlways(dialog);
        ((BaseDialogActivity)context).addDialog(dialog);
        // Balances addDialog so the activity drops the dialog once it is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((BaseDialogActivity)context).removeDialog(dialog);
            }
        });

        dialog.show();
        setupParamList();

        return dialog;
    }

    /**
     * Inner class, so isItemChecked reads the outer dialog's context.
     */
    public class FaxParamAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private OutputSettings params;
        private FaxSettingKey paramType;
        private ArrayList<HashMap<String, Object>> items;

        public FaxParamAdapter(Context context, ArrayList<HashMap<String, Object>> items,
                               FaxSettingKey type, OutputSettings params) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.paramType = type;
            this.params = params;
        }

        @Override
        public int getCount(){return items.size();}

        @Override
        public Object getItem(int position){return items.get(position);};

        @Override
        public long getItemId(int position){return position;};

        /**
         * Compares the row with the index FaxSettingsItems derives from the stored value; keys
         * without a case leave every row unchecked.
         */
        private boolean isItemChecked(FaxSettingKey type, int position, OutputSettings params) {
            boolean result = false;
            switch (type) {
                case FAXIMAGEMODE:
                    result = position == FaxSettingsItems.getFaxImageModeIndex(context, params.getFaxImageMode());
                    break;
                case DUPLEXDOCUMENTFEED:
                    result = position == FaxSettingsItems.getDuplexIndex(context, params.getDuplexDocumentFeed());
                    break;
                case SCANSZDIR:
                    result = position == FaxSettingsItems.getScanSizeIndex(context, params.getScanSize());
                    break;
                case DARKNESS:
                    result = position == FaxSettingsItems.getDarknessIndex(context, params.getDarkness());
                    break;
                case IMAGEMODE:
                    result = position == FaxSettingsItems.getImageModeIndex(context, params.getImageMode());
                    break;
            }
            return result;
        }

        /**
         * Rows show only a title and a radio button; the value text view is looked up but never
         * filled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParamItemHolder viewHolder = new ParamItemHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.param_item_alertdialog, null);
                viewHolder.titleView = (TextView)convertView.findViewById(R.id.common_txt_paramTitle);
                viewHolder.valueView = (TextView)convertView.findViewById(R.id.common_txt_paramValue);
                viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.common_rdb_button);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ParamItemHolder) convertView.getTag();
            }

            HashMap item = items.get(position);
            viewHolder.titleView.setText(item.get("itemTitle").toString());
            // Checked state is recomputed from params on every bind.
            viewHolder.radioButton.setChecked(isItemChecked(paramType, position, params));

            return convertView;
        }
    }

}
