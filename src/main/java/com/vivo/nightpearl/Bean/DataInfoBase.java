package com.vivo.nightpearl.Bean;

import com.vivo.nightpearl.AODApplication;

import util.DeskCalendarUtils;
import util.DeskCalendarState;

import java.util.Map;

import common.Logger;

public class DataInfoBase {
    private static final String TAG = "DataInfoBase";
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

    public void collectData(Map<String, String> map) {
        final int background = DeskCalendarUtils.getBackground(AODApplication.getAppContext(), mType);
        final int colour = DeskCalendarUtils.getColour(AODApplication.getAppContext(), mType);
        String timezoneList = "-1";
        if (mType == 0) {
            timezoneList = DeskCalendarState.getTimezoneList(AODApplication.getAppContext());
        }
        int dialStyle = -1;
        if (mType == 304) {
            dialStyle = DeskCalendarUtils.getDialStyle(AODApplication.getAppContext(), mType);
        }

        int imageStyle = -1;
        if (mType == 303) {
            imageStyle = DeskCalendarUtils.getImageStyle(AODApplication.getAppContext());
        }
        int location = -1;
        if(mType == 8) {
            location = DeskCalendarState.getStyle8Location(AODApplication.getAppContext());
        } else if(mType == 301) {
            location = DeskCalendarState.getStyle301Location(AODApplication.getAppContext());
        } else if(mType == 302) {
            location = DeskCalendarState.getStyle302Location(AODApplication.getAppContext());
        }
        int fontID = -1;
        int fontSize1 = -1;
        int fontSize2 = -1;
        if (mType == 305) {
            fontID = DeskCalendarState.getFontId(AODApplication.getAppContext());
            fontSize1 = DeskCalendarState.getFontSize(AODApplication.getAppContext());
            fontSize2 = DeskCalendarState.getSecondFontSize(AODApplication.getAppContext());
        }
        String lnkModuleName = DeskCalendarState.getLnkModuleName(AODApplication.getAppContext());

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

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
        mDuration = (mEndTime - mStartTime);
        Logger.debug(TAG,"setEndTime :mDuration=" + mDuration);
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }
    public void setType(int type) {
        mType = type;
    }
}
