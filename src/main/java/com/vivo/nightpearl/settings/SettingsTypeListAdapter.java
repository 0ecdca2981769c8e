/*
 * Builds the settings screen as a vertical list of sections, one row per type code in typeList.
 * Rows with codes 0 (style), 1 (color), 2 (background), 5 (location) and 6 (layout) each host a
 * horizontal nested RecyclerView; rows 3 and 4 hold seek bars for text width and text size.
 * Current values must be given through updateSettings before the rows are first bound, because
 * each nested adapter is built once from them and afterwards only refreshed. Taps in nested lists
 * go through ItemClickHandler, which refreshes the tapped list and forwards the tap to the
 * listener from setItemClickListener. Seek bar moves go straight to the CustomValueListener with a
 * string key.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.os.FtBuild;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.decoration.EdgeSpacingDecoration;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.ResourceIdLists;

import java.util.ArrayList;

public class SettingsTypeListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Each nested adapter is created on the first bind of its row and kept afterwards, so the same
     * instance is reused whenever that row is rebound.
     */
    private StyleAdapter styleAdapter;
    /**
     * Receives every nested-list click after ItemClickHandler has refreshed the list; it is called
     * without a null check.
     */
    private SettingsItemClickListener itemClickListener;
    private ColorAdapter colorAdapter;
    private BackgroundAdapter backgroundAdapter;
    private LocationAdapter locationAdapter;
    private CustomTypeAdapter layoutAdapter;
    private CustomValueListener valueListener;
    /**
     * One type code per row; the order of entries sets the row order, and each entry also serves
     * as the row's view type.
     */
    private ArrayList<Integer> typeList;
    /**
     * Style ids shown in the style row; the list is searched to find the initial scroll target.
     */
    private ArrayList<Integer> styleList;
    /**
     * Current selections from updateSettings; colorId and backgroundId feed the 1-based color and
     * background lists, while locationId and layoutId feed the 0-based location and layout lists.
     */
    private int styleId;
    private int colorId;
    private int backgroundId;
    private int locationId;
    private int layoutId;
    /**
     * Text width is used directly as seek bar progress; text size is stored as the real size,
     * which is progress plus 23.
     */
    private int textWidth;
    private int textSize;
    private int styleAux;
    /**
     * Pixel widths of one item in the style, color and background lists; they are recomputed on
     * every bind and used to estimate how many items fit on screen.
     */
    private int styleItemWidth;
    private int colorItemWidth;
    private int backgroundItemWidth;
    /**
     * Display width in pixels, read again on every bind.
     */
    private int screenWidth;

    public SettingsTypeListAdapter(Context context,
                                   ArrayList<Integer> typeList,
                                   ArrayList<Integer> styleList,
                                   CustomValueListener valueListener) {
        this.context = context;
        this.typeList = typeList;
        this.styleList = styleList;
        this.valueListener = valueListener;
    }

    /**
     * Only stores values, with no notify and no update to nested adapters. A change therefore
     * shows only in rows whose nested adapter has not been built yet, and in the seek bars on
     * their next bind.
     */
    public void updateSettings(int styleId, int colorId, int backgroundId, int locationId,
        int styleAux, int layoutId, int textWidth, int textSize) {
        this.styleId = styleId;
        this.colorId = colorId;
        this.backgroundId = backgroundId;
        this.locationId = locationId;
        this.styleAux = styleAux;
        this.layoutId = layoutId;
        this.textWidth = textWidth;
        this.textSize = textSize;
    }

    /**
     * Replaces the rows without notifying; the caller has to trigger a refresh.
     */
    public void setTypeList(ArrayList<Integer> typeList) {
        this.typeList = typeList;
    }

    public ArrayList<Integer> getTypeList() {
        return typeList;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the stored type code itself, so getItemViewType and onCreateViewHolder
        // share the codes 0 to 6.
        return typeList == null ? 0 : typeList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeId) {
        // Five of the seven codes share one list layout but get distinct holder classes, so
        // onBindViewHolder can tell them apart with instanceof.
        switch (typeId) {
            case 0: // 样式
                View view1 = LayoutInflater.from(context).inflate(R.layout.settings_item_list_layout, viewGroup, false);
                StyleListHolder holder1 = new StyleListHolder(view1);
                return holder1;
            case 1: // 颜色
                View view2 = LayoutInflater.from(context).inflate(R.layout.settings_item_list_layout, viewGroup, false);
                ColorListHolder holder2 = new ColorListHolder(view2);
                return holder2;
            case 2: // 背景
                View view3 = LayoutInflater.from(context).inflate(R.layout.settings_item_list_layout, viewGroup, false);
                BackgroundListHolder holder3 = new BackgroundListHolder(view3);
                return holder3;
            case 3: // 文字宽度
                View view5 = LayoutInflater.from(context).inflate(R.layout.settings_width_item_layout, viewGroup, false);
                TextWidthHolder holder5 = new TextWidthHolder(view5);
                return holder5;
            case 4: // 文字大小
                View view6 = LayoutInflater.from(context).inflate(R.layout.settings_size_item_layout, viewGroup, false);
                TextSizeHolder holder6 = new TextSizeHolder(view6);
                return holder6;
            case 5: // 位置
                View view7 = LayoutInflater.from(context).inflate(R.layout.settings_item_list_layout, viewGroup, false);
                LocationListHolder holder7 = new LocationListHolder(view7);
                return holder7;
            case 6: // 布局
                View view8 = LayoutInflater.from(context).inflate(R.layout.settings_item_list_layout, viewGroup, false);
                LayoutListHolder holder8 = new LayoutListHolder(view8);
                return holder8;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Measured at bind time, so a change in display width is picked up on the next bind.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 各列表中每一项所占的宽度（px）
        styleItemWidth = DimensUtils.dipToPx(context, 16) + context.getResources().getDimensionPixelSize(R.dimen.style_item_width);
        // Color items take 40dp and background items 60dp; at a density of 3, that is 120 px and
        // 180 px.
        colorItemWidth = DimensUtils.dipToPx(context, 40);
        backgroundItemWidth = DimensUtils.dipToPx(context, 60);
        
        if (viewHolder instanceof StyleListHolder) {
            StyleListHolder holder = (StyleListHolder) viewHolder;
            holder.titleView.setText(R.string.setting_type_style);
            // The adapter, layout manager and initial scroll are set up only once; later binds
            // only refresh the existing adapter, so the first scroll is not repeated.
            if (styleAdapter == null) {
                styleAdapter = new StyleAdapter(context, styleList, styleId, styleAux, new ItemClickHandler());
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.listView.setLayoutManager(layoutManager);
                // A style id missing from styleList leaves the list at the start.
                int index = 0;
                if (styleList.contains(styleId)) {
                    index = styleList.indexOf(styleId);
                }
                // Scrolls before setAdapter; the layout manager keeps the position as pending and
                // applies it on the first layout.
                holder.listView.scrollToPosition(index);
                // index从0开始，列表第一项完全显示或者最后一项完全显示或者完全没有偏移，都不做处理
                if (index != 0 && index < styleList.size() - screenWidth / styleItemWidth + (screenWidth % styleItemWidth == 0 ? 1 : 0)) {
                    // Shifts the list back by 12dp, the same amount as the edge spacing added
                    // below.
                    holder.listView.scrollBy(-DimensUtils.dipToPx(context, 12), 0);
                }
                holder.listView.setAdapter(styleAdapter);
                // The count is checked because a recycled row's RecyclerView may already carry the
                // decoration, and adding it again would stack the spacing.
                if (holder.listView.getItemDecorationCount() == 0) {
                    holder.listView.addItemDecoration(new EdgeSpacingDecoration(DimensUtils.dipToPx(context, 12)));
                }
            } else {
                // The adapter keeps its own selection here; it does not reread styleId.
                styleAdapter.notifyDataSetChanged();
            }
        } else if (viewHolder instanceof ColorListHolder) {
            ColorListHolder holder = (ColorListHolder) viewHolder;
            holder.titleView.setText(R.string.setting_type_color);
            if (colorAdapter == null) {
                // colorId is handed over as the 1-based selection that ColorAdapter compares with
                // position plus one.
                colorAdapter = new ColorAdapter(context, ColorUtils.COLOR_DRAWABLES, colorId, new ItemClickHandler());
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.listView.setLayoutManager(layoutManager);
                // 色系索引越界时回到第一项
                int index = ColorUtils.getColorSetIndex(colorId) > ColorUtils.COLOR_DRAWABLES.size() - 1 ? 0 : ColorUtils.getColorSetIndex(colorId);
                // The target is the index that ColorUtils.getColorSetIndex returns for colorId,
                // reset to 0 when it runs past the last drawable.
                holder.listView.scrollToPosition(index);
                // index从0开始，列表第一项完全显示或者最后一项完全显示或者完全没有偏移，都不做处理
                if (index != 0 && index < ColorUtils.COLOR_DRAWABLES.size() - screenWidth / colorItemWidth + (screenWidth % colorItemWidth <= colorItemWidth / 2 ? 1: 0)) {
                    // Unlike the other rows, a leftover of up to half an item counts here: with
                    // 120 px items on a 1080 px screen, 9 items fit with 0 px left, so with 12
                    // colors only indices 1 to 3 get the 12dp shift.
                    holder.listView.scrollBy(-DimensUtils.dipToPx(context, 12), 0);
                }
                holder.listView.setAdapter(colorAdapter);
                if (holder.listView.getItemDecorationCount() == 0) {
                    holder.listView.addItemDecoration(new EdgeSpacingDecoration(DimensUtils.dipToPx(context, 12)));
                }
            } else {
                colorAdapter.notifyDataSetChanged();
            }
        } else if (viewHolder instanceof BackgroundListHolder) {
            BackgroundListHolder holder = (BackgroundListHolder) viewHolder;
            holder.titleView.setText(R.string.setting_type_background);
            if (backgroundAdapter == null) {
                // backgroundId is passed unchanged as the 1-based selection that BackgroundAdapter
                // compares with position plus one.
                backgroundAdapter = new BackgroundAdapter(context, ResourceIdLists.BACKGROUND_IDS, backgroundId, new ItemClickHandler());
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.listView.setLayoutManager(layoutManager);
                // backgroundId从1开始计数，越界时回到第一项
                int index = backgroundId > ResourceIdLists.BACKGROUND_IDS.size() - 1 ? 0 : backgroundId - 1;
                // Example: a backgroundId of 3 with five backgrounds gives index 2, the third
                // thumbnail.
                holder.listView.scrollToPosition(index);
                // index从0开始，列表第一项完全显示或者最后一项完全显示或者完全没有偏移，都不做处理
                if (index != 0 && index < ResourceIdLists.BACKGROUND_IDS.size() - screenWidth / backgroundItemWidth + (screenWidth % backgroundItemWidth == 0 ? 1: 0)) {
                    // This row shifts and spaces by 16dp instead of 12dp; with 180 px items on a
                    // 1080 px screen, 6 fit with nothing left over, which adds 1 to the limit.
                    holder.listView.scrollBy(-DimensUtils.dipToPx(context, 16), 0);
                }
                holder.listView.setAdapter(backgroundAdapter);
                if (holder.listView.getItemDecorationCount() == 0) {
                    holder.listView.addItemDecoration(new EdgeSpacingDecoration(DimensUtils.dipToPx(context, 16)));
                }
            } else {
                backgroundAdapter.notifyDataSetChanged();
            }
        } else if (viewHolder instanceof LocationListHolder) {
            LocationListHolder holder = (LocationListHolder) viewHolder;
            holder.titleView.setText(R.string.setting_type_location);
            if (locationAdapter == null) {
                // locationId is used as a 0-based position; unlike the three rows above, no
                // initial scroll is done, so the list opens at its start.
                locationAdapter = new LocationAdapter(context, ResourceIdLists.LOCATION_IDS, locationId, new ItemClickHandler());
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.listView.setLayoutManager(layoutManager);
                holder.listView.setAdapter(locationAdapter);
                if (holder.listView.getItemDecorationCount() == 0) {
                    holder.listView.addItemDecoration(new EdgeSpacingDecoration(DimensUtils.dipToPx(context, 12)));
                }
            } else {
                locationAdapter.notifyDataSetChanged();
            }
        } else if (viewHolder instanceof LayoutListHolder) {
            LayoutListHolder holder = (LayoutListHolder) viewHolder;
            holder.titleView.setText(R.string.setting_type_layout);
            if (layoutAdapter == null) {
                // layoutId is the 0-based selected position; ResourceIdLists.TYPE_IDS supplies the
                // thumbnails.
                layoutAdapter = new CustomTypeAdapter(context, ResourceIdLists.TYPE_IDS, layoutId, new ItemClickHandler());
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.listView.setLayoutManager(layoutManager);
                holder.listView.setAdapter(layoutAdapter);
                if (holder.listView.getItemDecorationCount() == 0) {
                    holder.listView.addItemDecoration(new EdgeSpacingDecoration(DimensUtils.dipToPx(context, 12)));
                }
            } else {
                layoutAdapter.notifyDataSetChanged();
            }
        } else if (viewHolder instanceof TextWidthHolder) {
            TextWidthHolder holder = (TextWidthHolder) viewHolder;
            // Progress is restored from the stored width on each bind, and a fresh listener then
            // replaces any listener left from an earlier bind.
            holder.seekBar.setProgress(textWidth);
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtil.debug("SettingsTypeListAdapter", "onProgressChanged progress = " + progress);
                    // Keeps the field current so the next bind restores the same progress;
                    // fromUser is ignored, so changes made in code are reported too.
                    textWidth = progress;
                    // The raw progress is forwarded under the key custom_text_width.
                    valueListener.onCustomValueChanged(progress, "custom_text_width");
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtil.debug("SettingsTypeListAdapter", "onStopTrackingTouch");
                }
            });
        } else if (viewHolder instanceof TextSizeHolder) {
            TextSizeHolder holder = (TextSizeHolder) viewHolder;
            // seekBar进度从0开始，对应的文字大小最小为23
            holder.seekBar.setProgress(textSize - 23);
            // Example: a stored textSize of 30 shows progress 7, and dragging to progress 10
            // reports 33 under custom_text_size.
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtil.debug("SettingsTypeListAdapter", "onProgressChanged progress = " + progress);
                    // Stores the real size rather than the progress, so the next bind can subtract
                    // 23 again.
                    textSize = progress + 23;
                    valueListener.onCustomValueChanged(progress + 23, "custom_text_size");
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtil.debug("SettingsTypeListAdapter", "onStopTrackingTouch");
                }
            });
        }

        // The row at the last position gets a bottom margin of 100; setMargins takes pixels, not
        // dp.
        if (position == typeList.size() - 1) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)viewHolder.itemView.getLayoutParams();
            params.setMargins(0, 0, 0, 100);
            viewHolder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return typeList == null ? 0 : typeList.size();
    }

    /**
     * Must be set before any nested item is tapped, since ItemClickHandler calls it
     * unconditionally.
     */
    public void setItemClickListener(SettingsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Each nested list gets its own instance, but every instance reads this adapter's
     * nested-adapter fields.
     */
    private class ItemClickHandler implements SettingsItemClickListener {
        @Override
        public void onItemClick(int type, int position, int value) {
            LogUtil.info("SettingsTypeListAdapter", "onItemClick " + type + " " + position + " " + value);

            // By the time this runs, the tapped adapter has already stored its new selection;
            // types 0, 1, 2 and 5 then refresh that adapter so the mark moves to the tapped row.
            switch (type) {
                case 0:
                    styleAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    colorAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    backgroundAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    locationAdapter.notifyDataSetChanged();
                    break;
                // Type 6 and any other code skip the refresh and go straight to forwarding.
                default:
                    break;
            }
            // Forwarded after the refresh, with the arguments unchanged.
            itemClickListener.onItemClick(type, position, value);
        }
    }

    /**
     * Each list-row holder pairs the section title with the nested RecyclerView from the shared
     * list layout.
     */
    private static class StyleListHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        StyleListHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            listView = view.findViewById(R.id.rv_list);
        }
    }

    private static class ColorListHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        ColorListHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            listView = view.findViewById(R.id.rv_list);
        }
    }

    private static class BackgroundListHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        BackgroundListHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            listView = view.findViewById(R.id.rv_list);
        }
    }

    private static class TextWidthHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SeekBar seekBar;

        TextWidthHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            seekBar = view.findViewById(R.id.sb_text_width);
            // On FtBuild ROM versions of 11.0 or higher, the seek bar is passed to
            // ReflectUtils.enableVigourStyle once, when the holder is created, not on every bind.
            if (FtBuild.getRomVersion() >= 11.0f) {
                ReflectUtils.enableVigourStyle(seekBar);
            }
        }
    }

    private static class TextSizeHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SeekBar seekBar;

        TextSizeHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            seekBar = view.findViewById(R.id.sb_text_size);
            // Same ROM check as in the width holder, applied once per created holder.
            if (FtBuild.getRomVersion() >= 11.0f) {
                ReflectUtils.enableVigourStyle(seekBar);
            }
        }
    }

    private static class LocationListHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        LocationListHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            listView = view.findViewById(R.id.rv_list);
        }
    }

    private static class LayoutListHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        LayoutListHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_type_title);
            listView = view.findViewById(R.id.rv_list);
        }
    }
}
