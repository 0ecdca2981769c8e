/*
 * Shows layout thumbnails horizontally and tracks one selected 0-based position. The selected row
 * is shown through the ImageView's selected state rather than a separate mark view, so the
 * drawable set on it must react to that state for anything to show. A click stores the position
 * and reports type code 6, passing the position as both position and value.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;

import java.util.ArrayList;

public class CustomTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Integer> items;
    private SettingsItemClickListener listener;
    /**
     * 0-based position of the selected thumbnail, compared directly with the adapter position.
     */
    private int selectedPosition;

    CustomTypeAdapter(Context context, ArrayList<Integer> items, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_text_type, parent, false);
        return new CustomTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CustomTypeHolder) {
            CustomTypeHolder holder = (CustomTypeHolder) viewHolder;
            holder.thumbImage.setImageResource(items.get(position));
            // setSelected runs on every bind, so a recycled view takes on the state of its new
            // row.
            holder.thumbImage.setSelected(selectedPosition == position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomTypeAdapter.this.selectedPosition = position;
                    // Type code 6 marks the layout list; here value equals position.
                    listener.onItemClick(6, position, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private static class CustomTypeHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;

        CustomTypeHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.iv_thumb);
        }
    }
}
