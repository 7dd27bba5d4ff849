/*
 * A mutable float point; callers build it through Make or by copying, and Zero is one shared
 * instance.
 */
package com.elsadex.fb.printlib;

class CGPoint {
	public float x, y;

	private CGPoint(float newX, float newY) {
		x = newX;
		y = newY;
	}
	
	public CGPoint(CGPoint p) {
		x = p.x;
		y = p.y;
	}
	
	public static CGPoint Make(float newX, float newY) {
		return new CGPoint(newX, newY);
	}

	public String toString() {
		return String.format("(%f,%f)", x, y);
	}

	public static final CGPoint Zero = Make(0f, 0f);
}
