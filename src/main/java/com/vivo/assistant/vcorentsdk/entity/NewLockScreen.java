/*
 * Parcelable value holding display data for a lock screen: icon, style code, title color, title,
 * subtitle, accent color and a visibility flag that defaults to false. CREATOR rebuilds instances
 * through the Parcel constructor, which reads the seven fields in the order writeToParcel writes
 * them.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class NewLockScreen implements Parcelable {
    private Icon icon;
    private int style = 0; //0---沉浸，1---浅色，2---亮色
    private int color = Color.BLACK; //标题颜色
    private String title;
    private String subtitle;
    private int accentColor = Color.RED; //标题背景颜色
    private boolean visible = false;


    public NewLockScreen() {

    }

    /**
     * Field order must match writeToParcel exactly; a mismatch does not fail but silently misreads
     * later values, for example swapping style and color would put the title color into style.
     */
    protected NewLockScreen(Parcel in) {
        icon = in.readParcelable(Icon.class.getClassLoader());
        style = in.readInt();
        color = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        accentColor = in.readInt();
        // The boolean travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        visible = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(icon, flags);
        dest.writeInt(style);
        dest.writeInt(color);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(accentColor);
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewLockScreen> CREATOR = new Creator<NewLockScreen>() {
        @Override
        public NewLockScreen createFromParcel(Parcel in) {
            return new NewLockScreen(in);
        }

        @Override
        public NewLockScreen[] newArray(int size) {
            return new NewLockScreen[size];
        }
    };
}
