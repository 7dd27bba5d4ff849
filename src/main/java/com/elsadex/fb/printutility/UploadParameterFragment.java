/*
 * Shows a job parameter's settings as a list and lets the user edit each one in a dialog that fits
 * its kind. Option values get single-choice lists; the password gets a 4-digit numeric field and
 * the start page a numeric field; file name and memo get text fields; the authorizer gets a
 * picker; and destinations open a separate activity. SettingAdapter builds its rows from the maps
 * returned by buildSettingItems, keyed by settingID, itemTitle, itemImage, itemValue and
 * itemValues. After an accepted edit the fragment refreshes the adapter and redraws the list, then
 * passes a clone of the job parameter to the listener. The parameter comes from the fragment
 * arguments in onCreate, from setJobParameter or from the destination activity's result, and it
 * must be non-null before an adapter is built.
 */
package com.elsadex.fb.printutility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class UploadParameterFragment extends ListFragment {
    /**
     * The adapter reads this on every refresh; the dialog handlers change it in place, while
     * onCreate, setJobParameter and onActivityResult replace it outright.
     */
    private com.elsadex.fb.printutility.parameter.job.JobParameter jobParameter;
    private SettingAdapter settingAdapter;
    // No-op until a host implementing ParameterChangeListener is attached
    private ParameterChangeListener listener = parameter -> discardParameter(parameter);

    /**
     * Called with clone() of the job parameter after each accepted change, never with the field
     * itself.
     */
    public interface ParameterChangeListener {
        void onParameterChanged(com.elsadex.fb.printutility.parameter.job.JobParameter jobParameter);
    }

    /**
     * Binds each setting map to a common_item row: icon from itemImage, title from the itemTitle
     * string resource, and a value text and color chosen by the row's settingID.
     */
    public class SettingAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        /**
         * Reassigned to a fresh list on refresh; a row's position also serves as its item id.
         */
        private ArrayList<HashMap<String, Object>> items;

        private class ItemViewHolder {
            ImageView icon;
            TextView title;
            TextView value;
        }

        public SettingAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Dereferences the outer jobParameter, so constructing the adapter while it is null
            // throws.
            this.items = UploadParameterFragment.this.jobParameter.buildSettingItems();
        }

        /**
         * Null or empty text becomes the Str_Not_Set string; for example, an empty memo or no
         * selected destinations shows it.
         */
        private String getDisplayText(String str) {
            return (str == null || str.isEmpty()) ? UploadParameterFragment.this.getString(R.string.Str_Not_Set) : str;
        }

        private int getEnabledColor() {
            return ContextCompat.getColor(this.context, R.color.TXD_P);
        }

        /**
         * Callers follow this with notifyDataSetChanged, because rebuilding the list alone does
         * not redraw the ListView.
         */
        public void refresh() {
            this.items.clear();
            this.items = UploadParameterFragment.this.jobParameter.buildSettingItems();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Builds one row; the row's settingID picks how the value is formatted and whether the row
         * is greyed out.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view2;
            ItemViewHolder itemViewHolder;
            // Inflates and caches child views only for a new row; a recycled row reuses the holder
            // kept in its tag.
            if (view == null) {
                ItemViewHolder itemViewHolder2 = new ItemViewHolder();
                view2 = this.inflater.inflate(R.layout.common_item, viewGroup, false);
                itemViewHolder2.icon = (ImageView) view2.findViewById(R.id.common_img_item);
                itemViewHolder2.title = (TextView) view2.findViewById(R.id.common_txt_itemTitle);
                itemViewHolder2.value = (TextView) view2.findViewById(R.id.common_txt_itemValue);
                view2.setTag(itemViewHolder2);
                itemViewHolder = itemViewHolder2;
            } else {
                view2 = view;
                itemViewHolder = (ItemViewHolder) view.getTag();
            }
            HashMap hashMap = this.items.get(i);
            Object obj = hashMap.get("itemImage");
            Object obj2 = hashMap.get("itemTitle");
            // itemImage and itemTitle must hold Integer resource ids; any other type throws
            // ClassCastException here.
            itemViewHolder.icon.setImageResource(((Integer) obj).intValue());
            itemViewHolder.title.setText(UploadParameterFragment.this.getString(((Integer) obj2).intValue()));
            // Both texts are reset to the enabled color first, because a recycled row may still
            // carry the disabled color from its last use.
            itemViewHolder.title.setTextColor(getEnabledColor());
            itemViewHolder.value.setTextColor(getEnabledColor());
            // This check runs before any settingID test, so ColorSpaceType and TransferSetting are
            // recolored only when their value is a LabeledOption.
            if (hashMap.get("itemValue") instanceof printoptions.LabeledOption) {
                TextView textView = itemViewHolder.value;
                UploadParameterFragment uploadParameterFragment = UploadParameterFragment.this;
                Object obj3 = hashMap.get("itemValue");
                Objects.requireNonNull(obj3);
                textView.setText(uploadParameterFragment.getString(((printoptions.LabeledOption) obj3).getLabelResId()));
                // ColorSpaceType is greyed out whenever color is off in the job parameter;
                // onListItemClick also ignores taps on it then.
                if (hashMap.get("settingID") == "ColorSpaceType") {
                    if (UploadParameterFragment.getJobParameter(UploadParameterFragment.this).isColorEnabled()) {
                        itemViewHolder.title.setTextColor(getEnabledColor());
                        itemViewHolder.value.setTextColor(getEnabledColor());
                    } else {
                        itemViewHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.disable_color));
                        itemViewHolder.value.setTextColor(ContextCompat.getColor(this.context, R.color.disable_color));
                    }
                } else if (hashMap.get("settingID") == "TransferSetting" && !UploadParameterFragment.getJobParameter(UploadParameterFragment.this).isTransferEnabled()) {
                    // TransferSetting greys out only when transfer is disabled, matching the check
                    // in onListItemClick.
                    itemViewHolder.title.setTextColor(ContextCompat.getColor(this.context, R.color.disable_color));
                    itemViewHolder.value.setTextColor(ContextCompat.getColor(this.context, R.color.disable_color));
                }
            } else if (hashMap.get("settingID") == "PasswordEdit") {
                Object obj4 = hashMap.get("itemValue");
                // The password is never displayed, only whether one is set: an empty value shows
                // upload_parameter_notSet, anything else upload_parameter_set.
                itemViewHolder.value.setText(obj4.equals("") ? UploadParameterFragment.this.getString(R.string.upload_parameter_notSet) : UploadParameterFragment.this.getString(R.string.upload_parameter_set));
            } else if (hashMap.get("settingID") == "StartPage") {
                Object obj5 = hashMap.get("itemValue");
                itemViewHolder.value.setText(obj5.toString());
            } else if (hashMap.get("settingID") == "Memo") {
                // toString() on the value runs before the empty check, so a null memo value would
                // throw rather than show Str_Not_Set.
                String displayText = getDisplayText(hashMap.get("itemValue").toString());
                itemViewHolder.value.setText(displayText);
            } else if (hashMap.get("settingID") == "Destination") {
                // Joins the names of the selected services: both OPEN_PRINTER and NET_PRINT give
                // the public-printer title, a comma and the netprint title; neither gives
                // Str_Not_Set.
                List<app.favorite.PrintTarget> services = UploadParameterFragment.getJobParameter(UploadParameterFragment.this).getServices();
                StringBuilder sb = new StringBuilder();
                if (services.contains(app.favorite.PrintTarget.OPEN_PRINTER)) {
                    sb.append(UploadParameterFragment.this.getString(R.string.list_publicprinter_title));
                }
                if (services.contains(app.favorite.PrintTarget.NET_PRINT)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(UploadParameterFragment.this.getString(R.string.list_netprint));
                }
                itemViewHolder.value.setText(getDisplayText(sb.toString()));
            } else if (hashMap.get("settingID") == "Authorizer") {
                // Shows the name from getAuthorizerName rather than itemValue, because for this
                // row itemValue holds the list of choices that showAuthorizerDialog reads.
                String displayText2 = getDisplayText(UploadParameterFragment.getJobParameter(UploadParameterFragment.this).getAuthorizerName());
                itemViewHolder.value.setText(displayText2);
            } else if (hashMap.get("settingID") == "FileName") {
                // Shown as returned, with no Str_Not_Set fallback for an empty name.
                itemViewHolder.value.setText(UploadParameterFragment.getJobParameter(UploadParameterFragment.this).getFileName());
            }
            return view2;
        }
    }

    /**
     * Static accessor the inner adapter uses to reach the outer fragment's parameter.
     */
    static com.elsadex.fb.printutility.parameter.job.JobParameter getJobParameter(UploadParameterFragment fragment) {
        return fragment.jobParameter;
    }

    private static void discardParameter(com.elsadex.fb.printutility.parameter.job.JobParameter jobParameter) {
    }

    /**
     * Target of the listener installed by onDetach; it takes the parameter and does nothing with
     * it.
     */
    private static void discardParameterOnDetach(com.elsadex.fb.printutility.parameter.job.JobParameter jobParameter) {
    }

    /**
     * Runs on OK; once the box has been stored as checked, showAutoTransferDialog returns early
     * from then on.
     */
    private static void saveDoNotShowAgain(AppCompatCheckBox appCompatCheckBox, DialogInterface dialogInterface, int i) {
        app.prefs.AppPreferences.putBoolean(app.prefs.AppPreferences.KEY_AUTO_TRANSFER_DO_NOT_SHOW, appCompatCheckBox.isChecked());
    }

    /**
     * Captures the field, the held-aside extension and the dialog, so the handler can rebuild the
     * full name and decide itself whether to close.
     */
    private View.OnClickListener createFileNameClickListener(EditText editText, String str, Context context, final AlertDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadParameterFragment.this.onFileNameConfirmed(editText, str, dialog, context, view);
            }
        };
    }

    /**
     * Builds the full name from the typed base and the extension, checks it with checkFileName,
     * and only then stores it, notifies and dismisses; any exception leaves the dialog open and
     * PrintErrorHandler picks the message.
     */
    private void onFileNameConfirmed(EditText editText, String str, AlertDialog dialog, Context context, View view) {
        String text = editText.getText().toString();
        try {
            String fileName = codec.ValueCodec.appendExtension(text, str);
            new validation.PrintApiClient().checkFileName(fileName);
            this.jobParameter.setFileName(fileName);
            notifySettingsChanged();
            dialog.dismiss();
        } catch (Exception e) {
            new PrintErrorHandler(context, e).showError();
        }
    }

    private View.OnClickListener createMemoClickListener(EditText editText, Context context, final AlertDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadParameterFragment.this.onMemoConfirmed(editText, dialog, context, view);
            }
        };
    }

    /**
     * Same flow as the file-name handler: checkMemo must pass before the memo is stored and the
     * dialog closes; on any exception the typed text stays in the open dialog.
     */
    private void onMemoConfirmed(EditText editText, AlertDialog dialog, Context context, View view) {
        String obj = editText.getText().toString();
        try {
            new validation.TextUploader().checkMemo(obj);
            this.jobParameter.setMemo(obj);
            notifySettingsChanged();
            dialog.dismiss();
        } catch (Exception e) {
            new TextUploadErrorHandler(context, e).showError();
        }
    }

    /**
     * Shared tail of the file-name and memo handlers: rebuild the rows, redraw, then hand the
     * listener a clone; the other handlers repeat these steps inline.
     */
    private void notifySettingsChanged() {
        this.settingAdapter.refresh();
        this.settingAdapter.notifyDataSetChanged();
        this.listener.onParameterChanged((com.elsadex.fb.printutility.parameter.job.JobParameter) this.jobParameter.clone());
    }

    /**
     * Preselects the index from indexOfAuthorizer; a tap saves and closes right away through
     * onAuthorizerSelected, with no OK button.
     */
    private void showSingleChoiceDialog(String str, final String[] strArr) {
        new AlertDialog.Builder(requireActivity()).setTitle(str).setSingleChoiceItems(strArr, this.jobParameter.indexOfAuthorizer(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int i) {
                UploadParameterFragment.this.onAuthorizerSelected(strArr, dialogInterface, i);
            }
        }).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).show();
    }

    private void showNotSetDialog(String str) {
        // Used when there are no authorizers to choose from, so the user sees a not-set notice
        // instead of an empty picker.
        new dialog.DialogHelper2.AlertBuilder(requireActivity()).setTitle(str).setMessage(R.string.Str_Not_Set).show();
    }

    /**
     * A LabeledOption value always gets a single-choice list; otherwise the settingID picks the
     * password, start page, authorizer, file name or memo editor, and any other id opens nothing.
     */
    private void showSettingDialog(final HashMap<String, Object> hashMap) {
        final String string = getString(((Integer) hashMap.get("itemTitle")).intValue());
        final Object obj = hashMap.get("settingID");
        if (hashMap.get("itemValue") instanceof printoptions.LabeledOption) {
            final printoptions.LabeledOption labeledOption = (printoptions.LabeledOption) hashMap.get("itemValue");
            final printoptions.LabeledOption[] labeledOptionArr = (printoptions.LabeledOption[]) hashMap.get("itemValues");
            String[] strArr = new String[labeledOptionArr.length];
            int length = labeledOptionArr.length;
            // Stays -1 when the current value is not among itemValues (options are compared by
            // identity), and the list then preselects entry 0; a value matching entry 2 preselects
            // index 2.
            int i = -1;
            int i2 = 0;
            for (int i3 = 0; i3 < length; i3++) {
                strArr[i3] = getString(labeledOptionArr[i3].getLabelResId());
                if (labeledOptionArr[i3] == labeledOption) {
                    i = i3;
                }
            }
            if (i != -1) {
                i2 = i;
            }
            new AlertDialog.Builder(requireActivity()).setTitle(string).setSingleChoiceItems(strArr, i2, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int i4) {
                    UploadParameterFragment.this.onChoiceSelected(labeledOptionArr, hashMap, dialogInterface, i4);
                }
            }).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).show();
        } else if (obj == "PasswordEdit") {
            final EditText editText = new EditText(getActivity());
            editText.setText(String.valueOf(hashMap.get("itemValue")));
            // Input type 18 is the number class with the password variation, so digits are masked;
            // the 4-character filter matches the exact-length check in handlePasswordInput.
            editText.setInputType(18);
            editText.setTextColor(getResources().getColor(R.color.TXD_P, requireActivity().getTheme()));
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            AlertDialog create = new AlertDialog.Builder(requireActivity()).setTitle(string).setView(editText).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int i4) {
                    UploadParameterFragment.this.handlePasswordInput(editText, hashMap, dialogInterface, i4);
                }
            }).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
            dialog.DialogHelper.showKeyboardOnShow(create, editText);
            create.show();
        } else if (obj == "StartPage") {
            final EditText editText2 = new EditText(getActivity());
            editText2.setText(String.valueOf(hashMap.get("itemValue")));
            // Input type 2 is the number class, so only digits are typed, and the filter caps the
            // entry at 5 characters.
            editText2.setInputType(2);
            InputFilter[] inputFilterArr = {new InputFilter.LengthFilter(5)};
            editText2.setTextColor(getResources().getColor(R.color.TXD_P, requireActivity().getTheme()));
            editText2.setFilters(inputFilterArr);
            AlertDialog create2 = new AlertDialog.Builder(requireActivity()).setTitle(string).setView(editText2).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int i4) {
                    UploadParameterFragment.this.saveTextSetting(editText2, obj, dialogInterface, i4);
                }
            }).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
            dialog.DialogHelper.showKeyboardOnShow(create2, editText2);
            create2.show();
        } else if (obj == "Authorizer") {
            showAuthorizerDialog(string, hashMap);
        } else if (obj == "FileName") {
            showFileNameDialog(string, hashMap);
        } else if (obj == "Memo") {
            showMemoDialog(string, hashMap);
        }
    }

    /**
     * Turns a file-name check failure into a message and an identifier string, both passed to
     * showSimpleAlert; the pair is fixed when the handler is built.
     */
    private static class PrintErrorHandler {
        private final Context context;
        private final Pair<String, String> message;

        public PrintErrorHandler(Context context, Exception exc) {
            this.context = context;
            this.message = buildErrorMessage(exc);
        }

        private Pair<String, String> buildErrorMessage(Exception exc) {
            if (exc instanceof validation.PrintApiClient.PrintApiFailure) {
                return new Pair<>(this.context.getString(R.string.msg_err_450), "msg_err_450");
            }
            if (exc instanceof validation.PrintApiClient.PrintApiCodeFailure) {
                // The failure's numeric value fills the format placeholder in msg_err_460; any
                // other exception type falls through to err_unexpected_error.
                return new Pair<>(String.format(this.context.getString(R.string.msg_err_460), Integer.valueOf(((validation.PrintApiClient.PrintApiCodeFailure) exc).getValue())), "msg_err_460");
            }
            return new Pair<>(this.context.getString(R.string.err_unexpected_error), "err_unexpected_error");
        }

        public void showError() {
            app.util.PrintUtil.showSimpleAlert(this.context, this.context.getString(R.string.err_title), (String) this.message.first, (String) this.message.second);
        }
    }

    private void showAuthorizerDialog(String str, HashMap<String, Object> hashMap) {
        // For this row itemValue is an array of authorizer names; null or empty leads to the
        // not-set notice instead of the picker.
        String[] strArr = (String[]) hashMap.get("itemValue");
        if (strArr == null || strArr.length == 0) {
            showNotSetDialog(str);
        } else {
            showSingleChoiceDialog(str, strArr);
        }
    }

    private void showFileNameDialog(String str, HashMap<String, Object> hashMap) {
        // Only the base name goes into the field; the extension is held aside and reattached by
        // onFileNameConfirmed, so the user cannot change it.
        String value = String.valueOf(hashMap.get("itemValue"));
        String baseName = codec.ValueCodec.getBaseName(value);
        String extension = codec.ValueCodec.getExtension(value);
        Context context = requireActivity();
        final EditText editText = new EditText(context);
        editText.setText(baseName);
        // Input type 1 is the plain text class.
        editText.setInputType(1);
        editText.setTextColor(getResources().getColor(R.color.TXD_P, context.getTheme()));
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(str).setView(editText).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
        dialog.show();
        // Positive button listener set after show() so that a failed validation keeps the dialog open
        dialog.getButton(-1).setOnClickListener(createFileNameClickListener(editText, extension, context, dialog));
    }

    private void showMemoDialog(String str, HashMap<String, Object> hashMap) {
        String str2 = String.valueOf(hashMap.get("itemValue"));
        Context context = requireActivity();
        InputFilter[] inputFilterArr = {new InputFilter.LengthFilter(5000)};
        final EditText editText = new EditText(getActivity());
        editText.setText(str2);
        // Input type 131073 is plain text plus the multi-line flag, so the memo can hold line
        // breaks, up to the 5000-character filter.
        editText.setInputType(131073);
        editText.setFilters(inputFilterArr);
        editText.setTextColor(getResources().getColor(R.color.TXD_P, context.getTheme()));
        AlertDialog show = new AlertDialog.Builder(context).setTitle(str).setView(editText).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).show();
        show.show();
        // As in the file-name dialog, OK gets its own listener after show, so a rejected memo
        // keeps the dialog open.
        show.getButton(-1).setOnClickListener(createMemoClickListener(editText, context, show));
    }

    /**
     * Only TextUploadException maps to msg_err_744; every other exception shows the generic
     * unexpected-error message.
     */
    private static class TextUploadErrorHandler {
        private final Context context;
        private final Pair<String, String> message;

        public TextUploadErrorHandler(Context context, Exception exc) {
            this.context = context;
            this.message = buildErrorMessage(exc);
        }

        private Pair<String, String> buildErrorMessage(Exception exc) {
            if (exc instanceof validation.TextUploader.TextUploadException) {
                return new Pair<>(this.context.getString(R.string.msg_err_744), "msg_err_744");
            }
            return new Pair<>(this.context.getString(R.string.err_unexpected_error), "err_unexpected_error");
        }

        public void showError() {
            app.util.PrintUtil.showSimpleAlert(this.context, this.context.getString(R.string.err_title), (String) this.message.first, (String) this.message.second);
        }
    }

    /**
     * Saves the tapped option under the row's settingID, refreshes, notifies and closes the list;
     * choosing UploadChoice.On then opens the auto-transfer explanation, which still honors the
     * do-not-show preference.
     */
    private void onChoiceSelected(printoptions.LabeledOption[] labeledOptionArr, HashMap hashMap, DialogInterface dialogInterface, int i) {
        Object settingId = hashMap.get("settingID");
        // A row without settingID throws here, before anything is saved or dismissed.
        Objects.requireNonNull(settingId);
        this.jobParameter.setSetting(labeledOptionArr[i], (String) settingId);
        this.settingAdapter.refresh();
        this.settingAdapter.notifyDataSetChanged();
        this.listener.onParameterChanged((com.elsadex.fb.printutility.parameter.job.JobParameter) this.jobParameter.clone());
        dialogInterface.dismiss();
        if (labeledOptionArr[i] == printoptions.UploadChoice.On) {
            showAutoTransferDialog();
        }
    }

    private void onAuthorizerSelected(String[] strArr, DialogInterface dialogInterface, int i) {
        // Stored under AuthorizerName rather than the row's Authorizer id; the row reads it back
        // through getAuthorizerName.
        this.jobParameter.setStringSetting(strArr[i], "AuthorizerName");
        this.settingAdapter.refresh();
        this.settingAdapter.notifyDataSetChanged();
        this.listener.onParameterChanged((com.elsadex.fb.printutility.parameter.job.JobParameter) this.jobParameter.clone());
        dialogInterface.dismiss();
    }

    /**
     * Used for StartPage: stores the typed text under the given settingID; the positive button's
     * default dismissal closes the dialog, so there is no dismiss call here.
     */
    private void saveTextSetting(EditText editText, Object obj, DialogInterface dialogInterface, int i) {
        this.jobParameter.setStringSetting(editText.getText().toString(), (String) obj);
        this.settingAdapter.refresh();
        this.settingAdapter.notifyDataSetChanged();
        this.listener.onParameterChanged((com.elsadex.fb.printutility.parameter.job.JobParameter) this.jobParameter.clone());
    }

    private void handlePasswordInput(EditText editText, HashMap hashMap, DialogInterface dialogInterface, int i) {
        String obj = editText.getText().toString();
        // Only exactly four characters are accepted: 123 is rejected with upload_password_length
        // and nothing is saved, while 0123 is stored; the dialog closes in both cases.
        if (obj.equals("") || obj.length() != 4) {
            Context context = getContext();
            // getContext() is null once the fragment is detached; the error alert is then skipped,
            // but the dialog is still dismissed below.
            if (context != null) {
                app.util.PrintUtil.showSimpleAlertDialog(context, context.getString(R.string.err_title), getString(R.string.upload_password_length), "err_did_invalid", true, null, null);
            }
        } else {
            hashMap.get("settingID");
            this.jobParameter.setStringSetting(obj, "PasswordEdit");
            this.settingAdapter.refresh();
            this.settingAdapter.notifyDataSetChanged();
            this.listener.onParameterChanged((com.elsadex.fb.printutility.parameter.job.JobParameter) this.jobParameter.clone());
        }
        dialogInterface.dismiss();
    }

    public void showAutoTransferDialog() {
        // The default is FALSE, so the explanation appears until the user checks do-not-show and
        // presses OK.
        if (app.prefs.AppPreferences.getBoolean(app.prefs.AppPreferences.KEY_AUTO_TRANSFER_DO_NOT_SHOW, Boolean.FALSE)) {
            return;
        }
        // The explanation and checkbox sit inside a ScrollView so long text stays reachable on
        // small screens.
        View inflate = ((LayoutInflater) requireContext().getSystemService("layout_inflater")).inflate(R.layout.information_dialog, (ViewGroup) null);
        ((TextView) inflate.findViewById(R.id.information_text)).setText(R.string.msg_autotransfer_explain);
        final AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) inflate.findViewById(R.id.main_chk_doNotShowAgain);
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(inflate);
        // The dialog cannot be cancelled, so OK is the only way to close it, and OK always stores
        // the checkbox state.
        new AlertDialog.Builder(requireContext(), R.style.MyAlertDialog).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int i) {
                UploadParameterFragment.saveDoNotShowAgain(appCompatCheckBox, dialogInterface, i);
            }
        }).setCancelable(false).setView(scrollView).create().show();
    }

    /**
     * Replaces the parameter and builds a new adapter around it, so it also works when onCreate
     * found no argument; unlike the edit handlers, it does not notify the listener.
     */
    public void setJobParameter(com.elsadex.fb.printutility.parameter.job.JobParameter jobParameter) {
        this.jobParameter = jobParameter;
        SettingAdapter settingAdapter = new SettingAdapter(getActivity());
        this.settingAdapter = settingAdapter;
        setListAdapter(settingAdapter);
        this.settingAdapter.refresh();
        this.settingAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.list_measured_list_view, viewGroup, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface receives changes; otherwise the field keeps
        // its default listener.
        if (context instanceof ParameterChangeListener) {
            this.listener = (ParameterChangeListener) context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() must be non-null here; a null parameter leaves settingAdapter unset until
        // setJobParameter is called.
        com.elsadex.fb.printutility.parameter.job.JobParameter jobParameter = (com.elsadex.fb.printutility.parameter.job.JobParameter) getArguments().getSerializable("BUNDLE_KEY_MENU_UPLOAD_PARAMETER");
        this.jobParameter = jobParameter;
        if (jobParameter != null) {
            SettingAdapter settingAdapter = new SettingAdapter(getActivity());
            this.settingAdapter = settingAdapter;
            setListAdapter(settingAdapter);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code 22 is the destination screen started in onListItemClick; only RESULT_OK
        // (-1) replaces the parameter with the one returned under KEY_BUNDLE_UPLOAD_PARAMETER.
        if (i == 22 && i2 == -1) {
            this.jobParameter = (com.elsadex.fb.printutility.parameter.job.JobParameter) intent.getSerializableExtra("KEY_BUNDLE_UPLOAD_PARAMETER");
            this.settingAdapter.refresh();
            this.settingAdapter.notifyDataSetChanged();
            this.listener.onParameterChanged((com.elsadex.fb.printutility.parameter.job.JobParameter) this.jobParameter.clone());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Swaps out the departing host as listener, so changes made after detach, such as a late
        // dialog click, go to a listener that ignores them.
        this.listener = parameter -> discardParameterOnDetach(parameter);
    }

    /**
     * Destination opens TransferUserSettingActivity with the current parameter and waits for
     * request 22; ColorSpaceType and TransferSetting open their dialog only while enabled,
     * matching the grey-out in getView; every other row goes to showSettingDialog.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int i, long j) {
        super.onListItemClick(listView, view, i, j);
        HashMap hashMap = (HashMap) this.settingAdapter.getItem(i);
        if (hashMap.get("settingID") == "Destination") {
            Intent intent = new Intent(getActivity(), TransferUserSettingActivity.class);
            intent.putExtra("param", this.jobParameter);
            startActivityForResult(intent, 22);
        } else if (hashMap.get("settingID") == "ColorSpaceType") {
            if (this.jobParameter.isColorEnabled()) {
                showSettingDialog(hashMap);
            }
        } else if (hashMap.get("settingID") != "TransferSetting") {
            showSettingDialog(hashMap);
        } else if (this.jobParameter.isTransferEnabled()) {
            showSettingDialog(hashMap);
        }
    }
}
