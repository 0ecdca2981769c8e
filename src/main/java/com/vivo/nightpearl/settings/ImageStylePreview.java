/*
 * Shows a full-screen preview of one screen-off reminder style, chosen by the "id" string extra,
 * and lets the user adjust and save it. onCreate restores saved settings into fields before
 * buildPreviewLayout inflates the views, and the tap, popup and result handlers then read and
 * change those same fields. The background style takes a gallery photo, crops it square and draws
 * one of six frames over it; the collection style edits words, font, color and orientation. Taps
 * toggle between full-screen and the controls. Save runs applyStyle, which may ask for a screen,
 * then saveStyleToScreen persists everything and finishes.
 */
package com.vivo.nightpearl.settings;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.app.VivoContextListDialog;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.BkgImageView;
import com.vivo.nightpearl.view.ColorView;
import com.vivo.nightpearl.view.FontView;
import com.vivo.nightpearl.view.WordsLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Which view fields get assigned depends on mStyleId: mOriginalImage for every style except
 * collection; mImageFrameLayout, mFrameImage and mDeleteImage for styles other than tag and
 * collection; mPhotoFramePopup only for background; mWordsContainer, mWordsView, the orientation
 * icons, mGestureDetector, mWordEditPopup and mTypefaceList only for collection.
 */
public class ImageStylePreview extends Activity {

    private static final String TAG = "ImageStylePreview";

    /**
     * Style ids as carried in the "id" extra. The tag style uses its own layout with one fixed
     * picture, the background style frames a user photo, and the collection style shows editable
     * words; ids 9 to 18 show fixed pictures in the shared image layout.
     */
    private static final int TAG_STYLE = 19;
    private static final int BACKGROUND_STYLE = 20;
    private static final int COLLECTION_STYLE = 21;

    /**
     * Screen selectors handed unchanged to SettingsUtils, PrefsUtils and FileUtils to address the
     * front or back display.
     */
    private static final int SCREEN_FRONT = 0;
    private static final int SCREEN_BACK = 4096;

    /**
     * Indexed by font id: onCreate opens FONT_PATHS[mCurrentFontId], and initFontListView labels
     * the i-th loaded typeface with FONT_NAME_IDS[i], so both arrays must keep the same length and
     * order. loadTypefaces skips files that do not exist, so list positions match these indices
     * only when every file is present.
     */
    private static final String[] FONT_PATHS = new String[] {
        "/system/fonts/DroidSansFallbackBBK.ttf",
        "/system/fonts/Roboto-Regular.ttf"
    };

    private static final int[] FONT_NAME_IDS = new int[] {
        R.string.remind_default_font, R.string.remind_roboto_regular_font,
    };

    private View mStyleView;
    private TextView mStyleNameView;
    private TextView mSaveView;
    private ImageView mBackView;

    /**
     * Bottom popups; only the one for the current style is created, and it is placed inside
     * mPopupContainer on top of the transparent mPopupTouchArea strip.
     */
    private View mWordEditPopup;
    private View mPhotoFramePopup;
    private FrameLayout mPopupContainer;
    private View mPopupTouchArea;

    private RelativeLayout mWordsContainer;
    private WordsLayout mWordsView;

    private LinearLayout mTypefaceList;

    private RelativeLayout mRootLayout;

    private ImageView mOriginalImage;
    private FrameLayout mImageFrameLayout;
    private ImageView mFrameImage;
    private ImageView mHorizontalIcon;
    private ImageView mVerticalIcon;

    private ImageView mDeleteImage;
    /**
     * True while a user photo (saved earlier or freshly cropped) is in the preview; frame changes
     * and control toggles only swap in the default frame picture while this is false.
     */
    private boolean mShowDeleteImage;

    private Context mContext;
    private Intent mIntent;
    /**
     * Stays 9 when the "id" extra is missing or not a number.
     */
    private int mStyleId = 9;
    private String mPhotoPath;
    private View mDecorView;
    /**
     * Frame and color ids are 1-based; the matching thumbnail or swatch sits at index id minus 1.
     */
    private int mFrameId = 1;
    private int mColorId = 1;
    private BkgImageView[] mBackgroundViews;

    private static final int CHOOSE_PHOTO = 1;
    private static final int CROP_PHOTO = 2;
    private static final int CHANGE_TEXT = 3;
    /**
     * Time of the previous photo tap, used to ignore a second tap that comes within 200 ms.
     */
    private long mLastClickTime = 0;

    private ColorView[] mColorViews;
    private GestureDetector mGestureDetector;
    private boolean mIsVertical;
    private String mInputText;
    /**
     * Passed to the text input screen as the "dirty_flag" extra.
     */
    private boolean mIsTextDirty = true;
    /**
     * Hint shown when no custom text is saved; onCreate replaces empty saved text with it, and
     * saveStyleToScreen writes "" back while it is still shown.
     */
    private String mDefaultHint;
    private ArrayList<Typeface> mTypefaces;
    private Typeface mCurrentTypeface;
    private int mCurrentFontId = 0;
    private boolean mWordsClicked = false;
    /**
     * Font rows in list order, so a row's index equals its font id; selectFont looks rows up by
     * that index.
     */
    private final Vector<FontView> mFontItemViews = new Vector<FontView>();
    /**
     * Maps a font row's tag, which is its display name, back to its font id.
     */
    private HashMap<String, Integer> mFontName2Id = new HashMap<>();
    private boolean mNotifyTheme = false;

    /**
     * Last cropped photo decoded in onActivityResult; kept so it can be recycled when replaced or
     * when the photo is deleted.
     */
    private Bitmap mSelectedBitmap = null;

    /**
     * Kept so applyStyle does not open a second screen-choice dialog while one is showing.
     */
    private VivoContextListDialog mDialog;

    /**
     * Reads the style id, restores the saved settings the editable styles need, and only then
     * builds the layout, because buildPreviewLayout and the views it wires read those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = ImageStylePreview.this;
        mIntent = getIntent();
        try {
            // Integer.valueOf throws for a null or non-numeric extra, and the catch then falls
            // back to style 9.
            mStyleId = Integer.valueOf(mIntent.getStringExtra("id"));
        } catch (Exception e) {
            LogUtil.error(TAG, "ImageStylePreview get mImageStyle error");
            mStyleId = 9;
        }

        // Only the background and collection styles restore saved settings; every other style
        // shows a fixed preview.
        if (mStyleId == BACKGROUND_STYLE) {
            mFrameId = PrefsUtils.getSelectFrame(mContext);
            LogUtil.info(TAG, "mFrameId=" + mFrameId);
        } else if (mStyleId == COLLECTION_STYLE) {
            mCurrentFontId = PrefsUtils.getTypefaceId(mContext, mStyleId);
            // The stored font id indexes FONT_PATHS directly, so it must be 0 or 1 for this
            // lookup.
            mCurrentTypeface = Typeface.createFromFile(FONT_PATHS[mCurrentFontId]);
            mColorId = PrefsUtils.getColor(mContext, mStyleId);
            mIsVertical = PrefsUtils.getOrientation(mContext, mStyleId);
            mInputText = PrefsUtils.getInputText(mContext, mStyleId);
            LogUtil.info(TAG, "mId = " + mStyleId + ", mColor=" + mColorId + ", mCurrentFontId=" +  mCurrentFontId
                    + ", mInputText=" + mInputText + ", mIsVertical=" + mIsVertical);

            mDefaultHint = mContext.getResources().getString(R.string.remind_default_hint);
            // Empty saved text means no custom words were set, so the hint is shown in their
            // place.
            if (mInputText.equals("")) {
                mInputText = mDefaultHint;
            }
        }

        buildPreviewLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the six frame thumbnails from the popup in frame order, checks the saved frame, and
     * gives all six one shared listener that tells them apart by identity.
     */
    private void initBackgroundViews(View backgroundView) {
        mBackgroundViews = new BkgImageView[6];
        mBackgroundViews[0] = backgroundView.findViewById(R.id.iv_bkg1);
        mBackgroundViews[1] = backgroundView.findViewById(R.id.iv_bkg2);
        mBackgroundViews[2] = backgroundView.findViewById(R.id.iv_bkg3);
        mBackgroundViews[3] = backgroundView.findViewById(R.id.iv_bkg4);
        mBackgroundViews[4] = backgroundView.findViewById(R.id.iv_bkg5);
        mBackgroundViews[5] = backgroundView.findViewById(R.id.iv_bkg6);
        updateBackgroundChecks();
        View.OnClickListener backgroundClickListener = new BackgroundClickListener();
        for (int i = 0; i < mBackgroundViews.length; i++) {
            mBackgroundViews[i].setOnClickListener(backgroundClickListener);
        }
    }

    /**
     * Maps the tapped thumbnail to its 1-based frame id; for example the third thumbnail gives
     * frame 3. Without a user photo the placeholder picture is swapped for that frame's default so
     * picture and frame match; with one, only the frame overlay changes. The choice is persisted
     * only on save.
     */
    private class BackgroundClickListener implements View.OnClickListener {
        public void onClick(View view) {
            if (view == mBackgroundViews[0]) {
                mFrameId = 1;
            } else if (view == mBackgroundViews[1]) {
                mFrameId = 2;
            } else if (view == mBackgroundViews[2]) {
                mFrameId = 3;
            } else if (view == mBackgroundViews[3]) {
                mFrameId = 4;
            } else if (view == mBackgroundViews[4]) {
                mFrameId = 5;
            } else if (view == mBackgroundViews[5]) {
                mFrameId = 6;
            }
            updateBackgroundChecks();
            if (!mShowDeleteImage) {
                resetOriginalImage();
            }
            updateFrameImage();
        }
    }

    /**
     * Clears all six checks, then checks the one for mFrameId; an id outside 1 to 6 leaves none
     * checked.
     */
    private void updateBackgroundChecks() {
        for (int i = 0; i < 6; i++) {
            mBackgroundViews[i].setChecked(false);
        }
        switch (mFrameId) {
            case 1:
                mBackgroundViews[0].setChecked(true);
                break;
            case 2:
                mBackgroundViews[1].setChecked(true);
                break;
            case 3:
                mBackgroundViews[2].setChecked(true);
                break;
            case 4:
                mBackgroundViews[3].setChecked(true);
                break;
            case 5:
                mBackgroundViews[4].setChecked(true);
                break;
            case 6:
                mBackgroundViews[5].setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Binds fourteen swatches in order, gives each the ColorUtils.COLORS entry at its index,
     * checks the saved color and shares one listener; ColorUtils.COLORS needs at least fourteen
     * entries.
     */
    private void initColorViews(View bottomView) {
        mColorViews = new ColorView[14];
        mColorViews[0] = bottomView.findViewById(R.id.iv_color1);
        mColorViews[1] = bottomView.findViewById(R.id.iv_color2);
        mColorViews[2] = bottomView.findViewById(R.id.iv_color3);
        mColorViews[3] = bottomView.findViewById(R.id.iv_color4);
        mColorViews[4] = bottomView.findViewById(R.id.iv_color5);
        mColorViews[5] = bottomView.findViewById(R.id.iv_color6);
        mColorViews[6] = bottomView.findViewById(R.id.iv_color7);
        mColorViews[7] = bottomView.findViewById(R.id.iv_color8);
        mColorViews[8] = bottomView.findViewById(R.id.iv_color9);
        mColorViews[9] = bottomView.findViewById(R.id.iv_color10);
        mColorViews[10] = bottomView.findViewById(R.id.iv_color11);
        mColorViews[11] = bottomView.findViewById(R.id.iv_color12);
        mColorViews[12] = bottomView.findViewById(R.id.iv_color13);
        mColorViews[13] = bottomView.findViewById(R.id.iv_color14);

        for (int i = 0; i < 14; i++) {
            mColorViews[i].setColors(ColorUtils.COLORS[i]);
        }

        updateColorChecks();
        View.OnClickListener colorClickListener = new ColorClickListener();
        for (int i = 0; i < 14; i++) {
            mColorViews[i].setOnClickListener(colorClickListener);
        }
    }

    /**
     * Turns the 1-based color id into a color set index through ColorUtils and recolors the words
     * in place, without re-rendering text or orientation.
     */
    private void applyColorToWords() {
        int index = ColorUtils.getColorSetIndex(mColorId);
        mWordsView.setColors(ColorUtils.COLORS[index]);
    }

    private void applyTypefaceToWords() {
        mWordsView.setWordsTypeface(mCurrentTypeface);
    }

    /**
     * The swatch at index k sets color id k plus 1; for example the first swatch gives id 1. The
     * color is only previewed here and is stored by saveStyleToScreen.
     */
    private class ColorClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (v == mColorViews[0]) {
                mColorId = 1;
            } else if (v == mColorViews[1]) {
                mColorId = 2;
            } else if (v == mColorViews[2]) {
                mColorId = 3;
            } else if (v == mColorViews[3]) {
                mColorId = 4;
            } else if (v == mColorViews[4]) {
                mColorId = 5;
            } else if (v == mColorViews[5]) {
                mColorId = 6;
            } else if (v == mColorViews[6]) {
                mColorId = 7;
            } else if (v == mColorViews[7]) {
                mColorId = 8;
            } else if (v == mColorViews[8]) {
                mColorId = 9;
            } else if (v == mColorViews[9]) {
                mColorId = 10;
            } else if (v == mColorViews[10]) {
                mColorId = 11;
            } else if (v == mColorViews[11]) {
                mColorId = 12;
            } else if (v == mColorViews[12]) {
                mColorId = 13;
            } else if (v == mColorViews[13]) {
                mColorId = 14;
            }
            updateColorChecks();
            // When color item was clicked, change words' color.
            applyColorToWords();
        }
    }

    /**
     * Unlike the frame checks, an id outside 1 to 14 falls back to checking the first swatch, so
     * exactly one swatch ends up checked.
     */
    private void updateColorChecks() {
        for (int i = 0; i < 14; i++) {
            mColorViews[i].setChecked(false);
        }
        switch (mColorId) {
            case 1:
                mColorViews[0].setChecked(true);
                break;
            case 2:
                mColorViews[1].setChecked(true);
                break;
            case 3:
                mColorViews[2].setChecked(true);
                break;
            case 4:
                mColorViews[3].setChecked(true);
                break;
            case 5:
                mColorViews[4].setChecked(true);
                break;
            case 6:
                mColorViews[5].setChecked(true);
                break;
            case 7:
                mColorViews[6].setChecked(true);
                break;
            case 8:
                mColorViews[7].setChecked(true);
                break;
            case 9:
                mColorViews[8].setChecked(true);
                break;
            case 10:
                mColorViews[9].setChecked(true);
                break;
            case 11:
                mColorViews[10].setChecked(true);
                break;
            case 12:
                mColorViews[11].setChecked(true);
                break;
            case 13:
                mColorViews[12].setChecked(true);
                break;
            case 14:
                mColorViews[13].setChecked(true);
                break;
            default:
                mColorViews[0].setChecked(true);
                break;
        }
    }

    /**
     * Typefaces must be loaded first, since initFontListView builds one row per loaded typeface.
     */
    private void initFontViews() {
        loadTypefaces();
        initFontListView();
    }

    /**
     * Builds the view tree in drawing order: the style view, then the top bar, then (editable
     * styles only) the bottom popup, so each later view draws over the earlier ones. The save
     * button's starting state and every listener are set here, and the content view is set only
     * after all children are added.
     */
    private void buildPreviewLayout() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mRootLayout = (RelativeLayout) inflater.inflate(R.layout.image_style_preview, null);

        TextView persistTipsView = mRootLayout.findViewById(R.id.preview_persist_tips);
        final ScrollView scrollView = mRootLayout.findViewById(R.id.preview_persist_tips_scroll);
        // Checked after 200 ms so the tips have been laid out; only if the text overflows and the
        // scroll view can scroll down is it raised to the front of its parent.
        persistTipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView.canScrollVertically(1)) {
                    scrollView.bringToFront();
                }
            }
        }, 200);

        mRootLayout.setBackgroundColor(Color.BLACK);
        mRootLayout.setClipToPadding(true);
        mRootLayout.setFitsSystemWindows(true);
        mRootLayout.setLayoutTransition(new LayoutTransition()); // animate layout changes

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (mStyleId == COLLECTION_STYLE) {
            mStyleView = LayoutInflater.from(mContext).inflate(R.layout.words_style_view, null);
            mWordsContainer = mStyleView.findViewById(R.id.words_total);
            mWordsView = mStyleView.findViewById(R.id.words_textview);
            // Touches on the words go to the gesture detector, whose single tap opens text input;
            // mGestureDetector is created just below, and the view is not attached until
            // setContentView, so no touch arrives before it exists.
            mWordsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    mWordsClicked = true;
                    return mGestureDetector.onTouchEvent(event);
                }
            });

            mHorizontalIcon = mStyleView.findViewById(R.id.horizontal_icon);
            mHorizontalIcon.setOnClickListener(mScreenOnClickListener);
            mVerticalIcon = mStyleView.findViewById(R.id.vertical_icon);
            mVerticalIcon.setOnClickListener(mScreenOnClickListener);

            mGestureDetector = new GestureDetector(new GestureListener());
            persistTipsView.setText(mContext.getResources().getString(R.string.defined_word_tips));
        } else {
            // The tag style moves the tips scroll view into a fixed-size box at the bottom centre
            // and uses the words-image layout with one picture.
            if (mStyleId == TAG_STYLE) {
                RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
                        mContext.getResources().getDimensionPixelSize(R.dimen.scrollview_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.scrollview_height));
                lpt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lpt.bottomMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.scrollview_bottom_margin);
                mRootLayout.updateViewLayout(scrollView, lpt);

                mStyleView = LayoutInflater.from(mContext).inflate(R.layout.words_image_style_view, null);
                mOriginalImage = mStyleView.findViewById(R.id.words_image);
            } else {
                // Styles 9 to 18 and the background style share this layout; only the background
                // style later wires its frame and delete views.
                mStyleView = LayoutInflater.from(mContext).inflate(R.layout.image_style_view, null);
                mOriginalImage = mStyleView.findViewById(R.id.original_image);
                mImageFrameLayout = mStyleView.findViewById(R.id.image_framelayout);
                mFrameImage = mStyleView.findViewById(R.id.image_frame);
                mDeleteImage = mStyleView.findViewById(R.id.image_delete);
            }
            persistTipsView.setText(mContext.getResources().getString(R.string.screen_picture_tips));
        }

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Must run before the top bar is built: for the background style it sets mShowDeleteImage,
        // which the save-button check below reads.
        initImageStyleView(mStyleId);
        mRootLayout.addView(mStyleView, lp);
        persistTipsView.setVisibility(View.VISIBLE);

        View topView = getLayoutInflater().inflate(R.layout.clock_style_preview_top, null);
        RelativeLayout.LayoutParams topPanelLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topPanelLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRootLayout.addView(topView, topPanelLp);
        // Setting a click listener, even null, makes the bar clickable, so taps on it are consumed
        // and do not reach the root's full-screen toggle.
        topView.setOnClickListener(null);
        mStyleNameView = topView.findViewById(R.id.clock_style_name);
        mStyleNameView.setText(ClockStyleTool.getNameByStyle(mStyleId, mContext));
        mSaveView = topView.findViewById(R.id.tv_save);
        // Starts enabled; the checks below disable it when there is nothing new to save, that is,
        // a background style with no user photo, or a collection style whose text is the hint or
        // empty.
        mSaveView.setEnabled(true);
        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStyle(mContext);
            }
        });
        LogUtil.debug(TAG, "mShowDelectImg=" + mShowDeleteImage);
        if (mStyleId == BACKGROUND_STYLE && !mShowDeleteImage) {
            setSaveEnabled(false);
        } else if (mStyleId == COLLECTION_STYLE && isDefaultOrEmptyText()) {
            setSaveEnabled(false);
        }

        mBackView = topView.findViewById(R.id.iv_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPreview();
            }
        });

        // Only the two editable styles get a bottom popup; a transparent strip of the selector's
        // height sits under the popup, and taps on it that the popup leaves uncovered toggle
        // full-screen.
        if (mStyleId == BACKGROUND_STYLE || mStyleId == COLLECTION_STYLE) {
            // add popup for control
            mPopupContainer = new FrameLayout(this);
            mPopupTouchArea = new View(this);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.bkg_selector_height));
            mPopupTouchArea.setLayoutParams(flp);
            mPopupTouchArea.setBackgroundColor(Color.TRANSPARENT);
            mPopupTouchArea.setOnClickListener(mScreenOnClickListener);
            mPopupContainer.addView(mPopupTouchArea);

            if (mStyleId == BACKGROUND_STYLE) {
                // Inflated with no parent, so the popup's root layout params are dropped and
                // addView gives it FrameLayout's default match-parent size.
                mPhotoFramePopup = getLayoutInflater().inflate(R.layout.image_style_preview_popup_photoframe_selector, null);
                initBackgroundViews(mPhotoFramePopup);
                mPhotoFramePopup.setVisibility(View.VISIBLE);
                mPopupContainer.addView(mPhotoFramePopup);
            } else { // COLLECTION_STYLE
                mWordEditPopup = getLayoutInflater().inflate(R.layout.image_style_preview_popup_wordedit_selector, null);
                mTypefaceList = mWordEditPopup.findViewById(R.id.typefaceList);
                initColorViews(mWordEditPopup);
                initFontViews();
                mWordEditPopup.setVisibility(View.VISIBLE);
                mPopupContainer.addView(mWordEditPopup);
            }

            RelativeLayout.LayoutParams popupLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootLayout.addView(mPopupContainer, popupLp);
        }

        setContentView(mRootLayout);

        mDecorView = getWindow().getDecorView();
        // Keeps the controls in step with the system bars: when the fullscreen flag clears, the
        // top bar, popup, tips and word controls come back, and when it is set they hide.
        // mScreenOnClickListener does the same steps directly, and the popup helpers skip the
        // animation when the popup is already in the requested state, so doing both does not
        // replay it.
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    topView.setVisibility(View.VISIBLE);
                    if (mStyleId == BACKGROUND_STYLE) {
                        setOriginalImageVisible(true);
                        showPhotoPopup(true);
                    } else if (mStyleId == COLLECTION_STYLE) {
                        showWordPopup(true);
                        setWordsControlsVisible(true);
                        setWordsTouchEnabled(true);
                    }
                    persistTipsView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.INVISIBLE);
                    if (mStyleId == BACKGROUND_STYLE) {
                        setOriginalImageVisible(false);
                        showPhotoPopup(false);
                    } else if (mStyleId == COLLECTION_STYLE) {
                        showWordPopup(false);
                        setWordsControlsVisible(false);
                        setWordsTouchEnabled(false);
                    }
                    persistTipsView.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Taps on the root that no child handles toggle full-screen; it is looked up on the
        // activity, which needs the content view set first.
        findViewById(R.id.root).setOnClickListener(mScreenOnClickListener);
    }

    /**
     * Sets the preview picture for the fixed styles by id, sizes the photo frame for the
     * background style, then wires the interactive parts of the two editable styles. An unknown id
     * falls back to a generic background drawable.
     */
    private void initImageStyleView(int styleId) {
        LogUtil.info(TAG, "initImageStyleView : styleId =" +styleId );
        switch (styleId) {
            case 9:
                mOriginalImage.setImageResource(R.drawable.style_image1);
                break;
            case 10:
                mOriginalImage.setImageResource(R.drawable.style_image2);
                break;
            case 11:
                mOriginalImage.setImageResource(R.drawable.style_image3);
                break;
            case 12:
                mOriginalImage.setImageResource(R.drawable.style_image4);
                break;
            case 13:
                mOriginalImage.setImageResource(R.drawable.style_image5);
                break;
            case 14:
                mOriginalImage.setImageResource(R.drawable.style_image6);
                break;
            case 15:
                mOriginalImage.setImageResource(R.drawable.style_image7);
                break;
            case 16:
                mOriginalImage.setImageResource(R.drawable.style_image8);
                break;
            case 17:
                mOriginalImage.setImageResource(R.drawable.style_image9);
                break;
            case 18:
                mOriginalImage.setImageResource(R.drawable.style_image10);
                break;
            case TAG_STYLE:
                mOriginalImage.setImageResource(R.drawable.style_image11);
                break;
            case BACKGROUND_STYLE:
                // The frame layout is made square at original_image_size, the same 1:1 shape that
                // cropPhoto asks for.
                mImageFrameLayout.getLayoutParams().width = (int) getResources().getDimension(
                        R.dimen.original_image_size);
                mImageFrameLayout.getLayoutParams().height = (int) getResources().getDimension(
                        R.dimen.original_image_size);
                resetOriginalImage(); // Set mOriginalImage to the default image of the current frame
                break;
            case COLLECTION_STYLE:
                break;
            default:
                mOriginalImage.setImageResource(R.drawable.background2);
                break;
        }

        if (styleId == BACKGROUND_STYLE) {
            // A photo saved by an earlier save replaces the default picture and shows the delete
            // button; this also keeps the save button enabled at start.
            if (FileUtils.pathExists(FileUtils.getSelectedPhotoPath())) {
                LogUtil.info(TAG, "selected photo exits");
                mOriginalImage.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getSelectedPhotoPath()));
                mShowDeleteImage = true;
                mDeleteImage.setVisibility(View.VISIBLE);
            }
            // All three views share mScreenOnClickListener, which tells them apart by view id.
            mOriginalImage.setOnClickListener(mScreenOnClickListener);
            mFrameImage.setOnClickListener(mScreenOnClickListener);
            mDeleteImage.setOnClickListener(mScreenOnClickListener);
            updateFrameImage();
        } else if (styleId == COLLECTION_STYLE) {
            applyWordsLayout();
        }
    }

    /**
     * Draws the text with the restored font, color and orientation, then sets the container's
     * rotation and offset for custom text; while the hint is shown, the container keeps the
     * layout's default rotation.
     */
    private void applyWordsLayout() {
        renderWords();
        if (!isDefaultText()) {
            if (mIsVertical) {
                mWordsContainer.setTranslationY(54);
                mWordsContainer.setRotation(90);
            } else {
                mWordsContainer.setTranslationY(0);
                mWordsContainer.setRotation(0);
            }
        }
    }

    private void renderWords() {
        int index = ColorUtils.getColorSetIndex(mColorId);
        mWordsView.updateText(mInputText, mCurrentTypeface, ColorUtils.COLORS[index], mIsVertical);
    }

    /**
     * Frame ids outside 1 to 6 show frame1.
     */
    private void updateFrameImage() {
        switch (mFrameId) {
            case 1:
                mFrameImage.setImageResource(R.drawable.frame1);
                break;
            case 2:
                mFrameImage.setImageResource(R.drawable.frame2);
                break;
            case 3:
                mFrameImage.setImageResource(R.drawable.frame3);
                break;
            case 4:
                mFrameImage.setImageResource(R.drawable.frame4);
                break;
            case 5:
                mFrameImage.setImageResource(R.drawable.frame5);
                break;
            case 6:
                mFrameImage.setImageResource(R.drawable.frame6);
                break;
            default:
                mFrameImage.setImageResource(R.drawable.frame1);
                break;
        }
    }

    private boolean isPhotoPopupShowing() {
        return (mPhotoFramePopup.getVisibility() == View.VISIBLE);
    }

    private boolean isWordPopupShowing() {
        return (mWordEditPopup.getVisibility() == View.VISIBLE);
    }

    /**
     * Compares by value, so typed text that equals the hint also counts as default.
     */
    private boolean isDefaultText() {
        return mInputText.equals(mDefaultHint);
    }

    /**
     * Shows or hides the editing chrome around the words: the icon for the current orientation and
     * the border. When hiding, custom text stays visible as it would look on the screen, while the
     * bare hint is hidden.
     */
    private void setWordsControlsVisible(boolean visible) {
        if (visible) {
            mWordsContainer.setVisibility(View.VISIBLE);
            if (mIsVertical) {
                mVerticalIcon.setVisibility(View.VISIBLE);
            } else {
                mHorizontalIcon.setVisibility(View.VISIBLE);
            }
            mWordsView.setVisibility(View.VISIBLE);
            mWordsView.setBackgroundResource(R.drawable.textview_layout_border);
        } else {
            if (mIsVertical) {
                mVerticalIcon.setVisibility(View.GONE);
            } else {
                mHorizontalIcon.setVisibility(View.GONE);
            }
            mWordsView.setBackground(null);
            if (isDefaultText()) {
                mWordsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies mIsVertical to the container's rotation and offset, shows only the icon for the
     * current mode (tapping it switches mode), and tells the words view to lay out for that
     * orientation.
     */
    private void updateOrientation() {
        if (mIsVertical) {
            mHorizontalIcon.setVisibility(View.GONE);
            mWordsContainer.setTranslationY(54);
            mWordsContainer.setRotation(90);
            mVerticalIcon.setVisibility(View.VISIBLE);
        } else {
            mWordsContainer.setTranslationY(0);
            mWordsContainer.setRotation(0);
            mVerticalIcon.setVisibility(View.GONE);
            mHorizontalIcon.setVisibility(View.VISIBLE);
        }
        mWordsView.setWordsOrientation(mIsVertical);
    }

    /**
     * One handler for all taps. In the collection style an orientation icon toggles mIsVertical
     * and returns. In the background and other image styles the delete button clears the user
     * photo and returns, and a photo or frame tap opens the gallery while the controls are shown.
     * Every other tap, and any tap in the tag style, toggles full-screen and the matching
     * controls.
     */
    View.OnClickListener mScreenOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            LogUtil.info(TAG, "mScreenOnClickListener : onClick");
            if (mStyleId == COLLECTION_STYLE) {
                if (view.getId() == mHorizontalIcon.getId() || view.getId() == mVerticalIcon.getId()) {
                    LogUtil.debug(TAG, "mOrientationIcon click : mIsVertical=" + mIsVertical);
                    if (mIsVertical) {
                        mIsVertical = false;
                        updateOrientation();
                    } else {
                        mIsVertical = true;
                        updateOrientation();
                    }
                    return;
                }
            } else if (mStyleId == TAG_STYLE) {
                // when click style-image, do nothing.
            } else {
                // Deleting removes the crop file and reverts to the frame's default picture; this
                // handler does not touch the photo saved at getSelectedPhotoPath.
                if (view.getId() == mDeleteImage.getId()) {
                    mDeleteImage.setVisibility(View.INVISIBLE);
                    mShowDeleteImage = false;
                    LogUtil.debug(TAG, "delete crop photo");
                    FileUtils.deleteFile(FileUtils.getCropPhotoPath(mContext));
                    resetOriginalImage();
                    setSaveEnabled(false);
                    // Recycled only after resetOriginalImage gave the view a resource drawable, so
                    // the view no longer draws this bitmap.
                    if (mSelectedBitmap != null && !mSelectedBitmap.isRecycled()) {
                        mSelectedBitmap.recycle();
                        mSelectedBitmap = null;
                    }
                    return;
                } else if (view.getId() == mOriginalImage.getId() || view.getId() == mFrameImage.getId()) {
                    // A photo tap opens the gallery only while the controls are shown; in
                    // full-screen it falls through and just brings the controls back.
                    if (isUiVisible()) {
                        long now = System.currentTimeMillis();
                        // Example: taps at 1000 ms and 1150 ms open the gallery once, since the
                        // second is 150 ms after the first and is only logged. mLastClickTime
                        // updates on every tap, so a burst of taps each less than 200 ms apart
                        // opens the gallery once.
                        if (now - mLastClickTime < 200) {
                            LogUtil.debug(TAG, "double Click!");
                        } else {
                            pickPhoto();
                        }
                        mLastClickTime = now;
                        return;
                    }
                }
            }
            if (isUiVisible()) {
                hideSystemUi();
                if (mStyleId == BACKGROUND_STYLE) {
                    setOriginalImageVisible(false);
                    showPhotoPopup(false);
                } else if (mStyleId == COLLECTION_STYLE) {
                    showWordPopup(false);
                    setWordsControlsVisible(false);
                    setWordsTouchEnabled(false);
                }
            } else {
                showSystemUi();
                if (mStyleId == BACKGROUND_STYLE) {
                    setOriginalImageVisible(true);
                    showPhotoPopup(true);
                } else if (mStyleId == COLLECTION_STYLE) {
                    showWordPopup(true);
                    setWordsControlsVisible(true);
                    setWordsTouchEnabled(true);
                }
            }
        }
    };

    /**
     * Sets the visibility before starting the enter or exit animation, and does nothing when the
     * popup is already in the requested state.
     */
    private void showPhotoPopup(boolean show) {
        if (show) {
            if (!isPhotoPopupShowing()) {
                mPhotoFramePopup.setVisibility(View.VISIBLE);
                mPhotoFramePopup.startAnimation(
                        AnimationUtils.loadAnimation(ImageStylePreview.this, R.anim.popup_bottom_enter_anim));
            }
        } else {
            if (isPhotoPopupShowing()) {
                mPhotoFramePopup.setVisibility(View.INVISIBLE);
                mPhotoFramePopup.startAnimation(
                        AnimationUtils.loadAnimation(ImageStylePreview.this, R.anim.popup_bottom_exit_anim));
            }
        }
    }

    /**
     * Same pattern as showPhotoPopup, applied to the word-edit popup.
     */
    private void showWordPopup(boolean show) {
        if (show) {
            if (!isWordPopupShowing()) {
                mWordEditPopup.setVisibility(View.VISIBLE);
                mWordEditPopup.startAnimation(
                        AnimationUtils.loadAnimation(ImageStylePreview.this, R.anim.popup_bottom_enter_anim));
            }
        } else {
            if (isWordPopupShowing()) {
                mWordEditPopup.setVisibility(View.INVISIBLE);
                mWordEditPopup.startAnimation(
                        AnimationUtils.loadAnimation(ImageStylePreview.this, R.anim.popup_bottom_exit_anim));
            }
        }
    }

    /**
     * Decides which display or displays get the style. On models PrefsUtils reports as unsupported
     * it saves straight to the front screen. Otherwise it reads the style each screen uses now and
     * builds a list of choices, or skips the dialog when both screens already use this style and a
     * reminder is on.
     */
    private void applyStyle(Context context) {
        if (!PrefsUtils.isSupportedModel()) {
            saveStyleToScreen(SCREEN_FRONT);
            return;
        }

        // Save taps while the dialog is open are ignored.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        final int miniScreenStyle = SettingsUtils.getScreenOffRemindStyle(mContext, SCREEN_BACK);
        final int largeScreenStyle = SettingsUtils.getScreenOffRemindStyle(mContext, SCREEN_FRONT);
        LogUtil.info(TAG, "mId=" + mStyleId + ";miniScreenStyle=" + miniScreenStyle + ";largeScreenStyle=" + largeScreenStyle);
        ArrayList<String> screenDlgArray = new ArrayList<String>(2);
        if (miniScreenStyle != largeScreenStyle) { // the two displays use different styles
            // Example: front uses 20, back uses 9, previewing 20: the list is front then both, and
            // position 1 goes through applyScreenChoice to save both screens. Previewing a style
            // neither screen uses gives front, back, both.
            if (mStyleId == largeScreenStyle) {
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_front_tips));
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_both_tips));
            } else if (mStyleId == miniScreenStyle) {
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_back_tips));
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_both_tips));
            } else {
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_front_tips));
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_back_tips));
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_both_tips));
            }
        } else {
            // Both update flags are set to false first, which sends saveStyleToScreen into its
            // branch that leaves the reminder switch as it is and sets the flag back to true.
            if (mStyleId == miniScreenStyle && !isNoScreenStyleSet()) {
                // both displays already use this style, apply it to both screens again
                PrefsUtils.setUpdateAodSwitchStatus(mContext, false, SCREEN_FRONT);
                PrefsUtils.setUpdateAodSwitchStatus(mContext, false, SCREEN_BACK);
                applyChoice(2); // 2 means both
                return;
            } else {
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_front_tips));
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_back_tips));
                screenDlgArray.add(context.getResources().getString(R.string.apply_to_both_tips));
            }
        }
        // Dialog positions follow the order of screenDlgArray, which the listener below relies on.
        mDialog = new VivoContextListDialog(context, screenDlgArray);
        mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener rebuilds the same decision from the captured styles, so a position
                // maps back to the list it was built from.
                if (miniScreenStyle == largeScreenStyle) { // front, back or both
                    applyChoice(position);
                } else { // the screen already using this style is not offered
                    if (mStyleId == largeScreenStyle) {
                        applyScreenChoice(SCREEN_FRONT, position);
                    } else if (mStyleId == miniScreenStyle) {
                        applyScreenChoice(SCREEN_BACK, position);
                    } else {
                        applyChoice(position); // front, back or both
                    }
                }
                // saveStyleToScreen has already called finish, so the dialog is closed and the
                // toast shown while the activity is finishing.
                mDialog.cancel();
                Toast styleBackupTips = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                styleBackupTips.setText(mContext.getResources().getString(R.string.apply_success_tips));
                styleBackupTips.show();

            }
        });
        mDialog.show();
    }

    /**
     * True only when the reminder is off on both screens; then even a style already on both
     * screens goes through the dialog.
     */
    private boolean isNoScreenStyleSet() {
        return !SettingsUtils.isScreenOffRemindOn(mContext, SCREEN_FRONT) &&
                !SettingsUtils.isScreenOffRemindOn(mContext, SCREEN_BACK);
    }

    /**
     * For the two-item list: position 0 saves to the screen passed in (the one already using this
     * style), 1 saves to both, and anything else falls back to front.
     */
    private void applyScreenChoice(int screen, int position) {
        switch (position) {
            case 0:
                if (screen == SCREEN_FRONT) { // apply to the same screen
                    saveStyleToScreen(SCREEN_FRONT);
                } else {
                    saveStyleToScreen(SCREEN_BACK);
                }
                break;
            case 1:
                saveStyleToScreen(SCREEN_FRONT);
                saveStyleToScreen(SCREEN_BACK);
                break;
            default:
                saveStyleToScreen(SCREEN_FRONT);
                break;
        }
    }

    /**
     * For the three-item list in the order front, back, both; applyStyle also calls it with 2
     * directly when no dialog is needed.
     */
    private void applyChoice(int position) {
        switch (position) {
            case 0:
                saveStyleToScreen(SCREEN_FRONT);
                break;
            case 1:
                saveStyleToScreen(SCREEN_BACK);
                break;
            case 2:
                saveStyleToScreen(SCREEN_FRONT);
                saveStyleToScreen(SCREEN_BACK);
                break;
            default:
                saveStyleToScreen(SCREEN_FRONT);
                break;
        }
    }

    /**
     * Persists the style and its settings for one screen, then sets the result and finishes. When
     * both screens are chosen it runs twice, and the second call writes the same settings and
     * result again.
     */
    private void saveStyleToScreen(int screen) {
        LogUtil.info(TAG, "successWithResult : mId=" + mStyleId + ", mCurrentFontId=" + mCurrentFontId);
        SettingsUtils.setClockStyle(mContext, mStyleId, screen);
        if (mStyleId == BACKGROUND_STYLE) {
            PrefsUtils.setSelectFrame(mContext, mFrameId);
        } else if (mStyleId == COLLECTION_STYLE) {
            PrefsUtils.setTypefaceId(mContext, mStyleId, mCurrentFontId);
            PrefsUtils.setColor(mContext, mStyleId, mColorId);
            PrefsUtils.setOrientation(mContext, mStyleId, mIsVertical);
            // The hint is stored as "" so onCreate can tell that no custom text was entered.
            if (isDefaultText()) {
                PrefsUtils.setInputText(mContext, mStyleId, "");
            } else {
                PrefsUtils.setInputText(mContext, mStyleId, mInputText);
            }
        }

        // While the update flag is set, a save turns on this screen's reminder if it is off, and
        // in power-save mode also sets the temporary value; while it is not set nothing is
        // switched and the flag is set again for the next save.
        if (PrefsUtils.getUpdateAodSwitchStatus(mContext, screen)) {
            // Open AOD switch when changing style
            if (!SettingsUtils.isScreenOffRemindOn(mContext, screen)) {
                SettingsUtils.setScreenOffRemind(mContext, 1, screen); // open AOD if off
                if (SettingsUtils.isPowerSaveModeOn(mContext)) {
                    SettingsUtils.setScreenOffRemindTemp(mContext, 1, screen); // open AOD if off in power save mode
                }
            }
        } else {
            PrefsUtils.setUpdateAodSwitchStatus(mContext, true, screen);
        }

        // The crop becomes the saved photo only at save time, by decoding the crop file and
        // passing the bitmap to FileUtils.saveSelectedPhoto; onDestroy deletes the crop
        // afterwards.
        if (mStyleId == BACKGROUND_STYLE) {
            String cropPhotoPath = FileUtils.getCropPhotoPath(mContext);
            if (!TextUtils.isEmpty(cropPhotoPath) && FileUtils.pathExists(cropPhotoPath)) {
                LogUtil.info(TAG, "cropPhoto exits, save select photo");
                Bitmap photoBitmap = BitmapFactory.decodeFile(cropPhotoPath);
                if (photoBitmap != null) {
                    FileUtils.saveSelectedPhoto(photoBitmap);
                }
            }
        }

        // When the thumbnail update returns true, the style id is added to the result intent as a
        // "pkgId" string.
        if (FileUtils.updateThumbForItheme(mStyleId, false, screen)) {
            mIntent.putExtra("pkgId", mStyleId + "");
        }
        // Result code 1 for styles 9 through 19 and 2 for every other id, including the two
        // editable styles.
        if (mStyleId >= 9 && mStyleId <= TAG_STYLE) {
            setResult(1, mIntent);
        } else {
            setResult(2, mIntent);
        }

        finish();
    }

    /**
     * Back finishes without setting a result, so the caller receives the default RESULT_CANCELED.
     */
    private void finishPreview() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes the temporary crop on every exit, saved or not; a saved crop has already been
     * re-saved from its decoded bitmap by saveStyleToScreen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy....mNotifyTheme=" + mNotifyTheme);
        if (mStyleId == BACKGROUND_STYLE) {
            String cropPhotoPath = FileUtils.getCropPhotoPath(mContext);
            if (!TextUtils.isEmpty(cropPhotoPath) && FileUtils.pathExists(cropPhotoPath)) {
                LogUtil.info(TAG, "exits activity, delete crop photo");
                FileUtils.deleteFile(cropPhotoPath); // delete cropped photo if exists when activity exit
            }
        }

        // Extra thumbnail refresh for the back screen, run only when mNotifyTheme is true.
        if (mNotifyTheme) {
            if (FileUtils.updateThumbForItheme(mStyleId, false, SCREEN_BACK)) {
                mIntent.putExtra("pkgId", mStyleId + "");
            }
        }
    }

    /**
     * Reads the requested flags rather than the bars themselves: a clear fullscreen flag means the
     * controls count as shown.
     */
    private boolean isUiVisible() {
        return (mDecorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    /**
     * Keeps LAYOUT_STABLE and IMMERSIVE_STICKY but drops FULLSCREEN and HIDE_NAVIGATION, so the
     * bars return and the visibility listener fires.
     */
    private void showSystemUi() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * With sticky immersive mode a swipe shows the bars only briefly without clearing these flags,
     * so the controls stay hidden until the user taps.
     */
    private void hideSystemUi() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Asks a fixed gallery package for one image; if it cannot be started, the exception is logged
     * and the tap does nothing more.
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setPackage("com.vivo.gallery");
        try {
            startActivityForResult(intent, CHOOSE_PHOTO);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    /**
     * Sends the picked image to the same package's crop screen for a square crop written to the
     * output uri instead of returned in the intent, so the result is read from the file path
     * afterwards.
     */
    private void cropPhoto(Uri data, Uri output) { // do crop for select photo
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.setPackage("com.vivo.gallery");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框的宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("editable",true);
        intent.putExtra("return-data", false); // 不返回裁切后的图片数据
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output); // Save output image in uri
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            startActivityForResult(intent, CROP_PHOTO); // 启动裁剪程序
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
    }

    /**
     * Chains three requests: a picked image is sent to be cropped into the crop file path, a
     * finished crop is decoded from that path into the preview, and edited text replaces
     * mInputText and updates the save button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        if (requestCode == CHOOSE_PHOTO) {
            if (results != null && resultCode != RESULT_CANCELED) {
                // Remembered so the crop result, whose intent carries no image, can be decoded
                // from the same file.
                mPhotoPath = FileUtils.getCropPhotoPath(ImageStylePreview.this);
                if (TextUtils.isEmpty(mPhotoPath)) {
                    LogUtil.error(TAG, "mPath is null");
                    return;
                }
                Uri cropOut = FileUtils.getUriFromFile(mContext, mPhotoPath);
                cropPhoto(results.getData(), cropOut);
            }
        } else if (requestCode == CROP_PHOTO) {
            // A missing result intent leaves the preview unchanged.
            if (results == null) {
              return;
            }
            // The previous bitmap is freed only after the new one has replaced it in the view.
            Bitmap decoded = BitmapFactory.decodeFile(mPhotoPath);
            LogUtil.debug(TAG, "mSelectedBitmap=" + decoded);
            // If decoding fails, the previous bitmap, the preview and the save state are left as
            // they were.
            if (decoded != null && mStyleId == BACKGROUND_STYLE) {
                mDeleteImage.setVisibility(View.VISIBLE);
                mShowDeleteImage = true;
                mOriginalImage.setImageBitmap(decoded);
                if (mSelectedBitmap != null && !mSelectedBitmap.isRecycled()) {
                    mSelectedBitmap.recycle();
                }
                mSelectedBitmap = decoded;
                setSaveEnabled(true);
            }
        } else if (requestCode == CHANGE_TEXT) {
            // mInputText keeps its old value when the text screen returns no intent; the save
            // state and words view are refreshed either way.
            if (results != null) {
                mInputText = results.getStringExtra("default_text");
            }
            // Example: text equal to the hint or "" disables save; any other text enables it.
            if (isDefaultOrEmptyText()) {
                setSaveEnabled(false);
            } else {
                setSaveEnabled(true);
            }
            mWordsView.setWordsText(mInputText);
        }
    }

    private boolean isDefaultOrEmptyText() {
        return mInputText.equals(mDefaultHint) || mInputText.equals("");
    }

    /**
     * Enabling adds a new click listener only when the button was disabled, so an enabled button
     * keeps its listener; disabling greys the text and removes the listener so taps do nothing.
     */
    private void setSaveEnabled(boolean enable) {
        if (enable) {
            if (!mSaveView.isEnabled()) {
                mSaveView.setEnabled(true);
                mSaveView.setTextColor(Color.WHITE);
                mSaveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyStyle(mContext);
                    }
                });
            }
        } else {
            mSaveView.setEnabled(false);
            mSaveView.setTextColor(Color.GRAY);
            mSaveView.setOnClickListener(null);
        }
    }

    /**
     * onDown must return true for GestureDetector to keep tracking the gesture and report
     * onSingleTapUp; a single tap then opens text input with the current text.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener  {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.info(TAG, "onSingleTapUp");
            startTextInput(mContext, mInputText, mIsTextDirty);
            return true;
        }
    }

    /**
     * Used to stop taps on the words from opening the text editor while the controls are hidden,
     * and to restore the same listener that buildPreviewLayout set when they come back.
     */
    private void setWordsTouchEnabled(boolean enable) {
        if (enable) {
            mWordsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mWordsClicked = true;
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        } else {
            mWordsView.setOnTouchListener(null);
        }
    }

    /**
     * With a user photo only the delete button is hidden or shown and the photo stays; without one
     * the placeholder picture is cleared in full-screen and restored from the current frame when
     * the controls return.
     */
    private void setOriginalImageVisible(boolean visible) {
        if (visible) {
            if (mShowDeleteImage) {
                mDeleteImage.setVisibility(View.VISIBLE);
            } else {
                resetOriginalImage();
            }
        } else {
            if (mShowDeleteImage) {
                mDeleteImage.setVisibility(View.INVISIBLE);
            } else {
                mOriginalImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Default picture for frame ids 1 to 6, with the same fallback to frame 1 as updateFrameImage.
     */
    private void resetOriginalImage() {
        switch (mFrameId) {
            case 1:
                mOriginalImage.setImageResource(R.drawable.original_image1);
                break;
            case 2:
                mOriginalImage.setImageResource(R.drawable.original_image2);
                break;
            case 3:
                mOriginalImage.setImageResource(R.drawable.original_image3);
                break;
            case 4:
                mOriginalImage.setImageResource(R.drawable.original_image4);
                break;
            case 5:
                mOriginalImage.setImageResource(R.drawable.original_image5);
                break;
            case 6:
                mOriginalImage.setImageResource(R.drawable.original_image6);
                break;
            default:
                mOriginalImage.setImageResource(R.drawable.original_image1);
                break;
        }
    }

    /**
     * The row's tag is its display name, and mFontName2Id turns it back into an index, 0 if
     * unknown. Example: tapping the second row gives id 1, selects that row and applies
     * mTypefaces.get(1) to the words; the font is stored only on save.
     */
    private View.OnClickListener typefaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int fontId = mFontName2Id.getOrDefault(v.getTag(), 0);
            if (v instanceof FontView) {
                mCurrentFontId = fontId;
                selectFont(mCurrentFontId);
            }
            LogUtil.debug(TAG, "typefaceViewClickListener:mCurrentFontId=" + mCurrentFontId);
            mCurrentTypeface = mTypefaces.get(fontId);
            applyTypefaceToWords(); // set new typeface to words layout
        }
    };

    /**
     * Leaves only the row at fontSet selected, checked and focusable; fontSet must be a valid row
     * index.
     */
    private void selectFont(int fontSet) {
        clearFontSelection();
        final FontView fontView = mFontItemViews.get(fontSet);
        fontView.setSelected(true);
        fontView.setFocusable(true);
        fontView.setFocusableInTouchMode(true);
        fontView.setChecked(true);
        fontView.invalidate();
    }

    /**
     * Only rows that are currently selected are reset and redrawn.
     */
    private void clearFontSelection() {
        for (FontView fontView : mFontItemViews) {
            if (fontView.isSelected()) {
                fontView.setSelected(false);
                fontView.setFocusable(false);
                fontView.setFocusableInTouchMode(false);
                fontView.setChecked(false);
                fontView.invalidate();
            }
        }
    }

    /**
     * Rebuilds the list from FONT_PATHS, skipping files that do not exist; an exception while
     * loading ends the loop and keeps the typefaces loaded so far.
     */
    private void loadTypefaces() {
        if (mTypefaces == null) {
            mTypefaces = new ArrayList<>();
        } else {
            mTypefaces.clear();
        }
        try {
            for (String typefaceFile : FONT_PATHS) {
              File font = new File(typefaceFile);
              if (font.exists()) {
                  Typeface typeface = Typeface.createFromFile(font);
                  if (typeface != null) {
                      mTypefaces.add(typeface);
                  }
              }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, " Exception : " + e.toString());
        }
    }

    /**
     * Builds one row per loaded typeface, labelled from FONT_NAME_IDS at the same index and tagged
     * with that label for the click listener. The first row gets the left margin before it, later
     * rows a gap before and the left margin after. With no typeface loaded it returns early and
     * the rows stay empty; otherwise it ends by selecting the restored font.
     */
    private void initFontListView() {
        LogUtil.info(TAG, "initFontListView");
        int setting_items_width = mContext.getResources().getDimensionPixelSize(R.dimen.word_edit_textview_width);
        if (mTypefaces == null || mTypefaces.size() < 1) {
            LogUtil.error(TAG, "initFontListView get typeface error!");
            return;
        }
        mFontItemViews.clear();
        mTypefaceList.removeAllViews(); // clear all views
        mFontName2Id.clear();
        int i = 0;
        for (Typeface typeface : mTypefaces) {
            FontView fontItem = new FontView(mContext);
            TextView fontView = fontItem.findViewById(R.id.font_name_view);
            // Set minimum text view width
            fontView.setMinWidth(setting_items_width);
            fontView.setTypeface(typeface);
            String fontName = mContext.getResources().getString(FONT_NAME_IDS[i]);
            LogUtil.debug(TAG, "initFontListView: fontName = " + fontName + ", i=" + i);
            fontView.setText(fontName);
            mFontName2Id.put(fontName, i);
            fontItem.setTag(fontName);
            fontItem.setOnClickListener(typefaceClickListener);
            LinearLayout.LayoutParams lp;
            if (i == 0) {
                lp = new LinearLayout.LayoutParams(setting_items_width, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.word_edit_margin_left));
            } else {
                lp = new LinearLayout.LayoutParams(setting_items_width, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.word_edit_margin_padding));
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.word_edit_margin_left));
            }
            fontItem.setLayoutParams(lp);
            mTypefaceList.addView((View) fontItem);
            mFontItemViews.add(fontItem);
            i++;
        }
        selectFont(mCurrentFontId);
    }

    /**
     * Opens TextInputActivity with the current text as "default_text" and the dirty flag as
     * "dirty_flag"; onActivityResult reads the returned "default_text" under CHANGE_TEXT. The
     * enter animation is set even when starting fails.
     */
    private void startTextInput(Context context, String text, boolean dirty) {
        LogUtil.info(TAG, "startPickTextActivity...");
        Intent changeText = new Intent();
        changeText.setClass(mContext, TextInputActivity.class);
        Bundle bd = new Bundle();
        bd.putString("default_text", text);
        bd.putBoolean("dirty_flag", dirty);
        changeText.putExtras(bd);
        try {
            startActivityForResult(changeText, CHANGE_TEXT);
        } catch (Exception e) {
            LogUtil.error(TAG, "  start error: " + e);
        }
        overridePendingTransition(R.anim.text_input_enter_anim, 0);
    }
}
