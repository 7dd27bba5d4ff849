/*
 * Models one network printer as a print destination. It holds the printer's address, port, queue
 * and printing protocol, queries the device over SNMP through the single SnmpManager built by the
 * constructor, and owns a temporary spool file that job data goes into before transfer. Most
 * capability, model name and OID lookups are cached in fields after the first SNMP answer, and the
 * setters fill those same fields so the query is skipped. The print language derived from the
 * model name decides which media check runs and which file formats are accepted. A job needs
 * createSpoolFile before openSpoolFile, then closeSpoolFile, transferJobData and finally
 * deleteSpoolFile.
 */
package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.PrintCapability.DuplexType;
import com.elsadex.fb.printlib.PrintCapability.FinisherType;
import com.elsadex.fb.printlib.PrintCapability.Support;
import com.elsadex.fb.printlib.PrintController.PrinterInfo;
import com.elsadex.fb.printlib.PrintSettings.OutputSize;
import com.elsadex.fb.printlib.exception.PrintLibSnmpException;
import com.elsadex.fb.printlib.pdl.ePrintLanguageType;
import com.elsadex.fb.printlib.printer.DeviceManager;
import com.elsadex.fb.printlib.snmp.ISnmpManager;
import com.elsadex.fb.printlib.snmp.ISysObjectId;
import com.elsadex.fb.printlib.snmp.SnmpManager;
import com.elsadex.fb.printlib.snmp.SnmpV3AuthenticationProtocol;
import com.elsadex.fb.printlib.snmp.SnmpV3PrivacyProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;

class OutputTargetNetworkPrinter implements IOutputTargetNetworkPrinter {
	private static final String SPOOL_FILE_PREFIX = "PrintSpool";
	/**
	 * When true, deleteSpoolFile leaves the file on disk; set through setRemainSpoolFileFlag.
	 */
	private boolean mShouldRemainSpoolFile = false;
	private File mSpoolFile = null;
	/**
	 * Stream from the most recent openSpoolFile; closeSpoolFile closes it but does not clear this
	 * field.
	 */
	private FileOutputStream mFos = null;
	private final SnmpManager mSnmpManager;
	private String mModelName = null;
	private String mSysOid = null;
	/**
	 * For this field and the capability fields below, null means "not fetched yet".
	 */
	private ISysObjectId mSysObjectId = null;
	private String mIpAddress;
	private int mPort;
	private String mQueue;
	private InetSocketAddress mSocketAddress = null;
	private Support mPdfDirectCap = null;
	private Support mXdwDirectCap = null;
	private Support mColorCap = null;
	private Set<PrintCapability.DuplexType> mDuplexCap = null;
	private Set<PrintCapability.FinisherType> mFinisherCap = null;
	private List<Float[]> mMaxMediaSizes = null;
	private PrintingProtocol mPrintingProtocol = null;
	/**
	 * -1 means the HR device index is not yet known, so each status call retries the lookup until
	 * the manager returns another value.
	 */
	private int mHrDevicePrinterIndex = -1;
	private boolean mIsDisabledCheckConnection = false;

	public OutputTargetNetworkPrinter(final String ipAddress, final int port, final String queue,
			final PrintingProtocol protocol, final String community) {
		this.mIpAddress = ipAddress;
		this.mPort = port;
		this.mQueue = queue;
		// Uses only mIpAddress and mPort, which must be assigned first; if resolution fails this
		// stays null, and checkConnectionWithErrorString and resolvePrinter retry later.
		this.mSocketAddress = this.resolveAddress();
		this.mPrintingProtocol = protocol;

		// The two constructors differ only in how the SnmpManager is built: community only here,
		// SNMPv3 credentials in the other.
		this.mSnmpManager = new SnmpManager(ipAddress, community);
	}

	public OutputTargetNetworkPrinter(final String ipAddress, final int port, final String queue,
			final PrintingProtocol protocol, final String community, final SnmpV3AuthenticationProtocol authProtocol,
			final String authUser, final SnmpV3PrivacyProtocol privProtocol, final String privPass) {
		this.mIpAddress = ipAddress;
		this.mPort = port;
		this.mQueue = queue;
		this.mSocketAddress = this.resolveAddress();
		this.mPrintingProtocol = protocol;

		this.mSnmpManager = new SnmpManager(ipAddress, community, authProtocol, authUser, privProtocol, privPass);
	}

	/**
	 * Queries once and keeps the answer; a null answer is not cached, so the next call queries
	 * again. The other capability getters below follow the same pattern.
	 */
	private Support getColorCapability() {
		if (this.mColorCap == null) {
			this.mColorCap = this.mSnmpManager.getColorantCapability();
		}
		return this.mColorCap;
	}

	private Set<DuplexType> getDuplexCapability() {
		if (this.mDuplexCap == null) {
			this.mDuplexCap = this.mSnmpManager.getDuplexCapability();
		}
		return this.mDuplexCap;
	}

	private Set<FinisherType> getFinisherCapability() {
		if (this.mFinisherCap == null) {
			this.mFinisherCap = this.mSnmpManager.getFinisherCapability();
		}
		return this.mFinisherCap;
	}

	private List<Float[]> getMaxMediaSize() {
		if (this.mMaxMediaSizes == null) {
			this.mMaxMediaSizes = this.mSnmpManager.getMaxMediaSize();
		}
		return this.mMaxMediaSizes;
	}

	private Support getPdfDirectCapability() {
		if (this.mPdfDirectCap == null) {
			this.mPdfDirectCap = this.mSnmpManager.getPdfDirectCapability();
		}
		return this.mPdfDirectCap;
	}

	private Support getXdwDirectCapability() {
		if (this.mXdwDirectCap == null) {
			this.mXdwDirectCap = this.mSnmpManager.getXdwDirectCapability();
		}
		return this.mXdwDirectCap;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public void cancelPrinterInfoAcquisition() {
		// getPrintCapability and the HR status methods test isCancelled after their queries and
		// return null or -1 when it reports true.
		this.mSnmpManager.cancelSnmp();
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public String checkConnectionWithErrorString() {
		try {
			// While checks are disabled through disableCheckConnection, null is returned without
			// any network access.
			if (this.mIsDisabledCheckConnection) {
				return null;
			}

			// Retries resolution when the constructor failed; unlike resolveAddress, a failure
			// here is returned as the exception text instead of null.
			if (this.mSocketAddress == null) {
				InetAddress addr = InetAddress.getByName(this.mIpAddress);
				this.mSocketAddress = new InetSocketAddress(addr, this.mPort);
			}
			return Util.checkConnectionWithErrorString(this.mSocketAddress);
		} catch (Exception e) {
			// Any exception, including one from the Util check, is reported as its toString, for
			// example an unknown host becomes the UnknownHostException text.
			return e.toString();
		}
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean checkMediaType(final OutputSize data) {
		PDLType pdlType = this.getPDLTypeForImage();
		// Plugin languages delegate to a plugin looked up by the same model name; a missing plugin
		// is treated as an illegal state.
		if (pdlType == PDLType.Plugin) {
			IPlugin plugin = PluginManager.get(this.getModelName());
			if (plugin == null) {
				throw new IllegalStateException();
			}

			return plugin.isSupportedMediaType(data);
		}

		return pdlType.checkMediaType(data);
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public void closeSpoolFile() {
		// An IOException on close is only printed, so callers cannot tell that closing failed.
		if (this.mFos != null) {
			try {
				this.mFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean createSpoolFile() {
		this.mSpoolFile = Util.createTempFile(OutputTargetNetworkPrinter.SPOOL_FILE_PREFIX, null, null);
		// Any file already at the temp path is deleted and recreated empty, so each job starts at
		// zero length; false is returned only when createNewFile throws.
		if (this.mSpoolFile.exists()) {
			this.mSpoolFile.delete();
		}
		try {
			this.mSpoolFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public void deleteSpoolFile() {
		// The delete result is ignored; a kept file stays reachable through getSpoolFile.
		if ((this.mSpoolFile != null) && !this.mShouldRemainSpoolFile) {
			this.mSpoolFile.delete();
		}
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean disableCheckConnection(final boolean doneDisable) {
		this.mIsDisabledCheckConnection = doneDisable;
		return true;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public float geTransferProgressRatio() {
		return 0.5f;
	}

	/**
	 * Package-private access to the concrete manager, while getSnmpManager exposes only the
	 * interface.
	 */
	SnmpManager getConcreteSnmpManager() {
		return this.mSnmpManager;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public int getCounter() {
		return this.mSnmpManager.getPrintCounter();
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public int getHrDeviceStatus() {
		// The index is cached only once found; -1 comes back both when the index is unknown and
		// after cancellation, so callers cannot tell the two apart.
		if (this.mHrDevicePrinterIndex == -1) {
			this.mHrDevicePrinterIndex = this.mSnmpManager.getHrDevicePrinterIndex();
		}

		if ((this.mHrDevicePrinterIndex == -1) || this.mSnmpManager.isCancelled()) {
			return -1;
		}

		return this.mSnmpManager.getHrDeviceStatus(this.mHrDevicePrinterIndex);
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean[] getHrPrinterDetectedErrorStatus() {
		return this.mSnmpManager.getHrPrinterDetectedErrorState();
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public int getHrPrinterStatus() {
		// Same index handling as getHrDeviceStatus, but reads the printer status for that index.
		if (this.mHrDevicePrinterIndex == -1) {
			this.mHrDevicePrinterIndex = this.mSnmpManager.getHrDevicePrinterIndex();
		}

		if ((this.mHrDevicePrinterIndex == -1) || this.mSnmpManager.isCancelled()) {
			return -1;
		}

		return this.mSnmpManager.getHrPrinterStatus(this.mHrDevicePrinterIndex);
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public String getIpAddress() {
		return this.mIpAddress;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public int getLPRPort() {
		return this.mSnmpManager.getLPRPort();
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public String getModelName() {
		// setModelName can fill this cache ahead of time so no SNMP query is needed; a null answer
		// is not cached.
		if (this.mModelName == null) {
			this.mModelName = this.mSnmpManager.getModelName();
		}
		return this.mModelName;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public PDLType getPDLTypeForImage() {
		ePrintLanguageType printLanguageType = DeviceManager.getPrintLanguageType(this.getModelName());
		// Maps the model's language to a PDL: HBPL_AIO gives HBPL_JBIG, HBPL_SFP gives HBPL_ALLA,
		// Plugin gives Plugin, and every other language falls back to PCL.
		switch (printLanguageType) {
			case HBPL_AIO:
				return PDLType.HBPL_JBIG;
			case HBPL_SFP:
				return PDLType.HBPL_ALLA;
			case Plugin:
				return PDLType.Plugin;
			default:
				return PDLType.PCL;
		}
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public int getPort() {
		return this.mPort;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public PrintCapability getPrintCapability() {
		// 1. PDF Direct Capability
		this.mPdfDirectCap = this.getPdfDirectCapability();
		// Cancellation is checked after each query so a cancel stops the sequence with null;
		// values fetched before the cancel stay cached for the next call.
		if (this.mSnmpManager.isCancelled()) {
			return null;
		}

		// 2. XDW Direct Capability
		this.mXdwDirectCap = this.getXdwDirectCapability();
		if (this.mSnmpManager.isCancelled()) {
			return null;
		}

		// 3. Color capability
		this.mColorCap = this.getColorCapability();
		if (this.mSnmpManager.isCancelled()) {
			return null;
		}

		// 4. Duplex capability
		this.mDuplexCap = this.getDuplexCapability();
		if (this.mSnmpManager.isCancelled()) {
			return null;
		}

		// 5. Finisher capability
		this.mFinisherCap = this.getFinisherCapability();
		if (this.mSnmpManager.isCancelled()) {
			return null;
		}

		// 6. MaxMediaSize capability
		this.mMaxMediaSizes = this.getMaxMediaSize();

		// null only when nothing at all is known; a single answer, such as color SUPPORTED with
		// everything else UNKNOWN or empty, still produces a PrintCapability. No cancellation
		// check follows the max media size query.
		if ((this.mPdfDirectCap == Support.UNKNOWN) && (this.mXdwDirectCap == Support.UNKNOWN)
				&& (this.mColorCap == Support.UNKNOWN) && (this.mDuplexCap.isEmpty()) && (this.mFinisherCap.isEmpty())
				&& (this.mMaxMediaSizes.isEmpty())) {
			return null;
		}

		return new PrintCapability(this.mColorCap, this.mPdfDirectCap, this.mXdwDirectCap, this.mDuplexCap,
				this.mFinisherCap, this.mMaxMediaSizes);
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public PrintingProtocol getPrintingProtocol() {
		return this.mPrintingProtocol;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public String getQueue() {
		return this.mQueue;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public ISnmpManager getSnmpManager() {
		return this.mSnmpManager;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public File getSpoolFile() {
		return this.mSpoolFile;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public ISysObjectId getSysObjectId() throws PrintLibSnmpException {
		// If the query throws, the cache stays null and the next call retries.
		if (this.mSysObjectId == null) {
			this.mSysObjectId = this.mSnmpManager.getSysObjectId();
		}
		return this.mSysObjectId;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public String getSysOid() {
		if (this.mSysOid == null) {
			this.mSysOid = this.mSnmpManager.getSysOid();
		}
		return this.mSysOid;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public List<Toner> getTonerList() {
		// Not cached: every call queries the printer.
		return this.mSnmpManager.getTonerList();
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean isSupportFormat(final String filePath) {
		if (Util.isPdfExtension(filePath) || Util.isDocuWorksExtension(filePath)) {
			ePrintLanguageType printLanguageType = DeviceManager.getPrintLanguageType(this.getModelName());
			// PDF and DocuWorks files are refused for HBPL and plugin languages before
			// direct-print support is consulted; for example a PDF on an HBPL_SFP model is
			// rejected even if PDF direct is SUPPORTED.
			if ((printLanguageType == ePrintLanguageType.HBPL_AIO) || (printLanguageType == ePrintLanguageType.HBPL_SFP)
					|| (printLanguageType == ePrintLanguageType.Plugin)) {
				return false;
			}
		}

		if (Util.isPdfExtension(filePath)) {
			// UNKNOWN counts as supported, so a printer that gave no answer still accepts the
			// file; any other value rejects it.
			return ((this.getPdfDirectCapability() == Support.SUPPORTED) || (this.getPdfDirectCapability() == Support.UNKNOWN));
		} else if (Util.isDocuWorksExtension(filePath)) {
			return ((this.getXdwDirectCapability() == Support.SUPPORTED) || (this.getXdwDirectCapability() == Support.UNKNOWN));
		} else if (Util.isImageExtension(filePath)) {
			// Image and raw files are accepted for every print language.
			return true;
		} else if (Util.isRawExtension(filePath)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public FileOutputStream openSpoolFile() {
		// Needs createSpoolFile to have run and the file to still exist; otherwise returns null.
		if ((this.mSpoolFile == null) || !this.mSpoolFile.exists()) {
			return null;
		}

		try {
			// Opening without append truncates the spool file; the stream is kept so
			// closeSpoolFile can close it.
			this.mFos = new FileOutputStream(this.mSpoolFile);
		} catch (IOException e) {
			e.printStackTrace();
			this.mFos = null;
		}

		return this.mFos;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public InetSocketAddress resolveAddress() {
		try {
			// Resolves at most once; later calls return the cached address. On failure the stack
			// trace is printed, null is returned and mSocketAddress is left unchanged.
			if (this.mSocketAddress == null) {
				InetAddress addr = InetAddress.getByName(this.mIpAddress);
				this.mSocketAddress = new InetSocketAddress(addr, this.mPort);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return this.mSocketAddress;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public PrinterInfo resolvePrinter() {
		PrinterInfo info = new PrinterInfo();
		// Resolution is attempted only when no address is cached; if it fails, null is returned
		// before any SNMP query.
		if ((this.mSocketAddress == null) && ((this.mSocketAddress = this.resolveAddress()) == null)) {
			return null;
		}
		info.address = this.mSocketAddress;
		// The model name and the PDF and XDW support values may each trigger an SNMP query when
		// not already cached.
		info.printerLanguageType = DeviceManager.getPrintLanguageType(this.getModelName());
		info.pdfDirectCap = this.getPdfDirectCapability();
		info.xdwDirectCap = this.getXdwDirectCapability();
		return info;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean setModelName(final String modelName) {
		// null is rejected so a cached name is never cleared; false tells the caller nothing
		// changed.
		if (modelName == null) {
			return false;
		}
		this.mModelName = modelName;
		return true;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean setPdfDirectSupport(final Support supported) {
		// Presetting the value here means getPdfDirectCapability will not query the printer.
		if (supported == null) {
			return false;
		}
		this.mPdfDirectCap = supported;
		return true;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public void setRemainSpoolFileFlag(final boolean remaining) {
		this.mShouldRemainSpoolFile = remaining;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public boolean setXdwDirectSupport(final Support supported) {
		// Presetting the value here means getXdwDirectCapability will not query the printer.
		if (supported == null) {
			return false;
		}
		this.mXdwDirectCap = supported;
		return true;
	}

	public boolean shouldRemainSpoolFile() {
		return this.mShouldRemainSpoolFile;
	}

	/*
	 * Override from IOutputTargetNetworkPrinter
	 */
	@Override
	public void transferJobData(final PrintContext context) {
		// Passes the current fields unchanged; the address is not re-resolved here, so it is null
		// if resolution never succeeded.
		context.transferJob(this.mSocketAddress, this.mQueue, this.mSpoolFile, this.mPrintingProtocol,
				this.getPDLTypeForImage(), this.mSnmpManager);
	}
}
