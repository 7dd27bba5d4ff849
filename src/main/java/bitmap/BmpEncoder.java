/*
 * Encodes an Android Bitmap as an uncompressed 24-bit BMP. buildHeaders fills the 14-byte file
 * header and the 40-byte info header from the bitmap size. writeTo rebuilds both headers, writes
 * them, then streams pixel rows from the bottom up, padding each row to a multiple of four bytes.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BmpEncoder {
	public byte[] fileHeader;
	public byte[] infoHeader;
	public Bitmap bitmap = null;

	/**
	 * Rejects a null bitmap and builds the headers at once, so the public header fields are filled
	 * as soon as construction ends.
	 */
	public BmpEncoder(Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalArgumentException();
		}

		this.bitmap = bitmap;
		this.buildHeaders();
	}

	// Returns one pixel row as BGR bytes.
	private byte[] getRowBytes(int row) {
		int width = this.bitmap.getWidth();
		int dot;
		int[] dots = new int[width];
		byte[] rowBytes = new byte[width * 3];
		this.bitmap.getPixels(dots, 0, width, 0, row, width, 1);

		// Alpha is dropped; only the red, green and blue channels of each pixel are kept.
		for (dot = 0; dot < dots.length; ++dot) {
			int r = Color.red(dots[dot]);
			int g = Color.green(dots[dot]);
			int b = Color.blue(dots[dot]);
			rowBytes[3 * dot] = (byte) b;
			rowBytes[3 * dot + 1] = (byte) g;
			rowBytes[3 * dot + 2] = (byte) r;
		}

		return rowBytes;
	}

	public void buildHeaders() {
		if (this.bitmap == null) {
			return;
		}

		int width = this.bitmap.getWidth();
		int height = this.bitmap.getHeight();
		// The size is 54 header bytes, plus 3 bytes per pixel, plus row padding. For width 5 and
		// height 2, each row is 15 bytes and needs (4 - 3) % 4 = 1 padding byte, so the size is 54
		// + 30 + 2 = 86.
		int bytefileSize = 54 + 3 * width * height + ((4 - width * 3 % 4) % 4 * height);

		ByteBuffer fh = ByteBuffer.allocate(14);
		fh.order(ByteOrder.LITTLE_ENDIAN);
		fh.put((byte) 'B');
		fh.put((byte) 'M');
		fh.putInt(bytefileSize);
		fh.putInt(0);
		// Pixel data starts right after the 14 + 40 header bytes.
		fh.putInt(54);
		this.fileHeader = fh.array();

		ByteBuffer ih = ByteBuffer.allocate(40);
		ih.order(ByteOrder.LITTLE_ENDIAN);
		ih.putInt(40);
		ih.putInt(width);
		ih.putInt(height);
		ih.putShort((short) 1);
		ih.putShort((short) 24);
		ih.putInt(0);
		ih.putInt(bytefileSize);
		ih.putInt(0);
		ih.putInt(0);
		ih.putInt(0);
		ih.putInt(0);
		this.infoHeader = ih.array();
	}

	public void writeTo(OutputStream os) throws IOException {
		if (os == null) {
			throw new IllegalArgumentException();
		}

		if (this.bitmap == null) {
			throw new IllegalArgumentException();
		}

		this.buildHeaders();
		os.write(this.fileHeader, 0, this.fileHeader.length);
		os.write(this.infoHeader, 0, this.infoHeader.length);
		int width = this.bitmap.getWidth();
		int height = this.bitmap.getHeight();
		int rowPadding = (4 - width * 3 % 4) % 4;
		byte[] padding = new byte[rowPadding];

		// BMP rows are stored bottom-up.
		for (int row = height; row > 0; --row) {
			byte[] bytes = this.getRowBytes(row - 1);
			os.write(bytes, 0, bytes.length);
			if (rowPadding > 0) {
				os.write(padding, 0, rowPadding);
			}
		}

	}
}
