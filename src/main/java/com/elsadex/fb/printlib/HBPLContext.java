/*
 * Turns each page's source bitmap into HBPL print data for a printer job. drawPage picks the plane
 * layout from the color space, creates one temp file per plane, and then runs two stages.
 * drawPageContents rasterizes the page into those files. The abstract bitmapToPrintData then turns
 * the files into print data at the upsampled size. putJobHeader and putJobTrailer wrap the job in
 * PJL: UEL, the subclass PJL, the language switch, then subclass begin/end records. Subclasses
 * supply the raster size, DPI, upsample factor, color space and the HBPL records.
 */
package com.elsadex.fb.printlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * ページをラスタライズして HBPL の印刷データを出力する
 *
 */
abstract class HBPLContext extends PrintContextWithSpooling implements HBPL {
    private static final String TAG = "PrintUtil.HBPLContext";

    /**
     * Sets how many planes a page is split into and how many bytes each output dot takes: Gray and
     * ARGB use one plane, CMYK uses four.
     */
    protected enum ColorSpace {
        Gray, ARGB, CMYK
    }

    // page ごとの rasterize、圧縮の進捗状況の比率
    protected float _ratioRasterize;
    /**
     * drawPage reads these two ratios to build the PartialProgress objects for rasterizing and
     * compressing; the code here never assigns them.
     */
    protected float _ratioCompress;
    protected int _pageFileIndex;

    /**
     * Each plane name is appended to the temp file prefix, one name per plane file, so the array
     * length must match the plane count.
     */
    protected static final String[] planeNamesGray = { "Gray" };
    protected static final String[] planeNamesARGB = { "ARGB" };
    protected static final String[] planeNamesCMYK = { "C", "M", "Y", "K" };
    
    public HBPLContext(PrintController printController, Context context, FileOutputStream fos) {
        super(printController, context, fos);
    }

    abstract protected ColorSpace getRasterColorSpace(PrintJob job);

    abstract protected float getRasterDPI();
    abstract protected int getRasterUpsample();

    /**
     * Fills size[0] with the width and size[1] with the height, both before the upsample factor is
     * applied.
     */
    abstract protected void getRasterSize(int[] size, PrintJob job);

    /**
     * Offsets are in points; drawPageContents scales them to pixels, and the default adds no
     * shift.
     */
    protected void adjustPrintPosition(float[] offset, CGSize mediaSize, PrintJob job) {
        offset[0] = 0;
        offset[1] = 0;
    }

    @Override
    public boolean beginPage(PrintJob job) {
        if (!super.beginPage(job)) {
            return false;
        }
        
        return true;
    }

    /**
     * Creates n temp files named with the prefix plus names[i], so names needs at least n entries;
     * it returns null as soon as one creation fails.
     */
    protected File[] createTempFiles(String prefix, int n, String[] PrincipalNameList) {
        File[] files = new File[n]; 
        for (int i = 0; i < n; i++) {
            if ((files[i] = Util.createTempFile(prefix + PrincipalNameList[i], null, null)) == null) {
                return null;
            }
        }
        return files;
    }

    /**
     * Accepts a null array or null entries, so it can run from a finally block even after a
     * partial or failed setup.
     */
    protected void deleteTempFiles(File[] files) {
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                files[i].delete();
            }
        }
    }

    @Override
    public void drawPage(PrintJob job, int index, Progress p) {
        File[] tmps = null;
        File subTmp = null;

        String[] PrincipalNameList = null;
        int nPlane = 0;
        switch (getRasterColorSpace(job)) {
            case Gray: nPlane = 1; PrincipalNameList = planeNamesGray; break;
            case ARGB: nPlane = 1; PrincipalNameList = planeNamesARGB; break;
            case CMYK: nPlane = 4; PrincipalNameList = planeNamesCMYK; break;
            default: break;
        }
        
        try {
            int[] size = new int[2];
            getRasterSize(size, job);
            
            int upsample = getRasterUpsample();
            // Output size passed to bitmapToPrintData, while drawPageContents gets the unscaled
            // size plus the factor; e.g. 100x50 with upsample 2 gives 200x100.
            int w = size[0] * upsample;
            int h = size[1] * upsample;

            tmps = createTempFiles("HBPLContext.TmpBitmap", nPlane, PrincipalNameList);
            boolean res = tmps != null;
            
            ColorSpace rasterColorSpace = getRasterColorSpace(job);
            // The extra work file only exists for CMYK and Gray; for ARGB it stays null.
            subTmp = (rasterColorSpace == ColorSpace.CMYK || rasterColorSpace == ColorSpace.Gray) ? Util.createTempFile("HBPLContext.srcFile", null, null) : null;

            PartialProgress presentPageProgressOnRasterize    = new PartialProgress(p, 0, _ratioRasterize);
            PartialProgress presentPageProgressOnCompression  = new PartialProgress(p, _ratioRasterize, _ratioCompress);
            
            if (res) {
                res = drawPageContents(tmps, subTmp, index, size[0], size[1], upsample, job, presentPageProgressOnRasterize);
            }
            // Compression runs only after a successful rasterize, and any false result is reported
            // under a single generic failure code.
            if (res) {
                res = bitmapToPrintData(tmps, w, h, job, presentPageProgressOnCompression);
            } else {
                res = false;
            }

            if (!res) {
                setFail("ERR_HBPL_CON_DRAWPAGE_FAILED", "");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            setFail("ERR_HBPL_CON_OUTOFMEMORY", e.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            setFail("ERR_HBPL_CON_OTHER", e.toString());
        } finally {
            // Temp files are removed on every path, after bitmapToPrintData has already consumed
            // them.
            deleteTempFiles(tmps);
            if (subTmp != null) {
                subTmp.delete();
            }
        }
    }

    /**
     * Decodes page index from the job's source files, draws it with margins and offsets, and
     * writes the raster into the plane files in dsts. ARGB and Gray are streamed row by row, each
     * pixel and row repeated upsample times. CMYK is copied raw into subTmp and then split into
     * four planes by Util.dlutDoubler. Returns false on any write, decode or close failure.
     */
    protected boolean drawPageContents(Object[] dsts, File subTmp, int index, int w, int h, int upsample, PrintJob job, Progress p) {
        Log.i(TAG, "=== rasterize: Start. ===");
        boolean res = true;

        OutputStream[] osts = null;

        try {
            final boolean photo = job.getColorAdjustment() == PrintSettings.ColorAdjustment.PHOTO;
            // Only File destinations are supported here; any other element type makes the method
            // fail without drawing.
            if (dsts[0] instanceof File) {
                osts = new OutputStream[dsts.length];
                for (int i = 0; i < dsts.length; i++) {
                    OutputStream ost = Util.createFileOutputStream((File) dsts[i]);
                    if (ost == null) {
                        res = false;
                        break;
                    }
                    osts[i] = ost;
                }
            } else {
                res = false;
            }

            if (res) {

                float[] printPositionOffsets = new float[2];
                adjustPrintPosition(printPositionOffsets, job.getMediaSize(), job);

                // pt (1/72 inch) から px への変換係数
                final float px_per_pt = 0.013888889f * getRasterDPI();
                printPositionOffsets[0] *= px_per_pt;
                printPositionOffsets[1] *= px_per_pt;

                final int LENGTH_LINE_DOT = w * upsample;
                ColorSpace rasterColorSpace = getRasterColorSpace(job);
                final int planeCount = rasterColorSpace == ColorSpace.CMYK ? 4 : 1; // CMYK: 4, それ以外: 1
                // Bytes per output row: e.g. w=100 with upsample 2 gives 200 dots, which is 800
                // bytes for ARGB and 200 bytes for one Gray plane.
                final int planeLength = LENGTH_LINE_DOT * (rasterColorSpace == ColorSpace.ARGB ? 4 : 1); // ARGB or C or M or Y or K
                job.getColorSpaceType();

                int[] line;
                byte[][] planes;

                Bitmap bitmap;
                try {
                    // Decode failures record their own error code and return false, which makes
                    // drawPage also record its generic failure.
                    bitmap = BitmapUtil.decodeBitmap((File) job.getSourceFiles().get(index));
                } catch (IOException e) {
                    setFail("ERR_HBPL_CON_RESTORE_BITMAP", e.toString());
                    return false;
                } catch (OutOfMemoryError e) {
                    setFail("ERR_HBPL_CON_RESTORE_BITMAP", e.toString());
                    return false;
                }

                if (p != null) {
                    p.setProgress(0.0f);
                }

                Bitmap marginBitmap = BitmapUtil.drawBitmapWithMargin(bitmap, job, w, h, px_per_pt, printPositionOffsets[0], printPositionOffsets[1]);

                // The source bitmap is released once the margin copy exists, so only one full-page
                // bitmap stays in memory.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                Log.i(TAG, "+++ picture size(pt)="        + Util.vecStr(marginBitmap.getWidth(), marginBitmap.getHeight())); 
                Log.i(TAG, "+++ picture size(px)="        + Util.vecStr(marginBitmap.getWidth() * px_per_pt, marginBitmap.getHeight() * px_per_pt)); 
                Log.i(TAG, "+++ rasterize size="          + Util.vecStr(w, h)); 
                Log.i(TAG, "+++ output size="             + Util.vecStr(LENGTH_LINE_DOT, h * upsample));


                if (rasterColorSpace != ColorSpace.CMYK && rasterColorSpace != ColorSpace.Gray) {
                    // ARGB: 1 行ずつ画素を upsample 倍に引き伸ばして出力する
                    int width = marginBitmap.getWidth();
                    int height = marginBitmap.getHeight();

                    line = new int[width];

                    planes = new byte[planeCount][planeLength];

                    for (int y = 0; y < height; y++) {
                        if (p != null) {
                            float progress = (float) y / (float) height;
                            p.setProgress(progress);
                        }

                        marginBitmap.getPixels(line, 0, width, 0, y, width, 1);
                        IntBuffer intBuffer = IntBuffer.wrap(line);
                        // ByteBuffer defaults to big-endian, so each pixel lands as A, R, G, B
                        // bytes, repeated upsample times side by side.
                        IntBuffer planeBuffer = ByteBuffer.wrap(planes[0]).asIntBuffer();

                        for (int x = 0; x < width; x++) {
                            int argb = intBuffer.get();
                            for (int i = 0; i < upsample; i++) {
                                planeBuffer.put(argb);
                            }
                        }

                        // Passing upsample as the length writes the same row that many times, so
                        // each source row becomes upsample identical output rows.
                        if (!output(dsts, osts, planes, null, upsample)) {
                            return false;
                        }
                    }
                } else {
                    line = new int[LENGTH_LINE_DOT];

                    planes = new byte[planeCount][planeLength];
                    
                    int width = marginBitmap.getWidth();
                    int height = marginBitmap.getHeight();

                    if (rasterColorSpace != ColorSpace.Gray) {
                        // CMYK: 画素をそのまま作業ファイルへ書き出す
                        RandomAccessFile tmpFile = Util.createRandomAccessFile(subTmp, "rw");
                        // Copies the bitmap's whole pixel memory (row stride times height) into
                        // the work file through a read-write mapping, with no per-row conversion.
                        long length = marginBitmap.getRowBytes() * height;
                        marginBitmap.copyPixelsToBuffer(Util.map(tmpFile.getChannel(), FileChannel.MapMode.READ_WRITE, 0L, length));
                    } else {
                        // Gray: 1 行ずつ反転したグレー値に変換し、upsample 倍に引き伸ばして出力する
                        for (int y = 0; y < height; y++) {
                            if (p != null) {
                                float progress = (float) y / (float) height;
                                p.setProgress(progress);
                            }

                            marginBitmap.getPixels(line, 0, width, 0, y, width, 1);
                            IntBuffer intBuffer = IntBuffer.wrap(line);
                            ByteBuffer byteBuffer = ByteBuffer.wrap(planes[0]);

                            for (int x = 0; x < width; x++) {
                                int rgb = intBuffer.get();

                                int r = (rgb >> 16) & 0xFF;
                                int g = (rgb >>  8) & 0xFF;
                                int b = (rgb)       & 0xFF;
                                int grayScale = GraphicsUtil.getGray(r, g, b);
                                // Inverts the gray value, so a pixel whose gray value is 255
                                // becomes byte 0 and a gray value of 0 becomes 255.
                                byte value = (byte)(255 - grayScale);

                                for (int i = 0; i < upsample; i++) {
                                    byteBuffer.put(value);
                                }
                            }

                            // Vertical upsampling: the same converted row is written upsample
                            // times, as in the ARGB path.
                            for (int i = 0; i < upsample; i++) {
                                if (!Util.write(osts[0], planes[0])) { // shall be "Gray"
                                    Log.e(TAG, "Util.write(st, line) failed.");
                                    return false;
                                }
                            }
                        }
                    }

                    // Only CMYK has four destinations, so Gray pages skip the plane split.
                    if (dsts.length == 4) {
                        FileChannel channel_tmp, channel_c, channel_m, channel_y, channel_k;
                        MappedByteBuffer mappedBufferCMYK = null;
                        MappedByteBuffer mappedBufferC, mappedBufferM, mappedBufferY, mappedBufferK;

                        {
                            // Each mapping spans w*h*4 bytes of the unscaled page; e.g. 100x50
                            // maps 20000 bytes per file.
                            long size = w * h * 4;
                            channel_tmp = Util.createRandomAccessFile(subTmp, "rw").getChannel();

                            mappedBufferCMYK = Util.map(channel_tmp, FileChannel.MapMode.READ_WRITE, 0, size);

                            channel_c = Util.createRandomAccessFile((File) dsts[0], "rw").getChannel();
                            mappedBufferC = Util.map(channel_c, FileChannel.MapMode.READ_WRITE, 0, size);
                            channel_m = Util.createRandomAccessFile((File) dsts[1], "rw").getChannel();
                            mappedBufferM = Util.map(channel_m, FileChannel.MapMode.READ_WRITE, 0, size);
                            channel_y = Util.createRandomAccessFile((File) dsts[2], "rw").getChannel();
                            mappedBufferY = Util.map(channel_y, FileChannel.MapMode.READ_WRITE, 0, size);
                            channel_k = Util.createRandomAccessFile((File) dsts[3], "rw").getChannel();
                            mappedBufferK = Util.map(channel_k, FileChannel.MapMode.READ_WRITE, 0, size);
                        }

                        if (p != null) {
                            p.setProgress(0.3f);
                        }
 
                        // Reads the raw pixels from the work file and fills the four plane
                        // mappings, passing through the photo color-adjustment flag; the channels
                        // are closed only after it returns.
                        Util.dlutDoubler(mappedBufferCMYK, mappedBufferC, mappedBufferM, mappedBufferY, mappedBufferK, w, h, photo);
                        closeChannel(channel_tmp);
                        closeChannel(channel_c);
                        closeChannel(channel_m);
                        closeChannel(channel_y);
                        closeChannel(channel_k);

                        if (p != null) {
                            p.setProgress(0.9f);
                        }
                    }
                }

                marginBitmap.recycle();
            }
        } finally {
            // Every opened stream is closed here even after an early return, and a close failure
            // turns an otherwise successful result into false.
            if (osts != null) {
                for (int i = 0; i < osts.length; i++) {
                    if (!Util.close(osts[i])) {
                        Log.e(TAG, "convert: Util.close(osts[" + i + "] failed.");
                        res = false;
                    }
                }
            }
        }
        if (res) {
            p.setProgress(1.0f);
        }
        
        Log.i(TAG, "=== rasterize: End. ===");

        return res;
    }

    /**
     * Logs instead of rethrowing so a failed close cannot stop the remaining channels from being
     * closed.
     */
    private static void closeChannel(FileChannel channel) {
        try {
            channel.close();
        } catch (IOException e) {
            Log.e(TAG, "channel close failed.", e);
        }
    }

    abstract protected boolean bitmapToPrintData(Object[] srcs, int w, int h, PrintJob job, Progress p);

    /**
     * Writes each destination's row length times, finishing all repeats for plane 0 before plane
     * 1. With no streams the destinations are treated as ByteBuffers and filled with buffs. With
     * streams but null buffs, the backing arrays of the mapped buffers are written instead.
     */
    protected boolean output(Object[] dsts, OutputStream[] ostss, byte[][] buffs, MappedByteBuffer[] mappedBuffs, int length) {
        for (int o = 0; o < dsts.length; o++) {
            for (int i = 0; i < length; i++) {
                if (ostss != null) {
                    if (buffs != null) {
                        final byte[] line = buffs[o];
                        if (!Util.write(ostss[o], line)) {
                            Log.e(TAG, "Util.write(st, line) failed.");
                            return false;
                        }
                    } else {
                        if (!Util.write(ostss[o], mappedBuffs[o].array())) {
                            Log.e(TAG, "Util.write(st, line) failed.");
                            return false;
                        }
                        
                    }
                } else {
                    ByteBuffer line = (ByteBuffer)dsts[o];
                    line.put(buffs[o]);
                }
            }
        }
        return true;
    }

    @Override
    public void endPage(PrintJob job) {
        super.endPage(job);
    }

    @Override
    protected void putJobHeader(PrintJob job) {
        // The order matters: UEL, then the subclass PJL lines, then the switch into HBPL, and only
        // then the binary begin-job records.
        FFPJLWriter pw = new FFPJLWriter(getOutputStream());
        pw.putUEL();
        putPJL(pw, job);
        pw.putENTER("HBPL");
        putBeginJob(job);
    }

    @Override
    protected void putJobTrailer(PrintJob job) {
        // Mirrors the header in reverse: the HBPL end-job record first, then UEL and PJL
        // end-of-job.
        putEndJob(job);
        PJLWriter pw = new FFPJLWriter(getOutputStream());
        pw.putUEL();
        pw.putEOJ(null);
    }

    /**
     * HBPL jobs here carry no session framing, so both session hooks write nothing.
     */
    @Override
    protected void putBeginSession(PrintJob job) {
    }

    @Override
    protected void putEndSession(PrintJob job) {
    }

    abstract protected void putPJL(FFPJLWriter pw, PrintJob job);
    abstract protected void putBeginJob(PrintJob job);
    abstract protected void putEndJob(PrintJob job);
}
