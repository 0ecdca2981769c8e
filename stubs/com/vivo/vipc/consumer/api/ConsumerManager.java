/*
 * Stand-in for the vipc consumer (com.vivo.vipc.consumer.api.ConsumerManager). It checks which
 * producers exist, follows the packages registered with it, hands their cards to the observer and
 * draws a card into a container, in place of the card drawn there before: one text line per module
 * ("text", else "title") in a vertical LinearLayout. Producers live in this process (com.vivo.vipc.producer.api.ProducerManager). Every
 * callback runs on the main thread.
 */
package com.vivo.vipc.consumer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.producer.api.ProducerManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsumerManager implements ProducerManager.Listener {

    private static ConsumerManager sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConsumerCallbackBase> observers = new CopyOnWriteArrayList<>();
    private final Set<String> watchedPackages = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> registeredPackages = Collections.synchronizedSet(new HashSet<String>());
    /** Cards drawn by createAndBindCard, by id. */
    private final Map<Long, LinearLayout> boundCards = new HashMap<>();

    private ConsumerManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        ProducerManager.addListener(this);
    }

    public static synchronized ConsumerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsumerManager(context);
        }
        return sInstance;
    }

    public ConsumerManager registerObserver(ConsumerCallbackBase callback) {
        if (callback != null && !observers.contains(callback)) {
            observers.add(callback);
        }
        return this;
    }

    /** Reports each package as available or not, and keeps watching them for later changes. */
    public void startCheckProducersExist(final String... pkgNames) {
        if (pkgNames == null) {
            return;
        }
        watchedPackages.addAll(Arrays.asList(pkgNames));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String pkg : pkgNames) {
                    ProducerManager producer = ProducerManager.find(pkg);
                    if (producer != null && producer.isAvailable()) {
                        for (ConsumerCallbackBase observer : observers) {
                            observer.onProducerAvailable(ConsumerCallbackBase.SOURCE_CHECK, pkg);
                        }
                    } else {
                        for (ConsumerCallbackBase observer : observers) {
                            observer.onProducerUnavailable(ConsumerCallbackBase.SOURCE_CHECK,
                                    ConsumerCallbackBase.ACTION_CHECK_EXIST, ConsumerCallbackBase.WHY_NOT_EXIST, pkg);
                        }
                    }
                }
            }
        });
    }

    /** Follows the packages; their current cards arrive at once through onNewNotification. */
    public void registerPackagesAsync(final String... pkgNames) {
        if (pkgNames == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String pkg : pkgNames) {
                    registeredPackages.add(pkg);
                    ProducerManager producer = ProducerManager.find(pkg);
                    ArrayList<NotificationTableEntity> current = producer != null
                            ? producer.getNotifications() : new ArrayList<NotificationTableEntity>();
                    if (!current.isEmpty()) {
                        for (ConsumerCallbackBase observer : observers) {
                            observer.onNewNotification(pkg, new ArrayList<>(current));
                        }
                    }
                }
            }
        });
    }

    public void unregisterPackagesAsync(final String... pkgNames) {
        if (pkgNames == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                registeredPackages.removeAll(Arrays.asList(pkgNames));
            }
        });
    }

    public void createAndBindCard(Context context, ViewGroup container, NotificationTableEntity entity) {
        if (container == null || entity == null) {
            return;
        }
        releaseCard(entity.mId);
        for (LinearLayout old : new ArrayList<>(boundCards.values())) {
            if (old.getParent() == container) {
                releaseCard((Long) old.getTag());
            }
        }
        LinearLayout card = new LinearLayout(context != null ? context : this.context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setTag(entity.mId);
        fillCard(card, entity);
        container.addView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        boundCards.put(entity.mId, card);
    }

    /** Redraws a card drawn before with the same id; other cards are left alone. */
    public void updateCardContent(NotificationTableEntity entity) {
        if (entity == null) {
            return;
        }
        LinearLayout card = boundCards.get(entity.mId);
        if (card != null) {
            fillCard(card, entity);
        }
    }

    /** Takes the drawn card of that id out of its container. */
    public void releaseCard(long id) {
        LinearLayout card = boundCards.remove(id);
        if (card != null) {
            ViewParent parent = card.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(card);
            }
        }
    }

    private void fillCard(LinearLayout card, NotificationTableEntity entity) {
        card.removeAllViews();
        for (JSONObject module : entity.parseModules()) {
            String text = module.optString("text", module.optString("title", ""));
            if (text.isEmpty()) {
                continue;
            }
            TextView line = new TextView(card.getContext());
            line.setText(text);
            card.addView(line);
        }
        card.setVisibility(card.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProducerStateChanged(final String producerPkgName, final boolean available) {
        if (!watchedPackages.contains(producerPkgName)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConsumerCallbackBase observer : observers) {
                    if (available) {
                        observer.onProducerAvailable(ConsumerCallbackBase.SOURCE_PRODUCER, producerPkgName);
                    } else {
                        observer.onProducerUnavailable(ConsumerCallbackBase.SOURCE_PRODUCER,
                                ConsumerCallbackBase.ACTION_STATE_CHANGED, ConsumerCallbackBase.WHY_OFFLINE, producerPkgName);
                    }
                }
            }
        });
    }

    @Override
    public void onNotificationPosted(final String producerPkgName, final NotificationTableEntity entity, final boolean update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!registeredPackages.contains(producerPkgName)) {
                    return;
                }
                ArrayList<NotificationTableEntity> list = new ArrayList<>();
                list.add(entity);
                for (ConsumerCallbackBase observer : observers) {
                    if (update) {
                        observer.onNotificationUpdated(producerPkgName, new ArrayList<>(list));
                    } else {
                        observer.onNewNotification(producerPkgName, new ArrayList<>(list));
                    }
                }
            }
        });
    }

    @Override
    public void onNotificationCancelled(final String producerPkgName, final long id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!registeredPackages.contains(producerPkgName)) {
                    return;
                }
                for (ConsumerCallbackBase observer : observers) {
                    observer.onNotificationRemoved(producerPkgName, id);
                }
            }
        });
    }
}
