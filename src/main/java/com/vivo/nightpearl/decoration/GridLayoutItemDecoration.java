/*
 * Sets a top offset for each item: adapter positions below 3 get DimensUtils.dipToPx(context, 20)
 * and every later position gets DimensUtils.dipToPx(context, 30), with no other side set.
 */
package com.vivo.nightpearl.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.utils.DimensUtils;

/**
 * A Grid Decoration for RecyclerView
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public GridLayoutItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // A view with no adapter position yields -1, which also takes the smaller offset.
        if (pos < 3) {
            outRect.top = DimensUtils.dipToPx(context, 20);
        } else {
            outRect.top = DimensUtils.dipToPx(context, 30);
        }
    }
}
