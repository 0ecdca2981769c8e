/*
 * Builds the settings home list: a header row showing the style in use, one row per style category
 * with its own horizontal StyleListAdapter, and a bottom row. getItemViewType picks the row kind
 * from each TypeBean's type id (0 for the header, 11 for the bottom), and onCreateViewHolder
 * inflates the matching layout. Category adapters are cached in a SparseArray keyed by type id, so
 * a rebound row gets back the same adapter and list. refreshAll rebinds the header and tells every
 * cached category adapter to reload, so the current style and the thumbnails pick up changes.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.Bean.TypeBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.decoration.EdgeSpacingDecoration;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.List;

public class TypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TypeBean> types;
    /**
     * Filled lazily by getStyleAdapter and walked by refreshAll; entries are never removed, so a
     * category adapter lives as long as this adapter.
     */
    private SparseArray<StyleListAdapter> styleAdapters = new SparseArray<>();

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TOP = 0;
    private static final int TYPE_BOTTOM = 2;

    TypeListAdapter(Context context, List<TypeBean> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getItemViewType(int position) {
        // Guards the types.get call below against a null or empty list.
        if(null == types || types.size() <= 0){
            return TYPE_NORMAL;
        }
        int id = types.get(position).getTypeId();

        if(id == 0){
            return TYPE_TOP;
        }else if(id == 11){
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This inflation is used only for a view type outside the three cases, where it falls back
        // to a category row; each case inflates its own layout instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_style_list_layout, parent, false);

        switch(viewType){
            case TYPE_TOP:
                view = LayoutInflater.from(context).inflate(R.layout.item_current_layout, parent, false);
                return new TypeViewHolder(view);
            case TYPE_NORMAL:
                view = LayoutInflater.from(context).inflate(R.layout.item_style_list_layout, parent, false);
                return new StyleRowViewHolder(view);
            case TYPE_BOTTOM:
                view = LayoutInflater.from(context).inflate(R.layout.item_bottom_view_holder, parent, false);
                return new BottomViewHolder(view);
        }
        return new StyleRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.info("TypeListAdapter", "onBindViewHolder " + position);
        if (null == types || types.size() <= 0) {
            return;
        }

        final TypeBean typeBean = types.get(position);

        if(holder instanceof TypeViewHolder){
            TypeViewHolder typeViewHolder = (TypeViewHolder)holder;
            // The id comes from settings rather than from typeBean, so each bind of the header
            // shows the style currently set.
            int currentStyleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
            // ids from 1000 on are online styles
            if (currentStyleId >= 1000) {
                typeViewHolder.thumbView.setImageBitmap(BitmapUtils.createOnlineBitmap(currentStyleId, 0, 3));
            } else if (BehaviorWallpaperManager.isTargetCode(currentStyleId)) {
                // Ids below 1000 that BehaviorWallpaperManager.isTargetCode accepts are drawn with
                // createStyleBitmap, and every other id uses the stored bitmap.
                typeViewHolder.thumbView.setImageBitmap(BitmapUtils.createStyleBitmap(currentStyleId, 0, 3));
            } else {
                // This load runs on the main thread, unlike the ThumbnailTask used in the category
                // rows.
                typeViewHolder.thumbView.setImageBitmap(BitmapUtils.getBitmapFromStorage(currentStyleId));
            }
            final boolean isDynamicDraw = StyleSettings.DYNAMIC_STYLE_IDS.contains(currentStyleId);
            // INVISIBLE keeps the icon's space in the layout, whereas the category cells use GONE.
            typeViewHolder.dynamicIcon.setVisibility(isDynamicDraw ? View.VISIBLE : View.INVISIBLE);

            // Name and summary are both given the style name.
            typeViewHolder.nameView.setText(
                    ClockStyleTool.getNameByStyle(currentStyleId, context));
            typeViewHolder.summaryView.setText(
                    ClockStyleTool.getNameByStyle(currentStyleId, context));

            // The listener keeps the id read at this bind, so a style change shows up only after
            // the row is bound again, as refreshAll does.
            final int styleId = currentStyleId;
            typeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same split as the thumbnail: online ids open the theme detail page,
                    // target codes only show a toast, and every other id opens
                    // StyleSettingsActivity.
                    if (styleId >= 1000) {
                        openThemeDetail(styleId);
                    } else if (BehaviorWallpaperManager.isTargetCode(styleId)) {
                        Toast.makeText(context, context.getString(R.string.no_more_info), Toast.LENGTH_SHORT).show();
                    } else {
                        openStyleSettings(styleId);
                    }
                }
            });
        } else if(holder instanceof StyleRowViewHolder) {
            StyleRowViewHolder styleRowViewHolder = (StyleRowViewHolder)holder;
            int currentTypeId = typeBean.getTypeId();
            // Only type ids 1 to 10 are filled in; a row with any other type id that reaches this
            // holder keeps the title and list it already had.
            switch (currentTypeId) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    styleRowViewHolder.titleView.setText(typeBean.getTypeTitle());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    linearLayoutManager.setReverseLayout(false);
                    styleRowViewHolder.styleList.setLayoutManager(linearLayoutManager);
                    // The adapter comes from the cache by type id, so the style list passed here
                    // is used only the first time that id is bound.
                    styleRowViewHolder.styleList.setAdapter(getStyleAdapter(currentTypeId, typeBean.getStyleList()));
                    // Rows are recycled, so without this check each bind would add another
                    // decoration and the 12dp edge spacing would stack up.
                    if(0 == styleRowViewHolder.styleList.getItemDecorationCount())
                        styleRowViewHolder.styleList.addItemDecoration(new EdgeSpacingDecoration(DimensUtils.dipToPx(context, 12)));
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        if (types == null) {
            return 0;
        }
        return types.size();
    }

    private static class TypeViewHolder extends RecyclerView.ViewHolder {

        private ImageView dynamicIcon; // 动图标识
        private TextView titleView;
        private TextView nameView;
        private TextView summaryView;
        private ImageView thumbView;

        TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_type_title);
            nameView = itemView.findViewById(R.id.tv_style_name);
            summaryView = itemView.findViewById(R.id.tv_style_summary);
            thumbView = itemView.findViewById(R.id.iv_style_thumb);
            dynamicIcon = itemView.findViewById(R.id.iv_dynamic_icon);

            FontUtils.setTextSizePercentage(titleView, 55);
            FontUtils.setTextSizePercentage(nameView, 65);
            FontUtils.setTextSizePercentage(summaryView, 55);
        }

    }

    private static class StyleRowViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView styleList;
        StyleRowViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_type_title);
            styleList = itemView.findViewById(R.id.rv_style_list);
        }

    }
    private static class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    private void openThemeDetail(int styleId) {
        // Builds a themedetail URI that carries this package name, a fixed resource type and the
        // style id, to be opened with a VIEW intent.
        final String scheme = "themedetail://newthemehost?pkg="
                + "com.vivo.nightpearl" + "&restype=7"
                + "&id=" + styleId + "&isNeedFinishMainActivity=1";
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(scheme));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logThrowable("TypeListAdapter",e);
        }
    }

    private void openStyleSettings(int styleId) {
        try {
            Intent intent = new Intent(context, StyleSettingsActivity.class);
            intent.putExtra("style_id", styleId);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logThrowable("TypeListAdapter",e);
        }
    }

    /**
     * Rebinds position 0, which is the header when the type with id 0 comes first. It then
     * notifies each cached category adapter, so every visible style cell rebinds and runs its
     * thumbnail task again.
     */
    public void refreshAll() {
        notifyItemChanged(0);
        for (int i = 0; i < styleAdapters.size(); i++) {
            int key = styleAdapters.keyAt(i);
            if (styleAdapters.get(key) == null) {
                continue;
            }
            styleAdapters.get(key).notifyDataSetChanged();
        }
    }

    /**
     * For example, the first bind of type 3 creates an adapter for its style list and stores it
     * under key 3; later binds of type 3 return that adapter even if typeBean.getStyleList now
     * gives another list.
     */
    private RecyclerView.Adapter getStyleAdapter(int typeId, List<Integer> styles) {
        if (styleAdapters.get(typeId) == null) {
            StyleListAdapter styleListAdapter = new StyleListAdapter(context, styles);
            styleAdapters.put(typeId, styleListAdapter);
        }
        return styleAdapters.get(typeId);
    }

}
