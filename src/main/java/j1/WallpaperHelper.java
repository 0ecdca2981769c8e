/*
 * A single static read: the JSON string in the secure setting is handed to GsonTool and mapped
 * onto WallpaperChangeBean anew on each call, with nothing cached.
 */
package j1;

import android.content.Context;
import android.provider.Settings;

import com.vivo.aod_keyguard.Bean.WallpaperChangeBean;
import com.vivo.nightpearl.GsonTool;

/**
 * Reads the live wallpaper's AOD data the lock screen publishes in "livewallpaper_aod_change".
 */
public class WallpaperHelper {

    /** null when the setting is empty or no valid JSON. */
    public static WallpaperChangeBean getWallpaperChangeBean(Context context) {
        String json = Settings.Secure.getString(context.getContentResolver(), "livewallpaper_aod_change");
        return GsonTool.fromJson(json, WallpaperChangeBean.class);
    }
}
