/*
 * Holds one item's identifying strings, ordering values, enabled flag and an attached VCoreNtVTO,
 * and carries it between processes as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, and CREATOR is the entry point Android uses to rebuild
 * instances from a Parcel.
 */
package com.vivo.assistant.baseapp.superx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;

import java.util.Objects;

public class SuperX implements Parcelable {

    private String id;

    private String businessKey;

    private String category;

    private String packageName;

    private long timestamp;

    /**
     * Marked transient, so Java serialization skips it, but it is still written to and read from
     * the Parcel as the last entry.
     */
    private transient VCoreNtVTO vcoreNtData;

    /**
     * New instances start enabled; reading from a Parcel overrides this with the written byte.
     */
    private boolean enabled = true;

    private int priority;

    private String source;

    public SuperX() {

    }

    public String getId() {
        return this.id;
    }

    public String getBusinessKey() {
        return this.businessKey;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getCategory() {
        return this.category;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public VCoreNtVTO getVcoreNtData() {
        return this.vcoreNtData;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, businessKey, category,
     * timestamp, enabled, priority, packageName, source, vcoreNtData); reordering one side alone
     * shifts every later value.
     */
    protected SuperX(Parcel in) {
        this.id = in.readString();
        this.businessKey = in.readString();
        this.category = in.readString();
        this.timestamp = in.readLong();
        // The flag travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        this.enabled = in.readByte() != 0;
        this.priority = in.readInt();
        this.packageName = in.readString();
        this.source = in.readString();
        this.vcoreNtData = in.readParcelable(VCoreNtVTO.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.businessKey);
        dest.writeString(this.category);
        dest.writeLong(this.timestamp);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeInt(this.priority);
        dest.writeString(this.packageName);
        dest.writeString(this.source);
        dest.writeParcelable(this.vcoreNtData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuperX> CREATOR = new Creator<SuperX>() {
        @Override
        public SuperX createFromParcel(Parcel in) {
            return new SuperX(in);
        }

        @Override
        public SuperX[] newArray(int size) {
            return new SuperX[size];
        }
    };

    /**
     * Two items are equal when both id and packageName match, with null matching null through
     * TextUtils.equals; businessKey, timestamp and the other fields are ignored, so hashCode has
     * to stay on the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SuperX superX = (SuperX) obj;
        return TextUtils.equals(this.id, superX.id) && TextUtils.equals(this.packageName, superX.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.packageName, this.id);
    }

    @Override
    public String toString() {
        return "SuperX{" +
                "packageName='" + packageName + '\'' +
                ", id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", priority='" + priority + '}';
    }
}
