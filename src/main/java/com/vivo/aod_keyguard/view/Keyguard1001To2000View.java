/*
 * Shows an always-on-display style that plays a frame sequence behind time, date and lunar-date
 * text. The constructor inflates the layout, loads either the default frames (entry mode 2) or the
 * frames described by the given bean, hands them to the frame view, and registers that view and a
 * listener with the SequentialFrameController. Playback loops through a main-thread Handler: an
 * enter message starts the controller, the end callback posts an exit message, and the exit fades
 * the root view out and posts the next enter. pauseAnimation and destroyView break the loop
 * through the shared stopAnimation flag, removed messages or a nulled frame view.
 */
package com.vivo.aod_keyguard.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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

import com.vivo.nightpearl.utils.CalendarUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ViewUtils;

import com.vivo.nightpearl.utils.SequentialFrameController;
import com.vivo.nightpearl.utils.SequentialFrameListener;

/**
 * @describe 1001-2000动态样式
 */
@SuppressLint("ViewConstructor")
public class Keyguard1001To2000View extends AodKeyguardViewBase {
    private static final String TAG = "Keyguard1001To2000View";
    /**
     * Message codes for the main-thread handler; pauseAnimation removes both, so a pending step of
     * the loop is dropped.
     */
    private static final int ENTER_DYNAMIC_EFFECT_MSG = 1001;
    private static final int EXIT_DYNAMIC_EFFECT_MSG = 1002;
    private final Context context;
    private final FrameSet wallpaperManager;
    private final WallpaperChangeBean wallpaperBean;
    private View rootView;// 根View
    private ConstraintLayout container;
    private KeyguardSequentialFrameView frameView; // 动效View
    private ViewGroup musicContainer; // 音乐控件容器
    private final DisplayConfig layoutHelper;// 定位，更新焦部件位置
    private final SequentialFrameController effectController = new SequentialFrameController(); // 动效控制类
    protected NightPearlRequest nightPearlRequest = new NightPearlRequest();
    /**
     * Entry mode: 2 loads default frames and hides the time, 4 and 10 show and fill in the time, 0
     * and 3 loop the animation.
     */
    private final int from; // 进入方式
    private TextView timeText; // 来自切换的时间
    private TextView dateAndWeekText; // 日期+星期
    private TextView chineseDateText; // 阴历日期
    private int state; //屏幕状态
    private FrameAnimationListener frameListener; // 动效监听
    /**
     * Set by pauseAnimation and cleared only when an enter message is handled; the end callback
     * and the fade-out read it so a pause during a cycle prevents the next restart.
     */
    private boolean stopAnimation = false; // 动效是否停止的标志位
    private final Interpolator linearInterpolator = new LinearInterpolator(); // 动效退出时的透明过渡
    private int stateId = 0;

    public Keyguard1001To2000View(Context context, int from, DisplayConfig helper, WallpaperChangeBean bean) {
        super(context);
        LogUtil.info(TAG, "mFrom = " + from);
        this.from = from;
        this.context = context;
        // Height in pixels later passed to applyLayout in updateContent.
        this.displayState = DimensUtils.dipToPx(context, 310);
        layoutHelper = helper;
        wallpaperBean = bean;
        // Runs before wallpaperManager is assigned; it only touches views and text through onShow,
        // so this order works.
        initView();
        // Must exist before initDynamicParams, which passes it to the controller.
        frameListener = new FrameAnimationListener(); // 初始化动画监听器
        wallpaperManager = new FrameSet(context); // 资源和播放控制器
        if (from == 2) {
            wallpaperManager.loadDefault();
            WallpaperChangeBean.AodFileBean fileBean = wallpaperManager.getWallpaperBean().getAodFile();
            stateId = fileBean.getStateId();
        } else {
            // Any entry mode other than 2 loads the frames named by the bean and hides the music
            // controls.
            loadLastBitmap(bean);
            if (musicContainer != null) {
                musicContainer.setVisibility(GONE);
            }
        }
        frameView.initFrameSource(context, wallpaperManager);
        initDynamicParams();
        refreshView();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        addView(rootView, layoutParams);
    }

    private class FrameAnimationListener extends SequentialFrameListener {
        @Override
        public void onSequentialFrameAnimationEnd() {
            LogUtil.debug(TAG, "onSequentialFrameAnimationEnd mStopAnimation = " + stopAnimation);
            // Only entry modes 0 and 3 loop; for the others nothing is scheduled, so playback ends
            // after one pass.
            if (from == 3 || from == 0) {
                if (!stopAnimation) {
                    handler.sendEmptyMessageDelayed(EXIT_DYNAMIC_EFFECT_MSG, 1000);//最后1帧停驻1s
                } else {
                    // Already paused, so the fade-out runs at once without holding the last frame,
                    // and it will not schedule a restart.
                    handler.sendEmptyMessage(EXIT_DYNAMIC_EFFECT_MSG);
                }
            }
        }
    }

    /**
     * Bound to the main looper so the view and animator calls in both steps run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case ENTER_DYNAMIC_EFFECT_MSG:
                    enterDynamicEffect();
                    // Cleared after starting, which re-arms the loop that a pause stopped.
                    stopAnimation = false;
                    break;
                case EXIT_DYNAMIC_EFFECT_MSG:
                    exitDynamicEffect();
                    break;
            }
        }
    };

    private void updateContent() {
        LogUtil.debug(TAG, "updateContent");
        dateAndWeekText.setText(DateTimeUtils.getDateWithWeek(context));//日期+星期
        if (CalendarUtils.getInstance().isLunarAvailable()) {//包含阴历
            chineseDateText.setVisibility(VISIBLE);
            chineseDateText.setText(CalendarUtils.getInstance().getLunarDate());
        } else {
            chineseDateText.setVisibility(GONE);
        }
        if (layoutHelper != null) {
            // Same offset as setColorMixRatio gives at ratio 1, so a refresh puts the text at its
            // resting position.
            container.setTranslationY(layoutHelper.getTopOffset() + layoutHelper.getBottomOffset());
            layoutHelper.applyLayout(container, this.displayState);
        }
        if (from == 4 || from == 10) {//来自切换时间
            Calendar calendar = Calendar.getInstance();
            timeText.setText(DateTimeUtils.formatHourMinute(calendar, DateFormat.is24HourFormat(context)));
        }
    }

    private void loadLastBitmap(WallpaperChangeBean bean) {//加载最后 1 张图
        try{
            wallpaperManager.load(bean);
            WallpaperChangeBean.AodFileBean fileBean = bean.getAodFile();
            stateId = fileBean.getStateId();
            // Frame (0, 0) of the loaded sequence is shown as a still image; any load failure is
            // only logged and the view keeps its previous image.
            Bitmap last = wallpaperManager.getSequence().getFrame(0, 0);
            if (last != null) {
                frameView.setImageBitmap(last);
            }
        } catch (Exception exception) {
            LogUtil.error(TAG, "loadLastBitmapInCurrentThread error" + exception.getMessage());
        }
    }

    private void enterDynamicEffect() {//进入动态，即开始播放
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            // Undoes the zero alpha left by a previous fade-out before playback restarts.
            rootView.setAlpha(1.0f);
            effectController.start();
            if(from == 2){
                AodStateManager.getInstance().setAnimationPending(false);
            }
        }
    }

    private void exitDynamicEffect() {//退出动态动画
        LogUtil.debug(TAG, "exitDynamicEffect....");
        // Fades rootView from 1 to 0 over 500 ms; with the linear interpolator the last update
        // gives exactly 1 + (0 - 1) × 1 = 0, which the alpha == 0.0 check needs to finish the
        // cycle.
        ValueAnimator exitAnimator = ValueAnimator.ofFloat(1f, 0f);
        exitAnimator.setInterpolator(linearInterpolator);
        exitAnimator.setDuration(500);
        exitAnimator.start();
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float) valueAnimator.getAnimatedValue();
                if (rootView != null) {
                    rootView.setAlpha(alpha);
                }
                if (alpha == 0.0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation = " + stopAnimation);
                    if (frameView != null) {
                        // The cleared image leaves a blank view during the 500 ms wait, until the
                        // next enter message restores alpha 1 and restarts playback.
                        frameView.setImageDrawable(null);
                        if (!stopAnimation) { // 如果已经退出AOD就不需要在启动播放了
                            handler.sendEmptyMessageDelayed(ENTER_DYNAMIC_EFFECT_MSG, 500);//index = 0 停留500ms
                        }
                    }
                }
            }
        });
    }

    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");
        // Without a frame view nothing is registered and the controller has no view to drive.
        if (frameView != null) {
            effectController.addFrameView(frameView);
            effectController.setListener(frameListener); //设置监听器
        }
    }

    private void initView() {
        LogUtil.debug(TAG, "initView");
        rootView = LayoutInflater.from(this.context).inflate(R.layout.style_1001_to_2000_layout, null);
        container = rootView.findViewById(R.id.aod_container);
        dateAndWeekText = rootView.findViewById(R.id.tv_date_and_week);
        chineseDateText = rootView.findViewById(R.id.tv_chinese_date);
        frameView = rootView.findViewById(R.id.iv_bkg);
        timeText = rootView.findViewById(R.id.tv_time);
        musicContainer = rootView.findViewById(R.id.ll_aod_music_container);

        onShow();
        // Other entry modes leave the time text at the layout's own visibility.
        if (from == 2) {
            timeText.setVisibility(GONE);
        } else if (from == 4 || from == 10) {
            timeText.setVisibility(VISIBLE);
        }
    }

    public void updateStyle(int index) {
        // Creates the file bean if missing so the style id has a place to go, then reloads through
        // loadLastBitmap, which also updates stateId and shows frame (0, 0) of the new style.
        WallpaperChangeBean.AodFileBean fileBean = wallpaperBean.getAodFile();
        if(fileBean == null) {
            fileBean = new WallpaperChangeBean.AodFileBean();
            wallpaperBean.setAodFile(fileBean);
        }
        fileBean.setStyleId(index);
        loadLastBitmap(wallpaperBean);
    }

    @Override
    public void destroyView() {
        LogUtil.debug(TAG, "destroyView");
        // After this, nulling frameView makes any later enter or fade-out step skip playback and
        // rescheduling.
        if(wallpaperManager != null && wallpaperManager.getSequence() != null){
            wallpaperManager.getSequence().release();
        }
        effectController.stop();
        effectController.release();
        frameView = null;
        frameListener = null;
    }

    @Override
    public void invalidateView() {
        LogUtil.debug(TAG, "invalidateView ");
        // While the AOD is showing and not interrupted, reloads frame 0 and restarts the loop;
        // otherwise shows frame (0, 0) as a still image.
        if (AodStateManager.getInstance().isAodShowing() && !AodStateManager.getInstance().isInterrupted()) {
            if(wallpaperManager != null && wallpaperManager.getSequence() != null){
                wallpaperManager.getSequence().loadFrame(0);
            }
            startAnimation();
        } else {
            if(wallpaperManager != null && wallpaperManager.getSequence() != null){
                Bitmap last = wallpaperManager.getSequence().getFrame(0, 0);
                if (last != null) {
                    frameView.setImageBitmap(last);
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
    public void setDisplayText(String fontPath) {//设置时间字体
        if (!TextUtils.isEmpty(fontPath)) {
            timeText.setTypeface(new Typeface.Builder(fontPath).build());
        }
    }

    @Override
    public void setChargingState(boolean s) {
    }

    @Override
    public void setColorMixRatio(float ratio) {//渐变
        // Slides the container toward its resting offset as ratio goes from 0 to 1: with top 20,
        // bottom 40 and ratio 0.5 this gives 20 + 20 - 75 = -35, at ratio 1 it gives 60 as in
        // updateContent, and at ratio 0 it gives -130.
        container.setTranslationY((int) (layoutHelper.getTopOffset() + layoutHelper.getBottomOffset() * ratio + (1.0F - ratio) * -150.0F));
    }

    @Override
    public void onShow() {
        if (layoutHelper != null) {
            int headMargin;
            int topMargin;
            // On foldable devices both margins are half the screen height minus a dp amount, so
            // they follow the screen size; other devices use fixed dp values.
            if (DeviceUtils.getInstance().isFoldableDevice()) {
                headMargin = ViewUtils.getScreenHeight(context) / 2 - DimensUtils.dipToPx(context, 62);
                topMargin = ViewUtils.getScreenHeight(context) / 2 - DimensUtils.dipToPx(context, 272);
            } else {
                headMargin = DimensUtils.dipToPx(context, 308);
                topMargin = DimensUtils.dipToPx(context, 117);
            }
            // Set before updateContent so its applyLayout call runs with these margins.
            layoutHelper.setMargins(0, topMargin, 0, headMargin);
            updateContent();
        }
    }

    @Override
    public void setAnimationState(int msg) {
        // Repeated states are ignored; any new state other than 1 pauses playback.
        if (msg != this.state) {
            LogUtil.debug(TAG, "updateState " + msg + " " + this.state);
            this.state = msg;
            if (msg != 1) {
                pauseAnimation();
            }
            // 仅在状态 2、4、7 时清空帧图，或两个条件都不满足时清空
            if (AodStateManager.getInstance().isScreenOff() || this.state == 1) {
                if (this.state != 2 && this.state != 4 && this.state != 7) {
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

    public void pauseAnimation() {//停动效
        LogUtil.debug(TAG, "pauseAnimation");
        // Set first so a fade-out already running does not schedule another enter when it reaches
        // zero alpha.
        stopAnimation = true;
        if (frameView != null) {
            effectController.pause();
        }
        // Removing both pending messages keeps a held last frame or a queued restart from resuming
        // playback.
        if (handler.hasMessages(EXIT_DYNAMIC_EFFECT_MSG)) {
            handler.removeMessages(EXIT_DYNAMIC_EFFECT_MSG);
        }
        if (handler.hasMessages(ENTER_DYNAMIC_EFFECT_MSG)) {
            handler.removeMessages(ENTER_DYNAMIC_EFFECT_MSG);
        }
    }

    public void startAnimation() {//开始动效
        LogUtil.info(TAG, "startAnimation");
        // Does nothing while the AOD is hidden; the enter step runs later on the main thread, not
        // inside this call.
        if (!AodStateManager.getInstance().isAodShowing()) {
            return;
        }
        handler.sendEmptyMessage(ENTER_DYNAMIC_EFFECT_MSG);
    }
}
