/*
 * Implements the fax plugin on top of CAWADevice. createInstance builds an instance and runs
 * setup. setup fetches the device's service configurations through mClient and takes the first
 * entry whose serviceId matches the fax service name. It parses that entry's param JSON with Gson
 * into a FaxConfigModel and fills mCapability from it, which capability() then hands out. fax()
 * adjusts each request, wraps it in a CAWAFaxJob, registers the job in mJobs under its id and
 * starts it. The auto paper direction read during setup is kept in a field and copied into later
 * requests that ask for Auto size without a direction.
 */
package moral;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.JSONModel.serviceConfig.FaxConfigModel;
import moral.JSONModel.serviceConfig.InputSize;

class CAWAFax extends CAWADevice implements IPluginFax {

    // ユーザがデバイスから取得しているPaperSize=自動での送信指定時に使用するPaperSize方向.
    private String mDirectionPaperSizeAuto = "SEF";

    /**
     * Filled by buildCapability during setup and returned as-is by capability().
     */
    CFaxCapability mCapability = new CFaxCapability();

    CAWAFax(final String address,
                    final int port,
                    final long timeout,
                    final TrustManager appTrustManager,
                    final HostnameVerifier appHostnameVerifier,
                    final boolean isValidateCertificate) {
        super(address, port, timeout, appTrustManager, appHostnameVerifier, isValidateCertificate);
    }

    /**
     * FAXパラメータの補正.
     * ・PaperSizeがAutoで向きが未指定(null)の場合は、デバイスから取得した向きを設定する.
     * @param param 補正対象.
     */
    private void correctFaxParameters(final CFaxParameters param) {
        final CScanParameters scanParam = param.scanParameters();
        // Only an Auto size with a null direction is changed; any explicit direction stays as the
        // caller set it. For example, scanSize "Auto" with direction null, on a device whose auto
        // entry was LEF, gets direction "LEF".
        if (scanParam.scanSize().equals("Auto")) {
              if (scanParam.scanDirection()  == null) {
                  scanParam.setScanDirection(mDirectionPaperSizeAuto);
              }
        }
    }

    static IPluginFax createInstance(final String address,
                                     final int port,
                                     final long timeout,
                                     final TrustManager appTrustManager, final HostnameVerifier appHostnameVerifier,
                                     final boolean isValidateCertificate,
                                     final StringBuffer errMessage) {
        final CAWAFax newFax = new CAWAFax(address, port, timeout, appTrustManager, appHostnameVerifier, isValidateCertificate);
        // On setup failure any reason is appended to errMessage, so the caller gets null and reads
        // the reason from the buffer.
        if (!newFax.setup(errMessage)) return null;
        return newFax;
    }

    /**
     * 機能設定 {@link CAWAFax#mCapability} に設定するデータを構築する.
     * @param model 機能データクラス.
     */
    void buildCapability(final FaxConfigModel model) {

        // Each build step writes its own part of mCapability. The density min and max from the
        // model go straight into the darkness range.
        buildScanPlex();
        buildResolution(model);
        mCapability.scanCapability().setDarkness(
                model.getFaxConfig().getDensity().getMin(),
                model.getFaxConfig().getDensity().getMax());

        buildFaxNumber(model);
        // On 1.0.0+ data this step is also where the auto direction used by correctFaxParameters
        // is recorded.
        buildInputSize(model);
        buildImageModes();
        buildInputDevices();
    }

    /**
     * FaxNumber のキャパシティ設定.
     * @param model 機能データクラス.
     */
    void buildFaxNumber(final FaxConfigModel model) {
        mCapability.setMaxFaxNumber(model.getFaxConfig().getFaxNumber().getMax());
    }

    /**
     * インプットデバイス(読取デバイス)の設定.
     * ・Auto、Platen、ADFを常に使用可とする.
     */
    void buildInputDevices() {
        // A fixed list that does not depend on the device configuration.
        final List<String> inputDevice = new ArrayList<>();
        inputDevice.add("Auto");
        inputDevice.add("Platen");
        inputDevice.add("ADF");
        mCapability.scanCapability().setInputDevices(inputDevice);
    }

    /**
     * イメージモードに関する定義
     */
    void buildImageModes() {
        // Seven fixed image mode constants, not read from the device configuration.
        final List<String> imageMode = new ArrayList<>();
        imageMode.add("Text");
        imageMode.add("Halftone");
        imageMode.add("Photo");
        imageMode.add("Magazine");
        imageMode.add("Mixed");
        imageMode.add("Map");
        imageMode.add("DeviceDefault");
        mCapability.scanCapability().setImageModes(imageMode);
    }

    /**
     * 読取サイズに関する定義.
     * WebAPI1.0.0未満の場合とそれ以後とで分岐
     * @param model ドライバ設定JSONデータモデル
     */
    void buildInputSize(final FaxConfigModel model) {
        final List<InputSize> sizes = model.getFaxConfig().getInputSize();
        // The presence of the inputSize array decides the branch, not a version field. An empty
        // but present list takes the 1.0.0+ path and yields empty size and direction lists.
        if (sizes != null) {
            // InputSizeがJSONに存在する場合は1.0.0以降の処理
            buildInputSizeWebApi1_0_0orLater(sizes);
        } else {
            // InputSizeがJSONに存在しない場合は0.0.x以前の処理
            buildInputSizeWebApi0_0_x();
        }
    }

    /**
     * 読取サイズデータの設定.
     * WebAPI1.0.0未満のプリンタの場合は読み取り用紙サイズが設定データに存在しないため固定の定義で対応する.
     */
    void buildInputSizeWebApi0_0_x() {
        // Each size is registered with both SEF and LEF, except Auto, which is registered with a
        // null direction.
        mCapability.scanCapability().addScanSizeSettable("ISO-A4", "SEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A4", "LEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A3", "SEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A3", "LEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A5", "SEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A5", "LEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A6", "SEF");
        mCapability.scanCapability().addScanSizeSettable("ISO-A6", "LEF");
        mCapability.scanCapability().addScanSizeSettable("JIS-B4", "SEF");
        mCapability.scanCapability().addScanSizeSettable("JIS-B4", "LEF");
        mCapability.scanCapability().addScanSizeSettable("JIS-B5", "SEF");
        mCapability.scanCapability().addScanSizeSettable("JIS-B5", "LEF");
        mCapability.scanCapability().addScanSizeSettable("JIS-B6", "SEF");
        mCapability.scanCapability().addScanSizeSettable("JIS-B6", "LEF");
        mCapability.scanCapability().addScanSizeSettable("NA-8.5x11", "SEF");
        mCapability.scanCapability().addScanSizeSettable("NA-8.5x11", "LEF");
        mCapability.scanCapability().addScanSizeSettable("NA-8.5x14", "SEF");
        mCapability.scanCapability().addScanSizeSettable("NA-8.5x14", "LEF");
        mCapability.scanCapability().addScanSizeSettable("NA-11x17", "SEF");
        mCapability.scanCapability().addScanSizeSettable("NA-11x17", "LEF");
        mCapability.scanCapability().addScanSizeSettable("Auto", null);
        mCapability.scanCapability().addScanSizeSettable("NA-3.5x5", "SEF");
        mCapability.scanCapability().addScanSizeSettable("NA-3.5x5", "LEF");
        mCapability.scanCapability().addScanSizeSettable("JP-PostCard", "SEF");
        mCapability.scanCapability().addScanSizeSettable("JP-PostCard", "LEF");
        mCapability.scanCapability().addScanSizeSettable("Mixed", "SEF");
        mCapability.scanCapability().addScanSizeSettable("Mixed", "LEF");

        final List<String> scanSizes = new ArrayList<>();
        final List<String> scanDirections = new ArrayList<>();

        // The plain size list starts with Auto and holds 14 names. Several of them, such as
        // ISO-A6, JIS-B6 and JP-PostCard, have no key in paperSizeMap.
        scanSizes.add("Auto");
        scanSizes.add("ISO-A4");
        scanSizes.add("ISO-A3");
        scanSizes.add("ISO-A5");
        scanSizes.add("ISO-A6");
        scanSizes.add("JIS-B4");
        scanSizes.add("JIS-B5");
        scanSizes.add("JIS-B6");
        scanSizes.add("NA-8.5x11");
        scanSizes.add("NA-8.5x14");
        scanSizes.add("NA-11x17");
        scanSizes.add("NA-3.5x5");
        scanSizes.add("JP-PostCard");
        scanSizes.add("Mixed");
        mCapability.scanCapability().setScanSizes(scanSizes);

        scanDirections.add("SEF");
        scanDirections.add("LEF");
        mCapability.scanCapability().setScanDirections(scanDirections);
    }

    /**
     * 読取サイズデータの設定.
     * WebAPI1.0.0以降のプリンタの場合は読み取り用紙サイズが設定データに存在するため、その情報で対応する.
     */
    void buildInputSizeWebApi1_0_0orLater(final List<InputSize> sizes) {
        final List<String> scanSizes = new ArrayList<>();
        final List<String> scanDirections = new ArrayList<>();
        // const定数に変換する定義マップ
        final Map<String, String> paperSizeMap = CAWAParameter.paperSizeMap();
        final Map<String, String> paperDirectionMap= CAWAParameter.paperDirectionMap();
        // サイズと方向のSettableを設定
        for (final InputSize size : sizes) {
            // An entry counts only if both its size and its direction are keys of the maps. For
            // example, {A4, LEF} adds "ISO-A4", "LEF" and the settable pair, while {A6, SEF} is
            // dropped because A6 is not a key. Values are appended per entry, so both lists can
            // repeat values.
            if (paperSizeMap.containsKey(size.getPaperSize()) && paperDirectionMap.containsKey(size.getPaperDirection())) {
                scanSizes.add(paperSizeMap.get(size.getPaperSize()));
                scanDirections.add(paperDirectionMap.get(size.getPaperDirection()));
                mCapability.scanCapability().addScanSizeSettable(paperSizeMap.get(size.getPaperSize()), paperDirectionMap.get(size.getPaperDirection()));
            }

            // An "auto" entry with a known direction was already added above as ("Auto",
            // direction); here it is added again with a null direction. With several auto entries,
            // the last one's direction is kept.
            if (size.getPaperSize().equals("auto")) {
                // Auto指定時はPaperDirectionのデータの有無は無視して設定する。
                mCapability.scanCapability().addScanSizeSettable("Auto", null);
                // ユーザがデバイスから取得しているPaperSize=自動での送信指定時に使用するPaperSize方向を設定しておく
                mDirectionPaperSizeAuto = size.getPaperDirection();
            }
        }
        mCapability.scanCapability().setScanSizes(scanSizes);
        mCapability.scanCapability().setScanDirections(scanDirections);
    }

    /**
     * 読取解像度の設定.
     * @param model ドライバ設定JSONデータモデル
     */
    void buildResolution(final FaxConfigModel model) {
        final List<String> resolutions = new ArrayList<>();
        final List<String> items = model.getFaxConfig().getResolution();
        final Map<String, String> resolutionMap = CAWAParameter.faxResolutionMap();
        // Keeps the device order and drops unknown names. For example, [standard, fine, ultra]
        // becomes [200x100/dpi, 200x200/dpi].
        for (final String item : items) {
            if (resolutionMap.containsKey(item)) {
                resolutions.add(resolutionMap.get(item));
            }
        }
        mCapability.scanCapability().setResolutions(resolutions);
    }

    /**
     * SimplexとDuplexに関する設定
     */
    void buildScanPlex() {
        final List<String> plex = new ArrayList<>();
        plex.add("Simplex");
        plex.add("Duplex");
        mCapability.scanCapability().setPlexes(plex);
    }

    @Override
    public boolean cancel(final int jobId) {
        // Always reports false; no request is sent to the device.
        return false;
    }

    @Override
    public IFacsimileCapability capability() {
        return mCapability;
    }

    @Override
    public boolean fax(final int jobId, final CFaxParameters param, final IPluginFaxStatusListener listener) {
        // Fills a missing auto direction before the job turns the parameters into JSON in
        // createParameterJSON.
        correctFaxParameters(param);

        final CAWAFaxJob job = new CAWAFaxJob(listener, jobId, param);
        // The job is stored in the inherited mJobs under jobId before it is started. The method
        // returns true without waiting for the job.
        mJobs.put(jobId, job);
        job.start();
        return true;
    }

    @Override
    boolean setup(final StringBuffer errMessage) {
        CLog.i("connecting AWA device...");
        final CGetServiceConfigResponse response = mClient.getServiceConfig(errMessage);
        // A null response means no configuration was obtained; nothing is appended to errMessage
        // here.
        if (response == null) {
            return false;
        }
        // Only the first configuration whose serviceId equals the fax service name is used.
        final Optional<CAWAServiceConfigsResponse.ServiceConfigs> configParam = response.body.serviceConfigs.stream()
                .filter(config -> config.serviceId.equals(WebApiJSONProvider.serviceID.fax.name())).findFirst();

        final String faxConfigJSON = configParam.map(param -> {
            // An empty param is treated like a missing fax entry, so both cases report the
            // unsupported message.
            return param.param.size() != 0 ? param.param.toString() : null;
        }).orElse(null);

        // FaxConfigが取得できたかどうか
        if (faxConfigJSON == null) {
            errMessage.append("The operation is not supported on the device.");
            return false;
        }
        final Gson json = new Gson();
        final FaxConfigModel model;
        try {
            // Parses the toString form of param as JSON. A syntax error ends setup with a generic
            // failure message and leaves mCapability unfilled.
            model = json.fromJson(faxConfigJSON, FaxConfigModel.class);
        } catch (final JsonSyntaxException exp) {
            errMessage.append("The operation failed by an unexpected reason.");
            return false;
        }
        // モデルからPlugin用設定返却データを構築する.
        buildCapability(model);
        return true;
    }

    /**
     * A job subclass that supplies the fax parameter JSON to CAWAJob and ends status tracking at
     * once.
     */
    private class CAWAFaxJob extends CAWAJob {
        private final CFaxParameters mParameters;

        CAWAFaxJob(final IStatusListener listener, final int jobId, final CFaxParameters param) {
            super(listener, jobId);
            mParameters = param;
        }

        @Override
        String createParameterJSON() {
            return WebApiJSONProvider.convertFaxParameterToJson(mParameters);
        }

        @Override
        protected void getJobStatus(final StringBuffer status) {
            // Reports completion on the first status check without querying the device; the status
            // buffer is not written.
            onCompleted();
        }
    }
}
