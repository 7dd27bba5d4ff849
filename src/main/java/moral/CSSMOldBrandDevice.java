package moral;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ColorMode;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Darkness;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Duplex;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.EnableBackgroundElimination;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.HeadPosition;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.JobTemplate;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.PaperSizeValueGroupTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ResolutionTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScanFromAttr;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScannerTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.StandardMediumSizeValuePart;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.StandardMediumSizeValueTypeI;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobList;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobListResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.JobInfo;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.JobStatusEnum;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.DOMObjectInformation;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescription;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescriptionResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObjectInformation;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplate;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplateResponse;

import soap.SoapEnvelopeV2;

/**
 * 旧 SSM 機種を制御するデバイスの基底クラス。
 */
abstract class CSSMOldBrandDevice {
    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    private static final String ACCOUNT_CONFIGURATION;

    /** AutoColorSelection option から、Firmware の ACS 機能の有無を判別する。 */
    private static final String AUTO_COLOR_SELECTION = "AutoColorSelection";

    /** 基準となるバージョン 1.15.0 を表す。 */
    private static final CSSMVersion SSMI_MIN = new CSSMVersion("1.15.0");

    /** 基準となるバージョン 2.0.0 を表す。 */
    static final CSSMVersion SSMI_TOKIWA = new CSSMVersion("2.0.0");

    /** 基準となるバージョン 3.0.13 を表す。 */
    private static final CSSMVersion SJFI_MIN = new CSSMVersion("3.0.13");

    /** 基準となるバージョン 3.5.0 を表す。 */
    private static final CSSMVersion SJFI_BLANK_IMAGE_ELIMINATION = new CSSMVersion("3.5.0");

    /** 基準となるバージョン 4.0.0 を表す。 */
    static final CSSMVersion SJFI_TOKIWA = new CSSMVersion("4.0.0");

    /** Attribute 名。 */
    static final String COUNT = "Count";

    /** Attribute 名。 */
    static final String MAX_PAPER_SIZE = "MaxPaperSize";

    /** エンコーディング Shift_JIS を表す定数。 */
    static final String SHIFT_JIS = "Shift_JIS";

    /** Attribute 名。 */
    static final String AUTO_ORIGINAL_SIZE_DETECTION = "AutoOriginalSizeDetection";

    /** Attribute 名。 */
    static final String COLOR_MODE = "ColorMode";

    /** Attribute 名。 */
    static final String RESOLUTION = "Resolution";

    /** UTF8 を表す定数。 */
    private static final String UTF_8 = "UTF-8";

    /** Attribute 名。 */
    private static final String DUPLEX = "Duplex";

    /** Attribute 名。 */
    private static final String VENDOR = "Vendor";

    /** Attribute 名。 */
    private static final String NAME = "Name";

    /** サーバーのバージョンを表す AttributeValue 参照名。 */
    private static final String SSMI_VERSION = "SSMIVersion";

    /** サーバーのバージョンを表す AttributeValue 参照名。 */
    private static final String SJFI_VERSION = "SJFIVersion";

    /** 有効であることが必要なオプション名。 */
    private static final String JOB_FLOW_SERVICE_CORE = "JOB_FLOW_SERVICE_CORE";

    /** Attribute 名。 */
    static final String MIXED_SIZE_ORIGINAL_FEED = "MixedSizeOriginalFeed";

    /** isFXIBG の判定に使う製造業者名。 */
    private static final String MANUFACTURER_FX;

    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    private static final String ROOT;

    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    private static final String SYSTEM_INFORMATION;

    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    private static final String OPTION_COLLECTION;

    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    private static final String OPTION;

    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    static final String SCANNER_CAPABILITY;

    /** GetAttribute で使用するObject名を表す Xml Name 要素。 */
    static final String DADF_CAPABILITY;
    static {
        ACCOUNT_CONFIGURATION = CSSMOldBrandDecryptedData.decryptStr("");
        MANUFACTURER_FX = CSSMOldBrandDecryptedData.decryptStr("");
        ROOT = CSSMOldBrandDecryptedData.decryptStr("");
        SYSTEM_INFORMATION = CSSMOldBrandDecryptedData.decryptStr("");
        OPTION_COLLECTION = CSSMOldBrandDecryptedData.decryptStr("");
        OPTION = CSSMOldBrandDecryptedData.decryptStr("");
        SCANNER_CAPABILITY = CSSMOldBrandDecryptedData.decryptStr("");
        DADF_CAPABILITY = CSSMOldBrandDecryptedData.decryptStr("");
    }

    /** 認証情報。 */
    private final CSSMOldBrandAuthentication mAuthentication;

    /** ジョブテンプレートに設定する SJFI の Version。 */
    CSSMVersion mJobTemplateSJFIVersion;

    /** service 名を保持する。 */
    private String mServiceName;

    /** model 名を保持する。 */
    private String mModelName;

    /**
     * SSM プロトコルを使って MFP とのやり取りを行うクライアント。
     */
    final CSSMOldBrandClient mClient;

    /** サーバーの製造業者名を保持する。 */
    private String mManufacturer;

    /** MFP の SJFI の Version。 */
    CSSMVersion mMFPSJFIVersion;

    /** MFP の SSMI の Version。 */
    CSSMVersion mMFPSSMIVersion;

    /** MFP の Options。 */
    CSSMOptions mOptions;

    /**
     * SequenceID と対応する CSSMJob のマップ。
     */
    final Map<Integer, CSSMJob> mJobs = new TreeMap<>();

    /**
     * コンストラクタは呼び出し元のプログラムから SOAP 通信に使うサーバー情報を受け取る。
     * @param address      接続相手のアドレス。
     * @param port         接続相手のポート番号。
     * @param timeout      通信タイムアウト時間。
     * @param trustManager 証明書の Trust Manager。
     * @param hostnameVerifier ホスト名の検証。
     * @param useSSL       SSL プロトコルを利用するなら true。
     */
    CSSMOldBrandDevice(final String address, final int port, final long timeout,
                       final TrustManager trustManager, final HostnameVerifier hostnameVerifier, final boolean useSSL) {
        mClient = new CSSMOldBrandClient(address, port, (int)timeout, trustManager, hostnameVerifier);
        if (useSSL) {
            mClient.setSSLPort(port);
        }
        mAuthentication = new CSSMOldBrandAuthentication(mClient);
    }

    /**
     * 認証情報の getter。
     * @param device device。
     * @return 認証情報。
     */
    static CSSMOldBrandAuthentication authenticationOf(final CSSMOldBrandDevice device) {
        return device.mAuthentication;
    }

    /**
     * onJobTerminated 呼び出し用。
     * @param device device。
     * @param sequenceID sequenceID。
     */
    static void notifyJobTerminated(final CSSMOldBrandDevice device, final int sequenceID) {
        device.onJobTerminated(sequenceID);
    }

    /**
     * buildBackgroundEliminations 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildBackgroundEliminations(final CScanCapability scanCapability) {
        final List<String> backgroundElimination = new ArrayList<>();
        backgroundElimination.add("On");
        backgroundElimination.add("Off");
        backgroundElimination.add("DeviceDefault");
        scanCapability.setBackgroundEliminations(backgroundElimination);
    }

    /**
     * buildCenterErase 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildCenterErase(final CScanCapability scanCapability) {
        scanCapability.setCenterErase(true, true);
    }

    /**
     * buildDarkness 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildDarkness(final CScanCapability scanCapability) {
        scanCapability.setDarkness(-3, 3);
    }

    /**
     * buildHeadPositions 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildHeadPositions(final CScanCapability scanCapability) {
        final List<String> headPosition = new ArrayList<>();
        headPosition.add("Top");
        headPosition.add("Left");
        headPosition.add("DeviceDefault");
        scanCapability.setHeadPositions(headPosition);
    }

    /**
     * buildImageModes 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildImageModes(final CScanCapability scanCapability) {
        final List<String> imageMode = new ArrayList<>();
        imageMode.add("Text");
        imageMode.add("Halftone");
        imageMode.add("Mixed");
        imageMode.add("DeviceDefault");
        scanCapability.setImageModes(imageMode);
    }

    /**
     * buildInputDevices 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildInputDevices(final CScanCapability scanCapability) {
        final List<String> inputDevices = new ArrayList<>();
        inputDevices.add("Auto");
        inputDevices.add("Platen");
        inputDevices.add("ADF");
        scanCapability.setInputDevices(inputDevices);
    }

    /**
     * buildMagnification 呼び出し用。
     * @param scanCapability scanCapability。
     */
    static void buildMagnification(final CScanCapability scanCapability) {
        scanCapability.setMagnificationFS(250, 4000);
        scanCapability.setMagnificationSS(250, 4000);
    }

    /**
     * buildMediumSizeAndDirections 呼び出し用。
     * @param scannerCapability scannerCapability。
     * @param dadfCapability dadfCapability。
     * @param hasOutput hasOutput。
     * @param scanCapability scanCapability。
     */
    @SuppressWarnings("unchecked")
    static void buildMediumSizeAndDirections(final XmlPullObject scannerCapability,
                                             final XmlPullObject dadfCapability, final boolean hasOutput, final CScanCapability scanCapability) {
        @SuppressWarnings("rawtypes") final List scanSizes = new ArrayList();

        final Attribute maxPaperSizeAttribute = scannerCapability.getAttributeByName(CSSMOldBrandDevice.MAX_PAPER_SIZE);
        // a3ファミリでない場合は複数セットの紙サイズ方向組み合わせは許可しない。
        final String maxPaperSize = (maxPaperSizeAttribute == null) ? "A3" : maxPaperSizeAttribute.getValue();
        if (maxPaperSize.equals("A3")) {
            scanSizes.add("ISO-A3");
            scanSizes.add("JIS-B4");
            scanSizes.add("NA-11x17");

            // 複数セットの紙サイズと方向の組み合わせのリスト作成。
            scanCapability.addScanSizeSettable("ISO-A3", "SEF");
            scanCapability.addScanSizeSettable("ISO-A4", "LEF");
            scanCapability.addScanSizeSettable("JIS-B4", "SEF");
            scanCapability.addScanSizeSettable("JIS-B5", "LEF");
            scanCapability.addScanSizeSettable("NA-8.5x11", "LEF");
            scanCapability.addScanSizeSettable("NA-11x17", "SEF");
        }

        // A3/B4以下のサイズと補足サイズ。
        scanSizes.add("ISO-A4");
        scanSizes.add("ISO-A5");
        scanSizes.add("ISO-A6");
        scanSizes.add("JIS-B5");
        scanSizes.add("JIS-B6");
        scanSizes.add("NA-8.5x11");
        scanSizes.add("NA-8.5x14");
        scanSizes.add("JP-PostCard");
        scanSizes.add("NA-3.5x5");

        // 複数セットの紙サイズと方向の組み合わせのリスト作成。
        scanCapability.addScanSizeSettable("ISO-A4", "SEF");
        scanCapability.addScanSizeSettable("ISO-A5", "SEF");
        scanCapability.addScanSizeSettable("ISO-A5", "LEF");
        scanCapability.addScanSizeSettable("ISO-A6", "SEF");
        scanCapability.addScanSizeSettable("ISO-A6", "LEF");
        scanCapability.addScanSizeSettable("JIS-B5", "SEF");
        scanCapability.addScanSizeSettable("JIS-B6", "SEF");
        scanCapability.addScanSizeSettable("JIS-B6", "LEF");
        scanCapability.addScanSizeSettable("NA-8.5x11", "SEF");
        scanCapability.addScanSizeSettable("NA-8.5x14", "SEF");
        scanCapability.addScanSizeSettable("JP-PostCard", "SEF");
        scanCapability.addScanSizeSettable("JP-PostCard", "LEF");
        scanCapability.addScanSizeSettable("NA-3.5x5", "SEF");
        scanCapability.addScanSizeSettable("NA-3.5x5", "LEF");

        if (hasOutput) {
            scanCapability.setOutputSizes(new ArrayList(scanSizes));
            // 複数セットの紙サイズと方向の組み合わせのリストに、出力に有効なものを追加する。
            // スキャン用の自動サイズ検知を加える前にここに追加しなければならない。
            scanCapability.mOutputSizeList = new ArrayList(scanCapability.mScanSizeList);
        }

        final Attribute autoOriginalSizeDetectionAttribute =
            scannerCapability.getAttributeByName(CSSMOldBrandDevice.AUTO_ORIGINAL_SIZE_DETECTION);
        if (autoOriginalSizeDetectionAttribute == null || autoOriginalSizeDetectionAttribute.getBooleanValue()) {
            scanSizes.add("Auto");

            // 複数セットの紙サイズと方向の組み合わせのリストに Auto を加える。
            // スキャン用にのみ有効な方法。
            scanCapability.addScanSizeSettable("Auto", null);

            if (dadfCapability == null
                    || dadfCapability.getAttributeByName(CSSMOldBrandDevice.MIXED_SIZE_ORIGINAL_FEED) == null
                    || dadfCapability.getAttributeByName(CSSMOldBrandDevice.MIXED_SIZE_ORIGINAL_FEED).getBooleanValue()) {
                scanSizes.add("Mixed");

                // 複数セットの紙サイズと方向の組み合わせのリストに Mixed を加える。
                scanCapability.addScanSizeSettable("Mixed", null);
            }
        }

        scanCapability.setScanSizes(scanSizes);

        final List scanDirections = new ArrayList();
        scanDirections.add("SEF");
        scanDirections.add("LEF");
        scanCapability.setScanDirections(scanDirections);
        if (hasOutput) {
            scanCapability.setOutputDirections(new ArrayList(scanDirections));
        }
    }

    /**
     * buildPlexes 呼び出し用。
     * @param scannerCapability scannerCapability。
     * @param scanCapability scanCapability。
     */
    static void buildPlexes(final XmlPullObject scannerCapability, final CScanCapability scanCapability) {
        final List<String> plexes = new ArrayList<>();
        plexes.add("Simplex");
        final Attribute duplexAttribute = scannerCapability.getAttributeByName(DUPLEX);
        CAssert.assertNotNull(duplexAttribute);
        if (duplexAttribute.getBooleanValue()) {
            plexes.add("Duplex");
            plexes.add("Tumble");
        }
        scanCapability.setPlexes(plexes);
    }

    /**
     * sjfiMin の getter。
     * @return sjfiMin。
     */
    static CSSMVersion getSjfiMin() {
        return SJFI_MIN;
    }

    /**
     * AutoColorSelection 属性に基づいて ACS の有無を返す。
     * @param scannerCapability 装置の capability.
     * @return 装置が ACS をサポートしているなら true.
     */
    static boolean isACSSupported(final XmlPullObject scannerCapability) {
        final Attribute supportAutoColorSelection = scannerCapability.getAttributeByName(AUTO_COLOR_SELECTION);
        return supportAutoColorSelection == null || supportAutoColorSelection.getBooleanValue();
    }

    /**
     * 終了したジョブを synchronize して登録から削除する。
     * @param sequenceID 終了したジョブの SequenceID。
     */
    private synchronized void onJobTerminated(final int sequenceID) {
        final CSSMJob existing = mJobs.remove(sequenceID);
        CAssert.assertNotNull(existing);
    }

    /**
     * オプション情報を取得して有効かどうかチェックする。
     * @return 有効な場合は true。
     */
    private boolean setupFromOptionCollection(final XmlPullObject myOptionCollection, final StringBuffer errMsg) {
        final Attribute countAttribute = myOptionCollection.getAttributeByName(COUNT);
        if (countAttribute == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        final int count = countAttribute.getIntegerValue();

        final GetDescription getDescription = CSSMOldBrandRequestFactory.createGetDescriptionRequest();
        getDescription.getObject().setName(OPTION_COLLECTION);
        final GetDescriptionResponse getDescResponse = mClient.getDescriptionByAnonymous(getDescription, errMsg);
        if (getDescResponse == null) {
            return false;
        }

        //number of option
        final List<XmlPullObjectInformation> objectInfos = getDescResponse.getObjectList().getObjects(OPTION);
        if (count != objectInfos.size()) {
            CAssert.fail("number of options mismatched");
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }

        final GetAttribute getAttribute = CSSMOldBrandRequestFactory.createGetAttributeRequest();
        for (final XmlPullObjectInformation objectInfo : objectInfos) {
            final DOMObjectInformation name = getAttribute.createObject();
            name.setName(OPTION);
            name.setIdentifier(objectInfo.getIdentifier());
        }
        final GetAttributeResponse getAttrResponse = mClient.getAttributeByAnonymous(getAttribute, errMsg);
        if (getAttrResponse == null) {
            return false;
        }
        final List<XmlPullObject> options = getAttrResponse.getObject();
        if (count != options.size()) {
            CAssert.fail("number of options mismatched");
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }

        mOptions = new CSSMOptions(options);
        if (!mOptions.isStatusActive(JOB_FLOW_SERVICE_CORE)) {
            // jobFlowServiceCore オプションが無効の場合はオペレーションを実行しない。
            CLog.e("Job flow service core option isn't active");
            errMsg.append("The operation is not supported on the device.");
            return false;
        }

        return true;
    }

    /**
     * root が有効かどうかチェックする。
     * @param root Attribute の root。
     * @return 有効な場合は true。
     */
    private boolean setupFromRoot(final XmlPullObject root, final StringBuffer errMsg) {
        setupSSL(root); // 無条件で呼ぶ必要あり
        // サーバーのバージョンをチェックするためにサーバーの Version を保持する。
        final Attribute vendorInfo = root.getAttributeByName(VENDOR);
        if (vendorInfo == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        mManufacturer = vendorInfo.getValue();
        CLog.i("Manufacturer : " + mManufacturer);

        final Attribute nameInfo = root.getAttributeByName(NAME);
        if (nameInfo == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        mModelName = nameInfo.getValue();
        CLog.i("ModelName : " + mModelName);

        final Attribute serverVersion = root.getAttributeByName(SSMI_VERSION);
        if (serverVersion == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        mMFPSSMIVersion = new CSSMVersion(serverVersion.getValue());
        CLog.i("SSMIVersion : " + mMFPSSMIVersion);

        final Attribute sjfiVersion = root.getAttributeByName(SJFI_VERSION);
        if (sjfiVersion == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        mMFPSJFIVersion = new CSSMVersion(sjfiVersion.getValue());
        CLog.i("SJFIVersion : " + mMFPSJFIVersion);
        return true;
    }

    /**
     * systemInformation が有効かどうかチェックする。
     * @param systemInformation Attribute の systemInformation。
     * @return 有効な場合は true。
     */
    private boolean setupFromSystemInformation(final XmlPullObject systemInformation, final StringBuffer errMsg) {
        final Attribute nameInfo = systemInformation.getAttributeByName(NAME);
        if (nameInfo == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        mServiceName = nameInfo.getValue();
        CLog.i("ServiceName : " + mServiceName);
        return true;
    }

    /**
     * SSL の設定をする。
     * SSL の設定はユーザ設定の有無に関わらず行う必要がある。
     */
    private void setupSSL(final XmlPullObject root) {
        final Attribute sslStatusInfo = root.getAttributeByName("SSLStatus"); // 固定値
        if (sslStatusInfo == null) {
            CAssert.fail();
            return;
        }
        if (!sslStatusInfo.getValue().equals("available")) {
            return;
        }

        final Attribute sslPortInfo = root.getAttributeByName("SSLPort"); // 固定値
        if (sslPortInfo == null) {
            CAssert.fail();
            return;
        }
        mClient.setSSLPort(sslPortInfo.getIntegerValue());
    }

    /**
     * サーバーのバージョンをチェックして有効かどうか返す。
     * @return バージョンが有効な場合は true。
     */
    private boolean validateVersions() {
        if (!mMFPSSMIVersion.isGreaterThanOrEqualTo(SSMI_MIN)) {
            CLog.e("SSMI version is lower.");
            return false;
        }
        if (!mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_MIN)) {
            CLog.e("SJFI version is lower.");
            return false;
        }
        return true;
    }

    /**
     * IP アドレスの getter。
     * @return IP アドレス。
     */
    public String address() {
        return mClient.address();
    }

    /**
     * BlankImageElimination の capability を構築する。
     * @param scanCapability スキャン情報。
     */
    void buildBlankImageEliminations(final CScanCapability scanCapability) {
        // 対応バージョンに基づいて BlankImageElimination をサポートするか設定する。
        if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_BLANK_IMAGE_ELIMINATION)) {
            scanCapability.setBlankImageElimination(true, true);
            // 対応バージョンの自動判別に使用。
            if (mJobTemplateSJFIVersion == null || SJFI_BLANK_IMAGE_ELIMINATION
                    .isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) {
                // 未設定またはこのバージョン以下の場合は、このバージョンを設定する。
                mJobTemplateSJFIVersion = SJFI_BLANK_IMAGE_ELIMINATION;
            }
        }
    }

    /**
     * ジョブのキャンセル要求を受ける。
     * @param sequenceID キャンセルするスキャンジョブの SequenceID。
     * @return 常に false。
     */
    public synchronized boolean cancel(final int sequenceID) {
        // OldSSM ではキャンセルを非サポートとする
        CLog.e("cancel isn't supported.");
        return false;
    }

    /**
     * ICS ファイルのエンコーディングの getter。
     * @return MFPのバージョンによってエンコーディング名。
     */
    String charsetName() {
        // UTF-8 をサポートしたバージョンより古い場合は SJIS を使う。
        return (mMFPSJFIVersion.isGreaterThanOrEqualTo("3.6.0") ? CSSMOldBrandDevice.UTF_8 : CSSMOldBrandDevice.SHIFT_JIS);
    }

    /** IService から Authentication の情報を得るため authentication を返す。 */
    public IDeviceAuthentication deviceAuthentication() {
        return mAuthentication;
    }

    /**
     * 製造業者名が MANUFACTURER_FX と一致するかの判定。
     * @return 一致する場合は true。
     */
    boolean isFXIBG() {
        return mManufacturer.equals(MANUFACTURER_FX);
    }

    /**
     * manufacturer の getter。
     * @return 装置の製造業者名。
     */
    public String manufacturer() {
        return mManufacturer;
    }

    /**
     * Model Name の getter。
     * @return Model Name。
     */
    public String modelName() {
        return mModelName;
    }

    /**
     * Service Name の getter。
     * @return Service Name。
     */
    public String serviceName() {
        return mServiceName;
    }

    /**
     * setup.
     * @return 有効な場合は true。
     */
    boolean setup(final StringBuffer errMsg) {
        final GetAttribute request = CSSMOldBrandRequestFactory.createGetAttributeRequest();
        final DOMObjectInformation rootName = request.createObject();
        rootName.setName(ROOT);
        final DOMObjectInformation systemInformation = request.createObject();
        systemInformation.setName(SYSTEM_INFORMATION);
        final DOMObjectInformation accountConfiguration = request.createObject();
        accountConfiguration.setName(ACCOUNT_CONFIGURATION);
        final DOMObjectInformation optionCollection = request.createObject();
        optionCollection.setName(OPTION_COLLECTION);
        CLog.i("connecting SSM device...");
        final GetAttributeResponse response = mClient.getAttributeByAnonymous(request, errMsg);
        if (response == null) {
            return false;
        }

        // Root
        final XmlPullObject root = response.getFirstObject(ROOT);
        if (root == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        if (!setupFromRoot(root, errMsg)) {
            return false;
        }

        // Version チェック
        if (!validateVersions()) {
            errMsg.append("The operation is not supported on the device.");
            return false;
        }

        // System Information
        final XmlPullObject mySystemInformation = response.getFirstObject(SYSTEM_INFORMATION);
        if (mySystemInformation == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        if (!setupFromSystemInformation(mySystemInformation, errMsg)) {
            return false;
        }

        // Account Configuration
        final XmlPullObject myAccountConfiguration = response.getFirstObject(ACCOUNT_CONFIGURATION);
        if (myAccountConfiguration == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }

        // Option Collection
        final XmlPullObject myOptionCollection = response.getFirstObject(OPTION_COLLECTION);
        if (myOptionCollection == null) {
            CAssert.fail();
            errMsg.append("The operation failed by an unexpected reason.");
            return false;
        }
        if (!setupFromOptionCollection(myOptionCollection, errMsg)) {
            return false;
        }

        if (!mAuthentication.setup(mMFPSSMIVersion, myAccountConfiguration, errMsg)) {
            return false;
        }

        return true;
    }

    /**
     * OLD SSM の MFP へジョブを発行するクラス。
     */
    abstract class CSSMJob implements Runnable {
        /** ジョブ監視の間隔 (msec) */
        private static final int JOB_STATUS_MONITORING_INTERVAL_MS = 1500;

        /** このジョブ切り分け用ID */
        private final int mSequenceID;

        /** デバイスが発行したジョブ ID。 */
        private String mJobID;

        /** JOBの現在状況。 */
        private JobStatusEnum mStatus = JobStatusEnum.UNKNOWN;

        /** 状態変化を通知するリスナー。 */
        private final IStatusListener mStatusListener;

        /** 状態確認に用いる一時停止に関するフラグ。停止が連続したら通知する。 */
        private boolean mPausedOnce;

        /**
         * コンストラクタ。
         * @param statusListener ScanStartSettings に設定された状態通知リスナー。
         * @param sequenceID     ScanStartSettings に設定された ID。
         */
        CSSMJob(final IStatusListener statusListener, final int sequenceID) {
            mStatusListener = statusListener;
            mSequenceID = sequenceID;
        }

        /**
         * BlankImageElimination 追加対応。
         */
        private void buildBlankImageCount(final CScanParameters parameters, final ScannerTypeI scanner) {
            if (parameters.blankImageElimination()) {
                scanner.createBlankImageCount();
            }
        }

        /**
         * centerErase の設定。
         */
        private void buildCenterErase(final CScanParameters parameters, final ScannerTypeI scanner) {
            if (parameters.centerErase()) {
                scanner.createCenterErase().createLineClip().setValueDefault();
            }
        }

        private void buildColorMode(final CScanParameters parameters, final ScannerTypeI.ColorMode colorMode) {

            if (parameters.colorMode() != null) {
                colorMode.setValue(ColorMode.fromParameter(parameters.colorMode()));
            }
        }

        private void buildDarkness(final CScanParameters parameters, final ScannerTypeI.Darkness darkness) {
            darkness.setValue(Darkness.fromParameter(parameters.darkness()));
        }

        /**
         * DuplexCommon の構築。
         */
        private void buildDuplex(final CScanParameters parameters, final ScannerTypeI.Duplex duplex) {
            duplex.setScanFrom(ScanFromAttr.fromParameter(parameters.inputDevice()));
            String plex = parameters.plex();
            // null を許容する。
            plex = plex == null ? "Simplex" : plex;
            duplex.setValue(Duplex.fromParameter(plex));
        }

        /**
         * headPosition の設定。
         */
        private void buildHeadPosition(final CScanParameters parameters, final ScannerTypeI.HeadPosition position) {
            String headPosition = parameters.headPosition();

            // null を許容する。
            headPosition = headPosition == null ? "DeviceDefault" : headPosition;

            position.setValue(HeadPosition.fromParameter(headPosition));
        }

        /**
         * imageMode の設定。
         * @param parameters スキャンパラメータ。
         * @param imageMode  ジョブテンプレートの ImageMode オブジェクト参照。
         */
        private void buildImageMode(final CScanParameters parameters, final ScannerTypeI.ImageMode imageMode) {
            String mode = parameters.imageMode();
            // null を許容する。
            mode = mode == null ? "DeviceDefault" : mode;

            imageMode.setValue(ImageMode.fromParameter(mode));
        }

        /**
         * InputMediumSize の構築。
         */
        private void buildInputMediumSize(final CScanParameters parameters,
                                          final ScannerTypeI.InputMediumSize inputMediumSize) {
            final String scanDirection = parameters.scanDirection();
            final StandardMediumSizeValueTypeI standardMediumSizeValue = inputMediumSize.getStandardMediumSize();

            // スキャン方向の指定がない場合はサイズのみを設定する。
            if (scanDirection == null) {
                standardMediumSizeValue.setValue(StandardMediumSizeValuePart.fromParameter(parameters.scanSize()));
            } else {
                standardMediumSizeValue
                        .setValue(PaperSizeValueGroupTypeI.fromParameters(parameters.scanSize(), parameters.scanDirection()));
            }
        }
        
        /**
         * resolution の設定。
         * @param parameters スキャンパラメータ。
         * @param resolution ジョブテンプレートの Resolution オブジェクト参照。
         */
        private void buildResolution(final CScanParameters parameters, final ScannerTypeI.Resolution resolution) {
            resolution.setValue(ResolutionTypeI.fromParameter(parameters.resolution()));
        }

        /**
         * SSMI へジョブの発行を要求し、ジョブのIDの登録などを行う。
         * @return 発行要求に成功すれば true。
         */
        private boolean executeJob() {
            CLog.i("ExecuteJobTemplate...");
            CLog.i("SequenceID : " + mSequenceID);
            if (!mClient.hasAuthSet()
                && !authenticationOf(CSSMOldBrandDevice.this).isAnonymousEnabled()) {
                CLog.e("ExecuteJobTemplate by anonymous is invalid");
                onFailed("The authorization failed.");
                return false;
            }

            if (!validateParameters()) {
                onFailed("Some invalid parameters were specified.");
                return false;
            }

            final ExecuteJobTemplate request = CSSMOldBrandRequestFactory.createExecuteJobTemplateRequest();
            if (mClient.hasAuthSet()) {
                request.getSubstituteUserID().setValue(mClient.userName());
            }

            final SoapEnvelopeV2 envelopeV2 = createJobTemplate();
            request.getJobTemplate().getJobTemplateHeader().importJobTemplate(
                    envelopeV2.getHeader().getJobTemplate());
            request.getJobTemplate().getJobTemplate().getRawData().adoptEnvelope(envelopeV2);

            final StringBuffer errMsg = new StringBuffer();
            final ExecuteJobTemplateResponse executeJobTemplateResponse = mClient.executeJobTemplate(request, errMsg);
            if (executeJobTemplateResponse == null) {
                onFailed(errMsg.toString());
                return false;
            }

            if (executeJobTemplateResponse.getJobInfo() == null) {
                CLog.e("executeJobTemplateResponse.getJobInfo() is null");
                onFailed("The operation failed by an unexpected reason.");
                return false;
            }

            // ジョブ ID を保持して開始を通知する。
            onStarted(executeJobTemplateResponse.getJobInfo().getJobID());
            return true;
        }

        /**
         * 呼び出されたときジョブの状態を監視して、状態が変化していれば関連するコールバックを呼び出す。
         */
        private synchronized void monitorJobStatus() {
            CAssert.assertNotNull(mJobID);

            final StringBuffer errMsg = new StringBuffer();
            final GetJobList request = CSSMOldBrandRequestFactory.createGetJobListRequest();
            request.getJobID().setValue(mJobID);

            while (true) {
                final GetJobListResponse response = mClient.getJobList(request, errMsg);
                if (response == null) {
                    onFailed("Disconnected after the job started");
                    return;
                }

                if (response.getJobInfo().isEmpty()) {
                    CAssert.fail("job not found in GetJobList");
                    onFailed("The operation failed by an unexpected reason.");
                    return;
                }

                final JobInfo jobInfo = response.getJobInfo().get(0);
                CLog.d("JobInfo.Status : " + jobInfo.getStatus());

                String description = jobInfo.getDeviceJobInformation().getStateReason();
                if (description == null) {
                    description = jobInfo.getStatus().toString();
                }

                if (mPausedOnce && jobInfo.getStatus() != JobStatusEnum.PAUSED) {
                    mPausedOnce = false;
                }

                // 状態が変化した場合のみ処理する。
                if (mStatus != jobInfo.getStatus()) {
                    switch (jobInfo.getStatus()) {
                        case PAUSED:
                            // 連続して停止を返した場合のみ通知を行う。
                            if (mPausedOnce) {
                                onPaused(description);
                                mStatus = jobInfo.getStatus();
                            }
                            mPausedOnce = !mPausedOnce;
                            break;

                        case INTERRUPTED:
                            onPaused(description);
                            mStatus = jobInfo.getStatus();
                            break;

                        case PROCESSING:
                            if (mStatus == JobStatusEnum.PAUSED
                                || mStatus == JobStatusEnum.INTERRUPTED) {
                                onResumed();
                            }
                            mStatus = jobInfo.getStatus();
                            break;

                        case CANCELED:
                        case CANCELED_BY_USER:
                        case CANCELED_BY_SYSTEM:
                            onAborted();
                            return;

                        case COMPLETED:
                        case COMPLETED_WITH_WARNING:
                            if (mStatus == JobStatusEnum.PAUSED
                                || mStatus == JobStatusEnum.INTERRUPTED) {
                                onResumed();
                            }
                            onCompleted();
                            return;

                        case COMPLETED_WITH_ERROR:
                            if (mStatus == JobStatusEnum.PAUSED
                                || mStatus == JobStatusEnum.INTERRUPTED) {
                                onResumed();
                            }
                            onFailed("An internal server error occurred.");
                            return;

                        default:
                            break;
                    }
                }

                try {
                    this.wait(JOB_STATUS_MONITORING_INTERVAL_MS);
                } catch (final InterruptedException e) {
                    // NOP
                }
            }
        }

        /**
         * onAborted 呼び出し。
         */
        private void onAborted() {
            // 通知の前にジョブを登録から削除する。
            notifyJobTerminated(CSSMOldBrandDevice.this, mSequenceID);
            CLog.e("onAborted(" + mSequenceID + ")");
            mStatusListener.onAborted(mSequenceID, "The job has been canceled.");
        }

        /**
         * onCompleted 呼び出し。
         */
        private void onCompleted() {
            // 通知の前にジョブを登録から削除する。
            notifyJobTerminated(CSSMOldBrandDevice.this, mSequenceID);
            CLog.i("onCompleted(" + mSequenceID + ")");
            mStatusListener.onCompleted(mSequenceID);
        }

        /**
         * onFailed 呼び出し。
         * @param message message。
         */
        private void onFailed(final String message) {
            // 通知の前にジョブを登録から削除する。
            notifyJobTerminated(CSSMOldBrandDevice.this, mSequenceID);
            CLog.e("onFailed(" + mSequenceID + ", " + message + ")");
            mStatusListener.onFailed(mSequenceID, message);
        }

        /**
         * onPaused 呼び出し。
         * @param statusReason statusReason。
         */
        private void onPaused(final String statusReason) {
            CLog.i("onPaused(" + mSequenceID + "," + statusReason + ")");
            mStatusListener.onPaused(mSequenceID, statusReason);
        }

        /**
         * onResumed 呼び出し。
         */
        private void onResumed() {
            CLog.i("onResumed(" + mSequenceID + ")");
            mStatusListener.onResumed(mSequenceID);
        }

        /**
         * ジョブ ID を保持して onStarted を呼び出す。
         * @param jobID ジョブの ID。
         */
        private synchronized void onStarted(final String jobID) {
            CLog.i("JobID : " + jobID);
            CLog.i("onStarted(" + mSequenceID + ")");
            mJobID = jobID;
            mStatusListener.onStarted(mSequenceID);
        }

        void buildEnableBackgroundElimination(final CScanParameters parameters,
                                               final ScannerTypeI.EnableBackgroundElimination enableBackgroundElimination) {
            String ebe = parameters.backgroundElimination();
            ebe = ebe == null ? "DeviceDefault" : ebe;
            enableBackgroundElimination.setValue(EnableBackgroundElimination.fromParameter(ebe));
        }

        /**
         * ジョブテンプレートのヘッダーを構築
         * @param jobTemplate スキャン設定を含むテンプレート。
         */
        void buildHeaderJobTemplate(final JobTemplate jobTemplate) {
            final CSSMVersion sjfiVersion =
                mJobTemplateSJFIVersion == null ? getSjfiMin() : mJobTemplateSJFIVersion;
            jobTemplate.setVersion(sjfiVersion.toString());
        }

        /**
         * 共通部分を生成。
         */
        void buildScannerCommon(final CScanParameters parameters, final ScannerTypeI scanner) {

            buildInputMediumSize(parameters, scanner.getInputMediumSize());
            buildDuplex(parameters, scanner.getDuplex());

            // resolution の設定。
            buildResolution(parameters, scanner.getResolution());

            // headPosition の設定。
            buildHeadPosition(parameters, scanner.getHeadPosition());

            // imageMode の設定。
            buildImageMode(parameters, scanner.getImageMode());

            // colorMode の設定。
            buildColorMode(parameters, scanner.getColorMode());

            // darkness の設定。
            buildDarkness(parameters, scanner.getDarkness());

            // centerErase の設定。
            buildCenterErase(parameters, scanner);

            // blankImageCount の設定。
            buildBlankImageCount(parameters, scanner);
        }

        /**
         * ジョブテンプレートを生成する。
         */
        abstract SoapEnvelopeV2 createJobTemplate();

        /**
         * run処理用。
         */
        @Override
        public void run() {
            if (executeJob()) {
                // status 取得ループ。
                monitorJobStatus();
            }
        }

        /**
         * ジョブを別スレッドで開始する。
         */
        void start() {
            final Thread jobThread = new Thread(this);
            jobThread.start();
        }

        /**
         * パラメータを検証する。
         * @return 有効な場合は true。
         */
        boolean validateParameters() {
            // 何もしない。
            return true;
        }
    }

    /**
     * Options.
     */
    static class CSSMOptions {
        /**
         * AttributeValue 参照名。
         */
        private static final String NAME = "Name";

        /**
         * AttributeValue 参照名。
         */
        private static final String STATUS = "Status";

        /**
         * Options.
         */
        private final List<XmlPullObject> mOptions;

        /**
         * コンストラクタ。
         * @param options options。
         */
        CSSMOptions(final List<XmlPullObject> options) {
            mOptions = options;
        }

        /**
         * Option の内容を Objectとして返す。
         * @param name Name。
         * @return Option。見つからない場合は null。
         */
        private XmlPullObject getOption(final String name) {
            for (final XmlPullObject option : mOptions) {
                final Attribute attr = option.getAttributeByName(CSSMOldBrandDevice.CSSMOptions.NAME);
                if (attr == null || attr.getValue() == null) {
                    CAssert.fail("illegal Option/Name");
                    return null;
                }
                if (attr.getValue().equals(name)) {
                    return option;
                }
            }

            // Option が見つからない場合は Log にのみ出して null を返す。
            CLog.d("Option not found : " + name);
            return null;
        }

        /**
         * オプションがアクティブかどうかを判定
         * @param name オプション名。
         * @return Status が "ACTIVE" なら true。
         */
        boolean isStatusActive(final String name) {
            final XmlPullObject option = getOption(name);
            if (option == null) {
                return false;
            }

            final Attribute attr = option.getAttributeByName(CSSMOldBrandDevice.CSSMOptions.STATUS);
            if (attr == null || attr.getValue() == null) {
                CAssert.fail("illegal Option/Status");
                return false;
            }
            return attr.getValue().equals("ACTIVE");
        }
    }
}
