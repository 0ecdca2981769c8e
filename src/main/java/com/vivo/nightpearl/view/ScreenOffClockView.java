/*
 * Builds and refreshes the screen-off clock for one screen index, choosing among many numbered
 * clock styles read from settings. The constructor reads device and settings values and calls
 * initView, which builds the style's content into mClockView, binds that style's child views, and
 * sets up colors, background, battery and message widgets, then runs updateContent once and
 * attaches the view. Afterwards, updateView copies each new NightPearlRequest into mRequest and
 * calls updateContent, which redraws time, date, battery and notifications by branching on
 * mClockStyle. dispatchDraw shifts mClockView within per-style bounds, either randomly or in fixed
 * vertical steps, then refreshes the touch zone and display report. removeView and
 * releaseContainers free the per-style resources and close statistics; the fields bound in
 * initView are only meaningful for the style chosen there.
 */
package com.vivo.nightpearl.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.FtBuild;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ConnectSdkController;
import com.vivo.nightpearl.FfpmReporter;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.SuperXController;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ManifestHandler;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleSettings;
import com.vivo.nightpearl.utils.SuperXResUtils;
import com.vivo.nightpearl.utils.ThemeIconUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ScreenOffClockView extends AViewBase implements View.OnClickListener {
    /**
     * Color lists indexed by the result of toPaletteIndex, which yields 0–13 and so covers all
     * fourteen entries. The first seven hold a single color and the rest two or three. initView
     * passes the chosen list to mContainerReLayout.setColors, and initMultipleClock passes it to
     * the multiple-clock widget. Index 0 is also what any unrecognised saved color code falls back
     * to.
     */
    public static final int[][] colorPalettes = {{-1118482}, {-3308033}, {-161609}, {-15517}, {-10355762}, {-5574815},
            {-11286017}, {-10751016, -6522}, {-39778, -7222017}, {-12268801, -3440385}, {-9895964, -3440129, -12596737},
            {-19529, -11110, -10289199}, {-10616862, -30283, -16801}, {-4390934, -8067, -6434049}};
    /** Vertical step used when the clock is moved every minute. */
    private static final int translateStep = DimensUtils.dipToPx(AODApplication.getAppContext(), 20);
    private ImageView minute1Image;
    private ImageView clockImage;
    private ImageView hourHandImage;
    private ImageView minuteHandImage;
    private CustomOnlineStyleView onlineStyleView;
    private GradientImageView batteryImage;
    private LinearLayout batteryLayout;
    /**
     * Style code chosen in initView. Every later method switches on it, so it must stay the same
     * once the views for one style have been bound. initView may rewrite it to
     * ClockConfig.defaultStyleId when the saved code is not supported or an online package fails
     * to load.
     */
    private int mClockStyle;
    private StarClockView starClockView;
    private BmwClockView bmwClockView;
    private AtomClockView atomClockView;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private NewAtomClockView newAtomClockView;
    private NewAtomClockView newAtomClockView2;
    private TigerClockView tigerClockView;
    private BehaviorClockView behaviorClockView;
    /** The online style's own clock view (321, 322, 328), which draws its whole content. */
    private AViewBase onlineClockView;
    private GradientTextView hourFirstText;
    private GradientTextView hourSecondText;
    private GradientTextView minuteFirstText;
    private GradientTextView minuteSecondText;
    private FrameLayout festivalLayout;
    private ImageView backgroundImage;
    private ImageView festivalImage;
    /**
     * Saved background choice, stored only when series backgrounds are active (values 2–4).
     * updateContent tests this range before starting a background cross-fade, and the field stays
     * 0 otherwise.
     */
    private int backgroundType;
    /**
     * Position inside backgroundResIds of the background shown now. getNextBackgroundResId
     * advances it and saves it per screen.
     */
    private int backgroundIndex;
    /**
     * Timestamp handed to CdcTracker when duration statistics start in recordModeStart and when
     * they end in removeView.
     */
    private long statTime;
    /**
     * Alpha that startAnimation gives the dynamic background: 0.8, or 0.9 for style 701.
     */
    private float alphaValue;
    private SequentialFrameView dynamicBackground;
    private String homeCity;
    private DoubleTimezoneView homeClockView;
    private DoubleTimezoneView locationClockView;
    /**
     * Whether a second time-zone clock is shown for style 7 and for style 309 with calendar
     * variant 1. It is recomputed on every updateContent and compared with lastDoubleTimezoneOn to
     * decide whether the festival image margin must move.
     */
    private boolean bDoublezoneOn;
    /**
     * Power-engine values from the previous and the incoming request. updateView captures them
     * before mRequest is overwritten, so updateBatteryInfo can redraw the charge icon when only
     * the engine changed.
     */
    private int oldPowerEngine;
    private int newPowerEngine;
    private MultipleClockWidget multipleClockWidget;
    private CustomTextView customTextView;
    private GradientImageView clockFaceView;
    private ImageView chartletBackground;
    private TextView chartletTimeText;
    private XEdgeClockView xEdgeClockView;
    private IqooEdgeClockView iqooEdgeClockView;
    private SenseClockView senseClockView;
    private NotificationLayout notificationLayout;
    private TextView specialTimeText;
    private TextView hour0Text;
    private TextView hour1Text;
    private TextView minute0Text;
    private TextView minute1Text;
    private ImageView specialHourHand;
    private ImageView specialMinuteHand;
    private TextView timeAllText;
    /**
     * Two areas whose on-screen rectangles reportDisplayInfo writes out. They are bound only for
     * styles 401–406 and stay null otherwise, in which case nothing is appended for them.
     */
    private ViewGroup specialArea0;
    private ViewGroup specialArea1;
    /**
     * Root of the current style's content. dispatchDraw moves it by setting its translation, and
     * updateTouchBounds may measure it. For several styles it is the same object as a
     * style-specific field, such as nightClockView or imageStyleView.
     */
    private View mClockView;
    /**
     * Gradient container that receives the palette. For style 7 and for style 309 variant 1,
     * updateContent also rewrites its top margin, so it must already be bound for those styles
     * when initView calls updateContent.
     */
    private GradientRelativeLayout mContainerReLayout;
    private GradientTextView timeText;
    private GradientTextView amPmText;
    private TextView personalAmPmText;
    private TextView dateText;
    private TextView dayOfWeekText;
    private TextView batteryPercentText;
    private ImageView batteryIconView;
    private GradientImageView hourHandView;
    private GradientImageView minuteHandView;
    /**
     * Four digit images ordered hour tens, hour ones, minute tens, minute ones. They are bound
     * from ClockConfig.doubleClockDigitIds for the 6xx digit styles and for 700–702.
     */
    private GradientImageView[] digitViews;
    private GradientFrameLayout timeAmPmLayout;
    private NightClockView nightClockView;
    private ImageStyleView imageStyleView;
    private CalendarClockView calendarClockView;
    private ImageView hour0Image;
    private ImageView hour1Image;
    private ImageView minute0Image;
    /**
     * Log tag. The constructor appends the screen index, so each screen's instance logs under its
     * own tag.
     */
    private String mTAG = "ScreenOffClockView";
    /**
     * Digits drawn at the last updateDigitClock call, in digitViews order. Starting every entry at
     * -1 makes all four positions differ on the first call, so each image is set once; later calls
     * only touch digits that changed.
     */
    private int[] lastDigits = {-1, -1, -1, -1};
    /**
     * Layout pattern read from an online style's manifest (1–4). It stays -1 for built-in styles
     * and for any manifest that fails to parse, and isStyleSupportMsg uses -1 to tell the two
     * apart.
     */
    private int onlineAodPattern = -1;
    /**
     * Elapsed-realtime stamp of the last translation recompute in dispatchDraw. A value of 0 means
     * no recompute has happened yet, which forces the first one and makes the first placement
     * random.
     */
    private long lastDispatchTime = 0L;
    /**
     * Height of mClockView at the previous dispatchDraw, used to notice that the content grew or
     * shrank.
     */
    private int lastDispatchHeight = 0;
    /**
     * Translation chosen by the last recompute. dispatchDraw applies it to mClockView, possibly on
     * a later draw than the one that computed it.
     */
    private float translateY = 0.0F;
    private float translateX = 0.0F;
    /**
     * Translation most recently applied to mClockView. The stepped mode moves from lastTranslateY
     * rather than translateY, so a step that was computed but never applied is recomputed from the
     * old position.
     */
    private float lastTranslateX = 0.0F;
    private float lastTranslateY = 0.0F;
    /**
     * Translation bounds in pixels, rewritten by calculateTranslateBounds for each style. Random
     * picks fall in [min, max), and equal bounds pin the offset to that value.
     */
    private int minDy = 0;
    private int maxDy = 0;
    private int minDx = 0;
    private int maxDx = 0;
    /**
     * Direction of stepped vertical movement: 0 moves down by translateStep and 1 moves up. It
     * flips when the next step would no longer stay inside maxDy or minDy.
     */
    private int translateDirection = 0;
    /**
     * Battery percent and charging flag from the previous updateBatteryInfo call. They are
     * compared with the current request to decide whether the charge icon must be redrawn.
     */
    private int lastBatteryPercent = 0;
    private boolean lastCharging = false;
    /**
     * Plugged state before and after the latest updateView. updateBatteryInfo compares them just
     * like the power-engine values.
     */
    private int oldPluggedState = 0;
    private int newPluggedState = 0;
    private String overseasCityName = "";
    /**
     * Index into colorPalettes, computed from the saved color. It stays 0 for styles that initView
     * does not give a palette.
     */
    private int colorIndex = 0;
    private int chargeVersion = 0;
    private int chargeLogoType = 0;
    private boolean bFestivalShowed = false;
    private List<ClockWidgetBean> clockWidgetBeans = new ArrayList<ClockWidgetBean>();
    /**
     * One-based dial choice. initView reads the face, hour-hand and minute-hand drawables at index
     * n − 1 of three parallel arrays.
     */
    private int clockImageIndex = ClockConfig.maxPageCount;
    /**
     * Chartlet choice. A value of 0 selects the saved photo, and any other value n selects
     * ClockConfig.chartletDrawables[n − 1].
     */
    private int chartletIndex = ClockConfig.rowCount;
    /**
     * Double time-zone state for which the festival image margin was last laid out.
     * updateStyle7Margin only lays the image out again when bDoublezoneOn differs from this.
     */
    boolean lastDoubleTimezoneOn = false;
    /**
     * Resource group for the series background. initView replaces it with the group for
     * backgroundType, and backgroundIndex picks the entry shown.
     */
    private int[] backgroundResIds = ClockConfig.backgroundGroups[0];
    /**
     * Set once startAnimation starts the frame sequence. removeView stops and releases the frame
     * view only when this is true.
     */
    private boolean dynamicAnimating = false;
    /**
     * Easing curve for the container fade of styles 701 and 702; style 700 uses the linear
     * interpolator instead.
     */
    private PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    private Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Paint handed to the frame view for drawing each frame, with antialiasing and bitmap
     * filtering turned on.
     */
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private FrameAnimationListener frameListener = null;
    /**
     * Weak handle to this view, given to FrameAnimationListener so that its callbacks return early
     * once the view has been collected.
     */
    private final WeakReference<ScreenOffClockView> mWeakReference = new WeakReference<ScreenOffClockView>(this);
    /**
     * Wall-clock times of the previous and the current updateView. A gap of two minutes or more
     * between them is counted as a delayed update.
     */
    long lastRefreshTime = 0L;
    long currentRefreshTime = 0L;
    /**
     * Touch zone last sent to AodTouchController. updateTouchBounds compares against these values
     * and sends a new zone only when the position or size changed.
     */
    private int[] lastOffset = {0, 0};
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Layout variant for style 309, read from preferences. Variant 1 binds the home and location
     * clock views, variant 2 four separate digit texts, and any other value a single time text
     * with an AM/PM label.
     */
    private int mCalendarStyle = 1;
    /**
     * Containers for message content. On the primary screen with a cardbag available, these are
     * the SuperX background, container and holder; otherwise it is the SDK message container.
     * releaseContainers detaches whichever path was set up.
     */
    private ImageView superXBackgroundView = null;
    private ViewGroup superXContainer = null;
    private ViewGroup superXContainerHolder = null;
    private ViewGroup sdkMsgContainer = null;
    /**
     * True until the first updateView. While it is true, dispatchDraw applies every computed
     * translation at once instead of waiting for the start of a minute.
     */
    private boolean firstUpdate = true;
    private Context mContext;
    private int screenIndex;
    private DoubleTimeZoneUtil timezoneUtil;
    /**
     * Show mode for this screen, read once in the constructor. A nonzero value on 2132-or-later
     * devices makes dispatchDraw apply moves only at the start of a minute.
     */
    private int showMode;

    public ScreenOffClockView(Context context, NightPearlRequest request,
            int index) {
        super(context, request);
        mTAG = mTAG + "_" + index;
        LogUtil.info(mTAG, "ScreenOffClockView: ");

        mContext = context;
        screenIndex = index;

        timezoneUtil = DoubleTimeZoneUtil.getInstance(context);

        // Without a cardbag, messages go through the SDK controller. This instance registers as a
        // consumer here, before initView hands the controller its message container.
        if(!DeviceUtils.getInstance().isCardbagAvailable()) {
            if(ConnectSdkController.getInstance() != null) {
                ConnectSdkController.getInstance().registerConsumer();
            }
        }

        // Both charge values must be read before initView, because initView ends with
        // updateContent, which reaches updateBatteryInfo and uses them to pick the charge icon.
        chargeVersion = DeviceUtils.getInstance().getChargeVersion();
        chargeLogoType = DeviceUtils.getInstance().getChargeLogo();

        showMode = SettingsUtils.getShowMode(mContext, index);
        initView();
        // Stamped after initView, so the first delayed-update check in updateView measures from
        // the end of construction.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Returns the tallest area the clock may occupy. On Android 9 or later, the primary screen
     * uses DeviceUtils.getMode() minus 580 when that value is positive; for example, 1800 gives
     * 1220. A non-positive value, older systems and secondary screens use dimension resources
     * instead, with a separate resource for screens other than index 0.
     */
    private int getMaxViewHeight() {
        int maxViewHeight = 0;
        if (DeviceUtils.getInstance().isAndroid9OrLater()
            && screenIndex == 0) {
            if(DeviceUtils.getInstance().getMode() > 0) {
                maxViewHeight = DeviceUtils.getInstance().getMode() - 580;
            } else {
                maxViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.max_view_height);
            }
        } else {
            if (screenIndex == 0) {
                maxViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.max_view_height);
            } else {
                maxViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.max_view_height_miniscreen);
            }
        }
        return maxViewHeight;
    }

    /**
     * Receives start and stop events from the dynamic background's frame sequence. onStop2 leaves
     * the background on a fixed still image chosen by style, so a final picture stays on screen
     * after the sequence ends. For online pattern 4, it loads the package's background bitmap
     * instead and leaves the image unchanged when the file does not decode.
     */
    private class FrameAnimationListener implements SequentialFrameView.AnimationListener {
        private WeakReference<ScreenOffClockView> mViewRef;

        FrameAnimationListener(WeakReference<ScreenOffClockView> ref) {
            mViewRef = ref;
        }
        @Override
        public void onStart2() {
            // Each callback returns at once when the weak reference has been cleared.
            ScreenOffClockView view = mViewRef.get();
            if (view == null) {
                return;
            }
            LogUtil.debug(mTAG, "ScreenOffClockView SequentialFrameViewListener onSequentialFrameAnimationStart <--");
        }

        @Override
        public void onStop2() {
            ScreenOffClockView view = mViewRef.get();
            if (view == null) {
                return;
            }
            LogUtil.debug(mTAG, "ScreenOffClockView SequentialFrameViewListener onSequentialFrameAnimationEnd <--" +
                    "mDynamicBackground="+String.valueOf(dynamicBackground)+", mClockStyle="+mClockStyle);
            // Styles 700, 701 and 702 each end on their own closing frame drawable. Any other
            // style, including an online one whose pattern is not 4, leaves the last frame as it
            // was.
            if (dynamicBackground != null) {
                if (mClockStyle == 700) {
                    dynamicBackground.setImageResource(R.drawable.dynamic_bkg_anim1_35);
                } else if (mClockStyle == 701) {
                    dynamicBackground.setImageResource(R.drawable.dynamic_bkg_anim2_35);
                } else if (mClockStyle == 702) {
                    dynamicBackground.setImageResource(R.drawable.dynamic_bkg_anim3_43);
                } else if (mClockStyle >= 1000 && onlineAodPattern == 4) {
                    Bitmap bitmapBackground = FileUtils.getLocalBitmap(FileUtils.getResPath(mContext,
                            2, 0, screenIndex));
                    if (bitmapBackground != null) {
                        dynamicBackground.setImageBitmap(bitmapBackground);
                    }
                }
            }
        }
    }

    /**
     * After the children draw, decides whether to recompute the clock's offset, applies it to
     * mClockView, and then refreshes the touch zone and the display report. The offset is
     * recomputed only on the first draw, after ClockConfig.timeoutMs of elapsed time, or when the
     * content height changed and the current offset would push the content past getMaxViewHeight.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        final int mContentHeight = mClockView.getHeight();
        // Example: with translateY 300, a new height of 900 and a maximum of 1100, 300 + 900 =
        // 1200 exceeds the limit and forces a recompute. On the first draw the flag is false,
        // because lastDispatchTime is still 0.
        boolean refreashFlag = ((lastDispatchTime != 0) && (mContentHeight != lastDispatchHeight) && (translateY + mContentHeight > getMaxViewHeight()));
        if (lastDispatchTime == 0 || (SystemClock.elapsedRealtime() - lastDispatchTime > ClockConfig.timeoutMs) || refreashFlag) {
            calculateTranslateBounds(mContentHeight);
            // The stepped path moves from a previous position, so it is taken only once
            // lastDispatchTime is set. On these devices the first placement is therefore still
            // random.
            if(DeviceUtils.getInstance().isSeries2132OrLater() && lastDispatchTime > 0){
                calculateSpecificTranslateLocation();
            } else {
                calculateRandomTranslateLocation();
            }
            lastDispatchTime = SystemClock.elapsedRealtime();
            LogUtil.info(mTAG, "dispatchDraw: translate -- mClockStyle="+mClockStyle);
        }
        LogUtil.info(mTAG, "dispatchDraw: dx = " + translateX + ", dy = " + translateY + "height = " + mClockView.getHeight()+" FingerY = "+ DeviceUtils.getInstance().getMode());
        // Stored on every draw, not only on recompute, so each height change is compared against
        // the immediately preceding frame.
        lastDispatchHeight = mContentHeight;
        // In minute-stepped mode, a new offset waits until a draw lands in the first seconds of a
        // minute (isExactMinute); until then the old position stays on screen. Before the first
        // updateView, on other devices, or with show mode 0, the offset is applied on every draw.
        if ((DeviceUtils.getInstance().isSeries2132OrLater() && (showMode != 0))
                && !firstUpdate){
            if (((lastTranslateY != translateY) || (lastTranslateX != translateX)) && isExactMinute()) {
                LogUtil.info(mTAG, "translate every minute "+ lastTranslateY +"  " + translateY +" " + lastTranslateX +" "+ translateX);
                mClockView.setTranslationX(translateX);
                mClockView.setTranslationY(translateY);
                lastTranslateX = translateX;
                lastTranslateY = translateY;
            }
        } else {
            LogUtil.info(mTAG, "translate random "+ lastTranslateY +"  " + translateY +" " + lastTranslateX +" "+ translateX);
            mClockView.setTranslationX(translateX);
            mClockView.setTranslationY(translateY);
            lastTranslateX = translateX;
            lastTranslateY = translateY;
        }

        // Both run on every draw and after the translation is set, so they see the clock's final
        // on-screen position. updateTouchBounds itself skips sending when nothing moved.
        updateTouchBounds();
        reportDisplayInfo();
    }

    /**
     * True when the current second is 0 through 5. A draw at 12:00:04 therefore counts, while one
     * at 12:00:06 does not.
     */
    public boolean isExactMinute() {
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.SECOND);
        LogUtil.debug(mTAG, "isExactMinute "+ ((second >= 0) && (second <= 5)));
        if ((second >= 0) && (second <= 5)) {
            return true;
        }
        return false;
    }

    /**
     * Sets minDx, maxDx, minDy and maxDy in pixels for the current style. Edge styles 8, 301 and
     * 302 move sideways only in the direction chosen by their position setting. Styles 21 and 19
     * use fixed dimension ranges per screen and orientation, and 609 moves only sideways. Every
     * other style moves only vertically, from 36 dp down to the room left under getMaxViewHeight.
     */
    private void calculateTranslateBounds(int contentHeight) {
        if (mClockStyle == 8) {
            if (SettingsUtils.getNightRemindPosition(mContext) == 0) {
                minDx = 0;
                maxDx = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_horizontal_displacement);
                // When DeviceUtils' flag is set (online pattern 4 sets it in initView), the
                // vertical range becomes downward instead of upward.
                minDy = DeviceUtils.getInstance().isFlag() ? 0 : -getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top);
                maxDy = DeviceUtils.getInstance().isFlag() ? getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top) : 0;
            } else {
                minDx = -getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_horizontal_displacement);
                maxDx = 0;
                minDy = 0;
                maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top);
            }
        } else if (mClockStyle == 301) {
            if (SettingsUtils.getXEdgeClockPosition(mContext) == 1) {
                minDx = -getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_horizontal_displacement);
                maxDx = 0;
                minDy = 0;
                maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top);
            } else {
                minDx = 0;
                maxDx = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_horizontal_displacement);
                minDy = 0;
                maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top);
            }
        } else if (mClockStyle == 302) {
            if (SettingsUtils.getIqooEdgeClockPosition(mContext) == 1) {
                minDx = -getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_horizontal_displacement);
                maxDx = 0;
                minDy = 0;
                maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top);
            } else {
                minDx = 0;
                maxDx = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_horizontal_displacement);
                minDy = 0;
                maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.night_clock_max_padding_top);
            }
        } else if (mClockStyle == 21) {
            int minDyPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.words_min_padding_top);

            // Style 21 never moves sideways. Vertical text starts at words_min_padding_top, while
            // horizontal text may sit at the very top.
            boolean isVertical = PrefsUtils.getOrientation(getContext(), mClockStyle);
            minDx = 0;
            maxDx = 0;
            if (screenIndex == 0) {
                if (isVertical) {
                    minDy = minDyPadding;
                    maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.vertical_words_max_padding_top_largescreen);
                } else {
                    minDy = 0;
                    maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_words_max_padding_top_largescreen);
                }
            } else {
                if (isVertical) {
                    minDy = minDyPadding;
                    maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.vertical_words_max_padding_top_miniscreen);
                } else {
                    minDy = 0;
                    maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_words_max_padding_top_miniscreen);
                }
            }

        } else if (mClockStyle == 19) {
            int maxDxPadding = getContext().getResources().getDimensionPixelSize(R.dimen.words_image_horizontal_displacement);
            minDx = -maxDxPadding;
            maxDx = maxDxPadding;
            // The primary screen may only shift the image down; any other screen may only shift it
            // up.
            if (screenIndex == 0) {
                minDy = 0;
                maxDy = mContext.getResources().getDimensionPixelSize(R.dimen.words_image_bottom_displacement);
            } else {
                minDy = -mContext.getResources().getDimensionPixelSize(R.dimen.words_image_top_displacement);
                maxDy = 0;
            }
        } else if (mClockStyle == 609) {
            minDx = 0;
            maxDx = getContext().getResources().getDimensionPixelSize(R.dimen.personal9_max_horizontal_displacement);
            minDy = 0;
            maxDy = 0 ;
            // Stamped here, before dispatchDraw tests lastDispatchTime, so on 2132-or-later
            // devices style 609 takes the stepped path even on its first recompute.
            lastDispatchTime = SystemClock.elapsedRealtime();
        } else {
            int maxDyPadding = getContext().getResources().getDimensionPixelSize(R.dimen.max_padding_top);
            minDx = 0;
            maxDx = 0;
            // Example: a limit of 1220 and content of 900 give 320, lowered to max_padding_top if
            // that is smaller. Content taller than the limit leaves maxDy at or below 0, and a
            // fallback dimension resource is used instead.
            minDy = DimensUtils.dipToPx(mContext, 36);
            maxDy = getMaxViewHeight() - contentHeight;
            if (maxDy > maxDyPadding) {
                maxDy = maxDyPadding;
            }
            // The maxdispatch debug property pins minDy to maxDy, so getRandomInRange returns that
            // value and the clock always sits at its lowest allowed offset.
            if (ReflectUtils.getSystemProperty("debug.vivo.nightpearl.maxdispatch", "no")
                    .equals("yes")) {
                minDy = maxDy;
            }else if(maxDy <= 0){
                maxDy = getContext().getResources().getDimensionPixelSize(R.dimen.max_padding_top_with_jovi);
                LogUtil.info(mTAG, "dispatchDraw: maxDy <= 0 !!! " +maxDy);
            }

        }
        LogUtil.info(mTAG, " calculateTranslateBounds  mMinDx = " + minDx + "  mMaxDx = " + maxDx +
                " mMinDy = "+minDy + " mMaxDy = "+ maxDy);

    }

    /**
     * Picks both offsets from the current bounds through getRandomInRange. Any error is logged,
     * and an offset not yet assigned keeps its earlier value.
     */
    private void calculateRandomTranslateLocation() {
        try {
            translateX = getRandomInRange(minDx, maxDx);
            translateY = getRandomInRange(minDy, maxDy);
            LogUtil.info(mTAG, "calculateRandomTranslateLocation  "+ "dx = " + translateX + "  dy = " + translateY);
        } catch (Exception ex) {
            LogUtil.logThrowable(mTAG, ex);
        }
    }

    /**
     * Returns the start when both bounds match, a value in [start, end) when end is larger, and 0
     * when the range is reversed. For (0, 120) the result is 0–119, so the upper bound itself is
     * never chosen unless it equals the lower one.
     */
    private int getRandomInRange(int startLocation, int endLocation) {
        int position = 0;
        if (startLocation == endLocation) {
            position = startLocation;
        } else if (endLocation > startLocation){
            try {
                position = ThreadLocalRandom.current().nextInt(startLocation, endLocation);
            } catch (Exception ex) {
                LogUtil.logThrowable(mTAG, ex);
            }
        }
        LogUtil.info(mTAG, "getRandom " + startLocation + " " + endLocation + " " + position );
        return position;
    }

    /**
     * Moves the vertical offset one translateStep from the last applied position and bounces at
     * the bounds, while the horizontal offset stays random. Example with a 60 px step, maxDy 300
     * and direction 0: from 200 it goes to 260. From 260, 320 is not below 300, so it goes back to
     * 200 and the direction becomes 1. Upward moves reverse in the same way once the next step
     * would not stay above minDy.
     */
    private void calculateSpecificTranslateLocation() {
        try {
            translateX = getRandomInRange(minDx, maxDx);
            if (translateDirection == 0) {
                if ((lastTranslateY + translateStep) < maxDy) {
                    translateY = lastTranslateY + translateStep;
                } else {
                    translateY = lastTranslateY - translateStep;
                    translateDirection = 1;
                }
            } else {
                if ((lastTranslateY - translateStep) > minDy) {
                    translateY = lastTranslateY - translateStep;
                } else {
                    translateY = lastTranslateY + translateStep;
                    translateDirection = 0;
                }
            }
            LogUtil.info(mTAG, "calculateSpecificTranslateLocation  "+ "dx = " + translateX + "  dy = " + translateY
                    +" mTranslateDirection = "+translateDirection);
        } catch (Exception ex) {
            LogUtil.logThrowable(mTAG, ex);
        }
    }

    /**
     * Only with smart AOD enabled, writes the screen rectangles of the two special areas as one
     * string. Each area is written as its index, the number 2, x + 1, y, width and height,
     * separated by spaces, and the two areas are joined by a comma. For area 0 at (100, 400) sized
     * 300×200, the text is "0 2 101 400 300 200". With no special areas bound, an empty string is
     * written.
     */
    private void reportDisplayInfo(){
        if(!SpecialDisplayManager.getInstance().isSmartAodEnabled()){
            return;
        }
        LogUtil.info(mTAG,"reportDisplayInfo");
        StringBuilder sb = new StringBuilder();
        int[] location = new int[2];
        int[] location1 = new int[2];
        int width = 0;
        int height = 0;
        if(specialArea0 != null){
            specialArea0.getLocationOnScreen(location);
            width = specialArea0.getWidth();
            height = specialArea0.getHeight();
            sb.append(String.valueOf(0));
            sb.append(" ");
            sb.append(String.valueOf(2));
            sb.append(" ");
            sb.append(String.valueOf(location[0] + 1));
            sb.append(" ");
            sb.append(String.valueOf(location[1]));
            sb.append(" ");
            sb.append(String.valueOf(width));
            sb.append(" ");
            sb.append(String.valueOf(height));
        }
        if(specialArea1 != null){
            specialArea1.getLocationOnScreen(location1);
            width = specialArea1.getWidth();
            height = specialArea1.getHeight();
            sb.append(",");
            sb.append(String.valueOf(1));
            sb.append(" ");
            sb.append(String.valueOf(2));
            sb.append(" ");
            sb.append(String.valueOf(location1[0] + 1));
            sb.append(" ");
            sb.append(String.valueOf(location1[1]));
            sb.append(" ");
            sb.append(String.valueOf(width));
            sb.append(" ");
            sb.append(String.valueOf(height));
        }
        SpecialDisplayManager.getInstance().writeDisplayInfo(sb.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Whole minutes between two millisecond times, truncated. For example, 150000 ms gives 150 s
     * and then 2 minutes, and 119999 ms gives 1.
     */
    public int minutesBetween(long startMillis, long endMillis) {
        return (int) (endMillis - startMillis) / 1000 / 60;
    }

    /**
     * Takes a new request. It records the old and new power-engine and plugged values before
     * copyFrom overwrites mRequest, then redraws through updateContent, whose battery step
     * compares them. It also counts every update and, except where DeviceUtils.isNexWithSerial()
     * is true, counts a delayed update when two or more minutes passed since the previous one.
     */
    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(mTAG, "updateView: ");
        // Clearing this enables minute-stepped translation in dispatchDraw from now on.
        firstUpdate = false;
        oldPowerEngine = mRequest.powerEngine;
        newPowerEngine = request.powerEngine;
        oldPluggedState = mRequest.pluggedState;
        newPluggedState = request.pluggedState;

        mRequest.copyFrom(request);

        updateContent();

        currentRefreshTime = System.currentTimeMillis();
       if(!DeviceUtils.getInstance().isNexWithSerial()){
            if ((minutesBetween(lastRefreshTime, currentRefreshTime) >= 2) ){//2分钟刷新没有回调
              CdcTracker.getInstance().incrementDelayUpdateTimes();
            }
       }

        CdcTracker.getInstance().incrementUpdateTimes();
        lastRefreshTime = currentRefreshTime;
    }

    /**
     * The primary screen closes its duration statistics. App statistics are finished and cleared
     * only when any of mRequest.unansweredCallCount, f, h or i is positive. Per-style resources are then released,
     * and the touch zone is cleared last.
     */
    @Override
    public void removeView() {
        LogUtil.debug(mTAG, "removeView");

        // Only the primary screen started these statistics in initView, so only it closes them
        // here.
        if (screenIndex == 0) {
            statTime = System.currentTimeMillis();
            CdcTracker.getInstance().endDurationStat(mClockStyle,statTime);
            if ((mRequest.unansweredCallCount > 0) || (mRequest.unreadMmsCount > 0) || (mRequest.unreadWeChatMsgCount > 0) || (mRequest.unreadQQMsgCount > 0)) {
                CdcTracker.getInstance().finishAppStats(statTime);
                CdcTracker.getInstance().clearStats();
            }
            FfpmReporter.getInstance().setEndTime(System.currentTimeMillis());
        }

        // Dynamic styles stop and release the frame view only if its animation was started; the
        // frame references are dropped in either case.
        if ((mClockStyle >= 700) && (mClockStyle <= 702)) {
            if (dynamicBackground != null) {
                if (dynamicAnimating) {
                    dynamicBackground.stop();
                    dynamicBackground.release();
                }
                framePaint = null;
                dynamicBackground = null;
                frameListener = null;
                dynamicAnimating = false;
            }
        }
        if (notificationLayout != null) {
            notificationLayout.release();
        }

        // Each of these style-specific views exists only for its own style, so the calls are
        // guarded by style code rather than by null checks.
        if (mClockStyle == 306 || mClockStyle == 307) {
            senseClockView.release();
        }
        if (mClockStyle >= 1000 && onlineAodPattern == 4) {
            if (onlineStyleView != null) {
               onlineStyleView.releaseResources();
            }
        }

        if (mClockStyle == 311) {
            atomClockView.destroyAnimation();
        }
        if (mClockStyle == 312) {
            cowClockView.destroyAnimation();
        }
        if (mClockStyle == 313) {
            dynamicSenseClockView.onDestroy();
        }
        if (mClockStyle == 316) {
            tigerClockView.destroyAnimation();
        }
        if (mClockStyle == 350) {
            if (behaviorClockView != null) {
                behaviorClockView.removeView();
            }
        }
        // Covers styles 321, 322 and 328, the only ones that set this field.
        if (onlineClockView != null) {
            onlineClockView.release();
        }

        // Cleared last, after the content is released, so the touch controller no longer holds a
        // zone for this clock.
        if (AodTouchController.getInstance().isSupportTpMode()) {
            AodTouchController.getInstance().setClockZone(0, 0, 0, 0);
        }
    }

    /**
     * Starts the duration statistic for this style and lets the tracker send its daily report,
     * both stamped with the same time. It is called only for the primary screen.
     */
    private void recordModeStart(){
        statTime = System.currentTimeMillis();
        CdcTracker.getInstance().startDurationStat(mClockStyle,statTime);
        CdcTracker.getInstance().reportDaily(statTime);
    }

    /**
     * Resolves the style code, builds the style's view, binds its children and the shared date,
     * battery, background and message widgets, then runs updateContent once and attaches
     * mClockView. Styles that build a self-contained view (8, 9–21, 301, 302, 321, 322 and 328)
     * return from the second switch right after their own setup.
     */
    private void initView() {
        mClockStyle = SettingsUtils.getScreenOffRemindStyle(mContext, screenIndex);

        // A behavior-wallpaper style on a device that does not support it falls back to the
        // previously used style. The fallback is saved, so the next start uses it directly.
        if (!BehaviorWallpaperManager.isBehaviorWallpaperSupported(mContext) && BehaviorWallpaperManager.isTargetCode(mClockStyle)) {
            mClockStyle = SettingsUtils.getLastScreenOffRemindStyle(mContext, 0);
            SettingsUtils.setClockStyle(mContext, mClockStyle, 0);
        }

        // With smart AOD enabled, only its allowed styles may run; any other style is reset to the
        // default and the reset is saved.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            if (!SpecialDisplayManager.getInstance().isAodStyle(mClockStyle)) {
                LogUtil.info(mTAG, "Illegal style, reset to default style!!!");
                mClockStyle = ClockConfig.defaultStyleId;
                SettingsUtils.setClockStyle(mContext, mClockStyle, 0);
            }
        }

        if (screenIndex == 0) {
            recordModeStart();

            FfpmReporter.getInstance().setStartTime(System.currentTimeMillis());
        }
        if (mClockStyle == 309) {
            mCalendarStyle = PrefsUtils.getDigital(mContext, 309);
        }

        LogUtil.info(mTAG, "initView: mClockStyle = " + mClockStyle);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // Styles 21 and 609 keep the default height of WindowManager.LayoutParams, which is
        // MATCH_PARENT. Every other style wraps its content height.
        if (mClockStyle != 21 && mClockStyle != 609) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        Map<String, String> attrMap = null;
        List<String> colorValues = null;
        // Styles 8, 9–21, 301 and 302 are added to this view inside this switch. The second switch
        // returns early for them, so they never reach the addView at the end of initView.
        // The online styles' own clock views (321, 322, 328) are added the same way.
        switch (mClockStyle) {
            case 0:
                mClockView = inflater.inflate(R.layout.style_multiple_clock, null);
                break;
            case 1:
                calendarClockView = new CalendarClockView(mContext);
                mClockView = calendarClockView;
                setTag(calendarClockView);
                break;
            case 2:
                // The layout depends on the ROM version and, between 9.1 and 11, on whether style
                // 2's font is the ROM 9.1 typeface.
                if (FtBuild.getRomVersion() >= 11.0f) {
                    mClockView = inflater.inflate(R.layout.style2_jovios, null);
                } else if (FtBuild.getRomVersion() >= 9.1f
                        && FontUtils.getTypeface(2).equals(FontUtils.rom91NexTypeface)) {
                    mClockView = inflater.inflate(R.layout.style2_rom9_1, null);
                } else {
                    mClockView = inflater.inflate(R.layout.style2, null);
                }
                break;
            case 3:
                mClockView = inflater.inflate(R.layout.style3, null);
                break;
            case 4:
                mClockView = inflater.inflate(R.layout.style4, null);
                break;
            case 5:
                mClockView = inflater.inflate(R.layout.style5, null);
                break;
            case 6:
                mClockView = inflater.inflate(R.layout.style6, null);
                break;
            case 7:
                mClockView = inflater.inflate(R.layout.style7, null);
                break;
            case 8:
                mClockView = nightClockView = new NightClockView(mContext, mRequest);
                nightClockView.updateRequest(mRequest);
                setTag(nightClockView);
                addView(nightClockView, layoutParams);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // Styles 9–21 all share ImageStyleView, which receives the style code and picks
                // its own image.
                mClockView = imageStyleView = new ImageStyleView(mContext, mClockStyle, 2);
                setTag(imageStyleView);
                addView(imageStyleView, layoutParams);
                break;
            case 301:
                mClockView = xEdgeClockView = new XEdgeClockView(mContext,
                        2, SettingsUtils.getXEdgeClockPosition(mContext));
                setTag(xEdgeClockView);
                addView(xEdgeClockView, layoutParams);
                break;
            case 302:
                mClockView = iqooEdgeClockView = new IqooEdgeClockView(mContext,
                        2, SettingsUtils.getIqooEdgeClockPosition(mContext));
                setTag(iqooEdgeClockView);
                // It turns its clock 90 degrees down the screen edge, below its unturned height,
                // so it takes the whole height as in its thumbnail.
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                addView(iqooEdgeClockView, layoutParams);
                break;
            case 321:
                mClockView = onlineClockView = new FishTailView(mContext, 2);
                setTag(onlineClockView);
                addView(onlineClockView, layoutParams);
                break;
            case 322:
                mClockView = onlineClockView = new GroundGlassView(mContext, 2);
                setTag(onlineClockView);
                addView(onlineClockView, layoutParams);
                break;
            case 328:
                mClockView = onlineClockView = new SmallWeatherClockView(mContext, mRequest, 2);
                setTag(onlineClockView);
                addView(onlineClockView, layoutParams);
                break;
            case 303:
            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500:
                mClockView = inflater.inflate(R.layout.chartlet_style, null);
                break;
            case 304:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
                mClockView = inflater.inflate(R.layout.dial_style, null);
                break;
            case 305:
                mClockView = inflater.inflate(R.layout.style_custom_text, null);
                break;
            case 306:
                mClockView = senseClockView = new SenseClockView(mContext, 2, 306);
                break;
            case 307:
                mClockView = senseClockView = new SenseClockView(mContext, 2, 307);
                break;
            case 308: {
                mClockView = starClockView = new StarClockView(mContext);
                break;
            }
            case 309: {
                if (mCalendarStyle == 1) {
                    mClockView = inflater.inflate(ClockStyleUtil.getLayoutWithMode(309, 1), null);
                } else if(mCalendarStyle == 2) {
                    mClockView = inflater.inflate(ClockStyleUtil.getLayoutWithMode(309, 2), null);
                }else {
                    mClockView = inflater.inflate(ClockStyleUtil.getLayoutWithMode(309, 3), null);
                }
                break;
            }
            case 310: {
                mClockView = bmwClockView = new BmwClockView(mContext);
                break;
            }
            case 311:
                mClockView = atomClockView = new AtomClockView(mContext, 2);
                break;
            case 312:
                mClockView = cowClockView = new CowClockView(mContext, 2);
                break;
            case 313:
                mClockView = dynamicSenseClockView = new DynamicSenseClockView(mContext, 2, 313);
                break;
            case 314:
                mClockView = newAtomClockView = new NewAtomClockView(mContext, 314);
                break;
            case 315:
                mClockView = newAtomClockView2 = new NewAtomClockView(mContext, 315);
                break;
            case 316:
                mClockView = tigerClockView = new TigerClockView(mContext, 2);
                tigerClockView.setTigerBackground(PrefsUtils.getSelectedPhoto(316),true);
                break;
            case 350: {
                mClockView = behaviorClockView = new BehaviorClockView(mContext);
                break;
            }
            case 401:
                mClockView = inflater.inflate(R.layout.special_style1, null);
                break;
            case 402:
                mClockView = inflater.inflate(R.layout.special_style2, null);
                break;
            case 403:
                mClockView = inflater.inflate(R.layout.special_style3, null);
                break;
            case 404:
                mClockView = inflater.inflate(R.layout.special_style4, null);
                break;
            case 405:
                mClockView = inflater.inflate(R.layout.special_style5, null);
                break;
            case 406:
                mClockView = inflater.inflate(R.layout.special_style6, null);
                break;
            case 601:
                mClockView = inflater.inflate(R.layout.style_personal_1, null);
                break;
            case 602:
                mClockView = inflater.inflate(R.layout.style_personal_2, null);
                break;
            case 603:
                mClockView = inflater.inflate(R.layout.style_personal_3, null);
                break;
            case 604:
                mClockView = inflater.inflate(R.layout.style_personal_4, null);
                break;
            case 605:
                mClockView = inflater.inflate(R.layout.style_personal_5, null);
                break;
            case 606:
                mClockView = inflater.inflate(R.layout.style_personal_6, null);
                break;
            case 607:
                mClockView = inflater.inflate(R.layout.style_personal_7, null);
                break;
            case 608:
                mClockView = inflater.inflate(R.layout.style_personal_8, null);
                break;
            case 609:
                mClockView = inflater.inflate(R.layout.style_personal_9, null);
                break;
            case 610:
                mClockView = inflater.inflate(R.layout.style_personal_10, null);
                break;
            case 611:
                mClockView = inflater.inflate(R.layout.style_personal_11, null);
                break;
            case 612:
                mClockView = inflater.inflate(R.layout.style_personal_12, null);
                break;
            case 613:
                mClockView = inflater.inflate(R.layout.style_personal_13, null);
                break;
            case 614:
                mClockView = inflater.inflate(R.layout.style_personal_14, null);
                break;
            case 615:
                mClockView = inflater.inflate(R.layout.style_personal_15, null);
                break;
            case 616:
                mClockView = inflater.inflate(R.layout.style_personal_16, null);
                break;
            case 617:
                mClockView = inflater.inflate(R.layout.style_personal_17, null);
                break;
            case 618:
                mClockView = inflater.inflate(R.layout.style_personal_18, null);
                break;
            case 619:
                mClockView = inflater.inflate(R.layout.style_personal_19, null);
                break;
            case 620:
                mClockView = inflater.inflate(R.layout.style_personal_20, null);
                break;
            case 621:
                mClockView = inflater.inflate(R.layout.style_personal_21, null);
                break;
            case 622:
                mClockView = inflater.inflate(R.layout.style_personal_22, null);
                break;
            case 623:
                mClockView = inflater.inflate(R.layout.style_personal_23, null);
                break;
            case 624:
                mClockView = inflater.inflate(R.layout.style_personal_24, null);
                break;
            case 700:
                mClockView = inflater.inflate(R.layout.style_dynamic_1, null);
                break;
            case 701:
                mClockView = inflater.inflate(R.layout.style_dynamic_2, null);
                break;
            case 702:
                mClockView = inflater.inflate(R.layout.style_dynamic_3, null);
                break;
            default:
                // Codes below 1000 that match no case are treated as a broken configuration, and
                // the default style is used and saved. Only a default of 401 gets its special
                // layout here; any other default gets the style7 layout.
                if (mClockStyle < 1000) {
                    LogUtil.info(mTAG, "Fatal !!! Manifest is damage or parse fail!");
                    mClockStyle = ClockConfig.defaultStyleId;
                    if (mClockStyle == 401) {
                        mClockView = inflater.inflate(R.layout.special_style1, null);
                    } else {
                        mClockView = inflater.inflate(R.layout.style7, null);
                    }
                    SettingsUtils.setClockStyle(mContext, mClockStyle, 0);
                    break;
                }
                InputStream inputStream = null;
                try {
                    // A new package arrives as screenclock.zip. When it exists, the old unpacked
                    // files are deleted, the zip is unpacked into this screen's AOD folder and
                    // removed, and the cached device config is cleared so it is read again.
                    if (screenIndex == 0) {
                        String resourceFilePath = FileUtils.getAodPath() + "screenclock.zip";
                        if (FileUtils.fileExists(resourceFilePath)) {
                            FileUtils.deleteUnZippedFiles(screenIndex);
                            FileUtils.unZip(resourceFilePath, FileUtils.getAodPath());
                            FileUtils.deleteFile(resourceFilePath);
                            DeviceUtils.getInstance().clearCachedConfig();
                        }
                    } else {
                        String resourceFilePath = FileUtils.getSmallScreenAodPath() + "screenclock.zip";
                        if (FileUtils.fileExists(resourceFilePath)) {
                            FileUtils.deleteUnZippedFiles(screenIndex);
                            FileUtils.unZip(resourceFilePath, FileUtils.getSmallScreenAodPath());
                            FileUtils.deleteFile(resourceFilePath);
                            DeviceUtils.getInstance().clearCachedConfig();
                        }
                    }
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    // The manifest comes from a downloaded package; do not resolve external entities.
                    try {
                        parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                        parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        LogUtil.logThrowable(mTAG, e);
                    }
                    ManifestHandler manifestHandler = new ManifestHandler();
                    // The manifest path comes from FileUtils.getResPath with type 3, and its
                    // pattern attribute picks the layout below. A missing or non-numeric pattern
                    // throws inside this try and leaves onlineAodPattern at -1.
                    inputStream = new FileInputStream(FileUtils.getResPath(getContext(), 3, 0, screenIndex));
                    parser.parse(inputStream, manifestHandler);
                    attrMap = manifestHandler.getAttributeMap();
                    onlineAodPattern = Integer.parseInt(attrMap.get("pattern"));
                    LogUtil.debug(mTAG, "initView: mOnlineAODPattern = " + onlineAodPattern);
                    colorValues = manifestHandler.getColorValues();
                } catch (ParserConfigurationException e1) {
                    LogUtil.error(mTAG, "initView: " + e1);
                } catch (SAXException e2) {
                    LogUtil.error(mTAG, "initView: " + e2);
                } catch (FileNotFoundException e3) {
                    LogUtil.error(mTAG, "initView: " + e3);
                } catch (IOException e4) {
                    LogUtil.error(mTAG, "initView: " + e4);
                } catch (Exception e) {
                    LogUtil.error(mTAG, "initView: " + e);
                } finally {
                    if(inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LogUtil.logThrowable(mTAG, e);
                        }
                    }
                }

                switch (onlineAodPattern) {
                    case 1:
                        mClockView = inflater.inflate(R.layout.online_pattern1, null);
                        break;
                    case 2:
                        mClockView = inflater.inflate(R.layout.online_pattern2, null);
                        break;
                    case 3:
                        mClockView = inflater.inflate(R.layout.online_pattern3, null);
                        break;
                    case 4:
                        // This flag also makes calculateTranslateBounds use the downward vertical
                        // range for style 8.
                        DeviceUtils.getInstance().setFlag(true);
                        mClockView = onlineStyleView = new CustomOnlineStyleView(mContext,
                                mRequest, mClockStyle, 2);
                        break;
                    // A pattern of -1 from a failed parse, or any unknown pattern, lands here and
                    // reverts to the default style.
                    default:
                        LogUtil.info(mTAG, "Fatal !!! Manifest is damage or parse fail!");
                        mClockStyle = ClockConfig.defaultStyleId;
                        if (mClockStyle == 401) {
                            mClockView = inflater.inflate(R.layout.special_style1, null);
                        } else {
                            mClockView = inflater.inflate(R.layout.style7, null);
                        }
                        SettingsUtils.setClockStyle(mContext, mClockStyle, 0);
                        break;
                }
                break;
        }

        // These styles take their saved color mapped through toPaletteIndex. For style 8 the
        // gradient container is looked up inside nightClockView.
        if ((mClockStyle >= 2 && mClockStyle <= 8) || (mClockStyle == 0)
                || (mClockStyle == 303) || (mClockStyle == 304) || (mClockStyle == 309)
                || StyleSettings.analogStyleIds.contains(mClockStyle) || StyleSettings.chartletStyleIds.contains(mClockStyle) ) {
            colorIndex = toPaletteIndex(PrefsUtils.getColor(getContext(), mClockStyle));
            if (mClockStyle != 8) {
                mContainerReLayout = mClockView.findViewById(R.id.gradient_root_without_background);
            } else {
                mContainerReLayout = nightClockView.findViewById(R.id.gradient_root_without_background);
            }
            mContainerReLayout.setColors(colorPalettes[colorIndex]);
        }

        if (mClockStyle == 1) {
            int color = PrefsUtils.getColor(getContext(), mClockStyle);
            calendarClockView.setColor(color);
        }
        if (mClockStyle == 306 || mClockStyle == 307) {
            int color = PrefsUtils.getColor(getContext(), mClockStyle);
            senseClockView.setColor(color);
        }
        if (mClockStyle == 313) {
            int color = PrefsUtils.getColor(getContext(), mClockStyle);
            dynamicSenseClockView.setColor(color);
        }
        if (mClockStyle == 308) {
            int color = PrefsUtils.getColor(getContext(), mClockStyle);
            starClockView.setColor(color);
        }
        if (mClockStyle == 314) {
            int color = PrefsUtils.getColor(getContext(), mClockStyle);
            newAtomClockView.setColor(color);
        }
        if (mClockStyle == 315) {
            int color = PrefsUtils.getColor(getContext(), mClockStyle);
            newAtomClockView2.setColor(color);
        }
        if (mClockStyle == 301) {
            // The edge styles get a color list derived from the saved color by
            // BitmapUtils.getStyleColors instead of a palette entry.
            int[] colors = BitmapUtils.getStyleColors(PrefsUtils.getColor(getContext(), mClockStyle));
            xEdgeClockView.setColors(colors);
        }
        if (mClockStyle == 302) {
            int[] colors = BitmapUtils.getStyleColors(PrefsUtils.getColor(getContext(), mClockStyle));
            iqooEdgeClockView.setColors(colors);
        }

        // Personal and dynamic styles (601–800) clear the gradient colors with an empty array, and
        // style 601 is also tilted by −15 degrees.
        if (mClockStyle >= 601 && mClockStyle <= 800 ) {
            mContainerReLayout = mClockView.findViewById(R.id.gradient_root_without_background);
            mContainerReLayout.setColors(new int[0]);
            if(mClockStyle == 601 ) {
                mContainerReLayout.setRotation(-15.0F);
            }
        }
        // This range holds only style 700, which repeats the lookup and the empty color list of
        // the block above.
        if (mClockStyle >= 700 && mClockStyle <= 700 ) {
            mContainerReLayout = mClockView.findViewById(R.id.gradient_root_without_background);
            mContainerReLayout.setColors(new int[0]);
        }

        switch (mClockStyle) {
            case 0:
                // Runs after colorIndex is set above, because the widget takes
                // colorPalettes[colorIndex].
                initMultipleClock();
                break;
            case 1:
                break;
            case 2: {
                Typeface typefaceBruce = FontUtils.defaultTypeface;
                hourFirstText = mClockView.findViewById(R.id.tv_time_hour_first_num);
                hourSecondText = mClockView.findViewById(R.id.tv_time_hour_second_num);
                minuteFirstText = mClockView.findViewById(R.id.tv_time_minute_first_num);
                minuteSecondText = mClockView.findViewById(R.id.tv_time_minute_second_num);
                FontUtils.applyTypeface(2, false, hourFirstText, hourSecondText, minuteFirstText, minuteSecondText);
                amPmText = mClockView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                amPmText.setTypeface(typefaceBruce);
                amPmText.setColors(new int[]{0xFFCCCCCC});
                break;
            }
            case 3:{
                Typeface typefaceBruce = FontUtils.defaultTypeface;
                timeText = mClockView.findViewById(R.id.tv_time);
                amPmText = mClockView.findViewById(R.id.tv_am_pm);
                FontUtils.applyTypeface(3, false, timeText);
                amPmText.setTypeface(typefaceBruce);
                break;
            }
            case 4:
            case 5:
            case 6:
                timeAmPmLayout = mClockView.findViewById(R.id.time_am_pm);
                hourHandView = mClockView.findViewById(R.id.iv_hour_hand);
                minuteHandView = mClockView.findViewById(R.id.iv_minute_hand);
                break;
            case 7:
                homeClockView = mClockView.findViewById(R.id.home_clock);
                bDoublezoneOn = timezoneUtil.shouldShowDoubleClock(true, false);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 301:
            case 302:
                // these views were already added above
                return;
            case 321:
            case 322:
            case 328:
                // added above too; the weather clock (328) fills in its time only when asked
                onlineClockView.updateContent();
                return;
            case 303:
            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500: {
                // Beyond choosing the image, chartlet 0 also scales the layout to 0.8 and moves it
                // down 18 dp.
                chartletIndex = PrefsUtils.getChartletByStyle(mContext, mClockStyle);
                chartletTimeText = mClockView.findViewById(R.id.tv_time_chartlet);
                chartletBackground = mClockView.findViewById(R.id.iv_background);
                personalAmPmText = mClockView.findViewById(R.id.tv_am_pm_personal);
                RelativeLayout layout = mClockView.findViewById(R.id.chartlet_layout);
                FontUtils.applyTypeface(303, false, chartletTimeText);
                if (chartletIndex == 0) {//0 means customizect chartlet
                    layout.setScaleX(0.8f);
                    layout.setScaleY(0.8f);
                    layout.setTranslationY(DimensUtils.dipToPx(mContext, 18));
                    chartletBackground.setImageBitmap(PrefsUtils.getSelectedPhoto(303));
                } else {
                    chartletBackground.setImageResource(ClockConfig.chartletDrawables[chartletIndex - 1]);
                }
                break;
            }
            case 304:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
                // The dial choice is 1-based and indexes the face, hour-hand and minute-hand
                // arrays at the same position n − 1.
                clockImageIndex = PrefsUtils.getDial(mContext, mClockStyle);
                clockFaceView = mClockView.findViewById(R.id.iv_clock);
                clockFaceView.setImageResource(ClockConfig.clockStyleDrawables[clockImageIndex - 1]);
                timeAmPmLayout = mClockView.findViewById(R.id.time_am_pm);
                hourHandView = mClockView.findViewById(R.id.iv_hour_hand);
                minuteHandView = mClockView.findViewById(R.id.iv_minute_hand);
                hourHandView.setImageResource(ClockConfig.hourHandDrawables[clockImageIndex - 1]);
                minuteHandView.setImageResource(ClockConfig.minuteHandDrawables[clockImageIndex - 1]);
                personalAmPmText = mClockView.findViewById(R.id.tv_am_pm_personal);
                personalAmPmText.setTypeface(FontUtils.defaultTypeface);
                personalAmPmText.setTextColor(0xFFCCCCCC);
                break;
            case 305:
                initCustomText();
                break;
            case 306:
            case 307:
            case 308:
            case 310:
            case 312:
            case 313:
                break;
            case 309:
                // Each calendar variant binds the same views as the style it mirrors: variant 1
                // like style 7, variant 2 like style 2, and the rest like style 3. This lets
                // updateContent reuse that style's refresh steps.
                if (mCalendarStyle == 1) {
                    homeClockView = mClockView.findViewById(R.id.home_clock);
                    bDoublezoneOn = timezoneUtil.shouldShowDoubleClock(true, false);
                } else if (mCalendarStyle == 2) {
                    Typeface typefaceBruce = FontUtils.defaultTypeface;
                    hourFirstText = mClockView.findViewById(R.id.tv_time_hour_first_num);
                    hourSecondText = mClockView.findViewById(R.id.tv_time_hour_second_num);
                    minuteFirstText = mClockView.findViewById(R.id.tv_time_minute_first_num);
                    minuteSecondText = mClockView.findViewById(R.id.tv_time_minute_second_num);
                    FontUtils.applyTypeface(2, false, hourFirstText, hourSecondText, minuteFirstText, minuteSecondText);
                    amPmText = mClockView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                    amPmText.setTypeface(typefaceBruce);
                    amPmText.setColors(new int[]{0xFFCCCCCC});
                } else {
                    Typeface typefaceBruce = FontUtils.defaultTypeface;
                    timeText = mClockView.findViewById(R.id.tv_time);
                    amPmText = mClockView.findViewById(R.id.tv_am_pm);
                    FontUtils.applyTypeface(3, false, timeText);
                    amPmText.setTypeface(typefaceBruce);
                }
                break;
            case 311: {
                int color = PrefsUtils.getColor(getContext(), mClockStyle);
                atomClockView.setColor(color);
                break;
            }
            case 401:
                // Styles 401–406 bind special_clock_area0 and special_clock_area1, which
                // reportDisplayInfo measures on every draw.
                specialArea0 = mClockView.findViewById(R.id.special_clock_area0);
                specialArea1 = mClockView.findViewById(R.id.special_clock_area1);
                specialTimeText = mClockView.findViewById(R.id.tv_time);
                timeAllText = mClockView.findViewById(R.id.tv_time_all);
                specialTimeText.setTypeface(FontUtils.getTypeface(mClockStyle));
                break;
            case 402:
                specialArea0 = mClockView.findViewById(R.id.special_clock_area0);
                specialArea1 = mClockView.findViewById(R.id.special_clock_area1);
                hour0Text = mClockView.findViewById(R.id.tv_hour0);
                hour1Text = mClockView.findViewById(R.id.tv_hour1);
                minute0Text = mClockView.findViewById(R.id.tv_minute0);
                minute1Text = mClockView.findViewById(R.id.tv_minute1);
                timeAllText = mClockView.findViewById(R.id.tv_time_all);
                hour0Text.setTypeface(FontUtils.getTypeface(mClockStyle));
                hour1Text.setTypeface(FontUtils.getTypeface(mClockStyle));
                minute0Text.setTypeface(FontUtils.getTypeface(mClockStyle));
                minute1Text.setTypeface(FontUtils.getTypeface(mClockStyle));
                break;
            case 403:
                specialArea0 = mClockView.findViewById(R.id.special_clock_area0);
                specialArea1 = mClockView.findViewById(R.id.special_clock_area1);
                specialTimeText = mClockView.findViewById(R.id.tv_time);
                dateText = mClockView.findViewById(R.id.tv_date);
                dayOfWeekText = mClockView.findViewById(R.id.tv_day_of_week);
                specialTimeText.setTypeface(FontUtils.getTypeface(mClockStyle));
                break;
            case 404:
            case 405:
            case 406:
                specialArea0 = mClockView.findViewById(R.id.special_clock_area0);
                specialArea1 = mClockView.findViewById(R.id.special_clock_area1);
                specialHourHand = mClockView.findViewById(R.id.iv_hour_hand);
                specialMinuteHand = mClockView.findViewById(R.id.iv_minute_hand);
                timeAllText = mClockView.findViewById(R.id.tv_time_all);
                break;
            case 601:
            case 603:
            case 608:
            case 613:
            case 616:
            case 620:
            case 621:
            case 622:
            case 623: {
                // updateDigitClock sets these four digit images. The split image between hours and
                // minutes is chosen per style, and 621, 622 and 623 share the same split drawable.
                digitViews = new GradientImageView[4];
                for (int i = 0; i < 4; i++) {
                    digitViews[i] = mClockView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                    digitViews[i].setColors(new int[0]);
                }
                personalAmPmText = mClockView.findViewById(R.id.tv_am_pm_personal);
                Typeface typeface = FontUtils.defaultTypeface;
                GradientImageView temp = mClockView.findViewById(R.id.double_clock_hour_minit_split);
                if (mClockStyle == 603) {
                    temp.setImageResource(R.drawable.personal3_drawable_split);
                } else if (mClockStyle == 608) {
                    temp.setImageResource(R.drawable.personal8_drawable_split);
                } else if (mClockStyle == 601) {
                    temp.setImageResource(R.drawable.personal1_drawable_split);
                } else if (mClockStyle == 613) {
                    temp.setImageResource(R.drawable.personal13_drawable_split);
                } else if (mClockStyle == 616) {
                    temp.setImageResource(R.drawable.personal16_drawable_split);
                } else if (mClockStyle == 621) {
                    temp.setImageResource(R.drawable.personal23_drawable_split);
                } else if (mClockStyle == 622) {
                    temp.setImageResource(R.drawable.personal23_drawable_split);
                } else if (mClockStyle == 623) {
                    temp.setImageResource(R.drawable.personal23_drawable_split);
                }
                temp.setColors(new int[0]);
                break;
            }
            case 602:
            case 604:
            case 605:
            case 607:
            case 614:
            case 615:
            case 618: {
                digitViews = new GradientImageView[4];
                for (int i = 0; i < 4; i++) {
                    digitViews[i] = mClockView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                    digitViews[i].setColors(new int[0]);
                }
                // These styles have no split image to set; only their AM/PM label gets the default
                // typeface.
                personalAmPmText = mClockView.findViewById(R.id.tv_am_pm_personal);
                Typeface typeface1 = FontUtils.defaultTypeface;
                personalAmPmText.setTypeface(typeface1);
                break;
            }
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624: {
                // The AM/PM label for these analog personal styles is first set here. updateContent
                // refreshes it along with the hands.
                boolean is24Hour = DateFormat.is24HourFormat(getContext());
                timeAmPmLayout = mClockView.findViewById(R.id.time_am_pm);
                GradientImageView personalClockImage = mClockView.findViewById(R.id.iv_clock);
                hourHandView = mClockView.findViewById(R.id.iv_hour_hand);
                minuteHandView = mClockView.findViewById(R.id.iv_minute_hand);

                timeAmPmLayout.setColors(new int[0]);
                hourHandView.setColors(new int[0]);
                minuteHandView.setColors(new int[0]);
                personalClockImage.setColors(new int[0]);

                personalAmPmText = mClockView.findViewById(R.id.tv_am_pm_personal);
                if (is24Hour) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                    personalAmPmText.setText(amPm);
                    personalAmPmText.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 609: {
                digitViews = new GradientImageView[4];
                for (int i = 0; i < 4; i++) {
                    digitViews[i] = mClockView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                    digitViews[i].setColors(new int[0]);
                }
                // Style 609 has digit images and a split but no AM/PM label. updateDigitClock
                // still converts its hour to 12-hour form.
                GradientImageView temp0009  = mClockView.findViewById(R.id.double_clock_hour_minit_split);
                temp0009.setImageResource(R.drawable.personal9_drawable_split);
                temp0009.setColors(new int[0]);
                break;
            }
            case 700:
                // Dynamic styles bind the digit images without clearing their colors. Style 700
                // uses amPmText, while 701 and 702 use personalAmPmText.
                digitViews = new GradientImageView[4];
                for (int i = 0; i < 4; i++) {
                    digitViews[i] = mClockView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                }
                amPmText = mClockView.findViewById(R.id.tv_am_pm);
                amPmText.setTypeface(FontUtils.defaultTypeface);
                break;
            case 701:
            case 702:
                digitViews = new GradientImageView[4];
                for (int i = 0; i < 4; i++) {
                    digitViews[i] = mClockView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                }
                personalAmPmText = mClockView.findViewById(R.id.tv_am_pm_personal);
                personalAmPmText.setTypeface(FontUtils.defaultTypeface);
                break;
            default:
                switch (onlineAodPattern) {
                    case 1: {
                        ImageView backDotImage = mClockView.findViewById(R.id.iv_dot);
                        Bitmap bitmapDot = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, -1, screenIndex));
                        if (bitmapDot != null) {
                            backDotImage.setImageBitmap(bitmapDot);
                        }
                    }
                        // fall through: pattern 1 shares the digit views with pattern 2
                    case 2:
                        hour0Image = mClockView.findViewById(R.id.iv_hour0);
                        hour1Image = mClockView.findViewById(R.id.iv_hour1);
                        minute0Image = mClockView.findViewById(R.id.iv_minute0);
                        minute1Image = mClockView.findViewById(R.id.iv_minute1);

                        amPmText = mClockView.findViewById(R.id.tv_am_pm);
                        amPmText.setColors(new int[] { 0xFFEEEEEE });
                        amPmText.setTypeface(FontUtils.defaultTypeface);

                        // One to three manifest colors, parsed with Color.parseColor, become the
                        // time area's colors over a transparent background. Any other count is
                        // ignored, and a value that fails to parse leaves the time area untouched.
                        if (colorValues != null) {
                            int colorNum = colorValues.size();
                            LogUtil.debug(mTAG, "initView: colorNum = " + colorNum);
                            if (1 <= colorNum && colorNum <= 3) {
                                int[] intColors = new int[colorNum];
                                try {
                                    for (int i = 0; i < colorNum; i++) {
                                        intColors[i] = Color.parseColor(colorValues.get(i));
                                        LogUtil.debug(mTAG, "initView: colors[" + i + "] = " + intColors[i]);
                                    }
                                    GradientLinearLayout backgroundTimeView = mClockView.findViewById(R.id.time);
                                    backgroundTimeView.setColors( intColors);
                                    backgroundTimeView.setBackgroundColor(Color.TRANSPARENT);
                                    backgroundTimeView.applySrcInMode();
                                } catch (Exception ex) {
                                    LogUtil.error(mTAG, "initView: " + ex.getMessage());
                                }
                            }
                        }
                        break;
                    case 3: {
                        clockImage = mClockView.findViewById(R.id.iv_clock);
                        // Pattern 3 draws a dial from the package: getResPath type 1 with index 0
                        // for the face, 1 for the hour hand and 2 for the minute hand. A bitmap
                        // that fails to load keeps the layout's image.
                        Bitmap bitmapClock = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 0, screenIndex));
                        if (bitmapClock != null) {
                            clockImage.setImageBitmap(bitmapClock);
                        }
                        hourHandImage = mClockView.findViewById(R.id.iv_hour_hand);
                        Bitmap bitmapHour = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 1, screenIndex));
                        if (bitmapHour != null) {
                            hourHandImage.setImageBitmap(bitmapHour);
                        }
                        minuteHandImage = mClockView.findViewById(R.id.iv_minute_hand);
                        Bitmap bitmapMinute = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 2, screenIndex));
                        if (bitmapMinute != null) {
                            minuteHandImage.setImageBitmap(bitmapMinute);
                        }
                        break;
                    }
                    case 4:
                        // If the custom view fails to initialise, the saved style is reset to the
                        // default for the next start, but this instance keeps running with the
                        // online style.
                        try {
                            if (onlineStyleView != null) {
                                onlineStyleView.initView();
                            }
                        } catch (Exception ex) {
                            LogUtil.info(mTAG, "Fatal !!! Custom online style init fail!");
                            SettingsUtils.setClockStyle(mContext, ClockConfig.defaultStyleId, 0);
                            LogUtil.logThrowable(mTAG, ex);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }

        Typeface tmpTypeface = FontUtils.defaultTypeface;
        // The date and weekday texts are bound for every style except 7, 609, pattern-4 online
        // styles, 0 and 1. A layout without these ids leaves the fields null, and updateContent
        // checks for that.
        if (mClockStyle != 7 && mClockStyle != 609
                && !(mClockStyle >= 1000 && onlineAodPattern == 4)) {
            if (mClockStyle != 0 && mClockStyle != 1) {
                dateText = mClockView.findViewById(R.id.tv_date);
                dayOfWeekText = mClockView.findViewById(R.id.tv_day_of_week);
                if (dateText != null) {
                    dateText.setTextColor(0xFFEEEEEE);
                    dateText.setTypeface(tmpTypeface);
                }
                if (dayOfWeekText != null) {
                    dayOfWeekText.setTextColor(0xFFEEEEEE);
                    dayOfWeekText.setTypeface(tmpTypeface);
                }
            }
        }

        if (mClockStyle != 609 && mClockStyle != 305
                && !(mClockStyle >= 1000 && onlineAodPattern == 4)) {
            // Show type 1 uses the outside battery layout with a percent text, and type 2 uses the
            // inside layout with bold text that updateBatteryInfo writes without a percent sign.
            // Any other value uses the outside layout with the percent text hidden.
            if (PrefsUtils.getBatteryPercentageShowType(mContext) == 1) {
                batteryLayout = mClockView.findViewById(R.id.battery_layout_outside);
                batteryPercentText = mClockView.findViewById(R.id.tv_battery_percent_outside);
                batteryImage = mClockView.findViewById(R.id.iv_battery_outside);
                batteryIconView = mClockView.findViewById(R.id.iv_battery_icon_outside);
                batteryImage.setImageResource(R.drawable.vivo_battery_20_00_white);
                batteryLayout.setVisibility(View.VISIBLE);
                batteryPercentText.setTypeface(tmpTypeface);
            } else if (PrefsUtils.getBatteryPercentageShowType(mContext) == 2) {
                batteryLayout = mClockView.findViewById(R.id.battery_layout_inside);
                batteryPercentText = mClockView.findViewById(R.id.tv_battery_percent_inside);
                batteryImage = mClockView.findViewById(R.id.iv_battery_inside);
                batteryIconView = mClockView.findViewById(R.id.iv_battery_icon_inside);
                batteryImage.setImageResource(R.drawable.vivo_battery_20_00_white_os11);
                batteryLayout.setVisibility(View.VISIBLE);
                batteryPercentText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                batteryLayout = mClockView.findViewById(R.id.battery_layout_outside);
                batteryPercentText = mClockView.findViewById(R.id.tv_battery_percent_outside);
                batteryImage = mClockView.findViewById(R.id.iv_battery_outside);
                batteryIconView = mClockView.findViewById(R.id.iv_battery_icon_outside);
                batteryImage.setImageResource(R.drawable.vivo_battery_20_00_white);
                batteryLayout.setVisibility(View.VISIBLE);
                batteryPercentText.setVisibility(View.GONE);
            }
            // Online styles recolor the battery text and image to a fixed light color.
            if ((mClockStyle >= 1000)) {
                if (batteryPercentText != null) {
                    batteryPercentText.setTextColor(0xFFEEEEEE);
                }
                if (batteryImage != null) {
                    batteryImage.setColors(new int[] {0xFFEEEEEE});
                }
            }
        }

        // Dynamic styles draw their background through the frame view; every other style looks up
        // the plain background image, which may be absent from its layout.
        if ((mClockStyle >= 700 && mClockStyle <= 702)) {
            dynamicBackground = mClockView.findViewById(R.id.dynamic_background);
            frameListener = new FrameAnimationListener(mWeakReference);
        } else {
            backgroundImage = mClockView.findViewById(R.id.iv_background);
        }

        // Styles outside 2–7 that are not 304, 309 or analog get a fixed or online background. The
        // rest use the festival image and the saved background choice.
        if ((mClockStyle < 2 || mClockStyle > 7)
                && mClockStyle != 304 && mClockStyle != 309 && !StyleSettings.analogStyleIds.contains(mClockStyle)) {
            if ((mClockStyle >= 700 && mClockStyle <= 702)) {
                LogUtil.debug(mTAG, "init animation");
                dynamicBackground.setFrameIds(AnimationUtils2.getFrameIds(mClockStyle));
                dynamicBackground.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(mClockStyle));
                dynamicBackground.setRepeatCount(1);
                dynamicBackground.setPaint(framePaint);
                dynamicBackground.setSequentialFrameAnimationListener(frameListener);
            } else {
                if (mClockStyle == 601) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal1);
                } else if (mClockStyle == 602) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal2);
                } else if (mClockStyle == 603) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal3);
                } else if (mClockStyle == 604) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal4);
                } else if (mClockStyle == 605) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal5);
                } else if (mClockStyle == 607) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal7);
                } else if (mClockStyle == 608) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal8);
                } else if (mClockStyle == 613) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal13);
                } else if (mClockStyle == 614) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal14);
                } else if (mClockStyle == 615) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal15);
                } else if (mClockStyle == 616) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal16);
                } else if (mClockStyle == 618) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal18);
                } else if (mClockStyle == 621) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal21);
                } else if (mClockStyle == 622) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal22);
                } else if (mClockStyle == 623) {
                    backgroundImage.setImageResource(R.drawable.bkg_personal23);
                } else if (mClockStyle >= 1000 && onlineAodPattern < 4 && backgroundImage != null) {
                    String isBackgroundImageString = attrMap != null ? attrMap.get("background") : null;
                    LogUtil.info(mTAG, "background");
                    if ("true".equals(isBackgroundImageString)) {
                         Bitmap localBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 2, 0, screenIndex));
                         if (localBitmap != null) {
                             backgroundImage.setImageBitmap(localBitmap);
                         }
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if(!DeviceUtils.getInstance().isOverseas()){
                 if(!DeviceUtils.getInstance().isPd1805Or1806()){
                   initFestival();
                 }
            }

            int background = PrefsUtils.getBackground(getContext(), mClockStyle);
            LogUtil.info(mTAG, "initView: background = " + background + ",mClockStyle="+mClockStyle);
            // Background 1 hides the image, and n from 2 to 14 shows
            // ClockConfig.backgroundDrawablesA[n − 2]; for example, 5 shows entry 3. Values
            // outside 1–14 leave the layout's image. Series backgrounds 2–4 take the else branch
            // only when style changing is enabled.
            if (!SettingsUtils.isRemindStyleChangeEnabled(mContext) || background < 2 || background > 4) {
                for (int i = 1; i <= 14; i++) {
                    if (i == 1 && i == background) {
                        backgroundImage.setVisibility(View.GONE);
                        break;
                    }
                    if (i >= 2 && i == background) {
                        backgroundImage.setImageResource(ClockConfig.backgroundDrawablesA[i - 2]);
                        break;
                    }
                }
            } else {
                backgroundType = background;
                backgroundIndex = PrefsUtils.getSeriesBackgroundResIndex(mContext, screenIndex);
                // The saved index picks the image shown now from this group, and updateContent
                // advances it at the configured hour slots.
                backgroundResIds = getBackgroundGroup(backgroundType);
                LogUtil.info(mTAG,"initView: background change : mBackground=" + backgroundType + ",mBackgroundIndex="+backgroundIndex);
                backgroundImage.setImageResource(getCurrentBackgroundResId());
            }
        }

        LogUtil.debug(mTAG, "isStyleSupportMsg = " + isStyleSupportMsg());
        // Only message-capable styles look up the notification layout and message containers. With
        // smart AOD enabled, neither container path is attached.
        if (isStyleSupportMsg()) {
            notificationLayout = mClockView.findViewById(R.id.notification);
            if (notificationLayout != null) {
                notificationLayout.setMode(screenIndex);
            }

            if (!SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                if (DeviceUtils.getInstance().isCardbagAvailable()) {
                    // The SuperX containers exist only on the primary screen. The holder is made
                    // visible before the controller receives the three views.
                    if (screenIndex == 0) {
                        superXBackgroundView = mClockView.findViewById(R.id.iv_super_x_background);
                        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary()) {
                            superXBackgroundView.setImageResource(SuperXResUtils.getBackgroundResId());
                        }
                        superXContainer = mClockView.findViewById(R.id.fl_super_x_container);
                        superXContainerHolder = mClockView.findViewById(R.id.fl_super_x_container_holder);

                        superXContainerHolder.setVisibility(View.VISIBLE);
                        if (superXContainer != null) {
                            SuperXController.getInstance().addView(superXBackgroundView, superXContainer, superXContainerHolder);
                        }
                    }
                } else {
                    sdkMsgContainer = mClockView.findViewById(R.id.sdk_msg_container);
                    if (sdkMsgContainer != null) {
                        if (ConnectSdkController.getInstance() != null) {
                            ConnectSdkController.getInstance().setMsgContainer(screenIndex, sdkMsgContainer);
                        }
                    }
                }
            }
        }

        // Content is filled before the view is attached, so the first frame already shows the
        // current time, date and battery.
        updateContent();
        setTag(mClockView);
        addView(mClockView, layoutParams);
    }

    /**
     * Binds the multiple-clock widget, loads its saved clock list and applies the palette chosen
     * in initView. Battery percent and icon views are bound here by show type, and the shared
     * battery block later in initView binds them again for this style.
     */
    private void initMultipleClock() {
        multipleClockWidget = mClockView.findViewById(R.id.mcw_clock_list);
        if (PrefsUtils.getBatteryPercentageShowType(mContext) == 2) {
            batteryPercentText = mClockView.findViewById(R.id.tv_battery_percent_inside);
            batteryIconView = mClockView.findViewById(R.id.iv_battery_icon_inside);
        } else {
            batteryPercentText = mClockView.findViewById(R.id.tv_battery_percent_outside);
            batteryIconView = mClockView.findViewById(R.id.iv_battery_icon_outside);
        }
        clockWidgetBeans = SettingsUtils.getMultipleClockList(mContext);
        multipleClockWidget.setMode(1);
        multipleClockWidget.setClockBeans(clockWidgetBeans);
        multipleClockWidget.setColors(colorPalettes[colorIndex]);
    }

    /**
     * Binds the custom text view without its frame. Text types above 2 are turned 90 degrees,
     * while types up to 2 stay upright.
     */
    private void initCustomText() {
        customTextView = mClockView.findViewById(R.id.tv_custom_text);
        customTextView.setFrameVisibility(false);
        int textType = SettingsUtils.getCustomTextType(mContext);
        if (textType > 2) {
            customTextView.setRotation(90);
        } else {
            customTextView.setRotation(0);
        }
    }

    /**
     * Refreshes everything that depends on the time or on mRequest for the current style. It may
     * first start a background cross-fade, then updates the style's time views, and finally
     * updates date, battery and notifications for styles that keep the shared widgets. Styles 8,
     * 9–21, 301, 302 and the self-contained online views return early and skip that shared tail.
     */
    @Override
    public void updateContent() {
        // Later cases read the hour from time.substring(0, 2) and the minute from
        // time.substring(3), so the string is expected as two hour digits, a separator and two
        // minute digits, such as "14:37".
        final String time = DateTimeUtils.getCurrentHourMinute();
        LogUtil.info(mTAG, "updateContent: time = " + time + " mRequest.luxValue:"+mRequest.luxValue);
        // The cross-fade happens only when the time equals one of ClockConfig.hourSlots and the
        // stored next-update time has passed. Storing the next minute first means repeated updates
        // within the same minute start only one transition.
        if (SettingsUtils.isRemindStyleChangeEnabled(mContext)) {
            if (isInHourSlots(time)) {
                LogUtil.info(mTAG, "updateContent: mClockStyle = " + mClockStyle + ",mBackground="+backgroundType);
                if (((mClockStyle >= 2 && mClockStyle <= 7)
                        || mClockStyle == 304 || mClockStyle == 309 || StyleSettings.analogStyleIds.contains(mClockStyle))
                        && (backgroundType >= 2 && backgroundType <= 4)) {
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    long updateTime = PrefsUtils.getUpdateTimeInMills(mContext,screenIndex);
                    LogUtil.info(mTAG, "updateContent：nowTime=" + nowTime + ";updateTime=" + updateTime);
                    if (nowTime >= updateTime) {
                        setUpdateTimeForMinute(); //设置下次切换背景图的分钟数
                        startBgTransition(); //开始切换背景图动画
                    }
                }
            }
        }
        switch (mClockStyle) {
            case 350: {
                // The background frame follows where the clock now stands on the screen.
                BehaviorWallpaperManager.setFrameIndex((int) behaviorClockView.getY() + behaviorClockView.getBackgroundCenterY());
                behaviorClockView.updateView();
                break;
            }
            case 0:
                if (multipleClockWidget != null) {
                    multipleClockWidget.refresh();
                }
                break;
            case 1:
                calendarClockView.updateContent(1);
                break;
            case 2:{
                boolean is24Hour = DateFormat.is24HourFormat(getContext());
                LogUtil.info(mTAG, "updateContent: is24HourFormat = " + is24Hour);
                setTimeDigits(hourFirstText, hourSecondText, minuteFirstText, minuteSecondText);
                if (DateFormat.is24HourFormat(mContext)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(amPm);
                }
                break;
            }
            case 3:{
                setTimeText(timeText);
                if (DateFormat.is24HourFormat(mContext)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(amPm);
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624: {
                // With time "14:37", the hour is 2 and the minute 37. The hour hand turns 2 × 30 +
                // 37 / 2 = 78.5 degrees and the minute hand 37 × 6 = 222 degrees.
                int hour = Integer.parseInt(time.substring(0,2)) % 12;
                float minuteValue = Integer.parseInt(time.substring(3));
                hourHandView.setRotation(0);
                hourHandView.setRotation(hour * 30 + minuteValue / 2);
                minuteHandView.setRotation(0);
                minuteHandView.setRotation(minuteValue * 6);
                // Styles 4–6 leave personalAmPmText unbound (null); the personal styles refresh theirs.
                if (personalAmPmText != null) {
                    if (DateFormat.is24HourFormat(mContext)) {
                        personalAmPmText.setVisibility(View.GONE);
                    } else {
                        personalAmPmText.setText(DateTimeUtils.getAmPmText(mContext, Calendar.getInstance()));
                        personalAmPmText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 7: {
                // Whether the second clock shows is rechecked on every update. When it does, the
                // location clock is labelled with the current-city string and the home clock gets
                // the saved city and its own calendar. The container then moves up by
                // double_clock_dispatch_y, plus the AM/PM height in 12-hour mode.
                bDoublezoneOn = timezoneUtil.shouldShowDoubleClock(true, false);
                int clockContaienrTopPadding = mContext.getResources().getDimensionPixelSize(R.dimen.single_clock_top_padding);
                if (bDoublezoneOn) {
                    if (locationClockView == null) {
                        locationClockView = mClockView.findViewById(R.id.location_clock);
                        locationClockView.setLocation(mContext.getString(R.string.current_city));
                    }
                    locationClockView.updateView(Calendar.getInstance(), bDoublezoneOn);
                    locationClockView.setVisibility(View.VISIBLE);

                    homeCity = timezoneUtil.getCityName();
                    LogUtil.info(mTAG, "doubleTimezone homeCity change:" + homeCity);
                    homeClockView.setLocation(homeCity);
                    homeClockView.updateView(DoubleTimeZoneUtil.getInstance(mContext).getClockCalendar(), bDoublezoneOn);

                    clockContaienrTopPadding -= mContext.getResources().getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                    if (!DateFormat.is24HourFormat(mContext)) {
                        clockContaienrTopPadding -= mContext.getResources().getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                    }
                } else {
                    homeClockView.updateView(Calendar.getInstance(), bDoublezoneOn);
                    homeClockView.setLocation(null);

                    if (locationClockView != null) {
                        locationClockView.setVisibility(View.GONE);
                    }
                }
                // The top margin is written on every update, so switching the double clock off
                // restores single_clock_top_padding.
                RelativeLayout.LayoutParams mClockContainerParams =
                        (RelativeLayout.LayoutParams) mContainerReLayout.getLayoutParams();
                mClockContainerParams.topMargin = clockContaienrTopPadding;
                mContainerReLayout.setLayoutParams(mClockContainerParams);

                // The festival margin follows the double clock state only on devices where
                // initFestival ran, which uses the same device checks.
                if(!DeviceUtils.getInstance().isOverseas()){
                     if(!DeviceUtils.getInstance().isPd1805Or1806()){
                           updateStyle7Margin();
                      }
                }
                break;
            }
            case 8:
                // Style 8's own view takes the whole request and draws itself, so the shared date,
                // battery and notification update below is skipped.
                nightClockView.updateRequest(mRequest);
                return;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // Image styles 9–21 only need a redraw. Returning here skips the shared tail,
                // because initView never bound date or battery views for them.
                invalidate();
                return;
            case 301:
                if (xEdgeClockView != null) {
                    xEdgeClockView.updateView();
                    invalidate();
                }
                return;
            case 302:
                if (iqooEdgeClockView != null) {
                    iqooEdgeClockView.updateView();
                    invalidate();
                }
                return;
            case 321:
            case 322:
            case 328:
                // The self-contained online views refresh themselves and skip the shared tail.
                onlineClockView.updateContent();
                return;
            case 303:
            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500: {
                // The chartlet time drops the hour's leading zero in 12-hour mode, through
                // setTimeText.
                setTimeText(chartletTimeText);
                if (DateFormat.is24HourFormat(mContext)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(amPm);
                }
                break;
            }
            case 304:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460: {
                int hour = Integer.parseInt(time.substring(0,2)) % 12;
                float minuteValue = Integer.parseInt(time.substring(3));
                hourHandView.setRotation(0);
                hourHandView.setRotation(hour * 30 + minuteValue / 2);
                minuteHandView.setRotation(0);
                minuteHandView.setRotation(minuteValue * 6);
                if (DateFormat.is24HourFormat(mContext)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(amPm);
                }
                break;
            }
            case 305: {
                if (customTextView != null) {
                    customTextView.updateView();
                    invalidate();
                }
                break;
            }
            case 306:
            case 307:{
                senseClockView.updateView();
                break;
            }
            case 308: {
                starClockView.updateTime();
                break;
            }
            case 309:
                if (mCalendarStyle == 1) {
                    bDoublezoneOn = timezoneUtil.shouldShowDoubleClock(true, false);
                    int clockContaienrTopPadding = mContext.getResources().getDimensionPixelSize(R.dimen.single_clock_top_padding);
                    if (bDoublezoneOn) {
                        if (locationClockView == null) {
                            locationClockView = mClockView.findViewById(R.id.location_clock);
                            locationClockView.setLocation(mContext.getString(R.string.current_city));
                        }
                        locationClockView.updateView(Calendar.getInstance(), bDoublezoneOn);
                        locationClockView.setVisibility(View.VISIBLE);

                        homeCity = timezoneUtil.getCityName();
                        LogUtil.info(mTAG, "doubleTimezone homeCity change:" + homeCity);
                        homeClockView.setLocation(homeCity);
                        homeClockView.updateView(DoubleTimeZoneUtil.getInstance(mContext).getClockCalendar(), bDoublezoneOn);

                        clockContaienrTopPadding -= mContext.getResources().getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                        if (!DateFormat.is24HourFormat(mContext)) {
                            clockContaienrTopPadding -= mContext.getResources().getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                        }
                    } else {
                        homeClockView.updateView(Calendar.getInstance(), bDoublezoneOn);
                        homeClockView.setLocation(null);

                        if (locationClockView != null) {
                            locationClockView.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout.LayoutParams mClockContainerParams =
                            (RelativeLayout.LayoutParams) mContainerReLayout.getLayoutParams();
                    mClockContainerParams.topMargin = clockContaienrTopPadding;
                    mContainerReLayout.setLayoutParams(mClockContainerParams);
                } else if (mCalendarStyle == 2) {
                    boolean is24Hour = DateFormat.is24HourFormat(getContext());
                    LogUtil.info(mTAG, "updateContent: is24HourFormat = " + is24Hour);
                    setTimeDigits(hourFirstText, hourSecondText, minuteFirstText, minuteSecondText);
                    if (DateFormat.is24HourFormat(mContext)) {
                        amPmText.setVisibility(View.GONE);
                    } else {
                        String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(amPm);
                    }
                } else {
                    setTimeText(timeText);
                    if (DateFormat.is24HourFormat(mContext)) {
                        amPmText.setVisibility(View.GONE);
                    } else {
                        String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(amPm);
                    }
                }
                break;
            case 310:{
                bmwClockView.updateView();
                break;
            }
            case 311: {
                atomClockView.updateView();
                break;
            }
            case 312: {
                cowClockView.updateTime();
                break;
            }
            case 313: {
                dynamicSenseClockView.updateView();
                break;
            }
            case 314: {
                newAtomClockView.updateTime();
                break;
            }
            case 315: {
                newAtomClockView2.updateTime();
                break;
            }
            case 316: {
                tigerClockView.updateTime();
                break;
            }
            case 401:
                // Styles 401 and 402 show the date with weekday under the time. Style 403 shows
                // the date without year and the weekday separately, both in white.
                setTimeText(specialTimeText);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(mContext));
                break;
            case 402:
                setTimeDigits(hour0Text, hour1Text, minute0Text, minute1Text);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(mContext));
                break;
            case 403:
                setTimeText(specialTimeText);
                dateText.setText(DateTimeUtils.getDateWithoutYear());
                dateText.setTextColor(Color.WHITE);
                dayOfWeekText.setText(DateTimeUtils.getWeekdayName(mContext));
                dayOfWeekText.setTextColor(Color.WHITE);
                break;
            case 404:
            case 405:
            case 406: {
                // Hand angles follow the same arithmetic as the analog styles above.
                int hour = Integer.parseInt(time.substring(0,2)) % 12;
                float minuteValue = Integer.parseInt(time.substring(3));

                specialHourHand.setRotation(0);
                specialHourHand.setRotation(hour * 30 + minuteValue / 2);
                specialMinuteHand.setRotation(0);
                specialMinuteHand.setRotation(minuteValue * 6);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(mContext));
                break;
            }
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 607:
            case 608:
            case 609:
            case 613:
            case 614:
            case 615:
            case 616:
            case 618:
            case 620:
            case 621:
            case 622:
            case 623:
            case 700:
            case 701:
            case 702:
                // All digit-image styles share updateDigitClock, which selects the drawable array
                // by style.
                updateDigitClock();
                break;
            default: {
                int hour = Integer.parseInt(time.substring(0,2));
                int minute = Integer.parseInt(time.substring(3));
                // Online styles branch on the manifest pattern: 4 passes the request to its custom
                // view, 3 turns the hands, 1 and 2 load digit bitmaps, and any other pattern does
                // nothing here.
                if (onlineAodPattern == 4) {
                    if (onlineStyleView != null) {
                        onlineStyleView.updateRequest(mRequest);
                        invalidate();
                    }
                    break;
                }
                if (onlineAodPattern == 3) {
                    float hourAngle = hour % 12 * 30;
                    float minuteValue = minute;
                    hourHandImage.setRotation(0);
                    hourHandImage.setRotation(hourAngle + minuteValue / 2);
                    minuteHandImage.setRotation(0);
                    minuteHandImage.setRotation(minuteValue * 6);
                    break;
                }
                if (onlineAodPattern == 1) {
                    boolean is24Hour1 = DateFormat.is24HourFormat(getContext());
                    LogUtil.info(mTAG, "updateContent: is24HourFormat = " + is24Hour1);
                    // Pattern 1 hides the hour-tens image for single-digit 12-hour hours. At 09:05
                    // the hour is 9, below 10, so it is hidden; at 12:30, hour12 is 0 and is
                    // treated as 12, so the image stays. In 24-hour mode its visibility is left
                    // unchanged.
                    if (!is24Hour1) {
                        int hour12 = hour % 12;
                        if ((hour12 == 0 ? 12 : hour12) < 10) {
                            hour0Image.setVisibility(View.GONE);
                        } else {
                            hour0Image.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (onlineAodPattern != 2) {
                    break;
                }
                // Digit bitmaps come from getResPath type 0, indexed by the digit value. For 21:07
                // in 12-hour mode the hour becomes 9, so the images for 0, 9, 0 and 7 are loaded.
                // A bitmap that fails to load leaves the previous digit in place.
                boolean is24Hour = DateFormat.is24HourFormat(getContext());
                LogUtil.info(mTAG, "updateContent: is24HourFormat = " + is24Hour);
                if (is24Hour) {
                    amPmText.setVisibility(View.INVISIBLE);
                } else {
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(DateTimeUtils.getAmPmText(mContext, Calendar.getInstance()));
                    hour = hour % 12;
                    if (hour == 0) {
                        hour = 12;
                    }
                }
                Bitmap bitmap0 = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, hour / 10, screenIndex));
                if (bitmap0 != null) {
                    hour0Image.setImageBitmap(bitmap0);
                }
                Bitmap bitmap1 = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, hour % 10, screenIndex));
                if (bitmap1 != null) {
                    hour1Image.setImageBitmap(bitmap1);
                }
                Bitmap bitmap2 = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, minute / 10, screenIndex));
                if (bitmap2 != null) {
                    minute0Image.setImageBitmap(bitmap2);
                }
                Bitmap bitmap3 = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, minute % 10, screenIndex));
                if (bitmap3 != null) {
                    minute1Image.setImageBitmap(bitmap3);
                }
                break;
            }
        }

        // The shared tail runs for every style that reaches it except 609, 305 and pattern-4
        // online styles. Style 7 and 309 variant 1 show the date inside their clock views, and 0,
        // 1 and 403 handle dates themselves. Styles 3, 700 and 309 variant 3 show date and weekday
        // separately; the rest show one date-with-week line.
        if (mClockStyle != 609 && mClockStyle != 305
                && !((mClockStyle >= 1000) && (onlineAodPattern == 4))) {
            if (mClockStyle != 7 && !(mClockStyle == 309 && mCalendarStyle == 1)
                    && !((mClockStyle >= 1000) && (onlineAodPattern == 4))) {
                if (mClockStyle != 0 && mClockStyle != 1 && mClockStyle != 403) {
                    if (mClockStyle != 3 && mClockStyle != 700 && !(mClockStyle == 309 && mCalendarStyle == 3)) {
                        if (dateText != null) {
                            dateText.setText(DateTimeUtils.getDateWithWeek(mContext));
                        }
                    } else {
                        if (dateText != null) {
                            dateText.setText(DateTimeUtils.getDateWithoutYear());
                        }
                        if (dayOfWeekText != null) {
                            dayOfWeekText.setText(DateTimeUtils.getWeekdayName(getContext()));
                        }
                    }
                }
            }
            updateBatteryInfo();
            if (notificationLayout != null) {
                notificationLayout.updateFromRequest(mRequest);
            }
            // Style 601 hides all battery views after updateBatteryInfo has filled them.
            if (mClockStyle == 601) {
                batteryImage.setVisibility(View.GONE);
                batteryPercentText.setVisibility(View.GONE);
                batteryIconView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes the battery percent and level every time, but redraws the charge icon only when the
     * 5% bucket, the charging flag, the power engine or the plugged state changed. The current
     * percent and charging flag are stored at the end for the next comparison.
     */
    private void updateBatteryInfo() {
        int batteryPercent = mRequest.batteryPercent;
        boolean isCharging = mRequest.charging;
        if (PrefsUtils.getBatteryPercentageShowType(mContext) == 2) {
            batteryPercentText.setText("" + batteryPercent);
            batteryImage.setImageResource(R.drawable.battery_os11);
        } else {
            batteryPercentText.setText(batteryPercent + "%");
            batteryImage.setImageResource(R.drawable.battery);
        }
        // The level is the raw percent, 0–100, handed to the battery drawable.
        batteryImage.setImageLevel(batteryPercent);
        // Buckets are (percent − 1) / 5 with truncation toward zero: 21 gives 4 and 20 gives 3, so
        // they differ, while 23 and 22 both give 4. Since −1 / 5 is 0 in Java, 0 and 1–5 share
        // bucket 0, so the initial lastBatteryPercent of 0 matches percents 1–5.
        boolean isStateChanged = (((lastBatteryPercent - 1) / 5) != ((batteryPercent - 1) / 5));
        LogUtil.info(mTAG, "isCharging = " + isCharging + " ,isChargingOld = " + lastCharging + " ,oldBatteryPercent/batteryPercent:" + lastBatteryPercent + "/" + batteryPercent +
                ",mRequest.mPowerEngine = " + mRequest.powerEngine + ",mChargeVersion = " + chargeVersion + ",mChargeLogoType = " + chargeLogoType + ",mPluggedState = " + mRequest.pluggedState);
        // The power-engine and plugged comparisons use the values updateView captured. During
        // initView's first updateContent, those fields are still 0 on both sides.
        if (isStateChanged || lastCharging != isCharging || oldPowerEngine != newPowerEngine || oldPluggedState != newPluggedState) {
            if (isCharging) {
                // A positive charge version with logo type 1 uses the newer normal icon. Other
                // positive versions and version 0 choose by device and ROM version instead.
                batteryIconView.setVisibility(View.VISIBLE);
                // An mRequest.pluggedState of 4 selects the wireless icons. In every branch, an mRequest.powerEngine of
                // 1 or 3 selects the quick-charge icon and any other value the normal one.
                if(mRequest.pluggedState == 4){
                    if (mRequest.powerEngine != 1 && mRequest.powerEngine != 3) {
                        batteryIconView.setImageResource(R.drawable.ic_wireless_normal_charge);
                    } else {
                        batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    }
                } else {
                    //normal special charge mode
                    if (chargeLogoType == 1 && chargeVersion > 0) {
                        if (mRequest.powerEngine != 1 && mRequest.powerEngine != 3) {
                            batteryIconView.setImageResource(R.drawable.new_normal_charge);
                        } else {
                            batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                        }
                    }//normal charge mode
                    else if (chargeVersion > 0) {
                        if (mRequest.powerEngine != 1 && mRequest.powerEngine != 3) {
                            LogUtil.info(mTAG, "normal charge mode");
                            // For a positive charge version, devices flagged for the new
                            // flash-charge icon, and ROM 12 or later, share the newer normal icon.
                            // Older ROMs pick by whether the ROM version is at least 11.
                            if (DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                                batteryIconView.setImageResource(R.drawable.new_normal_charge);
                            } else {
                                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                                    batteryIconView.setImageResource(R.drawable.new_normal_charge);
                                } else {
                                    if (FtBuild.getRomVersion() >= 11.0f) {
                                        batteryIconView.setImageResource(R.drawable.chargemode_normal_jovios);
                                    } else {
                                        batteryIconView.setImageResource(R.drawable.chargemode_normal);
                                    }
                                }

                            }
                        } else {
                            LogUtil.info(mTAG, "quick charge mode");
                            batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                        }
                    } else {
                        if (mRequest.powerEngine != 1 && mRequest.powerEngine != 3) {
                            LogUtil.info(mTAG, "normal charge mode");
                            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                                batteryIconView.setImageResource(R.drawable.new_normal_charge);
                            } else {
                                if (FtBuild.getRomVersion() >= 11.0f) {
                                    batteryIconView.setImageResource(R.drawable.chargemode_normal_jovios);
                                } else {
                                    batteryIconView.setImageResource(R.drawable.chargemode_normal);
                                }
                            }
                        }else {
                            LogUtil.info(mTAG, "quick charge mode");
                            // With charge version 0, quick charge has its own icon on ROM 12 or
                            // later. Older ROMs pick by ROM version and by whether smart AOD is
                            // enabled.
                            if(DeviceUtils.getInstance().isRomVersion12OrLater()) {
                                batteryIconView.setImageResource(R.drawable.chargemode_double_engine_quick_charge_os11);
                            } else {
                                if (FtBuild.getRomVersion() >= 11.0f) {
                                   if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                                          batteryIconView.setImageResource(R.drawable.special_style_chargemode_quick_jovios);
                                   } else {
                                          batteryIconView.setImageResource(R.drawable.chargemode_quick_jovios);
                                   }
                                } else {
                                   if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                                           batteryIconView.setImageResource(R.drawable.special_style_chargemode_quick);
                                   } else {
                                           batteryIconView.setImageResource(R.drawable.chargemode_quick);
                                   }
                                }
                            }
                        }
                    }
                }
            } else {
                // When not charging, the icon is hidden. When nothing relevant changed, icon
                // choice is skipped entirely and the icon keeps its last image.
                batteryIconView.setVisibility(View.GONE);
            }
            LogUtil.info(mTAG, "change BatteryImageResource:isCharging = " + isCharging + " ,batteryPercent:" + batteryPercent);
        }
        lastCharging = isCharging;
        lastBatteryPercent = batteryPercent;
    }

    /**
     * Acts only when the touchmode debug property is yes, the same condition under which
     * updateTouchBounds registers this listener on mClockView. It then starts the notification
     * layout's timer.
     */
    @Override
    public void onClick(View view) {
        if (ReflectUtils.getSystemProperty("debug.vivo.nightpearl.touchmode","no").equals("yes"))   {
            if (notificationLayout != null) {
                notificationLayout.setupTimer();
            }
        }
    }

    /**
     * Detaches the message containers that initView set up, along the same path. With a cardbag
     * available, the primary screen goes through the SuperX controller; otherwise this screen's
     * container is removed through the SDK controller.
     */
    @Override
    public void releaseContainers() {
        if (DeviceUtils.getInstance().isCardbagAvailable()) {
            if (screenIndex == 0) {
                SuperXController.getInstance().removeView();
            }
        } else {
            if (ConnectSdkController.getInstance() != null) {
                ConnectSdkController.getInstance().removeMsgContainer(screenIndex);
            }
        }
    }

    /**
     * Computes four digits for the current time and sets each digit image whose value changed
     * since the last call, using the style's drawable array. In 12-hour mode the hour is folded to
     * 1–12 and the AM/PM label is updated; style 609 folds the hour without a label. Example:
     * 13:07 in 12-hour mode gives hour 1 and digits 0, 1, 0, 7.
     */
    private void updateDigitClock() {
        int[] digits = new int[4];
        boolean is24Hour = DateFormat.is24HourFormat(mContext);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (mClockStyle >= 2 && mClockStyle <= 7) {
            if (is24Hour) {
                amPmText.setVisibility(View.GONE);
            } else {
                String amPmT = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                amPmText.setText(amPmT);
                amPmText.setVisibility(View.VISIBLE);
                hour = hour % 12;
                if (hour == 0) {
                    hour = 12;
                }
            }
        } else if (mClockStyle == 609) {
            if (!is24Hour) {
                hour = hour % 12;
                if (hour == 0) {
                    hour = 12;
                }
            }
        } else if (mClockStyle == 700) {
            if (is24Hour) {
                amPmText.setVisibility(View.GONE);
            } else {
                String amPmT = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                amPmText.setText(amPmT);
                amPmText.setVisibility(View.VISIBLE);
                hour = hour % 12;
                if (hour == 0) {
                    hour = 12;
                }
            }
        } else {
            if (is24Hour) {
                personalAmPmText.setVisibility(View.GONE);
            } else {
                String amPm = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
                personalAmPmText.setText(amPm);
                personalAmPmText.setVisibility(View.VISIBLE);
                hour = hour % 12;
                if (hour == 0) {
                    hour = 12;
                }
            }
        }
        digits[0] = hour / 10;
        digits[1] = hour % 10;
        int minute = DateTimeUtils.getMinute(Calendar.getInstance());
        digits[ 2] = minute/10;
        digits[ 3] = minute%10;
        LogUtil.info(mTAG, "is24HourFormat:"+is24Hour + " " +digits[0] + " " + digits[1] );
        for (int i = 0; i < 4; i++) {
            // Each digit value indexes the style's drawable array, and 621, 622 and 623 share one
            // array.
            if (digits[i] != lastDigits[i]) {
                if (mClockStyle == 601) {
                    digitViews[i].setImageResource(ClockConfig.personal1Drawables[digits[i]]);
                } else if (mClockStyle == 602) {
                    digitViews[i].setImageResource(ClockConfig.personal2Drawables[digits[i]]);
                } else if (mClockStyle == 603) {
                    digitViews[i].setImageResource(ClockConfig.personal3Drawables[digits[i]]);
                } else if (mClockStyle == 604) {
                    digitViews[i].setImageResource(ClockConfig.personal4Drawables[digits[i]]);
                } else if (mClockStyle == 605) {
                    digitViews[i].setImageResource(ClockConfig.personal5Drawables[digits[i]]);
                } else if (mClockStyle == 607) {
                    digitViews[i].setImageResource(ClockConfig.personal7Drawables[digits[i]]);
                } else if (mClockStyle == 608) {
                    digitViews[i].setImageResource(ClockConfig.personal8Drawables[digits[i]]);
                } else if (mClockStyle == 609) {
                    digitViews[i].setImageResource(ClockConfig.personal9Drawables[digits[i]]);
                } else if (mClockStyle == 613) {
                    digitViews[i].setImageResource(ClockConfig.personal13Drawables[digits[i]]);
                } else if (mClockStyle == 614) {
                    digitViews[i].setImageResource(ClockConfig.personal14Drawables[digits[i]]);
                } else if (mClockStyle == 615) {
                    digitViews[i].setImageResource(ClockConfig.personal15Drawables[digits[i]]);
                } else if (mClockStyle == 616) {
                    digitViews[i].setImageResource(ClockConfig.personal16Drawables[digits[i]]);
                } else if (mClockStyle == 618) {
                    digitViews[i].setImageResource(ClockConfig.personal18Drawables[digits[i]]);
                } else if (mClockStyle == 620) {
                    digitViews[i].setImageResource(ClockConfig.personal20Drawables[digits[i]]);
                } else if (mClockStyle == 621) {
                    digitViews[i].setImageResource(ClockConfig.personal23Drawables[digits[i]]);
                } else if (mClockStyle == 622) {
                    digitViews[i].setImageResource(ClockConfig.personal23Drawables[digits[i]]);
                } else if (mClockStyle == 623) {
                    digitViews[i].setImageResource(ClockConfig.personal23Drawables[digits[i]]);
                } else if (mClockStyle == 700){
                    digitViews[i].setImageResource(ClockConfig.styleDynamic1Drawables[digits[i]]);
                } else if (mClockStyle == 701){
                    digitViews[i].setImageResource(ClockConfig.style2NexDrawables[digits[i]]);
                } else if (mClockStyle == 702){
                    digitViews[i].setImageResource(ClockConfig.styleDynamic3Drawables[digits[i]]);
                }

                lastDigits[i] = digits[i];
            }
        }
        // Styles 601–800 always show the hour-tens image, including a leading 0.
        if (mClockStyle >= 601 && mClockStyle <= 800) {
            digitViews[0].setVisibility(View.VISIBLE);
        } else {
            if (lastDigits[0] == 0 && !is24Hour && mClockStyle != 2) {
                digitViews[0].setVisibility(View.GONE);
            } else {
                digitViews[0].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when time equals one of ClockConfig.hourSlots exactly as a string, so it matches
     * just during those minutes.
     */
    public boolean isInHourSlots(String time) {
        boolean isIn = false;
        String[] hourSlots = ClockConfig.hourSlots;
        for (String slot : hourSlots) {
            if (time.equals(slot)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Stores the next whole-minute boundary for this screen. At 10:00:12.345 the delay is 60000 −
     * 12345 = 47655 ms, giving 10:01:00.000.
     */
    private void setUpdateTimeForMinute() {
        Calendar calendar = Calendar.getInstance();
        long delay = 60000L - calendar.getTimeInMillis() % 60000L;
        long nextUpdateTime = calendar.getTimeInMillis() + delay;
        PrefsUtils.setUpdateTimeInMills(mContext, nextUpdateTime,screenIndex);
        LogUtil.debug(mTAG,"setUpdateTimeInMills: nowTime=" + calendar.getTimeInMillis() + ",nextUpdateTime=" + nextUpdateTime);
    }

    /**
     * Cross-fades the background from the current image to the next over 500 ms.
     * getCurrentBackgroundResId must run before getNextBackgroundResId, because the latter
     * advances and saves backgroundIndex.
     */
    private void startBgTransition() {
        LogUtil.debug(mTAG,"startBgTransitionAnimation");
        int currentResId = getCurrentBackgroundResId();
        int nextResId = getNextBackgroundResId();
        TransitionDrawable td = new TransitionDrawable(new Drawable[]
                {getResources().getDrawable(currentResId), getResources().getDrawable(nextResId)});
        backgroundImage.setImageDrawable(td);
        td.startTransition(500);
    }

    /**
     * Maps series background types 2, 3 and 4 to ClockConfig.backgroundGroups entries 0, 1 and 2.
     * initView only calls it with types in that range.
     */
    private int[] getBackgroundGroup(int backgroundType) {
        return ClockConfig.backgroundGroups[backgroundType - 2];
    }

    private int getCurrentBackgroundResId() {
        LogUtil.debug(mTAG,"getCurrentBackgroundResId : arrayIndex=" + backgroundIndex);
        return backgroundResIds[backgroundIndex];
    }

    /**
     * Advances backgroundIndex and wraps it to 0 after index ClockConfig.startHour − 1, so one
     * cycle spans startHour images. The new index is saved per screen, so the sequence continues
     * after the view is rebuilt.
     */
    private int getNextBackgroundResId() {
        if (backgroundIndex == (ClockConfig.startHour  - 1)) {
            backgroundIndex= 0;
        } else {
            backgroundIndex++;
        }
        PrefsUtils.setSeriesBackgroundResIndex(mContext, backgroundIndex,screenIndex);
        LogUtil.debug(mTAG, "getNextBackgroundResId : arrayIndex=" +backgroundIndex);
        return backgroundResIds[backgroundIndex];
    }

    /**
     * Moves the festival image when style 7's double clock appears or disappears while the
     * festival image is shown: 20 dp from the top with the double clock, 40 dp without it. It
     * updates lastDoubleTimezoneOn, so the layout changes only once per switch.
     */
    private void updateStyle7Margin(){
        if ((mClockStyle == 7) && (festivalImage != null)
                && (festivalImage.getVisibility() == View.VISIBLE) && (bDoublezoneOn != lastDoubleTimezoneOn)) {
            lastDoubleTimezoneOn = bDoublezoneOn;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            if (bDoublezoneOn) {
                layoutParams.topMargin = DimensUtils.dipToPx(mContext, 20);
            }else {
                layoutParams.topMargin = DimensUtils.dipToPx(mContext, 40);
            }
            if (festivalLayout != null) {
                festivalLayout.updateViewLayout(festivalImage, layoutParams);
            }
        }
    }

    /**
     * Shows the festival image when the current time falls inside the window that isEffectiveDate
     * checks, and hides it otherwise. bFestivalShowed records the outcome.
     */
    private void initFestival() {
        festivalLayout = mClockView.findViewById(R.id.background_layout);
        festivalImage = mClockView.findViewById(R.id.festival_background);
        if (isEffectiveDate(new Date())) {
            setFestivalContent();
            bFestivalShowed = true;
        } else {
            festivalImage.setVisibility(View.GONE);
            bFestivalShowed = false;
        }
    }

    /**
     * Returns early when the image is already visible, so its margins are set only when it goes
     * from hidden to shown. For style 2 it places the image 12 dp from the top; for style 7, 20 or
     * 40 dp depending on the double clock; for style 3, 70 dp. For style 7 it also records the
     * double clock state for updateStyle7Margin.
     */
    private void setFestivalContent() {
        LogUtil.debug(mTAG,"setFestivalContent : visibility="+String.valueOf(festivalImage.getVisibility()));

        if (festivalImage.getVisibility() == View.VISIBLE) {
            return;
        }
        LogUtil.debug(mTAG, "setFestivalContent begin " + mClockStyle +"  " +bDoublezoneOn);
        if ((mClockStyle == 7) || (mClockStyle == 2) || (mClockStyle == 3)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            if (mClockStyle == 2) {
                layoutParams.topMargin = DimensUtils.dipToPx(mContext, 12);
            } else if (mClockStyle == 7) {
                lastDoubleTimezoneOn = bDoublezoneOn;
                if (bDoublezoneOn) {
                    layoutParams.topMargin = DimensUtils.dipToPx(mContext, 20);
                }else {
                    layoutParams.topMargin = DimensUtils.dipToPx(mContext, 40);
                }
            } else {
                layoutParams.topMargin = DimensUtils.dipToPx(mContext, 70);
            }
            festivalLayout.updateViewLayout(festivalImage, layoutParams);
        }

        festivalImage.setVisibility(View.VISIBLE);
    }

    /**
     * True when nowTime lies strictly between two fixed times parsed from constant strings; an
     * equal instant counts as outside. A parse failure is logged and returns false.
     */
    private boolean isEffectiveDate(Date nowTime) {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startTime = null;
        Date endTime = null;
        try {
            startTime = sdf.parse("2020-01-24 00:00:00");
            // This string uses hour 24, which the default lenient SimpleDateFormat rolls over to
            // midnight of the following day.
            endTime = sdf.parse("2020-01-31 24:00:00");
            LogUtil.debug(mTAG, "isEffectiveDate: nowDate=" + nowTime + ", startDate=" + startTime + ", endDate=" + endTime);
            if (nowTime.after(startTime) && nowTime.before(endTime)) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.error(mTAG, "get startDate or endDate error");
        }
        return false;
    }

    /**
     * For dynamic styles 700–702, starts the frame sequence and fades the clock container in from
     * 0 to 0.8. The fade is linear over 200 ms for 700 and uses the path curve over 500 ms for 701
     * and 702. The background alpha is 0.8, or 0.9 for 701.
     */
    @Override
    public void startAnimation() {
        LogUtil.debug(mTAG,"startAnimation...");
        if ((mClockStyle >= 700) && (mClockStyle <= 702)) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mContainerReLayout, "alpha", 0.0f, 0.8f);
            alphaValue = 0.8f;
            if (mClockStyle == 700) {
                alpha.setInterpolator(linearInterpolator);
                alpha.setDuration(200);
            } else {
                alpha.setInterpolator(pathInterpolator);
                alpha.setDuration(500);
                if (mClockStyle == 701) {
                    alphaValue = 0.9f;
                }
            }
            // Marking the animation as running lets removeView stop and release the frame sequence
            // later.
            dynamicAnimating = true;
            dynamicBackground.setAlpha(alphaValue);
            dynamicBackground.start2();
            alpha.start();
        }

        // Online custom views and the self-contained online views start their own animations.
        if (mClockStyle >= 1000 && onlineAodPattern == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.startAnimation();
            }
        }
        if (onlineClockView != null) {
            onlineClockView.startAnimation();
        }
    }

    /**
     * Writes the current time, dropping the hour's leading zero in 12-hour mode: "09:05" becomes
     * "9:05", "00:30" becomes "12:30" and "13:07" becomes "1:07". In 24-hour mode the string is
     * used as returned.
     */
    private void setTimeText(TextView textView) {
        boolean is24Hour = DateFormat.is24HourFormat(mContext);
        String currentTime = DateTimeUtils.getCurrentHourMinute();
        if (!is24Hour) {
            int temp = Integer.parseInt(currentTime.substring(0,2)) % 12;
            temp = temp == 0 ? 12 : temp;
            currentTime = temp + currentTime.substring(2);
        }
        textView.setText(currentTime);
    }

    /**
     * Splits the time into four one-digit texts and keeps a leading zero. In 12-hour mode, 09:05
     * gives 0, 9, 0, 5 and 00:30 gives 1, 2, 3, 0.
     */
    private void setTimeDigits(TextView tv0, TextView tv1, TextView tv2, TextView tv3) {
        int[] digits = new int[4];
        boolean is24Hour = DateFormat.is24HourFormat(mContext);
        int hour = DateTimeUtils.getCurrentHour24();
        if (!is24Hour) {
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
        }
        digits[0] = hour / 10;
        digits[1] = hour % 10;

        int minute = DateTimeUtils.getCurrentMinute();
        digits[2] = minute / 10;
        digits[3] = minute % 10;

        tv0.setText("" + digits[0]);
        tv1.setText("" + digits[1]);
        tv2.setText("" + digits[2]);
        tv3.setText("" + digits[3]);
    }

    /**
     * Decides whether a style has notification and message areas. It returns true for 0, 1, 2–7,
     * any online style with a parsed pattern, 303, chartlet and analog styles, 304, 306–316,
     * 350–400, 401–406 and 601–800. It returns false for the rest, such as 8, 9–21, 301, 302, 305,
     * 321, 322 and 328, and always for 609.
     */
    public boolean isStyleSupportMsg() {
        if ((mClockStyle < 2 || mClockStyle > 7) && onlineAodPattern == -1) {
            if (mClockStyle < 601 || mClockStyle > 800) {
                if (mClockStyle != 0 && mClockStyle != 1 && mClockStyle != 303
                        && !StyleSettings.chartletStyleIds.contains(mClockStyle) && mClockStyle != 304
                        && !StyleSettings.analogStyleIds.contains(mClockStyle)) {
                    if (mClockStyle != 306 && mClockStyle != 307 && mClockStyle != 308
                            && mClockStyle != 314 && mClockStyle != 315 && mClockStyle != 309
                            && mClockStyle != 310 && mClockStyle != 311 && mClockStyle != 312
                            && mClockStyle != 313 && mClockStyle != 316
                            && (mClockStyle < 350 || mClockStyle > 400)) {
                        if (mClockStyle < 401 || mClockStyle > 406) {
                            return false;
                        }
                    }
                }
            }
        }
        return mClockStyle != 609;
    }

    /**
     * When touch-panel mode is supported and a notification layout exists, reads the latest touch
     * point from AodTouchController and passes it to the notification layout.
     */
    @Override
    public void syncTouchPoint() {
        Point point = new Point();
        if (AodTouchController.getInstance().isSupportTpMode() && (notificationLayout != null)) {
            AodTouchController.getInstance().getClockPoint(point);
            notificationLayout.handleTouch(point);
        }
    }

    /**
     * Reports the touch zone to AodTouchController. Normally this is the notification layout's
     * on-screen rectangle; when the touchmode debug property is yes, it is the whole clock, with
     * this view registered as its click listener.
     */
    private void updateTouchBounds() {
        int[] coord = new int[2];
        int width = 0;
        int height = 0;
        if (AodTouchController.getInstance().isSupportTpMode() && (notificationLayout != null)) {
            if (ReflectUtils.getSystemProperty("debug.vivo.nightpearl.touchmode","no").equals("yes"))   {
                mClockView.getLocationOnScreen(coord);
                width = mClockView.getWidth();
                height = mClockView.getHeight();
                mClockView.setOnClickListener(this);
            } else {
                notificationLayout.getLocationOnScreen(coord);
                width = notificationLayout.getWidth();
                height = notificationLayout.getHeight();
            }

            // Sent only when the position or size differs from the last values sent, since
            // dispatchDraw calls this method on every draw.
            if (coord[0] != lastOffset[0] || coord[1] != lastOffset[1] || height != lastHeight
                || width != lastWidth) {
                AodTouchController.getInstance().setClockZone(coord[0], coord[1], width, height);
                lastHeight = height;
                lastWidth = width;
                lastOffset[0] = coord[0];
                lastOffset[1] = coord[1];
            }
        }
    }

    /**
     * Maps saved color codes 2–14 to palette index code − 1; for example, 5 gives 4. A code of 1,
     * or any value outside that range, gives 0, the first palette entry.
     */
    public static int toPaletteIndex(int color) {
		int index = 0;
		switch (color) {
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			case 4:
				index = 3;
				break;
			case 5:
				index = 4;
				break;
			case 6:
				index = 5;
				break;
			case 7:
				index = 6;
				break;
			case 8:
				index = 7;
				break;
			case 9:
				index = 8;
				break;
			case 10:
				index = 9;
				break;
			case 11:
				index = 10;
				break;
			case 12:
				index = 11;
				break;
			case 13:
				index = 12;
				break;
			case 14:
				index = 13;
				break;
			default:
				break;
		}
		return index;
	}

    @Override
    public int getOwnViewId() {
        return 1;
    }
}
