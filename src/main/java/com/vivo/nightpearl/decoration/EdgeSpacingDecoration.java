/*
 * Gives a horizontal linear list a fixed spacing before its first item and after its last,
 * mirrored for right-to-left layouts. Middle items and vertical lists get no offsets.
 */
package com.vivo.nightpearl.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.utils.ClockStyleUtil;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public EdgeSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // Without a layout manager there is nothing to measure, so the offsets stay as passed in.
        if (manager == null) {
            return;
        }
        if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // A lone item is both first and last, so it takes the spacing on both sides.
            if (manager.getItemCount() == 1) {
                outRect.right = outRect.left = spacing;
            } else {
                // The first item gets the spacing on its start side: the left normally, the right
                // when ClockStyleUtil.isRtl() is true. The last item gets the opposite side, so it
                // is at the list's end edge.
                if (parent.getChildAdapterPosition(view) == 0) {
                    if (ClockStyleUtil.isRtl()) {
                        outRect.left = 0;
                        outRect.right = spacing;
                    } else {
                        outRect.left = spacing;
                        outRect.right = 0;
                    }
                } else if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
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
