/*
 * Shows the current time as four digit images plus a rotated AM/PM label inside a gradient-tinted
 * container placed along a screen edge. The constructor stores mode and position and builds the
 * view once, and only then do mode and position choose the label pivot, rotation and horizontal
 * offsets; setMode and setPosition later affect only dispatchDraw. updateContent reads the time,
 * applies 12- or 24-hour display and swaps the digit images, and updateView calls it. When the
 * device reports a move sensor, dispatchDraw shifts all drawing by 20 dp: left for position 1 and
 * right for position 0.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ScreenUtils;

import java.util.Calendar;

public class XEdgeClockView extends LinearLayout {
    private static final String TAG = "XEdgeClockView";

    private Context mContext;
    private RelativeLayout mRoot;
    private LinearLayout mTimeArea;
    private GradientRelativeLayout mContent;
    private ImageView mHour0;
    private ImageView mHour1;
    private ImageView mMinute0;
    private ImageView mMinute1;
    private TextView mAmPm;

    private int mMode;
    private int mClockHeight;
    private int[] mColors = {0xffffffff};
    private int mPosition;

    public XEdgeClockView(Context context, int mode, int position) {
        super(context);
        mContext = context;
        mMode = mode;
        mPosition = position;
        initView();
    }

    private void initView() {
        LogUtil.info(TAG, "initView mMode = " + mMode + " , mPosition = " + mPosition);
        // Inflated without a parent, so only the root view found inside it is added to this layout
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x_edge_clock_view, null);
        mRoot = view.findViewById(R.id.root);
        mTimeArea = view.findViewById(R.id.ll_time_area);
        mContent = view.findViewById(R.id.grl_content);
        mHour0 = view.findViewById(R.id.iv_hour0);
        mHour1 = view.findViewById(R.id.iv_hour1);
        mMinute0 = view.findViewById(R.id.iv_minute0);
        mMinute1 = view.findViewById(R.id.iv_minute1);
        mAmPm = view.findViewById(R.id.tv_am_pm);

        // Used as the label's pivot Y; each mode rotates the label 90 degrees about the point (0,
        // clock height).
        mClockHeight = mContext.getResources().getDimensionPixelSize(R.dimen.x_edge_clock_height);
        Typeface typeface = FontUtils.typeface;
        mAmPm.setTypeface(typeface);
        String currentTime = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
        mAmPm.setText(currentTime);
        mContent.setColors(mColors);
        // Mode 3 and any mode other than 4 apply the same setup: the label is lifted 12 dp and,
        // for position 1, the content moves to 34 dp short of the right screen edge.
        if (mMode == 3) {
            mAmPm.setPivotX(0);
            mAmPm.setPivotY(mClockHeight);
            mAmPm.setRotation(90);
            mAmPm.setTranslationY(-DimensUtils.dipToPx(mContext, 12));
            if (mPosition == 1) {
                mContent.setTranslationX(ScreenUtils.getScreenWidth(mContext) - DimensUtils.dipToPx(mContext, 34));
            }
        } else if (mMode == 4) {
            mAmPm.setPivotX(0);
            mAmPm.setPivotY(mClockHeight);
            mAmPm.setRotation(90);
            if (mPosition == 1) {
                // Foldable devices that are not long screens use a 360 dp reference width instead
                // of the screen width, giving a 301 dp offset.
                if (DeviceUtils.getInstance().isFoldableDevice() && !ScreenUtils.isLongScreen(mContext)) {
                    int targetWidth = DimensUtils.dipToPx(mContext, 360) - DimensUtils.dipToPx(mContext, 59);
                    mContent.setTranslationX(targetWidth);
                } else {
                    mContent.setTranslationX(ScreenUtils.getScreenWidth(mContext) - DimensUtils.dipToPx(mContext, 59));
                }
            } else {
                // Mode 4 with any position other than 1 indents the content 25 dp from the left.
                mContent.setTranslationX(DimensUtils.dipToPx(mContext, 25));
            }
        } else {
            mAmPm.setPivotX(0);
            mAmPm.setPivotY(mClockHeight);
            mAmPm.setRotation(90);
            mAmPm.setTranslationY(-DimensUtils.dipToPx(mContext, 12));
            if (mPosition == 1) {
                mContent.setTranslationX(ScreenUtils.getScreenWidth(mContext) - DimensUtils.dipToPx(mContext, 34));
            }
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(mRoot, params);
        updateContent();
    }

    public void updateContent() {

        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourFormat);
        String time = DateTimeUtils.getCurrentHourMinute();
        // Expects an HH:mm string, with a two-digit hour at indices 0 to 1 and the minutes from
        // index 3.
        int hour = Integer.parseInt(time.substring(0,2));
        int minute = Integer.parseInt(time.substring(3));

        if (is24HourFormat == true) {
            mAmPm.setVisibility(View.GONE);
        } else {
            String currentTime = DateTimeUtils.getAmPmText(mContext, Calendar.getInstance());
            // Converts to the range 1 to 12: both 0 and 12 become 12, and 13 becomes 1.
            hour %= 12;
            if (hour == 0) {
                hour = 12;
            }
            mAmPm.setVisibility(View.VISIBLE);
            mAmPm.setText(currentTime);
        }

        // Each digit indexes the drawable table; e.g. 9:05 picks entries 0, 9, 0 and 5, so a
        // leading zero is still shown as an image.
        mHour0.setImageResource(ClockConfig.styleXEdgeDrawables[hour / 10]);
        mHour1.setImageResource(ClockConfig.styleXEdgeDrawables[hour % 10]);
        mMinute0.setImageResource(ClockConfig.styleXEdgeDrawables[minute / 10]);
        mMinute1.setImageResource(ClockConfig.styleXEdgeDrawables[minute % 10]);
        mContent.setColors(mColors);
    }

    public void updateView() {
        LogUtil.info(TAG, "updateView");
        updateContent();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Null arrays or arrays with more than 3 colors are ignored; otherwise the colors are stored
     * and passed to the gradient container at once.
     */
    public void setColors(int[] colors) {
        if (colors != null && colors.length >= 0 && colors.length <= 3) {
            mColors = colors;
            mContent.setColors(mColors);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save/restore confines the shift to this frame's child drawing.
        canvas.save();
        if (DeviceUtils.getInstance().isSupportMoveSensor()) {
            if (mPosition == 1) {
                canvas.translate(-DimensUtils.dipToPx(AODApplication.getAppContext(), 20), 0);
            } else if (mPosition == 0) {
                canvas.translate(DimensUtils.dipToPx(AODApplication.getAppContext(), 20), 0);
            }
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
