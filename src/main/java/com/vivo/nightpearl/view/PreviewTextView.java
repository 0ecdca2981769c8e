/*
 * Draws a preview string one glyph at a time in fixed-size cells, either as centred horizontal
 * rows or as vertical columns running right to left. It wraps at every newline and after eight
 * characters. getFontsInfo measures the widest glyph and the font height for the current text,
 * typeface and size, derives the view size from the row count, and applies it directly through
 * measure and layout. onMeasure just reports that cached size. onDraw rebuilds a diagonal gradient
 * shader from the colours, refreshes the font info, and hands off to the routine for the chosen
 * orientation.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;

public class PreviewTextView extends TextView {
    private static final String TAG = "PreviewTextView";
    private Paint paint;
    private int[] colors;
    private boolean vertical = false;
    private int border;

    private int padding;
    private float fontSize;
    private int maxWidth;
    private int maxHeight;

    private String previewText;
    private Typeface typeface;
    private Context context;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private int fontWidth;
    private int fontHeight;
    private int currentX;
    private int currentY;

    public PreviewTextView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        previewText = context.getResources().getString(R.string.remind_default_hint);
        fontSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 17,
                context.getResources().getDisplayMetrics());
        typeface = Typeface.createFromFile("/system/fonts/DroidSansFallbackBBK.ttf");
        paint.setTypeface(typeface);

        border = context.getResources().getDimensionPixelSize(R.dimen.font_border_padding);
        padding = context.getResources().getDimensionPixelSize(R.dimen.font_padding);
        maxWidth = context.getResources().getDimensionPixelSize(R.dimen.textview_max_width);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.textview_max_height);

        colors = new int[] {Color.WHITE};
        LogUtil.debug(TAG, "PreviewTextView : mIsVertical=" + vertical);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A single colour is the default, and it is expanded to two entries here because
        // LinearGradient needs at least two colours.
        if (colors.length == 1) {
            colors = new int[] {colors[0], colors[0]};
        }
        // The gradient runs from the top-right corner (width, 0) to the bottom-left corner (0,
        // height). Because positions is null, the colours are spread evenly.
        LinearGradient linearGradient = new LinearGradient(width, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        getFontsInfo();

        if (vertical) {
            drawVerticalText(canvas);
        } else {
            drawHorizontalText(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is computed only while a cached dimension is still 0, and later changes arrive
        // through getFontsInfo. The parent's measure specs are ignored.
        if (measuredWidth == 0 || measuredHeight == 0) {
            getFontsInfo();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * This only stores the flag. It takes effect the next time getFontsInfo or onDraw runs.
     */
    public void setTextOrientation(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Returns the length of the longest newline-separated line, capped at 8, which matches the
     * widest row the wrap rules produce. For example, "abc\nabcdefghij" gives 8.
     */
    public int getFontsOfEachRaw() {
        final int maxFontsPrelineCn = 8;
        String[] previewTexts = previewText.split("\n");
        int maxFonts = 0;
        for (int i = 0; i < previewTexts.length; i++) {
            int length = previewTexts[i].length();
            if (length > maxFonts) {
                maxFonts = length;
            }
        }
        maxFonts = maxFonts > maxFontsPrelineCn ? maxFontsPrelineCn : maxFonts;
        LogUtil.debug(TAG, "getFontsOfEachRaw : maxFonts=" + maxFonts);
        return maxFonts;
    }

    /**
     * Counts rows the same way the draw routines wrap. Each newline ends a row, a ninth character
     * ends the row and is revisited through i-- as the first of the next, and the last character
     * closes its row. "abcdefghij" gives 2, "ab\n" gives 1, and an empty string gives 0.
     */
    public int getNumberOfRaws() {
        final int maxFontsPrelineCn = 8;
        int currentFonts = 0;
        int lineNumber = 0;
        for (int i = 0; i < previewText.length(); i++) {
            if (previewText.charAt(i) == '\n') {
                lineNumber++;
                currentFonts = 0;
            } else {
                currentFonts++;
                if (currentFonts <= maxFontsPrelineCn) {
                    if (i == previewText.length() - 1) {
                        lineNumber++;
                    }
                } else {
                    lineNumber++;
                    currentFonts = 0;
                    i--;
                }
            }
        }
        LogUtil.debug(TAG, "getNumberOfRaws : lineNumber=" + lineNumber);
        return lineNumber;
    }

    private void drawVerticalText(Canvas canvas) {
        final int maxFontsPrelineCn = 8;
        int currentFonts = 0;
        paint.setTextAlign(Paint.Align.LEFT);
        int lastRaw = getNumberOfRaws() - 1;
        // Columns go right to left. The first starts at lastRaw × (fontWidth + padding) + border,
        // and each later one moves left by fontWidth + padding. For example, two rows with
        // fontWidth 40, padding 10 and border 5 give x = 55, then 5.
        currentX = fontWidth * lastRaw + border
                + padding * lastRaw;
        // Each column starts at an offset that centres the tallest column within maxHeight. y is
        // increased before each glyph is drawn because drawText takes the baseline.
        currentY = (maxHeight - fontHeight * getFontsOfEachRaw() - border) / 2;
        for (int i = 0; i < previewText.length(); i++) {
            char charInfo = previewText.charAt(i);
            if (charInfo == '\n') {
                currentX -= fontWidth;
                currentX -= padding;
                currentY = (maxHeight - fontHeight * getFontsOfEachRaw() - border) / 2;
                currentFonts = 0;
            } else {
                currentY += fontHeight;
                currentFonts++;
                if (currentFonts <= maxFontsPrelineCn) {
                    canvas.drawText(String.valueOf(charInfo), currentX, currentY, paint);
                } else {
                    currentX -= fontWidth;
                    currentX -= padding;
                    currentFonts = 0;
                    currentY = (maxHeight - fontHeight * getFontsOfEachRaw() - border) / 2;
                    i--;
                }
            }
        }
        LogUtil.debug(TAG, "drawVerticalText : left=" + getLeft() + ";top=" + getTop()
                + ";right=" + getRight() + ";bottom=" + getBottom());
    }

    private void drawHorizontalText(Canvas canvas) {
        final int maxFontsPrelineCn = 8;
        int currentFonts = 0;
        getNumberOfRaws();
        // Each row starts at an offset that centres the widest row within maxWidth, and each glyph
        // is centred in its own fontWidth cell. For example, maxWidth 400 with eight glyphs of
        // width 40 starts at 40.
        currentX = (maxWidth - fontWidth * getFontsOfEachRaw()) / 2;
        // The first baseline sits one font height plus padding below the top. Each later row adds
        // fontHeight + padding.
        currentY = (fontHeight) + padding;
        for (int i = 0; i < previewText.length(); i++) {
            char charInfo = previewText.charAt(i);
            if (charInfo == '\n') {
                currentX = (maxWidth - fontWidth * getFontsOfEachRaw()) / 2;
                currentY += fontHeight;
                currentY += padding;
                currentFonts = 0;
            } else {
                currentX += fontWidth;
                currentFonts++;
                if (currentFonts <= maxFontsPrelineCn) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    Rect rect = new Rect(currentX - fontWidth, getTop(), currentX, getBottom());
                    int cX = rect.centerX();
                    canvas.drawText(String.valueOf(charInfo), cX, currentY, paint);
                } else {
                    currentX = (maxWidth - fontWidth * getFontsOfEachRaw()) / 2;
                    currentY += fontHeight;
                    currentY += padding;
                    currentFonts = 0;
                    i--;
                }
            }
        }
        LogUtil.debug(TAG, "drawHorizontalText : left=" + getLeft() + ";top="
                + getTop() + ";right=" + getRight() + ";bottom=" + getBottom());
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
        getFontsInfo();
        invalidate();
    }

    public void setFontTypeface(Typeface typeface) {
        this.typeface = typeface;
        getFontsInfo();
        invalidate();
    }

    /**
     * Only arrays of one to three colours are accepted. Null, empty or longer arrays are ignored
     * and the previous colours stay.
     */
    public void setColors(int[] colors) {
        if (colors == null || colors.length < 1 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        invalidate();
    }

    private void getFontsInfo() {
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);
        // fontWidth becomes the widest single-glyph bound across the text, so every cell fits the
        // widest character. fontHeight spans from the font's top to its descent.
        fontWidth = 0;
        char[] charInfos = previewText.toCharArray();
        for (char charInfo : charInfos) {
            Rect r = new Rect();
            char[] children = new char[1];
            children[0] = charInfo;
            paint.getTextBounds(children, 0, 1, r);
            int charWidth = r.right - r.left;
            if (charWidth > fontWidth) {
                fontWidth = charWidth;
            }
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        fontHeight = (int)(fm.descent - fm.top);

        LogUtil.debug(TAG, "getFontsInfo : mFontWidth=" + fontWidth + ";mFontHeight=" + fontHeight);

        // In vertical mode, width = fontWidth × rows + 2 × border + padding × (rows - 1) and
        // height is fixed at maxHeight. For example, 3 rows of width 40 with border 5 and padding
        // 10 give 150. Horizontal mode swaps the roles, using fontHeight and maxWidth.
        if (vertical) {
            measuredWidth = (fontWidth) * getNumberOfRaws() + border * 2
                    + padding * (getNumberOfRaws() - 1);
            measuredHeight = maxHeight;
        } else {
            measuredWidth = maxWidth;
            measuredHeight = (fontHeight) * getNumberOfRaws() + border * 2
                    + padding * (getNumberOfRaws() - 1);
        }
        // The size is applied straight through measure and layout, keeping the current left and
        // top. onMeasure ignores the specs passed here and reports the cached size.
        measure(measuredWidth, measuredHeight);
        layout(getLeft(), getTop(), getLeft() + measuredWidth, getTop() + measuredHeight);
    }
}
