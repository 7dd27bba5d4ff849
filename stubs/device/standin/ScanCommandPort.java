/*
 * Stand-in for an MFP's scan command port (not rebuilt: a device): takes the one-line JSON
 * request print/scan/ScanRequester sends, keeps it, answers one JSON line
 * {"Result":"true|false","Reason":"..."} from the device state, and when the request names an
 * ftp:// repository (with User/Password keys, any case) pushes the scanned pages there.
 */
package device.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanCommandPort implements Runnable {
    private static final Pattern FTP_URL = Pattern.compile("ftp://[^\"\\s]+");

    private final StandInDevice device;
    private final DeviceSettings settings;
    private final ServerSocket serverSocket;

    public ScanCommandPort(StandInDevice device, DeviceSettings settings) throws IOException {
        this.device = device;
        this.settings = settings;
        serverSocket = new ServerSocket(settings.scanRequestPort, 4, InetAddress.getByName(settings.host));
    }

    public void start() {
        Thread t = new Thread(this, "scan-command");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private static String value(JsonObject json, String... keys) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            for (String key : keys) {
                if (e.getKey().equalsIgnoreCase(key) && e.getValue().isJsonPrimitive()) {
                    return e.getValue().getAsString();
                }
            }
        }
        return null;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(15000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                if (line == null) {
                    continue;
                }
                ReceivedJob job = device.newJob("scan", "scan-command");
                job.control = line.getBytes(StandardCharsets.UTF_8);
                String result = "true";
                String reason = "";
                JsonObject json = null;
                try {
                    json = JsonParser.parseString(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    result = "false";
                    reason = "Malformed request";
                }
                if (settings.hrDeviceStatus == 5) {
                    result = "false";
                    reason = "Device is not ready";
                }
                OutputStream out = socket.getOutputStream();
                out.write(("{\"Result\":\"" + result + "\",\"Reason\":\"" + reason + "\"}\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (!result.equals("true")) {
                    device.cancel(job);
                    continue;
                }
                device.accept(job);
                Matcher m = FTP_URL.matcher(line);
                if (m.find()) {
                    device.scanTo(job, m.group(), value(json, "User", "UserName", "OperatorName"),
                            value(json, "Password", "Pass"), value(json, "DocumentName", "FileName"));
                }
            } catch (IOException | RuntimeException e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("scan command: " + e);
                }
            }
        }
    }
}
