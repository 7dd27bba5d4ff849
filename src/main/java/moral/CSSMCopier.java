/*
 * Connects to a copier device through the inherited CSSMDevice client, checks that copying is
 * available, and builds a fixed copy capability description and a live list of paper input trays
 * from device queries. createInstance runs setup, which queries six capability objects in one
 * request, then calls buildComponents (tray count, tray descriptions, tray attributes) and only
 * then buildCapability, because the input-tray list in the capability is read from the components
 * just built. The saved tray descriptions let reloadComponents ask for the same trays again and
 * update the existing tray objects in place. copy registers and starts a job whose executor looks
 * up tray numbers in the current components and can raise the shared job-template version.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.DOMObjectInformation;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetDescription;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetDescriptionResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Copier plugin built on CSSMDevice; instances are only produced by createInstance after a
 * successful setup.
 */
class CSSMCopier extends CSSMDevice implements IPluginCopier {

    /**
     * Filled once by buildCapability during setup; capability() returns this same object every
     * time.
     */
    private final CCopyCapability mCapability = new CCopyCapability();
    /**
     * Assigned only in buildComponents; for an instance returned by createInstance it is non-null,
     * since setup fails unless buildComponents succeeds.
     */
    private CSSMCopierComponents mComponents;
    /**
     * Tray descriptions from the GetDescription reply; their identifiers are reused by
     * reloadComponents so it asks for exactly the trays found during setup.
     */
    private List<XmlPullObjectInformation> mPaperTrayDescList;

    /**
     * Object names put in GetAttribute and GetDescription requests and used to pick objects out of
     * the replies.
     */
    private static final String COPY_CAPABILITY = "urn:fujifilm:names:ssm:1.0:management:copyCapability";
    private static final String FINISHER_CAPABILITY = "urn:fujifilm:names:ssm:1.0:management:FinisherCapability";
    private static final String PAPER_TRAY = "urn:fujifilm:names:ssm:1.0:management:PaperTray";
    private static final String PAPER_TRAY_COLLECTION = "urn:fujifilm:names:ssm:1.0:management:PaperTrayCollection";
    private static final String PRINTER_CAPABILITY = "urn:fujifilm:names:ssm:1.0:management:printerCapability";
    /**
     * Attribute names read from the printer and finisher capability objects when building the
     * staple and plex lists.
     */
    private static final String CENTER_TAIL_DUAL_STAPLE = "CenterTailDualStaple";
    private static final String CENTER_TAIL_QUAD_STAPLE = "CenterTailQuadStaple";
    private static final String CENTER_TAIL_SINGLE_STAPLE = "CenterTailSingleStaple";
    private static final String DUPLEX = "Duplex";
    private static final String STAPLE = "Staple";

    /**
     * Private so callers cannot hold a copier whose setup failed; use createInstance.
     */
    private CSSMCopier(String host, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean enableHttpLog) {
        super(host, port, timeout, tm, hv, enableHttpLog);
    }

    @Override
    public ICopyCapability capability() {
        return mCapability;
    }

    @Override
    public ICopierComponents components() {
        return mComponents;
    }

    /**
     * Synchronized with reloadComponents. The job is put into the inherited mJobs map under id
     * before it starts, so a reused id replaces the earlier entry. The method returns true in
     * every case; failures are left to the job and its listener.
     */
    @Override
    public synchronized boolean copy(int id, CCopyParameters parameters, IPluginCopyStatusListener listener) {
        CSSMJob job = new CSSMCopyJob(listener, id, parameters);
        mJobs.put(id, job);
        job.start();
        return true;
    }

    @Override
    public synchronized ICopierComponents reloadComponents(StringBuffer errorMessage) {
        // Builds the same per-tray request as buildComponents, one PaperTray object per saved
        // description with its identifier. It must not run before a successful setup, because
        // mPaperTrayDescList is null until then.
        GetAttribute a = CSSMRequestFactory.createGetAttributeRequest();
        for (XmlPullObjectInformation desc : mPaperTrayDescList) {
            DOMObjectInformation o = a.createObject();
            o.setName(PAPER_TRAY);
            o.setIdentifier(desc.getIdentifier());
        }
        GetAttributeResponse j;

        j = mClient.getAttributeByAnonymous(a, errorMessage);
        // On a failed query the method returns null and leaves the current tray values as they
        // were.
        if (j == null) {
            return null;
        }

        List<XmlPullObject> ps = j.getObject();
        // A count mismatch is only logged; the refresh still runs on whatever trays came back.
        if (mPaperTrayDescList.size() != ps.size()) {
            CLog.e("number of PaperTrays mismatched (Description(PaperTray), Attribute(PaperTray)");
        }
        // Updates the existing tray objects in place and returns the same components object, so
        // callers that kept an earlier reference also see the new values.
        CSSMCopierComponents.CSSMPrinterComponents.refreshTrays(CSSMCopierComponents.getPrinterComponents(mComponents), ps);
        return mComponents;
    }

    /**
     * Returns null, with the reason in errorMessage, when any setup step fails.
     */
    static IPluginCopier createInstance(String host, int port, long timeout, TrustManager tm, HostnameVerifier hv,
                                        boolean enableHttpLog, StringBuffer errorMessage) {
        CSSMCopier copier = new CSSMCopier(host, port, timeout, tm, hv, enableHttpLog);

        if (copier.setup(errorMessage)) {
            return copier;
        } else {
            return null;
        }
    }

    @Override
    boolean setup(StringBuffer errorMessage) {
        // The base setup must succeed first; it provides mClient, mOptions and the version fields
        // used below.
        if (!super.setup(errorMessage)) {
            return false;
        }

        // Without the EPC_COPY option the device is treated as unable to copy, and setup stops
        // before any capability query.
        if (!mOptions.isStatusActive("EPC_COPY")) {
            CLog.e("EPC_COPY option isn't active");
            errorMessage.append("The operation is not supported on the device.");
            return false;
        }

        // One request carries all six capability objects, and the single reply j feeds the version
        // check, buildComponents and buildCapability.
        GetAttribute a = CSSMRequestFactory.createGetAttributeRequest();
        a.createObject().setName("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
        a.createObject().setName("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
        a.createObject().setName(PRINTER_CAPABILITY);
        a.createObject().setName(COPY_CAPABILITY);
        a.createObject().setName(FINISHER_CAPABILITY);
        a.createObject().setName(PAPER_TRAY_COLLECTION);
        GetAttributeResponse j;

        j = mClient.getAttributeByAnonymous(a, errorMessage);
        if (j == null) {
            return false;
        }
        // On SSMI 1.20.0 or later the copy capability object must be present. On older versions
        // its absence is accepted and setup goes on.
        if (mMFPSSMIVersion.isGreaterThanOrEqualTo("1.20.0") && j.getFirstObject(COPY_CAPABILITY) == null) {
            CLog.e("Copy isn't supported");
            errorMessage.append("The operation is not supported on the device.");
            return false;
        }
        // The tray collection is required, since its Count attribute starts the tray discovery in
        // buildComponents.
        XmlPullObject p = j.getFirstObject(PAPER_TRAY_COLLECTION);
        if (p == null) {
            CAssert.fail("no PaperCollection respond");
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        } else if (!buildComponents(p, errorMessage)) {
            return false;
        }

        // Must follow buildComponents: buildInputTrays reads the trays from mComponents.
        buildCapability(j);
        return true;
    }

    /**
     * Three device round trips: the Count attribute of the tray collection is read from the reply
     * already in hand, then the collection's description lists each PaperTray, then one
     * GetAttribute asks for every listed tray by identifier. Returns false on a failed query, with
     * the reason in errorMessage.
     */
    private boolean buildComponents(XmlPullObject paperTrayCollection, StringBuffer errorMessage) {
        Attribute attr = paperTrayCollection.getAttributeByName("Count");
        if (attr == null) {
            CAssert.fail("no PaperTrayCollection/Count respond");
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }
        // Used only to cross-check the number of described trays.
        int trays = attr.getIntegerValue();
        GetDescription d = CSSMRequestFactory.createGetDescriptionRequest();
        d.getObject().setName(PAPER_TRAY_COLLECTION);

        GetDescriptionResponse j =
                mClient.getDescriptionByAnonymous(d, errorMessage);
        if (j == null) {
            return false;
        }
        // Kept for reloadComponents, which repeats the attribute query for these identifiers.
        mPaperTrayDescList = j.getObjectList().getObjects(PAPER_TRAY);
        // A mismatch is reported through CAssert.fail, but building continues with the described
        // trays.
        if (trays != mPaperTrayDescList.size()) {
            CAssert.fail("number of PaperTrays mismatched (PaperTrayCollection/Count, " +
                    "Description(PaperTray)");
        }
        GetAttribute a = CSSMRequestFactory.createGetAttributeRequest();
        for (XmlPullObjectInformation desc : mPaperTrayDescList) {
            DOMObjectInformation o = a.createObject();
            o.setName(PAPER_TRAY);
            o.setIdentifier(desc.getIdentifier());
        }
        GetAttributeResponse m =
                mClient.getAttributeByAnonymous(a, errorMessage);
        if (m == null) {
            return false;
        }
        List<XmlPullObject> ps = m.getObject();
        if (mPaperTrayDescList.size() != ps.size()) {
            CLog.e("number of PaperTrays mismatched (Description(PaperTray), Attribute(PaperTray)");
        }
        // Only trays that CSSMPrinterComponents recognizes are kept; the rest are dropped there
        // with a verbose log.
        mComponents = new CSSMCopierComponents(new CSSMCopierComponents.CSSMPrinterComponents(mMFPSSMIVersion, ps));
        return true;
    }

    /**
     * Order matters: buildAutoRotationDirections reads the staple list that buildPrintCapability
     * sets.
     */
    private void buildCapability(GetAttributeResponse j) {
        buildScanCapability(j);
        buildPrintCapability(j);
        buildReversal();
        buildAutoRotations();
        buildAutoRotationDirections();
    }

    /**
     * Fills the scan half of mCapability from the scanner, DADF and printer objects of the setup
     * reply; the scanner and printer objects are asserted present.
     */
    private void buildScanCapability(GetAttributeResponse j) {
        XmlPullObject sc = j.getFirstObject("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
        CAssert.assertNotNull(sc);
        // May be null when the device reports no DADF object; it is passed on without a check.
        XmlPullObject dadf = j.getFirstObject("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
        XmlPullObject pc = j.getFirstObject(PRINTER_CAPABILITY);
        CAssert.assertNotNull(pc);

        buildMediumSizeAndDirections(sc, dadf, false, mCapability.scanCapability());
        buildHeadPositions(mCapability.scanCapability());
        buildMagnification(mCapability.scanCapability());
        buildImageModes();
        buildInputDevices(mCapability.scanCapability());
        // This two-argument buildPlexes overload targets the scan capability and is a different
        // method from the one-argument printer buildPlexes in this class.
        buildPlexes(sc, mCapability.scanCapability());
        buildColorModes(sc, pc);
        buildResolutions();
        buildDarkness(mCapability.scanCapability());
        buildBackgroundEliminations(mCapability.scanCapability());
        buildCenterErase(mCapability.scanCapability());
    }

    private void buildImageModes() {
        final List<String> modes = new ArrayList<>();
        modes.add("Text");
        modes.add("Halftone");
        modes.add("Photo");
        modes.add("Magazine");
        modes.add("Mixed");
        modes.add("Map");
        modes.add("DeviceDefault");
        mCapability.scanCapability().setImageModes(modes);
    }

    /**
     * FullColor is offered only when both scanner and printer report ColorMode "color". Auto also
     * needs isACSSupported(sc), and BlackAndWhite is always last. Example: scanner "color" with
     * printer "monochrome" gives ["BlackAndWhite"].
     */
    private void buildColorModes(XmlPullObject sc, XmlPullObject pc) {
        final List<String> modes = new ArrayList<>();

        Attribute a = sc.getAttributeByName("ColorMode");
        CAssert.assertNotNull(a);
        String sc_color = a.getValue();
        a = pc.getAttributeByName("ColorMode");
        CAssert.assertNotNull(a);
        String pc_color = a.getValue();
        if (sc_color.equals("color") && pc_color.equals("color")) {
            modes.add("FullColor");
            if (isACSSupported(sc)) {
                modes.add("Auto");
            }
        }
        modes.add("BlackAndWhite");
        mCapability.scanCapability().setColorModes(modes);
    }

    /**
     * A single fixed resolution, independent of the device reply.
     */
    private void buildResolutions() {
        final List<String> resolutions = new ArrayList<>();
        resolutions.add("600x600/dpi");
        mCapability.scanCapability().setResolutions(resolutions);
    }

    /**
     * fc may be null when the device sent no finisher object; buildStaples treats that as a
     * separate case.
     */
    private void buildPrintCapability(GetAttributeResponse j) {
        XmlPullObject pc = j.getFirstObject(PRINTER_CAPABILITY);
        CAssert.assertNotNull(pc);
        XmlPullObject fc = j.getFirstObject(FINISHER_CAPABILITY);

        buildCopies();
        buildCollation();
        buildReduction();
        buildInputTrays();
        buildPlexes(pc);
        buildNumberUpFaces();
        buildNumberUpStartPositions();
        buildNumberUpOrders();
        buildStaples(pc, fc);
    }

    private void buildCopies() {
        // Copy count range is 1 to 9999.
        mCapability.printCapability().setCopies(1, 9999);
    }

    private void buildCollation() {
        final List<String> collations = new ArrayList<>();
        collations.add("Auto");
        collations.add("Collated");
        collations.add("Uncollated");
        mCapability.printCapability().setCollation(collations);
    }

    private void buildReduction() {
        mCapability.printCapability().setReduction(true, true);
    }

    /**
     * getInputTrays returns a raw List, hence the unchecked cast. The list starts with "Auto",
     * then normalized tray names in device order. Example: trays reported as "Tray 1" and "TRAY6"
     * give ["Auto", "Tray1", "HCF1"].
     */
    @SuppressWarnings("unchecked")
    private void buildInputTrays() {
        final List<String> trays = new ArrayList<>();
        trays.add("Auto");
        for (CInputTray tray : (List<CInputTray>) CSSMCopierComponents.CSSMPrinterComponents.getInputTrays(CSSMCopierComponents.getPrinterComponents(mComponents))) {
            trays.add(tray.name());
        }
        mCapability.printCapability().setInputTrays(trays);
    }

    /**
     * Simplex is always offered. A true Duplex attribute adds both Duplex and Tumble.
     */
    private void buildPlexes(XmlPullObject pc) {
        final List<String> plexes = new ArrayList<>();
        plexes.add("Simplex");
        Attribute attr = pc.getAttributeByName(DUPLEX);
        CAssert.assertNotNull(attr);
        if (attr.getBooleanValue()) {
            plexes.add("Duplex");
            plexes.add("Tumble");
        }
        mCapability.printCapability().setPlexes(plexes);
    }

    private void buildNumberUpFaces() {
        final List<String> faces = new ArrayList<>();
        faces.add("Up1");
        faces.add("Up2");
        faces.add("Up4");
        faces.add("Up8");
        mCapability.printCapability().setNumberUpFaces(faces);
    }

    private void buildNumberUpOrders() {
        final List<String> orders = new ArrayList<>();
        orders.add("Horizontal");
        orders.add("Vertical");
        mCapability.printCapability().setNumberUpOrders(orders);
    }

    private void buildNumberUpStartPositions() {
        final List<String> positions = new ArrayList<>();
        positions.add("TopLeft");
        positions.add("TopRight");
        mCapability.printCapability().setNumberUpStartPositions(positions);
    }

    /**
     * "Off" is always first. A printer without Staple support gets only "Off". With Staple
     * support, both corner singles are always added. When there is no finisher object, every
     * center, dual and (on SJFI 3.6.0 or later) quad option is added. With a finisher, each group
     * depends on its own attribute. Example: finisher with single true, dual false, SJFI 3.5 gives
     * Off, TopLeftSingle, TopRightSingle, CenterLeftSingle, CenterRightSingle, CenterTopSingle.
     */
    private void buildStaples(XmlPullObject pc, XmlPullObject fc) {
        final List<String> staples = new ArrayList<>();
        staples.add("Off");
        Attribute attr = pc.getAttributeByName(STAPLE);
        CAssert.assertNotNull(attr);
        if (attr.getBooleanValue()) {
            staples.add("TopLeftSingle");
            staples.add("TopRightSingle");
            if (fc == null) {
                staples.add("CenterLeftSingle");
                staples.add("CenterRightSingle");
                staples.add("CenterTopSingle");
                staples.add("TopDual");
                staples.add("LeftDual");
                staples.add("RightDual");
                if (mMFPSJFIVersion.isGreaterThanOrEqualTo("3.6.0")) {
                    staples.add("TopQuad");
                    staples.add("LeftQuad");
                    staples.add("RightQuad");
                }
            } else {
                attr = fc.getAttributeByName(CENTER_TAIL_SINGLE_STAPLE);
                CAssert.assertNotNull(attr);
                if (attr.getBooleanValue()) {
                    staples.add("CenterLeftSingle");
                    staples.add("CenterRightSingle");
                    staples.add("CenterTopSingle");
                }
                attr = fc.getAttributeByName(CENTER_TAIL_DUAL_STAPLE);
                CAssert.assertNotNull(attr);
                if (attr.getBooleanValue()) {
                    staples.add("TopDual");
                    staples.add("LeftDual");
                    staples.add("RightDual");
                }
                // The quad attribute is read only on SJFI 3.6.0 or later, so older devices are not
                // asserted on for it.
                if (mMFPSJFIVersion.isGreaterThanOrEqualTo("3.6.0")) {
                    attr = fc.getAttributeByName(CENTER_TAIL_QUAD_STAPLE);
                    CAssert.assertNotNull(attr);
                    if (attr.getBooleanValue()) {
                        staples.add("TopQuad");
                        staples.add("LeftQuad");
                        staples.add("RightQuad");
                    }
                }
            }
        }
        mCapability.printCapability().setStaples(staples);
    }

    private void buildReversal() {
        mCapability.setReversal(true, true);
    }

    private void buildAutoRotations() {
        final List<String> directions = new ArrayList<>();
        directions.add("Off");
        directions.add("AlwaysOn");
        directions.add("OnDuringAuto");
        directions.add("DeviceDefault");
        mCapability.setAutoRotations(directions);
    }

    /**
     * The staple list always begins with "Off". A count above one, taking the count as the entries
     * set by buildStaples, means at least one staple position exists, and only then is "Auto"
     * offered first.
     */
    private void buildAutoRotationDirections() {
        final List<String> directions = new ArrayList<>();
        if (mCapability.printCapability().staples().numberOfDiscontinuousValues() > 1) {
            directions.add("Auto");
        }
        directions.add("LeftEdge");
        directions.add("RightEdge");
        directions.add("DeviceDefault");
        mCapability.setAutoRotationDirections(directions);
    }

    /**
     * Static accessor used from the job's lambda through CSSMCopier.this, so the tray lookup sees
     * the components as they are when the executor runs.
     */
    static CSSMCopierComponents getComponents(CSSMCopier copier) { return copier.mComponents; }

    /**
     * Inner, non-static job, so its executor can read the copier's client, authentication,
     * versions and components.
     */
    private class CSSMCopyJob extends CSSMJob {

        private final CCopyParameters mParameters;

        private CSSMCopyJob(IPluginCopyStatusListener listener, int id, CCopyParameters parameters) {
            super(listener, id);
            mParameters = parameters;
        }

        /**
         * A fresh executor gets the current field values plus two callbacks: a tray-name-to-number
         * lookup and a version updater that writes back into the copier.
         */
        @Override
        ISSMJobExecutor newSSMJobExecutor() {
            // Resolves a normalized tray name such as "Tray2" to the device tray number. The cast
            // holds only for trays built on SSMI 2.0.0 or later, which are CSSMInputTrayTokiwa. An
            // unknown name gives CAssert.fail and then null.
            Function<String, Integer> getTrayNumber = (String name) -> {
                CSSMCopierComponents.CSSMPrinterComponents.CSSMInputTrayTokiwa tray = (CSSMCopierComponents.CSSMPrinterComponents.CSSMInputTrayTokiwa) CSSMCopierComponents.CSSMPrinterComponents.findInputTray(CSSMCopierComponents.getPrinterComponents(getComponents(CSSMCopier.this)), name);
                if (tray == null) {
                    CAssert.fail("specified InputTray is not found in Components : " + name);
                    return null;
                }
                return CSSMCopierComponents.CSSMPrinterComponents.CSSMInputTrayTokiwa.getTrayNumber(tray);
            };
            // Raises mJobTemplateSJFIVersion to the given version when it is unset or not lower
            // than it. Example: current 1.5 and given 2.0 sets 2.0; given 1.0 leaves 1.5.
            Consumer<CSSMVersion> applyDestructiveUpdateTokiwa = (CSSMVersion version) -> {
                CSSMVersion currentVersion = mJobTemplateSJFIVersion;
                if (currentVersion == null || version.isGreaterThanOrEqualTo(currentVersion)) {
                    mJobTemplateSJFIVersion = version;
                }
            };
            // mJobTemplateSJFIVersion is passed by its value now; later changes made through the
            // consumer reach only executors created afterwards.
            return new CSSMCopyJobExecutor(mClient, mAuthentication, mMFPSSMIVersion,
                    mJobTemplateSJFIVersion, mParameters, mMFPSJFIVersion, getTrayNumber, applyDestructiveUpdateTokiwa);
        }
    }

    /**
     * Holds the single printer-components object; the wrapper is never replaced after
     * buildComponents, only its trays are refreshed.
     */
    private static class CSSMCopierComponents implements ICopierComponents {
        private final CSSMPrinterComponents mPrinterComponents;

        CSSMCopierComponents(CSSMPrinterComponents printerComponents) {
            mPrinterComponents = printerComponents;
        }

        @Override
        public IPrinterComponents printerComponents() {
            return mPrinterComponents;
        }

        static CSSMPrinterComponents getPrinterComponents(CSSMCopierComponents components) {
            return components.mPrinterComponents;
        }

        /**
         * Keeps the recognized input trays, each under a normalized name, and updates them from
         * PaperTray attribute objects.
         */
        private static class CSSMPrinterComponents implements IPrinterComponents {

            private static final String NAME = "Name";
            private static final String TRAY_NUMBER = "TrayNumber";
            private static final String TRAY_TYPE = "TrayType";

            /**
             * Maps the several device spellings of a tray name to one normalized name, e.g. "Tray
             * 2(High Capacity Feeder)" and "TRAY2" both to "Tray2", and "Tray 6" to "HCF1". Names
             * missing from the map are skipped.
             */
            private static final Map<String, String> mInputTrayNameMap = new HashMap<>();
            /**
             * Order follows the device reply; inputTray(int) indexes into it.
             */
            private final List<CSSMInputTray> mInputTrays = new ArrayList<>();
            static {
                mInputTrayNameMap.put("Tray 1", "Tray1");
                mInputTrayNameMap.put("TRAY1", "Tray1");
                mInputTrayNameMap.put("TRAY1(HighCapacityFeeder)", "Tray1");
                mInputTrayNameMap.put("Tray 2", "Tray2");
                mInputTrayNameMap.put("Tray 2(High Capacity Feeder)", "Tray2");
                mInputTrayNameMap.put("TRAY2", "Tray2");
                mInputTrayNameMap.put("TRAY2(HighCapacityFeeder)", "Tray2");
                mInputTrayNameMap.put("Tray 3", "Tray3");
                mInputTrayNameMap.put("Tray 3(High Capacity Feeder)", "Tray3");
                mInputTrayNameMap.put("TRAY3", "Tray3");
                mInputTrayNameMap.put("TRAY3(HighCapacityFeeder)", "Tray3");
                mInputTrayNameMap.put("Tray 4", "Tray4");
                mInputTrayNameMap.put("Tray 4(High Capacity Feeder)", "Tray4");
                mInputTrayNameMap.put("TRAY4", "Tray4");
                mInputTrayNameMap.put("TRAY4(HighCapacityFeeder)", "Tray4");
                mInputTrayNameMap.put("Tray 6", "HCF1");
                mInputTrayNameMap.put("TRAY6", "HCF1");
                mInputTrayNameMap.put("TRAY6(HighCapacityFeeder)", "HCF1");
                mInputTrayNameMap.put("Tray 7", "HCF2");
                mInputTrayNameMap.put("TRAY7", "HCF2");
                mInputTrayNameMap.put("TRAY7(HighCapacityFeeder)", "HCF2");
            }

            /**
             * For each tray the Name must be in the map. On SSMI 2.0.0 or later the tray also
             * needs TrayType "TRAY" and a TrayNumber, and becomes a CSSMInputTrayTokiwa. Older
             * versions make a plain CSSMInputTray. Example: Name "TRAY3", TrayType "TRAY",
             * TrayNumber 3 on 2.1.0 gives Tokiwa tray "Tray3" with number 3.
             */
            private CSSMPrinterComponents(CSSMVersion version, List<XmlPullObject> paperTrays) {
                String cache;
                for (XmlPullObject pt : paperTrays) {
                    Attribute attr = pt.getAttributeByName(NAME);
                    if (attr != null && attr.getValue() != null && mInputTrayNameMap.containsKey(attr.getValue())) {
                        if (version.isGreaterThanOrEqualTo("2.0.0")) {
                            Attribute typeAttr = pt.getAttributeByName(TRAY_TYPE);
                            if (typeAttr != null && typeAttr.getValue() != null && typeAttr.getValue().equals("TRAY")) {
                                Attribute numberAttr = pt.getAttributeByName(TRAY_NUMBER);
                                if (numberAttr != null && numberAttr.getValue() != null) {
                                    mInputTrays.add(new CSSMInputTrayTokiwa(mInputTrayNameMap.get(attr.getValue()), pt, numberAttr.getIntegerValue()));
                                    continue;
                                }
                                cache = "the PaperTray/TrayNumber is unavailable";
                            } else {
                                cache = "the PaperTray/TrayType is unsupported";
                            }
                        } else {
                            mInputTrays.add(new CSSMInputTray(mInputTrayNameMap.get(attr.getValue()), pt));
                            continue;
                        }
                    } else {
                        cache = "the PaperTray/Name is unsupported";
                    }
                    // Reached only for skipped trays; cache holds the reason chosen above.
                    CLog.v(cache);
                }
            }

            @Override
            public int numberOfInputTrays() {
                return mInputTrays.size();
            }

            @Override
            public CInputTray inputTray(int index) {
                return mInputTrays.get(index);
            }
            /**
             * Linear search on the normalized name, returning the first match or null. Two device
             * names that map to the same normalized name would give two entries, and only the
             * first is found.
             */
            private CSSMInputTray inputTray(String name) {
                for (CSSMInputTray tray : mInputTrays) {
                    if (tray.name().equals(name)) {
                        return tray;
                    }
                }
                return null;
            }

            /**
             * Returns the live internal list, not a copy.
             */
            static List getInputTrays(CSSMPrinterComponents components) {
                return components.mInputTrays;
            }
            static CSSMInputTray findInputTray(CSSMPrinterComponents components, String name) {
                return components.inputTray(name);
            }
            static void refreshTrays(CSSMPrinterComponents components, List<XmlPullObject> attr) {
                components.refresh(attr);
            }
            /**
             * Updates only trays already in the list, matched by normalized name. A recognized
             * name with no existing tray is ignored, and trays absent from the reply keep their
             * previous values.
             */
            private void refresh(List<XmlPullObject> paperTrays) {
                for (XmlPullObject pt : paperTrays) {
                    Attribute attr = pt.getAttributeByName(NAME);
                    if (attr != null && attr.getValue() != null && mInputTrayNameMap.containsKey(attr.getValue())) {
                        CSSMInputTray tray = inputTray(mInputTrayNameMap.get(attr.getValue()));
                        if (tray != null) {
                            CSSMInputTray.updateFromObject(tray, pt);
                        }
                        continue;
                    }
                    CLog.v("unexpected PaperTray/Name");
                }
            }

            /**
             * Tray that also carries the device tray number read at construction; the number is
             * not changed by later refreshes.
             */
            private static class CSSMInputTrayTokiwa extends CSSMInputTray {

                private final int mTrayNumber;

                private CSSMInputTrayTokiwa(String name, XmlPullObject pt, int tn) {
                    super(name, pt);
                    mTrayNumber = tn;
                }
                private int trayNumber() {
                    return mTrayNumber;
                }
                static int getTrayNumber(CSSMInputTrayTokiwa tray) {
                    return tray.trayNumber();
                }
            }

            /**
             * Input tray whose medium size, direction and status are converted from device
             * attribute values into the plugin's names.
             */
            private static class CSSMInputTray extends CInputTray {
                private static final String FEED_DIRECTION = "FeedDirection";
                private static final String MEDIUM_SIZE = "MediumSize";
                private static final String STATUS = "Status";
                /**
                 * Value translation tables. Sizes not listed become "Other", statuses not listed
                 * become "NotReady", and directions must be one of the three keys.
                 */
                private static final Map<String, String> mMediumSizeMap = new HashMap<>();
                private static final Map<String, String> mMediumDirectionMap = new HashMap<>();
                private static final Map<String, String> mStatusMap = new HashMap<>();

                /**
                 * The name is fixed at construction; the other three fields change on each refresh
                 * under the object's lock.
                 */
                private final String mName;
                private String mMediumSize;
                private String mMediumDirection;
                private String mStatus;

                static {
                    mMediumSizeMap.put("A3", "ISO-A3");
                    mMediumSizeMap.put("A4", "ISO-A4");
                    mMediumSizeMap.put("A5", "ISO-A5");
                    mMediumSizeMap.put("A6", "ISO-A6");
                    mMediumSizeMap.put("JIS_B4", "JIS-B4");
                    mMediumSizeMap.put("JIS_B5", "JIS-B5");
                    mMediumSizeMap.put("JIS_B6", "JIS-B6");
                    mMediumSizeMap.put("HAGAKI", "JP-PostCard");
                    mMediumSizeMap.put("35X50", "NA-3.5x5");
                    mMediumSizeMap.put("LEDGER", "NA-11x17");
                    mMediumSizeMap.put("LEGAL", "NA-8.5x14");
                    mMediumSizeMap.put("LETTER", "NA-8.5x11");
                    mMediumSizeMap.put("Unknown", "Unknown");

                    mMediumDirectionMap.put("SEF", "SEF");
                    mMediumDirectionMap.put("LEF", "LEF");
                    mMediumDirectionMap.put("Unknown", "Unknown");

                    mStatusMap.put("READY", "Ready");
                    mStatusMap.put("EMPTY", "Empty");
                }

                private CSSMInputTray(String name, XmlPullObject pt) {
                    mName = name;
                    setFromObject(pt);
                }

                @Override
                public String name() {
                    return mName;
                }

                /**
                 * Synchronized like setFromObject, so a reader never sees fields from two
                 * different refreshes mixed.
                 */
                @Override
                public synchronized String status() {
                    return mStatus;
                }

                @Override
                public synchronized String mediumSize() {
                    return mMediumSize;
                }

                @Override
                public synchronized String mediumDirection() {
                    return mMediumDirection;
                }

                /**
                 * Example: "A4" gives "ISO-A4", and a value not in the table, such as "B5", gives
                 * "Other".
                 */
                private static String mediumSizeFromAttribute(String value) {
                    if (mMediumSizeMap.containsKey(value)) {
                        return mMediumSizeMap.get(value);
                    } else {
                        return "Other";
                    }
                }
                /**
                 * Only SEF, LEF and Unknown are expected. Any other value fails the assertion, and
                 * the map lookup then yields null.
                 */
                private static String mediumDirectionFromAttribute(String value) {
                    CAssert.assertTrue(mMediumDirectionMap.containsKey(value));
                    return mMediumDirectionMap.get(value);
                }
                /**
                 * Only READY and EMPTY have their own names; every other device status is reported
                 * as "NotReady".
                 */
                private static String statusFromAttribute(String value) {
                    if (mStatusMap.containsKey(value)) {
                        return mStatusMap.get(value);
                    } else {
                        return "NotReady";
                    }
                }
                static void updateFromObject(CSSMInputTray tray, XmlPullObject pt) {
                    tray.setFromObject(pt);
                }
                /**
                 * A null object resets to Unknown/Unknown/NotReady. A missing attribute or value
                 * gives the same default for that field alone, and a device "Unknown" maps to the
                 * same "Unknown".
                 */
                private synchronized void setFromObject(XmlPullObject pt) {
                    if (pt == null) {
                        mMediumSize = "Unknown";
                        mMediumDirection = "Unknown";
                        mStatus = "NotReady";
                        return;
                    }
                    Attribute attr = pt.getAttributeByName(MEDIUM_SIZE);
                    mMediumSize = ((attr!= null && attr.getValue() != null) ?
                            mediumSizeFromAttribute(attr.getValue()) : "Unknown");
                    attr = pt.getAttributeByName(FEED_DIRECTION);
                    mMediumDirection = ((attr != null && attr.getValue() != null) ?
                            mediumDirectionFromAttribute(attr.getValue()) : "Unknown");
                    attr = pt.getAttributeByName(STATUS);
                    mStatus = ((attr != null && attr.getValue() != null) ?
                            statusFromAttribute(attr.getValue()) : "NotReady");
                }
            }
        }
    }
}
