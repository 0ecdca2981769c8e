/*
 * Supplies a class by this name on the test classpath whose getCropHints always returns a new,
 * empty SparseArray, so no crop hints are ever reported.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * The host's gap, not the app's: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its method signatures, so WallpaperManager can't initialize on the SDK 35 jar without it.
 */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
