/*
 * Shows a desk-calendar clock with rotated hour and minute hand images, a digital time, a weekday
 * label and a background that is either one static drawable (mode 4) or a frame sequence driven by
 * a SequentialFrameController. updateTime recomputes the text and hand angles on construction,
 * updateView and refreshTime. In other modes, startAnimation loads the frames, hides both
 * containers and posts a start message to a main-thread Handler, which fades in the background,
 * starts the frames and plays the enter animations. In modes 0 and 3 the end of the frame sequence
 * posts a stop message; its fade-out clears the background and, while stopAnimation is false,
 * posts a new start 500 ms later, so the cycle repeats.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;

import java.util.ArrayList;


import w1.ClockRenderer;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

@SuppressLint({ "SecDev_Quality_DR_6", "SecDev_Quality_DR_17" })
public class MoonClockView extends BaseDeskCalendarView {
	
	// Shows either the static moon drawable or the frame sequence; stopAnimation sets it to null,
	// after which the alpha and start paths in this class skip it.
	private FileSequentialFrameView backgroundView;
	
	private View pointerContainer,digitalContainer;
	private View hourHand, minuteHand;
	private TextView timeText, weekText;
	private View rootView;
	// Rebuilt on every startAnimation call by initDynamicParams; null until then.
	private ClockRenderer dynamicBackground = null;
	private SequentialFrameController frameManager = new SequentialFrameController();
	// 4 means a static background with nothing animated; 2 also clears the device's
	// dynamic-clock-show flag when frames start; 0 and 3 make the end of the frames run the
	// stop/start cycle.
	private int displayMode;
	private SequentialFrameListener frameListener;
    // Degrees computed by updateTime and used as the end values of the enter rotations, so
    // updateTime must run before playEnterAnimations.
    private float hourAngle,minuteAngle;
    
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // Interpolators
    private PathInterpolator hourInterpolator = new PathInterpolator(0.33f, 0f, 0.25f, 1f);
    private PathInterpolator minuteInterpolator = new PathInterpolator(0.33f, 0f, 0.25f, 1f);
    private PathInterpolator pointerInterpolator = new PathInterpolator(0.33f, 0f, 0.38f, 1f);
    private PathInterpolator digitalInterpolator = new PathInterpolator(0.33f, 0f, 0.38f, 1f);

    private ObjectAnimator hourHandAnimator, minuteHandAnimator;
	private ObjectAnimator pointerAlphaAnimator, digitalAlphaAnimator;
	private AnimatorSet animatorSet;
	
	// Read by the fade-out and the frame listener: while false, each exit schedules another start.
	// The start message sets it back to false.
	private boolean stopAnimation = false;
	
	private Context context;
	
	public MoonClockView(Context context, NightPearlRequest request, int clockMode) {
		super(context, request);
		LogUtil.info("MoonClockView", "MoonClockView:");
		this.context = context;
		this.displayMode = clockMode;
		initView();
	}
	
	// Defaults to mode 4, so initView shows the static drawable and startAnimation does nothing.
	public MoonClockView(Context context, NightPearlRequest request) {
		super(context, request);
		LogUtil.info("MoonClockView", "MoonClockView:");
		this.context = context;
		this.displayMode = 4;
		initView();
	}

	@Override
	public int getOwnViewId() {
		LogUtil.debug("MoonClockView", "getOwnViewId");
		return 1;
	}

	@Override
	public void updateView(NightPearlRequest request) {
		LogUtil.info("MoonClockView", "updateView");
		updateTime();
	}

	@Override
	public void refreshTime() {
		updateTime();
	}
	
	@Override
	public void onContentReady() {
		LogUtil.info("MoonClockView", "pauseAnimation");
	}
	
	@Override
	public void removeView(View v) {
		LogUtil.debug("MoonClockView", "removeView");
	}

	@Override
	public void removeView() {
		LogUtil.info("MoonClockView", "removeView");
	}
	
	@Override
	public void exitAnimation() {
		LogUtil.info("MoonClockView", "exitAnimation");
	}

	@Override
	public void startAnimation() {
		LogUtil.info("MoonClockView", "startAnimation");
		// Mode 4 keeps the static image set in initView, so no frames are loaded or started.
		if (displayMode != 4) {
			initDynamicParams();
			// Both containers start invisible so the alpha animators in playEnterAnimations fade
			// them in from 0.
			resetAlpha();
			handler.sendEmptyMessage(MSG_TYPE_START);
		}
	}

	@Override
	public void stopAnimation() {
		LogUtil.info("MoonClockView", "destroyAnimation");
		// backgroundView is nulled inside this block, so a second call skips the release.
		if (backgroundView != null) {
			backgroundView.releaseResource();
			frameManager.stop();
			frameManager.release();
			backgroundView = null;
			paint = null;
			frameListener = null;
		}
		// At most one message kind is removed per call: a pending stop is removed in preference to
		// a pending start.
		if (handler.hasMessages(MSG_TYPE_STOP)) {
    		handler.removeMessages(MSG_TYPE_STOP);
    	} else if (handler.hasMessages(MSG_TYPE_START)) {
    		handler.removeMessages(MSG_TYPE_START);
    	}
    	// Sets the device's dynamic-clock-show flag to true, the opposite of what
    	// enterDynamicEffect does in mode 2, but only while the screen is interactive.
    	if (DeviceUtils.getInstance().isScreenInteractive()) {
			DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
		}
		
	}

	private void resetAlpha(){
		if (digitalContainer != null) {
			digitalContainer.setAlpha(0f);
		}
		if (pointerContainer != null) {
			pointerContainer.setAlpha(0f);
		}
	}
	
	private void initDynamicParams() {
		LogUtil.debug("MoonClockView", "initDynamicParams....");
		boolean isLowLevel = false;
		dynamicBackground = new ClockRenderer(context, 4, -1, "desk_calendar_");
		// A non-null background source at (0, 0) selects the animated path; the drawable passed
		// along with it is bound as the frame view's resource.
		if(null != dynamicBackground.getDynamicBackground(0, 0)){
		    backgroundView.bindFrameLoader(0, R.drawable.desk_calendar_moon_anim_086, dynamicBackground.getDynamicBackground(0, 0));
		    frameManager.addFrameView(backgroundView);
		}else{
			LogUtil.debug("MoonClockView","initDynamicParams: mDynamicBackground init fail");
			backgroundView.setImageResource(R.drawable.desk_calendar_moon_anim_086);
			isLowLevel = true;
		}
		// The listener and zero alpha are applied only when the controller holds a frame view, so
		// the static fallback stays at full alpha and never reaches the frame-end callback.
		if (frameManager.getFrameViewCount() > 0) {
		    frameManager.setListener(frameListener);
		    if(null != rootView){
		    	backgroundView.setAlpha(0);
		    }
		}
		// Records in preferences that this style's resource is unavailable when the renderer gave
		// no background.
		if(isLowLevel){
			LogUtil.debug("MoonClockView","initDynamicParams: init fail");
			PrefsUtils.setStyleResourceAvailable(context, 320, false);
		}
	}

	private void initView() {
		LogUtil.info("MoonClockView", "initView");
		
		setGravity(Gravity.CENTER);
		// Inflated with this view as parent, so the layout's views become its children and are
		// found through rootView.
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_desk_calendar_moon_clock_view, this);
		backgroundView = rootView.findViewById(R.id.dynamic_background);
		timeText = rootView.findViewById(R.id.tv_time);
        frameListener = new FrameAnimationListener();
        pointerContainer = rootView.findViewById(R.id.pointer_container);
        hourHand = rootView.findViewById(R.id.iv_hour_hand);
        minuteHand = rootView.findViewById(R.id.iv_minute_hand);
        digitalContainer = rootView.findViewById(R.id.digital_container);
        weekText = rootView.findViewById(R.id.tv_week);
        DeviceUtils.getInstance().setNightMode(hourHand, 0);
		DeviceUtils.getInstance().setNightMode(minuteHand, 0);
		timeText.setTypeface(FontUtils.clockTypeface);
		weekText.setTypeface(FontUtils.clockTypeface);
		timeText.setFallbackLineSpacing(false);
        weekText.setFallbackLineSpacing(false);
        // In static mode the background is set once here and never changed by startAnimation.
        if (displayMode == 4) {
        	backgroundView.setImageResource(R.drawable.desk_calendar_moon_anim_086);
		}
		updateTime();
	}

	private void updateTime() {
		// Read as a zero-padded "HH:mm" string: characters 0 to 1 are the hour and everything from
		// index 3 the minute. A parse failure only logs and leaves that field at 0.
		String strTime = DateTimeUtils.getCurrentHourMinute();

		int hour = 0;
		try {
			// Folds 24-hour values onto the dial, e.g. 15 becomes 3.
			hour = Integer.parseInt(strTime.substring(0, 2)) % 12;
		} catch (NumberFormatException e) {
			LogUtil.error("MoonClockView", "parse int error1, time is " + strTime);
		}
		int minute = 0;
		try {
			minute = Integer.parseInt(strTime.substring(3));
		} catch (NumberFormatException e) {
			LogUtil.error("MoonClockView", "parse int error2, time is " + strTime);
		}
		boolean is24HourFormat = DateFormat.is24HourFormat(context);
		if (is24HourFormat) {
			timeText.setText(strTime);
		} else {
			// The 12-hour text shows 12 instead of 0 and drops the hour's leading zero, e.g.
			// "09:05" shows as "9:05" and "00:40" as "12:40".
			if (hour % 12 == 0) {
				hour = 12;
			}
			timeText.setText(hour + strTime.substring(2));
		}
		// Each hour is 30 degrees plus half a degree per minute, each minute 6 degrees, both
		// offset by 90. For 3:30 the hour hand gets 90+90+15 = 195 and the minute hand 90+180 =
		// 270. At 12-hour midnight hour is 12, giving 450, which points the same way as 90.
		hourAngle = 90 + 30*hour + minute/2f;
		minuteAngle = 90 + 6*minute;
		hourHand.setRotation(0);
		hourHand.setRotation(hourAngle);
		minuteHand.setRotation(0);
		minuteHand.setRotation(minuteAngle);

		String week = DateTimeUtils.getWeekdayName(context);
		LogUtil.info("MoonClockView", "updateView: " + week + ", h=" + hour + ", m=" + minute);
		// In a Chinese locale only the last character of a multi-character weekday name is shown.
		if (ChineseLocaleUtils.isChineseLocale()&& week.length()>1) {
			week = week.charAt(week.length() - 1) + "";
        }
		weekText.setText(week);
	}

	private void playEnterAnimations() {
		ArrayList<Animator> animators = new ArrayList<>(4);
		
		// The digital time fades in over 1000 ms, faster than the 2333 ms used for the pointer
		// fade and both hand sweeps.
		final int enterDuration = 1000;
		if (digitalContainer != null) {
			digitalAlphaAnimator = ObjectAnimator.ofFloat(digitalContainer, "alpha", 0f, 1f);
        	digitalAlphaAnimator.setInterpolator(digitalInterpolator);
        	digitalAlphaAnimator.setDuration(enterDuration);
        	animators.add(digitalAlphaAnimator);
		}
		if (pointerContainer != null) {
			pointerAlphaAnimator = ObjectAnimator.ofFloat(pointerContainer, "alpha", 0f, 1f);
			pointerAlphaAnimator.setInterpolator(pointerInterpolator);
			pointerAlphaAnimator.setDuration(2333);
			animators.add(pointerAlphaAnimator);

			// The hour hand sweeps in from one hour mark (30 degrees) before its target and the
			// minute hand from a quarter turn before it, e.g. a minute angle of 270 starts at 180.
			hourHandAnimator = ObjectAnimator.ofFloat(hourHand, "rotation", hourAngle-30, hourAngle);
        	hourHandAnimator.setInterpolator(hourInterpolator);
        	hourHandAnimator.setDuration(2333);
        	animators.add(hourHandAnimator);

        	minuteHandAnimator = ObjectAnimator.ofFloat(minuteHand, "rotation", minuteAngle-90, minuteAngle);
        	minuteHandAnimator.setInterpolator(minuteInterpolator);
        	minuteHandAnimator.setDuration(2333);
        	animators.add(minuteHandAnimator);
		}
		
		animatorSet = new AnimatorSet();
		// Every collected animator starts at once, so the set lasts 2333 ms when the pointer
		// container exists and 1000 ms otherwise.
		animatorSet.playTogether(animators);
		animatorSet.start();
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				LogUtil.info("MoonClockView", "onAnimationStart");
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				LogUtil.info("MoonClockView", "onAnimationEnd");
				if (animator == pointerAlphaAnimator && pointerContainer != null) {
					pointerContainer.setAlpha(1f);
                }
				if (animator == digitalAlphaAnimator && digitalContainer != null) {
                	digitalContainer.setAlpha(1f);
                }
			}
			@Override
			public void onAnimationCancel(Animator animator) {
                if (animator == pointerAlphaAnimator && pointerContainer != null) {
					pointerContainer.setAlpha(1f);
                }
				if (animator == digitalAlphaAnimator && digitalContainer != null) {
                	digitalContainer.setAlpha(1f);
                }
			}
			@Override
			public void onAnimationRepeat(Animator animator) {}
		});
	}
	
	private void enterDynamicEffect() {
		LogUtil.info("MoonClockView","enterDynamicEffect....");
		// Nothing starts when no frame view was registered (static fallback) or after
		// stopAnimation has nulled the background.
		if (frameManager.getFrameViewCount() > 0 && backgroundView != null) {
			backgroundView.setAlpha(1);
			frameManager.start();
			if (displayMode == 2) {
				DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
			}
		}
	}

	private void onExitFinished() {
		
	}

	private final static int MSG_TYPE_START = 1001;
    private final static int MSG_TYPE_STOP = 1002;
    
    // Bound to the main looper, so the start and stop steps always touch the views on the main
    // thread.
    private Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg){
			LogUtil.debug("MoonClockView","handleMessage: msg = " + msg.what);
			switch(msg.what){
			case MSG_TYPE_START:{
				enterDynamicEffect();
				playEnterAnimations();
				// Cleared after each start so the exit that follows this run schedules another
				// start.
				stopAnimation = false;
				break;
			}
			case MSG_TYPE_STOP:{
				exitDynamicEffect();
				onExitFinished();
				break;
			}
			}
		}

	};
	private void exitDynamicEffect() {
		LogUtil.info("MoonClockView","exitDynamicEffect....");
		// Fades the background from 1 to 0 over 500 ms at a constant rate.
		ValueAnimator alphaAnim = ValueAnimator.ofFloat(1,0);
        alphaAnim.setInterpolator(linearInterpolator);
        alphaAnim.setDuration(500);
        alphaAnim.start();
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
       
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float)animation.getAnimatedValue();
                if (backgroundView != null) {
					backgroundView.setAlpha(alphaValue);
                }
                // At the end of the fade the drawable is cleared; while stopAnimation is false a
                // new start follows 500 ms later.
                if (alphaValue == 0){
                	LogUtil.debug("MoonClockView","onAnimationUpdate mStopAnimation = "+stopAnimation);
					if (backgroundView != null) {
						backgroundView.setImageDrawable(null);
						if (!stopAnimation) {
							handler.sendEmptyMessageDelayed(MSG_TYPE_START, 500);
						}
					}               
                }
            }
            
        });
	}

	private class FrameAnimationListener extends SequentialFrameListener {
		@Override
		public void onSequentialFrameAnimationEnd() {
			LogUtil.debug("MoonClockView","onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
			// Only modes 0 and 3 exit; a running cycle waits 1000 ms before the stop step, a
			// stopping one posts it at once.
			if (displayMode == 3 || displayMode == 0){
				if (!stopAnimation) {
					handler.sendEmptyMessageDelayed(MSG_TYPE_STOP, 1000);
				} else {
					handler.sendEmptyMessage(MSG_TYPE_STOP);
				}
			}
		}
	}
	
}
