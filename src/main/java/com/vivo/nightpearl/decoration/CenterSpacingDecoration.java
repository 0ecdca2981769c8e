/*
 * Adds start-side padding to the first item of a linear list so that a row of items narrower than
 * the screen appears centred; the padding is recomputed from the current item count on every
 * offset query.
 */
package com.vivo.nightpearl.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.ScreenUtils;

import java.util.Locale;

public class CenterSpacingDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public CenterSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int totalCount = layoutManager.getItemCount();
        // Screen width minus two 10 dp margins and one 82 dp width per item, halved and clamped at
        // zero: with 1080 px, 30 px and 246 px, three items give (1080 - 60 - 738) / 2 = 141 px,
        // while five items go negative and give 0.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        //使所有item整体居中时两侧的留白
        int spacing = Math.max(0, (screenWidth - DimensUtils.dipToPx(context, 10) * 2 - DimensUtils.dipToPx(context, 82) * totalCount) / 2);

        if (parent.getChildAdapterPosition(view) == 0) {
            // The first item sits at the start edge, which is the left in left-to-right layouts
            // and the right in right-to-left ones.
            if (!isRtl()) {
                outRect.left = spacing;
            } else {
                outRect.right = spacing;
            }
            // This check sits inside the first-item branch, so it matches only when the list holds
            // a single item, which then gets the spacing on both sides.
            if (parent.getChildAdapterPosition(view) == totalCount - 1) {
                //最后一个item的另一侧也加上留白
                if (!isRtl()) {
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                }
            }
        }
    }

    /**
     * Direction comes from the default locale, not from the RecyclerView's own layout direction.
     */
    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
