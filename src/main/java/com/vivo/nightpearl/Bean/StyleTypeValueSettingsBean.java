/*
 * Holds one set of style choices as plain values: integer selectors such as color, font, layout,
 * dial and blur, three strings for input text, photo path and font path, and a list of
 * ClockWidgetBean entries. Getters and setters only read and write fields, with no validation.
 * equals, hashCode and toString build on these fields. equals sends string comparisons through
 * equalsIgnoreNull and the clock list through List.equals. Because the class is Serializable, an
 * instance can be written out as a whole and read back.
 */
package com.vivo.nightpearl.Bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class StyleTypeValueSettingsBean implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes instances written with the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5;
    /**
     * Fields declared without private are package-private, so other classes in this package can
     * read or write them directly and bypass the setters; the private ones are reachable only
     * through their accessors.
     */
    int appliedStyle;
    int background;
    int blur;
    private int brightness;
    private int chartlet;
    int color;
    private int dial;
    private int digital;
    int fillet;
    int font;
    private String fontPath;
    private int gifDuration;
    String inputText;
    int layout;
    int location;
    /**
     * Stored by reference: setMultipleClockList keeps the caller's list and getMultipleClockList
     * returns that same object, so later changes to it through either side show up in equals,
     * hashCode and toString.
     */
    private List<ClockWidgetBean> multipleClockList;
    int photoFrame;
    private String photoPath;
    int style;
    int textSize;
    int textWidth;
    int vGearTextSize;
    int vGearTextWidth;

    public int getStyle() {
        return this.style;
    }

    public int getDial() {
        return this.dial;
    }

    public int getColor() {
        return this.color;
    }

    public int getBackground() {
        return this.background;
    }

    public int getLocation() {
        return this.location;
    }

    public int getAppliedStyle() {
        return this.appliedStyle;
    }

    public int getLayout() {
        return this.layout;
    }

    public String getInputText() {
        return this.inputText;
    }

    public int getTextWidth() {
        return this.textWidth;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getvGearTextWidth() {
        return this.vGearTextWidth;
    }

    public int getvGearTextSize() {
        return this.vGearTextSize;
    }

    public int getFont() {
        return this.font;
    }

    public int getFillet() {
        return this.fillet;
    }

    public int getBlur() {
        return this.blur;
    }

    public int getPhotoFrame() {
        return this.photoFrame;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public List<ClockWidgetBean> getMultipleClockList() {
        return this.multipleClockList;
    }

    public int getDigital() {
        return this.digital;
    }

    public int getChartlet() {
        return this.chartlet;
    }

    public int getGifDuration() {
        return this.gifDuration;
    }

    public int getBrightness() {
        return this.brightness;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setDial(int dial) {
        this.dial = dial;
    }

    public void setAppliedStyle(int appliedStyle) {
        this.appliedStyle = appliedStyle;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setvGearTextWidth(int vGearTextWidth) {
        this.vGearTextWidth = vGearTextWidth;
    }

    public void setvGearTextSize(int vGearTextSize) {
        this.vGearTextSize = vGearTextSize;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public void setFillet(int fillet) {
        this.fillet = fillet;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setPhotoFrame(int photoFrame) {
        this.photoFrame = photoFrame;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setMultipleClockList(List<ClockWidgetBean> multipleClockList) {
        this.multipleClockList = multipleClockList;
    }

    public void setDigital(int digital) {
        this.digital = digital;
    }

    public void setChartlet(int chartlet) {
        this.chartlet = chartlet;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setGifDuration(int gifDuration) {
        this.gifDuration = gifDuration;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * Compares by content while treating null as the empty string, so null against "" is equal,
     * null against null is equal, and "a" against null is not; TextUtils.equals then compares the
     * characters.
     */
    private boolean equalsIgnoreNull(String str1, String str2) {
        if (str1 == null) {
            str1 = "";
        }
        if (str2 == null) {
            str2 = "";
        }
        return TextUtils.equals(str1, str2);
    }

    /**
     * Returns false at the first mismatch, checking in this order: the int selectors color,
     * background, location, layout, text width and size, both vGear values, font, fillet, blur,
     * photoFrame, digital, dial and chartlet, then the three strings, then the clock list. style,
     * appliedStyle, brightness and gifDuration are not compared, so two beans that differ only in
     * those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        // Stays true when both lists are null; only the list branch at the end can change it.
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof StyleTypeValueSettingsBean)) {
            return false;
        }
        StyleTypeValueSettingsBean that = (StyleTypeValueSettingsBean) o;
        if (getColor() != that.getColor()) {
            return false;
        }
        if (getBackground() != that.getBackground()) {
            return false;
        }
        if (getLocation() != that.getLocation()) {
            return false;
        }
        if (getLayout() != that.getLayout()) {
            return false;
        }
        if (getTextWidth() != that.getTextWidth()) {
            return false;
        }
        if (getTextSize() != that.getTextSize()) {
            return false;
        }
        if (getvGearTextWidth() != that.getvGearTextWidth()) {
            return false;
        }
        if (getvGearTextSize() != that.getvGearTextSize()) {
            return false;
        }
        if (getFont() != that.getFont()) {
            return false;
        }
        if (getFillet() != that.getFillet()) {
            return false;
        }
        if (getBlur() != that.getBlur()) {
            return false;
        }
        if (getPhotoFrame() != that.getPhotoFrame()) {
            return false;
        }
        if (getDigital() != that.getDigital()) {
            return false;
        }
        if (getDial() != that.getDial()) {
            return false;
        }
        if (getChartlet() != that.getChartlet()) {
            return false;
        }
        if (!equalsIgnoreNull(getInputText(), that.getInputText())) {
            return false;
        }
        if (!equalsIgnoreNull(getPhotoPath(), that.getPhotoPath())) {
            return false;
        }
        if (!equalsIgnoreNull(getFontPath(), that.getFontPath())) {
            return false;
        }
        // Both null counts as equal and exactly one null as unequal; otherwise List.equals
        // requires the same size and pairwise-equal elements in the same order, using each
        // element's own equals, so the same clocks in a different order are unequal.
        if (getMultipleClockList() != null) {
            z = getMultipleClockList().equals(that.getMultipleClockList());
        } else if (that.getMultipleClockList() != null) {
            z = false;
        }
        return z;
    }

    /**
     * Folds the fields into one int by repeatedly multiplying by 31 and adding the next value,
     * with a null string or list adding 0. Example: style 1 and color 2 give 1*31+2 = 33 after two
     * steps. int overflow wraps silently. Because the field order fixes the result, reordering
     * these lines changes every hash.
     */
    @Override
    public int hashCode() {
        // Seeding with style means a bean whose ints are all zero and whose references are all
        // null hashes to exactly 0.
        int result = getStyle();
        result = result * 31 + getColor();
        result = result * 31 + getBackground();
        result = result * 31 + getLocation();
        result = result * 31 + getAppliedStyle();
        result = result * 31 + getLayout();
        result = result * 31 + (getInputText() != null ? getInputText().hashCode() : 0);
        result = result * 31 + getTextWidth();
        result = result * 31 + getTextSize();
        result = result * 31 + getvGearTextWidth();
        result = result * 31 + getvGearTextSize();
        result = result * 31 + getFont();
        result = result * 31 + getFillet();
        result = result * 31 + getBlur();
        result = result * 31 + getPhotoFrame();
        result = result * 31 + (getPhotoPath() != null ? getPhotoPath().hashCode() : 0);
        result = result * 31 + (getMultipleClockList() != null ? getMultipleClockList().hashCode() : 0);
        result = result * 31 + getDigital();
        result = result * 31 + getDial();
        result = result * 31 + getChartlet();
        result = result * 31 + getBrightness();
        result = result * 31 + getGifDuration();
        result = result * 31 + (getFontPath() != null ? getFontPath().hashCode() : 0);
        return result;
    }

    /**
     * Lists every field in a fixed order. The three strings are wrapped in single quotes and show
     * as 'null' when unset, and the clock list prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "StyleTypeValueSettingsBean{style=" + this.style + ", color=" + this.color + ", background=" + this.background + ", location=" + this.location + ", appliedStyle=" + this.appliedStyle + ", layout=" + this.layout + ", inputText='" + this.inputText + '\'' + ", textWidth=" + this.textWidth + ", textSize=" + this.textSize + ", vGearTextWidth=" + this.vGearTextWidth + ", vGearTextSize=" + this.vGearTextSize + ", font=" + this.font + ", fillet=" + this.fillet + ", blur=" + this.blur + ", photoFrame=" + this.photoFrame + ", photoPath='" + this.photoPath + '\'' + ", multipleClockList=" + this.multipleClockList + ", digital=" + this.digital + ", dial=" + this.dial + ", chartlet=" + this.chartlet + ", brightness=" + this.brightness + ", gifDuration=" + this.gifDuration + ", fontPath='" + this.fontPath + '\'' + '}';
    }
}
