package com.elsadex.fb.printutility;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.printutility.qb.parameter.DuplexMode;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.container.FilePrintJob;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.container.SnmpMethod;
import app.discovery.DeviceManager2;
import app.discovery.PrinterDiscovery;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.util.PrintController;

/**
 * Android's print service of the app: PrinterDiscovery reports the printers, and a job queued
 * for one of them is printed through PrintController to the address its printer id holds.
 */
public class MyPrintService extends PrintService {

    private static final String TAG = "MyPrintService";

    /** What discovery learned of a printer, kept per printer id. */
    public static class PrinterConfig {
        public String model;
        public String port;
        public PrinterIdCodec.DiscoveryMethod discoveryMethod = PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED;
        public PrinterInfo2.PrintProtocol protocol;
    }

    /** The app's paper size for each media size id that PrinterDiscovery reports. */
    private static final Map<String, MediaSize> MEDIA_SIZES = new HashMap<>();
    static {
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameA4, MediaSize._A4);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameA3, MediaSize._A3);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameA5, MediaSize._A5);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameB4, MediaSize._B4);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameB5, MediaSize._B5);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameLetter, MediaSize._Letter);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameLegal, MediaSize._Legal);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameLedger, MediaSize._Tabloid);
        MEDIA_SIZES.put(PrinterDiscovery.mediaNameHagaki, MediaSize._Hagaki);
    }

    private final Map<PrinterId, PrinterConfig> printerConfigs = new HashMap<>();
    /** The print of each framework job that is still being sent, so that a cancel can stop it. */
    private final Map<PrintJobId, PrintController> printControllers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PrinterId createPrinterId(PrinterIdCodec.DiscoveryMethod method, PrinterInfo2.PrintProtocol protocol, String host) {
        return generatePrinterId(PrinterIdCodec.buildPrinterId(method, protocol, host));
    }

    /** A printer not yet reported has an empty config, NOT_DISCOVERED. */
    public PrinterConfig getPrinterConfig(PrinterId printerId) {
        PrinterConfig config = printerConfigs.get(printerId);
        return (config != null) ? config : new PrinterConfig();
    }

    public void putPrinterConfig(PrinterId printerId, String model, String port,
                                 PrinterIdCodec.DiscoveryMethod method, PrinterInfo2.PrintProtocol protocol) {
        PrinterConfig config = new PrinterConfig();
        config.model = model;
        config.port = port;
        config.discoveryMethod = method;
        config.protocol = protocol;
        printerConfigs.put(printerId, config);
    }

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        return new PrinterDiscovery(this);
    }

    @Override
    protected void onRequestCancelPrintJob(PrintJob printJob) {
        final PrintController controller = printControllers.get(printJob.getId());
        if (controller != null) {
            controller.cancelPrintInBackground();
        }
        printJob.cancel();
    }

    /**
     * The job's settings from what the user chose in the framework's dialog, among the
     * capabilities that PrinterDiscovery reported. A value the settings refuse keeps the app's
     * default; the context is set afterwards, so no refusal tries to show a dialog from the service.
     */
    private static PrintSettings3 createSettings(PrintJobInfo jobInfo, PrintUtilApp app) {
        final PrintSettings3 settings = new PrintSettings3(SourceType.Document, null);
        final PrintAttributes attributes = jobInfo.getAttributes();
        settings.setCopies(String.valueOf(jobInfo.getCopies()));
        settings.setColorSpaceType(attributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME
                ? ColorMode2.Gray : ColorMode2.Color);
        final MediaSize mediaSize = (attributes.getMediaSize() != null)
                ? MEDIA_SIZES.get(attributes.getMediaSize().getId()) : null;
        if (mediaSize != null) {
            settings.setOutputPaperSize(mediaSize);
        }
        switch (attributes.getDuplexMode()) {
            case PrintAttributes.DUPLEX_MODE_LONG_EDGE:
                settings.setDuplexSimplex(DuplexMode.Duplex_LongEdge);
                break;
            case PrintAttributes.DUPLEX_MODE_SHORT_EDGE:
                settings.setDuplexSimplex(DuplexMode.Duplex_ShortEdge);
                break;
            default:
                settings.setDuplexSimplex(DuplexMode.Simplex);
                break;
        }
        settings.setContext(app);
        return settings;
    }

    @Override
    protected void onPrintJobQueued(final PrintJob printJob) {
        final PrinterId printerId = printJob.getInfo().getPrinterId();
        final PrinterConfig config = getPrinterConfig(printerId);
        final PrinterInfo2.PrintProtocol protocol = PrinterIdCodec.getProtocol(printerId);
        int port = protocol.getDefaultPort();
        try {
            port = Integer.parseInt(config.port);
        } catch (NumberFormatException e) {
            Log.d(TAG, "default port for " + config.port);
        }
        final String model = (config.model != null) ? config.model : "";
        final PrinterInfo2 info = PrinterInfo2.create(model, model, PrinterIdCodec.getPrinterAddress(printerId), port, "",
                80, 443, System.currentTimeMillis(), protocol, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");

        // The framework hands the document as a PDF stream; it is printed from a copy.
        final File file = new File(getCacheDir(), "print_service_" + printJob.getId().hashCode() + ".pdf");
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(printJob.getDocument().getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            printJob.fail(e.toString());
            return;
        }
        printJob.start();

        final PrintUtilApp app = (PrintUtilApp) getApplication();
        AppPreferences.putString(AppPreferences.printFilePathKey, file.getPath());
        final int jobId = PrintJobHelper.submitPrintJob(app, createSettings(printJob.getInfo(), app),
                Uri.fromFile(file), "application/pdf");
        final FilePrintJob job = (FilePrintJob) PrintJobHelper.getPrintJob(app, jobId);
        job.setFileUri(Uri.fromFile(file));
        DeviceManager2 device = new DeviceManager2(app, info) {
            @Override
            public boolean isAddressValid() {
                // The address comes from the printer id, not from a selected printer.
                return true;
            }
        };
        final PrintController controller = new PrintController(job);
        printControllers.put(printJob.getId(), controller);
        controller.startPrintThread(device, (result, status) -> mainHandler.post(() -> {
            printControllers.remove(printJob.getId());
            PrintJobHelper.finishPrintJob(app, jobId);
            file.delete();
            if (result == PrintController.PrintResult.no_error) {
                printJob.complete();
            } else {
                printJob.fail(result.name());
            }
        }), null, null, info, app);
    }
}
