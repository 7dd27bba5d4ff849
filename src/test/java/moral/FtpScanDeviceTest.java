package moral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The app's own FTP server takes the pages the stand-in MFP scans for a mobile-scan job. */
@RunWith(RobolectricTestRunner.class)
public class FtpScanDeviceTest {
    private static final String MOB = "http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan";
    private StandInDevice device;
    private DeviceSettings settings;

    @Before
    public void startDevice() throws Exception {
        settings = new DeviceSettings();
        settings.snmpPort = settings.lpdPort = settings.ippPort = settings.ippsPort = settings.scanRequestPort = 0;
        settings.httpsPort = 0;
        settings.mdns = false;
        settings.authenticationMode = "Off";
        settings.httpPort = SoapDeviceTest.freePort();
        settings.scanPages = 3;
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    private static Element child(Document doc, Element parent, String name, String text) {
        Element e = doc.createElementNS(MOB, "mob:" + name);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    @Test
    public void mobileScanPagesArriveAtTheAppsFtpServer() throws Exception {
        File root = Files.createTempDirectory("ftpd").toFile();
        int ftpPort = SoapDeviceTest.freePort();
        List<Uri> received = new CopyOnWriteArrayList<>();
        AtomicReference<CSSMFtpdError> result = new AtomicReference<>();
        CSSMFtpd ftpd = new CSSMFtpd(root.getPath(), () -> false);
        Thread server = new Thread(() -> result.set(ftpd.start(received, "scanner", "secret", 20000, 20000, ftpPort)));
        server.start();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element envelope = doc.createElementNS("http://www.w3.org/2003/05/soap-envelope", "s:Envelope");
        Element body = doc.createElementNS("http://www.w3.org/2003/05/soap-envelope", "s:Body");
        Element scan = doc.createElementNS(MOB, "mob:ExecuteMobileScan");
        doc.appendChild(envelope).appendChild(body).appendChild(scan);
        Element transfer = child(doc, scan, "FileTransfer", null);
        child(doc, transfer, "Repository", "ftp://127.0.0.1:" + ftpPort + "/");
        child(doc, transfer, "DocumentName", "page");
        Element auth = child(doc, transfer, "AuthInfo", null);
        child(doc, auth, "OperatorName", "scanner");
        child(doc, auth, "Password", "secret");

        CSOAPClient client = new CSOAPClient("127.0.0.1", settings.httpPort, 10, null, null);
        CSOAPResponse response = client.executeSOAPMethod("/ssm/Management/Anonymous/MobileScanManagement", false,
                "\"" + MOB + "#ExecuteMobileScan\"", doc);
        assertEquals(200, response.statusCode());

        server.join(20000);
        assertEquals(CSSMFtpdError.no_error, result.get());
        assertEquals(3, received.size());
        for (Uri uri : received) {
            File page = new File(uri.getPath());
            assertTrue(page.getName().startsWith("page_"));
            assertTrue(page.length() > 0);
        }
    }
}
