/*
 * Sets horizontal spacing for a horizontal list of clock styles: 16 dp at the outer edges and 7 dp
 * on each side between items, mirrored for right-to-left layouts. Example in left-to-right: the
 * first item gets 16 dp on the left and 7 dp on the right, middle items get 7 dp on both sides,
 * and the last item gets 7 dp on the left and 16 dp on the right, so neighbors sit 14 dp apart.
 */
package com.vivo.nightpearl.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.AODApplication;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;

public class ClockStyleSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public ClockStyleSpacesItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        int leftSpaces = DimensUtils.dipToPx(AODApplication.getAppContext(), 16.0f);
        int rightSpaces = DimensUtils.dipToPx(AODApplication.getAppContext(), 14.0f);

        // A one-item list matches only this branch, so its single item gets the wide gap on the
        // leading side only.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (!ClockStyleUtil.isRtl()) {
                outRect.left = leftSpaces;
                outRect.right = rightSpaces / 2;
            }else {
                outRect.right = leftSpaces;
                outRect.left = rightSpaces / 2;
            }
        } else if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            if (!ClockStyleUtil.isRtl()) {
                outRect.right = leftSpaces;
                outRect.left = rightSpaces / 2;
            }else {
                outRect.left = leftSpaces;
                outRect.right = rightSpaces / 2;
            }
        } else {
            outRect.left = rightSpaces / 2;
            outRect.right = rightSpaces / 2;
        }
    }
}
