package app.pdfrender;

import android.content.Context;

import com.TalmeLia.CBridge;

import java.io.File;
import java.util.Stack;

/**
 * Runs one ImageCreateTask at a time, taking pages from a stack, and retries failed pages.
 */
public class PageRenderer {
    /********************** Memory over retry **********************/
    private int retryPage = 0;
    private int retryCount = 0; // 再試行回数制限用

    private Context context;
    private String pdfPath;
    private String fontDir;
    private String outputDir;
    private CBridge cBridge;

    private int dpi;
    private int quality;

    private Integer pageCount;
    private ImageCreateTask currentTask;
    private Stack<Integer> pageStack;
    private Stack<Integer> retryStack;
    private int maxRetryStack;
    private int currentPageNo;

    private PdfSession owner;
    public PageRenderer(PdfSession owner, Context _context, String _pdfPath, String _outputDir, int _dpi, int _quality){
        pdfPath = _pdfPath;
        outputDir = _outputDir;
        context = _context;
        cBridge = null;
        cBridge = CBridge.getInstance();

        // フォントフォルダの設置
        fontDir = fontDirPath();
        // PDFファイルのオープン(ページ数更新)
        pageCount = cBridge.getPageNum(pdfPath, fontDir, outputDir);

        currentTask = null;
        pageStack = new Stack<Integer>();
        retryStack = new Stack<Integer>();
        // The retry stack keeps at most three pages and drops the oldest.
        maxRetryStack = 3;
        currentPageNo = 0;

        dpi = _dpi;
        quality = _quality;

        this.owner = owner;
    }

    private synchronized void startNextTask(){
        if (currentTask != null){
            System.out.println("Running thread.");
            return;
        }

        Integer pageNo;
        // New requests come before retries; currentPageNo marks a page taken from the retry stack.
        if (pageStack.empty()) {
            if (retryStack.empty()) {
                System.out.println("Empty stack.");
                return;
            }
            pageNo = retryStack.pop();
            currentPageNo = pageNo;
            System.out.println( "ReCreate Image. PagaNo [" + pageNo + "]");
        } else {
            pageNo = pageStack.pop();
        }

        currentTask = new ImageCreateTask(this, pdfPath, outputDir, fontDir, dpi, quality);
        System.out.println("Create Image.");
        currentTask.execute(pageNo);
    }

    public void onTaskFinished(int pageNumber, String imagePath, int status){
        if (currentTask == null) {
            return;
        }

        boolean isRetry = false;

        if (status < 0){
            // createImageがエラーを返したとき
            if (pageNumber != currentPageNo) {
                currentPageNo = 0;

                System.out.println("Pushing ReCreateStack. ReCreat PageNo : " +
                        String.valueOf(pageNumber));

                retryStack.push(pageNumber);
                if (retryStack.size() > maxRetryStack) {
                    retryStack.remove(0);
                }
                isRetry = true;
            }

            // A memory-over failure puts the page back at the bottom of the stack, so the other
            // queued pages render first, up to three times; after that all queues are cleared.
            if(status == -3) {
                if (retryPage == 0 && retryCount <= 0) {
                    retryPage = pageNumber;
                    retryCount = 1;
                    pageStack.add(0, pageNumber);
                    retryStack.remove(Integer.valueOf(pageNumber));
                    isRetry =  true;
                } else if (retryPage == pageNumber) {
                    if (retryCount < 3) {
                        pageStack.add(0, retryPage);
                        retryStack.remove(Integer.valueOf(pageNumber));
                        retryCount += 1;
                        isRetry = true;
                    } else if (retryCount == 3) {
                        pageStack.clear();
                        retryStack.clear();
                        retryCount = 0;
                        retryPage = 0;
                    }
                }
            } else {
                retryCount = 0;
                retryPage = 0;
            }
        }
        currentTask = null;
        // Retried failures are not reported, so the listener hears once per page.
        if (!isRetry) {
            owner.notifyListener(status, pageNumber, outputDir + File.separator + imagePath);
        }

        // gc タイミング
        System.out.println("GC Running.");
        System.gc();

        startNextTask();
    }

    public int openDocument(String _pdfPath, String _outputDir){
        return cBridge.getPageNum(_pdfPath, fontDir, _outputDir);
    }

    public void pushPage(Integer pageNumber){
        pageStack.push(pageNumber);
        System.out.println("Stack push." + String.valueOf(pageStack.size()));
        startNextTask();
    }

    public void cancelAll(){
        pageStack.clear();
        retryStack.clear();
        if (currentTask != null) {
            // Waits for the running render before cancelling so the native call is not interrupted
            // mid-page.
            currentTask.awaitIdle();
            currentTask.cancel(true);
        }
        currentTask = null;
    }

    String fontDirPath() {
        return new AssetUnpacker(context).ensureFontDir();
    }

    public CBridge getCBridge() {
        return cBridge;
    }
}
