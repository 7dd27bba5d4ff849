/*
 * Watches the app's service registry for the service whose server name equals the requested
 * printer name, and captures that service's address, name, model and port. Each registry update
 * triggers a fresh scan. The first match that has a host address is stored, and the resolver is
 * woken so the caller can read getResult.
 */
package app.discovery;

import android.content.Context;

import javax.jmdns.ServiceInfo;

import app.container.PrintUtilApp;

class WifiDeviceFinder implements ServiceDiscoverer.UpdateListener {

	private DeviceDetails result = null;
	private String deviceName;
	private BonjourNameResolver callback;
	private Context context;

	public WifiDeviceFinder(Context context, String printerName, BonjourNameResolver callback)
	{
		this.deviceName = printerName;
		this.callback = callback;
		this.context = context;
	}

	private ServiceDiscoverer getDeviceRegistry()
	{
		return ((PrintUtilApp) context.getApplicationContext()).getSpooler();
	}

	@Override
	public void onUpdate() {

		for ( ServiceInfo info : getDeviceRegistry().getServices() ) {
			// The match is an exact, case-sensitive comparison on the server name.
			if ( info.getServer().equals(deviceName)) {
				String ipv4 = ServiceDiscoverer.getHostAddress(info);
				// A match without an address ends the whole scan without waking the resolver. The
				// result stays unchanged until a later update.
				if ( ipv4 == null )
					return;
				String name = info.getName();
				String model = ServiceDiscoverer.getUsbModel(info);
				int port = ServiceDiscoverer.getPort(info);
				result = new DeviceDetails(ipv4, name, model, port);
				callback.wakeUp();
				break;
			}
		}
	}

	/**
	 * Stays null until a matching service with an address has been seen.
	 */
	public DeviceDetails getResult() {
		return result;
	}

}
