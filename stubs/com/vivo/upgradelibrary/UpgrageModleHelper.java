/*
 * Stand-in for the vendor's self-upgrade SDK, whose queries go to the maker's update server. There
 * is no server here: a query answers "no upgrade" (AppUpdateInfo.STAT_NO_UPGRADE) unless
 * setQueryStat() was called with another stat (e.g. by a test). The answer comes back on the main
 * thread, as the SDK's network answer would. With a new version, doDownloadProgress shows the
 * upgrade dialog; its "Update" button goes through the app's button listener first, and the
 * download itself (server) only logs that it can't be had.
 */
package com.vivo.upgradelibrary;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;

import java.util.HashMap;
import java.util.Map;

public class UpgrageModleHelper {
    private static final String TAG = "UpgrageModleHelper";
    private static UpgrageModleHelper instance;

    private final Builder builder = new Builder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private Identifier identifier;
    private int queryStat = AppUpdateInfo.STAT_NO_UPGRADE;
    private AlertDialog upgradeDialog;

    public static synchronized UpgrageModleHelper getInstance() {
        if (instance == null) {
            instance = new UpgrageModleHelper();
        }
        return instance;
    }

    public void initialize(Application application, Identifier identifier) {
        if (application == null) {
            throw new IllegalArgumentException("application is required");
        }
        this.application = application;
        this.identifier = identifier;
    }

    public Builder getBuilder() {
        return builder;
    }

    /** Sets the stat every following query answers with (the stand-in for the server's answer). */
    public void setQueryStat(int stat) {
        queryStat = stat;
    }

    public void doQueryProgress(UpgradeConfigure configure, final OnUpgradeQueryListener listener,
            OnExitApplicationCallback exitCallback) {
        if (application == null) {
            throw new IllegalStateException("initialize() was not called");
        }
        Log.d(TAG, "query flags=" + (configure == null ? 0 : configure.getFlags()) + " stat=" + queryStat);
        final AppUpdateInfo info = new AppUpdateInfo();
        info.stat = queryStat;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpgradeQueryResult(info);
                }
            }
        });
    }

    public void doDownloadProgress(AppUpdateInfo info, final OnUpgradeButtonOnClickListener buttonListener) {
        if (info == null || info.stat != AppUpdateInfo.STAT_NEW_VERSION || application == null) {
            return;
        }
        final View.OnClickListener download = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "download of the new version needs the update server, which is not available");
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
            }
        };
        upgradeDialog = new AlertDialog.Builder(application)
                .setMessage("A new version is available.")
                .setPositiveButton("Update", null)
                .setNegativeButton("Later", null)
                .create();
        upgradeDialog.show();
        final Button update = upgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, View.OnClickListener> actions = new HashMap<>();
                actions.put(0, download);
                if (buttonListener == null || buttonListener.onUpgradeButtonOnClick(0, 0, v, download, actions)) {
                    download.onClick(v);
                }
            }
        });
        if (builder.dialogListener != null) {
            builder.dialogListener.initDialog(update);
        }
    }

    public void hideDialog() {
        if (upgradeDialog != null) {
            upgradeDialog.hide();
        }
    }

    public void showDialog() {
        if (upgradeDialog != null) {
            upgradeDialog.show();
        }
    }

    public static class Builder {
        private DialogListener dialogListener;

        public Builder setDialogListener(DialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }
    }
}
