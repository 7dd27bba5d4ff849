/*
 * Turns ARGB_8888 int pixels into CMYK, gray or RGB byte buffers, either one byte per channel
 * (interleaved, or one array per channel) or packed at a few bits per pixel. It also
 * delta-compresses a row of bytes against the previous row, decodes an image file into a Bitmap,
 * and draws a bitmap onto a white ARGB_8888 page inside a PrintJob's print frame. The bitmap is
 * scaled, centred, and rotated when it is landscape. The static methods share no state, and
 * callers size and own every output buffer. In the ARGB8888 converters a pixel counts as
 * transparent only when its alpha is exactly 0; any other alpha is treated as opaque.
 */
package com.elsadex.fb.printlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Holds only static helpers and takes getCMYK and getGray from GraphicsUtil.
 */
class BitmapUtil extends GraphicsUtil {
	@SuppressWarnings("unused")
	private static final String TAG = "PrintUtil.BitmapUtil";
	
	/**
	 * Writes four bytes per pixel in C, M, Y, K order, so outBuffer needs at least numPixels * 4
	 * bytes. A fully transparent pixel becomes four copies of the low byte of the alpha argument.
	 */
	public static void ARGB8888toCMYK_Chunky8(byte[] outBuffer, int[] pixels, int numPixels, int alpha) {
		int destinationIndex = 0;
		int sourceIndex = 0;
		int argb;
		int[] cmyk = new int[4];
		
		while (sourceIndex < numPixels) {
			argb = pixels[sourceIndex];
			if ((argb >> 24 & 0xff) != 0) {
				GraphicsUtil.getCMYK(cmyk, argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
				outBuffer[destinationIndex++] = (byte)cmyk[0];
				outBuffer[destinationIndex++] = (byte)cmyk[1];
				outBuffer[destinationIndex++] = (byte)cmyk[2];
				outBuffer[destinationIndex++] = (byte)cmyk[3];
			} else {
				outBuffer[destinationIndex++] = (byte)alpha;
				outBuffer[destinationIndex++] = (byte)alpha;
				outBuffer[destinationIndex++] = (byte)alpha;
				outBuffer[destinationIndex++] = (byte)alpha;
			}
			sourceIndex++;
		}
	}
	
	/**
	 * Packs each CMYK channel into its own plane at dstbpp bits per pixel, setting a sample when
	 * its channel is at least 128. Each row starts on a fresh byte, so a plane needs dstheight *
	 * destinationRowBytes bytes. For example, dstwidth 10 at dstbpp 1 gives (10 + 7) / 8 = 2 bytes
	 * per row, with 6 padding bits left untouched. The bit mask reaches zero exactly when x /
	 * bitsPerPixel moves to the next byte only if dstbpp divides 8.
	 */
	public static void ARGB8888toCMYK_Planar1(byte[][] outBuffer, int[] pixels, int dstwidth, int dstheight, int dstbpp, int alpha) {
		int destinationRowBytes = (dstwidth * dstbpp + 7) / 8;
		int bitsPerPixel = 8 / dstbpp;
		// mask clears the top dstbpp bits, so bit starts as exactly those top bits: 0x80 for
		// dstbpp 1, 0xC0 for dstbpp 2.
		int mask = 255 >> dstbpp;
		int bit = (~mask) & 255;
		int argb;
		int[] cmyk = new int[4];
		boolean C;
		boolean M;
		boolean Y;
		boolean K;
		
		for (int y = 0; y < dstheight; ++y) {
			final int sourceRowOffset = y * dstwidth;
			final int destinationRowOffset = y * destinationRowBytes;
			// Clearing bit makes the check below restart it at the top of a new byte for every
			// row, even when the previous row ended mid-byte.
			bit = 0;
			for (int x = 0; x < dstwidth; ++x) {
				if (bit == 0) {
					bit = (~mask) & 255;
				}
				final int sourceIndex = sourceRowOffset + x;
				// bitsPerPixel holds 8 / dstbpp, the number of pixels per byte; for dstbpp 1, x =
				// 9 lands in byte 1 of the row under bit 0x40.
				final int destinationIndex = destinationRowOffset + x / bitsPerPixel;
				argb = pixels[sourceIndex];
				if ((argb >> 24 & 0xff) != 0) {
					GraphicsUtil.getCMYK(cmyk, argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
					C = cmyk[0] >= 128;
					M = cmyk[1] >= 128;
					Y = cmyk[2] >= 128;
					K = cmyk[3] >= 128;
				} else {
					// A transparent pixel sets all four channels when alpha is non-zero and clears
					// them when it is zero.
					C = M = Y = K = alpha != 0;
				}
				// setSample writes each pixel's bits both on and off, so stale bits in a reused
				// plane are overwritten without clearing it first.
				BitmapUtil.setSample(outBuffer[0], destinationIndex, bit, C);
				BitmapUtil.setSample(outBuffer[1], destinationIndex, bit, M);
				BitmapUtil.setSample(outBuffer[2], destinationIndex, bit, Y);
				BitmapUtil.setSample(outBuffer[3], destinationIndex, bit, K);
				
				bit >>= dstbpp;
			}
		}
	}
	
	/**
	 * Same conversion as ARGB8888toCMYK_Chunky8, but each channel goes to its own plane of
	 * numPixels bytes; the four indices always advance together.
	 */
	public static void ARGB8888toCMYK_Planar8(byte[][] outBuffer, int[] pixels, int numPixels, int alpha) {
		int argb;
		int[] cmyk = new int[4];
		int destinationIndex0 = 0;
		int destinationIndex1 = 0;
		int destinationIndex2 = 0;
		int destinationIndex3 = 0;
		
		for (int sourceIndex = 0; sourceIndex < numPixels; ++sourceIndex) {
			argb = pixels[sourceIndex];
			if ((argb >> 24 & 0xff) != 0) {
				GraphicsUtil.getCMYK(cmyk, argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
				outBuffer[0][destinationIndex0++] = (byte) cmyk[0];
				outBuffer[1][destinationIndex1++] = (byte) cmyk[1];
				outBuffer[2][destinationIndex2++] = (byte) cmyk[2];
				outBuffer[3][destinationIndex3++] = (byte) cmyk[3];
			} else {
				outBuffer[0][destinationIndex0++] = (byte) alpha;
				outBuffer[1][destinationIndex1++] = (byte) alpha;
				outBuffer[2][destinationIndex2++] = (byte) alpha;
				outBuffer[3][destinationIndex3++] = (byte) alpha;
			}
		}
	}
	
	/**
	 * Same packing as ARGB8888toCMYK_Planar1 but into a single plane, thresholding the
	 * GraphicsUtil.getGray value instead of four CMYK channels.
	 */
	public static void ARGB8888toGray1(byte[] outBuffer, int[] pixels, int dstwidth, int dstheight, int dstbpp, int alpha) {
		int destinationRowBytes = (dstwidth * dstbpp + 7) / 8;
		int bitsPerPixel = 8 / dstbpp;
		int mask = 255 >> dstbpp;
		int bit = (~mask) & 255;
		int argb;
		int gray;
		boolean value;
		
		for (int y = 0; y < dstheight; ++y) {
			final int sourceRowOffset = y * dstwidth;
			final int destinationRowOffset = y * destinationRowBytes;
			bit = 0;
			for (int x = 0; x < dstwidth; ++x) {
				if (bit == 0) {
					bit = (~mask) & 255;
				}
				final int sourceIndex = sourceRowOffset + x;
				final int destinationIndex = destinationRowOffset + x / bitsPerPixel;
				argb = pixels[sourceIndex];
				if ((argb >> 24 & 0xff) != 0) {
					gray = GraphicsUtil.getGray(argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
					// dark pixels set the bit
					value = gray < 128;
				} else {
					value = alpha != 0;
				}
				BitmapUtil.setSample(outBuffer, destinationIndex, bit, value);
				bit >>= dstbpp;
			}
		}
	}
	
	/**
	 * One byte per pixel, so outBuffer needs numPixels bytes; transparent pixels get the low byte
	 * of the alpha argument.
	 */
	public static void ARGB8888toGray8(byte[] outBuffer, int[] pixels, int numPixels, int alpha) {
		int destinationIndex = 0;
		int sourceIndex = 0;
		int argb;
		
		while (sourceIndex < numPixels) {
			argb = pixels[sourceIndex];
			if ((argb >> 24 & 0xff) != 0) {
				int gray;
				gray = GraphicsUtil.getGray(argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
				outBuffer[destinationIndex++] = (byte)gray;
			} else {
				outBuffer[destinationIndex++] = (byte)alpha;
			}
			sourceIndex++;
		}
	}
	
	/**
	 * Copies red, green and blue in that order with no colour conversion, three bytes per pixel,
	 * so outBuffer needs numPixels * 3 bytes.
	 */
	public static void ARGB8888toRGB_Chunky8(byte[] outBuffer, int[] pixels, int numPixels, int alpha) {
		int destinationIndex = 0;
		int sourceIndex = 0;
		int argb;
		
		while (sourceIndex < numPixels) {
			argb = pixels[sourceIndex];
			if ((argb >> 24 & 0xff) != 0) {
				outBuffer[destinationIndex++] = (byte)(argb >> 16 & 0xff);
				outBuffer[destinationIndex++] = (byte)(argb >> 8 & 0xff);
				outBuffer[destinationIndex++] = (byte)(argb & 0xff);
			} else {
				outBuffer[destinationIndex++] = (byte)alpha;
				outBuffer[destinationIndex++] = (byte)alpha;
				outBuffer[destinationIndex++] = (byte)alpha;
			}
			sourceIndex++;
		}
	}
	
	/**
	 * Three planes of numPixels bytes each, in red, green, blue order.
	 */
	public static void ARGB8888toRGB_Planar8(byte[][] outBuffer, int[] pixels, int numPixels, int alpha) {
		int argb;
		int destinationIndex0 = 0;
		int destinationIndex1 = 0;
		int destinationIndex2 = 0;
		
		for (int sourceIndex = 0; sourceIndex < numPixels; ++sourceIndex) {
			argb = pixels[sourceIndex];
			if ((argb >> 24 & 0xff) != 0) {
				outBuffer[0][destinationIndex0++] = (byte) (argb >> 16 & 0xff);
				outBuffer[1][destinationIndex1++] = (byte) (argb >> 8 & 0xff);
				outBuffer[2][destinationIndex2++] = (byte) (argb & 0xff);
			} else {
				outBuffer[0][destinationIndex0++] = (byte) alpha;
				outBuffer[1][destinationIndex1++] = (byte) alpha;
				outBuffer[2][destinationIndex2++] = (byte) alpha;
			}
		}
	}
	
	/**
	 * Keeps only the low byte of each int, for example 0x12345678 becomes 0x78.
	 */
	public static void Alpha8toGray8(byte[] outBuffer, int[] pixels, int numPixels) {
		for (int i = 0; i < numPixels; ++i) {
			outBuffer[i] = (byte)(pixels[i] & 255);
		}
	}
	
	/**
	 * Encodes sourceBuffer as changes against previousBuffer, both at least sourceLength bytes
	 * long. The output starts with a two-byte length. Each run of up to 8 changed bytes then gets
	 * a command from makeDeltaRowData, followed by the changed bytes. The return value counts the
	 * header, so identical rows give just 00 00 and a return of 2.
	 */
	public static int compressDeltaRow(byte[] sourceBuffer, byte[] previousBuffer, int sourceLength, byte[] compressedBuffer, int compression) {
		int bufferIndex = 0;
		
		int sameBytes;
		int sourceIndex = 0;
		int returnLength = 0;
		
		// Example: previous 00 00 00 00 00 and source 00 00 05 06 00 give one run of 2 at index 2
		// after a skip of 2. That writes 0x22 05 06, so the whole output is 03 00 22 05 06 and the
		// return is 5.
		while (sourceIndex < sourceLength) {
			if (sourceBuffer[sourceIndex] != previousBuffer[sourceIndex]) {
				sameBytes = countDiffByte(sourceBuffer, previousBuffer, sourceIndex, sourceLength);
				
				// sourceIndex - bufferIndex counts the unchanged bytes since the end of the last
				// run, and returnLength + 2 is the write offset past the header.
				returnLength += makeDeltaRowData(compressedBuffer, sourceBuffer, sourceIndex, sourceIndex - bufferIndex, sameBytes, returnLength + 2);
				bufferIndex = sourceIndex + sameBytes;
				// Stepping back one cancels the increment below, so scanning resumes at the first
				// byte after the run.
				sourceIndex = bufferIndex - 1;
			}
			++sourceIndex;
		}
		
		// two-byte little-endian length header, not counting itself
		compressedBuffer[0] = (byte) (returnLength & 255);
		compressedBuffer[1] = (byte) (returnLength >> 8 & 255);
		returnLength += 2;
		
		return returnLength;
	}
	
	/**
	 * Counts consecutive differing bytes from currentIndex, which the caller already found to
	 * differ, so the result is 1 to 8. The cap of 8 lets copyCount - 1 fit in three bits of the
	 * command byte.
	 */
	private static int countDiffByte(byte[] sourceBuffer, byte[] previousBuffer, int currentIndex, int sourceLength) {
		int maxCount = 8;
		int length = 1;
		
		for (int i = currentIndex + length; length < maxCount && i < sourceLength; ++i) {
			if (sourceBuffer[i] == previousBuffer[i])
				break;
			++length;
		}
		
		return length;
	}
	
	/**
	 * Picks the decoder from the file extension: raw extensions go to BitmapStore.restoreBitmap
	 * and image extensions to BitmapFactory.decodeFile. An unrecognised extension, or a null from
	 * either decoder, ends in IOException, so a returned bitmap is never null.
	 */
	public static Bitmap decodeBitmap(File imageFile) throws IOException, OutOfMemoryError {
		Bitmap bitmap = null;
		final String extension = Util.getExtensionFromFile(imageFile);
		if (Util.isRawExtension(extension)) {
			bitmap = BitmapStore.restoreBitmap(imageFile);
		} else if (Util.isImageExtension(extension)) {
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		}
		if (bitmap == null) {
			throw new IOException("Failed to decode bitmap");
		}
		return bitmap;
	}
	
	/**
	 * Returns a new white dstWidth x dstHeight bitmap with image drawn by
	 * putBitmapWithMarginAsMediaSize, after the canvas is moved to (layoutX, layoutY) and scaled.
	 */
	public static Bitmap drawBitmapWithMargin(Bitmap image, PrintJob job, int dstWidth, int dstHeight, float layoutScale, float layoutX, float layoutY) {
		final float imageScale = layoutScale;
		final float imageWidth = image.getWidth();
		final float imageHeight = image.getHeight();
		job.getMediaSize();
		final CGRect layoutBoundsRect = CGRect.Make(0, 0, imageWidth, imageHeight);
		final CGRect layoutFrameRect = CGRect.Make(layoutX, layoutY, imageWidth * imageScale, imageHeight * imageScale);
		// Frame size over bounds size works out to layoutScale on each axis, for example 200 / 400
		// = 0.5 for width 400 at scale 0.5; a zero-sized image makes it NaN.
		final float printScaleX = layoutFrameRect.size.width / layoutBoundsRect.size.width;
		final float printScaleY = layoutFrameRect.size.height / layoutBoundsRect.size.height;
		final CGRect printBoundsRect = CGRect.Make(layoutBoundsRect.origin.x * printScaleX, layoutBoundsRect.origin.y * printScaleY, image.getWidth() * printScaleX, image.getHeight() * printScaleY);
		
		Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		
		canvas.drawARGB(255, 255, 255, 255);
		canvas.translate(layoutFrameRect.origin.x, layoutFrameRect.origin.y);
		// printBoundsRect's origin is the bounds origin (0, 0) times the scale, so this
		// translation is zero.
		canvas.translate(printBoundsRect.origin.x, printBoundsRect.origin.y);
		canvas.scale(printScaleX, printScaleY);
		
		putBitmapWithMarginAsMediaSize(image, job, canvas);
		
		return dst;
	}
	
	/**
	 * Any config other than the four listed returns 0 rather than throwing.
	 */
	public static int getBytesPerPixel(Bitmap.Config config) {
		int bytes;
		
		switch (config) {
			case ALPHA_8:
				bytes = 1;
				break;
			case RGB_565:
			case ARGB_4444:
				bytes = 2;
				break;
			case ARGB_8888:
				bytes = 4;
				break;
			default:
				bytes = 0;
		}
		
		return bytes;
	}
	
	/**
	 * Fits bitmap inside the job's print frame for its media size, keeping its aspect ratio and
	 * centring it on a white-filled canvas. A bitmap wider than it is tall is drawn a quarter turn
	 * round. The matching save and restore calls leave the caller's clip and matrix as they were.
	 */
	public static void putBitmapWithMarginAsMediaSize(Bitmap bitmap, PrintJob job, Canvas canvas) {
		canvas.drawARGB(255, 255, 255, 255);
		boolean swapSize = bitmap.getWidth()>bitmap.getHeight();
		
		final CGRect printFrame = job.getPrintFrame(job.getMediaSize());
		CGSize innerSize = CGSize.Make(printFrame.size.width, printFrame.size.height);
		
		canvas.save();
		canvas.clipRect(printFrame.getRectF());
		canvas.translate(printFrame.origin.x, printFrame.origin.y);
		
		final CGSize imageSize = CGSize.Make(bitmap.getWidth(), bitmap.getHeight());
	    {
			canvas.save();
			// innerSize equals printFrame.size, so this centred rect sits at (0, 0) with the
			// frame's own size and the following translate adds nothing.
			CGRect rect = CGRect.MakeCenter(CGRect.Make2(CGPoint.Zero, printFrame.size), innerSize);
			canvas.clipRect(rect.getRectF());
			canvas.translate(rect.origin.x, rect.origin.y);
			// Copies Zero rather than assigning it, so nothing done to rect.origin can change the
			// shared instance.
			rect.origin = new CGPoint(CGPoint.Zero);
			if (swapSize) {
				// rotate(270) then translate(-height, 0) maps local (x, y) to (y, height - x), so
				// the drawing space becomes rect.size.height wide and rect.size.width tall,
				// matching the swapped size set below.
				canvas.rotate(270);
		        canvas.translate(-rect.size.height, 0);
				rect.size = CGSize.MakeRotate90Degree(rect.size);
			}
			// Example: a 3000x2000 image on a 1000x1500 frame is rotated into a 1500x1000 space
			// and fitted to 1500x1000 at (0, 0), giving a scale of 0.5 on both axes.
			rect = CGRect.MakeCenter(rect, CGSize.MakeInnerFit(imageSize, rect.size));
			final float scaleW = rect.size.width/imageSize.width;
			final float scaleH = rect.size.height/imageSize.height;
			canvas.translate(rect.origin.x, rect.origin.y);
			canvas.scale(scaleW, scaleH);
			// FILTER_BITMAP_FLAG smooths the image when it is scaled.
			canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			canvas.restore();
		}
		
		canvas.restore();
	}
	
	/**
	 * Sets every bit that bit has on in array[index] when value is true and clears them otherwise,
	 * leaving the other bits of that byte alone. For example, bit 0x40 turns 0x80 into 0xC0, or
	 * 0xC0 into 0x80.
	 */
	private static void setSample(byte[] array, int index, int bit, boolean value) {
		if (value) {
			byte mask = (byte)bit;
			array[index] = (byte)(mask | array[index]);
		} else {
			byte mask = (byte) (~(byte)bit);
			array[index] = (byte)(mask & array[index]);
		}
	}
	
	/**
	 * Writes one delta command at offset returnLength and returns the number of bytes written. The
	 * command byte holds fillBlankCount in its low five bits and copyCount - 1 in its top three,
	 * so copyCount must be 1 to 8.
	 */
	private static int makeDeltaRowData(byte[] compressedSourceBuffer, byte[] sourceBuffer, int startIndex, int fillBlankCount, int copyCount, int returnLength) {
		final int maxPreCopyCount = 31;
		final int startOffset = returnLength;
		int baseIndex;
		
		if (fillBlankCount < maxPreCopyCount) {
			compressedSourceBuffer[returnLength++] = (byte) (fillBlankCount | ((copyCount - 1) << 5));
		} else {
			// A skip of 31 or more stores 31, then one 255 byte per further 255, then a remainder
			// byte, which is 0 when the skip is exactly 31. For example, 300 gives 31, 255, 14 (31
			// + 255 + 14).
			int nextBlankCount = fillBlankCount - maxPreCopyCount;
			final int repeatCnt = nextBlankCount / 255;
			compressedSourceBuffer[returnLength++] = (byte) (maxPreCopyCount | ((copyCount - 1) << 5));
			baseIndex = returnLength;
			if (repeatCnt != 0) {
				final int maxRepeatCnt = baseIndex + repeatCnt;
				Arrays.fill(compressedSourceBuffer, baseIndex, maxRepeatCnt, (byte) 255);
				baseIndex = maxRepeatCnt;
			}
			final int remain = nextBlankCount % 255;
			compressedSourceBuffer[baseIndex++] = (byte) (remain & 255);
			returnLength = baseIndex;
		}
		
		baseIndex = returnLength;
		
		// The copied bytes are the changed bytes of the new row, which compressDeltaRow passes as
		// the second argument.
		System.arraycopy(sourceBuffer, startIndex, compressedSourceBuffer, baseIndex, copyCount);
		returnLength = baseIndex + copyCount;
		// Subtracting startOffset gives the command's full length: command byte, extension bytes
		// and copied bytes.
		return returnLength - startOffset;
	}
}
