/*
 * Shows the current hour and minute as one string in a single text view over a background image,
 * using a thumbnail background for style 4. The constructor inflates the layout and fills the time
 * at once. `refreshTime` and `onRequestUpdate` both go through `updateContent` with the current
 * `Calendar`. In 12-hour mode the two leading hour digits are reduced modulo 12, with 0 shown as
 * 12.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.FontUtils;

import java.util.Calendar;

import com.vivo.nightpearl.utils.LogUtil;

public class GunwaleMirrorSmallClockView extends AViewBase {

    private static final String TAG = "GunwaleMirrorSmallClockView";
    private Context context;
    private ImageView backgroundView;
    private TextView timeView;
    /**
     * Read only in `initView`, where the value 4 picks the thumbnail background.
     */
    private int styleType;

    public GunwaleMirrorSmallClockView(Context context, int styleType) {
        super(context, null);
        this.context = context;
        this.styleType = styleType;
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly here, so
        // the plain `findViewById` calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gunwale_mirror_small_clock_view, this);
        backgroundView = findViewById(R.id.iv_background);
        // thumbnail style
        if (styleType == 4) {
            backgroundView.setImageResource(R.drawable.thumb_small_gunwale);
        }
        timeView = findViewById(R.id.tv_time);
        timeView.setTypeface(FontUtils.digitTypeface);
        // The "tnum" font feature asks for tabular figures, so every digit has the same width and
        // the text does not shift as minutes change.
        timeView.setFontFeatureSettings("tnum");
        refreshTime();
    }

    @Override
    public void onRemoveView() {
        LogUtil.debug(TAG, "removeView");
    }

    @Override
    public void refreshTime() {
        updateContent(Calendar.getInstance());
    }

    @Override
    public int getOwnViewId() {
        return 326;
    }

    @Override
    public void onRequestUpdate(NightPearlRequest request) {
        this.refreshTime();
    }

    /**
     * A null `time` falls back to the current clock. The formatted string is read as two hour
     * characters, one separator, then minutes from index 3. An empty string leaves the text as it
     * was.
     */
    public void updateContent(Calendar time) {
        LogUtil.debug(TAG, "updateContent(calendar)");
        String timeFormat;
        if (time == null) {
            timeFormat = DateTimeUtils.getCurrentHourMinute();
        } else {
            timeFormat = DateTimeUtils.formatHourMinute(time);
        }
        if (timeFormat.length() > 0) {
            int tempHour = 0;
            try {
                // If parsing fails, the error is only logged and `tempHour` stays 0, which the
                // 12-hour branch shows as 12.
                tempHour = Integer.parseInt(timeFormat.substring(0, 2)) % 12;
                Integer.parseInt(timeFormat.substring(3));
            } catch (NumberFormatException e) {
                LogUtil.logThrowable(TAG, e);
            }
            if (DateFormat.is24HourFormat(context)) {
                timeView.setText(timeFormat);
            } else {
                tempHour = tempHour % 12;
                tempHour = (tempHour == 0) ? 12 : tempHour;
                // `substring(2)` keeps the separator and minutes. For example, "15:07" gives 15 %
                // 12 = 3 and shows "3:07", while "00:30" gives 0, shown as "12:30".
                String s = tempHour + timeFormat.substring(2);
                timeView.setText(s);
            }
        }
    }
}
