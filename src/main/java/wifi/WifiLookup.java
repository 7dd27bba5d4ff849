package wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Finds an access point in the Wi-Fi scan results, by SSID or by BSSID.
 */
class WifiLookup
{
    private final WifiManager wifiManager;

    WifiLookup(Context context, WifiManager wifiManager)
    {
        this.wifiManager = wifiManager;
    }

    private ScanResult find(String ssid, String bssid)
        throws ConnectException
    {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null)
        {
            for (ScanResult item : results)
            {
                if ((ssid != null && ssid.equals(item.SSID))
                    || (bssid != null && bssid.equalsIgnoreCase(item.BSSID)))
                {
                    return item;
                }
            }
        }
        throw new ConnectException(ConnectResult.RESULT_ERROR_AP_NOT_FOUND);
    }

    String findBssid(String ssid)
        throws ConnectException
    {
        return find(ssid, null).BSSID;
    }

    String findSsid(String bssid)
        throws ConnectException
    {
        return find(null, bssid).SSID;
    }
}
