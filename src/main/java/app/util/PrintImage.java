/*
 * Wraps one image for printing, given either as a held Bitmap or as a Uri that MediaStore lookups
 * turn into a content Uri, a file path and an orientation. getBitmap decodes the image with a
 * power-of-two sample size chosen from the target size, getScaledBitmap then shrinks it and
 * rotates or mirrors it by the EXIF orientation, and drawTo paints the result onto a DrawTarget.
 * Sizes, orientation and the thumbnail path are looked up lazily and cached in fields.
 * Intermediate bitmaps are freed through recycleUnlessOriginal, which never recycles the held
 * bitmap.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class PrintImage
{
    private Context context;
    private Uri uri;
    private Bitmap bitmap;
    /**
     * Path from the MediaStore _data column; null when no row supplied one.
     */
    private String filePath;
    private String thumbnailPath;
    private int width;
    private int height;
    /**
     * Cached by getSize, already swapped for turned orientations; zero means not yet read.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * EXIF orientation value; -1 means not yet known, and getOrientation reads it from the file on
     * first use.
     */
    private int orientation = -1;
    private MediaSize paperSize = MediaSize._A4;
    private boolean flag;

    /**
     * For a file Uri, looks for a MediaStore row whose _data equals the path, first in external
     * then in internal storage, and switches to that row's content Uri. Other Uris are kept as
     * given, and content Uris get metadata from their first row; with no matching row the metadata
     * stays unset.
     */
    public PrintImage(Uri uri, Context context)
    {
        this.context = context.getApplicationContext();
        if (uri.getScheme().equals("file")) {
            Uri useUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = this.findCursorByPath(uri, useUri);
            if (cursor == null) {
                useUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                cursor = this.findCursorByPath(uri, useUri);
            }
            if (cursor != null) {
                try {
                    // findCursorByPath leaves the cursor on the matching row, so _id is read from
                    // that row.
                    this.uri = ContentUris.withAppendedId(useUri, cursor.getLong(cursor.getColumnIndex("_id")));
                    this.loadMetadata(cursor);
                } finally {
                    cursor.close();
                }
                return;
            }
        }

        this.uri = uri;
        if (this.uri.getScheme().equals("content")) {
            Cursor cursor = this.context.getContentResolver().query(this.uri, (String[])null, (String)null, (String[])null, (String)null);
            if (cursor == null) {
                Log.e("Printing.PrintImage", "query(\"" + this.uri + "\") failed. returns null.");
                return;
            }

            try {
                if (cursor.moveToFirst()) {
                    this.loadMetadata(cursor);
                }
            } finally {
                cursor.close();
            }
        }

    }

    public PrintImage(Bitmap bitmap, Context context)
    {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        // Zero makes getOrientation skip the EXIF lookup and lets getScaledBitmap return the
        // bitmap unchanged when no shrinking is needed.
        this.orientation = 0;
    }

    /**
     * Maps a content Uri to a file Uri built from its _data column. Throws
     * IllegalArgumentException when the query gives no cursor, no row or no _data value; the
     * cursor is closed on every path.
     */
    private Uri resolveDataUri(Uri uri)
    {
        Cursor cursor = this.context.getContentResolver().query(uri, (String[])null, (String)null, (String[])null, (String)null);
        Uri result;
        try {
            if (cursor == null) {
                throw new IllegalArgumentException("Invalid Argument: " + uri);
            }

            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException("Invalid Argument: " + uri);
            }

            String path = PrintUtil.getColumnString(cursor, "_data");
            if (path == null) {
                throw new IllegalArgumentException("Invalid Argument: " + uri);
            }

            File file = new File(path);
            result = Uri.fromFile(file);
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
            }
            throw t;
        }

        cursor.close();
        return result;
    }

    /**
     * Returns null without decoding when no stream opens; with inJustDecodeBounds set, the decode
     * only fills opt's out fields.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options opt)
    {
        ContentResolver resolver = this.context.getContentResolver();
        InputStream is = PrintUtil.openInputStreamSafe(resolver, this.toOriginalUri(uri));
        Bitmap dst = null;
        if (is != null) {
            try {
                Rect rect = new Rect();
                dst = BitmapFactory.decodeStream(is, rect, opt);
            } finally {
                PrintUtil.closeQuietly(is);
            }
        }

        return dst;
    }

    /**
     * Accepts a Uri or a byte array; any other source yields null.
     */
    private Bitmap decodeSource(Object source, BitmapFactory.Options opt)
    {
        Bitmap dst = null;
        if (source instanceof Uri) {
            dst = this.decodeUri((Uri)source, opt);
        } else if (source instanceof byte[]) {
            dst = this.decodeBytes((byte[])source, opt);
        }

        return dst;
    }

    private Bitmap decodeBytes(byte[] src, BitmapFactory.Options opt)
    {
        Bitmap dst = BitmapFactory.decodeByteArray(src, 0, src.length, opt);
        return dst;
    }

    /**
     * Builds android.media.ExifInterface by reflection. If the path constructor throws, returns
     * null; if it yields null, tries the no-argument constructor plus setFilename and returns null
     * when that fails.
     */
    private static Object createExifInterface(String filePath)
    {
        Object obj = null;
        Object impl = null;

        try {
            obj = PrintUtil.newInstance("android.media.ExifInterface", filePath);
        } catch (Throwable t) {
            Log.e("Printing.PrintImage", "new ExifInterface(" + filePath + ") failed. " + t);
            return impl;
        }

        if (obj == null) {
            // Fall back to the no-argument constructor and set the file name afterwards.
            obj = PrintUtil.newInstance("android.media.ExifInterface");
            if (obj != null) {
                boolean result = PrintUtil.tryInvokeMethod(obj, "setFilename", filePath);
                if (!result) {
                    obj = null;
                }
            }
        }

        impl = obj;
        return impl;
    }

    /**
     * Scans every row of useUri for a _data value equal to the Uri's path. On a match the open
     * cursor is returned on that row and the caller must close it; otherwise it is closed here and
     * null is returned.
     */
    private Cursor findCursorByPath(Uri uri, Uri useUri)
    {
        String path = uri.getPath();
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(useUri, (String[])null, (String)null, (String[])null, (String)null);
        if (cursor == null) {
            Log.e("Printing.PrintImage", "query(\"" + useUri + "\") returns null.");
            return null;
        } else {
            for(boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                String data = PrintUtil.getColumnString(cursor, "_data");
                if (data != null && data.equals(path) && cursor.getColumnIndex("_id") >= 0) {
                    return cursor;
                }
            }

            cursor.close();
            return null;
        }
    }

    /**
     * From API level 29 on, when the held Uri is a content Uri and the given Uri equals the file
     * Uri resolved from it, the content Uri is opened instead; in every other case, including a
     * failed lookup, the given Uri is used.
     */
    private Uri toOriginalUri(Uri uri)
    {
        if (Build.VERSION.SDK_INT < 29) {
            return uri;
        } else if (!this.uri.getScheme().equals("content")) {
            return uri;
        } else {
            Uri result = null;

            try {
                Uri dataUri = this.resolveDataUri(this.uri);
                if (dataUri.equals(uri)) {
                    result = this.uri;
                } else {
                    result = uri;
                }
            } catch (Exception ex) {
                Log.d("Printing.PrintImage", ex.getMessage());
                result = uri;
            }

            return result;
        }
    }

    /**
     * Reads only the dimensions. When no stream opens nothing is decoded and both stay at the
     * fields' default of zero; callers treat a zero side as unreadable.
     */
    private SizeF readBounds(Object source)
    {
        BitmapFactory.Options param = new BitmapFactory.Options();
        param.inJustDecodeBounds = true;
        this.decodeSource(source, param);
        return SizeF.of(param.outWidth, param.outHeight);
    }

    /**
     * Cached after the first success. Only content Uris whose id parses are looked up; kind 3 is
     * queried only when kind 1 gives no cursor, and an empty result returns null without caching.
     */
    private String getThumbnailPath()
    {
        if (this.thumbnailPath == null) {
            if (!this.uri.getScheme().equals("content")) {
                return null;
            }

            long imageId;
            try {
                imageId = ContentUris.parseId(this.uri);
            } catch (Throwable t) {
                Log.d("Printing.PrintImage", "failed to get thumbnail path. " + t.getMessage());
                return null;
            }

            Cursor cursor = this.queryThumbnail(imageId, 1);
            if (cursor == null) {
                cursor = this.queryThumbnail(imageId, 3);
            }

            if (cursor == null) {
                return null;
            }

            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }

                this.thumbnailPath = PrintUtil.getColumnString(cursor, "_data");
            } finally {
                cursor.close();
            }
        }

        return this.thumbnailPath;
    }

    private Cursor queryThumbnail(long imageId, int kind)
    {
        ContentResolver resolver = this.context.getContentResolver();
        return MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, imageId, kind, (String[])null);
    }

    /**
     * Reads _data and the orientation column in degrees. 0, 90, 180 and 270 become the EXIF values
     * 1, 6, 3 and 8; any other angle or a missing column leaves orientation as it was for
     * getOrientation to resolve. A non-numeric value makes Integer.decode throw
     * NumberFormatException.
     */
    private void loadMetadata(Cursor cursor)
    {
        this.filePath = PrintUtil.getColumnString(cursor, "_data");
        String oriStr = PrintUtil.getColumnString(cursor, "orientation");
        if (oriStr != null) {
            // Map the rotation in degrees to the EXIF orientation value.
            int ori = Integer.decode(oriStr);
            switch(ori) {
                case 0:
                    this.orientation = 1;
                    break;
                case 90:
                    this.orientation = 6;
                    break;
                case 180:
                    this.orientation = 3;
                    break;
                case 270:
                    this.orientation = 8;
            }
        }

    }

    /**
     * Appends the transform for the EXIF orientation value to matrix and returns true; value 1 and
     * unknown values leave the matrix untouched and return false. When skipTranslate is true, a
     * translation after each rotation moves the image back to non-negative coordinates.
     */
    public boolean applyOrientation(Matrix matrix, Bitmap bitmap, boolean skipTranslate)
    {
        switch(this.getOrientation()) {
            case 1:
            default:
                return false;
            case 2:
                matrix.postScale(-1.0F, 1.0F);
                matrix.postTranslate((float)bitmap.getWidth(), 0.0F);
                break;
            case 3:
                matrix.postRotate(180.0F);
                if (skipTranslate) {
                    matrix.postTranslate((float)bitmap.getWidth(), (float)bitmap.getHeight());
                }
                break;
            case 4:
                matrix.postScale(1.0F, -1.0F);
                matrix.postTranslate(0.0F, (float)bitmap.getHeight());
                break;
            // Values 5 and 7 fall through after the mirror, so they mirror and then rotate by 90
            // or 270 degrees.
            case 5:
                matrix.postScale(-1.0F, 1.0F);
                matrix.postTranslate((float)bitmap.getWidth(), 0.0F);
            case 6:
                matrix.postRotate(90.0F);
                if (skipTranslate) {
                    // A 90-degree turn maps a w by h bitmap onto x from -h to 0, so a shift by the
                    // height restores the origin; 270 degrees maps y onto -w to 0 and needs a
                    // shift by the width.
                    matrix.postTranslate((float)bitmap.getHeight(), 0.0F);
                }
                break;
            case 7:
                matrix.postScale(-1.0F, 1.0F);
                matrix.postTranslate((float)bitmap.getWidth(), 0.0F);
            case 8:
                matrix.postRotate(270.0F);
                if (skipTranslate) {
                    matrix.postTranslate(0.0F, (float)bitmap.getWidth());
                }
        }

        return true;
    }

    /**
     * Returns false only when no bitmap could be obtained; the bitmap is recycled afterwards
     * unless it is the held one.
     */
    public boolean drawTo(PrintImage.DrawTarget target, BoundsRect bound, boolean thumbnail, boolean allowShrink, ProgressListener progress)
    {
        boolean main = true;
        // The target turns the bounds into a pixel size, rounded to whole pixels before decoding.
        SizeF computeSize = target.computeSize(this, bound);
        int width = Math.round(computeSize.width);
        int height = Math.round(computeSize.height);
        Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = this.getScaledBitmap(width, height, preferredConfig, thumbnail, allowShrink);
        if (bitmap == null) {
            Log.e("Printing.PrintImage", "drawImage: get(Scaled)Bitmap() failed.");
            return false;
        }

        Canvas canvas = target.getCanvas();
        if (canvas != null) {
            // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the scaled bitmap.
            Paint paint = new Paint(2);
            if (target.getColorMode() == ColorMode2.Gray) {
                ColorMatrix matrix = new ColorMatrix();
                // Zero saturation renders the image in grayscale for gray-mode targets.
                matrix.setSaturation(0.0F);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
                paint.setColorFilter(colorFilter);
            }

            RectF dstRect = bound.toRectF();
            // A null source rect draws the whole bitmap stretched into the bounds.
            canvas.drawBitmap(bitmap, (Rect)null, dstRect, paint);
        } else {
            // Targets without a canvas take the bitmap and the progress listener themselves.
            target.drawBitmap(bitmap, bound, progress);
        }

        this.recycleUnlessOriginal(bitmap);
        return main;
    }

    /**
     * A held bitmap is returned as is, whatever size is asked for. Otherwise the image is decoded
     * at a sample size meant to keep it at least as large as the target, and null is returned when
     * the source is unavailable, has a zero side or cannot be decoded at any sample size.
     */
    public Bitmap getBitmap(int dstWidth, int dstHeight, Bitmap.Config preferredConfig, boolean thumbnail)
    {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            return bitmap;
        } else if (!this.isAvailable()) {
            return null;
        } else {
            Object source = this.getSource(thumbnail);
            boolean tag = true;
            SizeF size = this.readBounds(source);
            if (size.width == 0.0F) {
                tag = false;
            }

            // Runs at most once: a zero width or height ends here with null.
            while(!tag || size.height == 0.0F) {
                Log.e("Printing.PrintImage", "Image is invalid. (" + this.filePath + ")");
                return null;
            }

            int srcWidth = (int)size.width;
            int srcHeight = (int)size.height;
            // Both flags mean taller than wide; when source and target differ, the target's sides
            // are swapped so matching sides are compared.
            boolean isLandscapeSrc = srcWidth < srcHeight;
            boolean isLandscapeDst = dstWidth < dstHeight;
            if (isLandscapeDst != isLandscapeSrc) {
                int tmp = dstWidth;
                dstWidth = dstHeight;
                dstHeight = tmp;
            }

            double scale = 1.0D;
            if (dstWidth != 0 && dstHeight != 0) {
                // Example: a 4000x3000 source for a 1000x700 target gives ratios 4 and about 4.29,
                // so sx is 4. A zero target side leaves scale at 1.
                double sx = Math.floor(Math.max((double)srcWidth / (double)dstWidth, (double)srcHeight / (double)dstHeight));
                if (sx < 1) {
                    scale = 1.0D;
                } else {
                    scale = sx;
                }
            }

            // Largest power of two that does not exceed the scale.
            int pow;
            // pow ends at the first power of two above scale, so half of it is the largest power
            // of two not above scale: scale 4 gives pow 8 and sample size 4, decoding 1000x750;
            // scale 3 gives sample size 2.
            for(pow = 1; (double)pow <= scale; pow *= 2) {
            }

            int sampleSize = pow / 2;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = preferredConfig;
            opt.inSampleSize = sampleSize;
            opt.inPurgeable = true;
            Bitmap dst = null;

            while(true) {
                try {
                    dst = this.decodeSource(source, opt);
                    if (dst != null) {
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    // retried below with a larger sample size
                } catch (Throwable t) {
                    Log.e("Printing.PrintImage", "getBitmap: decode failed. " + t);
                    return null;
                }

                // After a null result or out of memory, each retry halves the decoded size, until
                // a side would drop to zero.
                opt.inSampleSize *= 2;
                if (srcWidth / opt.inSampleSize == 0 || srcHeight / opt.inSampleSize == 0) {
                    break;
                }
            }

            if (dst == null) {
                Log.e("Printing.PrintImage", "getBitmap: decode failed. returns null. size=(" + size.width + "," + size.height + ")");
                return null;
            } else {
                int minWidth = Math.min(dstWidth, srcWidth);
                int minHeight = Math.min(dstHeight, srcHeight);
                // The decoded bitmap is returned either way; the log only notes when it came out
                // smaller than both target and source allow.
                if (dst.getWidth() >= minWidth && dst.getHeight() >= minHeight) {
                    return dst;
                } else {
                    Log.i("Printing.PrintImage", "decode: shrinked GOT (" + dst.getWidth() + "x" + dst.getHeight() + ") DST (" + dstWidth + "x" + dstHeight + ") ORG (" + srcWidth + "x" + srcHeight + ") SampleSize=" + opt.inSampleSize);
                    return dst;
                }
            }
        }
    }

    /**
     * Starts from getBitmap and, when allowShrink is set and the image exceeds the target on both
     * sides, scales it down to fit, then applies the EXIF orientation. Example: a 2000x1500 image
     * with orientation 1 and a 1000x600 target gives scale min(0.5, 0.4) = 0.4 and an 800x600
     * result.
     */
    public Bitmap getScaledBitmap(int dstWidth, int dstHeight, Bitmap.Config preferredConfig, boolean thumbnail, boolean allowShrink)
    {
        Bitmap src = this.getBitmap(dstWidth, dstHeight, preferredConfig, thumbnail);
        if (src == null) {
            return null;
        } else {
            int orientation = this.getOrientation();
            float scale = 1.0F;
            if (allowShrink) {
                boolean tag = false;
                int width = src.getWidth();
                int height = src.getHeight();
                // Orientations 5 to 8 turn the image by 90 or 270 degrees, so its displayed sides
                // are swapped before comparing with the target.
                if (orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
                    tag = true;
                }

                if (tag) {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }

                scale = 1.0F;
                if (dstWidth < width && dstHeight < height && dstWidth != 0 && dstHeight != 0) {
                    scale = (float)dstWidth / (float)src.getWidth();
                    float tmp2 = (float)dstHeight / (float)src.getHeight();
                    scale = Math.min(scale, tmp2);
                    if (scale > 1.0F) {
                        scale = 1.0F;
                    }
                } else {
                    scale = 1.0F;
                }
            }

            // Nothing to change, so getBitmap's bitmap itself is returned, which may be the held
            // one.
            if (scale == 1.0F && (orientation == 0 || orientation == 1)) {
                return src;
            } else {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // False here because Bitmap.createBitmap sizes its output from the transformed
                // bounds, so no translation is needed.
                this.applyOrientation(matrix, src, false);
                Bitmap dst = null;

                try {
                    // Any failure, including running out of memory, is swallowed so the fallback
                    // below can try.
                    dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                } catch (Throwable t) {
                }

                if (dst != null) {
                    // createBitmap can return its source object, so the source is recycled only
                    // when a new bitmap exists, and never when it is the held one.
                    if (dst != src) {
                        this.recycleUnlessOriginal(src);
                    }

                    return dst;
                } else {
                    Log.i("Printing.PrintImage", "getBitmap: Bitmap.createBitmap(matrix) failed. Trying BitmapUtil.createBitmap(matrix). " + "bitmap=" + PrintUtil.formatPoint(src.getWidth(), src.getHeight()) + " " + "orientation=" + orientation);
                    Context appContext = this.context;
                    class RecycleProcessor implements BitmapUtil.BitmapProcessor
                    {
                        @Override
                        public Bitmap process(Bitmap bitmap)
                        {
                            return PrintImage.this.recycleUnlessOriginal(bitmap);
                        }
                    }

                    // Fallback transform; the processor handed over recycles through
                    // recycleUnlessOriginal, so it never recycles the held bitmap.
                    dst = BitmapUtil.transformBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true, (BitmapUtil.BitmapProcessor)(new RecycleProcessor()), appContext);
                    return dst;
                }
            }
        }
    }
    public MediaSize getPaperSize()
    {
        return this.paperSize;
    }

    /**
     * Resolves lazily and sets 0 first, so a missing path, a failed EXIF read or a missing tag
     * leaves 0 and the file is not read again. Tries getAttribute, then the getAttributes map,
     * both by reflection; a non-numeric tag makes parseInt throw.
     */
    public int getOrientation()
    {
        if (this.orientation < 0) {
            this.orientation = 0;
            if (this.filePath != null) {
                Object exif = createExifInterface(this.filePath);
                if (exif != null) {
                    Object param = PrintUtil.invokeMethod(exif, "getAttribute", "Orientation");
                    String orientation = null;
                    if (param != null) {
                        orientation = (String)param;
                    } else {
                        param = PrintUtil.invokeMethod(exif, "getAttributes");
                        if (param != null) {
                            orientation = (String)((HashMap)param).get("Orientation");
                        }
                    }

                    if (orientation != null) {
                        this.orientation = Integer.parseInt(orientation);
                    }
                }
            }
        }

        return this.orientation;
    }

    /**
     * Size as displayed, with sides swapped for orientations 5 to 8. A held bitmap reports its own
     * size unswapped, and an unavailable image reports 0x0 and caches nothing.
     */
    public SizeF getSize(boolean thumbnail)
    {
        SizeF size = null;
        if (this.bitmap != null) {
            return SizeF.of(this.bitmap.getWidth(), this.bitmap.getHeight());
        } else {
            if (thumbnail && this.thumbWidth > 0) {
                size = SizeF.of((float)this.thumbWidth, (float)this.thumbHeight);
            } else if (!thumbnail && this.width > 0) {
                size = SizeF.of((float)this.width, (float)this.height);
            } else if (this.isAvailable()) {
                int orientation = this.getOrientation();
                boolean tag = orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8;
                size = this.readBounds(this.getSource(thumbnail));
                if (tag) {
                    float tmp = size.width;
                    size.width = size.height;
                    size.height = tmp;
                }

                if (thumbnail) {
                    this.thumbWidth = (int)size.width;
                    this.thumbHeight = (int)size.height;

                    // Only the cached thumbnail size is halved until both sides are at most 4000,
                    // e.g. 9000x6000 becomes 2250x1500; the size returned by this call stays
                    // unhalved.
                    while(this.thumbWidth > 4000 || this.thumbHeight > 4000) {
                        this.thumbWidth /= 2;
                        this.thumbHeight /= 2;
                    }
                } else {
                    // A zero size is stored too, but the width > 0 test above makes the next call
                    // read again.
                    this.width = (int)size.width;
                    this.height = (int)size.height;
                }
            } else {
                size = SizeF.of(0.0F, 0.0F);
            }

            return size;
        }
    }
    public Uri getUri()
    {
        return this.uri;
    }

    /**
     * Probes a Uri by opening and closing a stream; a held bitmap always counts as available.
     */
    public boolean isAvailable()
    {
        boolean result = false;

        if (this.bitmap != null) {
            result = true;
        } else if (this.uri != null) {
            ContentResolver resolver = this.context.getContentResolver();
            InputStream is = PrintUtil.openInputStreamSafe(resolver, this.uri);
            result = is != null;
            if (is != null) {
                PrintUtil.closeQuietly(is);
            }
        }

        return result;
    }

    /**
     * Recycles any bitmap other than the held one and returns null; the held one is returned
     * untouched. The argument must not be null unless it equals the held bitmap.
     */
    public Bitmap recycleUnlessOriginal(Bitmap bitmap)
    {
        if (bitmap != this.bitmap) {
            bitmap.recycle();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * For thumbnails, prefers the EXIF-embedded thumbnail bytes, then the MediaStore thumbnail
     * file if its bounds read as non-zero. Otherwise, and for full images, returns a file Uri for
     * filePath, or the held Uri when no path is known.
     */
    public Object getSource(boolean thumbnail)
    {
        Object source = null;
        if (thumbnail) {
            if (this.filePath != null) {
                Object exif = createExifInterface(this.filePath);
                if (exif != null) {
                    Object param = PrintUtil.invokeMethod(exif, "getThumbnail");
                    source = (byte[])param;
                }
            }

            if (source == null) {
                String thumbPath = this.getThumbnailPath();
                if (thumbPath != null) {
                    Uri thumbUri = Uri.fromFile(new File(thumbPath));
                    SizeF bounds = this.readBounds(thumbUri);
                    if (bounds.width > 0.0F && bounds.height > 0.0F) {
                        source = thumbUri;
                    }
                }
            }
        }

        if (source == null) {
            if (this.filePath != null) {
                source = Uri.fromFile(new File(this.filePath));
            } else {
                source = this.uri;
            }
        }

        return source;
    }

    public void setPaperSize(MediaSize paperSize)
    {
        this.paperSize = paperSize;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }


    /**
     * drawTo draws directly on getCanvas when it returns non-null; otherwise it passes the bitmap
     * to drawBitmap.
     */
    public interface DrawTarget
    {

        ColorMode2 getColorMode();

        Canvas getCanvas();

        SizeF computeSize(PrintImage image, BoundsRect boundsMm);

        void drawBitmap(Bitmap bitmap, BoundsRect bounds, ProgressListener progress);
    }

}
