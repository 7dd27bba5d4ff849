package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;

import app.container.FilePrintJob;
import app.container.PrintJobHelper;
import app.container.SnmpMethod;
import app.discovery.PrinterDiscovery;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import com.elsadex.fb.printutility.intentservice.CancelIntentService;
import com.elsadex.fb.printutility.intentservice.PrintIntentService;
import com.elsadex.fb.printutility.intentservice.PrintIntentService.PrintResult;
import com.elsadex.fb.printutility.pic.jni.Image;
import document.DocumentType;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Printing that other apps ask for: a shared document, the print intent service, Android's print framework. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class OtherAppsPrintTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private StandInDevice device;
    private DeviceSettings settings;
    private Messenger messenger;

    @After
    public void stopDevice() throws Exception {
        if (device != null) {
            device.stop();
        }
    }

    @Test
    public void aSharedPdfOpensThePrintScreenWithItAndPhotosGoToThePhotoPrint() throws Exception {
        Uri pdf = Uri.fromFile(pdf());
        Intent share = new Intent(Intent.ACTION_SEND).setPackage(context.getPackageName())
                .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf);
        ResolveInfo target = context.getPackageManager().resolveActivity(share, 0);
        assertEquals(DocPrintBypassActivity.class.getName(), target.activityInfo.name);
        Intent photos = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(context.getPackageName()).setType("image/jpeg");
        assertEquals(PicPrintBypassActivity.class.getName(),
                context.getPackageManager().resolveActivity(photos, 0).activityInfo.name);

        Activity bypass = Robolectric.buildActivity(DocPrintBypassActivity.class, share).setup().get();
        Intent next = shadowOf(bypass).getNextStartedActivity();
        PrintActivityForDoc screen = Robolectric.buildActivity(PrintActivityForDoc.class, next).setup().get();

        FilePrintJob job = (FilePrintJob) PrintJobHelper.getPrintJobFromActivity(screen);
        assertEquals(DocumentType.PDF, job.getContentType());
        assertEquals(pdf, job.getFileUri());
    }

    @Test
    public void theIntentServicePrintsAFileAndRepliesTheResult() throws Exception {
        selectStandIn();
        Message accepted = print(Uri.fromFile(pdf()));
        assertEquals(PrintResult.COMPLETE_JOB_RECEPTION.getCode(), accepted.arg1);

        Message result = nextReply();
        assertEquals(result.getData().getString("Message"), PrintResult.NO_ERROR.getCode(), result.arg1);
        assertEquals(accepted.getData().getString("JobID"), result.getData().getString("JobID"));
        assertEquals("lpd", device.jobs().get(0).protocol);
    }

    @Test
    public void theIntentServicePrintsAFileWithAnUpperCaseExtension() throws Exception {
        selectStandIn();
        File upper = new File(context.getCacheDir(), "SHARED.PDF");
        assertTrue(pdf().renameTo(upper));
        print(Uri.fromFile(upper));

        Message result = nextReply();
        assertEquals(result.getData().getString("Message"), PrintResult.NO_ERROR.getCode(), result.arg1);
        assertEquals("lpd", device.jobs().get(0).protocol);
    }

    @Test
    public void aCancelIntentStopsThePrint() throws Exception {
        selectStandIn(true);
        String jobId = print(Uri.fromFile(pdf())).getData().getString("JobID");
        assertTrue("the transfer reaches the printer", device.awaitLpdHold(30_000));

        // Sent while the stand-in holds the transfer open, so the print can't finish before it;
        // the cancel service's reply comes once it has broadcast the cancel, which the next idle delivers.
        Intent cancel = new Intent(context.getPackageName() + ".intentservice.cancel")
                .setPackage(context.getPackageName()).putExtra("TargetJobID", jobId).putExtra("Messenger", messenger);
        Robolectric.buildService(CancelIntentService.class, cancel).create().startCommand(0, 1);
        nextReply();
        shadowOf(Looper.getMainLooper()).idle();
        device.releaseLpdTransfer();

        assertEquals(PrintResult.CANCELLED.getCode(), nextReply().arg1);
        assertTrue(device.jobs().isEmpty());
    }

    @Test
    public void aMissingFileGivesTheFileError() throws Exception {
        print(Uri.fromFile(new File(context.getCacheDir(), "missing.pdf")));
        Message result = nextReply();
        assertEquals(PrintResult.FILE_ERROR.getCode(), result.arg1);
        assertTrue(result.getData().getString("Message").contains("missing.pdf"));
    }

    @Test
    public void thePrintFrameworkSeesTheCurrentPrinterAndItsJobIsPrinted() throws Exception {
        selectStandIn();
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(PrintService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0);
        assertEquals(MyPrintService.class.getName(), services.get(0).serviceInfo.name);

        // The system's side of the binder: it takes the printers, the job's states, and hands the document over.
        MyPrintService service = Robolectric.buildService(MyPrintService.class).create().get();
        IPrintService binder = IPrintService.Stub.asInterface(service.onBind(new Intent(PrintService.SERVICE_INTERFACE)));
        List<PrinterInfo> printers = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        byte[] document = java.nio.file.Files.readAllBytes(pdf().toPath());
        binder.setClient((IPrintServiceClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPrintServiceClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onPrintersAdded":
                            printers.addAll(((ParceledListSlice<PrinterInfo>) args[0]).getList());
                            return null;
                        case "setPrintJobState":
                            states.add((Integer) args[1]);
                            return true;
                        case "writePrintJobData":
                            try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream((ParcelFileDescriptor) args[0])) {
                                out.write(document);
                            }
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        binder.createPrinterDiscoverySession();
        binder.startPrinterDiscovery(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();

        PrinterInfo printer = printers.get(0);
        assertEquals("stand-in", printer.getName());
        assertEquals("DISCOVERED_IN_APP/LPD/127.0.0.1", printer.getId().getLocalId());
        assertEquals(PrinterDiscovery.mediaNameA4, printer.getCapabilities().getMediaSizes().get(0).getId());

        PrintJobInfo job = new PrintJobInfo();
        job.setId(new PrintJobId());
        job.setPrinterId(printer.getId());
        job.setState(PrintJobInfo.STATE_QUEUED);
        // What the user picked in the framework's dialog among the capabilities reported (A3 is the second size).
        job.setCopies(2);
        job.setAttributes(new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setDuplexMode(PrintAttributes.DUPLEX_MODE_LONG_EDGE)
                .setMediaSize(printer.getCapabilities().getMediaSizes().get(1)).build());
        binder.onPrintJobQueued(job);
        PrintScreensTest.waitFor(() -> states.contains(PrintJobInfo.STATE_COMPLETED), 1200);
        assertEquals("lpd", device.jobs().get(0).protocol);
        String data = new String(device.jobs().get(0).data, StandardCharsets.ISO_8859_1);
        for (String line : new String[] {"<Copies>2</Copies>", "@PJL SET RENDERMODE=GRAYSCALE",
                "<Sides>TwoSidedLongEdge</Sides>", "<MediaSizeName>a3</MediaSizeName>"}) {
            assertTrue(line, data.contains(line));
        }

        // A job that the user cancels in the system's queue while it is being sent is not printed.
        settings.holdLpdTransfer = true;
        PrintJobInfo cancelled = new PrintJobInfo(job);
        cancelled.setId(new PrintJobId());
        binder.onPrintJobQueued(cancelled);
        // The print thread hands work to the main looper on its way to the printer.
        boolean held = false;
        for (int i = 0; i < 1200 && !(held = device.awaitLpdHold(25)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the transfer reaches the printer", held);
        binder.requestCancelPrintJob(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        device.releaseLpdTransfer();
        File copy = new File(context.getCacheDir(), "print_service_" + cancelled.getId().hashCode() + ".pdf");
        PrintScreensTest.waitFor(() -> !copy.exists(), 2400);
        assertEquals(1, device.jobs().size());
        binder.stopPrinterDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File pdf() throws Exception {
        File pdf = new File(context.getCacheDir(), "shared.pdf");
        Image.convertToPdf(new String[] {PrintScreensTest.jpeg(context, "p1.jpg").getPath()}, 300, pdf.getPath());
        return pdf;
    }

    private PrinterInfo2 printer(String address) {
        return PrinterInfo2.create("stand-in", "", address, 515, "", 80, 443, System.currentTimeMillis(),
                PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1, PrinterInfo2.SupportState.Unknown,
                PrinterInfo2.SupportState.Unknown, "");
    }

    /** The stand-in printer (LPD and SNMP) runs and is the app's current printer. */
    private void selectStandIn() throws Exception {
        selectStandIn(false);
    }

    private void selectStandIn(boolean holdLpdTransfer) throws Exception {
        settings = new DeviceSettings();
        settings.holdLpdTransfer = holdLpdTransfer;
        settings.ippPort = settings.ippsPort = settings.httpPort = settings.httpsPort = 0;
        settings.scanRequestPort = 0;
        settings.mdns = false;
        device = new StandInDevice(settings).start();
        PrinterManager.getInstance().select(printer(settings.host));
    }

    /** Sends the print action with the file and a reply Messenger, as another app does; returns the first reply. */
    private Message print(Uri file) throws Exception {
        HandlerThread thread = new HandlerThread("replies");
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper(), msg -> replies.add(Message.obtain(msg))));
        Intent intent = new Intent(context.getPackageName() + ".intentservice.action.Print")
                .setPackage(context.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, file)
                .putExtra("Messenger", messenger);
        Robolectric.buildService(PrintIntentService.class, intent).create().startCommand(0, 1);
        return nextReply();
    }

    private Message nextReply() throws InterruptedException {
        // A cancelled LPD transfer ends on the app's 30 s read timeout.
        for (int i = 0; i < 2400; i++) {
            Message msg = replies.poll();
            if (msg != null) {
                return msg;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError("no reply");
    }
}
