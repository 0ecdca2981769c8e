/*
 * Stand-in for the vendor ROM's com.vivo.common.animation.HoldingLayout, which is not in the public
 * Android SDK: a vertical container that puts the ROM title bar (a BbkTitleView) as its header
 * above the children given in the layout, and hands out its header views by name.
 */
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.common.BbkTitleView;

import java.util.HashMap;
import java.util.Map;

public class HoldingLayout extends LinearLayout {
    private final Map<String, Object> mHeaderSubViews = new HashMap<String, Object>();

    public HoldingLayout(Context context) {
        this(context, null);
    }

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        BbkTitleView titleView = new BbkTitleView(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderSubViews.put("BbkTitleView", titleView);
    }

    /** The header's views by name; "BbkTitleView" is the title bar. */
    public Map<String, Object> getHeaderSubViews() {
        return mHeaderSubViews;
    }
}
