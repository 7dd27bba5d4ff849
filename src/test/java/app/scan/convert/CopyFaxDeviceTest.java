package app.scan.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.copy.CopyMenu;
import app.copy.FaxSettingsItems;
import app.plugin.PluginFunctionIds;

import com.elsadex.fb.printutility.pui.activity.JobExecuteDeviceTest;

import com.elsadex.fb.printutility.pb.c.settings.ColorMode2;
import com.elsadex.fb.printutility.pb.c.settings.ImageMode2;
import com.elsadex.fb.printutility.pb.c.settings.Magnification2;
import com.elsadex.fb.printutility.pb.c.settings.Plex2;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.printutility.settings.PrintSettings2;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import moral.CCopyService;
import moral.CFaxService;
import moral.CFoundation;
import moral.ICopier;
import moral.ICopierListener;
import moral.ICopyParameters;
import moral.ICopyStatusListener;
import moral.IFacsimile;
import moral.IFacsimileListener;
import moral.IFacsimileParameters;
import moral.IFacsimileStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Copy and fax as the job service runs them: the plug-in ids the app lists, the settings loaded
 * from the app's defaults and changed as on the settings rows, the copy and fax converters, and
 * the stand-in MFP's SOAP job service.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyFaxDeviceTest {
    /** The same ports for every test: the device layer keeps its connection to a host between jobs. */
    private static int httpPort;
    private static int httpsPort;
    private StandInDevice device;
    private DeviceSettings settings;
    private Context context;

    @Before
    public void startDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CFoundation.initialize(context);
        settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.mdns = false;
        if (httpPort == 0) {
            httpPort = JobExecuteDeviceTest.freePort();
            httpsPort = JobExecuteDeviceTest.freePort();
        }
        settings.httpPort = httpPort;
        settings.httpsPort = httpsPort;
        // A fax-capable device: job flow 3.6.0 and G3 lines.
        settings.sjfiVersion = "3.6.0";
        settings.management.get("faxCapability").put("G3", "boolean:true");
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

    private final X509TrustManager trustStored = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) { }
        public void checkServerTrusted(X509Certificate[] chain, String authType) { }
        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    };

    /** The job's end as a status listener sees it. */
    private static class Outcome extends CompletableFuture<String> implements ICopyStatusListener, IFacsimileStatusListener {
        public void onStarted(int id) { }
        public void onPaused(int id, String reason) { }
        public void onResumed(int id) { }
        public void onCompleted(int id) { complete("completed"); }
        public void onAborted(int id, String reason) { complete("aborted: " + reason); }
        public void onFailed(int id, String reason) { complete("failed: " + reason); }
    }

    private ICopier copier(String functionId) throws Exception {
        CompletableFuture<ICopier> found = new CompletableFuture<>();
        assertTrue(CCopyService.getCopier(functionId, "127.0.0.1", settings.httpPort, settings.httpsPort,
                new ICopierListener() {
                    public void onCopier(ICopier copier) { found.complete(copier); }
                    public void onCopierFailed(String reason) { found.completeExceptionally(new AssertionError(reason)); }
                }, 12, trustStored, (host, session) -> true, false));
        ICopier copier = await(found);
        copier.deviceAuthentication().setOperator("user1", null, "pass1");
        return copier;
    }

    private IFacsimile fax(String functionId) throws Exception {
        CompletableFuture<IFacsimile> found = new CompletableFuture<>();
        assertTrue(CFaxService.getFax(functionId, "127.0.0.1", settings.httpPort, settings.httpsPort,
                new IFacsimileListener() {
                    public void onFax(IFacsimile fax) { found.complete(fax); }
                    public void onFaxFailed(String reason) { found.completeExceptionally(new AssertionError(reason)); }
                }, 12, trustStored, (host, session) -> true, false));
        IFacsimile fax = await(found);
        fax.deviceAuthentication().setOperator("user1", null, "pass1");
        return fax;
    }

    @Test
    public void twoDuplexMonochromeSetsAt150PercentReachTheDeviceAsSet() throws Exception {
        PrintSettings2 copy = PrintSettings2.getInstance();
        CopyMenu.loadCopySettings(context, copy);
        copy.setCopyCount(2);
        copy.setSides(Plex2.DUPLEX_TO_DUPLEX);
        copy.setMediaType(ColorMode2.BLACKWHITE);
        // The device's copy service offers no automatic image mode.
        copy.setJobType(ImageMode2.TEXT);
        copy.getFeatureFlags().setMagnification(Magnification2.CUSTOM);
        copy.getFeatureFlags().setPercent(150);
        String functionId = new PluginFunctionIds().getCopyIds().get(0);
        ICopier copier = copier(functionId);
        ICopyParameters parameters = copier.createParameters();
        CopySettingsConverter.applyCopySettings(functionId, copy, parameters, copier);
        Outcome outcome = new Outcome();
        assertTrue(copier.copy(parameters, outcome) != 0);
        assertEquals("completed", await(outcome));
        String request = device.jobs().get(0).controlText();
        assertTrue(request, request.contains("<jt:Copies>2</jt:Copies>"));
        assertTrue(request, request.contains("<jt:Plex>Duplex</jt:Plex>"));
        assertTrue(request, request.contains("<jt:ColorMode>BlackAndWhite</jt:ColorMode>"));
        assertTrue(request, request.contains("<jt:Anamorphic>150.0 150.0</jt:Anamorphic>"));
    }

    @Test
    public void aFaxToTwoNumbersReachesTheDeviceWithTheRowsChosen() throws Exception {
        OutputSettings fax = OutputSettings.getInstance();
        FaxSettingsItems.loadFaxSettings(context, fax);
        // Picked on the resolution and image mode rows.
        fax.setFinishing(FaxSettingsItems.readFaxImageMode(context, 1));
        fax.setOrientation(FaxSettingsItems.readImageMode(context, 2));
        String[] numbers = { "0312345678", "0698765432" };
        String functionId = new PluginFunctionIds().getFaxFunctionIds().get(0);
        for (String number : numbers) {
            fax.setProfile(number);
            IFacsimile facsimile = fax(functionId);
            IFacsimileParameters parameters = facsimile.createParameters();
            FaxSettingsConverter.convertSettings(functionId, fax, parameters);
            Outcome outcome = new Outcome();
            assertTrue(facsimile.fax(parameters, outcome) != 0);
            assertEquals("completed", await(outcome));
            CFaxService.releaseFax(facsimile);
        }
        List<device.standin.ReceivedJob> jobs = device.jobs();
        assertEquals(2, jobs.size());
        for (int i = 0; i < 2; i++) {
            String request = jobs.get(i).controlText();
            assertTrue(request, request.contains("<jt:DialNumber>" + numbers[i] + "</jt:DialNumber>"));
            assertTrue(request, request.contains("<jt:Resolution>200x200/dpi</jt:Resolution>"));
            assertTrue(request, request.contains("<jt:ImageMode>Halftone</jt:ImageMode>"));
        }
    }

    @Test
    public void anEmptyFaxNumberNeverReachesTheDevice() throws Exception {
        OutputSettings fax = OutputSettings.getInstance();
        FaxSettingsItems.loadFaxSettings(context, fax);
        String functionId = new PluginFunctionIds().getFaxFunctionIds().get(0);
        IFacsimile facsimile = fax(functionId);
        try {
            FaxSettingsConverter.convertSettings(functionId, fax, facsimile.createParameters());
            fail("converted");
        } catch (IllegalArgumentException refused) {
            assertEquals("Invalid Dailnumber value.", refused.getMessage());
        }
        assertEquals(0, device.jobs().size());
    }
}
