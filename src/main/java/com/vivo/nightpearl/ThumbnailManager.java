/*
 * Renders clock style thumbnails to PNG files and tells observers through a content URI when they
 * change. Public requests such as updateThumb and requestStyleUpdate only enqueue Messages.
 * ThumbHandler runs those one at a time on a dedicated HandlerThread and dispatches them to
 * renderThumb, renderStyleThumb, updateAllDisplayThumb or updateStyleSettingsThumb. These build
 * bitmaps through BitmapUtils, using buildStyleProperty to gather each style's saved preferences,
 * and pass them to saveBitmapAsPng. Static fields remember the last rendered minute and clock
 * format so repeated full updates can be skipped, and pendingFullUpdate limits some style groups
 * to the first full pass.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;

import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.Bean.TypeBean;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ThumbnailManager {
    /**
     * Created once by getInstance and never cleared, so the first Context passed in is kept for
     * the life of the process.
     */
    private static ThumbnailManager gInstance = null;
    /**
     * Time of the last full regeneration. It is null until updateAllDisplayThumb first passes its
     * change check, which forces that first pass.
     */
    private static Calendar lastCalendar = null;
    private static Object lock = new Object();
    private static long lastUpdateMillis = -1;
    /**
     * Seeded when the class loads and then updated only by updateAllDisplayThumb, which compares
     * it with the current setting to detect a switch between 12-hour and 24-hour format.
     */
    private static boolean is24HourFormat = DateFormat.is24HourFormat(AODApplication.getAppContext());
    /**
     * Mode 0 saves as <id>.png; mode 1 saves as <id>_settings.png and always takes the first
     * folder branch in saveBitmapAsPng.
     */
    private int FILE_MODE_TEMP = 0;
    private int FILE_MODE_SETTINGS = 1;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    Context context = null;
    /**
     * True until updateAllDisplayThumb completes its first regeneration. While it is true,
     * createAllStyleThumb also renders the dialPositionIds and extraSlotIds groups on
     * isNexWithSerial devices.
     */
    private boolean pendingFullUpdate = true;
    /**
     * Filled once in the constructor, so a later change to the smart AOD property is not picked up
     * by this instance.
     */
    private ArrayList<TypeBean> typeList = new ArrayList<>();
    /**
     * Reused by buildStyleProperty. It is refreshed only for style 0, so other styles receive the
     * list loaded last, or an empty list before any style-0 build.
     */
    private List<ClockWidgetBean> clockList = new ArrayList<>();

    private ThumbnailManager(Context context) {
        this.context = context;
        this.handlerThread = new HandlerThread("NightPearlhandlerThread");
        // The thread must be started before getLooper, which otherwise returns null. It is never
        // quit, so it lives as long as the process.
        this.handlerThread.start();
        ThumbHandler mHandler = new ThumbHandler(this.handlerThread.getLooper());
        this.handler = mHandler;
        this.typeList.clear();
        // The system property is read once, so typeList reflects the smart AOD setting at the
        // first getInstance call.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            this.typeList.addAll(StyleSettings.aodTypes);
        } else {
            this.typeList.addAll(StyleSettings.styleTypes);
        }
    }

    /**
     * Both the class-level method lock and the inner lock guard creation. getInstanceOrNull uses
     * the same lock object, so it never sees a half-built reference.
     */
    public static synchronized ThumbnailManager getInstance(Context context) {
        if (gInstance == null) {
            synchronized (lock) {
                if (gInstance == null) {
                    gInstance = new ThumbnailManager(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * Returns the instance without creating it, so callers without a Context can use it only after
     * getInstance has run.
     */
    public static ThumbnailManager getInstanceOrNull() {
        ThumbnailManager thumbnailManager;
        synchronized (lock) {
            thumbnailManager = gInstance;
        }
        return thumbnailManager;
    }

    Message createMessage(int what, int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    Message createMessage(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }

    /**
     * Same layout as the three-argument createMessage: arg1 carries the style id and arg2 the
     * second value.
     */
    Message createStyleMessage(int what, int styleId, int arg2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = styleId;
        msg.arg2 = arg2;
        return msg;
    }

    private class ThumbHandler extends Handler {
        public ThumbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 renders one style, 2 and 3 both regenerate every thumbnail with
            // arg1 as the dpi, and 4 regenerates the settings thumbnails for the id in arg1.
            // Unknown codes are ignored.
            switch (msg.what) {
                case 1:
                    // Devices where FileUtils.isAodSupported is true render from saved style
                    // preferences; other devices use the plain style bitmap.
                    if (FileUtils.isAodSupported()) {
                        ThumbnailManager.this.renderStyleThumb(msg.arg1, msg.arg2);
                        return;
                    } else {
                        ThumbnailManager.this.renderThumb(msg.arg1, msg.arg2);
                        return;
                    }
                case 2:
                case 3:
                    ThumbnailManager.this.updateAllDisplayThumb(msg.arg1);
                    return;
                case 4:
                    ThumbnailManager.this.updateStyleSettingsThumb(msg.arg1);
                    return;
                default:
                    return;
            }
        }
    }

    public void updateThumb(int style, boolean clicked, int screenDpi) {
        LogUtil.info("NightPearlHandlerThread", "updateThumbForItheme");
        // Ids from 0 to 800 inclusive are single-style requests carrying the style and the dpi;
        // any other value requests a full regeneration.
        if (style >= 0 && style <= 800) {
            this.handler.sendMessage(createMessage(1, style, screenDpi));
            return;
        }
        // A dpi of 0 and a nonzero dpi use separate codes, so one full request of each kind can
        // wait at once; a second request of the same kind is dropped while one is queued. Example:
        // updateThumb(-1, false, 480) queues code 3 with arg1 480 unless a code 3 message is
        // already pending.
        if (screenDpi == 0) {
            if (!this.handler.hasMessages(2)) {
                this.handler.sendMessage(createMessage(2, screenDpi));
            }
        } else if (!this.handler.hasMessages(3)) {
            this.handler.sendMessage(createMessage(3, screenDpi));
        }
    }

    public void requestStyleUpdate(int styleId, int dpi) {
        // While a code 4 message is still queued, later requests are dropped even if they carry a
        // different id.
        if (!this.handler.hasMessages(4)) {
            this.handler.sendMessage(createStyleMessage(4, styleId, dpi));
        }
    }

    private void notifyThumbChanged(String action) {
        // Passing a null observer notifies every observer registered for updateThumbFinishedUri.
        AODApplication.getAppContext().getContentResolver().notifyChange(ClockConfig.updateThumbFinishedUri, null);
        LogUtil.info("NightPearlHandlerThread", "notifyChange  update_thumb_for_itheme_finished ");
    }

    private void saveBitmapAsPng(Bitmap bitmap, int styleId, int fileMode) {
        String filePath;
        File folder;
        FileOutputStream fos = null;
        try {
            LogUtil.info("NightPearlHandlerThread", "bitmapToPng : style=" + styleId);
            // Settings-mode files and Android 10 or later use the pictures directory unless
            // isNexWithSerial is true; every other case uses the hidden .NightPearl folder on
            // external storage.
            if (fileMode == this.FILE_MODE_SETTINGS || DeviceUtils.getInstance().isAndroid10OrLater()) {
                if (!DeviceUtils.getInstance().isNexWithSerial()) {
                    folder = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    filePath = FileUtils.getPicturesDir();
                } else {
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NightPearl/";
                    folder = new File(filePath);
                }
            } else {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NightPearl/";
                folder = new File(filePath);
            }
            // The result of mkdirs is not checked; if creation fails, the FileOutputStream below
            // throws FileNotFoundException, which is logged.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Write into a temporary file first, then rename it to the final thumbnail name
            File file = new File(filePath + styleId + "temp.png");
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            if (fileMode == this.FILE_MODE_SETTINGS) {
                // Example: style 305 in settings mode is written as 305temp.png and renamed to
                // 305_settings.png; in temp mode it would become 305.png.
                file.renameTo(new File(filePath + styleId + "_settings.png"));
            } else {
                file.renameTo(new File(filePath + styleId + ".png"));
            }
            try {
                fos.close();
            } catch (IOException e) {
                LogUtil.logThrowable("NightPearlHandlerThread", e);
            }
        } catch (FileNotFoundException e2) {
            LogUtil.logThrowable("NightPearlHandlerThread", e2);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e5) {
                    LogUtil.logThrowable("NightPearlHandlerThread", e5);
                }
            }
        } catch (Exception e3) {
            LogUtil.logThrowable("NightPearlHandlerThread", e3);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e6) {
                    LogUtil.logThrowable("NightPearlHandlerThread", e6);
                }
            }
        } catch (Throwable th) {
            // Errors are not swallowed: the stream is closed and the Throwable is rethrown to the
            // handler thread.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    LogUtil.logThrowable("NightPearlHandlerThread", e4);
                }
            }
            throw th;
        }
    }

    void renderThumb(int styleId, int screenDpi) {
        Bitmap tpmBitmap;
        // Theme support levels below 2 get no thumbnails; every rendering entry point starts with
        // the same check.
        if (DeviceUtils2.getThemeSupportLevel(AODApplication.getAppContext()) < 2) {
            return;
        }
        if (styleId >= 0 && styleId <= 800) {
            // Style 0 is drawn from the saved list of multiple clocks rather than from a single
            // style layout.
            if (styleId == 0) {
                List<ClockWidgetBean> clockWidgets = SettingsUtils.getMultipleClockList(this.context);
                tpmBitmap = BitmapUtils.createBitmapWithClockList(styleId, screenDpi, clockWidgets, 0);
            } else {
                tpmBitmap = BitmapUtils.createStyleBitmap(styleId, screenDpi, 0);
            }
            saveBitmapAsPng(tpmBitmap, styleId, this.FILE_MODE_TEMP);
            notifyThumbChanged("update_thumb_for_itheme");
        }
    }

    void renderStyleThumb(int styleId, int screenDpi) {
        Bitmap tpmBitmap;
        if (DeviceUtils2.getThemeSupportLevel(AODApplication.getAppContext()) < 2) {
            return;
        }
        if (styleId >= 0 && styleId <= 800) {
            // This must run before createBitmapWithStyle, because for style 305 it also pushes the
            // custom text settings into BitmapUtils.
            SystemStylePropertyBean propertyBean = buildStyleProperty(styleId);
            tpmBitmap = BitmapUtils.createBitmapWithStyle(styleId, propertyBean, screenDpi, 3);
            saveBitmapAsPng(tpmBitmap, styleId, this.FILE_MODE_TEMP);
            notifyThumbChanged("update_thumb_for_itheme");
        }
    }

    void updateAllDisplayThumb(int screenDpi) {
        LogUtil.info("NightPearlHandlerThread", "updateAllDisplayThumb");
        if (DeviceUtils2.getThemeSupportLevel(AODApplication.getAppContext()) < 2) {
            return;
        }
        // Calendar fields compared below: 12 is MINUTE, 11 HOUR_OF_DAY, 6 DAY_OF_YEAR and 7
        // DAY_OF_WEEK. Example: calls at 10:05:10 and 10:05:50 on the same day, with an unchanged
        // format and existing files, skip regeneration; a call at 10:06 redraws.
        Calendar calendar = Calendar.getInstance();
        boolean is24Hour = DateFormat.is24HourFormat(AODApplication.getAppContext());
        // Regenerate only when the shown time or date changed, or no thumbnails exist yet
        if (lastCalendar == null || calendar.get(12) != lastCalendar.get(12) || calendar.get(11) != lastCalendar.get(11)
                || calendar.get(6) != lastCalendar.get(6) || calendar.get(7) != lastCalendar.get(7)
                || is24HourFormat != is24Hour || !hasThumbFiles()) {
            // State is recorded before rendering, so a pass whose bitmaps fail still counts, and
            // the same minute is not retried.
            lastCalendar = calendar;
            is24HourFormat = is24Hour;
            lastUpdateMillis = lastCalendar.getTimeInMillis();
            if (FileUtils.isAodSupported()) {
                createTypeStyleThumbs(screenDpi);
            } else {
                createAllStyleThumb(screenDpi);
            }
            // Cleared after the first regeneration, so the dialPositionIds and extraSlotIds groups
            // are not redrawn on later passes.
            this.pendingFullUpdate = false;
            LogUtil.info("NightPearlHandlerThread", "updateThumbForItheme :");
            if (!DeviceUtils.getInstance().isAndroid10OrLater() || DeviceUtils.getInstance().isNexWithSerial()) {
                DoubleTimeZoneUtil.getInstance(AODApplication.getAppContext()).scheduleRefresh();
            }
        }
        // Observers are notified on every call, even when regeneration was skipped.
        notifyThumbChanged("update_thumb_for_itheme");
        DoubleTimeZoneUtil.getInstance(AODApplication.getAppContext()).shouldShowDoubleClock(true, false);
    }

    public boolean hasThumbFiles() {
        // Only the app's external Pictures directory is checked, and any entry at all counts. A
        // missing directory or an empty listing returns false, which forces regeneration.
        File dir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        boolean isPathExist = false;
        File[] pngs = dir != null ? dir.listFiles() : null;
        if (pngs != null && pngs.length > 0) {
            isPathExist = true;
        }
        LogUtil.debug("NightPearlHandlerThread", "isPathExist " + isPathExist);
        return isPathExist;
    }

    private void updateStyleSettingsThumb(int type) {
        LogUtil.info("NightPearlHandlerThread", "updateStyleSettingsThumb " + type);
        try {
            int i = 0;
            // The related-style list is fetched again on each iteration. An exception for one
            // style ends the loop and leaves the later styles unrendered.
            while (i < StyleSettings.getRelatedStyles(type).size()) {
                int styleId = (Integer) StyleSettings.getRelatedStyles(type).get(i);
                SystemStylePropertyBean propertyBean = new SystemStylePropertyBean();
                List<ClockWidgetBean> clockList2 = new ArrayList<>();
                ClockWidgetBean clockWidgetBean = new ClockWidgetBean();
                // Each settings thumbnail uses one clock widget with id "-1" in the default time
                // zone, independent of the user's saved clocks, and renders at dpi 0.
                clockWidgetBean.setId("-1");
                clockWidgetBean.setTimezoneId(TimeZone.getDefault().getID());
                clockList2.add(clockWidgetBean);
                propertyBean.setClockList(clockList2);
                Bitmap bitmap = BitmapUtils.createBitmapWithStyle(styleId, propertyBean, 0, 3);
                saveBitmapAsPng(bitmap, styleId, this.FILE_MODE_SETTINGS);
                i++;
            }
        } catch (Exception e) {
            LogUtil.logThrowable("NightPearlHandlerThread", e);
        }
    }

    /**
     * Unlike updateAllDisplayThumb, it skips the change check and leaves lastCalendar and
     * pendingFullUpdate untouched. It runs on the calling thread, since no message code dispatches
     * to it.
     */
    void forceUpdateAllDisplayThumb(int screenDpi) {
        if (DeviceUtils2.getThemeSupportLevel(AODApplication.getAppContext()) < 2) {
            return;
        }
        if (FileUtils.isAodSupported()) {
            createTypeStyleThumbs(screenDpi);
        } else {
            createAllStyleThumb(screenDpi);
        }
        LogUtil.info("NightPearlHandlerThread", "forceUpdateAllDisplayThumb :");
        DoubleTimeZoneUtil.getInstance(AODApplication.getAppContext()).scheduleRefresh();
        notifyThumbChanged("update_thumb_for_itheme");
        DoubleTimeZoneUtil.getInstance(AODApplication.getAppContext()).shouldShowDoubleClock(true, false);
    }

    private void createAllStyleThumb(int screenDpi) {
        Bitmap tpmBitmap;
        try {
            for (int styleId : ClockConfig.activeLayoutIds) {
                tpmBitmap = BitmapUtils.createStyleBitmap(styleId, screenDpi, 0);
                saveBitmapAsPng(tpmBitmap, styleId, this.FILE_MODE_TEMP);
            }
            for (int styleId2 : ClockConfig.activeThemeIds) {
                tpmBitmap = BitmapUtils.createStyleBitmap(styleId2, screenDpi, 0);
                saveBitmapAsPng(tpmBitmap, styleId2, this.FILE_MODE_TEMP);
            }
            // The two extra groups are drawn only on isNexWithSerial devices and only while
            // pendingFullUpdate is still true.
            if (DeviceUtils.getInstance().isNexWithSerial() && this.pendingFullUpdate) {
                for (int styleId3 : ClockConfig.dialPositionIds) {
                    tpmBitmap = BitmapUtils.createStyleBitmap(styleId3, screenDpi, 0);
                    saveBitmapAsPng(tpmBitmap, styleId3, this.FILE_MODE_TEMP);
                }
            }
            if (DeviceUtils.getInstance().isNexWithSerial() && this.pendingFullUpdate) {
                for (int styleId4 : ClockConfig.extraSlotIds) {
                    tpmBitmap = BitmapUtils.createStyleBitmap(styleId4, screenDpi, 0);
                    saveBitmapAsPng(tpmBitmap, styleId4, this.FILE_MODE_TEMP);
                }
            }
        } catch (Exception e) {
            // One failing style stops all remaining groups; files already written stay in place.
            LogUtil.debug("NightPearlHandlerThread", "createAllStyleThumb failed");
        }
    }

    private void createTypeStyleThumbs(int screenDpi) {
        try {
            for (int typeId = 0; typeId < this.typeList.size(); typeId++) {
                TypeBean type = this.typeList.get(typeId);
                List<Integer> styleList = type.getStyleList();
                // Types whose style list is null or empty contribute no thumbnails.
                if (styleList != null && styleList.size() > 0) {
                    for (int styleId = 0; styleId < styleList.size(); styleId++) {
                        int style = styleList.get(styleId).intValue();
                        LogUtil.debug("NightPearlHandlerThread", "styleList = " + style);
                        // A property bean is built per style, so each thumbnail reflects that
                        // style's saved color, background, dial and position; every thumbnail
                        // renders at dpi 0.
                        Bitmap tpmBitmap2 = BitmapUtils.createBitmapWithStyle(style, buildStyleProperty(style), 0, 3);
                        saveBitmapAsPng(tpmBitmap2, style, this.FILE_MODE_TEMP);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable("NightPearlHandlerThread", e);
        }
    }

    private SystemStylePropertyBean buildStyleProperty(int style) {
        int color = PrefsUtils.getColor(this.context, style);
        int background = PrefsUtils.getBackground(this.context, style);
        // Styles 301 and 302 take their position from separate edge-clock settings; every other
        // style uses the night remind position.
        int position = style == 301 ? SettingsUtils.getXEdgeClockPosition(this.context) : style == 302 ? SettingsUtils.getIqooEdgeClockPosition(this.context) : SettingsUtils.getNightRemindPosition(this.context);
        int dial = PrefsUtils.getDial(this.context, style);
        // -1 means no chartlet value; only style 303 reads one.
        int chartletPosition = -1;
        if (style == 303) {
            chartletPosition = PrefsUtils.getChartlet(this.context);
        }
        int iconPosition = PrefsUtils.getDigital(this.context, style);
        if (style == 305) {
            String inputText = SettingsUtils.getCustomTextInput(this.context);
            int textPosition = SettingsUtils.getCustomTextType(this.context);
            int textOffset = SettingsUtils.getCustomTextWidth(this.context);
            int textSize = SettingsUtils.getCustomTextSize(this.context);
            // These are static calls on BitmapUtils, applied before the bitmap is drawn rather
            // than carried in the returned bean.
            BitmapUtils.setCustomText(inputText);
            BitmapUtils.setCustomTextOrientation(textPosition);
            BitmapUtils.setCustomTextSize(textSize);
            BitmapUtils.setCustomTextOffset(textOffset);
        }
        // The custom-photo flag is set for style 303 only with chartlet position 0 and a selected
        // photo, and for styles 490 and 316 whenever a photo is selected. Example: style 303 with
        // chartlet 2 gives false even if a photo exists.
        boolean customPhotoSelect = style == 303 && chartletPosition == 0 && PrefsUtils.getSelectedPhoto(style) != null;
        if (style == 490) {
            customPhotoSelect = PrefsUtils.getSelectedPhoto(style) != null;
        }
        if (style == 316) {
            customPhotoSelect = PrefsUtils.getSelectedPhoto(style) != null;
        }
        boolean bg = customPhotoSelect;
        if (style == 0) {
            // Only style 0 reloads the clock list; the field then keeps that list for later builds
            // of other styles.
            this.clockList = SettingsUtils.getMultipleClockList(this.context);
        }
        return new SystemStylePropertyBean(color, background, iconPosition, dial, chartletPosition, position, bg, this.clockList);
    }
}
