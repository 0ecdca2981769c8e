package com.vivo.nightpearl.settings;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.FtBuild;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DensityUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.OnlineStyleInfo;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientLinearLayout;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

 /**
  * Full-screen preview of one clock style. It lets the user pick color, background, dial, digital
  * variant, chartlet or custom text before saving or cancelling.
  */
 public class ClockStylePreview extends Activity
         implements DoubleTimeZoneUtil.ClockListener {
     private static final String TAG;

     public static final int[][] COLORS;

     private static final boolean DEBUG;

     private GradientRelativeLayout gradientLayout;

     private TextView bkgLabel;

     private TextView colorLabel;

     private TextView confirmButton;

     private ImageView backgroundImage;

     private ImageView colorIcon;

     private ImageView backButton;

     private DoubleTimezoneView firstTimezoneView;

     private DoubleTimezoneView locationTimezoneClock;

     private NightClockView nightClock;

     private XEdgeClockView xEdgeClock;

     private IqooEdgeClockView iqooEdgeClock;

     private CalendarClockView calendarClock;

     private NightPearlRequest nightPearlRequest;

     private Context context;

     private int lastPosition;

     private TextView bottomText;

     private ImageView bottomImage;

     private TextView digitalLabel;

     private ImageView digitalIcon;

     private TextView chartletLabel;

     private ImageView chartletIcon;

     private ImageView chartletBackground;

     private ImageView addPhotoButton;

     private ImageView deletePhotoButton;

     private SequentialFrameView frameView;

     /**
      * Value 3 hides all chrome and skips the selector buttons. Value 0 adds the edge clock margin
      * and enables the style 0 widget check.
      */
     private int showFrom;

     private TextView chartletTimeText;

     private GradientImageView dialImage;

     private TextView minuteOnesText;

     private GradientTextView gradientTextA;

     private GradientTextView gradientTextB;

     private GradientTextView gradientTextC;

     private GradientTextView gradientTextD;

     private SenseClockView senseClock;

     private StarClockView starClock;

     private CustomOnlineStyleView onlineStyleView;

     private BmwClockView bmwClock;

     private AtomClockView atomClock;

     private CowClockView cowClockView;

     private DynamicSenseClockView dynamicSenseClock;

     private NewAtomClockView newAtomClockA;

     private NewAtomClockView newAtomClockB;

     private View clockStyleView;

     private ImageView hourTensImage;

     private ImageView hourOnesImage;

     private ImageView minuteTensImage;

     private ImageView minuteOnesImage;

     private ImageView onlineDialImage;

     private ImageView onlineHourHand;

     private ImageView onlineMinuteHand;

     private ImageView chartletFrame;

     private RelativeLayout chartletLayout;

     private TextView customTypeLabel;

     private TextView styleLabel;

     private ImageView customTypeIcon;

     private ImageView styleIcon;

     private TextView timeText;

     private TextView hourTensText;

     private TextView hourOnesText;

     private TextView minuteTensText;

     private ImageView hourHand;

     private ImageView minuteHand;

     private TextView timeAllText;

     private View decorView;

     private PopupWindow popupWindow;

     private TextView titleView;

     private TextView subtitleView;

     private TextView styleNameText;

     private GradientImageView dialHourImage;

     private GradientImageView dialMinuteImage;

     private GradientImageView[] digitViews;

     private GradientImageView splitImage;

     private GradientFrameLayout gradientFrame;

     private ImageView backgroundImage2;

     private GradientTextView gradientLabel;

     private GradientTextView bottomText2;

     private GradientImageView clockDialImage;

     private TextView amPmText;

     private TextView[] labelViews;

     /**
      * Selects every branch in setupPreview. Below 1000 are built-in styles; 1000 and above are
      * online styles.
      */
     private int clockStyle = ClockConfig.DEFAULT_STYLE;

     private int background = 1;

     private int colorIndex = 1;

     /**
      * Records which bottom panel was last opened: 1 background, 2 color, 3 dial, 4 chartlet, 5
      * custom text type, 6 custom text style, 7 digital, 8 location toggle. It starts at 2, the
      * color panel.
      */
     private int backgroundMode = 2;

     /**
      * Clock placement for styles 8, 301 and 302: 0 or 1, flipped by the location button and
      * passed to those views' constructors.
      */
     private int position = 0;

     /**
      * This is a 1-based index into the ClockConfig dial drawable arrays.
      */
     private int dialIndex = ClockConfig.DEFAULT_DIAL_INDEX;

     /**
      * Layout variant for style 309. It also decides whether the 309 tip is restored when the
      * system bars return.
      */
     private int digitalIndex = 1;

     private int chartletIndex = ClockConfig.DEFAULT_CHARTLET_INDEX;

     private FrameAnimationListener frameListener = null;

     /**
      * The frame animation listener gets this weak reference instead of the activity itself, so it
      * does not hold the activity strongly.
      */
     private final WeakReference<ClockStylePreview> selfRef = new WeakReference<>(this);

     /**
      * Set when a location toggle rebuilds the screen, so the color selector is not auto-opened
      * again.
      */
     private boolean digitalPanelShown = false;

     /**
      * Stays -1 until an online style (1000 and above) reads its pattern. Patterns 1 to 4 each get
      * their own setup.
      */
     private int onlineAodPattern = -1;

     private List<ClockWidgetBean> clockWidgets = new ArrayList<>();

    /**
     * Builds the whole preview screen from clockStyle and the current selections, then calls
     * setContentView. It runs again on every location toggle, so each call replaces every view
     * field and listener, and earlier view references must not be reused.
     */
    private void setupPreview() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<String> colorList = null;
        RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.clock_style_preview, null);

        TextView previewTipsView = contentLayout.findViewById(R.id.preview_persist_tips);
        TextView personal9TipsView = contentLayout.findViewById(R.id.personal9_tips);
        // Only one tip view gets the blue color: the persist tips on ROM 12 and later, the
        // personal9 tips otherwise.
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setTextColor2(previewTipsView, R.color.blue_os11);
        } else {
            ColorUtils.setTextColor2(personal9TipsView, R.color.blue_os11);
        }
        ScrollView sv = contentLayout.findViewById(R.id.preview_persist_tips_scroll);
        // The check waits 200 ms so the scroll view has been measured. canScrollVertically(1) is
        // true when the tip text overflows, and only then is the scroll view raised above the
        // clock.
        previewTipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sv.canScrollVertically(1)) {
                    sv.bringToFront();
                }
            }
        },200);
        contentLayout.setBackgroundColor(Color.BLACK);
        contentLayout.setClipToPadding(true);
        contentLayout.setFitsSystemWindows(true);
        // LayoutTransition animates children being added, removed or changing visibility, such as
        // the tips and bars toggled by the system UI listener.
        contentLayout.setLayoutTransition(new LayoutTransition());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Style codes of 1000 and above are online styles. Their view depends on the saved online
        // AOD pattern: pattern 4 is built in code, and any other pattern inflates the style's
        // layout.
        if (clockStyle >= 1000) {
            onlineAodPattern = AodConfigUtils.getOnlineAODPattern(0);
            if (onlineAodPattern == 4) {
                onlineStyleView = new CustomOnlineStyleView(context, nightPearlRequest, clockStyle, 3);
                clockStyleView = onlineStyleView;
            } else {
                LayoutInflater mInflater = getLayoutInflater();
                clockStyleView = mInflater.inflate(ClockStyleUtil.getLayoutForStyle(clockStyle), null);
            }
            // For online styles the background image comes from the style view itself. The battery
            // block later replaces it from the activity only when that block runs.
            backgroundImage2 = clockStyleView.findViewById(R.id.iv_background);
            contentLayout.addView(clockStyleView, lp);
        } else {
            // Built-in styles. Cases 8, 301 and 302 never assign clockStyleView. That is why the
            // date and battery blocks after the second switch exclude 301 and 302, and why style 8
            // returns before reaching them.
            switch (clockStyle) {
                case 1:
                    nightPearlRequest = DoubleTimeZoneUtil.getNightPearlRequest();
                    int padding = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding, 0, 0);
                    calendarClock = new CalendarClockView(context);
                    clockStyleView = calendarClock;
                    calendarClock.setColor(colorIndex);
                    contentLayout.addView(calendarClock,lp);
                    break;
                case 301:
                    int paddingTopNight2 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, paddingTopNight2, 0, 0);
                    int xEdgeStyle = 0;
                    xEdgeClock = new XEdgeClockView(context, xEdgeStyle,position);
                    // When opened with showFrom 0, the edge clock content is pushed 10 dp lower.
                    if (showFrom == 0){
                        AodConfigUtils.setViewMargins(
                                (GradientRelativeLayout) xEdgeClock.findViewById(R.id.grl_content), 0,
                                DensityUtils.dipToPx(context,10),0,0);
                    }
                    contentLayout.addView(xEdgeClock, lp);
                    previewTipsView.setText(context.getResources().getString(R.string.art_side_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 302:
                    int paddingTopNight3 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, paddingTopNight3, 0, 0);
                    int iqooEdgeStyle = 0;
                    iqooEdgeClock = new IqooEdgeClockView(context, iqooEdgeStyle,position);
                    contentLayout.addView(iqooEdgeClock, lp);
                    previewTipsView.setText(context.getResources().getString(R.string.art_side_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 305:
                    // Style 305 replaces the shared params with a wrap-content height and no top
                    // margin.
                    lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    LayoutInflater mInflater9 = getLayoutInflater();
                    clockStyleView = mInflater9.inflate(ClockStyleUtil
                            .getLayoutForStyle(clockStyle), null);
                    gradientLayout = clockStyleView.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(clockStyleView, lp);
                    if (clockStyle == 305) {
                        previewTipsView.setText(context.getResources().getString(R.string.custom_text_style_tip));
                        previewTipsView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 308:
                    int padding1 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding1, 0, 0);
                    starClock = new StarClockView(context);
                    clockStyleView = starClock;
                    starClock.setColor(colorIndex);
                    contentLayout.addView(starClock, lp);
                    break;
                case 314:
                    int padding2 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding2, 0, 0);
                    newAtomClockA = new NewAtomClockView(context, 314);
                    clockStyleView = newAtomClockA;
                    newAtomClockA.setColor(colorIndex);
                    contentLayout.addView(newAtomClockA, lp);
                    break;
                case 315:
                    int padding3 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding3, 0, 0);
                    newAtomClockB = new NewAtomClockView(context, 315);
                    clockStyleView = newAtomClockB;
                    newAtomClockB.setColor(colorIndex);
                    contentLayout.addView(newAtomClockB, lp);
                    break;
                case 310:
                    int padding4 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding4, 0, 0);
                    bmwClock = new BmwClockView(context);
                    clockStyleView = bmwClock;
                    contentLayout.addView(bmwClock, lp);
                    break;
                case 311:
                    // Styles 311 and 312 use a fixed 100 px top margin, not the
                    // night_clock_preview_padding_top dimension, so it does not scale with
                    // density.
                    lp.setMargins(0, 100, 0, 0);
                    atomClock = new AtomClockView(context, 0);
                    clockStyleView = atomClock;
                    atomClock.setColor(colorIndex);
                    contentLayout.addView(atomClock, lp);
                    break;
                case 312:
                    lp.setMargins(0, 100, 0, 0);
                    cowClockView = new CowClockView(context, 0);
                    clockStyleView = cowClockView;
                    contentLayout.addView(cowClockView, lp);
                    break;
                case 313:
                    int padding6 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding6, 0, 0);
                    dynamicSenseClock = new DynamicSenseClockView(context, 4, 313);
                    clockStyleView = dynamicSenseClock;
                    dynamicSenseClock.setColor(colorIndex);
                    contentLayout.addView(dynamicSenseClock, lp);
                    previewTipsView.setText(context.getResources().getString(R.string.sense_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 306:
                    int padding5 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding5, 0, 0);
                    senseClock = new SenseClockView(context, 4, 306);
                    clockStyleView = senseClock;
                    senseClock.setColor(colorIndex);
                    contentLayout.addView(senseClock, lp);
                    previewTipsView.setText(context.getResources().getString(R.string.sense_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 307:
                    int padding7 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding7, 0, 0);
                    senseClock = new SenseClockView(context, 4, 307);
                    clockStyleView = senseClock;
                    senseClock.setColor(colorIndex);
                    contentLayout.addView(senseClock, lp);
                    previewTipsView.setText(context.getResources().getString(R.string.sense_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 309:
                    LayoutInflater mInflater309 = getLayoutInflater();
                    // The inflated layout depends on digitalIndex as well as the style, so another
                    // digital variant needs a fresh setupPreview.
                    clockStyleView = mInflater309.inflate(ClockStyleUtil.getLayoutWithMode(clockStyle,digitalIndex), null);
                    gradientLayout = clockStyleView.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(clockStyleView, lp);
                    break;
                case 8:
                    nightPearlRequest = DoubleTimeZoneUtil.getNightPearlRequest();
                    int padding0 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding0, 0, 0);
                    nightClock = new NightClockView(context, nightPearlRequest,position);
                    gradientLayout = nightClock.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(nightClock, lp);
                    previewTipsView.setText(context.getResources().getString(R.string.night_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                default:
                    LayoutInflater mInflater8 = getLayoutInflater();
                    clockStyleView = mInflater8.inflate(ClockStyleUtil
                            .getLayoutForStyle(clockStyle), null);
                    gradientLayout = clockStyleView.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(clockStyleView, lp);
                    if (clockStyle == 609) {
                        personal9TipsView.setVisibility(View.VISIBLE);
                    }
                    // Styles 700 to 702 keep the frame view for their animated background. The
                    // listener reaches the activity only through selfRef.
                    if (clockStyle >= 700 && clockStyle <= 702){
                        frameView = clockStyleView.findViewById(R.id.dynamic_background);
                        frameListener = new FrameAnimationListener(selfRef);
                    }
                    break;
            }
        }
        lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        View topView;
        // On ROM version 11 and later, the top bar uses the jovios layout at a fixed 47 dp height.
        // Older versions keep wrap content.
        if (FtBuild.getRomVersion() >= 11) {
            lp.height = DimensUtils.dipToPx(context, 47);
            topView = getLayoutInflater().inflate(R.layout.clock_style_preview_top_jovios, null);
        } else {
            topView = getLayoutInflater().inflate(R.layout.clock_style_preview_top, null);
        }
        contentLayout.addView(topView, lp);
        // Passing null still marks the bar clickable. Taps on it are consumed here instead of
        // reaching the preview root's ScreenClickListener behind it.
        topView.setOnClickListener(null);
        styleNameText = topView.findViewById(R.id.clock_style_name);
        styleNameText.setText(ClockStyleTool.getNameByStyle(clockStyle, context));

        View bottomView = inflateBottomLayout(clockStyle);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentLayout.addView(bottomView, lp);
        bottomView.setOnClickListener(null);
        // Activity-level findViewById only sees views once the content view is set. Every activity
        // lookup below, including those in the second switch, depends on this order.
        setContentView(contentLayout);

        // showFrom 3 is a bare preview. All bars and tips are hidden, no system UI listener is
        // set, and the selector buttons below are not wired.
        if (showFrom == 3){
            LogUtil.info(TAG, "hide system ui and topview");
            topView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
            previewTipsView.setVisibility(View.INVISIBLE);
            sv.setVisibility(View.INVISIBLE);
            personal9TipsView.setVisibility(View.INVISIBLE);
        }

        decorView = getWindow().getDecorView();
        if (showFrom != 3){
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A clear SYSTEM_UI_FLAG_FULLSCREEN bit means the system bars are showing, so
                    // the preview chrome comes back with them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        LogUtil.info(TAG, "SystemUI visible!");
                        topView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        // && binds tighter than ||, so the digitalIndex == 1 condition applies to
                        // style 309 alone. Every other listed style restores its tip whatever
                        // digitalIndex is.
                        if (clockStyle == 8
                                || clockStyle == 7
                                || clockStyle == 301
                                || clockStyle == 302
                                || clockStyle == 305
                                || clockStyle == 306
                                || clockStyle == 307
                                || clockStyle == 313
                                || clockStyle == 309 && (digitalIndex == 1)) {
                            previewTipsView.setVisibility(View.VISIBLE);
                        } else if (clockStyle == 609) {
                            personal9TipsView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LogUtil.info(TAG, "SystemUI invisible!");
                        topView.setVisibility(View.INVISIBLE);
                        bottomView.setVisibility(View.INVISIBLE);
                        // Tips become GONE and give up their space, while the bars stay INVISIBLE
                        // and keep theirs.
                        previewTipsView.setVisibility(View.GONE);
                        sv.setVisibility(View.GONE);
                        personal9TipsView.setVisibility(View.GONE);
                    }
                }
            });
        }

        findViewById(R.id.preview_root).setOnClickListener(new ScreenClickListener());

        confirmButton = (TextView) findViewById(R.id.tv_save);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                 // This check runs only when PrefsUtils.isSupportedModel() is false. Styles 1 and
                 // 313 then need their permission agreed before saving, and every other style
                 // saves at once. When the check is true, the apply dialog is shown instead.
                 if (!PrefsUtils.isSupportedModel()) {
                     if (clockStyle == 1 || clockStyle == 313) {
                       //展示对话框进行提示
                       String permissionType = PermissionUtils.getPermissionTypeByStyle(context, clockStyle);
                       boolean isAgreed = PermissionUtils.isPermissionAgreed(context, permissionType);
                       if (!isAgreed) {
                           showPermissionDialog(permissionType);
                       } else {
                           saveAndFinish(0);
                       }
                   } else {
                        saveAndFinish(0);
                    }
                 } else {
                    showApplyDialog(context);
                 }
            }
        });
        // For style 0 opened with showFrom 0, saving needs at least two clock widgets. A null list
        // falls to the else branch and enables the button.
        if (clockStyle == 0 && showFrom == 0 && confirmButton != null){
            if (clockWidgets != null && clockWidgets.size() < 2) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }


        backButton = (ImageView) findViewById(R.id.iv_back);
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            backButton.setImageResource(R.drawable.iv_back_os11);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) { 
                cancelAndClose();
            }
        });

        // Selector buttons are wired only when the chrome can be shown. With showFrom 3 the color,
        // background and other lookups below never run.
        if(showFrom != 3) {
            View colorView = findViewById(R.id.color);
            colorLabel = (TextView) findViewById(R.id.tv_color);
            colorIcon = (ImageView) findViewById(R.id.iv_color);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg1) {
                    // Opening the color panel closes every other panel first, so two panels are
                    // never open together from this button.
                    if (!isColorSelectorVisible()) {
                        setBkgSelectorVisible(false);
                        setColorSelectorVisible(true);
                        updateColorSelection();
                        setDialSelectorVisible(false);
                        setDigitalSelectorVisible(false);
                        setChartletSelectorVisible(false);
                        setCustomTextTypeSelectorVisible(false);
                        setCustomTextStyleSelectorVisible(false);
                        backgroundMode = 2;
                    }
                }
            });
            // Only styles 2 to 7, 304 and 309 turn the background button into a background
            // selector. Styles 301, 302 and 8 reuse it as the location toggle below.
            if ((clockStyle >= 2 && clockStyle <= 7)
                    || clockStyle == 304
                    || clockStyle == 309) {
                View bkgView = findViewById(R.id.bkg);
                bkgLabel = (TextView) findViewById(R.id.tv_bkg);
                backgroundImage = (ImageView) findViewById(R.id.iv_bkg);
                bkgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isBkgSelectorVisible()) {
                            setColorSelectorVisible(false);
                            setBkgSelectorVisible(true);
                            setCheckedBackground(background);
                            setDialSelectorVisible(false);
                            setDigitalSelectorVisible(false);
                            backgroundMode = 1;
                        }
                    }
                });
            }
            if (clockStyle == 304){
                View dialView = findViewById(R.id.dial);
                bottomText = (TextView) findViewById(R.id.tv_dial);
                bottomImage = (ImageView) findViewById(R.id.iv_dial);
                dialView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isDialSelectorVisible()) {
                            setBkgSelectorVisible(false);
                            setColorSelectorVisible(false);
                            setDialSelectorVisible(true);
                            setCheckedDial(dialIndex);
                            backgroundMode = 3;
                        }
                    }
                });
            }

            if (clockStyle == 309) {
                View digitalView = findViewById(R.id.digital);
                digitalLabel = (TextView) findViewById(R.id.tv_digital);
                digitalIcon = (ImageView) findViewById(R.id.iv_digital);
                digitalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isDigitalSelectorVisible()) {
                            setBkgSelectorVisible(false);
                            setColorSelectorVisible(false);
                            setDigitalSelectorVisible(true);
                            setCheckedDigital(digitalIndex);
                            backgroundMode = 7;
                        }
                    }
                });
            }

            if (clockStyle == 303){
                View chartletView = findViewById(R.id.chartlet);
                chartletLabel = (TextView) findViewById(R.id.tv_chartlet);
                chartletIcon = (ImageView) findViewById(R.id.iv_chartlet);
                chartletView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isChartletSelectorVisible()) {
                            setBkgSelectorVisible(false);
                            setColorSelectorVisible(false);
                            setDialSelectorVisible(false);
                            setChartletSelectorVisible(true);
                            setCheckedChartlet(chartletIndex);
                            backgroundMode = 4;
                        }
                    }
                });
            }

            // For styles 301, 302 and 8 the background button toggles the clock position between 0
            // and 1 instead of opening a panel.
            if (clockStyle == 301 || clockStyle == 302
            || clockStyle == 8) {
                View bkgView = findViewById(R.id.bkg);
                bkgLabel = (TextView) findViewById(R.id.tv_bkg);
                bkgLabel.setText(R.string.location);
                backgroundImage = (ImageView) findViewById(R.id.iv_bkg);
                bkgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (position == 0) {
                            position = 1;
                            backgroundImage.setImageResource(R.drawable.location_right_icon);
                        } else {
                            position = 0;
                            backgroundImage.setImageResource(R.drawable.location_left_icon);
                        }
                        backgroundMode = 8;
                        // This is set before the rebuild so the rebuilt screen does not auto-open
                        // the color selector on top of the location change.
                        digitalPanelShown = true;
                        // The edge and night clock views take position in their constructors, so
                        // flipping it means rebuilding the whole screen rather than updating one
                        // view.
                        setupPreview();
                        applyColors();
                        setColorSelectorVisible(false);
                    }
                });
                // The icon is set from the current position so it matches after each rebuild.
                if (position == 0) {
                    backgroundImage.setImageResource(R.drawable.location_left_icon);
                } else {
                    backgroundImage.setImageResource(R.drawable.location_right_icon);
                }
            }
            if (clockStyle == 305){
                View typeView = findViewById(R.id.type_layout);
                customTypeLabel = (TextView) findViewById(R.id.tv_type);
                customTypeIcon = (ImageView) findViewById(R.id.iv_type);
                typeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isCustomTextTypeSelectorVisible()) {
                            setColorSelectorVisible(false);
                            setCustomTextTypeSelectorVisible(true);
                            setCustomTextStyleSelectorVisible(false);
                            backgroundMode = 5;
                        }
                    }
                });
                View styleView = findViewById(R.id.style_layout);
                styleLabel = (TextView) findViewById(R.id.tv_style);
                styleIcon = (ImageView) findViewById(R.id.iv_style);
                styleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isBottomPanelVisible()) {
                            setColorSelectorVisible(false);
                            setCustomTextTypeSelectorVisible(false);
                            setCustomTextStyleSelectorVisible(true);
                            backgroundMode = 6;
                        }
                    }
                });
            }

            // Styles with a color selector open it right away, unless the preview was rebuilt by a location change
            if (containsStyle(ClockConfig.ACTIVE_LAYOUT, clockStyle) && !digitalPanelShown){
                // This is deferred 50 ms so the bottom bar has been laid out. getTop and getHeight
                // below are 0 before the first layout pass.
                bottomView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // popupWindow must already exist when this runs. Nothing in this method
                        // assigns it.
                        setColorSelectorVisible(true);
                        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                            colorLabel.setTextColor(getColor(R.color.blue_os11));
                            colorIcon.setImageResource(R.drawable.color_selected_icon_os11);
                        } else {
                            colorLabel.setTextColor(getColor(R.color.online_style_button_text));
                            colorIcon.setImageResource(R.drawable.color_selected_icon);
                        }
                        // With Gravity.BOTTOM the y offset counts up from the screen bottom. The
                        // offset is bar height plus navigation bar height, so the popup sits above
                        // both.
                        if (clockStyle == 305){
                            popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0,
                                    bottomView.getHeight()+getNavigationBarHeight(context));
                        } else {
                            // The popup's top edge is placed one selector height above the bottom
                            // bar. Example: a bar top of 2000 px and bkg_selector_height of 300 px
                            // gives y = 1700.
                            popupWindow.showAtLocation(bottomView,  Gravity.TOP, 0,
                                    bottomView.getTop() - getResources().getDimensionPixelSize(R.dimen.bkg_selector_height));
                        }
                    }
                }, 50);
            }

            // Styles outside this list that are not in ClockConfig.ACTIVE_LAYOUT lose both the
            // background and color buttons. The listed styles hide the whole bkg_total group
            // instead.
            if (clockStyle != 1 && clockStyle != 0
                    && clockStyle != 305
                    && clockStyle != 306 && clockStyle != 307
                    && clockStyle != 313 && clockStyle != 308
                    && clockStyle != 314 && clockStyle != 315) {
                if (!containsStyle(ClockConfig.ACTIVE_LAYOUT, clockStyle)) {
                    findViewById(R.id.bkg).setVisibility(View.GONE);
                    colorView.setVisibility(View.GONE);
                }
            } else {
                View bkgTotalView = findViewById(R.id.bkg_total);
                // Not every bottom layout contains bkg_total, so a missing group is simply
                // skipped.
                if (bkgTotalView != null) {
                    bkgTotalView.setVisibility(View.GONE);
                }
            }
        }

     // The second switch wires style-specific views. It runs after setContentView, so activity
     // lookups here find views in the style layout.
     switch (clockStyle) {
         case 0:
             initWidgetClockViews();
             break;
         case 1:
             break;
         case 2: {
             Typeface detailedTypeface = FontUtils.defaultTypeface;
             bottomText2 = (GradientTextView)clockStyleView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
             gradientTextA = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_hour_first_num);
             gradientTextB = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_hour_second_num);
             gradientTextC = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_minute_first_num);
             gradientTextD = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_minute_second_num);
             FontUtils.applyFont(2,false,gradientTextA,gradientTextB,gradientTextC,gradientTextD);
             bottomText2.setTypeface(detailedTypeface);
             bottomText2.setColors(new int[]{Color.LTGRAY});
             break;
         }
         case 3: {
             Typeface timeV2Typeface = FontUtils.defaultTypeface;
             gradientLabel = (GradientTextView)clockStyleView.findViewById(R.id.tv_time);
             bottomText2 = (GradientTextView)clockStyleView.findViewById(R.id.tv_am_pm);
             FontUtils.applyFont(3,false,gradientLabel);
             bottomText2.setTypeface(timeV2Typeface);
             break;
         }
         case 4:
         case 5:
         case 6:
             gradientFrame = findViewById(R.id.time_am_pm);
             dialHourImage = findViewById(R.id.iv_hour_hand);
             dialMinuteImage = findViewById(R.id.iv_minute_hand);
             dialHourImage.setColors(new int[]{0xFFD6D6D6});
             dialMinuteImage.setColors(new int[]{0xFFD6D6D6});
             break;
         case 7: {
             firstTimezoneView = findViewById(R.id.home_clock);
             List<String> cityNames = WidgetUtils.getInstance().getDoubleClockWidgetNames();
             // The tip wording depends on how many double-clock widget names exist. Two or more
             // name the first two, one names that one, and none uses the generic tip. Each case
             // has an overseas variant.
             if (cityNames != null && cityNames.size() >= 2) {
                 if (DeviceUtils.getInstance().isOverseas()) {
                     previewTipsView.setText(context.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic_overseas,
                                     cityNames.get(0), cityNames.get(1)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 } else {
                     previewTipsView.setText(context.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic,
                                     cityNames.get(0), cityNames.get(1)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 }
                     LogUtil.info(TAG, "name0:" + cityNames.get(0) + ", name1:" + cityNames.get(1));
             } else if (cityNames != null && cityNames.size() == 1) {
                 if (DeviceUtils.getInstance().isOverseas()) {
                     previewTipsView.setText(context.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                      cityNames.get(0)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 } else {
                     previewTipsView.setText(context.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic_one_widget,
                                     cityNames.get(0)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 }
             } else {
                 if (DeviceUtils.getInstance().isOverseas()) {
                     previewTipsView.setText(context.getResources()
                             .getString(R.string.double_clock_preview_tip_overseas));
                     previewTipsView.setVisibility(View.VISIBLE);
                 } else {
                     previewTipsView.setText(context.getResources()
                             .getString(R.string.double_clock_preview_tip));
                     previewTipsView.setVisibility(View.VISIBLE);
                 }
             }
             break;
         }
         case 8:
             applyColors();
             // This returns early. Style 8 skips the date, battery and notification setup and the
             // final updateBackgroundImage, applyColors and updateClock calls below.
             return;
         case 301:
             applyColors();
             break;
         case 302:
             applyColors();
             break;
         case 303:
             chartletTimeText = clockStyleView.findViewById(R.id.tv_time_chartlet);
             chartletBackground = clockStyleView.findViewById(R.id.iv_background);
             chartletLayout = clockStyleView.findViewById(R.id.chartlet_layout);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             FontUtils.applyFont(303, false, chartletTimeText);
             addPhotoButton = clockStyleView.findViewById(R.id.iv_add_user_defined_photo);
             deletePhotoButton = clockStyleView.findViewById(R.id.iv_delete_user_defined_photo);
             chartletFrame = clockStyleView.findViewById(R.id.iv_chartlet_frame);
             initChartlet();
             setChartletImage(303, chartletIndex);
             addPhotoButton.setOnClickListener(new ChartletClickListener());
             chartletFrame.setOnClickListener(new ChartletClickListener());
             deletePhotoButton.setOnClickListener(new ChartletClickListener());
             break;
         case 304:
             gradientFrame = findViewById(R.id.time_am_pm);
             dialHourImage = findViewById(R.id.iv_hour_hand);
             dialMinuteImage = findViewById(R.id.iv_minute_hand);
             dialHourImage.setColors(new int[]{0xFFD6D6D6});
             dialMinuteImage.setColors(new int[]{0xFFD6D6D6});
             dialImage = findViewById(R.id.iv_clock);
             // dialIndex is 1-based. Dial 1 reads element 0 of the dial, hour hand and minute hand
             // arrays, which must all cover every valid dialIndex.
             dialImage.setImageResource(ClockConfig.DIAL_DRAWABLES[dialIndex - 1]);
             dialHourImage.setImageResource(ClockConfig.DIAL_HOUR_HAND_DRAWABLES[dialIndex - 1]);
             dialMinuteImage.setImageResource(ClockConfig.DIAL_MINUTE_HAND_DRAWABLES[dialIndex - 1]);
             amPmText = clockStyleView.findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 305:
             initCustomTextViews();
             // For style 305, saving stays disabled while the custom text is empty.
             if (confirmButton != null) {
                 confirmButton.setEnabled(!isCustomTextEmpty());
             }
             break;
         case 306:
         case 307:
         case 308:
         case 310:
             break;
         case 309: {
             // Style 309 has three shapes. digitalIndex 1 uses the double-clock view and tips,
             // like style 7. Index 2 uses the four-digit text views, like style 2. Any other value
             // uses the single time text, like style 3. Each break leaves the switch.
             if (digitalIndex == 1) {
                 firstTimezoneView = findViewById(R.id.home_clock);
                 List<String> cityNames = WidgetUtils.getInstance().getDoubleClockWidgetNames();
                 if (cityNames != null && cityNames.size() >= 2) {
                     if (DeviceUtils.getInstance().isOverseas()) {
                         previewTipsView.setText(context.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic_overseas,
                                         cityNames.get(0), cityNames.get(1)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     } else {
                         previewTipsView.setText(context.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic,
                                         cityNames.get(0), cityNames.get(1)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     }
                     LogUtil.info(TAG, "name0:" + cityNames.get(0) + ", name1:" + cityNames.get(1));
                 } else if (cityNames != null && cityNames.size() == 1) {
                     if (DeviceUtils.getInstance().isOverseas()) {
                         previewTipsView.setText(context.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                         cityNames.get(0)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     } else {
                         previewTipsView.setText(context.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic_one_widget,
                                         cityNames.get(0)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     }
                 } else {
                     if (DeviceUtils.getInstance().isOverseas()) {
                         previewTipsView.setText(context.getResources()
                                 .getString(R.string.double_clock_preview_tip_overseas));
                         previewTipsView.setVisibility(View.VISIBLE);
                     } else {
                         previewTipsView.setText(context.getResources()
                                 .getString(R.string.double_clock_preview_tip));
                         previewTipsView.setVisibility(View.VISIBLE);
                     }
                 }
                 break;
             }
             if (digitalIndex == 2) {
                 Typeface detailedTypeface = FontUtils.defaultTypeface;
                 bottomText2 = (GradientTextView)clockStyleView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                 gradientTextA = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_hour_first_num);
                 gradientTextB = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_hour_second_num);
                 gradientTextC = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_minute_first_num);
                 gradientTextD = (GradientTextView)clockStyleView.findViewById(R.id.tv_time_minute_second_num);
                 FontUtils.applyFont(2,false,gradientTextA,gradientTextB,gradientTextC,gradientTextD);
                 bottomText2.setTypeface(detailedTypeface);
                 bottomText2.setColors(new int[]{Color.LTGRAY});
                 break;
             }
             Typeface timeV2Typeface = FontUtils.defaultTypeface;
             gradientLabel = (GradientTextView)clockStyleView.findViewById(R.id.tv_time);
             bottomText2 = (GradientTextView)clockStyleView.findViewById(R.id.tv_am_pm);
             FontUtils.applyFont(3,false,gradientLabel);
             bottomText2.setTypeface(timeV2Typeface);
             break;
         }
         case 401:
             timeText = clockStyleView.findViewById(R.id.tv_time);
             timeAllText = clockStyleView.findViewById(R.id.tv_time_all);
             timeText.setTypeface(FontUtils.getTypefaceForStyle(clockStyle));
             break;
         case 402:
             hourTensText = clockStyleView.findViewById(R.id.tv_hour0);
             hourOnesText = clockStyleView.findViewById(R.id.tv_hour1);
             minuteTensText = clockStyleView.findViewById(R.id.tv_minute0);
             minuteOnesText = clockStyleView.findViewById(R.id.tv_minute1);
             timeAllText = clockStyleView.findViewById(R.id.tv_time_all);
             hourTensText.setTypeface(FontUtils.getTypefaceForStyle(clockStyle));
             hourOnesText.setTypeface(FontUtils.getTypefaceForStyle(clockStyle));
             minuteTensText.setTypeface(FontUtils.getTypefaceForStyle(clockStyle));
             minuteOnesText.setTypeface(FontUtils.getTypefaceForStyle(clockStyle));
             break;
         case 403:
             timeText = clockStyleView.findViewById(R.id.tv_time);
             titleView = clockStyleView.findViewById(R.id.tv_date);
             subtitleView = clockStyleView.findViewById(R.id.tv_day_of_week);
             timeText.setTypeface(FontUtils.getTypefaceForStyle(clockStyle));
             break;
         case 404:
         case 405:
         case 406:
             hourHand = clockStyleView.findViewById(R.id.iv_hour_hand);
             minuteHand = clockStyleView.findViewById(R.id.iv_minute_hand);
             timeAllText = clockStyleView.findViewById(R.id.tv_time_all);
             break;
         case 601:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.DIGIT_VIEW_IDS[i]);
                 digitViews[i].setColors(new int[0]);
             }
             splitImage = findViewById(R.id.double_clock_hour_minit_split);
             splitImage.setImageResource(R.drawable.personal1_drawable_split);
             splitImage.setColors(new int[0]);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setVisibility(View.GONE);
             // gradientLayout comes from the default branch of the first switch, and that layout
             // is drawn rotated 15 degrees counterclockwise.
             gradientLayout.setRotation(-15.0F);
             break;
         case 602:
         case 604:
         case 605:
         case 607:
         case 614:
         case 615:
         case 618:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.DIGIT_VIEW_IDS[i]);
                 digitViews[i].setColors(new int[0]);
             }
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 603:
         case 608:
         case 613:
         case 616:
         case 620:
         case 621:
         case 622:
         case 623:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.DIGIT_VIEW_IDS[i]);
                 digitViews[i].setColors(new int[0]);
             }
             splitImage = findViewById(R.id.double_clock_hour_minit_split);
             // The split drawable is chosen per style, and 621 to 623 share one image. Styles
             // without a branch here keep the split image from their layout.
             if (clockStyle == 603) {
                 splitImage.setImageResource(R.drawable.personal3_drawable_split);
             } else if (clockStyle == 608) {
                 splitImage.setImageResource(R.drawable.personal8_drawable_split);
             } else if (clockStyle == 613) {
                 splitImage.setImageResource(R.drawable.personal13_drawable_split);
             } else if (clockStyle == 616) {
                 splitImage.setImageResource(R.drawable.personal16_drawable_split);
             } else if (clockStyle == 621) {
                 splitImage.setImageResource(R.drawable.personal23_drawable_split);
             } else if (clockStyle == 622) {
                 splitImage.setImageResource(R.drawable.personal23_drawable_split);
             } else if (clockStyle == 623) {
                 splitImage.setImageResource(R.drawable.personal23_drawable_split);
             }
             splitImage.setColors(new int[0]);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 606:
         case 610:
         case 611:
         case 612:
         case 617:
         case 619:
         case 624:
             gradientFrame = findViewById(R.id.time_am_pm);
             clockDialImage = findViewById(R.id.iv_clock);
             dialHourImage = findViewById(R.id.iv_hour_hand);
             dialMinuteImage = findViewById(R.id.iv_minute_hand);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             clockDialImage.setColors(new int[0]);
             gradientFrame.setColors(new int[0]);
             dialHourImage.setColors(new int[0]);
             dialMinuteImage.setColors(new int[0]);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 609:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.DIGIT_VIEW_IDS[i]);
                 digitViews[i].setColors(new int[0]);
             }
             splitImage = findViewById(R.id.double_clock_hour_minit_split);
             splitImage.setImageResource(R.drawable.personal9_drawable_split);
             splitImage.setColors(new int[0]);
             break;
         case 700:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.DIGIT_VIEW_IDS[i]);
             }
             bottomText2 = findViewById(R.id.tv_am_pm);
             bottomText2.setTypeface(FontUtils.defaultTypeface);
             break;
         case 701:
         case 702:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.DIGIT_VIEW_IDS[i]);
             }
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         // Online styles take their colors from the saved online style info. A null info leaves
         // colorList null, and no gradient is applied.
         default: {
             // online styles
             OnlineStyleInfo styleInfo = AodConfigUtils.getOnlineStyleInfo(0);
             if (styleInfo != null) {
                 colorList = styleInfo.getColorList();
             }
             if (onlineAodPattern == 1) {
                 hourTensImage = clockStyleView.findViewById(R.id.iv_hour0);
                 hourOnesImage = clockStyleView.findViewById(R.id.iv_hour1);
                 minuteTensImage = clockStyleView.findViewById(R.id.iv_minute0);
                 minuteOnesImage = clockStyleView.findViewById(R.id.iv_minute1);
                 bottomText2 = clockStyleView.findViewById(R.id.tv_am_pm);
                 ImageView dotImage = clockStyleView.findViewById(R.id.iv_dot);
                 // If the dot bitmap cannot be decoded, the layout's own dot image stays.
                 Bitmap dotBitmap = FileUtils.decodeBitmap(FileUtils.getOnlineResourcePath(context, 0, -1, 0));
                 if (dotBitmap != null) {
                     dotImage.setImageBitmap(dotBitmap);
                 }
                 if (colorList != null) {
                     int size = colorList.size();
                     LogUtil.debug(TAG, "initView: colorNum = " + size);
                     // One to three colors are used. An empty list or more than three leaves the
                     // layout's own colors. Example: two strings give a two-entry colors array for
                     // the time layout.
                     if (size >= 1 && size <= 3) {
                         int[] colors = new int[size];
                         int i = 0;
                         // Color.parseColor throws IllegalArgumentException on a malformed string.
                         // The catch then skips setColors, so no parsed colors are applied at all,
                         // including those read before the bad one.
                         try {
                             for (; i < size; i++) {
                                 colors[i] = Color.parseColor(colorList.get(i));
                                 LogUtil.debug(TAG, "initView: colors[" + i + "] = " + colors[i]);
                             }
                             GradientLinearLayout timeLayout = clockStyleView.findViewById(R.id.time);
                             if (timeLayout != null) {
                                 timeLayout.setColors(colors);
                                 timeLayout.setBackgroundColor(0);
                                 timeLayout.refreshGradient();
                             }
                         } catch (Exception e) {
                             LogUtil.error(TAG, "initView: " + e.getMessage());
                         }
                     }
                 }
             } else if (onlineAodPattern == 2) {
                 hourTensImage = clockStyleView.findViewById(R.id.iv_hour0);
                 hourOnesImage = clockStyleView.findViewById(R.id.iv_hour1);
                 minuteTensImage = clockStyleView.findViewById(R.id.iv_minute0);
                 minuteOnesImage = clockStyleView.findViewById(R.id.iv_minute1);
                 bottomText2 = clockStyleView.findViewById(R.id.tv_am_pm);
                 if (colorList != null) {
                     int size = colorList.size();
                     LogUtil.debug(TAG, "initView: colorNum = " + size);
                     if (size >= 1 && size <= 3) {
                         int[] colors = new int[size];
                         int i = 0;
                         try {
                             for (; i < size; i++) {
                                 colors[i] = Color.parseColor(colorList.get(i));
                                 LogUtil.debug(TAG, "initView: colors[" + i + "] = " + colors[i]);
                             }
                             GradientLinearLayout timeLayout = clockStyleView.findViewById(R.id.time);
                             if (timeLayout != null) {
                                 timeLayout.setColors(colors);
                                 timeLayout.setBackgroundColor(0);
                                 timeLayout.refreshGradient();
                             }
                         } catch (Exception e) {
                             LogUtil.error(TAG, "initView: " + e.getMessage());
                         }
                     }
                 }
             } else if (onlineAodPattern == 3) {
                 // Pattern 3 is an analog face. The dial and both hands come from online bitmaps,
                 // and each one that fails to decode keeps its layout drawable.
                 onlineDialImage = clockStyleView.findViewById(R.id.iv_clock);
                 onlineHourHand = clockStyleView.findViewById(R.id.iv_hour_hand);
                 onlineMinuteHand = clockStyleView.findViewById(R.id.iv_minute_hand);
                 bottomText2 = clockStyleView.findViewById(R.id.tv_am_pm);
                 Bitmap dialBitmap = FileUtils.decodeBitmap(FileUtils.getOnlineResourcePath(context, 1, 0, 0));
                 if (dialBitmap != null) {
                     onlineDialImage.setImageBitmap(dialBitmap);
                 }
                 Bitmap hourBitmap = FileUtils.decodeBitmap(FileUtils.getOnlineResourcePath(context, 1, 1, 0));
                 if (hourBitmap != null) {
                     onlineHourHand.setImageBitmap(hourBitmap);
                 }
                 Bitmap minuteBitmap = FileUtils.decodeBitmap(FileUtils.getOnlineResourcePath(context, 1, 2, 0));
                 if (minuteBitmap != null) {
                     onlineMinuteHand.setImageBitmap(minuteBitmap);
                 }
             } else {
                 // If initStyle throws, the saved clock style is reset to
                 // ClockConfig.DEFAULT_STYLE and the exception is logged. The preview still
                 // continues with the current clockStyle.
                 try {
                     if (onlineAodPattern == 4 && onlineStyleView != null) {
                         onlineStyleView.initStyle();
                     }
                 } catch (Exception e) {
                     LogUtil.info(TAG, "Fatal !!! Custom online style init fail!");
                     SettingsUtils.setClockStyle(context, ClockConfig.DEFAULT_STYLE, 0);
                     LogUtil.printException(TAG, e);
                 }
             }
             break;
         }
     }

     Typeface textManropeTypeface = FontUtils.defaultTypeface;
     // Date and weekday views are styled only if the current layout has them, hence the null
     // checks. Styles 7, 609, 0, 1, 301 and 302 are left as inflated.
     if (clockStyle != 7 && clockStyle != 609
             && clockStyle != 0 && clockStyle != 1
             && clockStyle != 301 && clockStyle != 302
     ) {
         subtitleView = clockStyleView.findViewById(R.id.tv_day_of_week);
         titleView = clockStyleView.findViewById(R.id.tv_date);
         if (titleView != null) {
             titleView.setTextColor(Color.LTGRAY);
             titleView.setTypeface(textManropeTypeface);
         }
         if (subtitleView != null) {
             subtitleView.setTextColor(Color.LTGRAY);
             subtitleView.setTypeface(textManropeTypeface);
         }
     }

     // The battery and notification block is skipped for 609, 301, 302, 305 and online pattern 4.
     // Every other style's view must contain the battery layouts and notification icons, or the
     // lookups below return null.
     if (clockStyle != 609 && clockStyle != 301
     && clockStyle != 302 && clockStyle != 305
             && (clockStyle < 1000 || onlineAodPattern != 4)) {
         TextView view;
         GradientImageView iv_battery;
         // Show type 1 uses the outside layout with the percentage text. Type 2 uses the inside
         // layout with bold text. Any other value shows the outside icon with the percentage text
         // hidden.
         if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
             LinearLayout layout_outside = (LinearLayout) clockStyleView.findViewById(R.id.battery_layout_outside);
             view = clockStyleView.findViewById(R.id.tv_battery_percent_outside);
             iv_battery = clockStyleView.findViewById(R.id.iv_battery_outside);
             view.setTypeface(textManropeTypeface);
             layout_outside.setVisibility(View.VISIBLE);
         } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
             LinearLayout layout_inside = (LinearLayout) clockStyleView.findViewById(R.id.battery_layout_inside);
             view = clockStyleView.findViewById(R.id.tv_battery_percent_inside);
             iv_battery = clockStyleView.findViewById(R.id.iv_battery_inside);
             view.setTypeface(Typeface.DEFAULT_BOLD);
             layout_inside.setVisibility(View.VISIBLE);
         } else {
             LinearLayout layout_outside = (LinearLayout) clockStyleView.findViewById(R.id.battery_layout_outside);
             view = clockStyleView.findViewById(R.id.tv_battery_percent_outside);
             iv_battery = clockStyleView.findViewById(R.id.iv_battery_outside);
             layout_outside.setVisibility(View.VISIBLE);
             view.setVisibility(View.GONE);
         }
         // Styles 401 to 406 give the battery icon an empty colors array and leave the text color
         // alone. All other styles tint both light gray.
         if (401 <= clockStyle && clockStyle <= 406) {
             iv_battery.setColors(new int[0]);
         } else {
             view.setTextColor(Color.LTGRAY);
             iv_battery.setColors(new int[]{Color.LTGRAY});
         }
         GradientImageView notificationImage0 = (GradientImageView)findViewById(R.id.iv_notification_0);
         GradientImageView notificationImage1 = (GradientImageView)findViewById(R.id.iv_notification_1);
         GradientImageView notificationImage2 = (GradientImageView)findViewById(R.id.iv_notification_2);
         GradientImageView notificationImage3 = (GradientImageView)findViewById(R.id.iv_notification_3);
         notificationImage0.setColors(new int[]{0xFFA3A3A3});
         notificationImage1.setColors(new int[]{0xFFA3A3A3});
         notificationImage2.setColors(new int[]{0xFFA3A3A3});
         notificationImage3.setColors(new int[]{0xFFA3A3A3});
         // Overseas builds hide icons 0 and 1 only and leave 2 and 3 in their layout state. Other
         // builds hide all four.
         if (DeviceUtils.getInstance().isOverseas()) {
             notificationImage0.setVisibility(View.INVISIBLE);
             notificationImage1.setVisibility(View.INVISIBLE);
         } else {
             notificationImage0.setVisibility(View.INVISIBLE);
             notificationImage1.setVisibility(View.INVISIBLE);
             notificationImage2.setVisibility(View.INVISIBLE);
             notificationImage3.setVisibility(View.INVISIBLE);
         }
         // The background view is looked up again from the activity, replacing any earlier
         // assignment.
         backgroundImage2 = (ImageView) findViewById(R.id.iv_background);
     }
     // Order matters here: background first, then colors, then the clock time, so updateClock sees
     // the final views and tints.
     updateBackgroundImage();
     applyColors();
     updateClock();

     // Styles 700 to 702 animate a frame background. Message 1001 is sent 200 ms after
     // initDynamicParams has set up the parameters.
     if (clockStyle >= 700 && clockStyle <= 702){
         initDynamicParams();
         messageHandler.sendEmptyMessageDelayed(1001,200);
     }
    }

    /**
     * Maps a tapped color frame to its 1-based colorIndex and reapplies colors at once.
     */
    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // colorItemFrames must hold at least 14 frames. colorIndex is 1-based: frame 0 gives 1
            // and frame 13 gives 14. A view that matches no frame leaves colorIndex unchanged, but
            // colors are still reapplied.
            for (int i = 0; i < 14; i++) {
               if (v == colorItemFrames[i]) {
                 colorIndex = i + 1;
                 break;
               }
            }
            LogUtil.info(TAG, "mColor = " + colorIndex);
            updateColorSelection();
            applyColors();
        }
    }

    /**
     * Maps a tapped sample layout to a digital id and refreshes the digital panel.
     */
    private class DigitalClickListener implements View.OnClickListener {
        int selectedIndex = 0;

        @Override
        public void onClick(View v) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                if (v == digitalItemLayouts[i]) {
                    selectedIndex = i;
                    break;
                }
            }
            // selectedIndex is a field, so a view that matches no item reuses the previous click's
            // index, which is 0 on the first click. The list position is mapped to a digital id
            // through ClockConfig.sampleIds.
            digitalIndex = ClockConfig.sampleIds[selectedIndex];
            setCheckedDigital(digitalIndex);
            showDigitalPanel();
        }
    }

    private class CbsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                LogUtil.info(TAG, "onReceive action = " + action);
                // Only an exact match of this action refreshes the clock. Other actions are just
                // logged.
                if("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                    ClockStylePreview.this.updateClock();
                }
            }
        }
    }

    private class RequestCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                // A missing extra gives -1, which is passed to startCityPickerActivity unchanged.
                int requestCode = intent.getIntExtra("requestCode", -1);
                ClockStylePreview.this.startCityPickerActivity(requestCode);
            }
        }
    }

}
