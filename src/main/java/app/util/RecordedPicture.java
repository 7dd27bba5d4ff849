/*
 * Records the transform and clip calls made on the canvas returned by beginRecording as a list of
 * operation objects, and draw replays them in the same order on another canvas. Images come in
 * through addBitmapOp. It rasterizes the image at record time into a temporary file, in 500-row
 * bands, using the recording matrix, the page resolution and the current clip. On replay the file
 * is read back and drawn one row at a time. BitmapOp reads the canvas and resolution set by
 * beginRecording, so beginRecording must be called before addBitmapOp.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Canvas への描画内容を記録し、別のキャンバスに再現する。
 */
public class RecordedPicture implements Printable {

	/**
	 * Operations in recording order. Nothing here clears this list, so a second beginRecording
	 * appends to the first recording.
	 */
	private List<CanvasOp> ops = new ArrayList<CanvasOp>();;
	/**
	 * Holds the clip bounds pushed by each RecordingCanvas.save and popped by restore, so each
	 * save level keeps its own accumulated clip.
	 */
	private Stack<RectF> clipStack = new Stack<RectF>();
	/**
	 * Filled from the target canvas at the start of draw; BitmapOp.apply sets it again before
	 * drawing its pixels.
	 */
	private Matrix currentMatrix = new Matrix();
	private boolean colorEnabled;
	private boolean hasError;
	private File tempDir;

	private float width;
	private float height;
	private float resolution;
	private Canvas canvas;
	/**
	 * Intersection of the clips set since the last save, mapped through the recording matrix. Null
	 * means no clip at this level.
	 */
	private RectF clipBounds;


	/**
	 * コンストラクタ。
	 * @param colorEnabled カラー印刷を行うか否か。
	 * @param context アプリケーション在住のコンテキスト。
	 */
	public RecordedPicture(boolean colorEnabled, Context context) {
		this.colorEnabled = colorEnabled;
		// The callback given here deletes earlier temporary image files from whatever directory it
		// receives.
		this.tempDir = FileManager.selectStorageDir(null, new FileManager.DirectoryCallback() {
			@Override
			public void apply(File dir) {
				deletePrintFiles(dir);
			}
		}, context);
	}


	/**
	 * 指定された描画指示を内部的に記録する。
	 * @param op 描画指示。
	 */
	private void addOp(CanvasOp op) {
		ops.add(op);
	}

	/**
	 * 指定ディレクトリ内の画像用一時ファイルを全て削除する。
	 */
	private void deletePrintFiles(File printDir) {
		if (printDir == null) {
			return;
		}
		File[] files = printDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Matches the prefix BitmapOp passes to createTempFileSafe, so other files in the
				// directory are kept.
				return filename.startsWith("PrintImagePicture");
			}
		});

		for (File file: files) {
			file.delete();
		}
	}

	/**
	 * キャンバスに記録された描画内容を再現する。
	 * @param canvas 再現先のキャンバス。
	 */
	@Override
	public void draw(Canvas canvas) {
		// The recorded transforms are replayed below, but bitmap pixels already include them. The
		// base matrix is saved first so that BitmapOp.apply can return to it.
		canvas.getMatrix(currentMatrix);
		for (CanvasOp op: ops) {
			op.apply(canvas);
		}
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getWidth() {
		return width;
	}

	/**
	 * 内容の記録を開始する。
	 * @param width ページの幅。
	 * @param height ページの高さ。
	 * @param resolution 解像度 ドット・パー・インチ。
	 * @return 記録中のキャンバス。
	 */
	public Canvas beginRecording(float width, float height, float resolution) {
		this.width = width;
		this.height = height;
		this.resolution = resolution;

		// The canvas is kept in a field so that bitmap ops can later read its current transform.
		return canvas = new RecordingCanvas();
	}

	/**
	 * 全ての描画指示が保持するリソースを解放する。
	 */
	public void releaseAll() {
		// Only BitmapOp overrides release, where it deletes its temporary file.
		for (CanvasOp op : ops) {
			op.release();
		}
	}


	/**
	 * 何もしない。
	 */
	public void reset() {
	}

	/**
	 * 致命的なエラーで描画中断。
	 */
	public void throwUnsupported() {
		throw new UnsupportedDrawException();
	}

	/**
	 * 未サポート例外。
	 */
	private static class UnsupportedDrawException extends RuntimeException {
	}

	/**
	 * キャンバスの描画関数呼び出しに対する抽象クラス。
	 */
	private static abstract class CanvasOp {
		public abstract void apply(Canvas canvas);
		public void release() {}
	}

	/**
	 * 回転描画指示。
	 */
	private static class RotateOp extends CanvasOp {
		private float angle;

		public RotateOp(float angle) {
			this.angle = angle;
		}

		@Override
		public void apply(Canvas canvas) {
			canvas.rotate(angle);
		}
	}

	/**
	 * 描画指示スタックの保存指示。
	 */
	private static class SaveOp extends CanvasOp {
		private SaveOp() {
		}

		@Override
		public void apply(Canvas canvas) {
			canvas.save();
		}
	}

	/**
	 * 描画指示スタックの復旧指示。
	 */
	private static class RestoreOp extends CanvasOp {

		private RestoreOp() {
		}

		@Override
		public void apply(Canvas canvas) {
			canvas.restore();
		}
	}

	/**
	 * スケーリング指示。
	 */
	private static class ScaleOp extends CanvasOp {
		private float scaleX;
		private float scaleY;

		public ScaleOp(float scaleX, float scaleY) {
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}

		@Override
		public void apply(Canvas canvas) {
			canvas.scale(scaleX, scaleY);
		}
	}

	/**
	 * 平行移動指示。
	 */
	private static class TranslateOp extends CanvasOp {
		private float dx;
		private float dy;

		public TranslateOp(float x, float y) {
			dx = x;
			dy = y;
		}

		@Override
		public void apply(Canvas canvas) {
			canvas.translate(dx, dy);
		}
	}

	/**
	 * クリッピング指示。
	 */
	private static class ClipOp extends CanvasOp {
		private RectF rect;

		public ClipOp(RectF rect) {
			this.rect = new RectF(rect);
		}

		@Override
		public void apply(Canvas canvas) {
			canvas.clipRect(rect);
		}
	}


	/**
	 * 画像描画指示。
	 */
	private class BitmapOp extends CanvasOp {
		private PrintImage source;
		private boolean succeeded;
		private File tempFile;

		private BoundsRect settings;
		private RectF bounds;

		/**
		 * Size in device pixels. The temporary file holds 4 bytes per ARGB_8888 pixel, stored row
		 * after row.
		 */
		private int bitmapWidth;
		private int bitmapHeight;
		private Bitmap.Config config;


		/**
		 * コンストラクタ。
		 * @param source 画像データオブジェクト。
		 * @param settings 配置矩形。
		 * @param clip クリッピング領域。
		 * @param listener 進捗通知先。
		 */
		public BitmapOp(PrintImage source, BoundsRect settings, RectF clip, ProgressListener listener) {
			this.config = Bitmap.Config.ARGB_8888;
			this.source = source;
			this.settings = new BoundsRect(settings);

			RectF canvasClip = new RectF();
			// The matrix in effect when this op is made, so the image lands where the recorded
			// translate, scale and rotate calls put it.
			Matrix matrix = canvas.getMatrix();
			// Pixels per point. For example, a resolution of 300 gives 300 / 72 ≈ 4.17.
			float dpi = resolution / 72;

			// 描画範囲を求める
			matrix.mapRect(canvasClip, this.settings.toRectF());
			this.bounds = new RectF(canvasClip);
			if (clip != null) {
				// If the clip does not overlap the rectangle, RectF.intersect leaves the rectangle
				// unchanged instead of emptying it.
				this.bounds.intersect(clip);
			}
			// Rounded outward so that partial pixels are covered. At 4.17, a left edge of 10.3
			// becomes floor(42.9) = 42 and a right edge of 100.1 becomes ceil(417.1) = 418, giving
			// a width of 376.
			this.bounds.left = (float)Math.floor(this.bounds.left * dpi);
			this.bounds.top = (float)Math.floor(this.bounds.top * dpi);
			this.bounds.right = (float)Math.ceil(this.bounds.right * dpi);
			this.bounds.bottom = (float)Math.ceil(this.bounds.bottom * dpi);

			this.bitmapWidth = Math.round(this.bounds.width());
			this.bitmapHeight = Math.round(this.bounds.height());

			tempFile = PrintUtil.createTempFileSafe("PrintImagePicture", null, tempDir);
			if (tempFile == null) {
				hasError = true;
				Log.e("PrintUtil.PrintImagePicture", "Util.createTempFile() failed.");
				return;
			}

			// 帯状に描画するための作業用ビットマップ
			final int SCALE_PANEL_HEIGHT = 500;
			// Reused for every full band. A final band of 500 rows or fewer gets its own bitmap of
			// the exact remaining height.
			Bitmap scaledBmp = Bitmap.createBitmap(bitmapWidth, SCALE_PANEL_HEIGHT, this.config);
			if (null == scaledBmp) {
				hasError = true;
				Log.e("PrintUtil.PrintImagePicture", "Bitmap.createBitmap() failed.");
				return;
			}

			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

			// Cancelling here leaves succeeded false, so addBitmapOp records nothing.
			if (null != listener && listener.isCancelled()) {
				return;
			}

			// 画像を描画範囲に配置して、一時ファイルへ書き出す
			PrintUtil.BufferProcessor p = new PrintUtil.BufferProcessor() {

				@Override
				public boolean doProc(ByteBuffer buf) {
					Bitmap originalBitmap = source.getBitmap(bitmapWidth, bitmapHeight, config, colorEnabled);
					if (null == originalBitmap) {
						Log.e("PrintUtil.PrintImagePicture", "image.getBitmap() failed.");
						return false;
					}

					int imageWidth = originalBitmap.getWidth();
					int imageHeight = originalBitmap.getHeight();
					// When the orientation of the placement differs from that of the bitmap, the
					// dimensions are swapped. For example, a 4000×3000 bitmap in a 300×400
					// placement is treated as 3000×4000, which gives scaleX = scaleY = 0.1.
					boolean settingsVertical = BitmapOp.this.settings.getWidth() < BitmapOp.this.settings.getHeight();
					boolean bitmapVertical = imageWidth < imageHeight;

					if (settingsVertical != bitmapVertical) {
						int tmp = imageWidth;
						imageWidth = imageHeight;
						imageHeight = tmp;
					}

					float left = BitmapOp.this.settings.getLeft();
					float top = BitmapOp.this.settings.getTop();
					float scaleX = BitmapOp.this.settings.getWidth() / (float)imageWidth;
					float scaleY = BitmapOp.this.settings.getHeight() / (float)imageHeight;

					Matrix imageMatrix = new Matrix();
					source.applyOrientation(imageMatrix, originalBitmap, true);

					// 描画範囲を SCALE_PANEL_HEIGHT 行ずつの帯に分けて描画し、
					// 順にバッファへ書き出す
					for (int y = 0; y < bitmapHeight; y += SCALE_PANEL_HEIGHT) {
						if (null != listener) {
							if (listener.isCancelled()) {
								return false;
							}
							listener.setProgress((float)y / bitmapHeight);
						}

						Bitmap bmp = (bitmapHeight - y > SCALE_PANEL_HEIGHT)
						? scaledBmp
						: Bitmap.createBitmap(bitmapWidth, bitmapHeight - y, config);

						// The white fill clears what the reused bitmap held from the previous
						// band, and it also fills any area the image does not cover.
						Canvas scaledBmpCv = new Canvas(bmp);
						scaledBmpCv.drawARGB(0xff, 0xff, 0xff, 0xff); // white
						// background

						// 1. 描画開始位置
						scaledBmpCv.translate(-bounds.left, -(bounds.top + y));

						// 2. 解像度に合わせてスケール
						scaledBmpCv.scale(dpi, dpi);

						// 3. キャンバスの変換を適用する.
						scaledBmpCv.concat(matrix);

						// 4. 配置点へ移動
						scaledBmpCv.translate(left, top);

						// 配置矩形の大きさにあうようにスケール
						scaledBmpCv.scale(scaleX, scaleY);

						scaledBmpCv.drawBitmap(originalBitmap, imageMatrix, paint);

						// Writes at the buffer's position and advances it, so the bands follow
						// each other in row order and fill all 4 * bitmapWidth * bitmapHeight
						// bytes.
						bmp.copyPixelsToBuffer(buf);
					}

					source.recycleUnlessOriginal(originalBitmap);

					return true;
				}
			};
			boolean result = PrintUtil.processMappedFile(tempFile, 4 * bitmapWidth * bitmapHeight, p);
			scaledBmp.recycle();
			if (!result) {
				hasError = true;
				return;
			}

			succeeded = true;
		}

		@Override
		public void apply(final Canvas canvas) {
			if (!succeeded) {
				return;
			}
			canvas.save();
			// The bounds are already in pixels after the recording transforms. Keeping the
			// replayed transforms would apply them a second time.
			canvas.setMatrix(currentMatrix);
			final Bitmap row = Bitmap.createBitmap(bitmapWidth, 1, config);
			if (null == row) {
				Log.e("PrintUtil.PrintImagePicture", "Bitmap.createBitmap() failed.");
				return;
			}
			class RowWriter implements PrintUtil.BufferProcessor {

				@Override
				public boolean doProc(ByteBuffer buf) {
					// Reverses the points-to-pixels factor (for example 72 / 300 = 0.24), so each
					// stored row lands at its place on the page.
					float dpi = 72 / resolution;
					canvas.scale(dpi, dpi);
					float left = bounds.left;
					float top = bounds.top;
					for (int y = 0; y < bitmapHeight; ++y) {
						// Each row starts 4 * bitmapWidth bytes after the previous one, matching
						// the layout the constructor wrote.
						buf.position(4 * bitmapWidth * y);
						row.copyPixelsFromBuffer(buf);
						canvas.drawBitmap(row, left, top + y, null);
					}
					return true;
				}
			}
			if (!PrintUtil.processMappedFile(tempFile, 4 * bitmapWidth * bitmapHeight, new RowWriter())) {
				hasError = true;
			}
			row.recycle();
			canvas.restore();
		}

		@Override
		public void release() {
			if (tempFile != null) {
				tempFile.delete();
				// Set to null after deleting, so that finalize does not delete the file again.
				tempFile = null;
			}
		}

		@Override
		protected void finalize() throws Throwable {
			if (tempFile != null) {
				tempFile.delete();
			}
			super.finalize();
		}

		public boolean isSucceeded() {
			return succeeded;
		}
	}

	/**
	 * 内容記録のための仮想Canvas
	 */
	private class RecordingCanvas extends Canvas {
		@Override
		public boolean clipRect(RectF rect) {
			RectF rectInPixels = new RectF();
			// canvas is this same RecordingCanvas, so the clip is mapped into the space BitmapOp
			// uses for its placement before the dpi scaling.
			canvas.getMatrix().mapRect(rectInPixels, rect);

			if (clipBounds != null) {
				clipBounds.intersect(rectInPixels);
			} else {
				clipBounds = rectInPixels;
			}

			addOp(new ClipOp(rect));
			// Each override records an op and then calls super, which keeps this canvas's matrix
			// in step with the getMatrix calls here and in BitmapOp.
			return super.clipRect(rect);
		}

		@Override
		public void restore() {
			// Brings back the bounds pushed by the matching save. java.util.Stack throws
			// EmptyStackException if restore is called without a matching save.
			clipBounds = clipStack.pop();
			addOp(new RestoreOp());
			super.restore();
		}

		@Override
		public void rotate(float degrees) {
			addOp(new RotateOp(degrees));
			super.rotate(degrees);
		}

		@Override
		public int save() {
			clipStack.push(clipBounds);
			// The new level starts with no clip, so intersect at this level never changes the
			// rectangle saved on the stack.
			clipBounds = null;
			addOp(new SaveOp());
			return super.save();
		}

		@Override
		public void scale(float sx, float sy) {
			addOp(new ScaleOp(sx, sy));
			super.scale(sx, sy);
		}

		@Override
		public void translate(float dx, float dy) {
			addOp(new TranslateOp(dx, dy));
			super.translate(dx, dy);
		}
	}

	/**
	 * 内容記録のための描画指示生成。
	 * @param source 受け渡しビットマップデータ。
	 * @param settings 配置矩形。
	 * @param listener 進捗通知先。
	 * @return 処理が成功したらtrue、失敗したらfalse。
	 */
	public boolean addBitmapOp(final PrintImage source, BoundsRect settings, ProgressListener listener) {
		// The clip in effect now is fixed into the op. A failed op is not added, so draw never
		// sees it.
		BitmapOp op = new BitmapOp(source, settings, clipBounds, listener);
		if (!op.isSucceeded()) {
			return false;
		}
		addOp(op);
		return true;
	}

}
