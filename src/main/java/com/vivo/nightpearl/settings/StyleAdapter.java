/*
 * Shows style previews in a horizontal list, each bound from its style id. Selection is kept as a
 * style id rather than a position, so the mark follows a style wherever it sits in the list. A
 * click stores the id and reports type code 0, the position and the id through
 * SettingsItemClickListener. The preview bitmap comes from one of two BitmapUtils sources, chosen
 * on each bind by asking SpecialDisplayManager.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Integer> styleIds;
    private SettingsItemClickListener listener;
    /**
     * Style id of the marked item, compared against each row's id rather than its position.
     */
    private int selectedStyle;
    private int secondaryValue;

    public StyleAdapter(Context context, List<Integer> items, int selectedItem, int secondaryValue, SettingsItemClickListener listener) {
        this.context = context;
        this.styleIds = items;
        this.selectedStyle = selectedItem;
        this.secondaryValue = secondaryValue;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_style_item_layout, viewGroup, false);
        return new StyleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // This id drives the mark, the dynamic badge, the preview and the click report.
        final int styleId = styleIds.get(position);
        StyleHolder holder = (StyleHolder) viewHolder;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info("SettingsStyleAdapter", "styleId = " + styleId);
                StyleAdapter.this.selectedStyle = styleId;
                // Value is the style id, so the receiver can apply the style without looking it up
                // by position.
                listener.onItemClick(0, position, styleId);
            }
        });
        // Visibility is set both ways so that recycled holders do not keep a stale mark.
        holder.selectedMark.setVisibility(styleId == selectedStyle ? View.VISIBLE : View.GONE);
        // The badge appears only for ids listed in StyleSettings.DYNAMIC_STYLE_IDS.
        holder.dynamicIcon.setVisibility(StyleSettings.DYNAMIC_STYLE_IDS.contains(styleId) ? View.VISIBLE : View.GONE);
        // When SpecialDisplayManager reports isSmartAodEnabled, the preview is built by
        // createSpecialBitmap with the fixed arguments 0 and 3; otherwise
        // getSettingsBitmapFromStorage loads it for the id. The check runs on every bind, so a
        // change shows after the next refresh.
        holder.styleImage.setImageBitmap(SpecialDisplayManager.getInstance().isSmartAodEnabled() ?
            BitmapUtils.createSpecialBitmap(styleId, 0, 3) : BitmapUtils.getSettingsBitmapFromStorage(styleId));
    }

    @Override
    public int getItemCount() {
        return styleIds == null ? 0 : styleIds.size();
    }

    private static class StyleHolder extends RecyclerView.ViewHolder {
        private ImageView styleImage;
        private ImageView selectedMark;
        private ImageView applyMark;
        private ImageView dynamicIcon;

        StyleHolder(View view) {
            super(view);
            styleImage = view.findViewById(R.id.iv_style);
            selectedMark = view.findViewById(R.id.iv_selected);
            applyMark = view.findViewById(R.id.iv_apply);
            dynamicIcon = view.findViewById(R.id.iv_dynamic_icon);
        }
    }
}
