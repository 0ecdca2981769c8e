/*
 * A TextView that fills its glyphs with a diagonal gradient. Each onDraw builds a new
 * LinearGradient from the current colors and sets it as the shader of the text paint, then lets
 * TextView draw the text with that paint. setColors stores one to three colors and asks for a
 * redraw.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.FtFeature;
import android.widget.TextView;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

public class GradientTextView extends TextView {

    private static final String TAG = GradientTextView.class.getSimpleName();

    /**
     * Starts as a single white, which onDraw turns into a flat white two-color gradient.
     */
    private int[] colors = new int[]{Color.WHITE};

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // A single color is doubled because LinearGradient needs at least two; the field keeps the
        // doubled array.
        if (colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
        }
        // Null positions spread the colors evenly from the top-right corner to the bottom-left
        // corner, for example three colors at 0, 0.5 and 1.
        LinearGradient linearGradient = new LinearGradient(width, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
        getPaint().setShader(linearGradient);

        if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                ReflectUtils.invokeDeclaredMethod(canvas, "setNightMode", new Class<?>[]{int.class}, new Object[]{0});
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
        // The shader must already be set at this point, since TextView draws the text with the
        // same paint that getPaint returns.
        super.onDraw(canvas);
    }

    public void setColors(int[] colors) {
        // Null, empty and over-long arrays are ignored and the current colors stay as they are.
        if (colors == null || colors.length < 1 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        invalidate();
    }

}
