/*
 * Builds the settings list screen and dispatches each tap to that entry's action. onResume
 * rebuilds the entries from the SettingItem enum, dropping those whose flags are off, and installs
 * a new SettingListAdapter; this refreshes row summaries such as the HTTPS mode and IPM login
 * state whenever the screen returns. Taps are routed by the enum value stored under "item_key".
 * Most entries open another activity or a dialog. The QR entry resolves the current printer's
 * address, encodes it into a QR image and hands the image to the print flow. Preferences read and
 * written here go through AppPreferences and are shared with the adapter's rows.
 */
package com.elsadex.fb.printutility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.container.QrCodeUtil;
import app.discovery.DeviceManager2;
import app.prefs.AppPreferences;
import app.prefs.ConnectionChecker;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import qr.QrDataEncoder;
import app.util.PrintImage;
import app.util.PrintUtil;
import nfc.tag.JsonKey;
import print.authority.LoginLauncher;
import print.authority.SettingsLauncher;
import source.FileType;
import source.PrintSource;

import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity to handle the 'Application Setting' screen for Setting tab
 */
public class ApplicationSettingActivity extends AppCompatActivity {

    private static final String LOG_TAG = "ApplicationSettingActivity";

    /**
     * One checker serves the whole activity. Both the tap handler and the adapter ask it whether
     * the user is logged in, so the IPM row's summary matches the action chosen on tap.
     */
    private final ConnectionChecker ipmSession = new ConnectionChecker();

    /**
     * The adapter is replaced on every onResume. The HTTP dialog calls notifyDataSetChanged on it
     * to redraw that row's summary.
     */
    private SettingListAdapter adapter;

    /**
     * Set up the main UI for the activity
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_setting_common);

        getSupportActionBar().setTitle(getString(R.string.menu_title_setting));
        setTitle(getString(R.string.menu_title_setting));

        // enable to support back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        final SwitchCompat sw_use = (SwitchCompat) findViewById(R.id.setting_swt_useAuthentication);
        // The shared layout's authentication switch is hidden on this screen.
        sw_use.setVisibility(View.GONE);

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        
        // Up closes the screen with finish. The call still falls through to the superclass, and
        // its result is returned.
        if(id == android.R.id.home) {
        	finish();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt here rather than in onCreate, so returning from login, auth or other
        // screens shows the current state.
        final ArrayList<HashMap<String, Object>> items = createSettingItems();

        // updates setting item list
        adapter = new SettingListAdapter(this, items);
        final MeasuredListView listView = (MeasuredListView) findViewById(R.id.setting_lst_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The click position indexes the same list given to the adapter, so the entry's
                // enum key is read from it.
                final HashMap<String, Object> item = items.get(position);
                final SettingItem key = (SettingItem) item.get("item_key");
                // fax_confirm has no case here and falls to default. Its row handles taps through
                // the switch layout set up in getView.
                switch (key) {
                    case https:
                        showHttpSettingDialog();
                        break;

                    case ga_log:
                        showGaLogAgreementDialog();
                        break;

                    case print_qr:
                        sendQrCode();
                        break;

                    case ipm:
                        // A logged-in user gets the SettingsLauncher flow; anyone else gets the
                        // LoginLauncher flow.
                        if (ipmSession.isLoggedIn()) {
                            showIpmLogoutDialog();
                        } else {
                            showIpmLoginDialog();
                        }
                        break;

                    case auth:
                         Intent intent = new Intent();
                         intent.setClass(ApplicationSettingActivity.this, AuthActivity.class);
                         startActivity(intent);
                         break;

                    case license:
                    	final PrintUtilApp app = (PrintUtilApp) getApplication();
                        final EventLogger eventLogger = app.getUtility();
                        // Logging is skipped when the application returns no EventLogger.
                        if (eventLogger != null) {
                            eventLogger.logUiClick(EventLogger.UiClickEvent.OSSLicense);
                        }
                    	final Intent ossIntnet = new Intent(getApplicationContext(), OSSLicenseActivity.class);
                    	startActivity(ossIntnet);
                    	break;

                    case support:
                		final PrintUtilApp _app = (PrintUtilApp) getApplication();
                        final EventLogger _eventLogger = _app.getUtility();
                        if (_eventLogger != null) {
                            _eventLogger.logUiClick(EventLogger.UiClickEvent.Support);
                        }
                    	final Intent sptIntnet = new Intent(getApplicationContext(), SupportActivity.class);
                    	startActivity(sptIntnet);
                    	break;

                    case privacy_policy:
                    	launchPrivacyPolicy();
                    	break;

                    case end_user_license:
                    	openLicenseScreen();
                        break;

                    case version:
                        final Intent aboutIntnet = new Intent(getApplicationContext(), AboutActivity.class);
                    	startActivity(aboutIntnet);
                    	break;

                    case user_guide:
                        launchUserGuide();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Creates the setting item list; the user guide entry is shown only when its URL is set
     */
    private ArrayList<HashMap<String, Object>> createSettingItems() {
        // Every flag is true except the user guide flag, which depends on whether the guide URL
        // string resource is empty. For example, an empty URL removes user_guide and leaves the
        // other entries in enum order.
        return filterSettingItems(true,
                !getString(SupportUrlResources.getSettingMenuGuideUrlRes()).isEmpty(), true, true, true);
    }


    /**
     * Generate qr code and print it.
     *
     * @return true: Success / false: Failed
     */
    private boolean generateQrCode() {
        try {
            // A current printer is required. Without one, an error alert is shown and false is
            // returned before any address lookup.
            final PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
            if (printer == null) {
                PrintUtil.showSimpleAlertDialog(this, getString(R.string.err_title), getString(R.string.err_no_current_printer),
                		"err_no_current_printer", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                }, null);

                return false;
            }
            // An empty string from resolveIpAddress means no address could be resolved, which
            // produces its own error alert.
            final String ipAddress = resolveIpAddress(printer);
            if (ipAddress.isEmpty()) {
                PrintUtil.showAlertDialogFull(this, "", getString(R.string.err_resolve_ipaddress), "err_resolce_ipaddress",
                		null, null, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                }, null, null);

                return false;
            }
            // Only the resolved address is passed to the encoder, as a one-element array.
            final String[] ipv4 = new String[]{ipAddress};
            final JSONObject targetDevice = new JSONObject();
            // The encoder's bytes are stored as Base64 text so they can be a string value in the
            // JSON that becomes the QR content, together with this app's package name as the
            // creator.
            final String ndefData = Base64.encodeToString(
                    QrDataEncoder.encode(ipv4, "", "", "", "").toByteArray(), Base64.DEFAULT);
            targetDevice.put(JsonKey.NDEF.getKey(), ndefData);
            targetDevice.put(JsonKey.CREATED_BY.getKey(), getPackageName());
            startQrPrint(QrCodeUtil.createQrCode(targetDevice.toString()));
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            PrintUtil.showAlertDialogFull(this, "", getString(R.string.err_create_qr), "err_create_qr",
            		null, null, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            }, null, null);
            return false;
        }
    }

    /**
     * The port depends on the HTTPS preference, which defaults to false: the HTTPS port when the
     * preference is set, the HTTP port otherwise. The method returns the host address text of the
     * resolved socket address, or an empty string when resolution gives no address.
     */
    private String resolveIpAddress(final PrinterInfo2 printer) {
        final DeviceManager2 deviceManager = new DeviceManager2(getApplication(), printer);
        final int port = (AppPreferences.getBoolean(AppPreferences.HTTPS_KEY, false))
                ? printer.getHttpsPort() : printer.getHttpPort();
        final InetSocketAddress socketAddress = deviceManager.resolveAddress(port);
        if (socketAddress != null && socketAddress.getAddress() != null) {
            return socketAddress.getAddress().getHostAddress();
        }
        return "";
    }
    
    private void openLicenseScreen() {
        final Context context = getApplicationContext();
        final Intent intent = new Intent(context, ApplicationSettingLicenseActivity.class);
        startActivity(intent);
    }
    
    private void launchPrivacyPolicy() {
        IntentLauncher.openUri(this, getString(R.string.Str_Privacy_Policy_URI));
    }
    
    private void launchUserGuide() {
        IntentLauncher.openUri(this, getResources().getString(SupportUrlResources.getSettingMenuGuideUrlRes()));
    }

    private void sendQrCode() {
        // The success flag is true once the QR content was built and startQrPrint was called. It
        // does not say whether a print screen was actually started.
        final boolean success = generateQrCode();
        final PrintUtilApp app = (PrintUtilApp) getApplication();
		final EventLogger eventLogger = app.getUtility();
		eventLogger.logFlag(success);
    }
    
    private void startQrPrint(final Bitmap bitmap) {
        // The saved image's URI becomes the only entry in the print image list.
        final Uri targetUri = QrCodeUtil.saveQrCode(bitmap, this);
        final List<PrintImage> listPrintImages = new ArrayList<>();
        if (targetUri != null) {
            listPrintImages.add(new PrintImage(targetUri, this));
            // Builds the print intent for PicPrintBypassActivity with image-source settings. A
            // null intent leads to the create-QR error alert.
            final Intent intent = PrintJobHelper.createPrintIntent(
                    this, PicPrintBypassActivity.class,
                    new PrintSettings3(SourceType.Image, getApplicationContext()),
                    listPrintImages,
                    false);
            if (intent != null) {
                intent.putExtra(PrintSettingActivity.EXTRA_FILE_TYPE, FileType.QRCode);
                intent.putExtra(PrintSettingActivity.EXTRA_PRINT_SOURCE, PrintSource.Local);
                // The activity is started only when the intent resolves. The flag grants the
                // receiving activity read access to the image URI, which is also passed as
                // EXTRA_OUTPUT.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            } else {
                PrintUtil.showAlertDialogFull(this, "", getString(R.string.err_create_qr),
                		"err_create_qr", null, null, true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                            }
                        }, null, null);
            }
        }
    }

    /**
     * Stores the GA log agreement and enables or disables tracking
     */
    private void setGaLogEnabled(final EventLogger eventLogger, final boolean enabled) {
    	
        // The agreement is stored before the tracker state is changed.
        AppPreferences.setGaLogAgreed(enabled);
        eventLogger.setTrackerEnabled(enabled);
    }

    /**
     * Create SettingItem list
     * 
     * @param ga_logEnabled ga_log entry enable(true), disable(false)
     * @param user_guide_enabled user_guide entry enable(true), disable(false)
     * @param ipm_enabled ipm entry enable(true), disable(false)
     * @param privacy_policy_enabled privacy_policy entry enable(true), disable(false)
     * @param end_user_license_enabled end_user_license entry enable(true), disable(false)
     * @return setting item list
     */
    ArrayList<HashMap<String, Object>> filterSettingItems(final boolean ga_logEnabled, final boolean user_guide_enabled,
                                                                  final boolean ipm_enabled, final boolean privacy_policy_enabled,
                                                                  final boolean end_user_license_enabled) {

        // The enum values are copied into a mutable list so entries can be removed. The remaining
        // entries keep their declaration order.
        final List<SettingItem> items = new ArrayList<>(Arrays.asList(SettingItem.values()));

        if (!ga_logEnabled) {
            items.remove(SettingItem.ga_log);
        }
        if (!user_guide_enabled) {
            items.remove(SettingItem.user_guide);
        }
        if (!ipm_enabled) {
            items.remove(SettingItem.ipm);
        }
        if (!privacy_policy_enabled) {
            items.remove(SettingItem.privacy_policy);
        }
        if (!end_user_license_enabled) {
            items.remove(SettingItem.end_user_license);
        }

        // Each row is a map holding the enum under item_key, used for tap dispatch, and its title
        // resource under item_resId, used by getView to choose a layout.
        final ArrayList<HashMap<String, Object>> itemsMap = new ArrayList<>();
        for (final SettingItem item : items) {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("item_key", item);
            map.put("item_resId", item.getTitleResId());
            itemsMap.add(map);
        }
        return itemsMap;
    }


    /** Show Setting http/https choice Dialog
     */
    public void showHttpSettingDialog() {
        final Resources resources = getResources();
        final List<String> hostInfos = Arrays.asList(resources.getStringArray(R.array.HTTP_INFO_SETTING));

        final int httpSetting;
        // The HTTPS label is preselected when the HTTPS preference is set, otherwise the
        // HTTP/HTTPS label. indexOf gives -1 when a label is not in the array.
        if ( AppPreferences.getBoolean(AppPreferences.HTTPS_KEY, false) ) {
            httpSetting = hostInfos.indexOf(getString(R.string.Str_Https));
        } else {
            httpSetting = hostInfos.indexOf(getString(R.string.Str_Http_Https));
        }
        final SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(this);
        builder.setTitle(R.string.Str_HttpSetting_Title);
        builder.setChoiceItems(R.array.HTTP_INFO_SETTING, httpSetting, new SingleChoiceDialogBuilder.ChoiceClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which is compared with string resource IDs, not list positions. Any
                        // value other than the two labels leaves the preference unchanged.
                        switch( which ) {
                            case R.string.Str_Http_Https:{
                                AppPreferences.setBoolean(AppPreferences.HTTPS_KEY, false );
                            } break;
                            case R.string.Str_Https:{
                                AppPreferences.setBoolean(AppPreferences.HTTPS_KEY, true );
                            } break;
                            default:{
                            } break;
                        }
                        // Redraws the rows so the HTTP summary shows the new preference before the
                        // dialog closes.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Shows the GA log dialog
     */
    public void showGaLogAgreementDialog() {
        final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.sending_setting_layout, null);
        final String rulesText = PrintUtil.readRawResource(R.raw.ga, this);
        final TextView textView = (TextView) view.findViewById(R.id.sending_agreement_text);
        // The raw resource is HTML and is shown as styled text.
        textView.setText(Html.fromHtml(rulesText));

        final AppCompatCheckBox agreementCheckBox =
                (AppCompatCheckBox) view.findViewById(R.id.sending_agreement_cb);
        // The checkbox starts from the stored agreement. Nothing is saved until OK is pressed.
        agreementCheckBox.setChecked(AppPreferences.isGaLogAgreed());

        final ScrollView scrollView = new ScrollView(this);
        scrollView.addView(view);

        new AlertDialog.Builder(this, R.style.MyAlertDialog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final boolean cur = AppPreferences.isGaLogAgreed();
                        // Only a change from the stored value has an effect; pressing OK with the
                        // same state does nothing.
                        if (cur != agreementCheckBox.isChecked()) {
                        	final PrintUtilApp app = (PrintUtilApp) getApplication();
                            final EventLogger eventLogger = app.getUtility();
                            // When turning off, logOption(false) runs before the tracker is
                            // disabled. When turning on, the tracker is enabled before
                            // logOption(true) runs.
                            if(cur) {
                                eventLogger.logOption(false);
                            	//setting GAlog OFF
                            	setGaLogEnabled(eventLogger, false);
                            	                            	
                            } else {
                            	//setting GAlog ON
                            	setGaLogEnabled(eventLogger, true);
                            	eventLogger.logOption(true);
                            }
                        }
                    }
                })
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(scrollView)
                .setTitle(getString(R.string.main_menu_send))
                .create()
                .show();

    }

    /**
     * Shows the IPM login dialog
     */
    public void showIpmLoginDialog() {
        final LoginLauncher launcher = new LoginLauncher();
        launcher.launch(this);
    }

    /**
     * Shows the IPM logout dialog
     */
    public void showIpmLogoutDialog() {
        final SettingsLauncher launcher = new SettingsLauncher();
        launcher.launch(this);
    }

    /**
     * Represents a list of ApplicationSettings
     */
    enum SettingItem {
        /**
         * Declaration order is the on-screen row order, because filterSettingItems iterates
         * values().
         */
        auth,
        fax_confirm,
        https,
        ipm,
        ga_log,
        print_qr,
        license,
        privacy_policy,
        end_user_license,
        support,
        version,
        user_guide;

        /**
         * Obtains a string resource ID associated with the setting
         *
         * @return The string resource ID
         */
        public int getTitleResId() {
            switch (this) {
                case auth:
                    return R.string.Str_User_ID;
                case fax_confirm:
                    return R.string.Str_Fax_Confirm_State;
                case https:
                    return R.string.Str_HttpSetting_Title;
                case ipm:
                    return R.string.ipm_setting_title;
                case ga_log:
                    return R.string.Str_GALogSetting;
                case print_qr:
                    return R.string.str_print_qr;
                case license:
                	return R.string.OSSLicense_title;
                case version:
                	return R.string.Version_Title;
                case support:
                	return R.string.SupportButton_Title;
                case privacy_policy:
                	return R.string.Str_Privacy_Policy;
                case end_user_license:
                	return R.string.str_end_user_license;
                case user_guide:
                	return R.string.setting_menu_user_guide;
            }
            // With the current constants this line is not reached, since every value has a case
            // above.
            return 0;
        }
    }

    /**
     * Represents an setting list adapter
     */
    public class SettingListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private ArrayList<HashMap<String, Object>> items;

        /***
         *
         * @param context context
         * @param items item list
         */
        public SettingListAdapter(final Context context, final ArrayList<HashMap<String, Object>> items
        ) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final HashMap<String, Object> item = items.get(position);
            final int titleResId = (Integer) item.get("item_resId");

            final View layout;
            // The title resource picks the row layout. Fax confirmation gets a switch row; the IPM
            // and HTTP setting entries get two-line rows with a state summary; every other entry
            // gets a one-line row.
            switch (titleResId) {
                case R.string.Str_Fax_Confirm_State:
                    layout = this.inflater.inflate(R.layout.list_item_switch, null);
                    final LinearLayout layoutSwitch =
                            (LinearLayout) layout.findViewById(R.id.setting_layout_switch);
                    final TextView title = (TextView) layout.findViewById(R.id.common_txt_title);
                    title.setText(titleResId);
                    // switch
                    final Switch switchView = (Switch) layout.findViewById(R.id.common_swt_switch);
                    switchView.setChecked(AppPreferences.getBoolean(AppPreferences.FAX_CONFIRM_KEY, false));

                    // The whole switch row is the click target. A tap flips the switch and stores
                    // its new state under FAX_CONFIRM_KEY.
                    layoutSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            switchView.setChecked(!switchView.isChecked());
                            AppPreferences.setBoolean(AppPreferences.FAX_CONFIRM_KEY, switchView.isChecked());
                        }
                    });
                    break;
                case R.string.ipm_setting_title:
                    layout = this.inflater.inflate(android.R.layout.simple_list_item_2, null);
                    ((TextView) layout.findViewById(android.R.id.text1)).setText(titleResId);
                    // The summary is read from ipmSession each time the row is drawn, so it
                    // follows the login state at the last redraw.
                    final int summaryResId = (ipmSession.isLoggedIn()) ? R.string.ipm_logged_in : R.string.ipm_not_logged_in;
                    ((TextView) layout.findViewById(android.R.id.text2)).setText(summaryResId);
                    break;
                case R.string.Str_HttpSetting_Title:
                    layout = this.inflater.inflate(android.R.layout.simple_list_item_2, null);
                    ((TextView) layout.findViewById(android.R.id.text1)).setText(titleResId);
                    final int hostSummary;
                    // This summary mirrors the preselection rule in showHttpSettingDialog.
                    if ( AppPreferences.getBoolean(AppPreferences.HTTPS_KEY, false) ) {
                        hostSummary = R.string.Str_Https;
                    } else {
                        hostSummary = R.string.Str_Http_Https;
                    }
                    ((TextView) layout.findViewById(android.R.id.text2)).setText(hostSummary);
                    break;
                default:
                    layout = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
                    ((TextView) layout.findViewById(android.R.id.text1)).setText(titleResId);
                    break;
            }
            return layout;
        }
    }
    
}
