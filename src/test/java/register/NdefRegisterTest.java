package register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;

import app.discovery.ConnectResult;
import app.discovery.PrinterSetupListener;
import app.prefs.PrinterInfo2;
import app.registry.ComponentRegistry;
import app.registry.PrinterDetails;

import com.elsadex.fb.printutility.printer.PrinterConnector;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.PrinterInfoSource;

/**
 * A printer's NFC tag (or the NDEF message the QR reader makes of its code) registers it: the
 * tag's record is read by the app's component and the connector finds the printer at the tag's
 * infrastructure address over LPD (the stand-in device answers on loopback, port 515). The screen
 * in front of this stays behind the signature check, which no test passes.
 */
@RunWith(RobolectricTestRunner.class)
public class NdefRegisterTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        settings.lpdPort = 515;
        settings.snmpPort = settings.ippPort = settings.ippsPort = 0;
        settings.httpPort = settings.httpsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    @Test
    public void aTagWithThePrintersAddressConnectsIt() throws Exception {
        String record = "ip=127.0.0.2," + device.settings.host + ";model=MFP C2200;location=2F";
        NdefMessage tag = new NdefMessage(NdefRecord.createMime(PrinterInfoSource.MIME_TYPE,
                record.getBytes(StandardCharsets.UTF_8)));
        PrinterDetails details = ComponentRegistry.getComponents().getPrinterInfo();
        details.handleNdefMessages(new NdefMessage[]{tag});

        AtomicReference<PrinterInfo2> connected = new AtomicReference<>();
        AtomicReference<ConnectResult> failed = new AtomicReference<>();
        PrinterConnector connector = new PrinterConnector(RuntimeEnvironment.getApplication(), new PrinterSetupListener() {
            @Override
            public void onSetupFailed(ConnectResult error) {
                failed.set(error);
            }

            @Override
            public void onSetupSucceeded(PrinterInfo2 printerInfo, boolean connectSuccessful) {
                connected.set(printerInfo);
            }
        });
        connector.startJob(details, PrinterConnector.JobType.CONNECT);
        for (int i = 0; i < 1200 && connected.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(null, failed.get());
        PrinterInfo2 printer = connected.get();
        assertNotNull(printer);
        // The first address does not answer; the second, the stand-in's, is the one kept.
        assertEquals(device.settings.host, printer.getIpAddress());
        assertEquals(515, printer.getPrintPort());
        assertEquals("MFP C2200", printer.getNdefFriendlyName());
        assertEquals("Infrastructure2-2", connector.getJobLog().getStatus());
    }
}
