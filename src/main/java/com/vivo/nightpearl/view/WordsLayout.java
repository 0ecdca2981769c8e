/*
 * Draws a text string inside a fixed-size box, shrinking the font from 86 to 55 to 30 dp and then
 * cutting it with an ellipsis when it still does not fit. Each public setter stores its input,
 * reruns layoutText and invalidates, so onDraw only paints results computed beforehand. In
 * horizontal mode a StaticLayout wraps the text, and the result is centered in the view. In
 * vertical mode initCharType splits the text into tokens, getRowInformation fills rows through
 * getEachRowInfo and, for the last row, fillRows, which may call adjustFontSize and force a full
 * retry; drawVerticalWords then paints each stored row with drawRow. The row-building methods pass
 * results to one another through member fields rather than return values.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.CustomTextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WordsLayout extends TextView {
    private static final String TAG = "WordsLayout";
    private String mText;
    private Typeface mTypeface;
    private TextPaint mPaint;
    private Context mContext;
    private float mFontSize;
    private boolean mVertical = false;
    private int[] mColors;
    /**
     * Font sizes in dp, tried in this order; 30 is the floor, below which text is truncated
     * instead of shrunk.
     */
    private static final int[] FONT_SIZES = {86, 55, 30};
    private static final char[] ELLIPSIS = {'\u2026'};
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;
    protected Layout mLayout;
    /**
     * Text area size, which is the view dimension minus padding; it is the wrap width and the
     * height budget, while mViewWidth and mViewHeight are the full box used for centering.
     */
    private int mTextWidth = 0;
    private int mTextHeight = 0;
    private int mViewHeight = 0;
    private int mViewWidth = 0;
    /**
     * Drawing position within a row: mCursorX advances by each item's width, and mCursorY is the
     * row baseline set by drawVerticalWords.
     */
    private int mCursorX;
    private int mCursorY;
    /**
     * Tokens still to be laid out, keyed by contiguous indices from 0; rebuilt from
     * mCopyStringList after every row so that index 0 is always the next unplaced token.
     */
    private Map<Integer, String> mCharMap = new LinkedHashMap();
    private Map<Integer, Integer> mCharTypeMap = new LinkedHashMap();
    /**
     * Snapshot of the full tokenization, used by adjustFontSize to restart the layout at a smaller
     * size.
     */
    private Map<Integer, String> mOriginStrings = new LinkedHashMap();
    private Map<Integer, Integer> mOriginTypes = new LinkedHashMap();
    /**
     * Queue of unplaced tokens; getEachRowInfo removes items from its head as they are placed and
     * pushes back the item that overflows.
     */
    private ArrayList<String> mCopyStringList = new ArrayList();
    /**
     * Number of rows that fit at the current font height, and the 1-based row being filled.
     */
    private int mWholeRowNum = 0;
    private int mRowNum = 1;
    private int mRowWidth = 0;
    /**
     * Gap between font height and a CJK glyph's width in the row; drawRow raises the baseline of
     * non-CJK items by it.
     */
    private int mRowOffset;
    /**
     * Row under construction; getEachRowInfo and fillRows assign new maps on each call, so rows
     * already stored in the lists below stay unchanged.
     */
    private Map<Integer, String> mRowStringMap = new LinkedHashMap();
    private Map<Integer, Integer> mRowTypeMap = new LinkedHashMap();
    /**
     * Finished rows as parallel lists, indexed by row number.
     */
    private ArrayList<Map<Integer, String>> mRowStringMaps = new ArrayList();
    private ArrayList<Map<Integer, Integer>> mRowTypeMaps = new ArrayList();
    private ArrayList<Integer> mRowWidths = new ArrayList();
    private ArrayList<Integer> mRowOffsets = new ArrayList();
    /**
     * Index into FONT_SIZES during vertical layout, and the flag that adjustFontSize sets to make
     * initCharType rerun getRowInformation.
     */
    private int mFontSizeIndex;
    private boolean mNeedRetry;
    private int mCurrentFontSize;

    public WordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Default hint text, shown until setWordsText or updateText replaces it.
        this.mText = this.mContext.getResources().getString(R.string.remind_default_hint);
        this.mTypeface = Typeface.createFromFile("/system/fonts/DroidSansFallbackBBK.ttf");
        this.mColors = new int[]{0xffffffff};
        // Text width is the view width minus padding; e.g. a 400 px view with 20 px padding leaves
        // 380 px for wrapping.
        this.mTextWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.words_textview_width)
                - this.mContext.getResources().getDimensionPixelSize(R.dimen.words_padding);
        this.mTextHeight = this.mContext.getResources().getDimensionPixelSize(R.dimen.words_textview_height)
                - this.mContext.getResources().getDimensionPixelSize(R.dimen.words_padding);
        this.mViewWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.words_textview_width);
        this.mViewHeight = this.mContext.getResources().getDimensionPixelSize(R.dimen.words_textview_height);
        this.mPaint = new TextPaint(1);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setTypeface(this.mTypeface);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        // LinearGradient needs at least two colors, so a single color is doubled into a flat
        // gradient; the field is replaced, so this runs only once per single-color array.
        if (this.mColors.length == 1) {
            this.mColors = new int[]{this.mColors[0], this.mColors[0]};
        }
        // The gradient runs diagonally from the top-right corner to the bottom-left and is clamped
        // past its ends; it is rebuilt every frame, so size changes are picked up.
        Shader gradient = new LinearGradient((float) parentWidth, 0.0f, 0.0f, (float) parentHeight,
                this.mColors, (float[]) null, Shader.TileMode.CLAMP);
        this.mPaint.setShader(gradient);
        drawWords(canvas);
    }

    private void layoutText() {
        // Layout always restarts at the largest size, 86 dp, converted to pixels with the display
        // density.
        int lengthofText = 86;
        this.mFontSize = TypedValue.applyDimension(1, (float) lengthofText,
                this.mContext.getResources().getDisplayMetrics());
        this.mPaint.setTextSize(this.mFontSize);
        if (this.mVertical) {
            initCharType(this.mText);
        } else {
            this.mLayout = new StaticLayout(this.mText, this.mPaint, this.mTextWidth,
                    this.mAlignment, 1.0f, 0.0f, true);
            // Shrink the font step by step until the text fits the view height
            if (this.mLayout.getHeight() > this.mViewHeight) {
                int fontSizeIndex = 0;
                // The guard fails once the size reaches 30, so the index stops at 2 and the array
                // is not overrun; e.g. text too tall at 86 tries 55, then 30, then exits whether
                // it fits or not.
                while (lengthofText > 30 && this.mLayout.getHeight() > this.mViewHeight) {
                    lengthofText = FONT_SIZES[++fontSizeIndex];
                    this.mFontSize = TypedValue.applyDimension(1, (float) lengthofText,
                            this.mContext.getResources().getDisplayMetrics());
                    this.mPaint.setTextSize(this.mFontSize);
                    this.mLayout = new StaticLayout(this.mText, this.mPaint, this.mTextWidth,
                            this.mAlignment, 1.0f, 0.0f, true);
                }
            }
            // Still too tall at the smallest size: cut the text and append an ellipsis
            String mEllipsis = new String(ELLIPSIS);
            int lengthofText2 = this.mText.length();
            if (this.mLayout.getHeight() > this.mViewHeight) {
                // Trimming starts from the end offset of the last laid-out line; each pass drops
                // one more character and re-lays out with the ellipsis appended, until the text
                // fits or no characters remain.
                lengthofText2 = this.mLayout.getLineEnd(this.mLayout.getLineCount() - 1);
            }
            while (this.mLayout.getHeight() > this.mViewHeight && lengthofText2 > 0) {
                String cutText = this.mText.substring(0, lengthofText2) + mEllipsis;
                this.mLayout = new StaticLayout(cutText, this.mPaint, this.mTextWidth,
                        this.mAlignment, 1.0f, 0.0f, true);
                lengthofText2--;
            }
        }
    }

    private void drawWords(Canvas canvas) {
        if (this.mVertical) {
            drawVerticalWords(canvas);
        } else {
            LogUtil.debug(TAG, "drawWords: mFontSize=" + this.mFontSize);
            this.mPaint.setTextAlign(Paint.Align.LEFT);
            if (this.mLayout != null) {
                // The horizontal offset is half the padding, because the layout is mTextWidth
                // wide; the vertical offset centers the laid-out block within the full view
                // height.
                float moveX = (this.mViewWidth - this.mTextWidth) / 2.0f;
                float moveY = (this.mViewHeight - this.mLayout.getHeight()) / 2.0f;
                canvas.translate(moveX, moveY);
                this.mLayout.draw(canvas);
            }
        }
    }

    private void drawRow(Canvas canvas, Map<Integer, String> rowStringMap, Map<Integer, Integer> rowTypeMap,
                         int cjkOffset) {
        // Rows without a CJK item carry offset 0, so a fallback is taken from the gap between font
        // height and the tight bounds of the whole text.
        if (cjkOffset == 0) {
            Rect bounds = new Rect();
            this.mPaint.getTextBounds(this.mText, 0, this.mText.length(), bounds);
            cjkOffset = Math.abs(getFontHeight() - bounds.height());
        }
        int rowLength = rowStringMap.size();
        for (int fontIndex = 0; fontIndex < rowLength; fontIndex++) {
            String aimString = rowStringMap.get(fontIndex);
            // Without a type map, every item is treated as type 0.
            int aimType = rowTypeMap != null ? rowTypeMap.get(fontIndex) : 0;
            if (aimType == CustomTextUtils.TYPE_CJK) {
                // Rotated glyph so that it reads upright in the vertical layout
                this.mPaint.setTextAlign(Paint.Align.LEFT);
                this.mCursorX += measureWidth(aimString);
                // save/restore confines the -90 degree rotation, pivoted half a font height back
                // from the advanced cursor, to this one glyph.
                canvas.save();
                canvas.rotate(-90.0f, (float) (this.mCursorX - (getFontHeight() / 2)),
                        (float) (this.mCursorY - (getFontHeight() / 2)));
                canvas.drawText(aimString, (float) (this.mCursorX - getFontHeight()
                        + ((getFontHeight() - measureWidth(aimString)) / 2)),
                        (float) (this.mCursorY - getFontHeight() + measureWidth(aimString)), this.mPaint);
                canvas.restore();
            } else {
                this.mPaint.setTextAlign(Paint.Align.CENTER);
                this.mCursorX += measureWidth(aimString);
                // Center alignment places the text in the middle of the slot just advanced over;
                // only the rect's x range is used.
                Rect rect = new Rect(this.mCursorX - measureWidth(aimString), getTop(),
                        this.mCursorX, getBottom());
                canvas.drawText(aimString, (float) rect.centerX(), (float) (this.mCursorY - cjkOffset),
                        this.mPaint);
            }
        }
    }

    private void drawVerticalWords(Canvas canvas) {
        LogUtil.info(TAG, "drawVerticalWords: rowNum=" + this.mRowWidths.size());
        int rowNum = this.mRowWidths.size();
        int ll = 0;
        while (ll < rowNum) {
            LogUtil.debug(TAG, "drawVerticalWords: lineWidth=" + this.mRowWidths.get(ll));
            // Each row is centered horizontally by its own width; the rows together are centered
            // vertically, and row ll's baseline lies (ll + 1) font heights below the block top.
            // E.g. padding 20, text height 300, font height 100 and two rows give baselines at 10
            // + 50 + 100 = 160 and 260.
            this.mCursorX = (this.mContext.getResources().getDimensionPixelSize(R.dimen.words_padding) / 2)
                    + ((this.mTextWidth - this.mRowWidths.get(ll)) / 2);
            this.mCursorY = (this.mContext.getResources().getDimensionPixelSize(R.dimen.words_padding) / 2)
                    + ((this.mTextHeight - (getFontHeight() * rowNum)) / 2)
                    + (getFontHeight() * (ll + 1));
            drawRow(canvas, this.mRowStringMaps.get(ll), this.mRowTypeMaps.get(ll), this.mRowOffsets.get(ll));
            ll++;
        }
    }

    private void initCharType(String content) {
        this.mCharMap.clear();
        this.mCharTypeMap.clear();
        this.mCopyStringList.clear();
        this.mOriginStrings.clear();
        this.mOriginTypes.clear();
        char[] charArray = content.toCharArray();
        int charIndex = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // Consecutive latin characters are grouped into one word, every other character stands alone
        for (int i = 0; i < charArray.length; i++) {
            int charType = CustomTextUtils.getCharType(charArray[i]);
            if (charType == CustomTextUtils.TYPE_LATIN) {
                stringBuilder = stringBuilder.append(charArray[i]);
                // A latin run at the very end of the text is flushed here, because no later
                // character will flush it.
                if (i == charArray.length - 1) {
                    this.mCharMap.put(charIndex, stringBuilder.toString());
                    this.mCharTypeMap.put(charIndex, charType);
                    stringBuilder = new StringBuilder();
                }
            } else {
                // A pending latin run is stored first so that tokens keep text order; e.g. "ab中c"
                // gives 0:"ab", 1:"中", 2:"c".
                if (!(stringBuilder.length() == 0)) {
                    this.mCharMap.put(charIndex, stringBuilder.toString());
                    this.mCharTypeMap.put(charIndex, CustomTextUtils.TYPE_LATIN);
                    stringBuilder = new StringBuilder();
                    charIndex++;
                }
                this.mCharMap.put(charIndex, String.valueOf(charArray[i]));
                this.mCharTypeMap.put(charIndex, charType);
                charIndex++;
            }
        }
        // Copies the tokens into the work queue and into the originals snapshot that
        // adjustFontSize restores from.
        for (int j = 0; j < this.mCharMap.size(); j++) {
            LogUtil.debug(TAG, "initCharType : j=" + j + ";string=" + this.mCharMap.get(j) + ";type="
                    + this.mCharTypeMap.get(j));
            this.mCopyStringList.add(j, this.mCharMap.get(j));
            this.mOriginStrings.put(j, this.mCharMap.get(j));
            this.mOriginTypes.put(j, this.mCharTypeMap.get(j));
        }
        // This matches the 86 dp size that layoutText already applied to the paint; if fillRows
        // raises mNeedRetry, the whole row layout reruns at the next smaller size.
        this.mFontSizeIndex = 0;
        this.mCurrentFontSize = FONT_SIZES[this.mFontSizeIndex];
        do {
            LogUtil.debug(TAG, "initCharType : mCurrentFontSize=" + this.mCurrentFontSize);
            this.mNeedRetry = false;
            getRowInformation();
        } while (this.mNeedRetry);
    }

    private int measureWidth(String ch) {
        return (int) this.mPaint.measureText(ch);
    }

    private int getFontHeight() {
        Paint.FontMetrics fm = this.mPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height in pixels, truncated
        // to int.
        return (int) (fm.descent - fm.ascent);
    }

    private void getRowInformation() {
        // Results are cleared first because a retry after adjustFontSize rebuilds every row.
        this.mRowStringMaps.clear();
        this.mRowTypeMaps.clear();
        this.mRowWidths.clear();
        this.mRowOffsets.clear();
        this.mRowNum = 1;
        // Rows that fit in the text height; e.g. 300 / 100 = 3 gives two rows from getEachRowInfo
        // and a third from fillRows. With 1, only fillRows runs; with 0, no row is produced.
        this.mWholeRowNum = this.mTextHeight / getFontHeight();
        LogUtil.info(TAG, "getRowInformation : mWholeRowNum=" + this.mWholeRowNum);
        while (this.mCopyStringList.size() != 0 && this.mRowNum < this.mWholeRowNum) {
            getEachRowInfo(this.mCharMap, this.mCharTypeMap);
            // getEachRowInfo leaves its result in the row fields; those maps are new objects on
            // each call, so storing the references keeps earlier rows intact.
            this.mRowStringMaps.add(this.mRowStringMap);
            this.mRowTypeMaps.add(this.mRowTypeMap);
            this.mRowWidths.add(this.mRowWidth);
            this.mRowOffsets.add(this.mRowOffset);
            this.mRowNum++;
            LogUtil.debug(TAG, "getRowInformation : mCopyStringMap.size=" + this.mCopyStringList.size() + ", mRowNum="
                    + this.mRowNum);
            this.mCharMap.clear();
            this.mCharTypeMap.clear();
            // Remaining tokens are reindexed from 0, because getEachRowInfo walks indices from 0
            // and pairs index 0 with the queue head; types are recomputed from each token's first
            // character.
            for (int j = 0; j < this.mCopyStringList.size(); j++) {
                this.mCharMap.put(j, this.mCopyStringList.get(j));
                this.mCharTypeMap.put(j, CustomTextUtils.getCharType(this.mCopyStringList.get(j).charAt(0)));
            }
        }
        // The last available row takes whatever is left, shrinking the font or truncating if needed
        if (this.mCopyStringList.size() != 0 && this.mRowNum == this.mWholeRowNum) {
            fillRows(this.mCharMap, this.mCharTypeMap);
            this.mRowStringMaps.add(this.mRowStringMap);
            this.mRowTypeMaps.add(this.mRowTypeMap);
            this.mRowWidths.add(this.mRowWidth);
            this.mRowOffsets.add(this.mRowOffset);
        }
        LogUtil.info(TAG, "getRowInformation rowNum=" + this.mRowStringMaps.size());
        for (int i = 0; i < this.mRowStringMaps.size(); i++) {
        }
    }

    private void getEachRowInfo(Map<Integer, String> mContentMap, Map<Integer, Integer> RowType) {
        LogUtil.info(TAG, "getEachRowInfo stringMap.size=" + mContentMap.size() + ", mCopyStringMap.size="
                + this.mCopyStringList.size());
        int type;
        this.mRowWidth = 0;
        this.mRowOffset = 0;
        this.mRowStringMap = new LinkedHashMap();
        this.mRowTypeMap = new LinkedHashMap();
        for (int i = 0; i < mContentMap.size(); i++) {
            String s = mContentMap.get(i);
            if (s == null) {
                LogUtil.info(TAG, "s is null, continue!");
            } else {
                type = RowType != null ? RowType.get(i) : 0;
                this.mRowStringMap.put(i, s);
                this.mRowTypeMap.put(i, type);
                // Each placed item leaves the queue head, keeping the queue in step with the map
                // indices.
                this.mCopyStringList.remove(0);
                // A newline token ends the row; it stays in the row and has already been removed
                // from the queue.
                if (s.charAt(0) == '\n') {
                    return;
                }
                if (type == CustomTextUtils.TYPE_CJK) {
                    // Records the gap for the most recent CJK item; its width is added to the row
                    // below.
                    this.mRowOffset = Math.abs(getFontHeight() - measureWidth(s));
                }
                this.mRowWidth += measureWidth(s);
                // The overflowing item is taken back out of the row and pushed to the queue head
                // for the next row.
                if (this.mRowWidth > this.mTextWidth) {
                    this.mRowStringMap.remove(i);
                    this.mRowTypeMap.remove(i);
                    this.mCopyStringList.add(0, s);
                    // A single word wider than the row is split across rows
                    if (i == 0) {
                        // Walks characters until their summed width exceeds the row, then keeps
                        // the prefix before that character and requeues the rest. E.g. a 100 px
                        // row with 30 px characters overflows at j = 3, so three characters stay
                        // and the remainder starts the next row.
                        int rowCharWidth = 0;
                        for (int j = 0; j < s.length(); j++) {
                            rowCharWidth += measureWidth(s.substring(j, j + 1));
                            if (rowCharWidth > this.mTextWidth) {
                                this.mRowWidth = measureWidth(s.substring(0, j));
                                this.mCopyStringList.remove(0);
                                this.mCopyStringList.add(0, s.substring(j));
                                this.mRowStringMap.put(i, s.substring(0, j));
                                this.mRowTypeMap.put(i, type);
                                LogUtil.debug(TAG, "getEachRowInfo the first char is letter!");
                                return;
                            }
                        }
                        return;
                    }
                    // Row width returns to the total of the items actually kept.
                    this.mRowWidth -= measureWidth(s);
                    return;
                }
            }
        }
    }

    private void adjustFontSize() {
        // fillRows calls this only while the current size is above 30, so the index reaches at
        // most 2.
        this.mFontSizeIndex++;
        this.mCurrentFontSize = FONT_SIZES[this.mFontSizeIndex];
        this.mFontSize = TypedValue.applyDimension(1, (float) this.mCurrentFontSize,
                this.mContext.getResources().getDisplayMetrics());
        this.mPaint.setTextSize(this.mFontSize);
        this.mCharMap.clear();
        this.mCharTypeMap.clear();
        this.mCopyStringList.clear();
        // The full token list is restored, since rows built so far removed tokens from the queue.
        for (int i = 0; i < this.mOriginStrings.size(); i++) {
            this.mCharMap.put(i, this.mOriginStrings.get(i));
            this.mCharTypeMap.put(i, this.mOriginTypes.get(i));
            this.mCopyStringList.add(i, this.mOriginStrings.get(i));
        }
        // The do-while in initCharType reads this flag; the partial row getRowInformation stores
        // after this return is discarded by the clearing at the start of the next pass.
        this.mNeedRetry = true;
        LogUtil.debug(TAG, "adjustFontSize mCurrentFontSize=" + this.mCurrentFontSize);
    }


    private void fillRows(Map<Integer, String> mContentMap, Map<Integer, Integer> rowType) {
        LogUtil.info(TAG, "getEachRowInfo stringMap.size=" + mContentMap.size());
        String mEllipsis = new String(ELLIPSIS);
        this.mRowWidth = 0;
        this.mRowOffset = 0;
        this.mRowStringMap = new LinkedHashMap();
        this.mRowTypeMap = new LinkedHashMap();
        // Unlike getEachRowInfo, this does not take items from the queue; it tries to place
        // everything left into this last row.
        for (int i = 0; i < mContentMap.size(); i++) {
            String s = mContentMap.get(i);
            if (s == null) {
                LogUtil.info(TAG, "s is null, continue!");
            } else {
                int type = rowType != null ? rowType.get(i) : 0;
                if (type == CustomTextUtils.TYPE_CJK) {
                    this.mRowOffset = Math.abs(getFontHeight() - measureWidth(s));
                }
                this.mRowWidth += measureWidth(s);
                this.mRowStringMap.put(i, s);
                this.mRowTypeMap.put(i, type);
                // Overflow or a newline means the rest cannot be shown in full.
                if (this.mRowWidth > this.mTextWidth || s.charAt(0) == '\n') {
                    // Above the smallest size, layout restarts smaller instead of truncating.
                    if (this.mCurrentFontSize > 30) {
                        adjustFontSize();
                        return;
                    }
                    int j;
                    // At the smallest size a latin word is cut character by character, so that the
                    // prefix plus the ellipsis fits.
                    if (type == CustomTextUtils.TYPE_LATIN) {
                        this.mRowWidth -= measureWidth(s);
                        for (j = 0; j < s.length(); j++) {
                            this.mRowWidth += measureWidth(s.substring(j, j + 1));
                            if (this.mRowWidth > this.mTextWidth - measureWidth(mEllipsis)) {
                                this.mRowWidth -= measureWidth(s.substring(j, j + 1));
                                String mRowString = s.substring(0, j) + mEllipsis;
                                // When the width before this word already leaves no room for the
                                // ellipsis, the word and the item before it are dropped, and the
                                // cut word with the ellipsis takes the earlier slot, typed as
                                // punctuation.
                                if (this.mRowWidth > this.mTextWidth - measureWidth(mEllipsis)) {
                                    this.mRowStringMap.remove(i);
                                    this.mRowTypeMap.remove(i);
                                    i--;
                                    this.mRowStringMap.remove(i);
                                    this.mRowTypeMap.remove(i);
                                    this.mRowWidth -= measureWidth(mRowString);
                                    this.mRowStringMap.put(i, mRowString);
                                    this.mRowTypeMap.put(i, CustomTextUtils.TYPE_PUNCTUATION);
                                } else {
                                    this.mRowStringMap.remove(i);
                                    this.mRowStringMap.put(i, mRowString);
                                }
                                this.mRowWidth += measureWidth(mEllipsis);
                                return;
                            }
                        }
                        return;
                    }
                    if (s.charAt(0) == '\n') {
                        this.mRowWidth -= measureWidth(s);
                    }
                    // A non-latin item is dropped; it is replaced by the ellipsis when the row
                    // still has room for one.
                    this.mRowStringMap.remove(i);
                    this.mRowTypeMap.remove(i);
                    this.mRowWidth -= measureWidth(s);
                    // No room left for the ellipsis: replace or cut the previous item
                    if (this.mRowWidth > this.mTextWidth - measureWidth(mEllipsis)) {
                        String lastRowString = this.mRowStringMap.get(i - 1);
                        if (lastRowString != null) {
                            // A previous latin word is shortened until it and the ellipsis fit;
                            // any other previous item is replaced by the ellipsis outright.
                            if (this.mRowTypeMap.get(i - 1) == CustomTextUtils.TYPE_LATIN) {
                                this.mRowWidth -= measureWidth(lastRowString);
                                for (j = 0; j < lastRowString.length(); j++) {
                                    this.mRowWidth += measureWidth(lastRowString.substring(j, j + 1));
                                    if (this.mRowWidth > this.mTextWidth - measureWidth(mEllipsis)) {
                                        this.mRowWidth -= measureWidth(lastRowString.substring(j, j + 1));
                                        lastRowString = lastRowString.substring(0, j) + mEllipsis;

                                        this.mRowStringMap.remove(i - 1);
                                        this.mRowStringMap.put(i - 1, lastRowString);
                                        this.mRowWidth += measureWidth(mEllipsis);
                                        return;
                                    }
                                }
                                return;
                            }
                            this.mRowStringMap.remove(i - 1);
                            this.mRowTypeMap.remove(i - 1);
                            this.mRowWidth -= measureWidth(lastRowString);

                            this.mRowStringMap.put(i - 1, mEllipsis);
                            this.mRowTypeMap.put(i - 1, CustomTextUtils.TYPE_PUNCTUATION);
                        }
                    } else {
                        this.mRowStringMap.put(i, mEllipsis);
                        this.mRowTypeMap.put(i, CustomTextUtils.TYPE_PUNCTUATION);
                    }
                    this.mRowWidth += measureWidth(mEllipsis);
                    return;
                }
            }
        }
    }

    /**
     * Each setter reruns the full layout before invalidating, so the next onDraw uses fresh
     * results.
     */
    public void setWordsText(String text) {
        this.mText = text;
        layoutText();
        invalidate();
    }

    public void setWordsTypeface(Typeface typeface) {
        this.mTypeface = typeface;
        this.mPaint.setTypeface(this.mTypeface);
        layoutText();
        invalidate();
    }

    /**
     * Accepts 1 to 3 colors and ignores anything else; only a redraw is needed, because colors do
     * not affect layout.
     */
    public void setColors(int[] colors) {
        if (colors != null && colors.length >= 1 && colors.length <= 3) {
            this.mColors = colors;
            invalidate();
        }
    }

    public void setWordsOrientation(boolean vertical) {
        this.mVertical = vertical;
        layoutText();
        invalidate();
    }

    /**
     * Sets everything at once so layout runs a single time; the typeface goes onto the paint
     * before layoutText measures. Colors outside 1 to 3 entries are ignored, while the other
     * values still apply.
     */
    public void updateText(String text, Typeface typeface, int[] colors, boolean vertical) {
        this.mText = text;
        this.mTypeface = typeface;
        this.mPaint.setTypeface(this.mTypeface);
        if (colors != null && colors.length >= 1 && colors.length <= 3) {
            this.mColors = colors;
        }
        this.mVertical = vertical;
        layoutText();
        invalidate();
    }
}
