package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;
import java.util.Calendar;

/**
 * Activity that previews a clock style. updateClock refreshes whichever views belong to
 * clockStyle, and DoubleTimeZoneUtil supplies the second time zone for the double-clock layouts.
 */
public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener {
    private static final String TAG;

    public static final int[][] COLORS;

    private XEdgeClockView xEdgeClock;
    private IqooEdgeClockView iqooEdgeClock;
    private MultipleClockWidget multipleClockWidget;
    private TextView ampmLabel;
    private GradientImageView dialHourImage, dialMinuteImage;
    private AtomClockView atomClock;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClock;
    private NewAtomClockView newAtomClockA;
    private NewAtomClockView newAtomClockB;
    private ImageView altHourHand;
    private ImageView altMinuteHand;
    private GradientTextView gradientLabel;
    private GradientTextView gradientTextA;
    private GradientTextView gradientTextB;
    private GradientTextView gradientTextC;
    private GradientTextView gradientTextD;
    private TextView amPmText;
    private TextView dateLabel1;
    private TextView dateLabel2;
    private TextView dateLabel3;
    private TextView dateLabel4;
    private TextView dateLabel5;
    private GradientTextView bottomText2;
    private TextView dateText;
    private ImageView hourHandView;
    private ImageView minuteHandView;
    private StarClockView starClock;
    private ImageView hourTensImage;
    private ImageView hourOnesImage;
    private ImageView minuteTensImage;
    private ImageView minuteOnesImage;
    private TextView popupTitle;
    private TextView popupSubtitle;
    private BmwClockView bmwClock;
    private GradientRelativeLayout gradientLayout;
    private DoubleTimezoneView locationTimezoneClock;
    private DoubleTimezoneView firstTimezoneView;
    private CustomOnlineStyleView onlineStyleView;
    private NightClockView nightClock;
    private SenseClockView senseClock;
    private CalendarClockView calendarClock;
    private CustomTextView customTextView;
    private ImageView colorIcon;
    private Context context;
    private NightPearlRequest nightPearlRequest;
    private int clockStyle = ClockConfig.defaultStyleId;
    /**
     * The default of 1 makes style 309 open in its double-timezone layout.
     */
    private int digitalIndex = 1;
    /**
     * A value of -1 matches no online style type in updateClock.
     */
    private int onlineStyleType = -1;
    private DoubleTimeZoneUtil clockManager;
    /**
     * Records whether the last refresh showed two clocks. Styles 7 and 309 overwrite it on every
     * refresh.
     */
    private boolean doubleTimezoneOldState;
    /**
     * Holds the city name last read from clockManager while two clocks are shown.
     */
    private String cachedValue;

    /**
     * Redraws the preview for the current clockStyle. Analog styles get new hand angles, digital
     * styles get new text or digit images, and most styles then get a date line. Views for styles
     * other than the current one are never touched, so only the current style's views need to
     * exist.
     */
    private void updateClock() {
        LogUtil.info(TAG, "updateClock: ");
        String formatTime = DateTimeUtils.getCurrentHourMinute();
        switch (clockStyle) {
            case 0: {
                multipleClockWidget.refresh();
                break;
            }
            case 1: {
                calendarClock.updateContent(1);
                break;
            }
            case 2: {
                updateDigitTexts(gradientTextA, gradientTextB, gradientTextC, gradientTextD);
                if (DateFormat.is24HourFormat(context)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 3: {
                updateTimeText(gradientLabel);
                if (DateFormat.is24HourFormat(context)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 4:
            case 5:
            case 6: {
                // The time string must hold a two-digit hour at positions 0 and 1 and the minutes
                // from position 3 on, or parseInt throws. The hour hand moves 30 degrees per hour
                // plus half a degree per minute, and the minute hand 6 degrees per minute. For
                // 14:30 the hour is 2, giving 2 * 30 + 15 = 75 degrees, and the minute hand sits
                // at 180.
                int hourValue = Integer.parseInt(formatTime.substring(0, 2)) % 12;
                float minuteValue = Integer.parseInt(formatTime.substring(3));
                dialHourImage.setRotation(0);
                dialHourImage.setRotation(hourValue * 30 + (minuteValue / 2));
                dialMinuteImage.setRotation(0);
                dialMinuteImage.setRotation(minuteValue * 6);
                break;
            }
            case 7: {
                // The margin starts from the single-clock padding on every call. Switching from
                // two clocks back to one therefore restores the full padding instead of keeping
                // the reduced value.
                int topMargin = context.getResources().getDimensionPixelSize(
                        R.dimen.single_clock_top_padding);
                doubleTimezoneOldState = clockManager.shouldShowDoubleClock(false, false);
                if (doubleTimezoneOldState) {
                    // The location clock is looked up and labelled only the first time two clocks
                    // are shown. After that the same view is only updated and shown or hidden.
                    if (locationTimezoneClock == null) {
                        locationTimezoneClock = (DoubleTimezoneView) findViewById(R.id.location_clock);
                        locationTimezoneClock.setLocation(context.getString(R.string.current_city));
                    }

                    cachedValue = clockManager.getCityName();
                    firstTimezoneView.setLocation(cachedValue);
                    // With two clocks, the first view shows the calendar and city from
                    // clockManager, and the location view shows the device's current time.
                    firstTimezoneView.updateView(clockManager.getClockCalendar(), doubleTimezoneOldState);

                    locationTimezoneClock.updateView(Calendar.getInstance(), doubleTimezoneOldState);
                    locationTimezoneClock.setVisibility(View.VISIBLE);

                    // Two clocks need the group moved up. In 12-hour mode it moves up further by
                    // the height of the am/pm row.
                    topMargin -= context.getResources().getDimensionPixelSize(
                            R.dimen.double_clock_dispatch_y);
                    if (!DateFormat.is24HourFormat(context)) {
                        topMargin -= context.getResources().getDimensionPixelSize(
                                R.dimen.height_double_clock_ampm);
                    }
                } else {
                    firstTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneOldState);
                    // In single-clock mode the first view shows local time with no city label.
                    firstTimezoneView.setLocation(null);
                    if (locationTimezoneClock != null) {
                        locationTimezoneClock.setVisibility(View.GONE);
                    }
                }
                RelativeLayout.LayoutParams gradientLayoutParams = (RelativeLayout.LayoutParams) gradientLayout.getLayoutParams();
                gradientLayoutParams.topMargin = topMargin;
                gradientLayout.setLayoutParams(gradientLayoutParams);
                break;
            }
            case 301: {
                xEdgeClock.updateView();
                break;
            }
            case 302: {
                iqooEdgeClock.updateView();
                break;
            }
            case 311: {
                atomClock.updateView();
                break;
            }
            case 312: {
                cowClockView.updateView();
                break;
            }
            case 313: {
                dynamicSenseClock.updateView();
                break;
            }
            case 306:
            case 307: {
                senseClock.updateView();
                break;
            }
            case 308: {
                starClock.updateTime();
                break;
            }
            case 401: {
                updateTimeText(dateLabel1);
                dateText.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            }
            case 402: {
                updateDigitTexts(dateLabel2, dateLabel3, dateLabel4, dateLabel5);
                dateText.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            }
            case 403: {
                updateTimeText(dateLabel1);
                popupTitle.setText(DateTimeUtils.getDateWithoutYear());
                // A color of -1 is 0xFFFFFFFF, opaque white.
                popupTitle.setTextColor(-1);
                popupSubtitle.setText(DateTimeUtils.getWeekdayName(context));
                popupSubtitle.setTextColor(-1);
                break;
            }
            case 404:
            case 405:
            case 406: {
                int hourValue = Integer.parseInt(formatTime.substring(0, 2)) % 12;
                float minuteValue = Integer.parseInt(formatTime.substring(3));
                altHourHand.setRotation(0);
                altHourHand.setRotation(hourValue * 30 + (minuteValue / 2));
                altMinuteHand.setRotation(0);
                altMinuteHand.setRotation(minuteValue * 6);
                dateText.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            }
            case 314: {
                newAtomClockA.updateTime();
                break;
            }
            case 315: {
                newAtomClockB.updateTime();
                break;
            }
            case 8: {
                nightClock.updateRequest(nightPearlRequest);
                break;
            }
            case 310: {
                bmwClock.updateView();
                break;
            }
            case 309: {
                // In style 309, digitalIndex picks the layout. A value of 1 repeats the
                // double-timezone handling of style 7 and returns early, skipping the am/pm and
                // date updates. A value of 2 draws four separate digit texts, and any other value
                // draws a single time label.
                if (digitalIndex == 1) {
                    int topMargin = context.getResources().getDimensionPixelSize(
                            R.dimen.single_clock_top_padding);
                    doubleTimezoneOldState = clockManager.shouldShowDoubleClock(false, false);
                    if (doubleTimezoneOldState) {
                        if (locationTimezoneClock == null) {
                            locationTimezoneClock = (DoubleTimezoneView) findViewById(R.id.location_clock);
                            locationTimezoneClock.setLocation(context.getString(R.string.current_city));
                        }
                        cachedValue = clockManager.getCityName();
                        firstTimezoneView.setLocation(cachedValue);
                        firstTimezoneView.updateView(clockManager.getClockCalendar(), doubleTimezoneOldState);

                        locationTimezoneClock.updateView(Calendar.getInstance(), doubleTimezoneOldState);
                        locationTimezoneClock.setVisibility(View.VISIBLE);

                        topMargin -= context.getResources().getDimensionPixelSize(
                                R.dimen.double_clock_dispatch_y);
                        if (!DateFormat.is24HourFormat(context)) {
                            topMargin -= context.getResources().getDimensionPixelSize(
                                    R.dimen.height_double_clock_ampm);
                        }
                    } else {
                        firstTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneOldState);
                        firstTimezoneView.setLocation(null);
                        if (locationTimezoneClock != null) {
                            locationTimezoneClock.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout.LayoutParams gradientLayoutParams = (RelativeLayout.LayoutParams) gradientLayout.getLayoutParams();
                    gradientLayoutParams.topMargin = topMargin;
                    gradientLayout.setLayoutParams(gradientLayoutParams);
                    LogUtil.info(TAG, "updateClock : " + doubleTimezoneOldState + " locationClockMinut:"
                            + DateTimeUtils.getMinute(Calendar.getInstance()) + " homeHour:" + DateTimeUtils.getHour12(clockManager.getClockCalendar()));
                    break;
                }
                if (digitalIndex == 2) {
                    updateDigitTexts(gradientTextA, gradientTextB, gradientTextC, gradientTextD);
                } else {
                    updateTimeText(gradientLabel);
                }
                if (DateFormat.is24HourFormat(context)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 303: {
                updateTimeText(amPmText);
                if (DateFormat.is24HourFormat(context)) {
                    ampmLabel.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    ampmLabel.setVisibility(View.VISIBLE);
                    ampmLabel.setText(amPmText);
                }
                break;
            }
            case 304: {
                int hourValue = Integer.parseInt(formatTime.substring(0, 2)) % 12;
                float minuteValue = Integer.parseInt(formatTime.substring(3));
                dialHourImage.setRotation(0);
                dialHourImage.setRotation(hourValue * 30 + (minuteValue / 2));
                dialMinuteImage.setRotation(0);
                dialMinuteImage.setRotation(minuteValue * 6);
                if (DateFormat.is24HourFormat(context)) {
                    ampmLabel.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    ampmLabel.setVisibility(View.VISIBLE);
                    ampmLabel.setText(amPmText);
                }
                break;
            }
            case 305: {
                // This style's view may be absent, so it is checked before use.
                if (customTextView != null) {
                    customTextView.updateView();
                }
                break;
            }
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624: {
                int hourValue = Integer.parseInt(formatTime.substring(0, 2)) % 12;
                float minuteValue = Integer.parseInt(formatTime.substring(3));
                dialHourImage.setRotation(0);
                dialHourImage.setRotation(hourValue * 30 + (minuteValue / 2));
                dialMinuteImage.setRotation(0);
                dialMinuteImage.setRotation(minuteValue * 6);
                if (DateFormat.is24HourFormat(this)) {
                    ampmLabel.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    ampmLabel.setVisibility(View.VISIBLE);
                    ampmLabel.setText(amPmText);
                }
                break;
            }
            case 609: {
                setCheckedDial(ClockConfig.dialStyle609);
                break;
            }
            case 700: {
                setCheckedDial(ClockConfig.dialStyle700);
                if (DateFormat.is24HourFormat(this)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 701:
            case 702: {
                if (clockStyle == 701) {
                    setCheckedDial(ClockConfig.dialStyle701);
                } else {
                    setCheckedDial(ClockConfig.dialStyle702);
                }
                if (DateFormat.is24HourFormat(this)) {
                    ampmLabel.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    ampmLabel.setVisibility(View.VISIBLE);
                    ampmLabel.setText(amPmText);
                }
                break;
            }
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 607:
            case 608:
            case 613:
            case 614:
            case 615:
            case 616:
            case 618:
            case 620:
            case 621:
            case 622:
            case 623: {
                if (clockStyle == 601) {
                    setCheckedDial(ClockConfig.dialStyle601);
                } else if (clockStyle == 602) {
                    setCheckedDial(ClockConfig.dialStyle602);
                } else if (clockStyle == 603) {
                    setCheckedDial(ClockConfig.dialStyle603);
                } else if (clockStyle == 604) {
                    setCheckedDial(ClockConfig.dialStyle604);
                } else if (clockStyle == 605) {
                    setCheckedDial(ClockConfig.dialStyle605);
                } else if (clockStyle == 607) {
                    setCheckedDial(ClockConfig.dialStyle607);
                } else if (clockStyle == 608) {
                    setCheckedDial(ClockConfig.dialStyle608);
                } else if (clockStyle == 613) {
                    setCheckedDial(ClockConfig.dialStyle613);
                } else if (clockStyle == 614) {
                    setCheckedDial(ClockConfig.dialStyle614);
                } else if (clockStyle == 615) {
                    setCheckedDial(ClockConfig.dialStyle615);
                } else if (clockStyle == 616) {
                    setCheckedDial(ClockConfig.dialStyle616);
                } else if (clockStyle == 618) {
                    setCheckedDial(ClockConfig.dialStyle618);
                } else if (clockStyle == 620) {
                    setCheckedDial(ClockConfig.dialStyle620);
                } else if (clockStyle == 621) {
                    setCheckedDial(ClockConfig.dialStyle621);
                } else if (clockStyle == 622) {
                    setCheckedDial(ClockConfig.dialStyle621);
                } else if (clockStyle == 623) {
                    setCheckedDial(ClockConfig.dialStyle621);
                }

                if (DateFormat.is24HourFormat(this)) {
                    ampmLabel.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    ampmLabel.setVisibility(View.VISIBLE);
                    ampmLabel.setText(amPmText);
                }
                break;
            }
            default: {
                int hour = Integer.parseInt(formatTime.substring(0, 2));
                int minut = Integer.parseInt(formatTime.substring(3));
                // While onlineStyleType is still -1, no inner case matches and no clock content is
                // drawn here. Only the date update further down may run.
                switch (onlineStyleType) {
                    case 1: {
                        boolean is24HourFormat = DateFormat.is24HourFormat(context);
                        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourFormat);
                        if (!is24HourFormat) {
                            // Only the visibility of the hour tens digit is set here, and only in
                            // 12-hour mode. Hours 1 to 9 hide it, and 12 comes from hour 0. In
                            // 24-hour mode the image keeps whatever visibility it last had.
                            int h = hour % 12;
                            if (h == 0) {
                                h = 12;
                            }
                            if (h < 10) {
                                hourTensImage.setVisibility(View.GONE);
                            } else {
                                hourTensImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // style 1 continues with the digit images of style 2
                    case 2: {
                        boolean is24HourFormat = DateFormat.is24HourFormat(context);
                        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourFormat);
                        if (is24HourFormat) {
                            // INVISIBLE rather than GONE keeps the am/pm slot's layout space, so
                            // the digit images do not shift when the format changes.
                            bottomText2.setVisibility(View.INVISIBLE);
                        } else {
                            bottomText2.setVisibility(View.VISIBLE);
                            String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                            bottomText2.setText(amPmText);
                            // The hour is folded to 12-hour form before it is split into digits,
                            // so 00 becomes 12 (tens 1, ones 2) and 13 becomes 1 (tens 0, ones 1).
                            // In 24-hour mode the hour keeps its 0 to 23 value.
                            hour = hour % 12;
                            if (hour == 0) {
                                hour = 12;
                            }
                        }
                        Bitmap hourTensBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(context, 0, hour / 10, 0));
                        // A digit whose bitmap cannot be loaded keeps its previous image rather
                        // than going blank.
                        if (hourTensBitmap != null) {
                            hourTensImage.setImageBitmap(hourTensBitmap);
                        }
                        Bitmap hourOnesBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(context, 0, hour % 10, 0));
                        if (hourOnesBitmap != null) {
                            hourOnesImage.setImageBitmap(hourOnesBitmap);
                        }
                        Bitmap minuteTensBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(context, 0, minut / 10, 0));
                        if (minuteTensBitmap != null) {
                            minuteTensImage.setImageBitmap(minuteTensBitmap);
                        }
                        Bitmap minuteOnesBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(context, 0, minut % 10, 0));
                        if (minuteOnesBitmap != null) {
                            minuteOnesImage.setImageBitmap(minuteOnesBitmap);
                        }
                        break;
                    }
                    case 3: {
                        int hourValue = hour % 12;
                        float minuteValue = minut;
                        hourHandView.setRotation(0);
                        hourHandView.setRotation(hourValue * 30 + (minuteValue / 2));
                        minuteHandView.setRotation(0);
                        minuteHandView.setRotation(minuteValue * 6);
                        break;
                    }
                    case 4: {
                        // The online style view may be absent, so it is checked before use.
                        if (onlineStyleView != null) {
                            onlineStyleView.updateContent();
                        }
                        break;
                    }
                }
            }
        }
        // These styles skip the trailing date update. 403 already filled popupTitle and
        // popupSubtitle above. Styles 7 and 8, and 309 in its double-timezone layout, leave
        // popupTitle as it is, as do 609, 0, 1, 301 and 302. Online styles of type 4, with
        // clockStyle at 1000 or more, are also left out.
        if ((clockStyle != 7)
                && (clockStyle != 8)
                && !(clockStyle == 309 && digitalIndex == 1)
                && !(clockStyle == 609)
                && !(clockStyle >= 1000 && onlineStyleType == 4)
                && !(clockStyle == 0)
                && !(clockStyle == 1)
                && !(clockStyle == 301)
                && !(clockStyle == 302)
                && !(clockStyle == 403)) {
            // These layouts show the date and the weekday on two separate lines. Every other style
            // that reaches here gets both in one string on popupTitle.
            if (clockStyle == 3
                    || clockStyle == 700
                    || (clockStyle == 309 && digitalIndex == 3)) {
                if (popupTitle != null) {
                    popupTitle.setText(DateTimeUtils.getDateWithoutYear());
                }
                if (popupSubtitle != null) {
                    popupSubtitle.setText(DateTimeUtils.getWeekdayName(this));
                }
            } else {
                if (popupTitle != null) {
                    popupTitle.setText(DateTimeUtils.getDateWithWeek(context));
                }
            }
        }
    }

    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the first 14 color frames are matched. colorIndex is 1-based, so the first
            // frame gives 1. A click that matches no frame leaves colorIndex unchanged, but the
            // selection and colors are still reapplied.
            for (int i = 0; i < 14; i++) {
                if (v == colorItemFrames[i]) {
                    colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(TAG, "mColor = " + colorIndex);
            updateColorSelection();
            applyColors();
        }
    }

    private class DialClickListener implements View.OnClickListener {
        /**
         * This is kept between clicks and starts at 0. A view that matches no dial layout reuses
         * the previous index, and on the first click that means the first entry of
         * ClockConfig.dayIds.
         */
        int dayindex = 0;

        @Override
        public void onClick(View v) {
            for (int i = 0; i < ClockConfig.dayCount; i++) {
                if (v == dialItemLayouts[i]) {
                    dayindex = i;
                    break;
                }
            }
            // The position in the list is mapped to a dial style id through ClockConfig.dayIds, so
            // the order of dayIds must match the order of dialItemLayouts.
            dialIndex = ClockConfig.dayIds[dayindex];
            setCheckedDial(dialIndex);
            updateDialImages();
        }
    }

    /**
     * Looks up a view id by its resource name in this app's package. Resources.getIdentifier
     * returns 0 when no id has that name, so callers must check for 0 before using the result.
     */
    public int getResourceIdByName(String name) {
        Resources res = getResources();
        int resId = res.getIdentifier(name, "id", context.getPackageName());
        return resId;
    }
}
