/*
 * Gives each list item a top gap: 20 dp for adapter positions 0 to 2 and 30 dp for every later
 * position.
 */
package com.vivo.nightpearl.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.utils.DimensUtils;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public TopSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child with no adapter position reports -1 and so also takes the 20 dp gap.
        if (parent.getChildAdapterPosition(view) < 3) {
            outRect.top = DimensUtils.dipToPx(context, 20);
        } else {
            outRect.top = DimensUtils.dipToPx(context, 30);
        }
    }
}
