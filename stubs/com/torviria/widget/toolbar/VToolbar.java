/*
 * Stand-in for the vendor widget library's title bar (com.torviria.widget.toolbar.VToolbar), which
 * can't be had: a platform Toolbar with a back icon, a title, text menu items, a divider under
 * the bar and the edit-mode bar (VEditLayout) laid over it.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

public class VToolbar extends Toolbar {
    /** Icon code of the back arrow, the one navigation icon the app asks for. */
    public static final int NAVIGATION_ICON_BACK = 3859;

    /**
     * Told when the edit-mode title changes, so the bar can keep its own state in step.
     */
    public interface TitleCallBack {
        void callbackUpdateCenterTitle(CharSequence text);

        void callbackUpdateCenterTitleViewAplha(float alpha);

        void callbackUpdateTitleColor(ColorStateList colors);
    }

    private final Paint dividerPaint = new Paint();
    private boolean titleDividerVisible;
    private boolean applyGlobalTheme;
    private boolean followSystemNightMode = true;
    private boolean followSystemColor = true;
    private VEditLayout editLayout;
    private final SparseArray<ColorStateList> menuItemTextColors = new SparseArray<>();
    private TitleCallBack titleCallBack = new TitleCallBack() {
        @Override
        public void callbackUpdateCenterTitle(CharSequence text) {
            setContentDescription(text);
        }

        @Override
        public void callbackUpdateCenterTitleViewAplha(float alpha) {
        }

        @Override
        public void callbackUpdateTitleColor(ColorStateList colors) {
        }
    };

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.toolbarStyle);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        dividerPaint.setColor(0x1F000000);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density * 0.5f));
    }

    /**
     * Takes the library's icon codes (NAVIGATION_ICON_BACK) as well as drawable ids.
     */
    @Override
    public void setNavigationIcon(int icon) {
        if (icon == NAVIGATION_ICON_BACK) {
            setNavigationIcon(getResources().getDrawable(R.drawable.torviria_vtoolbar_back_rom14_0, getContext().getTheme()));
            setNavigationContentDescription(android.R.string.cancel);
        } else {
            super.setNavigationIcon(icon);
        }
    }

    public void setTitleDividerVisibility(boolean visible) {
        if (titleDividerVisible != visible) {
            titleDividerVisible = visible;
            invalidate();
        }
    }

    /**
     * Adds a text menu item shown on the bar and returns its id (also the id of its view).
     */
    public int addMenuItem(CharSequence title, int order) {
        int id = View.generateViewId();
        getMenu().add(Menu.NONE, id, order, title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return id;
    }

    public void setMenuItemClickListener(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }

    /**
     * Text colour of the menu item at index (in the order they were added).
     */
    public void setMenuItemTextColor(int index, ColorStateList colors) {
        menuItemTextColors.put(index, colors);
        applyMenuItemTextColors();
    }

    /**
     * The view of a menu item once the bar is laid out (a TextView for text items), else null.
     */
    public View getMenuItemView(int itemId) {
        return findViewById(itemId);
    }

    public boolean isApplyGlobalTheme() {
        return applyGlobalTheme;
    }

    public boolean isFollowSystemNightMode() {
        return followSystemNightMode;
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public TitleCallBack getTitleCallBack() {
        return titleCallBack;
    }

    /**
     * The edit-mode bar, created on first use; it covers the bar while edit mode is on.
     */
    public VEditLayout getEditLayout() {
        if (editLayout == null) {
            editLayout = new VEditLayout(getContext(), null, 0, 0, this);
            addView(editLayout);
        }
        return editLayout;
    }

    public void setEditMode(boolean editMode) {
        VEditLayout layout = getEditLayout();
        layout.setVisibility(editMode ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != layout) {
                child.setVisibility(editMode ? INVISIBLE : VISIBLE);
            }
        }
    }

    public boolean isEditMode() {
        return editLayout != null && editLayout.getVisibility() == VISIBLE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyMenuItemTextColors();
    }

    private void applyMenuItemTextColors() {
        Menu menu = getMenu();
        for (int i = 0; i < menuItemTextColors.size(); i++) {
            int index = menuItemTextColors.keyAt(i);
            if (index < 0 || index >= menu.size()) {
                continue;
            }
            View view = findViewById(menu.getItem(index).getItemId());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(menuItemTextColors.valueAt(i));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleDividerVisible) {
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2f;
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
        }
    }
}
