/*
 * Turns rendered page planes into a printer job. bitmapToPrintData receives one raster plane per
 * colour, as a File or a ByteBuffer with one byte per pixel, and screeningAndCompress screens each
 * plane to 2 bits per pixel and JBIG-encodes it into a temp file. Those files are queued as a
 * PageData_AIO; when that page is put, putPage writes a start-of-page record through writer,
 * copies the compressed planes to the output stream and writes the end record. putBeginJob creates
 * writer, so it has to run before any page is put, and putPJL supplies the job attributes.
 */
package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import com.elsadex.fb.printlib.measure.Units;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

class HBPL_AIO_Context extends HBPLContext implements HBPL_AIO {
	private static final String TAG = HBPL_AIO_Context.class.getSimpleName();

	private static final String[] planeNames = {
		"C", "M", "Y", "K"
	};

	/**
	 * Pages are rasterized at half the output resolution: getRasterSize scales the 600-dpi pixel
	 * size by 300/600, so the 5152-pixel Letter width becomes a 2576-pixel raster.
	 */
	private static final float rasterDPI   = 300;
	private static final float outputDPI   = 600;

	/**
	 * Created in putBeginJob and used by putPage for the start and end records; it is null until
	 * putBeginJob runs.
	 */
	private HBPL_AIO_Writer writer;

	/**
	 * Holds one page's compressed files, one per plane, until the page is put. destroy deletes
	 * them and clears the field, so a second destroy does nothing.
	 */
	private class PageData_AIO extends PrintContext.PageData {
		private File[] _dataFiles;
		private int _width;
		private int _height;

		public PageData_AIO(File[] dataFiles, int width, int height) {
			super();
			_dataFiles = dataFiles;
			_width = width;
			_height = height;
		}

		@Override
		public void destroy() {
			if (null != _dataFiles) {
				// Logs the first file, so _dataFiles is expected to hold at least one entry.
				Log.i(HBPL_AIO_Context.getTag(), "_dataFiles[0]=" + _dataFiles[0]);
				deleteTempFiles(_dataFiles);
				_dataFiles = null;
			}
		}

		@Override
		public boolean put(PrintJob printJob, Progress progress) {
			return delegatePutPage(
				HBPL_AIO_Context.this, _dataFiles, _width, _height, printJob, progress);
		}
	}

	public HBPL_AIO_Context(
		PrintController printController, Context context, FileOutputStream outputStream) {

		super(printController, context, outputStream);

		this._ratioRasterize = 0.5f;
		this._ratioCompress = 0.5f;
	}

	/**
	 * Forwards to putPage on the given context; put above passes the enclosing instance.
	 */
	static boolean delegatePutPage(
		HBPL_AIO_Context hbplContext, File[] dataFiles, int width, int height,
		PrintJob printJob, Progress progress) {

		return hbplContext.putPage(dataFiles, width, height, printJob, progress);
	}

	/**
	 * JBIG-encodes one screened plane into dstFile; src is a File or a ByteBuffer of 2-bit packed
	 * rows, and any other type fails. The destination is mapped at the packed source size, and the
	 * encoder returns the encoded byte count, where 0 means failure. The file is then forced and
	 * cut to that count.
	 */
	private boolean compress(
		File dstFile, Object src, int width, int height, Progress progress) {

		Log.i(TAG, "=== compress: Start. ===");

		boolean result = true;

		ByteBuffer srcBuf = null;
		MappedByteBuffer dstBuf = null;

		RandomAccessFile ost = null;
		FileInputStream ist = null;

		PartialProgress partialProgress = new PartialProgress(progress, 0f, 1f);

		try {
			// 1)
			final int srcBufSize = getRowBytes(width) * height;
			if (src instanceof File) {
				ist = Util.createFileInputStream((File)src);
				result = (null != ist);
				if (result)
					result = (null != (srcBuf = Util.map(
						ist.getChannel(), FileChannel.MapMode.READ_ONLY, 0L, srcBufSize)));

			} else if (src instanceof ByteBuffer) {
				srcBuf = (ByteBuffer)src;
				// Rewinds so the encoder reads from the start, because screening advanced this
				// buffer while packing rows.
				srcBuf.rewind();
			} else
				result = false;

			// 2)
			if (result) {
				ost = Util.createRandomAccessFile(dstFile, "rw");
				result = (null != ost);
				// The destination mapping is only as large as the source, so the encoded bytes
				// have to fit in srcBufSize. setLength below cuts the file back to what was
				// written.
				if (result)
					result = (null != (dstBuf = Util.map(
						ost.getChannel(), FileChannel.MapMode.READ_WRITE, 0L, srcBufSize)));
			}

			// 3)
			int dstBufSize = 0;
			if (result) {
				dstBufSize = Util.JBIGEncode(
					dstBuf, srcBuf, width, height, partialProgress);
				Log.i(TAG, "encodedLength=" + dstBufSize);
				result = (0 != dstBufSize);
			}

			// 4)
			if (result) {
				dstBuf.force();
				if (!Util.setLength(ost, dstBufSize)) {
					Log.e(TAG, "compress: Util.setLength(ost) failed.");
					result = false;
				}
			}

		} finally {
			Util.close(ist);

			// A failed close of the output file fails the whole compress, while a failed close of
			// the input is ignored.
			if (!Util.close(ost)) {
				Log.e(TAG, "compress: Util.close(ost) failed.");
				result = false;
			}
		}

		Log.i(TAG, "=== compress: End. ===");

		return result;
	}

	static String getTag() {
		return TAG;
	}

	/**
	 * Maps the job's paper size to the device size code. POSTCARD becomes ePostCard_100x148, and
	 * any size without a case here, photo sizes included, is sent as eCustomSize.
	 */
	private static int getMediaSize(PrintSettings.OutputSize paperMedia)
	{
		switch (paperMedia){
			case LETTER:
				return eLetter;
			case A4:
				return eA4;
			case B5:
				return eB5;
			case A5:
				return eA5;
			case POSTCARD:
				return ePostCard_100x148;
			case LEGAL:
				return eLegal;
			default:
				return eCustomSize;
		}
	}

	/**
	 * Plain paper on POSTCARD becomes ePostcard_JPN. Other plain sizes, and any paper type without
	 * a case, get ePlain.
	 */
	private static int getMediaType(PrintSettings.PaperType paperType, PrintSettings.OutputSize type) {

		switch (paperType){
			case PLAIN:
				return (type == PrintSettings.OutputSize.POSTCARD ? ePostcard_JPN : ePlain);
			case LIGHT_CARD:
				return eCovers;
			case LIGHT_CARD_S2:
				return eCovers_Side2;
			default:
				return ePlain;
		}
	}

	/**
	 * Writes the page width to xy[0] and the height to xy[1], both in 600-dpi pixels. The height
	 * is always media points × 600/72, rounded, while the width is fixed for four sizes and
	 * computed for the rest.
	 */
	private void getOutputSizeInPixels(/*OUT*/int[] xy, PrintSettings.OutputSize outputSize) {
		CGSize mediaSize = MediaSize.getSize(outputSize);

		// Widths are for dpi=600.0f.
		switch (outputSize){
			case LETTER:
				xy[0] = 5152; break;
			case A4:
				xy[0] = 5088; break;
			case PHOTO_4x6:
				xy[0] = (int)(4 * 600);
				break;
			case PHOTO_2L:
				xy[0] = 3040;
				break;
			case POSTCARD:
				// 4.267 × 600 + 0.5 = 2560.7, which the cast truncates to 2560.
				xy[0] = (int)(4.267f * 600 + 0.5f);
				break;
			default:
				// 32: HBPL(HBA-AIO) specific.
				xy[0] = Math.round(mediaSize.width * (600f / 72.0f));
				// Rounds up to a multiple of 32: a 300-point width gives 300 × 600/72 = 2500,
				// remainder 4, so 2500 + 28 = 2528.
				xy[0] = (0 == xy[0] % 32) ? xy[0] : xy[0] + (32 - (xy[0] % 32));
				xy[0] = (xy[0] < 2400) ? 2400 : xy[0]; // takes in 4x6
				break;
		}
		xy[1] = Math.round(mediaSize.height * (600f / 72.0f));
	}

	/**
	 * Rounded up to whole bytes: width 2576 gives (5152 + 7) / 8 = 644, and width 3 gives 1.
	 */
	private int getRowBytes(int width) {
		return ((width * 2 + 7) / 8);	// 2bit/pixel, 8bit/byte
	}

	/// 1ページの印刷データをデバイスに転送する
	private boolean putPage(
		File[] dataFiles, int width, int height, PrintJob printJob, Progress progress) {

		// A colour job expects four files in dataFiles, while a gray job uses only the first. The
		// end record is written only if every plane was copied and nothing was cancelled.
		Log.i(TAG, "=== putPage: Start. ===");

		boolean result = true;
		FileInputStream ist;

		PrintSettings.OutputSize outputSize = printJob.getMediaType();
		int mediaSize = getMediaSize(outputSize);
		CGSize mediaSize2 = MediaSize.getSize(outputSize);
		int paperType = getMediaType(printJob.getPrintPaperType(), outputSize);
		boolean cmyk = (printJob.getColorSpaceType() == PrintSettings.ColorType.COLOR);

		// The per-plane lengths in the start record must match the bytes copied below, because
		// each file is sent whole; for gray only lengthK is non-zero.
		long lengthC = 0;
		long lengthM = 0;
		long lengthY = 0;
		long lengthK = 0;
		if (cmyk) {
			lengthC = dataFiles[0].length();
			lengthM = dataFiles[1].length();
			lengthY = dataFiles[2].length();
			lengthK = dataFiles[3].length();

		} else
			lengthK = dataFiles[0].length();

		// *** Put Start of Page. ***
		writer.putStartPage(width,
				height,
				(cmyk ? (long)width * height : (long)getRowBytes(width) * height),
				lengthY + lengthM + lengthC + lengthK, //数据大小
				mediaSize,
				paperType,
				cmyk ? 1 : 0,
				600, // dpi
				lengthY,
				lengthM,
				lengthC,
				lengthK,
				(int)(Math.round(Units.point_to_mm(mediaSize2.width)) * 10), // in 1/100
				(int)(Math.round(Units.point_to_mm(mediaSize2.height)) * 10) // in 1/100
				);

		// 2)
		int[] order = new int[]{
			cmyk ? 2 : 0, 1, 0, 3
		};

		// order sends the colour files as 2, 1, 0, 3, which is Y, M, C, K, the same order as the
		// lengths in the start record. With one gray file only order[0] = 0 is read.
		Progress plannarProgress;
		// Each plane gets an equal share of progress: a quarter each for colour, all of it for
		// gray.
		float block = (1.0f / dataFiles.length);
		for (int i = 0; i < dataFiles.length; ++i) {
			plannarProgress = new PartialProgress(progress, ((float)i * block), block);
			if (plannarProgress.isCancelled()) {
				result = false;
				break;
			}
			// end canceled

			File srcFile = dataFiles[order[i]];

			long fileSize = srcFile.length();
			ist = null;
			try {
				ist = Util.createFileInputStream(srcFile);
				result = (null != ist);
				if (result) {
					OutputStream tdos = getOutputStream();
					// Copies the file in 64 KiB chunks and shrinks the last chunk to what remains;
					// a short read or a failed write ends the copy and the page.
					int chunkSize = 65536;
					byte[] chunk = new byte[chunkSize];
					int len = (int)fileSize;
					int remains = len;

					while (0 < remains) {
						if (plannarProgress.isCancelled()) {
							result = false;
							break;
						}
						plannarProgress.setProgress((float)(len - remains) / (float)len);

						if (remains < chunkSize)
							chunkSize = remains;

						result = (chunkSize == Util.read(ist, chunk, 0, chunkSize) &&
								Util.write(tdos, chunk, 0, chunkSize));
						if (!result)
							break;
						remains -= chunkSize;
					}
				} else
					Log.e(TAG, "open srcFile failed.");

			} finally {
				if (!Util.close(ist)) {
					Log.e(TAG, "putPage: Util.close(ist) failed.");
				}
			}
			// Stopping at the first failed plane also skips putEndPage below, so a failed page
			// leaves its start record without an end.
			if (!result)
				break;
		}

		// 3)
		if (result)
			writer.putEndPage(false);

		if (result)
			progress.setProgress(1.0f);

		Log.i(TAG, "=== putPage: End. ===");

		return result;
	}

	/**
	 * Screens one plane of one byte per pixel, then packs it to 2 bits per pixel in the same
	 * storage. A File is mapped read-write at width × height, then forced and cut to rowBytes ×
	 * height; in a ByteBuffer the packed rows stay at the front. color selects the plane's screen.
	 */
	private boolean screening(Object data, int width, int height, int color, Progress progress) {
		Log.i(TAG, "=== screening: Start. ===");

		boolean result = true;

		ByteBuffer byteBuf = null;
		ByteBuffer byteBuf2 = null;
		RandomAccessFile iost = null;

		try {
			final int rowBytes = getRowBytes(width);

			if (data instanceof File) {
				iost = Util.createRandomAccessFile((File)data, "rw");
				result = (null != iost);
				if (result) {
					byteBuf = Util.map(
						iost.getChannel(), FileChannel.MapMode.READ_WRITE, 0L, width * height);
					result = (null != byteBuf);
				}
			} else if (data instanceof ByteBuffer) {
				byteBuf = (ByteBuffer)data;
				byteBuf.rewind();
				result = true;

			} else
				result = false;

			if (result) {
				// The duplicate shares the bytes but keeps its own position, so packing reads
				// lines through byteBuf and writes packed rows through byteBuf2 over the same
				// memory.
				byteBuf2 = byteBuf.duplicate();
			}

			if (result) {
				Util.screening(byteBuf2, byteBuf, width, height, color,
					new PartialProgress(progress, 0f, .5f));

				byteBuf.rewind();
				byteBuf2.rewind();

				// Pack each screened line to 2 bits per pixel in place.
				PartialProgress packingProgress = new PartialProgress(progress, .5f, .5f);
				byte[] line = new byte[width];
				boolean fillExtraByte = (0 != (width % 8));
				// Packing in place works because a packed row is never longer than its source line
				// (rowBytes ≤ width for width ≥ 1), so the write position never passes bytes that
				// have not been read yet.
				for (int ln = 0; ln < height; ++ln) {
					if (packingProgress.isCancelled()) {
						result = false;
						break;
					}
					packingProgress.setProgress((float)ln / (float)height);

					Util.byteBufferGet(byteBuf, line);
					Util.packing(line, width, fillExtraByte);
					byteBuf2.put(line, 0, rowBytes);
				}
			}

			// Only a mapped file is flushed and truncated; a ByteBuffer source keeps its full
			// size.
			if (result && (null != iost)) {
				((MappedByteBuffer)byteBuf2).force();
				if (!Util.setLength(iost, rowBytes * height)) {
					Log.e(TAG, "screening: Util.setLength(iost) failed.");
					result = false;
				}
			}

		} finally {
			Util.close(iost);
		}

		Log.i(TAG, "=== screening: End. ===");

		return result;
	}

	/// ラスタライズされたデータを圧縮して複数のファイルに格納する。
	private boolean screeningAndCompress(
		File[] files, Object[] planarData, int width, int height, Progress progress) {

		Log.i(TAG, "=== screening & compress: Start. ===");

		boolean result = true;

		// One direct buffer of width × height bytes is shared by all planes, and it is allocated
		// only when the planes arrive as files.
		int byteBufSize = width * height;
		ByteBuffer directBuf = null;
		if (planarData[0] instanceof File) {
			directBuf = Util.allocateDirect(byteBufSize);
			if (null != directBuf)
				Log.i(TAG, "+++ Use Direct Buffer for screeningAndCompress buffer.");
		}

		Progress colorProgress;
		float colorBlock = 1.0f / planarData.length;
		for (int c = 0; c < planarData.length; ++c) {
			colorProgress = new PartialProgress(progress, (float)c * colorBlock, colorBlock);
			Log.i(TAG, "--- color=" + c);
			if (!progress.isCancelled()) {
				// Load the plane file into the direct buffer if possible.
				ByteBuffer byteBuf = null;
				if (null != directBuf) {
					RandomAccessFile planarFile = Util.createRandomAccessFile(
						(File)planarData[c], "r");
					if (null != planarFile) {
						try {
							directBuf.rewind();
							final int bytesRead =
								Util.read(planarFile.getChannel(), directBuf);
							// A short read falls back to the file itself, which screening then
							// maps and rewrites on disk. After a full read the file is left as it
							// was, and the screened data exists only in directBuf.
							byteBuf = (bytesRead == byteBufSize) ? directBuf : null;

						} finally {
							Util.close(planarFile);
						}
					}
				}
				Object src = (null == byteBuf) ? planarData[c] : byteBuf;

				if (planarData.length == 1){
					// A single plane is screened as K.
					result = screening(src, width, height, 3, new PartialProgress(colorProgress, 0f, .5f));
				}else{
					result = screening(src, width, height, c, new PartialProgress(colorProgress, 0f, .5f));
				}
				if (result) {
					// Cancellation is checked again between screening and compressing; each
					// plane's progress is split half for screening and half for compression.
					if (progress.isCancelled()) {
						result = false;
						break;
					}

					// Compressed plane c goes to files[c], so the file order follows the plane
					// order.
					result = compress(files[c], src,
						width, height, new PartialProgress(colorProgress, .5f, .5f));
					if (!result)
						break;
				} else
					break;
			} else {
				result = false;
				break;
			}
		}

		if (result)
			progress.setProgress(1.0f);

		Log.i(TAG, "=== screening & compress: End. ===");

		return result;
	}

	/**
	 * Overwrites both offsets for the job's paper size, whatever was passed in: -12 and -10 for
	 * Letter, photo and postcard sizes, -10 and -10 for A4, A5, B5 and Legal, and zero otherwise.
	 */
	@Override
	protected void adjustPrintPosition(/*IO*/float[] position, CGSize mediaSize, PrintJob printJob) {
		switch(printJob.getMediaType()) {
			case LETTER:
			case PHOTO_2L:
			case PHOTO_4x6:
			case POSTCARD:
				position[0] = -12.0f;
				position[1] = -10.0f;
				break;

			case A4:
			case A5:
			case B5:
			case LEGAL:
				position[0] = -10f;
				position[1] = -10f;
				break;

			default:
				position[0] = 0f;
				position[1] = 0f;
		}
	}

	/**
	 * Creates one temp file per plane, fills them through screeningAndCompress and hands them to a
	 * new PageData_AIO. On any failure the finally block deletes the files, and _pageFileIndex
	 * keeps the file names distinct for each page.
	 */
	@Override
	protected boolean bitmapToPrintData(
		Object[] planarData, int width, int height, PrintJob printJob, Progress progress) {

		boolean result = true;

		File[] dataFiles = null;
		try {
			dataFiles = createTempFiles(
				HBPL_AIO_Context.class.getSimpleName() + ".PageData" + _pageFileIndex++,
				planarData.length, planeNamesCMYK);
			result = (null != dataFiles);

			if (result)
				result = screeningAndCompress(dataFiles, planarData, width, height, progress);

			if (result) {
				addPage(new PageData_AIO(dataFiles, width, height));
				dataFiles = null;	// the page data now owns the files
			}

		} finally {
			deleteTempFiles(dataFiles);
		}

		return result;
	}

	@Override
	protected float getRasterDPI() {
		return rasterDPI;
	}

	@Override
	protected void getRasterSize(/*OUT*/int[] xy, PrintJob printJob) {
		getOutputSizeInPixels(xy, printJob.getMediaType());

		// Storing the float product back into the int truncates it, so an odd height of 6601
		// becomes 3300.
		float ratio = (float)getRasterDPI() / (float)outputDPI;
		xy[0] *= ratio;
		xy[1] *= ratio;
	}

	@Override
	protected int getRasterUpsample() {
		return 2;
	}

	@Override
	protected ColorSpace getRasterColorSpace(PrintJob printJob) {
		return (printJob.getColorSpaceType() == PrintSettings.ColorType.COLOR) ? ColorSpace.CMYK : ColorSpace.Gray;
	}

	/**
	 * The device gets 1 copy when collation is on and the job's page copies otherwise; putPJL
	 * below applies the same rule.
	 */
	@Override
	protected void putBeginJob(PrintJob printJob) {
		writer = new HBPL_AIO_Writer(getOutputStream());
		writer.putSetJobParameters(
			printJob.isCollateOn() ? 1 : printJob.getPageCopies(),
			0,		// Tray (Auto)
			1,
			false,	// Dual Mode
			true	// Bi-Dir
		);
	}

	/**
	 * Blank pages and the end of the job write nothing here.
	 */
	@Override
	protected void putBlankPage(PrintJob printJob) {
	}

	@Override
	protected void putEndJob(PrintJob printJob) {
	}

	/**
	 * Any duplex setting other than SIMPLEX turns both DUPLEX and IWAMANUALDUP on. The document
	 * name falls back to the alternate job name when the file name is null or empty.
	 */
	@Override
	protected void putPJL(FFPJLWriter writer, PrintJob printJob) {
		String docName = printJob.getJobFileName();
		if ((null == docName) || docName.isEmpty())
			docName = printJob.getAlternateJobName();
		boolean duplex = (printJob.getDuplexSimplex() == PrintSettings.DuplexType.SIMPLEX) ? false : true;

		writer.putJOB("NAME", "PRINTER");
		writer.putSET("JOBATTR", "DOCU:" + docName);
		writer.putSET("JOBATTR", "OWNR:SYSTEM");
		writer.putSET("JOBATTR", "USER:" + FFPJLWriter.getUserID());
		writer.putSET("JOBATTR", "HOST:" + "Unknown");
		writer.putSET("QTY", 1);
		writer.putSET("COPIES", printJob.isCollateOn() ? 1 : printJob.getPageCopies());
		writer.putSET("DUPLEX", duplex ? "ON" : "OFF");
		writer.putSET("IWAMANUALDUP", duplex ? "ON" : "OFF");
		writer.putSET("IWASIDE2START", 2);		// 1: Short-Edge, 2 : Long-Edge
		writer.putSET("MEDIASOURCE", 0);
		writer.putRenderMode(printJob.getColorSpaceType());
		writer.putSET("RESOLUTION", 600);
		writer.putSET("BITSPERPIXEL", 2);
	}
}
