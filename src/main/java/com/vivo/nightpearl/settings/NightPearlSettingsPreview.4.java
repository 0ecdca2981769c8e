package com.vivo.nightpearl.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 夜海明珠设置页面预览
 */
public class NightPearlSettingsPreview extends Preference implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {

    private String chartletPath;
    private int brightnessValue;
    private int alphaValue;
    /**
     * -1 selects no style in the default branch of applyStyle.
     */
    private int clockStyleType = -1;
    private boolean doubleTimezoneEnabled = false;

    private List<ClockWidgetBean> clockList = new ArrayList<>();

    private Activity activity;
    private String bkgTag;

    private DoubleTimeZoneUtil clockStyleHelper;
    /**
     * Values above 2 rotate the custom text by 90 degrees. 1 and 2 leave it unrotated.
     */
    private int customColorIndex = 1;
    private long lastClickTime2 = 0L;

    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout optionLayout;
    private LinearLayout bkgPickerLayout;
    private LinearLayout bkgContainer;
    private TextView dateLabel;                     // 日期
    private TextView dayOfWeekText;
    
    private NightClockView nightClockView;
    private CalendarClockView calendarClockView;
    private StarClockView starClockView;
    private SenseClockView senseClockView;
    private CustomOnlineStyleView onlineStyleView;
    private DoubleTimezoneView doubleTimezoneView;
    private DoubleTimezoneView doubleTimezoneViewThree;
    private NewAtomClockView newAtomClockView;
    private NewAtomClockView newAtomClockSecond;
    private IqooEdgeClockView iqooEdgeClockView;
    private CowClockView cowClockView;
    private BmwClockView bmwClockView;
    private XEdgeClockView xEdgeClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private AtomClockView atomClockView;
    private MultipleClockWidget multipleClockWidget;    // 时钟列表
    private View clockTouchView;
    private NightPearlRequest nightPearlRequest;
    private GradientTextView amPmText;              // 上下午
    private GradientRelativeLayout clockLayout;     // 数字钟区域

    private GradientImageView backgroundGradientImage;
    private GradientImageView colorGradientImage;

    // 数字钟：时分
    private GradientTextView gradientTextOne;
    private GradientTextView gradientTextTwo;
    private ImageView digitalIconThree;
    private ImageView digitalIconFour;
    private ImageView digitalIconOne;
    private ImageView digitalIconTwo;
    private GradientTextView gradientTextThree;
    private GradientTextView gradientTextFour;
    private GradientTextView gradientTextView;      // 时间

    private TextView personalAmPmText;

    private ImageView digitalIconSix;
    private ImageView digitalIconSeven;

    private CustomTextView customTextView;
    private TextView chartletTimeText;              // 时间

    /**
     * Selects which of the three layouts style 309 uses (1, 2, or anything else). It also changes
     * which date text is shown for that style.
     */
    private int accentIndex = 1;

    /**
     * Requires clockTouchView to be set already. Finds the custom text view, pushes the current
     * text, type, size and stroke into it, and wires a tap to open the text editor.
     */
    private void refreshPreviewState() {
        customTextView = clockTouchView.findViewById(R.id.tv_custom_text);
        customTextView.setDisplayText(chartletPath);
        customTextView.setDisplayType(customColorIndex);
        customTextView.setFontSize(brightnessValue);
        customTextView.setStrokeLevel(alphaValue);
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 200 ms after the previous one are ignored. The timestamp is
                // updated even for an ignored tap, so a steady run of taps spaced under 200 ms
                // apart opens the editor only once.
                long cur = System.currentTimeMillis();
                // 两次点击间隔过短时忽略
                if (cur - lastClickTime2 < 200L) {
                    LogUtil.error("NightPearlSettingsPreview", "double click");
                } else {
                    setStyleEnabled(chartletPath, true);
                }
                lastClickTime2 = cur;
            }
        });
        // Rotation depends on customColorIndex, so it is reapplied after the display type is set.
        updateTextRotation();
    }

    /**
     * Opens TextInputActivity with request code 7, so the result comes back to the bound
     * activity's onActivityResult. Nothing is launched until bindActivity has supplied an
     * activity. Start failures are only logged.
     */
    private void setStyleEnabled(String text, boolean dirtyFlag) {
        LogUtil.info("NightPearlSettingsPreview", "startPickTextActivity...");
        Intent intent = new Intent();
        intent.setClass(context, TextInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("default_text", text);
        bundle.putBoolean("dirty_flag", dirtyFlag);
        // The editor limits input to 80 characters and is told it edits style 305, the custom-text
        // style refreshed in applyStyle.
        bundle.putInt("max_input_num", 80);
        bundle.putInt("clock_style", 305);
        intent.putExtras(bundle);
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, 7);
                // The enter animation is set right after the start so it applies to this
                // transition. The exit animation is 0.
                activity.overridePendingTransition(R.anim.text_input_enter_anim, 0);
            }
        } catch (Exception e) {
            LogUtil.error("NightPearlSettingsPreview", "  start error: " + e);
        }
    }

    /**
     * Text is turned 90 degrees when customColorIndex is above 2 and reset to 0 otherwise. Nothing
     * happens while customTextView is unset.
     */
    private void updateTextRotation() {
        if (customTextView != null) {
            if (customColorIndex > 2) {
                customTextView.setRotation(90f);
            } else {
                customTextView.setRotation(0f);
            }
        }
    }

    /**
     * Must be called before a tap on the custom text can open the editor.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化时钟列表
     */
    private void initClockList() {
        // Changes in the clock list re-run updateBkgScroll so the background picker follows the
        // list.
        multipleClockWidget = clockTouchView.findViewById(R.id.mcw_clock_list);
        multipleClockWidget.addChangeListener(new MultipleClockWidget.OnChangeListener() {
            @Override
            public void onChanged() {
                updateBkgScroll();
            }
        });
        multipleClockWidget.setMode(0);
        // The widget receives this field's list instance.
        multipleClockWidget.setClockBeans(clockList);

    }

    /**
     * 时钟刷新
     */
    public void applyStyle(int style) {
        LogUtil.info("NightPearlSettingsPreview", "updateClock style=" + style);
        String timeInfo = DateTimeUtils.getCurrentHourMinute();
        // Date text is refreshed only for styles outside this list. Style 309 is excluded only
        // when accentIndex is 1; accents 2 and 3 still get a date.
        if (style != 7
                && style != 8 && style != 609
                && style != 0
                && style != 1
                && style != 301
                && style != 302
                && style != 305
                && (style != 309 || accentIndex != 1)) {
            // Styles 3 and 700, and 309 with accent 3, show the date without the year plus a
            // separate weekday label. Every other style that reaches this point shows a single
            // date-with-weekday string.
            if (style == 3
                    || style == 700
                    || style == 309 && accentIndex == 3) {
                if (dateLabel != null) {
                    dateLabel.setText(DateTimeUtils.getDateWithoutYear());
                }
                if (dayOfWeekText != null) {
                    dayOfWeekText.setText(DateTimeUtils.getWeekdayName(context));
                }
            } else {
                if (dateLabel != null) {
                    dateLabel.setText(DateTimeUtils.getDateWithWeek(context));
                }
            }
        }
        switch (style) {
            case 0:
                multipleClockWidget.refresh();
                break;
            case 1:
                calendarClockView.updateContent(1);
                break;
            case 2:
                setHourMinuteDigits(gradientTextOne, gradientTextTwo,
                        gradientTextThree, gradientTextFour);
                // In 24-hour mode the AM/PM label is removed from layout. In 12-hour mode it shows
                // the current period.
                if (DateFormat.is24HourFormat(context)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(info);
                }
                break;
            case 3:
                setTimeText(gradientTextView);
                if (DateFormat.is24HourFormat(context)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(info);
                }
                break;
            case 4:
            case 5:
            case 6:
                // This assumes timeInfo holds two hour digits, one separator, then the minutes,
                // e.g. "09:45" gives 9 and 45. Any other layout makes parseInt throw
                // NumberFormatException.
                int degreeHour = Integer.parseInt(timeInfo.substring(0, 2)) % 12;
                int degreeMin = Integer.parseInt(timeInfo.substring(3));

                backgroundGradientImage.setRotation(0.0f);
                // The hour image turns 30 degrees per hour plus half a degree per minute. For
                // example, 15:30 gives 3 * 30 + 15 = 105 degrees.
                backgroundGradientImage.setRotation(degreeHour * 30 + degreeMin / 2.0f);
                colorGradientImage.setRotation(0.0f);
                // The minute image turns 6 degrees per minute, so 30 minutes gives 180 degrees.
                colorGradientImage.setRotation(degreeMin * 6.0f);

                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 7:
                int topPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.single_clock_top_padding);
                // For style 7, whether two clocks are shown comes from clockStyleHelper. Style 309
                // reads the cached setting instead.
                doubleTimezoneEnabled = clockStyleHelper.shouldShowDoubleClock(true, false);
                if (doubleTimezoneEnabled) {
                    // The second clock view is looked up only when the dual layout is used. For
                    // that reason the single-clock branch checks it for null.
                    doubleTimezoneViewThree = clockTouchView
                            .findViewById(R.id.location_clock);
                    doubleTimezoneViewThree
                            .setLocation(context.getString(R.string.current_city));
                    bkgTag = clockStyleHelper.getCityName();
                    doubleTimezoneView.setLocation(bkgTag);
                    doubleTimezoneView.updateView(clockStyleHelper.getClockCalendar(),
                            doubleTimezoneEnabled);
                    doubleTimezoneViewThree.updateView(Calendar.getInstance(),
                            doubleTimezoneEnabled);
                    doubleTimezoneViewThree.setVisibility(View.VISIBLE);
                    // The clock area starts at the single-clock top margin. It is raised by the
                    // dual-clock offset, and raised further by the AM/PM row height in 12-hour
                    // mode.
                    topPadding -= context.getResources()
                            .getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                    if (!DateFormat.is24HourFormat(context)) {
                        topPadding -= context.getResources()
                                .getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                    }
                } else {
                    doubleTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                    doubleTimezoneView.setLocation(null);
                    if (doubleTimezoneViewThree != null) {
                        doubleTimezoneViewThree.setVisibility(View.GONE);
                    }
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clockLayout
                        .getLayoutParams();
                // The margin is written back through setLayoutParams so the new value is applied
                // to the layout.
                lp.topMargin = topPadding;
                clockLayout.setLayoutParams(lp);
                break;
            case 8:
                nightClockView.updateRequest(nightPearlRequest);
                break;
            case 301:
                xEdgeClockView.updateView();
                break;
            case 302:
                iqooEdgeClockView.updateView();
                break;
            case 303:
                setTimeText(chartletTimeText);
                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 304:
                int degree = Integer.parseInt(timeInfo.substring(0, 2)) % 12;
                int degreePerHour = Integer.parseInt(timeInfo.substring(3));

                // 背景图
                backgroundGradientImage.setRotation(0.0f);
                backgroundGradientImage.setRotation(degree * 30 + degreePerHour / 2.0f);

                // 彩色图
                colorGradientImage.setRotation(0.0f);
                colorGradientImage.setRotation(degreePerHour * 6.0f);

                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 305:
                // customTextView is only set by refreshPreviewState, so it can still be null here.
                if (customTextView != null) {
                    customTextView.updateView();
                }
                break;
            case 306:
            case 307:
                senseClockView.updateView();
                break;
            case 308:
                starClockView.updateTime();
                break;
            case 309:
                if (accentIndex == 1) {
                    // Accent 1 of style 309 repeats the dual-timezone layout of style 7. Accent 2
                    // repeats style 2's digit layout, and any other accent repeats style 3's
                    // single time text.
                    int topPaddingNew = context.getResources()
                            .getDimensionPixelSize(R.dimen.single_clock_top_padding);
                    doubleTimezoneEnabled = SettingsUtils.isDoubleClockStateCache(AODApplication.getAppContext());
                    if (doubleTimezoneEnabled) {
                        doubleTimezoneViewThree = clockTouchView
                                .findViewById(R.id.location_clock);
                        doubleTimezoneViewThree
                                .setLocation(context.getString(R.string.current_city));
                        bkgTag = clockStyleHelper.getCityName();
                        doubleTimezoneView.setLocation(bkgTag);
                        doubleTimezoneView.updateView(clockStyleHelper.getClockCalendar(),
                                doubleTimezoneEnabled);
                        doubleTimezoneViewThree.updateView(Calendar.getInstance(),
                                doubleTimezoneEnabled);
                        doubleTimezoneViewThree.setVisibility(View.VISIBLE);
                        topPaddingNew -= context.getResources()
                                .getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                        if (!DateFormat.is24HourFormat(context)) {
                            topPaddingNew -= context.getResources()
                                    .getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                        }
                    } else {
                        doubleTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                        doubleTimezoneView.setLocation(null);
                        if (doubleTimezoneViewThree != null) {
                            doubleTimezoneViewThree.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout.LayoutParams lpNew = (RelativeLayout.LayoutParams) clockLayout
                            .getLayoutParams();
                    lpNew.topMargin = topPaddingNew;
                    clockLayout.setLayoutParams(lpNew);
                    LogUtil.info("NightPearlSettingsPreview", "updateClock : " + doubleTimezoneEnabled
                            + " locationClockMinut:" + DateTimeUtils.getMinute(Calendar.getInstance())
                            + " homeHour:"
                            + DateTimeUtils.getHour12(clockStyleHelper.getClockCalendar()));
                }else if (accentIndex == 2) {
                    setHourMinuteDigits(gradientTextOne, gradientTextTwo,
                            gradientTextThree, gradientTextFour);
                    if (DateFormat.is24HourFormat(context)) {
                        amPmText.setVisibility(View.GONE);
                    } else {
                        String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(info);
                    }
                } else {
                    setTimeText(gradientTextView);
                    if (DateFormat.is24HourFormat(context)) {
                        amPmText.setVisibility(View.GONE);
                    } else {
                        String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(info);
                    }
                }
                break;
            case 310:
                bmwClockView.updateView();
                break;
            case 311:
                atomClockView.updateView();
                break;
            case 312:
                cowClockView.updateTime();
                break;
            case 313:
                dynamicSenseClockView.updateView();
                break;
            case 314:
                newAtomClockView.updateTime();
                break;
            case 315:
                newAtomClockSecond.updateTime();
                break;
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
            case 623:
                // Each of these styles picks its digit drawable set. They all share the
                // personalAmPmText handling below.
                if (style == 601) {
                    updateDigitImages(ClockConfig.personal1Drawables);
                } else if (style == 602) {
                    updateDigitImages(ClockConfig.personal2Drawables);
                } else if (style == 603) {
                    updateDigitImages(ClockConfig.personal3Drawables);
                } else if (style == 604) {
                    updateDigitImages(ClockConfig.personal4Drawables);
                } else if (style == 605) {
                    updateDigitImages(ClockConfig.personal5Drawables);
                } else if (style == 607) {
                    updateDigitImages(ClockConfig.personal7Drawables);
                } else if (style == 608) {
                    updateDigitImages(ClockConfig.personal8Drawables);
                } else if (style == 613) {
                    updateDigitImages(ClockConfig.personal13Drawables);
                } else if (style == 614) {
                    updateDigitImages(ClockConfig.personal14Drawables);
                } else if (style == 615) {
                    updateDigitImages(ClockConfig.personal15Drawables);
                } else if (style == 616) {
                    updateDigitImages(ClockConfig.personal16Drawables);
                } else if (style == 618) {
                    updateDigitImages(ClockConfig.personal18Drawables);
                } else if (style == 620) {
                    updateDigitImages(ClockConfig.personal20Drawables);
                } else if (style == 621) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                } else if (style == 622) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                } else if (style == 623) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                }
                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624:
                int degreeHourNew = Integer.parseInt(timeInfo.substring(0, 2)) % 12;
                int degreeMinNew = Integer.parseInt(timeInfo.substring(3));
                backgroundGradientImage.setRotation(0.0f);
                backgroundGradientImage.setRotation(degreeHourNew * 30 + degreeMinNew / 2.0f);

                colorGradientImage.setRotation(0.0f);
                colorGradientImage.setRotation(degreeMinNew * 6.0f);

                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            // Style 609 only swaps its digit images and never touches the AM/PM label.
            case 609:
                updateDigitImages(ClockConfig.personal9Drawables);
                break;
            case 700:
                updateDigitImages(ClockConfig.styleDynamic1Drawables);
                if (DateFormat.is24HourFormat(context)) {
                    amPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    amPmText.setVisibility(View.VISIBLE);
                    amPmText.setText(info);
                }
                break;
            case 701:
            case 702:
                if (style == 701) {
                    updateDigitImages(ClockConfig.style2NexDrawables);
                } else {
                    updateDigitImages(ClockConfig.styleDynamic3Drawables);
                }
                if (DateFormat.is24HourFormat(context)) {
                    personalAmPmText.setVisibility(View.GONE);
                } else {
                    String info = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    personalAmPmText.setVisibility(View.VISIBLE);
                    personalAmPmText.setText(info);
                }
                break;
            // Styles not listed above fall back to clockStyleType. The initial -1 matches no inner
            // case, so nothing is drawn until that field is set.
            default:
                // These parses use the same "HH?mm" layout assumption as the analog cases.
                int hour = Integer.parseInt(timeInfo.substring(0, 2));
                int minute = Integer.parseInt(timeInfo.substring(3));

                switch (clockStyleType) {
                    case 1:
                        boolean mode = DateFormat.is24HourFormat(context);
                        LogUtil.info("NightPearlSettingsPreview", "updateContent: is24HourFormat = " + mode);
                        if (!mode) {
                            // Converts to a 12-hour value where 0 becomes 12, so 00 gives 12 and
                            // 13 gives 1. The first hour digit is hidden for 1 to 9. In 24-hour
                            // mode its visibility is left as it was.
                            int hourView = hour % 12;
                            if (hourView == 0) {
                                hourView = 12;
                            }
                            if (hourView < 10) {
                                digitalIconOne.setVisibility(View.GONE);
                            } else {
                                digitalIconOne.setVisibility(View.VISIBLE);
                            }
                        }
                    // Case 1 has no break, so after setting the leading-digit visibility it also
                    // runs case 2's AM/PM handling and digit drawing.
                    case 2:
                        boolean is24HourFormat = DateFormat.is24HourFormat(context);
                        LogUtil.info("NightPearlSettingsPreview", "updateContent: is24HourFormat = " + is24HourFormat);
                        if (is24HourFormat) {
                            // INVISIBLE, unlike the GONE used by other styles, keeps the AM/PM
                            // slot's space in the layout.
                            amPmText.setVisibility(View.INVISIBLE);
                        } else {
                            amPmText.setVisibility(View.VISIBLE);
                            String ampm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                            amPmText.setText(ampm);

                            // The same 12-hour conversion is applied before the hour is split into
                            // digits, so 0 is drawn as "12", never as "00".
                            hour = hour % 12;
                            if (hour == 0) {
                                hour = 12;
                            }
                        }

                        //时首位
                        int timeHourFirst = hour / 10;
                        Bitmap localBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeHourFirst, 0));
                        // If the digit bitmap cannot be loaded, the previous image stays on
                        // screen.
                        if (localBitmap != null) {
                            digitalIconOne.setImageBitmap(localBitmap);
                        }

                        //时第二位
                        int timeHourSecond = hour % 10;
                        Bitmap localBitmapTwo = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeHourSecond, 0));
                        if (localBitmapTwo != null) {
                            digitalIconTwo.setImageBitmap(localBitmapTwo);
                        }

                        //分首位
                        int timeMinuteFirst = minute / 10;
                        Bitmap localBitmapThree = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeMinuteFirst, 0));
                        if (localBitmapThree != null) {
                            digitalIconThree.setImageBitmap(localBitmapThree);
                        }

                        //分第二位
                        int timeMinuteSecond = minute % 10;
                        Bitmap localBitmapFour = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, timeMinuteSecond, 0));
                        if (localBitmapFour != null) {
                            digitalIconFour.setImageBitmap(localBitmapFour);
                        }

                        break;
                    case 3:
                        // The hour hand gets 30 degrees per hour plus half a degree per minute,
                        // e.g. 9:20 gives 270 + 10 = 280. The minute hand below gets 6 degrees per
                        // minute.
                        float hourDegree = hour % 12 * 30;
                        float degreePerHourNew = minute;

                        digitalIconSix.setRotation(0.0f);
                        digitalIconSix.setRotation(hourDegree + degreePerHourNew / 2.0f);

                        // 分针
                        digitalIconSeven.setRotation(0.0f);
                        digitalIconSeven.setRotation(degreePerHourNew * 6.0f);
                        break;
                    case 4:
                        if (onlineStyleView != null) {
                            onlineStyleView.updateContent();
                        }
                        break;
                    default:
                        break;
                }
        }
    }

}
