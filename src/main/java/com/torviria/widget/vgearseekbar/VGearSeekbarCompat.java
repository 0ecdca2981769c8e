/*
 * Host layout that owns a single VBaseSeekbar built by GearSeekbarFactory, either the gear
 * (tick-stepped) or the plain variant, chosen by initSeekbar. The constructors only prepare the
 * factory; initSeekbar creates the child, adds it with the requested size and keeps it in a field.
 * Nearly every public method forwards to that child. Progress listeners are adapted so callbacks
 * report this wrapper instead of the inner seekbar. initSeekbar must run before any forwarding
 * method.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import java.util.List;

import coreutils.DebugLog;
import coreutils.ResourceUtils;

// 档位seekbar适配入口类
public class VGearSeekbarCompat extends RelativeLayout implements GearSeekbarView {
    /**
     * 滑动事件回调接口
     */
    public interface OnGearSeekBarChangeListener {
        void onStartTrackingTouch(VGearSeekbarCompat seekBar);

        void onStopTrackingTouch(VGearSeekbarCompat progress);

        void onProgressChanged(VGearSeekbarCompat seekBar, int progress, boolean fromUser);
    }

    public interface BaseSeekbarChangeListener {
    }

    private Context context;
    /**
     * Mode chosen by the most recent initSeekbar call.
     */
    private boolean gearMode = false;
    /**
     * Stays null until initSeekbar assigns it. Every forwarding method below dereferences it
     * without a check, so calling them earlier throws NullPointerException.
     */
    private VBaseSeekbar seekbar;
    private GearSeekbarFactory seekbarFactory;
    private boolean inited = false;

    public VGearSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化Seekbar控件
     */
    private void init(Context context) {
        // Only stores the context and creates the factory; no child view exists after
        // construction.
        this.context = context;
        this.seekbarFactory = new GearSeekbarFactory();
    }

    /**
     * 初始化Seekbar控件
     *
     * @param gearMode true 带档位滑动模式 false 无档位滑动模式
     * @param width    控件的宽
     * @param height   控件的高
     */
    public void initSeekbar(boolean gearMode, int width, int height) {
        this.gearMode = gearMode;
        // Clears the previous child first, so repeated calls leave at most one seekbar in this
        // layout.
        removeAllViews();
        try {
            // The boolean selects the factory method: true builds the gear variant, false the
            // plain one. Both receive true as their second argument.
            if (this.gearMode) {
                seekbar = seekbarFactory.createGearSeekbar(context, true);
            } else {
                seekbar = seekbarFactory.createSeekbar(context, true);
            }
            // The width and height become the child's layout params; since no RelativeLayout rules
            // are given, the child sits at the top-left.
            addView(seekbar, new ViewGroup.LayoutParams(width, height));
        } catch (Exception e) {
            DebugLog.d("VGearSeekbarCompat", "init VGearSeekbarCompat exception:" + e.getMessage());
        }
    }

    /**
     * 重新初始化Seekbar控件
     *
     * @param gearMode true 带档位滑动模式 false 无档位滑动模式
     * @param width    控件的宽
     * @param height   控件的高
     */
    public void reinitSeekbar(boolean gearMode, int width, int height, boolean inherit) {
        // Rebuilds through initSeekbar, so the new seekbar starts without the listeners, ticks or
        // colors applied to the old one; callers must set them again.
        initSeekbar(gearMode, width, height);
    }

    /**
     * 设置滑动条滑块偏移量
     *
     * @param thumbOffset 偏移量
     */
    public void setThumbOffset(int thumbOffset) {
        seekbar.setThumbOffset(thumbOffset);
    }

    /**
     * 获取滑动块图标偏移量
     */
    public int getThumbOffset() {
        return seekbar.getThumbOffset();
    }

    /**
     * 设置滑动条滑块
     *
     * @param thumb 滑动条滑块
     */
    public void setThumb(Drawable thumb) {
        seekbar.setThumb(thumb);
    }

    /**
     * 获取滑动条滑块
     */
    public Drawable getThumb() {
        return seekbar.getThumb();
    }

    /**
     * 设置滑动条滑块颜色
     *
     * @param colorId 滑动条滑块颜色id
     */
    public void setThumbColor(@ColorRes int colorId) {
        // Resolves the resource once per argument and passes the same color as both normal and
        // dragged color, so the thumb doesn't change color while dragged.
        seekbar.setThumbColors(ResourceUtils.getColor(context, colorId), ResourceUtils.getColor(context, colorId));
    }

    /**
     * 设置滑动条滑块颜色
     *
     * @param colorInt 滑动条滑块颜色值
     */
    public void setThumbColorInt(@ColorInt int colorInt) {
        seekbar.setThumbColors(colorInt, colorInt);
    }


    /**
     * 设置滑动条进度刻度
     *
     * @param progress 滑动条进度
     */
    @Override
    public void setProgress(int progress) {
        // Sets progress on the inner seekbar, whose maximum may include the negative-minimum
        // offset added by VBaseSeekbar.setMax; getProgress reads back from the same child.
        seekbar.setProgress(progress);
    }

    /**
     * 设置刻度标记的颜色
     *
     * @param color 刻度标记的颜色
     */
    @Override
    public void setTickMarkColor(int color) {
        seekbar.setTickMarkColor(color);
    }

    /**
     * 获取当前选中刻度值
     *
     * @return 滑动条的当前选中刻度值
     */
    @Override
    public int getCurrentTickLevel() {
        return seekbar.getCurrentTickLevel();
    }

    /**
     * 获取滑动条刻度
     *
     * @return 滑动条刻度
     */
    @Override
    public int getTickCount() {
        return seekbar.getTickCount();
    }

    /**
     * 设置滑动、点击的控件是否可用
     *
     * @param enable 是否可用
     */
    public void setTouchable(boolean enable) {
        seekbar.setTouchable(enable);
    }

    /**
     * 设置TickMark是否显示
     *
     * @param showTickMarks 是否显示
     */
    @Override
    public void setShowTickMark(boolean showTickMarks) {
        seekbar.setShowTickMark(showTickMarks);
    }

    /**
     * 设置滑动条刻度
     *
     * @param tickCount 刻度
     */
    @Override
    public void setTickCount(int tickCount) {
        seekbar.setTickCount(tickCount);
    }

    /**
     * 设置TickMarkContentDesc
     *
     * @param des 刻度对应的talkback播报内容
     */
    @Override
    public void setTickContentDes(List<String> des) {
        seekbar.setTickContentDes(des);
    }

    /**
     * 设置滑动条刻度值drawable
     *
     * @param tickMark 刻度图标
     */
    @Override
    public void setTickMark(Drawable tickMark) {
        seekbar.setTickMark(tickMark);
    }

    /**
     * 设置当前选中刻度
     *
     * @param level 刻度
     */
    @Override
    public void setCurrentTickLevel(int level) {
        // Passes false for notifyTts, so a level set through this wrapper is applied without
        // asking the seekbar to announce it.
        seekbar.setTickLevel(level, false);
    }

    /**
     * 设置是否跟随系统色
     */
    public void setFollowSystemColor(boolean isFollow) {
        seekbar.setFollowSystemColor(isFollow);
    }

    /**
     * 设置进度监听事件
     *
     * @param listener {@link OnSeekBarChangeListener}
     */
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // The adapter swaps the inner seekbar argument for VGearSeekbarCompat.this before calling
        // the caller's listener. A null listener is allowed and turns every callback into a no-op.
        seekbar.setOnSeekBarChangeListener(new ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(VBaseSeekbar progress) {
                if (listener != null) {
                    listener.onStopTrackingTouch(VGearSeekbarCompat.this);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(VGearSeekbarCompat.this);
                }
            }

            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(VGearSeekbarCompat.this, progress, fromUser);
                }
            }
        });
    }

    /**
     * 设置进度监听事件
     *
     * @param listener {@link VGearSeekbarCompat.OnGearSeekBarChangeListener}
     */
    public void setOnSeekBarChangeListener(final VGearSeekbarCompat.OnGearSeekBarChangeListener listener) {
        // Same adaptation as the other overload. Because both overloads take unrelated reference
        // types, a bare null argument won't compile and must be cast to pick one.
        seekbar.setOnSeekBarChangeListener(new ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(VBaseSeekbar progress) {
                if (listener != null) {
                    listener.onStopTrackingTouch(VGearSeekbarCompat.this);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(VGearSeekbarCompat.this);
                }
            }

            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(VGearSeekbarCompat.this, progress, fromUser);
                }
            }
        });
    }


    /**
     * 设置toast显示内容监听
     *
     * @param listener 监听器 {@link VGearSeekbarCompat.BaseSeekbarChangeListener}
     */
    public void setToastListener(final VGearSeekbarCompat.BaseSeekbarChangeListener listener) {
        seekbar.setToastListener(new ToastTextProvider() {
            @Override
            public String getToastText(int progress) {
                return null;
            }

            @Override
            public String getToastText(int progress, int x) {
                throw null;
            }
        });
    }

    /**
     * 获取滑动进度
     *
     * @return 滑动进度
     */
    @Override
    public int getProgress() {
        return seekbar.getProgress();
    }


    /**
     * 设置是否连续滑动
     *
     * @param continuous 是否连续
     */
    @Override
    public void setContinuous(boolean continuous) {
        seekbar.setContinuous(continuous);
    }

    /**
     * 设置toast背景色
     *
     * @param color 背景色
     */
    public void setToastColor(@ColorInt int color) {
        seekbar.setToastColor(color);
    }

    /**
     * 设置toast左间距
     *
     * @param padding 左间距
     */
    public void setToastLeftPadding(int padding) {
        seekbar.setToastLeftPadding(padding);
    }

    /**
     * 设置toast右间距
     *
     * @param padding 右间距
     */
    public void setToastRightPadding(int padding) {
        seekbar.setToastRightPadding(padding);
    }

    /**
     * 设置toast文字色
     *
     * @param color 文字色
     */
    public void setToastTextColor(@ColorInt int color) {
        seekbar.setToastTextColor(color);
    }

    /**
     * 设置自定义锚点父容器
     */
    public void setCustomAnchor(ViewGroup anchorLayout) {
        seekbar.setCustomAnchor(anchorLayout);
    }

    /**
     * 获取内部的滑动条控件
     */
    public ProgressBar getProgressBar() {
        // Returns the inner seekbar itself, or null before initSeekbar has assigned one.
        return seekbar;
    }
}
