/*
 * Builds the rows of a desk-calendar style settings list, where each entry of the item list is an
 * integer view type that picks a hint row (13), a color picker (1), a font picker (7) or a delete
 * button (14). The color and font rows each host a nested horizontal list. Its adapter is built
 * once, on first bind, from the style's swatches or fonts and the saved indices in the settings
 * bean, and later binds only refresh it. Clicks in those nested lists go through
 * ItemClickListener, which refreshes the matching nested adapter and then forwards to the caller's
 * callback. The hint text depends on the style and on the weather state set through
 * setWeatherState; for styles 7 and 10, states 1 to 5 turn it into a tappable link handled by
 * weatherActionListener.
 */
package com.vivo.nightpearl.settings;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.nightpearl.Bean.StyleTypeValueSettingsBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.decoration.StyleItemDecoration;
import com.vivo.nightpearl.view.VivoAnnotationSpan;
import com.vivo.nightpearl.utils.NestedScrollLayout;

import com.vivo.nightpearl.utils.ColorUtils;
import e2.NetworkUtils;
import com.vivo.nightpearl.utils.ClockStyleTool;
import e2.WeatherCodeMapper;


import java.util.List;

public class DeskCalendarStyleSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DeskCalendarStyleSettingsAdapter";

    private final Context context;
    private final int styleType;
    /**
     * Raw list whose elements are cast to int in getItemViewType, so each must be an Integer view
     * type; its size is the row count, and null means no rows.
     */
    private final List items;
    /**
     * Receives every nested-list click after the matching nested adapter is refreshed, plus one
     * font event when the font adapter is first built.
     */
    private final SettingsItemClickListener adapterCallback;
    /**
     * Attached only to the delete button of row type 14; when null, that button gets no listener.
     */
    private final View.OnClickListener itemClickListener;
    /**
     * Created on the first bind of a color row and then kept, so the selection, scroll position
     * and spacing are set up once.
     */
    private SettingsColorAdapter colorAdapter;
    private SettingsFontAdapter fontAdapter;
    /**
     * Font index taken from the settings bean at the moment the font adapter is built.
     */
    private int currentFont;
    /**
     * Defaults to 0, which keeps the plain tip text; only values 1 to 5 switch styles 7 and 10 to
     * a linked message.
     */
    private int weatherState;
    /**
     * Supplies the saved color and font indices used to seed the nested adapters.
     */
    private final StyleTypeValueSettingsBean styleBean;


    /**
     * Runs only for styles 7 and 10, from the "weather_action" link in the hint row. States 1 to 5
     * open the page that fixes that state; 0 and other values do nothing.
     */
    private final View.OnClickListener weatherActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (styleType == 7 || styleType == 10) {
                // State 4 opens the network settings, states 2, 3 and 5 all open the weather
                // settings, and state 1 opens the install page with false as the second argument.
                switch (weatherState) {
                    case 4:
                        NetworkUtils.openNetworkSettings(context);
                        break;
                    case 2:
                    case 3:
                        WeatherCodeMapper.openWeatherSettings(context);
                        break;
                    case 5:
                        WeatherCodeMapper.openWeatherSettings(context);
                        break;
                    case 1:
                        WeatherCodeMapper.launchInstallPage(context, false);
                        break;
                    default:
                        // 其他错误状态不处理
                        break;
                }
            }
        }
    };

    /**
     * 创建自定义ClickListener，以实现对颜色和字体列表点击事件的处理
     */
    private class ItemClickListener implements SettingsItemClickListener {
        @Override
        public void onItemClick(int type, int code, int position) {
            LogUtil.debug(TAG, "onItemClick " + type + " " + code + " " + position);
            switch (type) {
                case 1:
                    colorAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    fontAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            adapterCallback.onItemClick(type, code, position);
        }
    }

    /**
     * Only stores references, and nothing is inflated or read from the bean until rows are bound;
     * the list is kept as given, so later changes to it show up in getItemCount and
     * getItemViewType.
     */
    public DeskCalendarStyleSettingsAdapter(Context context, int styleId, List list, SettingsItemClickListener callback, View.OnClickListener clickListener, StyleTypeValueSettingsBean itemTypeValue) {
        this.context = context;
        this.styleType = styleId;
        this.items = list;
        this.adapterCallback = callback;
        this.itemClickListener = clickListener;
        this.styleBean = itemTypeValue;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(this.context).inflate(R.layout.settings_item_list_layout, parent, false);
                viewHolder = new ColorViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(this.context).inflate(R.layout.settings_item_list_layout, parent, false);
                viewHolder = new FontViewHolder(view);
                break;
            case 13:
                view = LayoutInflater.from(this.context).inflate(R.layout.settings_item_hint, parent, false);
                HintViewHolder hintHolder = new HintViewHolder(view);
                hintHolder.hintText.setGravity(Gravity.CENTER);
                viewHolder = hintHolder;
                break;
            case 14:
                view = LayoutInflater.from(this.context).inflate(R.layout.settings_delete_item_layout, parent, false);
                DeleteViewHolder deleteViewHolder = new DeleteViewHolder(view);
                if (this.itemClickListener != null) {
                    deleteViewHolder.deleteButton.setOnClickListener(this.itemClickListener);
                }
                viewHolder = deleteViewHolder;
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HintViewHolder) {
            HintViewHolder hintHolder = (HintViewHolder) holder;
            // Plain tip for this style, used whenever no weather link applies; styles without a
            // tip give an empty string.
            String tip = getTipText(styleType);
            switch (styleType) {
                case 7: {
                    // Example: state 3 picks weather_error_tip, state 4 keeps the no-network
                    // default, and state 0 or 6 falls back to the plain tip.
                    if (weatherState > 0 && weatherState <= 5) {
                        // The spec pairs the weather_action annotation with weatherActionListener;
                        // LinkMovementMethod is set afterwards so that clickable spans in the
                        // resulting text react to taps.
                        VivoAnnotationSpan.AnnotationSpec spec = new VivoAnnotationSpan.AnnotationSpec(
                                "weather_action", weatherActionListener);
                        int tipResId = R.string.weather_no_network_tip;
                        if (weatherState == 3 || weatherState == 2) {
                            tipResId = R.string.weather_error_tip;
                        } else if (weatherState == 1) {
                            tipResId = R.string.weather_no_install_tip;
                        } else if (weatherState == 5) {
                            tipResId = R.string.weather_disable_tip;
                        }
                        CharSequence charSequence = VivoAnnotationSpan.applyAnnotations(
                                context.getText(tipResId),
                                context, spec);
                        hintHolder.hintText.setText(charSequence);
                        hintHolder.hintText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        hintHolder.hintText.setText(tip);
                    }
                    break;
                }
                case 10: {
                    if (weatherState > 0 && weatherState <= 5) {
                        VivoAnnotationSpan.AnnotationSpec spec = new VivoAnnotationSpan.AnnotationSpec(
                                "weather_action", weatherActionListener);
                        int tip_resId;
                        CharSequence s;
                        // Style 10 uses its own strings. For states 2 and 3, and for the default
                        // branch (reached only by state 4, given the range check), the text is
                        // built by createResourceSpannable with this style's desk calendar name.
                        switch (weatherState) {
                            case 1:
                                s = VivoAnnotationSpan.applyAnnotations(context.getText(R.string.weather_uninstalled_tip),
                                        context, spec);
                                tip_resId = R.string.weather_uninstalled_tip;
                                break;
                            case 5:
                                s = VivoAnnotationSpan.applyAnnotations(context.getText(R.string.weather_disable_tip_and_use),
                                        context, spec);
                                tip_resId = R.string.weather_disable_tip_and_use;
                                break;
                            case 2:
                            case 3:
                                s = VivoAnnotationSpan.createResourceSpannable(R.string.weather_unauthorized_tip_and_set,
                                        context, ClockStyleTool.getDeskCalendarNameByStyle(styleType, context), spec);
                                tip_resId = R.string.weather_unauthorized_tip_and_set;
                                break;
                            default:
                                s = VivoAnnotationSpan.createResourceSpannable(R.string.weather_network_error_tip,
                                        context, ClockStyleTool.getDeskCalendarNameByStyle(styleType, context), spec);
                                tip_resId = R.string.weather_network_error_tip;
                                break;
                        }
                        // The result of this call is not used.
                        VivoAnnotationSpan.applyAnnotations(
                                context.getText(tip_resId),
                                context, spec);
                        hintHolder.hintText.setText(s);
                        hintHolder.hintText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        hintHolder.hintText.setText(tip);
                    }
                    break;
                }
                default: {
                    hintHolder.hintText.setText(tip);
                    break;
                }
            }

        } else if (holder instanceof ColorViewHolder) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            // Applied on every bind, including rebinds of a reused holder, before the nested list
            // is checked.
            colorHolder.nestedScrollLayout.setDisallowInterceptEnable(true);
            colorHolder.titleView.setText(R.string.setting_type_color);
            colorHolder.titleView.setVisibility(View.VISIBLE);
            // itemWidth is a 40 dp swatch slot and screenWidth the display width, both in pixels;
            // together they estimate how many swatches fit on screen.
            int itemWidth = DimensUtils.dipToPx(context, 40.0F);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (colorAdapter == null) {
                // The color adapter's selected index is one more than the saved color, while the
                // scroll position below uses the saved color itself.
                int colorIndex = styleBean.getColor() + 1;
                colorAdapter = new SettingsColorAdapter(context, ColorUtils.getDeskCalendarSwatches(styleType), colorIndex, new ItemClickListener());
                colorHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false));
                // A saved color past the last swatch scrolls to 0 instead; for example, 8 swatches
                // and saved color 9 give showPosition 0.
                int showPosition = styleBean.getColor() > ColorUtils.getDeskCalendarSwatches(styleType).size() - 1 ? 0 : styleBean.getColor();
                colorHolder.recyclerView.scrollToPosition(showPosition);
                // Example: screenWidth 1080 px and itemWidth 120 px (40 dp at density 3) give 9
                // visible with remainder 0, which is not over 60, so 1 is added; with 12 swatches
                // the limit is 12 - 9 + 1 = 4, so positions 1 to 3 scroll back by 18 dp, while 0
                // and positions near the end do not.
                if (showPosition != 0 && showPosition < ColorUtils.getDeskCalendarSwatches(styleType).size() - (screenWidth / itemWidth) + (screenWidth % itemWidth > (itemWidth / 2) ? 0 : 1)) {
                    int dw = DimensUtils.dipToPx(context, 18.0F);
                    colorHolder.recyclerView.smoothScrollBy(-dw, 0);
                }
                colorHolder.recyclerView.setAdapter(colorAdapter);
                // The count check keeps spacing from stacking if the same RecyclerView is set up
                // again.
                if (colorHolder.recyclerView.getItemDecorationCount() == 0) {
                    StyleItemDecoration itemDecoration = new StyleItemDecoration(DimensUtils.dipToPx(context, 18.0F));
                    colorHolder.recyclerView.addItemDecoration(itemDecoration);
                }
            } else {
                // Later binds only refresh the existing adapter; the layout manager, adapter and
                // spacing are attached on the first bind alone.
                colorAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof FontViewHolder) {
            FontViewHolder fontHolder = (FontViewHolder) holder;
            fontHolder.nestedScrollLayout.setDisallowInterceptEnable(true);
            fontHolder.titleView.setText(R.string.setting_type_font);
            if (fontAdapter == null) {
                currentFont = styleBean.getFont();
                fontAdapter = new SettingsFontAdapter(
                        FontUtils.getFontsForStyle(styleType),
                        currentFont,
                        new ItemClickListener(), context.getString(R.string.setting_type_font));
                // Reports the saved font to the caller as a type-7 click, with position equal to
                // the font index, once, when the font adapter is first built.
                adapterCallback.onItemClick(7, currentFont, currentFont);
                fontHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false));
                fontHolder.recyclerView.setAdapter(fontAdapter);
                if (fontHolder.recyclerView.getItemDecorationCount() == 0) {
                    // Font items are spaced 12 dp apart, against 18 dp for colors.
                    StyleItemDecoration itemDecoration = new StyleItemDecoration(DimensUtils.dipToPx(context, 12.0F));
                    fontHolder.recyclerView.addItemDecoration(itemDecoration);
                }
            } else {
                fontAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list gives the hint type, though getItemCount is then 0, so no row asks for it.
        if (items == null) {
            return 13;
        }
        // Each element is the row's view type and must be an Integer, or the cast fails.
        return (int) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Maps style ids to their tip strings; styles 7 and 10 also use these as fallbacks when no
     * weather link is shown, and every other id returns empty text.
     */
    private String getTipText(int styleId) {
        switch (styleId) {
            case 7:
                return context.getString(R.string.weather_clock_tip);
            case 10:
                return context.getString(R.string.desk_calendar_style_starry_field_tips);
            case 11:
                return context.getString(R.string.desk_calendar_style_lively_agile_tips);
            case 8:
                return context.getString(R.string.desk_calendar_style_creative_digital_tips);
            case 9:
                return context.getString(R.string.desk_calendar_style_digital_dial_tips);
            case 4:
                return context.getString(R.string.desk_calendar_style_moon_tips);
            default:
                return "";
        }
    }

    /**
     * Stores the state and asks for every row to be rebound, which is how the hint row picks up
     * the new weather message.
     */
    public void setWeatherState(int weatherState) {
        this.weatherState = weatherState;
        notifyDataSetChanged();
    }

    public int getWeatherState() {
        return weatherState;
    }

    /**
     * Looks up the hint text view and a second view by id in the inflated hint layout.
     */
    private static class HintViewHolder extends RecyclerView.ViewHolder {
        private final TextView hintText;
        private final View hintHeightView;

        HintViewHolder(View itemView) {
            super(itemView);
            hintText = itemView.findViewById(R.id.tv_type_hint);
            hintHeightView = itemView.findViewById(R.id.hint_hide_height);
        }
    }

    /**
     * Unlike the font holder, moves the title 26 dp from the start edge; the cast requires the
     * title's layout params to be LinearLayout params.
     */
    private static class ColorViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final VRecyclerView recyclerView;
        private final NestedScrollLayout nestedScrollLayout;

        ColorViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_type_title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMarginStart(DimensUtils.dipToPx(itemView.getContext(), 26.0F));
            titleView.setLayoutParams(layoutParams);
            recyclerView = itemView.findViewById(R.id.rv_list);
            nestedScrollLayout = itemView.findViewById(R.id.nl);
        }
    }

    /**
     * Finds the same views as the color holder but keeps the layout's own title margin.
     */
    private static class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private VRecyclerView recyclerView;
        private NestedScrollLayout nestedScrollLayout;

        FontViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_type_title);
            recyclerView = itemView.findViewById(R.id.rv_list);
            nestedScrollLayout = itemView.findViewById(R.id.nl);
        }
    }

    /**
     * Holds the button that receives the external click listener in onCreateViewHolder.
     */
    private static class DeleteViewHolder extends RecyclerView.ViewHolder {

        private final VButton deleteButton;

        DeleteViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }
}
