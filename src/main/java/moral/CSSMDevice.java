/*
 * Connects to an MFP over SSM, reads its identity, interface versions, SSL settings, option list
 * and account configuration, and fills CScanCapability objects from fixed tables plus a few device
 * attributes. setup must succeed first: it sends anonymous GetAttribute and GetDescription
 * requests through mClient, stores the results in the manufacturer, model, version and option
 * fields, and rejects devices whose versions are too low or whose JOB_FLOW_SERVICE_CORE option is
 * not active. Methods such as charsetName, isOwnBrand and buildBlankImageEliminations read those
 * fields, so they depend on setup having run. mJobs holds CSSMJob runnables by sequence id; each
 * job runs on its own thread, passes executor and monitor events to an IStatusListener, and
 * removes its mJobs entry before it reports an end state.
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Data structure to manage MFP information.
 * <p/>
 * SSMを実装したMFPに関する情報を管理するクラス。
 */
abstract class CSSMDevice {

    /**
     * "UTF-8"
     */
    private static final String UTF_8 = "UTF-8";

    /**
     * "Shift_JIS"
     */
    static final String SHIFT_JIS = "Shift_JIS";

    /**
     * SSMI 1.15
     */
    private static final CSSMVersion SSMI_MIN = new CSSMVersion("1.15.0");

    /**
     * SSMI 2.0.0
     */
    static final CSSMVersion SSMI_TOKIWA = new CSSMVersion("2.0.0");

    /**
     * "SSMIVersion"
     */
    private static final String SSMI_VERSION = "SSMIVersion";

    /**
     * SJFI 3.0.13
     */
    static final CSSMVersion SJFI_MIN = new CSSMVersion("3.0.13");

    /**
     * SJFI 3.5.0
     */
    private static final CSSMVersion SJFI_BLANK_IMAGE_ELIMINATION = new CSSMVersion("3.5.0");

    /**
     * SJFI 4.0.0
     */
    static final CSSMVersion SJFI_TOKIWA = new CSSMVersion("4.0.0");

    /**
     * "SJFIVersion"
     */
    private static final String SJFI_VERSION = "SJFIVersion";

    /**
     * "Duplex"
     */
    private static final String DUPLEX = "Duplex";

    /**
     * "Count".<br>
     * This is used in {@link #setupFromOptionCollection(XmlPullObject, StringBuffer)}.
     */
    static final String COUNT = "Count";

    /**
     * "Vendor"
     */
    private static final String VENDOR = "Vendor";

    /**
     * "MaxPaperSize"
     */
    static final String MAX_PAPER_SIZE = "MaxPaperSize";

    /**
     * "AutoOriginalSizeDetection".<br>
     * This is used in {@link #buildMediumSizeAndDirections(XmlPullObject, XmlPullObject, boolean, CScanCapability)}.
     */
    static final String AUTO_ORIGINAL_SIZE_DETECTION = "AutoOriginalSizeDetection";

    /**
     * "MixedSizeOriginalFeed".<br>
     * This is used in {@link #buildMediumSizeAndDirections(XmlPullObject, XmlPullObject, boolean, CScanCapability)}.
     */
    static final String MIXED_SIZE_ORIGINAL_FEED = "MixedSizeOriginalFeed";

    /**
     * "Resolution"
     */
    static final String RESOLUTION = "Resolution";

    /**
     * "ColorMode"
     */
    static final String COLOR_MODE = "ColorMode";

    /**
     * "AutoColorSelection".
     */
    private static final String AUTO_COLOR_SELECTION = "AutoColorSelection";

    /**
     * "Name"
     */
    private static final String NAME = "Name";

    /**
     * "JOB_FLOW_SERVICE_CORE"
     */
    private static final String JOB_FLOW_SERVICE_CORE = "JOB_FLOW_SERVICE_CORE";

    /**
     * "FUJIFILM"
     */
    private static final String MANUFACTURER_FUJIFILM = "FUJIFILM";

    /**
     * The DADF capability object name.
     */
    static final String DADF_CAPABILITY = "urn:fujifilm:names:ssm:1.0:management:DADFCapability";

    /**
     * The scanner capability object name.
     */
    static final String SCANNER_CAPABILITY = "urn:fujifilm:names:ssm:1.0:management:scannerCapability";

    /**
     * Data structure to store the option objects of the device and look up their status.
     */
    static class CSSMOptions {

        /**
         * Attribute on each option object whose value is compared with "ACTIVE".
         */
        private static final String STATUS = "Status";

        /**
         * Option objects from the device in the order of the GetAttribute response; the list is
         * stored as passed in, not copied.
         */
        private final List<XmlPullObject> mOptions;

        /**
         * A constructor for {@link CSSMOptions}.
         */
        CSSMOptions(final List<XmlPullObject> options) {
            mOptions = options;
        }

        /**
         * Check whether the option which is selected by name is active
         */
        boolean isStatusActive(final String optionName) {

            // A missing option counts as inactive, so no assertion is raised for it.
            XmlPullObject option = getOption(optionName);
            if (option == null) {
                return false;
            }

            Attribute status = option.getAttributeByName(STATUS);

            // An option that exists but has no usable Status breaks the data contract and is
            // asserted, then treated as inactive.
            if (status == null || status.getValue() == null) {
                CAssert.fail("illegal Option/Status");
                return false;
            }

            // The comparison is exact and case-sensitive, so a value of "Active" or "ACTIVE "
            // gives false.
            return status.getValue().equals("ACTIVE");
        }

        private XmlPullObject getOption(String optionName) {

            // Linear scan that returns the first option whose Name matches, so if names repeat
            // only the earliest entry is used.
            for (XmlPullObject option : mOptions) {

                Attribute attrib = option.getAttributeByName(NAME);

                // One option without a Name ends the whole search with null, even if a later entry
                // would match.
                if (attrib == null || attrib.getValue() == null) {
                    CAssert.fail("illegal Option/Name");
                    return null;
                }

                if (attrib.getValue().equals(optionName)) {
                    return option;
                }
            }

            // Reached only when every option had a Name and none was equal to optionName.
            CLog.d("Option not found : " + optionName);

            return null;
        }
    }

    /**
     * Abstract class to handle jobs.
     */
    abstract class CSSMJob implements Runnable {

        /**
         * sequence number that is unique within this object
         */
        private final int sequenceID;

        /**
         * the interface to notify the status of the job
         */
        private final IStatusListener statusListener;

        /**
         * Construct SSMJob with the specified listener.
         */
        CSSMJob(final IStatusListener listener, final int inSeqId) {

            super();
            statusListener = listener;
            sequenceID = inSeqId;
        }

        /**
         * A method to return specific ISSMJobExecutor instance at the derived class.
         */
        abstract ISSMJobExecutor newSSMJobExecutor();

        @Override
        public void run() {

            // Runs on the thread made by start, so the whole job lifecycle below stays off the
            // caller's thread.
            CLog.i("SequenceID : " + sequenceID);

            // Exceptions are handled inside executeJob, so none of them escapes run.
            executeJob();
        }

        /**
         * Called after the job has been aborted, completed or failed. Does nothing by default.
         */
        protected void shutdown() {

        }

        /**
         * A method to start the job.
         */
        protected void start() {

            // Each call makes a new thread for the same object, so calling start twice would run
            // the job twice.
            new Thread(this).start();
        }

        private void executeJob() {

            // A new executor is asked for on every run, so a derived class cannot share executor
            // state between runs unless it arranges that itself.
            final ISSMJobExecutor executor = newSSMJobExecutor();
            try {
                // onStarted is reported only after execute returns normally; if execute throws,
                // the listener gets a failure or abort without a start.
                executor.execute();
                onStarted();
                // Monitoring starts after onStarted, so listeners always see the start before any
                // pause, resume or end event relayed by the monitor.
                monitorJobStatus(executor.getMonitor());
            } catch (CSSMJobExecutorException e) {
                // Executor exceptions are reported as failures and carry their message to the
                // listener.
                onFailed(e.getMessage());
            } catch (Exception e) {
                // Any other exception, including one thrown from onStarted or monitorJobStatus, is
                // reported as an abort with a fixed message.
                onAborted();
            }
        }

        /**
         * Synchronized on the job, like onStarted, so the start report and the monitor
         * registration cannot interleave for the same job.
         */
        private synchronized void monitorJobStatus(final ISSMJobMonitor monitor) {

            // With no monitor nothing more is reported from here; the job's end state then depends
            // on other code.
            if (monitor == null) {
                return;
            }

            // The anonymous listener only forwards each monitor event through the static dispatch
            // methods to this job's private handlers.
            monitor.start(new ISSMJobMonitorListener() {

                @Override
                public void onAborted() {
                    CSSMJob.dispatchAborted(CSSMJob.this);
                }

                @Override
                public void onCompleted() {
                    CSSMJob.dispatchCompleted(CSSMJob.this);
                }

                @Override
                public void onFailed(final String message) {
                    CSSMJob.dispatchFailed(CSSMJob.this, message);
                }

                @Override
                public void onPaused(final String reason) {
                    CSSMJob.dispatchPaused(CSSMJob.this, reason);
                }

                @Override
                public void onResumed() {
                    CSSMJob.dispatchResumed(CSSMJob.this);
                }
            });
        }

        private synchronized void onStarted() {

            CLog.i("onStarted(" + sequenceID + ")");

            statusListener.onStarted(sequenceID);
        }

        private void onPaused(final String reason) {

            CLog.i("onPaused(" + sequenceID + "," + reason + ")");

            statusListener.onPaused(sequenceID, reason);
        }

        private void onResumed() {

            CLog.i("onResumed(" + sequenceID + ")");

            statusListener.onResumed(sequenceID);
        }

        private void onAborted() {

            // The job is removed from the device's mJobs before the listener hears of the end, so
            // a listener that looks up the sequence id no longer finds it.
            terminateJob(CSSMDevice.this, sequenceID);

            CLog.e("onAborted(" + sequenceID + ")");

            // Aborts always carry this fixed text; the original exception message is not passed
            // on.
            statusListener.onAborted(sequenceID, "The job has been canceled.");

            // shutdown is the last step of every end state (abort, completion, failure), after
            // both the mJobs removal and the listener call.
            shutdown();
        }

        private void onCompleted() {

            // Same order as onAborted: remove from mJobs, log, notify, then shutdown.
            terminateJob(CSSMDevice.this, sequenceID);

            CLog.i("onCompleted(" + sequenceID + ")");

            statusListener.onCompleted(sequenceID);

            shutdown();
        }

        private void onFailed(final String reason) {

            // Same order as onAborted, but the reason given by the executor or monitor is passed
            // through unchanged.
            terminateJob(CSSMDevice.this, sequenceID);

            CLog.e("onFailed(" + sequenceID + ", " + reason + ")");

            statusListener.onFailed(sequenceID, reason);

            shutdown();
        }

        /**
         * Static method that calls the method "onCompleted()" of {@link CSSMJob}.
         * The method "onCompleted()" is declared as private.
         */
        static void dispatchCompleted(final CSSMJob job) {
            job.onCompleted();
        }

        /**
         * Static method that calls the method "onPaused()" of {@link CSSMJob}.
         * The method "onPaused()" is declared as private.
         */
        static void dispatchPaused(final CSSMJob job, final String message) {
            job.onPaused(message);
        }

        /**
         * Static method that calls the method "onResumed()" of {@link CSSMJob}.
         * The method "onResumed()" is declared as private.
         */
        static void dispatchResumed(final CSSMJob job) {
            job.onResumed();
        }

        /**
         * Static method that calls the method "onFailed()" of {@link CSSMJob}.
         * The method "onFailed()" is declared as private.
         */
        static void dispatchFailed(final CSSMJob job, final String message) {
            job.onFailed(message);
        }

        /**
         * Static method that calls the method "onAborted()" of {@link CSSMJob}.
         * The method "onAborted()" is declared as private.
         */
        static void dispatchAborted(final CSSMJob job) {
            job.onAborted();
        }
    }

    /**
     * The device management object for the connected MFP.
     */
    final CSSMClient mClient;

    /**
     * Running jobs keyed by sequence id; a TreeMap keeps them in ascending id order. Removal goes
     * through onJobTerminated, which is synchronized on the device.
     */
    final Map<Integer, CSSMJob> mJobs = new TreeMap<>();

    /**
     * An authentication class
     */
    protected final CSSMAuthentication mAuthentication;

    /**
     * A constructor for {@link CSSMDevice}.
     */
    CSSMDevice(String hostAddr, int hostPort, long connectTimeoutMillis, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean isMustHTTPS) {

        // The timeout is narrowed to int, so values above Integer.MAX_VALUE milliseconds wrap
        // instead of being kept.
        mClient = new CSSMClient(hostAddr, hostPort, (int) connectTimeoutMillis, trustManager, hostnameVerifier);

        // When HTTPS is required the given port is used as the SSL port from the start; setup may
        // later replace it with the device's own SSLPort in setupSSL.
        if (isMustHTTPS) {
            mClient.setSSLPort(hostPort);
        }

        // Authentication shares this client, so SSL port changes made during setup also apply to
        // authentication requests.
        mAuthentication = new CSSMAuthentication(mClient);
    }

    /**
     * Static method that calls the method "onJobTerminated()" of {@link CSSMDevice}.
     * The method "onJobTerminated()" is declared as private.
     */
    static void terminateJob(final CSSMDevice device, final int sequenceId) {
        // Lets the inner job class reach the device's private onJobTerminated for a given device
        // instance.
        device.onJobTerminated(sequenceId);
    }

    /**
     * Build a list of BackgroundEliminations.
     */
    static void buildBackgroundEliminations(final CScanCapability capability) {

        // A fixed list, not read from the device: every device gets the same three choices in this
        // order.
        List<String> elims = new ArrayList<>();
        elims.add("On");
        elims.add("Off");
        elims.add("DeviceDefault");

        capability.setBackgroundEliminations(elims);
    }

    /**
     * Build a list of CenterErase and OptionalContentsEditMode.
     */
    static void buildCenterErase(final CScanCapability capability) {

        // Both flags are set to true for every device, with no device attribute checked.
        capability.setCenterErase(true, true);
    }

    /**
     * Build the value range of Darkness.
     */
    static void buildDarkness(final CScanCapability capability) {

        // Darkness is offered as the fixed range -3 to 3 for every device.
        capability.setDarkness(-3, 3);
    }

    /**
     * Build a list of HeadPositions.
     */
    static void buildHeadPositions(final CScanCapability capability) {

        // Fixed head positions offered for every device in this order.
        final List<String> positions = new ArrayList<>();

        positions.add("Top");
        positions.add("Left");
        positions.add("DeviceDefault");

        capability.setHeadPositions(positions);
    }

    /**
     * Build a list of ImageModes.
     */
    static void buildImageModes(final CScanCapability capability) {

        // Fixed image modes offered for every device in this order.
        List<String> modes = new ArrayList<>();
        modes.add("Text");
        modes.add("Halftone");
        modes.add("Mixed");
        modes.add("DeviceDefault");

        capability.setImageModes(modes);
    }

    /**
     * Build a list of InputDevices.
     */
    static void buildInputDevices(final CScanCapability capability) {

        // Fixed input devices offered for every device; the ADF entry is added without checking
        // scannerObj or a DADF object.
        List<String> devices = new ArrayList<>();
        devices.add("Auto");
        devices.add("Platen");
        devices.add("ADF");

        capability.setInputDevices(devices);
    }

    /**
     * Build the value ranges of the magnification.
     */
    static void buildMagnification(final CScanCapability capability) {

        // The same range of 250 to 4000 is given to both setMagnificationFS and
        // setMagnificationSS.
        capability.setMagnificationFS(250, 4000);
        capability.setMagnificationSS(250, 4000);
    }

    /**
     * @param dadfObj may be {@code null}; mixed size is then offered when auto size detection is available.
     */
    static void buildMediumSizeAndDirections(final XmlPullObject scannerObj, final XmlPullObject dadfObj,
                                             final boolean isACSSupported, final CScanCapability capability) {
        // Builds the ordered size list from MaxPaperSize, AutoOriginalSizeDetection and the DADF
        // MixedSizeOriginalFeed flag, and records each allowed size and direction pair with
        // addScanSizeSettable.
        final List<String> scanSizes = new ArrayList<>();

        Attribute attrib = scannerObj.getAttributeByName(MAX_PAPER_SIZE);

        // A missing MaxPaperSize is treated like "A3", so large sizes are offered unless the
        // device names another maximum.
        if ((attrib == null) || attrib.getValue().equals("A3")) {

            // Large sizes go first in the list, so an A3 device lists them before ISO-A4 and the
            // list has 12 fixed sizes instead of 9.
            scanSizes.add("ISO-A3");
            scanSizes.add("JIS-B4");
            scanSizes.add("NA-11x17");

            // For these large sizes only the SEF feed is allowed; the LEF entries for A4, B5 and
            // letter are the same sheets turned, which only an A3 capable feeder can take.
            capability.addScanSizeSettable("ISO-A3", "SEF");
            capability.addScanSizeSettable("ISO-A4", "LEF");

            capability.addScanSizeSettable("JIS-B4", "SEF");
            capability.addScanSizeSettable("JIS-B5", "LEF");

            capability.addScanSizeSettable("NA-8.5x11", "LEF");
            capability.addScanSizeSettable("NA-11x17", "SEF");
        }

        // These nine sizes are offered on every device, whatever its maximum paper size.
        scanSizes.add("ISO-A4");
        scanSizes.add("ISO-A5");
        scanSizes.add("ISO-A6");
        scanSizes.add("JIS-B5");
        scanSizes.add("JIS-B6");
        scanSizes.add("NA-8.5x11");
        scanSizes.add("NA-8.5x14");
        scanSizes.add("JP-PostCard");
        scanSizes.add("NA-3.5x5");

        // SEF for A4 and B5 is allowed on every device, while their LEF pairs were added only in
        // the A3 branch above.
        capability.addScanSizeSettable("ISO-A4", "SEF");

        capability.addScanSizeSettable("ISO-A5", "SEF");
        capability.addScanSizeSettable("ISO-A5", "LEF");

        capability.addScanSizeSettable("ISO-A6", "SEF");
        capability.addScanSizeSettable("ISO-A6", "LEF");

        capability.addScanSizeSettable("JIS-B5", "SEF");

        capability.addScanSizeSettable("JIS-B6", "SEF");
        capability.addScanSizeSettable("JIS-B6", "LEF");

        capability.addScanSizeSettable("NA-8.5x11", "SEF");
        capability.addScanSizeSettable("NA-8.5x14", "SEF");

        capability.addScanSizeSettable("JP-PostCard", "SEF");
        capability.addScanSizeSettable("JP-PostCard", "LEF");

        capability.addScanSizeSettable("NA-3.5x5", "SEF");
        capability.addScanSizeSettable("NA-3.5x5", "LEF");

        // Output sizes are copied before Auto and Mixed are added, so the output lists never
        // contain those two entries.
        if (isACSSupported) {
            capability.setOutputSizes(new ArrayList<>(scanSizes));
            // Takes capability.mScanSizeList as it stands at this point, again before Auto and
            // Mixed are recorded.
            capability.mOutputSizeList = new ArrayList<>(capability.mScanSizeList);
        }

        attrib = scannerObj.getAttributeByName(AUTO_ORIGINAL_SIZE_DETECTION);

        // A missing AutoOriginalSizeDetection attribute counts as supported.
        if ((attrib == null) || attrib.getBooleanValue()) {

            scanSizes.add("Auto");
            capability.addScanSizeSettable("Auto", null);

            // Mixed is offered only together with Auto. Example: MaxPaperSize "A4",
            // AutoOriginalSizeDetection true, dadfObj null gives the 9 base sizes plus Auto and
            // Mixed, 11 entries.
            if ((dadfObj == null) || (dadfObj.getAttributeByName(MIXED_SIZE_ORIGINAL_FEED) == null) || dadfObj.getAttributeByName(MIXED_SIZE_ORIGINAL_FEED).getBooleanValue()) {

                scanSizes.add("Mixed");
                capability.addScanSizeSettable("Mixed", null);
            }
        }

        // The scan list is set last, after the optional Auto and Mixed entries, unlike the output
        // list copied above.
        capability.setScanSizes(scanSizes);

        final List<String> dirs = new ArrayList<>();
        dirs.add("SEF");
        dirs.add("LEF");

        capability.setScanDirections(dirs);

        // Output directions get their own copy, so later changes to one list do not affect the
        // other.
        if (isACSSupported) {
            capability.setOutputDirections(new ArrayList<>(dirs));
        }
    }

    /**
     * Build a list of Plexes.
     */
    static void buildPlexes(final XmlPullObject scanner, final CScanCapability capability) {

        List<String> plexes = new ArrayList<>();
        plexes.add("Simplex");

        // Duplex is required on the scanner object; buildPlexes does not treat a missing value as
        // false.
        Attribute duplex = scanner.getAttributeByName(DUPLEX);

        CAssert.assertNotNull(duplex);

        // Duplex and Tumble are offered together or not at all, always after Simplex.
        if (duplex.getBooleanValue()) {
            plexes.add("Duplex");
            plexes.add("Tumble");
        }

        capability.setPlexes(plexes);
    }

    /**
     * Check if the Automatic Color Select can be executed.
     */
    static boolean isACSSupported(XmlPullObject scanner) {
        Attribute attrib = scanner.getAttributeByName(AUTO_COLOR_SELECTION);

        // A missing AutoColorSelection attribute counts as supported, the same default used for
        // size detection.
        return (attrib == null) || attrib.getBooleanValue();
    }

    private boolean isOldBrand(String manufacturer) {

        // Polynomial hash with seed 7 and factor 31 over the UTF-16 chars; int overflow wraps as
        // Java defines, so the result is deterministic.
        Function<String, Integer> hashCode = s -> {
            int result = 7;
            for (int i = 0; i < s.length(); i++) {
                result = 31 * result + s.charAt(i);
            }
            return result;
        };

        // The length check runs first and short-circuits, so the hash is computed only for
        // ten-character names; a null manufacturer would throw on length().
        return (manufacturer.length() == 10) && (hashCode.apply(manufacturer) == 1902136995);
    }

    // ==============================================================================
    // Fields
    // ==============================================================================

    /**
     * The manufacturer name of the connected MFP.
     */
    private String mManufacturer;

    /**
     * The connected MFP model name.
     */
    private String mModelName;

    /**
     * The service name.
     */
    private String mServiceName;

    /**
     * The SSM Interface version of the connected MFP.
     */
    CSSMVersion mMFPSSMIVersion;

    /**
     * The SJFI version of the connected MFP.
     */
    CSSMVersion mMFPSJFIVersion;

    /**
     * The SJFI version for job template.
     */
    CSSMVersion mJobTemplateSJFIVersion;

    /**
     * Options of the connected MFP.
     */
    CSSMOptions mOptions;

    /**
     * Cancel the job. Canceling isn't supported.
     *
     * @return always {@code false}.
     */
    public synchronized boolean cancel(final int sequenceId) {

        // No request is sent to the device and mJobs is left unchanged.
        CLog.e("cancel isn't supported.");

        return false;
    }

    /**
     * Delegates to the client, which holds the host given to the constructor.
     */
    public String address() {

        return mClient.address();
    }

    /**
     * Requires setup to have set mMFPSJFIVersion; devices below SJFI 3.5.0 get no blank image
     * elimination and the template version is left alone.
     */
    void buildBlankImageEliminations(final CScanCapability capability) {

        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_BLANK_IMAGE_ELIMINATION)) {

            capability.setBlankImageElimination(true, true);

            // Raises the template SJFI version to 3.5.0 when it is unset or lower, and keeps any
            // higher one. Example: null or 3.0.13 becomes 3.5.0, while 4.0.0 stays.
            if ((mJobTemplateSJFIVersion == null) || SJFI_BLANK_IMAGE_ELIMINATION.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                mJobTemplateSJFIVersion = SJFI_BLANK_IMAGE_ELIMINATION;
            }
        }
    }

    /**
     * Get the character set
     *
     * @return character code
     */
    String charsetName() {

        // Example: SJFI 3.5.2 gives Shift_JIS and 3.6.0 or later gives UTF-8; needs
        // mMFPSJFIVersion set by setup.
        return mMFPSJFIVersion.isGreaterThanOrEqualTo("3.6.0") ? CSSMDevice.UTF_8 : CSSMDevice.SHIFT_JIS;
    }

    /**
     * Returns the current authentication class.
     */
    public IDeviceAuthentication deviceAuthentication() {

        return mAuthentication;
    }

    /**
     * Determine whether the brand is the Fujifilm's brand.
     *
     * @return {@code true} if the brand is Fujifilm's brand, otherwise {@code false}.
     */
    boolean isOwnBrand() {

        // Exact, case-sensitive match against the manufacturer constant, with isOldBrand as a
        // fallback; mManufacturer must have been set by setupFromRoot.
        return (mManufacturer.equals(CSSMDevice.MANUFACTURER_FUJIFILM) || isOldBrand(mManufacturer));
    }

    /**
     * Return the manufacturer of the connected MFP.
     */
    public String manufacturer() {

        return mManufacturer;
    }

    /**
     * Return the models name of the connected MFP.
     */
    public String modelName() {

        return mModelName;
    }

    /**
     * Return the service name of the connected MFP.
     * <p/>
     * Extract the "Name" of the "systemInformation" object by {@link GetAttribute} of SSM specification.
     */
    public String serviceName() {

        return mServiceName;
    }

    /**
     * Set up with the specified MFP.
     */
    boolean setup(StringBuffer errorMessage) {

        boolean ret;

        // One anonymous request asks for all four management objects, so setup costs a single
        // round trip before the option collection queries.
        GetAttribute getAttr = CSSMRequestFactory.createGetAttributeRequest();

        getAttr.createObject().setName("urn:fujifilm:names:ssm:1.0:management:root");
        getAttr.createObject().setName("urn:fujifilm:names:ssm:1.0:management:systemInformation");
        getAttr.createObject().setName("urn:fujifilm:names:ssm:1.0:management:AccountConfiguration");
        getAttr.createObject().setName("urn:fujifilm:names:ssm:1.0:management:optionCollection");

        CLog.i("connecting SSM device...");

        // A null response means the client failed; errorMessage is left for the client to fill.
        GetAttributeResponse resp = mClient.getAttributeByAnonymous(getAttr, errorMessage);
        if (resp == null) return false;

        final XmlPullObject obj_0 = resp.getFirstObject("urn:fujifilm:names:ssm:1.0:management:root");
        if (obj_0 == null) {
            CAssert.fail();
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        // Must run before validateVersions and before authentication setup, because it sets the
        // two version fields both of them read.
        ret = setupFromRoot(obj_0, errorMessage);
        if (!ret) return false;

        // Rejects the device before any more fields are filled, so on an old device mServiceName
        // and mOptions stay unset.
        if (!validateVersions()) {
            errorMessage.append("The operation is not supported on the device.");
            return false;
        }

        final XmlPullObject obj_1 = resp.getFirstObject("urn:fujifilm:names:ssm:1.0:management:systemInformation");
        if (obj_1 == null) {
            CAssert.fail();
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        ret = setupFromSystemInformation(obj_1, errorMessage);
        if (!ret) return false;

        // AccountConfiguration is checked here but used only after the option collection passes,
        // so an inactive job flow option stops setup before authentication is set up.
        final XmlPullObject obj_2 = resp.getFirstObject("urn:fujifilm:names:ssm:1.0:management:AccountConfiguration");
        if (obj_2 == null) {
            CAssert.fail();
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        final XmlPullObject obj_3 = resp.getFirstObject("urn:fujifilm:names:ssm:1.0:management:optionCollection");
        if (obj_3 == null) {
            CAssert.fail();
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        // Sends two more anonymous requests and stores mOptions; it fails if the job flow core
        // option is not active.
        ret = setupFromOptionCollection(obj_3, errorMessage);
        if (!ret) return false;

        // Last step; authentication receives the SSMI version read from root together with the
        // account configuration object.
        ret = mAuthentication.setup(this.mMFPSSMIVersion, obj_2, errorMessage);
        if (!ret) return false;

        return true;
    }

    private boolean setupFromOptionCollection(final XmlPullObject obj, StringBuffer errorMessage) {

        // Count is the device's own number of options and serves as a check on both later
        // responses.
        Attribute attr = obj.getAttributeByName(COUNT);

        if (attr == null) {
            CAssert.fail();
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        final int numberOfOptionCollection = attr.getIntegerValue();

        GetDescription getDesc = CSSMRequestFactory.createGetDescriptionRequest();

        // Describes the optionCollection to learn the identifier of each Option object it holds.
        getDesc.getObject().setName("urn:fujifilm:names:ssm:1.0:management:optionCollection");

        GetDescriptionResponse resp = mClient.getDescriptionByAnonymous(getDesc, errorMessage);
        if (resp == null) return false;

        final List<XmlPullObjectInformation> options = resp.getObjectList().getObjects("urn:fujifilm:names:ssm:1.0:management:Option");

        // Example: Count 5 with only 4 described options fails here, before any attribute request
        // is sent.
        if (numberOfOptionCollection != options.size()) {
            CAssert.fail("number of options mismatched");
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        GetAttribute getAttr = CSSMRequestFactory.createGetAttributeRequest();

        // Builds one request with one Option entry per identifier, so all option attributes come
        // back in one round trip.
        for (XmlPullObjectInformation option : options) {
            DOMObjectInformation objInfo = getAttr.createObject();
            objInfo.setName("urn:fujifilm:names:ssm:1.0:management:Option");
            objInfo.setIdentifier(option.getIdentifier());
        }

        GetAttributeResponse attrResp = mClient.getAttributeByAnonymous(getAttr, errorMessage);
        if (attrResp == null) return false;

        final List<XmlPullObject> objList = attrResp.getObject();

        // A second count check on the attribute response; when Count is 0 both lists are empty and
        // the checks pass, but the active check below then fails.
        if (numberOfOptionCollection != objList.size()) {
            CAssert.fail("number of options mismatched");
            errorMessage.append("The operation failed by an unexpected reason.");
            return false;
        }

        // Replaces any earlier options, so a repeated setup keeps only the latest list.
        mOptions = new CSSMOptions(objList);

        // Devices without an active JOB_FLOW_SERVICE_CORE option are treated as unsupported, not
        // as a data error.
        if (!mOptions.isStatusActive(CSSMDevice.JOB_FLOW_SERVICE_CORE)) {
            CLog.e("Job flow service core option isn't active");
            errorMessage.append("The operation is not supported on the device.");
            return false;
        }

        return true;
    }

    private boolean setupFromRoot(final XmlPullObject obj, StringBuffer errorMessage) {

        // SSL settings are read first and apply even when the identity attributes below are
        // missing and setup fails.
        setupSSL(obj);

        Attribute attr = obj.getAttributeByName(CSSMDevice.VENDOR);

        // Attributes are read in a fixed order: Vendor, Name, SSMIVersion, SJFIVersion. Each one
        // is needed, and fields already set stay set when a later one is missing.
        if (attr != null) {
            mManufacturer = attr.getValue();
            CLog.i("Manufacturer : " + mManufacturer);

            attr = obj.getAttributeByName(CSSMDevice.NAME);
            if (attr != null) {
                mModelName = attr.getValue();
                CLog.i("ModelName : " + mModelName);

                attr = obj.getAttributeByName(CSSMDevice.SSMI_VERSION);

                if (attr != null) {
                    mMFPSSMIVersion = new CSSMVersion(attr.getValue());
                    CLog.i("SSMIVersion : " + mMFPSSMIVersion);

                    attr = obj.getAttributeByName(CSSMDevice.SJFI_VERSION);
                    if (attr != null) {
                        mMFPSJFIVersion = new CSSMVersion(attr.getValue());
                        CLog.i("SJFIVersion : " + mMFPSJFIVersion);
                        // The only success path: all four attributes were present.
                        return true;
                    }

                }

            }

        }

        // Reached when any of the four attributes is missing.
        CAssert.fail();
        errorMessage.append("The operation failed by an unexpected reason.");

        return false;
    }

    private boolean setupFromSystemInformation(final XmlPullObject obj, StringBuffer errorMessage) {

        // Name of systemInformation becomes the service name; without it setup fails.
        final Attribute attr = obj.getAttributeByName(CSSMDevice.NAME);

        if (attr != null) {
            mServiceName = attr.getValue();
            CLog.i("ServiceName : " + mServiceName);
            return true;
        }

        CAssert.fail();
        errorMessage.append("The operation failed by an unexpected reason.");

        return false;
    }

    private void setupSSL(final XmlPullObject obj) {

        // A missing SSLStatus is asserted, but the client port stays as it was and setup goes on.
        Attribute attr = obj.getAttributeByName("SSLStatus");

        if (attr == null) {
            CAssert.fail();
            return;
        }

        // Any status other than exactly "available" leaves the SSL port unchanged, including one
        // set from hostPort when HTTPS is required.
        if (!attr.getValue().equals("available")) {
            return;
        }

        attr = obj.getAttributeByName("SSLPort");

        if (attr == null) {
            CAssert.fail();
            return;
        }

        // The device's SSLPort replaces any port set in the constructor.
        mClient.setSSLPort(attr.getIntegerValue());
    }

    private synchronized void onJobTerminated(final int sequenceID) {

        // Synchronized on the device, so removals from different job threads do not corrupt the
        // TreeMap.
        CSSMJob removed = mJobs.remove(sequenceID);
        // A second end event for the same sequence id finds no entry and trips this assertion.
        CAssert.assertNotNull(removed);
    }

    private boolean validateVersions() {

        // Example: SSMI 1.14.9 is rejected; 1.15.0 and above pass.
        if (!mMFPSSMIVersion.isGreaterThanOrEqualTo(SSMI_MIN)) {
            CLog.e("SSMI version is lower.");
            return false;
        }

        // Example: SJFI 3.0.12 is rejected; 3.0.13 and above pass.
        if (!mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_MIN)) {
            CLog.e("SJFI version is lower.");
            return false;
        }

        return true;
    }
}
