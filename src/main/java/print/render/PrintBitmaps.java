/*
 * Helpers that build print pages from bitmaps. renderPage allocates the page through createBitmap,
 * lets FitLayout choose rotation, page size and crop bounds, and composes rotation, scaling and
 * margin shift into one Matrix before drawing. The other helpers rotate a bitmap, write a blank
 * white JPEG to a temp file, decode a file into a ScaledBitmap, and copy PrintSettings2 fields
 * into PrintOptions. Allocation and decode failures from memory are retried after System.gc and a
 * two-second sleep, then surface as MemoryException.
 */
package print.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.print2.PrintSettings2;
import errors.MemoryException;
import scan.Resolution;
import scan.ScanAlignment;
import scan.ScanOrientation;
import options.LayoutOptions;
import options.MarginOptions;
import options.PrintQuality;
import options.RotationMode;
import options.ScalingMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintBitmaps {
    /**
     * Tries up to three allocations, blocking the caller for up to about four seconds of sleep;
     * the result is never null when the method returns normally.
     */
    public static Bitmap createBitmap(int width, int height) throws MemoryException {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            // Perform garbage cleanup
            System.gc();

            // Wait 2 sec for the process to release memory
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();	// Continue even if sleep is interrupted
            }

            // Try in 32bit bmp config
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();

                // Perform garbage cleanup
                System.gc();

                // Wait 2 sec for the process to release more memory
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();	// Continue even if sleep is interrupted
                }

                // Try in 16bit bmp config
                try {
                    // RGB_565 stores 2 bytes per pixel instead of 4, so this last try needs half
                    // the memory and drops alpha.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError exc) {
                    throw new MemoryException();
                }
            }
        }
        return bitmap;
    }

    /**
     * Later steps in the matrix act on the result of earlier ones: rotation first, then the
     * scaling mode, then the margin shift in output pixels.
     */
    public static Bitmap renderPage(Bitmap src, int printWidth, int printHeight, PrintOptions settings)
            throws MemoryException {
        int documentWidth = src.getWidth();
        int documentHeight = src.getHeight();

        FitLayout fit = new FitLayout(documentWidth, documentHeight, printWidth, printHeight, settings);

        Bitmap image = createBitmap(printWidth, printHeight);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(-1);	// white

        Matrix m = new Matrix();
        // Rotating 90 degrees about the origin maps (x, y) to (-y, x); translating by the document
        // height brings it back, so a W by H document lands in 0..H by 0..W, matching FitLayout's
        // swapped page size.
        if (fit.rotated) {
            m.setRotate(90);
            m.postTranslate(documentHeight, 0);
        }

        if (settings.scaling == ScalingMode.CustomScaling) {
            if (settings.customScaling != null) {
                // LEFT or any other alignment keeps px at 1; CENTER with printWidth 2400,
                // pageWidth 1000 and scaleX 2 gives (2400 - 2000) / 2 = 200.
                float px = 1;	// Horizontal shift
                if (settings.customScaling.horizontalAlignment == ScanAlignment.CENTER)
                    px = (float)(printWidth - (float)fit.pageWidth * settings.customScaling.scaleX) / 2f;
                else if (settings.customScaling.horizontalAlignment == ScanAlignment.RIGHT)
                    px = (float)(printWidth - (float)fit.pageWidth * settings.customScaling.scaleX);

                float py = 0;	// Vertical shift
                if (settings.customScaling.verticalAlignment == ScanOrientation.CENTER)
                    py = (float)(printHeight - (float)fit.pageHeight * settings.customScaling.scaleY) / 2f;
                else if (settings.customScaling.verticalAlignment == ScanOrientation.BOTTOM)
                    py = (float)(printHeight - (float)fit.pageHeight * settings.customScaling.scaleY);

                Matrix om = new Matrix();
                om.setScale((float)settings.customScaling.scaleX, (float)settings.customScaling.scaleY);
                // True for any nonzero shift, so a zero shift adds no translation.
                if (px > 0 || py > 0 || px < 0 || py < 0)
                    om.postTranslate(px, py);
                m.postConcat(om);
            }
        } else if (settings.scaling == ScalingMode.NoScalingAtPrintableAreaCenter) {
            // Centers the unscaled page; when the page is larger than the print area the shift is
            // negative and both sides are cut equally.
            float px = (float)(printWidth - fit.pageWidth) / 2f;
            float py = (float)(printHeight - fit.pageHeight) / 2f;
            Matrix om = new Matrix();
            om.setTranslate(px, py);
            m.postConcat(om);
        } else if (settings.scaling != ScalingMode.NoScaling) {
            RectF r1 = new RectF();
            RectF r2 = new RectF();
            r2.set(0, 0, printWidth, printHeight);

            // Bounds are in document coordinates; after the 90 degree turn a rectangle maps to (H
            // - bottom, left, H - top, right), which equals this swap because FitLayout crops
            // symmetrically, so top equals H - bottom.
            if (fit.rotated)
                r1.set(fit.bounds.top, fit.bounds.left, fit.bounds.bottom, fit.bounds.right);
            else
                r1.set(fit.bounds.left, fit.bounds.top, fit.bounds.right, fit.bounds.bottom);

            Matrix om = new Matrix();
            // FILL stretches each axis on its own; CENTER keeps aspect ratio and centers, which
            // for UniformFillPrintableArea fills the area because the bounds were already cropped
            // to its shape.
            if (settings.scaling == ScalingMode.FitToPrintableArea)
                om.setRectToRect(r1, r2, Matrix.ScaleToFit.FILL);
            else
                om.setRectToRect(r1, r2, Matrix.ScaleToFit.CENTER);
            m.postConcat(om);
        }

        if (settings.margins.left > 0 || settings.margins.top > 0) {
            // Margin times resolution gives pixels, e.g. 0.5 times 300 is 150.
            int dx = (int)(settings.margins.left * settings.resolution.x);
            int dy = (int)(settings.margins.top * settings.resolution.y);

            Matrix mtx = new Matrix();
            mtx.setTranslate(dx, dy);
            m.postConcat(mtx);
            // Keeps the margin strip white; content pushed past the right or bottom edge falls
            // outside the bitmap.
            canvas.clipRect(dx, dy, printWidth, printHeight);
        }

        Paint paint = new Paint();
        // Smooths the image when the matrix scales it.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(src, m, paint);
        return image;
    }

    /**
     * Works out, from document and print sizes and the scaling mode, whether to rotate, the page
     * size after rotation, the fit scale, and the document region to draw.
     */
    static class FitLayout {
        public Rect bounds = new Rect();
        public boolean scaleByHeight = false;
        public boolean rotated = false;
        public int pageWidth;
        public int pageHeight;
        public float scale;

        public FitLayout(int documentWidth, int documentHeight,
                         int printWidth, int printHeight, PrintOptions settings)
        {
            // AutoRotation rotates when the page's shape differs from the print area's, with a
            // square print area counted as portrait; Landscape always rotates and any other mode
            // never does.
            switch (settings.orientation) {
                case AutoRotation:
                    if (printHeight >= printWidth)
                        rotated = (documentHeight < documentWidth);
                    else
                        rotated = (documentHeight > documentWidth);
                    break;
                case Landscape:
                    rotated = true;
                    break;
                default:
                    break;
            }

            if (rotated) {
                this.pageWidth = documentHeight;
                this.pageHeight = documentWidth;
            } else {
                this.pageWidth = documentWidth;
                this.pageHeight = documentHeight;
            }

            // Comparing height and width ratios decides which axis limits the page. For a 1000 by
            // 2000 page on a 1000 by 1000 area, 2 is at least 1, so fitting scales by height to
            // 0.5 while UniformFillPrintableArea scales by width to 1 and overflows the height.
            float wratio = (float)pageHeight / (float)printHeight;

            if (wratio >= (pageWidth / (float)printWidth)) {
                if (settings.scaling == ScalingMode.UniformFillPrintableArea) {
                    scale = (float)printWidth / (float)pageWidth;
                    scaleByHeight = false;
                } else {
                    scale = (float)printHeight / (float)pageHeight;
                    scaleByHeight = true;
                }
            } else {
                if (settings.scaling == ScalingMode.UniformFillPrintableArea) {
                    scale = (float)printHeight / (float)pageHeight;
                    scaleByHeight = true;
                } else {
                    scale = (float)printWidth / (float)pageWidth;
                    scaleByHeight = false;
                }
            }

            // Crop the document so that it fills the printable area
            if (settings.scaling == ScalingMode.UniformFillPrintableArea) {
                if (scaleByHeight) {
                    // Half the page width that overflows after scaling, rounded to nearest by the
                    // added 0.5; when rotated, page width is document height, so the crop goes to
                    // top and bottom.
                    int dx = (int)(((float)pageWidth - (float)printWidth / scale) / 2f + 0.5);
                    if (rotated) {
                        bounds.left = 0;
                        bounds.right = documentWidth;
                        bounds.top = dx;
                        bounds.bottom = documentHeight - dx;
                    } else {
                        bounds.left = dx;
                        bounds.right = documentWidth - dx;
                        bounds.top = 0;
                        bounds.bottom = documentHeight;
                    }
                } else {
                    // For the 1000 by 2000 example, (2000 - 1000 / 1) / 2 gives 500, leaving rows
                    // 500 to 1500 of the unrotated document.
                    int dy = (int)(((float)pageHeight - (float)printHeight / scale) / 2f + 0.5);
                    if (rotated) {
                        bounds.left = dy;
                        bounds.right = documentWidth - dy;
                        bounds.top = 0;
                        bounds.bottom = documentHeight;
                    } else {
                        bounds.left = 0;
                        bounds.right = documentWidth;
                        bounds.top = dy;
                        bounds.bottom = documentHeight - dy;
                    }
                }
            } else {
                // Modes other than UniformFillPrintableArea draw the whole document.
                bounds.left = 0;
                bounds.right = documentWidth;
                bounds.top = 0;
                bounds.bottom = documentHeight;
            }
        }
    }

    /**
     * An angle of 0 or a null bitmap returns the input as is; otherwise the input is recycled and
     * the caller must use only the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) throws MemoryException {
        if (angle != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle);
            try {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the same instance, which must not be recycled.
                if (bitmap != newBitmap)
                    bitmap.recycle();
                bitmap = newBitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                System.gc();	// Perform garbage cleanup

                // Wait 2 sec for the process to release the memory
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();	// Continue even if sleep is interrupted
                }

                try {
                    // The first attempt failed before any recycle, so the original is still valid
                    // for this retry.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (bitmap != newBitmap)
                        bitmap.recycle();
                    bitmap = newBitmap;
                } catch (OutOfMemoryError ex) {
                    throw new MemoryException();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns a white JPEG temp file of the given size in parentDir, null on any IOException;
     * allocation failure is not retried.
     */
    public static File createBlankJpegFile(int width, int height, File parentDir) throws MemoryException {
        Bitmap blank;
        try {
            blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            throw new MemoryException();
        }

        File output = null;
        try {
            // The file is created before drawing, so a failure after this line deletes the partial
            // file.
            output = File.createTempFile("temp", ".jpq", parentDir);
            new Canvas(blank).drawColor(-1);	// white
            FileOutputStream fos = new FileOutputStream(output);
            try {
                // compress reports failure by returning false, turned into an IOException so the
                // cleanup below runs.
                if (!blank.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                    throw new IOException();
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (output != null)
                output.delete();
            output = null;
        }
        return output;
    }

    /**
     * Pairs a decoded bitmap with the factory by which it is larger than the source; above 1.0
     * means enlarged.
     */
    public static class ScaledBitmap {
        public Bitmap bitmap;
        public double scale;

        public ScaledBitmap(Bitmap bitmap, double rawScale) {
            this.bitmap = bitmap;
            this.scale = rawScale;
        }

        public boolean isEnlarged() { return scale > 1.0; }

        /**
         * Folds an enlargement into settings in place; a scale of 1.0 or less and any other
         * scaling mode leave settings unchanged.
         */
        public void adjustScaling(PrintSettings2 settings) {
            if (scale > 1.0) {
                if (settings.scaling == ScalingMode.NoScaling) {
                    settings.margins = new MarginOptions(scale, scale);
                    settings.scaling = ScalingMode.CustomScaling;
                } else if (settings.scaling == ScalingMode.NoScalingAtPrintableAreaCenter) {
                    settings.margins = new MarginOptions(scale, scale, ScanAlignment.CENTER, ScanOrientation.CENTER);
                    settings.scaling = ScalingMode.CustomScaling;
                } else if (settings.scaling == ScalingMode.CustomScaling && settings.margins != null) {
                    // Multiplies existing factors, e.g. scaleX 1.5 with scale 2 becomes 3.
                    settings.margins.scaleX *= scale;
                    settings.margins.scaleY *= scale;
                }
            }
        }
    }

    /**
     * Decodes the whole file at full size in ARGB_8888, retrying once after a memory failure
     * before throwing MemoryException.
     */
    public static ScaledBitmap decodeSampledFile(String path, PrintSettings2 settings)
            throws MemoryException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills the size fields of options and
        // returns no bitmap.
        BitmapFactory.decodeFile(path, options);

        // A sample size of 1 decodes every pixel, so the reported scale stays 1.
        options.inSampleSize = 1;
        double scale = 1;

        options.inJustDecodeBounds = false;
        // Try 32-bit ARGB8888, set scale value in ScaledBitmap
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();	// Perform garbage cleanup

            // Wait 2 sec for the process to release memory
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();	// Continue even if sleep is interrupted
            }

            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError ex) {
                throw new MemoryException();
            }
        }

        // decodeFile returns null for an unreadable file, so the wrapped bitmap may be null.
        return new PrintBitmaps.ScaledBitmap(bitmap, scale);
    }

    /**
     * Copies the fields renderPage needs; enum values are fixed at construction, while the option
     * objects are shared references, so changes such as adjustScaling's edits to their factors
     * show through.
     */
    public static class PrintOptions {
        public ScalingMode scaling;
        public MarginOptions customScaling;
        public LayoutOptions margins;
        public RotationMode orientation;
        public PrintQuality mediaSize;
        public Resolution resolution;

        public PrintOptions(PrintSettings2 settings) {
            this.scaling = settings.scaling;
            // Field names differ from the source: customScaling takes settings.margins, margins
            // takes settings.layout and mediaSize takes printQuality.
            this.customScaling = settings.margins;
            this.margins = settings.layout;
            this.orientation = settings.rotation;
            this.mediaSize = settings.printQuality;
            this.resolution = settings.resolution;
        }
    }
}
