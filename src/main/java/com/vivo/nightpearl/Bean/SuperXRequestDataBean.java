/*
 * Holds a response (a code, a message, a timestamp and a list of SuperXDataBean entries) and
 * marshals it as an Android Parcelable. Fields are written and read in the same order: int,
 * String, long, typed list. toString includes the list, so logging prints each entry's own
 * toString.
 */
package com.vivo.nightpearl.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SuperXRequestDataBean implements Parcelable {
    private static final String TAG = "SuperXRequestDataBean";
    private int code;
    private String msg;
    private long timestamp;
    private List<SuperXDataBean> list;

    @Override
    public String toString() {
        return "SuperXRequestDataBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", timestamp=" + timestamp +
                ", list=" + list +
                '}';
    }

    protected SuperXRequestDataBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        timestamp = in.readLong();
        // createTypedArrayList builds each element with SuperXDataBean.CREATOR, so the element
        // type must stay Parcelable and match what writeTypedList wrote. A list written as null is
        // read back as null.
        list = in.createTypedArrayList(SuperXDataBean.CREATOR);
    }

    public static final Creator<SuperXRequestDataBean> CREATOR = new Creator<SuperXRequestDataBean>() {
        @Override
        public SuperXRequestDataBean createFromParcel(Parcel in) {
            return new SuperXRequestDataBean(in);
        }

        @Override
        public SuperXRequestDataBean[] newArray(int size) {
            return new SuperXRequestDataBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeLong(timestamp);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<SuperXDataBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getList.
     */
    public void setList(List<SuperXDataBean> list) {
        this.list = list;
    }
}
