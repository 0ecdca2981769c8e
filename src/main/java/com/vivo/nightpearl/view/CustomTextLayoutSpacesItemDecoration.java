/*
 * Sets horizontal spacing for a horizontal list of text-layout options: half of 10 dp on each side
 * between items and nothing at the outer edges, mirrored for right-to-left layouts. Adjacent items
 * therefore sit 10 dp apart, while the first and last items sit flush with the list edges.
 */
package com.vivo.nightpearl.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.AODApplication;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;

public class CustomTextLayoutSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public CustomTextLayoutSpacesItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        // Recomputed on every call from the application context. spaces/2 is integer division, so
        // an odd pixel count drops one pixel; for example, 27 px gives 13 px per side.
        int spaces = DimensUtils.dipToPx(AODApplication.getAppContext(), 10.0f);

        // In left-to-right the first item has no left gap and a half gap on the right;
        // right-to-left swaps the sides.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (ClockStyleUtil.isRtl()) {
                outRect.left = spaces/2;
                outRect.right = 0;
            } else {
                outRect.left = 0;
                outRect.right = spaces/2;
            }
        } else if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            if (ClockStyleUtil.isRtl()) {
                outRect.left = 0;
                outRect.right = spaces/2;
            } else {
                outRect.left = spaces/2;
                outRect.right = 0;
            }
        } else {
            outRect.left = spaces / 2;
            outRect.right = spaces / 2;
        }
    }
}
