/*
 * Holds a clock style's settings (colour, background, digital, dial, chartlet and position ints, a
 * photo-selected flag and a list of ClockWidgetBean entries) with getters and setters. The
 * no-argument constructor keeps the field defaults, while the full constructor replaces all eight
 * fields.
 */
package com.vivo.nightpearl.Bean;

import com.vivo.nightpearl.ClockConfig;

import java.util.List;

public class SystemStylePropertyBean {
    private int mColor = 1;

    private int mBackground = 1;

    private int mDigital = 1;

    /**
     * The dial and chartlet defaults are read from ClockConfig each time an instance's field
     * initializers run, so they take ClockConfig's values at construction time.
     */
    private int mDial = ClockConfig.maxPageCount;

    private int mChartlet = ClockConfig.rowCount;

    private int mPosition = 0;

    private boolean isSelectedPhoto = false;

    /**
     * Null until a list is supplied. The constructor and setClockList store the caller's reference
     * without copying, so changes to that list show through getClockList.
     */
    private List<ClockWidgetBean> mClockList;

    /**
     * Leaves every default in place: 1, 1, 1, the two ClockConfig values, position 0, photo not
     * selected, and a null list.
     */
    public SystemStylePropertyBean() {
    }

    public SystemStylePropertyBean(int color, int background, int digital, int dial, int chartlet,
            int position, boolean isSelectedPhoto, List<ClockWidgetBean> clockList) {
        mColor = color;
        mBackground = background;
        mDigital = digital;
        mDial = dial;
        mChartlet = chartlet;
        mPosition = position;
        this.isSelectedPhoto = isSelectedPhoto;
        mClockList = clockList;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setBackground(int background) {
        mBackground = background;
    }

    public void setDigital(int digital) {
        mDigital = digital;
    }

    public void setDial(int dial) {
        mDial = dial;
    }

    public void setChartlet(int chartlet) {
        mChartlet = chartlet;
    }

    public void setPosition(int Position) {
        mPosition = Position;
    }

    public void setClockList(List<ClockWidgetBean> mClockList) {
        this.mClockList = mClockList;
    }

    public void setSelectedPhoto(boolean isSelectedPhoto) {
        this.isSelectedPhoto = isSelectedPhoto;
    }

    public int getColor() {
        return mColor;
    }

    public int getBackground() {
        return mBackground;
    }

    public int getDigital() {
        return mDigital;
    }

    public int getDial() {
        return mDial;
    }

    public int getChartlet() {
        return mChartlet;
    }

    public int getPosition() {
        return mPosition;
    }

    public List<ClockWidgetBean> getClockList() {
        return mClockList;
    }

    public boolean isSelectedPhoto() {
        return isSelectedPhoto;
    }
}
