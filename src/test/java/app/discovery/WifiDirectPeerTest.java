package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;


import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Wi-Fi Direct on the search page: a printer among the peers is listed, picked, and once the group
 * forms it is reported with the group owner's address (Robolectric's Wi-Fi P2P shadow is the host;
 * it answers the peer list from the devices this test puts up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiDirectPeerTest.PeerListShadow.class)
public class WifiDirectPeerTest {

    @Implements(WifiP2pManager.class)
    public static class PeerListShadow extends ShadowWifiP2pManager {
        static final ArrayList<WifiP2pDevice> devices = new ArrayList<>();
        static WifiP2pManager.Channel channel;

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
            listener.onPeersAvailable(new WifiP2pDeviceList(new ArrayList<>(devices)));
        }

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            PeerListShadow.channel = channel;
            listener.onSuccess();
        }
    }

    private static WifiP2pDevice device(String name, String address, String type, int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        device.primaryDeviceType = type;
        device.status = status;
        return device;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPrinterPeerIsListedPickedAndReportedWithItsGroupOwnerAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<WifiP2pDevice> listed = new ArrayList<>();
        InetAddress[] connectedAt = new InetAddress[1];
        WifiP2pDevice[] connectedTo = new WifiP2pDevice[1];
        WifiP2pConnector connector = new WifiP2pConnector(context, new WifiP2pConnector.ConnectionListener() {
            @Override
            public void onConnected(InetAddress addr, WifiP2pDevice printerInfo) {
                connectedAt[0] = addr;
                connectedTo[0] = printerInfo;
            }

            @Override
            public void onStatusChanged(WifiP2pConnector.P2pStatus status) {
            }

            @Override
            public void onPeersChanged(List<WifiP2pDevice> peers) {
                listed.clear();
                listed.addAll(peers);
            }
        });
        connector.startListening();
        connector.startDiscovery();

        // A phone (category 10) and a printer (category 3) answer; only the printer is listed.
        WifiP2pDevice printer = device("DIRECT-MFP C2200", "02:00:00:00:03:01", "3-0050F204-1", WifiP2pDevice.AVAILABLE);
        PeerListShadow.devices.add(device("Phone", "02:00:00:00:0a:01", "10-0050F204-5", WifiP2pDevice.AVAILABLE));
        PeerListShadow.devices.add(printer);
        context.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        idle();
        assertEquals(1, listed.size());
        assertEquals("DIRECT-MFP C2200", listed.get(0).deviceName);

        // Picking it joins its group as a client; the printer owns the group.
        connector.connect(listed.get(0));
        idle();
        WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = false;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        shadowOf(manager).setConnectionInfo(PeerListShadow.channel, info);
        PeerListShadow.devices.clear();
        PeerListShadow.devices.add(device("DIRECT-MFP C2200", "02:00:00:00:03:01", "3-0050F204-1", WifiP2pDevice.CONNECTED));
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected));
        idle();

        assertSame(InetAddress.getLoopbackAddress(), connectedAt[0]);
        assertEquals("02:00:00:00:03:01", connectedTo[0].deviceAddress);
        assertSame(connectedTo[0], connector.getConnectedDevice());
        connector.stopListening();
    }
}
