package moral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import device.standin.DeviceSettings;
import device.standin.ReceivedJob;
import device.standin.StandInDevice;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Releases a user's held documents the way JobExecuteService does: CPrintService finds the
 * private-charge printer of the registered plug-in, and CSSMPrivateChargePrinter runs GetUser,
 * GetStoredDocument, ExecuteJobTemplate and GetJobList against the stand-in MFP on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChargePrintTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        try (ServerSocket free = new ServerSocket(0)) {
            settings.httpPort = free.getLocalPort();
        }
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = 0;
        settings.httpsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.users.add(new String[] {"alice", "secret"});
        settings.heldDocuments.add(new String[] {"alice", "report", "2"});
        device = new StandInDevice(settings).start();
        CFoundation.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    private String printAs(String user, String password) throws Exception {
        CompletableFuture<IPrivateChargePrinter> printer = new CompletableFuture<>();
        int port = device.settings.httpPort;
        CPrintService.getPrivateChargePrinter(CSSMOldBrandPlugin.PRIVATE_CHARGE_PRINT_FUNCTION_ID, device.settings.host,
                port, port, new IPrivateChargePrinterListener() {
                    @Override
                    public void onPrivateChargePrinter(IPrivateChargePrinter p) {
                        printer.complete(p);
                    }

                    @Override
                    public void onPrivateChargePrinterFailed(String errorMessage) {
                        printer.completeExceptionally(new AssertionError(errorMessage));
                    }
                }, 10, null, null, false);
        long end = System.currentTimeMillis() + 10000;
        while (!printer.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        IPrivateChargePrinter p = printer.get(0, TimeUnit.SECONDS);
        p.deviceAuthentication().setOperator(user, null, password);

        CompletableFuture<String> result = new CompletableFuture<>();
        IPrivateChargePrintParameters parameters = p.createParameters();
        parameters.setDocumentHandling("Delete");
        p.print(parameters, new IStatusListener() {
            public void onStarted(int id) { }
            public void onPaused(int id, String reason) { }
            public void onResumed(int id) { }
            public void onCompleted(int id) { result.complete("completed"); }
            public void onAborted(int id, String reason) { result.complete("aborted: " + reason); }
            public void onFailed(int id, String reason) { result.complete("failed: " + reason); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void heldDocumentsOfTheUserArePrinted() throws Exception {
        assertEquals("completed", printAs("alice", "secret"));
        List<ReceivedJob> jobs = device.jobs();
        assertEquals(1, jobs.size());
        assertEquals("report", jobs.get(0).attributes.get("documents"));
        assertEquals("alice", jobs.get(0).attributes.get("user"));
        // "Delete" took the document out of the box.
        assertTrue(device.settings.heldDocuments.stream().noneMatch(h -> h != null && h[1].equals("report")));
    }

    @Test
    public void aUserTheDeviceDoesNotKnowIsRefused() throws Exception {
        // The device answers 403 to a user it does not know; CSSMClient turns that into its own text.
        assertEquals("failed: The authorization failed.", printAs("bob", "guess"));
        assertTrue(device.jobs().isEmpty());
    }
}
