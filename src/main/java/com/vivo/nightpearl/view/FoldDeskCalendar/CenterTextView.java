/*
 * Draws one string centred in the view with an anti-aliased Paint. The colour, size and typeface
 * setters change only the paint, and setText redraws only when the string actually changes.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CenterTextView extends View {
    private final Paint paint;
    private String text = "";
    private final Rect textBounds = new Rect();

    public CenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Get text dimensions
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Horizontal centring uses the advance width, and vertical placement uses the glyph bounds
        // height.
        float textWidth = paint.measureText(text);
        float textHeight = textBounds.height();

        // Calculate center position
        float x = (getWidth() - textWidth) / 2;
        // y is the baseline. Example: a view 100 px high with text bounds 40 px high gives a
        // baseline at 70, so the ink sits roughly between 30 and 70.
        float y = (getHeight() + textHeight) / 2;

        // Draw the text
        canvas.drawText(text, x, y, paint);
    }

    public void setText(String text) {
        // Null or identical text is ignored, which avoids needless redraws.
        if (text != null && !text.equals(this.text)) {
            this.text = text;
            invalidate();
        }
    }

    /**
     * This setter, like the size and typeface setters, does not invalidate, so the change appears
     * at the next draw.
     */
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }
}
