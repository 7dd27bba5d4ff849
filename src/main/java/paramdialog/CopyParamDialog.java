/*
 * Builds and shows an AlertDialog for editing one copy setting, picked by the SettingKey passed
 * in, on a clone of the caller's PrintSettings2. COPIES gets a numeric text field; every other key
 * gets a radio-button list. List taps write into the clone through applyParamValue, and
 * CopyParamAdapter reads that same clone to decide which radio button is checked. OK runs range
 * checks for COPIES, then passes the clone to onConfirm; Cancel and back call onCancel. All three
 * handlers share the busy flag, which ignores further presses for 500 ms after each accepted one.
 */
package paramdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.prt.PrintUtility.R;
import com.elsadex.fb.printutility.settings.PrintSettings2;

import java.util.ArrayList;
import java.util.HashMap;

import app.copy.BaseDialogActivity;
import app.copy.CopyMenu;
import app.store.ActivityHelper;
import app.store.DialogUtils;
import printsettings.SettingKey;

public class CopyParamDialog {
    private Context context;
    private PrintSettings2 params;
    /**
     * Chooses the layout, the list contents, the title and which field applyParamValue writes.
     */
    private SettingKey paramType;
    private ParamDialogListener listener;
    private View view;
    /**
     * Assigned only when paramType is COPIES; it stays null for list dialogs.
     */
    private EditText editText;
    /**
     * Set by lockInput and checked first by the Cancel, OK and back handlers, so a quick double
     * press is acted on only once.
     */
    private boolean busy = false;

    /**
     * Edits go to the object returned by params.clone(), not to the object the caller passed in;
     * onConfirm later hands back that clone.
     */
    public CopyParamDialog(SettingKey paramType, PrintSettings2 params, Context context) {
        this.paramType = paramType;
        this.params = (PrintSettings2) params.clone();
        this.context = context;
    }

    /**
     * Blocks further button handling for 500 ms by posting the reset on the activity's decor view,
     * so context must be an AppCompatActivity.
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

    /**
     * Supplies the rows for the radio list; each map needs an "itemTitle" entry and may have an
     * "itemValue". Keys without a case, COPIES among them, return null; setupParamList is the only
     * caller and is reached only for keys other than COPIES.
     */
    private ArrayList<HashMap<String, Object>> buildItems(SettingKey type) {
        switch (type) {
            case COLORMODE:
                return CopyMenu.colorModeItems(context);
            case SCANSZDIR:
                return CopyMenu.scanSizeItems(context);
            case PAPERSIZE:
                return CopyMenu.paperSizeItems(context);
            case MAGNIFICATION:
                // The magnification rows are built from the clone's current magnification object
                // rather than from the context alone.
                return CopyMenu.magnificationItems(context, this.params.getMagnification());
            case PLEX:
                return CopyMenu.plexItems(context);
            case NUP:
                return CopyMenu.nupItems(context);
            case FINISHING:
                return CopyMenu.finishingItems(context);
            case IMAGEMODE:
                return CopyMenu.imageModeItems(context);
            case DARKNESS:
                return CopyMenu.darknessItems(context);
            case HEADPOSITION:
                return CopyMenu.headPositionItems(context);
            case NEGPOSREVERSAL:
                return CopyMenu.negPosReversalItems(context);
            case BACKGROUNDREMOVE:
                return CopyMenu.backgroundRemoveItems(context);
            default:
                return null;
        }
    }

    /**
     * Prepares the COPIES dialog after it is shown: it adjusts the accessibility focus area and
     * strips leading zeros from the count.
     */
    private void setupInputWatcher() {

        boolean b = ActivityHelper.isTalkBackEnabled(context);

        // The layout holding copy_layout_focus is removed from the layout pass when TalkBack is
        // off, and left in place when TalkBack is on.
        if (!b) {
            RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.copy_layout_focus);
            layout.setVisibility(View.GONE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from the Editable inside afterTextChanged fires the watcher again, so
                // "007" becomes "07" and then "7". A lone "0" ends up empty, which OK then reports
                // with Msg_CopiesInNumber.
                if(s.toString().startsWith("0")) {
                    s.delete(0, 1);
                }
            }
        });
    }

    /**
     * Fills the ListView for non-COPIES keys and routes each tap into the clone.
     */
    private void setupParamList() {
        ListView lstParam = (ListView)view.findViewById(R.id.common_lst_editParameter);
        ArrayList<HashMap<String, Object>> items = buildItems(paramType);
        // The adapter gets the same params object the dialog edits, so its checked state follows
        // applyParamValue.
        final CopyParamAdapter adapter = new CopyParamAdapter(context, items, paramType, params);
        lstParam.setAdapter(adapter);

        lstParam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyDataSetChanged only schedules a redraw, so the rows are rebuilt after
                // applyParamValue below has stored the new value, and the radio buttons show the
                // tapped row.
                adapter.notifyDataSetChanged();
                applyParamValue(paramType, position);
            }
        });
    }

    /**
     * Turns a list index into a setting value and writes it into the clone. Every index-to-value
     * call here must mirror the value-to-index call in isItemChecked, or the checked row will not
     * match the stored value.
     */
    private void applyParamValue(SettingKey type, int position) {
        switch (type) {
            // For COPIES the argument is the typed copy count, not a list index; only the OK
            // handler passes it.
            case COPIES:
                this.params.setCopyCount(position);
                break;

            case COLORMODE:
                this.params.setColorMode(CopyMenu.colorModeFromIndex(context, position));
                break;
            case SCANSZDIR:
                this.params.setScanSizeDirection(CopyMenu.scanSizeFromIndex(context, position));
                break;
            case PAPERSIZE:
                this.params.setPaperSize(CopyMenu.paperSizeFromIndex(context, position));
                break;
            case MAGNIFICATION:
                this.params.getMagnification().setMagnification(CopyMenu.magnificationFromIndex(context, position));
                break;
            case PLEX:
                this.params.setPlex(CopyMenu.plexFromIndex(context, position));
                break;
            case NUP:
                this.params.setNup(CopyMenu.nupFromIndex(context, position));
                break;
            case FINISHING:
                this.params.setFinishing(CopyMenu.finishingFromIndex(context, position));
                break;
            case IMAGEMODE:
                this.params.setImageMode(CopyMenu.imageModeFromIndex(context, position));
                break;
            case DARKNESS:
                this.params.setDarkness(CopyMenu.darknessFromIndex(context, position));
                break;
            case HEADPOSITION:
                this.params.setHeadPosition(CopyMenu.headPositionFromIndex(context, position));
                break;
            case NEGPOSREVERSAL:
                // indexToBoolean pairs with booleanToIndex in isItemChecked, while
                // BACKGROUNDREMOVE below uses the intToBoolean and booleanToInt pair.
                this.params.setNegPosReversal(CopyMenu.indexToBoolean(position));
                break;
            case BACKGROUNDREMOVE:
                this.params.setBackgroundRemove(CopyMenu.intToBoolean(position));
                break;

        }
    }

    /**
     * Starts from the CopyColorMode string, which serves both COLORMODE and any key without its
     * own case.
     */
    private void setDialogTitle(SettingKey type, Dialog dialog) {
        int titleId = R.string.CopyColorMode;
        switch(type) {
            case COPIES:
                titleId = R.string.Copies;
                break;
            case COLORMODE:
                break;
            case SCANSZDIR:
                titleId = R.string.CopyScanSzDir_Title;
                break;
            case PAPERSIZE:
                titleId = R.string.PaperSize;
                break;
            case MAGNIFICATION:
                titleId = R.string.MagnificationSetting;
                break;
            case PLEX:
                titleId = R.string.Plex;
                break;
            case NUP:
                titleId = R.string.Nup;
                break;
            case FINISHING:
                titleId = R.string.Finishing;
                break;
            case IMAGEMODE:
                titleId = R.string.ImageMode;
                break;
            case DARKNESS:
                titleId = R.string.Darkness;
                break;
            case HEADPOSITION:
                titleId = R.string.HeadPosition;
                break;
            case NEGPOSREVERSAL:
                titleId = R.string.Neg_Pos_Reversal;
                break;
            case BACKGROUNDREMOVE:
                titleId = R.string.Background_Remove;
                break;
        }
        dialog.setTitle(context.getString(titleId));
    }

    /**
     * Must be called before the user presses a button, since every handler calls listener without
     * a null check.
     */
    public void setListener(ParamDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the layout, wires the buttons and the cancel and dismiss handlers, then shows the
     * dialog. Only after show() does it attach either the text watcher or the list.
     */
    public AlertDialog createDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // COPIES uses the number-entry layout, seeded with the clone's current count.
        if(SettingKey.COPIES == paramType) {
            view = inflater.inflate(R.layout.copy_num_input, null);
            editText = (EditText)view.findViewById(R.id.copy_edt_input);
            editText.setText(String.valueOf(params.getCopyCount()));
            editText.setSelectAllOnFocus(true);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else {
            view = inflater.inflate(R.layout.copy_parameter, null);
        }

        // Every use of context as BaseDialogActivity below requires the context to be that
        // activity type.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (busy)
                    return;

                lockInput();
                // Calls setDialogShowing with true before onCancel, the same order used by the
                // back handler.
                DialogUtils.setDialogShowing(dialog, true);
                listener.onCancel();
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (busy)
                    return;

                lockInput();
                // Only COPIES needs checking here; list keys already hold their value in the clone
                // and go straight to onConfirm.
                if(SettingKey.COPIES == paramType) {
                    String val = editText.getText().toString();
                    //num input is none
                    if("".equals(val)) {
                        DialogUtils.setDialogShowing(dialog, false);
                        DialogUtils.createAlertDialog((BaseDialogActivity)context, R.string.Msg_CopiesInNumber);
                        return;
                    }

                    // Element 0 is the lowest allowed count and element 1 the highest; both ends
                    // are inclusive.
                    int[] rangeMinMax = CopyMenu.copiesValues(context);
                    int copies = 0;
                    try {
                        // Text that does not parse, for example a number too big for an int,
                        // leaves copies at 0, which then goes through the range check below.
                        copies = Integer.valueOf(val);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // With a range of 1 to 99, "100" fails: the field is selected again,
                    // Msg_CopiesRangeError is shown, and onConfirm is skipped.
                    if(copies < rangeMinMax[0] || copies > rangeMinMax[1]){
                        DialogUtils.setDialogShowing(dialog, false);
                        editText.selectAll();
                        DialogUtils.createAlertDialog((BaseDialogActivity)context, R.string.Msg_CopiesRangeError);
                        return;
                    }

                    DialogUtils.setDialogShowing(dialog, true);
                    // Stores the validated count into the clone before it is handed to onConfirm.
                    applyParamValue(paramType, copies);
                }
                listener.onConfirm(params);
            }
        });

        final AlertDialog dialog = builder.create();

        setDialogTitle(paramType, dialog);
        // Only the back key reaches the cancel listener below; a touch outside the dialog does
        // not.
        dialog.setCanceledOnTouchOutside(false);

        // Back press follows the same busy guard and onCancel path as the Cancel button.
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

        // With TalkBack on, the soft keyboard is hidden. With TalkBack off, the field gets focus
        // with its text selected and the keyboard is hidden through hideKeyboardAlways.
        if(SettingKey.COPIES == paramType) {
            if (ActivityHelper.isTalkBackEnabled(context)) {
                DialogUtils.hideSoftInput(dialog);

            } else {
                editText.requestFocus();
                editText.selectAll();
                DialogUtils.hideKeyboardAlways(dialog);
            }
        }

        ((BaseDialogActivity)context).addDialog(dialog);
        // Undoes the addDialog call above, so the activity tracks the dialog only while it is on
        // screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((BaseDialogActivity)context).removeDialog(dialog);
            }
        });

        dialog.show();

        // The text watcher is attached only after show(), so setting the initial text earlier does
        // not pass through it.
        if(paramType == SettingKey.COPIES) {
            setupInputWatcher();

        } else {
            setupParamList();
        }

        return dialog;
    }

    /**
     * Inner class of the dialog; it renders the radio rows from the item maps and checks the row
     * whose index matches the value currently in params.
     */
    public class CopyParamAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private PrintSettings2 params;
        private SettingKey paramType;
        private ArrayList<HashMap<String, Object>> items;

        public CopyParamAdapter(Context context, ArrayList<HashMap<String,
                Object>> items, SettingKey type, PrintSettings2 params) {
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
         * Maps the stored value back to a list index through CopyMenu and compares it with the row
         * position. A key without a case leaves every row unchecked.
         */
        private boolean isItemChecked(SettingKey type, int position, PrintSettings2 params) {
            boolean result = false;
            switch (type) {
                case COLORMODE:
                    result = position == CopyMenu.colorModeIndex(context, params.getColorMode());
                    break;
                case SCANSZDIR:
                    result = position == CopyMenu.scanSizeIndex(context, params.getScanSizeDirection());
                    break;
                case PAPERSIZE:
                    result = position == CopyMenu.paperSizeIndex(context, params.getPaperSize());
                    break;
                case MAGNIFICATION:
                    result = (position == CopyMenu.magnificationIndex(context, params.getMagnification().getMagnification()));
                    break;
                case PLEX:
                    result = position == CopyMenu.plexIndex(context, params.getPlex());
                    break;
                case NUP:
                    result = position == CopyMenu.nupIndex(context, params.getNup());
                    break;
                case FINISHING:
                    result = position == CopyMenu.finishingIndex(context, params.getFinishing());
                    break;
                case IMAGEMODE:
                    result = position == CopyMenu.imageModeIndex(context, params.getImageMode());
                    break;
                case DARKNESS:
                    result = position == CopyMenu.darknessIndex(context, params.getDarkness());
                    break;
                case HEADPOSITION:
                    result = position == CopyMenu.headPositionIndex(context, params.getHeadPosition());
                    break;
                case NEGPOSREVERSAL:
                    result = (position == CopyMenu.booleanToIndex(params.getNegPosReversal()));
                    break;
                case BACKGROUNDREMOVE:
                    result = (position == CopyMenu.booleanToInt(params.getBackgroundRemove()));
                    break;
            }
            return result;
        }

        /**
         * Reuses recycled rows through the ParamItemHolder tag. Because paramType is fixed for an
         * adapter, every row in a list uses the same layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParamItemHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ParamItemHolder();
                // MAGNIFICATION rows use the param_item_page layout and its own view ids; all
                // other keys share param_item_alertdialog.
                if(paramType == SettingKey.MAGNIFICATION) {
                    convertView = inflater.inflate(R.layout.param_item_page, null);
                    viewHolder.titleView = (TextView)convertView.findViewById(R.id.copymag_txt_magTitle);
                    viewHolder.valueView = (TextView)convertView.findViewById(R.id.copymag_txt_magValue);
                    viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.copymag_rdb_button);

                } else {
                    convertView = inflater.inflate(R.layout.param_item_alertdialog, null);
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.common_txt_paramTitle);
                    viewHolder.valueView = (TextView) convertView.findViewById(R.id.common_txt_paramValue);
                    viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.common_rdb_button);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ParamItemHolder) convertView.getTag();
            }
            HashMap item = items.get(position);
            // A map without "itemTitle" throws here; "itemValue" may be absent, and then the value
            // text is left untouched.
            viewHolder.titleView.setText(item.get("itemTitle").toString());
            Object val = item.get("itemValue");
            if(null != val){
                // Only the value in the final row gets "%" appended; earlier rows show the raw
                // value.
                if(position == items.size() - 1) {
                    viewHolder.valueView.setText(val.toString() + "%");
                } else {
                    viewHolder.valueView.setText(val.toString());
                }
            }
            // Checked state is worked out again on every bind from params, not remembered per row.
            viewHolder.radioButton.setChecked(isItemChecked(paramType, position, params));
            return convertView;
        }
    }

}
