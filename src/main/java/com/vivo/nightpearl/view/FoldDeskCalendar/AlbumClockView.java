/*
 * Shows a desk-calendar clock with date-week text, time text, battery rows and an optional album
 * photo, plus add, delete and frame controls that pass taps to an AlbumClickListener. initView
 * inflates the layout into this view, styles the left and right text, builds a 1467 ms fade-in
 * animator and calls updateView. updateView picks the left or right container, by move direction
 * in mode 2 only, fills the text, and in mode 4 loads the saved photo and brightness.
 * setAlbumBackground installs or clears a photo; after an add tap it measures the bitmap's
 * brightness on a pool thread and posts the result to the UI thread. There it drives a mask
 * overlay, and saveBrightness can store the value.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import e2.BatteryStyleUtils;
import util.BrightnessUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ChineseLocaleUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;

import common.ThreadPoolManager;

@SuppressLint(value = {"ViewConstructor", "SecDev_Quality_DR_17"})
public class AlbumClockView extends BaseDeskCalendarView implements View.OnClickListener {

    private final Context context;
    // Set to 4 by the two-argument constructor; updateView follows the move direction only in mode
    // 2 and loads the saved photo only in mode 4.
    private int mode;
    private ObjectAnimator alphaAnimator;
    private View rootView;
    private ImageView photoView;
    private ImageView addPhotoView;
    private ImageView deletePhotoView;
    private ImageView frameView;
    private View maskView;
    // Set true by a tap on add or frame; it makes the next setAlbumBackground measure brightness
    // from the bitmap instead of reading the stored value.
    private boolean awaitingPhoto = false;
    // Brightness last loaded or measured; saveBrightness persists this value.
    private int brightness;
    // Must be set through setAlbumClockOnClickListener before any tap, because onClick calls it
    // directly.
    private AlbumClickListener clickListener;
    // Null means no photo; setEditable shows the delete button only when this is non-null.
    private Bitmap albumBitmap;
    /**
     * 日历折叠态左屏控件
     */
    private TextView leftDateWeekText;
    private TextView leftTimeText;
    private RelativeLayout leftContainer;

    /**
     * 日历折叠态右屏控件
     */
    private TextView rightDateWeekText;
    private TextView rightTimeText;
    private RelativeLayout rightContainer;

    /**
     * 通用控件
     */
    private TextView currentDateWeekText;
    // Points at the time text of whichever container is active; updateView writes the time through
    // it.
    private TextView currentTimeText;

    /**
     * 电池布局控件
     */
    private LinearLayout rightBatteryLayout;
    private LinearLayout leftBatteryLayout;

    /**
     * 日历滚动方向
     */
    private int moveDirection;

    // Defaults to mode 4, so updateView loads the saved photo and brightness during construction.
    public AlbumClockView(Context context, NightPearlRequest request) {
        super(context, request);
        this.context = context;
        this.mode = 4;
        initView();
    }

    // context and mode are assigned before initView, which reads both.
    public AlbumClockView(Context context, NightPearlRequest request, int mode) {
        super(context, request);
        LogUtil.info("AlbumClockView", "AlbumClockView:");
        this.context = context;
        this.mode = mode;
        initView();
    }

    // A brightness of 115 or more shows the mask tinted by ColorUtils.getMaskColor; anything lower
    // hides it, which is why callers pass 0 to clear it.
    private void applyBrightnessMask(int brightness) {
        boolean maskVisible = brightness >= 115;
        maskView.setVisibility(maskVisible ? VISIBLE : GONE);
        if (maskVisible) {
            maskView.setBackgroundColor(ColorUtils.getMaskColor(brightness));
        }
    }

    private void initView() {
        LogUtil.debug("AlbumClockView", "initView");
        setGravity(Gravity.CENTER);
        // Inflating with this as parent attaches the layout to this view and returns this view, so
        // rootView and the plain findViewById for the mask search the same tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.style_album_clock, this);
        addPhotoView = rootView.findViewById(R.id.iv_add_photo);
        photoView = rootView.findViewById(R.id.iv_photo);
        maskView = findViewById(R.id.view_mask);
        deletePhotoView = rootView.findViewById(R.id.iv_delete_photo);
        frameView = rootView.findViewById(R.id.iv_frame);
        rightBatteryLayout = rootView.findViewById(R.id.battery_layout_right);
        leftBatteryLayout = rootView.findViewById(R.id.battery_layout_left);
        frameView.setOnClickListener(this);
        addPhotoView.setOnClickListener(this);
        deletePhotoView.setOnClickListener(this);
        // Guide the user how to interact with the view.
        String deleteLabel = context.getString(R.string.delete);
        // Replaces the spoken name of the click action on the delete button with the delete label.
        ViewCompat.replaceAccessibilityAction(deletePhotoView, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, deleteLabel), deleteLabel, null);

        leftDateWeekText = rootView.findViewById(R.id.tv_date_week_left);
        rightDateWeekText = rootView.findViewById(R.id.tv_date_week_right);
        leftTimeText = rootView.findViewById(R.id.tv_time_left);
        rightTimeText = rootView.findViewById(R.id.tv_time_right);

        leftDateWeekText.setAlpha(0.6f);
        rightDateWeekText.setAlpha(0.6f);
        leftBatteryLayout.setAlpha(0.6f);
        rightBatteryLayout.setAlpha(0.6f);
        leftContainer = rootView.findViewById(R.id.ll_left_container);
        rightContainer = rootView.findViewById(R.id.ll_right_container);
        FontUtils.setTextSizePercentage(leftTimeText, 60, 0);
        FontUtils.setTextSizePercentage(rightTimeText, 60, 0);
        leftDateWeekText.setTypeface(FontUtils.dateTypeface);
        rightDateWeekText.setTypeface(FontUtils.dateTypeface);
        BatteryStyleUtils.applyBatteryStyle(3, context, rootView);
        // Fades this whole view from transparent to opaque along an eased curve; startAnimation
        // starts it and stopAnimation cancels it.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.26f, 1f));
        alphaAnimator.setDuration(1467);
        // Runs last because it writes into the containers and text views found above.
        updateView();
    }

    // Called on the UI thread through photoView.post, so the mask is changed off the worker
    // thread.
    private void setBrightness(int brightness) {
        this.brightness = brightness;
        applyBrightnessMask(brightness);
    }

    // Runs on a pool thread and reads albumBitmap when it runs, so a bitmap set before then is the
    // one measured; the result is posted back to photoView's thread.
    private void computeBitmapBrightness() {
        int brightness = BrightnessUtils.calculateBrightness(albumBitmap);
        LogUtil.info("AlbumClockView", "bitmap brightness = " + brightness);
        photoView.post(() -> setBrightness(brightness));
    }

    private void updateView() {
        // Mode 2 follows the move direction; every other mode forces the right container.
        if (mode == 2) {
            // 根据滚动方向，显示隐藏日历控件
            selectTimeViews(getMoveDirection());
        } else {
            leftContainer.setVisibility(GONE);
            rightContainer.setVisibility(VISIBLE);
            currentTimeText = rightTimeText;
            currentDateWeekText = rightDateWeekText;
        }
        // 根据系统时间日期样式初始化日期周控件
        if (ChineseLocaleUtils.isChineseLocale()) {
            // Chinese locales get the flip_date pattern plus a space and the full weekday name;
            // other locales use one pattern that holds both.
            currentDateWeekText.setText(DateTimeUtils.formatDate(context.getResources().getString(R.string.flip_date)) + " " + DateTimeUtils.formatDate("EEEE"));
        } else {
            currentDateWeekText.setText(DateTimeUtils.formatDate(context.getResources().getString(R.string.flip_data_week_no_Chinese)));
        }
        String time = DateTimeUtils.getCurrentHourMinute();
        //根据系统时间格式，设置时分控件
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            // The 12-hour text comes from DateTimeUtils.to12HourTime(time, 0).
            currentTimeText.setText(time);
        } else {
            currentTimeText.setText(DateTimeUtils.to12HourTime(time, 0));
        }

        // In mode 4 the delete button stays hidden. With a saved photo, the stored brightness
        // drives the mask and the add and frame views are hidden; without one, add and frame are
        // shown and the mask is cleared with 0.
        if (mode == 4) {
            deletePhotoView.setVisibility(GONE);
            albumBitmap = PrefsUtils.getSelectedPhoto(3);
            brightness = PrefsUtils.getBrightness(context);
            if (albumBitmap != null) {
                photoView.setVisibility(VISIBLE);
                applyBrightnessMask(brightness);
                photoView.setImageBitmap(albumBitmap);
                addPhotoView.setVisibility(GONE);
                frameView.setVisibility(GONE);
            } else {
                addPhotoView.setVisibility(VISIBLE);
                frameView.setVisibility(VISIBLE);
                applyBrightnessMask(0);
            }
        }
    }

    @Override
    public void stopAnimation() {
        // Canceling only while running lets removeView call this at any time.
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void removeView() {
        LogUtil.debug("AlbumClockView", "removeView");
        stopAnimation();
    }

    @Override
    public void startAnimation() {
        // A second call while fading does not restart the fade from transparent.
        if (!alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }

    public int getMoveDirection() {
        return moveDirection;
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest request) {
        LogUtil.debug("AlbumClockView", "updateView");
        updateView();
    }

    // Edit mode shows the frame, and the delete button only when a photo is set; leaving edit mode
    // hides both.
    public void setEditable(boolean edit) {
        if (edit) {
            frameView.setVisibility(VISIBLE);
            if (albumBitmap != null) {
                deletePhotoView.setVisibility(VISIBLE);
            }
        } else {
            frameView.setVisibility(GONE);
            deletePhotoView.setVisibility(GONE);
        }
    }

    // 0 selects the right container and any other value the left, retargeting the current text
    // pointers; the text itself is rewritten only on the next updateView.
    public void selectTimeViews(int MoveDirection) {
        if (MoveDirection == 0) {
            leftContainer.setVisibility(GONE);
            rightContainer.setVisibility(VISIBLE);
            currentTimeText = rightTimeText;
            currentDateWeekText = rightDateWeekText;
        } else {
            leftContainer.setVisibility(VISIBLE);
            rightContainer.setVisibility(GONE);
            currentTimeText = leftTimeText;
            currentDateWeekText = leftDateWeekText;
        }
    }

    @Override
    public void onClick(View v) {
        // A frame tap counts as an add request even when a photo is already shown, and both cases
        // mark the next incoming photo for fresh brightness measurement.
        if (v == addPhotoView || v == frameView) {
            LogUtil.info("AlbumClockView", "mIvAddPhoto Or mIvFrame is Clicked");
            clickListener.onAddPhoto();
            awaitingPhoto = true;
        } else if (v == deletePhotoView) {
            LogUtil.info("AlbumClockView", "mIvDeletePhoto is Clicked");
            clickListener.onDeletePhoto();
        }
    }

    // Persists the current brightness field, which is the measured value only after the posted
    // setBrightness has run.
    public void saveBrightness() {
        LogUtil.info("AlbumClockView", "saveBrightness: " + brightness);
        PrefsUtils.saveBrightness(context, brightness);
    }

    public void setAlbumBackground(Bitmap bitmap) {
        LogUtil.debug("AlbumClockView", "setAlbumBackground " + bitmap);
        albumBitmap = bitmap;
        // A null bitmap takes the else branch, which restores the add state and clears the mask.
        if (bitmap != null) {
            photoView.setVisibility(VISIBLE);
            photoView.setImageBitmap(albumBitmap);
            // After an add tap the mask updates later, when the measured value is posted;
            // otherwise the stored brightness is applied at once.
            if (awaitingPhoto) {
                ThreadPoolManager.getInstance().getExecutor().execute(this::computeBitmapBrightness);
            } else {
                brightness = PrefsUtils.getBrightness(context);
                LogUtil.info("AlbumClockView", "bitmap brightness = " + brightness);
                applyBrightnessMask(brightness);
            }
            addPhotoView.setVisibility(GONE);
            // Mode 2 hides delete and frame; other modes show both so the photo can be removed or
            // replaced.
            if (mode == 2) {
                deletePhotoView.setVisibility(View.GONE);
                frameView.setVisibility(View.GONE);
            } else {
                deletePhotoView.setVisibility(View.VISIBLE);
                frameView.setVisibility(View.VISIBLE);
            }

            // With a photo, accessibility describes the frame as the picture, sets a role
            // description extra and labels its click action as switching.
            frameView.setContentDescription(context.getString(R.string.picture));
            ViewCompat.setAccessibilityDelegate(frameView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    info.getExtras().putString("AccessibilityNodeInfo.roleDescription", ",");
                    super.onInitializeAccessibilityNodeInfo(host, info);
                }
            });

            // Guide the user how to interact with the view.
            String exchangeLabel = context.getString(R.string.to_switch);
            ViewCompat.replaceAccessibilityAction(frameView, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, exchangeLabel), exchangeLabel, null);
        } else {
            // Without a photo, the view returns to the add state: photo hidden, mask cleared,
            // delete hidden, and the frame announced as a Button whose click action is labelled
            // activation.
            addPhotoView.setVisibility(VISIBLE);
            frameView.setVisibility(VISIBLE);
            photoView.setVisibility(GONE);
            applyBrightnessMask(0);
            deletePhotoView.setVisibility(GONE);
            frameView.setContentDescription(context.getString(R.string.add_picture));
            ViewCompat.setAccessibilityDelegate(frameView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    // Let the accessibility service known it has been a role of Button.
                    info.setClassName(Button.class.getSimpleName());
                    super.onInitializeAccessibilityNodeInfo(host, info);
                }
            });

            // Guide the user how to interact with the view.
            String addLabel = context.getString(R.string.activation);
            ViewCompat.replaceAccessibilityAction(frameView, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, addLabel), addLabel, null);
        }
    }

    public void setAlbumClockOnClickListener(AlbumClickListener listener) {
        clickListener = listener;
    }

    // setMoveDirection takes effect only on the next updateView in mode 2, so it has to come
    // before that call.
    public void setMoveDirection(int moveDirection) {
        this.moveDirection = moveDirection;
    }

    public interface AlbumClickListener {
        void onAddPhoto();

        void onDeletePhoto();
    }
}
