package app.pdfrender;

import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.Semaphore;

/**
 * Renders one page to an image file on a background thread; the page number is the first execute
 * argument and the result goes back to the PageRenderer.
 */
public class ImageCreateTask extends AsyncTask<Integer, Void, RenderResult> {
    private PageRenderer renderer;
    private String pdfPath;
    private String fontDir;
    private String imageFileName;
    private String outputDir;
    private int dpi;
    private int imageFormat;

    /**
     * A single permit held while one render runs, so awaitIdle can block until it finishes.
     */
    Semaphore lock = new Semaphore(1);

    ImageCreateTask (PageRenderer _renderer,
                     String path,String _outputDir, String _fontDir, int _dpi, int _imageFormat) {
        pdfPath = path;
        outputDir = _outputDir;
        renderer = _renderer;
        fontDir = _fontDir;
        dpi = _dpi;
        imageFormat = _imageFormat;
    }

    @Override
    protected RenderResult doInBackground(Integer... integers) {
        // Any mode other than the four known ones yields no file name and a null result.
        if (imageFormat == PdfSession.MODE_PNG_LOW || imageFormat == PdfSession.MODE_PNG_HIGH){
            imageFileName = integers[0].toString() + ".png";
        } else if (imageFormat == PdfSession.MODE_JPG_LOW || imageFormat == PdfSession.MODE_JPG_HIGH){
            imageFileName = integers[0].toString() + ".jpg";
        } else {
            return null;
        }
        int res;

        try {
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }

        // an image that already exists is not created again
        if (new File(outputDir + File.separator + imageFileName).exists()) {
            // Status 0 reports an existing file as a success without rendering it again.
            res = 0;
        } else {
            System.out.printf("creating... [%d]\n", integers[0]);
            // Stays -1 if the native call throws, so an exception counts as a failure.
            res = -1;
            try {
                if (imageFormat == PdfSession.MODE_PNG_LOW){
                    res = renderer.getCBridge().createPng(pdfPath, integers[0], dpi, fontDir, outputDir);
                }else if (imageFormat == PdfSession.MODE_PNG_HIGH){
                    res = renderer.getCBridge().createPngHighResolution(pdfPath, integers[0], dpi, fontDir, outputDir);
                }else if (imageFormat == PdfSession.MODE_JPG_LOW){
                    res = renderer.getCBridge().createJpeg(pdfPath, integers[0], dpi, fontDir, outputDir);
                }else if (imageFormat == PdfSession.MODE_JPG_HIGH){
                    res = renderer.getCBridge().createJpegHighResolution(pdfPath, integers[0], dpi, fontDir, outputDir);
                }else {
                    res = 0;
                }
            } catch (Exception e) {
            }

            // Status -3 is the memory-over result that PageRenderer retries.
            if (res == -3) {
                System.out.println("Failed create png image. Memory Over");
            } else if (res < 0) {
                System.out.println("Failed create png image. PageNo[" + integers[0] + "]res:" + res);
            }

            // when cancelled, release the lock and return
            if (isCancelled()) {
                lock.release();
                return null;
            }
        }

        RenderResult renderResult = new RenderResult();
        renderResult.setPageNo(integers[0]);
        renderResult.setImagePath(imageFileName);
        renderResult.setStatus(res);
        // Released here on the non-cancelled path.
        lock.release();
        return renderResult;
    }

    @Override
    protected void onPostExecute(RenderResult renderResult) {
        // A cancelled task never reports back, so PageRenderer does not start the next page from
        // here.
        if (isCancelled()) {
            return;
        }
        System.out.println("Create Image complete.");
        renderer.onTaskFinished(renderResult.getPageNo(), renderResult.getImagePath(), renderResult.getStatus());
    }

    /**
     * Blocks until the permit is free, meaning no render holds it, then gives the permit back at
     * once.
     */
    public void awaitIdle() {
        try {
            lock.acquire();
            lock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        System.out.println("failed");
    }
}
