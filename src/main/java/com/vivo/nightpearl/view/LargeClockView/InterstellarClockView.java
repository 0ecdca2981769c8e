/*
 * Shows a large clock whose hour and minute digits sit in one of four arrangements inside a single
 * inflated layout, each arrangement being a group of background images and gradient text roots.
 * initView builds the four groups and the two fade animators, then showLocation makes one group
 * visible, points hourView and minuteView at that group's text views and re-anchors the date,
 * notification and remaining content. updateViewLocation starts the fade-out, and its end callback
 * advances to the next arrangement and starts the fade-in, so a move always happens while the
 * content is transparent. updateTime writes into whichever hour and minute views are current, so
 * it must run after showLocation.
 */
package com.vivo.nightpearl.view.LargeClockView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.NotificationLayout;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import com.vivo.nightpearl.utils.LogUtil;

public class InterstellarClockView extends LargeViewBase {
    private static final String TAG = "InterstellarClockView";
    /**
     * Both animate contentView's alpha over 350 ms, and fadeOut's end listener chains into fadeIn,
     * so a full move takes about 700 ms.
     */
    private ValueAnimator fadeInAnimator, fadeOutAnimator;
    private View contentView;
    private Context context;
    private TextView hourView, minuteView, dateView;

    /**
     * Index 0 to 3 into locationViews; it starts at 1 unless variant 2 picks a random start in
     * initView.
     */
    private int location = 1;
    /**
     * Value 2 randomises the starting location, and value 4 swaps in another background image and
     * margins in showLocation.
     */
    private int variant;
    /**
     * Raw list of four ArrayList<View> groups, one per location, filled in initView; its index
     * must match the switch cases in showLocation.
     */
    private final ArrayList locationViews = new ArrayList();
    private NotificationLayout notificationLayout;

    private RelativeLayout dateGradientLayout;

    private ConstraintLayout layoutWithoutTime;

    public InterstellarClockView(Context context, NightPearlRequest request) {
        this(context, request, 3);
    }

    /**
     * initView must run before updateContent, because the time is written into the hour and minute
     * views that showLocation selects; contentView is inflated unattached, so it is added here
     * once, centred.
     */
    public InterstellarClockView(Context context, NightPearlRequest request, int variant) {
        super(context, request);
        this.context = context;
        this.variant = variant;
        initView();

        updateContent();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    private void advanceLocation() {
        LogUtil.info(TAG, "changeViewLocation");

        // Pre-increments then wraps, so locations cycle 0, 1, 2, 3, 0; for example 3 becomes 4 % 4
        // = 0.
        location = ++location % 4;
        showLocation(contentView, location);
        // The newly selected hour and minute views hold no current time until it is written into
        // them again.
        updateContent();
    }

    private void showLocation(View view, int location) {
        // Only the views of the selected location stay visible
        for (int i = 0; i < 4; i++) {
            // Stops at the first missing group; after initView, all four groups are present.
            if (locationViews.get(i) != null) {
                for (View temp : (ArrayList<View>) locationViews.get(i)) {
                    if (i != location) {
                        temp.setVisibility(View.GONE);
                    } else {
                        temp.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                break;
            }
        }
        // Each case picks that location's text views and re-anchors the other content, where 0 is
        // the ConstraintLayout parent id and UNSET removes a constraint; location 1 drops the
        // start constraints and location 3 drops the end constraints, so those blocks are bounded
        // on one side only.
        switch (location) {
            case 0:
                hourView = view.findViewById(R.id.tv_hour_location1);
                minuteView = view.findViewById(R.id.tv_minute_location1);
                setConstraints(layoutWithoutTime, R.id.gradient_root_minute_location1, R.id.gradient_root_minute_location1, R.id.gradient_root_minute_location1);
                setConstraints(dateGradientLayout, 0, 0, 0);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, R.id.gradient_date);
                break;
            case 1:
                hourView = view.findViewById(R.id.tv_hour_location2);
                minuteView = view.findViewById(R.id.tv_minute_location2);
                setConstraints(layoutWithoutTime, ConstraintLayout.LayoutParams.UNSET, R.id.gradient_root_time_location2, R.id.gradient_root_time_location2);
                setConstraints(dateGradientLayout, ConstraintLayout.LayoutParams.UNSET, 0, 0);
                setConstraints(notificationLayout, ConstraintLayout.LayoutParams.UNSET, R.id.gradient_date, R.id.gradient_date);
                break;
            case 2:
                hourView = view.findViewById(R.id.tv_hour_location3);
                minuteView = view.findViewById(R.id.tv_minute_location3);
                setConstraints(layoutWithoutTime, R.id.gradient_root_time_location3, R.id.gradient_root_time_location3, R.id.gradient_root_time_location3);
                setConstraints(dateGradientLayout, 0, 0, 0);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, R.id.gradient_date);
                break;
            case 3:
                hourView = view.findViewById(R.id.tv_hour_location4);
                minuteView = view.findViewById(R.id.tv_minute_location4);
                setConstraints(layoutWithoutTime, R.id.gradient_root_minute_location4, R.id.gradient_root_minute_location4, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(dateGradientLayout, 0, 0, ConstraintLayout.LayoutParams.UNSET);
                setConstraints(notificationLayout, R.id.gradient_date, R.id.gradient_date, ConstraintLayout.LayoutParams.UNSET);
                break;
        }
        // Applied on every call because hourView and minuteView change with the location; tnum
        // asks for tabular digits of equal width, so the text does not shift as the time changes.
        hourView.setTypeface(FontUtils.clockTypeface);
        minuteView.setTypeface(FontUtils.clockTypeface);

        hourView.setFontFeatureSettings("tnum");
        minuteView.setFontFeatureSettings("tnum");

        // Variant 4 works by position in the group: index 0, the big background image, gets top
        // margin 0, another drawable and a 65 dp downward shift, and index 2 gets a 40 dp top
        // margin; index 2 is the time root for locations 1 and 2 but the hour root for locations 0
        // and 3.
        if(variant == 4) {
            List list = (List) locationViews.get(location);
            View view1 = (View) list.get(0);
            if(view1 instanceof ImageView) {
                ImageView imageView = (ImageView) view1;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view1.getLayoutParams();
                params.topMargin = 0;
                view1.setLayoutParams(params);
                imageView.setImageResource(R.drawable.thumb_interstellar_clock_view);
                imageView.setTranslationY(DimensUtils.dipToPx(context, 65f));
            }

            View view3 = (View) list.get(2);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view3.getLayoutParams();
            params.topMargin = DimensUtils.dipToPx(context, 40f);
            view3.setLayoutParams(params);
        }

    }

    /**
     * Applies the animator's current value, falling from 1 to 0, as the alpha of the whole
     * content.
     */
    private void updateAlphaOut(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        contentView.setAlpha(alpha);
    }

    /**
     * Same as updateAlphaOut, driven by the animator that rises from 0 to 1.
     */
    private void updateAlphaIn(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        contentView.setAlpha(alpha);
    }

    /**
     * Rewrites three constraints of a view whose params are cast to ConstraintLayout.LayoutParams;
     * a null view is skipped. Each id argument is a sibling id, 0 for the parent, or UNSET.
     */
    private void setConstraints(View view, int startToStart, int topToBottom, int endToEnd) {
        if(view != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.startToStart = startToStart;
            params.topToBottom = topToBottom;
            params.endToEnd = endToEnd;
            view.setLayoutParams(params);
        }

    }


    @Override
    public void removeView() {
        LogUtil.debug(TAG, "removeView");
        // Cancelling a running fadeOut still fires its end callback, which moves the layout and
        // starts fadeIn; fadeIn is cancelled afterwards, so that animation stops too.
        fadeOutAnimator.cancel();
        fadeOutAnimator.removeAllUpdateListeners();
        fadeOutAnimator.removeAllListeners();
        fadeInAnimator.cancel();
        fadeInAnimator.removeAllUpdateListeners();
        fadeInAnimator.removeAllListeners();
    }

    @Override
    public void updateContent() {
        LogUtil.debug(TAG, "updateContent");
        // A null Calendar makes updateTime use the current time.
        updateTime(null);
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG, "updateView");
        if (request != null) {
            // Copies into the existing mRequest instead of replacing it; a null request only
            // refreshes the time.
            mRequest.copyFrom(request);
        }
        updateContent();
    }

    @Override
    public void updateViewLocation() {
        LogUtil.info(TAG, "updateViewLocation");
        // Only the fade-out starts here; the move and the fade-in follow from its end listener.
        fadeOutAnimator.start();
    }

    public void initView() {
        LogUtil.info(TAG, "initView" + getContext().getResources().getDisplayMetrics().density);
        // Cleared first, so calling initView again leaves exactly four groups instead of appending
        // more.
        locationViews.clear();
        // Inflated with this view as the parent for layout params but not attached; the
        // constructor adds it.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_large_clock_view_2, this, false);

        // Cubic curve with control points (0.33, 0) and (0.67, 1), easing in and out
        // symmetrically; both fades share it.
        PathInterpolator mInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);
        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.setInterpolator(mInterpolator);
        fadeOutAnimator.setDuration(350);
        fadeOutAnimator.addUpdateListener(animator -> updateAlphaOut(animator));
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Move to the next location while hidden, then fade back in
                advanceLocation();
                fadeInAnimator.start();
            }
        });

        fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.setInterpolator(mInterpolator);
        fadeInAnimator.setDuration(350);
        fadeInAnimator.addUpdateListener(animator -> updateAlphaIn(animator));

        // Locations 0 and 3 have separate hour and minute roots, while locations 1 and 2 have a
        // single time root; the order inside each group matters for variant 4 in showLocation.
        ArrayList<View> locationView1 = new ArrayList<>();
        locationView1.add(contentView.findViewById(R.id.iv_bkg_big_location1));
        locationView1.add(contentView.findViewById(R.id.iv_bkg_small_location1));
        locationView1.add(contentView.findViewById(R.id.gradient_root_hour_location1));
        locationView1.add(contentView.findViewById(R.id.gradient_root_minute_location1));

        ArrayList<View> locationView2 = new ArrayList<>();
        locationView2.add(contentView.findViewById(R.id.iv_bkg_big_location2));
        locationView2.add(contentView.findViewById(R.id.iv_bkg_small_location2));
        locationView2.add(contentView.findViewById(R.id.gradient_root_time_location2));

        ArrayList<View> locationView3 = new ArrayList<>();
        locationView3.add(contentView.findViewById(R.id.iv_bkg_big_location3));
        locationView3.add(contentView.findViewById(R.id.iv_bkg_small_location3));
        locationView3.add(contentView.findViewById(R.id.gradient_root_time_location3));

        ArrayList<View> locationView4 = new ArrayList<>();
        locationView4.add(contentView.findViewById(R.id.iv_bkg_big_location4));
        locationView4.add(contentView.findViewById(R.id.iv_bkg_small_location4));
        locationView4.add(contentView.findViewById(R.id.gradient_root_hour_location4));
        locationView4.add(contentView.findViewById(R.id.gradient_root_minute_location4));


        locationViews.add(locationView1);
        locationViews.add(locationView2);
        locationViews.add(locationView3);
        locationViews.add(locationView4);

        layoutWithoutTime = contentView.findViewById(R.id.layout_without_time);
        dateGradientLayout = contentView.findViewById(R.id.gradient_date);
        notificationLayout = contentView.findViewById(R.id.notification);
        dateView = contentView.findViewById(R.id.tv_date);

        // With any other variant, the field keeps its initial value 1.
        if (variant == 2) {
            location = new Random().nextInt(4);
        }
        // Also selects hourView and minuteView, which the constructor's updateContent needs.
        showLocation(contentView, location);
    }

    public void updateTime(Calendar c) {
        String a;
        if (c == null) {
            a = DateTimeUtils.getCurrentHourMinute();
        } else {
            a = DateTimeUtils.formatHourMinute(c);
        }
        // In 24-hour mode the string is split by position, so "09:45" gives "09" and "45"; an
        // empty string falls through to getTimePart.
        if (DateFormat.is24HourFormat(context) && (a.length() > 0)) {
            hourView.setText(a.substring(0, 2));
            minuteView.setText(a.substring(3));
        } else {
            hourView.setText(DateTimeUtils.getTimePart(a, 1));
            minuteView.setText(DateTimeUtils.getTimePart(a, 2));
        }
    }
}
