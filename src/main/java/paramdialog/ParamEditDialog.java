/*
 * Shows an AlertDialog for choosing one value of a single scan attribute in a LayoutSettings
 * object, editing a clone so the caller's object is left alone unless it accepts the result.
 * build() inflates the layout, attaches OK, Cancel and back-key handlers, shows the dialog and
 * only then populates its ListView in initList(). The inner adapter renders one radio row per
 * choice from ScanToEmailSettingsItems and checks the row whose index matches the clone's current
 * value, and each row tap stores the chosen value into that clone through applyValue(). OK passes
 * the clone to ParamDialogListener.onConfirm(), while Cancel and back call onCancel(), each
 * guarded by a 500 ms click lock.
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

import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.copy.BaseDialogActivity;
import app.copy.ScanToEmailSettingsItems;
import app.store.DialogUtils;
import scan.api.ScanAttribute;

public class ParamEditDialog {
    /**
     * Attribute being edited; it decides which choices are listed, which row is checked, which
     * setter applyValue() calls and which title is shown.
     */
    private ScanAttribute paramType;
    /**
     * Clone that the adapter holds by reference too, so applyValue() changes are seen by
     * isChoiceChecked() and are what onConfirm() receives.
     */
    private LayoutSettings params;
    /**
     * True for 500 ms after a handled press; the OK, Cancel and back handlers return early while
     * it is set.
     */
    private boolean clickLocked = false;
    private ParamDialogListener listener;
    /**
     * Assigned in build(); initList() finds the ListView inside it, so initList() only works after
     * build() has inflated it.
     */
    private View dialogView;
    /**
     * Cast to AppCompatActivity in lockBriefly() and to BaseDialogActivity in build(), so it has
     * to be an activity of both kinds or those casts throw ClassCastException.
     */
    private Context context;

    public ParamEditDialog(ScanAttribute paramType, LayoutSettings params, Context context) {
        this.paramType = paramType;
        // Working on a clone keeps list taps away from the caller's object; the caller gets the
        // edited values only through onConfirm().
        this.params = (LayoutSettings) params.clone();
        this.context = context;
    }

    /**
     * Looks up the ScanToEmailSettingsItems entries for the attribute, including file format; an
     * attribute with no case leaves the list null, and the adapter then has nothing to count.
     */
    private ArrayList<HashMap<String, Object>> buildChoices(ScanAttribute scanAttribute) {
        ArrayList<HashMap<String, Object>> choices = null;
        switch (scanAttribute) {
            case COLORMODE:
                choices = ScanToEmailSettingsItems.getColorModeEntries(context);
                break;
            case FILEFORMAT:
                choices = ScanToEmailSettingsItems.getFileFormatEntries(context);
                break;
            case SCANSZDIR:
                choices = ScanToEmailSettingsItems.getScanSizeEntries(context);
                break;
            case IMAGEMODE:
                choices = ScanToEmailSettingsItems.getImageModeEntries(context);
                break;
            case DUPLEXDOCUMENTFEED:
                choices = ScanToEmailSettingsItems.getDuplexEntries(context);
                break;
            case HEADPOSITION:
                choices = ScanToEmailSettingsItems.getHeadPositionEntries(context);
                break;
            case RESOLUTION:
                choices = ScanToEmailSettingsItems.getResolutionEntries(context);
                break;
            case IMAGEMODESIZE:
                choices = ScanToEmailSettingsItems.getImageModeSizeEntries(context);
                break;
            case BLANKIMAGESKIP:
                choices = ScanToEmailSettingsItems.getBlankImageSkipEntries(context);
                break;
            case BACKGROUNDREMOVE:
                choices = ScanToEmailSettingsItems.getBackgroundRemoveEntries(context);
                break;
        }
        return choices;
    }

    // Ignores further button clicks for 500 ms.
    private void lockBriefly() {
        // The unlock runs as a delayed post on the decor view, so it executes on the UI thread
        // where the guarded clicks arrive.
        this.clickLocked = true;
        ((AppCompatActivity) this.context).getWindow().getDecorView().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ParamEditDialog.this.clickLocked = false;
            }
        }, 500L);
    }

    /**
     * Creates the adapter over the attribute's choices and the shared clone, then routes each row
     * tap to applyValue().
     */
    private void initList() {
        ListView listView = (ListView) this.dialogView.findViewById(R.id.common_lst_editParameter);
        ArrayList<HashMap<String, Object>> choices = buildChoices(this.paramType);
        final ParamEditAdapter adapter = new ParamEditAdapter(this.context, choices, this.paramType, this.params);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The redraw requested here runs once this handler has returned, after
                // applyValue() has stored the tapped value, so the new row is drawn as checked.
                adapter.notifyDataSetChanged();
                ParamEditDialog.this.applyValue(ParamEditDialog.this.paramType, position);
            }
        });
    }

    /**
     * Draws radio rows for the choices; it holds no selection index and derives each row's checked
     * state from params whenever a row is bound.
     */
    public class ParamEditAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<HashMap<String, Object>> items;
        private ScanAttribute paramType;
        private LayoutSettings params;

        public ParamEditAdapter(Context context, ArrayList<HashMap<String, Object>> items, ScanAttribute paramType, LayoutSettings params) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.paramType = paramType;
            this.params = params;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        /**
         * Checks a row when its position equals the index the helper computes from the stored
         * value; for example, if the file-format lookup returns 1, row 1 is the only checked row.
         * Attributes without a case stay unchecked.
         */
        private boolean isChoiceChecked(ScanAttribute paramType, int position, LayoutSettings params) {
            switch (paramType) {
                case COLORMODE:
                    if (position == ScanToEmailSettingsItems.getColorModeIndex(ParamEditDialog.this.context, params.getColorMode())) {
                        return true;
                    }
                    return false;
                case FILEFORMAT:
                    if (position == ScanToEmailSettingsItems.getFileFormatIndex(ParamEditDialog.this.context, params.getFileFormat())) {
                        return true;
                    }
                    return false;
                case SCANSZDIR:
                    if (position == ScanToEmailSettingsItems.getScanSizeIndex(ParamEditDialog.this.context, params.getScanSize())) {
                        return true;
                    }
                    return false;
                case IMAGEMODE:
                    if (position == ScanToEmailSettingsItems.getImageModeIndex(ParamEditDialog.this.context, params.getImageMode())) {
                        return true;
                    }
                    return false;
                case DUPLEXDOCUMENTFEED:
                    if (position == ScanToEmailSettingsItems.getDuplexIndex(ParamEditDialog.this.context, params.getDuplexDocumentFeed())) {
                        return true;
                    }
                    return false;
                case HEADPOSITION:
                    if (position == ScanToEmailSettingsItems.getHeadPositionIndex(ParamEditDialog.this.context, params.getHeadPosition())) {
                        return true;
                    }
                    return false;
                case RESOLUTION:
                    if (position == ScanToEmailSettingsItems.getResolutionIndex(ParamEditDialog.this.context, params.getResolution())) {
                        return true;
                    }
                    return false;
                case IMAGEMODESIZE:
                    if (position == ScanToEmailSettingsItems.getImageModeSizeIndex(ParamEditDialog.this.context, params.getImageModeSize())) {
                        return true;
                    }
                    return false;
                case BLANKIMAGESKIP:
                    // The two boolean attributes compare the row position with the int the helper
                    // makes from the boolean; applyValue() converts a position back with the
                    // matching helper, so the two conversions have to agree for a picked row to
                    // stay checked.
                    if (position == ScanToEmailSettingsItems.toIntFlag(params.getBlankImageSkip())) {
                        return true;
                    }
                    return false;
                case BACKGROUNDREMOVE:
                    if (position == ScanToEmailSettingsItems.toInt(params.getBackgroundRemove())) {
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ParamItemHolder viewHolder = new ParamItemHolder();
            // Without a recycled view the row layout is inflated and its child views stored in a
            // holder on the tag; with one, the stored holder is reused.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.param_item_alertdialog, (ViewGroup) null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.common_txt_paramTitle);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.common_txt_paramValue);
                viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.common_rdb_button);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ParamItemHolder) convertView.getTag();
            }
            HashMap<String, Object> item = this.items.get(position);
            // Every item map needs a non-null itemTitle value; its toString() is the text shown in
            // the row.
            viewHolder.titleView.setText(item.get("itemTitle").toString());
            // Recomputed on each bind because a recycled row keeps whatever checked state it had
            // for its previous position.
            viewHolder.radioButton.setChecked(isChoiceChecked(this.paramType, position, this.params));
            return convertView;
        }
    }

    /**
     * Turns the tapped position into a setting value with the matching ScanToEmailSettingsItems
     * reader and writes it into the clone; attributes without a case leave the clone as it was.
     */
    private void applyValue(ScanAttribute paramType, int position) {
        switch (paramType) {
            case COLORMODE:
                this.params.setColorMode(ScanToEmailSettingsItems.readColorMode(this.context, position));
                return;
            case FILEFORMAT:
                // File format is the one attribute that appears only in this dialog's cases.
                this.params.setFileFormat(ScanToEmailSettingsItems.readFileFormat(this.context, position));
                return;
            case SCANSZDIR:
                this.params.setScanSize(ScanToEmailSettingsItems.readScanSize(this.context, position));
                return;
            case IMAGEMODE:
                this.params.setImageMode(ScanToEmailSettingsItems.readImageMode(this.context, position));
                return;
            case DUPLEXDOCUMENTFEED:
                this.params.setDuplex(ScanToEmailSettingsItems.readDuplex(this.context, position));
                return;
            case HEADPOSITION:
                this.params.setHeadPosition(ScanToEmailSettingsItems.readHeadPosition(this.context, position));
                return;
            case RESOLUTION:
                this.params.setResolution(ScanToEmailSettingsItems.readResolution(this.context, position));
                return;
            case IMAGEMODESIZE:
                this.params.setImageModeSize(ScanToEmailSettingsItems.readImageModeSize(this.context, position));
                return;
            case BLANKIMAGESKIP:
                this.params.setBlankImageSkip(ScanToEmailSettingsItems.toBooleanFlag(position));
                return;
            case BACKGROUNDREMOVE:
                this.params.setBackgroundRemove(ScanToEmailSettingsItems.toBoolean(position));
                return;
            default:
                return;
        }
    }

    private void setDialogTitle(ScanAttribute paramType, Dialog alertDialog) {
        // Defaults to the colour-mode title, which any attribute without a case below keeps.
        int sourceID = R.string.ScanColorMode;
        switch (paramType) {
            case COLORMODE:
                sourceID = R.string.ScanColorMode;
                break;
            case FILEFORMAT:
                sourceID = R.string.Str_FileFormat_Title;
                break;
            case SCANSZDIR:
                sourceID = R.string.ScanSzDir_Title;
                break;
            case IMAGEMODE:
                sourceID = R.string.ImageMode;
                break;
            case DUPLEXDOCUMENTFEED:
                sourceID = R.string.Str_DuplexDocumentFeed_Title;
                break;
            case HEADPOSITION:
                sourceID = R.string.HeadPosition;
                break;
            case RESOLUTION:
                sourceID = R.string.Str_Resolution_Title;
                break;
            case IMAGEMODESIZE:
                sourceID = R.string.ImageModeSize;
                break;
            case BLANKIMAGESKIP:
                sourceID = R.string.BlankImage_Remove;
                break;
            case BACKGROUNDREMOVE:
                sourceID = R.string.Background_Remove;
                break;
        }
        alertDialog.setTitle(this.context.getString(sourceID));
    }

    /**
     * Required before the dialog can be answered: the OK, Cancel and back handlers all call the
     * listener directly, with no null check.
     */
    public void setListener(ParamDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each call inflates a fresh dialogView, builds a new dialog and registers it with the
     * activity before showing it and filling the list.
     */
    public AlertDialog build() {
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.copy_parameter, (ViewGroup) null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setView(this.dialogView);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                // Drops a press that comes within 500 ms of the last handled one; the AlertDialog
                // button still dismisses the dialog, so only the listener notification is skipped.
                if (ParamEditDialog.this.clickLocked) {
                    return;
                }
                ParamEditDialog.this.lockBriefly();
                DialogUtils.setDialogShowing(dialog, true);
                ParamEditDialog.this.listener.onCancel();
            }
        });
        // Confirmation passes the edited clone straight to the listener; the object given to the
        // constructor is never written here.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                if (ParamEditDialog.this.clickLocked) {
                    return;
                }
                ParamEditDialog.this.lockBriefly();
                ParamEditDialog.this.listener.onConfirm(ParamEditDialog.this.params);
            }
        });
        // The title is set on the created dialog rather than on the builder, by resource lookup
        // through setDialogTitle().
        final AlertDialog alertDialog = builder.create();
        setDialogTitle(this.paramType, alertDialog);
        // Outside touches no longer cancel, leaving the Cancel button and the back key as the two
        // cancel routes, both ending in onCancel().
        alertDialog.setCanceledOnTouchOutside(false);
        // A back-key cancel is treated exactly like the Cancel button: same lock check, same
        // helper call, same listener call.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialog) {
                if (ParamEditDialog.this.clickLocked) {
                    return;
                }
                ParamEditDialog.this.lockBriefly();
                DialogUtils.setDialogShowing(dialog, true);
                ParamEditDialog.this.listener.onCancel();
            }
        });
        DialogUtils.hideKeyboardAlways(alertDialog);
        ((BaseDialogActivity) this.context).addDialog(alertDialog);
        // Undoes the addDialog() call above on every dismissal, whether it came from OK, Cancel or
        // back.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialog) {
                ((BaseDialogActivity) ParamEditDialog.this.context).removeDialog(alertDialog);
            }
        });
        alertDialog.show();
        // Comes after show() and relies on the dialogView inflated at the top of this method, so
        // the list is filled while the dialog is already visible.
        initList();
        return alertDialog;
    }
}
