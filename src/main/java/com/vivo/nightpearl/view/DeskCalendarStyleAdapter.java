/*
 * Lists desk calendar styles as a grid of preview tiles, one per style id in the list. Binding an
 * item picks the corner badge: online and not yet downloaded, or currently selected. It also
 * starts a DecodeBitmapTask that loads the preview PNG scaled to the tile size, sets the title and
 * accessibility text, and copies the RecyclerView's enabled state onto the item. Taps go to the
 * SettingsItemClickListener with action 0 and the adapter position. To move the selection badge,
 * call setSelectedStyleId and then notify a data change.
 */
package com.vivo.nightpearl.view;

import m1.DensityManager;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.settings.SettingsItemClickListener;

import com.torviria.widget.vclickdrawable.ClickFeedbackHelper;
import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import utils.StyleConstants;
import com.vivo.nightpearl.utils.ClockStyleTool;

import java.io.File;
import java.util.List;

import common.ThreadPoolManager;

public class DeskCalendarStyleAdapter extends RecyclerView.Adapter<DeskCalendarStyleAdapter.StyleViewHolder> {
    private final Context context;
    /**
     * Raw list; onBindViewHolder casts each element to int, so it must hold Integer style ids.
     */
    private final List styles;
    private final SettingsItemClickListener styleListener;
    /**
     * Id of the style that gets the selected badge; setSelectedStyleId changes it but does not
     * redraw any item.
     */
    private int selectedStyleId;
    private final RecyclerView recyclerView;

    public DeskCalendarStyleAdapter(Context context, RecyclerView recyclerView, List styles,
                           int selectedStyleId, SettingsItemClickListener styleClickListener) {
        this.context = context;
        this.styles = styles;
        this.selectedStyleId = selectedStyleId;
        this.styleListener = styleClickListener;
        this.recyclerView = recyclerView;
    }

    private void onStyleClicked(int styleId, final StyleViewHolder holder,View view) {
        LogUtil.info("DeskCalendarStyleAdapter", "styleId = " + styleId);
        // getAdapterPosition is read at tap time, so the position reflects the list as it is then,
        // not as it was at bind.
        styleListener.onItemClick(0, holder.getAdapterPosition(), styleId);
    }

    @Override
    public void onBindViewHolder(final StyleViewHolder holder, int position) {
        final int styleId = (int) styles.get(position);
        // 点击事件监听
        holder.styleView.setOnClickListener(view -> onStyleClicked(styleId, holder,view));
        // 是否为应用中的样式
        final boolean isSelected = styleId == selectedStyleId;
        // 是否需要显示角标 -> 应用中||在线样式
        if ((StyleConstants.isOnlineStyle("desk_calendar_" + styleId) && !PrefsUtils.isStyleDownloaded(context, styleId, "desk_calendar_")) || isSelected) {
            holder.subscriptLayout.setVisibility(View.VISIBLE);
        } else {
            holder.subscriptLayout.setVisibility(View.GONE);
        }
        // 设置背景和角标颜色
        // 在线样式
        if (StyleConstants.isOnlineStyle("desk_calendar_" + styleId) && !PrefsUtils.isStyleDownloaded(context, styleId, "desk_calendar_")) {
            holder.backgroundView.getDrawable().setTintList(ColorStateList.valueOf(0xFF310330));
            holder.iconView.setImageResource(R.drawable.icon_online);
        } else if (isSelected) {//应用中样式
            // The tint comes from ColorUtils.getAttrColor for the theme's colorPrimary, with the
            // blue_os11 color passed in as its third argument.
            holder.backgroundView.getDrawable().setTintList(
                    ColorStateList.valueOf(ColorUtils.getAttrColor(context, android.R.attr.colorPrimary,
                            context.getResources().getColor(R.color.blue_os11,context.getTheme()))));
            holder.iconView.setImageResource(R.drawable.ic_desk_calendar_style_selected);
        }
        // 设置样式预览图
        final File previewFile = new File(FileUtils.getPicturesDir(),"desk_calendar_" +styleId + ".png");
        int styleItemWidth;
        int styleItemHeight;
        // Folded and unfolded screens use different tile sizes, matching the two layouts chosen in
        // onCreateViewHolder; these sizes set the decode sample size.
        if(DensityManager.isFolded(context)) {
            styleItemWidth = context.getResources().getDimensionPixelSize(R.dimen.desk_calendar_style_item_width);
            styleItemHeight = context.getResources().getDimensionPixelSize(R.dimen.desk_calendar_style_item_height);
        } else {
            styleItemWidth = context.getResources().getDimensionPixelSize(R.dimen.desk_calendar_style_item_inner_screen_width);
            styleItemHeight = context.getResources().getDimensionPixelSize(R.dimen.desk_calendar_style_item_inner_screen_height);
        }
        // Runs on the shared ThreadPoolManager executor; width and height arrive in the task as
        // integers[0] and integers[1].
        new DecodeBitmapTask(previewFile, holder.styleView).executeOnExecutor(
                ThreadPoolManager.getInstance().getExecutor(),
                styleItemWidth,
                styleItemHeight);
        // 设置标题
        final String styleName = ClockStyleTool.getDeskCalendarNameByStyle(styleId, context);
        holder.titleView.setText(styleName);
        // 设置无障碍
        if (isSelected && recyclerView.isEnabled()) {
            holder.styleView.setContentDescription(context.getString(R.string.currently_in_use) + "," + styleName);
        } else {
            holder.styleView.setContentDescription(styleName);
        }
        ClickFeedbackHelper.setClickFeedback(holder.styleView);

        // Each item follows the list's enabled state, which the owning preference toggles.
        holder.itemView.setEnabled(recyclerView.isEnabled());
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is chosen by fold state when the holder is created, so an existing holder
        // keeps the layout it was created with.
        if(DensityManager.isFolded(context)){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.desk_calendar_style_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.desk_calendar_style_item_inner_screen_layout, parent, false);
        }
        // The title's enabled state is fixed at creation; only the item view itself is refreshed
        // on each bind.
        return new StyleViewHolder(view,recyclerView.isEnabled());
    }

    public void setSelectedStyleId(int styleId) {
        selectedStyleId = styleId;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions, not the style ids, so with stable ids on, an id stays with a
        // position rather than with a style.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null style list shows as zero items instead of throwing.
        return styles == null ? 0 : styles.size();
    }

    /**
     * Holds the preview, badge frame, badge background, badge icon and title views. Night mode is
     * applied to the preview once, when the holder is created.
     */
    public static class StyleViewHolder extends RecyclerView.ViewHolder {
        private final ImageView styleView;
        private FrameLayout subscriptLayout;
        private ImageView backgroundView;
        private ImageView iconView;
        private final TextView titleView;

        StyleViewHolder(View view,boolean  isEnabled) {
            super(view);
            styleView = view.findViewById(R.id.iv_style);
            subscriptLayout = view.findViewById(R.id.fl_subscript);
            backgroundView =  view.findViewById(R.id.iv_bg);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_style_title);
            DeviceUtils.getInstance().setNightMode(styleView, 0);
            titleView.setEnabled(isEnabled);
        }
    }

    /**
     * Decodes a preview file on the executor and sets the result on the given ImageView in
     * onPostExecute. The two parameters are the target width, then the target height.
     */
    private static class DecodeBitmapTask extends AsyncTask<Integer, Void, Bitmap> {
        private final File file;
        private final ImageView imageView;

        DecodeBitmapTask(File file, ImageView imageView) {
            this.file = file;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            return decodeBitmap(integers);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * First pass reads only the bounds. The sample size is the larger of width/targetWidth and
         * height/targetHeight. Example: a 1200x800 file into a 300x250 tile gives 4 and 3, so 4.
         */
        protected Bitmap decodeBitmap(Integer... integers) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int width = options.outWidth;
                int height = options.outHeight;
                int widthSample = width / integers[0];
                int heightSample = height / integers[1];
                int sampleSize = Math.max(widthSample, heightSample);
                // A file smaller than the tile gives 0 here, which is raised to 1 so the image
                // decodes at full size.
                if (sampleSize < 1) {
                    sampleSize = 1;
                }
                options.outConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (Throwable t) {
                LogUtil.warn("DeskCalendarStyleAdapter", "decode bitmap error: " + t.getMessage());
            }
            return null;
        }
        
        protected void showBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
