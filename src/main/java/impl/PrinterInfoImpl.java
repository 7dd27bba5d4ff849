package impl;

import android.nfc.NdefMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.registry.PrinterDetails;
import provider.PrinterInfoSource;

/**
 * A printer as its NFC tag or QR code describes it (see {@link PrinterInfoSource} for the record).
 * The infrastructure addresses are getIpAddress(), counted by getPort() and read one by one with
 * getErrorText(i); the Wi-Fi Direct join takes getDescription() (BSSID), getFirmwareVersion()
 * (SSID), getHostName() (passphrase) and getSerialNumber() (the printer's address there), and
 * isConnected() tells that the tag offers such a join.
 */
public class PrinterInfoImpl implements PrinterDetails {
	private final PrinterInfoSource source;
	private Map<String, String> values = new HashMap<>();
	private final ArrayList<String> addresses = new ArrayList<>();

	public PrinterInfoImpl(PrinterInfoSource source) {
		this.source = source;
	}

	private String get(String key) {
		String value = values.get(key);
		return (value == null || value.isEmpty()) ? null : value;
	}

	private int getInt(String key) {
		try {
			return Integer.parseInt(values.get(key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void handleNdefMessages(NdefMessage[] messages) {
		values = source.read(messages);
		addresses.clear();
		String list = get("ip");
		if (list != null) {
			for (String address : list.split(",")) {
				if (!address.trim().isEmpty()) {
					addresses.add(address.trim());
				}
			}
		}
	}

	@Override
	public int getStatusCode() {
		return getInt("status");
	}

	@Override
	public int getCopies() {
		return getInt("copies");
	}

	@Override
	public String getDescription() {
		return get("bssid");
	}

	@Override
	public String getHostName() {
		return get("pass");
	}

	@Override
	public ArrayList<String> getIpAddress() {
		return addresses;
	}

	@Override
	public String getFirmwareVersion() {
		return get("ssid");
	}

	@Override
	public int getPort() {
		return addresses.size();
	}

	@Override
	public String getModelName() {
		return get("model");
	}

	@Override
	public String getLocation() {
		return get("location");
	}

	@Override
	public String getErrorText(int status2) {
		return addresses.get(status2);
	}

	@Override
	public int getInkLevel() {
		return getInt("ink");
	}

	@Override
	public String getSerialNumber() {
		return get("wfdip");
	}

	@Override
	public boolean isConnected() {
		return get("ssid") != null || get("bssid") != null;
	}
}
