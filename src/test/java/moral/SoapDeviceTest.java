package moral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.DOMObjectInformation;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.INamespace;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.net.ServerSocket;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/** The app's SOAP client reads the stand-in MFP's status objects over HTTPS, through its trust fallback. */
@RunWith(RobolectricTestRunner.class)
public class SoapDeviceTest {
    private static final String ROOT = DOMObjectInformation.NAME_PREFIX + "root";
    private StandInDevice device;
    private DeviceSettings settings;

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void startDevice() throws Exception {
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

    @Test
    public void getAttributeOfRootOverHttpsAfterTrustPrompt() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element envelope = doc.createElementNS("http://www.w3.org/2003/05/soap-envelope", "s:Envelope");
        Element body = doc.createElementNS("http://www.w3.org/2003/05/soap-envelope", "s:Body");
        Element operation = doc.createElementNS(INamespace.URI, INamespace.PREFIX + ":GetAttribute");
        doc.appendChild(envelope).appendChild(body).appendChild(operation);
        new GetAttribute(operation).createObject().setName(ROOT);

        TrustManager acceptAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        CSOAPClient client = new CSOAPClient("127.0.0.1", settings.httpPort, 10, acceptAll, (host, session) -> true);
        client.setSSLPort(settings.httpsPort);
        CSOAPResponse response = client.executeSOAPMethod("/ssm/Management/Anonymous/StatusConfig", false,
                "\"" + INamespace.URI + "#GetAttribute\"", doc);

        GetAttributeResponse attributes = new GetAttributeResponse();
        XmlPullParser parser = CXmlPullUtil.getStartTag(response.soapEnvelope(), attributes.getXmlElementName());
        assertNotNull(parser);
        assertTrue(attributes.deserialize(parser));
        XmlPullObject root = attributes.getFirstObject(ROOT);
        assertEquals(settings.model, root.getAttributeByName("Name").getValue());
        assertEquals(settings.httpsPort, root.getAttributeByName("SSLPort").getIntegerValue());
        assertEquals("GetAttribute", device.webRequests().get(0).operation);
    }
}
