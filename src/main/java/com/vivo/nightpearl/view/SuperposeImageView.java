/*
 * Paints a list of bitmaps on top of the view's normal image, each at the top-left corner without
 * scaling, using one shared anti-aliased Paint.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SuperposeImageView extends ImageView {
    private Context context;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private Paint paint;

    public SuperposeImageView(Context context) {
        super(context);
        initialize(context);
    }

    public SuperposeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SuperposeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public SuperposeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 设置叠加的图片列表
     * @param bitmaps 图片列表
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        // A null list is ignored and the previous one kept. The given list is stored by reference
        // and no invalidate is issued, so the change shows on the next draw.
        if (bitmaps != null) {
            this.bitmaps = bitmaps;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image is drawn first and then the list in order, so later bitmaps cover earlier
        // ones. Null or recycled entries are skipped, since drawing a recycled bitmap throws.
        super.onDraw(canvas);
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }
            }
        }
    }
}
