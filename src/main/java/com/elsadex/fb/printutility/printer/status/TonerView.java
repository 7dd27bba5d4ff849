package com.elsadex.fb.printutility.printer.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elsadex.fb.printlib.Toner;
import com.elsadex.fb.prt.PrintUtility.R;

public class TonerView extends View
{
	private Paint paint = null;									// Paint for drawing
	private Bitmap tonerBitmap = null;							// Full size, resulting bitmap
	private Bitmap baseBitmap = null;							// Base bitmap full
	private Bitmap maskBitmap = null;                           // Mask bitmap
	private Bitmap maskOnMaskBitmap = null;                     // Mask on Mask bitmap
	private Canvas canvas = null;								// Canvas for drawing
	private float fillLevel = (float)0.0;                       // fill level
	private int tonerColor = 0;                                 // toner color
	private Point offset = null;								// offset to center in the view
	private Rect srcRect = null;								// source rectangle
	private Rect dstRect = null;								// dest rectangle
	private PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);

	/**
	 * Constructor
	 *
	 * @param context - context
	 * @param attrs - attribute
	 */
	public TonerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// get base bitmap name
	private int getBaseDrawable(Toner.ColorType color)
	{
		int resourceID = 0;
		switch(color) {
			case CYAN:
				resourceID = R.drawable.toner_cyan_base;
				break;
			case MAGENTA:
				resourceID = R.drawable.toner_magenta_base;
				break;
			case YELLOW:
				resourceID = R.drawable.toner_yellow_base;
				break;
			case BLACK:
				resourceID = R.drawable.toner_black_base;
				break;
		}
		return resourceID;
	}

	// get tone color
	private int getTonerColor(Toner.ColorType color)
	{
		int resourceID = 0;
		switch(color) {
			case CYAN:
				resourceID = this.getResources().getColor(R.color.TN_C);
				break;
			case MAGENTA:
				resourceID = this.getResources().getColor(R.color.TN_M);
				break;
			case YELLOW:
				resourceID = this.getResources().getColor(R.color.TN_Y);
				break;
			case BLACK:
				resourceID = this.getResources().getColor(R.color.TN_K);
				break;
		}
		return resourceID;
	}

	// get mask bitmap name
	private int getMaskDrawable(Toner.ColorType color)
	{
		int resourceID = 0;
		switch(color) {
			case CYAN:
				resourceID = R.drawable.toner_cyan_mask;
				break;
			case MAGENTA:
				resourceID = R.drawable.toner_magenta_mask;
				break;
			case YELLOW:
				resourceID = R.drawable.toner_yellow_mask;
				break;
			case BLACK:
				resourceID = R.drawable.toner_black_mask;
				break;
		}
		return resourceID;
	}

	/**
	 * Set toner parameters
	 *
	 * @param toner - Toner
	 * @param fillLevel - fill level
	 */
	public void setToner(Toner.ColorType toner, float fillLevel)
	{
		paint = new Paint();

		int baseBitmapResID = getBaseDrawable(toner);
		int maskBitmapResID = getMaskDrawable(toner);
		if (maskBitmapResID != 0 && baseBitmapResID != 0) {
			baseBitmap = BitmapFactory.decodeResource(getResources(), baseBitmapResID);
			maskBitmap = BitmapFactory.decodeResource(getResources(), maskBitmapResID);
			srcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			// The offscreen bitmap matches the mask size and is reused on every draw.
			tonerBitmap = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(tonerBitmap);
		}

		maskOnMaskBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.toner_black_maskonmask);
		this.fillLevel = fillLevel;
		this.tonerColor = getTonerColor(toner);

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
	}

	/**
	 * Draw event
	 *
	 * @param canvas - Canvas for drawing
	 */
	@Override
	public void onDraw(Canvas canvas)
	{   super.onDraw(canvas);
		// Nothing is drawn until both setToner() and onSizeChanged() have run.
		if (baseBitmap == null || maskBitmap == null ||
			tonerBitmap == null || this.canvas == null ||
			srcRect == null || dstRect == null)
			return;
		
		// draw toner color on canvas
		paint.reset();
		// Clears the offscreen bitmap first, since it keeps the previous frame.
		this.canvas.drawColor(getResources().getColor(android.R.color.transparent),
				PorterDuff.Mode.CLEAR);
		paint.setColor(tonerColor);
		paint.setStrokeWidth(5);
		this.canvas.drawRect(0, 0, srcRect.width(), srcRect.height(), paint);

		// paint mask bitmap 
		paint.reset();
		// DST_IN keeps the color only where the mask is opaque, giving the toner shape.
		paint.setXfermode(dstInMode);
		this.canvas.drawBitmap(maskBitmap, 0, 0, paint);

		// cut the fill level of base bitmap
		paint.reset();
		// Shifts the erasing bitmap up by height times fill level; a height of 100 and a level of
		// 0.3 move it up 30 pixels.
		float fillLevelY = -1.0f * srcRect.height() * this.fillLevel;
		paint.setXfermode(clearMode);
		this.canvas.save();
		this.canvas.translate(0, fillLevelY);
		this.canvas.drawBitmap(maskOnMaskBitmap, 0, 0, paint);
		this.canvas.restore();

		// finally merge base bitmap
		paint.reset();
		// DST_OVER puts the base image behind the colored part that is left.
		paint.setXfermode(dstOverMode);
		this.canvas.drawBitmap(baseBitmap, 0, 0, paint);

		// draw the tone bitmap on the canvas passed in
		paint.reset();
		// offset is always set together with dstRect, so the null check on dstRect covers it.
		canvas.translate(offset.x, offset.y);
		canvas.drawBitmap(tonerBitmap, srcRect, dstRect, paint);
	}

	/**
	 * size changed
	 *
	 * @param w - view width
	 * @param h - view height
	 * @param oldW - old view width
	 * @param oldH - old view height
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		// Draws into a square of side min(w, h), centered; a 300×200 view gives a 200×200 square
		// offset 50 on x.
		if (w > h) {
			dstRect = new Rect(0, 0, h, h);
			offset = new Point((w-h)/2, 0);
		} else {
			dstRect = new Rect(0, 0, w, w);
			offset = new Point(0, (h-w)/2);
		}
		super.onSizeChanged(w, h, oldW, oldH);
	}
}
