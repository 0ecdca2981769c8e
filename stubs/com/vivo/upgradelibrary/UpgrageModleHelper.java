/*
 * Stand-in for the vendor's self-upgrade SDK, whose queries go to the maker's update server. That
 * server can't be had: a query asks a local update source instead, named by the system setting
 * "upgrade_test_host" (e.g. http://127.0.0.1:8080/), for the newest version code of the app's
 * package (GET <source><package name>, answered with the number as plain text) and compares it with
 * the installed version code from PackageManager. Newer answers "new version"
 * (AppUpdateInfo.STAT_NEW_VERSION); no source, no answer or nothing newer answers "no upgrade". The
 * answer comes back on the main thread, as the SDK's network answer would. With a new version,
 * doDownloadProgress shows the upgrade dialog; its "Update" button goes through the app's button
 * listener first, and the download itself (server) only logs that it can't be had.
 */
package com.vivo.upgradelibrary;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpgrageModleHelper {
    private static final String TAG = "UpgrageModleHelper";
    private static UpgrageModleHelper instance;

    private final Builder builder = new Builder();
    private Application application;
    private Identifier identifier;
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

    public void doQueryProgress(UpgradeConfigure configure, final OnUpgradeQueryListener listener,
            OnExitApplicationCallback exitCallback) {
        if (application == null) {
            throw new IllegalStateException("initialize() was not called");
        }
        final String source = Settings.System.getString(application.getContentResolver(), "upgrade_test_host");
        Log.d(TAG, "query flags=" + (configure == null ? 0 : configure.getFlags()) + " source=" + source);
        new AsyncTask<Void, Void, AppUpdateInfo>() {
            @Override
            protected AppUpdateInfo doInBackground(Void... none) {
                AppUpdateInfo info = new AppUpdateInfo();
                if (source != null && newestVersion(source) > installedVersion()) {
                    info.stat = AppUpdateInfo.STAT_NEW_VERSION;
                }
                return info;
            }

            @Override
            protected void onPostExecute(AppUpdateInfo info) {
                if (listener != null) {
                    listener.onUpgradeQueryResult(info);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private long installedVersion() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return Long.MAX_VALUE;
        }
    }

    /** The newest version code the source offers for the app's package, or -1 when it gives none. */
    private long newestVersion(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source + application.getPackageName()).openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return Long.parseLong(in.readLine().trim());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "update source " + source + " gave no version: " + e);
            return -1;
        }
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
