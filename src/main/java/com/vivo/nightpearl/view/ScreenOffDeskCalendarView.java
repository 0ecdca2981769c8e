/*
 * Hosts one desk-calendar clock chosen by the stored style id, binds its battery and notification
 * child views, and shifts it around the screen over time. initView builds the clock and calls
 * updateContent before adding it. updateView copies the new request and calls updateContent again,
 * which refreshes rotation, battery and notifications. On each draw, dispatchDraw checks whether
 * the style's interval has passed on a whole minute; if so, styles 7, 10 and 11 relocate
 * themselves and other styles get new translations set here, and the notification bounds are then
 * pushed to the touch controller. For style 3 the movement direction also decides whether the left
 * or right battery and notification views are bound.
 */
package com.vivo.nightpearl.view;

import com.vivo.nightpearl.utils.ViewUtils;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.FoldDeskCalendar.AlbumClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DeskCalendarStarryClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DeskCalendarWeatherClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DialStyleView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DigitalDialClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.DigitalStyleView;
import com.vivo.nightpearl.view.FoldDeskCalendar.FlipClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.LivelyAndAgileClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.MoonClockView;
import com.vivo.nightpearl.view.FoldDeskCalendar.SlideDigitalClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import e2.BatteryStyleUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ClockTextUtils;


import n1.DeskCalendarReporter;

// 用于锁/息屏
@SuppressLint("ViewConstructor")
public class ScreenOffDeskCalendarView extends AViewBase {
    private static final String TAG = "ScreenOffDeskCalendarView";

    /**
     * Child that renders the selected style; pause, removal and request updates are forwarded to
     * it.
     */
    private AViewBase clockView;

    /**
     * Set only when styleId is 3; each use sits behind a style 3 check or inside a method reached
     * only for style 3.
     */
    private AlbumClockView albumClockView;

    /**
     * Looked up in the clock's layout and may stay null when the layout has no such view, so each
     * use checks for null first.
     */
    private NotificationLayout notificationLayout;

    private ImageView batteryIcon;
    private TextView batteryPercentView;
    private LinearLayout batteryLayout;

    /**
     * Offsets applied at the previous move; getMoveDistance and getMoveDistanceX step from these
     * values.
     */
    private int lastTranslationY = 0, lastTranslationX = 0, styleId; // 锁/息屏时钟偏移位置、时钟样式类别

    private int translationY = 0, translationX = 0;

    /**
     * Stay zero until the first move measures the clock; dispatchDraw recomputes all four while
     * any of them is still zero.
     */
    private int minDy = 0, maxDy = 0, minDx = 0, maxDx = 0; // 上、下、左、右的移动范围

    private final Context context;

    private final int clockId;
    /**
     * Set at construction, so the first move waits a full interval; afterwards reset only after a
     * move in dispatchDraw.
     */
    private long mLastMoveTime = 0; // 上次（位移）移动的时间

    /**
     * Captured in updateView before the request is overwritten; both stay zero until the first
     * updateView.
     */
    private int oldPowerEngine, newPowerEngine;

    /**
     * Values seen by the previous updateBattery; the first call compares against these zero and
     * false defaults.
     */
    private int oldBatteryPercent = 0;
    private boolean oldIsCharging = false;
    /**
     * Plugged state before and after the latest updateView, compared in updateBattery.
     */
    private int oldPluggedState = 0;
    private int newPluggedState = 0;
    /**
     * Read once in initView and only logged.
     */
    private int chargeVersion;

    /**
     * Last orientation code applied by updateViewOrientation, starting at 105; it picks the offset
     * axis for notification bounds and is sent with the removal report.
     */
    private int orientation;

    /**
     * Notification bounds last pushed to AodTouchController, kept so unchanged bounds are not
     * pushed again on every draw.
     */
    private int[] lastLocation = new int[] {0, 0};
    private int lastHeight = 0;
    private int lastWidth = 0;

    public ScreenOffDeskCalendarView(Context context, NightPearlRequest request, int clockId) {
        super(context, request);
        this.context = context;
        this.clockId = clockId;
        initView();
    }

    // 获取时钟可移动的距离
    private int getMoveDistance(int min, int max) {
        // For style 3 the bounds are ignored: the offset steps 200 px in the current direction and
        // reverses past ±200, so from 0 it runs 200, 400, then 200 with direction set to 1, then
        // 0, -200, -400, -200 with direction back to 0. Each reversal rebinds the notification
        // view for the new side.
        int value = 0;
        if (styleId == 3){
            if (albumClockView.getMoveDirection() == 0) {
                value = lastTranslationY + 200;
                if (lastTranslationY > 200){
                    value = lastTranslationY -200;
                    albumClockView.setMoveDirection(1);
                    updateNotificationView();
                }
            }else {
                value = lastTranslationY - 200;
                if (lastTranslationY < -200){
                    value = lastTranslationY + 200;
                    albumClockView.setMoveDirection(0);
                    updateNotificationView();
                }
            }
            lastTranslationY = value;
        }else {
           // Other styles step 40dp and wrap to min once past max; e.g. with min -692, max 800 and
           // a 120 px step at density 3, 720 is followed by 840, which exceeds max and becomes
           // -692.
           value = lastTranslationY + DimensUtils.dipToPx(context, 40.0f);
            // 超过最大值则回到最小值
            if (value > max) { // 只朝下移动
                value = min;
            }
        }
        LogUtil.info(TAG, "getMoveDistance: value = " + value + " range = [" + min + "," + max + "]");

        return value;
    }

    /**
     * 根据不同的屏幕高度，设置最大，最小移动距离
     * @param viewWidthPx    时钟宽度
     * @param viewHeightPx   时钟高度
     */
    private void updateMoveLimits(int viewWidthPx, int viewHeightPx) {
        // Screen size is capped at 2520 high and 1080 wide before the range is computed.
        int screenHeight = ViewUtils.getScreenHeight(context); // 获取屏幕高度，单位像素

        int limitScreenHeight = Math.min(screenHeight, 2520); // 获取最大的屏幕高度
        int screenWidth = ViewUtils.getScreenWidth(context); // 获取屏幕宽度，单位像素
        int limitScreenWidth = Math.min(screenWidth, 1080); // 获取最大的屏幕宽度

        LogUtil.info(TAG, "viewWidthPx = " + viewWidthPx + "; viewHeightPx = " + viewHeightPx + "; screenHeight = " + limitScreenHeight + "; screenWidth = " + limitScreenWidth);
        // Width bounds the vertical range and height the horizontal one, matching the ±90 degree
        // rotation set in updateViewOrientation; e.g. a 2400 px screen and an 800 px wide clock
        // give maxDy 800 and, at density 3, minDy -800 + 108 = -692.
        maxDy = (limitScreenHeight - viewWidthPx) / 2;
        minDy = -maxDy + DimensUtils.dipToPx(context, 36.0f);

        // The horizontal limits are symmetric around zero; getMoveDistanceX does not read them.
        maxDx = (limitScreenWidth - viewHeightPx) / 2;
        minDx = -maxDx;
        LogUtil.info(TAG, "mMinDy = " + minDy + "; mMaxDy = " + maxDy + "; mMinDx = " + minDx + "; mMaxDx = " + maxDx);
    }

    private int getMoveDistanceX() {
        // Only style 2 moves sideways, cycling 0, +8dp, -8dp, 0: a negative last offset falls
        // through to return 0.
        if(styleId == 2){
            // 左右交替移动
            int moveInterval = DimensUtils.dipToPx(context, 8.0f);

            if(lastTranslationX == 0) {
                return moveInterval;
            } else if(lastTranslationX > 0) {
                return -moveInterval;
            }
        }
        return 0;
    }

    private boolean needMove(long intervals) {
        // 样式6、8不做位移，其余需间隔足够且为整分钟
        if (styleId == 6 || styleId == 8) {
            return false;
        }
        // Both must hold, so a move happens on the first draw after the interval where
        // ClockTextUtils.isExactMinute() is also true.
        boolean isTimeEnough = SystemClock.elapsedRealtime() - mLastMoveTime > intervals;
        boolean isExactMinute = ClockTextUtils.isExactMinute();
        LogUtil.info(TAG, "needMove time: " + intervals + "; isTimeEnough: " + isTimeEnough + "; isExactMinute: " + isExactMinute);

        return isTimeEnough && isExactMinute;
    }

    private void initView() {
        LogUtil.info(TAG, "initView");
        setGravity(Gravity.CENTER);
        // The same start time is stored in the reporter and sent with the show report.
        long start = System.currentTimeMillis();
        DeskCalendarReporter.getInstance().setStartTime(start);
        DeskCalendarReporter.getInstance().reportShow(clockId, SettingsUtils.getDeskCalendarStyleId(context), start);

        mLastMoveTime = SystemClock.elapsedRealtime();
        chargeVersion = DeviceUtils.getInstance().getChargeVersion();
        styleId = SettingsUtils.getDeskCalendarStyleId(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LogUtil.info(TAG, "mStyleId = " +styleId);
        switch (styleId) {
            case 1: // 数字时钟
                clockView = new DigitalStyleView(context, null, 2);
                break;
            case 3: // 相册
                albumClockView = new AlbumClockView(context, null, 2);
                clockView = albumClockView;
                // The album background is the photo saved for this style.
                albumClockView.setAlbumBackground(PrefsUtils.getSelectedPhoto(styleId));
                break;
            case 4: // 月相
                clockView = new MoonClockView(context, null, 2);
                break;
            case 6: // 表盘
                clockView = new DialStyleView(context, null, 2);
                break;
            case 9:
                clockView = new DigitalDialClockView(context, null, 2);
                break;
            case 8:
                clockView = new SlideDigitalClockView(context, null, 2);
                break;
            case 10:
                clockView = new DeskCalendarStarryClockView(context, null, 2);
                break;
            case 7:
                clockView = new DeskCalendarWeatherClockView(context, null, 2);
                break;
            case 11:
                clockView = new LivelyAndAgileClockView(context, null, 2);
                break;
            default:
                clockView = new FlipClockView(context, null);
                break;
        }

        // Battery views are bound only for styles that have them, and updateBattery runs under the
        // same check, so the battery fields are bound before it reads them.
        if (BatteryStyleUtils.hasBatteryView(styleId)) {
            // 相册样式向方向1移动时电池在左侧
            if (styleId != 3 || albumClockView.getMoveDirection() != 1) {
                batteryIcon = clockView.findViewById(R.id.iv_battery_icon_outside);
                batteryPercentView = clockView.findViewById(R.id.tv_battery_percent_outside);
                batteryLayout = clockView.findViewById(R.id.battery_layout_outside);
                batteryLayout.setVisibility(VISIBLE);
            } else {
                bindLeftBattery();
            }
            // Style 10 tints the icon white and others use the album date color; SRC_ATOP paints
            // the tint over the icon's opaque pixels only.
            batteryIcon.setImageTintList(ColorStateList.valueOf(context.getColor(
                    styleId == 10 ? R.color.white : R.color.desk_calendar_style_album_color_date_color)));
            batteryIcon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        }
        // Style 3 picks the left or right notification view by direction; other styles use the
        // single notification view.
        if(styleId == 3){
            updateNotificationView();
        }else {
            notificationLayout = clockView.findViewById(R.id.notification);
        }
        if (notificationLayout != null) {
            // Binds the layout to this clock's screen (setMode takes the screen index).
            notificationLayout.setMode(clockId);
        }

        // Default used until updateContent reads the setting; it stays 105 if the setting is
        // neither 104 nor 105.
        orientation = 105;
        // updateContent runs before addView so rotation, battery and notification content are in
        // place before the clock is attached.
        updateContent();
        addView(clockView, lp);
    }

    private void updateBattery() {
        int batteryPercent = mRequest.batteryPercent;
        boolean isCharging = mRequest.charging;

        batteryPercentView.setText(DeviceUtils.formatPercent(batteryPercent));
        if (styleId != 10) {
            batteryPercentView.setTypeface(FontUtils.batteryTypeface);
        }
        // Percent is bucketed in steps of five by (p - 1) / 5, so 6 to 10 share bucket 1 and 11 to
        // 15 bucket 2; going from 10 to 11 counts, 6 to 10 does not. Java's truncating division
        // puts 0 and 1 to 5 together in bucket 0.
        boolean chargeLevelChanged = ((oldBatteryPercent - 1) / 5) != ((batteryPercent - 1) / 5) ? true : false;
        LogUtil.info(TAG, "isCharging = " + isCharging + " ,isChargingOld = " + oldIsCharging +
                " ,oldBatteryPercent/batteryPercent:" + oldBatteryPercent+ "/" + batteryPercent +
                ",mRequest.powerEngine = " + mRequest.powerEngine + ",mChargeVersion = " + chargeVersion +
                ",mPluggedState = " + mRequest.pluggedState);
        // The icon is redrawn only when the bucket, charging state, power engine or plugged state
        // changed, so repeated identical requests leave the image alone.
        if (chargeLevelChanged || oldIsCharging != isCharging || oldPowerEngine != newPowerEngine || oldPluggedState != newPluggedState) {

            if (isCharging) {
                batteryIcon.setVisibility(VISIBLE);
                // 无线充电区分普通充和快速充
                if (mRequest.pluggedState == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    // powerEngine 1 or 3 selects the quick-charge icon for both wireless and wired
                    // charging; other values pick the wireless or wired normal icon.
                    if (mRequest.powerEngine == 1 || mRequest.powerEngine == 3) {
                        batteryIcon.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        batteryIcon.setImageResource(R.drawable.ic_wireless_normal_charge);
                    }
                } else {
                    if (mRequest.powerEngine == 3 || mRequest.powerEngine == 1) {
                        batteryIcon.setImageResource(R.drawable.chargemode_quick_zplay_jovios);
                    } else {
                        batteryIcon.setImageResource(R.drawable.new_normal_charge);
                    }
                }

            } else {
                batteryIcon.setVisibility(GONE);
            }

        }
        // Stored after the comparison so the next call compares against this request.
        oldIsCharging = isCharging;
        oldBatteryPercent = batteryPercent;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first; a move below changes the translation, which draws again, and
        // that draw sees needMove false because mLastMoveTime was just reset.
        super.dispatchDraw(canvas);
        LogUtil.info(TAG, "dispatchDraw");
        // 位移间隔：样式2为245秒，其余30秒
        long intervals = 30000;

        if (styleId == 2) {
            intervals = 245000;
        }

        if (needMove(intervals)) {
            LogUtil.info(TAG, "move view");
            // These styles position their own content, so this view's translation and move limits
            // are left untouched.
            if (styleId == 7
                    || styleId == 11
                    || styleId == 10) {
                if (clockView instanceof DeskCalendarWeatherClockView) {
                    DeskCalendarWeatherClockView weatherClockView = (DeskCalendarWeatherClockView) clockView;
                    weatherClockView.updateViewLocation();
                } else if (clockView instanceof LivelyAndAgileClockView) {
                    LivelyAndAgileClockView livelyClockView = (LivelyAndAgileClockView) clockView;
                    livelyClockView.updateLocation();
                } else if (clockView instanceof DeskCalendarStarryClockView) {
                    DeskCalendarStarryClockView starryClockView = (DeskCalendarStarryClockView) clockView;
                    starryClockView.updateViewLocation();
                }
            } else {
                if (minDy == 0 || maxDy == 0 || minDx == 0 || maxDx == 0) { // 视图绘制后才能取到宽高
                    updateMoveLimits(clockView.getWidth(), clockView.getHeight());
                }

                translationY = getMoveDistance(minDy, maxDy);
                translationX = getMoveDistanceX();
                clockView.setTranslationY((float) translationY);
                clockView.setTranslationX((float) translationX);
                lastTranslationY = translationY;
                lastTranslationX = translationX;
            }
            // Reset in both branches, so the next move waits a full interval.
            mLastMoveTime = SystemClock.elapsedRealtime();
        }
        // Runs on every draw; the cached bounds make it push nothing when the notification has not
        // moved or resized.
        updateNotificationLocation();
    }

    @Override
    public void onViewRemoved() {
        LogUtil.info(TAG, " removeView");
        if (notificationLayout != null) {
            notificationLayout.release();
        }
        // The removal report carries the orientation last applied, or 105 if the setting never
        // matched.
        long end = System.currentTimeMillis();
        DeskCalendarReporter.getInstance().reportRemove(clockId, end, 2, orientation);
        clockView.onViewRemoved();
    }

    @Override
    public void pauseView() {
        clockView.pauseView();
    }

    @Override
    public void updateContent() {
        LogUtil.info(TAG, "updateContent");
        // Style 11 handles its own orientation; all others get a rotation on the clock view.
        if (styleId == 11) {
            LivelyAndAgileClockView livelyClock = (LivelyAndAgileClockView)clockView;
            livelyClock.updateLayoutOrientation();
        } else {
            updateViewOrientation();
        }

        // Battery styles refresh the battery and notification content from mRequest, which
        // updateView has already overwritten.
        if (BatteryStyleUtils.hasBatteryView(styleId)) {
            updateBattery();
            if (notificationLayout != null) {
                notificationLayout.updateFromRequest(mRequest);
            }
        } else if (styleId == 2) {
            invalidate(); //trigger redraw
            if (clockView instanceof FlipClockView) {
                boolean needMove = needMove(245000);
                if (needMove) {
                    FlipClockView flipDigitalClockView = (FlipClockView) clockView;
                    flipDigitalClockView.refreshTime();
                    return;
                }
            }
        }
        // The direction may have flipped during the last move, so the battery fields are rebound
        // to the matching side; this runs after updateBattery above, so newly bound views are
        // filled on the next call.
        if (styleId == 3) {
            if (albumClockView.getMoveDirection() == 1) {
                bindLeftBattery();
            } else {
                batteryIcon = clockView.findViewById(R.id.iv_battery_icon_outside);
                batteryPercentView = clockView.findViewById(R.id.tv_battery_percent_outside);
                batteryLayout = clockView.findViewById(R.id.battery_layout_outside);
            }
        }

        // Other styles receive new data only through updateView.
        if (styleId == 1 || styleId == 2
                || styleId == 3|| styleId == 4) {
            clockView.updateContent();
        }
    }

    @Override
    public int getOwnViewId() {
        return 1;
    }

    @Override
    public void updateView(NightPearlRequest newData) {
        LogUtil.info(TAG, "updateView");
        // Old and new power engine and plugged state are captured before copyFrom overwrites
        // mRequest; updateBattery compares these pairs.
        oldPowerEngine = mRequest.powerEngine;
        newPowerEngine = newData.powerEngine;
        oldPluggedState = mRequest.pluggedState;
        newPluggedState = newData.pluggedState;
        mRequest.copyFrom(newData);
        // The child gets the new data before updateContent, which forwards updateContent to it
        // only for styles 1 to 4.
        clockView.updateView(newData);
        updateContent();
    }

    private void updateViewOrientation() {
        int curOrientation = SettingsUtils.getDeskCalendarOrientation(context);
        LogUtil.info(TAG, "updateViewOrientation: " + curOrientation);
        // 105 rotates the clock by 90 degrees and 104 by -90; any other value keeps the previous
        // rotation and orientation.
        switch (curOrientation) {
            case 105:
                clockView.setRotation(90);
                orientation = curOrientation;
                break;

            case 104:
                clockView.setRotation(-90);
                orientation = curOrientation;
                break;

            default:
                break;
        }
    }

    /**
     * 更新消息通知View的位置和大小
     */
    private void updateNotificationLocation() {
        int[] location = new int[2];
        // Only when isSupportTpMode is true and a notification view is bound.
        if (AodTouchController.getInstance().isSupportTpMode()) {
            if (notificationLayout != null) {
                notificationLayout.getLocationOnScreen(location);
                int notificationHeight = notificationLayout.getHeight();
                int notificationWidth = notificationLayout.getWidth();

                // For orientation 105 the screen x is shifted back by the view's height, otherwise
                // y by its width; syncNotificationPosition adds the same recorded sizes back.
                if (orientation == 105) {
                    location[0] -= notificationHeight;
                } else {
                    location[1] -= notificationWidth;
                }

                if (location[0] != lastLocation[0] || location[1] != lastLocation[1]
                        || notificationWidth != lastWidth || notificationHeight != lastHeight) {
                    // Arguments go as x, y, height, width; the cache is updated only after a push.
                    AodTouchController.getInstance().setClockZone(location[0], location[1], notificationHeight, notificationWidth);
                    lastWidth = notificationWidth;
                    lastHeight = notificationHeight;
                    lastLocation[0] = location[0];
                    lastLocation[1] = location[1];
                }
            }
        }
    }

    /**
     * Used for style 3 when moving in direction 1; binds the left-side battery views and makes
     * that layout visible.
     */
    public void bindLeftBattery(){
        // 左侧电池
        batteryIcon = clockView.findViewById(R.id.iv_battery_icon_outside_left);
        batteryPercentView = clockView.findViewById(R.id.tv_battery_percent_outside_left);
        batteryLayout = clockView.findViewById(R.id.battery_layout_outside_left);
        batteryLayout.setVisibility(VISIBLE);
    }

    /**
     * Direction 0 uses the right notification view and direction 1 the left; called at start and
     * after each reversal so the layout is rebound, given the screen index and refreshed.
     */
    public void updateNotificationView(){
        if (albumClockView.getMoveDirection() == 0) {
            notificationLayout = clockView.findViewById(R.id.notification_right);
        }else {
            notificationLayout = clockView.findViewById(R.id.notification_left);
        }
        if (notificationLayout != null) {
            // Binds the layout to this clock's screen (setMode takes the screen index).
            notificationLayout.setMode(clockId);
            notificationLayout.updateFromRequest(mRequest);
        }
    }

    @Override
    public void syncNotificationPosition() {
        Point point = new Point();
        // Does nothing unless isSupportTpMode is true and a notification view is bound; the
        // controller fills point.
        if (AodTouchController.getInstance().isSupportTpMode() && notificationLayout != null) {
            AodTouchController.getInstance().getClockPoint(point);
            // lastHeight and lastWidth are the sizes recorded at the last bounds push, so the
            // position is offset by the matching size before it is handed back to the notification
            // layout.
            if (orientation == 105) {
                point.set(point.x + lastHeight, point.y);
            } else {
                point.set(point.x, point.y + lastWidth);
            }

            notificationLayout.handleTouch(point);
        }
    }
}
