/*
 * Builds the preview for one style index and adds it to this view. initView picks a layout for the
 * index, binds the views of that layout, loads stored settings, fills the content through
 * applyStyleImage and adds the root centered. Indexes 9–18 and 20 use the image layout, and 20
 * also takes a stored frame and may take a saved photo. Index 19 uses the words-image layout. All
 * other indexes use the text layout, with text, orientation, color and font read from PrefsUtils.
 * Only views from the chosen layout are bound, so applyStyleImage must get the same index that
 * initView used.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;

public class ImageStyleView extends LinearLayout {

    /**
     * Indexed by the stored typeface id, so only ids 0 and 1 pick a font file.
     */
    private static final String[] fontPaths = {
            "/system/fonts/DroidSansFallbackBBK.ttf",
            "/system/fonts/Roboto-Regular.ttf"
    };

    private ImageView originalImage;
    private ImageView frameImage;

    /**
     * Bound only for text layouts; the image layouts leave it null.
     */
    private WordsLayout wordsTextView;

    private Context context;
    private int colorId;
    private View rootView;
    private int fontFileIndex;
    private int frameId;
    private String inputText;
    /**
     * The stored orientation; when true, layoutWords turns the text group by 90 degrees.
     */
    private boolean rotated;
    private String defaultHint;
    private FrameLayout frameLayout;
    private RelativeLayout wordsTotal;
    private Typeface typeface;

    public ImageStyleView(Context context, int styleIndex, int from) {
        super(context);
        this.context = context;
        initView(styleIndex, from);
    }

    public void initView(int styleIndex, int from) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);

        // WindowManager.LayoutParams works here as ordinary layout params, used only to center the
        // root in addView.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;

        switch (styleIndex) {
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
            case 20:
                // ImageView
                rootView = mLayoutInflater.inflate(R.layout.image_style_view, null);
                break;
            case 19:
                // WordsImageView
                rootView = mLayoutInflater.inflate(R.layout.words_image_style_view, null);
                break;
            case 21:
                rootView = mLayoutInflater.inflate(R.layout.words_style_view, null);
                break;
            // Any index not listed gets the same text layout as 21.
            default:
                rootView = mLayoutInflater.inflate(R.layout.words_style_view, null);
        }

        // This range test matches the layout switch above, so the text views are bound exactly
        // when the text layout was inflated.
        if (styleIndex < 9 || styleIndex > 20) {
            wordsTotal = rootView.findViewById(R.id.words_total);
            wordsTextView = rootView.findViewById(R.id.words_textview);
            inputText = PrefsUtils.getInputText(context, styleIndex);
            rotated = PrefsUtils.getOrientation(context, styleIndex);
            defaultHint = context.getResources().getString(R.string.remind_default_hint);
            // An empty stored text falls back to the hint, and isDefaultText later compares
            // against that hint.
            if (inputText.equals("")) {
                inputText = defaultHint;
            }
            colorId = PrefsUtils.getColor(context, styleIndex);
            fontFileIndex = PrefsUtils.getTypefaceId(context, styleIndex);
        } else {
            if (styleIndex == 19) {
                originalImage = rootView.findViewById(R.id.words_image);
            } else {
                originalImage = rootView.findViewById(R.id.original_image);
                frameImage = rootView.findViewById(R.id.image_frame);
                frameLayout = rootView.findViewById(R.id.image_framelayout);
                // Only style 20 reads a frame; for every other style frameId stays 0.
                if (styleIndex == 20) {
                    frameId = PrefsUtils.getSelectFrame(context);
                }
            }
        }

        LogUtil.info("ImageStyleView", "initView : style=" + styleIndex + ", from=" + from + ", mFontId=" + fontFileIndex + ", mFrameId=" + frameId + ", mInputText=" + inputText);

        // This runs after binding because applyStyleImage uses the views bound above.
        applyStyleImage(styleIndex, from);

        addView(rootView, lp);
    }

    public void applyStyleImage(int index, int from) {
        switch (index) {
            case 9:
                originalImage.setImageResource(R.drawable.style_image1);
                break;
            case 10:
                originalImage.setImageResource(R.drawable.style_image2);
                break;
            case 11:
                originalImage.setImageResource(R.drawable.style_image3);
                break;
            case 12:
                originalImage.setImageResource(R.drawable.style_image4);
                break;
            case 13:
                originalImage.setImageResource(R.drawable.style_image5);
                break;
            case 14:
                originalImage.setImageResource(R.drawable.style_image6);
                break;
            case 15:
                originalImage.setImageResource(R.drawable.style_image7);
                break;
            case 16:
                originalImage.setImageResource(R.drawable.style_image8);
                break;
            case 17:
                originalImage.setImageResource(R.drawable.style_image9);
                break;
            case 18:
                originalImage.setImageResource(R.drawable.style_image10);
                break;
            case 19:
                originalImage.setImageResource(R.drawable.style_image11);
                break;
            case 20:
                // Both sides of the frame container's existing layout params get the same
                // dimension, which makes it square.
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.original_image_size);
                layoutParams.height = (int) getResources().getDimension(R.dimen.original_image_size);
                // With from equal to 0, a built-in sample chosen by frameId goes in first; a saved
                // photo below can still replace it.
                if (from == 0) {
                    setOriginalImage();
                }
                break;
            case 21:
                break;
            // Word layouts have no originalImage, so the null check stops them from failing here.
            default:
                if (originalImage != null) {
                    originalImage.setImageResource(R.drawable.background2);
                }
        }

        // For style 20 a saved photo, if its file exists, is decoded and replaces the sample. The
        // frame is always applied after that.
        if (index == 20) {
            if (FileUtils.pathExists(FileUtils.getSelectedPhotoPath())) {
                LogUtil.info("ImageStyleView", "selected photo exits");
                originalImage.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getSelectedPhotoPath()));
            }
            setFrameImage();
        } else if (index == 21) {
            // Only index 21 runs the text layout pass; other text-layout indexes get no text set
            // in this method.
            layoutWords();
        }
    }

    /**
     * Maps frameId 1–6 to its sample picture; any other id, including the default 0, falls back to
     * the first one.
     */
    private void setOriginalImage() {
        switch (frameId) {
            case 1:
                originalImage.setImageResource(R.drawable.original_image1);
                break;
            case 2:
                originalImage.setImageResource(R.drawable.original_image2);
                break;
            case 3:
                originalImage.setImageResource(R.drawable.original_image3);
                break;
            case 4:
                originalImage.setImageResource(R.drawable.original_image4);
                break;
            case 5:
                originalImage.setImageResource(R.drawable.original_image5);
                break;
            case 6:
                originalImage.setImageResource(R.drawable.original_image6);
                break;
            default:
                originalImage.setImageResource(R.drawable.original_image1);
                break;
        }
    }

    /**
     * Maps frameId 1–6 to its frame in the same way, with the first frame as the fallback.
     */
    private void setFrameImage() {
        switch (frameId) {
            case 1:
                frameImage.setImageResource(R.drawable.frame1);
                break;
            case 2:
                frameImage.setImageResource(R.drawable.frame2);
                break;
            case 3:
                frameImage.setImageResource(R.drawable.frame3);
                break;
            case 4:
                frameImage.setImageResource(R.drawable.frame4);
                break;
            case 5:
                frameImage.setImageResource(R.drawable.frame5);
                break;
            case 6:
                frameImage.setImageResource(R.drawable.frame6);
                break;
            default:
                frameImage.setImageResource(R.drawable.frame1);
                break;
        }
    }

    private boolean isDefaultText() {
        return inputText.equals(defaultHint);
    }

    private void layoutWords() {
        applyTypeface();

        // Rotation and offset are applied only to user text; the default hint keeps the layout's
        // own position.
        if (!isDefaultText()) {
            if (rotated) {
                // The group is moved down 54 pixels and then turned 90 degrees; the other branch
                // clears both, so switching back resets it.
                wordsTotal.setTranslationY(54.0f);
                wordsTotal.setRotation(90.0f);
            } else {
                wordsTotal.setTranslationY(0);
                wordsTotal.setRotation(0);
            }
        }
    }

    private void applyTypeface() {
        int colorIndex = ColorUtils.getColorSetIndex(colorId);
        // The font is loaded from the file on each call; a stored id other than 0 or 1 makes the
        // array access throw.
        typeface = Typeface.createFromFile(fontPaths[fontFileIndex]);
        wordsTextView.updateText(inputText, typeface, ColorUtils.COLORS[colorIndex], rotated);
    }
}
