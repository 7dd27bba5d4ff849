/*
 * Finds printers by sending an SNMP request for the system description to the IPv4 broadcast
 * address of wlan0. It keeps each responder whose description passes the registry's address
 * validator. The scan runs on its own thread, appends accepted responders to a lock-guarded list
 * and sends message 0 to the handler. Callers read a copy of that list, and stop() ends the SNMP
 * session.
 */
package app.discovery;

import android.os.Handler;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import app.registry.AddressValidator;
import app.registry.ComponentRegistry;

public class PrinterScanner
{
	private InetAddress address = null;

	private Handler handler = null;

	private ArrayList<DiscoveredPrinter> results = null;

	private SnmpDiscovery snmpDiscovery = null;

	/**
	 * SnmpDiscovery keeps response bindings whose OID starts with this MIB-2 system description
	 * prefix.
	 */
	private OID sysDescrOid = new OID("1.3.6.1.2.1.1.1");

	public PrinterScanner() {
		results = new ArrayList<DiscoveredPrinter>();
	}

	/**
	 * Returns the last IPv4 broadcast address on wlan0 (any case). It returns null when there is
	 * none or on a socket error, and startScan then sends nothing.
	 */
	private InetAddress findWlanBroadcast()
	{
		InetAddress a = null;
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();

				if (!intf.getName().equalsIgnoreCase("wlan0"))
					continue;

				for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses())
				{
					InetAddress broadcast = interfaceAddress.getBroadcast();
					if (broadcast != null && broadcast instanceof Inet4Address)
						a = broadcast;
				}
			}
		}
		catch (SocketException se)
		{
			se.printStackTrace();
		}
		return a;
	}

	public void startScan()
	{
		(new Thread()
		{
			@Override
			public void run()
			{
				// Runs on its own thread and writes to a list that callers read from other
				// threads, so access is guarded by the list's lock.
				synchronized (results) { results.clear(); }

				address = findWlanBroadcast();
				if (address == null)
					return;

				OID[] oids = new OID[]{sysDescrOid};

				snmpDiscovery = new SnmpDiscovery();

				SnmpDiscovery.DiscoveryCallback c = new SnmpDiscovery.DiscoveryCallback() {

					@Override
					public void onDiscovered(SnmpDiscovery.SnmpResponse response) {
						String responseAddress = response.address;
						ArrayList<VariableBinding> foundBindings = response.bindings;
						AddressValidator validator = ComponentRegistry.getComponents().getAddressValidator();
						// Only the first binding is read; a response with none yields null and is
						// ignored.
						String deviceInfo = (foundBindings.size() > 0)?foundBindings.get(0).toValueString():null;
						if (!TextUtils.isEmpty(deviceInfo) && validator.isValid(deviceInfo))
						{
							// The trimmed description fills both the second and third
							// DiscoveredPrinter arguments.
							deviceInfo = DeviceManager2.firstField(deviceInfo);
							synchronized (results) { results.add(new DiscoveredPrinter(responseAddress, deviceInfo, deviceInfo, DiscoveredPrinter.DiscoveryType.SNMP)); }
							notifyChanged();
						}
					}
				};

				snmpDiscovery.prepareRequest(oids, c);
				snmpDiscovery.startDiscovery(address.getHostAddress(), "public");
			}
		}).start();
	}

	public void stop() {
		if (snmpDiscovery != null) {
			snmpDiscovery.stopDiscovery();
			snmpDiscovery = null;
		}
	}

	public ArrayList<DiscoveredPrinter> getResultList()
	{
		synchronized (results) { return new ArrayList<DiscoveredPrinter>(results); }
	}

	public void clearResults()
	{
		synchronized (results) { results.clear(); }
	}

	public void notifyChanged()
	{
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	/**
	 * Notifies at once so a newly set handler collects results already found.
	 */
	public void setHandler(Handler h) {
		handler = h;
		notifyChanged();
	}
}
