/*
 * Discovers network printers over mDNS with JmDNS, keeps a list of supported printers, and runs a
 * callback when that list changes. The constructor picks a Wi-Fi address and creates JmDNS on a
 * background thread. That thread registers one listener for two service types and starts a timer.
 * Added services wait in a pending list that the timer re-queries every five seconds until they
 * resolve or disappear. Resolved services are checked against their TXT record, then added,
 * replaced or dropped. A semaphore stops closing from starting before creation has finished, and
 * jmdnsSync guards the JmDNS instance and its setup flags.
 */
package app.discovery;

import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import app.util.PrintUtil;

public class BonjourDiscovery
{
	private static final String LOG_TAG = "o0";

	private JmDNS		jmdns = null;
	private Semaphore		jmdnsLock = new Semaphore(1);
	private final Object	jmdnsSync = new Object();
	private List<ServiceInfo>	printers = new ArrayList<ServiceInfo>();
	private final Object	printersSync = new Object();
	private Runnable		changeCallback;
	private boolean			listenerRegistered = false;
	private Timer			timer = new Timer();
	private TimerTask		serviceInfoTask = null;
	private final ArrayList<ServiceInfo> pendingServices = new ArrayList<ServiceInfo>();

	/**
	 * Add events that carry a ServiceInfo put it on the pending list. Resolve and remove events
	 * take the service off that list by name, so the timer stops re-querying it.
	 */
	private ServiceListener serviceListener = new ServiceListener()
	{
		@Override
		public void serviceAdded(ServiceEvent evt)
		{
			Log.v(LOG_TAG, "Service added     : " + evt.getName());
			if (evt.getInfo() == null)
				return;
			addPendingService(evt);
		}

		@Override
		public void serviceRemoved(ServiceEvent evt)
		{
			Log.v(LOG_TAG, "Service removed   : " + evt.getName());
			removePendingService(evt);
			if (evt.getInfo() == null)
				return;
			removePrinter(evt.getInfo());
		}

		@Override
		public void serviceResolved(ServiceEvent evt)
		{
			Log.v(LOG_TAG, "Service resolved  : " + evt.getName());
			removePendingService(evt);
			if (evt.getInfo() == null)
				return;
			notifyPrinterResolved(evt.getInfo());
		}
	};


	public BonjourDiscovery(Runnable changeCallback) throws SocketException, InterruptedException
	{
		bindWifiAddress();
		this.changeCallback = changeCallback;
	}

	
	@Override
	protected void finalize() throws Throwable
	{
		stop();
		super.finalize();
	}

	/**
	 * Clears the callback first so nothing is reported after stop. Closing runs on a new thread
	 * because closeJmdns can wait up to a minute for creation to finish.
	 */
	public void stop()
	{
		changeCallback = null;
		(new Thread()
		{
			public void run()
			{
				closeJmdns();
			}
		}).start();	
	}
	
	public List<ServiceInfo> getPrinters()
	{
		synchronized(printersSync)
		{
			return printers;
		}
	}

	/**
	 * The callback is read once into a local, so a concurrent stop() cannot null it between the
	 * check and the call.
	 */
	private void notifyPrinterResolved(ServiceInfo info)
	{
		Runnable callback = changeCallback;
		if (updatePrinter(info) && callback != null)
			callback.run();
	}

	private void addPendingService(ServiceEvent evt)
	{
		synchronized (pendingServices)
		{
			pendingServices.add(evt.getInfo());
		}
	}
	
	/**
	 * Returns true only when a usb_MFG entry passes DeviceManager2.isKnownDevice and no entry
	 * fails. An unknown usb_MFG ends parsing. A product value containing any
	 * DeviceManager2.deviceIds entry counts as a failure.
	 */
	private boolean isSupportedPrinter(ServiceInfo info)
	{
		boolean match = false;
		// The TXT record is a sequence of length-prefixed "key=value" entries
		byte data[] = info.getTextBytes();
		int valueError = 0;
		for (int i = 0; i < data.length;)
		{
			// The mask makes length bytes 0x80..0xFF read as 128..255. For bytes {3,'a','=','b'}:
			// len is 3, i becomes 1, textEnd is 4, '=' sits at index 2, key is "a" and value is
			// "b".
			int len = 0xFF & data[i++];
			if (i + len > data.length)
			{
				String leading = new String(data, i, (data.length - i));
				String all = "\""  + leading + "\"";
				Log.e(LOG_TAG, all + " (illegal length)");
				break;
			}

			int textEnd = i + len;
			String key = null;
			String value = null;
			// Splits at the first '='; an entry without one leaves key null and is skipped.
			for (int j = i; j < textEnd; j++)
			{
				if (data[j] == (byte) '=')
				{
					key = new String(data, i, j - i);
					value = new String(data, j + 1, textEnd - j - 1);
					break;
				}
			}

			// Check for special values

			if (key != null)
			{
				if (key.equals("usb_MFG")) {
					if (DeviceManager2.isKnownDevice(value))
						match = true;
					else {
						valueError++;
						// Leaves the whole record loop, so the result is false.
						break;
					}
				}
				else if (key.equals("product")) {
					for (String device : DeviceManager2.deviceIds) {
						if (value.contains(device)) {
							valueError++;
							break;
						}
					}
				}
			}
			i = textEnd;
		}

		return match && valueError == 0;
	}

	/**
	 * Prefers the last IPv4 address on the interface named wlan0 (any case), else its last IPv6
	 * one. With neither, JmDNS is created on its default address.
	 */
	private void bindWifiAddress() throws SocketException, InterruptedException
	{
		// Choose a network interface
		Enumeration<NetworkInterface> ifcs = NetworkInterface.getNetworkInterfaces();
		InetAddress ia4 = null;
		InetAddress ia6 = null;
		while (ifcs.hasMoreElements())
		{
			NetworkInterface ni = ifcs.nextElement();
			if (!ni.getName().equalsIgnoreCase("wlan0"))
				continue;
			Enumeration<InetAddress> ias = ni.getInetAddresses();
			while (ias.hasMoreElements())
			{
				InetAddress ia = ias.nextElement();
				if (ia instanceof Inet4Address)
				{
					ia4 = ia;
				}
				else if (ia instanceof Inet6Address)
				{
					ia6 = ia;
				}
			}
			break;
		}

		InetAddress jmdnsAddr = null;
		
		if (ia4 != null)
			jmdnsAddr = ia4;
		else if (ia6 != null)
			jmdnsAddr = ia6;

		// Released by the create thread only after createJmdns returns, so closeJmdns cannot close
		// a half-built instance.
		jmdnsLock.acquire();
		final InetAddress addr = jmdnsAddr;
		(new Thread()
		{
			public void run()
			{
				try
				{
					createJmdns(addr);
				}
				finally
				{
					jmdnsLock.release();
				}
			}
		}).start();	
	}

	/**
	 * Removes at most one entry. The break ends the iteration right after the list is modified.
	 */
	private void removePendingService(ServiceEvent evt)
	{
		synchronized (pendingServices)
		{
			for (ServiceInfo s : pendingServices)
			{
				if (s.getName().equals(evt.getName()))
				{
					pendingServices.remove(s);
					break;
				}
			}
		}
	}

	private void removePrinter(ServiceInfo info)
	{
		Runnable callback = changeCallback;
		if (removePrinterEntry(info) && callback != null)
			callback.run();
	}

	private boolean removePrinterEntry(ServiceInfo info)
	{
		synchronized(printersSync)
		{
			for (int i = 0; i < printers.size(); i++)
			{
				ServiceInfo p = printers.get(i);
				if (p.getName().equals(info.getName()))
				{
					printers.remove(p);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The timer task passes the service type as host. Errors are logged rather than thrown, so one
	 * failure cannot end the Timer's thread.
	 */
	private void requestServiceInfo(String host, String name)
	{
		synchronized (jmdnsSync)
		{
			if (jmdns == null)
				return;
			try
			{
				jmdns.requestServiceInfo(host, name, true, 5000L);
			}
			catch (Throwable t)
			{
				Log.e(LOG_TAG, "requestServiceInfo(" + name + ") thrown. " + t);
			}
		}
	}

	/**
	 * The listenerRegistered and serviceInfoTask checks keep a repeated call from registering
	 * twice. Any failure is only logged and leaves setup incomplete.
	 */
	private void createJmdns(InetAddress addr)
	{
		synchronized (jmdnsSync)
		{
			try
			{
				if (addr != null)
					jmdns = JmDNS.create(addr);
				else
					jmdns = JmDNS.create();
	
				if (!listenerRegistered)
				{
					jmdns.addServiceListener("_printer._tcp.local.", serviceListener);
					jmdns.addServiceListener("_ipps._tcp.local.", serviceListener);
					listenerRegistered = true;
				}
	
				if (serviceInfoTask == null)
				{
					serviceInfoTask = new TimerTask()
					{
						public void run()
						{
							ArrayList<ServiceInfo> services;
							synchronized (pendingServices)
							{
								services = new ArrayList<ServiceInfo>(pendingServices);
							}
							for (ServiceInfo s : services)
							{
								Log.i(LOG_TAG, "requestServiceInfo: " + s.getName());
								requestServiceInfo(s.getType(), s.getName());
							}
						}
					};
					// First run after 500 ms, then every 5000 ms until closeJmdns cancels it.
					timer.schedule(serviceInfoTask, 500L, 5000L);
				}
			}
			catch (Throwable t)
			{
				Log.v(LOG_TAG, "JmDNS.create() failed. ", t);
			}
		}
	}


	/**
	 * Undoes setup in order: cancel the timer task and drop pending services, remove both
	 * listeners, then close JmDNS and null it so requestServiceInfo returns early.
	 */
	private void closeJmdns()
	{
		try
		{
			// If creation holds the permit for over a minute, closing is skipped.
			if (!jmdnsLock.tryAcquire(1, TimeUnit.MINUTES))
				return;
			try
			{
				synchronized (jmdnsSync)
				{
					if (serviceInfoTask != null)
					{
						serviceInfoTask.cancel();
						serviceInfoTask = null;
						synchronized (pendingServices)
						{
							pendingServices.clear();
						}
					}
					if (jmdns != null && listenerRegistered)
					{
						jmdns.removeServiceListener("_printer._tcp.local.", serviceListener);
						jmdns.removeServiceListener("_ipps._tcp.local.", serviceListener);
						listenerRegistered = false;
					}
					if (jmdns != null)
					{
						PrintUtil.closeQuietly(jmdns);
						jmdns = null;
						Log.i(LOG_TAG, "jmdns closed.");
					}
				}
			}
			finally
			{
				jmdnsLock.release();
			}
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "throw exception when close()", e);
		}
	}

	/**
	 * Entries are keyed by name plus type. A match is replaced if still supported, otherwise
	 * removed; a new supported service is appended. Returns false only for an unsupported service
	 * with no entry.
	 */
	private boolean updatePrinter(ServiceInfo info)
	{
		boolean valid = isSupportedPrinter(info);

		synchronized(printersSync)
		{
			for (int i = 0; i < printers.size(); i++)
			{
				ServiceInfo p = printers.get(i);
				if (p.getName().equals(info.getName()))
				{
					if (p.getType().equals(info.getType()))
					{
						if (valid) {
							printers.set(i, info);
						}
						else {
							printers.remove(p);
						}
						return true;
					}
				}
			}
			if (valid) {
				printers.add(info);
				return true;
			}
		}
		return false;
	}

}
