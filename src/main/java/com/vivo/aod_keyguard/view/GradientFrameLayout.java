/*
 * Recolors whatever the child views draw (such as clock text) with a linear gradient. The
 * constructor reads the gradient type from XML and sets up a paint with SRC_IN on a hardware
 * layer. setColors stores up to three colors and invalidates. onDrawForeground then builds the
 * shader through createGradient and fills the whole view, so the gradient shows only where
 * children already left pixels.
 */
package com.vivo.aod_keyguard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.FtFeature;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.aod_keyguard.R;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

/**
 * @describe 字体渐变颜色控制
 */
public class GradientFrameLayout extends FrameLayout {
    /**
     * Zero unless changed; any type other than linearGradientType selects the diagonal gradient in
     * createGradient.
     */
    public static int defaultGradientType;//默认
    public static int linearGradientType = 1;//纵轴 2色
    /**
     * Color stop positions along the gradient line; with CLAMP the first and last tenth stay solid
     * in the end colors.
     */
    private static final float[] twoColorOffsets = new float[]{0.1F, 0.9F};
    private static final float[] threeColorOffsets = new float[]{0.1f, 0.5f, 0.9f};
    private Paint paint;
    private int gradientType;
    private int[] colors;
    private Context context;
    private int offsetSmall;
    private int offsetMedium;
    private int offsetLarge;
    private boolean chargeState;

    public GradientFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientFrameLayout);
        this.gradientType = typedArray.getInt(R.styleable.GradientFrameLayout_linearGradientType, defaultGradientType);
        typedArray.recycle();
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the gradient only where the destination already has alpha, i.e. the
        // children's pixels; the hardware layer set next gives that blend an offscreen buffer
        // holding just this view's content.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Starts as a single white, which onDrawForeground doubles into a pair, so children are
        // tinted white until setColors is called.
        this.colors = new int[]{Color.WHITE};
        this.offsetSmall = DimensUtils.dipToPx(this.context, 1.5f);
        this.offsetMedium = DimensUtils.dipToPx(this.context, 3f);
        this.offsetLarge = DimensUtils.dipToPx(this.context, 3.4f);
    }

    /**
     * onDrawForeground only calls this with two or three colors: setColors rejects more than
     * three, an empty array skips drawing, and a single color is doubled first.
     */
    private LinearGradient createGradient(int width, int height) {
        // Vertical top-to-bottom gradient using only colors[0] and colors[1]; a third color is
        // ignored in this mode.
        if (gradientType == linearGradientType) {
            return new LinearGradient(0f, 0f, 0f, height, this.colors[0], this.colors[1], Shader.TileMode.CLAMP);
        } else if (this.colors.length == 2) {
            // Diagonal line from the top-right corner (width, 0) to the bottom-left (0, height).
            return new LinearGradient(width, 0f, 0f, height, this.colors, twoColorOffsets, Shader.TileMode.CLAMP);
        } else if (this.colors.length == 3) {
            return new LinearGradient(width, 0f, 0f, height, this.colors, threeColorOffsets, Shader.TileMode.CLAMP);
        }
        return null;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // An empty array from setColors skips the overlay, leaving children in their own colors.
        if (this.colors.length > 0) {
            int width = getWidth();
            int height = getHeight();
            if (this.colors.length == 1) {
                int cur = this.colors[0];
                // Replaces the field with a new pair, e.g. {RED} becomes {RED, RED}, so the
                // caller's array is left as it was.
                this.colors = new int[]{cur, cur};//两个颜色实现单色
            }
            paint.setShader(createGradient(width, height));
            if (FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                try {
                    // Invoked by reflection only when the platform reports the night mode feature;
                    // a failure is logged and drawing continues.
                    ReflectUtils.invokeMethod(canvas, "setNightMode", 0);
                } catch (Exception e) {
                    LogUtil.error("GradientRelativeLayout", "e:" + e);
                }
            }
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    public void setChargeState(boolean s) {
        chargeState = s;
        invalidate();
    }

    public void setColors(int[] colors) {
        // Null or more than three colors are ignored and the previous colors kept; an accepted
        // array is stored by reference, so later changes to it show on the next redraw.
        if (colors == null || colors.length > 3) return;
        this.colors = colors;
        this.invalidate();
    }
}
