/*
 * Shows one tappable image per integer drawable resource in the list and marks one row as chosen,
 * with rows numbered from 1 (adapter position plus one). A click stores the old and new row
 * numbers, raises two one-shot pending flags and reports to the SettingsItemClickListener. Later
 * binds read those fields to decide, for each row, whether to show the mark, animate it in or out
 * through AnimationUtils2, or hide it. The mark's background drawable depends on
 * DeviceUtils.isMaterialYou.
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

public class SettingsBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Raw list whose elements are cast to Integer and used as drawable resource ids; a null list
     * yields zero rows.
     */
    private List items;
    private int selectedPosition;
    /**
     * Starts at 0, which no 1-based row number can equal, so before the first click no row takes
     * the deselect branch.
     */
    private int previousSelected;
    private SettingsItemClickListener listener;
    private String contentDescription;
    /**
     * Both flags are set by a click and cleared by the first bind that consumes them, so at most
     * one row per click passes true to animateSelection.
     */
    private boolean selectPending = false;
    private boolean deselectPending = false;

    SettingsBackgroundAdapter(Context context, List items, int position, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        selectedPosition = position;
        this.listener = listener;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // selectedPosition is compared on this 1-based scale, so the constructor's position must
        // use it too: position 0 is row number 1.
        final int displayPosition = position + 1;
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder)holder;
        backgroundViewHolder.icon.setImageResource(((Integer)items.get(position)).intValue());
        backgroundViewHolder.icon.setContentDescription(contentDescription);
        backgroundViewHolder.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    SettingsBackgroundAdapter.this.previousSelected = SettingsBackgroundAdapter.this.selectedPosition;
                    SettingsBackgroundAdapter.this.selectedPosition = displayPosition;
                    selectPending = true;
                    deselectPending = true;
                    // Sends the fixed code 2, the 0-based position and the 1-based number; the
                    // adapter does not rebind itself here.
                    listener.onItemClick(2, position, displayPosition);
                }
            });
        // Trace: selectedPosition 3 and previousSelected 0 at start, so row 3 takes the second
        // branch with selectPending false. After a tap on row 5, row 5 animates in and row 3
        // animates out, each with true, and later binds get false. Tapping the chosen row again
        // makes both fields equal, so the mark is simply shown.
        if (displayPosition == selectedPosition && displayPosition == previousSelected) {
            ((BackgroundViewHolder)holder).selectedIcon.setVisibility(View.VISIBLE);
        } else if (displayPosition == selectedPosition) {
            AnimationUtils2.animateSelection(backgroundViewHolder.selectedIcon, 0, selectPending);
            selectPending = false;
        } else if (displayPosition == previousSelected) {
            AnimationUtils2.animateSelection(backgroundViewHolder.selectedIcon, 1, deselectPending);
            deselectPending = false;
        } else {
            backgroundViewHolder.selectedIcon.setVisibility(View.GONE);
        }
        // The returned instance is discarded; isMaterialYou is called statically with the stored
        // context.
        DeviceUtils.getInstance();
        if (DeviceUtils.isMaterialYou(context)) {
            backgroundViewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_location_materialyou);
        } else {
            backgroundViewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup param1ViewGroup, int param1Int) {
        View view = LayoutInflater.from(param1ViewGroup.getContext())
                        .inflate(R.layout.settings_background_item_layout, param1ViewGroup, false);
        return new BackgroundViewHolder(view);
    }

    private static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView selectedIcon;

        BackgroundViewHolder(View param1View) {
            super(param1View);
            icon = param1View.findViewById(R.id.iv_background);
            selectedIcon = param1View.findViewById(R.id.iv_selected);
        }
    }
}
