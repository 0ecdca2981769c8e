/*
 * Lists color swatch drawables horizontally and marks the selected one. As in the background list,
 * selection is counted 1-based (position plus one). A click stores that index and passes it to
 * SettingsItemClickListener with type code 1. The drawn mark follows the stored index only after
 * the adapter is rebound.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Integer> colors;
    private SettingsItemClickListener listener;
    /**
     * 1-based index of the marked swatch; 0 marks none.
     */
    private int selectedPosition;

    ColorAdapter(Context context,
                 List<Integer> colors,
                 int selectedPosition,
                 SettingsItemClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_color_item_layout, viewGroup, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders of any other type get nothing bound.
        if (viewHolder instanceof ColorHolder) {
            // Example: the third swatch, at position 2, has idx 3.
            final int idx = position + 1;
            ColorHolder holder = (ColorHolder) viewHolder;
            holder.colorImage.setImageResource(colors.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorAdapter.this.selectedPosition = idx;
                    // Type 1 identifies the color list; value carries the 1-based index, not the
                    // drawable id.
                    listener.onItemClick(1, position, idx);
                }
            });
            // Visibility is set in both branches so that a reused holder drops a stale mark.
            if (idx == selectedPosition) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    private static class ColorHolder extends RecyclerView.ViewHolder {
        private ImageView colorImage;
        private ImageView selectedMark;

        ColorHolder(View view) {
            super(view);
            colorImage = view.findViewById(R.id.iv_color);
            selectedMark = view.findViewById(R.id.iv_selected);
        }
    }
}
