/*
 * Holds an app's display name and package name together with the full pinyin of the display name,
 * which PinyinUtils computes once at construction; after that the fields are only read through
 * getters.
 */
package com.vivo.nightpearl.Bean;

import util.PinyinUtils;

public class AppNameInfo {
    private String mAppShowName;
    private String mAppPackageName;
    private String mFullPinYin;
    private AppNameInfo() {}
    public AppNameInfo(String appShowName,String appPackageName) {
        mAppShowName = appShowName;
        mAppPackageName = appPackageName;
        mFullPinYin = PinyinUtils.getFullPinyin(appShowName);
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public String getAppShowName() {
        return mAppShowName;
    }

    public String getFullPinyin() {
        return mFullPinYin;
    }
}
