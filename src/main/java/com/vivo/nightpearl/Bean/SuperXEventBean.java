/*
 * Carries one SuperX event as a Parcelable: an action code, a schema string, a nested
 * SuperXDataBean, a timestamp, a location and a life-service flag. The only declared constructor
 * reads from a Parcel, so instances come from CREATOR or from code that can reach that protected
 * constructor. Setters then adjust the fields. Reading and writing use the same six-field order.
 */
package com.vivo.nightpearl.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SuperXEventBean implements Parcelable {

    private int action;
    private String schema;
    private SuperXDataBean param;

    private long timestamp;
    private int location;
    private boolean isLifeService;

    @Override
    public String toString() {
        return "SuperXEventBean{" +
                "action=" + action +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                ", timestamp=" + timestamp +
                ", location=" + location +
                ", isLifeService=" + isLifeService +
                '}';
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public SuperXDataBean getParam() {
        return param;
    }

    public void setParam(SuperXDataBean param) {
        this.param = param;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public boolean isLifeService() {
        return isLifeService;
    }

    public void setLifeService(boolean lifeService) {
        isLifeService = lifeService;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        dest.writeString(this.schema);
        // The nested bean is written through its own writeToParcel, so its field order must also
        // stay in step with its reader; writeParcelable accepts a null param, and it reads back as
        // null.
        dest.writeParcelable(this.param, flags);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.location);
        // Written as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte)(isLifeService ? 1 : 0));

    }

    protected SuperXEventBean(Parcel in ) {
        this.action = in.readInt();
        this.schema = in.readString();
        // Must sit between schema and timestamp to mirror writeToParcel, and the class loader
        // passed in must be able to load SuperXDataBean.
        this.param = in.readParcelable(SuperXDataBean.class.getClassLoader());

        this.timestamp = in.readLong();
        this.location = in.readInt();
        this.isLifeService = in.readByte() != 0;
    }

    public static final Creator<SuperXEventBean> CREATOR = new Creator<SuperXEventBean>() {
        @Override
        public SuperXEventBean createFromParcel(Parcel source) {
            return new SuperXEventBean(source);
        }

        @Override
        public SuperXEventBean[] newArray(int size) {
            return new SuperXEventBean[size];
        }
    };

}
