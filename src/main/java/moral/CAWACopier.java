/*
 * Adapts a device reached through CAWAClient to the IPluginCopier interface. setup fetches the
 * device's service configurations and picks the entry whose serviceId is the copy service. It
 * parses that entry's param JSON into a CopyConfigModel with Gson, then builds both the tray
 * components and the copy capability from that model. The build methods fill one shared
 * CCopyCapability by translating device strings through the CAWAParameter maps, dropping values
 * those maps lack, and adding fixed lists where the model gives none. copy starts a CAWACopyJob on
 * its own thread and registers it in the inherited job map, while reloadComponents repeats the
 * fetch to refresh only the trays.
 */
package moral;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.JSONModel.serviceConfig.CopyConfigModel;
import moral.JSONModel.serviceConfig.InputSize;
import moral.JSONModel.serviceConfig.InputTray;

class CAWACopier extends CAWADevice implements IPluginCopier {

    /**
     * Replaced as a whole by buildComponent, both in setup and on each reloadComponents call, so
     * it stays null until setup has built it.
     */
    private CAWACopierComponents mComponents;
    /**
     * Created once and filled in place by the build methods; capability() hands out this same
     * instance rather than a copy.
     */
    private final CCopyCapability mCapability = new CCopyCapability();

    /**
     * Private so that instances come only from createInstance, which runs setup before returning
     * one.
     */
    private CAWACopier(String hostName, int httpPort, long socketTimeout, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean encryption) {
        super(hostName, httpPort, socketTimeout, trustManager, hostnameVerifier, encryption);
    }

    /**
     * Reads the staple count, so this method depends on buildStaple having already run.
     * buildCapability ensures that by calling buildPrintCapability first. "Auto" is offered only
     * when more than one staple value exists.
     */
    private void buildAutoRotationDirections() {
        List<String> directions = new ArrayList<>();

        if (mCapability.printCapability().staples().numberOfDiscontinuousValues() > 1) {
            directions.add("Auto");
        }
        directions.add("LeftEdge");
        directions.add("RightEdge");
        directions.add("DeviceDefault");

        mCapability.setAutoRotationDirections(directions);
    }

    private void buildAutoRotations() {
        List<String> autoRotations = new ArrayList<>();
        autoRotations.add("Off");
        autoRotations.add("AlwaysOn");
        autoRotations.add("OnDuringAuto");
        autoRotations.add("DeviceDefault");

        mCapability.setAutoRotations(autoRotations);
    }

    private void buildNumberUpOrders() {
        List<String> orders = new ArrayList<>();
        orders.add("Horizontal");
        orders.add("Vertical");

        mCapability.printCapability().setNumberUpOrders(orders);
    }

    private void buildNumberUpStartPositions() {
        List<String> positions = new ArrayList<>();
        positions.add("TopLeft");
        positions.add("TopRight");

        mCapability.printCapability().setNumberUpStartPositions(positions);
    }

    /**
     * Passes true for both reversal settings, whatever the model holds.
     */
    private void buildReversal() {
        mCapability.setReversal(true, true);
    }

    /**
     * A fixed list of 17 staple positions that does not depend on the model;
     * buildAutoRotationDirections later reads its count.
     */
    private void buildStaple() {
        List<String> staplePositions = new ArrayList<>();
        staplePositions.add("Off");
        staplePositions.add("TopLeftSingle");
        staplePositions.add("TopRightSingle");
        staplePositions.add("LeftDual");
        staplePositions.add("Saddle");
        staplePositions.add("BottomLeftSingle");
        staplePositions.add("BottomRightSingle");
        staplePositions.add("CenterLeftSingle");
        staplePositions.add("CenterRightSingle");
        staplePositions.add("CenterTopSingle");
        staplePositions.add("BottomDual");
        staplePositions.add("BottomQuad");
        staplePositions.add("LeftQuad");
        staplePositions.add("RightDual");
        staplePositions.add("RightQuad");
        staplePositions.add("TopDual");
        staplePositions.add("TopQuad");

        mCapability.printCapability().setStaples(staplePositions);
    }

    // ------------------------------
    // Factory method
    // ------------------------------

    static IPluginCopier createInstance(String hostname, int port, long timeout, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean encryption, StringBuffer failureReason) {
        // Returns null when setup fails, leaving any reason in failureReason, so callers must
        // check for null before use.
        CAWACopier instance = new CAWACopier(hostname, port, timeout, trustManager, hostnameVerifier, encryption);
        return instance.setup(failureReason) ? instance : null;
    }

    // ------------------------------
    // Capability builders
    // ------------------------------

    void buildCapability(CopyConfigModel model) {
        // Scan settings are built first, then print settings. The print pass sets the staples that
        // buildAutoRotationDirections reads, so that call must stay after buildPrintCapability.
        buildScanCapability(model);
        buildPrintCapability(model);
        buildReversal();
        buildAutoRotations();
        buildAutoRotationDirections();
    }

    /**
     * Maps each device collate value through collateMap and drops unknown ones, then appends
     * "Auto" unless a mapped value already equals it. For example, two known values mapping to X
     * and Y give [X, Y, Auto].
     */
    void buildCollation(CopyConfigModel model) {
        List<String> colates = new ArrayList<>();
        List<String> serviceCollates = model.getCopyConfig().getCollate();
        Map<String, String> collateMap = CAWAParameter.collateMap();

        for (String str : serviceCollates) {
            if (collateMap.containsKey(str)) {
                colates.add(collateMap.get(str));
            }
        }

        if (!colates.contains("Auto")) {
            colates.add("Auto");
        }

        mCapability.printCapability().setCollation(colates);
    }

    /**
     * Keeps the device's order; values missing from colorModeMap are dropped, and duplicates are
     * kept.
     */
    void buildColorModes(CopyConfigModel model) {
        List<String> colourModes = new ArrayList<>();
        List<String> serviceColourModes = model.getCopyConfig().getColorMode();
        Map<String, String> colorMap = CAWAParameter.colorModeMap();

        for (String str : serviceColourModes) {
            if (colorMap.containsKey(str)) {
                colourModes.add(colorMap.get(str));
            }
        }
        mCapability.scanCapability().setColorModes(colourModes);
    }

    /**
     * Always returns true, though setup still checks the result. It rebuilds the tray list from
     * the model's input trays.
     */
    boolean buildComponent(CopyConfigModel model) {
        mComponents = new CAWACopierComponents(new CAWACopierComponents.CAWAPrinterComponents(model));
        return true;
    }

    /**
     * Translates the device's autoExposure values into background-elimination options, dropping
     * any value that has no mapping.
     */
    void buildEnableBackgroundElimination(CopyConfigModel model) {
        List<String> serviceBackgrounds = new ArrayList<>();
        List<String> enableBackgrounds = model.getCopyConfig().getAutoExposure();
        Map<String, String> backgroundMap = CAWAParameter.autoExposureMap();

        for (String str : enableBackgrounds) {
            if (backgroundMap.containsKey(str)) {
                serviceBackgrounds.add(backgroundMap.get(str));
            }
        }

        mCapability.scanCapability().setBackgroundEliminations(serviceBackgrounds);
    }

    /**
     * A fixed list that is independent of the model.
     */
    void buildHeadPositions() {
        List<String> positions = new ArrayList<>();
        positions.add("Top");
        positions.add("Left");
        positions.add("DeviceDefault");

        mCapability.scanCapability().setHeadPositions(positions);
    }

    /**
     * The device's imageType values become image modes; unmapped ones are dropped, and device
     * order is kept.
     */
    void buildImageModes(CopyConfigModel model) {
        List<String> serviceImageModes = new ArrayList<>();
        List<String> imageModes = model.getCopyConfig().getImageType();
        Map<String, String> imageMap = CAWAParameter.imageTypeMap();

        for (String str : imageModes) {
            if (imageMap.containsKey(str)) {
                serviceImageModes.add(imageMap.get(str));
            }
        }

        mCapability.scanCapability().setImageModes(serviceImageModes);
    }

    /**
     * A fixed list of input devices, not read from the model.
     */
    void buildInputDevices() {
        List<String> serviceDevices = new ArrayList<String>();
        serviceDevices.add("Auto");
        serviceDevices.add("Platen");
        serviceDevices.add("ADF");

        mCapability.scanCapability().setInputDevices(serviceDevices);
    }

    /**
     * "Auto" goes first only when the enabled tray list exists and contains lowercase "auto".
     * After that comes one entry per input tray whose type is in inputTrayMap, in device order.
     * With enabledTray [auto] and trays of two mapped types plus one unknown type, the result is
     * [Auto, T1, T2].
     */
    void buildInputTrays(CopyConfigModel model) {
        List<String> serviceTrays = new ArrayList<>();
        List<String> inputTrays = model.getCopyConfig().getEnabledTray();
        List<InputTray> trays = model.getCopyConfig().getInputTray();
        Map<String, String> trayMap = CAWAParameter.inputTrayMap();
        if (inputTrays != null && inputTrays.contains("auto")) {
            serviceTrays.add("Auto");
        }

        for (InputTray tray : trays) {
            if (trayMap.containsKey(tray.getTrayType())) {
                serviceTrays.add(trayMap.get(tray.getTrayType()));
            }
        }

        mCapability.printCapability().setInputTrays(serviceTrays);
    }

    /**
     * The manual magnification bounds are multiplied by ten and used for both the fast-scan and
     * the slow-scan axis, so a range of 25 to 400 becomes 250 to 4000 on each. intValue drops any
     * fraction before scaling, so 25.5 gives 250.
     */
    void buildMagnification(CopyConfigModel model) {
        int min = model.getCopyConfig().getMainMag().getManualValue().getMin().intValue() * 10;
        int max = model.getCopyConfig().getMainMag().getManualValue().getMax().intValue() * 10;

        mCapability.scanCapability().setMagnificationFS(min, max);
        mCapability.scanCapability().setMagnificationSS(min, max);

    }

    /**
     * An entry counts only if both its paper size and its direction are mapped. Each accepted pair
     * is registered as settable, and its size and direction are collected into two parallel lists.
     */
    void buildMediumSizeAndDirections(CopyConfigModel model) {
        List<String> serviceSizes = new ArrayList<>();
        List<String> serviceDirections = new ArrayList<>();
        List<InputSize> sizeDirections = model.getCopyConfig().getInputSize();
        Map<String, String> sizeMap = CAWAParameter.paperSizeMap();
        Map<String, String> directionMap = CAWAParameter.paperDirectionMap();

        for(InputSize size: sizeDirections) {
           if(sizeMap.containsKey(size.getPaperSize()) && directionMap.containsKey(size.getPaperDirection())) {
               serviceSizes.add(sizeMap.get(size.getPaperSize()));
               serviceDirections.add(directionMap.get(size.getPaperDirection()));
               mCapability.scanCapability().addScanSizeSettable(sizeMap.get(size.getPaperSize()), directionMap.get(size.getPaperDirection()));
           }
        }

        // Auto is registered as settable with no direction, but it is not added to the size list.
        mCapability.scanCapability().addScanSizeSettable("Auto", null);

        // In case of sizes
        mCapability.scanCapability().setScanSizes(serviceSizes);

        // In case of directions (duplicates removed)
        List<String> newList = new ArrayList<String>(new HashSet<String>(serviceDirections));
        // Sizes keep their duplicates, but directions pass through a HashSet that does not keep
        // device order. So A4 SEF, A4 LEF and A3 SEF give three sizes with A4 twice, and the
        // directions SEF and LEF in any order.
        mCapability.scanCapability().setScanDirections(newList);

    }

    /**
     * Skips a mapped value that is already present, so two device strings that map to the same
     * face count produce one entry.
     */
    void buildNumberUpFace(CopyConfigModel model) {
        List<String> serviceNumberUps = new ArrayList<>();
        List<String> numberUps = model.getCopyConfig().getnUp();
        Map<String, String> nUpMap = CAWAParameter.nUpMap();

        for (String str : numberUps) {
            if (nUpMap.containsKey(str) && !serviceNumberUps.contains(nUpMap.get(str))) {
                serviceNumberUps.add(nUpMap.get(str));
            }
        }

        mCapability.printCapability().setNumberUpFaces(serviceNumberUps);
    }

    /**
     * The copies range comes straight from the quantity bounds. Collation and trays depend on the
     * model, while the other print lists are fixed.
     */
    void buildPrintCapability(CopyConfigModel model) {
        mCapability.printCapability().setCopies(model.getCopyConfig().getQuantity().getMin(), model.getCopyConfig().getQuantity().getMax());
        buildNumberUpFace(model);
        buildNumberUpStartPositions();
        buildNumberUpOrders();
        buildPrintPlex();
        buildCollation(model);
        buildInputTrays(model);
        buildStaple();
    }

    /**
     * Fixed simplex and duplex print options.
     */
    void buildPrintPlex() {
        List<String> plexes = new ArrayList<>();
        plexes.add("Simplex");
        plexes.add("Duplex");

        mCapability.printCapability().setPlexes(plexes);
    }

    /**
     * A single fixed resolution, whatever the device reports.
     */
    void buildResolution() {
        List<String> resolutions = new ArrayList<>();
        resolutions.add("600x600/dpi");

        mCapability.scanCapability().setResolutions(resolutions);
    }

    /**
     * Density min and max are passed through unmapped as the darkness range.
     */
    void buildScanCapability(CopyConfigModel model) {
        buildMediumSizeAndDirections(model);
        mCapability.scanCapability().setDarkness(model.getCopyConfig().getDensity().getMin(), model.getCopyConfig().getDensity().getMax());
        buildScanPlex();
        buildImageModes(model);
        buildMagnification(model);
        buildColorModes(model);
        buildEnableBackgroundElimination(model);
        buildInputDevices();
        buildResolution();
        buildHeadPositions();
    }

    /**
     * Fixed simplex and duplex scan options.
     */
    void buildScanPlex() {
        List<String> plexes = new ArrayList<>();
        plexes.add("Simplex");
        plexes.add("Duplex");

        mCapability.scanCapability().setPlexes(plexes);
    }

    // ------------------------------
    // IPluginCopier Interface methods
    // ------------------------------

    @Override
    public boolean cancel(int jobID) {
        // Cancellation is not implemented, so every call reports false and leaves the job alone.
        return false;
    }

    @Override
    public ICopyCapability capability() {
        // The same mutable instance that the build methods fill.
        return mCapability;
    }

    @Override
    public ICopierComponents components() {
        // Null if called before buildComponent has run.
        return mComponents;
    }

    @Override
    public boolean copy(int jobID, CCopyParameters parameters, IPluginCopyStatusListener statusListener) {
        // The caller's jobID becomes the job's sequence ID and the map key that terminateJob later
        // removes, and it is stored before the thread starts. Returns true at once; results arrive
        // through statusListener on the job thread.
        CAWACopyJob copyJob = new CAWACopyJob(statusListener, jobID, parameters);
        mJobs.put(jobID, copyJob);
        copyJob.start();
        return true;
    }

    @Override
    public ICopierComponents reloadComponents(StringBuffer failureReason) {
        // A null response leaves the current components unchanged and returns them. Unlike setup,
        // an empty param is still parsed here, and a parse error returns null without appending a
        // reason.
        CGetServiceConfigResponse serviceResponse = mClient.getServiceConfig(failureReason);
        if (serviceResponse == null)
            return mComponents;

        String jsonStr = null;
        for (CAWAServiceConfigsResponse.ServiceConfigs config : serviceResponse.body.serviceConfigs) {
            if (!config.serviceId.equals(WebApiJSONProvider.serviceID.copy.name())) {
                continue;
            }
            jsonStr = config.param.toString();
            break;
        }

        // With no copy service entry, the caller gets null together with a reason.
        if (jsonStr == null) {
            String msg = "The operation is not supported on the device.";
            failureReason.append(msg);
            return null;
        }

        Gson gson = new Gson();
        CopyConfigModel model;
        try {
            model = gson.fromJson(jsonStr, CopyConfigModel.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        // Replaces mComponents with a fresh tray snapshot; the capability is left as it was.
        buildComponent(model);

        return mComponents;
    }


    // ------------------------------
    // Overridden method
    // ------------------------------
    @Override
    boolean setup(StringBuffer failureReason) {
        CLog.i("connecting AWA device...");

        // Performs the same lookup as reloadComponents, except that a copy entry with an empty
        // param is treated as unsupported.
        CGetServiceConfigResponse serviceResponse = mClient.getServiceConfig(failureReason);
        if (serviceResponse == null)
            return false;

        String jsonStr = null;
        for (CAWAServiceConfigsResponse.ServiceConfigs config : serviceResponse.body.serviceConfigs) {
            if (!config.serviceId.equals(WebApiJSONProvider.serviceID.copy.name())) {
                continue;
            }
            // An empty param ends the search with jsonStr still null, so it falls through to the
            // unsupported message below.
            if (config.param.size() == 0) {
                break;
            }
            jsonStr = config.param.toString();
            break;
        }

        if (jsonStr == null) {
            String msg = "The operation is not supported on the device.";
            failureReason.append(msg);
            return false;
        }

        Gson gson = new Gson();
        CopyConfigModel model;
        try {
            model = gson.fromJson(jsonStr, CopyConfigModel.class);
        } catch (JsonSyntaxException e) {
            String msg = "The operation failed by an unexpected reason.";
            failureReason.append(msg);
            return false;
        }

        if(!buildComponent(model))
            return false;

        // The capability is built only after the components exist.
        buildCapability(model);
        return true;
    }

    /**
     * Supplies the copy-specific request body to the generic CAWAJob flow.
     */
    private class CAWACopyJob extends CAWAJob {

        private final CCopyParameters mParameters;

        CAWACopyJob(IStatusListener statusListener, int jobId, CCopyParameters parameters) {
            super(statusListener, jobId);
            mParameters = parameters;
        }

        @Override
        String createParameterJSON() {
            // Serialized from the parameters captured at construction, on the job thread.
            return WebApiJSONProvider.convertCopyParameterToJson(mParameters);
        }
    }

    /**
     * Wraps the printer components, which hold only the input trays.
     */
    private static class CAWACopierComponents implements ICopierComponents {

        private final CAWAPrinterComponents mPrinterComponents;

        CAWACopierComponents(CAWAPrinterComponents printerComponents) {
            mPrinterComponents = printerComponents;
        }

        @Override
        public IPrinterComponents printerComponents() {
            return mPrinterComponents;
        }

        private static class CAWAPrinterComponents implements IPrinterComponents {

            /**
             * A snapshot of the trays taken at construction; it is refreshed only by building a
             * new instance.
             */
            private final List<CAWAInputTray> mInputTrays = new ArrayList<>();

            private CAWAPrinterComponents(CopyConfigModel model) {
                for (InputTray tray : model.getCopyConfig().getInputTray()) {
                    mInputTrays.add(new CAWAInputTray(tray));
                }
            }

            @Override
            public CInputTray inputTray(int trayIndex) {
                // trayIndex follows the device's tray order. An index outside 0 to
                // numberOfInputTrays() minus 1 throws IndexOutOfBoundsException from the list.
                return mInputTrays.get(trayIndex);
            }

            @Override
            public int numberOfInputTrays() {
                return mInputTrays.size();
            }

            private static class CAWAInputTray extends CInputTray {

                /**
                 * Shared by every tray. Any device value missing from these maps leaves the
                 * matching field null.
                 */
                private static final Map<String, String> mTrayTypeMap = CAWAParameter.inputTrayMap();
                private static final Map<String, String> mMediumSizeMap = new HashMap<>();
                private static final Map<String, String> mMediumDirectionMap = new HashMap<>();
                private static final Map<String, String> mStatusMap = new HashMap<>();

                private String mTrayType;
                private String mPaperSize;
                private String mPaperDirection;
                private String mStatus;

                static {
                    // Sizes without a specific counterpart map to Other, and unknown maps to
                    // Unknown.
                    mMediumSizeMap.put("A3", "ISO-A3");
                    mMediumSizeMap.put("A4", "ISO-A4");
                    mMediumSizeMap.put("A5", "ISO-A5");
                    mMediumSizeMap.put("A6", "ISO-A6");
                    mMediumSizeMap.put("JISB4", "JIS-B4");
                    mMediumSizeMap.put("JISB5", "JIS-B5");
                    mMediumSizeMap.put("letter", "NA-8.5x11");
                    mMediumSizeMap.put("folio", "Other");
                    mMediumSizeMap.put("legal", "NA-8.5x14");
                    mMediumSizeMap.put("tabloid", "NA-11x17");
                    mMediumSizeMap.put("executive", "Other");
                    mMediumSizeMap.put("C5", "Other");
                    mMediumSizeMap.put("Com-10", "Other");
                    mMediumSizeMap.put("DL", "Other");
                    mMediumSizeMap.put("Monarch", "Other");
                    mMediumSizeMap.put("4X6", "JP-PostCard");
                    mMediumSizeMap.put("5X7", "Other");
                    mMediumSizeMap.put("16KTAI", "Other");
                    mMediumSizeMap.put("16KCHI", "Other");
                    mMediumSizeMap.put("unknown", "Unknown");

                    mMediumDirectionMap.put("SEF", "SEF");
                    mMediumDirectionMap.put("LEF", "LEF");

                    // Status strings not listed here, such as any unforeseen device state, give a
                    // null status.
                    mStatusMap.put("enable", "Ready");
                    mStatusMap.put("noPaper", "Empty");
                    mStatusMap.put("disable", "NotReady");
                }

                private CAWAInputTray(InputTray tray) {
                    setFromObject(tray);
                }

                /**
                 * Translates all four tray fields once from the device object.
                 */
                private synchronized void setFromObject(InputTray tray) {
                    mTrayType = mTrayTypeMap.get(tray.getTrayType());
                    mPaperSize = mMediumSizeMap.get(tray.getPaperSize());
                    mPaperDirection = mMediumDirectionMap.get(tray.getPaperDirection());
                    mStatus = mStatusMap.get(tray.getStatus());
                }

                @Override
                public String mediumDirection() {
                    return mPaperDirection;
                }

                @Override
                public String mediumSize() {
                    return mPaperSize;
                }

                @Override
                public String name() {
                    return mTrayType;
                }

                @Override
                public String status() {
                    return mStatus;
                }
            }
        }
    }
}
