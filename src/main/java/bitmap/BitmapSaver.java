/*
 * Encodes an Android Bitmap as a BMP through BmpEncoder and writes it to a file path, reporting
 * success as a boolean.
 */
package bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

	/**
	 * Returns false for a null bitmap or when encoding or writing throws; a stream that was opened
	 * is closed in finally either way.
	 */
	public static boolean save(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		boolean blnReturn;

		try {
			if (bitmap == null) {
				blnReturn = false;
				return blnReturn;
			}

			BmpEncoder bmpEncoder = new BmpEncoder(bitmap);
			fos = new FileOutputStream(new File(path));
			bmpEncoder.writeTo(fos);
			blnReturn = true;
			return blnReturn;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			blnReturn = false;
		} catch (IOException e) {
			e.printStackTrace();
			blnReturn = false;
			return blnReturn;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					blnReturn = false;
				}
			}

		}
		return false;
	}
}
