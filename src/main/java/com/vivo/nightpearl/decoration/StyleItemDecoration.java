/*
 * Adds horizontal spacing at the outer ends of a horizontal list: a lone item gets spacing on both
 * sides, the first and last items get it only on their outer side, mirrored when
 * ClockStyleUtil.isRtl() is true, and middle items and vertical lists are left untouched.
 */
package com.vivo.nightpearl.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.utils.ClockStyleUtil;

public class StyleItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public StyleItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent must use a LinearLayoutManager or a subclass; with no manager attached, the
        // offsets stay as passed in.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) { //横向布局
            if (linearLayoutManager.getItemCount() == 1) {
                outRect.right = outRect.left = spacing;
            } else {
                // In right-to-left order the first item sits at the right end, so its outer edge
                // is the right one.
                if (parent.getChildAdapterPosition(view) == 0) { //首个条目仅在外侧加间距
                    if (ClockStyleUtil.isRtl()) {
                        outRect.left = 0;
                        outRect.right = spacing;
                    } else {
                        outRect.left = spacing;
                        outRect.right = 0;
                    }
                } else if (parent.getChildAdapterPosition(view) == linearLayoutManager.getItemCount() - 1) {//最后条目仅在外侧加间距
                    if (ClockStyleUtil.isRtl()) {
                        outRect.left = spacing;
                        outRect.right = 0;
                    } else {
                        outRect.left = 0;
                        outRect.right = spacing;
                    }
                }
            }
        }
    }
}
