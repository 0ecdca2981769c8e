/*
 * Content provider that gives other processes clock display data through call methods, serves a
 * settings icon file through openFile and passes keyguard state updates on through update.
 * onCreate builds the AodDataManager that every call method uses and records the starting screen
 * width. onConfigurationChanged compares against that width to decide when to re-adapt styles.
 * UriMatcher codes route openFile, getType and update, while insert, delete and query do nothing.
 */
package com.vivo.nightpearl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.nightpearl.Bean.ClockStyleBean;

import util.StyleTypeUtils;
import com.vivo.nightpearl.utils.TimeFormatUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import util.AodDataSource;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.FileUtils;

import com.vivo.nightpearl.AodDataManager;
import style.StyleManager;

import java.io.File;
import java.io.FileNotFoundException;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.GsonTool;
import com.vivo.nightpearl.utils.LogUtil;

import keyguard.KeyguardStateHandler;

public class SafeAODContentProvider extends ContentProvider {

    private static final String TAG = "SafeAODContentProvider";
    /**
     * Both matched paths sit under this authority; a URI with any other authority matches nothing
     * and takes the default case.
     */
    private static final String URI_AUTHORITY_SAFE_CP_SP = "com.vivo.nightpearl.safe_cp.sp";
    private static final String URI_TYPE_ALL_IN_ONE_SETTINGS_ICON = "all_in_one_settings_icon";
    private static final String URI_TYPE_AOD_KEYGUARD_STATE_CHANGED = "aod_keyguard_state_changed";
    private static final int URI_CODE_ALL_IN_ONE_SETTINGS_ICON = 26;
    private static final int URI_CODE_AOD_KEYGUARD_STATE_CHANGED = 28;
    private static final String URI_ALL_IN_ONE_SETTINGS_ICON_PARAM_ICON_TYPE = "icon_type";
    /**
     * The icon_type value that selects the system icon style; it is also passed as the fallback
     * when the query parameter is missing.
     */
    private static final int AOD_SETTINGS_ICON_TYPE_SYSTEM = 2;
    private static final String METHOD_GET_PREVIEW = "get_preview";
    private static final String METHOD_GET_CURRENT_AOD_DATA = "get_current_aod_data";
    private static final String METHOD_SET_NIGHTPEARL_STYLE = "set_nightpearl_style";
    private static final String METHOD_GET_WILL_APPLY_AOD_DATA = "get_will_apply_aod_data";
    private static final String KEY_AOD_DATA = "aod_data";
    private static final String KEY_STYLE_TYPE = "style_type";
    private static final String KEY_RESULT = "result";

    /**
     * Returns NO_MATCH (-1) for any URI not registered in the static block below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(URI_AUTHORITY_SAFE_CP_SP, URI_TYPE_ALL_IN_ONE_SETTINGS_ICON,
                URI_CODE_ALL_IN_ONE_SETTINGS_ICON);
        uriMatcher.addURI(URI_AUTHORITY_SAFE_CP_SP, URI_TYPE_AOD_KEYGUARD_STATE_CHANGED,
                URI_CODE_AOD_KEYGUARD_STATE_CHANGED);
    }
    /**
     * Created in onCreate; every call method reads it.
     */
    private AodDataManager aodDataManager;
    /**
     * Last width in dp that styles were adapted for, starting at the width seen in onCreate.
     */
    private int screenWidthDp;

    /**
     * Dispatches on the method name; an unknown name returns null.
     */
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        LogUtil.info(TAG, "call method = " + method);
        if (METHOD_GET_PREVIEW.equals(method)) {
            // Runs before getPreview so the preview is prepared when it is read with the caller's
            // extras.
            aodDataManager.preparePreview();
            return aodDataManager.getPreview(extras);
        } else if (METHOD_GET_CURRENT_AOD_DATA.equals(method)) {
            final Bundle result = new Bundle();
            result.putString(KEY_AOD_DATA, aodDataManager.getCurrentAodData());

            // styleType stays 0 unless applyFrom is 2. In that case a non-integrated style gives
            // 2, and an integrated style gives 1 only when all-in-one is off. For example,
            // applyFrom 2 with an integrated style and all-in-one on still reports 0.
            int styleType = 0;
            final int currentStyleId = SettingsUtils.getScreenOffRemindStyle(getContext(), 0);
            final int stateType = StyleTypeUtils.isIntegratedStyle(currentStyleId) ? 1 : 2;
            int applyFrom = SettingsUtils.getApplyFrom(getContext());
            if (applyFrom == 2) {
                if (!StyleTypeUtils.isIntegratedStyle(currentStyleId) || !DeviceUtils.isAllInOneEnabled(getContext())) {
                    styleType = stateType;
                }
            }
            result.putInt(KEY_STYLE_TYPE, styleType);

            LogUtil.info(TAG, "styleType = " + styleType + "; applyFrom = " + applyFrom + "; currentAodData = " + result
                    .getString(KEY_AOD_DATA));
            return result;
        } else if (METHOD_SET_NIGHTPEARL_STYLE.equals(method)) {
            // Callers must pass extras holding the style JSON under aod_data. It is parsed into a
            // ClockStyleBean and handed to applyStyle with 0 as the second argument, and the
            // returned boolean goes back under result.
            String json = extras.getString(KEY_AOD_DATA);

            ClockStyleBean bean = GsonTool.fromJson(json, ClockStyleBean.class);
            LogUtil.info(TAG, "set_nightpearl_style: json = " + json + ";\n bean = " + bean);
            final Bundle result = new Bundle();
            result.putBoolean(KEY_RESULT, aodDataManager.applyStyle(bean, 0));
            return result;
        } else if (METHOD_GET_WILL_APPLY_AOD_DATA.equals(method)) {
            return aodDataManager.getWillApplyAodData();
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Maps each registered code back to its path segment as the type string; unmatched URIs
        // give null.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_AOD_KEYGUARD_STATE_CHANGED:
                return URI_TYPE_AOD_KEYGUARD_STATE_CHANGED;
            case URI_CODE_ALL_IN_ONE_SETTINGS_ICON:
                return URI_TYPE_ALL_IN_ONE_SETTINGS_ICON;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(TAG, "onConfigurationChanged: newConfig = " + newConfig + "; mScreenWidthDp = " + screenWidthDp);

        // 仅在竖屏且屏幕宽度变化时重新适配
        if (DeviceUtils.getInstance().isScreenAdaptationEnabled() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && screenWidthDp != newConfig.screenWidthDp) {
            StyleManager.getInstance().adaptScreen();
            // Stored only here, so a landscape change leaves it alone and the next portrait change
            // is compared with the last adapted width; e.g. 360 then 411 in portrait re-adapts and
            // stores 411.
            screenWidthDp = newConfig.screenWidthDp;
            LogUtil.info(TAG, "onScreenChanged");
        }
    }

    @Override
    public boolean onCreate() {
        aodDataManager = new AodDataManager(new AodDataSource(getContext()));
        Configuration configuration = getContext().getResources().getConfiguration();
        screenWidthDp = configuration.screenWidthDp;
        return false;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        final int type = uriMatcher.match(uri);
        LogUtil.info(TAG, "openFile: type = " + type + "; " + getType(uri));
        if (type == URI_CODE_ALL_IN_ONE_SETTINGS_ICON) {
            try {
                // A missing icon_type means the system icon; any other value selects the custom
                // icon style.
                int iconType = TimeFormatUtils.parseInt(uri.getQueryParameter(URI_ALL_IN_ONE_SETTINGS_ICON_PARAM_ICON_TYPE), AOD_SETTINGS_ICON_TYPE_SYSTEM);
                ClockStyleBean styleBean;
                if (iconType == AOD_SETTINGS_ICON_TYPE_SYSTEM) {
                    styleBean = StyleManager.getInstance().getSystemIconStyle();
                } else {
                    styleBean = StyleManager.getInstance().getCustomIconStyle();
                }
                LogUtil.info(TAG, "openFile all in one settings icon: iconType = " + iconType + "; styleBean = " + styleBean);
                // If there is no style for the requested icon type, the caller gets null rather
                // than an error.
                if (styleBean == null) {
                    return null;
                }
                final File file = FileUtils.getSettingsIconFile(styleBean, iconType);
                // Opened read-only; any exception while resolving or opening the file is logged
                // and turned into null.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                LogUtil.error(TAG, "openFile all in one settings icon error: " + e);
                return null;
            }
        }
        // Other URIs go to the base implementation, and its FileNotFoundException becomes null.
        try {
            return super.openFile(uri, mode);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Only the keyguard state URI does anything, handing the values to KeyguardStateHandler;
        // every URI reports 0 rows updated.
        int type = uriMatcher.match(uri);
        LogUtil.info(TAG, "update: uri = " + uri + ", values = " + values + ", selection = " + selection + ", selectionArgs = " + selectionArgs + ", type=" + getType(uri));

        final Context context = getContext();
        switch (type) {
            case URI_CODE_AOD_KEYGUARD_STATE_CHANGED:
                KeyguardStateHandler.handle(context, values);
                break;
            default:
                break;
        }
        return 0;
    }
}
