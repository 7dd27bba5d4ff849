package wifi;

import android.content.Context;

/**
 * Joins the Wi-Fi network of a printer (BSSID or SSID, WPA passphrase) and leaves it again.
 */
public interface WifiConnector
{
    void connect(String strBssid, String strSsid, String passPhrase, String printerIp);

    /**
     * Ends the join and returns the device to the network it used before.
     */
    void checkConnection(Context context);

    boolean isNetworkChanged();
}
