/*
 * Discovers printers over mDNS through a BonjourDiscovery instance and tells clients when results
 * change. start acquires the Wi-Fi multicast lock and creates the discoverer, whose updates go
 * through notifyListener to an optional Handler, as an empty message with what 0, and to the
 * listener. stop detaches both, stops the discoverer and releases the lock. Static helpers read
 * the IPv4 address, port, TXT records and usb_MDL value from a jmDNS ServiceInfo; two of them
 * retry three times with 100 ms sleeps, so they block the calling thread.
 */
package app.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.PrintUtil;

import javax.jmdns.ServiceInfo;

public class ServiceDiscoverer {

	public interface UpdateListener {

		void onUpdate();
	}

	private Handler handler;

	private BonjourDiscovery jmDnsDiscoverer = null;

	private final Object handlerLock = new Object();

	private static final String TAG = "m1";

	/**
	 * Never null after setListener, which replaces null with DefaultCallback's instance, so
	 * notifyListener can call it without a check.
	 */
	UpdateListener listener = DefaultCallback.getInstance();

	private final Object listenerLock = new Object();

	private WifiManager.MulticastLock multicastLock;

	public static InetAddress getAddress(ServiceInfo serviceInfo) {

		if (serviceInfo == null)
			return null;

		Inet4Address[] hostAddresses = serviceInfo.getInet4Addresses();

		if (hostAddresses == null || hostAddresses.length == 0)
			return null;

		// Only the first IPv4 address is used.
		return hostAddresses[0];
	}

	public static String getHostAddress(ServiceInfo serviceInfo) {

		// Up to three tries 100 ms apart, so a service without an IPv4 address blocks for about
		// 300 ms before null is returned.
		for (int i = 0; i < 3; i++) {

			InetAddress retval = getAddress(serviceInfo);

			if (retval != null)
				return retval.getHostAddress();

			Log.e(TAG, "serviceDiscoverer.getAddress() failed. retry.");

			PrintUtil.sleepMillis(100);
		}

		return null;
	}

	public static int getPort(ServiceInfo serviceInfo) {

		// Only these two service types use the advertised port; every other type gets 515.
		if (serviceInfo.getType().equals("_printer._tcp.local.") || serviceInfo.getType().equals("_ipps._tcp.local.")) {

			return serviceInfo.getPort();

		} else {

			return 515;
		}
	}

	public static Map<String, String> getTxtRecords(ServiceInfo serviceInfo) {

		if (serviceInfo == null)
			return null;

		return parseTxtRecord(serviceInfo.getTextBytes());
	}

	public static String getUsbModel(ServiceInfo serviceInfo) {

		Map<String, String> resultMap;

		for (int i = 0; i < 3; i++) {

			resultMap = getTxtRecords(serviceInfo);

			// A null map means no record, a malformed record or one with no key=value entry; each
			// case is retried.
			if (resultMap == null) {

				Log.i(TAG, "txt==null, retry.");

				PrintUtil.sleepMillis(100);

			} else {

				return resultMap.get("usb_MDL");
			}
		}

		return null;
	}

	/**
	 * Handlerとコールバックを１回実行する。
	 */
	private void notifyListener() {

		synchronized (handlerLock) {

			if (handler != null)
				handler.sendEmptyMessage(0);
		}

		// onUpdate runs while listenerLock is held, so setListener waits until a running callback
		// returns.
		synchronized (listenerLock) {

			listener.onUpdate();
		}
	}

	/**
	 * Parses TXT record data: each entry is one length byte, 0 to 255 after masking the signed
	 * byte, followed by that many bytes. For the bytes 5, a, =, b, c, d the entry becomes key a
	 * with value bcd. An entry without = is skipped, and a later duplicate key replaces the
	 * earlier one.
	 */
	private static Map<String, String> parseTxtRecord(byte[] data) {

		Map<String, String> parsedMap = new HashMap<>();

		int p = 0;

		while (p < data.length) {

			int len = data[p++] & 0xff;
			int next = p + len;

			// An entry that runs past the end discards the whole record as null.
			if (next > data.length) {

				Log.e(TAG, "\"" + new String(data, p, data.length - p) + "\" (illegal length)");
				return null;
			}

			for (int i = 0; i < len; i++) {

				if (data[p + i] == '=') {

					parsedMap.put(new String(data, p, i), new String(data, p + i + 1, len - i - 1));

					break;
				}
			}

			p = next;
		}

		// An empty map is also returned as null.
		return parsedMap.size() > 0 ? parsedMap : null;
	}

	public void stop() {

		// Clearing the handler and the listener each fire notifyListener, which then reaches only
		// the default callback.
		setHandler(null);
		setListener(null);

		if (jmDnsDiscoverer != null) {

			jmDnsDiscoverer.stop();
			jmDnsDiscoverer = null;
		}

		if (multicastLock != null && multicastLock.isHeld())
			multicastLock.release();
	}

	public List<ServiceInfo> getServices() {

		if (jmDnsDiscoverer != null) {

			return jmDnsDiscoverer.getPrinters();

		} else {

			return new ArrayList<>();
		}
	}

	/**
	 * The multicast lock stays null when no WifiManager is available; start and stop check for
	 * that.
	 */
	public ServiceDiscoverer(Context context) {

		final Context appContext = context.getApplicationContext();
		final Context globalContext = appContext.getApplicationContext();
		final WifiManager wm = (WifiManager)globalContext.getSystemService(Context.WIFI_SERVICE);

		if (wm != null)
			multicastLock = wm.createMulticastLock("ServiceDiscoverer_MulticastLock");
	}

	/**
	 * Finalization runs stop again.
	 */
	@Override
	protected void finalize() throws Throwable {

		stop();
		super.finalize();
	}

	public boolean start() {

		// Repeated start calls reuse the existing discoverer and acquire the lock only when it is
		// not already held.
		if (multicastLock != null && !multicastLock.isHeld())
			multicastLock.acquire();

		try {

			if (jmDnsDiscoverer == null)
				jmDnsDiscoverer = new BonjourDiscovery(() -> notifyListener());

		} catch (Throwable t) {

			Log.d(TAG, "JmDnsServiceDiscoverer create failed.", t);

			return false;
		}

		return true;
	}

	public void setHandler(Handler h) {

		synchronized (handlerLock) {

			handler = h;
		}

		// Each setter notifies at once, so a newly set handler or listener gets an update
		// immediately.
		notifyListener();
	}

	public void setListener(UpdateListener listener) {

		synchronized (listenerLock) {

			this.listener = (listener == null) ? DefaultCallback.getInstance() : listener;
		}

		notifyListener();
	}
}
