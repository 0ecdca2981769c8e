package com.vivo.nightpearl.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.preference.Preference;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.ThumbUpdateListener;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {
    private Context context;

    private ViewStub clockStub;
    private AtomClockView atomClockView;

    private ViewStub bkgSelectorStub;

    //select picture
    private ImageView addChartletImage;
    private ImageView chartletFrameView;
    private ThumbUpdateListener chartletCallback;

    //dynamic background effect
    private SequentialFrameView dynamicBackgroundView;

    //custom style
    private CustomOnlineStyleView onlineStyleView;

    //digit images, 4 images for time
    private GradientImageView[] digitImages;


    private LinearLayout bkgPanel;
    private LinearLayout colorPanel;
    private LinearLayout dialPanel;
    private LinearLayout digitalPanel;
    private LinearLayout paletteRow6;
    private LinearLayout bkgContainer;

    private int selectedStyle = ClockConfig.defaultStyleId;
    private boolean isAnimating = false;
    private Interpolator linearInterpolator = new LinearInterpolator();

    private int dp60Px;

    private FrameAnimationCallback frameCallback = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private String currentTag;

    private TextView applyButton;

    private ImageView colorTriangle;
    private ImageView bkgTriangle;
    private ImageView dialTriangle;

    private boolean attached = false;

    private List<ClockWidgetBean> clockList = new ArrayList<>();
    private MultipleClockWidget multipleClockWidget;

    private TextView typeButton;
    private TextView clockEditButton;
    private LinearLayout chartletContainer;
    private ViewStub chartletSelectorStub;
    private LinearLayout chartletLayout;
    private boolean isSupported = true;

    private int selectedChartlet = ClockConfig.rowCount;


    // Text selector control
    private String chartletPath;
    private String defaultText;
    private CustomTextView customTextView;
    private Bitmap previewBitmap = null;

    private SenseClockView senseClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private int customColorIndex = 1;
    private CowClockView cowClockView;

    private class TempStyleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int style = 0;

        TempStyleBitmapTask(int style) {
            this.style = style;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            LogUtil.info("NightPearlSettingsPreview", "TempStyleBitmapGenerationTask style=" + style);
            // Ids of 1000 and above take the online bitmap path. Lower ids use the built-in style
            // bitmap.
            if (style >= 1000) {
                return BitmapUtils.createOnlineBitmap(style, 0, 3);

            }
            return BitmapUtils.createStyleBitmap(style, 0, 3);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // This runs on the UI thread, so the image view can be updated here.
            styleBitmapImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Fills the four digit images from the current time. digitImageIds is indexed by digit value,
     * so it needs at least ten entries. Example: in 12-hour mode, 13:05 gives hours 1 and digits
     * 0,1,0,5, and 00:40 gives hours 12 and digits 1,2,4,0.
     */
    private void updateDigitImages(final int[] digitImageIds) {
        //update time
        int[] timeInts = new int[4];
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        int hours = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hours %= 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        timeInts[0] = hours / 10;
        timeInts[1] = hours % 10;
        int minutes = DateTimeUtils.getCurrentMinute();
        timeInts[2] = minutes / 10;
        timeInts[3] = minutes % 10;
        LogUtil.info("NightPearlSettingsPreview", "updateDrawableTime : hours="+hours+", is24HourFormat="+is24HourFormat+" "+timeInts[0]+" "+timeInts[1]);
        for (int i = 0; i < 4; ++i) {
            digitImages[i].setImageResource(digitImageIds[timeInts[i]]);
        }
        // Styles 601~800 always show the leading hour digit
        if (selectedStyle >= 601 && selectedStyle <= 800) {
            digitImages[0].setVisibility(View.VISIBLE);
        } else {
            if ((timeInts[0] == 0) && !is24HourFormat && selectedStyle != 2) {
                digitImages[0].setVisibility(View.GONE);
            } else {
                digitImages[0].setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean containsValue(int[] array, int value) {
        boolean flag = false;
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns the first matching index, or -1 if the id is not present.
     */
    public int indexOfStyle(int[] array, int id) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public void setChartletCallback(ThumbUpdateListener callback) {
        this.chartletCallback = callback;
    }

    private class FrameAnimationCallback implements SequentialFrameView.AnimationListener {
        private WeakReference<NightPearlSettingsPreview> weakActivity;

        FrameAnimationCallback(WeakReference<NightPearlSettingsPreview> weakReference) {
            weakActivity = weakReference;
        }

        /**
         * Both callbacks read the outer fields directly. The weak reference is only checked, so a
         * cleared reference skips the drawable changes but still posts 1002 in onStop2.
         */
        @Override
        public void onStart2() {
            NightPearlSettingsPreview activity = weakActivity.get();
            if (activity != null) {
                LogUtil.debug("NightPearlSettingsPreview", "onSequentialFrameAnimationStart");
                if (dynamicBackgroundView != null) {
                    // The view is cleared at the start of the sequence so that the still image set
                    // in onStop2 does not show under the frames.
                    dynamicBackgroundView.setImageDrawable(null);
                }
            }
        }

        @Override
        public void onStop2() {
            NightPearlSettingsPreview activity = weakActivity.get();
            LogUtil.debug("NightPearlSettingsPreview", " onSequentialFrameAnimationEnd:mStopAnimation=" + isAnimating + ", activity=" + activity);
            // After the sequence ends, styles 700 to 702 each keep a fixed drawable on screen. Any
            // other style leaves the view as the animation left it.
            if (activity != null && dynamicBackgroundView != null) {
                if (selectedStyle == 700) {
                    dynamicBackgroundView.setImageResource(R.drawable.dynamic_bkg_anim1_35);
                } else if (selectedStyle == 701) {
                    dynamicBackgroundView.setImageResource(R.drawable.dynamic_bkg_anim2_35);
                } else if (selectedStyle == 702) {
                    dynamicBackgroundView.setImageResource(R.drawable.dynamic_bkg_anim3_43);
                }
            }

            // isAnimating is set true by pauseDynamicEffect and cleared by refreshAll. While it is
            // true, 1002 is posted at once. Otherwise it is posted after one second.
            if (!isAnimating) {
                messageHandler.sendEmptyMessageDelayed(1002, 1000);
            } else {
                messageHandler.sendEmptyMessage(1002);
            }
        }
    }

    private void startDynamicEffect(int id) {
        LogUtil.debug("NightPearlSettingsPreview", "enterDynamicEffect....");
        if (dynamicBackgroundView != null) {
            // Alpha is reset to 1 because stopDynamicEffect fades the view down to 0.
            dynamicBackgroundView.setAlpha(1f);
            dynamicBackgroundView.start2();
        }
    }

    private void stopDynamicEffect() {
        LogUtil.debug("NightPearlSettingsPreview", "exitDynamicEffect....");
        ValueAnimator objectAnimator = ValueAnimator.ofFloat(1, 0);
        objectAnimator.setInterpolator(linearInterpolator);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (dynamicBackgroundView != null) dynamicBackgroundView.setAlpha(alpha);
                // The animator's last frame gives exactly the end value 0f. So this branch runs
                // once, when the 500 ms fade completes, and only then clears the drawable and may
                // post 1001.
                if (alpha == 0.0) {
                    LogUtil.debug("NightPearlSettingsPreview", "onAnimationUpdate mStopAnimation=" + isAnimating);
                    if (dynamicBackgroundView != null) {
                        dynamicBackgroundView.setImageDrawable(null);
                        if (!isAnimating) {
                            messageHandler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    public void refreshAll() {
        // Only the frame-based styles 700 to 702 use the pause flag and messages 1001 and 1002.
        if (selectedStyle >= 700 && selectedStyle <= 702) {
            LogUtil.info("NightPearlSettingsPreview", "onResume  mStopAnimation=" + isAnimating);
            if (isAnimating) {
                messageHandler.sendEmptyMessage(1001);
                isAnimating = false;
            }
        }
    }

    public void pauseDynamicEffect() {
        if (selectedStyle >= 700 && selectedStyle <= 702) {
            LogUtil.debug("NightPearlSettingsPreview", "onPause");
            isAnimating = true;
            if (dynamicBackgroundView != null) {
                dynamicBackgroundView.stop();
            }
            if (messageHandler.hasMessages(1002)) {
                messageHandler.removeMessages(1002);
            }
            if (messageHandler.hasMessages(1001)) {
                messageHandler.removeMessages(1001);
            }
        }
        if (selectedStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.pauseAnimation();
            }
        }
        // These calls do not check for null, so the view for the selected style must already exist
        // when pausing.
        if (selectedStyle == 306 || selectedStyle == 307) {
            senseClockView.pauseAnimation();
        }
        if (selectedStyle == 311) {
            atomClockView.pauseAnimation();
        }
        if (selectedStyle == 312) {
            cowClockView.pauseAnimation();
        }
        if (selectedStyle == 313) {
            dynamicSenseClockView.pauseAnimation();
        }
    }

    /**
     * After this, dynamicBackgroundView is null. startDynamicEffect and the frame callbacks then
     * do nothing with it.
     */
    public void releaseDynamicEffect() {
        if (dynamicBackgroundView != null) {
            dynamicBackgroundView.release();
            dynamicBackgroundView = null;
            paint = null;
            frameCallback = null;
        }
        if (messageHandler.hasMessages(1002)) {
            messageHandler.removeMessages(1002);
        } else if (messageHandler.hasMessages(1001)) {
            messageHandler.removeMessages(1001);
        }
        if (selectedStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.releaseAnimation();
            }
        }
        if (selectedStyle == 306 || selectedStyle == 307) {
            senseClockView.releaseAnimation();
        }
        if (selectedStyle == 311) {
            atomClockView.releaseAnimation();
        }
        if (selectedStyle == 312) {
            cowClockView.releaseAnimation();
        }
        if (selectedStyle == 313) {
            dynamicSenseClockView.releaseAnimation();
        }
    }

    public void refreshOnConfigChange() {
        // Skipped until the preview is attached, because the panels and buttons may not exist yet.
        if (attached) {
            applyStyle(selectedStyle);
            refreshPreviewImage();
            refreshColorPalette();
        }
    }

    public void onClockListChanged() {
        LogUtil.info("NightPearlSettingsPreview", "onClockListChanged");
        if (attached) {
            clockList = SettingsUtils.getMultipleClockList(context);
            if (multipleClockWidget != null)
            {
                multipleClockWidget.setClockList(clockList);
                updateBkgScroll();
            }
        }
    }

    public void updateBkgScroll() {
        LogUtil.info("NightPearlSettingsPreview", "updateMultipleClock mClockList = " + clockList);
        if (multipleClockWidget != null) {
            int position = indexOfStyle(ClockConfig.activeLayoutIds, 0);
            if (position >= 0) {
                new StyleBitmapTask(position).execute(new Void[0]);
            }
            // Fewer than two clocks disables both buttons. A null list leaves them enabled.
            if (clockList != null && clockList.size() < 2) {
                clockEditButton.setEnabled(false);
                applyButton.setEnabled(false);
            } else {
                clockEditButton.setEnabled(true);
                applyButton.setEnabled(true);
            }
        }
    }

    //Three types of return data are handled
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // Request codes 0 to 4 edit the clock list, 6 loads a cropped photo and 7 sets custom
        // text. Any other code is ignored.
        if (requestCode >= 0 && requestCode <= 4) {
            if (clockList != null) {
                ClockWidgetBean clockWidgetBean = new ClockWidgetBean();
                clockWidgetBean.setId(data.getStringExtra("ordername"));
                clockWidgetBean.setTimezoneId(data.getStringExtra("timezone"));
                clockWidgetBean.setCityId(data.getStringExtra("city_id"));
                LogUtil.debug("NightPearlSettingsPreview", "onActivityResult id = " + data.getStringExtra("ordername")
                        + " timezoneId = " + data.getStringExtra("timezone")
                        + " cityId = " + data.getStringExtra("city_id"));
                // A clock that is already in the list only shows a toast and leaves the list
                // unchanged.
                if (containsClock(clockWidgetBean, clockList)){
                    Toast.makeText(context, R.string.world_time_exist, Toast.LENGTH_SHORT).show();
                } else if (requestCode == 0) {
                    // A new clock is added only if it has both an id and a timezone, or else a
                    // city id.
                    if ((clockWidgetBean.getId() != null && clockWidgetBean.getTimezoneId() != null)
                            || clockWidgetBean.getCityId() != null) {
                        clockList.add(clockWidgetBean);
                    }
                } else if (1 <= requestCode && requestCode <= 4) {
                    // Codes 1 to 4 replace the entry at index requestCode - 1. An index past the
                    // end of the list is caught and logged, and the list is left as it was.
                    try {
                        ClockWidgetBean bean = clockList.get(requestCode - 1);
                        bean.setId(data.getStringExtra("ordername"));
                        bean.setTimezoneId(data.getStringExtra("timezone"));
                        bean.setCityId(data.getStringExtra("city_id"));
                    } catch (Exception e) {
                        LogUtil.error("NightPearlSettingsPreview", "onActivityResult error: " + requestCode);
                    }
                }
            }
            if (multipleClockWidget != null) {
                multipleClockWidget.setClockList(clockList);
                updateBkgScroll();
            }
        }
        else if (requestCode == 6) {
            // The old bitmap is recycled before being replaced, so that no one keeps a reference
            // to a recycled bitmap.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            previewBitmap = FileUtils.getCropPhotoBitmap(FileUtils.settingsCropName);
            LogUtil.debug("NightPearlSettingsPreview", "mSelectedBitmap=" + currentTag + previewBitmap);
            setClockChartlet(303);
            refreshUserChartlet();
            updateButtonsEnabled(303, selectedChartlet);
            int position = indexOfStyle(ClockConfig.activeLayoutIds, selectedStyle);
            if (position >= 0) {
                new StyleBitmapTask(position).execute(new Void[0]);
            }
        } else if (requestCode == 7) {
            // Text selector handle
            if (data != null) {
                chartletPath = data.getStringExtra("default_text");
                customTextView.setDisplayText(chartletPath);
                if (customColorIndex > 2 && !CustomTextUtils.isMainlandRegion() && CustomTextUtils.containsRtlLetter(chartletPath)) {
                    WidgetUtils.showToast(context, context.getResources().getString(R.string.custom_text_unknown_string));
                }
                // Buttons are enabled only when the text is not null, empty or the default.
                setBkgVisible(!isCustomTextDefault());
            }
        }
    }

    /**
     * A null bean or list gives false. isSupported selects the match rule: city id alone, or else
     * id and timezone together.
     */
    private boolean containsClock(ClockWidgetBean mClockWidgetBean, List<ClockWidgetBean> mClockList) {
        boolean flag = false;
        if (mClockWidgetBean == null || mClockList == null){
            return flag;
        }
        for(ClockWidgetBean next: mClockList){
            if (isSupported){
                if (mClockWidgetBean.getCityId() != null && mClockWidgetBean.getCityId().equals(next.getCityId())) {
                    flag = true;
                    break;
                }
            }
            else {
                if (mClockWidgetBean.getId() != null && mClockWidgetBean.getId().equals(next.getId())
                        && mClockWidgetBean.getTimezoneId() != null && mClockWidgetBean.getTimezoneId().equals(next.getTimezoneId())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    //动态背景配置（选项）
    private void initDynamicParams() {
        LogUtil.debug("NightPearlSettingsPreview", "initDynamicParams....");
        // Frame ids and frame durations both come from selectedStyle, so call this only after the
        // style is set. dynamicBackgroundView must not be null here.
        dynamicBackgroundView.setFrameIds(AnimationUtils2.getFrameIds(selectedStyle));
        dynamicBackgroundView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(selectedStyle));
        dynamicBackgroundView.setRepeatCount(1);
        dynamicBackgroundView.setPaint(paint);
        dynamicBackgroundView.setSequentialFrameAnimationListener(frameCallback);
    }

    public int dpToPx(int dp, Context context) {
        // The cast truncates. For example, 89 dp at density 2.75 is 244.75 px and becomes 244.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public void onStyleClick(View view) {
        // The pivot depends on which panel was tapped. Integer division runs before the multiply:
        // with dp60Px 181, the dialPanel pivot is 90*5 + dpToPx(32), not 452.5 + dpToPx(32).
        float pivotX = (float) dp60Px / 2f;
        if (view == bkgPanel || view == colorPanel) {
            pivotX = (float) dp60Px / 2f;
        } else if (view == dialPanel) {
            pivotX = (float) (dp60Px / 2 * 5) + (float) dpToPx(32, context);
        } else if(view == chartletLayout){
            pivotX = (float) (dp60Px / 2 * 3) + (float) dpToPx(16, context);
        } else if(view == chartletContainer){
            pivotX = (float) (dp60Px / 2 * 3) + (float) dpToPx(16, context);
        } else if(view == paletteRow6){
            pivotX = (float) (dp60Px / 2 * 5) +(float) dpToPx(16, context);
        } else if (view == digitalPanel) {
            pivotX = (float) (dp60Px / 2 * 5) + (float) dpToPx(16, context);
        }

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.85f,1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.85f,1f);
        view.setPivotX(pivotX);
        // The vertical pivot is fixed at 89 dp for every panel.
        view.setPivotY((float) dpToPx(89, context));

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        PathInterpolator pathInterpolator = new PathInterpolator(0.17f,0.11f,0.36f,1f);

        PathInterpolator pathInterpolator1 = new PathInterpolator(0.17f,0.17f,0.25f,1f);
        scaleUpX.setInterpolator(pathInterpolator);
        scaleUpY.setInterpolator(pathInterpolator);
        fadeIn.setInterpolator(pathInterpolator1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleUpX, scaleUpY, fadeIn);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void onColorOptionClick(final View view) {
        float pivotX = (float) dp60Px / 2f;
        if (view == bkgPanel || view == colorPanel) {
            pivotX = (float) dp60Px / 2f;
        } else if (view == dialPanel) {
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(32,context);
        } else if(view == chartletLayout){
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(16, context);
        } else if(view == chartletContainer){
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(16, context);
        } else if(view == paletteRow6){
            pivotX = (float) (dp60Px / 2) +(float) dpToPx(16, context);
        } else if (view == digitalPanel) {
            pivotX = (float) (dp60Px / 2) + (float) dpToPx(16, context);
        }
        // Scales to 0.85 and fades out. When the set ends, the view is hidden and its scale is
        // reset to 1, so the next onStyleClick starts again from 0.85.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1f,0.85f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f,0.85f);
        view.setPivotX((float) (dp60Px / 2 * 3) + (float) dpToPx(16, context));
        view.setPivotY((float) dpToPx(89, context));

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        PathInterpolator pathInterpolator = new PathInterpolator(0.25f,0.1f,0.25f,1f);
        PathInterpolator pathInterpolator1 = new PathInterpolator(0.25f,0.1f,0.25f,1f);
        scaleDownX.setInterpolator(pathInterpolator);
        scaleDownY.setInterpolator(pathInterpolator);
        fadeOut.setInterpolator(pathInterpolator1);

        scaleDownX.setDuration(250);
        scaleDownX.setDuration(250);
        fadeOut.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleDownX, scaleDownY, fadeOut);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setOptionSelected(TextView tv) {
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯
        tv.setSingleLine();
        tv.setMarqueeRepeatLimit(3);
        // The marquee scrolls only while the view is selected. With false here, the text stays
        // still until something selects it.
        tv.setSelected(false);
    }

    private boolean hasSelectedBitmap() {
        if (previewBitmap != null) {
            return true;
        } else {
            // True for any non-null bitmap, including one that has been recycled.
            return false;
        }
    }

    private void updateButtonsEnabled(int position, int index) {
        // Only chartlet index 0 at position 303 depends on a picked photo. Every other combination
        // enables both buttons.
        if (position == 303 && index == 0) {
            if (previewBitmap != null) {
                applyButton.setEnabled(true);
                clockEditButton.setEnabled(true);
            } else {
                applyButton.setEnabled(false);
                clockEditButton.setEnabled(false);
            }
        } else {
            applyButton.setEnabled(true);
            clockEditButton.setEnabled(true);
        }

    }

    private void setBkgVisible(boolean isEnabled) {
            LogUtil.debug("NightPearlSettingsPreview", "updatePreviewAndApplyButtonStatus isEnabled = " + isEnabled);
            clockEditButton.setEnabled(isEnabled);
            applyButton.setEnabled(isEnabled);
    }


    private boolean isCustomTextDefault() {
        // defaultText must be non-null whenever chartletPath is non-null. Null, empty or default
        // text all count as default.
        boolean result = chartletPath == null
                || defaultText.equals(chartletPath)
                || "".equals(chartletPath);
        return result;
    }

    private class UserChartletClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + v.toString());

            // Clicks do nothing unless chartlet 0 is selected. chartletCallback must be set
            // through setChartletCallback first.
            if (selectedChartlet == 0) {
                chartletCallback.onUpdateFinished();
                Map<String, String> map = new HashMap<String, String>();
                if (v == addChartletImage) {
                    map.put("click_type", "1");
                } else if (v == chartletFrameView) {
                    map.put("click_type", "2");
                }
                // click_type is 1 for the add image and 2 for the frame view. A click from any
                // other view sends the event with an empty map.
                CdcTracker.getInstance().trackEvent("002|009|01|074", map);
            }
        }
    }
}
