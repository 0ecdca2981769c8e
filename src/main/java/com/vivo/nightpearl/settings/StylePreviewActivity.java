/*
 * Runs the screen where the user browses screen-off clock styles in two tabs, adjusts per-style
 * options such as background, colour, dial, chartlet, digit layout, position and custom text, and
 * then previews or applies the choice. init reads the saved settings into fields, builds a live
 * clock in clockContainer through initClock, fills the classic and personal selector lists and
 * starts PreviewRenderTask thumbnails; the option panels are inflated from ViewStubs only once the
 * main queue goes idle. Each option click edits fields such as selectedStyle, dialId or the
 * backgroundsByStyle and colorsByStyle arrays, which share indexes with
 * ClockConfig.activeLayoutIds, then redraws the live clock and one thumbnail. The option choices
 * are only persisted by applySelectedStyle. A time-tick receiver redraws the clock each minute,
 * and uiHandler with messages 1001 and 1002 loops the frame animation of styles 700-702.
 */
package com.vivo.nightpearl.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ClockSelectorItemBean;
import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.Bean.StyleTypeValueSettingsBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.WorldClock.SearchListActivity;
import com.vivo.nightpearl.view.AtomClockView;
import com.vivo.nightpearl.view.CalendarClockView;
import com.vivo.nightpearl.view.ClockSelectorAdapter;
import com.vivo.nightpearl.view.ClockStyleSpacesItemDecoration;
import com.vivo.nightpearl.view.CowClockView;
import com.vivo.nightpearl.view.CustomOnlineStyleView;
import com.vivo.nightpearl.view.CustomTextLayoutSpacesItemDecoration;
import com.vivo.nightpearl.view.CustomTextTypeAdapter;
import com.vivo.nightpearl.view.CustomTextView;
import com.vivo.nightpearl.view.DynamicClockView;
import com.vivo.nightpearl.view.DynamicSenseClockView;
import com.vivo.nightpearl.view.FishTailView;
import com.vivo.nightpearl.view.GradientFrameLayout;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientLinearLayout;
import com.vivo.nightpearl.view.GradientRelativeLayout;
import com.vivo.nightpearl.view.GradientTextView;
import com.vivo.nightpearl.view.GroundGlassView;
import com.vivo.nightpearl.view.IqooEdgeClockView;
import com.vivo.nightpearl.view.MultipleClockWidget;
import com.vivo.nightpearl.view.NightClockView;
import com.vivo.nightpearl.view.PlanetClockView;
import com.vivo.nightpearl.view.ScaleRelativeLayout;
import com.vivo.nightpearl.view.SenseClockView;
import com.vivo.nightpearl.view.SequentialFrameView;
import com.vivo.nightpearl.view.StarClockView;
import com.vivo.nightpearl.view.XEdgeClockView;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import utils.ClockStyleRepository;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.AnimationUtils2;
import com.vivo.nightpearl.utils.ClockStyleUtil;
import com.vivo.nightpearl.utils.OnlineStyleInfo;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.VersionManagerUtils;
import utils.PrivacyAgreementHandler;
import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.WidgetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import m1.DensityManager;
import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.ClockConfig;
import style.StyleManager;
import com.vivo.nightpearl.ClockController;

/**
 * Serves as ClockController's end listener, as the click handler for every view that registers
 * this (back icon, click zone, option buttons, tabs, preview and apply, the delete-photo icon and
 * the privacy dialog buttons), and as the checkbox listener of the privacy dialog.
 */
@SuppressLint({"SecDev_Quality_DR_6", "SecDev_Quality_DR_17", "SecDev_Quality_03_1"})
public class StylePreviewActivity extends AppCompatActivity implements ClockController.ClockEndListener, View.OnClickListener,
      CompoundButton.OnCheckedChangeListener {
   private LinearLayout bkgContainer;
   private GradientTextView timeMinuteSecond;
   private FrameLayout leftLayout;
   private LinearLayout colorContainer;
   private CustomOnlineStyleView customOnlineView;
   private CustomTextView customText2;
   private FrameLayout rightLayout;
   private LinearLayout chartletContainer;
   private RecyclerView customTextRecycler;
   // Non-null only between registerTimeReceiver in onCreate and unregisterTimeReceiver in
   // onDestroy, which clears it so a second unregister is skipped.
   private TimeTickReceiver clockStylePreviewReceiver;
   private LinearLayout dialContainer;
   private RecyclerView.LayoutManager typeLayoutManager;
   private View dividerView;
   // Host of the live preview: initClock empties it, adds the view built for the chosen style and
   // sets its scale and translation, which stay on the container until the next initClock changes
   // them.
   private ScaleRelativeLayout clockContainer;
   private ImageView hourFirstImage;
   private CustomTextTypeAdapter customTextAdapter;
   private AtomClockView atomClock;
   private RelativeLayout clickZone;
   private ImageView hourSecondImage;
   private CowClockView cowClock;
   private LayoutInflater layoutInflater;
   private ImageView minuteFirstImage;
   private PlanetClockView planetClock;
   // Eleven background tiles: position 0 is the default tile and positions 1-10 stand for
   // ClockConfig.bkgIndexes[position - 1], as BackgroundClickListener maps them.
   private ImageView[] bkgIcons;
   private ImageView minuteSecondImage;
   private SeekBar textSizeSeekBar;
   private FishTailView fishTail;
   private ImageView[] bkgSelectedIcons;
   private ImageView onlineClockFace;
   private SeekBar textWidthSeekBar;
   private GroundGlassView groundGlass;
   private TextView[] bkgTexts;
   private ImageView onlineHourHand;
   // Text shown by the style 305 custom text view; loaded from settings in init, replaced by the
   // result of the text input screen (request 7), and persisted by applySelectedStyle only when
   // 305 is applied.
   private String customText;
   private ImageView onlineMinuteHand;
   // Hint string that isCustomTextEmpty treats as no text, so text equal to the hint keeps preview
   // and apply disabled for style 305.
   private String remindDefaultHint;
   private ImageView hourHandImage;
   // Stroke level of the custom text, equal to the width seek bar progress with no offset.
   private int textWidth;
   private ImageView clockBackgroundView;
   private ImageView minuteHandImage;
   // Font size of the custom text; the size seek bar shows it shifted by 23, so size 30 sits at
   // progress 7 and progress 0 means size 23.
   private int textSize;
   private TextView bkgButton;
   private TextView timeAllText;
   private SenseClockView senseClock;
   private TextView colorButton;
   private DynamicSenseClockView dynamicSenseClock;
   private TextView dialButton;
   private AlertDialog privacyDialog;
   private TextView chartletButton;
   private TextView privacyStatementDialogAgree;
   private TextView typeButton;
   private DoubleTimeZoneUtil timeZoneManager;
   private TextView privacyStatementDialogDisagree;
   private TextView styleButton;
   private TextView privacyContent;
   private TextView layoutButton;
   private CheckBox privacyStatementDialogCheckBox;
   private TextView locationButton;
   private TextView previewButton;
   private StarClockView starClock;
   private TextView applyButton;
   private TextView styleTip;
   private ImageView selectorTriangle;
   private TextView bkgDefaultText;
   private RelativeLayout[] digitalLayouts;
   private RelativeLayout selectorLayout;
   private MultipleClockWidget multipleClock;
   private ImageView[] digitalPreviews;
   private ImageView[] digitalSelectedIcons;
   private Context context;
   private TextView timeText;
   private View previewRoot;
   private TextView hour0Text;
   private FrameLayout styleSelector;
   private GradientRelativeLayout clockRoot;
   private XEdgeClockView xEdgeClock;
   private TextView hour1Text;
   private LinearLayout colorSelector;
   private ImageView[] colorIcons;
   private IqooEdgeClockView iqooEdgeClock;
   private TextView minute0Text;
   private LinearLayout typeSelector;
   private ImageView[] colorSelectedIcons;
   private TextView minute1Text;
   private LinearLayout digitalSelector;
   private NightClockView nightClock;
   private RelativeLayout[] dialLayouts;
   private CalendarClockView calendarClock;
   private ImageView[] dialIcons;
   // Request object fetched from DoubleTimeZoneUtil when style 8 is built and handed to the night,
   // fish tail, ground glass and custom online views; it stays null until style 8 has been built
   // once.
   private NightPearlRequest request;
   private ImageView[] dialSelectedIcons;
   private VRecyclerView classicRecycler;
   private GradientImageView clockFaceImage;
   private VRecyclerView personalRecycler;
   private RelativeLayout[] chartletLayouts;
   private ClockSelectorAdapter classicAdapter;
   private LinearLayout dialSelector;
   private TextView chartletTimeText;
   private ClockSelectorAdapter personalAdapter;
   private LinearLayout chartletSelector;
   private GradientImageView hourHandView;
   private ImageView[] chartletImages;
   private LinearLayout bkgSelector;
   private GradientImageView minuteHandView;
   private ImageView[] chartletSelectedIcons;
   private LinearLayout locationSelector;
   private GradientImageView[] digitImages;
   private ViewStub bkgStub;
   private GradientImageView splitImage;
   private RelativeLayout userChartletLayout;
   private ViewStub dialStub;
   private View rootView;
   private ImageView userChartletImage;
   private TextView classicTextView;
   private ViewStub chartletStub;
   private GradientTextView timeTextView;
   private ImageView userChartletSelected;
   private TextView personalTextView;
   private ViewStub colorStub;
   private GradientTextView amPmText;
   private LinearLayout tabLayout;
   private ViewStub typeStub;
   private GradientFrameLayout drawableTimeFather;
   // Path of the crop output file, fetched when a picked image comes back (request 5) and
   // afterwards only logged; the crop itself is read back by file name.
   private String cropPath;
   private ImageView backIcon;
   private ViewStub styleStub;
   private TextView amPmPersonal;
   private TextView userChartletText;
   private ViewStub digitalStub;
   private GradientImageView clockDialView;
   private ImageView addUserDefinedIcon;
   private DynamicClockView dynamicClock;
   private ViewStub locationStub;
   private TextView dateText;
   private ImageView deleteUserDefinedIcon;
   // Start margin given to the triangle by moveTriangle; the enter and exit animations add half
   // the triangle width to it so the panel scales around the triangle tip.
   private int selectorOffset;
   private HorizontalScrollView bkgScrollView;
   private TextView dayOfWeek;
   private ImageView chartletFrame;
   private ImageView locationLeftImage;
   private HorizontalScrollView colorScrollView;
   private GradientTextView timeHourFirstNum;
   private ImageView locationRightImage;
   private HorizontalScrollView chartletScrollView;
   private SequentialFrameView sequentialFrame;
   private GradientTextView hourSecondNum;
   private ImageView leftSelectedCircle;
   private HorizontalScrollView dialScrollView;
   private GradientTextView minuteFirstNum;
   private ImageView rightSelectedCircle;
   // Last background value picked or loaded; 1 hides the background image. What is drawn and saved
   // comes from backgroundsByStyle, which BackgroundClickListener keeps in step with this field.
   private int background = 1;
   // Last colour picked or loaded, 1-based over the fourteen swatches; as with background, the
   // value drawn and saved lives in colorsByStyle.
   private int color = 1;
   // Style stored in settings as the applied one; it changes through init validation,
   // applySelectedStyle and onClockEnd.
   private int applyClockStyle;
   // Style currently shown in the live preview; it becomes applyClockStyle only when
   // applySelectedStyle runs.
   private int selectedStyle;
   // Copy of the style that was applied when init ran; onClockEnd only reacts when the ending
   // style equals it.
   private int tempStyleId;
   // Position for the night clock and every style other than 301 and 302: 0 is left, 1 is right,
   // as LocationClickListener sets it; 301 and 302 keep their own values in the next two fields.
   private int location;
   private int location301;
   private int location302;
   // True after pauseAnimation; it stops the frame loop from queuing its next start, and
   // resumeAnimation clears it while sending message 1001 to restart the loop.
   private boolean stopAnimation;
   private Interpolator linearInterpolator;
   private PathInterpolator pathInterpolator;
   // Layout pattern of an online style (ids from 1000 up), read from AodConfigUtils; initClock and
   // updateClock branch on values 1 to 4, and -1 during init makes an applied online style fall
   // back to the default.
   private int onlinePattern;
   private ConfigBean configBean;
   // Created by initClock for styles 700-702 and attached to the frame view by initDynamicParams;
   // releaseDynamicEffect drops it.
   private PreviewFrameListener frameListener;
   // Weak handle on this activity passed to PreviewFrameListener, whose callbacks check it before
   // touching the frame view.
   private final WeakReference weakActivity;
   private Paint paint;
   private boolean extraFlag;
   // Unsaved background value per classic style, indexed like ClockConfig.activeLayoutIds: slot i
   // belongs to activeLayoutIds[i]. init fills it from prefs, BackgroundClickListener edits it and
   // applySelectedStyle saves the selected slot. Styles outside that list have no slot, so indexOf
   // returns -1 and callers fall back to fixed values.
   private int[] backgroundsByStyle;
   // Unsaved 1-based colour per classic style, with the same indexing and life cycle as
   // backgroundsByStyle; ColorClickListener edits it.
   private int[] colorsByStyle;
   // 1-based dial index shared by all styles; style 304 draws its face and hands from entry dialId
   // - 1 of three parallel drawable arrays.
   private int dialId;
   // World clocks for the multi-clock style 0. Preview and apply stay disabled below two entries,
   // and applySelectedStyle only saves the list with two to four entries.
   private List mClockList;
   private CityPickerReceiver mCityPickerReceiver;
   // When true containsClock compares city ids; otherwise it compares id and timezone together.
   // Read from DeviceUtils in init.
   private boolean useCityId;
   // Time of the last accepted tap, shared by the preview button, the click zone, the two tabs and
   // the user photo controls, so a tap on one can debounce a tap on another.
   private long lastClickTime;
   // Chartlet for style 303: 0 means the user's own photo, any other value is a 1-based index into
   // ClockConfig.chartletDrawables. One value serves every style.
   private int chartletIndex;
   // User photo for the photo chartlet. It is recycled before being replaced in onActivityResult,
   // when the delete icon is tapped and in onDestroy.
   private Bitmap customBitmap;
   private List typeList;
   // Custom text layout taken straight from the type list position; values above 2 rotate the text
   // view by 90 degrees.
   private int textType;
   private boolean havePrivacy;
   // Digit layout for style 309 taken from ClockConfig.sampleIds; 1 and 2 pick their own view sets
   // in initClock and updateClock, any other value uses the third set.
   private int digitalId;
   // Items for the classic tab in ClockConfig.activeLayoutIds order; PreviewRenderTask relies on
   // that order to reuse a list position as an index into the per-style arrays.
   private List classicItems;
   // Items for the personal tab in ClockConfig.activeThemeIds order.
   private List personalItems;
   // Tab ids: classicTab is 0 and personalTab is 1, and currentTab holds whichever is showing;
   // they are only compared and assigned, never used as indexes.
   private int classicTab;
   private int personalTab;
   private int currentTab;
   private List styleList;
   // Set at the very end of init so TimeTickReceiver ignores ticks that arrive before the clock
   // views exist.
   private boolean isInited;
   // Main-thread handler for the frame loop messages and the panel-opening messages.
   private Handler uiHandler;

   // Sets defaults that hold until onCreate; init later overwrites the style ids, positions,
   // chartlet, dial and digital values from settings.
   public StylePreviewActivity() {
      int defaultStyle = ClockConfig.defaultStyleId;
      applyClockStyle = defaultStyle;
      selectedStyle = defaultStyle;
      tempStyleId = defaultStyle;
      location = 0;
      location301 = 0;
      location302 = 0;
      stopAnimation = false;
      linearInterpolator = new LinearInterpolator();
      pathInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
      onlinePattern = -1;
      configBean = null;
      frameListener = null;
      weakActivity = new WeakReference<>(this);
      paint = new Paint(3);
      extraFlag = false;
      // Both arrays get one slot per classic style so they can be read with the index from
      // indexOf(ClockConfig.activeLayoutIds, style).
      backgroundsByStyle = new int[ClockConfig.activeLayoutIds.length];
      colorsByStyle = new int[ClockConfig.activeLayoutIds.length];
      dialId = ClockConfig.maxPageCount;
      mClockList = new ArrayList<>();
      mCityPickerReceiver = new CityPickerReceiver();
      useCityId = true;
      lastClickTime = 0L;
      chartletIndex = ClockConfig.rowCount;
      customBitmap = null;
      typeList = new ArrayList<>();
      textType = 1;
      havePrivacy = false;
      digitalId = 1;
      classicItems = new ArrayList<>();
      personalItems = new ArrayList<>();
      classicTab = 0;
      personalTab = 1;
      currentTab = 0;
      styleList = new ArrayList<>();
      isInited = false;
      // Bound to the main looper, so every case below runs on the UI thread and may touch views
      // directly, even when a message was queued from an animator callback.
      uiHandler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message message) {
            LogUtil.debug("StylePreviewActivity", "handleMessage: msg=" + message.what);
            int what = message.what;
            // Message 1001 starts a pass of the frame animation for the current preview style;
            // resumeAnimation sends it at once and exitDynamicEffect sends it 500 ms after a
            // fade-out.
            if (what == 1001) {
               StylePreviewActivity activity = StylePreviewActivity.this;
               activity.enterDynamicEffect(activity.selectedStyle);
            } else if (what == 1002) {
               StylePreviewActivity.this.exitDynamicEffect();
            } else if (what == 1004) {
               StylePreviewActivity.this.setBkgSelectorVisible(true, true);
            } else if (what == 1006) {
               StylePreviewActivity.this.setColorSelectorVisible(true, true);
            } else if (what == 1010) {
               StylePreviewActivity.this.setDialSelectorVisible(true, true);
            } else if (what == 1011) {
               StylePreviewActivity.this.setChartletSelectorVisible(true, true);
            } else if (what == 1012) {
               StylePreviewActivity.this.setTypeSelectorVisible(true, true);
            } else if (what == 1013) {
               StylePreviewActivity.this.setStyleSelectorVisible(true, true);
            } else if (what == 1014) {
               StylePreviewActivity.this.setDigitalSelectorVisible(true, true);
            }
         }
      };
   }

   // Closes all eight option panels without animation, so the next panel opened is the only one
   // showing; also run right after the panels are inflated.
   private void hideAllSelectors() {
      setBkgSelectorVisible(false, false);
      setColorSelectorVisible(false, false);
      setDialSelectorVisible(false, false);
      setChartletSelectorVisible(false, false);
      setTypeSelectorVisible(false, false);
      setStyleSelectorVisible(false, false);
      setDigitalSelectorVisible(false, false);
      setLocationSelectorVisible(false, false);
   }

   // Moves the applied badge: a classic style is marked in classicItems and every personal item is
   // cleared; any other style is marked in personalItems and every classic item is cleared, so the
   // badge shows in one list only.
   private void updateAppliedStyle(int style) {
      if (contains(ClockConfig.activeLayoutIds, style)) {
         for (int i = 0; i < classicItems.size(); i++) {
            ((ClockSelectorItemBean) classicItems.get(i)).setApplied(false);
            if (style == ((ClockSelectorItemBean) classicItems.get(i)).getStyleId()) {
               ((ClockSelectorItemBean) classicItems.get(i)).setApplied(true);
            }
         }
         for (int i = 0; i < personalItems.size(); i++) {
            ((ClockSelectorItemBean) personalItems.get(i)).setApplied(false);
         }
      } else {
         for (int i = 0; i < personalItems.size(); i++) {
            ((ClockSelectorItemBean) personalItems.get(i)).setApplied(false);
            if (style == ((ClockSelectorItemBean) personalItems.get(i)).getStyleId()) {
               ((ClockSelectorItemBean) personalItems.get(i)).setApplied(true);
            }
         }
         for (int i = 0; i < classicItems.size(); i++) {
            ((ClockSelectorItemBean) classicItems.get(i)).setApplied(false);
         }
      }
      // Both adapters hold these same lists, so a full refresh of each redraws the badges.
      classicAdapter.notifyDataSetChanged();
      personalAdapter.notifyDataSetChanged();
   }

   // Shared pattern of the eight panel toggles. Showing restyles the button and, only if the panel
   // was hidden, makes it visible, moves the triangle under the button and plays the enter
   // animation. Hiding restyles the button and, if the panel is showing, either animates it out
   // (the animation hides it at the end) or hides it at once.
   private void setBkgSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setBkgSelectorVisible" + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            bkgButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            bkgButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         bkgButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         // Skipping this when the panel is already visible keeps a repeated show from replaying
         // the animation or moving the triangle.
         if (!isViewVisible(bkgSelector)) {
            bkgSelector.setVisibility(View.VISIBLE);
            moveTriangle(bkgButton);
            selectorViewEnterAnimation();
         }
      } else {
         bkgButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         bkgButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         // isViewVisible is false for a null panel, so hiding before initSelectorViews has
         // inflated the panels does nothing beyond styling the button.
         if (isViewVisible(bkgSelector)) {
            if (animate) {
               selectorViewExitAnimation(bkgSelector);
            } else {
               bkgSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // index is a tile position 0-10, where 0 is the default tile. Every selected mark is hidden and
   // then the one at index is shown; the mark array is null only before the panel is inflated.
   private void setCheckedBackground(int index) {
      LogUtil.info("StylePreviewActivity", "checked background =" + index);
      ImageView[] views = bkgSelectedIcons;
      if (views != null) {
         for (int i = 0; i < 11; i++) {
            bkgSelectedIcons[i].setVisibility(View.GONE);
         }
         bkgSelectedIcons[index].setVisibility(View.VISIBLE);
      }
      // Only four text labels exist, the default one and three numbered ones, and all are cleared
      // before one is picked.
      for (int i = 0; i < 4; i++) {
         if (i == 0) {
            bkgDefaultText.setSelected(false);
         } else if (i >= 1) {
            bkgTexts[i - 1].setSelected(false);
         }
      }
      if (index != 0) {
         // The label id is built from the tile position, so tile 1 looks up tv_bkg2; only an id
         // matching one of the three ClockConfig.bkgTextViewIds is highlighted, and tiles without
         // a label leave every label cleared.
         int identifier = context.getResources().getIdentifier("tv_bkg" + (index + 1), "id", context.getPackageName());
         TextView view = null;
         for (int i = 0; i < 3; i++) {
            int id = ClockConfig.bkgTextViewIds[i];
            if (id == identifier) {
               view = (TextView) bkgSelector.findViewById(id);
               break;
            }
         }
         if (view != null) {
            view.setSelected(true);
         }
         return;
      }
      // Reached only for tile 0, since every other index returns above.
      bkgDefaultText.setSelected(true);
   }

   // Marks the chartlet tile for a chartlet id. The id is looked up in ClockConfig.activeSlotIds;
   // a value not found there marks the user-defined tile instead, which is how chartlet 0, the
   // user photo, is shown.
   private void setCheckedChartlet(int chartlet) {
      LogUtil.info("StylePreviewActivity", "setCheckedChartlet=" + chartlet);
      int index = indexOf(ClockConfig.activeSlotIds, chartlet);
      int count = ClockConfig.activeSlotCount;
      for (int i = 0; i < count; i++) {
         chartletSelectedIcons[i].setVisibility(View.GONE);
      }
      userChartletSelected.setVisibility(View.GONE);
      if (index == -1) {
         userChartletSelected.setVisibility(View.VISIBLE);
         userChartletText.setSelected(true);
      } else if (index >= 0 && index < ClockConfig.activeSlotCount) {
         chartletSelectedIcons[index].setVisibility(View.VISIBLE);
         userChartletText.setSelected(false);
      }
   }

   // Same single-list rule as updateAppliedStyle, but for the selected flag that shows which style
   // is in the live preview.
   private void updateSelectedStyle(int style) {
      if (contains(ClockConfig.activeLayoutIds, style)) {
         for (int i = 0; i < classicItems.size(); i++) {
            ((ClockSelectorItemBean) classicItems.get(i)).setSelected(false);
            if (style == ((ClockSelectorItemBean) classicItems.get(i)).getStyleId()) {
               ((ClockSelectorItemBean) classicItems.get(i)).setSelected(true);
            }
         }
         for (int i = 0; i < personalItems.size(); i++) {
            ((ClockSelectorItemBean) personalItems.get(i)).setSelected(false);
         }
      } else {
         for (int i = 0; i < personalItems.size(); i++) {
            ((ClockSelectorItemBean) personalItems.get(i)).setSelected(false);
            if (style == ((ClockSelectorItemBean) personalItems.get(i)).getStyleId()) {
               ((ClockSelectorItemBean) personalItems.get(i)).setSelected(true);
            }
         }
         for (int i = 0; i < classicItems.size(); i++) {
            ((ClockSelectorItemBean) classicItems.get(i)).setSelected(false);
         }
      }
      classicAdapter.notifyDataSetChanged();
      personalAdapter.notifyDataSetChanged();
   }

   // colorValue is 1-based and expects 1 to 14, so 3 shows colorSelectedIcons[2]; 0 or less only
   // clears the marks.
   private void setCheckedColor(int colorValue) {
      for (int i = 0; i < 14; i++) {
         colorSelectedIcons[i].setVisibility(View.GONE);
      }
      if (colorValue >= 1) {
         colorSelectedIcons[colorValue - 1].setVisibility(View.VISIBLE);
      }
   }

   // Dial ids are looked up in ClockConfig.dayIds, so the mark follows the slot that holds the id,
   // not the id itself; an id outside the list only clears the marks.
   private void setCheckedDial(int dial) {
      int index = indexOf(ClockConfig.dayIds, dial);
      for (int i = 0; i < ClockConfig.dayCount; i++) {
         dialSelectedIcons[i].setVisibility(View.GONE);
      }
      if (index >= 0 && index < ClockConfig.dayCount) {
         dialSelectedIcons[index].setVisibility(View.VISIBLE);
      }
   }

   // Digit layout ids are looked up in ClockConfig.sampleIds the same way; an id outside the list
   // only clears the marks.
   private void setCheckedDigital(int digital) {
      LogUtil.info("StylePreviewActivity", "setCheckedDigital " + digital);
      int index = indexOf(ClockConfig.sampleIds, digital);
      for (int i = 0; i < ClockConfig.sampleCount; i++) {
         digitalSelectedIcons[i].setVisibility(View.GONE);
      }
      if (index >= 0 && index < ClockConfig.dayCount) {
         digitalSelectedIcons[index].setVisibility(View.VISIBLE);
      }
   }

   // 0 marks the left circle and any other value the right one.
   private void setCheckedLocation(int locationIndex) {
      LogUtil.info("StylePreviewActivity", "setCheckedLocation " + locationIndex);
      leftSelectedCircle.setVisibility(View.GONE);
      rightSelectedCircle.setVisibility(View.GONE);
      if (locationIndex == 0) {
         leftSelectedCircle.setVisibility(View.VISIBLE);
      } else {
         rightSelectedCircle.setVisibility(View.VISIBLE);
      }
   }

   // The background value comes from the slot of selectedStyle, while style only picks the branch.
   // Value 1 makes the view invisible but keeps its space. Values 2-14 show
   // ClockConfig.backgroundDrawablesB[value - 2], so 5 uses index 3. A value of 0 or above 14 leaves the
   // view as it is.
   private void setClockBackground(int style) {
      int index = indexOf(ClockConfig.activeLayoutIds, selectedStyle);
      int bkg;
      if (index >= 0) {
         bkg = backgroundsByStyle[index];
      } else {
         bkg = 0;
      }
      // Styles 2-7, 304 and 309 use the shared background table described above; every other style
      // is handled below with a fixed image or, for online styles, a downloaded one.
      if (style >= 2 && style <= 7 || style == 304 || style == 309) {
         for (int i = 1; i <= 14; i++) {
            if (i == 1 && bkg == 1) {
               clockBackgroundView.setVisibility(View.INVISIBLE);
               return;
            }
            if (i >= 2 && bkg == i) {
               clockBackgroundView.setVisibility(View.VISIBLE);
               clockBackgroundView.setImageResource(ClockConfig.backgroundDrawablesB[i - 2]);
               return;
            }
         }
         return;
      }
      // Personal styles show one fixed background each; a personal id missing from this chain
      // leaves the background view as its layout set it.
      if (style == 601) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal1);
      } else if (style == 602) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal2);
      } else if (style == 603) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal3);
      } else if (style == 604) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal4);
      } else if (style == 605) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal5);
      } else if (style == 607) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal7);
      } else if (style == 608) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal8);
      } else if (style == 613) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal13);
      } else if (style == 614) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal14);
      } else if (style == 615) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal15);
      } else if (style == 616) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal16);
      } else if (style == 618) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal18);
      } else if (style == 621) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal21);
      } else if (style == 622) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal22);
      } else if (style == 623) {
         clockBackgroundView.setVisibility(View.VISIBLE);
         clockBackgroundView.setImageResource(R.drawable.bkg_personal23);
      } else if (style >= 1000 && onlinePattern < 4 && clockBackgroundView != null) {
         Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 2, 0, 0));
         if (bitmap != null) {
            clockBackgroundView.setImageBitmap(bitmap);
         }
      }
   }

   // Only style 303 uses chartlets. With chartletIndex 0 the user photo is shown with its delete
   // icon and frame, or, with no photo yet, the background is hidden and the add icon shown; any
   // other value shows chartletDrawables[chartletIndex - 1], so 2 uses index 1, with every photo
   // control hidden.
   private void setClockChartlet(int style) {
      LogUtil.debug("StylePreviewActivity", "setClockChartlet" + style + "  " + this.customBitmap + "  " + this.chartletIndex);
      if (style == 303) {
         int chartlet = this.chartletIndex;
         if (chartlet == 0) {
            if (customBitmap != null) {
               clockBackgroundView.setImageBitmap(customBitmap);
               clockBackgroundView.setVisibility(View.VISIBLE);
               addUserDefinedIcon.setVisibility(View.GONE);
               deleteUserDefinedIcon.setVisibility(View.VISIBLE);
               chartletFrame.setVisibility(View.VISIBLE);
            } else {
               clockBackgroundView.setVisibility(View.GONE);
               addUserDefinedIcon.setVisibility(View.VISIBLE);
               deleteUserDefinedIcon.setVisibility(View.GONE);
               chartletFrame.setVisibility(View.GONE);
            }
         } else {
            clockBackgroundView.setImageResource(ClockConfig.chartletDrawables[chartlet - 1]);
            clockBackgroundView.setVisibility(View.VISIBLE);
            addUserDefinedIcon.setVisibility(View.GONE);
            deleteUserDefinedIcon.setVisibility(View.GONE);
            chartletFrame.setVisibility(View.GONE);
         }
      }
   }

   // Pushes the selected colour into the live clock. The 1-based value comes from colorsByStyle,
   // or 1 for styles without a classic slot; views that take gradients get ColorUtils.COLORS[value
   // - 1], so value 4 reads COLORS[3], while the custom clock views get the raw value.
   private void setClockColor(int style) {
      // Online styles get their colours in initClock from the style's own colour list, so they are
      // left alone here.
      if (style >= 1000) {
         return;
      }
      int index = indexOf(ClockConfig.activeLayoutIds, style);
      int colorValue;
      if (index >= 0) {
         colorValue = colorsByStyle[index];
      } else {
         colorValue = 1;
      }
      LogUtil.info("StylePreviewActivity", "mOnlineAODPattern=" + onlinePattern + "  mLayoutWithoutBackground="
            + (this.clockRoot == null) + "  color=" + colorValue + "  style=" + style);
      // Style 305 tints the custom text view, style 1 the calendar clock, and 306 and 307 (the
      // final else) the sense clock.
      if (style == 305) {
         customText2.setGradientColors(ColorUtils.COLORS[colorValue - 1]);
      } else if (style == 1) {
         calendarClock.setColor(colorValue);
      } else if (style != 306 && style != 307) {
         if (style == 311) {
            dynamicSenseClock.setColor(colorValue);
         } else if (style == 308) {
            starClock.setColor(colorValue);
         } else if (style == 0) {
            // Style 0 colours both the gradient root and the multi-clock widget, each only if
            // present.
            if (clockRoot != null) {
               clockRoot.setColors(ColorUtils.COLORS[colorValue - 1]);
            }
            if (multipleClock != null) {
               multipleClock.setColors(ColorUtils.COLORS[colorValue - 1]);
            }
         } else {
            // Layouts with a gradient root (2-8, 303, 304, 309) take the gradient array; clockRoot
            // is checked for null because only some styles set it.
            if (clockRoot != null && style >= 2 && style <= 8) {
               clockRoot.setColors(ColorUtils.COLORS[colorValue - 1]);
            } else if (clockRoot != null && style == 303) {
               clockRoot.setColors(ColorUtils.COLORS[colorValue - 1]);
            } else if (clockRoot != null && style == 304) {
               clockRoot.setColors(ColorUtils.COLORS[colorValue - 1]);
            } else if (clockRoot != null && style == 309) {
               clockRoot.setColors(ColorUtils.COLORS[colorValue - 1]);
            } else if (style == 301) {
               if (xEdgeClock != null) {
                  xEdgeClock.setColors(ColorUtils.COLORS[colorValue - 1]);
               }
            } else if (style == 302) {
               if (iqooEdgeClock != null) {
                  iqooEdgeClock.setColors(ColorUtils.COLORS[colorValue - 1]);
               }
            } else if (style == 704) {
               if (atomClock != null) {
                  atomClock.setColor(colorValue);
               }
            } else if (style == 705) {
               if (cowClock != null) {
                  cowClock.setColor(colorValue);
               }
            } else if (style == 320) {
               if (planetClock != null) {
                  planetClock.setColor(colorValue);
               }
            } else if (style == 321) {
               if (fishTail != null) {
                  fishTail.setColor(colorValue);
               }
            } else if (style == 322) {
               if (groundGlass != null) {
                  groundGlass.setColor(colorValue);
               }
            } else if (clockRoot != null) {
               clockRoot.setColors(new int[0]);
            }
         }
      } else {
         senseClock.setColor(colorValue);
      }
   }

   private void setClockDial(int style) {
      if (style == 304) {
         // dialId is 1-based: dial 2 reads entry 1 of the face, hour hand and minute hand arrays,
         // which must stay the same length.
         clockFaceImage.setImageResource(ClockConfig.clockStyleDrawables[dialId - 1]);
         hourHandView.setImageResource(ClockConfig.hourHandDrawables[dialId - 1]);
         minuteHandView.setImageResource(ClockConfig.minuteHandDrawables[dialId - 1]);
      }
   }

   // Rebuilds the live clock for the selected style; used after a position change because
   // positions are only read when initClock creates the clock view.
   private void reloadClock() {
      initClock(selectedStyle);
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the colour panel and its button.
   private void setColorSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setColorSelectorVisible" + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            colorButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            colorButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         colorButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(colorSelector)) {
            colorSelector.setVisibility(View.VISIBLE);
            moveTriangle(colorButton);
            selectorViewEnterAnimation();
         }
      } else {
         colorButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         colorButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(colorSelector)) {
            if (animate) {
               selectorViewExitAnimation(colorSelector);
            } else {
               colorSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the dial panel and its button.
   private void setDialSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setDialSelectorVisible" + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            dialButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            dialButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         dialButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(dialSelector)) {
            dialSelector.setVisibility(View.VISIBLE);
            moveTriangle(dialButton);
            selectorViewEnterAnimation();
         }
      } else {
         dialButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         dialButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(dialSelector)) {
            if (animate) {
               selectorViewExitAnimation(dialSelector);
            } else {
               dialSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the digit layout panel, whose button
   // is layoutButton.
   private void setDigitalSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setDigitalSelectorVisible" + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            layoutButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            layoutButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         layoutButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(digitalSelector)) {
            digitalSelector.setVisibility(View.VISIBLE);
            moveTriangle(layoutButton);
            selectorViewEnterAnimation();
         }
      } else {
         layoutButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         layoutButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(digitalSelector)) {
            if (animate) {
               selectorViewExitAnimation(digitalSelector);
            } else {
               digitalSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Persists the preview as the applied style. The style id is written first, then the option
   // values of classic styles, the screen-off switch, per-style extras, the user photo and the
   // thumbnails; applyClockStyle and the applied badge follow the selection in between.
   private void applySelectedStyle() {
      SettingsUtils.setClockStyle(context, this.selectedStyle, 0);
      int index = indexOf(ClockConfig.activeLayoutIds, this.selectedStyle);
      // Per-style options are saved only for classic styles, because only they have slots in
      // backgroundsByStyle and colorsByStyle; position, dial, digital and chartlet are saved in
      // the same block.
      if (index >= 0) {
         PrefsUtils.setBackground(context, this.selectedStyle, backgroundsByStyle[index]);
         PrefsUtils.setColor(context, this.selectedStyle, colorsByStyle[index]);
         SettingsUtils.setNightRemindPosition(context, location);
         PrefsUtils.setDial(context, this.selectedStyle, dialId);
         PrefsUtils.setDigital(context, this.selectedStyle, digitalId);
         PrefsUtils.setChartlet(context, chartletIndex);
         // The digit layout is also stored under style 309, whatever style is being applied.
         PrefsUtils.setDigital(context, 309, digitalId);
      }
      Toast.makeText(context, context.getResources().getString(R.string.apply_success_tips), Toast.LENGTH_SHORT).show();
      // Applying a style also turns the screen-off remind setting on when it was off; with power
      // saving on, the temporary setting is written as well.
      if (!SettingsUtils.isScreenOffRemindOn(context, 0)) {
         SettingsUtils.setScreenOffRemind(context, 1, 0);
         if (SettingsUtils.isPowerSaveModeOn(context)) {
            SettingsUtils.setScreenOffRemindTemp(this, 1, 0);
         }
      }
      // applyClockStyle changes only after the writes above, and updateAppliedStyle moves the
      // badge to it.
      applyClockStyle = this.selectedStyle;
      updateAppliedStyle(applyClockStyle);
      // The world clock list is saved only for style 0 and only with two to four entries: three
      // clocks are saved, a single clock or five are not.
      if (applyClockStyle == 0) {
         List list = mClockList;
         if (list != null && 1 < list.size() && mClockList.size() <= 4) {
            SettingsUtils.setMultipleClockList(context, mClockList);
         }
      }
      int style = this.selectedStyle;
      // Edge clocks keep their positions in their own settings, separate from the shared night
      // remind position written above.
      if (style == 301) {
         SettingsUtils.setXEdgeClockPosition(context, location301);
      } else if (style == 302) {
         SettingsUtils.setIqooEdgeClockPosition(context, location302);
      }
      // Custom text, layout, size and width are written only when the custom text style itself is
      // applied.
      if (this.selectedStyle == 305) {
         SettingsUtils.setCustomTextInput(context, customText);
         SettingsUtils.setCustomTextType(context, textType);
         SettingsUtils.setCustomTextSize(context, textSize);
         SettingsUtils.setCustomTextWidth(context, textWidth);
      }
      // A loaded user photo is saved under the selected style, and with no photo the stored one is
      // deleted, whatever style is applied.
      if (customBitmap != null) {
         PrefsUtils.saveSelectedPhoto(customBitmap, this.selectedStyle);
      } else {
         FileUtils.deleteSelectedPhoto();
      }
      // The chartlet style's thumbnail is refreshed every time, and the applied style's thumbnail
      // too when it is classic.
      FileUtils.updateThumbForItheme(303, false, 0);
      if (contains(ClockConfig.activeLayoutIds, applyClockStyle)) {
         FileUtils.updateThumbForItheme(applyClockStyle, false, 0);
      }
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the position panel and its button.
   private void setLocationSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setLocationSelectorVisible " + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            locationButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            locationButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         locationButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(locationSelector)) {
            locationSelector.setVisibility(View.VISIBLE);
            moveTriangle(locationButton);
            selectorViewEnterAnimation();
         }
      } else {
         locationButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         locationButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(locationSelector)) {
            if (animate) {
               selectorViewExitAnimation(locationSelector);
            } else {
               locationSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Single-line marquee with three repeats; it starts unselected, and a TextView scrolls its
   // marquee only while selected, which setCheckedBackground and setCheckedChartlet toggle.
   private void setMarquee(TextView view) {
      view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      view.setSingleLine();
      view.setMarqueeRepeatLimit(3);
      view.setSelected(false);
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the text style panel (size and width
   // bars) and its button.
   private void setStyleSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setStyleSelectorVisible " + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            styleButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            styleButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         styleButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(styleSelector)) {
            styleSelector.setVisibility(View.VISIBLE);
            moveTriangle(styleButton);
            selectorViewEnterAnimation();
         }
      } else {
         styleButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         styleButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(styleSelector)) {
            if (animate) {
               selectorViewExitAnimation(styleSelector);
            } else {
               styleSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Makes the frame view fully opaque again and starts one pass of the frame sequence; reached
   // through message 1001, and skipped when the frame view has been released.
   private void enterDynamicEffect(int style) {
      LogUtil.debug("StylePreviewActivity", "enterDynamicEffect....");
      if (this.sequentialFrame != null) {
         this.sequentialFrame.setAlpha(1.0F);
         this.sequentialFrame.start2();
      }
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the text layout panel and its
   // button.
   private void setTypeSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setTypeSelectorVisible " + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            typeButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            typeButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         typeButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(typeSelector)) {
            typeSelector.setVisibility(View.VISIBLE);
            moveTriangle(typeButton);
            selectorViewEnterAnimation();
         }
      } else {
         typeButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         typeButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(typeSelector)) {
            if (animate) {
               selectorViewExitAnimation(typeSelector);
            } else {
               typeSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Fades the frame view from opaque to clear over 500 ms. On the final value it clears the image
   // and, unless the loop was stopped, queues message 1001 to begin the next pass 500 ms later.
   private void exitDynamicEffect() {
      LogUtil.debug("StylePreviewActivity", "exitDynamicEffect....");
      ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
      animator.setInterpolator(linearInterpolator);
      animator.setDuration(500L);
      animator.start();
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animator) {
            float alpha = (Float) animator.getAnimatedValue();
            if (StylePreviewActivity.this.sequentialFrame != null) {
               StylePreviewActivity.this.sequentialFrame.setAlpha(alpha);
            }
            // The linear fade reaches 0.0 only at its end, so the clean-up and the next start wait
            // until the fade completes.
            if (alpha == 0.0) {
               LogUtil.debug("StylePreviewActivity", "onAnimationUpdate mStopAnimation=" + StylePreviewActivity.this.stopAnimation);
               if (StylePreviewActivity.this.sequentialFrame != null) {
                  StylePreviewActivity.this.sequentialFrame.setImageDrawable(null);
                  if (!StylePreviewActivity.this.stopAnimation) {
                     StylePreviewActivity.this.uiHandler.sendEmptyMessageDelayed(1001, 500L);
                  }
               }
            }
         }
      });
   }

   // Places the selector triangle under the given button
   private void moveTriangle(View view) {
      selectorTriangle.setVisibility(View.VISIBLE);
      // A fresh params object is built from the triangle's current margins on every call, so the
      // start and top margins set below replace the old ones; RelativeLayout rules are not carried
      // over.
      ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(selectorTriangle.getLayoutParams());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginParams);
      // In RTL the start margin counts from the right edge, so the offset is measured from the
      // panel's right side, less a 20 dp adjustment.
      if (ClockStyleUtil.isRtl()) {
         selectorOffset = selectorLayout.getRight() - view.getRight() + view.getWidth() / 2 - selectorTriangle.getWidth() / 2
               - DimensUtils.dipToPx(context, 20.0F);
      } else {
         // LTR centres the triangle under the button: a button at left 100 px, 80 px wide, with a
         // 20 px triangle gives 100 + 40 - 10 = 130.
         selectorOffset = view.getLeft() + view.getWidth() / 2 - selectorTriangle.getWidth() / 2;
      }
      params.setMarginStart(selectorOffset);
      // Sets the top margin so the triangle's bottom edge sits at the selector layout's height.
      params.topMargin = selectorLayout.getHeight() - selectorTriangle.getHeight();
      selectorTriangle.setLayoutParams(params);
   }

   // Opens the city search screen with the request code carried by the local broadcast;
   // onActivityResult treats 0 as adding a clock and 1-4 as replacing that entry. A failed start
   // is only logged.
   private void startCityPickerActivity(int requestCode) {
      LogUtil.debug("StylePreviewActivity", "startCityPickerActivity requestCode = " + requestCode);
      Intent intent = new Intent(context, SearchListActivity.class);
      try {
         startActivityForResult(intent, requestCode);
      } catch (Exception e) {
         LogUtil.error("StylePreviewActivity", "Start city picker activity fail!");
         LogUtil.logThrowable("StylePreviewActivity", e);
      }
   }

   // Sends the picked image to a crop screen in the gallery package with request 6, asking for the
   // crop to be written to output instead of returned in the result, so onActivityResult reads the
   // cropped file back by name.
   private void startCropActivity(Uri source, Uri output) {
      Intent intent = new Intent("com.android.camera.action.CROP");
      intent.setDataAndType(source, "image/*");
      intent.setPackage("com.vivo.gallery");
      intent.putExtra("crop", "true");
      intent.putExtra("editable", true);
      intent.putExtra("return-data", false);
      intent.putExtra("output", output);
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
      try {
         startActivityForResult(intent, 6);
      } catch (Exception e) {
         LogUtil.error("StylePreviewActivity", "  start error: " + e);
      }
   }

   // Chooses which option buttons the selected style shows, after hiding all eight: 2-7 colour and
   // background; 309 adds layout; 304 adds dial; 8, 301 and 302 colour and position; 0, 1, 306,
   // 307, 308 and 311 colour only; 303 colour and chartlet; 305 colour, type and style. Every
   // other style, personal and online ones included, shows none.
   private void initBkgColorButton(int style) {
      LogUtil.info("StylePreviewActivity", "initBkgColorButton style=" + style);
      layoutButton.setVisibility(View.GONE);
      dialButton.setVisibility(View.GONE);
      chartletButton.setVisibility(View.GONE);
      typeButton.setVisibility(View.GONE);
      styleButton.setVisibility(View.GONE);
      locationButton.setVisibility(View.GONE);
      colorButton.setVisibility(View.GONE);
      bkgButton.setVisibility(View.GONE);
      if (style >= 2 && style <= 7) {
         colorButton.setVisibility(View.VISIBLE);
         bkgButton.setVisibility(View.VISIBLE);
      } else if (style == 309) {
         bkgButton.setVisibility(View.VISIBLE);
         colorButton.setVisibility(View.VISIBLE);
         layoutButton.setVisibility(View.VISIBLE);
      } else if (style == 304) {
         bkgButton.setVisibility(View.VISIBLE);
         colorButton.setVisibility(View.VISIBLE);
         dialButton.setVisibility(View.VISIBLE);
      } else if (style != 8 && style != 301 && style != 302) {
         if (style != 1 && style != 0 && style != 306 && style != 307 && style != 308 && style != 311) {
            if (style == 303) {
               colorButton.setVisibility(View.VISIBLE);
               chartletButton.setVisibility(View.VISIBLE);
            } else if (style == 305) {
               colorButton.setVisibility(View.VISIBLE);
               typeButton.setVisibility(View.VISIBLE);
               styleButton.setVisibility(View.VISIBLE);
            }
         } else {
            colorButton.setVisibility(View.VISIBLE);
         }
      } else {
         colorButton.setVisibility(View.VISIBLE);
         locationButton.setVisibility(View.VISIBLE);
      }
   }

   // Opens the text input screen with request 7, passing the current text, a dirty flag, an 80
   // character limit and style 305; the entered text comes back under default_text.
   private void startPickTextActivity(String defaultText, boolean dirty) {
      LogUtil.info("StylePreviewActivity", "startPickTextActivity...");
      Intent intent = new Intent();
      intent.setClass(context, TextInputActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("default_text", defaultText);
      bundle.putBoolean("dirty_flag", dirty);
      bundle.putInt("max_input_num", 80);
      bundle.putInt("clock_style", 305);
      intent.putExtras(bundle);
      try {
         // The enter transition is applied only when the start succeeds, since a failure jumps
         // straight to the catch.
         startActivityForResult(intent, 7);
         overridePendingTransition(R.anim.text_input_enter_anim, 0);
      } catch (Exception e) {
         LogUtil.error("StylePreviewActivity", "  start error: " + e);
      }
   }

   // Builds the background panel: eleven tiles taken from ClockConfig.bkgImageViewIds, their
   // selected marks found by generated names (iv_bkg1_selected to iv_bkg11_selected), and only
   // three numbered labels, held in the first slots of an eleven-slot array.
   private void initBkgSelectorViews(View view) {
      bkgIcons = new ImageView[11];
      bkgSelectedIcons = new ImageView[11];
      bkgTexts = new TextView[11];
      for (int i = 0; i < 11; i++) {
         bkgIcons[i] = view.findViewById(ClockConfig.bkgImageViewIds[i]);
         String name = "iv_bkg" + (i + 1) + "_selected";
         int identifier = context.getResources().getIdentifier(name, "id", context.getPackageName());
         bkgSelectedIcons[i] = view.findViewById(identifier);
      }
      for (int i = 0; i < 3; i++) {
         bkgTexts[i] = view.findViewById(ClockConfig.bkgTextViewIds[i]);
         setMarquee(bkgTexts[i]);
      }
      // Tiles 1-10 get thumbnails from bkgThumbnailDrawables[i - 1]; tile 0 keeps the image set in
      // its layout.
      for (int i = 1; i < 11; i++) {
         bkgIcons[i].setImageResource(ClockConfig.bkgThumbnailDrawables[i - 1]);
      }
      // One listener serves every tile and tells them apart by view identity.
      BackgroundClickListener listener = new BackgroundClickListener();
      for (int i = 0; i < 11; i++) {
         bkgIcons[i].setOnClickListener(listener);
      }
      bkgDefaultText = view.findViewById(R.id.tv_bkg1);
      // The default label is hidden when DeviceUtils reports an overseas build and gets the
      // marquee only when shown.
      if (DeviceUtils.getInstance().isOverseas()) {
         bkgDefaultText.setVisibility(View.GONE);
      } else {
         bkgDefaultText.setVisibility(View.VISIBLE);
         setMarquee(bkgDefaultText);
      }
   }

   // Shows the privacy statement before style 311 is applied. The agree button starts unclickable
   // and onCheckedChanged enables it once the checkbox is ticked; agreeing saves consent and
   // applies the style in onClick, while disagreeing only closes the dialog.
   private void startPrivacyStatementDialog() {
      LogUtil.info("StylePreviewActivity", "startPrivacyStatementDialog");
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      View view = View.inflate(context, R.layout.privacy_statement_dialog, null);
      privacyStatementDialogAgree = view.findViewById(R.id.tv_privacy_statement_dialog_agree);
      privacyStatementDialogDisagree = view.findViewById(R.id.tv_privacy_statement_dialog_disagree);
      privacyStatementDialogCheckBox = view.findViewById(R.id.privacy_statement_dialog_checkbox);
      privacyContent = view.findViewById(R.id.tv_privacy_statement_dialog_content);
      // The body joins the statement name, a formatted date and the statement text with its link
      // text, separated by blank lines.
      String content = context.getString(R.string.privacy_statement_name_vdpr) + "\n\n"
            + context.getResources().getString(R.string.privacy_statement_date, DateTimeUtils.formatDate(2020, 9, 1)) + "\n\n"
            + context.getResources().getString(R.string.privacy_statement_content_correct, ClockConfig.getPrivacyStatementLinkText());
      privacyContent.setText(content);
      if (DeviceUtils.isMaterialYou(context)) {
         privacyStatementDialogDisagree.setTextColor(ColorUtils.getAccentColor(context));
      } else {
         privacyStatementDialogDisagree.setTextColor(context.getColor(R.color.privacy_dialog_agree_color));
      }
      privacyStatementDialogAgree.setOnClickListener(this);
      privacyStatementDialogAgree.setClickable(false);
      privacyStatementDialogDisagree.setOnClickListener(this);
      privacyStatementDialogCheckBox.setOnCheckedChangeListener(this);
      // The dialog is kept in a field so onClick can dismiss it from either button.
      privacyDialog = builder.setView(view).show();
   }

   // Builds the chartlet panel with one tile per active slot. Ids are resolved from names built
   // from the slot number (iv_chartlet1, layout_chartlet1 and so on), so the layout must define
   // one numbered set per slot; slot i shows chartlet activeSlotIds[i], e.g. a slot holding id 5
   // shows chartletDrawables[4].
   private void initChartletSelectorViews(View view) {
      int count = ClockConfig.activeSlotCount;
      LogUtil.info("StylePreviewActivity", "initChartletSelectorViewIds " + count);
      chartletImages = new ImageView[count];
      chartletSelectedIcons = new ImageView[count];
      chartletLayouts = new RelativeLayout[count];
      ChartletClickListener listener = new ChartletClickListener();
      for (int i = 0; i < count; i++) {
         int number = i + 1;
         String imageName = "iv_chartlet" + number;
         String selectedName = "iv_chartlet" + number + "_selected";
         String layoutName = "layout_chartlet" + number;
         int imageId = context.getResources().getIdentifier(imageName, "id", context.getPackageName());
         int selectedId = context.getResources().getIdentifier(selectedName, "id", context.getPackageName());
         int layoutId = context.getResources().getIdentifier(layoutName, "id", context.getPackageName());
         chartletImages[i] = view.findViewById(imageId);
         chartletSelectedIcons[i] = view.findViewById(selectedId);
         chartletLayouts[i] = view.findViewById(layoutId);
         chartletImages[i].setImageResource(ClockConfig.chartletDrawables[ClockConfig.activeSlotIds[i] - 1]);
         chartletLayouts[i].setVisibility(View.VISIBLE);
         chartletLayouts[i].setOnClickListener(listener);
      }
      userChartletImage = view.findViewById(R.id.iv_chartlet_user_defined);
      userChartletSelected = view.findViewById(R.id.iv_chartlet_selected_user_defined);
      userChartletLayout = view.findViewById(R.id.layout_chartlet_user_defined);
      userChartletText = view.findViewById(R.id.tv_user_defined);
      setMarquee(userChartletText);
      userChartletText.setSelected(false);
      // The user photo tile appears only when the gallery package's version code is 51400 or
      // higher; otherwise the photo chartlet can't be picked from this panel.
      if (VersionManagerUtils.getVersionCode(context, "com.vivo.gallery") >= 51400) {
         userChartletLayout.setVisibility(View.VISIBLE);
         userChartletLayout.setOnClickListener(listener);
         updateUserChartlet();
      } else {
         userChartletLayout.setVisibility(View.GONE);
      }
   }

   // Asks the gallery package for an image with request 5; onActivityResult then passes the chosen
   // image on to the crop screen.
   private void startPickImageActivity() {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction("android.intent.action.PICK");
      intent.setPackage("com.vivo.gallery");
      try {
         startActivityForResult(intent, 5);
      } catch (Exception e) {
         LogUtil.error("StylePreviewActivity", "  start error: " + e);
      }
   }

   // Rebuilds the live preview for a style. It empties clockContainer, creates or inflates the
   // style's view and sets the container's scale and shift, looks up the child views the style
   // needs, styles the date and battery rows, restarts the frame loop for 700-702, sets the tip
   // and divider and fills in the time through updateClock. An unknown style below 1000 resets the
   // saved style and ends the process.
   private void initClock(int style) {
      LogUtil.info("StylePreviewActivity", "initClock style = " + style);
      clockContainer.removeAllViews();
      // Full-size params shared by most branches; -1 is MATCH_PARENT.
      ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
      List colorList = null;
      // Online styles read their pattern first: pattern 4 builds a CustomOnlineStyleView, any
      // other pattern inflates the layout for the style id, and both are shown at 0.8 scale.
      if (style >= 1000) {
         onlinePattern = AodConfigUtils.getOnlineAODPattern(0);
         if (onlinePattern == 4) {
            customOnlineView = new CustomOnlineStyleView(context, request, style, 3);
            rootView = customOnlineView;
         } else {
            rootView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
         }
         clockBackgroundView = rootView.findViewById(R.id.iv_background);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(0.8F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(rootView, params);
      } else if (style == 301) {
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.setContainerScale(0.6F);
         xEdgeClock = new XEdgeClockView(context, 3, location301);
         if (location301 == 0) {
            clockContainer.setTranslationX(DimensUtils.dipToPx(context, -70.0F));
         } else {
            clockContainer.setTranslationX(DimensUtils.dipToPx(context, 70.0F));
         }
         clockContainer.addView(xEdgeClock, params);
         styleTip.setText(context.getResources().getString(R.string.art_side_clock_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else if (style == 302) {
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.setContainerScale(0.7F);
         iqooEdgeClock = new IqooEdgeClockView(context, 3, location302);
         if (location302 == 0) {
            clockContainer.setTranslationX(DimensUtils.dipToPx(context, -52.0F));
         } else {
            clockContainer.setTranslationX(DimensUtils.dipToPx(context, 52.0F));
         }
         clockContainer.addView(iqooEdgeClock, params);
         styleTip.setText(context.getResources().getString(R.string.art_side_clock_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else if (style == 303) {
         rootView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
         clockRoot = rootView.findViewById(R.id.gradient_root_without_background);
         clockBackgroundView = rootView.findViewById(R.id.iv_background);
         clockContainer.setContainerScale(1.0F);
         // This lift is in pixels, not dp, and is set on rootView rather than the container, so
         // only the chartlet layout moves.
         rootView.setTranslationY(-180.0F);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(rootView, params);
      } else if (style == 305) {
         // Custom text uses the full width but wraps its height; the root itself is scaled to 0.8
         // while the container stays at 1.0.
         RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(-1, -2);
         rootView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
         clockRoot = rootView.findViewById(R.id.gradient_root_without_background);
         clockBackgroundView = rootView.findViewById(R.id.iv_background);
         clockContainer.setContainerScale(1.0F);
         rootView.setScaleX(0.8F);
         rootView.setScaleY(0.8F);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(rootView, wrapParams);
         styleTip.setText(context.getResources().getString(R.string.custom_text_style_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else if (style == 306) {
         senseClock = new SenseClockView(context, 1, 306);
         rootView = senseClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(0.8F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(senseClock, params);
         styleTip.setText(context.getResources().getString(R.string.sense_clock_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else if (style == 311) {
         dynamicSenseClock = new DynamicSenseClockView(context, 1, 311);
         rootView = dynamicSenseClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         rootView.setTranslationY(-180.0F);
         clockContainer.addView(dynamicSenseClock, params);
         styleTip.setText(context.getResources().getString(R.string.sense_clock_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else if (style == 703) {
         dynamicClock = new DynamicClockView(context, 1, 703);
         rootView = dynamicClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(dynamicClock, params);
         styleTip.setVisibility(View.GONE);
      } else if (style == 704) {
         atomClock = new AtomClockView(context, 3);
         rootView = atomClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(atomClock, params);
      } else if (style == 705) {
         cowClock = new CowClockView(context, 3);
         rootView = cowClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(cowClock, params);
      } else if (style == 320) {
         planetClock = new PlanetClockView(context, 3);
         rootView = planetClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(planetClock, params);
      } else if (style == 321) {
         fishTail = new FishTailView(context, 3);
         rootView = fishTail;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(fishTail, params);
      } else if (style == 322) {
         groundGlass = new GroundGlassView(context, 3);
         rootView = groundGlass;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(groundGlass, params);
      } else if (style == 308) {
         starClock = new StarClockView(context);
         rootView = starClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         rootView.setTranslationY(-180.0F);
         clockContainer.addView(starClock, params);
         styleTip.setVisibility(View.GONE);
      } else if (style == 307) {
         senseClock = new SenseClockView(context, 1, 307);
         rootView = senseClock;
         params.setMargins(0, 0, 0, 0);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(0.8F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(senseClock, params);
         styleTip.setText(context.getResources().getString(R.string.sense_clock_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else if (401 <= style && style <= 406) {
         rootView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(rootView, params);
      } else if (style == 309) {
         rootView = layoutInflater.inflate(ClockStyleUtil.getLayoutWithMode(style, digitalId), null);
         clockRoot = rootView.findViewById(R.id.gradient_root_without_background);
         clockBackgroundView = rootView.findViewById(R.id.iv_background);
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.addView(rootView, params);
      } else if (style != 8 && style != 1) {
         rootView = layoutInflater.inflate(ClockStyleUtil.getLayoutForStyle(style), null);
         clockRoot = rootView.findViewById(R.id.gradient_root_without_background);
         clockBackgroundView = rootView.findViewById(R.id.iv_background);
         if (style == 0) {
            clockContainer.setContainerScale(1.0F);
         } else {
            clockContainer.setContainerScale(1.0F);
         }
         clockContainer.setTranslationY(0.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(rootView, params);
         // Styles 700-702 keep their frame view and get a new frame listener here, which the
         // animation restart further down needs.
         if (style >= 700 && style <= 702) {
            sequentialFrame = rootView.findViewById(R.id.dynamic_background);
            frameListener = new PreviewFrameListener(weakActivity);
         }
      } else if (style == 8) {
         request = DoubleTimeZoneUtil.getNightPearlRequest();
         params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.night_clock_preview_padding_top), 0, 0);
         nightClock = new NightClockView(context, request, location, 3);
         clockRoot = nightClock.findViewById(R.id.gradient_root_without_background);
         clockContainer.setContainerScale(0.7F);
         if (location == 0) {
            clockContainer.setTranslationY(DimensUtils.dipToPx(context, -98.0F));
            clockContainer.setTranslationX(DimensUtils.dipToPx(context, -51.0F));
         } else {
            clockContainer.setTranslationY(DimensUtils.dipToPx(context, -15.0F));
            clockContainer.setTranslationX(DimensUtils.dipToPx(context, 51.0F));
         }
         clockContainer.addView(nightClock, params);
         styleTip.setText(context.getResources().getString(R.string.night_clock_tip));
         styleTip.setVisibility(View.VISIBLE);
      } else {
         params.setMargins(0, 0, 0, 0);
         calendarClock = new CalendarClockView(context);
         rootView = calendarClock;
         clockContainer.setTranslationY(0.0F);
         clockContainer.setContainerScale(1.0F);
         clockContainer.setTranslationX(0.0F);
         clockContainer.addView(calendarClock, params);
      }
      // Multi-clock style 0 needs at least two clocks before preview and apply work; a null list
      // leaves them enabled.
      if (style == 0) {
         List list = mClockList;
         if (list != null && list.size() < 2) {
            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
         } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
         }
      } else {
         previewButton.setEnabled(true);
         applyButton.setEnabled(true);
      }
      // Chartlet and custom text styles may disable the buttons again: 303 needs a photo while the
      // photo chartlet is chosen, 305 needs non-empty text.
      if (style == 303) {
         updateButtonsForChartlet(style, chartletIndex);
      }
      if (style == 305) {
         updatePreviewAndApplyButtonStatus(!isCustomTextEmpty());
      }
      Typeface typeface = FontUtils.defaultTypeface;
      // A fresh four-slot array for the digit images (hour tens, hour units, minute tens, minute
      // units), which the drawable-digit styles fill below.
      digitImages = new GradientImageView[4];
      // Styles 311 and 320 need no lookups here; their clocks are driven through the view objects
      // built above.
      if (style != 311 && style != 320) {
         switch (style) {
            case 0:
               initMultipleClock();
               break;
            case 1:
               break;
            // Style 2 shows four single-digit text views and an am/pm label; 309 with digit layout
            // 2 repeats this set.
            case 2:
               timeHourFirstNum = rootView.findViewById(R.id.tv_time_hour_first_num);
               hourSecondNum = rootView.findViewById(R.id.tv_time_hour_second_num);
               minuteFirstNum = rootView.findViewById(R.id.tv_time_minute_first_num);
               timeMinuteSecond = rootView.findViewById(R.id.tv_time_minute_second_num);
               FontUtils.applyTypeface(2, false, timeHourFirstNum, hourSecondNum, minuteFirstNum, timeMinuteSecond);
               amPmText = rootView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
               amPmText.setTypeface(typeface);
               amPmText.setColors(new int[]{-3355444});
               break;
            case 3:
               timeTextView = rootView.findViewById(R.id.tv_time);
               amPmText = rootView.findViewById(R.id.tv_am_pm);
               FontUtils.applyTypeface(3, false, timeTextView);
               amPmText.setTypeface(typeface);
               break;
            // Styles 4-6 are analog: hand images that updateClock rotates, sharing that code with
            // 304.
            case 4:
            case 5:
            case 6:
               drawableTimeFather = rootView.findViewById(R.id.time_am_pm);
               hourHandView = rootView.findViewById(R.id.iv_hour_hand);
               minuteHandView = rootView.findViewById(R.id.iv_minute_hand);
               amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
               hourHandView.setColors(new int[]{-2697514});
               minuteHandView.setColors(new int[]{-2697514});
               break;
            case 7:
               timeTextView = rootView.findViewById(R.id.tv_time);
               amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
               FontUtils.applyTypeface(7, false, timeTextView);
               styleTip.setVisibility(View.GONE);
               break;
            case 8:
               // The night clock only needs its colour, nothing below applies to it
               setClockColor(style);
               return;
            // Nested switches continue the lookup: edge clocks, chartlet, dial, text and 309 here,
            // then themes, personal styles, dynamic styles and online styles further in.
            default:
               switch (style) {
                  case 301:
                     setClockColor(style);
                     break;
                  case 302:
                     setClockColor(style);
                     break;
                  // The chartlet frame and the add icon both open the image picker, but only while
                  // the photo chartlet is selected; the delete icon is handled in onClick.
                  case 303:
                     LogUtil.info("StylePreviewActivity", "mTempSelectedChartlet =" + chartletIndex);
                     amPmText = rootView.findViewById(R.id.tv_am_pm);
                     chartletTimeText = rootView.findViewById(R.id.tv_time_chartlet);
                     FontUtils.applyTypeface(303, false, chartletTimeText);
                     addUserDefinedIcon = rootView.findViewById(R.id.iv_add_user_defined_photo);
                     deleteUserDefinedIcon = rootView.findViewById(R.id.iv_delete_user_defined_photo);
                     chartletFrame = rootView.findViewById(R.id.iv_chartlet_frame);
                     chartletFrame.setOnClickListener(new UserChartletClickListener());
                     addUserDefinedIcon.setOnClickListener(new UserChartletClickListener());
                     deleteUserDefinedIcon.setOnClickListener(this);
                     break;
                  case 304:
                     clockFaceImage = rootView.findViewById(R.id.iv_clock);
                     drawableTimeFather = rootView.findViewById(R.id.time_am_pm);
                     hourHandView = rootView.findViewById(R.id.iv_hour_hand);
                     minuteHandView = rootView.findViewById(R.id.iv_minute_hand);
                     hourHandView.setColors(new int[]{-2697514});
                     minuteHandView.setColors(new int[]{-2697514});
                     amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
                     amPmPersonal.setTypeface(typeface);
                     amPmPersonal.setTextColor(-3355444);
                     break;
                  case 305:
                     initCustomText();
                     break;
                  case 306:
                  case 307:
                  case 308:
                     break;
                  // Digit layout 1 uses one time text with the personal am/pm label, layout 2 the
                  // four-digit set, and any other layout the time text with the plain am/pm label.
                  case 309:
                     LogUtil.info("StylePreviewActivity", "mDigital = " + digitalId);
                     if (digitalId == 1) {
                        timeTextView = rootView.findViewById(R.id.tv_time);
                        amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
                        FontUtils.applyTypeface(7, false, timeTextView);
                        break;
                     }
                     if (digitalId == 2) {
                        timeHourFirstNum = rootView.findViewById(R.id.tv_time_hour_first_num);
                        hourSecondNum = rootView.findViewById(R.id.tv_time_hour_second_num);
                        minuteFirstNum = rootView.findViewById(R.id.tv_time_minute_first_num);
                        timeMinuteSecond = rootView.findViewById(R.id.tv_time_minute_second_num);
                        FontUtils.applyTypeface(2, false, timeHourFirstNum, hourSecondNum, minuteFirstNum, timeMinuteSecond);
                        amPmText = rootView.findViewById(R.id.tv_am_pm_aligin_drawable_time);
                        amPmText.setTypeface(typeface);
                        amPmText.setColors(new int[]{-3355444});
                        break;
                     }
                     timeTextView = rootView.findViewById(R.id.tv_time);
                     amPmText = rootView.findViewById(R.id.tv_am_pm);
                     FontUtils.applyTypeface(3, false, timeTextView);
                     amPmText.setTypeface(typeface);
                     break;
                  default:
                     switch (style) {
                        case 401:
                           timeText = rootView.findViewById(R.id.tv_time);
                           timeAllText = rootView.findViewById(R.id.tv_time_all);
                           timeText.setTypeface(FontUtils.getTypeface(style));
                           break;
                        case 402:
                           hour0Text = rootView.findViewById(R.id.tv_hour0);
                           hour1Text = rootView.findViewById(R.id.tv_hour1);
                           minute0Text = rootView.findViewById(R.id.tv_minute0);
                           minute1Text = rootView.findViewById(R.id.tv_minute1);
                           timeAllText = rootView.findViewById(R.id.tv_time_all);
                           hour0Text.setTypeface(FontUtils.getTypeface(style));
                           hour1Text.setTypeface(FontUtils.getTypeface(style));
                           minute0Text.setTypeface(FontUtils.getTypeface(style));
                           minute1Text.setTypeface(FontUtils.getTypeface(style));
                           break;
                        case 403:
                           timeText = rootView.findViewById(R.id.tv_time);
                           dateText = rootView.findViewById(R.id.tv_date);
                           dayOfWeek = rootView.findViewById(R.id.tv_day_of_week);
                           timeText.setTypeface(FontUtils.getTypeface(style));
                           break;
                        case 404:
                        case 405:
                        case 406:
                           hourHandImage = rootView.findViewById(R.id.iv_hour_hand);
                           minuteHandImage = rootView.findViewById(R.id.iv_minute_hand);
                           timeAllText = rootView.findViewById(R.id.tv_time_all);
                           break;
                        default:
                           switch (style) {
                              case 602:
                              case 604:
                              case 605:
                              case 607:
                              case 614:
                              case 615:
                              case 618:
                                 // Drawable-digit personal styles: four digit images whose
                                 // resources updateDrawableTime swaps each minute, with the
                                 // personal am/pm label.
                                 for (int i = 0; i < 4; i++) {
                                    digitImages[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                                    digitImages[i].setColors(new int[0]);
                                 }
                                 amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
                                 amPmPersonal.setTypeface(typeface);
                                 amPmPersonal.setTextColor(-3355444);
                                 break;
                              case 603:
                              case 608:
                              case 613:
                              case 616:
                              case 620:
                              case 621:
                              case 622:
                              // Same digits plus a separator image chosen per style; 621, 622 and
                              // 623 share one separator.
                              case 623: {
                                 for (int i = 0; i < 4; i++) {
                                    digitImages[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                                    digitImages[i].setColors(new int[0]);
                                 }
                                 GradientImageView view = rootView.findViewById(R.id.double_clock_hour_minit_split);
                                 splitImage = view;
                                 if (style == 603) {
                                    view.setImageResource(R.drawable.personal3_drawable_split);
                                 } else if (style == 608) {
                                    view.setImageResource(R.drawable.personal8_drawable_split);
                                 } else if (style == 613) {
                                    view.setImageResource(R.drawable.personal13_drawable_split);
                                 } else if (style == 616) {
                                    view.setImageResource(R.drawable.personal16_drawable_split);
                                 } else if (style == 621) {
                                    view.setImageResource(R.drawable.personal23_drawable_split);
                                 } else if (style == 622) {
                                    view.setImageResource(R.drawable.personal23_drawable_split);
                                 } else if (style == 623) {
                                    view.setImageResource(R.drawable.personal23_drawable_split);
                                 }
                                 splitImage.setColors(new int[0]);
                                 amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
                                 amPmPersonal.setTypeface(typeface);
                                 amPmPersonal.setTextColor(-3355444);
                                 break;
                              }
                              // Analog personal styles rotate hand images in updateClock; every
                              // gradient view here gets an empty colour array.
                              case 606:
                              case 610:
                              case 611:
                              case 612:
                              case 617:
                              case 619:
                              case 624:
                                 drawableTimeFather = rootView.findViewById(R.id.time_am_pm);
                                 clockDialView = rootView.findViewById(R.id.iv_clock);
                                 hourHandView = rootView.findViewById(R.id.iv_hour_hand);
                                 minuteHandView = rootView.findViewById(R.id.iv_minute_hand);
                                 amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
                                 clockRoot.setColors(new int[0]);
                                 clockDialView.setColors(new int[0]);
                                 drawableTimeFather.setColors(new int[0]);
                                 hourHandView.setColors(new int[0]);
                                 minuteHandView.setColors(new int[0]);
                                 amPmPersonal.setTypeface(typeface);
                                 amPmPersonal.setTextColor(-3355444);
                                 break;
                              // Style 609 has digits and a separator but no am/pm label, and it is
                              // also skipped by the date and battery rows below.
                              case 609:
                                 for (int i = 0; i < 4; i++) {
                                    digitImages[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                                    digitImages[i].setColors(new int[0]);
                                 }
                                 splitImage = rootView.findViewById(R.id.double_clock_hour_minit_split);
                                 splitImage.setImageResource(R.drawable.personal9_drawable_split);
                                 splitImage.setColors(new int[0]);
                                 break;
                              default:
                                 switch (style) {
                                    // 700 uses the plain am/pm label, 701 and 702 the personal
                                    // one; none of them tints its digits here.
                                    case 700:
                                       for (int i = 0; i < 4; i++) {
                                          digitImages[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                                       }
                                       amPmText = rootView.findViewById(R.id.tv_am_pm);
                                       amPmText.setTypeface(FontUtils.defaultTypeface);
                                       break;
                                    case 701:
                                    case 702:
                                       for (int i = 0; i < 4; i++) {
                                          digitImages[i] = rootView.findViewById(ClockConfig.doubleClockDigitIds[i]);
                                       }
                                       amPmPersonal = rootView.findViewById(R.id.tv_am_pm_personal);
                                       amPmPersonal.setTypeface(FontUtils.defaultTypeface);
                                       amPmPersonal.setTextColor(-3355444);
                                       break;
                                    case 703:
                                    case 704:
                                    case 705:
                                       break;
                                    // Reached by local styles below 1000 that no branch above
                                    // knows, and by every online style.
                                    default: {
                                       // An unknown local style resets the saved style to the
                                       // default and ends the process at once.
                                       if (style < 1000) {
                                          LogUtil.info("StylePreviewActivity", "Mismatch system clock !!! Set clock style to default !");
                                          SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 0);
                                          android.os.Process.killProcess(android.os.Process.myPid());
                                          System.exit(1);
                                          break;
                                       }
                                       // Patterns 1 and 2 turn one to three colour strings into a
                                       // gradient on the time row. A string Color.parseColor
                                       // rejects throws, and the catch leaves the gradient unset;
                                       // a list of four or more colours is ignored.
                                       OnlineStyleInfo styleInfo = AodConfigUtils.getOnlineStyleInfo(0);
                                       if (styleInfo != null) {
                                          colorList = styleInfo.getColorList();
                                       }
                                       int pattern = onlinePattern;
                                       // Pattern 1 shows digit images and a separator dot loaded
                                       // from the downloaded files; a missing dot file keeps the
                                       // layout's image.
                                       if (pattern == 1) {
                                          hourFirstImage = rootView.findViewById(R.id.iv_hour0);
                                          hourSecondImage = rootView.findViewById(R.id.iv_hour1);
                                          minuteFirstImage = rootView.findViewById(R.id.iv_minute0);
                                          minuteSecondImage = rootView.findViewById(R.id.iv_minute1);
                                          amPmText = rootView.findViewById(R.id.tv_am_pm);
                                          ImageView dotView = rootView.findViewById(R.id.iv_dot);
                                          Bitmap dotBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, -1, 0));
                                          if (dotBitmap != null) {
                                             dotView.setImageBitmap(dotBitmap);
                                          }
                                          if (colorList != null) {
                                             int size = colorList.size();
                                             LogUtil.debug("StylePreviewActivity", "initView: colorNum = " + size);
                                             if (size >= 1 && size <= 3) {
                                                int[] colors = new int[size];
                                                try {
                                                   for (int i = 0; i < size; i++) {
                                                      colors[i] = Color.parseColor((String) colorList.get(i));
                                                      LogUtil.debug("StylePreviewActivity", "initView: colors[" + i + "] = " + colors[i]);
                                                   }
                                                   GradientLinearLayout timeLayout = rootView.findViewById(R.id.time);
                                                   if (timeLayout != null) {
                                                      timeLayout.setColors(colors);
                                                      timeLayout.setBackgroundColor(0);
                                                      timeLayout.applySrcInMode();
                                                   }
                                                } catch (Exception e) {
                                                   LogUtil.error("StylePreviewActivity", "initView: " + e.getMessage());
                                                }
                                             }
                                          }
                                       } else if (pattern == 2) {
                                          hourFirstImage = rootView.findViewById(R.id.iv_hour0);
                                          hourSecondImage = rootView.findViewById(R.id.iv_hour1);
                                          minuteFirstImage = rootView.findViewById(R.id.iv_minute0);
                                          minuteSecondImage = rootView.findViewById(R.id.iv_minute1);
                                          amPmText = rootView.findViewById(R.id.tv_am_pm);
                                          if (colorList != null) {
                                             int size = colorList.size();
                                             LogUtil.debug("StylePreviewActivity", "initView: colorNum = " + size);
                                             if (size >= 1 && size <= 3) {
                                                int[] colors = new int[size];
                                                try {
                                                   for (int i = 0; i < size; i++) {
                                                      colors[i] = Color.parseColor((String) colorList.get(i));
                                                      LogUtil.debug("StylePreviewActivity", "initView: colors[" + i + "] = " + colors[i]);
                                                   }
                                                   GradientLinearLayout timeLayout = rootView.findViewById(R.id.time);
                                                   if (timeLayout != null) {
                                                      timeLayout.setColors(colors);
                                                      timeLayout.setBackgroundColor(0);
                                                      timeLayout.applySrcInMode();
                                                   }
                                                } catch (Exception e) {
                                                   LogUtil.error("StylePreviewActivity", "initView: " + e.getMessage());
                                                }
                                             }
                                          }
                                       } else if (pattern == 3) {
                                          // Pattern 3 is analog: face and hands are loaded from
                                          // the downloaded files, and updateClock rotates the
                                          // hands.
                                          onlineClockFace = rootView.findViewById(R.id.iv_clock);
                                          onlineHourHand = rootView.findViewById(R.id.iv_hour_hand);
                                          onlineMinuteHand = rootView.findViewById(R.id.iv_minute_hand);
                                          amPmText = rootView.findViewById(R.id.tv_am_pm);
                                          Bitmap faceBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 0, 0));
                                          if (faceBitmap != null) {
                                             onlineClockFace.setImageBitmap(faceBitmap);
                                          }
                                          Bitmap hourBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 1, 0));
                                          if (hourBitmap != null) {
                                             onlineHourHand.setImageBitmap(hourBitmap);
                                          }
                                          Bitmap minuteBitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 1, 2, 0));
                                          if (minuteBitmap != null) {
                                             onlineMinuteHand.setImageBitmap(minuteBitmap);
                                          }
                                       } else if (pattern == 4) {
                                          // Pattern 4 initialises its custom view; a failure
                                          // resets the saved style to the default but keeps this
                                          // screen running.
                                          try {
                                             if (customOnlineView != null) {
                                                customOnlineView.initView();
                                             }
                                          } catch (Exception e) {
                                             LogUtil.info("StylePreviewActivity", "Fatal !!! Custom online style init fail!");
                                             SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 0);
                                             LogUtil.logThrowable("StylePreviewActivity", e);
                                          }
                                       } else {
                                          // Any other pattern resets the saved style and ends the
                                          // process, like an unknown local style.
                                          LogUtil.info("StylePreviewActivity", "Mismatch !!! Set clock style to default !");
                                          SettingsUtils.setClockStyle(context, ClockConfig.defaultStyleId, 0);
                                          android.os.Process.killProcess(android.os.Process.myPid());
                                          System.exit(1);
                                       }
                                       break;
                                    }
                                 }
                                 break;
                           }
                           break;
                     }
                     break;
               }
               break;
         }
      }
      // Date and weekday labels, where the layout has them, get the shared text colour and
      // typeface; the listed styles are skipped.
      if (style != 609 && style != 0 && style != 1 && style != 301 && style != 302 && style != 403) {
         dayOfWeek = rootView.findViewById(R.id.tv_day_of_week);
         TextView view = rootView.findViewById(R.id.tv_date);
         dateText = view;
         if (view != null) {
            view.setTextColor(-3355444);
            dateText.setTypeface(typeface);
         }
         if (dayOfWeek != null) {
            dayOfWeek.setTextColor(-3355444);
            dayOfWeek.setTypeface(typeface);
         }
      }
      // Battery row for layouts that have one; skipped for 609, the edge clocks, custom text and
      // pattern 4 online styles. The percentage text shows only when that preference is on, and
      // the icon is drawn full.
      if (style != 609 && style != 301 && style != 302 && style != 305 && (style < 1000 || onlinePattern != 4)) {
         TextView batteryPercentText = rootView.findViewById(R.id.tv_battery_percent);
         GradientImageView batteryIcon = rootView.findViewById(R.id.iv_battery);
         GradientImageView notificationIcon0 = rootView.findViewById(R.id.iv_notification_0);
         GradientImageView notificationIcon1 = rootView.findViewById(R.id.iv_notification_1);
         GradientImageView notificationIcon2 = rootView.findViewById(R.id.iv_notification_2);
         GradientImageView notificationIcon3 = rootView.findViewById(R.id.iv_notification_3);
         // Themes 401-406 get an empty colour array on the battery icon and keep their own text
         // colour.
         if (401 <= style && style <= 406) {
            batteryIcon.setColors(new int[0]);
         } else {
            batteryPercentText.setTextColor(-3355444);
            batteryIcon.setColors(new int[]{-3355444});
         }
         batteryPercentText.setTypeface(typeface);
         if (PrefsUtils.isBatteryPercentShown(context)) {
            batteryPercentText.setVisibility(View.VISIBLE);
         } else {
            batteryPercentText.setVisibility(View.GONE);
         }
         batteryPercentText.setText(DeviceUtils.getBatteryText(context));
         batteryIcon.setImageLevel(100);
         batteryIcon.setImageResource(R.drawable.battery);
         LogUtil.info("StylePreviewActivity", "ivBattery.setImageResource");
      }
      // Restarts the frame loop for 700-702: pauseAnimation sets stopAnimation, which lets
      // resumeAnimation send message 1001 straight away once the new frames are loaded.
      if (style >= 700 && style <= 702) {
         pauseAnimation();
         initDynamicParams();
         resumeAnimation();
      }
      // Overrides the tip visibility chosen in the branches above: only 8, 301, 302, 305, 306, 307
      // and 311 keep the tip.
      if (style != 8 && style != 301 && style != 302 && style != 305 && style != 306 && style != 307 && style != 311) {
         styleTip.setVisibility(View.GONE);
      } else {
         styleTip.setVisibility(View.VISIBLE);
      }
      // Fills the new views with the current time at once instead of waiting for the next tick.
      updateClock(style);
      // The divider shows for classic styles unless StyleManager reports restricted mode.
      if (contains(ClockConfig.activeLayoutIds, style) && !StyleManager.getInstance().isRestricted()) {
         dividerView.setVisibility(View.VISIBLE);
      } else {
         dividerView.setVisibility(View.GONE);
      }
   }

   private void unregisterTimeReceiver() {
      TimeTickReceiver receiver = clockStylePreviewReceiver;
      if (receiver != null) {
         context.unregisterReceiver(receiver);
         clockStylePreviewReceiver = null;
      }
   }

   // Rebuilds both selector lists from the config arrays in config order, so a list position
   // equals the config index. Animated styles are flagged; then only the list of the current tab
   // gets its selected and applied flags, found by config index.
   private void buildClockSelectorItems() {
      if (this.classicItems != null) {
         this.classicItems.clear();
      }
      if (this.personalItems != null) {
         this.personalItems.clear();
      }
      for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
         int style = ClockConfig.activeLayoutIds[i];
         ClockSelectorItemBean bean = new ClockSelectorItemBean();
         bean.setStyleId(style);
         // 311 is the only animated classic style; the animated personal ones are 700-705 and 320.
         if (style == 311) {
            bean.setDynamicStyle(true);
         }
         this.classicItems.add(bean);
      }
      for (int i = 0; i < ClockConfig.activeThemeIds.length; i++) {
         int style = ClockConfig.activeThemeIds[i];
         ClockSelectorItemBean bean = new ClockSelectorItemBean();
         bean.setStyleId(style);
         if (style == 700 || style == 701 || style == 702 || style == 703 || style == 704 || style == 705 || style == 320) {
            bean.setDynamicStyle(true);
         }
         this.personalItems.add(bean);
      }
      if (currentTab == classicTab) {
         int selectedIndex = indexOf(ClockConfig.activeLayoutIds, selectedStyle);
         int appliedIndex = indexOf(ClockConfig.activeLayoutIds, applyClockStyle);
         if (selectedIndex >= 0 && selectedIndex < this.classicItems.size()) {
            ((ClockSelectorItemBean) this.classicItems.get(selectedIndex)).setSelected(true);
         }
         if (appliedIndex >= 0 && appliedIndex < this.classicItems.size()) {
            ((ClockSelectorItemBean) this.classicItems.get(appliedIndex)).setApplied(true);
         }
      } else {
         int selectedIndex = indexOf(ClockConfig.activeThemeIds, selectedStyle);
         int appliedIndex = indexOf(ClockConfig.activeThemeIds, applyClockStyle);
         if (selectedIndex >= 0 && selectedIndex < this.personalItems.size()) {
            ((ClockSelectorItemBean) this.personalItems.get(selectedIndex)).setSelected(true);
         }
         if (appliedIndex >= 0 && appliedIndex < this.personalItems.size()) {
            ((ClockSelectorItemBean) this.personalItems.get(appliedIndex)).setApplied(true);
         }
      }
      LogUtil.info("StylePreviewActivity", "initClockSelectorList " + this.classicItems.size() + "  " + currentTab + "  " + this.personalItems.size());
   }

   // Enables preview and apply unless style 303 is on the photo chartlet with no photo loaded.
   private void updateButtonsForChartlet(int style, int chartlet) {
      if (style == 303 && chartlet == 0) {
         if (customBitmap != null) {
            applyButton.setEnabled(true);
            previewButton.setEnabled(true);
         } else {
            applyButton.setEnabled(false);
            previewButton.setEnabled(false);
         }
      } else {
         applyButton.setEnabled(true);
         previewButton.setEnabled(true);
      }
   }

   // Two horizontal lists, one per tab; each adapter is given the item list itself, so flag and
   // bitmap changes made elsewhere show after notifyDataSetChanged.
   private void initClockSelectors() {
      classicRecycler = findViewById(R.id.classic_clock_selector);
      classicRecycler.setLayoutManager(new LinearLayoutManager(context, 0, false));
      classicAdapter = new ClockSelectorAdapter(context, classicItems);
      classicRecycler.setAdapter(classicAdapter);
      classicAdapter.setOnItemClickListener(new ClockSelectorItemClickListener());
      classicRecycler.addItemDecoration(new ClockStyleSpacesItemDecoration());
      personalRecycler = findViewById(R.id.personal_clock_selector);
      personalRecycler.setLayoutManager(new LinearLayoutManager(context, 0, false));
      personalAdapter = new ClockSelectorAdapter(context, personalItems);
      personalRecycler.setAdapter(personalAdapter);
      personalAdapter.setOnItemClickListener(new ClockSelectorItemClickListener());
      personalRecycler.addItemDecoration(new ClockStyleSpacesItemDecoration());
   }

   // Builds the fourteen colour swatches; ids come from names such as iv_color3 and
   // color3_selected_circle, stored at index 2.
   private void initColorSelectorViews(View view) {
      colorIcons = new ImageView[14];
      colorSelectedIcons = new ImageView[14];
      ColorClickListener listener = new ColorClickListener();
      for (int i = 1; i <= 14; i++) {
         String iconName = "iv_color" + i;
         String selectedName = "color" + i + "_selected_circle";
         int iconId = context.getResources().getIdentifier(iconName, "id", context.getPackageName());
         int selectedId = context.getResources().getIdentifier(selectedName, "id", context.getPackageName());
         int index = i - 1;
         colorIcons[index] = view.findViewById(iconId);
         colorSelectedIcons[index] = view.findViewById(selectedId);
         colorIcons[index].setOnClickListener(listener);
      }
   }

   // Starts one background render per classic and personal style to refresh every thumbnail; runs
   // at start, on resume and on each time tick.
   private void refreshStylePreviews() {
      for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
         new PreviewRenderTask(ClockConfig.activeLayoutIds[i]).execute(new Void[0]);
      }
      for (int i = 0; i < ClockConfig.activeThemeIds.length; i++) {
         new PreviewRenderTask(ClockConfig.activeThemeIds[i]).execute(new Void[0]);
      }
   }

   // Binds the custom text view to the current text, layout, size and stroke; tapping it opens the
   // input screen with the text marked dirty.
   private void initCustomText() {
      customText2 = rootView.findViewById(R.id.tv_custom_text);
      customText2.setDisplayText(customText);
      customText2.setDisplayType(textType);
      customText2.setFontSize(textSize);
      customText2.setStrokeLevel(textWidth);
      customText2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            StylePreviewActivity.this.startPickTextActivity(StylePreviewActivity.this.customText, true);
         }
      });
      updateCustomTextRotation();
   }

   // The items must exist before the render tasks start, since each task looks up its list
   // position in its constructor.
   private void initClockSelectorData() {
      buildClockSelectorItems();
      refreshStylePreviews();
   }

   // Builds the dial panel with ids resolved from the slot number; slot i shows the selector image
   // clockStyleSelectors[dayIds[i] - 1].
   private void initDialSelectorViews(View view) {
      int count = ClockConfig.dayCount;
      int[] dials = ClockConfig.dayIds;
      dialIcons = new ImageView[count];
      dialSelectedIcons = new ImageView[count];
      dialLayouts = new RelativeLayout[count];
      DialClickListener listener = new DialClickListener();
      for (int i = 0; i < count; i++) {
         int number = i + 1;
         String iconName = "iv_dial" + number;
         String selectedName = "iv_dial" + number + "_selected";
         String layoutName = "layout_dial" + number;
         int iconId = context.getResources().getIdentifier(iconName, "id", context.getPackageName());
         int selectedId = context.getResources().getIdentifier(selectedName, "id", context.getPackageName());
         int layoutId = context.getResources().getIdentifier(layoutName, "id", context.getPackageName());
         dialIcons[i] = view.findViewById(iconId);
         dialSelectedIcons[i] = view.findViewById(selectedId);
         dialLayouts[i] = view.findViewById(layoutId);
         dialIcons[i].setImageResource(ClockConfig.clockStyleSelectors[dials[i] - 1]);
         dialLayouts[i].setVisibility(View.VISIBLE);
         dialLayouts[i].setOnClickListener(listener);
      }
   }

   // Vertical layouts (type > 2) show the text rotated
   private void updateCustomTextRotation() {
      View view = customText2;
      if (view != null) {
         if (textType > 2) {
            view.setRotation(90.0F);
         } else {
            view.setRotation(0.0F);
         }
      }
   }

   // Reads the saved state and builds the screen. The applied style is checked first: a read
   // failure, a style not allowed in restricted mode, or an online style with no readable pattern
   // falls back to the default, and the last two also save it. Option values follow, then the live
   // clock, the selector lists, the option decorations and the buttons; the panels themselves wait
   // for the idle handler.
   private void init() {
      layoutInflater = (LayoutInflater) AODApplication.getAppInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      previewRoot = findViewById(R.id.nightpearl_settings_preview_root);
      backIcon = findViewById(R.id.iv_back);
      clockContainer = findViewById(R.id.nightpearl_settings_time_container);
      styleTip = findViewById(R.id.style_tip);
      clickZone = findViewById(R.id.click_listener_zone);
      colorButton = findViewById(R.id.color_button);
      bkgButton = findViewById(R.id.bkg_button);
      layoutButton = findViewById(R.id.layout_button);
      dialButton = findViewById(R.id.dial_button);
      chartletButton = findViewById(R.id.chartlet_button);
      typeButton = findViewById(R.id.type_button);
      styleButton = findViewById(R.id.style_button);
      locationButton = findViewById(R.id.location_button);
      bkgStub = findViewById(R.id.nightpearl_settings_bkg_selector_viewstub);
      dialStub = findViewById(R.id.nightpearl_settings_dial_selector_viewstub);
      chartletStub = findViewById(R.id.nightpearl_settings_chartlet_selector_viewstub);
      colorStub = findViewById(R.id.nightpearl_settings_color_selector_viewstub);
      typeStub = findViewById(R.id.nightpearl_settings_type_selector_viewstub);
      styleStub = findViewById(R.id.nightpearl_settings_style_selector_viewstub);
      digitalStub = findViewById(R.id.nightpearl_settings_digital_selector_viewstub);
      locationStub = findViewById(R.id.nightpearl_settings_location_selector_viewstub);
      selectorLayout = findViewById(R.id.selector_layout);
      selectorTriangle = findViewById(R.id.iv_triangle);
      previewButton = findViewById(R.id.preview_button);
      applyButton = findViewById(R.id.apply_button);
      if (DeviceUtils.isMaterialYou(context)) {
         previewButton.setTextColor(getColorStateList(R.color.text_color_materialyou));
         applyButton.setTextColor(getColorStateList(R.color.text_color_materialyou));
      } else {
         previewButton.setTextColor(getColorStateList(R.color.text_color));
         applyButton.setTextColor(getColorStateList(R.color.text_color));
      }
      classicTextView = findViewById(R.id.classic_style_button);
      personalTextView = findViewById(R.id.personal_style_button);
      dividerView = findViewById(R.id.divider_view);
      tabLayout = findViewById(R.id.ll_style_tab);
      // Only these six views get this activity as click handler here; the option buttons are wired
      // in initSelectorViews.
      clickZone.setOnClickListener(this);
      previewButton.setOnClickListener(this);
      applyButton.setOnClickListener(this);
      classicTextView.setOnClickListener(this);
      personalTextView.setOnClickListener(this);
      backIcon.setOnClickListener(this);
      timeZoneManager = DoubleTimeZoneUtil.getInstance(context);
      // A failing read falls back to the default without saving it.
      try {
         applyClockStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
      } catch (Exception e) {
         LogUtil.error("StylePreviewActivity", "mClockStyle or mDisplayId init error");
         applyClockStyle = ClockConfig.defaultStyleId;
      }
      // With no personal styles configured the tab bar is hidden.
      if (ClockConfig.activeThemeIds.length == 0) {
         tabLayout.setVisibility(View.GONE);
      }
      // In restricted mode a style StyleManager doesn't allow is replaced by the default and
      // saved.
      if (StyleManager.getInstance().isRestricted() && !StyleManager.getInstance().isStyleAllowed(applyClockStyle)) {
         LogUtil.info("StylePreviewActivity", "Illegal style, reset to default style!!!");
         applyClockStyle = ClockConfig.defaultStyleId;
         SettingsUtils.setClockStyle(context, applyClockStyle, 0);
      }
      // The assignment also keeps the online pattern for later; -1 means the online style's
      // manifest couldn't be read or parsed.
      if (applyClockStyle >= 1000 && (onlinePattern = AodConfigUtils.getOnlineAODPattern(0)) == -1) {
         LogUtil.info("StylePreviewActivity", "Fatal !!! Manifest is damage or parse fail!");
         applyClockStyle = ClockConfig.defaultStyleId;
         SettingsUtils.setClockStyle(context, applyClockStyle, 0);
      }
      // Option values for the applied style; background and color here are only starting values,
      // while the per-style arrays filled below are what gets drawn.
      background = PrefsUtils.getBackground(context, applyClockStyle);
      color = PrefsUtils.getColor(context, applyClockStyle);
      location = SettingsUtils.getNightRemindPosition(context);
      location301 = SettingsUtils.getXEdgeClockPosition(context);
      location302 = SettingsUtils.getIqooEdgeClockPosition(context);
      chartletIndex = PrefsUtils.getChartlet(context);
      dialId = PrefsUtils.getDial(context, applyClockStyle);
      customBitmap = PrefsUtils.getSelectedPhoto(applyClockStyle);
      digitalId = PrefsUtils.getDigital(context, applyClockStyle);
      customText = SettingsUtils.getCustomTextInput(context);
      remindDefaultHint = context.getResources().getString(R.string.remind_default_hint);
      textType = SettingsUtils.getCustomTextType(context);
      textWidth = SettingsUtils.getCustomTextWidth(context);
      textSize = SettingsUtils.getCustomTextSize(context);
      LogUtil.info("StylePreviewActivity", "onCreateView: mApplyClockStyle = " + applyClockStyle + "  mBackground=" + background
            + " mColor=" + color + "  mTempSelectedChartlet=" + chartletIndex);
      // Every classic style gets its own saved background and colour, so switching styles in the
      // list shows each one's stored options.
      for (int i = 0; i < ClockConfig.activeLayoutIds.length; i++) {
         int style = ClockConfig.activeLayoutIds[i];
         backgroundsByStyle[i] = PrefsUtils.getBackground(context, style);
         colorsByStyle[i] = PrefsUtils.getColor(context, style);
      }
      // The preview starts on the applied style, and tempStyleId records it for onClockEnd.
      tempStyleId = this.selectedStyle = applyClockStyle;
      useCityId = DeviceUtils.getInstance().isCityIdSupported();
      mClockList = SettingsUtils.getMultipleClockList(context);
      // The live clock has to exist before the setClock calls below, which write into its views.
      initClock(applyClockStyle);
      int style = applyClockStyle;
      // Styles 0-600 open on the classic tab and 601-800 on the personal tab; anything else, such
      // as an online style, keeps the default classic tab.
      if (style >= 0 && style <= 600) {
         currentTab = classicTab;
      } else if (style > 600 && style <= 800) {
         currentTab = personalTab;
      }
      initClockSelectors();
      initClockSelectorData();
      // Applies the stored options to the new preview; setClockChartlet uses the 303 views that
      // initClock looked up.
      setClockBackground(this.selectedStyle);
      setClockColor(this.selectedStyle);
      setClockDial(this.selectedStyle);
      setClockChartlet(this.selectedStyle);
      initBkgColorButton(this.selectedStyle);
      // Selector panels are inflated once the main thread is idle
      Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
         @Override
         public boolean queueIdle() {
            LogUtil.info("StylePreviewActivity", "run to queueIdle");
            StylePreviewActivity.this.onQueueIdle();
            // Returning false removes the idle handler, so the panels are inflated only once.
            return false;
         }
      });
      if (this.selectedStyle == 0) {
         List list = mClockList;
         if (list != null && list.size() < 2) {
            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
         }
      } else {
         previewButton.setEnabled(true);
         applyButton.setEnabled(true);
      }
      int selected = this.selectedStyle;
      if (selected == 303) {
         updateButtonsForChartlet(selected, chartletIndex);
      }
      if (this.selectedStyle == 305) {
         updatePreviewAndApplyButtonStatus(!isCustomTextEmpty());
      }
      // Shows the list of the tab chosen above.
      updateStyleTab();
      if (DeviceUtils.isMaterialYou(context)) {
         styleTip.setTextColor(ColorUtils.getAccentColor(context));
      } else {
         styleTip.setTextColor(context.getColor(R.color.style_tip_color));
      }
      isInited = true;
   }

   // Builds the digit layout panel with one tile per sample, ids built from the tile number, then
   // renders the tile images on a background task.
   private void initDigitalSelectorViews(View view) {
      int count = ClockConfig.sampleCount;
      digitalPreviews = new ImageView[count];
      digitalSelectedIcons = new ImageView[count];
      digitalLayouts = new RelativeLayout[count];
      DigitalClickListener listener = new DigitalClickListener();
      for (int i = 0; i < count; i++) {
         int number = i + 1;
         String previewName = "iv_digital" + number;
         String selectedName = "iv_digital" + number + "_selected";
         String layoutName = "layout_digital" + number;
         int previewId = context.getResources().getIdentifier(previewName, "id", context.getPackageName());
         int selectedId = context.getResources().getIdentifier(selectedName, "id", context.getPackageName());
         int layoutId = context.getResources().getIdentifier(layoutName, "id", context.getPackageName());
         digitalPreviews[i] = view.findViewById(previewId);
         digitalSelectedIcons[i] = view.findViewById(selectedId);
         digitalLayouts[i] = view.findViewById(layoutId);
         digitalLayouts[i].setVisibility(View.VISIBLE);
         digitalLayouts[i].setOnClickListener(listener);
      }
      refreshDigitalPreviews();
   }

   // Loads the selected style's frame list and per-frame durations into the frame view and plays
   // the sequence once per start; the listener turns the end of each pass into the fade and
   // restart messages. It needs the frame view that initClock finds for 700-702.
   private void initDynamicParams() {
      LogUtil.debug("StylePreviewActivity", "initDynamicParams....");
      sequentialFrame.setFrameIds(AnimationUtils2.getFrameIds(selectedStyle));
      sequentialFrame.setInvalidateIntervalFromArray(AnimationUtils2.getFrameDurations(selectedStyle));
      sequentialFrame.setRepeatCount(1);
      sequentialFrame.setPaint(paint);
      sequentialFrame.setSequentialFrameAnimationListener(frameListener);
   }

   // Shows the current time with digit images; digitResources is indexed by the digit, so it needs
   // ten entries for 0-9. In 12-hour mode hour 0 becomes 12 and 21 becomes 9, so 21:07 gives
   // digits 0, 9, 0, 7.
   private void updateDrawableTime(int[] digitResources) {
      int[] digits = new int[4];
      boolean is24HourFormat = DateFormat.is24HourFormat(context);
      int hours = DateTimeUtils.getCurrentHour24();
      if (!is24HourFormat) {
         hours %= 12;
         if (hours == 0) {
            hours = 12;
         }
      }
      digits[0] = hours / 10;
      digits[1] = hours % 10;
      int minutes = DateTimeUtils.getCurrentMinute();
      digits[2] = minutes / 10;
      digits[3] = minutes % 10;
      LogUtil.info("StylePreviewActivity", "updateDrawableTime : hours=" + hours + ", is24HourFormat=" + is24HourFormat + " "
            + digits[0] + " " + digits[1]);
      for (int i = 0; i < 4; i++) {
         digitImages[i].setImageResource(digitResources[digits[i]]);
      }
      int style = this.selectedStyle;
      // Personal and dynamic styles (601-800) always keep the leading hour digit; other styles
      // drop a leading 0 in 12-hour mode, except style 2.
      if (style >= 601 && style <= 800) {
         digitImages[0].setVisibility(View.VISIBLE);
      } else if (digits[0] == 0 && !is24HourFormat && style != 2) {
         digitImages[0].setVisibility(View.GONE);
      } else {
         digitImages[0].setVisibility(View.VISIBLE);
      }
   }

   private void initLocationSelectorViews(View view) {
      locationLeftImage = view.findViewById(R.id.iv_location_left);
      locationRightImage = view.findViewById(R.id.iv_location_right);
      leftSelectedCircle = view.findViewById(R.id.location_left_selected_circle);
      rightSelectedCircle = view.findViewById(R.id.location_right_selected_circle);
      leftLayout = view.findViewById(R.id.location_left_layout);
      rightLayout = view.findViewById(R.id.location_right_layout);
      leftLayout.setOnClickListener(new LocationClickListener());
      rightLayout.setOnClickListener(new LocationClickListener());
   }

   // Binds the multi-clock widget to mClockList; each change it reports re-renders the style 0
   // thumbnail and rechecks the buttons.
   private void initMultipleClock() {
      multipleClock = rootView.findViewById(R.id.mcw_clock_list);
      multipleClock.addChangeListener(new MultipleClockWidget.OnChangeListener() {
         @Override
         public void onChanged() {
            StylePreviewActivity.this.updateMultipleClock();
         }
      });
      multipleClock.setMode(0);
      multipleClock.setClockBeans(mClockList);
   }

   private void updatePreviewAndApplyButtonStatus(boolean isEnabled) {
      LogUtil.debug("StylePreviewActivity", "updatePreviewAndApplyButtonStatus isEnabled = " + isEnabled);
      previewButton.setEnabled(isEnabled);
      applyButton.setEnabled(isEnabled);
   }

   // Binds the size and width bars to the custom text. Size starts at 23 for progress 0; both bars
   // update the live text while dragging and render the thumbnail only when the drag ends.
   private void initStyleSelectorViews(View view) {
      textSizeSeekBar = view.findViewById(R.id.sb_text_size);
      textWidthSeekBar = view.findViewById(R.id.sb_text_width);
      textSizeSeekBar.setProgress(textSize - 23);
      textWidthSeekBar.setProgress(textWidth);
      textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.debug("StylePreviewActivity", "onProgressChanged progress = " + progress);
            StylePreviewActivity.this.textSize = progress + 23;
            if (StylePreviewActivity.this.customText2 != null) {
               StylePreviewActivity.this.customText2.setFontSize(StylePreviewActivity.this.textSize);
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtil.debug("StylePreviewActivity", "onStopTrackingTouch");
            StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
         }
      });
      textWidthSeekBar.setOnSeekBarChangeListener(new CustomTextListener());
   }

   // Shows the user photo on its chartlet tile when one is loaded, otherwise the tile's text.
   private void updateUserChartlet() {
      if (customBitmap != null) {
         userChartletImage.setImageBitmap(customBitmap);
         userChartletText.setVisibility(View.GONE);
         userChartletImage.setVisibility(View.VISIBLE);
      } else {
         userChartletImage.setVisibility(View.GONE);
         userChartletText.setVisibility(View.VISIBLE);
      }
   }

   // Builds the text layout list. The tapped position becomes textType directly; positions above 2
   // rotate the text, and outside the mainland region a vertical layout with right-to-left letters
   // in the text shows a warning toast.
   private void initTypeSelectorViews(View view) {
      customTextRecycler = view.findViewById(R.id.rv_type_list);
      typeLayoutManager = new LinearLayoutManager(context, 0, false);
      LinearLayoutManager manager = (LinearLayoutManager) typeLayoutManager;
      customTextRecycler.setLayoutManager(manager);
      CustomTextUtils.fillCustomTextTypes(typeList);
      customTextAdapter = new CustomTextTypeAdapter(context, typeList, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            int position = StylePreviewActivity.this.customTextRecycler.getChildAdapterPosition(view);
            LogUtil.debug("StylePreviewActivity", "onClick position = " + position);
            StylePreviewActivity.this.customTextAdapter.setSelectedPosition(position);
            StylePreviewActivity.this.textType = position;
            if (StylePreviewActivity.this.customText2 != null) {
               StylePreviewActivity.this.customText2.setDisplayType(position);
               if (StylePreviewActivity.this.textType > 2 && !CustomTextUtils.isMainlandRegion()
                     && CustomTextUtils.containsRtlLetter(StylePreviewActivity.this.customText)) {
                  WidgetUtils.showToast(StylePreviewActivity.this.context,
                        StylePreviewActivity.this.context.getResources().getString(R.string.custom_text_unknown_string));
               }
            }
            StylePreviewActivity.this.updateCustomTextRotation();
            // Each layout choice re-renders the selected style's thumbnail at once.
            StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
         }
      }, textType);
      customTextRecycler.setAdapter(customTextAdapter);
      customTextRecycler.addItemDecoration(new CustomTextLayoutSpacesItemDecoration());
   }

   // Colours the active tab label, using the accent colour when isMaterialYou is true, and shows
   // only that tab's list.
   private void updateStyleTab() {
      int tab = this.currentTab;
      if (tab == classicTab) {
         if (DeviceUtils.isMaterialYou(context)) {
            classicTextView.setTextColor(ColorUtils.getAccentColor(context));
         } else {
            classicTextView.setTextColor(context.getColor(R.color.online_style_button_text));
         }
         personalTextView.setTextColor(context.getColor(R.color.bkg_color_button_unselected));
         classicRecycler.setVisibility(View.VISIBLE);
         personalRecycler.setVisibility(View.GONE);
      } else if (tab == personalTab) {
         classicTextView.setTextColor(context.getColor(R.color.bkg_color_button_unselected));
         if (DeviceUtils.isMaterialYou(context)) {
            personalTextView.setTextColor(ColorUtils.getAccentColor(context));
         } else {
            personalTextView.setTextColor(context.getColor(R.color.online_style_button_text));
         }
         classicRecycler.setVisibility(View.GONE);
         personalRecycler.setVisibility(View.VISIBLE);
      }
   }

   // Expects HH:mm from DateTimeUtils. In 12-hour mode the hour loses its leading zero and 0
   // becomes 12: 00:15 shows 12:15 and 14:05 shows 2:05.
   private void updateTimeText(TextView view) {
      boolean is24HourFormat = DateFormat.is24HourFormat(context);
      String time = DateTimeUtils.getCurrentHourMinute();
      if (!is24HourFormat) {
         int hour = Integer.parseInt(time.substring(0, 2)) % 12;
         time = (hour != 0 ? hour : 12) + time.substring(2);
      }
      view.setText(time);
   }

   // True when list already holds the same clock. With useCityId only city ids are compared, so a
   // bean without one never matches; otherwise both id and timezone must match. A null bean or
   // list gives false.
   private boolean containsClock(ClockWidgetBean bean, List list) {
      if (bean != null && list != null) {
         for (ClockWidgetBean item : (List<ClockWidgetBean>) list) {
            if (useCityId) {
               if (bean.getCityId() != null && bean.getCityId().equals(item.getCityId())) {
                  return true;
               }
               continue;
            }
            if (bean.getId() != null && bean.getId().equals(item.getId()) && bean.getTimezoneId() != null
                  && bean.getTimezoneId().equals(item.getTimezoneId())) {
               return true;
            }
         }
      }
      return false;
   }

   // Writes the four time digits into separate text views with the same 12-hour conversion as
   // updateDrawableTime, but never hides the first digit: 9:05 in 12-hour mode shows 0 9 0 5.
   private void updateDigitTexts(TextView hourFirst, TextView hourSecond, TextView minuteFirst, TextView minuteSecond) {
      int[] digits = new int[4];
      boolean is24HourFormat = DateFormat.is24HourFormat(context);
      int hours = DateTimeUtils.getCurrentHour24();
      if (!is24HourFormat) {
         hours %= 12;
         if (hours == 0) {
            hours = 12;
         }
      }
      digits[0] = hours / 10;
      digits[1] = hours % 10;
      int minutes = DateTimeUtils.getCurrentMinute();
      digits[2] = minutes / 10;
      digits[3] = minutes % 10;
      hourFirst.setText("" + digits[0]);
      hourSecond.setText("" + digits[1]);
      minuteFirst.setText("" + digits[2]);
      minuteSecond.setText("" + digits[3]);
   }

   // Text counts as empty when it is null, the empty string, or still equal to the default hint.
   private boolean isCustomTextEmpty() {
      String text = customText;
      return text == null || remindDefaultHint.equals(text) || "".equals(customText);
   }

   private boolean hasCustomBitmap() {
      return customBitmap != null;
   }

   private boolean isViewVisible(View view) {
      return view != null && view.getVisibility() == View.VISIBLE;
   }

   // Opens the image picker unless the previous debounced tap was under 200 ms ago; the time is
   // stored even for ignored taps, so a run of rapid taps keeps being ignored.
   private void onUserChartletClick() {
      long currentTimeMillis = System.currentTimeMillis();
      if (currentTimeMillis - lastClickTime < 200L) {
         LogUtil.debug("StylePreviewActivity", "double Click!");
      } else {
         startPickImageActivity();
      }
      lastClickTime = currentTimeMillis;
   }

   private void onQueueIdle() {
      initSelectorViews();
   }

   // Listens for the minute tick and time zone changes; Android 13 and later use the overload that
   // takes a receiver flags argument.
   private void registerTimeReceiver() {
      clockStylePreviewReceiver = new TimeTickReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.TIME_TICK");
      filter.addAction("android.intent.action.TIMEZONE_CHANGED");
      if (DeviceUtils.getInstance().isAndroid13OrLater()) {
         context.registerReceiver(clockStylePreviewReceiver, filter, 2);
      } else {
         context.registerReceiver(clockStylePreviewReceiver, filter);
      }
   }

   // Resets the four scrolling panels after 100 ms, once they have been laid out: to the start in
   // LTR, or to the far end in RTL, so a 900 px row in a 360 px view scrolls to 540.
   private void resetSelectorScroll() {
      uiHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (StylePreviewActivity.this.bkgScrollView != null && StylePreviewActivity.this.bkgContainer != null) {
               if (ClockStyleUtil.isRtl()) {
                  StylePreviewActivity.this.bkgScrollView.scrollTo(StylePreviewActivity.this.bkgContainer.getMeasuredWidth()
                        - StylePreviewActivity.this.bkgScrollView.getMeasuredWidth(), 0);
               } else {
                  StylePreviewActivity.this.bkgScrollView.scrollTo(0, 0);
               }
            }
            if (StylePreviewActivity.this.colorScrollView != null && StylePreviewActivity.this.colorContainer != null) {
               if (ClockStyleUtil.isRtl()) {
                  StylePreviewActivity.this.colorScrollView.scrollTo(StylePreviewActivity.this.colorContainer.getMeasuredWidth()
                        - StylePreviewActivity.this.colorScrollView.getMeasuredWidth(), 0);
               } else {
                  StylePreviewActivity.this.colorScrollView.scrollTo(0, 0);
               }
            }
            if (StylePreviewActivity.this.dialScrollView != null && StylePreviewActivity.this.dialContainer != null) {
               if (ClockStyleUtil.isRtl()) {
                  StylePreviewActivity.this.dialScrollView.scrollTo(StylePreviewActivity.this.dialContainer.getMeasuredWidth()
                        - StylePreviewActivity.this.dialScrollView.getMeasuredWidth(), 0);
               } else {
                  StylePreviewActivity.this.dialScrollView.scrollTo(0, 0);
               }
            }
            if (StylePreviewActivity.this.chartletScrollView != null && StylePreviewActivity.this.chartletLayouts != null) {
               if (ClockStyleUtil.isRtl()) {
                  StylePreviewActivity.this.chartletScrollView.scrollTo(StylePreviewActivity.this.chartletContainer.getMeasuredWidth()
                        - StylePreviewActivity.this.chartletScrollView.getMeasuredWidth(), 0);
               } else {
                  StylePreviewActivity.this.chartletScrollView.scrollTo(0, 0);
               }
            }
         }
      }, 100L);
   }

   // Same show and hide pattern as setBkgSelectorVisible, for the chartlet panel and its button.
   public void setChartletSelectorVisible(boolean visible, boolean animate) {
      LogUtil.info("StylePreviewActivity", "setChartletSelectorVisible" + visible);
      if (visible) {
         if (DeviceUtils.isMaterialYou(context)) {
            chartletButton.setBackgroundResource(R.drawable.button_frame_select);
         } else {
            chartletButton.setBackgroundResource(R.drawable.bkg_color_button_selected);
         }
         chartletButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_selected));
         if (!isViewVisible(chartletSelector)) {
            chartletSelector.setVisibility(View.VISIBLE);
            moveTriangle(chartletButton);
            selectorViewEnterAnimation();
         }
      } else {
         chartletButton.setBackgroundResource(R.drawable.bkg_color_button_unselected);
         chartletButton.setTextColor(context.getResources().getColor(R.color.bkg_color_button_unselected));
         if (isViewVisible(chartletSelector)) {
            if (animate) {
               selectorViewExitAnimation(chartletSelector);
            } else {
               chartletSelector.setVisibility(View.GONE);
            }
         }
      }
   }

   // Releases the frame view and drops the paint and listener, removes a queued 1002 or, when none
   // is queued, a queued 1001, and stops a pattern 4 online view.
   public void releaseDynamicEffect() {
      if (sequentialFrame != null) {
         sequentialFrame.release();
         this.sequentialFrame = null;
         paint = null;
         frameListener = null;
      }
      if (uiHandler.hasMessages(1002)) {
         uiHandler.removeMessages(1002);
      } else if (uiHandler.hasMessages(1001)) {
         uiHandler.removeMessages(1001);
      }
      if (selectedStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
         if (customOnlineView != null) {
            customOnlineView.stopAnimation();
         }
      }
   }

   // Restarts the frame loop only after a pause: when stopAnimation is set it sends 1001 and
   // clears the flag, so a second call does nothing.
   public void resumeAnimation() {
      int style = this.selectedStyle;
      if (style >= 700 && style <= 702 || style >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
         LogUtil.info("StylePreviewActivity", "onResume  mStopAnimation=" + stopAnimation);
         if (stopAnimation) {
            uiHandler.sendEmptyMessage(1001);
            stopAnimation = false;
         }
      }
   }

   // Linear search returning the first index holding value, or -1; callers use it to map a style
   // id to its slot in the per-style arrays.
   public int indexOf(int[] values, int value) {
      for (int i = 0; i < values.length; i++) {
         if (values[i] == value) {
            return i;
         }
      }
      return -1;
   }

   // Inflates the eight option panels from their stubs and wires them. A ViewStub is replaced by
   // its layout on inflate, so this can run only once; the option buttons get their listeners only
   // here, so they don't respond before the idle handler has run.
   public void initSelectorViews() {
      bkgSelector = (LinearLayout) bkgStub.inflate();
      initBkgSelectorViews(bkgSelector);
      colorSelector = (LinearLayout) colorStub.inflate();
      initColorSelectorViews(colorSelector);
      dialSelector = (LinearLayout) dialStub.inflate();
      initDialSelectorViews(dialSelector);
      chartletSelector = (LinearLayout) chartletStub.inflate();
      initChartletSelectorViews(chartletSelector);
      typeSelector = (LinearLayout) typeStub.inflate();
      initTypeSelectorViews(typeSelector);
      styleSelector = (FrameLayout) styleStub.inflate();
      initStyleSelectorViews(styleSelector);
      digitalSelector = (LinearLayout) digitalStub.inflate();
      initDigitalSelectorViews(digitalSelector);
      locationSelector = (LinearLayout) locationStub.inflate();
      initLocationSelectorViews(locationSelector);
      bkgScrollView = bkgSelector.findViewById(R.id.bkg_scrollview);
      colorScrollView = colorSelector.findViewById(R.id.color_scrollview);
      dialScrollView = dialSelector.findViewById(R.id.dial_scrollview);
      chartletScrollView = chartletSelector.findViewById(R.id.chartlet_scrollview);
      bkgContainer = bkgSelector.findViewById(R.id.bkg_linearlayout);
      colorContainer = colorSelector.findViewById(R.id.color_linearlayout);
      dialContainer = dialSelector.findViewById(R.id.dial_linearlayout);
      chartletContainer = chartletSelector.findViewById(R.id.chartlet_linearlayout);
      bkgButton.setOnClickListener(this);
      colorButton.setOnClickListener(this);
      dialButton.setOnClickListener(this);
      chartletButton.setOnClickListener(this);
      typeButton.setOnClickListener(this);
      styleButton.setOnClickListener(this);
      layoutButton.setOnClickListener(this);
      locationButton.setOnClickListener(this);
      hideAllSelectors();
   }

   @Override
   public void onClockEnd(int style) {
      LogUtil.info("StylePreviewActivity", "tryUseClockEndCallback style= " + style + " mTempStyleId " + this.tempStyleId);
      int tempStyle = this.tempStyleId;
      if (tempStyle == style && tempStyle >= 1000) {
         if (applyClockStyle == tempStyle) {
            applyClockStyle = ClockConfig.defaultStyleId;
            SettingsUtils.setClockStyle(context, applyClockStyle, 0);
         }
         if (selectedStyle == this.tempStyleId) {
            selectedStyle = applyClockStyle;
            background = PrefsUtils.getBackground(context, selectedStyle);
            color = PrefsUtils.getColor(context, selectedStyle);
            initClock(selectedStyle);
            setClockBackground(selectedStyle);
            setClockColor(selectedStyle);
            updateSelectedStyle(selectedStyle);
            setBkgSelectorVisible(false, true);
            setColorSelectorVisible(false, true);
            initBkgColorButton(selectedStyle);
         }
      }
   }

   @Override
   protected void attachBaseContext(Context base) {
      LogUtil.info("StylePreviewActivity", "attachBaseContext");
      try {
         Resources resources = base.getResources();
         DisplayMetrics displayMetrics = resources.getDisplayMetrics();
         Configuration configuration = resources.getConfiguration();
         int densityDpi = DensityManager.getStandardDensityDpi(0);
         if (densityDpi != -1 && displayMetrics.densityDpi != densityDpi) {
            LogUtil.info("StylePreviewActivity", "configuration.densityDpi changed");
            configuration.densityDpi = densityDpi;
            applyOverrideConfiguration(configuration);
         }
      } catch (Exception e) {
         LogUtil.error("StylePreviewActivity", e.getMessage());
      }
      super.attachBaseContext(base);
   }

   // Writes the current time into the live clock of the given style. Date labels come first; then
   // a labelled switch handles each style, where break done leaves all time handling, break hands
   // falls into the shared analog code after the switch, and plain breaks in the nested switches
   // reach break done at its end.
   public void updateClock(int style) {
      LogUtil.info("StylePreviewActivity", "updateClock style=" + style);
      String time = DateTimeUtils.getCurrentHourMinute();
      // Styles that draw their own date, or have none, skip this step.
      if (style != 8 && style != 609 && style != 0 && style != 1 && style != 301 && style != 302 && style != 305) {
         // Styles 3, 700 and 309 with digit layout 3 show the date without year plus a separate
         // weekday; the rest show date and weekday in one text.
         if (style != 3 && style != 700 && (style != 309 || digitalId != 3)) {
            if (dateText != null) {
               dateText.setText(DateTimeUtils.getDateWithWeek(context));
            }
         } else {
            if (dateText != null) {
               dateText.setText(DateTimeUtils.getDateWithoutYear());
            }
            if (dayOfWeek != null) {
               dayOfWeek.setText(DateTimeUtils.getWeekdayName(context));
            }
         }
      }
      done: {
         if (style != 311) {
            hands: switch (style) {
               case 0:
                  multipleClock.refresh();
                  break done;
               case 1:
                  calendarClock.updateContent(1);
                  break done;
               // Digit and text styles set the time and then show the am/pm label only in 12-hour
               // mode; the same steps repeat for 3, 7, 303, 309 and the personal styles.
               case 2: {
                  updateDigitTexts(timeHourFirstNum, hourSecondNum, minuteFirstNum, timeMinuteSecond);
                  if (DateFormat.is24HourFormat(context)) {
                     amPmText.setVisibility(View.GONE);
                     break done;
                  }
                  String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                  amPmText.setVisibility(View.VISIBLE);
                  amPmText.setText(amPm);
                  break done;
               }
               case 3: {
                  updateTimeText(timeTextView);
                  if (DateFormat.is24HourFormat(context)) {
                     amPmText.setVisibility(View.GONE);
                     break done;
                  }
                  String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                  amPmText.setVisibility(View.VISIBLE);
                  amPmText.setText(amPm);
                  break done;
               }
               case 4:
               case 5:
               case 6:
                  break;
               case 7: {
                  updateTimeText(timeTextView);
                  if (DateFormat.is24HourFormat(context)) {
                     amPmPersonal.setVisibility(View.GONE);
                     break done;
                  }
                  String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                  amPmPersonal.setVisibility(View.VISIBLE);
                  amPmPersonal.setText(amPm);
                  break done;
               }
               // Style 8 and the custom-view styles refresh through their own view objects.
               case 8:
                  nightClock.updateView(request);
                  break done;
               default:
                  switch (style) {
                     case 301:
                        xEdgeClock.updateView();
                        break;
                     case 302:
                        iqooEdgeClock.updateView();
                        break;
                     case 303: {
                        updateTimeText(chartletTimeText);
                        if (DateFormat.is24HourFormat(context)) {
                           amPmText.setVisibility(View.GONE);
                           break;
                        }
                        String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(amPm);
                        break;
                     }
                     // 304 joins styles 4-6 in the analog hand code after the switch.
                     case 304:
                        break hands;
                     case 305: {
                        CustomTextView view = customText2;
                        if (view != null) {
                           view.updateView();
                        }
                        break;
                     }
                     case 306:
                     case 307:
                        senseClock.updateView();
                        break;
                     case 308:
                        starClock.updateTime();
                        break;
                     // 309 follows its digit layout: 1 the time text with the personal label, 2
                     // the four digits, any other value the time text with the plain label.
                     case 309: {
                        int digital = digitalId;
                        if (digital == 1) {
                           updateTimeText(timeTextView);
                           if (DateFormat.is24HourFormat(context)) {
                              amPmPersonal.setVisibility(View.GONE);
                              break;
                           }
                           String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                           amPmPersonal.setVisibility(View.VISIBLE);
                           amPmPersonal.setText(amPm);
                           break;
                        }
                        if (digital == 2) {
                           updateDigitTexts(timeHourFirstNum, hourSecondNum, minuteFirstNum, timeMinuteSecond);
                           if (DateFormat.is24HourFormat(context)) {
                              amPmText.setVisibility(View.GONE);
                              break;
                           }
                           String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                           amPmText.setVisibility(View.VISIBLE);
                           amPmText.setText(amPm);
                           break;
                        }
                        updateTimeText(timeTextView);
                        if (DateFormat.is24HourFormat(context)) {
                           amPmText.setVisibility(View.GONE);
                           break;
                        }
                        String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                        amPmText.setVisibility(View.VISIBLE);
                        amPmText.setText(amPm);
                        break;
                     }
                     default:
                        switch (style) {
                           case 320:
                              planetClock.updateView();
                              break;
                           case 321:
                              fishTail.updateView(request);
                              break;
                           case 322:
                              groundGlass.updateView(request);
                              break;
                           default:
                              switch (style) {
                                 case 401:
                                    updateTimeText(timeText);
                                    timeAllText.setText(DateTimeUtils.getDateWithWeek(context));
                                    break;
                                 case 402:
                                    updateDigitTexts(hour0Text, hour1Text, minute0Text, minute1Text);
                                    timeAllText.setText(DateTimeUtils.getDateWithWeek(context));
                                    break;
                                 case 403: {
                                    updateTimeText(timeText);
                                    if (dateText != null) {
                                       dateText.setText(DateTimeUtils.getDateWithoutYear());
                                    }
                                    dayOfWeek.setText(DateTimeUtils.getWeekdayName(context));
                                    break;
                                 }
                                 case 404:
                                 case 405:
                                 case 406: {
                                    // Hand angles: 30 degrees per hour plus half a degree per
                                    // minute, and 6 degrees per minute, so 3:40 puts the hour hand
                                    // at 110 and the minute hand at 240.
                                    int hour = Integer.parseInt(time.substring(0, 2)) % 12;
                                    float minute = Integer.parseInt(time.substring(3));
                                    hourHandImage.setRotation(0.0F);
                                    hourHandImage.setRotation(hour * 30 + minute / 2.0F);
                                    minuteHandImage.setRotation(0.0F);
                                    minuteHandImage.setRotation(minute * 6.0F);
                                    timeAllText.setText(DateTimeUtils.getDateWithWeek(context));
                                    break;
                                 }
                                 default:
                                    switch (style) {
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
                                          if (style == 601) {
                                             updateDrawableTime(ClockConfig.personal1Drawables);
                                          } else if (style == 602) {
                                             updateDrawableTime(ClockConfig.personal2Drawables);
                                          } else if (style == 603) {
                                             updateDrawableTime(ClockConfig.personal3Drawables);
                                          } else if (style == 604) {
                                             updateDrawableTime(ClockConfig.personal4Drawables);
                                          } else if (style == 605) {
                                             updateDrawableTime(ClockConfig.personal5Drawables);
                                          } else if (style == 607) {
                                             updateDrawableTime(ClockConfig.personal7Drawables);
                                          } else if (style == 608) {
                                             updateDrawableTime(ClockConfig.personal8Drawables);
                                          } else if (style == 613) {
                                             updateDrawableTime(ClockConfig.personal13Drawables);
                                          } else if (style == 614) {
                                             updateDrawableTime(ClockConfig.personal14Drawables);
                                          } else if (style == 615) {
                                             updateDrawableTime(ClockConfig.personal15Drawables);
                                          } else if (style == 616) {
                                             updateDrawableTime(ClockConfig.personal16Drawables);
                                          } else if (style == 618) {
                                             updateDrawableTime(ClockConfig.personal18Drawables);
                                          } else if (style == 620) {
                                             updateDrawableTime(ClockConfig.personal20Drawables);
                                          } else if (style == 621) {
                                             updateDrawableTime(ClockConfig.personal23Drawables);
                                          } else if (style == 622) {
                                             updateDrawableTime(ClockConfig.personal23Drawables);
                                          } else if (style == 623) {
                                             updateDrawableTime(ClockConfig.personal23Drawables);
                                          }
                                          if (DateFormat.is24HourFormat(context)) {
                                             amPmPersonal.setVisibility(View.GONE);
                                             break;
                                          }
                                          String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                                          amPmPersonal.setVisibility(View.VISIBLE);
                                          amPmPersonal.setText(amPm);
                                          break;
                                       }
                                       case 606:
                                       case 610:
                                       case 611:
                                       case 612:
                                       case 617:
                                       case 619:
                                       case 624: {
                                          int hour = Integer.parseInt(time.substring(0, 2)) % 12;
                                          float minute = Integer.parseInt(time.substring(3));
                                          hourHandView.setRotation(0.0F);
                                          hourHandView.setRotation(hour * 30 + minute / 2.0F);
                                          minuteHandView.setRotation(0.0F);
                                          minuteHandView.setRotation(minute * 6.0F);
                                          if (DateFormat.is24HourFormat(context)) {
                                             amPmPersonal.setVisibility(View.GONE);
                                             break;
                                          }
                                          String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                                          amPmPersonal.setVisibility(View.VISIBLE);
                                          amPmPersonal.setText(amPm);
                                          break;
                                       }
                                       case 609:
                                          updateDrawableTime(ClockConfig.personal9Drawables);
                                          break;
                                       default:
                                          switch (style) {
                                             case 700: {
                                                updateDrawableTime(ClockConfig.styleDynamic1Drawables);
                                                if (DateFormat.is24HourFormat(context)) {
                                                   amPmText.setVisibility(View.GONE);
                                                   break;
                                                }
                                                String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                                                amPmText.setVisibility(View.VISIBLE);
                                                amPmText.setText(amPm);
                                                break;
                                             }
                                             case 701:
                                             case 702: {
                                                if (style == 701) {
                                                   updateDrawableTime(ClockConfig.style2NexDrawables);
                                                } else {
                                                   updateDrawableTime(ClockConfig.styleDynamic3Drawables);
                                                }
                                                if (DateFormat.is24HourFormat(context)) {
                                                   amPmPersonal.setVisibility(View.GONE);
                                                   break;
                                                }
                                                String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
                                                amPmPersonal.setVisibility(View.VISIBLE);
                                                amPmPersonal.setText(amPm);
                                                break;
                                             }
                                             case 703:
                                                dynamicClock.updateView();
                                                break;
                                             case 704:
                                                atomClock.updateView();
                                                break;
                                             case 705:
                                                cowClock.updateTime();
                                                break;
                                             default: {
                                                // Online styles: pattern 3 rotates the downloaded
                                                // hands, pattern 4 lets its custom view refresh,
                                                // patterns 1 and 2 fall through to the digit images
                                                // below, and any other pattern does nothing.
                                                int hour = Integer.parseInt(time.substring(0, 2));
                                                int minute = Integer.parseInt(time.substring(3));
                                                int pattern = onlinePattern;
                                                if (pattern != 1) {
                                                   if (pattern != 2) {
                                                      if (pattern != 3) {
                                                         if (pattern != 4) {
                                                            break;
                                                         }
                                                         CustomOnlineStyleView view = customOnlineView;
                                                         if (view != null) {
                                                            view.updateContent();
                                                         }
                                                         break;
                                                      }
                                                      float hourAngle = hour % 12 * 30;
                                                      float minuteValue = minute;
                                                      onlineHourHand.setRotation(0.0F);
                                                      onlineHourHand.setRotation(hourAngle + minuteValue / 2.0F);
                                                      onlineMinuteHand.setRotation(0.0F);
                                                      onlineMinuteHand.setRotation(minuteValue * 6.0F);
                                                      break;
                                                   }
                                                } else {
                                                   boolean is24HourFormat = DateFormat.is24HourFormat(context);
                                                   LogUtil.info("StylePreviewActivity", "updateContent: is24HourFormat = " + is24HourFormat);
                                                   if (!is24HourFormat) {
                                                      int hour12 = hour % 12;
                                                      // Pattern 1 in 12-hour mode shows the leading hour
                                                      // image only when the hour has two digits: 10, 11
                                                      // and 12 (0 here), not 1-9.
                                                      if (hour12 == 0 || hour12 >= 10) {
                                                         hourFirstImage.setVisibility(View.VISIBLE);
                                                      } else {
                                                         hourFirstImage.setVisibility(View.GONE);
                                                      }
                                                   }
                                                }
                                                boolean is24HourFormat = DateFormat.is24HourFormat(context);
                                                LogUtil.info("StylePreviewActivity", "updateContent: is24HourFormat = " + is24HourFormat);
                                                if (is24HourFormat) {
                                                   // Patterns 1 and 2 keep the am/pm space in 24-hour
                                                   // mode; the final check of this method then hides it
                                                   // fully.
                                                   amPmText.setVisibility(View.INVISIBLE);
                                                } else {
                                                   amPmText.setVisibility(View.VISIBLE);
                                                   amPmText.setText(DateTimeUtils.getAmPmText(context, Calendar.getInstance()));
                                                   // 12-hour mode turns 0 into 12 and 13-23 into 1-11
                                                   // before the images are picked.
                                                   int hour12 = hour % 12;
                                                   hour = hour12 != 0 ? hour12 : 12;
                                                }
                                                // Each digit picks its image from the downloaded
                                                // files, so 12:05 loads the images for 1, 2, 0 and
                                                // 5; a missing file keeps the previous image.
                                                Bitmap bitmap = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, hour / 10, 0));
                                                if (bitmap != null) {
                                                   hourFirstImage.setImageBitmap(bitmap);
                                                }
                                                Bitmap bitmap1 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, hour % 10, 0));
                                                if (bitmap1 != null) {
                                                   hourSecondImage.setImageBitmap(bitmap1);
                                                }
                                                Bitmap bitmap2 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, minute / 10, 0));
                                                if (bitmap2 != null) {
                                                   minuteFirstImage.setImageBitmap(bitmap2);
                                                }
                                                Bitmap bitmap3 = FileUtils.getLocalBitmap(FileUtils.getResPath(context, 0, minute % 10, 0));
                                                if (bitmap3 != null) {
                                                   minuteSecondImage.setImageBitmap(bitmap3);
                                                }
                                                break;
                                             }
                                          }
                                          break;
                                    }
                                    break;
                              }
                              break;
                        }
                        break;
                  }
                  break done;
            }
            // Analog hands shared by styles 4-6 and 304
            int hour = Integer.parseInt(time.substring(0, 2)) % 12;
            float minute = Integer.parseInt(time.substring(3));
            hourHandView.setRotation(0.0F);
            hourHandView.setRotation(hour * 30 + minute / 2.0F);
            minuteHandView.setRotation(0.0F);
            minuteHandView.setRotation(minute * 6.0F);
            if (DateFormat.is24HourFormat(context)) {
               amPmPersonal.setVisibility(View.GONE);
            } else {
               String amPm = DateTimeUtils.getAmPmText(context, Calendar.getInstance());
               amPmPersonal.setVisibility(View.VISIBLE);
               amPmPersonal.setText(amPm);
            }
         } else {
            // Style 311 is handled outside the switch.
            dynamicSenseClock.updateView();
         }
      }
      // In 24-hour mode every am/pm label that has been looked up is hidden, even if a branch
      // above showed it.
      if (amPmPersonal != null && DateFormat.is24HourFormat(context)) {
         amPmPersonal.setVisibility(View.GONE);
      }
      if (amPmText != null && DateFormat.is24HourFormat(context)) {
         amPmText.setVisibility(View.GONE);
      }
   }

   public void refreshDigitalPreviews() {
      new DigitalPreviewTask().execute(new Void[0]);
   }

   // Runs when the multi-clock widget changes and after a city result; re-renders the style 0
   // thumbnail and requires two clocks for preview and apply, doing nothing while the widget
   // doesn't exist.
   public void updateMultipleClock() {
      LogUtil.info("StylePreviewActivity", "updateMultipleClock mClockList = " + mClockList);
      if (multipleClock != null) {
         new PreviewRenderTask(0).execute(new Void[0]);
         List list = mClockList;
         if (list != null && list.size() < 2) {
            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
         } else {
            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
         }
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      LogUtil.info("StylePreviewActivity", "onActivityResult requestCode = " + requestCode);
      if (intent != null) {
         // Request codes 0-4 come from the world clock city picker
         if (requestCode >= 0 && requestCode <= 4) {
            try {
               if (mClockList != null) {
                  ClockWidgetBean bean = new ClockWidgetBean();
                  bean.setId(intent.getStringExtra("ordername"));
                  bean.setTimezoneId(intent.getStringExtra("timezone"));
                  bean.setCityId(intent.getStringExtra("city_id"));
                  LogUtil.debug("StylePreviewActivity", "onActivityResult id = " + intent.getStringExtra("ordername")
                        + " timezoneId = " + intent.getStringExtra("timezone") + " cityId = " + intent.getStringExtra("city_id"));
                  // A city already in the list shows a toast and changes nothing.
                  if (containsClock(bean, mClockList)) {
                     Toast.makeText(context, R.string.world_time_exist, Toast.LENGTH_SHORT).show();
                  } else if (requestCode == 0) {
                     // Request 0 appends only beans that carry both id and timezone, or a city id.
                     if (bean.getId() != null && bean.getTimezoneId() != null || bean.getCityId() != null) {
                        mClockList.add(bean);
                     }
                  } else if (1 <= requestCode && requestCode <= 4) {
                     try {
                        // Requests 1-4 overwrite entry requestCode - 1 in place; a missing entry
                        // throws and is only logged.
                        ClockWidgetBean existing = (ClockWidgetBean) mClockList.get(requestCode - 1);
                        existing.setId(intent.getStringExtra("ordername"));
                        existing.setTimezoneId(intent.getStringExtra("timezone"));
                        existing.setCityId(intent.getStringExtra("city_id"));
                     } catch (Exception e) {
                        LogUtil.error("StylePreviewActivity", "onActivityResult error: " + requestCode);
                     }
                  }
               }
            } catch (Exception e) {
               LogUtil.logThrowable("StylePreviewActivity", e);
            }
            // The widget gets the list again and the thumbnail and buttons are refreshed, even
            // when nothing changed.
            MultipleClockWidget widget = multipleClock;
            if (widget != null) {
               widget.setClockBeans(mClockList);
               updateMultipleClock();
            }
         } else if (requestCode == 5) {
            // 0 is RESULT_CANCELED: no image was picked.
            if (resultCode == 0) {
               return;
            }
            // The crop output goes to a fixed file name that request 6, the delete icon and
            // onDestroy also use.
            cropPath = FileUtils.getNightPearlPath("nightpearlSettingsCrop.png");
            if (TextUtils.isEmpty(cropPath)) {
               LogUtil.error("StylePreviewActivity", "mPath is null");
               return;
            }
            Uri uri = FileUtils.getUriFromFile(context, cropPath);
            startCropActivity(intent.getData(), uri);
         } else if (requestCode == 6) {
            // The old photo is recycled before the cropped file is read in its place; the chartlet
            // preview, its tile, the buttons and the thumbnail are then refreshed.
            if (customBitmap != null && !customBitmap.isRecycled()) {
               this.customBitmap.recycle();
               this.customBitmap = null;
            }
            this.customBitmap = FileUtils.getCropPhotoBitmap("nightpearlSettingsCrop.png");
            LogUtil.debug("StylePreviewActivity", "mSelectedBitmap=" + cropPath + this.customBitmap);
            setClockChartlet(303);
            updateUserChartlet();
            updateButtonsForChartlet(303, chartletIndex);
            new PreviewRenderTask(selectedStyle).execute(new Void[0]);
         } else if (7 == requestCode && customText2 != null) {
            try {
               // Request 7 is only handled while the custom text view exists; a failed read keeps
               // the old text.
               customText = intent.getStringExtra("default_text");
            } catch (Exception e) {
               LogUtil.error("StylePreviewActivity", "mCustomTextInputText getStringExtra error");
            }
            customText2.setDisplayText(customText);
            // Same right-to-left warning as the layout list gives for vertical layouts.
            if (textType > 2 && !CustomTextUtils.isMainlandRegion() && CustomTextUtils.containsRtlLetter(customText)) {
               WidgetUtils.showToast(context, context.getResources().getString(R.string.custom_text_unknown_string));
            }
            updatePreviewAndApplyButtonStatus(!isCustomTextEmpty());
            new PreviewRenderTask(305).execute(new Void[0]);
         }
      }
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if (isChecked) {
         if (DeviceUtils.isMaterialYou(context)) {
            privacyStatementDialogAgree.setTextColor(ColorUtils.getAccentColor(context));
         } else {
            privacyStatementDialogAgree.setTextColor(context.getColor(R.color.privacy_dialog_agree_color));
         }
         privacyStatementDialogAgree.setClickable(true);
      } else {
         privacyStatementDialogAgree.setTextColor(context.getColor(R.color.privacy_dialog_disagree_color));
         privacyStatementDialogAgree.setClickable(false);
      }
   }

   @Override
   public void onClick(View view) {
      LogUtil.info("StylePreviewActivity", "onClick v = " + view);
      if (view.getId() == R.id.iv_back) {
         finish();
      } else if (view.getId() == R.id.bkg_button) {
         if (!isViewVisible(bkgSelector)) {
            hideAllSelectors();
            setBkgSelectorVisible(true, true);
         } else {
            setBkgSelectorVisible(false, true);
         }
         // The stored background value is mapped to a tile: a value at position p of
         // ClockConfig.bkgIndexes, for p from 0 to 9, marks tile p + 1, so position 2 marks tile
         // 3; anything else marks tile 0.
         int index = indexOf(ClockConfig.activeLayoutIds, this.selectedStyle);
         int bkg = index >= 0 ? backgroundsByStyle[index] : 0;
         int bkgIndex = indexOf(ClockConfig.bkgIndexes, bkg);
         if (bkgIndex >= 0 && bkgIndex <= 9) {
            setCheckedBackground(bkgIndex + 1);
         } else {
            setCheckedBackground(0);
         }
      } else if (view.getId() == R.id.location_button) {
         if (!isViewVisible(locationSelector)) {
            hideAllSelectors();
            setLocationSelectorVisible(true, true);
         } else {
            setLocationSelectorVisible(false, true);
         }
         // Edge clocks 301 and 302 mark their own positions; every other style marks the shared
         // one.
         int style = this.selectedStyle;
         if (style == 301) {
            setCheckedLocation(location301);
         } else if (style == 302) {
            setCheckedLocation(location302);
         } else {
            setCheckedLocation(location);
         }
      } else if (view.getId() == R.id.color_button) {
         if (!isViewVisible(colorSelector)) {
            hideAllSelectors();
            setColorSelectorVisible(true, true);
         } else {
            setColorSelectorVisible(false, true);
         }
         // Only classic styles have a colour slot; for others the marks stay as they were.
         int index = indexOf(ClockConfig.activeLayoutIds, this.selectedStyle);
         if (index >= 0) {
            setCheckedColor(colorsByStyle[index]);
         }
      } else if (view.getId() == R.id.dial_button) {
         if (!isViewVisible(dialSelector)) {
            hideAllSelectors();
            setDialSelectorVisible(true, true);
         } else {
            setDialSelectorVisible(false, true);
         }
         // The dial and chartlet marks follow the shared values, whatever style is selected.
         setCheckedDial(dialId);
      } else if (view.getId() == R.id.chartlet_button) {
         if (!isViewVisible(chartletSelector)) {
            hideAllSelectors();
            setChartletSelectorVisible(true, true);
         } else {
            setChartletSelectorVisible(false, true);
         }
         setCheckedChartlet(chartletIndex);
      } else if (view.getId() == R.id.type_button) {
         if (!isViewVisible(typeSelector)) {
            hideAllSelectors();
            setTypeSelectorVisible(true, true);
         } else {
            setTypeSelectorVisible(false, true);
         }
      } else if (view.getId() == R.id.style_button) {
         if (!isViewVisible(styleSelector)) {
            hideAllSelectors();
            setStyleSelectorVisible(true, true);
         } else {
            setStyleSelectorVisible(false, true);
         }
      } else if (view.getId() == R.id.layout_button) {
         if (!isViewVisible(digitalSelector)) {
            hideAllSelectors();
            setDigitalSelectorVisible(true, true);
         } else {
            setDigitalSelectorVisible(false, true);
         }
         setCheckedDigital(digitalId);
      } else if (view.getId() == R.id.preview_button) {
         // Taps less than 400 ms after the last debounced tap are dropped.
         long currentTimeMillis = System.currentTimeMillis();
         if (currentTimeMillis - this.lastClickTime < 400L) {
            return;
         }
         this.lastClickTime = currentTimeMillis;
         Intent intent = new Intent(context, ClockStylePreview.class);
         // The style id goes as a string; the option extras below are added only for classic
         // styles, and the custom text extras only for 305.
         intent.putExtra("id", "" + this.selectedStyle);
         intent.putExtra("from", 3);
         Gson gson = new Gson();
         int index = indexOf(ClockConfig.activeLayoutIds, this.selectedStyle);
         if (index >= 0) {
            intent.putExtra("bkg", backgroundsByStyle[index]);
            intent.putExtra("color", colorsByStyle[index]);
            int style = this.selectedStyle;
            if (style == 301) {
               intent.putExtra("position", location301);
            } else if (style == 302) {
               intent.putExtra("position", location302);
            } else {
               intent.putExtra("position", location);
            }
            intent.putExtra("dial", dialId);
            intent.putExtra("digital", digitalId);
            intent.putExtra("chartlet", chartletIndex);
            // The world clock list travels as JSON built with Gson.
            intent.putExtra("clockList", gson.toJson(mClockList));
            if (this.selectedStyle == 305) {
               intent.putExtra("input_text", customText);
               intent.putExtra("text_type", textType);
               intent.putExtra("text_size", textSize);
               intent.putExtra("text_width", textWidth);
            }
         }
         try {
            context.startActivity(intent);
         } catch (Exception e) {
            LogUtil.error("StylePreviewActivity", "  start error: " + e);
         }
      } else if (view.getId() == R.id.apply_button) {
         // The consent flag is read fresh on each tap; only style 311 needs it, and without it the
         // dialog opens instead of applying.
         boolean agreed = havePrivacy = SettingsUtils.isPermissionStatementAgreed(context);
         if (this.selectedStyle == 311 && !agreed) {
            startPrivacyStatementDialog();
         } else {
            applySelectedStyle();
         }
      } else if (view == clickZone) {
         // Same 400 ms debounce as the preview button, sharing its timestamp.
         long currentTimeMillis = System.currentTimeMillis();
         if (currentTimeMillis - this.lastClickTime < 400L) {
            return;
         }
         this.lastClickTime = currentTimeMillis;
         setBkgSelectorVisible(false, true);
         setColorSelectorVisible(false, true);
         setDialSelectorVisible(false, true);
         setChartletSelectorVisible(false, true);
         setTypeSelectorVisible(false, true);
         setStyleSelectorVisible(false, true);
         setDigitalSelectorVisible(false, true);
         setLocationSelectorVisible(false, true);
      } else if (view == deleteUserDefinedIcon) {
         // Deleting the photo recycles it and removes the crop file, then refreshes the chartlet
         // preview, its tile, the buttons and the style 303 thumbnail.
         if (customBitmap != null) {
            customBitmap.recycle();
            this.customBitmap = null;
         }
         FileUtils.deleteNightPearlFile("nightpearlSettingsCrop.png");
         setClockChartlet(303);
         updateUserChartlet();
         updateButtonsForChartlet(303, chartletIndex);
         new PreviewRenderTask(303).execute(new Void[0]);
      } else if (view.getId() == R.id.classic_style_button) {
         long currentTimeMillis = System.currentTimeMillis();
         // A tab switches only when it isn't already showing and 400 ms have passed since the last
         // debounced tap.
         if (this.currentTab != this.classicTab && currentTimeMillis - this.lastClickTime >= 400L) {
            this.lastClickTime = currentTimeMillis;
            this.currentTab = this.classicTab;
            updateStyleTab();
         }
      } else if (view.getId() == R.id.personal_style_button) {
         long currentTimeMillis = System.currentTimeMillis();
         if (this.currentTab != this.personalTab && currentTimeMillis - this.lastClickTime >= 400L) {
            this.lastClickTime = currentTimeMillis;
            this.currentTab = this.personalTab;
            updateStyleTab();
         }
      } else if (view == privacyStatementDialogAgree) {
         // Agreeing records consent in settings, closes the dialog, notifies
         // PrivacyAgreementHandler and applies the selected style.
         havePrivacy = true;
         SettingsUtils.setPermissionStatementAgreeState(context, 1);
         privacyDialog.dismiss();
         PrivacyAgreementHandler.getInstance().onAgreed();
         applySelectedStyle();
      } else if (view == privacyStatementDialogDisagree) {
         privacyDialog.dismiss();
      }
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      DeviceUtils.getInstance().setupActivity(this);
      setContentView(R.layout.activity_style_preview);
      context = this;
      init();
      registerTimeReceiver();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      releaseDynamicEffect();
      if (senseClock != null) {
         senseClock.release();
      }
      if (dynamicSenseClock != null) {
         dynamicSenseClock.onDestroy();
      }
      if (dynamicClock != null) {
         dynamicClock.destroyAnimation();
      }
      if (atomClock != null) {
         atomClock.destroyAnimation();
      }
      if (cowClock != null) {
         cowClock.destroyAnimation();
      }
      Bitmap bitmap = PrefsUtils.getSelectedPhoto(applyClockStyle);
      if (bitmap != null) {
         FileUtils.saveBitmap(bitmap, "nightpearlSettingsCrop.png");
      } else {
         FileUtils.deleteNightPearlFile("nightpearlSettingsCrop.png");
      }
      if (customBitmap != null) {
         customBitmap.recycle();
         this.customBitmap = null;
      }
      if (bitmap != null) {
         bitmap.recycle();
      }
      unregisterTimeReceiver();
   }

   @Override
   protected void onPause() {
      super.onPause();
      pauseAnimation();
      if (senseClock != null) {
         senseClock.onPause();
      }
      if (dynamicSenseClock != null) {
         dynamicSenseClock.onPause();
      }
      if (dynamicClock != null) {
         dynamicClock.onPause();
      }
      if (atomClock != null) {
         atomClock.pauseAnimation();
      }
      if (cowClock != null) {
         cowClock.pauseAnimation();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      updateClock(this.selectedStyle);
      refreshStylePreviews();
      refreshDigitalPreviews();
      int style = this.selectedStyle;
      if (style == 306) {
         senseClock.onResume();
      } else if (style == 311) {
         dynamicSenseClock.onResume();
      } else if (style == 703) {
         dynamicClock.onResume();
      } else if (style == 704) {
         atomClock.enterAnimation();
      } else if (style == 705) {
         cowClock.enterAnimation();
      } else if (style == 320) {
         planetClock.enterAnimation();
      } else if (style == 321) {
         fishTail.resume();
      } else if (style == 322) {
         groundGlass.resume();
      }
      resumeAnimation();
   }

   @Override
   protected void onStart() {
      super.onStart();
      ClockController.getInstance(getApplicationContext()).addListener(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.nightpearl.CITY_PICKER");
      LocalBroadcastManager.getInstance(context).registerReceiver(mCityPickerReceiver, filter);
   }

   @Override
   protected void onStop() {
      super.onStop();
      ClockController.getInstance(getApplicationContext()).removeListener(this);
      if (mCityPickerReceiver != null) {
         LocalBroadcastManager.getInstance(context).unregisterReceiver(mCityPickerReceiver);
      }
   }

   // Linear membership test with the same result as indexOf(values, value) >= 0.
   public boolean contains(int[] values, int value) {
      boolean found = false;
      for (int i = 0; i < values.length; i++) {
         if (value == values[i]) {
            found = true;
            break;
         }
      }
      return found;
   }

   // Shrinks the panel area to 0.85 and fades it out around the triangle tip, then hides the given
   // panel and the triangle and resets the scale. Alpha is left at 0, which the enter animation
   // starts from anyway; the fade ends 50 ms before the shrink.
   public void selectorViewExitAnimation(final View selector) {
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(selectorLayout, "scaleX", new float[]{1.0F, 0.85F});
      Animator scaleYAnimator = ObjectAnimator.ofFloat(selectorLayout, "scaleY", new float[]{1.0F, 0.85F});
      selectorLayout.setPivotX(selectorOffset + selectorTriangle.getWidth() / 2);
      View layout = selectorLayout;
      layout.setPivotY(DimensUtils.dipToPx(this.context, layout.getHeight() + selectorTriangle.getHeight()));
      ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(selectorLayout, "alpha", new float[]{1.0F, 0.0F});
      PathInterpolator interpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
      scaleXAnimator.setInterpolator(interpolator);
      scaleYAnimator.setInterpolator(interpolator);
      alphaAnimator.setInterpolator(interpolator);
      scaleXAnimator.setDuration(250L);
      scaleYAnimator.setDuration(250L);
      alphaAnimator.setDuration(200L);
      AnimatorSet set = new AnimatorSet();
      set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
      set.start();
      set.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationCancel(Animator animator) {
         }

         @Override
         public void onAnimationEnd(Animator animator) {
            selector.setVisibility(View.GONE);
            StylePreviewActivity.this.selectorTriangle.setVisibility(View.INVISIBLE);
            StylePreviewActivity.this.selectorLayout.setScaleX(1.0F);
            StylePreviewActivity.this.selectorLayout.setScaleY(1.0F);
         }

         @Override
         public void onAnimationRepeat(Animator animator) {
         }

         @Override
         public void onAnimationStart(Animator animator) {
         }
      });
   }

   // For 700-702 and pattern 4 online styles it sets stopAnimation, stops the frame view and
   // removes any queued 1001 or 1002, so no pass restarts while paused; a pattern 4 online view is
   // paused as well.
   public void pauseAnimation() {
      int style = this.selectedStyle;
      if (style >= 700 && style <= 702 || style >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
         LogUtil.debug("StylePreviewActivity", "pauseAnimation");
         stopAnimation = true;
         if (sequentialFrame != null) {
            sequentialFrame.stop();
         }
         if (uiHandler.hasMessages(1002)) {
            uiHandler.removeMessages(1002);
         }
         if (uiHandler.hasMessages(1001)) {
            uiHandler.removeMessages(1001);
         }
      }
      if (this.selectedStyle >= 1000 && AodConfigUtils.getOnlineAODPattern(0) == 4) {
         if (customOnlineView != null) {
            customOnlineView.pauseAnimation();
         }
      }
   }

   // Grows the panel area from 0.85 and fades it in over 300 ms around the triangle tip, starting
   // from the values the exit animation leaves.
   public void selectorViewEnterAnimation() {
      Animator scaleXAnimator = ObjectAnimator.ofFloat(selectorLayout, "scaleX", new float[]{0.85F, 1.0F});
      Animator scaleYAnimator = ObjectAnimator.ofFloat(selectorLayout, "scaleY", new float[]{0.85F, 1.0F});
      selectorLayout.setPivotX(selectorOffset + selectorTriangle.getWidth() / 2);
      View layout = selectorLayout;
      layout.setPivotY(DimensUtils.dipToPx(context, layout.getHeight() + selectorTriangle.getHeight()));
      Animator alphaAnimator = ObjectAnimator.ofFloat(selectorLayout, "alpha", new float[]{0.0F, 1.0F});
      PathInterpolator scaleInterpolator = new PathInterpolator(0.17F, 0.11F, 0.36F, 1.0F);
      PathInterpolator alphaInterpolator = new PathInterpolator(0.17F, 0.17F, 0.25F, 1.0F);
      scaleXAnimator.setInterpolator(scaleInterpolator);
      scaleYAnimator.setInterpolator(scaleInterpolator);
      alphaAnimator.setInterpolator(alphaInterpolator);
      AnimatorSet set = new AnimatorSet();
      set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
      set.setDuration(300L);
      set.start();
   }

   // Turns the end of each frame pass into the fade step of the loop and clears the image when a
   // pass starts. The loop runs: pass, 1 s hold, 500 ms fade (message 1002), 500 ms gap, next pass
   // (message 1001).
   private class PreviewFrameListener implements SequentialFrameView.AnimationListener {
      private WeakReference weakActivity;

      PreviewFrameListener(WeakReference weakActivity) {
         this.weakActivity = weakActivity;
      }

      @Override
      public void onStop2() {
         StylePreviewActivity activity = (StylePreviewActivity) this.weakActivity.get();
         LogUtil.debug("StylePreviewActivity", " onSequentialFrameAnimationEnd:mStopAnimation=" + StylePreviewActivity.this.stopAnimation
               + ", activity=" + activity);
         // At the end of a pass the frame view shows a fixed final frame for the style, so the
         // hold and fade have an image.
         if (activity != null && StylePreviewActivity.this.sequentialFrame != null) {
            if (StylePreviewActivity.this.selectedStyle == 700) {
               StylePreviewActivity.this.sequentialFrame.setImageResource(R.drawable.dynamic_bkg_anim1_35);
            } else if (StylePreviewActivity.this.selectedStyle == 701) {
               StylePreviewActivity.this.sequentialFrame.setImageResource(R.drawable.dynamic_bkg_anim2_35);
            } else if (StylePreviewActivity.this.selectedStyle == 702) {
               StylePreviewActivity.this.sequentialFrame.setImageResource(R.drawable.dynamic_bkg_anim3_43);
            }
         }
         // While running the fade is queued after a 1 s hold; when stopped it is queued at once,
         // and exitDynamicEffect then skips the restart.
         if (!StylePreviewActivity.this.stopAnimation) {
            StylePreviewActivity.this.uiHandler.sendEmptyMessageDelayed(1002, 1000L);
         } else {
            StylePreviewActivity.this.uiHandler.sendEmptyMessage(1002);
         }
      }

      @Override
      public void onStart2() {
         if ((StylePreviewActivity) this.weakActivity.get() != null) {
            LogUtil.debug("StylePreviewActivity", "onSequentialFrameAnimationStart");
            if (StylePreviewActivity.this.sequentialFrame != null) {
               // A new pass starts from an empty image so no stale frame shows before its first
               // frame.
               StylePreviewActivity.this.sequentialFrame.setImageDrawable(null);
            }
         }
      }
   }

   // Receives the local city picker broadcast and opens the city search with its request code; a
   // missing code gives -1, and Android returns no result for a negative request code.
   private class CityPickerReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null) {
            try {
               int requestCode = intent.getIntExtra("requestCode", -1);
               StylePreviewActivity.this.startCityPickerActivity(requestCode);
            } catch (Exception e) {
               LogUtil.logThrowable("StylePreviewActivity", e);
            }
         }
      }
   }

   // Used by the add icon and chartlet frame of style 303; it opens the picker only while the
   // photo chartlet is selected.
   private class UserChartletClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         LogUtil.info("StylePreviewActivity", "UserDefinedChartletListener   " + view.toString());
         if (StylePreviewActivity.this.chartletIndex == 0) {
            StylePreviewActivity.this.onUserChartletClick();
         }
      }
   }

   // Renders the thumbnail of one style off the main thread and stores it on that style's selector
   // item. The list position is found on the UI thread when the task is created; the render reads
   // the activity's option fields as they are when the background work runs.
   private class PreviewRenderTask extends AsyncTask {
      int listIndex = -1;
      int styleId;

      public PreviewRenderTask(int styleId) {
         this.styleId = styleId;
         // Classic styles are searched in classicItems, others in personalItems; a style in
         // neither keeps listIndex -1 and its bitmap is dropped.
         if (StylePreviewActivity.this.contains(ClockConfig.activeLayoutIds, this.styleId)) {
            for (int i = 0; i < StylePreviewActivity.this.classicItems.size(); i++) {
               if (styleId == ((ClockSelectorItemBean) StylePreviewActivity.this.classicItems.get(i)).getStyleId()) {
                  this.listIndex = i;
                  return;
               }
            }
            return;
         }
         for (int i = 0; i < StylePreviewActivity.this.personalItems.size(); i++) {
            if (styleId == ((ClockSelectorItemBean) StylePreviewActivity.this.personalItems.get(i)).getStyleId()) {
               this.listIndex = i;
               break;
            }
         }
      }

      protected Bitmap renderPreview(Void... params) {
         if (StylePreviewActivity.this.contains(ClockConfig.activeLayoutIds, this.styleId)) {
            int bkg;
            int colorValue;
            // listIndex doubles as the per-style array index, valid because classicItems is built
            // in activeLayoutIds order; an invalid index falls back to background 1 and colour 1.
            if (this.listIndex >= 0 && this.listIndex < ClockConfig.activeLayoutIds.length) {
               bkg = StylePreviewActivity.this.backgroundsByStyle[this.listIndex];
               colorValue = StylePreviewActivity.this.colorsByStyle[this.listIndex];
            } else {
               bkg = 1;
               colorValue = 1;
            }
            // Edge clocks use their own positions and every other style the shared one, as in the
            // preview extras.
            int locationValue = this.styleId == 301 ? StylePreviewActivity.this.location301
                  : this.styleId == 302 ? StylePreviewActivity.this.location302 : StylePreviewActivity.this.location;
            int dial = StylePreviewActivity.this.dialId;
            int chartlet = StylePreviewActivity.this.chartletIndex;
            int digital = StylePreviewActivity.this.digitalId;
            if (this.styleId == 303 && StylePreviewActivity.this.chartletIndex == 0) {
               StylePreviewActivity.this.hasCustomBitmap();
            }
            // The repository's bean gets a settings bean if it has none, then carries every option
            // of the preview into the renderer.
            ClockStyleBean bean = ClockStyleRepository.getClockStyle(this.styleId, false);
            StyleTypeValueSettingsBean settingsBean = bean.getSettingsBean();
            if (settingsBean == null) {
               settingsBean = new StyleTypeValueSettingsBean();
               bean.setSettingsBean(settingsBean);
            }
            if (this.styleId == 305) {
               settingsBean.setInputText(StylePreviewActivity.this.customText);
               settingsBean.setLayout(StylePreviewActivity.this.textType);
               settingsBean.setTextSize(StylePreviewActivity.this.textSize);
               settingsBean.setTextWidth(StylePreviewActivity.this.textWidth);
            }
            settingsBean.setColor(colorValue);
            settingsBean.setBackground(bkg);
            settingsBean.setDigital(digital);
            settingsBean.setDial(dial);
            settingsBean.setChartlet(chartlet);
            settingsBean.setLocation(locationValue);
            settingsBean.setMultipleClockList(StylePreviewActivity.this.mClockList);
            return BitmapUtils.createBitmapWithStyle(this.styleId, bean, 0, 3);
         }
         // Non-classic styles render with no settings bean.
         return BitmapUtils.createBitmapWithStyle(this.styleId, (ClockStyleBean) null, 0, 3);
      }

      /**
       * Runs on the UI thread: the bitmap goes onto the item and the adapter redraws.
       */
      protected void showPreview(Bitmap bitmap) {
         if (StylePreviewActivity.this.contains(ClockConfig.activeLayoutIds, this.styleId)) {
            if (this.listIndex >= 0 && this.listIndex < StylePreviewActivity.this.classicItems.size()) {
               LogUtil.info("StylePreviewActivity", "onPostExecute  SHOW_CLASSIC_STYLE_TAB");
               ((ClockSelectorItemBean) StylePreviewActivity.this.classicItems.get(this.listIndex)).setStyleBitmap(bitmap);
               StylePreviewActivity.this.classicAdapter.notifyDataSetChanged();
            }
         } else if (this.listIndex >= 0 && this.listIndex < StylePreviewActivity.this.personalItems.size()) {
            ((ClockSelectorItemBean) StylePreviewActivity.this.personalItems.get(this.listIndex)).setStyleBitmap(bitmap);
            StylePreviewActivity.this.personalAdapter.notifyDataSetChanged();
         }
      }

      @Override
      protected Object doInBackground(Object[] params) {
         return this.renderPreview((Void[]) params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showPreview((Bitmap) result);
      }
   }

   // Selects a style from the visible tab's list. The background and colour fields are reloaded
   // from prefs on every tap; only a different style rebuilds the preview, applies its options,
   // closes all panels, sets the option buttons and resets panel scroll.
   private class ClockSelectorItemClickListener implements ClockSelectorAdapter.OnItemClickListener {
      @Override
      public void onItemClick(int position) {
         int previousStyle = StylePreviewActivity.this.selectedStyle;
         ClockSelectorItemBean bean = StylePreviewActivity.this.currentTab == StylePreviewActivity.this.classicTab
               ? (ClockSelectorItemBean) StylePreviewActivity.this.classicItems.get(position)
               : (ClockSelectorItemBean) StylePreviewActivity.this.personalItems.get(position);
         StylePreviewActivity.this.selectedStyle = bean.getStyleId();
         LogUtil.info("StylePreviewActivity", "ClockSelectorItemClickListener selected style = " + StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.background = PrefsUtils.getBackground(StylePreviewActivity.this.context, StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.color = PrefsUtils.getColor(StylePreviewActivity.this.context, StylePreviewActivity.this.selectedStyle);
         if (previousStyle != StylePreviewActivity.this.selectedStyle) {
            StylePreviewActivity.this.initClock(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.updateSelectedStyle(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.setClockBackground(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.setClockColor(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.setClockDial(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.setClockChartlet(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.setBkgSelectorVisible(false, true);
            StylePreviewActivity.this.setColorSelectorVisible(false, true);
            StylePreviewActivity.this.setDialSelectorVisible(false, true);
            StylePreviewActivity.this.setDigitalSelectorVisible(false, true);
            StylePreviewActivity.this.setChartletSelectorVisible(false, true);
            StylePreviewActivity.this.setTypeSelectorVisible(false, true);
            StylePreviewActivity.this.setStyleSelectorVisible(false, true);
            StylePreviewActivity.this.setLocationSelectorVisible(false, true);
            StylePreviewActivity.this.initBkgColorButton(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.resetSelectorScroll();
         }
      }
   }

   // Tile 0 sets background 1 and tile i sets ClockConfig.bkgIndexes[i - 1]; the value is stored
   // in the selected style's slot, when it has one, before the marks, preview and thumbnail
   // update.
   private class BackgroundClickListener implements View.OnClickListener {
      /**
       * Last tile picked, which stays marked if a tap matches no tile.
       */
      int selectedIndex = 0;

      @Override
      public void onClick(View view) {
         for (int i = 0; i < 11; i++) {
            if (i == 0 && view == StylePreviewActivity.this.bkgIcons[0]) {
               StylePreviewActivity.this.background = 1;
               this.selectedIndex = 0;
               break;
            }
            if (i >= 1 && view == StylePreviewActivity.this.bkgIcons[i]) {
               StylePreviewActivity.this.background = ClockConfig.bkgIndexes[i - 1];
               this.selectedIndex = i;
               break;
            }
         }
         int index = StylePreviewActivity.this.indexOf(ClockConfig.activeLayoutIds, StylePreviewActivity.this.selectedStyle);
         if (index >= 0) {
            StylePreviewActivity.this.backgroundsByStyle[index] = StylePreviewActivity.this.background;
         }
         LogUtil.info("StylePreviewActivity", "bkg is selected  mBackground=" + StylePreviewActivity.this.background
               + " mSelectedStyleId=" + StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.setCheckedBackground(this.selectedIndex);
         StylePreviewActivity.this.setClockBackground(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
      }
   }

   // Maps the tapped tile to its dial id through ClockConfig.dayIds; a tap that matches no tile
   // reuses the previous index.
   private class DialClickListener implements View.OnClickListener {
      int selectedIndex = 0;

      @Override
      public void onClick(View view) {
         int count = ClockConfig.dayCount;
         for (int i = 0; i < count; i++) {
            if (view == StylePreviewActivity.this.dialLayouts[i]) {
               this.selectedIndex = i;
               break;
            }
         }
         StylePreviewActivity.this.dialId = ClockConfig.dayIds[this.selectedIndex];
         LogUtil.info("StylePreviewActivity", "dial is selected  mDial=" + StylePreviewActivity.this.dialId
               + " mSelectedStyleId=" + StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.setCheckedDial(StylePreviewActivity.this.dialId);
         StylePreviewActivity.this.setClockDial(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
      }
   }

   // Picks the digit layout id from ClockConfig.sampleIds, then rebuilds the preview, because the
   // style 309 layout itself depends on it.
   private class DigitalClickListener implements View.OnClickListener {
      int selectedIndex = 0;

      @Override
      public void onClick(View view) {
         for (int i = 0; i < ClockConfig.sampleCount; i++) {
            if (view == StylePreviewActivity.this.digitalLayouts[i]) {
               this.selectedIndex = i;
               break;
            }
         }
         StylePreviewActivity.this.digitalId = ClockConfig.sampleIds[this.selectedIndex];
         LogUtil.info("StylePreviewActivity", "digital is selected  mDigital=" + StylePreviewActivity.this.digitalId
               + " mSelectedStyleId=" + StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.setCheckedDigital(StylePreviewActivity.this.digitalId);
         StylePreviewActivity.this.initClock(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.setClockBackground(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.setClockColor(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
      }
   }

   // The left tile sets position 0 and any other view 1, written to the field of the selected
   // style (301, 302 or the shared one); the preview is rebuilt since positions are read when the
   // clock view is created.
   private class LocationClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         int locationIndex;
         if (view == StylePreviewActivity.this.leftLayout) {
            if (StylePreviewActivity.this.selectedStyle == 301) {
               StylePreviewActivity.this.location301 = 0;
            } else if (StylePreviewActivity.this.selectedStyle == 302) {
               StylePreviewActivity.this.location302 = 0;
            } else {
               StylePreviewActivity.this.location = 0;
            }
            locationIndex = 0;
         } else {
            locationIndex = 1;
            if (StylePreviewActivity.this.selectedStyle == 301) {
               StylePreviewActivity.this.location301 = 1;
            } else if (StylePreviewActivity.this.selectedStyle == 302) {
               StylePreviewActivity.this.location302 = 1;
            } else {
               StylePreviewActivity.this.location = 1;
            }
         }
         LogUtil.info("StylePreviewActivity", "selected location " + StylePreviewActivity.this.selectedStyle + "  " + locationIndex);
         StylePreviewActivity.this.setCheckedLocation(locationIndex);
         StylePreviewActivity.this.reloadClock();
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
      }
   }

   // The user photo tile sets chartlet 0 and any other tile the id in its activeSlotIds slot; the
   // buttons are rechecked because the photo chartlet needs a photo.
   private class ChartletClickListener implements View.OnClickListener {
      int selectedIndex = 0;

      @Override
      public void onClick(View view) {
         if (view != StylePreviewActivity.this.userChartletLayout) {
            int count = ClockConfig.activeSlotCount;
            for (int i = 0; i < count; i++) {
               if (view == StylePreviewActivity.this.chartletLayouts[i]) {
                  this.selectedIndex = i;
                  break;
               }
            }
            StylePreviewActivity.this.chartletIndex = ClockConfig.activeSlotIds[this.selectedIndex];
         } else {
            StylePreviewActivity.this.chartletIndex = 0;
         }
         LogUtil.info("StylePreviewActivity", "chartlet is selected  mChartlet=" + StylePreviewActivity.this.chartletIndex
               + " mSelectedStyleId=" + StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.setCheckedChartlet(StylePreviewActivity.this.chartletIndex);
         StylePreviewActivity.this.setClockChartlet(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
         StylePreviewActivity.this.updateButtonsForChartlet(StylePreviewActivity.this.selectedStyle, StylePreviewActivity.this.chartletIndex);
      }
   }

   // The swatch position plus one becomes the colour, so the fifth swatch gives 5; it is stored in
   // the selected style's classic slot, if any.
   private class ColorClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         for (int i = 0; i < 14; i++) {
            if (view == StylePreviewActivity.this.colorIcons[i]) {
               StylePreviewActivity.this.color = i + 1;
               break;
            }
         }
         int index = StylePreviewActivity.this.indexOf(ClockConfig.activeLayoutIds, StylePreviewActivity.this.selectedStyle);
         if (index >= 0) {
            StylePreviewActivity.this.colorsByStyle[index] = StylePreviewActivity.this.color;
         }
         StylePreviewActivity.this.setCheckedColor(StylePreviewActivity.this.color);
         StylePreviewActivity.this.setClockColor(StylePreviewActivity.this.selectedStyle);
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
      }
   }

   // Width bar: progress is the stroke level itself; the thumbnail renders only when the drag
   // ends.
   private class CustomTextListener implements SeekBar.OnSeekBarChangeListener {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
         LogUtil.debug("StylePreviewActivity", "onProgressChanged progress = " + progress);
         StylePreviewActivity.this.textWidth = progress;
         if (StylePreviewActivity.this.customText2 != null) {
            StylePreviewActivity.this.customText2.setStrokeLevel(progress);
         }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
         LogUtil.debug("StylePreviewActivity", "onStopTrackingTouch");
         StylePreviewActivity.this.new PreviewRenderTask(StylePreviewActivity.this.selectedStyle).execute(new Void[0]);
      }
   }

   // Renders one style 309 image per digit layout sample in the background and puts them on the
   // panel tiles; the bitmaps travel in a field rather than the return value.
   private class DigitalPreviewTask extends AsyncTask {
      Bitmap[] digitBitmaps = new Bitmap[ClockConfig.sampleCount];

      public DigitalPreviewTask() {
      }

      protected Bitmap renderDigitPreviews(Void... params) {
         for (int i = 0; i < ClockConfig.sampleCount; i++) {
            // The bean is fetched again for each sample and only its digit layout is set before
            // rendering.
            ClockStyleBean bean = ClockStyleRepository.getClockStyle(309, false);
            StyleTypeValueSettingsBean settingsBean = bean.getSettingsBean();
            if (settingsBean == null) {
               settingsBean = new StyleTypeValueSettingsBean();
               bean.setSettingsBean(settingsBean);
            }
            settingsBean.setDigital(ClockConfig.sampleIds[i]);
            this.digitBitmaps[i] = BitmapUtils.createBitmapWithStyle(309, bean, 0, 5);
         }
         return null;
      }

      protected void showDigitPreviews(Bitmap bitmap) {
         for (int i = 0; i < ClockConfig.sampleCount; i++) {
            StylePreviewActivity.this.digitalPreviews[i].setImageBitmap(this.digitBitmaps[i]);
         }
      }

      @Override
      protected Object doInBackground(Object[] params) {
         return this.renderDigitPreviews((Void[]) params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.showDigitPreviews((Bitmap) result);
      }
   }

   // On the minute tick or a time zone change, once init has finished, refreshes the live clock,
   // every thumbnail and the digit samples.
   private class TimeTickReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         LogUtil.debug("StylePreviewActivity", "UpdateTimeReceiver " + action);
         if (("android.intent.action.TIME_TICK".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action))
               && StylePreviewActivity.this.isInited) {
            StylePreviewActivity.this.updateClock(StylePreviewActivity.this.selectedStyle);
            StylePreviewActivity.this.refreshStylePreviews();
            StylePreviewActivity.this.refreshDigitalPreviews();
         }
      }
   }
}
