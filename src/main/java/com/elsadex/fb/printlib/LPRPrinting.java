package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends a spool file to an LPD queue: the job command, then the control file, then the data file.
 * Subclasses decide whether the control file carries a document name line.
 */
abstract class LPRPrinting implements PrintSpoolFile.Printing {
	// LPD (RFC 1179) command codes; every command is acknowledged by one zero octet.
	private final int op_ReceivePrintJob = 2;	// Command code 2: Receive a printer job.
	/**
	 * Code 2 is both the job command and, inside the job, the control file subcommand.
	 */
	private final int op_ReceiveControlFile = 2;	// Receive control file.
	private final int op_ReceiveDataFile = 3;	// Receive data file.
	private final int oct_acknowledgement = 0;	// Acknowledgement of command code.
	private final String cfA_str = "cfA";  // control file name prefix.
	private final String dfA_str = "dfA";  // data file name prefix.

	private Context _context;
	private Progress _progress;
	private SocketAddress _socketAddress;
	private BufferedInputStream in = null;
	private BufferedOutputStream out = null;
	private String _hostname;
	private final String _user;
	private static final AtomicInteger sJobCounter = new AtomicInteger();
	private final int _jobID;		// JobID
	private String _queueName;	// QueueName

	private String _docname;	// DocumentName

	public LPRPrinting(Context context, SocketAddress socketAddress, String queueName, String documentName, Progress progress) {
		_context = context;
		_socketAddress = socketAddress;
		_progress = progress;

		_hostname = getHostName();
		_docname = documentName;

		_user = FFPJLWriter.getUserID();
		// A three-digit job number, different for each job, is used in both the cfA and dfA file names.
		_jobID = 100 + ((android.os.Process.myPid() + sJobCounter.getAndIncrement()) & 0x7fffffff) % 900;
		_queueName = queueName;
	}

	/**
	 * Writes the opcode byte followed by both strings. The buffer size comes from String.length(),
	 * which equals the byte count only when every char encodes to one byte. For example, opcode 2
	 * with "" and "lp\n" gives 4 bytes.
	 */
	private byte[] createLPDCommand(int opcode, String first, String second) {
		// コマンドバッファの領域を取得
		ByteBuffer lpd_command_buffer = ByteBuffer.allocate(first.length() + second.length() + 1);
		// コマンドコードを格納
		byte command_code[] = { (byte) opcode };
		lpd_command_buffer.put(command_code);
		// パラメータ部を格納
		lpd_command_buffer.put(first.getBytes());
		lpd_command_buffer.put(second.getBytes());

		return lpd_command_buffer.array();
	}

	private String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds the control file lines: H host, P user, l the data file to print, U the data file to
	 * remove afterwards. It is encoded as Shift-JIS and returns null if that encoding is
	 * unavailable.
	 */
	private byte[] makeCfA() {
		StringBuilder cfA = new StringBuilder();
		cfA.append("H" + _hostname + "\n"); // Host name
		cfA.append("P" + _user + "\n");
		cfA.append("l" + dfA_str + String.valueOf(_jobID) + _hostname + "\n");
		cfA.append("U" + dfA_str + String.valueOf(_jobID) + _hostname + "\n");

		appendDocumentName(cfA, _docname);

		try {
			return cfA.toString().getBytes("Shift-JIS");
		}
		catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	abstract void appendDocumentName(StringBuilder cfA, String docname);

	// Sends the job over LPD: job command, control file, then the data file.
	@Override
	public boolean print(File file, SocketChannel socketChannel) {
		FileInputStream in_data = null;

		// The given channel is closed, and a new socket is opened to _socketAddress.
		Util.close(socketChannel);  // ensure for socket is closed.

		try {
			// Progress Status
			if (_progress != null) _progress.setProgress(0);
			Socket socket = new Socket();
			// Connecting times out after 5 seconds; each read waits up to 30 seconds.
			socket.connect(_socketAddress, 5 * 1000); // timeout in 5 seconds.
			socket.setSoTimeout(30 * 1000);  // timeout in 30 seconds.

			// Header parts. (Size not fixed).
			byte[] cfA = makeCfA();
			// The announced count is the encoded byte length, not the char count.
			String cfA_size_str = String.valueOf(cfA.length);

			// Socket input and output streams.
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());

			// 1 : Send "Receive a printer job" command.
			byte[] LF_command = createLPDCommand(op_ReceivePrintJob, "", _queueName + "\n");

			out.write(LF_command);
			out.flush();
			
			// Any reply other than a zero octet, including -1 at end of stream, fails the job.
			if (in.read() != oct_acknowledgement) {
				Log.e("print", "Error!!");
				return false;
			}
			
			// 2 : Send "Control file" command.
			byte[] cfA_command = createLPDCommand(op_ReceiveControlFile, cfA_size_str, " " + cfA_str + _jobID + _hostname + "\n");
			out.write(cfA_command);
			out.flush();
			
			// acknowledgement
			if (in.read() != oct_acknowledgement) {
				Log.e("print", "Error!!");
				return false;
			}
			
			// コントロールファイルの内容を送出。
			out.write(cfA);
			
			// After its content, the control file ends with one zero octet, and then the server
			// acknowledges it.
			String cfA_ack = "\0"; // Add terminate character to the end.
			out.write(cfA_ack.getBytes());

			out.flush();
			
			if (in.read() != oct_acknowledgement) {
				Log.e("print", "Error!!");
				return false;
			}
			
			// Data file.
			in_data = Util.createFileInputStream(file);
			final FileInputStream inputstream = in_data;

			if (inputstream == null) return false;

			// The announced data size is taken from file.length() before any data is sent.
			long file_length = file.length();
			// Progress Status
			if (_progress != null) _progress.setProgress(0);

			// 3 : Send "Data file" command.
			byte[] dfA_command = createLPDCommand(op_ReceiveDataFile, String.valueOf(file_length), " " + dfA_str + _jobID + _hostname + "\n");
			
			out.write(dfA_command);
			out.flush();
			
			if (in.read() != oct_acknowledgement) {
				Log.e("print", "Error!!");
				return false;
			}
			
			final int BUFFER_SIZE = 65536;
			final int BUFFER_COUNT = 1;
			int total = 0;
			while (true) {
				byte[] audio_buffer = new byte[BUFFER_COUNT * BUFFER_SIZE];

				// On cancellation the loop stops, but the terminator below is still sent.
				if (_progress != null && _progress.isCancelled())
					break;

				int readData = Util.read(inputstream, audio_buffer);
				total += readData;

				// A negative read result ends the loop.
				if (readData == -2 || readData < 0) break;	// Skip, success or fail

				if (_progress != null) {
					_progress.setProgress((float) total / file_length);
				}

				out.write(audio_buffer, 0, readData);
			}

			// 4 : Terminate the data file.
			final byte[] END_command = "\0".getBytes();
			
			out.write(END_command);
			out.flush();
			
			if (in.read() != oct_acknowledgement) {
				Log.e("print", "Error!!");
				return false;
			}

			if (_progress != null) _progress.setProgress(1);

		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			// The streams are closed whether the job succeeded, failed or threw.
			Util.close(in_data);
			Util.close(in);
			Util.close(out);
		}
		
		return true;
	}

}
