package app.printstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.container.SnmpMethod;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.PrinterInfo2;
import app.util.PrintJob2;

import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printutility.qb.parameter.DuplexMode;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.qb.parameter.PunchType;
import com.elsadex.fb.printutility.qb.parameter.StapleType;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The print screen's check of a job against the printer's capability, read by SNMP from the
 * stand-in printer at 127.0.0.1 (as InPrintingActivity loads and checks it).
 */
@RunWith(RobolectricTestRunner.class)
public class CapabilityDeviceTest {

    private static PrintCapability load(DeviceSettings settings) throws Exception {
        settings.lpdPort = settings.ippPort = settings.ippsPort = settings.httpPort = settings.httpsPort = 0;
        settings.scanRequestPort = 0;
        settings.mdns = false;
        StandInDevice device = new StandInDevice(settings).start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            NetworkPrinterFactory factory = new NetworkPrinterFactory(context, "127.0.0.1", 515, "",
                    PrinterInfo2.PrintProtocol.LPD);
            CompletableFuture<PrintCapability> loaded = new CompletableFuture<>();
            new CapabilityLoader(context).loadCapability(new TargetNetworkPrinter(factory, SnmpMethod.SNMPv1, false),
                    loaded::complete);
            for (int i = 0; i < 400 && !loaded.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return loaded.getNow(null);
        } finally {
            device.stop();
        }
    }

    /** An A3 duplex job, stapled and punched. */
    private static PrintJob2 finishedA3Job() {
        PrintJob2 job = new PrintJob2(new PrintSettings3(SourceType.Document, RuntimeEnvironment.getApplication()));
        job.setOutputSize(MediaSize._A3);
        job.setDuplex(DuplexMode.Duplex_LongEdge);
        job.setStapleType(StapleType._TopLeft);
        job.setPunchSetting(PunchType._2Halls);
        return job;
    }

    @Test
    public void anA3MfpWithFinisherTakesTheJobAnA4PrinterRefusesEachSetting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrintCapability mfp = load(new DeviceSettings());
        assertEquals(PrintCapability.Support.SUPPORTED, mfp.color);
        CapabilityChecker checker = new CapabilityChecker(mfp, context);
        assertTrue(checker.checkJobFull(finishedA3Job()));

        DeviceSettings small = new DeviceSettings();
        small.duplex = false;
        small.finishers = new int[] {};
        small.maxMediaFeedMm = 297;
        small.maxMediaXFeedMm = 210;
        checker = new CapabilityChecker(load(small), context);
        assertFalse(checker.checkJobFull(finishedA3Job()));
        // Media size, duplex and staple set their flags; an unknown finisher refuses staple and punch.
        assertEquals(0x08 | 0x01 | 0x04, checker.getFlags());
        assertTrue(checker.getMessage(), checker.getMessage().contains(context.getString(PunchType._2Halls.getLabelResId())));
        // Photos are checked for media size and duplex only.
        assertFalse(checker.checkJobPartial(finishedA3Job()));
        assertEquals(0x08 | 0x01, checker.getFlags());
    }
}
