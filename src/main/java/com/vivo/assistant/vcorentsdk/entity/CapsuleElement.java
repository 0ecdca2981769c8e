/*
 * Parcelable value holding capsule notification data: a display type, title, color, icon, timeout
 * and click PendingIntent. writeToParcel and the Parcel constructor handle the six fields in one
 * fixed order, and CREATOR uses that constructor to rebuild instances on the receiving side.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class CapsuleElement implements Parcelable {
    private int type = -1;// 0--显示，1--隐藏，-1--不设置
    private String title;
    private int color = Color.BLACK;
    private Icon icon;
    private long timeout; //超时时间
    private PendingIntent clickIntent; //点击跳转效果

    public CapsuleElement() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so changing one order without the other shifts every later value.
     */
    protected CapsuleElement(Parcel in) {
        type = in.readInt();
        title = in.readString();
        color = in.readInt();
        icon = in.readParcelable(Icon.class.getClassLoader());
        timeout = in.readLong();
        clickIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(color);
        // writeParcelable records a null marker for a missing icon or intent, so both may be null
        // after reading.
        dest.writeParcelable(icon, flags);
        dest.writeLong(timeout);
        dest.writeParcelable(clickIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CapsuleElement> CREATOR = new Creator<CapsuleElement>() {
        @Override
        public CapsuleElement createFromParcel(Parcel in) {
            return new CapsuleElement(in);
        }

        @Override
        public CapsuleElement[] newArray(int size) {
            return new CapsuleElement[size];
        }
    };
}
