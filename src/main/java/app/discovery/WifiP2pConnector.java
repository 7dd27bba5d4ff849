package app.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Connection manager for Wi-Fi P2P.
 */
public class WifiP2pConnector {
    // Matches primary device types of category 3, allowing up to three leading zeros.
    private static final Pattern PRIMARY_TYPE_PATTERN = Pattern.compile("^0{0,3}3");

    /**
     * Kept for registering and unregistering the receiver, so it must outlive this connector's
     * listening period.
     */
    private Context context;

    private ConnectionListener listener;

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;

    private WifiStateReceiver receiver;

    /**
     * List of printers discovered.
     */
    private ArrayList<WifiP2pDevice> peers;

    /**
     * This device's info, updated whenever this device's details change.
     */
    private WifiP2pDevice connectingDevice = null;

    /**
     * Address of the Group Owner (which isn't us).
     */
    private InetAddress groupOwnerAddress = null;

    /**
     * Device info with which we successfully had the connection.
     */
    private WifiP2pDevice connectedDevice = null;

    /**
     * Cancels connection request if it does not complete within a certain
     * pre-defined time.
     */
    private DelayedTask connectTimeout = null;

    /**
     * @param context Android context.
     * @param listener Listener to notify possible changes of printer connection.
     * @throws InitializationException Failed to initialize Wi-Fi P2P manager or channel.
     */
    public WifiP2pConnector(
            Context context,
            ConnectionListener listener
    ) throws InitializationException {
        this.context = context;
        this.listener = listener;

        // Stays null until startListening(); stopListening() relies on this to skip unregistering.
        receiver = null;
        peers = new ArrayList<WifiP2pDevice>();

        manager = (WifiP2pManager)this.context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (manager == null) {
            throw new InitializationException();
        }

        // Callbacks for this channel run on the main looper, so listener notifications arrive on
        // the UI thread.
        channel = manager.initialize(this.context, this.context.getMainLooper(), null);
        if (channel == null) {
            throw new InitializationException();
        }
    }

    /**
     * Interface which this class uses to notify to the client.
     */
    public interface ConnectionListener {
        /**
         * Notifies when group owner address changed.
         *
         * @param addr New group owner address.
         * @param printerInfo Remote device info.
         */
        void onConnected(InetAddress addr,
                         WifiP2pDevice printerInfo);

        /**
         * Notifies when status changed.
         *
         * @param status New status.
         */
        void onStatusChanged(P2pStatus status);

        /**
         * Notifies when discovered peer list changed.
         *
         * @param peers Discovered peer list.
         */
        void onPeersChanged(List<WifiP2pDevice> peers);
    }

    /**
     * Constants showing connection status.
     */
    enum P2pStatus {
        // Established a P2P connection.
        P2P_STATUS_CONNECTED,

        // Disconnected from a P2P connection.
        P2P_STATUS_DISCONNECTED,

        // Inviting P2P connection.
        P2P_STATUS_INVITING,

        // P2P connection failed.
        P2P_STATUS_CONNECTION_FAILED,

        // Connection failed since we became a Group Owner.
        P2P_STATUS_CONNECTION_FAILED_GO,

        // Connection failed due to timeout.
        P2P_STATUS_CONNECTION_FAILED_TIMEOUT,

        // Connection was cancelled.
        P2P_STATUS_CONNECTION_CANCELLED,

        // Wi-Fi P2P service became unavailable.
        P2P_STATUS_P2P_UNAVAILABLE,
    }

    /**
     * Exception class to notify initialization failure of Wi-Fi P2P manager or channel.
     */
    public class InitializationException extends Exception {
        public InitializationException() {
            super("Failed to Initialize Wi-Fi P2P Service.");
        }
    }

    /**
     * Dumps all field values of the instance.
     *
     * @param device Device info of which we want dump.
     */
    private void logDeviceInfo(WifiP2pDevice device) {
        Log.d("WiFiP2PConnector", "DeviceName : " + device.deviceName);
        Log.d("WiFiP2PConnector", "  Address : " + device.deviceAddress);
        Log.d("WiFiP2PConnector", "  PrimaryType : " + device.primaryDeviceType);
        Log.d("WiFiP2PConnector", "  isGroupOwner : " + device.isGroupOwner());
        Log.d("WiFiP2PConnector", "  Status : " + device.status);
    }

    /**
     * Cancels Wi-Fi P2P connection process or removes Wi-Fi P2P group
     * depending on the current status.
     */
    public void cancelConnecting() {
        // Nothing to do until this device's info is known.
        if (connectingDevice == null) {
            return;
        }

        // This reads this device's own status from the last THIS_DEVICE_CHANGED broadcast, not the
        // printer's status.
        int status = connectingDevice.status;
        switch (status) {
            case WifiP2pDevice.CONNECTED:
                // If we have been successfully connected, remove the group.
                removeGroup();
                break;
            case WifiP2pDevice.AVAILABLE:
            case WifiP2pDevice.INVITED:
                // Otherwise, cancel the pending connection.
                if (connectTimeout != null) {
                    // The timeout is stopped first so it cannot fire and call cancelConnecting()
                    // again after a manual cancel.
                    connectTimeout.stop();
                }
                manager.cancelConnect(channel,
                        new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.d("WiFiP2PConnector", "Wi-Fi P2P Negotiation Cancelled Successfully");
                                listener.onStatusChanged(P2pStatus.P2P_STATUS_CONNECTION_CANCELLED);
                            }

                            @Override
                            public void onFailure(int reason) {
                                Log.d("WiFiP2PConnector", "Failed to Cancel Wi-Fi P2P Negotiation : " + reason);
                            }
                        });
                break;
            default:
                // For other cases, we don't need to do anything.
        }
    }

    /**
     * Initiates Wi-Fi P2P connection to the printer.
     *
     * @param printerInfo Device info which we want to talk to.
     */
    public void connect(WifiP2pDevice printerInfo) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = printerInfo.deviceAddress;
        // 0 is the lowest group owner intent, asking the peer to become Group Owner; if we still
        // become it, handleConnectionInfo reports failure and removes the group.
        config.groupOwnerIntent = 0;    // Avoid us from being Group Owner.
        // Push-button configuration.
        config.wps.setup = WpsInfo.PBC;
        manager.connect(channel,
                config,
                new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("WiFiP2PConnector", "Wi-Fi P2P Connected Successfully");
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.d("WiFiP2PConnector", "Failed to Connect Wi-Fi P2P Device : " + reason);
                        if (connectTimeout != null) {
                            connectTimeout.stop();
                        }
                        listener.onStatusChanged(P2pStatus.P2P_STATUS_CONNECTION_FAILED);
                    }
                });
        // Cancels this connection request if does not complete in 60 seconds.
        if (connectTimeout != null) {
            connectTimeout.stop();
        }
        connectTimeout = new DelayedTask(new DelayedTask.TimeoutListener() {
            @Override
            public void onTick() {
                // On timeout, cancelConnecting() does nothing if this device's info has not
                // arrived yet; the timeout status is still reported.
                cancelConnecting();
                if (listener != null) {
                    listener.onStatusChanged(P2pStatus.P2P_STATUS_CONNECTION_FAILED_TIMEOUT);
                }
            }
        });
        // The timeout is armed after connect() is issued; the failure callback, delivered on the
        // main looper, stops it.
        connectTimeout.scheduleAfterSeconds(60);
    }

    /**
     * Removes current Wi-Fi P2P group.
     */
    public void removeGroup() {
        manager.removeGroup(channel,
                new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("WiFiP2PConnector", "Wi-Fi P2P Group Removed Successfully");
                        listener.onStatusChanged(P2pStatus.P2P_STATUS_DISCONNECTED);
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.d("WiFiP2PConnector", "Failed to Remove Wi-Fi P2P Group : " + reason);
                    }
                });
    }

    /**
     * @return Notified device info which was regarded to be the printer.
     */
    public WifiP2pDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * @return Address of the temporary Group Owner which we have been exchanging
     * data with.
     */
    public InetAddress getGroupOwnerAddress() {
        return groupOwnerAddress;
    }

    /**
     * Embedded class to get notified on the change of Wi-Fi state.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        /**
         * Keeps only available printers and notifies the listener when the list changed.
         */
        private void handlePeers(WifiP2pDeviceList deviceList) {
            ArrayList<WifiP2pDevice> next = new ArrayList<WifiP2pDevice>();
            // Picks up available printers.
            for (WifiP2pDevice device : deviceList.getDeviceList()) {
                logDeviceInfo(device);
                // find() with "^" anchors at the start, so "3-..." and "0003-..." pass while
                // "00003-..." does not.
                if (!PRIMARY_TYPE_PATTERN.matcher(device.primaryDeviceType).find()) {
                    continue;
                }
                // Only devices free to connect are listed; connected or invited printers drop out
                // of the list.
                if (device.status != WifiP2pDevice.AVAILABLE) {
                    continue;
                }
                // Found printers.
                next.add(device);
            }
            // This relies on WifiP2pDevice equality and on order, so a reordered but identical
            // list still notifies the listener.
            if (next.equals(peers)) {
                return;
            }
            // The same list instance is kept and refilled, so a listener that holds the reference
            // sees later changes.
            peers.clear();
            peers.addAll(next);
            listener.onPeersChanged(peers);
        }

        /**
         * Filters out the device which we have been exchanging data with.
         */
        private void handleGroupPeers(
                InetAddress groupOwnerAddr,
                WifiP2pDeviceList deviceList
        ) {
            for (WifiP2pDevice device : deviceList.getDeviceList()) {
                // Every connected peer triggers onConnected, so with several connected peers the
                // last one stays in connectedDevice.
                if (device.status == WifiP2pDevice.CONNECTED) {
                    groupOwnerAddress = groupOwnerAddr;
                    connectedDevice = device;
                    listener.onConnected(groupOwnerAddress, connectedDevice);
                    listener.onStatusChanged(P2pStatus.P2P_STATUS_CONNECTED);
                }
            }
        }

        /**
         * Notifies connection details and completes the connection procedure if the current
         * device is not Group Owner. Otherwise, removes the group.
         */
        private void handleConnectionInfo(WifiP2pInfo info) {
            if (!info.isGroupOwner) {
                // Not Group Owner.
                final InetAddress groupOwnerAddr = info.groupOwnerAddress;
                // This assumes the framework supplies the owner address whenever we are not Group
                // Owner; a null here throws.
                Log.d("WiFiP2PConnector", "Group Owner IP Address : " + groupOwnerAddr.toString());
                manager.requestPeers(channel, deviceList -> handleGroupPeers(groupOwnerAddr, deviceList));
            } else {
                // Group Owner.
                Log.d("WiFiP2PConnector", "Failed to Acquire IP Address Because of Group Owner Role");
                listener.onStatusChanged(P2pStatus.P2P_STATUS_CONNECTION_FAILED_GO);
                // The failure is reported before the group is removed, so the later DISCONNECTED
                // notice follows CONNECTION_FAILED_GO.
                removeGroup();
            }
        }

        /**
         * Handles Wi-Fi P2P state change, re-discovery of devices, connection & disconnection,
         * and device info update.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // Check to see if Wi-Fi is enabled and notify appropriate activity.
                int state = intent.getIntExtra(
                        WifiP2pManager.EXTRA_WIFI_STATE,
                        WifiP2pManager.WIFI_P2P_STATE_DISABLED);
                if (state == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
                    // Wi-Fi Direct is now unavailable.
                    if (connectTimeout != null) {
                        connectTimeout.stop();   // cancels timeout.
                    }
                    listener.onStatusChanged(P2pStatus.P2P_STATUS_P2P_UNAVAILABLE);
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // Found devices. Let me look for printers.
                manager.requestPeers(channel, deviceList -> handlePeers(deviceList));
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                // Wi-Fi connection status changed.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // Disconnect broadcasts are ignored here; the only disconnection notice comes from
                // removeGroup().
                if (networkInfo != null && networkInfo.isConnected()) {
                    //Connected to the device.
                    if (connectTimeout != null) {
                        connectTimeout.stop();   // cancels timeout.
                    }
                    manager.requestConnectionInfo(channel, info -> handleConnectionInfo(info));
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                // This device has been changed.
                connectingDevice = intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (connectingDevice != null) {
                    logDeviceInfo(connectingDevice);
                }
            }
        }
    }

    /**
     * Starts Wi-Fi P2P device detection.
     */
    public void startDiscovery() {
        // Clearing makes the next non-empty peer result count as a change, so the listener gets
        // notified again.
        peers.clear();
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d("WiFiP2PConnector", "Wi-Fi P2P Discovery Started Successfully");
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.d("WiFiP2PConnector", "Failed to Start Wi-Fi P2P Discovery : " + reasonCode);
            }
        });
    }

    /**
     * Stops Wi-Fi P2P device detection.
     */
    public void stopDiscovery() {
        manager.stopPeerDiscovery(channel,
                new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("WiFiP2PConnector", "Wi-Fi P2P Discovery Stopped Successfully");
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.d("WiFiP2PConnector", "Failed to Stop Wi-Fi P2P Discovery : " + reason);
                    }
                });
    }

    /**
     * Starts receiving of showing updates on Wi-Fi P2P device state.
     */
    public void startListening() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        // Calling this twice without stopListening() registers a second receiver and loses the
        // reference to the first.
        receiver = new WifiStateReceiver();
        context.registerReceiver(receiver, filter);
    }

    /**
     * Stops receiving of showing updates on Wi-Fi P2P device state.
     */
    public void stopListening() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
