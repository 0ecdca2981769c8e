/*
 * Binds a list of clock-style entries to a RecyclerView, one thumbnail per item with a selection
 * frame, an applied label and a dynamic-style label. onCreateViewHolder inflates an item and sets
 * the applied-label image once, because that image depends only on the Material You setting.
 * onBindViewHolder then sets the thumbnail, picks the selection frame and toggles the two labels
 * for each item. Taps are passed as adapter positions to the OnItemClickListener. That listener
 * must be set before any item is tapped, because the click handler calls it without a null check.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.Bean.ClockSelectorItemBean;
import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.List;

import com.vivo.nightpearl.utils.LogUtil;

public class ClockSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * A raw list: every element must be a ClockSelectorItemBean, or binding throws
     * ClassCastException.
     */
    private List items;
    private OnItemClickListener itemClickListener;

    public ClockSelectorAdapter(Context context, List items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so the list must not be null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ClockSelectorItemBean itemBean = (ClockSelectorItemBean) items.get(position);
        LogUtil.info("ClockSelectorAdapter", "onBindViewHolder " + itemBean.getStyleId() + "  " + itemBean.getStyleBitmap());

        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        itemViewHolder.thumbView.setImageBitmap(itemBean.getStyleBitmap());
        // Selected items get the Material You frame or the standard one; all unselected items
        // share one drawable.
        if(itemBean.isSelected()){
            if(DeviceUtils.isMaterialYou(context)){
                itemViewHolder.selectedLabel.setImageResource(R.drawable.style_selected_bkg_materialyou);
            }else{
                itemViewHolder.selectedLabel.setImageResource(R.drawable.style_selected_bkg);
            }
        }else{
            itemViewHolder.selectedLabel.setImageResource(R.drawable.style_unselected_bkg);
        }

        // Both labels are set explicitly in each branch because holders are reused and would
        // otherwise keep the previous item's state.
        if(itemBean.isApplied()){
            itemViewHolder.applyLabel.setVisibility(View.VISIBLE);
        }else{
            itemViewHolder.applyLabel.setVisibility(View.GONE);
        }

        if(itemBean.isDynamicStyle()){
            itemViewHolder.dynamicLabel.setVisibility(View.VISIBLE);
        }else{
            itemViewHolder.dynamicLabel.setVisibility(View.GONE);
        }

        // The position is captured at bind time, so a tap reports the position from this holder's
        // latest bind.
        itemViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.info("ClockSelectorAdapter", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.clock_selector_item,parent,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        //时钟被应用标签mateialyou处理
        if(DeviceUtils.isMaterialYou(context)){
            itemViewHolder.applyLabel.setImageResource(R.drawable.apply_style_label_materialyou);
        }else{
            itemViewHolder.applyLabel.setImageResource(R.drawable.apply_style_label);
        }

      return itemViewHolder;
    }

    /**
     * Resolves the five child views once per holder, so binding needs no findViewById lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layoutRoot;
        ImageView thumbView;
        ImageView selectedLabel;
        ImageView applyLabel;
        ImageView dynamicLabel;

        public ItemViewHolder(View rootView){
            super(rootView);
            layoutRoot = rootView.findViewById(R.id.clock_selector_item_layout);
            thumbView = rootView.findViewById(R.id.clock_selector_item_thumb);
            selectedLabel = rootView.findViewById(R.id.clock_selector_item_selected_label);
            applyLabel = rootView.findViewById(R.id.clock_selector_item_apply_label);
            dynamicLabel = rootView.findViewById(R.id.clock_selector_item_dynamic_label);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
