/*
 * Sits between callers and AodDataSource for the style of display 0. getCurrentStyle caches the
 * loaded ClockStyleBean and reloads it when the cached id no longer matches the stored one, while
 * refresh reloads it always. applyStyle checks the bean, saves it, stores it as JSON in
 * device-protected preferences and drops the cache. getPreview and getWillApplyAodData answer with
 * Bundles built from these. The shared instance is the first one constructed or, failing that, one
 * built lazily on a data source over the application context.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.utils.AodConfigUtils;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.LogUtil;

import style.StyleManager;
import util.AodDataSource;

/**
 * The AOD data other apps read and set through the safe provider: the current style of the main
 * display with its options, as a ClockStyleBean in JSON ("aod_data"), its preview, and the style
 * the theme app set last ("will apply" data). The current style is cached until refresh() or
 * until the stored style id changes.
 */
public class AodDataManager {
    private static final String TAG = "AodDataManager";
    private static final String KEY_AOD_DATA = "aod_data";
    private static final String KEY_PREVIEW = "preview";
    private static final String PREFS_NAME = "aod_data";
    private static final String PREF_WILL_APPLY = "will_apply_aod_data";
    /**
     * Set by the first constructor call or by getInstance; later constructions do not replace it.
     */
    private static AodDataManager instance;

    private final AodDataSource dataSource;
    /**
     * Cache for display 0, guarded by the instance lock; null means the next getCurrentStyle loads
     * from the data source.
     */
    private ClockStyleBean currentStyle;

    public AodDataManager(AodDataSource dataSource) {
        this.dataSource = dataSource;
        synchronized (AodDataManager.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    public static synchronized AodDataManager getInstance() {
        if (instance == null) {
            // Reached only when no manager was constructed before; the constructor's own check
            // then sets instance to this new one.
            instance = new AodDataManager(new AodDataSource(AODApplication.getAppContext()));
        }
        return instance;
    }

    /** Reads the current style again, e.g. after a settings screen changed it. */
    public synchronized void refresh() {
        currentStyle = dataSource.loadStyle(0);
        LogUtil.info(TAG, "refresh: " + currentStyle);
    }

    public synchronized ClockStyleBean getCurrentStyle() {
        // Only ids are compared, so a changed option of the same style stays cached until refresh
        // or applyStyle.
        if (currentStyle == null || currentStyle.getId() != dataSource.getStyleId(0)) {
            currentStyle = dataSource.loadStyle(0);
        }
        return currentStyle;
    }

    public String getCurrentAodData() {
        return GsonTool.toJson(getCurrentStyle());
    }

    /**
     * Sets the style a caller hands over on a display. Refused (false) for no bean, a negative id,
     * a style the device does not allow now, or an online style (id 1000 and up) whose resources
     * the theme app has not installed.
     */
    public boolean applyStyle(ClockStyleBean bean, int displayId) {
        if (bean == null || bean.getId() < 0) {
            LogUtil.info(TAG, "applyStyle: no valid style " + bean);
            return false;
        }
        int styleId = bean.getId();
        if (!StyleManager.getInstance().isStyleAllowed(styleId)) {
            LogUtil.info(TAG, "applyStyle: style not allowed " + styleId);
            return false;
        }
        // Checks the manifest for the same displayId the style is saved to; for example id 1000
        // without a manifest is refused, while id 999 skips this check.
        if (styleId >= 1000 && AodConfigUtils.getOnlineAODManifest(displayId) == null) {
            LogUtil.info(TAG, "applyStyle: no resources for online style " + styleId);
            return false;
        }
        dataSource.saveStyle(bean, displayId);
        // commit writes synchronously, so a getWillApplyAodData call right after sees this bean;
        // it is stored whatever the displayId.
        getPreferences().edit().putString(PREF_WILL_APPLY, GsonTool.toJson(bean)).commit();
        // Clearing the cache for any displayId makes the next getCurrentStyle load from the data
        // source.
        synchronized (this) {
            currentStyle = null;
        }
        LogUtil.info(TAG, "applyStyle: " + bean + " displayId = " + displayId);
        return true;
    }

    /** Starts a preview from the stored data. */
    public void preparePreview() {
        refresh();
    }

    /**
     * The preview of the style in extras' "aod_data" (JSON of a ClockStyleBean), or of the current
     * style: "preview" (Bitmap, drawn with the style's stored options) and "aod_data".
     */
    public Bundle getPreview(Bundle extras) {
        ClockStyleBean bean = null;
        // A missing or empty "aod_data" falls back to the current style, and so does JSON that
        // parses to null.
        if (extras != null && !TextUtils.isEmpty(extras.getString(KEY_AOD_DATA))) {
            bean = GsonTool.fromJson(extras.getString(KEY_AOD_DATA), ClockStyleBean.class);
        }
        if (bean == null) {
            bean = getCurrentStyle();
        }
        Bundle result = new Bundle();
        result.putString(KEY_AOD_DATA, GsonTool.toJson(bean));
        // Any failure while drawing is logged, and the Bundle is returned with "aod_data" only.
        try {
            // Uses the same 1000 boundary as applyStyle to choose the online drawer; both drawers
            // get width and height 0, 0.
            Bitmap preview = bean.getId() >= 1000
                    ? BitmapUtils.createOnlineBitmap(bean.getId(), 0, 0)
                    : BitmapUtils.createStyleBitmap(bean.getId(), 0, 0);
            result.putParcelable(KEY_PREVIEW, preview);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return result;
    }

    /** "aod_data": the style set last through applyStyle, else the current one. */
    public Bundle getWillApplyAodData() {
        String json = getPreferences().getString(PREF_WILL_APPLY, null);
        // Falls back only when nothing has been applied yet; otherwise the stored JSON is returned
        // as it is, even if the current style changed afterwards.
        if (TextUtils.isEmpty(json)) {
            json = getCurrentAodData();
        }
        Bundle result = new Bundle();
        result.putString(KEY_AOD_DATA, json);
        return result;
    }

    private SharedPreferences getPreferences() {
        Context context = dataSource.getContext();
        // Device-protected storage can be read before the user first unlocks; mode 0 keeps the
        // file private to the app.
        return context.createDeviceProtectedStorageContext().getSharedPreferences(PREFS_NAME, 0);
    }
}
