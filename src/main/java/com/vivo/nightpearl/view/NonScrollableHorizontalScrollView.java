/*
 * A horizontal scroll view that ignores touch input and, after every layout pass, smoothly scrolls
 * so that its first child is centred.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class NonScrollableHorizontalScrollView extends HorizontalScrollView {

    public NonScrollableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 确保滚动到中心
        post(new Runnable() {
            @Override
            public void run() {
                int center = (getChildAt(0).getWidth() - getWidth()) / 2;
                smoothScrollTo(center, 0);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means touches neither scroll the view nor are consumed here.
        return false; // 禁用所有触摸事件
    }
}
