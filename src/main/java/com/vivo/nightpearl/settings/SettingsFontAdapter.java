/*
 * Lists font preview drawables and marks the chosen one by 0-based adapter position. A click
 * records the previous and new positions, raises one-shot pending flags and reports code 7 to the
 * listener. Binds compare each row's position with those fields to show, animate in, animate out
 * or hide the mark. The item view's final description is itemDescription, because it is written
 * after contentDescription.
 */
package com.vivo.nightpearl.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;


import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.List;

public class SettingsFontAdapter extends RecyclerView.Adapter<SettingsFontAdapter.FontViewHolder> {
    /**
     * Final reference to the list of Integer drawable ids.
     */
    private final List items;

    private int selectedPosition;

    private int previousSelected;

    private final SettingsItemClickListener listener;

    private String contentDescription;

    /**
     * Fixed text from the constructor that is applied to every row at the end of each bind.
     */
    private String itemDescription;

    private boolean selectPending = false;

    private boolean deselectPending = false;

    public SettingsFontAdapter(List items, int selectedPosition, SettingsItemClickListener listener, String itemDescription) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
        this.itemDescription = itemDescription;
    }

    @Override
    public void onBindViewHolder( FontViewHolder holder, final int position) {
        // Reads the item at the holder's current adapter position, while the selection logic below
        // uses the bound position argument.
        holder.icon.setImageResource(((Integer)this.items.get(holder.getAdapterPosition())).intValue());
        holder.itemView.setContentDescription(this.contentDescription);
        holder.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    previousSelected = selectedPosition;
                    selectedPosition = position;
                    selectPending = true;
                    deselectPending = true;
                    // The second argument is the holder's position at click time and the third is
                    // the position captured at bind, so they can differ after moves.
                    listener.onItemClick(7, holder.getAdapterPosition(), position);
                }
            });
        // previousSelected starts at 0. If selectedPosition is also 0, row 0 shows its mark
        // directly. If selectedPosition is 3, row 0 takes the deselect branch with a false flag,
        // and row 3 animates in with a false flag.
        if (position == selectedPosition && position == previousSelected) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else if (position == selectedPosition) {
            AnimationUtils2.animateSelection(holder.selectedIcon, 0, selectPending);
            selectPending = false;
        } else if (position == previousSelected) {
            AnimationUtils2.animateSelection(holder.selectedIcon, 1, deselectPending);
            deselectPending = false;
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        DeviceUtils.getInstance();
        // No Context field is kept, so the Material You check uses the row view's context.
        if (DeviceUtils.isMaterialYou(holder.itemView.getContext())) {
            holder.selectedIcon
                    .setBackgroundResource(R.drawable.style_selected_bkg_font_materialyou);
        } else {
            holder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg);
        }

        // Overwrites the description set at the top of this method.
        holder.itemView.setContentDescription(itemDescription);
    }

    @Override
    public int getItemCount() {
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_font_item_layout, parent, false);
        return new FontViewHolder(view);
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;

        private final ImageView selectedIcon;

        FontViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_font);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }
}
