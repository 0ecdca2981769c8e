/*
 * Carries one SuperX data item as a Parcelable so it can pass across process or component
 * boundaries. It is built either from a SuperX object or from a Parcel. writeToParcel and the
 * Parcel constructor must handle the same ten fields in the same order, because a Parcel holds no
 * field names. The embedded Parcelable travels inside the same parcel.
 */
package com.vivo.nightpearl.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.assistant.baseapp.superx.bean.SuperX;

import java.util.List;

public class SuperXDataBean implements Parcelable {

    private String id;
    private String businessKey;
    private String data;
    private List<String> deleteIds;
    private String deletePkg;
    private long timestamp;
    private Parcelable parcelable;
    private boolean isPersistent = true;
    private int priority;
    private String packageName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side shifts every later read.
     */
    protected SuperXDataBean(Parcel in ) {
        id = in.readString();
        businessKey = in.readString();
        data = in.readString();
        deleteIds = in.createStringArrayList();
        deletePkg = in.readString();
        timestamp = in.readLong();
        // Uses this class's class loader to resolve the embedded Parcelable's class, so that class
        // must be loadable by it.
        parcelable = in.readParcelable(SuperXDataBean.class.getClassLoader());
        // The boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        isPersistent = in.readByte() != 0;
        priority = in.readInt();
        packageName = in.readString();
    }

    /**
     * Copies only eight fields: data takes the category, isPersistent takes the enabled flag, and
     * deleteIds and deletePkg stay null. superX must be non-null.
     */
    public SuperXDataBean(SuperX superX) {
        id = superX.getId();
        businessKey = superX.getBusinessKey();
        data = superX.getCategory();
        timestamp = superX.getTimestamp();
        parcelable = superX.getVcoreNtData();
        isPersistent = superX.isEnabled();
        priority = superX.getPriority();
        packageName = superX.getPackageName();
    }

    @Override
    public String toString() {
        return "SuperXDataBean{" +
                "id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", data='" + data + '\'' +
                ", deleteIds=" + deleteIds +
                ", deletePkg='" + deletePkg + '\'' +
                ", timestamp=" + timestamp +
                ", parcelable=" + parcelable +
                ", isPersistent=" + isPersistent +
                ", priority=" + priority +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<String> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<String> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Parcelable getParcelable() {
         return parcelable;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable= parcelable;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    public void setPersistent(boolean persistent) {
        isPersistent = persistent;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDeletePkg() {
        return deletePkg;
    }

    public void setDeletePkg(String deletePkg) {
        this.deletePkg = deletePkg;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        // Returns 0, which declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(businessKey);
        dest.writeString(data);
        // Must stay between data and deletePkg to match createStringArrayList in the Parcel
        // constructor.
        dest.writeStringList(deleteIds);
        dest.writeString(deletePkg);
        dest.writeLong(timestamp);
        dest.writeParcelable(parcelable, flags);
        dest.writeByte((byte)(isPersistent ? 1 : 0));
        dest.writeInt(priority);
        dest.writeString(packageName);
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<SuperXDataBean> CREATOR = new Creator<SuperXDataBean>() {
        @Override
        public SuperXDataBean createFromParcel(Parcel in) {
            return new SuperXDataBean(in);
        }

        @Override
        public SuperXDataBean[] newArray(int size) {
            return new SuperXDataBean[size];
        }
    };

}
