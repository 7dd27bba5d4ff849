/*
 * Implements a scan-to-email device on top of CAWADevice. createInstance builds it and runs setup,
 * which fetches the device's service configuration, takes the scan entry, parses its parameters
 * with Gson into a ScanConfigModel and fills mCapability through the build methods. Device values
 * are translated through the CAWAParameter maps, and values missing from a map are dropped; the
 * other capability lists are fixed. scan fills in the remembered auto-size direction when needed,
 * wraps the parameters in a CAWAScanJob that turns them into JSON, stores the job in mJobs under
 * its sequence ID and starts it.
 */
package moral;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.JSONModel.serviceConfig.InputSize;
import moral.JSONModel.serviceConfig.ScanConfigModel;

class CAWAScannerForEmail extends CAWADevice implements IPluginScanner {

    /**
     * Filled during setup by buildCapability and returned as is by capability().
     */
    CScanCapability mCapability = new CScanToEMailCapability();

    // The paper direction the device reports for the 'auto' paper size.
    private String mDirectionPaperSizeAuto = null;

    @Override
    public boolean scan(int sequenceID, CScanParameters parameters, IPluginScanStatusListener listener) {
        // An 'Auto' size with no direction takes the direction the device reported for 'auto'. If
        // the config listed no 'auto' size, that direction is still null and the parameter stays
        // unset.
        if (parameters.scanSize().equals("Auto") && parameters.scanDirection() == null)
            parameters.setScanDirection(this.mDirectionPaperSizeAuto);
        CAWADevice.CAWAJob mainscanjob = new CAWAScanJob(listener, sequenceID, parameters);
        // The job is put into the shared mJobs map under its sequence ID before it is started.
        this.mJobs.put(sequenceID, mainscanjob);
        mainscanjob.start();
        return true;
    }

    @Override
    public boolean scan(int sequenceID, CScanParameters parameters, IPluginScanStatusListener listener,
            long timeoutMillis) {
        throw new UnsupportedOperationException("Scan to oneself isn't supported on this version.");
    }

    CAWAScannerForEmail(String hostName, int port, long pollingInterval, TrustManager trustManager,
            HostnameVerifier hostnameVerifier, boolean useSsl) {
        super(hostName, port, pollingInterval, trustManager, hostnameVerifier, useSsl);
    }

    /**
     * Returns null rather than a scanner whose setup failed; any reason setup gives is appended to
     * errorDetails.
     */
    static IPluginScanner createInstance(String hostName, int port, long pollingInterval, TrustManager trustManager,
            HostnameVerifier hostnameVerifier, boolean useSsl, StringBuffer errorDetails) {
        CAWAScannerForEmail instance = new CAWAScannerForEmail(hostName, port, pollingInterval, trustManager,
                hostnameVerifier, useSsl);

        if (instance.setup(errorDetails)) {
            return instance;
        }
        return null;
    }

    void buildAutoUpright() {
        mCapability.setAutoUpright(true, true);
    }

    void buildBackgroundEliminations() {
        List<String> backgroundEliminations = new ArrayList<String>();
        backgroundEliminations.add("On");
        backgroundEliminations.add("Off");
        backgroundEliminations.add("DeviceDefault");
        mCapability.setBackgroundEliminations(backgroundEliminations);
    }

    /**
     * Both states start allowed, so a config without a blank-page list enables on and off. Once a
     * list is present, only the exact lowercase values 'on' and 'off' found in it are enabled. For
     * example, ['on'] gives (true, false), and an empty list gives (false, false).
     */
    void buildBlankImageEliminations(moral.JSONModel.serviceConfig.ScanConfigModel scanModel) {

        List<String> blankPageList = scanModel.getScanComConfig().getBlankPage();
        boolean moralOn = true;
        boolean moralOff = true;
        if (blankPageList != null)
        {
            moralOn = moralOff = false;
            for (String blankPage : blankPageList)
            {
                if (blankPage.equals("on"))
                    moralOn = true;
                if (blankPage.equals("off"))
                    moralOff = true;
            }
        }
        mCapability.setBlankImageElimination(moralOn, moralOff);
    }

    void buildCapability(ScanConfigModel scanModel) {

        // paperSize settable values
        buildInputSize(scanModel);
        // paperside settable values
        buildScanPlex();
        // scanMode settable values
        buildColorModes(scanModel);
        // scanResolution settable values
        buildResolution(scanModel);

        // The darkness range is the device's density minimum and maximum passed through unmapped,
        // so the parsed config must contain a density entry.
        mCapability.setDarkness(scanModel.getScanComConfig().getDensity().getMin(), scanModel.getScanComConfig().getDensity().getMax());

        // autoExposure settable values
        buildEnableBackgroundElimination(scanModel);
        // fileFormat settable values
        buildFileFormat(scanModel);
        // eMail address settable values
        buildEmailAddress(scanModel);

        buildInputDevices();
        buildCompressionLevels();
        buildImageModes();
        buildHeadPositions();
        buildAutoUpright();
        buildBlankImageEliminations(scanModel);
        buildBackgroundEliminations();
        buildEmailTransmissionMethods();
    }

    /**
     * Keeps the device's order and skips modes with no CAWAParameter mapping. Duplicates are not
     * removed if two device values map to the same name.
     */
    void buildColorModes(ScanConfigModel scanModel) {
        List<String> colormode = new ArrayList<String>();
        List<String> modelColorModes = scanModel.getScanComConfig().getColorMode();
        Map<String, String> cawaColorModes = CAWAParameter.colorModeMap();

        for (String colorOri : modelColorModes) {
            if (cawaColorModes.containsKey(colorOri)) {
                colormode.add(cawaColorModes.get(colorOri));
            }
        }
        mCapability.setColorModes(colormode);
    }

    void buildCompressionLevels() {
        List<String> compressionLevels = new ArrayList<String>();
        compressionLevels.add("High");
        compressionLevels.add("MidHigh");
        compressionLevels.add("Normal");
        compressionLevels.add("MidLow");
        compressionLevels.add("Low");
        compressionLevels.add("DeviceDefault");
        mCapability.setCompressionLevels(compressionLevels);
    }

    /**
     * Registers three address items, To, CC and BCC, each limited to the same device maximum,
     * which CEMailAddressSettableValues measures in bytes.
     */
    void buildEmailAddress(ScanConfigModel scanModel) {
        int maxValue = scanModel.getScanEmailConfig().getAddress().getMax();
        // It is assumed that to, cc, bcc has the same max length.
        mCapability.setEMailAddress(new CAWAScannerForEmail.CEMailAddressSettableValues(maxValue, "EmailAddressTo"));
        mCapability.setEMailAddress(new CAWAScannerForEmail.CEMailAddressSettableValues(maxValue, "EmailAddressCC"));
        mCapability.setEMailAddress(new CAWAScannerForEmail.CEMailAddressSettableValues(maxValue, "EmailAddressBCC"));
    }

    void buildEmailTransmissionMethods() {
        List<String> emailTransmissionMethods = new ArrayList<String>();
        emailTransmissionMethods.add("Attachment");
        emailTransmissionMethods.add("URL");
        emailTransmissionMethods.add("DeviceDefault");
        mCapability.setEMailTransmissionMethods(emailTransmissionMethods);
    }

    void buildEnableBackgroundElimination(ScanConfigModel scanModel) {
        List<String> autoExposure = new ArrayList<String>();
        List<String> modelAutoExposure = scanModel.getScanComConfig().getAutoExposure();
        Map<String, String> cawaAutoExposure = CAWAParameter.autoExposureMap();

        for (String exposue : modelAutoExposure) {
            if (cawaAutoExposure.containsKey(exposue)) {
                autoExposure.add(cawaAutoExposure.get(exposue));
            }
        }
        mCapability.setBackgroundEliminations(autoExposure);
    }

    /**
     * File formats follow the same rule: mapped values in device order, unmapped ones dropped.
     */
    void buildFileFormat(ScanConfigModel scanModel) {
        List<String> fileFormats = new ArrayList<String>();
        List<String> modelFileFormats = scanModel.getScanComConfig().getFileFormat();
        Map<String, String> cawaFileFormats = CAWAParameter.fileFormatMap();

        for (String format : modelFileFormats) {
            if (cawaFileFormats.containsKey(format)) {
                fileFormats.add(cawaFileFormats.get(format));
            }
        }
        mCapability.setFileFormats(fileFormats);
    }

    void buildHeadPositions() {
        List<String> headPositons = new ArrayList<String>();
        headPositons.add("Top");
        headPositons.add("Left");
        headPositons.add("DeviceDefault");
        mCapability.setHeadPositions(headPositons);
    }

    void buildImageModes() {
        List<String> imageModes = new ArrayList<String>();
        imageModes.add("Text");
        imageModes.add("Halftone");
        imageModes.add("Photo");
        imageModes.add("Magazine");
        imageModes.add("Mixed");
        imageModes.add("Map");
        imageModes.add("DeviceDefault");
        mCapability.setImageModes(imageModes);
    }

    void buildInputDevices() {
        List<String> inputDevices = new ArrayList<String>();
        inputDevices.add("Auto");
        inputDevices.add("Platen");
        inputDevices.add("ADF");
        mCapability.setInputDevices(inputDevices);
    }

    /**
     * Each config entry whose paper size maps adds that size to the size list. When its direction
     * also maps, it adds a size-and-direction pair to the settable combinations as well.
     * Directions are collected once each. An entry with a known size but an unknown direction
     * still adds the size, but no pair and no direction.
     */
    void buildInputSize(ScanConfigModel scanModel) {
        List<String> scanSizes = new ArrayList<String>();
        List<String> paperDirections = new ArrayList<String>();

        List<InputSize> modelInputSizes = scanModel.getScanComConfig().getInputSize();
        Map<String, String> cawaPaperSizes = CAWAParameter.paperSizeMap();
        Map<String, String> cawaPaperDirections = CAWAParameter.paperDirectionMap();
        for (InputSize inputSize : modelInputSizes) {
            if (cawaPaperSizes.containsKey(inputSize.getPaperSize())) {
                // 'auto' is settable without a direction; remember the direction the device reports for it.
                if (inputSize.getPaperSize().equals("auto")) {
                    mCapability.addScanSizeSettable("Auto", null);
                    this.mDirectionPaperSizeAuto = inputSize.getPaperDirection();
                }
                // An 'auto' entry falls through to here as well. It also adds its mapped size and,
                // with a known direction, a directed pair besides the undirected 'Auto' one.
                scanSizes.add(cawaPaperSizes.get(inputSize.getPaperSize()));
                if (cawaPaperDirections.containsKey(inputSize.getPaperDirection())) {
                    mCapability.addScanSizeSettable(cawaPaperSizes.get(inputSize.getPaperSize()), cawaPaperDirections.get(inputSize.getPaperDirection()));
                    // The contains check keeps each direction once: two sizes that both report
                    // portrait add portrait a single time.
                    if (!paperDirections.contains(cawaPaperDirections.get(inputSize.getPaperDirection()))) {
                        paperDirections.add(cawaPaperDirections.get(inputSize.getPaperDirection()));
                    }
                }
            }
        }
        mCapability.setScanSizes(scanSizes);
        mCapability.setScanDirections(paperDirections);
    }

    void buildResolution(ScanConfigModel scanModel) {
        List<String> resolution = new ArrayList<String>();
        List<String> modelResolutions = scanModel.getScanComConfig().getResolution();
        Map<String, String> cawaScanResolution = CAWAParameter.scanResolutionMap();

        for (String resol : modelResolutions) {
            if (cawaScanResolution.containsKey(resol)) {
                resolution.add(cawaScanResolution.get(resol));
            }
        }
        mCapability.setResolutions(resolution);
    }

    void buildScanPlex() {
        List<String> scansides = new ArrayList<String>();
        scansides.add("Simplex");
        scansides.add("Duplex");
        mCapability.setPlexes(scansides);
    }

    @Override
    public boolean cancel(int sequenceID) {
        return false;
    }

    @Override
    public IScanCapability capability() {
        return mCapability;
    }

    @Override
    public EFunctionType functionType() {
        return IPluginScanner.EFunctionType.SCAN_TO_EMAIL;
    }

    /**
     * Returns false with no message of its own when getServiceConfig returns null, so any reason
     * comes from the client. Otherwise only the first entry whose serviceId equals the scan
     * service name is looked at.
     */
    @Override
    boolean setup(StringBuffer errorMessage) {
        CLog.i("connecting AWA device...");
        CGetServiceConfigResponse serviceConfig = mClient.getServiceConfig(errorMessage);
        if (serviceConfig != null) {
            String scanParameteres = null;
            // the first scan service config decides; empty params mean scan is unsupported
            for (CAWAServiceConfigsResponse.ServiceConfigs configs : serviceConfig.body.serviceConfigs) {
                if (configs.serviceId.equals(WebApiJSONProvider.serviceID.scan.name())) {

                    if (configs.param.size() != 0) {
                        // Gson's JsonObject.toString produces JSON text, which fromJson below
                        // parses again into the typed model.
                        scanParameteres = configs.param.toString();
                    }
                    break;
                }
            }
            if (scanParameteres != null) {
                Gson gson = new Gson();
                moral.JSONModel.serviceConfig.ScanConfigModel scanModel;
                try {
                    scanModel = gson.fromJson(scanParameteres, moral.JSONModel.serviceConfig.ScanConfigModel.class);
                }
                catch (JsonSyntaxException e) {
                    // A param object that does not match the model gives a generic failure, and no
                    // capability is built.
                    errorMessage.append("The operation failed by an unexpected reason.");
                    return false;
                }
                buildCapability(scanModel);
                return true;
            }

            errorMessage.append("The operation is not supported on the device.");
            return false;
        }
        return false;
    }

    /**
     * Limits e-mail address values by byte length on top of the single-line string rules of the
     * parent class.
     */
    static class CEMailAddressSettableValues extends CCapability.CSingleLineStringSettableValues {

        int max;

        CEMailAddressSettableValues(int max, String key) {
            super(key);
            this.max = max;
        }

        @Override
        public boolean isSettable(String value) {
            if (!super.isSettable(value)) {
                return false;
            }

            // getBytes uses the platform default charset, so multibyte characters count more than
            // once. With a maximum of 64, a 40-character address made of 2-byte characters is 80
            // bytes and is refused.
            if (value.getBytes().length > this.max) {
                CLog.e("address is over 64 bytes");
                return false;
            }
            return true;
        }
    }

    /**
     * Supplies the job's parameter JSON from the scan parameters it was created with.
     */
    private class CAWAScanJob extends CAWADevice.CAWAJob {

        private final CScanParameters mParameters;

        CAWAScanJob(IStatusListener statusListener, int sequenceID,
                CScanParameters parameters) {
            super(statusListener, sequenceID);

            this.mParameters = parameters;
        }

        @Override
        String createParameterJSON() { return WebApiJSONProvider.convertScanParameterToJson(mParameters); }

    }
}
