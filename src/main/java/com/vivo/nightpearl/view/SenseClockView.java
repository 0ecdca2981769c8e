/*
 * Shows a clock whose background is a scene picture chosen by DateTimeUtils.getSenseClockScene();
 * styleId 306 uses one layout and drawable set, and other styles use the zplay set. View types 1,
 * 2 and 4 run a frame animation on the background through a main-thread handler. An ENTER message
 * starts the frames, and the frame listener puts the still scene back when they stop. For types 1
 * and 4 the listener then posts EXIT, which fades the background out and posts ENTER again, so the
 * loop repeats until onPause sets stopAnimation. Type 3 only shows the still scene, and updateView
 * sets the time in 12- or 24-hour form and, for type 2, cross-fades scenes at fixed times.
 */
package com.vivo.nightpearl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SenseClockView extends LinearLayout{

    private Context context;
    private TextView timeText;
    private TextView amPmText;
    private SequentialFrameView dynamicBackground;
    private FrameListener frameListener = null;
    /**
     * Scene index that the still image is restored to when a frame run ends; refreshed in
     * initDynamicParams and, for type 2, in updateView.
     */
    private int frameIndex;
    private GradientRelativeGetWidth gradientLayout;
    /**
     * Handed to FrameListener, which skips its work when the reference has been cleared.
     */
    private final WeakReference<SenseClockView> weakSelf = new WeakReference<SenseClockView>(this);

    /**
     * Types 1, 2 and 4 animate and type 3 is static; types 1 and 4 loop, while type 2 plays the
     * frames once for each ENTER message.
     */
    private int viewType;
    private int styleId;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Set by onPause and cleared only when an ENTER message is handled. While it is set, EXIT is
     * sent at once and the fade-out does not schedule another ENTER.
     */
    private boolean stopAnimation = false;

    public SenseClockView(Context context,int viewType,int styleId) {
        super(context);
        this.context = context;
        this.viewType = viewType;
        this.styleId = styleId;
        initView();
    }
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if(this.styleId== 306){
            view = inflater.inflate(R.layout.style_sense_clock, null);
        } else {
            view = inflater.inflate(R.layout.style_sense_clock_zplay, null);
        }
        dynamicBackground = view.findViewById(R.id.dynamic_background);
        frameListener = new FrameListener(weakSelf);
        timeText = view.findViewById(R.id.tv_time);
        gradientLayout = view.findViewById(R.id.gradient_root_without_background);
        RelativeLayout root = view.findViewById(R.id.root);
        amPmText = view.findViewById(R.id.tv_am_pm_personal);

        // The time font is always applied with style 306, whichever layout was inflated.
        FontUtils.applyTypeface(306, false, timeText);

        if(viewType == 2
                || viewType == 1
                || viewType == 4){
            initDynamicParams(styleId);
            // The first frame run starts 200 ms after construction, on the main thread.
            handler.sendEmptyMessageDelayed(MSG_ENTER_EFFECT,200);
        }else if (viewType == 3){
            if (dynamicBackground != null) {
                if(this.styleId == 306){
                    // Type 3 sets the still scene directly; a styleId other than 306 or 307 leaves
                    // the background as inflated.
                    dynamicBackground.setImageResource(ClockConfig.senseBkgDrawables[DateTimeUtils.getSenseClockScene()]);
                } else if (this.styleId == 307){
                    dynamicBackground.setImageResource(ClockConfig.senseBkgZplayDrawables[DateTimeUtils.getSenseClockScene()]);
                }
            }
        }

        //第一次初始化数据
        updateView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(root, params);
    }

    /**
     * Configures the frame view to run its per-style frames once, with per-frame durations, and to
     * report start and stop to frameListener. updateView calls it again for types 1 and 4.
     */
    private void initDynamicParams(int styleId) {

        LogUtil.debug("SenseClockView", "initDynamicParams....");
        if(dynamicBackground !=null) {
            dynamicBackground.setFrameIds(AnimationUtils2.getFrameIds(styleId));
            dynamicBackground.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(styleId));
            dynamicBackground.setRepeatCount(1);
            dynamicBackground.setPaint(paint);
            dynamicBackground.setSequentialFrameAnimationListener(frameListener);
        }
        // The end listener restores the still image for this scene. Types 1, 2 and 4 refresh it
        // through updateView.
        frameIndex = DateTimeUtils.getSenseClockScene();
    }
    private static final int MSG_ENTER_EFFECT = 1001;
    private static final int MSG_EXIT_EFFECT = 1002;
    /**
     * Bound to the main looper, so every background change in the animation loop runs on the UI
     * thread, even when a listener posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("SenseClockView","handleMessage: msg="+msg.what);
            if(msg.what == MSG_ENTER_EFFECT) {
                enterDynamicEffect();
                stopAnimation = false;
            }else if(msg.what == MSG_EXIT_EFFECT){
                exitDynamicEffect();
            }
        }
    };

    private void enterDynamicEffect() {
        LogUtil.debug("SenseClockView", "enterDynamicEffect....");
        if(dynamicBackground!=null) {
            // Alpha goes back to 1 because the previous fade-out left it at 0.
            dynamicBackground.setAlpha(1);
            dynamicBackground.start2();
        }
    }

    /**
     * Fades the background from 1 to 0 over 500 ms on a linear curve. The last update gives
     * exactly 0, which clears the image and, unless paused, schedules the next ENTER 500 ms later.
     * One cycle for types 1 and 4 is therefore: the frames, a 1 s hold on the still scene, a 0.5 s
     * fade and a 0.5 s gap.
     */
    private void exitDynamicEffect(){

        LogUtil.debug("SenseClockView", "exitDynamicEffect....");
        final ValueAnimator animator = ValueAnimator.ofFloat(1.f,0.f);
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float)animator.getAnimatedValue();
                if(dynamicBackground!=null) {
                    dynamicBackground.setAlpha(value);
                }
                if(value == 0){
                    LogUtil.debug("SenseClockView", "onAnimationUpdate mStopAnimation="+stopAnimation);
                    if(dynamicBackground!=null) {
                        dynamicBackground.setImageDrawable(null);
                        if(!stopAnimation) {
                            handler.sendEmptyMessageDelayed(MSG_ENTER_EFFECT,500);
                        }
                    }
                }
            }
        });
    }


    /**
     * Callbacks from the frame view: start clears the still image before the frames run, and stop
     * restores it from frameIndex.
     */
    private class FrameListener implements SequentialFrameView.AnimationListener{


        private WeakReference<SenseClockView> clockRef;

        FrameListener(WeakReference<SenseClockView> clockRef) {
            this.clockRef = clockRef;
        }
        @Override
        public void onStart2() {
            SenseClockView view = clockRef.get();
            if (view == null) {
                return;
            }
            LogUtil.debug("SenseClockView", "onSequentialFrameAnimationStart");
            if(dynamicBackground!=null) {
                dynamicBackground.setImageDrawable(null);
            }

        }

        @Override
        public void onStop2() {

            SenseClockView view = clockRef.get();
            if (view != null && dynamicBackground != null) {
                if(styleId == 306){
                    dynamicBackground.setImageResource(ClockConfig.senseBkgDrawables[frameIndex]);
                } else if(styleId == 307){
                    dynamicBackground.setImageResource(ClockConfig.senseBkgZplayDrawables[frameIndex]);
                }
            }
            // Only types 1 and 4 continue the loop; when paused, EXIT is sent at once so the
            // background still fades out.
            if(viewType == 1
                    || viewType == 4) {
                if(!stopAnimation){
                    handler.sendEmptyMessageDelayed(MSG_EXIT_EFFECT, 1000);
                }else{
                    handler.sendEmptyMessage(MSG_EXIT_EFFECT);
                }
            }

        }
    }
    /**
     * Stores the next whole-minute boundary after now. Example: now = 125,000 ms gives 125,000 %
     * 60,000 = 5,000, an offset of 55,000 and a next update of 180,000; a time exactly on a
     * boundary moves a full minute ahead.
     */
    private void scheduleNextUpdate() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long offset = 60 * 1000 - (now % (60 * 1000));
        long update = offset + now;
        PrefsUtils.setSenseClockUpdateTime(context, update);
        LogUtil.debug("SenseClockView", "setUpdateTimeInMills: nowTime="+now+",nextUpdateTime=" + update);
    }

    /**
     * For type 2 the stored boundary gates the scene change, so it runs at most once per boundary
     * however often updateView is called.
     */
    public void updateView() {
        LogUtil.info("SenseClockView", "updateView");
        if(viewType == 2) {
            long nowTime = Calendar.getInstance().getTimeInMillis();
            long updateTime = PrefsUtils.getSenseClockUpdateTime(context);
            Date nowDate = new Date(nowTime);
            Date updateDate = new Date(updateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LogUtil.info("SenseClockView","updateContent：nowTime="+sdf.format(nowDate)+";updateTime="+sdf.format(updateDate));
            if(nowTime >= updateTime){
                scheduleNextUpdate();
                startChangeAnimation();
            }
            frameIndex = DateTimeUtils.getSenseClockScene();
        }
        if(viewType == 4
                || viewType == 1){
            initDynamicParams(styleId);
        }

        boolean is24Hour = is24HourFormat();
        String currentTime = DateTimeUtils.getCurrentHourMinute();

        if (is24Hour) {
            timeText.setText(currentTime);
            amPmText.setVisibility(View.GONE);
        } else {
            //判断当前24小时时间范围
            int hour = Integer.parseInt(currentTime.substring(0, 2));
            String amPmTime = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            // The hour is parsed from the first two characters, so the time text is taken as
            // zero-padded HH:mm, the same form startChangeAnimation compares against. Example:
            // "00:30" gives hour12 12 and "12:30", and "13:05" gives "1:05".
            int hour12 = hour % 12;
            if (hour12 == 0) {
                hour12 = 12;  // 0点显示成12点
            }
            String convertedTime = hour12 + currentTime.substring(2);
            timeText.setText(convertedTime);
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(amPmTime);
        }
    }

    /**
     * 时间点切换动画
     */
    public void startChangeAnimation() {
        // Only the exact minutes 05:00, 11:00, 14:00 and 19:00 start a 250 ms cross-fade from the
        // previous scene to the next: 3 to 0, 0 to 1, 1 to 2 and 2 to 3. Any other minute changes
        // nothing, and every style other than 306 uses the zplay drawables.
        String hourMinute = DateTimeUtils.getCurrentHourMinute();
        LogUtil.info("SenseClockView","startChangeAnimation " + hourMinute);
        TransitionDrawable drawable;
        if ((hourMinute).equals("05:00")) {
            if(styleId == 306) {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgDrawables[3]),
                        getResources().getDrawable(ClockConfig.senseBkgDrawables[0])});
            } else {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[3]),
                        getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[0])});
            }
            dynamicBackground.setImageDrawable(drawable);
            drawable.setCrossFadeEnabled(true);
            drawable.startTransition(250);
            LogUtil.info("SenseClockView","startChangeAnimation scene 1");
        } else if ((hourMinute).equals("11:00")) {
            if(styleId == 306) {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgDrawables[0]),
                        getResources().getDrawable(ClockConfig.senseBkgDrawables[1])});
            } else {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[0]),
                        getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[1])});
            }
            dynamicBackground.setImageDrawable(drawable);
            drawable.setCrossFadeEnabled(true);
            drawable.startTransition(250);
            LogUtil.info("SenseClockView","startChangeAnimation scene 2");
        } else if ((hourMinute).equals("14:00")) {
            if (styleId == 306) {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgDrawables[1]),
                        getResources().getDrawable(ClockConfig.senseBkgDrawables[2])});
            } else {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[1]),
                        getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[2])});
            }
            dynamicBackground.setImageDrawable(drawable);
            drawable.setCrossFadeEnabled(true);
            drawable.startTransition(250);
            LogUtil.info("SenseClockView","startChangeAnimation scene 3");
        } else if ((hourMinute).equals("19:00")) {
            if(styleId == 306) {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgDrawables[2]),
                        getResources().getDrawable(ClockConfig.senseBkgDrawables[3])});
            } else {
                drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[2]),
                        getResources().getDrawable(ClockConfig.senseBkgZplayDrawables[3])});
            }
            dynamicBackground.setImageDrawable(drawable);
            drawable.setCrossFadeEnabled(true);
            drawable.startTransition(250);
            LogUtil.info("SenseClockView","startChangeAnimation scene 4");
        }
    }


    public void setColor(int color) {
        LogUtil.info("SenseClockView","setColor="+color);
        // color is 1-based: a value of 1 selects ColorUtils.COLORS[0].
        gradientLayout.setColors(ColorUtils.COLORS[color-1]);
    }
    private boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Restarts the loop only if onPause stopped it; the ENTER handler then clears the flag.
     */
    public void onResume() {
        LogUtil.info("SenseClockView", "onResume  mStopAnimation=" + stopAnimation);
        if(stopAnimation){
            handler.sendEmptyMessage(MSG_ENTER_EFFECT);
        }
    }
    /**
     * Stops the frames and drops pending ENTER and EXIT messages, so no queued step restarts the
     * loop while paused.
     */
    public void onPause() {
        LogUtil.debug("SenseClockView","onPause");
        stopAnimation = true;
        if(dynamicBackground!=null) {
            dynamicBackground.stop();
        }
        if(handler.hasMessages(MSG_EXIT_EFFECT)){
            handler.removeMessages(MSG_EXIT_EFFECT);
        }
        if(handler.hasMessages(MSG_ENTER_EFFECT)){
            handler.removeMessages(MSG_ENTER_EFFECT);
        }
    }
    /**
     * After this dynamicBackground is null, so later handler or listener callbacks skip their
     * background work through their null checks.
     */
    public void release() {
        if(dynamicBackground!=null) {
            dynamicBackground.release();
            dynamicBackground = null;
            paint = null;
            frameListener = null;
        }
        if(handler.hasMessages(MSG_EXIT_EFFECT)){
            handler.removeMessages(MSG_EXIT_EFFECT);
        }else if(handler.hasMessages(MSG_ENTER_EFFECT)){
            handler.removeMessages(MSG_ENTER_EFFECT);
        }
    }

}
