/*
 * Builds the top-gravity keyguard clock panel for this range of styles: date-with-week and time
 * text over a frame-sequence background, which startAnimation starts through a main-looper
 * handler. For styleId 2 it also watches the secure setting livewallpaper_aod_change. When that
 * setting changes while the show mode setting reads 3, it reloads the frame set and cross-fades
 * the background from the first frame of the previous state to the first frame of the new one. The
 * constructor runs initView before updateView and registers the observer before attaching the root
 * view. removeView releases the sequence and the controller and unregisters the observer.
 */
package com.vivo.nightpearl.view.AodKeyguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.aod_keyguard.SequentialFrame.KeyguardSequentialFrameView;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.AViewBase;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.ViewUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import frames.FrameSet;
import m1.DensityManager;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.utils.SequentialFrameController;

@SuppressLint("ViewConstructor")
public class OriginKeyguard1To1000View extends AViewBase {
    private final int styleId;
    private final SequentialFrameController effectController;
    private final Context context;
    private TextView dateAndWeekText;
    private TextView chineseDateText;
    private KeyguardSequentialFrameView frameView;
    private FrameSet keyguardController;
    private TextView timeText;
    private View rootView;
    /**
     * Checked in updateContent: only mode 3, together with style 2 on a foldable device, enables
     * the horizontal shift.
     */
    private int mode;
    private boolean animationRunning;
    private final Handler messageHandler;
    /**
     * State id whose frame is currently shown; initView sets it from the first load and
     * refreshAodState updates it after each cross-fade.
     */
    private int lastStateId;
    /**
     * Non-null only while registered; this null check stops a second registration and lets
     * unregister run safely more than once.
     */
    private SettingsObserver settingsObserver;

    public OriginKeyguard1To1000View(Context context, int styleId, NightPearlRequest request, int mode) {
        super(context, request);
        effectController = new SequentialFrameController();
        animationRunning = false;
        // The settings observer is built on this same handler, so its onChange, and with it
        // refreshAodState, also runs on the main thread.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.debug("OriginKeyguard1To1000View", "handleMessage: msg = " + msg.what);
                if (msg.what == 1001) {
                    enterDynamicEffect();
                    animationRunning = false;
                }
            }
        };
        this.styleId = styleId;
        this.context = context;
        this.mode = mode;
        initView();
        updateView(request);

        // Registered after initView, so for style 2 the frame set and lastStateId already exist
        // before any change notification can arrive.
        registerSettingsObserver();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        addView(rootView, layoutParams);
    }

    private void enterDynamicEffect() {
        LogUtil.debug("OriginKeyguard1To1000View", "enterDynamicEffect....");
        if (frameView != null) {
            rootView.setAlpha(1.0f);
            effectController.start();
        }

    }

    private void initDynamicParams() {
        LogUtil.debug("OriginKeyguard1To1000View", "initDynamicParams....");
        if (frameView != null) {
            effectController.addFrameView(frameView);
        }

        if (keyguardController.getSequence() != null) {
            keyguardController.getSequence().loadFrame(0);
        }

    }

    private void initView() {
        LogUtil.debug("OriginKeyguard1To1000View", "initView");
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.origin_keyguard_style_1_to_1000_layout, null);

        dateAndWeekText = rootView.findViewById(R.id.tv_date_and_week);
        chineseDateText = rootView.findViewById(R.id.tv_chinese_date);
        frameView = rootView.findViewById(R.id.iv_bkg);
        timeText = rootView.findViewById(R.id.tv_time);
        if (styleId == 8) {
            frameView.setVisibility(View.INVISIBLE);
            frameView.initMeasureSize(0, 0);
            frameView.setVisibility(View.INVISIBLE);
            frameView.initMeasureSize(0, 0);
            rootView.setAlpha(0.8f);

        } else {
            keyguardController = new FrameSet(context);
            keyguardController.load();
            // Records the initial state as the baseline that refreshAodState compares against.
            lastStateId = keyguardController.getWallpaperBean().getAodFile().getStateId();
            frameView.initFrameSource(context, keyguardController);
            initDynamicParams();
        }

    }

    private void registerSettingsObserver() {
        // Only style 2 registers, and only once; descendant URIs are not observed because
        // notifyForDescendants is false.
        if (settingsObserver != null || styleId != 2) return;

        try {
            settingsObserver = new SettingsObserver(messageHandler);
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("livewallpaper_aod_change"), false,
                    settingsObserver);
        } catch (Exception e) {
            LogUtil.error("OriginKeyguard1To1000View", "registerSettingsObserver error: " + e.getMessage());
            // On failure the field is reset, so unregisterSettingsObserver skips it and a later
            // call may try to register again.
            settingsObserver = null;
        }
    }

    private void unregisterSettingsObserver() {
        if (settingsObserver == null) return;
        context.getContentResolver().unregisterContentObserver(settingsObserver);
        settingsObserver = null;
    }

    /**
     * Reloads the frame set and compares the new state id with lastStateId; an unchanged id does
     * nothing.
     */
    private void refreshAodState() {
        if (styleId != 2) return;

        keyguardController.load();
        int curStateId = keyguardController.getWallpaperBean().getAodFile().getStateId();
        LogUtil.info("OriginKeyguard1To1000View", "curStateId =" + curStateId + " mLastStateId =" + lastStateId);
        if (curStateId != lastStateId) {
            // A change from 0 to 1 returns without updating lastStateId, so the baseline stays 0.
            // Example: 0 then 1 shows nothing new, and a later 2 fades from the state-0 frame to
            // the state-2 frame.
            if(curStateId == 1 && lastStateId == 0){
                return;
            }
            BitmapDrawable bitmapDrawableAfter = new BitmapDrawable(context.getResources(),
                    keyguardController.getFrameOfState(curStateId, 0));
            BitmapDrawable invitedDrawableBefore = new BitmapDrawable(context.getResources(),
                    keyguardController.getFrameOfState(lastStateId, 0));
            // Layer 0 is the old frame and layer 1 the new one; with cross-fade enabled the old
            // frame fades out as the new one fades in over 250 ms, after the drawable is installed
            // on frameView.
            TransitionDrawable td = new TransitionDrawable(
                    new Drawable[]{invitedDrawableBefore, bitmapDrawableAfter});
            frameView.setImageDrawable(td);
            td.setCrossFadeEnabled(true);
            td.startTransition(250);

            // The baseline moves only after the fade has started, so the next change fades from
            // this state.
            lastStateId = curStateId;
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug("OriginKeyguard1To1000View", "removeView");
        // style 8 never creates the frame set
        if (keyguardController != null && keyguardController.getSequence() != null) {
            keyguardController.getSequence().release();
        }

        effectController.stop();
        effectController.release();
        frameView = null;
        // Unregistering last stops settings changes from reaching refreshAodState after teardown.
        unregisterSettingsObserver();
    }

    @Override
    public void startAnimation() {
        LogUtil.info("OriginKeyguard1To1000View", "startAnimation");
        messageHandler.sendEmptyMessage(1001);
    }

    @Override
    public void updateContent() {
        LogUtil.debug("OriginKeyguard1To1000View", "updateContent");

        dateAndWeekText.setText(DateTimeUtils.getDateWithWeek(context));
        String time = DateTimeUtils.getCurrentHourMinute();
        int res = 12;
        int hourInt = 0;

        try {
            int hour = Integer.parseInt(time.substring(0, 2));
            hourInt = hour % 12;
            int minute = Integer.parseInt(time.substring(3));
        } catch (NumberFormatException e) {
            LogUtil.logThrowable("OriginKeyguard1To1000View", e);
        }

        if (DateFormat.is24HourFormat(context)) {
            timeText.setText(time);
        } else {
            DateTimeUtils.formatHourMinute(Calendar.getInstance(), DateFormat.is24HourFormat(context));
            res = hourInt % 12;
            if (res == 0) {
                res = 12;
            }

            time = res + time.substring(2);
            timeText.setText(time);
        }
        // On a foldable device in mode 3 with style 2, display position 1 shifts the root left by
        // half the screen width minus the pixel value of 250 dp. Example: a 2000 px screen with
        // 250 dp = 750 px gives -(1000 - 750) = -250 px. Any other position resets the shift to 0.
        if (DeviceUtils.getInstance().isFoldableDevice() && mode == 3 && styleId == 2) {
            if (SettingsUtils.getDeskCalendarDisplayPosition(context) == 1) {
                rootView.setTranslationX(-((ViewUtils.getScreenWidth(context) / 2.0f) - DimensUtils.dipToPx(context, 250.0f)));
            } else {
                rootView.setTranslationX(0);
            }
        }
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        applyRequest(request,null);
    }

    /**
     * Acts only on a foldable device when the styleId argument, not the field, is 8 and
     * moveDirection is 3. Folded resets the shift to 0; unfolded shifts left by gravity / 2 minus
     * 233 dp, e.g. gravity 1800 with 233 dp = 699 px gives -201 px.
     */
    public void adjustTranslationForFold(int styleId, int gravity, int battery, int moveDirection) {
        if (DeviceUtils.getInstance().isFoldableDevice() && styleId == 8 && moveDirection == 3) {
            if (DensityManager.isFolded(context)) {
                rootView.setTranslationX(0);
            } else {
                rootView.setTranslationX(-((gravity / 2.0f) - DimensUtils.dipToPx(context, 233.0f)));
            }
        }
    }

    public void applyRequest(NightPearlRequest request,Calendar calendar) {
        mRequest.copyFrom(request);
        updateContent();
    }

    /**
     * Reacts to changes of the observed setting on the handler passed in at registration.
     */
    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The setting name is taken from the last URI path segment; an empty or null name is
            // ignored.
            String name = uri.getLastPathSegment();
            LogUtil.info("OriginKeyguard1To1000View", "SettingsObserver onChange: selfChange=" + selfChange + ", name=" + name);
            if (TextUtils.isEmpty(name)) return;
            // A refresh happens only for this setting and only while
            // SettingsUtils.getShowMode(context, 0) returns 3.
            if ("livewallpaper_aod_change".equals(name) && (SettingsUtils.getShowMode(context, 0) == 3)) {
                refreshAodState();
            }
        }
    }
}
