package moral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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

    @Test
    public void pageStoredBeforeTheScannerHangsUpWithoutQuitCountsAsDone() throws Exception {
        File root = Files.createTempDirectory("ftpd").toFile();
        int ftpPort = SoapDeviceTest.freePort();
        List<Uri> received = new CopyOnWriteArrayList<>();
        AtomicReference<CSSMFtpdError> result = new AtomicReference<>();
        CSSMFtpd ftpd = new CSSMFtpd(root.getPath(), () -> false);
        Thread server = new Thread(() -> result.set(ftpd.start(received, "scanner", "secret", 20000, 20000, ftpPort)));
        server.start();

        Socket control = null;
        for (int i = 0; control == null && i < 100; i++) {
            try {
                control = new Socket("127.0.0.1", ftpPort);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        try (Socket c = control) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
            Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.US_ASCII);
            in.readLine();
            String reply = null;
            for (String cmd : new String[] {"USER scanner", "PASS secret", "TYPE I", "PASV"}) {
                out.write(cmd + "\r\n");
                out.flush();
                reply = in.readLine();
            }
            String[] n = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
            try (Socket data = new Socket("127.0.0.1", Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]))) {
                out.write("STOR page_001.jpg\r\n");
                out.flush();
                assertTrue(in.readLine().startsWith("150"));
                try (OutputStream d = data.getOutputStream()) {
                    d.write(new byte[] {1, 2, 3});
                }
            }
            assertTrue(in.readLine().startsWith("226"));
        }

        server.join(20000);
        assertEquals(CSSMFtpdError.no_error, result.get());
        assertEquals(1, received.size());
    }
}
