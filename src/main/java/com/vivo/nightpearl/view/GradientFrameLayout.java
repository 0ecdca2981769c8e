/*
 * Frame layout that tints everything drawn in it with a diagonal linear gradient of one to three
 * colours. The gradient rectangle is drawn in onDrawForeground with SRC_IN on a hardware layer, so
 * it only colours pixels the children have already painted. setColors replaces the colours and
 * redraws; the default is plain white.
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
import android.widget.FrameLayout;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

public class GradientFrameLayout extends FrameLayout {
    private static final float OFFSET_AFFECT_START = 0.1f;
    private static final float OFFSET_AFFECT_END = 0.9f;
    private static final float OFFSET_AFFECT_CENTER = 0.5f;
    private Paint paint;
    private Context context;
    private int[] colors;
    /**
     * Gradient stops for two and three colours. With CLAMP, the first colour fills the first 10 %
     * of the diagonal and the last colour fills the final 10 %.
     */
    private static final float[] twoColorStops = { OFFSET_AFFECT_START, OFFSET_AFFECT_END };
    private static final float[] threeColorStops = { OFFSET_AFFECT_START, OFFSET_AFFECT_CENTER,
            OFFSET_AFFECT_END };

    public GradientFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);

        // SRC_IN needs an offscreen layer that holds the children's pixels to mask against.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        colors = new int[]{Color.WHITE};
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        if (colors.length > 0) {
            int width = getWidth();
            int height = getHeight();

            LogUtil.debug("GradientRelativeLayout", "onDrawForeground: width = " + width + ", height = " + height + " color:" + colors.length);

            LinearGradient linearGradient = null;
            // One colour is widened to a pair so LinearGradient gets at least two colours and
            // paints a solid tint; the field itself is replaced.
            if (colors.length == 1) colors = new int[]{colors[0], colors[0]};
            if (colors.length == 2) {
                // The gradient runs from the top-right corner to the bottom-left corner.
                linearGradient = new LinearGradient(width, 0, 0, height, colors, twoColorStops, Shader.TileMode.CLAMP);
            } else if (colors.length == 3) {
                linearGradient = new LinearGradient(width, 0, 0, height, colors, threeColorStops, Shader.TileMode.CLAMP);
            }
            paint.setShader(linearGradient);
            // On Android 9 or later, when the night-mode feature is supported, setNightMode(0) is
            // called on the canvas by reflection; any failure is only logged.
            if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                try {
                    ReflectUtils.invokeDeclaredMethod(canvas, "setNightMode", new Class<?>[]{int.class}, new Object[]{0});
                } catch (Exception e) {
                    LogUtil.error("GradientRelativeLayout", "e:" + e);
                }
            }
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    public void setColors(int[] colors) {
        // Arrays of 0 to 3 colours are accepted. An empty array makes onDrawForeground draw
        // nothing, and null or longer arrays are ignored.
        if (colors != null && colors.length >= 0 && colors.length <= 3) {
            this.colors = colors;
            invalidate();
        }
    }
}
