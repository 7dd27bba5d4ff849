package app.scan.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.copy.ScanToEmailSettingsItems;
import app.copy.ScanToMbItems;
import app.plugin.PluginFunctionIds;

import com.elsadex.fb.printutility.pb.c.settings.Resolution;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.printutility.settings.MediaSettings;

import device.standin.DeviceSettings;
import device.standin.ReceivedJob;
import device.standin.StandInDevice;

import java.net.ServerSocket;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import moral.CFoundation;
import moral.CScanService;
import moral.IScanParameters;
import moral.IScanStatusListener;
import moral.IScanner;
import moral.IScannerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan to e-mail and to a mailbox as the job service runs them: the plug-in ids the app lists,
 * the scan settings loaded from the app's defaults, the destination converters, and the stand-in
 * MFP's SOAP scan service.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDestinationDeviceTest {
    private StandInDevice device;
    private DeviceSettings settings;
    private Context context;

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void startDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CFoundation.initialize(context);
        settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.httpPort = freePort();
        settings.httpsPort = freePort();
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    private <T> T await(CompletableFuture<T> future) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get(0, TimeUnit.SECONDS);
    }

    /** The device's certificate as the user accepted it (the job service checks the stored ones). */
    private final X509TrustManager trustStored = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) { }
        public void checkServerTrusted(X509Certificate[] chain, String authType) { }
        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    };

    private IScanner scanner(List<String> functionIds) throws Exception {
        CompletableFuture<IScanner> found = new CompletableFuture<>();
        assertTrue(CScanService.getScanner(functionIds.get(0), "127.0.0.1", settings.httpPort, settings.httpsPort,
                new IScannerListener() {
                    public void onScanner(IScanner scanner) { found.complete(scanner); }
                    public void onScannerFailed(String reason) { found.completeExceptionally(new AssertionError(reason)); }
                }, 12, trustStored, (host, session) -> true, false));
        IScanner scanner = await(found);
        // The job service signs in with the user and password of the app's settings.
        scanner.deviceAuthentication().setOperator("user1", null, "pass1");
        return scanner;
    }

    private String scan(IScanner scanner, IScanParameters parameters) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        int seq = scanner.scan(parameters, new IScanStatusListener() {
            public void onFileStored(int id, String path) { }
            public void onStarted(int id) { }
            public void onPaused(int id, String reason) { }
            public void onResumed(int id) { }
            public void onCompleted(int id) { result.complete("completed"); }
            public void onAborted(int id, String reason) { result.complete("aborted: " + reason); }
            public void onFailed(int id, String reason) { result.complete("failed: " + reason); }
        });
        assertTrue(seq != 0);
        return await(result);
    }

    @Test
    public void scanToTwoAddressesReachesTheDeviceWithTheSettingsChosen() throws Exception {
        LayoutSettings mail = new LayoutSettings();
        ScanToEmailSettingsItems.loadScanToEmailSettings(context, mail);
        mail.setResolution(Resolution.DPI_300);
        String[] addresses = { "alice@example.com", "bob@example.org" };
        for (String address : addresses) {
            mail.setProfile(address);
            IScanner scanner = scanner(new PluginFunctionIds().getScanToEmailIds());
            IScanParameters parameters = scanner.createParameters();
            EmailDestConverter.convert(new PluginFunctionIds().getScanToEmailIds().get(0), mail, parameters);
            assertEquals("completed", scan(scanner, parameters));
            CScanService.releaseScanner(scanner);
        }
        List<ReceivedJob> jobs = device.jobs();
        assertEquals(2, jobs.size());
        for (int i = 0; i < 2; i++) {
            String request = jobs.get(i).controlText();
            assertTrue(request, request.contains(addresses[i]));
            assertTrue(request, request.contains("Resolution>300"));
        }
    }

    @Test
    public void anAddressWithoutAtSignNeverReachesTheDevice() throws Exception {
        LayoutSettings mail = new LayoutSettings();
        ScanToEmailSettingsItems.loadScanToEmailSettings(context, mail);
        mail.setProfile("alice.example.com");
        IScanner scanner = scanner(new PluginFunctionIds().getScanToEmailIds());
        try {
            EmailDestConverter.convert(new PluginFunctionIds().getScanToEmailIds().get(0), mail, scanner.createParameters());
            fail("converted");
        } catch (IllegalArgumentException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("MailAddress"));
        }
        CScanService.releaseScanner(scanner);
        assertEquals(0, device.jobs().size());
    }

    @Test
    public void scanToBox12WithItsPassword() throws Exception {
        MediaSettings box = MediaSettings.getInstance();
        ScanToMbItems.applySettings(context, box);
        box.setName2("12");
        box.setLabel("4711");
        IScanner scanner = scanner(new PluginFunctionIds().getScanToMailboxIds());
        IScanParameters parameters = scanner.createParameters();
        MailboxDestConverter.convert(box, parameters);
        assertEquals("completed", scan(scanner, parameters));
        CScanService.releaseScanner(scanner);
        String request = device.jobs().get(0).controlText();
        assertTrue(request, request.contains(">12<"));
        assertTrue(request, request.contains(">4711<"));
    }
}
