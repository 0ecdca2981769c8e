/*
 * Ties a WallpaperChangeBean to the FrameSequence of its current state. load builds the sequence
 * from the bean's AOD folder, getSequence hands it out, and getFrameOfState reads one frame of any
 * state of the same style. loadDefault guarantees a bean with an AOD file, while load with a null
 * bean or one without an AOD file leaves the sequence null.
 */
package frames;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.aod_keyguard.Bean.WallpaperChangeBean;
import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;

import j1.WallpaperHelper;

/**
 * The keyguard wallpaper's AOD frames. The wallpaper's AOD file (WallpaperChangeBean.aodFile)
 * names a folder with one sub-folder per AOD style and in it one per state:
 * filePath/styleId/stateId holds the frames of that state as a FrameSequence (one layer per
 * sub-folder). The sequence of the bean's current state is the one played; the others are read
 * only for a still when the state changes.
 */
public class FrameSet {
    private static final String TAG = "FrameSet";

    private final Context context;
    private WallpaperChangeBean wallpaperBean;
    private FrameSequence sequence;

    public FrameSet(Context context) {
        this.context = context;
    }

    /** Loads the wallpaper the lock screen applied ("livewallpaper_aod_change"), as loadDefault(). */
    public void load() {
        loadDefault();
    }

    /**
     * Loads the wallpaper the lock screen applied, or where it published none with an AOD file, the
     * default frame set: style and state 0, no frames. The bean and its AOD file are then never null.
     */
    public void loadDefault() {
        WallpaperChangeBean bean = WallpaperHelper.getWallpaperChangeBean(context);
        if (bean == null) {
            bean = new WallpaperChangeBean();
        }
        if (bean.getAodFile() == null) {
            bean.setAodFile(new WallpaperChangeBean.AodFileBean());
        }
        load(bean);
    }

    /** Loads the frames of the given wallpaper's current style and state. */
    public void load(WallpaperChangeBean bean) {
        wallpaperBean = bean;
        WallpaperChangeBean.AodFileBean aodFile = bean == null ? null : bean.getAodFile();
        // getStateDir reads wallpaperBean, so the field must be assigned first, as on the line
        // above.
        sequence = aodFile == null ? null : new FrameSequence(getStateDir(aodFile.getStateId()));
        LogUtil.info(TAG, "load " + bean);
    }

    public WallpaperChangeBean getWallpaperBean() {
        return wallpaperBean;
    }

    /** The frames of the current state, null before a wallpaper with an AOD file is loaded. */
    public FrameSequence getSequence() {
        return sequence;
    }

    /** A frame (first layer) of another state of the same style, or null. */
    public Bitmap getFrameOfState(int stateId, int frameId) {
        if (wallpaperBean == null || wallpaperBean.getAodFile() == null) {
            return null;
        }
        // The current state reuses the playing sequence and its kept frame; any other state lists
        // its folder and decodes afresh on every call, keeping nothing.
        if (sequence != null && stateId == wallpaperBean.getAodFile().getStateId()) {
            return sequence.getFrame(0, frameId);
        }
        return new FrameSequence(getStateDir(stateId)).getFrame(0, frameId);
    }

    private String getStateDir(int stateId) {
        WallpaperChangeBean.AodFileBean aodFile = wallpaperBean.getAodFile();
        if (aodFile.getFilePath() == null) {
            return null;
        }
        // The path is filePath/styleId/stateId: a filePath of base, style 2 and state 1 gives
        // base/2/1. A null filePath gives null, which FrameSequence turns into a sequence with no
        // frames.
        return aodFile.getFilePath() + File.separator + aodFile.getStyleId() + File.separator + stateId;
    }
}
