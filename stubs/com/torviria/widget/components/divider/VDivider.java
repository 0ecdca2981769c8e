/*
 * Stand-in for the vendor widget library's divider view (com.torviria.widget.components.divider),
 * which can't be had: a thin line in the theme's divider colour.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class VDivider extends View {
    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            setBackground(a.getDrawable(0));
            a.recycle();
        }
    }
}
