package app.pdfrender;

import android.content.Context;

import java.io.File;

/**
 * Entry point: opens a PDF and queues page renders, reporting through RenderListener.
 */
public class PdfSession {
    public static int MODE_PNG_LOW = 0;
    public static int MODE_PNG_HIGH = 1;
    public static int MODE_JPG_LOW = 2;
    public static int MODE_JPG_HIGH = 3;

    public static int STATUS_OK = 0;
    public static int STATUS_NO_FILE = 1;
    public static int STATUS_NOT_OPEN = 3;

    private String pdfPath;
    private String fontDir;
    private int dpi = 300;
    private int quality = 0;
    private PageRenderer renderer = null;
    public RenderListener listener;
    private Context context;
    private int notifyCount = 0;
    private int pushCount = 0;

    public PdfSession(RenderListener listener, Context calleeContext, String path, String fontDirPath, int pageDpi, int mode){
        // On null arguments it returns with no renderer, so later calls report STATUS_NOT_OPEN;
        // with a null listener that report itself fails.
        if (listener == null || path == null || fontDirPath == null) {
            return;
        }
        File file = new File(path);

        context = calleeContext;
        pdfPath = path;
        fontDir = fontDirPath;
        dpi = pageDpi;
        quality = mode;
        this.listener = listener;

        if (!file.exists()) {
            // エラー通知
            notifyListener(STATUS_NO_FILE, 0, null);
            return;
        }
        // The font path argument is passed as the renderer's output directory.
        renderer = new PageRenderer(this, context, path, fontDirPath, dpi, mode);
    }

    public void notifyListener(int status, int pageNo, String imagePath){
        notifyCount++;
        listener.onRenderResult(context, status, pageNo, imagePath);
    }

    public void pushPages(int from, int to){
        if (renderer == null) {
            notifyListener(STATUS_NOT_OPEN, 0, null);
            return;
        }

        int count = renderer.openDocument(pdfPath,fontDir);
        // Pages are pushed in reverse because the stack pops last-in first; the first page is
        // pushed first so it renders last. For example, pages 2 to 5 push 2, 5, 4, 3, and render
        // 3, 4, 5, 2.
        if (from == to){
            // 1ページ（0 のときは全ページ）
            if (from == 0){
                renderer.pushPage(1);
                for (int i = count; i > 1; i--){
                    pushCount += 1;
                    renderer.pushPage(i);
                }
            } else {
                pushCount += 1;
                renderer.pushPage(from);
            }
        } else {
            // from -> to
            for (int i = from; i == from; ) {
                renderer.pushPage(i);
                break;
            }
            for (int i = to; i > from; i--){
                pushCount += 1;
                renderer.pushPage(i);
            }
        }

    }

    public int getPageCount(){
        if (renderer == null) {
            notifyListener(STATUS_NOT_OPEN, 0, null);
            return 0;
        }

        return renderer.getCBridge().getPageNum(pdfPath,renderer.fontDirPath(),fontDir);

    }

    public void cancelRendering(){
        if (renderer == null) {
            notifyListener(STATUS_NOT_OPEN, 0, null);
            return;
        }

        renderer.cancelAll();
    }

}
