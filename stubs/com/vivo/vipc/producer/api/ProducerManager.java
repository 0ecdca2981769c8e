/*
 * Stand-in for the producer side of the vipc notification bus: in the real system another app
 * (such as the assistant) publishes cards; here a producer in this process announces whether it is
 * available and posts, updates and cancels its cards, and consumers (ConsumerManager) are told.
 */
package com.vivo.vipc.producer.api;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.internal.crypt.CipherHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProducerManager {

    /** What consumers hear from producers. */
    public interface Listener {
        void onProducerStateChanged(String producerPkgName, boolean available);

        void onNotificationPosted(String producerPkgName, NotificationTableEntity entity, boolean update);

        void onNotificationCancelled(String producerPkgName, long id);
    }

    private static final Map<String, ProducerManager> sProducers = new HashMap<>();
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    private final String pkgName;
    private boolean available;
    private final LinkedHashMap<Long, NotificationTableEntity> notifications = new LinkedHashMap<>();

    private ProducerManager(String pkgName) {
        this.pkgName = pkgName;
    }

    public static ProducerManager getInstance(String producerPkgName) {
        synchronized (sProducers) {
            ProducerManager producer = sProducers.get(producerPkgName);
            if (producer == null) {
                producer = new ProducerManager(producerPkgName);
                sProducers.put(producerPkgName, producer);
            }
            return producer;
        }
    }

    /** Null when no producer of that package was ever created. */
    public static ProducerManager find(String producerPkgName) {
        synchronized (sProducers) {
            return sProducers.get(producerPkgName);
        }
    }

    public static void addListener(Listener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public synchronized boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        synchronized (this) {
            if (this.available == available) {
                return;
            }
            this.available = available;
        }
        for (Listener listener : sListeners) {
            listener.onProducerStateChanged(pkgName, available);
        }
    }

    /**
     * Posts a card, or updates the card with the same id. The content is the plain module JSON;
     * it travels encrypted with the bus cipher, as set in CipherHolder.
     */
    public NotificationTableEntity notify(long id, String modulesJson, long expiredTime, int reservedInt0, int reservedInt1) {
        NotificationTableEntity entity = new NotificationTableEntity.Builder()
                .setId(id)
                .setProducerPkgName(pkgName)
                .setExpiredTime(expiredTime)
                .setReservedInt0(reservedInt0)
                .setReservedInt1(reservedInt1)
                .setContent(CipherHolder.encrypt(modulesJson))
                .build();
        boolean update;
        synchronized (this) {
            update = notifications.put(id, entity) != null;
        }
        for (Listener listener : sListeners) {
            listener.onNotificationPosted(pkgName, entity, update);
        }
        return entity;
    }

    public void cancel(long id) {
        synchronized (this) {
            if (notifications.remove(id) == null) {
                return;
            }
        }
        for (Listener listener : sListeners) {
            listener.onNotificationCancelled(pkgName, id);
        }
    }

    public synchronized ArrayList<NotificationTableEntity> getNotifications() {
        return new ArrayList<>(notifications.values());
    }
}
