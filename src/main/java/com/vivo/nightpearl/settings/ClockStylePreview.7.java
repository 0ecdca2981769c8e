package com.vivo.nightpearl.settings;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;

import java.lang.ref.WeakReference;

public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener {

    private static final String TAG;

    private static final boolean DEBUG;

    private int clockStyle = ClockConfig.defaultStyleId;

    private int background = 1;

    private int colorIndex = 1;

    private int[] defaultColors = {-1, -1, -1, -1};

    private Interpolator interpolator = new LinearInterpolator();

    private FrameAnimationListener frameListener = null;

    private boolean stopAnimation = false;

    private int backgroundMode = 2;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int onlineStyleType = -1;

    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // colorIndex becomes the 1-based position of the clicked swatch. A view that is not a
            // swatch leaves it unchanged but still re-applies colors.
            for (int i = 0; i < 14; i++) {
                if (view == colorViews[i]) {
                    colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(TAG, "mColor = " + colorIndex);
            updateColorSelection();
            applyColors();
        }
    }

    private class CbsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Only the CBS_UPDATE_RES action refreshes the clock.
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.info(TAG, "onReceive action = " + action);

                if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                    updateClock();
                }
            }
        }
    }

    private class StyleClickListener implements View.OnClickListener {
        // Keeps the last matched position when the clicked view is not one of the style items.
        int selectedIndex = 0;

        @Override
        public void onClick(View view) {
            for (int i = 0; i < ClockConfig.styleItemCount; i++) {
                if (view == styleItemLayouts[i]) {
                    selectedIndex = i;
                    break;
                }
            }
            // The chosen style id comes from styleItemIds at the matched position, so that array
            // must be at least styleItemCount long.
            selectedStyle = ClockConfig.styleItemIds[selectedIndex];
            selectStyle(selectedStyle);
            refreshPreview();
        }
    }

    private GradientRelativeLayout gradientLayout;
    private SequentialFrameView frameView;
    private ImageView backgroundImage2;
    private ImageView previewImage;
    private ImageView overlayImage;
    private ImageView backgroundSelected[];
    private GradientImageView[] digitViews;
    private View backgroundSelectorView;
    private NightClockView nightClock;
    private CalendarClockView calendarClock;
    private SenseClockView senseClock;
    private StarClockView starClock;
    private AtomClockView atomClock;
    private DynamicSenseClockView dynamicSenseClock;
    private NewAtomClockView newAtomClockA;
    private NewAtomClockView newAtomClockB;
    private XEdgeClockView xEdgeClock;
    private IqooEdgeClockView iqooEdgeClock;
    private DoubleTimezoneView locationTimezoneClock;
    private DoubleTimezoneView firstTimezoneView;
    private DoubleTimeZoneUtil timeZoneUtil;
    private MultipleClockWidget multipleClockWidget;
    private CustomTextView customTextView;

    private TextView backgroundLabels[];
    private TextView confirmButton;

    private String defaultHint;
    private String customText;
    private String cachedValue;
    private Context context;


    public static final int COLORS[][];

    private Bitmap backgroundBitmap = null;

    private int showFrom;


    /**
     * Builds the sample bitmaps off the main thread and sets them on the image views in
     * onPostExecute on the main thread.
     */
    private class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        Bitmap[] mBitmaps = new Bitmap[ClockConfig.sampleCount];

        protected Bitmap doInBackground(Void... params) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean option = new SystemStylePropertyBean();
                option.setDigital(ClockConfig.sampleIds[i]);
                mBitmaps[i] = BitmapUtils.createBitmapWithStyle(309, option, 0, 5);
            }
            // The images are passed through mBitmaps, not through the result value.
            return null;
        }

        protected void onPostExecute(Bitmap result) {
            displayBitmaps(result);
        }

        protected void displayBitmaps(Bitmap result) {
            // digitalPreviews needs at least sampleCount entries, one view per sample bitmap.
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                digitalPreviews[i].setImageBitmap(mBitmaps[i]);
            }
        }
    }


    private void setCheckedBackground(int selectedBackground) {
        // Background 1 always maps to slot 0. Other values are looked up in the device's index
        // table and shifted by one, so a value not in the table (-1) also ends up in slot 0.
        int selectedIndex = 0;
        if (1 != selectedBackground) {
            selectedIndex = (DeviceUtils.getInstance().isNexWithSerial()) ? indexOf(ClockConfig.backgroundIndexes, selectedBackground)
                    : indexOf(ClockConfig.pageIndexes, selectedBackground);
            selectedIndex += 1;
        }
        LogUtil.info(TAG, "setCheckedBackground" + selectedBackground + "  " + selectedIndex);
        for (int i = 0; i < 11; i++) {
            backgroundSelected[i].setVisibility(View.GONE);
        }
        if (selectedIndex >= 0 && selectedIndex < 11) {
            backgroundSelected[selectedIndex].setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < 3; i++) {
            backgroundLabels[i].setSelected(false);
            backgroundLabels[i].setFocusable(false);
            backgroundLabels[i].setFocusableInTouchMode(false);
        }
        // Slot 0 matches the label "tv_bkg1". Only the three label ids of the current device
        // family are compared, so higher slots leave every label unselected.
        int selectedId = getResourceIdByName("tv_bkg" + (selectedIndex + 1));
        TextView labelTextView = null;
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            for (int i = 0; i < 3; i++) {
                if (ClockConfig.bkgTextViewIdsA[i] == selectedId) {
                    labelTextView = (TextView) backgroundSelectorView.findViewById(ClockConfig.bkgTextViewIdsA[i]);
                    break;
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                if (ClockConfig.bkgTextViewIdsB[i] == selectedId) {
                    labelTextView = (TextView) backgroundSelectorView.findViewById(ClockConfig.bkgTextViewIdsB[i]);
                    break;
                }
            }
        }
        if (labelTextView != null) {
            labelTextView.setSelected(true);
            labelTextView.setFocusable(true);
            labelTextView.setFocusableInTouchMode(true);
        }
    }


    private void updateBackgroundImage() {
        // Styles 2 to 7, 304 and 309 use the picked background: 1 hides the layer and 2 to 14 show
        // backgroundDrawablesB[background - 2], so background 5 shows entry 3. Any other value
        // leaves the layer as it was.
        if ((clockStyle >= 2 && clockStyle <= 7) || clockStyle == 304 || clockStyle == 309) {
            for (int i = 1; i <= 14; i++) {
                if (i == 1 && background == 1) {
                    backgroundImage2.setVisibility(View.INVISIBLE);
                    break;
                } else if (i >= 2 && background == i) {
                    backgroundImage2.setVisibility(View.VISIBLE);
                    backgroundImage2.setImageResource(ClockConfig.backgroundDrawablesB[i - 2]);
                    break;
                }
            }
        } else if (clockStyle == 601) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal1);
        } else if (clockStyle == 602) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal2);
        } else if (clockStyle == 603) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal3);
        } else if (clockStyle == 604) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal4);
        } else if (clockStyle == 605) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal5);
        } else if (clockStyle == 607) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal7);
        } else if (clockStyle == 608) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal8);
        } else if (clockStyle == 613) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal13);
        } else if (clockStyle == 614) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal14);
        } else if (clockStyle == 615) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal15);
        } else if (clockStyle == 616) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal16);
        } else if (clockStyle == 618) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal18);
        } else if (clockStyle == 621) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal21);
        } else if (clockStyle == 622) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal22);
        } else if (clockStyle == 623) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal23);
        } else if (clockStyle >= 1000 && onlineStyleType < 4 && backgroundImage2 != null) {
            Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 2, 0, 0));
            if (bitmap != null) {
                backgroundImage2.setImageBitmap(bitmap);
            }
        }

    }


    /**
     * The clock views take the color as 1-based, while COLORS rows are 0-based, hence the +1 in
     * the setColor calls.
     */
    private void applyColors() {
        int selectedColorIndex = getColorIndex();
        if (clockStyle == 1) {
            calendarClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 313) {
            dynamicSenseClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 301) {
            if (xEdgeClock != null) {
                xEdgeClock.setColors(COLORS[selectedColorIndex]);
            }
        }

        if (clockStyle == 302) {
            if (iqooEdgeClock != null) {
                iqooEdgeClock.setColors(COLORS[selectedColorIndex]);
            }
        }

        if (clockStyle == 305) {
            if (customTextView != null) {
                customTextView.setTextColors(COLORS[selectedColorIndex]);
            }
        }

        if (clockStyle == 308) {
            starClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 311) {
            atomClock.setColor(selectedColorIndex + 1);
        }
        if (clockStyle == 314) {
            newAtomClockA.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 315) {
            newAtomClockB.setColor(selectedColorIndex + 1);
        }

        // The per-style views above are colored even when gradientLayout is null. Only the
        // gradient step is skipped.
        if (gradientLayout == null) {
            return;
        }

        if ((clockStyle >= 2 && clockStyle <= 8) || clockStyle == 0 || clockStyle == 304
                || clockStyle == 309 || clockStyle == 303) {

            gradientLayout.setColors(COLORS[selectedColorIndex]);
            if (clockStyle == 0 && multipleClockWidget != null) {
                multipleClockWidget.setColors(COLORS[selectedColorIndex]);
            }

        } else {
            // An empty array is passed to styles outside this set, in place of a COLORS row.
            gradientLayout.setColors(new int[0]);
        }
    }


    /**
     * Expects the string to start with a two-digit hour. In 12-hour mode "13:05" becomes "1:05"
     * and "00:30" becomes "12:30".
     */
    private void updateTimeText(TextView timeView) {
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        String time = DateTimeUtils.getCurrentHourMinute();

        if (!is24HourFormat) {
            int hours = Integer.parseInt(time.substring(0, 2)) % 12;
            if (hours == 0) {
                hours = 12;
            }
            time = hours + time.substring(2);
        }
        timeView.setText(time);
    }


    // Maps the 1-based color selection to a row of COLORS.
    private int getColorIndex() {
        int selectedColorIndex = 0;
        switch (colorIndex) {
            case 2:
                selectedColorIndex = 1;
                break;
            case 3:
                selectedColorIndex = 2;
                break;
            case 4:
                selectedColorIndex = 3;
                break;
            case 5:
                selectedColorIndex = 4;
                break;
            case 6:
                selectedColorIndex = 5;
                break;
            case 7:
                selectedColorIndex = 6;
                break;
            case 8:
                selectedColorIndex = 7;
                break;
            case 9:
                selectedColorIndex = 8;
                break;
            case 10:
                selectedColorIndex = 9;
                break;
            case 11:
                selectedColorIndex = 10;
                break;
            case 12:
                selectedColorIndex = 11;
                break;
            case 13:
                selectedColorIndex = 12;
                break;
            case 14:
                selectedColorIndex = 13;
                break;
            default:
                selectedColorIndex = 0;
        }
        return selectedColorIndex;
    }

    /**
     * Splits the time into four single digits. In 12-hour mode 15:07 gives 0,3,0,7, and midnight
     * shows as 12.
     */
    private void updateDigitTexts(TextView digit1, TextView digit2, TextView digit3, TextView digit4) {

        int[] timeDigits = new int[4];
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        int hours = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hours = hours % 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        timeDigits[0] = hours / 10;
        timeDigits[1] = hours % 10;

        int minutes = DateTimeUtils.getCurrentMinute();
        timeDigits[2] = minutes / 10;
        timeDigits[3] = minutes % 10;

        digit1.setText("" + timeDigits[0]);
        digit2.setText("" + timeDigits[1]);
        digit3.setText("" + timeDigits[2]);
        digit4.setText("" + timeDigits[3]);

    }

    private class FrameAnimationListener implements SequentialFrameView.AnimationListener {

        private WeakReference<ClockStylePreview> activityRef;

        FrameAnimationListener(WeakReference<ClockStylePreview> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onStart2() {
            ClockStylePreview activity = activityRef.get();
            if (activity != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
            }
        }

        @Override
        public void onStop2() {
            ClockStylePreview activity = activityRef.get();

            LogUtil.debug(TAG, " onSequentialFrameAnimationEnd:mStopAnimation=" + stopAnimation + ", activity=" + activity);
            // The end frame is set only while the activity is still reachable. The message below
            // is posted either way.
            if (activity != null) {
                if (frameView != null) {
                    if (clockStyle == 700) {
                        frameView.setImageResource(R.drawable.dynamic_bkg_anim1_35);
                    } else if (clockStyle == 701) {
                        frameView.setImageResource(R.drawable.dynamic_bkg_anim2_35);
                    } else if (clockStyle == 702) {
                        frameView.setImageResource(R.drawable.dynamic_bkg_anim3_43);
                    } else if (clockStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
                        Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 2, 0, 0));
                        if (bitmap != null) {
                            frameView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
            // The end frame stays on screen, then message 1002 is posted. It waits 1000 ms while
            // the animation runs and is sent at once once stopAnimation is set.
            if (stopAnimation == false) {
                messageHandler.sendEmptyMessageDelayed(1002, 1000);
            } else {
                messageHandler.sendEmptyMessage(1002);
            }
        }
    }

    /**
     * Returns the system navigation bar height only when navigation_gesture_on is 0. A missing
     * setting reads as 1, so the result is 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationGestureOn = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
        LogUtil.debug(TAG, "NAVIGATION_GESTURE: " + navigationGestureOn);
        if (navigationGestureOn == 0) {
            Resources res = context.getResources();
            return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    /**
     * Style 303 with background 0 needs a chosen bitmap before it can be confirmed. Every other
     * combination is always enabled.
     */
    private void updateConfirmEnabled(int clockStyle, int background) {
        if (clockStyle == 303 && background == 0) {
            if (backgroundBitmap != null) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        } else {
            confirmButton.setEnabled(true);
        }
    }

    private void updateDigitImages(int[] drawableRes) {

        int[] timeDigits = new int[4];
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        int hours = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hours = hours % 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        timeDigits[0] = hours / 10;
        timeDigits[1] = hours % 10;

        int minutes = DateTimeUtils.getCurrentMinute();
        timeDigits[2] = minutes / 10;
        timeDigits[3] = minutes % 10;

        LogUtil.info(TAG, "updateDrawableTime : hours=" + hours + ", is24HourFormat="
                + is24HourFormat + " " + timeDigits[0] + " " + timeDigits[1]);
        // defaultColors caches the digit each slot last showed, so an image is set only when its
        // digit changes. The initial -1 forces all four slots to be set on the first call.
        int i;
        for (i = 0; i < 4; i++) {
            if (timeDigits[i] != defaultColors[i]) {
                digitViews[i].setImageResource(drawableRes[timeDigits[i]]);
                defaultColors[i] = timeDigits[i];
            }
        }

        // Styles 601 to 800 always show the first digit. Elsewhere, in 12-hour mode, a leading
        // zero is hidden except for style 2: 9:05 gives digits 0,9,0,5, and slot 0 goes GONE.
        if ((clockStyle >= 601 && clockStyle <= 800)) {
            digitViews[0].setVisibility(View.VISIBLE);
        } else if (defaultColors[0] == 0 && !is24HourFormat && clockStyle != 2) {
            digitViews[0].setVisibility(View.GONE);
        } else {
            digitViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first matching position, or -1 when the value is absent or the array is empty.
     */
    public int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Styles 310, 311 and 312 always return false, whatever the array holds.
     */
    public boolean containsStyle(int[] clockStyles, int currentStyle) {
        boolean isContain = false;
        if (currentStyle == 310
                || currentStyle == 311
                || currentStyle == 312) {
            return false;
        } else {
            for (int i = 0; i < clockStyles.length; i++) {
                if (currentStyle == clockStyles[i]) {
                    isContain = true;
                    break;
                }
            }
            return isContain;
        }
    }

    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");

        // Frame ids and per-frame durations both depend on clockStyle, so this must run again
        // after the style changes.
        frameView.setFrameIds(AnimationUtils2.getFrameIds(clockStyle));
        frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(clockStyle));
        // The sequence is played one time per start; the listener's end callback schedules what
        // comes next.
        frameView.setRepeatCount(1);
        frameView.setPaint(paint);
        frameView.setSequentialFrameAnimationListener(frameListener);

    }


    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            frameView.setAlpha(1.0f);
            // Alpha is reset to 1 because exitDynamicEffect leaves the view fully transparent.
            frameView.start2();
        }
    }

    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // Fades frameView from 1 to 0 over 500 ms with a linear curve. The last update delivers
        // exactly 0.0, which triggers the cleanup below.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (frameView != null) {
                    frameView.setAlpha(value);
                }

                if (value == 0.0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation=" + stopAnimation);
                    if (frameView != null) {
                        // The drawable is cleared only after it is fully transparent. Message 1001
                        // follows 500 ms later unless stopAnimation is set.
                        frameView.setImageDrawable(null);
                        if (stopAnimation == false) {
                            messageHandler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClockChanged() {
        updateClock();
        applyColors();
        // Style 309 rebuilds its digit previews on clock changes, except when showFrom is 3.
        if (clockStyle == 309 && showFrom != 3) {
            loadDigitalPreviews();
        }
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setPackage("com.vivo.gallery");

        // Request code 5. If no activity can handle the intent, starting it throws; that is logged
        // and the pick is dropped.
        try {
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }

    }

    private void cropImage(Uri inputUri, Uri croppedUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.setPackage("com.vivo.gallery");
        intent.putExtra("crop", "true");
        intent.putExtra("editable", true);
        // return-data false: the cropped image is written to croppedUri instead of coming back in
        // the result intent. Request code 6.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        try {
            startActivityForResult(intent, 6);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }

    }

    private boolean isDefaultPath() {
        // The null check comes first; defaultHint itself must be non-null. Null, the hint text and
        // the empty string all count as default.
        return customText == null || defaultHint.equals(customText) || "".equals(customText);
    }
}
