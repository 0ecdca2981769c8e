/*
 * Shows background thumbnails in a horizontal list and marks one as selected. Selection is counted
 * 1-based: each row's index is its adapter position plus one, so the value given at construction
 * and the value sent on click use the same numbering. A click records the new index and reports it
 * through SettingsItemClickListener with type code 2. The mark only moves when the adapter is
 * rebound, for example by notifyDataSetChanged from the listener.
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

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Integer> items;
    private SettingsItemClickListener listener;
    /**
     * 1-based index of the marked row; 0, or any value above the item count, marks no row.
     */
    private int selectedPosition;

    BackgroundAdapter(Context context, List<Integer> items, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_background_item_layout, viewGroup, false);
        return new BackgroundHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Example: position 0 gives idx 1, so a selectedPosition of 1 marks the first thumbnail.
        final int idx = position + 1;
        // The cast is unchecked because onCreateViewHolder only returns BackgroundHolder.
        BackgroundHolder holder = (BackgroundHolder) viewHolder;
        holder.backgroundImage.setImageResource(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundAdapter.this.selectedPosition = idx;
                // Reports type code 2, the 0-based position and the 1-based index; the receiver
                // has to rebind this adapter for the mark to move.
                listener.onItemClick(2, position, idx);
            }
        });
        // Both branches set visibility because a recycled holder may still show the mark from its
        // previous row.
        if (idx == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class BackgroundHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImage;
        private ImageView selectedMark;

        BackgroundHolder(View view) {
            super(view);
            backgroundImage = view.findViewById(R.id.iv_background);
            selectedMark = view.findViewById(R.id.iv_selected);
        }
    }
}
