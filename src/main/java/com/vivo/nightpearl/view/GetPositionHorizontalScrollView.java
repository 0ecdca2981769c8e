/*
 * Horizontal scroll view that, after startScrollStopCheck, waits two seconds and then tells the
 * listener if the view is scrolled near the right end of its content. The content width is summed
 * from the children's widths, kept once it is first non-zero, and reused after that.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.ScreenUtils;

public class GetPositionHorizontalScrollView extends HorizontalScrollView {

    private Runnable scrollStopCheck;
    private int scrollStartX;
    private int contentWidth = 0;

    public interface OnScrollStopListener {
        // 当滚动停止时的回调
        void onScrollStop();
    }

    private OnScrollStopListener stopListener;
    // 自定义检测间隔
    private int stopDelay = 2000;

    public GetPositionHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public GetPositionHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetPositionHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GetPositionHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        scrollStopCheck = new Runnable() {
            @Override
            public void run() {
                if (stopListener == null) return;
                int scrollX = getScrollX();
                // Fires when the scroll position is past the content width minus 106 dp and minus
                // the screen width. For example, content of 3000 px, 106 dp = 318 px at density 3
                // and a 1080 px screen give a threshold of 1602, so scrollX 1700 fires and 1500
                // does not.
                if (scrollX > (contentWidth - DimensUtils.dipToPx(AODApplication.getAppContext(), 106) - ScreenUtils.getScreenWidth(AODApplication.getAppContext()))) {
                    // 判定为滚动停止
                    stopListener.onScrollStop();
                }
            }
        };
    }

    public void setOnScrollStopListner(OnScrollStopListener listener) {
        this.stopListener = listener;
    }

    // 开启检测
    public void startScrollStopCheck() {
        scrollStartX = getScrollX();
        // Each call posts one check. The width is computed after posting, which is still well
        // before the two-second delay runs the check.
        postDelayed(scrollStopCheck, stopDelay);

        computeContentWidth();
    }

    private void computeContentWidth() {
        // Once a positive width is stored it is kept. While the children are unmeasured the sum
        // stays 0 and is retried on the next start.
        if (contentWidth > 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            contentWidth += v.getWidth();
        }
    }

}
