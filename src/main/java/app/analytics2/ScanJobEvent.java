/*
 * Builds the scan_job_data analytics event from the scan settings, the scan result count, the SNMP
 * outcome and model text, the printer status, the registered printer and an error code. The
 * constructor first derives the address type, the SNMP method and a composite success string. It
 * then copies each scan setting's label into its parameter. The result count drives both the
 * success or fail verdict and the reported quantity.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.DashedList;
import app.analytics.ErrorCodeMapper;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;
import app.printstatus.PrinterStatusChecker.PrinterStatus;
import app.util.PrintUtil;

import com.elsadex.fb.printutility.ReviewPrompt;
import com.elsadex.fb.printutility.settings.ScanSettings;

@TrackedEvent(name = "scan_job_data")
public class ScanJobEvent extends BaseEvent {

    @TrackedParam(name = "snmp_connect")
    public String snmpConnect;

    @TrackedParam(name = "destination")
    public String destination;

    @TrackedParam(name = "ip_protocol")
    public String ipProtocol;

    @TrackedParam(name = "success")
    public String success;

    @TrackedParam(name = "image_size")
    public String imageSize;

    @TrackedParam(name = "resolution")
    public String resolution;

    @TrackedParam(name = "color_mode")
    public String colorMode;

    @TrackedParam(name = "source")
    public String source;

    @TrackedParam(name = "format")
    public String format;

    @TrackedParam(name = "model")
    public String model;

    @TrackedParam(name = "continuous_success")
    public Integer continuousSuccess;

    @TrackedParam(name = "quantity")
    public Integer quantity;

    public ScanJobEvent(
            ScanSettings settings, int result, boolean isSnmpSuccess,
            String snmpAttGrp1, PrinterStatus status, PrinterInfo2 printerInfo, String errCode
    ) {
        String printerSearchMethod = PrintUtil.getIpAddressType(printerInfo.getIpAddress());
        String snmpMethod = printerInfo.getSnmpMethod().getValue();
        String contents = buildDetail(printerInfo, result, status, errCode);

        // The SNMP method is named only when the SNMP call succeeded; otherwise the value is
        // "Fail".
        this.snmpConnect = isSnmpSuccess ? "Success_" + snmpMethod : "Fail";
        this.destination = printerInfo.getSelectBy().getDisplayName();
        this.ipProtocol = printerSearchMethod;
        this.success = contents;
        this.imageSize = settings.getSize().getLabel();
        this.resolution = settings.getResolution().getLabel();
        this.colorMode = settings.getColorMode().getLabel();
        this.source = settings.getSource().getLabel();
        this.format = settings.getFileType().getLabel();
        // A null or empty model string from SNMP is reported as "Fail".
        this.model = snmpAttGrp1 == null || "".equals(snmpAttGrp1)
                ? "Fail" : snmpAttGrp1;
        this.continuousSuccess = ReviewPrompt.getLaunchCount();
        // Negative results are clamped to zero, so a result of -1 gives 0 while 5 gives 5.
        this.quantity = Math.max(result, 0);
    }

    /**
     * Only a result above zero counts as success, so 0 is Fail. The verdict is joined with the
     * printer status label, the printer target label and the text ErrorCodeMapper builds from the
     * error code.
     */
    private String buildDetail(PrinterInfo2 printerInfo, int result, PrinterStatus status, String errCode) {
        return new DashedList()
                .add(new BooleanText(result > 0).toSuccessFail())
                .add(status.getLabel())
                .add(printerInfo.getTarget().getLabel())
                .add(new ErrorCodeMapper(errCode).buildCodeString())
                .join();
    }


}
