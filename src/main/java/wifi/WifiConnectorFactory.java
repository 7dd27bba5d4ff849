/*
 * Picks the connector by platform level: ModernWifiConnector on Android Q and later,
 * LegacyWifiConnector on earlier releases.
 */
package wifi;

import android.content.Context;
import android.os.Build;

public class WifiConnectorFactory
{
    public static WifiConnector createConnector(Context context, ConnectCallback callback)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return new ModernWifiConnector(context, callback);
        }
        else
        {
            return new LegacyWifiConnector(context, callback);
        }
    }
}
