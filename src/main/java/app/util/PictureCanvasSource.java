/*
 * Records drawing either into an Android Picture or into a RecordedPicture, chosen once in the
 * constructor: RecordedPicture when the job's layout is a ListPageSource. Callers begin recording,
 * draw, end recording and then take getRenderTarget. After a failure is marked, every render call
 * returns without drawing.
 */
package app.util;

import android.content.Context;
import android.graphics.Picture;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;

public class PictureCanvasSource extends CanvasContext {
	private Picture picture;
	private RecordedPicture pdfCanvas;
	private boolean failed;

	public PictureCanvasSource(float pageMargin, boolean rtl, PrintJob2 job, Context context) {
		super(ColorMode2.Color, pageMargin, rtl);
		// Exactly one of picture and pdfCanvas is set here.
		if (job.getLayout() instanceof ListPageSource) {
			pdfCanvas = new RecordedPicture(isRotated(), context);
		} else {
			picture = new Picture();
		}
	}

	@Override
	public void renderPage(PrintImage document, BoundsRect destRect, ProgressListener cancel) {
		if (isFailed()) {
			return;
		}
		if (pdfCanvas != null) {
			// The RecordedPicture path stores bitmap ops; a false result marks failure for all
			// later calls.
			if (!pdfCanvas.addBitmapOp(document, destRect, cancel)) {
				markFailed();
			}
		} else {
			super.renderPage(document, destRect, cancel);
		}
	}

	@Override
	public void renderPicture(Picture srcPicture, BoundsRect srcRect, BoundsRect destRect, ProgressListener cancel) {
		if (isFailed()) {
			return;
		}
		if (pdfCanvas != null) {
			// Pictures can't go into the RecordedPicture path, so the source is marked failed.
			pdfCanvas.throwUnsupported();
			markFailed();
		} else {
			super.renderPicture(srcPicture, srcRect, destRect, cancel);
		}
	}

	public boolean isFailed() {
		return failed;
	}

	public void markFailed() {
		failed = true;
	}

	public boolean beginRecording(float canvasWidth, float canvasHeight) {
		if (pdfCanvas != null) {
			// RecordedPicture takes float sizes plus the scale; Picture takes ints, so 595.3
			// rounds to 595, and is cleared over the full float rectangle.
			setCanvas(pdfCanvas.beginRecording(canvasWidth, canvasHeight, getScale()));
		} else if (picture != null) {
			setCanvas(picture.beginRecording(Math.round(canvasWidth), Math.round(canvasHeight)));
			BoundsRect dest = BoundsRect.of(0, 0, canvasWidth, canvasHeight);
			PrintUtil.clearCanvas(getCanvas(), dest);
		} else {
			return false;
		}
		return true;
	}

	public void flushCanvas() {
		if (pdfCanvas != null) {
			// Only the RecordedPicture path holds anything to release.
			pdfCanvas.releaseAll();
		}
	}

	public void endRecording() {
		if (pdfCanvas != null) {
			pdfCanvas.reset();
		} else if (picture != null) {
			picture.endRecording();
		}
		setCanvas(null);
	}

	public Printable getRenderTarget() {
		if (pdfCanvas != null) {
			return pdfCanvas;
		} else if (picture != null) {
			// Each call wraps the same Picture in a new drawable.
			return new PictureDrawable(picture);
		}
		return null;
	}
}
