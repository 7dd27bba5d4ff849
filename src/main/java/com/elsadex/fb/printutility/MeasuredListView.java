package com.elsadex.fb.printutility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that takes the full height of all its rows, so that it can sit inside a scrolling
 * screen with the rest of the settings.
 */
public class MeasuredListView extends ListView {

    public MeasuredListView(Context context) {
        super(context);
    }

    public MeasuredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry: the list then measures every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
