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
import android.view.MotionEvent;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScrollviewEffectUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Process;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.GradientLinearLayout;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import com.vivo.nightpearl.utils.DateTimeUtils;
import java.util.Calendar;
import android.content.DialogInterface;
import android.widget.Toast;
import com.google.gson.Gson;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.PermissionUtils;
import android.text.TextUtils;
import com.vivo.nightpearl.utils.VersionManagerUtils;
import android.os.FtBuild;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.FfpmReporter;

/**
 * 夜珍珠样式选择预览类
 * 主要用来完成夜珍珠的样式选择
 */
public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {
    /**
     * Handles taps on the add-photo image and on the photo frame of style 303, both wired in
     * initClock. It acts only while the user-defined chartlet (selectedChartlet 0) is chosen,
     * forwards the tap to the host's ThumbUpdateListener and records which of the two views was
     * tapped.
     */
    private class UserDefinedChartletListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + v.toString());
            // Preset chartlets (ids 1 and up) make the tap a no-op. The callback is dereferenced
            // without a check, so setChartletCallback must have run before any tap can arrive
            // here.
            if (NightPearlSettingsPreview.this.selectedChartlet == 0) {
                NightPearlSettingsPreview.this.chartletCallback.onUpdateFinished();
                Map<String, String> map = new HashMap<String, String>();
                // click_type is 1 for the add-photo image and 2 for the frame; any other view
                // would send the event with an empty map.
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
     * Renders the thumbnail for tempStyleId, the applied style that has no slot in
     * ClockConfig.activeLayoutIds, off the main thread and shows it in the temporary slot's image
     * view.
     */
    private class TempStyleBitmapGenerationTask extends AsyncTask<Void, Void, Bitmap> {
        private int style = 0;

        TempStyleBitmapGenerationTask(int style) {
            this.style = style;
        }

        @Override
        protected Bitmap doInBackground(Void... nothing) {
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + this.style);
            int style = this.style;
            // online styles are numbered from 1000 on
            if (style >= 1000) {
                // Online and built-in styles go through different BitmapUtils creators; both get
                // the same trailing arguments 0 and 3 that the other thumbnail renders here pass.
                return BitmapUtils.createOnlineBitmap(style, 0, 3);
            }
            return BitmapUtils.createStyleBitmap(style, 0, 3);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so the view may be touched here; a null
            // result simply clears the image.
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

    /**
     * Host listener used for two things: onStyleUpdated after Apply and onUpdateFinished when the
     * user-defined chartlet is tapped. It is set through setChartletCallback.
     */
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

    /**
     * Request obtained from DoubleTimeZoneUtil when style 8 is built; it is handed to the night
     * clock and also to the pattern-4 online view, which receives null if style 8 was never built.
     */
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

    /**
     * Holds the custom text shown by style 305, not a file path. It is loaded from settings,
     * replaced by the text-input result and written back on Apply or when the text type changes.
     */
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

    private RecyclerView.LayoutManager customTextLayoutManager;

    private CustomTextTypeAdapter customTextTypeAdapter;

    private SeekBar seekBar;

    private SeekBar secondSeekBar;

    /**
     * Needed only to start the text-input screen for a result; set by bindActivity. Without it,
     * taps on the custom text start nothing.
     */
    private Activity activity;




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

    /**
     * Background value of the selected style: 1 means no background image, other values come from
     * ClockConfig.pageIndexes. It is reloaded from PrefsUtils whenever the selected style changes.
     */
    private int background = 1;

    /**
     * Color as a 1-based index into ColorUtils.COLORS, 1 to 14 to match the fourteen swatches.
     */
    private int clockColor = 1;

    /**
     * Style currently stored in settings for display 0; the applied label on the thumbnails
     * follows this value.
     */
    private int appliedStyle = ClockConfig.defaultStyleId;

    /**
     * Style shown in the live preview. It can differ from appliedStyle until Apply is pressed.
     */
    private int selectedStyle = ClockConfig.defaultStyleId;

    private int lastStyle = ClockConfig.defaultStyleId;




    private boolean animating = false;

    private Interpolator linearInterpolator = new LinearInterpolator();

    private PathInterpolator pathInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    /**
     * -1 means the online manifest could not be parsed, which makes onCreateView fall back to the
     * default style.
     */
    private int onlineManifestIndex = -1;

    private ConfigBean configBean = null;

    private FrameAnimationCallback frameAnimationListener = null;

    /**
     * Weak self reference handed to FrameAnimationCallback, so the callback does not keep this
     * preference alive.
     */
    private final WeakReference<NightPearlSettingsPreview> selfReference = new WeakReference<>(this);

    /**
     * Shared paint for the frame-sequence view, set in initDynamicParams and dropped to null by
     * releaseDynamicEffect.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private boolean dualTimezoneEnabled = false;

    /**
     * Background value per built-in style, indexed by position in ClockConfig.activeLayoutIds so
     * it lines up with the thumbnails. Edits stay here until Apply writes them; a style outside
     * that list has no entry.
     */
    private int[] backgroundSettings = new int[ClockConfig.activeLayoutIds.length];

    /**
     * Color index per built-in style, same indexing and lifetime as backgroundSettings.
     */
    private int[] colorIndexes = new int[ClockConfig.activeLayoutIds.length];

    /**
     * Dial id for style 304, 1-based into ClockConfig.clockStyleDrawables and the two hand
     * drawable arrays. It is one value for all styles, not per thumbnail.
     */
    private int chartletIndex = ClockConfig.maxPageCount;

    /**
     * Set at the end of onCreateView. Thumbnail taps, refreshOnConfigChange and onClockListChanged
     * do nothing until then.
     */
    private boolean attached = false;

    /**
     * Clocks for the multiple-clock style 0. The same list object is handed to the widget, so
     * edits made in handleActivityResult reach it directly; Apply stores the list only when it has
     * 2 to 4 entries.
     */
    private List<ClockWidgetBean> clockWidgets = new ArrayList<>();

    private boolean widgetEnabled = true;

    /**
     * Time of the last accepted Preview tap, for its one-second guard.
     */
    private long lastClickTime = 0L;

    /**
     * Chartlet for style 303: 0 selects the user photo in previewBitmap, and other values are
     * 1-based ids into ClockConfig.chartletDrawables.
     */
    private int selectedChartlet = ClockConfig.rowCount;

    /**
     * User photo for the chartlet. This object recycles it whenever it is replaced or deleted, and
     * in onDestroy.
     */
    private Bitmap previewBitmap = null;

    /**
     * Text-type entries filled by CustomTextUtils and shown by the type list adapter.
     */
    private List<CustomTextTypeBean> customTextTypes = new ArrayList<>();


    private long lastUpdateTime = 0L;


    /**
     * Main-thread handler for delayed UI steps: 1001 starts the frame animation, 1002 fades it
     * out, 1004, 1006 and 1010 to 1014 open one selector panel each, and 1008 and 1009 hide the
     * background and color panels.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            LogUtil.debug("NightPearlSettingsPreview", "handleMessage: msg=" + message.what);
            if (message.what == 1001) {
                NightPearlSettingsPreview preview = NightPearlSettingsPreview.this;
                preview.startDynamicEffect(preview.selectedStyle);
            } else if (message.what == 1002) {
                NightPearlSettingsPreview.this.stopDynamicEffect();
            } else if (message.what == 1004) {
                // The open messages are posted by onClick 50 ms after the conflicting panels were
                // told to close, so the close calls always run before this one.
                NightPearlSettingsPreview.this.setBkgSelectorVisible(true);
            } else if (message.what == 1006) {
                NightPearlSettingsPreview.this.setColorSelectorVisible(true);
            } else if (message.what == 1010) {
                NightPearlSettingsPreview.this.setDialSelectorVisible(true);
            } else if (message.what == 1011) {
                NightPearlSettingsPreview.this.setChartletSelectorVisible(true);
            } else if (message.what == 1012) {
                NightPearlSettingsPreview.this.setTypeSelectorVisible(true);
            } else if (message.what == 1013) {
                NightPearlSettingsPreview.this.setStyleSelectorVisible(true);
            } else if (message.what == 1014) {
                NightPearlSettingsPreview.this.setDigitalSelectorVisible(true);
            } else if (message.what == 1009) {
                NightPearlSettingsPreview.this.colorSelectorLayout.setVisibility(View.INVISIBLE);
            } else if (message.what == 1008) {
                NightPearlSettingsPreview.this.bkgSelectorLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Context context;

    /**
     * Each constructor only stores the context, which later supplies resources, settings reads and
     * activity launches. All views are built in onCreateView.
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

    /**
     * True once onCreateView has built every view.
     */
    public boolean isAttached() {
        return attached;
    }

    @Override
    protected View onCreateView(ViewGroup group) {
        super.onCreateView(group);
        // Inflates through the application's inflater with no parent, so the root's XML layout
        // params are not applied. The same inflater is reused by initClock for every style layout.
        layoutInflater = (LayoutInflater) AODApplication.getAppInstance().getSystemService("layout_inflater");
        rootView = layoutInflater.inflate(com.vivo.nightpearl.R.layout.nightpearl_settings_preview, null);
        // scaleLayout is the container that initClock clears and refills on every style change.
        scaleLayout = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_time_container);
        tipView = rootView.findViewById(com.vivo.nightpearl.R.id.style_tip);
        // The click zone takes taps on the clock area; the custom text view and the multiple-clock
        // widget are also looked up under it.
        clockTouchView = rootView.findViewById(com.vivo.nightpearl.R.id.click_listener_zone);
        clockTouchView.setOnClickListener(this);
        colorButton = rootView.findViewById(com.vivo.nightpearl.R.id.color_button);
        bkgButton = rootView.findViewById(com.vivo.nightpearl.R.id.bkg_button);
        layoutButton = rootView.findViewById(com.vivo.nightpearl.R.id.layout_button);
        dialButton = rootView.findViewById(com.vivo.nightpearl.R.id.dial_button);
        chartletButton = rootView.findViewById(com.vivo.nightpearl.R.id.chartlet_button);
        typeButton = rootView.findViewById(com.vivo.nightpearl.R.id.type_button);
        styleButton = rootView.findViewById(com.vivo.nightpearl.R.id.style_button);
        locationButton = rootView.findViewById(com.vivo.nightpearl.R.id.location_button);
        // Selector panels start as ViewStubs and are inflated once in loadDigitalPreviews, which
        // initCustomText calls.
        bkgSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_bkg_selector_viewstub);
        dialSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_dial_selector_viewstub);
        chartletSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_chartlet_selector_viewstub);
        colorSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_color_selector_viewstub);
        typeSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_type_selector_viewstub);
        styleSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_style_selector_viewstub);
        digitalSelectorStub = rootView.findViewById(com.vivo.nightpearl.R.id.nightpearl_settings_digital_selector_viewstub);
        previewButton = rootView.findViewById(com.vivo.nightpearl.R.id.preview_button);
        applyButton = rootView.findViewById(com.vivo.nightpearl.R.id.apply_button);
        // On newer system versions the two action buttons get a different text color list and the
        // tip a different color.
        if (DeviceUtils2.isOs11OrLater()) {
            previewButton.setTextColor(context.getResources().getColorStateList(com.vivo.nightpearl.R.color.text_color_os11, null));
            applyButton.setTextColor(context.getResources().getColorStateList(com.vivo.nightpearl.R.color.text_color_os11, null));
            ColorUtils.setTextColor2(tipView, com.vivo.nightpearl.R.color.blue_os11);
        }
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        bkgTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.bkg_triangle);
        colorTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.color_triangle);
        dialTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.dial_triangle);
        digitalTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.digital_triangle);
        chartletTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.chartlet_triangle);
        typeTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.type_triangle);
        styleTriangle = rootView.findViewById(com.vivo.nightpearl.R.id.style_triangle);
        styleScrollView = rootView.findViewById(com.vivo.nightpearl.R.id.style_ScrollView);
        // lockedHintLayout is the slot for an applied style that has no built-in thumbnail;
        // initCustomText, onResume and onClockEnd show or hide it.
        lockedHintLayout = rootView.findViewById(com.vivo.nightpearl.R.id.online_clock_thumb_layout);
        bkgSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.bkg_selector_linearlayout);
        colorSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.color_selector_linearlayout);
        dialSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.dial_selector_linearlayout);
        chartletSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.chartlet_selector_linearlayout);
        typeSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.type_selector_linearlayout);
        styleSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.style_selector_linearlayout);
        digitalSelectorLayout = rootView.findViewById(com.vivo.nightpearl.R.id.digital_selector_linearlayout);
        // The online-style button is looked up and shown only when new clocks are supported and
        // the theme support level is not 0. Otherwise onlineStyleButton stays null and no
        // impression event is sent.
        if (DeviceUtils.getInstance().isSupportNewClock() && DeviceUtils2.getThemeSupportLevel(context) != 0) {
            onlineStyleButton = rootView.findViewById(com.vivo.nightpearl.R.id.online_style_button_layout);
            if (DeviceUtils2.isOs11OrLater()) {
                ColorUtils.setImageTint(rootView.findViewById(com.vivo.nightpearl.R.id.online_clock_icon),
                        com.vivo.nightpearl.R.drawable.online_style_button_label, com.vivo.nightpearl.R.color.blue_os11);
                ColorUtils.setTextColor2(rootView.findViewById(com.vivo.nightpearl.R.id.online_styles_textview),
                        com.vivo.nightpearl.R.color.blue_os11);
            }
            onlineStyleButton.setOnClickListener(this);
            onlineStyleButton.setVisibility(View.VISIBLE);
            CdcTracker.getInstance().trackEvent("002|004|02|074", null);
        }
        cityManager = CityManager.getInstance();
        clockStyleHelper = DoubleTimeZoneUtil.getInstance(context);
        // Any exception while reading the applied style makes the screen start from
        // ClockConfig.defaultStyleId.
        try {
            appliedStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
        } catch (Exception e) {
            LogUtil.error("NightPearlSettingsPreview", "mClockStyle or mDisplayId init error");
            appliedStyle = ClockConfig.defaultStyleId;
        }
        // For an online style the manifest is checked. -1 makes the screen use the default style
        // and writes it back to settings, so later reads agree with what is shown.
        if (appliedStyle >= 1000) {
            onlineManifestIndex = AodConfigUtils.getOnlineAODPattern(0);
            if (onlineManifestIndex == -1) {
                LogUtil.info("NightPearlSettingsPreview", "Fatal !!! Manifest is damage or parse fail!");
                appliedStyle = ClockConfig.defaultStyleId;
                SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 0);
            }
        }
        // Loads the applied style's background and color, then the shared values: night clock
        // position, the two edge-clock offsets, chartlet, dial, saved photo, digital mode and the
        // custom text settings.
        background = PrefsUtils.getBackground(context, appliedStyle);
        clockColor = PrefsUtils.getColor(context, appliedStyle);
        clockPosition = SettingsUtils.getNightRemindPosition(context);
        clockOffsetX = SettingsUtils.getXEdgeClockPosition(context);
        clockOffsetY = SettingsUtils.getIqooEdgeClockPosition(context);
        selectedChartlet = PrefsUtils.getChartlet(context);
        chartletIndex = PrefsUtils.getDial(context, appliedStyle);
        previewBitmap = PrefsUtils.getSelectedPhoto(appliedStyle);
        accentIndex = PrefsUtils.getDigital(context, appliedStyle);
        chartletPath = SettingsUtils.getCustomTextInput(context);
        // defaultText is the hint string; isCustomTextDefault treats text equal to it like empty
        // text.
        defaultText = context.getResources().getString(com.vivo.nightpearl.R.string.remind_default_hint);
        customColorIndex = SettingsUtils.getCustomTextType(context);
        brightnessValue = SettingsUtils.getCustomTextSize(context);
        alphaValue = SettingsUtils.getCustomTextWidth(context);
        LogUtil.info("NightPearlSettingsPreview",
                "onCreateView: mApplyClockStyle = " + appliedStyle + "  mBackground=" + background + " mColor=" + clockColor
                + "  mTempSelectedChartlet=" + selectedChartlet);
        // Loads background and color for every built-in style, so each thumbnail and the Apply
        // path use that style's own values.
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            int layoutId = ClockConfig.activeLayoutIds[i];
            backgroundSettings[i] = PrefsUtils.getBackground(context, layoutId);
            colorIndexes[i] = PrefsUtils.getColor(context, layoutId);
        }
        // The preview starts on the applied style.
        lastStyle = selectedStyle = appliedStyle;
        clockWidgets = SettingsUtils.getMultipleClockList(context);
        widgetEnabled = AodConfigUtils.isWidgetEnabled();
        // Order matters. initClock binds the clock subviews that applyFrameStyle and
        // setClockChartlet use, initThumbnails builds the thumbnail arrays, and initCustomText
        // inflates the selector panels whose marks updateBackgroundSelection and
        // updateColorSelection set.
        initClock(appliedStyle);
        initThumbnails(rootView);
        initCustomText();
        // updatePositionPicker sets the clock's background image from the selected style's stored
        // background value.
        updatePositionPicker(selectedStyle);
        applyFrameStyle(selectedStyle);
        // Maps the background value to a selector slot: 1 is slot 0, otherwise the slot is the
        // value's position in ClockConfig.pageIndexes plus 1. For example pageIndexes[2] gives
        // slot 3, and a value not in the array gives -1 + 1 = slot 0.
        updateBackgroundSelection(background == 1 ? 0 : indexOfStyle(ClockConfig.pageIndexes, background) + 1);
        updateColorSelection(clockColor);
        setClockChartlet(selectedStyle);
        // Every option button label gets marquee, single line and an unselected state.
        setOptionSelected(bkgButton);
        setOptionSelected(colorButton);
        setOptionSelected(dialButton);
        setOptionSelected(chartletButton);
        setOptionSelected(typeButton);
        setOptionSelected(styleButton);
        setOptionSelected(layoutButton);
        // Night mode styling is applied only when the feature is reported supported and in use; a
        // failure is only logged.
        if (DeviceUtils.getInstance().isNightModeUsed(context) && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                DeviceUtils.getInstance().setNightMode(rootView, 0);
            } catch (Exception e) {
                LogUtil.error("NightPearlSettingsPreview", "e:" + e);
            }
        }
        // the remaining views are loaded once the main thread is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LogUtil.info("NightPearlSettingsPreview", "run to queueIdle");
                // Starts all thumbnail renders once the main queue is idle; returning false
                // removes this idle handler after one run.
                NightPearlSettingsPreview.this.refreshPreviewImage();
                return false;
            }
        });
        attached = true;
        return rootView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        LogUtil.info("NightPearlSettingsPreview", "onBindView");
        // Re-applies the enabled state of Preview and Apply each time the row is bound. Style 0
        // disables them with fewer than 2 clocks and leaves them as they were when the list is
        // null or has 2 or more; other styles enable them.
        if (selectedStyle == 0) {
            if (clockWidgets != null && clockWidgets.size() < 2) {
                previewButton.setEnabled(false);
                applyButton.setEnabled(false);
            }
        } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        int style = selectedStyle;
        // Style 303 then needs a photo when the user-defined chartlet is chosen, and style 305
        // needs text that is not empty or the hint.
        if (style == 303) {
            updateButtonsEnabled(style, selectedChartlet);
        }
        if (selectedStyle == 305) {
            setBkgVisible(!isCustomTextDefault());
        }
    }


    // ---- from NightPearlSettingsPreview.2.java ----

    private int tempStyleId = ClockConfig.defaultStyleId;

    /**
     * Night clock (style 8) position, 0 or 1. The location button toggles it, initClock moves the
     * preview by it, and thumbnails of styles other than 301 and 302 also receive it as their
     * offset.
     */
    private int clockPosition = 0;

    /**
     * Offset 0 or 1 for style 301, toggled by the location button and stored on Apply.
     */
    private int clockOffsetX = 0;

    /**
     * Offset 0 or 1 for style 302, toggled by the location button and stored on Apply.
     */
    private int clockOffsetY = 0;

    /**
     * Digital layout mode for style 309, one of ClockConfig.sampleIds: 1 shows the double-timezone
     * layout, 2 four separate digits and any other value a single time text.
     */
    private int accentIndex = 1;

    /**
     * Custom text size for style 305; the size seek bar shows this value minus 23.
     */
    private int brightnessValue;

    /**
     * Custom text stroke level for style 305, equal to the width seek bar's progress.
     */
    private int alphaValue;

    /**
     * Custom text type for style 305, a position in the type list. Values above 2 rotate the text
     * 90 degrees.
     */
    private int customColorIndex = 1;


    private ImageView[] styleImageViews;

    private LinearLayout layoutPanel;






    private RelativeLayout rootLayout;

    private RelativeLayout lockedHintLayout;

    /**
     * Custom view built for online styles of pattern 4; its resume, pause and release calls come
     * from onResume, pauseDynamicEffect and releaseDynamicEffect.
     */
    private CustomOnlineStyleView onlineStyleView;

    private HorizontalScrollView backgroundScroll;

    private ViewStub cowStub;

    private ViewStub chartletStub;

    private ViewStub clockStub;

    private ViewStub bkgStub;

    private ViewStub customStub;

    private LinearLayout backgroundContainer;

    private LinearLayout bkgPickerLayout;

    /**
     * Pixels for 60dp, filled by updateOptionButtons and used to place the pivot of the panel open
     * and close animations.
     */
    private int dp60Px;

    public void onResume() {
        int latestApply;

        // Reads the applied style again so anything stored while the preview was hidden is picked
        // up; a failed read counts as the default style.
        try {
            latestApply = SettingsUtils.getScreenOffRemindStyle(context, 0);
        } catch (Exception e) {
            latestApply = ClockConfig.defaultStyleId;
        }
        // When the applied style is 4, 5 or 6 the method returns before any refresh, and
        // ClockStylePreview.sEnabled is left as it is.
        if (latestApply >= 4 && latestApply <= 6) {
            return;
        }
        LogUtil.info("NightPearlSettingsPreview", "onResume: mApplyClockStyle = " + appliedStyle + " currentApplyStyleId= " + latestApply
                + ", mSelectedStyleId = " + selectedStyle + " color = " + clockColor + " bkg = " + background +
                "  position = " + clockPosition);
        LogUtil.info("NightPearlSettingsPreview", "ClockStylePreview.sIsSuccessApply=" + ClockStylePreview.sEnabled);
        // First case: the applied style changed. The preview switches to it, reloads that style's
        // stored values, re-renders its thumbnail, rebuilds the live clock and closes every panel.
        if (latestApply != appliedStyle) {
            selectedStyle = latestApply;
            // selectedIndex is the thumbnail position; -1 means the style has no built-in
            // thumbnail, so only the temporary thumbnail is re-rendered below.
            int selectedIndex = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);

            if (selectedIndex >= 0) {
                int styleBackground = PrefsUtils.getBackground(context, latestApply);
                int styleColor = PrefsUtils.getColor(context, latestApply);

                if (backgroundSettings[selectedIndex] != styleBackground) {
                    backgroundSettings[selectedIndex] = styleBackground;
                }

                if (colorIndexes[selectedIndex] != styleColor) {
                    colorIndexes[selectedIndex] = styleColor;
                }

                // Only the value the new style uses is reloaded: position for 8, offsets for 301
                // and 302, dial for 304, digital mode for 309, chartlet for 303 and the custom
                // text settings for 305.
                if (selectedStyle == 8) {
                    int position = SettingsUtils.getNightRemindPosition(context);
                    if (clockPosition != position) {
                        clockPosition = position;
                    }
                } else if (selectedStyle == 301) {
                    int xOffset = SettingsUtils.getXEdgeClockPosition(context);
                    if (clockOffsetX != xOffset) {
                        clockOffsetX = xOffset;
                    }
                } else if (selectedStyle == 302) {
                    int iqooOffset = SettingsUtils.getIqooEdgeClockPosition(context);
                    if (clockOffsetY != iqooOffset) {
                        clockOffsetY = iqooOffset;
                    }
                } else if (selectedStyle == 304) {
                    chartletIndex = PrefsUtils.getDial(context, latestApply);
                } else if (selectedStyle == 309) {
                    accentIndex = PrefsUtils.getDigital(context, latestApply);
                } else if (selectedStyle == 303) {
                    selectedChartlet = PrefsUtils.getChartlet(context);
                    // With the user-defined chartlet the saved photo is reloaded and copied into
                    // the settings crop file, or that file is deleted when no photo is saved, so
                    // the crop file matches the applied photo.
                    if (selectedChartlet == 0) {
                        previewBitmap = PrefsUtils.getSelectedPhoto(latestApply);
                        if (previewBitmap != null) {
                            FileUtils.saveBitmap(previewBitmap, FileUtils.settingsCropName);
                        } else {
                            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
                        }
                    }
                } else if (selectedStyle == 305) {
                    String prevChartletPath = SettingsUtils.getCustomTextInput(context);
                    // A null stored text keeps the current text instead of clearing it.
                    if (prevChartletPath != null) {
                        if (!prevChartletPath.equals(chartletPath)) {
                            chartletPath = prevChartletPath;
                        }
                    }

                    int id = SettingsUtils.getCustomTextType(context);
                    if (customColorIndex != id) {
                        customColorIndex = id;
                    }

                    int brightness = SettingsUtils.getCustomTextSize(context);
                    if (brightnessValue != brightness) {
                        brightnessValue = brightness;
                    }
                    int alpha = SettingsUtils.getCustomTextWidth(context);
                    if (alphaValue != alpha) {
                        alphaValue = alpha;
                    }
                }
                // The task copies the fields in its constructor, so it must be created after the
                // values above are loaded.
                new StyleBitmapTask(selectedIndex).execute();
            } else {
                new TempStyleBitmapGenerationTask(latestApply).execute();
            }

            // A newly applied style outside the built-in list becomes tempStyleId, and its slot is
            // shown.
            appliedStyle = latestApply;
            if (!containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
                tempStyleId = appliedStyle;
                lockedHintLayout.setVisibility(View.VISIBLE);
            }
            // initClock runs first because every later call reads the subviews it binds; the panel
            // calls at the end close each selector.
            initClock(selectedStyle);
            refreshStyleLockState();
            refreshAppliedStyle();
            updatePositionPicker(selectedStyle);
            applyColorToStyle(selectedStyle);
            applyFrameStyle(selectedStyle);
            setClockChartlet(selectedStyle);
            refreshSeekBars(selectedStyle);
            updateOptionButtons(selectedStyle);
            setBkgSelectorVisible(false);
            setColorSelectorVisible(false);
            setDialSelectorVisible(false);
            setChartletSelectorVisible(false);
            setTypeSelectorVisible(false);
            setStyleSelectorVisible(false);
            setDigitalSelectorVisible(false);
        } else if (ClockStylePreview.sEnabled) {
            selectedStyle = latestApply;
            int selectedIndex = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);

            if (selectedIndex >= 0) {
                int styleBackground = PrefsUtils.getBackground(context, selectedStyle);
                int styleColor = PrefsUtils.getColor(context, selectedStyle);

                if (backgroundSettings[selectedIndex] != styleBackground) {
                    backgroundSettings[selectedIndex] = styleBackground;
                }

                if (colorIndexes[selectedIndex] != styleColor) {
                    colorIndexes[selectedIndex] = styleColor;
                }

                if (latestApply == 8) {
                    int position = SettingsUtils.getNightRemindPosition(context);
                    if (clockPosition != position) {
                        clockPosition = position;
                    }
                } else if (latestApply == 301) {
                    int xOffset = SettingsUtils.getXEdgeClockPosition(context);
                    if (clockOffsetX != xOffset) {
                        clockOffsetX = xOffset;
                    }
                } else if (latestApply == 302) {
                    int iqooOffset = SettingsUtils.getIqooEdgeClockPosition(context);
                    if (clockOffsetY != iqooOffset) {
                        clockOffsetY = iqooOffset;
                    }
                } else if (latestApply == 304) {
                    chartletIndex = PrefsUtils.getDial(context, latestApply);
                } else if (latestApply == 309) {
                    accentIndex = PrefsUtils.getDigital(context, latestApply);
                } else if (latestApply == 303) {
                    selectedChartlet = PrefsUtils.getChartlet(context);
                    if (selectedChartlet == 0) {
                        previewBitmap = PrefsUtils.getSelectedPhoto(latestApply);
                        if (previewBitmap != null) {
                            FileUtils.saveBitmap(previewBitmap, FileUtils.settingsCropName);
                        } else {
                            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
                        }
                    }
                } else if (latestApply == 305) {
                    String prevChartletPath = SettingsUtils.getCustomTextInput(context);
                    if (prevChartletPath != null) {
                        if (!prevChartletPath.equals(chartletPath)) {
                            chartletPath = prevChartletPath;
                        }
                    }

                    int id = SettingsUtils.getCustomTextType(context);
                    if (customColorIndex != id) {
                        customColorIndex = id;
                    }

                    int brightness = SettingsUtils.getCustomTextSize(context);
                    if (brightnessValue != brightness) {
                        brightnessValue = brightness;
                    }
                    int alpha = SettingsUtils.getCustomTextWidth(context);
                    if (alphaValue != alpha) {
                        alphaValue = alpha;
                    }
                }
                new StyleBitmapTask(selectedIndex).execute();
            }
            initClock(selectedStyle);
            updatePositionPicker(selectedStyle);
            applyColorToStyle(selectedStyle);
            applyFrameStyle(selectedStyle);
            setClockChartlet(selectedStyle);
            refreshSeekBars(selectedStyle);
            updateOptionButtons(selectedStyle);
            setBkgSelectorVisible(false);
            setColorSelectorVisible(false);
            setDialSelectorVisible(false);
            setChartletSelectorVisible(false);
            setTypeSelectorVisible(false);
            setStyleSelectorVisible(false);
            setDigitalSelectorVisible(false);
        }
        // Cleared so the next resume does not resync unless the flag is set again.
        ClockStylePreview.sEnabled = false;
        // Redraws the time, then re-renders every thumbnail and the digital-mode samples.
        applyStyle(selectedStyle);
        refreshPreviewImage();
        refreshColorPalette();
        // Refreshes the user-defined chartlet tile, since the photo may have been reloaded above.
        if (selectedStyle == 303 && selectedChartlet == 0) {
            refreshUserChartlet();
        }
        // Animated clock views are resumed only for the style that built them; the selectedStyle
        // checks make sure these fields were set by initClock.
        if (selectedStyle == 306 || selectedStyle == 307) {
            senseClockView.onResume();
        }
        if (selectedStyle == 311) {
            atomClockView.enterAnimation();
        }
        if (selectedStyle == 312) {
            cowClockView.enterAnimation();
        }

        if (selectedStyle == 313) {
            dynamicSenseClockView.onResume();
        }

        // Style ids from 1000 up are online styles.
        if (selectedStyle >= 1000
                && AodConfigUtils.getOnlineAODPattern(0) == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.onResume();
            }
        }
    }

    /**
     * Adds this preference as a ClockController listener so onClockEnd is delivered; pair it with
     * unregisterClockListener.
     */
    public void registerClockListener() {
        ClockController controller = ClockController.peekInstance();
        controller.addListener(this);
    }

    public void unregisterClockListener() {
        ClockController controller = ClockController.peekInstance();
        controller.removeListener(this);
    }

    public void onPause() {
        // Stops the frame animation and the other animated styles through pauseDynamicEffect, then
        // pauses the sense and atom views if they were ever built, whatever style is now shown.
        LogUtil.info("NightPearlSettingsPreview", "onPause");
        pauseDynamicEffect();
        if (senseClockView != null) {
            senseClockView.onPause();
        }

        if (atomClockView != null) {
            atomClockView.pauseAnimation();
        }
    }

    public void onDestroy() {
        LogUtil.info("NightPearlSettingsPreview", "onDestroy");
        // Animation resources are released first. The crop file is then re-synced with the photo
        // PrefsUtils returns for 490, and it is saved before either bitmap is recycled.
        releaseDynamicEffect();
        if (senseClockView != null) {
            senseClockView.release();
        }

        if (atomClockView != null) {
            atomClockView.destroyAnimation();
        }
        Bitmap selectedUserPhotoTemp = PrefsUtils.getSelectedPhoto(490);
        if (selectedUserPhotoTemp != null) {
            FileUtils.saveBitmap(selectedUserPhotoTemp, FileUtils.settingsCropName);
        } else {
            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
        }
        // The preview photo is recycled and cleared, so nothing later can draw a recycled bitmap
        // from this field.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (selectedUserPhotoTemp != null) {
            selectedUserPhotoTemp.recycle();
        }
    }

    @Override
    public void onClockEnd(int style) {
        // Called by ClockController with a style id; only the online style held in tempStyleId is
        // handled. Its slot is hidden; if it was applied, settings get style 7 and appliedStyle
        // becomes ClockConfig.defaultStyleId; if it was being previewed, the preview moves to
        // appliedStyle and is rebuilt with its stored background and color.
        LogUtil.info("NightPearlSettingsPreview", "tryUseClockEndCallback style= " + style + " mTempStyleId " + tempStyleId);
        if (tempStyleId == style) {
            if (tempStyleId >= 1000) {
                lockedHintLayout.setVisibility(View.GONE);
                if (appliedStyle == tempStyleId) {
                    appliedStyle = ClockConfig.defaultStyleId;
                    SettingsUtils.setClockStyle(context, 7, 0);
                    refreshAppliedStyle();
                }
                if (selectedStyle == tempStyleId) {
                    selectedStyle = appliedStyle;
                    background = PrefsUtils.getBackground(context, selectedStyle);
                    clockColor = PrefsUtils.getColor(context, selectedStyle);
                    initClock(selectedStyle);
                    updatePositionPicker(selectedStyle);
                    applyColorToStyle(selectedStyle);
                    refreshStyleLockState();
                    setBkgSelectorVisible(false);
                    setColorSelectorVisible(false);
                    updateOptionButtons(selectedStyle);
                }
            }
        }
    }

    private void updateOptionButtons(int style) {
        // Chooses the option buttons for a style: 2 to 7 show background and color; 309 adds
        // layout; 304 adds dial; 8, 301 and 302 show color and location; 0, 1, 306, 307, 308, 313,
        // 314 and 315 color only; 303 color and chartlet; 305 color, type and style. Any other
        // style hides all of them, keeping the background button INVISIBLE so it holds its space.
        LogUtil.info("NightPearlSettingsPreview", "initBkgColorButton style=" + style);
        new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
        if (style >= 2 && style <= 7) {
            bkgButton.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.GONE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        } else if (style == 309) {
            bkgButton.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.GONE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.GONE);
        } else if (style == 304) {
            bkgButton.setVisibility(View.VISIBLE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.VISIBLE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        } else if (style != 8 && style != 301 && style != 302) {
            if (style != 1 && style != 0 && style != 306 && style != 307 && style != 313 && style != 308 && style != 314 && style != 315) {
                if (style == 303) {
                    bkgButton.setVisibility(View.GONE);
                    colorButton.setVisibility(View.VISIBLE);
                    dialButton.setVisibility(View.GONE);
                    chartletButton.setVisibility(View.VISIBLE);
                    typeButton.setVisibility(View.GONE);
                    styleButton.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                } else if (style == 305) {
                    bkgButton.setVisibility(View.GONE);
                    colorButton.setVisibility(View.VISIBLE);
                    dialButton.setVisibility(View.GONE);
                    chartletButton.setVisibility(View.GONE);
                    typeButton.setVisibility(View.VISIBLE);
                    styleButton.setVisibility(View.VISIBLE);
                    layoutButton.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                } else {
                    bkgButton.setVisibility(View.INVISIBLE);
                    colorButton.setVisibility(View.GONE);
                    dialButton.setVisibility(View.GONE);
                    chartletButton.setVisibility(View.GONE);
                    typeButton.setVisibility(View.GONE);
                    styleButton.setVisibility(View.GONE);
                    layoutButton.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                }
            } else {
                bkgButton.setVisibility(View.GONE);
                colorButton.setVisibility(View.VISIBLE);
                dialButton.setVisibility(View.GONE);
                chartletButton.setVisibility(View.GONE);
                typeButton.setVisibility(View.GONE);
                styleButton.setVisibility(View.GONE);
                layoutButton.setVisibility(View.GONE);
                locationButton.setVisibility(View.GONE);
            }
        } else {
            bkgButton.setVisibility(View.GONE);
            colorButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.GONE);
            chartletButton.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
            styleButton.setVisibility(View.GONE);
            layoutButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.VISIBLE);
        }
        // Hides every panel and clears every button selection. GONE and INVISIBLE both read as
        // closed in the visibility checks, which test only VISIBLE.
        dialSelectorLayout.setVisibility(View.INVISIBLE);
        styleSelectorLayout.setVisibility(View.INVISIBLE);
        bkgSelectorLayout.setVisibility(View.INVISIBLE);
        colorSelectorLayout.setVisibility(View.INVISIBLE);
        chartletSelectorLayout.setVisibility(View.INVISIBLE);
        typeSelectorLayout.setVisibility(View.GONE);
        digitalSelectorLayout.setVisibility(View.GONE);
        bkgButton.setSelected(false);
        colorButton.setSelected(false);
        dialButton.setSelected(false);
        chartletButton.setSelected(false);
        typeButton.setSelected(false);
        styleButton.setSelected(false);
        layoutButton.setSelected(false);
        locationButton.setSelected(false);
        // dp60Px is refreshed here for the pivots of the panel animations.
        dp60Px = dpToPx(60, context);
    }

    public void loadDigitalPreviews() {
        // Inflates each selector ViewStub once and initializes its views. A ViewStub can be
        // inflated only once, so this must not run twice. The inflated roots go into the fields
        // exactly as written here, for example the color stub into backgroundContainer and the
        // dial stub into colorScrollView.
        backgroundScroll = (HorizontalScrollView) bkgSelectorStub.inflate();
        initBackgroundViews(backgroundScroll);
        backgroundContainer = (LinearLayout) colorSelectorStub.inflate();
        initColorViews(backgroundContainer);
        colorScrollView = (HorizontalScrollView) dialSelectorStub.inflate();
        initDialViews(colorScrollView);
        dialScrollView = (HorizontalScrollView) chartletSelectorStub.inflate();
        initChartletViews(dialScrollView);
        bkgContainer = (LinearLayout) typeSelectorStub.inflate();
        initTypeList(bkgContainer);
        bkgPickerLayout = (LinearLayout) styleSelectorStub.inflate();
        initSeekBars(bkgPickerLayout);
        chartletScrollView = (HorizontalScrollView) digitalSelectorStub.inflate();
        initDigitalViews(chartletScrollView);

        // Button listeners are attached only after every panel exists, so no tap can reach a panel
        // that is not yet inflated.
        bkgButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        chartletButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        layoutButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        // The location button also gets a touch listener for its pressed look.
        locationButton.setOnTouchListener(this);
    }

    private void initCustomText() {
        // Shows the slot for an applied style that is not built-in, otherwise hides it.
        if (!containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
            lockedHintLayout.setVisibility(View.VISIBLE);
        } else {
            lockedHintLayout.setVisibility(View.GONE);
        }
        styleScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the thumbnail row starts checking for the end of scrolling;
                // returning false leaves the touch to the scroll view itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    styleScrollView.startScrollStopCheck();
                }
                return false;
            }
        });

        styleScrollView.setOnScrollStopListner(new GetPositionHorizontalScrollView.OnScrollStopListener() {
            @Override
            public void onScrollStop() {
                LogUtil.debug("NightPearlSettingsPreview", "onScrollToRightEdge");
                // Sends a tracking event each time the thumbnail row stops scrolling.
                CdcTracker.getInstance().trackEvent("002|003|02|074", null);
            }
        });

        // Panels are inflated before the spring effect is set, because four of these scroll views
        // are created by that inflation.
        loadDigitalPreviews();

        ScrollviewEffectUtils.getInstance().setSpringEffect(styleScrollView);
        ScrollviewEffectUtils.getInstance().setSpringEffect(backgroundScroll);
        ScrollviewEffectUtils.getInstance().setSpringEffect(colorScrollView);
        ScrollviewEffectUtils.getInstance().setSpringEffect(dialScrollView);
        ScrollviewEffectUtils.getInstance().setSpringEffect(chartletScrollView);
    }


    // ---- from NightPearlSettingsPreview.3.java ----

    private TextView clockContainerLayout;

    private TextView previewLayout;

    private ImageView previewIconView;

    private ImageView previewMarkView;

    private GradientTextView mAmPmTextView;

    private GradientFrameLayout amPmFrame;

    private TextView personalModeAmPm;

    private GradientImageView bkgImage;

    private TextView mDateTextView;

    private TextView mDateWeekTextView;

    /**
     * Frame-sequence background for styles 700 to 702, found by initClock and driven by handler
     * messages 1001 and 1002.
     */
    private SequentialFrameView dynamicBackgroundView;


    private ImageView onlineHourFirstView;

    private ImageView onlineHourSecondView;

    private ImageView onlineMinuteFirstView;

    private ImageView onlineMinuteSecondView;

    private ImageView clockFaceView;

    private ImageView onlineHourHandView;

    private ImageView onlineMinuteHandView;

    private DoubleTimezoneView homeClockView;

    private GradientRelativeLayout clockLayout;

    private GradientImageView mHourHand;

    private GradientImageView mMinuteHand;

    /**
     * Four digit image views, hour tens to minute ones, bound by initClock for image-digit styles
     * and filled by updateDigitImages.
     */
    private GradientImageView[] digitalViews;

    private GradientImageView doubleClockSplitLine;

    private View clockView;

    private GradientTextView timeTextView;

    private ImageView ambientTipImage;

    private GradientTextView hourFirstDigitView;

    private GradientTextView hourSecondDigitView;

    private GradientTextView minuteFirstDigitView;

    private GradientTextView minuteSecondDigitView;

    /**
     * Tip line under the preview; initClock sets its text and visibility per style.
     */
    private TextView tipView;

    private GradientImageView chartletBackground;

    private TextView chartletTimeView;

    private LinearLayout bkgPickLayout;

    private NewAtomClockView newAtomClockSecond;

    private LinearLayout confirmCancelLayout;


    private RelativeLayout clockPreviewContainer;


    private ImageView backgroundImageView;

    /**
     * Online pattern from AodConfigUtils, 1 to 4, read when an online style is built; -1 until
     * then.
     */
    private int clockStyleType = -1;

    private FrameAnimationCallback animCallback = null;




    /**
     * Copy of accentIndex taken when style 309 is built, so the subviews bound later match the
     * layout that was inflated.
     */
    private int mDigital = 1;


    // 初始化时钟
    private void initClock(int style) {
        // Replaces the live clock for a style: clears scaleLayout, creates or inflates the style's
        // view, sets scale and translation, binds subviews, sets up date, battery, dynamic
        // background and tip, and ends with applyStyle to draw the time. Each branch resets scale
        // and translation because scaleLayout is reused across styles.
        LogUtil.info("NightPearlSettingsPreview", "initClock style = " + style);
        scaleLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Online styles: pattern 4 builds a custom view, other patterns inflate the layout that
        // ClockStyleUtil returns for the style.
        if (style >= 1000) {
            clockStyleType = AodConfigUtils.getOnlineAODPattern(0);
            if (clockStyleType == 4) {
                onlineStyleView = new CustomOnlineStyleView(context, nightPearlRequest, style, 3);
                clockView = onlineStyleView;
            } else {
                clockView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
            }
            backgroundImage = clockView.findViewById(R.id.iv_background);

            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(clockView, params);

        } else if (style == 301) {
            scaleLayout.setTranslationY(0);
            scaleLayout.setTranslationX(0);
            scaleLayout.setContainerScale(0.6f);
            // Edge clock 301 at 0.6 scale, moved 70dp left for offset 0 and 70dp right otherwise,
            // so the preview sits on the chosen side.
            xEdgeClockView = new XEdgeClockView(context, 3, clockOffsetX);
            if (clockOffsetX == 0) {
                scaleLayout.setTranslationX(dpToPx(-70, context));
            } else {
                scaleLayout.setTranslationX(dpToPx(70, context));
            }

            scaleLayout.addView(xEdgeClockView, params);
            tipView.setText(context.getResources().getString(R.string.art_side_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 302) {
            scaleLayout.setTranslationY(0);
            scaleLayout.setTranslationX(0);
            scaleLayout.setContainerScale(0.7f);
            // Edge clock 302 at 0.7 scale, moved 52dp left for offset 0 and 52dp right otherwise.
            iqooEdgeClockView = new IqooEdgeClockView(context, 3, clockOffsetY);
            if (clockOffsetY == 0) {
                scaleLayout.setTranslationX(dpToPx(-52, context));
            } else {
                scaleLayout.setTranslationX(dpToPx(52, context));
            }

            scaleLayout.addView(iqooEdgeClockView, params);
            tipView.setText(context.getResources().getString(R.string.art_side_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 303) {
            clockView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
            clockLayout = (GradientRelativeLayout) clockView.findViewById(
                    R.id.gradient_root_without_background);
            backgroundImage = clockView.findViewById(R.id.iv_background);

            // Style 303 keeps the container at full scale and scales the clock itself to 0.8,
            // lifting it 100 pixels.
            scaleLayout.setContainerScale(1.0f);
            clockView.setScaleX(0.8f);
            clockView.setScaleY(0.8f);
            clockView.setTranslationY(-100f);
            scaleLayout.setTranslationY(0);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(clockView, params);
        } else if (style == 305) {
            // Style 305 uses a wrap-content height so the text block takes the size of its
            // content.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            clockView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
            clockLayout = clockView.findViewById(R.id.gradient_root_without_background);
            backgroundImage = clockView.findViewById(R.id.iv_background);
            scaleLayout.setContainerScale(1.0f);
            clockView.setScaleX(0.8f);
            clockView.setScaleY(0.8f);
            scaleLayout.setTranslationY(0);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(clockView, params2);
            tipView.setText(context.getResources().getString(R.string.custom_text_style_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 306) {
            senseClockView = new SenseClockView(context, 1, 306);
            clockView = senseClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(senseClockView, params);
            tipView.setText(context.getResources().getString(R.string.sense_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 308) {
            starClockView = new StarClockView(context);
            clockView = starClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(starClockView, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 314) {
            newAtomClockView = new NewAtomClockView(context, 314);
            clockView = newAtomClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(newAtomClockView, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 315) {
            newAtomClockSecond = new NewAtomClockView(context, 315);
            clockView = newAtomClockSecond;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(newAtomClockSecond, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 310) {
            bmwClockView = new BmwClockView(context);
            clockView = bmwClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(bmwClockView, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 311) {
            atomClockView = new AtomClockView(context, 3);
            clockView = atomClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(atomClockView, params);
        } else if (style == 312) {
            cowClockView = new CowClockView(context, 3);
            clockView = cowClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(cowClockView, params);
        } else if (style == 313) {
            dynamicSenseClockView = new DynamicSenseClockView(context, 1, 313);
            clockView = dynamicSenseClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(1.0f);
            scaleLayout.setTranslationX(0);
            // Style 313 is shown at full container scale and lifted 180 pixels.
            clockView.setTranslationY(-180f);
            scaleLayout.addView(dynamicSenseClockView, params);
            tipView.setText(context.getResources().getString(R.string.sense_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 307) {
            senseClockView = new SenseClockView(context, 1, 307);
            clockView = senseClockView;
            params.setMargins(0, 0, 0, 0);
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(senseClockView, params);
            tipView.setText(context.getResources().getString(R.string.sense_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 309) {
            // The 309 layout depends on the digital mode, so initClock must run again whenever
            // accentIndex changes.
            mDigital = accentIndex;
            clockView = layoutInflater.inflate(ClockStyleUtil.getLayoutWithMode(style, mDigital), null);
            clockLayout = (GradientRelativeLayout) clockView.findViewById(
                    R.id.gradient_root_without_background);
            backgroundImage = clockView.findViewById(R.id.iv_background);
            scaleLayout.setTranslationY(0);
            scaleLayout.setTranslationX(0);
            scaleLayout.setContainerScale(0.8f);
            scaleLayout.addView(clockView, params);
        } else if (style != 8 && style != 1) {
            clockView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);

            clockLayout = (GradientRelativeLayout) clockView.findViewById(
                    R.id.gradient_root_without_background);
            backgroundImage = clockView.findViewById(R.id.iv_background);
            // Style 0 (multiple clocks) uses full scale; every other inflated style uses 0.8.
            if (style == 0) {
                scaleLayout.setContainerScale(1.0f);
            } else {
                scaleLayout.setContainerScale(0.8f);
            }
            scaleLayout.setTranslationY(0);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(clockView, params);

            // Styles 700 to 702 also bind the frame-sequence view and create one callback stored
            // in both frameCallback and animCallback; initDynamicParams hands frameCallback to the
            // view.
            if (style >= 700 && style <= 702) {
                dynamicBackgroundView =
                        (SequentialFrameView) clockView.findViewById(R.id.dynamic_background);
                frameCallback = animCallback = new FrameAnimationCallback(selfReference);
            }
        } else if (style == 8) {
            // Style 8 gets a request from DoubleTimeZoneUtil and a top margin from resources.
            // Position 0 moves the preview 98dp up and 51dp left, position 1 moves it 15dp up and
            // 51dp right.
            nightPearlRequest = DoubleTimeZoneUtil.getNightPearlRequest();
            params.setMargins(0,
                    context.getResources().getDimensionPixelSize(R.dimen.night_clock_preview_padding_top),
                    0, 0);
            nightClockView = new NightClockView(context, nightPearlRequest, clockPosition, 3);
            clockLayout = (GradientRelativeLayout) nightClockView.findViewById(
                    R.id.gradient_root_without_background);
            scaleLayout.setContainerScale(0.7f);
            if (clockPosition == 0) {
                scaleLayout.setTranslationY(dpToPx(-98, context));
                scaleLayout.setTranslationX(dpToPx(-51, context));
            } else {
                scaleLayout.setTranslationY(dpToPx(-15, context));
                scaleLayout.setTranslationX(dpToPx(51, context));
            }
            scaleLayout.addView(nightClockView, params);
            tipView.setText(context.getResources().getString(R.string.night_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else {
            // The remaining style, 1, uses the calendar view at 0.9 scale.
            params.setMargins(0, 0, 0, 0);
            clockView = new CalendarClockView(context);
            calendarClockView = (CalendarClockView) clockView;
            scaleLayout.setTranslationY(0);
            scaleLayout.setContainerScale(0.9f);
            scaleLayout.setTranslationX(0);
            scaleLayout.addView(clockView, params);
        }

        // Style 0 enables Preview and Apply only with a null list or 2 or more clocks, while every
        // other style enables them; 303 and 305 then narrow that.
        if (style == 0) {
            if (clockWidgets != null && clockWidgets.size() < 2) {
                previewButton.setEnabled(false);
                applyButton.setEnabled(false);
            } else {
                previewButton.setEnabled(true);
                applyButton.setEnabled(true);
            }
        } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        if (style == 303) {
            updateButtonsEnabled(style, selectedChartlet);
        }

        if (style == 305) {
            setBkgVisible(!isCustomTextDefault());
        }

        final Typeface genericFont = FontUtils.commonTypeface;
        // A fresh four-slot array on every build, so digit views left from the previous style are
        // dropped.
        digitalViews = new GradientImageView[4];
        switch (style) {
            case 0:
                initClockList();
                break;
            case 1:
                break;
            case 2: {
                LogUtil.info("NightPearlSettingsPreview", "Constants.SCREEN_OFF_REMIND_STYLE2");
                // Style 2: four digit text views in the style-2 font and an am/pm text in the
                // common font with a fixed color.
                hourFirstDigitView = clockView.findViewById(R.id.tv_time_hour_first_num);
                hourSecondDigitView = clockView.findViewById(R.id.tv_time_hour_second_num);
                minuteFirstDigitView = clockView.findViewById(R.id.tv_time_minute_first_num);
                minuteSecondDigitView = clockView.findViewById(R.id.tv_time_minute_second_num);
                FontUtils.applyTypeface(2, false,
                        hourFirstDigitView, hourSecondDigitView, minuteFirstDigitView, minuteSecondDigitView);
                amPmText = clockView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                amPmText.setTypeface(genericFont);
                amPmText.setColors(new int[]{-3355444});
            }
            break;
            case 3: {
                timeTextView = clockView.findViewById(R.id.tv_time);
                amPmText = clockView.findViewById(R.id.tv_am_pm);
                FontUtils.applyTypeface(3, false,
                        timeTextView);
                amPmText.setTypeface(genericFont);
            }
            break;
            case 4:
            case 5:
            case 6:
                // Analog styles 4 to 6: iv_hour_hand goes into backgroundGradientImage and
                // iv_minute_hand into colorGradientImage, both with a fixed color; applyStyle
                // rotates them.
                amPmFrame = clockView.findViewById(R.id.time_am_pm);
                backgroundGradientImage = clockView.findViewById(R.id.iv_hour_hand);
                colorGradientImage = clockView.findViewById(R.id.iv_minute_hand);

                backgroundGradientImage.setColors(new int[]{-2697514});
                colorGradientImage.setColors(new int[]{-2697514});
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);
                break;
            case 7:
                // Style 7 picks the tip by how many widget names come back: two or more name both,
                // exactly one names it, and none or a failed lookup uses the generic tip, each
                // with a separate overseas string.
                doubleTimezoneView =
                        (DoubleTimezoneView) clockView.findViewById(R.id.home_clock);
                List<String> nameList = null;
                try {
                    nameList = WidgetUtils.getInstance().getDoubleClockWidgetNames();
                } catch (Exception e) {
                    LogUtil.info("NightPearlSettingsPreview", "get widget name failed");
                }
                if (nameList == null || nameList.size() < 2) {
                    if (nameList != null && nameList.size() == 1) {
                        if (DeviceUtils.getInstance().isOverseas()) {
                            tipView.setText(
                                    context.getResources()
                                            .getString(
                                                    R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                                    nameList.get(0)));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setText(
                                    context.getResources()
                                            .getString(
                                                    R.string.double_clock_preview_tip_dynamic_one_widget,
                                                    nameList.get(0)));
                            tipView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (DeviceUtils.getInstance().isOverseas()) {
                            tipView.setText(
                                    context.getResources()
                                            .getString(R.string.double_clock_preview_tip_overseas));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setText(
                                    context.getResources()
                                            .getString(R.string.double_clock_preview_tip));
                            tipView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (DeviceUtils.getInstance().isOverseas()) {
                        tipView.setText(
                                context.getResources()
                                        .getString(
                                                R.string.double_clock_preview_tip_dynamic_overseas,
                                                nameList.get(0), nameList.get(1)));
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        tipView.setText(
                                context.getResources()
                                        .getString(R.string.double_clock_preview_tip_dynamic,
                                                nameList.get(0), nameList.get(1)));
                        tipView.setVisibility(View.VISIBLE);
                    }
                    LogUtil.info("NightPearlSettingsPreview", "name0:" + nameList.get(0) + ", name1:" + nameList.get(1));
                }

                break;
            case 8:
                // Style 8 only recolors and returns, so the date, battery, dynamic background, tip
                // and applyStyle steps below never run for it.
                applyColorToStyle(style);
                return;
            case 301:
                applyColorToStyle(style);
                break;
            case 302:
                applyColorToStyle(style);
                break;
            case 303: {
                LogUtil.info("NightPearlSettingsPreview", "mTempSelectedChartlet =" + selectedChartlet);
                // Style 303: the add-photo image and the photo frame use
                // UserDefinedChartletListener, while the delete image (ambientTipImage) goes to
                // this class's onClick.
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);
                chartletTimeView =
                        (TextView) clockView.findViewById(R.id.tv_time_chartlet);
                FontUtils.applyTypeface(303,
                        false, chartletTimeView);

                addChartletImage =
                        (ImageView) clockView.findViewById(R.id.iv_add_user_defined_photo);
                ambientTipImage =
                        (ImageView) clockView.findViewById(R.id.iv_delete_user_defined_photo);
                chartletFrameView =
                        (ImageView) clockView.findViewById(R.id.iv_chartlet_frame);
                chartletFrameView.setOnClickListener(new UserDefinedChartletListener());

                addChartletImage.setOnClickListener(new UserDefinedChartletListener());
                ambientTipImage.setOnClickListener(this);
            }
            break;
            case 304:
                // Style 304: dial face and hands, whose drawables applyFrameStyle picks from
                // chartletIndex.
                chartletBackground = clockView.findViewById(R.id.iv_clock);
                amPmFrame = clockView.findViewById(R.id.time_am_pm);
                backgroundGradientImage = clockView.findViewById(R.id.iv_hour_hand);
                colorGradientImage = clockView.findViewById(R.id.iv_minute_hand);
                backgroundGradientImage.setColors(new int[]{-2697514});
                colorGradientImage.setColors(new int[]{-2697514});
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);
                personalAmPmText.setTypeface(genericFont);
                personalAmPmText.setTextColor(-3355444);
                break;
            case 305:
                // Style 305 binds the custom text view and its tap handler.
                refreshPreviewState();
                break;
            case 306:
            case 307:
            case 308:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
                break;
            case 309: {
                LogUtil.info("NightPearlSettingsPreview", "mDigital = " + mDigital);
                // Style 309 binds subviews by digital mode: 1 as style 7, 2 as style 2 and any
                // other value as style 3.
                if (mDigital == 1) {
                    doubleTimezoneView =
                            (DoubleTimezoneView) clockView.findViewById(R.id.home_clock);
                    List<String> nameList1 = null;
                    try {
                        nameList1 = WidgetUtils.getInstance().getDoubleClockWidgetNames();
                    } catch (Exception e) {
                        LogUtil.info("NightPearlSettingsPreview", "get widget name failed");
                    }
                    if (nameList1 == null || nameList1.size() < 2) {
                        if (nameList1 != null && nameList1.size() == 1) {
                            if (DeviceUtils.getInstance().isOverseas()) {
                                tipView.setText(
                                        context.getResources()
                                                .getString(
                                                        R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                                        nameList1.get(0)));
                                tipView.setVisibility(View.VISIBLE);
                            } else {
                                tipView.setText(
                                        context.getResources()
                                                .getString(
                                                        R.string.double_clock_preview_tip_dynamic_one_widget,
                                                        nameList1.get(0)));
                                tipView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (DeviceUtils.getInstance().isOverseas()) {
                                tipView.setText(
                                        context.getResources()
                                                .getString(R.string.double_clock_preview_tip_overseas));
                                tipView.setVisibility(View.VISIBLE);
                            } else {
                                tipView.setText(
                                        context.getResources()
                                                .getString(R.string.double_clock_preview_tip));
                                tipView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (DeviceUtils.getInstance().isOverseas()) {
                            tipView.setText(
                                    context.getResources()
                                            .getString(
                                                    R.string.double_clock_preview_tip_dynamic_overseas,
                                                    nameList1.get(0), nameList1.get(1)));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setText(
                                    context.getResources()
                                            .getString(R.string.double_clock_preview_tip_dynamic,
                                                    nameList1.get(0), nameList1.get(1)));
                            tipView.setVisibility(View.VISIBLE);
                        }
                        LogUtil.info("NightPearlSettingsPreview", "name0:" + nameList1.get(0) + ", name1:" + nameList1.get(1));
                    }
                } else if (mDigital == 2) {
                    hourFirstDigitView = clockView.findViewById(R.id.tv_time_hour_first_num);
                    hourSecondDigitView = clockView.findViewById(R.id.tv_time_hour_second_num);
                    minuteFirstDigitView = clockView.findViewById(R.id.tv_time_minute_first_num);
                    minuteSecondDigitView = clockView.findViewById(R.id.tv_time_minute_second_num);
                    FontUtils.applyTypeface(2, false,
                            hourFirstDigitView, hourSecondDigitView, minuteFirstDigitView, minuteSecondDigitView);
                    amPmText = clockView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                    amPmText.setTypeface(genericFont);
                    amPmText.setColors(new int[]{-3355444});
                } else {
                    timeTextView = clockView.findViewById(R.id.tv_time);
                    amPmText = clockView.findViewById(R.id.tv_am_pm);

                    FontUtils.applyTypeface(3, false,
                            timeTextView);

                    amPmText.setTypeface(genericFont);
                }
            }
            break;
            case 602:
            case 604:
            case 605:
            case 607:
            case 614:
            case 615:
            case 618:
                // Image-digit styles without a split line bind the four digit views and clear
                // their gradient with an empty color array.
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                    digitalViews[i].setColors(new int[]{});
                }
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);
                personalAmPmText.setTypeface(genericFont);
                personalAmPmText.setTextColor(-3355444);
                break;
            case 601:
            case 603:
            case 608:
            case 613:
            case 616:
            case 620:
            case 621:
            case 622:
            case 623:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                    digitalViews[i].setColors(new int[]{});
                }

                // Styles with a split line pick its drawable by style; 621 to 623 share one image,
                // and 620 keeps the layout's own drawable.
                doubleClockSplitLine =
                        (GradientImageView) clockView.findViewById(R.id.double_clock_hour_minit_split);
                if (style == 603) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal3_drawable_split);
                } else if (style == 608) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal8_drawable_split);
                } else if (style == 601) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal1_drawable_split);
                } else if (style == 613) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal13_drawable_split);
                } else if (style == 616) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal16_drawable_split);
                } else if (style == 621 || style == 622 || style == 623) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal23_drawable_split);
                }
                doubleClockSplitLine.setColors(new int[]{});
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);
                personalAmPmText.setTypeface(genericFont);
                personalAmPmText.setTextColor(-3355444);
                break;
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624:
                // Personal analog styles bind face, hands and am/pm frame and clear all of their
                // gradient colors.
                amPmFrame = clockView.findViewById(R.id.time_am_pm);
                bkgImage = clockView.findViewById(R.id.iv_clock);
                backgroundGradientImage = clockView.findViewById(R.id.iv_hour_hand);
                colorGradientImage = clockView.findViewById(R.id.iv_minute_hand);
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);

                clockLayout.setColors(new int[]{});
                bkgImage.setColors(new int[]{});
                amPmFrame.setColors(new int[]{});
                backgroundGradientImage.setColors(new int[]{});
                colorGradientImage.setColors(new int[]{});
                personalAmPmText.setTypeface(genericFont);
                personalAmPmText.setTextColor(-3355444);
                break;
            case 609:
                // Style 609 has digits and a split line but no am/pm text, and it is left out of
                // the date and battery steps below.
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                    digitalViews[i].setColors(new int[]{});
                }
                doubleClockSplitLine =
                        (GradientImageView) clockView.findViewById(R.id.double_clock_hour_minit_split);
                doubleClockSplitLine.setImageResource(R.drawable.personal9_drawable_split);
                doubleClockSplitLine.setColors(new int[]{});
                break;
            case 700:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                }
                amPmText = clockView.findViewById(R.id.tv_am_pm);
                amPmText.setTypeface(FontUtils.commonTypeface);
                break;
            case 701:
            case 702:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                }
                personalAmPmText = clockView.findViewById(R.id.tv_am_pm_personal);
                personalAmPmText.setTypeface(FontUtils.commonTypeface);
                personalAmPmText.setTextColor(-3355444);

                break;
            default: {
                // An unknown built-in style resets the stored style to 7 and ends the process, so
                // the next start reads a valid style.
                if (style < 1000) {
                    // unknown built-in style: reset to the default style and restart
                    LogUtil.info("NightPearlSettingsPreview", "Mismatch system clock !!! Set clock style to default !");
                    SettingsUtils.setClockStyle(context, 7, 0);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                } else {
                    int[] colorArray;
                    // Online styles read their color list from the manifest; with no manifest no
                    // colors are applied.
                    ManifestHandler mHandler = AodConfigUtils.getOnlineAODManifest(0);
                    final List<String> colorValues;
                    if (mHandler != null) {
                        colorValues = mHandler.getColorValues();
                    } else {
                        colorValues = null;
                    }
                    switch (clockStyleType) {
                        case 1: {
                            digitalIconOne = clockView.findViewById(R.id.iv_hour0);
                            onlineHourSecondView = clockView.findViewById(R.id.iv_hour1);
                            onlineMinuteFirstView = clockView.findViewById(R.id.iv_minute0);
                            onlineMinuteSecondView = clockView.findViewById(R.id.iv_minute1);
                            amPmText = clockView.findViewById(R.id.tv_am_pm);
                            ImageView iv_point = clockView.findViewById(R.id.iv_dot);

                            Bitmap resourceBmp = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, -1, 0));
                            if (resourceBmp != null) {
                                iv_point.setImageBitmap(resourceBmp);
                            }
                            if (colorValues != null) {
                                final int colorNum = colorValues.size();
                                LogUtil.debug("NightPearlSettingsPreview", "initView: colorNum = " + colorNum);

                                // Only 1 to 3 colors are applied, as a source-in gradient over the
                                // time layout. A color that fails to parse stops the loop before
                                // setColors, so the layout keeps its own look.
                                if (colorNum >= 1 && colorNum <= 3) {
                                    colorArray = new int[colorNum];
                                    try {
                                        for (int i = 0; i < colorNum; i++) {
                                            colorArray[i] = Color.parseColor(colorValues.get(i));
                                            LogUtil.debug("NightPearlSettingsPreview", "initView: colors[" + i + "] = " + colorArray[i]);
                                        }
                                        GradientLinearLayout view = clockView.findViewById(R.id.time);
                                        if (view != null) {
                                            view.setColors(colorArray);
                                            view.setBackgroundColor(Color.TRANSPARENT);
                                            view.applySrcInMode();
                                        }
                                    } catch (Exception e) {
                                        LogUtil.error("NightPearlSettingsPreview", "initView: " + e.getMessage());
                                    }
                                }
                            }
                            break;
                        }
                        case 2: {
                            // Pattern 2 binds the same digit views as pattern 1 but has no
                            // separator image.
                            digitalIconOne = clockView.findViewById(R.id.iv_hour0);
                            onlineHourSecondView = clockView.findViewById(R.id.iv_hour1);
                            onlineMinuteFirstView = clockView.findViewById(R.id.iv_minute0);
                            onlineMinuteSecondView = clockView.findViewById(R.id.iv_minute1);
                            amPmText = clockView.findViewById(R.id.tv_am_pm);
                            if (colorValues != null) {
                                final int colorNum = colorValues.size();
                                LogUtil.debug("NightPearlSettingsPreview", "initView: colorNum = " + colorNum);

                                if (colorNum >= 1 && colorNum <= 3) {
                                    colorArray = new int[colorNum];
                                    try {
                                        for (int i = 0; i < colorNum; i++) {
                                            colorArray[i] = Color.parseColor(colorValues.get(i));
                                            LogUtil.debug("NightPearlSettingsPreview", "initView: colors[" + i + "] = " + colorArray[i]);
                                        }
                                        GradientLinearLayout view = clockView.findViewById(R.id.time);
                                        if (view != null) {
                                            view.setColors(colorArray);
                                            view.setBackgroundColor(Color.TRANSPARENT);
                                            view.applySrcInMode();
                                        }
                                    } catch (Exception e) {
                                        LogUtil.error("NightPearlSettingsPreview", "initView: " + e.getMessage());
                                    }
                                }
                            }
                            break;
                        }
                        case 3: {
                            // Pattern 3 is analog: face and hand bitmaps are loaded from the
                            // online resources, and a missing file leaves the layout's image.
                            clockFaceView = clockView.findViewById(R.id.iv_clock);
                            onlineHourHandView = clockView.findViewById(R.id.iv_hour_hand);
                            onlineMinuteHandView = clockView.findViewById(R.id.iv_minute_hand);
                            amPmText = clockView.findViewById(R.id.tv_am_pm);
                            Bitmap mBitmapImage = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 0, 0));
                            if (mBitmapImage != null) {
                                clockFaceView.setImageBitmap(mBitmapImage);
                            }
                            Bitmap mBitmapHourHand = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 1, 0));
                            if (mBitmapHourHand != null) {
                                onlineHourHandView.setImageBitmap(mBitmapHourHand);
                            }
                            Bitmap mBitmapMinuteHand = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 2, 0));
                            if (mBitmapMinuteHand != null) {
                                onlineMinuteHandView.setImageBitmap(mBitmapMinuteHand);
                            }
                            break;
                        }
                        case 4: {
                            // Pattern 4 initializes the custom view. A failure stores style 7 for
                            // the next start but keeps the process running.
                            try {
                                if (onlineStyleView != null) {
                                    onlineStyleView.initView();
                                }
                            } catch (Exception e) {
                                LogUtil.info("NightPearlSettingsPreview", "Fatal !!! Custom online style init fail!");
                                SettingsUtils.setClockStyle(context, 7, 0);
                                LogUtil.logThrowable("NightPearlSettingsPreview", e);
                            }
                            break;
                        }
                        default:
                            // Any other pattern resets to style 7 and ends the process.
                            LogUtil.info("NightPearlSettingsPreview", "Mismatch !!! Set clock style to default !");
                            SettingsUtils.setClockStyle(context, 7, 0);
                            Process.killProcess(Process.myPid());
                            System.exit(1);
                    }
                }
                break;
            }
        }
        // Date and weekday views get color and font for every style except 7, 609, 0, 1, 301, 302
        // and 309 in mode 1; a layout without them gives null, which is skipped.
        if (style != 7 && style != 609 && style != 0 && style != 1
                && style != 301 && style != 302
                && (style != 309 || mDigital != 1)) {
            mDateWeekTextView = clockView.findViewById(R.id.tv_day_of_week);
            mDateTextView = clockView.findViewById(R.id.tv_date);

            if (mDateTextView != null) {
                mDateTextView.setTextColor(-3355444);
                mDateTextView.setTypeface(genericFont);
            }
            if (mDateWeekTextView != null) {
                mDateWeekTextView.setTextColor(-3355444);
                mDateWeekTextView.setTypeface(genericFont);
            }
        }

        // Battery indicator: show type 1 uses the outside layout with its text, 2 the inside
        // layout with bold text, and anything else the outside icon with the text hidden. Styles
        // 609, 301, 302, 305 and online pattern 4 skip it.
        if (style != 609 && style != 301 && style != 302 && style != 305
                && (style < 1000 || clockStyleType != 4)) {
            TextView mBatteryText;
            GradientImageView mBatteryimage;
            if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
                LinearLayout mBattery = clockView.findViewById(R.id.battery_layout_outside);
                mBatteryText = clockView.findViewById(R.id.tv_battery_percent_outside);
                mBatteryimage = clockView.findViewById(R.id.iv_battery_outside);
                mBatteryText.setTypeface(genericFont);
                mBattery.setVisibility(View.VISIBLE);

            } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
                LinearLayout mBattery = clockView.findViewById(R.id.battery_layout_inside);
                mBatteryText = clockView.findViewById(R.id.tv_battery_percent_inside);
                mBatteryimage = clockView.findViewById(R.id.iv_battery_inside);
                mBatteryText.setTypeface(Typeface.DEFAULT_BOLD);
                mBattery.setVisibility(View.VISIBLE);
            } else {
                LinearLayout mBattery = clockView.findViewById(R.id.battery_layout_outside);
                mBatteryText = clockView.findViewById(R.id.tv_battery_percent_outside);
                mBatteryimage = clockView.findViewById(R.id.iv_battery_outside);
                mBattery.setVisibility(View.VISIBLE);
                mBatteryText.setVisibility(View.GONE);
            }

            mBatteryText.setTextColor(-3355444);
            mBatteryimage.setColors(new int[]{-3355444});
        }

        // Dynamic styles set up their frames, then start the first run 200 ms later through
        // message 1001.
        if (style >= 700 && style <= 702) {
            initDynamicParams();
            handler.sendEmptyMessageDelayed(1001, 200L);
        }

        // The tip stays visible for 7, 8, 301, 302, 305, 306, 307, 313 and 309 in mode 1; every
        // other style hides it.
        if (style != 7 && style != 8 && style != 301 && style != 302 && style != 305
                && style != 306 && style != 307 && style != 313
                && (style != 309 || mDigital != 1)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        applyStyle(style);
    }


    // ---- from NightPearlSettingsPreview.4.java ----

    private boolean doubleTimezoneEnabled = false;


    /**
     * City name from DoubleTimeZoneUtil, shown on the home clock in double-clock mode.
     */
    private String bkgTag;

    /**
     * Helper that gives the second city's name, its calendar and whether the double clock should
     * show.
     */
    private DoubleTimeZoneUtil clockStyleHelper;

    /**
     * Time of the previous tap on the custom text, for its 200 ms guard.
     */
    private long lastClickTime2 = 0L;

    private LinearLayout optionLayout;

    private TextView dateLabel;

                     // 日期
    private TextView dayOfWeekText;

    private DoubleTimezoneView doubleTimezoneView;

    /**
     * Second clock of the double-clock layout, found under the click zone when double mode is on.
     */
    private DoubleTimezoneView doubleTimezoneViewThree;

    private GradientTextView amPmText;

     // 数字钟区域

    private GradientImageView backgroundGradientImage;

    private GradientImageView colorGradientImage;

    // 数字钟：时分
    private GradientTextView gradientTextOne;

    private GradientTextView gradientTextTwo;

    private ImageView digitalIconThree;

    private ImageView digitalIconFour;

    private ImageView digitalIconOne;

    private ImageView digitalIconTwo;

    private GradientTextView gradientTextThree;

    private GradientTextView gradientTextFour;

    private GradientTextView gradientTextView;

      // 时间

    private TextView personalAmPmText;

    private ImageView digitalIconSix;

    private ImageView digitalIconSeven;

    private TextView chartletTimeText;

    private void refreshPreviewState() {
        // The custom text view is looked up under the click zone and filled with the current text,
        // type, size and stroke level.
        customTextView = clockTouchView.findViewById(R.id.tv_custom_text);
        customTextView.setDisplayText(chartletPath);
        customTextView.setDisplayType(customColorIndex);
        customTextView.setFontSize(brightnessValue);
        customTextView.setStrokeLevel(alphaValue);
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long cur = System.currentTimeMillis();
                // 两次点击间隔过短时忽略
                if (cur - lastClickTime2 < 200L) {
                    LogUtil.error("NightPearlSettingsPreview", "double click");
                } else {
                    setStyleEnabled(chartletPath, true);
                }
                // The time is stored even for ignored taps, so a run of taps each under 200 ms
                // apart opens nothing until a longer gap.
                lastClickTime2 = cur;
            }
        });
        // Rotation follows the type; see updateTextRotation.
        updateTextRotation();
    }

    private void setStyleEnabled(String text, boolean dirtyFlag) {
        // Opens the text-input screen with the current text, a dirty flag, an 80-character limit
        // and style 305. Request code 7 is matched in handleActivityResult; without bindActivity
        // nothing starts.
        LogUtil.info("NightPearlSettingsPreview", "startPickTextActivity...");
        Intent intent = new Intent();
        intent.setClass(context, TextInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("default_text", text);
        bundle.putBoolean("dirty_flag", dirtyFlag);
        bundle.putInt("max_input_num", 80);
        bundle.putInt("clock_style", 305);
        intent.putExtras(bundle);
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, 7);
                // Custom enter animation, no exit animation.
                activity.overridePendingTransition(R.anim.text_input_enter_anim, 0);
            }
        } catch (Exception e) {
            LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
        }
    }

    private void updateTextRotation() {
        // Types 0 to 2 show the text at 0 degrees; types 3 and up rotate it 90 degrees, so type 3
        // gives 90 and type 2 gives 0.
        if (customTextView != null) {
            if (customColorIndex > 2) {
                customTextView.setRotation(90f);
            } else {
                customTextView.setRotation(0f);
            }
        }
    }

    /**
     * Supplies the activity needed for startActivityForResult; it must be called before the custom
     * text can be edited.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化时钟列表
     */
    private void initClockList() {
        // Style 0 shows the multiple-clock widget from the click zone; any change in the widget
        // re-renders thumbnail 0 and the button states through updateBkgScroll.
        multipleClockWidget = clockTouchView.findViewById(R.id.mcw_clock_list);
        multipleClockWidget.addChangeListener(new MultipleClockWidget.OnChangeListener() {
            @Override
            public void onChanged() {
                updateBkgScroll();
            }
        });
        multipleClockWidget.setMode(0);
        // Hands over clockWidgets itself, so handleActivityResult and this widget work on one
        // list.
        multipleClockWidget.setClockBeans(clockWidgets);

    }

    /**
     * 时钟刷新
     */
    public void applyStyle(int style) {
        // Draws the current time, and the date where the style has one, into the views initClock
        // bound, so initClock must have run for the same style first.
        LogUtil.info("NightPearlSettingsPreview", "updateClock style=" + style);
        // timeInfo is read as two hour digits, a separator and the minutes: characters 0 and 1 are
        // the hour and the text from index 3 the minutes, so "09:05" gives 9 and 5.
        String timeInfo = DateTimeUtils.getCurrentHourMinute();
        if (style != 7
                && style != 8 && style != 609
                && style != 0
                && style != 1
                && style != 301
                && style != 302
                && style != 305
                && (style != 309 || accentIndex != 1)) {
            // Styles 3, 700 and 309 in mode 3 show the date without year and the weekday in
            // separate views; the others put the date with weekday in one view.
            if (style == 3
                    || style == 700
                    || style == 309 && accentIndex == 3) {
                if (mDateTextView != null) {
                    mDateTextView.setText(DateTimeUtils.getDateWithoutYear());
                }
                if (mDateWeekTextView != null) {
                    mDateWeekTextView.setText(DateTimeUtils.getWeekdayName(context));
                }
            } else {
                if (mDateTextView != null) {
                    mDateTextView.setText(DateTimeUtils.getDateWithWeek(context));
                }
            }
        }
        switch (style) {
            case 0:
                multipleClockWidget.refresh();
                break;
            case 1:
                calendarClockView.updateContent(1);
                break;
            case 2:
                setHourMinuteDigits(hourFirstDigitView, hourSecondDigitView,
                        minuteFirstDigitView, minuteSecondDigitView);
                if (DateFormat.is24HourFormat(context)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(info);
                }
                break;
            case 3:
                setTimeText(timeTextView);
                if (DateFormat.is24HourFormat(context)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(info);
                }
                break;
            case 4:
            case 5:
            case 6:
                // Analog angles: hour hand (h % 12) * 30 + m / 2 and minute hand m * 6. For 14:40
                // that is 2 * 30 + 20 = 80 degrees and 240 degrees.
                int degreeHour = Integer.parseInt(timeInfo.substring(0, 2)) % 12;
                int degreeMin = Integer.parseInt(timeInfo.substring(3));

                backgroundGradientImage.setRotation(0.0f);
                backgroundGradientImage.setRotation(degreeHour * 30 + degreeMin / 2.0f);
                colorGradientImage.setRotation(0.0f);
                colorGradientImage.setRotation(degreeMin * 6.0f);

                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 7:
                int topPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.single_clock_top_padding);
                // Double-clock mode on: the second view shows local time under the current-city
                // label, the home view shows the helper's city and calendar, and the top margin
                // shrinks by the dispatch offset and, in 12-hour mode, also by the am/pm height.
                doubleTimezoneEnabled = clockStyleHelper.shouldShowDoubleClock(true, false);
                if (doubleTimezoneEnabled) {
                    doubleTimezoneViewThree = clockTouchView
                            .findViewById(R.id.location_clock);
                    doubleTimezoneViewThree
                            .setLocation(context.getString(R.string.current_city));
                    bkgTag = clockStyleHelper.getCityName();
                    doubleTimezoneView.setLocation(bkgTag);
                    doubleTimezoneView.updateView(clockStyleHelper.getClockCalendar(),
                            doubleTimezoneEnabled);
                    doubleTimezoneViewThree.updateView(Calendar.getInstance(),
                            doubleTimezoneEnabled);
                    doubleTimezoneViewThree.setVisibility(View.VISIBLE);
                    topPadding -= context.getResources()
                            .getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                    if (!DateFormat.is24HourFormat(context)) {
                        topPadding -= context.getResources()
                                .getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                    }
                } else {
                    // Double-clock mode off: only the home view shows, with local time and no
                    // label.
                    doubleTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                    doubleTimezoneView.setLocation(null);
                    if (doubleTimezoneViewThree != null) {
                        doubleTimezoneViewThree.setVisibility(View.GONE);
                    }
                }
                // clockLayout was bound by initClock for this style; its layout params must be
                // RelativeLayout params.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clockLayout
                        .getLayoutParams();
                lp.topMargin = topPadding;
                clockLayout.setLayoutParams(lp);
                break;
            case 8:
                // The night clock refreshes from the request obtained in initClock.
                nightClockView.updateRequest(nightPearlRequest);
                break;
            case 301:
                xEdgeClockView.updateView();
                break;
            case 302:
                iqooEdgeClockView.updateView();
                break;
            case 303:
                setTimeText(chartletTimeView);
                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 304:
                int degree = Integer.parseInt(timeInfo.substring(0, 2)) % 12;
                int degreePerHour = Integer.parseInt(timeInfo.substring(3));

                // 背景图
                backgroundGradientImage.setRotation(0.0f);
                backgroundGradientImage.setRotation(degree * 30 + degreePerHour / 2.0f);

                // 彩色图
                colorGradientImage.setRotation(0.0f);
                colorGradientImage.setRotation(degreePerHour * 6.0f);

                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 305:
                if (customTextView != null) {
                    customTextView.updateView();
                }
                break;
            case 306:
            case 307:
                senseClockView.updateView();
                break;
            case 308:
                starClockView.updateTime();
                break;
            case 309:
                // Mode 1 mirrors style 7 but reads the double-clock state from
                // SettingsUtils.isDoubleClockStateCache instead of the helper.
                if (accentIndex == 1) {
                    int topPaddingNew = context.getResources()
                            .getDimensionPixelSize(R.dimen.single_clock_top_padding);
                    doubleTimezoneEnabled = SettingsUtils.isDoubleClockStateCache(AODApplication.getAppContext());
                    if (doubleTimezoneEnabled) {
                        doubleTimezoneViewThree = clockTouchView
                                .findViewById(R.id.location_clock);
                        doubleTimezoneViewThree
                                .setLocation(context.getString(R.string.current_city));
                        bkgTag = clockStyleHelper.getCityName();
                        doubleTimezoneView.setLocation(bkgTag);
                        doubleTimezoneView.updateView(clockStyleHelper.getClockCalendar(),
                                doubleTimezoneEnabled);
                        doubleTimezoneViewThree.updateView(Calendar.getInstance(),
                                doubleTimezoneEnabled);
                        doubleTimezoneViewThree.setVisibility(View.VISIBLE);
                        topPaddingNew -= context.getResources()
                                .getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                        if (!DateFormat.is24HourFormat(context)) {
                            topPaddingNew -= context.getResources()
                                    .getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                        }
                    } else {
                        doubleTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                        doubleTimezoneView.setLocation(null);
                        if (doubleTimezoneViewThree != null) {
                            doubleTimezoneViewThree.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) clockLayout
                            .getLayoutParams();
                    lpNew.topMargin = topPaddingNew;
                    clockLayout.setLayoutParams(lpNew);
                    LogUtil.info("NightPearlSettingsPreview", "updateClock : " + doubleTimezoneEnabled
                            + " locationClockMinut:" + DateTimeUtils.getMinute(Calendar.getInstance())
                            + " homeHour:"
                            + DateTimeUtils.getHour12(clockStyleHelper.getClockCalendar()));
                }else if (accentIndex == 2) {
                    setHourMinuteDigits(hourFirstDigitView, hourSecondDigitView,
                            minuteFirstDigitView, minuteSecondDigitView);
                    if (DateFormat.is24HourFormat(context)) {
                        amPmText.setVisibility(View.GONE);
                    } else {
                        String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(info);
                    }
                } else {
                    setTimeText(timeTextView);
                    if (DateFormat.is24HourFormat(context)) {
                        amPmText.setVisibility(View.GONE);
                    } else {
                        String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(info);
                    }
                }
                break;
            case 310:
                bmwClockView.updateView();
                break;
            case 311:
                atomClockView.updateView();
                break;
            case 312:
                cowClockView.updateTime();
                break;
            case 313:
                dynamicSenseClockView.updateView();
                break;
            case 314:
                newAtomClockView.updateTime();
                break;
            case 315:
                newAtomClockSecond.updateTime();
                break;
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 607:
            case 608:
            case 613:
            case 614:
            case 615:
            case 616:
            case 618:
            case 620:
            case 621:
            case 622:
            case 623:
                // Each image-digit style uses its own 0–9 drawable array; 621, 622 and 623 share
                // one.
                if (style == 601) {
                    updateDigitImages(ClockConfig.personal1Drawables);
                } else if (style == 602) {
                    updateDigitImages(ClockConfig.personal2Drawables);
                } else if (style == 603) {
                    updateDigitImages(ClockConfig.personal3Drawables);
                } else if (style == 604) {
                    updateDigitImages(ClockConfig.personal4Drawables);
                } else if (style == 605) {
                    updateDigitImages(ClockConfig.personal5Drawables);
                } else if (style == 607) {
                    updateDigitImages(ClockConfig.personal7Drawables);
                } else if (style == 608) {
                    updateDigitImages(ClockConfig.personal8Drawables);
                } else if (style == 613) {
                    updateDigitImages(ClockConfig.personal13Drawables);
                } else if (style == 614) {
                    updateDigitImages(ClockConfig.personal14Drawables);
                } else if (style == 615) {
                    updateDigitImages(ClockConfig.personal15Drawables);
                } else if (style == 616) {
                    updateDigitImages(ClockConfig.personal16Drawables);
                } else if (style == 618) {
                    updateDigitImages(ClockConfig.personal18Drawables);
                } else if (style == 620) {
                    updateDigitImages(ClockConfig.personal20Drawables);
                } else if (style == 621) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                } else if (style == 622) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                } else if (style == 623) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                }
                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624:
                int degreeHourNew = Integer.parseInt(timeInfo.substring(0, 2)) % 12;
                int degreeMinNew = Integer.parseInt(timeInfo.substring(3));
                backgroundGradientImage.setRotation(0.0f);
                backgroundGradientImage.setRotation(degreeHourNew * 30 + degreeMinNew / 2.0f);

                colorGradientImage.setRotation(0.0f);
                colorGradientImage.setRotation(degreeMinNew * 6.0f);

                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 609:
                updateDigitImages(ClockConfig.personal9Drawables);
                break;
            case 700:
                updateDigitImages(ClockConfig.styleDynamic1Drawables);
                if (DateFormat.is24HourFormat(context)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(info);
                }
                break;
            case 701:
            case 702:
                if (style == 701) {
                    updateDigitImages(ClockConfig.style2NexDrawables);
                } else {
                    updateDigitImages(ClockConfig.styleDynamic3Drawables);
                }
                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            default:
                // Online styles branch on clockStyleType, which initClock set.
                int hour = Integer.parseInt(timeInfo.substring(0, 2));
                int minute = Integer.parseInt(timeInfo.substring(3));

                switch (clockStyleType) {
                    case 1:
                        boolean mode = DateFormat.is24HourFormat(context);
                        LogUtil.info("NightPearlSettingsPreview", "updateContent: is24HourFormat = " + mode);
                        // Pattern 1 in 12-hour mode hides the hour-tens image for hours 1 to 9,
                        // with 0 shown as 12; 13:05 gives 1, so the tens image is hidden. It then
                        // falls through into pattern 2, which sets all four digit images.
                        if (!mode) {
                            int hourView = hour % 12;
                            if (hourView == 0) {
                                hourView = 12;
                            }
                            if (hourView < 10) {
                                digitalIconOne.setVisibility(View.GONE);
                            } else {
                                digitalIconOne.setVisibility(View.VISIBLE);
                            }
                        }
                    case 2:
                        boolean is24HourFormat = DateFormat.is24HourFormat(context);
                        LogUtil.info("NightPearlSettingsPreview", "updateContent: is24HourFormat = " + is24HourFormat);
                        // In 24-hour mode am/pm is INVISIBLE and keeps its space; in 12-hour mode
                        // the hour is mapped to 1–12 before the digits are split.
                        if (is24HourFormat) {
                            amPmText.setVisibility(View.INVISIBLE);
                        } else {
                            amPmText.setVisibility(View.VISIBLE);
                            String ampm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                            amPmText.setText(ampm);

                            hour = hour % 12;
                            if (hour == 0) {
                                hour = 12;
                            }
                        }

                        //时首位
                        int timeHourFirst = hour / 10;
                        // Each digit picks a bitmap from the online resources by its value; a
                        // missing file keeps the previous image.
                        Bitmap localBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeHourFirst, 0));
                        if (localBitmap != null) {
                            digitalIconOne.setImageBitmap(localBitmap);
                        }

                        //时第二位
                        int timeHourSecond = hour % 10;
                        Bitmap localBitmapTwo = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeHourSecond, 0));
                        if (localBitmapTwo != null) {
                            onlineHourSecondView.setImageBitmap(localBitmapTwo);
                        }

                        //分首位
                        int timeMinuteFirst = minute / 10;
                        Bitmap localBitmapThree = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeMinuteFirst, 0));
                        if (localBitmapThree != null) {
                            onlineMinuteFirstView.setImageBitmap(localBitmapThree);
                        }

                        //分第二位
                        int timeMinuteSecond = minute % 10;
                        Bitmap localBitmapFour = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeMinuteSecond, 0));
                        if (localBitmapFour != null) {
                            onlineMinuteSecondView.setImageBitmap(localBitmapFour);
                        }

                        break;
                    case 3:
                        // Pattern 3 uses the same hand angles as the built-in analog styles.
                        float hourDegree = hour % 12 * 30;
                        float degreePerHourNew = minute;

                        onlineHourHandView.setRotation(0.0f);
                        onlineHourHandView.setRotation(hourDegree + degreePerHourNew / 2.0f);

                        // 分针
                        onlineMinuteHandView.setRotation(0.0f);
                        onlineMinuteHandView.setRotation(degreePerHourNew * 6.0f);
                        break;
                    case 4:
                        if (onlineStyleView != null) {
                            onlineStyleView.updateContent();
                        }
                        break;
                    default:
                        break;
                }
        }
    }


    // ---- from NightPearlSettingsPreview.5.java ----

    private ImageView styleImagesC[];

    private ImageView addStyleView;

    private ImageView colorImage;

    private ImageView defaultStyleImage;

    private ImageView chartletImage;

    private View contentView;

    private AlertDialog confirmDialog;

    /**
     * Time of the last Apply check in isNotRapidClick; updated on every check.
     */
    private long lastApplyTime;


    public void initThumbnails(View contentView) {
        // Builds parallel arrays per built-in style, looking view ids up by name: index 0 uses
        // nightpearl_settings_thumb1, style1_select_bkg, style1_apply_label and
        // style_thumb_layout_1, so the layout must define these for every index.
        styleImagesC = new ImageView[ClockConfig.activeLayoutIds.length];
        styleImages = new ImageView[ClockConfig.activeLayoutIds.length];
        styleCheckedImages = new ImageView[ClockConfig.activeLayoutIds.length];
        styleLayouts = new RelativeLayout[ClockConfig.activeLayoutIds.length];
        // One listener serves every thumbnail, the temporary thumbnail and the more-clocks tile,
        // and tells them apart by view identity.
        ThumbOnClickListener listener = new ThumbOnClickListener();
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            String thumbIdString = "nightpearl_settings_thumb" + (i + 1);
            String thumbSelectIdString = "style" + (i + 1) + "_select_bkg";
            String thumbAppliedIdString = "style" + (i + 1) + "_apply_label";
            String thumbLayoutIdString = "style_thumb_layout_" + (i + 1);

            LogUtil.info("NightPearlSettingsPreview", "thumbIdString=" + thumbIdString + "  thumbSelectIdString="
                + thumbSelectIdString + " thumbAppliedIdString=" + thumbAppliedIdString);
            int thumbViewId = context.getResources().getIdentifier(thumbIdString, "id", context.getPackageName());
            int thumbSelectId = context.getResources().getIdentifier(thumbSelectIdString, "id", context.getPackageName());
            int thumbAppliedId = context.getResources().getIdentifier(thumbAppliedIdString, "id", context.getPackageName());
            int thumbLayoutId = context.getResources().getIdentifier(thumbLayoutIdString, "id", context.getPackageName());

            styleImagesC[i] = (ImageView) contentView.findViewById(thumbViewId);
            styleImages[i] = contentView.findViewById(thumbSelectId);
            styleCheckedImages[i] = contentView.findViewById(thumbAppliedId);
            if(DeviceUtils2.isOs11OrLater()){
                ColorUtils.setImageTint(styleCheckedImages[i],R.drawable.apply_style_label,R.color.blue_os11);
            }
            styleImagesC[i].setOnClickListener(listener);
            styleLayouts[i] = contentView.findViewById(thumbLayoutId);
            styleLayouts[i].setVisibility(View.VISIBLE);
        }
        // The temporary slot has its own thumbnail, selection frame, applied label and slot label.
        styleBitmapImage = contentView.findViewById(R.id.temp_clock_thumb_img);
        styleBitmapImage.setOnClickListener(listener);
        colorImage = contentView.findViewById(R.id.temp_style_select_bkg);
        defaultStyleImage = contentView.findViewById(R.id.temp_style_apply_label);
        chartletImage = contentView.findViewById(R.id.temp_style_temp_label);
        addStyleView = contentView.findViewById(R.id.more_clocks_thumb_img);
        addStyleView.setOnClickListener(listener);
        this.contentView=contentView.findViewById(R.id.more_clocks_thumb_layout);
        // The more-clocks tile shows when the theme support level is 3, or when it is 2 and new
        // clocks are supported; ThumbOnClickListener uses the same test to pick its target.
        if ((DeviceUtils2.getThemeSupportLevel(context) != 3) && (!DeviceUtils.getInstance().isSupportNewClock() || DeviceUtils2.getThemeSupportLevel(context) != 2)) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setVisibility(View.VISIBLE);
        }
        if(DeviceUtils2.isOs11OrLater()) {
            chartletImage.setImageResource(R.drawable.temp_style_label_os11);
            addStyleView.setImageResource(R.drawable.more_style_bkg_os11);
            ColorUtils.setImageTint(defaultStyleImage,R.drawable.apply_style_label,R.color.blue_os11);

        }
    }

    @Override
    public void onClick(View view) {
        // Indicator margins are set first on every click, from the selected style.
        adjustMarginsByStyle();
        // Background button. Panels exclude each other: with none of the conflicting panels open
        // the background panel opens now; with another open they close and message 1004 opens it
        // 50 ms later; if it is already open it closes. isDialLayoutVisible reads the background
        // panel and isDigitalLayoutVisible the color panel.
        if (view.getId() == R.id.bkg_button) {
            if(!isDialLayoutVisible()){
                bkgButton.setSelected(true);
            }else{
                bkgButton.setSelected(false);
            }
            colorButton.setSelected(false);
            dialButton.setSelected(false);
            layoutButton.setSelected(false);

            if(!isDialLayoutVisible()&&!isDigitalLayoutVisible()&&!isClockLayoutVisible()&&!isExtraLayoutVisible()){
                setBkgSelectorVisible(true);
            }else{
                if(!isDialLayoutVisible() && (isDigitalLayoutVisible()||isClockLayoutVisible()||isExtraLayoutVisible())){
                    handler.sendEmptyMessageDelayed(1004, 50);
                    setColorSelectorVisible(false);
                    setDialSelectorVisible(false);
                    setDigitalSelectorVisible(false);
                }else if(isDialLayoutVisible()){
                    setBkgSelectorVisible(false);
                }
            }
            // Marks the slot of the style's stored background: with series backgrounds the value
            // is looked up in ClockConfig.backgroundIndexes, otherwise in pageIndexes, and found
            // positions 0–9 mark slot position + 1 while anything else marks slot 0.
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            int background = 0;
            if (index >= 0)
                background = backgroundSettings[index];
            if(DeviceUtils.getInstance().isSupportSeriesBackground()){
                index = indexOfStyle(ClockConfig.backgroundIndexes, background);
                if (index >= 0 && index <= 9) {
                    updateBackgroundSelection(index + 1);
                } else {
                    updateBackgroundSelection(0);
                }
            }else{
                index = indexOfStyle(ClockConfig.pageIndexes, background);
                if (index >= 0 && index <= 9) {
                    updateBackgroundSelection(index + 1);
                } else {
                    updateBackgroundSelection(0);
                }
            }

        } else if (view.getId() == R.id.location_button) {
            // Location button toggles the 0/1 offset of the shown style (301, 302, or the night
            // position for others), rebuilds the clock and re-renders its thumbnail.
            setColorSelectorVisible(false);
            if(selectedStyle==301) {
                clockOffsetX=clockOffsetX==0?1:0;
            }else if(selectedStyle==302){
                clockOffsetY=clockOffsetY==0?1:0;
            }else{
                clockPosition=clockPosition==0?1:0;
            }
            initClock(selectedStyle);
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (index >= 0) {
                new StyleBitmapTask(index).execute(new Void[0]);
            }
        } else if (view.getId() == R.id.color_button) {
            // Color button: same open, switch-after-delay or close pattern, against every other
            // panel.
            if(!isDigitalLayoutVisible()){
                colorButton.setSelected(true);
            }else{
                colorButton.setSelected(false);
            }
            bkgButton.setSelected(false);
            dialButton.setSelected(false);
            chartletButton.setSelected(false);
            styleButton.setSelected(false);
            typeButton.setSelected(false);
            locationButton.setSelected(false);
            layoutButton.setSelected(false);

            if(!isDigitalLayoutVisible()&&!isDialLayoutVisible()&&!isClockLayoutVisible()
                    &&!isChartletLayoutVisible()&&!isExtraLayoutVisible()&&!isTypeLayoutVisible()&&!isStyleLayoutVisible()){
                setColorSelectorVisible(true);
            }else{
                if(!isDigitalLayoutVisible() && (isDialLayoutVisible()||isClockLayoutVisible()||isChartletLayoutVisible()
                        ||isTypeLayoutVisible()||isStyleLayoutVisible()||isExtraLayoutVisible())){
                    handler.sendEmptyMessageDelayed(1006,50);
                    setBkgSelectorVisible(false);
                    setDialSelectorVisible(false);
                    setChartletSelectorVisible(false);
                    setStyleSelectorVisible(false);
                    setTypeSelectorVisible(false);
                    setDigitalSelectorVisible(false);
                }else if(isDigitalLayoutVisible()){
                    setColorSelectorVisible(false);
                }
            }
            // Marks the stored color swatch of a built-in style; other styles keep the current
            // mark.
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (index >= 0)
                updateColorSelection(colorIndexes[index]);
        } else if (view.getId() == R.id.dial_button) {
            // Dial button, conflicting with the background and color panels; isClockLayoutVisible
            // reads the dial panel.
            if(!isClockLayoutVisible()){
                dialButton.setSelected(true);
            }else{
                dialButton.setSelected(false);
            }
            bkgButton.setSelected(false);
            colorButton.setSelected(false);

            if(!isClockLayoutVisible()&&!isDialLayoutVisible()&&!isDigitalLayoutVisible()){
                setDialSelectorVisible(true);
            }else{
                if(!isClockLayoutVisible() && (isDialLayoutVisible()||isDigitalLayoutVisible())){
                    handler.sendEmptyMessageDelayed(1010, 50);
                    setBkgSelectorVisible(false);
                    setColorSelectorVisible(false);
                }else if(isClockLayoutVisible()){
                    setDialSelectorVisible(false);
                }
            }

            setCheckedDial(chartletIndex);
        } else if (view.getId() == R.id.chartlet_button) {
            // Chartlet button, which conflicts only with the color panel; the current chartlet is
            // marked afterwards.
            if(!isChartletLayoutVisible()){
                chartletButton.setSelected(true);
            }else{
                chartletButton.setSelected(false);
            }
            colorButton.setSelected(false);

            if(!isChartletLayoutVisible()&&!isDigitalLayoutVisible()){
                setChartletSelectorVisible(true);
            }else{
                if(!isChartletLayoutVisible() && isDigitalLayoutVisible()){
                    handler.sendEmptyMessageDelayed(1011, 50);
                    setColorSelectorVisible(false);
                }else if(isChartletLayoutVisible()){
                    setChartletSelectorVisible(false);
                }
            }
            setCheckedChartlet(selectedChartlet);
        } else if (view.getId() == R.id.type_button) {
            // Type and style buttons conflict with each other and with the color panel.
            colorButton.setSelected(false);
            styleButton.setSelected(false);
            if(!isTypeLayoutVisible()){
                typeButton.setSelected(true);
            }else{
                typeButton.setSelected(false);
            }

            if(!isTypeLayoutVisible()&&!isDigitalLayoutVisible()&&!isStyleLayoutVisible()){
                setTypeSelectorVisible(true);
            }else{
                if(!isTypeLayoutVisible() && (isDigitalLayoutVisible()||isStyleLayoutVisible())){
                    handler.sendEmptyMessageDelayed(1012, 50);
                    setColorSelectorVisible(false);
                    setStyleSelectorVisible(false);
                }else if(isTypeLayoutVisible()){
                    setTypeSelectorVisible(false);
                }
            }
        } else if (view.getId() == R.id.style_button) {
            colorButton.setSelected(false);
            typeButton.setSelected(false);
            if(!isStyleLayoutVisible()){
                styleButton.setSelected(true);
            }else{
                styleButton.setSelected(false);
            }
            if(!isStyleLayoutVisible()&&!isDigitalLayoutVisible()&&!isTypeLayoutVisible()){
                setStyleSelectorVisible(true);
            }else{
                if(!isStyleLayoutVisible() && (isDigitalLayoutVisible()||isTypeLayoutVisible())){
                    handler.sendEmptyMessageDelayed(1013, 50);
                    setColorSelectorVisible(false);
                    setTypeSelectorVisible(false);
                }else if(isStyleLayoutVisible()){
                    setStyleSelectorVisible(false);
                }
            }
        }else if (view.getId() == R.id.layout_button){
            // Layout button opens the digital panel (isExtraLayoutVisible), conflicting with the
            // color and background panels; the current mode is marked afterwards.
            colorButton.setSelected(false);
            bkgButton.setSelected(false);
            if(!isExtraLayoutVisible()){
                layoutButton.setSelected(true);
            }else{
                layoutButton.setSelected(false);
            }
            if(!isExtraLayoutVisible()&&!isDigitalLayoutVisible()&&!isDialLayoutVisible()){
                setDigitalSelectorVisible(true);
            }else{
                if(!isExtraLayoutVisible() && (isDigitalLayoutVisible()||isDialLayoutVisible())){
                    handler.sendEmptyMessageDelayed(1014, 50);
                    setColorSelectorVisible(false);
                    setBkgSelectorVisible(false);
                }else if(isExtraLayoutVisible()){
                    setDigitalSelectorVisible(false);
                }
            }
            setCheckedDigital(accentIndex);
        } else if (view.getId() == R.id.preview_button) {
            // Preview ignores taps within 1 second of the last accepted one.
            if ((System.currentTimeMillis() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(context, ClockStylePreview.class);
            // The full preview gets the style id as a string and source 3. Per-style values are
            // added only for built-in styles, with the offset chosen by style, the clock list as
            // JSON and, for 305, the custom text settings.
            intent.putExtra("id", selectedStyle + "");
            intent.putExtra("from", 3);
            Gson localGson = new Gson();
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (index >= 0) {
                intent.putExtra("bkg", backgroundSettings[index]);
                intent.putExtra("color", colorIndexes[index]);
                if(selectedStyle==301) {
                    intent.putExtra("position", clockOffsetX);
                }else if(selectedStyle==302){
                    intent.putExtra("position", clockOffsetY);
                }else{
                    intent.putExtra("position", clockPosition);
                }
                intent.putExtra("dial", chartletIndex);
                intent.putExtra("digital",accentIndex);
                intent.putExtra("chartlet", selectedChartlet);
                intent.putExtra("clockList",localGson.toJson(clockWidgets));
                if(selectedStyle == 305){
                    intent.putExtra("input_text", chartletPath);
                    intent.putExtra("text_type", customColorIndex);
                    intent.putExtra("text_size", brightnessValue);
                    intent.putExtra("text_width", alphaValue);
                }
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
            }
            CdcTracker.getInstance().trackEvent("002|005|01|074", null);
        } else if (view.getId() == R.id.apply_button) {
            // Apply: styles 1 and 313 need stored consent for their permission type and show
            // setClockName's dialog when it is missing; other styles apply at once. The tracking
            // event is sent even when the dialog opens instead.
            if(isNotRapidClick()){
                if (selectedStyle != 1 && selectedStyle != 313) {
                    applyCurrentStyle();
                } else {
                    String permissionName = PermissionUtils.getPermissionTypeByStyle(context, selectedStyle);
                    if (!PermissionUtils.isPermissionAgreed(context, permissionName)) {
                        setClockName(permissionName);
                    } else {
                        applyCurrentStyle();
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("thumbnail_style", String.valueOf(selectedStyle));
                CdcTracker.getInstance().trackEvent("002|007|01|074", params);
            }
        } else if (view == rootLayout) {
            colorButton.setSelected(false);
            bkgButton.setSelected(false);
            dialButton.setSelected(false);
            chartletButton.setSelected(false);
            typeButton.setSelected(false);
            styleButton.setSelected(false);

            setBkgSelectorVisible(false);
            setColorSelectorVisible(false);
            setDialSelectorVisible(false);
            setChartletSelectorVisible(false);
            setTypeSelectorVisible(false);
            setStyleSelectorVisible(false);
            setDigitalSelectorVisible(false);
        }else if(view.getId()==R.id.online_style_button_layout){
            LogUtil.info("NightPearlSettingsPreview","jump Online styles");
            // The online styles button opens an external screen by action, restricted to one
            // package; a missing target is caught and logged.
            Intent onlineIntent=new Intent("com.evmerel.theme.action.onlineclock");
            onlineIntent.setPackage("com.evmerel.theme");
            onlineIntent.putExtra("jumpOnline", "jumpOnline");
            try{
                context.startActivity(onlineIntent);
            }catch (Exception e){
                LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
            }
            CdcTracker.getInstance().trackEvent("002|004|01|074", null);
        } else if (view == ambientTipImage) {
            // Delete image of style 303: drops the photo and the crop file, then redraws the
            // chartlet, the user-defined tile and the buttons, and re-renders thumbnail 303.
            // selectedChartlet stays 0, so with no photo left updateButtonsEnabled disables
            // Preview and Apply.
            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            FileUtils.deleteNightPearlFile(FileUtils.settingsCropName);
            setClockChartlet(303);
            refreshUserChartlet();
            updateButtonsEnabled(303, selectedChartlet);
            int index = indexOfStyle(ClockConfig.activeLayoutIds, 303);
            if (index >= 0) {
                new StyleBitmapTask(index).execute(new Void[0]);
            }
            CdcTracker.getInstance().trackEvent("002|008|01|074", null);
        }
    }

    private boolean isNotRapidClick() {
        // True when at least 1000 ms passed since the previous call. The time is saved even for
        // rejected taps, so taps at 0, 600 and 1700 ms pass, fail and pass (1100 ms after 600).
        long currentTime = System.currentTimeMillis();
        boolean isNotRapid = (currentTime - lastApplyTime) >= 1000;
        lastApplyTime = currentTime;
        return isNotRapid;
    }

    /**
     * Saves the custom text settings (text, type, size and width) that the thumbnail task reads.
     */
    private void saveSettings() {
        // Called when the text type changes, so type, text, size and stroke reach settings before
        // any Apply.
        SettingsUtils.setCustomTextInput(context, chartletPath);
        SettingsUtils.setCustomTextType(context, customColorIndex);
        SettingsUtils.setCustomTextSize(context, brightnessValue);
        SettingsUtils.setCustomTextWidth(context, alphaValue);
    }

    private void applyCurrentStyle() {
        // Stores the selected style for display 0. Background, color, dial, digital mode, chartlet
        // and night position are written only for built-in styles, and the digital mode is also
        // stored under 309.
        SettingsUtils.setClockStyle(context, selectedStyle, 0);
        int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
        if (index >= 0) {
            PrefsUtils.setBackground(context, selectedStyle, backgroundSettings[index]);
            PrefsUtils.setColor(context, selectedStyle, colorIndexes[index]);
            SettingsUtils.setNightRemindPosition(context, clockPosition);
            PrefsUtils.setDial(context,selectedStyle,chartletIndex);
            PrefsUtils.setDigital(context,selectedStyle,accentIndex);
            PrefsUtils.setChartlet(context, selectedChartlet);
            PrefsUtils.setDigital(context, 309, accentIndex);
        }
        // Confirms with a toast, tells the host through chartletCallback (which must be set) and
        // moves the applied labels.
        Toast.makeText(context, context.getResources().getString(R.string.apply_success_tips), Toast.LENGTH_SHORT).show();
        chartletCallback.onStyleUpdated(selectedStyle);
        appliedStyle = selectedStyle;
        refreshAppliedStyle();
        // The multiple-clock list is stored only for style 0 with 2 to 4 clocks.
        if (appliedStyle == 0 && clockWidgets != null
                && (1 < clockWidgets.size()) && (clockWidgets.size() <= 4)) {
            SettingsUtils.setMultipleClockList(context, clockWidgets);
        }
        // Edge offsets and custom text go to settings only for their own style.
        if (selectedStyle == 301) {
            SettingsUtils.setXEdgeClockPosition(context, clockOffsetX);
        } else if (selectedStyle == 302) {
            SettingsUtils.setIqooEdgeClockPosition(context, clockOffsetY);
        }
        if (selectedStyle == 305) {
            SettingsUtils.setCustomTextInput(context, chartletPath);
            SettingsUtils.setCustomTextType(context, customColorIndex);
            SettingsUtils.setCustomTextSize(context, brightnessValue);
            SettingsUtils.setCustomTextWidth(context, alphaValue);
        }
        // The user photo is saved under the selected style when one exists; otherwise the saved
        // photo is deleted.
        if (previewBitmap != null) {
            PrefsUtils.saveSelectedPhoto(previewBitmap, selectedStyle);
        } else {
            FileUtils.deleteSelectedPhoto();
        }
        // Thumbnails passed to FileUtils.updateThumbForItheme: 303 every time, and the applied
        // style when it is built-in.
        FileUtils.updateThumbForItheme(303, false, 0);
        if (containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
            FileUtils.updateThumbForItheme(appliedStyle, false, 0);
        }
    }

    /**
     * Shows the permission statement dialog; agreeing stores the consent and applies the selected style.
     */
    public void setClockName(String permissionType) {
        // Does nothing while the dialog is already showing, so repeated taps don't stack dialogs.
        if (confirmDialog != null && confirmDialog.isShowing()) return;
        final String str=permissionType;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 51314792);
        TextView contentText;
        View contentView = LayoutInflater.from(context).inflate(R.layout.permission_statement_dialog, null);
        contentText = contentView.findViewById(R.id.tv_content);
        // The message text depends on the permission type and the selected style.
        contentText.setText(PermissionUtils.getPermissionContentResId(str, selectedStyle));

        confirmDialog = builder
                .setView(contentView)
                .setTitle(context.getString(R.string.style_permission_title))
                .setPositiveButton(context.getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Agreeing stores state 1 for the permission type, so later Apply taps
                        // skip the dialog, and then applies.
                        PermissionUtils.setPermissionAgreeState(context, str, 1);
                        applyCurrentStyle();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives the location button a selected look while pressed and restores it on lift;
        // returning false lets the click still reach onClick.
        if (v == locationButton) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                locationButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
                locationButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                locationButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
                locationButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            }
        }
        return false;
    }

    private void setBkgSelectorVisible(boolean visible) {
        // Opening sets the selected look and, if the panel is not already visible, shows it and
        // plays onStyleClick. Closing sets the unselected look and, if the panel is visible, plays
        // onColorOptionClick, which hides it at the end. The other set...SelectorVisible methods
        // follow the same pattern.
        LogUtil.info("NightPearlSettingsPreview", "setBkgSelectorVisible" + visible);
        if (visible) {
            bkgButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            bkgButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isDialLayoutVisible()){
                bkgSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(bkgSelectorLayout);
            }
        } else {
            bkgButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            bkgButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isDialLayoutVisible()){
                // The panel stays VISIBLE until the close animation ends, so the visibility checks
                // still report it open meanwhile.
                onColorOptionClick(bkgSelectorLayout);
            }
        }
    }

    private void setColorSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setColorSelectorVisible"+visible);
        if (visible) {
            colorButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            colorButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isDigitalLayoutVisible()) {
                colorSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(colorSelectorLayout);
            }
        } else {
            colorButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            colorButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isDigitalLayoutVisible()) {
                onColorOptionClick(colorSelectorLayout);
            }
        }
    }

    private void setDialSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setDialSelectorVisible"+visible);
        if (visible) {
            dialButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            dialButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isClockLayoutVisible()){
                dialSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(dialSelectorLayout);
            }

        } else {
            dialButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            dialButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isClockLayoutVisible()){
                onColorOptionClick(dialSelectorLayout);
            }
        }
    }

    private void setDigitalSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setDigitalSelectorVisible"+visible);
        if (visible) {
            layoutButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            layoutButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if(!isExtraLayoutVisible()){
                digitalSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(digitalSelectorLayout);
            }

        } else {
            layoutButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            layoutButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if(isExtraLayoutVisible()){
                onColorOptionClick(digitalSelectorLayout);
            }
        }
    }


    // ---- from NightPearlSettingsPreview.6.java ----

    private GradientImageView bkgGradientImage;

    private RelativeLayout[] bkgLayouts;

    private ImageView[] bkgImages;

    private ImageView[] bkgImagesTwo;

    private RelativeLayout chartletLayout2;

    private ImageView[] dialImagesOne;

    private ImageView[] dialImagesTwo;

    private TextView backgroundOneText;

    /**
     * Selected marks of the preset chartlet tiles.
     */
    private ImageView[] chartletSelectedImages;

    /**
     * Type list adapter; setBackgroundAlpha moves its selection.
     */
    private CustomTextTypeAdapter adapter;

    /**
     * Seek bar for the custom text size.
     */
    private SeekBar brightnessSeekBar;

    /**
     * Seek bar for the custom text stroke level.
     */
    private SeekBar alphaSeekBar;

    /**
     * 设置表盘选择器是否可见
     *
     * @param visible 是否可见
     */
    public void setChartletSelectorVisible(boolean visible) {
        // Same open and close pattern as the other panels: animate open unless already visible,
        // animate closed only when visible.
        LogUtil.info("NightPearlSettingsPreview", "setChartletSelectorVisible" + visible);

        if (visible) {
            chartletButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            chartletButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if (!isChartletLayoutVisible()) {
                chartletSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(chartletSelectorLayout);
            }
            return;
        }

        chartletButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
        chartletButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
        if (isChartletLayoutVisible()) {
            onColorOptionClick(chartletSelectorLayout);
        }
    }

    /**
     * 设置表盘分类选择器是否可见
     *
     * @param visible 是否可见
     */
    private void setTypeSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setTypeSelectorVisible " + visible);
        if (visible) {
            typeButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            typeButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if (!isTypeLayoutVisible()) {
                typeSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(typeSelectorLayout);
            }
            return;
        }
        typeButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
        typeButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
        if (isTypeLayoutVisible()) {
            onColorOptionClick(typeSelectorLayout);
        }
    }

    /**
     * 设置表盘样式选择器是否可见
     *
     * @param visible 表盘样式选择器是否可见
     */
    private void setStyleSelectorVisible(boolean visible) {
        LogUtil.info("NightPearlSettingsPreview", "setStyleSelectorVisible " + visible);
        if (visible) {
            styleButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
            styleButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
            if (!isStyleLayoutVisible()) {
                styleSelectorLayout.setVisibility(View.VISIBLE);
                onStyleClick(styleSelectorLayout);
            }

        } else {
            styleButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
            styleButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
            if (isStyleLayoutVisible()) {
                onColorOptionClick(styleSelectorLayout);
            }
        }
    }

    /**
     * Panel visibility checks test VISIBLE only: isDialLayoutVisible reads the background panel,
     * isDigitalLayoutVisible the color panel, isClockLayoutVisible the dial panel and
     * isExtraLayoutVisible the digital panel.
     */
    private boolean isDialLayoutVisible() {
        return bkgSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isDigitalLayoutVisible() {
        return colorSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isClockLayoutVisible() {
        return dialSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isChartletLayoutVisible() {
        return chartletSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isTypeLayoutVisible() {
        return typeSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isStyleLayoutVisible() {
        return styleSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isExtraLayoutVisible() {
        return digitalSelectorLayout.getVisibility() == View.VISIBLE;
    }

    private void initBackgroundViews(View view) {
        // Eleven background slots: slot 0 means no background and slots 1–10 show ClockConfig
        // images. Selected marks are found by name, iv_bkg1_selected to iv_bkg11_selected.
        backgroundImages = new ImageView[11];
        backgroundImages2 = new ImageView[11];
        backgroundLabels = new TextView[11];

        for (int i = 0; i < 11; i++) {
            backgroundImages[i] = view.findViewById(ClockConfig.bkgImageViewIds[i]);
            String str2 = "iv_bkg" + (i + 1) + "_selected";
            String str3 = "tv_bkg" + (i + 1);
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            backgroundImages2[i] = view.findViewById(resId2);

            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(backgroundImages2[i], R.drawable.bkg_box_selected, R.color.blue_os11);
            }
        }
        // The device variant picks both the label id array and the image array; the three labels
        // appear only with series background support.
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            for (int i = 0; i < 3; i++) {
                backgroundLabels[i] = view.findViewById(ClockConfig.bkgTextViewIdsA[i]);
                backgroundLabels[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                backgroundLabels[i].setSingleLine();
                backgroundLabels[i].setMarqueeRepeatLimit(1);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    backgroundLabels[i].setVisibility(View.VISIBLE);
                }
            }
            // Slot i shows element i - 1 of the chosen drawable array, so slot 1 shows element 0.
            for (int i = 1; i < 11; i++) {
                backgroundImages[i].setImageResource(ClockConfig.backgroundDrawablesC[i - 1]);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                backgroundLabels[i] = view.findViewById(ClockConfig.bkgTextViewIdsB[i]);
                setOptionSelected(this.backgroundLabels[i]);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    backgroundLabels[i].setVisibility(View.VISIBLE);
                }
            }
            for (int i = 1; i < 11; i++) {
                backgroundImages[i].setImageResource(ClockConfig.backgroundDrawablesD[i - 1]);
            }
        }
        // One listener for all slots; it matches the tapped view to a slot.
        BackgroundSelectListener listener = new BackgroundSelectListener();
        for (int i = 0; i < 11; i++) {
            backgroundImages[i].setOnClickListener(listener);
        }
        backgroundOneText = view.findViewById(R.id.tv_bkg1);
        // The slot-0 label is hidden on one device variant and shown with marquee styling
        // otherwise.
        if (DeviceUtils.getInstance().isNexWithoutSerial()) {
            backgroundOneText.setVisibility(View.GONE);
        } else {
            backgroundOneText.setVisibility(View.VISIBLE);
            setOptionSelected(backgroundOneText);
        }
    }

    private void initDialViews(View view) {
        // Builds dayCount dial tiles with ids iv_dialN, iv_dialN_selected and layout_dialN. Tile i
        // shows clockStyleSelectors[dayIds[i] - 1], so dayIds holds 1-based ids.
        int day_count = ClockConfig.dayCount;
        int[] dayIds = ClockConfig.dayIds;
        bkgImages = new ImageView[day_count];
        bkgImagesTwo = new ImageView[day_count];
        bkgLayouts = new RelativeLayout[day_count];
        DialSelectListener listener = new DialSelectListener();
        for (int i = 0; i < day_count; i++) {
            String str = "iv_dial" + (i + 1);
            String str2 = "iv_dial" + (i + 1) + "_selected";
            String str3 = "layout_dial" + (i + 1);
            int resId = context.getResources().getIdentifier(str, "id",
                    context.getPackageName());
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            int resId3 = context.getResources().getIdentifier(str3, "id",
                    context.getPackageName());
            bkgImages[i] = view.findViewById(resId);
            bkgImagesTwo[i] = view.findViewById(resId2);
            bkgLayouts[i] = view.findViewById(resId3);

            bkgImages[i].setImageResource(ClockConfig.clockStyleSelectors[dayIds[i] - 1]);

            bkgLayouts[i].setVisibility(View.VISIBLE);
            bkgLayouts[i].setOnClickListener(listener);

            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(bkgImagesTwo[i], R.drawable.bkg_box_selected, R.color.blue_os11);
            }
        }
    }

    private void setCheckedDial(int id) {
        // Clears all marks, then marks the tile whose dayIds entry equals id; an unknown id leaves
        // none marked.
        int index = indexOfStyle(ClockConfig.dayIds, id);
        for (int i = 0; i < ClockConfig.dayCount; i++) {
            bkgImagesTwo[i].setVisibility(View.GONE);
        }
        if (index >= 0 && index < ClockConfig.dayCount) {
            bkgImagesTwo[index].setVisibility(View.VISIBLE);
        }
    }

    private void applyFrameStyle(int i) {
        // Only style 304: chartletIndex is 1-based into the face, hour-hand and minute-hand
        // arrays, so 2 picks element 1 of each. initClock(304) must have bound these views.
        if (i == 304) {
            chartletBackground.setImageResource(ClockConfig.clockStyleDrawables[chartletIndex - 1]);
            backgroundGradientImage.setImageResource(ClockConfig.hourHandDrawables[chartletIndex - 1]);
            colorGradientImage.setImageResource(ClockConfig.minuteHandDrawables[chartletIndex - 1]);
        }
    }

    private void initDigitalViews(View view) {
        // Same naming scheme with iv_digitalN. Tile images arrive later from DigitalBitmapTask,
        // started by refreshColorPalette at the end.
        int time_count = ClockConfig.sampleCount;
        int[] timeIds = ClockConfig.sampleIds;
        dialImagesOne = new ImageView[time_count];
        dialImagesTwo = new ImageView[time_count];
        dialLayouts = new RelativeLayout[time_count];
        DigitalSelectListener listener = new DigitalSelectListener();
        for (int i = 0; i < time_count; i++) {
            String str = "iv_digital" + (i + 1);
            String str2 = "iv_digital" + (i + 1) + "_selected";
            String str3 = "layout_digital" + (i + 1);
            int resId = context.getResources().getIdentifier(str, "id",
                    context.getPackageName());
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            int resId3 = context.getResources().getIdentifier(str3, "id",
                    context.getPackageName());
            dialImagesOne[i] = view.findViewById(resId);
            dialImagesTwo[i] = view.findViewById(resId2);
            dialLayouts[i] = view.findViewById(resId3);

            dialLayouts[i].setVisibility(View.VISIBLE);
            dialLayouts[i].setOnClickListener(listener);

            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(dialImagesTwo[i], R.drawable.bkg_box_selected, R.color.blue_os11);
            }
        }
        refreshColorPalette();
    }

    private void setCheckedDigital(int id) {
        LogUtil.info("NightPearlSettingsPreview", "setCheckedDigital " + id);
        // Marks the tile whose sampleIds entry equals id after clearing every mark.
        int index = indexOfStyle(ClockConfig.sampleIds, id);
        for (int i = 0; i < ClockConfig.sampleCount; i++) {
            dialImagesTwo[i].setVisibility(View.GONE);
        }
        if (index >= 0 && index < ClockConfig.dayCount) {
            dialImagesTwo[index].setVisibility(View.VISIBLE);
        }
    }

    private void setClockChartlet(int i) {
        LogUtil.debug("NightPearlSettingsPreview", "setClockChartlet" + i + "  " + previewBitmap + "  " + selectedChartlet);

        // Only style 303: the user-defined chartlet shows the photo with delete image and frame,
        // or the add image when there is no photo; a preset shows
        // chartletDrawables[selectedChartlet - 1], so chartlet 3 uses element 2.
        if (i == 303) {
            // 0 stands for the user-defined chartlet
            if (selectedChartlet == 0) {
                if (previewBitmap != null) {
                    backgroundImage.setImageBitmap(previewBitmap);
                    backgroundImage.setVisibility(View.VISIBLE);
                    addChartletImage.setVisibility(View.GONE);
                    ambientTipImage.setVisibility(View.VISIBLE);
                    chartletFrameView.setVisibility(View.VISIBLE);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                    addChartletImage.setVisibility(View.VISIBLE);
                    ambientTipImage.setVisibility(View.GONE);
                    chartletFrameView.setVisibility(View.GONE);
                }
            } else {
                backgroundImage.setImageResource(ClockConfig.chartletDrawables[selectedChartlet - 1]);
                backgroundImage.setVisibility(View.VISIBLE);
                addChartletImage.setVisibility(View.GONE);
                ambientTipImage.setVisibility(View.GONE);
                chartletFrameView.setVisibility(View.GONE);
            }
        }
    }

    private void setBackgroundAlpha(int i) {
        // Moves the type list selection to i; before the list exists it does nothing.
        if (adapter != null) {
            adapter.setSelectedPosition(i);
        }
    }

    private void setBrightnessProgress(int i) {
        if (brightnessSeekBar != null) {
            // Size bar progress is size minus 23, so size 30 sets progress 7; initSeekBars adds
            // the 23 back.
            brightnessSeekBar.setProgress(i - 23);
        }
    }

    private void setAlphaProgress(int i) {
        if (alphaSeekBar != null) {
            alphaSeekBar.setProgress(i);
        }
    }

    private void refreshSeekBars(int i) {
        // Only style 305 syncs the type list and both seek bars with the loaded values.
        if (i == 305) {
            setBackgroundAlpha(customColorIndex);
            setBrightnessProgress(brightnessValue);
            setAlphaProgress(alphaValue);
        }
    }

    private void initChartletViews(View view) {
        // Builds activeSlotCount preset tiles; tile j shows chartletDrawables[activeSlotIds[j] -
        // 1].
        int i = ClockConfig.activeSlotCount;
        LogUtil.info("NightPearlSettingsPreview", "initChartletSelectorViewIds " + i);

        chartletImages = new ImageView[i];
        chartletSelectedImages = new ImageView[i];
        chartletLayouts = new RelativeLayout[i];
        ChartletSelectListener listener = new ChartletSelectListener();

        for (int j = 0; j < i; j++) {
            String str = "iv_chartlet" + (j + 1);
            String str2 = "iv_chartlet" + (j + 1) + "_selected";
            String str3 = "layout_chartlet" + (j + 1);
            int resId = context.getResources().getIdentifier(str, "id",
                    context.getPackageName());
            int resId2 = context.getResources().getIdentifier(str2, "id",
                    context.getPackageName());
            int resId3 = context.getResources().getIdentifier(str3, "id",
                    context.getPackageName());
            chartletImages[j] = view.findViewById(resId);
            chartletSelectedImages[j] = view.findViewById(resId2);
            chartletLayouts[j] = view.findViewById(resId3);

            chartletImages[j].setImageResource(
                    ClockConfig.chartletDrawables[ClockConfig.activeSlotIds[j] - 1]);
            chartletLayouts[j].setVisibility(View.VISIBLE);
            chartletLayouts[j].setOnClickListener(listener);
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(chartletSelectedImages[j], R.drawable.bkg_box_selected, R.color.blue_os11);
            }

        }

        // User-defined tile: photo image, selected mark, container and text label.
        chartletIconOne = view.findViewById(R.id.iv_chartlet_user_defined);
        chartletIconTwo = view.findViewById(R.id.iv_chartlet_selected_user_defined);
        chartletLayout2 = view.findViewById(R.id.layout_chartlet_user_defined);
        userChartletText = view.findViewById(R.id.tv_user_defined);
        setOptionSelected(userChartletText);
        userChartletText.setSelected(false);
        // The user-defined chartlet needs a recent enough gallery app
        if (VersionManagerUtils.getVersionCode(context, "com.vivo.gallery") >= 51400) {
            chartletLayout2.setVisibility(View.VISIBLE);
            chartletLayout2.setOnClickListener(listener);
            // Fills the tile with the current photo or its label.
            refreshUserChartlet();
        } else {
            chartletLayout2.setVisibility(View.GONE);
        }
    }

    private void refreshUserChartlet() {
        // A photo replaces the text label in the tile; without one the label shows.
        if (previewBitmap != null) {
            chartletIconOne.setImageBitmap(previewBitmap);
            userChartletText.setVisibility(View.GONE);
            chartletIconOne.setVisibility(View.VISIBLE);
        } else {
            chartletIconOne.setVisibility(View.GONE);
            userChartletText.setVisibility(View.VISIBLE);
        }
    }

    private void setCheckedChartlet(int id) {
        LogUtil.info("NightPearlSettingsPreview", "setCheckedChartlet=" + id);
        // An id not in activeSlotIds, such as 0, gives -1 and marks the user-defined tile; a
        // preset id marks its tile and clears the user-defined label's selection.
        int index = indexOfStyle(ClockConfig.activeSlotIds, id);
        for (int i = 0; i < ClockConfig.activeSlotCount; i++) {
            chartletSelectedImages[i].setVisibility(View.GONE);
        }

        chartletIconTwo.setVisibility(View.GONE);
        if (index == -1) {
            chartletIconTwo.setVisibility(View.VISIBLE);
            userChartletText.setSelected(true);
        } else if (index >= 0 && index < ClockConfig.activeSlotCount) {
            chartletSelectedImages[index].setVisibility(View.VISIBLE);
            userChartletText.setSelected(false);
        }
    }

    private void refreshStyleLockState() {
        // Resets every selection frame, the temporary slot's included, to the unselected drawable,
        // then marks the built-in thumbnail of selectedStyle or, for other styles, the temporary
        // slot. Newer ROMs tint the frame instead of swapping the image.
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(styleImages[i], R.drawable.style_unselected_bkg, R.color.jovi_summary_color);
            } else {
                styleImages[i].setImageResource(R.drawable.style_unselected_bkg);
            }
        }

        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setImageTint(colorImage, R.drawable.style_unselected_bkg, R.color.jovi_summary_color);
        } else {
            colorImage.setImageResource(R.drawable.style_unselected_bkg);
        }
        if (containsValue(ClockConfig.activeLayoutIds, selectedStyle)) {
            int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            LogUtil.info("NightPearlSettingsPreview", "selected style=" + selectedStyle + "  " + index);
            if (index >= 0) {
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    ColorUtils.setImageTint(styleImages[index], R.drawable.style_selected_bkg, R.color.blue_os11);
                } else {
                    styleImages[index].setImageResource(R.drawable.style_selected_bkg);
                }
            }

        } else {
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(colorImage, R.drawable.style_selected_bkg, R.color.blue_os11);
            } else {
                colorImage.setImageResource(R.drawable.style_selected_bkg);
            }
        }
    }

    private void refreshAppliedStyle() {
        // Hides every applied label, then shows the one for appliedStyle, or the temporary slot's
        // label when it is not built-in.
        for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
            styleCheckedImages[i].setVisibility(View.GONE);
        }
        defaultStyleImage.setVisibility(View.GONE);
        if (containsValue(ClockConfig.activeLayoutIds, appliedStyle)) {
            int index = indexOfStyle(ClockConfig.activeLayoutIds, appliedStyle);
            LogUtil.info("NightPearlSettingsPreview", "apply style=" + appliedStyle + "  " + index);
            if (index >= 0) {
                styleCheckedImages[index].setVisibility(View.VISIBLE);
            }
        } else {
            defaultStyleImage.setVisibility(View.VISIBLE);
        }
    }


    // ---- from NightPearlSettingsPreview.7.java ----

    private void updateBackgroundSelection(int pattern) {
        // pattern is a slot from 0 to 10 and must be in range. The marks are hidden and that
        // slot's mark shown, skipped while the marks are not inflated.
        LogUtil.info("NightPearlSettingsPreview", "checked background =" + pattern);
        if (backgroundImages2 != null) {
            for (int i = 0; i < 11; i++) {
                backgroundImages2[i].setVisibility(View.GONE);
            }
            backgroundImages2[pattern].setVisibility(View.VISIBLE);
        }
        // Clears the slot-0 label and the three other labels.
        for (int j = 0; j < 4; j++) {
            if (j == 0) {
                backgroundOneText.setSelected(false);
            } else if (j >= 1) {
                backgroundLabels[j - 1].setSelected(false);
            }
        }
        // For a non-zero slot the label named tv_bkg(pattern + 1) is highlighted only if it is one
        // of ClockConfig.bkgTextViewIdsB; slot 0 highlights its own label.
        if (pattern != 0) {
            int labelId = context.getResources().getIdentifier("tv_bkg" + (pattern + 1), "id", context.getPackageName());
            TextView labelView = null;
            for (int i = 0; i < 3; i++) {
                if (ClockConfig.bkgTextViewIdsB[i] == labelId) {
                    labelView = backgroundScroll.findViewById(ClockConfig.bkgTextViewIdsB[i]);
                    break;
                }
            }
            if (labelView != null) {
                labelView.setSelected(true);
            }
        } else {
            backgroundOneText.setSelected(true);
        }
    }

    private ImageView[] colorImageViews;

    private ImageView[] colorSelectedCircles;

    private void updatePositionPicker(int mSelectedStyle) {
        // Sets the clock's background image. The stored value is read for selectedStyle while the
        // branch uses the parameter; every caller passes selectedStyle.
        int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
        int backgroundSetting = index >= 0 ? backgroundSettings[index] : 0;
        // For 2–7, 304 and 309: value 1 hides the image and values 2–14 show
        // backgroundDrawablesB[value - 2], so 5 shows element 3; other values leave the image as
        // it was.
        if ((mSelectedStyle >= 2 && mSelectedStyle <= 7) || mSelectedStyle == 304 || mSelectedStyle == 309) {
            for (int j = 1; j <= 14; j++) {
                if (j == 1 && backgroundSetting == 1) {
                    backgroundImage.setVisibility(View.INVISIBLE);
                    return;
                } else if (j >= 2 && backgroundSetting == j) {
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setImageResource(ClockConfig.backgroundDrawablesB[j - 2]);
                    return;
                }
            }
        } else if (mSelectedStyle == 601) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal1);
        } else if (mSelectedStyle == 602) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal2);
        } else if (mSelectedStyle == 603) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal3);
        } else if (mSelectedStyle == 604) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal4);
        } else if (mSelectedStyle == 605) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal5);
        } else if (mSelectedStyle == 607) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal7);
        } else if (mSelectedStyle == 608) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal8);
        } else if (mSelectedStyle == 613) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal13);
        } else if (mSelectedStyle == 614) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal14);
        } else if (mSelectedStyle == 615) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal15);
        } else if (mSelectedStyle == 616) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal16);
        } else if (mSelectedStyle == 618) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal18);
        } else if (mSelectedStyle == 621) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal21);
        } else if (mSelectedStyle == 622) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal22);
        } else if (mSelectedStyle == 623) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bkg_personal23);
        } else if (mSelectedStyle >= 1000 && clockStyleType < 4) {
            if (backgroundImage != null) {
                String localPath = FileUtils.getResPath(context, 2, 0, 0);
                Bitmap bmp = FileUtils.getLocalBitmap(localPath);
                if (bmp != null) {
                    backgroundImage.setImageBitmap(bmp);
                }
            }
        }
    }

    private void initColorViews(View rootView) {
        // Fourteen swatches found by name, iv_color1 to iv_color14, with marks
        // color1_selected_circle to color14_selected_circle; one listener maps the tapped view to
        // a color.
        colorImageViews = new ImageView[14];
        colorSelectedCircles = new ImageView[14];
        SlotSelectListener colorsLister = new SlotSelectListener();
        for (int j = 1; j <= 14; j++) {
            String slotId = "iv_color" + j;
            String selectedId = "color" + j + "_selected_circle";
            int slotResId = context.getResources().getIdentifier(slotId, "id", context.getPackageName());
            int selectedCircleResId = context.getResources().getIdentifier(selectedId, "id", context.getPackageName());
            colorImageViews[j - 1] = rootView.findViewById(slotResId);
            colorSelectedCircles[j - 1] = rootView.findViewById(selectedCircleResId);
            colorImageViews[j - 1].setOnClickListener(colorsLister);
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                ColorUtils.setImageTint(colorSelectedCircles[j - 1], R.drawable.color_selected_circle, R.color.blue_os11);
            }
        }
    }

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private void initTypeList(View rootView) {
        // Horizontal list of text types; the adapter starts on customColorIndex.
        recyclerView = rootView.findViewById(R.id.rv_type_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        };
        recyclerView.setLayoutManager(layoutManager);
        CustomTextUtils.fillCustomTextTypes(customTextTypes);
        adapter = new CustomTextTypeAdapter(context, customTextTypes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view's adapter position becomes the type, so the fourth item gives 3
                // and a 90-degree rotation.
                int position = recyclerView.getChildAdapterPosition(view);
                LogUtil.debug("NightPearlSettingsPreview", "onClick position = " + position);
                adapter.setSelectedPosition(position);
                customColorIndex = position;
                if (customTextView != null) {
                    customTextView.setDisplayType(position);
                    // A warning toast appears for rotated types when
                    // CustomTextUtils.isMainlandRegion() is false and the text contains
                    // right-to-left letters.
                    if (customColorIndex > 2 && !CustomTextUtils.isMainlandRegion()
                            && CustomTextUtils.containsRtlLetter(chartletPath)) {
                        WidgetUtils.showToast(context, context.getResources().getString(R.string.custom_text_unknown_string));
                    }
                }
                // The type is written to settings at once, then the thumbnail is re-rendered.
                saveSettings();
                int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
                if (index >= 0) {
                    new StyleBitmapTask(index).execute();
                }
            }
        }, customColorIndex);
        recyclerView.setAdapter(adapter);
    }

    private void initSeekBars(View rootView) {
        // Both bars start from the loaded values, the size bar offset by 23.
        brightnessSeekBar = rootView.findViewById(R.id.sb_text_size);
        alphaSeekBar = rootView.findViewById(R.id.sb_text_width);
        // From ROM version 11 the bars get the style that ReflectUtils.enableVigourStyle applies.
        if (FtBuild.getRomVersion() >= 11.0f) {
            ReflectUtils.enableVigourStyle(brightnessSeekBar);
            ReflectUtils.enableVigourStyle(alphaSeekBar);
        }
        brightnessSeekBar.setProgress(brightnessValue - 23);
        alphaSeekBar.setProgress(alphaValue);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtil.debug("NightPearlSettingsPreview", "onProgressChanged progress = " + i);
                // Progress 0 means size 23, so progress 7 is size 30; the live text follows each
                // step.
                brightnessValue = i + 23;
                if (customTextView != null) {
                    customTextView.setTextSize(brightnessValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thumbnail is re-rendered only when the finger lifts, not on every step.
                LogUtil.debug("NightPearlSettingsPreview", "onStopTrackingTouch");
                int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
                if (index >= 0) {
                    new StyleBitmapTask(index).execute();
                }
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtil.debug("NightPearlSettingsPreview", "onProgressChanged progress = " + i);
                // Stroke level equals progress; the live text follows each step.
                alphaValue = i;
                if (customTextView != null) {
                    customTextView.setStrokeLevel(alphaValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.debug("NightPearlSettingsPreview", "onStopTrackingTouch");
                int index = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
                if (index >= 0) {
                    new StyleBitmapTask(index).execute();
                }
            }
        });
    }

    private LinearLayout settingsLayout;

    private ImageView sideIconO;

    private ImageView sideIconN;


    /**
     * Start margin in dp for the second indicator.
     */
    private static final int colorStartMargin = 96;

    /**
     * Start margin in dp for the third indicator.
     */
    private static final int backStartMargin = 172;

    private void adjustMarginsByStyle() {
        // Places the indicator triangles for the visible buttons at 20, 96 and 172 dp from the
        // start; style 304 gets dial 20, color 96 and background 172. Styles not listed keep their
        // previous margins.
        LinearLayout.LayoutParams params;
        if (selectedStyle == 305) {
            params = new LinearLayout.LayoutParams(typeTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            typeTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(styleTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            styleTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(backStartMargin, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 303) {
            params = new LinearLayout.LayoutParams(chartletTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            chartletTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 306 || selectedStyle == 307) {
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 304) {
            params = new LinearLayout.LayoutParams(dialTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            dialTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(bkgTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(backStartMargin, context));
            bkgTriangle.setLayoutParams(params);
        } else if (selectedStyle == 301 || selectedStyle == 302 || selectedStyle == 8) {
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
        } else if (selectedStyle == 309) {
            params = new LinearLayout.LayoutParams(digitalTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            digitalTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(colorStartMargin, context));
            colorTriangle.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(bkgTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(backStartMargin, context));
            bkgTriangle.setLayoutParams(params);
        } else if (selectedStyle == 0 || selectedStyle == 1) {
            params = new LinearLayout.LayoutParams(colorTriangle.getLayoutParams());
            params.setMarginStart(dpToPx(20, context));
            colorTriangle.setLayoutParams(params);
        }
    }

    public void refreshPreviewImage() {
        // Re-renders every built-in thumbnail and the temporary one.
        new AllStylesBitmapTask().execute();
        new TempStyleBitmapGenerationTask(tempStyleId).execute();
    }

    public void refreshColorPalette() {
        // Re-renders the digital-mode sample tiles.
        new DigitalBitmapTask().execute();
    }

    private void updateColorSelection(int color) {
        // Hides all 14 marks, then marks color - 1; values below 1 mark none and values above 14
        // are out of range.
        for (int i = 0; i < 14; i++) {
            colorSelectedCircles[i].setVisibility(View.GONE);
        }
        if (color >= 1) {
            colorSelectedCircles[color - 1].setVisibility(View.VISIBLE);
        }
    }

    private void applyColorToStyle(int style) {
        // Online styles keep their own colors.
        if (style >= 1000) return;
        int index = indexOfStyle(ClockConfig.activeLayoutIds, style);
        // Built-in styles use their own stored color; other styles use 1.
        int color = index >= 0 ? colorIndexes[index] : 1;
        LogUtil.info("NightPearlSettingsPreview", "mOnlineAODPattern=" + clockStyleType + "  mLayoutWithoutBackground=" + (clockLayout == null) + "  color=" + color + "  style=" + style);
        // Color c picks ColorUtils.COLORS[c - 1], so 1 is element 0; the custom views take the
        // index itself, and style 305 needs the custom text view that refreshPreviewState bound.
        if (style == 305) {
            customTextView.setGradientColors(ColorUtils.COLORS[color - 1]);
        } else if (style == 1) {
            calendarClockView.setColor(color);
        } else if (style == 313) {
            dynamicSenseClockView.setColor(color);
        } else if (style == 308) {
            starClockView.setColor(color);
        } else if (style == 311) {
            atomClockView.setColor(color);
        } else if (style == 314) {
            newAtomClockView.setColor(color);
        } else if (style == 315) {
            newAtomClockSecond.setColor(color);
        } else if (style == 306 || style == 307) {
            senseClockView.setColor(color);
        } else {
            if (style == 0) {
                if (clockLayout != null) {
                    clockLayout.setColors(ColorUtils.COLORS[color - 1]);
                }
                if (multipleClockWidget != null) {
                    multipleClockWidget.setColors(ColorUtils.COLORS[color - 1]);
                }

            } else if (clockLayout != null && (style >= 2 && style <= 8)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (clockLayout != null && (style == 303)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (clockLayout != null && (style == 304)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (clockLayout != null && (style == 309)) {
                clockLayout.setColors(ColorUtils.COLORS[color - 1]);
            } else if (style == 301) {
                if (xEdgeClockView != null) {
                    xEdgeClockView.setColors(ColorUtils.COLORS[color - 1]);
                }
            } else if (style == 302) {
                if (iqooEdgeClockView != null) {
                    iqooEdgeClockView.setColors(ColorUtils.COLORS[color - 1]);
                }
            } else {
                if (clockLayout != null) {
                    // Styles without a color option get an empty color array.
                    int[] COLORS = {};
                    clockLayout.setColors(COLORS);
                }
            }
        }
    }

    private void openStyleList() {
        // Opens the built-in clock list; a failed start is logged.
        try {
            Intent clockListIntent = new Intent(context, CLockStyleList.class);
            context.startActivity(clockListIntent);
        } catch (Exception e) {
            LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
        }
    }

    private void setTimeText(TextView tv) {
        // 12-hour text maps the hour to 1–12 without a leading zero, so "00:15" becomes "12:15"
        // and "09:30" becomes "9:30"; 24-hour text is shown as read.
        boolean is24 = DateFormat.is24HourFormat(context);
        String hourMin = DateTimeUtils.getCurrentHourMinute();
        if (!is24) {
            int hour = Integer.parseInt(hourMin.substring(0, 2)) % 12;
            hour = hour == 0 ? 12 : hour;
            tv.setText(hour + hourMin.substring(2));
        } else {
            tv.setText(hourMin);
        }
    }

    private void setHourMinuteDigits(TextView tvHour1, TextView tvHour2, TextView tvMin1, TextView tvMin2) {
        // Splits the time into four single-digit texts; in 12-hour mode 21:07 gives hour 9, so 0,
        // 9, 0, 7.
        int[] timeDigits = new int[4];
        boolean is24 = DateFormat.is24HourFormat(context);
        int hour = DateTimeUtils.getCurrentHour24();
        if (!is24) {
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
        }
        timeDigits[0] = hour / 10;
        timeDigits[1] = hour % 10;
        int min = DateTimeUtils.getCurrentMinute();
        timeDigits[2] = min / 10;
        timeDigits[3] = min % 10;
        tvHour1.setText(timeDigits[0] + "");
        tvHour2.setText(timeDigits[1] + "");
        tvMin1.setText(timeDigits[2] + "");
        tvMin2.setText(timeDigits[3] + "");
    }


    // ---- from NightPearlSettingsPreview.8.java ----

    //digit images, 4 images for time
    private GradientImageView[] digitImages;

    /**
     * Set by pauseDynamicEffect and cleared by refreshAll; while true the frame loop is not
     * restarted.
     */
    private boolean isAnimating = false;

    /**
     * Listener handed to the frame view by initDynamicParams.
     */
    private FrameAnimationCallback frameCallback = null;

    private String currentTag;

    /**
     * Chooses the duplicate test in containsClock: city id when true, id plus timezone when false.
     */
    private boolean isSupported = true;

    /**
     * Hint text; custom text equal to it counts as default.
     */
    private String defaultText;

    private void updateDigitImages(final int[] digitImageIds) {
        //update time
        int[] timeInts = new int[4];
        // digitImageIds must hold a drawable for each digit 0–9. The time becomes four digits with
        // the 12-hour hour mapped to 1–12, so 00:45 gives 1, 2, 4, 5.
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        int hours = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hours %= 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        timeInts[0] = hours / 10;
        timeInts[1] = hours % 10;
        int minutes = DateTimeUtils.getCurrentMinute();
        timeInts[2] = minutes / 10;
        timeInts[3] = minutes % 10;
        LogUtil.info("NightPearlSettingsPreview", "updateDrawableTime : hours="+hours+", is24HourFormat="+is24HourFormat+" "+timeInts[0]+" "+timeInts[1]);
        for (int i = 0; i < 4; ++i) {
            digitalViews[i].setImageResource(digitImageIds[timeInts[i]]);
        }
        // Styles 601~800 always show the leading hour digit
        if (selectedStyle >= 601 && selectedStyle <= 800) {
            digitalViews[0].setVisibility(View.VISIBLE);
        } else {
            // Other styles hide the hour tens in 12-hour mode when it is 0, except style 2.
            if ((timeInts[0] == 0) && !is24HourFormat && selectedStyle != 2) {
                digitalViews[0].setVisibility(View.GONE);
            } else {
                digitalViews[0].setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean containsValue(int[] array, int value) {
        // Linear search that stops at the first equal element; an empty array gives false.
        boolean flag = false;
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public int indexOfStyle(int[] array, int id) {
        // Position of the first element equal to id, or -1; callers use -1 to mean the style has
        // no built-in thumbnail.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the host listener used by applyCurrentStyle and by the user-defined chartlet tap; it
     * must be set before either can happen.
     */
    public void setChartletCallback(ThumbUpdateListener callback) {
        this.chartletCallback = callback;
    }

    /**
     * Listener for the frame-sequence view that holds the preference weakly; it clears the static
     * image on start and, on end, shows a final image for the style and schedules the fade-out.
     */
    private class FrameAnimationCallback implements SequentialFrameView.AnimationListener {
        private WeakReference<NightPearlSettingsPreview> weakActivity;

        FrameAnimationCallback(WeakReference<NightPearlSettingsPreview> weakReference) {
            weakActivity = weakReference;
        }

        @Override
        public void onStart2() {
            NightPearlSettingsPreview activity = weakActivity.get();
            if (activity != null) {
                LogUtil.debug("NightPearlSettingsPreview", "onSequentialFrameAnimationStart");
                // The static image is cleared so the frames draw without it.
                if (dynamicBackgroundView != null) {
                    dynamicBackgroundView.setImageDrawable(null);
                }
            }
        }

        @Override
        public void onStop2() {
            NightPearlSettingsPreview activity = weakActivity.get();
            LogUtil.debug("NightPearlSettingsPreview", " onSequentialFrameAnimationEnd:mStopAnimation=" + isAnimating + ", activity=" + activity);
            if (activity != null && dynamicBackgroundView != null) {
                // Each dynamic style ends on its own fixed drawable.
                if (selectedStyle == 700) {
                    dynamicBackgroundView.setImageResource(R.drawable.dynamic_bkg_anim1_35);
                } else if (selectedStyle == 701) {
                    dynamicBackgroundView.setImageResource(R.drawable.dynamic_bkg_anim2_35);
                } else if (selectedStyle == 702) {
                    dynamicBackgroundView.setImageResource(R.drawable.dynamic_bkg_anim3_43);
                }
            }

            // Normally the fade-out (1002) starts 1 second later; when paused it is sent at once.
            if (!isAnimating) {
                handler.sendEmptyMessageDelayed(1002, 1000);
            } else {
                handler.sendEmptyMessage(1002);
            }
        }
    }

    private void startDynamicEffect(int id) {
        // Restores full opacity after the previous fade, then starts the frames.
        LogUtil.debug("NightPearlSettingsPreview", "enterDynamicEffect....");
        if (dynamicBackgroundView != null) {
            dynamicBackgroundView.setAlpha(1f);
            dynamicBackgroundView.start2();
        }
    }

    private void stopDynamicEffect() {
        LogUtil.debug("NightPearlSettingsPreview", "exitDynamicEffect....");
        // Fades the frame view from 1 to 0 over 500 ms; at 0 the image is cleared and, unless
        // paused, message 1001 restarts the loop 500 ms later. One cycle is: start, frames, 1 s
        // hold, 500 ms fade, 500 ms gap.
        ValueAnimator objectAnimator = ValueAnimator.ofFloat(1, 0);
        objectAnimator.setInterpolator(linearInterpolator);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (dynamicBackgroundView != null) dynamicBackgroundView.setAlpha(alpha);
                // The last update delivers exactly 0, so this branch runs once per fade.
                if (alpha == 0.0) {
                    LogUtil.debug("NightPearlSettingsPreview", "onAnimationUpdate mStopAnimation=" + isAnimating);
                    if (dynamicBackgroundView != null) {
                        dynamicBackgroundView.setImageDrawable(null);
                        if (!isAnimating) {
                            handler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    public void refreshAll() {
        // Restarts the frame loop of a paused dynamic style and clears the pause flag.
        if (selectedStyle >= 700 && selectedStyle <= 702) {
            LogUtil.info("NightPearlSettingsPreview", "onResume  mStopAnimation=" + isAnimating);
            if (isAnimating) {
                handler.sendEmptyMessage(1001);
                isAnimating = false;
            }
        }
    }

    public void pauseDynamicEffect() {
        // For dynamic styles: marks paused, stops the frames and drops any pending start or fade
        // message, so the loop stays stopped until refreshAll.
        if (selectedStyle >= 700 && selectedStyle <= 702) {
            LogUtil.debug("NightPearlSettingsPreview", "onPause");
            isAnimating = true;
            if (dynamicBackgroundView != null) {
                dynamicBackgroundView.stop();
            }
            if (handler.hasMessages(1002)) {
                handler.removeMessages(1002);
            }
            if (handler.hasMessages(1001)) {
                handler.removeMessages(1001);
            }
        }
        // Other animated styles are paused by style; the selectedStyle checks make sure initClock
        // built those views.
        if (selectedStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.pauseAnimation();
            }
        }
        if (selectedStyle == 306 || selectedStyle == 307) {
            senseClockView.onPause();
        }
        if (selectedStyle == 311) {
            atomClockView.pauseAnimation();
        }
        if (selectedStyle == 312) {
            cowClockView.pauseAnimation();
        }
        if (selectedStyle == 313) {
            dynamicSenseClockView.onPause();
        }
    }

    public void releaseDynamicEffect() {
        // Releases the frame view and drops the shared paint and callback; the field is cleared so
        // later calls skip the view.
        if (dynamicBackgroundView != null) {
            dynamicBackgroundView.release();
            dynamicBackgroundView = null;
            paint = null;
            frameCallback = null;
        }
        // Removes pending 1002 messages, or pending 1001 messages when no 1002 is queued.
        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        } else if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
        if (selectedStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.releaseResources();
            }
        }
        if (selectedStyle == 306 || selectedStyle == 307) {
            senseClockView.release();
        }
        if (selectedStyle == 311) {
            atomClockView.destroyAnimation();
        }
        if (selectedStyle == 312) {
            cowClockView.destroyAnimation();
        }
        if (selectedStyle == 313) {
            dynamicSenseClockView.onDestroy();
        }
    }

    public void refreshOnConfigChange() {
        // Once views exist, redraws the time and re-renders the thumbnails and samples.
        if (attached) {
            applyStyle(selectedStyle);
            refreshPreviewImage();
            refreshColorPalette();
        }
    }

    public void onClockListChanged() {
        LogUtil.info("NightPearlSettingsPreview", "onClockListChanged");
        // Reloads the clock list from settings, replacing the list object, and hands it to the
        // widget when style 0 has been built.
        if (attached) {
            clockWidgets = SettingsUtils.getMultipleClockList(context);
            if (multipleClockWidget != null)
            {
                multipleClockWidget.setClockBeans(clockWidgets);
                updateBkgScroll();
            }
        }
    }

    public void updateBkgScroll() {
        // Re-renders the thumbnail of style 0, then enables Preview and Apply only with 2 or more
        // clocks or a null list; does nothing before the widget exists.
        LogUtil.info("NightPearlSettingsPreview", "updateMultipleClock mClockList = " + clockWidgets);
        if (multipleClockWidget != null) {
            int position = indexOfStyle(ClockConfig.activeLayoutIds, 0);
            if (position >= 0) {
                new StyleBitmapTask(position).execute(new Void[0]);
            }
            if (clockWidgets != null && clockWidgets.size() < 2) {
                previewButton.setEnabled(false);
                applyButton.setEnabled(false);
            } else {
                previewButton.setEnabled(true);
                applyButton.setEnabled(true);
            }
        }
    }

    //Three types of return data are handled
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. Codes 0–4 edit the clock list, 6 loads a cropped photo
        // and 7 sets the custom text; other codes do nothing.
        if (data == null) {
            return;
        }
        if (requestCode >= 0 && requestCode <= 4) {
            // A bean is built from ordername, timezone and city_id; a duplicate shows a toast and
            // changes nothing.
            if (clockWidgets != null) {
                ClockWidgetBean clockWidgetBean = new ClockWidgetBean();
                clockWidgetBean.setId(data.getStringExtra("ordername"));
                clockWidgetBean.setTimezoneId(data.getStringExtra("timezone"));
                clockWidgetBean.setCityId(data.getStringExtra("city_id"));
                LogUtil.debug("NightPearlSettingsPreview", "onActivityResult id = " + data.getStringExtra("ordername")
                        + " timezoneId = " + data.getStringExtra("timezone")
                        + " cityId = " + data.getStringExtra("city_id"));
                if (containsClock(clockWidgetBean, clockWidgets)){
                    Toast.makeText(context, R.string.world_time_exist, Toast.LENGTH_SHORT).show();
                } else if (requestCode == 0) {
                    if ((clockWidgetBean.getId() != null && clockWidgetBean.getTimezoneId() != null)
                            || clockWidgetBean.getCityId() != null) {
                        clockWidgets.add(clockWidgetBean);
                    }
                } else if (1 <= requestCode && requestCode <= 4) {
                    // Codes 1–4 overwrite the clock at position code - 1, so 2 edits the second
                    // one; a missing position throws, which is caught and logged.
                    try {
                        ClockWidgetBean bean = clockWidgets.get(requestCode - 1);
                        bean.setId(data.getStringExtra("ordername"));
                        bean.setTimezoneId(data.getStringExtra("timezone"));
                        bean.setCityId(data.getStringExtra("city_id"));
                    } catch (Exception e) {
                        LogUtil.error("NightPearlSettingsPreview", "onActivityResult error: " + requestCode);
                    }
                }
            }
            if (multipleClockWidget != null) {
                multipleClockWidget.setClockBeans(clockWidgets);
                updateBkgScroll();
            }
        }
        else if (requestCode == 6) {
            // The old photo is recycled before it is replaced, then the crop file is read; a
            // missing crop leaves null.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            previewBitmap = FileUtils.getCropPhotoBitmap(FileUtils.settingsCropName);
            LogUtil.debug("NightPearlSettingsPreview", "mSelectedBitmap=" + currentTag + previewBitmap);
            // Redraws chartlet, tile and buttons for 303 and re-renders the selected style's
            // thumbnail.
            setClockChartlet(303);
            refreshUserChartlet();
            updateButtonsEnabled(303, selectedChartlet);
            int position = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (position >= 0) {
                new StyleBitmapTask(position).execute(new Void[0]);
            }
        } else if (requestCode == 7) {
            // Text selector handle
            if (data != null) {
                // The returned text replaces the current text on the live view; settings get it on
                // Apply or on a type change, and Preview and Apply are enabled only for
                // non-default text.
                chartletPath = data.getStringExtra("default_text");
                customTextView.setDisplayText(chartletPath);
                if (customColorIndex > 2 && !CustomTextUtils.isMainlandRegion() && CustomTextUtils.containsRtlLetter(chartletPath)) {
                    WidgetUtils.showToast(context, context.getResources().getString(R.string.custom_text_unknown_string));
                }
                setBkgVisible(!isCustomTextDefault());
            }
        }
    }

    private boolean containsClock(ClockWidgetBean mClockWidgetBean, List<ClockWidgetBean> mClockList) {
        // False for null arguments or an empty list; otherwise true at the first clock with an
        // equal city id when isSupported, or an equal id and timezone when not.
        boolean flag = false;
        if (mClockWidgetBean == null || mClockList == null){
            return flag;
        }
        for(ClockWidgetBean next: mClockList){
            if (isSupported){
                if (mClockWidgetBean.getCityId() != null && mClockWidgetBean.getCityId().equals(next.getCityId())) {
                    flag = true;
                    break;
                }
            }
            else {
                if (mClockWidgetBean.getId() != null && mClockWidgetBean.getId().equals(next.getId())
                        && mClockWidgetBean.getTimezoneId() != null && mClockWidgetBean.getTimezoneId().equals(next.getTimezoneId())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    //动态背景配置（选项）
    private void initDynamicParams() {
        // Needs the frame view bound by initClock: sets frame ids and per-frame durations for
        // selectedStyle, one repetition, the shared paint and frameCallback.
        LogUtil.debug("NightPearlSettingsPreview", "initDynamicParams....");
        dynamicBackgroundView.setFrameIds(AnimationUtils2.getFrameIds(selectedStyle));
        dynamicBackgroundView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(selectedStyle));
        dynamicBackgroundView.setRepeatCount(1);
        dynamicBackgroundView.setPaint(paint);
        dynamicBackgroundView.setSequentialFrameAnimationListener(frameCallback);
    }

    public int dpToPx(int dp, Context context) {
        // The result is truncated, so 60dp at density 2.75 gives 165 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public void onStyleClick(View view) {
        // Opening animation: scale 0.85 to 1 and fade in over 300 ms, pivoting under the panel's
        // button at 89dp height.
        float pivotX = (float) dp60Px / 2f;
        if (view == bkgSelectorLayout || view == colorSelectorLayout) {
            pivotX = (float) dp60Px / 2f;
        } else if (view == dialSelectorLayout) {
            // Pivot X uses integer half of dp60Px; with dp60Px 180 at density 3 the background and
            // color panels pivot at 90, dial at 90 * 5 + 96 = 546, chartlet and type at 90 * 3 +
            // 48 = 318, style and digital at 90 * 5 + 48 = 498.
            pivotX = (float) (dp60Px / 2 * 5) + (float) dpToPx(32, context);
        } else if(view == chartletSelectorLayout){
            pivotX = (float) (dp60Px / 2 * 3) + (float) dpToPx(16, context);
        } else if(view == typeSelectorLayout){
            pivotX = (float) (dp60Px / 2 * 3) + (float) dpToPx(16, context);
        } else if(view == styleSelectorLayout){
            pivotX = (float) (dp60Px / 2 * 5) +(float) dpToPx(16, context);
        } else if (view == digitalSelectorLayout) {
            pivotX = (float) (dp60Px / 2 * 5) + (float) dpToPx(16, context);
        }

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.85f,1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.85f,1f);
        view.setPivotX(pivotX);
        view.setPivotY((float) dpToPx(89, context));

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        PathInterpolator pathInterpolator = new PathInterpolator(0.17f,0.11f,0.36f,1f);

        PathInterpolator pathInterpolator1 = new PathInterpolator(0.17f,0.17f,0.25f,1f);
        scaleUpX.setInterpolator(pathInterpolator);
        scaleUpY.setInterpolator(pathInterpolator);
        fadeIn.setInterpolator(pathInterpolator1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleUpX, scaleUpY, fadeIn);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void onColorOptionClick(final View view) {
        // Closing animation: scale 1 to 0.85 and fade out, pivot X at dp60Px / 2 * 3 + 16dp and Y
        // at 89dp; the fade takes 200 ms.
        float pivotX = (float) dp60Px / 2f;
        if (view == bkgSelectorLayout || view == colorSelectorLayout) {
            pivotX = (float) dp60Px / 2f;
        } else if (view == dialSelectorLayout) {
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(32,context);
        } else if(view == chartletSelectorLayout){
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(16, context);
        } else if(view == typeSelectorLayout){
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(16, context);
        } else if(view == styleSelectorLayout){
            pivotX = (float) (dp60Px / 2) +(float) dpToPx(16, context);
        } else if (view == digitalSelectorLayout) {
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(16, context);
        }
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1f,0.85f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f,0.85f);
        view.setPivotX((float) (dp60Px / 2 * 3) + (float) dpToPx(16, context));
        view.setPivotY((float) dpToPx(89, context));

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        PathInterpolator pathInterpolator = new PathInterpolator(0.25f,0.1f,0.25f,1f);
        PathInterpolator pathInterpolator1 = new PathInterpolator(0.25f,0.1f,0.25f,1f);
        scaleDownX.setInterpolator(pathInterpolator);
        scaleDownY.setInterpolator(pathInterpolator);
        fadeOut.setInterpolator(pathInterpolator1);

        scaleDownX.setDuration(250);
        scaleDownX.setDuration(250);
        fadeOut.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleDownX, scaleDownY, fadeOut);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel becomes INVISIBLE and its scale is reset only at the end, so the
                // visibility checks still see it open during the animation.
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setOptionSelected(TextView tv) {
        // The marquee scrolls at most 3 times and only while the view is selected, so this leaves
        // the label still.
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯
        tv.setSingleLine();
        tv.setMarqueeRepeatLimit(3);
        tv.setSelected(false);
    }

    private boolean hasSelectedBitmap() {
        if (previewBitmap != null) {
            return true;
        } else {
            return false;
        }
    }

    private void updateButtonsEnabled(int position, int index) {
        // First argument is a style, second a chartlet: style 303 with chartlet 0 enables Preview
        // and Apply only when a photo exists, and any other pair enables them.
        if (position == 303 && index == 0) {
            if (previewBitmap != null) {
                applyButton.setEnabled(true);
                previewButton.setEnabled(true);
            } else {
                applyButton.setEnabled(false);
                previewButton.setEnabled(false);
            }
        } else {
            applyButton.setEnabled(true);
            previewButton.setEnabled(true);
        }

    }

    private void setBkgVisible(boolean isEnabled) {
            // Enables or disables Preview and Apply together.
            LogUtil.debug("NightPearlSettingsPreview", "updatePreviewAndApplyButtonStatus isEnabled = " + isEnabled);
            previewButton.setEnabled(isEnabled);
            applyButton.setEnabled(isEnabled);
    }

    private boolean isCustomTextDefault() {
        // Null, empty or the hint text all count as default.
        boolean result = chartletPath == null
                || defaultText.equals(chartletPath)
                || "".equals(chartletPath);
        return result;
    }


    // ---- from NightPearlSettingsPreview.9.java ----

    private ImageView chartletBgTriangle;

    /**
     * Handles thumbnail taps: selects the temporary style or the tapped built-in style, or opens
     * more clocks; when the selection changes it rebuilds the live clock and closes every panel.
     */
    private class ThumbOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ignored until onCreateView has finished.
            if (!attached) {
                LogUtil.info("NightPearlSettingsPreview", "Init not complete, ignore!");
                return;
            }

            final int oldStyle = selectedStyle;
            if (view == styleBitmapImage) {
                selectedStyle = tempStyleId;
                LogUtil.info("NightPearlSettingsPreview", "temp style=" + selectedStyle);
                Map<String, String> customValue = new HashMap<String, String>();
                customValue.put("thumbnail_style", String.valueOf(selectedStyle));
                CdcTracker.getInstance().trackEvent("002|006|01|074", customValue);
            } else if (view == addStyleView) {
                // Opens the built-in list unless the theme support level is 3, or 2 with new
                // clocks supported; in those cases it opens the external screen with a tab extra
                // and reports a launch failure.
                if (DeviceUtils2.getThemeSupportLevel(context) != 3
                        && (!DeviceUtils.getInstance().isSupportNewClock() || DeviceUtils2.getThemeSupportLevel(context) != 2)) {
                    openStyleList();
                } else {
                    Intent intent = new Intent("com.evmerel.theme.action.onlineclock");
                    intent.setPackage("com.evmerel.theme");
                    intent.putExtra("nightPearTab", 0);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
                        FfpmReporter.getInstance().reportException(2, 1, "10046_2", e.getMessage());
                    }
                }
                CdcTracker.getInstance().trackEvent("002|003|01|074", null);
            } else {
                // Matches the view against the built-in thumbnails; no match leaves the selection
                // unchanged.
                int i = 0;
                for (i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
                    if (view == styleImagesC[i]) {
                        selectedStyle = ClockConfig.activeLayoutIds[i];
                        Map<String, String> customValue = new HashMap<String, String>();
                        customValue.put("thumbnail_style", String.valueOf(selectedStyle));
                        CdcTracker.getInstance().trackEvent("002|006|01|074", customValue);
                        break;
                    }
                }
            }

            LogUtil.info("NightPearlSettingsPreview", "ClockThumbOnClickListener selected style= " + selectedStyle);
            // Background and color are reloaded from stored prefs even when the style did not
            // change.
            background = PrefsUtils.getBackground(context, selectedStyle);
            clockColor = PrefsUtils.getColor(context, selectedStyle);
            // Only a real change rebuilds, so tapping the shown thumbnail again leaves the live
            // clock untouched.
            if (oldStyle != selectedStyle) {
                initClock(selectedStyle);
                updatePositionPicker(selectedStyle);
                applyColorToStyle(selectedStyle);
                applyFrameStyle(selectedStyle);
                setClockChartlet(selectedStyle);
                refreshStyleLockState();
                setBkgSelectorVisible(false);
                setColorSelectorVisible(false);
                setDialSelectorVisible(false);
                setChartletSelectorVisible(false);
                setTypeSelectorVisible(false);
                setStyleSelectorVisible(false);
                setDigitalSelectorVisible(false);
                updateOptionButtons(selectedStyle);
            }
        }
    }

    /**
     * Renders one style-309 sample per digital mode in ClockConfig.sampleIds into mbmps;
     * doInBackground returns null and the bitmaps travel through the array.
     */
    private class DigitalBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap[] mbmps = new Bitmap[ClockConfig.sampleCount];

        protected Bitmap doInBackground(Void... params) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean styleBean = new SystemStylePropertyBean();
                styleBean.setDigital(ClockConfig.sampleIds [i]);
                mbmps[i] = BitmapUtils.createBitmapWithStyle(309, styleBean, 0, 5);
            }
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            // Skips the update when the digital panel has not been inflated.
            if (dialImagesOne == null)
                return;
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                dialImagesOne[i].setImageBitmap(mbmps[i]);
            }
        }
    }

    /**
     * Re-renders one built-in thumbnail; the constructor argument is a position in
     * activeLayoutIds, not a style id. execute() uses AsyncTask's serial executor, so renders
     * finish in start order and the latest one for a thumbnail wins.
     */
    private class StyleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int styleSelectedId = 0;
        private int background;
        private int color;
        private int offset;
        private int chartlet;
        private int dial;
        private int digital;
        private boolean doubleClock = false;

        public StyleBitmapTask(int styleId) {
            // The constructor runs on the calling thread and copies the values, so edits made
            // after it do not change this render.
            styleSelectedId = styleId;
            background = backgroundSettings [styleId];
            color = colorIndexes [styleId];

            if (ClockConfig.activeLayoutIds[styleSelectedId] == 301) {
                offset = clockOffsetX;
            } else if (ClockConfig.activeLayoutIds[styleSelectedId] == 302) {
                offset = clockOffsetY;
            } else {
                offset = clockPosition;
            }
            dial = chartletIndex;
            chartlet = selectedChartlet;
            digital = accentIndex;
            // For 303 with the user-defined chartlet, the doubleClock flag carries whether a photo
            // exists.
            if (ClockConfig.activeLayoutIds[styleSelectedId] == 303
                    && selectedChartlet == 0) {
                doubleClock = hasSelectedBitmap();
            }
            if (ClockConfig.activeLayoutIds[styleSelectedId] == 305) {
                // For 305 the custom text settings are pushed into BitmapUtils' setters before
                // rendering.
                BitmapUtils.setCustomText(chartletPath);
                BitmapUtils.setCustomTextOrientation(customColorIndex);
                BitmapUtils.setCustomTextSize(brightnessValue);
                BitmapUtils.setCustomTextOffset(alphaValue);
            }
        }

        protected void showStyleThumb(Bitmap bitmap) {
            styleImagesC[styleSelectedId].setImageBitmap(bitmap);

        }


        protected Bitmap generateStyleThumb(Void... params) {
            // clockWidgets itself is handed over; no copy is made here.
            SystemStylePropertyBean styleBean = new SystemStylePropertyBean(color, background, digital, dial, chartlet,
                    offset, doubleClock, clockWidgets);
            Bitmap bitmap = BitmapUtils.createBitmapWithStyle(ClockConfig.activeLayoutIds[styleSelectedId], styleBean, 0,
                    3);

            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateStyleThumb();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showStyleThumb(bitmap);
        }
    }

    /**
     * Renders every built-in thumbnail in one background pass, then sets them all and refreshes
     * the selection frames and applied labels.
     */
    private class AllStylesBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        Bitmap[] mbmps;
        int nb = 0;

        public AllStylesBitmapTask() {
            nb = ClockConfig.activeLayoutIds.length;
            mbmps = new Bitmap[nb];
        }

        protected void showStyleThumb() {
            for (int i = 0; i < nb; i++)
                styleImagesC[i].setImageBitmap(mbmps[i]);
            refreshStyleLockState();
            refreshAppliedStyle();
        }

        protected Bitmap generateStyleThumbs(Void... params) {
            int style;
            for (int index = 0; index < nb; index++) {
                style = ClockConfig.activeLayoutIds [index];

                // Unlike StyleBitmapTask it reads the fields during the background pass, not when
                // it is created.
                int background = backgroundSettings [index];
                int color = colorIndexes [index];

                int offset;
                if (style == 301) {
                    offset = clockOffsetX;
                } else if (style == 302) {
                    offset = clockOffsetY;
                } else {
                    offset = clockPosition;
                }
                int dial = chartletIndex;
                int chartlet = selectedChartlet;
                int digital = accentIndex;

                boolean hasSelected = false;
                if (style == 303 && chartlet == 0) {
                    hasSelected = hasSelectedBitmap();
                }
                if (style == 305) {
                    BitmapUtils.setCustomText(chartletPath);
                    BitmapUtils.setCustomTextOrientation(customColorIndex);
                    BitmapUtils.setCustomTextSize(brightnessValue);
                    BitmapUtils.setCustomTextOffset(alphaValue);
                }
                SystemStylePropertyBean styleBean = new SystemStylePropertyBean(color, background, digital, dial, chartlet,
                        offset, hasSelected, clockWidgets);
                Bitmap bitmap = BitmapUtils.createBitmapWithStyle(ClockConfig.activeLayoutIds[index], styleBean, 0,
                        3);
                mbmps [index] = bitmap;
            }
            return null;
        }


        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateStyleThumbs();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showStyleThumb();
        }
    }

    private class SlotSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // There are 14 swatches and colors are 1-based, so colorImageViews[0] gives color 1 and
            // colorImageViews[13] gives 14. An unmatched view keeps the previous color.
            for (int index = 0; index < 14; index++) {
                if (view == colorImageViews[index]) {
                    clockColor = index + 1;
                    break;
                }
            }
            // The color is stored per thumbnail only for built-in styles; the swatch mark and the
            // live clock follow either way, and only built-in styles get a re-rendered thumbnail.
            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                colorIndexes [offset] = clockColor;
            }
            updateColorSelection(clockColor);
            applyColorToStyle(selectedStyle);

            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
        }
    }

    private class DialSelectListener implements View.OnClickListener {
        /**
         * Kept as a field, so a click on a view outside bkgLayouts reuses the last matched
         * position.
         */
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {

            for (int index = 0; index < ClockConfig.dayCount; index++) {
                if (view == bkgLayouts[index]) {
                    selectedBkg = index;
                    break;
                }
            }
            // The tile position maps to dial id dayIds[pos]; the mark, the live dial and the
            // thumbnail follow.
            chartletIndex = ClockConfig.dayIds [selectedBkg];
            LogUtil.info("NightPearlSettingsPreview", "dial is selected  mDial=" + chartletIndex + " mSelectedStyleId=" + selectedStyle);
            setCheckedDial(chartletIndex);
            applyFrameStyle(selectedStyle);

            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }

        }
    }

    private class DigitalSelectListener implements View.OnClickListener {
        /**
         * Last matched tile, kept for taps that match none.
         */
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {

            for (int index = 0; index < ClockConfig.sampleCount; index++) {
                if (view == dialLayouts[index]) {
                    selectedBkg = index;
                    break;
                }
            }
            // The mode changes the 309 layout, so the clock is rebuilt and its background and
            // color are applied again before the thumbnail is re-rendered.
            accentIndex = ClockConfig.sampleIds [selectedBkg];

            LogUtil.info("NightPearlSettingsPreview", "digital is selected  mDigital=" + accentIndex + " mSelectedStyleId=" + selectedStyle);
            setCheckedDigital(accentIndex);
            initClock(selectedStyle);
            updatePositionPicker(selectedStyle);
            applyColorToStyle(selectedStyle);

            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
        }
    }

    private class ChartletSelectListener implements View.OnClickListener {
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {

            // The user-defined tile selects chartlet 0; a preset tile selects its activeSlotIds
            // entry.
            if (view != chartletLayout2) {
                for (int index = 0; index < ClockConfig.activeSlotCount; index++) {
                    if (view == chartletLayouts[index]) {
                        selectedBkg = index;
                        break;
                    }
                }
                selectedChartlet = ClockConfig.activeSlotIds [selectedBkg];
            } else {
                selectedChartlet = 0;
            }

            LogUtil.info("NightPearlSettingsPreview", "chartlet is selected  mChartlet=" + selectedChartlet + " mSelectedStyleId="
                    + selectedStyle);
            setCheckedChartlet(selectedChartlet);
            setClockChartlet(selectedStyle);
            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
            // Buttons are updated last, so chartlet 0 without a photo disables Preview and Apply.
            updateButtonsEnabled(selectedStyle, selectedChartlet);
        }
    }

    private class BackgroundSelectListener implements View.OnClickListener {
        int selectedBkg = 0;

        @Override
        public void onClick(View view) {
            // Slot 0 gives background 1 and slot k gives pageIndexes[k - 1], so slot 3 gives
            // pageIndexes[2]; no match keeps the previous value.
            for (int index = 0; index < 11; index++) {
                if (index == 0 && view == backgroundImages[0]) {
                    background = 1;
                    selectedBkg = 0;
                    break;
                } else if (index >= 1 && view == backgroundImages[index]) {
                    background = ClockConfig.pageIndexes[index - 1];
                    selectedBkg = index;
                    break;
                }
            }
            // Stored per thumbnail for built-in styles; the slot mark, the clock background and
            // the thumbnail follow.
            int offset = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (offset >= 0) {
                backgroundSettings [offset] = background;
            }
            LogUtil.info("NightPearlSettingsPreview", "bkg is selected  mBackground=" + background + " mSelectedStyleId=" + selectedStyle);
            updateBackgroundSelection(selectedBkg);
            updatePositionPicker(selectedStyle);
            if (offset >= 0) {
                new StyleBitmapTask(offset).execute(new Void[]{});
            }
        }
    }
}
