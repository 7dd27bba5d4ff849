/*
 * Holds one printer's connection settings, capability flags and selection method, and converts
 * them to and from a JSON string whose keys carry an "m" prefix. The private constructor sets the
 * defaults, and create, createFromAddress and fromJson each start from those defaults and
 * overwrite only what they are given. toJson and fromJson use the same key names, so a stored
 * string round-trips except for fields toJson does not write, such as target and extraInfo. The
 * nested enums supply the selection method, the print protocol and the tri-state support values
 * kept in the fields.
 */
package app.prefs;

import android.content.Context;
import android.util.Log;

import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printlib.PrintingProtocol;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.Serializable;
import java.util.Optional;

import app.container.SnmpMethod;
import app.printstatus.PrinterStatusChecker.PrinterStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterInfo2 implements Serializable {

	/**
	 * Log tag used by fromJson and toJson when they catch a JSONException.
	 */
	private static final String LOG_TAG;
	private String printerName;
	private String productName;
	private String ndefFriendlyName;
	private String fqdn;
	private String ipAddress;
	private int printPort;
	private String queue;
	private int httpPort;
	private int httpsPort;
	/**
	 * Holds the System.currentTimeMillis() value when set through PrinterManager.touchLastUsed;
	 * PrinterList sorts on it with the largest value first.
	 */
	private long lastUsedDate;
	private PrintProtocol printMethod;
	private SnmpMethod snmpMethod;
	private SupportState pdfDirectSupport;
	private SupportState dwDirectSupport;
	private SelectMethod selectBy;
	private String extraInfo;
	private boolean copySupported;
	private boolean faxSupported;
	private boolean scanMailSupported;
	private boolean scanBoxSupported;
	private boolean pullScanType;
	/**
	 * Not written by toJson, so it stays null on any instance built by fromJson or the factories
	 * until setTarget is called.
	 */
	private PrinterStatus target;
	private boolean abilityChecked;
	private String scanPassword;

	static {
		LOG_TAG = "m";
	}

	/**
	 * Defaults that every factory starts from: empty strings rather than null for text fields,
	 * port 515 for printing, 80 and 443 for HTTP and HTTPS, IPPS, Unknown PDF and DW support,
	 * No_Select, and every capability flag true except abilityChecked.
	 */
	private PrinterInfo2() {
		super();
		printerName = "";
		productName = "";
		ndefFriendlyName = "";
		fqdn = "";
		ipAddress = "";
		printPort = 515;
		queue = "";
		httpPort = 80;
		httpsPort = 443;
		lastUsedDate = 0L;

		printMethod = PrintProtocol.IPPS;
		snmpMethod = SnmpMethod.SNMPv3_SHA256_AES128;
		pdfDirectSupport = SupportState.Unknown;
		dwDirectSupport = SupportState.Unknown;
		selectBy = SelectMethod.No_Select;

		extraInfo = "";
		copySupported = true;
		scanMailSupported = true;
		scanBoxSupported = true;
		faxSupported = true;
		pullScanType = true;
		abilityChecked = false;
		scanPassword = "";
	}

	/**
	 * Fields that are not parameters, such as ndefFriendlyName, fqdn, selectBy and the capability
	 * flags, keep the constructor defaults.
	 */
	public static PrinterInfo2 create(final String printerName, final String productName, final String ipAddress,
									  final int printPort, final String queue, final int httpPort, final int httpsPort,
									  final long lastUsedDate, final PrintProtocol printMethod,
									  final SnmpMethod snmpMethod, final SupportState pdfDirectSupport,
									  final SupportState dwDirectSupport, final String scanPassword) {
		final PrinterInfo2 info = new PrinterInfo2();

		info.setPrinterName(printerName);
		info.setProductName(productName);
		info.setIpAddress(ipAddress);
		info.setPrintPort(printPort);
		info.setQueue(queue);
		info.setHttpPort(httpPort);
		info.setHttpsPort(httpsPort);
		info.setLastUsedDate(lastUsedDate);
		info.setPrintMethod(printMethod);
		info.setSnmpMethod(snmpMethod);
		info.setPdfDirectSupport(pdfDirectSupport);
		info.setDwDirectSupport(dwDirectSupport);
		info.setScanPassword(scanPassword);

		return info;
	}

	/**
	 * The same address serves as both the display name and the IP address; everything else keeps
	 * its default, including selectBy as No_Select.
	 */
	public static PrinterInfo2 createFromAddress(final String address) {
		final PrinterInfo2 info = new PrinterInfo2();

		info.setPrinterName(address);
		info.setIpAddress(address);

		return info;
	}

	/**
	 * Reads each known key only when it is present, so a missing key leaves the constructor
	 * default in place. Malformed text, or a value that cannot be read as the requested type,
	 * raises a JSONException; that exception is logged and turned into a null return, so callers
	 * must handle null.
	 */
	public static PrinterInfo2 fromJson(final String json) {
		final PrinterInfo2 info = new PrinterInfo2();
		try {
			final JSONObject obj = new JSONObject(json);
			if (obj.has("mPrinterName")) {
				info.setPrinterName(obj.getString("mPrinterName"));
			}
			if (obj.has("mProductName")) {
				info.setProductName(obj.getString("mProductName"));
			}
			if (obj.has("mNdefFriendlyName")) {
				info.setNdefFriendlyName(obj.getString("mNdefFriendlyName"));
			}
			if (obj.has("mFQDN")) {
				info.setFqdn(obj.getString("mFQDN"));
			}
			if (obj.has("mIpAddress")) {
				info.setIpAddress(obj.getString("mIpAddress"));
			}
			if (obj.has("mPrintPort")) {
				info.setPrintPort(obj.getInt("mPrintPort"));
			}
			if (obj.has("mQueue")) {
				info.setQueue(obj.getString("mQueue"));
			}
			if (obj.has("mHTTPPort")) {
				info.setHttpPort(obj.getInt("mHTTPPort"));
			}
			if (obj.has("mHTTPSPort")) {
				info.setHttpsPort(obj.getInt("mHTTPSPort"));
			}
			if (obj.has("mLastUsedDate")) {
				info.setLastUsedDate(obj.getLong("mLastUsedDate"));
			}
			if (obj.has("mPrintMethod")) {
				// toJson writes this enum through its toString, which is the constant name here,
				// and valueOf maps that name back to the constant.
				info.setPrintMethod(PrintProtocol.valueOf(obj.getString("mPrintMethod")));
			}
			if (obj.has("mSnmpMethod")) {
				// The stored text first goes through SnmpMethod.fromLegacyName. EnumLookup then
				// matches it against each constant's getValue(), which is what toJson writes, and
				// after that against constant names. A null result leaves the default
				// SNMPv3_SHA256_AES128 in place instead of failing.
				final String legacyValue = obj.getString("mSnmpMethod");
				final String value = SnmpMethod.fromLegacyName(legacyValue);
				Optional.ofNullable(new EnumLookup<SnmpMethod>(SnmpMethod.class).find(value)).ifPresent(info::setSnmpMethod);
			}
			if (obj.has("mIsPDFDirectSupport")) {
				info.setPdfDirectSupport(SupportState.valueOf(obj.getString("mIsPDFDirectSupport")));
			}
			if (obj.has("mIsDWDirectSupport")) {
				info.setDwDirectSupport(SupportState.valueOf(obj.getString("mIsDWDirectSupport")));
			}
			if (obj.has("mSelectBy")) {
				info.setSelectBy(SelectMethod.valueOf(obj.getString("mSelectBy")));
			}
			// The four capability flags are set to true explicitly when their keys are absent,
			// which matches the constructor default.
			if (obj.has("mIsCopySupport")) {
				info.setCopySupported(obj.getBoolean("mIsCopySupport"));
			} else {
				info.setCopySupported(true);
			}
			if (obj.has("mIsScanMailSupport")) {
				info.setScanMailSupported(obj.getBoolean("mIsScanMailSupport"));
			} else {
				info.setScanMailSupported(true);
			}
			if (obj.has("mIsScanBoxSupport")) {
				info.setScanBoxSupported(obj.getBoolean("mIsScanBoxSupport"));
			} else {
				info.setScanBoxSupported(true);
			}
			if (obj.has("mIsFaxSupport")) {
				info.setFaxSupported(obj.getBoolean("mIsFaxSupport"));
			} else {
				info.setFaxSupported(true);
			}
			if (obj.has("mPullScanType")) {
				info.setPullScanType(obj.getBoolean("mPullScanType"));
			}
			if (obj.has("mIsAbilityChecked")) {
				info.setAbilityChecked(obj.getBoolean("mIsAbilityChecked"));
			}
			if (obj.has("mScanPassword")) {
				info.setScanPassword(obj.getString("mScanPassword"));
			}
			// This key is read after mSelectBy because it depends on it. When it is true, an NFC
			// selection becomes the matching QR one; for example, mSelectBy "By_NFC_direct" with
			// mIsQRCode true yields By_QR_direct. Other selections are left as they are, and
			// toJson never writes this key.
			if (obj.has("mIsQRCode")) {
				if (obj.getBoolean("mIsQRCode") && info.getSelectBy() == SelectMethod.By_NFC_infra) {
					info.setSelectBy(SelectMethod.By_QR_infra);
				} else if (obj.getBoolean("mIsQRCode") && info.getSelectBy() == SelectMethod.By_NFC_direct) {
					info.setSelectBy(SelectMethod.By_QR_direct);
				}
			}
			return info;
		} catch (JSONException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			return null;
		}
	}

	public boolean getScanMailSupported() {
		return this.scanMailSupported;
	}

	public boolean getScanBoxSupported() {
		return this.scanBoxSupported;
	}

	public void setAbilityChecked(final boolean abilityChecked) {
		this.abilityChecked = abilityChecked;
	}

	public void setCopySupported(final boolean copySupported) {
		this.copySupported = copySupported;
	}

	/**
	 * Derives the display name from how the printer was chosen. By_IPAddress uses the IP address,
	 * and NFC and QR selections use the NDEF friendly name when it is non-empty, otherwise the
	 * product name. Bonjour selections keep the current name, and so does No_Select, which has no
	 * case here.
	 */
	public void refreshPrinterName() {
		switch (getSelectBy()) {
			case By_IPAddress: {
				setPrinterName(getIpAddress());
				break;
			}
			case By_NFC_direct:
			case By_NFC_infra:
			case By_QR_direct:
			case By_QR_infra: {
				if (!getNdefFriendlyName().isEmpty()) {
					setPrinterName(getNdefFriendlyName());
					break;
				}
				setPrinterName(getProductName());
				break;
			}
			case By_Bonjour:
			case By_BonjourP2p:
				break;
		}
	}

	public void setFqdn(String fqdn) {
		this.fqdn = fqdn;
	}

	public void setFaxSupported(final boolean faxSupported) {
		this.faxSupported = faxSupported;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setDwDirectSupport(SupportState state) {
		this.dwDirectSupport = state;
	}

	public void setPdfDirectSupport(SupportState state) {
		this.pdfDirectSupport = state;
	}

	public void setLastUsedDate(long lastUsedDate) {
		this.lastUsedDate = lastUsedDate;
	}

	public void setNdefFriendlyName(String ndefFriendlyName) {
		this.ndefFriendlyName = ndefFriendlyName;
	}

	public void setPrintMethod(PrintProtocol method) {
		this.printMethod = method;
	}

	public void setPrintPort(int printPort) {
		this.printPort = printPort;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPullScanType(final boolean pullScanType) {
		this.pullScanType = pullScanType;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public void setScanBoxSupported(final boolean scanBoxSupported) {
		this.scanBoxSupported = scanBoxSupported;
	}

	public void setScanMailSupported(final boolean scanMailSupported) {
		this.scanMailSupported = scanMailSupported;
	}

	public void setScanPassword(String scanPassword) {
		this.scanPassword = scanPassword;
	}

	public void setSelectBy(SelectMethod method) {
		this.selectBy = method;
	}

	public void setSnmpMethod(final SnmpMethod method) {
		this.snmpMethod = method;
	}

	public void setTarget(final PrinterStatus target) {
		this.target = target;
	}

	public String getFqdn() {
		return this.fqdn;
	}

	public int getHttpPort() {
		return this.httpPort;
	}

	public int getHttpsPort() {
		return this.httpsPort;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	/**
	 * Writes every serialized field under the same keys fromJson reads. snmpMethod is stored as
	 * its getValue() string so EnumLookup can match it on the way back, while the other enum
	 * fields are stored as objects and serialized as their names. A JSONException is logged and
	 * yields null.
	 */
	public String toJson() {
		final JSONObject obj = new JSONObject();
		try {
			obj.put("mPrinterName", this.printerName);
			obj.put("mProductName", this.productName);
			obj.put("mNdefFriendlyName", this.ndefFriendlyName);
			obj.put("mFQDN", this.fqdn);
			obj.put("mIpAddress", this.ipAddress);
			obj.put("mPrintPort", this.printPort);
			obj.put("mQueue", this.queue);
			obj.put("mHTTPPort", this.httpPort);
			obj.put("mHTTPSPort", this.httpsPort);
			obj.put("mLastUsedDate", this.lastUsedDate);
			obj.put("mPrintMethod", this.printMethod);
			obj.put("mSnmpMethod", this.snmpMethod.getValue());
			obj.put("mIsPDFDirectSupport", this.pdfDirectSupport);
			obj.put("mIsDWDirectSupport", this.dwDirectSupport);
			obj.put("mSelectBy", this.selectBy);
			obj.put("mIsCopySupport", this.copySupported);
			obj.put("mIsScanMailSupport", this.scanMailSupported);
			obj.put("mIsScanBoxSupport", this.scanBoxSupported);
			obj.put("mIsFaxSupport", this.faxSupported);
			obj.put("mPullScanType", this.pullScanType);
			obj.put("mIsAbilityChecked", this.abilityChecked);
			obj.put("mScanPassword", this.scanPassword);
			return obj.toString();
		} catch (JSONException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			return null;
		}
	}

	public long getLastUsedDate() {
		return this.lastUsedDate;
	}

	public String getNdefFriendlyName() {
		return this.ndefFriendlyName;
	}

	public SupportState getPdfDirectSupport() {
		return this.pdfDirectSupport;
	}

	public PrintProtocol getPrintMethod() {
		return this.printMethod;
	}

	public int getPrintPort() {
		return this.printPort;
	}

	public String getPrinterName() {
		return this.printerName;
	}

	public String getProductName() {
		return this.productName;
	}

	public String getQueue() {
		return this.queue;
	}

	public String getScanPassword() {
		return this.scanPassword;
	}

	public SelectMethod getSelectBy() {
		return this.selectBy;
	}

	public SnmpMethod getSnmpMethod() {
		return this.snmpMethod;
	}

	public PrinterStatus getTarget() {
		return this.target;
	}

	public boolean getAbilityChecked() {
		return this.abilityChecked;
	}

	public boolean getCopySupported() {
		return this.copySupported;
	}

	public boolean getFaxSupported() {
		return this.faxSupported;
	}

	public boolean getPullScanType() {
		return this.pullScanType;
	}

	/**
	 * Records how the printer was picked. fromJson and refreshPrinterName branch on these values,
	 * and PrinterManager.select treats the two direct NFC and QR variants differently from the
	 * rest.
	 */
	public enum SelectMethod {
		No_Select,
		By_Bonjour,
		By_BonjourP2p,
		By_IPAddress,
		By_NFC_infra,
		By_NFC_direct,
		By_QR_infra,
		By_QR_direct;

		/**
		 * The infra and direct variants share one label, and No_Select has no case, so it falls
		 * back to its constant name through toString.
		 */
		public String getDisplayName() {
			String retValue;
			switch (this) {
				case By_IPAddress: {
					retValue = "IP Address";
					break;
				}
				case By_Bonjour: {
					retValue = "Bonjour";
					break;
				}
				case By_NFC_direct:
				case By_NFC_infra: {
					retValue = "NFC";
					break;
				}
				case By_QR_direct:
				case By_QR_infra: {
					retValue = "QR Code";
					break;
				}
				case By_BonjourP2p: {
					retValue = "WiFi Direct(P2P)";
					break;
				}
				default: {
					retValue = this.toString();
					break;
				}
			}
			return retValue;
		}
	}

	/**
	 * Each constant bundles a label string resource, a second string resource id kept as
	 * portResId, a default port and a URI scheme; LPD's scheme is empty.
	 */
	public enum PrintProtocol {
		LPD(R.string.Str_LPD, R.string.printer_lpd_port_no, 515, ""),
		IPPS(R.string.Str_IPPS, R.string.printer_ipps_port_no, 631, "ipp");

		private final int labelResId;
		private final int portResId;
		private final int defaultPort;
		private final String uriScheme;

		PrintProtocol(int labelResId, int portResId, int defaultPort, String uriScheme) {
			this.labelResId = labelResId;
			this.portResId = portResId;
			this.defaultPort = defaultPort;
			this.uriScheme = uriScheme;
		}

		public int getDefaultPort() {
			return defaultPort;
		}

		public String getUriScheme() {
			return uriScheme;
		}

		public String getName() {
			return name();
		}

		public int getLabelResId() {
			return labelResId;
		}

		public int getPortResId() {
			return portResId;
		}

		/**
		 * equals on an enum compares identity, so this is true only for IPPS.
		 */
		public boolean isIpps() {
			return equals(IPPS);
		}

		/**
		 * Labels are resolved in declaration order, so index i of the array matches values()[i],
		 * e.g. 0 for LPD and 1 for IPPS.
		 */
		public static CharSequence[] getDisplayNames(final Context context) {
			PrintProtocol[] constants = values();
			CharSequence[] displayNames = new CharSequence[constants.length];
			for (int i = 0; i < constants.length; i++) {
				displayNames[i] = context.getString(constants[i].getLabelResId());
			}
			return displayNames;
		}

		/**
		 * Maps each constant to the library constant with the same name. The argument must be
		 * non-null because equals is called on it, and the final null is returned only for a
		 * constant with no branch above.
		 */
		public static PrintingProtocol toPrintingProtocol(final PrintProtocol method) {
			if (method.equals(LPD)) {
				return PrintingProtocol.LPD;
			}
			if (method.equals(IPPS)) {
				return PrintingProtocol.IPPS;
			}
			return null;
		}
	}

	/**
	 * Unknown is the constructor default for both PDF and DW support.
	 */
	public enum SupportState {
		True,
		False,
		Unknown;

		/**
		 * SUPPORTED maps to True, UNSUPPORTED to False, and any other Support value to Unknown; a
		 * null argument throws NullPointerException because a switch on an enum dereferences it.
		 */
		public static SupportState fromSupport(final PrintCapability.Support capability) {
			switch (capability) {
				case SUPPORTED: {
					return True;
				}
				case UNSUPPORTED: {
					return False;
				}
				default: {
					return Unknown;
				}
			}
		}

		/**
		 * Uses the same mapping as fromSupport.
		 */
		public static SupportState fromCapability(final PrintCapability.Support capability) {
			switch (capability) {
				case SUPPORTED: {
					return True;
				}
				case UNSUPPORTED: {
					return False;
				}
				default: {
					return Unknown;
				}
			}
		}
	}
}
