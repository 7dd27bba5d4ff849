/*
 * Stand-in for a printer's LPD port (RFC 1179; not rebuilt: a device). Takes "receive a
 * printer job" (02 queue LF) with its control-file (02) and data-file (03) subcommands,
 * acknowledges each with one zero octet, and hands the job to the device with the control
 * file and data kept as they came. With holdLpdTransfer it waits before acknowledging the data
 * file until the device lets the transfer go on.
 */
package device.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LpdServer implements Runnable {
    private final StandInDevice device;
    private final ServerSocket serverSocket;
    private final DeviceSettings settings;

    public LpdServer(StandInDevice device, DeviceSettings settings) throws IOException {
        this.device = device;
        this.settings = settings;
        serverSocket = new ServerSocket(settings.lpdPort, 8, InetAddress.getByName(settings.host));
    }

    public void start() {
        Thread t = new Thread(this, "lpd");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "lpd-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] readExactly(InputStream in, long count) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        long left = count;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new IOException("connection closed inside a file");
            }
            out.write(buffer, 0, n);
            left -= n;
        }
        return out.toByteArray();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60 * 1000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            int command = in.read();
            if (command == -1) {
                return; // a connection probe: opened and closed without a command
            }
            String queue = readLine(in);
            if (command != 2 || queue == null) {
                out.write(1); // only "receive a printer job" is taken
                return;
            }
            out.write(0);
            out.flush();
            byte[] control = null;
            byte[] data = null;
            int sub;
            while ((sub = in.read()) != -1) {
                String line = readLine(in);
                if (sub == 1) { // abort job
                    return;
                }
                String[] countAndName = line.split(" ", 2);
                long count = Long.parseLong(countAndName[0].trim());
                if (sub == 3 && settings.holdLpdTransfer) {
                    device.holdLpdTransfer();
                }
                out.write(0);
                out.flush();
                byte[] file = readExactly(in, count);
                int end = in.read();
                if (end != 0) {
                    return;
                }
                if (sub == 2) {
                    control = file;
                } else if (sub == 3) {
                    data = file;
                }
                out.write(0);
                out.flush();
                if (control != null && data != null) {
                    break;
                }
            }
            if (control != null && data != null) {
                ReceivedJob job = device.newJob("lpd", queue.trim());
                job.control = control;
                job.data = data;
                for (String cf : new String(control, StandardCharsets.ISO_8859_1).split("\n")) {
                    if (!cf.isEmpty()) {
                        job.attributes.put(cf.substring(0, 1), cf.substring(1));
                    }
                }
                device.accept(job);
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            System.err.println("lpd: " + e);
        }
    }
}
