/*
 * Maps a style's unpacked resource folder to DynamicBackground layers. getDynamicBackground builds
 * the path <style>/<layout>/<layer>, applies the layout's config.json when there is one, and
 * caches the result per layout and layer. The cache lives as long as the renderer. One lock
 * serializes every lookup, so views asking for the same layer share one DynamicBackground and its
 * decoded frames.
 */
package w1;

import android.content.Context;

import com.vivo.nightpearl.GsonTool;
import com.vivo.nightpearl.manager.FileSequentialBitmapLoader.LayoutConfigBean;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The frames of a style's resource package, as the style's views bind them to their frame views.
 * The package is unpacked into the style's folder (FileUtils.getStyleDir, e.g. "styles/321" or
 * "styles/desk_calendar_10"); in it each layout (a background variant, a weather type ...) is a
 * sub-folder named by its index, and each layer of a layout a sub-folder of that, named by the
 * layer index: "<style>/<layout>/<layer>/" holds the layer's frames. A layout may carry a
 * config.json (LayoutConfigBean: frameNumber, format) that limits its frames.
 * Each layer is read once and handed out again on later calls.
 */
public class ClockRenderer {
    private static final String TAG = "ClockRenderer";
    private static final String LAYOUT_CONFIG = "config.json";

    private final String styleDir;
    private final int styleId;
    /** Display the frames are for; -1 when the style has one set for every display. */
    private final int displayId;
    /**
     * Keyed "layout/layer". A null value records that the layer was missing or empty, so its
     * folder is not checked again.
     */
    private final Map<String, DynamicBackground> layers = new HashMap<>();

    public ClockRenderer(Context context, int styleId, int displayId) {
        this(context, styleId, displayId, "");
    }

    public ClockRenderer(Context context, int styleId, int displayId, String prefix) {
        this.styleId = styleId;
        this.displayId = displayId;
        // A null prefix is treated as empty. The style folder is resolved once and stays fixed for
        // the renderer's life.
        this.styleDir = FileUtils.getStyleDir(context, styleId, prefix == null ? "" : prefix);
    }

    /**
     * Frames of layer layerId of layout layoutId, or null when the package has no such layer or
     * it holds no frame (the view then shows its built-in drawable).
     */
    public synchronized DynamicBackground getDynamicBackground(int layoutId, int layerId) {
        String key = layoutId + "/" + layerId;
        // Uses containsKey rather than a null check on get, so a cached miss stays a miss. A
        // package unpacked after the first lookup is not seen by this renderer.
        if (layers.containsKey(key)) {
            return layers.get(key);
        }
        DynamicBackground background = null;
        File layoutDir = new File(styleDir, String.valueOf(layoutId));
        // For example, layout 2 and layer 0 give key "2/0" and the folder <style dir>/2/0.
        File layerDir = new File(layoutDir, String.valueOf(layerId));
        if (layerDir.isDirectory()) {
            // The config sits in the layout folder, so all layers of one layout share its frame
            // limit and file format.
            LayoutConfigBean config = readLayoutConfig(layoutDir);
            background = config == null ? new DynamicBackground(layerDir.getAbsolutePath())
                    : new DynamicBackground(layerDir.getAbsolutePath(), config.getFrameNumber(), config.getFormat());
            // A layer folder with no matching image is treated like a missing one.
            if (background.getFrameCount() <= 0) {
                background = null;
            }
        }
        LogUtil.debug(TAG, "getDynamicBackground style " + styleId + " display " + displayId + " "
                + key + (background == null ? ": none" : ": " + background.getFrameCount() + " frames"));
        layers.put(key, background);
        return background;
    }

    private static LayoutConfigBean readLayoutConfig(File layoutDir) {
        File file = new File(layoutDir, LAYOUT_CONFIG);
        if (!file.isFile()) {
            return null;
        }
        try {
            // Only I/O failures are caught here. They turn into null, which then means every image
            // of the layer is used.
            return GsonTool.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    LayoutConfigBean.class);
        } catch (IOException e) {
            LogUtil.error(TAG, "readLayoutConfig " + file + ": " + e);
            return null;
        }
    }
}
