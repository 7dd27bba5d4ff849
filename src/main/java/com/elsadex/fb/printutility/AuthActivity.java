/*
 * Shows an authentication settings screen with a switch that turns authentication on or off and a
 * list of credential rows plus a stored-documents row, each row showing the value currently held
 * in preferences. Rows come from the AuthItem enum and are wrapped in maps that hold the enum
 * constant and its title resource; the adapter reads each row's value from AppPreferences every
 * time it binds. Tapping a credential row opens an edit dialog whose InputFilter rejects any
 * keystroke that would make the whole text invalid. Confirming the dialog writes the preference
 * and calls notifyDataSetChanged so the rows re-read their values. The print_all row instead opens
 * a three-button dialog that writes AfterDeleteSetting, and it is hidden when NfcSupport reports
 * NFC as unsupported.
 */
package com.elsadex.fb.printutility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.nfc.NfcSupport;
import app.prefs.AfterDeleteSetting;
import app.prefs.AppPreferences;
import prefs.StoredDocumentsSetting;
import app.util.CertificationUtil;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class AuthActivity extends AppCompatActivity {

    /**
     * Created in onCreate and shared with the dialog callbacks, which call notifyDataSetChanged
     * after saving so the rows show the new value.
     */
    private AuthAdapter adapter;

    /**
     * Keys of each row map: itemKey holds the AuthItem constant and itemResIdKey holds its title
     * string resource as an Integer. Both the adapter and the click listener read rows through
     * these keys.
     */
    final String itemKey = "item_key";
    final String itemResIdKey = "item_resId";

    /**
     * Stays null until onCreate runs, which is why setFormVisible checks it before use.
     */
    private MeasuredListView listView;

    /**
     * Static bridge that lets the inner adapter's getView reach the instance method of the same
     * name.
     */
    private static int getStoredDocumentsLabelResId(AuthActivity instance) {
        return instance.getStoredDocumentsLabelResId();
    }

    /**
     * Builds one map per visible item in enum declaration order. The list position of a row is
     * therefore the index that the click listener uses to look the row up.
     */
    private ArrayList<HashMap<String, Object>> buildItems() {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        HashMap<String, Object> item;
        for (AuthItem authItem : getVisibleItems()) {
            item = new HashMap<>();
            item.put(itemKey, authItem);
            item.put(itemResIdKey, authItem.getTitleResId());
            items.add(item);
        }
        return items;
    }

    /**
     * Returns all seven constants, or six when NfcSupport.isNfcUnsupported is true.
     */
    private List<AuthItem> getVisibleItems() {
        // The print_all item is left out in this case.
        if (NfcSupport.isNfcUnsupported(this)) {
            return Arrays.stream(AuthItem.values())
                    .filter(AuthActivity::isNotPrintAll)
                    .collect(Collectors.toList());
        } else {
            return Arrays.asList(AuthItem.values());
        }
    }

    /**
     * Rebuilds the mapping on each call and looks up the current AfterDeleteSetting. Any result
     * outside the three mapped values, null included, makes orElseThrow throw
     * IllegalStateException, and that exception comes out of the adapter's getView.
     */
    private int getStoredDocumentsLabelResId() {
        Map<StoredDocumentsSetting, Integer> map = new EnumMap<>(StoredDocumentsSetting.class);
        map.put(StoredDocumentsSetting.EnableAndDeleteDocuments, R.string.str_print_stored_documents_on_with_delete);
        map.put(StoredDocumentsSetting.EnableAndHoldDocuments, R.string.str_print_stored_documents_on);
        map.put(StoredDocumentsSetting.Disable, R.string.str_print_stored_documents_off);
        return Optional.ofNullable(map.get(AfterDeleteSetting.getSetting()))
                .orElseThrow(IllegalStateException::new);
    }

    private static boolean isNotPrintAll(AuthItem item) {
        return item != AuthItem.print_all;
    }

    /**
     * Adapter over the row maps built by buildItems. The item id is simply the row position.
     */
    public class AuthAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<HashMap<String, Object>> items;

        public AuthAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return this.items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, and makes both text
         * views visible again on reuse. The switch covers the title of every AuthItem, so each
         * row's label and value are rewritten on every bind.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Unboxes the Integer that buildItems stored under itemResIdKey.
            int titleResId = (int)this.items.get(pos).get(itemResIdKey);
            View retView = convertView;
            if(convertView == null) {
                holder = new ViewHolder();
                // Uses the platform two-line layout: text1 holds the label and text2 the value.
                retView = this.inflater.inflate(android.R.layout.simple_list_item_2, null);
                holder.label = (TextView) retView.findViewById(android.R.id.text1);
                holder.value = (TextView) retView.findViewById(android.R.id.text2);
                retView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.label.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.VISIBLE);
            }
            // Branches on the title resource rather than the enum, which relies on getTitleResId
            // giving each constant a distinct string.
            switch(titleResId) {
                case R.string.certification_userid:
                    holder.label.setText(titleResId);
                    String userID = AppPreferences.getString(AppPreferences.USER_ID, "");
                    holder.value.setText(userID);
                    break;
                case R.string.certification_password:
                    holder.label.setText(titleResId);
                    String password = AppPreferences.getString(AppPreferences.PASSWORD, "");
                    // Shows the stored password masked: the transformation renders each character
                    // as a dot, so a stored "abc" appears as three dots. Only the length is
                    // visible.
                    holder.value.setText(PasswordTransformationMethod.getInstance().getTransformation(password, null));
                    break;
                case R.string.certification_domain:
                    holder.label.setText(titleResId);
                    String domain = AppPreferences.getString(AppPreferences.DOMAIN, "");
                    holder.value.setText(domain);
                    break;
                case R.string.certification_accoutid:
                    holder.label.setText(titleResId);
                    String accoutID = AppPreferences.getString(AppPreferences.ACCOUNT_ID, "");
                    holder.value.setText(accoutID);
                    break;
                case R.string.certification_acip:
                    holder.label.setText(titleResId);
                    String authID = AppPreferences.getString(AppPreferences.AUTH_ID, "");
                    holder.value.setText(authID);
                    break;
                case R.string.certification_acep:
                    holder.label.setText(titleResId);
                    String asciiID = AppPreferences.getString(AppPreferences.NUMERIC_ASCII, "");
                    // Masked in the same way as the password row.
                    holder.value.setText(PasswordTransformationMethod.getInstance().getTransformation(asciiID, null));
                    break;
                case R.string.title_print_all:
                    holder.label.setText(titleResId);
                    // setText(int) takes the label resource picked from the current
                    // AfterDeleteSetting, so the row follows the print_all dialog once the adapter
                    // is refreshed.
                    holder.value.setText(getStoredDocumentsLabelResId(AuthActivity.this));
                    break;
            }

            return retView;
        }
    }

    /**
     * Switch listener: it shows or hides the list first and then persists the new state.
     */
    private void onAuthToggled(final CompoundButton button, final boolean isChecked) {
        setFormVisible(isChecked);
        AppPreferences.setBoolean(AppPreferences.AUTH_ENABLED, isChecked);
    }

    /**
     * GONE hides the list and also removes the space it took in the layout.
     */
    private void setFormVisible(boolean isVisible) {
        if (listView != null) {
            if (isVisible) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setting_common);
        getSupportActionBar().setTitle(getString(R.string.Str_User_ID));
        setTitle(getString(R.string.Str_User_ID));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same list object goes to the adapter and to the click listener, so the clicked
        // location indexes the row that is shown.
        final ArrayList<HashMap<String, Object>> items = buildItems();

        adapter = new AuthAdapter(this, items);
        listView = findViewById(R.id.setting_lst_list);
        listView.setAdapter(adapter);

        SwitchCompat authSwitch = findViewById(R.id.setting_swt_useAuthentication);
        // Defaults to off when no value is stored. The state is set before the listener is
        // attached, so this first setChecked does not write the preference back.
        authSwitch.setChecked(AppPreferences.getBoolean(AppPreferences.AUTH_ENABLED, false));
        setFormVisible(authSwitch.isChecked());
        authSwitch.setOnCheckedChangeListener(this::onAuthToggled);

        // Each credential row gets a new filter with its own length or range rule, paired with the
        // preference key it edits. print_all opens its own dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int location, long id) {
                HashMap<String, Object> settingItem = items.get(location);
                switch((AuthItem) settingItem.get(itemKey)) {
                    case user_id:
                        UserIdFilter userIdFilter = new UserIdFilter();
                        showEditDialog(settingItem, AppPreferences.USER_ID, userIdFilter);
                        break;
                    case password:
                        PasswordFilter passwordFilter = new PasswordFilter();
                        showEditDialog(settingItem, AppPreferences.PASSWORD, passwordFilter);
                        break;
                    case domain:
                        DomainFilter domainFilter = new DomainFilter();
                        showEditDialog(settingItem, AppPreferences.DOMAIN, domainFilter);
                        break;
                    case account_id:
                        AccountIdFilter accountIdFilter = new AccountIdFilter();
                        showEditDialog(settingItem, AppPreferences.ACCOUNT_ID, accountIdFilter);
                        break;
                    case auth_id:
                        AuthIdFilter authIdFilter = new AuthIdFilter();
                        showEditDialog(settingItem, AppPreferences.AUTH_ID, authIdFilter);
                        break;
                    case numeric_ascii:
                        NumericAsciiFilter numericAsciiFilter = new NumericAsciiFilter();
                        showEditDialog(settingItem, AppPreferences.NUMERIC_ASCII, numericAsciiFilter);
                        break;

                    case print_all:
                        showPrintAllDialog();
                        break;
                }
            }
        });
    }

    /**
     * Opens a dialog with an EditText that is pre-filled from the preference under key. OK stores
     * the raw text under that key and refreshes the list. Cancel closes the dialog and stores
     * nothing.
     */
    private void showEditDialog(final HashMap<String, Object> item, final String key,
                                InputFilter filter) {
        final AuthItem authItem = (AuthItem) item.get(itemKey);
        final int titleResId = (int) item.get(itemResIdKey);
        final EditText input = new EditText(this);
        final String valueStr = AppPreferences.getString(key, "");

        // Replaces any default filters with just the one passed in, so the field's validation
        // comes only from that filter.
        input.setFilters(new InputFilter[] { filter });
        // The input type comes from AuthItem, so the password and numeric rows get masked
        // keyboards.
        input.setInputType(authItem.getInputType());
        input.requestFocus();
        input.setText(valueStr);
        input.setTextColor(getResources().getColor(R.color.TXD_P));
        // Puts the cursor after the last character: a stored "abc" places it at index 3.
        input.setSelection(valueStr.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(input);
        builder.setTitle(titleResId).setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferences.setString(key, input.getText().toString());
                adapter.notifyDataSetChanged(); // Refresh ListView.
            }
        });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

        // The dialog is created before show so that its window exists when the soft-input mode is
        // set.
        final Dialog dialog = builder.create();
        // Show the soft keyboard when the dialog opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
    }

    /**
     * Offers three stored-document options whose button labels match the labels the row can show.
     * The dialog cannot be cancelled with back or by touching outside, so closing it requires
     * pressing one of the buttons.
     */
    public void showPrintAllDialog() {
        AlertDialog.Builder builder = new SingleChoiceDialogBuilder(this);
        builder.setTitle(R.string.title_print_all);
        builder.setMessage(R.string.msg_explanation_print_stored_documents);
        builder.setCancelable(false);
        // The positive button calls set(true, true), the neutral button set(false, false) and the
        // negative button set(true, false). Each then refreshes the row label before dismissing.
        builder.setPositiveButton(R.string.str_print_stored_documents_on_with_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AfterDeleteSetting.set(true, true);
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(R.string.str_print_stored_documents_off,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AfterDeleteSetting.set(false, false);
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.str_print_stored_documents_on,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AfterDeleteSetting.set(true, false);
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                });

        final Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Up navigation finishes the screen. The call still falls through to the superclass, and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the label and value text views of a row so that a recycled view needs no further
     * lookups.
     */
    static class ViewHolder {
        TextView label;
        TextView value;
    }

    /**
     * Checks the text as it would look after the edit: the part of dest before dstart, then
     * source[start, end), then the part of dest after dend. Returning null accepts the change.
     * Returning dest[dstart, dend) puts back what was there, so typing "c" after "ab" returns an
     * empty string and inserts nothing, and an invalid deletion restores the removed characters.
     */
    abstract static class TextInputFilter implements InputFilter {
        protected abstract boolean isValid(String string);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String oldString = dest.subSequence(0, dstart).toString();
            String inputString = source.subSequence(start, end).toString();
            String newString = dest.subSequence(dend, dest.length()).toString();
            String testString = oldString.concat(inputString).concat(newString);
            if (isValid(testString)) {
                return null;
            }
            return dest.subSequence(dstart, dend);
        }
    }

    /**
     * Validity is delegated to CertificationUtil.isSjisLengthValid with bounds 0 and 63 and both
     * flags false. AuthIdFilter uses the same check with 24 and the second flag true.
     */
    static class UserIdFilter extends TextInputFilter {

        @Override
        protected boolean isValid(String string) {
            return CertificationUtil.isSjisLengthValid(string, 0,
                    63, false, false);
        }
    }

    /**
     * The password, domain and account filters all use CertificationUtil.isAsciiLengthValid with
     * an upper bound of 128, 64 and 32 respectively.
     */
    static class PasswordFilter extends TextInputFilter {
        @Override
        protected boolean isValid(String string) {
            return CertificationUtil.isAsciiLengthValid(string, 0,
                    128);
        }
    }

        static class DomainFilter extends TextInputFilter {
            @Override
            protected boolean isValid(String string) {
                return CertificationUtil.isAsciiLengthValid(string, 0, 64);
            }
        }

        static class AccountIdFilter extends TextInputFilter {
        @Override
            protected boolean isValid(String string) {
            return CertificationUtil.isAsciiLengthValid(string, 0, 32);
            }
        }

        static class AuthIdFilter extends TextInputFilter {
        @Override
            protected boolean isValid(String string) {
            return CertificationUtil.isSjisLengthValid(string, 0, 24, false, true);
            }
        }

        /**
         * Delegates to CertificationUtil.isNumericInRange with the bounds 0 and 12.
         */
        static class NumericAsciiFilter extends TextInputFilter {
        @Override
            protected boolean isValid(String string) {
            return CertificationUtil.isNumericInRange(string, 0, 12);
            }
        }

    /**
     * Declaration order sets the row order on screen. getInputType falls back to TYPE_NULL for
     * print_all, which never opens the edit dialog. getTitleResId ends with return 0 only because
     * Java requires a return after a switch, even though every constant is handled.
     */
    enum AuthItem {

        user_id(),
        password(),
        domain(),
        account_id(),
        auth_id(),
        numeric_ascii(),
        print_all();

        public int getInputType() {
            switch (this) {
                case user_id:
                case domain:
                case account_id:
                case auth_id:
                    return InputType.TYPE_CLASS_TEXT;
                case password:
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                case numeric_ascii:
                    // The number class with the password variation gives a numeric keypad and
                    // hides the digits as they are typed.
                    return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
            return InputType.TYPE_NULL;
        }

        public int getTitleResId() {
            switch (this) {
                case user_id:
                    return R.string.certification_userid;
                case password:
                    return R.string.certification_password;
                case domain:
                    return R.string.certification_domain;
                case account_id:
                    return R.string.certification_accoutid;
                case auth_id:
                    return R.string.certification_acip;
                case numeric_ascii:
                    return R.string.certification_acep;
                case print_all:
                    return R.string.title_print_all;
            }
            return 0;
        }
    }
}
