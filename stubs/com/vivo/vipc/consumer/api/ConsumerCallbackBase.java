/*
 * Stand-in for the vipc consumer callbacks (com.vivo.vipc.consumer.api.ConsumerCallbackBase): what a
 * consumer hears about producers and their notifications. All callbacks come on the main thread;
 * the base does nothing.
 */
package com.vivo.vipc.consumer.api;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

public abstract class ConsumerCallbackBase {
    /** source: a startCheckProducersExist check, or a producer announcing its state. */
    public static final int SOURCE_CHECK = 0;
    public static final int SOURCE_PRODUCER = 1;
    public static final int ACTION_CHECK_EXIST = 0;
    public static final int ACTION_STATE_CHANGED = 1;
    /** why a producer is unavailable. */
    public static final int WHY_NOT_EXIST = 1;
    public static final int WHY_OFFLINE = 2;

    public void onProducerUnavailable(int source, int actionId, int why, String producerPkgName) {
    }

    public void onProducerAvailable(int source, String producerPkgName) {
    }

    public void onNewNotification(String producerPkgName, ArrayList<NotificationTableEntity> notifications) {
    }

    public void onNotificationUpdated(String producerPkgName, ArrayList<NotificationTableEntity> notifications) {
    }

    public void onNotificationRemoved(String producerPkgName, long noticeId) {
    }
}
