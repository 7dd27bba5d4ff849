/*
 * Serves a list of images as print pages, with the page count following the list size. Each page
 * is drawn by fitting its image into a paper-sized rectangle centred on the canvas, handing the
 * layout a 270 zoom and offset when image and paper orientation differ and rotateToFit is set.
 * Excluding a page removes it from the list instead of using the base class's excluded set, so
 * later page indices shift down by one. drawPage brackets its work between layout.stop() and
 * layout.start().
 */
package app.util;

import com.elsadex.fb.printutility.qb.parameter.MediaSize;

import java.util.List;

public class ListPageSource extends PageSource {

	private List<PrintImage> pages;
	private boolean keepOrientation;

	public ListPageSource(List<PrintImage> pages, boolean autoRotatePages) {
		this.pages = pages;
		keepOrientation = autoRotatePages;
	}
	
	@Override
	public void setPaperSize(SizeF paperSize) {
		// The paper size is ignored; this only syncs the base page count with the list so the
		// index map is rebuilt when the size changed.
		setPageCount(pages.size());
	}

	@Override
	public void drawPage(LayoutStrategy layout, int pageIndex, SizeF canvasSize, SizeF paperSize, boolean rotateToFit, boolean autoReduce, final PrintJob2.ProgressTracker cancel) {
		layout.stop();
		// Indices outside 0..size-1 draw nothing.
		if (pages.size() - 1 < pageIndex || pageIndex < 0) {
			return;
		}
		PrintImage image = pages.get(pageIndex);

		SizeF imageSize = image.getSize(layout.isRotated());
		FloatPoint origin = FloatPoint.ORIGIN;
		BoundsRect imageRect;
		BoundsRect canvasRect = BoundsRect.ofPositionSize(origin, canvasSize);

		// 向きが異なる場合、回転しないなら用紙の縦横を入れ替える
		if (SizeF.isPortraitSize(imageSize) ^ SizeF.isPortraitSize(paperSize)) {
			if (!rotateToFit) {
				paperSize = SizeF.transpose(paperSize);
			}
		} else {
			// Same orientation on both sides, so the 270 step below is skipped. With a 600x800
			// image on 800x600 paper and rotateToFit false, the paper becomes 600x800 instead.
			rotateToFit = false;
		}
		// The paper rectangle's position goes into the layout offset and is then reset to the
		// origin, so later rectangles are relative to that offset.
		imageRect = BoundsRect.centered(canvasRect, paperSize);
		layout.prepare(imageRect);
		layout.setOffset(imageRect.position.x, imageRect.position.y);
		imageRect.position = new FloatPoint(origin);
		// Rotating shifts the offset by minus the paper height and transposes the target so the
		// image is fitted to the turned space.
		if (rotateToFit) {
			layout.setZoom(270.0F);
			layout.setOffset(-imageRect.size.height, 0.0F);
			imageRect.size = SizeF.transpose(imageRect.size);
		}
		BoundsRect destPlacement = BoundsRect.centered(imageRect, SizeF.fitWithin(imageSize, imageRect.size));
		// With a null tracker the adapter never reports cancellation and drops progress.
		layout.renderPage(image, destPlacement, new ProgressListener() {

			@Override
			public boolean isCancelled() {
				if (cancel == null) {
					return false;
				}
				return cancel.isCancelled();
			}

			@Override
			public void setProgress(float completion) {
				if (cancel == null)
					return;
				cancel.advanceProgress(completion);
			}

		});
		layout.start();
	}

	@Override
	public PageOrientation getOrientation(int sourceIndex, boolean applyCropPage) {
		// Indices past the list report Auto; otherwise portrait or landscape follows the image
		// size.
		if (pages.size() <= sourceIndex) {
			return PageOrientation.Auto;
		}
		PrintImage page = pages.get(sourceIndex);
		SizeF size = page.getSize(applyCropPage);
		if (SizeF.isPortraitSize(size)) {
			return PageOrientation.Portrait;
		} else {
			return PageOrientation.Landscape;
		}
	}

	@Override
	public int toSourcePageIndex(int pageIndex) {
		// Indices map one-to-one, and any index at or past the last is clamped to the last, e.g.
		// size 3 and index 5 give 2; an empty list gives -1.
		if (pages.size() - 1 <= pageIndex) {
			return pages.size() - 1;
		} else {
			return pageIndex;
		}
	}

	@Override
	public boolean isExcluded(int page, boolean sourceIndex) {
		// Nothing is ever marked excluded, since excluded pages are removed from the list.
		return false;
	}

	@Override
	public void setExcluded(boolean excluded, int page, boolean sourceIndex) {
		// Only a real exclusion in range changes the list; sourceIndex is ignored, and
		// excluded=false just resyncs the count.
		if (excluded && 0 <= page && page < pages.size()) {
			pages.get(page).setFlag(false);
			pages.remove(page);
		}
		setPageCount(pages.size());
	}
	
	public MediaSize getPaperSize(int index) {
		return pages.get(index).getPaperSize();
	}

	public List<PrintImage> getPages() {
		// Returns the live list, so edits through it reach the page count only at the next
		// setPaperSize or setExcluded.
		return pages;
	}

}
