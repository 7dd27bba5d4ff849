/*
 * Shows an AlertDialog that lets the user pick one value for a single scan attribute of a
 * MediaSettings object, working on a private clone so the caller's settings stay untouched until
 * confirmation. build() inflates the layout, wires up OK, Cancel and back-key handling, shows the
 * dialog and then fills its ListView through initList(). The nested adapter draws one radio row
 * per choice from ScanToMbItems and checks the row whose index matches the clone's current value,
 * while a row tap writes the new value into that same clone via applyValue(). OK hands the clone
 * to the ParamDialogListener, Cancel and the back key call onCancel(), and all three sit behind a
 * 500 ms click lock.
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

import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.copy.BaseDialogActivity;
import app.copy.ScanToMbItems;
import app.store.DialogUtils;
import scan.api.ScanAttribute;

public class ModelParamEditDialog {
    /**
     * Attribute being edited; it selects the choice list, the checked-row test, the setter
     * applyValue() uses and the dialog title.
     */
    private ScanAttribute paramType;
    /**
     * Private clone shared by reference with the adapter, so a value written by applyValue() shows
     * up in the radio states and is what onConfirm() receives.
     */
    private MediaSettings params;
    /**
     * Set by lockBriefly() and cleared 500 ms later on the UI thread; while true, the button and
     * cancel handlers return without notifying the listener.
     */
    private boolean clickLocked = false;
    private ParamDialogListener listener;
    /**
     * Inflated in build() and searched by initList() for the ListView, so initList() only works
     * after build() has set this field.
     */
    private View dialogView;
    /**
     * Has to be an activity that is both an AppCompatActivity and a BaseDialogActivity, because
     * lockBriefly() and build() cast it to each; any other context throws ClassCastException
     * there.
     */
    private Context context;

    public ModelParamEditDialog(ScanAttribute paramType, MediaSettings params, Context context) {
        this.paramType = paramType;
        // Because of this clone, list taps change only this copy; the caller's object sees nothing
        // unless it takes the copy handed to onConfirm().
        this.params = (MediaSettings) params.clone();
        this.context = context;
    }

    /**
     * Maps the attribute to its ScanToMbItems list. An attribute without a case, such as
     * FILEFORMAT, leaves the result null, and the adapter then has no list to size.
     */
    private ArrayList<HashMap<String, Object>> buildChoices(ScanAttribute scanAttribute) {
        ArrayList<HashMap<String, Object>> choices = null;
        switch (scanAttribute) {
            case COLORMODE:
                choices = ScanToMbItems.colorModeList(context);
                break;
            case DUPLEXDOCUMENTFEED:
                choices = ScanToMbItems.duplexList(context);
                break;
            case SCANSZDIR:
                choices = ScanToMbItems.scanSizeDirList(context);
                break;
            case RESOLUTION:
                choices = ScanToMbItems.resolutionList(context);
                break;
            case IMAGEMODESIZE:
                choices = ScanToMbItems.imageModeSizeList(context);
                break;
            case IMAGEMODE:
                choices = ScanToMbItems.imageModeList(context);
                break;
            case HEADPOSITION:
                choices = ScanToMbItems.headPositionList(context);
                break;
            case BLANKIMAGESKIP:
                choices = ScanToMbItems.blankImageSkipList(context);
                break;
            case BACKGROUNDREMOVE:
                choices = ScanToMbItems.backgroundRemoveList(context);
                break;
        }
        return choices;
    }

    // Ignores further button clicks for 500 ms.
    private void lockBriefly() {
        // The reset is posted to the decor view so it runs on the UI thread, the same thread that
        // delivers the clicks being guarded.
        this.clickLocked = true;
        ((AppCompatActivity) this.context).getWindow().getDecorView().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ModelParamEditDialog.this.clickLocked = false;
            }
        }, 500L);
    }

    /**
     * Builds the list from the attribute's choices; the adapter gets the same params clone that
     * applyValue() later mutates, which is how taps reach the radio states.
     */
    private void initList() {
        ListView listView = (ListView) this.dialogView.findViewById(R.id.common_lst_editParameter);
        ArrayList<HashMap<String, Object>> choices = buildChoices(this.paramType);
        final ModelParamEditAdapter adapter = new ModelParamEditAdapter(this.context, choices, this.paramType, this.params);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The redraw this requests happens after the handler returns, by which time
                // applyValue() below has stored the new value, so the tapped row comes out
                // checked.
                adapter.notifyDataSetChanged();
                ModelParamEditDialog.this.applyValue(ModelParamEditDialog.this.paramType, position);
            }
        });
    }

    /**
     * Lists the choices as radio rows; it keeps no selected position of its own and instead
     * recomputes each row's checked state from params on every bind.
     */
    public class ModelParamEditAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<HashMap<String, Object>> items;
        private ScanAttribute paramType;
        private MediaSettings params;

        public ModelParamEditAdapter(Context context, ArrayList<HashMap<String, Object>> items, ScanAttribute paramType, MediaSettings params) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.paramType = paramType;
            this.params = params;
        }

        /**
         * True when position equals the index the ScanToMbItems lookup derives from the current
         * value; for example, if the resolution lookup returns 2, only row 2 is checked.
         * Attributes without a case are never checked.
         */
        private boolean isChoiceChecked(ScanAttribute paramType, int position, MediaSettings params) {
            switch (paramType) {
                case COLORMODE:
                    if (position == ScanToMbItems.getColorModeIndex(ModelParamEditDialog.this.context, params.getColorMode())) {
                        return true;
                    }
                    return false;
                case DUPLEXDOCUMENTFEED:
                    if (position == ScanToMbItems.getDuplexIndex(ModelParamEditDialog.this.context, params.getDuplexDocumentFeed())) {
                        return true;
                    }
                    return false;
                case SCANSZDIR:
                    if (position == ScanToMbItems.getScanSizeDirIndex(ModelParamEditDialog.this.context, params.getScanSize())) {
                        return true;
                    }
                    return false;
                case RESOLUTION:
                    if (position == ScanToMbItems.getResolutionIndex(ModelParamEditDialog.this.context, params.getResolution())) {
                        return true;
                    }
                    return false;
                case IMAGEMODESIZE:
                    if (position == ScanToMbItems.getImageModeSizeIndex(ModelParamEditDialog.this.context, params.getImageModeSize())) {
                        return true;
                    }
                    return false;
                case IMAGEMODE:
                    if (position == ScanToMbItems.getImageModeIndex(ModelParamEditDialog.this.context, params.getImageMode())) {
                        return true;
                    }
                    return false;
                case HEADPOSITION:
                    if (position == ScanToMbItems.getHeadPositionIndex(ModelParamEditDialog.this.context, params.getHeadPosition())) {
                        return true;
                    }
                    return false;
                case BLANKIMAGESKIP:
                    // Boolean settings are matched by turning the boolean into an int and
                    // comparing it with the row position; applyValue() turns the position back
                    // with its paired helper, and both must use the same mapping for the chosen
                    // row to show as checked.
                    if (position == ScanToMbItems.booleanToFlag(params.getBlankImageSkip())) {
                        return true;
                    }
                    return false;
                case BACKGROUNDREMOVE:
                    if (position == ScanToMbItems.booleanToInt(params.getBackgroundRemove())) {
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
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

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ParamItemHolder viewHolder = new ParamItemHolder();
            // A new row inflates the layout and caches its three child views in the tag; a
            // recycled row takes the cached holder and skips the lookups.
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
            // Each item map must hold a non-null itemTitle entry, whose toString() becomes the row
            // text.
            viewHolder.titleView.setText(item.get("itemTitle").toString());
            // Set on every bind, since a recycled row still carries the checked state of the row
            // it showed before.
            viewHolder.radioButton.setChecked(isChoiceChecked(this.paramType, position, this.params));
            return convertView;
        }
    }

    /**
     * Converts the tapped position back into a setting value with the attribute's ScanToMbItems
     * getter and stores it in the clone; an attribute without a case changes nothing.
     */
    private void applyValue(ScanAttribute paramType, int position) {
        switch (paramType) {
            case COLORMODE:
                this.params.setColorMode(ScanToMbItems.getColorMode(this.context, position));
                return;
            case DUPLEXDOCUMENTFEED:
                this.params.setDuplex(ScanToMbItems.getDuplex(this.context, position));
                return;
            case SCANSZDIR:
                this.params.setScanSize(ScanToMbItems.getScanSizeDir(this.context, position));
                return;
            case RESOLUTION:
                this.params.setResolution(ScanToMbItems.getResolution(this.context, position));
                return;
            case IMAGEMODESIZE:
                this.params.setImageModeSize(ScanToMbItems.getImageModeSize(this.context, position));
                return;
            case IMAGEMODE:
                this.params.setImageMode(ScanToMbItems.getImageMode(this.context, position));
                return;
            case HEADPOSITION:
                this.params.setHeadPosition(ScanToMbItems.getHeadPosition(this.context, position));
                return;
            case BLANKIMAGESKIP:
                this.params.setBlankImageSkip(ScanToMbItems.isNonZeroFlag(position));
                return;
            case BACKGROUNDREMOVE:
                this.params.setBackgroundRemove(ScanToMbItems.isNonZeroInt(position));
                return;
            default:
                return;
        }
    }

    private void setDialogTitle(ScanAttribute paramType, Dialog alertDialog) {
        // Starts at the colour-mode title, so an attribute without a case below keeps that title.
        int sourceID = R.string.ScanColorMode;
        switch (paramType) {
            case COLORMODE:
                sourceID = R.string.ScanColorMode;
                break;
            case DUPLEXDOCUMENTFEED:
                sourceID = R.string.Str_DuplexDocumentFeed_Title;
                break;
            case SCANSZDIR:
                sourceID = R.string.ScanSzDir_Title;
                break;
            case RESOLUTION:
                sourceID = R.string.Str_Resolution_Title;
                break;
            case IMAGEMODESIZE:
                sourceID = R.string.ImageModeSize;
                break;
            case IMAGEMODE:
                sourceID = R.string.ImageMode;
                break;
            case HEADPOSITION:
                sourceID = R.string.HeadPosition;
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
     * Has to be called before the user can press a button or back, because every handler calls the
     * listener without a null check.
     */
    public void setListener(ParamDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each call inflates a new dialogView, creates another dialog and registers it with the
     * activity, then shows it and fills its list.
     */
    public AlertDialog build() {
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.copy_parameter, (ViewGroup) null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setView(this.dialogView);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                // A press within 500 ms of the last handled one is dropped; AlertDialog still
                // closes the dialog after this handler, so only the listener call is skipped.
                if (ModelParamEditDialog.this.clickLocked) {
                    return;
                }
                ModelParamEditDialog.this.lockBriefly();
                DialogUtils.setDialogShowing(dialog, true);
                ModelParamEditDialog.this.listener.onCancel();
            }
        });
        // OK hands over the edited clone as it is; nothing is copied back into the object given to
        // the constructor.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                if (ModelParamEditDialog.this.clickLocked) {
                    return;
                }
                ModelParamEditDialog.this.lockBriefly();
                ModelParamEditDialog.this.listener.onConfirm(ModelParamEditDialog.this.params);
            }
        });
        final AlertDialog alertDialog = builder.create();
        setDialogTitle(this.paramType, alertDialog);
        // With outside touches ignored, the Cancel button and the back key are the only cancel
        // paths, and both end in onCancel().
        alertDialog.setCanceledOnTouchOutside(false);
        // Back-key cancel passes through the same lock and listener call as the Cancel button.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialog) {
                if (ModelParamEditDialog.this.clickLocked) {
                    return;
                }
                ModelParamEditDialog.this.lockBriefly();
                DialogUtils.setDialogShowing(dialog, true);
                ModelParamEditDialog.this.listener.onCancel();
            }
        });
        DialogUtils.hideKeyboardAlways(alertDialog);
        ((BaseDialogActivity) this.context).addDialog(alertDialog);
        // Pairs with the addDialog() call above: every dismissal, whether from OK, Cancel or back,
        // unregisters the dialog from the activity.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialog) {
                ((BaseDialogActivity) ModelParamEditDialog.this.context).removeDialog(alertDialog);
            }
        });
        alertDialog.show();
        // Runs after show() and needs the dialogView inflated at the start of this method, so the
        // list is filled while the dialog is already on screen.
        initList();
        return alertDialog;
    }
}
