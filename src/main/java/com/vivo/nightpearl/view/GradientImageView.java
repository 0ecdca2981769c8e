/*
 * Image view that recolours its drawn image with a diagonal linear gradient of one to three
 * colours. onDraw paints the image first, then a gradient rectangle with SRC_IN on a hardware
 * layer, so only the image's pixels take the colours. setColors replaces the colours and redraws;
 * the default is plain white.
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
import android.widget.ImageView;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

public class GradientImageView extends ImageView {
    private static final String TAG  = "GradientImageView";
    private Paint paint;
    private int[] colors;
    private static final float OFFSET_AFFECT_START = 0.1f;
    private static final float OFFSET_AFFECT_END = 0.9f;
    private static final float OFFSET_AFFECT_CENTER = 0.5f;
    /**
     * Gradient stops for two and three colours. With CLAMP, the end colours fill the first and
     * last 10 % of the diagonal.
     */
    private static final float[] twoColorStops = { OFFSET_AFFECT_START, OFFSET_AFFECT_END };
    private static final float[] threeColorStops = { OFFSET_AFFECT_START, OFFSET_AFFECT_CENTER,
            OFFSET_AFFECT_END };

    public GradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);

        // SRC_IN needs an offscreen layer holding the image's pixels to mask against.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        colors = new int[]{Color.WHITE};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image must be drawn before the rectangle so SRC_IN has pixels to recolour.
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (colors.length > 0) {
            LinearGradient linearGradient = null;
            // One colour becomes a pair, giving a solid tint; the field is replaced, so this
            // happens only once.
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
                    LogUtil.error(TAG, "e:" + e);
                }
            }
            canvas.drawRect(0, 0, width, height, paint);
        }
    }
    public void setColors(int[] colors) {
        // Arrays of 0 to 3 colours are accepted. An empty array leaves the image untinted, and
        // null or longer arrays are ignored.
        if (colors != null && colors.length >= 0 && colors.length <= 3) {
            this.colors = colors;
            invalidate();
        }
    }
}
