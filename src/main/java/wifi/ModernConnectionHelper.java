package wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.RouteInfo;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Joins a printer's access point on Android Q and later through a network request with a Wi-Fi
 * specifier, binds the app to that network, and releases it again.
 */
@TargetApi(Build.VERSION_CODES.Q)
class ModernConnectionHelper
{
    private static final long CONNECT_TIMEOUT_SECONDS = 60;

    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private volatile Network network;
    private volatile boolean lost = false;

    ModernConnectionHelper(Context context)
    {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Blocks until the network is available, or fails with RESULT_ERROR_AP_NOT_FOUND when it is
     * unavailable or does not come up in time.
     */
    void connect(MacAddress bssid, String ssid, String password)
        throws ConnectException, InterruptedException
    {
        finishConnection();
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setBssid(bssid)
            .setWpa2Passphrase(password)
            .build();
        NetworkRequest request = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build();
        final CountDownLatch done = new CountDownLatch(1);
        lost = false;
        networkCallback = new ConnectivityManager.NetworkCallback()
        {
            @Override
            public void onAvailable(Network available)
            {
                network = available;
                connectivityManager.bindProcessToNetwork(available);
                done.countDown();
            }

            @Override
            public void onUnavailable()
            {
                done.countDown();
            }

            @Override
            public void onLost(Network gone)
            {
                lost = true;
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
        if (!done.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS) || network == null)
        {
            finishConnection();
            throw new ConnectException(ConnectResult.RESULT_ERROR_AP_NOT_FOUND);
        }
    }

    /**
     * The default gateway of the joined network, which is the printer on its own access point;
     * null when there is none.
     */
    String getGatewayAddress()
    {
        Network current = network;
        LinkProperties properties = (current == null) ? null : connectivityManager.getLinkProperties(current);
        if (properties != null)
        {
            for (RouteInfo route : properties.getRoutes())
            {
                if (route.isDefaultRoute() && route.getGateway() != null)
                {
                    return route.getGateway().getHostAddress();
                }
            }
        }
        return null;
    }

    void finishConnection()
    {
        if (networkCallback != null)
        {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        network = null;
    }

    boolean isNetworkChanged()
    {
        return lost;
    }
}
