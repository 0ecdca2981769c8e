/*
 * Draws a clock of four slide-animated digit views and a fixed colon, plus a weekday label and a
 * date, colored by an hour-of-day palette (index 0) or a stored palette. updateView accepts at
 * most one call per 100 ms and normally calls setTimeNumber(true), which slides only the digits
 * that changed, right to left with staggered delays. In mode 2 the view also cycles through four
 * layouts. Once more than 245 s have passed since the last move and the minute is exact,
 * advanceLayout fades the content out and back, and at the transparent midpoint the layout moves
 * and the digits are set without sliding. startAnimation fades the view in, and removeView stops
 * both animators.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.ClockTextUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;

import java.util.Calendar;
import java.util.Random;

import common.ThreadPoolManager;

@SuppressLint("ViewConstructor")
public class SlideDigitalClockView extends BaseDeskCalendarView {
    private static final String TAG = "SlideDigitalClockView";

    /**
     * Length in ms of each half of flipAnimator; with one reversed repeat, a layout move fades out
     * for 350 ms and back in for 350 ms.
     */
    private static final int DURATION = 350;
    /**
     * Minimum gap in ms, measured on elapsedRealtime, between two layout moves in mode 2; 245 000
     * ms is 4 min 5 s, so a move waits for the first exact-minute update after that.
     */
    private static final int PERIOD = 245 * 1000;
    /**
     * Color index that selects the hour-band palette from getTimeColors instead of a stored
     * palette group.
     */
    private static final int START_COLOR = 0;

    private static final float MIN_ALPHA = 0.0F;
    private static final float MAX_ALPHA = 1.0F;
    /**
     * Fade-in length used when mode is 2 and DeviceUtils reports the show animation as off;
     * DURATION_MS is used otherwise.
     */
    private static final long DEFAULT_MIN_PLAY_DURATION_MS = 600;
    private static final long DURATION_MS = 1467;

    /**
     * Only the value 2 is checked; it enables the random starting layout, the timed layout moves
     * and the show-animation flag handling.
     */
    private final int mode;
    /**
     * Stored palette index read once at construction; besides styling, it gates resetColorPending,
     * which is only raised when this is 0.
     */
    private final int colorIndex;
    private final Calendar calendar;
    /**
     * inflate with a non-null root attaches the layout and returns that root, so this field holds
     * this view itself, and flipAnimator writes the same alpha that fadeAnimator animates.
     */
    private final View clockContent;

    private final SlideImageView hourTens;
    private final SlideImageView hourOnes;
    private final SlideImageView colon;

    private final SlideImageView minuteTens;
    private final SlideImageView minuteOnes;

    private final LinearLayoutCompat dateLayout;
    private final TextView weekText;
    private final TextView dateText;

    /**
     * Fades the content out and back in around a layout move; its repeat callback performs the
     * move.
     */
    private final ValueAnimator flipAnimator;

    private final Animator fadeAnimator;
    /**
     * elapsedRealtime of the last layout move, or of construction; updateView compares it with
     * PERIOD.
     */
    private long lastFlipTime;
    /**
     * elapsedRealtime of the last accepted updateView call; it starts at 0, so the first call
     * passes the 100 ms check unless it is made within 100 ms of boot.
     */
    private long lastUpdateTime;
    /**
     * Last digit shown at each position; -1 matches no digit 0-9, so the first setTimeNumber call
     * sets all four.
     */
    private int hourTensIndex = -1;
    private int hourOnesIndex = -1;
    private int minuteTensIndex = -1;
    private int minuteOnesIndex = -1;
    /**
     * Set by advanceLayout and consumed at flipAnimator's repeat point, where the new layoutIndex
     * is applied.
     */
    private boolean layoutChangePending;
    /**
     * Latched by setTimeNumber at the start of an hour band and consumed at flipAnimator's repeat
     * point, which only runs during a layout move.
     */
    private boolean resetColorPending;
    /**
     * Current layout, 0-3, used by changeViewLocation; advanceLayout wraps 3 back to 0.
     */
    private int layoutIndex;

    public SlideDigitalClockView(Context context, NightPearlRequest request,
                                 int mode) {
        super(context, request);
        this.mode = mode;

        // A result of 0 means hour-band colors (START_COLOR); other values pick fixed colors in
        // setColorIndex and resolveColor.
        colorIndex = PrefsUtils.getColor(context, 8);

        // 1.初始化View
        clockContent = LayoutInflater.from(context).inflate(R.layout.layout_slide_digital_clock_view, this);
        hourTens = findViewById(R.id.iv_hour0);
        hourOnes = findViewById(R.id.iv_hour1);

        colon = findViewById(R.id.iv_split);
        // Index 10 falls into getDigitResId's default branch, giving the separator images; the
        // colon is set once and never slides.
        colon.setCurrentDigit(getDigitResId(10, false),
                getDigitResId(10, true));

        minuteTens = findViewById(R.id.iv_minute0);
        minuteOnes = findViewById(R.id.iv_minute1);

        weekText = findViewById(R.id.tv_week);
        // Chinese locales show a one-character weekday on the badge background at 20 dip bold;
        // setColorIndex later recolors that badge only if it is a GradientDrawable.
        if (ChineseLocaleUtils.isChineseLocale()) {
            weekText.setBackgroundResource(R.drawable.bg_desk_calendar_slide_digital_week);
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            weekText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Other locales show the full weekday name at 40 dip with no background, so
            // setColorIndex colors only its text.
            weekText.setBackground(null);
            ViewGroup.LayoutParams weekLayoutParams = weekText.getLayoutParams();
            weekLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            weekLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            weekText.setLayoutParams(weekLayoutParams);
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            weekText.setTypeface(FontUtils.clockTypeface);
        }

        dateText = findViewById(R.id.tv_date);
        dateText.setTypeface(FontUtils.clockTypeface);

        dateLayout = findViewById(R.id.ll_date);

        // 2.创建日历对象
        calendar = Calendar.getInstance();

        float startAlpha = 0.F;
        float endAlpha = 1.F;
        // Runs from 1 to 0 and then, with one REVERSE repeat, back to 1, so onAnimationRepeat
        // fires when the content is fully transparent.
        flipAnimator = ValueAnimator.ofFloat(endAlpha, startAlpha);
        flipAnimator.setInterpolator(new PathInterpolator(0.33F, 0, 0.67F, 1));
        flipAnimator.setDuration(DURATION);
        flipAnimator.setRepeatCount(1);
        flipAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flipAnimator.addUpdateListener(this::updateAlpha);
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                super.onAnimationRepeat(animation);
                LogUtil.info(TAG, "onAnimationRepeat...");
                // Moving the layout and setting the digits without sliding while the content is
                // invisible hides the jump; setTimeNumber(false) replaces the slide that
                // updateView skipped when it started the move.
                if (layoutChangePending) {
                    changeViewLocation();
                    setTimeNumber(false);
                    layoutChangePending = false;
                }
                // Reapplies index-0 colors so the new hour band's palette shows; getTimeColors
                // reads the time last stored by setTimeNumber. onAnimationRepeat passes 0 whatever
                // the colorIndex field holds.
                if (resetColorPending) {
                    setColorIndex(0);
                    resetColorPending = false;
                }
            }
        });

        // 3.第一次进来，渐显
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", MIN_ALPHA, MAX_ALPHA);
        fadeAnimator.setInterpolator(new PathInterpolator(0.33F, 0, 0.26F, 1));

        if (mode == 2
                && !DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            fadeAnimator.setDuration(DEFAULT_MIN_PLAY_DURATION_MS);
        } else {
            fadeAnimator.setDuration(DURATION_MS);
        }

        // 4.初始化颜色
        setColorIndex(colorIndex);

        // 6.初始化时间和数字
        setTimeNumber(false);

        // 7.记录翻页动画时间
        lastFlipTime = SystemClock.elapsedRealtime();

        // 8.仅当 mode 为 2 时，初始化布局位置
        if (mode == 2) {
            // layoutIndex gets a random value from 0 to 3, so each mode-2 clock starts in one of
            // the four layouts; in other modes changeViewLocation is not called here.
            final int layoutCount = 4;
            layoutIndex = new Random().nextInt(layoutCount);
            changeViewLocation();
        }
    }

    /**
     * Picks a two-color pair for the hour stored in calendar, which holds the time last set by
     * setTimeNumber, or the construction time. The bands are 6-9, 10-13, 14-16, 17-18, 19-21 and
     * the rest (22-5); for example, 15:40 gives hour 15 and the 14-16 pair. The band starts match
     * the hours that raise resetColorPending.
     */
    private int[] getTimeColors() {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour <= 9) {
            // 6-9点颜色
            return new int[]{0xFFE4FFF9, 0xFFFFFEEE};
        } else if (hour >= 10 && hour <= 13) {
            // 10-13点颜色
            return new int[]{0xFFF8FFD2, 0xFFFFFEF0};
        } else if (hour >= 14 && hour <= 16) {
            // 14-16点颜色
            return new int[]{0xFFFFEAD3, 0xFFFFFDE6};
        } else if (hour >= 17 && hour <= 18) {
            // 17-18点颜色
            return new int[]{0xFFF5EBFF, 0xFFFFE3B8};
        } else if (hour >= 19 && hour <= 21) {
            // 19-21点颜色
            return new int[]{0xFFF2E3FF, 0xFFF3EFDD};
        } else { // 其他时间颜色（默认）
            return new int[]{0xFFBACEEA, 0xFFDEDEDE};
        }
    }

    /**
     * Applies layoutIndex by rewriting the constraints of hourTens and dateLayout. Layouts 0 and 2
     * pin hourTens to the parent start (102 and 28 dp) and put the date after minuteOnes; layouts
     * 1 and 3 pin it to the parent end (393 and 467 dp) and put the date before hourTens. Layouts
     * 0 and 3 give the date a 122 dp top margin, and layouts 1 and 2 give it 223.3 dp.
     */
    private void changeViewLocation() {
        LogUtil.info(TAG, "changeViewLocation: mLayout = " + layoutIndex);

        ConstraintLayout.LayoutParams hourParams = (ConstraintLayout.LayoutParams) hourTens.getLayoutParams();
        ConstraintLayout.LayoutParams dateParams = (ConstraintLayout.LayoutParams) dateLayout.getLayoutParams();

        switch (layoutIndex) {
            case 1: // 选择第2块布局
                // Each case sets both sides, with UNSET on the unused one, so a constraint left by
                // the previous layout cannot pull the view the other way.
                hourParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                hourParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

                hourParams.setMarginStart(0);
                hourParams.setMarginEnd(DimensUtils.dipToPx(getContext(), 393F));

                dateParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                dateParams.endToStart = R.id.iv_hour0;

                dateParams.setMarginStart(0);
                dateParams.setMarginEnd(DimensUtils.dipToPx(getContext(), 22F));

                dateParams.topMargin = DimensUtils.dipToPx(getContext(), 223.3F);
                break;
            case 2: // 选择第3块布局
                hourParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                hourParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                hourParams.setMarginStart(DimensUtils.dipToPx(getContext(), 28F));
                hourParams.setMarginEnd(0);

                dateParams.startToEnd = R.id.iv_minute1;
                dateParams.endToStart = ConstraintLayout.LayoutParams.UNSET;

                dateParams.setMarginStart(DimensUtils.dipToPx(getContext(), 22F));
                dateParams.setMarginEnd(0);

                dateParams.topMargin = DimensUtils.dipToPx(getContext(), 223.3F);
                break;
            case 3: // 选择第4块布局
                hourParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                hourParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

                hourParams.setMarginStart(0);
                hourParams.setMarginEnd(DimensUtils.dipToPx(getContext(), 467F));

                dateParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                dateParams.endToStart = R.id.iv_hour0;

                dateParams.setMarginStart(0);
                dateParams.setMarginEnd(DimensUtils.dipToPx(getContext(), 22F));

                dateParams.topMargin = DimensUtils.dipToPx(getContext(), 122F);
                break;

            case 0:
            default: // 选择第1块布局
                hourParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                hourParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

                hourParams.setMarginStart(DimensUtils.dipToPx(getContext(), 102F));
                hourParams.setMarginEnd(0);

                dateParams.startToEnd = R.id.iv_minute1;
                dateParams.endToStart = ConstraintLayout.LayoutParams.UNSET;

                dateParams.setMarginStart(DimensUtils.dipToPx(getContext(), 22F));
                dateParams.setMarginEnd(0);

                dateParams.topMargin = DimensUtils.dipToPx(getContext(), 122F);
                break;
        }

        // Reassigning the params makes the changes take effect in the next layout pass.
        hourTens.setLayoutParams(hourParams);
        dateLayout.setLayoutParams(dateParams);
    }

    /**
     * 根据索引取颜色
     *
     * @noinspection MagicNumber
     */
    private int resolveColor(int colorIdx, int[] colors) {
        switch (colorIdx) {
            case 1:
                return 0xFFD7FFF8;
            case 2:
                return 0xFFFFF1A7;
            case 3:
                return 0xFF8DA7FE;
            case 4:
                return 0xFFF5FF8C;
            default:
                return colors != null && colors.length > 0 ? colors[0] : 0xFFFFFDE6;
        }
    }

    /**
     * Maps 0-9 to digit images, and any other index, such as the 10 used for the colon, to the
     * separator; stroke picks the outline variant.
     */
    private int getDigitResId(int index, boolean stroke) {
        switch (index) {
            case 0:
                return stroke ? R.drawable.ic_slide_number0_stroke : R.drawable.ic_slide_number0;
            case 1:
                return stroke ? R.drawable.ic_slide_number1_stroke : R.drawable.ic_slide_number1;
            case 2:
                return stroke ? R.drawable.ic_slide_number2_stroke : R.drawable.ic_slide_number2;
            case 3:
                return stroke ? R.drawable.ic_slide_number3_stroke : R.drawable.ic_slide_number3;
            case 4:
                return stroke ? R.drawable.ic_slide_number4_stroke : R.drawable.ic_slide_number4;
            case 5:
                return stroke ? R.drawable.ic_slide_number5_stroke : R.drawable.ic_slide_number5;
            case 6:
                return stroke ? R.drawable.ic_slide_number6_stroke : R.drawable.ic_slide_number6;
            case 7:
                return stroke ? R.drawable.ic_slide_number7_stroke : R.drawable.ic_slide_number7;
            case 8:
                return stroke ? R.drawable.ic_slide_number8_stroke : R.drawable.ic_slide_number8;
            case 9:
                return stroke ? R.drawable.ic_slide_number9_stroke : R.drawable.ic_slide_number9;
            default:
                return stroke ? R.drawable.ic_slide_split_stroke : R.drawable.ic_slide_split;
        }
    }

    /**
     * Slide delays in ms: minute ones starts at once, then minute tens, hour ones and hour tens
     * follow at 33 ms steps, so a change like 09:59 to 10:00 ripples right to left.
     */
    private static final long OFFSET_HOUR_MINUTE_TENS = 33;
    private static final long OFFSET_HOUR_TENS = 99;
    private static final long OFFSET_HOUR_ONES = 66;

    /**
     * 取当前时间 进行翻页
     */
    @SuppressWarnings("MagicNumber")
    private void setTimeNumber(boolean reversed) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean is24Hour = DateFormat.is24HourFormat(getContext());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int showHour = hour;
        if (!is24Hour) {
            // In 12-hour format HOUR runs from 0 to 11, and 0 becomes 12. For example, 13:05 gives
            // 1, which splits into tens 0 and ones 1, so a leading 0 image is shown.
            showHour = calendar.get(Calendar.HOUR);
            if (showHour == 0) {
                showHour = 12;
            }
        }

        // 十位时
        int hourTensIdx = showHour / 10;
        // 个位时
        int hourOnesIdx = showHour % 10;

        int minute = calendar.get(Calendar.MINUTE);
        // 十位分
        int minuteTensIdx = minute / 10;
        // 个位分
        int minuteOnesIdx = minute % 10;

        // 更新分（个位）
        if (minuteOnesIndex != minuteOnesIdx) {
            minuteOnesIndex = minuteOnesIdx;
            updateDigit(minuteOnes,
                    getDigitResId(minuteOnesIdx, false),
                    getDigitResId(minuteOnesIdx, true),
                    reversed ? 0 : -1);
        }
        // 更新分（十位）
        if (minuteTensIndex != minuteTensIdx) {
            minuteTensIndex = minuteTensIdx;
            updateDigit(minuteTens,
                    getDigitResId(minuteTensIdx, false),
                    getDigitResId(minuteTensIdx, true),
                    reversed ? OFFSET_HOUR_MINUTE_TENS : -1);
        }
        // 更新时（个位）
        if (hourOnesIndex != hourOnesIdx) {
            hourOnesIndex = hourOnesIdx;
            updateDigit(hourOnes,
                    getDigitResId(hourOnesIdx, false),
                    -1,
                    reversed ? OFFSET_HOUR_ONES : -1);
        }
        // 更新时（十位）
        if (hourTensIdx != hourTensIndex) {
            hourTensIndex = hourTensIdx;
            updateDigit(hourTens,
                    getDigitResId(hourTensIdx, false),
                    -1,
                    reversed ? OFFSET_HOUR_TENS : -1);
        }

        // Once true, the flag stays set until the repeat callback clears it. It is raised at
        // minute 0 of hours 6, 10, 14, 17, 19 or 22, the first hour of each getTimeColors band,
        // and only when the stored colorIndex is 0.
        if (!resetColorPending) {
            resetColorPending = minute == 0 && (hour == 6 || hour == 10 || hour == 14 || hour == 17 || hour == 19 || hour == 22) && colorIndex == 0;
        }

        // 更新日期
        String date = DateTimeUtils.getDateWithoutYear();
        dateText.setText(date);

        // 更新周
        String week = DateTimeUtils.getWeekdayName(getContext());
        // In Chinese locales, only the last character of the week text is shown. A one-character
        // text is kept as it is.
        if (ChineseLocaleUtils.isChineseLocale() && week.length() > 1) {
            week = "" + week.charAt(week.length() - 1);
        }
        weekText.setText(week);
    }

    /**
     * Update callback of flipAnimator; it writes the animated value to the alpha of clockContent.
     */
    private void updateAlpha(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        clockContent.setAlpha(alpha);
    }

    /**
     * A delay below 0 sets the digit at once; 0 loads it as the next digit and slides now; a
     * positive delay posts playFlip to ThreadPoolManager's handler after that many ms. If a slide
     * is still running, setNextDigit replaces the pending digit and playFlip returns early, so the
     * running slide ends on the newer digit.
     */
    private void updateDigit(SlideImageView slideImageView, int resId, int strokeResId, long delay) {
        if (delay < 0) {
            slideImageView.setCurrentDigit(resId, strokeResId);
        } else {
            slideImageView.setNextDigit(resId, strokeResId);
            if (delay == 0) {
                slideImageView.playFlip();
            } else {
                ThreadPoolManager.getInstance().getHandler().postDelayed(slideImageView::playFlip, delay);
            }
        }
    }

    /**
     * Starts a layout move: it resets the PERIOD timer, advances layoutIndex 0→1→2→3→0, and starts
     * flipAnimator, whose repeat callback applies the new index while the content is hidden.
     */
    private void advanceLayout() {
        // 更新翻页动画时间
        lastFlipTime = SystemClock.elapsedRealtime();
        // 启动渐变动画，并标记布局更改中
        layoutChangePending = true;
        layoutIndex++;
        if (layoutIndex > 3) { // 超出4个布局，重新从第一个开始
            layoutIndex = 0;
        }
        if (flipAnimator != null) {
            flipAnimator.start();
        }

        LogUtil.info(TAG, "updateViewLocation: mLayout = " + layoutIndex);
    }

    /**
     * Cancels flipAnimator and removes its listeners so no repeat callback runs on the torn-down
     * view, then stops the fade and removes all children.
     */
    @Override
    public void removeView() {
        flipAnimator.cancel();
        flipAnimator.removeAllUpdateListeners();
        flipAnimator.removeAllListeners();

        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        removeAllViews();

        // This undoes the effect block that startAnimation() applies in mode 2.
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    /**
     * Starts the fade-in unless it is already running. In mode 2 it also clears the flag that the
     * constructor reads through getDynamicClockShowAnimation to choose the 600 ms fade; removeView
     * sets the flag back.
     */
    @Override
    public void startAnimation() {
        LogUtil.debug(TAG, "startAnimation");
        if (!fadeAnimator.isRunning()) {
            // 第一次进来，渐显
            fadeAnimator.start();

            if (mode == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    @Override
    public int getOwnViewId() {
        return 0;
    }

    /**
     * Handles a refresh request and drops calls made within 100 ms of the last accepted one. In
     * mode 2 one call does either a layout move or a digit slide, never both; a move sets the
     * digits at its repeat point instead.
     */
    @Override
    public void updateView(NightPearlRequest request) {
        long curTime = SystemClock.elapsedRealtime();
        long intervalTime = Math.abs(curTime - lastUpdateTime);
        final long timeThreshold = 100;
        if (intervalTime < timeThreshold) {
            LogUtil.info(TAG, "updateView frequent...");
            return;
        }
        lastUpdateTime = curTime;

        if (mode == 2) {
            // 是否 时间段够
            boolean isTimeEnough = Math.abs(SystemClock.elapsedRealtime() - lastFlipTime) > PERIOD;
            boolean isExactMinute = ClockTextUtils.isExactMinute();

            LogUtil.info(TAG, "updateView: isTimeEnough = " + isTimeEnough + "; isExactMinute = " + isExactMinute);

            if (isTimeEnough && isExactMinute) {
                advanceLayout();
            } else {
                // 时间转动
                setTimeNumber(true);
            }
        } else {
            // 时间转动
            setTimeNumber(true);
        }
    }

    /**
     * Index 0 uses the hour-band palette. Other indices use palette group 8 from ColorUtils.
     */
    public void setColorIndex(int colorIndex) {
        int[] timeColors;
        if (colorIndex == START_COLOR) {
            timeColors = getTimeColors();
        } else {
            timeColors = ColorUtils.getDeskCalendarColors(8, colorIndex);
        }

        // 星期
        if (ChineseLocaleUtils.isChineseLocale()) {
            Drawable backgroundDrawable = weekText.getBackground();
            if (backgroundDrawable instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) backgroundDrawable;
                if (colorIndex == START_COLOR) {
                    weekText.setTextColor(0xFFEA3D4A);
                    drawable.setStroke(DimensUtils.dipToPx(getContext(), 3.0F), 0xFFEA3D4A);
                    drawable.setColor(getResources().getColor(R.color.black, getContext().getTheme()));
                } else {
                    weekText.setTextColor(getResources().getColor(R.color.black, getContext().getTheme()));
                    drawable.setStroke(0, 0xFFEA3D4A);
                    drawable.setColor(resolveColor(colorIndex, timeColors));
                }
            }
        } else {
            weekText.setTextColor(resolveColor(colorIndex, timeColors));
        }

        // 日期
        dateText.setTextColor(resolveColor(colorIndex, timeColors));

        // 时、分
        hourTens.setColors(timeColors, false);
        // Hours color their filled frames (false) and minutes their outline frames (true),
        // matching the outline images that only minutes load; the colon gets the single
        // resolveColor color.
        hourOnes.setColors(timeColors, false);
        colon.setColors(new int[]{resolveColor(colorIndex, timeColors)}, true);
        minuteTens.setColors(timeColors, true);
        minuteOnes.setColors(timeColors, true);
    }
}
