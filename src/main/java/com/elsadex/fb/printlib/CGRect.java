/*
 * A mutable rectangle made of an origin point and a size, with factories that return new
 * rectangles instead of changing existing ones. Every constructor creates its own CGPoint and
 * CGSize, so a new rectangle never shares them with its arguments.
 */
package com.elsadex.fb.printlib;

import android.graphics.Rect;
import android.graphics.RectF;

class CGRect {
	public CGPoint origin;
	public CGSize size;

	private CGRect(float x, float y, float width, float height) {
		origin = CGPoint.Make(x, y);
		size = CGSize.Make(width, height);
	}
	
	private CGRect(CGPoint newOrigin, CGSize newSize) {
		origin = new CGPoint(newOrigin);
		size = new CGSize(newSize);
	}
	
	public CGRect(CGRect rect) {
		origin = new CGPoint(rect.origin);
		size = new CGSize(rect.size);
	}
	
	public static CGRect Make(float x, float y, float width, float height) {
		return new CGRect(x, y, width, height);
	}
	
	public static CGRect Make2(CGPoint newOrigin, CGSize newSize) {
		return new CGRect(newOrigin, newSize);
	}

	/**
	 * Centres a rectangle of the given size in base, for example base (0,0)-[100,50] with size
	 * 60x20 yields origin (20,15); a larger size gives a negative offset.
	 */
	public static CGRect MakeCenter(CGRect base, CGSize size) {
		return new CGRect(base.origin.x + (base.size.width - size.width) / 2, base.origin.y + (base.size.height - size.height) / 2, size.width, size.height);
	}
	
	public static CGRect Offset(CGRect rect, float dx, float dy) {
		return new CGRect(rect.origin.x + dx, rect.origin.y + dy, rect.size.width, rect.size.height);
	}
	
	public float getBottom() {
		return origin.y + size.height;
	}
	
	public float getLeft() {
		return origin.x;
	}

	/**
	 * Rounds each edge on its own, so the integer width can differ from the rounded float width: x
	 * 0.4 with width 1.2 gives edges 0 and 2.
	 */
	public Rect getRect() {
		return new Rect(Math.round(origin.x), Math.round(origin.y), Math.round(origin.x + size.width), Math.round(origin.y + size.height));
	}

	public RectF getRectF() {
		return new RectF(origin.x, origin.y,  origin.x + size.width, origin.y + size.height);
	}
	
	public float getRight() {
		return origin.x + size.width;
	}
	
	public float getTop() {
		return origin.y;
	}
	
	public float height() {
		return size.height;
	}
	
	public String toString() {
		return String.format("(%f,%f)-[%f,%f])", origin.x, origin.y, size.width, size.height);
	}
	
	public float width() {
		return size.width;
	}
}
