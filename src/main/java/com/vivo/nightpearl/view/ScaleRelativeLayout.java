/*
 * A RelativeLayout that draws its children scaled by a set factor, centred horizontally and
 * shifted vertically. The setters only store values, which take effect on the next dispatchDraw.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.utils.LogUtil;

public class ScaleRelativeLayout extends RelativeLayout {
    private float containerScale = 1.0f;
    private float containerTranslationY = 0;

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRelativeLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScaleRelativeLayout (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setContainerScale(float containerScale) {
        this.containerScale = containerScale;
    }

    public void setContainerTranslationY(float containerTranslationY) {
        this.containerTranslationY = containerTranslationY;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        int canvasW= canvas.getWidth();
        LogUtil.info("ScaleRelativeLayout","canvas.getWidth="+canvas.getWidth());
        canvas.scale(containerScale, containerScale);
        // The shift is applied after scaling, so it is in scaled units: (1 - s) / 2 × W / s
        // becomes (1 - s) / 2 × W on screen. For example, W 1080 and s 0.8 give 135 units, which
        // is 108px and leaves 108px on each side of the 864px content. containerTranslationY is
        // likewise multiplied by s on screen.
        float translateX = ((1-containerScale)/2)*canvasW/containerScale;
        LogUtil.info("ScaleRelativeLayout","canvas.getWidth="+canvas.getWidth()+"  "+translateX);
        canvas.translate(translateX, containerTranslationY);
        super.dispatchDraw(canvas);
        // Restoring undoes the scale and shift so they don't affect later drawing on the same
        // canvas.
        canvas.restore();
    }
}
