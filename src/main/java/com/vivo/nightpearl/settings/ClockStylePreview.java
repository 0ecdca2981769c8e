/*
 * Previews one screen-off clock style full screen, lets the user adjust it and saves the result.
 * onCreate reads the style id and its options either from intent extras (source 3, a display-only
 * mode) or from stored settings. setupPreview then builds the content view: a clock view chosen by
 * clockStyle, a top bar and a bottom bar of option buttons. For styles in
 * ClockConfig.activeLayoutIds it also shows a popup of selector panels that write shared fields
 * such as colorIndex, background, dialIndex and chartletIndex. After each change,
 * updateBackgroundImage, applyColors and updateClock redraw from those fields, and the time also
 * refreshes on onClockChanged and on an update broadcast. Confirm stores the fields through
 * PrefsUtils and SettingsUtils in saveAndFinish for display 0, display 4096 or both; back finishes
 * with result 1.
 */
package com.vivo.nightpearl.settings;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.FtFeature;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.app.VivoContextListDialog;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.Bean.CustomTextTypeBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.FfpmReporter;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.WorldClock.SearchListActivity;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.ClockTextUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.OnlineStyleInfo;
import com.vivo.nightpearl.utils.PermissionUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ReflectUtils;
import com.vivo.nightpearl.utils.ScrollviewEffectUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.VersionManagerUtils;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.BmwClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientLinearLayout;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NewAtomClockView;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockStylePreview extends Activity implements DoubleTimeZoneUtil.ClockListener {

    /**
     * Maps a tapped swatch back to its position in colorItemFrames and stores it 1-based, so the
     * third swatch sets colorIndex to 3, which getColorIndex later turns into COLORS row 2. The
     * bound of 14 must match the arrays built in initColorSelector. A view that matches no swatch
     * leaves colorIndex as it was but still redraws the rings and the colors.
     */
    private class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < 14; i++) {
                if (view == ClockStylePreview.this.colorItemFrames[i]) {
                    ClockStylePreview.this.colorIndex = i + 1;
                    break;
                }
            }
            LogUtil.info(ClockStylePreview.TAG, "mColor = " + ClockStylePreview.this.colorIndex);
            ClockStylePreview.this.updateColorSelection();
            ClockStylePreview.this.applyColors();
        }
    }

    /**
     * Registered in onStart through registerClockReceiver and removed in onStop through
     * unregisterClockReceiver, so the preview redraws from this broadcast while the activity is
     * started. A null intent is dropped before the action is read, and intents with any other
     * action are logged and ignored.
     */
    private class CbsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.info(ClockStylePreview.TAG, "onReceive action = " + action);
            if ("vivo.intent.action.CBS_UPDATE_RES".equals(action)) {
                // Redraws the time in place without rebuilding the preview.
                ClockStylePreview.this.updateClock();
            }
        }
    }

    /**
     * Receives the local city-picker broadcast registered in onStart. It forwards the intent's
     * requestCode extra, or -1 when the extra is absent, to startCityPickerActivity; the picked
     * city comes back to onActivityResult, where codes 0 to 4 add or replace entries of
     * clockWidgets.
     */
    private class RequestCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            ClockStylePreview.this.startCityPickerActivity(intent.getIntExtra("requestCode", -1));
        }
    }

    /**
     * Turns a tap on a digital sample into a style id. selectedIndex is a field, not a local, so a
     * view that matches no layout reuses the previous position, or position 0 before the first
     * match. The position goes through ClockConfig.sampleIds before it is stored in digitalIndex,
     * and showDigitalPanel then rebuilds the preview in the new layout.
     */
    private class DigitalClickListener implements View.OnClickListener {
        int selectedIndex = 0;

        @Override
        public void onClick(View view) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                if (view == ClockStylePreview.this.digitalItemLayouts[i]) {
                    this.selectedIndex = i;
                    break;
                }
            }
            ClockStylePreview.this.digitalIndex = ClockConfig.sampleIds[this.selectedIndex];
            ClockStylePreview.this.setCheckedDigital(ClockStylePreview.this.digitalIndex);
            ClockStylePreview.this.showDigitalPanel();
        }
    }

    /**
     * Renders one thumbnail per digital sample off the main thread and hands them to the image
     * views in onPostExecute, which runs on the main thread. The images travel in the bitmaps
     * array, written before onPostExecute runs; the Bitmap value returned by doInBackground is
     * null.
     */
    private class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap[] bitmaps = new Bitmap[ClockConfig.sampleCount];

        PreviewBitmapTask() {
        }

        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                SystemStylePropertyBean systemStylePropertyBean = new SystemStylePropertyBean();
                systemStylePropertyBean.setDigital(ClockConfig.sampleIds[i]);
                // Each thumbnail comes from a fresh SystemStylePropertyBean with just the digital
                // id set, drawn for style 309, the digital style handled elsewhere in this class.
                this.bitmaps[i] = BitmapUtils.createBitmapWithStyle(309, systemStylePropertyBean, 0, 5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            for (int i = 0; i < ClockConfig.sampleCount; i++) {
                // digitalPreviews must be filled and hold at least sampleCount entries;
                // initDigitalSelector fills it before it starts the first task.
                ClockStylePreview.this.digitalPreviews[i].setImageBitmap(this.bitmaps[i]);
            }
        }
    }

    /**
     * Same scheme as the digital listener, for the dial panel of style 304: the position found in
     * dialItemLayouts is mapped through ClockConfig.dayIds, and a tap on a view that matches none
     * reuses the last position. updateDialImages then swaps the face and both hands without
     * rebuilding the preview.
     */
    private class DialClickListener implements View.OnClickListener {
        int selectedIndex = 0;

        @Override
        public void onClick(View view) {
            for (int i = 0; i < ClockConfig.dayCount; i++) {
                if (view == ClockStylePreview.this.dialItemLayouts[i]) {
                    this.selectedIndex = i;
                    break;
                }
            }
            ClockStylePreview.this.dialIndex = ClockConfig.dayIds[this.selectedIndex];
            ClockStylePreview.this.setCheckedDial(ClockStylePreview.this.dialIndex);
            ClockStylePreview.this.updateDialImages();
        }
    }

    private static final String TAG = "ClockStylePreview";

    // Each entry lists the color choices for one clock style.
    public static final int[][] COLORS = {
        {-3355444},
        {-4688409},
        {-161609},
        {-739758},
        {-10559302},
        {-6828451},
        {-12403726},
        {-11021122, -1058949},
        {-2468473, -6303752},
        {-13782040, -4687899},
        {-11021122, -4687899, -13782040},
        {-22869, -13435, -10559302},
        {-11021122, -2194780, -1070004},
        {-4331045, -731011, -6303752}
    };
    /**
     * Result of a device model check; in this class it is read in the handler's log line.
     */
    private static final boolean DEBUG = "PD1616B".equals(DeviceUtils.getInstance().getModel());
    private static final Uri FAVORITES_URI = Uri.parse("content://com.evmerel.launcher2.settings/favorites?notify=false");
    /**
     * Public static flag set to true by saveAndFinish; nothing in this class sets it back to
     * false.
     */
    public static boolean sEnabled = false;
    private GradientRelativeLayout gradientLayout;
    private TextView timeText;
    private TextView dateText;
    private TextView weekText;
    private ImageView backgroundImage;
    private ImageView foregroundImage;
    private ImageView shadowImage;
    private DoubleTimezoneView cityTimezoneView;
    private DoubleTimezoneView localTimezoneView;
    /**
     * Shared DoubleTimeZoneUtil instance. onCreate registers this activity as its ClockListener
     * and onDestroy unregisters it, so it has to be assigned before either call.
     */
    private DoubleTimeZoneUtil clockManager;
    private String cityName;
    private NightClockView nightClock;
    private XEdgeClockView xEdgeClock;
    private IqooEdgeClockView iqooEdgeClock;
    private CalendarClockView calendarClock;
    private NightPearlRequest nightPearlRequest;
    private Context hostContext;
    /**
     * Last answer of shouldShowDoubleClock, stored by updateClock for style 7 and for style 309
     * with digital sample 1. onResume compares it with a fresh answer and calls updateClock when
     * the two differ.
     */
    private boolean doubleTimezoneEnabled;
    private int lastPosition;
    private Intent launchIntent;
    private TextView dialLabel;
    private ImageView dialIndicator;
    private View digitalSelector;
    private HorizontalScrollView digitalScrollView;
    private RelativeLayout[] digitalItemLayouts;
    private ImageView[] digitalPreviews;
    private ImageView[] digitalItemChecks;
    private TextView digitalLabel;
    private ImageView digitalIndicator;
    private View chartletSelector;
    private HorizontalScrollView chartletScrollView;
    private RelativeLayout[] chartletItemLayouts;
    private ImageView[] chartletItemImages;
    private ImageView[] chartletItemChecks;
    private TextView chartletLabel;
    private ImageView chartletIcon;
    private ImageView chartletBadge;
    private RelativeLayout customLayout;
    private ImageView chartletPlaceholder;
    private ImageView chartletEditIcon;
    private TextView customTextLabel;
    private ImageView customTextIcon;
    private ImageView customTextArrow;
    private VivoContextListDialog contextDialog;
    /**
     * Style, color and background stored for the display that does not have focus, read in
     * onCreate on supported models. needsRefresh compares the current choices with these and with
     * lastPosition.
     */
    private int lastClockStyle;
    private int lastColor;
    private int lastBackground;
    private SequentialFrameView frameView;
    /**
     * Launch source from the from extra. 3 is a display-only mode: settings come from intent
     * extras, the selector popup is not built, the top and bottom bars are hidden and a tap on the
     * preview finishes. 0 allows editing of the custom text and adds a 10 dp top margin for styles
     * 301 and 0.
     */
    private int showFrom;
    private ImageView[] backgroundItemImages;
    private ImageView[] backgroundItemChecks;
    private ImageView[] colorItemFrames;
    private ImageView[] colorItemBorders;
    private TextView colorLabel;
    private View dialSelector;
    private HorizontalScrollView dialScrollView;
    private RelativeLayout[] dialItemLayouts;
    private ImageView[] dialItemImages;
    private ImageView[] dialItemChecks;
    private GradientImageView dialIcon;
    private TextView bottomText;
    private GradientTextView hourGradientText;
    private GradientTextView minuteGradientText;
    private GradientTextView dateGradientText;
    private GradientTextView weekGradientText;
    private SenseClockView senseClock;
    private StarClockView starClock;
    private CustomOnlineStyleView onlineStyleView;
    private BmwClockView bmwClock;
    private AtomClockView atomClock;
    private CowClockView cowClockView;
    private DynamicSenseClockView dynamicSenseClock;
    private NewAtomClockView newAtomClockA;
    private NewAtomClockView newAtomClockB;
    private AlertDialog confirmDialog;
    private View remindView;
    private ImageView hourTensImage;
    private ImageView hourOnesImage;
    private ImageView colonImage;
    private ImageView minuteTensImage;
    private ImageView minuteOnesImage;
    private ImageView weekImage;
    private ImageView dateImage;
    private ImageView customTextClear;
    private String imagePath;
    private RelativeLayout clockContainer;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CustomTextTypeAdapter adapter;
    private String customText;
    private String defaultHint;
    private int textType;
    private int textWidth;
    private int textSize;
    private CustomTextView customTextView;
    private View customTypeSelector;
    private TextView customTypeLabel;
    private TextView styleLabel;
    private ImageView textTypeIcon;
    private ImageView textStyleIcon;
    private View customStyleSelector;
    private SeekBar textSizeSeekBar;
    private SeekBar textWidthSeekBar;
    private TextView textSizeLabel;
    private TextView textSizeValue;
    private TextView textWidthLabel;
    private TextView textWidthValue;
    private ImageView batteryImage;
    private ImageView notificationImage;
    private TextView amPmText;
    /**
     * In mode 3, set in onResume and subtracted in onStop; the difference, stayDuration, is sent
     * to CdcTracker as the visit time in milliseconds.
     */
    private long resumeTime;
    private long stayDuration;
    private MultipleClockWidget multipleClockWidget;
    private View contentView;
    private View backgroundSelectorView;
    private View colorSelector;
    private PopupWindow popupWindow;
    private TextView applyText;
    private TextView cancelText;
    private TextView styleTitleText;
    private GradientImageView gradientIcon;
    private GradientImageView gradientIcon2;
    private GradientImageView[] gradientIcons;
    private GradientImageView clockBackgroundImage;
    private GradientFrameLayout gradientFrame;
    private ImageView applyButton;
    private GradientTextView titleGradientText;
    private GradientTextView subtitleGradientText;
    private GradientImageView previewImage;
    private TextView tipText;
    private TextView[] labelTexts;
    /**
     * Picks nearly every branch in this class. Values under 1000 are built-in styles handled case
     * by case; 1000 and above are online styles whose layout comes from onlineStyleType.
     */
    private int clockStyle = ClockConfig.defaultStyleId;
    /**
     * 1 means no background picture. Other values come from ClockConfig.backgroundIndexes or
     * ClockConfig.pageIndexes through FontClickListener, and updateBackgroundImage shows
     * backgroundDrawablesB entry background - 2 for values 2 to 14.
     */
    private int background = 1;
    /**
     * 1-based swatch number from 1 to 14. getColorIndex converts it to a 0-based row of COLORS,
     * while initCustomText uses colorIndex - 1 directly.
     */
    private int colorIndex = 1;
    /**
     * Records the panel last opened so handler message 1 can reopen it after the system bars
     * return: 1 background, 2 color, 3 dial, 4 chartlet, 5 custom text type, 6 custom text style,
     * 7 digital. The location toggle sets 8, which reopens nothing.
     */
    private int backgroundMode = 2;
    /**
     * Holds the four digits last drawn by updateDigitImages. -1 never equals a digit, so the first
     * call sets all four images, and later calls touch just the digits that changed.
     */
    private int[] defaultColors = {-1, -1, -1, -1};
    /**
     * 0 or 1 for styles 8, 301 and 302. The location toggle flips it and shows the left icon for 0
     * and the right icon for 1; saveAndFinish stores it in the setting that belongs to the style.
     */
    private int position = 0;
    /**
     * 1-based dial id for style 304. Code indexes the ClockConfig dial tables with dialIndex - 1,
     * so dial 1 reads entry 0.
     */
    private int dialIndex = ClockConfig.maxPageCount;
    /**
     * Digital sample id for style 309. In both setupPreview and updateClock, 1 selects the
     * double-timezone layout, 2 the four-digit layout and other values the single time text.
     */
    private int digitalIndex = 1;
    /**
     * Chartlet for style 303. 0 stands for the user's own picture in backgroundBitmap; other
     * values are 1-based into ClockConfig.chartletDrawables.
     */
    private int chartletIndex = ClockConfig.rowCount;
    private int displayId = 0;
    /**
     * Service looked up by the name multidisplay. On supported models its getFocusedDisplayId is
     * called by reflection, and a failure is logged and leaves focusScreenId at 0.
     */
    private Object multiDisplayService = null;
    /**
     * Display that had focus at creation. saveAndFinish compares it with the target display, and
     * saving to a different display can set the force-update flag.
     */
    private int focusScreenId = 0;
    /**
     * Set in onPause and cleared in onResume for styles 700 to 702. The frame listener and the
     * fade-out read it to decide whether to schedule the next animation step.
     */
    private boolean stopAnimation = false;
    private PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint = new Paint(3);
    private FrameAnimationListener frameListener = null;
    /**
     * Weak reference handed to FrameAnimationListener so the listener can check whether the
     * activity is still reachable before touching the frame view.
     */
    private final WeakReference<ClockStylePreview> selfRef = new WeakReference<>(this);
    /**
     * Set just before setupPreview is run again from the digital panel or the location toggle;
     * setupPreview then skips the delayed task that would reopen the popup and switch the color
     * panel back on.
     */
    private boolean digitalPanelShown = false;
    private Boolean isPreviewEnabled = false;
    /**
     * User picture for style 303 chartlet 0. It is recycled before a new crop replaces it, when
     * the delete icon is tapped and in onDestroy, and saveAndFinish stores it when chartletIndex
     * is 0.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * Time of the last tap on the add or frame button; ActionClickListener ignores a tap that
     * comes within 200 ms of it.
     */
    private long lastClickTime = 0L;
    private List<CustomTextTypeBean> customTextTypes = new ArrayList<>();
    /**
     * Main-looper handler for three message codes: 1 reopens the panel recorded in backgroundMode
     * after the system bars return, 1001 starts a frame animation run and 1002 fades it out. 1001
     * and 1002 hand over to each other to loop the dynamic styles 700 to 702.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            LogUtil.info(ClockStylePreview.TAG, "handleMessage: msg=" + message.what + "  " + ClockStylePreview.DEBUG + "  " + ClockStylePreview.this.backgroundMode);
            if (message.what != 1) {
                if (message.what == 1001) {
                    ClockStylePreview.this.enterDynamicEffect();
                    return;
                } else if (message.what == 1002) {
                    ClockStylePreview.this.exitDynamicEffect();
                    return;
                } else {
                    return;
                }
            }
            // Modes 1 to 7 each reopen their panel. Mode 8, set by the location toggle, and any
            // other value fall to the last branch and reopen nothing.
            if (ClockStylePreview.this.backgroundMode == 2) {
                ClockStylePreview.this.setColorSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 1) {
                ClockStylePreview.this.setBkgSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 7) {
                ClockStylePreview.this.setDigitalSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 3) {
                ClockStylePreview.this.setDialSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 4) {
                ClockStylePreview.this.setChartletSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 5) {
                ClockStylePreview.this.setCustomTextTypeSelectorVisible(true);
                return;
            } else if (ClockStylePreview.this.backgroundMode == 6) {
                ClockStylePreview.this.setCustomTextStyleSelectorVisible(true);
                return;
            } else {
                int i = ClockStylePreview.this.backgroundMode;
                return;
            }
        }
    };
    /**
     * -1 until setupPreview reads the online pattern for a style at or above 1000. 1 and 2 build
     * the time from digit images, 3 is an analog dial with hands read from files, and 4 is a
     * CustomOnlineStyleView with its own resume, pause and stop calls.
     */
    private int onlineStyleType = -1;
    private ConfigBean configBean = null;
    /**
     * City list for style 0. In mode 3 it comes from the clockList extra through Gson, which
     * yields null when the extra is missing, so the code that reads it checks for null.
     */
    private List<ClockWidgetBean> clockWidgets = new ArrayList<>();
    private RequestCodeReceiver requestCodeReceiver = new RequestCodeReceiver();
    private CbsUpdateReceiver cbsUpdateReceiver = new CbsUpdateReceiver();
    /**
     * Chooses the duplicate test in isDuplicateClock: equal city id when true, equal id plus time
     * zone id when false.
     */
    private boolean isDeviceSupported = true;

    private GradientImageView dialSecondImage;
    private ImageView customImageA;
    private ImageView customImageB;
    private TextView customLabel;
    private TextView[] backgroundLabels;
    private ImageView digitalIcon;
    private TextView bkgLabel;
    private TextView confirmButton;
    private ImageView colorIcon;
    private ImageView backButton;
    private ImageView bottomImage;
    private TextView chartletTimeText;
    private GradientImageView dialImage;
    private TextView minuteOnesText;
    private GradientTextView gradientTextA;
    private GradientTextView gradientTextB;
    private GradientTextView gradientTextC;
    private GradientTextView gradientTextD;
    private ImageView onlineDialImage;
    private ImageView onlineHourHand;
    private ImageView onlineMinuteHand;
    private TextView hourTensText;
    private TextView hourOnesText;
    private TextView minuteTensText;
    private ImageView hourHand;
    private ImageView minuteHand;
    private TextView timeAllText;
    private View decorView;
    private GradientImageView dialHourImage;
    private GradientImageView dialMinuteImage;
    private GradientImageView[] digitViews;
    private GradientImageView splitImage;
    private ImageView backgroundImage2;
    private GradientTextView gradientLabel;
    private GradientTextView bottomText2;
    private GradientImageView clockDialImage;
    private TextView[] labelViews;
    /**
     * Request code for TextInputActivity; onActivityResult handles code 7 as the edited custom
     * text.
     */
    private static final int REQUEST_CUSTOM_TEXT = 7;
    /**
     * Sent to TextInputActivity as max_input_num.
     */
    private static final int MAX_TEXT_INPUT_NUM = 80;
    private GradientTextView gradientText;
    private GradientImageView gradientImage;
    private ImageView mHorizontalImage;
    private GradientRelativeLayout mXcircleSeekBarFitRam;
    private ImageView overlayImage;
    private TextView[] fontNOs;
    private TextView firstLabel;
    private TextView secondLabel;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private boolean timeShowMode;

    /**
     * Reads the style and its options before any view is built, since initViews and setupPreview
     * branch on them. The order is: intent or stored settings, the user picture for style 303, the
     * views, the clock callback, and last the other display's settings for needsRefresh.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hostContext = this;
        clockManager = DoubleTimeZoneUtil.getInstance(getApplicationContext());
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView;
        // setupPreview sets the content view later.
        requestWindowFeature(1);
        getWindow().getDecorView().setSystemUiVisibility(Integer.MIN_VALUE);
        launchIntent = getIntent();
        try {
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric id, so a
            // broken intent lands in the catch, which restores the default style with displayId
            // and showFrom 0 and reports the exception.
            clockStyle = Integer.valueOf(launchIntent.getStringExtra("id"));
            showFrom = launchIntent.getIntExtra("from", 0);
            displayId = launchIntent.getIntExtra("displayId", 0);
        } catch (Exception e) {
            LogUtil.error(TAG, "mClockStyle or mDisplayId init error");
            clockStyle = ClockConfig.defaultStyleId;
            displayId = 0;
            showFrom = 0;
            FfpmReporter.getInstance().reportException(2, 1, "10046_1", e.getMessage());
        }
        multiDisplayService = hostContext.getSystemService("multidisplay");
        // The focused display is read only on supported models; elsewhere focusScreenId keeps 0.
        if (PrefsUtils.isSupportedModel()) {
            try {
                focusScreenId = (Integer) ReflectUtils.invokeMethod(multiDisplayService, "getFocusedDisplayId", new Object[0]);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        }
        isDeviceSupported = DeviceUtils.getInstance().isCityIdSupported();
        // Mode 3 takes each option from intent extras, so the preview can show settings that have
        // not been saved yet; other sources load the values stored for this style.
        if (showFrom == 3) {
            background = launchIntent.getIntExtra("bkg", 1);
            colorIndex = launchIntent.getIntExtra("color", 1);
            if (clockStyle == 301) {
                position = launchIntent.getIntExtra("position", 0);
            } else if (clockStyle == 302) {
                position = launchIntent.getIntExtra("position", 0);
            } else {
                position = launchIntent.getIntExtra("position", 0);
            }
            dialIndex = launchIntent.getIntExtra("dial", ClockConfig.maxPageCount);
            digitalIndex = launchIntent.getIntExtra("digital", 1);
            chartletIndex = launchIntent.getIntExtra("chartlet", ClockConfig.rowCount);
            // Gson returns null for a null string, so a missing clockList extra leaves
            // clockWidgets null.
            clockWidgets = new Gson().fromJson(launchIntent.getStringExtra("clockList"),
                    new TypeToken<List<ClockWidgetBean>>() {}.getType());
            if (clockStyle == 305) {
                customText = launchIntent.getStringExtra("input_text");
                textType = launchIntent.getIntExtra("text_type", 1);
                // Defaults are size 36 and stroke 0; initSeekBars maps size 36 to progress 13.
                textSize = launchIntent.getIntExtra("text_size", 36);
                textWidth = launchIntent.getIntExtra("text_width", 0);
            }
        } else {
            background = PrefsUtils.getBackground(this, clockStyle);
            colorIndex = PrefsUtils.getColor(this, clockStyle);
            if (clockStyle == 301) {
                position = SettingsUtils.getXEdgeClockPosition(hostContext);
            } else if (clockStyle == 302) {
                position = SettingsUtils.getIqooEdgeClockPosition(hostContext);
            } else {
                position = SettingsUtils.getNightRemindPosition(hostContext);
            }
            clockWidgets = SettingsUtils.getMultipleClockList(hostContext);
            dialIndex = PrefsUtils.getDial(hostContext, clockStyle);
            digitalIndex = PrefsUtils.getDigital(hostContext, clockStyle);
            chartletIndex = PrefsUtils.getChartlet(hostContext);
            if (clockStyle == 305) {
                customText = SettingsUtils.getCustomTextInput(hostContext);
                textType = SettingsUtils.getCustomTextType(hostContext);
                textSize = SettingsUtils.getCustomTextSize(hostContext);
                textWidth = SettingsUtils.getCustomTextWidth(hostContext);
            }
        }
        // Style 303 needs the picture before views are built, because updateClockChartlet reads
        // backgroundBitmap during setupPreview.
        if (clockStyle == 303) {
            if (showFrom == 3) {
                backgroundBitmap = FileUtils.getLocalBitmap(FileUtils.getSelectedPhotoPath());
            } else {
                backgroundBitmap = PrefsUtils.getSelectedPhoto(clockStyle);
            }
        }
        // isDefaultPath compares customText with this hint to decide whether confirm is enabled.
        defaultHint = hostContext.getResources().getString(com.vivo.nightpearl.R.string.remind_default_hint);
        LogUtil.info(TAG, "onCreate: mClockStyle = " + clockStyle + ", mBackground = " + background + ", mColor = " + colorIndex
                + ", mClockDial=" + dialIndex + ", mClockChartlet=" + chartletIndex + ", mFocusScreenId=" + focusScreenId);
        // initViews builds the selector popup before the preview, because setupPreview posts a
        // task that shows that popup.
        initViews();
        // Registered after the views exist, since onClockChanged calls updateClock, which reads
        // the clock views bound in setupPreview.
        clockManager.registerCallback(this);
        if (PrefsUtils.isSupportedModel()) {
            // Load the clock settings of the screen that does not have focus.
            if (focusScreenId == 4096) {
                lastClockStyle = SettingsUtils.getScreenOffRemindStyle(hostContext, 0);
            } else {
                lastClockStyle = SettingsUtils.getScreenOffRemindStyle(hostContext, 4096);
            }
            // These four values feed needsRefresh when the style is saved to the display that does
            // not have focus.
            lastColor = PrefsUtils.getColor(hostContext, lastClockStyle);
            lastBackground = PrefsUtils.getBackground(hostContext, lastClockStyle);
            lastPosition = SettingsUtils.getNightRemindPosition(hostContext);
        }
    }

    /**
     * Both receivers are registered here and removed in onStop, so broadcasts are handled between
     * start and stop rather than across the whole activity lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.nightpearl.CITY_PICKER");
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(requestCodeReceiver, filter);
        registerClockReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Style 7: if the double-clock decision changed while away, updateClock redoes the layout;
        // if two clocks are still shown, a changed city name is pushed to cityTimezoneView. The
        // title is set again afterwards.
        if (clockStyle == 7) {
            if (doubleTimezoneEnabled != clockManager.shouldShowDoubleClock(true, false)) {
                updateClock();
                LogUtil.info(TAG, "onResume  doubleTimezoneOldState change ");
            } else if (doubleTimezoneEnabled) {
                String oldCityName = cityName;
                // cityName stays null until updateClock has run with the double clock on, so the
                // name check is skipped before then.
                if (oldCityName != null && !oldCityName.equals(clockManager.getCityName())) {
                    cityName = clockManager.getCityName();
                    cityTimezoneView.updateView(clockManager.getClockCalendar(), true);
                    cityTimezoneView.setLocation(cityName);
                }
            }
            styleTitleText.setText(ClockStyleTool.getNameByStyle(clockStyle, hostContext));
        }
        // Restarts frames that onPause stopped: onPause set stopAnimation, and message 1001 starts
        // a new run.
        if (clockStyle >= 700 && clockStyle <= 702) {
            LogUtil.info(TAG, "onResume  mStopAnimation=" + stopAnimation);
            if (stopAnimation) {
                messageHandler.sendEmptyMessage(1001);
                stopAnimation = false;
            }
        }
        if (clockStyle >= 1000 && onlineStyleType == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.onResume();
            }
        }
        // Mode 3 hides the system bars again on each resume and starts the timer that onStop
        // reports.
        if (showFrom == 3) {
            hideSystemUi();
        }
        if (showFrom == 3) {
            resumeTime = System.currentTimeMillis();
        }
        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dynamic styles stop the frame view and drop pending start and fade messages so nothing
        // animates while paused; stopAnimation lets onResume restart them.
        if (clockStyle >= 700 && clockStyle <= 702) {
            LogUtil.debug(TAG, "onPause");
            stopAnimation = true;
            frameView.stop();
            if (messageHandler.hasMessages(1002)) {
                messageHandler.removeMessages(1002);
            }
            if (messageHandler.hasMessages(1001)) {
                messageHandler.removeMessages(1001);
            }
        }
        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.onPause();
        }
        if (clockStyle >= 1000 && onlineStyleType == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.pauseAnimation();
            }
        }
        if (clockStyle == 311) {
            atomClock.pauseAnimation();
        }
        if (clockStyle == 312) {
            cowClockView.pauseAnimation();
        }
        if (clockStyle == 313) {
            dynamicSenseClock.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "onStop");
        // Mode 3 reports how long the preview stayed visible, measured from resumeTime set in
        // onResume.
        if (showFrom == 3) {
            stayDuration = System.currentTimeMillis() - resumeTime;
            Map<String, String> map = new HashMap<>();
            map.put("duration", String.valueOf(stayDuration));
            CdcTracker.getInstance().trackEvent("003|001|02|074", map);
        }
        // Unregistering here pairs with the registrations made in onStart.
        if (requestCodeReceiver != null) {
            LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(requestCodeReceiver);
        }
        unregisterClockReceiver();
    }

    /**
     * The popup is built only for styles in ClockConfig.activeLayoutIds outside mode 3, and it has
     * to exist before setupPreview runs, which reads its panels and schedules showing it.
     */
    private void initViews() {
        if (showFrom != 3 && containsStyle(ClockConfig.activeLayoutIds, clockStyle)) {
            initPopupWindows();
        }
        setupPreview();
    }

    /**
     * Builds the popup that holds the selector panels: color and background for each such style,
     * plus the dial, digital, chartlet or custom text panels for 304, 309, 303 and 305. The panels
     * are stacked in one FrameLayout and switched by visibility rather than rebuilt; the popup is
     * shown later from setupPreview.
     */
    private void initPopupWindows() {
        LogUtil.info(TAG, "initPopupWindows");
        backgroundSelectorView = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_background_selector, null);
        initBackgroundSelector(backgroundSelectorView);
        HorizontalScrollView scrollView = backgroundSelectorView.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
        // For background value 11 the strip is scrolled to its right end; 66 is View.FOCUS_RIGHT.
        // The post defers the scroll until after layout, when the strip has a width to scroll.
        if (background == 11) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(66);
                }
            });
        }
        ScrollviewEffectUtils.getInstance().setSpringEffect(scrollView);
        colorSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_color_selector, null);
        initColorSelector(colorSelector);
        if (clockStyle == 304) {
            dialSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_dial_selector, null);
            initDialSelector(dialSelector);
            dialScrollView = dialSelector.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
            ScrollviewEffectUtils.getInstance().setSpringEffect(dialScrollView);
        }
        if (clockStyle == 309) {
            digitalSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_digital_selector, null);
            initDigitalSelector(digitalSelector);
            digitalScrollView = digitalSelector.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
            ScrollviewEffectUtils.getInstance().setSpringEffect(digitalScrollView);
        }
        if (clockStyle == 303) {
            chartletSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.stylepreview_clock_chartlet_selector, null);
            initChartletSelector(chartletSelector);
            chartletScrollView = chartletSelector.findViewById(com.vivo.nightpearl.R.id.horizontalScrollView);
            ScrollviewEffectUtils.getInstance().setSpringEffect(chartletScrollView);
        }
        if (clockStyle == 305) {
            customTypeSelector = getLayoutInflater().inflate(com.vivo.nightpearl.R.layout.style_preview_custom_text_type_selector, null);
            initTypeList(customTypeSelector);
            customStyleSelector = getLayoutInflater()
                    .inflate(com.vivo.nightpearl.R.layout.style_preview_custom_text_style_selector, null);
            initSeekBars(customStyleSelector);
        }
        FrameLayout layout = new FrameLayout(this);
        // Transparent area above the selectors that reacts to taps on the preview.
        View touchView = new View(this);
        // -1 is MATCH_PARENT. The strip has the selector height and, added first, is drawn beneath
        // the panels added after it.
        touchView.setLayoutParams(new FrameLayout.LayoutParams(-1,
                getResources().getDimensionPixelSize(com.vivo.nightpearl.R.dimen.bkg_selector_height)));
        touchView.setBackgroundColor(0);
        touchView.setOnClickListener(new ScreenClickListener());
        layout.addView(touchView);
        // Children added later are drawn on top, so the style's own panel, added below, sits above
        // the color and background panels.
        layout.addView(colorSelector);
        updateColorSelection();
        layout.addView(backgroundSelectorView);
        // Marks the current background while the panel is still hidden, so the right check shows
        // when it is first opened.
        setCheckedBackground(background);
        if (clockStyle == 304) {
            layout.addView(dialSelector);
        } else if (clockStyle == 309) {
            layout.addView(digitalSelector);
        } else if (clockStyle == 303) {
            layout.addView(chartletSelector);
        } else if (clockStyle == 305) {
            layout.addView(customTypeSelector);
            layout.addView(customStyleSelector);
            // Style 305 has no background panel: the panel was still built so setCheckedBackground
            // above had its views, and it is removed from the popup here.
            layout.removeView(backgroundSelectorView);
        }
        backgroundSelectorView.setVisibility(View.GONE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and wraps the
        // stacked panels.
        popupWindow = new PopupWindow(layout, -1, -2);
        // Night mode 0 is applied to the popup tree when the Android 9 check and the feature flag
        // both pass; a failure is logged and the popup is kept as it is.
        if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            try {
                DeviceUtils.getInstance().setNightMode(layout, 0);
            } catch (Exception e) {
                LogUtil.error(TAG, "e:" + e);
            }
        }
    }


    /**
     * Both seek bars write textSize and textWidth while they move and push the value to
     * customTextView when it exists; saveAndFinish later stores the fields.
     */
    private void initSeekBars(View view) {
        this.textSizeSeekBar = view.findViewById(R.id.sb_text_size);
        this.textWidthSeekBar = view.findViewById(R.id.sb_text_width);
        if (FtBuild.getRomVersion() >= 11.0f) {
            ReflectUtils.enableVigourStyle(this.textSizeSeekBar);
            ReflectUtils.enableVigourStyle(this.textWidthSeekBar);
        }
        // the size bar's progress is offset by 23 from the text size
        this.textSizeSeekBar.setProgress(this.textSize - 23);
        // Stroke width maps one to one onto progress.
        this.textWidthSeekBar.setProgress(this.textWidth);
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug(ClockStylePreview.TAG, "onProgressChanged progress = " + progress);
                // Inverse of the offset above: progress 13 gives size 36, the default read in
                // onCreate.
                ClockStylePreview.this.textSize = progress + 23;
                if (ClockStylePreview.this.customTextView != null) {
                    ClockStylePreview.this.customTextView.setFontSize(ClockStylePreview.this.textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.textWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug(ClockStylePreview.TAG, "onProgressChanged progress = " + progress);
                ClockStylePreview.this.textWidth = progress;
                if (ClockStylePreview.this.customTextView != null) {
                    ClockStylePreview.this.customTextView.setStrokeLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Fills customTextTypes, shows them in a horizontal list and uses the tapped adapter position
     * as textType, so the list order defines the type numbers.
     */
    private void initTypeList(View view) {
        this.recyclerView = view.findViewById(R.id.rv_type_list);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, with the order not reversed.
        this.layoutManager = new LinearLayoutManager(this.hostContext, 0, false) {
        };
        this.recyclerView.setLayoutManager(this.layoutManager);
        CustomTextUtils.fillCustomTextTypes(this.customTextTypes);
        this.adapter = new CustomTextTypeAdapter(this.hostContext, this.customTextTypes, new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                int position = ClockStylePreview.this.recyclerView.getChildAdapterPosition(view2);
                LogUtil.debug(ClockStylePreview.TAG, "onClick position = " + position);
                ClockStylePreview.this.adapter.setSelectedPosition(position);
                ClockStylePreview.this.textType = position;
                if (ClockStylePreview.this.customTextView != null) {
                    ClockStylePreview.this.customTextView.setDisplayType(position);
                    // Outside the mainland region, types above 2 warn when the text holds a
                    // right-to-left letter; the type is applied anyway.
                    if (ClockStylePreview.this.textType > 2 && !CustomTextUtils.isMainlandRegion()
                            && CustomTextUtils.containsRtlLetter(ClockStylePreview.this.customText)) {
                        WidgetUtils.showToast(ClockStylePreview.this.hostContext,
                                ClockStylePreview.this.hostContext.getResources().getString(R.string.custom_text_unknown_string));
                    }
                }
                // Types above 2 are drawn turned 90 degrees; updateTextRotation applies that after
                // each pick.
                ClockStylePreview.this.updateTextRotation();
            }
        }, this.textType);
        this.recyclerView.setAdapter(this.adapter);
    }


    /**
     * Types 0 to 2 stay upright and types above 2 turn 90 degrees; nothing happens before
     * customTextView is bound.
     */
    private void updateTextRotation() {
        if (this.customTextView != null) {
            if (this.textType > 2) {
                this.customTextView.setRotation(90.0f);
            } else {
                this.customTextView.setRotation(0.0f);
            }
        }
    }


    /**
     * Views are found by built names such as iv_dial1, iv_dial1_selected and layout_dial1, one set
     * per dial up to dayCount, so the layout must declare those ids; a missing one makes
     * getIdentifier return 0 and findViewById return null.
     */
    private void initDialSelector(View parent) {
        Resources resources = this.hostContext.getResources();
        LogUtil.info(TAG, "initDialSelector");
        int count = ClockConfig.dayCount;
        int[] ids = ClockConfig.dayIds;
        this.dialItemImages = new ImageView[count];
        this.dialItemChecks = new ImageView[count];
        this.dialItemLayouts = new RelativeLayout[count];

        DialClickListener listener = new DialClickListener();
        int index = 0;
        while (index < count) {
            int itemNum = index + 1;
            String itemId = "iv_dial" + itemNum;
            String checkId = "iv_dial" + itemNum + "_selected";
            String layoutId = "layout_dial" + itemNum;
            LogUtil.info(TAG, "initDialSelector  " + checkId);
            int resId = resources.getIdentifier(itemId, "id", this.hostContext.getPackageName());
            int checkDrawbleId = resources.getIdentifier(checkId, "id", this.hostContext.getPackageName());
            int layoutResId = resources.getIdentifier(layoutId, "id", this.hostContext.getPackageName());
            this.dialItemImages[index] = parent.findViewById(resId);
            this.dialItemChecks[index] = parent.findViewById(checkDrawbleId);
            this.dialItemLayouts[index] = parent.findViewById(layoutResId);
            // Ids are 1-based, hence the -1: a dial with id 3 shows clockStyleSelectors entry 2.
            this.dialItemImages[index].setImageResource(ClockConfig.clockStyleSelectors[ids[index] - 1]);
            this.dialItemLayouts[index].setVisibility(View.VISIBLE);
            this.dialItemLayouts[index].setOnClickListener(listener);
            // itemNum is index + 1, so this assignment is the loop step.
            index = itemNum;
        }
    }


    /**
     * Hides every check and then shows the one at the id's position in dayIds; an id absent from
     * the table gives -1 and leaves none shown.
     */
    private void setCheckedDial(int dialId) {
        LogUtil.info(TAG, "setCheckedDial" + dialId);
        int index = indexOf(ClockConfig.dayIds, dialId);
        for (int i = 0; i < ClockConfig.dayCount; i++) {
            this.dialItemChecks[i].setVisibility(View.GONE);
        }
        if (index >= 0 && index < ClockConfig.dayCount) {
            this.dialItemChecks[index].setVisibility(View.VISIBLE);
        }
    }

    /**
     * dialIndex is 1-based, so dial 1 reads entry 0 of the face, hour hand and minute hand tables;
     * the three are swapped together so the hands match the face.
     */
    private void updateDialImages() {
        this.dialImage.setImageResource(ClockConfig.clockStyleDrawables[this.dialIndex - 1]);
        this.dialHourImage.setImageResource(ClockConfig.hourHandDrawables[this.dialIndex - 1]);
        this.dialMinuteImage.setImageResource(ClockConfig.minuteHandDrawables[this.dialIndex - 1]);
    }


    /**
     * Uses the same name-built ids as the dial panel with the iv_digital and layout_digital
     * prefixes. Thumbnails are not set from resources here but rendered by PreviewBitmapTask once
     * the views exist.
     */
    private void initDigitalSelector(View parent) {
        LogUtil.info(TAG, "initDigitalSelector");
        int count = ClockConfig.sampleCount;
        int[] ids = ClockConfig.sampleIds;
        this.digitalPreviews = new ImageView[count];
        this.digitalItemChecks = new ImageView[count];
        this.digitalItemLayouts = new RelativeLayout[count];

        DigitalClickListener listener = new DigitalClickListener();
        int index = 0;
        while (index < count) {
            int itemNum = index + 1;
            String itemId = "iv_digital" + itemNum;
            String checkId = "iv_digital" + itemNum + "_selected";
            String layoutId = "layout_digital" + itemNum;
            LogUtil.info(TAG, "initDigitalSelector  " + checkId);
            int resId = this.hostContext.getResources().getIdentifier(itemId, "id", this.hostContext.getPackageName());
            int checkResId = this.hostContext.getResources().getIdentifier(checkId, "id", this.hostContext.getPackageName());
            int layoutResId = this.hostContext.getResources().getIdentifier(layoutId, "id", this.hostContext.getPackageName());
            this.digitalPreviews[index] = parent.findViewById(resId);
            this.digitalItemChecks[index] = parent.findViewById(checkResId);
            this.digitalItemLayouts[index] = parent.findViewById(layoutResId);
            this.digitalItemLayouts[index].setVisibility(View.VISIBLE);
            this.digitalItemLayouts[index].setOnClickListener(listener);
            index = itemNum;
        }
        loadDigitalPreviews();
    }


    /**
     * Starts a new PreviewBitmapTask; onClockChanged calls this again for style 309 so the
     * thumbnails follow the time.
     */
    public void loadDigitalPreviews() {
        new PreviewBitmapTask().execute(new Void[0]);
    }

    /**
     * Hides every check, then shows the one at the id's position in sampleIds; an unknown id
     * leaves none shown.
     */
    private void setCheckedDigital(int styleId) {
        LogUtil.info(TAG, "setCheckedDigital" + styleId);
        int index = indexOf(ClockConfig.sampleIds, styleId);
        for (int i = 0; i < ClockConfig.sampleCount; i++) {
            this.digitalItemChecks[i].setVisibility(View.GONE);
        }
        if (index >= 0 && index < ClockConfig.sampleCount) {
            this.digitalItemChecks[index].setVisibility(View.VISIBLE);
        }
    }

    /**
     * The digital layout is inflated by digitalIndex inside setupPreview, so a new pick needs a
     * full rebuild. digitalPanelShown keeps that rebuild from reopening the popup, and the panel
     * and its highlighted button are restored here by hand.
     */
    private void showDigitalPanel() {
        this.digitalPanelShown = true;
        setupPreview();
        this.digitalSelector.setVisibility(View.VISIBLE);
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            this.digitalLabel.setTextColor(getColor(R.color.blue_os11));
            this.digitalIcon.setImageResource(R.drawable.digital_selected_icon_os11);
            return;
        }
        this.digitalLabel.setTextColor(getColor(R.color.online_style_button_text));
        this.digitalIcon.setImageResource(R.drawable.digital_selected_icon);
    }

    /**
     * Built-in tiles use the same name-built ids as the dial panel, with images from
     * chartletDrawables; the custom tile for the user's picture is handled separately below.
     */
    private void initChartletSelector(View root) {
        Resources resources = this.hostContext.getResources();
        LogUtil.info(TAG, "initChartletSelector");
        int count = ClockConfig.activeSlotCount;
        int[] ids = ClockConfig.activeSlotIds;
        this.chartletItemImages = new ImageView[count];
        this.chartletItemChecks = new ImageView[count];
        this.chartletItemLayouts = new RelativeLayout[count];
        ChartletClickListener listener = new ChartletClickListener();
        for (int index = 0; index < count; index++) {
            int itemNum = index + 1;
            String itemId = "iv_chartlet" + itemNum;
            String checkId = "iv_chartlet" + itemNum + "_selected";
            String layoutId = "layout_chartlet" + itemNum;
            int resId = resources.getIdentifier(itemId, "id", this.hostContext.getPackageName());
            int checkDrawbleId = resources.getIdentifier(checkId, "id", this.hostContext.getPackageName());
            int layoutResId = resources.getIdentifier(layoutId, "id", this.hostContext.getPackageName());
            this.chartletItemImages[index] = root.findViewById(resId);
            this.chartletItemChecks[index] = root.findViewById(checkDrawbleId);
            this.chartletItemLayouts[index] = root.findViewById(layoutResId);
            this.chartletItemImages[index].setImageResource(ClockConfig.chartletDrawables[ids[index] - 1]);
            this.chartletItemLayouts[index].setVisibility(View.VISIBLE);
            this.chartletItemLayouts[index].setOnClickListener(listener);
        }
        this.customImageA = root.findViewById(R.id.iv_chartlet_user_defined);
        this.customImageB = root.findViewById(R.id.iv_chartlet_selected_user_defined);
        this.customLayout = root.findViewById(R.id.layout_chartlet_user_defined);
        this.customLabel = root.findViewById(R.id.tv_user_defined);
        // The custom tile is offered when the installed gallery package's version code is at least
        // 51400; otherwise it stays hidden, and chartlet 0 cannot be picked from this panel.
        if (VersionManagerUtils.getVersionCode(this.hostContext, "com.vivo.gallery") >= 51400) {
            this.customLayout.setVisibility(View.VISIBLE);
            this.customLayout.setOnClickListener(listener);
            updateUserChartletPreview();
            return;
        }
        this.customLayout.setVisibility(View.GONE);
    }

    /**
     * With a picture, the custom tile shows it; without one, the tile shows its text label
     * instead.
     */
    private void updateUserChartletPreview() {
        if (this.backgroundBitmap != null) {
            this.customImageA.setImageBitmap(this.backgroundBitmap);
            this.customLabel.setVisibility(View.GONE);
            this.customImageA.setVisibility(View.VISIBLE);
            return;
        }
        this.customImageA.setVisibility(View.GONE);
        this.customLabel.setVisibility(View.VISIBLE);
    }

    /**
     * indexOf returns -1 for an id absent from activeSlotIds, and -1 shows the custom tile's
     * check; 0 takes this path unless the table holds it.
     */
    private void setCheckedChartlet(int id) {
        LogUtil.info(TAG, "setCheckedChartlet=" + id);
        int index = indexOf(ClockConfig.activeSlotIds, id);
        for (int i = 0; i < ClockConfig.activeSlotCount; i++) {
            this.chartletItemChecks[i].setVisibility(View.GONE);
        }
        this.customImageB.setVisibility(View.GONE);
        if (index == -1) {
            this.customImageB.setVisibility(View.VISIBLE);
        } else if (index >= 0 && index < ClockConfig.activeSlotCount) {
            this.chartletItemChecks[index].setVisibility(View.VISIBLE);
        }
    }

    private void updateClockChartlet() {
        LogUtil.debug(TAG, "setClockChartlet  " + this.backgroundBitmap + "  " + this.chartletIndex);
        // A built-in chartlet shows its drawable on a full-size clock and hides the picture
        // controls.
        if (this.chartletIndex != 0) {
            this.clockContainer.setScaleX(1.0f);
            this.clockContainer.setScaleY(1.0f);
            this.clockContainer.setTranslationY(0.0f);
            this.chartletBadge.setImageResource(ClockConfig.chartletDrawables[this.chartletIndex - 1]);
            this.chartletBadge.setVisibility(View.VISIBLE);
            this.chartletPlaceholder.setVisibility(View.GONE);
            this.chartletEditIcon.setVisibility(View.GONE);
            this.applyButton.setVisibility(View.GONE);
            return;
        }
        // index 0 shows the user-defined picture on a shrunken clock
        this.clockContainer.setScaleX(0.8f);
        this.clockContainer.setScaleY(0.8f);
        // The shrunken clock is also moved down by 18 dp.
        this.clockContainer.setTranslationY(DimensUtils.dipToPx(this.hostContext, 18));
        // With a picture, the delete and frame buttons appear so it can be removed or replaced;
        // without one, the add placeholder appears.
        if (this.backgroundBitmap != null) {
            this.chartletBadge.setImageBitmap(this.backgroundBitmap);
            this.chartletBadge.setVisibility(View.VISIBLE);
            this.chartletPlaceholder.setVisibility(View.GONE);
            this.chartletEditIcon.setVisibility(View.VISIBLE);
            this.applyButton.setVisibility(View.VISIBLE);
        } else {
            this.chartletBadge.setVisibility(View.GONE);
            this.chartletPlaceholder.setVisibility(View.VISIBLE);
            this.chartletEditIcon.setVisibility(View.GONE);
            this.applyButton.setVisibility(View.GONE);
        }
        // Mode 3 keeps the picture but hides the editing controls.
        if (this.showFrom == 3) {
            this.chartletPlaceholder.setVisibility(View.GONE);
            this.chartletEditIcon.setVisibility(View.GONE);
            this.applyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnail 0 keeps its layout image and stands for background 1; thumbnails 1 to 10 take
     * entries 0 to 9 of one of two drawable tables picked by a DeviceUtils device check. The same
     * check picks the value table in FontClickListener and setCheckedBackground, so the three must
     * stay in step.
     */
    private void initBackgroundSelector(View view) {
        Resources resources = this.hostContext.getResources();
        this.backgroundItemImages = new ImageView[11];
        this.backgroundItemChecks = new ImageView[11];
        this.backgroundLabels = new TextView[11];
        for (int i = 0; i < 11; i++) {
            this.backgroundItemImages[i] = view.findViewById(ClockConfig.bkgImageViewIds[i]);
            int itemId = i + 1;
            // Check marks are found by the built names iv_bkg1_selected to iv_bkg11_selected.
            String selectedId = "iv_bkg" + itemId + "_selected";
            int selectedResId = resources.getIdentifier(selectedId, "id", this.hostContext.getPackageName());
            this.backgroundItemChecks[i] = view.findViewById(selectedResId);
        }
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            for (int i2 = 0; i2 < 3; i2++) {
                this.backgroundLabels[i2] = view.findViewById(ClockConfig.bkgTextViewIdsA[i2]);
                // A marquee scrolls while its view is selected; setCheckedBackground selects the
                // label of the chosen background.
                this.backgroundLabels[i2].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.backgroundLabels[i2].setSingleLine();
                this.backgroundLabels[i2].setMarqueeRepeatLimit(1);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    this.backgroundLabels[i2].setVisibility(View.VISIBLE);
                }
            }
            for (int i3 = 1; i3 < 11; i3++) {
                this.backgroundItemImages[i3].setImageResource(ClockConfig.backgroundDrawablesC[i3 - 1]);
            }
        } else {
            for (int i4 = 0; i4 < 3; i4++) {
                this.backgroundLabels[i4] = view.findViewById(ClockConfig.bkgTextViewIdsB[i4]);
                this.backgroundLabels[i4].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.backgroundLabels[i4].setSingleLine();
                this.backgroundLabels[i4].setMarqueeRepeatLimit(1);
                if (DeviceUtils.getInstance().isSupportSeriesBackground()) {
                    this.backgroundLabels[i4].setVisibility(View.VISIBLE);
                }
            }
            for (int i5 = 1; i5 < 11; i5++) {
                this.backgroundItemImages[i5].setImageResource(ClockConfig.backgroundDrawablesD[i5 - 1]);
            }
        }
        FontClickListener listener = new FontClickListener();
        for (int i6 = 0; i6 < 11; i6++) {
            this.backgroundItemImages[i6].setOnClickListener(listener);
        }
        // A second device check hides the first background label.
        if (DeviceUtils.getInstance().isNexWithoutSerial()) {
            TextView defaultTv = view.findViewById(R.id.tv_bkg1);
            defaultTv.setVisibility(View.GONE);
        }
    }

    /**
     * Swatches iv_color1 to iv_color14 and rings color1_selected_circle to color14_selected_circle
     * are found by name; the 14 swatches line up with the 14 rows of COLORS.
     */
    private void initColorSelector(View view) {
        this.colorItemFrames = new ImageView[14];
        this.colorItemBorders = new ImageView[14];
        ColorClickListener listener = new ColorClickListener();
        for (int i = 1; i <= 14; i++) {
            String frameId = "iv_color" + i;
            String borderId = "color" + i + "_selected_circle";
            int frameResId = this.hostContext.getResources().getIdentifier(frameId, "id", this.hostContext.getPackageName());
            int borderResId = this.hostContext.getResources().getIdentifier(borderId, "id", this.hostContext.getPackageName());
            this.colorItemFrames[i - 1] = view.findViewById(frameResId);
            this.colorItemBorders[i - 1] = view.findViewById(borderResId);
            this.colorItemFrames[i - 1].setOnClickListener(listener);
        }
    }

    /**
     * Hides every ring and then shows ring colorIndex - 1; a value outside 1 to 14 leaves all
     * rings hidden.
     */
    private void updateColorSelection() {
        for (int i = 0; i < 14; i++) {
            this.colorItemBorders[i].setVisibility(View.GONE);
        }
        for (int i2 = 1; i2 <= 14; i2++) {
            if (this.colorIndex == i2) {
                this.colorItemBorders[i2 - 1].setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Styles 304, 309, 303 and 305 get bottom bars with one extra button each; the ids
     * setupPreview looks up for that style must exist in the bar returned here.
     */
    private View inflateBottomLayout(int styleId) {
        if (styleId == 304) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_dial, (ViewGroup) null);
        }
        if (styleId == 309) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_digital, (ViewGroup) null);
        }
        if (styleId == 303) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_chartlet, (ViewGroup) null);
        }
        if (styleId == 305) {
            return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom_custom_text, (ViewGroup) null);
        }
        return getLayoutInflater().inflate(R.layout.clock_style_preview_bottom, (ViewGroup) null);
    }


    /**
     * Rebuilds the whole content view from the current fields. It runs from initViews and again
     * from showDigitalPanel and the location toggle, so it finds each view afresh. Steps in order:
     * clock view for clockStyle, top and bottom bars, setContentView, bar buttons, style views,
     * then drawing through updateBackgroundImage, applyColors and updateClock.
     */
    private void setupPreview() {
        LayoutInflater inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<String> colorList = null;
        RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.clock_style_preview, null);

        TextView previewTipsView = contentLayout.findViewById(R.id.preview_persist_tips);
        TextView personal9TipsView = contentLayout.findViewById(R.id.personal9_tips);
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setTextColor2(previewTipsView, R.color.blue_os11);
        } else {
            ColorUtils.setTextColor2(personal9TipsView, R.color.blue_os11);
        }
        ScrollView sv = contentLayout.findViewById(R.id.preview_persist_tips_scroll);
        // After 200 ms, if the tip text can scroll further down, its scroll view is raised above
        // its siblings.
        previewTipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sv.canScrollVertically(1)) {
                    sv.bringToFront();
                }
            }
        },200);
        contentLayout.setBackgroundColor(Color.BLACK);
        contentLayout.setClipToPadding(true);
        contentLayout.setFitsSystemWindows(true);
        // LayoutTransition animates children shown or hidden later, such as the bars and the tips.
        contentLayout.setLayoutTransition(new LayoutTransition());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Online styles read their pattern here; pattern 4 builds a CustomOnlineStyleView, other
        // patterns inflate the layout ClockStyleUtil maps to the id.
        if (clockStyle >= 1000) {
            onlineStyleType = AodConfigUtils.getOnlineAODPattern(0);
            if (onlineStyleType == 4) {
                onlineStyleView = new CustomOnlineStyleView(hostContext, nightPearlRequest, clockStyle, 3);
                remindView = onlineStyleView;
            } else {
                LayoutInflater mInflater = getLayoutInflater();
                remindView = mInflater.inflate(ClockStyleUtil.getLayoutForStyle(clockStyle), null);
            }
            // backgroundImage2 is first read from the online layout; for patterns other than 4 the
            // battery block below looks it up again.
            backgroundImage2 = remindView.findViewById(R.id.iv_background);
            contentLayout.addView(remindView, lp);
        } else {
            // Built-in styles. Cases 8, 301 and 302 never assign remindView. That is why the
            // date and battery blocks after the second switch exclude 301 and 302, and why style 8
            // returns before reaching them.
            switch (clockStyle) {
                case 1:
                    nightPearlRequest = DoubleTimeZoneUtil.getNightPearlRequest();
                    int padding = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding, 0, 0);
                    calendarClock = new CalendarClockView(hostContext);
                    remindView = calendarClock;
                    calendarClock.setColor(colorIndex);
                    contentLayout.addView(calendarClock,lp);
                    break;
                case 301:
                    int paddingTopNight2 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, paddingTopNight2, 0, 0);
                    int xEdgeStyle = 0;
                    // The view takes the side from position when it is created, which is why the
                    // location toggle rebuilds the preview to move it.
                    xEdgeClock = new XEdgeClockView(hostContext, xEdgeStyle,position);
                    // Source 0 adds a 10 dp top margin to the clock's content.
                    if (showFrom == 0){
                        AodConfigUtils.setViewMargins(
                                (GradientRelativeLayout) xEdgeClock.findViewById(R.id.grl_content), 0,
                                DimensUtils.dipToPx(hostContext,10),0,0);
                    }
                    contentLayout.addView(xEdgeClock, lp);
                    previewTipsView.setText(hostContext.getResources().getString(R.string.art_side_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 302:
                    int paddingTopNight3 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, paddingTopNight3, 0, 0);
                    int iqooEdgeStyle = 0;
                    iqooEdgeClock = new IqooEdgeClockView(hostContext, iqooEdgeStyle,position);
                    contentLayout.addView(iqooEdgeClock, lp);
                    previewTipsView.setText(hostContext.getResources().getString(R.string.art_side_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 305:
                    // The custom text layout wraps its height instead of filling the screen.
                    lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    LayoutInflater mInflater9 = getLayoutInflater();
                    remindView = mInflater9.inflate(ClockStyleUtil
                            .getLayoutForStyle(clockStyle), null);
                    gradientLayout = remindView.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(remindView, lp);
                    if (clockStyle == 305) {
                        previewTipsView.setText(hostContext.getResources().getString(R.string.custom_text_style_tip));
                        previewTipsView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 308:
                    int padding1 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding1, 0, 0);
                    starClock = new StarClockView(hostContext);
                    remindView = starClock;
                    starClock.setColor(colorIndex);
                    contentLayout.addView(starClock, lp);
                    break;
                case 314:
                    int padding2 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding2, 0, 0);
                    newAtomClockA = new NewAtomClockView(hostContext, 314);
                    remindView = newAtomClockA;
                    newAtomClockA.setColor(colorIndex);
                    contentLayout.addView(newAtomClockA, lp);
                    break;
                case 315:
                    int padding3 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding3, 0, 0);
                    newAtomClockB = new NewAtomClockView(hostContext, 315);
                    remindView = newAtomClockB;
                    newAtomClockB.setColor(colorIndex);
                    contentLayout.addView(newAtomClockB, lp);
                    break;
                case 310:
                    int padding4 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding4, 0, 0);
                    bmwClock = new BmwClockView(hostContext);
                    remindView = bmwClock;
                    contentLayout.addView(bmwClock, lp);
                    break;
                case 311:
                    // 100 is a raw pixel margin, not the dimension resource the other clock views
                    // use.
                    lp.setMargins(0, 100, 0, 0);
                    atomClock = new AtomClockView(hostContext, 0);
                    remindView = atomClock;
                    atomClock.setColor(colorIndex);
                    contentLayout.addView(atomClock, lp);
                    break;
                case 312:
                    lp.setMargins(0, 100, 0, 0);
                    cowClockView = new CowClockView(hostContext, 0);
                    remindView = cowClockView;
                    contentLayout.addView(cowClockView, lp);
                    break;
                case 313:
                    int padding6 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding6, 0, 0);
                    dynamicSenseClock = new DynamicSenseClockView(hostContext, 4, 313);
                    remindView = dynamicSenseClock;
                    dynamicSenseClock.setColor(colorIndex);
                    contentLayout.addView(dynamicSenseClock, lp);
                    previewTipsView.setText(hostContext.getResources().getString(R.string.sense_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 306:
                    int padding5 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding5, 0, 0);
                    senseClock = new SenseClockView(hostContext, 4, 306);
                    remindView = senseClock;
                    senseClock.setColor(colorIndex);
                    contentLayout.addView(senseClock, lp);
                    previewTipsView.setText(hostContext.getResources().getString(R.string.sense_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 307:
                    int padding7 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding7, 0, 0);
                    senseClock = new SenseClockView(hostContext, 4, 307);
                    remindView = senseClock;
                    senseClock.setColor(colorIndex);
                    contentLayout.addView(senseClock, lp);
                    previewTipsView.setText(hostContext.getResources().getString(R.string.sense_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                case 309:
                    LayoutInflater mInflater309 = getLayoutInflater();
                    // The inflated layout depends on digitalIndex, which is why a new digital pick
                    // rebuilds the preview.
                    remindView = mInflater309.inflate(ClockStyleUtil.getLayoutWithMode(clockStyle,digitalIndex), null);
                    gradientLayout = remindView.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(remindView, lp);
                    break;
                case 8:
                    nightPearlRequest = DoubleTimeZoneUtil.getNightPearlRequest();
                    int padding0 = getApplicationContext().getResources()
                            .getDimensionPixelSize(R.dimen.night_clock_preview_padding_top);
                    lp.setMargins(0, padding0, 0, 0);
                    nightClock = new NightClockView(hostContext, nightPearlRequest,position);
                    gradientLayout = nightClock.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(nightClock, lp);
                    previewTipsView.setText(hostContext.getResources().getString(R.string.night_clock_tip));
                    previewTipsView.setVisibility(View.VISIBLE);
                    break;
                default:
                    LayoutInflater mInflater8 = getLayoutInflater();
                    remindView = mInflater8.inflate(ClockStyleUtil
                            .getLayoutForStyle(clockStyle), null);
                    gradientLayout = remindView.findViewById(R.id.gradient_root_without_background);
                    contentLayout.addView(remindView, lp);
                    if (clockStyle == 609) {
                        personal9TipsView.setVisibility(View.VISIBLE);
                    }
                    // Dynamic styles keep the frame view and a listener built on the weak self
                    // reference; initDynamicParams wires them after drawing.
                    if (clockStyle >= 700 && clockStyle <= 702){
                        frameView = remindView.findViewById(R.id.dynamic_background);
                        frameListener = new FrameAnimationListener(selfRef);
                    }
                    break;
            }
        }
        lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        View topView;
        // ROM 11 and later use a different top bar with a fixed 47 dp height.
        if (FtBuild.getRomVersion() >= 11) {
            lp.height = DimensUtils.dipToPx(hostContext, 47);
            topView = getLayoutInflater().inflate(R.layout.clock_style_preview_top_jovios, null);
        } else {
            topView = getLayoutInflater().inflate(R.layout.clock_style_preview_top, null);
        }
        contentLayout.addView(topView, lp);
        // setOnClickListener(null) still makes the bar clickable, so taps on it are not passed on
        // to the preview root's ScreenClickListener.
        topView.setOnClickListener(null);
        styleTitleText = topView.findViewById(R.id.clock_style_name);
        styleTitleText.setText(ClockStyleTool.getNameByStyle(clockStyle, hostContext));

        View bottomView = inflateBottomLayout(clockStyle);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentLayout.addView(bottomView, lp);
        bottomView.setOnClickListener(null);
        // From here on findViewById searches this new tree; earlier lookups went through
        // remindView or the content layout directly.
        setContentView(contentLayout);

        // Mode 3 hides the bars and tips at once; the system UI listener below is not registered
        // in that mode, so they stay hidden.
        if (showFrom == 3){
            LogUtil.info(TAG, "hide system ui and topview");
            topView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
            previewTipsView.setVisibility(View.INVISIBLE);
            sv.setVisibility(View.INVISIBLE);
            personal9TipsView.setVisibility(View.INVISIBLE);
        }

        decorView = getWindow().getDecorView();
        if (showFrom != 3){
            // The bars follow the system UI: when the status bar shows, the top and bottom bars
            // and the tip of styles that have one come back; when it hides, they go.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        LogUtil.info(TAG, "SystemUI visible!");
                        topView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        if (clockStyle == 8
                                || clockStyle == 7
                                || clockStyle == 301
                                || clockStyle == 302
                                || clockStyle == 305
                                || clockStyle == 306
                                || clockStyle == 307
                                || clockStyle == 313
                                || clockStyle == 309 && (digitalIndex == 1)) {
                            previewTipsView.setVisibility(View.VISIBLE);
                        } else if (clockStyle == 609) {
                            personal9TipsView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LogUtil.info(TAG, "SystemUI invisible!");
                        topView.setVisibility(View.INVISIBLE);
                        bottomView.setVisibility(View.INVISIBLE);
                        previewTipsView.setVisibility(View.GONE);
                        sv.setVisibility(View.GONE);
                        personal9TipsView.setVisibility(View.GONE);
                    }
                }
            });
        }

        findViewById(R.id.preview_root).setOnClickListener(new ScreenClickListener());

        confirmButton = findViewById(R.id.tv_save);
        // Unsupported models save to display 0, first asking for permission on styles 1 and 313 if
        // it was not agreed yet. Supported models ask which display to use through
        // showApplyDialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                 if (!PrefsUtils.isSupportedModel()) {
                     if (clockStyle == 1 || clockStyle == 313) {
                       //展示对话框进行提示
                       String permissionType = PermissionUtils.getPermissionTypeByStyle(hostContext, clockStyle);
                       boolean isAgreed = PermissionUtils.isPermissionAgreed(hostContext, permissionType);
                       if (!isAgreed) {
                           showPermissionDialog(permissionType);
                       } else {
                           saveAndFinish(0);
                       }
                   } else {
                        saveAndFinish(0);
                    }
                 } else {
                    showApplyDialog(hostContext);
                 }
            }
        });
        // Style 0 from source 0 needs at least two cities; a null list leaves the button enabled.
        if (clockStyle == 0 && showFrom == 0 && confirmButton != null){
            if (clockWidgets != null && clockWidgets.size() < 2) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }


        backButton = findViewById(R.id.iv_back);
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            backButton.setImageResource(R.drawable.iv_back_os11);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) { 
                cancelAndClose();
            }
        });

        // The bottom-bar buttons are wired only outside mode 3, where the bars are visible.
        if(showFrom != 3) {
            View colorView = findViewById(R.id.color);
            colorLabel = findViewById(R.id.tv_color);
            colorIcon = findViewById(R.id.iv_color);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg1) {
                    // Opening the color panel closes every other panel and records mode 2 for the
                    // handler; a tap while it is already open does nothing.
                    if (!isColorSelectorVisible()) {
                        setBkgSelectorVisible(false);
                        setColorSelectorVisible(true);
                        updateColorSelection();
                        setDialSelectorVisible(false);
                        setDigitalSelectorVisible(false);
                        setChartletSelectorVisible(false);
                        setCustomTextTypeSelectorVisible(false);
                        setCustomTextStyleSelectorVisible(false);
                        backgroundMode = 2;
                    }
                }
            });
            // The background button exists for styles 2 to 7, 304 and 309; other styles reuse it
            // as the location toggle below or hide it.
            if ((clockStyle >= 2 && clockStyle <= 7)
                    || clockStyle == 304
                    || clockStyle == 309) {
                View bkgView = findViewById(R.id.bkg);
                bkgLabel = findViewById(R.id.tv_bkg);
                backgroundImage = findViewById(R.id.iv_bkg);
                bkgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        // This handler leaves the chartlet and custom text panels alone, since the
                        // styles that own them do not get this button.
                        if (!isBkgSelectorVisible()) {
                            setColorSelectorVisible(false);
                            setBkgSelectorVisible(true);
                            setCheckedBackground(background);
                            setDialSelectorVisible(false);
                            setDigitalSelectorVisible(false);
                            backgroundMode = 1;
                        }
                    }
                });
            }
            if (clockStyle == 304){
                View dialView = findViewById(R.id.dial);
                bottomText = findViewById(R.id.tv_dial);
                bottomImage = findViewById(R.id.iv_dial);
                dialView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isDialSelectorVisible()) {
                            setBkgSelectorVisible(false);
                            setColorSelectorVisible(false);
                            setDialSelectorVisible(true);
                            setCheckedDial(dialIndex);
                            backgroundMode = 3;
                        }
                    }
                });
            }

            if (clockStyle == 309) {
                View digitalView = findViewById(R.id.digital);
                digitalLabel = findViewById(R.id.tv_digital);
                digitalIcon = findViewById(R.id.iv_digital);
                digitalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isDigitalSelectorVisible()) {
                            setBkgSelectorVisible(false);
                            setColorSelectorVisible(false);
                            setDigitalSelectorVisible(true);
                            setCheckedDigital(digitalIndex);
                            backgroundMode = 7;
                        }
                    }
                });
            }

            if (clockStyle == 303){
                View chartletView = findViewById(R.id.chartlet);
                chartletLabel = findViewById(R.id.tv_chartlet);
                chartletIcon = findViewById(R.id.iv_chartlet);
                chartletView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isChartletSelectorVisible()) {
                            setBkgSelectorVisible(false);
                            setColorSelectorVisible(false);
                            setDialSelectorVisible(false);
                            setChartletSelectorVisible(true);
                            setCheckedChartlet(chartletIndex);
                            backgroundMode = 4;
                        }
                    }
                });
            }

            // For 301, 302 and 8 the background button becomes a left and right toggle. Each tap
            // flips position and rebuilds the preview, because the clock views take the side in
            // their constructors; the popup is not reopened and the color panel is closed.
            if (clockStyle == 301 || clockStyle == 302
            || clockStyle == 8) {
                View bkgView = findViewById(R.id.bkg);
                bkgLabel = findViewById(R.id.tv_bkg);
                bkgLabel.setText(R.string.location);
                backgroundImage = findViewById(R.id.iv_bkg);
                bkgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (position == 0) {
                            position = 1;
                            backgroundImage.setImageResource(R.drawable.location_right_icon);
                        } else {
                            position = 0;
                            backgroundImage.setImageResource(R.drawable.location_left_icon);
                        }
                        backgroundMode = 8;
                        digitalPanelShown = true;
                        setupPreview();
                        applyColors();
                        setColorSelectorVisible(false);
                    }
                });
                if (position == 0) {
                    backgroundImage.setImageResource(R.drawable.location_left_icon);
                } else {
                    backgroundImage.setImageResource(R.drawable.location_right_icon);
                }
            }
            // Style 305 has type and style buttons; each opens its own panel, closes the other and
            // the color panel, and records mode 5 or 6.
            if (clockStyle == 305){
                View typeView = findViewById(R.id.type_layout);
                customTypeLabel = findViewById(R.id.tv_type);
                textTypeIcon = findViewById(R.id.iv_type);
                typeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isCustomTextTypeSelectorVisible()) {
                            setColorSelectorVisible(false);
                            setCustomTextTypeSelectorVisible(true);
                            setCustomTextStyleSelectorVisible(false);
                            backgroundMode = 5;
                        }
                    }
                });
                View styleView = findViewById(R.id.style_layout);
                styleLabel = findViewById(R.id.tv_style);
                textStyleIcon = findViewById(R.id.iv_style);
                styleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg1) {
                        if (!isBottomPanelVisible()) {
                            setColorSelectorVisible(false);
                            setCustomTextTypeSelectorVisible(false);
                            setCustomTextStyleSelectorVisible(true);
                            backgroundMode = 6;
                        }
                    }
                });
            }

            // Styles with a color selector open it right away, unless the preview was rebuilt by a location change
            if (containsStyle(ClockConfig.activeLayoutIds, clockStyle) && !digitalPanelShown){
                // The 50 ms delay lets the bottom bar be laid out, since its height and top
                // position the popup.
                bottomView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setColorSelectorVisible(true);
                        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                            colorLabel.setTextColor(getColor(R.color.blue_os11));
                            colorIcon.setImageResource(R.drawable.color_selected_icon_os11);
                        } else {
                            colorLabel.setTextColor(getColor(R.color.online_style_button_text));
                            colorIcon.setImageResource(R.drawable.color_selected_icon);
                        }
                        // For 305 the popup is placed from the bottom, above the bar and any
                        // navigation bar; for other styles its top sits one selector height above
                        // the bar's top.
                        if (clockStyle == 305){
                            popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0,
                                    bottomView.getHeight()+getNavigationBarHeight(hostContext));
                        } else {
                            popupWindow.showAtLocation(bottomView,  Gravity.TOP, 0,
                                    bottomView.getTop() - getResources().getDimensionPixelSize(R.dimen.bkg_selector_height));
                        }
                    }
                }, 50);
            }

            // Styles outside this list that are not in ClockConfig.activeLayoutIds lose both the
            // background and color buttons. The listed styles hide the whole bkg_total group
            // instead.
            if (clockStyle != 1 && clockStyle != 0
                    && clockStyle != 305
                    && clockStyle != 306 && clockStyle != 307
                    && clockStyle != 313 && clockStyle != 308
                    && clockStyle != 314 && clockStyle != 315) {
                if (!containsStyle(ClockConfig.activeLayoutIds, clockStyle)) {
                    findViewById(R.id.bkg).setVisibility(View.GONE);
                    colorView.setVisibility(View.GONE);
                }
            } else {
                View bkgTotalView = findViewById(R.id.bkg_total);
                if (bkgTotalView != null) {
                    bkgTotalView.setVisibility(View.GONE);
                }
            }
        }

     // Binds the views the style's updateClock case reads and sets fonts and fixed tints; each
     // case here must assign the fields its updateClock case uses.
     switch (clockStyle) {
         case 0:
             initMultipleClock();
             break;
         case 1:
             break;
         case 2: {
             Typeface detailedTypeface = FontUtils.defaultTypeface;
             bottomText2 = remindView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
             gradientTextA = remindView.findViewById(R.id.tv_time_hour_first_num);
             gradientTextB = remindView.findViewById(R.id.tv_time_hour_second_num);
             gradientTextC = remindView.findViewById(R.id.tv_time_minute_first_num);
             gradientTextD = remindView.findViewById(R.id.tv_time_minute_second_num);
             // Style 2 draws the four digits as separate gradient texts with the style's font.
             FontUtils.applyTypeface(2,false,gradientTextA,gradientTextB,gradientTextC,gradientTextD);
             bottomText2.setTypeface(detailedTypeface);
             bottomText2.setColors(new int[]{Color.LTGRAY});
             break;
         }
         case 3: {
             Typeface timeV2Typeface = FontUtils.defaultTypeface;
             gradientLabel = remindView.findViewById(R.id.tv_time);
             bottomText2 = remindView.findViewById(R.id.tv_am_pm);
             FontUtils.applyTypeface(3,false,gradientLabel);
             bottomText2.setTypeface(timeV2Typeface);
             break;
         }
         case 4:
         case 5:
         case 6:
             // Styles 4 to 6 find their hands through the activity, which works because
             // setContentView has already run.
             gradientFrame = findViewById(R.id.time_am_pm);
             dialHourImage = findViewById(R.id.iv_hour_hand);
             dialMinuteImage = findViewById(R.id.iv_minute_hand);
             dialHourImage.setColors(new int[]{0xFFD6D6D6});
             dialMinuteImage.setColors(new int[]{0xFFD6D6D6});
             break;
         case 7: {
             // The tip names the first one or two double-clock widgets; with none, a generic tip
             // is used. Overseas devices get separate strings.
             cityTimezoneView = findViewById(R.id.home_clock);
             List<String> cityNames = WidgetUtils.getInstance().getDoubleClockWidgetNames();
             if (cityNames != null && cityNames.size() >= 2) {
                 if (DeviceUtils.getInstance().isOverseas()) {
                     previewTipsView.setText(hostContext.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic_overseas,
                                     cityNames.get(0), cityNames.get(1)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 } else {
                     previewTipsView.setText(hostContext.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic,
                                     cityNames.get(0), cityNames.get(1)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 }
                     LogUtil.info(TAG, "name0:" + cityNames.get(0) + ", name1:" + cityNames.get(1));
             } else if (cityNames != null && cityNames.size() == 1) {
                 if (DeviceUtils.getInstance().isOverseas()) {
                     previewTipsView.setText(hostContext.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                      cityNames.get(0)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 } else {
                     previewTipsView.setText(hostContext.getResources()
                             .getString(R.string.double_clock_preview_tip_dynamic_one_widget,
                                     cityNames.get(0)));
                     previewTipsView.setVisibility(View.VISIBLE);
                 }
             } else {
                 if (DeviceUtils.getInstance().isOverseas()) {
                     previewTipsView.setText(hostContext.getResources()
                             .getString(R.string.double_clock_preview_tip_overseas));
                     previewTipsView.setVisibility(View.VISIBLE);
                 } else {
                     previewTipsView.setText(hostContext.getResources()
                             .getString(R.string.double_clock_preview_tip));
                     previewTipsView.setVisibility(View.VISIBLE);
                 }
             }
             break;
         }
         case 8:
             // applyColors runs here because the return skips the later applyColors,
             // updateBackgroundImage and updateClock.
             applyColors();
             return;
         case 301:
             applyColors();
             break;
         case 302:
             applyColors();
             break;
         case 303:
             chartletTimeText = remindView.findViewById(R.id.tv_time_chartlet);
             chartletBadge = remindView.findViewById(R.id.iv_background);
             clockContainer = remindView.findViewById(R.id.chartlet_layout);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             FontUtils.applyTypeface(303, false, chartletTimeText);
             chartletPlaceholder = remindView.findViewById(R.id.iv_add_user_defined_photo);
             chartletEditIcon = remindView.findViewById(R.id.iv_delete_user_defined_photo);
             applyButton = remindView.findViewById(R.id.iv_chartlet_frame);
             // The chartlet view and the confirm state are set from the stored chartletIndex
             // before any tap.
             updateClockChartlet();
             updateConfirmEnabled(303, chartletIndex);
             chartletPlaceholder.setOnClickListener(new ActionClickListener());
             applyButton.setOnClickListener(new ActionClickListener());
             chartletEditIcon.setOnClickListener(new ActionClickListener());
             break;
         case 304:
             gradientFrame = findViewById(R.id.time_am_pm);
             dialHourImage = findViewById(R.id.iv_hour_hand);
             dialMinuteImage = findViewById(R.id.iv_minute_hand);
             dialHourImage.setColors(new int[]{0xFFD6D6D6});
             dialMinuteImage.setColors(new int[]{0xFFD6D6D6});
             dialImage = findViewById(R.id.iv_clock);
             // dialIndex is 1-based into the three dial tables.
             dialImage.setImageResource(ClockConfig.clockStyleDrawables[dialIndex - 1]);
             dialHourImage.setImageResource(ClockConfig.hourHandDrawables[dialIndex - 1]);
             dialMinuteImage.setImageResource(ClockConfig.minuteHandDrawables[dialIndex - 1]);
             amPmText = remindView.findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 305:
             initCustomText();
             if (confirmButton != null) {
                 // Confirm stays disabled while the text is null, empty or equal to the default
                 // hint.
                 confirmButton.setEnabled(!isDefaultPath());
             }
             break;
         case 306:
         case 307:
         case 308:
         case 310:
             break;
         case 309: {
             // digitalIndex 1 reuses style 7's double-timezone views and tips, 2 reuses style 2's
             // four digit texts, and other values reuse style 3's single time text.
             if (digitalIndex == 1) {
                 cityTimezoneView = findViewById(R.id.home_clock);
                 localTimezoneView = null;
                 List<String> cityNames = WidgetUtils.getInstance().getDoubleClockWidgetNames();
                 if (cityNames != null && cityNames.size() >= 2) {
                     if (DeviceUtils.getInstance().isOverseas()) {
                         previewTipsView.setText(hostContext.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic_overseas,
                                         cityNames.get(0), cityNames.get(1)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     } else {
                         previewTipsView.setText(hostContext.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic,
                                         cityNames.get(0), cityNames.get(1)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     }
                     LogUtil.info(TAG, "name0:" + cityNames.get(0) + ", name1:" + cityNames.get(1));
                 } else if (cityNames != null && cityNames.size() == 1) {
                     if (DeviceUtils.getInstance().isOverseas()) {
                         previewTipsView.setText(hostContext.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic_overseas_one_widget,
                                         cityNames.get(0)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     } else {
                         previewTipsView.setText(hostContext.getResources()
                                 .getString(R.string.double_clock_preview_tip_dynamic_one_widget,
                                         cityNames.get(0)));
                         previewTipsView.setVisibility(View.VISIBLE);
                     }
                 } else {
                     if (DeviceUtils.getInstance().isOverseas()) {
                         previewTipsView.setText(hostContext.getResources()
                                 .getString(R.string.double_clock_preview_tip_overseas));
                         previewTipsView.setVisibility(View.VISIBLE);
                     } else {
                         previewTipsView.setText(hostContext.getResources()
                                 .getString(R.string.double_clock_preview_tip));
                         previewTipsView.setVisibility(View.VISIBLE);
                     }
                 }
                 break;
             }
             if (digitalIndex == 2) {
                 Typeface detailedTypeface = FontUtils.defaultTypeface;
                 bottomText2 = remindView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                 gradientTextA = remindView.findViewById(R.id.tv_time_hour_first_num);
                 gradientTextB = remindView.findViewById(R.id.tv_time_hour_second_num);
                 gradientTextC = remindView.findViewById(R.id.tv_time_minute_first_num);
                 gradientTextD = remindView.findViewById(R.id.tv_time_minute_second_num);
                 FontUtils.applyTypeface(2,false,gradientTextA,gradientTextB,gradientTextC,gradientTextD);
                 bottomText2.setTypeface(detailedTypeface);
                 bottomText2.setColors(new int[]{Color.LTGRAY});
                 break;
             }
             Typeface timeV2Typeface = FontUtils.defaultTypeface;
             gradientLabel = remindView.findViewById(R.id.tv_time);
             bottomText2 = remindView.findViewById(R.id.tv_am_pm);
             FontUtils.applyTypeface(3,false,gradientLabel);
             bottomText2.setTypeface(timeV2Typeface);
             break;
         }
         case 401:
             timeText = remindView.findViewById(R.id.tv_time);
             timeAllText = remindView.findViewById(R.id.tv_time_all);
             timeText.setTypeface(FontUtils.getTypeface(clockStyle));
             break;
         case 402:
             hourTensText = remindView.findViewById(R.id.tv_hour0);
             hourOnesText = remindView.findViewById(R.id.tv_hour1);
             minuteTensText = remindView.findViewById(R.id.tv_minute0);
             minuteOnesText = remindView.findViewById(R.id.tv_minute1);
             timeAllText = remindView.findViewById(R.id.tv_time_all);
             hourTensText.setTypeface(FontUtils.getTypeface(clockStyle));
             hourOnesText.setTypeface(FontUtils.getTypeface(clockStyle));
             minuteTensText.setTypeface(FontUtils.getTypeface(clockStyle));
             minuteOnesText.setTypeface(FontUtils.getTypeface(clockStyle));
             break;
         case 403:
             timeText = remindView.findViewById(R.id.tv_time);
             dateText = remindView.findViewById(R.id.tv_date);
             weekText = remindView.findViewById(R.id.tv_day_of_week);
             timeText.setTypeface(FontUtils.getTypeface(clockStyle));
             break;
         case 404:
         case 405:
         case 406:
             hourHand = remindView.findViewById(R.id.iv_hour_hand);
             minuteHand = remindView.findViewById(R.id.iv_minute_hand);
             timeAllText = remindView.findViewById(R.id.tv_time_all);
             break;
         case 601:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.doubleClockDigitIds[i]);
                 digitViews[i].setColors(new int[0]);
             }
             splitImage = findViewById(R.id.double_clock_hour_minit_split);
             splitImage.setImageResource(R.drawable.personal1_drawable_split);
             splitImage.setColors(new int[0]);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setVisibility(View.GONE);
             // Turns the whole gradient group by -15 degrees for style 601; gradientLayout was set
             // in the default case of the first switch.
             gradientLayout.setRotation(-15.0F);
             break;
         case 602:
         case 604:
         case 605:
         case 607:
         case 614:
         case 615:
         case 618:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.doubleClockDigitIds[i]);
                 digitViews[i].setColors(new int[0]);
             }
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 603:
         case 608:
         case 613:
         case 616:
         case 620:
         case 621:
         case 622:
         case 623:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.doubleClockDigitIds[i]);
                 digitViews[i].setColors(new int[0]);
             }
             splitImage = findViewById(R.id.double_clock_hour_minit_split);
             // 621, 622 and 623 share one split image, while 620 keeps the one from its layout.
             if (clockStyle == 603) {
                 splitImage.setImageResource(R.drawable.personal3_drawable_split);
             } else if (clockStyle == 608) {
                 splitImage.setImageResource(R.drawable.personal8_drawable_split);
             } else if (clockStyle == 613) {
                 splitImage.setImageResource(R.drawable.personal13_drawable_split);
             } else if (clockStyle == 616) {
                 splitImage.setImageResource(R.drawable.personal16_drawable_split);
             } else if (clockStyle == 621) {
                 splitImage.setImageResource(R.drawable.personal23_drawable_split);
             } else if (clockStyle == 622) {
                 splitImage.setImageResource(R.drawable.personal23_drawable_split);
             } else if (clockStyle == 623) {
                 splitImage.setImageResource(R.drawable.personal23_drawable_split);
             }
             splitImage.setColors(new int[0]);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 606:
         case 610:
         case 611:
         case 612:
         case 617:
         case 619:
         case 624:
             gradientFrame = findViewById(R.id.time_am_pm);
             clockDialImage = findViewById(R.id.iv_clock);
             dialHourImage = findViewById(R.id.iv_hour_hand);
             dialMinuteImage = findViewById(R.id.iv_minute_hand);
             amPmText = findViewById(R.id.tv_am_pm_personal);
             clockDialImage.setColors(new int[0]);
             gradientFrame.setColors(new int[0]);
             dialHourImage.setColors(new int[0]);
             dialMinuteImage.setColors(new int[0]);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         case 609:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.doubleClockDigitIds[i]);
                 digitViews[i].setColors(new int[0]);
             }
             splitImage = findViewById(R.id.double_clock_hour_minit_split);
             splitImage.setImageResource(R.drawable.personal9_drawable_split);
             splitImage.setColors(new int[0]);
             break;
         case 700:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.doubleClockDigitIds[i]);
             }
             bottomText2 = findViewById(R.id.tv_am_pm);
             bottomText2.setTypeface(FontUtils.defaultTypeface);
             break;
         case 701:
         case 702:
             digitViews = new GradientImageView[4];
             for (int i = 0; i < 4; i++) {
                 digitViews[i] = findViewById(ClockConfig.doubleClockDigitIds[i]);
             }
             amPmText = findViewById(R.id.tv_am_pm_personal);
             amPmText.setTypeface(FontUtils.defaultTypeface);
             amPmText.setTextColor(Color.LTGRAY);
             break;
         default: {
             // online styles
             OnlineStyleInfo styleInfo = AodConfigUtils.getOnlineStyleInfo(0);
             // Online colors: a list of one to three strings is parsed and applied to the time
             // layout; any other count is skipped, and a string that parseColor rejects throws
             // into the catch, leaving the layout untinted.
             if (styleInfo != null) {
                 colorList = styleInfo.getColorList();
             }
             if (onlineStyleType == 1) {
                 hourTensImage = remindView.findViewById(R.id.iv_hour0);
                 hourOnesImage = remindView.findViewById(R.id.iv_hour1);
                 minuteTensImage = remindView.findViewById(R.id.iv_minute0);
                 minuteOnesImage = remindView.findViewById(R.id.iv_minute1);
                 bottomText2 = remindView.findViewById(R.id.tv_am_pm);
                 ImageView dotImage = remindView.findViewById(R.id.iv_dot);
                 // The dot image is read from the online style's files; a missing file leaves the
                 // layout's own image.
                 Bitmap dotBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(hostContext, 0, -1, 0));
                 if (dotBitmap != null) {
                     dotImage.setImageBitmap(dotBitmap);
                 }
                 if (colorList != null) {
                     int size = colorList.size();
                     LogUtil.debug(TAG, "initView: colorNum = " + size);
                     if (size >= 1 && size <= 3) {
                         int[] colors = new int[size];
                         int i = 0;
                         try {
                             for (; i < size; i++) {
                                 colors[i] = Color.parseColor(colorList.get(i));
                                 LogUtil.debug(TAG, "initView: colors[" + i + "] = " + colors[i]);
                             }
                             GradientLinearLayout timeLayout = remindView.findViewById(R.id.time);
                             if (timeLayout != null) {
                                 timeLayout.setColors(colors);
                                 timeLayout.setBackgroundColor(0);
                                 timeLayout.applySrcInMode();
                             }
                         } catch (Exception e) {
                             LogUtil.error(TAG, "initView: " + e.getMessage());
                         }
                     }
                 }
             } else if (onlineStyleType == 2) {
                 hourTensImage = remindView.findViewById(R.id.iv_hour0);
                 hourOnesImage = remindView.findViewById(R.id.iv_hour1);
                 minuteTensImage = remindView.findViewById(R.id.iv_minute0);
                 minuteOnesImage = remindView.findViewById(R.id.iv_minute1);
                 bottomText2 = remindView.findViewById(R.id.tv_am_pm);
                 if (colorList != null) {
                     int size = colorList.size();
                     LogUtil.debug(TAG, "initView: colorNum = " + size);
                     if (size >= 1 && size <= 3) {
                         int[] colors = new int[size];
                         int i = 0;
                         try {
                             for (; i < size; i++) {
                                 colors[i] = Color.parseColor(colorList.get(i));
                                 LogUtil.debug(TAG, "initView: colors[" + i + "] = " + colors[i]);
                             }
                             GradientLinearLayout timeLayout = remindView.findViewById(R.id.time);
                             if (timeLayout != null) {
                                 timeLayout.setColors(colors);
                                 timeLayout.setBackgroundColor(0);
                                 timeLayout.applySrcInMode();
                             }
                         } catch (Exception e) {
                             LogUtil.error(TAG, "initView: " + e.getMessage());
                         }
                     }
                 }
             } else if (onlineStyleType == 3) {
                 onlineDialImage = remindView.findViewById(R.id.iv_clock);
                 onlineHourHand = remindView.findViewById(R.id.iv_hour_hand);
                 onlineMinuteHand = remindView.findViewById(R.id.iv_minute_hand);
                 bottomText2 = remindView.findViewById(R.id.tv_am_pm);
                 // Dial, hour hand and minute hand are each read from the online style's files; a
                 // missing file keeps the layout's image for that part.
                 Bitmap dialBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(hostContext, 1, 0, 0));
                 if (dialBitmap != null) {
                     onlineDialImage.setImageBitmap(dialBitmap);
                 }
                 Bitmap hourBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(hostContext, 1, 1, 0));
                 if (hourBitmap != null) {
                     onlineHourHand.setImageBitmap(hourBitmap);
                 }
                 Bitmap minuteBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(hostContext, 1, 2, 0));
                 if (minuteBitmap != null) {
                     onlineMinuteHand.setImageBitmap(minuteBitmap);
                 }
             } else {
                 // If initStyle throws, the saved clock style is reset to
                 // ClockConfig.defaultStyleId and the exception is logged. The preview still
                 // continues with the current clockStyle.
                 try {
                     if (onlineStyleType == 4 && onlineStyleView != null) {
                         onlineStyleView.initView();
                     }
                 } catch (Exception e) {
                     LogUtil.info(TAG, "Fatal !!! Custom online style init fail!");
                     SettingsUtils.setClockStyle(hostContext, ClockConfig.defaultStyleId, 0);
                     LogUtil.logThrowable(TAG, e);
                 }
             }
             break;
         }
     }

     // Date and weekday get light grey and the default font; styles whose layouts lack these ids
     // get null and are skipped.
     Typeface textManropeTypeface = FontUtils.defaultTypeface;
     if (clockStyle != 7 && clockStyle != 609
             && clockStyle != 0 && clockStyle != 1
             && clockStyle != 301 && clockStyle != 302
     ) {
         weekText = remindView.findViewById(R.id.tv_day_of_week);
         dateText = remindView.findViewById(R.id.tv_date);
         if (dateText != null) {
             dateText.setTextColor(Color.LTGRAY);
             dateText.setTypeface(textManropeTypeface);
         }
         if (weekText != null) {
             weekText.setTextColor(Color.LTGRAY);
             weekText.setTypeface(textManropeTypeface);
         }
     }

     if (clockStyle != 609 && clockStyle != 301
     && clockStyle != 302 && clockStyle != 305
             && (clockStyle < 1000 || onlineStyleType != 4)) {
         TextView view;
         GradientImageView iv_battery;
         // Battery show type 1 shows the outside battery with its percent, 2 the inside battery in
         // bold, any other value the outside icon with the percent hidden.
         if (PrefsUtils.getBatteryPercentageShowType(hostContext) == 1) {
             LinearLayout layout_outside = remindView.findViewById(R.id.battery_layout_outside);
             view = remindView.findViewById(R.id.tv_battery_percent_outside);
             iv_battery = remindView.findViewById(R.id.iv_battery_outside);
             view.setTypeface(textManropeTypeface);
             layout_outside.setVisibility(View.VISIBLE);
         } else if (PrefsUtils.getBatteryPercentageShowType(hostContext) == 2) {
             LinearLayout layout_inside = remindView.findViewById(R.id.battery_layout_inside);
             view = remindView.findViewById(R.id.tv_battery_percent_inside);
             iv_battery = remindView.findViewById(R.id.iv_battery_inside);
             view.setTypeface(Typeface.DEFAULT_BOLD);
             layout_inside.setVisibility(View.VISIBLE);
         } else {
             LinearLayout layout_outside = remindView.findViewById(R.id.battery_layout_outside);
             view = remindView.findViewById(R.id.tv_battery_percent_outside);
             iv_battery = remindView.findViewById(R.id.iv_battery_outside);
             layout_outside.setVisibility(View.VISIBLE);
             view.setVisibility(View.GONE);
         }
         // Styles 401 to 406 get an empty color array on the battery icon; the rest are tinted
         // light grey.
         if (401 <= clockStyle && clockStyle <= 406) {
             iv_battery.setColors(new int[0]);
         } else {
             view.setTextColor(Color.LTGRAY);
             iv_battery.setColors(new int[]{Color.LTGRAY});
         }
         GradientImageView notificationImage0 = findViewById(R.id.iv_notification_0);
         GradientImageView notificationImage1 = findViewById(R.id.iv_notification_1);
         GradientImageView notificationImage2 = findViewById(R.id.iv_notification_2);
         GradientImageView notificationImage3 = findViewById(R.id.iv_notification_3);
         notificationImage0.setColors(new int[]{0xFFA3A3A3});
         notificationImage1.setColors(new int[]{0xFFA3A3A3});
         notificationImage2.setColors(new int[]{0xFFA3A3A3});
         notificationImage3.setColors(new int[]{0xFFA3A3A3});
         // Overseas devices hide notification icons 0 and 1; other devices hide all four.
         if (DeviceUtils.getInstance().isOverseas()) {
             notificationImage0.setVisibility(View.INVISIBLE);
             notificationImage1.setVisibility(View.INVISIBLE);
         } else {
             notificationImage0.setVisibility(View.INVISIBLE);
             notificationImage1.setVisibility(View.INVISIBLE);
             notificationImage2.setVisibility(View.INVISIBLE);
             notificationImage3.setVisibility(View.INVISIBLE);
         }
         // backgroundImage2 is read again from the activity tree for the styles that pass this
         // block.
         backgroundImage2 = findViewById(R.id.iv_background);
     }
     // Draw order: background, colors, then time. applyColors needs gradientLayout and updateClock
     // needs the views bound above.
     updateBackgroundImage();
     applyColors();
     updateClock();

     // The first frame run starts 200 ms after the preview is built.
     if (clockStyle >= 700 && clockStyle <= 702){
         initDynamicParams();
         messageHandler.sendEmptyMessageDelayed(1001,200);
     }
    }


    /**
     * Returns while a dialog is already showing, so repeated taps do not stack dialogs. Agreeing
     * stores the key's state and resumes the action that asked: the storage key opens the picture
     * picker, other keys save to display 0. Cancel only closes.
     */
    private void showPermissionDialog(final String permissionKey) {

        if (null != confirmDialog && confirmDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext, 51314792);

        LayoutInflater inflater = LayoutInflater.from(hostContext);
        View contentView = inflater.inflate(R.layout.permission_statement_dialog, null);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(PermissionUtils.getPermissionContentResId(permissionKey, clockStyle));
        confirmDialog = builder
                .setView(contentView)
                .setTitle(hostContext.getString(R.string.screen_off_remind))
                .setPositiveButton(hostContext.getString(R.string.agree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                PermissionUtils.setPermissionAgreeState(
                                        hostContext, permissionKey, 1);
                                if ("storage_permission_agree_state".equals(permissionKey)) {
                                    // 自定义背景
                                    pickImageFromGallery();
                                } else {
                                    saveAndFinish(0);
                                }
                            }
                        })
                .setNegativeButton(hostContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }


    /**
     * Source 0 gets a 10 dp top margin; mode 3 sets the widget to mode 1, others to mode 0. Edits
     * in the widget call updateMultipleClock to recheck the two-city rule.
     */
    private void initMultipleClock() {
        multipleClockWidget = remindView.findViewById(R.id.mcw_clock_list);


        LogUtil.info(TAG, "initMultipleClock mShowFrom = " + showFrom);

        if(showFrom == 0){
            AodConfigUtils.setViewMargins(multipleClockWidget, 0, DimensUtils.dipToPx(hostContext, 10), 0,0);
        }
        multipleClockWidget.addChangeListener(new MultipleClockWidget.OnChangeListener() {
            @Override
            public void onChanged() {
                updateMultipleClock();
            }
        });
        multipleClockWidget.setMode(showFrom == 3? 1: 0);
        multipleClockWidget.setClockBeans(clockWidgets);
    }

    /**
     * Confirm needs at least two cities; a null list leaves it enabled.
     */
    public void updateMultipleClock() {
        LogUtil.info(TAG, "updateMultipleClock");
        if (confirmButton != null) {
            if (clockWidgets != null && clockWidgets.size() < 2) {
               confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    }

    /**
     * Applies the four text settings and the color row to customTextView. A tap opens the text
     * editor from source 0 and finishes in mode 3; other sources ignore it.
     */
    private void initCustomText() {
        customTextView = remindView.findViewById(R.id.tv_custom_text);
        if (customTextView != null) {
            AodConfigUtils.setViewMargins(customTextView, 0, DimensUtils.dipToPx(hostContext, 45), 0, 0);
        if(showFrom != 0){
            customTextView.setFrameVisibility(false);
        }
            if (textType > 2) {
                customTextView.setRotation(90);
            } else {
                customTextView.setRotation(0);
            }
            customTextView.setDisplayText(customText);
            customTextView.setDisplayType(textType);
            customTextView.setFontSize(textSize);
            customTextView.setStrokeLevel(textWidth);
            // colorIndex - 1 indexes COLORS directly, so colorIndex must lie from 1 to 14 here.
            customTextView.setGradientColors(COLORS[colorIndex - 1]);
            customTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (showFrom == 0) {
                        startPickTextActivity(customText, true);
                    } else if(showFrom == 3){
                        finish();
                    }
                }
            });
        }
    }

    /*start the text input activity*/
    private void startPickTextActivity(String text, boolean updateDirtyFlag) {
        LogUtil.info(TAG, "startPickTextActivity...");
        Intent intent = new Intent();
        intent.setClass(hostContext, TextInputActivity.class);
        Bundle data = new Bundle();
        data.putString("default_text", text);
        data.putBoolean("dirty_flag",updateDirtyFlag);
        data.putInt("max_input_num", MAX_TEXT_INPUT_NUM);
        data.putInt("clock_style", 305);
        intent.putExtras(data);

        try {
            // The edited text comes back to onActivityResult as request code 7.
            startActivityForResult(intent, REQUEST_CUSTOM_TEXT);
            overridePendingTransition(R.anim.text_input_enter_anim, 0);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    /**
     * Registered on the activity context and removed in onStop through unregisterClockReceiver.
     */
    private void registerClockReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vivo.intent.action.CBS_UPDATE_RES");
        hostContext.registerReceiver(cbsUpdateReceiver, intentFilter);
    }

    private void unregisterClockReceiver() {
        if (cbsUpdateReceiver != null) {
            hostContext.unregisterReceiver(cbsUpdateReceiver);
        }
    }

    /**
     * Compares the styles stored for display 4096 and display 0. When they differ and this style
     * is already on one of them, two options are listed and the pick goes to applyStyleToScreens
     * with that display; otherwise three options go to applyStyleAt as display 0, display 4096 or
     * both.
     */
    private void showApplyDialog(Context context){
        if(null != contextDialog && contextDialog.isShowing()) {
            return;
        }
        int miniScreenStyle = SettingsUtils.getScreenOffRemindStyle(hostContext, 4096);
        int largeScreenStyle = SettingsUtils.getScreenOffRemindStyle(hostContext, 0);

        LogUtil.info(TAG, "mClockStyle=" + clockStyle
                + ", miniScreenStyle=" + miniScreenStyle + ", largeScreenStyle=" + largeScreenStyle);
        List<String> list = new ArrayList<>(2);
        // 前后屏应用样式不相同
        if(miniScreenStyle != largeScreenStyle) {
            if (clockStyle == largeScreenStyle) {
                // 将样式应用至前屏
                list.add(context.getResources().getString(R.string.apply_to_front_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            } else if (clockStyle == miniScreenStyle) {
                // 将样式应用至后屏
                list.add(context.getResources().getString(R.string.apply_to_back_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            } else {
                list.add(context.getResources().getString(R.string.apply_to_front_tips));
                list.add(context.getResources().getString(R.string.apply_to_back_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            }
        } else { // 前后屏应用样式相同
            // Same style on both displays with the remind on for at least one: both update-switch
            // flags are cleared and the style is saved to both without a dialog.
            if(clockStyle == miniScreenStyle && !isNoScreenStyleSet()) {
                PrefsUtils.setUpdateAodSwitchStatus(hostContext, false, 0);
                PrefsUtils.setUpdateAodSwitchStatus(hostContext, false, 4096);
                applyStyleAt(2);
                return;
            } else {
                list.add(context.getResources().getString(R.string.apply_to_front_tips));
                list.add(context.getResources().getString(R.string.apply_to_back_tips));
                list.add(context.getResources().getString(R.string.apply_to_both_tips));
            }
        }

        // The dialog lists the strings collected above, and the tapped position is mapped with the
        // same comparison of the two stored styles.
        contextDialog = new VivoContextListDialog(context, list);
        contextDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 前后屏应用样式不相同 判断应用至前屏还是后屏
                if(miniScreenStyle != largeScreenStyle) {
                    if (clockStyle == largeScreenStyle) {
                        applyStyleToScreens(0, position);
                    } else if (clockStyle == miniScreenStyle) {
                        applyStyleToScreens(4096, position);
                    } else {
                        applyStyleAt(position);
                    }
                } else {
                    applyStyleAt(position);
                }
                // The dialog is cancelled and a success toast shown after the save calls.
                contextDialog.cancel();
                Toast toast = Toast.makeText(hostContext, null, Toast.LENGTH_SHORT);
                toast.setText(hostContext.getResources().getString(R.string.apply_success_tips));
                toast.show();
            }
        });
        contextDialog.show();
    }

    // 熄屏为None
    private boolean isNoScreenStyleSet() {
        // True only when the remind is off for both display 0 and display 4096.
        return !SettingsUtils.isScreenOffRemindOn(hostContext, 0)
                && !SettingsUtils.isScreenOffRemindOn(hostContext, 4096);
    }

    /**
     * Position 0 saves to whichScreen, 1 saves to both displays, others to display 0. finish does
     * not stop this method, so both saveAndFinish calls write their display's settings.
     */
    private void applyStyleToScreens(int whichScreen, int index) {
        switch (index){
            case 0:
                if (whichScreen == 0) {
                    saveAndFinish(0);
                } else {
                    saveAndFinish(4096);
                }
                break;
            case 1:
                saveAndFinish(0);
                saveAndFinish(4096);
                break;
            default:
                saveAndFinish(0);
                break;
        }
    }

    /**
     * Position 0 saves to display 0, 1 to display 4096, 2 to both, and other values to display 0.
     */
    private void applyStyleAt(int position) {
        LogUtil.debug(TAG, "applyClockStyle : position=" + position);
        switch (position) {
            case 0:
                // 应用至前屏
                saveAndFinish(0);
                break;
            case 1:
                // 应用至后屏
                saveAndFinish(4096);
                break;
            case 2:
                // 应用至前后屏
                saveAndFinish(0);
                saveAndFinish(4096);
                break;
            default:
                saveAndFinish(0);
                break;
        }
    }

    private boolean isBkgSelectorVisible() {
        LogUtil.info(TAG, "isBkgSelectorVisible " + (backgroundSelectorView.getVisibility() == View.VISIBLE));
        return backgroundSelectorView.getVisibility() == View.VISIBLE;
    }

    private boolean isColorSelectorVisible() {
        return colorSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isDialSelectorVisible() {
        return dialSelector != null && dialSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isDigitalSelectorVisible() {
        // Digital selection is shown in digitalSelector, so its visibility stands for the digital
        // selector.
        return digitalSelector != null && digitalSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isChartletSelectorVisible() {
        return chartletSelector != null && chartletSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isCustomTextTypeSelectorVisible() {
        return customTypeSelector != null && customTypeSelector.getVisibility() == View.VISIBLE;
    }

    private boolean isBottomPanelVisible() {
        return customStyleSelector != null && customStyleSelector.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns at once when the bar has no background button. The set...Visible methods act on a
     * change of state, so the enter and exit animations do not replay; hiding uses INVISIBLE,
     * which the is...Visible checks read as hidden.
     */
    private void setBkgSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setBkgSelectorVisible=" + visible);
        if (bkgLabel == null || backgroundImage == null) {
            return;
        }
        if (visible) {
            if (!isBkgSelectorVisible()) {
                backgroundSelectorView.setVisibility(View.VISIBLE);
                backgroundSelectorView.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    bkgLabel.setTextColor(getColor(R.color.blue_os11));
                    backgroundImage.setImageResource(R.drawable.bkg_selected_icon_os11);
                } else {
                    bkgLabel.setTextColor(getColor(R.color.online_style_button_text));
                    backgroundImage.setImageResource(R.drawable.bkg_selected_icon);
                }

            }
        } else if (isBkgSelectorVisible()) {
            backgroundSelectorView.setVisibility(View.INVISIBLE);
            backgroundSelectorView.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            bkgLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            backgroundImage.setImageResource(R.drawable.bkg_unselected_icon);
        }
    }

    /**
     * Unlike the background version there is no null guard: colorSelector, colorLabel and
     * colorIcon have to exist, as they do for styles whose popup was built.
     */
    private void setColorSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setColorSelectorVisible "+visible + " isColorSelectorVisible " + isColorSelectorVisible());
        if (visible) {
            if (!isColorSelectorVisible()) {
                colorSelector.setVisibility(View.VISIBLE);
                colorSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    colorLabel.setTextColor(getColor(R.color.blue_os11));
                    colorIcon.setImageResource(R.drawable.color_selected_icon_os11);
                } else {
                    colorLabel.setTextColor(getColor(R.color.online_style_button_text));
                    colorIcon.setImageResource(R.drawable.color_selected_icon);
                }
            }
        } else if (isColorSelectorVisible()) {
            colorSelector.setVisibility(View.INVISIBLE);
            colorSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            colorLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            colorIcon.setImageResource(R.drawable.color_unselected_icon);
        }
    }

    /**
     * Callers pass false for styles without a dial panel; isDialSelectorVisible returns false for
     * a null panel, so nothing happens then. bottomText and bottomImage are the dial button's
     * label and icon bound for style 304.
     */
    private void setDialSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setDialSelectorVisible" + visible);
        if (visible) {
            if (!isDialSelectorVisible()) {
                dialSelector.setVisibility(View.VISIBLE);
                dialSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    bottomText.setTextColor(getColor(R.color.blue_os11));
                    bottomImage.setImageResource(R.drawable.dial_selected_icon_os11);
                } else {
                    bottomText.setTextColor(getColor(R.color.online_style_button_text));
                    bottomImage.setImageResource(R.drawable.dial_selected_icon);
                }
            }
        } else if (isDialSelectorVisible()) {
            dialSelector.setVisibility(View.INVISIBLE);
            dialSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            bottomText.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            bottomImage.setImageResource(R.drawable.dial_unselected_icon);
        }
    }

    /**
     * Closing works the same way when no digital panel was built, since isDigitalSelectorVisible
     * checks for null.
     */
    private void setDigitalSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setDigitalSelectorVisible" + visible);
        if (visible) {
            if (!isDigitalSelectorVisible()) {
                digitalSelector.setVisibility(View.VISIBLE);
                digitalSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    digitalLabel.setTextColor(getColor(R.color.blue_os11));
                    digitalIcon.setImageResource(R.drawable.digital_selected_icon_os11);
                } else {
                    digitalLabel.setTextColor(getColor(R.color.online_style_button_text));
                    digitalIcon.setImageResource(R.drawable.digital_selected_icon);
                }
            }
        } else if (isDigitalSelectorVisible()) {
            digitalSelector.setVisibility(View.INVISIBLE);
            digitalSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            digitalLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            digitalIcon.setImageResource(R.drawable.digital_unselected_icon);
        }
    }

    private void setChartletSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setChartletSelectorVisible" + visible);
        if (visible) {
            if (!isChartletSelectorVisible()) {
                chartletSelector.setVisibility(View.VISIBLE);
                chartletSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    chartletLabel.setTextColor(getColor(R.color.blue_os11));
                    chartletIcon.setImageResource(R.drawable.bkg_selected_icon_os11);
                } else {
                    chartletLabel.setTextColor(getColor(R.color.online_style_button_text));
                    chartletIcon.setImageResource(R.drawable.bkg_selected_icon);
                }
            }
        } else if (isChartletSelectorVisible()) {
            chartletSelector.setVisibility(View.INVISIBLE);
            chartletSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            chartletLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            chartletIcon.setImageResource(R.drawable.bkg_unselected_icon);
        }
    }

    private void setCustomTextTypeSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setCustomTextTypeSelectorVisible "+visible);
        if (visible) {
            if (!isCustomTextTypeSelectorVisible()) {
                customTypeSelector.setVisibility(View.VISIBLE);
                customTypeSelector.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.popup_bottom_enter_anim));
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    customTypeLabel.setTextColor(getColor(R.color.blue_os11));
                    textTypeIcon.setImageResource(R.drawable.type_selected_icon_os11);
                } else {
                    customTypeLabel.setTextColor(getColor(R.color.online_style_button_text));
                    textTypeIcon.setImageResource(R.drawable.type_selected_icon);
                }
            }
        } else if (isCustomTextTypeSelectorVisible()) {
            customTypeSelector.setVisibility(View.INVISIBLE);
            customTypeSelector.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.popup_bottom_exit_anim));
            customTypeLabel.setTextColor(getColor(R.color.preview_bkg_color_unselected_color));
            textTypeIcon.setImageResource(R.drawable.type_unselected_icon);
        }
    }

    /**
     * The request code chosen by the broadcast sender comes back with the picked city; a failed
     * start is logged and nothing else happens.
     */
    private void startCityPickerActivity(int requestCode) {
        LogUtil.debug(TAG, "startCityPickerActivity requestCode = " + requestCode);
        Intent searchCityIntent = new Intent(this, SearchListActivity.class);
        try {
            startActivityForResult(searchCityIntent, requestCode);
        } catch (Exception e) {
            LogUtil.error(TAG, "Start city picker activity fail!");
            LogUtil.logThrowable(TAG, e);
        }
    }


    /**
     * Hides with GONE rather than INVISIBLE, so the style panel gives up its space in the popup
     * when closed.
     */
    private void setCustomTextStyleSelectorVisible(boolean visible) {
        LogUtil.info(TAG, "setCustomTextStyleSelectorVisible " + visible);
        if (visible) {
            if (!isBottomPanelVisible())
            {
                customStyleSelector.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, com.vivo.nightpearl.R.anim.popup_bottom_enter_anim);
                customStyleSelector.startAnimation(animation);
                if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                    styleLabel.setTextColor(getColor(com.vivo.nightpearl.R.color.blue_os11));
                    textStyleIcon.setImageResource(com.vivo.nightpearl.R.drawable.style_selected_icon_os11);
                } else {
                    styleLabel.setTextColor(getColor(com.vivo.nightpearl.R.color.online_style_button_text));
                    textStyleIcon.setImageResource(com.vivo.nightpearl.R.drawable.style_selected_icon);
                }
            }
        } else {
            if (isBottomPanelVisible()) {
                customStyleSelector.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, com.vivo.nightpearl.R.anim.popup_bottom_exit_anim);
                customStyleSelector.startAnimation(animation);
                styleLabel.setTextColor(getColor(com.vivo.nightpearl.R.color.preview_bkg_color_unselected_color));
                textStyleIcon.setImageResource(com.vivo.nightpearl.R.drawable.style_unselected_icon);
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndClose();
    }

    /**
     * Codes 0 to 4 come from the city picker, 5 from the picture picker, 6 from the cropper and 7
     * from the text editor. A null data intent ends early for each of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data);
        if (data == null) {
            return;
        }
        if (requestCode >= 0 && requestCode <= 4) {
            if (clockWidgets != null) {
                ClockWidgetBean info = new ClockWidgetBean();
                info.setId(data.getStringExtra("ordername"));
                info.setTimezoneId(data.getStringExtra("timezone"));
                info.setCityId(data.getStringExtra("city_id"));
                LogUtil.debug(TAG, "onActivityResult id = " + data.getStringExtra("ordername") +
                        " timezoneId = " + data.getStringExtra("timezone") + " cityId = " + data.getStringExtra("city_id"));

                if (isDuplicateClock(info, clockWidgets)) {
                    Toast.makeText(hostContext, com.vivo.nightpearl.R.string.world_time_exist, Toast.LENGTH_SHORT).show();
                } else {
                    if (requestCode == 0) {
                        // && binds tighter than ||, so a new city is added when it has both an id
                        // and a time zone, or when it has a city id.
                        if (info.getId() != null && info.getTimezoneId() != null || info.getCityId() != null) {
                            clockWidgets.add(info);
                        }
                    } else if (requestCode >= 1 && requestCode <= 4) {
                        // Code n edits clockWidgets entry n - 1, so code 2 edits the second city
                        // and the list must hold at least n entries.
                        ClockWidgetBean bean = clockWidgets.get(requestCode - 1);
                        bean.setId(data.getStringExtra("ordername"));
                        bean.setTimezoneId(data.getStringExtra("timezone"));
                        bean.setCityId(data.getStringExtra("city_id"));
                    }
                }
            }
            // The widget is refreshed and the confirm rule rechecked after a city result,
            // duplicate or not.
            if (multipleClockWidget != null) {
                multipleClockWidget.setClockBeans(clockWidgets);
            }
            updateMultipleClock();
        } else if (requestCode == 5) {
            // 0 is RESULT_CANCELED, so a cancelled pick starts no crop.
            if (resultCode == 0) {
                return;
            }
            // The crop writes to the fixed preview file that code 6 reads back by the same
            // previewCropName.
            imagePath = FileUtils.getNightPearlPath(FileUtils.previewCropName);
            if (TextUtils.isEmpty(imagePath)) {
                LogUtil.error(TAG, "imagePath is null");
                return;
            }
            Uri destUri = FileUtils.getUriFromFile(hostContext, imagePath);
            cropImage(data.getData(), destUri);
        } else if (requestCode == 6) {
            if (resultCode == 0) {
                return;
            }
            // The old picture is recycled before the crop replaces it.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            backgroundBitmap = FileUtils.getCropPhotoBitmap(FileUtils.previewCropName);
            updateClockChartlet();
            updateUserChartletPreview();
            // Confirm is enabled when a picture was loaded.
            updateConfirmEnabled(303, 0);
        } else if (7 == requestCode) {
            if (data != null) {
                customText = data.getStringExtra("default_text");
                // customTextView must be bound here; setupPreview binds it for style 305, the
                // style that opens the editor.
                customTextView.setDisplayText(customText);

                if (textType > 2 && !CustomTextUtils.isMainlandRegion() && CustomTextUtils.containsRtlLetter(customText)) {
                    WidgetUtils.showToast(hostContext,
                            hostContext.getResources().getString(com.vivo.nightpearl.R.string.custom_text_unknown_string));
                }
                // Same rule as setupPreview: confirm stays off for null, empty or default text.
                confirmButton.setEnabled(!isDefaultPath());
            }
        }
    }

    /**
     * Null inputs count as no duplicate. With city id support, two entries match on equal city
     * ids; otherwise id and time zone id must both be equal, so id a with zone Z matches an
     * existing a with Z but not a with Y.
     */
    private boolean isDuplicateClock(ClockWidgetBean clockWidgetBean, List<ClockWidgetBean> clockWidgetBeans) {
        if (clockWidgetBean == null || clockWidgetBeans == null) {
            return false;
        }
        for (ClockWidgetBean bean : clockWidgetBeans) {
            if (isDeviceSupported) {
                if (clockWidgetBean.getCityId() != null && clockWidgetBean.getCityId().equals(bean.getCityId())) {
                    return true;
                }
            } else {
                if (clockWidgetBean.getId() != null && clockWidgetBean.getId().equals(bean.getId()) &&
                        clockWidgetBean.getTimezoneId() != null && clockWidgetBean.getTimezoneId().equals(bean.getTimezoneId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Result 1 differs from the 0 that saveAndFinish sets, so the caller can tell a cancel from a
     * save; back presses route here too.
     */
    private void cancelAndClose() {
        setResult(1);
        finish();
    }

    /**
     * A style change always counts. Style 8 compares color and position; other styles compare
     * color and background, and background values 2 to 4 count as changed even when equal, so
     * style 2 with background 3 returns true with nothing else changed.
     */
    private boolean needsRefresh() {
        LogUtil.debug(TAG, "forceUpdate : mClockStyle=" + clockStyle + ";mColor=" + colorIndex
                + ";mBackground=" + background + ";mPosition=" + position);
        LogUtil.debug(TAG, "forceUpdate : mLastClockStyle=" + lastClockStyle + ";mLastColor=" + lastColor
                + ";mLastBackground=" + lastBackground + ";mLastPosition=" + lastPosition);
        if (clockStyle != lastClockStyle) {
            return true;
        }
        if (clockStyle != 8) {
            if (colorIndex != lastColor || background != lastBackground
                    || (background >= 2 && background <= 4)) {
                return true;
            }
        } else if (colorIndex != lastColor || position != lastPosition) {
            return true;
        }
        return false;
    }

    /**
     * Writes the current choices for displayId and finishes with result 0 and the launch intent.
     * The force-update flag is set first when saving to a display other than the focused one and
     * needsRefresh sees a change; the option settings are written before
     * SettingsUtils.setClockStyle.
     */
    private void saveAndFinish(int displayId) {
        LogUtil.info(TAG, "successWithResult : mFocusScreenId=" + focusScreenId + ";displayId=" + displayId
                + ";mBackground=" + background + " mClockStyle=" + clockStyle + " mColor=" + colorIndex + "mDial=" + dialIndex);
        sEnabled = true;
        if (PrefsUtils.isSupportedModel() && focusScreenId != displayId && needsRefresh()) {
            SettingsUtils.setForceUpdateStatus(hostContext, 1);
        }
        PrefsUtils.setWhetherUserSettings(hostContext, true, displayId);
        PrefsUtils.setSeriesBackgroundResIndex(hostContext,
                0, displayId);
        PrefsUtils.setColor(this, clockStyle, colorIndex);
        // Style 8 stores a position instead of a background; 301 and 302 store position in their
        // own settings below.
        if (clockStyle != 8) {
            PrefsUtils.setBackground(this, clockStyle, background);
        } else {
            SettingsUtils.setNightRemindPosition(hostContext, position);
        }
        if (clockStyle == 301) {
            SettingsUtils.setXEdgeClockPosition(hostContext, position);
        }
        if (clockStyle == 302) {
            SettingsUtils.setIqooEdgeClockPosition(hostContext, position);
        }
        if (clockStyle == 0) {
            SettingsUtils.setMultipleClockList(hostContext, clockWidgets);
        }
        if (clockStyle == 304) {
            PrefsUtils.setDial(hostContext, clockStyle, dialIndex);
        }
        if (clockStyle == 309) {
            PrefsUtils.setDigital(hostContext, clockStyle, digitalIndex);
        }
        if (clockStyle == 303) {
            PrefsUtils.setChartlet(hostContext, chartletIndex);
            // Chartlet 0 also stores the user's picture.
            if (chartletIndex == 0) {
                PrefsUtils.saveSelectedPhoto(backgroundBitmap, clockStyle);
            }
        }
        if (clockStyle == 305) {
            SettingsUtils.setCustomTextInput(hostContext, customText);
            SettingsUtils.setCustomTextType(hostContext, textType);
            SettingsUtils.setCustomTextSize(hostContext, textSize);
            SettingsUtils.setCustomTextWidth(hostContext, textWidth);
            LogUtil.info(TAG, "successWithResult text = " + customText + " , type = " + textType + " , size = " + textSize + " , width = " + textWidth);
        }
        SettingsUtils.setClockStyle(hostContext, clockStyle, displayId);
        // When this display's update-switch flag is set, the remind is turned on if it is off,
        // with the temporary setting as well in power-save mode; otherwise the flag is set for the
        // next save.
        if (PrefsUtils.getUpdateAodSwitchStatus(hostContext, displayId)) {
            if (!SettingsUtils.isScreenOffRemindOn(hostContext, displayId)) {
                SettingsUtils.setScreenOffRemind(hostContext, 1, displayId);
                if (SettingsUtils.isPowerSaveModeOn(hostContext)) {
                    SettingsUtils.setScreenOffRemindTemp(hostContext, 1, displayId);
                }
            }
        } else {
            PrefsUtils.setUpdateAodSwitchStatus(hostContext, true, displayId);
        }
        // When the thumbnail update returns true, the thread sleeps 150 ms for styles 601 to 800,
        // 60 ms for background 1 or style 8 and 150 ms otherwise, and pkgId is added to the result
        // intent.
        if (FileUtils.updateThumbForItheme(clockStyle, false, displayId)) {
            try {
                if (clockStyle >= 601 && clockStyle <= 800) {
                    Thread.sleep(150);
                } else if (background == 1 || clockStyle == 8) {
                    Thread.sleep(60);
                } else {
                    Thread.sleep(150);
                }
            } catch (InterruptedException e) {
                LogUtil.logThrowable(TAG, e);
            }

            launchIntent.putExtra("pkgId", "" + clockStyle);
        }
        // launchIntent is returned as the result data, carrying pkgId when it was set above.
        setResult(0, launchIntent);
        finish();
    }

    /**
     * Releases what setupPreview created for the style: the popup, the frame view and its messages
     * for 700 to 702, the user picture, and the animated clock views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy: ");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // clockManager must have been set before the activity is destroyed.
        clockManager.unregisterCallback(this);
        // The frame view is released and its paint and listener references are dropped, so nothing
        // here holds them after destroy.
        if (clockStyle >= 700 && clockStyle <= 702) {
            if (frameView != null) {
                frameView.release();
                frameView = null;
                paint = null;
                frameListener = null;
            }
            if (messageHandler.hasMessages(1002)) {
                messageHandler.removeMessages(1002);
            } else if (messageHandler.hasMessages(1001)) {
                messageHandler.removeMessages(1001);
            }
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.release();
        }
        if (clockStyle >= 1000 && onlineStyleType == 4) {
            if (onlineStyleView != null) {
                onlineStyleView.stopAnimation();
            }
        }
        if (clockStyle == 311) {
            atomClock.destroyAnimation();
        }
        if (clockStyle == 312) {
            cowClockView.destroyAnimation();
        }
        if (clockStyle == 313) {
            dynamicSenseClock.onDestroy();
        }
    }

    /**
     * Reads the FULLSCREEN bit; ScreenClickListener uses the answer to toggle the bars.
     */
    private boolean isStatusBarVisible() {
        return (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    /**
     * Clears FULLSCREEN and HIDE_NAVIGATION; the visibility listener set in setupPreview then
     * shows the top and bottom bars.
     */
    private void showSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Sets FULLSCREEN and HIDE_NAVIGATION, which the visibility listener turns into hidden bars
     * and tips.
     */
    private void hideSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    /**
     * Reads the current time and fills the views setupPreview bound for clockStyle. It runs at the
     * end of setupPreview, on the update broadcast, from onClockChanged and from onResume when the
     * double-clock state changes, so each case must tolerate repeated calls.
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
                if (DateFormat.is24HourFormat(hostContext)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 3: {
                updateTimeText(gradientLabel);
                if (DateFormat.is24HourFormat(hostContext)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 4:
            case 5:
            case 6: {
                // formatTime is HH:mm. At 14:30 the hour hand turns 2 * 30 + 30 / 2 = 75 degrees
                // and the minute hand 30 * 6 = 180.
                int hourValue = Integer.parseInt(formatTime.substring(0, 2)) % 12;
                float minuteValue = Integer.parseInt(formatTime.substring(3));
                dialHourImage.setRotation(0);
                dialHourImage.setRotation(hourValue * 30 + (minuteValue / 2));
                dialMinuteImage.setRotation(0);
                dialMinuteImage.setRotation(minuteValue * 6);
                break;
            }
            case 7: {
                int topMargin = hostContext.getResources().getDimensionPixelSize(
                        R.dimen.single_clock_top_padding);
                // The margin starts at single_clock_top_padding and shrinks by the double-clock
                // offset, and in 12-hour mode also by the AM/PM row, to make room for the second
                // clock.
                doubleTimezoneEnabled = clockManager.shouldShowDoubleClock(false, false);
                if (doubleTimezoneEnabled) {
                    // The local clock view is looked up on first use and labelled as the current
                    // city.
                    if (localTimezoneView == null) {
                        localTimezoneView = findViewById(R.id.location_clock);
                        localTimezoneView.setLocation(hostContext.getString(R.string.current_city));
                    }

                    cityName = clockManager.getCityName();
                    cityTimezoneView.setLocation(cityName);
                    cityTimezoneView.updateView(clockManager.getClockCalendar(), doubleTimezoneEnabled);

                    localTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                    localTimezoneView.setVisibility(View.VISIBLE);

                    topMargin -= hostContext.getResources().getDimensionPixelSize(
                            R.dimen.double_clock_dispatch_y);
                    if (!DateFormat.is24HourFormat(hostContext)) {
                        topMargin -= hostContext.getResources().getDimensionPixelSize(
                                R.dimen.height_double_clock_ampm);
                    }
                } else {
                    cityTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                    cityTimezoneView.setLocation(null);
                    if (localTimezoneView != null) {
                        localTimezoneView.setVisibility(View.GONE);
                    }
                }
                // gradientLayout was set by the default case in setupPreview.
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
                cowClockView.updateTime();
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
                updateTimeText(timeText);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(hostContext));
                break;
            }
            case 402: {
                updateDigitTexts(hourTensText, hourOnesText, minuteTensText, minuteOnesText);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(hostContext));
                break;
            }
            case 403: {
                updateTimeText(timeText);
                dateText.setText(DateTimeUtils.getDateWithoutYear());
                // -1 is Color.WHITE.
                dateText.setTextColor(-1);
                weekText.setText(DateTimeUtils.getWeekdayName(hostContext));
                weekText.setTextColor(-1);
                break;
            }
            case 404:
            case 405:
            case 406: {
                int hourValue = Integer.parseInt(formatTime.substring(0, 2)) % 12;
                float minuteValue = Integer.parseInt(formatTime.substring(3));
                hourHand.setRotation(0);
                hourHand.setRotation(hourValue * 30 + (minuteValue / 2));
                minuteHand.setRotation(0);
                minuteHand.setRotation(minuteValue * 6);
                timeAllText.setText(DateTimeUtils.getDateWithWeek(hostContext));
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
                if (digitalIndex == 1) {
                    int topMargin = hostContext.getResources().getDimensionPixelSize(
                            R.dimen.single_clock_top_padding);
                    // Same layout logic as style 7, used for digital sample 1.
                    doubleTimezoneEnabled = clockManager.shouldShowDoubleClock(false, false);
                    if (doubleTimezoneEnabled) {
                        if (localTimezoneView == null) {
                            localTimezoneView = findViewById(R.id.location_clock);
                            localTimezoneView.setLocation(hostContext.getString(R.string.current_city));
                        }
                        cityName = clockManager.getCityName();
                        cityTimezoneView.setLocation(cityName);
                        cityTimezoneView.updateView(clockManager.getClockCalendar(), doubleTimezoneEnabled);

                        localTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                        localTimezoneView.setVisibility(View.VISIBLE);

                        topMargin -= hostContext.getResources().getDimensionPixelSize(
                                R.dimen.double_clock_dispatch_y);
                        if (!DateFormat.is24HourFormat(hostContext)) {
                            topMargin -= hostContext.getResources().getDimensionPixelSize(
                                    R.dimen.height_double_clock_ampm);
                        }
                    } else {
                        cityTimezoneView.updateView(Calendar.getInstance(), doubleTimezoneEnabled);
                        cityTimezoneView.setLocation(null);
                        if (localTimezoneView != null) {
                            localTimezoneView.setVisibility(View.GONE);
                        }
                    }
                    RelativeLayout.LayoutParams gradientLayoutParams = (RelativeLayout.LayoutParams) gradientLayout.getLayoutParams();
                    gradientLayoutParams.topMargin = topMargin;
                    gradientLayout.setLayoutParams(gradientLayoutParams);
                    LogUtil.info(TAG, "updateClock : " + doubleTimezoneEnabled + " locationClockMinut:"
                            + DateTimeUtils.getMinute(Calendar.getInstance()) + " homeHour:" + DateTimeUtils.getHour12(clockManager.getClockCalendar()));
                    break;
                }
                if (digitalIndex == 2) {
                    updateDigitTexts(gradientTextA, gradientTextB, gradientTextC, gradientTextD);
                } else {
                    updateTimeText(gradientLabel);
                }
                if (DateFormat.is24HourFormat(hostContext)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 303: {
                updateTimeText(chartletTimeText);
                if (DateFormat.is24HourFormat(hostContext)) {
                    this.amPmText.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    this.amPmText.setVisibility(View.VISIBLE);
                    this.amPmText.setText(amPmText);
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
                if (DateFormat.is24HourFormat(hostContext)) {
                    this.amPmText.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    this.amPmText.setVisibility(View.VISIBLE);
                    this.amPmText.setText(amPmText);
                }
                break;
            }
            case 305: {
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
                    this.amPmText.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    this.amPmText.setVisibility(View.VISIBLE);
                    this.amPmText.setText(amPmText);
                }
                break;
            }
            case 609: {
                updateDigitImages(ClockConfig.personal9Drawables);
                break;
            }
            case 700: {
                updateDigitImages(ClockConfig.styleDynamic1Drawables);
                if (DateFormat.is24HourFormat(this)) {
                    bottomText2.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    bottomText2.setVisibility(View.VISIBLE);
                    bottomText2.setText(amPmText);
                }
                break;
            }
            case 701:
            case 702: {
                if (clockStyle == 701) {
                    updateDigitImages(ClockConfig.style2NexDrawables);
                } else {
                    updateDigitImages(ClockConfig.styleDynamic3Drawables);
                }
                if (DateFormat.is24HourFormat(this)) {
                    this.amPmText.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    this.amPmText.setVisibility(View.VISIBLE);
                    this.amPmText.setText(amPmText);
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
                    updateDigitImages(ClockConfig.personal1Drawables);
                } else if (clockStyle == 602) {
                    updateDigitImages(ClockConfig.personal2Drawables);
                } else if (clockStyle == 603) {
                    updateDigitImages(ClockConfig.personal3Drawables);
                } else if (clockStyle == 604) {
                    updateDigitImages(ClockConfig.personal4Drawables);
                } else if (clockStyle == 605) {
                    updateDigitImages(ClockConfig.personal5Drawables);
                } else if (clockStyle == 607) {
                    updateDigitImages(ClockConfig.personal7Drawables);
                } else if (clockStyle == 608) {
                    updateDigitImages(ClockConfig.personal8Drawables);
                } else if (clockStyle == 613) {
                    updateDigitImages(ClockConfig.personal13Drawables);
                } else if (clockStyle == 614) {
                    updateDigitImages(ClockConfig.personal14Drawables);
                } else if (clockStyle == 615) {
                    updateDigitImages(ClockConfig.personal15Drawables);
                } else if (clockStyle == 616) {
                    updateDigitImages(ClockConfig.personal16Drawables);
                } else if (clockStyle == 618) {
                    updateDigitImages(ClockConfig.personal18Drawables);
                } else if (clockStyle == 620) {
                    updateDigitImages(ClockConfig.personal20Drawables);
                } else if (clockStyle == 621) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                } else if (clockStyle == 622) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                } else if (clockStyle == 623) {
                    updateDigitImages(ClockConfig.personal23Drawables);
                }

                if (DateFormat.is24HourFormat(this)) {
                    this.amPmText.setVisibility(View.GONE);
                } else {
                    String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                    this.amPmText.setVisibility(View.VISIBLE);
                    this.amPmText.setText(amPmText);
                }
                break;
            }
            default: {
                // Hour and minute come from the HH:mm string; substring(3) is the minutes.
                int hour = Integer.parseInt(formatTime.substring(0, 2));
                int minut = Integer.parseInt(formatTime.substring(3));
                switch (onlineStyleType) {
                    case 1: {
                        boolean is24HourFormat = DateFormat.is24HourFormat(hostContext);
                        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourFormat);
                        // In 12-hour mode the hour tens image is hidden below 10; 9:05 PM gives 21
                        // % 12 = 9, so the tens slot goes.
                        if (!is24HourFormat) {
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
                        boolean is24HourFormat = DateFormat.is24HourFormat(hostContext);
                        LogUtil.info(TAG, "updateContent: is24HourFormat = " + is24HourFormat);
                        if (is24HourFormat) {
                            bottomText2.setVisibility(View.INVISIBLE);
                        } else {
                            bottomText2.setVisibility(View.VISIBLE);
                            String amPmText = DateTimeUtils.getAmPmText(hostContext, Calendar.getInstance());
                            bottomText2.setText(amPmText);
                            // In 12-hour mode hour 0 becomes 12, so at 00:07 the images show 1, 2,
                            // 0 and 7.
                            hour = hour % 12;
                            if (hour == 0) {
                                hour = 12;
                            }
                        }
                        Bitmap hourTensBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(hostContext, 0, hour / 10, 0));
                        if (hourTensBitmap != null) {
                            hourTensImage.setImageBitmap(hourTensBitmap);
                        }
                        Bitmap hourOnesBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(hostContext, 0, hour % 10, 0));
                        if (hourOnesBitmap != null) {
                            hourOnesImage.setImageBitmap(hourOnesBitmap);
                        }
                        Bitmap minuteTensBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(hostContext, 0, minut / 10, 0));
                        if (minuteTensBitmap != null) {
                            minuteTensImage.setImageBitmap(minuteTensBitmap);
                        }
                        Bitmap minuteOnesBitmap = FileUtils.getLocalBitmap(
                                FileUtils.getResPath(hostContext, 0, minut % 10, 0));
                        if (minuteOnesBitmap != null) {
                            minuteOnesImage.setImageBitmap(minuteOnesBitmap);
                        }
                        break;
                    }
                    case 3: {
                        // Same hand angles as the built-in dials: 30 degrees per hour plus half a
                        // degree per minute, 6 degrees per minute.
                        int hourValue = hour % 12;
                        float minuteValue = minut;
                        onlineHourHand.setRotation(0);
                        onlineHourHand.setRotation(hourValue * 30 + (minuteValue / 2));
                        onlineMinuteHand.setRotation(0);
                        onlineMinuteHand.setRotation(minuteValue * 6);
                        break;
                    }
                    case 4: {
                        if (onlineStyleView != null) {
                            onlineStyleView.updateContent();
                        }
                        break;
                    }
                }
            }
        }
        // These styles skip the trailing date update. 403 already filled dateText and
        // weekText above. Styles 7 and 8, and 309 in its double-timezone layout, leave
        // dateText as it is, as do 609, 0, 1, 301 and 302. Online styles of type 4, with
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
            // that reaches here gets both in one string on dateText.
            if (clockStyle == 3
                    || clockStyle == 700
                    || (clockStyle == 309 && digitalIndex == 3)) {
                if (dateText != null) {
                    dateText.setText(DateTimeUtils.getDateWithoutYear());
                }
                if (weekText != null) {
                    weekText.setText(DateTimeUtils.getWeekdayName(this));
                }
            } else {
                if (dateText != null) {
                    dateText.setText(DateTimeUtils.getDateWithWeek(hostContext));
                }
            }
        }
    }


    /**
     * Returns 0 when no id of that name exists in this package.
     */
    public int getResourceIdByName(String name) {
        Resources res = getResources();
        int resId = res.getIdentifier(name, "id", hostContext.getPackageName());
        return resId;
    }



    /**
     * Background 1 checks thumbnail 0. Other values are found in the device's value table and
     * shifted by one, because thumbnail i reads table entry i - 1; a value at table position 2
     * checks thumbnail 3. A value missing from the table gives -1 + 1 = 0, so thumbnail 0 is
     * checked.
     */
    private void setCheckedBackground(int selectedBackground) {
        int selectedIndex = 0;
        if (1 != selectedBackground) {
            selectedIndex = (DeviceUtils.getInstance().isNexWithSerial()) ? indexOf(ClockConfig.backgroundIndexes, selectedBackground)
                    : indexOf(ClockConfig.pageIndexes, selectedBackground);
            selectedIndex += 1;
        }
        LogUtil.info(TAG, "setCheckedBackground" + selectedBackground + "  " + selectedIndex);
        for (int i = 0; i < 11; i++) {
            backgroundItemChecks[i].setVisibility(View.GONE);
        }
        if (selectedIndex >= 0 && selectedIndex < 11) {
            backgroundItemChecks[selectedIndex].setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < 3; i++) {
            backgroundLabels[i].setSelected(false);
            backgroundLabels[i].setFocusable(false);
            backgroundLabels[i].setFocusableInTouchMode(false);
        }
        // The label id is built as tv_bkg plus the thumbnail number; only thumbnails whose label
        // is among the three in the table get a selected marquee.
        int selectedId = getResourceIdByName("tv_bkg" + (selectedIndex + 1));
        TextView labelTextView = null;
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            for (int i = 0; i < 3; i++) {
                if (ClockConfig.bkgTextViewIdsA[i] == selectedId) {
                    labelTextView = backgroundSelectorView.findViewById(ClockConfig.bkgTextViewIdsA[i]);
                    break;
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                if (ClockConfig.bkgTextViewIdsB[i] == selectedId) {
                    labelTextView = backgroundSelectorView.findViewById(ClockConfig.bkgTextViewIdsB[i]);
                    break;
                }
            }
        }
        if (labelTextView != null) {
            labelTextView.setSelected(true);
            labelTextView.setFocusable(true);
            labelTextView.setFocusableInTouchMode(true);
        }
    }


    /**
     * Background values 2 to 14 show backgroundDrawablesB entry value - 2, so background 5 shows
     * entry 3; value 1 hides the image. A value outside 1 to 14 leaves it unchanged.
     */
    private void updateBackgroundImage() {
        if ((clockStyle >= 2 && clockStyle <= 7) || clockStyle == 304 || clockStyle == 309) {
            for (int i = 1; i <= 14; i++) {
                if (i == 1 && background == 1) {
                    backgroundImage2.setVisibility(View.INVISIBLE);
                    break;
                } else if (i >= 2 && background == i) {
                    backgroundImage2.setVisibility(View.VISIBLE);
                    backgroundImage2.setImageResource(ClockConfig.backgroundDrawablesB[i - 2]);
                    break;
                }
            }
        } else if (clockStyle == 601) {
            // Personal styles show a fixed picture per style; listed styles get theirs here, and
            // unlisted ones such as 609 keep the layout's background.
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal1);
        } else if (clockStyle == 602) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal2);
        } else if (clockStyle == 603) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal3);
        } else if (clockStyle == 604) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal4);
        } else if (clockStyle == 605) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal5);
        } else if (clockStyle == 607) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal7);
        } else if (clockStyle == 608) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal8);
        } else if (clockStyle == 613) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal13);
        } else if (clockStyle == 614) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal14);
        } else if (clockStyle == 615) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal15);
        } else if (clockStyle == 616) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal16);
        } else if (clockStyle == 618) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal18);
        } else if (clockStyle == 621) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal21);
        } else if (clockStyle == 622) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal22);
        } else if (clockStyle == 623) {
            backgroundImage2.setVisibility(View.VISIBLE);
            backgroundImage2.setImageResource(R.drawable.bkg_personal23);
        } else if (clockStyle >= 1000 && onlineStyleType < 4 && backgroundImage2 != null) {
            Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(hostContext, 2, 0, 0));
            if (bitmap != null) {
                backgroundImage2.setImageBitmap(bitmap);
            }
        }

    }


    /**
     * getColorIndex gives a 0-based row. Views with their own palettes get row + 1, which equals
     * colorIndex for 1 to 14; edge and custom text views get the COLORS row itself. Styles without
     * gradientLayout stop before the gradient step.
     */
    private void applyColors() {
        int selectedColorIndex = getColorIndex();
        if (clockStyle == 1) {
            calendarClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 306 || clockStyle == 307) {
            senseClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 313) {
            dynamicSenseClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 301) {
            if (xEdgeClock != null) {
                xEdgeClock.setColors(COLORS[selectedColorIndex]);
            }
        }

        if (clockStyle == 302) {
            if (iqooEdgeClock != null) {
                iqooEdgeClock.setColors(COLORS[selectedColorIndex]);
            }
        }

        if (clockStyle == 305) {
            if (customTextView != null) {
                customTextView.setGradientColors(COLORS[selectedColorIndex]);
            }
        }

        if (clockStyle == 308) {
            starClock.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 311) {
            atomClock.setColor(selectedColorIndex + 1);
        }
        if (clockStyle == 314) {
            newAtomClockA.setColor(selectedColorIndex + 1);
        }

        if (clockStyle == 315) {
            newAtomClockB.setColor(selectedColorIndex + 1);
        }

        if (gradientLayout == null) {
            return;
        }

        // These styles tint gradientLayout with the chosen row; the rest get an empty array. Style
        // 0 also passes the row to the city widget.
        if ((clockStyle >= 2 && clockStyle <= 8) || clockStyle == 0 || clockStyle == 304
                || clockStyle == 309 || clockStyle == 303) {

            gradientLayout.setColors(COLORS[selectedColorIndex]);
            if (clockStyle == 0 && multipleClockWidget != null) {
                multipleClockWidget.setColors(COLORS[selectedColorIndex]);
            }

        } else {
            gradientLayout.setColors(new int[0]);
        }
    }


    /**
     * In 12-hour mode the hour loses its leading zero and 0 becomes 12: 00:45 shows 12:45 and
     * 09:05 shows 9:05.
     */
    private void updateTimeText(TextView timeView) {
        boolean is24HourFormat = DateFormat.is24HourFormat(hostContext);
        String time = DateTimeUtils.getCurrentHourMinute();

        if (!is24HourFormat) {
            int hours = Integer.parseInt(time.substring(0, 2)) % 12;
            if (hours == 0) {
                hours = 12;
            }
            time = hours + time.substring(2);
        }
        timeView.setText(time);
    }


    // Maps the 1-based color selection to a row of COLORS.
    private int getColorIndex() {
        int selectedColorIndex = 0;
        switch (colorIndex) {
            case 2:
                selectedColorIndex = 1;
                break;
            case 3:
                selectedColorIndex = 2;
                break;
            case 4:
                selectedColorIndex = 3;
                break;
            case 5:
                selectedColorIndex = 4;
                break;
            case 6:
                selectedColorIndex = 5;
                break;
            case 7:
                selectedColorIndex = 6;
                break;
            case 8:
                selectedColorIndex = 7;
                break;
            case 9:
                selectedColorIndex = 8;
                break;
            case 10:
                selectedColorIndex = 9;
                break;
            case 11:
                selectedColorIndex = 10;
                break;
            case 12:
                selectedColorIndex = 11;
                break;
            case 13:
                selectedColorIndex = 12;
                break;
            case 14:
                selectedColorIndex = 13;
                break;
            // Values outside 2 to 14, including 1, fall back to row 0, so a bad stored color
            // cannot index past COLORS.
            default:
                selectedColorIndex = 0;
        }
        return selectedColorIndex;
    }

    /**
     * Splits the time into four digits and keeps the leading zero: 7:08 PM in 12-hour mode gives
     * 0, 7, 0 and 8.
     */
    private void updateDigitTexts(TextView digit1, TextView digit2, TextView digit3, TextView digit4) {

        int[] timeDigits = new int[4];
        boolean is24HourFormat = DateFormat.is24HourFormat(hostContext);
        int hours = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hours = hours % 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        timeDigits[0] = hours / 10;
        timeDigits[1] = hours % 10;

        int minutes = DateTimeUtils.getCurrentMinute();
        timeDigits[2] = minutes / 10;
        timeDigits[3] = minutes % 10;

        digit1.setText("" + timeDigits[0]);
        digit2.setText("" + timeDigits[1]);
        digit3.setText("" + timeDigits[2]);
        digit4.setText("" + timeDigits[3]);

    }

    /**
     * Frame view callback for styles 700 to 702; it holds the weak reference from selfRef rather
     * than the activity.
     */
    private class FrameAnimationListener implements SequentialFrameView.AnimationListener {

        private WeakReference<ClockStylePreview> activityRef;

        FrameAnimationListener(WeakReference<ClockStylePreview> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onStart2() {
            ClockStylePreview activity = activityRef.get();
            if (activity != null) {
                LogUtil.debug(TAG, "onSequentialFrameAnimationStart");
            }
        }

        /**
         * When a run ends, the view keeps a fixed last frame for the style, and the fade-out
         * (1002) follows after 1 s, or at once if the activity is paused.
         */
        @Override
        public void onStop2() {
            ClockStylePreview activity = activityRef.get();

            LogUtil.debug(TAG, " onSequentialFrameAnimationEnd:mStopAnimation=" + stopAnimation + ", activity=" + activity);
            if (activity != null) {
                if (frameView != null) {
                    if (clockStyle == 700) {
                        frameView.setImageResource(R.drawable.dynamic_bkg_anim1_35);
                    } else if (clockStyle == 701) {
                        frameView.setImageResource(R.drawable.dynamic_bkg_anim2_35);
                    } else if (clockStyle == 702) {
                        frameView.setImageResource(R.drawable.dynamic_bkg_anim3_43);
                    } else if (clockStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
                        Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(hostContext, 2, 0, 0));
                        if (bitmap != null) {
                            frameView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
            if (stopAnimation == false) {
                messageHandler.sendEmptyMessageDelayed(1002, 1000);
            } else {
                messageHandler.sendEmptyMessage(1002);
            }
        }
    }

    /**
     * navigation_gesture_on defaults to 1 when absent; when it is 0 the platform's
     * navigation_bar_height dimension is returned, otherwise 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationGestureOn = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
        LogUtil.debug(TAG, "NAVIGATION_GESTURE: " + navigationGestureOn);
        if (navigationGestureOn == 0) {
            Resources res = context.getResources();
            return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    /**
     * For style 303 with chartlet 0, confirm needs a picture; other pairs enable it. Callers pass
     * the chartlet in the parameter named background.
     */
    private void updateConfirmEnabled(int clockStyle, int background) {
        if (clockStyle == 303 && background == 0) {
            if (backgroundBitmap != null) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * drawableRes must hold an image for each digit 0 to 9; at 12:07 the images for 1, 2, 0 and 7
     * are used. An image is reset only where the digit differs from the one cached in
     * defaultColors.
     */
    private void updateDigitImages(int[] drawableRes) {

        int[] timeDigits = new int[4];
        boolean is24HourFormat = DateFormat.is24HourFormat(hostContext);
        int hours = DateTimeUtils.getCurrentHour24();
        if (!is24HourFormat) {
            hours = hours % 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        timeDigits[0] = hours / 10;
        timeDigits[1] = hours % 10;

        int minutes = DateTimeUtils.getCurrentMinute();
        timeDigits[2] = minutes / 10;
        timeDigits[3] = minutes % 10;

        LogUtil.info(TAG, "updateDrawableTime : hours=" + hours + ", is24HourFormat="
                + is24HourFormat + " " + timeDigits[0] + " " + timeDigits[1]);
        int i;
        for (i = 0; i < 4; i++) {
            if (timeDigits[i] != defaultColors[i]) {
                digitViews[i].setImageResource(drawableRes[timeDigits[i]]);
                defaultColors[i] = timeDigits[i];
            }
        }

        // Styles 601 to 800 show the hour tens; otherwise a zero tens digit in 12-hour mode is
        // hidden, except for style 2, so 9:41 shows three digits.
        if ((clockStyle >= 601 && clockStyle <= 800)) {
            digitViews[0].setVisibility(View.VISIBLE);
        } else if (defaultColors[0] == 0 && !is24HourFormat && clockStyle != 2) {
            digitViews[0].setVisibility(View.GONE);
        } else {
            digitViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search that returns -1 when the value is absent; callers treat -1 as no match.
     */
    public int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Styles 310 to 312 count as absent even when the array lists them, so they get no popup or
     * selector handling.
     */
    public boolean containsStyle(int[] clockStyles, int currentStyle) {
        boolean isContain = false;
        if (currentStyle == 310
                || currentStyle == 311
                || currentStyle == 312) {
            return false;
        } else {
            for (int i = 0; i < clockStyles.length; i++) {
                if (currentStyle == clockStyles[i]) {
                    isContain = true;
                    break;
                }
            }
            return isContain;
        }
    }

    /**
     * Frame ids and durations come from AnimationUtils2 for the style and the repeat count is 1;
     * later runs come from the loop of messages 1001 and 1002.
     */
    private void initDynamicParams() {
        LogUtil.debug(TAG, "initDynamicParams....");

        frameView.setFrameIds(AnimationUtils2.getFrameIds(clockStyle));
        frameView.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(clockStyle));
        frameView.setRepeatCount(1);
        frameView.setPaint(paint);
        frameView.setSequentialFrameAnimationListener(frameListener);

    }


    /**
     * Makes the view opaque again after a fade, then plays a run.
     */
    private void enterDynamicEffect() {
        LogUtil.debug(TAG, "enterDynamicEffect....");
        if (frameView != null) {
            frameView.setAlpha(1.0f);
            frameView.start2();
        }
    }

    /**
     * Fades the frame view from 1 to 0 over 500 ms; at 0 it clears the image and, unless paused,
     * schedules the next start 500 ms later. A cycle is therefore: play, 1 s wait, 0.5 s fade, 0.5
     * s wait.
     */
    private void exitDynamicEffect() {
        LogUtil.debug(TAG, "exitDynamicEffect....");
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (frameView != null) {
                    frameView.setAlpha(value);
                }

                // The final animated value is exactly 0.0, which triggers the next step.
                if (value == 0.0) {
                    LogUtil.debug(TAG, "onAnimationUpdate mStopAnimation=" + stopAnimation);
                    if (frameView != null) {
                        frameView.setImageDrawable(null);
                        if (stopAnimation == false) {
                            messageHandler.sendEmptyMessageDelayed(1001, 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called by DoubleTimeZoneUtil; refreshes time and colors and, for style 309 outside mode 3,
     * renders the digital thumbnails again.
     */
    @Override
    public void onClockChanged() {
        updateClock();
        applyColors();
        if (clockStyle == 309 && showFrom != 3) {
            loadDigitalPreviews();
        }
    }

    /**
     * Asks a gallery package chosen by name for an image; the pick returns as request code 5, and
     * a failed start is logged.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setPackage("com.vivo.gallery");

        try {
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }

    }

    /**
     * With return-data false and EXTRA_OUTPUT set, the cropper writes to croppedUri instead of
     * returning a bitmap; the result comes back as request code 6.
     */
    private void cropImage(Uri inputUri, Uri croppedUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.setPackage("com.vivo.gallery");
        intent.putExtra("crop", "true");
        intent.putExtra("editable", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        try {
            startActivityForResult(intent, 6);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }

    }

    /**
     * True for null, empty or hint text; setupPreview and onActivityResult use it to keep confirm
     * off for such text.
     */
    private boolean isDefaultPath() {
        return customText == null || defaultHint.equals(customText) || "".equals(customText);
    }


    /**
     * Outside mode 3 a tap toggles the bars. Hiding closes every panel and cancels a pending
     * reopen; showing posts message 1 after 100 ms to reopen the panel in backgroundMode. In mode
     * 3 a tap finishes.
     */
    private class ScreenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info(TAG, "screen is clicked mShowfrom = " + showFrom);
            if(showFrom == 3){
                finish();
            } else {
                if (isStatusBarVisible()) {
                    hideSystemUi();
                    if (containsStyle(ClockConfig.activeLayoutIds, clockStyle)) {
                        setBkgSelectorVisible(false);
                        setColorSelectorVisible(false);
                        setDialSelectorVisible(false);
                        setDigitalSelectorVisible(false);
                        setChartletSelectorVisible(false);
                        setCustomTextStyleSelectorVisible(false);
                        setCustomTextTypeSelectorVisible(false);
                        if (messageHandler.hasMessages(1)) {
                            messageHandler.removeMessages(1);
                        }
                    }
                } else {
                    showSystemUi();
                    if (containsStyle(ClockConfig.activeLayoutIds, clockStyle)) {
                        messageHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        }
    }

    private class FontClickListener implements View.OnClickListener {
        int fontIndex = 0;
        @Override
        public void onClick(View v) {
            if (DeviceUtils.getInstance().isNexWithSerial()) {
                // backgroundItemImages needs at least 11 entries; a view that matches none is compared
                // against all of them. Preview 0 always means background 1, and preview i >= 1
                // reads table entry i - 1.
                for (int i = 0; i < 11; i++) {
                    if (i == 0 && v == backgroundItemImages[0]) {
                        background = 1;
                        fontIndex = 0;
                        break;
                    } else if (i >= 1 && v == backgroundItemImages[i]) {
                        background = ClockConfig.backgroundIndexes[i - 1];
                        fontIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < 11; i++) {
                    if (i == 0 && v == backgroundItemImages[0]) {
                        background = 1;
                        fontIndex = 0;
                        break;
                    } else if (i >= 1 && v == backgroundItemImages[i]) {
                        background = ClockConfig.pageIndexes[i - 1];
                        fontIndex = i;
                        break;
                    }
                }
            }
            // The check mark and the preview picture follow the new value; nothing is stored until
            // confirm.
            setCheckedBackground(background);
            updateBackgroundImage();
        }
    }

    /**
     * A tap on the custom tile selects chartlet 0; other taps map the tile position through
     * activeSlotIds. The listener's position field keeps its last value when no tile matches.
     */
    private class ChartletClickListener implements View.OnClickListener{
        int dialIndex = 0;
        @Override
        public void onClick(View v) {
            if (v == customLayout){
                chartletIndex = 0;
            } else {
                for (int i = 0; i < ClockConfig.activeSlotCount; i++) {
                    if (v == chartletItemLayouts[i]) {
                        dialIndex = i;
                        break;
                    }
                }
                chartletIndex = ClockConfig.activeSlotIds[dialIndex];
            }
            LogUtil.info(TAG, "chartlet is selected  mChartlet=" + chartletIndex + " mSelectedStyleId="
                    + clockStyle);
            setCheckedChartlet(chartletIndex);
            updateClockChartlet();
            updateConfirmEnabled(clockStyle, chartletIndex);
        }
    }
    /**
     * The add placeholder and the frame button open the picture picker, after the storage
     * permission dialog if it was not agreed; the delete icon drops the picture.
     */
    private class ActionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v == applyButton || v == chartletPlaceholder) {
                // Ignore repeated taps within 200 ms
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < 200) {
                    LogUtil.debug(TAG, "double Click!");
                } else {
                    if(!PermissionUtils.isPermissionAgreed(hostContext, "storage_permission_agree_state")){
                        showPermissionDialog("storage_permission_agree_state");
                    } else {
                        pickImageFromGallery();
                    }
                }
                lastClickTime = currentTime;
            } else if (v == chartletEditIcon) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                updateClockChartlet();
                updateUserChartletPreview();
                updateConfirmEnabled(303, 0);
            }
        }
    }
}
