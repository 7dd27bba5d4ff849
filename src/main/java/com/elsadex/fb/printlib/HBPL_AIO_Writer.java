package com.elsadex.fb.printlib;

import java.io.OutputStream;

/**
 * All-In-One HBPL Writer.
 */
class HBPL_AIO_Writer extends HBPLWriter implements HBPL_AIO
{
	/**
	 * The log tag.
	 */
	private static final String TAG = "PrintUtil.HBPL_AIO_Writer";

	/**
	 * Constructor.
	 *
	 * @param os the output stream to write to
	 */
	public HBPL_AIO_Writer(final OutputStream os)
	{
		// The stream is passed to HBPLWriter, which does the byte output for every put call below.
		super(os);
	}

	/**
	 * Writes a command header: ESC, the two-byte command id and the size of the following data.
	 */
	private void putCommand(final int class_id, final int size)
	{
		// Header is 4 bytes: ESC, command id high byte then low byte, then one size byte, so a
		// body longer than 255 bytes cannot be announced.
		put8(0x1B);
		put8((class_id >> 8) & 0xff);
		put8(class_id & 0xff);
		put8(size);
	}

	/**
	 * Writes pad zero bytes; a pad of zero or less writes nothing.
	 */
	private void putPadding(final int pad)
	{
		for (int i = pad; i > 0; --i) put8(0x00);
	}

	/**
	 * Writes a dummy command.
	 */
	public void putDummyCommand()
	{
		// The size 4 must match the single zero put32 that follows.
		putCommand(0x444D, 4);
		put32(0L);
	}

	/**
	 * Writes the end page command.
	 */
	public void putEndPage(final boolean async)
	{
		// Body is 1 async flag + 1 pad + 58 padding = 60 bytes, matching the announced size.
		putCommand(0x5045, 60);
		put8(async ? 1 : 0);
		put8(0);         // pad
		putPadding(58);  // pad
	}

	/**
	 * Writes the set job parameters command.
	 */
	public void putSetJobParameters(
			final int dpi,
			final int bppix,
			final int blockheight,
			final boolean reverse,
			final boolean simplex)
	{
		// Body is 2 + 1 + 1 + 1 + 1 + 54 padding = 60 bytes; changing a field width means changing
		// the padding too.
		putCommand(0x4A50, 60);
		put16(dpi);
		put8(bppix);
		put8(blockheight);
		put8(reverse ? 1 : 0);
		put8(simplex ? 1 : 0);
		putPadding(54); // pad
	}

	/**
	 * Writes the start page command. The margins are only written when the page is not rotated.
	 */
	public void putStartPage(
			final long width,
			final long height,
			final long depth,
			final long lineDepth,
			final int rotate,
			final int axisTrans,
			final int colorMode,
			final int compress,
			final long maxLine,
			final long setLine,
			final long memoryWidth,
			final long memoryHeight,
			final int marginX,
			final int marginY)
	{
		// Body is 4 x 4 + 3 + 1 reserve + 2 + 4 x 4 + 2 x 2 + 18 padding = 60 bytes.
		putCommand(0x5053, 60);
		put32(width);
		put32(height);
		put32(depth);
		put32(lineDepth);
		put8(rotate);
		put8(axisTrans);
		put8(colorMode);
		put8(0);         // reserve
		put16(compress);
		put32(maxLine);
		put32(setLine);
		put32(memoryWidth);
		put32(memoryHeight);
		// Any nonzero rotate writes zero margins.
		put16(rotate == 0 ? marginX : 0);
		put16(rotate == 0 ? marginY : 0);
		putPadding(18);  // pad
	}
}
