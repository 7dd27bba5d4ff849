package com.elsadex.fb.printutility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its whole picture, scaled to fit and centred, keeping the aspect ratio.
 */
public class fitImageView extends ImageView {

    public fitImageView(Context context) {
        this(context, null);
    }

    public fitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
