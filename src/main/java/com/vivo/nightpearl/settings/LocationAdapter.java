/*
 * Lists location options as images in a horizontal row, with a visible mark on the selected one.
 * Unlike the color and background lists, selection here is 0-based and compared directly against
 * the adapter position. A click stores the position and reports it to SettingsItemClickListener
 * with type code 5, sending the position as both position and value. The mark moves when the
 * adapter is rebound.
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

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Integer> items;
    private SettingsItemClickListener listener;
    /**
     * 0-based adapter position of the marked row; a negative or too-large value marks none.
     */
    private int selectedPosition;

    LocationAdapter(Context context, List<Integer> items, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_location_item_layout, viewGroup, false);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof LocationHolder) {
            LocationHolder holder = (LocationHolder) viewHolder;
            holder.locationImage.setImageResource(items.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationAdapter.this.selectedPosition = position;
                    // Type 5 names the location list to the receiver; in the settings list, that
                    // receiver refreshes this adapter.
                    listener.onItemClick(5, position, position);
                }
            });
            // Both branches run so that a recycled holder never keeps the mark of its old row.
            if (position == selectedPosition) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class LocationHolder extends RecyclerView.ViewHolder {
        private ImageView locationImage;
        private ImageView selectedMark;

        LocationHolder(View view) {
            super(view);
            locationImage = view.findViewById(R.id.iv_location);
            selectedMark = view.findViewById(R.id.iv_selected);
        }
    }
}
