/*
 * Works out where the always-on display feature keeps its files and reads and writes them:
 * per-user system paths for the main and small screen, the app's external pictures folder, and a
 * hidden ".NightPearl" folder on external storage for selected photos and crops. Resource packages
 * are expanded by unZip into an AOD path, and getResPath and its siblings then map a category,
 * position or name to a file under "<aod path><screen width>/". deleteUnZippedFiles clears that
 * content again. Shared static state is the cached pictures folder, the file names chosen once at
 * class load, and resPathPrefix, which every prefix lookup rewrites. Thumbnail refresh requests
 * are passed on to ThumbnailManager under the class lock.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ClockStyleBean;
import com.vivo.nightpearl.ThumbnailManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Absolute path of the app's external Pictures folder with a trailing separator; it stays
     * empty while the context lookup fails, and getPicturesDir retries in that case.
     */
    private static String picturesDir;
    /**
     * nightPearlDir and nightPearlDataDir name the same hidden folder on external storage; crop,
     * bitmap and path helpers use the first, selected-photo helpers the second.
     */
    public static String nightPearlDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NightPearl/";
    public static String nightPearlDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NightPearl/";
    /**
     * The selected-photo and crop names below are swapped for "_nex" variants by the static block
     * when isNexWithSerial() is true; the tiger clock names are never switched.
     */
    public static String selectedPhotoName = "selectedPhoto.png";
    public static String selectedTigerClockPhotoName = "selected_tiger_clock_photo.png";
    /**
     * Holds the last prefix built by getResPathPrefix; every call overwrites it and it is only
     * returned from there.
     */
    private static String resPathPrefix = null;
    public static String settingsCropName = "nightpearlSettingsCrop.png";
    public static String previewCropName = "nightpearlPreviewCrop.png";
    public static String tigerClockPreviewCropName = "tigerClockPreviewCrop.png";
    /** Crop output of the desk calendar album style's photo, in nightPearlDir. */
    public static String deskCalendarCropName = "deskCalendarAlbumCrop.png";

    static {
        // Set to empty first so that getPicturesDir sees an unset value if the lookup below
        // throws.
        picturesDir = "";
        // Runs once when the class loads, so the chosen names hold for the whole process.
        if (DeviceUtils.getInstance().isNexWithSerial()) {
            selectedPhotoName = "selectedPhoto_nex.png";
            settingsCropName = "nightpearlSettingsCrop_nex.png";
            previewCropName = "nightpearlPreviewCrop_nex.png";
        }
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the resulting
            // exception is logged and picturesDir stays empty.
            picturesDir = AODApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + File.separator;
        } catch (Exception e) {
            LogUtil.logThrowable("FileUtils", e);
        }
    }

    /**
     * Lazily retries the lookup done at class load, so a later call can succeed once storage is
     * available; on repeated failure it returns the empty string.
     */
    public static String getPicturesDir() {
        if (TextUtils.isEmpty(picturesDir)) {
            try {
                picturesDir = AODApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() + File.separator;
            } catch (Exception e) {
                LogUtil.logThrowable("FileUtils", e);
            }
        }
        return picturesDir;
    }

    /**
     * The user id comes from calling "getUserId" on the app context by reflection. User 0, or any
     * failure, gives the shared path; user 10 gives "data/bbkcore/screenclock/10/screenclock/".
     * The path has no leading slash.
     */
    public static String getAodPath() {
        int userId = 0;
        Context appcontext = AODApplication.getAppContext();
        try {
            Object obj = ReflectUtils.invokeMethod(appcontext, "getUserId", new Object[0]);
            // A failed call or a non-Integer result throws here, is caught, and leaves userId at
            // 0, so the primary-user path is used.
            userId = (Integer) obj;
        } catch (Exception e) {
            LogUtil.logThrowable("FileUtils", e);
        }

        if (userId == 0) {
            LogUtil.info("FileUtils", "aod path is data/bbkcore/screenclock/screenclock/");
            return "data/bbkcore/screenclock/screenclock/";
        }

        String path = "data/bbkcore/screenclock/" + userId + "/screenclock/";
        LogUtil.info("FileUtils", "aod path is " + path);
        return path;
    }

    /**
     * Same user-id logic as getAodPath, but under the small-screen tree; callers pick it for any
     * displayId other than 0.
     */
    public static String getSmallScreenAodPath() {
        int userId = 0;
        Context appcontext = AODApplication.getAppContext();
        try {
            Object invokeMethod = ReflectUtils.invokeMethod(appcontext, "getUserId", new Object[0]);
            userId = (Integer) invokeMethod;
        } catch (Exception e) {
            LogUtil.logThrowable("FileUtils", e);
            LogUtil.error("FileUtils", "e:" + e);
        }

        if (userId == 0) {
            LogUtil.info("FileUtils", "aod path is data/bbkcore/smallscreenclock/screenclock/");
            return "data/bbkcore/smallscreenclock/screenclock/";
        }

        String path = "data/bbkcore/smallscreenclock/" + userId + "/screenclock/";
        LogUtil.info("FileUtils", "aod path is " + path);
        return path;
    }

    /**
     * Extracts every entry of the zip at filePath under outputPath after making sure the 1080 and
     * 1440 folders exist. A missing path or a non-file is logged and the method simply returns.
     * IOExceptions inside are logged, not rethrown, so a caller gets a normal return even after a
     * partial extraction.
     */
    public static void unZip(String filePath, String outputPath) throws IOException {
        LogUtil.info("FileUtils", "unZip: filePath = " + filePath + ", outputPath = " + outputPath);
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            File zipFile = new File(filePath);
            if (!zipFile.exists() || !zipFile.isFile()) {
                LogUtil.error("FileUtils", filePath + " is not file!");
                return;
            }

            fileInputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(fileInputStream);

            ZipEntry zipEntry;

            // mkdir, unlike mkdirs, makes only the last folder, so these two folders are created
            // only when outputPath itself already exists; the variable is reused below for each
            // entry's target.
            File file = new File(outputPath + File.separator + "1080");
            if (!file.exists()) {
                file.mkdir();
                LogUtil.info("FileUtils", "mkdir 1080");
            }
            File file2 = new File(outputPath + File.separator + "1440");
            if (!file2.exists()) {
                file2.mkdir();
                LogUtil.info("FileUtils", "mkdir 1440");
            }
            // The canonical root ends with a separator so that a sibling such as "/out2" does not
            // pass the prefix test for "/out". With outputPath "/data/x" the root is "/data/x/",
            // and an entry "../y.png" resolves to "/data/y.png" and is skipped.
            String outputRoot = new File(outputPath).getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();
                LogUtil.debug("FileUtils", "unZip: name = " + name);
                if (zipEntry.isDirectory()) {

                    // Directory entry names end in "/", so the last character is removed before
                    // building the folder path.
                    name = name.substring(0, name.length() - 1);
                    File file3 = new File(outputPath + File.separator + name);

                    // A folder that already exists falls through, and the loop moves on to the
                    // next entry either way.
                    if (!file3.exists()) {
                        LogUtil.info("FileUtils", "mkdir folder");
                        file3.mkdirs();
                        continue;
                    }

                } else {
                    file = new File(outputPath + File.separator + name);
                    // Skip entries whose name would place them outside the output folder
                    if (!file.getCanonicalPath().startsWith(outputRoot)) {
                        continue;
                    }
                    // createNewFile makes no parent folders, so an entry's folder must already
                    // exist, either from an earlier directory entry or from the 1080/1440 step;
                    // otherwise the IOException ends the whole extraction.
                    file.createNewFile();
                    fileOutputStream = new FileOutputStream(file);

                    // Copies in 1024-byte chunks; read returns -1 at the end of the current entry,
                    // not of the whole archive.
                    byte[] trip = new byte[1024];

                    while (true) {
                        int count = 0;
                        count = zipInputStream.read(trip);
                        if (count == -1) {
                            break;
                        }
                        fileOutputStream.write(trip, 0, count);
                        fileOutputStream.flush();
                    }

                    // Closed after each entry; the variable still refers to the last stream, so
                    // finally closes it again when an exception interrupted a copy.
                    fileOutputStream.close();
                }
            }
        } catch (IOException iOException) {
            LogUtil.error("FileUtils", "IOException e = " + iOException);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e5) {
                    LogUtil.error("FileUtils", "fileInputStream IOException e = " + e5);
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e6) {
                    LogUtil.error("FileUtils", "zipInputStream IOException e = " + e6);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e7) {
                    LogUtil.error("FileUtils", "fileOutputStream IOException e = " + e7);
                }
            }
        }
    }

    /**
     * displayId 0 means the main screen's AOD path; any other value means the small screen's. Only
     * the direct children of 1080/ and 1440/ are deleted, and File.delete fails on non-empty
     * subfolders. The two folders themselves are kept, and manifest.xml at the root is removed.
     */
    public static void deleteUnZippedFiles(int displayId) {
        String internalAod;
        LogUtil.info("FileUtils", "deleteUnZippedFiles : displayId=" + displayId);

        if (displayId == 0) {
            internalAod = getAodPath();
        } else {
            internalAod = getSmallScreenAodPath();
        }
        File file = new File(internalAod + "1080/");
        File file2 = new File(internalAod + "1440/");
        int i = 0;
        // listFiles returns null when the folder is missing or unreadable, and that folder is then
        // skipped.
        File[] listFiles = file.listFiles();

        if (listFiles != null) {
            while (i < listFiles.length) {
                if (listFiles[i].exists()) {
                    boolean delete = listFiles[i].delete();
                    LogUtil.debug("FileUtils", "deleteUnZippedFiles: file = " + listFiles[i].getPath() + ", delete = " + delete);
                }
                i++;
            }
        }
        File[] listFiles2 = file2.listFiles();
        if (listFiles2 != null) {
            for (int i3 = 0; i3 < listFiles2.length; i3++) {
                if (listFiles2[i3].exists()) {
                    boolean delete2 = listFiles2[i3].delete();
                    LogUtil.debug("FileUtils", "deleteUnZippedFiles: file = " + listFiles2[i3].getPath() + ", delete = " + delete2);
                }
            }
        }
        LogUtil.debug("FileUtils", "deleteUnZippedFiles: delete_manifest = " + new File(internalAod + "manifest.xml").delete());
    }

    /**
     * Returns true only for a regular file, so an existing directory gives false.
     */
    public static boolean fileExists(String pathName) {
        boolean exits = false;
        File file = new File(pathName);
        if (file.exists()) {
            if (file.isFile()) {
                exits = true;
            }
        }
        LogUtil.info("FileUtils", "fileExists: path = " + pathName+ ", exists = " + exits);
        return exits;
    }

    /**
     * Returns false for null, for a missing path and for a directory, so a true result means a
     * file was actually removed.
     */
    public static boolean deleteFile(String str) {
        boolean deleted = false;
        if (str == null) {
            return false;
        }
        File file = new File(str);
        if (file.isFile() && file.exists()) {
            deleted = file.delete();
            LogUtil.debug("FileUtils", "deleteFile: path = " + str + ", delete = " + deleted);
        }
        return deleted;
    }

    /**
     * Deletes a file (not a directory) like deleteFile(String); reason only goes to the log.
     */
    public static boolean deleteFile(File file, String reason) {
        // A null file gives false without touching the disk.
        boolean deleted = file != null && deleteFile(file.getAbsolutePath());
        LogUtil.debug("FileUtils", "deleteFile(" + reason + "): " + file + " deleted = " + deleted);
        return deleted;
    }

    /**
     * Folder an online style's resource package is unpacked into, e.g. "<files>/styles/321" or
     * "<files>/styles/desk_calendar_10" (prefix "desk_calendar_"). The style's views read their
     * frames from here.
     */
    public static String getStyleDir(Context context, int styleId, String prefix) {
        return new File(context.getFilesDir(), "styles" + File.separator + prefix + styleId).getAbsolutePath();
    }

    /**
     * Backup folder of a style's resources beside its style folder, e.g.
     * "<files>/styles_backup/desk_calendar_10"; deleting the style removes both.
     */
    public static String getStyleBackupDir(Context context, int styleId, String prefix) {
        return new File(context.getFilesDir(), "styles_backup" + File.separator + prefix + styleId).getAbsolutePath();
    }

    /**
     * Deletes a file, or a folder with everything in it. False when something could not be
     * deleted or nothing was there.
     */
    public static boolean deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty folder. Failures do
        // not stop the walk; the results are ANDed instead. A folder with one undeletable file
        // therefore keeps that file, keeps itself and returns false.
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = true;
        // listFiles can return null on an I/O error; then only the folder itself is tried, and
        // that fails when it is not empty.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleted &= deleteFile(child);
            }
        }
        deleted &= file.delete();
        LogUtil.debug("FileUtils", "deleteFile: " + file + " deleted = " + deleted);
        return deleted;
    }

    /**
     * Free space in MB of the volume holding dir (its nearest existing parent when dir does not
     * exist yet); 0 when it can't be found.
     */
    public static long getFreeSpaceMb(File dir) {
        File probe = dir;
        // Climbs to the nearest existing ancestor, because getUsableSpace reports 0 for a path
        // that does not exist. For a missing "/sdcard/a/b" it measures "/sdcard/a", or "/sdcard"
        // if that is missing too.
        while (probe != null && !probe.exists()) {
            probe = probe.getParentFile();
        }
        if (probe == null) {
            return 0;
        }
        // Integer division truncates, so 1.5 MB of free space reports as 1.
        return probe.getUsableSpace() / (1024L * 1024L);
    }

    /**
     * Returns null when the file cannot be opened or when BitmapFactory cannot decode its
     * contents.
     */
    public static Bitmap getLocalBitmap(String str) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        LogUtil.info("FileUtils", "getLocalBitmap : path=" + str);

        try {
            fileInputStream = new FileInputStream(str);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            LogUtil.logThrowable("FileUtils", e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtil.logThrowable("FileUtils", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds the AOD root for the display followed by the screen width as a folder name. For user
     * 0 on the main display with width 1080 this gives
     * "data/bbkcore/screenclock/screenclock/1080/", the folder unZip prepares.
     */
    public static String getResPathPrefix(Context context, int displayId) {
        LogUtil.debug("FileUtils", "getResPathPrefix : displayId=" + displayId);
        if (displayId == 0) {
            resPathPrefix = getAodPath() + ScreenUtils.getScreenWidth(context) + "/";
        } else {
            resPathPrefix = getSmallScreenAodPath() + ScreenUtils.getScreenWidth(context) + "/";
        }
        return resPathPrefix;
    }

    /**
     * Categories: 0 gives digit images, 1 gives clock parts for positions 0 to 4, 2 gives
     * background.png, 3 gives manifest.xml at the AOD root without the width folder, 4 gives
     * config.json, 5 gives background.gif and 6 gives divider.png. An unknown category, or
     * category 1 with any other position, returns "".
     */
    public static String getResPath(Context context, int category, int position, int displayId) {
        LogUtil.debug("FileUtils", "getResPath : displayId=" + displayId +";type="
         + category);
        Context appcontext = context.getApplicationContext();

        switch (category) {
            case 0:
                // Position 7 gives "time_7.png"; -1 or 10 gives "time_dot.png".
                return (position < 0 || position > 9) ? getResPathPrefix(appcontext, displayId) + "time_dot.png"
                        : getResPathPrefix(appcontext, displayId) + "time_%d.png".replace("%d", "" + position);
            case 1:
                if (position == 0) {
                    return getResPathPrefix(appcontext, displayId) + "clock.png";
                }
                if (position == 1) {
                    return getResPathPrefix(appcontext, displayId) + "hour_hand.png";
                }
                if (position == 2) {
                    return getResPathPrefix(appcontext, displayId) + "minute_hand.png";
                }
                if (position == 3) {
                    return getResPathPrefix(appcontext, displayId) + "clock_background.png";
                }
                if (position == 4) {
                    return getResPathPrefix(appcontext, displayId) + "clock_foreground.png";
                }
                break;
            case 2:
                return getResPathPrefix(appcontext, displayId) + "background.png";
            case 3:
                if (displayId == 0) {
                    return getAodPath() + "manifest.xml";
                }
                return getSmallScreenAodPath() + "manifest.xml";
            case 4:
                return getResPathPrefix(appcontext, displayId) + "config.json";
            case 5:
                return getResPathPrefix(appcontext, displayId) + "background.gif";
            case 6:
                return getResPathPrefix(appcontext, displayId) + "divider.png";
        }
        return "";
    }

    /**
     * Keeps the order of nameList and recomputes the prefix for each name; an empty list gives an
     * empty result.
     */
    public static List<String> getResPaths(Context context, int displayId, List<String> nameList) {
        List<String> paths = new ArrayList<>();
        for (String name : nameList) {
            paths.add(getResPathPrefix(context, displayId) + name);
        }
        return paths;
    }

    public static String getResPathByName(Context context, int displayId, String filename) {
        LogUtil.debug("FileUtils", "getResPathByName : displayId = " + displayId + " , filename = " + filename);
        return getResPathPrefix(context.getApplicationContext(), displayId) + filename;
    }

    /**
     * Both thumbnail methods take the FileUtils class lock, so their requests to ThumbnailManager
     * run one at a time; they always return true.
     */
    public static synchronized boolean updateThumbForItheme(int displayId, boolean isTheme, int clockId) {
        synchronized (FileUtils.class) {
            LogUtil.info("FileUtils", "updateThumbForItheme:" + displayId + "   isThemeRefresh:" + isTheme);
            ThumbnailManager.getInstanceOrNull().updateThumb(displayId, isTheme,clockId);
            return true;
        }
    }

    public static synchronized boolean updateThumbForSettings(int displayId, int clockId) {
        synchronized (FileUtils.class) {
            LogUtil.info("FileUtils", "updateThumbForSettings:" + displayId);
            ThumbnailManager.getInstanceOrNull().requestStyleUpdate(displayId, clockId);
            return true;
        }
    }

    /**
     * Returns null unless external storage reports "mounted". Otherwise it creates the hidden
     * folder if needed and returns the fixed crop path inside it.
     */
    public static String getCropPhotoPath(Context context) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = new File(nightPearlDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return nightPearlDir + "cropPhoto.png";
        }
        return null;
    }

    public static Uri getUriFromFile(Context context, String str) {
        return Uri.fromFile(new File(str));
    }

    /**
     * Does nothing when storage is not mounted. Otherwise it overwrites the selected photo as a
     * PNG, where the quality value 100 has no effect because PNG is lossless. An open failure is
     * logged rather than reported.
     */
    public static void saveSelectedPhoto(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;

        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = new File(nightPearlDataDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, selectedPhotoName);
            try {
                fileOutputStream = new FileOutputStream(file2);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                LogUtil.logThrowable("FileUtils", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        LogUtil.logThrowable("FileUtils", e2);
                    }
                }
            }
        }
    }

    /**
     * Same as saveSelectedPhoto but writes into nightPearlDir under the given name, for example
     * one of the crop names above.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        FileOutputStream fileOutputStream = null;

        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = new File(nightPearlDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, fileName);
            try {
                fileOutputStream = new FileOutputStream(file2);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                LogUtil.logThrowable("FileUtils", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        LogUtil.logThrowable("FileUtils", e2);
                    }
                }
            }
        }
    }

    public static String getSelectedPhotoPath() {
        return nightPearlDataDir + selectedPhotoName;
    }

    public static String getSelectedTigerClockPhotoPath() {
        return nightPearlDataDir + selectedTigerClockPhotoName;
    }

    public static boolean pathExists(String str) {
        return new File(str).exists();
    }

    /**
     * The settings thumbnail of a style ("<pictures dir><style>_settings.png", as ThumbnailManager
     * writes it), drawn and saved first when it is not there yet. iconType (system or custom icon)
     * only chose the style.
     */
    public static File getSettingsIconFile(ClockStyleBean styleBean, int iconType) throws IOException {
        int styleId = styleBean.getId();
        File file = new File(getPicturesDir() + styleId + "_settings.png");
        LogUtil.info("FileUtils", "getSettingsIconFile: iconType = " + iconType + "; file = " + file);
        if (!file.exists()) {
            // Ids of 1000 and above are drawn through createOnlineBitmap and lower ids through
            // createStyleBitmap, both at size 0, 0.
            Bitmap bitmap = styleId >= 1000 ? BitmapUtils.createOnlineBitmap(styleId, 0, 0)
                    : BitmapUtils.createStyleBitmap(styleId, 0, 0);
            if (bitmap == null) {
                // Without a bitmap the caller gets a FileNotFoundException instead of a path to a
                // file that does not exist.
                throw new FileNotFoundException("no icon for style " + styleId);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Try-with-resources closes the stream; unlike the other save helpers, write errors
            // propagate to the caller as IOException.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        }
        return file;
    }

    /**
     * Returns null unless storage is mounted; otherwise it ensures the folder exists and appends
     * the given name.
     */
    public static String getNightPearlPath(String str) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = new File(nightPearlDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return nightPearlDir + str;
        }
        return null;
    }

    public static void deleteSelectedPhoto() {
        deleteFile(nightPearlDataDir + selectedPhotoName);
    }

    public static void deleteNightPearlFile(String str) {
        deleteFile(nightPearlDir + str);
    }

    /**
     * decodeFile returns null for a missing or undecodable file rather than throwing, so null
     * covers both cases.
     */
    public static Bitmap getCropPhotoBitmap(String str) {
        Bitmap bitmap = null;
        try {
            return BitmapFactory.decodeFile(nightPearlDir + str);
        } catch (Exception e) {
            LogUtil.error("FileUtils", "failed getCropPhoto");
            return bitmap;
        }
    }

    /**
     * Requires Android 10 (app-scoped picture storage) and excludes devices where isNexWithSerial() is true.
     */
    public static boolean isAodSupported() {
        return DeviceUtils.getInstance().isAndroid10OrLater() && !DeviceUtils.getInstance().isNexWithSerial();
    }
}
