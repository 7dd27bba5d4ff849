/*
 * Renders print preview pages to PNG cache files on background threads and hands the finished
 * pages to listeners on the main thread. createDrawers builds one drawer per page (cache mode) or
 * per sheet, and all of them share one CacheFileCreator. startDrawing puts a worker thread on a
 * static stack shared by every drawer, and startQueuedThreads runs them one at a time, newest
 * first. A worker renders a bitmap no larger than 640 by 640, saves it, and then posts to the main
 * looper to notify listeners once and start the next queued thread. destroyDrawingCache cancels or
 * dequeues the worker and deletes the file.
 */
package com.elsadex.fb.printutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.printutility.qb.parameter.NupLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.locks.ReentrantLock;

import app.util.BoundsRect;
import app.util.CacheFileCreator;
import app.util.CanvasContext;
import app.util.FloatPoint;
import app.util.ListPageSource;
import app.util.PrintJob2;
import app.util.PrintUtil;
import app.util.SizeF;

public class PreviewDrawer {

    /**
     * Worker threads waiting to run, shared by all drawers. Being a stack, the most recently
     * queued or re-queued page is drawn next.
     */
    static private Stack<Thread> queuedThreads = new Stack<Thread>();

    /**
     * Workers that have been started. startQueuedThreads starts a new one only while this list is
     * empty.
     */
    static private List<Thread> runningThreads = new ArrayList<Thread>();

    /**
     * Guards queuedThreads and the start decision in startQueuedThreads.
     */
    static private ReentrantLock threadLock = new ReentrantLock();

    private PrintJob2 settings;

    private SizeF pageSize;

    private boolean cacheEnabled;

    private boolean fullPage;

    private int pageIndex;

    /**
     * Set by destroyDrawingCache while it waits for a running worker; buildDrawingCache checks it
     * between steps and stops early.
     */
    private boolean cancelled;

    /**
     * PNG holding the rendered page, or null when none has been built or it has been destroyed.
     */
    private File cacheFile;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Worker for this drawer. It is non-null from startDrawing until the worker finishes or
     * destroyDrawingCache clears it.
     */
    private Thread drawThread;

    private HashSet<DrawListener> listeners = new HashSet<>();

    private CacheFileCreator fileCreator;

    private Context context;

    public PreviewDrawer(PrintJob2 settings, int pageIndex, boolean cacheEnabled, boolean fullPage, CacheFileCreator fileCreator, Context context) {
        this.settings = settings;
        this.pageIndex = pageIndex;
        this.cacheEnabled = cacheEnabled;
        this.fullPage = fullPage;
        this.fileCreator = fileCreator;
        this.context = context;
    }

    public static List<PreviewDrawer> createDrawers(PrintJob2 settings, boolean cacheEnabled, boolean fullPage, Context context) {
        // Cache mode makes one drawer per logical page; otherwise one per composed sheet. With no
        // pages or sheets the method returns null, not an empty list.
        int count = cacheEnabled ? settings.getPageCount() : settings.getSheetCount();

        if (count == 0) {
            return null;
        }

        // The current time in seconds is passed to the shared CacheFileCreator.
        CacheFileCreator fileCreator = new CacheFileCreator("PreviewDrawer.cache", (int) (System.currentTimeMillis() / 1_000L), "png");

        List<PreviewDrawer> drawers = new ArrayList<PreviewDrawer>();

        for (int i = 0; i < count; i++) {
            PreviewDrawer drawer = new PreviewDrawer(settings, i, cacheEnabled, fullPage, fileCreator, context);
            // Computes and caches each page size on the calling thread before any drawing starts.
            drawer.getPageSize();
            drawers.add(drawer);
        }

        return drawers;
    }

    private static void startQueuedThreads() {
        threadLock.lock();

        try {
            for (;;) {
                // Starts at most one worker. For example, with a worker still in runningThreads,
                // nothing starts here; the next pop happens when that worker's main-thread
                // callback calls this method again.
                if (runningThreads.size() < 1 && !queuedThreads.empty()) {
                    Thread t = queuedThreads.pop();

                    if (t != null) {
                        runningThreads.add(t);
                        t.start();
                    }
                    continue;
                }
                break;
            }
        } finally {
            threadLock.unlock();
        }
    }

    private static void removeQueuedThread(Thread t) {
        threadLock.lock();

        try {
            queuedThreads.remove(t);
        } finally {
            threadLock.unlock();
        }
    }

    private static void queueThread(Thread t, boolean forceTail) {
        threadLock.lock();

        try {
            // An already queued thread is removed and pushed again, which moves it to the top so
            // it runs next. A thread that is not queued is pushed only when forceTail is true.
            // forceTail true for a thread already queued is logged as an inconsistency but still
            // moves it to the top.
            if (queuedThreads.remove(t)) {
                if (forceTail) {
                    Log.w("PrintUtil.PreviewDrawer", "_requestedThreads's consistency is BAD.");
                }
            } else {
                if (forceTail == false) {
                    return;
                }
            }

            queuedThreads.push(t);
        } finally {
            threadLock.unlock();
        }
    }

    public boolean buildDrawingCache() {
        Log.i("PrintUtil.PreviewDrawer", "buildDrawingCache: ENTER. (" + getPageIndex() + ")");

        SizeF pageSize = new SizeF(getPageSize());
        float pageSizeMax = 640;
        // The page is scaled uniformly to fit a 640 by 640 box. For a 210 by 297 page the scale is
        // min(3.05, 2.15) = 2.15, giving a bitmap about 452 by 640.
        float scale = Math.min(pageSizeMax / pageSize.width, pageSizeMax / pageSize.height);

        pageSize.width *= scale;
        pageSize.height *= scale;

        int pageWidth = (int) pageSize.width;
        int pageHeight = (int) pageSize.height;

        Bitmap bitmap;

        try {
            bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            Log.e("PrintUtil.PreviewDrawer", "Bitmap.createBitmap() failed. (" + getPageIndex() + ") " + e);
            return false;
        }

        if (bitmap == null) {
            Log.e("PrintUtil.PreviewDrawer", "Bitmap.createBitmap() failed. (" + getPageIndex() + ") ");
            return false;
        }

        // Cancellation is checked after each costly step (allocation, drawing, saving), so
        // destroyDrawingCache's join does not wait for the whole render.
        if (cancelled) {
            return false;
        }

        Canvas canvas = new Canvas(bitmap);

        // The cache is always rendered in color, whatever the job's color setting.
        drawPage(canvas, ColorMode2.Color, scale);

        if (cancelled) {
            return false;
        }

        File cacheFile = fileCreator.saveAsPng(bitmap, context);

        if (cacheFile == null) {
            Log.e("PrintUtil.PreviewDrawer", "_cacheFileCreator.create() failed. (" + getPageIndex() + ")");
            return false;
        }

        if (cancelled) {
            return false;
        }

        // The bitmap is recycled after it is saved; later callers read the pixels back through
        // getDrawingCache.
        bitmap.recycle();

        this.cacheFile = cacheFile;

        Log.i("PrintUtil.PreviewDrawer", "buildDrawingCache: EXIT. (" + getPageIndex() + ")");
        return true;
    }

    public void destroyDrawingCache() {
        Log.i("PrintUtil.PreviewDrawer", "destroyDrawingCache: (" + getPageIndex() + ")");

        if (drawThread != null) {
            // A running worker is cancelled and joined, and cancelled is reset afterwards so the
            // drawer can be started again. A worker that has not started is not alive, so it is
            // only taken off the queue.
            if (drawThread.isAlive()) {
                cancelled = true;

                PrintUtil.joinThread(drawThread);

                cancelled = false;
            } else {
                removeQueuedThread(drawThread);
            }

            drawThread = null;
        }

        if (cacheFile != null) {
            cacheFile.delete();
            cacheFile = null;
        }
    }

    public void drawPage(Canvas canvas, ColorMode2 monochrome, float scale) {
        // save and restore keep the scale, translate and rotate from leaking into the caller's
        // canvas.
        canvas.save();

        canvas.scale(scale, scale);

        SizeF pageSize = getPageSize();

        CanvasContext cc = new CanvasContext(monochrome, 0, true);

        cc.setCanvas(canvas);

        if (cacheEnabled) {
            // In cache mode one page is drawn as a single cell filling bounds at the origin.
            BoundsRect bounds = BoundsRect.ofPositionSize(FloatPoint.ORIGIN, pageSize);

            settings.drawCell(cc, pageIndex, bounds, false, false, fullPage, null);
        } else {
            RectF rect = new RectF(0, 0, pageSize.width, pageSize.height);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);

            // For rotated sheets the origin moves to the bottom edge and the canvas turns 90
            // degrees counter-clockwise, so the sheet content is drawn turned sideways within the
            // page.
            if (settings.isRotated()) {
                canvas.translate(0, pageSize.height);
                canvas.rotate(-90);
            }

            settings.composeSheet(cc, pageIndex, null);
        }

        canvas.restore();
    }

    public int getHeightFor(FloatPoint location) {
        // In cache mode the drawer index is returned as is; otherwise settings resolves which page
        // of the sheet lies at location.
        return cacheEnabled ? pageIndex : settings.getPageIndexAt(pageIndex, location);
    }

    public void recycleBitmap(Bitmap bitmap) {
        // only recycled while a cache file backs the preview
        if (cacheFile != null)
            bitmap.recycle();
    }

    public int getLength() {
        // Returns what settings.togglePageVisibility gives for this drawer's index with false.
        return settings.togglePageVisibility(pageIndex, false);
    }

    public ColorMode2 getColorMode() {
        return settings.getColorSetting();
    }

    public Bitmap getDrawingCache() {
        Bitmap bitmap = null;

        if (cacheFile != null) {
            try {
                // Decodes the PNG from disk on every call, so each call returns a new Bitmap. It
                // returns null when no cache exists or decoding fails.
                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), null);
            } catch (Throwable e) {
                Log.e("PrintUtil.PreviewDrawer", "getDrawingCache: BitmapFactory.decodeFile() failed. " + e);
            }
        }

        return bitmap;
    }

    public boolean isRotated() {
        return settings.isRotated();
    }

    public SizeF getPageSize() {
        // Computed on the first call and then reused; createDrawers calls this early so the size
        // is ready before drawing.
        if (pageSize == null) {
            if (cacheEnabled) {
                pageSize = settings.getPaperSizeForLayout(false);

                boolean landscapeShot = settings.isPortraitPage(pageIndex, false, true);

                // The paper size is transposed when its orientation differs from what
                // isPortraitPage reports, so the result always has the page's own orientation.
                if (SizeF.isPortraitSize(pageSize) ^ landscapeShot) {
                    pageSize = SizeF.transpose(pageSize);
                }
            } else {
                pageSize = settings.getLayoutSize();
            }
        }

        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void addListener(DrawListener listener) {
        listeners.add(listener);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void startDrawing() {
        if (drawThread != null) {
            // A drawer with a worker already queued has it moved to the top of the stack. If that
            // worker is already running, the call has no effect.
            queueThread(drawThread, false);
        } else {
            drawThread = new Thread() {
                public void run() {
                    boolean drawn = buildDrawingCache();

                    // drawThread and runningThreads are cleared on the worker thread before the
                    // main-thread callback starts the next worker.
                    drawThread = null;
                    runningThreads.remove(this);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners hear only of successful renders. The next queued worker is
                            // started even after a failure or cancellation.
                            if (drawn) {
                                notifyListeners();
                            }

                            startQueuedThreads();
                        }
                    });
                }
            };

            queueThread(drawThread, true);

            startQueuedThreads();
        }
    }

    public void removeListener(DrawListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (DrawListener listener : listeners) {
            listener.onDrawn(this);
        }

        // Listeners are cleared after each notification, so each registration is called at most
        // once and must be added again for a later render.
        listeners.clear();
    }

    public boolean shouldUseCustomLayout() {
        // True only for a ListPageSource layout in sheet mode with more than one page per sheet.
        return settings.getLayout() instanceof ListPageSource
                && !cacheEnabled
                && settings.getNupLayout() != NupLayout._1UP;
    }

    public interface DrawListener {
        void onDrawn(PreviewDrawer drawer);
    }

}
