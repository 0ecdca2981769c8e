package com.vivo.nightpearl.settings;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.FtFeature;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.ThumbUpdateListener;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.CityManager;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ManifestHandler;
import com.vivo.nightpearl.utils.OnlineStyleUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GetPositionHorizontalScrollView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 夜珍珠样式选择预览类
 * 主要用来完成夜珍珠的样式选择
 */
public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {

    private class UserDefinedChartletListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + v.toString());
            // The click is handled only when selectedChartlet is 0. Any other selection ignores
            // taps on both views.
            if (NightPearlSettingsPreview.this.selectedChartlet == 0) {
                NightPearlSettingsPreview.this.chartletCallback.onUpdateFinished();
                Map<String, String> map = new HashMap<String, String>();
                // click_type is 1 for the add image and 2 for the frame view. Any other view still
                // sends the event, but with an empty map.
                if (v == NightPearlSettingsPreview.this.addChartletImage) {
                    map.put("click_type", "1");
                } else if (v == NightPearlSettingsPreview.this.chartletFrameView) {
                    map.put("click_type", "2");
                }
                CdcTracker.getInstance().trackEvent("002|009|01|074", map);
            }
        }
    }

    /**
     * The thumbnail is built on a worker thread, and the result is set on styleBitmapImage in
     * onPostExecute on the UI thread. Views must not be touched from doInBackground.
     */
    private class TempStyleBitmapGenerationTask extends AsyncTask<Void, Void, Bitmap> {
        private int style = 0;

        TempStyleBitmapGenerationTask(int style) {
            this.style = style;
        }

        @Override
        protected Bitmap doInBackground(Void... nothing) {
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + this.style);
            // The field is copied to a local so the whole background run uses one value for both
            // the log and the branch.
            int style = this.style;
            // online styles are numbered from 1000 on
            if (style >= 1000) {
                // Online and built-in thumbnails are created with the same two extra arguments, 0
                // and 3.
                return BitmapUtils.createOnlineBitmap(style, 0, 3);
            }
            return BitmapUtils.createStyleBitmap(style, 0, 3);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            NightPearlSettingsPreview.this.styleBitmapImage.setImageBitmap(bitmap);
        }
    }
    private TextView dialButton;
    private TextView chartletButton;
    private TextView typeButton;
    private TextView styleButton;
    private TextView layoutButton;
    private TextView locationButton;
    private TextView previewButton;
    private TextView applyButton;
    private ImageView bkgTriangle;
    private ImageView colorTriangle;
    private ImageView dialTriangle;
    private ImageView digitalTriangle;
    private ImageView chartletTriangle;
    private ImageView typeTriangle;
    private ImageView styleTriangle;
    private LinearLayout bkgSelectorLayout;
    private LinearLayout colorSelectorLayout;
    private LinearLayout dialSelectorLayout;
    private LinearLayout chartletSelectorLayout;
    private LinearLayout typeSelectorLayout;
    private LinearLayout styleSelectorLayout;
    private LinearLayout digitalSelectorLayout;
    private GetPositionHorizontalScrollView styleScrollView;
    private GradientTextView secondaryGradientText;
    private GradientFrameLayout gradientFrameLayout;
    private TextView hintText;
    private GradientImageView frameGradientImage;
    private TextView labelText;
    private TextView subLabelText;
    private ThumbUpdateListener chartletCallback;
    private SequentialFrameView sequentialFrameView;
    private CustomOnlineStyleView customOnlineStyleView;
    private ImageView firstPreviewImage;
    private ImageView secondPreviewImage;
    private ImageView thirdPreviewImage;
    private ImageView fourthPreviewImage;
    private ImageView fifthPreviewImage;
    private ImageView sixthPreviewImage;
    private ImageView seventhPreviewImage;
    private CityManager cityManager;
    private DoubleTimezoneView timezoneView;
    private GradientRelativeLayout gradientRelativeLayout;
    private ImageView[] colorImages;
    private ImageView[] colorCheckedImages;
    private ImageView[] typeImages;
    private ImageView[] styleImages;
    private ImageView[] styleCheckedImages;
    private RelativeLayout[] styleLayouts;
    private View stylePreviewContainer;
    private ImageView styleBitmapImage;
    private ImageView chartletIconOne;
    private ImageView chartletIconTwo;
    private ImageView chartletIconThree;
    private ImageView chartletIconFour;
    private RelativeLayout onlineClockThumbLayout;
    private NightClockView nightClockView;
    private CalendarClockView calendarClockView;
    private NightPearlRequest nightPearlRequest;
    private GradientImageView leftGradientImage;
    private GradientImageView rightGradientImage;
    private GradientImageView[] gradientImages;
    private GradientImageView centerGradientImage;
    private View dividerView;
    private GradientTextView primaryGradientText;
    private LinearLayout bkgContainer;
    private RelativeLayout chartletRelativeLayout;
    private ImageView chartletLeftImage;
    private ImageView chartletRightImage;
    private String chartletPath;
    private TextView userChartletText;
    private ImageView addChartletImage;
    private ImageView chartletMaskImage;
    private ImageView chartletFrameView;
    private GradientTextView customTextTitle;
    private GradientTextView customTextSubtitle;
    private GradientTextView customTextCaption;
    private GradientTextView customTextFooter;
    private CustomTextView customTextView;
    private RecyclerView customTextTypeList;
    private RecyclerView.i customTextLayoutManager;
    private CustomTextTypeAdapter customTextTypeAdapter;
    private SeekBar seekBar;
    private SeekBar secondSeekBar;
    private Activity activity;
    private String customText;
    private String customTextHint;
    private int customTextStyle;
    private DoubleTimezoneView secondTimezoneView;
    private String selectedTimezone;
    private TextView styleTip;
    private View rootView;
    private int selectedPosition;
    private RelativeLayout onlineStyleButton;
    private TextView onlineStyleText;
    private MultipleClockWidget multipleClockWidget;
    private XEdgeClockView xEdgeClockView;
    private IqooEdgeClockView iqooEdgeClockView;
    private RelativeLayout[] dialLayouts;
    private ImageView[] dialImages;
    private ImageView[] dialCheckedImages;
    private GradientImageView chartletGradientImage;
    private RelativeLayout[] chartletLayouts;
    private TextView chartletHintText;
    private ImageView[] chartletImages;
    private ImageView[] chartletCheckedImages;
    private LinearLayout chartletLayout;
    private int customTextColor;
    private long startTime;
    private SenseClockView senseClockView;
    private StarClockView starClockView;
    private RelativeLayout[] digitalLayouts;
    private ImageView[] digitalImages;
    private ImageView[] digitalCheckedImages;
    private BmwClockView bmwClockView;
    private AtomClockView atomClockView;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private NewAtomClockView newAtomClockView;
    private NewAtomClockView secondNewAtomClockView;
    private AlertDialog dialog;
    private LinearLayout secondChartletLayout;
    private HorizontalScrollView bkgScrollView;
    private HorizontalScrollView colorScrollView;
    private HorizontalScrollView dialScrollView;
    private HorizontalScrollView chartletScrollView;
    private ViewStub bkgSelectorStub;
    private ViewStub dialSelectorStub;
    private ViewStub chartletSelectorStub;
    private ViewStub colorSelectorStub;
    private ViewStub typeSelectorStub;
    private ViewStub styleSelectorStub;
    private ViewStub digitalSelectorStub;
    private ScaleRelativeLayout scaleLayout;
    private RelativeLayout clockTouchView;
    private LayoutInflater layoutInflater;
    private ImageView[] backgroundImages;
    private ImageView[] backgroundImages2;
    private TextView[] backgroundLabels;
    private ImageView backgroundImage;
    private TextView bkgButton;
    private TextView colorButton;
    private int background = 1;
    private int clockColor = 1;
    private int appliedStyle = ClockConfig.defaultStyleId;
    private int selectedStyle = ClockConfig.defaultStyleId;
    private int lastStyle = ClockConfig.defaultStyleId;
    private int primaryOption = 0;
    private int secondaryOption = 0;
    private int tertiaryOption = 0;
    private boolean animating = false;
    private Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * These control points, (0.33, 0) and (0.67, 1), form a symmetric ease-in-out curve. The ends
     * are slow and the middle is fast.
     */
    private PathInterpolator pathInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    private int onlineManifestIndex = -1;
    private ConfigBean configBean = null;
    private FrameAnimationListener frameAnimationListener = null;
    /**
     * This is a weak reference to this preview, so holding it does not keep the preview alive.
     */
    private final WeakReference<NightPearlSettingsPreview> selfReference = new WeakReference<>(this);
    /**
     * Anti-aliasing plus bitmap filtering keep scaled bitmaps drawn with this paint smooth.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean dualTimezoneEnabled = false;
    /**
     * The array is sized once from ClockConfig.activeLayoutIds when the object is created. It is
     * filled per layout in onCreateView.
     */
    private int[] backgroundSettings = new int[ClockConfig.activeLayoutIds.length];
    private int[] colorIndexes = new int[ClockConfig.activeLayoutIds.length];
    private int chartletIndex = ClockConfig.maxPageCount;
    private boolean attached = false;
    private List<ClockWidgetBean> clockWidgets = new ArrayList<>();
    private boolean widgetEnabled = true;
    private long lastClickTime = 0L;
    private int selectedChartlet = ClockConfig.CLOCK_CHARTLET_UN_SELECTED;
    private Bitmap previewBitmap = null;
    private List<CustomTextTypeBean> customTextTypes = new ArrayList<>();
    private int customTextType = 1;
    private long lastUpdateTime = 0L;
    private int styleVariant = 1;
    /**
     * Bound to the main looper, so every message is handled on the UI thread even when it is
     * posted from a background thread. Codes not listed here are only logged.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            LogUtil.debug("NightPearlSettingsPreview", "handleMessage: msg=" + message.what);
            // This renders selectedStyle as it is when the message is handled, not when it was
            // posted. A later selection therefore wins over a pending render.
            if (message.what == 1001) {
                NightPearlSettingsPreview preview = NightPearlSettingsPreview.this;
                preview.renderStyle(preview.selectedStyle);
            } else if (message.what == 1002) {
                NightPearlSettingsPreview.this.refreshFrameAnimation();
            } else if (message.what == 1004) {
                NightPearlSettingsPreview.this.refreshSenseClock(true);
            } else if (message.what == 1006) {
                NightPearlSettingsPreview.this.refreshStarClock(true);
            } else if (message.what == 1010) {
                NightPearlSettingsPreview.this.refreshBmwClock(true);
            } else if (message.what == 1011) {
                NightPearlSettingsPreview.this.refreshAtomClock(true);
            } else if (message.what == 1012) {
                NightPearlSettingsPreview.this.refreshCowClock(true);
            } else if (message.what == 1013) {
                NightPearlSettingsPreview.this.refreshDynamicSenseClock(true);
            } else if (message.what == 1014) {
                NightPearlSettingsPreview.this.refreshNewAtomClock(true);
            } else if (message.what == 1009) {
                // Visibility 4 is INVISIBLE, so the hidden selector keeps its space in the layout
                // and the views around it do not shift.
                NightPearlSettingsPreview.this.colorSelectorLayout.setVisibility(4);
            } else if (message.what == 1008) {
                NightPearlSettingsPreview.this.bkgSelectorLayout.setVisibility(4);
            }
        }
    };
    private Context context;

    /**
     * Every constructor keeps the context, because onCreateView reads resources and settings
     * through it.
     */
    public NightPearlSettingsPreview(Context context) {
        super(context);
        this.context = context;
    }

    public NightPearlSettingsPreview(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    public NightPearlSettingsPreview(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.context = context;
    }

    public NightPearlSettingsPreview(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    protected View onCreateView(ViewGroup group) {
        super.onCreateView(group);
        // The inflater is taken from the application instance rather than from the preference's
        // context.
        layoutInflater = (LayoutInflater) AODApplication.getInstance().getSystemService("layout_inflater");
        // The layout is inflated with a null parent, so it is not attached to group. Its root
        // layout params are not derived from group either.
        rootView = layoutInflater.inflate(com.vivo.nightpearl.R.layout.nightpearl_settings_preview, null);
        scaleLayout = (ScaleRelativeLayout) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_time_container);
        styleTip = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.style_tip);
        clockTouchView = (RelativeLayout) rootView.findViewById(com.vivo.nightpearl.R.id.click_listener_zone);
        clockTouchView.setOnClickListener(this);
        colorButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.color_button);
        bkgButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.bkg_button);
        layoutButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.layout_button);
        dialButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.dial_button);
        chartletButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.chartlet_button);
        typeButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.type_button);
        styleButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.style_button);
        locationButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.location_button);
        bkgSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_bkg_selector_viewstub);
        dialSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_dial_selector_viewstub);
        chartletSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_chartlet_selector_viewstub);
        colorSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_color_selector_viewstub);
        typeSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_type_selector_viewstub);
        styleSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_style_selector_viewstub);
        digitalSelectorStub = (ViewStub) rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_digital_selector_viewstub);
        previewButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.preview_button);
        applyButton = (TextView) rootView.findViewById(com.vivo.nightpearl.R.id.apply_button);
        if (DeviceUtils.getInstance().isOs11()) {
            previewButton.setTextColor(context.getResources().getColorStateList(com.vivo.nightpearl.R.color.text_color_os11, null));
            applyButton.setTextColor(context.getResources().getColorStateList(com.vivo.nightpearl.R.color.text_color_os11, null));
            ColorUtils.setTextColor2(styleTip, com.vivo.nightpearl.R.color.blue_os11);
        }
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        bkgTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.bkg_triangle);
        colorTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.color_triangle);
        dialTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.dial_triangle);
        digitalTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.digital_triangle);
        chartletTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.chartlet_triangle);
        typeTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.type_triangle);
        styleTriangle = (ImageView) rootView.findViewById(com.vivo.nightpearl.R.id.style_triangle);
        styleScrollView = (GetPositionHorizontalScrollView) rootView.findViewById(com.vivo.nightpearl.R.id.style_ScrollView);
        onlineClockThumbLayout = (RelativeLayout) rootView.findViewById(com.vivo.nightpearl.R.id.online_clock_thumb_layout);
        bkgSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.bkg_selector_linearlayout);
        colorSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.color_selector_linearlayout);
        dialSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.dial_selector_linearlayout);
        chartletSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.chartlet_selector_linearlayout);
        typeSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.type_selector_linearlayout);
        styleSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.style_selector_linearlayout);
        digitalSelectorLayout = (LinearLayout) rootView.findViewById(com.vivo.nightpearl.R.id.digital_selector_linearlayout);
        // The online-style entry needs both device support and online availability. When either is
        // missing, onlineStyleButton is never assigned here and stays null.
        if (DeviceUtils.getInstance().supportsOnlineStyle() && OnlineStyleUtils.isOnlineAvailable(context)) {
            onlineStyleButton = (RelativeLayout) rootView.findViewById(com.vivo.nightpearl.R.id.online_style_button_layout);
            if (DeviceUtils.getInstance().isOs11()) {
                ColorUtils.setImageTint(rootView.findViewById(com.vivo.nightpearl.R.id.online_clock_icon),
                        com.vivo.nightpearl.R.drawable.online_style_button_label, com.vivo.nightpearl.R.color.blue_os11);
                ColorUtils.setTextColor2(rootView.findViewById(com.vivo.nightpearl.R.id.online_styles_textview),
                        com.vivo.nightpearl.R.color.blue_os11);
            }
            onlineStyleButton.setOnClickListener(this);
            onlineStyleButton.setVisibility(0);
            // This exposure event is sent each time the view is created with the online button
            // shown.
            CdcTracker.getInstance().trackEvent("002|004|02|074", null);
        }
        cityManager = CityManager.getInstance(context);
        // Any failure reading the stored style falls back to the default style instead of aborting
        // view creation.
        try {
            appliedStyle = SettingsUtils.getClockStyle(context, 0);
        } catch (Exception e) {
            LogUtil.error("NightPearlSettingsPreview", "mClockStyle or mDisplayId init error");
            appliedStyle = ClockConfig.defaultStyleId;
        }
        // Online styles share the 1000-and-up numbering used by the thumbnail task. If the
        // manifest for one cannot be loaded, both the in-memory style and the stored setting fall
        // back to the default. Otherwise the next launch would hit the same failed load again.
        if (appliedStyle >= 1000) {
            onlineManifestIndex = ManifestHandler.loadOnlineManifest(0);
            if (onlineManifestIndex == -1) {
                LogUtil.info("NightPearlSettingsPreview", "Fatal !!! Manifest is damage or parse fail!");
                appliedStyle = ClockConfig.defaultStyleId;
                SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 0);
            }
        }
        // Everything read from here on is derived from appliedStyle, so it must come after the
        // online-manifest fallback above. Reading it earlier would return the background, color,
        // chartlet and variant of a style that is no longer applied.
        background = ClockStyleUtil.getBackground(context, appliedStyle);
        clockColor = ClockStyleUtil.getColor(context, appliedStyle);
        primaryOption = SettingsUtils.getPrimaryOption(context);
        secondaryOption = SettingsUtils.getSecondaryOption(context);
        tertiaryOption = SettingsUtils.getTertiaryOption(context);
        selectedChartlet = ClockStyleUtil.getSelectedChartlet(context);
        chartletIndex = ClockStyleUtil.getChartletIndex(context, appliedStyle);
        previewBitmap = ClockStyleUtil.getPreviewBitmap(appliedStyle);
        styleVariant = ClockStyleUtil.getStyleVariant(context, appliedStyle);
        customText = SettingsUtils.getCustomText(context);
        customTextHint = context.getResources().getString(com.vivo.nightpearl.R.string.remind_default_hint);
        customTextType = SettingsUtils.getCustomTextType(context);
        customTextStyle = SettingsUtils.getCustomTextStyle(context);
        customTextColor = SettingsUtils.getCustomTextColor(context);
        LogUtil.info("NightPearlSettingsPreview",
                "onCreateView: mApplyClockStyle = " + appliedStyle + "  mBackground=" + background + " mColor=" + clockColor
                + "  mTempSelectedChartlet=" + selectedChartlet);
        // backgroundSettings and colorIndexes are parallel to ClockConfig.activeLayoutIds. Entry i
        // holds the stored background and color for layout id i, so all three arrays must keep the
        // same length and order.
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            int layoutId = ClockConfig.activeLayoutIds[i];
            backgroundSettings[i] = ClockStyleUtil.getBackground(context, layoutId);
            colorIndexes[i] = ClockStyleUtil.getColor(context, layoutId);
        }
        // The preview starts on the applied style, so the selected and last styles begin equal to
        // it until the user picks another.
        lastStyle = selectedStyle = appliedStyle;
        clockWidgets = SettingsUtils.getClockWidgets(context);
        widgetEnabled = AodConfigUtils.isWidgetEnabled();
        // Style state is set up before the thumbnails and selectors are built, and the update
        // calls run only after the selectors exist, since they mark the current choice in those
        // views.
        initStyleState(appliedStyle);
        initThumbnails(rootView);
        initSelectors();
        updateStyleSelection(selectedStyle);
        updateDialSelection(selectedStyle);
        updateBackgroundSelection(selectedStyle);
        updateColorSelection(selectedStyle);
        updateChartletSelection(selectedStyle);
        applyButtonStyle(bkgButton);
        applyButtonStyle(colorButton);
        applyButtonStyle(dialButton);
        applyButtonStyle(chartletButton);
        applyButtonStyle(typeButton);
        applyButtonStyle(styleButton);
        applyButtonStyle(layoutButton);
        if (DeviceUtils.getInstance().supportsNightMode() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            // A failing setNightMode call is logged and ignored, so view creation still completes.
            try {
                rootView.setNightMode(0);
            } catch (Exception e) {
                LogUtil.error("NightPearlSettingsPreview", "e:" + e);
            }
        }
        // the remaining views are loaded once the main thread is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LogUtil.info("NightPearlSettingsPreview", "run to queueIdle");
                NightPearlSettingsPreview.this.loadDeferredViews();
                return false;
            }
        });
        // This is set only as the last step, so isAttached reports true only once the whole view
        // tree and its state have been built.
        attached = true;
        return rootView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        LogUtil.info("NightPearlSettingsPreview", "onBindView");
        // For style 0, fewer than two clock widgets disables preview and apply. With a null widget
        // list, the buttons keep whatever state they already had.
        if (selectedStyle == 0) {
            List<ClockWidgetBean> widgets = this.clockWidgets;
            if (widgets != null && widgets.size() < 2) {
                previewButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        int style = selectedStyle;
        // For style 303, button state follows the current chartlet selection, so it is recomputed
        // on every bind.
        if (style == 303) {
            updateButtonsEnabled(style, selectedChartlet);
        }
        if (selectedStyle == 305) {
            // For style 305, the buttons are updated with the negation of hasCustomText, so their
            // state tracks whether custom text is present.
            updateCustomTextButtons(!hasCustomText());
        }
    }
}
