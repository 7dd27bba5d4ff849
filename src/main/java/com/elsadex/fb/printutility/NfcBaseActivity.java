/*
 * Base activity for screens that react to NFC tag taps, QR scans and printer connection results.
 * It captures NFC through foreground dispatch: onCreate builds the PendingIntent, filters and tech
 * lists once, onResume enables dispatch and onPause disables it, so tags reach onNewIntent only
 * while the screen is in front. onNewIntent vibrates, unpacks the NDEF messages, records the tap
 * time and passes them to the subclass through onNdefMessages. Subclasses wire the NFC and QR
 * buttons, show the tap guide dialog and map ConnectResult values to error dialogs and tags
 * through the protected helpers. A headless WifiEnableFragment added in onCreate is later found by
 * tag in setScanListener.
 */
package com.elsadex.fb.printutility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.EventLogger;
import app.analytics.NfcTimeTracker;
import app.container.PrintUtilApp;
import app.discovery.ConnectResult;
import app.location.LocationSettings;
import app.nfc.NfcSupport;
import app.registry.ComponentRegistry;
import app.registry.PrinterDetails;
import app.store.DialogUtils;
import app.util.PrintUtil;

import com.elsadex.fb.printutility.printer.QrCodeReadInViewActivity;
import com.elsadex.fb.prt.PrintUtility.R;

public abstract class NfcBaseActivity extends AppCompatActivity {

    /**
     * Intent extra key for passing an NFC result; it is public and not final, so any class can
     * reassign it.
     */
    public static String RESULT_KEY = "KEY_NFC_RESULT";
    private String logTag = "NFCBaseActivity";
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    private ImageButton nfcButton;
    private ImageButton qrButton;
    /**
     * Request code for the QR reader activity, so its result can be told apart in
     * onActivityResult.
     */
    public int qrRequestCode = 1111;
    /**
     * Extra name under which startQrRead passes its boolean flag to QrCodeReadInViewActivity.
     */
    protected String registerExtraKey = "isRegister";
    protected String ndefMessageKey = "NDEFMessage";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is null on devices without NFC hardware, and enableNfcDispatch and
        // disableNfcDispatch then return early.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        setupForegroundDispatch();

        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores it under the same tag, and adding it again would leave two copies.
        if(savedInstanceState == null) {
            WifiEnableFragment fragment = new WifiEnableFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(fragment, WifiEnableFragment.getFragmentName())
                    .commit();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With the SINGLE_TOP PendingIntent built in setupForegroundDispatch, a tag scanned while
        // this screen is in front is delivered here instead of starting a new instance.
        if (isNfcIntent(intent)) {
            // NFCを検知した時にスマホが震えるようにする
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100);
            }

            // A null array means the tag carried no NDEF data, for example a tag matched only
            // through the tech filter. In that case the user is asked to try again and nothing is
            // recorded or forwarded.
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            if (rawMsgs == null) {
                // NDEFデータが何も取得できなかった場合
                PrintUtil.showSimpleAlertDialog(
                        this,
                        "",
                        getString(R.string.msg_nfc_guide_try_again),
                        "msg_nfc_guide_try_again",
                        true,
                        null,
                        null);
                return;
            }

            // The extra arrives as Parcelable[], so each element is cast into a typed array before
            // it is handed on.
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }

            // The tap time is saved before the subclass handles the messages, so whatever the
            // subclass does afterwards already has it.
            new NfcTimeTracker().saveNfcTapTime();

            onNdefMessages(msgs);
        }
    }

    /**
     * アプリ側でNFCタッチ時にNFCデータを取得した時に呼ばれる
     *
     * @param msgs NDEFメッセージ
     */
    protected abstract void onNdefMessages(NdefMessage[] msgs);

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch may only be active while the activity is resumed, so it is turned
        // off here and turned on again in onResume.
        disableNfcDispatch();
    }


    @Override
    public void onResume() {
        super.onResume();

        enableNfcDispatch();
    }

    protected void setNfcButtonEnabled(Boolean isEnabled){
        // Does nothing until setNfcButtonListener has found the button in the current layout.
        if(nfcButton!=null) nfcButton.setEnabled(isEnabled);
    }

    protected void setQrButtonEnabled(Boolean isEnabled){
        if(qrButton != null) qrButton.setEnabled(isEnabled);
    }

    /**
     * @param isStartReadQr 登録の場合はtrue
     */
    protected void startQrRead(boolean isStartReadQr) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), QrCodeReadInViewActivity.class);
        intent.putExtra(registerExtraKey, isStartReadQr);
        startActivityForResult(intent, qrRequestCode);
    }

    protected void setupTapGuide(final int resourceId, final boolean isEvent) {
        // The same string resource sets both the guide message and which analytics event is logged
        // when the button is clicked.
        setNfcButtonListener(view -> onNfcGuideClicked(resourceId, isEvent, view));
    }

    private void onNfcGuideClicked(final int resourceId, boolean isEvent, View v) {
        String message = getString(resourceId);
        int imageRes = R.drawable.tap_information;

        showNfcGuide(message, imageRes);

        // Only the print and scan tap messages map to an event. With isEvent true and any other
        // resourceId, the guide is shown but nothing is logged.
        if(isEvent) {
            EventLogger utility= ((PrintUtilApp)getApplication()).getUtility();
            if(resourceId == R.string.msg_nfc_guide_tap_print) {
                utility.logUiClick(EventLogger.UiClickEvent.PrintNFC);
            }
            else if(resourceId == R.string.msg_nfc_guide_tap_scan) {
                utility.logUiClick(EventLogger.UiClickEvent.ScanNFC);
            }
        }
    }

    protected void setNfcButtonListener(View.OnClickListener listener) {
        // The button is looked up in whatever layout is set at the time of the call, so this must
        // run after setContentView. A layout without the button makes it a no-op.
        nfcButton = (ImageButton) findViewById(R.id.common_btn_startByNFC);
        if (nfcButton == null) {
            return;
        }
        nfcButton.setOnClickListener(listener);
        // Visibility is set here, when the listener is attached, and not updated later if the NFC
        // state changes.
        updateNfcButtonVisibility();
    }

    protected void setupQrButton() {
        qrButton = (ImageButton) findViewById(R.id.img_btn_startByQR);
        if (qrButton == null) {
            return;
        }
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false opens the QR reader in non-registration mode; startQrRead(true) is used
                // for registration.
                startQrRead(false);
            }
        });

    }

    private void updateNfcButtonVisibility() {
        if (nfcButton == null) {
            return;
        }
        // The button stays visible only when NfcSupport reports NFC_SUPPORT_ENABLE. Disabled and
        // unsupported states both hide it.
        if (NfcSupport.getNfcSupport(this).equals(NfcSupport.NfcSupportState.NFC_SUPPORT_ENABLE)) {
            nfcButton.setVisibility(View.VISIBLE);
        } else {
            nfcButton.setVisibility(View.GONE);
        }
    }

    private void showNfcDisabledDialog() {
        // Both listeners are empty, so pressing the button or cancelling just closes the message
        // with no further action.
        DialogUtils.createDialog(this,
                null,
                getString(R.string.common_Nfc_disable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 何もしない
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // 何もしない
                    }
                }
        );
    }

    private void showNfcUnsupportedDialog() {
        DialogUtils.createDialog(this,
                null,
                getString(R.string.common_Nfc_unsupported),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 何もしない
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // 何もしない
                    }
                }
        );
    }

    protected void checkNfcAvailability(Context ctx) {
        // There is no branch for a working adapter, so every call shows one of the two dialogs:
        // disabled when NfcSupport says NFC is switched off, unsupported otherwise.
        if (NfcSupport.isNfcDisabled(ctx)) {
            // 無効
            showNfcDisabledDialog();
        } else {
            // 非対応
            showNfcUnsupportedDialog();
        }
    }

    protected void dismissNfcGuideDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("tag_nfc_guide_dialog");
        // The fragment is removed only while its Dialog exists. executePendingTransactions makes
        // the removal take effect at once, so a guide shown right afterwards under the same tag
        // does not meet the old fragment.
        if ( f!= null && f instanceof NfcGuideDialog) {
            Dialog dialog = ((NfcGuideDialog)f).getDialog();
            if (dialog != null) {
                dialog.dismiss();
                fm.beginTransaction().remove(f).commit();
                fm.executePendingTransactions();
            }
        }
    }

    protected void showNfcGuide(String message, int imageResId) {
        FragmentManager fm = getSupportFragmentManager();
        // Showing a DialogFragment after onSaveInstanceState throws IllegalStateException, so the
        // guide is skipped once state has been saved.
        if(fm.isStateSaved()) {
            return;
        }

        // Closing any existing guide first keeps at most one guide dialog under
        // tag_nfc_guide_dialog.
        dismissNfcGuideDialog();

        NfcGuideDialog fragment = new NfcGuideDialog();
        Bundle args = new Bundle();
        // These argument keys must match the ones NfcGuideDialog.onCreateDialog reads back.
        args.putString("arg_nfc_guide_message", message);
        args.putInt("arg_nfc_guide_image", imageResId);
        fragment.setArguments(args);
        try {
            fragment.show(fm, "tag_nfc_guide_dialog");
            // The guide time is recorded only if show() did not throw.
            new NfcTimeTracker().saveGuideDialogTime();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    protected void setScanListener(WifiEnableFragment.WifiEnableCallback scanListener) {
        // Finds the headless fragment added in onCreate. If it is absent, scanListener is never
        // passed on or called.
        WifiEnableFragment fragment = (WifiEnableFragment) getSupportFragmentManager().findFragmentByTag(WifiEnableFragment.getFragmentName());
        if (fragment != null) {
            fragment.showEnablePrompt(this, scanListener);
        }
    }

    protected void enableNfcDispatch() {
        if (nfcAdapter == null) {
            return;
        }
        // The PendingIntent, filters and tech lists come from setupForegroundDispatch, which
        // onCreate runs before any onResume.
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        Log.d(logTag, "enableForegroundDispatch");
    }

    protected void disableNfcDispatch() {
        if (nfcAdapter == null) {
            return;
        }
        nfcAdapter.disableForegroundDispatch(this);
        Log.d(logTag, "disableForegroundDispatch");
    }

    @SuppressLint("WrongConstant")
    private void setupForegroundDispatch() {

        int extraFlags = 0;
        // From Android 12 (API 31) a PendingIntent must declare its mutability. It is left mutable
        // so the system can add the tag extras to the delivered intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            extraFlags = PendingIntent.FLAG_MUTABLE;
        }

        // getClass() targets the concrete subclass, and FLAG_ACTIVITY_SINGLE_TOP makes a tap reuse
        // the running instance through onNewIntent.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), extraFlags);

        IntentFilter ndefFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // The wildcard MIME type makes the NDEF filter match NDEF tags of any media type. A
        // malformed type is only logged, and the filter is then kept without a data type.
        final String txtType = "*/*";
        try {
            ndef.addDataType(txtType);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.e(logTag, "Invalid MIME Type:" + txtType);
        }

        ndef.addCategory(Intent.CATEGORY_DEFAULT);
        ndefFilter.addCategory(Intent.CATEGORY_DEFAULT);

        intentFilters = new IntentFilter[]{ndefFilter, ndef};

        // Each inner array is a separate alternative, so a tag offering any one of NfcA, NfcB or
        // Ndef matches the tech filter.
        techLists = new String[][]{new String[]{NfcA.class.getName()},
                new String[]{NfcB.class.getName()},
                new String[]{Ndef.class.getName()}};

    }

    private boolean isNfcIntent(Intent intent) {
        final String action = intent.getAction();
        // ACTION_TAG_DISCOVERED is not among the dispatch filters but is accepted here as well, so
        // all three NFC discovery actions lead to message handling.
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    /**
     * Guide dialog that shows a message and an image. It is created through showNfcGuide, which
     * supplies both as fragment arguments.
     */
    public static class NfcGuideDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);

            // Arguments are expected to be present. Both values are read back under the keys
            // showNfcGuide writes.
            Bundle args = getArguments();
            String guideMessage = args.getString("arg_nfc_guide_message");
            int guideImageId = args.getInt("arg_nfc_guide_image");

            builder.setCancelable(true);
            // A null listener means the OK button only closes the dialog.
            builder.setPositiveButton(android.R.string.ok, null);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.fragment_dialog_nfc_guide, null);

            TextView message = (TextView)rootView.findViewById(R.id.txt_dlg_guide_nfc);
            ImageView imageView = (ImageView)rootView.findViewById(R.id.img_dlg_guide_nfc);

            message.setText(guideMessage);
            imageView.setImageResource(guideImageId);

            builder.setView(rootView);

            return builder.create();
        }
    }

    protected void showErrorDialog(final Context context, final int stringRes, String logTag) {
        // Here logTag is the caller's parameter, which shadows the logTag field, and it is passed
        // to PrintUtil as the dialog's identifier.
        PrintUtil.showSimpleAlertDialog(context, context.getString(R.string.err_title), context.getString(stringRes), logTag, true, null, null);
    }

    protected void showWifiLocationPermissionDialog(final Context context) {
        // The positive button logs the GpsSetting click and opens location settings; the negative
        // button only closes the dialog.
        DialogInterface.OnClickListener positiveButtonClickListener = (dialog, which) -> onLocationSettingsConfirm(context, dialog, which);
        DialogInterface.OnClickListener negativeButtonClickListener = (dialog, which) -> dismissDialog(dialog, which);
        PrintUtil.showAlertDialog(
                context,
                context.getString(R.string.err_title_wifi_connect),
                context.getString(R.string.msg_location_permission),
                "msg_location_permission",
                context.getString(R.string.btn_settings_launch), null, true, positiveButtonClickListener, negativeButtonClickListener);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onLocationSettingsConfirm(Context context, DialogInterface dialog, int which) {
        EventLogger utility = ((PrintUtilApp) getApplication()).getUtility();
        utility.logUiClick(EventLogger.UiClickEvent.GpsSetting);
        dialog.dismiss();
        new LocationSettings(context).open();
    }

    protected void handleConnectResult(final Context context, final ConnectResult result, PrinterDetails printerInfo) {
        // Maps each connection result to user feedback. RESULT_CANCELED shows nothing, and any
        // result not listed falls to the generic infrastructure-failure message.
        switch (result) {
            case RESULT_CANCELED:
                break;

            case RESULT_ERROR_LOCATION_SERVICE_OFF:
                showLocationNeededDialog(context);
                break;

            case RESULT_ERROR_WIFI_OFF:
                showErrorDialog(context, R.string.cmn_msg_cannot_connect_wifioff, "cmn_msg_cannot_connect_wifioff");
                break;

            case RESULT_FAIL_TO_CONNECT_INFRA:
                // printerInfo is read only in this branch, so it must be non-null when the result
                // is RESULT_FAIL_TO_CONNECT_INFRA.
                if (printerInfo.isConnected()) {
                    showErrorDialog(context, R.string.err_connect_printer_by_wfd_in_current_view, "err_connect_printer_by_wfd_in_current_view");
                } else {
                    showErrorDialog(context, R.string.msg_infra_failed, "msg_infra_failed");
                }
                break;

            default:
                showErrorDialog(context, R.string.msg_infra_failed, "msg_infra_failed");
                break;
        }
    }

    protected PrinterDetails createNdefHandler(NdefMessage[] msgs) {
        // Returns the PrinterDetails obtained from ComponentRegistry after msgs have been passed
        // to it, rather than building a new object.
        PrinterDetails printerInfo = ComponentRegistry.getComponents().getPrinterInfo();
        printerInfo.handleNdefMessages(msgs);

        return printerInfo;
    }

    private void showLocationNeededDialog(final Context context) {

        // OK opens the system location settings without closing the dialog itself; the cancel
        // button does nothing.
        DialogInterface.OnClickListener okListener = (dialog, which) -> openLocationSettings(context, dialog, which);
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> ignoreClick(dialog, which);
        PrintUtil.showNonCancelableAlert(context, context.getString(R.string.err_title), context.getString(R.string.cmn_msg_nfc_needLocation), "cmn_msg_nfc_needLocation", context.getString(R.string.btn_setting), null, true, okListener, cancelListener);
    }

    private static void openLocationSettings(final Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    private static void ignoreClick(DialogInterface dialog, int which) {
    }

    protected String getConnectErrorTag(ConnectResult connectResult) {

        // Converts a connection result to a fixed string tag. Any constant not listed, such as
        // RESULT_CANCELED, falls through to NFC_NO_ERROR.
        switch (connectResult) {
            case RESULT_ERROR_NO_LOCATION_PERMISSION:
                return "NFC_NO_LOCATION_PERMISSION";

            case RESULT_FAIL_TO_CONNECT:
                return "NFC_AP_NOT_FOUND";

            case RESULT_FAIL_TO_CONNECT_INFRA:
                return "NFC_INFRA_NOT_FOUND";

            case RESULT_ERROR_WIFI_OFF:
                return "NFC_WIFI_OFF";

            case RESULT_ERROR_LOCATION_SERVICE_OFF:
                return "NFC_LOCATION_SERVICE_OFF";

            case RESULT_ERROR_UNKNOWN:
                return "NFC_UNKNOWN";
        }

        return "NFC_NO_ERROR";
    }
}
