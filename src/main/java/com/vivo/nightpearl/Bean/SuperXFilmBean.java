/*
 * Holds one film booking's fields (a deeplink, seat number and count, start time and expire time)
 * as a plain mutable object with a getter and setter per field and a toString for logging. It is
 * not Parcelable and checks nothing, so any value, null included, is stored exactly as given.
 */
package com.vivo.nightpearl.Bean;

public class SuperXFilmBean {

    private String deeplink;
    private long expireTime;
    private String seatNumber;
    private long startTime;
    private int seatCount;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as null while an empty
        // value prints as ''.
        return "SuperXFilmBean{" +
                "deeplink='" + deeplink + '\'' +
                ", expireTime=" + expireTime +
                ", seatNumber='" + seatNumber + '\'' +
                ", startTime=" + startTime +
                ", seatCount=" + seatCount +
                '}';
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }
}
