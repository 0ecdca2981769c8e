/*
 * Reads the current behavior live wallpaper state and parses it into a BehaviorStateBean with
 * Gson. It first tries a JSON string in Settings.System, then falls back to a content provider
 * that the wallpaper package declares in its meta-data. getCurrentState uses the provider whenever
 * the setting is empty or unparseable, belongs to another wallpaper package, or carries only
 * common fields the caller did not accept. A single StateListener is notified through a
 * ContentObserver on a separate notify setting, which startListener and stopListener register and
 * unregister. getInstance lazily builds a shared instance whose context is the application
 * instance.
 */
package com.vivo.nightpearl;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.nightpearl.Bean.BehaviorStateBean;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class BehaviorWallpaperUtilsV2 {

    private static final String TAG = "BehaviorWallpaperUtilsV2";

    private ContentObserver observer;
    private StateListener listener;
    private Context context;
    private static volatile BehaviorWallpaperUtilsV2 instance;
    private static Object lock = new Object();
    private String callName;
    private boolean listening = false;

    public static BehaviorWallpaperUtilsV2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BehaviorWallpaperUtilsV2();
                }
            }
        }
        return instance;
    }

    public BehaviorWallpaperUtilsV2() {
        context = AODApplication.getAppInstance();
        // new Handler() binds to the Looper of the constructing thread, normally the first caller
        // of getInstance, and onChange is delivered there; it throws if that thread has no Looper.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Reads the field at notification time, so a listener set after startListener
                // still receives changes, and with no listener set, changes pass silently.
                if (listener != null) {
                    listener.onStateChanged();
                }
            }
        };
    }

    private HashMap<String, Context> contexCash = new HashMap<String, Context>();

    private byte[] buffer = new byte[4096];

    /**
     * Returns "" when no live wallpaper is set, since getWallpaperInfo is null for a static image;
     * getCurrentState then returns null.
     */
    private String getWallpaperPackageName(Context context) {
        WallpaperManager wpManager = WallpaperManager.getInstance(context);

        if (wpManager == null) {
            return "";
        }

        WallpaperInfo wpInfo = wpManager.getWallpaperInfo();

        if (wpInfo == null) {
            return "";
        }

        ComponentName com = wpInfo.getComponent();

        if (com == null) {
            return "";
        }
        return com.getPackageName();

    }

    public static interface StateListener {
        public void onStateChanged();
    }

    /**
     * 获取动态壁纸状态
     * @param onlyCommon 为true时，仅含公共字段的状态也直接返回，否则从provider请求
     * @return bean
     * */
    public BehaviorStateBean getCurrentState(boolean onlyCommon, HashMap<String, Object> params) {
        LogUtil.debug(TAG, "[getCurrentState]START: call name is " + callName);
        if (context == null) {
            LogUtil.error(TAG, "[getCurrentState] context is null");
            return null;
        }

        String currentWallpaperPkgName = getWallpaperPackageName(context);
        if (TextUtils.isEmpty(currentWallpaperPkgName)) {
            LogUtil.info(TAG, "[getCurrentState]fail to get live wallpaper name");
            return null;
        }
        // The setting holds the latest published state as JSON; an empty value, a parse failure or
        // a package mismatch each fall through to the provider query.
        String state = Settings.System.getString(context.getContentResolver(),
                "behavior_livewallpaper_state");
        if (TextUtils.isEmpty(state)) {
            LogUtil.info(TAG, "[getCurrentState]fail to get behavior live wallpaper state string");
            return getStateFromProvider(currentWallpaperPkgName, params);
        }

        LogUtil.info(TAG, "[getCurrentState] state is :"+state);

        BehaviorStateBean bean = parseState(state);
        if (bean == null) {
            LogUtil.info(TAG, "[getCurrentState]fail to get behavior live wallpaper state bean");
            return getStateFromProvider(currentWallpaperPkgName, params);
        }

        if (!currentWallpaperPkgName.equals(bean.common.pkgName)) {
            LogUtil.info(TAG, "[getCurrentState]fail to check current behavior live wallpaper state: current wallpaper is " + currentWallpaperPkgName + ", state is " + bean.common.pkgName);
            return getStateFromProvider(currentWallpaperPkgName, params);
        }

        // A full bean is returned as is; a bean flagged onlyCommon is returned only when the
        // caller passed onlyCommon true, and with onlyCommon false, as BehaviorWallpaperManager
        // passes, the provider is asked for the full state.
        if (!bean.onlyCommon) {
            return bean;
        } else if (onlyCommon) {
            LogUtil.info(TAG, "[getCurrentState] only common");
            return bean;
        }

        return getStateFromProvider(currentWallpaperPkgName, params);
    }


    private BehaviorStateBean getStateFromProvider(String pkgName, HashMap<String, Object> params) {
        String authorities = null;
        String state = null;

        try {
            // Only packages whose name contains this prefix are queried; the authority comes from
            // the "behavior_wallpaper" meta-data entry, and any lookup failure, such as a missing
            // package or meta-data bundle, leaves authorities null so the method returns null.
            if (!pkgName.contains("com.vivo.livewallpaper.behavior")) {
                LogUtil.info(TAG, "[getCurrentStateFromProvider] " + pkgName + " is not behavior wallpaper");
                return null;
            }

            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            if (!appInfo.metaData.containsKey("behavior_wallpaper")) {
                LogUtil.info(TAG, "[getCurrentStateFromProvider]fail to get behavior live wallpaper authorities");
                return null;
            }
            authorities = appInfo.metaData.getString("behavior_wallpaper");
        } catch (Exception e) {
            // 获取失败时authorities保持为null
        }

        LogUtil.info(TAG, "[getCurrentStateFromProvider] pkgName is " + pkgName + ", authorities is " + authorities);

        if (authorities == null) {
            return null;
        }

        try {
            // The request JSON carries this app's package as callPkgName followed by every params
            // entry; a params key named callPkgName overwrites it because put replaces existing
            // keys.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callPkgName", context.getPackageName());
            if(params != null) {
                Set<String> key = params.keySet();
                for(String k : key) {
                    jsonObject.put(k, params.get(k));
                }
            }
            state = callProvider(authorities, "get_current_state", jsonObject.toString());
        } catch(Exception e) {
            LogUtil.error(TAG, "" + e.getMessage());
        }

        if (TextUtils.isEmpty(state)) {
            LogUtil.info(TAG, "[getCurrentStateFromProvider]fail to get behavior live wallpaper state string -2");
            return null;
        }

        BehaviorStateBean bean = parseState(state);
        if (bean == null) {
            LogUtil.info(TAG, "[getCurrentStateFromProvider]fail to get behavior live wallpaper state bean -2");
            return null;
        }
        LogUtil.debug(TAG, "[getCurrentStateFromProvider]END");
        return bean;
    }

    /**
     * Gson throws on malformed JSON, which is turned into null so callers fall back or give up.
     */
    private BehaviorStateBean parseState(String state) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(state, BehaviorStateBean.class);
        } catch (Exception e) {
            LogUtil.warn("BehaviorState", "get behavior state bean fail");
            return null;
        }
    }

    public void addListener(StateListener listener) {
        LogUtil.debug(TAG, "[addListener]:");
        this.listener = listener;
    }

    /**
     * The listening flag makes repeated calls register one observer; notifyForDescendants true
     * also reports changes on URIs below the setting's URI.
     */
    public boolean startListener() {
        LogUtil.debug(TAG, "[startListener]");
        if (context == null) {
            LogUtil.error(TAG, "[startListener] context is null");
            return false;
        }
        if (listening) {
            LogUtil.info(TAG, "[startListener] context is null");
            return true;
        }
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("behavior_livewallpaper_state_notify"), true,
                observer);
        listening = true;
        return true;
    }

    /**
     * Unregisters only when registered and then clears the flag, so a second call does nothing.
     */
    public void stopListener() {
        LogUtil.debug(TAG, "[stopListener]:");
        if (context == null) {
            LogUtil.error(TAG, "[stopListener] context is null");
            return;
        }
        if (listening) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        listening = false;
    }

    private String callProvider(String authority, String methodName, String keyPrefix) {
        if (context == null) {
            LogUtil.error(TAG, "[call] context is null");
            return null;
        }

        Cursor cursor = null;
        Uri URL = null;
        String spValue = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            URL = Uri.parse(String.format("content://%s/call",
                    authority));

            if (keyPrefix != null) {
                cursor = resolver.query(URL, null, methodName, new String[] {keyPrefix}, null);
            } else {
                cursor = resolver.query(
                    URL, null, methodName, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int index = cursor.getColumnIndex("SPCOLUMNNAME");
                spValue = cursor.getString(index);
                LogUtil.info(TAG, "[call]" + spValue);
            }
        } catch (Exception e) {
            // Failures are logged or ignored, Throwable included, so callers only ever see null;
            // the cursor is closed in finally.
            LogUtil.error(TAG, "Call fail:"  + e.getMessage());
        } catch (Throwable t) {
            // 其他错误同样忽略，返回已取得的值
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return spValue;
    }

}
