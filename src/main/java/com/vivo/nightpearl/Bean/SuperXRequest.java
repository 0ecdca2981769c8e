/*
 * Wraps a request (an action code, a schema string, a nested ParamBean holding one status int, and
 * a timestamp) so it can be marshalled as an Android Parcelable. writeToParcel and the Parcel
 * constructor must handle the same four values in the same order. ParamBean follows the same
 * contract for its single int.
 */
package com.vivo.nightpearl.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SuperXRequest implements Parcelable {
    private static final String TAG = "SuperXRequest";
    private int action;
    private String schema;
    private ParamBean param;
    private long timestamp;

    /**
     * Reads int, String, Parcelable, long, mirroring writeToParcel. Reordering either side shifts
     * every later read.
     */
    protected SuperXRequest(Parcel in) {
        action = in.readInt();
        schema = in.readString();
        // ParamBean's class loader is passed because writeParcelable records the class name, and
        // reading needs a loader that can resolve it.
        param = in.readParcelable(ParamBean.class.getClassLoader());
        timestamp = in.readLong();
    }

    /**
     * Android locates this public static field by the name CREATOR when unmarshalling, so renaming
     * or removing it breaks reading.
     */
    public static final Creator<SuperXRequest> CREATOR = new Creator<SuperXRequest>() {
        @Override
        public SuperXRequest createFromParcel(Parcel in) {
            return new SuperXRequest(in);
        }

        @Override
        public SuperXRequest[] newArray(int size) {
            return new SuperXRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(schema);
        dest.writeParcelable(param, flags);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "SuperXRequest{" +
                "action=" + action +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                ", timestamp=" + timestamp +
                '}';
    }

    public static class ParamBean implements Parcelable {
        private int status;

        /**
         * The argument, named action, is stored as status.
         */
        public ParamBean(int action) {
            this.status = action;
        }

        protected ParamBean(Parcel in) {
            status = in.readInt();
        }

        public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
            @Override
            public ParamBean createFromParcel(Parcel in) {
                return new ParamBean(in);
            }

            @Override
            public ParamBean[] newArray(int size) {
                return new ParamBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only status, which the Parcel constructor reads back as its sole int.
            dest.writeInt(status);
        }

        @Override
        public String toString() {
            return "ParamBean{" +
                    "status=" + status +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int action) {
            this.status = action;
        }
    }

    /**
     * Stores all four values as given. No copy of param is made, so the caller and this request
     * share that object.
     */
    public SuperXRequest(int action,String schema,ParamBean param,long timestamp){
        this.action = action;
        this.schema = schema;
        this.param = param;
        this.timestamp = timestamp;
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

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
