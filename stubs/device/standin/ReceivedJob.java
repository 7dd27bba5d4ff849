/*
 * Stand-in for a printer's job queue entry (not rebuilt: a device). One job the stand-in
 * device took (LPD, IPP or a web-service job template), kept so that a check can read back
 * what the app sent.
 */
package device.standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceivedJob {
    public enum State { PENDING, PROCESSING, COMPLETED, CANCELED }

    private static final Pattern JCID = Pattern.compile("@JCID=([^\"\\r\\n]+)");

    public final int id;
    /** "lpd", "ipp", "ipps", "soap" or "rest". */
    public final String protocol;
    public final String queue;
    /** The LPD control file, or the request's text (SOAP body, JSON) for web-service jobs. */
    public volatile byte[] control = new byte[0];
    public volatile byte[] data = new byte[0];
    /** IPP operation attributes and the like, by name. */
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public volatile State state = State.PENDING;
    /** The device refused the job (its PJL login matched no user): canceled, not printed. */
    public volatile boolean refused;

    ReceivedJob(int id, String protocol, String queue) {
        this.id = id;
        this.protocol = protocol;
        this.queue = queue;
    }

    public String controlText() {
        return new String(control, StandardCharsets.ISO_8859_1);
    }

    /** The job client id the app put in its PJL header ("@JCID=..."), or null. */
    public String jobClientId() {
        int n = Math.min(data.length, 64 * 1024);
        Matcher m = JCID.matcher(new String(data, 0, n, StandardCharsets.ISO_8859_1));
        return m.find() ? m.group(1) : null;
    }

    /** The value of a PJL job attribute in the app's header ("@NAME=..."), as its bytes came, or null. */
    String jobAttribute(String name) {
        int n = Math.min(data.length, 64 * 1024);
        Matcher m = Pattern.compile("@" + name + "=([^\"\\r\\n]*)\"")
                .matcher(new String(data, 0, n, StandardCharsets.ISO_8859_1));
        return m.find() ? m.group(1) : null;
    }

    @Override
    public String toString() {
        return "job " + id + " " + protocol + " queue=" + queue + " " + state + " data=" + data.length
                + " bytes" + (attributes.isEmpty() ? "" : " " + attributes);
    }
}
