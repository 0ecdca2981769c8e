/*
 * A LinearLayout that uses a diagonal gradient to change how its children look once they have been
 * drawn. The constructor puts the view on a hardware layer and sets DST_IN on a shared paint, so
 * each onDrawForeground pass turns the gradient's alpha into a mask over the children.
 * applySrcInMode swaps the mode to SRC_IN, which paints the gradient colors over the children
 * instead. setColors takes one to three colors and asks for a redraw.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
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
import android.widget.LinearLayout;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

public class GradientLinearLayout extends LinearLayout {

    private static final String TAG = "GradientLinearLayout";

    /**
     * Built once and reused on every draw; its transfer mode decides whether the gradient masks
     * the content (DST_IN) or recolors it (SRC_IN).
     */
    private Paint paint;
    private int[] colors;

    /**
     * Stops for two colors at the two ends of the gradient line; the three-color set below adds a
     * stop at the midpoint.
     */
    private static final float[] twoStopOffsets = {0, 1};
    private static final float[] threeStopOffsets = {0, 0.5f, 1};

    public GradientLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LogUtil.info(TAG, "GradientLinearLayout");

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // With DST_IN each child pixel keeps its color and is scaled by the gradient's alpha at
        // that point, so a fully opaque gradient changes nothing.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The offscreen hardware layer makes the Porter-Duff mode blend against this view's own
        // pixels instead of whatever lies behind the window.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        colors = new int[]{Color.WHITE};
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        LogUtil.info(TAG, "onDrawForeground: width = " + width + ", height = " + height + " color:" + colors.length);

        LinearGradient linearGradient = null;
        // LinearGradient needs at least two colors, so a single color is doubled into a flat fill,
        // for example {WHITE} becomes {WHITE, WHITE}; the field keeps the doubled array.
        if (colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
        }
        if (colors.length == 2) {
            // The gradient runs from the top-right corner (width, 0) to the bottom-left corner (0,
            // height).
            linearGradient = new LinearGradient(width, 0, 0, height, colors, twoStopOffsets, Shader.TileMode.CLAMP);
        } else if (colors.length == 3) {
            linearGradient = new LinearGradient(width, 0, 0, height, colors, threeStopOffsets, Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradient);

        // The reflective call is made only on Android 9 or later when the feature flag is
        // reported; if it fails, the error is logged and drawing carries on.
        if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                ReflectUtils.invokeDeclaredMethod(canvas, "setNightMode", new Class<?>[]{int.class}, new Object[]{0});
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
        // Foreground drawing happens after the children are drawn, so this full-size rectangle
        // blends over all of them.
        canvas.drawRect(0, 0, width, height, paint);
    }

    public void setColors(int[] colors) {
        // Null, empty and over-long arrays are ignored, so the stored array always has one to
        // three entries.
        if (colors == null || colors.length < 1 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        invalidate();
    }

    /**
     * SRC_IN shows the gradient colors only where children drew opaque pixels and leaves empty
     * areas transparent.
     */
    public void applySrcInMode() {
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(porterDuffXfermode);
        invalidate();
    }

}
