/*
 * Draws a frame of four border-width strips over the image. The frame is transparent by default
 * and becomes gray when setChecked(true) is called.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;

/**
 * 自定义View, 边框透明有描边
 */
public class BkgImageView extends ImageView {
    private static final String TAG = "BkgImageView";
    private Paint paint;
    private int color = Color.TRANSPARENT;

    public BkgImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initPaint();
    }

    private void initPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The software layer makes the strips render through the
        // CPU drawing path.
        this.paint = new Paint(1);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        this.paint.setXfermode(xfermode);
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strips are drawn after super.onDraw, so they cover the image's edges.
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        LogUtil.debug(TAG, "onDraw: width = " + width + ", height = " + height);

        // With a border of 4 on a 100x80 view, the strips cover y 0–4 at the top, y 76–80 at the
        // bottom, x 0–4 on the left and x 96–100 on the right. The corners are painted twice.
        int selectorBorderSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.bkg_selector_border_size);
        this.paint.setColor(this.color);
        canvas.drawRect(0.0F, 0.0F, (float) width, (float) selectorBorderSize, this.paint);
        canvas.drawRect(0.0F, (float) (height - selectorBorderSize), (float) width, (float) height, this.paint);
        canvas.drawRect(0.0F, 0.0F, (float) selectorBorderSize, (float) height, this.paint);
        canvas.drawRect((float) (width - selectorBorderSize), 0.0F, (float) width, (float) height, this.paint);
    }

    public void setChecked(boolean isChecked) {
        if(isChecked){
            color = 0xFF9D9D9D;
        } else {
            color = Color.TRANSPARENT;
        }
        // Triggers onDraw again, so the new stroke colour appears.
        invalidate();
    }
}
