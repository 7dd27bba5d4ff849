package com.elsadex.fb.printlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ページをラスタライズして PCL XL の印刷データを出力する
 *
 * Each page is rasterized at 300 dpi (8-bit gray or RGB), delta-row compressed into a temp file
 * and sent in endJob as one image filling the media: PJL header, PCL XL session, pages, then the
 * PJL output info.
 */
class PCL6Context extends PrintContextWithSpooling implements PCL6 {
    private static final String TAG = "PrintUtil.PCL6Context";

    /** Raster DPI */
    private static final float rasterDPI = 300.0f;

    /** Units per inch of the PCL XL session */
    private static final int unitsPerMeasure = 600;

    private PCL6Writer writer;
    private int pageIndex;
    private int _pageFileIndex;

    public PCL6Context(PrintController printController, Context context, FileOutputStream fos) {
        super(printController, context, fos);
    }

    /**
     * Page data holding the delta-row compressed raster file of one page.
     */
    private class PageData_PCL6 extends PrintContext.PageData {
        public int _width, _height, _dataLength;
        public boolean _color;
        protected File _dataFile;

        public PageData_PCL6(File file, int width, int height, int dataLength, boolean color) {
            _dataFile = file;
            _width = width;
            _height = height;
            _dataLength = dataLength;
            _color = color;
        }

        @Override
        public void destroy() {
            if (_dataFile != null) _dataFile.delete();
            _dataFile = null;
        }

        @Override
        public boolean put(PrintJob job, Progress progress) {
            return putPage(this, job, progress);
        }
    }

    private static int getMediaSize(PrintSettings.OutputSize outputSize) {
        switch (outputSize) {
            case A3: return eA3Paper;
            case A4: return eA4Paper;
            case A5: return eA5Paper;
            case B4: return eJB4Paper;
            case B5: return eJB5Paper;
            case LETTER: return eLetterPaper;
            case LEGAL: return eLegalPaper;
            case TABLOID: return eLedgerPaper;
            case POSTCARD: return eJPostcard;
            // Any other size is sent as a custom media size.
            default: return -1;
        }
    }

    /**
     * Media source, simplex or duplex mode and side of the next sheet face, then BeginPage.
     */
    private void putBeginPage(PrintJob job) {
        CGSize size = job.getMediaSize();
        int source = job.getPrintTrayType() == PrintSettings.PaperSource.BYPASS_TRAY ? eMultiPurposeTray : eAutoSelect;
        int simplex = -1, duplexMode = -1, duplexSide = -1;
        if (job.getDuplexSimplex() == PrintSettings.DuplexType.SIMPLEX) {
            simplex = eSimplexFrontSide;
        } else {
            duplexMode = job.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_LONGEDGE ? eDuplexVerticalBinding : eDuplexHorizontalBinding;
            duplexSide = (pageIndex & 1) == 0 ? eFrontMediaSide : eBackMediaSide;
        }
        pageIndex++;
        writer.putBeginPage(ePortraitOrientation, source, getMediaSize(job.getMediaType()),
                size.width, size.height, null, 0, simplex, duplexMode, duplexSide);
    }

    private boolean putPage(PageData_PCL6 page, PrintJob job, Progress progress) {
        Log.v(TAG, "=== putPage: Start. ===");
        boolean ok = true;
        FileInputStream ist = Util.createFileInputStream(page._dataFile);
        try {
            if (ist == null) {
                Log.e(TAG, "open srcFile failed.");
                return false;
            }
            CGSize size = job.getMediaSize();
            putBeginPage(job);
            writer.putSetColorSpace(page._color ? eRGB : eGray);
            writer.putSetCursor(0, 0);
            writer.putBeginImage(page._width, page._height, size.width, size.height);
            writer.putReadImage(0, page._height, eDeltaRowCompression, page._dataLength);

            // The data length was announced in ReadImage, so a short read aborts the page.
            final int LIMIT = 65536;
            byte[] buf = new byte[LIMIT];
            for (int cur = page._dataLength; cur > 0; ) {
                if (progress.isCancelled()) {
                    ok = false;
                    break;
                }
                progress.setProgress((float) (page._dataLength - cur) / (float) page._dataLength);
                int chunk = (cur < LIMIT ? cur : LIMIT);
                if (Util.read(ist, buf, 0, chunk) != chunk || !Util.write(getOutputStream(), buf, 0, chunk)) {
                    ok = false;
                    break;
                }
                cur -= chunk;
            }
            if (ok) {
                writer.putEndImage();
                writer.putEndPage();
                progress.setProgress(1f);
            }
        } finally {
            if (!Util.close(ist)) Log.e(TAG, "putPage: Util.close(ist) failed.");
        }
        Log.v(TAG, "=== putPage: End. ===");
        return ok;
    }

    @Override
    public void drawPage(PrintJob job, int index, Progress p) {
        File file = null;
        try {
            file = Util.createTempFile("PCL6Context.PageData" + _pageFileIndex++, null, null);
            if (file == null || !rasterize(file, index, job, p)) {
                setFail("ERR_PCL6_CON_DRAWPAGE_FAILED", "");
            } else {
                // The page data deletes the file in destroy().
                file = null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            setFail("ERR_PCL6_CON_OUTOFMEMORY", e.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            setFail("ERR_PCL6_CON_OTHER", e.toString());
        } finally {
            if (file != null) file.delete();
        }
    }

    /**
     * Draws the source image into a media-sized bitmap and writes its rows, delta-row compressed
     * against the previous row, into dst; adds the page on success.
     */
    private boolean rasterize(File dst, int index, PrintJob job, Progress p) {
        Log.i(TAG, "=== rasterize: Start. ===");
        final float px_per_pt = rasterDPI / 72.0f;
        final CGSize mediaSize = job.getMediaSize();
        final int w = Math.round(mediaSize.width * px_per_pt);
        final int h = Math.round(mediaSize.height * px_per_pt);
        final boolean color = job.getColorSpaceType() == PrintSettings.ColorType.COLOR;

        Bitmap bitmap;
        try {
            bitmap = BitmapUtil.decodeBitmap(job.getSourceFiles().get(index));
        } catch (IOException e) {
            setFail("ERR_PCL6_CON_RESTORE_BITMAP", e.toString());
            return false;
        }
        Bitmap page = BitmapUtil.drawBitmapWithMargin(bitmap, job, w, h, px_per_pt, 0, 0);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        final int rowLength = w * (color ? 3 : 1);
        int[] line = new int[w];
        byte[] row = new byte[rowLength];
        // The seed row of a PCL XL image starts as zeros.
        byte[] seed = new byte[rowLength];
        // Worst case: a command byte per 8 changed bytes, plus the offset bytes and the header.
        byte[] compressed = new byte[rowLength * 2 + 16];
        int dataLength = 0;
        boolean res = true;
        OutputStream ost = Util.createFileOutputStream(dst);
        try {
            res = ost != null;
            for (int y = 0; res && y < h; y++) {
                if (p.isCancelled()) {
                    res = false;
                    break;
                }
                p.setProgress((float) y / (float) h);
                page.getPixels(line, 0, w, 0, y, w, 1);
                if (color) {
                    BitmapUtil.ARGB8888toRGB_Chunky8(row, line, w, 255);
                } else {
                    BitmapUtil.ARGB8888toGray8(row, line, w, 255);
                }
                int n = BitmapUtil.compressDeltaRow(row, seed, rowLength, compressed, eDeltaRowCompression);
                res = Util.write(ost, compressed, 0, n);
                dataLength += n;
                byte[] t = seed;
                seed = row;
                row = t;
            }
        } finally {
            if (!Util.close(ost)) res = false;
            page.recycle();
        }
        if (res) {
            addPage(new PageData_PCL6(dst, w, h, dataLength, color));
            p.setProgress(1.0f);
        }
        Log.i(TAG, "=== rasterize: End. ===");
        return res;
    }

    @Override
    protected void putJobHeader(PrintJob job) {
        FFPJLWriter pw = new FFPJLWriter(getOutputStream());
        pw.putUEL();
        pw.putJOB("MODE", "PRINTER");
        pw.putSET("STRINGCODESET", "UTF8");
        pw.putDATE();
        pw.putTIME();
        if (job.enableAuthInfo() && !pw.putAuthInfo(job)) {
            setFail("ERR_PCL6_CON_PUTAUTHINFO", "");
            return;
        }
        pw.putACNA(job.getJobFileName());
        pw.putDNAME(job.getJobFileName());
        pw.putComputerName();
        pw.putJobClientId(job);
        pw.putSET("QTY", 1);
        // Collated copies are repeated in the data by endJob, so one copy is requested here.
        pw.putSET("COPIES", job.isCollateOn() ? 1 : job.getPageCopies());
        boolean isDuplex = (job.getDuplexSimplex() != PrintSettings.DuplexType.SIMPLEX);
        pw.putSET("DUPLEX", isDuplex ? "ON" : "OFF");
        pw.putSET("BINDING", job.getDuplexSimplex() == PrintSettings.DuplexType.DUPLEX_SHORTEDGE ? "SHORTEDGE" : "LONGEDGE");
        pw.putRenderMode(job.getColorSpaceType());
        pw.putPaperInfo(job.getPrintPaperType(), true);
        pw.putNUpInfo(job.getNUpType());
        pw.putSET("RESOLUTION", unitsPerMeasure);
        pw.putENTER(str_personality);

        writer = new PCL6Writer(getOutputStream(), unitsPerMeasure);
        writer.putHeader();
    }

    @Override
    protected void putBeginSession(PrintJob job) {
        writer.putBeginSession();
        writer.putOpenDataSource();
        if (!job.enableAuthInfo()) {
            writer.putNonAccounting();
        }
        pageIndex = 0;
    }

    @Override
    protected void putBlankPage(PrintJob job) {
        putBeginPage(job);
        writer.putEndPage();
    }

    @Override
    protected void putEndSession(PrintJob job) {
        writer.putCloseDataSource();
        writer.putEndSession();
    }

    @Override
    protected void putJobTrailer(PrintJob job) {
        FFPJLWriter pw = new FFPJLWriter(getOutputStream());
        pw.putUEL();
        pw.putOutputInfo(job);
        pw.putEOJ(null);
    }
}
