/*
 * Stand-in for a printer's IPP service (RFC 8011; not rebuilt: a device), over HTTP and
 * HTTPS (ipps://). Parses requests with jipp-core and answers Get-Printer-Attributes,
 * Validate-Job, Create-Job, Send-Document, Print-Job, Cancel-Job, Get-Job-Attributes and
 * Get-Jobs from the device's settings and queue. Operation attributes the operation does not
 * define are ignored and returned in an unsupported-attributes group with
 * successful-ok-ignored-or-substituted-attributes, as RFC 8011 section 4.1.7 says.
 */
package device.standin;

import com.hp.jipp.encoding.Attribute;
import com.hp.jipp.encoding.AttributeGroup;
import com.hp.jipp.encoding.IppInputStream;
import com.hp.jipp.encoding.IppPacket;
import com.hp.jipp.encoding.Tag;
import com.hp.jipp.model.JobState;
import com.hp.jipp.model.Operation;
import com.hp.jipp.model.PrinterState;
import com.hp.jipp.model.Status;
import com.hp.jipp.model.Types;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IppService implements HttpHandler {
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList(
            "attributes-charset", "attributes-natural-language", "printer-uri", "requesting-user-name"));
    private static final Set<String> JOB_CREATION = new HashSet<>(Arrays.asList(
            "job-name", "ipp-attribute-fidelity", "document-name", "compression", "document-format",
            "document-natural-language", "job-k-octets", "job-impressions", "job-media-sheets"));
    private static final Set<String> SEND_DOCUMENT = new HashSet<>(Arrays.asList(
            "job-id", "document-name", "compression", "document-format", "document-natural-language",
            "last-document"));
    private static final Set<String> JOB_TARGET = new HashSet<>(Arrays.asList(
            "job-id", "job-uri", "message", "requested-attributes"));
    private static final Set<String> PRINTER_QUERY = new HashSet<>(Arrays.asList(
            "requested-attributes", "document-format", "which-jobs", "my-jobs", "limit"));

    private final StandInDevice device;
    private final DeviceSettings settings;
    private final boolean secure;

    public IppService(StandInDevice device, DeviceSettings settings, boolean secure) {
        this.device = device;
        this.settings = settings;
        this.secure = secure;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            // jipp's stream buffers ahead: the document is read on from it, not from the request body.
            IppInputStream body = new IppInputStream(exchange.getRequestBody());
            IppPacket request = body.readPacket();
            String queue = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            IppPacket response = answer(request, queue, body);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            response.write(bytes);
            exchange.getResponseHeaders().set("Content-Type", "application/ipp");
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("ipp: " + e);
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private Set<String> allowed(Operation op) {
        Set<String> names = new HashSet<>(COMMON);
        if (op.equals(Operation.validateJob) || op.equals(Operation.createJob) || op.equals(Operation.printJob)) {
            names.addAll(JOB_CREATION);
        } else if (op.equals(Operation.sendDocument)) {
            names.addAll(SEND_DOCUMENT);
        } else if (op.equals(Operation.cancelJob) || op.equals(Operation.getJobAttributes)) {
            names.addAll(JOB_TARGET);
        } else {
            names.addAll(PRINTER_QUERY);
        }
        return names;
    }

    private URI printerUri(String queue) {
        return URI.create((secure ? "ipps" : "ipp") + "://" + settings.host + ":"
                + (secure ? settings.ippsPort : settings.ippPort) + "/" + queue);
    }

    IppPacket answer(IppPacket request, String queue, InputStream document) throws IOException {
        int requestId = request.getRequestId();
        Operation op = request.getOperation();
        AttributeGroup operation = request.get(Tag.operationAttributes);
        List<Attribute<?>> ignored = new ArrayList<>();
        if (operation != null) {
            Set<String> names = allowed(op);
            for (Attribute<?> a : operation) {
                if (!names.contains(a.getName())) {
                    ignored.add(a);
                }
            }
        }
        List<AttributeGroup> groups = new ArrayList<>();
        groups.add(AttributeGroup.groupOf(Tag.operationAttributes,
                Types.attributesCharset.of("utf-8"), Types.attributesNaturalLanguage.of("en")));
        Status status = ignored.isEmpty() ? Status.successfulOk : Status.successfulOkIgnoredOrSubstitutedAttributes;

        if (op.equals(Operation.getPrinterAttributes)) {
            groups.add(printerAttributes(queue));
        } else if (op.equals(Operation.validateJob)) {
            if (settings.hrDeviceStatus == 5) {
                status = Status.serverErrorNotAcceptingJobs;
            }
        } else if (op.equals(Operation.createJob) || op.equals(Operation.printJob)) {
            if (settings.hrDeviceStatus == 5) {
                status = Status.serverErrorNotAcceptingJobs;
            } else {
                ReceivedJob job = device.newJob(secure ? "ipps" : "ipp", queue);
                keep(job, operation);
                if (op.equals(Operation.printJob)) {
                    job.data = document.readAllBytes();
                    device.accept(job);
                } else {
                    device.hold(job);
                }
                groups.add(jobAttributes(job, queue));
            }
        } else if (op.equals(Operation.sendDocument)) {
            ReceivedJob job = device.job(intValue(operation, "job-id"));
            if (job == null || job.state != ReceivedJob.State.PENDING || job.data.length > 0) {
                status = Status.clientErrorNotPossible;
            } else {
                keep(job, operation);
                job.data = document.readAllBytes();
                device.accept(job);
                groups.add(jobAttributes(job, queue));
            }
        } else if (op.equals(Operation.cancelJob)) {
            ReceivedJob job = device.job(intValue(operation, "job-id"));
            if (job == null) {
                status = Status.clientErrorNotFound;
            } else if (!device.cancel(job)) {
                status = Status.clientErrorNotPossible;
            }
        } else if (op.equals(Operation.getJobAttributes)) {
            ReceivedJob job = device.job(intValue(operation, "job-id"));
            if (job == null) {
                status = Status.clientErrorNotFound;
            } else {
                groups.add(jobAttributes(job, queue));
            }
        } else if (op.equals(Operation.getJobs)) {
            for (ReceivedJob job : device.jobs()) {
                if (job.protocol.startsWith("ipp")) {
                    groups.add(jobAttributes(job, queue));
                }
            }
        } else {
            status = Status.serverErrorOperationNotSupported;
        }
        if (!ignored.isEmpty() && status.getCode() < 0x100) {
            groups.add(AttributeGroup.groupOf(Tag.unsupportedAttributes, ignored));
        }
        return new IppPacket(status, requestId, groups.toArray(new AttributeGroup[0]));
    }

    private static int intValue(AttributeGroup group, String name) {
        Attribute<?> a = group == null ? null : group.get(name);
        return a == null || !(a.getValue() instanceof Integer) ? -1 : (Integer) a.getValue();
    }

    private static void keep(ReceivedJob job, AttributeGroup group) {
        if (group == null) {
            return;
        }
        for (Attribute<?> a : group) {
            job.attributes.put(a.getName(), String.join(",", a.strings()));
        }
    }

    private AttributeGroup printerAttributes(String queue) {
        PrinterState state = settings.hrDeviceStatus == 5 ? PrinterState.stopped
                : device.busy() ? PrinterState.processing : PrinterState.idle;
        return AttributeGroup.groupOf(Tag.printerAttributes,
                Types.printerUriSupported.of(printerUri(queue)),
                Types.uriSecuritySupported.of(secure ? "tls" : "none"),
                Types.uriAuthenticationSupported.of("requesting-user-name"),
                Types.printerName.of(settings.model),
                Types.printerMakeAndModel.of(settings.model),
                Types.printerState.of(state),
                Types.printerStateReasons.of("none"),
                Types.printerIsAcceptingJobs.of(settings.hrDeviceStatus != 5),
                Types.ippVersionsSupported.of("1.1", "2.0"),
                Types.operationsSupported.of(Operation.printJob, Operation.validateJob, Operation.createJob,
                        Operation.sendDocument, Operation.cancelJob, Operation.getJobAttributes,
                        Operation.getJobs, Operation.getPrinterAttributes),
                Types.charsetConfigured.of("utf-8"),
                Types.charsetSupported.of("utf-8"),
                Types.naturalLanguageConfigured.of("en"),
                Types.documentFormatSupported.of("application/octet-stream", "application/pdf",
                        "application/vnd.hp-PCLXL"),
                Types.compressionSupported.of("none"),
                Types.printerUpTime.of((int) (device.upMillis() / 1000) + 1));
    }

    private AttributeGroup jobAttributes(ReceivedJob job, String queue) {
        JobState state = job.state == ReceivedJob.State.PENDING ? JobState.pending
                : job.state == ReceivedJob.State.PROCESSING ? JobState.processing
                : job.state == ReceivedJob.State.COMPLETED ? JobState.completed : JobState.canceled;
        URI printer = printerUri(queue);
        return AttributeGroup.groupOf(Tag.jobAttributes,
                Types.jobId.of(job.id),
                Types.jobUri.of(URI.create(printer + "/" + job.id)),
                Types.jobPrinterUri.of(printer),
                Types.jobState.of(state),
                Types.jobStateReasons.of(job.state == ReceivedJob.State.COMPLETED ? "job-completed-successfully"
                        : job.state == ReceivedJob.State.CANCELED ? "job-canceled-by-user" : "none"));
    }
}
