/*
 * Base for desk-calendar views. It adds an empty stopAnimation and an empty onContentReady hook,
 * and it changes measuring. With exactly one child, this view takes that child's layout-params
 * width and height; otherwise it takes the sizes from the parent's specs.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.nightpearl.view.AViewBase;
import com.vivo.services.nightpearl.NightPearlRequest;

public abstract class BaseDeskCalendarView extends AViewBase {

    public BaseDeskCalendarView(Context context, NightPearlRequest request) {
        super(context, request);
    }

    @Override
    public void stopAnimation() {
    }

    public void onContentReady() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        if (getChildCount() == 1) {
            View view = getChildAt(0);
            // The child must carry LinearLayout.LayoutParams or the cast throws
            // ClassCastException; its width and height become this view's size unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            width = params.width;
            height = params.height;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }
}
