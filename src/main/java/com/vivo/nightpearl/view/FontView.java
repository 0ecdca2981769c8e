/*
 * Inflates font_view and shows a font name whose background switches between a border when checked
 * and a plain background when not.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;

public class FontView extends RelativeLayout {
    private Context context;
    private TextView fontNameView;

    public FontView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater lif = LayoutInflater.from(context);
        View contentView = lif.inflate(R.layout.font_view, null);
        // The text view is kept for setChecked, and only the font_root_view child is added to this
        // layout, centred.
        fontNameView= contentView.findViewById(R.id.font_name_view);
        RelativeLayout rootView = contentView.findViewById(R.id.font_root_view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(rootView,params);
    }

    public void setChecked(boolean checked){
        if(checked){
            fontNameView.setBackgroundResource(R.drawable.fontview_border);
        }else{
            fontNameView.setBackgroundResource(R.drawable.fontview_background);
        }

    }
}
