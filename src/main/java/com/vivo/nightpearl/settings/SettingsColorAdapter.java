/*
 * Shows color swatch drawables from an integer resource list and marks the chosen one, with rows
 * numbered from 1. A click records the previous and new row numbers, raises one-shot pending flags
 * and reports code 1 to the listener. The next binds use these fields to show, animate in, animate
 * out or hide each row's mark through AnimationUtils2. Under Material You the mark uses a circular
 * drawable.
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

public class SettingsColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Elements must be Integer drawable ids; null gives an empty list.
     */
    private List items;

    private int selectedPosition;

    private int previousSelected;

    private SettingsItemClickListener listener;

    private String contentDescription;

    private boolean selectPending = false;

    private boolean deselectPending = false;

    SettingsColorAdapter(Context context, List items, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public void setContentDescription(String contentDescription) { this.contentDescription = contentDescription; }

    @Override
    public int getItemCount() { return (this.items == null) ? 0 : this.items.size(); }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // Rows this adapter creates are always ColorViewHolder, so the check passes for them; any
        // other holder is left untouched.
        if (holder instanceof ColorViewHolder) {
            // Adds one so the comparison matches the 1-based selectedPosition; adapter position 2
            // is row 3.
            final int displayPosition = position + 1;

            ColorViewHolder viewHolder = (ColorViewHolder)holder;
            // The description goes on the whole row, not the swatch image.
            viewHolder.itemView.setContentDescription(this.contentDescription);
            viewHolder.icon.setImageResource(((Integer)this.items.get(position)).intValue());

            viewHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View param1View) {
                        previousSelected = selectedPosition;
                        selectedPosition = displayPosition;
                        // Both flags stay set until a bind of the matching row consumes one.
                        selectPending = true;
                        deselectPending = true;
                        listener.onItemClick(1, position, displayPosition);
                    }
                });
            // Rows equal to both fields show the mark at once. Before any click, previousSelected
            // is 0 and no row number is 0, so the initially chosen row animates in with a false
            // flag.
            if (displayPosition == selectedPosition && displayPosition == previousSelected) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else if (displayPosition == selectedPosition) {
                AnimationUtils2.animateSelection(viewHolder.selectedIcon, 0, selectPending);
                // Clearing the flag after use means a later rebind of this row, such as after
                // scrolling, passes false.
                selectPending = false;
            } else if (displayPosition == previousSelected) {
                AnimationUtils2.animateSelection(viewHolder.selectedIcon, 1, deselectPending);
                deselectPending = false;
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }

            DeviceUtils.getInstance();
            if (DeviceUtils.isMaterialYou(context)) {
                viewHolder.selectedIcon
                        .setBackgroundResource(R.drawable.style_selected_bkg_cicle_materialyou);
            } else {
                viewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_color_item_layout, parent, false);
        return new ColorViewHolder(view);
    }

    /**
     * Holds the swatch image and the overlay used as the selection mark.
     */
    private static class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ImageView selectedIcon;

        ColorViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_color);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }
}
