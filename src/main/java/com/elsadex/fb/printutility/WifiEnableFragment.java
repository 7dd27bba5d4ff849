/*
 * Asks the user to turn Wi-Fi on and reports the outcome through WifiEnableCallback.
 * showEnablePrompt shows a yes/no alert: "no" calls onCancel, while "yes" on Android Q or later
 * opens the system Wi-Fi panel and judges the result in onActivityResult. On older versions it
 * turns Wi-Fi on directly under a progress dialog and polls on a worker thread, up to ten times a
 * second apart, then sends the outcome to a Handler that closes the dialog and calls onEnabled or
 * onDisabled. The instance is retained, so the stored callback outlives configuration changes, and
 * it has no view.
 */
package com.elsadex.fb.printutility;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.List;

import app.util.PrintUtil;

/**
 * {@link Fragment} to use a Wi-Fi enabling check.
 * This Fragment is implemented by RetainInstance so that it will not be destroyed even if screen orientation has changed.
 * <p/>
 * it always return {@code null} by {@code onCreateView(LayoutInflater, ViewGroup, Bundle)} method.
 */
public class WifiEnableFragment extends Fragment
{
    private static final String LOG_TAG = "i0";
    /**
     * Set only on the settings-panel path, because that result arrives later in onActivityResult;
     * the direct path uses its parameter instead.
     */
    private WifiEnableCallback callback = null;
    private static final String FRAGMENT_NAME = "com.elsadex.fb.printutility.i0";

    public interface WifiEnableCallback
    {
        void onEnabled();
        void onDisabled();
        void onCancel();
    }

    /**
     * Constructor.
     */
    public WifiEnableFragment() {
        // Required empty public constructor.
    }

    /**
     * The request code 5672 must match the check in onActivityResult, or the panel's result is
     * ignored.
     */
    private void requestWifiSettings(WifiEnableCallback wifiCallback)
    {
        callback = wifiCallback;

        // Open Wi-Fi settings panel. ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
        startActivityForResult(panelIntent, 5672);
    }

    /**
     * The context is cast to Activity, so it must be one. Orientation stays locked while the
     * dialog is up, and the Handler unlocks it again.
     */
    private void enableWifi(final Context context, WifiEnableCallback wifiCallback)
    {
        // Show progress bar.
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.MyProgressDialog);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.cmn_snmp_msg_connecting));
        PrintUtil.setOrientationLocked((Activity) context, true);
        progressDialog.show();

        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Enable WiFi.
        wifiManager.setWifiEnabled(true);

        // A Handler without a Looper binds to the calling thread, so handleMessage runs there and
        // can dismiss the dialog; arg1 of 1 means enabled and any other value disabled.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                PrintUtil.setOrientationLocked((Activity) context, false);

                if (msg.arg1 == 1) {
                    wifiCallback.onEnabled();
                }
                else {
                    wifiCallback.onDisabled();
                }
            }
        };

        // Polling sleeps, so it runs on its own thread to keep the calling thread free.
        new Thread(() -> pollWifiState(wifiManager, context, handler)).start();
    }

    /**
     * Returns name of this fragment.
     *
     * @return name of this fragment.
     */
    public static String getFragmentName() {
        return FRAGMENT_NAME;
    }

    /**
     * Each round sleeps one second before checking, so success is noticed after one to ten
     * seconds. Once Wi-Fi reports enabled, it counts as ready if no networks are configured, or if
     * the active network is Wi-Fi. An interrupt or ten failed rounds end the loop with failure.
     */
    private static final void pollWifiState(final WifiManager wifiManager, final Context context, final Handler handler) {
        boolean isNetReady = false;
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                // Without fine location permission it reports failure at once instead of reading
                // the configured networks; the early return skips the final message, so only one
                // message is sent.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    return;
                }
                List<android.net.wifi.WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                // With no saved networks no connection can follow, so the radio being on is
                // enough.
                if (list.size() == 0)
                {
                    Log.d(LOG_TAG, "Success to wi-fi state change.");
                    isNetReady = true;
                    break;
                }
                else
                {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        final int type = info.getType();
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            Log.d(LOG_TAG, "Success to wi-fi state change.");
                            isNetReady = true;
                            break;
                        }
                    }
                }
            }

            // Only logging differs on the last round; the loop then ends and failure is sent.
            if (i == 9) {
                Log.d(LOG_TAG, "Timeout to wait for state change.");
            } else {
                // Continue to wait for state change.
                Log.d(LOG_TAG, "Continue to wait for state change.");
            }
        }
        Message msg = new Message();
        // Only a break with isNetReady set yields 1; a timeout or an interrupt yields 0.
        msg.arg1 = (isNetReady ? 1 : 0);
        handler.sendMessage(msg);
    }

    private void onEnableClicked(WifiEnableCallback wifiCallback, Context context, DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // On Q and later the settings panel is opened instead of calling setWifiEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestWifiSettings(wifiCallback);
        } else {
            enableWifi(context, wifiCallback);
        }
    }

    private static void onCancelClicked(WifiEnableCallback wifiCallback, DialogInterface dialog, int which)
    {
        dialog.dismiss();
        wifiCallback.onCancel();
    }

    /**
     * Show Wi-fi Enable confirmation dialog.
     * @param context activity context
     * @param wifiCallback callback class to receive detection result.
     */
    public void showEnablePrompt(final Context context, WifiEnableCallback wifiCallback)
    {
        android.app.FragmentManager fm = ((Activity) context).getFragmentManager();
        android.app.Fragment dialog;
        // If a fragment tagged alert_dialog already exists, it returns without showing a prompt
        // and without calling any callback.
        dialog = fm.findFragmentByTag("alert_dialog");
        if (dialog != null)
        {
            return;
        }

        DialogInterface.OnClickListener enable = (dialog1, which) -> onEnableClicked(wifiCallback,
                context, dialog1, which);
        DialogInterface.OnClickListener cancel = (dialog12, which) -> onCancelClicked(wifiCallback,
                dialog12, which);

        PrintUtil.showAlertDialog(context, null, context.getString(R.string.cmn_msg_wifi_askOn),
                "cmn_msg_wifi_askOn", context.getString(R.string.item_yes), context.getString(R.string.item_no),
                true, enable, cancel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the outcome comes from the current Wi-Fi state. If the
        // fragment is no longer attached, no callback runs.
        if (requestCode == 5672) {
            FragmentActivity activity = getActivity();
            if (activity == null)
            {
                return;
            }

            if (PrintUtil.isWifiEnabled(activity))
            {
                Log.d(LOG_TAG, "WiFi Enable");
                if (callback != null)
                {
                    callback.onEnabled();
                }
            }
            else
            {
                Log.d(LOG_TAG, "WiFi disable");
                if (callback != null)
                {
                    callback.onDisabled();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the callback set before the panel opened, even if the
        // activity is recreated meanwhile.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returning null gives the fragment no view; it is used only for its callbacks and
        // activity results.
        return null;
    }
}
