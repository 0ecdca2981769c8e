package com.vivo.services.nightpearl;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.nightpearl.utils.LogUtil;

import java.util.ArrayList;

/**
 * 夜明珠产品形态请求事件数据结构
 */
public class NightPearlRequest implements Parcelable {
    /**
     * Every field must keep the same relative order in writeToParcel and readFromParcel, because a
     * Parcel has no field names.
     */
    private static final String TAG = NightPearlRequest.class.getSimpleName();

    public int powerEngine;
    public int batteryPercent = 84; //Battery percentage
    public boolean charging; //Battery charging flag
    public boolean superPowerSaving; //Super power saving
    public int pluggedState = 0;
    public int unreadMmsCount;
    public int unansweredCallCount;
    public int unreadWeChatMsgCount;
    public int unreadQQMsgCount;
    public boolean proximityCoverOverLimit;
    public int brightnessLevel = 1;
    public float luxValue = 20;
    /**
     * A new request defaults to "3.0", so it writes both the package list and the plugged state.
     */
    public String version = "3.0";
    public int viewId;
    public int moduleId;

    public ArrayList<String> packageList;

    public static final Creator<NightPearlRequest> CREATOR = new Creator<NightPearlRequest>() {
        @Override
        public NightPearlRequest createFromParcel(Parcel in) {
            return new NightPearlRequest(in);
        }

        @Override
        public NightPearlRequest[] newArray(int size) {
            return new NightPearlRequest[size];
        }
    };

    public NightPearlRequest() {
    }

    public NightPearlRequest(Parcel in) {
        readFromParcel(in);
    }

    /**
     * With a null source this only logs, and the instance keeps its field defaults.
     */
    public NightPearlRequest(NightPearlRequest other) {
        if (null == other) {
            LogUtil.error(TAG, "NightPearlRequest other is empty!!");
        } else {
            copyFrom(other);
        }
    }

    public void copyFrom(NightPearlRequest other) {
        if (other != null) {
            // The version must be copied first, because the version checks below read
            // this.version.
            this.version = other.version;
            this.viewId = other.viewId;
            this.moduleId = other.moduleId;
            this.powerEngine = other.powerEngine;
            this.batteryPercent = other.batteryPercent;
            this.charging = other.charging;
            this.superPowerSaving = other.superPowerSaving;
            this.unreadMmsCount = other.unreadMmsCount;
            this.unansweredCallCount = other.unansweredCallCount;
            this.unreadWeChatMsgCount = other.unreadWeChatMsgCount;
            this.unreadQQMsgCount = other.unreadQQMsgCount;
            this.proximityCoverOverLimit = other.proximityCoverOverLimit;
            this.brightnessLevel = other.brightnessLevel;
            this.luxValue = other.luxValue;
            if (isVersionWithPkgList(version)) {
                // The same list object is shared with the source, not duplicated.
                this.packageList = other.packageList;
            }
            if (isVersion3(version)) {
                this.pluggedState = other.pluggedState;
            }
        } else {
            LogUtil.error(TAG, "copy other is NULL!!!");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The version goes first because it decides whether the package list and plugged state
        // follow. A reader has to see it before those optional tail fields.
        out.writeString(version);
        out.writeInt(viewId);
        out.writeInt(moduleId);
        out.writeInt(powerEngine);
        out.writeInt(batteryPercent);
        out.writeByte((byte) (charging ? 1 : 0));
        out.writeInt(unreadMmsCount);
        out.writeInt(unansweredCallCount);
        out.writeInt(unreadWeChatMsgCount);
        out.writeInt(unreadQQMsgCount);
        out.writeByte((byte) (proximityCoverOverLimit ? 1 : 0));
        out.writeFloat(luxValue);
        if (isVersionWithPkgList(version)) {
            out.writeStringList(packageList);
        }
        if (isVersion3(version)) {
            out.writeInt(pluggedState);
        }
    }

    public void readFromParcel(Parcel in) {
        // This read sequence must match writeToParcel exactly. A version mismatch between writer
        // and reader shifts every field that follows.
        version = in.readString();
        viewId = in.readInt();
        moduleId = in.readInt();
        powerEngine = in.readInt();
        batteryPercent = in.readInt();
        charging = (in.readByte() != 0);
        unreadMmsCount = in.readInt();
        unansweredCallCount = in.readInt();
        unreadWeChatMsgCount = in.readInt();
        unreadQQMsgCount = in.readInt();
        proximityCoverOverLimit = (in.readByte() != 0);
        luxValue = in.readFloat();
        if (isVersionWithPkgList(version)) {
            // A fresh list is filled here. For any other version, packageList keeps whatever it
            // held before, which is null on a new instance.
            packageList = new ArrayList<>();
            in.readStringList(packageList);
        }
        if (isVersion3(version)) {
            pluggedState = in.readInt();
        }
    }

    @Override
    public String toString() {
        return "NightPearlRequest{" +
                "mPowerEngine=" + powerEngine +
                ", mBatteryPercent=" + batteryPercent +
                ", mIsCharging=" + charging +
                ", mSuperPowerSaving=" + superPowerSaving +
                ", mUnreadMmsCount=" + unreadMmsCount +
                ", mUnansweredCallCount=" + unansweredCallCount +
                ", mUnreadWeChatMsgCount=" + unreadWeChatMsgCount +
                ", mUnreadQQMsgCount=" + unreadQQMsgCount +
                ", mProximityCoverOverLimit=" + proximityCoverOverLimit +
                ", mBrightnessLevel=" + brightnessLevel +
                ", luxValue=" + luxValue +
                ", version='" + version + '\'' +
                ", mViewId=" + viewId +
                ", mModuleId=" + moduleId +
                ", mPkgList=" + packageList +
                ", mPluggedState=" + pluggedState +
                '}';
    }

    /**
     * 是否使用未读应用消息列表, 默认版本小于2.0不能用此协议
     *
     * @param version 版本号
     * @return true:使用, false:不使用
     */
    public static boolean isVersionWithPkgList(String version) {
        // This is an exact string match: "2.1" or null returns false, and null never throws here.
        return "2.0".equals(version) || "3.0".equals(version);
    }

    /**
     * 是否为3.0版本协议
     *
     * @param version 版本号
     * @return true：版本号匹配
     */
    public static boolean isVersion3(String version) {
        // Only the exact string "3.0" carries pluggedState.
        return "3.0".equals(version);
    }
}
