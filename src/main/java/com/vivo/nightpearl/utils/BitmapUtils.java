/*
 * Renders clock-style previews as rounded Bitmaps. A style number picks an inflated layout or a
 * custom clock view, which is filled with the current time, date, battery and background.
 * getBitmap then measures it at a fixed size, applies the style's colors, captures its drawing
 * cache, scales it to the item size and clips the corners. Static fields hold the last options
 * passed through createBitmapWithStyle and the custom text setters. Those fields are read only for
 * some render types (3 and 5 for most options, 3 for color and positions, any type but 0 for style
 * 0's list and style 305's text); other types read PrefsUtils and SettingsUtils. The setters must
 * therefore run before the render they should affect, and every caller shares one set of fields.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.FtBuild;
import android.text.format.DateFormat;
import android.util.FtFeature;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.StyleTypeValueSettingsBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BehaviorClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientLinearLayout;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.ImageStyleView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.TigerClockView;
import com.vivo.nightpearl.view.WordsLayout;
import com.vivo.nightpearl.view.XEdgeClockView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so there is one copy of the render options for the whole process, and
 * each render reads whatever the latest setter or createBitmapWithStyle call left there.
 */
public class BitmapUtils {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "BitmapUtils";

    /**
     * Background index used instead of the saved preference when type is 3 or 5. Only values 2 to
     * 14 select a drawable, and only for the digital and analog styles handled near the end of
     * createStyleBitmap, and not for type 5.
     */
    private static int background = 1;

    /**
     * Color index for type 3 renders: getBitmap passes it to getStyleColors or straight to a clock
     * view's setColor. Style 305 also reads it for every type except 0. The starting value 1 maps,
     * like any unlisted index, to row 0 of ColorUtils.COLORS.
     */
    private static int color = 1;

    /**
     * Position from the last style options for every style except 301 and 302. createStyleBitmap
     * passes it only to the style-8 NightClockView, and only when type is 3.
     */
    private static int position;

    /**
     * Position stored for style 301 alone, so that saving another style's options never replaces
     * it; read only when style 301 renders with type 3.
     */
    private static int xEdgePosition;

    /**
     * Position stored for style 302 alone, kept apart from position and xEdgePosition for the same
     * reason; read only when style 302 renders with type 3.
     */
    private static int iqooEdgePosition;

    /**
     * One-based dial number used for types 3 and 5 by the dial styles outside 451 to 470. Dial n
     * selects index n-1 of ClockConfig's clock, hour-hand and minute-hand drawable arrays, so it
     * must lie between 1 and their length.
     */
    private static int dial = ClockConfig.maxPageCount;

    /**
     * Chartlet number used for types 3 and 5 by styles outside 490 to 510. Value 0 selects the
     * user-photo path, and n above 0 selects ClockConfig.chartletDrawables[n-1].
     */
    private static int chartlet = ClockConfig.rowCount;

    /**
     * Layout selector for style 309 on types 3 and 5: 1 the style7 layout with its clock views, 2
     * the four-digit style2 family, any other value the style3 layout. The date step also checks
     * it.
     */
    private static int digital = 1;

    /**
     * List drawn by style 0 whenever type is not 0. createBitmapWithStyle and
     * createBitmapWithClockList replace it, and either may set it to null.
     */
    private static List<ClockWidgetBean> clockList = ClockConfig.clockWidgetBeans;

    /**
     * Photo flag copied into selectPhoto on types 3 and 5, for style 303 only with chartlet 0, and
     * for styles 490 and 316 with any chartlet.
     */
    private static boolean selectedPhoto = false;

    /**
     * Text shown by style 305 whenever type is not 0. It keeps its value until setCustomText or
     * the bean overload of createBitmapWithStyle replaces it.
     */
    private static String customText = "";

    /**
     * Style 305 orientation for types other than 0. Values above 2 rotate the text view by 90
     * degrees; 1 and 2 leave it upright.
     */
    private static int customTextOrientation = 1;

    /**
     * Font size for style 305 on types other than 0. The default of 36 matches the fallback used
     * for type 0 before the settings are read.
     */
    private static int customTextSize = 36;

    /**
     * Passed to CustomTextView.setStrokeLevel for style 305 on types other than 0. The bean
     * overload fills it from the settings' text width.
     */
    private static int customTextOffset = 0;

    /**
     * Refreshed from the system 24-hour setting at the start of each createStyleBitmap call. The
     * style 700, 701 and 702 branches read it instead of calling DateFormat again.
     */
    private static boolean is24Hour;


    /**
     * 根据主题配置信息生成bitmap
     *
     * @param style            style
     * @param styleParameter   style properties to render with
     * @param personalPosition online style position
     * @return bitmap bitmap
     */
    public static Bitmap createBitmapWithStyle(int style, SystemStylePropertyBean styleParameter, int personalPosition, int type) {
        // Every option is copied into the shared static fields before rendering. They stay there
        // for later type 3 or 5 renders until the next call replaces them, even when this render
        // itself reads preferences.
        background = styleParameter.getBackground();
        color = styleParameter.getColor();
        // Styles 301 and 302 each write their own position field, and every other style writes the
        // shared one. Saving options for style 301 therefore leaves the positions of 302 and the
        // other styles as they were.
        if (style == 301) {
            xEdgePosition = styleParameter.getPosition();
        } else if (style == 302) {
            iqooEdgePosition = styleParameter.getPosition();
        } else {
            position = styleParameter.getPosition();
        }
        // The bean's list replaces clockList even when it is null. Style 0 then hands that list
        // unchanged to MultipleClockWidget for every type except 0.
        clockList = styleParameter.getClockList();
        dial = styleParameter.getDial();
        chartlet = styleParameter.getChartlet();
        // The photo flag only records whether a photo was chosen. createStyleBitmap still loads
        // the bitmap itself, from PrefsUtils or the cropped settings file.
        selectedPhoto = styleParameter.isSelectedPhoto();

        digital = styleParameter.getDigital();
        // Which of the values just stored are actually used depends on type inside
        // createStyleBitmap and getBitmap. For type 0 the preferences win, and the fields only
        // matter to later calls.
        return createStyleBitmap(style, personalPosition, type);
    }

    /**
     * Same render with the options a style bean carries. Style 305's text options go to the
     * custom text setters first. A null bean, or one without settings, renders the style with the
     * default options.
     */
    public static Bitmap createBitmapWithStyle(int style, ClockStyleBean styleBean, int personalPosition, int type) {
        // A null bean and a bean whose settings are null take the same path: a default
        // SystemStylePropertyBean whose getters decide the fallback options.
        StyleTypeValueSettingsBean settings = styleBean == null ? null : styleBean.getSettingsBean();
        if (settings == null) {
            return createBitmapWithStyle(style, new SystemStylePropertyBean(), personalPosition, type);
        }
        // Only style 305 updates the four custom text fields. For any other style the previous
        // text options remain for the next 305 render.
        if (style == 305) {
            setCustomText(settings.getInputText());
            setCustomTextOrientation(settings.getLayout());
            setCustomTextSize(settings.getTextSize());
            // The settings' text width is stored as the offset, which createStyleBitmap passes on
            // as the stroke level of the custom text view.
            setCustomTextOffset(settings.getTextWidth());
        }
        // The constructor receives color, background, digital, dial, chartlet and location in that
        // order. The photo flag is true for any non-empty photo path, so both a null path and an
        // empty one give false.
        SystemStylePropertyBean property = new SystemStylePropertyBean(settings.getColor(),
                settings.getBackground(), settings.getDigital(), settings.getDial(), settings.getChartlet(),
                settings.getLocation(), !TextUtils.isEmpty(settings.getPhotoPath()),
                settings.getMultipleClockList());
        // The property overload then copies these values into the static fields and renders, so
        // both overloads leave the same shared state behind.
        return createBitmapWithStyle(style, property, personalPosition, type);
    }

    /**
     * Replaces only clockList and renders. Every other shared option keeps what the last call
     * stored, and the new list is drawn only when style is 0 and type is not 0.
     */
    public static Bitmap createBitmapWithClockList(int style, int personalPosition, List<ClockWidgetBean> clockBeans, int type) {
        clockList = clockBeans;
        return createStyleBitmap(style, personalPosition, type);
    }

    /**
     * create system style bitmap
     *
     * @param style            style
     * @param type             render type
     * @param personalPosition online style position
     * @return bitmap bitmap
     */
    public static Bitmap createStyleBitmap(int style, int personalPosition, int type) {
        // Inflation, preference reads and resources all use the application context obtained here.
        // This method also owns the shared steps that run for each style whose switch case breaks
        // rather than returns.
        Context context = AODApplication.getAppContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Stays null until the style switch assigns it. The steps after the switch call
        // findViewById on it, so every case that breaks must set it.
        View view = null;

        // Read once and parsed by substring: characters 0 to 2 are the hour and everything from
        // index 3 on is the minute. For example "09:41" gives hour 9 and minute 41 for the analog
        // hand angles and the chartlet text.
        String time = DateTimeUtils.getCurrentHourMinute();

        // Saved in the shared field for the 700 to 702 branches; the other branches query
        // DateFormat themselves.
        is24Hour = DateFormat.is24HourFormat(context);
        int styleBackground;
        // Defaults for dial and chartlet; both are overwritten on every path below, by preference
        // or by the shared field.
        int styleDial = ClockConfig.maxPageCount;
        int styleChartlet = ClockConfig.rowCount;
        // This local shadows the static field of the same name, which is reached below only as
        // BitmapUtils.digital.
        int digital;
        boolean selectPhoto = false;
        // Types 3 and 5 take their options from the shared fields; every other type reads the
        // options saved per style in PrefsUtils.
        if (type != 3 && type != 5) {
            styleBackground = PrefsUtils.getBackground(context, style);
            styleDial = PrefsUtils.getDial(context, style);
            styleChartlet = PrefsUtils.getChartletByStyle(context, style);
            digital = PrefsUtils.getDigital(context, style);
            // A chartlet value of 0 stands for the user photo. Style 303 shows the photo only with
            // chartlet 0 and a photo stored under 303, while styles 490 and 316 check the photo
            // stored under 303 whatever their chartlet.
            int chartletType = 0;
            //判断是否设置了图片,设置了显示设置的图片，否则显示默认的图片
            if ((style == 303 && styleChartlet == chartletType) && (PrefsUtils.getSelectedPhoto(style) != null)) {
                selectPhoto = true;
            } else if ((style == 490) && (PrefsUtils.getSelectedPhoto(303) != null)) {
                selectPhoto = true;
            } else if ((style == 316) && (PrefsUtils.getSelectedPhoto(303) != null)) {
                selectPhoto = true;
            }
        } else {
            styleBackground = background;
            // Styles 451 to 470 keep reading their own saved dial even on types 3 and 5, so the
            // shared dial field affects only the other dial styles, such as 304.
            if (style >= 451 && style <= 470) {
                styleDial = PrefsUtils.getDial(context, style);
            } else {
                styleDial = dial;
            }
            // Likewise styles 490 to 510 always read their saved chartlet, and the shared chartlet
            // field applies only to the other chartlet styles, such as 303.
            if (style >= 490 && style <= 510) {
                styleChartlet = PrefsUtils.getChartletByStyle(context, style);
            } else {
                styleChartlet = chartlet;
            }
            digital = BitmapUtils.digital;
            // Style 303 takes the shared photo flag only with chartlet 0; styles 490 and 316 take
            // it with any chartlet; every other style keeps false.
            if ((style == 303 && styleChartlet == 0) || (style == 490)) {
                selectPhoto = BitmapUtils.selectedPhoto;
            } else if (style == 316) {
                selectPhoto = BitmapUtils.selectedPhoto;
            }
        }

        // Picks the view for the style. Cases that return hand their view straight to getBitmap
        // and skip every step below. Cases that break go on to the shared notification, time,
        // date, battery and background steps.
        switch (style) {
            case 0: {
                view = inflater.inflate(R.layout.style_multiple_clock, null);
                MultipleClockWidget clockWidget = view.findViewById(R.id.mcw_clock_list);
                clockWidget.setMode(1);
                List<ClockWidgetBean> widgetList;
                // Type 0 draws the saved multiple-clock list from settings; every other type draws
                // the shared clockList.
                if (type == 0) {
                    widgetList = SettingsUtils.getMultipleClockList(context);
                } else {
                    widgetList = clockList;
                }
                clockWidget.setClockBeans(widgetList);
                // With one or two clocks the widget gets a 60dp top margin. A null, empty or
                // longer list keeps the layout's own margin.
                if (widgetList != null && widgetList.size() > 0 && widgetList.size() <= 2) {
                    AodConfigUtils.setViewMargins(clockWidget, 0, DimensUtils.dipToPx(context, 60), 0, 0);
                }
                break;
            }
            case 1:
                return getBitmap(new CalendarClockView(context), context, 1, type);
            case 2:
                // One of three layouts: ROM version 11.0 or later uses the newer layout; from 9.1
                // with the large bold typeface the 9.1 layout; otherwise the base style2 layout.
                // Style 309 with digital 2 repeats the same choice.
                if (FtBuild.getRomVersion() >= 11.0F) {
                    //rom11.0新样式
                    view = inflater.inflate(R.layout.style2_jovios, null);
                } else {
                    if ((FtBuild.getRomVersion() >= 9.1F)
                            && FontUtils.getTypeface(2).equals(FontUtils.LARGE_BOLD_FONT_FAMILY_NAME)) {
                        view = inflater.inflate(R.layout.style2_rom9_1, null);
                    } else {
                        view = inflater.inflate(R.layout.style2, null);
                    }
                }
                break;
            case 3:
                view = inflater.inflate(R.layout.style3, null);
                break;
            case 4:
                view = inflater.inflate(R.layout.style4, null);
                break;
            case 5:
                view = inflater.inflate(R.layout.style5, null);
                break;
            case 6:
                view = inflater.inflate(R.layout.style6, null);
                break;
            case 7:
                view = inflater.inflate(R.layout.style7, null);
                break;
            case 8:
                NightClockView mNightClockView = null;
                // Only type 3 passes the shared position and mode 4 to the view; other types use
                // the two-argument constructor. Either way the view skips the shared steps.
                if (type == 3) {
                    mNightClockView = new NightClockView(context, DoubleTimeZoneUtil.getNightPearlRequest(), position, 4);
                } else {
                    mNightClockView = new NightClockView(context, DoubleTimeZoneUtil.getNightPearlRequest());

                }
                return getBitmap(mNightClockView, context, 8, type);
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // Styles 9 to 21 are built by ImageStyleView from the style and type. In getBitmap
                // they only get a black root, plus the default-text border for style 21.
                view = new ImageStyleView(context, style, type);
                return getBitmap(view, context, style, type);
            case 306:
                view = new SenseClockView(context, 3, 306);
                break;
            case 307:
                view = new SenseClockView(context, 3, 307);
                break;
            case 308:
                view = new StarClockView(context);
                break;
            case 309:
                // The digital value picks the layout: 1 the style7 layout with its clock views, 2
                // the style2 family by the same ROM check as style 2, anything else style3. The
                // fill step after the switch follows the same three cases.
                if (digital == 1) {
                    view = inflater.inflate(R.layout.style7, null);
                } else if (digital == 2) {
                    if (FtBuild.getRomVersion() >= 11.0F) {
                        view = inflater.inflate(R.layout.style2_jovios, null);
                    } else {
                        if ((FtBuild.getRomVersion() >= 9.1F)
                                && FontUtils.getTypeface(2).equals(FontUtils.LARGE_BOLD_FONT_FAMILY_NAME)) {
                            view = inflater.inflate(R.layout.style2_rom9_1, null);
                        } else {
                            view = inflater.inflate(R.layout.style2, null);
                        }
                    }
                } else {
                    view = inflater.inflate(R.layout.style3, null);
                }
                break;
            case 310:
                view = new BmwClockView(context);
                break;
            case 350:
                view = new BehaviorClockView(context);
                break;
            case 311:
                view = new AtomClockView(context, 4);
                break;
            case 312:
                view = new CowClockView(context, 4);
                break;
            case 313:
                view = new DynamicSenseClockView(context, 3, 313);
                break;
            case 314:
                view = new NewAtomClockView(context, 314);
                break;
            case 315:
                view = new NewAtomClockView(context, 315);
                break;
            case 316:
                view = new TigerClockView(context, 4);
                break;
            case 303:
            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500:
                // All chartlet styles share one layout. The photo or drawable and the time text
                // are filled in the second switch.
                view = inflater.inflate(R.layout.chartlet_style, null);
                break;
            case 304:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
                // All dial styles share one layout. The dial and hand drawables and the hand
                // angles are set in the second switch from styleDial.
                view = inflater.inflate(R.layout.dial_style, null);
                break;
            case 301:
                XEdgeClockView xEdgeClockView = null;
                // Type 3 uses the position stored by createBitmapWithStyle with mode 4; other
                // types read the saved position and use mode 0. getBitmap later sizes this style
                // 1.4 times as tall as wide for types 3, 5 and 6.
                if (type == 3) {
                    xEdgeClockView = new XEdgeClockView(context, 4, xEdgePosition);
                } else {
                    int positionIndex = SettingsUtils.getXEdgeClockPosition(context);
                    xEdgeClockView = new XEdgeClockView(context, 0, positionIndex);
                }

                return getBitmap(xEdgeClockView, context, 301, type);
            case 302:
                IqooEdgeClockView iqooEdgeClockView = null;
                // Same split as style 301, with the position kept for style 302. getBitmap sizes
                // this view 1.3 times as tall as wide for types 3, 5 and 6.
                if (type == 3) {
                    iqooEdgeClockView = new IqooEdgeClockView(context, 4, iqooEdgePosition);
                } else {
                    int positionIndex = SettingsUtils.getIqooEdgeClockPosition(context);
                    iqooEdgeClockView = new IqooEdgeClockView(context, 0, positionIndex);
                }

                return getBitmap(iqooEdgeClockView, context, 302, type);
            case 305:
                // The custom text style returns inside this case, so none of the shared steps
                // after the switch reach it. A layout without the text view renders as inflated.
                view = inflater.inflate(R.layout.style_custom_text, null);
                CustomTextView tvCustomText = view.findViewById(R.id.tv_custom_text);
                if (tvCustomText != null) {
                    String text = null;
                    int textType = 1;
                    int textFontSize = 36;
                    int stokeLevel = 0;
                    int colors = 0;

                    // Type 0 reads the saved text options and the saved color; every other type
                    // uses the shared values set through the custom text setters or the bean
                    // overload.
                    if (type == 0) {
                        text = SettingsUtils.getCustomTextInput(context);
                        textType = SettingsUtils.getCustomTextType(context);
                        textFontSize = SettingsUtils.getCustomTextSize(context);
                        stokeLevel = SettingsUtils.getCustomTextWidth(context);
                        colors = PrefsUtils.getColor(context, style);
                    } else {
                        text = customText;
                        textType = customTextOrientation;
                        textFontSize = customTextSize;
                        stokeLevel = customTextOffset;
                        colors = color;
                    }

                    // Orientation above 2 turns the text view 90 degrees, and 1 or 2 keep it
                    // upright. The rotation is set in both branches because the view may carry a
                    // rotation from its layout.
                    if (textType > 2) {
                        tvCustomText.setRotation(90);
                    } else {
                        tvCustomText.setRotation(0);
                    }
                    tvCustomText.setDisplayText(text);
                    tvCustomText.setDisplayType(textType);
                    tvCustomText.setFontSize(textFontSize);
                    tvCustomText.setStrokeLevel(stokeLevel);
                    // The color index goes through getStyleColors, so index 2 gives COLORS[1],
                    // while 0, 1 and unknown indexes give row 0.
                    tvCustomText.setGradientColors(getStyleColors(colors));
                    tvCustomText.setFrameVisibility(false);
                    // A 45dp top margin places the text below the top of the preview area.
                    AodConfigUtils.setViewMargins(tvCustomText, 0, DimensUtils.dipToPx(context, 45), 0, 0);
                }
                return getBitmap(view, context, style, type);
            case 601:
                view = inflater.inflate(R.layout.style_personal_1, null);
                break;
            case 602:
                view = inflater.inflate(R.layout.style_personal_2, null);
                break;
            case 603:
                view = inflater.inflate(R.layout.style_personal_3, null);
                break;
            case 604:
                view = inflater.inflate(R.layout.style_personal_4, null);
                break;
            case 605:
                view = inflater.inflate(R.layout.style_personal_5, null);
                break;
            case 606:
                view = inflater.inflate(R.layout.style_personal_6, null);
                break;
            case 607:
                view = inflater.inflate(R.layout.style_personal_7, null);
                break;
            case 608:
                view = inflater.inflate(R.layout.style_personal_8, null);
                break;
            case 609:
                view = inflater.inflate(R.layout.style_personal_9, null);
                break;
            case 610:
                view = inflater.inflate(R.layout.style_personal_10, null);
                break;
            case 611:
                view = inflater.inflate(R.layout.style_personal_11, null);
                break;
            case 612:
                view = inflater.inflate(R.layout.style_personal_12, null);
                break;
            case 613:
                view = inflater.inflate(R.layout.style_personal_13, null);
                break;
            case 614:
                view = inflater.inflate(R.layout.style_personal_14, null);
                break;
            case 615:
                view = inflater.inflate(R.layout.style_personal_15, null);
                break;
            case 616:
                view = inflater.inflate(R.layout.style_personal_16, null);
                break;
            case 617:
                view = inflater.inflate(R.layout.style_personal_17, null);
                break;
            case 618:
                view = inflater.inflate(R.layout.style_personal_18, null);
                break;
            case 619:
                view = inflater.inflate(R.layout.style_personal_19, null);
                break;
            case 620:
                view = inflater.inflate(R.layout.style_personal_20, null);
                break;
            case 621:
                view = inflater.inflate(R.layout.style_personal_21, null);
                break;
            case 622:
                view = inflater.inflate(R.layout.style_personal_22, null);
                break;
            case 623:
                view = inflater.inflate(R.layout.style_personal_23, null);
                break;
            case 624:
                view = inflater.inflate(R.layout.style_personal_24, null);
                break;
            case 700:
                view = inflater.inflate(R.layout.style_dynamic_1, null);
                break;
            case 701:
                view = inflater.inflate(R.layout.style_dynamic_2, null);
                break;
            case 702:
                view = inflater.inflate(R.layout.style_dynamic_3, null);
                break;
            default:
                // Any other style is treated as an online style, and its pattern comes from the
                // manifest at personalPosition. Patterns 1 to 4 pick a layout only; their digits
                // and images are filled in createOnlineBitmap.
                int pattern = AodConfigUtils.getOnlineAODPattern(personalPosition);
                switch (pattern) {
                    case 1:
                        view = inflater.inflate(R.layout.online_pattern1, null);
                        break;
                    case 2:
                        view = inflater.inflate(R.layout.online_pattern2, null);
                        break;
                    case 3:
                        view = inflater.inflate(R.layout.online_pattern3, null);
                        break;
                    case 4:
                        view = inflater.inflate(R.layout.online_pattern4, null);
                        break;
                    default:
                        view = inflater.inflate(R.layout.style7, null);
                        // Any other pattern falls back to the style7 layout and rewrites style to
                        // 7. The second switch and getBitmap then fill and color it as style 7.
                        style = 7;
                        break;
                }
                break;
        }

        // Outside type 3 the four notification slots get their preview icons; style 609 skips this
        // step. The step further down later sets these slots INVISIBLE again for the same types.
        if (type != 3 && style != 8 && style != 609) {
            GradientImageView imageViewNotification0 = view.findViewById(R.id.iv_notification_0);
            GradientImageView imageViewNotification1 = view.findViewById(R.id.iv_notification_1);
            GradientImageView imageViewNotification2 = view.findViewById(R.id.iv_notification_2);
            GradientImageView imageViewNotification3 = view.findViewById(R.id.iv_notification_3);
            imageViewNotification0.setImageResource(R.drawable.notification_phone_call_style_setting);
            imageViewNotification1.setImageResource(R.drawable.notification_short_message_style_setting);
            imageViewNotification2.setImageResource(R.drawable.notification_wechat_style_setting);
            imageViewNotification3.setImageResource(R.drawable.notification_qq_style_setting);
        }

        // Filled by setDigitImages for the image-digit styles, in hour-tens, hour-units,
        // minute-tens, minute-units order.
        GradientImageView[] digitViews = new GradientImageView[4];
        switch (style) {
            // Digits go to four text views with the style-2 typeface. In 12-hour mode the AM/PM
            // label is shown; in 24-hour mode it is INVISIBLE, which keeps its space in the
            // layout.
            case 2: {
                boolean is24hourFormat = DateFormat.is24HourFormat(context);
                GradientTextView tvAmpmAligin = view.findViewById(R.id.tv_am_pm_aligin_drawable_time);

                GradientTextView tvHour1 = view.findViewById(R.id.tv_time_hour_first_num);
                GradientTextView tvHour2 = view.findViewById(R.id.tv_time_hour_second_num);
                GradientTextView tvMin1 = view.findViewById(R.id.tv_time_minute_first_num);
                GradientTextView tvMin2 = view.findViewById(R.id.tv_time_minute_second_num);
                FontUtils.applyTypeface(2, false, tvHour1, tvHour2, tvMin1, tvMin2);
                if (!is24hourFormat) {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvAmpmAligin.setTypeface(FontUtils.defaultTypeface);
                    tvAmpmAligin.setVisibility(View.VISIBLE);
                    tvAmpmAligin.setText(amPmText);
                } else {
                    tvAmpmAligin.setVisibility(View.INVISIBLE);
                }

                setTimeDigits(tvHour1, tvHour2, tvMin1, tvMin2);
                break;
            }
            // The whole time goes into one text view through setTime. In 24-hour mode the AM/PM
            // label is GONE, so it takes no space, unlike style 2.
            case 3: {
                boolean is24hourFormat = DateFormat.is24HourFormat(context);
                GradientTextView tvAmpm = view.findViewById(R.id.tv_am_pm);

                GradientTextView tvTime = view.findViewById(R.id.tv_time);
                FontUtils.applyTypeface(3, false, tvTime);
                setTime(tvTime);

                if (is24hourFormat) {
                    tvAmpm.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvAmpm.setTypeface(FontUtils.defaultTypeface);
                    tvAmpm.setVisibility(View.VISIBLE);
                    tvAmpm.setText(amPmText);
                }
                break;
            }
            case 4:
            case 5:
            case 6: {
                GradientFrameLayout timeAmpm = view.findViewById(R.id.time_am_pm);
                GradientImageView hourHand = view.findViewById(R.id.iv_hour_hand);
                GradientImageView minuteHand = view.findViewById(R.id.iv_minute_hand);

                // The hour hand moves 30 degrees per hour plus half a degree per minute; the
                // minute hand moves 6 degrees per minute. For example 09:41 gives 270 + 20.5 =
                // 290.5 and 246 degrees, and 14:30 gives 60 + 15 = 75 and 180.
                int hour = Integer.parseInt(time.substring(0, 2));
                hour = hour % 12;
                float minute = Integer.parseInt(time.substring(3));
                hourHand.setRotation(hour * 30f + minute / 2);
                minuteHand.setRotation(minute * 6);
                break;
            }
            case 7: {
                // The home clock view is always updated. The second clock view is shown only when
                // the double-clock check passes.
                DoubleTimezoneView homeClock = view.findViewById(R.id.home_clock);

                DoubleTimeZoneUtil doubleTimeZoneUtil = DoubleTimeZoneUtil.getInstance(context);
                boolean isDoubleClock = doubleTimeZoneUtil.shouldShowDoubleClock(false, false);
                // In double-clock mode the local view shows the current time under the localized
                // current-city label, and the home view shows the other city and its calendar.
                if (isDoubleClock) {
                    DoubleTimezoneView localClock = view.findViewById(R.id.location_clock);
                    localClock.setVisibility(View.VISIBLE);
                    localClock.setLocation(context.getString(R.string.current_city));
                    localClock.updateView(Calendar.getInstance(), true);

                    homeClock.setLocation(doubleTimeZoneUtil.getCityName());
                    homeClock.updateView(doubleTimeZoneUtil.getClockCalendar(), true);

                    // The container's top margin becomes the difference of two dimensions, less
                    // the AM/PM height in 12-hour mode. For example 120px minus 40px gives 80, and
                    // with a 20px AM/PM height in 12-hour mode it gives 60.
                    int offset = context.getResources().getDimensionPixelSize(R.dimen.single_clock_top_padding) -
                            context.getResources().getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                    if (!DateFormat.is24HourFormat(context)) {
                        offset = offset - context.getResources().getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                    }
                    GradientRelativeLayout homeBottomContainer = view.findViewById(R.id.gradient_root_without_background);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBottomContainer.getLayoutParams();
                    params.topMargin = offset;
                    homeBottomContainer.setLayoutParams(params);
                } else {
                    // In single-clock mode only the home view shows, with the current calendar and
                    // false as the double-clock flag.
                    homeClock.updateView(Calendar.getInstance(), false);
                }
                break;
            }
            case 309:
                // Style 309 repeats the fill code of style 7, 2 or 3, matching the layout that
                // digital chose in the first switch.
                if (digital == 1) {
                    DoubleTimezoneView homeClock = view.findViewById(R.id.home_clock);

                    DoubleTimeZoneUtil doubleTimeZoneUtil = DoubleTimeZoneUtil.getInstance(context);
                    boolean isDoubleClock = doubleTimeZoneUtil.shouldShowDoubleClock(false, false);
                    if (isDoubleClock) {
                        DoubleTimezoneView localClock = view.findViewById(R.id.location_clock);
                        localClock.setVisibility(View.VISIBLE);
                        localClock.setLocation(context.getString(R.string.current_city));
                        localClock.updateView(Calendar.getInstance(), true);

                        homeClock.setLocation(doubleTimeZoneUtil.getCityName());
                        homeClock.updateView(doubleTimeZoneUtil.getClockCalendar(), true);

                        int offset = context.getResources().getDimensionPixelSize(R.dimen.single_clock_top_padding) -
                                context.getResources().getDimensionPixelSize(R.dimen.double_clock_dispatch_y);
                        if (!DateFormat.is24HourFormat(context)) {
                            offset = offset - context.getResources().getDimensionPixelSize(R.dimen.height_double_clock_ampm);
                        }
                        GradientRelativeLayout homeBottomContainer = view.findViewById(R.id.gradient_root_without_background);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeBottomContainer.getLayoutParams();
                        params.topMargin = offset;
                        homeBottomContainer.setLayoutParams(params);
                    } else {
                        homeClock.updateView(Calendar.getInstance(), false);
                    }
                } else if (digital == 2) {
                    boolean is24hourFormat = DateFormat.is24HourFormat(context);
                    GradientTextView tvAmpmAligin = view.findViewById(R.id.tv_am_pm_aligin_drawable_time);

                    GradientTextView tvHour1 = view.findViewById(R.id.tv_time_hour_first_num);
                    GradientTextView tvHour2 = view.findViewById(R.id.tv_time_hour_second_num);
                    GradientTextView tvMin1 = view.findViewById(R.id.tv_time_minute_first_num);
                    GradientTextView tvMin2 = view.findViewById(R.id.tv_time_minute_second_num);
                    FontUtils.applyTypeface(2, false, tvHour1, tvHour2, tvMin1, tvMin2);

                    if (is24hourFormat) {
                        tvAmpmAligin.setVisibility(View.INVISIBLE);
                    } else {
                        String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        tvAmpmAligin.setTypeface(FontUtils.defaultTypeface);
                        tvAmpmAligin.setVisibility(View.VISIBLE);
                        tvAmpmAligin.setText(amPmText);
                    }
                    setTimeDigits(tvHour1, tvHour2, tvMin1, tvMin2);
                } else {
                    boolean is24hourFormat = DateFormat.is24HourFormat(context);
                    GradientTextView tvAmpm = view.findViewById(R.id.tv_am_pm);

                    GradientTextView tvTime = view.findViewById(R.id.tv_time);
                    FontUtils.applyTypeface(3, false, tvTime);
                    setTime(tvTime);

                    if (is24hourFormat) {
                        tvAmpm.setVisibility(View.GONE);
                    } else {
                        String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        tvAmpm.setTypeface(FontUtils.defaultTypeface);
                        tvAmpm.setVisibility(View.VISIBLE);
                        tvAmpm.setText(amPmText);
                    }
                }
                break;
            case 316: {
                LogUtil.info(TAG, "test2 " + selectPhoto);
                // The cast relies on case 316 above having built a TigerClockView. The photo
                // stored under 316 is passed only when selectPhoto is true, and null otherwise.
                TigerClockView tigerClockView = (TigerClockView) view;
                if (tigerClockView != null) {
                    if (!selectPhoto) {
                        tigerClockView.setTigerBackground(null, false);
                    } else {
                        tigerClockView.setTigerBackground(PrefsUtils.getSelectedPhoto(316), false);
                    }
                }
                break;
            }
            case 303:
            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500: {
                TextView tvTimeChartlet = view.findViewById(R.id.tv_time_chartlet);
                FontUtils.applyTypeface(303, false, tvTimeChartlet);

                TextView tvTimePersonal = view.findViewById(R.id.tv_am_pm_personal);

                ImageView ivBackground = view.findViewById(R.id.iv_background);

                RelativeLayout chartletLayout = view.findViewById(R.id.chartlet_layout);
                // Chartlet 0 shrinks the layout to 80% and moves it 18dp down. It then shows the
                // user photo, or the add-photo view when no photo is chosen. Any other value n
                // uses chartletDrawables[n-1], so n must lie between 1 and that array's length.
                if (styleChartlet == 0) {
                    chartletLayout.setScaleX(0.8f);
                    chartletLayout.setScaleY(0.8f);
                    chartletLayout.setTranslationY(DimensUtils.dipToPx(AODApplication.getAppContext(), 18));
                    ImageView ivAddUserDefinedPhoto = view.findViewById(R.id.iv_add_user_defined_photo);
                    if (selectPhoto) {
                        // When FileUtils.isAodSupported() is true the photo always comes from
                        // PrefsUtils. Otherwise type 3 reads the cropped settings photo file and
                        // other types read PrefsUtils.
                        if (FileUtils.isAodSupported()) {
                            ivBackground.setImageBitmap(PrefsUtils.getSelectedPhoto(303));
                        } else {
                            if (type == 3) {
                                ivBackground.setImageBitmap(FileUtils.getCropPhotoBitmap(FileUtils.settingsCropName));
                            } else {
                                ivBackground.setImageBitmap(PrefsUtils.getSelectedPhoto(303));
                            }
                        }
                        ivBackground.setVisibility(View.VISIBLE);
                        ivAddUserDefinedPhoto.setVisibility(View.GONE);
                    } else {
                        ivBackground.setVisibility(View.GONE);
                        ivAddUserDefinedPhoto.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivBackground.setImageResource(ClockConfig.chartletDrawables[styleChartlet - 1]);
                }

                // 12-hour mode rebuilds the text without a leading zero and shows the AM/PM label.
                // For example "00:05" becomes 12:05 and "13:07" becomes 1:07.
                if (DateFormat.is24HourFormat(context)) {
                    tvTimeChartlet.setText(time);
                    tvTimePersonal.setVisibility(View.GONE);
                } else {
                    int hour = Integer.parseInt(time.substring(0, 2));
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    hour = hour % 12;
                    hour = hour == 0 ? 12 : hour;
                    tvTimeChartlet.setText(hour + time.substring(2));
                    tvTimePersonal.setVisibility(View.VISIBLE);
                    tvTimePersonal.setText(amPmText);
                }
                break;
            }
            case 304:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460: {
                GradientFrameLayout timeAmpm = view.findViewById(R.id.time_am_pm);
                GradientImageView hourHand = view.findViewById(R.id.iv_hour_hand);
                GradientImageView minuteHand = view.findViewById(R.id.iv_minute_hand);
                GradientImageView clock = view.findViewById(R.id.iv_clock);

                // styleDial is one-based and shared by the three arrays: dial 1 takes index 0 of
                // each, so the dial, hour hand and minute hand always come from the same set.
                clock.setImageResource(ClockConfig.clockStyleDrawables[styleDial - 1]);
                hourHand.setImageResource(ClockConfig.hourHandDrawables[styleDial - 1]);
                minuteHand.setImageResource(ClockConfig.minuteHandDrawables[styleDial - 1]);

                int hour = Integer.parseInt(time.substring(0, 2));
                hour = hour % 12;
                float minute = Integer.parseInt(time.substring(3));
                hourHand.setRotation(hour * 30f + minute / 2);
                minuteHand.setRotation(minute * 6);

                TextView tvTimePersonal = view.findViewById(R.id.tv_am_pm_personal);
                // The AM/PM label of the dial styles gets the default typeface and light gray
                // text, then hides in 24-hour mode.
                tvTimePersonal.setTypeface(FontUtils.defaultTypeface);
                tvTimePersonal.setTextColor(Color.LTGRAY);
                if (DateFormat.is24HourFormat(context)) {
                    tvTimePersonal.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvTimePersonal.setVisibility(View.VISIBLE);
                    tvTimePersonal.setText(amPmText);
                }
                break;
            }
            case 601:
            case 603:
            case 608:
            case 613:
            case 616:
            case 620:
            case 621:
            case 622:
            case 623: {
                boolean is24hourFormat = DateFormat.is24HourFormat(context);

                // Each style picks its own digit drawable table for setDigitImages. Styles 621,
                // 622 and 623 share the personal23 digits, and the separator chain below does the
                // same for them.
                if (style == 603) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal3Drawables);
                } else if (style == 608) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal8Drawables);
                } else if (style == 601) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal1Drawables);
                } else if (style == 613) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal13Drawables);
                } else if (style == 616) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal16Drawables);
                } else if (style == 620) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal20Drawables);
                } else if (style == 621) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal23Drawables);
                } else if (style == 622) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal23Drawables);
                } else if (style == 623) {
                    setDigitImages(view, digitViews, context, ClockConfig.personal23Drawables);
                }

                GradientImageView digitSplite = view.findViewById(R.id.double_clock_hour_minit_split);

                if (style == 603) {
                    digitSplite.setImageResource(R.drawable.personal3_drawable_split);
                } else if (style == 608) {
                    digitSplite.setImageResource(R.drawable.personal8_drawable_split);
                } else if (style == 601) {
                    digitSplite.setImageResource(R.drawable.personal1_drawable_split);
                } else if (style == 613) {
                    digitSplite.setImageResource(R.drawable.personal13_drawable_split);
                } else if (style == 616) {
                    digitSplite.setImageResource(R.drawable.personal16_drawable_split);
                } else if (style == 621) {
                    digitSplite.setImageResource(R.drawable.personal23_drawable_split);
                } else if (style == 622) {
                    digitSplite.setImageResource(R.drawable.personal23_drawable_split);
                } else if (style == 623) {
                    digitSplite.setImageResource(R.drawable.personal23_drawable_split);
                }
                // The separator gets an empty color array, as setDigitImages gives each digit
                // view.
                digitSplite.setColors(new int[]{});

                TextView tvAmPm = view.findViewById(R.id.tv_am_pm_personal);

                if (is24hourFormat) {
                    tvAmPm.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvAmPm.setTypeface(FontUtils.defaultTypeface);
                    tvAmPm.setVisibility(View.VISIBLE);
                    tvAmPm.setText(amPmText);
                    tvAmPm.setTextColor(Color.LTGRAY);
                }
                break;
            }
            case 602:
            case 604:
            case 605:
            case 607:
            case 614:
            case 615:
            case 618: {
                boolean is24hourFormat = DateFormat.is24HourFormat(context);
                // These styles fill a local array rather than digitViews; nothing after this case
                // reads either array.
                GradientImageView[] personalDigitViews = new GradientImageView[4];
                if (style == 602) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal2Drawables);
                } else if (style == 604) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal4Drawables);
                } else if (style == 605) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal5Drawables);
                } else if (style == 607) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal7Drawables);
                } else if (style == 614) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal14Drawables);
                } else if (style == 615) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal15Drawables);
                } else if (style == 618) {
                    setDigitImages(view, personalDigitViews, context, ClockConfig.personal18Drawables);
                }

                TextView tvAmPm = view.findViewById(R.id.tv_am_pm_personal);
                if (!is24hourFormat) {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvAmPm.setTypeface(FontUtils.defaultTypeface);
                    tvAmPm.setVisibility(View.VISIBLE);
                    tvAmPm.setText(amPmText);
                    tvAmPm.setTextColor(Color.LTGRAY);
                } else {
                    // Unlike the previous group, 24-hour mode leaves this AM/PM label INVISIBLE
                    // rather than GONE, so its space is kept.
                    tvAmPm.setVisibility(View.INVISIBLE);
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
                boolean is24hourFormat = DateFormat.is24HourFormat(context);

                GradientFrameLayout timeAmpm = view.findViewById(R.id.time_am_pm);
                GradientImageView clock = view.findViewById(R.id.iv_clock);
                GradientImageView hourHand = view.findViewById(R.id.iv_hour_hand);
                GradientImageView minuteHand = view.findViewById(R.id.iv_minute_hand);
                // When DeviceUtils reports Android 9 or later and FtFeature reports the feature
                // named here, both hands get setNightMode with 0. An exception is logged and
                // rendering continues.
                if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                    try {
                        DeviceUtils.getInstance().setNightMode(hourHand, 0);
                        DeviceUtils.getInstance().setNightMode(minuteHand, 0);
                    } catch (Exception e) {
                        LogUtil.error(TAG, "e:" + e);
                    }
                }

                int hour = Integer.parseInt(time.substring(0, 2));
                hour = hour % 12;
                float minute = Integer.parseInt(time.substring(3));
                hourHand.setRotation(hour * 30f + minute / 2);
                minuteHand.setRotation(minute * 6);

                // Empty color arrays go to the time group, both hands and the dial of these
                // personal analog styles.
                timeAmpm.setColors(new int[]{});
                hourHand.setColors(new int[]{});
                minuteHand.setColors(new int[]{});
                clock.setColors(new int[]{});

                TextView tvTimePersonal = view.findViewById(R.id.tv_am_pm_personal);
                if (is24hourFormat) {
                    tvTimePersonal.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvTimePersonal.setTypeface(FontUtils.defaultTypeface);
                    tvTimePersonal.setVisibility(View.VISIBLE);
                    tvTimePersonal.setText(amPmText);
                    tvTimePersonal.setTextColor(Color.LTGRAY);
                }
                break;
            }
            case 609: {
                // Style 609 shows image digits and its separator only. It has no AM/PM label, and
                // the date, battery and notification steps below skip it.
                setDigitImages(view, digitViews, context, ClockConfig.personal9Drawables);
                GradientImageView digitSplite = view.findViewById(R.id.double_clock_hour_minit_split);
                digitSplite.setImageResource(R.drawable.personal9_drawable_split);
                digitSplite.setColors(new int[]{});
                break;
            }
            case 700: {
                setDigitImages(view, digitViews, context, ClockConfig.styleDynamic1Drawables);

                GradientTextView tvAmPm = view.findViewById(R.id.tv_am_pm);
                // Style 700 reads the shared is24Hour, which was set at the start of this call,
                // instead of querying DateFormat again.
                if (is24Hour) {
                    tvAmPm.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvAmPm.setTypeface(FontUtils.defaultTypeface);
                    tvAmPm.setVisibility(View.VISIBLE);
                    tvAmPm.setText(amPmText);
                }
                break;
            }
            case 701:
            case 702: {
                // 701 uses the style2Nex digit table and 702 the dynamic3 table. Both hide the
                // AM/PM label as INVISIBLE in 24-hour mode.
                if (style == 701) {
                    setDigitImages(view, digitViews, context, ClockConfig.style2NexDrawables);
                } else {
                    setDigitImages(view, digitViews, context, ClockConfig.styleDynamic3Drawables);
                }

                TextView tvAmPm = view.findViewById(R.id.tv_am_pm_personal);

                if (!is24Hour) {
                    String amPmText = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                    tvAmPm.setTypeface(FontUtils.defaultTypeface);
                    tvAmPm.setVisibility(View.VISIBLE);
                    tvAmPm.setText(amPmText);
                } else {
                    tvAmPm.setVisibility(View.INVISIBLE);
                }
                break;
            }
            default:
                break;
        }

        // The root is painted black whenever the layout has one; getBitmap repeats this for most
        // style groups.
        View rootView = view.findViewById(R.id.root);

        if (rootView != null) {
            rootView.setBackgroundColor(Color.BLACK);
        }

        Typeface typeface = FontUtils.defaultTypeface;

        // The date step skips styles 7, 609, 0 and 309 with digital 1, whose layouts show no plain
        // date. Style 3, style 700 and style 309 with digital 3 split date and weekday into two
        // views; the others show the date with its weekday in one view and hide the weekday view.
        if ((style != 7)
                && (style != 609)
                && (style != 0)
                && (!((digital == 1) && (style == 309)))) {
            TextView tvDate = view.findViewById(R.id.tv_date);
            TextView tvDayOfWeek = view.findViewById(R.id.tv_day_of_week);
            if ((style == 3)
                    || (style == 700)
                    || ((style == 309)
                    && (digital == 3))) {
                tvDate.setText(DateTimeUtils.getDateWithoutYear());
                tvDayOfWeek.setText(DateTimeUtils.getWeekdayName(context));
            } else {
                tvDate.setText(DateTimeUtils.getDateWithWeek(context));
                tvDayOfWeek.setVisibility(View.GONE);
            }
            tvDate.setTypeface(typeface);
            tvDayOfWeek.setTypeface(typeface);
        }

        // Battery show type 1 displays the outer battery group, and 2 the inner group in bold. Any
        // other value shows the outer group with its percentage text hidden.
        if (style != 609) {
            if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
                LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
                tvBatteryPercent.setTypeface(typeface);
                ll.setVisibility(View.VISIBLE);
            } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
                LinearLayout ll = view.findViewById(R.id.battery_layout_inside);
                TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_inside);
                tvBatteryPercent.setTypeface(Typeface.DEFAULT_BOLD);
                ll.setVisibility(View.VISIBLE);
            } else {
                LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
                ll.setVisibility(View.VISIBLE);
                tvBatteryPercent.setVisibility(View.GONE);
            }

            // Outside type 3 the notification slots are hidden again after their icons were set.
            // Slots 0 and 1 are hidden when DeviceUtils reports an overseas device, and all four
            // otherwise.
            if (type != 3) {
                GradientImageView imageViewNotification0 = view.findViewById(R.id.iv_notification_0);
                GradientImageView imageViewNotification1 = view.findViewById(R.id.iv_notification_1);
                GradientImageView imageViewNotification2 = view.findViewById(R.id.iv_notification_2);
                GradientImageView imageViewNotification3 = view.findViewById(R.id.iv_notification_3);
                if (DeviceUtils.getInstance().isOverseas()) {
                    imageViewNotification0.setVisibility(View.INVISIBLE);
                    imageViewNotification1.setVisibility(View.INVISIBLE);
                } else {
                    imageViewNotification0.setVisibility(View.INVISIBLE);
                    imageViewNotification1.setVisibility(View.INVISIBLE);
                    imageViewNotification2.setVisibility(View.INVISIBLE);
                    imageViewNotification3.setVisibility(View.INVISIBLE);
                }

            }
        }

        // The digital and analog styles take background index 2 to 14 as
        // backgroundDrawablesA[index - 2] at 85% alpha, so index 5 picks entry 3. The loop stops
        // at the first match, which gives the same result as indexing directly. Type 5 and other
        // indexes keep the layout's background.
        if ((style >= 2) && (style <= 7)
                || (style == 304)
                || (style == 309)
                || StyleSettings.analogStyleIds.contains(style)) {
            if (type != 5) {
                if ((styleBackground >= 2) && (styleBackground <= 14)) {
                    ImageView ivBackground = view.findViewById(R.id.iv_background);

                    for (int i = 2; i <= 14; i++) {
                        if (styleBackground == i) {
                            ivBackground.setAlpha(0.85f);
                            ivBackground.setImageResource(ClockConfig.backgroundDrawablesA[i - 2]);
                            break;
                        }
                    }
                }
            }
        } else if (style == 601) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal1);
        } else if (style == 602) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal2);
        } else if (style == 603) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal3);
        } else if (style == 604) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal4);
        } else if (style == 605) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal5);
        } else if (style == 607) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal7);
        } else if (style == 608) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal8);
        } else if (style == 613) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal13);
        } else if (style == 614) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal14);
        } else if (style == 615) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal15);
        } else if (style == 616) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal16);
        } else if (style == 618) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal18);
        } else if (style == 621) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal21);
        } else if (style == 622) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal22);
        } else if (style == 623) {
            ImageView ivBackground = view.findViewById(R.id.iv_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.bkg_personal23);
        } else if (style == 700) {
            SequentialFrameView ivBackground = view.findViewById(R.id.dynamic_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.dynamic_bkg_anim1_35);
        } else if (style == 701) {
            SequentialFrameView ivBackground = view.findViewById(R.id.dynamic_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.dynamic_bkg_anim2_35);
        } else if (style == 702) {
            SequentialFrameView ivBackground = view.findViewById(R.id.dynamic_background);
            ivBackground.setAlpha(0.85f);
            ivBackground.setImageResource(R.drawable.dynamic_bkg_anim3_43);
        }
        // Every path that broke out of the switch ends here, and getBitmap sizes, colors, captures
        // and rounds the view.
        return getBitmap(view, context, style, type);
    }

    /**
     * 特殊字体有单独布局，和普通字体分开处理
     *
     * @param style
     * @param personalPosition
     * @param type
     * @return
     */
    public static Bitmap createSpecialBitmap(int style, int personalPosition, int type) {
        // The layout comes from ClockStyleUtil for the style. Only time, date and battery are
        // filled here: there are no notification, backdrop or color steps as in createStyleBitmap.
        Context context = AODApplication.getAppContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // ClockStyleUtil chooses the layout inflated for the style; the switch below fills only
        // the views each special style uses.
        int layoutId = ClockStyleUtil.getLayoutForStyle(style);
        View view = inflater.inflate(layoutId, null);

        String time = DateTimeUtils.getCurrentHourMinute();
        switch (style) {
            // Style 401 puts the whole time into one view with the style's typeface, the date with
            // its weekday below it, and the time group 100dp from the top.
            case 401:
                TextView tvTime = view.findViewById(R.id.tv_time);
                TextView tvTimeAll = view.findViewById(R.id.tv_time_all);
                ViewGroup timeGroup = view.findViewById(R.id.special_clock_area0);
                tvTime.setTypeface(FontUtils.getTypeface(style));
                setTime(tvTime);
                tvTimeAll.setText(DateTimeUtils.getDateWithWeek(context));
                AodConfigUtils.setViewMargins(timeGroup, 0, DimensUtils.dipToPx(context, 100), 0, 0);
                break;
            case 402:
                TextView tvHour0 = view.findViewById(R.id.tv_hour0);
                TextView tvHour1 = view.findViewById(R.id.tv_hour1);
                TextView tvMinute0 = view.findViewById(R.id.tv_minute0);
                TextView tvMinute1 = view.findViewById(R.id.tv_minute1);
                TextView tvTimeAll2 = view.findViewById(R.id.tv_time_all);
                tvHour0.setTypeface(FontUtils.getTypeface(style));
                tvHour1.setTypeface(FontUtils.getTypeface(style));
                tvMinute0.setTypeface(FontUtils.getTypeface(style));
                tvMinute1.setTypeface(FontUtils.getTypeface(style));

                // Style 402 splits the time into four single-digit views, each given the style's
                // typeface before the digits are set.
                setTimeDigits(tvHour0, tvHour1, tvMinute0, tvMinute1);
                tvTimeAll2.setText(DateTimeUtils.getDateWithWeek(context));
                break;
            case 403:
                TextView tvTime3 = view.findViewById(R.id.tv_time);
                TextView tvDate3 = view.findViewById(R.id.tv_date);
                TextView tvDayOfWeek3 = view.findViewById(R.id.tv_day_of_week);
                ViewGroup timeGroup3 = view.findViewById(R.id.special_clock_area0);
                setTime(tvTime3);
                tvTime3.setTypeface(FontUtils.getTypeface(style));
                // The date and weekday views are optional in this layout, and each is filled only
                // when found. The time group is pushed 140dp down.
                if (tvDate3 != null)
                    tvDate3.setText(DateTimeUtils.getDateWithoutYear());
                if (tvDayOfWeek3 != null)
                    tvDayOfWeek3.setText(DateTimeUtils.getWeekdayName(context));
                AodConfigUtils.setViewMargins(timeGroup3, 0, DimensUtils.dipToPx(context, 140), 0, 0);
                break;
            case 404:
            case 405:
            case 406:
                ImageView hourHand4 = view.findViewById(R.id.iv_hour_hand);
                ImageView minuteHand4 = view.findViewById(R.id.iv_minute_hand);
                TextView tvTimeAll3 = view.findViewById(R.id.tv_time_all);
                int hour4 = Integer.parseInt(time.substring(0, 2));
                hour4 = hour4 % 12;
                float minute4 = Integer.parseInt(time.substring(3));
                // Each hand is reset to 0 before its final angle, which uses the same formula as
                // createStyleBitmap. For example 18:15 gives 6 × 30 + 7.5 = 187.5 and 90 degrees.
                hourHand4.setRotation(0f);
                hourHand4.setRotation(hour4 * 30f + minute4 / 2);
                minuteHand4.setRotation(0f);
                minuteHand4.setRotation(minute4 * 6);
                tvTimeAll3.setText(DateTimeUtils.getDateWithWeek(context));
                // Both hand views get setNightMode with 0 under the same Android 9 and feature
                // check as elsewhere, and a failure is only logged.
                if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                    try {
                        DeviceUtils.getInstance().setNightMode(hourHand4, 0);
                        DeviceUtils.getInstance().setNightMode(minuteHand4, 0);
                    } catch (Exception e) {
                        LogUtil.error(TAG, "e:" + e);
                    }
                }
                break;
            default:
                // An unknown style is replaced by the first of ClockConfig.specialStyleIds before the
                // typeface lookup. A special_style1 layout then replaces the view inflated above.
                style = ClockConfig.specialStyleIds[0];
                view = inflater.inflate(R.layout.special_style1, null);
                TextView tvTime1 = view.findViewById(R.id.tv_time);
                TextView tvTimeAll1 = view.findViewById(R.id.tv_time_all);
                ViewGroup timeGroup1 = view.findViewById(R.id.special_clock_area0);
                tvTime1.setTypeface(FontUtils.getTypeface(style));
                setTime(tvTime1);
                tvTimeAll1.setText(DateTimeUtils.getDateWithWeek(context));
                AodConfigUtils.setViewMargins(timeGroup1, 0, DimensUtils.dipToPx(context, 100), 0, 0);
                break;
        }

        View rootView = view.findViewById(R.id.root);

        if (rootView != null) {
            rootView.setBackgroundColor(Color.BLACK);
        }

        Typeface typeface = FontUtils.defaultTypeface;

        // The same three battery cases as createStyleBitmap: show type 1 the outer group, 2 the
        // inner bold group, anything else the outer group with its text hidden.
        if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
            LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
            TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
            tvBatteryPercent.setTypeface(typeface);
            ll.setVisibility(View.VISIBLE);
        } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
            LinearLayout ll = view.findViewById(R.id.battery_layout_inside);
            TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_inside);
            tvBatteryPercent.setTypeface(Typeface.DEFAULT_BOLD);
            ll.setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
            TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
            ll.setVisibility(View.VISIBLE);
            tvBatteryPercent.setVisibility(View.GONE);
        }
        // The style may have been replaced by the default case, and that value is what getBitmap
        // uses to choose the size and any color step.
        return getBitmap(view, context, style, type);
    }

    /**
     * 生成在线样式bitmap，布局和资源由在线样式的manifest决定
     *
     * @param style            style
     * @param personalPosition online style position
     * @return bitmap
     */
    public static Bitmap createOnlineBitmap(int style, int personalPosition, int type) {
        Context context = AODApplication.getAppContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The manifest may be null. Then pattern stays -1, colorList stays null and the style7
        // fallback below runs.
        ManifestHandler manifestHandler = AodConfigUtils.getOnlineAODManifest(personalPosition);

        String time = DateTimeUtils.getCurrentHourMinute();

        // Hour and minute are parsed from the HH:mm text as integers. For example "21:05" gives 21
        // and 5 before any 12-hour conversion.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3));
        int pattern = -1; //-1 无样式
        List<String> colorList = null;
        if (null != manifestHandler) {
            Map<String, String> attributeMap = manifestHandler.getAttributeMap();
            if (null != attributeMap) {
                // The "pattern" attribute must hold an integer. A missing or non-numeric value
                // makes Integer.parseInt throw, and nothing here catches that exception.
                pattern = Integer.parseInt(attributeMap.get("pattern"));
            }
            colorList = manifestHandler.getColorValues();
        }
        View view;
        switch (pattern) {
            case 1:
                view = inflater.inflate(R.layout.online_pattern1, null);
                ImageView ivBackground = view.findViewById(R.id.iv_background);
                ImageView iv_hour0 = view.findViewById(R.id.iv_hour0);
                ImageView iv_hour1 = view.findViewById(R.id.iv_hour1);
                ImageView iv_minute0 = view.findViewById(R.id.iv_minute0);
                ImageView iv_minute1 = view.findViewById(R.id.iv_minute1);
                GradientTextView tvAmPm = view.findViewById(R.id.tv_am_pm);
                TextView tvDate = view.findViewById(R.id.tv_date);
                // Same three battery cases as the other renders, except that show type 1 sets no
                // typeface on the percentage text.
                if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                    ll.setVisibility(View.VISIBLE);
                } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_inside);
                    TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_inside);
                    tvBatteryPercent.setTypeface(Typeface.DEFAULT_BOLD);
                    ll.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                    TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
                    ll.setVisibility(View.VISIBLE);
                    tvBatteryPercent.setVisibility(View.GONE);
                }

                tvDate.setText(DateTimeUtils.getDateWithWeek(context));

                // The AM/PM label gets a single fixed color and the default typeface.
                tvAmPm.setColors(new int[]{-1118482});
                tvAmPm.setTypeface(FontUtils.defaultTypeface);

                // Only one to three color strings are used, parsed with Color.parseColor into the
                // time layout's gradient, which is drawn with applySrcInMode. A bad string is
                // caught and logged before setColors runs, so the time layout keeps its colors. A
                // list of zero or more than three entries is ignored.
                if (null != colorList) {
                    int colorNum = colorList.size();
                    LogUtil.debug(TAG, "getOnlineBitmap: colorNum = " + colorNum);
                    if ((colorNum >= 1) && (colorNum <= 3)) {
                        int[] colors = new int[colorNum];
                        try {
                            for (int i = 0; i < colorNum; i++) {
                                colors[i] = Color.parseColor(colorList.get(i));
                                LogUtil.debug(TAG, "getOnlineBitmap: colors[" + i + "] = " + colors[i]);
                            }

                            GradientLinearLayout timeLayout = view.findViewById(R.id.time);
                            if (null != timeLayout) {
                                timeLayout.setColors(colors);
                                timeLayout.setBackgroundColor(Color.TRANSPARENT);
                                timeLayout.applySrcInMode();
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "getOnlineBitmap: " + e.getMessage());
                        }
                    }
                }

                ImageView iv_dot = view.findViewById(R.id.iv_dot);
                // Every image here comes from FileUtils.getResPath with a category, an index and
                // the online position. A null bitmap leaves the layout's image in place.
                Bitmap bitmapDot = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, -1, personalPosition));
                if (null != bitmapDot) {
                    iv_dot.setImageBitmap(bitmapDot);
                }

                boolean is24HourPattern1 = DateFormat.is24HourFormat(context);
                LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourPattern1);
                // 12-hour mode maps hour 0 to 12 and hides the tens image for single-digit hours.
                // For example 21:05 becomes 9, hides the tens view and loads the files for 0 and
                // 9; 00:30 becomes 12 and shows 1 and 2.
                if (is24HourPattern1) {
                    tvAmPm.setVisibility(View.GONE);
                } else {
                    hour = hour % 12;
                    if ((hour == 0 ? 12 : hour) < 10) {
                        iv_hour0.setVisibility(View.GONE);
                    } else {
                        iv_hour0.setVisibility(View.VISIBLE);
                    }
                    tvAmPm.setVisibility(View.VISIBLE);
                    tvAmPm.setText(DateTimeUtils.getAmPmText(context, Calendar.getInstance()));
                    hour = hour == 0 ? 12 : hour;
                }

                // Each digit image is loaded by passing the digit as the index, so hour 12 reads
                // index 1 for the tens view and index 2 for the units view.
                Bitmap bitmapHourLeft = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, hour / 10, personalPosition));
                if (null != bitmapHourLeft) {
                    iv_hour0.setImageBitmap(bitmapHourLeft);
                }
                Bitmap bitmapHourRight = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, hour % 10, personalPosition));
                if (null != bitmapHourRight) {
                    iv_hour1.setImageBitmap(bitmapHourRight);
                }
                Bitmap bitmapMinuteLeft = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, minute / 10, personalPosition));
                if (null != bitmapMinuteLeft) {
                    iv_minute0.setImageBitmap(bitmapMinuteLeft);
                }
                Bitmap bitmapMinuteRight = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, minute % 10, personalPosition));
                if (null != bitmapMinuteRight) {
                    iv_minute1.setImageBitmap(bitmapMinuteRight);
                }
                // The background image uses category 2 with index 0 and replaces the layout's
                // background only when the file loads.
                Bitmap bitmapBack = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 2, 0, personalPosition));
                if (null != bitmapBack) {
                    ivBackground.setImageBitmap(bitmapBack);
                }
                break;
            case 2:
                // Pattern 2 repeats pattern 1 without the dot image and without hiding the tens
                // view. In 12-hour mode 9 o'clock therefore shows as 0 and 9.
                view = inflater.inflate(R.layout.online_pattern2, null);
                ImageView ivBackground2 = view.findViewById(R.id.iv_background);
                ImageView iv_hour0_2 = view.findViewById(R.id.iv_hour0);
                ImageView iv_hour1_2 = view.findViewById(R.id.iv_hour1);
                ImageView iv_minute0_2 = view.findViewById(R.id.iv_minute0);
                ImageView iv_minute1_2 = view.findViewById(R.id.iv_minute1);
                GradientTextView tvAmPm2 = view.findViewById(R.id.tv_am_pm);
                TextView tvDate2 = view.findViewById(R.id.tv_date);
                if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                    ll.setVisibility(View.VISIBLE);
                } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_inside);
                    TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_inside);
                    tvBatteryPercent.setTypeface(Typeface.DEFAULT_BOLD);
                    ll.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                    TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
                    ll.setVisibility(View.VISIBLE);
                    tvBatteryPercent.setVisibility(View.GONE);
                }

                tvDate2.setText(DateTimeUtils.getDateWithWeek(context));

                tvAmPm2.setColors(new int[]{-1118482});
                tvAmPm2.setTypeface(FontUtils.defaultTypeface);

                if (null != colorList) {
                    int colorNum = colorList.size();
                    LogUtil.debug(TAG, "getOnlineBitmap: colorNum = " + colorNum);
                    if ((colorNum >= 1) && (colorNum <= 3)) {
                        int[] colors = new int[colorNum];
                        try {
                            for (int i = 0; i < colorNum; i++) {
                                colors[i] = Color.parseColor(colorList.get(i));
                                LogUtil.debug(TAG, "getOnlineBitmap: colors[" + i + "] = " + colors[i]);
                            }

                            GradientLinearLayout timeLayout = view.findViewById(R.id.time);
                            if (null != timeLayout) {
                                timeLayout.setColors(colors);
                                timeLayout.setBackgroundColor(Color.TRANSPARENT);
                                timeLayout.applySrcInMode();
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "getOnlineBitmap: " + e.getMessage());
                        }
                    }
                }

                boolean is24HourPattern2 = DateFormat.is24HourFormat(context);
                LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourPattern2);
                if (is24HourPattern2) {
                    tvAmPm2.setVisibility(View.GONE);
                } else {
                    tvAmPm2.setVisibility(View.VISIBLE);
                    tvAmPm2.setText(DateTimeUtils.getAmPmText(context, Calendar.getInstance()));
                    hour = hour % 12;
                    hour = hour == 0 ? 12 : hour;
                }

                Bitmap bitmapHourLeft2 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, hour / 10, personalPosition));
                if (null != bitmapHourLeft2) {
                    iv_hour0_2.setImageBitmap(bitmapHourLeft2);
                }
                Bitmap bitmapHourRight2 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, hour % 10, personalPosition));
                if (null != bitmapHourRight2) {
                    iv_hour1_2.setImageBitmap(bitmapHourRight2);
                }
                Bitmap bitmapMinuteLeft2 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, minute / 10, personalPosition));
                if (null != bitmapMinuteLeft2) {
                    iv_minute0_2.setImageBitmap(bitmapMinuteLeft2);
                }
                Bitmap bitmapMinuteRight2 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, minute % 10, personalPosition));
                if (null != bitmapMinuteRight2) {
                    iv_minute1_2.setImageBitmap(bitmapMinuteRight2);
                }
                Bitmap bitmapBack2 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 2, 0, personalPosition));
                if (null != bitmapBack2) {
                    ivBackground2.setImageBitmap(bitmapBack2);
                }
                break;
            case 3:
                view = inflater.inflate(R.layout.online_pattern3, null);
                TextView tvDate3 = view.findViewById(R.id.tv_date);
                if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                    ll.setVisibility(View.VISIBLE);
                } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_inside);
                    TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_inside);
                    tvBatteryPercent.setTypeface(Typeface.DEFAULT_BOLD);
                    ll.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout ll = view.findViewById(R.id.battery_layout_outside);
                    TextView tvBatteryPercent = view.findViewById(R.id.tv_battery_percent_outside);
                    ll.setVisibility(View.VISIBLE);
                    tvBatteryPercent.setVisibility(View.GONE);
                }

                tvDate3.setText(DateTimeUtils.getDateWithWeek(context));

                ImageView ivClock = view.findViewById(R.id.iv_clock);
                // Pattern 3 is an analog face. Category 1 with index 0, 1 and 2 gives the dial,
                // the hour hand and the minute hand, each kept from the layout when its file is
                // missing.
                Bitmap bitmapClock = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 0, personalPosition));
                if (null != bitmapClock) {
                    ivClock.setImageBitmap(bitmapClock);
                }
                ImageView iv_hour2 = view.findViewById(R.id.iv_hour_hand);
                Bitmap bitmapHour = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 1, personalPosition));
                if (null != bitmapHour) {
                    iv_hour2.setImageBitmap(bitmapHour);
                }
                ImageView iv_minute2 = view.findViewById(R.id.iv_minute_hand);
                Bitmap bitmapMinute = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 2, personalPosition));
                if (null != bitmapMinute) {
                    iv_minute2.setImageBitmap(bitmapMinute);
                }
                // hour % 12 * 30 is computed as an integer before widening to float. For example
                // 15:20 gives 90, plus 10 for the minutes, so the hour hand sits at 100 and the
                // minute hand at 120 degrees.
                float hourDegrees = hour % 12 * 30;
                float minuteValue = minute;
                iv_hour2.setRotation(0f);
                iv_hour2.setRotation(hourDegrees + minuteValue / 2);
                iv_minute2.setRotation(0f);
                iv_minute2.setRotation(minuteValue * 6);
                break;
            case 4:
                // Pattern 4 builds its own view from the style with mode 4, and initView then
                // updateContent run before getBitmap measures it.
                CustomOnlineStyleView customOnlineStyleView = new CustomOnlineStyleView(context, null, style, 4);
                view = customOnlineStyleView;
                customOnlineStyleView.initView();
                customOnlineStyleView.updateContent();
                break;
            default:
                // An unknown pattern, including -1, uses the style7 layout with none of
                // createStyleBitmap's time, date or battery filling. Only getBitmap's style-7
                // color step applies to it.
                view = inflater.inflate(R.layout.style7, null);
                style = 7;
                break;
        }

        return getBitmap(view, context, style, type);
    }

    /**
     * Measures the view at a fixed size, applies the style's color step and night mode, captures
     * its drawing cache, scales it to the item size and rounds its corners. Returns null when the
     * drawing cache gives no bitmap.
     */
    private static Bitmap getBitmap(View view, Context mContext, int style, int type) {
        LogUtil.info(TAG, "getBitmap : style=" + style);
        int bitmapWidth;
        int bitmapHeight;
        float bitmapScaleX;
        float bitmapScaleY;
        if (type == 3 || type == 5 || type == 6) {
            // square-ish render area capped at 360dp, scaled uniformly to the item width
            if (style == 8) {
                bitmapWidth = ScreenUtils.getScreenWidth(mContext);
                if (bitmapWidth > DimensUtils.dipToPx(mContext, 360)) {
                    bitmapWidth = DimensUtils.dipToPx(mContext, 360);
                }
                bitmapHeight = (int) (bitmapWidth * 1.3);
                bitmapScaleX = bitmapScaleY = (float) ScreenUtils.getItemWidth(mContext) / bitmapWidth;
            } else if (style == 301) {
                bitmapWidth = ScreenUtils.getScreenWidth(mContext);
                if (bitmapWidth > DimensUtils.dipToPx(mContext, 360)) {
                    bitmapWidth = DimensUtils.dipToPx(mContext, 360);
                }
                bitmapHeight = (int) (bitmapWidth * 1.4);
                bitmapScaleX = bitmapScaleY = (float) ScreenUtils.getItemWidth(mContext) / bitmapWidth;
            } else if (style == 302) {
                bitmapWidth = ScreenUtils.getScreenWidth(mContext);
                if (bitmapWidth > DimensUtils.dipToPx(mContext, 360)) {
                    bitmapWidth = DimensUtils.dipToPx(mContext, 360);
                }
                bitmapHeight = (int) (bitmapWidth * 1.3);
                bitmapScaleX = bitmapScaleY = (float) ScreenUtils.getItemWidth(mContext) / bitmapWidth;
            } else {
                bitmapWidth = ScreenUtils.getScreenWidth(mContext);
                if (bitmapWidth > DimensUtils.dipToPx(mContext, 360)) {
                    bitmapWidth = DimensUtils.dipToPx(mContext, 360);
                }
                bitmapHeight = bitmapWidth;
                bitmapScaleX = bitmapScaleY = (float) ScreenUtils.getItemWidth(mContext) / bitmapWidth;
            }
        } else {
            // Other types render a 9:16 portrait at full screen width and scale width and height
            // separately to the item size. The integer division comes first: 1080 / 9 × 16 gives
            // 1920, and 1081 also gives 120 × 16 = 1920.
            bitmapWidth = ScreenUtils.getScreenWidth(mContext);
            bitmapHeight = bitmapWidth / 9 * 16;
            bitmapScaleX = (float) ScreenUtils.getItemWidth(mContext) / bitmapWidth;
            bitmapScaleY = (float) ScreenUtils.getItemHeight(mContext) / bitmapHeight;
        }

        // The view has no parent, so it is measured and laid out here at exactly the render size.
        // The drawing cache is built from that size, and createBitmap below crops the same area.
        view.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, bitmapWidth, bitmapHeight);

        // Styles 0 to 8, 303, 304, 309 and the StyleSettings analog and chartlet sets color their
        // gradient root. Every other style falls through to a per-style branch or to none.
        if (((style > 0) && (style <= 8))
                || (style == 0)
                || (style == 303)
                || (style == 304)
                || (style == 309)
                || (StyleSettings.analogStyleIds.contains(style))
                || (StyleSettings.chartletStyleIds.contains(style))) {
            try {
                GradientRelativeLayout homeBottomContainer = view.findViewById(R.id.gradient_root_without_background);

                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }

                if (null != homeBottomContainer) {
                    int styleColor;
                    // Type 3 uses the shared color, and type 5 always uses color index 1, the
                    // first row of ColorUtils.COLORS. Other types use the color saved for the
                    // style.
                    if (type == 3) {
                        styleColor = color;
                    } else if (type == 5) {
                        styleColor = 1;
                    } else {
                        styleColor = PrefsUtils.getColor(mContext, style);
                    }
                    int[] colors = getStyleColors(styleColor);
                    homeBottomContainer.setColors(colors);

                    // The same colors go to the MultipleClockWidget when the view contains one, as
                    // style 0's layout does.
                    MultipleClockWidget widget = view.findViewById(R.id.mcw_clock_list);
                    if (widget != null) {
                        widget.setColors(colors);
                    }

                }
            } catch (Exception e) {
                LogUtil.error(TAG, "e" + e);
            }
        } else if (style == 1) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }

                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                CalendarClockView calanderStyle = (CalendarClockView) view;
                calanderStyle.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.error(TAG, "e" + e);
            }
        } else if (style == 306 || style == 307) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }

                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                SenseClockView senseClock = (SenseClockView) view;
                senseClock.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.error(TAG, "e" + e);
            }
        } else if (style == 313) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                DynamicSenseClockView dynamicSense = (DynamicSenseClockView) view;
                dynamicSense.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (style == 308) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                StarClockView starClock = (StarClockView) view;
                starClock.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (style == 311) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                AtomClockView atomClock = (AtomClockView) view;
                atomClock.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (style == 314 || style == 315) {
            try {
                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                NewAtomClockView atomClockView = (NewAtomClockView) view;
                atomClockView.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (style == 316) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                TigerClockView tigerClock = (TigerClockView) view;
                tigerClock.setColor(styleColor);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (style == 301) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }

                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                XEdgeClockView xEdgeClock = (XEdgeClockView) view;
                xEdgeClock.setColors(getStyleColors(styleColor));
            } catch (Exception e) {
                LogUtil.error(TAG, "e" + e);
            }
        } else if (style == 302) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }

                int styleColor;
                if (type == 3) {
                    styleColor = color;
                } else {
                    styleColor = PrefsUtils.getColor(mContext, style);
                }
                IqooEdgeClockView iqooEdgeClock = (IqooEdgeClockView) view;
                iqooEdgeClock.setColors(getStyleColors(styleColor));
            } catch (Exception e) {
                LogUtil.error(TAG, "e" + e);
            }
        } else if (style >= 9 && style <= 21) {
            try {
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
                if (style == 21) {
                    WordsLayout wordsTextView = view.findViewById(R.id.words_textview);
                    String currentInputText = PrefsUtils.getInputText(mContext, style);
                    String defaultInputText = mContext.getResources().getString(R.string.remind_default_hint);
                    if (wordsTextView != null && currentInputText.equals(defaultInputText)) {
                        wordsTextView.setBackgroundResource(R.drawable.textview_layout_border);
                    }
                }
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        } else if (style >= 601 && style <= 800) {
            try {
                GradientRelativeLayout homeBottomContainer = view.findViewById(R.id.gradient_root_without_background);
                View rootView = view.findViewById(R.id.root);
                if (rootView != null) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
                if (null != homeBottomContainer) {
                    homeBottomContainer.setColors(new int[]{});
                }
                if ((style == 601) && (null != homeBottomContainer)) {
                    homeBottomContainer.setRotation(-15);
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        // When DeviceUtils reports Android 9 or later and FtFeature reports the feature named
        // here, the whole view gets setNightMode with 0 before capture.
        if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                DeviceUtils.getInstance().setNightMode(view, 0);
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
        // The view is drawn into its drawing cache at the laid-out size. A null cache is logged
        // with the style and returned to the caller as null.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            LogUtil.debug(TAG, "getBitmap -> bitmap = null,style = " + style);
            return null;
        }
        // createBitmap copies the whole render area through the scale matrix with filtering. For
        // example a 1080px width scaled by 0.3 gives a 324px wide bitmap.
        Matrix matrix = new Matrix();
        matrix.postScale(bitmapScaleX, bitmapScaleY);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        // The cache bitmap is recycled only when createBitmap returned a different object, since
        // for an identity scale it may return the source itself.
        if (bitmap != resizedBitmap && bitmap != null) {
            bitmap.recycle();
        }

        return createRoundedBitmap(resizedBitmap);
    }

    /**
     * The path is the pictures directory string, the style number and ".png" concatenated, so
     * style 7 reads the directory string followed by "7.png". The result is whatever
     * getLocalBitmap returns for that path.
     */
    public static Bitmap getBitmapFromStorage(int style) {
        LogUtil.debug(TAG, "getBitmapFromStorage style = " + style);
        return FileUtils.getLocalBitmap(FileUtils.getPicturesDir() + style + ".png");
    }

    /**
     * Same as getBitmapFromStorage but reads the "_settings.png" file for the style, such as
     * "7_settings.png".
     */
    public static Bitmap getSettingsBitmapFromStorage(int style) {
        LogUtil.debug(TAG, "getBitmapFromStorage style = " + style);
        return FileUtils.getLocalBitmap(FileUtils.getPicturesDir() + style + "_settings.png");
    }

    /**
     * 根据颜色序号获取对应的颜色数组
     */
    public static int[] getStyleColors(int colorIndex) {
        // Color indexes are one-based. Values 2 to 14 map to rows 1 to 13 of ColorUtils.COLORS; 1,
        // 0, negatives and anything above 14 map to row 0. For example index 5 returns COLORS[4].
        int color[][] = ColorUtils.COLORS;
        int index = 0;
        switch (colorIndex) {
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
            case 4:
                index = 3;
                break;
            case 5:
                index = 4;
                break;
            case 6:
                index = 5;
                break;
            case 7:
                index = 6;
                break;
            case 8:
                index = 7;
                break;
            case 9:
                index = 8;
                break;
            case 10:
                index = 9;
                break;
            case 11:
                index = 10;
                break;
            case 12:
                index = 11;
                break;
            case 13:
                index = 12;
                break;
            case 14:
                index = 13;
                break;
            default:
                break;
        }

        // The row of the shared table is returned itself rather than a copy, so a caller that
        // writes into the array changes ColorUtils.COLORS.
        return color[index];
    }

    /**
     * Finds the four digit views through ClockConfig.doubleClockDigitIds and uses each of the
     * first four characters of the formatted time as an index into imagesDrawables. Those
     * characters must all be digits, so a form such as "0941" works but a separator among them
     * would make parseInt throw. The array needs an entry for every digit that can appear, and
     * digitViews needs at least four slots.
     */
    public static void setDigitImages(View view, GradientImageView[] digitViews, Context context, int[] imagesDrawables) {
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        String time = DateTimeUtils.formatCurrentTime(is24HourFormat);
        for (int i = 0; i < 4; i++) {
            digitViews[i] = view.findViewById(ClockConfig.doubleClockDigitIds[i]);
            digitViews[i].setImageResource(imagesDrawables[Integer.parseInt(String.valueOf(time.charAt(i)))]);
            digitViews[i].setColors(new int[]{});
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size. The input's pixels are kept only inside a
     * rounded rectangle with 30dp corners, so the corners are transparent. The input bitmap is
     * neither recycled nor changed.
     */
    public static Bitmap createRoundedBitmap(Bitmap resizedBitmap) {

        final Bitmap output = Bitmap.createBitmap(resizedBitmap.getWidth(), resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
        LogUtil.info(TAG, "thumb with=" + resizedBitmap.getWidth() + "  thumb height= " + resizedBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        float roundPx = DimensUtils.dipToPx(AODApplication.getAppContext(), 30);
        paint.setAntiAlias(true);
        // The output starts fully transparent, and the opaque black rounded rectangle becomes the
        // mask.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is already opaque, clipping the preview
        // to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resizedBitmap, rect, rect, paint);

        return output;
    }

    /**
     * 设置时间，自动判断24小时制
     *
     * @param view
     */
    private static void setTime(TextView view) {
        boolean is24hourFormat = DateFormat.is24HourFormat(AODApplication.getAppContext());
        String time = DateTimeUtils.getCurrentHourMinute();
        // 12-hour conversion drops the leading zero: "00:05" becomes "12:05" and "13:07" becomes
        // "1:07". In 24-hour mode the text keeps its leading zero, as in "09:41".
        if (!is24hourFormat) {
            int hour = Integer.parseInt(time.substring(0, 2));
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
            time = hour + time.substring(2);
        }
        view.setText(time);
    }

    /**
     * 设置时间，自动判断24小时制
     *
     * @param tvHour1
     * @param tvHour2
     * @param tvMin1
     * @param tvMin2
     */
    private static void setTimeDigits(TextView tvHour1, TextView tvHour2, TextView tvMin1, TextView tvMin2) {

        int digits[] = new int[4]; // hh mm

        boolean is24hourFormat = DateFormat.is24HourFormat(AODApplication.getAppContext());
        // Reads the 24-hour hour and the minute from DateTimeUtils instead of parsing the HH:mm
        // text. For example 21:07 in 12-hour mode gives 0, 9, 0 and 7, so the hour-tens view shows
        // 0.
        int hour = DateTimeUtils.getCurrentHour24();
        if (!is24hourFormat) {
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
        }
        digits[0] = hour / 10;
        digits[1] = hour % 10;

        int minute = DateTimeUtils.getCurrentMinute();

        digits[2] = minute / 10;
        digits[3] = minute % 10;

        tvHour1.setText("" + digits[0]);
        tvHour2.setText("" + digits[1]);
        tvMin1.setText("" + digits[2]);
        tvMin2.setText("" + digits[3]);
    }

    /**
     * Read by style 305 on every type but 0, and kept until the next call.
     */
    public static void setCustomText(String inputCustomText) {
        customText = inputCustomText;
    }

    /**
     * Values above 2 make style 305 rotate its text view 90 degrees; the value is also passed to
     * setDisplayType.
     */
    public static void setCustomTextOrientation(int orientation) {
        customTextOrientation = orientation;
    }

    /**
     * Becomes the style 305 font size on every type but 0.
     */
    public static void setCustomTextSize(int size) {
        customTextSize = size;
    }

    /**
     * Becomes the style 305 stroke level on every type but 0.
     */
    public static void setCustomTextOffset(int offset) {
        customTextOffset = offset;
    }
}
