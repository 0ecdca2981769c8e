/*
 * Shows a red-and-gold large clock whose background image and time block move among four preset
 * positions, fading out and back in around each move. The constructor inflates the layout, builds
 * the two fades and fills in the time, then adjusts placement by type: type 2 picks a random start
 * position, types 4 and 10 set fixed margins, and type 3 may shift the time down. A caller's
 * updateViewLocation starts the fade-out, and its end handler runs changeLocation and then the
 * fade-in, so each move happens while the view is invisible. refreshContent and onRequestUpdated
 * only rewrite the time text.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

/**
 * 红金大时钟view
 */
@SuppressLint("ViewConstructor")
public class RedGoldLargeClockView extends LargeViewBase {

    private static final String TAG = "RedGoldLargeClockView";
    // 布局具体位置
    private int currentLayout;

    // 布局view
    private ImageView backgroundView;
    private TextView timeView;
    private TextView dateView;
    /**
     * Group that the constructor and changeLocation move through its margin, constraint anchors
     * and translationY.
     */
    private LinearLayoutCompat timeArea;

    /**
     * Both fades animate the alpha of the inflated root, and the fade-out leads straight into the
     * fade-in through its end listener.
     */
    private ValueAnimator fadeOutAnimator, fadeInAnimator;

    private Context context;


    /**
     * Defaults to type 3, which takes the desk-calendar and foldable check in the main
     * constructor.
     */
    public RedGoldLargeClockView(Context context, NightPearlRequest request) {
        this(context, request, 3);
    }

    /**
     * context is stored before initViews because initViews ends in refreshContent, and updateTime
     * reads this field for the 24-hour setting. Only type 2 calls changeLocation here, so for
     * other types the first fade applies position 0.
     */
    public RedGoldLargeClockView(Context context, NightPearlRequest request, int type) {
        super(context, request);
        this.context = context;
        initViews();
        if (type == 2) {
            Random random = new Random();
            // Random start in 0..3, which changeLocation applies at once and then advances; for
            // example, 2 shows position 2 now and position 3 after the next fade.
            currentLayout = random.nextInt(4);
            changeLocation();
        } else if (type == 4) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeArea.getLayoutParams();
            layoutParams.bottomMargin = DimensUtils.dipToPx(context, 200.0f);
            timeArea.setLayoutParams(layoutParams);
            // Type 4 swaps in a thumbnail image and clears the background's top margin, with the
            // time block raised 200dp from the bottom.
            backgroundView.setImageResource(R.drawable.thumb_red_gold_clock_view);
            ConstraintLayout.LayoutParams layoutParamss = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
            layoutParamss.topMargin = 0;
            backgroundView.setLayoutParams(layoutParamss);
        } else if (type == 10) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeArea.getLayoutParams();
            layoutParams.bottomMargin = DimensUtils.dipToPx(context, 400.0f);
            timeArea.setLayoutParams(layoutParams);
        }  else if (type == 3 && (SettingsUtils.getDeskCalendarDisplayState(context) == 0
                || !DeviceUtils.getInstance().isFoldableDevice())) {
            // Taken only when the desk calendar display setting is 0 or the device is not
            // foldable; otherwise type 3 keeps the layout XML placement.
            timeArea.setTranslationY(DimensUtils.dipToPx(this.context, 50.0f));
        }
    }

    private void initViews() {
        // With a non-null parent, inflate attaches the layout to this view and returns this view,
        // so root is the clock view itself and the fades change its whole alpha.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_red_gold_large_clock, this);
        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.setDuration(350L);
        fadeOutAnimator.addUpdateListener(animation -> applyFadeOutAlpha(root, animation));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Moves the views while alpha is 0, then fades back in; this callback also runs if
                // a running fade-out is cancelled.
                changeLocation();
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.setDuration(350L);
        fadeInAnimator.addUpdateListener(animation -> applyFadeInAlpha(root, animation));
        // These lookups must come before refreshContent, which writes to timeView.
        timeView = findViewById(R.id.tv_time);
        dateView = findViewById(R.id.tv_date);
        timeArea = findViewById(R.id.ll_time_area);
        backgroundView = findViewById(R.id.iv_background);
        // 设置自定义字体
        timeView.setTypeface(FontUtils.clockTypeface);
        refreshContent();

    }

    private static void applyFadeOutAlpha(View root, ValueAnimator fadeOutAnimator) {
        root.setAlpha((Float) fadeOutAnimator.getAnimatedValue());
    }

    private static void applyFadeInAlpha(View root, ValueAnimator fadeInAnimator) {
        root.setAlpha((Float) fadeInAnimator.getAnimatedValue());
    }

    /**
     * Sets the three vertical anchors, where -1 is ConstraintLayout's UNSET, so passing PARENT_ID
     * to one side pins the view to the parent's top or bottom. Views whose params are not
     * ConstraintLayout params are left unchanged.
     */
    private void setConstraintAnchors(View view, int top, int topToBottom, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams params) {
            params.topToTop = top;
            params.topToBottom = topToBottom;
            params.bottomToBottom = bottom;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void cancelAnimators() {
        // The fade-out is cancelled first because its end listener can start the fade-in, which
        // the later cancel then stops.
        fadeOutAnimator.cancel();
        fadeOutAnimator.removeAllUpdateListeners();
        fadeOutAnimator.removeAllListeners();
        fadeInAnimator.cancel();
        fadeInAnimator.removeAllUpdateListeners();
        fadeInAnimator.removeAllListeners();
    }

    @Override
    public void refreshContent() {
        updateTime(null);
    }

    @Override
    public void onRequestUpdated(NightPearlRequest request) {
        LogUtil.debug(TAG, "updateView");
        refreshContent();
    }


    @Override
    public void updateViewLocation() {
        fadeOutAnimator.start();
    }

    public void updateTime(Calendar calendar) {
        // A null calendar means the current time. The string is read as two hour digits, one
        // separator, then the minutes.
        String timeStr = calendar == null ? DateTimeUtils.getCurrentHourMinute() : DateTimeUtils.formatHourMinute(calendar);
        // 检查 timeStr 是否有效
        if (timeStr.length() > 0) {
            // 取出时
            int h = 0;
            try {
                // The minute parse only checks that the tail is numeric. If the hour fails to
                // parse, the error is logged and h stays 0.
                h = Integer.parseInt(timeStr.substring(0, 2)) % 12;
                Integer.parseInt(timeStr.substring(3));
            } catch (NumberFormatException ne) {
                LogUtil.logThrowable(TAG, ne);
            }
            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (is24HourFormat) {
                this.timeView.setText(timeStr);
            } else {
                // 处理小时格式
                int displayHour = h % 12;
                displayHour = (displayHour == 0) ? 12 : displayHour;
                this.timeView.setText(displayHour + timeStr.substring(2));
            }
        }
    }

    /**
     * Applies the position held in currentLayout, then advances it in the cycle 0, 1, 2, 3, 0.
     * Cases 1 and 3 pin both views to the parent bottom, case 2 pins both to the top, and 0 or any
     * other value pins the background to the top and the time to the bottom, with translationY
     * fine-tuning each in dp. Drawable suffixes run one above the index, so position 0 uses
     * location1.
     */
    private void changeLocation() {
        LogUtil.debug(TAG, "changeViewLocation mCurrentLayout = " + this.currentLayout);
        switch (this.currentLayout) {
            case 1:
                backgroundView.setImageResource(R.drawable.bg_red_gold_large_clock_location2);
                setConstraintAnchors(backgroundView, -1, -1, ConstraintLayout.LayoutParams.PARENT_ID);
                backgroundView.setTranslationY(-DimensUtils.dipToPx(getContext(), 7.0f));

                setConstraintAnchors(timeArea, -1, -1, ConstraintLayout.LayoutParams.PARENT_ID);
                timeArea.setTranslationY(DimensUtils.dipToPx(getContext(), 95.0f));
                break;
            case 2:
                backgroundView.setImageResource(R.drawable.bg_red_gold_large_clock_location3);
                setConstraintAnchors(backgroundView, ConstraintLayout.LayoutParams.PARENT_ID, -1, -1);
                backgroundView.setTranslationY(-DimensUtils.dipToPx(getContext(), 98.0f));

                setConstraintAnchors(timeArea, ConstraintLayout.LayoutParams.PARENT_ID, -1, -1);
                timeArea.setTranslationY(DimensUtils.dipToPx(getContext(), 452.0f));
                break;
            case 3:
                backgroundView.setImageResource(R.drawable.bg_red_gold_large_clock_location4);
                setConstraintAnchors(backgroundView, -1, -1, ConstraintLayout.LayoutParams.PARENT_ID);
                backgroundView.setTranslationY(0.0f);

                setConstraintAnchors(timeArea, -1, -1, ConstraintLayout.LayoutParams.PARENT_ID);
                timeArea.setTranslationY(DimensUtils.dipToPx(getContext(), 62.0f));
                break;
            default:
                backgroundView.setImageResource(R.drawable.bg_red_gold_large_clock_location1);
                setConstraintAnchors(backgroundView, ConstraintLayout.LayoutParams.PARENT_ID, -1, -1);
                backgroundView.setTranslationY(DimensUtils.dipToPx(getContext(), 20.0f));

                setConstraintAnchors(timeArea, -1, -1, ConstraintLayout.LayoutParams.PARENT_ID);
                timeArea.setTranslationY(-DimensUtils.dipToPx(getContext(), 83.0f));
                break;
        }
        this.currentLayout++;
        if (this.currentLayout > 3) {
            this.currentLayout = 0;
        }
    }
}
