/*
 * Runs network scanner sessions on worker threads and reports outcomes to a ScanCallback on the
 * Android main looper. startGetScanCapability and scanToFolder refuse to start while busy is set,
 * store the request and start a thread. Both threads connect through setupScanExecute, which reads
 * device information and merges a ScannerProperties.xml entry. The scan thread then fills
 * ScannerState in prepareScanParams and calls doScan, which hands image bytes back through
 * sendData. sendData trims scan lines into a temporary raw file and turns it into a numbered image
 * at each page end. busy and cancelRequested are guarded by the instance lock, and clearState
 * drops per-session fields.
 */
package app.scan.folder;

import android.os.Handler;
import android.os.Looper;

import com.elsadex.scan.FLScan.FSEImageFileProvider;
import com.elsadex.scan.FLScan.FSEJpegDecode;
import com.elsadex.scan.FWKCommunication.FSEScanExecute;
import com.elsadex.scan.FWKCommunication.FseUtility;
import com.elsadex.scan.FWKCommunication.ScannerState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import scan.core.ScanCallback;
import scan.core.ScanCapability;
import scan.core.ScanDefaults;
import scan.core.ScanManager;
import scan.core.ScanOptions;
import fwk.device.ScanParameters;
import fwk.device.ScanSession;
import fwk.device.ScannerCapabilities;
import fwk.log.HexLogger;
import fwk.model.DeviceStatus;
import fwk.model.IntBounds;
import fwk.model.Point2;
import fwk.model.RectBounds;
import fwk.model.ScannerError;
import fwk.model.ValueHolder;

/**
 * Holds one session at a time. The request fields, the connected executor, the derived scan
 * geometry and the raw-file state all live in instance fields, most of which clearState resets. A
 * second request made while busy is rejected, not queued.
 */
public class FolderScanner implements ScanSession {

    /**
     * Fallback name used by getPaperSize when the options carry no paper size; it maps to 8.27 by
     * 11.69 inches.
     */
    private final String paperSize = "A4";
    /**
     * Session result. Each run resets it to no-error before work starts. The worker thread and
     * sendData overwrite it, and the main-looper notify methods read it, replacing it with the
     * cancelled code when cancelRequested is set.
     */
    private ScannerState.ScanLibError lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_INTERNAL_ERROR;
    /**
     * True from a start call until the session ends. The capability worker clears it itself, while
     * a scan clears it only in notifyScanFinished on the main looper. cancelScan polls it, and the
     * start methods reject new work while it is set.
     */
    private boolean busy = false;
    /**
     * Set by cancelScan and cleared only by the start methods, so it stays true after a cancelled
     * session until the next request.
     */
    private boolean cancelRequested = false;

    /**
     * Passed as the DeviceStatus name in setupScanExecute; null or empty makes the connection
     * report device offline.
     */
    private String deviceAddress = null;
    private ScanOptions scanOptions = null;
    private ScanCallback delegate = null;
    /**
     * Replaced on every connection attempt and once more after a successful one; cancelScan
     * forwards the cancel request to whichever instance is current.
     */
    private FSEScanExecute scanExecute = null;
    /**
     * Line geometry derived from scanParams by FseUtility.createImageInfo. convertTransareaData
     * reads getAreaBottom as the source line length in bytes, getByteCount as the output line
     * length, getAreaRight as the pixel count, getResolution as source bytes per pixel and
     * getColorMode as output bits per pixel.
     */
    private ScanParameters bitmapInfo;

    /**
     * Paths of the images written in this session, in page order; its size plus one numbers the
     * next file.
     */
    private ArrayList<String> resultImagePaths = null;

    /**
     * Temporary file that collects the trimmed lines of the current page. It is recreated on the
     * first call of each page and deleted once that page's image exists.
     */
    private String rawFilePath = null;
    private FileOutputStream rawFileStream = null;

    /**
     * Nothing in this class assigns it; clearState calls clearSession on it and drops it.
     */
    public ScanManager processor = null;
    /**
     * Device information filled by getDeviceInformation and then adjusted from the XML properties.
     * It is replaced on each connection attempt and kept after clearState.
     */
    private ScannerCapabilities deviceCapacity;
    /**
     * Scan settings built by prepareScanParams and passed to doScan; isAvailable and
     * convertTransareaData read it while the scan runs.
     */
    private ScannerState scanParams;
    /**
     * Bytes appended to the raw file for the current page. It is the progress numerator and is
     * reset whenever a raw file is created or deleted.
     */
    private long rawBytesWritten;
    /**
     * Holds the tail of a scan line that arrived split across sendData calls, so that the next
     * chunk can complete it.
     */
    private ByteArrayOutputStream transBuffer = null;
    /**
     * Collects the compressed stream of one page while a JPEG composition is active; it is decoded
     * only on the page's last call.
     */
    private ByteArrayOutputStream jpegBuffer = null;


    public FolderScanner() {
    }

    /**
     * Starts a fresh raw file for a page. Any previous file is deleted first, then a temp file
     * named rawImage*.dat is created and opened for writing. If the temp file cannot be created
     * the path is left empty, and a failure to open is only logged. In both cases rawFileStream
     * can stay null, and appendRawData then drops the page's data. The method returns true on
     * every path.
     */
    private boolean createRawFile() {
        if (rawFileStream != null || rawFilePath != null) {
            // reset the file if we've stored one
            deleteRawFile();
        }
        String imgPath;
        try {
            //File is created
            File tempPath = File.createTempFile("rawImage", ".dat");
            imgPath = tempPath.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            imgPath = "";
        }
        try {
            rawFileStream = new FileOutputStream(new File(imgPath));
        } catch (FileNotFoundException e) {
            HexLogger.logException("rawFile_Setup " + e.getMessage());
        }
        rawFilePath = imgPath;
        // The counter restarts so progress is measured per page.
        rawBytesWritten = 0;
        return true;
    }

    /**
     * Fills a new ScannerState and ScanParameters from scanOptions and deviceCapacity. It returns
     * the first validation failure as an error code, or no-error. runScan calls it only after
     * setupScanExecute succeeded and aborts the scan on any other result. scanOptions must already
     * be set, which scanToFolder does.
     */
    private ScannerState.ScanLibError prepareScanParams() {

        // set up the image info
        bitmapInfo = new ScanParameters();
        scanParams = new ScannerState();

        // deviceCapacity is null only when no connection attempt has run yet, because
        // setupScanExecute creates it before querying the device.
        if (deviceCapacity == null) {
            HexLogger.logShort("self.deviceCapacity is nil");
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
        }
        // The four text fields below take the user name, output format, file prefix and password
        // from the options as they stand. Each falls back to a fixed default when the option is
        // null or empty.
        scanParams.setReserveType(ScannerState.ReserveType.RESERVE_USB_PULL_SCAN);
        scanParams.setModelName("UTF-8".toCharArray());
        if (scanOptions.getUserName() == null || scanOptions.getUserName().length() <= 0) {
            scanParams.setSerialNumber("mobile".toCharArray());
        } else {
            scanParams.setSerialNumber(scanOptions.getUserName().toCharArray());
        }
        if (scanOptions.getOutputFormat() == null || scanOptions.getOutputFormat().length() <= 0) {
            scanParams.setFirmwareVersion("user".toCharArray());
        } else {
            scanParams.setFirmwareVersion(scanOptions.getOutputFormat().toCharArray());
        }
        if (scanOptions.getFilePrefix() == null || scanOptions.getFilePrefix().length() <= 0) {
            scanParams.setProductName("group".toCharArray());
        } else {
            scanParams.setProductName(scanOptions.getFilePrefix().toCharArray());
        }
        if (scanOptions.getPassword() == null || scanOptions.getPassword().length() <= 0) {
            scanParams.setStatusMessage("".toCharArray());
        } else {
            scanParams.setStatusMessage(scanOptions.getPassword().toCharArray());
        }

        //imagecomposition
        if (deviceCapacity.getIfVersion() >= 5 && (deviceCapacity.getImageType() & 4) != 0) {
            // JPEG compositions are chosen only when the device interface version is at least 5
            // and its image-type mask has the value-4 bit set; otherwise the uncompressed RGB or
            // gray composition is used. For example, version 4 with mask 7 gets the uncompressed
            // path, while version 5 with mask 4 gets JPEG. Through isAvailable, this choice later
            // routes sendData into the decode path. Any color type other than color, including
            // null, selects the gray variant.
            if (ScanOptions.ColorType.kFSFLColorType_Color.equals(scanOptions.getColorType())) {
                // set to Jpeg color
                scanParams.setDuplexMode(ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompDefault.code);
            } else {
                scanParams.setDuplexMode(ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompDefault.code);
            }
        } else {
            if (scanOptions.getColorType() == ScanOptions.ColorType.kFSFLColorType_Color) {
                scanParams.setDuplexMode(ScannerState.ImageCompositionType.FSESImageCompositionType_MashRGB.code);
            } else {
                scanParams.setDuplexMode(ScannerState.ImageCompositionType.FSESImageCompositionType_MashGray.code);
            }
        }

        // scan source
        scanParams.setScanSource(ScannerState.ScanSource.SCAN_PLATEN); // default Flatbed
        scanParams.setMediaType((byte) 0);  //set default nMedia Type

        // Single-sided ADF keeps media type 0. The source is switched before the capability check,
        // so a rejected request still leaves scanParams pointing at the ADF.
        if (scanOptions.getScanMode() == ScanOptions.ScanMode.kFSFLScanMode_AdfSingle) {
            scanParams.setScanSource(ScannerState.ScanSource.SCAN_ADF);
            if (!deviceCapacity.isSupportAdf()) {
                HexLogger.logShort("ADF is unsupported");
                return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_NO_ADF;
            }
        }
        // Long-edge and short-edge duplex differ only later, in the rotation choice of
        // genImageFromRawFile. Here both set media type 1, which marks the even-numbered pages as
        // back sides.
        if (scanOptions.getScanMode() == ScanOptions.ScanMode.kFSFLScanMode_AdfDuplex_LongEdge ||
                scanOptions.getScanMode() == ScanOptions.ScanMode.kFSFLScanMode_AdfDuplex_ShortEdge) {
            scanParams.setScanSource(ScannerState.ScanSource.SCAN_ADF);
            scanParams.setMediaType((byte) 1);  //set duplex Media Type
            if (!deviceCapacity.isSupportAdf()) {
                HexLogger.logShort("ADF is unsupported");
                return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_NO_ADF;
            }
            if (!deviceCapacity.isDuplex()) {
                HexLogger.logShort("duplex is unsupported");
                return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_NO_DUPLEX;
            }
        }

        // Set the resolution
        scanParams.setXResolution((short) scanOptions.getResolution());
        // The int resolution is narrowed to short for both axes, so only values up to 32767 pass
        // unchanged. No check against the native DPI lists is made here.
        scanParams.setYResolution((short) scanOptions.getResolution());
        scanParams.setScanX(0);
        scanParams.setScanY(0);
        scanParams.setBrightness(0);
        scanParams.setContrast(0);

        // set the image data
        scanParams.setDeviceType((byte) deviceCapacity.getBasicMeasureUnit());
        // The measure unit and its divisor are copied into the device-type and paper-size fields
        // as they stand and then validated. The unit must be 0 or 1 and the divisor 1200 or 254;
        // otherwise the invalid-field error is returned before any geometry is computed.
        scanParams.setPaperSize(deviceCapacity.getMeasureUnitDivisor());

        if (deviceCapacity.getBasicMeasureUnit() == 1) {
            scanParams.setColorMode((short) 32);
        } else if (deviceCapacity.getBasicMeasureUnit() == 0) {
            scanParams.setColorMode((short) 1);
        } else {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
        }

        if (deviceCapacity.getMeasureUnitDivisor() == 1200 || deviceCapacity.getMeasureUnitDivisor() == 254) {
            // ok value
        } else {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
        }

        // getPaperSize returns a new Point2 in inches, so clamping it here does not affect later
        // calls.
        Point2 paperSize = getPaperSize();
        Point2 platenScanSize = deviceCapacity.getFlatbedMaxSize();

        // ADF scans are bounded by the ADF maximum and flatbed scans by the flatbed maximum.
        Point2 deviceScanSize;
        if (scanParams.getScanSource() == ScannerState.ScanSource.SCAN_ADF) {
            deviceScanSize = deviceCapacity.getAdfMaxSize();
        } else {
            deviceScanSize = platenScanSize;
        }

        // Each axis is clamped separately. For example, US Legal at 8.5 by 14 inches on an ADF
        // limited to 8.5 by 11.7 keeps its width and is cut to 11.7 inches high.
        if (paperSize.getX() > deviceScanSize.getX())
            paperSize.setX(deviceScanSize.getX());
        if (paperSize.getY() > deviceScanSize.getY())
            paperSize.setY(deviceScanSize.getY());

        // outside the flatbed the paper is centered horizontally in the scan area
        RectBounds scanRequest = new RectBounds().setBounds(0.0, 0.0, paperSize.getX(), paperSize.getY());
        // The left offset is half the spare width. A4 at 8.27 inches in an 8.5 inch area gives
        // (8.5 - 8.27) / 2 = 0.115 inches. The clamp above keeps the paper no wider than the area,
        // so the offset cannot be negative.
        if (scanOptions.getScanMode() != ScanOptions.ScanMode.kFSFLScanMode_Flatbed) {
            double horizontalOffset = (deviceScanSize.getX() - paperSize.getX()) / 2.0;
            scanRequest.setLeft(horizontalOffset);
        }

        IntBounds scanneRect = new IntBounds().setBounds(0, 0, 0, 0);

        // The X resolution is passed for both resolution arguments, with inches as the length unit
        // to match getPaperSize. createImageInfo then derives bitmapInfo from the resulting
        // scanParams.
        FseUtility.calculateScanSizeInfo(scanParams.getXResolution(), scanRequest, ScannerState.ScanLengthUnit.SCAN_LENGTH_INCH,
                deviceScanSize, scanParams.getXResolution(), scanneRect, scanParams);

        bitmapInfo = FseUtility.createImageInfo(scanParams);

        // A zero pixel width, line count or line byte count would produce empty pages and a zero
        // progress total, so the request is rejected here.
        if (bitmapInfo.getAreaRight() == 0 || bitmapInfo.getLineCount() == 0 || bitmapInfo.getByteCount() == 0) {
            HexLogger.logShort("imageArea_bitmapPixel size is wrong");
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
        }

        HexLogger.logShort("Resolution = " + scanParams.getXResolution());
        HexLogger.logShort("ImageComposition = " + scanParams.getDuplexMode());
        HexLogger.logShort("width, height = %.3f, " + paperSize.getX() + " %.3f inch" + paperSize.getY());
        HexLogger.logShort("width, height = %.3f" + paperSize.getX() * 25.4 + ", %.3f mm" + paperSize.getY() * 25.4);

        HexLogger.logShort("tran_bitmapPixelWidth = %d" + bitmapInfo.getAreaTop());
        HexLogger.logShort("tran_bitmapPixelHeight = %d" + bitmapInfo.getAreaLeft());
        HexLogger.logShort("imageArea_bitmapPixelWidth = %d" + bitmapInfo.getAreaRight());
        HexLogger.logShort("imageArea_bitmapPixelHeight = %d" + bitmapInfo.getLineCount());

        return ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
    }


    /**
     * Sets fixed defaults on deviceCapacity and deviceInfo, then looks for a matching scanner
     * entry in the ScannerProperties.xml resource and lets its tags override those defaults one by
     * one. Any exception is caught and logged, leaving whatever was set up to that point; this
     * includes a missing resource and a scanner entry without a ModelName tag. setupScanExecute
     * calls this after a successful device query.
     */
    private void loadDeviceCapacityFromPlist(DeviceStatus deviceInfo) {
        try {
            if (deviceCapacity == null || deviceInfo == null) {
                HexLogger.logShort("invalid param");
                return;
            }

            // An empty product name returns before the defaults below are applied, so
            // deviceCapacity keeps what getDeviceInformation reported.
            String modelName = deviceCapacity.getProductName().trim();
            if (modelName == null || modelName.length() < 1) {
                HexLogger.logShort("invalid modelName");
                return;
            }
			// The defaults come before the lookup, so a device with no XML entry still reports
			// ADF, duplex and the default DPI list for both sources.
			deviceCapacity.setSupportAdf(true);
			deviceCapacity.setDuplex(true);
			deviceCapacity.setBackSideDirection(true);
			deviceCapacity.setNativeDpisAdf(ScanDefaults.supportedDpis);
			deviceCapacity.setNativeDpisFlatbed(ScanDefaults.supportedDpis);
			// Baseline DeviceStatus flags; each one is replaced below only if its tag is present
			// in the matched entry.
			deviceInfo.setEnabled(true);
			deviceInfo.setError(true);
			deviceInfo.setLocked(true);
			deviceInfo.setBusy(false);
			deviceInfo.setCancelled(false);
			deviceInfo.setOnline(false);
			deviceInfo.setScanning(false);
			deviceInfo.setCancelable(false);
			deviceInfo.setValid(false);

			// When the context class loader is null, requireNonNull throws. When the resource is
			// absent, the stream is null and parse throws. Both cases end in the outer catch with
			// the defaults above in effect.
			InputStream inputStream = Objects.requireNonNull(Thread.currentThread().getContextClassLoader()).getResourceAsStream("ScannerProperties.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// prevent xml external entity
			try {
				// If the parser rejects one feature it throws, which skips the features after it
				// in this block, while parsing still goes ahead.
				factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (
					ParserConfigurationException ex) {
				HexLogger.logException(ex.getMessage());
			}

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			doc.getDocumentElement().normalize();
			// getElementsByTagName searches the whole document, and the first scanner whose
			// ModelName matches wins. A match is either an equal name, ignoring case, or a suffix
			// of the product name, so product "XY-2000" matches ModelName "2000". An empty
			// ModelName tag is a suffix of every name.
			NodeList scannerNodes = doc.getElementsByTagName("scanner");
			Element selectedScanner = null;
			for (int i = 0; i < scannerNodes.getLength(); i++) {
				Node node = scannerNodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;
					String modelNameTag = elem.getElementsByTagName("ModelName").item(0).getTextContent().trim();
					if (modelNameTag.equalsIgnoreCase(modelName) || modelName.toLowerCase().endsWith(modelNameTag.toLowerCase())) {
						selectedScanner = elem;
						break;
					}
				}
			}
			if (selectedScanner == null) {
				HexLogger.logShort("could not read from plist with device name : " + deviceCapacity.getProductName());
				return;
			}
			// update setting for deviceInfo ( deviceSetting )
			NodeList backSideNodes = selectedScanner.getElementsByTagName("backSideDirection");
			// Boolean.parseBoolean turns any text other than "true", ignoring case, into false, so
			// a misspelled value clears a flag instead of keeping the default. The text is not
			// trimmed, so surrounding whitespace also yields false.
			if (backSideNodes.getLength() > 0) {
				boolean backSideDirection = Boolean.parseBoolean(backSideNodes.item(0).getTextContent());
				deviceCapacity.setBackSideDirection(backSideDirection);
			}

			NodeList supportADFNodes = selectedScanner.getElementsByTagName("supportADF");
			if (supportADFNodes.getLength() > 0) {
				boolean supportADF = Boolean.parseBoolean(supportADFNodes.item(0).getTextContent());
				deviceCapacity.setSupportAdf(supportADF);
			}

			NodeList duplexNodes = selectedScanner.getElementsByTagName("supportDuplex");
			if (duplexNodes.getLength() > 0) {
				boolean duplex = Boolean.parseBoolean(duplexNodes.item(0).getTextContent());
				deviceCapacity.setDuplex(duplex);
			}

			// update entry for deviceStatus
			NodeList methodNaEaNodes = selectedScanner.getElementsByTagName("isUseConnMthdEA");
			// Each of the following tags feeds one DeviceStatus setter in a fixed pairing.
			// setupScanExecute passes that status on to the executor it rebuilds.
			if (methodNaEaNodes.getLength() > 0) {
				boolean isUseMethodNaEa = Boolean.parseBoolean(methodNaEaNodes.item(0).getTextContent());
				deviceInfo.setError(isUseMethodNaEa);
			}

			// update entry for deviceStatus
			NodeList useWakeupNodes = selectedScanner.getElementsByTagName("isUseWakeup");
			if (useWakeupNodes.getLength() > 0) {
				boolean isUseWakeUp = Boolean.parseBoolean(useWakeupNodes.item(0).getTextContent());
				deviceInfo.setLocked(isUseWakeUp);
			}

			// update entry for deviceStatus
			NodeList useBFiNodes = selectedScanner.getElementsByTagName("isUseBF_I");
			if (useBFiNodes.getLength() > 0) {
				boolean isUseBfInitialize = Boolean.parseBoolean(useBFiNodes.item(0).getTextContent());
				deviceInfo.setBusy(isUseBfInitialize);
			}

			// update entry for deviceStatus
			NodeList useBFxNodes = selectedScanner.getElementsByTagName("isUseBF_X");
			if (useBFxNodes.getLength() > 0) {
				boolean isUseBfXcancel = Boolean.parseBoolean(useBFxNodes.item(0).getTextContent());
				deviceInfo.setCancelled(isUseBfXcancel);
			}

			// update entry for deviceStatus
			NodeList useBfkeNodes = selectedScanner.getElementsByTagName("isUseBF_K");
			if (useBfkeNodes.getLength() > 0) {
				boolean isUseBfWaiting = Boolean.parseBoolean(useBfkeNodes.item(0).getTextContent());
				deviceInfo.setOnline(isUseBfWaiting);
			}

			// update entry for deviceStatus
			NodeList useBfNNodes = selectedScanner.getElementsByTagName("isUseBF_N");
			if (useBfNNodes.getLength() > 0) {
				boolean isUseBfGiveup = Boolean.parseBoolean(useBfNNodes.item(0).getTextContent());
				deviceInfo.setScanning(isUseBfGiveup);
			}

			// update entry for deviceStatus
			NodeList useAesKnodes = selectedScanner.getElementsByTagName("isUseAES_K");
			if (useAesKnodes.getLength() > 0) {
				boolean isUseAesCancel = Boolean.parseBoolean(useAesKnodes.item(0).getTextContent());
				deviceInfo.setCancelable(isUseAesCancel);
			}

			// update entry for deviceStatus
			NodeList useAesDNodes = selectedScanner.getElementsByTagName("isUseAES_D");
			if (useAesDNodes.getLength() > 0) {
				boolean isUseAesDeny = Boolean.parseBoolean(useAesDNodes.item(0).getTextContent());
				deviceInfo.setValid(isUseAesDeny);
			}
			// Each source gets its own list. parseNativeDpiList falls back to the generic list and
			// then to ScanDefaults.supportedDpis.
			List<Integer> nativeDpiADF = parseNativeDpiList(selectedScanner, true);
			List<Integer> nativeDpiFlatbed = parseNativeDpiList(selectedScanner, false);
			deviceCapacity.setNativeDpisAdf(nativeDpiADF);
			deviceCapacity.setNativeDpisFlatbed(nativeDpiFlatbed);
		} catch (Exception e) {
			e.printStackTrace();
			HexLogger.logException("setupDeviceCapacityFromPlist : " + e.getMessage());
		}
	}

	/**
	 * Returns the native DPI values for one source, trying the source-specific list tag first and
	 * then deviceNativeDpiList. Each element child must hold a nativedpi integer. A value of zero
	 * or below, a non-number or a missing nativedpi tag discards the whole list in favour of
	 * ScanDefaults.supportedDpis, and so does an empty result. A valid list is sorted ascending
	 * with duplicates kept, so 600, 150, 300 becomes 150, 300, 600.
	 */
	private List<Integer> parseNativeDpiList(Element node, boolean adf) {
		try {
			// An entry with no child nodes cannot hold a list, so the defaults are returned before
			// any lookup.
			if (node.getChildNodes().getLength() == 0) {
				HexLogger.logShort("deviceInfoDict is empty");
				return ScanDefaults.supportedDpis;
			}
			NodeList nativeDpiListNode = node.getElementsByTagName(adf ? "deviceNativeDpiListADF" : "deviceNativeDpiListFlatbed");
			if (nativeDpiListNode.getLength() == 0)
				nativeDpiListNode = node.getElementsByTagName("deviceNativeDpiList");
			if (nativeDpiListNode.getLength() == 0) {
				HexLogger.logShort("deviceNativeDpiList not found in plist");
				return ScanDefaults.supportedDpis;
			}
			// item(0) takes the first matching list tag found anywhere under the scanner entry.
			Element nativeDpiListElement = (Element) nativeDpiListNode.item(0);
			NodeList dpiElements = nativeDpiListElement.getElementsByTagName("element");
			List<Integer> result = new ArrayList<>();
			for (int i = 0; i < dpiElements.getLength(); i++) {
				Node dpiNode = dpiElements.item(i);
				if ((dpiNode.getNodeType() == Node.ELEMENT_NODE) && "element".equals(dpiNode.getNodeName())) {
					String dpiStr = ((Element) dpiNode).getElementsByTagName("nativedpi").item(0).getTextContent().trim();
					int dpi = Integer.parseInt(dpiStr);
					if (dpi <= 0) {
						HexLogger.logShort("deviceNativeDpiList invalid -> stop processing");
						return ScanDefaults.supportedDpis;
					} else {
						result.add(Integer.parseInt(dpiStr));
					}
				}
			}
			if (result.size() == 0) {
				return ScanDefaults.supportedDpis;
			}
			Collections.sort(result);
			return result;
		} catch (Exception e) {
			HexLogger.logException(e.getMessage());
			return ScanDefaults.supportedDpis;
		}
	}

	/**
	 * Runs on the main looper after the capability worker ends. It builds the ScanCapability
	 * passed to getCapabilityFinished, or passes null together with an error code. A pending
	 * cancel turns any result into the cancelled code. The flatbed maximum X and Y go to the
	 * letter height and width setters, and the ADF maximum to the legal ones. An empty DPI list
	 * skips its setter.
	 */
	private void notifyCapabilityFinished() {
		// Kept in a local because clearState, run in the finally block, nulls the field before the
		// callback.
		ScanCallback deleg = delegate;

		// Without a delegate the result is dropped; busy was already cleared by the worker.
		if (deleg == null) {
			HexLogger.logShort("delegate is nil");
			clearState();
			return;
		}

		ScanCapability capacity = null;
		try {

			synchronized (this) {
				if (cancelRequested) {
					lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
				}
			}
			if (lastError == ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
				if (deviceCapacity == null) {
					HexLogger.logShort("deviceCapacity is null");
					lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_INTERNAL_ERROR;
				} else {
					capacity = new ScanCapability();
					capacity.setAdfSupported(deviceCapacity.isSupportAdf());
					capacity.setDuplexSupported(deviceCapacity.isDuplex());
					capacity.setLetterHeight(deviceCapacity.getFlatbedMaxSize().getX());
					capacity.setLetterWidth(deviceCapacity.getFlatbedMaxSize().getY());
					capacity.setLegalHeight(deviceCapacity.getAdfMaxSize().getX());
					capacity.setLegalWidth(deviceCapacity.getAdfMaxSize().getY());
					if (deviceCapacity.getNativeDpisAdf().size() > 0) {
						capacity.setSupportedResolutions(deviceCapacity.getNativeDpisAdf());
					}
					if (deviceCapacity.getNativeDpisFlatbed().size() > 0) {
						capacity.setDefaultResolutions(deviceCapacity.getNativeDpisFlatbed());
					}
				}
			}
		} catch (Exception e) {
			HexLogger.logException(e.getMessage());
		} finally {
			// run in main thread
			clearState();
			// The session state is cleared just before this callback, so a request the delegate
			// starts from inside it keeps its newly stored fields.
			deleg.getCapabilityFinished(capacity, lastError);
		}
	}

    /**
     * Informs the delegate that a page image was written.
     */
    private void notifyPageFinished(String imagePath) {
        // Exceptions from the delegate are logged here so they do not escape into the main
        // looper's message loop.
        try {
            ScanCallback deleg = delegate;

            if (deleg == null) {
                HexLogger.logShort("delegate is nil");
                return;
            }

            deleg.scanPageFinished(imagePath);

        } catch (Exception e) {
            HexLogger.logShort("Exception CreateImageDone: " + e.getMessage());
        }
    }

    /**
     * Runs on the main looper after runScan ends. Success requires lastError to still be no-error
     * after the cancel check; the written paths are then logged and scanSucceeded is called,
     * otherwise scanFailed receives the code. The finally block clears the session and only then
     * drops busy. That release is what lets cancelScan return and the next start call through,
     * even when no delegate is set.
     */
    private void notifyScanFinished() {
        try {
            if (delegate != null) {

                synchronized (this) {
                    if (cancelRequested) {
                        lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
                    }
                }

                if (lastError == ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
                    for (String path : resultImagePaths) {
                        HexLogger.logShort("scan result: " + path);
                    }
                    delegate.scanSucceeded();
                } else {
                    delegate.scanFailed(lastError);
                }
            }

        } catch (Exception ex) {
            HexLogger.logShort("exception threadScanInform_Finish: " + ex.getMessage());
        } finally {
            clearState();
            synchronized (this) {
                busy = false;
            }
        }
    }

    /**
     * Drops the per-session references, deletes any raw file and ends the processor session.
     * lastError, busy, cancelRequested, deviceCapacity, scanParams and bitmapInfo are left as they
     * are, so isAvailable keeps answering from the last scan.
     */
    private void clearState() {
        //exec in main thread
        try {
            deviceAddress = null;

            scanOptions = null;
            delegate = null;
            scanExecute = null;

            //CleanMemoryOfScan
            if (rawFileStream != null || rawFilePath != null) {
                deleteRawFile();
            }

            resultImagePaths = null;

            if (transBuffer != null) {
                transBuffer = null;
            }
            if (processor != null) {
                processor.clearSession();
                processor = null;
            }
            this.jpegBuffer = null;
        } catch (Exception ex) {
            HexLogger.logShort("Exception cleanMemory: " + ex.getMessage());
        }
    }

    /**
     * Turns incoming scan bytes into trimmed output lines. Chunks need not end on a line boundary,
     * so each call appends to transBuffer and converts every complete source line of getAreaBottom
     * bytes into getByteCount bytes by copying getAreaRight pixels. Leftover bytes are kept for
     * the next call. Example: with 2560-byte source lines, 850 RGB pixels in 2550-byte output
     * lines and a 6000-byte chunk with nothing carried, two lines give 5100 bytes out and 880
     * bytes are kept. With less than one full line, the result is an empty array and all bytes
     * stay buffered.
     */
    private byte[] convertTransareaData(byte[] inBuf) {
        byte[] resultCopy = null;
        try {
            // Empty input yields null, which callers skip.
            if (inBuf.length < 1) {
                return null;
            }
            // When getGamma equals getScanWidth, the chunk is returned as it is and transBuffer is
            // not touched, so no line splitting takes place.
            if (scanParams.getGamma() == scanParams.getScanWidth())
            {
                // no need to convert buffer
                return inBuf;
            }
            if (transBuffer == null) {
                transBuffer = new ByteArrayOutputStream();
            }
            if (inBuf.length > 0) {
                transBuffer.write(inBuf);
                byte[] resultBuff = null;
                int nDstBuffLen = 0;
                int usedBuff = 0;
                byte[] dstBuff = transBuffer.toByteArray();
                if (dstBuff != null) {
                    // A zero getAreaBottom throws here; the catch then returns null with the chunk
                    // left in transBuffer.
                    int nRecvY = transBuffer.size() / bitmapInfo.getAreaBottom();

                    // setup return data
                    if (nRecvY > 0 && transBuffer.size() >= bitmapInfo.getAreaBottom()) {
                        nDstBuffLen = nRecvY * bitmapInfo.getByteCount();
                        // One spare byte is allocated, and only the first nDstBuffLen bytes are
                        // copied out below.
                        resultBuff = new byte[nDstBuffLen + 1];

                        // rgbByte is the number of source bytes per pixel and clrByte the number
                        // of output bytes per pixel. Only the 3-and-3 and 1-and-1 pairs copy
                        // pixels; any other pair logs once per pixel and leaves those output bytes
                        // zero.
                        int rgbByte = bitmapInfo.getResolution();
                        byte buffColorBit = bitmapInfo.getColorMode();
                        // Bit depths below 8 return null with the chunk still buffered.
                        if (buffColorBit < 8) {
                            // invalid for FSE framework
                            HexLogger.logFatal("*** INVALID color setting: B/W image, bitDepth == 1 not supported ***");
                            return null;
                        } else {
                            int clrByte = bitmapInfo.getColorMode() / 8;
                            int pixelCount = bitmapInfo.getAreaRight();

                            for (int idxY = 0; idxY < nRecvY; idxY++) {
                                // each scanline index (src vs. dst) differs due to trimming and padding
                                int src_idxY = idxY * bitmapInfo.getAreaBottom();
                                int dst_idxY = idxY * bitmapInfo.getByteCount();
                                for (int idxX = 0; idxX < pixelCount; idxX++) {
                                    int src_idxX = idxX * rgbByte;
                                    int dst_idxX = idxX * clrByte;
                                    if (rgbByte == 3 && clrByte == 3) {
                                        resultBuff[dst_idxY + dst_idxX] = dstBuff[src_idxY + src_idxX];
                                        resultBuff[dst_idxY + dst_idxX + 1] = dstBuff[src_idxY + src_idxX + 1];
                                        resultBuff[dst_idxY + dst_idxX + 2] = dstBuff[src_idxY + src_idxX + 2];
                                    } else if (rgbByte == 1 && clrByte == 1) {
                                        resultBuff[dst_idxY + dst_idxX] = dstBuff[src_idxY + src_idxX];
                                    } else {
                                        HexLogger.logFatal("*** INVALID color setting ***");
                                    }
                                }
                            }
                            // Only whole source lines count as consumed.
                            usedBuff += bitmapInfo.getAreaBottom() * nRecvY;
                        }
                    }
                }
                // check remain bytes for next scan-line process

                byte[] remainBuff = Arrays.copyOfRange(transBuffer.toByteArray(), usedBuff, transBuffer.size());
                resultCopy = new byte[nDstBuffLen];
                if (resultBuff != null) {
                    System.arraycopy(resultBuff, 0, resultCopy, 0, nDstBuffLen);
                }
                resultBuff = resultCopy;
                // The unconsumed tail, from usedBuff to the end, was copied out before this reset
                // and becomes the only content of transBuffer.
                transBuffer.reset();
                transBuffer.write(remainBuff);
                if (transBuffer.size() == 0) {
                    transBuffer.reset();
                }
                return resultBuff;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HexLogger.logError("convertTransareaImageData : " + ex.getMessage());
            return resultCopy;
        }
    }

	/**
	 * Body of the capability thread. It connects through setupScanExecute and records any error in
	 * lastError. The finally block clears busy and posts notifyCapabilityFinished to the main
	 * looper, so busy is already false when the callback runs, unlike on the scan path.
	 */
	private void runGetScanCapability() {

        synchronized (this) {
            busy = true;
        }

		// lastError is reset here, so an error from an earlier session cannot leak into this one.
		lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		try {
			// Discover device
			ScannerState.ScanLibError tmpErr = setupScanExecute();
			if (tmpErr != ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
				lastError = tmpErr;
			}
		} catch (Exception ex) {
			HexLogger.logShort("exception ExecuteGetScanCapability:" + ex);
		} finally {
			// inform the delegate on the main thread when done
			synchronized (this) {
				busy = false;
				new Handler(Looper.getMainLooper()).post(() -> {
					notifyCapabilityFinished();
				});
			}
		}
	}

	/**
	 * Body of the scan thread. Connection, parameter setup and doScan run in that order, and each
	 * failure leaves its code in lastError. The finally block posts notifyScanFinished even after
	 * the early returns, and busy stays set until that posted call runs.
	 */
	private void runScan() {

        synchronized (this) {
            busy = true;
        }

		lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		try {
			// Discover device and start the scan
			ScannerState.ScanLibError tmpErr = setupScanExecute();
			if (tmpErr != ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
				lastError = tmpErr;
			} else {
				lastError = prepareScanParams();
				if (lastError != ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
					return;
				}
				if (scanExecute == null) {
					lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_INTERNAL_ERROR;
					return;
				}

				// Blocks until all data is scanned; the image data arrives through sendData.
				ScannerError scanExeErr = scanExecute.doScan(scanParams, this);
				// An error set by sendData during doScan takes precedence over doScan's own
				// result. Without one, a pending cancel wins, then a doScan error, then an empty
				// page list.
				if (lastError == ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
					//check cancel scan request
					synchronized (this) {
						if (cancelRequested) {
							lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
							return;
						}
					}
					if (scanExeErr != ScannerError.NO_ERROR) {
						lastError = toErrorCode(scanExeErr);
					} else if (resultImagePaths.size() == 0) {
						// A doScan that reports success without a single written image still
						// counts as an export failure.
						lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_EXPORT_FILE_ERROR;
					}
				}
			}
		} catch (Exception ex) {
			HexLogger.logException("Exception executeStartScanFromAddress: " + ex.getMessage());
			lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_INTERNAL_ERROR;
		} finally {
			// inform the delegate on the main thread when done; busy is cleared there
			new Handler(Looper.getMainLooper()).post(() -> {
				notifyScanFinished();
			});
		}
	}

	/**
	 * Writes the page collected in the raw file as img-N.jpg in the destination folder, where N is
	 * the number of pages already written plus one, so the third page becomes img-3.jpg. The
	 * folder is created if needed. The method returns the image path, null when a step fails, and
	 * an empty string when an exception is thrown. sendData rejects null and checks that any other
	 * returned path exists. Only the folder failure sets lastError here.
	 */
	private String genImageFromRawFile(String rawFilePath) {
		StringBuilder imgPath = new StringBuilder();
		try {
			if (!new File(rawFilePath).exists()) {
				HexLogger.logShort("can not create image; rawFilePath does not exist: " + rawFilePath);
				return null;
			}

			File destFolder = new File(scanOptions.getDestinationFolder());
			if (!destFolder.exists()) {
				destFolder.mkdirs();
				if (!destFolder.exists()) {
					lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_OUTPUT_FOLDER_NOTFOUND;
					return null;
				}
			}
			// Numbering restarts at 1 with each scanToFolder call, because resultImagePaths is
			// recreated there.
			int changeImgNo = resultImagePaths.size() + 1;
			String imgFileStr = String.format(Locale.getDefault(), "%s%d.%s", "img-", changeImgNo, "jpg");
			String imgFilePath = scanOptions.getDestinationFolder() + "/" + imgFileStr;

			boolean needRotateImage = false;
			// back side : even page of a duplex ADF scan
			if ((changeImgNo & 1) == 0 && scanParams.getScanSource() == ScannerState.ScanSource.SCAN_ADF && scanParams.getMediaType() == 1) {
				// Long-edge duplex rotates back sides and short-edge does not, and a device with
				// backSideDirection set inverts that choice. So page 2 of a long-edge scan on such
				// a device is not rotated.
				needRotateImage = scanOptions.getScanMode() == ScanOptions.ScanMode.kFSFLScanMode_AdfDuplex_LongEdge ? true : false;

				// backSideDirection : setting of device.
				if (deviceCapacity.isBackSideDirection()) {
					needRotateImage = !needRotateImage;
				}
			}

			// create jpeg
			FSEImageFileProvider dataProvider = new FSEImageFileProvider();
			// The raw page, scanOptions and bitmapInfo go to saveImageFile together. Both its
			// result and the presence of the written file are checked.
			if (!dataProvider.saveImageFile(rawFilePath, imgFilePath, scanOptions, bitmapInfo, needRotateImage)) {
				HexLogger.logShort("create image fail: " + imgFilePath);
				return null;
			}
			if (!new File(imgFilePath).exists()) {
				HexLogger.logShort("image not found: " + imgFilePath);
				return null;
			}
			imgPath.append(imgFilePath);
		} catch (Exception e) {
			HexLogger.logShort("genImageFileFromRawFile : " + e.getMessage());
		}
		return imgPath.toString();
	}

    /**
     * Maps a framework error to the library code with the matching name. DATA_REMAINS and
     * IMAGE_DATA_REMAINS share one code, as do CANCELLED and SCANNER_JOB_CANCELLED. Any other
     * value, including null, is logged and becomes the internal error.
     */
    private ScannerState.ScanLibError toErrorCode(ScannerError errCode) {
        if (errCode == ScannerError.NO_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
        }
        if (errCode == ScannerError.COMMAND_BUSY) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_COMMAND_BUSY;
        }
        if (errCode == ScannerError.COMMAND_ABORTED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_COMMAND_ABORTED;
        }
        if (errCode == ScannerError.DEVICE_OFFLINE) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_OFFLINE;
        }
        if (errCode == ScannerError.DEVICE_NOT_CONFIGURED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_NOT_CONFIGURED;
        }
        if (errCode == ScannerError.DEVICE_BUSY) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_BUSY;
        }
        if (errCode == ScannerError.DEVICE_CHECK_CONDITION) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_CHECK_CONDITION;
        }
        if (errCode == ScannerError.DEVICE_SCANNING) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_SCANNING;
        }
        if (errCode == ScannerError.DEVICE_RESERVATION_CONFLICT) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_RESERVATION_CONFLICT;
        }
        if (errCode == ScannerError.SCAN_AUTH_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_SCAN_AUTH_ERROR;
        }
        if (errCode == ScannerError.SCAN_SCAN_FUNCTION_DISABLED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_SCAN_SCAN_FUNCTION_DISABLED;
        }
        if (errCode == ScannerError.SCAN_SCAN_PROHIBITED_TIME) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_SCAN_SCAN_PROHIBITED_TIME;
        }
        if (errCode == ScannerError.SCAN_SCAN_IMAGING_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_SCAN_SCAN_IMAGING_ERROR;
        }
        if (errCode == ScannerError.NOT_READY) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_NOT_READY;
        }
        if (errCode == ScannerError.SCANNER_NOT_READY) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_SCANNER_NOT_READY;
        }

        if (errCode == ScannerError.ADF_COVER_OPEN_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_ADF_COVER_OPEN_ERROR;
        }
        if (errCode == ScannerError.ADF_COVER_OPEN_ERROR_JAM) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_ADF_COVER_OPEN_ERROR_JAM;
        }
        if (errCode == ScannerError.ADF_COVER_OPEN_ERROR_CLOSED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_ADF_COVER_OPEN_ERROR_CLOSED;
        }
        if (errCode == ScannerError.PLATEN_COVER_OPEN_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_PLATEN_COVER_OPEN_ERROR;
        }
        if (errCode == ScannerError.MEDIUM_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_MEDIUM_ERROR;
        }
        if (errCode == ScannerError.MEDIA_NOT_PRESENT) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_MEDIA_NOT_PRESENT;
        }
        if (errCode == ScannerError.MEDIA_LOAD_OR_EJECT_FAILED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_MEDIA_LOAD_OR_EJECT_FAILED;
        }
        if (errCode == ScannerError.HARDWARE_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_HARDWARE_ERROR;
        }
        if (errCode == ScannerError.LAMP_FAILURE) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_LAMP_FAILURE;
        }
        if (errCode == ScannerError.SCAN_HEAD_POSITIONING_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_SCAN_HEAD_POSITIONING_ERROR;
        }
        if (errCode == ScannerError.ILLEGAL_REQUEST) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_ILLEGAL_REQUEST;
        }
        if (errCode == ScannerError.PARAMETER_LIST_LENGTH_ERROR) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_PARAMETER_LIST_LENGTH_ERROR;
        }
        if (errCode == ScannerError.INVALID_COMMAND_OPERATION_CODE) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_COMMAND_OPERATION_CODE;
        }
        if (errCode == ScannerError.INVALID_FIELD_IN_PARAMETER) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FIELD_IN_PARAMETER;
        }
        if (errCode == ScannerError.INVALID_FILED_IN_PARAMETER_LIST) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_INVALID_FILED_IN_PARAMETER_LIST;
        }
        if (errCode == ScannerError.DATA_REMAINS) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_IMAGE_DATA_REMAINS;
        }
        if (errCode == ScannerError.IMAGE_DATA_REMAINS) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_IMAGE_DATA_REMAINS;
        }
        if (errCode == ScannerError.CANCELLED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
        }
        if (errCode == ScannerError.SCANNER_JOB_CANCELLED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
        }
        if (errCode == ScannerError.ABORTED_COMMAND) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_ABORTED_COMMAND;
        }
        if (errCode == ScannerError.RESOURCE_NOT_FOUND) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_RESOURCE_NOT_FOUND;
        }
        if (errCode == ScannerError.OUTPUT_FOLDER_NOTFOUND) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_OUTPUT_FOLDER_NOTFOUND;
        }
        if (errCode == ScannerError.DEVICE_NOT_SUPPORTED) {
            return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_NOT_SUPPORTED;
        }

        // internal error in lib
        HexLogger.logShort("unknown executeErr : " + errCode);
        return ScannerState.ScanLibError.kFSFLSCAN_LIB_INTERNAL_ERROR;
    }

    /**
     * Maps the paper size name from the options to width and height in inches, matching names
     * case-insensitively; two sizes also accept an alternate name. A null or empty name falls back
     * to the A4 default. An unknown name is logged and also gets A4 dimensions. Business Card is
     * the only entry that is wider than it is tall.
     */
    private Point2 getPaperSize() {
        // paper size in inches, A4 when not set
        String paperSize_str = this.scanOptions.getPaperSize();
        if (paperSize_str == null || paperSize_str.length() < 1) {
            paperSize_str = this.paperSize;
        }
        double width = 0.0;
        double height = 0.0;

        if (paperSize_str.equalsIgnoreCase("A3")) {
            width = 11.692913385826772;
            height = 16.535433070866144;
        } else if (paperSize_str.equalsIgnoreCase("A4")) {
            width = 8.267716535433072;
            height = 11.692913385826772;
        } else if (paperSize_str.equalsIgnoreCase("A5")) {
            width = 5.826771653543307;
            height = 8.267716535433072;
        } else if (paperSize_str.equalsIgnoreCase("ISO B4") || paperSize_str.equalsIgnoreCase("B4/ISO B4")) {
            width = 9.84251968503937;
            height = 13.89763779527559;
        } else if (paperSize_str.equalsIgnoreCase("ISO B5")) {
            width = 6.929133858267717;
            height = 9.84251968503937;
        } else if (paperSize_str.equalsIgnoreCase("ISO B6") || paperSize_str.equalsIgnoreCase("B6/ISO B6")) {
            width = 4.921259842519685;
            height = 6.929133858267717;
        } else if (paperSize_str.equalsIgnoreCase("JIS B6")) {
            width = 5.039370078740157;
            height = 7.165354330708662;
        } else if (paperSize_str.equalsIgnoreCase("Business Card")) {
            width = 3.5433070866141736;
            height = 2.1653543307086616;
        } else if (paperSize_str.equalsIgnoreCase("US Letter")) {
            width = 8.5;
            height = 11;
        } else if (paperSize_str.equalsIgnoreCase("US Statement")) {
            width = 5.5;
            height = 8.5;
        } else if (paperSize_str.equalsIgnoreCase("US Legal")) {
            width = 8.5;
            height = 14;
        } else if (paperSize_str.equalsIgnoreCase("US Folio")) {
            width = 8.5;
            height = 13;
        } else if (paperSize_str.equalsIgnoreCase("US Ledger")) {
            width = 11;
            height = 17;
        } else if (paperSize_str.equalsIgnoreCase("US Executive")) {
            width = 7.25;
            height = 10.5;
        } else {
            String e = String.format(Locale.getDefault(), "paper size wrong : width : %f , height: %f", 8.267716535433072, 11.692913385826772);
            HexLogger.logShort(e);
            width = 8.267716535433072;
            height = 11.692913385826772;
        }
        return new Point2(width, height);
    }

	/**
	 * Returns cancelRequested, read under the instance lock. It reports true from a cancelScan
	 * call until the next start call, whether or not a session is running.
	 */
	@Override
	public boolean isBusy() {
		synchronized (this) {
			return cancelRequested;
		}
	}

	/**
	 * This method is only required for interface
	 */
	@Override
	public void start() {
		// not implemented yet
	}

	/**
	 * Returns the same constant on every call, regardless of session state.
	 */
	@Override
	public int getState() {
		return 1 << 18;
	}

	/**
	 * True for the jpeg image compositions.
	 */
	@Override
	public boolean isAvailable() {
		// Reads scanParams, so prepareScanParams must have run at least once. prepareScanParams
		// selects only the two default JPEG variants from this list, and sendData asks this method
		// on every chunk to choose the decode path.
		return scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompDefault.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompHigh.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompMid.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompLow.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegColorCompLossless.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompDefault.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompHigh.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompMid.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLow.code ||
				scanParams.getDuplexMode() == ScannerState.ImageCompositionType.FSESImageCompositionType_JpegGrayCompLossless.code;
	}

	/**
	 * This method is only required for interface
	 */
	@Override
	public void stop() {
		// not implemented yet
	}

    /**
     * read data in buffer
     */
    @Override
    public void sendData(byte[] arrByte, ScannerState sstate, boolean isFirstPage, boolean isLastPage, ValueHolder<Boolean> cancel) {

        // Called by doScan for each chunk of image data; a run of calls from isFirstPage to
        // isLastPage forms one image. A cancel or an earlier error becomes a stop request through
        // cancel, and the first call of a page opens a new raw file. The bytes then take one of
        // two paths. The JPEG path buffers the whole page and decodes it at the end, while the raw
        // path trims each chunk at once. On the last call, the raw file becomes an image, the page
        // callback is posted and the path is recorded.
        HexLogger.logDebug(String.format(Locale.getDefault(), "ReadOutputImageData = %d", arrByte.length));

        // A pending cancel stops the framework through the cancel holder before any data is
        // stored.
        synchronized (this) {
            if (cancelRequested) {
                cancel.setValue(true);
                return;
                // we can stop here - thread will finish on its own soon
            }
        }

        // stop if an error occurred
        if (lastError != ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
            HexLogger.logShort(String.format(Locale.getDefault(), "stop process because has error: %s", lastError));
            // When cancel is null, the call carries on despite the error.
            if (cancel != null) {
                cancel.setValue(true);
                return;
            }
        }

        if (isFirstPage) {
            // setup data for first row
            if (!createRawFile()) {
                HexLogger.logShort("can not create rawFile_Setup");
                if (cancel != null) {
                    cancel.setValue(true);
                    lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_MEMORY_ERROR;
                    return;
                }
            }
            // A fresh transBuffer for each page keeps a partial line from one page out of the
            // next.
            transBuffer = new ByteArrayOutputStream();
        }

        // jpeg data is collected and decoded on the last page
        if (isAvailable()) {
            // The first call of a page starts a new buffer, and the data of every call up to the
            // last is appended before decoding.
            if (isFirstPage) {
                // setup data for first row
                this.jpegBuffer = new ByteArrayOutputStream();
            }
            if (this.jpegBuffer != null && arrByte.length > 0) {
                this.jpegBuffer.write(arrByte, 0, arrByte.length);
            }
            if (isLastPage) {
                // The decoded data goes to a separate file whose path is returned. That file is
                // read back below and deleted in the finally block.
                String dstFile = null;
                try {
                    // decode the jpeg into a raw file
                    dstFile = FSEJpegDecode.extractRawFromJpeg(this.jpegBuffer,
                            bitmapInfo.getAreaTop(),
                            bitmapInfo.getAreaLeft(),
                            bitmapInfo.getResolution());

                    if (dstFile == null || dstFile.length() < 1) {
                        HexLogger.logShort("jpeg extract file is NULL");
                        lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_EXPORT_FILE_ERROR;
                        if (cancel != null) {
                            cancel.setValue(true);
                        }
                        return;
                    } else {
                        File extractedFile = new File(dstFile);
                        if (!extractedFile.exists()) {
                            HexLogger.logShort("jpeg extract file is not exists: " + dstFile);
                            lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_EXPORT_FILE_ERROR;
                            if (cancel != null) {
                                cancel.setValue(true);
                            }
                            return;
                        }
                    }
                    InputStream fis = null;
                    try {
                        //process data
                        fis = new FileInputStream(new File(dstFile));

                        // The read buffer holds 262145 bytes. A short read is copied to its exact
                        // length, so bytes left over from an earlier read never reach
                        // convertTransareaData.
                        int BUFFER_SIZE = 4096 * 64 + 1;
                        byte[] readBuff = new byte[BUFFER_SIZE];
                        int readByte;
                        while ((readByte = fis.read(readBuff)) != -1) {
                            if (readByte <= 0)
                                break;
                            byte[] resultByte = convertTransareaData(readByte < readBuff.length ? Arrays.copyOf(readBuff, readByte) : readBuff);
                            if (resultByte != null && resultByte.length > 0) {
                                appendRawData(resultByte);
                            }
                            //process progress bar
                            int totalSize = bitmapInfo.getByteCount() * bitmapInfo.getLineCount();
                            // On this path, progress is reported as the written fraction of
                            // getByteCount times getLineCount.
                            if (totalSize > 0) {
                                double progress = rawBytesWritten / (double) totalSize;
                                notifyProgress(progress);
                            }
                        }

                    } catch (Exception e) {
                        HexLogger.logException("Exception: " + e.getMessage());
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    HexLogger.logException("Exception: " + e.getMessage());
                } finally {
                    // The decoded file is deleted and the compressed buffer dropped whether
                    // decoding succeeded or not.
                    if (dstFile != null && dstFile.length() > 0) {
                        File extractedFile = new File(dstFile);
                        if (extractedFile.exists()) {
                            extractedFile.delete();
                        }
                    }
                    this.jpegBuffer = null;
                }
            }
        } else {
            // On the raw path, each chunk is trimmed and appended as it arrives, so only a partial
            // line is held in memory.
            if (arrByte.length > 0) {
                byte[] resultByte = convertTransareaData(arrByte);
                if (resultByte != null && resultByte.length > 0) {
                    appendRawData(resultByte);
                }
            }
            //process progress bar
            long totalSize = bitmapInfo.getByteCount() * bitmapInfo.getLineCount();
            // Progress on this path is scaled to percent. Example: 2550-byte lines and 3300 lines
            // give a total of 8,415,000 bytes, so 4,207,500 written bytes report 50.
            if (totalSize > 0) {
                double progress = rawBytesWritten / (double) totalSize;
                progress *= 100;
                notifyProgress(progress);
            }
        }

        // The stream reference is dropped, so any further append for this page is ignored.
        // genImageFromRawFile reads the file at rawFilePath.
        if (isLastPage) {
            // end of the current image: turn the raw file into an image file
            if (rawFileStream != null) {
                rawFileStream = null;
            }
            ValueHolder<String> newImagepathHolder = new ValueHolder<>(rawFilePath);
            String newImagePath = genImageFromRawFile(newImagepathHolder.getValue());
            // A failed conversion and a returned path with no file both set the export error and
            // ask the framework to stop.
            if (newImagePath == null) {
                HexLogger.logShort("image file empty");
                if (cancel != null) {
                    cancel.setValue(true);
                }
                lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_EXPORT_FILE_ERROR;
                return;
            } else if (!new File(newImagePath).exists()) {
                HexLogger.logShort("image file not exist: " + newImagePath);
                if (cancel != null) {
                    cancel.setValue(true);
                }
                lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_EXPORT_FILE_ERROR;
                return;
            }

            //send image to client
            new Handler(Looper.getMainLooper()).post(() -> {
                // The page callback is posted, not called, so the delegate receives it on the main
                // looper while this thread moves on to the next page. Posts from this thread
                // arrive in order.
                postPageFinished(newImagePath);
            });

            // scanToFolder normally creates the list; it is created here only if it is still null.
            if (resultImagePaths == null) {
                resultImagePaths = new ArrayList<>();
            }
            resultImagePaths.add(newImagePath);

            // The raw file is deleted once its image exists, and the carried partial line is
            // discarded so the next page starts clean.
            deleteRawFile();
            transBuffer.reset();

            // Checking again after the page lets a cancel that arrived during image writing stop
            // doScan before the next page.
            synchronized (this) {
                // check again when cancel request
                if (cancelRequested) {
                    if (cancel != null) {
                        cancel.setValue(true);
                    }
                }
            }
        }
    }

    private void postPageFinished(String imagePath) {
        notifyPageFinished(imagePath);
    }

    /**
     * Runs from the runnable that notifyProgress posts, re-entering notifyProgress on the main
     * looper, where the delegate is invoked directly.
     */
    private void postProgress(double v) {
        notifyProgress(v);
    }

    /**
     * Appends trimmed lines to the page's raw file and adds their length to the progress counter.
     * Empty input and a missing stream are ignored.
     */
    private void appendRawData(byte[] arrByte) {
        if (arrByte.length < 1) {
            return;
        }
        if (rawFileStream == null) {
            HexLogger.logShort("rawImageFile is null");
            return;
        }
        try {
            rawFileStream.write(arrByte);
        } catch (Exception ex) {
            HexLogger.logException("rawFile_AppendData " + ex.getMessage());
        }
        rawBytesWritten += arrByte.length;
    }

    /**
     * Forgets the stream, deletes the file if present and resets the progress counter. rawFilePath
     * keeps its value, so a later call tries the delete again and finds no file.
     */
    private void deleteRawFile() {
        if (rawFileStream != null) {
            rawFileStream = null;
        }
        if (rawFilePath != null) {
            File file = new File(rawFilePath);
            if (file.exists()) {
                file.delete();
            }
            rawFileStream = null;
        }
        rawBytesWritten = 0;
	}

	/**
	 * Connects to the device at deviceAddress and leaves a ready executor in scanExecute with
	 * deviceCapacity filled in. It makes up to two attempts, which differ only in the presence
	 * flag of the DeviceStatus, and a cancel ends the loop at once. On success, the device data is
	 * merged with the XML properties and the executor is rebuilt with the updated status. After
	 * two failures or an exception, the last framework error is converted and logged; an exception
	 * before the first query reports device offline.
	 */
	public ScannerState.ScanLibError setupScanExecute() {
		ScannerError errCode = ScannerError.DEVICE_OFFLINE; // initial state without connection
		try {
			if (deviceAddress == null || deviceAddress.length() < 1) {
				return ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_OFFLINE;
			} else {
				for (int i = 0; i <= 1; i++) {
					// two attempts with a different connection flag
					scanExecute = null;
					DeviceStatus deviceStatus = new DeviceStatus();
					deviceStatus.setMode(ScannerState.DeviceType.FSDeviceType_Network);
					deviceStatus.setPresent(true);
					deviceStatus.setName(deviceAddress);
					deviceStatus.setPaused(false);
					// Presence ends up true on the first attempt and false on the retry,
					// overriding the earlier setPresent.
					deviceStatus.setPresent(i == 0);

					// Discover some details
					scanExecute = new FSEScanExecute(deviceStatus);
					// A new capability object for each attempt keeps a failed query from leaving
					// partial data behind.
					deviceCapacity = new ScannerCapabilities();

					errCode = scanExecute.getDeviceInformation(deviceCapacity);

					if (errCode == ScannerError.CANCELLED) {
						return ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
					}
					if (errCode == ScannerError.SCANNER_JOB_CANCELLED) {
						return ScannerState.ScanLibError.kFSFLSCAN_LIB_CANCELLED;
					}

					if (errCode == ScannerError.NO_ERROR) {
						deviceStatus.setStatusCode(deviceCapacity.getIfVersion());

						// Records which attempt succeeded, using the presence flag of that
						// attempt.
						deviceCapacity.setUseMethodNsEa(deviceStatus.isPresent());

						// adjust properties from ScannerProperties
						loadDeviceCapacityFromPlist(deviceStatus);

						deviceCapacity.logSettings();

						// recreate the executor with the updated device status
						deviceStatus.setEnabled(deviceCapacity.isBackSideDirection());

						// The enabled flag was set from backSideDirection after the XML merge,
						// which can set it to true as a default. Rebuilding here hands the final
						// status to the executor that doScan uses.
						scanExecute = new FSEScanExecute(deviceStatus);
						return ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
					}
					// retry on failed
				}
			}
		} catch (Exception e) {
			HexLogger.logException("Exception setupScanExecuteObject: " + e.getMessage());
		}
		// convert out of connect loop
		ScannerState.ScanLibError frameworkErr = toErrorCode(errCode);

		if (frameworkErr == ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_OFFLINE) {
			HexLogger.logShort("device offline : " + deviceAddress);
		} else if (frameworkErr == ScannerState.ScanLibError.kFSFLSCAN_LIB_DEVICE_NOT_SUPPORTED) {
			HexLogger.logShort("device online but NOT SUPPORTED : " + deviceAddress);
		} else {
			HexLogger.logShort("error code : " + frameworkErr);
		}
		return frameworkErr;
	}


	/**
	 * Starts an asynchronous capability query whose result arrives through getCapabilityFinished
	 * on the main looper. It returns the busy code while a session is running, otherwise no-error
	 * once the thread has started. No scan options are needed, because this path does not call
	 * prepareScanParams.
	 */
	public ScannerState.ScanLibError startGetScanCapability(String deviceAddress, ScanCallback delegate) {
		synchronized (this) {
			if (busy) {
				HexLogger.logShort("scanLib is busy");
				return ScannerState.ScanLibError.kFSFLSCAN_LIB_COMMAND_BUSY;
			}
		}

		lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		//setup session
		synchronized (this) {
			busy = true;
			cancelRequested = false;
		}

		// Save request params
		this.deviceAddress = deviceAddress;
		this.delegate = delegate;

		lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;

		CapabilityThread getCapabilityThread = new CapabilityThread();
		getCapabilityThread.start();
		return ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
	}

	/**
	 * Starts an asynchronous scan into the option's destination folder. It returns the busy code
	 * while a session is running, otherwise no-error once the thread has started. Pages, progress
	 * and the final result arrive through the delegate on the main looper. option must not be
	 * null, because its destination folder is read here before the thread starts.
	 */
	public ScannerState.ScanLibError scanToFolder(String deviceAddress, ScanCallback delegate, ScanOptions option) {
		synchronized (this) {
			if (busy) {
				HexLogger.logShort("scanLib is busy");
				return ScannerState.ScanLibError.kFSFLSCAN_LIB_COMMAND_BUSY;
			}
		}

		lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		//setup session

		synchronized (this) {
			busy = true;
			cancelRequested = false;
		}

		this.deviceAddress = deviceAddress;
		this.scanOptions = option;
		this.delegate = delegate;

		lastError = ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
		// A new list for each scan restarts the image numbering and lets runScan detect a scan
		// that produced no pages.
		resultImagePaths = new ArrayList<>();
		transBuffer = null;
		HexLogger.logDebug(String.format(Locale.getDefault(), "\nScan to folder:\n\n%s\n\n", scanOptions.getDestinationFolder()));
		ScanThread scanThread = new ScanThread();
		scanThread.start();
		return ScannerState.ScanLibError.kFSFLSCAN_LIB_NO_ERROR;
	}

	/**
	 * Delivers progress to the delegate on the main looper. From any other thread it posts
	 * postProgress, which re-enters this method there. The delegate is read at delivery time, so
	 * progress posted after clearState is dropped.
	 */
	public void notifyProgress(double progress) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // current thread is a main thread
            if (delegate != null) {
                delegate.scanProgress(progress);
            }
        } else {//current thread is a background thread
            new Handler(Looper.getMainLooper()).post(() -> {
                postProgress(progress);
            });
        }
    }

    /**
     * This blocks the caller, polling every 200 ms until the session clears busy. It must not run
     * on the main looper, because the completion posts would then have to wait for it. scanExecute
     * being null throws, and the exception is logged.
     */
    public void cancelScan() {
        try {
            synchronized (this) {
                // sendData, runScan and the notify methods read this flag under the same lock and
                // turn it into a stop request or the cancelled result.
                cancelRequested = true;
                scanExecute.setRequestCancel(true);
            }

            // wait until the running session has finished
            boolean isWaiting = true;
            // With no session running, busy is already false and the loop ends on its first check.
            while (isWaiting) {
                synchronized (this) {
                    isWaiting = busy;
                }
                if (!isWaiting) {
                    break;
                }
                Thread.sleep(200);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            HexLogger.logException(e.getMessage());
            return;
        }
    }

    /**
     * A new thread for each scan; runScan posts its completion to the main looper before the
     * thread ends.
     */
    private class ScanThread extends Thread {
        @Override
        public void run() {
            runScan();
        }
    }

    /**
     * A new thread for each capability query, which clears busy itself before posting the result.
     */
    private class CapabilityThread extends Thread {
        @Override
        public void run() {
            runGetScanCapability();
        }
    }
}
