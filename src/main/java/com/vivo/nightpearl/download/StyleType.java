/*
 * Lists the clock styles the app knows, each tied to a fixed local inner id, and maps them to
 * resource ids that arrive in a server list. init2 fills each constant's resource id by matching
 * the list's inner ids, fromId turns an inner id back into a constant, and getResId hands out the
 * assigned id. Enum constants are single shared instances, so the ids set by init2 are seen by all
 * callers, and getResId returns an empty string for any constant until a matching init2 call.
 */
package com.vivo.nightpearl.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.nightpearl.network.bean.QueryListResponse;
import com.vivo.nightpearl.network.bean.ResourceCenterList;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.FfpmReporter;

/**
 * 资源样式类型，资源ID由Query列表下发后初始化
 */
public enum StyleType {
    FishTail(String.valueOf(321)),

    GroundGlass(String.valueOf(322)),

    StyleDeskCalendarMoonClock("desk_calendar_4"),

    StyleDeskCalendarWeather("desk_calendar_7"),

    StyleDeskCalendarStarry("desk_calendar_10"),

    LargeStyleWeather(String.valueOf(714)),

    StyleSmallWeather(String.valueOf(328)),

    LargeFoldStyleWeather(String.valueOf(719)),

    LargeFoldStyleInterstellar(String.valueOf(715)),

    LargeFoldStyleRedGold(String.valueOf(716)),

    LargeFoldStyleGunwaleMirror(String.valueOf(717)),

    LargeFoldStyleBlueBall(String.valueOf(718)),

    LivelyAndAgileClock("desk_calendar_11");

    /**
     * The constructor sets mInnerID once per constant; mResID starts null and only init2 writes
     * it.
     */
    private String mInnerID; // innerID为本地固定id，resID由服务端列表下发
    private String mResID;

    /**
     * @param innerID 本地固定id
     */
    StyleType(String innerID) {
        mInnerID = innerID;
    }

    /**
     * 根据innerID获取StyleType。
     *
     * @param innerID 本地固定id
     * @return 未匹配时返回null
     */
    @Nullable
    public static StyleType fromId(@NonNull String innerID) {
        // This must mirror the constructor arguments above: a new constant needs a case here too,
        // or fromId returns null for its id. For example, "715" yields LargeFoldStyleInterstellar.
        switch (innerID) {
            case "desk_calendar_4": {
                return StyleDeskCalendarMoonClock;
            }
            case "desk_calendar_7": {
                return StyleDeskCalendarWeather;
            }
            case "desk_calendar_10": {
                return StyleDeskCalendarStarry;
            }
            case "desk_calendar_11": {
                return LivelyAndAgileClock;
            }
            case "321": {
                return FishTail;
            }
            case "322": {
                return GroundGlass;
            }
            case "328": {
                return StyleSmallWeather;
            }
            case "714": {
                return LargeStyleWeather;
            }
            case "715": {
                return LargeFoldStyleInterstellar;
            }
            case "716": {
                return LargeFoldStyleRedGold;
            }
            case "717": {
                return LargeFoldStyleGunwaleMirror;
            }
            case "718": {
                return LargeFoldStyleBlueBall;
            }
            case "719": {
                return LargeFoldStyleWeather;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * 根据服务下发的列表初始化全部资源ID，未初始化的类型会上报。
     *
     * @param queryListResponse  服务下发的样式信息
     * @param fromDownloadRecord 是否来自缓存
     */
    public synchronized static void init2(
            QueryListResponse queryListResponse, boolean fromDownloadRecord
    ) {
        // An empty or missing list changes nothing, so ids from an earlier call stay in place.
        if ((queryListResponse == null) || CollectionUtils.isEmpty(queryListResponse.resourceCenterList)) {
            LogUtil.error("StyleType", "init error! invalid queryListResponse! isFromCache: "
                    + fromDownloadRecord);
            return;
        }
        // 对列表数据与枚举类型取交集并初始化
        for (ResourceCenterList curResourceCenterList : queryListResponse.resourceCenterList) {
            if ((curResourceCenterList.getExtra() != null)
                    && !TextUtils.isEmpty(curResourceCenterList.getExtra().getInnerId())) {
                // Entries whose inner id matches no constant are skipped; when two entries share
                // an inner id, the later one wins because it overwrites mResID.
                for (StyleType styleType : StyleType.values()) {
                    if (styleType.mInnerID.equals(curResourceCenterList.getExtra().getInnerId())) {
                        styleType.mResID = String.valueOf(curResourceCenterList.getResId());
                        break;
                    }
                }
            } else {
                LogUtil.error("StyleType", "init invalid extra or InnerId: "
                        + curResourceCenterList);
            }
        }

        // A constant counts as missing only if it has never received an id; ids from earlier calls
        // are never cleared, so a constant absent from this list but set before is not reported.
        List<StyleType> unused = new ArrayList<>();
        for (StyleType styleType : StyleType.values()) {
            LogUtil.debug("StyleType", "init finished. stItem: " + styleType);
            if (TextUtils.isEmpty(styleType.mResID)) {
                unused.add(styleType);
            }
        }

        if (CollectionUtils.isEmpty(unused)) {
            LogUtil.info("StyleType", "init succeeded! isFromCache: "
                    + fromDownloadRecord);
        } else {
            // The report text is the list's toString, built from each constant's toString, such as
            // [(FishTail, 321, null)].
            FfpmReporter.getInstance(AODApplication.getAppContext()).reportException(2, 1,
                    "11011_9", unused.toString());
            LogUtil.error("StyleType", "init failed! isFromCache: "
                    + fromDownloadRecord);
        }
    }

    @NonNull
    public String getInnerId2() {
        if (TextUtils.isEmpty(mInnerID)) {
            LogUtil.error("StyleType", "getInnerID invalid mInnerID! " + this + ". Should init() first!");
            return "";
        }
        return mInnerID;
    }


    @NonNull
    public String getResId() {
        // Logs and returns an empty string, never null, until init2 has matched this constant.
        if (TextUtils.isEmpty(mResID)) {
            LogUtil.error("StyleType", "getResID invalid mResID! " + this + ". Should init() first!");
            return "";
        }
        return mResID;
    }

    @Override
    public String toString() {
        // Used in logs and in the init2 report; mResID prints as null before it is assigned.
        return "(" + name() + ", " + mInnerID + ", " + mResID + ")";
    }

}
