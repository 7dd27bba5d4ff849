package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.container.PreviewPrintJob;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.container.SnmpMethod;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.util.PrintImage;
import com.elsadex.fb.printutility.pic.jni.Image;
import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.printutility.qb.parameter.DuplexMode;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.DeviceSettings;
import device.standin.ReceivedJob;
import device.standin.StandInDevice;

import moral.SoapDeviceTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Print to the stand-in printer at 127.0.0.1: a shared PDF and a photo job with their settings by LPD, a PDF and photos as HBPL to the host-based models, a photo by IPPS; a stopped print; the device login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PrintToLpdTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        startDevice(new DeviceSettings().model);
    }

    private void startDevice(String model) throws Exception {
        DeviceSettings settings = new DeviceSettings();
        if (!model.equals(settings.model)) {
            settings.interpreters.remove(54); // the host-based models read no PDF
        }
        settings.model = model;
        settings.ippPort = settings.httpPort = settings.httpsPort = 0;
        settings.ippsPort = SoapDeviceTest.freePort();
        settings.scanRequestPort = 0;
        settings.mdns = false;
        StandInDevice started = new StandInDevice(settings);
        for (int tries = 0; ; tries++) {
            try {
                device = started.start();
                return;
            } catch (java.net.BindException e) {
                // A port of the device stopped just before can be held a moment longer.
                started.stop();
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    /** The printer as the app's registration by IP address stores it (LPD, SNMP v1, chosen by address). */
    private static PrinterInfo2 registerPrinter() {
        return registerPrinter(PrinterInfo2.PrintProtocol.LPD, 515);
    }

    private static PrinterInfo2 registerPrinter(PrinterInfo2.PrintProtocol protocol, int port) {
        return registerPrinter(protocol, port, "");
    }

    private static PrinterInfo2 registerPrinter(PrinterInfo2.PrintProtocol protocol, int port, String model) {
        PrinterInfo2 printer = PrinterInfo2.create("stand-in", model, "127.0.0.1", port, "", 80, 443,
                System.currentTimeMillis(), protocol, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        printer.setSelectBy(PrinterInfo2.SelectMethod.By_IPAddress);
        PrinterManager.getInstance().select(printer);
        return printer;
    }

    private String receivedData() throws Exception {
        return receivedData("lpd");
    }

    private String receivedData(String protocol) throws Exception {
        PrintScreensTest.waitFor(() -> !device.jobs().isEmpty()
                && device.jobs().get(0).state != ReceivedJob.State.PENDING, 1200);
        assertEquals(1, device.jobs().size());
        assertEquals(protocol, device.jobs().get(0).protocol);
        return new String(device.jobs().get(0).data, StandardCharsets.ISO_8859_1);
    }

    /** The first model of a list in printer/DeviceList (the maker's models, named there only). */
    private static String model(String list) throws Exception {
        Field field = Class.forName("com.elsadex.fb.printlib.printer.DeviceList").getDeclaredField(list);
        field.setAccessible(true);
        return ((String[]) field.get(null))[0];
    }

    private static int le32(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }

    /** Picks a value in the settings list's dialog for the row titled {@code title}. */
    private static void choose(Activity activity, int title, int value, String number) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getString(title).equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (number != null) {
            ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(number);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            for (int i = 0; i < dialog.getListView().getCount(); i++) {
                if (activity.getString(value).equals(dialog.getListView().getItemAtPosition(i))) {
                    dialog.getListView().performItemClick(null, i, i);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document print screen of a two-page PDF that the user opened in the app. */
    private static PrintActivityForDoc openPdf() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = new File(context.getCacheDir(), "two.pdf");
        Image.convertToPdf(new String[] {PrintScreensTest.jpeg(context, "p1.jpg").getPath(),
                PrintScreensTest.jpeg(context, "p2.jpg").getPath()}, 300, pdf.getPath());
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(context, PrintActivityForDoc.class)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf");
        return Robolectric.buildActivity(PrintActivityForDoc.class, view).setup().get();
    }

    /** Presses Print and runs the printing screen that it starts. */
    private static void print(PrintActivityForDoc activity) throws Exception {
        activity.onClickPrintButton(null);
        PrintScreensTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Robolectric.buildActivity(InPrintingActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void aTwoPagePdfIsPrintedWithTheChosenSettings() throws Exception {
        registerPrinter();
        PrintActivityForDoc activity = openPdf();

        choose(activity, R.string.page_copies, 0, "2");
        choose(activity, R.string.colorspace_type, R.string.Print_Parameter_Colormode_Gray, null);
        choose(activity, R.string.duplex_simplex, R.string.Print_Parameter_Duplex_LongEdge, null);
        choose(activity, R.string.nup_type, R.string.Print_Parameter_Image_Nup_2up, null);
        print(activity);

        // The stand-in reads PDF, so the document goes as it is, behind PJL and a PWG job ticket.
        String data = receivedData();
        for (String line : new String[] {"@PJL SET RENDERMODE=GRAYSCALE", "@NLPP=N2", "@PJL ENTER LANGUAGE=PDF",
                "<Copies>2</Copies>", "<Sides>TwoSidedLongEdge</Sides>", "<NumberUp>2</NumberUp>", "/Count 2"}) {
            assertTrue(line, data.contains(line));
        }
    }

    @Test
    public void aPdfAndTwoPhotosGoAsHbplPagesToEachHostBasedModel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String list : new String[] {"mdl_HBPL_AIO", "mdl_HBPL_SFP"}) {
            // The stand-in set to the list's model, registered as it reports it: the model decides the print path.
            device.stop();
            startDevice(model(list));
            PrinterInfo2 printer = registerPrinter(PrinterInfo2.PrintProtocol.LPD, 515, device.settings.model);
            if (list.endsWith("AIO")) {
                // A two-page PDF from the document print screen: the printer reads no PDF, so its pages go as images.
                print(openPdf());
            } else {
                Robolectric.buildActivity(InPrintingActivity.class, photoPrint(printer, ColorMode2.Gray, "one.jpg", "two.jpg")).setup();
            }

            String text = receivedData();
            assertTrue(list, text.contains("@PJL ENTER LANGUAGE=HBPL"));
            byte[] data = device.jobs().get(0).data;
            int pages = 0;
            if (list.endsWith("AIO")) {
                // Each page: Start Page (ESC "PS", 60 bytes: size, data length, Y M C K plane lengths), the JBIG planes
                // in that order, End Page (64 bytes).
                for (int p = text.indexOf("\u001bPS<"); p >= 0 && text.startsWith("\u001bPS<", p); p += 128 + le32(data, p + 16)) {
                    File bie = new File(context.getCacheDir(), "page.jbg");
                    File pbm = new File(context.getCacheDir(), "page.pbm");
                    int end = p + 64 + le32(data, p + 16);
                    Files.write(bie.toPath(), Arrays.copyOfRange(data, end - le32(data, p + 38), end));
                    assertEquals(0, new ProcessBuilder("jbgtopbm", bie.getPath(), pbm.getPath()).inheritIO().start().waitFor());
                    // Two bits a pixel: the bi-level image is twice the page's width.
                    Scanner header = new Scanner(pbm);
                    assertEquals("P4", header.next());
                    assertEquals(2 * le32(data, p + 4), header.nextInt());
                    assertEquals(le32(data, p + 8), header.nextInt());
                    pages++;
                }
            } else {
                // Each page: Begin Page (print area: attribute 0x9A, two uint32), Draw Image of the 32-byte ALLA5 header and
                // the data (uncompressed here: the page's K plane), End Image, End Page.
                for (int p = text.indexOf("\u0052\u00a3\u00a1\u0000\u00a4\u00b1\u00a4"); p >= 0; pages++) {
                    int area = text.lastIndexOf("\u009a\u00c4", p) + 2;
                    int length = le32(data, p + 7);
                    assertEquals(32 + le32(data, area) * le32(data, area + 4), length);
                    assertEquals("\u0053\u0044", text.substring(p + 11 + length, p + 13 + length));
                    p = text.indexOf("\u0052\u00a3\u00a1\u0000\u00a4\u00b1\u00a4", p + 13 + length);
                }
            }
            assertEquals(list, 2, pages);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("no native code"));
        }
    }

    @Test
    public void aLongEdgeDuplexPdfAsksTheHostBasedPrinterForLongEdgeBinding() throws Exception {
        device.stop();
        startDevice(model("mdl_HBPL_SFP"));
        registerPrinter(PrinterInfo2.PrintProtocol.LPD, 515, device.settings.model);
        PrintActivityForDoc activity = openPdf();
        choose(activity, R.string.duplex_simplex, R.string.Print_Parameter_Duplex_LongEdge, null);
        print(activity);

        String data = receivedData();
        assertTrue(data.contains("@PJL SET DUPLEX=ON"));
        assertTrue(data.contains("@PJL SET BINDING=LONGEDGE"));
    }

    @Test
    public void aPhotoJobIsPrintedWithoutItsDeselectedPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrinterInfo2 printer = registerPrinter();
        PrintUtilApp app = (PrintUtilApp) context;
        List<PrintImage> images = new ArrayList<>();
        images.add(new PrintImage(Uri.fromFile(PrintScreensTest.jpeg(context, "one.jpg")), context));
        images.add(new PrintImage(Uri.fromFile(PrintScreensTest.jpeg(context, "two.jpg")), context));
        PrintSettings3 settings = new PrintSettings3(SourceType.Image, context);
        settings.setCopies("3");
        settings.setColorSpaceType(ColorMode2.Gray);
        settings.setDuplexSimplex(DuplexMode.Duplex);
        PreviewPrintJob job = app.createPrintJob(settings);
        PrintJobHelper.attachContent(job, images, false);
        job.togglePageVisibility(1, true);
        Intent intent = new Intent(context, InPrintingActivity.class)
                .putExtra("printJobID", app.registerPrintJob(job))
                .putExtra(InPrintingActivity.extraIsImagePrinting, true)
                .putExtra(InPrintingActivity.extraPrinterParameter, printer);

        Robolectric.buildActivity(InPrintingActivity.class, intent).setup();

        // The photo goes as PCL XL raster behind PJL; collated copies repeat in the data: its one page three times.
        String data = receivedData();
        for (String line : new String[] {"@PJL SET RENDERMODE=GRAYSCALE", "@PJL SET DUPLEX=ON",
                "@PJL ENTER LANGUAGE=PCLXL", "FXJOBINFO PHYSICALPAGES=3"}) {
            assertTrue(line, data.contains(line));
        }
    }

    /** The print screen's intent for one photo with the default settings, to the printer. */
    private static Intent photoPrint(PrinterInfo2 printer) throws Exception {
        return photoPrint(printer, ColorMode2.Color, "photo.jpg");
    }

    private static Intent photoPrint(PrinterInfo2 printer, ColorMode2 colour, String... photos) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrintUtilApp app = (PrintUtilApp) context;
        List<PrintImage> images = new ArrayList<>();
        for (String photo : photos) {
            images.add(new PrintImage(Uri.fromFile(PrintScreensTest.jpeg(context, photo)), context));
        }
        PrintSettings3 settings = new PrintSettings3(SourceType.Image, context);
        settings.setColorSpaceType(colour);
        PreviewPrintJob job = app.createPrintJob(settings);
        PrintJobHelper.attachContent(job, images, false);
        return new Intent(context, InPrintingActivity.class)
                .putExtra("printJobID", app.registerPrintJob(job))
                .putExtra(InPrintingActivity.extraIsImagePrinting, true)
                .putExtra(InPrintingActivity.extraPrinterParameter, printer);
    }

    @Test
    public void aPhotoIsPrintedOverIpps() throws Exception {
        Robolectric.buildActivity(InPrintingActivity.class,
                photoPrint(registerPrinter(PrinterInfo2.PrintProtocol.IPPS, device.settings.ippsPort))).setup();

        String data = receivedData("ipps");
        assertTrue(data.substring(0, 40), data.startsWith("\u001b%-12345X@PJL"));
        assertTrue(data.contains("@PJL ENTER LANGUAGE=PCLXL"));
    }

    /** Types the text into the row of the login screen (AuthActivity) and presses OK. */
    private static void enter(Activity auth, int row, String text) {
        androidx.appcompat.app.AlertDialog dialog = AuthScreenTest.clickRow(auth, row);
        AuthScreenTest.editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th job (from 1) that the stand-in received, once it has left the pending state. */
    private ReceivedJob job(int n) throws Exception {
        PrintScreensTest.waitFor(() -> device.jobs().size() >= n
                && device.jobs().get(n - 1).state != ReceivedJob.State.PENDING, 1200);
        return device.jobs().get(n - 1);
    }

    @Test
    public void withTheLoginOnJobsCarryTheUserAndPasswordAndAWrongPasswordIsRefused() throws Exception {
        device.settings.users.add(new String[] {"alice", "Wonder land"});
        PrinterInfo2 printer = registerPrinter();
        // Home, Settings, User authentication: the login on, with alice and her password.
        Activity auth = SettingsScreensTest.start(SettingsScreensTest.clickRow(SettingsScreensTest.settings(),
                R.string.Str_User_ID));
        ((Checkable) auth.findViewById(R.id.setting_swt_useAuthentication)).setChecked(true);
        enter(auth, R.string.certification_userid, "alice");
        enter(auth, R.string.certification_password, "Wonder land");

        print(openPdf());
        ReceivedJob document = job(1);
        Robolectric.buildActivity(InPrintingActivity.class, photoPrint(printer)).setup();
        ReceivedJob photo = job(2);
        enter(auth, R.string.certification_password, "Wonderland");
        Robolectric.buildActivity(InPrintingActivity.class, photoPrint(printer)).setup();
        ReceivedJob wrong = job(3);

        // The stand-in opened each password with its private key.
        for (ReceivedJob job : new ReceivedJob[] {document, photo, wrong}) {
            assertEquals("alice", job.attributes.get("user"));
            assertEquals(job == wrong ? "Wonderland" : "Wonder land", job.attributes.get("password"));
            assertEquals(job == wrong, job.refused);
        }
    }

    @Test
    public void stoppingThePrintSendsNoJob() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = photoPrint(registerPrinter());

        // The user stops the print as soon as its progress dialog shows.
        ActivityController<InPrintingActivity> screen = Robolectric.buildActivity(InPrintingActivity.class, intent)
                .create().start().postCreate(null);
        String stop = context.getString(R.string.print_stop_print);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            private int tries;

            @Override
            public void run() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                Button button = (dialog instanceof AlertDialog)
                        ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) : null;
                if (button != null && stop.contentEquals(button.getText())) {
                    button.performClick();
                } else if (tries++ < 3000) {
                    LockSupport.parkNanos(10_000_000);
                    main.post(this);
                }
            }
        });
        screen.resume().visible();
        String done = context.getString(R.string.job_complete_message);
        PrintScreensTest.waitFor(() -> done.equals(message()), 1200);

        assertTrue(device.jobs().toString(), device.jobs().isEmpty());
    }

    private static String message() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return (text == null) ? null : text.getText().toString();
    }
}
