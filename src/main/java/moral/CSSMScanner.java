/*
 * Builds the scan capability that the scan-to functions share from the device's scannerCapability
 * and DADFCapability objects, and offers helpers that subclasses call on top of it. A subclass's
 * setup first stores its own capability type in _capability and then calls buildCapability, which
 * fills in sizes, plexes, color modes, resolutions, compression levels and fixed settings. The
 * subclass override then adds file formats, OCR languages, auto-upright or its own entries.
 * buildAutoUpright and the subclasses share mJobTemplateSJFIVersion and only ever raise it, so a
 * job executor created later receives the highest template version that any enabled feature needs.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

// Base class of the SSM scanner functions.
abstract class CSSMScanner extends CSSMDevice implements IPluginScanner {
    
    CSSMScanner(String host, int port, long timeout, TrustManager aTrustManager, HostnameVerifier aHostnameVerifier, boolean isSSL) {
        super(host, port, timeout, aTrustManager, aHostnameVerifier, isSSL);
    }
    
    /**
     * Returns whatever setup stored, which is null until a subclass's setup assigns _capability.
     */
    @Override
    public IScanCapability capability() {
        return _capability;
    }

    /**
     * The timed overload always throws, so callers must use the untimed scan that each subclass
     * implements.
     */
    @Override
    public boolean scan(int jobId, CScanParameters parameters, IPluginScanStatusListener listener, long timeout) {
        throw new UnsupportedOperationException("Scan to oneself isn't supported on this version.");
    }

    /**
     * For example, a device reporting ACS support and ColorMode "color" gets Auto, FullColor,
     * Grayscale, BlackAndWhite, while a device with neither gets only Grayscale and BlackAndWhite.
     * The match on "color" is exact and case-sensitive.
     */
    private void buildColorModes(XmlPullObject scannerCapability) {
        final List<String> colorModes = new ArrayList<String>();
        
        if (CSSMDevice.isACSSupported(scannerCapability)) {
            colorModes.add("Auto");
        }
        
        final Attribute colorMode = scannerCapability.getAttributeByName("ColorMode");
        // ColorMode must be present, because getValue is called on it right away.
        CAssert.assertNotNull(colorMode);
        if (colorMode.getValue().equals("color")) {
            colorModes.add("FullColor");
        }
        
        colorModes.add("Grayscale");
        colorModes.add("BlackAndWhite");
        
        _capability.setColorModes(colorModes);
    }
    
    private void buildResolutions(XmlPullObject scannerCapability) {
        final List<String> resolutions = new ArrayList<String>();
        
        final Attribute resolution = scannerCapability.getAttributeByName("Resolution");
        CAssert.assertNotNull(resolution);
        
        // Higher resolutions fall through to also offer the lower ones.
        switch (resolution.getValue()) {
        // Default comes first so that an unknown value logs a warning and then falls into the 600
        // branch, getting the same list as 1200. Traces: "1200 DPI" gives 600, 400, 300, 200; "480
        // DPI" gives 400, 300, 200; "300 DPI" gives 300, 200.
        default:
            CLog.w("value of StatusConfig scannerCapability.Resolution is unknown");
        case "1200 DPI":
        case "600 DPI":
            resolutions.add("600x600/dpi");
        case "400 DPI":
        case "480 DPI":
            resolutions.add("400x400/dpi");
            // The break stops before the 300 case, because 300 and 200 are added after the switch
            // for every value.
            break;
        case "300 DPI":
            break;
        }
        
        resolutions.add("300x300/dpi");
        resolutions.add("200x200/dpi");
        
        _capability.setResolutions(resolutions);
    }
    
    /**
     * Fixed list, independent of anything the device reports.
     */
    private void buildCompressionLevels() {
        final List<String> compressionLevels = new ArrayList<String>();
        
        compressionLevels.add("High");
        compressionLevels.add("MidHigh");
        compressionLevels.add("Normal");
        compressionLevels.add("MidLow");
        compressionLevels.add("Low");
        compressionLevels.add("DeviceDefault");
        
        _capability.setCompressionLevels(compressionLevels);
    }

    /**
     * Precondition: the subclass has already assigned _capability, since every builder writes into
     * it. Only scannerCapability is asserted; the DADF object is passed on unchecked.
     */
    void buildCapability(GetAttributeResponse response) {
        XmlPullObject scannerCapability = response.getFirstObject("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
        CAssert.assertNotNull(scannerCapability);
        
        XmlPullObject dadf = response.getFirstObject("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
        
        CSSMDevice.buildMediumSizeAndDirections(scannerCapability, dadf,
                                                true, _capability);
        
        CSSMDevice.buildHeadPositions(_capability);
        CSSMDevice.buildMagnification(_capability);
        CSSMDevice.buildImageModes(_capability);
        CSSMDevice.buildInputDevices(_capability);
        CSSMDevice.buildPlexes(scannerCapability, _capability);
        
        buildColorModes(scannerCapability);
        buildResolutions(scannerCapability);
        buildCompressionLevels();
        
        CSSMDevice.buildDarkness(_capability);
        CSSMDevice.buildBackgroundEliminations(_capability);
        CSSMDevice.buildCenterErase(_capability);
        buildBlankImageEliminations(_capability);
    }
    
    private static final String FILE_FORMAT = "FileFormat";

    /**
     * Each check is a substring test on the one attribute string, so a value such as "JFIF TIFF
     * PDF/A" yields JFIF, TIFF/Single, TIFF/Multi, PDF and PDF/A, because "PDF/A" also contains
     * "PDF".
     */
    void buildFileFormats(XmlPullObject scannerCapability) {
        List<String> fileFormats = new ArrayList<String>();
        
        Attribute fileFormat = scannerCapability.getAttributeByName(FILE_FORMAT);
        CAssert.assertNotNull(fileFormat);
        
        if (fileFormat.getValue().contains("JFIF")) {
            fileFormats.add("JFIF");
        }
        
        if (fileFormat.getValue().contains("TIFF")) {
            fileFormats.add("TIFF/Single");
            fileFormats.add("TIFF/Multi");
        }
        
        if (fileFormat.getValue().contains("PDF")) {
            fileFormats.add("PDF");
        }
        
        if (fileFormat.getValue().contains("PDF/A")) {
            fileFormats.add("PDF/A");
        }
        
        if (fileFormat.getValue().contains("XDW")) {
            fileFormats.add("DocuWorks");
        }
        
        if (fileFormat.getValue().contains("XPS")) {
            fileFormats.add("XPS");
        }
        
        // DOC and XLS are offered only when both options are active.
        if (mOptions.isStatusActive("SCAN_HIGH_COMPRESSION")) {
            if (mOptions.isStatusActive("SCAN_TO_OFFICE")) {
                fileFormats.add("DOC");
                fileFormats.add("XLS");
            }
        }
        
        _capability.setFileFormats(fileFormats);
    }

    void buildOCRLanguage() {
        // When SCAN_OCR is inactive, the capability's OCR languages are left untouched rather than
        // set to an empty list.
        if (!mOptions.isStatusActive("SCAN_OCR")) {
            return; 
        }
        
        List<String> languages = new ArrayList<String>();
        
        languages.add("DeviceDefault");
        languages.add("English");
        
        // The five extra languages depend only on isOwnBrand, not on any device attribute.
        if (isOwnBrand()) {
            languages.add("Locale");
            languages.add("Japanese");
            languages.add("SimplifiedChinese");
            languages.add("TraditionalChinese");
            languages.add("Hangul");
        }
        
        _capability.setOCRLanguages(languages);
    }

    void buildAutoUpright() {
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_AUTO_UPRIGHT)) {
            _capability.setAutoUpright(true, true);
            
            // Raises the shared template version to 3.5.0 when it is unset or not above 3.5.0, and
            // leaves a higher version alone, so calling builders in any order keeps the maximum.
            if ((mJobTemplateSJFIVersion == null)
                    || SJFI_AUTO_UPRIGHT.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                mJobTemplateSJFIVersion = SJFI_AUTO_UPRIGHT;
            }
        }
    }
    
    /**
     * Inner, non-static class, so jobs of each subclass reach the outer device's client,
     * authentication and versions when they build their executor; it keeps the scan parameters for
     * that purpose.
     */
    abstract class CSSMScanJob extends CSSMDevice.CSSMJob {
        
        CSSMScanJob(IPluginScanStatusListener listener, int jobId, CScanParameters parameters) {
            super(listener, jobId);
            
            mParameters = parameters;
        }
        
        final CScanParameters mParameters;
    }
    
    /**
     * Concrete type is chosen by each subclass's setup; stays null if setup fails before assigning
     * it.
     */
    CScanCapability _capability;

    /**
     * Device version at or above which auto-upright is offered and which the job template must
     * then use.
     */
    private final CSSMVersion SJFI_AUTO_UPRIGHT = new CSSMVersion("3.5.0"); 
}
