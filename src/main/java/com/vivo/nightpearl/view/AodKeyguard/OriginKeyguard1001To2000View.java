/*
 * Builds a top-gravity keyguard clock panel that shows date-with-week and hour:minute text over a
 * frame-sequence background, and starts that background on the main thread when animation is
 * requested. The constructor inflates the layout and, unless styleId is 8, loads a frame set and
 * registers the frame view with a playback controller. It then fills the text through updateView
 * and only after that attaches the root view. startAnimation posts message 1001 to a main-looper
 * handler, which makes the root fully opaque and starts the controller. removeView releases the
 * frame sequence and the controller and drops the frame view, so a later 1001 message starts
 * nothing.
 */
package com.vivo.nightpearl.view.AodKeyguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.vivo.nightpearl.utils.DateTimeUtils;

import frames.FrameSet;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.utils.SequentialFrameController;

@SuppressLint("ViewConstructor")
public class OriginKeyguard1001To2000View extends AViewBase {
    private final int styleId;
    /**
     * Plays the background frames; initDynamicParams gives it the frame view, enterDynamicEffect
     * starts it, and removeView stops and then releases it.
     */
    private final SequentialFrameController effectController;
    private final Context context;
    private TextView dateAndWeekText;
    private TextView chineseDateText;
    private KeyguardSequentialFrameView frameView;
    /**
     * Source of the background frames; it stays null on the style 8 path, which removeView checks
     * before releasing its sequence.
     */
    private FrameSet keyguardController;
    private TextView timeText;
    private View rootView;
    private boolean animationRunning;
    /**
     * Bound to the main looper, so playback started through startAnimation runs on the UI thread
     * whichever thread calls it.
     */
    private final Handler messageHandler;

    public OriginKeyguard1001To2000View(Context context, int styleId, NightPearlRequest request) {
        super(context, request);
        effectController = new SequentialFrameController();
        animationRunning = false;
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.debug("OriginKeyguard1001To2000View", "handleMessage: msg = " + msg.what);
                // Only message 1001 is acted on; any other what value is logged and dropped.
                if (msg.what == 1001) {
                    enterDynamicEffect();
                    animationRunning = false;
                }
            }
        };
        // styleId and context must be assigned before initView, which reads both, and initView
        // must run before updateView, which writes into the text views it finds.
        this.styleId = styleId;
        this.context = context;
        initView();
        updateView(request);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        addView(rootView, layoutParams);
    }

    /**
     * For style 8 this also lifts the 0.8 dim set in initView; once removeView has nulled
     * frameView the method does nothing.
     */
    private void enterDynamicEffect() {
        LogUtil.debug("OriginKeyguard1001To2000View", "enterDynamicEffect....");
        if (frameView != null) {
            rootView.setAlpha(1.0f);
            effectController.start();
        }

    }

    /**
     * Reached only on the non-8 path after keyguardController has loaded; preloading frame 0 gives
     * the sequence its first frame before the controller is started.
     */
    private void initDynamicParams() {
        LogUtil.debug("OriginKeyguard1001To2000View", "initDynamicParams....");
        if (frameView != null) {
            effectController.addFrameView(frameView);
        }

        if (keyguardController.getSequence() != null) {
            keyguardController.getSequence().loadFrame(0);
        }

    }

    private void initView() {
        LogUtil.debug("OriginKeyguard1001To2000View", "initView");
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.origin_keyguard_style_1001_to_2000_layout, null);

        dateAndWeekText = rootView.findViewById(R.id.tv_date_and_week);
        chineseDateText = rootView.findViewById(R.id.tv_chinese_date);
        frameView = rootView.findViewById(R.id.iv_bkg);
        timeText = rootView.findViewById(R.id.tv_time);
        // Style 8 hides the background, gives it a zero measure size and dims the whole panel to
        // 0.8; no frame set is created on this path.
        if (styleId == 8) {
            frameView.setVisibility(View.INVISIBLE);
            frameView.initMeasureSize(0, 0);
            frameView.setVisibility(View.INVISIBLE);
            frameView.initMeasureSize(0, 0);
            rootView.setAlpha(0.8f);

        } else {
            keyguardController = new FrameSet(context);
            // load must come before initFrameSource and initDynamicParams, since both read the
            // loaded sequence.
            keyguardController.load();
            frameView.initFrameSource(context, keyguardController);
            initDynamicParams();
        }

    }

    @Override
    public void removeView() {
        LogUtil.debug("OriginKeyguard1001To2000View", "removeView");
        // style 8 never creates the frame set
        if (keyguardController != null && keyguardController.getSequence() != null) {
            keyguardController.getSequence().release();
        }

        effectController.stop();
        effectController.release();
        // With frameView null, a later enterDynamicEffect skips both the alpha change and the
        // controller start.
        frameView = null;
    }

    @Override
    public void startAnimation() {
        LogUtil.info("OriginKeyguard1001To2000View", "startAnimation");
        // Posting rather than calling directly moves the start onto the main thread behind any
        // messages already queued.
        messageHandler.sendEmptyMessage(1001);
    }

    @Override
    public void updateContent() {
        LogUtil.debug("OriginKeyguard1001To2000View", "updateContent");
        dateAndWeekText.setText(DateTimeUtils.getDateWithWeek(context));
        String time = DateTimeUtils.getCurrentHourMinute();
        int res = 12;
        int hourInt = 0;

        // If the time string does not parse, hourInt stays 0, and the 12-hour branch then shows it
        // as 12.
        try {
            int hour = Integer.parseInt(time.substring(0, 2));
            // Example: "14:05" gives hour 14 and hourInt 2.
            hourInt = hour % 12;
            int minute = Integer.parseInt(time.substring(3));
        } catch (NumberFormatException e) {
            LogUtil.logThrowable("OriginKeyguard1001To2000View", e);
        }

        if (android.text.format.DateFormat.is24HourFormat(context)) {
            timeText.setText(time);
        } else {
            DateTimeUtils.formatHourMinute(Calendar.getInstance(), DateFormat.is24HourFormat(context));
            // hourInt is already in 0..11, so this maps 0 to 12 and keeps other values: "00:30"
            // becomes "12:30" and "14:05" becomes "2:05", with no leading zero and no AM/PM
            // marker.
            res = hourInt % 12;
            if (res == 0) {
                res = 12;
            }

            time = res + time.substring(2);
            timeText.setText(time);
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
     * Copies the request into the inherited mRequest and then rebuilds the date and time text.
     */
    public void applyRequest(NightPearlRequest request,Calendar calendar) {
        mRequest.copyFrom(request);
        updateContent();
    }
}
