/*
 * Pairs a style id with an array of setting type codes.
 */
package com.vivo.nightpearl.Bean;

import java.util.Arrays;

public class SettingTypeBean {
    private int styleId;
    private int[] settingType;

    public SettingTypeBean(int styleId, int[] settingType){
        this.styleId = styleId;
        // Keeps the caller's array itself, and getSettingType returns that same array, so a change
        // through either reference shows in both; Arrays.toString prints null when no array is
        // set.
        this.settingType = settingType;
    }

    @Override
    public String toString() {
        return "SettingTypeBean{" +
                "styleId=" + styleId +
                ", settingType=" + Arrays.toString(settingType) +
                '}';
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int[] getSettingType() {
        return settingType;
    }

    public void setSettingType(int[] settingType) {
        this.settingType = settingType;
    }
}
