/*
 * Shows a settings row with a live preview of the chosen screen-off clock style, a horizontal
 * strip of style thumbnails, and preview and apply buttons. Three style ids are tracked:
 * appliedStyle mirrors the saved setting, selectedStyle is the highlighted thumbnail whose clock
 * is inflated into the preview, and previewStyle only follows the applied style in some cases.
 * onCreateView reads the saved style, resets it to the default when smart AOD rejects it, builds
 * the clock, wires the thumbnails and starts rendering their bitmaps in the background. Tapping a
 * thumbnail rebuilds the preview, apply saves the selection and notifies the style listener, and
 * onResume resyncs with the stored setting. onCreateView must run before the other refresh
 * methods, because they use the views it creates; thumbnail taps and refresh check the initialized
 * flag for this.
 */
package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.FtFeature;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.ThumbUpdateListener;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScrollviewEffectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.GetPositionHorizontalScrollView;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.ScaleRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class NightPearlSettingsSpecialPreview extends Preference implements View.OnClickListener {

    private static final String TAG = "NightPearlSettingsSpecialPreview";
    /**
     * Style id last read from or written to settings; it decides which thumbnail shows the applied
     * label.
     */
    private int appliedStyle = ClockConfig.defaultStyleId;
    /**
     * Style id whose thumbnail is highlighted and whose clock layout is in the preview; both
     * buttons act on this id.
     */
    private int selectedStyle = ClockConfig.defaultStyleId;
    /**
     * Set to the applied style on creation, and in onResume only when the newly applied style has
     * no thumbnail in ClockConfig.activeLayoutIds.
     */
    private int previewStyle = ClockConfig.defaultStyleId;

    /**
     * Becomes true at the end of onCreateView; until then thumbnail taps are ignored and refresh
     * does nothing.
     */
    private boolean initialized = false;
    /**
     * Minimum gap in milliseconds between two preview launches; a second tap 600 ms after the
     * first is dropped, one 1200 ms later opens the preview again.
     */
    private static final long CONFIRM_TIME_GAP = 1000;
    private long lastClickTime = 0; // record last click time

    /**
     * Receives the style id after apply; onClick calls it without a null check, so
     * setStyleListener must run before the apply button can be tapped.
     */
    private ThumbUpdateListener styleListener;
    
    private LayoutInflater inflater;
    private Activity activity;
    private Context context;
    private View rootView;

    private GetPositionHorizontalScrollView styleScrollView;
    /**
     * These four arrays run parallel to ClockConfig.activeLayoutIds: index i holds the views for
     * style activeLayoutIds[i].
     */
    private ImageView[] thumbs;
    private ImageView[] thumbSelectedBkgs;
    private ImageView[] thumbAppliedLabels;
    private RelativeLayout[] thumbLayouts;


    /**
     * Holds exactly one inflated clock layout at a time; initClock clears it and adds the layout
     * for the new style.
     */
    private ScaleRelativeLayout clockContainer;
    private View clockView;
    private TextView previewButton;
    private TextView applyButton;

    /**
     * These fields point into clockView; each initClock reassigns only the ones its style uses, so
     * the others may still refer to views of an earlier layout.
     */
    private TextView timeText;
    private TextView timeAllText;
    private TextView dateText;
    private TextView dayOfWeekText;
    private TextView hourTensText;
    private TextView hourOnesText;
    private TextView minuteTensText;
    private TextView minuteOnesText;
    /**
     * Rotated in degrees by updateClock for the analog styles 404 to 406.
     */
    private ImageView hourHand;
    private ImageView minuteHand;

    /**
     * Every constructor keeps the context, which is later used for settings, resources,
     * preferences and starting the preview activity.
     */
    public NightPearlSettingsSpecialPreview(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public NightPearlSettingsSpecialPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NightPearlSettingsSpecialPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NightPearlSettingsSpecialPreview(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view returned by the superclass is not used; the preference shows rootView instead.
        super.onCreateView(parent);

        // The inflater is kept in a field because initClock inflates a new clock layout on every
        // style change.
        inflater = (LayoutInflater) AODApplication.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(
                R.layout.nightpearl_settings_special_preview, null);

        clockContainer = rootView.findViewById(R.id.nightpearl_settings_time_container);
        previewButton = rootView.findViewById(R.id.preview_button);
        applyButton = rootView.findViewById(R.id.apply_button);
       
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setTextColor2(previewButton, R.color.blue_os11);
            ColorUtils.setTextColor2(applyButton, R.color.blue_os11);
        }

        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        styleScrollView = rootView.findViewById(R.id.style_ScrollView);
        // Returns false so the scroll view still handles the gesture; on finger lift it asks the
        // scroll view to watch for the end of scrolling, which later calls onScrollStop.
        styleScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    styleScrollView.startScrollStopCheck();
                }
                return false;
            }
        });
        
        // Records a tracking event each time the thumbnail strip stops scrolling.
        styleScrollView.setOnScrollStopListner(new GetPositionHorizontalScrollView.OnScrollStopListener() {

            @Override
            public void onScrollStop() {
                LogUtil.debug(TAG, "onScrollToRightEdge");
                CdcTracker.getInstance().trackEvent("002|003|02|074", null);
            }
        });
        
        ScrollviewEffectUtils.getInstance().setSpringEffect(styleScrollView);

        // Any exception while reading the saved style falls back to the default style id.
        try {
            appliedStyle = SettingsUtils.getScreenOffRemindStyle(context,0);
        } catch (Exception e) {
            LogUtil.error(TAG, "mClockStyle or mDisplayId init error");
            appliedStyle = ClockConfig.defaultStyleId;
        }

        // With smart AOD enabled, a saved style it does not accept is replaced by the default and
        // written back, so the setting and this screen agree.
        if(SpecialDisplayManager.getInstance().isSmartAodEnabled()){
            if(!SpecialDisplayManager.getInstance().isAodStyle(appliedStyle)) {
                LogUtil.info(TAG, "Illegal style, reset to default style!!!");
                appliedStyle = ClockConfig.defaultStyleId;
                SettingsUtils.setClockStyle(context, appliedStyle,0);
            }
        }

        // Selection starts on the applied style, so the highlighted thumbnail matches the saved
        // one when the screen opens.
        selectedStyle = appliedStyle;
        previewStyle = appliedStyle;
        // Order matters: initClock needs the inflater and container found above, and
        // initThumbnails must fill the thumbs array before loadThumbnails renders into it.
        initClock(appliedStyle);
        initThumbnails(rootView);
        loadThumbnails();
        
        // Night mode is set on the root view only when supported; any failure is logged and the
        // view is still returned.
        if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                DeviceUtils.getInstance().setNightMode(rootView, 0);
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
        
        // Set last so that taps arriving while the views are still being built are ignored.
        initialized = true;
        return rootView;
    }


    /**
     * Rereads the saved style, which may differ from appliedStyle after the screen returns to the
     * foreground, and brings the selection, preview, highlight and label in line with it.
     */
    public void onResume(){
        int currentAppliedStyle;
        try {
            currentAppliedStyle = SettingsUtils.getScreenOffRemindStyle(context,0);
        } catch (Exception e) {
            currentAppliedStyle = ClockConfig.defaultStyleId;
        }

        // Saved ids 4 through 6 return here, before the clock or thumbnails are refreshed.
        if(currentAppliedStyle >= 4 && currentAppliedStyle <= 6) {
            return;
        }
        LogUtil.info(TAG, "onResume: mApplyClockStyle = "+appliedStyle+" currentApplyStyleId= "+currentAppliedStyle+", mSelectedStyleId = "+selectedStyle);
        // On a mismatch the selection follows the newly saved style, its single thumbnail is
        // re-rendered when it has one, the preview is rebuilt, and the highlight and applied label
        // move.
        if(currentAppliedStyle != appliedStyle) {
            //generate thumb bitmap
            selectedStyle = currentAppliedStyle;
            int index;
            index = indexOfStyle(ClockConfig.activeLayoutIds, currentAppliedStyle);
            // indexOfStyle returns -1 for a style without a thumbnail, in which case no
            // single-thumbnail render is started.
            if(index >= 0) {
                new ThumbnailLoader(index).execute();
            }

            appliedStyle = currentAppliedStyle;

            //update preview style
            if(containsStyle(ClockConfig.activeLayoutIds, appliedStyle)) {
                //do nothing
            }
            else {
                previewStyle = appliedStyle;
            }
            //reset viewgroup
            initClock(selectedStyle);

            //check button status
            refreshSelection();
            refreshAppliedLabel();
        }
        // A static flag on ClockStylePreview is cleared on every resume that gets past the early
        // return.
        ClockStylePreview.sEnabled = false;
        // The time text is refreshed even when the style did not change; loadThumbnails re-renders
        // every thumbnail and reapplies the highlight and label when it finishes.
        updateClock(selectedStyle);
        loadThumbnails();
    }

    public void onStart(){
        LogUtil.info(TAG, "onStart");
    }

    public void onStop() {
        LogUtil.info(TAG, "onStop");
    }

    public void onPause() {
        LogUtil.info(TAG, "onPause");
    }

    public void onDestroy(){
        LogUtil.info(TAG,"onDestroy");
    }

    /**
     * Rebuilds the preview for one style: inflates its layout, binds the fields that style uses,
     * styles the date and battery views, then fills in the current time.
     */
    private void initClock(int clockStyleId) {
        LogUtil.info(TAG, "initClock style = " + clockStyleId);
        // Cleared first so the container never holds two clock layouts.
        clockContainer.removeAllViews();
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only ids 401 to 406 inflate a new layout; the scale and translations are reset so the
        // new clock fills the container unshifted.
        if (401 <= clockStyleId && clockStyleId <= 406) {
            clockView = inflater.inflate(
                    ClockStyleUtil.getLayoutForStyle(clockStyleId), null);
            clockContainer.setContainerScale(1f);
            clockContainer.setTranslationY(0);
            clockContainer.setTranslationX(0);
            clockContainer.addView(clockView, rootParams);
        }

        // Date, weekday and battery text use the default typeface, while the time digits get a
        // per-style typeface in the switch below.
        Typeface clockTypeface = FontUtils.defaultTypeface;
        switch (clockStyleId) {

            case 401:
                timeText = clockView.findViewById(R.id.tv_time);
                timeAllText = clockView.findViewById(R.id.tv_time_all);
                timeText.setTypeface(FontUtils.getTypeface(clockStyleId));
                break;
            case 402:
                hourTensText = clockView.findViewById(R.id.tv_hour0);
                hourOnesText = clockView.findViewById(R.id.tv_hour1);
                minuteTensText = clockView.findViewById(R.id.tv_minute0);
                minuteOnesText = clockView.findViewById(R.id.tv_minute1);
                timeAllText = clockView.findViewById(R.id.tv_time_all);
                hourTensText.setTypeface(FontUtils.getTypeface(clockStyleId));
                hourOnesText.setTypeface(FontUtils.getTypeface(clockStyleId));
                minuteTensText.setTypeface(FontUtils.getTypeface(clockStyleId));
                minuteOnesText.setTypeface(FontUtils.getTypeface(clockStyleId));
                break;
            case 403:
                timeText = clockView.findViewById(R.id.tv_time);
                dateText = clockView.findViewById(R.id.tv_date);
                dayOfWeekText = clockView.findViewById(R.id.tv_day_of_week);
                timeText.setTypeface(FontUtils.getTypeface(clockStyleId));
                break;
            case 404:
            case 405:
            case 406:
                hourHand = clockView.findViewById(R.id.iv_hour_hand);
                minuteHand = clockView.findViewById(R.id.iv_minute_hand);
                timeAllText = clockView.findViewById(R.id.tv_time_all);
                break;
            // Any other id stores the default style and then ends the process.
            default:
                LogUtil.info(TAG, "Mismatch !!! Set clock style to default !");
                SettingsUtils.setClockStyle(
                    context,
                    ClockConfig.defaultStyleId,0);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                break;
        }

        // Looked up again for every style; they are null when the layout has no such view, hence
        // the null checks before use.
        dayOfWeekText = clockView.findViewById(R.id.tv_day_of_week);
        dateText = clockView.findViewById(R.id.tv_date);
        if (dateText != null) {
            dateText.setTypeface(clockTypeface);
        }
        if (dayOfWeekText != null) {
            dayOfWeekText.setTypeface(clockTypeface);
        }

        LinearLayout  batteryLayout;
        TextView batteryPercent;
        GradientImageView batteryIV;
        // Show type 1 uses the outside battery views, 2 the inside views with bold text, and any
        // other value shows the outside icon with the percentage hidden.
        if (PrefsUtils.getBatteryPercentageShowType(context) == 1) { // outside
            batteryLayout = clockView.findViewById(R.id.battery_layout_outside);
            batteryPercent = clockView.findViewById(R.id.tv_battery_percent_outside);
            batteryIV = clockView.findViewById(R.id.iv_battery_outside);
            batteryPercent.setTypeface(clockTypeface);
            batteryLayout.setVisibility(View.VISIBLE);
        } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) { // inside
            batteryLayout = clockView.findViewById(R.id.battery_layout_inside);
            batteryPercent = clockView.findViewById(R.id.tv_battery_percent_inside);
            batteryIV = clockView.findViewById(R.id.iv_battery_inside);
            batteryPercent.setTypeface(Typeface.DEFAULT_BOLD);
            batteryLayout.setVisibility(View.VISIBLE);
        } else {
            batteryLayout = clockView.findViewById(R.id.battery_layout_outside);
            batteryPercent = clockView.findViewById(R.id.tv_battery_percent_outside);
            batteryIV = clockView.findViewById(R.id.iv_battery_outside);
            batteryLayout.setVisibility(View.VISIBLE);
            batteryPercent.setVisibility(View.GONE);
        }

        // Ids 401 to 406 give the battery icon an empty color array; any other id gets opaque
        // light grey for both the percentage text and the icon.
        if (401 <= clockStyleId && clockStyleId <= 406) {
            batteryIV.setColors(new int[0]);
        } else {
            batteryPercent.setTextColor(0xFFCCCCCC);
            batteryIV.setColors(new int[] { 0xFFCCCCCC });
        }

        // Fills the freshly bound views right away so the preview never shows placeholder text.
        updateClock(clockStyleId);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes the current time and date into the fields bound by initClock; the id passed must
     * match the last initClock call, or the fields it uses may be null or belong to another
     * layout.
     */
    public void updateClock(int clockStyleId) {
        LogUtil.info(TAG, "updateClock style=" + clockStyleId);
        // The substrings below expect a two-digit hour, one separator character, then the minutes,
        // as in "14:30".
        String currentTime = DateTimeUtils.getCurrentHourMinute();
        // Style 403 shows the date without year plus a separate weekday; other styles put the date
        // with weekday into dateText.
        if (clockStyleId == 403) {
            if (dateText != null) {
                dateText.setText(DateTimeUtils.getDateWithoutYear());
            }
            if (dayOfWeekText != null) {
                dayOfWeekText.setText(DateTimeUtils.getWeekdayName(context));
            }
        } else {
            if (dateText != null) {
                dateText.setText(DateTimeUtils.getDateWithWeek(context));
            }
        }

        switch (clockStyleId) {
            case 401:
                setTimeText(timeText);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            case 402:
                setHourMinuteText(hourTensText, hourOnesText, minuteTensText, minuteOnesText);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            case 403:
                setTimeText(timeText);
                if (dateText != null) {
                    dateText.setText(DateTimeUtils.getDateWithoutYear());
                }
                if (dayOfWeekText != null) {
                    dayOfWeekText.setText(DateTimeUtils.getWeekdayName(context));
                }
                break;
            case 404:
            case 405:
            case 406:
                // The hour hand turns 30 degrees per hour plus half a degree per minute, the
                // minute hand 6 degrees per minute; at 14:30 the hour is 2, so the hour hand sits
                // at 2*30 + 30/2 = 75 degrees and the minute hand at 180.
                int hour = Integer.parseInt(currentTime.substring(0, 2)) % 12;
                float minute = Integer.parseInt(currentTime.substring(3));
                hourHand.setRotation(0);
                hourHand.setRotation(hour * 30 + minute / 2);
                minuteHand.setRotation(0);
                minuteHand.setRotation(minute * 6);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            default:
                break;
        }
    }

    /**
     * Finds each thumbnail's views by names built from a 1-based index; for i = 0 these are
     * nightpearl_settings_thumb1, style1_select_bkg, style1_apply_label and style_thumb_layout_1,
     * so the layout needs one set of ids per entry in activeLayoutIds.
     */
    public void initThumbnails(View rootView) {
        thumbs = new ImageView[ClockConfig.activeLayoutIds.length];
        thumbSelectedBkgs = new ImageView[ClockConfig.activeLayoutIds.length];
        thumbAppliedLabels = new ImageView[ClockConfig.activeLayoutIds.length];
        thumbLayouts = new RelativeLayout[ClockConfig.activeLayoutIds.length];

        // One shared listener serves every thumbnail; it tells them apart by comparing the tapped
        // view with the entries of thumbs.
        ThumbnailClickListener thumbClickListener = new ThumbnailClickListener();

        for (int i = 0; i < ClockConfig.activeLayoutIds.length; ++i) {
            String thumbIdString = new StringBuilder()
                    .append("nightpearl_settings_thumb").append(i + 1).toString();
            String thumbSelectIdString = new StringBuilder()
                    .append("style").append(i + 1).append("_select_bkg").toString();
            String thumbAppliedIdString = new StringBuilder()
                    .append("style").append(i + 1).append("_apply_label").toString();
            String thumbLayoutIdString = new StringBuilder()
                    .append("style_thumb_layout_").append(i + 1).toString();

            LogUtil.info(TAG, "thumbIdString=" + thumbIdString + "  thumbSelectIdString="
                    + thumbSelectIdString + " thumbAppliedIdString="
                    + thumbAppliedIdString);
            int thumbId = context.getResources().getIdentifier(
                    thumbIdString, "id", context.getPackageName());
            int thumbSelectId = context.getResources().getIdentifier(
                    thumbSelectIdString, "id", context.getPackageName());
            int thumbAppliedId = context.getResources().getIdentifier(
                    thumbAppliedIdString, "id", context.getPackageName());
            int thumbLayoutId = context.getResources().getIdentifier(
                    thumbLayoutIdString, "id", context.getPackageName());
            thumbs[i] = rootView.findViewById(thumbId);
            thumbSelectedBkgs[i] = rootView.findViewById(thumbSelectId);
            thumbAppliedLabels[i] = rootView.findViewById(thumbAppliedId);
            
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(thumbAppliedLabels[i], R.drawable.apply_style_label, R.color.blue_os11);
            }
            
            thumbs[i].setOnClickListener(thumbClickListener);

            thumbLayouts[i] = rootView.findViewById(thumbLayoutId);
            // Every thumbnail layout that has a style entry is made visible.
            thumbLayouts[i].setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug(TAG, "onClick v = " + v);
        if (v.getId() == R.id.preview_button) {
            // Debounces repeated taps on the preview button using lastClickTime and
            // CONFIRM_TIME_GAP.
            if (System.currentTimeMillis() - lastClickTime < CONFIRM_TIME_GAP) { // if interval time less than 1s, return
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(context, ClockStylePreview.class);
            // The selected style id is passed as a string extra, together with an integer source
            // marker of 3.
            intent.putExtra("id", selectedStyle + "");
            intent.putExtra("from", 3);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.error(TAG, "  start error: " + e);
            }
            CdcTracker.getInstance().trackEvent("002|005|01|074", null);
        } else if (v.getId() == R.id.apply_button) {
            // Apply saves the selection, shows a toast, notifies the listener, moves the applied
            // label and updates the theme thumbnails, then logs a tracking event.
            SettingsUtils.setClockStyle(context, selectedStyle,0);
            
            Toast tUnified = Toast.makeText(context, context.getResources().getString(
                    R.string.apply_success_tips), Toast.LENGTH_SHORT);
            tUnified.show();
            
            styleListener.onStyleUpdated(selectedStyle);

            appliedStyle = selectedStyle;
            refreshAppliedLabel();

            // Style 303 is always updated; the applied style is updated as well only when it has a
            // thumbnail here.
            FileUtils.updateThumbForItheme(303,false,0);
            if(containsStyle(ClockConfig.activeLayoutIds,appliedStyle)) {
                FileUtils.updateThumbForItheme(appliedStyle,false,0);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("thumbnail_style", String.valueOf(selectedStyle));
            CdcTracker.getInstance().trackEvent("002|007|01|074", params);
        }
    }

    /**
     * Maps the tapped thumbnail to its style by position in thumbs; a view that matches no entry
     * leaves the selection unchanged.
     */
    private class ThumbnailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View thumbView) {
            if (!initialized) {
                LogUtil.info(TAG, "Init not complete, ignore!");
                return;
            }
            // The previous selection is kept so that tapping the already selected thumbnail skips
            // the rebuild.
            int lastSelectedStyle = selectedStyle;
            int i = 0;
            for (i = 0; i < ClockConfig.activeLayoutIds.length; ++i) {
                if (thumbView == thumbs[i]) {
                    selectedStyle = ClockConfig.activeLayoutIds[i];
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("thumbnail_style", String.valueOf(selectedStyle));
                    CdcTracker.getInstance().trackEvent("002|006|01|074", params);
                    break;
                }
            }

            LogUtil.info(TAG, "ClockThumbOnClickListener selected style = "
                    + selectedStyle);

            if (lastSelectedStyle != selectedStyle) {
                initClock(selectedStyle);
                refreshSelection();
            }
        }

    }

    /**
     * Resets every selection background to the unselected look, then highlights the selected
     * style's thumbnail; a selected style without a thumbnail leaves none highlighted.
     */
    private void refreshSelection() {

        for (int i = 0; i < ClockConfig.activeLayoutIds.length; ++i) {
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(thumbSelectedBkgs[i], R.drawable.style_unselected_bkg, R.color.jovi_summary_color);
            } else {
                thumbSelectedBkgs[i].setImageResource(R.drawable.style_unselected_bkg);
            }
        }

        if (containsStyle(ClockConfig.activeLayoutIds,selectedStyle)) {
            int i = indexOfStyle(ClockConfig.activeLayoutIds,selectedStyle);
            LogUtil.info(TAG, "selected style="+selectedStyle+"  "+i);
            if(i >= 0) {
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    ColorUtils.setImageTint(thumbSelectedBkgs[i], R.drawable.style_selected_bkg, R.color.blue_os11);
                } else {
                    thumbSelectedBkgs[i].setImageResource(R.drawable.style_selected_bkg);
                }
            }
        }
    }


    /**
     * Hides every applied label, then shows only the one at the applied style's index; if that
     * style has no thumbnail, no label is shown.
     */
    private void refreshAppliedLabel() {

        for (int i = 0; i < ClockConfig.activeLayoutIds.length; ++i) {
            thumbAppliedLabels[i].setVisibility(View.GONE);
        }

        if (containsStyle(ClockConfig.activeLayoutIds,appliedStyle)) {
            int i = indexOfStyle(ClockConfig.activeLayoutIds,appliedStyle);
            LogUtil.info(TAG, "apply style="+appliedStyle+"  "+i);
            if(i >= 0) {
                thumbAppliedLabels[i].setVisibility(View.VISIBLE);
            }
        }
    }
    
    //generate the thumb bitmap
    private class AllThumbnailsLoader extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Fixed at construction from the length of activeLayoutIds; the bitmaps array has the same
         * size, so index i matches thumbs[i].
         */
        int count = 0;
        Bitmap[] bitmaps;

        AllThumbnailsLoader() {
            count = ClockConfig.activeLayoutIds.length;
            bitmaps = new Bitmap[count];
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadAllBitmaps(params);
        }

        /**
         * Renders on the background thread; results travel through the bitmaps field, and the
         * returned value is always null.
         */
        protected Bitmap loadAllBitmaps(Void... params) {
            for (int i = 0; i < count; i++) {
                int clockStyle = ClockConfig.activeLayoutIds[i];
                bitmaps[i] = BitmapUtils.createSpecialBitmap(clockStyle,0,3);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showAllBitmaps(result);
        }

        /**
         * The argument is ignored; the views are set from the bitmaps field on the main thread,
         * then the highlight and label are reapplied.
         */
        protected void showAllBitmaps(Bitmap bitmap) {
            for (int i = 0; i < count; i++) {
                thumbs[i].setImageBitmap(bitmaps[i]);
            }
            refreshSelection();
            refreshAppliedLabel();
        }
    }
    
    /**
     * Re-renders a single thumbnail at the given index of activeLayoutIds.
     */
    private class ThumbnailLoader extends AsyncTask<Void, Void, Bitmap> {
        int position = 0;
        ThumbnailLoader(int pos) {
            position = pos;
        }
        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(Void... params) {
            // position must be a valid index into activeLayoutIds; onResume only passes an index
            // that indexOfStyle found.
            return BitmapUtils.createSpecialBitmap(ClockConfig.activeLayoutIds[position],0,3);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected void showBitmap(final Bitmap bitmap) {
            thumbs[position].setImageBitmap(bitmap);
        }
    }
    
    /**
     * Each call starts a new background task that re-renders every thumbnail.
     */
    public void loadThumbnails() {
        new AllThumbnailsLoader().execute();
    }
    
    /**
     * In 12-hour mode the hour is reduced modulo 12 with 0 shown as 12, and no leading zero is
     * added: "00:05" becomes "12:05" and "13:45" becomes "1:45".
     */
    private void setTimeText(TextView tv) {
        boolean time24 = DateFormat.is24HourFormat(context);
        String currentTime = DateTimeUtils.getCurrentHourMinute();
        if (!time24) {
            int hour = Integer.parseInt(currentTime.substring(0, 2)) % 12;
            if (hour == 0) {
                hour = 12;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(hour).append(currentTime.substring(2));
            currentTime = sb.toString();
        }
        tv.setText(currentTime);
    }
    
    /**
     * Splits hour and minute into four digits for the separate views; at 21:07 in 12-hour mode the
     * hour becomes 9, giving digits 0, 9, 0 and 7, and the tens digit "0" is still shown.
     */
    private void setHourMinuteText(
            TextView hourTens, TextView hourOnes,
            TextView minuteTens, TextView minuteOnes) {
        int[] times = new int[4];
        boolean time24 = DateFormat.is24HourFormat(context);
        int hour = DateTimeUtils.getCurrentHour24();
        if (!time24) {
            hour = hour % 12;
            if (hour == 0) {
                hour = 12;
            }
        }
        times[0] = hour / 10;
        times[1] = hour % 10;
        int minute = DateTimeUtils.getCurrentMinute();
        times[2] = minute / 10;
        times[3] = minute % 10;
        hourTens.setText("" + times[0]);
        hourOnes.setText("" + times[1]);
        minuteTens.setText("" + times[2]);
        minuteOnes.setText("" + times[3]);
    }
    
    /**
     * Linear search that stops at the first match; an empty array gives false.
     */
    public boolean containsStyle(int[] source,int target) {
        boolean state = false;
        for (int i = 0; i < source.length; i++) {
            if(target == source[i]) {
                state = true;
                break;
            }
        }
        return state;
    }
    
    /**
     * Returns the first matching index, so a duplicate id resolves to its earliest position;
     * returns -1 when absent or when the array is empty.
     */
    public int indexOfStyle(int[] source,int target) {
        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if(source[i] == target) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setStyleListener(ThumbUpdateListener listener){
        styleListener = listener;
    }

    /**
     * Updates the time text and re-renders the thumbnails without changing the selection; before
     * onCreateView has finished it does nothing.
     */
    public void refresh() {
        if (initialized) {
            updateClock(selectedStyle);
            loadThumbnails();
        }
    }

}
