/*
 * Stand-in for an MFP's web services (not rebuilt: a device), over HTTP and HTTPS with the
 * device's self-signed certificate:
 *  - the SOAP management services under /ssm/Management/... or any XML body (GetAttribute, GetDescription,
 *    GetUser, GetStoredDocument, ExecuteJobTemplate, GetJobList, GetDeviceJobList,
 *    ExecuteMobileScan), answered in the namespace of each request from the settings
 *    (identity, options, users, held documents, management objects) and the job queue;
 *    non-anonymous endpoints take HTTP Basic auth of a known user;
 *  - the REST/JSON services: GET .../service-configs, POST .../jobs, GET .../jobs/{id},
 *    Basic auth on POST.
 * Every request is kept (requests()) and each job template or REST job becomes a ReceivedJob
 * whose control holds the request text. A scan job that names an ftp:// repository gets its
 * pages pushed there by ScanPusher.
 */
package device.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServices implements HttpHandler {
    /** One request as the device took it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String user;
        public final String operation;
        public final String body;

        Request(String method, String path, String user, String operation, String body) {
            this.method = method;
            this.path = path;
            this.user = user;
            this.operation = operation;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + operation + (user == null ? "" : " user=" + user);
        }
    }

    private static final Pattern REST_JOB = Pattern.compile(".*/jobs/(\\d+)$");

    private final StandInDevice device;
    private final DeviceSettings settings;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public WebServices(StandInDevice device, DeviceSettings settings) {
        this.device = device;
        this.settings = settings;
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String user = basicUser(exchange.getRequestHeaders().getFirst("Authorization"));
            if (path.startsWith("/ssm/") || body.trim().startsWith("<")) {
                soap(exchange, path, user, body);
            } else {
                rest(exchange, path, user, body);
            }
        } catch (RuntimeException e) {
            System.err.println("web services: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The user name of a Basic header whose password matches a known user, "" if it doesn't, null if none. */
    private String basicUser(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] userPassword = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        for (String[] known : settings.users) {
            if (known[0].equals(userPassword[0]) && userPassword.length == 2 && known[1].equals(userPassword[1])) {
                return known[0];
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---------------------------------------------------------------- SOAP

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String local(String name) {
        return name == null ? "" : name.substring(name.lastIndexOf(':') + 1);
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add((Element) nodes.item(i));
        }
        return found;
    }

    private static String text(Element parent, String localName) {
        List<Element> found = children(parent, localName);
        return found.isEmpty() ? null : found.get(0).getTextContent().trim();
    }

    private static String attr(Element e, String name) {
        String value = e.getAttribute(name);
        if (value.isEmpty()) {
            value = e.getAttributeNS("*", name);
        }
        if (value.isEmpty() && e.hasAttributes()) {
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Node a = e.getAttributes().item(i);
                if (name.equals(a.getLocalName())) {
                    return a.getNodeValue();
                }
            }
        }
        return value;
    }

    private void soap(HttpExchange exchange, String path, String user, String body) throws IOException {
        boolean anonymous = path.contains("/Anonymous/");
        if (!anonymous && (user == null || user.isEmpty())) {
            requests.add(new Request("POST", path, user, "?", body));
            send(exchange, 403, "text/plain", "authorization required");
            return;
        }
        Element operation;
        String envelopeNs;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            Document doc = builder.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
            envelopeNs = doc.getDocumentElement().getNamespaceURI();
            Element soapBody = children(doc.getDocumentElement(), "Body").get(0);
            operation = null;
            for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    operation = (Element) n;
                    break;
                }
            }
        } catch (Exception e) {
            requests.add(new Request("POST", path, user, "?", body));
            send(exchange, 400, "text/plain", "not a SOAP request");
            return;
        }
        String op = operation.getLocalName();
        requests.add(new Request("POST", path, user, op, body));
        if (anonymous && !"Off".equals(settings.authenticationMode) && isJob(op)) {
            send(exchange, 403, "text/plain", "authentication is on");
            return;
        }
        String ns = operation.getNamespaceURI();
        StringBuilder out = new StringBuilder();
        switch (op) {
            case "GetAttribute":
                for (Element object : children(operation, "Object")) {
                    appendObject(out, attr(object, "name"), attr(object, "identifier"), true);
                }
                break;
            case "GetDescription":
                out.append("<ObjectList>");
                for (Element object : children(operation, "Object")) {
                    String name = attr(object, "name");
                    String prefix = name.substring(0, name.lastIndexOf(':') + 1);
                    String member = local(name).equals("optionCollection") ? "Option" : settings.collections.get(local(name));
                    for (int i = 1; member != null && i <= members(local(name)); i++) {
                        out.append("<Object name=\"").append(esc(prefix + member)).append("\" identifier=\"")
                                .append(i).append("\"/>");
                    }
                }
                out.append("</ObjectList>");
                break;
            case "GetUser": {
                String wanted = text(operation, "UserID");
                for (int i = 0; i < settings.users.size(); i++) {
                    String name = settings.users.get(i)[0];
                    if (wanted == null || wanted.isEmpty() || wanted.equals(name)) {
                        out.append("<User><Index>").append(i + 1).append("</Index><UserID>").append(esc(name))
                                .append("</UserID></User>");
                    }
                }
                break;
            }
            case "GetStoredDocument": {
                List<String> respond = new ArrayList<>();
                for (Element name : children(operation, "AttributeName")) {
                    respond.add(name.getTextContent().trim());
                }
                if (respond.isEmpty()) {
                    respond.add("sd:Name");
                    respond.add("sd:NumberOfPages");
                }
                synchronized (settings.heldDocuments) {
                    for (int n = 0; n < settings.heldDocuments.size(); n++) {
                        String[] held = settings.heldDocuments.get(n);
                        if (held == null || (user != null && !user.isEmpty() && !held[0].equals(user))) {
                            continue;
                        }
                        out.append("<Document boxId=\"").append(esc(held[0])).append("\"><Identifier>").append(n + 1)
                                .append("</Identifier>");
                        for (String attribute : respond) {
                            String value;
                            switch (local(attribute)) {
                                case "Name":
                                    value = held[1];
                                    break;
                                case "NumberOfPages":
                                    value = held.length > 2 ? held[2] : "1";
                                    break;
                                case "StoreTime":
                                    value = java.time.OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli(
                                            System.currentTimeMillis() - device.upMillis()), java.time.ZoneOffset.UTC).toString();
                                    break;
                                case "Copies":
                                    value = "1";
                                    break;
                                default:
                                    continue;
                            }
                            out.append("<Attribute><Name>").append(esc(attribute)).append("</Name><Value>")
                                    .append(esc(value)).append("</Value></Attribute>");
                        }
                        out.append("</Document>");
                    }
                }
                break;
            }
            case "ExecuteJobTemplate":
            case "ExecuteMobileScan": {
                ReceivedJob job = device.newJob("soap", path);
                job.control = body.getBytes(StandardCharsets.UTF_8);
                job.attributes.put("operation", op);
                if (user != null) {
                    job.attributes.put("user", user);
                }
                List<String> printed = releaseHeld(operation, user);
                if (!printed.isEmpty()) {
                    job.attributes.put("documents", String.join(",", printed));
                }
                device.accept(job);
                out.append("<JobInfo><JobID>").append(job.id).append("</JobID><Status>pending</Status></JobInfo>");
                String repository = text(operation, "Repository");
                if (repository != null && repository.startsWith("ftp://")) {
                    device.scanTo(job, repository, text(operation, "OperatorName"), text(operation, "Password"),
                            text(operation, "DocumentName"));
                }
                break;
            }
            case "GetJobList":
            case "GetDeviceJobList": {
                String wanted = text(operation, "JobID");
                for (ReceivedJob job : device.jobs()) {
                    if (!job.protocol.equals("soap") || (wanted != null && !wanted.isEmpty() && !wanted.equals(String.valueOf(job.id)))) {
                        continue;
                    }
                    String status = job.state == ReceivedJob.State.PENDING ? "pending"
                            : job.state == ReceivedJob.State.PROCESSING ? "processing"
                            : job.state == ReceivedJob.State.COMPLETED ? "completed" : "canceledByUser";
                    out.append("<JobInfo><JobID>").append(job.id).append("</JobID><Status>").append(status)
                            .append("</Status><DeviceJobInformation><StateReason>").append(status)
                            .append("</StateReason></DeviceJobInformation></JobInfo>");
                }
                break;
            }
            default:
                send(exchange, 404, "text/plain", "unknown operation " + op);
                return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + envelopeNs + "\"><s:Body>"
                + "<" + op + "Response xmlns=\"" + ns + "\">" + out + "</" + op + "Response></s:Body></s:Envelope>";
        send(exchange, 200, "text/xml; charset=\"UTF-8\"", xml);
    }

    /**
     * The held documents a job template names (DocumentSource: MailBox and Document identifiers)
     * are printed; with DocumentHandling "Delete" they leave the box. Returns their names.
     */
    private List<String> releaseHeld(Element operation, String user) {
        List<String> printed = new ArrayList<>();
        boolean delete = "Delete".equalsIgnoreCase(text(operation, "DocumentHandling"));
        for (Element source : children(operation, "DocumentSource")) {
            List<Element> documents = children(source, "Document");
            String id = documents.isEmpty() ? null : text(documents.get(0), "Identifier");
            if (id == null) {
                continue;
            }
            synchronized (settings.heldDocuments) {
                int n = Integer.parseInt(id) - 1;
                String[] held = n >= 0 && n < settings.heldDocuments.size() ? settings.heldDocuments.get(n) : null;
                if (held == null || (user != null && !user.isEmpty() && !held[0].equals(user))) {
                    continue;
                }
                printed.add(held[1]);
                if (delete) {
                    settings.heldDocuments.set(n, null);
                }
            }
        }
        return printed;
    }

    private static boolean isJob(String op) {
        return op.equals("ExecuteJobTemplate") || op.equals("ExecuteMobileScan");
    }

    /** How many members a collection object has. */
    private int members(String collection) {
        if (collection.equals("optionCollection")) {
            return settings.options.size();
        }
        String member = settings.collections.get(collection);
        int n = 0;
        while (member != null && settings.management.containsKey(member + "#" + (n + 1))) {
            n++;
        }
        return n;
    }

    private void appendObject(StringBuilder out, String name, String identifier, boolean withAttributes) {
        Map<String, String> attributes = new java.util.LinkedHashMap<>();
        String object = local(name);
        switch (object) {
            case "root":
                attributes.put("Vendor", "string:" + settings.manufacturer);
                attributes.put("Name", "string:" + settings.model);
                attributes.put("SSMIVersion", "string:" + settings.ssmiVersion);
                attributes.put("SJFIVersion", "string:" + settings.sjfiVersion);
                attributes.put("SSLStatus", "string:" + (settings.httpsPort > 0 ? "available" : "unavailable"));
                attributes.put("SSLPort", "integer:" + settings.httpsPort);
                break;
            case "systemInformation":
                attributes.put("Name", "string:" + settings.model + " " + settings.serialNumber);
                break;
            case "AccountConfiguration":
                attributes.put("AuthenticationMode", "string:" + settings.authenticationMode);
                break;
            case "printerCapability":
                attributes.put("ColorMode", "string:" + (settings.color ? "color" : "monochrome"));
                attributes.put("Duplex", "boolean:" + settings.duplex);
                boolean staple = false;
                for (int f : settings.finishers) {
                    staple |= f == 3;
                }
                attributes.put("Staple", "boolean:" + staple);
                break;
            case "Option": {
                int i = identifier == null || identifier.isEmpty() ? 0 : Integer.parseInt(identifier);
                if (i >= 1 && i <= settings.options.size()) {
                    attributes.put("Name", "string:" + settings.options.get(i - 1));
                    attributes.put("Status", "string:ACTIVE");
                }
                break;
            }
            default:
                if (object.equals("optionCollection") || settings.collections.containsKey(object)) {
                    attributes.put("Count", "integer:" + members(object));
                    break;
                }
                if (object.equals("scannerCapability")) {
                    attributes.put("ColorMode", "string:" + (settings.color ? "color" : "monochrome"));
                    attributes.put("Duplex", "boolean:" + settings.duplex);
                }
                Map<String, String> own = settings.management.get(object + "#" + identifier);
                if (own == null) {
                    own = settings.management.get(object);
                }
                if (own == null && attributes.isEmpty()) {
                    return; // the device has no such object
                }
                if (own != null) {
                    attributes.putAll(own);
                }
        }
        out.append("<Object name=\"").append(esc(name)).append('"');
        if (identifier != null && !identifier.isEmpty()) {
            out.append(" identifier=\"").append(esc(identifier)).append('"');
        }
        out.append('>');
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            String[] typeValue = a.getValue().split(":", 2);
            out.append("<Attribute name=\"").append(esc(a.getKey())).append("\" type=\"").append(typeValue[0])
                    .append("\">").append(esc(typeValue[1])).append("</Attribute>");
        }
        out.append("</Object>");
    }

    // ---------------------------------------------------------------- REST

    private void rest(HttpExchange exchange, String path, String user, String body) throws IOException {
        String method = exchange.getRequestMethod();
        requests.add(new Request(method, path, user, path.substring(path.lastIndexOf('/') + 1), body));
        if (user != null && user.isEmpty()) {
            send(exchange, 401, "application/json", "{\"errorcode\":401,\"message\":\"Unauthorized\"}");
            return;
        }
        Matcher m = REST_JOB.matcher(path);
        if (method.equals("GET") && path.endsWith("/service-configs")) {
            send(exchange, 200, "application/json", settings.serviceConfigs);
        } else if (method.equals("POST") && path.endsWith("/jobs")) {
            if (user == null && !"Off".equals(settings.authenticationMode)) {
                send(exchange, 401, "application/json", "{\"errorcode\":401,\"message\":\"Unauthorized\"}");
                return;
            }
            ReceivedJob job = device.newJob("rest", path);
            job.control = body.getBytes(StandardCharsets.UTF_8);
            if (user != null) {
                job.attributes.put("user", user);
            }
            device.accept(job);
            send(exchange, 201, "application/json", "{\"jobId\":" + job.id + "}");
        } else if (method.equals("GET") && m.matches()) {
            ReceivedJob job = device.job(Integer.parseInt(m.group(1)));
            if (job == null || !job.protocol.equals("rest")) {
                send(exchange, 404, "application/json", "{\"errorcode\":404,\"message\":\"No such job\"}");
                return;
            }
            String status = job.state == ReceivedJob.State.COMPLETED ? "completed"
                    : job.state == ReceivedJob.State.CANCELED ? "aborted" : "processing";
            send(exchange, 200, "application/json", "{\"jobInfo\":{\"status\":\"" + status + "\"}}");
        } else {
            send(exchange, 404, "application/json", "{\"errorcode\":404,\"message\":\"Not found\"}");
        }
    }
}
