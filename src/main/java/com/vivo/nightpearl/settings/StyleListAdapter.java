/*
 * Shows up to ten style thumbnails in a horizontal list, plus an eleventh "more" cell when there
 * are more ids. getItemCount caps the count, getItemViewType marks position 10 as the more cell,
 * and onCreateViewHolder picks the layout from that type. Binding a style cell clears its image
 * and starts a ThumbnailTask, which loads the bitmap off the main thread and sets it when done.
 * Tapping a style opens StyleSettingsActivity for that id, and tapping the more cell opens
 * MoreStyleActivity.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.List;

public class StyleListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Differs from 0, the type RecyclerView.Adapter reports by default, which this adapter uses
     * for ordinary style cells.
     */
    private static final int TYPE_MORE = 1;


    private Context context;
    /**
     * A null list gives zero items in getItemCount.
     */
    private List<Integer> styleIds;
    public StyleListAdapter(Context context, List<Integer> styleIds) {
        this.context = context;
        this.styleIds = styleIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_MORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_style_item_layout_more_view, parent, false);
            return new MoreViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_style_item_layout, parent, false);
            return new StyleViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The id is read for both kinds of cell, so the more cell at position 10 passes the
        // eleventh id on to MoreStyleActivity.
        final int styleId = styleIds.get(position);
        if(holder instanceof MoreViewHolder) {
            MoreViewHolder moreViewHolder = (MoreViewHolder)holder;
            moreViewHolder.label.setVisibility(View.VISIBLE);
            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    openMoreStyles(styleId);
                    CdcTracker.getInstance().trackEvent("004|003|01|074", null);
                }
            });
        }else if(holder instanceof StyleViewHolder){
            StyleViewHolder  styleViewHolder = (StyleViewHolder) holder;
            styleViewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    openStyleSettings(styleId);
                }
            });
            // Cleared first so that a recycled view does not show another style's picture while
            // the task for this id is still loading.
            styleViewHolder.styleImage.setImageBitmap(null);
            styleViewHolder.dynamicIcon.setVisibility(StyleSettings.DYNAMIC_STYLE_IDS.contains(styleId) ? View.VISIBLE : View.GONE);
            // A new task starts on every bind, so a cell that scrolls back into view loads its
            // bitmap again.
            new ThumbnailTask(styleId, styleViewHolder.styleImage).execute();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 10 is the eleventh cell, which getItemCount adds only when there are more than
        // ten ids.
        if(position == 10) {
            return  TYPE_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (styleIds == null) {
            return  0;
        }
        // For example, 15 ids give 11 cells (ten styles and the more cell), while 7 ids give 7
        // cells and no more cell; exactly 11 ids also give 11 cells, so the eleventh id is reached
        // only through the more cell.
        return styleIds.size()> 10 ? 11 : styleIds.size();
    }

    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_more);
        }
    }

    private static class StyleViewHolder extends RecyclerView.ViewHolder {
        private ImageView styleImage;
        private ImageView applyImage;
        private ImageView dynamicIcon;
        StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.iv_style);
            applyImage = itemView.findViewById(R.id.iv_apply);
            dynamicIcon = itemView.findViewById(R.id.iv_dynamic_icon);
        }
    }

    /**
     * Starts the settings screen for the id and then calls FileUtils.updateThumbForSettings; if
     * startActivity throws, that call is skipped and the error is only logged.
     */
    private void openStyleSettings(int styleId) {
        try {
            Intent intent = new Intent(context, StyleSettingsActivity.class);
            intent.putExtra("style_id", styleId);
            context.startActivity(intent);
            FileUtils.updateThumbForSettings(styleId, 0);
        } catch (Exception e) {
            LogUtil.logThrowable("StyleListAdapter", e);
        }
    }
    /**
     * Sends the id of the cell at position 10 under the same "style_id" key the settings screen
     * uses.
     */
    private void openMoreStyles(int styleId) {
        try {
            Intent intent = new Intent(context, MoreStyleActivity.class);
            intent.putExtra("style_id", styleId);
            context.startActivity(intent);
       } catch (Exception e) {
            LogUtil.logThrowable("StyleListAdapter", e);
        }
     }

    /**
     * An inner non-static class, so each task holds a reference to this adapter as well as to the
     * target ImageView.
     */
    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private int styleId;
        private ImageView thumbnail;

        ThumbnailTask(int styleId, ImageView thumbnail) {
            this.styleId = styleId;
            this.thumbnail = thumbnail;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return loadThumbnail();
        }

        protected Bitmap loadThumbnail() {
            return BitmapUtils.getBitmapFromStorage(styleId);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showThumbnail(bitmap);
        }

        protected void showThumbnail(Bitmap bitmap) {
            thumbnail.setImageBitmap(bitmap);
        }
    }


}
