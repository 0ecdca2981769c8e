/*
 * Static helpers that read the current behavior live wallpaper state and load the bitmaps it names
 * for the always-on display. getCurrentState delegates to the BehaviorWallpaperUtilsV2 singleton,
 * and the title, description and support checks read its aod section, falling back to "" or false
 * when the state or that section is null. getBehaviorBitmap dispatches on an image type string to
 * load from another package's assets, a file path or a content URI; getBackgroundBitmap and
 * getDressBitmaps build the type and path from the bean and call it. The static frameIndex, set by
 * setFrameIndex, selects which background frame is loaded.
 */
package com.vivo.nightpearl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.nightpearl.Bean.BehaviorStateBean;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ScreenUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class BehaviorWallpaperManager {

    private static final String TAG = "BehaviorWallpaperManager";

    /**
     * Shared by all callers with no locking; only getImagePath reads it, for frame-based
     * backgrounds.
     */
    private static int frameIndex = 0;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; the
     * static methods do not need the instance, only the listener methods do.
     */
    private static volatile BehaviorWallpaperManager instance;

    private BehaviorWallpaperManager() {
    }

    public static BehaviorWallpaperManager getInstance() {
        if (instance == null) {
            synchronized (BehaviorWallpaperManager.class) {
                if (instance == null) {
                    instance = new BehaviorWallpaperManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前状态
     */
    public static BehaviorStateBean getCurrentState(Context context) {
        LogUtil.info(TAG, "getCurrentState");
        // The context argument is ignored; passing onlyCommon false means a state holding only
        // common fields is refetched from the wallpaper's provider, and null params add nothing to
        // that request beyond the caller package.
        return BehaviorWallpaperUtilsV2.getInstance().getCurrentState(false, null);
    }

    /**
     * 对外实现者，根据aod字段判断是动态壁纸是否支持aod
     */
    public static boolean isBehaviorWallpaperSupported(Context context) {
        BehaviorStateBean bean = getCurrentState(context);
        if(bean != null && bean.aod  != null) {
            LogUtil.info(TAG, "isUseBehaviorWallpaperSupportAod " + bean + " " + bean.aod.support);
        }
        return bean != null && bean.aod  != null && bean.aod.support;
    }

    public static String getTitle(Context context) {
        BehaviorStateBean bean = getCurrentState(context);
        String title = "";
        if (bean != null && bean.aod  != null) {
            title = bean.aod.title;
        }
        return title;
    }

    public static String getDescription(Context context) {
        BehaviorStateBean bean = getCurrentState(context);
        String description = "";
        if (bean != null && bean.aod  != null) {
            description = bean.aod.description;
        }
        return description;
    }

    /**
     * Returns null when packageName is null or the package context cannot be created, for example
     * when the package is not installed; the two flags let that package's assets be opened from
     * this process.
     */
    public static Context getPackageContext(Context context,
            String packageName) {
        Context packageContext = null;
        if (packageName != null) {
            try {
                packageContext = context.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE
                                | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        }
        return packageContext;
    }

    public static Bitmap getBitmapFromAsset(Context context,
            String packageName, String imagePath) {
        LogUtil.debug(TAG, "getBehaviorBitmapFromAsset packageName = "
                + packageName + " , imagePath = " + imagePath);
        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.info(TAG, "Error value !!!");
            return null;
        }

        Context packageContext = getPackageContext(context, packageName);

        if (packageContext == null) {
            LogUtil.info(TAG, "Create package context fail !!!");
            return null;
        }

        // Any open or decode failure is logged and yields null; the stream is closed in finally
        // whether or not decoding succeeded.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = packageContext.getAssets().open(imagePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                LogUtil.error(TAG, "Decode bitmap error !!!");
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "inputStream close exception!");
                }

            }

        }
        return bitmap;
    }

    public static Bitmap getBitmapFromFile(String imagePath) {
        LogUtil.debug(TAG,
                "getBehaviorBitmapFromDownload  imagePath = " + imagePath);
        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.info(TAG, "Error value !!!");
            return null;
        }

        Bitmap bitmap = null;
        try {
            // decodeFile returns null rather than throwing when the file is missing or cannot be
            // decoded, so null is the usual failure result.
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromUri(Context context, String uriString) {
        LogUtil.info(TAG, "getBehaviorBitmapFromUri uriString = " + uriString);
        if (TextUtils.isEmpty(uriString)) {
            LogUtil.info(TAG, "Error value !!!");
            return null;
        }

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            Uri uri = Uri.parse(uriString);
            // Only FileNotFoundException is caught here; the stream is still closed in finally.
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "inputStream close exception!");
                }

            }

        }
        return bitmap;
    }

    public static Bitmap getBehaviorBitmap(Context context,
            BehaviorStateBean bean, String type, String packageName, String imagePath, String uriString) {
        LogUtil.debug(TAG, "getBehaviorBitmap");
        if (bean == null) {
            LogUtil.error(TAG, "Image path error!!!");
            return null;
        }

        // "assets" loads from the wallpaper package in bean.common, "res_assets" from
        // bean.resPkgName, "other" and "download" treat imagePath as a file path, "uri" ignores
        // imagePath and uses uriString, and any other type loads assets from the packageName
        // argument, which no other branch reads.
        switch (type) {
            case "assets":
                return getBitmapFromAsset(context,
                        bean.common.pkgName,
                        imagePath);
            case "res_assets":
                return getBitmapFromAsset(context,
                        bean.resPkgName,
                        imagePath);
            case "other":
            case "download":
                return getBitmapFromFile(imagePath);
            case "uri":
                return getBitmapFromUri(context, uriString);
            default:
                return getBitmapFromAsset(context,
                        packageName,
                        imagePath);
        }
    }

    // 获取装饰图
    public static List<Bitmap> getDressBitmaps(Context context, BehaviorStateBean bean) {
        LogUtil.debug(TAG, "getBehaviorDressBitmap");
        // A null bean returns null, but images that fail to load are skipped, so the list may be
        // shorter than dressImages and its positions need not match theirs.
        List<Bitmap> bitmapList = new ArrayList<>();
        if (bean == null) {
            LogUtil.error(TAG, "Image path error!!!");
            return null;
        }
        List<BehaviorStateBean.Image> images = new ArrayList<BehaviorStateBean.Image>();
        images.addAll(bean.aod.dressImages);
        String packageName = bean.common.pkgName;

        for (BehaviorStateBean.Image image : images) {
            Bitmap bitmap = getBehaviorBitmap(context,  bean, image.type, packageName, image.filePath, null);
            if (bitmap != null) {
                bitmapList.add(bitmap);
            }
        }
        return bitmapList;
    }

    // 背景图
    public static Bitmap getBackgroundBitmap(Context context, BehaviorStateBean bean) {
        LogUtil.debug(TAG, "getBehaviorBackgroundBitmap");
        if (bean == null) {
            LogUtil.error(TAG, "Image path error!!!");
            return null;
        }
        // The style type picks the loader in getBehaviorBitmap; the default path is the first
        // frame, e.g. filePath "/w" and format "png" give "/w/0.png", while uriString is the bare
        // filePath, used only when the type is "uri".
        String type = bean.aod.style.type;
        String packageName = bean.common.pkgName;
        String imagePath = bean.aod.images.filePath + "/0." + bean.aod.images.format;
        String uriString = bean.aod.images.filePath;
        // An aod type of 1 replaces the first frame with the frame chosen from frameIndex.
        if (bean.aod.type == 1) {
            imagePath = getImagePath(bean);
        }
        return getBehaviorBitmap(context, bean, type, packageName, imagePath, uriString);
    }

    /**
     * The AOD clock sets the screen y of its background centre here on each update.
     */
    public static void setFrameIndex(int index) {
        frameIndex = index;
    }

    /**
     * Splits the screen height into count equal slices and picks the slice holding frameIndex: a
     * 2400 pixel screen with count 8 gives slices of 300, so frameIndex 1000 yields position 3 and
     * "/w/3.png"; a count of 0 or less keeps frame 0.
     */
    private static String getImagePath(BehaviorStateBean bean) {
        String imagePath = bean.aod.images.filePath + "/0." + bean.aod.images.format;
        if (bean.aod.images.count > 0) {
            int heightPixels = ScreenUtils.getHeightPixels(AODApplication.getAppContext()) / bean.aod.images.count;
            int position = frameIndex / heightPixels;
            imagePath = bean.aod.images.filePath + "/" + position + "." + bean.aod.images.format;
        }
        return imagePath;
    }

    /**
     * Replaces, rather than adds to, the single listener kept by the utils singleton.
     */
    public void setListener(BehaviorWallpaperUtilsV2.StateListener listener) {
        LogUtil.debug(TAG, "setListener");
        BehaviorWallpaperUtilsV2.getInstance().addListener(listener);
    }

    public void startListener() {
        LogUtil.debug(TAG, "startListener");
        BehaviorWallpaperUtilsV2.getInstance().startListener();
    }

    public void stopListener() {
        LogUtil.debug(TAG, "stopListener");
        BehaviorWallpaperUtilsV2.getInstance().stopListener();
    }

    /**
     * True for 350 and false for every other code.
     */
    public static boolean isTargetCode(int code) {
        return code == 350;
    }

}
