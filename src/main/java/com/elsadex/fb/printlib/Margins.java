/*
 * Holds four page margins as a RectF, in left, top, right, bottom order.
 */
package com.elsadex.fb.printlib;

import android.graphics.RectF;

class Margins extends RectF {

	Margins(float leftMargin, float topMargin,
			float rightMargin, float bottomMargin) {
		super(leftMargin, topMargin, rightMargin, bottomMargin);
	}
	
}
