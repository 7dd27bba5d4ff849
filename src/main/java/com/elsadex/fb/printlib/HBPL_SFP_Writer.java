/*
 * Encodes HBPL commands as bytes on the stream held by the base writer, using the codes from
 * HBPL_SFP. Each public method writes one command: a command byte, then attribute id bytes, each
 * followed by a typed value built by the private putNumber, putXY, putArray and putBOX helpers.
 * The writer keeps no state and checks no order. Callers frame a page as begin page, begin image,
 * draw image, the ALLA5 header, the raw compressed bytes, end image and end page, all between
 * begin job and end job.
 */
package com.elsadex.fb.printlib;

import java.io.OutputStream;

/**
 * HBPL writer for SFP printers.
 */
class HBPL_SFP_Writer extends HBPLWriter implements HBPL_SFP
{
	/**
	 * The log tag.
	 */
	private static final String TAG = "com.elsadex.fb.printlib.HBPL_SFP_Writer";

	/**
	 * Constructor.
	 *
	 * @param os the output stream to write to
	 */
	public HBPL_SFP_Writer(final OutputStream os)
	{
		super(os);
	}

	private void putNumber(final int type, final int value)
	{
		_putNumber(type, value);
	}

	private void putXY(final int type, final int x, final int y)
	{
		_putXY(type, x, y);
	}

	/**
	 * The value is narrowed to int before encoding, so only the low 32 bits reach the stream.
	 */
	private void putNumber(final int type, final long value)
	{
		_putNumber(type, (int) value);
	}

	private void putXY(final int type, final long x, final long y)
	{
		_putXY(type, (int) x, (int) y);
	}

	/**
	 * The float travels as its raw IEEE bits so that the shared int-based encoder can carry it;
	 * _putNumber turns the bits back into a float for the type_float case.
	 */
	private void putNumber(final int type, final float value)
	{
		_putNumber(type, Float.floatToRawIntBits(value));
	}

	private void putXY(final int type, final float x, final float y)
	{
		_putXY(type, Float.floatToRawIntBits(x), Float.floatToRawIntBits(y));
	}

	/**
	 * The tag byte is always written, but a type with no case below, such as a bare container
	 * prefix, gets no value bytes. The width of the value follows the type tag, not the Java type
	 * of the argument.
	 */
	private void _putNumber(final int type, final int value)
	{
		put8(HBPL_SFP.type_Number | type);
		switch (type)
		{
			case HBPL_SFP.type_ubyte:
				put8(value);
				break;

			case HBPL_SFP.type_int16:
			case HBPL_SFP.type_uint16:
				put16(value);
				break;

			case HBPL_SFP.type_int32:
			case HBPL_SFP.type_uint32:
				put32(value);
				break;

			case HBPL_SFP.type_float:
				put32(Float.intBitsToFloat(value));
				break;
		}
	}

	private void _putXY(final int type, final int xvalue, final int yvalue)
	{
		put8(HBPL_SFP.type_XY | type);
		switch (type)
		{
			case HBPL_SFP.type_ubyte:
				put8(xvalue);
				put8(yvalue);
				break;

			case HBPL_SFP.type_int16:
			case HBPL_SFP.type_uint16:
				put16(xvalue);
				put16(yvalue);
				break;

			case HBPL_SFP.type_int32:
			case HBPL_SFP.type_uint32:
				put32(xvalue);
				put32(yvalue);
				break;

			case HBPL_SFP.type_float:
				put32(Float.intBitsToFloat(xvalue));
				put32(Float.intBitsToFloat(yvalue));
				break;
		}
	}

	/**
	 * Writes the element type tag, then the element count as a number of encodingType; the
	 * elements themselves are not written here and must follow on the stream.
	 */
	private void putArray(final int type, final int encodingType, final long value)
	{
		put8(HBPL_SFP.type_Array | type);
		putNumber(encodingType, value);
	}

	/**
	 * Writes the corners in the order x1, y1, x2, y2 for byte, 16-bit and 32-bit integer types;
	 * any other type writes only its tag.
	 */
	private void putBOX(final int type, final int x1, final int y1, final int x2, final int y2)
	{
		put8(HBPL_SFP.type_BOX | type);
		switch (type)
		{
			case HBPL_SFP.type_ubyte:
				put8(x1);
				put8(y1);
				put8(x2);
				put8(y2);
				break;

			case HBPL_SFP.type_int16:
			case HBPL_SFP.type_uint16:
				put16(x1);
				put16(y1);
				put16(x2);
				put16(y2);
				break;

			case HBPL_SFP.type_int32:
			case HBPL_SFP.type_uint32:
				put32(x1);
				put32(y1);
				put32(x2);
				put32(y2);
				break;
		}
	}

	/**
	 * Writes the 32-byte ALLA5 header.
	 */
	public void putAlla5Header(final int param)
	{
		// The first word repeats the header size, and the eight put32 calls total 32 bytes, which
		// matches the alla5HeaderSize that the caller adds to the draw image length.
		put32((long) alla5HeaderSize);
		put32(param);
		put32((long) defEstimageOrder);
		put32((long) defMaxLen);

		put32(0x00ff0000L);

		// reserved
		put32(0L);
		put32(0L);
		put32(0L);
	}

	/**
	 * Writes the begin image command.
	 */
	public void putBeginImage()
	{
		put8(cmd_BeginImage);
	}

	/**
	 * Writes the begin job command.
	 */
	public void putBeginJob(final int paperSizeMismatch, final int hbplType, final int hbplVersion)
	{
		// The command byte comes first, then each attribute as an id byte followed by its typed
		// value.
		put8(cmd_BeginJob);
		put8(attr_PaperSizeMismatch);
		putNumber(type_ubyte, paperSizeMismatch);
		put8(attr_HBPLType);
		putNumber(type_uint16, hbplType);
		put8(attr_HBPLVersion);
		putNumber(type_uint16, hbplVersion);
	}

	/**
	 * Writes the begin page command with its attributes.
	 */
	public void putBeginPage(
			final int orientation,      // pageorientation
			final int mediasource,      // mediasource
			final int mediadestination, // mediaDestination
			final int mediasize,        // mediasize
			final float mediaX,         // customMediaSize
			final float mediaY,
			final int offsetX,          // Offset
			final int offsetY,
			final int duplex,           // Duplex
			final long pageId,          // pageID
			final long printAreaX,      // printArea
			final long printAreaY,
			final int noCharge,         // NoCharge
			final int compressMode,     // CompressMode
			final int colorSpace,       // ColorSpace
			final int pixelOrder,       // PixelOrder
			final int numPlanes,        // NumPlanes
			final int colorDepth,       // ColorDepth
			final int expandOption,     // ExpandOption
			final long dataAreaX,       // Data Area
			final long dataAreaY)
	{
		put8(cmd_BeginPage);

		put8(attr_Orientation); // setlandscape image rotation
		putNumber(type_ubyte, orientation);


		// MEDIASIZE information
		put8(attr_MediaSource);
		putNumber(type_ubyte, mediasource);
		put8(attr_MediaDestination);
		putNumber(type_ubyte, mediadestination);
		put8(attr_MediaSize);
		putNumber(type_ubyte, mediasize);

		// Both stay 0 for any named media size, so the custom size attribute is always sent but
		// carries 0 by 0 unless the size is eFree.
		float widthInch = 0;
		float heightInch = 0;

		// For Self Define PAPER
		if (mediasize == HBPL_SFP.eFree)
		{
			// Example: mediaX 210 gives 210 × 100/12 = 1750, and mediaY 297 gives 2475, each
			// rounded and then written as uint16.
			widthInch = mediaX * (100f / 12f);
			heightInch = (100f / 12f) * mediaY;
		}

		put8(attr_CustomMediaSize);
		putXY(type_uint16, Math.round(widthInch), Math.round(heightInch));
		put8(attr_CustomMediaSizeUnit);
		// The unit is fixed at ePixel whatever the media size.
		putNumber(type_ubyte, ePixel);

		put8(attr_Offset);
		putXY(type_int16, offsetX, offsetY);
		put8(attr_DuplexSide);
		putNumber(type_ubyte, duplex);

		// ID to identify page specific information
		put8(attr_PageID);
		// The context passes its page counter after incrementing it, so the first page of a job
		// has ID 1.
		putNumber(type_uint32, pageId);

		put8(attr_PrintArea);
		putXY(type_uint32, printAreaX, printAreaY);
		put8(attr_NoCharge);
		putNumber(type_ubyte, noCharge);
		put8(attr_CompressMode);
		putNumber(type_ubyte, compressMode);
		put8(attr_ColorSpace);
		putNumber(type_ubyte, colorSpace);
		put8(attr_PixelOrder);
		putNumber(type_ubyte, pixelOrder);
		put8(attr_NumPlanes);
		putNumber(type_ubyte, numPlanes);

		// Bits per pixel
		put8(attr_ColorDepth);
		putNumber(type_ubyte, colorDepth);
		put8(attr_ExpandOption);
		putNumber(type_ubyte, expandOption);

		put8(attr_DataArea);
		putXY(type_uint32, dataAreaX, dataAreaY);
	}

	/**
	 * Writes the draw image command announcing the image data size.
	 */
	public void putDrawImage(final int plane, final long imageSize)
	{
		put8(cmd_DrawImage);
		put8(attr_PlaneNumber);
		putNumber(type_ubyte, plane);
		put8(attr_ImageData);
		// The array header gives only the byte count, and the caller must then write exactly that
		// many bytes. For 1000 bytes of compressed data the context passes 1032, which covers the
		// 32-byte ALLA5 header plus the data.
		putArray(type_ubyte, type_uint32, imageSize);
	}

	/**
	 * Writes the end image command.
	 */
	public void putEndImage()
	{
		put8(cmd_EndImage);
	}

	/**
	 * Writes the end job command.
	 */
	public void putEndJob()
	{
		put8(HBPL_SFP.cmd_EndJob);
	}

	/**
	 * Writes the end page command.
	 */
	public void putEndPage(final int pageabort)
	{
		put8(HBPL_SFP.cmd_EndPage);
		put8(HBPL_SFP.attr_PageAbort);
		// The context calls this with 0 only after every data byte was copied; on a cancel or a
		// failed read or write it writes no end page.
		putNumber(type_ubyte, pageabort);
	}
}
