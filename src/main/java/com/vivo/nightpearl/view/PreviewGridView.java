/*
 * A GridView that measures its height to fit every row instead of limiting it to the height its
 * parent offers.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PreviewGridView extends GridView {
    public PreviewGridView(Context context) {
        super(context, null);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An AT_MOST spec with a huge size lets GridView size itself to all its rows. Shifting right
    // by two keeps the size within the 30 bits a MeasureSpec leaves beside its mode.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
