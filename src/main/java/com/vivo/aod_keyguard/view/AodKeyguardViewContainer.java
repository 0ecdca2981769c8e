/*
 * Hosts a content view built by ViewFactory and adds battery, date, lunar date and notification
 * handling, color blending and alpha transitions on top of it. Most public calls forward to the
 * content view and then update local state. refreshView reads battery and charge info from
 * BatteryManager, AodStateManager and AodPreferences, while updateView takes them from a
 * NightPearlRequest, and both end in refreshContent. setAnimationState drives updateState, which
 * fades the content alpha either immediately or through delayed main-looper messages timed by
 * stateStartTime. Each draw republishes the notification touch zone and the background frame
 * view's center position.
 */
package com.vivo.aod_keyguard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemui.plugins.IntegrationAodPlugin;
import com.vivo.aod_keyguard.Notification.NotificationLayout;
import com.vivo.aod_keyguard.R;
import com.vivo.aod_keyguard.SequentialFrame.KeyguardSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.AodTouchController;

import j1.AodPreferences;
import j1.AodStateManager;
import j1.DisplayConfig;

import factory.ViewFactory;

import com.vivo.nightpearl.utils.CalendarUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import m1.TypefaceLoader;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.ViewUtils;
import m1.DensityManager;

public class AodKeyguardViewContainer extends AodKeyguardViewBase {

    private static final int MSG_START_KEYGUARD_TO_AOD_ANIMATION = 0;
    private static final int MSG_START_LAUNCHER_TO_AOD_ANIMATION = 1;

    private AodKeyguardViewBase contentView;
    private TextView chineseDateView;
    private TextView dateView;
    private TextView batteryPercentView;
    private ImageView batteryIconView;
    private NotificationLayout notificationLayout;
    private GradientFrameLayout batteryGradientFrame;
    private IntegrationAodPlugin.Callback callback;
    private DisplayConfig dataSource;
    private float alphaMix = 1.0f;
    /**
     * ARGB components, each 0 to 255, of the two colors blended by alphaMix; both start equal, so
     * the blend stays constant until setGradientColors is called.
     */
    private int[] startColors = {255, 204, 204, 204};
    private int[] endColors = {255, 204, 204, 204};
    /**
     * Last notification zone sent to AodTouchController, kept so the zone is resent only when it
     * moves or resizes.
     */
    private final int[] touchPosition = {0, 0};
    private int touchWidth = 0;
    private int touchHeight = 0;
    private int chargeVersion = 0;
    private int chargeLogoType = 0;
    /**
     * Values from the previous updateBatteryIcon call, compared against the current ones to decide
     * whether the charging icon must be chosen again.
     */
    private boolean wasCharging = false;
    private int oldBatteryPercent = 0;
    private int oldPowerEngine = 0;
    private int oldPluggedState = 0;
    private boolean charging = false;
    private int batteryPercent = 100;
    private int powerEngine = 0;
    private int pluggedState = 0;
    private ValueAnimator mAlphaAnimator = null;
    /**
     * -1 means no animation state has been applied yet; cases 3 and 4 of updateState treat it as a
     * fresh start.
     */
    private int state = -1;
    private float animAlpha = 1.0f;
    /**
     * Reference time of the current fade; it can lie in the future while a delayed fade-in is
     * pending, and updateState measures elapsed time against it.
     */
    private long stateStartTime = System.currentTimeMillis();
    /**
     * Multiplied with animAlpha in applyAlpha, so brightness dimming and the fade combine.
     */
    private float brightnessAlpha = 1.0f;
    private float alphaScale = 1.0f;
    /**
     * Bound to the main looper, so delayed fade starts run on the UI thread.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper());
    private final Context context;
    private final int displayId;
    private BatteryManager batteryManager;

    public AodKeyguardViewContainer(Context context, int displayId, DisplayConfig dataSource) {
        super(context);
        this.context = context;
        this.displayId = displayId;
        this.dataSource = dataSource;
        // The battery manager and charge settings are set before initView, because initView ends
        // in refreshView, which uses them.
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        chargeVersion = DeviceUtils.getInstance().getChargeVersion();
        chargeLogoType = DeviceUtils.getInstance().getChargeLogo();
        initView();
    }

    private void setGradientColor(int color) {
        if (batteryGradientFrame == null) {
            return;
        }
        // A color of 0 is replaced by opaque white.
        int startColor = color == 0 ? 0xFFFFFFFF : color;
        batteryGradientFrame.setColors(new int[] {startColor});
    }

    private void refreshContent() {
        LogUtil.debug("AodKeyguardViewContainer", "updateContent");
        if (dateView != null) {
            dateView.setText(DateTimeUtils.getDateWithWeek(context));
        }
        if (chineseDateView != null) {
            if (CalendarUtils.getInstance().isLunarAvailable()) {
                chineseDateView.setVisibility(View.VISIBLE);
                chineseDateView.setText(CalendarUtils.getInstance().getLunarDate());
            } else {
                chineseDateView.setVisibility(View.GONE);
            }
        }
        updateBatteryIcon();
    }

    private void updateTpCoordinate() {
        if (notificationLayout != null) {
            final int[] location = new int[2];
            notificationLayout.getLocationOnScreen(location);
            int width = notificationLayout.getWidth();
            int height = notificationLayout.getHeight();
            LogUtil.info(
                    "AodKeyguardViewContainer",
                    "updateTpCoordinate "
                            + location[0]
                            + " "
                            + location[1]
                            + " "
                            + width
                            + " "
                            + height);
            // Called on every draw; the zone is sent as left, top, right, bottom in screen pixels.
            if (location[0] != touchPosition[0]
                    || location[1] != touchPosition[1]
                    || height != touchHeight
                    || width != touchWidth) {
                AodTouchController.getInstance().setClockZone(location[0], location[1], location[0] + width, location[1] + height);
                touchHeight = height;
                touchWidth = width;
                touchPosition[0] = location[0];
                touchPosition[1] = location[1];
            }
        }
    }

    private void applyAlpha() {
        if (contentView != null) {
            // Example: a half-done fade (0.5) at brightness 0.6 gives alpha 0.3. With no content
            // view, nothing happens.
            contentView.setAlpha(animAlpha * brightnessAlpha);
        }
    }

    private synchronized void blendColors() {
        int result = 0;
        // Channels run alpha, red, green, blue. Each is interpolated and clamped, then shifted
        // into one packed int; for example, start 0 and end 200 at mix 0.5 give 100.
        for (int i = 0; i < 4; i++) {
            int c = (int)(startColors[i] * (1.0f - alphaMix) + endColors[i] * alphaMix);
            if (c < 0) {
                c = 0;
            } else if (c > 255) {
                c = 255;
            }
            result = (result << 8) + c;
        }
        applyColor(result);
    }

    private void initBatteryView() {
        LogUtil.info("AodKeyguardViewContainer", "initBatteryView");
        // Called again on every refreshView, so these fields follow the current content view.
        batteryPercentView = contentView.findViewById(R.id.tv_battery_percent);
        if (batteryPercentView != null) {
            String fallbackFamily = "sans-serif-medium";
            String ttfPath = "/system/fonts/Roboto-Regular.ttf";
            batteryPercentView.setTypeface(TypefaceLoader.load(ttfPath, null, fallbackFamily));
        }
        batteryIconView = contentView.findViewById(R.id.iv_battery_icon);
    }

    private void initView() {
        LogUtil.info("AodKeyguardViewContainer", "initView");
        contentView = ViewFactory.createView(context, 2, dataSource, null);
        DeviceUtils.getInstance().setNightMode(contentView, 0);
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(-1, -1);
        // Gravity 49 is TOP | CENTER_HORIZONTAL, and the -1 sizes are MATCH_PARENT.
        contentViewParams.gravity = 49;
        addView(contentView, contentViewParams);
        dateView = contentView.findViewById(R.id.tv_date_and_week);
        if (dateView != null) {
            // setVibrancyEffect is called by name through ReflectUtils rather than directly.
            ReflectUtils.invokeMethod(dateView, "setVibrancyEffect", 0, 1);
            String fallbackFamily = "sans-serif-medium";
            String ttfPath = "/system/fonts/Roboto-Regular.ttf";
            dateView.setTypeface(TypefaceLoader.load(ttfPath, null, fallbackFamily));
        }
        chineseDateView = contentView.findViewById(R.id.tv_chinese_date);
        if (chineseDateView != null) {
            ReflectUtils.invokeMethod(chineseDateView, "setVibrancyEffect", 0, 1);
            String fallbackFamily = "sans-serif-medium";
            String ttfPath = "/system/fonts/Roboto-Regular.ttf";
            chineseDateView.setTypeface(TypefaceLoader.load(ttfPath, null, fallbackFamily));
        }
        notificationLayout = contentView.findViewById(R.id.notification);
        if (notificationLayout != null) {
            notificationLayout.initViews();
        }
        batteryGradientFrame =
                (GradientFrameLayout) contentView.findViewById(R.id.battery_gradient_frame_layout);
        // Loads battery and charge values and fills the views once at construction.
        refreshView();
    }

    private void updateBatteryIcon() {
        // Both battery views must have been found by initBatteryView, because they are used here
        // without null checks.
        batteryPercentView.setText(batteryPercent + "%");

        // Percent is grouped into blocks of five. 50 and 51 fall in blocks 9 and 10, so a drop
        // from 51 to 50 counts, while 52 to 51 (both block 10) does not.
        boolean isReachBatteryBlock =
                ((oldBatteryPercent - 1) / 5 != (batteryPercent - 1) / 5) ? true : false;
        LogUtil.info(
                "AodKeyguardViewContainer",
                "mIsCharging = "
                        + charging
                        + " ,isChargingOld = "
                        + wasCharging
                        + " ,oldBatteryPercent/mBatteryPercent:"
                        + oldBatteryPercent
                        + "/"
                        + batteryPercent
                        + ",mRequest.mPowerEngine = "
                        + powerEngine
                        + ",mChargeVersion = "
                        + chargeVersion
                        + ",mChargeLogoType = "
                        + chargeLogoType
                        + ",mPluggedState = "
                        + pluggedState);
        // The icon is chosen again only when the block, charging flag, power engine or plug state
        // has changed; otherwise it stays as is.
        if (isReachBatteryBlock
                || wasCharging != charging
                || oldPowerEngine != powerEngine
                || oldPluggedState != pluggedState) {
            if (charging) {
                batteryIconView.setVisibility(View.VISIBLE);
                // On a wired plug, power engine 1 or 3 picks between two quick-charge icons using
                // charge logo type and charge version; on wireless it uses the same icon as the
                // else branch.
                if (powerEngine == 1
                        || powerEngine == 3) {
                    if (pluggedState != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        if (chargeLogoType != 1 && chargeVersion <= 0) {
                            batteryIconView.setImageResource(
                                    R.drawable.chargemode_double_engine_quick_charge_os11);
                        } else {
                            batteryIconView.setImageResource(
                                    R.drawable.chargemode_quick_zplay_jovios);
                        }
                    } else {
                        batteryIconView.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    }
                } else if (pluggedState == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    batteryIconView.setImageResource(R.drawable.ic_wireless_normal_charge);
                } else {
                    batteryIconView.setImageResource(R.drawable.new_normal_charge);
                }
            } else {
                batteryIconView.setVisibility(View.GONE);
            }
            LogUtil.info(
                    "AodKeyguardViewContainer",
                    "change BatteryImageResource:mIsCharging = "
                            + charging
                            + " ,mBatteryPercent:"
                            + batteryPercent);
        }
        // Old values are saved on every call, even when nothing changed, so the next call compares
        // against this one.
        wasCharging = charging;
        oldBatteryPercent = batteryPercent;
        oldPluggedState = pluggedState;
        oldPowerEngine = powerEngine;
    }

    private void startAlphaAnimation(float targetAlpha, int duration, int interpolatorType ) {
        // A non-positive duration becomes 50 ms; this covers delayed starts that arrive after
        // their planned end.
        if (duration <= 0) {
            duration = 50;
        }
        LogUtil.info("AodKeyguardViewContainer", "startAlphaAnimation: onAnimationUpdate " + animAlpha + " " + targetAlpha + " " + duration);
        PathInterpolator interpolator;
        // Types 1 and 3 are passed for fade-outs and types 0 and 2 for fade-ins, so each direction
        // has its own curve.
        if (interpolatorType == 1 || interpolatorType == 3) {
            interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        } else {
            interpolator = new PathInterpolator(0.25f, 0.07f, 0.25f, 1.0f);
        }
        // Starting from the current animAlpha lets a reversed transition continue from wherever
        // the previous fade stopped.
        mAlphaAnimator = ValueAnimator.ofFloat(animAlpha, targetAlpha);
        mAlphaAnimator.setInterpolator(interpolator);
        mAlphaAnimator.setDuration(duration);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animAlpha = (Float) animation.getAnimatedValue();
                applyAlpha();
            }
        });
        mAlphaAnimator.start();
    }

    // Moves the content alpha towards the given display state, resuming any unfinished transition.
    private void updateState(int nextState) {
        if (state == nextState) {
            return;
        }
        LogUtil.info("AodKeyguardViewContainer", "updateState: " + state + " " + nextState);
        // Pending starts and any running fade are cleared first, so only the new state's
        // transition can change alpha.
        handler.removeMessages(MSG_START_KEYGUARD_TO_AOD_ANIMATION);
        handler.removeMessages(MSG_START_LAUNCHER_TO_AOD_ANIMATION);
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) mAlphaAnimator.cancel();
        switch (nextState) {
            // States 1, 2 and 5 set alpha at once: fully shown for 1, hidden for 2 and 5.
            case 1:
                animAlpha = 1.0f;
                applyAlpha();
                break;
            case 2:
            case 5:
                animAlpha = 0.0f;
                applyAlpha();
                break;
            case 3: {
                // 添加延迟
                if (state == 2 || state == -1) {
                    // After the 250 ms delay, the handler fades in for about 750 ms measured from
                    // stateStartTime, so the fade ends about 1000 ms from now.
                    stateStartTime = System.currentTimeMillis() + 250;
                    handler.sendEmptyMessageDelayed(MSG_START_KEYGUARD_TO_AOD_ANIMATION, 250);
                } else if (state == 4) {
                    // Reversing a fade-out: the time spent in state 4, clamped to 0 through 1000,
                    // decides how the fade-in resumes; a value of 0 starts no fade here.
                    int duration =
                            (int) (System.currentTimeMillis() - stateStartTime);

                    if (duration > 1000) {
                        duration = 1000;
                    } else if (duration < 0) {
                        duration = 0;
                    }

                    // Example: 300 ms into state 4 fades in over 300 ms and sets stateStartTime
                    // 450 ms back, so the 750 ms window ends when this fade ends.
                    if (duration > 0 && duration < 750) {
                        stateStartTime = System.currentTimeMillis() + duration - 750;
                        startAlphaAnimation(1.0f, duration, 0);
                    } else if (duration >= 750){
                        stateStartTime = System.currentTimeMillis() + duration - 1000;
                        handler.sendEmptyMessageDelayed(MSG_START_KEYGUARD_TO_AOD_ANIMATION, duration - 750);
                    }
                }
                break;
            }
            case 4: {
                // Coming from fully shown or from no state, the fade-out takes 100 ms, and
                // stateStartTime marks its start.
                if (state == 1 || state == -1) {
                    stateStartTime = System.currentTimeMillis();
                    startAlphaAnimation(0.0f, 100, 1);
                } else if (state == 3) {
                    // Elapsed fade-in time, clamped to -250 through 750; it is negative while the
                    // 250 ms start delay is still pending.
                    int duration = (int) (System.currentTimeMillis() - stateStartTime);
                    if (duration > 750) {
                        duration = 750;
                    } else if (duration < -250) {
                        duration = -250;
                    }
                    // The fade-out length is proportional to fade-in progress: 375 ms in gives 375
                    // * 100 / 750 = 50 ms. If the fade-in had not begun, alpha goes straight to 0,
                    // provided no fade or start message is active.
                    if (duration > 0) {
                        startAlphaAnimation(0.0f, duration * 100 / 750, 1);
                    } else if ((mAlphaAnimator == null || !mAlphaAnimator.isRunning())
                            && !handler.hasMessages(MSG_START_KEYGUARD_TO_AOD_ANIMATION)) {
                        animAlpha = 0.0f;
                        applyAlpha();
                    }
                    // stateStartTime is placed so that returning to state 3 at once reads an
                    // elapsed time of 750 minus progress; for example, 300 ms of fade-in reads as
                    // 450.
                    stateStartTime = System.currentTimeMillis() + duration - 750;

                }
                break;
            }
            case 6: {
                // 添加延迟
                if (state == 5 || state == -1) {
                    // Same scheme as state 3, with a 200 ms delay and a 600 ms window measured
                    // from stateStartTime.
                    stateStartTime = System.currentTimeMillis() + 200;
                    handler.sendEmptyMessageDelayed(MSG_START_LAUNCHER_TO_AOD_ANIMATION, 200);
                } else if (state == 7) {
                    int duration =
                            (int) (System.currentTimeMillis() - stateStartTime);
                    // Time in state 7 is clamped to 0 through 800. Below 600 the fade-in runs for
                    // that long; otherwise the wait is the clamped time minus 600 and the handler
                    // fade lasts about 400 ms (700 gives a 100 ms wait).
                    if (duration > 800) {
                        duration = 800;
                    } else if (duration < 0) {
                        duration = 0;
                    }

                    if (duration > 0 && duration < 600) {
                        stateStartTime = System.currentTimeMillis() + duration - 600;
                        startAlphaAnimation(1.0f, duration, 2);
                    } else if (duration >= 600) {
                        stateStartTime = System.currentTimeMillis() + duration - 800;
                        handler.sendEmptyMessageDelayed(MSG_START_LAUNCHER_TO_AOD_ANIMATION, duration - 600);
                    }
                }
                break;
            }
            case 7: {
                // Only a fade-in from state 6 is reversed; entering 7 from any other state changes
                // no alpha.
                if (state == 6) {
                    int duration = (int) (System.currentTimeMillis() - stateStartTime);
                    if (duration > 600) {
                        duration = 600;
                    } else if (duration < -200) {
                        duration = -200;
                    }
                    // Example: 300 ms of fade-in gives 300 * 100 / 600 = 50 ms of fade-out.
                    if (duration > 0) {
                        startAlphaAnimation(0.0f, duration * 100 / 600, 3);
                    } else if ((mAlphaAnimator == null || !mAlphaAnimator.isRunning())
                            && !handler.hasMessages(MSG_START_LAUNCHER_TO_AOD_ANIMATION)) {
                        animAlpha = 0.0f;
                        applyAlpha();
                    }
                    stateStartTime = System.currentTimeMillis() + duration - 600;
                }
                break;
            }

            default:
                break;
        }
        // The new state is stored last, because every case above compares against the previous
        // one.
        state = nextState;
    }

    public void setGradientColors(int fromColor, int toColor) {
        // Splits each color into alpha, red, green and blue bytes; for example, 0xFF336699 becomes
        // 255, 51, 102, 153.
        startColors =
                new int[] {
                        fromColor >> 24 & 0xff, fromColor >> 16 & 0xff, fromColor >> 8 & 0xff, fromColor & 0xff,
                };
        endColors =
                new int[] {
                        toColor >> 24 & 0xff,
                        toColor >> 16 & 0xff,
                        toColor >> 8 & 0xff,
                        toColor & 0xff,
                };
        blendColors();
    }

    public void refreshNotification() {
        if (notificationLayout != null) {
            notificationLayout.refresh();
        }
    }

    @Override
    public void destroyView() {
        LogUtil.debug("AodKeyguardViewContainer", "destroyView");
        if (contentView != null) {
            contentView.destroyView();
        }
        // From here on the content view is null, so the methods below that forward to it must not
        // be called again.
        contentView = null;
        // Drops any pending delayed fade starts. end() then jumps the animator to its final value,
        // and applyAlpha does nothing because the content view is already gone.
        handler.removeCallbacksAndMessages(null);
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.end();
        }
        // Stores the last percent so that a later refreshView can reuse it when AodStateManager
        // says not to query the battery.
        AodStateManager.getInstance().setBatteryPercent(batteryPercent);
        callback = null;
        batteryManager = null;
        dataSource = null;
    }

    @Override
    public void invalidateView() {
        LogUtil.debug("AodKeyguardViewContainer", "invalidateView");
        contentView.invalidateView();
    }

    @Override
    public void releaseView() {
        contentView.releaseView();
    }

    @Override
    public void applyColor(int color) {
        // The gradient frame and the content view receive the same blended color.
        setGradientColor(color);
        contentView.applyColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so the screen positions reflect the current layout.
        updateTpCoordinate();
        // If present, iv_bkg must be a KeyguardSequentialFrameView, otherwise the cast throws.
        KeyguardSequentialFrameView mSequentialFrameView =
                (KeyguardSequentialFrameView) contentView.findViewById(R.id.iv_bkg);
        if (mSequentialFrameView != null) {
            int[] viewLocation = new int[2];
            mSequentialFrameView.getLocationOnScreen(viewLocation);
            int tpPositionX = viewLocation[0] + mSequentialFrameView.getWidth() / 2;
            int tpPositionY = viewLocation[1] + mSequentialFrameView.getHeight() / 2;
            // Saved as x,y,screen width,screen height,1, where x and y are the frame view's center
            // converted by DensityManager.
            String config =
                    DensityManager.convertX(context, tpPositionX)
                            + ","
                            + DensityManager.convertY(context, tpPositionY)
                            + ","
                            + ViewUtils.getScreenWidth(context)
                            + ","
                            + ViewUtils.getScreenHeight(context)
                            + ",1";
            AodPreferences.saveViewPosition(context, config);
        }
    }

    @Override
    public void setDisplayText(String str) {
        contentView.setDisplayText(str);
    }

    @Override
    public void setChargingState(boolean isCharging) {
        contentView.setChargingState(isCharging);
    }

    @Override
    public void setColorMixRatio(float f) {
        alphaMix = f;
        blendColors();
        contentView.setColorMixRatio(f);
        // Only at a mix of exactly 1.0 are the notification bounds sent to the callback, in screen
        // coordinates.
        if (alphaMix == 1.0f) {
            if (callback != null && notificationLayout != null) {
                final int[] location = new int[2];
                notificationLayout.getLocationOnScreen(location);
                final Rect taskScreenBounds = new Rect();
                taskScreenBounds.left = location[0];
                taskScreenBounds.top = location[1];
                taskScreenBounds.right = location[0] + notificationLayout.getWidth();
                taskScreenBounds.bottom = location[1] + notificationLayout.getHeight();
                callback.updateAodNotificationLocation(taskScreenBounds);
            }
        }
    }

    @Override
    public void onShow() {
        contentView.onShow();
    }

    @Override
    public void setAnimationState(int i) {
        // The content view is told first; updateState then runs the container's own fade.
        contentView.setAnimationState(i);
        updateState(i);
    }

    @Override
    public void refreshView() {
        contentView.refreshView();
        initBatteryView();
        // The battery is queried directly only when AodStateManager asks for it; otherwise the
        // cached value stored by updateView and destroyView is used.
        if (AodStateManager.getInstance().shouldQueryBattery()) {
            batteryPercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            AodStateManager.getInstance().setBatteryPercent(batteryPercent);
        } else {
            batteryPercent = AodStateManager.getInstance().getBatteryPercent();
        }

        String chargeState = AodPreferences.getChargeInfo(context);
        try {
            // Charge info is stored as power engine, plug state and charging flag, separated by
            // commas. A short or non-numeric string is caught and logged, and fields parsed before
            // the failure keep their new values.
            if (!TextUtils.isEmpty(chargeState)) {
                final String[] info = chargeState.split(",");
                powerEngine = Integer.parseInt(info[0]);
                pluggedState = Integer.parseInt(info[1]);
                charging = "true".equals(info[2]);
            }
        } catch (Exception e) {
            LogUtil.error("AodKeyguardViewContainer", "getCurChargeInfoState error: " + e.getMessage());
        }
        refreshContent();
        refreshNotification();
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.debug("AodKeyguardViewContainer", "updateView");
        // Request values replace the local ones, and the percent is cached before refreshContent
        // compares them with the previous values.
        charging = request.charging;
        batteryPercent = request.batteryPercent;
        powerEngine = request.powerEngine;
        pluggedState = request.pluggedState;
        AodStateManager.getInstance().setBatteryPercent(batteryPercent);
        refreshContent();
        if (notificationLayout != null) {
            notificationLayout.setNotificationList(request.packageList);
        }
        contentView.updateView(request);
    }

    public void handleTpClick() {
        LogUtil.info("AodKeyguardViewContainer", "handleTpClick");
        Point pos = new Point();
        // Taps are passed on only when the controller supports TP mode; the point comes from the
        // controller's clock point.
        if (AodTouchController.getInstance().isSupportTpMode() && notificationLayout != null) {
            AodTouchController.getInstance().getClockPoint(pos);
            notificationLayout.handleTpClick(pos);
        }
    }

    public void setBrightnessByAlpha(float alpha) {
        brightnessAlpha = alpha;
        applyAlpha();
    }

    /**
     * Same as handleTpClick, but with a point given by the caller.
     */
    public void handleTpClickAt(int x, int y) {
        LogUtil.info("AodKeyguardViewContainer", "handleTpClick test " + x + " " + y);
        Point pos = new Point(x, y);
        if (AodTouchController.getInstance().isSupportTpMode() && notificationLayout != null) {
            notificationLayout.handleTpClick(pos);
        }
    }

    public void setCallback(IntegrationAodPlugin.Callback callback) {
        LogUtil.info("AodKeyguardViewContainer", "handleTpClick");
        this.callback = callback;
    }

    private class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_KEYGUARD_TO_AOD_ANIMATION:
                    LogUtil.info("AodKeyguardViewContainer", "handleMessage: MSG_START_KEYGUARD_TO_AOD_ANIMATION");
                    // The fade starts only if the state is still 3. Its length is the time left
                    // until stateStartTime + 750, and a non-positive length becomes 50 ms in
                    // startAlphaAnimation.
                    if (state == 3) {
                        startAlphaAnimation(
                                1.0f,
                                (int) (stateStartTime + 750 - System.currentTimeMillis()),
                                0);
                    }
                    break;
                case MSG_START_LAUNCHER_TO_AOD_ANIMATION:
                    LogUtil.info("AodKeyguardViewContainer", "handleMessage: MSG_START_LAUNCHER_TO_AOD_ANIMATION");
                    // Same for state 6, with a 600 ms window.
                    if (state == 6) {
                        startAlphaAnimation(
                                1.0f,
                                (int) (stateStartTime + 600 - System.currentTimeMillis()),
                                2);
                    }
                    break;
            }
        }
    }
}
