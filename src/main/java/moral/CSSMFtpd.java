/*
 * Runs a single-client FTP server that accepts uploads and directory changes under one root
 * directory. start opens a listening socket and accepts one connection. It runs a ClientSession on
 * a new thread and joins it, so start blocks until the session ends and then returns the session's
 * error code. The session reads one command per line and requires USER then PASS before any file
 * command. Transfers use either an active connection to the client's PORT or a passive socket. The
 * current directory lives on the outer object and every handler resolves paths against it. Stored
 * and deleted files update the caller's URI list, and stop can close both sockets from another
 * thread.
 */
package moral;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.StringTokenizer;

class CSSMFtpd {
	// Field variables
	private final String _rootPath;
	/**
	 * Filesystem path that CWD replaces and that NLST, DELE, MKD, RMD and STOR resolve relative
	 * names against; it starts at the root and is kept after a session ends.
	 */
	private String _currentPath;
	/**
	 * Set by start and closed by disconnect, which stop may call from another thread while accept
	 * is blocking.
	 */
	private ServerSocket _serverSocket;
	/**
	 * Non-null only while start waits for the session thread; stop reads it to close the client
	 * socket.
	 */
	private ClientSession _clientSession;
	private final IsCancelledCallback _isCancelled;

	// Property inline functions
	String getCurrentPath() { return _currentPath; }
	void setCurrentPath(String path) { _currentPath = path; }
	/**
	 * Without a callback the session never reports cancellation.
	 */
	private boolean isCancelled() { return _isCancelled != null ? _isCancelled.isCancelled() : false; }
	private String rootPath() { return _rootPath; }

	/**
	 * Polled by the session loop before each command line is read, so cancellation takes effect
	 * only between commands; a blocked read waits for a line, a timeout or stop.
	 */
	public interface IsCancelledCallback {
		boolean isCancelled();
	}

	// Constants
	private static final String kFileSeparator = "/";

	// Classes
	private class ClientSession implements Runnable {
		// Field variables
		private String _user;
		/**
		 * Written at the very end of run and read by start only after join, which makes the final
		 * value visible.
		 */
		private CSSMFtpdError _exitCode;
		/**
		 * Caller-owned list: STOR removes the stored file's URI and adds it back after writing,
		 * and DELE removes the URI of a deleted file.
		 */
		private final List<Uri> _scannedFiles;
		private Socket _clientSocket;
		private PrintWriter _printWriter;
		private FtpSessionState _ftpSessionState;
		/**
		 * Set at the start of STOR and cleared in its finally block; ABOR reads it to choose
		 * between its two replies.
		 */
		private boolean _transferring;
		/**
		 * Held in a field so that disconnect can close it while PASV is blocked in accept.
		 */
		private ServerSocket _pasvServerSocket;
		private final String _preferredUser;
		private final String _preferredPassword;

		// Constructor
		// @preferredUser: The (only) user of ftpd.
		// @preferredPassword: The (only) password of ftpd.
		public ClientSession(List<Uri> scannedFiles, Socket clientSocket, int timeout, String preferredUser, String preferredPassword) {
			_scannedFiles = scannedFiles;
			_clientSocket = clientSocket;
			_exitCode = CSSMFtpdError.no_error;
			_preferredUser = preferredUser;
			_preferredPassword = preferredPassword;
			_ftpSessionState = FtpSessionState.FSS_AWAITUSER;
		}

		/**
		 * May run on the stop thread; closing the socket makes the blocked readLine in run throw,
		 * so the session ends with failed.
		 */
		public void disconnect() {
			closePasvServerSocket();
			try {
				Socket clientSocket = _clientSocket;
				if (clientSocket != null) {
					clientSocket.close();
					_clientSocket = null;
				}
			} catch (IOException e) {
				CLog.e("[FTP] IOException caught in disconnect() ", e);
			}
		}

		public CSSMFtpdError exitCode() { return _exitCode; }

		@Override
		public void run() {
			// Only STOR, MKD and NLST assign this, so each one overwrites the previous result and
			// the last one becomes the exit code unless the loop ends by cancel, timeout or
			// exception.
			CSSMFtpdError ec = CSSMFtpdError.no_error;
			try {
				// Initilization
				int dataPort = 1;
				// Both values persist across commands: PORT replaces the port for later active
				// transfers, and a PASV socket stays selected until the next PASV replaces it,
				// even after a transfer has closed it.
				Socket pasvConnSocket = null;

				// Connection information
				String connInfoStr = _clientSocket.getInetAddress().toString();
				String connIPAddress = connInfoStr.substring(connInfoStr.indexOf("/") + 1);

				BufferedReader reader = new BufferedReader(new InputStreamReader(_clientSocket.getInputStream()));
				// Autoflush is on so that each reply reaches the client as soon as println
				// returns.
				_printWriter = new PrintWriter(_clientSocket.getOutputStream(), true);

				sendStatus("220 Service ready.");

				// Processing loop
				boolean bQuit = false;
				while (!bQuit) {
					// Check cancel
					if (isCancelled()) {
						ec = CSSMFtpdError.canceled;
						break;
					}

					// Read a line
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					CLog.v("[FTP] >> " + line);

					// Read a command and a parameter
					String cmd = "";
					String param = "";
					// For example, "stor a.txt " becomes cmd "STOR" and param "a.txt"; only the
					// command is upper-cased, and a line with no space gets an empty param.
					int spacePos = line.indexOf(" ");
					if (spacePos != -1) {
						cmd = line.substring(0, spacePos).toUpperCase();
						param = line.substring(spacePos + 1).trim();
					} else {
						cmd = line.toUpperCase();
					}

					// Commands touching files or data connections need a logged-in session
					if (_ftpSessionState != FtpSessionState.FSS_LOGGEDIN && requiresLogin(cmd)) {
						sendStatus(530, cmd);
						continue;
					}

					// Handle a command
					if (cmd.equals("USER")) {
						handleUSER(param);
					} else if (cmd.equals("PASS")) {
						handlePASS(param);
					} else if (cmd.equals("ACCT")) {
						sendStatus(202, cmd);  // We don't allow this actually
					} else if (cmd.equals("CWD") || cmd.equals("XCWD")) {
						handleCWD(param);
					} else if (cmd.equals("CDUP") || cmd.equals("XCUP") ||
							cmd.equals("SMNT") || cmd.equals("REIN")) {
						sendStatus(502, cmd);
					} else if (cmd.equals("QUIT")) {
						handleQUIT();
						// The 221 reply is sent before the loop ends and the socket is closed.
						bQuit = true;
					} else if (cmd.equals("PORT")) {
						// The whole line is passed rather than param, because handlePORT counts
						// comma-separated tokens including the one that holds the command word.
						dataPort = handlePORT(line);
					} else if (cmd.equals("PASV")) {
						pasvConnSocket = handlePASV(param);
					} else if (cmd.equals("TYPE")) {
						handleTYPE(param);
					} else if (cmd.equals("STRU")) {
						handleSTRU(param);
					} else if (cmd.equals("MODE")) {
						handleMODE(param);
					} else if (cmd.equals("RETR")) {
						sendStatus(550, cmd);  // We don't allow this actually
					} else if (cmd.equals("STOR")) {
						ec = handleSTOR(param, connIPAddress, dataPort, pasvConnSocket);
					} else if (cmd.equals("STOU") || cmd.equals("APPE")) {
						sendStatus(502, cmd);
					} else if (cmd.equals("ALLO")) {
						sendStatus(202, cmd);  // We don't allow this actually
					} else if (cmd.equals("REST") || cmd.equals("RNFR") || cmd.equals("RNTO")) {
						sendStatus(502, cmd);
					} else if (cmd.equals("ABOR")) {
						handleABOR(param);
					} else if (cmd.equals("DELE")) {
						handleDELE(param);
					} else if (cmd.equals("RMD") || cmd.equals("XRMD")) {
						handleRMD(param);
					} else if (cmd.equals("MKD") || cmd.equals("XMKD")) {
						ec = handleMKD(param);
					} else if (cmd.equals("PWD") || cmd.equals("XPWD")) {
						handlePWD();
					} else if (cmd.equals("LIST")) {
						sendStatus(502, cmd);  // We don't allow this actually
					} else if (cmd.equals("NLST")) {
						ec = handleNLST(param, connIPAddress, dataPort, pasvConnSocket);
					} else if (cmd.equals("SITE")) {
						sendStatus(202, cmd);  // We don't allow SITE
					} else if (cmd.equals("SYST") ||
								cmd.equals("STAT") || cmd.equals("HELP")) {
						sendStatus(502, cmd);
					} else if (cmd.equals("NOOP")) {
						sendStatus(200, cmd);
					} else {
						sendStatus(500, cmd);
					}
				}

				reader.close();
				_printWriter.close();
			} catch (SocketTimeoutException e) {
				CLog.e("[FTP] SocketTimeoutException caught in client session.", e);
				ec = CSSMFtpdError.timeout;
			} catch (Exception e) {
				CLog.e("[FTP] Exception caught in client session.", e);
				ec = CSSMFtpdError.failed;
			} finally {
				disconnect();
			}
			// Assigned after the finally block, so even an exception path reports its code.
			_exitCode = ec;
		}

		private boolean requiresLogin(String cmd) {
			return cmd.equals("CWD") || cmd.equals("XCWD") || cmd.equals("PORT") || cmd.equals("PASV") ||
					cmd.equals("STOR") || cmd.equals("DELE") || cmd.equals("RMD") || cmd.equals("XRMD") ||
					cmd.equals("MKD") || cmd.equals("XMKD") || cmd.equals("PWD") || cmd.equals("XPWD") ||
					cmd.equals("NLST");
		}

		/**
		 * Canonical paths resolve ".." and symlinks, so "root/../x" is rejected. The separator
		 * appended to the root prevents "/data/ftp2" from matching the root "/data/ftp". Any
		 * IOException counts as outside the root.
		 */
		private boolean isInsideRoot(File file) {
			try {
				String root = new File(rootPath()).getCanonicalPath();
				String path = file.getCanonicalPath();
				String prefix = root.endsWith(kFileSeparator) ? root : root + kFileSeparator;
				return path.equals(root) || path.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * The field is cleared before closing, so a later call finds null and does nothing.
		 */
		private void closePasvServerSocket() {
			ServerSocket serverSocket = _pasvServerSocket;
			_pasvServerSocket = null;
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					CLog.e("[FTP] IOException caught in closePasvServerSocket()", e);
				}
			}
		}

		private void sendStatus(String status) {
			CLog.v("[FTP] << " + status);
			// println adds the platform line separator; the extra "\r" makes the line end in CRLF
			// where that separator is "\n", as on Android.
			_printWriter.println(status + "\r");
		}

		/**
		 * Codes without a case leave stat null, and no reply is sent for them.
		 */
		private void sendStatus(int code, String params) {
			String stat = null;
			switch (code) {
				case 200:
					stat = "200 " + params + " command successful.";
					break;
				case 202:
					stat = "202 " + params + " command not implemented.";
					break;
				case 500:
					stat = "500 " + params + " command not understood.";
					break;
				case 502:
					stat = "502 " + params + " command not implemented.";
					break;
				case 530:
					stat = "530 Please login first.";
					break;
				case 550:
					stat = "550 Access denied.";
					break;
			}
			if (stat != null) {
				sendStatus(stat);
			}
		}

		/**
		 * The writer is closed first so buffered text is flushed through the socket's output
		 * stream before the socket itself is closed.
		 */
		private void closeDataConnection(Socket dataSocket, PrintWriter writer) {
			if (writer != null) {
				writer.close();
			}
			if (dataSocket != null) {
				try {
					dataSocket.close();
				} catch (IOException e) {
					CLog.e("[FTP] IOException caught in closeDataConnection()", e);
				}
			}
		}

		/**
		 * Resolves the argument against the current directory. A directory yields its entry names,
		 * which may be an empty array, and a plain file yields a one-element array with its name.
		 * A missing path or one outside the root yields null, and an empty or null argument lists
		 * the current directory.
		 */
		private String[] getFiles(String files) {
			String path = CSSMFtpd.this.getCurrentPath();
			if (files != null && !files.isEmpty()) {
				path += kFileSeparator + files;
			}
			File file = new File(path);
			if (file.exists() && isInsideRoot(file)) {
				if (file.isDirectory()) {
					return file.list();
				} else {
					String[] ret = new String[1];
					ret[0] = file.getName();
					return ret;
				}
			}
			return null;
		}

		/**
		 * Uses the passive socket if one exists; otherwise it connects to the client's IP at the
		 * PORT port and try-with-resources closes that socket. A failed connect throws out to run
		 * and ends the session with failed.
		 */
		private CSSMFtpdError handleNLST(String param, String connIPAddr, int dataPort, Socket pasvConnSocket) throws IOException {
			if (pasvConnSocket != null) {
				return handleNLST(param, pasvConnSocket);
			}
			try (Socket dataSocket = new Socket(connIPAddr, dataPort)) {
				return handleNLST(param, dataSocket);
			}
		}

		/**
		 * An empty directory gets the same 550 reply as a missing path. On success the order is
		 * 125, one name per line on the data socket, then 226, and finally the data connection is
		 * closed.
		 */
		private CSSMFtpdError handleNLST(String files, Socket dataSocket) {
			try {
				if (dataSocket == null || dataSocket.isClosed()) {
					sendStatus("425 Can't open data connection");
					return CSSMFtpdError.no_error;
				}

				String[] fileList = getFiles(files);
				if (fileList != null) {
					if (fileList.length == 0) {
						sendStatus("550 File does not exist.");
						return CSSMFtpdError.no_error;
					}

					sendStatus("125 Opening ASCII mode data connection for file list.");
					try (PrintWriter writer = new PrintWriter(dataSocket.getOutputStream(), true)) {
						for (String file : fileList) {
							CLog.v("[FTP] << " + file);
							writer.println(file + "\r");
						}
						sendStatus("226 Transfer complete.");

						closeDataConnection(dataSocket, writer);
					}
				} else {
					sendStatus("550 File does not exist.");
				}
			} catch (SocketTimeoutException e) {
				CLog.e("[FTP] SocketTimeoutException caught in handleNLST()", e);
				return CSSMFtpdError.timeout;
			} catch (IOException e) {
				CLog.e("[FTP] IOException caught in handleNLST()", e);
				return CSSMFtpdError.failed;
			}
			return CSSMFtpdError.no_error;
		}

		/**
		 * Only the control thread calls this, after any STOR has finished.
		 */
		private void handleABOR(String param) {
			if (!_transferring) {
				sendStatus("226 No transfer to abort.");
			} else {
				sendStatus("426 Transfer aborted.");
				sendStatus("226 ABOR command successful.");
				_transferring = false;
			}
		}

		/**
		 * An argument starting with "/" is taken as a filesystem path, not one relative to the
		 * root, but it must still pass isInsideRoot. The new path is stored exactly as typed,
		 * uncanonicalised, and PWD echoes it that way.
		 */
		private void handleCWD(String params) {
			String status = null;
			if (params.isEmpty()) {  // bogus command
				status = "550 Invalid parameter.";
			} else {
				String newPath = params;
				if (!newPath.startsWith(kFileSeparator)) {
					newPath = CSSMFtpd.this.getCurrentPath() + kFileSeparator + params;
				}
				File dir = new File(newPath);
				if (!dir.exists() ||  !dir.isDirectory() || !isInsideRoot(dir)) {
					status = "550 Invalid path name.";
				} else {
					CSSMFtpd.this.setCurrentPath(newPath);
					status = "250 The current directory has been changed to " + newPath;
				}
			}
			sendStatus(status);
		}

		/**
		 * The FTP argument goes through virtualPathWithFtpPath and realPathWithVirtualPath, so it
		 * resolves under the current directory. A successful delete also removes the file's URI
		 * from the caller's list.
		 */
		private void handleDELE(String params) {
			String vPath = virtualPathWithFtpPath(params);
			String status = null;
			if (vPath == null) {
				status = "501 Bad pathname.";
			} else {
				String rPath = realPathWithVirtualPath(vPath);
				File file = new File(rPath);
				if (!file.exists() || !file.isDirectory()) {
					if (file.delete()) {
						_scannedFiles.remove(Uri.fromFile(file));  // Remove fileUri from scanned files
						status = "250 DELE command successful.";
					} else {
						status = "550 Can't remove file.";
					}
				} else {
					status = "550 Is a directory.";
				}
			}
			sendStatus(status);
		}

		/**
		 * mkdirs also creates missing parent directories. It returns false if the directory
		 * already exists, so that case is reported as 550 and failed.
		 */
		private CSSMFtpdError handleMKD(String params) {
			String vPath = virtualPathWithFtpPath(params);
			if (vPath == null) {
				sendStatus("501 Bad pathname.");
				return CSSMFtpdError.failed;
			}
			String rPath = realPathWithVirtualPath(vPath);
			if (!new File(rPath).mkdirs()) {
				sendStatus("550 Can't create directory.");
				CLog.v("[FTP] Fail to create \"" + rPath + "\"");
				return CSSMFtpdError.failed;
			}
			// Quotes in the name are doubled as the 257 reply requires
			sendStatus(String.format("257 \"%s\" directory created.", vPath.replace(kFileSeparator, "").replace("\"", "\"\"")));
			return CSSMFtpdError.no_error;
		}

		private void handleMODE(String params) {
			String mode = params.toUpperCase();
			String outstr = "S".equals(mode) ? "200 Mode set to " + mode + "." : "504 Mode " + mode + " not implemented.";
			sendStatus(outstr);
		}

		/**
		 * A password is accepted only right after USER, so _user is non-null here. Wrong
		 * credentials reset the state to awaiting USER, so the client must send USER again before
		 * retrying.
		 */
		private void handlePASS(String pass) {
			String stat = null;
			if (_ftpSessionState != FtpSessionState.FSS_AWAITPASS) {
				stat = "503 Login with USER first.";
			} else {
				if (_user.equals(_preferredUser) && pass.equals(_preferredPassword)) {
					_ftpSessionState = FtpSessionState.FSS_LOGGEDIN;
					stat = "230" + " User " + _user + " logged in.";
				} else {
					_ftpSessionState = FtpSessionState.FSS_AWAITUSER;
					stat = "530 Login incorrect.";
				}
			}
			sendStatus(stat);
		}

		/**
		 * Binds an ephemeral port (0) with backlog 1 on the control connection's local address.
		 * The reply splits the port into two bytes: 50001 becomes 195,81 because 195*256+81=50001.
		 * accept blocks the command loop until the client connects. On any failure the method
		 * replies 425 and returns null.
		 */
		private Socket handlePASV(String param) {
			Socket pasvConnSocket = null;

			try {
				// ServerSocket
				ServerSocket serverSocket = null;
				InetAddress lhost = _clientSocket.getLocalAddress();
				serverSocket = new ServerSocket(0, 1, lhost);
				_pasvServerSocket = serverSocket;
				// The control connection's read timeout is reused so that accept and later data
				// reads cannot wait forever when a timeout is set.
				int timeout = _clientSocket.getSoTimeout();
				if (timeout > 0) {
					serverSocket.setSoTimeout(timeout);
				}

				// Send status with ip-port information
				InetAddress inetAddr = serverSocket.getInetAddress();
				byte[] bAddr = inetAddr.getAddress();
				int localPort = serverSocket.getLocalPort();
				int h1 = (bAddr[0]) & 0xff;
				int h2 = (bAddr[1]) & 0xff;
				int h3 = (bAddr[2]) & 0xff;
				int h4 = (bAddr[3]) & 0xff;
				int p1 = (localPort / 256) & 0xff;
				int p2 = (localPort) & 0xff;
				sendStatus(String.format("227 Entering passive mode (%d,%d,%d,%d,%d,%d).", h1, h2, h3, h4, p1, p2));

				pasvConnSocket = serverSocket.accept();

				// Apply timeout
				if (timeout > 0) {
					pasvConnSocket.setSoTimeout(timeout);
				}

				// A passive listener serves one connection, so it is closed as soon as the data
				// socket is accepted.
				closePasvServerSocket();
			} catch (IOException e) {
				closePasvServerSocket();
				sendStatus("425 Can't open passive connection.");
			}
			return pasvConnSocket;
		}

		/**
		 * For "PORT 10,0,0,2,4,1" there are six comma-separated tokens, and the last two give
		 * 4*256+1 = 1025. A wrong token count replies 501 and returns 0 as the port. Non-numeric
		 * digits make parseInt throw, which ends the session with failed.
		 */
		private int handlePORT(String param) {
			// Only the port (last two numbers) is used; the host is the control connection's peer
			StringTokenizer st = new StringTokenizer(param, ",");
			if (st.countTokens() != 6) {
				sendStatus("501 Bad address.");
				return 0;
			}
			// idx3 and idx2 bracket the second-to-last number, and the text after idx2 up to the
			// end is the last number.
			int idx = param.length() - 1;
			int idx2 = param.lastIndexOf(",");
			int idx3 = param.lastIndexOf(",", idx2 - 1);
			int e = idx3 + 1;
			String s1 = "";
			String s2 = "";
			while (e < idx2) {
				s1 = s1 + param.charAt(e);
				e++;
			}
			e = idx2 + 1;
			while (e <= idx) {
				s2 = s2 + param.charAt(e);
				e++;
			}
			int p1 = Integer.parseInt(s1);
			int p2 = Integer.parseInt(s2);
			int dataPort = p1 * 256 + p2;
			sendStatus("200 PORT command successful.");
			return dataPort;
		}

		private void handlePWD() {
			sendStatus(String.format("257 \"%s\" is current directory.", CSSMFtpd.this.getCurrentPath()));
		}

		private void handleQUIT() {
			_ftpSessionState = FtpSessionState.FSS_QUITTING;
			sendStatus("221 Goodbye.");
		}

		/**
		 * The virtual root is refused. Because File.delete removes only empty directories, a
		 * non-empty directory gets 550, and so does a missing path.
		 */
		private void handleRMD(String params) {
			String vPath = virtualPathWithFtpPath(params);
			String status = null;
			if (vPath == null) {
				status = "501 Bad pathname.";
			} else {
				if (vPath.equals(kFileSeparator)) {
					status = "550 Can't remove " + kFileSeparator + ".";
				} else {
					String rPath = realPathWithVirtualPath(vPath);
					File file = new File(rPath);
					if (file.exists() && !file.isDirectory()) {
						status = "550 Not a directory.";
					} else {
						if (file.delete()) {
							status = "250 RMD command successful.";
						} else {
							status = "550 Can't remove directory.";
						}
					}
				}
			}
			sendStatus(status);
		}

		/**
		 * The 150 reply is sent before the path is checked. The file is created or truncated, and
		 * then bytes are copied in 1024-byte chunks until the data stream ends. For example, reads
		 * of 1024 and 300 bytes give "226 1324 bytes transferred." A timeout or IOException during
		 * the copy sends no 226 but is returned as the exit code.
		 */
		private CSSMFtpdError handleSTOR(String params, String connIPAddr, int dataPort, Socket pasvConnSocket) throws IOException {
			sendStatus("150 Opening data connection.");
			_transferring = true;

			String status = null;
			String vPath = virtualPathWithFtpPath(params);
			if (vPath == null) {
				status = "501 Bad pathname.";
				sendStatus(status);
				return CSSMFtpdError.failed;
			}

			String rPath = realPathWithVirtualPath(vPath);
			FileOutputStream fileOutStream = null;
			Uri fileUri = null;
			try {
				File file = new File(rPath);
				file.createNewFile();
				fileOutStream = new FileOutputStream(file);
				fileUri = Uri.fromFile(file);
			} catch (IOException e) {
				status = "550 Can't create file.";
				sendStatus(status);
				return CSSMFtpdError.failed;
			}

			CSSMFtpdError ec = CSSMFtpdError.no_error;
			// The URI is absent from the list while the file is being written and is added back
			// after the streams close, whether or not the copy succeeded.
			_scannedFiles.remove(fileUri);  // Remove fileUri from scanned files
			Socket dataSocket = null;
			if (pasvConnSocket != null) {
				dataSocket = pasvConnSocket;
			} else {
				// In active mode the connection goes to the PORT port on the control connection's
				// IP; a connect failure throws out of this method.
				dataSocket = new Socket(connIPAddr, dataPort);
			}

			InputStream dataInStream = dataSocket.getInputStream();
			byte[] buffer = new byte[1024];
			int totalBytes = 0;

			try {
				while (true) {
					int bytes = dataInStream.read(buffer);
					if (bytes == -1) {
						break;
					}

					fileOutStream.write(buffer, 0, bytes);
					totalBytes += bytes;
				}
				status = String.format("226 %d bytes transferred.", totalBytes);
				sendStatus(status);
			} catch (SocketTimeoutException e) {
				CLog.e("[FTP] SocketTimeout", e);
				ec = CSSMFtpdError.timeout;
			} catch (IOException e) {
				CLog.e("[FTP] IOException caught", e);
				ec = CSSMFtpdError.failed;
			} finally {
				dataInStream.close();
				fileOutStream.close();
				dataSocket.close();
				_transferring = false;
			}
			_scannedFiles.add(fileUri);  // Add fileUri to scanned files
			return ec;
		}

		private void handleSTRU(String param) {
			String stru = param.toUpperCase();
			String outstr = "F".equals(stru) ? "200 Structure set to " + stru + "." : "504 Structure " + stru + " not implemented.";
			sendStatus(outstr);
		}

		private void handleTYPE(String typename) {
			String type = typename.toUpperCase();
			String outstr = "200";
			if (type.equals("A") || type.equals("A N")) {
				outstr = "200 Type set to " + type + ".";
			} else if (type.equals("I") || type.equals("L 8")) {
				outstr = "200 Type set to " + type + ".";
			} else {
				outstr = "504 Type " + type + " not implemented.";
			}
			sendStatus(outstr);
		}

		private void handleUSER(String uname) {
			_ftpSessionState = FtpSessionState.FSS_AWAITPASS;
			_user = uname;
			sendStatus(String.format("331 Password required for %s", uname));
		}

		/**
		 * Only "/" maps to the root. Every other virtual path, although it starts with "/", is
		 * joined under the current directory: current "/r/sub" and "/a.txt" give "/r/sub/a.txt".
		 */
		private String realPathWithVirtualPath(String vPath) {
			String rPath;
			if (vPath.equals(kFileSeparator)) {
				rPath = rootPath();
			} else {
				File file = new File(CSSMFtpd.this.getCurrentPath(), vPath);
				rPath = file.getPath();
			}
			return rPath;
		}

		/**
		 * Turns backslashes into "/", splits on "/", and builds an absolute path from "/",
		 * skipping "." and applying ".." through getParent. For example, "a\b/../c.txt" becomes
		 * "/a", then "/a/b", then "/a", then "/a/c.txt". An empty argument, or one made only of
		 * separators, returns null, which callers answer with 501.
		 */
		private String virtualPathWithFtpPath(String ftpPath) {
			String vPath = null;
			String nTempPath = ftpPath.replace("\\", kFileSeparator);
			StringTokenizer st = new StringTokenizer(nTempPath, kFileSeparator);
			while (st.hasMoreTokens()) {
				String dir = st.nextToken();
				if (dir.equals(kFileSeparator)) {
					vPath = kFileSeparator;
				} else {
					if (vPath == null) {
						vPath = kFileSeparator;
					}
					if (dir.equals(".")) {  // cur dir ; nop
					} else if (dir.equals("..")) {  // parent dir
						File file = new File(vPath);
						String parentPath = file.getParent();
						vPath = parentPath;
					} else {
						File file = new File(vPath, dir);
						vPath = file.getPath();
					}
				}
			}
			return vPath;
		}
	}

	/**
	 * Moves from AWAITUSER to AWAITPASS on USER, then to LOGGEDIN or back to AWAITUSER on PASS;
	 * QUITTING is set just before the loop ends.
	 */
	private enum FtpSessionState  {FSS_AWAITUSER, FSS_AWAITPASS, FSS_LOGGEDIN, FSS_QUITTING };

	// Constructor
	public CSSMFtpd(String rootPath, IsCancelledCallback callback) {
		_rootPath = rootPath;
		_isCancelled = callback;
		setCurrentPath(_rootPath);
	}

	// Public functions
	public CSSMFtpdError start(List<Uri> scannedFileUris, String user, String pass, int acceptTimeout, int timeout, int port) {
		CSSMFtpdError ec = CSSMFtpdError.no_error;

		try {
			CLog.v("[ftpd] Starting at port " + port + "(timeout=" + acceptTimeout + "msec)");
			_serverSocket = new ServerSocket(port);
			CLog.v("[ftpd] Succeed to create ServerSocket.");

			if(acceptTimeout > 0) {
				_serverSocket.setSoTimeout(acceptTimeout);
			}

			Socket clientSocket = _serverSocket.accept();
			CLog.v("[ftpd] Client connected.");

			if(timeout > 0) {
				clientSocket.setSoTimeout(timeout);
			}

			_clientSession = new ClientSession(scannedFileUris, clientSocket, 1, user, pass);
			Thread clientThread = new Thread(_clientSession);
			clientThread.start();
			// join makes exitCode safe to read, because run has returned before it is called.
			clientThread.join();

			CSSMFtpdError sessionEc = _clientSession.exitCode();
			_clientSession = null;
			if (sessionEc != CSSMFtpdError.no_error) {
				ec = sessionEc;
			}
		} catch (SocketTimeoutException e) {
			CLog.e("[ftpd] Timeout for waiting ftp connection.", e);
			ec = CSSMFtpdError.timeout;
		} catch (IOException e) {
			CLog.e("[ftpd] IOException caught in start()", e);
			ec = CSSMFtpdError.failed;
		} catch (InterruptedException e) {
			CLog.e("[ftpd] InterruptedException caught in start()", e);
		} finally {
			disconnect();
			CLog.v("[ftpd] Terminate.");
		}
		return ec;
	}
	
	/**
	 * Intended for another thread. Closing the listening socket makes a pending accept throw, so
	 * start returns failed. Closing the client socket ends the session loop.
	 */
	public void stop() {
		CLog.v("[ftpd] stop().");
		disconnect();
		ClientSession clientSession = _clientSession;
		if (clientSession != null) {
			clientSession.disconnect();
		}
	}

	// Private functions
	private void disconnect() {
		ServerSocket serverSocket = _serverSocket;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				CLog.e("[ftpd] IOException caught in disconnect()", e);
			}
			_serverSocket = null;
		}
	}
}
