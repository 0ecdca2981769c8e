/*
 * Shows location icons from an integer drawable list and marks the chosen one by 0-based position.
 * A click records the previous and new positions, reports code 5 to the listener, then raises
 * one-shot pending flags. On each bind, the row's position is compared with those fields to show,
 * animate in, animate out or hide the mark. The Material You check picks the mark's drawable.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;


import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.List;

public class SettingsLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Each element must be an Integer drawable id; a null list gives zero rows.
     */
    private List items;

    private int selectedPosition;

    private int previousSelected;

    private SettingsItemClickListener listener;

    private String contentDescription;

    /**
     * Set on click and cleared by the first bind that animates the newly chosen row.
     */
    private boolean selectPending = false;

    private boolean deselectPending = false;

    SettingsLocationAdapter(Context context, List items, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    @Override
    public int getItemCount() { return (this.items == null) ? 0 : this.items.size(); }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder returns only LocationViewHolder, so other holder types are skipped
        // without binding.
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder viewHolder = (LocationViewHolder)holder;
            viewHolder.icon.setImageResource(((Integer)this.items.get(position)).intValue());
            viewHolder.itemView.setContentDescription(this.contentDescription);
            viewHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View param1View) {
                        previousSelected = selectedPosition;
                        selectedPosition = position;
                        // The listener runs before the flags are raised, so anything it does
                        // synchronously sees the old flag values.
                        listener.onItemClick(5, position, position);
                        selectPending = true;
                        deselectPending = true;
                    }
                });
            // Clicking the chosen row sets both fields to the same value, so it shows the mark
            // directly. Before any click, previousSelected is 0, so row 0 fades out when another
            // row is chosen.
            if (position == selectedPosition && position == previousSelected) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else if (position == selectedPosition) {
                AnimationUtils2.animateSelection(viewHolder.selectedIcon, 0, selectPending);
                selectPending = false;
            } else if (position == previousSelected) {
                AnimationUtils2.animateSelection(viewHolder.selectedIcon, 1, deselectPending);
                deselectPending = false;
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }
            DeviceUtils.getInstance();
            if (DeviceUtils.isMaterialYou(context)) {
                // The same Material You drawable that the background adapter uses.
                viewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_location_materialyou);
            } else {
                viewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_location_item_layout, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * Caches the icon and the overlay that marks selection.
     */
    private static class LocationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ImageView selectedIcon;

        LocationViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_location);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }
}
