/*
 * Hosts a grid of desk calendar style tiles in a preference row that cannot be selected. On bind
 * it finds the RecyclerView once and gives it a non-scrolling GridLayoutManager. It creates the
 * DeskCalendarStyleAdapter once, starting from the applied style in SettingsUtils, and syncs the
 * enabled state of the title and the list. Tile taps come back through StyleClickListener, which
 * opens either the download screen or the preview screen. updateAppliedStyle and
 * notifyStyleChanged redraw the tiles from current state.
 */
package com.vivo.nightpearl.view;

import m1.DensityManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.settings.SettingsItemClickListener;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.settings.DeskCalendarStylePreviewActivity;
import com.vivo.nightpearl.settings.DownloadStyleActivity;

import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import utils.StyleConstants;

import java.util.List;


public class DeskCalendarStyleSettingsPreference extends Preference {
    private Context context;
    private List styles;
    private DeskCalendarStyleAdapter styleAdapter;
    private RecyclerView styleList;
    private TextView titleView;
    private boolean itemsEnabled;

    public DeskCalendarStyleSettingsPreference(Context context) {
        this(context, null);
    }

    public DeskCalendarStyleSettingsPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskCalendarStyleSettingsPreference(Context context, AttributeSet attrs,
                                               int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DeskCalendarStyleSettingsPreference(Context context, AttributeSet attrs,
                                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    /**
     * 设置 RecyclerView 的 {@link View#setEnabled(boolean)}，并在 post 后设置其全部子 View
     */
    private void setListEnabled(boolean enabled){
        if(styleList != null){
            styleList.setEnabled(enabled);
            styleList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setViewTreeEnabled(styleList,enabled);
                }
            },0);
        }
    }

    /**
     * Depth-first walk that sets the view and every descendant to the same enabled state.
     */
    private static void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            for(int i = 0; i < viewGroup.getChildCount(); i++){
                View child = viewGroup.getChildAt(i);
                setViewTreeEnabled(child,enabled);
            }
        }
    }

    private void startStyleActivity(int styleId) {
        try {
            Intent intent;
            // Same test the adapter uses for the online badge. A style that is online and not
            // downloaded opens the download screen; any other style opens the preview screen with
            // "desk_calendar_style_id" as an extra.
            if (StyleConstants.isOnlineStyle("desk_calendar_" + styleId) && !PrefsUtils.isStyleDownloaded(context, styleId, "desk_calendar_")) {
                LogUtil.info("DeskCalendarStyleSettingsPreference", "startDownloadStyleActivity");
                intent = DownloadStyleActivity.createIntent(context, styleId, 1, 0xFFFFFFFF);
            } else {
                LogUtil.info("DeskCalendarStyleSettingsPreference", "startDeskCalendarStylePreviewActivity");
                intent = new Intent(context, DeskCalendarStylePreviewActivity.class);
                intent.putExtra("desk_calendar_style_id", styleId);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logThrowable("DeskCalendarStyleSettingsPreference", e);
        }
    }

    private void init(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_desk_calendar_style_settings);
        // The adapter holds this same list reference, so its contents set the tiles shown.
        styles = StyleConstants.deskCalendarStyleIds;
    }

    public void notifyStyleChanged() {
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Re-reads the applied style id and redraws the tiles. Before the first bind the adapter is
     * null and only the log runs; the first bind then reads the setting itself.
     */
    public void updateAppliedStyle() {
        int styleId = SettingsUtils.getDeskCalendarStyleId(context);
        LogUtil.info("DeskCalendarStyleSettingsPreference", "updateAppliedStyle:" + styleId);
        if (styleAdapter != null) {
            styleAdapter.setSelectedStyleId(styleId);
            styleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Views are looked up on the first bind and kept, so later binds reuse the cached
        // RecyclerView and title.
        if(styleList == null){
            styleList = (RecyclerView) holder.findViewById(R.id.rv_list);
        }
        if (styleList != null && styleList.getLayoutManager() == null) {
            // Two columns when folded and three otherwise. Vertical scrolling is turned off, so
            // the grid never scrolls inside its own bounds.
            int spanCount = DensityManager.isFolded(context) ? 2 : 3;
            styleList.setLayoutManager(new GridLayoutManager(styleList.getContext(), spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
        // Created once, with the style id read at that moment; later changes arrive through
        // updateAppliedStyle.
        if (styleAdapter == null) {
            int styleId = SettingsUtils.getDeskCalendarStyleId(context);
            styleAdapter = new DeskCalendarStyleAdapter(context, styleList, styles, styleId, new StyleClickListener());
            styleAdapter.setHasStableIds(true);
        }
        // Attaches the adapter only if the list has none, so repeated binds do not reset its
        // state.
        if (this.styleList != null && this.styleList.getAdapter() == null) {
            styleList.setAdapter(styleAdapter);
        }
        // 处理标题头
        if(titleView == null){
            titleView = (TextView) holder.findViewById(R.id.tv_desk_calendar_preference_title);
        }
        if(titleView != null){
            // The title follows itemsEnabled, which only setEnabled assigns and which starts
            // false. The list below follows isEnabled().
            if(itemsEnabled){
                titleView.setEnabled(true);
                titleView.setAlpha(1f);
            } else {
                titleView.setEnabled(false);
                titleView.setAlpha(0.3f);
            }
        }
        // 处理子项
        setListEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        itemsEnabled = isEnabled;
        setListEnabled(isEnabled);

        if(titleView != null){
            if (isEnabled) {
                titleView.setEnabled(true);
                titleView.setAlpha(1f);
            } else {
                titleView.setEnabled(false);
                titleView.setAlpha(0.3f);
            }
        }
        notifyStyleChanged();
    }

    /**
     * Only action type 0, which the adapter sends for every tile tap, opens an activity; other
     * types are only logged.
     */
    private class StyleClickListener implements SettingsItemClickListener {
        @Override
        public void onItemClick(int actionType, int position, int styleId) {
            LogUtil.info("DeskCalendarStyleSettingsPreference", "onItemClick " + actionType + " " + position + " " + styleId);
            if (actionType == 0) {
                startStyleActivity(styleId);
            }
        }
    }
}
