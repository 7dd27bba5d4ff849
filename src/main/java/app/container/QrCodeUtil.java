/*
 * Renders a string as a QR code bitmap with ZXing hints, and writes a bitmap as a PNG into a cache
 * folder that is emptied first, so only the latest saved code is kept there.
 */
package app.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.qrcode.QrBitmapEncoder;
import app.util.PrintUtil;

public class QrCodeUtil {
    private final static String TAG = "m2";

    public static Bitmap createQrCode(String data) {
        try {
            QrBitmapEncoder mWriter = new QrBitmapEncoder();

            // The bitmap is twice this on each side, 750 by 750 pixels.
            int QR_SIZE = 375;

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Medium error correction with UTF-8 text, plus a margin of 80 modules (4 * 20) and a
            // fixed QR version 14 set below.
            hints.put(EncodeHintType.ERROR_CORRECTION, "M");

            hints.put(EncodeHintType.MARGIN, 4 * 20);
            hints.put(EncodeHintType.QR_VERSION, 14);
            Bitmap bm = mWriter.encodeBitmap(data, BarcodeFormat.QR_CODE, QR_SIZE * 2, QR_SIZE * 2, hints);
            return bm;
        } catch (WriterException e) {
            // Encoding errors come out as an unchecked exception, so callers never get a null
            // bitmap from this method.
            throw new AndroidRuntimeException("QRCode Error.", e);
        }
    }

    public static Uri saveQrCode(Bitmap bitmap, Context context) {
        File dir = new File(context.getExternalCacheDir().getAbsolutePath(), "printQRCode");
        // The file name is the current time in milliseconds.
        File f = new File(dir, System.currentTimeMillis() + ".png");
        // Deleting the whole folder removes earlier saved codes before the new file is written.
        if (dir.exists()) {
            PrintUtil.deleteRecursively(dir);
        }
        dir.mkdir();

        FileOutputStream os = null;
        try {
            f.createNewFile();
            os = new FileOutputStream(f);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            // Null when the file can't be created or opened.
            return null;
        }
        //Write to Png
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        try {
            os.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return Uri.fromFile(f);
    }
}
