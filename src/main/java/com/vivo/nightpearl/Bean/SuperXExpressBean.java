/*
 * Plain holder for a status string, three deep link strings and an expiry interval, set and read
 * through accessors with no other behavior.
 */
package com.vivo.nightpearl.Bean;

public class SuperXExpressBean {
    private String status;
    private String detailDeeplink;
    private String scanDeeplink;
    private String allExpressDeeplink;
    /**
     * Stored as given, with no range check, so a negative value is kept.
     */
    private long expireTimeInterval;

    /**
     * Sets nothing, so every string starts null and expireTimeInterval starts at 0 until a setter
     * runs.
     */
    public SuperXExpressBean() {
    }

    @Override
    public String toString() {
        // A null string field appears as the word null inside the quotes, so an unset field prints
        // as 'null'.
        return "SuperXExpressBean{" +
                "status='" + status + '\'' +
                ", detailDeeplink='" + detailDeeplink + '\'' +
                ", scanDeeplink='" + scanDeeplink + '\'' +
                ", allExpressDeeplink='" + allExpressDeeplink + '\'' +
                ", expireTimeInterval=" + expireTimeInterval +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetailDeeplink() {
        return detailDeeplink;
    }

    public void setDetailDeeplink(String detailDeeplink) {
        this.detailDeeplink = detailDeeplink;
    }

    public String getScanDeeplink() {
        return scanDeeplink;
    }

    public void setScanDeeplink(String scanDeeplink) {
        this.scanDeeplink = scanDeeplink;
    }

    public String getAllExpressDeeplink() {
        return allExpressDeeplink;
    }

    public void setAllExpressDeeplink(String allExpressDeeplink) {
        this.allExpressDeeplink = allExpressDeeplink;
    }

    public long getExpireTimeInterval() {
        return expireTimeInterval;
    }

    public void setExpireTimeInterval(long expireTimeInterval) {
        this.expireTimeInterval = expireTimeInterval;
    }
}
