/*
 * Parcelable transfer object describing one notification message: identity fields (id, business
 * key, user id), behavior codes and flags, a timeout, PendingIntents for click, dismiss and error
 * cases, an optional bitmap, a content template with its type code, capsule and lock-screen parts,
 * and an extras Bundle. CREATOR rebuilds instances through the Parcel constructor, which must
 * visit the twenty-two data fields in the same order as writeToParcel. toString prints a subset of
 * fields and leaves out the bitmap, the boolean flags, the nested capsule and lock-screen parts
 * and extras.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.assistant.vcorentsdk.binder.ServiceBinder;
import com.vivo.assistant.vcorentsdk.template.ContentTemp;

public final class VCoreNtVTO implements Parcelable {

    private static final ServiceBinder nullBinder = new ServiceBinder.NullBinder();

    /**
     * Android locates this static CREATOR field by name to unparcel the class; newArray supplies
     * typed arrays when a Parcel holds an array of these objects.
     */
    public static final Creator<VCoreNtVTO> CREATOR = new Creator<VCoreNtVTO>() {
        @Override
        public VCoreNtVTO createFromParcel(Parcel in) {
            return new VCoreNtVTO(in);
        }

        @Override
        public VCoreNtVTO[] newArray(int size) {
            return new VCoreNtVTO[size];
        }
    };
    /**
     * 消息类型
     * 1非系统类
     * 默认2系统类
     */
    private int type = 2;

    /**
     * 新消息的id，同一个业务内此id不能重复
     */
    private String id;

    /**
     * 业务类型key
     * 同一个业务内此key必须和注册时带的key一致
     */
    private String businessKey;

    /**
     * 当新消息来时默认的行为
     * 默认-1新消息加入通知中心
     * 1新消息替代以前速递通知中的数据
     */
    private int action = -1;

    /**
     * 通知优先级
     * 默认-1
     * 1通知的声音，震动，闪光灯
     */
    private int priority = -1;

    private int group = -1;

    /**
     * 图标
     */
    private Bitmap bitmap;

    /**
     * 定向显示的区域
     */
    private int locations = 0;

    /**
     * 是否显示
     * 默认true
     */
    private boolean visible = true;

    /**
     * 0/true表示无消息，点击头部的通知按钮直接弹出最近打开的一条消息。
     * 1/false表示有未读消息，点击头部的通知按钮弹出的是消息列表。
     */
    private boolean sticky = false;

    /**
     * 是否点击通知栏或拉取通知栏时取消该消息通知，默认true
     */
    private boolean autoCancel = true;

    /**
     * 超时时间
     */
    private long timeout;

    /**
     * 点击通知栏的回调行为
     */
    private PendingIntent clickResp;

    /**
     * Notification的删除监听接口
     */
    private PendingIntent dismissIntent;

    private PendingIntent extraIntent;
    /**
     * 消息内容
     */
    private ContentTemp contentTemp;

    /**
     * 模板类型
     */
    private int tempType;

    /**
     * 胶囊通知数据
     */
    private CapsuleElement capsule;

    /**
     * 外屏通知数据
     */
    private NewLockScreen lockScreen;

    /**
     * 自定义数据包，可不设
     */
    private Bundle extras;

    private int userId;

    private PendingIntent errorPendingIntent;

    /**
     * Reads the twenty-two fields in writeToParcel's order; adding a field means inserting it at
     * the same position in both methods, otherwise every later value shifts, for example dropping
     * the group read would make the bitmap read start on the group int.
     */
    protected VCoreNtVTO(Parcel in) {
        // Field initializers such as type = 2 and action = -1 run before this body and are then
        // overwritten, so the receiver sees the sender's values rather than these defaults.
        type = in.readInt();
        id = in.readString();
        businessKey = in.readString();
        action = in.readInt();
        priority = in.readInt();
        group = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        timeout = in.readLong();
        locations = in.readInt();
        // Each boolean arrives as a single byte; any nonzero byte is read as true.
        visible = in.readByte() != 0;
        sticky = in.readByte() != 0;
        autoCancel = in.readByte() != 0;
        clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
        dismissIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        extraIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        contentTemp = in.readParcelable(ContentTemp.class.getClassLoader());
        tempType = in.readInt();
        capsule = in.readParcelable(CapsuleElement.class.getClassLoader());
        lockScreen = in.readParcelable(NewLockScreen.class.getClassLoader());
        extras = in.readBundle();
        userId = in.readInt();
        errorPendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public long getTimeout() {
        return timeout;
    }

    public ContentTemp getContentTemp() {
        return contentTemp;
    }

    public int getTempType() {
        return tempType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(businessKey);
        dest.writeInt(action);
        dest.writeInt(priority);
        dest.writeInt(group);
        dest.writeParcelable(bitmap, flags);
        dest.writeLong(timeout);
        dest.writeInt(locations);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeByte((byte) (autoCancel ? 1 : 0));
        dest.writeParcelable(clickResp, flags);
        dest.writeParcelable(dismissIntent, flags);
        dest.writeParcelable(extraIntent, flags);
        // writeParcelable stores the concrete class name ahead of the template's fields, which
        // lets readParcelable find the matching CREATOR, such as ContentTemp01 or ContentTemp02,
        // behind the ContentTemp type.
        dest.writeParcelable(contentTemp, flags);
        dest.writeInt(tempType);
        dest.writeParcelable(capsule, flags);
        dest.writeParcelable(lockScreen, flags);
        dest.writeBundle(extras);
        dest.writeInt(userId);
        dest.writeParcelable(errorPendingIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "VCoreNtVTO{" +
                "id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", action=" + action +
                ", priority=" + priority +
                ", timeout=" + timeout +
                ", locations=" + locations +
                ", clickResp=" + clickResp +
                ", contentTemp=" + contentTemp +
                ", tempType=" + tempType +
                ", userId=" + userId +
                ", errorPendingIntent=" + errorPendingIntent +
                '}';
    }
}
