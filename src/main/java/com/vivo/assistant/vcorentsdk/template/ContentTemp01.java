/*
 * Parcelable content template holding an icon, title, subtitle, summary, caption, text color,
 * secondary icon and click PendingIntent; it is one of the ContentTemp implementations a
 * VCoreNtVTO can carry. Getters expose the icon, title, subtitle and secondary icon. CREATOR
 * rebuilds the template through the protected Parcel constructor, which reads the eight fields in
 * the same order writeToParcel writes them.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp01 implements ContentTemp {
    private Icon icon;
    private String title;
    private String subtitle;
    private String summary;
    private String caption;
    private int color = Color.BLACK;
    private Icon secondaryIcon;
    private PendingIntent clickIntent;

    /**
     * Field order here and in writeToParcel must stay identical, since the Parcel is read
     * positionally; the black color default is replaced by whatever int the sender wrote.
     */
    protected ContentTemp01(Parcel in) {
        icon = in.readParcelable(Icon.class.getClassLoader());
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        caption = in.readString();
        // color is a packed ARGB int, so it survives writeInt and readInt unchanged.
        color = in.readInt();
        // Both Icon fields may come back null when the sender left them unset, because
        // writeParcelable writes a null marker in that case.
        secondaryIcon = in.readParcelable(Icon.class.getClassLoader());
        clickIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Icon getSecondaryIcon() {
        return secondaryIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(icon, flags);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(summary);
        dest.writeString(caption);
        dest.writeInt(color);
        dest.writeParcelable(secondaryIcon, flags);
        dest.writeParcelable(clickIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContentTemp01> CREATOR = new Parcelable.Creator<ContentTemp01>() {
        @Override
        public ContentTemp01 createFromParcel(Parcel in) {
            return new ContentTemp01(in);
        }

        @Override
        public ContentTemp01[] newArray(int size) {
            return new ContentTemp01[size];
        }
    };
}
