/*
 * Static helpers for a print pipeline, grouped as I/O wrappers, copy loops, file and directory
 * helpers, extension checks, hashing and image conversion. Most wrappers catch any Throwable, log
 * it and return a sentinel (null, false or READ_FAILED), so callers test return values instead of
 * catching exceptions. Image and encoding routines go to the Util-jni native library when it
 * loaded. Otherwise they either run a Java fallback (packing, rgbToCmyk, byteBufferGet) or only
 * log and return a neutral result. The flag that picks the path is set once, in the static
 * initializer, before any method runs.
 */
package com.elsadex.fb.printlib;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Util {
	/**
	 * Returned by the read wrappers on an exception; it differs from -1, which the streams use for
	 * end of data.
	 */
	public static final int READ_FAILED = -2;
	private static final boolean DEBUG_LOG_ON = false;
	private static final String TAG = "PrintUtil.Util";
	/**
	 * Set to true only when loadLibrary succeeds; every native wrapper checks it before calling
	 * its native method.
	 */
	private static boolean enableNativeCode = false;

	static {
		try {
			System.loadLibrary("Util-jni");
			enableNativeCode = true;
		}
		catch (Throwable t) {
			Log.e(TAG, "System.loadLibrary(\"Util-jni\") failed. " + t);
		}
		Log.i(TAG, "libUtil-jni.so loaded.");
	}

	public static RandomAccessFile createRandomAccessFile(File file, String mode) {
		try {
			return new RandomAccessFile(file, mode);
		}
		catch (Throwable t) {
			Log.e(TAG, "new RandomAccessFile(file, " + mode + ") failed. " + t);
			return null;
		}
	}

	public static int read(InputStream inputStream, byte[] buffer) {
		try {
			return inputStream.read(buffer);
		}
		catch (Throwable t) {
			Log.e(TAG, "InputStream#read(buffer) failed. " + t);
			return READ_FAILED;
		}
	}

	/**
	 * A totalSize of 0 means the size is unknown, so the copy runs to end of stream through the
	 * private overload. Otherwise exactly totalSize bytes are copied in chunks of at most
	 * bufferSize. Any short read fails the copy, and so does a cancel or a write error.
	 */
	public static boolean transfer(OutputStream os, InputStream is, long totalSize, int bufferSize, Progress progress) {
		if (totalSize == 0) {
			return transfer(os, is, bufferSize, progress);
		}

		int r;
		byte[] buf = new byte[bufferSize];
		long transferredSize;
		// transferredSize holds the bytes still to copy, not the bytes already copied.
		for (transferredSize = totalSize; transferredSize > 0; transferredSize -= bufferSize) {
			if (progress.isCancelled()) {
				return false;
			}
			// Progress is reported before each chunk. With totalSize 1000 and bufferSize 400 it
			// reports 0.0, 0.4 and 0.8, so 1.0 is never sent from here.
			progress.setProgress((float)(totalSize - transferredSize) / (float)totalSize);
			// Shrinks the last chunk. In the example above the third pass has 200 left, so
			// bufferSize becomes 200. The loop step then subtracts 200 and the loop ends at 0.
			bufferSize = transferredSize > (long)bufferSize ? bufferSize : (int)transferredSize;
			r = read(is, buf, 0, bufferSize);
			// A chunk counts only if one read fills it completely; READ_FAILED and -1 also end the
			// copy with false.
			if ( r != bufferSize) {
				return false;
			}
			if (!write(os, buf, 0, r)) {
				return false;
			}
		}
		return true;
	}

	public static String vecStr(CGSize size) {
		return vecStr(size.width, size.height);
	}

	public static boolean write(OutputStream outputStream, byte[] buffer) {
		try {
			outputStream.write(buffer);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "OutputStream#write(buffer) failed. " + t);
			return false;
		}
	}

	public static String vecStr(float x, float y) {
		return "(" + x + "," + y + ")";
	}

	public static RandomAccessFile createRandomAccessFile(String path, String mode) {
		try {
			return new RandomAccessFile(path, mode);
		}
		catch (Throwable t) {
			Log.e(TAG, "new RandomAccessFile(" + path + ", " + mode + ") failed. " + t);
			return null;
		}
	}

	public static int read(RandomAccessFile randomAccessFile, byte[] buffer) {
		try {
			return randomAccessFile.read(buffer);
		}
		catch (Throwable t) {
			Log.e(TAG, "RandomAccessFile#read(buffer) failed. " + t);
			return READ_FAILED;
		}
	}

	public static String vecStr(float r, float g, float b, float a) {
		return "(" + r + "," + g + "," + b + "," + a + ")";
	}

	public static boolean write(OutputStream outputStream, byte[] buffer, int offset, int length) {
		try {
			outputStream.write(buffer, offset, length);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "OutputStream#write(buffer, " + offset + ", " + length + ") failed. " + t);
			return false;
		}
	}

	public static int read(InputStream inputStream, byte[] buffer, int offset, int length) {
		try {
			return inputStream.read(buffer, offset, length);
		}
		catch (Throwable t) {
			Log.e(TAG, "InputStream#read(buffer) failed. " + t);
			return READ_FAILED;
		}
	}

	public static boolean write(RandomAccessFile randomAccessFile, byte[] buffer, int offset, int length) {
		try {
			randomAccessFile.write(buffer, offset, length);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "RandomAccessFile#write(buffer, " + offset + ", " + length + ") failed. " + t);
			return false;
		}
	}

	public static int read(FileChannel fileChannel, ByteBuffer buffer) {
		try {
			return fileChannel.read(buffer);
		}
		catch (Throwable t) {
			Log.e(TAG, "FileChannel#read(ByteBuffer) failed. " + t);
			return READ_FAILED;
		}
	}

	// Copies until end of stream; progress is not reported
	private static boolean transfer(OutputStream os, InputStream is, int bufferSize, Progress progress) {
		try {
			byte[] buf = new byte[bufferSize];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			Log.d(TAG, "copy end");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean write(FileChannel fileChannel, ByteBuffer buffer) {
		try {
			fileChannel.write(buffer);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "FileChannel#write(buffer) failed. " + t);
			return false;
		}
	}

	private native static int nativeJBIGEncode(ByteBuffer inbuf, ByteBuffer outbuf, int imageWidth, int imageHeight, Progress progress);

	/**
	 * Returns 0 without touching outbuf when the library is missing, so callers cannot tell this
	 * case from an empty encoding by the result alone.
	 */
	public static int JBIGEncode(ByteBuffer inbuf, ByteBuffer outbuf, int imageWidth, int imageHeight, Progress progress) {
		if (!enableNativeCode) {
			Log.e(TAG, "JBIGEncode: Can't encode. no native code.");
			return 0;
		}
		else {
			return nativeJBIGEncode(inbuf, outbuf, imageWidth, imageHeight, progress);
		}
	}

	private native static boolean nativeAlla5Proc(final String filePath,
												  final String inFilePath,
												  final String exFilePath,
												  final int idBase,
												  final int idSize,
                                                  final boolean jbigc,
												  int[] areaIds,
												  Progress progress);

	/**
	 * Only forwards to native code; without the library it returns false at once.
	 */
	public static boolean alla5Proc(final String filePath,
									final String inFilePath,
									final String exFilePath,
									final int idBase,
									final int idSize,
                                    final boolean jbigc,
									int[] areaIds,
									Progress progress) {
		if (!enableNativeCode) {
			Log.e(TAG, "alla5Proc: Can't encode. no native code.");
			return false;
		}
		else {
			return nativeAlla5Proc(filePath, inFilePath, exFilePath, idBase, idSize, jbigc, areaIds, progress);
		}
		
	}

	public static ByteBuffer allocateDirect(int capacity) {
		try {
			return ByteBuffer.allocateDirect(capacity);
		}
		catch (Throwable t) {
			Log.e(TAG, "ByteBuffer.allocateDirect(" + capacity + ") failed. " + t);
			return null;
		}
	}

	public native static void nativeArgb2Cmyk(final int[] pixels, final int numPixels, final boolean keepRGB);

	public static void argb2Cmyk(int[] pixels, final int numPixels, final boolean keepRGB) {
		if (!enableNativeCode) {
			Log.e(TAG, "argb2Cmyk: no native code.");
		}
		else {
			nativeArgb2Cmyk(pixels, numPixels, keepRGB);
		}
	}

	private static native void nativeByteBufferGet(ByteBuffer src, int offset, byte[] dst);

	/**
	 * Both paths copy dst.length bytes starting at src's current position and leave the position
	 * just past them.
	 */
	public static void byteBufferGet(ByteBuffer src, byte[] dst) {
		if (!enableNativeCode) {
			src.get(dst);
		}
		else {
			nativeByteBufferGet(src, src.position(), dst);
			// The native copy does not move the buffer's position, so it is advanced here to match
			// what ByteBuffer.get(byte[]) does.
			src.position(src.position() + dst.length);
		}
	}

	public static boolean checkConnection(InetSocketAddress socketAddress) {
		return checkConnectionWithErrorString(socketAddress) == null;
	}

	/**
	 * Returns null when a TCP connect finishes within 5 seconds. On failure it returns the cause's
	 * text, or the exception's class name if there is no cause. The socket is closed in every
	 * case.
	 */
	public static String checkConnectionWithErrorString(InetSocketAddress socketAddress) {
		String retValue = null;
		Socket socket = new Socket();
		try {
			socket.connect(socketAddress, 5 * 1000);
		}
		catch (Throwable t) {
			Throwable cause = t.getCause();
			retValue = cause == null ? t.getClass().getName() : cause.toString();
		}
		finally {
			try {
				socket.close();
			}
			catch (Throwable t) {
				Log.e(TAG, "socket.close() failed. " + t);
			}
		}
		return retValue;
	}

	/**
	 * A null argument counts as success, so callers can pass resources that were never opened.
	 */
	public static boolean close(Closeable closeable) {
		if (closeable == null) {
			return true;
		}
		else {
			try {
				closeable.close();
				return true;
			}
			catch (Throwable t) {
				Log.e(TAG, "closeable.close() failed. " + t);
				return false;
			}
		}
	}

	public static boolean configureBlocking(SelectableChannel selectableChannel, boolean block) {
		try {
			selectableChannel.configureBlocking(block);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "channel.configureBlocking() failed. " + t);
			return false;
		}
	}

	/**
	 * Copies the content at the URI into a new temp file in the external cache dir, named after
	 * the last segment of the URI path. Returns the file's path, or null if the input cannot be
	 * opened or the copy fails.
	 */
	public static String copyToCache(Context context, Uri uri) {
		String filePath = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			String path = uri.getPath();
			// The temp file's suffix is the last segment of the URI path. For "/docs/report.pdf"
			// the name looks like "Convert_Cache" plus a random part plus "report.pdf".
			File tmpFile = createTempFile(
					"Convert_Cache", path.split("/")[path.split("/").length-1], context.getExternalCacheDir()
			);
			outputStream = createFileOutputStream(tmpFile);
			// Uses the unsized overload, which copies to end of stream and never reads the
			// progress, so null is accepted there.
			if (transfer(outputStream, inputStream, 1024, null)) {
				filePath = tmpFile.getPath();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	public static FileInputStream createFileInputStream(File file) {
		try {
			return new FileInputStream(file);
		}
		catch (Throwable t) {
			Log.e(TAG, "new FileInputStream(file) failed. " + t);
			return null;
		}
	}

	public static FileOutputStream createFileOutputStream(File file) {
		try {
			return new FileOutputStream(file);
		}
		catch (Throwable t) {
			Log.e(TAG, "new FileOutputStream(file) failed. " + t);
			return null;
		}
	}

	public static boolean createNewFile(File file) {
		try {
			return file.createNewFile();
		}
		catch (Throwable t) {
			Log.e(TAG, "file.createNewFile() failed. " + t);
			return false;
		}
	}

	public static File createTempFile(String prefix, String suffix, File directory) {
		try {
			return File.createTempFile(prefix, suffix, directory);
		}
		catch (Throwable t) {
			Log.e(TAG, "File.createTempFile() failed. " + t);
			return null;
		}
	}

	/**
	 * Deletes depth-first, children before their directory, because a directory is only removed
	 * once it is empty. Failed deletes are ignored.
	 */
	public static void deleteFileOrDir(File file) {
		if (!file.exists()) {
			return ;
		}
		if (file.isFile()) {
			file.delete();
			return ;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; ++ i) {
					deleteFileOrDir(files[i]);
				}
			}
			file.delete();
		}
	}

	private native static void nativeDlutDoubler(final ByteBuffer areaParam,
												final ByteBuffer colorThData,
												final ByteBuffer matchData,
												final ByteBuffer dlutTable,
												final ByteBuffer srcWork, 
												final int imageArea, 
												final int bytePerSplane,
												final boolean bDividing);

	public static void dlutDoubler(final ByteBuffer areaParam,
										  final ByteBuffer colorThData,
										  final ByteBuffer matchData,
										  final ByteBuffer dlutTable,
										  final ByteBuffer srcWork,
										  final int imageArea,
										  final int bytePerSplane,
										  final boolean bDividing) {
		if (!enableNativeCode) {
			Log.e(TAG, "dlutDoubler: no native code.");
		}
		else {
			nativeDlutDoubler(areaParam, colorThData, matchData, dlutTable, srcWork, imageArea, bytePerSplane, bDividing);
		}
	}

	public interface ProcWithMappedByteBuffer {
		boolean doProc(ByteBuffer mappedByteBuffer);
	}

	/**
	 * Sets the file's length to size, maps it read-write from offset 0 and hands the buffer to
	 * proc. Returns false if opening, resizing or mapping fails, otherwise proc's result.
	 */
	public static boolean doProcWithMappedByteBuffer(File file, long size, ProcWithMappedByteBuffer proc) {
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = Util.createRandomAccessFile(file, "rw");
			if (randomAccessFile == null) {
				Log.e(TAG, "createRandomAccessFile() failed.");
				return false;
			}
			if (!Util.setLength(randomAccessFile, size)) {
				Log.e(TAG, "setLength() failed.");
				return false;
			}
			MappedByteBuffer mappedByteBuffer = Util.map(randomAccessFile.getChannel(), FileChannel.MapMode.READ_WRITE, 0, size);
			if (mappedByteBuffer == null) {
				Log.e(TAG, "map() failed.");
				return false;
			}
			return proc.doProc(mappedByteBuffer);
		}
		finally {
			// The file is closed as soon as proc returns. Under FileChannel rules the mapping
			// stays valid after the channel closes, but writes proc makes afterwards are not
			// covered by this close.
			Util.close(randomAccessFile);
		}
	}

	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz". With no dot, lastIndexOf gives
	 * -1, so the whole name is returned.
	 */
	public static String getExtensionFromFile(File file){
		String fileName = file.getName();
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1);

		return extension;
	}

	public static FileDescriptor getFD(FileInputStream fileInputStream) {
		try {
			return fileInputStream.getFD();
		}
		catch (Throwable t) {
			Log.e(TAG, "stream.getFD() failed. " + t);
			return null;
		}
	}

	/**
	 * Builds the message's UTF-8 bytes, then a 0x09 byte, then the uppercase hex SHA-256 of the
	 * key's SJIS bytes. The hex part is always 64 characters, so the result is 65 bytes longer
	 * than the message. Returns null if an encoding is not supported.
	 */
	public static byte[] getHashedDirective(final String message, final String key) {
		byte[] m1 = null;
		try {
			m1 = message.getBytes("UTF-8");
			byte[] m2 = getSHA256Hash(key.getBytes("SJIS")).getBytes();
			ByteBuffer bb = ByteBuffer.allocate(m1.length + 1 + m2.length);
			bb.put(m1);
			bb.put((byte) 0x09);
			bb.put(m2);
			m1 = bb.array();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			m1 = null;
		}
		return m1;
	}

	public static String getSHA256Hash(byte[] bytes) {
		StringBuilder sb =  new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(bytes);
			byte[] result = md.digest();
			Integer resultLength = md.getDigestLength();
			for (int i = 0; i < resultLength; i++) {
				// Each digest byte becomes exactly two uppercase hex digits; negative bytes are
				// formatted as their unsigned value. For 0xAB the text is "AB". If SHA-256 is
				// unavailable the method returns an empty string.
				sb.append(String.format("%02X", result[i]));
			}
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return sb.toString();
	}

	/**
	 * Returns the app's private files directory. When filePrefix is not null, it first deletes
	 * every entry whose name starts with that prefix.
	 */
	public static File getTempDir(final String filePrefix, Context context) {
		File dir = context.getFilesDir();

		if (filePrefix != null) {
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String s) {
					return (s.startsWith(filePrefix));
				}
			});

			for (File file : files) {
				file.delete();
			}
		}

		return dir;
	}

	public static boolean isDocuWorksExtension(String extension) {
		return extension.equalsIgnoreCase("xdw") || extension.equalsIgnoreCase("xbd");
	}

	public static boolean isImageExtension(String extension) {
		return extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpe")
				|| extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp") || extension.equalsIgnoreCase("gif");
	}

	public static boolean isPdfExtension(String extension) {
		if (extension.equalsIgnoreCase("pdf")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRawExtension(String extension) {
		if (extension.equalsIgnoreCase("raw")) {
			return true;
		} else {
			return false;
		}
	}

	public static void join(Thread thread) {
		if (thread == null) {
			return;
		}

		try {
			thread.join();
		}
		catch (Throwable t) {
			Log.e(TAG, "thread.join() failed. " + t);
		}
	}

	public static void lsof() {
		Process proc = null;
		BufferedReader reader = null;
		try {
			int pid = android.os.Process.myPid(); // The current pid
			Log.i(TAG, "pid=" + pid);
			String[] cmdLine = {"/system/bin/ls", "-l",  "/proc/" + pid + "/fd"};
			proc = Runtime.getRuntime().exec(cmdLine, null, null);
			reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.i(TAG, line);
			}
			proc.waitFor();
		} 
		catch (Throwable t) {
			Log.i(TAG, "exec: " + t);
		} 
		finally {
			Util.close(reader);
			if (proc != null) {
				proc.destroy();
			}
		}
	}

	public static MappedByteBuffer map(FileChannel fileChannel, FileChannel.MapMode mode, long position, long size) {
		if (fileChannel == null) {
			return null;
		}
		try {
			return fileChannel.map(mode, position, size);
		}
		catch (Throwable t) {
			Log.e(TAG, "channel.map() failed. " + t);
			return null;
		}
	}

	/**
	 * Creates missing parent directories recursively before creating the directory. A directory
	 * already there counts as created; otherwise, if that fails, any file with the same path is
	 * deleted and creation is tried once more.
	 */
	public static boolean mkdir(String path) {
		File file = new File(path);
		File pf = file.getParentFile();
		boolean result;
		if(!pf.exists()) {
			if (!pf.mkdir()) {
				// Recursion runs only when the parent's own parent is missing as well; it builds
				// the chain from the top down.
				mkdir(pf.getPath());
			}
			result = file.mkdir();
		} else {
			result = file.mkdir();
		}
		result = result || file.isDirectory();
		if (!result) {
			// Clears a plain file that may be sitting on the path so the second mkdir can succeed.
			file.delete();
			result = file.mkdir();
		}

		return result;
	}

	private static native void nativePacking(byte[] buf, int byteCount, boolean remainder);

	/**
	 * Packs 2-bit values four to a byte, first value in the top bits and in place in buf. For
	 * inputs {1,2,3,0} the result byte is 0x40|0x20|0x0C|0x00 = 0x6C. The write position never
	 * passes the read position, so packing in place is sound. Values above 3 spill into the
	 * neighbouring slots.
	 */
	public static void packing(byte[] buf, int byteCount, boolean remainder) {
		if (!enableNativeCode) {
			int shift = 6;
			byte c = 0;
			int resultOffset = 0;

			for (int i = 0; i < byteCount; ++i) {
				c |= buf[i] << shift;
				if (shift == 0) {
					buf[resultOffset] = c;
					c = 0;
					++resultOffset;
					shift = 6;
				}
				else {
					shift -= 2;
				}
			}
			// If the remainder flag is set, a partly filled last byte is stored. When byteCount is
			// a multiple of 4 that byte is 0.
			if (remainder) {
				buf[resultOffset] = c;
			}
		}
		else {
			nativePacking(buf, byteCount, remainder);
		}
	}
	
	private native static void nativeRgbToCmyk(int[] pixels, byte[] c, byte[] m, byte[] y, byte[] k, int numPixels, final int repeat, final boolean bDuplex);

	/**
	 * Converts numPixels packed ints into four separate plane arrays. Each output pixel is written
	 * repeat times in a row, so every plane needs at least numPixels*repeat entries.
	 */
	public static void rgbToCmyk(int[] pixels, byte[] c, byte[] m, byte[] y, byte[] k, int numPixels, final int repeat, final boolean bDuplex) {
		if (!enableNativeCode) {
			int[] tmpCmyk = new int[4];
			for (int i = 0, index=0 ; i < numPixels; ++i) {
				int value = pixels[i];
				// Pixels with alpha 0 skip conversion and become all-zero CMYK.
				if ((value >> 24 & 0xff) == 0) { // Alpha == 0: White
					tmpCmyk[0] = 0x00;
					tmpCmyk[1] = 0x00;
					tmpCmyk[2] = 0x00;
					tmpCmyk[3] = 0x00;
				}
				else {
					// The lowest byte of the pixel is passed first, then the next two bytes in
					// order.
					GraphicsUtil.getCMYK(tmpCmyk, (byte) (value & 0xff), (byte) (value >> 8 & 0xff), (byte) (value >> 16 & 0xff));
				}

				// Each source pixel is written "repeat" times
				for(int num=0; num < repeat; ++num) {
					c[index] = (byte) tmpCmyk[0];
					m[index] = (byte) tmpCmyk[1];
					y[index] = (byte) tmpCmyk[2];
					k[index] = (byte) tmpCmyk[3];
					++index;
				}

			}
		}
		else {
			nativeRgbToCmyk(pixels, c, m, y, k, numPixels, repeat, bDuplex);
		}
	}

	private native static void nativeScreening(final ByteBuffer srcBuffer, ByteBuffer resultBuffer, final int width, final int height, final int paperSize, Progress progress);

	/**
	 * Without the native library nothing is written to resultBuffer.
	 */
	public static void screening(ByteBuffer srcBuffer, ByteBuffer resultBuffer, final int width, final int height, final int paperSize, Progress progress) {
		if (!enableNativeCode) {
			Log.e(TAG, "JBIGEncode: Can't encode. no native code.");
		} else {
			nativeScreening(srcBuffer, resultBuffer, width, height, paperSize, progress);
		}
	}

	public static boolean seek(RandomAccessFile randomAccessFile, long offset) {
		try {
			randomAccessFile.seek(offset);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "file.seek(" + offset + ") failed. " + t);
			return false;
		}
	}

	public static boolean setLength(RandomAccessFile randomAccessFile, long size) {
		try {
			randomAccessFile.setLength(size);
			return true;
		}
		catch (Throwable t) {
			Log.e(TAG, "file.setLength(" + size + ") failed. " + t);
			return false;
		}
	}

	/**
	 * An interruption is swallowed, so the call may return early and the thread's interrupt status
	 * is not set again.
	 */
	public static void sleep(int milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		}
		catch (Throwable t) {
		}
	}

	public static InputStream openInputStream(ContentResolver contentResolver, Uri uri) {
		try {
			return contentResolver.openInputStream(uri);
		}
		catch (Throwable t) {
			Log.e(TAG, "contentResolver.openInputStream(" + uri + ") failed. " + t);
			return null;
		}
	}

	public static OutputStream openOutputStream(ContentResolver contentResolver, Uri uri) {
		try {
			return contentResolver.openOutputStream(uri);
		}
		catch (Throwable t) {
			Log.e(TAG, "contentResolver.openOutputStream(" + uri + ") failed. " + t);
			return null;
		}
	}

	public static SocketChannel openSocketChannel() {
		try {
			return SocketChannel.open();
		}
		catch (Throwable t) {
			Log.e(TAG, "SocketChannel.open() failed. " + t);
			return null;
		}
	}
}
