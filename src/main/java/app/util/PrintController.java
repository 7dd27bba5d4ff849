/*
 * Runs a print job on a worker thread and reports how it ends. It checks the selected printer,
 * then sends the document in one of three ways: directly, as drawn image pages through the print
 * library, or as a spool file written by a plugin. It also drives a progress dialog and callback.
 * startPrintThread or startPrintWithDialog must come first, because they store the printer and
 * listener the worker reads. Failures and cancellations are finished by posting onPrintFinished to
 * the main thread, while a job handed over successfully is finished by a PrintStatusListener once
 * the library reports a final status. The error code, cancel flag, settings, spool file and cache
 * directory are shared by the worker, the listeners and the dialog callbacks.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elsadex.fb.printlib.ErrorInfo;
import com.elsadex.fb.printlib.IPlugin;
import com.elsadex.fb.printlib.PDLType;
import com.elsadex.fb.printlib.PluginManager;
import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printlib.PrintManager;
import com.elsadex.fb.printlib.PrintSettings;
import com.elsadex.fb.printlib.StatusChangeListener;
import com.elsadex.fb.prt.PrintUtility.R;
import com.elsadex.fb.printutility.ReviewPrompt;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.qb.parameter.ImageSize;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.qb.parameter.NupLayout;
import com.elsadex.fb.printutility.qb.parameter.PageOrientation;
import com.elsadex.fb.printutility.qb.parameter.PageScaling;
import com.elsadex.fb.printutility.qb.parameter.PrintRange;
import com.elsadex.fb.printutility.settings.PrintSettings3;

import app.analytics.EventLogger;
import app.container.PreviewPrintJob;
import app.container.FilePrintJob;
import app.container.LogExporter;
import app.container.LogFileNames;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.discovery.DeviceManager2;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import document.DocumentFormat;
import document.DocumentType;
import engine.EngineProvider;
import engine.EngineType;
import plugin.BsdkPlugin;
import app.prefs.PrinterInfo2;
import printing.raster.RasterSpoolPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Holds per-job state, so each instance serves one print run; fields set by one run stay set for
 * any later run on the same instance.
 */
public class PrintController {
    /**
     * Outcome handed to CompletionListener; no_error is also returned when the run stops early
     * because it was cancelled.
     */
    public enum PrintResult {
        no_error,
        no_printer_selected,
        resolve_address_failed,
        printer_not_responded,
        print_failed,
        docuworks_not_supported,
        illegal_print_parameter,
        draw_physical_page_failed
    }

    /**
     * Receives overall progress as a ratio from 0 to 1, already weighted between the drawing and
     * spooling stages.
     */
    public interface ProgressCallback {

        void onProgress(float ratio);
    }

    /**
     * Called once per run from finishPrint; status is the job's log record from buildPrintLog and
     * is null when the job has no printer record.
     */
    public interface CompletionListener {

        void onComplete(PrintResult result, PrinterRegisterResult status);
    }

    private PrintUtilApp application;
    private DeviceManager2 printer;
    private PrintJob2 settings;

    /**
     * Maximum value of the progress dialog; updateProgress scales ratios by 100 to match.
     */
    private final int maxProgress;
    /**
     * Empty means no error recorded; hasError and buildPrintLog test this.
     */
    private String errorCode = "";
    private String errorDescription = "";

    private CompletionListener completionListener;
    private ProgressCallback progressCallback = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressDialog progressDialog;
    private AlertDialog abortDialog;
    /**
     * Read by the worker thread, the plugins (through isCancelled) and the finish logic; set only
     * by the two cancel methods.
     */
    private boolean cancelled;

    private Thread printThread;
    private PrintManager printManager = null;

    private TargetNetworkPrinter connection = null;
    private File spoolFile = null;
    private File cacheDir = null;

    /**
     * Share of the progress bar given to drawing pages; the rest goes to spooling or transfer, so
     * the two always add up to 1.
     */
    private float drawWeight = 0.3f;
    private float progressWeight = 1.0f - drawWeight;

    public PrintController(PrintJob2 settings) {

        this.maxProgress = 100;
        this.settings = settings;
    }

    /**
     * Turns library status events into the end of the run: it records any error, cleans up the
     * spool file and cache, and calls onPrintFinished. When restoreSettings is true, it first
     * finishes the job held by the controller and puts back the job given to this listener.
     */
    class PrintStatusListener implements StatusChangeListener {
        private PrintJob2 settings;
        private boolean restoreSettings;

        public PrintStatusListener(PrintJob2 settings, boolean restoreSettings) {

            this.settings = settings;
            this.restoreSettings = restoreSettings;
        }

        @Override
        public void onStatusChanged(Status status, ErrorInfo errorInfo) {
            // Intermediate status only; the run is finished by the first non-processing status.
            if (status == Status.PROCESSING) {
                return;
            }

            PrintResult result = PrintResult.no_error;
            if (status == Status.ERRORED) {
                if (errorInfo != null) {
                    setError(errorInfo.errorCode, errorInfo.errorDescription);
                    // For example, errorCode "err_check_connection" maps to printer_not_responded,
                    // because the comparison ignores case.
                    result = mapErrorCode(errorInfo.errorCode);
                } else {
                    setError("ERR_PRINT_FAILED", "");
                    result = PrintResult.print_failed;
                }
            }

            if (restoreSettings) {
                PrintJobHelper.finishPrintJob(application, ((PreviewPrintJob) PrintController.this.settings).getCopies2());
                PrintController.this.settings = settings;
            }

            // With no spool file written by a plugin, the connection's own spool file is used, so
            // finishSpoolFile can handle it in both paths.
            if (spoolFile == null) {
                spoolFile = connection.getSpoolFile();
            }

            if (spoolFile != null && spoolFile.exists()) {
                finishSpoolFile(spoolFile, application.getApplicationContext());
            }

            if (cacheDir.exists()) {
                PrintUtil.deleteRecursively(cacheDir);
            }

            // Clearing this stops later cancel calls from reaching a job that has already ended.
            printManager = null;

            PrintUtil.sleepMillis(1000);

            onPrintFinished(result);
        }

        @Override
        public void onProgressChanged(int percent) {
            // Library percent maps straight onto the whole bar here; subclasses override this to
            // weight it differently.
            updateProgress(percent / 100.0f);
        }
    }

    /**
     * Any code not listed, including an empty one, falls back to print_failed.
     */
    private PrintResult mapErrorCode(String errorCode) {
        PrintResult result = PrintResult.print_failed;
        if (errorCode.equalsIgnoreCase("ERR_RESOLVE_ADDRESS_FAILED")) {
            result = PrintResult.resolve_address_failed;
        } else if (errorCode.equalsIgnoreCase("ERR_CHECK_CONNECTION") ||
                errorCode.equalsIgnoreCase("ERR_PRINTER_CANT_OPEN")) {
            result = PrintResult.printer_not_responded;
        } else if (errorCode.equalsIgnoreCase("ERR_INVALID_PRINT_PARAM")) {
            result = PrintResult.illegal_print_parameter;
        }
        return result;
    }

    /**
     * Image documents become PCL when the printer speaks PCL and HBPL for every other PDL; the
     * other document types keep their own format.
     */
    private DocumentFormat resolveFileType(DocumentType type, PDLType outputType) {

        switch (type) {
            case IMAGE:
                return (outputType == PDLType.PCL) ? DocumentFormat.PCL : DocumentFormat.HBPL;
            case PDF:
                return DocumentFormat.PDF;
            case XDW:
                return DocumentFormat.XDW;
            case XBD:
                return DocumentFormat.XBD;
            default:
                return DocumentFormat.Unknown;
        }
    }

    /**
     * check if auto 1-up mode
     */
    private boolean isAutoOneUp(PrintJob2 job) {
        return  (job.getLayout() instanceof ListPageSource) &&
                (job.getNupLayout() == NupLayout._1UP) &&
                (job.getImageSize() == ImageSize._Auto);
    }

    /**
     * check if auto 1-up mode is set
     */
    private boolean isAutoOneUpSetting() {
        return  isAutoOneUp(settings);
    }

    /**
     * check if the drawing of every page can be skipped
     */
    private boolean isAutoOneUpSkipped() {
        return  isAutoOneUp(settings);
    }

    /**
     * PluginManager is static, so both plugins are registered only for the duration of this call
     * and removed in the finally block, even if printing throws. They report progress,
     * cancellation and errors back through this controller.
     */
    private PrintResult printWithPlugins(Context context, PrintCapability cap,PrinterInfo2 info){
        try {
            EngineProvider engineProvider = new EngineProvider(context);
            //add custom plugin
            PluginManager.add(new BsdkPlugin(
                    engineProvider.getEngine(EngineType.BSdk),
                    this::isAutoOneUpSetting,
                    this::updateSpoolProgress,
                    this::isCancelled,
                    this::setError));
            PluginManager.add(new RasterSpoolPlugin(
                    engineProvider.getEngine(EngineType.LSdk),
                    this::updateSpoolProgress,
                    this::isCancelled,
                    this::setError));
            return startPrintInternal(context,cap,info);
        } finally {
            PluginManager.clear();
        }
    }

    /**
     * Runs on the worker thread. It returns no_error both when the job was handed to the library,
     * whose listener will finish the run, and when it stopped because of cancellation, which the
     * thread then finishes itself.
     */
    private PrintResult startPrintInternal(Context context,PrintCapability cap,PrinterInfo2 info){
        if (context instanceof Activity) {
            application = (PrintUtilApp) ((Activity) context).getApplication();
        } else {
            application = (PrintUtilApp) context;
        }
        // Drawn pages, copied documents and spool files are written here; PrintStatusListener
        // deletes it when the job ends.
        cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/printDataCache");
        if (cacheDir.exists()) {
            cacheDir.delete();
        }
        cacheDir.mkdir();

        // This local keeps the job as passed in, even after transformPdfToImages replaces
        // this.settings.
        PrintJob2 settings = this.settings;
        if (!printer.isAddressValid()) {
            Log.i("PrintController", "isPrinterSelected() returns false.");
            return PrintResult.no_printer_selected;
        }

        PrinterInfo2 deviceInfo = printer.getDevice();
        InetSocketAddress address = new InetSocketAddress(deviceInfo.getIpAddress(), deviceInfo.getPrintPort());
        String modelName = deviceInfo.getProductName();

        // Without a capability report, direct PDF and DocuWorks support stay UNKNOWN and collation
        // is turned off.
        PrintCapability.Support pdfDirectSupported = (cap == null) ? PrintCapability.Support.UNKNOWN : cap.pdfDirect;
        PrintCapability.Support xdwDirectSupported = (cap == null) ? PrintCapability.Support.UNKNOWN : cap.xdwDirect;
        boolean collateSupported = (cap != null);
        if (!settings.isOutputDisabled()) {
            // update job name
            settings.setJobName(modelName);
        }
        settings.setCollate(collateSupported);

        NetworkPrinterFactory factory = new NetworkPrinterFactory(context, info.getIpAddress(), info.getPrintPort(),
                info.getQueue(), info.getPrintMethod());
        if (settings.isOutputDisabled()) {
            connection = new TargetNetworkPrinter(factory, info.getSnmpMethod(), false);
        }

        connection = new TargetNetworkPrinter(factory, info.getSnmpMethod(), true);
        connection.setModelName(modelName);
        connection.setPdfDirectSupport(pdfDirectSupported);
        connection.setXdwDirectSupport(xdwDirectSupported);
        connection.setRemainSpoolFileFlag(true);
        // Returns null when the printer answers; otherwise the returned text becomes the error
        // description.
        String address2 = connection.checkConnection();
        if (address2 != null) {
            setError("ERR_CHECK_CONNECTION", address2);
            Log.e("PrintController", "checkConnection(" + address.getAddress().getHostAddress() + ") failed.");
            return PrintResult.printer_not_responded;
        }

        connection.disableConnectionCheck(true);

        DocumentType type = settings.getContentType();
        // A page count of zero for PDF or DocuWorks documents triggers counting from the document
        // path; the result is passed to setStartPage.
        if (settings.getPageCount() == 0) {
            if (type == DocumentType.PDF ||
                    type == DocumentType.XBD ||
                    type == DocumentType.XDW) {
                int pageCount = PrintUtil.runCallbackTask(context, settings.getLayoutDescription());
                settings.setStartPage(pageCount);
            }
        }

        boolean convertPdfToImage = false;
        if (type == DocumentType.PDF) {
            // Only an explicit UNSUPPORTED triggers conversion; UNKNOWN still sends the PDF
            // directly. DocuWorks has no fallback and fails instead.
            convertPdfToImage = (pdfDirectSupported == PrintCapability.Support.UNSUPPORTED);
        } else if (type == DocumentType.XBD ||
                type == DocumentType.XDW) {
            if (xdwDirectSupported == PrintCapability.Support.UNSUPPORTED) {
                return PrintResult.docuworks_not_supported;
            }
        }

        // Returning no_error with the cancel flag set makes the thread post onPrintFinished, which
        // logs the run as cancelled.
        if (isCancelled()) {
            return PrintResult.no_error;
        }


        PDLType print_pdl = connection.getPdlType();
        IPlugin plugin = null;
        // A plugin is looked up by model name only for the Plugin PDL; the lookup works because
        // printWithPlugins removes the plugins only after this method returns.
        if (print_pdl == PDLType.Plugin) {
            String model = connection.getModelName();
            plugin = PluginManager.get(model);
        }


        DocumentFormat format = resolveFileType(type, print_pdl);
        if (convertPdfToImage) {
            // When the PDF is rendered to images, the format follows the PDL: both HBPL variants
            // and Plugin give HBPL, PCL gives PCL, and anything else gives Unknown.
            switch (print_pdl) {
                case HBPL_ALLA:
                case HBPL_JBIG:
                case Plugin:
                    format = DocumentFormat.HBPL;
                    break;
                case PCL:
                    format = DocumentFormat.PCL;
                    break;
                default:
                    format = DocumentFormat.Unknown;
                    break;
            }

            PrintResult result = transformPdfToImages(context);
            if (result != PrintResult.no_error) {
                return result;
            }

            // The rendered images now go through the image branch below.
            type = DocumentType.IMAGE;
        }

        settings.setProgressSetting(format);

        if (isCancelled()) {
            return PrintResult.no_error;
        }

        // In the image branch, this.settings is read, since it may hold the converted job;
        // elsewhere the original local job is read.
        List<File> pages = new ArrayList<>();
        if (type == DocumentType.IMAGE) {
            if (!checkMediaTypes(connection, this.settings)) {
                Log.e("PrintController", "checkMediaType() failed");
                return PrintResult.illegal_print_parameter;
            }

            Log.d("PrintController", "Drawing physical page start");
            // Convert single / multi-page images to physical pages
            BooleanSupplier isSkippingPageDrawing = (plugin == null) ? this::isAutoOneUpSkipped : plugin.getIsSkippingPageDrawing();
            PrintPageDrawer pageDrawer = new PrintPageDrawer(this.settings, cacheDir, new PrintPageDrawer.ProgressListener() {
                @Override
                public void onError(int errorType, String code, String description) {
                    // Only drawer errors of type 20 are recorded; other types are not kept.
                    if (errorType == 20) {
                        setError(code, description);
                    }
                }

                @Override
                public void onProgress(float ratio) {
                    onDrawProgress(ratio);
                }

            }, isSkippingPageDrawing, context);
            if (isSkippingPageDrawing.getAsBoolean()) {
                // With no drawing stage, spooling fills the whole bar: a spool ratio of 0.5 then
                // shows 50 instead of 0.3 + 0.35 = 65.
                setDrawWeight(0f);
            }

            if (plugin != null) {
                pageDrawer.setUseJpeg(plugin.isUseJpegCompress());
            }

            pages = pageDrawer.drawPages(this);

            if (isCancelled()) {
                return PrintResult.no_error;
            }

            // A more specific error already set by the drawer is kept; the generic code is used
            // only when none exists.
            if (pages == null || pages.isEmpty()) {
                Log.e("PrintController", "Drawing physical page failed");
                if (!hasError()) {
                    setError("ERR_DRAW_PHISICAL_PAGE", "");
                }
                return PrintResult.draw_physical_page_failed;
            }

            Log.d("PrintController", "Drawing physical page finished");
            for (File page : pages) {
                Log.d("PrintController", page.getAbsolutePath());
            }

            // Without a plugin, the library prints the drawn pages itself, and its progress fills
            // the part of the bar after drawing.
            if (plugin == null) {
                StatusChangeListener listener = new PrintProgressListener(this, this.settings, convertPdfToImage);
                PrintSettings settings2 = this.settings.buildPaperSettings();
                if (convertPdfToImage) {
                    settings2.setCollate(this.settings.isCollateEnabled());
                    // For converted PDFs at paper size, each image gets its own output size only
                    // in 1-up with one size per page, for example 3 sizes for 3 pages. Otherwise
                    // the library chooses.
                    if (this.settings.isSameAsPaperSize()) {
                        if (this.settings.getNupLayout() == NupLayout._1UP) {
                            List<PrintSettings.OutputSize> outputSizes = this.settings.getOutputSizes();
                            if (outputSizes != null && outputSizes.size() == pages.size()) {
                                settings2.setOutputSizeForEachImage(outputSizes);
                            }
                        }
                        settings2.setShouldPaperSizeInfoHidden(true);
                    }
                }

                // The drawing margin is kept only for automatic image size.
                if (this.settings.getImageSize() != ImageSize._Auto) {
                    settings2.setDrawingMargin(false);
                }

                printManager = new PrintManager(context, listener);
                int result = printManager.print(pages, settings2, connection.getPrinter());
                // A non-zero code means the job was never accepted, so no status event will
                // follow, and the run is finished here through the returned result.
                if (result != 0) {
                    reportPrintError(result);
                    return toPrintResult(result);
                }
            } else {
                // The plugin writes the whole job into a spool file in the cache, then the library
                // only transfers that file to the printer.
                spoolFile = PrintUtil.createTempFileSafe("spool_", ".prn", cacheDir);
                if (!plugin.createSpoolJob(this.settings.buildFullSettings(), pages, spoolFile, context) || isCancelled()) {
                    return PrintResult.print_failed;
                }

                StatusChangeListener listener = new SpoolProgressListener(this, settings, convertPdfToImage, plugin);

                printManager = new PrintManager(context, listener);
                int result = printManager.transferSpoolJob(
                        spoolFile,
                        settings.getJobName(),
                        connection.getPrinter());

                if (result != 0) {
                    reportPrintError(result);
                    return toPrintResult(result);
                }
            }
        } else {
            // No scaling cannot be combined with paper-size output for direct documents, so fit to
            // paper is used instead.
            if (settings.getPageScaling() == PageScaling.No_Scaling &&
                    settings.getOutputSizeSetting() == MediaSize._SameAsPaperSize) {
                Log.d("PrintController", "cancel page size");
                settings.setPageScaling(PageScaling.Fit_to_Paper_Size);
            }

            setDrawWeight(0.0f);
            File pdfFile;
            String path = null;
            // An empty layout description means there is no local path, so the document is first
            // copied from its URI into the cache.
            if (settings.getLayoutDescription().equals("")) {
                try {
                    File file = PrintUtil.copyUriToFile(context, ((FilePrintJob) settings).getFileUri(), cacheDir);
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (path == null) {
                    setError("ERR_COPY_DOCUMENT_TO_CACHE", "");
                    return PrintResult.print_failed;
                }
                pdfFile = new File(path);
            } else {
                pdfFile = new File(settings.getLayoutDescription());
            }
            // Direct printing sends the document as a single file, leaving page handling to the
            // printer.
            pages.add(pdfFile);

            StatusChangeListener listener = new PrintStatusListener(settings, convertPdfToImage);
            PrintSettings settings2 = settings.buildPrintSettings();
            printManager = new PrintManager(context, listener);
            int result = printManager.print(pages, settings2, connection.getPrinter());
            if (result != 0) {
                reportPrintError(result);
                return toPrintResult(result);
            }
        }

        return PrintResult.no_error;
    }

    /**
     * Sends the recorded error code and description to analytics; nothing is logged when no error
     * was set.
     */
    private void reportError() {
        EventLogger utility = application.getUtility();
        if (hasError()) {
            utility.logPair(errorCode, errorDescription);
        }
    }

    /**
     * Translates library return codes into error codes: 20, 10 and 30 have their own codes, any
     * other non-zero code is a generic failure, and 0 leaves the error untouched.
     */
    private void reportPrintError(int result) {
        switch (result) {
            case 0:
                break;
            case 20:
                setError("ERR_INVALID_PRINT_PARAM", "");
                break;
            case 10:
                setError("ERR_INVALID_PRINT_SOURCE", "");
                break;
            case 30:
                setError("ERR_MULTIPLE_PRINT_PROCESSING", "");
                break;
            default:
                setError("ERR_PRINT_FAILED", "");
                break;
        }
    }

    /**
     * Converts a ratio to the dialog scale by truncation, so 0.655 shows 65. The first update also
     * switches the dialog out of indeterminate mode.
     */
    private void updateProgress(float ratio) {
        if (progressCallback != null) {
            progressCallback.onProgress(ratio);
        }
        if (progressDialog != null) {
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress((int) (ratio * 100));
        }
    }

    /**
     * Fills in the end time and outcome; Success needs both no_error and no cancellation. For the
     * code, cancellation takes priority over a recorded error, and a failure with no recorded
     * error gets a generic code.
     */
    private PrinterRegisterResult buildPrintLog(PrintResult result) {
        PrinterRegisterResult res = settings.getPrinter();
        if (res != null) {
            res.setEndTime(System.currentTimeMillis());
            res.setOutcome(result == PrintResult.no_error && !isCancelled() ? "Success" : "Fail");
            if (isCancelled()) {
                res.setErrorCode("NFC_CANCELLED");
            } else if (!errorCode.isEmpty()) {
                res.setErrorCode(errorCode);
            } else if (result != PrintResult.no_error) {
                res.setErrorCode("NFC_UNKNOWN");
            }
        }
        return res;
    }

    /**
     * The new dialog is shown before the old one is dismissed, so the screen is never left without
     * one.
     */
    private void showAbortDialog(Activity activity) {
        Dialog oldDialog = abortDialog;
        abortDialog = new ProgressDialog(activity, R.style.MyProgressDialog);
        abortDialog.setMessage(activity.getString(R.string.print_now_abourting));
        // Not cancelable, so it stays until finishPrint or dismissDialogs closes it.
        abortDialog.setCancelable(false);
        abortDialog.show();
        if (oldDialog != null) {
            oldDialog.dismiss();
        }
    }

    /**
     * Nothing is shown for a destroyed activity, but printing still starts; progress updates then
     * skip the null dialog.
     */
    private void showProgressDialog(Activity activity) {
        if (activity.isDestroyed()) {
            return;
        }

        progressDialog = new ProgressDialog(activity, R.style.MyProgressDialog);
        progressDialog.setMessage(activity.getString(R.string.print_now_printing));
        progressDialog.setCanceledOnTouchOutside(false);
        // Both the stop button and a back-press cancel lead to cancelPrint.
        progressDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.print_stop_print),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPrint(activity);
                    }
                });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelPrint(activity);
            }
        });

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(maxProgress);
        // Starts as an indeterminate spinner until the first progress value arrives.
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * In paper-size 1-up mode with a ListPageSource, every printable page's paper size must be
     * accepted, and the first rejection fails the check. Other page sources pass without a check.
     * In any other mode, only the chosen output size is checked.
     */
    private boolean checkMediaTypes(final TargetNetworkPrinter printer, final PrintJob2 settings) {
        MediaSize sizeSetting = settings.getOutputSizeSetting();
        NupLayout layoutSetting = settings.getNupLayout();
        if (sizeSetting.equals(MediaSize._SameAsPaperSize) && layoutSetting.equals(NupLayout._1UP)) {
            PageSource source = settings.getLayout();
            if (source instanceof ListPageSource) {
                for (int i = 0; i < source.getPrintablePageCount(); ++i) {
                    if (!printer.checkMediaType(settings.toPrintOutputSize(((ListPageSource) source).getPaperSize(i)))) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return printer.checkMediaType(settings.toPrintOutputSize(settings.getOutputSizeSetting()));
        }
    }

    /**
     * Renders the PDF into images, then replaces this.settings with a new raw-image job built from
     * them, so later steps print images instead of the PDF.
     */
    private PrintResult transformPdfToImages(Context context) {
        PrintSettings3 printTarget = settings.getJobSettings();
        int from, to;
        PrintRange rangeMode = settings.getRangeMode();
        if (rangeMode.equals(PrintRange._SpecifyPages)) {
            from = settings.getRangeFrom();
            to = settings.getRangeTo();
        } else {
            // Both bounds are 0 unless specific pages were chosen; from greater than to is
            // rejected below, for example 5 to 3.
            from = to = 0;
        }
        if (from > to) {
            setError("ERR_TRANSFORM_PDF_TO_IMAGE_INVALID_RANGE", "");
            return PrintResult.print_failed;
        }
        String path = settings.getLayoutDescription();

        // No local path: copy the document from its uri into the cache first
        if (TextUtils.isEmpty(path)) {
            try {
                File file = PrintUtil.copyUriToFile(context, ((FilePrintJob) settings).getFileUri(), cacheDir);
                path = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<PrintImage> images = null;
        if (!TextUtils.isEmpty(path)) {
            // Rendered images go to a separate printCache folder under external cache, not to the
            // print data cache.
            File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/printCache");
            if (cacheDir.exists()) {
                cacheDir.delete();
                cacheDir.mkdir();
            }
            PrintPageRenderer renderer = new PrintPageRenderer(context, cacheDir.getAbsolutePath(), true);
            if (renderer.open(path, from, to)) {
                images = renderer.execute();
            }
        }

        // A cancel during rendering ends the run as no_error, so the cancel path finishes it.
        if (isCancelled()) {
            return PrintResult.no_error;
        }

        if (images == null || images.isEmpty() || application == null) {
            setError("ERR_PRINT_IMAGE_EMPTY", "");
            return PrintResult.print_failed;
        }

        // The new job replaces this.settings, but the original is kept locally so its paper-size
        // setting can be copied over.
        int newJobId = PrintJobHelper.submitRawPrintJob(application, printTarget, images, false);
        PrintJob2 originalSettings = settings;
        settings = PrintJobHelper.getPrintJob(application, newJobId);

        // Img size where height >= width is regarded as PageOrientation.Portrait
        SizeF imgSize = images.get(0).getSize(false);
        // For example, a 595 by 842 first image gives Portrait, and 842 by 595 gives Landscape;
        // the first image decides for the whole job.
        if (imgSize.height >= imgSize.width) {
            settings.setOrientation(PageOrientation.Portrait);
        } else {
            settings.setOrientation(PageOrientation.Landscape);
        }

        settings.copySameAsPaperSize(originalSettings);
        // The images already hold only the chosen range, so the new job prints all of them.
        settings.setRangeMode(PrintRange._All);

        // When OutputSize is "Same as Paper size" and the page layout is not "1-Up", A4 is used.
        MediaSize outputSize = settings.getOutputSizeSetting();
        if (outputSize.equals(MediaSize._SameAsPaperSize) &&
                settings.getNupLayout() != NupLayout._1UP) {
            outputSize = MediaSize._A4;
        }
        settings.setOutputSize(outputSize);

        // Called after all settings changes so the job's derived values reflect them.
        settings.refresh();

        return PrintResult.no_error;
    }

    /**
     * Deletes old logs, then, if log sending is on, either copies the spool file to external cache
     * or turns sending off once the saved job has expired. The internal spool file is deleted in
     * every case.
     */
    private void finishSpoolFile(File spoolFile, Context context) {
        if (spoolFile == null) {
            return;
        }

        boolean sendLogEnabled = LogExporter.isSendLogEnabled(context);
        boolean saveJobExpired = LogExporter.isSaveJobExpired(context);

        LogExporter.deleteOldLogs(context);

        if (sendLogEnabled) {
            if (saveJobExpired) {
                LogExporter.setSendLogEnabled(context, false);
            } else {
                copyToExternalCache(spoolFile, context);
            }
        }

        // delete internal cache
        spoolFile.delete();
    }

    private void dismissAbortDialog() {
        if (abortDialog != null) {
            abortDialog.dismiss();
            abortDialog = null;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Waits for the worker thread first, so the listener and UI never see the end of a run while
     * the thread is still inside startPrintInternal.
     */
    private void finishPrint(PrintResult result, PrinterRegisterResult log) {
        if (printThread != null) {
            try {
                printThread.join();
            } catch (Throwable ex) {
                Log.e("PrintController", "_thread.join() failed.");
            }
            printThread = null;
        }

        dismissAbortDialog();
        dismissProgressDialog();

        // Failed and cancelled runs reset the review prompt count; successful runs add to it.
        if (result != PrintResult.no_error || isCancelled()) {
            if (ReviewPrompt.isReviewEnabled()) {
                ReviewPrompt.resetLaunchCount();
            }
        } else {
            if (ReviewPrompt.isReviewEnabled()) {
                ReviewPrompt.incrementLaunchCount();
            }
        }

        if (completionListener != null) {
            completionListener.onComplete(result, log);
        }
    }

    /**
     * Only distinguishes success from failure; the specific reason stays in errorCode.
     */
    private PrintResult toPrintResult(int error) {
        PrintResult result = PrintResult.no_error;
        if (error != 0) {
            result = PrintResult.print_failed;
        }
        return result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasError() {
        return !errorCode.isEmpty();
    }

    /**
     * The order matters: the error is reported and the log built, with its end time, before
     * dialogs close and the listener runs.
     */
    public void onPrintFinished(final PrintResult result) {
        reportError();
        PrinterRegisterResult log = buildPrintLog(result);
        finishPrint(result, log);
    }

    /**
     * Lets a recreated activity show the abort dialog again while a cancelled run is still ending.
     */
    public void resumeAbortDialog(Activity activity) {
        if (cancelled) {
            showAbortDialog(activity);
        }
    }

    /**
     * A null argument leaves the previous value, so a code can be updated without losing its
     * description.
     */
    public void setError(String errorCode, String errorDescription) {
        if (errorCode != null) {
            this.errorCode = errorCode;
        }
        if (errorDescription != null) {
            this.errorDescription = errorDescription;
        }
    }

    /**
     * Maps drawing progress into the first part of the bar: with weight 0.3, a ratio of 0.5 gives
     * 0.15.
     */
    public void onDrawProgress(float ratio) {
        updateProgress(ratio * drawWeight);
    }

    public void setDrawWeight(float weight) {
        drawWeight = weight;
        progressWeight = 1.0f - drawWeight;
    }

    /**
     * Maps spool or transfer progress after the drawing part: with drawWeight 0.3, a ratio of 0.5
     * gives 0.5 × 0.7 + 0.3 = 0.65.
     */
    public void updateSpoolProgress(float ratio) {
        updateProgress(ratio * progressWeight + drawWeight);
    }

    /**
     * show the progress dialog and start print job on a new thread
     */
    public void startPrintWithDialog(DeviceManager2 printer, CompletionListener listener, final PrintCapability cap, final PrinterInfo2 info, Activity activity) {
        showProgressDialog(activity);
        startPrintThread(printer, listener, null, cap, info, activity);
    }

    /**
     * Stores the printer, listener and callback that the worker reads, then starts printing at
     * below-normal priority. On success the thread posts nothing, because the status listener
     * finishes the run.
     */
    public void startPrintThread(DeviceManager2 printer, CompletionListener listener, ProgressCallback callback, final PrintCapability cap, final PrinterInfo2 info, final Context context) {
        this.printer = printer;
        this.completionListener = listener;
        this.progressCallback = callback;
        printThread = new Thread() {
            @Override
            public void run() {
                Log.v("PrintController", "thread: enter.");
                PrintResult result = printWithPlugins(context, cap,info);
                if (result != PrintResult.no_error || isCancelled()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrintFinished(result);
                        }
                    });
                }
                Log.v("PrintController", "thread: exit.");
            }
        };
        printThread.setPriority(3);
        printThread.start();
    }

    /**
     * Sets the flag that the worker and plugins poll, asks the library to stop a running job, and
     * replaces the progress dialog with the abort dialog.
     */
    public void cancelPrint(Activity activity) {
        cancelled = true;
        if (printManager != null) {
            printManager.cancel();
        }
        dismissProgressDialog();
        showAbortDialog(activity);
    }

    /**
     * Same cancellation without touching any dialog, for callers without an activity.
     */
    public void cancelPrintInBackground() {
        cancelled = true;
        if (printManager != null) {
            printManager.cancel();
        }
    }

    public void dismissDialogs() {
        dismissProgressDialog();
        dismissAbortDialog();
    }

    /**
     * Overwrites the fixed-name export file in external cache with a full copy of the spool file.
     * It returns false if opening or copying fails, and every stream and channel opened is closed
     * in the finally block.
     */
    Boolean copyToExternalCache(File spoolFile, Context context) {
        File externalSpoolFile = new File(context.getExternalCacheDir(), LogFileNames.getInstance().getPrnFileName());
        if (externalSpoolFile.exists()) {
            externalSpoolFile.delete();
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            externalSpoolFile.createNewFile();
            inputStream = new FileInputStream(spoolFile);
            outputStream = new FileOutputStream(externalSpoolFile);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
