/*
 * Shows an always-on-display panel with date, lunar date and an optional clock over a background
 * played as a sequence of frames, and loops that frame animation. The constructor inflates the
 * layout and loads frames into a FrameSet, either from stored state (from 2) or from the given
 * bean. It then connects the frame view to a SequentialFrameController and adds the root view.
 * Playback is a cycle driven by mHandler on the main looper: MSG_ANIM_START starts the frames;
 * their end callback posts MSG_ANIM_END (only for from 0 or 3), which fades the root out; unless
 * stopAnimation is set, MSG_ANIM_START is posted again. pauseAnimation sets stopAnimation and
 * removes both pending messages, which breaks the cycle.
 */
package com.vivo.aod_keyguard.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.aod_keyguard.Bean.WallpaperChangeBean;
import com.vivo.aod_keyguard.R;
import com.vivo.aod_keyguard.SequentialFrame.KeyguardSequentialFrameView;
import com.vivo.services.nightpearl.NightPearlRequest;

import frames.FrameSet;

import j1.AodStateManager;
import j1.DisplayConfig;

import java.util.Calendar;

import m1.DensityManager;
import com.vivo.nightpearl.utils.CalendarUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ViewUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

@SuppressLint("ViewConstructor")
public class Keyguard1To1000View extends AodKeyguardViewBase {

    private static final String TAG = "Keyguard1To1000View";

    /**
     * Codes handled by mHandler. START runs enterDynamicEffect and then clears stopAnimation; END
     * runs the fade-out in exitDynamicEffect.
     */
    private static final int MSG_ANIM_START = 1001;
    private static final int MSG_ANIM_END = 1002;

    private final Context context;
    private final DisplayConfig layoutHelper;
    protected NightPearlRequest nightPearlRequest = new NightPearlRequest();

    // AOD内容容器
    private ConstraintLayout aodContainer;
    private TextView timeText; // 时钟
    private TextView dateAndWeekText; // 日期、星期
    private TextView chineseDateText; // 农历日期
    private ViewGroup musicContainer; // 音乐组件
    private KeyguardSequentialFrameView frameView; // 序列帧渲染层

    private View rootView; // 总布局容器

    /**
     * Last state passed to setAnimationState. It starts at 0, so a first call with 0 is ignored as
     * "no change".
     */
    private int currentState;

    private final SequentialFrameController effectHelper = new SequentialFrameController();
    private SequentialAnimationListener animationListener;

    /**
     * Set by pauseAnimation and cleared only when MSG_ANIM_START is handled. While it is true,
     * neither the end-of-frames path nor the end-of-fade path schedules another start.
     */
    private boolean stopAnimation = false;
    private final Interpolator interpolator = new LinearInterpolator();
    private final WallpaperChangeBean wallpaperBean;
    private final FrameSet wallpaperManager;
    /**
     * State id of the stored AOD file, used only when from is 2. releaseView compares it with the
     * freshly loaded id to decide whether to cross-fade.
     */
    private int lastStateId;

    private final int from;
    /**
     * Horizontal shift of the root view. It is non-zero only on an unfolded foldable with from 2
     * and show mode 3, and onShow also adds it to the right margin.
     */
    private float offsetX = 0;


    public Keyguard1To1000View(Context context, int from, DisplayConfig layoutHelper, WallpaperChangeBean bean) {
        super(context);
        this.from = from;
        this.context = context;
        // Must be set before initView, because initView calls onShow, which calls updateContent,
        // and that passes displayState to applyLayout.
        this.displayState = DimensUtils.dipToPx(context, 220);
        this.layoutHelper = layoutHelper;
        this.wallpaperBean = bean;
        // initView has to run first: loadLastBitmap, initFrameSource and initDynamicParams all
        // dereference frameView, which initView looks up.
        initView();
        animationListener = new SequentialAnimationListener();
        wallpaperManager = new FrameSet(context);
        LogUtil.info(TAG, "mFrom = " +from);
        // For from 2 the stored state is loaded and its state id remembered for releaseView. Any
        // other value loads the frames described by the bean, shows frame 0 as a still image and
        // hides the music container.
        if(from == 2){
            wallpaperManager.load();
            lastStateId = wallpaperManager.getWallpaperBean().getAodFile().getStateId();
        } else {
            loadLastBitmap(bean);
            if (musicContainer != null) {
                musicContainer.setVisibility(View.GONE);
            }
        }
        frameView.initFrameSource(context, wallpaperManager);
        // Registers frameView and the listener with the controller before any MSG_ANIM_START can
        // reach effectHelper.start().
        initDynamicParams();
        refreshView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        addView(rootView, params);
    }

    /**
     * Rewrites the date/week and lunar texts and re-applies the layout helper's translation and
     * layout. The clock text is written only for from 4 or 10; for other values it keeps whatever
     * it had.
     */
    private void updateContent() {
        LogUtil.debug(TAG, "updateContent");
        dateAndWeekText.setText(DateTimeUtils.getDateWithWeek(context));
        if ((CalendarUtils.getInstance().isLunarAvailable())) {
            chineseDateText.setVisibility(View.VISIBLE);
            chineseDateText.setText(CalendarUtils.getInstance().getLunarDate());
        } else {
            chineseDateText.setVisibility(View.GONE);
        }
        if (layoutHelper != null) {
            // Top offset plus bottom offset is the same value setColorMixRatio produces at ratio
            // 1, so the two paths agree when fully mixed.
            aodContainer.setTranslationY(layoutHelper.getTopOffset() + layoutHelper.getBottomOffset());
            layoutHelper.applyLayout(aodContainer, displayState);
        }
        if (from == 4 || from == 10) {
            timeText.setText(DateTimeUtils.formatHourMinute(Calendar.getInstance(), DateFormat.is24HourFormat(context)));
        }
    }

    /**
     * Loads the frames for the bean into wallpaperManager and shows frame (0,0) as a still image.
     * Any exception is logged and swallowed, leaving the current image in place.
     */
    private void loadLastBitmap(WallpaperChangeBean bean) {
        try {
            wallpaperManager.load(bean);
            Bitmap lastBitmap = wallpaperManager.getSequence().getFrame(0, 0);
            if(lastBitmap != null)
                frameView.setImageBitmap(lastBitmap);
        } catch (Exception e) {
            LogUtil.error(TAG, "loadLastBitmapInCurrentThread error" + e.getMessage());
        }
    }

    /**
     * 进入动态效果
     */
    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            // The alpha is reset to 1 because exitDynamicEffect ends at 0; without this, restarted
            // frames would play on an invisible root.
            rootView.setAlpha(1);
            effectHelper.start();
            if (from == 2) {
                AodStateManager.getInstance().setAnimationPending(false);
            }
        }

    }

    /**
     * 退出动态效果
     */
    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // Linear fade from 1 to 0 over 500 ms. One cycle is the frame run, then a 1000 ms delay
        // before END, this 500 ms fade, and a 500 ms gap before the next START.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setInterpolator(interpolator);
        animator.setDuration(500L);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if(rootView != null) {
                    rootView.setAlpha(value);
                }
                // Reacts only on the final value 0: the image is cleared, and the next START is
                // posted unless a pause happened during the fade.
                if(value == 0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = "+stopAnimation);
                    if(frameView != null) {
                        frameView.setImageDrawable(null);
                        if(!stopAnimation) {
                            mHandler.sendEmptyMessageDelayed(MSG_ANIM_START, 500);
                        }
                    }
                }

            }
        });
    }

    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        if (frameView != null) {
            effectHelper.addFrameView(frameView);
            effectHelper.setListener(animationListener);
        }
    }

    private class SequentialAnimationListener extends SequentialFrameListener {

        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = "+stopAnimation);
            // Only from 0 or 3 turn the end of the frames into a fade. When paused, END is sent at
            // once, so the view still fades but the fade's end will not restart the frames.
            if(from == 3 || from == 0) {
                if(!stopAnimation)  {
                    mHandler.sendEmptyMessageDelayed(MSG_ANIM_END, 1000);
                } else {
                    mHandler.sendEmptyMessage(MSG_ANIM_END);
                }
            }
        }
    }

    private void initView() {
        LogUtil.debug(TAG, "initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.style_1_to_1000_layout, null);
        if (DeviceUtils.getInstance().isFoldableDevice()) {
            // Example: a screen 1800 px wide with 233 dp = 699 px gives offsetX = -(900 - 699) =
            // -201, shifting the panel left.
            if (from == 2 && !DensityManager.isFolded(context) && SettingsUtils.getShowMode(context, 0) == 3) {
                offsetX = -(ViewUtils.getScreenWidth(context) / 2f - DimensUtils.dipToPx(context, 233));
                rootView.setTranslationX(offsetX);
            }
        }
        aodContainer = rootView.findViewById(R.id.aod_container);
        dateAndWeekText = rootView.findViewById(R.id.tv_date_and_week);
        chineseDateText = rootView.findViewById(R.id.tv_chinese_date);
        frameView = rootView.findViewById(R.id.iv_bkg);
        timeText = rootView.findViewById(R.id.tv_time);
        musicContainer = rootView.findViewById(R.id.ll_aod_music_container);

        // Called after the view lookups because onShow reaches updateContent, which writes to the
        // text views.
        onShow();

        if (from != 2) {
            if (from == 4 || from == 10) {
                timeText.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) aodContainer.getLayoutParams();
                // This margin is set in raw pixels, not converted from dp.
                params.topMargin = 180;
                aodContainer.setLayoutParams(params);
            }
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the AOD file entry if the bean has none, sets its style id and reloads through
     * loadLastBitmap, so the still frame follows the new style.
     */
    public void updateStyle(int aodStyle){
        WallpaperChangeBean.AodFileBean aodFile = wallpaperBean.getAodFile();
        if(aodFile == null) {
            aodFile = new WallpaperChangeBean.AodFileBean();
            wallpaperBean.setAodFile(aodFile);
        }
        aodFile.setStyleId(aodStyle);
        loadLastBitmap(wallpaperBean);
    }

    @Override
    public void destroyView() {
        LogUtil.debug(TAG, "destroyView");
        if(wallpaperManager != null && wallpaperManager.getSequence()!=null) {
            wallpaperManager.getSequence().release();
        }
        effectHelper.stop();
        effectHelper.release();
        frameView = null;
        animationListener = null;
    }

    @Override
    public void invalidateView() {
        LogUtil.debug(TAG, "invalidateView ");
        // While AOD is showing and not interrupted, frame 0 is preloaded and the cycle starts.
        // Otherwise frame (0,0) is shown as a still image.
        if(AodStateManager.getInstance().isAodShowing()
                && !AodStateManager.getInstance().isInterrupted()) {
            if(wallpaperManager!=null && wallpaperManager.getSequence()!=null) {
                wallpaperManager.getSequence().loadFrame(0);
            }
            startAnimation();
        } else {
            if(wallpaperManager!=null && wallpaperManager.getSequence()!=null) {
                Bitmap bitmap = wallpaperManager.getSequence().getFrame(0, 0);
                if(bitmap != null) {
                    frameView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void releaseView() {
        // Only from 2 reacts. It reloads the stored state and, if the state id changed,
        // cross-fades over 250 ms from the first frame of the old state to that of the new state.
        if(from == 2) {
            if(wallpaperManager!= null) {
                wallpaperManager.load();
                int curStateId = wallpaperManager.getWallpaperBean().getAodFile().getStateId();
                LogUtil.info(TAG, "curStateId ="+ curStateId
                        +" mLastStateId ="+lastStateId);
                if(curStateId != lastStateId) {
                    // A change from 0 to 1 is skipped, and lastStateId then stays 0. Example: last
                    // 0, current 1 gives no fade, and the next call still compares against 0.
                    if((curStateId != 1 || lastStateId != 0) && wallpaperManager.getSequence() != null) {
                        Drawable nowDrawable = new BitmapDrawable(context.getResources(),
                                wallpaperManager.getFrameOfState(curStateId, 0 ));
                        Drawable oldDrawable = new BitmapDrawable(context.getResources(),
                                wallpaperManager.getFrameOfState(lastStateId, 0));
                        Drawable[] arrayDrawable = new Drawable[2];
                        arrayDrawable[0] = oldDrawable;
                        arrayDrawable[1] = nowDrawable;
                        TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
                        frameView.setImageDrawable(transitionDrawable);
                        // Cross-fade makes the old frame fade out while the new one fades in,
                        // instead of the new frame being drawn over the opaque old one.
                        transitionDrawable.setCrossFadeEnabled(true);
                        transitionDrawable.startTransition(250);
                        lastStateId = curStateId;
                    }
                }
            }
        }
    }

    @Override
    public void applyColor(int color) {
        timeText.setTextColor(color);
        dateAndWeekText.setTextColor(color);
        chineseDateText.setTextColor(color);
    }

    @Override
    public void setDisplayText(String fontFile) {
        if (!TextUtils.isEmpty(fontFile)) {
            timeText.setTypeface(new Typeface.Builder(fontFile).build());
        }
    }

    @Override
    public void setChargingState(boolean charging) {

    }

    @Override
    public void setColorMixRatio(float ratio) {
        // Example: ratio 1 gives Y = top + bottom and X = 0. Ratio 0 gives Y = top - 150 and X =
        // 50. Ratio 0.5 gives Y = top + bottom/2 - 75 and X = 25. Each result is truncated to int.
        aodContainer.setTranslationY((int) (layoutHelper.getTopOffset() + layoutHelper.getBottomOffset() * ratio + -150.0F * (1 - ratio)));
        aodContainer.setTranslationX((int) ((1 - ratio) * 50.0F));
    }

    @Override
    public void onShow() {
        if (layoutHelper != null) {
            Rect cutout = layoutHelper.getDisplayRect();
            int mBottomHeight;
            // On a non-foldable the bottom height is 213 dp. On a foldable it is half the screen
            // height minus (230 + 67 - 106 dp + display-rect height). The top margin is
            // display-rect height + bottom height - 106 dp, and the right margin is -160 dp + half
            // the rect width + offsetX.
            if (DeviceUtils.getInstance().isFoldableDevice()) {
                mBottomHeight = ViewUtils.getScreenHeight(context)/2 - (DimensUtils.dipToPx(context, 230) + DimensUtils.dipToPx(context, 67) + cutout.height() - DimensUtils.dipToPx(context, 106));
            } else {
                mBottomHeight = DimensUtils.dipToPx(context, 213);
            }
            layoutHelper.setMargins(0, cutout.height() + mBottomHeight - DimensUtils.dipToPx(context, 106),
                    DimensUtils.dipToPx(context, -160) + cutout.width() / 2 + (int) offsetX, mBottomHeight);
            updateContent();
        }
    }

    @Override
    public void setAnimationState(int state) {
        // A repeated state does nothing. Any new state other than 1 pauses. The image is then
        // cleared unless (the screen is off or the state is 1) and the state is not 2, 4 or 7.
        // Example: state 1 returns without clearing; state 3 with the screen on pauses and clears;
        // state 2 always pauses and clears.
        if (state != currentState) {
            LogUtil.debug(TAG, "updateState " + state + " " + currentState);
            this.currentState = state;
            if (this.currentState != 1) {
                pauseAnimation();
            }
            if (AodStateManager.getInstance().isScreenOff() || this.currentState == 1) {
                if (this.currentState != 2 && this.currentState != 4 && this.currentState != 7) {
                    return;
                }
            }
            frameView.setImageDrawable(null);
        }
    }

    @Override
    public void refreshView() {
        LogUtil.info(TAG, "updateView");
        updateContent();
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.info(TAG, "updateView request=" + request.toString());
        nightPearlRequest.copyFrom(request);
        updateContent();
    }

    public void pauseAnimation() {
        LogUtil.debug(TAG, "pauseAnimation");
        // Set first so that a fade already running cannot post a new START. Removing both messages
        // then cancels any queued step of the cycle.
        stopAnimation = true;
        if (frameView != null) {
            effectHelper.pause();
        }
        if(mHandler.hasMessages(MSG_ANIM_END)) {
            mHandler.removeMessages(MSG_ANIM_END);
        }
        if(mHandler.hasMessages(MSG_ANIM_START)) {
            mHandler.removeMessages(MSG_ANIM_START);
        }
    }

    public void startAnimation() {
        LogUtil.info(TAG, "startAnimation");
        // Does nothing unless AOD is showing. Otherwise START is posted at once and handled on the
        // main looper.
        if(!AodStateManager.getInstance().isAodShowing()) {
            return;
        }
        mHandler.sendEmptyMessage(MSG_ANIM_START);

    }

    /**
     * Bound to the main looper so that enterDynamicEffect and exitDynamicEffect touch the views on
     * the UI thread, whatever thread posted the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what){
                case MSG_ANIM_START:
                    enterDynamicEffect();
                    stopAnimation = false;
                    break;
                case MSG_ANIM_END:
                    exitDynamicEffect();
                    break;
            }
        }
    };
}
