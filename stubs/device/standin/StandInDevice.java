/*
 * Stand-in for a network printer/MFP (not rebuilt: a device). Listens on loopback only, on
 * the ports of its settings, and speaks what the app sends: SNMP (SnmpAgent), LPD
 * (LpdServer), IPP/IPPS (IppService), the MFP's SOAP and REST web services (WebServices),
 * pushes scans to the app's FTP server (ScanPusher) and advertises itself over mDNS
 * (MdnsAdvertiser). What it receives stays readable: jobs() in memory, and files under
 * settings.spoolDir when set.
 *
 * Start: mvn -o -q compile exec:java -Dexec.mainClass=device.standin.StandInDevice
 *            -Dexec.classpathScope=compile -Dexec.args="snmpPort=161 lpdPort=515 ..."
 */
package device.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInDevice {
    public final DeviceSettings settings;
    private final List<ReceivedJob> jobs = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextJobId = new AtomicInteger(1);
    private final long startedAt = System.currentTimeMillis();
    private final List<HttpServer> httpServers = new ArrayList<>();
    private ScheduledExecutorService clock;
    private SnmpAgent snmp;
    private LpdServer lpd;
    private WebServices webServices;
    private ScanCommandPort scanCommand;
    private MdnsAdvertiser mdns;
    private final Semaphore lpdHeld = new Semaphore(0);
    private final Semaphore lpdReleased = new Semaphore(0);

    public StandInDevice(DeviceSettings settings) {
        this.settings = settings;
    }

    public StandInDevice start() throws IOException {
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-clock");
            t.setDaemon(true);
            return t;
        });
        if (settings.spoolDir != null) {
            settings.spoolDir.mkdirs();
        }
        if (settings.snmpPort > 0) {
            snmp = new SnmpAgent(settings);
            snmp.start();
        }
        if (settings.lpdPort > 0) {
            lpd = new LpdServer(this, settings);
            lpd.start();
        }
        serveIpp(settings.ippPort, false);
        serveIpp(settings.ippsPort, true);
        webServices = new WebServices(this, settings);
        serveWeb(settings.httpPort, false);
        serveWeb(settings.httpsPort, true);
        if (settings.scanRequestPort > 0) {
            scanCommand = new ScanCommandPort(this, settings);
            scanCommand.start();
        }
        if (settings.mdns) {
            try {
                mdns = new MdnsAdvertiser(settings);
                mdns.start();
            } catch (IOException e) {
                System.err.println("mdns: " + e);
            }
        }
        return this;
    }

    private void serveIpp(int port, boolean tls) throws IOException {
        if (port <= 0) {
            return;
        }
        HttpServer server = SelfSignedTls.server(settings.host, port, tls);
        server.createContext("/", new IppService(this, settings, tls));
        server.start();
        httpServers.add(server);
    }

    private void serveWeb(int port, boolean tls) throws IOException {
        if (port <= 0) {
            return;
        }
        HttpServer server = SelfSignedTls.server(settings.host, port, tls);
        server.createContext("/", webServices);
        server.start();
        httpServers.add(server);
    }

    public void stop() throws IOException {
        for (HttpServer server : httpServers) {
            server.stop(0);
        }
        httpServers.clear();
        if (mdns != null) {
            mdns.stop();
        }
        if (scanCommand != null) {
            scanCommand.stop();
        }
        if (lpd != null) {
            lpd.stop();
        }
        if (snmp != null) {
            snmp.stop();
        }
        if (clock != null) {
            clock.shutdownNow();
        }
    }

    /** Waits until an LPD transfer is held (settings.holdLpdTransfer); false when none is within the time. */
    public boolean awaitLpdHold(long millis) throws InterruptedException {
        return lpdHeld.tryAcquire(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets one held LPD transfer go on. */
    public void releaseLpdTransfer() {
        lpdReleased.release();
    }

    void holdLpdTransfer() throws InterruptedException {
        lpdHeld.release();
        lpdReleased.acquire();
    }

    /** Every job received so far, oldest first. */
    public List<ReceivedJob> jobs() {
        return new ArrayList<>(jobs);
    }

    public ReceivedJob job(int id) {
        for (ReceivedJob job : jobs) {
            if (job.id == id) {
                return job;
            }
        }
        return null;
    }

    /** Every web-service request (SOAP and REST) received so far. */
    public List<WebServices.Request> webRequests() {
        return webServices == null ? new ArrayList<>() : webServices.requests();
    }

    /** Scans the settings' pages into the FTP repository a scan job names, once the job runs. */
    void scanTo(ReceivedJob job, String repository, String user, String password, String documentName) {
        clock.schedule(() -> {
            try {
                List<String> names = new ScanPusher(settings).push(repository, user, password, documentName);
                job.attributes.put("scanned", String.join(",", names));
            } catch (IOException | RuntimeException e) {
                job.attributes.put("scanError", String.valueOf(e));
                cancel(job);
            }
        }, settings.printMillis / 4, TimeUnit.MILLISECONDS);
    }

    public SnmpAgent snmp() {
        return snmp;
    }

    boolean busy() {
        for (ReceivedJob job : jobs) {
            if (job.state == ReceivedJob.State.PROCESSING) {
                return true;
            }
        }
        return false;
    }

    long upMillis() {
        return System.currentTimeMillis() - startedAt;
    }

    ReceivedJob newJob(String protocol, String queue) {
        ReceivedJob job = new ReceivedJob(nextJobId.getAndIncrement(), protocol, queue);
        jobs.add(job);
        return job;
    }

    /** A job created without its document yet (IPP Create-Job): it waits, pending. */
    void hold(ReceivedJob job) {
        changed(job);
    }

    /** A job whose document is complete: keep it, then print it (pending, processing, completed),
     *  or refuse it (canceled) when its PJL login doesn't match a user. */
    void accept(ReceivedJob job) {
        save(job);
        if (refuses(job)) {
            job.refused = true;
            cancel(job);
            return;
        }
        changed(job);
        clock.schedule(() -> advance(job, ReceivedJob.State.PROCESSING), settings.printMillis / 2,
                TimeUnit.MILLISECONDS);
        clock.schedule(() -> advance(job, ReceivedJob.State.COMPLETED), settings.printMillis,
                TimeUnit.MILLISECONDS);
    }

    /** Keeps the job's PJL login ("@JOAU", and "@JOEP" opened with the device's key) as its "user" and
     *  "password" attributes; with authentication on, a password that isn't the user's refuses it. */
    private boolean refuses(ReceivedJob job) {
        String encrypted = job.jobAttribute("JOEP");
        if (encrypted == null) {
            return false;
        }
        String user = new String(job.jobAttribute("JOAU").getBytes(StandardCharsets.ISO_8859_1),
                Charset.forName("Shift_JIS"));
        String password = encrypted.isEmpty() ? "" : DeviceKeys.decrypt(encrypted);
        job.attributes.put("user", user);
        job.attributes.put("password", String.valueOf(password));
        for (String[] known : settings.users) {
            if (known[0].equals(user) && known.length == 2 && known[1].equals(password)) {
                return false;
            }
        }
        return !"Off".equals(settings.authenticationMode);
    }

    boolean cancel(ReceivedJob job) {
        synchronized (job) {
            if (job.state == ReceivedJob.State.COMPLETED || job.state == ReceivedJob.State.CANCELED) {
                return false;
            }
            job.state = ReceivedJob.State.CANCELED;
        }
        changed(job);
        return true;
    }

    private void advance(ReceivedJob job, ReceivedJob.State state) {
        synchronized (job) {
            if (job.state == ReceivedJob.State.CANCELED || job.state == ReceivedJob.State.COMPLETED) {
                return;
            }
            job.state = state;
        }
        changed(job);
    }

    private void changed(ReceivedJob job) {
        if (snmp != null) {
            snmp.jobChanged(job);
        }
    }

    private void save(ReceivedJob job) {
        if (settings.spoolDir == null) {
            return;
        }
        try {
            write(new File(settings.spoolDir, "job" + job.id + "-" + job.protocol + ".control"), job.control);
            write(new File(settings.spoolDir, "job" + job.id + "-" + job.protocol + ".data"), job.data);
        } catch (IOException e) {
            System.err.println("spool: " + e);
        }
    }

    static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        DeviceSettings settings = new DeviceSettings().apply(args);
        StandInDevice device = new StandInDevice(settings).start();
        System.out.println("stand-in device " + settings.model + " on " + settings.host + ": snmp " + settings.snmpPort
                + ", lpd " + settings.lpdPort + ", ipp " + settings.ippPort + ", ipps " + settings.ippsPort
                + ", http " + settings.httpPort + ", https " + settings.httpsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                device.stop();
            } catch (IOException ignored) {
            }
        }));
        int seen = 0;
        while (true) {
            Thread.sleep(500);
            List<ReceivedJob> now = device.jobs();
            for (; seen < now.size(); seen++) {
                System.out.println("received " + now.get(seen));
            }
        }
    }
}
