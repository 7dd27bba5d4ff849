/*
 * Base for print page sources: keeps a page count and a set of excluded source indices, and
 * derives a lazily built map from printable index to source index. Any real change to the count or
 * the excluded set drops the map, so the next toSourcePageIndex rebuilds it from the current
 * state. Subclasses supply drawing, orientation and paper handling and report their size through
 * setPageCount.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class PageSource {

	enum PageOrientation {
		Auto, Portrait, Landscape
	}
	
	public abstract void setPaperSize(SizeF paperSize);
	public abstract void drawPage(LayoutStrategy layout, int pageIndex, SizeF canvasSize, SizeF paperSize, boolean rotateToFit, boolean autoReduce, PrintJob2.ProgressTracker cancel);
	public abstract PageOrientation getOrientation(int sourceIndex, boolean applyCropPage);

	/**
	 * Source indices, not checked against the page count.
	 */
	private HashSet<Integer> excludedPages = new HashSet<>();
	/**
	 * Null means stale; built on demand by toSourcePageIndex.
	 */
	private ArrayList<Integer> pageIndexMap;
	private int pageCount;
	
	public int getPrintablePageCount() {
		// Only excluded indices within the current page count are subtracted, since excluded
		// indices aren't checked against the page count and may exceed it.
		int count = getPageCount();
		for (int page : excludedPages) {
			if (page >= 0 && page < getPageCount()) {
				count--;
			}
		}
		if (count <= 0) {
			return 0;
		}
		return count;
	}

	public int toSourcePageIndex(int pageIndex) {
		if (pageIndexMap == null) {
			pageIndexMap = new ArrayList<Integer>();
			for (int ix = 0, len = getPageCount(); ix < len; ix++) {
				if (!isExcluded(ix, true)) {
					pageIndexMap.add(ix);
				}
			}
		}
		// Printable indices past the map fall back to source 0. With 4 pages and page 1 excluded
		// the map is [0,2,3], so index 1 gives 2 and index 3 gives 0.
		if (pageIndex >= pageIndexMap.size()) {
			return 0;
		}
		return pageIndexMap.get(pageIndex);
	}

	public int getPageCount() {
		return pageCount;
	}
	
	public String getName() {
		return "";
	}

	public boolean isExcluded(int page, boolean sourceIndex) {
		// A printable index is converted first, which may build the map.
		if (!sourceIndex) {
			page = toSourcePageIndex(page);
		}
		return excludedPages.contains(page);
	}

	public void setExcluded(boolean excluded, int page, boolean sourceIndex) {
		boolean updated;
		if (!sourceIndex) {
			page = toSourcePageIndex(page);
		}
		if (excluded) {
			updated = excludedPages.add(page);
		} else {
			updated = excludedPages.remove(page);
		}
		// Only an actual add or remove invalidates the map.
		if (updated) {
			pageIndexMap = null;
		}
	}

	protected void setPageCount(int pageCount) {
		if (this.pageCount != pageCount) {
			this.pageCount = pageCount;
			pageIndexMap = null;
		}
	}
}
