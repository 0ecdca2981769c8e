/*
 * Stand-in for the vendor ROM's com.vivo.app.VivoBaseActivity, which is not in the public Android
 * SDK: an Activity whose content sits under the ROM title bar (a BbkTitleView, see VivoTitleBar), with the title
 * bar's buttons reachable through the activity.
 */
package com.vivo.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.common.BbkTitleView;

public class VivoBaseActivity extends Activity {
    private VivoTitleBar mTitleBar;

    private VivoTitleBar titleBar() {
        if (mTitleBar == null) {
            mTitleBar = new VivoTitleBar(this);
        }
        return mTitleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(titleBar().inflate(layoutResID));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(titleBar().wrap(view, view.getLayoutParams()));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(titleBar().wrap(view, params));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        titleBar().getTitleView().setCenterText(title);
    }

    public BbkTitleView getBbkTitleView() {
        return titleBar().getTitleView();
    }

    /** Hides the base title bar, for screens that show their own. */
    private void hideBbkTitleView() {
        titleBar().hide();
    }

    public void showTitleLeftButton() {
        titleBar().getTitleView().showLeftButton();
    }

    public void setTitleLeftButtonIcon(int type) {
        titleBar().getTitleView().setLeftButtonIcon(type);
    }

    public void setTitleLeftButtonClickListener(View.OnClickListener listener) {
        titleBar().getTitleView().setLeftButtonClickListener(listener);
    }

    public android.widget.Button getTitleLeftButton() {
        return titleBar().getTitleView().getLeftButton();
    }

    public void showTitleRightButton() {
        titleBar().getTitleView().showRightButton();
    }

    public void hideTitleRightButton() {
        titleBar().getTitleView().hideRightButton();
    }

    public void setTitleRightButtonText(CharSequence text) {
        titleBar().getTitleView().setRightButtonText(text);
    }

    public void setTitleRightButtonClickListener(View.OnClickListener listener) {
        titleBar().getTitleView().setRightButtonClickListener(listener);
    }
}
