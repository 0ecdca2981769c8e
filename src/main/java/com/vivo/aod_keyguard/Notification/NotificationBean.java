/*
 * Holds a version number and a list of strings, with getters, setters and a toString for logging.
 */
package com.vivo.aod_keyguard.Notification;

import java.util.List;

public class NotificationBean {
    /**
     * Stays 0 until setVersion is called.
     */
    private int version = 0;
    private List<String> notificationList;

    public List<String> getNotificationList() {
        return notificationList;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The caller's list object itself is stored, so later changes to it show up here.
     */
    public void setNotificationList(List<String> notificationList) {
        this.notificationList = notificationList;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // A null list prints as notificationList=null.
        return "NotificationBean{" +
                "version=" + version +
                ", notificationList=" + notificationList +
                '}';
    }
}
