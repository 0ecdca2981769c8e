/*
 * Shows cards from VIPC producer apps, listed in the support_sdk_msg_module resource, inside
 * registered view containers: type 0, and type 4096 on supported models. The ConsumerManager
 * callback gets producer availability and notification changes, stores the first notification as
 * the current card and binds it into each container while displayMode is 1. A card goes away when
 * the producer removes or replaces it, when displayMode changes, or when an exact alarm fires five
 * minutes after its expiry time. The "has Jovi msg" setting is kept at 1 while a card is shown and
 * reset to 0 on release, and card-0 display time goes to CdcTracker as a mode stat.
 */
package com.vivo.nightpearl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.consumer.api.ConsumerCallbackBase;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.crypt.CipherHolder;

import java.util.ArrayList;

public class ConnectSdkController {

    private static final String TAG = "ConnectSdkController";
    /**
     * Private broadcast action for the card-expiry alarm; the receiver for it is registered with
     * PERMISSION.
     */
    private static final String ALARM_KICK_SDK_MSG_TIMEOUT = "android.intent.action.ALARM_KICK_SDK_MSG_TIMEOUT";
    private static final String PERMISSION = "com.vivo.nightpearl.permission._NIGHTPEARL";

    private static ConnectSdkController instance;
    private static Object lock = new Object();
    private ConsumerManager consumerManager;

    private PendingIntent timeoutIntent = null;
    /**
     * Id of card 0 when the alarm was armed; TimeoutReceiver acts only if the current card still
     * has this id.
     */
    long currentMsgId = -1;
    private TimeoutReceiver timeoutReceiver = new TimeoutReceiver();

    /**
     * Read at construction through the application context. It serves both as the producer
     * whitelist and as the list given to startCheckProducersExist.
     */
    String[] supportModules = AODApplication.getAppContext().getResources()
        .getStringArray(R.array.support_sdk_msg_module);

    // keyed by container type: 0 and 4096
    private SparseArray<ViewGroup> msgContainers = new SparseArray<>();
    /**
     * Uses the same keys as msgContainers. The card at 0 is the current notification, and the one
     * at 4096 is a copy derived from it.
     */
    private SparseArray<NotificationTableEntity> cards = new SparseArray<>();
    Context context = null;
    /**
     * 1 shows cards; any other value removes the views. Starts from the Jovi notification switch
     * state.
     */
    int displayMode = 0;
    /**
     * Stays false when Jovi is unsupported or AOD is off, so a later registerConsumer call can
     * still register.
     */
    private boolean registered = false;
    /**
     * Used here only in log output.
     */
    private boolean producerAvailable = false;
    private ConsumerCallbackBase consumerCallback = new ConsumerCallbackBase() {
        @Override
        public void onProducerUnavailable(int source, int actionId, int why, String producerPkgName) {
            super.onProducerUnavailable(source, actionId, why, producerPkgName);
            producerAvailable = false;
            LogUtil.debug(TAG ,"sdk ctl: onProducerUnavailable: source=" + source + " , " + "actionId " + actionId + ","
                + "producerPkgName" + producerPkgName);
        }

        // Unregisters before registering, so a producer that becomes available again is registered
        // afresh; producers not in supportModules are ignored.
        @Override
        public void onProducerAvailable(int source, String producerPkgName) {
            super.onProducerAvailable(source, producerPkgName);
            LogUtil.debug(TAG ,"sdk ctl: onProducerAvailable: source=" + source + "," + "producerPkgName"
                + producerPkgName);
            if (isSupportedProducer(producerPkgName)) {
                consumerManager.unregisterPackagesAsync(producerPkgName);
                consumerManager.registerPackagesAsync(new String[] {producerPkgName});
                producerAvailable = true;
                LogUtil.debug(TAG, "sdk ctl: registerPackages " + producerPkgName);
            }
        }

        // Only the first notification is used, and one without modules is ignored. If a different
        // card is showing, resetCards first removes its views, releases it and cancels its alarm
        // before the new card is shown.
        @Override
        public void onNewNotification(
                String producerPkgName,
                ArrayList<NotificationTableEntity> notifications) {
            super.onNewNotification(producerPkgName, notifications);
            LogUtil.debug(TAG, "sdk ctl: onNewNotification producerPkgName " + producerPkgName);
            if (isSupportedProducer(producerPkgName)) {
                if (null != notifications && notifications
                    .size() > 0) {
                    ArrayList<?> modules = notifications.get(0).parseModules();
                    LogUtil.debug(TAG, "modules=" + modules);
                    if (null != modules && !modules.isEmpty()) {
                        if ((null != cards.get(0)) && (notifications.get(0).mId != cards.get(0).mId)) {
                            resetCards();
                        }
                        showNotification(notifications.get(0));
                    }
                }
            }
        }

        // A card with the current id is updated in place, one with a new id replaces the current
        // card, and an empty or null list clears the display.
        @Override
        public void onNotificationUpdated(
                String producerPkgName,
                ArrayList<NotificationTableEntity> notifications) {
            super.onNotificationUpdated(producerPkgName, notifications);
            LogUtil.debug(TAG, "sdk ctl: onNotificationUpdated producerPkgName " + producerPkgName);
            if (isSupportedProducer(producerPkgName)) {
                if (null != notifications && notifications.size() >
                        0) {
                    NotificationTableEntity data = notifications.get(0);
                    ArrayList<?> modules = notifications.get(0).parseModules();
                    LogUtil.debug(TAG, "modules=" + modules);
                    if (null != modules && !modules.isEmpty()) {
                        if ((null != cards.get(0)) && (data.mId == cards.get(0).mId)) {
                            updateNotification(data);
                        } else if (null != data) {
                            resetCards();
                            showNotification(data);
                        }
                    }
                } else {
                    resetCards();
                }
            }
        }

        // Removing the current card clears everything. Any other id is only released with the
        // consumer manager, and the current card stays.
        @Override
        public void onNotificationRemoved(
                String producerPkgName, long noticeId) {
            super.onNotificationRemoved(producerPkgName, noticeId);
            LogUtil.debug(TAG, "sdk ctl: onNotificationRemoved producerPkgName " + producerPkgName);
            if (isSupportedProducer(producerPkgName)) {
                if ((null != cards.get(0)) && (noticeId == cards.get(0).mId)) {
                    resetCards();
                } else {
                    LogUtil.debug(TAG, "onNotificationRemoved: unexpected id=" + noticeId);
                    consumerManager.releaseCard(noticeId);
                }
            }
        }
    };
    private AlarmManager alarmManager;

    /**
     * The receiver is registered before registerConsumer, so the expiry broadcast can be handled
     * as soon as cards arrive, and the has-msg flag starts at 0.
     */
    private ConnectSdkController(Context context) {
        this.context = context;
        timeoutIntent = createTimeoutIntent(ALARM_KICK_SDK_MSG_TIMEOUT);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALARM_KICK_SDK_MSG_TIMEOUT);
        this.context.registerReceiver(timeoutReceiver, filter, PERMISSION, null);
        registerConsumer();
        displayMode = SettingsUtils.getNotificationJoviSwitchState(context);

        SettingsUtils.setNightpearlHasJoviMsg(context, 0);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static synchronized ConnectSdkController getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectSdkController(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static ConnectSdkController getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Needs both Jovi support and AOD enabled. The cipher is set before ConsumerManager is
     * obtained and the observer attached; otherwise consumerManager stays null and no callbacks
     * arrive.
     */
    public void registerConsumer() {
        if (registered) {
            return;
        }

        boolean isConnectSdkSupported = DeviceUtils.getInstance().isSupportJovi();
        boolean isAodEnable = SettingsUtils.isAodEnabled(context);

        if (isConnectSdkSupported && isAodEnable) {
            registered = isConnectSdkSupported;

            CipherHolder.setCipher(new SecurityKeyV1Cipher(context));
            consumerManager = ConsumerManager.getInstance(context).registerObserver(
                consumerCallback);
            consumerManager.startCheckProducersExist(supportModules);
            LogUtil.debug(TAG, "sdk ctl: checkProducersExist end");
        }
    }

    private boolean isSupportedProducer(String producerPkgName) {
        if (null != producerPkgName) {
            for (String pkgName : supportModules) {
                if (producerPkgName.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switching to 1 binds any stored cards. Other values remove the views and clear the flag but
     * keep the cards, so switching back to 1 shows them again.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (displayMode == 1) {
            createCards();
        } else {
            removeAllMsgViews();
            SettingsUtils.setNightpearlHasJoviMsg(context, 0);
        }

    }

    /**
     * Replaces any earlier group for this type and binds the current card into it at once if
     * display is on.
     */
    public void setMsgContainer(int containerType, ViewGroup viewGroup) {
        LogUtil.debug(TAG, "sdk ctl: setMsgContainer, Init : " + producerAvailable);
        msgContainers.put(containerType, viewGroup);
        createAndBindCard(containerType);
    }

    /**
     * Views are cleared, and card-0 mode stats ended, before the container is dropped, because
     * removeViews looks the container up.
     */
    public void removeMsgContainer(int containType) {
        LogUtil.debug(TAG, "sdk ctl: removeMsgContainer, joviInit : " + producerAvailable);
        removeViews(containType);
        msgContainers.remove(containType);

    }

    private void createCards() {
        createAndBindCard(0);
        if (PrefsUtils.isSupportedModel()) {
            createAndBindCard(4096);

        }

    }

    /**
     * Binds only when display is on and both a container and a card exist for the type. Only
     * container 0 starts a mode stat: mReservedInt0 0 gives "train", anything else "flight", and
     * mReservedInt1 0 gives "departure", else "arrival", e.g. values 1 and 0 give
     * "flight","departure".
     */
    private void createAndBindCard(int containerType) {
        LogUtil.debug(TAG, "sdk ctl: createAndBindCard enter " + (msgContainers.get(containerType) != null));

        if ((displayMode == 1) && (msgContainers.get(containerType) != null)
            && (null != cards.get(containerType))) {
            LogUtil.debug(TAG, "sdk ctl: createAndBindCard begin");
            SettingsUtils.setNightpearlHasJoviMsg(context, 1);
            consumerManager.createAndBindCard(context, msgContainers.get(containerType),
                cards.get(containerType));
            if (containerType == 0) {
                CdcTracker.getInstance().startModeStat(cards.get(containerType).mProducerPkgName,
                    cards.get(containerType).mReservedInt0 == 0 ? "train" : "flight",
                    cards.get(containerType).mReservedInt1 == 0 ? "departure" : "arrival",
                    System.currentTimeMillis());
            }
        }
    }

    private void removeAllMsgViews() {
        removeViews(0);
        if (PrefsUtils.isSupportedModel()) {
            removeViews(4096);

        }
    }

    /**
     * Ends the card-0 mode stat only while the card is still stored, so it must run before the
     * card is released.
     */
    private void removeViews(int containerType) {
        if (msgContainers.get(containerType) != null) {
            LogUtil.debug(TAG, "sdk ctl: removeAllViews");
            msgContainers.get(containerType).removeAllViews();
            if (null != cards.get(containerType) && containerType == 0) {
                CdcTracker.getInstance().endModeStat(cards.get(containerType).mProducerPkgName, System.currentTimeMillis());
            }
        }
    }

    /**
     * Stores the card and its copy, then arms the expiry alarm, then binds, so setupNextTimer
     * already sees card 0.
     */
    private void showNotification(NotificationTableEntity data) {
        SettingsUtils.setNightpearlHasJoviMsg(context, 1);
        cards.put(0, data);
        if (isSupportedModelCard()) {
            // the 4096 container gets its own copy of the card under a shifted id
            NotificationTableEntity singleCard = data.newBuilder().setId(data.mId + 10000).build();
            // e.g. card id 42 is stored here as 10042, and releaseCard(4096) later releases id
            // 10042.
            cards.put(4096, singleCard);

        }

        setupNextTimer(data.mExpiredTime);
        createCards();
    }

    private boolean isSupportedModelCard() {
        return PrefsUtils.isSupportedModel();
    }

    /**
     * Views go first so removeViews can still find card 0 to end its mode stat; releasing first
     * would skip that report.
     */
    private void resetCards() {
        removeAllMsgViews();
        releaseCards();
        cancelTimer();
    }

    /**
     * Re-arms the alarm for the new expiry time and pushes new content only to containers that are
     * present, without rebinding.
     */
    private void updateNotification(
            NotificationTableEntity data) {
        // update the card
        cancelTimer();
        cards.put(0, data);
        setupNextTimer(data.mExpiredTime);
        updateCardContent(0);

        if (PrefsUtils.isSupportedModel()) {
            NotificationTableEntity singleCard = data.newBuilder().setId(data.mId + 10000).build();
            cards.put(4096, singleCard);
            updateCardContent(4096);

        }
    }

    private void updateCardContent(int containerType) {
        if (msgContainers.get(containerType) != null && null != cards.get(containerType)) {
            consumerManager.updateCardContent(cards.get(containerType));
        }
    }

    private void releaseCards() {
        releaseCard(0);
        if (PrefsUtils.isSupportedModel()) {
            releaseCard(4096);

        }
    }

    /**
     * Clears the has-msg flag on each card it releases.
     */
    private void releaseCard(int containerType) {
        if (null != cards.get(containerType)) {
            consumerManager.releaseCard(cards.get(containerType).mId);
            cards.remove(containerType);
            SettingsUtils.setNightpearlHasJoviMsg(context, 0);
        }
    }

    /**
     * Does nothing without card 0 but still returns true; false only when scheduling throws. An
     * expiry of T ms fires the wakeup alarm at T + 300000 ms, even in idle mode, and the earlier
     * alarm is cancelled first.
     */
    private boolean setupNextTimer(long nextTriggerTime) {
        try {
            if (cards.get(0) != null) {
                cancelTimer();
                currentMsgId = cards.get(0).mId;
                if (null != timeoutIntent) {
                    alarmManager.cancel(timeoutIntent);
                    // fires five minutes after the expiry time
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTriggerTime + 300000,
                        timeoutIntent);
                }
                LogUtil.debug(TAG, "sdk ctl: setupNextTimer : timerOut " + nextTriggerTime);
            }
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "sdk ctl: setupNextTimer FAIL:" + e);
        }
        return false;
    }

    private void cancelTimer() {
        LogUtil.info(TAG, "cancelTimer()");
        if (null != timeoutIntent) {
            alarmManager.cancel(timeoutIntent);
        }
    }

    /**
     * Package-restricted and immutable. Since the PendingIntent is created once and reused, cancel
     * matches the alarm it set.
     */
    private PendingIntent createTimeoutIntent(String action) {
        final Intent pendingIntent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingIntent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, pendingIntent,
            PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The id check skips an alarm left over from a card that was already replaced.
     */
    private class TimeoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (ALARM_KICK_SDK_MSG_TIMEOUT.equals(action)) {
                if (cards.get(0) != null && currentMsgId == cards.get(0).mId) {
                    LogUtil.warn(TAG, "sdk ctl: msg timeout id =" + currentMsgId);
                    resetCards();
                } else {
                    LogUtil.warn(TAG, "sdk ctl: msg timeout: unexpected id =" + currentMsgId);
                }
            }
        }
    }
}
