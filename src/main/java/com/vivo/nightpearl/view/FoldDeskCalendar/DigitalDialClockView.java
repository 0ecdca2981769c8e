/*
 * Builds a desk-calendar dial clock: an inflated layout whose hour and minute pointer containers
 * are rotated to the current time, with date and weekday text, and a color palette applied to the
 * pointer backgrounds and a gradient root. The constructor runs initView. It inflates and binds
 * the views, applies fonts and colors, and fills the date and weekday through updateDateAndWeek,
 * which sets the pointer angles through updateTime. Only after that can it build the entrance
 * animation set from those angles. startAnimation and removeView share a device-wide flag, so with
 * showFlag 2 the entrance plays once until the view is removed while the screen is interactive.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.ViewUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.icu.text.DateFormat;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;
import com.vivo.nightpearl.utils.TimeFormatUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;


/**
 * Every content refresh (updateContent, updateView) rebuilds the date, the weekday and the pointer
 * angles from the current time.
 */
public class DigitalDialClockView extends BaseDeskCalendarView {
    private static final String TAG = "DigitalDialClockView";
    /**
     * Static, so all instances share it; initView resets it to 0 and passes it to setColor as the
     * first color before the saved preference is applied.
     */
    private static int defaultState;
    private static int defaultMode;
    private final Context context;
    private View clockView;
    private RelativeLayout minutePointer;
    private RelativeLayout hourPointer;
    private RelativeLayout rootLayout;
    private LinearLayout digitalContainer;
    private GradientRelativeLayout gradientRoot;
    private TextView dateText;
    private TextView weekText;
    private ImageView digitalScaleImage;
    private TextView scale1Text;
    private TextView scale2Text;
    private TextView scale3Text;
    private TextView scale4Text;
    private ImageView minuteBackground;
    private ImageView hourBackground;
    private ImageView centerBackground;
    /**
     * Pointer rotations in degrees as set by updateTime; buildAnimations reads both as the end
     * points of the pointer sweeps, so updateTime must run before it.
     */
    private float minuteAngle;
    private float hourAngle;
    /**
     * Decides whether the entrance animation is built and whether startAnimation checks the shared
     * flag; only 2 and 7 lead to an animation here.
     */
    private final int showFlag;
    /**
     * Derived from the screen width in initView.
     */
    private float clockScale;
    /**
     * Null unless buildAnimations ran, and set back to null by stopAnimation; startAnimation does
     * nothing in both cases.
     */
    private AnimatorSet animatorSet;
    /**
     * Holds the 650 ms fade of the whole clock view, which is also one of the children of
     * animatorSet.
     */
    private ValueAnimator backgroundAlphaAnimator;

    public DigitalDialClockView(Context context, NightPearlRequest request, int showFlag) {
        super(context, request);
        LogUtil.info(TAG, "DigitalDialClockView:");
        this.context = context;
        this.showFlag = showFlag;
        initView();
    }

    /**
     * Collects seven animators (two fades, two scale groups, the pointer grow and two pointer
     * sweeps) that animatorSet later plays together.
     */
    private void buildAnimations() {
        ArrayList<Animator> animators = new ArrayList<>(4);

        // clockView is this view itself, because inflate attached the layout to this, so the whole
        // clock starts invisible until the fades run.
        clockView.setAlpha(0f);
        // The root layout fades in over 383 ms, the shortest child of the set.
        ObjectAnimator backgroundAlphaAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f)
                .setDuration(383L);
        backgroundAlphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        animators.add(backgroundAlphaAnimator);

        this.backgroundAlphaAnimator = ObjectAnimator.ofFloat(clockView, "alpha", 0f, 1f)
                .setDuration(650L);
        animators.add(this.backgroundAlphaAnimator);
        // The listener is on the 383 ms root fade; when that fade ends or is cancelled, it sets
        // the clock view's alpha to 1.
        backgroundAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clockView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clockView.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        ValueAnimator clockScaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        clockScaleAnimator.setInterpolator(new PathInterpolator(0.25f, 0.14f, 0.25f, 1f));
        clockScaleAnimator.setDuration(1083L);
        clockScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float progress;
            float scale1Value;
            float scale2Value;
            float scale3Value;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // The labels grow to full size on one shared progress from different start sizes:
                // at progress 0.5, scale1 is 0.8, scale2 0.785 and scale3 0.74, and scale4 reuses
                // scale3's value.
                scale1Value = 0.6f + (0.4f * progress);
                scale2Value = 0.57f + (0.43f * progress);
                scale3Value = 0.48f + (0.52f * progress);
                scale1Text.setScaleX(scale1Value);
                scale1Text.setScaleY(scale1Value);
                scale2Text.setScaleX(scale2Value);
                scale2Text.setScaleY(scale2Value);
                scale3Text.setScaleX(scale3Value);
                scale3Text.setScaleY(scale3Value);
                scale4Text.setScaleX(scale3Value);
                scale4Text.setScaleY(scale3Value);
            }
        });
        animators.add(clockScaleAnimator);

        // The scale image grows from 0.6 to 1; the negative control value of the curve can take it
        // slightly below 0.6 at the very start.
        ValueAnimator digitalScaleAnimator = ValueAnimator.ofFloat(0.6f, 1f);
        digitalScaleAnimator.setInterpolator(new PathInterpolator(0.25f, -0.03f, 0.25f, 1f));
        digitalScaleAnimator.setDuration(1083L);
        digitalScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float scale;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                digitalScaleImage.setScaleX(scale);
                digitalScaleImage.setScaleY(scale);
            }
        });

        animators.add(digitalScaleAnimator);

        ValueAnimator updateAnimator = ValueAnimator.ofFloat(0f, 1f);
        updateAnimator.setInterpolator(new PathInterpolator(0.2f, -0.09f, 0.25f, 1f));
        updateAnimator.setDuration(1083L);
        updateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float progress;
            float offset;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // 实际是0.88到1
                offset = progress * 0.12f;
                // One shared factor for both pointers and the digital container, so the three grow
                // as one group.
                hourPointer.setScaleX((float) (0.88 + offset));
                hourPointer.setScaleY((float) (0.88 + offset));
                minutePointer.setScaleX((float) (0.88 + offset));
                minutePointer.setScaleY((float) (0.88 + offset));
                digitalContainer.setScaleX((float) (0.88 + offset));
                digitalContainer.setScaleY((float) (0.88 + offset));
            }
        });
        animators.add(updateAnimator);


        PathInterpolator updateRotationInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
        // The hour pointer sweeps the last 30 degrees into its current angle and the minute
        // pointer the last 65: at 14:30 the hour goes from 45 to 75 and the minute from 115 to
        // 180.
        ValueAnimator hourPointerRotationAnimator = ObjectAnimator.ofFloat(hourPointer, "rotation", hourAngle - 30f, hourAngle);
        hourPointerRotationAnimator.setInterpolator(updateRotationInterpolator);
        hourPointerRotationAnimator.setDuration(1083L);
        animators.add(hourPointerRotationAnimator);
        ValueAnimator minutePointerRotationAnimator = ObjectAnimator.ofFloat(minutePointer, "rotation", minuteAngle - 65f, minuteAngle);

        minutePointerRotationAnimator.setInterpolator(updateRotationInterpolator);
        minutePointerRotationAnimator.setDuration(1083L);
        animators.add(minutePointerRotationAnimator);

        // All seven children start at once; the longest of them run for 1083 ms.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }


    private void initView() {
        setGravity(Gravity.CENTER);
        defaultState = 0;
        defaultMode = 0;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout, and inflate then returns this view, so
        // clockView and this are the same object.
        clockView = mInflater.inflate(R.layout.style_desk_style_clock, this);
        minutePointer = clockView.findViewById(R.id.minute_pointer);
        hourPointer = clockView.findViewById(R.id.hour_pointer);
        rootLayout = clockView.findViewById(R.id.root);
        gradientRoot = clockView.findViewById(R.id.gradient_root_time);
        digitalContainer = clockView.findViewById(R.id.digital_container);
        dateText = clockView.findViewById(R.id.tv_date);
        weekText = clockView.findViewById(R.id.tv_week);
        digitalScaleImage = clockView.findViewById(R.id.digital_scale);
        scale1Text = clockView.findViewById(R.id.scale1);
        scale2Text = clockView.findViewById(R.id.scale2);
        scale3Text = clockView.findViewById(R.id.scale3);
        scale4Text = clockView.findViewById(R.id.scale4);
        minuteBackground = clockView.findViewById(R.id.minute_background);
        hourBackground = clockView.findViewById(R.id.hour_background);
        centerBackground = clockView.findViewById(R.id.center_background);
        DeviceUtils.getInstance().setNightMode(rootLayout, 0);
        scale1Text.setTypeface(FontUtils.dialScaleTypeface);
        scale2Text.setTypeface(FontUtils.dialScaleTypeface);
        scale3Text.setTypeface(FontUtils.dialScaleTypeface);
        scale4Text.setTypeface(FontUtils.dialScaleTypeface);
        dateText.setTypeface(FontUtils.dialDateTypeface);
        // In Chinese locales the weekday keeps the typeface from the layout and is shrunk to 85
        // percent through FontUtils; elsewhere it gets the dial weekday typeface.
        if (!ChineseLocaleUtils.isChineseLocale()) {
            weekText.setTypeface(FontUtils.dialWeekTypeface);
        } else {
            FontUtils.setTextSizePercentage(weekText, 85, 0);

        }
        // Colors are applied twice, first with defaultState and then with the color read from
        // PrefsUtils; the second call sets the same views, so its colors are the ones shown.
        setColor(defaultState);
        setColor(PrefsUtils.getColor(context, 9));

        // Takes half of the screen width left over after 603 dp, converts it to dp and divides by
        // 10: if that half comes to 40 dp, clockScale is 4.
        float clockWidth = DimensUtils.pxToDp(context, (ViewUtils.getScreenWidth(context) -
                DimensUtils.dipToPx(context, 603f)) / 2);
        clockScale = clockWidth / 10f;
        // Must come before buildAnimations, because it sets hourAngle and minuteAngle through
        // updateTime and the rotation animators use them as end points.
        updateDateAndWeek();
        if ((showFlag == 2 && DeviceUtils.getInstance().getDynamicClockShowAnimation()) || showFlag == 7) {
            buildAnimations();
        }
    }

    private void updateDateAndWeek() {
        LogUtil.info(TAG, "updateView");
        // The skeleton MM/dd is formatted for the first locale of the configuration, so that
        // locale decides the field order and the separator.
        String mDate = DateFormat.getInstanceForSkeleton("MM/dd",
                AODApplication.getAppInstance().getResources().getConfiguration().getLocales().get(0)).format(new Date());
        SpannableStringBuilder style = new SpannableStringBuilder(mDate);
        String weekDay = DateTimeUtils.getWeekdayName(context);
        // Week names of one character, or none, are shown unchanged. Outside Chinese locales,
        // the full name is always shown.
        String testDay = weekDay;
        // 只显示星期的最后一个字
        if (ChineseLocaleUtils.isChineseLocale() && weekDay.length() > 1) {
            testDay = "" + weekDay.charAt(weekDay.length() - 1);
        }
        dateText.setText(style);
        weekText.setText(testDay);

        // Null makes updateTime read the current hour and minute, so every date refresh also
        // rotates the pointers again.
        updateTime(null);
    }

    @Override
    public void stopAnimation() {
        LogUtil.info(TAG, "destroyAnimation");
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            // Once the set is dropped, a later startAnimation does nothing; a new set exists only
            // if buildAnimations runs again, which only initView does.
            animatorSet = null;
        }
    }

    @Override
    public void removeView() {
        LogUtil.info(TAG, "removeView");
        stopAnimation();
        // The shared flag is set again only while the screen is interactive, so the next showFlag
        // 2 view plays its entrance; a removal with the screen off leaves the flag unchanged.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void startAnimation() {
        // For showFlag 2 the shared flag gates the entrance and is cleared on first use, so it
        // plays once until removeView sets it again; other flags skip this check.
        if (showFlag == 2) {
            if (!DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
                return;
            }
            DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
        }

        // The set is null when buildAnimations was skipped or stopAnimation has run.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG, "updateContent");
        super.updateContent();

        updateDateAndWeek();
    }

    @Override
    public int getOwnViewId() {
        LogUtil.debug(TAG, "getOwnViewId");
        return 1;
    }

    /**
     * The request is not read; only the date, weekday and pointers are refreshed.
     */
    @Override
    public void updateView(NightPearlRequest request) {
        updateDateAndWeek();
    }

    /**
     * Palette entry 0 is the color given to all three pointer backgrounds; the whole array goes to
     * the gradient root.
     */
    public void setColor(int color) {
        int[] colors = ColorUtils.getDeskCalendarColors(9, color);
        LogUtil.info(TAG, "setColor = " + colors[0]);

        if (ChineseLocaleUtils.isChineseLocale()) {
            // The weekday badge is chosen by an exact match on colors[0]: only 0xFFE8E7D6 selects
            // the red badge, and every other value selects the white one.
            if (colors[0] != 0xFFE8E7D6) {
                weekText.setBackgroundResource(R.drawable.bg_style_clock_white);
            } else {
                weekText.setBackgroundResource(R.drawable.bg_style_clock_red);
            }

        } else {
            // Outside Chinese locales the badge is removed and the text gets a fixed translucent
            // white at 24 dp, which replaces any size set earlier.
            weekText.setTextColor(0x99FFFFFF);
            weekText.setBackgroundResource(0);
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        }

        gradientRoot.setColors(colors);
        minuteBackground.setBackgroundColor(colors[0]);
        hourBackground.setBackgroundColor(colors[0]);
        centerBackground.setBackgroundColor(colors[0]);
        // postInvalidate queues the redraw, so this method also works when called off the UI
        // thread.
        postInvalidate();
    }

    /**
     * Expects hh:mm text with the hour at indices 0-1 and the minutes at 3-4: with 14:30 the hour
     * is 14, hour2 is 2, minuteAngle is 180 and hourAngle is 60 + 15 = 75.
     */
    public void updateTime(Calendar mCalendar) {
        LogUtil.debug(TAG, "updateContent(calendar)");
        String time = mCalendar == null ? DateTimeUtils.getCurrentHourMinute() :
                DateTimeUtils.formatHourMinute(mCalendar);
        int hour = TimeFormatUtils.parseInt(TimeFormatUtils.substring(time, 0, 2), 0);
        int hour2 = hour % 12;
        int min = TimeFormatUtils.parseInt(TimeFormatUtils.substring(time, 3, 5), 0);
        // Midnight and noon map to 12, which gives an hour angle of 360 plus the minute share and
        // looks the same as 0.
        if (hour2 == 0) {
            hour2 = 12;
        }
        // 6 degrees per minute; the hour pointer also moves 0.5 degrees per minute, so it travels
        // between the hour marks.
        minuteAngle = min * 6;
        hourAngle = hour2 * 30 + min * 0.5f;

        hourPointer.setRotation(hourAngle);
        minutePointer.setRotation(minuteAngle);
        // For hour2 from 3 through 8, an hour angle between 90 and 270 degrees, the digital
        // container gets 95 dp of bottom padding; at other hours the padding is cleared.
        if (hour2 > 2 && hour2 < 9) {
            digitalContainer.setPadding(0, 0, 0, DimensUtils.dipToPx(context, 95f));
        } else {
            digitalContainer.setPadding(0, 0, 0, 0);
        }
    }
}
