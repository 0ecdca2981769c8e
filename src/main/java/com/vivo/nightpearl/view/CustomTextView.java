/*
 * Paints a user-chosen text inside a fixed-size box with a stroked, gradient-filled paint, either
 * as a wrapped block or, for the vertical types, as rows of tokens where some tokens are drawn
 * rotated. initView reads the stored type, text, size, stroke level and colour and builds the
 * paint; the public setters change that state and call requestLayout or invalidate. onMeasure
 * builds the data that onDraw consumes: a StaticLayout for the horizontal paths, or per-row token
 * maps for the column path. Both use the same branch test, so a draw relies on a measure having
 * run with the same text and paint. The column path tokenizes into stringMap and typeMap, queues
 * the tokens in pendingStrings, and getRowInformation drains that queue through getEachRowInfo and
 * getLastRowInfo, which hand back their results through shared fields.
 */
package com.vivo.nightpearl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomTextView extends TextView {
    private static final String TAG = "CustomTextView";

    /**
     * Kept so the draw methods can re-read the padding dimension.
     */
    private Context context;
    /**
     * Sizes come from dimension resources, not from the measured size; the content size is the
     * view size minus the padding on both sides, e.g. width 300 and padding 20 give a content
     * width of 260.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int contentHeight = 0;
    private int contentWidth = 0;
    /**
     * Shared between the draw methods and drawEachLineWords, which moves offsetX right as it draws
     * each token.
     */
    private int offsetX;
    private int offsetY;
    private LinearGradient gradient;
    private TextPaint textPaint;
    /**
     * Display type 0 to 5: 0 to 2 are horizontal, 3 to 5 set verticalMode to 1.
     */
    private int type = 1;
    private int verticalMode;
    /**
     * 0 puts the text block at the bottom of the content area, 1 centres it, 2 puts it at the top.
     */
    private int alignMode;
    /**
     * In dp; converted with dipToPx before it reaches the paint.
     */
    private int textSize = 36;
    private int strokeLevel = 0;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Replaced in initView by an array of at least two colours, since LinearGradient needs two or
     * more colours.
     */
    private int[] gradientColors = new int[]{Color.WHITE};
    private String text;
    /**
     * Built by measureHorizontal and drawn by the two horizontal draw paths; stays null until a
     * horizontal measure has run with non-null text.
     */
    private StaticLayout layout;

    private static final char[] ellipsisChars = new char[]{'\u2026'};
    private String ellipsis = new String(ellipsisChars);
    /**
     * Token index to token text and token type; keys run from 0 without gaps, and
     * getRowInformation refills both with the tokens still unplaced.
     */
    private Map<Integer, String> stringMap = new LinkedHashMap<>();
    private Map<Integer, Integer> typeMap = new LinkedHashMap<>();
    /**
     * Tokens not yet placed in a row, consumed from the front.
     */
    private ArrayList<String> pendingStrings = new ArrayList<>();

    /**
     * Number of rows that fit, contentHeight divided by the font height.
     */
    private int wholeRowNum = 0;
    private int rowNum = 1;
    /**
     * Outputs of getEachRowInfo and getLastRowInfo for the row just built.
     */
    private int lineWidth = 0;
    private int extraPadding;

    /**
     * A new map is made for each row, so the references stored in rowStringMaps stay separate.
     */
    private Map<Integer, String> rowStringMap = new LinkedHashMap<>();
    private Map<Integer, Integer> rowTypeMap = new LinkedHashMap<>();
    /**
     * Four parallel lists indexed by row; getRowInformation appends to all four together, so they
     * always have equal length.
     */
    private ArrayList<Map<Integer, String>> rowStringMaps = new ArrayList<>();
    private ArrayList<Map<Integer, Integer>> rowTypeMaps = new ArrayList<>();
    private ArrayList<Integer> rowWidths = new ArrayList<>();
    private ArrayList<Integer> rowPaddings = new ArrayList<>();

    public CustomTextView(Context context) {
        super(context);
        initView(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        viewWidth = this.context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_width);
        viewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_height);
        contentWidth = this.context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_width) - this.context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding) * 2;
        contentHeight = this.context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_height) - this.context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding) * 2;

        // A null stored input falls back to the default hint string.
        type = SettingsUtils.getCustomTextType(context);
        text = SettingsUtils.getCustomTextInput(context) == null ? context.getResources().getString(R.string.remind_default_hint) : SettingsUtils.getCustomTextInput(context);
        verticalMode = getVerticalMode(type);
        alignMode = getAlignMode(type);
        alignment = computeAlignment(type);
        textSize = SettingsUtils.getCustomTextSize(context);
        strokeLevel = SettingsUtils.getCustomTextWidth(context);
        // The stored colour index is one-based, so an index of 1 selects COLORS[0].
        gradientColors = ColorUtils.COLORS[PrefsUtils.getColor(context, 305) - 1];
        if (gradientColors.length == 1) {
            gradientColors = new int[]{gradientColors[0], gradientColors[0]};
        }
        // The gradient runs from the top-right corner to the bottom-left corner of the view box.
        gradient = new LinearGradient(viewWidth, 0, 0, viewHeight, gradientColors, null, Shader.TileMode.CLAMP);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimensUtils.dipToPx(this.context, textSize));
        // FILL_AND_STROKE makes the stroke thicken the glyphs; its width grows with both the text
        // size and the stroke level.
        textPaint.setStrokeWidth(computeStrokeWidth(textSize, 87, 0.5F, strokeLevel));
        textPaint.setShader(gradient);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the view itself; the calls below only prepare the text layout or the row
        // data for onDraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.info(TAG, "onMeasure Type = " + type);

        // Vertical types use a rotated horizontal layout in the mainland region and the
        // token-column layout elsewhere.
        if (verticalMode == 1) {
            if (CustomTextUtils.isMainlandRegion()) {
                measureHorizontal(text);
            } else {
                measureVertical(text);
            }
        } else {
            measureHorizontal(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.info(TAG, "onDraw");

        // Must make the same choice as onMeasure, or the draw reads data that was never built.
        if (verticalMode == 1) {
            if (CustomTextUtils.isMainlandRegion()) {
                drawHorizontalAndRotate(canvas);
            } else {
                drawVertical(canvas);
            }
        } else {
            drawHorizontal(canvas);
        }
    }

    /**
     * Lays the text out at the content width; if it is taller than the content height, it cuts
     * characters from the end and appends an ellipsis until it fits.
     */
    private void measureHorizontal(String text) {
        LogUtil.info(TAG, "onMeasure horizontal");
        //兼容默认提醒文字
        if (text == null) {
            return;
        }
        layout = new StaticLayout(this.text, textPaint, contentWidth, alignment, 1.0f, 0.0f, true);
        int index = text.length();
        if (layout.getHeight() > contentHeight) {
            index = layout.getLineEnd(layout.getLineCount() - 1);
        }
        // Each pass removes one more character and builds a new layout, so a 10-character text
        // that fits only with 7 characters ends as the first 7 plus the ellipsis; index reaching 0
        // stops the loop even if nothing fits.
        while (layout.getHeight() > contentHeight && index > 0) {
            //长度超过最大值省略处理
            String measureText = text.substring(0, index) + ellipsis;
            layout = new StaticLayout(measureText, textPaint, contentWidth, alignment, 1.0f, 0.0f, true);
            index--;
        }
        LogUtil.debug(TAG, "onMeasure view width = " + contentWidth + " , view height = " + contentHeight + " , layout width = " + layout.getWidth() + " , layout height = " + layout.getHeight());
    }

    /**
     * Splits the text into tokens: characters of type 3 or 4 gather into runs, with type 4
     * characters written as U+FFFD, and every other character becomes its own token.
     */
    private void measureVertical(String text) {
        LogUtil.info(TAG, "onMeasure vertical");
        if (text == null) {
            return;
        }
        // These collections are reused across measures, so old tokens must go first.
        stringMap.clear();
        typeMap.clear();
        pendingStrings.clear();

        char[] charArray = text.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0, j = 0; i < charArray.length; i++) {
            int type = CustomTextUtils.getCharType(charArray[i]);

            // For "abXc", with a, b and c of type 3 and X of another type, this yields 0:"ab"(3),
            // 1:"X", 2:"c"(3).
            if (type == 3 || type == 4) {
                if (type == 4) {
                    stringBuilder.append("\ufffd");
                } else {
                    stringBuilder.append(charArray[i]);
                }

                // No later character will close a run that reaches the end of the text, so it is
                // stored here with the current character's type.
                if (i == charArray.length - 1) { //到真实数据的末尾了
                    stringMap.put(j, stringBuilder.toString());
                    typeMap.put(j, type);
                    stringBuilder = new StringBuilder();
                }
            } else {
                // A character outside a run first closes any open run, which is always stored as
                // type 3.
                if (stringBuilder.length() != 0) {
                    stringMap.put(j, stringBuilder.toString());
                    typeMap.put(j++, 3);
                    stringBuilder = new StringBuilder();
                }
                stringMap.put(j, String.valueOf(charArray[i]));
                typeMap.put(j++, type);
            }
        }

        // Queues the tokens in key order, the order getRowInformation consumes them.
        for (int i = 0; i < stringMap.size(); i++) {
            LogUtil.debug(TAG, "measureVertical : n = " + i + " , string = " + stringMap.get(i) + " , type = " + typeMap.get(i));
            pendingStrings.add(i, stringMap.get(i));
        }

        getRowInformation();
    }

    private void drawHorizontal(Canvas canvas) {
        LogUtil.info(TAG, "drawHorizontal");
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (layout != null) {
            LogUtil.debug(TAG, "drawHorizontal width = " + viewWidth + " , height = " + viewHeight + " , customWidth = " + contentWidth + " , customHeight = " + layout.getHeight());
            // Centres the content box across the view and the laid-out block down it: view 300 by
            // 200, content width 260 and layout height 120 give offsets 20 and 40.
            offsetX = (viewWidth - contentWidth) / 2;
            offsetY = (viewHeight - layout.getHeight()) / 2;
            canvas.translate(offsetX, offsetY);
            layout.draw(canvas);
        }
    }

    private void drawHorizontalAndRotate(Canvas canvas) {
        LogUtil.info(TAG, "drawHorizontalAndRotate");
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (layout != null) {
            LogUtil.debug(TAG, "drawHorizontalAndRotate width = " + viewWidth + " , height = " + viewHeight + " , customWidth = " + contentWidth + " , customHeight = " + layout.getHeight());
            offsetX = (viewWidth - contentWidth) / 2;
            // alignMode 0 pins the block to the bottom padding edge, 1 centres it, and 2 pins it
            // to the top padding edge.
            if (alignMode == 0) {
                offsetY = viewHeight - layout.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding);
            } else {
                if (alignMode == 1) {
                    offsetY = (viewHeight - layout.getHeight()) / 2;
                } else {
                    offsetY = context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding);
                }
            }
            canvas.translate(offsetX, offsetY);
            layout.draw(canvas);
            canvas.rotate(-90, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
        }
    }

    private void drawVertical(Canvas canvas) {
        LogUtil.info(TAG, "drawVertical: rowNum = " + rowWidths.size() + " , mAlignMode = " + alignMode);

        // The number of rows built by getRowInformation.
        int rowNum = rowWidths.size();
        int maxLineWidth = 0;
        // The widest row sets the horizontal offset for every row.
        for (int i = 0; i < rowNum; i++) {
            LogUtil.debug(TAG, "maxLineWidth = " + maxLineWidth + " , linWidth = " + rowWidths.get(i));
            if (maxLineWidth < rowWidths.get(i)) {
                maxLineWidth = rowWidths.get(i);
            }
        }
        for (int i = 0; i < rowNum; i++) {
            LogUtil.debug(TAG, "drawVertical: lineWidth = " + rowWidths.get(i));
            // Centres the widest row in the content area, and narrower rows start at the same left
            // edge; padding 20, content width 260 and widest row 200 give 50.
            offsetX = context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding) + (contentWidth - maxLineWidth) / 2;
            // offsetY is row i's baseline; bottom alignment with padding 20, content height 160,
            // font height 40 and 3 rows puts row 0 at 100 and row 2 at 180, the bottom of the
            // content area.
            if (alignMode == 0) {
                offsetY = context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding) + contentHeight - getFontHeight() * rowNum + getFontHeight() * (i + 1);
            } else {
                if (alignMode == 1) {
                    offsetY = context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding) + (contentHeight - getFontHeight() * rowNum) / 2 + getFontHeight() * (i + 1);
                } else {
                    offsetY = context.getResources().getDimensionPixelSize(R.dimen.custom_text_view_padding) + getFontHeight() * (i + 1);
                }
            }
            drawEachLineWords(canvas, rowStringMaps.get(i), rowTypeMaps.get(i), rowPaddings.get(i));
        }
    }

    /**
     * Draws one row from left to right, advancing offsetX by each token's measured width.
     */
    private void drawEachLineWords(Canvas canvas, Map<Integer, String> stringMap, Map<Integer, Integer> typeMap, int padding) {
        LogUtil.debug(TAG, "drawEachLineWords : stringMap = " + stringMap + ", linePadding = " + padding);

        // A row with no type 1 token carries padding 0, so it uses the gap between the font height
        // and the bounds of the whole text to lift the baseline.
        if (padding == 0) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            padding = Math.abs(getFontHeight() - bounds.height());
        }

        // Row maps use keys 0 upward, the same keys getEachRowInfo and getLastRowInfo assigned.
        for (int j = 0; j < stringMap.size(); j++) {
            String str = stringMap.get(j);
            int type = 0;
            if (typeMap != null && typeMap.get(j) != null) {
                type = typeMap.get(j);
            }

            //画竖直文字
            if (type == 1) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                offsetX = offsetX + measureTextWidth(str);
                canvas.save();
                canvas.rotate(-90, offsetX - getFontHeight() / 2, offsetY - getFontHeight() / 2);
                canvas.drawText(str, offsetX - getFontHeight() + (getFontHeight() - measureTextWidth(str)) / 2, offsetY - getFontHeight() + measureTextWidth(str), textPaint);
                canvas.restore();
            } else { //画普通文字（字母数字汉字）（字母数字不需要旋转）
                textPaint.setTextAlign(Paint.Align.CENTER);
                offsetX = offsetX + measureTextWidth(str);
                Rect bounds = new Rect(offsetX - measureTextWidth(str), getTop(), offsetX, getBottom());
                canvas.drawText(str, bounds.centerX(), offsetY - padding, textPaint);
            }
        }
    }

    /**
     * Truncates to int, so a row width summed from tokens can be a little less than the width of
     * the joined string.
     */
    private int measureTextWidth(String text) {
        return (int)textPaint.measureText(text);
    }

    /**
     * Line height from ascent to descent, without leading, truncated to int.
     */
    private int getFontHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent);
    }

    /**
     * Splits the queued tokens into rows: every row except the last comes from getEachRowInfo, and
     * the last comes from getLastRowInfo so overflow can end in an ellipsis.
     */
    private void getRowInformation() {
        rowStringMaps.clear();
        rowTypeMaps.clear();
        rowWidths.clear();
        rowPaddings.clear();
        rowNum = 1;

        //visible height / font height = rows num
        wholeRowNum = contentHeight / getFontHeight();

        LogUtil.info(TAG, "getRowInformation : mWholeRowNum = " + wholeRowNum);

        // Fills at most wholeRowNum - 1 rows here and leaves the final row for the ellipsis step.
        while (pendingStrings.size() != 0 && rowNum < wholeRowNum) {
            // getEachRowInfo removes the tokens it places from pendingStrings and puts back any
            // token that did not fit.
            getEachRowInfo(stringMap, typeMap);
            rowStringMaps.add(rowStringMap);
            rowTypeMaps.add(rowTypeMap);
            rowWidths.add(lineWidth);
            rowPaddings.add(extraPadding);
            rowNum++;

            LogUtil.debug(TAG, "getRowInformation : mCopyStringMap.size = " + pendingStrings.size() + ", mRowNum = " + rowNum);

            // Rebuilds the maps from the remaining tokens with keys from 0; each type is
            // recomputed from the token's first character rather than carried over.
            stringMap.clear();
            typeMap.clear();

            for (int i = 0; i < pendingStrings.size(); i++) {
                stringMap.put(i, pendingStrings.get(i));
                typeMap.put(i, CustomTextUtils.getCharType(pendingStrings.get(i).charAt(0)));
            }
        }

        // Runs only if tokens remain once the row limit is reached; with wholeRowNum of 1 the loop
        // is skipped and this makes the only row, while with 0 no row is made.
        if (pendingStrings.size() != 0 && rowNum == wholeRowNum) {
            getLastRowInfo(stringMap, typeMap);
            rowStringMaps.add(rowStringMap);
            rowTypeMaps.add(rowTypeMap);
            rowWidths.add(lineWidth);
            rowPaddings.add(extraPadding);
        }

        LogUtil.info(TAG, "getRowInformation rowNum = " + rowStringMaps.size());
    }

    /**
     * Greedily adds tokens until the next one would exceed the content width, removing each
     * accepted token from the front of pendingStrings; this relies on stringMap holding the same
     * tokens in the same order.
     */
    private void getEachRowInfo(Map<Integer, String> stringMap, Map<Integer, Integer> typeMap) {
        LogUtil.info(TAG, "getEachRowInfo stringMap.size = " + stringMap.size() + ", mCopyStringMap.size = " + pendingStrings.size());
        int length = 0;
        lineWidth = 0;
        extraPadding = 0;
        rowStringMap = new LinkedHashMap<>();
        rowTypeMap = new LinkedHashMap<>();
        for (int j = 0; j < stringMap.size(); j++) {
            String str = stringMap.get(j);
            if (str == null) {
                LogUtil.info(TAG, "s is null, continue!");
                continue;
            }

            int type = 0;
            if (typeMap != null && typeMap.get(j) != null) {
                type = typeMap.get(j);
            }
            rowStringMap.put(j, str);
            rowTypeMap.put(j, type);
            pendingStrings.remove(0);

            // A newline token ends the row once it is stored, and its width is not counted.
            if (str.charAt(0) == '\n') {
                return;
            }

            // Keeps the gap of the last type 1 token, which drawEachLineWords uses as the baseline
            // lift.
            if (type == 1) {
                extraPadding = Math.abs(getFontHeight() - measureTextWidth(str));
            }

            length += measureTextWidth(str);
            lineWidth += measureTextWidth(str);
            //超过一列字最大高度
            if (length > contentWidth) {
                rowStringMap.remove(j);
                rowTypeMap.remove(j);
                pendingStrings.add(0, str);
                //如果第一个字母长度都超过一列的长度
                if (j == 0) {
                    //procecure the case that the first word is: a long English word or the consecutive numbers
                    length = 0;
                    for (int i = 0; i < str.length(); i++) {
                        length = length + measureTextWidth(str.substring(i, i + 1));
                        if (length > contentWidth) {
                            lineWidth = measureTextWidth(str.substring(0, i));
                            pendingStrings.remove(0);
                            pendingStrings.add(0, str.substring(i));
                            rowStringMap.put(j, str.substring(0, i));
                            rowTypeMap.put(j, type);
                            LogUtil.debug(TAG, "getEachRowInfo the first char is letter!");
                            break;
                        }
                    }
                } else {
                    // Takes back the rejected token's width so lineWidth covers only the kept
                    // tokens.
                    lineWidth = lineWidth - measureTextWidth(str);
                }
                break;
            }
        }
    }

    /**
     * Builds the final row from the remaining tokens without touching pendingStrings; on overflow
     * or a newline it cuts the row so an ellipsis fits at its end.
     */
    private void getLastRowInfo(Map<Integer, String> stringMap, Map<Integer, Integer> typeMap) {
        LogUtil.info(TAG, "getLastRowInfo stringMap.size = " + stringMap.size());
        lineWidth = 0;
        extraPadding = 0;
        rowStringMap = new LinkedHashMap<>();
        rowTypeMap = new LinkedHashMap<>();
        for (int j = 0; j < stringMap.size(); j++) {
            String str = stringMap.get(j);
            if (str == null) {
                LogUtil.info(TAG, "s is null, continue!");
                continue;
            }
            int type = 0;
            if (typeMap != null && typeMap.get(j) != null) {
                type = typeMap.get(j);
            }
            if (type == 1) {
                extraPadding = Math.abs(getFontHeight() - measureTextWidth(str));
            }
            lineWidth = lineWidth + measureTextWidth(str);
            rowStringMap.put(j, str);
            rowTypeMap.put(j, type);
            //超过一列字最大高度
            if (lineWidth > contentWidth || str.charAt(0) == '\n') {
                //设置最后一列的 省略号
                if (type == 3) { // 英文替换后缀
                    lineWidth = lineWidth - measureTextWidth(str);
                    for (int i = 0; i < str.length(); i++) {
                        lineWidth = lineWidth + measureTextWidth(str.substring(i, i + 1));
                        if (lineWidth > contentWidth - measureTextWidth(ellipsis)) {
                            lineWidth = lineWidth - measureTextWidth(str.substring(i, i + 1));
                            String endStr = str.substring(0, i) + ellipsis;

                            // If the width before the run is already past that limit, the previous
                            // token is dropped too and the cut run takes its key with type 2.
                            if (lineWidth > contentWidth - measureTextWidth(ellipsis)) {
                                rowStringMap.remove(j);
                                rowTypeMap.remove(j);
                                rowStringMap.remove(j - 1);
                                rowTypeMap.remove(j - 1);
                                lineWidth = lineWidth - measureTextWidth(endStr);
                                rowStringMap.put(j - 1, endStr);
                                rowTypeMap.put(j - 1, 2);
                            } else {
                                rowStringMap.remove(j);
                                rowStringMap.put(j, endStr);
                            }
                            lineWidth += measureTextWidth(ellipsis);
                            return;
                        }
                    }
                    return;
                } else {// 汉字或者字母和数字，直接才有省略号
                    if (str.charAt(0) == '\n') {
                        lineWidth = lineWidth - measureTextWidth(str);
                    }
                    // Any other token is dropped whole; the ellipsis then goes in its key if there
                    // is room, e.g. content width 100, ellipsis 10 and four 30-pixel tokens leave
                    // 90, so the ellipsis takes key 3 for a width of 100.
                    rowStringMap.remove(j);
                    rowTypeMap.remove(j);
                    lineWidth = lineWidth - measureTextWidth(str);
                    // With no room, the previous token is either cut to fit if it is a type 3 run
                    // or replaced by the ellipsis.
                    if (lineWidth > contentWidth - measureTextWidth(ellipsis)) {
                        String lastStr = rowStringMap.get(j - 1);
                        if (lastStr != null) {
                            if (rowTypeMap.get(j - 1) == 3) {
                                lineWidth = lineWidth - measureTextWidth(lastStr);
                                for (int i = 0; i < lastStr.length(); i++) {
                                    lineWidth = lineWidth + measureTextWidth(lastStr.substring(i, i + 1));
                                    if (lineWidth > contentWidth - measureTextWidth(ellipsis)) {
                                        lineWidth = lineWidth - measureTextWidth(lastStr.substring(i, i + 1));
                                        String lastStrAppendD = lastStr.substring(0, i) + ellipsis;
                                        rowStringMap.remove(j - 1);
                                        rowStringMap.put(j - 1, lastStrAppendD);
                                        lineWidth += measureTextWidth(ellipsis);
                                        return;
                                    }
                                }
                                return;
                            } else {
                                rowStringMap.remove(j - 1);
                                rowTypeMap.remove(j - 1);
                                lineWidth = lineWidth - measureTextWidth(lastStr);
                                rowStringMap.put(j - 1, ellipsis);
                                rowTypeMap.put(j - 1, 2);
                            }

                        }
                    } else {
                        rowStringMap.put(j, ellipsis);
                        rowTypeMap.put(j, 2);
                    }
                }

                // Counts the ellipsis so lineWidth matches the drawn row, which drawVertical uses
                // for centring.
                lineWidth += measureTextWidth(ellipsis);
                break;
            }
        }
    }

    /**
     * Types 0 and 2 depend on the text direction: for text starting left-to-right, type 0 gives
     * ALIGN_OPPOSITE and type 2 gives ALIGN_NORMAL. Other types, 3 to 5 included, keep
     * ALIGN_NORMAL.
     */
    private Layout.Alignment computeAlignment(int type){
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (type) {
            case 0:
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        return alignment;
    }

    /**
     * Null is ignored; re-applying the current type recomputes the direction-based alignment for
     * the new text and requests a new layout.
     */
    public void setDisplayText(String text) {
        if (text != null) {
            this.text = text;
            setDisplayType(type);
        }
    }

    /**
     * The stroke width depends on the size, so it is recomputed; requestLayout makes onMeasure
     * rebuild the layout or rows at the new size.
     */
    public void setFontSize(int size) {
        textSize = size;
        textPaint.setTextSize(DimensUtils.dipToPx(context, textSize));
        textPaint.setStrokeWidth(computeStrokeWidth(textSize, 87, 0.5F, strokeLevel));
        requestLayout();
        invalidate();
    }

    public void setStrokeLevel(int level) {
        strokeLevel = level;
        textPaint.setStrokeWidth(computeStrokeWidth(textSize, 87, 0.5F, strokeLevel));
        requestLayout();
        invalidate();
    }

    /**
     * Sets the same modes as getVerticalMode and getAlignMode; types outside 0 to 5 keep the
     * previous modes and alignment but still trigger a new layout.
     */
    public void setDisplayType(int type) {
        this.type = type;
        switch (type) {
            case 0:
                verticalMode = 0;
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                verticalMode = 0;
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                verticalMode = 0;
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 3:
                verticalMode = 1;
                alignMode = 0;
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;
            case 4:
                verticalMode = 1;
                alignMode = 1;
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;
            case 5:
                verticalMode = 1;
                alignMode = 2;
                alignment = CustomTextUtils.startsWithLtr(text) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Accepts one to three colours and ignores anything else; only invalidate is needed because
     * the shader does not change the text size.
     */
    public void setGradientColors(int[] colors) {
        if (colors == null || colors.length < 1 || colors.length > 3) {
            return;
        }
        this.gradientColors = colors;
        if (gradientColors.length == 1) {
            gradientColors = new int[]{gradientColors[0], gradientColors[0]};
        }
        gradient = new LinearGradient(viewWidth, 0, 0, viewHeight, gradientColors, null, Shader.TileMode.CLAMP);
        textPaint.setShader(gradient);
        invalidate();
    }

    public void updateView() {
        LogUtil.debug(TAG, "updateView");
    }

    /**
     * true shows the preview frame background; false removes any background.
     */
    public void setFrameVisibility(boolean visibility) {
        LogUtil.debug(TAG, "updateFrameVisibility visibility = " + visibility);
        if (visibility) {
            setBackgroundResource(R.drawable.custom_text_preview_background);
        } else {
            setBackground(null);
        }
    }

    /**
     * width = size * standardStroke * stroke / maxSize in float: size 87 at level 2 gives 1.0, and
     * size 36 at level 1 gives about 0.21; a zero maxSize gives 0.
     */
    private float computeStrokeWidth(int size, int maxSize, float standardStroke, int stroke) {
        float width = 0.0f;
        if (maxSize != 0) {
            width = size * standardStroke * stroke / maxSize;
        }

        LogUtil.debug(TAG, "computeStrokeWidth size = " + size + " , maxSize = " + maxSize + " , standardStroke = " + standardStroke + " , stroke = " + stroke + " , width = " + width);
        return width;
    }

    /**
     * Types above 2 are vertical; every other value, negatives included, is horizontal.
     */
    private int getVerticalMode(int type) {
        int verticalMode = 0;
        if (type > 2) {
            verticalMode = 1;
        }

        return verticalMode;
    }

    /**
     * Maps types 3, 4 and 5 to 0, 1 and 2; any other type gives 0.
     */
    private int getAlignMode(int type) {
        int alignMode = 0;

        switch (type) {
            case 3:
                alignMode = 0;
                break;
            case 4:
                alignMode = 1;
                break;
            case 5:
                alignMode = 2;
                break;
        }

        return alignMode;
    }

}
