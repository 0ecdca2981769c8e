/*
 * Runs the screen-off clock overlay. A bound client sends add, update, invalidate and remove
 * requests, and each one is posted to a single handler on the main thread. That handler wraps a
 * view from ScreenViewFactory in a full-screen window, fades it in, and then asks the display to
 * settle. Views, containers, wake locks, animators, requests and lux-dimming flags live in sparse
 * arrays keyed by display id, and the code handles 0 and 4096. The expected order is add, then
 * invalidate (which starts the fade), any number of updates, and finally remove. A death recipient
 * tears every window down if the peer process dies. Settings observers, a broadcast receiver and
 * delayed messages also drive the SuperX card data, the wallpaper animation and log control.
 */
package com.vivo.nightpearl;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.hardware.display.VivoDisplayStateManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.FtFeature;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;

import com.vivo.framework.nightpearl.INightPearlInterface;
import com.vivo.nightpearl.utils.CalendarUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FingerprintHelper;
import com.vivo.nightpearl.utils.FingerprintHelper2;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.NightPearlManagerHelper;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.AViewBase;
import com.vivo.nightpearl.view.ScreenViewFactory;
import com.vivo.services.nightpearl.NightPearlRequest;

import e2.WeatherCodeMapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * As a DoubleTimeZoneUtil.ClockListener, onClockChanged is called for the secondary clock style.
 * onCreate registers that callback and onDestroy removes it.
 */
public class NightPearlShowService extends Service implements DoubleTimeZoneUtil.ClockListener {
    
    private final static String TAG = "NightPearlShowService";
    private static final Uri START_URI = Uri.parse("content://com.vivo.keyguard.model.provider.MagazineProvider/t_livewallpaper_start");
    private static final Uri CANCEL_URI = Uri.parse("content://com.vivo.keyguard.model.provider.MagazineProvider/t_livewallpaper_cancel");
    private WindowManager windowManager;
    private WallpaperManager wallpaperManager;
    private AlarmManager mAlarmManager;
    private PendingIntent mDisableInfinityIntent;
    private PowerManager mPowerManager;
    private ServiceHandler mHandler;
    private ActionReceiver mActionReceiver;
    private DoubleTimeZoneUtil mSettingsHelper;
    DisplayManager mDisplayManager = null;
    private boolean mAllowStartAnimation = true;
    private Object mMultiDisplayService = null;
    /**
     * Holds the display id last reported as focused by the multidisplay service. It starts at 0
     * and keeps its old value when the reflective query in onClockChanged fails.
     */
    private int mFocusScreenId = 0;
    private FingerprintHelper2 mHallDetect;
    /**
     * Holds the vertical centre of the fingerprint sensor, which is passed to DeviceUtils.setMode.
     * It stays 0 when no under-display sensor is found or the older helper never becomes ready.
     */
    private int mFingerY = 0;
    VivoDisplayStateManager mDisplayStateManager;
    /**
     * Holds the moduleId of the last add request for display 0 and for the other display.
     * getClockStyle passes these to requestDisplayState when the fade ends.
     */
    int mPrimaryClockStyle;
    int mSecondaryClockStyle;
    private ScreenViewFactory mViewFactory;

    /**
     * These codes are posted by ServiceBinder. arg1 always carries the display id, and obj is the
     * NightPearlRequest for add and update or the display's container for the others.
     */
    private static final int MSG_ADD_VIEW = 0;
    private static final int MSG_REMOVE_VIEW = 1;
    private static final int MSG_UPDATE_VIEW = 2;
    private static final int MSG_INVALIDATE_VIEW = 3;
    private static final int MSG_START_ANIMATION = 1001;
    private static final int MSG_STOP_ANIMATION = 1002;
    private static final int MSG_STOP_WALLPAPER_ANIMATION = 1003;
    private static final int MSG_BINDER_DEAD = 1004;
    private static final int MSG_UPDATE_SUPERX = 1005;
    private static final int MSG_REQUEST_SUPERX = 1006;
    /**
     * These drive the delayed two-step removal of silent views. Step 6 plays the exit animation,
     * and step 7 removes the window 300 ms later.
     */
    private static final int MSG_REMOVE_SLIENT_VIEW = 7;
    private static final int MSG_REMOVE_SLIENT_VIEW_DELAY = 6;
    private static final int MSG_REMOVE_SLIENT_VIEW_DELAY_TIME = 300;
    private static final int MSG_START_SILENT_VIEW_ANIMATION = 1007;
    /**
     * Together with the fixed 2.0 lower bound in updateAlpha, this forms a hysteresis band. A view
     * dims below 2 lux and only brightens again at 20 lux or above, so readings in between never
     * flip it.
     */
    private static final float LUX_ALPHA_THRESHOLD = 20.0f;
    /**
     * Clock styles 401 through 406 get a 0.6 alpha at normal brightness in updateAlpha, while most
     * other styles get 0.8.
     */
    private static final int MIN_DAY_CLOCK_NO = 401;
    private static final int MAX_DAY_CLOCK_NO = 406;
    private static final int AF_BLUE_WALLPAPER_CLOCK_NO = 702;
    /**
     * Clock styles 700 through 702 skip the container fade. The view itself starts fully
     * transparent, and updateAlpha sets its alpha when the start animation runs.
     */
    private static final int AF_ALONE_NO = 700;
    private static final int CLOCK_20_NO = 20;
    private static final int CLOCK_316_NO = 316;
    private static final String ACTION_CHANGE_BACKGROUND = "galaxy_action_ACTION_GALAXY_CHANGE_BACKGROUND";
    private static final String ACTION_START_ANIMATION = "galaxy_action_ACTION_GALAXY_START_ANIMATION";
    private static final String ACTION_PAUSE = "galaxy_action_ACTION_GALAXY_PAUSE";
    private static final String EXTRA_HAS_BACKGROUND = "has_background";
    private static final String EXTRA_RESET_STATUS = "reset_status";
    private static final String EXTRA_ROTATE_DIRECTION = "rotate_direction";
    private static final String EXTRA_ROTATE_TYPE = "rotate_type";
    private static final String VIVO_INTENT_ACTION_DISABLE_INFINITY = "vivo.intent.action.DISABLE_INFINITY";
    private SettingsObserver mSettingsObserver;
    /**
     * These hold the primary overlay per display. A non-null container means a window is attached,
     * and removeView clears both entries together.
     */
    private SparseArray<AViewBase> mPrimaryViews = new SparseArray<>();
    private SparseArray<FrameLayout> mPrimaryContainers = new SparseArray<>();
    /**
     * These hold the silent overlay used on the Pd2170 series, kept in parallel with the primary
     * maps.
     */
    private SparseArray<AViewBase> mSilentViews = new SparseArray<>();
    private SparseArray<FrameLayout> mSliientContainers = new SparseArray<>();
    /**
     * Each display gets one wake lock, created in onCreate for ids 0 and 4096. Other display ids
     * have no lock, so acquireWakeLock does nothing for them.
     */
    private SparseArray<PowerManager.WakeLock> mWakeLocks = new SparseArray<>();
    /**
     * Holds the fade-in animator per display, shared by primary and silent views. Starting a new
     * fade replaces the entry, and removal cancels the animator if it is running.
     */
    private SparseArray<ObjectAnimator> mAnimators = new SparseArray<>();
    /**
     * Gates every wallpaper command and the DISABLE_INFINITY alarm. addView resets it to false for
     * each new view.
     */
    private boolean mHasBackground = false;
    // per display: whether the view is currently dimmed for low ambient light
    private SparseBooleanArray mLuxDimming = new SparseBooleanArray();
    /**
     * Holds the last add request per display, so MSG_START_ANIMATION can reapply the lux alpha for
     * styles 700 through 702.
     */
    private SparseArray<NightPearlRequest> mRequests = new SparseArray<>();
    /**
     * A single flag shared by all displays. It is cleared on add and remove and set once
     * invalidateView posts the fade, so foldable devices fade in only once per added view.
     */
    private boolean mAnimationShowed = false;
    /**
     * Holds the viewId of the most recent add. On the Pd2170 series it decides whether a later
     * invalidate targets the silent view or the primary view.
     */
    private int mCurrentViewId;

    /**
     * Calls the power manager's blockReallyGoToSleepFromDozing by reflection. A missing method, an
     * access failure or a false return value is only logged, so the caller never learns whether
     * the call took effect.
     */
    private void setBlockReallyGoToSleep(boolean blockReally) {
        LogUtil.info(TAG, "blockReallyGoToSleepFromDozing blocked:" + blockReally);
        if (mPowerManager == null) {
            return;
        }
        LogUtil.debug(TAG, "blockReallyGoToSleepFromDozing blocked:" + blockReally);
        Method method = null;
        Class<?> powerClz = mPowerManager.getClass();
        try {
            method = powerClz.getDeclaredMethod("blockReallyGoToSleepFromDozing", Boolean.TYPE);
            if (method != null && !((Boolean) method.invoke(mPowerManager, Boolean.valueOf(blockReally))).booleanValue()) {
                LogUtil.error(TAG, "blockReallyGoToSleepFromDozing fail.");
            }
        } catch (NoSuchMethodException e) {
            LogUtil.error(TAG, "blockReallyGoToSleepFromDozing NoSuchMethodException");
        } catch (IllegalAccessException e2) {
            LogUtil.error(TAG, "blockReallyGoToSleepFromDozing IllegalAccessException " + e2.toString());
        } catch (InvocationTargetException e3) {
            LogUtil.error(TAG, "blockReallyGoToSleepFromDozing InvocationTargetException " + e3.toString());
        }
    }

    /**
     * Watches the two Settings.System keys registered in registerSettingsObserver. A change to
     * either one re-evaluates SuperX at once, and any other path segment is ignored.
     */
    private class SettingsObserver extends ContentObserver {
        SettingsObserver() {
            super(new Handler());
        }
        
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String observedType = uri.getLastPathSegment();
            LogUtil.info(TAG, "onChange type = " + observedType);
            switch (observedType) {
                case "screen_off_remind":
                case "superx_nightpearl_notification":
                    sendUpdateSuperXMsg(true);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Gathers system services, builds the per-display wake locks and finds the fingerprint sensor
     * position. It then schedules the first SuperX check and registers the receiver and settings
     * observer that onDestroy later removes.
     */
    @Override
    public void onCreate() {
        LogUtil.debug(TAG, "onCreate: ");
        // The handler must exist before sendUpdateSuperXMsg runs at the end of this method,
        // because that method silently does nothing while mHandler is null.
        mHandler = new ServiceHandler();
        mViewFactory = new ScreenViewFactory(this);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (DeviceUtils.getInstance().isAndroid9OrLater()) {
            mDisplayStateManager = (VivoDisplayStateManager) getSystemService("vivo_display_state");
        }
        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mMultiDisplayService = getSystemService("multidisplay");
        // The pending broadcast is limited to this app's package. MSG_STOP_ANIMATION arms it as an
        // alarm and removeView cancels it.
        Intent notifyDismissIntent = new Intent(VIVO_INTENT_ACTION_DISABLE_INFINITY);
        notifyDismissIntent.setPackage(AODApplication.getAppContext().getPackageName());
        mDisableInfinityIntent = PendingIntent.getBroadcast(this, 0, notifyDismissIntent, 67108864);
        mSettingsHelper = DoubleTimeZoneUtil.getInstance(getApplicationContext());
        mSettingsHelper.registerCallbackForStyle(this, DoubleTimeZoneUtil.styleSecondary);
        if (mPowerManager != null) {
            // Wake locks are not reference counted, so however many acquire calls are made, one
            // release or one timeout drops the lock. The display binding is set by reflection, and
            // a failure there is logged while the lock stays in the map.
            PowerManager.WakeLock primaryWakeLock = mPowerManager.newWakeLock(128, "NightPearlShowServicePrimaryDisplay");
            primaryWakeLock.setReferenceCounted(false);
            if (DeviceUtils.getInstance().isAndroid9OrLater()) {
                try {
                    ReflectUtils.invokeDeclaredMethod(primaryWakeLock, "setDisplayId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
                } catch (Exception e) {
                    LogUtil.logThrowable(TAG, e);
                    LogUtil.error(TAG, "e:" + e);
                }
            }
            mWakeLocks.put(0, primaryWakeLock);
            PowerManager.WakeLock secondWakeLock = mPowerManager.newWakeLock(128, "NightPearlShowServiceSecondDisplay");
            secondWakeLock.setReferenceCounted(false);
            if (DeviceUtils.getInstance().isAndroid9OrLater()) {
                try {
                    ReflectUtils.invokeDeclaredMethod(secondWakeLock, "setDisplayId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(4096)});
                } catch (Exception e2) {
                    LogUtil.logThrowable(TAG, e2);
                    LogUtil.error(TAG, "e:" + e2);
                }
            }
            mWakeLocks.put(4096, secondWakeLock);
        } else {
            LogUtil.error(TAG, "mPowerManager is null;");
        }
        // Android 12 and later read the sensor position synchronously. For example, a sensor top
        // of 2000 and a height of 200 give mFingerY = 2000 + 100 = 2100.
        if (DeviceUtils.getInstance().isAndroid12OrLater()) {
            if (FingerprintHelper.isUnderDisplayFingerprint(AODApplication.getAppContext())) {
                mFingerY = FingerprintHelper.getFingerprintSensorTop(AODApplication.getAppContext()) + (FingerprintHelper.getFingerprintSensorHeight(AODApplication.getAppContext()) / 2);
                DeviceUtils.getInstance().setMode(mFingerY);
            }
        } else if (DeviceUtils.getInstance().isAndroid9OrLater()) {
            // Android 9 to 11 get the position asynchronously through FingerprintHelper2. Any
            // Throwable from creating the helper is logged and leaves mFingerY at 0.
            try {
                mHallDetect = FingerprintHelper2.create(this, new FingerprintHelper2.FingerprintListener() {

                    @Override
                    public void onReady() {
                        if (!(mHallDetect == null || !mHallDetect.isReady())) {
                            // This takes the midpoint of the sensor's top and bottom edges. For
                            // example, a top of 2000 and a bottom of 2200 give 2100. If the helper
                            // is not ready, setMode still runs with the current mFingerY.
                            mFingerY = (mHallDetect.getSensorTop() + mHallDetect.getSensorBottom()) / 2;
                            LogUtil.debug(TAG, "onReady: mFingerY = " + mFingerY);
                        }
                        DeviceUtils.getInstance().setMode(mFingerY);
                    }

                    @Override
                    public void onError(int reason) {
                    }
                });
            } catch (Throwable t) {
                LogUtil.error(TAG, "onCreate setFingerY error!!");
            }
        }
        // Passing false delays the first SuperX evaluation by 5 seconds.
        sendUpdateSuperXMsg(false);
        registerActionReceiver();
        registerSettingsObserver();
        // Creates the CalendarUtils singleton early. onDestroy releases it, and failures in either
        // place are only logged.
        try {
            CalendarUtils.getInstance();
        } catch (Exception e3) {
            LogUtil.info(TAG, "failed init calendarUtils");
        }
    }

    /**
     * SCREEN_ON, log-switch, resource-update, package-clear and user-unlock broadcasts all go to
     * ActionReceiver. onDestroy unregisters it.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.vivo.bbklog.action.CHANGED");
        intentFilter.addAction("vivo.intent.action.CBS_UPDATE_RES");
        intentFilter.addAction("vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.assistant");
        intentFilter.addAction("android.intent.action.USER_UNLOCKED");
        mActionReceiver = new ActionReceiver();
        registerReceiver(mActionReceiver, intentFilter, null, null);
    }

    private void registerSettingsObserver() {
        ContentResolver cr = getContentResolver();
        mSettingsObserver = new SettingsObserver();
        cr.registerContentObserver(Settings.System.getUriFor("screen_off_remind"), false, mSettingsObserver);
        cr.registerContentObserver(Settings.System.getUriFor("superx_nightpearl_notification"), false, mSettingsObserver);
    }

    private void unregisterSettingsObserver() {
        if (mSettingsObserver != null) {
            getContentResolver().unregisterContentObserver(mSettingsObserver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind: ");
        return new ServiceBinder();
    }

    private void registerDeathRecipient() {
        NightPearlManagerHelper.getInstance().registerDeathRecipient(mDeathRecipient);
    }

    /**
     * The display's container is stored as obj so that removeMessages(what, container) cancels
     * only that display's pending messages. When no container exists, obj is null.
     */
    Message createPrimaryMessage(int what, int displayId) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = displayId;
        message.obj = mPrimaryContainers.get(displayId);
        return message;
    }

    Message createSilentMessage(int what, int displayId) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = displayId;
        message.obj = mSliientContainers.get(displayId);
        return message;
    }

    /**
     * Builds messages whose obj is a NightPearlRequest, used for add and update.
     */
    Message createMessageWithObj(int what, int displayId, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = displayId;
        message.obj = obj;
        return message;
    }

    /**
     * Handles commands sent by startService, reading the "msg" and "displayId" extras. If the
     * intent is null, the lookup throws, the error is logged, and msg stays -1, so the switch does
     * nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int msg = -1;
        int displayId = 0;
        try {
            msg = intent.getIntExtra("msg", -1);
            displayId = intent.getIntExtra("displayId", 0);
        } catch (Exception e) {
            LogUtil.info(TAG, "onStartCommand get intent msg failed");
        }
        LogUtil.info(TAG, "onStartCommand: displayid = " + displayId + " msg = " + msg);
        switch (msg) {
            // Command 4 refreshes the theme thumbnail for the given display through FileUtils.
            case 4:
                FileUtils.updateThumbForItheme(-1, true, displayId);
                break;
            // Command 5 forwards to the primary view on display 0 only, whatever displayId was
            // sent. It is ignored when no view is attached there.
            case 5:
                if (mPrimaryViews.get(0) != null) {
                    mPrimaryViews.get(0).handleCommand();
                    break;
                }
                break;
            case 9:
                // The weather clocks' refresh alarm: ask the weather app for the city's weather,
                // then the clocks may schedule the next refresh.
                PrefsUtils.setLastUpdateTime(this, System.currentTimeMillis());
                WeatherCodeMapper.requestWeather(this, intent.getStringExtra("cityId"),
                        intent.getStringExtra("cityName"));
                WeatherCodeMapper.setRequesting(false);
                break;
        }
        // The death recipient is registered on every start command, not just the first.
        registerDeathRecipient();
        return 2;
    }

    /**
     * Runs when the peer binder dies. It unregisters itself first, so a later
     * registerDeathRecipient starts fresh. Below Android 9 it also unblocks sleep, then posts
     * MSG_BINDER_DEAD so window removal happens on the handler thread.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        
        @Override
        public void binderDied() {
            LogUtil.info(TAG, "binderDied");
            NightPearlManagerHelper.getInstance().unregisterDeathRecipient(mDeathRecipient);
            if (!DeviceUtils.getInstance().isAndroid9OrLater()) {
                setBlockReallyGoToSleep(false);
            }
            mHandler.sendEmptyMessage(MSG_BINDER_DEAD);
        }
    };

    /**
     * Any display id other than 0 maps to the secondary style. For example, both 4096 and 1 return
     * mSecondaryClockStyle.
     */
    private int getClockStyle(int displayId) {
        return displayId == 0 ? mPrimaryClockStyle : mSecondaryClockStyle;
    }

    /**
     * Builds and attaches the primary overlay window for a display. It does nothing except log if
     * a view already exists there, so a second add without a remove is dropped. The fade itself
     * starts later, in invalidateView.
     */
    private void addView(int displayId, NightPearlRequest request) {
        if (mPrimaryViews.get(displayId) == null) {
            LogUtil.info(TAG, "addView request = "  + request);
            if (displayId == 0) {
                mPrimaryClockStyle = request.moduleId;
            } else {
                mSecondaryClockStyle = request.moduleId;
            }
            int currentViewId = request.viewId;
            mHasBackground = false;
            LogUtil.info(TAG, "addView: viewId = " + currentViewId);
            mPrimaryViews.put(displayId, mViewFactory.createView(currentViewId, request, displayId));
            mRequests.put(displayId, request);
            mPrimaryContainers.put(displayId, new FrameLayout(this));
            mLuxDimming.put(displayId, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            if (mHasBackground) {
                mPrimaryViews.get(displayId).setBackgroundResource(R.drawable.infinity);
            }
            mPrimaryContainers.get(displayId).addView(mPrimaryViews.get(displayId), params);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1);
            // The window type is read by reflection from a hidden LayoutParams field. If the field
            // is missing, the type falls back to 2008.
            int windowType = 2008;
            if (DeviceUtils.getInstance().isSdm660() || DeviceUtils.getInstance().mSdkVersion >= 26) {
                try {
                    windowType = WindowManager.LayoutParams.class.getDeclaredField("TYPE_BOOT_PROGRESS").getInt(WindowManager.LayoutParams.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "e:" + e);
                }
                lp.type = windowType;
            } else {
                try {
                    windowType = WindowManager.LayoutParams.class.getDeclaredField("TYPE_SECURE_SYSTEM_OVERLAY").getInt(WindowManager.LayoutParams.class);
                } catch (Exception e2) {
                    LogUtil.error(TAG, "e:" + e2);
                }
                lp.type = windowType;
            }
            // The window takes no focus and is laid out over the whole screen, ignoring system bar
            // limits.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Below Android 9, the value of PRIVATE_FLAG_FORCE_HIDE_BELOW is copied into
            // privateFlags by reflection.
            if (!DeviceUtils.getInstance().isAndroid9OrLater()) {
                try {
                    Field field = WindowManager.LayoutParams.class.getDeclaredField("PRIVATE_FLAG_FORCE_HIDE_BELOW");
                    if (field != null) {
                        ReflectUtils.setFieldValue(lp, "privateFlags", Integer.valueOf(field.getInt(lp)));
                    }
                } catch (Exception e3) {
                    LogUtil.error(TAG, "addView LayoutParams e:" + e3);
                }
            }
            if (DeviceUtils.getInstance().isAndroid9OrLater()) {
                lp.layoutInDisplayCutoutMode = 1;
            }
            lp.format = DeviceUtils.getInstance().isAndroid9OrLater() ? -2 : 3;
            // On supported models, the preferred display for the window is set from the hidden
            // PREFER_DISPLAY_PRIMARY or PREFER_DISPLAY_SECONDARY constant, depending on whether
            // displayId is 0.
            if (PrefsUtils.isSupportedModel()) {
                if (displayId == 0) {
                    try {
                        Field field2 = ReflectUtils.getField2(WindowManager.LayoutParams.class, "PREFER_DISPLAY_PRIMARY");
                        if (field2 != null) {
                            ReflectUtils.setFieldValue(lp, "preferedDisplay", Integer.valueOf(field2.getInt(lp)));
                        }
                    } catch (Exception e4) {
                        LogUtil.error(TAG, "addView LayoutParams e:" + e4);
                    }
                } else {
                    try {
                        Field field3 = ReflectUtils.getField2(WindowManager.LayoutParams.class, "PREFER_DISPLAY_SECONDARY");
                        if (field3 != null) {
                            ReflectUtils.setFieldValue(lp, "preferedDisplay", Integer.valueOf(field3.getInt(lp)));
                        }
                    } catch (Exception e5) {
                        LogUtil.error(TAG, "addView LayoutParams e:" + e5);
                    }
                }
            }
            lp.rotationAnimation = 2;
            lp.screenOrientation = 5;
            lp.setTitle("AOD");
            // This assigns privateFlags outright rather than OR-ing into it. On supported models
            // it replaces any value copied by the pre-Android 9 block above.
            if (PrefsUtils.isSupportedModel()) {
                try {
                    Field field4 = lp.getClass().getDeclaredField("privateFlags");
                    field4.setAccessible(true);
                    field4.set(lp, 33554432);
                } catch (NoSuchFieldException e6) {
                    LogUtil.error(TAG, "addView e:" + e6);
                } catch (IllegalArgumentException e7) {
                    LogUtil.error(TAG, "addView e:" + e7);
                } catch (IllegalAccessException e8) {
                    LogUtil.error(TAG, "addView e:" + e8);
                }
            }
            // Holds the display's wake lock for 300 ms while the window is being added.
            acquireWakeLock(displayId, 300L);
            // Styles 700 through 702 hide only the view and leave the container opaque. For all
            // other styles the container starts at alpha 0, unless smart AOD is enabled, so that
            // MSG_START_ANIMATION can fade it in while updateAlpha sets the view's own level.
            int clockStyle = SettingsUtils.getScreenOffRemindStyle(getApplicationContext(), displayId);
            if (clockStyle >= AF_ALONE_NO && clockStyle <= AF_BLUE_WALLPAPER_CLOCK_NO) {
                mPrimaryViews.get(displayId).setAlpha(0.0f);
            } else {
                if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                    LogUtil.debug(TAG, "Special display mode , ignore this animation!");
                } else {
                    mPrimaryContainers.get(displayId).setAlpha(0.0f);
                }
                updateAlpha(request, displayId, true);
            }
            // The finished layout params are kept as the container's tag.
            mPrimaryContainers.get(displayId).setTag(lp);
            if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                try {
                    DeviceUtils.getInstance().setNightMode(mPrimaryContainers.get(displayId), 0);
                } catch (Exception e9) {
                    LogUtil.error(TAG, "e:" + e9);
                }
            }
            // Clearing mAnimationShowed here ensures the next invalidateView posts a fade, even on
            // foldable devices.
            windowManager.addView(mPrimaryContainers.get(displayId), lp);
            mPrimaryContainers.get(displayId).invalidate();
            mAnimationShowed = false;
            return;
        }
        LogUtil.error(TAG, "addViewLocked ERROR view is not null for now.");
    }

    /**
     * Builds a silent overlay for a display, replacing any existing one immediately. Unlike
     * addView, it always uses the TYPE_BOOT_PROGRESS window type and sets neither a preferred
     * display nor private flags.
     */
    private void addSilentView(int displayId, NightPearlRequest request) {
        if (mSilentViews.get(displayId) != null) {
            removeSilentView(true, false, displayId);
        }
        if (mSilentViews.get(displayId) == null) {
            LogUtil.info(TAG, "addSilentView request = "  + request);
            if (displayId == 0) {
                mPrimaryClockStyle = request.moduleId;
            } else {
                mSecondaryClockStyle = request.moduleId;
            }
            int currentViewId = request.viewId;
            mSilentViews.put(displayId, mViewFactory.createView(currentViewId, request, displayId));
            mRequests.put(displayId, request);
            mSliientContainers.put(displayId, new FrameLayout(this));
            mLuxDimming.put(displayId, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            mSliientContainers.get(displayId).addView(mSilentViews.get(displayId), params);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1);
            int windowType = 2008;
            try {
                windowType = WindowManager.LayoutParams.class.getDeclaredField("TYPE_BOOT_PROGRESS").getInt(WindowManager.LayoutParams.class);
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
            lp.type = windowType;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (DeviceUtils.getInstance().isAndroid9OrLater()) {
                lp.layoutInDisplayCutoutMode = 1;
            }
            lp.format = DeviceUtils.getInstance().isAndroid9OrLater() ? -2 : 3;
            lp.rotationAnimation = 2;
            lp.screenOrientation = 5;
            lp.setTitle("AOD");
            acquireWakeLock(displayId, 300L);
            // The container starts invisible, and MSG_START_SILENT_VIEW_ANIMATION fades it in over
            // 50 ms.
            mSliientContainers.get(displayId).setAlpha(0.0f);
            updateAlpha(request, displayId, true);
            mSliientContainers.get(displayId).setTag(lp);
            if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                try {
                    DeviceUtils.getInstance().setNightMode(mSliientContainers.get(displayId), 0);
                } catch (Exception e2) {
                    LogUtil.error(TAG, "e:" + e2);
                }
            }
            windowManager.addView(mSliientContainers.get(displayId), lp);
            mSliientContainers.get(displayId).invalidate();
        } else {
            LogUtil.error(TAG, "addViewLocked ERROR view is not null for now.");
        }
        // Restarts an 1800 ms timer that removes the silent view on display 0 with its exit
        // animation, whichever display was added.
        mHandler.removeMessages(MSG_REMOVE_SLIENT_VIEW_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_REMOVE_SLIENT_VIEW_DELAY, 1800);
    }

    /**
     * Applies a new request to an attached primary view. A request whose viewId differs from the
     * view's own id is ignored, so a switch of view needs a remove followed by an add.
     */
    private void updateView(int displayId, NightPearlRequest request) {
        if (mPrimaryViews.get(displayId) != null) {
            LogUtil.info(TAG, "updateview request = " + request);
            acquireWakeLock(displayId, 300L);
            int viewId = request.viewId;
            if (viewId == mPrimaryViews.get(displayId).getOwnViewId()) {
                updateAlpha(request, displayId, false);
                mPrimaryViews.get(displayId).updateRequest(request);
            } else {
                LogUtil.info(TAG, "updateView: currentViewId != mNightPearlView.getOwnViewId() " + viewId);
                return;
            }
        } else {
            LogUtil.error(TAG, "updateView: mNightPearlView is null!");
        }
    }

    /**
     * Sets the view's alpha from the request's lux value, with hysteresis held in mLuxDimming.
     * Below 2 lux on an undimmed view, alpha drops to 0.3, or 0.2 on 2132-series devices without
     * smart AOD. At 20 lux or above on a dimmed view, alpha rises to the style level. Between
     * those values it only changes when forceSet is true.
     */
    private void updateAlpha(NightPearlRequest request, int displayId, boolean forceSet) {
        float highAlpha;
        int clockStyle = SettingsUtils.getScreenOffRemindStyle(getApplicationContext(), displayId);
        if (request.luxValue < 2.0f && !mLuxDimming.get(displayId)) {
            try {
                acquireWakeLock(displayId, 500L);
                if (DeviceUtils.getInstance().isSeries2132OrLater() && !SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                    mPrimaryViews.get(displayId).setAlpha(0.2f);
                } else {
                    mPrimaryViews.get(displayId).setAlpha(0.3f);
                }
                mLuxDimming.put(displayId, true);
            } catch (Exception e) {
                LogUtil.error(TAG, "mRequest.luxValue add e" + e);
            }
            LogUtil.debug(TAG, "mRequest.luxValue setAlpha  0.3f display " + displayId);
        } else if (request.luxValue >= LUX_ALPHA_THRESHOLD && mLuxDimming.get(displayId)) {
            try {
                acquireWakeLock(displayId, 500L);
                if (clockStyle == CLOCK_20_NO) {
                    highAlpha = 0.8f;
                } else if (clockStyle < MIN_DAY_CLOCK_NO || clockStyle > MAX_DAY_CLOCK_NO) {
                    highAlpha = clockStyle == CLOCK_316_NO ? 0.6f : 0.8f;
                } else {
                    highAlpha = 0.6f;
                }
                mPrimaryViews.get(displayId).setAlpha(highAlpha);
                mLuxDimming.put(displayId, false);
            } catch (Exception e2) {
                LogUtil.error(TAG, "mRequest.luxValue delete e" + e2);
            }
            LogUtil.debug(TAG, "mRequest.luxValue HIGH_LUX setAlpha clockStyle=" + clockStyle + ", display " + displayId);
        } else if (forceSet) {
            try {
                if (clockStyle == CLOCK_20_NO) {
                    mPrimaryViews.get(displayId).setAlpha(0.8f);
                } else if (clockStyle < MIN_DAY_CLOCK_NO || clockStyle > MAX_DAY_CLOCK_NO) {
                    mPrimaryViews.get(displayId).setAlpha(clockStyle == CLOCK_316_NO ? 0.6f : 0.8f);
                } else {
                    mPrimaryViews.get(displayId).setAlpha(0.6f);
                }
                LogUtil.debug(TAG, "mRequest.luxValue setAlpha clockStyle=" + clockStyle + ", display " + displayId);
                mLuxDimming.put(displayId, false);
            } catch (Exception e3) {
                LogUtil.error(TAG, "mRequest.luxValue add e" + e3);
            }
        }
    }

    /**
     * Detaches the primary window for a display and frees its view. Any pending animation messages
     * for that container are dropped, and a running fade is cancelled. With no container present
     * it only logs, but the alarm cancel and memory trim below still run.
     */
    private void removeView(boolean immediately, int displayId) {
        LogUtil.info(TAG, "removeView: immediate = " + immediately);
        if (mPrimaryContainers.get(displayId) != null) {
            // The background reset uses the container's window token, so it must run before the
            // window is removed.
            if (mHasBackground) {
                changeBackground(true, false, displayId);
            }
            if (immediately) {
                windowManager.removeViewImmediate(mPrimaryContainers.get(displayId));
            } else {
                windowManager.removeView(mPrimaryContainers.get(displayId));
            }
            // These messages were keyed by this container in createPrimaryMessage, so other
            // displays' pending messages are untouched.
            mHandler.removeMessages(MSG_START_ANIMATION, mPrimaryContainers.get(displayId));
            mHandler.removeMessages(MSG_STOP_ANIMATION, mPrimaryContainers.get(displayId));
            mHandler.removeMessages(MSG_STOP_WALLPAPER_ANIMATION, mPrimaryContainers.get(displayId));

            if (mAnimators.get(displayId) != null) {
                if (mAnimators.get(displayId).isRunning()) {
                    mAnimators.get(displayId).cancel();
                }
                mAnimators.remove(displayId);
            }
            // onHide runs before release, and the map entries are cleared last so that lookups
            // during teardown still find the view.
            mPrimaryViews.get(displayId).onHide();
            mPrimaryViews.get(displayId).release();
            mPrimaryContainers.remove(displayId);
            mPrimaryViews.remove(displayId);
            LogUtil.info(TAG, "removeNightPearlViewLocked after removeView");
            mAnimationShowed = false;
        } else {
            LogUtil.error(TAG, "removeNightPearlViewLocked mViewContainer is null.");
        }
        // Cancels the pending DISABLE_INFINITY alarm armed by MSG_STOP_ANIMATION.
        if (mHasBackground && mDisableInfinityIntent != null) {
            mAlarmManager.cancel(mDisableInfinityIntent);
        }
        try {
            WindowManagerGlobal.getInstance().trimMemory(80);
        } catch (Exception e) {
            LogUtil.error(TAG, "removeView trim error " + e);
        }
    }

    /**
     * Removes the silent view on a display. When needHandle is true it first plays the view's exit
     * animation and removes the window 300 ms later through MSG_REMOVE_SLIENT_VIEW, which always
     * targets display 0.
     */
    public void removeSilentView(boolean immediately, boolean needHandle, int displayId) {
        LogUtil.info(TAG, "removeSilentView: immediate = " + immediately + " "+ needHandle);
        if (mSliientContainers.get(displayId) != null) {
            if (needHandle) {
                mSilentViews.get(displayId).exitAnimation();
                mHandler.removeMessages(MSG_REMOVE_SLIENT_VIEW);
                mHandler.sendEmptyMessageDelayed(MSG_REMOVE_SLIENT_VIEW, MSG_REMOVE_SLIENT_VIEW_DELAY_TIME);
            } else {
                RemoveSilentViewLocked(immediately, displayId);
            }
        } else {
            LogUtil.error(TAG, "removeNightPearlViewLocked mViewContainer is null.");
        }
    }

    /**
     * Callers must make sure a silent container exists for displayId. This method reads it from
     * the map without any null check.
     */
    private void RemoveSilentViewLocked(boolean immediately, int displayId) {
        if (immediately) {
            windowManager.removeViewImmediate(mSliientContainers.get(displayId));
        } else {
            windowManager.removeView(mSliientContainers.get(displayId));
        }
        mHandler.removeMessages(MSG_START_SILENT_VIEW_ANIMATION, mPrimaryContainers.get(displayId));
        mHandler.removeMessages(MSG_STOP_ANIMATION, mPrimaryContainers.get(displayId));
        mHandler.removeMessages(MSG_STOP_WALLPAPER_ANIMATION, mPrimaryContainers.get(displayId));

        if (mAnimators.get(displayId) != null) {
            if (mAnimators.get(displayId).isRunning()) {
                mAnimators.get(displayId).cancel();
            }
            mAnimators.remove(displayId);
        }
        mSilentViews.get(displayId).release();
        mSliientContainers.remove(displayId);
        mSilentViews.remove(displayId);
        LogUtil.info(TAG, "removeNightPearlViewLocked after removeView");
        try {
            WindowManagerGlobal.getInstance().trimMemory(80);
        } catch (Exception e) {
            LogUtil.error(TAG, "removeView trim error " + e);
        }
    }

    /**
     * Redraws the primary view and posts the fade-in, which drives the sequence of onShow, fade,
     * delayed MSG_STOP_ANIMATION and display state request. On foldable devices, a fade already
     * shown since the last add is not repeated. When a background is active, it also sends the
     * wallpaper reset and start commands.
     */
    private void invalidateView(int displayId) {
        LogUtil.info(TAG, "invalidate: ");
        if (mPrimaryViews.get(displayId) != null) {
            mPrimaryViews.get(displayId).invalidate();
            if (mAnimationShowed && DeviceUtils.getInstance().isFoldableDevice()) {
                LogUtil.info(TAG, "mNightPearlAnimationShowed:" + mAnimationShowed + " isFoldableDevice:" + DeviceUtils.getInstance().isFoldableDevice());
            } else {
                mHandler.removeMessages(MSG_STOP_WALLPAPER_ANIMATION, mPrimaryContainers.get(displayId));
                mHandler.sendMessage(createPrimaryMessage(MSG_START_ANIMATION, displayId));
                mAnimationShowed = true;
            }
            if (mHasBackground) {
                LogUtil.info(TAG, "mAllowStartAnimation = " + mAllowStartAnimation);
                if (mAllowStartAnimation) {
                    changeBackground(false, true, displayId);
                    startWallpaperAnimation();
                }
            }
        } else {
            LogUtil.error(TAG, "invalidate: mNightPearlView is null!");
        }
    }

    /**
     * Redraws the silent view and posts its 50 ms fade, cancelling any earlier pending fade for
     * the same container.
     */
    private void invalidateSilentView(int displayId) {
        LogUtil.info(TAG, "invalidateSilentView ");
        if (mSilentViews.get(displayId) != null) {
            mSilentViews.get(displayId).invalidate();
            mHandler.removeMessages(MSG_START_SILENT_VIEW_ANIMATION, mSliientContainers.get(displayId));
            mHandler.sendMessage(createSilentMessage(MSG_START_SILENT_VIEW_ANIMATION, displayId));
        }
    }

    /**
     * Removes any windows still attached on display 0 and, on supported models, on 4096. It then
     * unregisters every callback registered in onCreate and releases the fingerprint helper after
     * detaching its listener.
     */
    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "onDestroy: ");
        if (mPrimaryContainers.get(0) != null) {
            LogUtil.info(TAG, "servicc be recycled but mViewContainer != null, so remove view and wake up!");
            removeView(true, 0);
        }
        if (PrefsUtils.isSupportedModel() && mPrimaryContainers.get(4096) != null) {
            removeView(true, 4096);
        }
        mSettingsHelper.unregisterCallbackForStyle(this, DoubleTimeZoneUtil.styleSecondary);
        unregisterReceiver(mActionReceiver);
        unregisterSettingsObserver();
        try {
            CalendarUtils.getInstance().release();
        } catch (Exception e) {
            LogUtil.info(TAG, "failed unregisterObserver");
        }
        FingerprintHelper2 fingerprintHelper = mHallDetect;
        if (fingerprintHelper != null) {
            fingerprintHelper.setListener(null);
            mHallDetect.release();
            mHallDetect = null;
        }
    }

    /**
     * Refreshes clock content when the secondary time-zone clock changes. On supported models it
     * only refreshes the display that is not focused. On other models it refreshes display 0
     * alone.
     */
    @Override
    public void onClockChanged() {
        if (PrefsUtils.isSupportedModel()) {
            try {
                // For example, if the service reports 0 as focused, display 4096 is refreshed. If
                // the reflective call fails, the previous mFocusScreenId decides instead.
                mFocusScreenId = ((Integer) ReflectUtils.invokeMethod(mMultiDisplayService, "getFocusedDisplayId", new Object[0])).intValue();
            } catch (Exception e) {
                LogUtil.error(TAG, "addView e:" + e);
            }
            // update the display that is not focused
            int displayId = mFocusScreenId == 0 ? 4096 : 0;
            if (mPrimaryViews.get(displayId) != null) {
                mPrimaryViews.get(displayId).updateContent();
                LogUtil.debug(TAG, "tzcb updateContent: displayId " + displayId);
            }
        } else if (mPrimaryViews.get(0) != null) {
            mPrimaryViews.get(0).updateContent();
        }
        LogUtil.debug(TAG, "tzcb updateContent: mFocusScreenId" + mFocusScreenId);
    }

    /**
     * All view, window and animation work runs here on the thread that created the service, so the
     * sparse arrays are only touched from one thread. Binder calls reach this code only by posting
     * messages.
     */
    private class ServiceHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            FrameLayout viewContainer;
            LogUtil.info(TAG, "handleMessage: msg.what = " + msg.what);
            switch (msg.what) {
                // On the Pd2170 series, viewIds that DeviceUtils treats as silent build a silent
                // overlay. Every other case builds the primary overlay.
                case MSG_ADD_VIEW:
                    LogUtil.info(TAG, "onStartCommand: displayid = " + msg.arg1 + " msg = 0");
                    if (DeviceUtils.getInstance().isPd2170Series()) {
                        NightPearlRequest request = (NightPearlRequest) msg.obj;
                        mCurrentViewId = request.viewId;
                        if (DeviceUtils.getInstance().isSilentView(mCurrentViewId)) {
                            addSilentView(msg.arg1, (NightPearlRequest) msg.obj);
                        } else {
                            addView(msg.arg1, (NightPearlRequest) msg.obj);
                        }
                    } else {
                        addView(msg.arg1, (NightPearlRequest) msg.obj);
                    }
                    break;
                // On the Pd2170 series, both the silent and the primary views are removed, and
                // each removal only logs if nothing is attached.
                case MSG_REMOVE_VIEW:
                    LogUtil.info(TAG, "onStartCommand: displayid = " + msg.arg1 + " msg = 1");
                    if (DeviceUtils.getInstance().isPd2170Series()) {
                        removeSilentView(true, false, msg.arg1);
                    }
                    removeView(true, msg.arg1);
                    break;
                case MSG_UPDATE_VIEW:
                    LogUtil.info(TAG, "onStartCommand: displayid = " + msg.arg1 + " msg = 2");
                    updateView(msg.arg1, (NightPearlRequest) msg.obj);
                    break;
                case MSG_INVALIDATE_VIEW:
                    LogUtil.info(TAG, "onStartCommand: displayid = " + msg.arg1 + " msg = 3");
                    if (DeviceUtils.getInstance().isPd2170Series()) {
                        if (DeviceUtils.getInstance().isSilentView(mCurrentViewId)) {
                            invalidateSilentView(msg.arg1);
                        } else {
                            invalidateView(msg.arg1);
                        }
                    } else {
                        invalidateView(msg.arg1);
                    }
                    break;
                // Shows the primary view and fades its container from alpha 0 to 1 over 650 ms.
                // Styles 700 through 702 instead reapply the stored request's alpha, and smart AOD
                // skips the fade. In every case except a missing container, MSG_STOP_ANIMATION
                // follows.
                case MSG_START_ANIMATION:
                    int clockStyle = SettingsUtils.getScreenOffRemindStyle(getApplicationContext(), msg.arg1);
                    mPrimaryViews.get(msg.arg1).onShow();
                    if (clockStyle >= AF_ALONE_NO && clockStyle <= AF_BLUE_WALLPAPER_CLOCK_NO) {
                        updateAlpha(mRequests.get(msg.arg1), msg.arg1, true);
                    } else if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
                        LogUtil.debug(TAG, "Special display mode , ignore this animation!");
                    } else {
                        viewContainer = (FrameLayout) msg.obj;
                        if (viewContainer == null) {
                            LogUtil.info(TAG, "handleMessage: mViewContainer == null");
                            return;
                        } else {
                            mAnimators.put(msg.arg1, ObjectAnimator.ofFloat(viewContainer, "alpha", new float[]{0.0f, 1.0f}).setDuration(650));
                            mAnimators.get(msg.arg1).start();
                        }
                    }
                    // The settle step is delayed 1300 ms on supported models and 700 ms elsewhere,
                    // which leaves time for the 650 ms fade to finish.
                    long drawDelayTime = ((long) (PrefsUtils.isSupportedModel() ? 1300 : 700));
                    LogUtil.info(TAG, "do MSG_START_ANIMATION");
                    sendMessageDelayed(createPrimaryMessage(MSG_STOP_ANIMATION, msg.arg1), drawDelayTime);
                    return;
                // Ends the show sequence. With a background active, it pauses the wallpaper
                // animation and re-arms a single alarm 60 seconds ahead, cancelling first so only
                // one is ever pending. It then passes the display id and its clock style to the
                // display state manager, or uses the reflective power-manager call below Android
                // 9.
                case MSG_STOP_ANIMATION:
                    if (mHasBackground) {
                        stopWallpaperAnimation();
                        mAlarmManager.cancel(mDisableInfinityIntent);
                        mAlarmManager.setExactAndAllowWhileIdle(0, Calendar.getInstance().getTimeInMillis() + 60000, mDisableInfinityIntent);
                    }
                    try {
                        if (DeviceUtils.getInstance().isAndroid9OrLater()) {
                            mDisplayStateManager.requestDisplayState(msg.arg1, getClockStyle(msg.arg1), 4, 0);
                        } else {
                            ReflectUtils.invokeDeclaredMethod(mPowerManager, "setDozeOverrideFromNightPearl", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{Integer.valueOf(4), Integer.valueOf(0)});
                        }
                    } catch (Exception e2) {
                        LogUtil.error(TAG, "e:" + e2);
                    }
                    LogUtil.info(TAG, "handleMessage: after set STATE_DOZE_SUSPEND");
                    return;
                case MSG_STOP_WALLPAPER_ANIMATION:
                    if (mHasBackground) {
                        stopWallpaperAnimation();
                        return;
                    }
                    return;
                // Removes whatever is still shown on display 0 and, on supported models, on 4096.
                // The pending removal is non-immediate.
                case MSG_BINDER_DEAD:
                    boolean showing;
                    if (mPrimaryContainers.get(0) != null) {
                        showing = true;
                    } else {
                        showing = false;
                    }
                    LogUtil.info(TAG, "handleMessage: showing = " + showing);
                    if (DeviceUtils.getInstance().isPd2170Series()) {
                        removeSilentView(false, false, 0);
                    }
                    if (showing) {
                        removeView(false, 0);
                        LogUtil.info(TAG, "vivo daemon service died, remove main view!");
                    }
                    boolean isShowingSecond = PrefsUtils.isSupportedModel() && mPrimaryContainers.get(4096) != null;
                    if (isShowingSecond) {
                        removeView(false, 4096);
                        LogUtil.info(TAG, "vivo daemon service died, remove second view!");
                        return;
                    }
                    return;
                // SuperX errors are logged here so that one failing refresh does not stop the
                // handler.
                case MSG_UPDATE_SUPERX:
                    try {
                        updateSuperX();
                        return;
                    } catch (Exception e3) {
                        LogUtil.logThrowable(TAG, e3);
                        return;
                    }
                case MSG_REQUEST_SUPERX:
                    try {
                        SuperXController.getInstance().requestData();
                        return;
                    } catch (Exception e4) {
                        LogUtil.logThrowable(TAG, e4);
                        return;
                    }
                // This is the second step of the delayed silent removal, and it only handles
                // display 0.
                case MSG_REMOVE_SLIENT_VIEW:
                    if (mSliientContainers.get(0) != null) {
                        RemoveSilentViewLocked(true, 0);
                    }
                    return;
                // The 1800 ms timer from addSilentView ends here and starts the exit animation
                // path.
                case MSG_REMOVE_SLIENT_VIEW_DELAY:
                    removeSilentView(true, true, 0);
                    return;
                // Fades the silent container in over 50 ms, shows the view, and posts
                // MSG_STOP_ANIMATION 1700 ms later to settle the display state.
                case MSG_START_SILENT_VIEW_ANIMATION:
                    viewContainer = (FrameLayout) msg.obj;
                    if (viewContainer == null) {
                        LogUtil.info(TAG, "handleMessage: mViewContainer == null");
                        return;
                    } else {
                        mAnimators.put(msg.arg1, ObjectAnimator.ofFloat(viewContainer, "alpha", new float[]{0.0f, 1.0f}).setDuration(50));
                        mAnimators.get(msg.arg1).start();
                        if (mSilentViews != null) {
                            mSilentViews.get(msg.arg1).onShow();
                        }
                        LogUtil.info(TAG, "do MSG_START_SILENT_VIEW_ANIMATION");
                        sendMessageDelayed(createPrimaryMessage(MSG_STOP_ANIMATION, msg.arg1), 1700);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Sends a change-background command to the wallpaper through the container's window token. It
     * silently skips when there is no container or the window is not attached.
     */
    private void changeBackground(boolean hasBackground, boolean resetStatus, int displayId) {
        LogUtil.info(TAG, "changeBackground: ");
        if (mPrimaryContainers.get(displayId) == null) {
            LogUtil.error(TAG, "changeBackground: mViewContainer == null");
            return;
        }
        IBinder windowToken = mPrimaryContainers.get(displayId).getWindowToken();
        if (windowToken == null) {
            LogUtil.error(TAG, "changeBackground: windowToken == null");
            return;
        }
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_HAS_BACKGROUND, hasBackground);
        extras.putBoolean(EXTRA_RESET_STATUS, resetStatus);
        wallpaperManager.sendWallpaperCommand(windowToken, ACTION_CHANGE_BACKGROUND, 0, 0, 0, extras);
    }

    /**
     * Starts the wallpaper animation, always using display 0's window token, whatever display
     * triggered it.
     */
    private void startWallpaperAnimation() {
        LogUtil.info(TAG, "startAnimation: ");
        if (mPrimaryContainers.get(0) == null) {
            LogUtil.error(TAG, "startAnimation: mViewContainer == null");
            return;
        }
        IBinder windowToken = mPrimaryContainers.get(0).getWindowToken();
        if (windowToken == null) {
            LogUtil.error(TAG, "startAnimation: windowToken == null");
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_ROTATE_DIRECTION, 1);
        extras.putInt(EXTRA_ROTATE_TYPE, 1);
        wallpaperManager.sendWallpaperCommand(windowToken, ACTION_START_ANIMATION, 0, 0, 0, extras);
    }

    /**
     * Pauses the wallpaper animation through display 0's window token, and only logs if the window
     * is missing or not attached.
     */
    private void stopWallpaperAnimation() {
        LogUtil.info(TAG, "stopAnimation: ");
        if (mPrimaryContainers.get(0) == null) {
            LogUtil.error(TAG, "stopAnimation: mViewContainer == null");
            return;
        }
        IBinder windowToken = mPrimaryContainers.get(0).getWindowToken();
        if (windowToken == null) {
            LogUtil.error(TAG, "stopAnimation: windowToken == null");
        } else {
            wallpaperManager.sendWallpaperCommand(windowToken, ACTION_PAUSE, 0, 0, 0, null);
        }
    }

    /**
     * Binder entry points called from another process. Each call only posts a message to mHandler,
     * so every view operation runs in order on the handler thread. Add and update also re-register
     * the death recipient.
     */
    class ServiceBinder extends INightPearlInterface.Stub {
        
        @Override
        public void removeView(int displayId) {
            mHandler.sendMessage(createPrimaryMessage(MSG_REMOVE_VIEW, displayId));
        }

        @Override
        public void addView(int displayId, NightPearlRequest request) {
            mHandler.sendMessage(createMessageWithObj(MSG_ADD_VIEW, displayId, request));
            registerDeathRecipient();
        }

        @Override
        public void invalidateView(int displayId) {
            mHandler.sendMessage(createPrimaryMessage(MSG_INVALIDATE_VIEW, displayId));
        }

        @Override
        public void updateView(int displayId, NightPearlRequest request) {
            mHandler.sendMessage(createMessageWithObj(MSG_UPDATE_VIEW, displayId, request));
            registerDeathRecipient();
        }
    }

    /**
     * Acquires with a timeout only when the lock is not already held. For example, if a 300 ms
     * hold is still active, a 500 ms request is skipped rather than extending it. Display ids
     * without a lock are ignored.
     */
    private void acquireWakeLock(int displayId, long time) {
        if (mWakeLocks.get(displayId) != null && !mWakeLocks.get(displayId).isHeld()) {
            mWakeLocks.get(displayId).acquire(time);
        }
    }

    /**
     * Passing true posts the SuperX check at once, and false delays it by 5 seconds. Any pending
     * check is dropped first, so bursts of changes collapse into a single run.
     */
    private void sendUpdateSuperXMsg(boolean delay) {
        LogUtil.info(TAG, "sendUpdateSuperXMsg immediately = " + delay);
        if (DeviceUtils.getInstance().isCardbagAvailable() && mHandler != null) {
            if (mHandler.hasMessages(MSG_UPDATE_SUPERX)) {
                mHandler.removeMessages(MSG_UPDATE_SUPERX);
            }
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SUPERX, delay ? 0 : 5000);
        }
    }

    /**
     * SuperX is set up only when the selector, the SuperX notification setting and screen-off
     * remind on display 0 are all on. Otherwise it is removed, so each setting change moves it to
     * the matching state.
     */
    private void updateSuperX() {
        LogUtil.info(TAG, "updateSuperX");
        if (DeviceUtils.getInstance().isCardbagAvailable()) {
            boolean isSelectorOn = SettingsUtils.isSuperXNotificationSelectorOn(getApplicationContext());
            boolean isSuperXAodEnable = SettingsUtils.isSuperXNightpearlNotificationOn(getApplicationContext());
            boolean isAodEnable = SettingsUtils.isScreenOffRemindOn(getApplicationContext(), 0);
            LogUtil.debug(TAG, "updateSuperX isSuperXAodEnable = " + isSuperXAodEnable + " , isAodEnable = " + isAodEnable);
            if (isSelectorOn && isSuperXAodEnable && isAodEnable) {
                SuperXController.getInstance().init();
            } else {
                SuperXController.getInstance().remove();
            }
        }
    }

    /**
     * Each action is checked independently, except that the package-clear and user-unlock branches
     * exclude each other.
     */
    private class ActionReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.info(TAG, "onReceive: action = " + action);
            // Turning the screen on re-enables the dynamic clock's show animation.
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
            }
            // The log extra turns LogUtil output on for "on" and off for "off". Any other value
            // leaves it as it was.
            if ("android.vivo.bbklog.action.CHANGED".equals(action)) {
                String status = intent.getStringExtra("adblog_status");
                LogUtil.info(TAG, "onReceive: status = " + status);
                if ("on".equals(status)) {
                    LogUtil.logCtrlEnabled = true;
                } else if ("off".equals(status)) {
                    LogUtil.logCtrlEnabled = false;
                }
            }
            // Clearing the assistant package's data also clears the cached SuperX data and forces
            // the view to redraw.
            if ("vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.assistant".equals(action)) {
                String packageName = intent.getStringExtra("pkgName");
                LogUtil.info(TAG, "Cleared package name = " + packageName);
                if ("com.vivo.assistant".equals(packageName)) {
                    SuperXController.getInstance().clearData();
                    SuperXController.getInstance().forceUpdateView();
                }
            } else if ("android.intent.action.USER_UNLOCKED".equals(action) && DeviceUtils.getInstance().isCardbagAvailable() && mHandler != null) {
                // After the user unlocks, SuperX data is requested 5 seconds later. Repeated
                // unlocks reset the timer, so only one request is sent.
                if (mHandler.hasMessages(MSG_REQUEST_SUPERX)) {
                    mHandler.removeMessages(MSG_REQUEST_SUPERX);
                }
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUPERX, 5000);
            }
            // A resource update forces every display's thumbnail to refresh, and a failure is only
            // logged.
            if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                try {
                    ThumbnailManager.getInstance(AODApplication.getAppContext()).forceUpdateAllDisplayThumb(0);
                } catch (Exception e) {
                    LogUtil.error(TAG, "Force update fail!");
                }
            }
        }
    }
}
