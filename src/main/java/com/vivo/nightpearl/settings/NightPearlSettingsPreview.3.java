package com.vivo.nightpearl.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Process;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ClockController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ManifestHandler;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientLinearLayout;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings preference that shows a scaled preview of a screen-off clock style. initClock rebuilds
 * the preview for a given style number. Numbers below 1000 are built-in styles; 1000 and above are
 * online styles whose pattern comes from AodConfigUtils.
 */
public class NightPearlSettingsPreview extends Preference
        implements View.OnClickListener, View.OnTouchListener, ClockController.ClockEndListener {

    private TextView clockContainerLayout;
    private TextView previewLayout;
    private ImageView previewIconView;
    private ImageView previewMarkView;
    private GradientTextView mAmPmTextView;
    private GradientFrameLayout amPmFrame;
    private TextView personalModeAmPm;
    private GradientImageView bkgImage;
    private TextView mDateTextView;
    private TextView mDateWeekTextView;
    private SequentialFrameView dynamicBackgroundView;
    private CustomOnlineStyleView mOnlineStyleView;
    private ImageView onlineHourFirstView;
    private ImageView onlineHourSecondView;
    private ImageView onlineMinuteFirstView;
    private ImageView onlineMinuteSecondView;
    private ImageView clockFaceView;
    private ImageView onlineHourHandView;
    private ImageView onlineMinuteHandView;
    private DoubleTimezoneView homeClockView;
    private GradientRelativeLayout clockLayout;
    private NightClockView nightClockView;
    private CalendarClockView calendarClockView;
    private NightPearlRequest nightPearlRequest;
    private GradientImageView mHourHand;
    private GradientImageView mMinuteHand;
    private GradientImageView[] digitalViews;
    private GradientImageView doubleClockSplitLine;
    private View clockView;
    private GradientTextView timeTextView;
    private ImageView addChartletImage;
    private ImageView ambientTipImage;
    private ImageView chartletFrameView;
    private GradientTextView hourFirstDigitView;
    private GradientTextView hourSecondDigitView;
    private GradientTextView minuteFirstDigitView;
    private GradientTextView minuteSecondDigitView;
    private TextView tipView;
    private XEdgeClockView xEdgeClockView;
    private IqooEdgeClockView iqooEdgeClockView;
    private GradientImageView chartletBackground;
    private TextView chartletTimeView;
    private LinearLayout bkgPickLayout;
    private SenseClockView senseClockView;
    private StarClockView starClockView;
    private BmwClockView bmwClockView;
    private AtomClockView atomClockView;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClockView;
    private NewAtomClockView newAtomClockView;
    private NewAtomClockView newAtomClockSecond;
    private LinearLayout confirmCancelLayout;
    private ScaleRelativeLayout mContainer;
    private RelativeLayout clockPreviewContainer;
    private LayoutInflater mInflater;
    private ImageView backgroundImageView;
    /**
     * Used only by the style 8 branch to choose the preview offset.
     */
    private int clockPosition = 0;
    /**
     * Used only by style 301, to choose the side of the shift.
     */
    private int clockOffsetX = 0;
    /**
     * Used only by style 302, where it selects the horizontal shift.
     */
    private int clockOffsetY = 0;
    /**
     * Stays -1 until an online style (1000 or more) is shown; after that it holds the last online
     * pattern.
     */
    private int clockStyleType = -1;
    private FrameAnimationCallback animCallback = null;
    /**
     * Handed to each FrameAnimationCallback so the callback does not keep this preference strongly
     * reachable.
     */
    private final WeakReference<NightPearlSettingsPreview> mSelfReferent = new WeakReference<>(this);
    private List<ClockWidgetBean> clockInfos = new ArrayList<>();
    /**
     * Starts at ClockConfig.rowCount. The chartlet click listener and the style 303 button update
     * both read it.
     */
    private int mTempSelectedChartlet = ClockConfig.rowCount;
    /**
     * Picks the style 309 layout and bindings. A value of 1 binds the double timezone view and
     * tip, 2 binds the four digit text views, and any other value binds the single time text.
     */
    private int mDigital = 1;
    private Context mContext;

    /**
     * Acts only while mTempSelectedChartlet is 0. The add image and the frame both use this
     * listener, and click_type tells them apart. A click from any other view is still tracked,
     * with an empty map.
     */
    private class UserChartletClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info("NightPearlSettingsPreview", "UserDefinedChartletListener   " + v.toString());
            if (mTempSelectedChartlet == 0) {
                chartletCallback.onUserDefinedChartletClick();
                Map<String, String> map = new HashMap<>();
                if (v == addChartletImage) {
                    map.put("click_type", "1");
                } else if (v == chartletFrameView) {
                    map.put("click_type", "2");
                }
                CdcTracker.getInstance().trackEvent("002|009|01|074", map);
            }
        }
    }

    // 初始化时钟
    private void initClock(int style) {
        LogUtil.info("NightPearlSettingsPreview", "initClock style = " + style);
        // Only one clock view may be in the container, and every branch below adds exactly one.
        mContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Online styles are tested first, so a style of 1000 or more never reaches the numeric
        // branches. clockStyleType is assigned only here. For built-in styles it keeps the last
        // online value, or -1, which is why later checks read it only when style is 1000 or more.
        if (style >= 1000) {
            clockStyleType = AodConfigUtils.getOnlineAODPattern(0);
            if (clockStyleType == 4) {
                // Pattern 4 is built in code rather than inflated; the battery step below skips
                // it, and the default case calls its init. nightPearlRequest is assigned only in
                // the style 8 branch, so here it is whatever that branch last left, or null if it
                // never ran.
                mOnlineStyleView = new CustomOnlineStyleView(mContext, nightPearlRequest, style, 3);
                clockView = mOnlineStyleView;
            } else {
                clockView = mInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
            }
            backgroundImageView = (ImageView) clockView.findViewById(R.id.iv_background);

            // The container is shared across styles, so each branch resets translation and scale.
            // The edge and night branches leave non-zero offsets that would otherwise carry over
            // to the next style.
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(clockView, params);

        } else if (style == 301) {
            mContainer.setTranslationY(0);
            mContainer.setTranslationX(0);
            mContainer.setContainerScale(0.6f);
            // clockOffsetX picks the side: 0 shifts the container 70 dp left, and any other value
            // shifts it 70 dp right. The zero translation set just above is replaced here.
            xEdgeClockView = new XEdgeClockView(mContext, 3, clockOffsetX);
            if (clockOffsetX == 0) {
                mContainer.setTranslationX(dpToPx(-70, mContext));
            } else {
                mContainer.setTranslationX(dpToPx(70, mContext));
            }

            mContainer.addView(xEdgeClockView, params);
            tipView.setText(mContext.getResources().getString(R.string.art_side_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 302) {
            mContainer.setTranslationY(0);
            mContainer.setTranslationX(0);
            mContainer.setContainerScale(0.7f);
            // Here clockOffsetY chooses the horizontal shift: 0 gives 52 dp left, and any other
            // value gives 52 dp right.
            iqooEdgeClockView = new IqooEdgeClockView(mContext, 3, clockOffsetY);
            if (clockOffsetY == 0) {
                mContainer.setTranslationX(dpToPx(-52, mContext));
            } else {
                mContainer.setTranslationX(dpToPx(52, mContext));
            }

            mContainer.addView(iqooEdgeClockView, params);
            tipView.setText(mContext.getResources().getString(R.string.art_side_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 303) {
            clockView = mInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
            clockLayout = (GradientRelativeLayout) clockView.findViewById(
                    R.id.gradient_root_without_background);
            backgroundImageView = (ImageView) clockView.findViewById(R.id.iv_background);

            mContainer.setContainerScale(1.0f);
            // For 303 the container stays at full scale, and the inflated view itself is scaled to
            // 0.8 and lifted. The -100f is in pixels and is not passed through dpToPx.
            clockView.setScaleX(0.8f);
            clockView.setScaleY(0.8f);
            clockView.setTranslationY(-100f);
            mContainer.setTranslationY(0);
            mContainer.setTranslationX(0);
            mContainer.addView(clockView, params);
        } else if (style == 305) {
            // Only style 305 uses a wrap_content height, so its layout sizes to its content
            // instead of filling the container.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            clockView = mInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
            clockLayout = (GradientRelativeLayout) clockView.findViewById(R.id.gradient_root_without_background);
            backgroundImageView = (ImageView) clockView.findViewById(R.id.iv_background);
            mContainer.setContainerScale(1.0f);
            clockView.setScaleX(0.8f);
            clockView.setScaleY(0.8f);
            mContainer.setTranslationY(0);
            mContainer.setTranslationX(0);
            mContainer.addView(clockView, params2);
            tipView.setText(mContext.getResources().getString(R.string.custom_text_style_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 306) {
            senseClockView = new SenseClockView(mContext, 1, 306);
            clockView = senseClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(senseClockView, params);
            tipView.setText(mContext.getResources().getString(R.string.sense_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 308) {
            starClockView = new StarClockView(mContext);
            clockView = starClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(starClockView, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 314) {
            newAtomClockView = new NewAtomClockView(mContext, 314);
            clockView = newAtomClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(newAtomClockView, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 315) {
            newAtomClockSecond = new NewAtomClockView(mContext, 315);
            clockView = newAtomClockSecond;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(newAtomClockSecond, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 310) {
            bmwClockView = new BmwClockView(mContext);
            clockView = bmwClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(bmwClockView, params);
            tipView.setVisibility(View.GONE);
        } else if (style == 311) {
            atomClockView = new AtomClockView(mContext, 3);
            clockView = atomClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(atomClockView, params);
        } else if (style == 312) {
            cowClockView = new CowClockView(mContext, 3);
            clockView = cowClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(cowClockView, params);
        } else if (style == 313) {
            dynamicSenseClockView = new DynamicSenseClockView(mContext, 1, 313);
            clockView = dynamicSenseClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(1.0f);
            mContainer.setTranslationX(0);
            // As with 303, the container keeps scale 1.0 and the view gets a raw pixel lift, here
            // 180 px.
            clockView.setTranslationY(-180f);
            mContainer.addView(dynamicSenseClockView, params);
            tipView.setText(mContext.getResources().getString(R.string.sense_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 307) {
            senseClockView = new SenseClockView(mContext, 1, 307);
            clockView = senseClockView;
            params.setMargins(0, 0, 0, 0);
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.8f);
            mContainer.setTranslationX(0);
            mContainer.addView(senseClockView, params);
            tipView.setText(mContext.getResources().getString(R.string.sense_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else if (style == 309) {
            clockView = mInflater.inflate(ClockStyleUtil.getLayoutWithMode(style, mDigital), null);
            clockLayout = (GradientRelativeLayout) clockView.findViewById(
                    R.id.gradient_root_without_background);
            backgroundImageView = (ImageView) clockView.findViewById(R.id.iv_background);
            mContainer.setTranslationY(0);
            mContainer.setTranslationX(0);
            mContainer.setContainerScale(0.8f);
            mContainer.addView(clockView, params);
        } else if (style != 8 && style != 1) {
            clockView = mInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);

            clockLayout = (GradientRelativeLayout) clockView.findViewById(
                    R.id.gradient_root_without_background);
            backgroundImageView = (ImageView) clockView.findViewById(R.id.iv_background);
            // Style 0 is shown at full scale, and the other inflated built-in styles at 0.8.
            if (style == 0) {
                mContainer.setContainerScale(1.0f);
            } else {
                mContainer.setContainerScale(0.8f);
            }
            mContainer.setTranslationY(0);
            mContainer.setTranslationX(0);
            mContainer.addView(clockView, params);

            // Only the 700 to 702 layouts carry the frame-animation view. A new callback is made
            // on every init and reaches the preview only through mSelfReferent.
            if (style >= 700 && style <= 702) {
                dynamicBackgroundView =
                        (SequentialFrameView) clockView.findViewById(R.id.dynamic_background);
                animCallback = new FrameAnimationCallback(mSelfReferent);
            }
        } else if (style == 8) {
            nightPearlRequest = DoubleTimeZoneUtil.getNightPearlRequest();
            params.setMargins(0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.night_clock_preview_padding_top),
                    0, 0);
            nightClockView = new NightClockView(mContext, nightPearlRequest, clockPosition, 3);
            clockLayout = (GradientRelativeLayout) nightClockView.findViewById(
                    R.id.gradient_root_without_background);
            mContainer.setContainerScale(0.7f);
            // clockPosition only affects this style. A value of 0 moves the preview 98 dp up and
            // 51 dp left, and any other value moves it 15 dp up and 51 dp right.
            if (clockPosition == 0) {
                mContainer.setTranslationY(dpToPx(-98, mContext));
                mContainer.setTranslationX(dpToPx(-51, mContext));
            } else {
                mContainer.setTranslationY(dpToPx(-15, mContext));
                mContainer.setTranslationX(dpToPx(51, mContext));
            }
            mContainer.addView(nightClockView, params);
            tipView.setText(mContext.getResources().getString(R.string.night_clock_tip));
            tipView.setVisibility(View.VISIBLE);
        } else {
            params.setMargins(0, 0, 0, 0);
            clockView = new CalendarClockView(mContext);
            calendarClockView = (CalendarClockView) clockView;
            mContainer.setTranslationY(0);
            mContainer.setContainerScale(0.9f);
            mContainer.setTranslationX(0);
            mContainer.addView(clockView, params);
        }

        // initClockList is only called further down, so for style 0 this check sees clockInfos as
        // it was before this call. Fewer than two entries disables both layouts, while a null list
        // leaves them enabled.
        if (style == 0) {
            if (clockInfos != null && clockInfos.size() < 2) {
                clockContainerLayout.setEnabled(false);
                previewLayout.setEnabled(false);
            } else {
                clockContainerLayout.setEnabled(true);
                previewLayout.setEnabled(true);
            }
        } else {
            clockContainerLayout.setEnabled(true);
            previewLayout.setEnabled(true);
        }
        // For style 303 the button state depends on mTempSelectedChartlet as it stands at this
        // call.
        if (style == 303) {
            updateButtonsEnabled(style, mTempSelectedChartlet);
        }

        if (style == 305) {
            // The custom-text background is hidden while the custom text is still the default.
            setBkgVisible(!isCustomTextDefault());
        }

        final Typeface genericFont = FontUtils.commonTypeface;
        // Reallocated on every call so that no digit view from an earlier style survives. Styles
        // that do not fill it leave four null slots.
        digitalViews = new GradientImageView[4];
        switch (style) {
            case 0:
                initClockList();
                break;
            case 1:
                break;
            case 2: {
                LogUtil.info("NightPearlSettingsPreview", "Constants.SCREEN_OFF_REMIND_STYLE2");
                hourFirstDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_hour_first_num);
                hourSecondDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_hour_second_num);
                minuteFirstDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_minute_first_num);
                minuteSecondDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_minute_second_num);
                FontUtils.applyClockFont(2, false,
                        hourFirstDigitView, hourSecondDigitView, minuteFirstDigitView, minuteSecondDigitView);
                mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                mAmPmTextView.setTypeface(genericFont);
                // -3355444 is the signed int form of 0xFFCCCCCC, an opaque light grey. The same
                // value is used for the am/pm, date and battery colors below.
                mAmPmTextView.setColors(new int[]{-3355444});
            }
            break;
            case 3: {
                timeTextView = (GradientTextView) clockView.findViewById(R.id.tv_time);
                mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm);
                FontUtils.applyClockFont(3, false,
                        timeTextView);
                mAmPmTextView.setTypeface(genericFont);
            }
            break;
            case 4:
            case 5:
            case 6:
                amPmFrame = (GradientFrameLayout) clockView.findViewById(R.id.time_am_pm);
                mHourHand = (GradientImageView) clockView.findViewById(R.id.iv_hour_hand);
                mMinuteHand = (GradientImageView) clockView.findViewById(R.id.iv_minute_hand);

                // -2697514 is 0xFFD6D6D6, an opaque grey used for the hands in styles 4 to 6 and
                // 304.
                mHourHand.setColors(new int[]{-2697514});
                mMinuteHand.setColors(new int[]{-2697514});
                break;
            case 7:
                homeClockView =
                        (DoubleTimezoneView) clockView.findViewById(R.id.home_clock);
                // A failed lookup leaves nameList null and falls through to the generic tip. One
                // name gives the one-widget tip, and two or more use only the first two names.
                // Overseas devices get separate strings in every case.
                List<String> nameList = null;
                try {
                    nameList = WidgetUtils.getInstance().getDoubleClockWidgetNames();
                } catch (Exception e) {
                    LogUtil.info("NightPearlSettingsPreview", "get widget name failed");
                }
                if (nameList == null || nameList.size() < 2) {
                    if (nameList != null && nameList.size() == 1) {
                        if (DeviceUtils.getInstance().isOverseas()) {
                            tipView.setText(
                                    mContext.getResources()
                                            .getString(
                                                    R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                                    nameList.get(0)));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setText(
                                    mContext.getResources()
                                            .getString(
                                                    R.string.double_clock_preview_tip_dynamic_one_widget,
                                                    nameList.get(0)));
                            tipView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (DeviceUtils.getInstance().isOverseas()) {
                            tipView.setText(
                                    mContext.getResources()
                                            .getString(R.string.double_clock_preview_tip_overseas));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setText(
                                    mContext.getResources()
                                            .getString(R.string.double_clock_preview_tip));
                            tipView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (DeviceUtils.getInstance().isOverseas()) {
                        tipView.setText(
                                mContext.getResources()
                                        .getString(
                                                R.string.double_clock_preview_tip_dynamic_overseas,
                                                nameList.get(0), nameList.get(1)));
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        tipView.setText(
                                mContext.getResources()
                                        .getString(R.string.double_clock_preview_tip_dynamic,
                                                nameList.get(0), nameList.get(1)));
                        tipView.setVisibility(View.VISIBLE);
                    }
                    LogUtil.info("NightPearlSettingsPreview", "name0:" + nameList.get(0) + ", name1:" + nameList.get(1));
                }

                break;
            case 8:
                applyColorToStyle(style);
                // Style 8 returns here. The date, battery, dynamic-animation and tip-visibility
                // steps below are skipped for it, and so is applyStyle. Its tip stays visible as
                // set where the night clock was built, and applyColorToStyle is its only styling
                // step.
                return;
            case 301:
                applyColorToStyle(style);
                break;
            case 302:
                applyColorToStyle(style);
                break;
            case 303: {
                LogUtil.info("NightPearlSettingsPreview", "mTempSelectedChartlet =" + mTempSelectedChartlet);
                personalModeAmPm = (TextView) clockView.findViewById(R.id.tv_am_pm_personal);
                chartletTimeView =
                        (TextView) clockView.findViewById(R.id.tv_time_chartlet);
                FontUtils.applyClockFont(303,
                        false, chartletTimeView);

                addChartletImage =
                        (ImageView) clockView.findViewById(R.id.iv_add_user_defined_photo);
                ambientTipImage =
                        (ImageView) clockView.findViewById(R.id.iv_delete_user_defined_photo);
                chartletFrameView =
                        (ImageView) clockView.findViewById(R.id.iv_chartlet_frame);
                // The add image and the frame get the chartlet listener, while the delete-id image
                // goes to this preference's own onClick.
                chartletFrameView.setOnClickListener(new UserChartletClickListener());

                addChartletImage.setOnClickListener(new UserChartletClickListener());
                ambientTipImage.setOnClickListener(this);
            }
            break;
            case 304:
                chartletBackground = (GradientImageView) clockView.findViewById(R.id.iv_clock);
                amPmFrame = (GradientFrameLayout) clockView.findViewById(R.id.time_am_pm);
                mHourHand = (GradientImageView) clockView.findViewById(R.id.iv_hour_hand);
                mMinuteHand = (GradientImageView) clockView.findViewById(R.id.iv_minute_hand);
                mHourHand.setColors(new int[]{-2697514});
                mMinuteHand.setColors(new int[]{-2697514});
                personalModeAmPm = (TextView) clockView.findViewById(R.id.tv_am_pm_personal);
                personalModeAmPm.setTypeface(genericFont);
                personalModeAmPm.setTextColor(-3355444);
                break;
            case 305:
                initCustomTextClock();
                break;
            case 306:
            case 307:
            case 308:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
                // These styles are custom views built above and have nothing to bind here.
                break;
            case 309: {
                LogUtil.info("NightPearlSettingsPreview", "mDigital = " + mDigital);
                if (mDigital == 1) {
                    homeClockView =
                            (DoubleTimezoneView) clockView.findViewById(R.id.home_clock);
                    // Same tip rules as style 7: null or empty gives the generic tip, one name
                    // gives the one-widget tip, and otherwise the first two names are used.
                    List<String> nameList1 = null;
                    try {
                        nameList1 = WidgetUtils.getInstance().getDoubleClockWidgetNames();
                    } catch (Exception e) {
                        LogUtil.info("NightPearlSettingsPreview", "get widget name failed");
                    }
                    if (nameList1 == null || nameList1.size() < 2) {
                        if (nameList1 != null && nameList1.size() == 1) {
                            if (DeviceUtils.getInstance().isOverseas()) {
                                tipView.setText(
                                        mContext.getResources()
                                                .getString(
                                                        R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                                        nameList1.get(0)));
                                tipView.setVisibility(View.VISIBLE);
                            } else {
                                tipView.setText(
                                        mContext.getResources()
                                                .getString(
                                                        R.string.double_clock_preview_tip_dynamic_one_widget,
                                                        nameList1.get(0)));
                                tipView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (DeviceUtils.getInstance().isOverseas()) {
                                tipView.setText(
                                        mContext.getResources()
                                                .getString(R.string.double_clock_preview_tip_overseas));
                                tipView.setVisibility(View.VISIBLE);
                            } else {
                                tipView.setText(
                                        mContext.getResources()
                                                .getString(R.string.double_clock_preview_tip));
                                tipView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (DeviceUtils.getInstance().isOverseas()) {
                            tipView.setText(
                                    mContext.getResources()
                                            .getString(
                                                    R.string.double_clock_preview_tip_dynamic_overseas,
                                                    nameList1.get(0), nameList1.get(1)));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setText(
                                    mContext.getResources()
                                            .getString(R.string.double_clock_preview_tip_dynamic,
                                                    nameList1.get(0), nameList1.get(1)));
                            tipView.setVisibility(View.VISIBLE);
                        }
                        LogUtil.info("NightPearlSettingsPreview", "name0:" + nameList1.get(0) + ", name1:" + nameList1.get(1));
                    }
                } else if (mDigital == 2) {
                    hourFirstDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_hour_first_num);
                    hourSecondDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_hour_second_num);
                    minuteFirstDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_minute_first_num);
                    minuteSecondDigitView = (GradientTextView) clockView.findViewById(R.id.tv_time_minute_second_num);
                    // Mode 2 applies the style 2 clock font to the four digits; the other modes
                    // below use the style 3 font on the single time view.
                    FontUtils.applyClockFont(2, false,
                            hourFirstDigitView, hourSecondDigitView, minuteFirstDigitView, minuteSecondDigitView);
                    mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                    mAmPmTextView.setTypeface(genericFont);
                    mAmPmTextView.setColors(new int[]{-3355444});
                } else {
                    timeTextView = (GradientTextView) clockView.findViewById(R.id.tv_time);
                    mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm);

                    FontUtils.applyClockFont(3, false,
                            timeTextView);

                    mAmPmTextView.setTypeface(genericFont);
                }
            }
            break;
            case 602:
            case 604:
            case 605:
            case 607:
            case 614:
            case 615:
            case 618:
                // Reads the first four ids of doubleClockDigitIds. Each layout in these cases must
                // contain all four, or setColors is called on null.
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                    digitalViews[i].setColors(new int[]{});
                }
                personalModeAmPm = (TextView) clockView.findViewById(R.id.tv_am_pm_personal);
                personalModeAmPm.setTypeface(genericFont);
                personalModeAmPm.setTextColor(-3355444);
                break;
            case 603:
            case 608:
            case 613:
            case 616:
            case 620:
            case 621:
            case 622:
            case 623:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                    digitalViews[i].setColors(new int[]{});
                }

                doubleClockSplitLine =
                        (GradientImageView) clockView.findViewById(R.id.double_clock_hour_minit_split);
                // Style 620 is in this group but gets no split drawable here, so it keeps whatever
                // its layout defines.
                if (style == 603) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal3_drawable_split);
                } else if (style == 608) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal8_drawable_split);
                } else if (style == 613) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal13_drawable_split);
                } else if (style == 616) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal16_drawable_split);
                } else if (style == 621 || style == 622 || style == 623) {
                    doubleClockSplitLine.setImageResource(R.drawable.personal23_drawable_split);
                }
                doubleClockSplitLine.setColors(new int[]{});
                personalModeAmPm = (TextView) clockView.findViewById(R.id.tv_am_pm_personal);
                personalModeAmPm.setTypeface(genericFont);
                personalModeAmPm.setTextColor(-3355444);
                break;
            case 606:
            case 610:
            case 611:
            case 612:
            case 617:
            case 619:
            case 624:
                amPmFrame = (GradientFrameLayout) clockView.findViewById(R.id.time_am_pm);
                bkgImage = (GradientImageView) clockView.findViewById(R.id.iv_clock);
                mHourHand = (GradientImageView) clockView.findViewById(R.id.iv_hour_hand);
                mMinuteHand = (GradientImageView) clockView.findViewById(R.id.iv_minute_hand);
                personalModeAmPm = (TextView) clockView.findViewById(R.id.tv_am_pm_personal);

                clockLayout.setColors(new int[]{});
                bkgImage.setColors(new int[]{});
                amPmFrame.setColors(new int[]{});
                mHourHand.setColors(new int[]{});
                mMinuteHand.setColors(new int[]{});
                personalModeAmPm.setTypeface(genericFont);
                personalModeAmPm.setTextColor(-3355444);
                break;
            // Style 609 binds the digits and the split line but no am/pm view, and it is also
            // excluded from the date and battery steps below.
            case 609:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                    digitalViews[i].setColors(new int[]{});
                }
                doubleClockSplitLine =
                        (GradientImageView) clockView.findViewById(R.id.double_clock_hour_minit_split);
                doubleClockSplitLine.setImageResource(R.drawable.personal9_drawable_split);
                doubleClockSplitLine.setColors(new int[]{});
                break;
            // Unlike the 6xx digit styles, 700 to 702 do not call setColors on their digit views.
            case 700:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                }
                mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm);
                mAmPmTextView.setTypeface(FontUtils.commonTypeface);
                break;
            case 701:
            case 702:
                for (int i = 0; i < 4; i++) {
                    digitalViews[i] = (GradientImageView) clockView.findViewById(
                            ClockConfig.doubleClockDigitIds[i]);
                }
                personalModeAmPm = (TextView) clockView.findViewById(R.id.tv_am_pm_personal);
                personalModeAmPm.setTypeface(FontUtils.commonTypeface);
                personalModeAmPm.setTextColor(-3355444);

                break;
            default: {
                if (style < 1000) {
                    // unknown built-in style: reset to the default style and restart
                    LogUtil.info("NightPearlSettingsPreview", "Mismatch system clock !!! Set clock style to default !");
                    // The style is written before the process is killed so that the restart reads
                    // style 7. System.exit is a second exit attempt in case killProcess returns.
                    SettingsUtils.setClockStyle(mContext, 7, 0);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                } else {
                    int[] colorArray;
                    // colorValues is null when no manifest is available, and patterns 1 and 2 then
                    // keep the layout's own colors.
                    ManifestHandler mHandler = AodConfigUtils.getOnlineAODManifest(0);
                    final List<String> colorValues;
                    if (mHandler != null) {
                        colorValues = mHandler.getColorValues();
                    } else {
                        colorValues = null;
                    }
                    switch (clockStyleType) {
                        case 1: {
                            onlineHourFirstView = (ImageView) clockView.findViewById(R.id.iv_hour0);
                            onlineHourSecondView = (ImageView) clockView.findViewById(R.id.iv_hour1);
                            onlineMinuteFirstView = (ImageView) clockView.findViewById(R.id.iv_minute0);
                            onlineMinuteSecondView = (ImageView) clockView.findViewById(R.id.iv_minute1);
                            mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm);
                            ImageView iv_point = (ImageView) clockView.findViewById(R.id.iv_dot);

                            // A null bitmap leaves the layout's own drawable in place; the same
                            // holds for the three images of pattern 3.
                            Bitmap resourceBmp = FileUtils.getLocalBitmap(FileUtils.getResPath(mContext, 0, -1, 0));
                            if (resourceBmp != null) {
                                iv_point.setImageBitmap(resourceBmp);
                            }
                            if (colorValues != null) {
                                final int colorNum = colorValues.size();
                                LogUtil.debug("NightPearlSettingsPreview", "initView: colorNum = " + colorNum);

                                // Only one to three colors are used. If any entry fails
                                // Color.parseColor, the exception is caught before setColors runs,
                                // so the layout keeps its own colors instead of getting a partial
                                // set.
                                if (colorNum >= 1 && colorNum <= 3) {
                                    colorArray = new int[colorNum];
                                    try {
                                        for (int i = 0; i < colorNum; i++) {
                                            colorArray[i] = Color.parseColor(colorValues.get(i));
                                            LogUtil.debug("NightPearlSettingsPreview", "initView: colors[" + i + "] = " + colorArray[i]);
                                        }
                                        GradientLinearLayout view = clockView.findViewById(R.id.time);
                                        if (view != null) {
                                            view.setColors(colorArray);
                                            view.setBackgroundColor(Color.TRANSPARENT);
                                            view.updateGradient();
                                        }
                                    } catch (Exception e) {
                                        LogUtil.error("NightPearlSettingsPreview", "initView: " + e.getMessage());
                                    }
                                }
                            }
                            break;
                        }
                        case 2: {
                            onlineHourFirstView = (ImageView) clockView.findViewById(R.id.iv_hour0);
                            onlineHourSecondView = (ImageView) clockView.findViewById(R.id.iv_hour1);
                            onlineMinuteFirstView = (ImageView) clockView.findViewById(R.id.iv_minute0);
                            onlineMinuteSecondView = (ImageView) clockView.findViewById(R.id.iv_minute1);
                            mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm);
                            if (colorValues != null) {
                                final int colorNum = colorValues.size();
                                LogUtil.debug("NightPearlSettingsPreview", "initView: colorNum = " + colorNum);

                                // Same color rule as pattern 1: only one to three entries, and a
                                // single bad entry means none are applied.
                                if (colorNum >= 1 && colorNum <= 3) {
                                    colorArray = new int[colorNum];
                                    try {
                                        for (int i = 0; i < colorNum; i++) {
                                            colorArray[i] = Color.parseColor(colorValues.get(i));
                                            LogUtil.debug("NightPearlSettingsPreview", "initView: colors[" + i + "] = " + colorArray[i]);
                                        }
                                        GradientLinearLayout view = clockView.findViewById(R.id.time);
                                        if (view != null) {
                                            view.setColors(colorArray);
                                            view.setBackgroundColor(Color.TRANSPARENT);
                                            view.updateGradient();
                                        }
                                    } catch (Exception e) {
                                        LogUtil.error("NightPearlSettingsPreview", "initView: " + e.getMessage());
                                    }
                                }
                            }
                            break;
                        }
                        case 3: {
                            clockFaceView = (ImageView) clockView.findViewById(R.id.iv_clock);
                            onlineHourHandView = (ImageView) clockView.findViewById(R.id.iv_hour_hand);
                            onlineMinuteHandView = (ImageView) clockView.findViewById(R.id.iv_minute_hand);
                            mAmPmTextView = (GradientTextView) clockView.findViewById(R.id.tv_am_pm);
                            Bitmap mBitmapImage = FileUtils.getLocalBitmap(FileUtils.getResPath(mContext, 1, 0, 0));
                            if (mBitmapImage != null) {
                                clockFaceView.setImageBitmap(mBitmapImage);
                            }
                            Bitmap mBitmapHourHand = FileUtils.getLocalBitmap(FileUtils.getResPath(mContext, 1, 1, 0));
                            if (mBitmapHourHand != null) {
                                onlineHourHandView.setImageBitmap(mBitmapHourHand);
                            }
                            Bitmap mBitmapMinuteHand = FileUtils.getLocalBitmap(FileUtils.getResPath(mContext, 1, 2, 0));
                            if (mBitmapMinuteHand != null) {
                                onlineMinuteHandView.setImageBitmap(mBitmapMinuteHand);
                            }
                            break;
                        }
                        case 4: {
                            try {
                                if (mOnlineStyleView != null) {
                                    mOnlineStyleView.init();
                                }
                            } catch (Exception e) {
                                LogUtil.info("NightPearlSettingsPreview", "Fatal !!! Custom online style init fail!");
                                // Unlike the other fallbacks, a failed init here only resets the
                                // saved style to 7. The process keeps running, and the rest of
                                // this method continues with the online view as built.
                                SettingsUtils.setClockStyle(mContext, 7, 0);
                                LogUtil.debug("NightPearlSettingsPreview", e);
                            }
                            break;
                        }
                        // Any online pattern other than 1 to 4 resets the saved style to 7 and
                        // ends the process, the same as an unknown built-in style.
                        default:
                            LogUtil.info("NightPearlSettingsPreview", "Mismatch !!! Set clock style to default !");
                            SettingsUtils.setClockStyle(mContext, 7, 0);
                            Process.killProcess(Process.myPid());
                            System.exit(1);
                    }
                }
                break;
            }
        }
        // The styles listed here get no date views. Layouts that do get them may still lack either
        // view, hence the null checks. Style 309 is skipped only in mode 1.
        if (style != 7 && style != 609 && style != 0 && style != 1
                && style != 301 && style != 302
                && (style != 309 || mDigital != 1)) {
            mDateWeekTextView = (TextView) clockView.findViewById(R.id.tv_day_of_week);
            mDateTextView = (TextView) clockView.findViewById(R.id.tv_date);

            if (mDateTextView != null) {
                mDateTextView.setTextColor(-3355444);
                mDateTextView.setTypeface(genericFont);
            }
            if (mDateWeekTextView != null) {
                mDateWeekTextView.setTextColor(-3355444);
                mDateWeekTextView.setTypeface(genericFont);
            }
        }

        // Skipped for 609, the edge styles, custom text and the code-built online pattern 4.
        // clockStyleType is consulted only for online styles because for built-in ones it may be
        // stale.
        if (style != 609 && style != 301 && style != 302 && style != 305
                && (style < 1000 || clockStyleType != 4)) {
            TextView mBatteryText;
            GradientImageView mBatteryimage;
            // Show type 1 uses the outside views with the common font, and type 2 uses the inside
            // views in bold. Any other value shows the outside layout with the percentage text
            // hidden, leaving only the icon.
            if (PrefsUtils.getBatteryPercentageShowType(mContext) == 1) {
                LinearLayout mBattery = (LinearLayout) clockView.findViewById(R.id.battery_layout_outside);
                mBatteryText = (TextView) clockView.findViewById(R.id.tv_battery_percent_outside);
                mBatteryimage = (GradientImageView) clockView.findViewById(R.id.iv_battery_outside);
                mBatteryText.setTypeface(genericFont);
                mBattery.setVisibility(View.VISIBLE);

            } else if (PrefsUtils.getBatteryPercentageShowType(mContext) == 2) {
                LinearLayout mBattery = (LinearLayout) clockView.findViewById(R.id.battery_layout_inside);
                mBatteryText = (TextView) clockView.findViewById(R.id.tv_battery_percent_inside);
                mBatteryimage = (GradientImageView) clockView.findViewById(R.id.iv_battery_inside);
                mBatteryText.setTypeface(Typeface.DEFAULT_BOLD);
                mBattery.setVisibility(View.VISIBLE);
            } else {
                LinearLayout mBattery = (LinearLayout) clockView.findViewById(R.id.battery_layout_outside);
                mBatteryText = (TextView) clockView.findViewById(R.id.tv_battery_percent_outside);
                mBatteryimage = (GradientImageView) clockView.findViewById(R.id.iv_battery_outside);
                mBattery.setVisibility(View.VISIBLE);
                mBatteryText.setVisibility(View.GONE);
            }

            mBatteryText.setTextColor(-3355444);
            mBatteryimage.setColors(new int[]{-3355444});
        }

        // Runs after the frame view and callback were set up in the layout branch, and message
        // 1001 is posted 200 ms later.
        if (style >= 700 && style <= 702) {
            initDynamicParams();
            messageHandler.sendEmptyMessageDelayed(1001, 200L);
        }

        // This block makes the final tip visibility decision for every style that gets this far.
        // It overrides the VISIBLE and GONE calls in the branches above, so those branches only
        // matter for the text they set. The tip ends up visible for 7, 301, 302, 305, 306, 307,
        // 313, and 309 in mode 1; style 8 is listed but has already returned.
        if (style != 7 && style != 8 && style != 301 && style != 302 && style != 305
                && style != 306 && style != 307 && style != 313
                && (style != 309 || mDigital != 1)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }

        // Applied last so it sees every view bound above; style 8 never reaches this call.
        applyStyle(style);
    }
}
