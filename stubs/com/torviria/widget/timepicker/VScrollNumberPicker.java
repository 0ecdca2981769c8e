/*
 * Stand-in for the vendor widget library's scroll wheel (com.torviria.widget.timepicker), which
 * can't be had: a cyclic column of text items. A vertical drag moves one item per item height;
 * the middle item is the selection. Picks made by the user are reported to the select listener
 * (and a crossing between boundaryIndex - 1 and boundaryIndex to the boundary listener);
 * positions set by code are not.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public class VScrollNumberPicker extends View {
    /** Item alignment values: 1 start, 2 end, 3 centre. */
    public static final int ALIGN_START = 1;
    public static final int ALIGN_END = 2;
    public static final int ALIGN_CENTER = 3;

    public interface OnSelectChangedListener {
        void onSelectChanged(String previousValue, String selectedValue);
    }

    public interface OnIndexBoundaryListener {
        /** up is true when the column moved to a higher index. */
        void onIndexBoundary(boolean up);
    }

    private String[] items = new String[0];
    private int visibleItemCount = 5;
    private int selectedIndex;
    private int itemAlign = ALIGN_CENTER;
    private int vibrateNumber;
    private int boundaryIndex = -1;
    private float itemTextSize;
    private float unitTextSize;
    private int itemSpace;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectChangedListener onSelectChangedListener;
    private OnIndexBoundaryListener onIndexBoundaryListener;
    private float lastY;
    private float dragRemainder;

    public VScrollNumberPicker(Context context) {
        this(context, null);
    }

    public VScrollNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        unitTextSize = itemTextSize;
        paint.setColor(0xFF000000);
        setClickable(true);
    }

    public void setStringRange(String[] range, int visibleCount) {
        items = range == null ? new String[0] : range.clone();
        visibleItemCount = Math.max(1, visibleCount);
        selectedIndex = Math.min(selectedIndex, Math.max(0, items.length - 1));
        requestLayout();
        invalidate();
    }

    public void setNumberRange(int min, int max, int visibleCount) {
        String[] range = new String[Math.max(0, max - min + 1)];
        for (int i = 0; i < range.length; i++) {
            range[i] = String.valueOf(min + i);
        }
        setStringRange(range, visibleCount);
    }

    public void setItemAlign(int align) {
        itemAlign = align;
        invalidate();
    }

    public void setVibrateNumber(int vibrateNumber) {
        this.vibrateNumber = vibrateNumber;
    }

    /** Size in px of the selected item's text. */
    public void setUnitTextSize(int size) {
        unitTextSize = size;
        requestLayout();
        invalidate();
    }

    /** Size in px of the other items' text. */
    public void setItemTextSize(int size) {
        itemTextSize = size;
        requestLayout();
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    public void setBoundaryIndex(int index) {
        boundaryIndex = index;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        onSelectChangedListener = listener;
    }

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener listener) {
        onIndexBoundaryListener = listener;
    }

    /** Selects the item whose text is value; an unknown value changes nothing. */
    public void setScrollItemPositionByRange(String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    /** Selects the item whose number is value ("07" matches 7). */
    public void setScrollItemPositionByRange(int value) {
        for (int i = 0; i < items.length; i++) {
            try {
                if (Integer.parseInt(items[i].trim()) == value) {
                    selectedIndex = i;
                    invalidate();
                    return;
                }
            } catch (NumberFormatException e) {
                // not a number item
            }
        }
    }

    /** Moves to the next item (after the last comes the first) as a user pick would. */
    public void switchToNextItem() {
        moveBy(1);
    }

    private void moveBy(int steps) {
        if (items.length == 0 || steps == 0) {
            return;
        }
        int direction = steps > 0 ? 1 : -1;
        for (int i = 0; i < Math.abs(steps); i++) {
            int previous = selectedIndex;
            selectedIndex = (selectedIndex + direction + items.length) % items.length;
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            if (onSelectChangedListener != null) {
                onSelectChangedListener.onSelectChanged(items[previous], items[selectedIndex]);
            }
            if (onIndexBoundaryListener != null && boundaryIndex > 0) {
                boolean crossedUp = previous == boundaryIndex - 1 && selectedIndex == boundaryIndex;
                boolean crossedDown = previous == boundaryIndex && selectedIndex == boundaryIndex - 1;
                if (crossedUp || crossedDown) {
                    onIndexBoundaryListener.onIndexBoundary(crossedUp);
                }
            }
        }
        invalidate();
    }

    private int itemHeight() {
        return (int) (Math.max(itemTextSize, unitTextSize) * 1.6f) + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(Math.max(itemTextSize, unitTextSize));
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemSpace;
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.length == 0) {
            return;
        }
        int itemHeight = itemHeight();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        int half = visibleItemCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            if (items.length <= 2 && (selectedIndex + offset < 0 || selectedIndex + offset >= items.length)) {
                // a two-item column (AM/PM) shows each item once, without wrapping
                continue;
            }
            int index = ((selectedIndex + offset) % items.length + items.length) % items.length;
            boolean selected = offset == 0;
            paint.setTextSize(selected ? unitTextSize : itemTextSize);
            paint.setAlpha(selected ? 255 : Math.max(60, 200 - Math.abs(offset) * 70));
            String text = items[index];
            float textWidth = paint.measureText(text);
            float x;
            if (itemAlign == ALIGN_START) {
                x = getPaddingLeft();
            } else if (itemAlign == ALIGN_END) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = centerY + offset * itemHeight - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragRemainder = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragRemainder += lastY - event.getY();
                lastY = event.getY();
                int itemHeight = Math.max(1, itemHeight());
                int steps = (int) (dragRemainder / itemHeight);
                if (steps != 0) {
                    dragRemainder -= steps * itemHeight;
                    moveBy(steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
