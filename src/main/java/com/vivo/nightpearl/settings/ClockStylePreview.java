package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.FtFeature;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.app.VivoContextListDialog;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ErrorReporter;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.ClockTextUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FeatureUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.ScrollviewEffectUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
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

public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener {

    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The bound of 14 matches the 14 rows of COLORS. colorIndex is 1-based, so the first
            // frame gives 1 and the last gives 14. A view that matches no frame leaves colorIndex
            // unchanged, but the selection and colors are still reapplied.
            for (int i = 0; i < 14; i++) {
                if (view == ClockStylePreview.this.colorItemFrames[i]) {
                    ClockStylePreview.this.colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(ClockStylePreview.TAG, "mColor = " + ClockStylePreview.this.colorIndex);
            ClockStylePreview.this.updateColorSelection();
            ClockStylePreview.this.applyColors();
        }
    }

    private class CbsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.info(ClockStylePreview.TAG, "onReceive action = " + action);
            if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                ClockStylePreview.this.updateClock();
            }
        }
    }

    private class RequestCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            ClockStylePreview.this.startCityPickerActivity(intent.getIntExtra("requestCode", -1));
        }
    }

    private class DigitalClickListener implements View.OnClickListener {
        int selectedIndex = 0;

        @Override
        public void onClick(View view) {
            // selectedIndex keeps its value between clicks. A view that matches no layout reuses
            // the previous position, which starts at 0.
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                if (view == ClockStylePreview.this.digitalItemLayouts[i]) {
                    this.selectedIndex = i;
                    break;
                }
            }
            // digitalIndex stores the sample id at that position, not the position itself.
            ClockStylePreview.this.digitalIndex = ClockConfig.sampleIds[this.selectedIndex];
            ClockStylePreview.this.setCheckedDigital(ClockStylePreview.this.digitalIndex);
            ClockStylePreview.this.showDigitalPanel();
        }
    }

    private class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap[] bitmaps = new Bitmap[ClockConfig.sampleCount];

        PreviewBitmapTask() {
        }

        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            // Only the background thread writes to the array. onPostExecute reads it on the UI
            // thread, so the null return value carries nothing.
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean systemStylePropertyBean = new SystemStylePropertyBean();
                systemStylePropertyBean.setDigital(ClockConfig.sampleIds[i]);
                this.bitmaps[i] = BitmapUtils.createBitmapWithStyle(309, systemStylePropertyBean, 0, 5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                // digitalPreviews must hold at least sampleCount views, or this loop goes out of
                // bounds.
                ClockStylePreview.this.digitalPreviews[i].setImageBitmap(this.bitmaps[i]);
            }
        }
    }

    private class DialClickListener implements View.OnClickListener {
        int selectedIndex = 0;

        @Override
        public void onClick(View view) {
            for (int i = 0; i < ClockConfig.dayCount; i++) {
                if (view == ClockStylePreview.this.dialItemLayouts[i]) {
                    this.selectedIndex = i;
                    break;
                }
            }
            // dialIndex stores the id from dayIds, not the position, just as the digital listener
            // does.
            ClockStylePreview.this.dialIndex = ClockConfig.dayIds[this.selectedIndex];
            ClockStylePreview.this.setCheckedDial(ClockStylePreview.this.dialIndex);
            ClockStylePreview.this.updateDialImages();
        }
    }

    private static final String TAG = "ClockStylePreview";

    // Each entry lists the color choices for one clock style.
    public static final int[][] COLORS = {
        {-3355444},
        {-4688409},
        {-161609},
        {-739758},
        {-10559302},
        {-6828451},
        {-12403726},
        {-11021122, -1058949},
        {-2468473, -6303752},
        {-13782040, -4687899},
        {-11021122, -4687899, -13782040},
        {-22869, -13435, -10559302},
        {-11021122, -2194780, -1070004},
        {-4331045, -731011, -6303752}
    };
    /**
     * True only when the device model equals this exact string. In this class it only appears in
     * the handler's log line.
     */
    private static final boolean DEBUG = "PD1616B".equals(DeviceUtils.getInstance().getModel());
    private static final Uri FAVORITES_URI = Uri.parse("content://com.evmerel.launcher2.settings/favorites?notify=false");
    public static boolean sEnabled = false;
    private GradientRelativeLayout gradientLayout;
    private TextView timeText;
    private TextView dateText;
    private TextView weekText;
    private ImageView backgroundImage;
    private ImageView foregroundImage;
    private ImageView shadowImage;
    private DoubleTimezoneView cityTimezoneView;
    private DoubleTimezoneView localTimezoneView;
    private DoubleTimeZoneUtil clockManager;
    private String cityName;
    private NightClockView nightClock;
    private XEdgeClockView xEdgeClock;
    private IqooEdgeClockView iqooEdgeClock;
    private CalendarClockView calendarClock;
    private NightPearlRequest nightPearlRequest;
    private Context hostContext;
    private boolean doubleTimezoneEnabled;
    private int lastPosition;
    private Intent launchIntent;
    private TextView dialLabel;
    private ImageView dialIndicator;
    private View digitalSelector;
    private HorizontalScrollView digitalScrollView;
    private RelativeLayout[] digitalItemLayouts;
    private ImageView[] digitalPreviews;
    private ImageView[] digitalItemChecks;
    private TextView digitalLabel;
    private ImageView digitalIndicator;
    private View chartletSelector;
    private HorizontalScrollView chartletScrollView;
    private RelativeLayout[] chartletItemLayouts;
    private ImageView[] chartletItemImages;
    private ImageView[] chartletItemChecks;
    private TextView chartletLabel;
    private ImageView chartletIcon;
    private ImageView chartletBadge;
    private RelativeLayout customLayout;
    private ImageView chartletPlaceholder;
    private ImageView chartletEditIcon;
    private TextView customTextLabel;
    private ImageView customTextIcon;
    private ImageView customTextArrow;
    private VivoContextListDialog contextDialog;
    private int lastClockStyle;
    private int lastColor;
    private int lastBackground;
    private SequentialFrameView frameView;
    private int showFrom;
    private ImageView[] backgroundItemImages;
    private ImageView[] backgroundItemChecks;
    private ImageView[] colorItemFrames;
    private ImageView[] colorItemBorders;
    private TextView colorLabel;
    private View dialSelector;
    private HorizontalScrollView dialScrollView;
    private RelativeLayout[] dialItemLayouts;
    private ImageView[] dialItemImages;
    private ImageView[] dialItemChecks;
    private GradientImageView dialIcon;
    private TextView bottomText;
    private GradientTextView hourGradientText;
    private GradientTextView minuteGradientText;
    private GradientTextView dateGradientText;
    private GradientTextView weekGradientText;
    private SenseClockView senseClock;
    private StarClockView starClock;
    private CustomOnlineStyleView onlineStyleView;
    private BmwClockView bmwClock;
    private AtomClockView atomClock;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClock;
    private NewAtomClockView newAtomClockA;
    private NewAtomClockView newAtomClockB;
    private AlertDialog confirmDialog;
    private View remindView;
    private ImageView hourTensImage;
    private ImageView hourOnesImage;
    private ImageView colonImage;
    private ImageView minuteTensImage;
    private ImageView minuteOnesImage;
    private ImageView weekImage;
    private ImageView dateImage;
    private ImageView customTextClear;
    private String imagePath;
    private RelativeLayout clockContainer;
    private RecyclerView recyclerView;
    private RecyclerView.i layoutManager;
    private CustomTextTypeAdapter adapter;
    private String customText;
    private String defaultHint;
    private int textType;
    private int textWidth;
    private int textSize;
    private CustomTextView customTextView;
    private View customTypeSelector;
    private TextView customTypeLabel;
    private TextView styleLabel;
    private ImageView textTypeIcon;
    private ImageView textStyleIcon;
    private View customStyleSelector;
    private SeekBar textSizeSeekBar;
    private SeekBar textWidthSeekBar;
    private TextView textSizeLabel;
    private TextView textSizeValue;
    private TextView textWidthLabel;
    private TextView textWidthValue;
    private ImageView batteryImage;
    private ImageView notificationImage;
    private TextView amPmText;
    private long resumeTime;
    private long stayDuration;
    private MultipleClockWidget multipleClockWidget;
    private View contentView;
    private View backgroundSelectorView;
    private View colorSelector;
    private PopupWindow popupWindow;
    private TextView applyText;
    private TextView cancelText;
    private TextView styleTitleText;
    private GradientImageView gradientIcon;
    private GradientImageView gradientIcon2;
    private GradientImageView[] gradientIcons;
    private GradientImageView clockBackgroundImage;
    private GradientFrameLayout gradientFrame;
    private ImageView applyButton;
    private GradientTextView titleGradientText;
    private GradientTextView subtitleGradientText;
    private GradientImageView previewImage;
    private TextView tipText;
    private TextView[] labelTexts;
    private int clockStyle = ClockConfig.defaultStyleId;
    private int background = 1;
    private int colorIndex = 1;
    /**
     * Starts at 2, so the first message 1 opens the color selector.
     */
    private int backgroundMode = 2;
    private int[] defaultColors = {-1, -1, -1, -1};
    private int position = 0;
    private int dialIndex = ClockConfig.maxPageCount;
    private int digitalIndex = 1;
    private int chartletIndex = ClockConfig.rowCount;
    private int displayId = 0;
    private Object multiDisplayService = null;
    private int focusScreenId = 0;
    private boolean stopAnimation = false;
    private PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Flag value 3 combines Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2).
     */
    private Paint paint = new Paint(3);
    private FrameAnimationListener frameListener = null;
    private final WeakReference<ClockStylePreview> selfRef = new WeakReference<>(this);
    private boolean digitalPanelShown = false;
    private Boolean isPreviewEnabled = false;
    private Bitmap backgroundBitmap = null;
    private long lastClickTime = 0L;
    private List<CustomTextTypeBean> customTextTypes = new ArrayList<>();
    /**
     * Bound to the main looper, so every branch below runs on the UI thread whichever thread posts
     * the message.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            LogUtil.info(ClockStylePreview.TAG, "handleMessage: msg=" + message.what + "  " + ClockStylePreview.DEBUG + "  " + ClockStylePreview.this.backgroundMode);
            // Message 1 shows the selector for the current backgroundMode. 1001 and 1002 start and
            // stop the dynamic effect. Any other code is ignored.
            if (message.what != 1) {
                if (message.what == 1001) {
                    ClockStylePreview.this.enterDynamicEffect();
                    return;
                } else if (message.what == 1002) {
                    ClockStylePreview.this.exitDynamicEffect();
                    return;
                } else {
                    return;
                }
            }
            // Mode to selector: 2 color, 1 background, 7 digital, 3 dial, 4 chartlet, 5 custom
            // text type, 6 custom text style. Any other mode shows nothing.
            if (ClockStylePreview.this.backgroundMode == 2) {
                ClockStylePreview.this.setColorSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 1) {
                ClockStylePreview.this.setBkgSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 7) {
                ClockStylePreview.this.setDigitalSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 3) {
                ClockStylePreview.this.setDialSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 4) {
                ClockStylePreview.this.setChartletSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 5) {
                ClockStylePreview.this.setCustomTextTypeSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 6) {
                ClockStylePreview.this.setCustomTextStyleSelectorVisible(true);
                return;
            } else {
                int i = ClockStylePreview.this.backgroundMode;
                return;
            }
        }
    };
    private int onlineStyleType = -1;
    private ConfigBean configBean = null;
    private List<ClockWidgetBean> clockWidgets = new ArrayList<>();
    private RequestCodeReceiver requestCodeReceiver = new RequestCodeReceiver();
    private CbsUpdateReceiver cbsUpdateReceiver = new CbsUpdateReceiver();
    private boolean isDeviceSupported = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hostContext = this;
        clockManager = DoubleTimeZoneUtil.getInstance(getApplicationContext());
        // Must run before any content view is set, or requestWindowFeature throws.
        requestWindowFeature(1);
        getWindow().getDecorView().setSystemUiVisibility(Integer.MIN_VALUE);
        launchIntent = getIntent();
        try {
            // A missing or non-numeric "id" throws here, so the two reads below are skipped and
            // the catch block resets all three values together.
            clockStyle = Integer.valueOf(launchIntent.getStringExtra("id"));
            showFrom = launchIntent.getIntExtra("from", 0);
            displayId = launchIntent.getIntExtra("displayId", 0);
        } catch (Exception e) {
            LogUtil.error(TAG, "mClockStyle or mDisplayId init error");
            clockStyle = ClockConfig.defaultStyleId;
            displayId = 0;
            showFrom = 0;
            ErrorReporter.getInstance().reportError(2, 1, "10046_1", e.getMessage());
        }
        multiDisplayService = hostContext.getSystemService("multidisplay");
        // If the reflective call fails, focusScreenId stays 0, and the dual-screen branch below
        // then reads the style stored for 4096.
        if (ClockStyleUtil.isDualScreen()) {
            try {
                focusScreenId = (Integer) ReflectUtils.invokeMethod(multiDisplayService, "getFocusedDisplayId", new Object[0]);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
        isDeviceSupported = FeatureUtils.isFeatureSupported();
        // When showFrom is 3, every setting comes from intent extras, using the same defaults as
        // the fields. Otherwise the values come from stored preferences for this style.
        if (showFrom == 3) {
            background = launchIntent.getIntExtra("bkg", 1);
            colorIndex = launchIntent.getIntExtra("color", 1);
            // All three branches read the same extra. Only the preference path below picks a
            // per-style position.
            if (clockStyle == 301) {
                position = launchIntent.getIntExtra("position", 0);
            } else if (clockStyle == 302) {
                position = launchIntent.getIntExtra("position", 0);
            } else {
                position = launchIntent.getIntExtra("position", 0);
            }
            dialIndex = launchIntent.getIntExtra("dial", ClockConfig.maxPageCount);
            digitalIndex = launchIntent.getIntExtra("digital", 1);
            chartletIndex = launchIntent.getIntExtra("chartlet", ClockConfig.rowCount);
            // Gson returns null for a null string, so a launch without "clockList" leaves
            // clockWidgets null rather than an empty list.
            clockWidgets = new Gson().fromJson(launchIntent.getStringExtra("clockList"),
                    new TypeToken<List<ClockWidgetBean>>() {}.getType());
            // The custom text fields are filled only for style 305. Other styles leave them at 0
            // or null.
            if (clockStyle == 305) {
                customText = launchIntent.getStringExtra("input_text");
                textType = launchIntent.getIntExtra("text_type", 1);
                textSize = launchIntent.getIntExtra("text_size", 36);
                textWidth = launchIntent.getIntExtra("text_width", 0);
            }
        } else {
            background = ClockStyleUtil.getBackground(this, clockStyle);
            colorIndex = ClockStyleUtil.getColor(this, clockStyle);
            if (clockStyle == 301) {
                position = PrefsUtils.getPositionForStyle301(hostContext);
            } else if (clockStyle == 302) {
                position = PrefsUtils.getPositionForStyle302(hostContext);
            } else {
                position = PrefsUtils.getPosition(hostContext);
            }
            clockWidgets = PrefsUtils.getClockWidgets(hostContext);
            dialIndex = ClockStyleUtil.getDial(hostContext, clockStyle);
            digitalIndex = ClockStyleUtil.getDigital(hostContext, clockStyle);
            chartletIndex = ClockStyleUtil.getChartlet(hostContext);
            if (clockStyle == 305) {
                customText = PrefsUtils.getCustomText(hostContext);
                textType = PrefsUtils.getCustomTextType(hostContext);
                textSize = PrefsUtils.getCustomTextSize(hostContext);
                textWidth = PrefsUtils.getCustomTextWidth(hostContext);
            }
        }
        if (clockStyle == 303) {
            // The chartlet bitmap comes from the fixed file when showFrom is 3, otherwise from the
            // saved style. backgroundBitmap stays null for every style other than 303.
            if (showFrom == 3) {
                backgroundBitmap = FileUtils.loadBitmap(FileUtils.CHARTLET_IMAGE_PATH);
            } else {
                backgroundBitmap = ClockStyleUtil.getChartletBitmap(clockStyle);
            }
        }
        defaultHint = hostContext.getResources().getString(com.vivo.nightpearl.R.string.remind_default_hint);
        LogUtil.info(TAG, "onCreate: mClockStyle = " + clockStyle + ", mBackground = " + background + ", mColor = " + colorIndex
                + ", mClockDial=" + dialIndex + ", mClockChartlet=" + chartletIndex + ", mFocusScreenId=" + focusScreenId);
        initViews();
        // Registered only after initViews() has built the views.
        clockManager.addClockListener(this);
        if (ClockStyleUtil.isDualScreen()) {
            // Load the clock settings of the screen that does not have focus.
            if (focusScreenId == 4096) {
                lastClockStyle = PrefsUtils.getClockStyle(hostContext, 0);
            } else {
                lastClockStyle = PrefsUtils.getClockStyle(hostContext, 4096);
            }
            lastColor = ClockStyleUtil.getColor(hostContext, lastClockStyle);
            lastBackground = ClockStyleUtil.getBackground(hostContext, lastClockStyle);
            // The position is read with the general getter, whatever lastClockStyle is.
            lastPosition = PrefsUtils.getPosition(hostContext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.nightpearl.CITY_PICKER");
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(requestCodeReceiver, filter);
        registerClockReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clockStyle == 7) {
            // When the dual-timezone state differs from the one recorded, the whole clock is
            // rebuilt. When it is unchanged and still on, only a changed city is pushed to the
            // city view.
            if (doubleTimezoneEnabled != clockManager.isDoubleTimezoneEnabled(true, false)) {
                updateClock();
                LogUtil.info(TAG, "onResume  doubleTimezoneOldState change ");
            } else if (doubleTimezoneEnabled) {
                String oldCityName = cityName;
                // A null cityName skips the refresh, even if the manager now reports a city.
                if (oldCityName != null && !oldCityName.equals(clockManager.getCityName())) {
                    cityName = clockManager.getCityName();
                    cityTimezoneView.setTimezone(clockManager.getTimezoneId(), true);
                    cityTimezoneView.setLocation(cityName);
                }
            }
            styleTitleText.setText(ClockTextUtils.getStyleTitle(clockStyle, hostContext));
        }
        if (clockStyle >= 700 && clockStyle <= 702) {
            LogUtil.info(TAG, "onResume  mStopAnimation=" + stopAnimation);
            // The effect restarts only if onPause stopped it, so a first resume with no pause does
            // not send 1001.
            if (stopAnimation) {
                messageHandler.sendEmptyMessage(1001);
                stopAnimation = false;
            }
        }
        if (clockStyle >= 1000 && onlineStyleType == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.resumeAnimation();
            }
        }
        if (showFrom == 3) {
            hideSystemUi();
        }
        if (showFrom == 3) {
            // resumeTime is the start of the interval that onStop reports as "duration". Both
            // steps run only when showFrom is 3.
            resumeTime = System.currentTimeMillis();
        }
        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.resumeAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (clockStyle >= 700 && clockStyle <= 702) {
            LogUtil.debug(TAG, "onPause");
            stopAnimation = true;
            frameView.stopAnimation();
            // Pending effect messages are dropped so that no enter or exit step runs while the
            // activity is paused. onResume posts 1001 again only when this flag was set.
            if (messageHandler.hasMessages(1002)) {
                messageHandler.removeMessages(1002);
            }
            if (messageHandler.hasMessages(1001)) {
                messageHandler.removeMessages(1001);
            }
        }
        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.pauseAnimation();
        }
        if (clockStyle >= 1000 && onlineStyleType == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.pauseAnimation();
            }
        }
        if (clockStyle == 311) {
            atomClock.pauseAnimation();
        }
        if (clockStyle == 312) {
            cowClockView.pauseAnimation();
        }
        if (clockStyle == 313) {
            dynamicSenseClock.pauseAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "onStop");
        if (showFrom == 3) {
            // Example: resumed at 10,000 ms and stopped at 25,500 ms gives a reported duration of
            // "15500".
            stayDuration = System.currentTimeMillis() - resumeTime;
            Map<String, String> map = new HashMap<>();
            map.put("duration", String.valueOf(stayDuration));
            CdcTracker.getInstance().trackEvent("003|001|02|074", map);
        }
        // Paired with the registration in onStart. The field is set when declared and never
        // cleared here, so this check always passes.
        if (requestCodeReceiver != null) {
            LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(requestCodeReceiver);
        }
        unregisterClockReceiver();
    }

    private void initViews() {
        // Popup selectors are built only for styles in popupStyles, and never when showFrom is 3.
        // In those cases popupWindow stays null.
        if (showFrom != 3 && containsStyle(ClockConfig.popupStyles, clockStyle)) {
            initPopupWindows();
        }
        setupPreview();
    }

    private void initPopupWindows() {
        LogUtil.info(TAG, "initPopupWindows");
        backgroundSelectorView = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_background_selector, null);
        initBackgroundSelector(backgroundSelectorView);
        HorizontalScrollView scrollView = (HorizontalScrollView) backgroundSelectorView.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
        // Background 11 is the last item. post() delays the scroll until after layout, when the
        // scroll range is known. 66 is View.FOCUS_RIGHT, which jumps to the far end.
        if (background == 11) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(66);
                }
            });
        }
        ScrollviewEffectUtils.getInstance().setSpringEffect(scrollView);
        colorSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_color_selector, null);
        initColorSelector(colorSelector);
        // Each style-specific selector is inflated only for its own style. For other styles these
        // fields stay null and must not be dereferenced.
        if (clockStyle == 304) {
            dialSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_dial_selector, null);
            initDialSelector(dialSelector);
            dialScrollView = (HorizontalScrollView) dialSelector.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
            ScrollviewEffectUtils.getInstance().setSpringEffect(dialScrollView);
        }
        if (clockStyle == 309) {
            digitalSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_digital_selector, null);
            initDigitalSelector(digitalSelector);
            digitalScrollView = (HorizontalScrollView) digitalSelector.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
            ScrollviewEffectUtils.getInstance().setSpringEffect(digitalScrollView);
        }
        if (clockStyle == 303) {
            chartletSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_chartlet_selector, null);
            initChartletSelector(chartletSelector);
            chartletScrollView = (HorizontalScrollView) chartletSelector.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
            ScrollviewEffectUtils.getInstance().setSpringEffect(chartletScrollView);
        }
        if (clockStyle == 305) {
            customTypeSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.style_preview_custom_text_type_selector, null);
            initTypeList(customTypeSelector);
            customStyleSelector = getLayoutInflater()
                    .inflate(com.vivo.nightpearl.R.layout.style_preview_custom_text_style_selector, null);
            initSeekBars(customStyleSelector);
        }
        // Children of a FrameLayout draw in the order they are added, so selectors added later sit
        // above the tap area and the color selector.
        FrameLayout layout = new FrameLayout(this);
        // Transparent area above the selectors that reacts to taps on the preview.
        View touchView = new View(this);
        // The tap area is as tall as the background selector and spans the full width (-1 is
        // MATCH_PARENT).
        touchView.setLayoutParams(new FrameLayout.LayoutParams(-1,
                getResources().getDimensionPixelSize(com.vivo.nightpearl.R.dimen.bkg_selector_height)));
        touchView.setBackgroundColor(0);
        touchView.setOnClickListener(new ScreenClickListener());
        layout.addView(touchView);
        layout.addView(colorSelector);
        // Runs only after the color selector is inflated and initialised, because it marks the
        // current colorIndex.
        updateColorSelection();
        layout.addView(backgroundSelectorView);
        setCheckedBackground(background);
        if (clockStyle == 304) {
            layout.addView(dialSelector);
        } else if (clockStyle == 309) {
            layout.addView(digitalSelector);
        } else if (clockStyle == 303) {
            layout.addView(chartletSelector);
        } else if (clockStyle == 305) {
            layout.addView(customTypeSelector);
            layout.addView(customStyleSelector);
            // Style 305 has no background choice, so its selector is removed after
            // setCheckedBackground has already run on it.
            layout.removeView(backgroundSelectorView);
        }
        // 8 is View.GONE. The background selector starts hidden, and the handler shows it later
        // when backgroundMode is 1.
        backgroundSelectorView.setVisibility(8);
        // Full width and content height (-1 is MATCH_PARENT, -2 is WRAP_CONTENT).
        popupWindow = new PopupWindow(layout, -1, -2);
        // setNightMode is called only when both checks pass. Any exception it throws is logged,
        // and the popup is kept.
        if (DeviceUtils.getInstance().isNightModeSupported() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                layout.setNightMode(0);
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
    }
}
