/*
 * Part of the stand-ins for the vendor ROM's com.vivo.app activity bases (VivoBaseActivity,
 * VivoPreferenceActivity), which are not in the public Android SDK: the ROM title bar (a
 * BbkTitleView) that these bases put above the activity's content. A content view that brings its
 * own HoldingLayout (with its own title bar) gets no second bar.
 */
package com.vivo.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;

class VivoTitleBar {
    private final Activity mActivity;
    private final BbkTitleView mTitleView;
    private final LinearLayout mRoot;
    private boolean mHidden;

    VivoTitleBar(Activity activity) {
        mActivity = activity;
        mTitleView = new BbkTitleView(activity);
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
    }

    BbkTitleView getTitleView() {
        return mTitleView;
    }

    /** Returns the view to hand to the window: the content under the title bar. */
    View wrap(View content, ViewGroup.LayoutParams params) {
        mRoot.removeAllViews();
        if (content instanceof HoldingLayout) {
            mHidden = true;
        }
        mTitleView.setCenterText(mActivity.getTitle());
        mTitleView.setVisibility(mHidden ? View.GONE : View.VISIBLE);
        mRoot.addView(mTitleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            contentParams.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin,
                    margins.bottomMargin);
        }
        mRoot.addView(content, contentParams);
        return mRoot;
    }

    View inflate(int layoutResID) {
        return mActivity.getLayoutInflater().inflate(layoutResID, mRoot, false);
    }

    void hide() {
        mHidden = true;
        mTitleView.setVisibility(View.GONE);
    }
}
