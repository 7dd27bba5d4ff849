/*
 * Joins a Wi-Fi access point through WifiManager's saved-configuration API, working on a
 * background thread and reporting to the callback on the handler's thread. connect starts a thread
 * that runs connectToNetwork. That method resolves the SSID, scanning for the BSSID when no SSID
 * is given, then finds or adds a configuration. enableAndWaitForConnection then polls until that
 * network has an IP address; on failure the previously connected network is re-enabled. networkId,
 * connectedNetworkId and networkAdded carry one attempt's state to checkConnection, which returns
 * to the earlier network and removes any configuration added here.
 */
package wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.List;
import java.util.Locale;

import app.util.PrintUtil;

class LegacyWifiConnector implements WifiConnector
{
    private static final String TAG = "o";
    private final Context context;

    private final ConnectCallback callback;
    /**
     * Dotted addresses filled in only when enableAndWaitForConnection confirms a connection;
     * gatewayAddress is what the callback gets when no printer IP was passed to connect.
     */
    private String ipAddress = "";
    private String gatewayAddress = "";
    /**
     * Stays null until connectToNetwork runs, which checkConnection uses to tell that no attempt
     * has been made.
     */
    private WifiManager wifiManager = null;
    private BroadcastReceiver scanReceiver = null;
    /**
     * Set by the scan receiver on the main thread and polled by the worker thread's wait loop.
     */
    private boolean scanResultReceived = false;
    /**
     * Id of the target configuration, either found among saved networks or returned by addNetwork;
     * -1 when there is none.
     */
    private int networkId = -1;
    /**
     * Network the device was on before the attempt, kept so it can be re-enabled after failure or
     * in finishConnection.
     */
    private int connectedNetworkId = -1;
    /**
     * True when this class created the target configuration, so only that configuration is ever
     * removed, never a user's saved one.
     */
    private boolean networkAdded = false;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so instances
     * must be created on a thread that has one; results are posted there.
     */
    private Handler handler = new Handler();
    private boolean cancelled = false;

    LegacyWifiConnector(Context context, ConnectCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Needs wifiManager to be set; returns -1 when there is no connection info.
     */
    private int getCurrentNetworkId()
    {
        int now_id = -1;
        final WifiInfo wInfo = wifiManager.getConnectionInfo();
        if (wInfo != null)
        {
            now_id = wInfo.getNetworkId();
        }
        return now_id;
    }

    /**
     * Called when no SSID could be resolved, to give a more specific reason; the first failing
     * check wins, and if all pass the access point really was not found.
     */
    private ConnectResult checkWifiState()
    {
        ConnectResult result = ConnectResult.RESULT_ERROR_AP_NOT_FOUND;

        if (!PrintUtil.isWifiEnabled(context))
        {
            result = ConnectResult.RESULT_ERROR_WIFI_OFF;
        }
        else if (!PrintUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            result = ConnectResult.RESULT_ERROR_NO_LOCATION_PERMISSION;
        }
        else if (!PrintUtil.isGpsEnabled(context))
        {
            result = ConnectResult.RESULT_ERROR_LOCATION_SERVICE_OFF;
        }
        return result;
    }

    /**
     * WifiConfiguration.SSID expects a quoted name, e.g. Printer becomes "Printer" while "Printer"
     * is returned unchanged, so scan results and saved configurations compare alike.
     */
    private String quoteSsid(String ssid)
    {
        if (ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            return ssid;
        }
        return "\"" + ssid + "\"";
    }

    /**
     * Blocks for up to a minute or more and must run off the main thread; a passphrase and at
     * least one of BSSID or SSID are required.
     */
    private ConnectResult connectToNetwork(
        @Nullable String strBssid,
        @Nullable String strSsid,
        @Nullable String passPhrase)
    {
        if (passPhrase == null || passPhrase.length() == 0
        || (strBssid == null && strSsid == null))
        {
            return ConnectResult.RESULT_INVALID_ARG;
        }
        ConnectResult result = ConnectResult.RESULT_ERROR_UNKNOWN;
        String ssid = "";
        wifiManager = (WifiManager) context.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        // BSSID-only path: the SSID must be found through a fresh scan.
        if (strSsid == null)
        {
            try
            {
                // The receiver unregisters itself on its first broadcast, so it fires at most once
                // per attempt.
                scanReceiver = new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if (scanReceiver != null)
                        {
                            Log.d(TAG, "Broadcast Receiver received");
                            LegacyWifiConnector.this.context.unregisterReceiver(scanReceiver);
                            scanResultReceived = true;
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                context.registerReceiver(scanReceiver, intentFilter);

                wifiManager.startScan();

                // Waits up to 30 one-second sleeps for the scan broadcast, leaving early on
                // cancel.
                for (int retry = 0; retry < 30; retry++)
                {
                    Thread.sleep(1000);
                    if (cancelled)
                    {
                        Log.d(TAG, "Cancelled to scan start.");
                        break;
                    }
                    if (scanResultReceived)
                    {
                        Log.d(TAG, "Succeed to scan start.");
                        break;
                    }
                    Log.d(TAG, "Continue to wait for scan start.");
                }

                // Unregister only when the receiver did not already do so; unregistering a
                // receiver that is not registered throws IllegalArgumentException.
                if (!scanResultReceived)
                {
                    context.unregisterReceiver(scanReceiver);
                }

                // Reads the scan list even after a timeout; the first entry whose BSSID matches
                // exactly wins, and with no match ssid stays empty.
                List<ScanResult> devices = this.wifiManager.getScanResults();
                for (ScanResult item : devices)
                {
                    if (item.BSSID.equals(strBssid))
                    {
                        Log.d(TAG, "SSID found:" + item.SSID + "(" + item.BSSID + ")");
                        ssid = quoteSsid(item.SSID);
                        break;
                    }
                }
            }
            catch (NullPointerException ex)
            {
                // A null scan list or a null BSSID in it ends the attempt here.
                return ConnectResult.RESULT_ERROR_UNKNOWN;
            }
            catch (InterruptedException ex)
            {
                // An interrupt skips the scan lookup, leaving ssid empty so the method ends in
                // checkWifiState.
                ex.printStackTrace();
            }
        }
        else
        {
            ssid = quoteSsid(strSsid);
        }
        if (cancelled)
        {
            return ConnectResult.RESULT_CANCELLED;
        }
        if (!"".equalsIgnoreCase(ssid))
        {
            this.networkId = -1;
            this.networkAdded = false;
            // Breakable block: a break with result still RESULT_ERROR_UNKNOWN means a usable
            // networkId was found, any other result is an error.
            do
            {
                if (!PrintUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    result = ConnectResult.RESULT_ERROR_NO_LOCATION_PERMISSION;
                    break;
                }
                /* ConfiguredNetworksよりSSIDを検索 */
                List<WifiConfiguration> confList = this.wifiManager.getConfiguredNetworks();
                if (confList != null)
                {
                    for (WifiConfiguration item : confList)
                    {
                        if (item.SSID.equals(ssid))
                        {
                            // The first saved configuration whose quoted SSID matches is reused,
                            // so the passphrase is not applied to it.
                            this.networkId = item.networkId;
                            Log.d(TAG, "Saved networkId is found:" + this.networkId);
                            break;
                        }
                    }
                }
                if (this.networkId >= 0)
                {
                    break;
                }
                /* ConfiguredNetworksになかったときの処理(addNetworkでAPを追加する) */
                this.networkAdded = true;
                // WPA/WPA2 personal configuration accepting CCMP or TKIP pairwise ciphers and
                // several group ciphers.
                WifiConfiguration conf = new WifiConfiguration();
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                // A quoted preSharedKey is taken by WifiConfiguration as an ASCII passphrase
                // rather than a raw hex key.
                conf.preSharedKey = "\"" + passPhrase + "\"";
                conf.SSID = ssid;
                // addNetwork returns -1 on failure.
                this.networkId = this.wifiManager.addNetwork(conf);
                if (this.networkId < 0)
                {
                    result = ConnectResult.RESULT_ERROR_ADD_NETWORK;
                    break;
                }
                this.wifiManager.updateNetwork(conf);
            } while (false);
            // RESULT_ERROR_UNKNOWN here means the block succeeded.
            if (result != ConnectResult.RESULT_ERROR_UNKNOWN)
            {
                return result;
            }
            Log.d(TAG, "target id:" + this.networkId);
            final WifiInfo info = this.wifiManager.getConnectionInfo();
            // Recorded before switching so the earlier network can be restored below or in
            // finishConnection.
            this.connectedNetworkId = info.getNetworkId();
            String connectedNetworkSsid = info.getSSID();
            Log.d(TAG, "now SSID:" + info.getSSID() + "Id:" + info.getNetworkId());

            // On success connectedNetworkId and networkAdded stay set for a later checkConnection.
            if (enableAndWaitForConnection(networkId, ssid))
            {
                return ConnectResult.RESULT_SUCCESS;
            }
            // falseの場合は処理失敗

            Log.d(TAG, "failed to connect");
            if (networkAdded)
            {
                if (this.wifiManager.removeNetwork(networkId))
                {
                    Log.d(TAG, "remove added network SSID");
                }
                else
                {
                    Log.d(TAG, "failed to remove added network SSID");
                }
            }
            // Unless cancelled, the result stays RESULT_ERROR_UNKNOWN; the flag is cleared so the
            // restore below is not cut short by it.
            if (cancelled)
            {
                result = ConnectResult.RESULT_CANCELLED;
                cancelled = false;
            }
            // Best-effort return to the previous network; its outcome does not change the result.
            enableAndWaitForConnection(connectedNetworkId, connectedNetworkSsid);
        }
        else
        {
            result = checkWifiState();
        }
        return result;
    }

    private int getSavedNetworkId()
    {
        return this.networkId;
    }

    /**
     * WifiInfo and DhcpInfo store the first octet in the lowest byte, e.g. 0x0101A8C0 gives
     * 192.168.1.1.
     */
    private String ipToString(int addr)
    {
        return String.format(Locale.US, "%d.%d.%d.%d",
            (addr & 0xff),
            (addr >> 8 & 0xff),
            (addr >> 16 & 0xff),
            (addr >> 24 & 0xff));
    }

    /**
     * Runs on the handler thread; an explicit printer IP wins, otherwise the gateway of the last
     * confirmed connection, which is empty if none was confirmed.
     */
    private void notifyResult(ConnectResult result, String ipAddress)
    {
        Log.d(TAG, "WiFiConnector connect finished:" + result
            + " Mobile IP:" + this.ipAddress
            + " GW(Printer):" + this.gatewayAddress);

        if (ipAddress != null)
        {
            callback.onConnectFinished(result, ipAddress);
        }
        else
        {
            callback.onConnectFinished(result, this.gatewayAddress);
        }
    }

    private void connectInBackground(
        final String strBssid,
        final String strSsid,
        final String passPhrase,
        final String printerIp)
    {
        final ConnectResult result = connectToNetwork(strBssid, strSsid, passPhrase);
        handler.post(() -> notifyResult(result, printerIp));
    }

    /**
     * Blocks and runs on a worker thread; the empty SSID passed below is only logged.
     */
    private void finishConnection(final Handler handler)
    {
        ConnectResult result = ConnectResult.RESULT_SUCCESS;
        // connectedNetworkId stays -1 when no attempt got far enough to record a previous network.
        if (connectedNetworkId != -1)
        {
            if (!enableAndWaitForConnection(connectedNetworkId, ""))
            {
                // If the earlier network cannot be regained, Wi-Fi is disconnected and
                // RESULT_ERROR_AP_NOT_FOUND is reported, which uiHandler shows as a toast.
                wifiManager.disconnect();
                result = ConnectResult.RESULT_ERROR_AP_NOT_FOUND;
            }
        }

        if (networkAdded)
        {
            wifiManager.removeNetwork(networkId);
        }

        Message message = new Message();
        // The result travels as its ordinal in arg1, and the receiving handler compares ordinals.
        message.arg1 = result.ordinal();
        handler.sendMessage(message);
    }

    /**
     * Enables the network with disableOthers set, then every 3 s checks for it with an IP address.
     * The timeout uses the time read before each sleep, so the check first passes about 33 s in
     * and the loop exits about 36 s after the start. Returns true only when connected, not
     * cancelled and location permission is held.
     */
    private boolean enableAndWaitForConnection(final int networkId, final String ssid)
    {
        Log.d(TAG, "target network id:" + networkId + ", SSID:" + ssid);
        if (this.wifiManager.enableNetwork(networkId, true))
        {
            Log.d(TAG, "enableNetwork is success!");

            long startTime = System.currentTimeMillis();
            Log.d(TAG, String.format("Check Wi-Fi connection.Start time %d.", startTime));

            boolean isWifiConnected = false;
            do
            {
                final long timeElapsed = System.currentTimeMillis();
                // Checked before each sleep, so cancelling takes effect within one poll.
                if (cancelled)
                {
                    break;
                }
                try
                {
                    Thread.sleep(3000L); // Wait
                }
                catch (InterruptedException ie)
                {
                    ie.printStackTrace();
                }
                // Timeoutしたら、Wi-Fi接続処理失敗にする
                if ((timeElapsed - startTime) > 30000L)
                {
                    Log.d(TAG, String.format("time out checking Wi-Fi connection.End time %d.",
                        timeElapsed));
                    // Timeoutの場合は処理失敗
                    break;
                }
                WifiInfo wFiInfo = this.wifiManager.getConnectionInfo();
                if (wFiInfo != null)
                {
                    int networkIdNew = wFiInfo.getNetworkId();
                    // Connected means the current network is the target and has a nonzero IP; 0
                    // means DHCP has not assigned one yet.
                    if (networkIdNew == networkId)
                    {
                        // IPアドレスがあれば、接続完了とみなす
                        int ipAddressValue = wFiInfo.getIpAddress();
                        if (ipAddressValue != 0)
                        {
                            final long endTime = timeElapsed;
                            // 接続されたとみなす
                            isWifiConnected = true;
                            Log.d(TAG, String.format("Wi-Fi %s connected!End time %d.",
                                wFiInfo.getSSID(), endTime));

                            ipAddress = ipToString(ipAddressValue);
                            // The DHCP gateway is taken as the printer's address.
                            gatewayAddress = ipToString(this.wifiManager.getDhcpInfo().gateway);
                            Log.d(TAG, "mIpAddress: " + ipAddress + " / mGatewayAddress:" + gatewayAddress);
                            break;
                        }
                    }
                    else
                    {
                        // The device is on another network, so the target is requested again on
                        // every poll.
                        if (this.wifiManager.enableNetwork(networkId, true))
                        {
                            Log.d(TAG, "enableNetwork is success!");
                        }
                        else
                        {
                            Log.d(TAG, "enableNetwork is failed!");
                        }
                    }
                }
                Log.d(TAG, "connection cannot confirmed. retry.");
            } while (true);

            // enableNetwork with disableOthers set disables the other saved networks, so they are
            // re-enabled here without disabling any.
            if (PrintUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                List<WifiConfiguration> confList = this.wifiManager.getConfiguredNetworks();
                if (confList != null)
                {
                    for (WifiConfiguration item : confList)
                    {
                        if (item.status == WifiConfiguration.Status.DISABLED)
                        {
                            this.wifiManager.enableNetwork(item.networkId, false);
                        }
                    }
                }

                if (!cancelled)
                {
                    // ここまで来たら、Wi-Fi接続処理にて通知結果を返す
                    return isWifiConnected;
                }
            }
        }
        else
        {
            Log.d(TAG, "enableNetwork is failed!");
        }
        // falseの場合は処理失敗
        return false;
    }

    @Override
    public void checkConnection(Context context)
    {
        // Without a connect attempt there is nothing to restore or remove.
        if (wifiManager == null)
        {
            return;
        }
        // The handler binds to the calling thread's looper, and only RESULT_ERROR_AP_NOT_FOUND
        // produces a toast.
        Handler uiHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.arg1 == ConnectResult.RESULT_ERROR_AP_NOT_FOUND.ordinal())
                {
                    Toast.makeText(context, R.string.err_certificate_unknownHost,
                        Toast.LENGTH_LONG).show();
                }
            }
        };
        new Thread(() -> finishConnection(uiHandler)).start();
    }

    @Override
    public boolean isNetworkChanged()
    {
        // Compares the target id with the current one, e.g. target 5 while the device is on 3
        // gives true; before any attempt networkId is -1.
        return (getSavedNetworkId() != getCurrentNetworkId());
    }

    @Override
    public void connect(
        @Nullable final String strBssid,
        @Nullable final String strSsid,
        String passPhrase,
        @Nullable final String printerIp)
    {
        Log.d(TAG, "connect start(BSSID(MAC Address):" + strBssid
            + "/SSID:" + strSsid + "/IP Address:" + printerIp + ")");
        // Returns at once; the result arrives later through the callback.
        new Thread(() -> connectInBackground(strBssid, strSsid, passPhrase, printerIp)).start();
    }
}
