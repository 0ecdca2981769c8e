/*
 * Reserves a header strip above every list item and paints a title into it after the children are
 * drawn. The header of the topmost visible child stays pinned to the list's top padding until that
 * child scrolls far enough to push it up. getItemOffsets makes the room, onDrawOver computes each
 * strip's rectangle, and drawHeader fills it with the background colour and draws the text from
 * HeaderProvider. Dimensions and paints are resolved once in the constructor and reused on every
 * frame.
 */
package com.vivo.nightpearl.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DimensUtils;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int headerHeight;
    private int titleTextSize;
    private int paddingStart;
    private int paddingTop;
    private int paddingBottom;
    private Paint.FontMetrics fontMetrics;
    private Paint backgroundPaint;
    private TextPaint titlePaint;
    private HeaderProvider headerProvider;

    /**
     * Maps an adapter position to its header text; every item gets its own strip, even when
     * neighbouring items return the same text.
     */
    public interface HeaderProvider {
        String getHeaderText(int position);
    }

    public StickyHeaderDecoration(Context context, HeaderProvider headerProvider) {
        this.context = context;
        this.headerProvider = headerProvider;

        headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.stick_title_height);
        titleTextSize = context.getResources().getDimensionPixelOffset(R.dimen.stick_title_text_size);
        paddingStart = context.getResources().getDimensionPixelOffset(R.dimen.stick_title_padding_start);
        paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.stick_title_padding_top);
        paddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.stick_title_padding_bottom);
        // Keeps the strip tall enough for its padding and text: a 30 px dimension with 8 px top
        // padding, 16 px text and 8 px bottom padding becomes 32 px.
        headerHeight = Math.max(headerHeight, paddingTop + titleTextSize + paddingBottom);

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(context.getResources().getColor(R.color.settings_text_color));
        titlePaint.setTextSize(titleTextSize);
        fontMetrics = titlePaint.getFontMetrics();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.style_list_background));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //为每个item顶部留出标题高度(headerHeight)的偏移
        outRect.top = headerHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(view);
            // Without a provider, every strip is drawn with empty text.
            String header = headerProvider == null ? "" : headerProvider.getHeaderText(position);
            final int left = parent.getPaddingStart();
            final int right = parent.getWidth() - parent.getPaddingEnd() - DimensUtils.dipToPx(context, 5);
            // Here bottom holds the strip's upper y and top its lower y, so by default the strip
            // fills the headerHeight gap above the child.
            int bottom = view.getTop() - headerHeight;
            int top = view.getTop();
            //第一条特殊处理
            if (i == 0) {
                int parentPaddingTop = parent.getPaddingTop();
                // For the first visible child, the strip is placed headerHeight above the child's
                // bottom, but never lower than the top padding. With headerHeight 40 and padding
                // 0, a child bottom of 100 gives 60, which is clamped to 0, so the strip spans 0
                // to 40. A bottom of 30 gives -10 to 30, so the strip slides up off the list.
                bottom = view.getBottom() - headerHeight;
                if (bottom >= parentPaddingTop) {
                    bottom = parentPaddingTop;
                }
                top = bottom + headerHeight;
            }
            drawHeader(c, header, left, bottom, right, top);
        }
    }

    private void drawHeader(Canvas canvas, String header, int left, int bottom, int right, int top) {
        int height = top;
        canvas.drawRect(left, bottom, right, height, backgroundPaint);
        // The baseline sits descent plus paddingBottom above the strip's lower edge, so descenders
        // end paddingBottom above it.
        canvas.drawText(header, left + paddingStart, height - fontMetrics.descent - paddingBottom, titlePaint);
    }
}
