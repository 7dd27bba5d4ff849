package moral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.DOMObjectInformation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * Releases the held documents of a user through CPrintService and CSSMPrivateChargePrinter,
 * against a loopback SOAP endpoint that answers as an MFP holding one secure-print document.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChargePrintTest {
    private static final String SSM = DOMObjectInformation.NAME_PREFIX;
    private HttpServer server;
    private final List<String> actions = new ArrayList<>();
    private String printRequest;
    private String deviceUser = "alice";

    @Before
    public void startDevice() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        CFoundation.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopDevice() {
        server.stop(0);
    }

    private static String obj(String name, String attributes) {
        return "<cfg:Object name=\"" + SSM + name + "\">" + attributes + "</cfg:Object>";
    }

    private static String attr(String name, String type, String value) {
        return "<cfg:Attribute name=\"" + name + "\" type=\"" + type + "\">" + value + "</cfg:Attribute>";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        action = action.substring(action.indexOf('#') + 1, action.length() - 1);
        actions.add(action);
        String body;
        switch (action) {
            case "GetAttribute":
                body = request.contains(SSM + "root")
                        ? "<cfg:GetAttributeResponse>"
                            + obj("root", attr("SSLStatus", "string", "unavailable") + attr("Vendor", "string", "Stand-in")
                                + attr("Name", "string", "Model") + attr("SSMIVersion", "string", "2.0.0")
                                + attr("SJFIVersion", "string", "3.6.0"))
                            + obj("systemInformation", attr("Name", "string", "Device"))
                            + obj("AccountConfiguration", attr("AuthenticationMode", "string", "Local"))
                            + obj("optionCollection", attr("Count", "integer", "1"))
                            + "</cfg:GetAttributeResponse>"
                        : "<cfg:GetAttributeResponse>" + obj("Option", attr("Name", "string", "JOB_FLOW_SERVICE_CORE")
                            + attr("Status", "string", "ACTIVE")) + "</cfg:GetAttributeResponse>";
                break;
            case "GetDescription":
                body = "<cfg:GetDescriptionResponse><cfg:ObjectList><cfg:Object name=\"" + SSM
                        + "Option\" identifier=\"1\"/></cfg:ObjectList></cfg:GetDescriptionResponse>";
                break;
            case "GetUser":
                body = "<GetUserResponse><User><UserID>" + deviceUser + "</UserID><Index>3</Index></User></GetUserResponse>";
                break;
            case "GetStoredDocument":
                body = "<GetStoredDocumentResponse><Document boxId=\"7\"><Identifier>42</Identifier></Document></GetStoredDocumentResponse>";
                break;
            case "ExecuteJobTemplate":
                printRequest = request;
                body = "<ExecuteJobTemplateResponse><JobInfo><JobID>9</JobID></JobInfo></ExecuteJobTemplateResponse>";
                break;
            default:
                body = "<GetJobListResponse><JobInfo><JobID>9</JobID><Status>completed</Status></JobInfo></GetJobListResponse>";
                break;
        }
        byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cfg=\"urn:cfg\"><s:Body>"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Obtains the printer the way JobExecuteService does, then prints as alice. */
    private String printAsAlice() throws Exception {
        CompletableFuture<IPrivateChargePrinter> printer = new CompletableFuture<>();
        int port = server.getAddress().getPort();
        CPrintService.getPrivateChargePrinter(CSSMOldBrandPlugin.PRIVATE_CHARGE_PRINT_FUNCTION_ID, "127.0.0.1", port, port,
                new IPrivateChargePrinterListener() {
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
        p.deviceAuthentication().setOperator("alice", null, "secret");

        CompletableFuture<String> result = new CompletableFuture<>();
        IStatusListener listener = new IStatusListener() {
            public void onStarted(int id) { }
            public void onPaused(int id, String reason) { }
            public void onResumed(int id) { }
            public void onCompleted(int id) { result.complete("completed"); }
            public void onAborted(int id, String reason) { result.complete("aborted: " + reason); }
            public void onFailed(int id, String reason) { result.complete("failed: " + reason); }
        };
        IPrivateChargePrintParameters parameters = p.createParameters();
        parameters.setDocumentHandling("Delete");
        p.print(parameters, listener);
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void heldDocumentsOfTheUserArePrinted() throws Exception {
        assertEquals("completed", printAsAlice());
        assertTrue(printRequest, printRequest.contains("<jtm2:SubstituteUserID>alice</jtm2:SubstituteUserID>"));
        assertTrue(printRequest, printRequest.contains("<jtm2:MailBox><jtm2:Identifier>7</jtm2:Identifier></jtm2:MailBox>"
                + "<jtm2:Document><jtm2:Identifier>42</jtm2:Identifier></jtm2:Document>"));
        assertTrue(printRequest, printRequest.contains("<jt:DocumentHandling>Delete</jt:DocumentHandling>"));
        assertEquals("GetJobList", actions.get(actions.size() - 1));
    }

    @Test
    public void aUserTheDeviceDoesNotKnowIsRefused() throws Exception {
        deviceUser = "bob";
        assertEquals("failed: The method is not allowed.", printAsAlice());
        assertFalse(actions.contains("ExecuteJobTemplate"));
    }
}
