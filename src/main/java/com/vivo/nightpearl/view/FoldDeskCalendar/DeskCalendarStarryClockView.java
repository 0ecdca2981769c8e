/*
 * Draws a desk-calendar clock face: a large hour:minute text with a blurred, tinted mirror
 * reflection, weather, date, weekday and battery info, all over two layered frame-animated
 * backgrounds (sky and mountains). The constructor builds the views through initView, which binds
 * both background layers to a SequentialFrameController through ClockRenderer, or falls back to
 * static drawables. Message 1001 on the main-thread handler then starts the frames and the hour
 * text's entrance animation. updateViewLocation moves the content in 2 dp steps, and every tenth
 * call flips the static layoutSide. That flip fades the view out; at alpha 0, applyLayoutForMode
 * mirrors the layout and bitmaps and a BlurBitmapTask rebuilds the reflection. removeView must run
 * destroyAnimation to stop the controller and drop the frame views.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.manager.SequentialFrame.FileSequentialFrameView;
import com.vivo.nightpearl.view.BaseWeatherClockView;
import com.vivo.services.nightpearl.NightPearlRequest;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.LiveBean;

import compat.ConfigurationHelper;

import com.vivo.nightpearl.utils.DeviceUtils;
import e2.BatteryStyleUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.DateTimeUtils;
import e2.WeatherCodeMapper;

import java.util.Date;
import java.util.Locale;

import common.ThreadPoolManager;

import w1.ClockRenderer;
import w1.DynamicBackground;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

public class DeskCalendarStarryClockView extends BaseWeatherClockView {
    private static final String TAG = "DeskCalendarStarryClockView";
    /**
     * Created in initView and handed to frameController in initDynamicParams; destroyAnimation
     * sets it to null.
     */
    private DeskCalendarStarryClockView.FrameEndListener frameEndListener;
    private ObjectAnimator fadeInAnimator;
    /**
     * Read by FrameEndListener to choose between a delayed and an immediate 1002 message; the 1001
     * handler resets it to false.
     */
    private boolean stopAnimation = false;

    private FileSequentialFrameView backFrameView;
    private FileSequentialFrameView mountainFrameView;
    private ClockRenderer frameLoader = null;
    private final SequentialFrameController frameController = new SequentialFrameController();
    // 位置交换间隔
    private int shiftStep;
    /**
     * Static, so every instance of this view shares one side. 0 is the default arrangement and 1
     * the mirrored one. updateViewLocation toggles it, and applyLayoutForMode and the static
     * createReflectPaint read it.
     */
    private static int layoutSide;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInLayoutAnimator;
    private TextView hourText;
    private View starryView;
    private TextView hourCopyText;
    private ImageView reflectImage;
    private View showInfoLayout;
    private ImageView weatherIcon;
    private TextView temperatureText;
    private ImageView symbolIcon;
    private TextView dateText;
    private TextView weekText;
    private View batteryLayout;
    private TextView noWeatherText;
    private Context context;

    /**
     * Bound to the main looper, so the 1001 work (frame controller and animators) always runs on
     * the UI thread, even when the message is sent from elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            // 1001: start the dynamic effect and the time animation
            if (msg.what == 1001) {
                enterDynamicEffect();
                playTimeAnimation();
                stopAnimation = false;
            }
        }
    };

    /**
     * The configuration call runs only on API S and later, and any exception from it is logged and
     * ignored so the view is still built. After initView, showMode 2 requests real weather
     * asynchronously, while showMode 3 fills placeholder weather at once.
     */
    public DeskCalendarStarryClockView(Context context, NightPearlRequest
            nightPearlRequest, int mode) {
        super(context, nightPearlRequest, mode);
        LogUtil.info(TAG, "DeskCalendarStarryClockView: showFlag=" + mode);
        this.context = context;
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int newDensityDpi = 0;
                ConfigurationHelper.setWindowingMode(
                        configuration,
                        newDensityDpi);
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "DeskCalendarStarryClockView: initView: e = " + e.getMessage());
        }
        initView();
        if (showMode == 2) {
            getWeatherInfoAsync();
        } else if (showMode == 3) {
            onLiveWeather(null);
        }
    }

    /**
     * Runs from onAlphaUpdate once the fade-out reaches 0. It starts the 400 ms fade-in first and
     * then moves children for the current layoutSide. Side 0 reloads the original, unflipped
     * drawables and anchors the weekday text under the weather icon, with the battery after it.
     * Side 1 pushes the info block to 763 dp, right-aligns the battery to the date with the
     * weekday text 10 dp before it, and mirrors whatever bitmaps the frame views currently show.
     */
    private void applyLayoutForMode() {
        if (fadeInLayoutAnimator == null) {
            fadeInLayoutAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
            fadeInLayoutAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
            fadeInLayoutAnimator.setDuration(400);
        }

        fadeInLayoutAnimator.start();
        ViewGroup.MarginLayoutParams hourLayoutParams = (ViewGroup.MarginLayoutParams) hourText.getLayoutParams();
        ViewGroup.MarginLayoutParams showInfoLayoutParams =
                (ViewGroup.MarginLayoutParams) showInfoLayout.getLayoutParams();
        ConstraintLayout.LayoutParams weekLayoutParams = (ConstraintLayout.LayoutParams) weekText.getLayoutParams();
        ConstraintLayout.LayoutParams batteryLayoutParams =
                (ConstraintLayout.LayoutParams) batteryLayout.getLayoutParams();
        if (layoutSide == 0) {
            backFrameView.setImageResource(R.drawable.starry_clock_back);
            mountainFrameView.setImageResource(R.drawable.starry_clock_mountains);

            hourLayoutParams.setMarginStart(DimensUtils.dipToPx(context, 281f));
            showInfoLayoutParams.setMarginStart(DimensUtils.dipToPx(context, 46f));
            weekLayoutParams.startToStart = R.id.iv_weather_icon;
            weekLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
            weekLayoutParams.rightMargin = 0;
            batteryLayoutParams.startToEnd = R.id.tv_week_info;
            batteryLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        } else {
            hourLayoutParams.setMarginStart(DimensUtils.dipToPx(context, 214f));
            showInfoLayoutParams.setMarginStart(DimensUtils.dipToPx(context, 763f));
            batteryLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            batteryLayoutParams.endToEnd = R.id.tv_date_info;
            weekLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            weekLayoutParams.endToStart = R.id.layout_battery;
            weekLayoutParams.rightMargin = DimensUtils.dipToPx(context, 10f);

            // Only BitmapDrawables can be mirrored here; any other drawable type is left unflipped
            // on side 1.
            Drawable background = backFrameView.getDrawable();
            if (background instanceof BitmapDrawable) {
                Bitmap sourceBitmap = ((BitmapDrawable) background).getBitmap();
                backFrameView.setImageBitmap(flipHorizontally(sourceBitmap));
            }

            Drawable mountainDrawable = mountainFrameView.getDrawable();
            if (mountainDrawable instanceof BitmapDrawable) {
                mountainFrameView.setImageBitmap(flipHorizontally(((BitmapDrawable) mountainDrawable).getBitmap()));
            }
        }

        // The parameter objects were changed in place, so setting them again is what asks for a
        // new layout pass with the changed margins and constraints.
        hourText.setLayoutParams(hourLayoutParams);
        showInfoLayout.setLayoutParams(showInfoLayoutParams);
        weekText.setLayoutParams(weekLayoutParams);
        batteryLayout.setLayoutParams(batteryLayoutParams);
    }

    /**
     * The weather icon becomes INVISIBLE rather than GONE. It keeps its space, so the weekday text
     * constrained to its start stays in place. The date text is re-chained after the no-data label
     * with a 5 dp upward shift and 8 dp margin, or after the symbol icon with 11 dp and no shift.
     */
    private void setNoWeatherState(boolean noWeatherState) {
        temperatureText.setVisibility(noWeatherState ? GONE : VISIBLE);
        symbolIcon.setVisibility(noWeatherState ? GONE : VISIBLE);
        weatherIcon.setVisibility(noWeatherState ? INVISIBLE : VISIBLE);
        noWeatherText.setVisibility(noWeatherState ? VISIBLE : GONE);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dateText.getLayoutParams();
        layoutParams.startToEnd = noWeatherState? R.id.tv_no_weather_data : R.id.iv_symbol;
        layoutParams.topMargin = noWeatherState ? -DimensUtils.dipToPx(context, 5) : 0;
        layoutParams.setMarginStart(noWeatherState ? DimensUtils.dipToPx(context, 8f) : DimensUtils.dipToPx(context,
                11f));
        dateText.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing unless initDynamicParams bound at least one frame layer and destroyAnimation
     * has not yet nulled the frame views. Setting alpha 1 undoes the alpha 0 applied in
     * initDynamicParams. In showMode 2 it clears the DeviceUtils flag that initView and
     * startAnimation check before starting frame animation.
     */
    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameController.getFrameViewCount() > 0 && backFrameView != null && mountainFrameView != null) {
            frameController.start();
            starryView.setAlpha(1f);
            if (showMode == 2) {
                DeviceUtils.getInstance().setDynamicClockShowAnimation(false);
            }
        }
    }

    /**
     * Puts the shader on the TextView's own paint, so it stays on that view and tints what the
     * view draws afterwards. The horizontal gradient goes from transparent to light between 10%
     * and 30% of the width, starting from the left on side 0 and from the right otherwise. The
     * vertical gradient darkens the lower half, and MULTIPLY combines the two.
     */
    private static Paint createReflectPaint(TextView textview) {
        Paint paint = textview.getPaint();
        LinearGradient hGradient = new LinearGradient(layoutSide == 0 ? 0f : textview.getWidth(), 0f, layoutSide == 0 ? textview.getWidth() : 0f, 0f, new int[]{0x00000000, 0xFFE2E5F4},
                new float[]{0.1f, 0.3f}, Shader.TileMode.CLAMP);
        LinearGradient vGradient = new LinearGradient(0, 0, 0, textview.getHeight(), new int[]{0xFFE2E5F4, 0xE6141D38},
                new float[]{0.5f, 1f}, Shader.TileMode.CLAMP);

        ComposeShader composer = new ComposeShader(hGradient, vGradient, PorterDuff.Mode.MULTIPLY);
        paint.setShader(composer);

        return paint;
    }

    /**
     * Returns null until the text has a laid-out size; BlurBitmapTask then shows nothing. For
     * example, at density 3 a 300x100 px text gets radius 12 px and a 300x124 canvas. It is
     * flipped, halved to 150x62, blurred, scaled back to 300x124, and finally squashed to 30 dp
     * (90 px) high.
     */
    private Bitmap createReflectBitmap(TextView textView) {
        // Must come before textView.draw so the captured glyphs already carry the gradient tint.
        Paint paint = createReflectPaint(textView);
        int w = textView.getWidth();
        int h = textView.getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        int radius = DimensUtils.dipToPx(getContext(), 4);
        Bitmap bitmap = Bitmap.createBitmap(w, h + radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView.draw(canvas);

        // Flip vertically to form the reflection, then halve it before blurring
        Matrix ma = new Matrix();
        ma.preScale(1, -1);
        Bitmap sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), ma, false);

        // Blurring at half size makes the fixed 25 px radius (the largest ScriptIntrinsicBlur
        // accepts) act like roughly 50 px at full size.
        Bitmap sourceBitmapScale = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 2,
                sourceBitmap.getHeight() / 2, false);

        //高斯模糊
        RenderScript rs = RenderScript.create(getContext());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, sourceBitmapScale);
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());
        Bitmap output = Bitmap.createBitmap(sourceBitmapScale.getWidth(), sourceBitmapScale.getHeight(),
                sourceBitmapScale.getConfig());
        try {
            blurScript.setRadius(25);
            blurScript.setInput(allIn);
            blurScript.forEach(allOut);
            allOut.copyTo(sourceBitmapScale);
            Canvas blurCanvas = new Canvas(output);

            // Draws the blurred result into output at alpha 20 of 255, which makes the reflection
            // faint. If the blur throws, output stays empty but is still scaled and returned.
            paint.setAlpha(20);
            blurCanvas.drawBitmap(sourceBitmapScale, 0f, 0f, paint);
        } catch (Exception e) {
            LogUtil.error(TAG, "getReflectBitmapOfTime exception : " + e);
        } finally {
            // Freed in finally so the RenderScript objects and the half-size bitmap are released
            // even when blurring fails; output keeps its own pixels.
            sourceBitmapScale.recycle();
            allIn.destroy();
            allOut.destroy();
            blurScript.destroy();
            rs.destroy();
        }

        Bitmap reflectionScaleBitmap = Bitmap.createScaledBitmap(output, output.getWidth() * 2,
                output.getHeight() * 2, false);
        Bitmap outputScale = Bitmap.createScaledBitmap(reflectionScaleBitmap, reflectionScaleBitmap.getWidth(),
                DimensUtils.dipToPx(getContext(), 30f), false);
        return outputScale;
    }

    /**
     * Asks ClockRenderer for style 10 layers with the given prefix: layer index 0 for the sky and
     * 1 for the mountains. Each missing layer falls back to its static drawable and is not added
     * to the controller. Any failure marks style 10 resources unavailable in PrefsUtils.
     */
    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        boolean hasError = false;
        frameLoader = new ClockRenderer(context, 10,
                -1, "desk_calendar_");

        DynamicBackground dbBackPlugin = frameLoader.getDynamicBackground(0, 0);
        if (dbBackPlugin != null) {
            dbBackPlugin.setFrameMode(3);
            backFrameView.bindFrameLoader(0, R.drawable.starry_clock_back, dbBackPlugin);
            frameController.addFrameView(backFrameView);
        } else {
            LogUtil.debug(TAG, "initDynamicParams: ivClockBack init fail");
            hasError = true;
            backFrameView.setImageResource(R.drawable.starry_clock_back);
        }

        DynamicBackground dbFrontPlugin = frameLoader.getDynamicBackground(0, 1);
        if (dbFrontPlugin != null) {
            dbFrontPlugin.setFileType("png");
            dbFrontPlugin.setFrameMode(3);
            mountainFrameView.bindFrameLoader(1, R.drawable.starry_clock_mountains, dbFrontPlugin);
            frameController.addFrameView(mountainFrameView);
        } else {
            LogUtil.debug(TAG, "initDynamicParams: ivMountainFv init fail");
            hasError = true;
            mountainFrameView.setImageResource(R.drawable.starry_clock_mountains);
        }

        // inflate with a non-null root attaches the layout and returns that root, so starryView is
        // this view itself. Setting alpha 0 hides the whole clock until enterDynamicEffect makes
        // it visible.
        if (frameController.getFrameViewCount() > 0) {
            frameController.setListener(frameEndListener);
            if (starryView != null) {
                starryView.setAlpha(0f);
            }
        }

        if (hasError) {
            LogUtil.debug(TAG, "initDynamicParams: init fail");
            PrefsUtils.setStyleResourceAvailable(context, 10, false);
        }
    }

    /**
     * Order matters here. The views must be found before fonts, text and battery styling touch
     * them, and frameEndListener must exist before initDynamicParams passes it to the controller.
     * The reflective material calls go through ReflectUtils, and any exception from them is only
     * logged.
     */
    private void initView() {
        LogUtil.info(TAG, "initView");
        this.setGravity(Gravity.CENTER);
        starryView = LayoutInflater.from(getContext()).inflate(R.layout.starry_clock_view, this);
        hourText = findViewById(R.id.tv_time_hour);
        hourCopyText = findViewById(R.id.tv_time_hour_copy);
        reflectImage = findViewById(R.id.iv_time_reflect);
        showInfoLayout = findViewById(R.id.show_info_layout);
        weatherIcon = findViewById(R.id.iv_weather_icon);
        temperatureText = findViewById(R.id.tv_temperature_info);
        symbolIcon = findViewById(R.id.iv_symbol);
        dateText = findViewById(R.id.tv_date_info);
        weekText = findViewById(R.id.tv_week_info);
        batteryLayout = findViewById(R.id.layout_battery);
        noWeatherText = findViewById(R.id.tv_no_weather_data);
        backFrameView = findViewById(R.id.iv_clock_back);
        mountainFrameView = findViewById(R.id.iv_mountain_fv);

        FontUtils.setTextSizePercentage(temperatureText, 85,
                0);
        FontUtils.setTextSizePercentage(dateText, 85,
                0);
        FontUtils.setTextSizePercentage(weekText, 85,
                0);
        FontUtils.setTextSizePercentage(noWeatherText, 85,
                0);
        hourText.setTypeface(FontUtils.clockTypeface);
        hourText.setFallbackLineSpacing(false);
        hourCopyText.setTypeface(FontUtils.clockTypeface);
        hourCopyText.setFallbackLineSpacing(false);
        dateText.setFallbackLineSpacing(false);
        weekText.setFallbackLineSpacing(false);

        fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.26f, 1f));
        fadeInAnimator.setDuration(AnimationUtils2.getEnterDuration(context, showMode));

        try {
            ReflectUtils.invokeMethod(hourText, "setMaterialForce", 0, 1);
            ReflectUtils.invokeMethod(hourText, "setMaterialCustomized", 0.20f, -30f,
                    0xFFFFFF, 1f, 6, 0, 0.00f, 6, 0.20f, 6);
            ReflectUtils.invokeMethod(hourText, "setVibrancyEffect", 101, 2);
        } catch (Exception e) {
            LogUtil.error(TAG, "setVibrancyEffect: " + e);
        }

        // A hardware layer keeps this view's alpha fades and child translations from redrawing the
        // children each frame.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        updateContent();
        if (showMode != 2) {
            BatteryStyleUtils.applyBatteryStyle(10, context, starryView);
        }

        TextView batteryPercentOutside = batteryLayout.findViewById(R.id.tv_battery_percent_outside);
        batteryPercentOutside.setTextColor(context.getColor(R.color.white));
        FontUtils.setTextSizePercentage(batteryPercentOutside, 85,
                0);
        batteryPercentOutside.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        frameEndListener = new DeskCalendarStarryClockView.FrameEndListener();

        // Frame animation is set up only when showMode is neither 4 nor 10 and the DeviceUtils
        // flag allows it. showMode 2 then waits for startAnimation to send 1001, while other modes
        // post it after 200 ms. The static branch also fills in placeholder weather.
        if (showMode != 4 && showMode != 10
                && DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            initDynamicParams();
            if (showMode != 2) {
                handler.sendEmptyMessageDelayed(1001, 200L);
            }
        } else {
            backFrameView.setImageResource(R.drawable.starry_clock_back);
            mountainFrameView.setImageResource(R.drawable.starry_clock_mountains);
            onLiveWeather(null);
        }
    }

    /**
     * Tests for exactly 0f because the 1 to 0 fade-out reports its end value on its last frame.
     * The layout swap and the new reflection happen while the view is fully transparent, and the
     * reflection is rebuilt because its gradient direction follows layoutSide.
     */
    private void onAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        if (alpha == 0f) {
            LogUtil.info(TAG, "onAnimationUpdate value = " + alpha);
            applyLayoutForMode();
            new DeskCalendarStarryClockView.BlurBitmapTask(hourCopyText).
                    executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }
    }

    /**
     * Scaling from 1.11 and translating from 126 px right and 26 px up to rest over 3167 ms. It
     * ends at translation 0 and scale 1, so hourText loses any shift from updateViewLocation until
     * the next call sets it again.
     */
    private void playTimeAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(hourText, "scaleX", 1.11f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(hourText, "scaleY", 1.11f, 1.0f);
        Interpolator interpolator = PathInterpolatorCompat.create(0.25f, 0.05f, 0.25f, 1f);
        scaleX.setInterpolator(interpolator);
        scaleY.setInterpolator(interpolator);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(hourText, "translationX",
                126.0f, 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(hourText, "translationY",
                -26.0f, 0.0f);
        Interpolator interpolatorTranslate = PathInterpolatorCompat.create(0.25f, 0.11f, 0.25f, 1f);
        translationX.setInterpolator(interpolatorTranslate);
        translationY.setInterpolator(interpolatorTranslate);

        AnimatorSet combineAnimatorSet = new AnimatorSet();
        combineAnimatorSet.playTogether(scaleX, scaleY, translationX, translationY);
        combineAnimatorSet.setDuration(3167);
        combineAnimatorSet.start();
    }

    /**
     * Returns a new mirrored bitmap with filtering and leaves the source bitmap untouched.
     */
    private Bitmap flipHorizontally(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                matrix, true);
    }

    /**
     * Returns early when the formatted time equals the shown text, so date and weekday are
     * refreshed only when the minute changes. In 24-hour mode the string is rebuilt from
     * characters 0 to 1 and 3 onward, so "07:05" stays "07:05". Exceptions are logged and
     * swallowed.
     */
    private void updateTimeDateAndWeek() {
        LogUtil.info(TAG, "updateTimeDateAndWeek");
        try {
            String simpleTime = DateTimeUtils.getCurrentHourMinute();
            String formatTime = DateFormat.is24HourFormat(context) ?
                    simpleTime.substring(0, 2) + ":" + simpleTime.substring(3) :
                    DateTimeUtils.to12HourTime(simpleTime, 0);
            if (formatTime.contentEquals(hourText.getText())) {
                LogUtil.info(TAG, "updateTimeDateAndWeek, same time");
                return;
            }
            hourText.setText(formatTime);
            hourCopyText.setText(formatTime);

            // Render the reflection once the copied time text has been laid out
            hourCopyText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            new DeskCalendarStarryClockView.BlurBitmapTask(hourCopyText).
                                    executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                            hourCopyText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            dateText.setText(android.icu.text.DateFormat.getInstanceForSkeleton("MM/dd",
                            Locale.getDefault()).format(new Date()));
            weekText.setText(DateTimeUtils.getWeekdayName(context));
        } catch (Exception e) {
            LogUtil.error(TAG, "updateTimeDateAndWeek failed");
        }
    }

    /**
     * Nulls both frame views and the listener, stops and releases the controller, cancels running
     * fades and drops pending handler messages. When the screen is interactive it sets the
     * DeviceUtils animation flag back to true, so a later view can animate again.
     */
    @Override
    public void destroyAnimation() {
        LogUtil.debug(TAG, "destroyAnimation");
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }

        if (backFrameView != null) {
            backFrameView = null;
            frameEndListener = null;
        }

        if (mountainFrameView != null) {
            mountainFrameView = null;
            frameEndListener = null;
        }

        if (frameController != null) {
            frameController.stop();
            frameController.release();
        }

        if (fadeInLayoutAnimator != null && fadeInLayoutAnimator.isRunning()) {
            fadeInLayoutAnimator.cancel();
        }
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        fadeInLayoutAnimator = null;
        fadeOutAnimator = null;

        if (handler.hasMessages(1002)) {
            handler.removeMessages(1002);
        } else if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
        // After this the context field is null; code that uses context, such as
        // applyLayoutForMode, should not run after destroyAnimation.
        context = null;
        if (DeviceUtils.getInstance().isScreenInteractive()) {
            DeviceUtils.getInstance().setDynamicClockShowAnimation(true);
        }
    }

    @Override
    public void removeSdkView() {
        LogUtil.info(TAG, "removeSdkView");
        super.removeSdkView();
    }

    @Override
    public void removeView() {
        // The base removal runs first, then all animation resources are released.
        super.removeView();
        LogUtil.info(TAG, "removeView");
        destroyAnimation();
    }

    /**
     * Only showMode 2 plays the fade-in here. It sends 1001 at once when the DeviceUtils flag is
     * still set, which starts the frames that initView left waiting.
     */
    @Override
    public void startAnimation() {
        LogUtil.info(TAG, "startAnimation: " + showMode);
        if (showMode != 2) {
            return;
        }
        if (fadeInAnimator != null && !fadeInAnimator.isRunning()) {
            fadeInAnimator.start();
        }
        if (DeviceUtils.getInstance().getDynamicClockShowAnimation()) {
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG, "updateContent");
        updateTimeDateAndWeek();
    }

    @Override
    public int getOwnViewId() {
        LogUtil.info(TAG, "getOwnViewId");
        return 1;
    }

    /**
     * Copies the new request into the inherited mRequest before refreshing, so later reads see the
     * updated data.
     */
    @Override
    public void updateView(NightPearlRequest nightPearlRequest) {
        LogUtil.info(TAG, "updateView");
        this.mRequest.copyFrom(nightPearlRequest);
        updateContent();
    }

    /**
     * Each call adds 2 to shiftStep, so content drifts 2, 4, ... 18 dp. On the tenth call the step
     * reaches 20, resets to 0 and flips layoutSide, and that call places every child at 0 dp while
     * the fade-out runs. The fade-out animator and its listener are created once and reused.
     */
    @Override
    public void updateViewLocation() {
        LogUtil.info(TAG, "updateViewLocation");
        shiftStep += 2;
        if (shiftStep >= 20) {
            shiftStep = 0;
            layoutSide = (layoutSide == 0) ?
                    1 : 0;

            if (fadeOutAnimator == null) {
                fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
                fadeOutAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
                fadeOutAnimator.setDuration(400);
                fadeOutAnimator.addUpdateListener(animation ->
                        onAlphaUpdate(animation));
            }
            fadeOutAnimator.start();
        }
        int posX = DimensUtils.dipToPx(getContext(), shiftStep);
        hourText.setTranslationX(posX);
        hourCopyText.setTranslationX(posX);
        reflectImage.setTranslationX(posX);
        showInfoLayout.setTranslationX(posX);
        backFrameView.setTranslationX(posX);
        mountainFrameView.setTranslationX(posX);
    }

    /**
     * The inflated layout is attached as this view's single child, so the view takes the width and
     * height written in that child's LinearLayout params. With any other child count it uses the
     * sizes from the measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;
        if (getChildCount() == 1) {
            View childView = getChildAt(0);
            LinearLayout.LayoutParams layoutParamChild = (LinearLayout.LayoutParams) childView.getLayoutParams();
            width = layoutParamChild.width;
            height = layoutParamChild.height;
        } else {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * In showMode 3 a weather error still shows placeholder weather instead of the no-data state.
     */
    @Override
    protected void onWeatherError() {
        if (showMode == 3) {
            onLiveWeather(null);
        } else {
            setNoWeatherState(true);
        }
    }

    /**
     * Clears the no-data state first. A null bean, or showMode 3, shows the fixed "26" and the
     * sunny daytime icon. Otherwise c() goes to the temperature text and b() is mapped to an icon
     * resource through WeatherCodeMapper.
     */
    @Override
    protected void onLiveWeather(LiveBean liveBean) {
        setNoWeatherState(false);
        if (showMode == 3 || liveBean == null) {
            temperatureText.setText("26");
            weatherIcon.setImageResource(R.drawable.icon_weather_sunny_daytime);
            return;
        }
        temperatureText.setText(liveBean.c());
        weatherIcon.setImageResource(WeatherCodeMapper.getIconRes(liveBean.b()));
    }

    /**
     * Same handling as onLiveWeather but without a null check: b() becomes the temperature text
     * and a() is mapped to the icon.
     */
    @Override
    protected void onHourWeather(HourBean hourlyBean) {
        setNoWeatherState(false);
        temperatureText.setText(hourlyBean.b());
        weatherIcon.setImageResource(WeatherCodeMapper.getIconRes(hourlyBean.a()));
    }

    /**
     * Acts only in showMode 3 and 0. It posts 1002 after 1 s normally, or at once when
     * stopAnimation is set.
     */
    private class FrameEndListener extends SequentialFrameListener {
        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            if (showMode == 3 || showMode == 0) {
                // 1002: sequential frame animation finished
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(1002, 1000L);
                } else {
                    handler.sendEmptyMessage(1002);
                }
            }
        }
    }

    /**
     * Drawing a view must happen on the UI thread, so the reflection bitmap is built in
     * onPreExecute. doInBackground only hands it through, and onPostExecute shows it back on the
     * UI thread.
     */
    private class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        TextView textView;
        Bitmap reflectBitmap;

        public BlurBitmapTask(TextView textview) {
            textView = textview;
        }

        @Override
        protected void onPreExecute() {
            reflectBitmap = createReflectBitmap(textView);
        }

        /**
         * Called from doInBackground; the TextView was already drawn on the UI thread in
         * onPreExecute.
         */
        protected Bitmap createBlurBitmap(Void... params) {
            return reflectBitmap;
        }

        /**
         * bringToFront keeps the reflection drawn above its sibling views. The null checks cover
         * an unlaid-out text and a missing reflection view.
         */
        protected void showBlurBitmap(Bitmap blurBitmap) {
            if (reflectImage != null && blurBitmap != null) {
                reflectImage.bringToFront();
                reflectImage.setImageBitmap(blurBitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return createBlurBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap blurBitmap) {
            showBlurBitmap(blurBitmap);
        }
    }
}
