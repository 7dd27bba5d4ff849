/*
 * Builds the print_job_data analytics event from a finished print job, the activity result code, a
 * context and the registered printer. The constructor first gathers printer and job facts into
 * locals, and a discovery method recorded on the job can override the selection method and the
 * address text. It then fills twenty-eight parameters. Some settings are sent only for camera or
 * image sources and others only for the remaining sources; the unused side is sent blank. The
 * success text and the quantity depend on whether the result code equals RESULT_OK.
 */
package app.analytics2;

import static android.app.Activity.RESULT_OK;

import android.content.Context;

import app.analytics.BaseEvent;
import app.analytics.DashedList;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.util.PrintJob2;
import app.print.PrintLauncher;
import app.prefs.AfterDeleteSetting;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterInfo2.SelectMethod;
import app.util.PrintUtil;
import source.FileType;

import com.elsadex.fb.printutility.PrinterIdCodec.DiscoveryMethod;
import com.elsadex.fb.printutility.ReviewPrompt;

@TrackedEvent(name = "print_job_data")
public class PrintJobEvent extends BaseEvent {

    @TrackedParam(name = "snmp_connect")
    public String snmpConnect;

    @TrackedParam(name = "destination")
    public String destination;

    @TrackedParam(name = "ip_protocol")
    public String ipProtocol;

    @TrackedParam(name = "success")
    public String success;

    @TrackedParam(name = "location")
    public String location;

    @TrackedParam(name = "source")
    public String source;

    @TrackedParam(name = "method")
    public String method;

    @TrackedParam(name = "kitkat_print")
    public String kitkatPrint;

    @TrackedParam(name = "print_extension")
    public String printExtension;

    @TrackedParam(name = "copies")
    public Integer copies;

    @TrackedParam(name = "output_size")
    public String outputSize;

    @TrackedParam(name = "duplex")
    public String duplex;

    @TrackedParam(name = "image_size")
    public String imageSize;

    @TrackedParam(name = "image_orientation")
    public String imageOrientation;

    @TrackedParam(name = "color_mode")
    public String colorMode;

    @TrackedParam(name = "pages_per_sheet")
    public String pagesPerSheet;

    @TrackedParam(name = "paper_tray")
    public String paperTray;

    @TrackedParam(name = "paper_type")
    public String paperType;

    @TrackedParam(name = "staple")
    public String staple;

    @TrackedParam(name = "accounting")
    public String accounting;

    @TrackedParam(name = "collate")
    public String collate;

    @TrackedParam(name = "range")
    public String range;

    @TrackedParam(name = "model")
    public String model;

    @TrackedParam(name = "punch")
    public String punch;

    @TrackedParam(name = "continuous_success")
    public Integer continuousSuccess;

    @TrackedParam(name = "print_out_setting")
    public String printOutSetting;

    @TrackedParam(name = "quantity")
    public Integer quantity;

    @TrackedParam(name = "manual_queue")
    public String manualQueue;

    public PrintJobEvent(PrintJob2 printJob, int resultOK, Context context, PrinterInfo2 printerInfo) {
        boolean success = printJob.isSuccess();
        String modelName = printerInfo.getProductName();
        int cpyCount = printJob.getCopies();
        FileType fileType = printJob.getColorMode();
        SelectMethod selectMethod = printerInfo.getSelectBy();
        String ipAddress = PrintUtil.getIpAddressType(printerInfo.getIpAddress());
        String snmpMethod = printerInfo.getSnmpMethod().getValue();
        String printMethod = printerInfo.getPrintMethod().getName();

        // P2P and Bonjour-SNMP discovery replace the stored selection method, and other discovery
        // values keep it. Whenever a discovery method exists, the printer name replaces the IP
        // address type in ipProtocol.
        if (printJob.hasDiscoveryMethod()) {
            DiscoveryMethod discMethod = printJob.getDiscoveryState();
            if (discMethod == DiscoveryMethod.DISCOVERED_P2P) {
                selectMethod = SelectMethod.By_BonjourP2p;
            } else if (discMethod == DiscoveryMethod.DISCOVERED_BONJOUR_SNMP) {
                selectMethod = SelectMethod.By_Bonjour;
            }
            ipAddress = printJob.getPrinterName();
        }

        // The job's isSuccess flag is passed as the SNMP argument. For camera or image jobs the
        // file type name is followed by a space and the option list; for other jobs it stands
        // alone.
        String source = fileType.name() + buildPrinterOptions(context, PrintUtil.getIpAddressType(printerInfo.getIpAddress()), success, fileType);
        boolean isCameraOrImage = (fileType == FileType.Image) || (fileType == FileType.Camera);
        // AccountingStatus throws IllegalStateException for an after-delete setting it does not
        // list, which aborts building this event. Its text becomes printOutSetting.
        AccountingStatus accountingStatus = new AccountingStatus(
                AfterDeleteSetting.getSetting(), PrintLauncher.isPrintable(context.getApplicationContext())
        );

        // A successful job gives "Success_" followed by the printer's SNMP method value; otherwise
        // "Fail".
        this.snmpConnect = success ? "Success_" + snmpMethod : "Fail";
        this.destination = selectMethod.getDisplayName();
        this.ipProtocol = ipAddress + "-" + printMethod;
        // The discovery state name is added twice, so the success text has three parts: the result
        // verdict and then the same state name repeated.
        this.success = new DashedList()
                .add(new BooleanText(resultOK == RESULT_OK).toSuccessFail())
                .add(printJob.getDiscoveryState().name())
                .add(printJob.getDiscoveryState().name())
                .join();
        this.location = printJob.getMediaType().name();
        this.source = source;
        this.method = printJob.getProgressSetting().name();
        this.kitkatPrint = new BooleanText(printJob.hasDiscoveryMethod()).toTrueFalse();
        this.printExtension = "";
        this.copies = cpyCount;
        // The job orientation appears here next to the output size, and it is reused for
        // imageOrientation on camera or image jobs.
        this.outputSize = new DashedList()
                .add(printJob.getOutputSizeSetting().getDisplayName())
                .add(printJob.getOrientation().getDisplayName())
                .join();
        this.duplex = printJob.getDuplexSetting().getDisplayName();
        // Image size, image orientation and paper type are filled only for camera or image jobs.
        // Staple, collate, range and punch are filled only for other jobs, and each unused one is
        // sent as an empty string.
        this.imageSize = isCameraOrImage ? printJob.getImageSize().getDisplayName() : "";
        this.imageOrientation = isCameraOrImage ? printJob.getOrientation().getDisplayName() : "";
        this.colorMode = printJob.getColorSetting().getDisplayName();
        this.pagesPerSheet = printJob.getNupLayout().getDisplayName();
        this.paperTray = printJob.getSourceSetting().getDisplayName();
        this.paperType = isCameraOrImage ? printJob.getPaperTypeSource().getDisplayName() : "";
        this.staple = isCameraOrImage ? "" : printJob.getStapleType().getDisplayName();
        this.accounting = new BooleanText(printJob.isAccountingEnabled()).toUpperOnOff();
        this.collate = isCameraOrImage ? "" : new BooleanText(printJob.isCollate()).toUpperOnOff();
        this.range = isCameraOrImage ? "" : printJob.getRangeMode().getDisplayName();
        // An empty product name is reported as "Fail". A null name stays null, because
        // "".equalsIgnoreCase(null) is false.
        this.model = "".equalsIgnoreCase(modelName) ? "Fail" : modelName;
        // The dash is always present, so camera or image jobs send just "-".
        this.punch = (isCameraOrImage ? "" : printJob.getPunchType().getDisplayName()) + "-" + (isCameraOrImage ? "" : printJob.getPunchSetting().getDisplayName());
        this.continuousSuccess = ReviewPrompt.getLaunchCount();
        this.printOutSetting = accountingStatus.toStatusText();
        // Pages times copies, counted only when the result is RESULT_OK and 0 otherwise. For
        // example, 3 pages with 2 copies give 6.
        this.quantity = resultOK == RESULT_OK ? printJob.getPageCount() * copies : 0;
        this.manualQueue = formatManualQueue(printerInfo.getQueue());
    }

    /**
     * Returns "" for anything other than camera or image files. Otherwise it returns a leading
     * space followed by the network type, Wi-Fi state and SNMP flag joined by DashedList, ready to
     * append to the file type name.
     */
    static String buildPrinterOptions(Context context, String networkType, boolean snmp, FileType fileType) {
        if ((fileType != FileType.Camera) && (fileType != FileType.Image)) {
            return "";
        }
        return " " + new DashedList()
                .add(networkType)
                .add(new BooleanText(PrintUtil.isWifiConnected(context)).toUpperOnOff())
                .add(new BooleanText(snmp).toUpperOnOff())
                .join();
    }

    private String formatManualQueue(String queue) {
        // A non-empty queue, including one of only spaces, gives True, and an empty queue gives
        // False. A null queue also gives True, because "".equals(null) is false.
        BooleanText boolText = new BooleanText(!"".equals(queue));
        return boolText.toTrueFalse();
    }
}
