package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.container.PreviewPrintJob;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.container.SnmpMethod;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.util.PrintImage;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;

import device.standin.DeviceSettings;
import device.standin.ReceivedJob;
import device.standin.StandInDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Print: a photo job with one of its two pages left out reaches the stand-in printer's LPD queue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PrintToLpdTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        settings.ippPort = settings.ippsPort = settings.httpPort = settings.httpsPort = 0;
        settings.scanRequestPort = 0;
        settings.mdns = false;
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    @Test
    public void theChosenPageIsSentToTheLpdQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrinterInfo2 printer = PrinterInfo2.create("stand-in", "", "127.0.0.1", 515, "", 80, 443,
                System.currentTimeMillis(), PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1,
                PrinterInfo2.SupportState.Unknown, PrinterInfo2.SupportState.Unknown, "");
        printer.setSelectBy(PrinterInfo2.SelectMethod.By_IPAddress);
        PrinterManager.getInstance().select(printer);

        PrintUtilApp app = (PrintUtilApp) context;
        List<PrintImage> images = new ArrayList<>();
        images.add(new PrintImage(Uri.fromFile(PrintScreensTest.jpeg(context, "one.jpg")), context));
        images.add(new PrintImage(Uri.fromFile(PrintScreensTest.jpeg(context, "two.jpg")), context));
        PreviewPrintJob job = app.createPrintJob(new PrintSettings3(SourceType.Image, context));
        PrintJobHelper.attachContent(job, images, false);
        job.togglePageVisibility(1, true);
        Intent intent = new Intent(context, InPrintingActivity.class)
                .putExtra("printJobID", app.registerPrintJob(job))
                .putExtra(InPrintingActivity.extraIsImagePrinting, true)
                .putExtra(InPrintingActivity.extraPrinterParameter, printer);

        Robolectric.buildActivity(InPrintingActivity.class, intent).setup();
        PrintScreensTest.waitFor(() -> !device.jobs().isEmpty()
                && device.jobs().get(0).state != ReceivedJob.State.PENDING, 1200);

        ReceivedJob received = device.jobs().get(0);
        assertEquals("lpd", received.protocol);
        String data = new String(received.data, StandardCharsets.ISO_8859_1);
        assertTrue(data.startsWith("\u001b%-12345X@PJL"));
        assertTrue(data, data.contains("PHYSICALPAGES=1"));
    }
}
