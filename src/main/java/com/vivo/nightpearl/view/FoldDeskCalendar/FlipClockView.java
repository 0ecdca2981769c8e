/*
 * Shows the hour and minute as two flip digits and fades the whole view in. initView draws the
 * current time without flipping and records it in lastHour and lastMinute. Each updateContent then
 * reads the clock into the shared calendar and flips only the fields whose value changed, the hour
 * 200 ms after the minute, on the main thread. Hours follow the system 12/24-hour setting.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.LogUtil;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.PathInterpolator;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.util.Calendar;


@SuppressLint("ViewConstructor")
public class FlipClockView extends BaseDeskCalendarView {

    private static final String TAG = "FlipClockView";

    // 时钟显示
    private FlipTextView hourView, minuteView;
    // 淡入动画
    private ObjectAnimator alphaAnimator;
    /**
     * Shared by getHour and both refresh methods; each refresh sets it to the current time before
     * reading, and the delayed hour update reads it again when it runs.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * -1 matches no real value, so the first refresh always writes both fields.
     */
    private int lastHour = -1;
    private int lastMinute = -1;

    /**
     * The handler uses the main looper, so the delayed hour flip runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 构造函数
     *
     * @param mContext 上下文
     * @param request  息屏显示数据
     */
    public FlipClockView(Context mContext, NightPearlRequest request) {
        super(mContext, request);
        initView(mContext);
    }

    /**
     * 获取小时
     *
     * @return 小时值
     */
    private int getHour() {
        // 是否是24小时制
        boolean is24Hour = DateFormat.is24HourFormat(getContext());

        // 获取当前小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 判断是否是12小时制
        if (!is24Hour) {
            // In 12-hour mode, 0 becomes 12 and 13 becomes 1; 24-hour mode keeps 0 to 23.
            hour = hour % 12;
            if (hour == 0) {
                hour = 12;
            }
        }
        return hour;
    }


    /**
     * 带翻转动画的时间刷新方法
     */
    private void refreshTimeWithFlip() {
        // 刷新日历对象
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = getHour();
        int minute = calendar.get(Calendar.MINUTE);

        // 判断分钟是否有变化
        if (minute != lastMinute) {
            // The minute flips at once; a changed hour follows 200 ms later.
            minuteView.flipTo(formatMinuteText(minute));
            lastMinute = minute;
        }

        // lastHour changes only in updateHour, when the delayed post runs.
        if (hour != lastHour ) {
            // 延后200ms翻转小时数字
            handler.postDelayed(() -> updateHour(hour), 200);
        }
    }

    /**
     * Pads to two digits, so 7 becomes 07; values of 10 and up stay as they are.
     */
    private String formatHourText(int hour) {
        return hour < 10 ? "0" + hour : String.valueOf(hour);
    }

    private String formatMinuteText(int minute) {
        return minute < 10 ? "0" + minute : String.valueOf(minute);
    }

    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    private void initView(Context context) {

        setGravity(Gravity.CENTER);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_flip_clock_view, this);
        hourView = findViewById(R.id.flip_hour);
        minuteView = (FlipTextView) findViewById(R.id.flip_minute);

        // The fade is built once and reused by every startAnimation.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);
        alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.26f, 1));
        alphaAnimator.setDuration(1467);

        // 初始化显示时间
        refreshTime();
    }

    /**
     * Shows the hour from getHour at the moment the post runs, and saves the argument as lastHour
     * for later refreshes to compare against.
     */
    private void updateHour(int lastHour) {

        hourView.flipTo(formatHourText(getHour()));
        this.lastHour = lastHour;
    }

    /**
     * 停止动画
     */
    @Override
    public void stopAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");

        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    /**
     * 移除视图
     */
    @Override
    public void removeView() {
        LogUtil.debug(TAG, "removeView");
        stopAnimation();
    }

    /**
     * 获取自有视图ID
     */
    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void startAnimation() {
        LogUtil.debug(TAG, "startAnimation");

        if (!alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }

    @Override
    public void updateContent() {
        LogUtil.debug(TAG, "updateContent");
        refreshTimeWithFlip();
    }

    @Override
    public void updateView(NightPearlRequest request) {

    }

    /**
     * 刷新时间显示
     */
    public void refreshTime() {
        // Sets the text directly with no flip; initView uses this for the first display.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = getHour();
        int minute = calendar.get(Calendar.MINUTE);

        // 更新分钟数据
        if (minute != lastMinute) {
            minuteView.setText(formatMinuteText(minute));
            lastMinute = minute;
        }

        if (hour != lastHour) {
            hourView.setText(formatHourText(getHour()));
            lastHour = hour;
        }

    }

}
