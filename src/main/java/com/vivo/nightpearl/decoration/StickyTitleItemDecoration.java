/*
 * Reserves a band of headerHeight above every item and paints a header bar with a line of text
 * into each band after the children are drawn. getItemOffsets makes the room, and onDrawOver walks
 * the visible children, computes each band's rectangle and hands it to drawHeader, which fills the
 * background and places the text by layout direction. The context and paints are created on the
 * first onDrawOver call, and drawHeader depends on that having happened.
 */
package com.vivo.nightpearl.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.utils.DimensUtils;

public class StickyTitleItemDecoration extends RecyclerView.ItemDecoration {

    private int headerHeight; // 分类标题的高度
    private int textPadding; // 标题文字与起始边缘的间距
    private int textBottomPadding; // 标题文字底部边距

    private TextPaint textPaint;
    private Paint backgroundPaint;
    private Paint.FontMetrics fontMetrics;

    private Context context;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = headerHeight;
    }

    // 在 RecyclerView 上绘制分类标题
    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // context doubles as the first-draw flag; drawHeader reads context, textPaint,
        // backgroundPaint and fontMetrics, so this block must run before it.
        if (context == null) {
            context = parent.getContext();
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint = new Paint();
            fontMetrics = textPaint.getFontMetrics();
        }

        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

            final int left = parent.getPaddingStart();
            final int right = parent.getWidth() - parent.getPaddingEnd() - DimensUtils.dipToPx(context, 5.0f);

            int bottom = child.getTop();
            int top = bottom - headerHeight;

            // The first visible child's header sticks to the top padding but is pushed up once the
            // child's bottom rises into it: with paddingTop 0, headerHeight 40 and child bottom
            // 30, top becomes -10 and bottom 30.
            if (i == 0) {
                top = parent.getPaddingTop();
                bottom = child.getBottom();
                if (bottom - headerHeight < top) {
                    top = bottom - headerHeight;
                }
                bottom = top + headerHeight;
            }

            final String text = "";
            drawHeader(canvas, text, left, top, right, bottom);
        }
    }

    // 绘制标题背景和文字
    private void drawHeader(Canvas canvas, String text, int left, int top, int right, int bottom) {
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        float textLeft;
        // Right-to-left bars start dipToPx(context, 5.0f) in from the left, and the text is
        // measured so that it ends textPadding in from the right edge plus that same amount.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(left + DimensUtils.dipToPx(context, 5.0f), top, right, bottom, backgroundPaint);
            float textWidth = textPaint.measureText(text);
            textLeft = right - textPadding - textWidth + DimensUtils.dipToPx(context, 5.0f);
        } else {
            canvas.drawRect(left, top, right, bottom, backgroundPaint);
            textLeft = left + textPadding;
        }

        // The baseline is placed so the font's descent plus textBottomPadding clears the band's
        // bottom edge.
        canvas.drawText(text, textLeft, bottom - fontMetrics.descent - textBottomPadding, textPaint);
    }
}
