/*
 * Applies a Matrix to a rectangular region of a Bitmap by drawing the result one row at a time
 * into a pixel store, then decoding that store into a new Bitmap. transformBitmap sizes the store
 * from the mapped rectangle and bytesPerPixel. The store is a direct ByteBuffer, or a file from
 * FileManager when no buffer can be allocated. drawPixels fills it and decodeBitmap reads it back,
 * and each of them accepts either kind of store. The store must be fully written before decoding,
 * because decodeBitmap rewinds it and reads from the start.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

/** Bitmapの手動加工クラス */
public class BitmapUtil {
    /** createBitmap時に利用するインタフェース */
    public interface BitmapProcessor {
        /**
         * プロセスを実行する。
         *
         * @param bitmap 入力Bitmap。
         *
         * @return 処理後のBitmap。
         */
        Bitmap process(Bitmap bitmap);
    }

    /**
     * Bitmpaを変形する。
     *
     * @param src 元Bitmap。
     * @param x 切出し矩形の開始位置(X座標)。
     * @param y 切出し矩形の開始位置(Y座標)。
     * @param width 切出し矩形のサイズ(幅)。
     * @param height 切出し矩形のサイズ(高さ)。
     * @param m 座標変換Matrix。
     * @param filter フィルタ指定(描画では常にフィルタを利用する)。
     * @param proc バイト処理完了時に呼び出されるプロセス。不要なら`null`を指定する。
     * @param context Contextオブジェクト。
     *
     * @return 成功時変形済Bitmap。描画失敗時null。出力先を確保できない場合は元Bitmap。
     */
    public static Bitmap transformBitmap(
        Bitmap src,
        int x,
        int y,
        int width,
        int height,
        Matrix m,
        boolean filter,
        BitmapProcessor proc,
        Context context) {
        // Declared outside the try so the finally block can delete the temporary file whatever the
        // outcome.
        File file = null;
        try {
            Bitmap.Config config = src.getConfig();
            // The source region as integer edges. srcRect is the same size anchored at the origin,
            // and destRect is where the matrix sends it. For a 10x5 region under a 2x scale,
            // destRect is 20x10, so destWidth is 20 and destHeight is 10.
            Rect sourceRect = new Rect(x, y, x + width, y + height);
            RectF srcRect = new RectF(0, 0, sourceRect.width(), sourceRect.height());
            RectF destRect = new RectF();
            m.mapRect(destRect, srcRect);
            int destWidth = Math.round(destRect.width());
            int destHeight = Math.round(destRect.height());

            // Holds one row-major copy of the output: for ARGB_8888 at 20x10 this requests 4*20*10
            // = 800 bytes. A config with no case in bytesPerPixel makes the request zero bytes.
            ByteBuffer buffer = PrintUtil.allocateDirectBuffer(
                bytesPerPixel(config) * destWidth * destHeight);
            Object pixels;
            // Without a direct buffer the pixels go through a file instead. If the file cannot be
            // resolved either, pixels stays null and the method returns src untouched.
            if (buffer == null) {
                file = FileManager.resolveFile(
                    "BitmapUtil.createBitmap", null, null, context);
                if (file == null) {
                    Log.e("PrintUtil.BitmapUtil", "FileManager.createTempFile() failed.");
                }
                pixels = file;
            } else {
                pixels = buffer;
            }
            if (pixels != null) {
                if (drawPixels(
                    pixels,
                    src,
                    destWidth,
                    destHeight,
                    sourceRect,
                    srcRect,
                    destRect,
                    m,
                    true)) {
                    // proc receives the source Bitmap only after drawing succeeds. Its return
                    // value replaces src, and that value is what gets returned if decoding then
                    // throws.
                    if (proc != null) {
                        src = proc.process(src);
                    }

                    try {
                        // A normal decode replaces src with the new Bitmap, or with null when
                        // decodeBitmap reports failure.
                        src = decodeBitmap(pixels, destWidth, destHeight, config);
                    } catch (Throwable t) {
                        Log.e("PrintUtil.BitmapUtil", "BitmapUtil.createBitmap(file) failed. " + t);
                    }
                } else {
                    Log.e("PrintUtil.BitmapUtil", "BitmapUtil.createPixels() failed.");
                    src = null;
                }
            }
        } finally {
            // The file holds pixels only for this call, so it is removed after decoding or on any
            // exception.
            if (file != null) file.delete();
        }

        return src;
    }

    /**
     * bufferからBitmapを作成する。
     *
     * @param pixels ByteBufferまたはFile。
     * @param width 幅。
     * @param height 高さ。
     * @param config 色設定。
     *
     * @return Bitmap。
     */
    private static Bitmap decodeBitmap(Object pixels, int width, int height, Bitmap.Config config) {
        int bytesPerPixel = bytesPerPixel(config);

        // A local class, so that the created Bitmap can be read back from the result field after
        // doProc runs.
        class PixelProcessor implements PrintUtil.BufferProcessor {
            @Override
            public boolean doProc(ByteBuffer buffer) {
                result = Bitmap.createBitmap(width, height, config);
                if (result == null) {
                    Log.e("PrintUtil.BitmapUtil", "Bitmap.createBitmap() failed.");
                    return false;
                }

                // Writing in drawPixels leaves the buffer position at its end; rewinding makes
                // copyPixelsFromBuffer start reading at the first row.
                buffer.rewind();
                result.copyPixelsFromBuffer(buffer);

                return true;
            }

            Bitmap result;
        }
        ;

        PixelProcessor processor = new PixelProcessor();

        boolean success = false;
        if (pixels instanceof File) {
            File file = (File) pixels;
            success = PrintUtil.processMappedFile(file, width * height * bytesPerPixel, processor);
        } else if (pixels instanceof ByteBuffer) {
            success = processor.doProc((ByteBuffer) pixels);
        }

        // A store that is neither a File nor a ByteBuffer leaves success false, so the caller gets
        // null.
        return success ? processor.result : null;
    }

    /**
     * bufferにpixelを描画する。
     *
     * <p> メモリを逼迫させないために、現在のスレッドをブロックして描画と出力を繰り返す。
     *
     * @param pixels ByteBufferまたはFile。
     * @param src 描画元の元になるBitmap。
     * @param destWidth 出力(destArray内)の幅。
     * @param destHeight 出力(destArray内)の高さ。
     * @param sourceRect srcをdestRectに描画する際の描画範囲を指定。
     * @param srcRect 座標変換('m')の入力矩形を指定。
     * @param destRect 座標変換('m')の出力矩形を指定。
     * @param m 座標変換マトリクを指定。
     * @param filter フィルスの利用有無を指定。
     *
     * @return 描画が正常に終了した場合にtrue。
     */
    private static boolean drawPixels(
        final Object pixels,
        final Bitmap src,
        final int destWidth,
        final int destHeight,
        final Rect sourceRect,
        final RectF srcRect,
        final RectF destRect,
        final Matrix m,
        final boolean filter) {
        Log.i("PrintUtil.BitmapUtil", "createPixels: enter.");

        int bytesPerPixel = bytesPerPixel(src.getConfig());
        final Paint paint = new Paint();
        paint.setFilterBitmap(filter);
        paint.setARGB(255, 0, 255, 0);
        paint.setTextSize(300);

        PrintUtil.BufferProcessor proc = new PrintUtil.BufferProcessor() {
            @Override
            public boolean doProc(ByteBuffer buffer) {
                // A strip one pixel high, so only destWidth pixels are held at a time however tall
                // the output is. stripHeight is therefore 1, and the loop runs destHeight times.
                Bitmap buf_bitmap = Bitmap.createBitmap(destWidth, 1, src.getConfig());
                if (buf_bitmap == null) {
                    Log.e("PrintUtil.BitmapUtil", "Bitmap.createBitmap() failed.");
                    return false;
                }

                int destY = 0;
                int stripHeight = buf_bitmap.getHeight();

                Canvas canvas = new Canvas(buf_bitmap);

                // Applied once, outside the per-row save and restore, so it holds for every row
                // and moves the mapped rectangle's top-left corner to the strip origin.
                canvas.translate(-destRect.left, -destRect.top);

                while (destY < destHeight) {
                    canvas.save();

                    // Clears the strip to opaque white, so areas the transformed image does not
                    // cover are white rather than left over from the previous row.
                    canvas.drawARGB(255, 255, 255, 255);

                    // Shifting up by destY puts output row destY on the strip's only row; at destY
                    // 3, row 3 of the mapped image is drawn.
                    canvas.translate(0, -destY);
                    canvas.concat(m);
                    canvas.drawBitmap(src, sourceRect, srcRect, paint);
                    canvas.restore();

                    // Each copy appends one row and advances the buffer position, so rows land in
                    // order from top to bottom.
                    buf_bitmap.copyPixelsToBuffer(buffer);

                    destY += stripHeight;
                }

                buf_bitmap.recycle();

                return true;
            }
        };

        boolean result = false;
        if (pixels instanceof File) {
            File file = (File) pixels;
            result =
                PrintUtil.processMappedFile(file, destWidth * destHeight * bytesPerPixel, proc);
        } else if (pixels instanceof ByteBuffer) {
            result = proc.doProc((ByteBuffer) pixels);
        }

        Log.i("PrintUtil.BitmapUtil", "createPixels: exit.");

        return result;
    }

    /**
     * Bytes per pixel for the configs handled here. Any other config gives 0, and a null config
     * throws NullPointerException from the switch.
     */
    public static int bytesPerPixel(Bitmap.Config config) {
        int bytesPerPixel = 0;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;

            case ARGB_4444:
            case RGB_565:
                bytesPerPixel = 2;
                break;

            case ARGB_8888:
                bytesPerPixel = 4;
                break;

            default:
                break;
        }
        return bytesPerPixel;
    }
}
