/*
 * Listens for Wi-Fi Direct broadcasts and reports a connected printer to a ConnectionListener.
 * When a connection comes up it requests connection info, which stores the group owner's address
 * in deviceName when this device is not the owner. It also requests the peer list, which stores a
 * connected peer's name in groupOwnerAddress. queryDeviceInfo then probes deviceName on a worker
 * thread and, only for a known model, posts onConnectionChanged back through a Handler; a lost
 * connection calls onDisconnected.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.util.Log;

import app.discovery.DeviceManager2;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.PrinterInfo2.PrintProtocol;

public class WifiP2pReceiver extends BroadcastReceiver {
	private static String TAG = "WifiP2pBroadcastReciever";

	private WifiP2pManager manager;
	private WifiP2pManager.Channel channel;
	private ConnectionListener listener;
	/**
	 * Holds the owner's address text once known; left unchanged when this device owns the group,
	 * and while null queryDeviceInfo does nothing.
	 */
	private String deviceName = null;
	/**
	 * Set to the connected peer's device name from the peer list, or to the model name if still
	 * null when the probe result arrives; sent as the first argument of onConnectionChanged.
	 */
	private String groupOwnerAddress = null;

	public interface ConnectionListener {
		void onConnectionChanged(String deviceName, String ipAddress, String modelName);
		void onDisconnected();
	}

	public WifiP2pReceiver(WifiP2pManager manager,
			WifiP2pManager.Channel channel, ConnectionListener listener) {
		super();
		this.manager = manager;
		this.channel = channel;
		this.listener = listener;
	}

	private void queryDeviceInfo(final Context context) {
		if (deviceName != null) {
			// InetAddress.toString() gives "host/address", usually with an empty host, so removing
			// every '/' leaves the bare address for the printer lookup.
			deviceName = deviceName.replace("/","");
			// The Handler binds to the thread running this method, so the listener is called there
			// rather than on the worker.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					// Builds the printer lookup for port 631 with IPPS on the worker thread,
					// keeping the model-name query off the calling thread.
					NetworkPrinterFactory factory = new NetworkPrinterFactory(context, deviceName, 631, "", PrintProtocol.IPPS);
					TargetNetworkPrinter printer = new TargetNetworkPrinter(factory, null, true);
					final String modelName = printer.getModelName();
					// Empty or unknown models are dropped, so the listener hears nothing for them.
					if (!modelName.isEmpty() && DeviceManager2.isKnownDevice(modelName)) {
						handler.post(new Runnable() {
							public void run() {
								if (groupOwnerAddress == null) {
									groupOwnerAddress = modelName;
								}
								listener.onConnectionChanged(groupOwnerAddress, deviceName, modelName);
							}
						});
					}
				}
			}).start();
		}
	}

	/* (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "onRecieve:" +  action.toString());
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				Log.d(TAG, "Wifi P2P State Changed:ENABLED");
			} else {
				Log.d(TAG, "Wifi P2P State Changed:" + state);
			}
		} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			if (manager != null) {
				manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
					@Override
					public void onPeersAvailable(WifiP2pDeviceList peers) {
						Log.d(TAG, "onPeersAvailable.");
						for (WifiP2pDevice device : peers.getDeviceList()) {
							if (device.status == WifiP2pDevice.CONNECTED) {
								Log.d(TAG, "Connected Device is found:" + device.deviceName);
							}
						}
					}
				});
			}

			Log.d(TAG, "P2P peers changed");
		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

			if (manager == null) {
				return;
			}

			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

			// Both requests answer asynchronously, so groupOwnerAddress may or may not be set by
			// the time the probe's result is posted.
			if (networkInfo.isConnected()) {
				manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
					@Override
					public void onConnectionInfoAvailable(WifiP2pInfo info) {
						Log.d(TAG, "onConnectionInfoAvailable");

						// When this device owns the group, deviceName keeps its earlier value,
						// possibly null.
						if (!info.isGroupOwner) {
							deviceName = info.groupOwnerAddress.toString();
							Log.d(TAG, "Group Owner IP Address:"+ info.groupOwnerAddress.toString());
						}
						queryDeviceInfo(context);
					}
				});

				manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
					@Override
					public void onPeersAvailable(WifiP2pDeviceList peers) {
						Log.d(TAG, "onPeersAvailable.");
						for (WifiP2pDevice device : peers.getDeviceList()) {
							if (device.status == WifiP2pDevice.CONNECTED) {
								groupOwnerAddress = device.deviceName;
								Log.d(TAG, "Connected Device is found:" + device.deviceName);
								// Only the first connected peer is taken.
								break;
							}
						}
					}
				});
			} else {
				listener.onDisconnected();
			}
		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
			Log.d(TAG, "Wifi P2p This Device Changed.");
		}
	}
}
