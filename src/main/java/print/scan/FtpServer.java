/*
 * Runs a minimal one-connection FTP server that receives scanned pages uploaded by a device and
 * records each stored file as a Uri. awaitScan listens on the given port, accepts a single control
 * connection and runs a ClientSession on a new thread that it joins at once, so the call blocks
 * until the session ends. The session reads commands line by line, requires USER then PASS before
 * STOR, DELE and the RMD and MKD variants, writes uploads under rootPath and reports page progress
 * through the ResultListener. stop() closes both sockets from another thread to unblock waiting
 * calls.
 */
package print.scan;

import android.net.Uri;
import android.util.Log;

import scan.ScanError;
import scan.ScanParam;
import scan.ScanProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/*
 * 擬似FTPDサーバ
 */
public class FtpServer {
    /**
     * Polled by the session before each command is read; a true result ends the session with
     * scan_canceled.
     */
    public interface CancelChecker {
        boolean isCancelled();
    }

    /**
     * Receives a ScanProgress for each STOR whose target file could be created, before its data is
     * copied.
     */
    public interface ResultListener {
        void onResult(ScanProgress param);
    }

    /**
     * Login progression: USER moves to AWAITPASS, a matching PASS to LOGGEDIN, a wrong PASS back
     * to AWAITUSER; QUIT sets QUITTING.
     */
    private enum SessionState {
        FSS_AWAITUSER, FSS_AWAITPASS, FSS_LOGGEDIN, FSS_QUITTING
    }

    /**
     * Handles one control connection on its own thread; every reply goes through writer, which
     * run() creates before the first sendReply, so no handler may be called earlier.
     */
    private class ClientSession implements Runnable {
        /**
         * List shared with the caller of awaitScan; STOR adds the stored file and a successful
         * DELE removes it.
         */
        private ArrayList<Uri> uris;
        private Socket clientSocket;
        private PrintWriter writer;
        /**
         * Final outcome, written by run() after the socket is closed and read by awaitScan after
         * join().
         */
        private ScanError result;
        private String userName;
        private String expectedUser;
        private String expectedPassword;
        /**
         * True only while storeFile is copying data; ABOR reads it to choose its reply.
         */
        private boolean transferring;
        private SessionState state;

        public ClientSession(ArrayList<Uri> uris, Socket client, String userName, String password) {
            this.uris = uris;
            clientSocket = client;
            result = ScanError.no_error;
            expectedUser = userName;
            expectedPassword = password;
            state = SessionState.FSS_AWAITUSER;
        }

        /**
         * Replies 226 alone when idle, or 426 then 226 and clears the flag when a transfer is
         * marked active.
         */
        private void abort(String arg) {
            if (!transferring) {
                sendReply("226 No transfer to abort.");
            } else {
                sendReply("426 Transfer aborted.");
                sendReply("226 ABOR command successful.");
                transferring = false;
            }
        }

        /**
         * The file's Uri leaves the result list only after delete() succeeds, so the list keeps
         * matching the disk; a path naming an existing directory is refused before delete() is
         * tried.
         */
        private void deleteFile(String arg) {
            String path = normalizePath(arg);
            if (path == null) {
                sendReply("501 Bad pathname.");
            } else {
                String localPath = this.toLocalPath(path);
                File file = new File(localPath);
                if (file.exists() && file.isDirectory()) {
                    sendReply("550 Is a directory.");
                } else if (!file.delete()) {
                    sendReply("550 Can't remove file.");
                } else {
                    uris.remove(Uri.fromFile(file));
                    sendReply("250 DELE command successful.");
                }
            }
        }

        /**
         * Returns scan_failed for a bad path or when mkdirs() returns false, which includes a
         * directory that already exists; run() keeps this as the current scan result.
         */
        private ScanError makeDirectory(String arg) {
            String path = this.normalizePath(arg);
            if (path == null) {
                sendReply("501 Bad pathname.");
                FtpServer.getReporter(FtpServer.this).report("ERR_FTP_SCAN_PATHNAME", arg);
                return ScanError.scan_failed;
            }

            String localPath = this.toLocalPath(path);
            File file = new File(localPath);
            if (file.mkdirs()) {
                // Doubles embedded quotes so the quoted pathname in the 257 reply stays
                // unambiguous, e.g. path /a"b is sent as "/a""b".
                String cursor = path.replace("\"", "\"\"");
                sendReply(String.format("257 \"%s\" directory created.", cursor));
                return ScanError.no_error;
            }

            sendReply("550 Can't create directory.");
            Log.v("PrintUtil.ClientSession", "Fail to create \"" + localPath + "\"");
            FtpServer.getReporter(FtpServer.this).report("ERR_FTP_SCAN_FAIL_MKDIR", localPath);

            return ScanError.scan_failed;
        }

        /**
         * Only stream mode S is accepted; nothing is stored, since storeFile always copies raw
         * bytes.
         */
        private void setMode(String mode) {
            String upper = mode.toUpperCase();
            if (upper.equals("S")) {
                sendReply(String.format("200 Mode set to %s.", upper));
            } else {
                sendReply(String.format("504 Mode %s not implemented.", upper));
            }
        }

        /**
         * Compares against the user name from the last USER command; PASS before USER gets 503 and
         * leaves the state unchanged, and a mismatch forces a new USER.
         */
        private void checkPassword(String password) {
            if (state != SessionState.FSS_AWAITPASS) {
                sendReply("503 Login with USER first.");
            } else {
                if (userName.equals(expectedUser) && password.equals(expectedPassword)) {
                    state = SessionState.FSS_LOGGEDIN;
                    sendReply(String.format("230 User " + this.userName + " logged in."));
                } else {
                    state = SessionState.FSS_AWAITUSER;
                    sendReply("530 Login incorrect.");
                }
            }
        }

        /**
         * Binds an ephemeral port (0) with a backlog of 1 on the local address the control
         * connection uses, so the advertised address is one the client already reaches. Blocks in
         * accept() until the client opens the data connection; on any I/O error it replies 425 and
         * returns null, which makes storeFile fall back to an active connection.
         */
        private Socket openPassiveSocket(String arg) {
            Socket dataSocket = null;
            try {
                ServerSocket serverSocket = new ServerSocket(0, 1, clientSocket.getLocalAddress());
                byte[] address = serverSocket.getInetAddress().getAddress();

                int port = serverSocket.getLocalPort();

                // Masking with 0xFF turns Java's signed bytes into 0 to 255, so a byte of -64 is
                // sent as 192.
                int reply0 = address[0] & 0xFF;
                int reply1 = address[1] & 0xFF;
                int reply2 = address[2] & 0xFF;
                int reply3 = address[3] & 0xFF;
                // The port is split into the p1,p2 bytes of the 227 reply: port 50000 gives p1 =
                // 195 and p2 = 80, since 195 * 256 + 80 = 50000.
                int reply4 = (port / 256) & 0xFF;
                int reply5 = port & 0xFF;

                String managementMsg = String.format("227 Entering passive mode (%d,%d,%d,%d,%d,%d).", reply0, reply1, reply2, reply3, reply4, reply5);
                sendReply(managementMsg);

                dataSocket = serverSocket.accept();
                // The data connection inherits the control connection's read timeout, so a stalled
                // upload raises SocketTimeoutException inside storeFile.
                int messageTimeout = clientSocket.getSoTimeout();
                if (messageTimeout > 0) {
                    dataSocket.setSoTimeout(messageTimeout);
                }

                // One data connection is taken per PASV; the listener is closed once it has been
                // accepted.
                serverSocket.close();
            } catch (IOException e) {
                sendReply("425 Can't open passive connection.");
            }
            return dataSocket;
        }

        /**
         * Receives the whole command line and uses only the last two comma-separated fields as
         * port bytes; the host fields are ignored and the data connection later goes to the
         * control connection's peer address. For PORT 192,168,1,5,195,80 the result is 195 * 256 +
         * 80 = 50000. A wrong field count replies 501 and returns 0; a non-numeric field throws
         * NumberFormatException, which run() turns into scan_failed.
         */
        private int parsePortCommand(String arg) {
            StringTokenizer st = new StringTokenizer(arg, ",");
            if (st.countTokens() != 6) {
                sendReply("501 Bad address.");
                return 0;
            }

            String address = "";
            String portStr = "";
            int port = 0;
            int last = arg.length() - 1;
            // pp is the last comma and p the first character after the comma before it, so address
            // collects the fifth field and portStr everything after the last comma.
            int pp = arg.lastIndexOf(",");
            int p = arg.lastIndexOf(",", pp - 1) + 1;

            while (p < pp) {
                address += arg.charAt(p);
                ++p;
            }
            ++pp;
            while (pp <= last) {
                portStr += arg.charAt(pp);
                ++pp;
            }
            int high = Integer.parseInt(address);
            int low = Integer.parseInt(portStr);
            port = high * 256 + low;

            sendReply("200 PORT command successful.");

            return port;
        }

        private void quit() {
            state = SessionState.FSS_QUITTING;
            sendReply("221 Goodbye.");
        }

        /**
         * Refuses the root itself, which normalizePath yields for inputs such as a/..; a path that
         * exists but is not a directory is refused first, and delete() fails for a missing or
         * non-empty directory.
         */
        private void removeDirectory(String arg) {
            String path = normalizePath(arg);
            if (path == null) {
                sendReply("501 Bad pathname.");
            } else {
                if (path.equals("/")) {
                    sendReply("550 Can't remove /.");
                } else {
                    String localPath = toLocalPath(path);
                    File dir = new File(localPath);
                    if (dir.exists() && !dir.isDirectory()) {
                        sendReply("550 Not a directory.");
                    } else if (!dir.delete()) {
                        sendReply("550 Can't remove directory.");
                    } else {
                        sendReply("250 RMD command successful.");
                    }
                }
            }
        }

        /**
         * Replies 150 first, then creates the target under rootPath, reports the new page number,
         * opens the data connection (the PASV socket if one was supplied, otherwise an active
         * connection to ipAddress:port) and copies until end of stream. Timeout and I/O errors
         * during the copy are returned as scan_Timeout or scan_failed, and the file's Uri is still
         * added afterwards; failures while opening the data connection propagate as IOException to
         * run().
         */
        private ScanError storeFile(String arg, String ipAddress, int port, Socket dataSocket) throws IOException {
            ScanError result = ScanError.no_error;

            sendReply("150 Opening data connection.");
            transferring = true;
            String path = normalizePath(arg);
            if (path == null) {
                sendReply("501 Bad pathname.");
                FtpServer.getReporter(FtpServer.this).report("ERR_FTP_SCAN_PATHNAME", arg);
                return ScanError.scan_failed;
            } else {
                FileOutputStream os;
                Object inner_arg = null;
                String localPath = this.toLocalPath(path);
                try {
                    File file = new File(localPath);
                    file.createNewFile();
                    os = new FileOutputStream(file);
                    inner_arg = Uri.fromFile(file);
                } catch (IOException e) {
                    sendReply("550 Can't create file.");
                    FtpServer.getReporter(FtpServer.this).report("ERR_FTP_SCAN_FILE_OUTPUT", localPath);
                    return ScanError.scan_failed;
                }

                // Removing the Uri first keeps it listed once when the same file is stored again;
                // the page number is the count of other stored files plus one, e.g. two earlier
                // distinct uploads give forPage(3).
                uris.remove(inner_arg);
                FtpServer.dispatchResult(FtpServer.this, ScanProgress.forPage(uris.size() + 1));

                if (dataSocket == null) {
                    dataSocket = new Socket(ipAddress, port);
                }

                InputStream in = dataSocket.getInputStream();
                int transferredBytes = 0;
                try {
                    byte[] buf = new byte[1024];
                    // read() returning -1 means the client closed the data connection, which is
                    // how stream mode marks the end of the file.
                    while (true) {
                        int bytesRead = in.read(buf);
                        if (bytesRead == -1) {
                            break;
                        }
                        os.write(buf, 0, bytesRead);
                        transferredBytes += bytesRead;
                    }
                    String msg = String.format("226 %d bytes transferred.", transferredBytes);
                    sendReply(msg);
                } catch (SocketTimeoutException e) {
                    Log.v("PrintUtil.ClientSession", "SocketTimeout " + e.toString());
                    result = ScanError.scan_Timeout;
                } catch (IOException e2) {
                    Log.v("PrintUtil.ClientSession", "IOException caught " + e2.toString());
                    FtpServer.getReporter(FtpServer.this).report("ERR_FTP_SCAN_FI_IO_EXCEPTION", e2.toString());
                    result = ScanError.scan_failed;
                } finally {
                    // Closes the streams and the data socket whether the copy succeeded or not,
                    // and clears the transferring flag.
                    in.close();
                    os.close();
                    dataSocket.close();
                    transferring = false;
                }

                uris.add((Uri) inner_arg);
            }

            return result;
        }

        private void setStructure(String arg) {
            String upper = arg.toUpperCase();
            if (upper.equals("F")) {
                sendReply(String.format("200 Structure set to %s.", upper));
            } else {
                sendReply(String.format("504 Structure %s not implemented.", upper));
            }
        }

        private void setType(String arg) {
            String upper = arg.toUpperCase();
            if (upper.equals("A") || upper.equals("A N")) {
                sendReply(String.format("200 Type set to %s.", upper));
            } else if (upper.equals("I") || upper.equals("L 8")) {
                sendReply(String.format("200 Type set to %s.", upper));
            } else {
                sendReply(String.format("504 Type %s not implemented.", upper));
            }
        }

        private void acceptUser(String userName) {
            state = SessionState.FSS_AWAITPASS;
            this.userName = userName;
            sendReply(String.format("331 Password required for %s", userName));
        }

        /**
         * normalizePath returns paths starting with /, and File(parent, child) joins them under
         * the root, so /scan/p1.jpg becomes rootPath/scan/p1.jpg; / maps to rootPath itself.
         */
        private String toLocalPath(String path) {
            if (path.equals("/")) {
                return FtpServer.getRootPath(FtpServer.this);
            } else {
                return new File(FtpServer.getRootPath(FtpServer.this), path).getPath();
            }
        }

        /**
         * Sends the fixed reply for one of the listed codes; any other code sends nothing.
         */
        private void sendStatusReply(int code, String command) {
            switch (code) {
                case 200:
                    sendReply("200 " + command + " command successful.");
                    break;
                case 202:
                    sendReply("202 " + command + " command not implemented.");
                    break;
                case 500:
                    sendReply("500 " + command + " command not understood.");
                    break;
                case 502:
                    sendReply("502 " + command + " command not implemented.");
                    break;
                case 530:
                    sendReply("530 Please login first.");
                    break;
                case 550:
                    sendReply("550 Access denied.");

                default:
                    break;
            }
        }

        /**
         * The writer was created with auto-flush, so each println goes out immediately; adding \r
         * before println's line separator (\n on Android) gives the CRLF line ending FTP replies
         * use.
         */
        private void sendReply(String message) {
            Log.v("PrintUtil.ClientSession", "<< " + message);
            writer.println(message + "\r");
        }

        /**
         * Turns a client path into an absolute path with / separators, resolving . and ..
         * segments: a\b/./c/../d becomes /a/b/d. Returns null when no segment remains, as for an
         * empty argument or / alone, and callers answer null with 501. A .. above the root makes
         * getParent() return null; a following segment restarts at /, otherwise the result is
         * null.
         */
        private String normalizePath(String arg) {
            arg = arg.replace("\\", "/");
            StringTokenizer st = new StringTokenizer(arg, "/");
            String path = null;
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                if (tok.equals("/")) {
                    path = "/";
                } else {
                    if (path == null) path = "/";
                    if (tok.equals(".")) continue;

                    if (tok.equals("..")) {
                        path = new File(path).getParent();
                    } else {
                        path = new File(path, tok).getPath();
                    }
                }
            }
            return path;
        }

        /**
         * stop() also calls this from another thread, which makes a pending readLine() fail with
         * an exception; clearing the field makes a second call do nothing.
         */
        public void closeSocket() {
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                    clientSocket = null;
                }
            } catch (IOException e) {
                Log.e("PrintUtil.ClientSession", "IOException caught in disconnect() " + e.toString());
            }
        }

        public ScanError getResult() {
            return this.result;
        }

        /**
         * Sends the 220 greeting, then handles one command per line until QUIT, cancellation, a
         * read timeout or an exception. scanResult is overwritten by every STOR, MKD and XMKD, so
         * the last of these decides the session result unless the loop ends by cancellation,
         * timeout or exception.
         */
        public void run() {
            ScanError scanResult = ScanError.no_error;

            try {
                // InetAddress.toString() has the form hostname/address, possibly with an empty
                // host part, so the text after the slash is the literal address used for active
                // data connections.
                String ipAddress = clientSocket.getInetAddress().toString();
                int slashIndex = ipAddress.indexOf("/");
                ipAddress = ipAddress.substring(slashIndex + 1);

                BufferedReader reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                writer = new PrintWriter(clientSocket.getOutputStream(), true);

                sendReply("220 Service ready.");

                Socket dataSocket = null;
                // dataSocket stays null until PASV and port changes only on PORT; both are passed
                // to each STOR.
                int port = 1;

                boolean done = false;
                while (!done) {
                    if (FtpServer.isScanCancelled(FtpServer.this)) {
                        scanResult = ScanError.scan_canceled;
                        break;
                    }

                    // Blocks up to the control socket's read timeout set in awaitScan; on expiry
                    // SocketTimeoutException ends the session with scan_Timeout.
                    String line = reader.readLine();
                    // The password of a PASS command is kept out of the log.
                    String logged = (line != null && line.regionMatches(true, 0, "PASS ", 0, 5)) ? "PASS ****" : line;
                    Log.v("PrintUtil.ClientSession", ">> " + logged);

                    String command, arg;
                    // The command word is upper-cased so matching ignores case; the argument keeps
                    // its case and loses surrounding whitespace.
                    int firstSpace = line.indexOf(" ");
                    if (firstSpace != -1) {
                        command = line.substring(0, firstSpace).toUpperCase();
                        arg = line.substring(firstSpace + 1).trim();
                    } else {
                        command = line.toUpperCase();
                        arg = "";
                    }

                    if (command.equals("USER")) {
                        acceptUser(arg);
                    } else if (command.equals("PASS")) {
                        checkPassword(arg);
                    } else if (command.equals("ACCT")) {
                        sendStatusReply(202, command);
                    } else if (command.equals("CWD")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("XCWD")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("CDUP")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("XCUP")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("SMNT")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("REIN")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("QUIT")) {
                        quit();
                        done = true;
                    } else if (command.equals("PORT")) {
                        // parsePortCommand takes the full line, not arg, and picks its fields by
                        // comma position.
                        port = parsePortCommand(line);
                    } else if (command.equals("PASV")) {
                        dataSocket = openPassiveSocket(arg);
                    } else if (command.equals("TYPE")) {
                        setType(arg);
                    } else if (command.equals("STRU")) {
                        setStructure(arg);
                    } else if (command.equals("MODE")) {
                        setMode(arg);
                    } else if (command.equals("RETR")) {
                        sendStatusReply(550, command);
                    } else if (command.equals("STOR")) {
                        // Only STOR, DELE, RMD, XRMD, MKD and XMKD require login; the other
                        // commands are answered in any state.
                        if (state != SessionState.FSS_LOGGEDIN) {
                            sendStatusReply(530, command);
                        } else {
                            scanResult = storeFile(arg, ipAddress, port, dataSocket);
                        }
                    } else if (command.equals("STOU")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("APPE")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("ALLO")) {
                        sendStatusReply(202, command);
                    } else if (command.equals("REST")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("RNFR")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("RNTO")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("ABOR")) {
                        abort(arg);
                    } else if (command.equals("DELE")) {
                        if (state != SessionState.FSS_LOGGEDIN) {
                            sendStatusReply(530, command);
                        } else {
                            deleteFile(arg);
                        }
                    } else if (command.equals("RMD")) {
                        if (state != SessionState.FSS_LOGGEDIN) {
                            sendStatusReply(530, command);
                        } else {
                            removeDirectory(arg);
                        }
                    } else if (command.equals("XRMD")) {
                        if (state != SessionState.FSS_LOGGEDIN) {
                            sendStatusReply(530, command);
                        } else {
                            removeDirectory(arg);
                        }
                    } else if (command.equals("MKD")) {
                        if (state != SessionState.FSS_LOGGEDIN) {
                            sendStatusReply(530, command);
                        } else {
                            scanResult = makeDirectory(arg);
                        }
                    } else if (command.equals("XMKD")) {
                        if (state != SessionState.FSS_LOGGEDIN) {
                            sendStatusReply(530, command);
                        } else {
                            scanResult = makeDirectory(arg);
                        }
                    } else if (command.equals("PWD")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("XPWD")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("LIST")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("NLST")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("SITE")) {
                        sendStatusReply(202, command);
                    } else if (command.equals("SYST")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("STAT")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("HELP")) {
                        sendStatusReply(502, command);
                    } else if (command.equals("NOOP")) {
                        sendStatusReply(200, command);
                    } else {
                        sendStatusReply(500, command);
                    }
                }

                reader.close();
                writer.close();
            } catch (SocketTimeoutException e) {
                Log.e("PrintUtil.ClientSession", "SocketTimeoutException caught in client session. " + e.toString());
                scanResult = ScanError.scan_Timeout;
            } catch (Exception e) {
                Log.e("PrintUtil.ClientSession", "Exception caught in client session. " + e.toString());
                FtpServer.getReporter(FtpServer.this).report("ERR_FTP_SCAN_CLIENTSESSIONEXCEPTION", e.toString());
                scanResult = ScanError.scan_failed;
            } finally {
                this.closeSocket();
            }

            // Set after the finally block so awaitScan, which reads it after join(), sees the
            // final value.
            result = scanResult;
        }
    }

    /**
     * Listening socket for the control connection; set while awaitScan runs and closed by stop()
     * to abort accept().
     */
    private ServerSocket serverSocket;
    /**
     * Non-null only while awaitScan waits in join(), which lets stop() close the active client
     * socket.
     */
    private ClientSession session;
    private final ScanParam reporter;
    private final CancelChecker cancelChecker;
    private final ResultListener listener;
    private final String rootPath;

    public FtpServer(String rootPath, ResultListener listener, CancelChecker cancelChecker, ScanParam reporter) {
        this.rootPath = rootPath;
        this.listener = listener;
        this.cancelChecker = cancelChecker;
        this.reporter = reporter;
    }

    /**
     * Static accessors through which ClientSession reaches this server's private state.
     */
    static /* synthetic */ ScanParam getReporter(FtpServer ftpServer) {
        return ftpServer.reporter;
    }

    static /* synthetic */ boolean isScanCancelled(FtpServer ftpServer) {
        return ftpServer.isCancelled();
    }

    static /* synthetic */ void dispatchResult(FtpServer ftpServer, ScanProgress result) {
        ftpServer.dispatchResult(result);
    }

    static /* synthetic */ String getRootPath(FtpServer ftpServer) {
        return ftpServer.getRoot();
    }

    private void closeServerSocket() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e("PrintUtil.PseudoFtpd", "IOException caught in disconnect() " + e.toString());
            }
            serverSocket = null;
        }
    }

    /**
     * With no checker the session never reports cancellation.
     */
    private boolean isCancelled() {
        if (cancelChecker != null) {
            return cancelChecker.isCancelled();
        }
        return false;
    }

    private void dispatchResult(ScanProgress result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private String getRoot() {
        return rootPath;
    }

    /*
     * スキャン処理(ソケット通信待ち)
     */
    public ScanError awaitScan(ArrayList<Uri> uris, String userName, String password, int waitTimeoutMsec, int messageTimeoutMsec, int port) {
        // Accepts exactly one client: the listening socket is closed in finally once the session
        // ends, so a second connection is never served. waitTimeoutMsec limits the wait for that
        // connection and messageTimeoutMsec each control read; 0 or less leaves the blocking call
        // without a limit. An interrupt during join() is logged and the method returns no_error.
        ScanError result = ScanError.no_error;

        try {
            Log.v("PrintUtil.PseudoFtpd", "Starting at port " + port + " (timeout=" + waitTimeoutMsec + "msec)..");
            // A port already in use makes this throw an IOException, which is reported and
            // returned as scan_failed.
            serverSocket = new ServerSocket(port);
            Log.v("PrintUtil.PseudoFtpd", "Succeed to create ServerSocket.");

            if (waitTimeoutMsec > 0) {
                serverSocket.setSoTimeout(waitTimeoutMsec);
            }

            Socket clientSocket = serverSocket.accept();
            Log.v("PrintUtil.PseudoFtpd", "Client connected.");

            if (messageTimeoutMsec > 0) {
                clientSocket.setSoTimeout(messageTimeoutMsec);
            }

            session = new ClientSession(uris, clientSocket, userName, password);
            Thread thread = new Thread(session);
            thread.start();
            // start() then join() runs the session on its own thread while this call still blocks
            // until it finishes.
            thread.join();

            ScanError getted = session.getResult();
            session = null;

            if (getted != ScanError.no_error) {
                result = getted;
            }
        } catch (SocketTimeoutException e) {
            Log.v("PrintUtil.PseudoFtpd", "Timeout for waiting ftp connection.");
            result = ScanError.scan_Timeout;
        } catch (IOException e) {
            Log.e("PrintUtil.PseudoFtpd", "IOException caught in start() " + e.toString());

            reporter.report("ERR_FTP_SCAN_IOEXCEPTION", e.toString());
            result = ScanError.scan_failed;
        } catch (InterruptedException e) {
            Log.e("PrintUtil.PseudoFtpd", "InterruptedException caught in start() " + e.toString());
        } finally {
            closeServerSocket();
            Log.v("PrintUtil.PseudoFtpd", "Terminate.");
        }

        return result;
    }

    /**
     * Closing the server socket aborts a pending accept() in awaitScan, and closing the session's
     * socket aborts its pending read; both closes skip sockets already cleared.
     */
    public void stop() {
        Log.v("PrintUtil.PseudoFtpd", "stop().");
        closeServerSocket();
        if (session != null) {
            session.closeSocket();
        }
    }
}
