/*
 * Shows a list of style thumbnails in a RecyclerView, one row per style id. Each bind clears the
 * image, marks dynamic styles with an icon, and starts a background task that reads the style's
 * bitmap from storage and sets it on the main thread. Tapping a row opens StyleSettingsActivity
 * with the id under "style_id" and then updates that style's thumbnail through FileUtils.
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

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.List;

public class MoreStyleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * List position maps directly to style id; a null list shows no rows.
     */
    private List<Integer> styleIds;
    private int layoutMode;

    public MoreStyleListAdapter(Context context, List<Integer> ids, int layoutMode) {
        this.context = context;
        this.styleIds = ids;
        this.layoutMode = layoutMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.settings_style_item_layout, parent, false);
        return new StyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int styleId = styleIds.get(position);
        StyleViewHolder sh = (StyleViewHolder) holder;
        sh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStyleSettings(styleId);
            }
        });
        // Cleared first so that a recycled holder does not keep showing the previous style's
        // thumbnail while the new one loads.
        sh.styleImage.setImageBitmap(null);
        boolean isDynamic = StyleSettings.DYNAMIC_STYLE_IDS.contains(styleId);
        sh.dynamicIcon.setVisibility(isDynamic ? View.VISIBLE : View.GONE);
        StyleBitmapLoader taskLoader = new StyleBitmapLoader(styleId, sh.styleImage);
        // A new task is created per bind, because an AsyncTask can be executed only once.
        taskLoader.execute(new Void[0]);
    }

    @Override
    public int getItemCount() {
        return styleIds == null ? 0 : styleIds.size();
    }

    private void startStyleSettings(final int styleId) {
        try {
            Intent intent = new Intent(context, StyleSettingsActivity.class);
            intent.putExtra("style_id", styleId);
            context.startActivity(intent);
            // Runs only after startActivity returns. If the start throws, the exception is logged
            // and swallowed, and this update is skipped.
            FileUtils.updateThumbForSettings(styleId, 0);
        } catch (Exception e) {
            LogUtil.logThrowable("MoreStyleListAdapter", e);
        }
    }

    private class StyleBitmapLoader extends AsyncTask<Void, Void, Bitmap> {

        private ImageView target;
        private int styleId;

        StyleBitmapLoader(int id, ImageView view) {
            this.styleId = id;
            this.target = view;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs off the main thread. A null bitmap from storage simply clears the image in
            // onPostExecute.
            return BitmapUtils.getBitmapFromStorage(styleId);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, so touching the ImageView here is allowed.
            showBitmap(result);
        }

        protected void showBitmap(Bitmap result) {
            target.setImageBitmap(result);
        }
    }

    private static class StyleViewHolder extends RecyclerView.ViewHolder {

        private ImageView styleImage;
        private ImageView applyIcon;
        private ImageView dynamicIcon;

        StyleViewHolder(View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.iv_style);
            applyIcon = itemView.findViewById(R.id.iv_apply);
            dynamicIcon = itemView.findViewById(R.id.iv_dynamic_icon);
        }
    }
}
