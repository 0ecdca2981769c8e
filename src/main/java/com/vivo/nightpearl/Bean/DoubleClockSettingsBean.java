/*
 * Carries the double time zone clock settings in a nested bean and answers the questions the rest
 * of the code asks about them. The outer object only wraps mDoubletimezoneclockInfo, which may be
 * null. Its methods guard that null and either return false or fall back to fixed time zone and
 * city strings, logging the fallback. initDefaultValue fills the nested bean with the values its
 * field comment lists, and isEqual delegates to the nested comparison, which ignores the first
 * city.
 */
package com.vivo.nightpearl.Bean;

import com.vivo.nightpearl.utils.LogUtil;

public class DoubleClockSettingsBean {

    public DoubletimezoneclockInfoBean mDoubletimezoneclockInfo;
    /**
     * Static, so every instance shares it; it serves as the log tag for the two fallback messages.
     */
    private static String TAG = DoubleClockSettingsBean.class.getSimpleName();

    public DoubletimezoneclockInfoBean getDoubletimezoneclockInfo() {
        return mDoubletimezoneclockInfo;
    }

    public void setDoubletimezoneclockInfo(DoubletimezoneclockInfoBean doubletimezoneclockInfo) {
        mDoubletimezoneclockInfo = doubletimezoneclockInfo;
    }

    public static class DoubletimezoneclockInfoBean {

        /**
         * isDoubletimezoneclockExistInLauncher : no
         * clockCountForDoubletimezoneclock : 1
         * areaIdForFirstCity : 105570
         * timezoneIdForFirstCity : Asia/Shanghai
         * cityNameForForFirstCity: shanghai
         * areaIdForSecondCity : 105570
         * timezoneIdForSecondCity : Asia/Shanghai
         * cityNameForSecondCity: shanghai
         */
        public String isDoubletimezoneclockExistInLauncher;


        /**
         * isNeedDoubleClock compares this with 2; any other count, including the default 1, means
         * a single clock.
         */
        public int clockCountForDoubletimezoneclock;


        public String areaIdForFirstCity;


        public String timezoneIdForFirstCity;


        public String cityNameForForFirstCity;


        public String areaIdForSecondCity;


        public String timezoneIdForSecondCity;


        public String cityNameForSecondCity;


        @Override
        public String toString() {
            return "DoubletimezoneclockInfoBean{" +
                    "isDoubletimezoneclockExistInLauncher ='" + isDoubletimezoneclockExistInLauncher + '\'' +
                    ", clockCountForDoubletimezoneclock ='" + clockCountForDoubletimezoneclock + '\'' +
                    ", areaIdForFirstCity='" + areaIdForFirstCity + '\'' +
                    ", timezoneIdForFirstCity='" + timezoneIdForFirstCity + '\'' +
                    ", cityNameForForFirstCity='" + cityNameForForFirstCity + '\'' +
                    ", areaIdForSecondCity='" + areaIdForSecondCity + '\'' +
                    ", timezoneIdForSecondCity='" + timezoneIdForSecondCity + '\'' +
                    ", cityNameForSecondCity='" + cityNameForSecondCity + '\'' +
                    '}';
        }

        /**
         * 比较两个参数是否相等, 只比较第二个城市及时钟数量等对应的参数
         */
        public boolean isEqual(DoubletimezoneclockInfoBean doubletimezoneclockInfoBean) {
            // Any exception, such as a NullPointerException when this object's flag, time zone or
            // city is null, makes the result false, so two beans whose fields are both null still
            // compare as unequal.
            try {
                if (doubletimezoneclockInfoBean == null) {
                    return false;
                } else {
                    // Four fields must match: the launcher flag, the clock count, and the second
                    // city's time zone and name. areaIdForSecondCity and every first-city field
                    // are ignored, so two beans that differ only in the first city count as equal;
                    // String equality here is case-sensitive.
                    if (this.isDoubletimezoneclockExistInLauncher.equals(doubletimezoneclockInfoBean.isDoubletimezoneclockExistInLauncher) &&
                            this.clockCountForDoubletimezoneclock == doubletimezoneclockInfoBean.clockCountForDoubletimezoneclock &&
                            this.timezoneIdForSecondCity.equals(doubletimezoneclockInfoBean.timezoneIdForSecondCity) &&
                            this.cityNameForSecondCity.equals(doubletimezoneclockInfoBean.cityNameForSecondCity)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        public String getIsDoubletimezoneclockExistInLauncher() {
            return isDoubletimezoneclockExistInLauncher;
        }

        public void setIsDoubletimezoneclockExistInLauncher(String isDoubletimezoneclockExistInLauncher) {
            this.isDoubletimezoneclockExistInLauncher = isDoubletimezoneclockExistInLauncher;
        }

        public int getClockCountForDoubletimezoneclock() {
            return clockCountForDoubletimezoneclock;
        }

        public void setClockCountForDoubletimezoneclock(int clockCountForDoubletimezoneclock) {
            this.clockCountForDoubletimezoneclock = clockCountForDoubletimezoneclock;
        }

        public String getAreaIdForFirstCity() {
            return areaIdForFirstCity;
        }

        public void setAreaIdForFirstCity(String areaIdForFirstCity) {
            this.areaIdForFirstCity = areaIdForFirstCity;
        }

        public String getTimezoneIdForFirstCity() {
            return timezoneIdForFirstCity;
        }

        public void setTimezoneIdForFirstCity(String timezoneIdForFirstCity) {
            this.timezoneIdForFirstCity = timezoneIdForFirstCity;
        }

        public String getCityNameForForFirstCity() {
            return cityNameForForFirstCity;
        }

        public void setCityNameForForFirstCity(String cityNameForForFirstCity) {
            this.cityNameForForFirstCity = cityNameForForFirstCity;
        }

        public String getAreaIdForSecondCity() {
            return areaIdForSecondCity;
        }

        public void setAreaIdForSecondCity(String areaIdForSecondCity) {
            this.areaIdForSecondCity = areaIdForSecondCity;
        }

        public String getTimezoneIdForSecondCity() {
            return timezoneIdForSecondCity;
        }

        public void setTimezoneIdForSecondCity(String timezoneIdForSecondCity) {
            this.timezoneIdForSecondCity = timezoneIdForSecondCity;
        }

        public String getCityNameForSecondCity() {
            return cityNameForSecondCity;
        }

        public void setCityNameForSecondCity(String cityNameForSecondCity) {
            this.cityNameForSecondCity = cityNameForSecondCity;
        }
    }


    @Override
    public String toString() {
        // Gives a fixed text instead of the wrapped bean when the info is missing.
        if (mDoubletimezoneclockInfo != null) {
            return "DoubleClockSettingsBean{" +
                    mDoubletimezoneclockInfo + '}';
        } else {
            return "DoubleClockSettingsBean is null ";
        }

    }

    public boolean isEqual(DoubleClockSettingsBean doubleClockSettingsBean) {
        // Returns false whenever this bean has no info or the argument is null; if the argument's
        // info is null, the nested isEqual also returns false, so two empty beans are never equal.
        if(mDoubletimezoneclockInfo != null && doubleClockSettingsBean != null){
            return mDoubletimezoneclockInfo.isEqual(doubleClockSettingsBean.mDoubletimezoneclockInfo);
        }

        return false;
    }

    /**
     * 设置成默认值
     */
    public DoubleClockSettingsBean initDefaultValue() {
        // Replaces any existing info object instead of editing it, so anyone holding the old
        // nested bean keeps the old values; returning this lets the call be chained after
        // construction.
        mDoubletimezoneclockInfo = new DoubletimezoneclockInfoBean();

        mDoubletimezoneclockInfo.isDoubletimezoneclockExistInLauncher = "no";
        mDoubletimezoneclockInfo.clockCountForDoubletimezoneclock = 1;
        mDoubletimezoneclockInfo.areaIdForFirstCity = "105570";
        mDoubletimezoneclockInfo.timezoneIdForFirstCity = "Asia/Shanghai";
        mDoubletimezoneclockInfo.cityNameForForFirstCity = "shanghai";
        mDoubletimezoneclockInfo.areaIdForSecondCity = "105570";
        mDoubletimezoneclockInfo.timezoneIdForSecondCity = "Asia/Shanghai";
        mDoubletimezoneclockInfo.cityNameForSecondCity = "shanghai";

        return this;
    }

    /**
     * 是否为双行卡
     * @return true 双行卡 false 单行卡
     */
    public boolean isNeedDoubleClock() {
        if (mDoubletimezoneclockInfo == null) {
            return false;
        }

        // Both conditions must hold: the flag is exactly "yes" (case-sensitive) and the count is
        // exactly 2. For example, "yes" with count 1 gives false, and so does "YES" with count 2;
        // the values set by initDefaultValue also give false.
        if (mDoubletimezoneclockInfo.isDoubletimezoneclockExistInLauncher != null &&
                mDoubletimezoneclockInfo.isDoubletimezoneclockExistInLauncher.equals("yes") &&
                mDoubletimezoneclockInfo.clockCountForDoubletimezoneclock == 2) {
            return true;
        } else {
            return false;
        }
    }

    public String getTimezoneIdForSecondCity() {
        // Only a missing wrapper or a null field triggers the fallback, and it logs a debug
        // message first.
        if (mDoubletimezoneclockInfo != null && mDoubletimezoneclockInfo.timezoneIdForSecondCity != null) {
            return mDoubletimezoneclockInfo.timezoneIdForSecondCity;
        } else {
            LogUtil.debug(TAG," doubletimezoneclockInfo or timezoneIdForSecondCity is null");
            return "Asia/Shanghai";
        }
    }

    public String getCityNameForSecondCity() {
        if (mDoubletimezoneclockInfo != null && mDoubletimezoneclockInfo.cityNameForSecondCity != null) {
            return mDoubletimezoneclockInfo.cityNameForSecondCity;
        } else {
            LogUtil.debug(TAG," doubletimezoneclockInfo or cityNameForSecondCity is null");
            // The fallback name is capitalized, while initDefaultValue stores the lowercase form,
            // so callers that compare names get different strings depending on which path produced
            // them.
            return "Shanghai";
        }
    }


}
