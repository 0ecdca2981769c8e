/*
 * Hosts a plugin view on the system UI's always-on display and lock screen, showing, hiding,
 * moving and fading it as the display state changes. The host calls onCreate first to set up
 * contexts, the shared AodConnectHelper and a user-switch receiver, then onCreateAodElement to
 * supply the root view, Config and callback. After that come onKeyguardAodStateChanged,
 * onUpdateAodElement and onDestroyAodElement, with onDestroy last. Service events arrive through
 * KeyguardStateCallback and are posted to a main-looper handler that adds, updates or hides the
 * view. The shared state is mAlpha, mIsShow, mKeyguardShowState and the AodStateManager showing
 * flag, and each change is reported to the host as an AodShowState.
 */
package com.vivo.aod_keyguard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.systemui.plugins.AodShowState;
import com.android.systemui.plugins.Config;
import com.android.systemui.plugins.Contract;
import com.android.systemui.plugins.IntegrationAodPlugin;
import com.android.systemui.plugins.IntegrationAodState;
import com.android.systemui.plugins.annotations.Requires;
import com.vivo.aod_keyguard.Bean.WallpaperChangeBean;
import com.vivo.aod_keyguard.view.AodKeyguardViewContainer;
import com.vivo.services.nightpearl.NightPearlRequest;

import h1.PluginContextWrapper;

import j1.AodPreferences;
import j1.AodStateManager;
import j1.AodTextFormatter;
import j1.DisplayConfig;
import j1.WallpaperHelper;

import m1.ConfigHelper;
import m1.DensityManager;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;

/**
 * 这个类的作用是保存夜明珠相关的逻辑
 */
@Requires(target = IntegrationAodPlugin.class, version = 1)
public class AodPluginImpl implements IntegrationAodPlugin {
    private static final String TAG = "AodPluginImpl";
    /**
     * 锁屏状态下超时隐藏灭屏页的时间，单位 ms
     */
    private static final int HIDE_VIEW_DELAY_TIME = 3 * 1000;
    /**
     * Minimum time in ms between two location translations during update messages.
     */
    private static final int TRANSLATE_INTERVAL = 20 * 1000;
    /**
     * Delay in ms between removing the view in removeAndAddView and rebuilding it.
     */
    private static final int ADD_VIEW_TO_ROOT_DELAY_TIME = 800;
    /**
     * Set by the first onCreate and cleared in onDestroy; while it is set, any further onCreate
     * returns at once.
     */
    public static boolean sIsLoaded = false;
    /**
     * Holds the host's application context, assigned in onCreate.
     */
    public static Context sInstance;
    /**
     * Used as the starting alpha and as the fallback when updateAlpha gets a value outside 0 to 1.
     */
    public static final float DEFAULT_ALPHA = 0.80f;

    /**
     * Root supplied by the host. The view is attached only while this is non-null, and it is
     * nulled in onDestroyAodElement and onDestroy.
     */
    private FrameLayout mAodRootView;
    private Context mSysuiContext;
    private Context mPluginContext;
    // 是否正在展示灭屏页
    private boolean mIsShow = false;
    /**
     * Null until addNightPearlViewToRoot builds it and again after removal, so every view
     * operation here checks it first.
     */
    private AodKeyguardViewContainer mNightPearlView;
    /**
     * Tracks where the view sits; getLocation feeds every AodShowState sent to the host.
     */
    private DisplayConfig mViewLocationManager;
    /**
     * Timestamp compared with TRANSLATE_INTERVAL to space out translate calls.
     */
    private long mLastUpdateTranslateTime;
    /**
     * onCreate builds this around an empty FrameLayout, and onCreateAodElement replaces it with
     * the host's config; it holds the colors and the charging flag.
     */
    private Config mConfig;
    /**
     * Null until onCreateAodElement, so methods that report to the host check it first.
     */
    private IntegrationAodPlugin.Callback mCallback;
    private UserSwitchReceiver mUserSwitchBroadCastReceiver;
    private DisplayManager mDisplayManager;
    /**
     * Last alpha applied; it is kept even with no view, so a later add and each AodShowState use
     * it.
     */
    private float mAlpha = DEFAULT_ALPHA;
    /**
     * Latest state from the host, replayed through onKeyguardAodStateChanged when the view is
     * re-added.
     */
    private IntegrationAodState mIntegrationAodState = null;
    /**
     * Shared by all instances. It is created under the class lock in onCreate, dropped in
     * onDestroy once no callbacks remain, and read by the static UserSwitchReceiver.
     */
    private static AodConnectHelper sAodConnectHelper;
    /**
     * Written by the connect callbacks just before they post a message, and read by the handler
     * when that message runs.
     */
    private NightPearlRequest mNightPearlRequest;
    private KeyguardStateCallback mKeyguardShowStateCallback;
    private WallpaperChangeBean mWallpaperChangeBean;
    // 灭屏AOD相关展示状态
    private int mKeyguardShowState = 1;
    /**
     * Null while not registered, including after a registration that failed.
     */
    private SettingsObserver mSettingsObserver;
    /**
     * Wallpaper AOD style id seen at the last check, the baseline for the livewallpaper_aod_change
     * handling.
     */
    private int mLastStyleId;
    // 上一次灭屏页的状态 ID
    private int mLastStateId;

    /**
     * Ids 0 and 1 are internal timers, while 101 to 104 are posted by the service callbacks.
     */
    private static final int MSG_HIDE_VIEW_OVER_TIME = 0;
    private static final int MSG_ADD_VIEW_TO_ROOT = 1;
    private static final int MSG_ADD_VIEW_FROM_AOD = 101;
    private static final int MSG_INVALIDATE_VIEW_FROM_AOD = 102;
    private static final int MSG_UPDATE_VIEW_FROM_AOD = 103;
    private static final int MSG_HIDE_VIEW_FROM_AOD = 104;
    /**
     * Bound to the main looper, so all view work runs on the main thread whichever thread posts
     * the message.
     */
    private final PluginHandler mHandler = new PluginHandler(Looper.getMainLooper());

    /**
     * Creates the receiver and the location tracker at construction, so both exist before onCreate
     * uses them.
     */
    public AodPluginImpl() {
        mUserSwitchBroadCastReceiver = new UserSwitchReceiver();
        mViewLocationManager = new DisplayConfig();
        mLastUpdateTranslateTime = System.currentTimeMillis();
    }

    /**
     * 添加灭屏页
     */
    private void addNightPearlViewToRoot() {
        // Only one container exists at a time, so a second call does nothing until
        // removeNightPearlViewFromRoot clears the field.
        if (mNightPearlView != null) {
            return;
        }
        // Builds the view only when the remind-style setting for display 0 equals 352; with any
        // other value the field stays null and later view calls do nothing.
        if (SettingsUtils.getScreenOffRemindStyle(mPluginContext, 0) != 352) {
            return;
        }
        // Resets the translate timer so the first translate waits a full interval after creation.
        mLastUpdateTranslateTime = System.currentTimeMillis();
        // Rebuilds the plugin context at the standard density and wraps it before the view is
        // inflated with it.
        Context context = createStandardContext(mPluginContext);
        mPluginContext = new PluginContextWrapper(context, mPluginContext);
        mNightPearlView = new AodKeyguardViewContainer(mPluginContext, 0, mViewLocationManager);
        // -1 is MATCH_PARENT, so the container fills the root in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        mNightPearlView.setLayoutParams(layoutParams);
        mNightPearlView.setCallback(mCallback);
        // With no root the view is still built, only not attached.
        if (mAodRootView != null) {
            mAodRootView.addView(mNightPearlView);
        }

        // Reads mConfig, so onCreateAodElement must store the host config before calling this.
        mNightPearlView.setChargingState(mConfig.getShowAodWallpaperFromKeyguard());
        mNightPearlView.setGradientColors(mConfig.getKeyguardColor(), mConfig.getAodColor());

        // If the AOD is already showing, the view takes the stored alpha, is shown and reported;
        // otherwise it only gets full opacity and keeps its visibility.
        if (AodStateManager.getInstance().isAodShowing()) {
            updateAlpha(mAlpha);
            updateShowVisible(View.VISIBLE);
            updateKeyguardCallback();
        } else {
            updateAlpha(1f);
        }
    }

    /**
     * 创建标准化的Context，可以实现屏幕适配
     *
     * @param context 原始Context
     * @return 标准化的Context
     */
    private Context createStandardContext(Context context) {
        // Copies the configuration so changing densityDpi leaves the original resources untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        int density = DensityManager.getStandardDensityDpi(0);
        // A standard density of -1 keeps the original context. For example, with a current density
        // of 480 and a standard of 440, a new context at 440 is returned.
        if (configuration.densityDpi != density && density != -1) {
            LogUtil.info(TAG, "createStandardContext");
            configuration.densityDpi = density;
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    private void hideViewImpl() {
        LogUtil.info(TAG, "hideViewImpl");
        // The view is hidden only while the state is 1, but the host is notified in every case.
        if (mKeyguardShowState == 1) {
            updateShowVisible(View.INVISIBLE);
        }
        updateKeyguardCallback();
    }

    private void invalidateView() {
        if (mNightPearlView != null) {
            mNightPearlView.invalidateView();
        }
    }

    /**
     * A null request is passed on as is; with no view the call does nothing.
     */
    private void updateView(NightPearlRequest request) {
        if (mNightPearlView != null) {
            mNightPearlView.updateView(request);
        }
    }

    /**
     * AOD 服务连接回调
     */
    private class KeyguardStateCallback implements AodConnectHelper.ConnectCallback {

        @Override
        public void onReset() {

        }

        /**
         * Posts to the handler instead of calling the view, so the redraw runs on the main thread.
         */
        @Override
        public void invalidate() {
            LogUtil.info(TAG, "invalidate");
            mHandler.sendEmptyMessage(MSG_INVALIDATE_VIEW_FROM_AOD);
        }

        @Override
        public void onTpClick() {
            // Unlike the other callbacks, this one forwards straight to the view without posting
            // to the handler.
            LogUtil.info(TAG, "handleTpClick");
            if (mNightPearlView != null) {
                mNightPearlView.handleTpClick();
            }
        }

        @Override
        public void onHideView() {
            mHandler.sendEmptyMessage(MSG_HIDE_VIEW_FROM_AOD);
        }

        @Override
        public void onAddView(NightPearlRequest nightPearlRequest) {
            LogUtil.info(TAG, "addView");
            // Removes any pending timeout hide, so a hide scheduled for state 1 cannot hide the
            // view that is being added.
            mNightPearlRequest = nightPearlRequest;
            mHandler.removeMessages(MSG_HIDE_VIEW_OVER_TIME);
            mHandler.sendEmptyMessage(MSG_ADD_VIEW_FROM_AOD);
        }

        @Override
        public void onUpdateView(NightPearlRequest nightPearlRequest) {
            LogUtil.info(TAG, "updateView");
            mNightPearlRequest = nightPearlRequest;
            // Besides posting the update, asks the host for an AOD update with the argument 120.
            mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_FROM_AOD);
            if (mCallback != null) {
                mCallback.requestAodUpdate(120L);
            }
        }

        @Override
        public void onUpdateSuperX(String superX) {
            LogUtil.info(TAG, "updateSuperX");
        }
    }


    @SuppressLint("WrongConstant")
    private void registerBroadcastReceiver() {
        // Listens only for USER_SWITCHED, which UserSwitchReceiver forwards to the shared helper.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.USER_SWITCHED");
        // From API 33 the overload with an export flag is used; older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mSysuiContext.registerReceiver(mUserSwitchBroadCastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mSysuiContext.registerReceiver(mUserSwitchBroadCastReceiver, intentFilter);
        }
    }

    /**
     * 注册相关的 Observer（-1 表示所有用户）
     */
    private void registerSettingsObserver() {
        // The null check keeps repeated onCreateAodElement calls from registering twice, and the
        // reset on failure lets the next call try again.
        if (mSettingsObserver == null) {
            try {
                mSettingsObserver = new SettingsObserver(mHandler);
                mSysuiContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        SettingsUtils.getDisplayKey("screen_off_remind_style_sub_id", 0)), false, mSettingsObserver, -1);
                mSysuiContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        "screen_off_clock_notification_list"), false, mSettingsObserver, -1);
                mSysuiContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        "livewallpaper_aod_change"), false, mSettingsObserver, -1);
                mSysuiContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        "livewallpaper_reverse_support"), false, mSettingsObserver, -1);
                mSysuiContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        "wallpaper_apply_info_lock"), false, mSettingsObserver, -1);
            } catch (Exception e) {
                LogUtil.error(TAG, "registerSettingsObserver error: " + e.getMessage());
                mSettingsObserver = null;
            }
        }
    }

    /**
     * 移除灭屏页并延迟重新添加
     */
    private void removeAndAddView() {
        // Needs both the view and the root; with either missing nothing is removed or rescheduled.
        if (mNightPearlView == null || mAodRootView == null) {
            return;
        }
        // The time style is pushed to the host before the view is torn down.
        updateAodTimeStyle();
        removeNightPearlViewFromRoot();
        // Dropping any pending re-add makes a burst of setting changes rebuild once, 800 ms after
        // the last change.
        mHandler.removeMessages(MSG_ADD_VIEW_TO_ROOT);
        mHandler.sendEmptyMessageDelayed(MSG_ADD_VIEW_TO_ROOT, ADD_VIEW_TO_ROOT_DELAY_TIME);
    }

    /**
     * 移除灭屏页
     */
    private void removeNightPearlViewFromRoot() {
        LogUtil.info(TAG, "removeNightPearlViewFromRoot");
        // Keeps a local reference, because the field is cleared only after both removal attempts.
        AodKeyguardViewContainer pearlView = mNightPearlView;
        if (pearlView == null) {
            return;
        }
        // Removes the view from the root; each removal step catches its own exception, so a
        // failure here still lets the field be cleared below.
        try {
            if (mAodRootView != null) {
                pearlView.destroyView();
                mAodRootView.removeView(mNightPearlView);
            } else {
                LogUtil.info(TAG, "removeNightPearlViewFromRoot: AodRootView is null");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "removeNightPearlViewFromRoot aodRootView e: " + e.getMessage());
        }
        // Also detaches the view from any other parent it may have been added to.
        try {
            if (mNightPearlView.getParent() != null) {
                LogUtil.info(TAG, "removeNightPearlViewFromRoot getParent removeView");
                ((ViewGroup) mNightPearlView.getParent()).removeView(mNightPearlView);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "removeNightPearlViewFromRoot getParent e: " + e.getMessage());
        }
        pearlView.destroyView();
        mNightPearlView = null;
    }


    private void unregisterBroadcastReceiver() {
        // Needs the system UI context, which is null after onDestroy.
        if (mSysuiContext != null) {
            mSysuiContext.unregisterReceiver(mUserSwitchBroadCastReceiver);
        }
    }

    private void unregisterSettingsObserver() {
        if (mSettingsObserver != null) {
            mSysuiContext.getContentResolver().unregisterContentObserver(mSettingsObserver);
            mSettingsObserver = null;
        }
    }

    private void updateAlpha(float alpha) {
        // Out-of-range values fall back to the default. For example, 1.3 becomes 0.80, while 0.5
        // is kept.
        if (alpha < 0f || alpha > 1f) {
            alpha = DEFAULT_ALPHA;
        }
        mAlpha = alpha;
        if (mNightPearlView != null) {
            mNightPearlView.setBrightnessByAlpha(mAlpha);
        }
    }

    private void updateAnimationProgress(float progress) {
        // Clamps to 0 to 1 before the color mix is set, so -0.2 becomes 0 and 1.5 becomes 1.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        if (mNightPearlView != null) {
            mNightPearlView.setColorMixRatio(progress);
        }
    }

    @Override
    public void onUpdateAodOffMaskAlpha(float f) {
        // Inverts the mask alpha, so a mask of 0.25 gives 0.75.
        updateSurfaceViewAlpha(1f - f);
    }

    private void updateSurfaceViewAlpha(float surfaceViewAlpha) {
    }

    /**
     * 给 mNightPearlView 设置时间样式
     */
    private void updateAodTimeStyle() {
        if (mCallback != null) {
            int subId = AodPreferences.getStyleSubId(mPluginContext, 0);
            LogUtil.info(TAG, "updateAodTimeStyle: subId=" + subId);
            int timeStyle;
            // Only sub ids above 3000 and up to 4000 get the default time style. For example, 3500
            // gives default, while 3000 or 4001 gives wallpaper.
            if (subId > 3000 && subId <= 4000) {
                timeStyle = Contract.TIME_STYLE_DEFAULT;
            } else {
                timeStyle = Contract.TIME_STYLE_WALLPAPER;
            }
            mCallback.updateAodTimeStyle(timeStyle);
        } else {
            LogUtil.info(TAG, "updateAodTimeStyle: callback is null");
        }
    }

    private void updateKeyguardCallback() {
        if (mCallback == null) {
            LogUtil.error(TAG, "updateKeyguardCallback: callback is null");
            return;
        }
        // Sends a snapshot of the current location, alpha and mIsShow, so callers set alpha and
        // visibility before calling this.
        mCallback.onAodShowStateChanged(new AodShowState(0.0f, mViewLocationManager.getLocation(), mAlpha, mIsShow));
    }

    /**
     * mIsShow is true only after VISIBLE is applied to an existing view; INVISIBLE, GONE or a
     * missing view all make it false.
     */
    private void updateShowVisible(int visibility) {
        LogUtil.info(TAG, "updateShowVisible: " + visibility);
        if (mNightPearlView != null) {
            mNightPearlView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                mIsShow = true;
            } else {
                mIsShow = false;
            }
        } else {
            mIsShow = false;
        }
    }

    private class PluginHandler extends Handler {

        public PluginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_VIEW_OVER_TIME:
                    LogUtil.info(TAG, "handleMessage: MSG_HIDE_VIEW_OVER_TIME " + AodStateManager.getInstance().isAodShowing());
                    // Skips the hide if the AOD started showing again after the timeout was
                    // scheduled.
                    if (AodStateManager.getInstance().isAodShowing()) {
                        return;
                    }
                    hideViewImpl();
                    break;
                case MSG_ADD_VIEW_TO_ROOT:
                    LogUtil.info(TAG, "handleMessage: MSG_ADD_VIEW_TO_ROOT ");
                    // Re-adds the view after removeAndAddView, then replays the last state with a
                    // null previous state, so the state switch and the host report run again; with
                    // no state yet, the view stays hidden.
                    addNightPearlViewToRoot();
                    if (mIntegrationAodState != null) {
                        onKeyguardAodStateChanged(null, mIntegrationAodState);
                    } else {
                        updateShowVisible(View.INVISIBLE);
                    }
                    break;
                case MSG_ADD_VIEW_FROM_AOD:
                    LogUtil.info(TAG, "handleMessage: MSG_ADD_VIEW_FROM_AOD");
                    // Sets the shared showing flag first, which the timeout and other state
                    // handling read.
                    AodStateManager.getInstance().setAodShowing(true);
                    mLastUpdateTranslateTime = System.currentTimeMillis();
                    mViewLocationManager.resetLocation();

                    int subId = AodPreferences.getStyleSubId(mPluginContext, 0);
                    // Moves to the start location only when the view is not already shown and the
                    // sub id is above 2000.
                    if (!mIsShow) {
                        if (subId > 2000) {
                            mViewLocationManager.moveToStartLocation();
                        }
                    }
                    // Content is updated, then progress, alpha and visibility, so the final report
                    // carries the new alpha and mIsShow true.
                    updateView(mNightPearlRequest);
                    updateAnimationProgress(1f);
                    updateAlpha(mNightPearlRequest.luxValue);
                    updateShowVisible(View.VISIBLE);
                    updateKeyguardCallback();
                    break;
                case MSG_INVALIDATE_VIEW_FROM_AOD:
                    LogUtil.info(TAG, "handleMessage: MSG_INVALIDATE_VIEW_FROM_AOD");
                    invalidateView();
                    break;
                case MSG_UPDATE_VIEW_FROM_AOD:
                    LogUtil.info(TAG, "handleMessage: MSG_UPDATE_VIEW_FROM_AOD");
                    // Math.abs also covers a clock moved backwards. For example, with the last
                    // translate at 0 and now at 25000, the view moves and the timer resets; at
                    // 15000 it stays.
                    if (Math.abs(System.currentTimeMillis() - mLastUpdateTranslateTime) > TRANSLATE_INTERVAL
                            && AodTextFormatter.isTranslateEnabled()) {
                        mLastUpdateTranslateTime = System.currentTimeMillis();
                        mViewLocationManager.translate();
                    }
                    updateAlpha(mNightPearlRequest.luxValue);
                    updateView(mNightPearlRequest);
                    updateKeyguardCallback();
                    break;
                case MSG_HIDE_VIEW_FROM_AOD:
                    LogUtil.info(TAG, "handleMessage: MSG_HIDE_VIEW_FROM_AOD");
                    // Clears the showing flag even when the state is not 1 and the hide is
                    // skipped.
                    AodStateManager.getInstance().setAodShowing(false);
                    if (mKeyguardShowState != 1) {
                        LogUtil.info(TAG, "handleMessage: MSG_HIDE_VIEW_FROM_AOD not in AOD");
                        return;
                    }
                    if (mDisplayManager != null) {
                        Display display = mDisplayManager.getDisplay(0);
                        // With the default display on, the hide is delayed 500 ms through the
                        // timeout message, which checks the flag again; a new onAddView also
                        // removes that message.
                        if (display != null && display.getState() == Display.STATE_ON) {
                            LogUtil.info(TAG, "hideView delay");
                            mHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW_OVER_TIME, 500L);
                            return;
                        }
                    }
                    hideViewImpl();
                    break;
                default:
                    break;
            }
        }
    }

    private static class UserSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and empty actions before comparing the action.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("android.intent.action.USER_SWITCHED")) {
                // Forwards only when the shared helper exists and still has callbacks registered.
                if (sAodConnectHelper != null
                        && sAodConnectHelper.getCallbackCount() > 0) {
                    LogUtil.info(TAG, "UserSwitchBroadCastReceiver: ACTION_USER_SWITCHED ");
                    sAodConnectHelper.onUserSwitched();
                }
            }
        }
    }

    /**
     * 点击事件如果没有灭屏页，则不会处理
     */
    @Override
    public void onDoubleClickPoint(int x, int y) {
        // Passes the double-click point to the view, which handles the tap at those coordinates.
        if (mNightPearlView != null) {
            mNightPearlView.handleTpClickAt(x, y);
        }
    }

    @Override
    public void onKeyguardAodStateChanged(@Nullable IntegrationAodState integrationAodState,
                                          @NonNull IntegrationAodState integrationAodState2) {
        // The state is stored before anything else, so replays and the hide checks see the newest
        // value.
        mIntegrationAodState = integrationAodState2;
        mKeyguardShowState = integrationAodState2.getState();
        // The first switch runs only on a real state change or when no previous state is given; a
        // repeat of the same state skips it but still runs the alpha and progress steps below.
        if (integrationAodState == null || integrationAodState.getState() != integrationAodState2.getState()) {
            switch (integrationAodState2.getState()) {
                case 1:
                    // Schedules a hide after 3 s unless the AOD is showing; service events later
                    // remove or re-check it.
                    if (!AodStateManager.getInstance().isAodShowing()) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW_OVER_TIME, HIDE_VIEW_DELAY_TIME);
                    }
                    break;
                case 2:
                    mHandler.removeMessages(MSG_HIDE_VIEW_OVER_TIME);
                    updateShowVisible(View.INVISIBLE);
                    AodStateManager.getInstance().setKeyguardStateChanged(true);
                    break;
                case 3:
                    mHandler.removeMessages(MSG_HIDE_VIEW_OVER_TIME);
                    // With a previous state other than STATE_KEYGUARD, only a previous
                    // STATE_AOD_TO_KEYGUARD resets the location; with no previous state or
                    // STATE_KEYGUARD, the view is refreshed, shown and reset.
                    if (integrationAodState != null && integrationAodState.getState() != IntegrationAodState.STATE_KEYGUARD) {
                        if (integrationAodState.getState() == IntegrationAodState.STATE_AOD_TO_KEYGUARD) {
                            mViewLocationManager.resetLocation();
                        }
                    } else {
                        if (mNightPearlView != null) {
                            mNightPearlView.refreshView();
                        }
                        updateShowVisible(View.VISIBLE);

                        mViewLocationManager.resetLocation();
                    }
                    AodStateManager.getInstance().setKeyguardStateChanged(true);
                    break;
                case 4:
                case 7:
                    mHandler.removeMessages(MSG_HIDE_VIEW_OVER_TIME);
                    updateShowVisible(View.VISIBLE);
                    AodStateManager.getInstance().setKeyguardStateChanged(true);
                    break;
                case 5:
                    mHandler.removeMessages(MSG_HIDE_VIEW_OVER_TIME);

                    if (!AodStateManager.getInstance().isAodShowing()) {
                        updateShowVisible(View.INVISIBLE);
                    }
                    AodStateManager.getInstance().setKeyguardStateChanged(true);
                    break;
                case 6:
                    mHandler.removeMessages(MSG_HIDE_VIEW_OVER_TIME);
                    // Same pattern as state 3, keyed on STATE_LAUNCHER_KEYGUARD_READY and
                    // STATE_LAUNCHER_KEYGUARD_AOD_BACK.
                    if (integrationAodState != null && integrationAodState.getState() != IntegrationAodState.STATE_LAUNCHER_KEYGUARD_READY) {
                        if (integrationAodState.getState() == IntegrationAodState.STATE_LAUNCHER_KEYGUARD_AOD_BACK) {
                            mViewLocationManager.resetLocation();
                        }
                    } else {
                        if (mNightPearlView != null) {
                            mNightPearlView.refreshView();
                        }
                        updateShowVisible(View.VISIBLE);

                        mViewLocationManager.resetLocation();
                    }
                    AodStateManager.getInstance().setKeyguardStateChanged(true);
                    break;
                default:
                    break;
            }
            // 会切态, 而且会切换成某几种状态时才需要 callback
            if (integrationAodState == null || integrationAodState.getState() == IntegrationAodState.STATE_LAUNCHER_KEYGUARD_READY
                    || integrationAodState.getState() == IntegrationAodState.STATE_KEYGUARD
                    || integrationAodState2.getState() == IntegrationAodState.STATE_KEYGUARD) {
                updateKeyguardCallback();
            }
        }

        // Runs on every call, including repeated states: states 2, 4 and 7 force full opacity and
        // clear the showing flag, 3 and 6 force it only while not showing, and 5 always forces it.
        switch (integrationAodState2.getState()) {
            case 2:
            case 4:
            case 7:
                updateAlpha(1f);
                AodStateManager.getInstance().setAodShowing(false);
                break;
            case 3:
            case 6:
                if (!AodStateManager.getInstance().isAodShowing()) {
                    updateAlpha(1f);
                }
                break;
            case 5:
                updateAlpha(1f);
                break;
            default:
                break;

        }
        // Progress is inverted before clamping, so a process of 0.3 gives a mix ratio of 0.7.
        updateAnimationProgress(1f - integrationAodState2.getProcess());

        if (mNightPearlView != null) {
            mNightPearlView.setAnimationState(integrationAodState2.getState());
        }
    }

    @Override
    public void onCreate(Context context, Context context1) {
        LogUtil.info(TAG, "onCreate");
        // Only one instance may load at a time; a second onCreate before onDestroy leaves this
        // instance without contexts or registrations.
        if (sIsLoaded) {
            LogUtil.error(TAG, "onCreate return: has been loaded");
            return;
        }
        AodStateManager.getInstance().setAodShowing(false);
        sIsLoaded = true;
        mSysuiContext = context;
        // mPluginContext must exist before the Config's FrameLayout and ConfigHelper are created
        // below.
        Context pluginContext = createStandardContext(context1);
        mPluginContext = new PluginContextWrapper(pluginContext, context1);
        mDisplayManager = (DisplayManager) mSysuiContext.getSystemService(Context.DISPLAY_SERVICE);

        mConfig = new Config(new FrameLayout(mPluginContext), new Rect(), -1, -1, true);
        sInstance = mSysuiContext.getApplicationContext();
        mKeyguardShowStateCallback = new KeyguardStateCallback();
        ConfigHelper.getInstance(mPluginContext);

        mViewLocationManager.updateDisplayInfo(mSysuiContext);
        // The class lock keeps creation, registration and release of the shared helper in order
        // across instances.
        synchronized (AodPluginImpl.class) {
            if (sAodConnectHelper == null) {
                sAodConnectHelper = new AodConnectHelper(mSysuiContext);
            }
            sAodConnectHelper.registerCallback(mKeyguardShowStateCallback);
            registerBroadcastReceiver();
        }
    }

    @Override
    public void onCreateAodElement(@NonNull Config config, @NonNull IntegrationAodPlugin.Callback callback) {
        LogUtil.info(TAG, "onCreateAodElement");

        // Root, config and callback are stored first, because addNightPearlViewToRoot and
        // updateKeyguardCallback read them.
        mAodRootView = config.getAodRootView();
        mConfig = config;
        mCallback = callback;

        registerSettingsObserver();

        if (mPluginContext != null) {
            AodStateManager.getInstance().updateWallpaperState(mPluginContext);
        }
        mViewLocationManager.updateDisplayInfo(mSysuiContext);
        mViewLocationManager.setCallback(mCallback);
        mViewLocationManager.setRect(mConfig.getRect());
        mViewLocationManager.resetLocation();
        // Reports the reset location to the host before the view is added.
        updateKeyguardCallback();
        mHandler.removeMessages(MSG_ADD_VIEW_TO_ROOT);
        addNightPearlViewToRoot();
        // If the view was not built, this leaves mIsShow false instead of showing anything.
        updateShowVisible(View.VISIBLE);
        updateAnimationProgress(0f);
        updateAodTimeStyle();

        // Records the wallpaper style and state ids as the baseline that the settings observer
        // compares against.
        mWallpaperChangeBean = WallpaperHelper.getWallpaperChangeBean(mPluginContext);
        if (mWallpaperChangeBean != null && mWallpaperChangeBean.getAodFile() != null) {
            mLastStyleId = mWallpaperChangeBean.getAodFile().getStyleId();
            mLastStateId = mWallpaperChangeBean.getAodFile().getStateId();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "onDestroy");
        // Clearing the flag first allows a later onCreate to load again.
        sIsLoaded = false;
        synchronized (AodPluginImpl.class) {
            unregisterBroadcastReceiver();
            // Removes this instance's callback, and drops the shared helper once no instance still
            // uses it.
            sAodConnectHelper.unregisterCallback(mKeyguardShowStateCallback);
            if (sAodConnectHelper.getCallbackCount() == 0) {
                sAodConnectHelper = null;
            }
        }
        if (mNightPearlView != null) {
            mNightPearlView.destroyView();
        }
        if (mAodRootView != null) {
            mAodRootView.removeAllViews();
            mAodRootView = null;
        }
        // Removes every pending message, so no handler step runs against the contexts nulled
        // below.
        mHandler.removeCallbacksAndMessages(null);
        mSysuiContext = null;
        mPluginContext = null;
    }

    @Override
    public void onDestroyAodElement() {
        LogUtil.info(TAG, "onDestroyAodElement");
        // The pending re-add is removed first, so it cannot rebuild the view after teardown.
        mHandler.removeMessages(MSG_ADD_VIEW_TO_ROOT);
        unregisterSettingsObserver();
        removeNightPearlViewFromRoot();
        mViewLocationManager.resetLocation();
        mAodRootView = null;
    }

    @Override
    public void onUpdateAodElement(@NonNull int type, @NonNull Config config) {
        LogUtil.info(TAG, "onClockTypeUpdate " + type);
        // Dispatches on the update type, and any exception is logged instead of reaching the host.
        try {
            if (type == Contract.TYPE_UPDATE_RECT) {
                mViewLocationManager.setRect(config.getRect());
                if (mNightPearlView != null) {
                    mNightPearlView.onShow();
                }
            } else if (type == Contract.TYPE_UPDATE_ROOT_VIEW) {
                // Detaches from the old root, takes the new one and rebuilds the view there.
                removeNightPearlViewFromRoot();
                mAodRootView = config.getAodRootView();
                mViewLocationManager.updateDisplayInfo(mSysuiContext);
                addNightPearlViewToRoot();
                // Hides the new view only if the AOD is not showing, the state is 1, the default
                // display is not on and the show mode equals 3.
                if (!AodStateManager.getInstance().isAodShowing()) {
                    if (mKeyguardShowState == 1 && mDisplayManager != null) {
                        Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
                        if (display != null && display.getState() != Display.STATE_ON) {
                            if (SettingsUtils.getShowMode(mPluginContext, 0) == 3) {
                                LogUtil.info(TAG, "onClockTypeUpdate " + Contract.TYPE_UPDATE_ROOT_VIEW + " hideView for deskCalendar");
                                updateShowVisible(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else if (type == Contract.TYPE_UPDATE_WALLPAPER) {
                // The rect is optional here; a null one keeps the current location bounds.
                if (config.getRect() != null) {
                    mViewLocationManager.setRect(config.getRect());
                }
                mConfig.setShowAodWallpaperFromKeyguard(config.getShowAodWallpaperFromKeyguard());
                if (mNightPearlView != null) {
                    mNightPearlView.setChargingState(mConfig.getShowAodWallpaperFromKeyguard());
                }
            } else if (type == Contract.TYPE_UPDATE_COLOR) {
                LogUtil.info(TAG, "onClockTypeUpdate TYPE_UPDATE_COLOR " + config.getAodColor() + " " + config.getKeyguardColor());
                // Stores both colors in mConfig, so a view built later picks them up as well.
                mConfig.setAodColor(config.getAodColor());
                mConfig.setKeyguardColor(config.getKeyguardColor());
                if (mNightPearlView != null) {
                    mNightPearlView.setGradientColors(mConfig.getKeyguardColor(), mConfig.getAodColor());
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "onClockTypeUpdate error:" + e.getMessage());
        }
    }

    /**
     * 监听灭屏页相关设置的变化
     */
    private final class SettingsObserver extends ContentObserver {
        SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Dispatches on the last path segment, which for Settings.Secure URIs is the setting
            // name.
            String lastPathSegment = uri.getLastPathSegment();
            LogUtil.info(TAG, "SettingsObserver onChange: selfChange=" + selfChange + ", name=" + lastPathSegment);
            if (TextUtils.isEmpty(lastPathSegment)) {
                return;
            }
            switch (lastPathSegment) {
                case "screen_off_clock_notification_list":
                    // Refreshes notifications unless the AOD is showing in state 1.
                    if (!(AodStateManager.getInstance().isAodShowing() && mKeyguardShowState == 1)
                            && mNightPearlView != null) {
                        mNightPearlView.refreshNotification();
                    }
                    break;
                case "screen_off_remind_style_sub_id":
                    removeAndAddView();
                    break;
                case "livewallpaper_aod_change":
                    if (mPluginContext != null) {
                        WallpaperChangeBean bean = WallpaperHelper.getWallpaperChangeBean(mPluginContext);
                        if (bean != null && bean.getAodFile() != null) {
                            int curStyleId = bean.getAodFile().getStyleId();
                            int curStateId = bean.getAodFile().getStateId();
                            LogUtil.debug(TAG, "curStyleId = " + curStyleId + "mLastStyleId =" + mLastStyleId
                                    + "curStateId =" + curStateId + "mLastStateId =" + mLastStateId);
                            // With sub id 3, the same style and a changed state, the attached view
                            // is released instead of rebuilt. For example, style 5 going from
                            // state 1 to state 2 releases, while a move to style 6 rebuilds; the
                            // ids are updated either way.
                            if (AodPreferences.getStyleSubId(mPluginContext, 0) == 3 && curStyleId == mLastStyleId && curStateId != mLastStateId && mNightPearlView != null && mAodRootView != null) {
                                mNightPearlView.releaseView();
                            } else {
                                removeAndAddView();
                            }
                            mLastStyleId = curStyleId;
                            mLastStateId = curStateId;
                        }
                    }
                    break;
                case "livewallpaper_reverse_support":
                case "wallpaper_apply_info_lock":
                    // Both wallpaper settings only refresh the shared wallpaper state.
                    if (mPluginContext != null) {
                        AodStateManager.getInstance().updateWallpaperState(mPluginContext);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
