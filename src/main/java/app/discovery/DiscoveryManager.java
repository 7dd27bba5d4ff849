/*
 * Merges printers found by Bonjour, held in the application's spooler, with those from an SNMP
 * broadcast scan into one list. Whenever results change, it sends message 0 to the caller's
 * Handler. start() gives each source a handler whose message 0 collects that source's results,
 * then starts both and begins watching Wi-Fi. A broadcast receiver restarts the SNMP scan with
 * cleared results when the device joins a different access point.
 */
package app.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import javax.jmdns.ServiceInfo;

import app.container.PrintUtilApp;

public class DiscoveryManager
{
	private PrinterScanner	scanner = null;
	private List<PrinterService> printers = new ServiceList();
	private Handler			handler = null;

	private WifiStateReceiver wifiReceiver = null;
	private WifiManager wifiManager = null;
	private String bssid = null;
	private Context context;

	public DiscoveryManager(Context context) {
		this.context = context;
	}

	/**
	 * Clears the spooler's services, the scanner's results and the merged list without notifying.
	 */
	public void clearResults() {

		getPrinterService().getServices().clear();

		if (scanner != null)
			scanner.clearResults();

		if (printers != null)
			printers.clear();
	}
	
	/**
	 * Detaching the scanner's handler keeps late SNMP responses from reaching collectPrinters.
	 */
	public void stop() {
		getPrinterService().stop();

		if (scanner != null) {
			scanner.stop();
			scanner.setHandler(null);
		}

		stopWifiWatch();
	}

	public List<PrinterService> getPrinters() {
		return printers;
	}

	/**
	 * Each handler is set before its source starts, so the source's first notifications are
	 * handled. Every call creates a new PrinterScanner.
	 */
	public void start()
	{
		getPrinterService().setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					collectPrinters(DiscoveredPrinter.DiscoveryType.BONJOUR);
			}
		});

		getPrinterService().start();

		scanner = new PrinterScanner();
		scanner.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					collectPrinters(DiscoveredPrinter.DiscoveryType.SNMP);
			}
		});
		scanner.startScan();

		startWifiWatch();
	}

	public void setHandler(Handler h) {
		handler = h;
	}
	
	/**
	 * Only SNMP is rescanned; Bonjour keeps running with its list cleared. Notifying between
	 * clearing and rescanning lets the caller show an empty list.
	 */
	private void restartDiscovery() {

		scanner.stop();

		clearResults();
		notifyChanged();

		scanner.startScan();
	}

	private String readBssid() {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// Yields an empty string rather than null when no connection info exists.
		return info != null ? info.getBSSID() : "";
	}

	private ServiceDiscoverer getPrinterService() {
		return ((PrintUtilApp) context.getApplicationContext()).getSpooler();
	}

	private void notifyChanged()
	{
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	private void startWifiWatch()
	{
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		bssid = readBssid();

		if (wifiReceiver == null) {
			wifiReceiver = new WifiStateReceiver();
			IntentFilter f = new IntentFilter();
			f.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			context.registerReceiver(wifiReceiver, f);
		}
	}

	private void stopWifiWatch() {
		if (wifiReceiver != null) {
			context.unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}

	private class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (netInfo != null && netInfo.isConnected()) {
					String n = readBssid();
					// Restarts only when a connected event reports a BSSID that differs from the
					// recorded one, with both non-null.
					if (n != null && bssid != null && !bssid.equals(n)) {
						bssid = n;
						restartDiscovery();
					}
				}
			}
		}
	}

	/**
	 * Appends the named source's current results to the merged list, then notifies. The port
	 * becomes decimal text, and the service type string selects the ServiceType.
	 */
	private void collectPrinters(DiscoveredPrinter.DiscoveryType type)
	{
		switch (type) {
			case BONJOUR:
				List<ServiceInfo> services = getPrinterService().getServices();
				for (int i=0; i < services.size(); i++) {
					ServiceInfo s = services.get(i);
					String host = ServiceDiscoverer.getHostAddress(s);
					// A service without a host address is skipped; the rest are still collected.
					if (host == null)
						continue;
					String name = s.getName();
					String model = ServiceDiscoverer.getUsbModel(s);
					String port = Integer.toString(ServiceDiscoverer.getPort(s));
					String modelValue = s.getServer();
					String stn = s.getType();
					PrinterService printer = new PrinterService(host, port, name, model, modelValue,
							PrinterService.ServiceType.fromIdentifier(stn));
					printers.add(printer);
				}
				break;

			case SNMP:
				List<DiscoveredPrinter> devices = scanner.getResultList();
				for (int i=0; i < devices.size(); i++) {
					DiscoveredPrinter device = devices.get(i);
					String name = device.name;
					String host = device.address;
					String productName = device.printerId;
					PrinterService printer = new PrinterService(name, null, host, productName, null,
							PrinterService.DiscoveryMethod.SNMP);
					printers.add(printer);
				}
				break;
		}

		notifyChanged();
	}
}
