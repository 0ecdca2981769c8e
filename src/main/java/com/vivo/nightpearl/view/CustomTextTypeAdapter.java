/*
 * Lists text-style thumbnails from CustomTextTypeBean entries in a RecyclerView and marks the one
 * at selectedPosition through the image's selected state. Every row gets the same click listener
 * passed in, so that listener must work out which row was tapped from the view it receives.
 * setSelectedPosition moves the mark and rebinds all rows.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.R;

import java.util.List;

public class CustomTextTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CustomTextTypeBean> items;
    private View.OnClickListener clickListener;
    /**
     * Index of the marked row; a value outside the list marks no row.
     */
    private int selectedPosition;

    public CustomTextTypeAdapter(Context context, List<CustomTextTypeBean> list, View.OnClickListener cl, int selectPosition) {
        this.context=context;
        this.items=list;
        this.clickListener=cl;
        this.selectedPosition = selectPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_text_type, parent, false);
        return new CustomTextTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 刷新界面显示
        if(holder instanceof CustomTextTypeViewHolder){
            // With a null or empty list, nothing is bound.
            if(null!=items&&items.size()>0){
                CustomTextTypeViewHolder viewHolder=(CustomTextTypeViewHolder)holder;
                CustomTextTypeBean itemData=items.get(position);
                if(null!=itemData){
                    viewHolder.thumbImage.setImageResource(itemData.getDrawableId());
                    // The selected state is set to true or false on every bind. A recycled view
                    // therefore never keeps the mark from an earlier row.
                    if(selectedPosition == position){
                        viewHolder.thumbImage.setSelected(true);
                    }else{
                        viewHolder.thumbImage.setSelected(false);
                    }
                    // The row view, not the image, receives the shared listener.
                    viewHolder.itemView.setOnClickListener(this.clickListener);
                }
            }
        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    private class CustomTextTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;

        CustomTextTypeViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_thumb);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged rebinds every row, which clears the old mark as well as setting the
        // new one.
        notifyDataSetChanged();
    }
}
