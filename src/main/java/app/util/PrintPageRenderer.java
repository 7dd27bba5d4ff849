/*
 * Expands a file into one JPEG per page in an output directory that is wiped when built. Names
 * ending in pdf go through Android PdfRenderer, one page at a time under pdfLock; other files go
 * through PdfSession, which reports each page to a RenderListener. open() must come before
 * execute(): it opens the file, reads the page count and clamps the range. In collect mode execute
 * blocks and returns PrintImages with a paper size chosen per page, or null on failure or cancel;
 * otherwise it returns null at once and results arrive via onPageRendered on a handler or callback
 * thread. close() frees the PDF renderer.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.pdfrender.PdfSession;
import app.pdfrender.RenderListener;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class PrintPageRenderer {

	private static final String LOGTAG = "PUPrinterRenderer";

	/**
	 * Number of pages in the clamped range; callbacks compare their count to it to find the last
	 * result.
	 */
	private int selectedCount = 0;
	/**
	 * 1-based page in progress, written by the render thread and callbacks and read by abort.
	 */
	private int currentPage = 0;
	private boolean cancelled = false;
	private Context context;
	private PdfSession converter = null;
	private File outputDir;
	private int startPage = 0;
	private int endPage = 0;
	private int pageCount = 0;

	/**
	 * Point size of the PDF page last opened; -1 lets renderPdfRange tell whether this page set
	 * it.
	 */
	private int pageWidth = -1;
	private int pageHeight = -1;
	private ParcelFileDescriptor pfd = null;
	private PdfRenderer pdfRenderer = null;
	private boolean collectPages = false;
	private ArrayList<PrintImage> pages;
	private boolean isPdf = false;
	/**
	 * One permit; execute uses it to wait for the last PdfSession callback.
	 */
	private Semaphore convertLock = new Semaphore(1);
	/**
	 * Held from opening a PdfRenderer page until it is closed, and during close().
	 */
	private Semaphore pdfLock = new Semaphore(1);
	/**
	 * Set only by a SecurityException on opening a PDF; drives the -5 error code.
	 */
	private boolean pdfOpenFailed = false;

	/**
	 * コンストラクタ
	 * @param appContext アプリケーションコンテキスト
	 * @param destPath PDFイメージ展開先ディレクトリ
	 * @param collectPages 結果のイメージリストを返す
	 */
	public PrintPageRenderer(Context appContext, String destPath, boolean collectPages) {
		context = appContext;
		outputDir = new File(destPath);
		// Old images are removed so a run never mixes in files from an earlier one.
		if (outputDir.exists()) {
			PrintUtil.deleteRecursively(outputDir);
		}
		PrintUtil.mkdirsSafe(destPath);
		this.collectPages = collectPages;
		if (collectPages) {
			pages = new ArrayList<PrintImage>();
		}

	}

	/**
	 * 変換器でファイルを開く
	 * @param filePath file path
	 * @param startPage 開始ページ
	 * @param endPage 終了ページ
	 * @return ファイルが正常に読める場合true
	 */
	private boolean openImage(String filePath, int startPage, int endPage) {


		// Collect mode needs the callback that builds the page list and releases convertLock;
		// otherwise each page is forwarded to onPageRendered.
		RenderListener callback = collectPages ? createPdfCallback() : createImageCallback();

		converter = new PdfSession(callback, context, filePath, outputDir.getPath(),
				300,
				PdfSession.MODE_JPG_LOW);
		// Returns true regardless; a page count of 0 or less is rejected by validateRange.
		pageCount = converter.getPageCount();
		return true;
	}

	/**
	 * PDFファイルを開く
	 * @param filePath PDF file path
	 * @param startPage 開始ページ
	 * @param endPage 終了ページ
	 * @return ファイルが正常に読める場合true
	 */
	@TargetApi(21)
	private boolean openPdf(String filePath, int startPage, int endPage) {

		File pdf = new File(filePath);
		try {
			// An IOException returns false with pdfOpenFailed left false; only a SecurityException
			// sets it.
			pfd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
			pdfRenderer = new PdfRenderer(pfd);
			pageCount = pdfRenderer.getPageCount();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
			pdfOpenFailed = true;
		}
		return false;
	}
	
	private void chooseStandardPaper(PrintImage page) {
		SizeF dim = page.getSize(false);
		float width = dim.width;
		float height = dim.height;
		// The swap leaves the sum below unchanged.
		if (!(width < height)) {
			// 短辺を width に揃える
			width = dim.height;
			height = dim.width;
		}
		// 寸法からスペックを選ぶ
		float dim2 = width + height;
		// Bands on the sum of both sides, e.g. 2480x3508 sums to 5988, in (5960, 6710], giving
		// _A4.
		if (dim2 <= 2900) {
			page.setPaperSize(MediaSize._Hagaki);
		} else if (2900 < dim2 && dim2 <= 3560) {
			page.setPaperSize(MediaSize._4_6inch);
		} else if (3560 < dim2 && dim2 <= 4190) {
			page.setPaperSize(MediaSize._2L);
		} else if (4190 < dim2 && dim2 <= 5150) {
			page.setPaperSize(MediaSize._A5);
		} else if (5150 < dim2 && dim2 <= 5810) {
			page.setPaperSize(MediaSize._B5);
		} else if (5810 < dim2 && dim2 <= 5960) {
			page.setPaperSize(MediaSize._Letter);
		} else if (5960 < dim2 && dim2 <= 6710) {
			page.setPaperSize(MediaSize._A4);
		} else if (6710 < dim2 && dim2 <= 7280) {
			page.setPaperSize(MediaSize._Legal);
		} else if (7280 < dim2 && dim2 <= 8360) {
			page.setPaperSize(MediaSize._B4);
		} else if (8360 < dim2 && dim2 <= 8420) {
			page.setPaperSize(MediaSize._Tabloid);
		} else if (8420 < dim2) {
			page.setPaperSize(MediaSize._A3);
		}
	}

	private PrintImage chooseStandardPaperByPixels(PrintImage page, int originWidth, int originHeight) {
		int max;
		if (originWidth > originHeight) {
			max = originWidth;
		} else {
			max = originHeight;
		}

		// The longer side picks the band, e.g. 595x842 gives 842, in (797, 847.4], so _A4.
		if (max <= 422.6) {
			page.setPaperSize(MediaSize._Hagaki);
		} else if (422.6 < max && max <= 429.8) {
			page.setPaperSize(MediaSize._4_6inch);
		} else if (429.8 < max && max <= 509) {
			page.setPaperSize(MediaSize._2L);
		} else if (509 < max && max <= 602.6) {
			page.setPaperSize(MediaSize._A5);
		} else if (602.6 < max && max <= 732.2) {
			page.setPaperSize(MediaSize._B5);
		} else if (732.2 < max && max <= 797) {
			page.setPaperSize(MediaSize._Letter);
		} else if (797 < max && max <= 847.4) {
			page.setPaperSize(MediaSize._A4);
		} else if (847.4 < max && max <= 1013) {
			page.setPaperSize(MediaSize._Legal);
		} else if (1013 < max && max <= 1034.6) {
			page.setPaperSize(MediaSize._B4);
		} else if (1034.6 < max && max <= 1193) {
			page.setPaperSize(MediaSize._A3);
		} else if (1193 < max) {
			page.setPaperSize(MediaSize._Tabloid);
		}
		return page;
	}

	private boolean validateRange(int startPage, int endPage) {
		// PDFページ数の範囲をチェック
		// startPage, endPageはユーザーが指定したページ範囲、
		// this.startPage, this.endPageは実際にレンダリングするページ範囲を表す
		this.startPage = startPage;
		this.endPage = endPage;
		// A 0 start means page 1; a 0 end or one past the count means the last page. With 10
		// pages, (0,0) gives 1..10, (3,15) gives 3..10 and (8,5) fails, which also drops the
		// converter so execute does nothing for images.
		if (startPage == 0) {
			this.startPage = 1;
		}
		if (endPage == 0) {
			this.endPage = pageCount;
		} else if (endPage > pageCount){
			this.endPage = pageCount;
		}
		if (this.endPage < this.startPage || pageCount <= 0) {
			converter = null;
			return false;
		}
		return true;
	}

	@TargetApi(21)
	private boolean saveRenderedPage(int width, int height, PdfRenderer.Page page, String imgPath) {
		Bitmap bitmap;
		FileOutputStream stream = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// PdfRenderer draws onto the bitmap as is, so it starts white to keep blank areas
			// white in the JPEG.
			bitmap.eraseColor(0xFFFFFFFF);
			page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			File imageFile = new File(imgPath);
			stream = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			bitmap.recycle();
			return true;
		} catch (OutOfMemoryError e) {
			// Failures are caught and return false so the caller can retry smaller.
			Log.d(LOGTAG, "OutOfMemory occured while image rendering.");
		} catch (Exception e) {
			Log.d(LOGTAG, "Exception occured while image rendering.");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@TargetApi(21)
	private boolean renderPageWithRetries(PdfRenderer.Page page, String imgPath) {

		pageWidth = page.getWidth();
		pageHeight = page.getHeight();
		int renderRatio = 4; // rendering resolution scaled up from PDF information 
		// Scale factors run 4, 2, 1, each tried twice with a GC between; 1/2 is 0 and ends the
		// loop. A 612x792 page is first tried at 2448x3168.
		while (renderRatio > 0) {
			// first-try, render at x4
			// the other-try, render at x2
			// next-try, render at x1
			Log.d(LOGTAG, "Start render : RenderRatio="+renderRatio);
			int imgWidth = pageWidth * renderRatio;
			int imgHeight = pageHeight * renderRatio;
			if (saveRenderedPage(imgWidth, imgHeight, page, imgPath)) {
				Log.d(LOGTAG, "Finish render");
				return true;
			}
			Log.d(LOGTAG, "GC and try again");
			System.gc(); // try last resort
			if (saveRenderedPage(imgWidth, imgHeight, page, imgPath)) {
				Log.d(LOGTAG, "Finish render");
				return true;
			}
			Log.d(LOGTAG, "Scale down and try again");
			System.gc(); // scale down and try
			renderRatio = renderRatio / 2;
		}
		return false;
	}

	@TargetApi(21)
	private void startPdfRenderThread() {

		// A no-argument Handler binds to the calling thread's Looper, so onPageRendered runs there
		// and the caller must have one.
		final Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final int pageNumber = msg.what;
				final int status = msg.arg1;
				final int progress = msg.arg2;
				final String path = (String) msg.obj;
				onPageRendered(pageNumber, path, status, progress);
			}
		};

		new Thread(
				new Runnable() {
					@Override
					public void run() {
						// Each saved page sends status 1 with progress 3, or 4 for the last page.
						currentPage = startPage;
						String imgPath = null;
						boolean success = true;
						while (currentPage <= endPage) {
							imgPath = outputDir.getAbsolutePath() + "/" + String.valueOf(currentPage) + ".jpg";
							success = renderPage(imgPath);
							// Cancel exits silently, since abort has already sent its own
							// notification.
							if (cancelled) {
								return;
							}
							if (success) {
								if (currentPage == endPage) {
									uiHandler.sendMessage(createMessage(currentPage, imgPath, 1, 4));
								} else {
									uiHandler.sendMessage(createMessage(currentPage, imgPath, 1, 3));
								}
								currentPage++;
							} else {
								break;
							}
						}
						// On failure one message reports -1 for the failing page and rendering
						// stops.
						if (!success) {
							if (currentPage == endPage) {
								uiHandler.sendMessage(createMessage(currentPage, imgPath, -1, 4));
							} else {
								uiHandler.sendMessage(createMessage(currentPage, imgPath, -1, 3));
							}
						}
					}
				}

		).start();
	}

	@TargetApi(21)
	private void renderPdfRange() {
		currentPage = startPage;
		boolean success = true;
		while (currentPage <= endPage) {
			String imgPath = outputDir.getAbsolutePath() + "/" + String.valueOf(currentPage) + ".jpg";
			// Reset so only a size read from this page passes the check below.
			pageWidth = -1;
			pageHeight = -1;
			success = renderPage(imgPath);
			if (cancelled) {
				pages = null;
				return;
			}
			if (success) {
				if (pages != null && pageWidth > 0 && pageHeight > 0) {
					Uri uri = Uri.fromFile(new File(imgPath));
					PrintImage page = new PrintImage(uri, context);
					// Paper is chosen from the page's point size, not the rendered pixel size.
					page = chooseStandardPaperByPixels(page, pageWidth, pageHeight);
					pages.add(page);
				}
				currentPage++;
			} else {
				break;
			}
		}
		// Any failure discards the whole list so execute returns null.
		if (!success) {
			pages = null;
		}
	}

	@TargetApi(21)
	private boolean renderPage(String imgPath) {
		Log.i(LOGTAG, String.format("convert PDF page:%d", currentPage));
		try {
			// pdfRenderer may be closed by close() while this waits, which the null check then
			// catches.
			pdfLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (pdfRenderer == null) {
			pdfLock.release();
			return false;
		}
		// PdfRenderer pages are 0-based while currentPage is 1-based.
		PdfRenderer.Page page = pdfRenderer.openPage(currentPage - 1);
		boolean success = renderPageWithRetries(page, imgPath);
		page.close();
		pdfLock.release();
		return success;
	}

	private RenderListener createImageCallback() {
		return new RenderListener() {

			int count=0;// counter for counting selected pageCount

			@Override
			public void onRenderResult(Context context, int statusCode, int sourcePage, String destPath) {
				// Stored 1-based so abort reports the same numbering as the PDF path.
				currentPage = sourcePage + 1;
				if (cancelled) {
					return;
				}
				// Every non-cancelled result counts, failures included, so the one equal to
				// selectedCount gets progress 4.
				count++;
				if (statusCode == PdfSession.STATUS_OK) {
					// 変換成功
					if (count == selectedCount) {
						onPageRendered(sourcePage, destPath, 1, 4);
					} else {
						onPageRendered(sourcePage, destPath, 1, 3);
					}
				} else { // Otherwise error occured.
					if (count == selectedCount) {
						onPageRendered(sourcePage, destPath, -1, 4);
					} else {
						// The -5 code is sent only for pages that are not the last.
						if (pdfOpenFailed) {
							onPageRendered(sourcePage, destPath, -5, 3);
						} else {
							onPageRendered(sourcePage, destPath, -1, 3);
						}
					}
				}
			}
		};
	}

	private RenderListener createPdfCallback() {
		return new RenderListener() {

			int count=0;// counter for counting selected pageCount

			@Override
			public void onRenderResult(Context context, int statusCode, int sourcePage, String destPath) {
				currentPage = sourcePage + 1;
				count++;
				if (statusCode == PdfSession.STATUS_OK) {
					// 変換成功
					if (pages != null) {
						Uri uri = Uri.fromFile(new File(destPath));
						PrintImage page = new PrintImage(uri, PrintPageRenderer.this.context);
						chooseStandardPaper(page);
						pages.add(page);
					}
				} else { // Otherwise error occured.
					// One error nulls the list, and later successes are then not added.
					pages = null;
				}
				// The last result releases the permit execute is waiting for.
				if (count==selectedCount) {
					convertLock.release();
				}
			}
		};
	}


	private Message createMessage(int pageNumber, String imgPath, int status, int progress) {
		Message msg = Message.obtain();
		msg.what = pageNumber;
		msg.arg1 = status;
		msg.arg2 = progress;
		msg.obj = imgPath;
		return msg;
	}

	/**
	 * ファイルを開き、表示の準備をする
	 */
	public boolean open(String file, int startPage, int endPage) {
		boolean success = false;
		// The text after the last dot; a name without a dot is compared whole.
		String suffix = file.substring(file.lastIndexOf(".") + 1);
		if (suffix.equalsIgnoreCase("pdf")) {
			success = openPdf(file, startPage, endPage);
			isPdf = true;
		} else {
			success = openImage(file, startPage, endPage);
			isPdf = false;
		}
		if (success) {
			success =validateRange(startPage, endPage);
			// Computed from the clamped range, e.g. 3..10 gives 8.
			selectedCount = this.endPage - this.startPage + 1;
		}
		return success;
	}

	/**
	 * 指定範囲のページをイメージとして一時ディレクトリに展開する.
	 * @return 展開したイメージのリスト
	 */
	public ArrayList<PrintImage> execute() {
		if (collectPages) {
			if (isPdf) {
				if (pdfRenderer != null && pfd != null) {
					renderPdfRange();
				}
			} else {
				if (converter != null) {
					converter.pushPages(startPage, endPage);
					try {
						// The first acquire takes the single permit and the second blocks until
						// the last callback releases; the final release restores the permit.
						convertLock.acquire();
						convertLock.acquire();
						convertLock.release();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return pages;
		} else {
			if (isPdf) {
				if (pdfRenderer != null && pfd != null) {
					startPdfRenderThread();
				}
			} else {
				// PDFファイルのイメージ展開開始
				if (converter != null) {
					converter.pushPages(startPage, endPage);
				}
			}
			return null;
		}
	}

	/**
	 * PdfSessionのタスクをキャンセルする.
	 * execute()メソッド実行中にキャンセルする場合はこのメソッドを呼ぶ
	 * @return キャンセル処理を行えばtrue、PDFの場合または変換器が無い場合false
	 */
	public boolean cancelConversion() {
		if (isPdf || converter == null) return false;
		Log.i(LOGTAG, "PDF convertion is cancelled.");
		converter.cancelRendering();
		return true;
	}

	/**
	 * PrintPageRendererのタスクインスタンスをキャンセルする。<br>
	 * onPageRendered()コールバックでキャンセルを通知する。
	 */
	public void abort() {
		cancelled = true;
		cancelConversion();
		// Sends status -2 with progress 4 and a null path at once; the render thread and image
		// callback then stop without sending more.
		onPageRendered(currentPage, null, -2, 4);
	}

	/** Closes the pagedoc and frees any allocated resources. */
	@TargetApi(21)
	public void close() {
		try {
			// 前提: pdfRenderer.openPageを呼んでから
			// page.close を呼ぶまで pdfLock の lck/ulck を呼ぶ
			pdfLock.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Waits for any page in progress, so later renderPage calls see null and fail.
		if (pdfRenderer != null) {
			pdfRenderer.close();
			pdfRenderer = null;
		}
		if (pfd != null) {
			try {
				pfd.close();
				pfd = null;
			} catch (IOException e) {
				e.printStackTrace();
				pfd = null;
			}
		}
		pdfLock.release();
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getErrorCode() {
		// -5 only after a SecurityException while opening a PDF; every other failure reports -1.
		if (pdfOpenFailed) {
			return -5;
		} else
			return  -1;
	}


	/** is called when a image rendering completed in the background.
	 * @param pageNumber page number
	 * @param path generated jpeg image file path, or null on abort.
	 * @param statusCode this param shows status code for error message passing.
	 * @param progressCode 3 while pages remain, 4 for the last notification
	 */
	public void onPageRendered(int pageNumber, String path, int statusCode, int progressCode) {
	}

}
