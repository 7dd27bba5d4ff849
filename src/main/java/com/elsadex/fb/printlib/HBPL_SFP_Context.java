package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * SFP HBPL Context.
 */
class HBPL_SFP_Context extends HBPLContext implements HBPL_SFP
{
	/**
	 * The log tag.
	 */
	private static final String TAG = "HBPL_SFP_Context";

	/**
	 * Raster Dpi
	 */
	private static final float rasterDPI = 300.0f;

	/**
	 * Output DPI.
	 */
	private static final float outputDPI = 600.0f;

	/**
	 * Number of pages written in the current job.
	 */
	private int pageIndex;

	/**
	 * Writer
	 */
	private HBPL_SFP_Writer writer;

	/**
	 * Constructor.
	 *
	 * @param parent the parent printcontext that created this context
	 * @param ctx    the application context
	 * @param os     the outputstream provided by the task
	 */
	public HBPL_SFP_Context(final PrintController parent, final Context ctx, final FileOutputStream os)
	{
		super(parent, ctx, os);
		// Progress is weighted half rasterizing and half compressing.
		_ratioRasterize = 0.5f;
		_ratioCompress = 0.5f;
	}

	/**
	 * Page data holding the compressed ALLA5 data file of one page.
	 *
	 * @see com.elsadex.fb.printlib.PrintContext.PageData
	 */
	private class PageData_SFP extends PrintContext.PageData
	{
		/**
		 * Width, height and data length come from the compressor output, not from the raster size.
		 */
		public int _width, _height, _dataLength;
		protected File _dataFile;

		/**
		 * Constructor.
		 */
		public PageData_SFP(final File file, final int width, final int height, final int dataLength)
		{
			super();
			_dataFile = file;
			_width = width;
			_height = height;
			_dataLength = dataLength;
		}

		/**
		 * @see com.elsadex.fb.printlib.PrintContext.PageData#destroy()
		 */
		@Override
		public void destroy()
		{
			// The page owns the data file and deletes it; after destroy, put has no file to send.
			if (_dataFile != null) _dataFile.delete();
			_dataFile = null;
		}

		/**
		 * @see com.elsadex.fb.printlib.PrintContext.PageData#put(PrintJob, Progress)
		 */
		@Override
		public boolean put(final PrintJob options, final Progress progress)
		{
			return putPageData(HBPL_SFP_Context.this, _dataFile, _width, _height, _dataLength, options, progress);
		}
	}

	/**
	 * Gives the inner class PageData_SFP access to the private method putPage().
	 *
	 * @param ctx        the print context
	 * @param file       the alla5 data file
	 * @param width      the width of the image data
	 * @param height     the height of the image data
	 * @param dataLength the length of the alla5 data
	 * @param options    the print job options
	 * @param progress   the progress
	 */
	static boolean putPageData(final HBPL_SFP_Context ctx, final File file, final int width, final int height, final int dataLength,
							   final PrintJob options, final Progress progress)
	{
		// Static bridge so the inner page class can reach the private putPage of its own context.
		return ctx.putPage(file, width, height, dataLength, options, progress);
	}

	/**
	 * Compresses the rasterized page file into ALLA5 data.
	 *
	 * @param dstFile  file to store the compressed data
	 * @param src      the source image file
	 * @param width    the width
	 * @param height   the height
	 * @param outInfo  output integer array receiving the compressed data width/height/data length
	 * @param options  the print options
	 * @param progress the progress
	 */
	private boolean compress(final File dstFile, final Object src, final int width, final int height, final int[] outInfo,
							 final PrintJob options, final Progress progress)
	{
		Log.i(TAG, "=== compress: Start. ===");
		boolean ok = false;
		boolean isColor = (options.getColorSpaceType() == PrintSettings.ColorType.COLOR);

		File tempPath = Util.getTempDir("temp", getContext());
		// A failed mkdir is not checked here; alla5Proc is left to fail if it cannot use the
		// directory.
		if (!tempPath.exists()) tempPath.mkdir();

		do
		{
			// src must be a File; a page source of any other type throws ClassCastException.
			if (!Util.alla5Proc(((File) src).getPath(), dstFile.getPath(), tempPath.getPath(), width, height, isColor, outInfo, progress))
			{
				Log.e(TAG, "alla5Proc failed.");
				break;
			}
			// A cancel after a successful compression still returns false, so the page is dropped.
			if (progress.isCancelled()) break;

			ok = true;
		}
		while (false);

		if (ok) progress.setProgress(1f);
		Log.v(TAG, "=== compress: End. ===");
		return ok;
	}

	private static int getMediaSize(PrintSettings.OutputSize outputSize)
	{
		int mediaSize;
		switch (outputSize)
		{
			case LETTER:
				mediaSize = eLetter;
				break;

			case A4:
				mediaSize = eA4;
				break;

			case B5:
				mediaSize = eB5;
				break;

			case A5:
				mediaSize = eA5;
				break;

			case LEGAL:
				mediaSize = eLegal;
				break;

			default:
				// Any size not listed is sent as eFree, which makes the writer encode a custom
				// media size.
				mediaSize = eFree;
				break;
		}

		return mediaSize;
	}

	private boolean putPage(final File file, final int width, final int height, final int dataLength, final PrintJob options,
							final Progress progress)
	{
		Log.v(TAG, "=== putPage: Start. ===");
		FileInputStream ist = null;
		boolean ok = false;
		try
		{
			PrintSettings.OutputSize mediaType = options.getMediaType();
			CGSize sizeMM = MediaSize.getSize(mediaType);

			boolean isColor = (options.getColorSpaceType() == PrintSettings.ColorType.COLOR);
			// Only the two duplex types alternate front and back. The even/odd test runs before
			// the increment, so the first, third and later odd pages of a job are front sides.
			int duplex = ((options.getDuplexSimplex() != PrintSettings.DuplexType.DUPLEX_LONGEDGE) && (options.getDuplexSimplex() != PrintSettings.DuplexType.DUPLEX_SHORTEDGE) ? eSimplex : ((pageIndex & 1) == 0 ? eDuplexFront : eDuplexBack));
			int mediaSize = getMediaSize(mediaType);
			// The incremented value is the page ID, so IDs start at 1.
			++pageIndex;

			// put PageHeader
			writer.putBeginPage(
					eNotRotated,
					1,
					1,
					mediaSize,
					sizeMM.width,
					sizeMM.height,
					0,
					0,
					duplex,
					pageIndex,
					width,
					height,
					eChargeON,
					1,
					(isColor ? eDeviceSKCMY : eDeviceSK),
					2,
					5,
					8 /* bits per pixel */,
					0,
					width,
					height
			);

			// Order is fixed: begin page, begin image, draw image with size, 32-byte header, raw
			// data, end image, end page.
			writer.putBeginImage();
			// 32 bytes ALLA5 Header + imagedata(alla5DataLen)
			writer.putDrawImage(0, alla5HeaderSize + dataLength);
			
			// put ALLA5(32) Header
			writer.putAlla5Header((isColor) ? decodeAlla5Param_Color : decodeParam_Mono);

			// Set before the copy so each failure path below can clear it; the header bytes have
			// already been written either way.
			ok = true;


			ist = Util.createFileInputStream(file);
			if (ist != null)
			{
				OutputStream ost = getOutputStream();

				// Copies exactly dataLength bytes in chunks of up to 64 KiB. A short read aborts
				// instead of padding, because the size was already announced in the draw image
				// command.
				int cur = dataLength;
				final int LIMIT = 65536;
				byte[] buf = new byte[LIMIT];
				for (; cur > 0; )
				{
					if (progress.isCancelled())
					{
						ok = false;
						break;
					}

					// dataLength is positive inside the loop, so this cannot divide by zero.
					progress.setProgress((float) (dataLength - cur) / (float) dataLength);
					int chunk = (cur < LIMIT ? cur : LIMIT);

					if (Util.read(ist, buf, 0, chunk) != chunk)
					{
						ok = false;
						break;
					}

					if (Util.write(ost, buf, 0, chunk))
						cur -= chunk;
					else
					{
						ok = false;
						break;
					}
				}
				// End image and end page are written only when every byte was copied.
				if (ok)
				{
					writer.putEndImage();
					writer.putEndPage(0);
				}
			}
			else
			{
				Log.e(TAG, "open srcFile failed.");
				ok = false;
			}

		}
		finally
		{
			if (!Util.close(ist)) Log.e(TAG, "putPage: Util.close(ist) failed.");
		}

		if (ok) progress.setProgress(1f);

		Log.v(TAG, "=== putPage: End. ===");
		return ok;
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#getRasterDPI()
	 */
	@Override
	protected float getRasterDPI()
	{
		return rasterDPI;
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#getRasterColorSpace(PrintJob)
	 */
	@Override
	protected HBPLContext.ColorSpace getRasterColorSpace(final PrintJob options)
	{
		return HBPLContext.ColorSpace.ARGB;
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#getRasterSize(int[], PrintJob)
	 */
	@Override
	protected void getRasterSize(final int[] wh, final PrintJob options)
	{
		float dpi = getRasterDPI();
		final float factor = (1f / 72f);

		// Converts points to pixels, e.g. A4 at 595 x 842 pt x 300/72 gives 2479 x 3508 pixels.
		dpi *= factor;
		final CGSize size = options.getMediaSize();

		final int w = Math.round(size.width * dpi);
		final int h = Math.round(size.height * dpi);

		wh[0] = w;
		wh[1] = h;
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#getRasterUpsample()
	 */
	@Override
	protected int getRasterUpsample()
	{
		// 600 / 300 = 2, so each raster pixel is doubled to reach the output resolution.
		return (int) (outputDPI / rasterDPI);
	}

	/**
	 * Compresses and formats bitmap image data to hbpl. The compressed data is stored into a PageData object and added
	 * to the page list to be sent out later.
	 *
	 * @param pages    the page sources; the first one is the rasterized page file
	 * @param width    the width
	 * @param height   the height
	 * @param options  the print options
	 * @param progress the progress
	 * @return the status of the function execution, true if successful, false if not
	 * @see com.elsadex.fb.printlib.HBPLContext#bitmapToPrintData(Object[], int, int, PrintJob, Progress)
	 */
	@Override
	protected boolean bitmapToPrintData(final Object[] pages, final int width, final int height, final PrintJob options,
										final Progress progress)
	{
		boolean ok = false;
		File file = null;
		// Receives width, height and compressed data length from compress.
		final int[] wdh = new int[3];
		try
		{
			do
			{
				file = Util.createTempFile("HBPL_SFP_Context.PageData" + _pageFileIndex++, null, null);
				if (!(ok = (file != null))) break;

				// the page data deletes this file in PageData_SFP.destroy()
				if (!(ok = compress(file, pages[0], width, height, wdh, options, progress))) break;
				addPage(new PageData_SFP(file, wdh[0], wdh[1], wdh[2]));
				// Ownership has passed to the page, so the finally block must not delete the file.
				file = null;
			}
			while (false);
		}
		finally
		{
			// Deletes the temp file only when it never reached a page.
			if (file != null) file.delete();
		}

		return ok;
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#putBeginJob(PrintJob)
	 */
	@Override
	protected void putBeginJob(final PrintJob options)
	{
		// A fresh writer per job; putEndJob must not run before this.
		writer = new HBPL_SFP_Writer(getOutputStream());

		// Begin the SFP job
		writer.putBeginJob(
				0, // paper size mismatch
				7, // hbpl type
				1  // hbpl version
		);

		// Restarts duplex alternation and page IDs for each job.
		pageIndex = 0;
	}

	/**
	 * No implementations - not supported by SFP.
	 *
	 * @see com.elsadex.fb.printlib.HBPLContext#putBlankPage(PrintJob)
	 */
	@Override
	protected void putBlankPage(final PrintJob options)
	{
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#putEndJob(PrintJob)
	 */
	@Override
	protected void putEndJob(final PrintJob options)
	{
		writer.putEndJob();
	}

	/**
	 * @see com.elsadex.fb.printlib.HBPLContext#putPJL(FFPJLWriter, PrintJob)
	 */
	@Override
	protected void putPJL(final FFPJLWriter writer, final PrintJob options)
	{
		writer.putJOB("MODE", "PRINTER");
		writer.putSET("STRINGCODESET", "UTF8");

		writer.putACNA(options.getAlternateJobName());
		writer.putDATE();
		writer.putTIME();
		writer.putDNAME(options.getAlternateJobName());
		writer.putUserID();
		writer.putComputerName();
		writer.putSET("QTY", 1);
		// With collate on, copies are left to QTY and one copy is requested here.
		writer.putSET("COPIES", options.isCollateOn() ? 1 : options.getPageCopies());
		boolean isDuplex = (options.getDuplexSimplex() != PrintSettings.DuplexType.SIMPLEX);
		boolean isShortEdge = (options.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_SHORTEDGE);
		writer.putSET("DUPLEX", isDuplex ? "ON" : "OFF");
		writer.putSET("BINDING", isShortEdge ? "SHORTEDGE" : "LONGEDGE");
		writer.putSET("IWAMANUALDUP", isDuplex ? "ON" : "OFF");
		writer.putRenderMode(options.getColorSpaceType());
		writer.putSET_JOBATTR("@TRCH", "OFF");
		writer.putPaperInfo(options.getPrintPaperType(), true);
		writer.putSET("RESOLUTION", 600);
		writer.putSET("BITSPERPIXEL", "8");
		writer.putSET_JOBATTR("@DRDM", "RASTER");


		writer.putColorAdjustmentInfo(options.getColorAdjustment(), true);
		writer.putNUpInfo(options.getNUpType());
		writer.putSET("ECONOMODE", "OFF");
		writer.putSET_JOBATTR("@IREC", "OFF");
		writer.putSET("RET", "OFF");
		writer.putSET_JOBATTR("@TRAP", "OFF");
		writer.putSET_JOBATTR("@AOTB", "OFF");
		writer.putSET("OUTBIN", "FACEDOWN");
		writer.putSET("SLIPSHEET", "OFF");
		writer.putSET("PAPERDIRECTION", "SEF");
	}
}
