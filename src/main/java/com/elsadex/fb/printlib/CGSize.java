/*
 * A mutable float width and height with factories for aspect-preserving fits, quarter-turn swaps
 * and containment tests; every factory returns a new instance.
 */
package com.elsadex.fb.printlib;

import android.graphics.Bitmap;

class CGSize {
	public float width, height;

	private CGSize(float newWidth, float newHeight) {
		width = newWidth;
		height = newHeight;
	}

	public CGSize(CGSize size) {
		width = size.width;
		height = size.height;
	}

	public CGSize(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
	
	public static boolean isPortrait(CGSize size) {
		return size.isPortrait();
	}

	/**
	 * A square counts as portrait.
	 */
	public boolean isPortrait() {
		return (width<=height);
	}

	public static CGSize Make(float newWidth, float newHeight) {
		return new CGSize(newWidth, newHeight);
	}

	/**
	 * Returns the largest size with baseSize's aspect ratio that fits within maxSize. altWidth is
	 * the height at full width, and when it is too tall the height is capped instead. For example,
	 * base 400x300 in 200x100: 150 > 100, so 133.3x100.
	 */
	public static CGSize MakeInnerFit(CGSize baseSize, CGSize maxSize) {
		final float altWidth = maxSize.width*baseSize.height/baseSize.width;
		if (altWidth>maxSize.height) {
			return new CGSize(maxSize.height*baseSize.width/baseSize.height, maxSize.height);
		} else {
			return new CGSize(maxSize.width, altWidth);
		}
	}

	/**
	 * altWidth is the width at full height. With fitInside the result fits within newSize; without
	 * it the result covers newSize. For example, base 400x300 and new 200x200 give 200x150 or
	 * 266.7x200.
	 */
	public static CGSize MakeMaxFit(CGSize baseSize, CGSize newSize, boolean fitInside) {
		final float altWidth = newSize.height*baseSize.width/baseSize.height;
		if (fitInside ? altWidth > newSize.width : altWidth < newSize.width) {
			return new CGSize(newSize.width, newSize.width*baseSize.height/baseSize.width);
		} else {
			return new CGSize(altWidth, newSize.height);
		}
	}

	public static CGSize MakeRotate90Degree(CGSize size) {
		return new CGSize(size.height, size.width);
	}

	public static boolean comprisable(CGSize size1, CGSize size2) {
		return (size1.width >= size2.width && size1.height >= size2.height);
	}

	public String toString() {
		return String.format("(%f,%f)", width, height);
	}

	public static final CGSize Zero = Make(0f, 0f);
}
