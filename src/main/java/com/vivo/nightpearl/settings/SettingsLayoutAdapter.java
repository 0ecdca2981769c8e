/*
 * Shows layout thumbnails as view backgrounds and marks the chosen one by 0-based position. A
 * click records the previous and new positions, raises one-shot pending flags and reports code 6,
 * with the position twice, to the listener. Binds compare each row with those fields to show,
 * animate in, animate out or hide the mark through AnimationUtils2. The mark's drawable depends on
 * Material You.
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

import java.util.ArrayList;

public class SettingsLayoutAdapter extends RecyclerView.Adapter<SettingsLayoutAdapter.LayoutViewHolder> {
    private Context context;

    /**
     * Integer drawable ids, applied as backgrounds, not images.
     */
    private ArrayList items;

    private int selectedPosition;

    private int previousSelected;

    private SettingsItemClickListener listener;

    private String contentDescription;

    private boolean selectPending = false;

    private boolean deselectPending = false;

    SettingsLayoutAdapter(Context context, ArrayList items, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder( LayoutViewHolder holder, final int position) {
        // Uses setBackgroundResource, so the id fills the view's background rather than its image
        // content.
        holder.icon.setBackgroundResource(((Integer)this.items.get(position)).intValue());
        holder.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    previousSelected = selectedPosition;
                    selectedPosition = position;
                    selectPending = true;
                    deselectPending = true;
                    // Passes the same bound position as both the index and the value.
                    listener.onItemClick(6, position, position);
                }
            });
        // With default previousSelected 0 and selectedPosition 2: row 0 fades out with a false
        // flag and row 2 fades in with a false flag. A click on row 4 then animates row 4 in and
        // row 2 out, each with true.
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
        if (DeviceUtils.isMaterialYou(context)) {
            holder.selectedIcon.setBackgroundResource(R.drawable.style_selected_location_materialyou);
        } else {
            holder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg);
        }
    }

    @Override
    public int getItemCount() { return (this.items == null) ? 0 : this.items.size(); }

    @Override
    public LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context instead of the parent's.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_custom_text_type, parent, false);
        return new LayoutViewHolder(view);
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public static class LayoutViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ImageView selectedIcon;

        LayoutViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_thumb);
            // The selection overlay is the view with id iv_thumb_materialyou, used in both theme
            // modes.
            selectedIcon = itemView.findViewById(R.id.iv_thumb_materialyou);
        }
    }
}
