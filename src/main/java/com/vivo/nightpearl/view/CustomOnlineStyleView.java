/*
 * Renders an always-on-display clock style from a ConfigBean loaded for the given config id.
 * initView inflates one fixed layout and fills it from the config: the background wall (a static
 * bitmap, a single GIF played once, or a multi-image frame sequence), digit or analog clock parts,
 * the divider, date and time text, the battery, and stickers, then applies sizes, margins and
 * visibility. updateRequest stores the new request and calls updateContent, which redraws the
 * clock digits or hand angles, the date texts, the battery and charge icon, and the notification
 * layout, and cross-fades the wall when the config's wall object has changed. A looping frame
 * sequence is driven through a main-looper Handler: the end callback posts EXIT, the fade-out
 * posts ENTER, and ENTER restarts the sequence. pauseAnimation, onResume, stopAnimation and
 * releaseResources control that loop, and initView has to run before updateContent because the
 * latter reads the views it assigns.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.ConnectSdkController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.SuperXController;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DurationParser;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 自定义（在线）外观样式视图
 */
public class CustomOnlineStyleView extends FrameLayout {

    private static final String TAG = "CustomOnlineStyleView";

    /**
     * Compared case-insensitively with config.getTimeStyle() to choose which date and time views
     * are sized, positioned, shown and filled; any other value leaves all of them as inflated.
     */
    private static final String TIME_SINGLE = "single";
    private static final String TIME_MULTIPLE = "multiple";
    private static final String TIME_ALL = "all";

    /**
     * Handler codes for the dynamic wall loop. ENTER restarts the frame sequence at full alpha,
     * EXIT starts the fade-out, and both are removed by pauseAnimation, stopAnimation and
     * releaseResources.
     */
    private static final int DYNAMIC_BACKGROUND_ENTER = 1001;
    private static final int DYNAMIC_BACKGROUND_EXIT = 1002;
    /**
     * Fade-out length in ms used by exitDynamicEffect. With the 1000 ms hold in
     * onFrameAnimationEnd and WALLPAPER_INVALIDATE below, one unpaused cycle is: sequence, 1000 ms
     * on the last frame, 500 ms fade, 500 ms blank, restart.
     */
    private static final long EXITING_ANIMATION_DURATION = 500L;
    private static final long WALLPAPER_INVALIDATE = 500L;

    //数据结构
    private ConfigBean config;
    /**
     * Compared by reference with config.getBackgroundWall() in startWallTransition and
     * onFrameAnimationEnd, so a different object starts a switch even when its contents are equal.
     */
    private ConfigBean.BackgroundWallBean backgroundWall = null; //当前显示的背景墙配置

    /**
     * Set in the constructor and refreshed through copyFrom in updateRequest; updateBattery reads
     * its battery and charging fields, and the notification layout is updated from it.
     */
    private NightPearlRequest request; //构造的渲染元素

    private Context context; //应用上下文
    private View rootView; //风格视图根布局
    /**
     * Never reassigned in the shown code, so it stays 0; it is passed to every FileUtils resource
     * path and to the notification and SDK message containers.
     */
    private int styleIndex = 0; //外观风格标识符：xml布局的风格编号
    private int configId = 1000; //自定义外观样式配置文件标识符：配置文件编号
    /**
     * 2 enables the notification layout, the card container and the charge icon, and skips
     * starting the sequence in initView; 4 disables dynamic walls; only 0 and 3 loop the sequence
     * through the handler.
     */
    private int displayType; //显示类型

    private FrameLayout customAreaView; //自定义区域视图（贴图）
    private ImageView backgroundView;  //背景墙视图
    /**
     * updateContent fills these in order: hour tens, hour ones, minute tens, minute ones.
     */
    private ImageView hour0View, hour1View, minute0View, minute1View, splitView; //数字时钟视图
    private ImageView dividerView; //分隔线视图
    private FrameLayout analogClockView; //指针时钟视图
    private ImageView clockBackgroundView, hourHandView, minuteHandView, clockForegroundView; //指针时钟背景、时针、分针、前景视图
    private TextView dateView, weekView, dateWeekView, timeAllView, amPmView; //日期和时间视图
    private LinearLayout batteryContainer; //电池视图容器
    /**
     * Its image level is set to the battery percent in updateBattery, and its tint is set once in
     * initView.
     */
    private GradientImageView batteryImage; //电池容量图形视图
    private TextView batteryPercentView; //电池容量文字视图

    //动态背景切换handler
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the view calls made by enterDynamicEffect and
            // exitDynamicEffect happen on the UI thread.
            LogUtil.debug(TAG, "handleMessage: msg=" + msg.what);
            if (msg.what == DYNAMIC_BACKGROUND_ENTER) {
                enterDynamicEffect();
                // Clearing the flag after a restart lets the next end callback take the 1000 ms
                // hold path again instead of exiting at once.
                animationStopped = false;
            } else if (msg.what == DYNAMIC_BACKGROUND_EXIT) {
                exitDynamicEffect();
            }
        }
    };

    /**
     * 构造函数
     * @param context 应用上下文
     */
    public CustomOnlineStyleView(Context context, NightPearlRequest request, int configId,int displayType) {
        super(context);
        this.context = context;
        this.configId = configId;
        // A null argument still gives a request object, so updateRequest can read this.request's
        // previous values without a null check.
        if (request == null) {
            this.request = new NightPearlRequest();
        } else {
            this.request = new NightPearlRequest(request);
        }
        this.displayType = displayType;

        // May return null; initView and updateContent both check for that before touching the
        // config.
        config = DeviceUtils.getInstance().getConfigBean(this.context, styleIndex, this.configId);
        // Read once here; together they choose the charge icon branch in updateBattery.
        chargeVersion = DeviceUtils.getInstance().getChargeVersion();
        chargeLogoType = DeviceUtils.getInstance().getChargeLogo();
    }

    //动画视图
    private SequentialFrameView dynamicBackgroundView;
    /**
     * Created in initView and passed to the frame view; set to null on release or stop.
     */
    private SequentialFrameListener animationListener;

    /**
     * 初始化外观视图
     */
    public void initView() {
        // Steps run in a fixed order: wall, clock images, divider, text styling, battery colour
        // and stickers first, then sizes, margins and visibility, then the notification and
        // container hookup. Each flag is a String read through Boolean.valueOf, so only "true" in
        // any letter case enables a part, and null counts as false.
        LogUtil.debug(TAG, "initView");

        // Without a config the view stays empty, a different clock style is written through
        // SettingsUtils, and every later updateContent returns early.
        if (config == null) {
            LogUtil.info(TAG, "Config is null, init custom Online view fail!");
            SettingsUtils.setClockStyle(context, 7, 0);
            return;
        }
        // Kept as the wall currently shown; later config objects are compared against this
        // reference.
        backgroundWall = config.getBackgroundWall();
        //获取风格样式布局
        rootView = LayoutInflater.from(context).inflate(R.layout.online_pattern4, this);
        //获取视图控件：根据控件ID从布局中获取对应的视图，进行内容/属性配置
        //背景墙
        backgroundView = rootView.findViewById(R.id.iv_background);
        //动态背景墙
        dynamicBackgroundView = rootView.findViewById(R.id.dynamic_background);

        //数字时钟
        hour0View = rootView.findViewById(R.id.iv_hour0);
        hour1View = rootView.findViewById(R.id.iv_hour1);
        minute0View = rootView.findViewById(R.id.iv_minute0);
        minute1View = rootView.findViewById(R.id.iv_minute1);
        //数字时钟分隔线
        splitView = rootView.findViewById(R.id.iv_split);

        //日期和时间控件
        amPmView = rootView.findViewById(R.id.tv_am_pm);
        dateView = rootView.findViewById(R.id.tv_date);
        weekView = rootView.findViewById(R.id.tv_day_of_week);
        dateWeekView = rootView.findViewById(R.id.tv_day_with_week);
        timeAllView = rootView.findViewById(R.id.tv_time_all);
        //分隔线
        dividerView = rootView.findViewById(R.id.iv_divider);
        //电池控件
        batteryContainer = rootView.findViewById(R.id.ll_battery);
        //根据电池百分比显示方式选择电池布局
        if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
            // Show type 1 uses the outside layout with the default font, type 2 uses the inside
            // layout in bold, and updateBattery then drops the "%" sign. Any other value uses the
            // outside layout with the percent text hidden. The battery layout is made visible in
            // all three cases.
            batteryLayout = rootView.findViewById(R.id.battery_layout_outside);
            batteryPercentView = rootView.findViewById(R.id.tv_battery_percent_outside);
            batteryImage = rootView.findViewById(R.id.iv_battery_outside);
            batteryIconView = rootView.findViewById(R.id.iv_battery_icon_outside);
            batteryLayout.setVisibility(VISIBLE);
            batteryPercentView.setTypeface(FontUtils.defaultTypeface);
        } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
            batteryLayout = rootView.findViewById(R.id.battery_layout_inside);
            batteryPercentView = rootView.findViewById(R.id.tv_battery_percent_inside);
            batteryImage = rootView.findViewById(R.id.iv_battery_inside);
            batteryIconView = rootView.findViewById(R.id.iv_battery_icon_inside);
            batteryLayout.setVisibility(VISIBLE);
            batteryPercentView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            batteryLayout = rootView.findViewById(R.id.battery_layout_outside);
            batteryPercentView = rootView.findViewById(R.id.tv_battery_percent_outside);
            batteryImage = rootView.findViewById(R.id.iv_battery_outside);
            batteryIconView = rootView.findViewById(R.id.iv_battery_icon_outside);
            batteryLayout.setVisibility(VISIBLE);
            batteryPercentView.setVisibility(GONE);
        }
        //自定义区域控件
        customAreaView = rootView.findViewById(R.id.fl_custom_area);
        //指针时钟
        analogClockView = rootView.findViewById(R.id.fl_analog_clock);
        clockBackgroundView = rootView.findViewById(R.id.iv_clock_background);
        hourHandView = rootView.findViewById(R.id.iv_hour_hand);
        minuteHandView = rootView.findViewById(R.id.iv_minute_hand);
        clockForegroundView = rootView.findViewById(R.id.iv_clock_foreground);

        // Stays null for other display types, and every later use checks for that.
        if (displayType == 2) {
            notificationLayout = rootView.findViewById(R.id.notification);
        }

        // The listener holds this view only weakly, so the frame view keeping the listener does
        // not keep this view alive.
        animationListener = new SequentialFrameListener(this);
        //根据配置信息配置页面内容
        LogUtil.info(TAG, "initCustomOnlineView clockStyle = " + config.getClockStyle());
        /**
         * 1. 背景墙配置
         */
        //动态背景墙的序列帧动画配置
        if (Boolean.valueOf(config.getHasBackgroundWall())) {
            // First pass: it only configures the frame view, and only for dynamic walls with more
            // than one image outside display type 4. dynamicBackground is set only here, and it
            // gates startAnimation, onResume, pauseAnimation and stopAnimation; single-image
            // dynamic walls are played as a GIF below and leave it false.
            if (backgroundWall != null) {
                //动态壁纸
                if (Boolean.valueOf(backgroundWall.getDynamic()) && (displayType != 4)) {
                    //多张图片时使用序列帧动画
                    if (backgroundWall.getImage().size() > 1 && dynamicBackgroundView != null) {
                        // The image names are copied into a new list and resolved to file paths
                        // before the frame view gets them.
                        ArrayList<String> fileNames = new ArrayList<>(backgroundWall.getImage());
                        dynamicBackgroundView.setFiles(FileUtils.getResPaths(context, 0, fileNames));
                        //是否有自定义动画时长
                        if (DurationParser.parseDurations(backgroundWall.getDuration()) != null) {
                            dynamicBackgroundView.setInvalidateIntervalFromArray(DurationParser.parseDurations(backgroundWall.getDuration()));
                        } else {
                            dynamicBackgroundView.setInvalidateInterval(33);
                        }
                        //回调方法
                        dynamicBackgroundView.setRepeatCount(1);
                        dynamicBackgroundView.setPaint(paint);
                        dynamicBackgroundView.setSequentialFrameAnimationListener(animationListener);
                        dynamicBackground = true;
                    }
                }
            }
        }

        //是否有背景墙
        if (config != null && Boolean.valueOf(config.getHasBackgroundWall())) {
            // Second pass: it decides what the wall views actually display.
            if (backgroundWall != null) {
                //动态壁纸
                if (Boolean.valueOf(backgroundWall.getDynamic()) && (displayType != 4)) {
                    LogUtil.info(TAG, "dynamic background");
                    if (backgroundWall.getImage() != null) {
                        if (backgroundWall.getImage().size() == 1) {
                            LogUtil.info(TAG, "dynamic background gif");
                            // A one-image dynamic wall is decoded by Glide as a GIF into
                            // backgroundView, not the frame view, without memory caching, and with
                            // the decoded resource kept in the disk cache.
                            RequestOptions options = new RequestOptions().skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            //本地gif：from file
                            Glide.with(context).asGif().load(FileUtils.getResPath(getContext(), 5, 0, styleIndex)).apply(options).into(new SimpleTarget<GifDrawable>() {
                                @Override
                                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                    LogUtil.info(TAG, "onResourceReady");
                                    // A loop count of 1 plays the GIF once, and it then stays on
                                    // its final frame.
                                    resource.setLoopCount(1);
                                    backgroundView.setImageDrawable(resource);
                                    resource.start();
                                }
                            });
                        } else {
                            // For display type 2 the sequence is configured but not started here;
                            // elsewhere it starts at once, and animationStarted stops
                            // startAnimation from starting it a second time.
                            if (displayType != 2) {
                                LogUtil.info(TAG, "dynamic background anim");
                                if (dynamicBackgroundView != null && !animationStarted) {
                                    dynamicBackgroundView.start2();
                                    animationStarted = true;
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.info(TAG, "static background or from bitmap utils");
                    // Static walls, and dynamic walls in display type 4, show only the wall's last
                    // image; a missing file leaves the view empty but visible.
                    Bitmap bitmap = FileUtils.getLocalBitmap(getWallImagePath(backgroundWall));
                    if (bitmap != null) {
                        backgroundView.setImageBitmap(bitmap);
                    }
                }
            } else {
                // A wall flag without a wall object hides the static view, as does a missing flag
                // below.
                backgroundView.setVisibility(GONE);
            }
        } else {
            backgroundView.setVisibility(GONE);
        }
        /**
         * 2. 数字时钟/指针时钟外观配置
         */
        //判断是数字时钟还是指针时钟
        if ("digit".equalsIgnoreCase(config.getClockStyle())) {
            //数字时钟
            if (config.getDigitClock().getSplit() != null) {
                //是否有分割线
                if (Boolean.valueOf(config.getDigitClock().getSplit().getVisible())) {
                    // Only the separator image is loaded here; the digit images depend on the time
                    // and are loaded in updateContent.
                    Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, -1, styleIndex));
                    if (null != bitmap) {
                        splitView.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            //指针时钟
            if (config.getAnalogClock().getBackground() != null) {
                // Any clock style other than "digit" takes this analog path. Each layer is loaded
                // only when its entry exists and is marked visible, and a missing bitmap leaves
                // that ImageView as inflated.
                if (Boolean.valueOf(config.getAnalogClock().getBackground().getVisible())) {
                    Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 3, styleIndex));
                    if (null != bitmap) {
                        clockBackgroundView.setImageBitmap(bitmap);
                    }
                }
            }
            if (config.getAnalogClock().getHour() != null) {
                if (Boolean.valueOf(config.getAnalogClock().getHour().getVisible())) {
                    Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 1, styleIndex));
                    if (null != bitmap) {
                        hourHandView.setImageBitmap(bitmap);
                    }
                }
            }
            if (config.getAnalogClock().getMinute() != null) {
                if (Boolean.valueOf(config.getAnalogClock().getMinute().getVisible())) {
                    Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 2, styleIndex));
                    if (null != bitmap) {
                        minuteHandView.setImageBitmap(bitmap);
                    }
                }
            }
            if (config.getAnalogClock().getForeground() != null) {
                if (Boolean.valueOf(config.getAnalogClock().getForeground().getVisible())) {
                    Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 1, 4, styleIndex));
                    if (null != bitmap) {
                        clockForegroundView.setImageBitmap(bitmap);
                    }
                }
            }
        }
        /**
         * 3. 分隔线外观配置
         */
        if (Boolean.valueOf(config.getHasDivider())) {
            // Loaded only when the flag is true; its position and visibility come from
            // config.getDivider() in the later passes.
            Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 6, -1, styleIndex));
            if (null != bitmap) {
                dividerView.setImageBitmap(bitmap);
            }
        }
        /**
         * 4. 时间外观配置
         */
        if (Boolean.valueOf(config.getHasTime())) {
            //设置字体样式
            dateView.setTextColor(Color.LTGRAY);
            // Every date and time view gets light grey and the default font, whichever time style
            // is active; size and alignment below apply only to the active style.
            dateView.setTypeface(FontUtils.defaultTypeface);
            weekView.setTextColor(Color.LTGRAY);
            weekView.setTypeface(FontUtils.defaultTypeface);
            dateWeekView.setTextColor(Color.LTGRAY);
            dateWeekView.setTypeface(FontUtils.defaultTypeface);
            timeAllView.setTextColor(Color.LTGRAY);
            timeAllView.setTypeface(FontUtils.defaultTypeface);
            amPmView.setTextColor(Color.LTGRAY);
            amPmView.setTypeface(FontUtils.defaultTypeface);

            //根据配置文件设置日期控件字体大小和对齐方式
            if (TIME_SINGLE.equalsIgnoreCase(config.getTimeStyle())) {
                //字体大小
                if (config.getTime() != null && config.getTime().getDate() != null
                        && config.getTime().getWeek() != null && config.getTime().getAmPm() != null) {
                    // Sizes are parsed with Integer.valueOf and applied in dp, so "14" gives 14
                    // dp; a non-numeric string throws NumberFormatException. This runs only when
                    // the date, week and AM/PM entries all exist.
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(config.getTime().getDate().getTextSize()));
                    weekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(config.getTime().getWeek().getTextSize()));
                    amPmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(config.getTime().getAmPm().getTextSize()));
                }
            } else if (TIME_MULTIPLE.equalsIgnoreCase(config.getTimeStyle())) {
                //字体大小
                if (config.getTime() != null && config.getTime().getDateWeek() != null
                        && config.getTime().getAmPm() != null) {
                    // Alignment below maps "left" to START and "right" to END; any other string,
                    // including "Left", gives CENTER. A null gravity string makes the switch throw
                    // NullPointerException.
                    dateWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(config.getTime().getDateWeek().getTextSize()));
                    amPmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(config.getTime().getAmPm().getTextSize()));
                    //对齐方式
                    switch (config.getTime().getDateWeek().getGravity()) {
                        case "left":
                            dateWeekView.setGravity(Gravity.START);
                            break;
                        case "right":
                            dateWeekView.setGravity(Gravity.END);
                            break;
                        default:
                            dateWeekView.setGravity(Gravity.CENTER);
                            break;
                    }
                }
            } else if (TIME_ALL.equalsIgnoreCase(config.getTimeStyle())) {
                //字体大小
                if (config.getTime() != null && config.getTime().getAll() != null) {
                    // The "all" style uses one combined text view, sized in dp and aligned by the
                    // same mapping as the date-week view.
                    timeAllView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(config.getTime().getAll().getTextSize()));
                    //对齐方式
                    switch (config.getTime().getAll().getGravity()) {
                        case "left":
                            timeAllView.setGravity(Gravity.START);
                            break;
                        case "right":
                            timeAllView.setGravity(Gravity.END);
                            break;
                        default:
                            timeAllView.setGravity(Gravity.CENTER);
                            break;
                    }
                }
            }
        }
        //电池颜色配置
        if (Boolean.valueOf(config.getHasBattery())) {
            // The battery graphic and percent text are tinted light grey only when both the flag
            // and the battery entry are present.
            if (config.getBattery() != null) {
                batteryImage.setColors(new int[]{Color.LTGRAY});
                batteryPercentView.setTextColor(Color.LTGRAY);
            }
        }
        /**
         * 5. 贴图配置
         */
        if (Boolean.valueOf(config.getHasChartlet())) {
            // Each sticker whose file loads becomes a new wrap-content ImageView in the custom
            // area, added in list order, so later items draw over earlier ones; items whose file
            // is missing are skipped.
            if (config.getChartlet() != null && config.getChartlet().getItem() != null
                    && config.getChartlet().getItem().size() != 0) {
                for (ConfigBean.ChartletBean.ItemBean itemBean : config.getChartlet().getItem()) {
                    //判断文件是否存在
                    Bitmap chartlet = FileUtils.getLocalBitmap(FileUtils.getResPathByName(getContext(), styleIndex, itemBean.getSrc()));
                    if (chartlet != null) {
                        //按添加顺序设置
                        ImageView imageView = new ImageView(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The position is applied as left and top margins after the view has been
                        // added to the container.
                        imageView.setImageBitmap(chartlet);
                        //设置基本属性
                        customAreaView.addView(imageView, params);
                        //设置位置坐标
                        AodConfigUtils.setViewMargins(imageView, Integer.valueOf(itemBean.getLeft()), Integer.valueOf(itemBean.getTop()), 0, 0);
                    }
                }
            }
        }
        /**
         * 6. 根据属性文件配置视图显示效果
         */
        //计算当前宽度最大高度,以及根据限定高度设置layout。
        int maxHeight = AodConfigUtils.getCustomAreaMaxHeight(ScreenUtils.getScreenWidth(context));
        // The custom area height is the smaller of the config's maxHeight and a limit computed
        // from the screen width; for example, a config of 600 with a limit of 480 gives 480.
        RelativeLayout.LayoutParams customAreaParams = new RelativeLayout.LayoutParams(customAreaView.getLayoutParams());
        customAreaParams.height = Integer.valueOf(config.getMaxHeight()) < maxHeight ? Integer.valueOf(config.getMaxHeight()) : maxHeight;
        customAreaView.setLayoutParams(customAreaParams);
        LogUtil.info(TAG, " limitHeight = " + maxHeight + " , maxHeight = " + config.getMaxHeight());

        //根据屏幕宽度设置时间和电池区域宽度
        if (Boolean.valueOf(config.getHasTime())) {
            // Only the multiple and all styles get a width derived from the screen width; the
            // single style keeps the widths from the layout.
            if (TIME_MULTIPLE.equalsIgnoreCase(config.getTimeStyle())) {
                dateWeekView.setWidth(AodConfigUtils.getDateWithWeekLayoutWidth(ScreenUtils.getScreenWidth(context)));
            } else if (TIME_ALL.equalsIgnoreCase(config.getTimeStyle())) {
                timeAllView.setWidth(AodConfigUtils.getTimeAllLayoutWidth(ScreenUtils.getScreenWidth(context)));
            }
        }
        if (Boolean.valueOf(config.getHasBattery())) {
            if (config.getBattery() != null) {
                // The battery container width is derived from the screen width; its contents are
                // aligned within that width further below.
                FrameLayout.LayoutParams batteryParams = new FrameLayout.LayoutParams(batteryContainer.getLayoutParams());
                batteryParams.width = AodConfigUtils.getBatteryLayoutWidth(ScreenUtils.getScreenWidth(context));
                batteryContainer.setLayoutParams(batteryParams);
            }
        }

        //①设置各个控件的位置坐标
        //背景墙位置坐标
        if (Boolean.valueOf(config.getHasBackgroundWall())) {
            if (backgroundWall != null) {
                // The same margins go to the static and the frame views, so the sequence lies
                // exactly over the still image.
                if (backgroundWall.getImage().size() != 0) {
                    AodConfigUtils.setViewMargins(backgroundView, Integer.valueOf(backgroundWall.getLeft()),
                            Integer.valueOf(backgroundWall.getTop()), 0, 0);
                    AodConfigUtils.setViewMargins(dynamicBackgroundView, Integer.valueOf(backgroundWall.getLeft()),
                            Integer.valueOf(backgroundWall.getTop()), 0, 0);
                }
            }
        }
        //时钟位置坐标
        if ("digit".equalsIgnoreCase(config.getClockStyle())) {
            // Each digit is placed from its own left and top values; the separator is placed only
            // when it is marked visible.
            AodConfigUtils.setViewMargins(hour0View, Integer.valueOf(config.getDigitClock().getHour0().getLeft()),
                    Integer.valueOf(config.getDigitClock().getHour0().getTop()), 0, 0);
            AodConfigUtils.setViewMargins(hour1View, Integer.valueOf(config.getDigitClock().getHour1().getLeft()),
                    Integer.valueOf(config.getDigitClock().getHour1().getTop()), 0, 0);
            AodConfigUtils.setViewMargins(minute0View, Integer.valueOf(config.getDigitClock().getMinute0().getLeft()),
                    Integer.valueOf(config.getDigitClock().getMinute0().getTop()), 0, 0);
            AodConfigUtils.setViewMargins(minute1View, Integer.valueOf(config.getDigitClock().getMinute1().getLeft()),
                    Integer.valueOf(config.getDigitClock().getMinute1().getTop()), 0, 0);
            if (config.getDigitClock().getSplit() != null) {
                if (Boolean.valueOf(config.getDigitClock().getSplit().getVisible())) {
                    //设置相应的位置坐标
                    AodConfigUtils.setViewMargins(splitView, Integer.valueOf(config.getDigitClock().getSplit().getLeft()),
                            Integer.valueOf(config.getDigitClock().getSplit().getTop()), 0, 0);
                }
            }
        } else {
            // Only the analog container is placed, and its four layers move with it.
            AodConfigUtils.setViewMargins(analogClockView, Integer.valueOf(config.getAnalogClock().getLeft()),
                    Integer.valueOf(config.getAnalogClock().getTop()), 0, 0);
        }
        //分隔线位置
        if (Boolean.valueOf(config.getHasDivider())) {
            AodConfigUtils.setViewMargins(dividerView, Integer.valueOf(config.getDivider().getLeft()),
                    Integer.valueOf(config.getDivider().getTop()), 0, 0);
        }
        //时间区域位置
        if (Boolean.valueOf(config.getHasTime())) {
            //日期和时间位移offset
            if (TIME_SINGLE.equalsIgnoreCase(config.getTimeStyle())) {
                // Positions follow the same style switch as sizing, so only the active style's
                // views move.
                AodConfigUtils.setViewMargins(dateView, Integer.valueOf(config.getTime().getDate().getLeft()),
                        Integer.valueOf(config.getTime().getDate().getTop()), 0, 0);
                AodConfigUtils.setViewMargins(weekView, Integer.valueOf(config.getTime().getWeek().getLeft()),
                        Integer.valueOf(config.getTime().getWeek().getTop()), 0, 0);
                AodConfigUtils.setViewMargins(amPmView, Integer.valueOf(config.getTime().getAmPm().getLeft()),
                        Integer.valueOf(config.getTime().getAmPm().getTop()), 0, 0);
            } else if (TIME_MULTIPLE.equalsIgnoreCase(config.getTimeStyle())) {
                AodConfigUtils.setViewMargins(dateWeekView, Integer.valueOf(config.getTime().getDateWeek().getLeft()),
                        Integer.valueOf(config.getTime().getDateWeek().getTop()), 0, 0);
                AodConfigUtils.setViewMargins(amPmView, Integer.valueOf(config.getTime().getAmPm().getLeft()),
                        Integer.valueOf(config.getTime().getAmPm().getTop()), 0, 0);
            } else if (TIME_ALL.equalsIgnoreCase(config.getTimeStyle())) {
                AodConfigUtils.setViewMargins(timeAllView, Integer.valueOf(config.getTime().getAll().getLeft()),
                        Integer.valueOf(config.getTime().getAll().getTop()), 0, 0);
            }
        }
        //电池区域位置
        if (Boolean.valueOf(config.getHasBattery())) {
            if (config.getBattery() != null) {
                //电池对齐方式
                switch (config.getBattery().getGravity()) {
                    // The gravity strings map the same way as the text views: "left" to START,
                    // "right" to END, anything else to CENTER.
                    case "left":
                        batteryContainer.setGravity(Gravity.START);
                        break;
                    case "right":
                        batteryContainer.setGravity(Gravity.END);
                        break;
                    default:
                        batteryContainer.setGravity(Gravity.CENTER);
                        break;
                }
                AodConfigUtils.setViewMargins(batteryContainer, Integer.valueOf(config.getBattery().getLeft()),
                        Integer.valueOf(config.getBattery().getTop()), 0, 0);
            }
        }

        //②同步设置可见性
        if (Boolean.valueOf(config.getHasBackgroundWall())) {
            // The frame view's visibility is set only for walls with more than one image,
            // following the dynamic flag.
            if (backgroundWall != null) {
                if (backgroundWall.getImage() != null && backgroundWall.getImage().size() > 1) {
                    AodConfigUtils.setViewVisible(dynamicBackgroundView, Boolean.valueOf(backgroundWall.getDynamic()));
                }
            }
        }
        //时钟类型
        if ("digit".equalsIgnoreCase(config.getClockStyle())) {
            // The digit views and the separator are shown or hidden from their own visible flags.
            AodConfigUtils.setViewVisible(hour0View, Boolean.valueOf(config.getDigitClock().getHour0().getVisible()));
            AodConfigUtils.setViewVisible(hour1View, Boolean.valueOf(config.getDigitClock().getHour1().getVisible()));
            AodConfigUtils.setViewVisible(minute0View, Boolean.valueOf(config.getDigitClock().getMinute0().getVisible()));
            AodConfigUtils.setViewVisible(minute1View, Boolean.valueOf(config.getDigitClock().getMinute1().getVisible()));
            if (config.getDigitClock().getSplit() != null) {
                AodConfigUtils.setViewVisible(splitView, Boolean.valueOf(config.getDigitClock().getSplit().getVisible()));
            }
        } else {
            // The container is shown only when the style is exactly "analog" in some letter case;
            // any other non-digit string hides it while its layers still get their own visibility.
            AodConfigUtils.setViewVisible(analogClockView, Boolean.valueOf("analog".equalsIgnoreCase(config.getClockStyle())));
            //钟面背景
            AodConfigUtils.setViewVisible(clockBackgroundView, Boolean.valueOf(config.getAnalogClock().getBackground().getVisible()));
            //时钟指针
            AodConfigUtils.setViewVisible(hourHandView, Boolean.valueOf(config.getAnalogClock().getHour().getVisible()));
            AodConfigUtils.setViewVisible(minuteHandView, Boolean.valueOf(config.getAnalogClock().getMinute().getVisible()));
            AodConfigUtils.setViewVisible(clockForegroundView, Boolean.valueOf(config.getAnalogClock().getForeground().getVisible()));
        }

        //分隔线
        if (Boolean.valueOf(config.getHasDivider())) {
            AodConfigUtils.setViewVisible(dividerView, Boolean.valueOf(config.getDivider().getVisible()));
        }
        //时间
        if (Boolean.valueOf(config.getHasTime())) {
            if (TIME_SINGLE.equalsIgnoreCase(config.getTimeStyle())) {
                AodConfigUtils.setViewVisible(dateView, Boolean.valueOf(config.getTime().getDate().getVisible()));
                AodConfigUtils.setViewVisible(weekView, Boolean.valueOf(config.getTime().getWeek().getVisible()));
                AodConfigUtils.setViewVisible(amPmView, Boolean.valueOf(config.getTime().getAmPm().getVisible()));
            } else if (TIME_MULTIPLE.equalsIgnoreCase(config.getTimeStyle())) {
                AodConfigUtils.setViewVisible(dateWeekView, Boolean.valueOf(config.getTime().getDateWeek().getVisible()));
                AodConfigUtils.setViewVisible(amPmView, Boolean.valueOf(config.getTime().getAmPm().getVisible()));
            } else if (TIME_ALL.equalsIgnoreCase(config.getTimeStyle())) {
                AodConfigUtils.setViewVisible(timeAllView, Boolean.valueOf(config.getTime().getAll().getVisible()));
            }
        }
        //电池
        if (Boolean.valueOf(config.getHasBattery())) {
            if (config.getBattery() != null) {
                AodConfigUtils.setViewVisible(batteryContainer, Boolean.valueOf(config.getBattery().getVisible()));
            }
        }

        //通知栏相关
        if (displayType == 2 && notificationLayout != null) {
            // The notification layout gets styleIndex as its mode.
            notificationLayout.setMode(styleIndex);
        }
        //超级X容器或SDK消息容器
        if (displayType == 2) {
            // When a card bag is available, the card holder is shown and its views are handed to
            // SuperXController; otherwise the SDK message container is registered, provided both
            // it and the controller exist.
            if (DeviceUtils.getInstance().isCardbagAvailable()) {
                superXBackgroundView = rootView.findViewById(R.id.iv_super_x_background);
                superXContainer = rootView.findViewById(R.id.fl_super_x_container);
                superXContainerHolder = rootView.findViewById(R.id.fl_super_x_container_holder);
                superXContainerHolder.setVisibility(View.VISIBLE);
                if (superXContainer != null) {
                    SuperXController.getInstance().addView(superXBackgroundView, superXContainer, superXContainerHolder);
                }
            } else {
                sdkMsgContainer = rootView.findViewById(R.id.sdk_msg_container);
                if (sdkMsgContainer != null && ConnectSdkController.getInstance() != null) {
                    ConnectSdkController.getInstance().setMsgContainer(styleIndex ,sdkMsgContainer);
                }
            }
        }
    }

    //电池相关视图
    private LinearLayout batteryLayout;
    /**
     * Taken from the inside or the outside battery layout to match the percent show type, and used
     * for the charge icon.
     */
    private ImageView batteryIconView;

    /**
     * Set when the sequence is first started and cleared by releaseResources; it prevents a second
     * start in startAnimation.
     */
    private boolean animationStarted = false;
    /**
     * Set by pauseAnimation and cleared when ENTER is handled. It decides whether the end callback
     * holds for 1000 ms or exits at once, and whether the fade schedules a replay.
     */
    private boolean animationStopped = false;
    /**
     * True only when a multi-image frame sequence was configured in initView.
     */
    private boolean dynamicBackground = false;
    /**
     * Handed to the frame view; the filter flag smooths frames drawn at a scaled size.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    //通知中心
    private NotificationLayout notificationLayout;
    //卡片包
    private ViewGroup superXContainerHolder;
    /**
     * Looked up only for display type 2 when a card bag is available, and handed to
     * SuperXController.
     */
    private ViewGroup superXContainer;
    private ImageView superXBackgroundView;
    /**
     * Used instead of the card views when no card bag is available.
     */
    private ViewGroup sdkMsgContainer;

    /**
     * 刷新请求内容视图
     * @param request 最新请求的渲染元素
     */
    public void updateRequest(NightPearlRequest request) {
        LogUtil.debug(TAG, "updateView");
        // A null request is ignored, and the stored request and the views stay as they were.
        if (request == null) {
            LogUtil.debug(TAG, "Request is null!");
            return;
        }
        // The old engine and plug values must be read before copyFrom overwrites the stored
        // request; otherwise updateBattery would always see them as equal and skip icon refreshes.
        previousPowerEngine = this.request.powerEngine;
        powerEngine = request.powerEngine;

        //pluggedState
        previousPluggedState = this.request.pluggedState;
        pluggedState = request.pluggedState;

        // The stored request changes in place, and updateContent and updateBattery then read the
        // new values from it.
        this.request.copyFrom(request);
        updateContent();
    }

    /**
     * 刷新视图
     * 1. 时间数字视图
     * 2. 电池视图
     * 3. 通知栏（若是通知栏类型）
     * 4. 背景墙切换（若有）
     */
    public void updateContent() {
        // This guard covers a view whose config failed to load, because initView returned before
        // looking up any views.
        if (config == null) {
            LogUtil.info(TAG, "Config is null, init custom Online view fail!");
            return;
        }
        // The parsing expects two hour digits at positions 0 and 1 and the minutes from position 3
        // on; for example, "21:07" gives 21 and 7.
        String timeText = DateTimeUtils.getCurrentHourMinute();
        int hourDecimal = Integer.parseInt(timeText.substring(0, 2));
        int minuteDecimal = Integer.parseInt(timeText.substring(3));
        // 是否24小时制
        boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourFormat);
        // In 24-hour mode the AM/PM view is hidden for the single and multiple styles, and the
        // hour keeps its 0 to 23 value.
        if (is24HourFormat) {
            //日期和星期文字，24小时制下隐藏上下午
            if (Boolean.valueOf(config.getHasTime())) {
                if (TIME_SINGLE.equalsIgnoreCase(config.getTimeStyle())) {
                    dateView.setText(DateTimeUtils.getDateWithoutYear());
                    weekView.setText(DateTimeUtils.getWeekdayName(getContext()));
                    amPmView.setVisibility(GONE);
                } else if (TIME_MULTIPLE.equalsIgnoreCase(config.getTimeStyle())) {
                    dateWeekView.setText(DateTimeUtils.getDateWithWeek(context));
                    amPmView.setVisibility(GONE);
                } else if (TIME_ALL.equalsIgnoreCase(config.getTimeStyle())) {
                    // The combined text includes the time, so it receives the format flag rather
                    // than a separate AM/PM view.
                    timeAllView.setText(DateTimeUtils.getDateWithWeekAndTime(context, is24HourFormat));
                }
            }
        } else {
            //日期和星期文字，12小时制下显示上下午
            if (Boolean.valueOf(config.getHasTime())) {
                if (TIME_SINGLE.equalsIgnoreCase(config.getTimeStyle())) {
                    dateView.setText(DateTimeUtils.getDateWithoutYear());
                    weekView.setText(DateTimeUtils.getWeekdayName(getContext()));
                    amPmView.setVisibility(VISIBLE);
                    amPmView.setText(DateTimeUtils.getAmPmText(context, Calendar.getInstance()));
                } else if (TIME_MULTIPLE.equalsIgnoreCase(config.getTimeStyle())) {
                    dateWeekView.setText(DateTimeUtils.getDateWithWeek(context));
                    amPmView.setVisibility(VISIBLE);
                    amPmView.setText(DateTimeUtils.getAmPmText(context, Calendar.getInstance()));
                } else if (TIME_ALL.equalsIgnoreCase(config.getTimeStyle())) {
                    timeAllView.setText(DateTimeUtils.getDateWithWeekAndTime(context, is24HourFormat));
                }
            }
            // Converts to a 12-hour value: 0 becomes 12, 12 stays 12, and 13 becomes 1.
            hourDecimal = hourDecimal % 12;
            if (hourDecimal == 0) {
                hourDecimal = 12;
            }
        }

        //数字时钟/指针时钟
        if ("digit".equalsIgnoreCase(config.getClockStyle())) {
            // The digit value is the resource index. In 12-hour mode at 21:07 the hour is 9, so
            // the hour images use 0 and 9 and the minute images use 0 and 7; a leading zero is
            // still drawn as an image.
            Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, hourDecimal / 10, styleIndex));
            if (null != bitmap) {
                hour0View.setImageBitmap(bitmap);
            }
            bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, hourDecimal % 10, styleIndex));
            if (null != bitmap) {
                hour1View.setImageBitmap(bitmap);
            }
            bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, minuteDecimal / 10, styleIndex));
            if (null != bitmap) {
                minute0View.setImageBitmap(bitmap);
            }
            bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(getContext(), 0, minuteDecimal % 10, styleIndex));
            if (null != bitmap) {
                minute1View.setImageBitmap(bitmap);
            }
        } else {
            // The hour hand moves 30 degrees per hour plus half a degree per minute, and the
            // minute hand 6 degrees per minute. At 3:40 the hands are at 90 + 20 = 110 and 240
            // degrees; the % 12 maps a 12-hour value of 12 to 0.
            float hourDegrees = (hourDecimal % 12) * 30;
            float minuteDegrees = minuteDecimal;
            hourHandView.setRotation(0);
            hourHandView.setRotation(hourDegrees + (minuteDegrees / 2));
            minuteHandView.setRotation(0);
            minuteHandView.setRotation(minuteDegrees * 6);
        }

        //更新电池
        updateBattery();

        // The notification layout exists only for type 2 and receives the full stored request on
        // every refresh.
        if (displayType == 2) {
            if (notificationLayout != null) {
                notificationLayout.updateFromRequest(request);
            }
        }
        //背景墙切换
        if (!dynamicBackground || (displayType != 0 && displayType != 3)) {
            // The wall cross-fade runs here unless a dynamic sequence is active in display type 0
            // or 3, where onFrameAnimationEnd swaps the sequence files instead.
            startWallTransition();
        }
    }

    /**
     * The last values seen by updateBattery, used to detect changes; they start as not charging
     * and 0 percent.
     */
    private boolean lastCharging = false;
    private int lastBatteryPercent = 0;
    private int chargeVersion; //充电版本
    private int chargeLogoType; //充电图标类型

    /**
     * Taken from the old and new requests in updateRequest; a difference forces a charge icon
     * refresh.
     */
    private int previousPowerEngine = 0;
    private int powerEngine = 0;
    private int previousPluggedState = 0;
    private int pluggedState = 0;

    /**
     * 刷新电池显示状态
     */
    private void updateBattery() {
        // The percent becomes the label text and the image level, so the drawable's level ranges
        // decide how full the battery looks.
        int batteryPercent = request.batteryPercent;
        boolean isCharging = request.charging;
        // Show type 2 uses the alternate battery drawable and a bare number, so 57 shows as "57";
        // other types show "57%".
        if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
            batteryPercentView.setText(String.valueOf(batteryPercent));
            batteryImage.setImageResource(R.drawable.battery_os11);
        } else {
            batteryPercentView.setText(batteryPercent + "%");
            batteryImage.setImageResource(R.drawable.battery);
        }
        batteryImage.setImageLevel(batteryPercent);

        //电量每跨越5%刷新一次充电图标
        boolean setCharge = (lastBatteryPercent - 1) / 5 != (batteryPercent - 1) / 5;

        LogUtil.info(TAG, "isCharging = " + isCharging + " ,isChargingOld = "
                + lastCharging + " ,oldBatteryPercent/batteryPercent:"
                + lastBatteryPercent + "/" + batteryPercent
                + ",mRequest.mPowerEngine = " + request.powerEngine + ",mChargeVersion = " + chargeVersion
                + ",mChargeLogoType = " + chargeLogoType + ",mPluggedState = " + request.pluggedState);
        // The icon is rebuilt only on a change: the percent crosses a 5-step bucket ((p - 1) / 5,
        // so 10 to 11 moves from bucket 1 to 2 while 11 to 14 stays in 2), charging toggles, or
        // the engine or plug state differs.
        if (setCharge || lastCharging != isCharging
                || previousPowerEngine != powerEngine || previousPluggedState != pluggedState) {
            if (isCharging) {
                batteryIconView.setVisibility(View.VISIBLE);
                //4为无线充电，powerEngine为1或3时为快充
                if (request.pluggedState == 4) {
                    // In every branch an engine value of 1 or 3 picks a quick charge icon. The
                    // branches are tried in order: wireless, then logo type 1 with a charge
                    // version, then any charge version, then the fallback chosen by ROM version
                    // and smart AOD state.
                    if (request.powerEngine == 1
                            || request.powerEngine == 3) {
                        batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        batteryIconView.setImageResource(R.drawable.ic_wireless_normal_charge);
                    }
                } else if (chargeLogoType == 1 && chargeVersion > 0) {
                    // Logo type 1 applies only with a positive charge version; otherwise the next
                    // branch is tried.
                    if (request.powerEngine == 1
                            || request.powerEngine == 3) {
                        batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        batteryIconView.setImageResource(R.drawable.new_normal_charge);
                    }
                } else if (chargeVersion > 0) {
                    if (request.powerEngine == 1
                            || request.powerEngine == 3) {
                        LogUtil.info(TAG, "quick charge mode");
                        batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        LogUtil.info(TAG, "normal charge mode");
                        // For normal charging the device flag for the new icon takes priority, and
                        // then the ROM version picks among the older icons.
                        if (DeviceUtils.getInstance().isUseNewFlashchargeIcon()) {
                            batteryIconView.setImageResource(R.drawable.new_normal_charge);
                        } else if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                            batteryIconView.setImageResource(R.drawable.new_normal_charge);
                        } else if (FtBuild.getRomVersion() >= 11.0F) {
                            batteryIconView.setImageResource(R.drawable.chargemode_normal_jovios);
                        } else {
                            batteryIconView.setImageResource(R.drawable.chargemode_normal);
                        }
                    }
                } else {
                    // With no positive charge version, the quick icon depends on the ROM version
                    // and, below the newest ROM branch, on whether smart AOD is enabled.
                    if (request.powerEngine == 1
                            || request.powerEngine == 3) {
                        LogUtil.info(TAG, "quick charge mode");
                        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                            batteryIconView.setImageResource(R.drawable.chargemode_double_engine_quick_charge_os11);
                        } else if (FtBuild.getRomVersion() >= 11.0F) {
                            if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                                batteryIconView.setImageResource(R.drawable.special_style_chargemode_quick_jovios);
                            } else {
                                batteryIconView.setImageResource(R.drawable.chargemode_quick_jovios);
                            }
                        } else if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                            batteryIconView.setImageResource(R.drawable.special_style_chargemode_quick);
                        } else {
                            batteryIconView.setImageResource(R.drawable.chargemode_quick);
                        }
                    } else {
                        LogUtil.info(TAG, "normal charge mode");
                        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                            batteryIconView.setImageResource(R.drawable.new_normal_charge);
                        } else if (FtBuild.getRomVersion() >= 11.0F) {
                            batteryIconView.setImageResource(R.drawable.chargemode_normal_jovios);
                        } else {
                            batteryIconView.setImageResource(R.drawable.chargemode_normal);
                        }
                    }
                }
            } else {
                // When not charging, the charge icon is hidden, but only on refreshes where one of
                // the change conditions above held.
                batteryIconView.setVisibility(GONE);
            }
            LogUtil.info(TAG, "change BatteryImageResource:isCharging = " + isCharging
                    + " ,batteryPercent:" + batteryPercent);
        }
        if (displayType != 2) {
            // Outside display type 2 the icon is hidden after every update, overriding any VISIBLE
            // set above.
            batteryIconView.setVisibility(View.GONE);
        }
        // Saved after the comparison so that the next call sees this call's values as the previous
        // ones.
        lastCharging = isCharging;
        lastBatteryPercent = batteryPercent;
    }

    //释放动画资源
    public void releaseResources() {
        LogUtil.debug(TAG, "removeView");
        // Everything here applies only to a configured sequence; stop and release are called only
        // when it was actually started.
        if (dynamicBackground && dynamicBackgroundView != null) {
            if (animationStarted) {
                dynamicBackgroundView.stop();
                dynamicBackgroundView.release();
            }
            // The references are dropped and pending messages are removed, so no enter or exit
            // step is queued after release.
            paint = null;
            dynamicBackgroundView = null;
            animationListener = null;
            animationStarted = false;
            handler.removeMessages(DYNAMIC_BACKGROUND_EXIT);
            handler.removeMessages(DYNAMIC_BACKGROUND_ENTER);
        }
        // The notification layout is released separately, since it exists only for display type 2.
        if (displayType == 2) {
            if (notificationLayout != null) {
                notificationLayout.release();
            }
        }
    }

    /**
     * 动画帧结束回调
     */
    public void onFrameAnimationEnd() {
        LogUtil.debug(TAG, "onSequentialFrameAnimationEnd");
        // A null frame view means the sequence was released or stopped, so a late callback does
        // nothing.
        if (dynamicBackgroundView != null && backgroundWall != null) {
            //显示最后一帧
            Bitmap bitmap = FileUtils.getLocalBitmap(getWallImagePath(backgroundWall));
            if (bitmap != null) {
                dynamicBackgroundView.setImageBitmap(bitmap);
            }
            // Only display types 0 and 3 continue the loop; for the others the sequence stays on
            // its last frame.
            if (displayType == 0
                    || displayType == 3) {
                if (!animationStopped) {
                    //重新配置动画,切换动画下次播放时生效
                    ConfigBean.BackgroundWallBean bgBean = config.getBackgroundWall();
                    // A changed wall object in the config replaces the frame files and intervals,
                    // and the change shows from the next start; updating backgroundWall here also
                    // keeps startWallTransition from acting on the same change.
                    if (backgroundWall != null && bgBean != null && backgroundWall != bgBean) {
                        backgroundWall = bgBean;
                        ArrayList<String> fileNames = new ArrayList<>(backgroundWall.getImage());
                        dynamicBackgroundView.setFiles(FileUtils.getResPaths(context, 0, fileNames));
                        //是否有自定义动画时长
                        if (DurationParser.parseDurations(backgroundWall.getDuration()) != null) {
                            dynamicBackgroundView.setInvalidateIntervalFromArray(DurationParser.parseDurations(backgroundWall.getDuration()));
                        } else {
                            dynamicBackgroundView.setInvalidateInterval(33);
                        }
                    }
                    // When not paused, the last frame is held for 1000 ms before the fade begins.
                    handler.sendEmptyMessageDelayed(DYNAMIC_BACKGROUND_EXIT, 1000);
                } else {
                    // When paused, the fade starts at once, and exitDynamicEffect then schedules
                    // no replay.
                    handler.sendEmptyMessage(DYNAMIC_BACKGROUND_EXIT);
                }
            }
        }
    }

    //恢复自定义动画
    public void onResume() {
        // Only a configured sequence can resume, and only after pauseAnimation has set the stopped
        // flag.
        if (!dynamicBackground) {
            return;
        }
        LogUtil.info(TAG, "onResume  mStopAnimation=" + animationStopped);
        if (animationStopped) {
            // The ENTER handler restarts the sequence and clears the stopped flag.
            handler.sendEmptyMessage(DYNAMIC_BACKGROUND_ENTER);
        }
    }

    /**
     * 暂停动画
     */
    public void pauseAnimation() {
        if (!dynamicBackground) {
            return;
        }
        LogUtil.debug(TAG, "pauseAnimation");
        // The flag makes onFrameAnimationEnd exit without the hold and stops the fade from
        // scheduling a new ENTER.
        animationStopped = true;
        if (dynamicBackgroundView != null) {
            dynamicBackgroundView.stop();
        }
        //移除待处理的消息
        if (handler.hasMessages(DYNAMIC_BACKGROUND_EXIT)) {
            // Queued loop steps are dropped, so a pause cannot be undone by a message that was
            // already pending.
            handler.removeMessages(DYNAMIC_BACKGROUND_EXIT);
        }
        if (handler.hasMessages(DYNAMIC_BACKGROUND_ENTER)) {
            handler.removeMessages(DYNAMIC_BACKGROUND_ENTER);
        }
    }

    /**
     * 释放动画资源
     */
    public void stopAnimation() {
        if (!dynamicBackground) {
            return;
        }
        // The frame view is released without a stop call, and animationStarted and
        // dynamicBackground keep their values, so a later startAnimation finds a null view and
        // does nothing.
        if (dynamicBackgroundView != null) {
            dynamicBackgroundView.release();
            dynamicBackgroundView = null;
            paint = null;
            animationListener = null;
        }
        // As in pauseAnimation, pending loop steps are removed so none runs after the release.
        if (handler.hasMessages(DYNAMIC_BACKGROUND_EXIT)) {
            handler.removeMessages(DYNAMIC_BACKGROUND_EXIT);
        }
        if (handler.hasMessages(DYNAMIC_BACKGROUND_ENTER)) {
            handler.removeMessages(DYNAMIC_BACKGROUND_ENTER);
        }
    }

    /**
     * 静到动画
     */
    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        // Alpha is restored first because the previous exit faded the view to 0.
        dynamicBackgroundView.setAlpha(1.0f);
        dynamicBackgroundView.start2();
    }

    /**
     * 动到静画
     */
    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // The alpha goes from 1 to 0 over EXITING_ANIMATION_DURATION with a linear curve, reaching
        // 0.5 at 250 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(EXITING_ANIMATION_DURATION);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The frame view can be released while the fade runs, hence the null checks on
                // each update.
                float alpha = (float) animation.getAnimatedValue();
                if (dynamicBackgroundView != null) {
                    dynamicBackgroundView.setAlpha(alpha);
                }
                // A ValueAnimator's last update lands exactly on the end value, so this branch
                // runs once, at the end of the fade.
                if (alpha == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation=" + animationStopped);
                    if (dynamicBackgroundView != null) {
                        //清除当前画面，稍后重新进入动画
                        dynamicBackgroundView.setImageDrawable(null);
                        // The blank image is cleared first; ENTER then follows after
                        // WALLPAPER_INVALIDATE, unless a pause arrived during the fade.
                        if (!animationStopped) {
                            handler.sendEmptyMessageDelayed(DYNAMIC_BACKGROUND_ENTER, WALLPAPER_INVALIDATE);
                        }
                    }
                }
            }
        });
    }

    /**
     * A linear curve lowers the alpha evenly over the fade.
     */
    private Interpolator interpolator = new LinearInterpolator();

    //动画帧监听器
    private static class SequentialFrameListener implements SequentialFrameView.AnimationListener {
        /**
         * The listener holds only a weak reference, so after the style view is collected its
         * callbacks do nothing.
         */
        private WeakReference<CustomOnlineStyleView> viewRef;

        SequentialFrameListener(CustomOnlineStyleView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onStart2() {
            // The start callback only logs; starting needs no state change here.
            CustomOnlineStyleView view = viewRef.get();
            if (view != null) {
                LogUtil.debug(TAG, "ScreenOffClockView SequentialFrameViewListener onSequentialFrameAnimationStart <--");
            }
        }

        @Override
        public void onStop2() {
            CustomOnlineStyleView view = viewRef.get();
            if (view != null) {
                LogUtil.debug(TAG, "ScreenOffClockView SequentialFrameViewListener onSequentialFrameAnimationEnd <--");
                // The end of each sequence run is what drives the hold, fade and replay loop.
                view.onFrameAnimationEnd();
            }
        }
    }


    /**
     * 拼接背景墙最后一帧图片的路径
     * @param mWall 背景墙配置
     * @return 对应的壁纸文件路径
     */
    private String getWallImagePath(ConfigBean.BackgroundWallBean mWall) {
        // The path is the type-0 resource prefix plus the wall's last image name; it is used for
        // static walls, the held last frame, and both ends of a cross-fade.
        String imageName = mWall.getLastImage();
        return FileUtils.getResPathPrefix(context, 0) + imageName;
    }


    /**
     * 背景墙更新过程
     */
    private void startWallTransition() {
        if (Boolean.valueOf(config.getHasBackgroundWall())) {
            ConfigBean.BackgroundWallBean bgBean = config.getBackgroundWall();
            // This runs only when the config now holds a different wall object than the one shown,
            // which happens at most once per change because backgroundWall is then updated.
            if (backgroundWall != null && bgBean != null && backgroundWall != bgBean) {
                // The cross-fade goes from the current wall's last image to the new wall's last
                // image, each wrapped as a BitmapDrawable.
                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                        new BitmapDrawable(getResources(), FileUtils.getLocalBitmap(getWallImagePath(backgroundWall))),
                        new BitmapDrawable(getResources(), FileUtils.getLocalBitmap(getWallImagePath(bgBean)))});
                LogUtil.debug(TAG, "startBackgroundWallTransition curConfig " + backgroundWall + " new config " + bgBean);
                //转场动画
                if (dynamicBackground) {
                    // The transition goes on whichever view shows the wall: the frame view for a
                    // sequence, the static view otherwise.
                    dynamicBackgroundView.setImageDrawable(transition);
                } else {
                    backgroundView.setImageDrawable(transition);
                }
                // With cross-fade enabled, the old image fades out while the new one fades in,
                // rather than being drawn under it.
                transition.setCrossFadeEnabled(true);
                // 500 / 2 gives a 250 ms fade.
                transition.startTransition(500 / 2);
                backgroundWall = bgBean;
            }
        }
    }

    /**
     * 开始播放动态背景墙的序列帧动画
     */
    public void startAnimation() {
        // Only a configured sequence can be started, and animationStarted keeps it from being
        // started twice, including after initView has already started it.
        if (!dynamicBackground) {
            return;
        }
        LogUtil.info(TAG, "dynamic background startAnimation");
        if (dynamicBackgroundView != null) {
            if (!animationStarted) {
                dynamicBackgroundView.start2();
                animationStarted = true;
            }
        }
    }

}
