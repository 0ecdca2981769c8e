/*
 * Shows the current time as one clock face over two stacked background images. The images'
 * drawables are chosen by a style number, and the gradient's colors come from a 1-based palette
 * index. The constructor stores the style and calls initView, which inflates the layout, finds its
 * views, applies the style and draws the time once. After that the time changes only when a caller
 * calls updateTime again.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.Calendar;

public class NewAtomClockView extends LinearLayout {

    private Context context;
    private View rootView;
    private TextView timeText;
    private TextView amPmText;
    private GradientImageView gradientBackground;
    private ImageView backgroundOverlay;
    private int backgroundStyle;

    public NewAtomClockView(Context context, int backgroundStyle){
        super(context);
        this.context = context;
        this.backgroundStyle = backgroundStyle;
        initView();
    }

    /**
     * The background views must be looked up before setBackgroundStyle uses them, and the text
     * views before updateTime writes to them, which fixes the order of these steps.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.style_new_atom_clock, null);
        gradientBackground = rootView.findViewById(R.id.im_bkg1);
        backgroundOverlay = rootView.findViewById(R.id.im_bkg2);
        setBackgroundStyle(backgroundStyle);
        timeText = rootView.findViewById(R.id.tv_time);
        amPmText = rootView.findViewById(R.id.tv_am_pm_personal);
        amPmText.setTextColor(0xFFEEEEEE);
        amPmText.setTypeface(FontUtils.amPmTypeface);
        updateTime();
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.gravity = Gravity.CENTER;
        addView(rootView, localLayoutParams);
    }

    /**
     * Assumes the first two characters of the string are the hour and the third is a separator. In
     * 24-hour mode the string is shown as is. Otherwise the hour is moved into the range 1 to 12
     * and the am/pm label is shown: "15:07" gives 3 and is shown as "3:07", while "00:30" gives 0,
     * turned into "12:30". If the hour does not parse, it stays 0 and is shown as 12.
     */
    public void updateTime() {
        String info;
        LogUtil.debug("NewAtomClockView", "updateView");
        info = DateTimeUtils.getCurrentHourMinute();
        int hour = 0;
        try {
            hour =  Integer.parseInt(info.substring(0, 2)) % 12;
            int minute = Integer.parseInt(info.substring(3));
        } catch (NumberFormatException e) {
            LogUtil.logThrowable("NewAtomClockView", e);
        }
        if (DateFormat.is24HourFormat(context)) {
            timeText.setText(info);
            amPmText.setVisibility(View.GONE);
        } else {
            String amPmStr = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
            hour %= 12;
            if (hour == 0) {
                hour = 12;
            }
            timeText.setText(hour + info.substring(2));
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(amPmStr);
        }
    }

    /**
     * color is 1-based: 1 selects COLORS[0], while 0 or a value past the palette's length throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setColor(int color) {
        gradientBackground.setColors(ColorUtils.COLORS[color - 1]);
    }

    /**
     * Only 314 and 315 change the images and the stored style; any other value leaves both as they
     * were.
     */
    public void setBackgroundStyle(int style) {
        if (style == 314) {
            gradientBackground.setImageResource(R.drawable.new_atom_bkg1);
            backgroundOverlay.setImageResource(R.drawable.new_atom_bkg2);
            backgroundStyle = style;
        } else if (style == 315) {
            gradientBackground.setImageResource(R.drawable.new_atom_bkg3);
            backgroundOverlay.setImageResource(R.drawable.new_atom_bkg4);
            backgroundStyle = style;
        }
    }
}
