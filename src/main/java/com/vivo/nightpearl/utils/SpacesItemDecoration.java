/*
 * Centres a short horizontal row of fixed-width items by giving the first item a leading offset of
 * half the unused screen width. Items are taken as 82 dp wide, with 10 dp of padding on each side
 * of the screen. The leading side follows the default locale's layout direction.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.Locale;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;


    public SpacesItemDecoration(Context context) {
        this.context = context;
    }

    private boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int leftRight;
        // Cast without a check, so the RecyclerView must use a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int horizontalPadding = DimensUtils.dipToPx(context, 10);
        int appDrawableWidth = DimensUtils.dipToPx(context, 82);
        // Example: a 1080 px screen at 3x density gives (1080 - 60 - 3*246) / 2 = 141 px for 3
        // items. The value is held at zero when the items are wider than the space.
        leftRight = Math.max(0, (screenWidth - horizontalPadding * 2 - itemCount * appDrawableWidth) / 2);
        // Only the first adapter position gets an offset. The nested trailing offset applies when
        // that item is also the last, that is, in a list of one.
        if (parent.getChildAdapterPosition(view) == 0) {
            // The default locale decides the side, not the view's own layout direction: left in
            // left-to-right, right in right-to-left.
            if (!isRtlLayout()) {
                outRect.left = leftRight;
            } else {
                outRect.right = leftRight;
            }
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                if (!isRtlLayout()) {
                    outRect.right = leftRight;
                } else {
                    outRect.left = leftRight;
                }
            }
        }
    }
}
