/*
 * Treats one tall Picture or Bitmap as a source of several printed pages, cut into horizontal
 * bands the height of the paper. Content wider than the paper is scaled down to the paper width,
 * while narrower content keeps its size. setPaperSize derives the page count from that scale, and
 * drawPage selects and renders one band. An element holding neither a Picture nor a Bitmap has
 * zero height and therefore zero pages.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;

/** PageElementクラス */
public class PageElement extends PageSource {
    /**
     * Pictureを指定によるコンストラクタです。
     * @param picture Picture
     */
    public PageElement(Picture picture, String name) {
        this.picture = picture;
        this.bitmap = null;
        this.name = name;
    }

    /**
     * Bitmapを指定によるコンストラクタです。
     * @param bitmap Bitmap
     */
    public PageElement(Bitmap bitmap, String name, Context context) {
        this.picture = null;
        this.bitmap = bitmap;
        this.name = name;
        this.context = context;
    }

    @Override
    public void setPaperSize(SizeF size) {
        float scale = scaleFor(size);
        float height = picture != null ? picture.getHeight() : (bitmap == null ? 0 : bitmap.getHeight());
        // A 1200x3000 Picture on 600x800 paper gives scale 0.5 and a scaled height of 1500, so
        // ceil(1500/800) gives 2 pages.
        setPageCount((int) Math.ceil((height * scale) / size.height));
    }

    /**
     * page面の印刷処理をおこないます。
     * @param page 描画対象のページ
     * @param pageIndex ページオフセット
     * @param paperSize paper用紙サイズ
     * @param printableArea 紙サイズ内の印刷可能範囲
     * @param rotate 回転有無
     * @param abortFlag 中断フラグ
     * @param outer 進捗オブジェクト
     */
    @Override
    public void drawPage(LayoutStrategy page, int pageIndex, SizeF paperSize,
                         SizeF printableArea, boolean rotate, final boolean abortFlag,
                         final PrintJob2.ProgressTracker outer) {

        float scale = scaleFor(paperSize);
        float sourceWidth = picture != null ? picture.getWidth() : (bitmap == null ? 0 : bitmap.getWidth());
        float sourceHeight = picture != null ? picture.getHeight() : (bitmap == null ? 0 : bitmap.getHeight());
        // Page height in source units; with scale 0.5 and a paper height of 800, each band is 1600
        // source pixels tall.
        float pageHeightF = paperSize.height / scale;
        BoundsRect bounds = BoundsRect.of(0,pageIndex * pageHeightF, sourceWidth, pageHeightF);

        float bottom = bounds.getBottom();
        // The last band is cut at the source's bottom edge. In the 3000-high example, page 1 spans
        // 1600 to 3200, so its height becomes 1400.
        if (bottom > sourceHeight) {
            bounds.size.height -= bottom - sourceHeight;
        }

        if (picture != null) {
            page.renderPicture(picture, bounds, BoundsRect.of(0,0,bounds.size.width * scale, bounds.size.height * scale), new ProgressListener() {
                // With a null tracker the page is never cancelled and progress is dropped.
                @Override public boolean isCancelled() { return outer == null ? false : outer.isCancelled(); }
                @Override public void setProgress(float progress) { if(null != outer){outer.advanceProgress(progress);} }
            });
        } else if (bitmap != null) {
            // Crops the band from the Bitmap using integer edges. Flooring both top and bottom
            // gives adjacent pages the same integer edge where their bands meet.
            Bitmap subBitmap = Bitmap.createBitmap(bitmap, (int) Math.floor(bounds.getLeft()), (int) Math.floor(bounds.getTop()), (int) Math.floor(bounds.getRight()), (int) Math.floor(bounds.getBottom()) - (int) Math.floor(bounds.getTop()));
            PrintImage image = new PrintImage(subBitmap, context);
            page.renderPage(image, BoundsRect.of(0, 0, bounds.size.width * scale, bounds.size.height * scale), new ProgressListener() {
                @Override public boolean isCancelled() { return outer == null ? false : outer.isCancelled(); }
                @Override public void setProgress(float progress) { if(null != outer){outer.advanceProgress(progress);} }
            });
        }
    }

    @Override
    public PageSource.PageOrientation getOrientation(int pageIndex, boolean landscape) {
        return PageOrientation.Auto;
    }

    @Override
    public String getName() { return name; }

    /**
     * dpi換算をします。
     * @param size サイズ
     * @return dpi
     */
    protected float scaleFor(SizeF size) {
        float width = picture != null ? picture.getWidth() : (bitmap == null ? 0 : bitmap.getWidth());
        // Only ever shrinks: a 1200-wide source on 600-wide paper gives 0.5, and a 400-wide source
        // gives 1.
        return width > size.width ? size.width / width : 1.0f;
    }

    private final float dpi = 72.0f;
    private Picture picture;
    private Bitmap bitmap;
    private Context context = null;
    private String name;
}
