/*
 * Records one display session of a style type as a start time, an end time and a duration, and
 * turns it into report parameters. setEndTime recomputes the duration from the start time stored
 * at that moment, so setStartTime has to run first. fillReportParams reads the current preferences
 * and settings when it is called, not values saved when the session began.
 */
package com.vivo.nightpearl.Bean;

import com.vivo.nightpearl.AODApplication;

import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.util.Map;

import com.vivo.nightpearl.utils.LogUtil;

public class DataInfoBase {
    private static final String TAG = "DataInfoBase";
    /**
     * Style type code; it decides which of the type-specific settings fillReportParams reads.
     */
    private int mType;
    private long mStartTime;
    private long mEndTime;
    private long mDuration;

    public DataInfoBase() {
    }

    public DataInfoBase(int type, long startTime, long endTIme, long duration) {
        mType = type;
        mStartTime = startTime;
        mEndTime = endTIme;
        mDuration = duration;

    }

    /**
     * Every key is always written; a setting that does not apply to mType keeps the placeholder
     * -1. For example, mType 303 reports image_style from PrefsUtils, while dial_style, location
     * and font stay "-1".
     */
    public void fillReportParams(Map<String, String> map) {
        final int background = PrefsUtils.getBackground(AODApplication.getAppContext(), mType);
        final int colour = PrefsUtils.getColor(AODApplication.getAppContext(), mType);
        String timezoneList = "-1";
        if (mType == 0) {
            timezoneList = SettingsUtils.getMultipleClockListString(AODApplication.getAppContext());
        }
        int dialStyle = -1;
        if (mType == 304) {
            dialStyle = PrefsUtils.getDial(AODApplication.getAppContext(), mType);
        }

        int imageStyle = -1;
        if (mType == 303) {
            imageStyle = PrefsUtils.getChartlet(AODApplication.getAppContext());
        }
        int location = -1;
        if(mType == 8) {
            location = SettingsUtils.getNightRemindPosition(AODApplication.getAppContext());
        } else if(mType == 301) {
            location = SettingsUtils.getXEdgeClockPosition(AODApplication.getAppContext());
        } else if(mType == 302) {
            location = SettingsUtils.getIqooEdgeClockPosition(AODApplication.getAppContext());
        }
        int fontID = -1;
        int fontSize1 = -1;
        int fontSize2 = -1;
        if (mType == 305) {
            fontID = SettingsUtils.getCustomTextType(AODApplication.getAppContext());
            fontSize1 = SettingsUtils.getCustomTextSize(AODApplication.getAppContext());
            fontSize2 = SettingsUtils.getCustomTextWidth(AODApplication.getAppContext());
        }
        // Read for every type, unlike the type-specific values above.
        String lnkModuleName = SettingsUtils.getAllowedQuickTools(AODApplication.getAppContext());

        map.put("clockstyle", String.valueOf(mType));
        map.put("duration", String.valueOf(mDuration));
        map.put("texture_status", "-1");
        map.put("colour", String.valueOf(colour));
        map.put("background", String.valueOf(background));
        map.put("timezone_list", timezoneList);
        map.put("dial_style", String.valueOf(dialStyle));
        map.put("location", String.valueOf(location));
        map.put("image_style", String.valueOf(imageStyle));
        map.put("font", String.valueOf(fontID));
        // Both sizes go into one value joined by '&', so any type other than 305 reports "-1&-1".
        map.put("type_size", fontSize1 + "&" + fontSize2);
        map.put("lnk_module_name", lnkModuleName);
    }

    public long getDuration() {
        return mDuration;
    }
    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getType() {
        return mType;
    }

    /**
     * Sets the duration directly; a later setEndTime replaces it with end minus start.
     */
    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * Duration is the end minus the start stored now, e.g. start 1000 and end 4500 give 3500;
     * setting the start afterward does not update it.
     */
    public void setEndTime(long endTime) {
        mEndTime = endTime;
        mDuration = (mEndTime - mStartTime);
        LogUtil.debug(TAG,"setEndTime :mDuration=" + mDuration);
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }
    public void setType(int type) {
        mType = type;
    }
}
