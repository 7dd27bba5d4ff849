/*
 * Joins an access point on Android Q and later by filling in whichever of SSID or BSSID is
 * missing, then handing BSSID, SSID and password to ModernConnectionHelper. connect runs the work
 * on a new thread and posts the result to the callback through the handler. checkConnection and
 * isNetworkChanged delegate to the helper, which holds the connection state.
 */
package wifi;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.MacAddress;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import app.util.PrintUtil;

@TargetApi(Build.VERSION_CODES.Q)
class ModernWifiConnector implements WifiConnector
{
    private static final String TAG = "s";

    private final Context context;
    private final ConnectCallback callback;
    private final ModernConnectionHelper connectionHelper;
    /**
     * Bound to the constructing thread's looper, so the callback runs on that thread.
     */
    private final Handler handler = new Handler();

    ModernWifiConnector(Context context, ConnectCallback callback)
    {
        this.context = context;
        this.callback = callback;

        connectionHelper = new ModernConnectionHelper(context);
    }

    /**
     * Checks run in a fixed order and the first failure is thrown with its result code, matching
     * the legacy connector's reasons.
     */
    private WifiManager getWifiManager()
        throws ConnectException
    {
        if (!PrintUtil.isWifiEnabled(context))
        {
            throw new ConnectException(ConnectResult.RESULT_ERROR_WIFI_OFF);
        }
        else if (!PrintUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            throw new ConnectException(ConnectResult.RESULT_ERROR_NO_LOCATION_PERMISSION);
        }
        else if (!PrintUtil.isGpsEnabled(context))
        {
            throw new ConnectException(ConnectResult.RESULT_ERROR_LOCATION_SERVICE_OFF);
        }

        return (WifiManager) context.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
    }

    private String lookupBssid(WifiManager wifiManager, String ssid)
        throws ConnectException
    {
        return new WifiLookup(context, wifiManager).findBssid(ssid);
    }

    private String lookupSsid(WifiManager wifiManager, String bssid)
        throws ConnectException
    {
        return new WifiLookup(context, wifiManager).findSsid(bssid);
    }

    /**
     * A password and at least one of BSSID or SSID are required. The SSID is resolved first
     * because the BSSID lookup needs it. A ConnectException yields its own result; any other
     * throwable, such as an invalid MAC string rejected by MacAddress.fromString, becomes
     * RESULT_ERROR_AP_NOT_FOUND. Success means only that the helper's connect returned without
     * throwing.
     */
    private ConnectResult connectModern(
        @Nullable String bssid,
        @Nullable String ssid,
        String password)
    {
        if (password == null || password.length() == 0
            || (bssid == null && ssid == null))
        {
            return ConnectResult.RESULT_INVALID_ARG;
        }
        try
        {
            final WifiManager wifiManager = getWifiManager();
            if (ssid == null)
            {
                ssid = lookupSsid(wifiManager, bssid);
            }
            MacAddress macAddress = MacAddress.fromString(
                (bssid == null) ? lookupBssid(wifiManager, ssid) : bssid);

            connectionHelper.connect(macAddress, ssid, password);

            return ConnectResult.RESULT_SUCCESS;
        }
        catch (ConnectException e)
        {
            return e.getResult();
        }
        catch (Throwable t)
        {
            return ConnectResult.RESULT_ERROR_AP_NOT_FOUND;
        }
    }

    private String getCurrentIpAddress()
    {
        return connectionHelper.getGatewayAddress();
    }

    private void notifyResult(
        ConnectResult result,
        @Nullable String printerIp)
    {
        callback.onConnectFinished(result, printerIp);
    }

    private void connectInBackground(
        final String strBssid,
        final String strSsid,
        final String passPhrase,
        @Nullable final String printerIp)
    {
        final ConnectResult result =
            connectModern(strBssid, strSsid, passPhrase);
        // Without a printer IP the helper's gateway address is used, read on the worker thread
        // after connecting.
        final String currentIpAddress =
            (printerIp == null) ? getCurrentIpAddress() : printerIp;

        Log.d(TAG, "Printer IP Address:" + currentIpAddress);
        handler.post(() -> notifyResult(result, currentIpAddress));
    }

    @Override
    public void checkConnection(Context context)
    {
        connectionHelper.finishConnection();
    }

    @Override
    public boolean isNetworkChanged()
    {
        return connectionHelper.isNetworkChanged();
    }

    @Override
    public void connect(
        @Nullable final String strBssid,
        @Nullable final String strSsid,
        String passPhrase,
        @Nullable final String printerIp)
    {
        Log.d(TAG, "connect start(BSSID(MAC Address):" + strBssid
            + "/ssid:" + strSsid + "/IP Address:" + printerIp + ")");
        new Thread(() -> connectInBackground(strBssid, strSsid, passPhrase, printerIp)).start();
    }
}
