/*
 * Sends one JSON scan request to a device's command port and reads a one-line JSON reply.
 * requestScan connects to port 50000 on the address taken from media, writes the request followed
 * by a newline and reads one line, skipping the remaining steps after the first that fails, and
 * then always disconnects. The socket and both streams are fields so that cancel() can close them
 * from another thread and end a blocking read.
 */
package print.scan;

import android.util.Log;

import scan.ScanError;
import scan.ScanParam;

import app.util.PrintUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

public class ScanRequester {
    private Socket socket;
    private final ScanParam reporter;
    private OutputStream output;
    private InputStream input;

    public ScanRequester(ScanParam reporter) {
        this.reporter = reporter;
    }

    /**
     * Only the IP address of media is used; its own port is replaced by the port argument. Any
     * failure, including an unreachable host, is returned as scan_not_supported.
     */
    private ScanError connect(InetSocketAddress media, int port) {
        ScanError result = ScanError.no_error;
        try {
            String remoteIPAddress = media.getAddress().getHostAddress().toString();
            Log.v("PrintUtil.ScanRequester", "Connectting to " + remoteIPAddress + " (port:" + port + ")...");
            socket = new Socket(remoteIPAddress, port);
            Log.v("PrintUtil.ScanRequester", "Connected.");
        } catch (Throwable t) {
            Log.e("PrintUtil.ScanRequester", "Exception caught when connectting to scan-command-port. " + t);
            result = ScanError.scan_not_supported;
        }
        return result;
    }

    /**
     * Closes both streams quietly before the socket; only a failure from socket.close() reaches
     * the catch and is reported. When socket is null, as after a failed connect or an earlier
     * call, nothing is done.
     */
    private ScanError disconnect() {
        ScanError result = ScanError.no_error;
        try {
            if (socket != null) {
                PrintUtil.closeQuietly(output);
                PrintUtil.closeQuietly(input);
                socket.close();
                socket = null;
                Log.v("PrintUtil.ScanRequester", "Disconnected.");
            }
        } catch (Throwable t) {
            Log.e("PrintUtil.ScanRequester", "Exception caught when disconnectiong scan command pipe. " + t);
            reporter.report("ERR_SCAN_SOCKET_CLOSE", t.toString());
            result = ScanError.scan_failed;
        }
        return result;
    }

    /**
     * The reply must be one line holding a JSON object with string fields Result and Reason;
     * Result equal to "true" means the device accepted the scan. Any other Result is reported with
     * its Reason as scan_failed, an empty line gives scan_not_supported, and any exception, such
     * as a missing field or a stream that ends before a line arrives, also gives
     * scan_not_supported.
     */
    private ScanError receiveResponse() {
        ScanError result = ScanError.no_error;
        try {
            input = socket.getInputStream();
            if (input != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                String response = reader.readLine();
                if (response.length() > 0) {
                    Log.v("PrintUtil.ScanRequester", ">> " + response);
                    JSONObject json = new JSONObject(response);
                    String res = json.getString("Result");
                    String reason = json.getString("Reason");
                    if (res.equals("true")) {
                    } else {
                        Log.e("PrintUtil.ScanRequester", "Can't scan: \"" + reason + "\".");
                        reporter.report("ERR_SCAN_RESPONSE_EMPTY", reason);
                        result = ScanError.scan_failed;
                    }
                } else {
                    Log.e("PrintUtil.ScanRequester", "## fail to read response.");
                    result = ScanError.scan_not_supported;
                }
                reader.close();
            }
        } catch (Throwable t) {
            Log.e("PrintUtil.ScanRequester", "Exception caught when recieve responce. " + t);
            result = ScanError.scan_not_supported;
        }
        return result;
    }

    private ScanError sendRequest(JSONObject request) {
        ScanError result = ScanError.no_error;
        try {
            output = socket.getOutputStream();
            if (output != null) {
                output.write(request.toString().getBytes());
                // Writes byte 10, a newline, after the JSON text so the request goes out as a
                // single line.
                output.write(10);
                Log.v("PrintUtil.ScanRequester", "<< " + request);
            }
        } catch (Throwable t) {
            Log.e("PrintUtil.ScanRequester", "Exception caught when send scan-request. " + t);
            result = ScanError.scan_not_supported;
        }
        return result;
    }

    public void cancel() {
        Log.v("PrintUtil.ScanRequester", "cancel.");
        disconnect();
    }

    /**
     * A disconnect failure replaces any earlier result, so the disconnect's error is returned even
     * when the request itself succeeded or failed differently.
     */
    public ScanError requestScan(InetSocketAddress media, JSONObject request) {
        ScanError result = connect(media, 50000);
        if (result == ScanError.no_error) {
            result = sendRequest(request);
        }
        if (result == ScanError.no_error) {
            result = receiveResponse();
        }
        ScanError tmp = disconnect();
        if (tmp != ScanError.no_error) {
            result = tmp;
        }
        return result;
    }
}
