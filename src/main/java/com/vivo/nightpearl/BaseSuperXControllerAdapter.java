/*
 * Abstract base for a controller that subscribes to a SuperXEventServer only while three settings
 * switches are on, and that runs its view callbacks through a Handler. initSuperX registers once
 * and requests data, refreshData asks again only while registered, and removeSuperX unregisters,
 * clears events and resets the flag so that initSuperX can register again. forceUpdateView posts a
 * refresh message, which the handler turns into an onRefresh call on its own thread.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.lang.ref.WeakReference;

public abstract class BaseSuperXControllerAdapter {

    private static final String TAG = "BaseSuperXControllerAdapter";

    /**
     * Message codes for ControllerHandler; in this class only HANDLER_REFRESH is sent, by
     * forceUpdateView.
     */
    private static final int HANDLER_REFRESH = 0;
    private static final int HANDLER_SHOW = 1;
    private static final int HANDLER_HIDE = 2;
    private static final int HANDLER_DESTROY = 3;

    private Context mContext;
    /**
     * Holds the boolean that register() returned, so a failed registration leaves it false and a
     * later initSuperX may try again.
     */
    private boolean mIsRegistered;
    private ControllerHandler mHandler;
    private SuperXEventServer mManager;

    public BaseSuperXControllerAdapter() {
        mIsRegistered = false;
        mContext = AODApplication.getAppContext();
        // The no-argument Handler binds to the Looper of the constructing thread, so the adapter
        // must be built on a thread that has one, and the abstract callbacks run there.
        mHandler = new ControllerHandler(this);
        mManager = new SuperXEventServer();
    }

    /**
     * Keeps only a weak reference to the adapter, so queued messages do not keep it alive; once it
     * is collected, messages are logged and dropped.
     */
    private static class ControllerHandler extends Handler {

        private WeakReference<BaseSuperXControllerAdapter> mController;

        ControllerHandler(BaseSuperXControllerAdapter controller) {
            super();
            mController = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.debug(TAG, "handleMessage msg = " + msg.what);
            BaseSuperXControllerAdapter controller = mController.get();
            if (controller == null) {
                LogUtil.debug(TAG, "Controller is recycled !");
                return;
            }
            switch (msg.what) {
                case HANDLER_REFRESH:
                    // Exceptions from onRefresh are logged and swallowed; the show, hide and
                    // destroy callbacks are not wrapped, so their exceptions reach the Looper.
                    try {
                        controller.onRefresh();
                    } catch (Exception e) {
                        LogUtil.logThrowable(TAG, e);
                    }
                    break;
                case HANDLER_SHOW:
                    controller.onShow();
                    break;
                case HANDLER_HIDE:
                    controller.onHide();
                    break;
                case HANDLER_DESTROY:
                    controller.onDestroy();
                    break;

                default:
                    break;
            }
        }
    }

    public void initSuperX() {
        LogUtil.info(TAG, "initSuperX");
        boolean isSupported = SettingsUtils.isSuperXNotificationSelectorOn(
                mContext);
        boolean isSelected = SettingsUtils.isSuperXNightpearlNotificationOn(
                mContext);
        boolean isEnable = SettingsUtils
                .isScreenOffRemindOn(mContext, 0);
        // All three switches must be on and the adapter not yet registered; requestData is issued
        // even when register() returned false.
        if (isSupported && isSelected && isEnable && mManager != null
                && !isRegistered()) {
            mIsRegistered = mManager.register();
            mManager.requestData();
        }
    }

    public void removeSuperX() {
        LogUtil.info(TAG, "removeSuperX");
        if (mManager != null && isRegistered()) {
            mManager.unRegister();
            mManager.clearEvents();
            mIsRegistered = false;
        }
    }

    public SuperXEventServer getManager() {
        return mManager;
    }

    /**
     * Only clears the server's cached events; it neither registers nor requests anything.
     */
    public void requestData() {
        LogUtil.info(TAG, "requestData");
        if (mManager != null) {
            mManager.clearEvents();
        }
    }

    public void refreshData() {
        LogUtil.info(TAG, "requestData");
        boolean isSupported = SettingsUtils.isSuperXNotificationSelectorOn(
                mContext);
        boolean isSelected = SettingsUtils.isSuperXNightpearlNotificationOn(
                mContext);
        boolean isEnable = SettingsUtils
                .isScreenOffRemindOn(mContext, 0);
        // Unlike initSuperX, this requires an existing registration, so it never registers on its
        // own.
        if (isSupported && isSelected && isEnable && mManager != null
                && isRegistered()) {
            mManager.requestData();
        }
    }

    public void forceUpdateView() {
        LogUtil.debug(TAG, "forceUpdateView");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLER_REFRESH);
        }
    }

    public abstract void bindViews(ImageView background, ViewGroup imageGroup,
            ViewGroup infoGroup);

    public abstract void onRefresh();

    public abstract void onStart();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onDestroy();

    private boolean isRegistered() {
        return mIsRegistered;
    }
}
