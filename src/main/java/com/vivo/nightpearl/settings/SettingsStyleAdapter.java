/*
 * Shows style previews keyed by integer style id and tracks the chosen style by id rather than by
 * position. A click records the previous and new ids, raises one-shot pending flags and reports
 * code 0, the position and the id to the listener. On each bind, the row's id is compared with
 * those fields to show, animate in, animate out or hide the mark. A preview is either drawn on the
 * fly or loaded from storage, depending on StyleManager. removeStyle deletes an id and moves the
 * selection to a neighbouring style.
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
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.List;

import com.vivo.nightpearl.utils.LogUtil;
import style.StyleManager;

public class SettingsStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List items;

    private int selectedPosition;

    /**
     * Holds a style id here, not a position; it starts at 0 until the first click.
     */
    private int previousSelected;

    /**
     * The current style id; every selection comparison in bind and removeStyle uses this field.
     */
    private int selectedStyle;

    private SettingsItemClickListener listener;

    private String contentDescription;

    private boolean selectPending = false;

    private boolean deselectPending = false;

    public SettingsStyleAdapter(Context context, List items, int selectedStyle, int selectedPosition, SettingsItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedStyle = selectedStyle;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it change the rows.
     */
    public List getItems() { return this.items; }

    @Override
    public int getItemCount() { return (this.items == null) ? 0 : this.items.size(); }

    /**
     * 移除指定样式，并选中相邻的样式
     */
    public void removeStyle(int styleId) {
        // Null or empty list: nothing is removed or reported.
        if (this.items == null || this.items.size() == 0) {
            return;
        }

        // A lone item is removed whatever its id, without changing selectedStyle or calling the
        // listener.
        if (this.items.size() == 1) {
            this.items.remove(0);
            return;
        }

        // Linear search for the first matching id; if the id is absent, removeIndex stays -1 and
        // nothing changes.
        int removeIndex = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if (((Integer)this.items.get(i)).intValue() == styleId) {
                removeIndex = i;
                break;
            }
        }

        LogUtil.debug("SettingsStyleAdapter", "index = " + removeIndex + "; styleId = " + styleId);

        if (removeIndex != -1) {
            this.items.remove(removeIndex);
            // The item that moves into the freed slot is chosen, or the new last item if the
            // removed one was last. For [3,7,9], removing 9 (index 2) leaves [3,7] and selects
            // index 1, style 7. Removing 3 selects index 0, style 7.
            int selectIndex = removeIndex;
            if (removeIndex >= this.items.size()) {
                selectIndex = this.items.size() - 1;
            }

            LogUtil.debug("SettingsStyleAdapter", "selectIndex = " + selectIndex);
            this.selectedStyle = ((Integer)this.items.get(selectIndex)).intValue();
            LogUtil.debug("SettingsStyleAdapter", " mSelectedStyle = " + this.selectedStyle);

            // Only the newly chosen row will animate in; previousSelected keeps its old id, so the
            // removed style's mark is not animated out.
            selectPending = true;
            deselectPending = false;
            // The adapter does not notify RecyclerView here; the listener receives the new index
            // and id.
            this.listener.onItemClick(0, selectIndex, selectedStyle);
        }
    }

    public void setContentDescription(String contentDescription) { this.contentDescription = contentDescription; }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // The item at this position is the style id used for every comparison below.
        final int styleId = ((Integer)this.items.get(position)).intValue();
        StyleViewHolder viewHolder = (StyleViewHolder)holder;
        viewHolder.itemView.setContentDescription(this.contentDescription);

        viewHolder.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View param1View) {
                    LogUtil.debug("SettingsStyleAdapter", "styleId = " + styleId);
                    // Stores the old id before replacing it, so the next bind can fade the
                    // previous row's mark out.
                    previousSelected = selectedStyle;
                    selectPending = true;
                    deselectPending = true;
                    selectedStyle = styleId;
                    listener.onItemClick(0, position, styleId);
                }
            });
        // Clicking the chosen style makes both ids equal, so its row takes this branch.
        if (styleId == selectedStyle && styleId == previousSelected) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            // Unlike the other adapters, this branch also forces full opacity on the recycled mark
            // view.
            viewHolder.selectedIcon.setAlpha(1.0F);
        } else if (styleId == selectedStyle) {
            AnimationUtils2.animateSelection(viewHolder.selectedIcon, 0, selectPending);
            selectPending = false;
        } else if (styleId == previousSelected) {
            AnimationUtils2.animateSelection(viewHolder.selectedIcon, 1, deselectPending);
            deselectPending = false;
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
        DeviceUtils.getInstance();
        if (DeviceUtils.isMaterialYou(context)) {
            viewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg_materialyou);
        } else {
            viewHolder.selectedIcon.setBackgroundResource(R.drawable.style_selected_bkg);
        }

        // 动态样式和非动态样式处理
        viewHolder.dynamicIcon.setVisibility(
                StyleSettings.DYNAMIC_STYLE_IDS.contains(Integer.valueOf(styleId)) ? View.VISIBLE : View.GONE);
        // The preview is generated with BitmapUtils.createStyleBitmap when dynamic preview is
        // enabled; otherwise a stored bitmap for the id is loaded.
        viewHolder.icon.setImageBitmap((StyleManager.getInstance().isDynamicPreviewEnabled())
                ? BitmapUtils.createStyleBitmap(styleId, 0, 3) : BitmapUtils.getBitmapFromStorage(styleId));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_style_item_layout, parent, false);
        return new StyleViewHolder(view);
    }

    /**
     * Binds the preview, the selection mark, the apply icon and the dynamic badge from the style
     * item layout.
     */
    private static class StyleViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private ImageView selectedIcon;

        private ImageView applyIcon;

        private ImageView dynamicIcon;

        StyleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_style);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            applyIcon = itemView.findViewById(R.id.iv_apply);
            dynamicIcon = itemView.findViewById(R.id.iv_dynamic_icon);
        }
    }
}
