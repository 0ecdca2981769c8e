/*
 * Parcelable content template holding an icon, title, subtitle, summary, left and right icons and
 * a click PendingIntent, one of the ContentTemp implementations. CREATOR rebuilds it through the
 * protected Parcel constructor, which reads the seven fields in the order writeToParcel writes
 * them.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp02 implements ContentTemp {
    private Icon icon;
    private String title;
    private String subtitle;
    private String summary;
    private Icon leftIcon;
    private Icon rightIcon;
    private PendingIntent clickIntent;

    /**
     * Any change to the field list must touch this constructor and writeToParcel together, at the
     * same position in each.
     */
    protected ContentTemp02(Parcel in) {
        icon = in.readParcelable(Icon.class.getClassLoader());
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        // The Icon fields are read with Icon's class loader and may be null when the sender wrote
        // null.
        leftIcon = in.readParcelable(Icon.class.getClassLoader());
        rightIcon = in.readParcelable(Icon.class.getClassLoader());
        clickIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(icon, flags);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(summary);
        dest.writeParcelable(leftIcon, flags);
        dest.writeParcelable(rightIcon, flags);
        dest.writeParcelable(clickIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContentTemp02> CREATOR = new Parcelable.Creator<ContentTemp02>() {
        @Override
        public ContentTemp02 createFromParcel(Parcel in) {
            return new ContentTemp02(in);
        }

        @Override
        public ContentTemp02[] newArray(int size) {
            return new ContentTemp02[size];
        }
    };
}
