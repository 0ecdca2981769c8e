/*
 * Wraps the in-app upgrade SDK as a singleton. initUpgradeSdk initialises it only when the screen
 * is not locked, and only after that does checkVersionUpgrade run a query. A check stores the
 * popup type, installs a dialog listener that reports each shown popup, and then starts either the
 * plain query (type 1) or a configured query (type 0). The plain query also tells the registered
 * UpgradeCallback whether an upgrade is on offer. Both queries hand their result to the SDK's
 * download step with buttonClickListener, which reports each button press and asks for
 * confirmation before an upgrade over mobile data.
 */
package com.vivo.nightpearl.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.vivo.identifier.IdentifierManager;
import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.R;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.util.HashMap;
import java.util.Map;

public class VersionUpgradeManager {
    private static final String TAG = "VersionUpgradeManager";

    private static VersionUpgradeManager            instance;
    private static Object lock = new Object();
    /**
     * Set by checkVersionUpgrade and read by both listeners for the popup_name field, so it holds
     * the type of the latest check that got past the init test.
     */
    private int     upgradePopupType;
    /**
     * Static, so there is one callback slot: each setUpgradeCallback replaces the previous one,
     * and null turns reporting off.
     */
    private static  UpgradeCallback upgradeCallback;
    /**
     * Becomes true only when initialize returns without throwing. While it is false, checks do
     * nothing and initUpgradeSdk can be called again to retry.
     */
    private boolean sdkInitialized = false;
    /**
     * Stays 0 when the reflective getUserId call fails.
     */
    private int     userId = 0;
    private KeyguardManager keyguardManager = null;
    private OnUpgradeButtonOnClickListener buttonClickListener = new OnUpgradeButtonOnClickListener() {
        @Override
        public boolean onUpgradeButtonOnClick(int dialogStyle, int operationType,
                View btnView, View.OnClickListener onClickListener,
                Map<Integer, View.OnClickListener> map) {
            // Every press is reported, whatever the operation type, before any network check.
            LogUtil.info(TAG, "onUpgradeButtonOnClick: " + operationType + "  " + upgradePopupType);
            Map<String, String> map1 = new HashMap<>();
            map1.put("button_type", String.valueOf(operationType)); //更新操作类型
            map1.put("popup_name", String.valueOf(upgradePopupType)); //更新弹窗类型
            CdcTracker.getInstance().trackEvent("002|012|01|074", map1);

            if (operationType == 0) {
                int netState = DisplayModeUtils.getNetworkType(AODApplication.getAppContext());
                // Network type 0 is treated as mobile data. The upgrade dialog is hidden and a
                // confirmation dialog takes its place, so the SDK's click handler runs only if the
                // user picks continue.
                if (netState == 0) { //当前为流量状态，弹出是否继续升级的提示
                    UpgrageModleHelper.getInstance().hideDialog();
                    CompatDialog dialog = new CompatDialog(btnView.getContext())
                            .setTitle(btnView.getContext().getResources().getString(R.string.self_upgrade_notice))
                            .setMessage(btnView.getContext().getResources().getString(R.string.self_upgrade_notice_content))
                            .setPositiveButton(btnView.getContext().getResources().getString(R.string.self_upgrade_continue), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs the click handler the SDK passed in, then dismisses
                                    // this dialog and brings the upgrade dialog back; the cancel
                                    // button only restores the upgrade dialog.
                                    onClickListener.onClick(btnView); //继续升级
                                    dialog.dismiss();
                                    UpgrageModleHelper.getInstance().showDialog();
                                }
                            }).setNegativeButton(btnView.getContext().getResources().getString(R.string.self_upgrade_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UpgrageModleHelper.getInstance().showDialog();
                                }
                            }).buildDialog();
                    dialog.show();
                    // Not cancelable, so neither back nor an outside tap closes it; one of the two
                    // buttons must be used, and both restore the upgrade dialog.
                    dialog.setCancelable(false);
                    // False only on this path, where the press has been taken over by the
                    // confirmation dialog. Wi-Fi (1), no network (-1) and other operation types
                    // only log and return true.
                    return false;
                } else if (DisplayModeUtils.getNetworkType(AODApplication.getAppContext()) == 1) { //当前是WiFi状态，直接升级
                    LogUtil.info(TAG, "netstate is wifi");
                } else if (DisplayModeUtils.getNetworkType(AODApplication.getAppContext()) == -1) {
                    LogUtil.info(TAG, "no net");
                }
            }
            return true;
        }
    };

    /**
     * 升级SDK使用的设备标识
     */
    Identifier identifier = new Identifier() {
        @Override
        public String getOaid() {
            // Each getter asks the identifier manager on every call; nothing is cached here.
            return IdentifierManager.getOAID(AODApplication.getAppContext());
        }

        @Override
        public String getAaid() {
            return IdentifierManager.getAAID(AODApplication.getAppContext());
        }

        @Override
        public String getVaid() {
            return IdentifierManager.getVAID(AODApplication.getAppContext());
        }

        @Override
        public String getGuid() {
            return IdentifierManager.getGUID(AODApplication.getAppContext());
        }
    };

    /**
     * Always built with the application context, whatever context callers hold.
     */
    public static synchronized VersionUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VersionUpgradeManager(AODApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    private VersionUpgradeManager(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            // The reflective call returns an Object cast to int; any exception, including a failed
            // cast, leaves userId at 0.
            userId = (int) ReflectUtils.invokeMethod(context, "getUserId", new Object[0]);
        } catch (Exception e) {
            LogUtil.error(TAG, "e:"+ e);
        }
    }

    /**
     * 初始化应用内升级SDK
     */
    public void initUpgradeSdk(Context context) {
        LogUtil.debug(TAG, "initUpgradeSdk mUpgradeSdkInitSuccessful = " + sdkInitialized);
        if (sdkInitialized) {
            return;
        }
        boolean isKeyguardLocked = false;
        // The keyguard service may be null, in which case the screen is treated as unlocked.
        if (keyguardManager != null) {
            isKeyguardLocked = keyguardManager.isKeyguardLocked();
        }
        // The context passed in is used only for this lock-screen check; the SDK itself is
        // initialised with the application instance.
        boolean isLockScreenDisabled = ReflectUtils.isLockScreenDisabled(context, userId);
        LogUtil.debug(TAG, "initUpgradeSdk mUserId = " + userId + " isKeyguardLocked = " + isKeyguardLocked + " isLockScreenDisabled = " + isLockScreenDisabled);
        // Initialises when the keyguard is unlocked, or when it is locked but the lock screen is
        // disabled for this user. Otherwise init is skipped and the flag stays false, so a later
        // call retries.
        if (!isKeyguardLocked || isLockScreenDisabled) {
            try {
                //调用初始化
                UpgrageModleHelper.getInstance().initialize(AODApplication.getAppInstance(), identifier);
                sdkInitialized = true;
            } catch (Exception e) {
                LogUtil.info(TAG, "initUpgradeSdk failed");
            }
        }
    }

    //版本更新检测
    public synchronized void checkVersionUpgrade(int type, OnExitApplicationCallback exitCallback) {
        // Synchronized, so overlapping checks run one after another.
        LogUtil.info(TAG, "versionUpgradeCheck " + type + " mUpgradeSdkInitSuccessful = " + sdkInitialized);
        if (!sdkInitialized) {
            return;
        }
        // Stored before the query so the listeners report this check's type.
        upgradePopupType = type;
        //弹窗展示时上报埋点
        UpgrageModleHelper.getInstance().getBuilder().setDialogListener(new DialogListener() {
            @Override
            public void initDialog(View btnView) {
                LogUtil.info(TAG, "mUpgradeType= " + upgradePopupType);
                Map<String, String> map1 = new HashMap<>();
                map1.put("popup_name", String.valueOf(upgradePopupType)); //更新弹窗类型
                CdcTracker.getInstance().trackEvent("002|012|02|074", map1);
            }

            @Override
            public void updateDialog() {
            }
        });

        Context applicationContext = AODApplication.getAppContext();
        //查询版本
        switch (type) {
            // Types other than 0 and 1 still store the type and set the listener, but start no
            // query.
            case 1:
                //普通升级
                queryCommonUpgrade(applicationContext, exitCallback);
                break;
            case 0:
                //用户升级
                queryUpgradeByConfig(applicationContext, 67108864, exitCallback);
                break;
            default:
                break;
        }
    }

    public void setUpgradeCallback(UpgradeCallback callback) {
        upgradeCallback = callback;
    }

    private void queryUpgradeByConfig(Context context, int config, OnExitApplicationCallback exitCallback) {
        // Returns early without a query while the SDK is not initialised.
        if (!sdkInitialized) {
            return;
        }
        UpgrageModleHelper.getInstance().doQueryProgress(
                UpgradeConfigure.getConfigure(config),
                new OnUpgradeQueryListener() {
                    @Override
                    public void onUpgradeQueryResult(final AppUpdateInfo info) {
                        LogUtil.info(TAG, "userUpgrade     " + info.toString());
                        // The same button listener serves both query kinds, so the mobile-data
                        // confirmation applies to either.
                        UpgrageModleHelper.getInstance().doDownloadProgress(info, buttonClickListener);//下载处理,带有安装或升级的回调
                    }
                }, exitCallback);
    }

    private void queryCommonUpgrade(Context context, OnExitApplicationCallback exitCallback) {
        UpgrageModleHelper.getInstance().doQueryProgress(null, new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(final AppUpdateInfo info) {
                LogUtil.info(TAG, "commonUpgrade   " + info.toString());
                if (upgradeCallback != null) {
                    // True only when the query status is 210. The callback is told before the
                    // download step starts.
                    upgradeCallback.onUpgradeResult(info.stat == 210 ? true : false);
                }
                UpgrageModleHelper.getInstance().doDownloadProgress(info, buttonClickListener);//下载处理,带有安装或升级的回调
            }
        }, exitCallback);
    }

    /**
     * Receives the outcome of plain (type 1) queries only, through the single static slot set by
     * setUpgradeCallback.
     */
    public interface UpgradeCallback {
        void onUpgradeResult(boolean show);
    }
}
