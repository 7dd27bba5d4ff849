/*
 * Stand-in for an MFP's scanner output (not rebuilt: a device). For a scan job whose request
 * names an FTP repository (ftp://host:port/path, operator name and password, as the app's
 * own FTP server is given in the job template), it "scans" the pages it holds in its settings
 * (plain JPEG pages it draws itself) and stores them there with USER/PASS/TYPE/CWD/PASV/STOR.
 */
package device.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ScanPusher {
    private final DeviceSettings settings;

    public ScanPusher(DeviceSettings settings) {
        this.settings = settings;
    }

    /** One page as the scanner reads it: a white sheet with a dark band, page number in its width. */
    byte[] page(int number) throws IOException {
        BufferedImage image = new BufferedImage(settings.scanPageWidth, settings.scanPageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.fillRect(10, 10, Math.min(image.getWidth() - 20, 20 * number), 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Stores settings.scanPages pages at the repository; returns the file names stored. */
    public List<String> push(String repository, String user, String password, String documentName) throws IOException {
        URI uri = URI.create(repository);
        String base = documentName == null || documentName.isEmpty() ? "scan" : documentName;
        List<String> stored = new ArrayList<>();
        try (Socket control = new Socket()) {
            control.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 21), 5000);
            control.setSoTimeout(15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
            expect(in, "2");
            String reply = command(in, out, "USER " + (user == null ? "anonymous" : user));
            if (reply.startsWith("3")) {
                check(command(in, out, "PASS " + (password == null ? "" : password)), "2");
            }
            check(command(in, out, "TYPE I"), "2");
            String path = uri.getPath();
            if (path != null && !path.isEmpty() && !path.equals("/")) {
                check(command(in, out, "CWD " + path), "2");
            }
            for (int p = 1; p <= settings.scanPages; p++) {
                String name = String.format("%s_%03d.jpg", base, p);
                String pasv = command(in, out, "PASV");
                check(pasv, "227");
                String[] n = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
                int port = Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim());
                try (Socket data = new Socket()) {
                    data.connect(new InetSocketAddress(uri.getHost(), port), 5000);
                    check(command(in, out, "STOR " + name), "1");
                    try (OutputStream d = data.getOutputStream()) {
                        d.write(page(p));
                    }
                }
                expect(in, "2");
                stored.add(name);
            }
            command(in, out, "QUIT");
        }
        return stored;
    }

    private static String command(BufferedReader in, Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
        return reply(in);
    }

    private static String reply(BufferedReader in) throws IOException {
        String line = in.readLine();
        if (line == null) {
            throw new IOException("FTP server closed the connection");
        }
        // Multi-line replies: "123-..." up to "123 ...".
        if (line.length() > 3 && line.charAt(3) == '-') {
            String code = line.substring(0, 3);
            String next;
            while ((next = in.readLine()) != null && !(next.startsWith(code) && next.length() > 3 && next.charAt(3) == ' ')) {
                // skip
            }
        }
        return line;
    }

    private static void expect(BufferedReader in, String prefix) throws IOException {
        check(reply(in), prefix);
    }

    private static void check(String reply, String prefix) throws IOException {
        if (!reply.startsWith(prefix)) {
            throw new IOException("FTP: " + reply);
        }
    }
}
