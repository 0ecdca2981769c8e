/*
 * Shows one centred key-state icon chosen by the request's viewId, plays it as an animated vector
 * drawable, and fades it out on exit. The constructor copies the request into the inherited
 * mRequest and builds the view immediately. startAnimation, exitAnimation and removeView then all
 * act on that same image.
 */
package com.vivo.nightpearl.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.services.nightpearl.NightPearlRequest;

public class SilentKeyView extends AViewBase {

    private static final String TAG = "SilentKeyView";
    private View rootView;
    private ImageView keyImage;
    private AnimatedVectorDrawable animatedVectorDrawable;
    private int viewId;
    private Context context;

    public SilentKeyView(Context context, NightPearlRequest request) {
        super(context, request);
        this.context = context;
        // initView reads viewId from mRequest, so this copy has to happen before it.
        mRequest.copyFrom(request);
        initView();
    }

    /**
     *  updateRequest在这里的实现无意义
     * @param request
     */
    @Override
    public void updateRequest(NightPearlRequest request) {
    }

    /**
     * 初始化
     */
    private void initView() {
        viewId = mRequest.viewId;
        LogUtil.info(TAG, "initView " + viewId);
        rootView = LayoutInflater.from(context).inflate(R.layout.silent_view_layout, null);
        keyImage = rootView.findViewById(R.id.iv_silent_key);
        viewId = mRequest.viewId;
        // Any viewId other than 3, 4 or 5 sets no image here.
        setContent(viewId);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        addView(rootView, lp);
    }

    /**
     * 启动动画
     */
    @Override
    public void startAnimation() {
        LogUtil.info(TAG, "startAnimation ");
        // The drawable is fetched and cast when the animation starts; removeView later uses this
        // same reference to stop it.
        animatedVectorDrawable = (AnimatedVectorDrawable) keyImage.getDrawable();
        if (animatedVectorDrawable != null) {
            animatedVectorDrawable.start();
        }
    }

    /**
     * 退出动画 透明度淡出
     */
    @Override
    public void exitAnimation() {
        LogUtil.info(TAG, "exitAnimation");
        // Fades the image's alpha from 1 to 0 over 300 ms on the given curve. The view stays
        // attached.
        ObjectAnimator exitAlpha = ObjectAnimator.ofFloat(keyImage, "alpha", 1f, 0f);
        exitAlpha.setInterpolator(new PathInterpolator(0.17f, 0.17f, 0.25f, 1f));
        exitAlpha.setDuration(300);
        exitAlpha.start();
    }

    /**
     * 获取ViewID
     */
    @Override
    public int getOwnViewId() {
        return viewId;
    }

    /**
     * 释放
     */
    @Override
    public void onRelease() {
    }

    @Override
    public void removeView() {
        LogUtil.info(TAG, "removeView ");
        // Stops a started animation and drops the reference. The drawable is skipped if
        // startAnimation never ran.
        if (animatedVectorDrawable != null) {
            animatedVectorDrawable.stop();
            animatedVectorDrawable = null;
        }
    }

    // 3: silent, 4: ring, 5: vibrate
    private void setContent(int viewid) {
        LogUtil.info(TAG, "setContent viewId = " + viewid);
        switch (viewid) {
            case 3:
                keyImage.setImageResource(R.drawable.silent_key_silent);
                break;
            case 4:
                keyImage.setImageResource(R.drawable.silent_key_ring);
                break;
            case 5:
                keyImage.setImageResource(R.drawable.silent_key_vibrate);
                break;
        }
    }

}
