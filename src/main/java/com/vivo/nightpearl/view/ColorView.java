/*
 * Draws a round color swatch: a circle filled with a linear gradient of one to three colors
 * running from the top-right corner to the bottom-left, with a circle radius taken from a
 * dimension resource. When checked, a white circle of half the view's width is drawn behind the
 * swatch through DST_OVER, so only a white ring around it shows. setColors and setChecked store
 * their values and invalidate to trigger onDraw.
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
import android.view.View;

import com.vivo.nightpearl.R;

public class ColorView extends View {

    private static final String TAG = "ColorView";

    /**
     * Gradient stops at 10% and 90%; the area before and after them is filled with the end colors
     * because of CLAMP.
     */
    private static final float[] TWO_STOP_POSITIONS = {0.1f, 0.9f};
    private static final float[] THREE_STOP_POSITIONS = {0.1f, 0.5f, 0.9f};

    private int[] colors;
    private int checkedColor;
    private Paint maskPaint;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode xferModeDstOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        maskPaint.setXfermode(xferModeDstOver);
        // Software layer so DST_OVER composites against this view's own pixels rather than
        // whatever lies beneath it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        colors = new int[] {Color.WHITE};
        checkedColor = Color.TRANSPARENT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Shader shader = null;

        if (colors.length == 1) {//单色时复制为两种颜色，渐变才能绘制成纯色
            // The doubled array replaces the field, so the copy is made once per single-color
            // setColors call, not on every draw.
            colors = new int[] {colors[0], colors[0]};
        }

        if (colors.length == 2) {
            shader = new LinearGradient(w, 0, 0, h, colors, TWO_STOP_POSITIONS, Shader.TileMode.CLAMP);
        } else if (colors.length == 3) {
            shader = new LinearGradient(w, 0, 0, h, colors, THREE_STOP_POSITIONS, Shader.TileMode.CLAMP);
        }

        paint.setShader(shader);

        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.color_selector_circle_radius);

        // Integer division centers the circle; for an odd width of 41 the center is at 20.
        canvas.drawCircle(w / 2, h / 2, radius, paint);

        maskPaint.setColor(checkedColor);
        // DST_OVER paints only where the swatch left pixels empty, so a checked view shows a white
        // band from the swatch radius out to half the width; when unchecked the mask is
        // transparent and adds nothing.
        canvas.drawCircle(w / 2, h / 2, w / 2, maskPaint);
    }

    public void setColors(int[] colors) {
        // Only one to three colors are accepted, matching the gradient cases in onDraw.
        if (colors == null || colors.length < 1 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        invalidate();
    }

    public void setChecked(boolean isChecked) {
        checkedColor = isChecked ? 0xFFFFFFFF : Color.TRANSPARENT;
        invalidate();
    }
}
