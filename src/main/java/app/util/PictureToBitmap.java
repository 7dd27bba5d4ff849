/*
 * Renders a Printable picture into pixels in horizontal bands, so a tall output never needs one
 * full-height bitmap. convert maps srcRect onto dstRect by scaling, gets a band buffer from
 * allocateBitmap, draws the shifted picture into it and hands each band to the subclass's
 * processBitmap, top band first. The hooks onBitmapAllocated, onBitmapCreated and onFinished let
 * subclasses follow the buffer's lifetime; onFinished runs after each out-of-memory retry and once
 * when convert ends.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

public abstract class PictureToBitmap
{
    protected Printable picture;
    /**
     * Output size in pixels; convert fills height2 rows, one band at a time.
     */
    protected int width2;
    protected int height2;
    protected Bitmap.Config config;
    /**
     * convert dereferences both rects, so they must be set, as by the six-argument constructor,
     * before it runs.
     */
    protected BoundsRect srcRect;
    protected BoundsRect dstRect;

    public PictureToBitmap(Printable picture, int w, int h, Bitmap.Config config)
    {

        this.picture = picture;
        this.width2 = w;
        this.height2 = h;
        this.config = config;
    }

    public PictureToBitmap(Printable picture, int w, int h, Bitmap.Config config, BoundsRect srcRect, BoundsRect dstRect)
    {
        this(picture, w, h, config);
        this.srcRect = new BoundsRect(srcRect);
        this.dstRect = new BoundsRect(dstRect);
    }


    /**
     * Returns a bitmap of the full width and the requested height or less, or null when even one
     * row cannot be had. Example: a 300-row request that keeps running out of memory retries with
     * 150, 75, 37, 18, 9, 4, 2 and 1 rows, so callers must read the returned height.
     */
    protected Bitmap allocateBitmap(int width, int height, Bitmap.Config config)
    {
        Bitmap bitmap = null;

        // Halve the requested height after each out-of-memory failure.
        for(; height >= 1; height /= 2) {
            bitmap = null;
            System.gc();

            try {
                bitmap = Bitmap.createBitmap(width, height, config);
                this.onBitmapAllocated(width, height, config);
                break;
            } catch (OutOfMemoryError e) {
                if (height == 1) {
                    Log.e("PrintUtil.PictureUtil", "allocateBuffer(" + width + "," + height + ") failed. " + e);
                    break;
                }

                Log.w("PrintUtil.PictureUtil", "allocateBuffer(" + width + "," + height + ") failed. retry. " + e);
                // Lets a subclass release what it holds before the smaller retry.
                this.onFinished();
            } catch (Throwable t) {
                Log.e("PrintUtil.PictureUtil", "allocateBuffer(" + width + "," + height + ") failed. " + t);
                break;
            }
        }

        if (bitmap == null) {
            Log.e("PrintUtil.PictureUtil", "allocateBuffer failed.");
        }

        return bitmap;
    }

    protected void onBitmapAllocated(int width, int height, Bitmap.Config config)
    {

    }

    protected void onBitmapCreated(Bitmap bitmap)
    {

    }

    /**
     * Receives each filled band from top to bottom; returning false stops convert, which then
     * returns false.
     */
    protected abstract boolean processBitmap(Bitmap bitmap);

    public boolean convert(ProgressListener progress)
    {
        SizeF dstSize = this.dstRect.size;
        // Ratio of destination to source size; e.g. a 100-unit-wide srcRect drawn into a
        // 400-pixel-wide dstRect gives scaleX 4.
        float scaleX = dstSize.width / this.srcRect.size.width;
        float scaleY = dstSize.height / this.srcRect.size.height;
        FloatPoint srcPos = this.srcRect.position;
        // Places the scaled picture so srcRect's corner lands at the origin; its y is moved up
        // after every band.
        BoundsRect drawRect = BoundsRect.of(-srcPos.x * scaleX, -srcPos.y * scaleY, (float)this.picture.getWidth() * scaleX, (float)this.picture.getHeight() * scaleY);
        Bitmap bitmap = null;
        boolean result = false;
        int y = 0;
        // Starts above any remaining height so the first pass always allocates.
        int bandHeight = this.height2 + 1;

        // Render the picture band by band, shifting it up by one band height per pass.
        try {
            while(true) {
                if (y < this.height2) {
                    if (progress != null) {
                        if (progress.isCancelled()) {
                            break;
                        }

                        Log.i("PrintUtil.PictureUtil", "progress=" + (float)y / (float)this.height2);
                        progress.setProgress((float)y / (float)this.height2);
                    }

                    int remaining = this.height2 - y;
                    // A new buffer is needed only on the first pass and when the last band is
                    // shorter than the current buffer. Example: height2 1000 and a 400-row buffer
                    // give bands at 0 and 400 on that buffer, then at 800 only 200 rows remain, so
                    // a 200-row buffer replaces it.
                    if (bandHeight > remaining) {
                        bitmap = this.recycleBitmap(bitmap);
                        bitmap = this.allocateBitmap(this.width2, remaining, this.config);
                        if (bitmap == null) {
                            break;
                        }

                        // The allocator may return fewer rows than asked for, so the step follows
                        // the real height.
                        bandHeight = bitmap.getHeight();
                        this.onBitmapCreated(bitmap);
                        Log.i("PrintUtil.PictureUtil", "PictureToBitmap.convert: bitmap allocated. " + PrintUtil.formatPoint(bitmap.getWidth(), bitmap.getHeight()));
                    }

                    Canvas canvas = new Canvas(bitmap);
                    // Clears to opaque white, since a reused buffer still holds the previous band.
                    canvas.drawARGB(255, 255, 255, 255);
                    FloatPoint pos = this.dstRect.position;
                    // Both translations come before the scale, so the offsets are in output
                    // pixels.
                    canvas.translate(pos.x, pos.y);
                    pos = drawRect.position;
                    canvas.translate(pos.x, pos.y);
                    canvas.scale(scaleX, scaleY);
                    this.picture.draw(canvas);
                    if (!this.processBitmap(bitmap)) {
                        break;
                    }

                    pos = drawRect.position;
                    // Moves drawRect's position object up by one band in place, so the next pass
                    // shows the rows just below.
                    pos.y -= (float)bandHeight;
                    y += bandHeight;
                    continue;
                }

                result = true;
                break;
            }
        } catch (Throwable t) {
            bitmap = this.recycleBitmap(bitmap);
            this.onFinished();
            throw t;
        }

        bitmap = this.recycleBitmap(bitmap);
        this.onFinished();
        if (result && progress != null) {
            progress.setProgress(1.0F);
        }

        return result;
    }

    /**
     * Always returns null, so callers assign the result to drop their reference in the same step.
     */
    protected Bitmap recycleBitmap(Bitmap bitmap)
    {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        return bitmap;
    }

    protected void onFinished()
    {

    }
}
